/*
 * Produces the SIOPS revenue forecast export. The output is a UTF-8 text file with one
 * semicolon-separated line per aggregated revenue code or block, holding forecast, realized
 * revenue, deductions and derived totals for the current organ and year up to month bim2. The
 * constructor shows a progress dialog and fills three lookup tables. exportar names the file
 * through imprime, runs one year-dependent main query, converts each row's revenue code through
 * the tables, gathers per-ficha or per-prefix sums from the helper queries, and merges them into
 * PrevisaoReceitas entries before printing them. Every query reads Global.exercicio and
 * Global.Orgao.id, so both must be set before exportar runs.
 */
package txt.siops;

import syriria.ExportarSiopsAbstrato;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * Concrete export that supplies the file name (imprime), the writing step (exportar) and the
 * period flag (usarBimetre) to ExportarSiopsAbstrato. The lookup maps are built once in the
 * constructor and only read afterwards. previsaoReceitasList is cleared and refilled on each
 * exportar call, while semClassificacaoSiops only grows. The progress dialog created in the
 * constructor is disposed at the end of exportar, whether it succeeds or throws.
 */
public class ExportarPrevisaoReceitaOrcamentaria extends ExportarSiopsAbstrato {

    /**
     * Data source behind every query in this class. newQuery is used where a result set is walked;
     * getMatrizPura is used where only the first row's first column is read.
     */
    private Acesso acesso;
    /**
     * Progress dialog made visible in the constructor. exportar sets its maximum to the main
     * query's row count, advances it for each skipped row and each written line, and disposes it
     * in its finally block. setProgress can replace it before exportar runs.
     */
    private DlgProgresso progress;
    /**
     * Output directory; imprime joins it to the file name with a literal '/'.
     */
    private String caminho;
    private int bim1;
    /**
     * Last month included in the sums. The excess, realized revenue and deduction queries keep
     * entries whose month lies between 1 and bim2, and getSomaRedutor receives it as its month
     * limit. It also supplies the leading digits of the number in the file name.
     */
    private int bim2;
    Map<String, String> blocos = new HashMap<String, String>();
    /**
     * Lookup from an eight-digit revenue code to an eight-digit replacement, consulted only when
     * Global.exercicio is 2018. exportar appends '00' to the result to form a ten-character key.
     */
    private HashMap<String, String> mapDepara_1817;
    /**
     * Same shape as mapDepara_1817, but consulted only when Global.exercicio is after 2018. There
     * its result may be replaced again through mapDepara_Siops.
     */
    private HashMap<String, String> mapDepara_1917;
    /**
     * Lookup from one ten-character code to another, applied once to the converted code in years
     * after 2018. Its values are not looked up again, so no chains form.
     */
    private HashMap<String, String> mapDepara_Siops;
    /**
     * Accumulator with one PrevisaoReceitas per distinct id (block id or converted revenue code),
     * kept in order of first appearance. That order is also the order of the output lines.
     * exportar clears it first, so each run starts empty.
     */
    private ArrayList<PrevisaoReceitas> previsaoReceitasList;
    /**
     * Messages for rows that pass the unclassified-row test in exportar. exportar only appends to
     * this list, so entries from earlier runs on this instance stay unless the list is replaced
     * through the setter.
     */
    private List<String> semClassificacaoSiops = new ArrayList<>();
    /**
     * File last named by imprime; until imprime runs it holds a File built from an empty path.
     */
    private File file = new File("");

    /**
     * Stores the period and destination, shows the progress dialog and fills the three lookup
     * tables, so the instance is ready for exportar once this returns. parent is cast to Dialog,
     * so any other kind of Component throws ClassCastException before the dialog or the tables
     * exist.
     */
    public ExportarPrevisaoReceitaOrcamentaria(JTextArea txtLog, Acesso acesso, String caminho, Component parent, int bim1, int bim2) {
        previsaoReceitasList = new ArrayList<PrevisaoReceitas>();
        this.acesso = acesso;
        this.caminho = caminho;
        this.bim1 = bim1;
        this.bim2 = bim2;
        progress = new DlgProgresso((Dialog) parent);
        progress.getLabel().setText("Exportando arquivo da Previsão de Receita orçamentaria - SIOPS... ");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces a paint right away on this thread, so the label is drawn before the constructor
        // spends time filling the lookup tables.
        progress.update(progress.getGraphics());
        // All three tables must exist before exportar runs, since from 2018 on exportar reads them
        // without null checks.
        mapDeParaReceitaNivel6_1817();
        mapDeParaReceitaNivel6_1917();
        mapDeParaReceita_Siops();
    }

    @Override
    public File imprime() {
        // The name is a fixed prefix, then bim2 and Global.exercicio run together with no
        // separator, then '_', then Util.hoje() with every '/' removed, then '.IMPT'. For bim2 4
        // and exercicio 2020 the middle reads '42020_', followed by the slash-free text of today.
        // Because the name holds today's text, two runs on the same day with the same period
        // produce the same path.
        String nomeArq = "EXP_1_PrevisaoReceitaOrcamentaria_" + bim2 + Global.exercicio + "_" + Util.hoje().replace("/", "") + ".IMPT";
        // The path is caminho, '/', and the name. The directory must already exist, otherwise
        // FileOutputStream cannot open the file and throws FileNotFoundException.
        File file = new File(caminho + "/" + nomeArq);
        // Kept so that getFile returns the path after exportar. Each call builds a new File, so a
        // later call to imprime picks up the day current at that moment.
        this.file = file;
        return file;
    }

    @Override
    public void exportar() throws Exception {
        // Single counter used both for progress and for the '#L' number of each printed line.
        // Skipped rows also advance it, so the first printed line is numbered one more than the
        // count of skipped rows: with three skipped rows, the first line ends in '#L4'.
        int linha = 1;
        try {

            // Clearing here lets the same instance run exportar more than once without carrying
            // sums over from the previous run.
            previsaoReceitasList.clear();
            blocos.clear();
            // The file is opened in overwrite mode. Running the export twice on the same day, with
            // the same bim2 and year, replaces the earlier file.
            FileOutputStream fos = new FileOutputStream(imprime(), false);
            // UTF-8 is set explicitly, so the accented labels are written the same way whatever
            // the platform's default charset is.
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            // Key table for the third field of each line. It is looked up with the block id when a
            // row has both a SIOPS id and a block, otherwise with the converted ten-character
            // revenue code. A lookup that finds no value skips the row.
            Map map = MapSiops.getMapPrevReceita();

            String sql;

            // The query shape depends on the fiscal year. In 2018 rows are selected by parent
            // revenue, fiscal record (ficha), SIOPS id and application code, and the block column
            // is left empty. After 2018 a per-ficha block is added. Before 2018 rows are grouped per
            // revenue, SIOPS id, ficha and application code, and the block column is left empty.
            if (Global.exercicio == 2018) {
                // With ID_BLOCO fixed to an empty constant, every row of this query takes the
                // revenue path when its key is chosen.
                sql = "SELECT distinct S.ID_RECEITA as idReceita, fs.id_siops, fh.id_ficha, fh.id_aplicacao, '' AS ID_BLOCO\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "left join contabil_ficha_receita_siops fs on fs.id_ficha_receita = fh.id_ficha and fs.id_orgao = fh.id_orgao and fs.id_exercicio = fh.id_exercicio\n"
                    + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "ORDER BY S.ID_RECEITA, fs.id_siops, fh.id_ficha, fh.id_aplicacao";
            } else if (Global.exercicio > 2018) {

                // Subquery listing the fichas of this organ and year whose revenue has a parent
                // record; it is pasted into the block subquery as an IN list.
                String sqlIdFichas = "SELECT DISTINCT fhr.ID_FICHA "
                        + "FROM CONTABIL_FICHA_RECEITA fhr "
                        + "INNER JOIN CONTABIL_RECEITA d ON d.ID_REGRECEITA = fhr.ID_REGRECEITA "
                        + "INNER JOIN CONTABIL_RECEITA s ON s.ID_REGRECEITA = d.ID_PARENTE "
                        + "WHERE fhr.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                        + "AND fhr.ID_EXERCICIO = " + Global.exercicio;

                // Correlated scalar subquery: 'fh' is the alias of the outer query, so this text
                // only works when embedded as a select column of the main query. For each outer
                // ficha it returns the block id of that ficha's SIOPS links whose block starts
                // with one of the listed prefixes. With no such link SQL yields NULL; with two
                // distinct blocks, standard SQL raises an error because a scalar subquery may not
                // return more than one row.
                String sqlIdBlocoSIOPS = "SELECT DISTINCT cs.ID_BLOCO "
                        + "FROM contabil_ficha_receita_siops cfs "
                        + "INNER JOIN contabil_ficha_receita cfd ON cfd.id_ficha = cfs.id_ficha_receita AND cfd.ID_ORGAO = CFS.ID_ORGAO AND cfd.ID_EXERCICIO = CFS.ID_EXERCICIO "
                        + "INNER JOIN CONTABIL_SIOPS cs ON cs.ID_SIOPS = cfs.ID_SIOPS "
                        + "INNER JOIN CONTABIL_RECEITA AS CR ON cr.ID_REGRECEITA = cfd.ID_REGRECEITA "
                        + "WHERE cfd.id_ficha IN (" + sqlIdFichas + ") "
                        + "AND cfd.id_ficha = fh.id_ficha "
                        + "AND SUBSTRING(cs.ID_BLOCO FROM 1 FOR 5) IN ('17180', '24180') "
                        + "AND cs.ID_BLOCO IS NOT NULL";

                // Rows are grouped by revenue, name, SIOPS id, ficha and application. The block
                // column depends only on the ficha, which is grouped, so each group carries one
                // block value. Ordering by revenue fixes the order in which entries are first
                // created, and therefore the output order.
                sql = "SELECT DISTINCT s.ID_RECEITA as idReceita, s.NOME AS nome, fs.id_siops, fh.id_ficha, fh.id_aplicacao, "
                        + "(" + sqlIdBlocoSIOPS + ") AS ID_BLOCO\n"
                        + " FROM CONTABIL_FICHA_RECEITA fh\n"
                        + " INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                        + " INNER JOIN CONTABIL_RECEITA s ON s.ID_REGRECEITA = D.ID_PARENTE\n"
                        + " LEFT JOIN contabil_ficha_receita_siops fs on fs.id_ficha_receita = fh.id_ficha and fs.id_orgao = fh.id_orgao and fs.id_exercicio = fh.id_exercicio\n"
                        + " WHERE fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + " AND fh.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + " GROUP BY s.id_receita, s.nome, fs.id_siops, fh.id_ficha, fh.id_aplicacao \n"
                        + " ORDER BY s.id_receita";

            } else {
                // Before 2018 the revenue is read from the ficha's own record rather than its
                // parent. The inner join to the ficha-SIOPS table keeps only fichas with at least
                // one SIOPS link. The left join to revenue entries adds no selected column, and
                // the GROUP BY folds the repeated rows it creates back into one row per revenue,
                // SIOPS id, ficha and application.
                sql = "select cr.id_receita as idReceita, cr.nome as nome, fs.id_siops, cfr.id_ficha, cfr.id_aplicacao, '' AS ID_BLOCO \n"
                        + "from contabil_receita cr\n"
                        + "inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita\n"
                        + "left join contabil_lancto_receita clr on clr.id_ficha = cfr.id_ficha and clr.id_orgao = cfr.id_orgao and clr.id_exercicio = cfr.id_exercicio\n"
                        + "INNER JOIN CONTABIL_FICHA_RECEITA_SIOPS fs ON fs.ID_EXERCICIO = cfr.ID_EXERCICIO AND fs.ID_ORGAO = cfr.ID_ORGAO\n"
                        + "AND fs.ID_FICHA_RECEITA = cfr.ID_FICHA \n"
                        + "where cr.id_exercicio =" + Global.exercicio + "\n"
                        + "AND CFR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "group by cr.id_receita, cr.nome, fs.id_siops, cfr.id_ficha, cfr.id_aplicacao\n"
                        + "order by cr.id_receita";
            }

            // Runs the chosen query once. Rows are read forward by next(), and each row is turned
            // into sums before the next is read.
            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The maximum is the number of main-query rows. The bar advances only for skipped rows
            // and for printed entries, so when rows merge into shared entries it stops short of
            // the maximum.
            progress.setMaxProgress(qry.getRowCount());

            // Both sets record revenue prefixes already charged, so prefix-wide sums are counted
            // once per prefix. prefixosDeducao covers the deduction and FUNDEB amounts on every
            // row. prefixosExcesso covers excess only on the revenue path, because the block path
            // reads excess per ficha.
            Set<String> prefixosDeducao = new HashSet<String>();
            Set<String> prefixosExcesso = new HashSet<String>();
            // Each row is handled in order: report it if unclassified, convert its revenue code,
            // look up the SIOPS key and skip the row when there is none, read the amounts, then
            // merge them into an entry.
            while (qry.next()) {
                // Set to 1 when an existing entry absorbs the row; still 0 after the search means
                // a new entry is created.
                int contador = 0;

                progress.setMaxProgress(qry.getRowCount());

                // Before 2021, a row is recorded for the caller through getSemClassificacaoSiops
                // when it has no SIOPS id, its application code starts with '053', and its revenue
                // starts with one of the listed prefixes. The row is not skipped; it goes on
                // through the conversion and may still be exported.
                if (Global.exercicio < 2021 && qry.getString("id_siops").isEmpty() && qry.getString("id_aplicacao").startsWith("053")
                        && (qry.getString("idReceita").startsWith("171803") || qry.getString("idReceita").startsWith("241803") || qry.getString("idReceita").startsWith("241804") || qry.getString("idReceita").startsWith("171899"))) {
                    // Each message names the revenue and the ficha and ends with a newline, so the
                    // caller can join the list into one block of text.
                    semClassificacaoSiops.add("Receita :" + qry.getString("idReceita") + " - Ficha : " + qry.getString("id_ficha") + "\n");
                }

                // Column 1 is idReceita, and every non-digit is removed, so '1.1.1.2.01.1.1'
                // becomes '11120111'. From 2018 on, the first eight characters of this text are
                // taken, so the code must have at least eight digits or substring throws
                // StringIndexOutOfBoundsException.
                String id_receita = qry.getString(1).replaceAll("[^0-9]", "");
                String id_receita_anterior = "";

                // converte a receita para a classificação usada como chave no mapa do SIOPS
                if (Global.exercicio == 2018) {
                    // When the code is not in the table, get returns null and the concatenation
                    // yields 'null00'; the next check replaces that with the code's own first
                    // eight digits plus '00'. A table entry that maps a code to itself therefore
                    // gives the same key as no entry at all.
                    id_receita_anterior = mapDepara_1817.get(id_receita.substring(0, 8)) + "00";
                    if (mapDepara_1817.get(id_receita.substring(0, 8)) == null) {
                        id_receita_anterior = id_receita.substring(0, 8) + "00";
                    } else {
                        // This raw column text is overwritten by the else branch below, which also
                        // runs in 2018. So in 2018 id_receita always ends as the raw idReceita
                        // text before it is cut to eight characters.
                        id_receita = qry.getString("idReceita");
                    }
                }

                if (Global.exercicio > 2018) {
                    // Trace for a year after 2018: digits '11180231' map to '11130500', giving
                    // '1113050000'. That value is a key of mapDepara_Siops, so the final key is
                    // '1113050100'. Digits '11120111' map to '11120101', giving '1112010100',
                    // which has no second mapping and stays as is.
                    id_receita_anterior = mapDepara_1917.get(id_receita.substring(0, 8)) + "00";
                    if (mapDepara_1917.get(id_receita.substring(0, 8)) == null) {
                        id_receita_anterior = id_receita.substring(0, 8) + "00";
                    }
                    // Applied to the ten-character key whether it came from the table or from the
                    // fallback; a key absent from mapDepara_Siops stays unchanged.
                    if (mapDepara_Siops.get(id_receita_anterior) != null) {
                        id_receita_anterior = mapDepara_Siops.get(id_receita_anterior);
                    }
                } else {
                    // For years up to 2018 the working code goes back to the raw column text.
                    // Before 2018, id_receita_anterior also keeps its initial value, since no
                    // table is consulted.
                    id_receita = qry.getString("idReceita");
                }

                Object chave = null;

                // Rows linked to both a SIOPS id and a block are keyed, and later merged, by the
                // block id; all other rows use the converted revenue code.
                if (!qry.getString("id_siops").isEmpty() && !qry.getString("id_bloco").isEmpty()) {
                    // Block rows ignore the converted code when choosing the key. The revenue
                    // conversion still matters for them through id_receita, which feeds the prefix
                    // set and the prefix sums.
                    chave = map.get(qry.getString("id_bloco"));
                } else {
                    chave = map.get(id_receita_anterior);
                }

                // Skipped rows still advance the progress bar and the line counter, which shifts
                // the '#L' numbers of the lines printed later.
                if (chave == null) {
                    progress.setProgress(linha);
                    linha++;
                    continue;
                }
                // The eight-character code becomes the key of the two prefix sets and the prefix
                // given to getDeducoes, getSomaRedutor and getExcesso. After 2018 it is the first
                // eight digits. In 2018 it is the first eight characters of the raw text, which
                // may include separators. Before 2018 the full raw text is used.
                if (Global.exercicio >= 2018) {
                    id_receita = id_receita.substring(0, 8);
                }

                // A non-empty application code is split into its first two characters and its
                // third character, so it must have at least three characters. For '1234567',
                // idRecurso becomes '12' and idAplicacao becomes '3'.
                String idAplicacao = qry.getString("id_aplicacao");
                String idRecurso = "";

                if (!idAplicacao.isEmpty()) {
                    idRecurso = idAplicacao.substring(0, 2);
                    idAplicacao = idAplicacao.substring(2, 3);
                }

                // Per-row amounts. Each starts at zero, is filled by one of the two paths below,
                // then is added into an entry.
                double previsao = 0.0;
                double receita_realizada = 0.0;
                double excesso = 0.0;
                // Both deduction amounts are read by revenue prefix and are added only for the
                // first query row of each prefix; later rows sharing that prefix add zero.
                boolean novoPrefixo = prefixosDeducao.add(id_receita);
                double deducao_fundeb = novoPrefixo ? getSomaRedutor(id_receita, bim2, Global.exercicio) : 0.0;
                double deducoes = novoPrefixo ? getDeducoes(id_receita) : 0.0;

                // Both amounts are turned into absolute values, so a sum of -150.0 is added as
                // 150.0; the deduction and FUNDEB columns therefore never go below zero.
                if (deducoes < 0) {
                    deducoes = deducoes * -1;
                }
                if (deducao_fundeb < 0) {
                    deducao_fundeb = deducao_fundeb * -1;
                }

                // Block path: forecast and realized revenue come from the ficha, with realized
                // revenue limited to entries tagged with the row's SIOPS id. Excess is read per
                // ficha, so it needs no prefix set.
                if (!qry.getString("id_siops").isEmpty() && !qry.getString("id_bloco").isEmpty()) {
                    previsao = getPrevisaoBlocoSIOPS(qry.getString("id_ficha"));
                    excesso = getExcessoBlocoSIOPS(qry.getString("idReceita"), qry.getString("id_ficha"));
                    receita_realizada = getReceitaRealizadaBlocoSIOPS(qry.getString("id_siops"), qry.getString("id_ficha"));
                } else {
                    // Revenue path: forecast and realized revenue are per ficha and added on every
                    // row. Excess covers every ficha under the eight-character prefix, so it is
                    // added only for the first row with that prefix. Two rows with prefix
                    // '17180311' add excess once but add forecast twice, once for each row's
                    // ficha.
                    previsao = getPrevisao(qry.getString("id_ficha"));
                    receita_realizada = getReceitaRealizada(qry.getString("id_ficha"));
                    excesso = prefixosExcesso.add(id_receita) ? getExcesso(id_receita) : 0.0;
                }

                // Merge into the entry for this block id, or create it. The list is searched from
                // the start, and the first entry with an equal id absorbs the row.
                if (!qry.getString("id_siops").isEmpty() && !qry.getString("id_bloco").isEmpty()) {

                    for (PrevisaoReceitas a : previsaoReceitasList) {
                        if (!a.getId_receita().equals(qry.getString("id_bloco"))) {
                            continue;
                        }

                        a.setDeducao_fundeb(a.getDeducao_fundeb() + deducao_fundeb);
                        a.setDeducoes(a.getDeducoes() + deducoes);
                        a.setExcesso(a.getExcesso() + excesso);
                        a.setPrevisao(a.getPrevisao() + previsao);
                        a.setReceita_atualizada(a.getReceita_atualizada() + receita_realizada);

                        // Breaking after the first match ensures a row adds into at most one
                        // entry.
                        contador = contador + 1;
                        break;
                    }

                    // A new entry takes this row's SIOPS key. Later rows merged into it add their
                    // amounts but do not store their keys, so the printed key is always the first
                    // row's.
                    if (contador == 0) {
                        PrevisaoReceitas previsaoReceitas = new PrevisaoReceitas();
                        previsaoReceitas.setChave(chave);
                        previsaoReceitas.setId_receita(qry.getString("id_bloco"));
                        previsaoReceitas.setDeducao_fundeb(deducao_fundeb);
                        previsaoReceitas.setDeducoes(deducoes);
                        previsaoReceitas.setExcesso(excesso);
                        previsaoReceitas.setPrevisao(previsao);
                        previsaoReceitas.setReceita_atualizada(receita_realizada);
                        // Appending keeps first-appearance order, which the printing loop follows.
                        previsaoReceitasList.add(previsaoReceitas);
                    }
                } else {

                    // Several raw revenue codes can convert to the same ten-character code and
                    // then add into one entry, producing one output line. For example,
                    // mapDepara_Siops sends both '1718121100' and '1910011200' to '1721990000'.
                    for (PrevisaoReceitas a : previsaoReceitasList) {
                        if (!a.getId_receita().equals(id_receita_anterior)) {
                            continue;
                        }

                        a.setDeducao_fundeb(a.getDeducao_fundeb() + deducao_fundeb);
                        a.setDeducoes(a.getDeducoes() + deducoes);
                        a.setExcesso(a.getExcesso() + excesso);
                        a.setPrevisao(a.getPrevisao() + previsao);
                        a.setReceita_atualizada(a.getReceita_atualizada() + receita_realizada);

                        contador = contador + 1;
                        break;
                    }

                    if (contador == 0) {
                        PrevisaoReceitas previsaoReceitas = new PrevisaoReceitas();
                        previsaoReceitas.setChave(chave);
                        previsaoReceitas.setId_receita(id_receita_anterior);
                        previsaoReceitas.setDeducao_fundeb(deducao_fundeb);
                        previsaoReceitas.setDeducoes(deducoes);
                        previsaoReceitas.setExcesso(excesso);
                        previsaoReceitas.setPrevisao(previsao);
                        previsaoReceitas.setReceita_atualizada(receita_realizada);
                        previsaoReceitasList.add(previsaoReceitas);
                    }
                }

            }

            // One line per entry, in first-appearance order. Each line is '1', the masked id, the
            // SIOPS key, then seven fields of the form 'Vn:[>R$amount<]:-[k](label);', and finally
            // the line number and '#C7;'.
            for (PrevisaoReceitas a : previsaoReceitasList) {
                p.print("1");
                p.print(";");
                // The mask has ten '#' places, matching the ten-character codes built from an
                // eight-digit code plus '00'. On the block path, the block id is passed to the
                // same mask.
                p.print(Util.mascarar("#.#.##.##.##.##", a.getId_receita()));
                p.print(";");
                // print(Object) writes String.valueOf of the key, so a key that is not a String is
                // written through its toString.
                p.print(a.getChave());
                p.print(";");

                p.print("V0:[>R$");
                // Util.parseDoubleToXML produces the number text, and every '.' in it is replaced
                // by ',', so amounts use a comma as decimal separator. V0 is the summed initial
                // forecast.
                p.print(Util.parseDoubleToXML(a.getPrevisao()).replace(".", ","));
                p.print("<]:-[17](Previsão Inicial das Receitas Brutas (a));");

                p.print("V1:[>R$");
                // The updated forecast is not stored; it is computed here as forecast plus excess,
                // so 1000.00 of forecast and 250.00 of excess give 1250.00.
                p.print(Util.parseDoubleToXML(a.getPrevisao() + a.getExcesso()).replace(".", ","));
                p.print("<]:-[15](Previsão Atualizada das Receitas Brutas (b));");

                p.print("V2:[>R$");
                // Realized revenue, which is stored in the field named receita_atualizada.
                p.print(Util.parseDoubleToXML(a.getReceita_atualizada()).replace(".", ","));
                p.print("<]:-[18](Receitas Realizadas Brutas (c));");

                p.print("V3:[>R$");
                // Deductions, already turned into absolute values when they were added.
                p.print(Util.parseDoubleToXML(a.getDeducoes()).replace(".", ","));
                p.print("<]:-[6](Deduções das Receitas (d));");

                p.print("V4:[>R$");
                // Base (e) is realized revenue minus deductions: 5000.00 realized and 300.00 of
                // deductions give 4700.00.
                p.print(Util.parseDoubleToXML(a.getReceita_atualizada() - a.getDeducoes()).replace(".", ","));
                p.print("<]:-[20](Receitas Realizadas da base para cálculo do percentual de aplicacao em ASPS (e) = (c-d));");

                p.print("V5:[>R$");
                // FUNDEB deduction, the absolute value of the getSomaRedutor sums.
                p.print(Util.parseDoubleToXML(a.getDeducao_fundeb()).replace(".", ","));
                p.print("<]:-[5](Dedução Para Formação do FUNDEB (f));");

                p.print("V6:[>R$");
                // Net (g) is realized revenue minus deductions minus the FUNDEB deduction:
                // 5000.00, 300.00 and 700.00 give 4000.00. No floor is applied, so it goes
                // negative when the deductions exceed realized revenue.
                p.print(Util.parseDoubleToXML(a.getReceita_atualizada() - a.getDeducoes() - a.getDeducao_fundeb()).replace(".", ","));
                p.print("<]:-[24](Total Geral das Receitas Liquidas Realizadas (g) = (c-d-f));");

                // Numbering continues from the skipped-row count, then the counter and the
                // progress bar advance.
                p.print("#L" + linha + ";#C7;\n");
                progress.setProgress(linha);
                linha++;
            }

            // Closing flushes the PrintWriter buffer and closes the file; until then the file may
            // hold only part of the lines.
            p.close();
            progress.setVisible(false);
        } catch (Exception e) {
            // The exception is passed on unchanged; the finally block still disposes the dialog.
            throw e;
        } finally {
            // Runs after both success and failure, so the dialog never outlives exportar.
            progress.dispose();
        }
    }

    /**
     * Returns the summed budgeted amount (VL_ORCADA) of one ficha in the current organ and year.
     * The joins walk up seven levels of parent records, and because they are inner joins, a ficha
     * whose revenue lacks any of those ancestors contributes nothing. The ficha text goes into the
     * SQL unquoted, so it must be a numeric literal.
     */
    private double getPrevisao(String ficha) {
        double previsao = 0.0;

        String sql = "select sum(FH.VL_ORCADA) AS ORCADA from CONTABIL_FICHA_RECEITA FH \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND fh.ID_FICHA = " + ficha;

        // Errors from building or running the query are not caught here and reach exportar. Only
        // errors while reading the row fall into the catch below, which prints a message and
        // returns 0.0.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                // Read by the column alias ORCADA given in the SELECT.
                previsao = qry.getDouble("ORCADA");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Previsão. " + e);
        }

        return previsao;
    }

    /**
     * Same VL_ORCADA sum for one ficha as getPrevisao, but it joins only the revenue and its
     * parent, so the ficha needs just one ancestor to be counted. exportar uses it on the block
     * path.
     */
    private double getPrevisaoBlocoSIOPS(String ficha) {
        double previsao = 0.0;

        String sql = "select sum(FH.VL_ORCADA) AS ORCADA from CONTABIL_FICHA_RECEITA FH \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND fh.ID_FICHA = " + ficha;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                previsao = qry.getDouble("ORCADA");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Previsão. " + e);
        }

        return previsao;
    }

    /**
     * Sums CONTABIL_EXCESSO.VALOR for one ficha in the current organ and year, months 1 through
     * bim2. There is no catch here, so query errors propagate to exportar. The sum is limited to
     * one ficha and no prefix, which is why the block path adds it on every row.
     */
    public double getExcessoBlocoSIOPS(String idReceita, String ficha) {
        String condicao = "";

        // Months 1 through bim2 inclusive; bim2 4 keeps months 1 to 4.
        condicao += "\nAND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND " + bim2;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EXCESSO CE \n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA AND CE.ID_ORGAO = FR.ID_ORGAO AND CE.ID_EXERCICIO = FR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON R.ID_PARENTE = S.id_regreceita\n"
                + "AND FR.ID_ORGAO = CE.ID_ORGAO AND FR.ID_EXERCICIO = CE.ID_EXERCICIO\n"
                + "WHERE ce.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ce.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND CE.ID_FICHA = " + ficha + condicao;

        // getMatrizPura returns rows as a Vector of Object arrays. A SUM without GROUP BY yields
        // exactly one row, so index 0 exists whenever the query succeeds, and its first column
        // goes to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums excess for every ficha whose revenue's parent code starts with idReceita, for months 1
     * through bim2. With idReceita '17180311' the filter is LIKE '17180311%', covering every ficha
     * under that parent, which is why exportar calls it only once per prefix.
     */
    private double getExcesso(String idReceita) {
        String condicao = "";

        condicao += "\nAND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND " + bim2;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EXCESSO CE \n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA AND CE.ID_ORGAO = FR.ID_ORGAO AND CE.ID_EXERCICIO = FR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON R.ID_PARENTE = S.id_regreceita\n"
                + "AND FR.ID_ORGAO = CE.ID_ORGAO AND FR.ID_EXERCICIO = CE.ID_EXERCICIO\n"
                + "WHERE ce.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ce.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND S.ID_RECEITA LIKE ('" + idReceita + "%')" + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums entries of types 'REO' and 'ROA' posted to one ficha from month 1 through bim2, over
     * the same seven-level ancestor chain as getPrevisao. Fichas flagged REDUTOR = 'S' are left
     * out. The explicit IS NULL test keeps fichas with no flag, because in SQL NULL <> 'S' is not
     * true.
     */
    private double getReceitaRealizada(String ficha) {
        double receita = 0.0;

        String condicao = "";

        condicao += "\nAND EXTRACT(MONTH FROM CLR.DATA) BETWEEN 1 AND " + bim2;

        String sql = "select sum(CLR.valor) as RECEITA\n"
                + "from CONTABIL_LANCTO_RECEITA CLR \n"
                + "inner join contabil_ficha_receita cfr on cfr.id_ficha = clr.id_ficha and clr.id_orgao = cfr.id_orgao \n"
                + "AND CLR.ID_EXERCICIO = CFR.ID_EXERCICIO AND CLR.ID_ORGAO = CFR.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = CFR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "where CFR.ID_FICHA  = " + ficha + "\n"
                + "and cfr.id_exercicio = " + Global.exercicio + "\n"
                + "and cfr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + condicao
                + "\nAND CLR.TIPO IN ('REO', 'ROA')\n"
                + "AND (CFR.REDUTOR <> 'S' or cfr.redutor is null) ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                receita = qry.getDouble("RECEITA");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return receita;
    }

    /**
     * Sums 'REO' and 'ROA' entries of one ficha for months 1 through bim2 whose ID_SIOPS equals
     * id_siops and that have a matching ficha-SIOPS link. No REDUTOR filter applies here, unlike
     * getReceitaRealizada. id_siops goes into the SQL unquoted, so it must be numeric text.
     */
    private double getReceitaRealizadaBlocoSIOPS(String id_siops, String ficha) {
        double receita = 0.0;

        String condicao = "";

        condicao += "\nAND EXTRACT(MONTH FROM CLR.DATA) BETWEEN 1 AND " + bim2;

        String sql = "select sum(CLR.valor) as RECEITA\n"
                + "from CONTABIL_LANCTO_RECEITA CLR \n"
                + "inner join contabil_ficha_receita cfr on cfr.id_ficha = clr.id_ficha and clr.id_orgao = cfr.id_orgao\n"
                + "AND CLR.ID_EXERCICIO = cfr.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA_SIOPS FRC ON frc.ID_SIOPS = clr.ID_SIOPS and clr.id_orgao = frc.id_orgao  AND frc.id_ficha_receita = cfr.id_ficha AND frc.id_exercicio = cfr.id_exercicio \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = CFR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "where CLR.id_exercicio = " + Global.exercicio + "\n"
                + "and CLR.id_orgao = " + Util.quotarStr(Global.Orgao.id) + condicao
                + "\nAND CLR.TIPO IN ('REO', 'ROA')\n"
                + "AND CFR.ID_FICHA = " + ficha + "\n"
                + "AND CLR.ID_SIOPS = " + id_siops;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                receita = qry.getDouble("RECEITA");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return receita;
    }

    /**
     * Sums 'REO' and 'ROA' entries of this organ and year on fichas flagged REDUTOR = 'S', for
     * months 1 through bim2, whose revenue at the level chosen by the code's length starts with
     * idReceita. Rows whose parent code starts with '92' or whose level-U ancestor starts with
     * '17' are excluded. The caller turns a negative sum positive.
     */
    private double getDeducoes(String idReceita) {
        // o nível da receita (tamanho do código) define o alias da tabela usada no filtro
        String alias = "D";
        // The length picks the ancestor alias: 10 or more gives D, 8 gives S, 6 R, 4 F, 2 U, 1 C;
        // any other length, such as 3, 5, 7, 9 or 0, keeps D. After 2018 exportar passes eight
        // digits, so the test is on S, e.g. SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) = '17180311'.
        int quant = idReceita.length();
        if (quant >= 10) {
            alias = "D";
        } else if (quant == 8) {
            alias = "S";
        } else if (quant == 6) {
            alias = "R";
        } else if (quant == 4) {
            alias = "F";
        } else if (quant == 2) {
            alias = "U";
        } else if (quant == 1) {
            alias = "C";
        }

        String condicao = "";

        // For years before 2009 (exercicio - 1 < 2008), the prefix of length quant is compared
        // with the fixed text '97' instead of the given code. Otherwise it is compared with
        // idReceita, quoted by Util.quotarStr.
        if (Global.exercicio - 1 < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(idReceita);
        }
        // The month bound applies to the entry date L.DATA, the same period as the other sums.
        condicao += "\nAND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND " + bim2;

        String sql
                = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND O.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND FH.REDUTOR = 'S' AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '17' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Returns 0.0 when there is no row; otherwise it returns column 1, the SUM, as read.
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Returns the summed 'REO' and 'ROA' entries of year ano for this organ, up to month mes,
     * whose revenue at the level chosen by id's length starts with id. exportar passes the
     * eight-character prefix, bim2 and Global.exercicio, and takes the absolute value of the
     * result.
     */
    private double getSomaRedutor(String id, int mes, int ano) {
        String condicao = "";
        String alias = "D";
        int quant = id.length();

        if (quant >= 10) {
            alias = "D";
        } else if (quant == 8) {
            alias = "S";
        } else if (quant == 6) {
            alias = "R";
        } else if (quant == 4) {
            alias = "F";
        } else if (quant == 2) {
            alias = "U";
        } else if (quant == 1) {
            alias = "C";
        }

        // Filter on the parent code S. Before 2018 its first two characters must be '95' or '97';
        // from 2018 they must be '17' and the ficha must be flagged REDUTOR = 'S'. With an
        // eight-character id the alias is S, so from 2018 only ids whose first two characters are
        // '17' can match any row.
        String receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')";
        if (ano >= 2018) receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('17')\nAND FH.REDUTOR = 'S'";
        // LIKE with a trailing '%' is a prefix match, the same test getDeducoes expresses with
        // SUBSTRING and equality.
        condicao = "\nAND " + alias + ".ID_RECEITA like ('" + id + "%')";
        // No lower month bound is needed, since months start at 1; mes 4 keeps months 1 to 4.
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"

                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + receita
                + "\nAND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";

        // Returns 0.0 when the query gives no row; otherwise it returns the raw SUM in column 1,
        // which exportar turns positive.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Answers true on every call; no field or argument affects the result.
     */
    @Override
    public boolean usarBimetre() throws Exception {
        return true;
    }

    /**
     * Fills mapDepara_1817 with eight-digit to eight-digit codes; exportar consults it only in
     * 2018 and appends '00' to the value. Many entries map a code to itself, which gives the same
     * result as leaving it out, since a missing code falls back to its own first eight digits.
     */
    private void mapDeParaReceitaNivel6_1817() {

        // A new HashMap is created on every call, so calling this again rebuilds the table rather
        // than adding to it.
        mapDepara_1817 = new HashMap<String, String>();

        mapDepara_1817.put("11120111", "11120101");
        mapDepara_1817.put("11120112", "19110801");
        // A code such as '11120113' maps to itself here and keeps its own digits, exactly as the
        // fallback would.
        mapDepara_1817.put("11120113", "11120113");
        mapDepara_1817.put("11120114", "11120114");
        mapDepara_1817.put("11120118", "11120118");
        mapDepara_1817.put("11120119", "11120119");
        mapDepara_1817.put("11130311", "11120431");
        mapDepara_1817.put("11130312", "19110201");
        mapDepara_1817.put("11130313", "11130313");
        mapDepara_1817.put("11130314", "19130201");
        mapDepara_1817.put("11130318", "11130318");
        mapDepara_1817.put("11130319", "11130319");
        mapDepara_1817.put("11130341", "11120434");
        mapDepara_1817.put("11130342", "19110203");
        mapDepara_1817.put("11130343", "11130343");
        mapDepara_1817.put("11130344", "19130203");
        mapDepara_1817.put("11130348", "11130348");
        mapDepara_1817.put("11130349", "11130349");
        mapDepara_1817.put("11180111", "11120200");
        mapDepara_1817.put("11180112", "19113800");
        mapDepara_1817.put("11180113", "19311100");
        mapDepara_1817.put("11180114", "19131100");
        mapDepara_1817.put("11180118", "19909951");
        mapDepara_1817.put("11180119", "19909957");
        mapDepara_1817.put("11180141", "11120800");
        mapDepara_1817.put("11180142", "19113900");
        mapDepara_1817.put("11180143", "19311200");
        mapDepara_1817.put("11180144", "19131200");
        mapDepara_1817.put("11180148", "19909953");
        mapDepara_1817.put("11180149", "19909959");
        mapDepara_1817.put("11180231", "11130500");
        mapDepara_1817.put("11180232", "19114000");
        mapDepara_1817.put("11180233", "19311300");
        mapDepara_1817.put("11180234", "19131300");
        mapDepara_1817.put("11180238", "19909952");
        mapDepara_1817.put("11180239", "19909958");
        mapDepara_1817.put("11180241", "11180241");
        mapDepara_1817.put("11190111", "11190111");
        mapDepara_1817.put("11190112", "11190112");
        mapDepara_1817.put("11190113", "11190113");
        mapDepara_1817.put("11190114", "11190114");
        mapDepara_1817.put("11190118", "19909954");
        mapDepara_1817.put("11190119", "19909960");
        mapDepara_1817.put("11210111", "11212099");
        mapDepara_1817.put("11210112", "19113500");
        mapDepara_1817.put("11210112", "19119901");
        mapDepara_1817.put("11210113", "19319901");
        mapDepara_1817.put("11210114", "19139900");
        mapDepara_1817.put("11210118", "19909955");
        mapDepara_1817.put("11210119", "19909961");
        mapDepara_1817.put("11220111", "11229900");
        mapDepara_1817.put("11220112", "11220112");
        mapDepara_1817.put("11220113", "11220113");
        mapDepara_1817.put("11220114", "11220114");
        mapDepara_1817.put("11220118", "11220118");
        mapDepara_1817.put("11220119", "11220119");
        mapDepara_1817.put("11380111", "11300100");
        mapDepara_1817.put("11380112", "11380112");
        mapDepara_1817.put("11380113", "11380113");
        mapDepara_1817.put("11380114", "11380114");
        mapDepara_1817.put("11380118", "11380118");
        mapDepara_1817.put("11380119", "11380119");
        mapDepara_1817.put("11380211", "11300200");
        mapDepara_1817.put("11380212", "11380212");
        mapDepara_1817.put("11380213", "11380213");
        mapDepara_1817.put("11380214", "11380214");
        mapDepara_1817.put("11380218", "11380218");
        mapDepara_1817.put("11380219", "11380219");
        mapDepara_1817.put("11380311", "11300300");
        mapDepara_1817.put("11380312", "11380312");
        mapDepara_1817.put("11380313", "11380313");
        mapDepara_1817.put("11380314", "11380314");
        mapDepara_1817.put("11380318", "11380318");
        mapDepara_1817.put("11380319", "11380319");
        mapDepara_1817.put("11380411", "11300400");
        mapDepara_1817.put("11380412", "11380412");
        mapDepara_1817.put("11380413", "11380413");
        mapDepara_1817.put("11380414", "11380414");
        mapDepara_1817.put("11380418", "11380418");
        mapDepara_1817.put("11380419", "11380419");
        mapDepara_1817.put("11389911", "11309900");
        mapDepara_1817.put("11389912", "19119800");
        mapDepara_1817.put("11389913", "19319800");
        mapDepara_1817.put("11389914", "19139800");
        mapDepara_1817.put("11389918", "11389918");
        mapDepara_1817.put("11389919", "11389919");
        mapDepara_1817.put("12100411", "12102901");
        mapDepara_1817.put("12100412", "19122901");
        mapDepara_1817.put("12100413", "12100413");
        mapDepara_1817.put("12100414", "12100414");
        mapDepara_1817.put("12100418", "12100418");
        mapDepara_1817.put("12100419", "12100419");
        mapDepara_1817.put("12100421", "12102907");
        mapDepara_1817.put("12100422", "19122902");
        mapDepara_1817.put("12100423", "12100423");
        mapDepara_1817.put("12100424", "12100424");
        mapDepara_1817.put("12100428", "12100428");
        mapDepara_1817.put("12100429", "12100429");
        mapDepara_1817.put("12100431", "12102909");
        mapDepara_1817.put("12100432", "12100432");
        mapDepara_1817.put("12100433", "12100433");
        mapDepara_1817.put("12100434", "12100434");
        mapDepara_1817.put("12100438", "12100438");
        mapDepara_1817.put("12100439", "12100439");
        mapDepara_1817.put("12100441", "12102911");
        mapDepara_1817.put("12100442", "12100442");
        mapDepara_1817.put("12100443", "12100443");
        mapDepara_1817.put("12100444", "12100444");
        mapDepara_1817.put("12100448", "12100448");
        mapDepara_1817.put("12100449", "12100449");
        mapDepara_1817.put("12100451", "12102916");
        mapDepara_1817.put("12100452", "12100452");
        mapDepara_1817.put("12100453", "12100453");
        mapDepara_1817.put("12100454", "12100454");
        mapDepara_1817.put("12100458", "12100458");
        mapDepara_1817.put("12100459", "12100459");
        mapDepara_1817.put("12100461", "12102917");
        mapDepara_1817.put("12100462", "12100462");
        mapDepara_1817.put("12100463", "12100463");
        mapDepara_1817.put("12100464", "12100464");
        mapDepara_1817.put("12100468", "12100468");
        mapDepara_1817.put("12100469", "12100469");
        mapDepara_1817.put("12100471", "12102918");
        mapDepara_1817.put("12100472", "12100472");
        mapDepara_1817.put("12100473", "12100473");
        mapDepara_1817.put("12100474", "12100474");
        mapDepara_1817.put("12100478", "12100478");
        mapDepara_1817.put("12100479", "12100479");
        mapDepara_1817.put("12100481", "12102919");
        mapDepara_1817.put("12100482", "12100482");
        mapDepara_1817.put("12100483", "12100483");
        mapDepara_1817.put("12100484", "12100484");
        mapDepara_1817.put("12100488", "12100488");
        mapDepara_1817.put("12100489", "12100489");
        mapDepara_1817.put("12100631", "12100631");
        mapDepara_1817.put("12100632", "12100632");
        mapDepara_1817.put("12100633", "12100633");
        mapDepara_1817.put("12100634", "12100634");
        mapDepara_1817.put("12100638", "12100638");
        mapDepara_1817.put("12100639", "12100639");
        mapDepara_1817.put("12100691", "12100691");
        mapDepara_1817.put("12100692", "12100692");
        mapDepara_1817.put("12100693", "12100693");
        mapDepara_1817.put("12100694", "12100694");
        mapDepara_1817.put("12100698", "12100698");
        mapDepara_1817.put("12100699", "12100699");
        mapDepara_1817.put("12109911", "12109900");
        mapDepara_1817.put("12109912", "19129901");
        mapDepara_1817.put("12109913", "19321601");
        mapDepara_1817.put("12109914", "19149901");
        mapDepara_1817.put("12109918", "12109918");
        mapDepara_1817.put("12109919", "12109919");
        mapDepara_1817.put("12180111", "12102913");
        mapDepara_1817.put("12180112", "12180112");
        mapDepara_1817.put("12180113", "12180113");
        mapDepara_1817.put("12180114", "12180114");
        mapDepara_1817.put("12180118", "12180118");
        mapDepara_1817.put("12180119", "12180119");
        mapDepara_1817.put("12209911", "12209901");
        mapDepara_1817.put("12209912", "12209912");
        mapDepara_1817.put("12209913", "12209913");
        mapDepara_1817.put("12209914", "12209914");
        mapDepara_1817.put("12209918", "12209918");
        mapDepara_1817.put("12209919", "12209919");
        mapDepara_1817.put("12400011", "12300000");
        mapDepara_1817.put("12400012", "12400012");
        mapDepara_1817.put("12400013", "12400013");
        mapDepara_1817.put("12400014", "12400014");
        mapDepara_1817.put("12400018", "12400018");
        mapDepara_1817.put("12400019", "12400019");
        mapDepara_1817.put("13100111", "13110100");
        mapDepara_1817.put("13100112", "19180100");
        mapDepara_1817.put("13100113", "19321100");
        mapDepara_1817.put("13100114", "13100114");
        mapDepara_1817.put("13100118", "13100118");
        mapDepara_1817.put("13100119", "13100119");
        mapDepara_1817.put("13100121", "13150000");
        mapDepara_1817.put("13100122", "19180800");
        mapDepara_1817.put("13100123", "19321300");
        mapDepara_1817.put("13100124", "13100124");
        mapDepara_1817.put("13100128", "13100128");
        mapDepara_1817.put("13100129", "13100129");
        mapDepara_1817.put("13100211", "13390000");
        mapDepara_1817.put("13100212", "13100212");
        mapDepara_1817.put("13100213", "13100213");
        mapDepara_1817.put("13100214", "13100214");
        mapDepara_1817.put("13100218", "13100218");
        mapDepara_1817.put("13100219", "13100219");
        mapDepara_1817.put("13109911", "13190000");
        mapDepara_1817.put("13109912", "13109912");
        mapDepara_1817.put("13109913", "13109913");
        mapDepara_1817.put("13109914", "13109914");
        mapDepara_1817.put("13109918", "13109918");
        mapDepara_1817.put("13109919", "13109919");
        mapDepara_1817.put("13210011", "13250199");
        mapDepara_1817.put("13210021", "13260000");
        mapDepara_1817.put("13210031", "13210031");
        mapDepara_1817.put("13210041", "13281000");
        mapDepara_1817.put("13210051", "13210199");
        mapDepara_1817.put("13220011", "13220000");
        mapDepara_1817.put("13220012", "19180900");
        mapDepara_1817.put("13220013", "13220013");
        mapDepara_1817.put("13220014", "13220014");
        mapDepara_1817.put("13220018", "13220018");
        mapDepara_1817.put("13220019", "13220019");
        mapDepara_1817.put("13230011", "13230000");
        mapDepara_1817.put("13230012", "19181000");
        mapDepara_1817.put("13230013", "13230013");
        mapDepara_1817.put("13230014", "13230014");
        mapDepara_1817.put("13230018", "13230018");
        mapDepara_1817.put("13230019", "13230019");
        mapDepara_1817.put("13290011", "13290000");
        mapDepara_1817.put("13290012", "13290012");
        mapDepara_1817.put("13290013", "13290013");
        mapDepara_1817.put("13290014", "13290014");
        mapDepara_1817.put("13290018", "13290018");
        mapDepara_1817.put("13290019", "13290019");
        mapDepara_1817.put("13399911", "13319900");
        mapDepara_1817.put("13399912", "13399912");
        mapDepara_1817.put("13399913", "13399913");
        mapDepara_1817.put("13399914", "13399914");
        mapDepara_1817.put("13399918", "13399918");
        mapDepara_1817.put("13399919", "13399919");
        mapDepara_1817.put("13499911", "13329900");
        mapDepara_1817.put("13499912", "19151500");
        mapDepara_1817.put("13499913", "19323100");
        mapDepara_1817.put("13499914", "13499914");
        mapDepara_1817.put("13499918", "13499918");
        mapDepara_1817.put("13500111", "13500000");
        mapDepara_1817.put("13500112", "13500112");
        mapDepara_1817.put("13500113", "13500113");
        mapDepara_1817.put("13500114", "13500114");
        mapDepara_1817.put("13500118", "13500118");
        mapDepara_1817.put("13500119", "13500119");
        mapDepara_1817.put("13500211", "13500211");
        mapDepara_1817.put("13500212", "13500212");
        mapDepara_1817.put("13500213", "13500213");
        mapDepara_1817.put("13500214", "13500214");
        mapDepara_1817.put("13500218", "13500218");
        mapDepara_1817.put("13500219", "13500219");
        mapDepara_1817.put("13600111", "13600000");
        mapDepara_1817.put("13600112", "13600112");
        mapDepara_1817.put("13600113", "13600113");
        mapDepara_1817.put("13600114", "13600114");
        mapDepara_1817.put("13600118", "13600118");
        mapDepara_1817.put("13600119", "13600119");
        mapDepara_1817.put("13900011", "13900000");
        mapDepara_1817.put("13900012", "13900012");
        mapDepara_1817.put("13900013", "13900013");
        mapDepara_1817.put("13900014", "13900014");
        mapDepara_1817.put("13900018", "13900018");
        mapDepara_1817.put("13900019", "13900019");
        mapDepara_1817.put("14000011", "14900000");
        mapDepara_1817.put("14000012", "14000012");
        mapDepara_1817.put("14000013", "14000013");
        mapDepara_1817.put("14000014", "14000014");
        mapDepara_1817.put("14000018", "14000018");
        mapDepara_1817.put("14000019", "14000019");
        mapDepara_1817.put("15000011", "15900000");
        mapDepara_1817.put("15000012", "15000012");
        mapDepara_1817.put("15000013", "15000013");
        mapDepara_1817.put("15000014", "15000014");
        mapDepara_1817.put("15000018", "15000018");
        mapDepara_1817.put("15000019", "15000019");
        mapDepara_1817.put("16100111", "16000199");
        mapDepara_1817.put("16100112", "16100112");
        mapDepara_1817.put("16100113", "16100113");
        mapDepara_1817.put("16100114", "16100114");
        mapDepara_1817.put("16100118", "16100118");
        mapDepara_1817.put("16100119", "16100119");
        mapDepara_1817.put("16100211", "16001301");
        mapDepara_1817.put("16100212", "16100212");
        mapDepara_1817.put("16100213", "16100213");
        mapDepara_1817.put("16100214", "16100214");
        mapDepara_1817.put("16100218", "16100218");
        mapDepara_1817.put("16100219", "16100219");
        mapDepara_1817.put("16100311", "16001400");
        mapDepara_1817.put("16100312", "16100312");
        mapDepara_1817.put("16100313", "19322500");
        mapDepara_1817.put("16100314", "19150900");
        mapDepara_1817.put("16100318", "16100318");
        mapDepara_1817.put("16100319", "16100319");
        mapDepara_1817.put("16100411", "16000800");
        mapDepara_1817.put("16100412", "16100412");
        mapDepara_1817.put("16100413", "16100413");
        mapDepara_1817.put("16100414", "16100414");
        mapDepara_1817.put("16100418", "16100418");
        mapDepara_1817.put("16100419", "16100419");
        mapDepara_1817.put("16200111", "16000900");
        mapDepara_1817.put("16200112", "16200112");
        mapDepara_1817.put("16200113", "16200113");
        mapDepara_1817.put("16200114", "16200114");
        mapDepara_1817.put("16200118", "16200118");
        mapDepara_1817.put("16200119", "16200119");
        mapDepara_1817.put("16200211", "16000399");
        mapDepara_1817.put("16200212", "16200212");
        mapDepara_1817.put("16200213", "16200213");
        mapDepara_1817.put("16200214", "16200214");
        mapDepara_1817.put("16200218", "16200218");
        mapDepara_1817.put("16200219", "16200219");
        mapDepara_1817.put("16200311", "16000600");
        mapDepara_1817.put("16200312", "16200312");
        mapDepara_1817.put("16200313", "16200313");
        mapDepara_1817.put("16200314", "16200314");
        mapDepara_1817.put("16200318", "16200318");
        mapDepara_1817.put("16200319", "16200319");
        mapDepara_1817.put("16300111", "16000501");
        mapDepara_1817.put("16300112", "16300112");
        mapDepara_1817.put("16300113", "16300113");
        mapDepara_1817.put("16300114", "16300114");
        mapDepara_1817.put("16300118", "16300118");
        mapDepara_1817.put("16300119", "16300119");
        mapDepara_1817.put("16300211", "16300211");
        mapDepara_1817.put("16300212", "16300212");
        mapDepara_1817.put("16300213", "16300213");
        mapDepara_1817.put("16300214", "16300214");
        mapDepara_1817.put("16300218", "16300218");
        mapDepara_1817.put("16300219", "16300219");
        mapDepara_1817.put("16400111", "16000299");
        mapDepara_1817.put("16400112", "16400112");
        mapDepara_1817.put("16400113", "16400113");
        mapDepara_1817.put("16400114", "16400114");
        mapDepara_1817.put("16400118", "16400118");
        mapDepara_1817.put("16400119", "16400119");
        mapDepara_1817.put("16909911", "16009900");
        mapDepara_1817.put("16909912", "16909912");
        mapDepara_1817.put("16909913", "16909913");
        mapDepara_1817.put("16909914", "16909914");
        mapDepara_1817.put("16909918", "16909918");
        mapDepara_1817.put("16909919", "16909919");
        // Trace in 2018: digits '17180311' find '17213300' here, so the key for the SIOPS map
        // becomes '1721330000'.
        mapDepara_1817.put("17180121", "17210102");
        mapDepara_1817.put("17180131", "17210103");
        mapDepara_1817.put("17180141", "17210104");
        mapDepara_1817.put("17180151", "17210105");
        mapDepara_1817.put("17180181", "17210132");
        mapDepara_1817.put("17180211", "17212211");
        mapDepara_1817.put("17180221", "17212220");
        mapDepara_1817.put("17180231", "17212230");
        mapDepara_1817.put("17180241", "17212240");
        mapDepara_1817.put("17180251", "17212250");
        mapDepara_1817.put("17180261", "17212270");
        mapDepara_1817.put("17180291", "17212290");
        mapDepara_1817.put("17180311", "17213300");
        mapDepara_1817.put("17180411", "17213400");
        mapDepara_1817.put("17180511", "17213501");
        mapDepara_1817.put("17180521", "17213502");
        mapDepara_1817.put("17180531", "17213503");
        mapDepara_1817.put("17180541", "17213504");
        mapDepara_1817.put("17180591", "17213599");
        mapDepara_1817.put("17180611", "17213600");
        mapDepara_1817.put("17180711", "17213700");
        mapDepara_1817.put("17181011", "17610100");
        mapDepara_1817.put("17181021", "17610200");
        mapDepara_1817.put("17181031", "17610300");
        mapDepara_1817.put("17181041", "17610400");
        mapDepara_1817.put("17181051", "17610500");
        mapDepara_1817.put("17181091", "17619900");
        mapDepara_1817.put("17189911", "17219900");
        mapDepara_1817.put("17280111", "17220101");
        mapDepara_1817.put("17280121", "17220102");
        mapDepara_1817.put("17280131", "17220104");
        mapDepara_1817.put("17280141", "17220113");
        mapDepara_1817.put("17280151", "17220199");
        mapDepara_1817.put("17280191", "17229900");
        mapDepara_1817.put("17280211", "17222211");
        mapDepara_1817.put("17280221", "17222220");
        mapDepara_1817.put("17280231", "17222230");
        mapDepara_1817.put("17280291", "17222290");
        mapDepara_1817.put("17280311", "17223300");
        mapDepara_1817.put("17280411", "17223700");
        mapDepara_1817.put("17281011", "17620100");
        mapDepara_1817.put("17281021", "17620200");
        mapDepara_1817.put("17281091", "17629900");
        mapDepara_1817.put("17289911", "17289911");
        mapDepara_1817.put("17380111", "17230100");
        mapDepara_1817.put("17380211", "17233700");
        mapDepara_1817.put("17381011", "17630100");
        mapDepara_1817.put("17381021", "17630200");
        mapDepara_1817.put("17381091", "17639900");
        mapDepara_1817.put("17389911", "17239900");
        mapDepara_1817.put("17400011", "17300000");
        mapDepara_1817.put("17481011", "17640000");
        mapDepara_1817.put("17500011", "17500011");
        mapDepara_1817.put("17580111", "17240100");
        mapDepara_1817.put("17580121", "17240200");
        mapDepara_1817.put("17589911", "17249900");
        mapDepara_1817.put("17600011", "17400000");
        mapDepara_1817.put("17681011", "17650000");
        mapDepara_1817.put("17700011", "17500000");
        mapDepara_1817.put("17800011", "17740000");
        mapDepara_1817.put("19100111", "19199900");
        mapDepara_1817.put("19100112", "19100112");
        mapDepara_1817.put("19100113", "19324400");
        mapDepara_1817.put("19100114", "19150600");
        mapDepara_1817.put("19100118", "19100118");
        mapDepara_1817.put("19100119", "19100119");
        mapDepara_1817.put("19100611", "19193500");
        mapDepara_1817.put("19100612", "19100612");
        mapDepara_1817.put("19100613", "19100613");
        mapDepara_1817.put("19100614", "19100614");
        mapDepara_1817.put("19100618", "19100618");
        mapDepara_1817.put("19100619", "19100619");
        mapDepara_1817.put("19100621", "19100621");
        mapDepara_1817.put("19100622", "19100622");
        mapDepara_1817.put("19100623", "19100623");
        mapDepara_1817.put("19100624", "19100624");
        mapDepara_1817.put("19100628", "19100628");
        mapDepara_1817.put("19100629", "19100629");
        mapDepara_1817.put("19100911", "19192700");
        mapDepara_1817.put("19100912", "19100912");
        mapDepara_1817.put("19100913", "19323600");
        mapDepara_1817.put("19100914", "19100914");
        mapDepara_1817.put("19100918", "19100918");
        mapDepara_1817.put("19100919", "19100919");
        mapDepara_1817.put("19210111", "19210600");
        mapDepara_1817.put("19210112", "19210112");
        mapDepara_1817.put("19210113", "19210113");
        mapDepara_1817.put("19210114", "19210114");
        mapDepara_1817.put("19210118", "19210118");
        mapDepara_1817.put("19210119", "19210119");
        mapDepara_1817.put("19210211", "19210211");
        mapDepara_1817.put("19210212", "19210212");
        mapDepara_1817.put("19210213", "19210213");
        mapDepara_1817.put("19210214", "19210214");
        mapDepara_1817.put("19210218", "19210218");
        mapDepara_1817.put("19210219", "19210219");
        mapDepara_1817.put("19210311", "19902100");
        mapDepara_1817.put("19210312", "19210312");
        mapDepara_1817.put("19210313", "19210313");
        mapDepara_1817.put("19210314", "19210314");
        mapDepara_1817.put("19210318", "19210318");
        mapDepara_1817.put("19210319", "19210319");
        mapDepara_1817.put("19219911", "19219900");
        mapDepara_1817.put("19219912", "19219912");
        mapDepara_1817.put("19219913", "19219913");
        mapDepara_1817.put("19219914", "19219914");
        mapDepara_1817.put("19219918", "19219918");
        mapDepara_1817.put("19219919", "19219919");
        mapDepara_1817.put("19220111", "19220100");
        mapDepara_1817.put("19220112", "19220112");
        mapDepara_1817.put("19220113", "19220113");
        mapDepara_1817.put("19220114", "19220114");
        mapDepara_1817.put("19220118", "19220118");
        mapDepara_1817.put("19220119", "19220119");
        mapDepara_1817.put("19220121", "19220121");
        mapDepara_1817.put("19220122", "19220122");
        mapDepara_1817.put("19220122", "19220122");
        mapDepara_1817.put("19220123", "19220123");
        mapDepara_1817.put("19220124", "19220124");
        mapDepara_1817.put("19220128", "19220128");
        mapDepara_1817.put("19220211", "19220211");
        mapDepara_1817.put("19220212", "19220212");
        mapDepara_1817.put("19220213", "19220213");
        mapDepara_1817.put("19220214", "19220214");
        mapDepara_1817.put("19220218", "19220218");
        mapDepara_1817.put("19220219", "19220219");
        mapDepara_1817.put("19220311", "19220311");
        mapDepara_1817.put("19220312", "19220312");
        mapDepara_1817.put("19220313", "19220313");
        mapDepara_1817.put("19220314", "19220314");
        mapDepara_1817.put("19220318", "19220318");
        mapDepara_1817.put("19220319", "19220319");
        mapDepara_1817.put("19220511", "19220511");
        mapDepara_1817.put("19220512", "19220512");
        mapDepara_1817.put("19220513", "19220513");
        mapDepara_1817.put("19220514", "19220514");
        mapDepara_1817.put("19220518", "19220518");
        mapDepara_1817.put("19220519", "19220519");
        mapDepara_1817.put("19220611", "19220700");
        mapDepara_1817.put("19220612", "19220612");
        mapDepara_1817.put("19220613", "19220613");
        mapDepara_1817.put("19220614", "19220614");
        mapDepara_1817.put("19220618", "19220618");
        mapDepara_1817.put("19220619", "19220619");
        mapDepara_1817.put("19220911", "19220911");
        mapDepara_1817.put("19220912", "19220912");
        mapDepara_1817.put("19220913", "19220913");
        mapDepara_1817.put("19220914", "19220914");
        mapDepara_1817.put("19220918", "19220918");
        mapDepara_1817.put("19229911", "19229900");
        mapDepara_1817.put("19229912", "19229912");
        mapDepara_1817.put("19229913", "19229913");
        mapDepara_1817.put("19229914", "19229914");
        mapDepara_1817.put("19229918", "19229918");
        mapDepara_1817.put("19229919", "19229919");
        mapDepara_1817.put("19239911", "19220600");
        mapDepara_1817.put("19239912", "19239912");
        mapDepara_1817.put("19239913", "19323800");
        mapDepara_1817.put("19239914", "19239914");
        mapDepara_1817.put("19239918", "19239918");
        mapDepara_1817.put("19239919", "19239919");
        mapDepara_1817.put("19300111", "19300111");
        mapDepara_1817.put("19300211", "19900301");
        mapDepara_1817.put("19300212", "19181200");
        mapDepara_1817.put("19300221", "19300221");
        mapDepara_1817.put("19300222", "19300222");
        mapDepara_1817.put("19300311", "19900400");
        mapDepara_1817.put("19900111", "19400000");
        mapDepara_1817.put("19900112", "19900112");
        mapDepara_1817.put("19900113", "19900113");
        mapDepara_1817.put("19900114", "19900114");
        mapDepara_1817.put("19900118", "19900118");
        mapDepara_1817.put("19900119", "19900119");
        mapDepara_1817.put("19900311", "19221001");
        mapDepara_1817.put("19900312", "19125600");
        mapDepara_1817.put("19900313", "19323500");
        mapDepara_1817.put("19900314", "19151900");
        mapDepara_1817.put("19900318", "19900318");
        mapDepara_1817.put("19900319", "19900319");
        mapDepara_1817.put("19900611", "19900611");
        mapDepara_1817.put("19901221", "19900201");
        mapDepara_1817.put("19901222", "19901222");
        mapDepara_1817.put("19901223", "19901223");
        mapDepara_1817.put("19901224", "19901224");
        mapDepara_1817.put("19901228", "19901228");
        mapDepara_1817.put("19901229", "19901229");
        mapDepara_1817.put("19909911", "19909999");
        mapDepara_1817.put("19909912", "19189900");
        mapDepara_1817.put("19909913", "19329901");
        mapDepara_1817.put("19909914", "19159901");
        mapDepara_1817.put("19909918", "19909956");
        mapDepara_1817.put("19909919", "19909962");
        mapDepara_1817.put("19909921", "19909600");
        mapDepara_1817.put("19909922", "19909922");
        mapDepara_1817.put("19909923", "19909923");
        mapDepara_1817.put("19909924", "19909924");
        mapDepara_1817.put("19909928", "19909928");
        mapDepara_1817.put("19909929", "19909929");
        mapDepara_1817.put("21180111", "21140100");
        mapDepara_1817.put("21180121", "21140200");
        mapDepara_1817.put("21180131", "21140300");
        mapDepara_1817.put("21180141", "21140400");
        mapDepara_1817.put("21180151", "21140500");
        mapDepara_1817.put("21180161", "21140600");
        mapDepara_1817.put("21180171", "21140700");
        mapDepara_1817.put("21190011", "21190000");
        mapDepara_1817.put("21280111", "21230100");
        mapDepara_1817.put("21280121", "21230200");
        mapDepara_1817.put("21280131", "21230300");
        mapDepara_1817.put("21280141", "21230400");
        mapDepara_1817.put("21280151", "21230500");
        mapDepara_1817.put("21280161", "21230700");
        mapDepara_1817.put("21290011", "21290000");
        mapDepara_1817.put("22110011", "22110000");
        mapDepara_1817.put("22130011", "22190000");
        mapDepara_1817.put("22200011", "19180500");
        mapDepara_1817.put("22200012", "22290000");
        mapDepara_1817.put("22300011", "22300011");
        mapDepara_1817.put("23000311", "23003000");
        mapDepara_1817.put("24180111", "24213700");
        mapDepara_1817.put("24180311", "24210100");
        mapDepara_1817.put("24180511", "24210200");
        mapDepara_1817.put("24181011", "24710100");
        mapDepara_1817.put("24181021", "24710200");
        mapDepara_1817.put("24181051", "24710300");
        mapDepara_1817.put("24181061", "24710400");
        mapDepara_1817.put("24181071", "24710500");
        mapDepara_1817.put("24181091", "24719900");
        mapDepara_1817.put("24189911", "24219900");
        mapDepara_1817.put("24280111", "24223700");
        mapDepara_1817.put("24280311", "24220100");
        mapDepara_1817.put("24280511", "24220200");
        mapDepara_1817.put("24281011", "24720100");
        mapDepara_1817.put("24281021", "24720200");
        mapDepara_1817.put("24281051", "24720300");
        mapDepara_1817.put("24281061", "24720400");
        mapDepara_1817.put("24281071", "24720500");
        mapDepara_1817.put("24281091", "24729900");
        mapDepara_1817.put("24289911", "24229900");
        mapDepara_1817.put("24380111", "24233700");
        mapDepara_1817.put("24381011", "24730100");
        mapDepara_1817.put("24381021", "24730200");
        mapDepara_1817.put("24381091", "24739900");
        mapDepara_1817.put("24389911", "24239900");
        mapDepara_1817.put("24400011", "24300000");
        mapDepara_1817.put("24481011", "24740000");
        mapDepara_1817.put("24580111", "24600000");
        mapDepara_1817.put("24680111", "24400000");
        mapDepara_1817.put("24680111", "24750000");
        mapDepara_1817.put("24680111", "24810000");
        mapDepara_1817.put("24780111", "24500000");
        mapDepara_1817.put("24780111", "24830000");
        mapDepara_1817.put("24880111", "24840000");
        mapDepara_1817.put("29100011", "25220000");
        mapDepara_1817.put("29900011", "25900000");
        mapDepara_1817.put("29980111", "29980111");
        mapDepara_1817.put("71120111", "71120111");
        mapDepara_1817.put("71120112", "71120112");
        mapDepara_1817.put("71120113", "71120113");
        mapDepara_1817.put("71120114", "71120114");
        mapDepara_1817.put("71120118", "71120118");
        mapDepara_1817.put("71120119", "71120119");
        mapDepara_1817.put("71130311", "71120431");
        mapDepara_1817.put("71130312", "79110201");
        mapDepara_1817.put("71130313", "71130313");
        mapDepara_1817.put("71130314", "79130201");
        mapDepara_1817.put("71130318", "71130318");
        mapDepara_1817.put("71130319", "71130319");
        mapDepara_1817.put("71130341", "71120434");
        mapDepara_1817.put("71130342", "79110203");
        mapDepara_1817.put("71130343", "71130343");
        mapDepara_1817.put("71130344", "79130203");
        mapDepara_1817.put("71130348", "71130348");
        mapDepara_1817.put("71130349", "71130349");
        mapDepara_1817.put("71180111", "71120200");
        mapDepara_1817.put("71180112", "79113800");
        mapDepara_1817.put("71180113", "79311100");
        mapDepara_1817.put("71180114", "79131100");
        mapDepara_1817.put("71180118", "79909951");
        mapDepara_1817.put("71180119", "79909957");
        mapDepara_1817.put("71180141", "71120800");
        mapDepara_1817.put("71180142", "79113900");
        mapDepara_1817.put("71180143", "79311200");
        mapDepara_1817.put("71180144", "79131200");
        mapDepara_1817.put("71180148", "79909953");
        mapDepara_1817.put("71180149", "79909959");
        mapDepara_1817.put("71180231", "71130500");
        mapDepara_1817.put("71180232", "79114000");
        mapDepara_1817.put("71180233", "79311300");
        mapDepara_1817.put("71180234", "79131300");
        mapDepara_1817.put("71180238", "79909952");
        mapDepara_1817.put("71180239", "79909958");
        mapDepara_1817.put("71180241", "71180241");
        mapDepara_1817.put("71190111", "71190111");
        mapDepara_1817.put("71190112", "71190112");
        mapDepara_1817.put("71190113", "71190113");
        mapDepara_1817.put("71190114", "71190114");
        mapDepara_1817.put("71190118", "79909954");
        mapDepara_1817.put("71190119", "79909960");
        mapDepara_1817.put("71210111", "71211700");
        mapDepara_1817.put("71210112", "79113500");
        mapDepara_1817.put("71210113", "79313500");
        mapDepara_1817.put("71210114", "79133500");
        mapDepara_1817.put("71210118", "79909955");
        mapDepara_1817.put("71210119", "79909961");
        mapDepara_1817.put("71220111", "71229900");
        mapDepara_1817.put("71220112", "71220112");
        mapDepara_1817.put("71220113", "71220113");
        mapDepara_1817.put("71220114", "71220114");
        mapDepara_1817.put("71220118", "71220118");
        mapDepara_1817.put("71220119", "71220119");
        mapDepara_1817.put("71380111", "71300100");
        mapDepara_1817.put("71380112", "71380112");
        mapDepara_1817.put("71380113", "71380113");
        mapDepara_1817.put("71380114", "71380114");
        mapDepara_1817.put("71380118", "71380118");
        mapDepara_1817.put("71380119", "71380119");
        mapDepara_1817.put("71380211", "71300200");
        mapDepara_1817.put("71380212", "71380212");
        mapDepara_1817.put("71380213", "71380213");
        mapDepara_1817.put("71380214", "71380214");
        mapDepara_1817.put("71380218", "71380218");
        mapDepara_1817.put("71380219", "71380219");
        mapDepara_1817.put("71380311", "71300300");
        mapDepara_1817.put("71380312", "71380312");
        mapDepara_1817.put("71380313", "71380313");
        mapDepara_1817.put("71380314", "71380314");
        mapDepara_1817.put("71380318", "71380318");
        mapDepara_1817.put("71380319", "71380319");
        mapDepara_1817.put("71380411", "71300400");
        mapDepara_1817.put("71380412", "71380412");
        mapDepara_1817.put("71380413", "71380413");
        mapDepara_1817.put("71380414", "71380414");
        mapDepara_1817.put("71380418", "71380418");
        mapDepara_1817.put("71380419", "71380419");
        mapDepara_1817.put("71389911", "71309900");
        mapDepara_1817.put("71389912", "79119800");
        mapDepara_1817.put("71389913", "79319800");
        mapDepara_1817.put("71389914", "79139800");
        mapDepara_1817.put("71389918", "71389918");
        mapDepara_1817.put("71389919", "71389919");
        mapDepara_1817.put("72100411", "72102901");
        mapDepara_1817.put("72100412", "79122901");
        mapDepara_1817.put("72100413", "72100413");
        mapDepara_1817.put("72100414", "72100414");
        mapDepara_1817.put("72100418", "72100418");
        mapDepara_1817.put("72100419", "72100419");
        mapDepara_1817.put("72100451", "72102916");
        mapDepara_1817.put("72100452", "72100452");
        mapDepara_1817.put("72100453", "72100453");
        mapDepara_1817.put("72100454", "72100454");
        mapDepara_1817.put("72100458", "72100458");
        mapDepara_1817.put("72100459", "72100459");
        mapDepara_1817.put("72100631", "72100631");
        mapDepara_1817.put("72100632", "72100632");
        mapDepara_1817.put("72100633", "72100633");
        mapDepara_1817.put("72100634", "72100634");
        mapDepara_1817.put("72100638", "72100638");
        mapDepara_1817.put("72100639", "72100639");
        mapDepara_1817.put("72100691", "72100691");
        mapDepara_1817.put("72100692", "72100692");
        mapDepara_1817.put("72100693", "72100693");
        mapDepara_1817.put("72100694", "72100694");
        mapDepara_1817.put("72100698", "72100698");
        mapDepara_1817.put("72100699", "72100699");
        mapDepara_1817.put("72109911", "72109900");
        mapDepara_1817.put("72109912", "79129901");
        mapDepara_1817.put("72109913", "79321601");
        mapDepara_1817.put("72109914", "79140101");
        mapDepara_1817.put("72109918", "72109918");
        mapDepara_1817.put("72109919", "72109919");
        mapDepara_1817.put("72180111", "72102913");
        mapDepara_1817.put("72180112", "72180112");
        mapDepara_1817.put("72180113", "72180113");
        mapDepara_1817.put("72180114", "72180114");
        mapDepara_1817.put("72180118", "72180118");
        mapDepara_1817.put("72180119", "72180119");
        mapDepara_1817.put("72209911", "72209901");
        mapDepara_1817.put("72209912", "72209912");
        mapDepara_1817.put("72209913", "72209913");
        mapDepara_1817.put("72209914", "72209914");
        mapDepara_1817.put("72209918", "72209918");
        mapDepara_1817.put("72209919", "72209919");
        mapDepara_1817.put("72400011", "72300000");
        mapDepara_1817.put("72400012", "72400012");
        mapDepara_1817.put("72400013", "72400013");
        mapDepara_1817.put("72400014", "72400014");
        mapDepara_1817.put("72400018", "72400018");
        mapDepara_1817.put("72400019", "72400019");
        mapDepara_1817.put("73100111", "73110100");
        mapDepara_1817.put("73100112", "79180100");
        mapDepara_1817.put("73100113", "79321100");
        mapDepara_1817.put("73100114", "73100114");
        mapDepara_1817.put("73100118", "73100118");
        mapDepara_1817.put("73100119", "73100119");
        mapDepara_1817.put("73100121", "73150000");
        mapDepara_1817.put("73100122", "79180800");
        mapDepara_1817.put("73100123", "79321500");
        mapDepara_1817.put("73100124", "73100124");
        mapDepara_1817.put("73100128", "73100128");
        mapDepara_1817.put("73100129", "73100129");
        mapDepara_1817.put("73100211", "73390000");
        mapDepara_1817.put("73100212", "73100212");
        mapDepara_1817.put("73100213", "73100213");
        mapDepara_1817.put("73100214", "73100214");
        mapDepara_1817.put("73100218", "73100218");
        mapDepara_1817.put("73100219", "73100219");
        mapDepara_1817.put("73109911", "73190000");
        mapDepara_1817.put("73109912", "73109912");
        mapDepara_1817.put("73109913", "73109913");
        mapDepara_1817.put("73109914", "73109914");
        mapDepara_1817.put("73109918", "73109918");
        mapDepara_1817.put("73109919", "73109919");
        mapDepara_1817.put("73220011", "73220000");
        mapDepara_1817.put("73220012", "79180900");
        mapDepara_1817.put("73220013", "73220013");
        mapDepara_1817.put("73220014", "73220014");
        mapDepara_1817.put("73220018", "73220018");
        mapDepara_1817.put("73220019", "73220019");
        mapDepara_1817.put("73230011", "73230000");
        mapDepara_1817.put("73230012", "79181000");
        mapDepara_1817.put("73230013", "73230013");
        mapDepara_1817.put("73230014", "73230014");
        mapDepara_1817.put("73230018", "73230018");
        mapDepara_1817.put("73230019", "73230019");
        mapDepara_1817.put("73290011", "73290000");
        mapDepara_1817.put("73290012", "73290012");
        mapDepara_1817.put("73290013", "73290013");
        mapDepara_1817.put("73290014", "73290014");
        mapDepara_1817.put("73290018", "73290018");
        mapDepara_1817.put("73290019", "73290019");
        mapDepara_1817.put("73399911", "73319900");
        mapDepara_1817.put("73399912", "73399912");
        mapDepara_1817.put("73399913", "73399913");
        mapDepara_1817.put("73399914", "73399914");
        mapDepara_1817.put("73399918", "73399918");
        mapDepara_1817.put("73399919", "73399919");
        mapDepara_1817.put("73499911", "73329900");
        mapDepara_1817.put("73499912", "73499912");
        mapDepara_1817.put("73499913", "73499913");
        mapDepara_1817.put("73499914", "73499914");
        mapDepara_1817.put("73499918", "73499918");
        mapDepara_1817.put("73500111", "73500111");
        mapDepara_1817.put("73500112", "73500112");
        mapDepara_1817.put("73500113", "73500113");
        mapDepara_1817.put("73500114", "73500114");
        mapDepara_1817.put("73500118", "73500118");
        mapDepara_1817.put("73500119", "73500119");
        mapDepara_1817.put("73500211", "73500211");
        mapDepara_1817.put("73500212", "73500212");
        mapDepara_1817.put("73500213", "73500213");
        mapDepara_1817.put("73500214", "73500214");
        mapDepara_1817.put("73500218", "73500218");
        mapDepara_1817.put("73500219", "73500219");
        mapDepara_1817.put("73600111", "73600111");
        mapDepara_1817.put("73600112", "73600112");
        mapDepara_1817.put("73600113", "73600113");
        mapDepara_1817.put("73600114", "73600114");
        mapDepara_1817.put("73600118", "73600118");
        mapDepara_1817.put("73600119", "73600119");
        mapDepara_1817.put("73900011", "73900000");
        mapDepara_1817.put("73900012", "73900012");
        mapDepara_1817.put("73900013", "73900013");
        mapDepara_1817.put("73900014", "73900014");
        mapDepara_1817.put("73900018", "73900018");
        mapDepara_1817.put("73900019", "73900019");
        mapDepara_1817.put("74000011", "74900000");
        mapDepara_1817.put("74000012", "74000012");
        mapDepara_1817.put("74000013", "74000013");
        mapDepara_1817.put("74000014", "74000014");
        mapDepara_1817.put("74000018", "74000018");
        mapDepara_1817.put("74000019", "74000019");
        mapDepara_1817.put("75000011", "75900000");
        mapDepara_1817.put("75000012", "75000012");
        mapDepara_1817.put("75000013", "75000013");
        mapDepara_1817.put("75000014", "75000014");
        mapDepara_1817.put("75000018", "75000018");
        mapDepara_1817.put("75000019", "75000019");
        mapDepara_1817.put("76100111", "76001399");
        mapDepara_1817.put("76100112", "76100112");
        mapDepara_1817.put("76100113", "76100113");
        mapDepara_1817.put("76100114", "76100114");
        mapDepara_1817.put("76100118", "76100118");
        mapDepara_1817.put("76100119", "76100119");
        mapDepara_1817.put("76100211", "76001301");
        mapDepara_1817.put("76100212", "76100212");
        mapDepara_1817.put("76100213", "76100213");
        mapDepara_1817.put("76100214", "76100214");
        mapDepara_1817.put("76100218", "76100218");
        mapDepara_1817.put("76100219", "76100219");
        mapDepara_1817.put("76100311", "76002399");
        mapDepara_1817.put("76100312", "76100312");
        mapDepara_1817.put("76100313", "76100313");
        mapDepara_1817.put("76100314", "76100314");
        mapDepara_1817.put("76100318", "76100318");
        mapDepara_1817.put("76100319", "76100319");
        mapDepara_1817.put("76100411", "76000800");
        mapDepara_1817.put("76100412", "76100412");
        mapDepara_1817.put("76100413", "76100413");
        mapDepara_1817.put("76100414", "76100414");
        mapDepara_1817.put("76100418", "76100418");
        mapDepara_1817.put("76100419", "76100419");
        mapDepara_1817.put("76200111", "76000900");
        mapDepara_1817.put("76200112", "76200112");
        mapDepara_1817.put("76200113", "76200113");
        mapDepara_1817.put("76200114", "76200114");
        mapDepara_1817.put("76200118", "76200118");
        mapDepara_1817.put("76200119", "76200119");
        mapDepara_1817.put("76200211", "76000399");
        mapDepara_1817.put("76200212", "76200212");
        mapDepara_1817.put("76200213", "76200213");
        mapDepara_1817.put("76200214", "76200214");
        mapDepara_1817.put("76200218", "76200218");
        mapDepara_1817.put("76200219", "76200219");
        mapDepara_1817.put("76200311", "76000600");
        mapDepara_1817.put("76200312", "76200312");
        mapDepara_1817.put("76200313", "76200313");
        mapDepara_1817.put("76200314", "76200314");
        mapDepara_1817.put("76200318", "76200318");
        mapDepara_1817.put("76200319", "76200319");
        mapDepara_1817.put("76300111", "76000501");
        mapDepara_1817.put("76300112", "76300112");
        mapDepara_1817.put("76300113", "76300113");
        mapDepara_1817.put("76300114", "76300114");
        mapDepara_1817.put("76300118", "76300118");
        mapDepara_1817.put("76300119", "76300119");
        mapDepara_1817.put("76300211", "76300211");
        mapDepara_1817.put("76300212", "76300212");
        mapDepara_1817.put("76300213", "76300213");
        mapDepara_1817.put("76300214", "76300214");
        mapDepara_1817.put("76300218", "76300218");
        mapDepara_1817.put("76300219", "76300219");
        mapDepara_1817.put("76400111", "76400111");
        mapDepara_1817.put("76400112", "76400112");
        mapDepara_1817.put("76400113", "76400113");
        mapDepara_1817.put("76400114", "76400114");
        mapDepara_1817.put("76400118", "76400118");
        mapDepara_1817.put("76400119", "76400119");
        mapDepara_1817.put("76909911", "76009900");
        mapDepara_1817.put("76909912", "76909912");
        mapDepara_1817.put("76909913", "76909913");
        mapDepara_1817.put("76909914", "76909914");
        mapDepara_1817.put("76909918", "76909918");
        mapDepara_1817.put("76909919", "76909919");
        mapDepara_1817.put("77380111", "77380111");
        mapDepara_1817.put("77381011", "77630100");
        mapDepara_1817.put("77381021", "77630200");
        mapDepara_1817.put("77381091", "77639900");
        mapDepara_1817.put("77389911", "77389911");
        mapDepara_1817.put("77500011", "77720000");
        mapDepara_1817.put("79100111", "79199900");
        mapDepara_1817.put("79100112", "79100112");
        mapDepara_1817.put("79100113", "79100113");
        mapDepara_1817.put("79100114", "79100114");
        mapDepara_1817.put("79100118", "79100118");
        mapDepara_1817.put("79100119", "79100119");
        mapDepara_1817.put("79100611", "79193500");
        mapDepara_1817.put("79100612", "79100612");
        mapDepara_1817.put("79100613", "79100613");
        mapDepara_1817.put("79100614", "79100614");
        mapDepara_1817.put("79100618", "79100618");
        mapDepara_1817.put("79100619", "79100619");
        mapDepara_1817.put("79100621", "79100621");
        mapDepara_1817.put("79100622", "79100622");
        mapDepara_1817.put("79100623", "79100623");
        mapDepara_1817.put("79100624", "79100624");
        mapDepara_1817.put("79100628", "79100628");
        mapDepara_1817.put("79100629", "79100629");
        mapDepara_1817.put("79100911", "79192700");
        mapDepara_1817.put("79100912", "79100912");
        mapDepara_1817.put("79100913", "79100913");
        mapDepara_1817.put("79100914", "79100914");
        mapDepara_1817.put("79100918", "79100918");
        mapDepara_1817.put("79100919", "79100919");
        mapDepara_1817.put("79210111", "79210600");
        mapDepara_1817.put("79210112", "79210112");
        mapDepara_1817.put("79210113", "79210113");
        mapDepara_1817.put("79210114", "79210114");
        mapDepara_1817.put("79210118", "79210118");
        mapDepara_1817.put("79210119", "79210119");
        mapDepara_1817.put("79210211", "79210211");
        mapDepara_1817.put("79210212", "79210212");
        mapDepara_1817.put("79210213", "79210213");
        mapDepara_1817.put("79210214", "79210214");
        mapDepara_1817.put("79210218", "79210218");
        mapDepara_1817.put("79210219", "79210219");
        mapDepara_1817.put("79210311", "79210311");
        mapDepara_1817.put("79210312", "79210312");
        mapDepara_1817.put("79210313", "79210313");
        mapDepara_1817.put("79210314", "79210314");
        mapDepara_1817.put("79210318", "79210318");
        mapDepara_1817.put("79210319", "79210319");
        mapDepara_1817.put("79219911", "79219900");
        mapDepara_1817.put("79219912", "79219912");
        mapDepara_1817.put("79219913", "79219913");
        mapDepara_1817.put("79219914", "79219914");
        mapDepara_1817.put("79219918", "79219918");
        mapDepara_1817.put("79219919", "79219919");
        mapDepara_1817.put("79220111", "79220100");
        mapDepara_1817.put("79220112", "79220112");
        mapDepara_1817.put("79220113", "79220113");
        mapDepara_1817.put("79220114", "79220114");
        mapDepara_1817.put("79220118", "79220118");
        mapDepara_1817.put("79220119", "79220119");
        mapDepara_1817.put("79220121", "79220121");
        mapDepara_1817.put("79220122", "79220122");
        mapDepara_1817.put("79220123", "79220123");
        mapDepara_1817.put("79220124", "79220124");
        mapDepara_1817.put("79220128", "79220128");
        mapDepara_1817.put("79220211", "79220211");
        mapDepara_1817.put("79220212", "79220212");
        mapDepara_1817.put("79220213", "79220213");
        mapDepara_1817.put("79220214", "79220214");
        mapDepara_1817.put("79220218", "79220218");
        mapDepara_1817.put("79220219", "79220219");
        mapDepara_1817.put("79220510", "79220510");
        mapDepara_1817.put("79220511", "79220511");
        mapDepara_1817.put("79220512", "79220512");
        mapDepara_1817.put("79220513", "79220513");
        mapDepara_1817.put("79220514", "79220514");
        mapDepara_1817.put("79220518", "79220518");
        mapDepara_1817.put("79220519", "79220519");
        mapDepara_1817.put("79220611", "79220700");
        mapDepara_1817.put("79220612", "79220612");
        mapDepara_1817.put("79220613", "79220613");
        mapDepara_1817.put("79220614", "79220614");
        mapDepara_1817.put("79220618", "79220618");
        mapDepara_1817.put("79220619", "79220619");
        mapDepara_1817.put("79220911", "79220911");
        mapDepara_1817.put("79220912", "79220912");
        mapDepara_1817.put("79220913", "79220913");
        mapDepara_1817.put("79220914", "79220914");
        mapDepara_1817.put("79220918", "79220918");
        mapDepara_1817.put("79220919", "79220919");
        mapDepara_1817.put("79229911", "79229900");
        mapDepara_1817.put("79229912", "79229912");
        mapDepara_1817.put("79229913", "79229913");
        mapDepara_1817.put("79229914", "79229914");
        mapDepara_1817.put("79229918", "79229918");
        mapDepara_1817.put("79229919", "79229919");
        mapDepara_1817.put("79239911", "79239911");
        mapDepara_1817.put("79239912", "79239912");
        mapDepara_1817.put("79239913", "79239913");
        mapDepara_1817.put("79239914", "79239914");
        mapDepara_1817.put("79239918", "79239918");
        mapDepara_1817.put("79239919", "79239919");
        mapDepara_1817.put("79300111", "79300111");
        mapDepara_1817.put("79300211", "79900301");
        mapDepara_1817.put("79300212", "79181200");
        mapDepara_1817.put("79300221", "79300221");
        mapDepara_1817.put("79300222", "79300222");
        mapDepara_1817.put("79300311", "79900400");
        mapDepara_1817.put("79900111", "79400000");
        mapDepara_1817.put("79900112", "79900112");
        mapDepara_1817.put("79900113", "79900113");
        mapDepara_1817.put("79900114", "79900114");
        mapDepara_1817.put("79900118", "79900118");
        mapDepara_1817.put("79900119", "79900119");
        mapDepara_1817.put("79900611", "79900611");
        mapDepara_1817.put("79901221", "79900202");
        mapDepara_1817.put("79901222", "79901222");
        mapDepara_1817.put("79901223", "79901223");
        mapDepara_1817.put("79901224", "79901224");
        mapDepara_1817.put("79901228", "79901228");
        mapDepara_1817.put("79901229", "79901229");
        mapDepara_1817.put("79909911", "79909999");
        mapDepara_1817.put("79909912", "79189900");
        mapDepara_1817.put("79909913", "79329901");
        mapDepara_1817.put("79909914", "79159901");
        mapDepara_1817.put("79909918", "79909956");
        mapDepara_1817.put("79909919", "79909962");
        mapDepara_1817.put("79909921", "79909600");
        mapDepara_1817.put("79909922", "79909922");
        mapDepara_1817.put("79909923", "79909923");
        mapDepara_1817.put("79909924", "79909924");
        mapDepara_1817.put("79909928", "79909928");
        mapDepara_1817.put("79909929", "79909929");
        mapDepara_1817.put("81180111", "81140100");
        mapDepara_1817.put("81180121", "81140200");
        mapDepara_1817.put("81180131", "81140300");
        mapDepara_1817.put("81180141", "81140400");
        mapDepara_1817.put("81180151", "81140500");
        mapDepara_1817.put("81180161", "81140600");
        mapDepara_1817.put("81180171", "81140700");
        mapDepara_1817.put("81190011", "81190000");
        mapDepara_1817.put("82130011", "82190000");
        mapDepara_1817.put("82200011", "82220000");
        mapDepara_1817.put("82200011", "82290000");
        mapDepara_1817.put("82200012", "79180500");
        mapDepara_1817.put("82300011", "82300011");
        mapDepara_1817.put("83000311", "83001000");
        mapDepara_1817.put("84381011", "84730100");
        mapDepara_1817.put("84381021", "84730200");
        mapDepara_1817.put("84381091", "84739900");
        mapDepara_1817.put("84389911", "84389911");
        mapDepara_1817.put("84580111", "84600000");
        mapDepara_1817.put("89100011", "85210000");
        mapDepara_1817.put("89900011", "85900000");
        mapDepara_1817.put("89980111", "89980111");
    }

    /**
     * Fills mapDepara_1917, consulted only for years after 2018 and followed by the
     * mapDepara_Siops step. Some keys differ from the 2018 table while mapping to the same values:
     * '11280191' here and '11210111' in mapDepara_1817 both map to '11212099'.
     */
    private void mapDeParaReceitaNivel6_1917() {

        // Rebuilt from scratch on each call, like the 2018 table.
        mapDepara_1917 = new HashMap<String, String>();

        mapDepara_1917.put("11120111", "11120101");
        mapDepara_1917.put("11120112", "19110801");
        mapDepara_1917.put("11120113", "11120113");
        mapDepara_1917.put("11120114", "11120114");
        mapDepara_1917.put("11120118", "11120118");
        mapDepara_1917.put("11120119", "11120119");
        mapDepara_1917.put("11130311", "11120431");
        mapDepara_1917.put("11130312", "19110201");
        mapDepara_1917.put("11130313", "11130313");
        mapDepara_1917.put("11130314", "19130201");
        mapDepara_1917.put("11130318", "11130318");
        mapDepara_1917.put("11130319", "11130319");
        mapDepara_1917.put("11130341", "11120434");
        mapDepara_1917.put("11130342", "19110203");
        mapDepara_1917.put("11130343", "11130343");
        mapDepara_1917.put("11130344", "19130203");
        mapDepara_1917.put("11130348", "11130348");
        mapDepara_1917.put("11130349", "11130349");
        mapDepara_1917.put("11180111", "11120200");
        mapDepara_1917.put("11180112", "19113800");
        mapDepara_1917.put("11180113", "19311100");
        mapDepara_1917.put("11180114", "19131100");
        mapDepara_1917.put("11180118", "19909951");
        mapDepara_1917.put("11180119", "19909957");
        mapDepara_1917.put("11180141", "11120800");
        mapDepara_1917.put("11180142", "19113900");
        mapDepara_1917.put("11180143", "19311200");
        mapDepara_1917.put("11180144", "19131200");
        mapDepara_1917.put("11180148", "19909953");
        mapDepara_1917.put("11180149", "19909959");
        mapDepara_1917.put("11180231", "11130500");
        mapDepara_1917.put("11180232", "19114000");
        mapDepara_1917.put("11180233", "19311300");
        mapDepara_1917.put("11180234", "19131300");
        mapDepara_1917.put("11180238", "19909952");
        mapDepara_1917.put("11180239", "19909958");
        mapDepara_1917.put("11180241", "11180241");
        mapDepara_1917.put("11190111", "11190111");
        mapDepara_1917.put("11190112", "11190112");
        mapDepara_1917.put("11190113", "11190113");
        mapDepara_1917.put("11190114", "11190114");
        mapDepara_1917.put("11190118", "19909954");
        mapDepara_1917.put("11190119", "19909960");
        mapDepara_1917.put("11280191", "11212099");
        mapDepara_1917.put("11280192", "19113500");
        mapDepara_1917.put("11280192", "19119901");
        mapDepara_1917.put("11280193", "19319901");
        mapDepara_1917.put("11280194", "19139900");
        mapDepara_1917.put("11280198", "19909955");
        mapDepara_1917.put("11280199", "19909961");
        mapDepara_1917.put("11220111", "11229900");
        mapDepara_1917.put("11220112", "11220112");
        mapDepara_1917.put("11220113", "11220113");
        mapDepara_1917.put("11220114", "11220114");
        mapDepara_1917.put("11220118", "11220118");
        mapDepara_1917.put("11220119", "11220119");
        mapDepara_1917.put("11380111", "11300100");
        mapDepara_1917.put("11380112", "11380112");
        mapDepara_1917.put("11380113", "11380113");
        mapDepara_1917.put("11380114", "11380114");
        mapDepara_1917.put("11380118", "11380118");
        mapDepara_1917.put("11380119", "11380119");
        mapDepara_1917.put("11380211", "11300200");
        mapDepara_1917.put("11380212", "11380212");
        mapDepara_1917.put("11380213", "11380213");
        mapDepara_1917.put("11380214", "11380214");
        mapDepara_1917.put("11380218", "11380218");
        mapDepara_1917.put("11380219", "11380219");
        mapDepara_1917.put("11380311", "11300300");
        mapDepara_1917.put("11380312", "11380312");
        mapDepara_1917.put("11380313", "11380313");
        mapDepara_1917.put("11380314", "11380314");
        mapDepara_1917.put("11380318", "11380318");
        mapDepara_1917.put("11380319", "11380319");
        mapDepara_1917.put("11380411", "11300400");
        mapDepara_1917.put("11380412", "11380412");
        mapDepara_1917.put("11380413", "11380413");
        mapDepara_1917.put("11380414", "11380414");
        mapDepara_1917.put("11380418", "11380418");
        mapDepara_1917.put("11380419", "11380419");
        mapDepara_1917.put("11389911", "11309900");
        mapDepara_1917.put("11389912", "19119800");
        mapDepara_1917.put("11389913", "19319800");
        mapDepara_1917.put("11389914", "19139800");
        mapDepara_1917.put("11389918", "11389918");
        mapDepara_1917.put("11389919", "11389919");
        // Trace after 2018: digits '12180311' map to '12102901', giving '1210290100', which has no
        // mapDepara_Siops entry and is used as the key. In mapDepara_1817 the same value comes
        // from '12100411'.
        mapDepara_1917.put("12180311", "12102901");
        mapDepara_1917.put("12180312", "19122901");
        mapDepara_1917.put("12180313", "12100413");
        mapDepara_1917.put("12180314", "12100414");
        mapDepara_1917.put("12180318", "12100418");
        mapDepara_1917.put("12180319", "12100419");
        mapDepara_1917.put("12180111", "12102907");
        mapDepara_1917.put("12180112", "19122902");
        mapDepara_1917.put("12180113", "12100423");
        mapDepara_1917.put("12180114", "12100424");
        mapDepara_1917.put("12180118", "12100428");
        mapDepara_1917.put("12180119", "12100429");
        mapDepara_1917.put("12180121", "12102909");
        mapDepara_1917.put("12180122", "12100432");
        mapDepara_1917.put("12180123", "12100433");
        mapDepara_1917.put("12180124", "12100434");
        mapDepara_1917.put("12180128", "12100438");
        mapDepara_1917.put("12180129", "12100439");
        mapDepara_1917.put("12180131", "12102911");
        mapDepara_1917.put("12180132", "12100442");
        mapDepara_1917.put("12180133", "12100443");
        mapDepara_1917.put("12180134", "12100444");
        mapDepara_1917.put("12180138", "12100448");
        mapDepara_1917.put("12180139", "12100449");
        mapDepara_1917.put("12180341", "12102916");
        mapDepara_1917.put("12180342", "12100452");
        mapDepara_1917.put("12180343", "12100453");
        mapDepara_1917.put("12180344", "12100454");
        mapDepara_1917.put("12180348", "12100458");
        mapDepara_1917.put("12180349", "12100459");
        mapDepara_1917.put("12180141", "12102917");
        mapDepara_1917.put("12180142", "12100462");
        mapDepara_1917.put("12180143", "12100463");
        mapDepara_1917.put("12180144", "12100464");
        mapDepara_1917.put("12180148", "12100468");
        mapDepara_1917.put("12180149", "12100469");
        mapDepara_1917.put("12180151", "12102918");
        mapDepara_1917.put("12180152", "12100472");
        mapDepara_1917.put("12180153", "12100473");
        mapDepara_1917.put("12180154", "12100474");
        mapDepara_1917.put("12180158", "12100478");
        mapDepara_1917.put("12180159", "12100479");
        mapDepara_1917.put("12180161", "12102919");
        mapDepara_1917.put("12180162", "12100482");
        mapDepara_1917.put("12180163", "12100483");
        mapDepara_1917.put("12180164", "12100484");
        mapDepara_1917.put("12180168", "12100488");
        mapDepara_1917.put("12180169", "12100489");
        mapDepara_1917.put("12160311", "12100631");
        mapDepara_1917.put("12160312", "12100632");
        mapDepara_1917.put("12160313", "12100633");
        mapDepara_1917.put("12160314", "12100634");
        mapDepara_1917.put("12160318", "12100638");
        mapDepara_1917.put("12160319", "12100639");
        mapDepara_1917.put("12160411", "12100691");
        mapDepara_1917.put("12160412", "12100692");
        mapDepara_1917.put("12160413", "12100693");
        mapDepara_1917.put("12160414", "12100694");
        mapDepara_1917.put("12160418", "12100698");
        mapDepara_1917.put("12160419", "12100699");
        mapDepara_1917.put("12199911", "12109900");
        mapDepara_1917.put("12199912", "19129901");
        mapDepara_1917.put("12199913", "19321601");
        mapDepara_1917.put("12199914", "19149901");
        mapDepara_1917.put("12199912", "12109918");
        mapDepara_1917.put("12199919", "12109919");
        mapDepara_1917.put("12180111", "12102913");
        mapDepara_1917.put("12180112", "12180112");
        mapDepara_1917.put("12180113", "12180113");
        mapDepara_1917.put("12180114", "12180114");
        mapDepara_1917.put("12180118", "12180118");
        mapDepara_1917.put("12180119", "12180119");
        mapDepara_1917.put("12209911", "12209901");
        mapDepara_1917.put("12209912", "12209912");
        mapDepara_1917.put("12209913", "12209913");
        mapDepara_1917.put("12209914", "12209914");
        mapDepara_1917.put("12209918", "12209918");
        mapDepara_1917.put("12209919", "12209919");
        mapDepara_1917.put("12400011", "12300000");
        mapDepara_1917.put("12400012", "12400012");
        mapDepara_1917.put("12400013", "12400013");
        mapDepara_1917.put("12400014", "12400014");
        mapDepara_1917.put("12400018", "12400018");
        mapDepara_1917.put("12400019", "12400019");
        mapDepara_1917.put("13100111", "13110100");
        mapDepara_1917.put("13100112", "19180100");
        mapDepara_1917.put("13100113", "19321100");
        mapDepara_1917.put("13100114", "13100114");
        mapDepara_1917.put("13100118", "13100118");
        mapDepara_1917.put("13100119", "13100119");
        mapDepara_1917.put("13100121", "13150000");
        mapDepara_1917.put("13100122", "19180800");
        mapDepara_1917.put("13100123", "19321300");
        mapDepara_1917.put("13100124", "13100124");
        mapDepara_1917.put("13100128", "13100128");
        mapDepara_1917.put("13100129", "13100129");
        mapDepara_1917.put("13100211", "13390000");
        mapDepara_1917.put("13100212", "13100212");
        mapDepara_1917.put("13100213", "13100213");
        mapDepara_1917.put("13100214", "13100214");
        mapDepara_1917.put("13100218", "13100218");
        mapDepara_1917.put("13100219", "13100219");
        mapDepara_1917.put("13109911", "13190000");
        mapDepara_1917.put("13109912", "13109912");
        mapDepara_1917.put("13109913", "13109913");
        mapDepara_1917.put("13109914", "13109914");
        mapDepara_1917.put("13109918", "13109918");
        mapDepara_1917.put("13109919", "13109919");
        mapDepara_1917.put("13210011", "13250199");
        mapDepara_1917.put("13210021", "13260000");
        mapDepara_1917.put("13210031", "13210031");
        mapDepara_1917.put("13210041", "13281000");
        mapDepara_1917.put("13210051", "13210199");
        mapDepara_1917.put("13220011", "13220000");
        mapDepara_1917.put("13220012", "19180900");
        mapDepara_1917.put("13220013", "13220013");
        mapDepara_1917.put("13220014", "13220014");
        mapDepara_1917.put("13220018", "13220018");
        mapDepara_1917.put("13220019", "13220019");
        mapDepara_1917.put("13230011", "13230000");
        mapDepara_1917.put("13230012", "19181000");
        mapDepara_1917.put("13230013", "13230013");
        mapDepara_1917.put("13230014", "13230014");
        mapDepara_1917.put("13230018", "13230018");
        mapDepara_1917.put("13230019", "13230019");
        mapDepara_1917.put("13290011", "13290000");
        mapDepara_1917.put("13290012", "13290012");
        mapDepara_1917.put("13290013", "13290013");
        mapDepara_1917.put("13290014", "13290014");
        mapDepara_1917.put("13290018", "13290018");
        mapDepara_1917.put("13290019", "13290019");
        mapDepara_1917.put("13399911", "13319900");
        mapDepara_1917.put("13399912", "13399912");
        mapDepara_1917.put("13399913", "13399913");
        mapDepara_1917.put("13399914", "13399914");
        mapDepara_1917.put("13399918", "13399918");
        mapDepara_1917.put("13399919", "13399919");
        mapDepara_1917.put("13499911", "13329900");
        mapDepara_1917.put("13499912", "19151500");
        mapDepara_1917.put("13499913", "19323100");
        mapDepara_1917.put("13499914", "13499914");
        mapDepara_1917.put("13499918", "13499918");
        mapDepara_1917.put("13500111", "13500000");
        mapDepara_1917.put("13500112", "13500112");
        mapDepara_1917.put("13500113", "13500113");
        mapDepara_1917.put("13500114", "13500114");
        mapDepara_1917.put("13500118", "13500118");
        mapDepara_1917.put("13500119", "13500119");
        mapDepara_1917.put("13500211", "13500211");
        mapDepara_1917.put("13500212", "13500212");
        mapDepara_1917.put("13500213", "13500213");
        mapDepara_1917.put("13500214", "13500214");
        mapDepara_1917.put("13500218", "13500218");
        mapDepara_1917.put("13500219", "13500219");
        mapDepara_1917.put("13600111", "13600000");
        mapDepara_1917.put("13600112", "13600112");
        mapDepara_1917.put("13600113", "13600113");
        mapDepara_1917.put("13600114", "13600114");
        mapDepara_1917.put("13600118", "13600118");
        mapDepara_1917.put("13600119", "13600119");
        mapDepara_1917.put("13900011", "13900000");
        mapDepara_1917.put("13900012", "13900012");
        mapDepara_1917.put("13900013", "13900013");
        mapDepara_1917.put("13900014", "13900014");
        mapDepara_1917.put("13900018", "13900018");
        mapDepara_1917.put("13900019", "13900019");
        mapDepara_1917.put("14000011", "14900000");
        mapDepara_1917.put("14000012", "14000012");
        mapDepara_1917.put("14000013", "14000013");
        mapDepara_1917.put("14000014", "14000014");
        mapDepara_1917.put("14000018", "14000018");
        mapDepara_1917.put("14000019", "14000019");
        mapDepara_1917.put("15000011", "15900000");
        mapDepara_1917.put("15000012", "15000012");
        mapDepara_1917.put("15000013", "15000013");
        mapDepara_1917.put("15000014", "15000014");
        mapDepara_1917.put("15000018", "15000018");
        mapDepara_1917.put("15000019", "15000019");
        mapDepara_1917.put("16100111", "16000199");
        mapDepara_1917.put("16100112", "16100112");
        mapDepara_1917.put("16100113", "16100113");
        mapDepara_1917.put("16100114", "16100114");
        mapDepara_1917.put("16100118", "16100118");
        mapDepara_1917.put("16100119", "16100119");
        mapDepara_1917.put("16100211", "16001301");
        mapDepara_1917.put("16100212", "16100212");
        mapDepara_1917.put("16100213", "16100213");
        mapDepara_1917.put("16100214", "16100214");
        mapDepara_1917.put("16100218", "16100218");
        mapDepara_1917.put("16100219", "16100219");
        mapDepara_1917.put("16100311", "16001400");
        mapDepara_1917.put("16100312", "16100312");
        mapDepara_1917.put("16100313", "19322500");
        mapDepara_1917.put("16100314", "19150900");
        mapDepara_1917.put("16100318", "16100318");
        mapDepara_1917.put("16100319", "16100319");
        mapDepara_1917.put("16100411", "16000800");
        mapDepara_1917.put("16100412", "16100412");
        mapDepara_1917.put("16100413", "16100413");
        mapDepara_1917.put("16100414", "16100414");
        mapDepara_1917.put("16100418", "16100418");
        mapDepara_1917.put("16100419", "16100419");
        mapDepara_1917.put("16200111", "16000900");
        mapDepara_1917.put("16200112", "16200112");
        mapDepara_1917.put("16200113", "16200113");
        mapDepara_1917.put("16200114", "16200114");
        mapDepara_1917.put("16200118", "16200118");
        mapDepara_1917.put("16200119", "16200119");
        mapDepara_1917.put("16200211", "16000399");
        mapDepara_1917.put("16200212", "16200212");
        mapDepara_1917.put("16200213", "16200213");
        mapDepara_1917.put("16200214", "16200214");
        mapDepara_1917.put("16200218", "16200218");
        mapDepara_1917.put("16200219", "16200219");
        mapDepara_1917.put("16200311", "16000600");
        mapDepara_1917.put("16200312", "16200312");
        mapDepara_1917.put("16200313", "16200313");
        mapDepara_1917.put("16200314", "16200314");
        mapDepara_1917.put("16200318", "16200318");
        mapDepara_1917.put("16200319", "16200319");
        mapDepara_1917.put("16380191", "16000501");
        mapDepara_1917.put("16380192", "16300112");
        mapDepara_1917.put("16380193", "16300113");
        mapDepara_1917.put("16380194", "16300114");
        mapDepara_1917.put("16380192", "16300118");
        mapDepara_1917.put("16380199", "16300119");
        mapDepara_1917.put("16380191", "16300211");
        mapDepara_1917.put("16380192", "16300212");
        mapDepara_1917.put("16380193", "16300213");
        mapDepara_1917.put("16380194", "16300214");
        mapDepara_1917.put("16380192", "16300218");
        mapDepara_1917.put("16380199", "16300219");
        mapDepara_1917.put("16400111", "16000299");
        mapDepara_1917.put("16400112", "16400112");
        mapDepara_1917.put("16400113", "16400113");
        mapDepara_1917.put("16400114", "16400114");
        mapDepara_1917.put("16400118", "16400118");
        mapDepara_1917.put("16400119", "16400119");
        mapDepara_1917.put("16909911", "16009900");
        mapDepara_1917.put("16909912", "16909912");
        mapDepara_1917.put("16909913", "16909913");
        mapDepara_1917.put("16909914", "16909914");
        mapDepara_1917.put("16909918", "16909918");
        mapDepara_1917.put("16909919", "16909919");
        mapDepara_1917.put("17180121", "17210102");
        mapDepara_1917.put("17180131", "17210103");
        mapDepara_1917.put("17180141", "17210104");
        mapDepara_1917.put("17180151", "17210105");
        mapDepara_1917.put("17180181", "17210132");
        mapDepara_1917.put("17180211", "17212211");
        mapDepara_1917.put("17180221", "17212220");
        mapDepara_1917.put("17180231", "17212230");
        mapDepara_1917.put("17180241", "17212240");
        mapDepara_1917.put("17180251", "17212250");
        mapDepara_1917.put("17180261", "17212270");
        mapDepara_1917.put("17180291", "17212290");
        mapDepara_1917.put("17180311", "17213300");
        mapDepara_1917.put("17180411", "17213400");
        mapDepara_1917.put("17180511", "17213501");
        mapDepara_1917.put("17180521", "17213502");
        mapDepara_1917.put("17180531", "17213503");
        mapDepara_1917.put("17180541", "17213504");
        mapDepara_1917.put("17180591", "17213599");
        mapDepara_1917.put("17180611", "17213600");
        mapDepara_1917.put("17180711", "17213700");
        mapDepara_1917.put("17181011", "17610100");
        mapDepara_1917.put("17181021", "17610200");
        mapDepara_1917.put("17181031", "17610300");
        mapDepara_1917.put("17181041", "17610400");
        mapDepara_1917.put("17181051", "17610500");
        mapDepara_1917.put("17181091", "17619900");
        mapDepara_1917.put("17189911", "17219900");
        mapDepara_1917.put("17280111", "17220101");
        mapDepara_1917.put("17280121", "17220102");
        mapDepara_1917.put("17280131", "17220104");
        mapDepara_1917.put("17280141", "17220113");
        mapDepara_1917.put("17280151", "17220199");
        mapDepara_1917.put("17280191", "17229900");
        mapDepara_1917.put("17280211", "17222211");
        mapDepara_1917.put("17280221", "17222220");
        mapDepara_1917.put("17280231", "17222230");
        mapDepara_1917.put("17280291", "17222290");
        mapDepara_1917.put("17280311", "17223300");
        mapDepara_1917.put("17280411", "17223700");
        mapDepara_1917.put("17281011", "17620100");
        mapDepara_1917.put("17281021", "17620200");
        mapDepara_1917.put("17281091", "17629900");
        mapDepara_1917.put("17289911", "17289911");
        mapDepara_1917.put("17380111", "17230100");
        mapDepara_1917.put("17380211", "17233700");
        mapDepara_1917.put("17381011", "17630100");
        mapDepara_1917.put("17381021", "17630200");
        mapDepara_1917.put("17381091", "17639900");
        mapDepara_1917.put("17389911", "17239900");
        mapDepara_1917.put("17400011", "17300000");
        mapDepara_1917.put("17481011", "17640000");
        mapDepara_1917.put("17500011", "17500011");
        mapDepara_1917.put("17580111", "17240100");
        mapDepara_1917.put("17580111", "17240200");
        mapDepara_1917.put("17589911", "17249900");
        mapDepara_1917.put("17600011", "17400000");
        mapDepara_1917.put("17681011", "17650000");
        mapDepara_1917.put("17781011", "17500000");
        mapDepara_1917.put("17800011", "17740000");
        mapDepara_1917.put("19100111", "19199900");
        mapDepara_1917.put("19100112", "19100112");
        mapDepara_1917.put("19100113", "19324400");
        mapDepara_1917.put("19100114", "19150600");
        mapDepara_1917.put("19100118", "19100118");
        mapDepara_1917.put("19100119", "19100119");
        mapDepara_1917.put("19100611", "19193500");
        mapDepara_1917.put("19100612", "19100612");
        mapDepara_1917.put("19100613", "19100613");
        mapDepara_1917.put("19100614", "19100614");
        mapDepara_1917.put("19100618", "19100618");
        mapDepara_1917.put("19100619", "19100619");
        mapDepara_1917.put("19100621", "19100621");
        mapDepara_1917.put("19100622", "19100622");
        mapDepara_1917.put("19100623", "19100623");
        mapDepara_1917.put("19100624", "19100624");
        mapDepara_1917.put("19100628", "19100628");
        mapDepara_1917.put("19100629", "19100629");
        mapDepara_1917.put("19100911", "19192700");
        mapDepara_1917.put("19100912", "19100912");
        mapDepara_1917.put("19100913", "19323600");
        mapDepara_1917.put("19100914", "19100914");
        mapDepara_1917.put("19100918", "19100918");
        mapDepara_1917.put("19100919", "19100919");
        mapDepara_1917.put("19210111", "19210600");
        mapDepara_1917.put("19210112", "19210112");
        mapDepara_1917.put("19210113", "19210113");
        mapDepara_1917.put("19210114", "19210114");
        mapDepara_1917.put("19210118", "19210118");
        mapDepara_1917.put("19210119", "19210119");
        mapDepara_1917.put("19210211", "19210211");
        mapDepara_1917.put("19210212", "19210212");
        mapDepara_1917.put("19210213", "19210213");
        mapDepara_1917.put("19210214", "19210214");
        mapDepara_1917.put("19210218", "19210218");
        mapDepara_1917.put("19210219", "19210219");
        mapDepara_1917.put("19210311", "19902100");
        mapDepara_1917.put("19210312", "19210312");
        mapDepara_1917.put("19210313", "19210313");
        mapDepara_1917.put("19210314", "19210314");
        mapDepara_1917.put("19210318", "19210318");
        mapDepara_1917.put("19210319", "19210319");
        mapDepara_1917.put("19280111", "19219900");
        mapDepara_1917.put("19280112", "19219912");
        mapDepara_1917.put("19280113", "19219913");
        mapDepara_1917.put("19280114", "19219914");
        mapDepara_1917.put("19280112", "19219918");
        mapDepara_1917.put("19280119", "19219919");
        mapDepara_1917.put("19220111", "19220100");
        mapDepara_1917.put("19220112", "19220112");
        mapDepara_1917.put("19220113", "19220113");
        mapDepara_1917.put("19220114", "19220114");
        mapDepara_1917.put("19220118", "19220118");
        mapDepara_1917.put("19220119", "19220119");
        mapDepara_1917.put("19220121", "19220121");
        mapDepara_1917.put("19220122", "19220122");
        mapDepara_1917.put("19220122", "19220122");
        mapDepara_1917.put("19220123", "19220123");
        mapDepara_1917.put("19220124", "19220124");
        mapDepara_1917.put("19220128", "19220128");
        mapDepara_1917.put("19220211", "19220211");
        mapDepara_1917.put("19220212", "19220212");
        mapDepara_1917.put("19220213", "19220213");
        mapDepara_1917.put("19220214", "19220214");
        mapDepara_1917.put("19220218", "19220218");
        mapDepara_1917.put("19220219", "19220219");
        mapDepara_1917.put("19220311", "19220311");
        mapDepara_1917.put("19220312", "19220312");
        mapDepara_1917.put("19220313", "19220313");
        mapDepara_1917.put("19220314", "19220314");
        mapDepara_1917.put("19220318", "19220318");
        mapDepara_1917.put("19220319", "19220319");
        mapDepara_1917.put("19220511", "19220511");
        mapDepara_1917.put("19220512", "19220512");
        mapDepara_1917.put("19220513", "19220513");
        mapDepara_1917.put("19220514", "19220514");
        mapDepara_1917.put("19220518", "19220518");
        mapDepara_1917.put("19220519", "19220519");
        mapDepara_1917.put("19220611", "19220700");
        mapDepara_1917.put("19220612", "19220612");
        mapDepara_1917.put("19220613", "19220613");
        mapDepara_1917.put("19220614", "19220614");
        mapDepara_1917.put("19220618", "19220618");
        mapDepara_1917.put("19220619", "19220619");
        mapDepara_1917.put("19220911", "19220911");
        mapDepara_1917.put("19220912", "19220912");
        mapDepara_1917.put("19220913", "19220913");
        mapDepara_1917.put("19220914", "19220914");
        mapDepara_1917.put("19220918", "19220918");
        mapDepara_1917.put("19280291", "19229900");
        mapDepara_1917.put("19280292", "19229912");
        mapDepara_1917.put("19280293", "19229913");
        mapDepara_1917.put("19280294", "19229914");
        mapDepara_1917.put("19280292", "19229918");
        mapDepara_1917.put("19280299", "19229919");
        mapDepara_1917.put("19280311", "19220600");
        mapDepara_1917.put("19280312", "19239912");
        mapDepara_1917.put("19280313", "19323800");
        mapDepara_1917.put("19280314", "19239914");
        mapDepara_1917.put("19280312", "19239918");
        mapDepara_1917.put("19280319", "19239919");
        mapDepara_1917.put("19300111", "19300111");
        mapDepara_1917.put("19300211", "19900301");
        mapDepara_1917.put("19300212", "19181200");
        mapDepara_1917.put("19300221", "19300221");
        mapDepara_1917.put("19300222", "19300222");
        mapDepara_1917.put("19300311", "19900400");
        mapDepara_1917.put("19900111", "19400000");
        mapDepara_1917.put("19900112", "19900112");
        mapDepara_1917.put("19900113", "19900113");
        mapDepara_1917.put("19900114", "19900114");
        mapDepara_1917.put("19900118", "19900118");
        mapDepara_1917.put("19900119", "19900119");
        mapDepara_1917.put("19900311", "19221001");
        mapDepara_1917.put("19900312", "19125600");
        mapDepara_1917.put("19900313", "19323500");
        mapDepara_1917.put("19900314", "19151900");
        mapDepara_1917.put("19900318", "19900318");
        mapDepara_1917.put("19900319", "19900319");
        mapDepara_1917.put("19900611", "19900611");
        mapDepara_1917.put("19901221", "19900201");
        mapDepara_1917.put("19901222", "19901222");
        mapDepara_1917.put("19901223", "19901223");
        mapDepara_1917.put("19901224", "19901224");
        mapDepara_1917.put("19901228", "19901228");
        mapDepara_1917.put("19901229", "19901229");
        mapDepara_1917.put("19909911", "19909999");
        mapDepara_1917.put("19909912", "19189900");
        mapDepara_1917.put("19909913", "19329901");
        mapDepara_1917.put("19909914", "19159901");
        mapDepara_1917.put("19909918", "19909956");
        mapDepara_1917.put("19909919", "19909962");
        mapDepara_1917.put("19909921", "19909600");
        mapDepara_1917.put("19909922", "19909922");
        mapDepara_1917.put("19909923", "19909923");
        mapDepara_1917.put("19909924", "19909924");
        mapDepara_1917.put("19909928", "19909928");
        mapDepara_1917.put("19909929", "19909929");
        mapDepara_1917.put("21180111", "21140100");
        mapDepara_1917.put("21180121", "21140200");
        mapDepara_1917.put("21180131", "21140300");
        mapDepara_1917.put("21180141", "21140400");
        mapDepara_1917.put("21180151", "21140500");
        mapDepara_1917.put("21180161", "21140600");
        mapDepara_1917.put("21180171", "21140700");
        mapDepara_1917.put("21190011", "21190000");
        mapDepara_1917.put("21280111", "21230100");
        mapDepara_1917.put("21280121", "21230200");
        mapDepara_1917.put("21280131", "21230300");
        mapDepara_1917.put("21280141", "21230400");
        mapDepara_1917.put("21280151", "21230500");
        mapDepara_1917.put("21280161", "21230700");
        mapDepara_1917.put("21290011", "21290000");
        mapDepara_1917.put("22180111", "22110000");
        mapDepara_1917.put("22130011", "22190000");
        mapDepara_1917.put("22200011", "19180500");
        mapDepara_1917.put("22200012", "22290000");
        mapDepara_1917.put("22300011", "22300011");
        mapDepara_1917.put("23000611", "23003000");
        mapDepara_1917.put("24180111", "24213700");
        mapDepara_1917.put("24180311", "24210100");
        mapDepara_1917.put("24180511", "24210200");
        mapDepara_1917.put("24181011", "24710100");
        mapDepara_1917.put("24181021", "24710200");
        mapDepara_1917.put("24181051", "24710300");
        mapDepara_1917.put("24181061", "24710400");
        mapDepara_1917.put("24181071", "24710500");
        mapDepara_1917.put("24181091", "24719900");
        mapDepara_1917.put("24189911", "24219900");
        mapDepara_1917.put("24280111", "24223700");
        mapDepara_1917.put("24280311", "24220100");
        mapDepara_1917.put("24280511", "24220200");
        mapDepara_1917.put("24281011", "24720100");
        mapDepara_1917.put("24281021", "24720200");
        mapDepara_1917.put("24281051", "24720300");
        mapDepara_1917.put("24281061", "24720400");
        mapDepara_1917.put("24281071", "24720500");
        mapDepara_1917.put("24281091", "24729900");
        mapDepara_1917.put("24289911", "24229900");
        mapDepara_1917.put("24380111", "24233700");
        mapDepara_1917.put("24381011", "24730100");
        mapDepara_1917.put("24381021", "24730200");
        mapDepara_1917.put("24381091", "24739900");
        mapDepara_1917.put("24389911", "24239900");
        mapDepara_1917.put("24400011", "24300000");
        mapDepara_1917.put("24481011", "24740000");
        mapDepara_1917.put("24580111", "24600000");
        mapDepara_1917.put("24680111", "24400000");
        mapDepara_1917.put("24680111", "24750000");
        mapDepara_1917.put("24680111", "24810000");
        mapDepara_1917.put("24780111", "24500000");
        mapDepara_1917.put("24780111", "24830000");
        mapDepara_1917.put("24880111", "24840000");
        mapDepara_1917.put("29100011", "25220000");
        mapDepara_1917.put("29900011", "25900000");
        mapDepara_1917.put("29980111", "29980111");
        mapDepara_1917.put("71120111", "71120111");
        mapDepara_1917.put("71120112", "71120112");
        mapDepara_1917.put("71120113", "71120113");
        mapDepara_1917.put("71120114", "71120114");
        mapDepara_1917.put("71120118", "71120118");
        mapDepara_1917.put("71120119", "71120119");
        mapDepara_1917.put("71130311", "71120431");
        mapDepara_1917.put("71130312", "79110201");
        mapDepara_1917.put("71130313", "71130313");
        mapDepara_1917.put("71130314", "79130201");
        mapDepara_1917.put("71130318", "71130318");
        mapDepara_1917.put("71130319", "71130319");
        mapDepara_1917.put("71130341", "71120434");
        mapDepara_1917.put("71130342", "79110203");
        mapDepara_1917.put("71130343", "71130343");
        mapDepara_1917.put("71130344", "79130203");
        mapDepara_1917.put("71130348", "71130348");
        mapDepara_1917.put("71130349", "71130349");
        mapDepara_1917.put("71180111", "71120200");
        mapDepara_1917.put("71180112", "79113800");
        mapDepara_1917.put("71180113", "79311100");
        mapDepara_1917.put("71180114", "79131100");
        mapDepara_1917.put("71180118", "79909951");
        mapDepara_1917.put("71180119", "79909957");
        mapDepara_1917.put("71180141", "71120800");
        mapDepara_1917.put("71180142", "79113900");
        mapDepara_1917.put("71180143", "79311200");
        mapDepara_1917.put("71180144", "79131200");
        mapDepara_1917.put("71180148", "79909953");
        mapDepara_1917.put("71180149", "79909959");
        mapDepara_1917.put("71180231", "71130500");
        mapDepara_1917.put("71180232", "79114000");
        mapDepara_1917.put("71180233", "79311300");
        mapDepara_1917.put("71180234", "79131300");
        mapDepara_1917.put("71180238", "79909952");
        mapDepara_1917.put("71180239", "79909958");
        mapDepara_1917.put("71180241", "71180241");
        mapDepara_1917.put("71190111", "71190111");
        mapDepara_1917.put("71190112", "71190112");
        mapDepara_1917.put("71190113", "71190113");
        mapDepara_1917.put("71190114", "71190114");
        mapDepara_1917.put("71190118", "79909954");
        mapDepara_1917.put("71190119", "79909960");
        mapDepara_1917.put("71210111", "71211700");
        mapDepara_1917.put("71210112", "79113500");
        mapDepara_1917.put("71210113", "79313500");
        mapDepara_1917.put("71210114", "79133500");
        mapDepara_1917.put("71210118", "79909955");
        mapDepara_1917.put("71210119", "79909961");
        mapDepara_1917.put("71220111", "71229900");
        mapDepara_1917.put("71220112", "71220112");
        mapDepara_1917.put("71220113", "71220113");
        mapDepara_1917.put("71220114", "71220114");
        mapDepara_1917.put("71220118", "71220118");
        mapDepara_1917.put("71220119", "71220119");
        mapDepara_1917.put("71380111", "71300100");
        mapDepara_1917.put("71380112", "71380112");
        mapDepara_1917.put("71380113", "71380113");
        mapDepara_1917.put("71380114", "71380114");
        mapDepara_1917.put("71380118", "71380118");
        mapDepara_1917.put("71380119", "71380119");
        mapDepara_1917.put("71380211", "71300200");
        mapDepara_1917.put("71380212", "71380212");
        mapDepara_1917.put("71380213", "71380213");
        mapDepara_1917.put("71380214", "71380214");
        mapDepara_1917.put("71380218", "71380218");
        mapDepara_1917.put("71380219", "71380219");
        mapDepara_1917.put("71380311", "71300300");
        mapDepara_1917.put("71380312", "71380312");
        mapDepara_1917.put("71380313", "71380313");
        mapDepara_1917.put("71380314", "71380314");
        mapDepara_1917.put("71380318", "71380318");
        mapDepara_1917.put("71380319", "71380319");
        mapDepara_1917.put("71380411", "71300400");
        mapDepara_1917.put("71380412", "71380412");
        mapDepara_1917.put("71380413", "71380413");
        mapDepara_1917.put("71380414", "71380414");
        mapDepara_1917.put("71380418", "71380418");
        mapDepara_1917.put("71380419", "71380419");
        mapDepara_1917.put("71389911", "71309900");
        mapDepara_1917.put("71389912", "79119800");
        mapDepara_1917.put("71389913", "79319800");
        mapDepara_1917.put("71389914", "79139800");
        mapDepara_1917.put("71389918", "71389918");
        mapDepara_1917.put("71389919", "71389919");
        mapDepara_1917.put("72100411", "72102901");
        mapDepara_1917.put("72100412", "79122901");
        mapDepara_1917.put("72100413", "72100413");
        mapDepara_1917.put("72100414", "72100414");
        mapDepara_1917.put("72100418", "72100418");
        mapDepara_1917.put("72100419", "72100419");
        mapDepara_1917.put("72100451", "72102916");
        mapDepara_1917.put("72100452", "72100452");
        mapDepara_1917.put("72100453", "72100453");
        mapDepara_1917.put("72100454", "72100454");
        mapDepara_1917.put("72100458", "72100458");
        mapDepara_1917.put("72100459", "72100459");
        mapDepara_1917.put("72100631", "72100631");
        mapDepara_1917.put("72100632", "72100632");
        mapDepara_1917.put("72100633", "72100633");
        mapDepara_1917.put("72100634", "72100634");
        mapDepara_1917.put("72100638", "72100638");
        mapDepara_1917.put("72100639", "72100639");
        mapDepara_1917.put("72100691", "72100691");
        mapDepara_1917.put("72100692", "72100692");
        mapDepara_1917.put("72100693", "72100693");
        mapDepara_1917.put("72100694", "72100694");
        mapDepara_1917.put("72100698", "72100698");
        mapDepara_1917.put("72100699", "72100699");
        mapDepara_1917.put("72109911", "72109900");
        mapDepara_1917.put("72109912", "79129901");
        mapDepara_1917.put("72109913", "79321601");
        mapDepara_1917.put("72109914", "79140101");
        mapDepara_1917.put("72109918", "72109918");
        mapDepara_1917.put("72109919", "72109919");
        mapDepara_1917.put("72180111", "72102913");
        mapDepara_1917.put("72180112", "72180112");
        mapDepara_1917.put("72180113", "72180113");
        mapDepara_1917.put("72180114", "72180114");
        mapDepara_1917.put("72180118", "72180118");
        mapDepara_1917.put("72180119", "72180119");
        mapDepara_1917.put("72209911", "72209901");
        mapDepara_1917.put("72209912", "72209912");
        mapDepara_1917.put("72209913", "72209913");
        mapDepara_1917.put("72209914", "72209914");
        mapDepara_1917.put("72209918", "72209918");
        mapDepara_1917.put("72209919", "72209919");
        mapDepara_1917.put("72400011", "72300000");
        mapDepara_1917.put("72400012", "72400012");
        mapDepara_1917.put("72400013", "72400013");
        mapDepara_1917.put("72400014", "72400014");
        mapDepara_1917.put("72400018", "72400018");
        mapDepara_1917.put("72400019", "72400019");
        mapDepara_1917.put("73100111", "73110100");
        mapDepara_1917.put("73100112", "79180100");
        mapDepara_1917.put("73100113", "79321100");
        mapDepara_1917.put("73100114", "73100114");
        mapDepara_1917.put("73100118", "73100118");
        mapDepara_1917.put("73100119", "73100119");
        mapDepara_1917.put("73100121", "73150000");
        mapDepara_1917.put("73100122", "79180800");
        mapDepara_1917.put("73100123", "79321500");
        mapDepara_1917.put("73100124", "73100124");
        mapDepara_1917.put("73100128", "73100128");
        mapDepara_1917.put("73100129", "73100129");
        mapDepara_1917.put("73100211", "73390000");
        mapDepara_1917.put("73100212", "73100212");
        mapDepara_1917.put("73100213", "73100213");
        mapDepara_1917.put("73100214", "73100214");
        mapDepara_1917.put("73100218", "73100218");
        mapDepara_1917.put("73100219", "73100219");
        mapDepara_1917.put("73109911", "73190000");
        mapDepara_1917.put("73109912", "73109912");
        mapDepara_1917.put("73109913", "73109913");
        mapDepara_1917.put("73109914", "73109914");
        mapDepara_1917.put("73109918", "73109918");
        mapDepara_1917.put("73109919", "73109919");
        mapDepara_1917.put("73220011", "73220000");
        mapDepara_1917.put("73220012", "79180900");
        mapDepara_1917.put("73220013", "73220013");
        mapDepara_1917.put("73220014", "73220014");
        mapDepara_1917.put("73220018", "73220018");
        mapDepara_1917.put("73220019", "73220019");
        mapDepara_1917.put("73230011", "73230000");
        mapDepara_1917.put("73230012", "79181000");
        mapDepara_1917.put("73230013", "73230013");
        mapDepara_1917.put("73230014", "73230014");
        mapDepara_1917.put("73230018", "73230018");
        mapDepara_1917.put("73230019", "73230019");
        mapDepara_1917.put("73290011", "73290000");
        mapDepara_1917.put("73290012", "73290012");
        mapDepara_1917.put("73290013", "73290013");
        mapDepara_1917.put("73290014", "73290014");
        mapDepara_1917.put("73290018", "73290018");
        mapDepara_1917.put("73290019", "73290019");
        mapDepara_1917.put("73399911", "73319900");
        mapDepara_1917.put("73399912", "73399912");
        mapDepara_1917.put("73399913", "73399913");
        mapDepara_1917.put("73399914", "73399914");
        mapDepara_1917.put("73399918", "73399918");
        mapDepara_1917.put("73399919", "73399919");
        mapDepara_1917.put("73499911", "73329900");
        mapDepara_1917.put("73499912", "73499912");
        mapDepara_1917.put("73499913", "73499913");
        mapDepara_1917.put("73499914", "73499914");
        mapDepara_1917.put("73499918", "73499918");
        mapDepara_1917.put("73500111", "73500111");
        mapDepara_1917.put("73500112", "73500112");
        mapDepara_1917.put("73500113", "73500113");
        mapDepara_1917.put("73500114", "73500114");
        mapDepara_1917.put("73500118", "73500118");
        mapDepara_1917.put("73500119", "73500119");
        mapDepara_1917.put("73500211", "73500211");
        mapDepara_1917.put("73500212", "73500212");
        mapDepara_1917.put("73500213", "73500213");
        mapDepara_1917.put("73500214", "73500214");
        mapDepara_1917.put("73500218", "73500218");
        mapDepara_1917.put("73500219", "73500219");
        mapDepara_1917.put("73600111", "73600111");
        mapDepara_1917.put("73600112", "73600112");
        mapDepara_1917.put("73600113", "73600113");
        mapDepara_1917.put("73600114", "73600114");
        mapDepara_1917.put("73600118", "73600118");
        mapDepara_1917.put("73600119", "73600119");
        mapDepara_1917.put("73900011", "73900000");
        mapDepara_1917.put("73900012", "73900012");
        mapDepara_1917.put("73900013", "73900013");
        mapDepara_1917.put("73900014", "73900014");
        mapDepara_1917.put("73900018", "73900018");
        mapDepara_1917.put("73900019", "73900019");
        mapDepara_1917.put("74000011", "74900000");
        mapDepara_1917.put("74000012", "74000012");
        mapDepara_1917.put("74000013", "74000013");
        mapDepara_1917.put("74000014", "74000014");
        mapDepara_1917.put("74000018", "74000018");
        mapDepara_1917.put("74000019", "74000019");
        mapDepara_1917.put("75000011", "75900000");
        mapDepara_1917.put("75000012", "75000012");
        mapDepara_1917.put("75000013", "75000013");
        mapDepara_1917.put("75000014", "75000014");
        mapDepara_1917.put("75000018", "75000018");
        mapDepara_1917.put("75000019", "75000019");
        mapDepara_1917.put("76100111", "76001399");
        mapDepara_1917.put("76100112", "76100112");
        mapDepara_1917.put("76100113", "76100113");
        mapDepara_1917.put("76100114", "76100114");
        mapDepara_1917.put("76100118", "76100118");
        mapDepara_1917.put("76100119", "76100119");
        mapDepara_1917.put("76100211", "76001301");
        mapDepara_1917.put("76100212", "76100212");
        mapDepara_1917.put("76100213", "76100213");
        mapDepara_1917.put("76100214", "76100214");
        mapDepara_1917.put("76100218", "76100218");
        mapDepara_1917.put("76100219", "76100219");
        mapDepara_1917.put("76100311", "76002399");
        mapDepara_1917.put("76100312", "76100312");
        mapDepara_1917.put("76100313", "76100313");
        mapDepara_1917.put("76100314", "76100314");
        mapDepara_1917.put("76100318", "76100318");
        mapDepara_1917.put("76100319", "76100319");
        mapDepara_1917.put("76100411", "76000800");
        mapDepara_1917.put("76100412", "76100412");
        mapDepara_1917.put("76100413", "76100413");
        mapDepara_1917.put("76100414", "76100414");
        mapDepara_1917.put("76100418", "76100418");
        mapDepara_1917.put("76100419", "76100419");
        mapDepara_1917.put("76200111", "76000900");
        mapDepara_1917.put("76200112", "76200112");
        mapDepara_1917.put("76200113", "76200113");
        mapDepara_1917.put("76200114", "76200114");
        mapDepara_1917.put("76200118", "76200118");
        mapDepara_1917.put("76200119", "76200119");
        mapDepara_1917.put("76200211", "76000399");
        mapDepara_1917.put("76200212", "76200212");
        mapDepara_1917.put("76200213", "76200213");
        mapDepara_1917.put("76200214", "76200214");
        mapDepara_1917.put("76200218", "76200218");
        mapDepara_1917.put("76200219", "76200219");
        mapDepara_1917.put("76200311", "76000600");
        mapDepara_1917.put("76200312", "76200312");
        mapDepara_1917.put("76200313", "76200313");
        mapDepara_1917.put("76200314", "76200314");
        mapDepara_1917.put("76200318", "76200318");
        mapDepara_1917.put("76200319", "76200319");
        mapDepara_1917.put("76300111", "76000501");
        mapDepara_1917.put("76300112", "76300112");
        mapDepara_1917.put("76300113", "76300113");
        mapDepara_1917.put("76300114", "76300114");
        mapDepara_1917.put("76300118", "76300118");
        mapDepara_1917.put("76300119", "76300119");
        mapDepara_1917.put("76300211", "76300211");
        mapDepara_1917.put("76300212", "76300212");
        mapDepara_1917.put("76300213", "76300213");
        mapDepara_1917.put("76300214", "76300214");
        mapDepara_1917.put("76300218", "76300218");
        mapDepara_1917.put("76300219", "76300219");
        mapDepara_1917.put("76400111", "76400111");
        mapDepara_1917.put("76400112", "76400112");
        mapDepara_1917.put("76400113", "76400113");
        mapDepara_1917.put("76400114", "76400114");
        mapDepara_1917.put("76400118", "76400118");
        mapDepara_1917.put("76400119", "76400119");
        mapDepara_1917.put("76909911", "76009900");
        mapDepara_1917.put("76909912", "76909912");
        mapDepara_1917.put("76909913", "76909913");
        mapDepara_1917.put("76909914", "76909914");
        mapDepara_1917.put("76909918", "76909918");
        mapDepara_1917.put("76909919", "76909919");
        mapDepara_1917.put("77380111", "77380111");
        mapDepara_1917.put("77381011", "77630100");
        mapDepara_1917.put("77381021", "77630200");
        mapDepara_1917.put("77381091", "77639900");
        mapDepara_1917.put("77389911", "77389911");
        mapDepara_1917.put("77500011", "77720000");
        mapDepara_1917.put("79100111", "79199900");
        mapDepara_1917.put("79100112", "79100112");
        mapDepara_1917.put("79100113", "79100113");
        mapDepara_1917.put("79100114", "79100114");
        mapDepara_1917.put("79100118", "79100118");
        mapDepara_1917.put("79100119", "79100119");
        mapDepara_1917.put("79100611", "79193500");
        mapDepara_1917.put("79100612", "79100612");
        mapDepara_1917.put("79100613", "79100613");
        mapDepara_1917.put("79100614", "79100614");
        mapDepara_1917.put("79100618", "79100618");
        mapDepara_1917.put("79100619", "79100619");
        mapDepara_1917.put("79100621", "79100621");
        mapDepara_1917.put("79100622", "79100622");
        mapDepara_1917.put("79100623", "79100623");
        mapDepara_1917.put("79100624", "79100624");
        mapDepara_1917.put("79100628", "79100628");
        mapDepara_1917.put("79100629", "79100629");
        mapDepara_1917.put("79100911", "79192700");
        mapDepara_1917.put("79100912", "79100912");
        mapDepara_1917.put("79100913", "79100913");
        mapDepara_1917.put("79100914", "79100914");
        mapDepara_1917.put("79100918", "79100918");
        mapDepara_1917.put("79100919", "79100919");
        mapDepara_1917.put("79210111", "79210600");
        mapDepara_1917.put("79210112", "79210112");
        mapDepara_1917.put("79210113", "79210113");
        mapDepara_1917.put("79210114", "79210114");
        mapDepara_1917.put("79210118", "79210118");
        mapDepara_1917.put("79210119", "79210119");
        mapDepara_1917.put("79210211", "79210211");
        mapDepara_1917.put("79210212", "79210212");
        mapDepara_1917.put("79210213", "79210213");
        mapDepara_1917.put("79210214", "79210214");
        mapDepara_1917.put("79210218", "79210218");
        mapDepara_1917.put("79210219", "79210219");
        mapDepara_1917.put("79210311", "79210311");
        mapDepara_1917.put("79210312", "79210312");
        mapDepara_1917.put("79210313", "79210313");
        mapDepara_1917.put("79210314", "79210314");
        mapDepara_1917.put("79210318", "79210318");
        mapDepara_1917.put("79210319", "79210319");
        mapDepara_1917.put("79219911", "79219900");
        mapDepara_1917.put("79219912", "79219912");
        mapDepara_1917.put("79219913", "79219913");
        mapDepara_1917.put("79219914", "79219914");
        mapDepara_1917.put("79219918", "79219918");
        mapDepara_1917.put("79219919", "79219919");
        mapDepara_1917.put("79220111", "79220100");
        mapDepara_1917.put("79220112", "79220112");
        mapDepara_1917.put("79220113", "79220113");
        mapDepara_1917.put("79220114", "79220114");
        mapDepara_1917.put("79220118", "79220118");
        mapDepara_1917.put("79220119", "79220119");
        mapDepara_1917.put("79220121", "79220121");
        mapDepara_1917.put("79220122", "79220122");
        mapDepara_1917.put("79220123", "79220123");
        mapDepara_1917.put("79220124", "79220124");
        mapDepara_1917.put("79220128", "79220128");
        mapDepara_1917.put("79220211", "79220211");
        mapDepara_1917.put("79220212", "79220212");
        mapDepara_1917.put("79220213", "79220213");
        mapDepara_1917.put("79220214", "79220214");
        mapDepara_1917.put("79220218", "79220218");
        mapDepara_1917.put("79220219", "79220219");
        mapDepara_1917.put("79220510", "79220510");
        mapDepara_1917.put("79220511", "79220511");
        mapDepara_1917.put("79220512", "79220512");
        mapDepara_1917.put("79220513", "79220513");
        mapDepara_1917.put("79220514", "79220514");
        mapDepara_1917.put("79220518", "79220518");
        mapDepara_1917.put("79220519", "79220519");
        mapDepara_1917.put("79220611", "79220700");
        mapDepara_1917.put("79220612", "79220612");
        mapDepara_1917.put("79220613", "79220613");
        mapDepara_1917.put("79220614", "79220614");
        mapDepara_1917.put("79220618", "79220618");
        mapDepara_1917.put("79220619", "79220619");
        mapDepara_1917.put("79220911", "79220911");
        mapDepara_1917.put("79220912", "79220912");
        mapDepara_1917.put("79220913", "79220913");
        mapDepara_1917.put("79220914", "79220914");
        mapDepara_1917.put("79220918", "79220918");
        mapDepara_1917.put("79220919", "79220919");
        mapDepara_1917.put("79229911", "79229900");
        mapDepara_1917.put("79229912", "79229912");
        mapDepara_1917.put("79229913", "79229913");
        mapDepara_1917.put("79229914", "79229914");
        mapDepara_1917.put("79229918", "79229918");
        mapDepara_1917.put("79229919", "79229919");
        mapDepara_1917.put("79239911", "79239911");
        mapDepara_1917.put("79239912", "79239912");
        mapDepara_1917.put("79239913", "79239913");
        mapDepara_1917.put("79239914", "79239914");
        mapDepara_1917.put("79239918", "79239918");
        mapDepara_1917.put("79239919", "79239919");
        mapDepara_1917.put("79300111", "79300111");
        mapDepara_1917.put("79300211", "79900301");
        mapDepara_1917.put("79300212", "79181200");
        mapDepara_1917.put("79300221", "79300221");
        mapDepara_1917.put("79300222", "79300222");
        mapDepara_1917.put("79300311", "79900400");
        mapDepara_1917.put("79900111", "79400000");
        mapDepara_1917.put("79900112", "79900112");
        mapDepara_1917.put("79900113", "79900113");
        mapDepara_1917.put("79900114", "79900114");
        mapDepara_1917.put("79900118", "79900118");
        mapDepara_1917.put("79900119", "79900119");
        mapDepara_1917.put("79900611", "79900611");
        mapDepara_1917.put("79901221", "79900202");
        mapDepara_1917.put("79901222", "79901222");
        mapDepara_1917.put("79901223", "79901223");
        mapDepara_1917.put("79901224", "79901224");
        mapDepara_1917.put("79901228", "79901228");
        mapDepara_1917.put("79901229", "79901229");
        mapDepara_1917.put("79909911", "79909999");
        mapDepara_1917.put("79909912", "79189900");
        mapDepara_1917.put("79909913", "79329901");
        mapDepara_1917.put("79909914", "79159901");
        mapDepara_1917.put("79909918", "79909956");
        mapDepara_1917.put("79909919", "79909962");
        mapDepara_1917.put("79909921", "79909600");
        mapDepara_1917.put("79909922", "79909922");
        mapDepara_1917.put("79909923", "79909923");
        mapDepara_1917.put("79909924", "79909924");
        mapDepara_1917.put("79909928", "79909928");
        mapDepara_1917.put("79909929", "79909929");
        mapDepara_1917.put("81180111", "81140100");
        mapDepara_1917.put("81180121", "81140200");
        mapDepara_1917.put("81180131", "81140300");
        mapDepara_1917.put("81180141", "81140400");
        mapDepara_1917.put("81180151", "81140500");
        mapDepara_1917.put("81180161", "81140600");
        mapDepara_1917.put("81180171", "81140700");
        mapDepara_1917.put("81190011", "81190000");
        mapDepara_1917.put("82130011", "82190000");
        mapDepara_1917.put("82200011", "82220000");
        mapDepara_1917.put("82200011", "82290000");
        mapDepara_1917.put("82200012", "79180500");
        mapDepara_1917.put("82300011", "82300011");
        mapDepara_1917.put("83000311", "83001000");
        mapDepara_1917.put("84381011", "84730100");
        mapDepara_1917.put("84381021", "84730200");
        mapDepara_1917.put("84381091", "84739900");
        mapDepara_1917.put("84389911", "84389911");
        mapDepara_1917.put("84580111", "84600000");
        mapDepara_1917.put("89100011", "85210000");
        mapDepara_1917.put("89900011", "85900000");
        mapDepara_1917.put("89980111", "89980111");
    }

    /**
     * Fills mapDepara_Siops, a ten-character to ten-character table applied after the
     * mapDepara_1917 step. Every key ends in '00', the suffix that step always adds. For example,
     * '11220111' maps to '11229900' in mapDepara_1917, giving '1122990000', which this table turns
     * into '1913990000'.
     */
    private void mapDeParaReceita_Siops() {

        mapDepara_Siops = new HashMap<String, String>();
        mapDepara_Siops.put("1113050000", "1113050100");
        mapDepara_Siops.put("1119011400", "1911990000");
        mapDepara_Siops.put("1122990000", "1913990000");
        mapDepara_Siops.put("1128011100", "1122000000");
        mapDepara_Siops.put("1121209900", "1121170000");
        mapDepara_Siops.put("1230000000", "1121200000");
        mapDepara_Siops.put("1311010000", "1210990000");
        mapDepara_Siops.put("1600019900", "1310000000");
        mapDepara_Siops.put("1718039100", "1600990000");
        mapDepara_Siops.put("1718121100", "1721990000");
        mapDepara_Siops.put("1910011200", "1721990000");
        mapDepara_Siops.put("1922010000", "1911990000");
        mapDepara_Siops.put("1922990000", "1922000099");
        mapDepara_Siops.put("1990999900", "1922000099");
        mapDepara_Siops.put("1932990100", "1990000000");
        mapDepara_Siops.put("2219000000", "1932990000");
        mapDepara_Siops.put("2229000000", "2200000000");
        mapDepara_Siops.put("1718033100", "2200000000");
        mapDepara_Siops.put("1119011200", "1990000000");
    }

    /**
     * Accumulator for one output line: exportar creates it on the first row with a new id and adds
     * later rows' amounts through the setters. It is a non-static inner class, so each instance
     * keeps a reference to the enclosing export.
     */
    public class PrevisaoReceitas {

        /**
         * Match key compared with equals during merging: a block id on the block path, otherwise
         * the converted ten-character revenue code. It is also the text given to the mask in the
         * output.
         */
        String id_receita;
        /**
         * SIOPS key from the map, set once when the entry is created and printed as the third
         * field.
         */
        Object chave;
        /**
         * Summed forecast; printed as V0 and, together with excess, as V1.
         */
        double previsao;
        /**
         * Summed excess; it appears in the output only inside V1.
         */
        double excesso;
        /**
         * Holds realized revenue despite its name; it feeds V2, V4 and V6.
         */
        double receita_atualizada;
        /**
         * Summed absolute deductions; printed as V3 and subtracted in V4 and V6.
         */
        double deducoes;
        /**
         * Summed absolute FUNDEB deduction; printed as V5 and subtracted in V6.
         */
        double deducao_fundeb;

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public Object getChave() {
            return chave;
        }

        public void setChave(Object chave) {
            this.chave = chave;
        }

        public double getPrevisao() {
            return previsao;
        }

        public void setPrevisao(double previsao) {
            this.previsao = previsao;
        }

        public double getExcesso() {
            return excesso;
        }

        public void setExcesso(double excesso) {
            this.excesso = excesso;
        }

        public double getReceita_atualizada() {
            return receita_atualizada;
        }

        public void setReceita_atualizada(double receita_atualizada) {
            this.receita_atualizada = receita_atualizada;
        }

        public double getDeducoes() {
            return deducoes;
        }

        public void setDeducoes(double deducoes) {
            this.deducoes = deducoes;
        }

        public double getDeducao_fundeb() {
            return deducao_fundeb;
        }

        public void setDeducao_fundeb(double deducao_fundeb) {
            this.deducao_fundeb = deducao_fundeb;
        }

    }

    /**
     * Returns the field itself, not a copy, so the caller also sees entries appended by later
     * exportar runs.
     */
    public List<String> getSemClassificacaoSiops() {
        return semClassificacaoSiops;
    }

    /**
     * Replaces the list that exportar appends to. A null set here makes exportar throw
     * NullPointerException as soon as a row passes the unclassified-row test.
     */
    public void setSemClassificacaoSiops(List<String> semClassificacaoSiops) {
        this.semClassificacaoSiops = semClassificacaoSiops;
    }

    /**
     * Returns the File stored by imprime, or the empty-path File if no export has run.
     */
    public File getFile() {
        return file;
    }

    /**
     * exportar calls imprime first, which overwrites this field, so a value set here does not
     * choose where exportar writes.
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the dialog that exportar will drive and dispose.
     */
    public DlgProgresso getProgress() {
        return progress;
    }

    /**
     * exportar drives and disposes whichever dialog this field holds when it runs.
     */
    public void setProgress(DlgProgresso progress) {
        this.progress = progress;
    }

}
