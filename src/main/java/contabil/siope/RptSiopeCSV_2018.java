/*
 * Builds a semicolon-separated SIOPE CSV for one exercise and one set of órgãos from the
 * accounting database, and writes it into a chosen directory. A constructor fixes the period, the
 * órgão list that goes into SQL IN clauses, the month limit bim and the receita/despesa switches,
 * and shows a progress dialog; setCaminhoCsv must then be called before exibirRelatorio.
 * exibirRelatorio collects receita rows through getDadosReceita_2018 and passes them to gerarCsv.
 * gerarCsv writes those rows, then fetches despesa rows through getDadosDespesaNovo, rebalances
 * their dotações with ajustarDotacoes using the CALCULAR_ORCADA flags that marcarCalcularOrcada
 * stores, and writes them under per-planilha headers. The file ends with fixed rows for cancelled
 * RP amounts and superávit spending, each computed by its own SQL sums, and per-receita failures
 * collected in stringLog are shown in a log dialog at the end.
 */
package contabil.siope;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;
import comum.FuncaoSiope;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Holds the state of one report run: the period and órgãos set by the constructor, the writer
 * opened by gerarCsv, the progress dialog and the receita lookup maps. A run has effects beyond
 * the output file, because the despesa step rewrites CALCULAR_ORCADA in contabil_despesa_siope for
 * the run's exercise and órgãos before the rows are written. Each exibirRelatorio call opens a new
 * writer into the shared field and closes it when the file is complete.
 */
public class RptSiopeCSV_2018
{

    /**
     * Database access used for every query. marcarCalcularOrcada and getRegPlano open separate
     * transactions from it, and the rest of the class uses its statements directly.
     */
    private Acesso acesso;
    /**
     * Created by each constructor with a 0..0 range. The receita and despesa steps set their own
     * label, maximum and value on it, and exibirRelatorio disposes it at the end of the run.
     */
    private DlgProgresso progress;
    /**
     * Text pasted unchanged between the parentheses of SQL IN clauses, so it must already be a
     * valid comma-separated list of órgão values. getDotacaoAtualizada is the one place that
     * quotes single órgão ids itself, and those are read back from fichas rather than taken from
     * this field.
     */
    private String orgao = "";
    /**
     * Output directory. gerarCsv appends a separator and the file name to it without checking it,
     * so it must be set through setCaminhoCsv before the report runs.
     */
    private String caminhoCsv;
    /**
     * Period bounds in the form returned by Util.parseSqlDate. They are passed as text to the
     * FuncaoSiope credit, empenho, liquidação and payment queries.
     */
    private String dataInicio, dataFim;
    /**
     * The same bounds as Date objects. The year of dateFim becomes exercicio, and both dates go to
     * the receita excesso and realization queries.
     */
    private Date dateInicio, dateFim;
    /**
     * Year of dateFim. Every query filters on it, and exercicio + 1 selects the next-year
     * forecasts and labels the last column of each header.
     */
    private int exercicio;
    /**
     * Pairs of eight-digit receita codes, kept in insertion order. Only the first constructor
     * builds this map.
     */
    private LinkedHashMap<String, String> mapDepara;
    /**
     * Maps each SIOPE receita code to its name. Two constructors fill it through
     * FuncaoSiope.preencherMapReceita, and getDadosReceita_2018 fills it when it is still null.
     * Its iteration order is the order in which the receitas are queried.
     */
    private LinkedHashMap<String, String> nome_receita;
    private LinkedHashMap<String, String> mapAnexo8;
    private Map<String, String> codigosPlanilhaAnexo8;
    /**
     * Collects one line per receita that failed. exibirRelatorio opens DlgLogSiope with the text
     * whenever it is not empty.
     */
    private StringBuilder stringLog;
    private String observacao = "";
    /**
     * Shared helper for SIOPE lookups. Several methods create their own FuncaoSiope on the same
     * Acesso instead of using this instance.
     */
    FuncaoSiope fs;
    /**
     * Month limit for the queries. The RP and superávit sums keep months up to bim,
     * getDotacaoAtualizada turns it into a month range for credits, and getDadosReceita_2018
     * treats 0 as the signal to use the date period. The first constructor leaves it at 0.
     */
    private int bim;
    /**
     * Only used to name the file. 0 gives a timestamped name, and any other value gives
     * SIOPE_<bimestre>_<exercicio>.csv.
     */
    private int bimestre;
    /**
     * apenasDespesa skips the receita step and its rows, and apenasReceita skips the despesa step.
     * The RP and superávit rows at the end of the file are written in every case.
     */
    private boolean apenasDespesa = false;
    private boolean apenasReceita = false;
    /**
     * Only the third constructor stores this value. Each constructor uses its own parameter to
     * decide whether getRegPlano runs.
     */
    private boolean pagtoContaContabil = false;
    private int bimestreGerar;
    /**
     * Plan account id passed to the payment sums in FuncaoSiope. It stays 0 unless getRegPlano
     * finds the account.
     */
    private int idRegPLano = 0;

    /**
     * Open only inside gerarCsv. preencherTabelaReceita writes into it, so that method works only
     * while gerarCsv has the file open.
     */
    FileWriter writer;

    /**
     * Builds a run with bim left at 0 and nome_receita left null, so getDadosReceita_2018 fills
     * the receita map later; this constructor also builds mapDepara. The progress dialog is shown
     * before any query runs.
     */
    public RptSiopeCSV_2018(Acesso a, String orgao, String dataInicio, String dataFim, Dialog dlg)
    {
        this.acesso = a;
        this.fs = new FuncaoSiope(acesso);
        this.orgao = orgao;
        this.dataInicio = Util.parseSqlDate(dataInicio);
        this.dataFim = Util.parseSqlDate(dataFim);
        this.dateInicio = Util.extrairDate(dataInicio);
        this.dateFim = Util.extrairDate(dataFim);
        // exercicio follows the end date. A period that ends anywhere in a year gives that year,
        // even if the period started in the previous one.
        this.exercicio = Util.getAno(this.dateFim);

        // The dialog starts with an empty range; each data step sets its own maximum before it
        // counts progress.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando arquivo...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own Graphics makes it appear right away instead of waiting
        // for a queued repaint.
        progress.update(progress.getGraphics());

        mapDeParaReceitaNivel6();
        stringLog = new StringBuilder();

    }

    /**
     * Fills mapDepara with fixed pairs of eight-digit receita codes; many keys map to themselves
     * and the rest map to a different code. When a key is put twice, LinkedHashMap keeps the key's
     * first position and the value of the last put. So 11210112 ends with 19119901, 24680111 with
     * 24810000, 24780111 with 24830000 and 82200011 with 82290000.
     */
    private void mapDeParaReceitaNivel6()
    {
        mapDepara = new LinkedHashMap<>();
        mapDepara.put("11120111", "11120101");
        mapDepara.put("11120112", "19110801");
        mapDepara.put("11120113", "11120113");
        mapDepara.put("11120114", "11120114");
        mapDepara.put("11120118", "11120118");
        mapDepara.put("11120119", "11120119");
        mapDepara.put("11130311", "11120431");
        mapDepara.put("11130312", "19110201");
        mapDepara.put("11130313", "11130313");
        mapDepara.put("11130314", "19130201");
        mapDepara.put("11130318", "11130318");
        mapDepara.put("11130319", "11130319");
        mapDepara.put("11130341", "11120434");
        mapDepara.put("11130342", "19110203");
        mapDepara.put("11130343", "11130343");
        mapDepara.put("11130344", "19130203");
        mapDepara.put("11130348", "11130348");
        mapDepara.put("11130349", "11130349");
        mapDepara.put("11180111", "11120200");
        mapDepara.put("11180112", "19113800");
        mapDepara.put("11180113", "19311100");
        mapDepara.put("11180114", "19131100");
        mapDepara.put("11180118", "19909951");
        mapDepara.put("11180119", "19909957");
        mapDepara.put("11180141", "11120800");
        mapDepara.put("11180142", "19113900");
        mapDepara.put("11180143", "19311200");
        mapDepara.put("11180144", "19131200");
        mapDepara.put("11180148", "19909953");
        mapDepara.put("11180149", "19909959");
        mapDepara.put("11180231", "11130500");
        mapDepara.put("11180232", "19114000");
        mapDepara.put("11180233", "19311300");
        mapDepara.put("11180234", "19131300");
        mapDepara.put("11180238", "19909952");
        mapDepara.put("11180239", "19909958");
        mapDepara.put("11180241", "11180241");
        mapDepara.put("11190111", "11190111");
        mapDepara.put("11190112", "11190112");
        mapDepara.put("11190113", "11190113");
        mapDepara.put("11190114", "11190114");
        mapDepara.put("11190118", "19909954");
        mapDepara.put("11190119", "19909960");
        // Values need not be unique: 11210111 and 11220111 both map to 11200000, so the map cannot
        // be inverted without losing keys.
        mapDepara.put("11210111", "11200000");
        mapDepara.put("11210112", "19113500");
        mapDepara.put("11210112", "19119901");
        mapDepara.put("11210113", "19319901");
        mapDepara.put("11210114", "19139900");
        mapDepara.put("11210118", "19909955");
        mapDepara.put("11210119", "19909961");
        mapDepara.put("11220111", "11200000");
        mapDepara.put("11220112", "11220112");
        mapDepara.put("11220113", "11220113");
        mapDepara.put("11220114", "11220114");
        mapDepara.put("11220118", "11220118");
        mapDepara.put("11220119", "11220119");
        mapDepara.put("11380111", "11300100");
        mapDepara.put("11380112", "11380112");
        mapDepara.put("11380113", "11380113");
        mapDepara.put("11380114", "11380114");
        mapDepara.put("11380118", "11380118");
        mapDepara.put("11380119", "11380119");
        mapDepara.put("11380211", "11300200");
        mapDepara.put("11380212", "11380212");
        mapDepara.put("11380213", "11380213");
        mapDepara.put("11380214", "11380214");
        mapDepara.put("11380218", "11380218");
        mapDepara.put("11380219", "11380219");
        mapDepara.put("11380311", "11300300");
        mapDepara.put("11380312", "11380312");
        mapDepara.put("11380313", "11380313");
        mapDepara.put("11380314", "11380314");
        mapDepara.put("11380318", "11380318");
        mapDepara.put("11380319", "11380319");
        mapDepara.put("11380411", "11300000");
        mapDepara.put("11380412", "11380412");
        mapDepara.put("11380413", "11380413");
        mapDepara.put("11380414", "11380414");
        mapDepara.put("11380418", "11380418");
        mapDepara.put("11380419", "11380419");
        mapDepara.put("11389911", "11309900");
        mapDepara.put("11389912", "19119800");
        mapDepara.put("11389913", "19319800");
        mapDepara.put("11389914", "19139800");
        mapDepara.put("11389918", "11389918");
        mapDepara.put("11389919", "11389919");
        mapDepara.put("12100411", "12102901");
        mapDepara.put("12100412", "19122901");
        mapDepara.put("12100413", "12100413");
        mapDepara.put("12100414", "12100414");
        mapDepara.put("12100418", "12100418");
        mapDepara.put("12100419", "12100419");
        mapDepara.put("12100421", "12102907");
        mapDepara.put("12100422", "19122902");
        mapDepara.put("12100423", "12100423");
        mapDepara.put("12100424", "12100424");
        mapDepara.put("12100428", "12100428");
        mapDepara.put("12100429", "12100429");
        mapDepara.put("12100431", "12102909");
        mapDepara.put("12100432", "12100432");
        mapDepara.put("12100433", "12100433");
        mapDepara.put("12100434", "12100434");
        mapDepara.put("12100438", "12100438");
        mapDepara.put("12100439", "12100439");
        mapDepara.put("12100441", "12102911");
        mapDepara.put("12100442", "12100442");
        mapDepara.put("12100443", "12100443");
        mapDepara.put("12100444", "12100444");
        mapDepara.put("12100448", "12100448");
        mapDepara.put("12100449", "12100449");
        mapDepara.put("12100451", "12102916");
        mapDepara.put("12100452", "12100452");
        mapDepara.put("12100453", "12100453");
        mapDepara.put("12100454", "12100454");
        mapDepara.put("12100458", "12100458");
        mapDepara.put("12100459", "12100459");
        mapDepara.put("12100461", "12102917");
        mapDepara.put("12100462", "12100462");
        mapDepara.put("12100463", "12100463");
        mapDepara.put("12100464", "12100464");
        mapDepara.put("12100468", "12100468");
        mapDepara.put("12100469", "12100469");
        mapDepara.put("12100471", "12102918");
        mapDepara.put("12100472", "12100472");
        mapDepara.put("12100473", "12100473");
        mapDepara.put("12100474", "12100474");
        mapDepara.put("12100478", "12100478");
        mapDepara.put("12100479", "12100479");
        mapDepara.put("12100481", "12102919");
        mapDepara.put("12100482", "12100482");
        mapDepara.put("12100483", "12100483");
        mapDepara.put("12100484", "12100484");
        mapDepara.put("12100488", "12100488");
        mapDepara.put("12100489", "12100489");
        mapDepara.put("12100631", "12100631");
        mapDepara.put("12100632", "12100632");
        mapDepara.put("12100633", "12100633");
        mapDepara.put("12100634", "12100634");
        mapDepara.put("12100638", "12100638");
        mapDepara.put("12100639", "12100639");
        mapDepara.put("12100691", "12100691");
        mapDepara.put("12100692", "12100692");
        mapDepara.put("12100693", "12100693");
        mapDepara.put("12100694", "12100694");
        mapDepara.put("12100698", "12100698");
        mapDepara.put("12100699", "12100699");
        mapDepara.put("12109911", "12109900");
        mapDepara.put("12109912", "19129901");
        mapDepara.put("12109913", "19321601");
        mapDepara.put("12109914", "19149901");
        mapDepara.put("12109918", "12109918");
        mapDepara.put("12109919", "12109919");
        mapDepara.put("12180111", "12102913");
        mapDepara.put("12180112", "12180112");
        mapDepara.put("12180113", "12180113");
        mapDepara.put("12180114", "12180114");
        mapDepara.put("12180118", "12180118");
        mapDepara.put("12180119", "12180119");
        mapDepara.put("12209911", "12209901");
        mapDepara.put("12209912", "12209912");
        mapDepara.put("12209913", "12209913");
        mapDepara.put("12209914", "12209914");
        mapDepara.put("12209918", "12209918");
        mapDepara.put("12209919", "12209919");
        mapDepara.put("12400011", "12000000");
        mapDepara.put("12400012", "12400012");
        mapDepara.put("12400013", "12400013");
        mapDepara.put("12400014", "12400014");
        mapDepara.put("12400018", "12400018");
        mapDepara.put("12400019", "12400019");
        mapDepara.put("13100111", "13100200");
        mapDepara.put("13100112", "19180100");
        mapDepara.put("13100113", "19321100");
        mapDepara.put("13100114", "13100114");
        mapDepara.put("13100118", "13100118");
        mapDepara.put("13100119", "13100119");
        mapDepara.put("13100121", "13150000");
        mapDepara.put("13100122", "19180800");
        mapDepara.put("13100123", "19321300");
        mapDepara.put("13100124", "13100124");
        mapDepara.put("13100128", "13100128");
        mapDepara.put("13100129", "13100129");
        mapDepara.put("13100211", "13390000");
        mapDepara.put("13100212", "13100212");
        mapDepara.put("13100213", "13100213");
        mapDepara.put("13100214", "13100214");
        mapDepara.put("13100218", "13100218");
        mapDepara.put("13100219", "13100219");
        mapDepara.put("13109911", "13190000");
        mapDepara.put("13109912", "13109912");
        mapDepara.put("13109913", "13109913");
        mapDepara.put("13109914", "13109914");
        mapDepara.put("13109918", "13109918");
        mapDepara.put("13109919", "13109919");
        mapDepara.put("13210011", "13250199");
        mapDepara.put("13210021", "13260000");
        mapDepara.put("13210031", "13210031");
        mapDepara.put("13210041", "13281000");
        mapDepara.put("13210051", "13210199");
        mapDepara.put("13220011", "13220000");
        mapDepara.put("13220012", "19180900");
        mapDepara.put("13220013", "13220013");
        mapDepara.put("13220014", "13220014");
        mapDepara.put("13220018", "13220018");
        mapDepara.put("13220019", "13220019");
        mapDepara.put("13230011", "13230000");
        mapDepara.put("13230012", "19181000");
        mapDepara.put("13230013", "13230013");
        mapDepara.put("13230014", "13230014");
        mapDepara.put("13230018", "13230018");
        mapDepara.put("13230019", "13230019");
        mapDepara.put("13290011", "13290000");
        mapDepara.put("13290012", "13290012");
        mapDepara.put("13290013", "13290013");
        mapDepara.put("13290014", "13290014");
        mapDepara.put("13290018", "13290018");
        mapDepara.put("13290019", "13290019");
        mapDepara.put("13399911", "13319900");
        mapDepara.put("13399912", "13399912");
        mapDepara.put("13399913", "13399913");
        mapDepara.put("13399914", "13399914");
        mapDepara.put("13399918", "13399918");
        mapDepara.put("13399919", "13399919");
        mapDepara.put("13499911", "13329900");
        mapDepara.put("13499912", "19151500");
        mapDepara.put("13499913", "19323100");
        mapDepara.put("13499914", "13499914");
        mapDepara.put("13499918", "13499918");
        mapDepara.put("13500111", "13500000");
        mapDepara.put("13500112", "13500112");
        mapDepara.put("13500113", "13500113");
        mapDepara.put("13500114", "13500114");
        mapDepara.put("13500118", "13500118");
        mapDepara.put("13500119", "13500119");
        mapDepara.put("13500211", "13500211");
        mapDepara.put("13500212", "13500212");
        mapDepara.put("13500213", "13500213");
        mapDepara.put("13500214", "13500214");
        mapDepara.put("13500218", "13500218");
        mapDepara.put("13500219", "13500219");
        mapDepara.put("13600111", "13600000");
        mapDepara.put("13600112", "13600112");
        mapDepara.put("13600113", "13600113");
        mapDepara.put("13600114", "13600114");
        mapDepara.put("13600118", "13600118");
        mapDepara.put("13600119", "13600119");
        mapDepara.put("13900011", "13900000");
        mapDepara.put("13900012", "13900012");
        mapDepara.put("13900013", "13900013");
        mapDepara.put("13900014", "13900014");
        mapDepara.put("13900018", "13900018");
        mapDepara.put("13900019", "13900019");
        mapDepara.put("14000011", "14900000");
        mapDepara.put("14000012", "14000012");
        mapDepara.put("14000013", "14000013");
        mapDepara.put("14000014", "14000014");
        mapDepara.put("14000018", "14000018");
        mapDepara.put("14000019", "14000019");
        mapDepara.put("15000011", "15900000");
        mapDepara.put("15000012", "15000012");
        mapDepara.put("15000013", "15000013");
        mapDepara.put("15000014", "15000014");
        mapDepara.put("15000018", "15000018");
        mapDepara.put("15000019", "15000019");
        mapDepara.put("16100111", "16000199");
        mapDepara.put("16100112", "16100112");
        mapDepara.put("16100113", "16100113");
        mapDepara.put("16100114", "16100114");
        mapDepara.put("16100118", "16100118");
        mapDepara.put("16100119", "16100119");
        mapDepara.put("16100211", "16001301");
        mapDepara.put("16100212", "16100212");
        mapDepara.put("16100213", "16100213");
        mapDepara.put("16100214", "16100214");
        mapDepara.put("16100218", "16100218");
        mapDepara.put("16100219", "16100219");
        mapDepara.put("16100311", "16001400");
        mapDepara.put("16100312", "16100312");
        mapDepara.put("16100313", "19322500");
        mapDepara.put("16100314", "19150900");
        mapDepara.put("16100318", "16100318");
        mapDepara.put("16100319", "16100319");
        mapDepara.put("16100411", "16000800");
        mapDepara.put("16100412", "16100412");
        mapDepara.put("16100413", "16100413");
        mapDepara.put("16100414", "16100414");
        mapDepara.put("16100418", "16100418");
        mapDepara.put("16100419", "16100419");
        mapDepara.put("16200111", "16000900");
        mapDepara.put("16200112", "16200112");
        mapDepara.put("16200113", "16200113");
        mapDepara.put("16200114", "16200114");
        mapDepara.put("16200118", "16200118");
        mapDepara.put("16200119", "16200119");
        mapDepara.put("16200211", "16000399");
        mapDepara.put("16200212", "16200212");
        mapDepara.put("16200213", "16200213");
        mapDepara.put("16200214", "16200214");
        mapDepara.put("16200218", "16200218");
        mapDepara.put("16200219", "16200219");
        mapDepara.put("16200311", "16000600");
        mapDepara.put("16200312", "16200312");
        mapDepara.put("16200313", "16200313");
        mapDepara.put("16200314", "16200314");
        mapDepara.put("16200318", "16200318");
        mapDepara.put("16200319", "16200319");
        mapDepara.put("16300111", "16000501");
        mapDepara.put("16300112", "16300112");
        mapDepara.put("16300113", "16300113");
        mapDepara.put("16300114", "16300114");
        mapDepara.put("16300118", "16300118");
        mapDepara.put("16300119", "16300119");
        mapDepara.put("16300211", "16300211");
        mapDepara.put("16300212", "16300212");
        mapDepara.put("16300213", "16300213");
        mapDepara.put("16300214", "16300214");
        mapDepara.put("16300218", "16300218");
        mapDepara.put("16300219", "16300219");
        mapDepara.put("16400111", "16000299");
        mapDepara.put("16400112", "16400112");
        mapDepara.put("16400113", "16400113");
        mapDepara.put("16400114", "16400114");
        mapDepara.put("16400118", "16400118");
        mapDepara.put("16400119", "16400119");
        mapDepara.put("16909911", "16900000");
        mapDepara.put("16909912", "16909912");
        mapDepara.put("16909913", "16909913");
        mapDepara.put("16909914", "16909914");
        mapDepara.put("16909918", "16909918");
        mapDepara.put("16909919", "16909919");
        mapDepara.put("17180121", "17210102");
        mapDepara.put("17180131", "17210103");
        mapDepara.put("17180141", "17210104");
        mapDepara.put("17180151", "17210105");
        mapDepara.put("17180181", "17210132");
        mapDepara.put("17180211", "17212211");
        mapDepara.put("17180221", "17212220");
        mapDepara.put("17180231", "17212230");
        mapDepara.put("17180241", "17212240");
        mapDepara.put("17180251", "17212250");
        mapDepara.put("17180261", "17212270");
        mapDepara.put("17180291", "17212290");
        mapDepara.put("17180311", "17213300");
        mapDepara.put("17180411", "17213400");
        mapDepara.put("17180511", "17213501");
        mapDepara.put("17180521", "17213502");
        mapDepara.put("17180531", "17213503");
        mapDepara.put("17180541", "17213504");
        mapDepara.put("17180591", "17213599");
        mapDepara.put("17180611", "17213600");
        mapDepara.put("17180711", "17213700");
        mapDepara.put("17181011", "17610100");
        mapDepara.put("17181021", "17610200");
        mapDepara.put("17181031", "17610300");
        mapDepara.put("17181041", "17610400");
        mapDepara.put("17181051", "17610500");
        mapDepara.put("17181091", "17619900");
        mapDepara.put("17189911", "17219900");
        mapDepara.put("17280111", "17220101");
        mapDepara.put("17280121", "17220102");
        mapDepara.put("17280131", "17220104");
        mapDepara.put("17280141", "17220113");
        mapDepara.put("17280151", "17220199");
        mapDepara.put("17280191", "17229900");
        mapDepara.put("17280211", "17222211");
        mapDepara.put("17280221", "17222220");
        mapDepara.put("17280231", "17222230");
        mapDepara.put("17280291", "17222290");
        mapDepara.put("17280311", "17223300");
        mapDepara.put("17280411", "17223700");
        mapDepara.put("17281011", "17620100");
        mapDepara.put("17281021", "17620200");
        mapDepara.put("17281091", "17629900");
        mapDepara.put("17289911", "17289911");
        mapDepara.put("17380111", "17230100");
        mapDepara.put("17380211", "17233700");
        mapDepara.put("17381011", "17630100");
        mapDepara.put("17381021", "17630200");
        mapDepara.put("17381091", "17639900");
        mapDepara.put("17389911", "17239900");
        mapDepara.put("17400011", "17300000");
        mapDepara.put("17481011", "17640000");
        mapDepara.put("17500011", "17500011");
        mapDepara.put("17580111", "17240100");
        mapDepara.put("17580121", "17240200");
        mapDepara.put("17589911", "17249900");
        mapDepara.put("17600011", "17400000");
        mapDepara.put("17681011", "17650000");
        mapDepara.put("17700011", "17500000");
        mapDepara.put("17800011", "17740000");
        mapDepara.put("19100111", "19900000");
        mapDepara.put("19100112", "19100112");
        mapDepara.put("19100113", "19324400");
        mapDepara.put("19100114", "19150600");
        mapDepara.put("19100118", "19100118");
        mapDepara.put("19100119", "19100119");
        mapDepara.put("19100611", "19193500");
        mapDepara.put("19100612", "19100612");
        mapDepara.put("19100613", "19100613");
        mapDepara.put("19100614", "19100614");
        mapDepara.put("19100618", "19100618");
        mapDepara.put("19100619", "19100619");
        mapDepara.put("19100621", "19100621");
        mapDepara.put("19100622", "19100622");
        mapDepara.put("19100623", "19100623");
        mapDepara.put("19100624", "19100624");
        mapDepara.put("19100628", "19100628");
        mapDepara.put("19100629", "19100629");
        mapDepara.put("19100911", "19192700");
        mapDepara.put("19100912", "19100912");
        mapDepara.put("19100913", "19323600");
        mapDepara.put("19100914", "19100914");
        mapDepara.put("19100918", "19100918");
        mapDepara.put("19100919", "19100919");
        mapDepara.put("19210111", "19210600");
        mapDepara.put("19210112", "19210112");
        mapDepara.put("19210113", "19210113");
        mapDepara.put("19210114", "19210114");
        mapDepara.put("19210118", "19210118");
        mapDepara.put("19210119", "19210119");
        mapDepara.put("19210211", "19210211");
        mapDepara.put("19210212", "19210212");
        mapDepara.put("19210213", "19210213");
        mapDepara.put("19210214", "19210214");
        mapDepara.put("19210218", "19210218");
        mapDepara.put("19210219", "19210219");
        mapDepara.put("19210311", "19902100");
        mapDepara.put("19210312", "19210312");
        mapDepara.put("19210313", "19210313");
        mapDepara.put("19210314", "19210314");
        mapDepara.put("19210318", "19210318");
        mapDepara.put("19210319", "19210319");
        mapDepara.put("19219911", "19219900");
        mapDepara.put("19219912", "19219912");
        mapDepara.put("19219913", "19219913");
        mapDepara.put("19219914", "19219914");
        mapDepara.put("19219918", "19219918");
        mapDepara.put("19219919", "19219919");
        mapDepara.put("19220111", "19220100");
        mapDepara.put("19220112", "19220112");
        mapDepara.put("19220113", "19220113");
        mapDepara.put("19220114", "19220114");
        mapDepara.put("19220118", "19220118");
        mapDepara.put("19220119", "19220119");
        mapDepara.put("19220121", "19220121");
        mapDepara.put("19220122", "19220122");
        mapDepara.put("19220122", "19220122");
        mapDepara.put("19220123", "19220123");
        mapDepara.put("19220124", "19220124");
        mapDepara.put("19220128", "19220128");
        mapDepara.put("19220211", "19220211");
        mapDepara.put("19220212", "19220212");
        mapDepara.put("19220213", "19220213");
        mapDepara.put("19220214", "19220214");
        mapDepara.put("19220218", "19220218");
        mapDepara.put("19220219", "19220219");
        mapDepara.put("19220311", "19220311");
        mapDepara.put("19220312", "19220312");
        mapDepara.put("19220313", "19220313");
        mapDepara.put("19220314", "19220314");
        mapDepara.put("19220318", "19220318");
        mapDepara.put("19220319", "19220319");
        mapDepara.put("19220511", "19220511");
        mapDepara.put("19220512", "19220512");
        mapDepara.put("19220513", "19220513");
        mapDepara.put("19220514", "19220514");
        mapDepara.put("19220518", "19220518");
        mapDepara.put("19220519", "19220519");
        mapDepara.put("19220611", "19220700");
        mapDepara.put("19220612", "19220612");
        mapDepara.put("19220613", "19220613");
        mapDepara.put("19220614", "19220614");
        mapDepara.put("19220618", "19220618");
        mapDepara.put("19220619", "19220619");
        mapDepara.put("19220911", "19220911");
        mapDepara.put("19220912", "19220912");
        mapDepara.put("19220913", "19220913");
        mapDepara.put("19220914", "19220914");
        mapDepara.put("19220918", "19220918");
        mapDepara.put("19229911", "19229900");
        mapDepara.put("19229912", "19229912");
        mapDepara.put("19229913", "19229913");
        mapDepara.put("19229914", "19229914");
        mapDepara.put("19229918", "19229918");
        mapDepara.put("19229919", "19229919");
        mapDepara.put("19239911", "19220600");
        mapDepara.put("19239912", "19239912");
        mapDepara.put("19239913", "19323800");
        mapDepara.put("19239914", "19239914");
        mapDepara.put("19239918", "19239918");
        mapDepara.put("19239919", "19239919");
        mapDepara.put("19300111", "19300111");
        mapDepara.put("19300211", "19900301");
        mapDepara.put("19300212", "19181200");
        mapDepara.put("19300221", "19300221");
        mapDepara.put("19300222", "19300222");
        mapDepara.put("19300311", "19900400");
        mapDepara.put("19900111", "19400000");
        mapDepara.put("19900112", "19900112");
        mapDepara.put("19900113", "19900113");
        mapDepara.put("19900114", "19900114");
        mapDepara.put("19900118", "19900118");
        mapDepara.put("19900119", "19900119");
        mapDepara.put("19900311", "19221001");
        mapDepara.put("19900312", "19125600");
        mapDepara.put("19900313", "19323500");
        mapDepara.put("19900314", "19151900");
        mapDepara.put("19900318", "19900318");
        mapDepara.put("19900319", "19900319");
        mapDepara.put("19900611", "19900611");
        mapDepara.put("19901221", "19900201");
        mapDepara.put("19901222", "19901222");
        mapDepara.put("19901223", "19901223");
        mapDepara.put("19901224", "19901224");
        mapDepara.put("19901228", "19901228");
        mapDepara.put("19901229", "19901229");
        mapDepara.put("19909911", "19909999");
        mapDepara.put("19909912", "19189900");
        mapDepara.put("19909913", "19329901");
        mapDepara.put("19909914", "19159901");
        mapDepara.put("19909918", "19909956");
        mapDepara.put("19909919", "19909962");
        mapDepara.put("19909921", "19909600");
        mapDepara.put("19909922", "19909922");
        mapDepara.put("19909923", "19909923");
        mapDepara.put("19909924", "19909924");
        mapDepara.put("19909928", "19909928");
        mapDepara.put("19909929", "19909929");
        mapDepara.put("21180111", "21140100");
        mapDepara.put("21180121", "21140200");
        mapDepara.put("21180131", "21140300");
        mapDepara.put("21180141", "21140400");
        mapDepara.put("21180151", "21140500");
        mapDepara.put("21180161", "21140600");
        mapDepara.put("21180171", "21140700");
        mapDepara.put("21190011", "21190000");
        mapDepara.put("21280111", "21230100");
        mapDepara.put("21280121", "21230200");
        mapDepara.put("21280131", "21230300");
        mapDepara.put("21280141", "21230400");
        mapDepara.put("21280151", "21230500");
        mapDepara.put("21280161", "21230700");
        mapDepara.put("21290011", "21290000");
        mapDepara.put("22110011", "22110000");
        mapDepara.put("22130011", "22190000");
        mapDepara.put("22200011", "19180500");
        mapDepara.put("22200012", "22290000");
        mapDepara.put("22300011", "22300011");
        mapDepara.put("23000311", "23003000");
        mapDepara.put("24180111", "24213700");
        mapDepara.put("24180311", "24210100");
        mapDepara.put("24180511", "24210200");
        mapDepara.put("24181011", "24710100");
        mapDepara.put("24181021", "24710200");
        mapDepara.put("24181051", "24710300");
        mapDepara.put("24181061", "24710400");
        mapDepara.put("24181071", "24710500");
        mapDepara.put("24181091", "24719900");
        mapDepara.put("24189911", "24219900");
        mapDepara.put("24280111", "24223700");
        mapDepara.put("24280311", "24220100");
        mapDepara.put("24280511", "24220200");
        mapDepara.put("24281011", "24720100");
        mapDepara.put("24281021", "24720200");
        mapDepara.put("24281051", "24720300");
        mapDepara.put("24281061", "24720400");
        mapDepara.put("24281071", "24720500");
        mapDepara.put("24281091", "24729900");
        mapDepara.put("24289911", "24229900");
        mapDepara.put("24380111", "24233700");
        mapDepara.put("24381011", "24730100");
        mapDepara.put("24381021", "24730200");
        mapDepara.put("24381091", "24739900");
        mapDepara.put("24389911", "24239900");
        mapDepara.put("24400011", "24300000");
        mapDepara.put("24481011", "24740000");
        mapDepara.put("24580111", "24600000");
        mapDepara.put("24680111", "24400000");
        mapDepara.put("24680111", "24750000");
        mapDepara.put("24680111", "24810000");
        mapDepara.put("24780111", "24500000");
        mapDepara.put("24780111", "24830000");
        mapDepara.put("24880111", "24840000");
        mapDepara.put("29100011", "25220000");
        mapDepara.put("29900011", "25900000");
        mapDepara.put("29980111", "29980111");
        mapDepara.put("71120111", "71120111");
        mapDepara.put("71120112", "71120112");
        mapDepara.put("71120113", "71120113");
        mapDepara.put("71120114", "71120114");
        mapDepara.put("71120118", "71120118");
        mapDepara.put("71120119", "71120119");
        mapDepara.put("71130311", "71120431");
        mapDepara.put("71130312", "79110201");
        mapDepara.put("71130313", "71130313");
        mapDepara.put("71130314", "79130201");
        mapDepara.put("71130318", "71130318");
        mapDepara.put("71130319", "71130319");
        mapDepara.put("71130341", "71120434");
        mapDepara.put("71130342", "79110203");
        mapDepara.put("71130343", "71130343");
        mapDepara.put("71130344", "79130203");
        mapDepara.put("71130348", "71130348");
        mapDepara.put("71130349", "71130349");
        mapDepara.put("71180111", "71120200");
        mapDepara.put("71180112", "79113800");
        mapDepara.put("71180113", "79311100");
        mapDepara.put("71180114", "79131100");
        mapDepara.put("71180118", "79909951");
        mapDepara.put("71180119", "79909957");
        mapDepara.put("71180141", "71120800");
        mapDepara.put("71180142", "79113900");
        mapDepara.put("71180143", "79311200");
        mapDepara.put("71180144", "79131200");
        mapDepara.put("71180148", "79909953");
        mapDepara.put("71180149", "79909959");
        mapDepara.put("71180231", "71130500");
        mapDepara.put("71180232", "79114000");
        mapDepara.put("71180233", "79311300");
        mapDepara.put("71180234", "79131300");
        mapDepara.put("71180238", "79909952");
        mapDepara.put("71180239", "79909958");
        mapDepara.put("71180241", "71180241");
        mapDepara.put("71190111", "71190111");
        mapDepara.put("71190112", "71190112");
        mapDepara.put("71190113", "71190113");
        mapDepara.put("71190114", "71190114");
        mapDepara.put("71190118", "79909954");
        mapDepara.put("71190119", "79909960");
        mapDepara.put("71210111", "71211700");
        mapDepara.put("71210112", "79113500");
        mapDepara.put("71210113", "79313500");
        mapDepara.put("71210114", "79133500");
        mapDepara.put("71210118", "79909955");
        mapDepara.put("71210119", "79909961");
        mapDepara.put("71220111", "71229900");
        mapDepara.put("71220112", "71220112");
        mapDepara.put("71220113", "71220113");
        mapDepara.put("71220114", "71220114");
        mapDepara.put("71220118", "71220118");
        mapDepara.put("71220119", "71220119");
        mapDepara.put("71380111", "71300100");
        mapDepara.put("71380112", "71380112");
        mapDepara.put("71380113", "71380113");
        mapDepara.put("71380114", "71380114");
        mapDepara.put("71380118", "71380118");
        mapDepara.put("71380119", "71380119");
        mapDepara.put("71380211", "71300200");
        mapDepara.put("71380212", "71380212");
        mapDepara.put("71380213", "71380213");
        mapDepara.put("71380214", "71380214");
        mapDepara.put("71380218", "71380218");
        mapDepara.put("71380219", "71380219");
        mapDepara.put("71380311", "71300300");
        mapDepara.put("71380312", "71380312");
        mapDepara.put("71380313", "71380313");
        mapDepara.put("71380314", "71380314");
        mapDepara.put("71380318", "71380318");
        mapDepara.put("71380319", "71380319");
        mapDepara.put("71380411", "71300400");
        mapDepara.put("71380412", "71380412");
        mapDepara.put("71380413", "71380413");
        mapDepara.put("71380414", "71380414");
        mapDepara.put("71380418", "71380418");
        mapDepara.put("71380419", "71380419");
        mapDepara.put("71389911", "71309900");
        mapDepara.put("71389912", "79119800");
        mapDepara.put("71389913", "79319800");
        mapDepara.put("71389914", "79139800");
        mapDepara.put("71389918", "71389918");
        mapDepara.put("71389919", "71389919");
        mapDepara.put("72100411", "72102901");
        mapDepara.put("72100412", "79122901");
        mapDepara.put("72100413", "72100413");
        mapDepara.put("72100414", "72100414");
        mapDepara.put("72100418", "72100418");
        mapDepara.put("72100419", "72100419");
        mapDepara.put("72100451", "72102916");
        mapDepara.put("72100452", "72100452");
        mapDepara.put("72100453", "72100453");
        mapDepara.put("72100454", "72100454");
        mapDepara.put("72100458", "72100458");
        mapDepara.put("72100459", "72100459");
        mapDepara.put("72100631", "72100631");
        mapDepara.put("72100632", "72100632");
        mapDepara.put("72100633", "72100633");
        mapDepara.put("72100634", "72100634");
        mapDepara.put("72100638", "72100638");
        mapDepara.put("72100639", "72100639");
        mapDepara.put("72100691", "72100691");
        mapDepara.put("72100692", "72100692");
        mapDepara.put("72100693", "72100693");
        mapDepara.put("72100694", "72100694");
        mapDepara.put("72100698", "72100698");
        mapDepara.put("72100699", "72100699");
        mapDepara.put("72109911", "72109900");
        mapDepara.put("72109912", "79129901");
        mapDepara.put("72109913", "79321601");
        mapDepara.put("72109914", "79140101");
        mapDepara.put("72109918", "72109918");
        mapDepara.put("72109919", "72109919");
        mapDepara.put("72180111", "72102913");
        mapDepara.put("72180112", "72180112");
        mapDepara.put("72180113", "72180113");
        mapDepara.put("72180114", "72180114");
        mapDepara.put("72180118", "72180118");
        mapDepara.put("72180119", "72180119");
        mapDepara.put("72209911", "72209901");
        mapDepara.put("72209912", "72209912");
        mapDepara.put("72209913", "72209913");
        mapDepara.put("72209914", "72209914");
        mapDepara.put("72209918", "72209918");
        mapDepara.put("72209919", "72209919");
        mapDepara.put("72400011", "72300000");
        mapDepara.put("72400012", "72400012");
        mapDepara.put("72400013", "72400013");
        mapDepara.put("72400014", "72400014");
        mapDepara.put("72400018", "72400018");
        mapDepara.put("72400019", "72400019");
        mapDepara.put("73100111", "73110100");
        mapDepara.put("73100112", "79180100");
        mapDepara.put("73100113", "79321100");
        mapDepara.put("73100114", "73100114");
        mapDepara.put("73100118", "73100118");
        mapDepara.put("73100119", "73100119");
        mapDepara.put("73100121", "73150000");
        mapDepara.put("73100122", "79180800");
        mapDepara.put("73100123", "79321500");
        mapDepara.put("73100124", "73100124");
        mapDepara.put("73100128", "73100128");
        mapDepara.put("73100129", "73100129");
        mapDepara.put("73100211", "73390000");
        mapDepara.put("73100212", "73100212");
        mapDepara.put("73100213", "73100213");
        mapDepara.put("73100214", "73100214");
        mapDepara.put("73100218", "73100218");
        mapDepara.put("73100219", "73100219");
        mapDepara.put("73109911", "73190000");
        mapDepara.put("73109912", "73109912");
        mapDepara.put("73109913", "73109913");
        mapDepara.put("73109914", "73109914");
        mapDepara.put("73109918", "73109918");
        mapDepara.put("73109919", "73109919");
        mapDepara.put("73220011", "73220000");
        mapDepara.put("73220012", "79180900");
        mapDepara.put("73220013", "73220013");
        mapDepara.put("73220014", "73220014");
        mapDepara.put("73220018", "73220018");
        mapDepara.put("73220019", "73220019");
        mapDepara.put("73230011", "73230000");
        mapDepara.put("73230012", "79181000");
        mapDepara.put("73230013", "73230013");
        mapDepara.put("73230014", "73230014");
        mapDepara.put("73230018", "73230018");
        mapDepara.put("73230019", "73230019");
        mapDepara.put("73290011", "73290000");
        mapDepara.put("73290012", "73290012");
        mapDepara.put("73290013", "73290013");
        mapDepara.put("73290014", "73290014");
        mapDepara.put("73290018", "73290018");
        mapDepara.put("73290019", "73290019");
        mapDepara.put("73399911", "73319900");
        mapDepara.put("73399912", "73399912");
        mapDepara.put("73399913", "73399913");
        mapDepara.put("73399914", "73399914");
        mapDepara.put("73399918", "73399918");
        mapDepara.put("73399919", "73399919");
        mapDepara.put("73499911", "73329900");
        mapDepara.put("73499912", "73499912");
        mapDepara.put("73499913", "73499913");
        mapDepara.put("73499914", "73499914");
        mapDepara.put("73499918", "73499918");
        mapDepara.put("73500111", "73500111");
        mapDepara.put("73500112", "73500112");
        mapDepara.put("73500113", "73500113");
        mapDepara.put("73500114", "73500114");
        mapDepara.put("73500118", "73500118");
        mapDepara.put("73500119", "73500119");
        mapDepara.put("73500211", "73500211");
        mapDepara.put("73500212", "73500212");
        mapDepara.put("73500213", "73500213");
        mapDepara.put("73500214", "73500214");
        mapDepara.put("73500218", "73500218");
        mapDepara.put("73500219", "73500219");
        mapDepara.put("73600111", "73600111");
        mapDepara.put("73600112", "73600112");
        mapDepara.put("73600113", "73600113");
        mapDepara.put("73600114", "73600114");
        mapDepara.put("73600118", "73600118");
        mapDepara.put("73600119", "73600119");
        mapDepara.put("73900011", "73900000");
        mapDepara.put("73900012", "73900012");
        mapDepara.put("73900013", "73900013");
        mapDepara.put("73900014", "73900014");
        mapDepara.put("73900018", "73900018");
        mapDepara.put("73900019", "73900019");
        mapDepara.put("74000011", "74900000");
        mapDepara.put("74000012", "74000012");
        mapDepara.put("74000013", "74000013");
        mapDepara.put("74000014", "74000014");
        mapDepara.put("74000018", "74000018");
        mapDepara.put("74000019", "74000019");
        mapDepara.put("75000011", "75900000");
        mapDepara.put("75000012", "75000012");
        mapDepara.put("75000013", "75000013");
        mapDepara.put("75000014", "75000014");
        mapDepara.put("75000018", "75000018");
        mapDepara.put("75000019", "75000019");
        mapDepara.put("76100111", "76001399");
        mapDepara.put("76100112", "76100112");
        mapDepara.put("76100113", "76100113");
        mapDepara.put("76100114", "76100114");
        mapDepara.put("76100118", "76100118");
        mapDepara.put("76100119", "76100119");
        mapDepara.put("76100211", "76001301");
        mapDepara.put("76100212", "76100212");
        mapDepara.put("76100213", "76100213");
        mapDepara.put("76100214", "76100214");
        mapDepara.put("76100218", "76100218");
        mapDepara.put("76100219", "76100219");
        mapDepara.put("76100311", "76002399");
        mapDepara.put("76100312", "76100312");
        mapDepara.put("76100313", "76100313");
        mapDepara.put("76100314", "76100314");
        mapDepara.put("76100318", "76100318");
        mapDepara.put("76100319", "76100319");
        mapDepara.put("76100411", "76000800");
        mapDepara.put("76100412", "76100412");
        mapDepara.put("76100413", "76100413");
        mapDepara.put("76100414", "76100414");
        mapDepara.put("76100418", "76100418");
        mapDepara.put("76100419", "76100419");
        mapDepara.put("76200111", "76000900");
        mapDepara.put("76200112", "76200112");
        mapDepara.put("76200113", "76200113");
        mapDepara.put("76200114", "76200114");
        mapDepara.put("76200118", "76200118");
        mapDepara.put("76200119", "76200119");
        mapDepara.put("76200211", "76000399");
        mapDepara.put("76200212", "76200212");
        mapDepara.put("76200213", "76200213");
        mapDepara.put("76200214", "76200214");
        mapDepara.put("76200218", "76200218");
        mapDepara.put("76200219", "76200219");
        mapDepara.put("76200311", "76000600");
        mapDepara.put("76200312", "76200312");
        mapDepara.put("76200313", "76200313");
        mapDepara.put("76200314", "76200314");
        mapDepara.put("76200318", "76200318");
        mapDepara.put("76200319", "76200319");
        mapDepara.put("76300111", "76000501");
        mapDepara.put("76300112", "76300112");
        mapDepara.put("76300113", "76300113");
        mapDepara.put("76300114", "76300114");
        mapDepara.put("76300118", "76300118");
        mapDepara.put("76300119", "76300119");
        mapDepara.put("76300211", "76300211");
        mapDepara.put("76300212", "76300212");
        mapDepara.put("76300213", "76300213");
        mapDepara.put("76300214", "76300214");
        mapDepara.put("76300218", "76300218");
        mapDepara.put("76300219", "76300219");
        mapDepara.put("76400111", "76400111");
        mapDepara.put("76400112", "76400112");
        mapDepara.put("76400113", "76400113");
        mapDepara.put("76400114", "76400114");
        mapDepara.put("76400118", "76400118");
        mapDepara.put("76400119", "76400119");
        mapDepara.put("76909911", "76009900");
        mapDepara.put("76909912", "76909912");
        mapDepara.put("76909913", "76909913");
        mapDepara.put("76909914", "76909914");
        mapDepara.put("76909918", "76909918");
        mapDepara.put("76909919", "76909919");
        mapDepara.put("77380111", "77380111");
        mapDepara.put("77381011", "77630100");
        mapDepara.put("77381021", "77630200");
        mapDepara.put("77381091", "77639900");
        mapDepara.put("77389911", "77389911");
        mapDepara.put("77500011", "77720000");
        mapDepara.put("79100111", "79199900");
        mapDepara.put("79100112", "79100112");
        mapDepara.put("79100113", "79100113");
        mapDepara.put("79100114", "79100114");
        mapDepara.put("79100118", "79100118");
        mapDepara.put("79100119", "79100119");
        mapDepara.put("79100611", "79193500");
        mapDepara.put("79100612", "79100612");
        mapDepara.put("79100613", "79100613");
        mapDepara.put("79100614", "79100614");
        mapDepara.put("79100618", "79100618");
        mapDepara.put("79100619", "79100619");
        mapDepara.put("79100621", "79100621");
        mapDepara.put("79100622", "79100622");
        mapDepara.put("79100623", "79100623");
        mapDepara.put("79100624", "79100624");
        mapDepara.put("79100628", "79100628");
        mapDepara.put("79100629", "79100629");
        mapDepara.put("79100911", "79192700");
        mapDepara.put("79100912", "79100912");
        mapDepara.put("79100913", "79100913");
        mapDepara.put("79100914", "79100914");
        mapDepara.put("79100918", "79100918");
        mapDepara.put("79100919", "79100919");
        mapDepara.put("79210111", "79210600");
        mapDepara.put("79210112", "79210112");
        mapDepara.put("79210113", "79210113");
        mapDepara.put("79210114", "79210114");
        mapDepara.put("79210118", "79210118");
        mapDepara.put("79210119", "79210119");
        mapDepara.put("79210211", "79210211");
        mapDepara.put("79210212", "79210212");
        mapDepara.put("79210213", "79210213");
        mapDepara.put("79210214", "79210214");
        mapDepara.put("79210218", "79210218");
        mapDepara.put("79210219", "79210219");
        mapDepara.put("79210311", "79210311");
        mapDepara.put("79210312", "79210312");
        mapDepara.put("79210313", "79210313");
        mapDepara.put("79210314", "79210314");
        mapDepara.put("79210318", "79210318");
        mapDepara.put("79210319", "79210319");
        mapDepara.put("79219911", "79219900");
        mapDepara.put("79219912", "79219912");
        mapDepara.put("79219913", "79219913");
        mapDepara.put("79219914", "79219914");
        mapDepara.put("79219918", "79219918");
        mapDepara.put("79219919", "79219919");
        mapDepara.put("79220111", "79220100");
        mapDepara.put("79220112", "79220112");
        mapDepara.put("79220113", "79220113");
        mapDepara.put("79220114", "79220114");
        mapDepara.put("79220118", "79220118");
        mapDepara.put("79220119", "79220119");
        mapDepara.put("79220121", "79220121");
        mapDepara.put("79220122", "79220122");
        mapDepara.put("79220123", "79220123");
        mapDepara.put("79220124", "79220124");
        mapDepara.put("79220128", "79220128");
        mapDepara.put("79220211", "79220211");
        mapDepara.put("79220212", "79220212");
        mapDepara.put("79220213", "79220213");
        mapDepara.put("79220214", "79220214");
        mapDepara.put("79220218", "79220218");
        mapDepara.put("79220219", "79220219");
        mapDepara.put("79220510", "79220510");
        mapDepara.put("79220511", "79220511");
        mapDepara.put("79220512", "79220512");
        mapDepara.put("79220513", "79220513");
        mapDepara.put("79220514", "79220514");
        mapDepara.put("79220518", "79220518");
        mapDepara.put("79220519", "79220519");
        mapDepara.put("79220611", "79220700");
        mapDepara.put("79220612", "79220612");
        mapDepara.put("79220613", "79220613");
        mapDepara.put("79220614", "79220614");
        mapDepara.put("79220618", "79220618");
        mapDepara.put("79220619", "79220619");
        mapDepara.put("79220911", "79220911");
        mapDepara.put("79220912", "79220912");
        mapDepara.put("79220913", "79220913");
        mapDepara.put("79220914", "79220914");
        mapDepara.put("79220918", "79220918");
        mapDepara.put("79220919", "79220919");
        mapDepara.put("79229911", "79229900");
        mapDepara.put("79229912", "79229912");
        mapDepara.put("79229913", "79229913");
        mapDepara.put("79229914", "79229914");
        mapDepara.put("79229918", "79229918");
        mapDepara.put("79229919", "79229919");
        mapDepara.put("79239911", "79239911");
        mapDepara.put("79239912", "79239912");
        mapDepara.put("79239913", "79239913");
        mapDepara.put("79239914", "79239914");
        mapDepara.put("79239918", "79239918");
        mapDepara.put("79239919", "79239919");
        mapDepara.put("79300111", "79300111");
        mapDepara.put("79300211", "79900301");
        mapDepara.put("79300212", "79181200");
        mapDepara.put("79300221", "79300221");
        mapDepara.put("79300222", "79300222");
        mapDepara.put("79300311", "79900400");
        mapDepara.put("79900111", "79400000");
        mapDepara.put("79900112", "79900112");
        mapDepara.put("79900113", "79900113");
        mapDepara.put("79900114", "79900114");
        mapDepara.put("79900118", "79900118");
        mapDepara.put("79900119", "79900119");
        mapDepara.put("79900611", "79900611");
        mapDepara.put("79901221", "79900202");
        mapDepara.put("79901222", "79901222");
        mapDepara.put("79901223", "79901223");
        mapDepara.put("79901224", "79901224");
        mapDepara.put("79901228", "79901228");
        mapDepara.put("79901229", "79901229");
        mapDepara.put("79909911", "79909999");
        mapDepara.put("79909912", "79189900");
        mapDepara.put("79909913", "79329901");
        mapDepara.put("79909914", "79159901");
        mapDepara.put("79909918", "79909956");
        mapDepara.put("79909919", "79909962");
        mapDepara.put("79909921", "79909600");
        mapDepara.put("79909922", "79909922");
        mapDepara.put("79909923", "79909923");
        mapDepara.put("79909924", "79909924");
        mapDepara.put("79909928", "79909928");
        mapDepara.put("79909929", "79909929");
        mapDepara.put("81180111", "81140100");
        mapDepara.put("81180121", "81140200");
        mapDepara.put("81180131", "81140300");
        mapDepara.put("81180141", "81140400");
        mapDepara.put("81180151", "81140500");
        mapDepara.put("81180161", "81140600");
        mapDepara.put("81180171", "81140700");
        mapDepara.put("81190011", "81190000");
        mapDepara.put("82130011", "82190000");
        mapDepara.put("82200011", "82220000");
        mapDepara.put("82200011", "82290000");
        mapDepara.put("82200012", "79180500");
        mapDepara.put("82300011", "82300011");
        mapDepara.put("83000311", "83001000");
        mapDepara.put("84381011", "84730100");
        mapDepara.put("84381021", "84730200");
        mapDepara.put("84381091", "84739900");
        mapDepara.put("84389911", "84389911");
        mapDepara.put("84580111", "84600000");
        mapDepara.put("89100011", "85210000");
        mapDepara.put("89900011", "85900000");
        mapDepara.put("89980111", "89980111");
    }

    /**
     * Takes bim from index and fills nome_receita right away. The pagtoContaContabil argument only
     * decides whether getRegPlano runs, and the field of the same name keeps its default false.
     * bimestre stays 0, so gerarCsv uses the timestamped file name.
     */
    public RptSiopeCSV_2018(Acesso a, String orgao, String dataInicio, String dataFim, Dialog dlg, int index, boolean pagtoContaContabil)
    {
        this.acesso = a;
        this.fs = new FuncaoSiope(acesso);
        this.orgao = orgao;
        this.dataInicio = Util.parseSqlDate(dataInicio);
        this.dataFim = Util.parseSqlDate(dataFim);
        this.dateInicio = Util.extrairDate(dataInicio);
        this.dateFim = Util.extrairDate(dataFim);
        this.exercicio = Util.getAno(this.dateFim);
        // index becomes bim, the month limit used by the RP, superávit, credit, empenho and
        // payment queries.
        this.bim = index;
        this.idRegPLano = 0;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando arquivo...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // preencherMapReceita receives the current null map, and its result replaces the field.
        nome_receita = fs.preencherMapReceita(nome_receita, exercicio, this.orgao);

        stringLog = new StringBuilder();
        if (pagtoContaContabil)
        {
            // Runs last, after acesso is set, because getRegPlano opens its own transaction from
            // acesso.
            getRegPlano();
        }
    }

    /**
     * Full form of the constructor. Besides bim it sets the file-name bimestre, the
     * receita/despesa switches, the stored pagtoContaContabil and bimestreGerar, and it fills
     * nome_receita in the same way as the second constructor.
     */
    public RptSiopeCSV_2018(Acesso a, String orgao, String dataInicio, String dataFim, Dialog dlg, int index, int bimestre, boolean apenasDespesa, boolean apenasReceita, boolean pagtoContaContabil, int bimestreGerar)
    {
        this.acesso = a;
        this.fs = new FuncaoSiope(acesso);
        this.orgao = orgao;
        this.dataInicio = Util.parseSqlDate(dataInicio);
        this.dataFim = Util.parseSqlDate(dataFim);
        this.dateInicio = Util.extrairDate(dataInicio);
        this.dateFim = Util.extrairDate(dataFim);
        this.exercicio = Util.getAno(this.dateFim);
        this.bim = index;
        // bimestre only names the output file; the month limit for the queries is bim.
        this.bimestre = bimestre;
        this.apenasDespesa = apenasDespesa;
        this.apenasReceita = apenasReceita;
        this.pagtoContaContabil = pagtoContaContabil;
        this.bimestreGerar = bimestreGerar;
        this.idRegPLano = 0;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando arquivo...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        nome_receita = fs.preencherMapReceita(nome_receita, exercicio, this.orgao);

        stringLog = new StringBuilder();
        // The parameter is tested here rather than the field; in this constructor both hold the
        // same value.
        if (pagtoContaContabil)
        {
            getRegPlano();
        }
    }

    /**
     * Runs the whole report: the receita data first, then gerarCsv, which also fetches the despesa
     * data and writes every section. The log dialog and the disposal of the progress dialog follow
     * whether gerarCsv succeeds or fails.
     */
    public void exibirRelatorio()
    {
        // Left null when apenasDespesa is set; gerarCsv tests the same flag before it reads the
        // list.
        List dadosRec = null;

        if (!apenasDespesa)
        {
            dadosRec = getDadosReceita_2018();
        }
        
        // Exceptions other than IOException leave gerarCsv, including those rethrown by
        // getDadosDespesaNovo. They are printed and shown here, and the run still reaches the log
        // and dispose steps.
        try
        {
            gerarCsv(dadosRec);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Any per-receita failure that getDadosReceita_2018 appended makes the log dialog appear,
        // even when the file itself was written.
        if (stringLog.toString().length() > 0)
        {
            DlgLogSiope dlgLog = new DlgLogSiope(stringLog.toString());
            dlgLog.setVisible(true);
        }
        progress.dispose();
    }

    /**
     * Writes the CSV in one pass: fixed title rows, one V row per receita, despesa sections with a
     * header each time the planilha code changes, then the RP and superávit rows. T rows carry
     * titles and headers, V rows carry values, fields are separated by ';' and lines end with
     * '\n'. IOException is reported here; other exceptions propagate to exibirRelatorio.
     */
    private void gerarCsv(List<Funcao.ReceitaSiope> dadosRec) throws Exception
    {
        try{
            // Timestamp to the second for the default file name. Two runs in the same second get
            // the same name, and the later run replaces the earlier file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String data = sdf.format(new Date());
            String caminho = "";
            
            // bimestre 0 gives SIOPE_<timestamp>.csv. Any other value gives a fixed name per
            // bimestre and year, such as SIOPE_3_<exercicio>.csv, which a later run of the same
            // bimestre overwrites.
            if(bimestre == 0){
                // Only an os.name of exactly Linux selects '/'; every other os.name value gets a
                // backslash.
                if(System.getProperty("os.name").equals("Linux")){
                    caminho = caminhoCsv + "/" + "SIOPE_" + data + ".csv";
                }else{
                    caminho = caminhoCsv + "\\" + "SIOPE_" + data + ".csv";
                }
            }else{
                if(System.getProperty("os.name").equals("Linux")){
                    caminho = caminhoCsv + "/" + "SIOPE_" + bimestre + "_" + this.exercicio + ".csv";
                }else{
                    caminho = caminhoCsv + "\\" + "SIOPE_" + bimestre + "_" + this.exercicio + ".csv";
                }
            }
            
            // FileWriter replaces any existing file at this path. It writes in the platform
            // default encoding, which decides how the accented header text is stored.
            writer = new FileWriter(caminho);
            
            /*CABEÇALHO ===>>>>> DADOS GERAIS*/
            writer.append("T");
            writer.append(";");
            writer.append("Dados Gerais");
            writer.append('\n');
            
            /*CABEÇALHO ===>>>>> DADOS GERAIS \\ ADMINISTRAÇÃO CONSOLIDADA*/
            writer.append("T");
            writer.append(";");
            writer.append("Dados Gerais \\ Administração Consolidada");
            writer.append('\n');

            /*CABEÇALHO ===>>>>> DADOS GERAIS \\ ADMINISTRAÇÃO CONSOLIDADA \\ RECEITA TOTAL*/
            writer.append("T");
            writer.append(";");
            writer.append("Dados Gerais \\ Administração Consolidada \\ Receita Total");
            writer.append('\n');
            
            /*ITEM RECEITA*/
            writer.append("T");
            // Column header for the receita rows. The next-year column is labeled exercicio + 1,
            // so for exercicio N it reads Receitas Orçadas N+1.
            writer.append(';');
            writer.append("Cod. Instituição");
            writer.append(';');
            writer.append("Cód. Planilha");
            writer.append(';');
            writer.append("Código");
            writer.append(';');
            writer.append("Descrição");
            writer.append(';');
            writer.append("Previsão Atualizada " + this.exercicio);
            writer.append(';');
            writer.append("Receitas Realizadas " + this.exercicio);
            writer.append(';');
            writer.append("Receitas Orçadas " + (this.exercicio + 1) );
            writer.append(';').append('\n');

            String codigo = "";
            String nome = "";

            // dadosRec is read only inside this branch, so its null value under apenasDespesa is
            // never used.
            if (!apenasDespesa)
            {
                // One TabelaReceita is reused for every row. Instituição and planilha stay 1, and
                // preencherTabelaReceita overwrites the other fields before it writes each line.
                TabelaReceita tab = new TabelaReceita();
                tab.setCod_instituicao("1");
                tab.setCod_planilha("1");
                for (int i = 0; i < dadosRec.size(); i++)
                {
                    codigo = dadosRec.get(i).getCodigo();
                    nome = dadosRec.get(i).getNome();

                    // Rows come out in the order that getDadosReceita_2018 returned, that is,
                    // after its sort.
                    preencherTabelaReceita(codigo, nome, tab, dadosRec.get(i).getAtu(), dadosRec.get(i).getVal(), dadosRec.get(i).getOrc());

                    codigo = dadosRec.get(i).getCodigo();
                }
            }
            
            int i = 0;
            String last_code = "";
            // The despesa step depends only on apenasReceita. It runs even when some receitas
            // failed and were logged.
            if (!apenasReceita)
            {
                // getDadosDespesaNovo returns null when no subfunção was processed. In that case
                // no despesa section is written, but the RP and superávit rows still are.
                List<TabelaDespesas> dadosDesp = getDadosDespesaNovo();
                i++;

                // Starts empty so that the first despesa row always gets a header.
                String cod_planilha_Old = "";
                if (dadosDesp != null)
                {
                    // ajustarDotacoes rewrites dotação values in place and updates CALCULAR_ORCADA
                    // in the database, so it must run before any row is written.
                    ajustarDotacoes(dadosDesp);
                    
                    for (int d = 0; d < dadosDesp.size(); d++)
                    {

                        // The M and O prefixes tell the magistério row of a planilha from its
                        // outros twin. Both are written under the bare code, so M123 and O123 both
                        // print as 123.
                        String codPlan = dadosDesp.get(d).getCod_planilha();
                        
                        // substring(0,1) throws on an empty string, so every row must carry a
                        // non-empty planilha code.
                        if(codPlan.substring(0,1).equals("M") || codPlan.substring(0,1).equals("O"))
                        {    
                            codPlan = codPlan.substring(1, codPlan.length());
                        }
                        
                        // A header is written only when the code changes, so rows must arrive
                        // grouped by planilha. getDadosDespesaNovo stores a row's M and O versions
                        // one after the other, so the pair shares one header. A code that
                        // reappears after a different one gets a second header.
                        if (!codPlan.equals(cod_planilha_Old))
                        {
                            // The section title comes from the row's subfunção key and
                            // subclassification. Rows built without a subclassification have a
                            // null comboSiope, which is passed along unchanged.
                            String texto = fs.getCabCodPlanilha(dadosDesp.get(d).getIdFuncao(), 1, dadosDesp.get(d).getComboSiope());
                            /*CABEÇALHO DA PLANILHA DE DESPESA*/
                            writer.append("T");
                            writer.append(";");
                            writer.append(texto);
                            writer.append('\n');

                            // Column header of the section: five amount columns follow the
                            // description, the last one labeled exercicio + 1.
                            writer.append("T");
                            writer.append(';');
                            writer.append("Cod. Instituição");
                            writer.append(';');
                            writer.append("Cód. Planilha");
                            writer.append(';');
                            writer.append("Código");
                            writer.append(';');
                            writer.append("Descrição");
                            writer.append(';');
                            writer.append("Dotação Atualizada " + this.exercicio);
                            writer.append(';');
                            writer.append("Desp. Empenhadas " + this.exercicio);
                            writer.append(';');
                            writer.append("Desp. Liquidadas " + this.exercicio);
                            writer.append(';');
                            writer.append("Desp. Pagas " + this.exercicio);
                            writer.append(';');
                            writer.append("Desp. Orçadas " + (this.exercicio + 1));
                            writer.append('\n');
                        }
                        if (dadosDesp.get(d).getCodigo().startsWith("339032"))
                        {
                            System.out.println("Test");
                        }
                        last_code = codPlan;
                        
                        if (dadosDesp.get(d).getCodigo().startsWith("31901199"))
                        {
                            System.out.println("Pause");
                        }

                        // An amount that rounds to zero is written as the plain text 0 rather than
                        // as a formatted amount.
                        String valorVazio = "0";
                            writer.append('V');
                            writer.append(';');
                            writer.append(dadosDesp.get(d).getCod_instituicao());
                            writer.append(';');
                            writer.append(codPlan);
                            writer.append(';');
                            // Despesa codes get the prefix 3. in front of the masked code, while
                            // receita codes get 4.; Util.mascarar applies the mask.
                            writer.append("3." + Util.mascarar("##.##.##.##.##", dadosDesp.get(d).getCodigo()));
                            writer.append(';');
                            // Semicolons in the description are replaced by spaces so that they
                            // cannot split the row into extra fields.
                            writer.append(dadosDesp.get(d).getDescricao().replace(";", " "));
                            writer.append(';');
                            // Each amount gets 0.005 added before truncarValor keeps two places.
                            // For positive values this rounds to the nearest cent: 10.237 becomes
                            // 10.242 and is cut to 10.24, while 10.234 becomes 10.239 and is cut
                            // to 10.23.
                            if (Util.truncarValor(dadosDesp.get(d).getDotacao_atualizada() + 0.005, 2) == 0)
                            {
                                writer.append(valorVazio);
                            }
                            else
                            {
                                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDotacao_atualizada() + 0.005, 2)));
                            }
                            writer.append(';');
                            if (Util.truncarValor(dadosDesp.get(d).getDesp_empenhadas() + 0.005, 2) == 0)
                            {
                                writer.append(valorVazio);
                            }
                            else
                            {
                                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_empenhadas() + 0.005, 2)));
                            }
                            writer.append(';');
                            if (Util.truncarValor(dadosDesp.get(d).getDesp_liquidadas() + 0.005, 2) == 0)
                            {
                                writer.append(valorVazio);
                            }
                            else
                            {
                                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_liquidadas() + 0.005, 2)));
                            }
                            writer.append(';');
                            if (Util.truncarValor(dadosDesp.get(d).getDesp_pagas() + 0.005, 2) == 0)
                            {
                                writer.append(valorVazio);
                            }
                            else
                            {
                                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_pagas() + 0.005, 2)));
                            }
                            writer.append(';');
                            if (Util.truncarValor(dadosDesp.get(d).getDesp_orcadas() + 0.005, 2) == 0)
                            {
                                writer.append(valorVazio);
                            }
                            else
                            {
                                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_orcadas() + 0.005, 2)));
                            }

                            writer.append('\n');
                        // Remembers the bare code, so the next row gets a header only when its
                        // planilha differs.
                        cod_planilha_Old = codPlan;

                    }
                }
            }
           
            // Each sum is the amount credited minus the amount debited on the same plan accounts
            // up to month bim. Their total fills the first of the three RP rows.
            Double canceladoRPFundeb = CanceladoRPFundeb();
            Double canceladosRPRecursosProprios = CanceladoRPRecursosProprios();
            Double canceladoExercicio = canceladoRPFundeb + canceladosRPRecursosProprios;
            
            /** INCLUSÃO DA PARTE RELATIVA AO RP*/
            writer.append("T");
            writer.append(";");
            // This title and the column header below are written again before the superávit block,
            // so each block carries its own header.
            writer.append("Dados Gerais \\ Administração Consolidada \\ Informações Complementares");
            writer.append('\n');
            
            writer.append("T");
            writer.append(';');
            writer.append("Cod. Instituição");
            writer.append(';');
            writer.append("Cód. Planilha");
            writer.append(';');
            writer.append("Código");
            writer.append(';');
            writer.append("Descrição");
            writer.append(';');
            writer.append("Valor");
            writer.append('\n');
            
            // The three RP rows use instituição 1, planilha 663 and the codes 4.2, 4.2.1 and
            // 4.2.2. Row 4.2 carries the sum of the other two, so 800 and 350 give 1150.
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("4.2");
            writer.append(';');
            writer.append("Cancelado no exercício");
            writer.append(';');
            // Unlike despesa amounts, a zero here is passed through parseSqlToBrFloat instead of
            // being written as the plain text 0.
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(canceladoExercicio + 0.005, 2)));
            writer.append('\n');
            
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("4.2.1");
            writer.append(';');
            writer.append("FUNDEB (itens 35 e 45.2 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(canceladoRPFundeb + 0.005, 2)));
            writer.append('\n');
            
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("4.2.2");
            writer.append(';');
            writer.append("Recursos Próprios (itens 35 e 45.1 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(canceladosRPRecursosProprios + 0.005, 2)));
            writer.append('\n');
            
            // Superávit spending is summed separately for two fixed aplicação lists. The lists are
            // passed already quoted because they go straight into an SQL IN clause.
            double valorSupFinMag = DespesaSuperavitFinAnoAnt("'264', '266', '267', '271'");
            double valorSupFinOut = DespesaSuperavitFinAnoAnt("'265', '268', '269'");
            double valorTotalSupFin = valorSupFinMag + valorSupFinOut;
            
            /** 2° INCLUSÃO DA PARTE RELATIVA AO SUPERÁVIT FINANCEIRO*/
            writer.append("T");
            writer.append(";");
            writer.append("Dados Gerais \\ Administração Consolidada \\ Informações Complementares");
            writer.append('\n');
            
            writer.append("T");
            writer.append(';');
            writer.append("Cod. Instituição");
            writer.append(';');
            writer.append("Cód. Planilha");
            writer.append(';');
            writer.append("Código");
            writer.append(';');
            writer.append("Descrição");
            writer.append(';');
            writer.append("Valor");
            writer.append('\n');
            
            // Row 8 is the sum of the two lists. With 600 for the first list and 400 for the
            // second it shows 1000, while 8.1 and 8.2 show 600 and 400.
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("8");
            writer.append(';');
            writer.append("Despesas Custeadas com o Superávit Financeiro, do exercício Anterior, do Fundeb");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(valorTotalSupFin + 0.005, 2)));
            writer.append('\n');
            
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("8.1");
            writer.append(';');
            writer.append("Despesas Custeadas com o Superávit Financeiro, do exercício Anterior, do Fundeb - 60% (item 17.1/32 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(valorSupFinMag + 0.005, 2)));
            writer.append('\n');
            
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("8.2");
            writer.append(';');
            writer.append("Despesas Custeadas com o Superávit Financeiro, do exercício Anterior, do Fundeb - 40% (item 17.2/32 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(valorSupFinOut + 0.005, 2)));
            writer.append('\n');
            
            // The label changes before flush and close; exibirRelatorio disposes the dialog
            // afterwards.
            progress.getLabel().setText("Finalizando arquivo...");
            
            writer.flush();
            writer.close();
            
            // Both messages appear only after the writer closed without an IOException.
            Util.mensagemInformacao("Arquivo gerado com sucesso!");
            Util.mensagemAlerta("Certifique-se de conferir os valores gerados após a importação no sistema do Siope!");
        }catch(IOException e){
            // IOException is reported here and not rethrown, so exibirRelatorio treats the run as
            // finished and still shows the log.
            Util.mensagemErro("Falha ao gerar CSV - " + e);
        }
    }
    
    /**
     * Returns the amount credited to the four listed plan accounts minus the amount debited to
     * them in the diário. The sums cover this exercise, months up to bim, the run's órgãos, and
     * aplicações that start with 02 or 05 and have characters 3 to 5 in the list. For example,
     * 1000 credited and 200 debited give 800.
     */
    private Double CanceladoRPFundeb(){
        
        Double resultado = 0.0;
        
        // SQL substring(x, 3, 3) takes characters 3 to 5, counting from 1, and substring(x, 1, 2)
        // takes the first two. Repeated entries in an IN list do not change the result.
        String sql = "select sum(d.valor) as valor \n" +
                     "from CONTABIL_DIARIO d \n" +
                     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
                     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
                     "where d.ID_EXERCICIO = " + this.exercicio + "\n" +
                     "and d.MES <= " + this.bim + "\n" +
                     "and pc.ID_PLANO in ('631910000','631990000','632910000','632990000')" + "\n" +
                     "and substring(d.ID_APLICACAO , 3,3) in ('266', '268', '271', '273', '275', '260', '261', '262', '267', '269', '272', '274', '276', '261', '261', '260', '262', '263', '260', '262', '263', '264', '264', '265', '265', '277')" + "\n" +
                     "and substring (d.id_aplicacao , 1 , 2) in ('02', '05')" + "\n" +
                     "and d.ID_ORGAO in (" + this.orgao + ")";
        
        Vector qry = this.acesso.getVector(sql);
        
        // An aggregate query returns a single row, so lin[0] holds the sum. When no entry matches,
        // the database puts NULL there and Util.extrairDouble receives that value.
        if(!qry.isEmpty()){
            Object[] lin = (Object[])qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        }
        
        // Second query: the same filters, with the debit side pd matched instead of the credit
        // side. Its sum is subtracted from the first.
        sql = "select sum(d.valor) as valor \n" +
              "from CONTABIL_DIARIO d \n" +
              "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
              "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
              "where d.ID_EXERCICIO = " + this.exercicio + "\n" +
              "and d.MES <= " + this.bim + "\n" +
              "and pd.ID_PLANO in ('631910000','631990000','632910000','632990000')" + "\n" +
              "and substring(d.ID_APLICACAO , 3,3) in ('266', '268', '271', '273', '275', '260', '261', '262', '267', '269', '272', '274', '276', '261', '261', '260', '262', '263', '260', '262', '263', '264', '264', '265', '265', '277')" + "\n" +
              "and substring (d.id_aplicacao , 1 , 2) in ('02', '05')" + "\n" +
              "and d.ID_ORGAO in (" + this.orgao + ")";
        
        qry = this.acesso.getVector(sql);
        
        if(!qry.isEmpty()){
            Object[] lin = (Object[])qry.get(0);
            resultado = resultado - Util.extrairDouble(lin[0]);
        }
        
        return resultado;
    }
    
    /**
     * Same credited-minus-debited calculation as CanceladoRPFundeb, with a different aplicação
     * list and the first two characters limited to 01, 03, 04, 91, 93 or 94.
     */
    private Double CanceladoRPRecursosProprios(){
        
        Double resultado = 0.0;
        
        String sql = "select sum(d.valor) as valor \n" +
                     "from CONTABIL_DIARIO d \n" +
                     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
                     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
                     "where d.ID_EXERCICIO = " + this.exercicio + "\n" +
                     "and d.MES <= " + this.bim + "\n" +
                     "and pc.ID_PLANO in ('631910000','631990000','632910000','632990000')" + "\n" +
                     "and substring(d.ID_APLICACAO , 3,3) in ('213', '202', '205', '298', '295', '200', '221', '220','213', '202', '205', '298', '295','212', '201', '204', '211', '294', '297','210', '200')" + "\n" +
                     "and substring (d.id_aplicacao , 1 , 2) in ('01', '03', '04', '91', '93', '94')" + "\n" +
                     "and d.ID_ORGAO in (" + this.orgao + ")";
        
        Vector qry = this.acesso.getVector(sql);
        
        if(!qry.isEmpty()){
            Object[] lin = (Object[])qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        }
        
        // Debit side of the same filters; its sum is subtracted from the credit total.
        sql =   "select sum(d.valor) as valor \n" +
                "from CONTABIL_DIARIO d \n" +
                "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
                "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
                "where d.ID_EXERCICIO = " + this.exercicio + "\n" +
                "and d.MES <= " + this.bim + "\n" +
                "and pd.ID_PLANO in ('631910000','631990000','632910000','632990000')" + "\n" +
                "and substring(d.ID_APLICACAO , 3,3) in ('213', '202', '205', '298', '295', '200', '221', '220','213', '202', '205', '298', '295','212', '201', '204', '211', '294', '297','210', '200')" + "\n" +
                "and substring (d.id_aplicacao , 1 , 2) in ('01', '03', '04', '91', '93', '94')" + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")";
        
        qry = this.acesso.getVector(sql);
        
        if(!qry.isEmpty()){
            Object[] lin = (Object[])qry.get(0);
            resultado = resultado - Util.extrairDouble(lin[0]);
        }
        
        return resultado;
    }
    
    /**
     * Sums empenho values in months up to bim of this exercise, for fichas marked IS_SIOPE = 'S'
     * whose aplicação characters 3 to 5 are in the given list. aplicacao must be a ready-made SQL
     * list such as '264', '266'. The method returns 0 when the query yields no row.
     */
    private double DespesaSuperavitFinAnoAnt(String aplicacao){
        
        double out = 0;
        // The join uses exercise, órgão and ficha id together, so each empenho is matched only to
        // the ficha of its own órgão and year.
        String sql = "select sum(valor)\n" +
                     "from contabil_empenho ce\n" +
                     "inner join contabil_ficha_despesa cfd on cfd.id_exercicio=ce.id_exercicio \n" +
                     "  and cfd.id_orgao=ce.id_orgao and cfd.id_ficha=ce.id_ficha\n" +
                     "where month(ce.[data]) <= " + this.bim + "\n" +
                     "and ce.id_exercicio = " + this.exercicio + "\n" +
                     "and substring(cfd.id_aplicacao , 3,3) in (" + aplicacao + ")\n" +
                     "and ce.id_orgao in (" + this.orgao + ")\n" +
                     "and cfd.IS_SIOPE = 'S'";
        
        Vector qry = this.acesso.getVector(sql);
        
        if(!qry.isEmpty()){
            Object[] lin = (Object[])qry.get(0);
            out = Util.extrairDouble(lin[0]);
        }
        
        return out;
    }
    
    /**
     * Resets CALCULAR_ORCADA to 'N' for the report's exercise and órgãos, then sets it to 'S' only for the
     * lowest subelement (characters 7 and 8 of the code) within each 6-digit group in dadosDesp.
     * With codes 31901101, 31901105 and 31901199, only the one ending 01 is flagged. This lets
     * ajustarDotacoes give the full group dotação to a single row.
     */
    private boolean marcarCalcularOrcada(List<TabelaDespesas> dadosDesp){
        
        // Returned as true whenever the reset succeeded; failures in the later updates or in the
        // commit are only logged.
        boolean out = true;
        // All updates share this transaction and take effect only at the final commit. The early
        // return after a failed reset skips the commit.
        EddyConnection c = this.acesso.novaTransacao();
        List<String> despDotacao = new ArrayList();
        // despDotacaoGrupo records the 6-digit groups already handled, and despDotacao collects
        // the chosen 8-character code of each group.
        List<String> despDotacaoGrupo = new ArrayList();
        String despesaMenor = "";
        
        // This statement resets the flags of the report's exercise and órgãos; the later updates
        // are restricted to the same exercise and órgãos.
        String sql = "update contabil_despesa_siope \n" +
                     "set CALCULAR_ORCADA = 'N' \n" +
                     "where ID_EXERCICIO = " + this.exercicio + " \n" +
                     "and ID_ORGAO IN (" + this.orgao + ")";
        
        try{
            Statement s = c.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2018.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        
        // For each new 6-digit group, the inner loop scans the whole list for that group's lowest
        // subelement, so the work grows with the square of the row count. Every codigo must have
        // at least 8 characters, or substring throws.
        for(int d = 0; d < dadosDesp.size(); d++){
            
            String despGrupo = dadosDesp.get(d).getCodigo().substring(0, 6);
            String despesa = dadosDesp.get(d).getCodigo().substring(0, 8);
            
            // Because handled groups are skipped, each group adds exactly one code to despDotacao,
            // whatever the order of the rows.
            if(!despDotacaoGrupo.contains(despGrupo)){
                despesaMenor = despesa;
                despDotacaoGrupo.add(despGrupo);
                
                for(int d1 = 0; d1 < dadosDesp.size(); d1++){
                    
                    if(dadosDesp.get(d1).getCodigo().substring(0, 6).equals(despGrupo)){
                        
                        String despComparar = dadosDesp.get(d1).getCodigo().substring(0, 8);
                        
                        // Only characters 7 and 8 are compared, and when two codes tie the first
                        // one found stays. If 31901105 comes first and 31901101 later, the later
                        // code replaces it because 01 < 05.
                        if(Util.extrairInteiro(despComparar.substring(6, 8)) < Util.extrairInteiro(despesaMenor.substring(6, 8))){
                            despesaMenor = despComparar;
                        }
                    }
                }
                
                despDotacao.add(despesaMenor);
            }
        }
        
        for(String desp : despDotacao){
           
            // Matches on the first 8 characters, so every stored despesa whose code starts with
            // the chosen prefix is flagged. For 31901101 that includes both 3190110100 and
            // 3190110199.
            sql = "update contabil_despesa_siope \n" +
                  "set CALCULAR_ORCADA = 'S' \n" +
                  "where ID_EXERCICIO = " + this.exercicio + " \n" +
                  "and ID_ORGAO IN (" + this.orgao + ") \n" +
                  "and substring(ID_DESPESA_SIOPE,1,8) = " + Util.quotarStr(desp);
            
            // A failed flag update is logged, and the loop goes on with the next code.
            try {
                Statement s = c.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (SQLException ex) {
                Logger.getLogger(RptSiopeCSV_2018.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // getCalcularOrcada later reads the flags through acesso's own statements, after this
        // commit has run.
        try {
            c.commit();
        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2018.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return out;
    }
    
    /**
     * For each row whose exact code has CALCULAR_ORCADA = 'S', sets every other row in the same
     * 6-digit group and the same planilha code, prefix included, to a dotação equal to its own
     * empenhado amount. The flagged row gets the group dotação minus those amounts. With a group
     * dotação of 1000 and siblings at 300 and 150 empenhado, the siblings show 300 and 150 and the
     * flagged row shows 550. The result goes negative when the siblings' empenhos exceed the
     * dotação.
     */
    private void ajustarDotacoes(List<TabelaDespesas> dadosDesp) {
        
        FuncaoSiope fs = new FuncaoSiope(this.acesso);
        String aplicacoes_magisterio = fs.getAplicacaoFundebMagisterio();
        String aplicacoes_outros = fs.getAplicacaoFundebOutros();
        // The flags are refreshed first because getCalcularOrcada reads them back from the
        // database row by row.
        marcarCalcularOrcada(dadosDesp);
        
        for(int d = 0; d < dadosDesp.size(); d++){
            
            String codPlan = dadosDesp.get(d).getCod_planilha();
            String aplicacao = "";
            String tipo = "";
            
            // For M or O planilhas the dotação is limited to that side's aplicação list. Other
            // planilhas pass an empty string, which getDotacaoAtualizada treats as no aplicação
            // filter.
            if(codPlan.substring(0,1).equals("M")){
                aplicacao = aplicacoes_magisterio;
                tipo = codPlan.substring(0,1);
            }else if(codPlan.substring(0,1).equals("O")){
                aplicacao = aplicacoes_outros;
                tipo = codPlan.substring(0,1);
            }
            
            // Runs one query per row. The flag is stored per code, so a code present under several
            // planilhas is balanced once for each planilha against its siblings there.
            if(getCalcularOrcada(this.exercicio, this.orgao, dadosDesp.get(d).getCodigo())){
                double valorDotAtual = getDotacaoAtualizada(this.exercicio, this.orgao, dadosDesp.get(d).getCodigo(), codPlan, aplicacao);
                double valorEmp = 0.0;
                
                for(int d1 = 0; d1 < dadosDesp.size(); d1++){
                    
                    // Siblings must share the first 6 digits and the whole planilha code but
                    // differ in the full codigo, so the flagged row is never counted against
                    // itself.
                    if(dadosDesp.get(d).getCodigo().substring(0, 6).equals(dadosDesp.get(d1).getCodigo().substring(0, 6))
                           && !dadosDesp.get(d).getCodigo().equals(dadosDesp.get(d1).getCodigo())
                           && dadosDesp.get(d1).getCod_planilha().equals(codPlan)){
                        
                        boolean segue = true;
                        
                        if(!tipo.equals("")){
                            segue = tipo.equals(dadosDesp.get(d1).getCod_planilha().substring(0,1));
                        }
                        
                        if(segue){
                            valorEmp+= dadosDesp.get(d1).getDesp_empenhadas();
                            dadosDesp.get(d1).setDotacao_atualizada(dadosDesp.get(d1).getDesp_empenhadas());
                        }
                    }
                }
                
                dadosDesp.get(d).setDotacao_atualizada(valorDotAtual -= valorEmp);
            }
        }
    }
    
    /**
     * Returns the initial dotação of the fichas behind a 6-digit despesa group, for the subfunção
     * and subclassification of the planilha, plus the credits added to those fichas up to bim.
     * Fichas with 800 and 200 orçado and 150 in credits give 1150. A blank subfunção or
     * subclassification shows an error and returns 0. An SQLException is logged, and the sums
     * reached so far are returned.
     */
    private double getDotacaoAtualizada(int exercicio, String orgao, String despesaSIOPE,
                                    String codPlan, String aplicacao){
        
        double vl_dotacaoAtualizada = 0;
        double vl_dotacaoInicial = 0;
        double vl_adicionais = 0;
        String subFuncao = "";
        String subClassif = "";
        String sqlFicha = "";
        List<FichaOrgao> fichaOrglst = new ArrayList();
        
        // The M or O prefix is removed first, because the subfunção lookup uses the bare planilha
        // code.
        if(codPlan.substring(0,1).equals("M") || codPlan.substring(0,1).equals("O")){
            codPlan = codPlan.substring(1, codPlan.length());
        }
        
        try {
            
            FuncaoSiope fs = new FuncaoSiope(this.acesso);
            // Argument 1 gives the value compared with ID_SUBFUNCAO_SIOPE, and 2 gives the value
            // compared with ID_SUBCLA_SIOPE in the queries below.
            subFuncao = fs.getSubFuncaoClassif(codPlan, 1);
            subClassif = fs.getSubFuncaoClassif(codPlan, 2);
            
            // The error message appears once per failing row. Returning 0 leaves the flagged row
            // in ajustarDotacoes at minus its siblings' empenhos.
            if(subFuncao.trim().equals("") || subClassif.trim().equals("")){
                Util.mensagemErro("Falha ao calcular o valor da Dotação Atualizada. \n"
                                  + " Não encontrado a SubFunção o SubClassificação SIOPE com o Código da Planilha: " + codPlan);
                
                return 0;
            }

            // Grouping by órgão and ficha puts each ficha into fichaOrglst once, with its orçado
            // summed. The aplicação filter is added only when a list was given.
            sqlFicha = "select cfd.id_orgao, cfd.id_ficha, sum(cfd.vl_orcada) \n" +
                       "from contabil_ficha_despesa cfd \n" +
                       "inner join contabil_despesa cd on cd.id_regdespesa=cfd.id_regdespesa\n" +
                       "where cfd.id_exercicio = " + exercicio + " \n" +
                       "and cfd.id_orgao IN (" + orgao + ") \n" +
                       "and cfd.ID_SUBCLA_SIOPE = " + subClassif + " \n" +
                       "and cfd.ID_SUBFUNCAO_SIOPE = '" + subFuncao + "' \n" +
                       "and cfd.IS_SIOPE = 'S' \n" +
                       "and substring(cd.id_despesa, 1, 6) = '" + despesaSIOPE.substring(0, 6) + "' \n";
            
            // SUBSTRING ... FROM 3 FOR 3 selects characters 3 to 5 of the aplicação code, the same
            // part the other methods compare.
            if(!aplicacao.equals("")){
                sqlFicha+= "\nAND SUBSTRING(cfd.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacao + ")";
            }
            
            sqlFicha+= "group by cfd.id_orgao, cfd.id_ficha \n";
            
            ResultSet rs = this.acesso.createEddyStatement().executeQuery(sqlFicha, true);
            
            while(rs.next()){
                vl_dotacaoInicial+= rs.getDouble(3);
                FichaOrgao f = new FichaOrgao();
                f.setFicha(rs.getString(2));
                f.setOrgao(rs.getString(1));
                fichaOrglst.add(f);
            }
            
            String despesaExtra = "";
            // Finds a despesa whose SIOPE code falls in this group while its own first 6 digits
            // differ and have no CONTABIL_DESPESA_SIOPE row; that despesa's fichas are then
            // counted as part of the group. Unlike the other queries here, this one takes the year
            // from Global.exercicio.
            sqlFicha = "select distinct substring(cd.ID_DESPESA, 1, 6) as despesa \n" +
                       "from contabil_despesa cd \n" +
                       "left join CONTABIL_DESPESA_SIOPE s on s.ID_EXERCICIO=cd.id_exercicio \n" +
                       "  and  substring(s.ID_DESPESA_SIOPE from 1 for 6) = substring(cd.ID_DESPESA from 1 for 6)\n" +
                       "where cd.id_exercicio = " + Global.exercicio +" \n" +
                       "and substring(cd.ID_DESPESA_SIOPE from 1 for 6) = " + Util.quotarStr(despesaSIOPE.substring(0, 6)) + " \n" +
                       "and substring(cd.ID_DESPESA from 1 for 6) <> " + Util.quotarStr(despesaSIOPE.substring(0, 6)) + "\n" +
                       "and s.ID_DESPESA_SIOPE is null ";
            
             rs = this.acesso.createEddyStatement().executeQuery(sqlFicha, true);
             
             // Only the first code returned is used; any further matching codes add nothing.
             if(rs.next()){
                 despesaExtra = rs.getString(1);
             }
             
             // The extra code's fichas are filtered exactly like the group's own fichas and are
             // added to fichaOrglst, so their credits are counted as well.
             if(!despesaExtra.trim().equals("")){
                 sqlFicha = "select cfd.id_orgao, cfd.id_ficha, sum(cfd.vl_orcada) \n" +
                       "from contabil_ficha_despesa cfd \n" +
                       "inner join contabil_despesa cd on cd.id_regdespesa=cfd.id_regdespesa\n" +
                       "where cfd.id_exercicio = " + exercicio + " \n" +
                       "and cfd.id_orgao IN (" + orgao + ") \n" +
                       "and cfd.ID_SUBCLA_SIOPE = " + subClassif + " \n" +
                       "and cfd.ID_SUBFUNCAO_SIOPE = '" + subFuncao + "' \n" +
                       "and cfd.IS_SIOPE = 'S' \n" +
                       "and substring(cd.id_despesa, 1, 6) = " + Util.quotarStr(despesaExtra) + " \n";

                if(!aplicacao.equals("")){
                    sqlFicha+= "\nAND SUBSTRING(cfd.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacao + ")";
                }

                sqlFicha+= "group by cfd.id_orgao, cfd.id_ficha \n";

                rs = this.acesso.createEddyStatement().executeQuery(sqlFicha, true);

                while(rs.next()){
                    vl_dotacaoInicial+= rs.getDouble(3);
                    FichaOrgao f = new FichaOrgao();
                    f.setFicha(rs.getString(2));
                    f.setOrgao(rs.getString(1));
                    fichaOrglst.add(f);
                }
             }
            
             // Credits are summed ficha by ficha, one query each. The órgão is quoted and the
             // ficha id is inserted unquoted.
             for(FichaOrgao f : fichaOrglst){
                String condicao = "";
                
                // bim 2 selects months 1 to 2, and bim 4, 6, 8, 10 or 12 selects the months up to
                // bim. Any other value, such as 0 or 3, leaves condicao empty, so the credits of
                // the whole year are counted.
                switch (this.bim) {
                    case 2: condicao = " and extract(month from c.DATA) between 1 AND 2 \n"; break;
                    case 4: condicao = " and extract(month from c.DATA) <= 4 \n"; break;
                    case 6: condicao = " and extract(month from c.DATA) <= 6 \n"; break;
                    case 8: condicao = " and extract(month from c.DATA) <= 8 \n"; break;
                    case 10: condicao = " and extract(month from c.DATA) <= 10 \n"; break;
                    case 12: condicao = " and extract(month from c.DATA) <= 12 \n"; break;
                }
                
                sqlFicha = "select sum(c.valor)\n" +
                           "from CONTABIL_CREDITO c \n";
                
                // The ficha join is needed only to reach ID_APLICACAO for the aplicação filter.
                if(!aplicacao.equals("")){
                    sqlFicha+= "inner join contabil_ficha_despesa fd on fd.id_orgao=c.id_orgao and fd.id_exercicio=c.id_exercicio and fd.id_ficha=c.id_ficha \n";
                }

                sqlFicha+= "where c.id_exercicio = " + exercicio + " \n" +
                           "and c.id_orgao in (" + Util.quotarStr(f.getOrgao()) + ") \n" +
                           "and c.id_ficha in (" + f.getFicha() + ") \n";
                
                if(!aplicacao.equals("")){
                    sqlFicha+= "AND SUBSTRING(fd.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacao + ") \n";
                }
                
                sqlFicha+= condicao;

                rs = this.acesso.createEddyStatement().executeQuery(sqlFicha, true);

                if(rs.next()){
                    vl_adicionais+= rs.getDouble(1);
                }
            }

            rs.getStatement().close();

        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2018.class.getName()).log(Level.SEVERE, null, ex);
        }

        vl_dotacaoAtualizada = vl_dotacaoInicial + vl_adicionais;
        
        return vl_dotacaoAtualizada;
    }
    
    /**
     * Returns true only when the first matching row has CALCULAR_ORCADA exactly 'S'. No row, any
     * other value, or an SQLException, which is logged, gives false. despesaSIOPE is compared with
     * the full stored code, unlike the 8-character prefix used when the flag is set.
     */
    private boolean getCalcularOrcada(int exercicio, String orgao, String despesaSIOPE){
        
        boolean retorno = false;
        
        String sql = "select cds.CALCULAR_ORCADA \n" +
                     "from CONTABIL_DESPESA_SIOPE cds \n" +
                     "where cds.ID_EXERCICIO = " + exercicio + " \n" +
                     "and cds.ID_ORGAO IN (" + orgao + ") \n" +
                     "and cds.ID_DESPESA_SIOPE = '" + despesaSIOPE + "' \n";
        
        try {
            ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql, true);
            
            if(rs.next()){
                if(rs.getString(1).equals("S")){
                    retorno = true;
                }
            }
            
            rs.getStatement().close();
            
        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2018.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return retorno;
    }

    private double getCellValue(String key)
    {

        double valor = 0;

        return valor;
    }

    private FileWriter getTotal(FileWriter writer, String last_code) throws IOException{
        
        writer.append("T");
            writer.append(";");
            writer.append("");
            writer.append(";");
            writer.append(last_code);
            writer.append(";");
            writer.append("");
            writer.append(";");
            writer.append("DESPESA TOTAL (Inclui Inativos)");
            writer.append('\n');
            
            writer.append("T");
            writer.append(";");
            writer.append("");
            writer.append(";");
            writer.append(last_code);
            writer.append(";");
            writer.append("");
            writer.append(";");
            writer.append("DESPESA TOTAL (Exceto Inativos)");
            writer.append('\n');
            
        return writer;
    }

    /**
     * One receita value row of the CSV. It is an inner class, so each instance needs an enclosing
     * RptSiopeCSV_2018. Its three amounts are Double objects and are written without rounding.
     */
    public class TabelaReceita
    {

        private String cod_instituicao;
        private String cod_planilha;
        private String codigo;
        private String descricao;
        private Double prev_atualizada;
        private Double receita_realizadas;
        private Double receita_orcadas;

        public String getCod_instituicao()
        {
            return cod_instituicao;
        }

        public void setCod_instituicao(String cod_instituicao)
        {
            this.cod_instituicao = cod_instituicao;
        }

        public String getCod_planilha()
        {
            return cod_planilha;
        }

        public void setCod_planilha(String cod_planilha)
        {
            this.cod_planilha = cod_planilha;
        }

        public String getCodigo()
        {
            return codigo;
        }

        public void setCodigo(String codigo)
        {
            this.codigo = codigo;
        }

        public String getDescricao()
        {
            return descricao;
        }

        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }

        public Double getPrev_atualizada()
        {
            return prev_atualizada;
        }

        public void setPrev_atualizada(Double prev_atualizada)
        {
            this.prev_atualizada = prev_atualizada;
        }

        public Double getReceita_realizadas()
        {
            return receita_realizadas;
        }

        public void setReceita_realizadas(Double receita_realizadas)
        {
            this.receita_realizadas = receita_realizadas;
        }

        public Double getReceita_orcadas()
        {
            return receita_orcadas;
        }

        public void setReceita_orcadas(Double receita_orcadas)
        {
            this.receita_orcadas = receita_orcadas;
        }
    }

    /**
     * Copies the values into tab and writes one V row straight to writer, so it works only while
     * gerarCsv has the file open. Amounts go through parseSqlToBrFloat without the rounding and
     * zero handling used for despesa rows, and the code gets the prefix 4.
     */
    private void preencherTabelaReceita(String codigo, String nome, TabelaReceita tab, Double prevAtu, Double recReal, Double recOrc) throws IOException
    {
        tab.setCodigo(codigo);
        tab.setDescricao(nome);
        tab.setPrev_atualizada(prevAtu);
        tab.setReceita_realizadas(recReal);
        tab.setReceita_orcadas(recOrc);
        
        writer.append("V");
        writer.append(';');
        writer.append(tab.getCod_instituicao());
        writer.append(';');
        writer.append(tab.getCod_planilha());
        writer.append(';');
        writer.append("4." + Util.mascarar("##.##.##.##.##", tab.getCodigo()));
        writer.append(';');
        writer.append(tab.getDescricao());
        writer.append(';');
        writer.append(Util.parseSqlToBrFloat(tab.getPrev_atualizada()));
        writer.append(';');
        writer.append(Util.parseSqlToBrFloat(tab.getReceita_realizadas()));
        writer.append(';');
        writer.append(Util.parseSqlToBrFloat(tab.getReceita_orcadas()));
        writer.append('\n');

    }

    /**
     * One despesa value row. cod_planilha may carry an M or O prefix that gerarCsv strips,
     * idFuncao holds the SIOPE subfunção key, and comboSiope holds the subclassification.
     * ajustarDotacoes overwrites dotacao_atualizada before the row is written.
     */
    public static class TabelaDespesas
    {

        /**
         * Numeric form of the key under which getDadosDespesaNovo stores the row in
         * ClassificaNivelDesp.
         */
        private Long chave; // PRIMARY
        private String cod_instituicao;
        private String cod_planilha;
        private String codigo;
        private String descricao;
        private Double dotacao_atualizada;
        private Double desp_empenhadas;
        private Double desp_liquidadas;
        private Double desp_pagas;
        private Double desp_orcadas;
        private String idFuncao;
        /**
         * Subclassification key; gerarCsv passes it to getCabCodPlanilha to build the section
         * title.
         */
        private String comboSiope;
        /**
         * Set only by the static builders; the instance builders leave it false.
         */
        private boolean orcada;
        private String subfuncaoSiope;
        private boolean outros;
        private String recurso;
        
        public boolean isOutros()
        {
            return outros;
        }

        public void setOutros(boolean outros)
        {
            this.outros = outros;
        }

        public String getRecurso()
        {
            return recurso;
        }

        public void setRecurso(String recurso)
        {
            this.recurso = recurso;
        }
        public boolean isOrcada()
        {
            return orcada;
        }

        public void setIsOrcada(boolean orcada)
        {
            this.orcada = orcada;
        }

        public String getSubfuncaoSiope()
        {
            return subfuncaoSiope;
        }

        public void setSubfuncaoSiope(String subfuncaoSiope)
        {
            this.subfuncaoSiope = subfuncaoSiope;
        }
        public Long getChave()
        {
            return chave;
        }

        public void setChave(Long chave)
        {
            this.chave = chave;
        }
        public String getCod_instituicao()
        {
            return cod_instituicao;
        }

        public void setCod_instituicao(String cod_instituicao)
        {
            this.cod_instituicao = cod_instituicao;
        }

        public String getCod_planilha()
        {
            return cod_planilha;
        }

        public void setCod_planilha(String cod_planilha)
        {
            this.cod_planilha = cod_planilha;
        }

        public String getCodigo()
        {
            return codigo;
        }

        public void setCodigo(String codigo)
        {
            this.codigo = codigo;
        }

        public String getDescricao()
        {
            return descricao;
        }

        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }

        public Double getDotacao_atualizada()
        {
            return dotacao_atualizada;
        }

        public void setDotacao_atualizada(Double dotacao_atualizada)
        {
            this.dotacao_atualizada = dotacao_atualizada;
        }

        public Double getDesp_empenhadas()
        {
            return desp_empenhadas;
        }

        public void setDesp_empenhadas(Double desp_empenhadas)
        {
            this.desp_empenhadas = desp_empenhadas;
        }

        public Double getDesp_liquidadas()
        {
            return desp_liquidadas;
        }

        public void setDesp_liquidadas(Double desp_liquidadas)
        {
            this.desp_liquidadas = desp_liquidadas;
        }

        public Double getDesp_pagas()
        {
            return desp_pagas;
        }

        public void setDesp_pagas(Double desp_pagas)
        {
            this.desp_pagas = desp_pagas;
        }

        public Double getDesp_orcadas()
        {
            return desp_orcadas;
        }

        public void setDesp_orcadas(Double desp_orcadas)
        {
            this.desp_orcadas = desp_orcadas;
        }

        public String getIdFuncao()
        {
            return idFuncao;
        }

        public void setIdFuncao(String idFuncao)
        {
            this.idFuncao = idFuncao;
        }

        public String getComboSiope()
        {
            return comboSiope;
        }

        public void setComboSiope(String comboSiope)
        {
            this.comboSiope = comboSiope;
        }
        
    }
    
    /**
     * Builds a row with instituição 1 and the given values. comboSiope is set only for a non-null
     * subclassificacao. isOrcada, outros, subfuncaoSiope and recurso keep their defaults.
     */
    public TabelaDespesas preencherTabelaDespesas(String codigo, Double dotaAtual,
            Double despEmp, Double despLiq, Double despPag, String descricao, Double orcada, String idFuncao, Long chave, String subclassificacao,String codPlanilha) throws IOException
    {
        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1");
        tabDesp.setCod_planilha(codPlanilha);
        tabDesp.setChave(chave);
        tabDesp.setCodigo(codigo);
        tabDesp.setDescricao(descricao);
        tabDesp.setDotacao_atualizada(dotaAtual);
        tabDesp.setDesp_empenhadas(despEmp);
        tabDesp.setDesp_liquidadas(despLiq);
        tabDesp.setDesp_pagas(despPag);
        tabDesp.setDesp_orcadas(orcada);
        tabDesp.setIdFuncao(idFuncao);
        if (subclassificacao != null)
        {
            tabDesp.setComboSiope(subclassificacao);
        }

        return tabDesp;
    }

    /**
     * Static builder that also sets recurso, isOrcada, outros and subfuncaoSiope.
     */
    public static TabelaDespesas preencherTabelaDespesas(String codigo, Double dotaAtual,
            Double despEmp, Double despLiq, Double despPag, String descricao, Double orcada, String idFuncao, Long chave, String subclassificacao,String codPlanilha, boolean isOrcada, boolean outros, String subFuncaoSiope, String recurso) throws IOException
    {
        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1");
        tabDesp.setCod_planilha(codPlanilha);
        tabDesp.setChave(chave);
        tabDesp.setCodigo(codigo);
        tabDesp.setDescricao(descricao);
        tabDesp.setDotacao_atualizada(dotaAtual);
        tabDesp.setDesp_empenhadas(despEmp);
        tabDesp.setDesp_liquidadas(despLiq);
        tabDesp.setDesp_pagas(despPag);
        tabDesp.setDesp_orcadas(orcada);
        tabDesp.setIdFuncao(idFuncao);
        tabDesp.setRecurso(recurso);
        if (subclassificacao != null)
        {
            tabDesp.setComboSiope(subclassificacao);
        }
        tabDesp.setIsOrcada(isOrcada);
        tabDesp.setOutros(outros);
        tabDesp.setSubfuncaoSiope(subFuncaoSiope);

        return tabDesp;
    }
    
    /**
     * Static builder that sets isOrcada and subfuncaoSiope, leaving outros false and recurso null.
     */
    public static TabelaDespesas preencherTabelaDespesas(String codigo, Double dotaAtual,
            Double despEmp, Double despLiq, Double despPag, String descricao, Double orcada, String idFuncao, Long chave, String subclassificacao,String codPlanilha, boolean isOrcada, String subfuncaoSiope) throws IOException
    {
        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1");
        tabDesp.setCod_planilha(codPlanilha);
        tabDesp.setChave(chave);
        tabDesp.setCodigo(codigo);
        tabDesp.setDescricao(descricao);
        tabDesp.setDotacao_atualizada(dotaAtual);
        tabDesp.setDesp_empenhadas(despEmp);
        tabDesp.setDesp_liquidadas(despLiq);
        tabDesp.setDesp_pagas(despPag);
        tabDesp.setDesp_orcadas(orcada);
        tabDesp.setIdFuncao(idFuncao);
        tabDesp.setIsOrcada(isOrcada);
        tabDesp.setSubfuncaoSiope(subfuncaoSiope);
        if (subclassificacao != null)
        {
            tabDesp.setComboSiope(subclassificacao);
        }

        return tabDesp;
    }
    

    /**
     * Builder without a subclassification, so comboSiope stays null. It is used for the
     * zero-valued rows of subfunções outside 361 to 367.
     */
    public TabelaDespesas preencherTabelaDespesas(String codigo, Double dotaAtual,
            Double despEmp, Double despLiq, Double despPag, String descricao, 
            Double orcada, String idFuncao, Long chave, String codPlanilha) throws IOException
    {

        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1");
        tabDesp.setCod_planilha(codPlanilha);
        tabDesp.setChave(chave);
        tabDesp.setCodigo(codigo);
        tabDesp.setDescricao(descricao);
        tabDesp.setDotacao_atualizada(dotaAtual);
        tabDesp.setDesp_empenhadas(despEmp);
        tabDesp.setDesp_liquidadas(despLiq);
        tabDesp.setDesp_pagas(despPag);
        tabDesp.setDesp_orcadas(orcada);
        tabDesp.setIdFuncao(idFuncao);

        return tabDesp;
    }

    /**
     * Ficha id and órgão of one ficha found by getDotacaoAtualizada, kept as strings because they
     * are inserted into the credit query.
     */
    public class FichaOrgao{
        String ficha;
        String orgao;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }
    }
    
    /**
     * Holds the despesa rows keyed by chave. As a LinkedHashMap it returns them in insertion
     * order, which is the order gerarCsv writes them in.
     */
    public static class ClassificaNivelDesp
    {

        private LinkedHashMap<String, TabelaDespesas> hm = new LinkedHashMap();

        public LinkedHashMap<String, TabelaDespesas> getHm()
        {
            return hm;
        }

        /**
         * The argument must be a LinkedHashMap at runtime; a plain HashMap makes the cast throw
         * ClassCastException.
         */
        public void setHm(HashMap<String, TabelaDespesas> hm)
        {
            this.hm = (LinkedHashMap<String, TabelaDespesas>) hm;
        }
    }

    /**
     * Sets the output directory. Call it before exibirRelatorio; otherwise gerarCsv builds the
     * path from null, which string concatenation turns into the text null.
     */
    public void setCaminhoCsv(String caminhoCsv)
    {
        
        
        this.caminhoCsv = caminhoCsv;
    }
    
    /**
     * Builds one ReceitaSiope per SIOPE revenue code in nome_receita with the updated forecast,
     * the realized revenue and next year's forecast. All three are made non-negative. nome_receita
     * is filled here when the constructor used did not fill it.
     */
    public List getDadosReceita_2018()
    {
        // Raw list of Funcao.ReceitaSiope rows, one for each receita read without error.
        ArrayList dados = new ArrayList();
        // The same year as the field exercicio, since both come from dateFim.
        int exercicio = Util.getAno(this.dateFim);
        StringBuilder sb_receitas = null;
        StringBuilder sb_fichas = null;
        FuncaoSiope fs = new FuncaoSiope(this.acesso);
        double orc = 0;
        double orcAtual = 0;
        double atu = 0;
        double val = 0;
        String id_aplicacao = "";
        // periodo stays true only when bim is 0. It is passed to getExcessoSiope together with the
        // date bounds and bim.
        boolean periodo = true;
        String recurso = "";
        

        HashMap<String, Funcao.ReceitaSiope> mapaConta = new HashMap<>();

        if (this.bim > 0)
        {
            periodo = false;
        }

        // Needed after the first constructor, which leaves nome_receita null.
        if (nome_receita == null)
        {
            nome_receita = fs.preencherMapReceita(nome_receita, exercicio, this.orgao);
        }
        // Progress counts one step per receita.
        progress.setMaxProgress(nome_receita.size());
        progress.getLabel().setText("Preparando dados da Receita...");
        int x = 0;
        for (Map.Entry receita : nome_receita.entrySet())
        {
            x++;
            boolean redutor = false;
            Funcao.ReceitaSiope row = new Funcao.ReceitaSiope();
            String idReceita = receita.getKey().toString();
            String nomeReceita = receita.getValue().toString();

            if (idReceita.equals("1325020000") || idReceita.equals("1325019900"))
            {
                System.out.println("Pause");
            }
            row.setCodigo(idReceita);
            row.setNome(nomeReceita);

            // Fichas of every CONTABIL_RECEITA row mapped to this SIOPE code, limited to the run's
            // órgãos and exercise.
            String sql_fichas_receitas = "SELECT FR.*, R.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FR\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "WHERE FR.ID_REGRECEITA IN (\n" +
            "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA_SIOPE = " + Util.quotarStr(idReceita)+ ")\n" +  
            "AND FR.ID_ORGAO IN (" + this.orgao + ") \n" +
            "AND FR.ID_EXERCICIO = " + this.exercicio;
            
            try{
                
                ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql_fichas_receitas);
                
                // Both builders start empty for each receita and collect the quoted receita ids
                // and the ficha ids as comma lists, which are printed to the console.
                sb_receitas = new StringBuilder();
                sb_fichas = new StringBuilder();
                
                while(rs.next()){
                    
                    // Characters 3 to 5 and 1 to 2 of ID_APLICACAO are joined back as recurso
                    // followed by aplicação, which equals the first five characters, so 0212300
                    // gives 02123. With several fichas the last one read stays on the row. A code
                    // shorter than five characters throws, and the receita is logged and skipped.
                    id_aplicacao = rs.getString("ID_APLICACAO").substring(2, 5);
                    recurso = rs.getString("ID_APLICACAO").substring(0, 2);
                    row.setId_aplicacao(recurso + id_aplicacao);
                    
                    if(sb_receitas.length() == 0){
                        sb_receitas.append(Util.quotarStr(rs.getString("ID_RECEITA")));
                    }else{
                        sb_receitas.append(", ").append(Util.quotarStr(rs.getString("ID_RECEITA")));
                    }
                    
                    if(sb_fichas.length() == 0){
                        sb_fichas.append(rs.getInt("ID_FICHA"));
                    }else{
                        sb_fichas.append(", ").append(rs.getInt("ID_FICHA"));
                    }
                }
                
                System.out.println("Receitas = " + sb_receitas.toString());
                System.out.println("Fichas = " + sb_fichas.toString());
                
                // Updated forecast: the current-year orçado plus the excesso for the period. 1000
                // orçado and 120 excesso give atu = 1120.
                orcAtual = Util.extrairDouble(FuncaoSiope.getOrcadaReceitaSiope(acesso, idReceita, exercicio, orgao));
                
                atu = orcAtual + Util.extrairDouble(FuncaoSiope.getExcessoSiope(this.acesso, idReceita, this.exercicio, this.orgao, 
                            this.dateInicio, this.dateFim, periodo, this.bim));
                
                System.out.println("");
                
                // Realized revenue for the receita. The true flag, bim and the date bounds are
                // passed to FuncaoSiope.getReceitaSiope as given.
                val = Util.extrairDouble(FuncaoSiope.getReceitaSiope(this.acesso, idReceita, true, this.bim, this.dateInicio, dateFim, exercicio, orgao));
                
                // Next-year forecast, read with exercicio + 1.
                orc = Util.extrairDouble(FuncaoSiope.getPrevisaoSiope(this.acesso, idReceita, this.exercicio + 1, this.orgao));
                
                // All three amounts are made non-negative by flipping the sign, so -250.50 is
                // stored as 250.50.
                if (val < 0.0)
                {
                    val *= -1;
                }
                row.setVal(val);
                
                if (orc < 0.0)
                {
                    orc *= -1;
                }
                row.setOrc(orc);
                
                if (atu < 0.0)
                {
                    atu *= -1;
                }
                row.setAtu(atu);
                
                dados.add(row);
                
            }catch(Exception ex){
                // Any exception for one receita is printed and logged to stringLog; that receita
                // gets no row, and the loop continues with the next one.
                ex.printStackTrace();
                stringLog.append("Falha ao obter dados da receita " + idReceita + ": " + ex + "\n");
            }
            
            // Progress advances once per receita, failed ones included.
            progress.setProgress(x);
            
        }
       
        // Rows are reversed only when mapaConta has entries; otherwise they are sorted by
        // ReceitaSiope's natural ordering, which sets the order of the receita rows in the CSV.
        if (mapaConta != null && mapaConta.size() > 0)
        {
            Collections.reverse(dados);
        }
        else
        {
            Collections.sort(dados);
        }
        
        return dados;

    }
    
    /**
     * Builds expense rows for each SIOPE subfunction. Education functions 361 to 367 are broken
     * down per subclassification with real values. Functions below 242, and 306, are skipped.
     * Every other function gets zero-valued rows for all SIOPE expenses. Returns null if getMapa
     * is empty; an exception is passed on to the caller.
     */
    public List getDadosDespesaNovo() throws IOException, Exception
    {

        FuncaoSiope fs = new FuncaoSiope(this.acesso);

        String descricao = "";
        String idSubfuncao = null;
        String aplicacao = "";
        String elemento = null;
        String subelemento = null;
        String desdobramento = null;
        Double orcada = 0.0;
        Double orcadaProximo = 0.0;
        Double vlOrcadaProximo = 0.0;
        Double vlDotacaoAtualizada = 0.0;
        Double vlDespesaEmpenhada = 0.0;
        Double vlDespesaLiquidada = 0.0;
        Double vlDespesaPaga = 0.0;
        String condicao = "";
        String condicao_funcao = "";
        String condicao_classificacao = "";
        int id_funcao = 0;
        String chave = "";
        String chaveOutros = "";
        String codigo = null;
        String codCalc = "";
        ResultSet rs = null;
        List<TabelaDespesas> list = null;
        ClassificaNivelDesp cnd = new ClassificaNivelDesp();
        String recurso = "";
        String parentes = "";
        Double orcadaOutros = 0.0;
        Double orcadaProximoOutros = 0.0;
        Double vlOrcadaProximoOutros = 0.0;
        Double vlDotacaoAtualizadaOutros = 0.0;
        Double vlDespesaEmpenhadaOutros = 0.0;
        Double vlDespesaLiquidadaOutros = 0.0;
        Double vlDespesaPagaOutros = 0.0;
        // Aplicação lists that split FUN subfunções into magistério and outros amounts, read once
        // for the whole run.
        String aplicacoes_magisterio = fs.getAplicacaoFundebMagisterio();
        String aplicacoes_outros = fs.getAplicacaoFundebOutros();
        // List of codes checked for codes that have no mapped CONTABIL_DESPESA parents.
        List despesas_orcadas = fs.despesasCheckOrcada(this.exercicio, this.orgao);
        // contN5 numbers every row key, and contN5Outros takes the next number for the outros twin
        // of a row.
        Integer contN5 = 0;
        Integer contN5Outros = 0;
        
        progress.getLabel().setText("Preparando dados da Despesa...\nAguarde a finalização!");
        progress.setProgress(0);
        // The progress maximum is the product of the three map sizes; j is advanced at many points
        // below.
        int prog = fs.getMapa().size() * fs.getMapaDespesas().size() * fs.getClassificacaoSubfuncao().size();
        progress.setMaxProgress(prog);
        int j = 0;
        
        try
        {
            
            //Obtem Subfuncao
            for (Map.Entry subfuncaoSiope : fs.getMapa().entrySet())
            {
                j++;
                progress.setProgress(j);
                System.out.println("SUB = " + subfuncaoSiope.getKey());
                condicao = "AND FD.IS_SIOPE = 'S' ";
                idSubfuncao = subfuncaoSiope.getKey().toString();
                //obtemFuncaoSiope
                id_funcao = Util.extrairInteiro(subfuncaoSiope.getKey().toString().substring(0, 3));
                condicao_funcao = "AND FD.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(subfuncaoSiope.getKey()) + " ";
                //Se for funcao da educacao
                if (id_funcao >= 361 && id_funcao <= 367)
                {
                    if (subfuncaoSiope.getKey().equals("361FUN"))
                    {
                        System.out.println("Pause");
                    }
                    
                    //Classificacao da Subfuncao
                    for (Map.Entry subclassificacao : fs.getClassificacaoSubfuncao().entrySet())
                    {
                        j++;
                        progress.setProgress(j);
                        LinkedHashMap<String, String> lista_despesas_fundeb = new LinkedHashMap<>();
                        
                        // Subclassifications that fs.verificarClassificacao rejects for this
                        // subfunção are skipped without any rows.
                        if (!fs.verificarClassificacao(idSubfuncao, Util.extrairStr(subclassificacao.getKey())))
                        {
                            j++;
                            progress.setProgress(j);
                            continue;
                        }
                        
                        condicao_classificacao = "\nAND FD.ID_SUBCLA_SIOPE = " + Util.quotarStr(subclassificacao.getKey()) + " ";
                        
                        //Cod. Planilha da Classificacao
                        String codPlanilha = fs.getCabCodPlanilha(idSubfuncao, 2, subclassificacao.getKey().toString());
                        System.out.println("Função = " + id_funcao + "\n" + "Cod.Planilha = " + codPlanilha);
                        
                        if (codPlanilha.equals("") || codPlanilha.equals(null))
                        {
                            j++;
                            progress.setProgress(j);
                            continue;
                        }
                        
                        j++;
                        progress.setProgress(j);
                        
                        System.out.println("Classificação subfuncao : " + subclassificacao.getKey());
                        
                        // getDespesasSiope is queried again for every subclassification; each
                        // entry is one SIOPE despesa code with its description.
                        for (Map.Entry despesas : fs.getDespesasSiope(this.exercicio, this.orgao).entrySet())
                        {
                            j++;
                            progress.setProgress(j);
                            // Per-code values are reset here. orcadaOutros and orcadaProximoOutros
                            // are reset only for FUN codes starting with 31, just below.
                            orcada = 0.0;
                            orcadaProximo = 0.0;
                            vlDespesaEmpenhada = 0.0;
                            vlDespesaLiquidada = 0.0;
                            vlDespesaPaga = 0.0;
                            vlDotacaoAtualizadaOutros = 0.0;
                            vlOrcadaProximoOutros = 0.0;
                            vlDespesaEmpenhadaOutros = 0.0;
                            vlDespesaLiquidadaOutros = 0.0;
                            vlDespesaPagaOutros = 0.0;
                            codigo = Util.extrairStr(despesas.getKey());
                            // codigo needs at least 10 characters for the element, subelement and
                            // desdobramento cuts.
                            elemento = codigo.substring(0, 6);
                            subelemento = codigo.substring(6, 8);
                            desdobramento = codigo.substring(8, 10);
                            descricao = Util.extrairStr(despesas.getValue());
                            //Obtem o codigo tratado da despesa
                            int tamanhoDespesa = fs.getLengthDespesa(codigo);
                            // codCalc is the code cut to the length that fs.getLengthDespesa
                            // reports for it.
                            codCalc = codigo.substring(0, tamanhoDespesa);
                            //Chave
                            chave = codCalc + id_funcao + ++contN5;
                            
                            if(subfuncaoSiope.getKey().toString().contains("361FUN") && 
                               subclassificacao.getKey().toString().contains("361") && 
                               despesas.getKey().toString().startsWith("44905299")){
                                System.out.println("Pause");
                            }

                            //Chave - Outros
                            if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31")){
                                orcadaOutros = 0.0;
                                orcadaProximoOutros = 0.0;
                                contN5Outros = contN5 + 1;
                                chaveOutros = codCalc + id_funcao + contN5Outros;
                                contN5++;
                            }

                            // Parent ids of the accounting despesas mapped to this SIOPE code,
                            // joined as a comma list for the IN clause below.
                            String sqlRegDespesa = "SELECT DISTINCT ID_PARENTE FROM CONTABIL_DESPESA WHERE ID_DESPESA_SIOPE = " + Util.quotarStr(codigo) + " AND ID_EXERCICIO = " + this.exercicio;
                            rs = this.acesso.createEddyStatement().executeQuery(sqlRegDespesa, true);
                            parentes = "";

                            while (rs.next())
                            {
                                if (parentes.length() == 0)
                                {
                                    parentes = Util.extrairStr(rs.getInt("ID_PARENTE"));
                                }
                                else
                                {
                                    parentes = parentes + ", " + Util.extrairStr(rs.getInt("ID_PARENTE"));
                                }
                            }

                            // A code without parents falls to the despesas_orcadas branch. A code
                            // with parents gets rows only if at least one ficha matches.
                            if (parentes.length() > 0)
                            {   
                                String sqlFicha = "";
                                String condicao_fichas_magisterio = "";
                                String condicao_fichas_outros = "";
                                
                                //Se for 3.1
                                if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31"))
                                {
                                    lista_despesas_fundeb.put(despesas.getKey().toString(), despesas.getValue().toString());
                                }
                                
                                // Orçado per ficha and aplicação for the matching parents. ORDER
                                // BY 2 sorts by ficha id, and only the first row is read.
                                sqlFicha = "SELECT SUM(VL_ORCADA), ID_FICHA, ID_APLICACAO AS ID_APLICACAO FROM CONTABIL_FICHA_DESPESA FD\n" +
                                       "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                                       "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
                                       "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n" +
                                       "WHERE FD.ID_EXERCICIO = " + this.exercicio + "\n" +
                                       "AND FD.ID_ORGAO IN (" + this.orgao + ")\n\n" +
                                       "AND FD.ID_REGDESPESA IN (" + parentes + ")\n" +
                                       condicao + condicao_funcao + condicao_classificacao + "\nGROUP BY ID_FICHA, ID_APLICACAO\nORDER BY 2";
                                
                                //Obtem fichas orcadas
                            
                                StringBuilder sb_fichas = new StringBuilder();
                                StringBuilder sb_despesas = new StringBuilder();
                                
                                // For magistério/outros codes, the ficha list of each side is
                                // fetched; those lists later split empenhado, liquidado and pago
                                // between the two rows.
                                if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31")){
                                    condicao_fichas_magisterio = fs.getFichasFundebMagisterio(aplicacoes_magisterio, this.orgao, this.exercicio, condicao + condicao_funcao + condicao_classificacao);
                                    condicao_fichas_outros = fs.getFichasFundebOutros(aplicacoes_outros, this.orgao, this.exercicio, condicao + condicao_funcao + condicao_classificacao);
                                }else{
                                    System.out.println(subfuncaoSiope.getKey().toString() + subclassificacao.getKey().toString());

                                    if(subfuncaoSiope.getKey().toString().startsWith("361FUN") && subclassificacao.getKey().toString().startsWith("361")){
                                        System.out.println("Pause");
                                    }
                                    
                                    if(parentes.length() == 0){
                                        System.out.println("Pause");
                                    }
                                    
                                    sb_fichas.append(fs.getFichas(this.orgao, this.exercicio, condicao + condicao_funcao + condicao_classificacao, parentes));
                                }
  
                                System.out.println("Pause" + sqlFicha);
                                rs = this.acesso.createEddyStatement().executeQuery(sqlFicha, true);

                                if (rs.next())
                                {
                                    // aplicacao takes the first two characters and recurso the
                                    // next three.
                                    aplicacao = rs.getString("ID_APLICACAO").substring(0, 2);
                                    recurso = rs.getString("ID_APLICACAO").substring(2, 5);
                                    
                                    // Orçado and next-year values are computed only when
                                    // fs.calcularOrcada accepts the code; otherwise they stay at 0
                                    // for this code.
                                    if (fs.calcularOrcada(codigo, this.exercicio, this.orgao))
                                    {
                                        //Obtem despesas SIOPE
                                        if(tamanhoDespesa < 6){
                                            codCalc = codigo.substring(0, tamanhoDespesa);
                                        }else{
                                            codCalc = elemento;
                                        }
                                        sb_despesas.append(fs.getDespesas(codCalc));
                                        
                                        if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31")){
                                            System.out.println("Aplicações = " + aplicacoes_magisterio);
                                            System.out.println("Aplicações = " + codCalc);
                                            //Previsao atualizada 3.1
                                            orcada = fs.getPrevisao(condicao_funcao + condicao_classificacao, this.exercicio, codCalc, this.orgao, aplicacoes_magisterio);
                                            orcada = orcada + fs.getCredito(condicao_funcao + condicao_classificacao, codCalc, orgao, this.exercicio, false, this.bim, this.dataInicio, this.dataFim, aplicacoes_magisterio);
                                            orcadaProximo = fs.getPrevisao(condicao_funcao + condicao_classificacao, this.exercicio + 1, codCalc, this.orgao, aplicacoes_magisterio);
                                            
                                            //Outros
                                            orcadaOutros = fs.getPrevisao(condicao_funcao + condicao_classificacao, this.exercicio, codCalc, this.orgao, aplicacoes_outros);
                                            orcadaOutros = orcadaOutros + fs.getCredito(condicao_funcao + condicao_classificacao, codCalc, orgao, this.exercicio, false, this.bim, this.dataInicio, this.dataFim, aplicacoes_outros);
                                            orcadaProximoOutros = fs.getPrevisao(condicao_funcao + condicao_classificacao, this.exercicio + 1, codCalc, this.orgao, aplicacoes_outros);
                                        }else{
                                            // If the text from fs.getDespesas is longer than six
                                            // characters, it is passed as a list to the Despesas
                                            // variants; otherwise the totals use codCalc.
                                            if (sb_despesas.length() > 6)
                                            {
                                                orcada = fs.getPrevisaoDespesas(condicao_funcao + condicao_classificacao, this.exercicio, sb_despesas.toString(), this.orgao);
                                                orcada = orcada + fs.getCredito(condicao_funcao + condicao_classificacao, sb_despesas.toString(), orgao, this.exercicio, false, this.bim, this.dataInicio, this.dataFim);
                                                orcadaProximo = fs.getPrevisaoDespesas(condicao_funcao + condicao_classificacao, this.exercicio + 1, sb_despesas.toString(), this.orgao);
                                            }
                                            else
                                            {
                                                orcada = fs.getPrevisao(condicao_funcao + condicao_classificacao, this.exercicio, codCalc, this.orgao);
                                                orcada = orcada + fs.getCredito(condicao_funcao + condicao_classificacao, codCalc, orgao, this.exercicio, false, this.bim, this.dataInicio, this.dataFim);
                                                orcadaProximo = fs.getPrevisao(condicao_funcao + condicao_classificacao, this.exercicio + 1, codCalc, this.orgao);
                                            }
                                        }
                                    }
                                    
                                    // codCalc and sb_despesas are reset before they are reused for
                                    // the desdobramento list.
                                    codCalc = codigo.substring(0, tamanhoDespesa);
                                    sb_despesas = new StringBuilder();
                                    // Level-6 despesas mapped to this SIOPE code; their quoted ids
                                    // restrict the empenhado, liquidado and pago sums.
                                    String sql = "SELECT DISTINCT DE.ID_DESPESA, DE.ID_REGDESPESA, DE.NIVEL, DE.ID_DESPESA_SIOPE\n" +
                                            "FROM CONTABIL_DESPESA DE \n" +
                                            "INNER JOIN CONTABIL_DESPESA_SIOPE DS ON DS.ID_DESPESA_SIOPE = DE.ID_DESPESA_SIOPE\n" +
                                            "AND DS.ID_EXERCICIO = DE.ID_EXERCICIO\n" +
                                            "WHERE DS.ID_EXERCICIO = " + this.exercicio + "\n" +
                                            "AND DS.ID_ORGAO IN (" + this.orgao + ")\n" +
                                            "AND DE.NIVEL = 6\n" +
                                            "AND DE.ID_DESPESA_SIOPE = " + Util.quotarStr(codigo);
                                    
                                    rs = this.acesso.createEddyStatement().executeQuery(sql, true);
                                    
                                    while(rs.next()){
                                        if(sb_despesas.length() == 0){
                                            sb_despesas.append(Util.quotarStr(rs.getString("ID_DESPESA")));
                                        }else{
                                            sb_despesas.append(", ").append(Util.quotarStr(rs.getString("ID_DESPESA")));
                                        }
                                    }
                                    
                                    System.out.println(sb_despesas);
                                    
                                    String condicao_desd = "";
                                    
                                    if(sb_despesas.length() > 0){
                                        condicao_desd = "\nAND D.ID_DESPESA IN (" + sb_despesas.toString() + ")";
                                    }
                                    //Verifica os valores de cada despesa
                                    vlDotacaoAtualizada = orcada;
                                    vlOrcadaProximo = orcadaProximo;
                                    
                                    // With no level-6 despesas the three values stay 0, because
                                    // they were reset for this code.
                                    if(sb_despesas.length() > 0){
                                        vlDespesaEmpenhada = fs.getEmpenhadaByDesdobramento(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim);
                                        vlDespesaLiquidada = fs.getLiquidadaByDesdobramento(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim);
                                        // idRegPLano is passed to the payment sum; it is 0 unless
                                        // getRegPlano found the account.
                                        vlDespesaPaga = fs.getPagamentoByDesdobramento(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, idRegPLano);
                                    }
                                    
                                    if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31")){
                                        //Verifica os valores de cada despesa
                                        vlDotacaoAtualizada = orcada;
                                        vlOrcadaProximo = orcadaProximo;
                                        
                                        // The magistério and outros amounts are filtered by their
                                        // own fichas. If a ficha list is empty, that side keeps
                                        // the values already set for this row.
                                        if(sb_despesas.length() > 0 && condicao_fichas_magisterio.length() != 0){
                                            vlDespesaEmpenhada = fs.getEmpenhadaByFicha(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, condicao_fichas_magisterio);
                                            vlDespesaLiquidada = fs.getLiquidadaByFicha(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, condicao_fichas_magisterio);
                                            vlDespesaPaga = fs.getPagamentoByFicha(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, condicao_fichas_magisterio, idRegPLano);
                                            System.out.println("Pause");
                                        }
                        
                                        //Verifica os valores de cada despesa
                                        vlDotacaoAtualizadaOutros = orcadaOutros;
                                        vlOrcadaProximoOutros = orcadaProximoOutros;
                                        
                                        if(sb_despesas.length() > 0 && condicao_fichas_outros.length() != 0){
                                            vlDespesaEmpenhadaOutros = fs.getEmpenhadaByFicha(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, condicao_fichas_outros);
                                            vlDespesaLiquidadaOutros = fs.getLiquidadaByFicha(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, condicao_fichas_outros);
                                            vlDespesaPagaOutros = fs.getPagamentoByFicha(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, this.bim, dataInicio, dataFim, condicao_fichas_outros, idRegPLano);
                                        }
                                    }
                                    
                                    if (codPlanilha.equals("")){
                                        j++;
                                        progress.setProgress(j);
                                        continue;   
                                    }
       
                                    // The main row of a magistério/outros pair gets the prefix M
                                    // and its twin gets O. This lets ajustarDotacoes tell the two
                                    // apart, while gerarCsv prints both under the bare code.
                                    boolean possuiMagist = subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31");
                                    String magist = "";
    
                                    if (possuiMagist) {
                                        magist = "M";
                                    } 
                                    
                                    TabelaDespesas tabDespN5 = new TabelaDespesas();
                                    tabDespN5 = preencherTabelaDespesas( Util.extrairStr(despesas.getKey()),
                                    vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga,
                                    descricao, vlOrcadaProximo, idSubfuncao, Long.valueOf(chave), subclassificacao.getKey().toString(), 
                                    magist + codPlanilha);
                            
                                    // Rows are stored in creation order, which is the order
                                    // gerarCsv writes them in.
                                    cnd.hm.put(chave, tabDespN5);
                                    
                                    if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31"))
                                    {
                                        TabelaDespesas tabDespN5Outros = new TabelaDespesas();
                                        tabDespN5Outros = preencherTabelaDespesas( Util.extrairStr(despesas.getKey()),
                                                vlDotacaoAtualizadaOutros, vlDespesaEmpenhadaOutros, vlDespesaLiquidadaOutros, vlDespesaPagaOutros,
                                                descricao, vlOrcadaProximoOutros, idSubfuncao, Long.valueOf(chaveOutros), subclassificacao.getKey().toString(), 
                                                "O" + codPlanilha);

                                        cnd.hm.put(chaveOutros, tabDespN5Outros);
                                    }
                                    j++;
                                    progress.setProgress(j);
                                }
                                else
                                {
                                    j++;
                                    progress.setProgress(j);
                                }
                            }
                            else if (despesas_orcadas.contains(codigo))
                            {
                                vlDotacaoAtualizada = orcada;
                                vlOrcadaProximo = orcadaProximo;

                                if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31"))
                                {
                                    //Verifica os valores de cada despesa
                                    vlDotacaoAtualizada = orcada;
                                    vlOrcadaProximo = orcadaProximo;

                                    vlDotacaoAtualizadaOutros = orcadaOutros;
                                    vlOrcadaProximoOutros = orcadaProximoOutros;
                                }

                                if (codPlanilha.equals("")){
                                    j++;
                                    progress.setProgress(j);
                                    continue;
                                }
                                
                                // In this branch a row is added only when some dotação or
                                // next-year value is positive.
                                if(vlDotacaoAtualizada > 0.0 || vlOrcadaProximo > 0.0 || vlDotacaoAtualizadaOutros > 0.0 || vlOrcadaProximoOutros > 0.0){   
                                    boolean possuiMagist = subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31");
                                    String magist = "";

                                    if (possuiMagist) {
                                        magist = "M";
                                    } 
                                    
                                    TabelaDespesas tabDespN5 = new TabelaDespesas();
                                    tabDespN5 = preencherTabelaDespesas( Util.extrairStr(despesas.getKey()),
                                    vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga,
                                    descricao, vlOrcadaProximo, idSubfuncao, Long.valueOf(chave), subclassificacao.getKey().toString(), 
                                    magist + codPlanilha);
                                
                                    cnd.hm.put(chave, tabDespN5);

                                    if(subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31"))
                                    {
                                        TabelaDespesas tabDespN5Outros = new TabelaDespesas();
                                        tabDespN5Outros = preencherTabelaDespesas( Util.extrairStr(despesas.getKey()),
                                                vlDotacaoAtualizadaOutros, vlDespesaEmpenhadaOutros, vlDespesaLiquidadaOutros, vlDespesaPagaOutros,
                                                descricao, vlOrcadaProximoOutros, idSubfuncao, Long.valueOf(chaveOutros), subclassificacao.getKey().toString(), 
                                                "O" + codPlanilha);

                                        cnd.hm.put(chaveOutros, tabDespN5Outros);
                                    }
                                }
                                j++;
                                progress.setProgress(j);
                            }
                            else
                            {
                                j++;
                                progress.setProgress(j);
                            }
                        }
                        j++;
                        progress.setProgress(j);
                    }
                    j++;
                    progress.setProgress(j);
                }
                else if (id_funcao < 242 || id_funcao == 306)
                {
                    j++;
                    progress.setProgress(j);
                    continue;
                }
                else
                {
                    
                    // Every SIOPE despesa gets a zero-valued row under this subfunção's planilha;
                    // no values are queried.
                    for (Map.Entry despesas : fs.getDespesasSiope(this.exercicio, this.orgao).entrySet())
                    {
                        j++;
                        progress.setProgress(j);
                        codigo = Util.extrairStr(despesas.getKey());
                        System.out.println("Codigo Despesa = " + codigo);
                        descricao = Util.extrairStr(despesas.getValue());
                        int tamanhoDespesa = fs.getLengthDespesa(codigo);
                        codCalc = codigo.substring(0, tamanhoDespesa);
                        chave = codCalc + id_funcao + ++contN5;

                        TabelaDespesas tabDespN5 = new TabelaDespesas();

                        // The planilha code depends only on the subfunção and is looked up with an
                        // empty subclassification.
                        String codPlanilha = fs.getCabCodPlanilha(idSubfuncao, 2, "");
                        System.out.println("Função = " + id_funcao + "\nCod. Planilha = " + codPlanilha);
                        
                        if (codPlanilha.equals("") || codPlanilha.equals(null)){
                            j++;
                            progress.setProgress(j);
                            continue;
                        }
                        // The stored planilha is the result of a second getCabCodPlanilha call
                        // that takes the first result as its third argument.
                        tabDespN5 = preencherTabelaDespesas(Util.extrairStr(despesas.getKey()), 0.0, 0.0, 0.0, 0.0, descricao, 0.0, idSubfuncao, Long.valueOf(chave), fs.getCabCodPlanilha(idSubfuncao, 2, codPlanilha));
                            
                        cnd.hm.put(chave, tabDespN5);

                    }
                }
                // The list is rebuilt from cnd.hm after each processed subfunção, so the last
                // rebuild holds all rows. It stays null when getMapa is empty or every subfunção
                // is skipped.
                list = new ArrayList(cnd.hm.values());
                System.out.println("Tamanho Lista: " + list.size());
            }

        }
        catch (Exception ex)
        {
            // The exception is printed and rethrown. gerarCsv does not catch it, so it reaches
            // exibirRelatorio.
            ex.printStackTrace();
            throw ex;
        }
        return list;
    }
    
    /**
     * Looks up ID_REGPLANO of the plan account 622130400 at level 6 for Global.exercicio and
     * stores it in idRegPLano. With no matching row the field keeps its value, errors are only
     * printed, and the connection from novaTransacao is closed in finally.
     */
    public void getRegPlano(){
        String sql = "SELECT ID_REGPLANO\n" +
        "FROM CONTABIL_PLANO_CONTA\n" +
        "WHERE ID_PLANO = '622130400'\n" +
        "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
        "AND NIVEL = 6";
        
        Connection c = this.acesso.novaTransacao();
        
        // try-with-resources closes the ResultSet, and closing the connection in finally releases
        // the statement as well.
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            if (rs.next())
            {
                this.idRegPLano = rs.getInt(1);
            }
        }catch (SQLException ex)
        {
            System.out.println("Falha ao obter id_regplano da conta de pagamento!");
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                c.close();
            }
            catch (SQLException ex)
            {
                System.out.println("Erro ao finalizar transação!");
                ex.printStackTrace();
            }
        }
    }
}
