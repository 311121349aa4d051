/*
 * Builds a semicolon-separated .IMPT text file that holds, for each expense classification of
 * function '10' in the chosen resource sources and subfunctions, the initial allocation, the
 * updated allocation and the amounts committed, liquidated and paid up to month bim2. exportar
 * opens a progress dialog and runs one listing query. It turns each row into a 10-character SIOPS
 * code checked against a fixed list and a key map, and gets the amounts from getOrcada,
 * getMovimento, getEmpenhado, getLiquidacao and getPagamento. Every query and the file name built
 * by imprime also depend on Global.exercicio and Global.Orgao.id. Sub-items of rejected codes are
 * gathered by validaDesdobDespesa into semClasificacaoSiops, and getArquivo returns the file once
 * exportar has written it.
 */
package txt.siops;

import syriria.ExportarSiopsAbstrato;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;

/**
 * Overrides imprime, exportar and usarBimetre from ExportarSiopsAbstrato; all state comes from the
 * constructor and is read during exportar.
 */
public class ExportarPrevisaoDespesaOrcamentaria extends ExportarSiopsAbstrato {

    private Acesso acesso;
    /**
     * Created by iniciarProgresso at the start of exportar and disposed in its finally block; the
     * row loop dereferences it, so it must be set before any row is processed.
     */
    private DlgProgresso progress;
    private String caminho;
    /**
     * Lower month bound, read only when a query helper gets bim = true, which exportar never
     * passes.
     */
    private int bim1;
    /**
     * Upper month bound of every cumulative sum and part of the file name.
     */
    private int bim2;
    /**
     * Either one source code, quoted with Util.quotarStr, or the exact text "214, 215", which
     * becomes two quoted codes in SQL and "212" in the file name.
     */
    private String fonteRecurso;
    /**
     * Pasted verbatim into an SQL IN list and also used as the key into the subfunction map, so it
     * must already be a valid comma list of ids.
     */
    private String subFuncao;
    /**
     * Grows across exports; each entry is an expense id prefixed with "\n".
     */
    private List<String> semClasificacaoSiops = new ArrayList<>();
    /**
     * Stays null until exportar has finished its row loop.
     */
    private File arquivo;

    /**
     * Only stores parameters; no query runs and no file is opened until exportar.
     */
    public ExportarPrevisaoDespesaOrcamentaria(JTextArea txtLog, Acesso acesso, String caminho, Component parent, int bim1, int bim2, String fonteRecurso, String subFuncao) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.fonteRecurso = fonteRecurso;
        this.subFuncao = subFuncao;
    }

    /**
     * Example: fonteRecurso "214, 215", subFuncao "301" and bim2 6 give
     * EXP_1_PrevisaoDespesaOrcamentaria_212_301_6 followed directly by the exercise, then "_",
     * today's date from Util.hoje() with slashes removed, and ".IMPT".
     */
    @Override
    public File imprime() {
        String nomeArq = "EXP_1_PrevisaoDespesaOrcamentaria_" + (fonteRecurso.equals("214, 215") ? "212" : fonteRecurso) + "_" + subFuncao + "_" + bim2 + Global.exercicio + "_" + Util.hoje().replace("/", "") + ".IMPT";
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * One output line per accepted query row; rows with no code, a code missing from the list, or
     * no map key are skipped but still advance the progress counter.
     */
    @Override
    public void exportar() throws Exception {
        iniciarProgresso();
        int linha = 1;
        // Accepted codes used with String.contains, a substring search. Entries are 10 digits
        // separated by quotes, commas and spaces, so a 10-digit code matches only a whole entry.
        String classificacaoSiops = "'3130000000', '3135000000', '3136000000', '3145000000', '3146000000', '3170000000', '3171000000', '3173000000', '3174000000', '3175000000', '3176000000', '3190010000', '3190030000', '3190040101', '3190040102', '3190040199', '3190049900', '3190050000', '3190070000', '3190110102', '3190110103', '3190110199', '3190119900', '3190120000', '3190130000', '3190168100', '3190168200', '3190169900', '3190170000', '3190910000', '3190920100', '3190920300', '3190920400', '3190920500', '3190920700', '3190921100', '3190921200', '3190921300', '3190921600', '3190921700', '3190929100', '3190929400', '3190929600', '3190929900', '3190940100', '3190940200', '3190940300', '3190940400', '3190940600', '3190941300', '3190949900', '3190960000', '3190990000', '3191040000', '3191130000', '3191910000', '3191940000', '3191960000', '3191990000', '3195000000', '3196000000', '3199000000', '3271000000', '3273000000', '3274000000', '3290000000', '3295000000', '3296000000', '3299000000', '3320000000', '3330300100', '3330309900', '3330990000', '3331000000', '3332000000', '3335000000', '3336000000', '3340300100', '3340309900', '3340410000', '3340910000', '3340920000', '3340930000', '3340990000', '3341410000', '3341920000', '3341990000', '3342000000', '3345000000', '3346000000', '3350393601', '3350393602', '3350393603', '3350393699', '3350395000', '3350410000', '3350430000', '3350990000', '3360000000', '3370000000', '3371000000', '3372000000', '3373000000', '3374000000', '3375000000', '3376000000', '3390040101', '3390040102', '3390040199', '3390049900', '3390080000', '3390140000', '3390150000', '3390180000', '3390190000', '3390200000', '3390300100', '3390300901', '3390300902', '3390301000', '3390301100', '3390301600', '3390301700', '3390302000', '3390302100', '3390302300', '3390302800', '3390303500', '3390303601', '3390303602', '3390303900', '3390309900', '3390310000', '3390320000', '3390330000', '3390340100', '3390340200', '3390340300', '3390350000', '3390360800', '3390363002', '3390363003', '3390369900', '3390370000', '3390380000', '3390391700', '3390394300', '3390394400', '3390394700', '3390395001', '3390395002', '3390395003', '3390395099', '3390399901', '3390399902', '3390399999', '3390410000', '3390460000', '3390470000', '3390480600', '3390480700', '3390489900', '3390490000', '3390670000', '3390830000', '3390910000', '3390920000', '3390930000', '3390950000', '3390960000', '3390990000', '3391040000', '3391300900', '3391301000', '3391303500', '3391303600', '3391309900', '3391320000', '3391391700', '3391395000', '3391470000', '3391910000', '3391920000', '3391930000', '3391960000', '3391970000', '3391990000', '3393300000', '3393320000', '3393390000', '3394300000', '3394320000', '3394390000', '3395000000', '3396000000', '3399000000', '4420000000', '4430000000', '4431000000', '4435000000', '4436000000', '4440000000', '4441000000', '4442000000', '4445000000', '4446000000', '4450000000', '4470000000', '4471000000', '4472000000', '4473000000', '4474000000', '4475000000', '4476000000', '4490040200', '4490040800', '4490140000', '4490150000', '4490170000', '4490180000', '4490200000', '4490300900', '4490301000', '4490303500', '4490303600', '4490309900', '4490330000', '4490350000', '4490363000', '4490369900', '4490390000', '4490470000', '4490510000', '4490520800', '4490529900', '4490610000', '4490910000', '4490920000', '4490930000', '4490990000', '4491390000', '4491510000', '4491520800', '4491529900', '4491910000', '4491990000', '4495000000', '4496000000', '4499000000', '4520000000', '4535000000', '4536000000', '4540000000', '4542000000', '4545000000', '4546000000', '4570000000', '4571000000', '4572000000', '4573000000', '4574000000', '4590610000', '4590620000', '4590630000', '4590640000', '4590650000', '4590660000', '4590670000', '4590820000', '4590830000', '4590910000', '4590920000', '4590930000', '4590990000', '4591610000', '4591910000', '4591920000', '4591990000', '4599000000', '4600000000', '4636000000', '4645000000', '4646000000', '4671000000', '4673000000', '4674000000', '4690000000' ";
        try {
            // This path is recorded with setArquivo after the loop.
            File file = imprime();
            // Opened without append mode, so a second export with the same name on the same day
            // replaces the earlier content. imprime() is called again
            // here, but it builds the same path as file.
            FileOutputStream fos = new FileOutputStream(imprime(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            // map turns a SIOPS code into the key printed in the third field; the other two maps
            // build the first field from the constructor's source and subfunction.
            Map map = MapSiops.getMapPrevDespesa();
            Map mapRecurso = MapSiops.getMapFonteRecursoPrevisaoExecucao();
            Map mapSubFuncao = MapSiops.getMapSubFuncao();
            // "214, 215" expands to two quoted codes so the IN clause matches either source.
            String fr = fonteRecurso.equals("214, 215") ? "'214', '215'" : Util.quotarStr(fonteRecurso);
            // The right join keeps allocation records with no commitment, leaving E, D and DP
            // null; column 5 then falls back to the first 8 characters of the record's own
            // expense. The loop reads column 1 (3-character source), 2 (subfunction label), 3
            // (subfunction record id), 5, 7 (8-character parent of the sub-element) and 8
            // (sub-element's SIOPS code).
            String sql = "SELECT DISTINCT substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3),\n"
                    + "S.ID_FUNCAO||' '||S.NOME,\n"
                    + "S.ID_REGFUNCAO,\n"
                    + "substring(de.ID_DESPESA FROM 1 FOR 8) || ' ' || de.NOME,\n"
                    + "CASE WHEN D.ID_DESPESA_SIOPS IS NOT NULL\n"
                    + "     THEN D.ID_DESPESA_SIOPS\n"
                    + "     ELSE SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8)\n"
                    + "END,\n"
                    + "substring(dp.ID_DESPESA FROM 1 FOR 8) || ' ' || dp.NOME,\n"
                    + "substring(dp.ID_DESPESA FROM 1 FOR 8),\n"
                    + "D.ID_DESPESA_SIOPS,\n"
                    + "dp.ID_DESPESA,\n"
                    + "dp.ID_DESPESA_SIOPS,\n"
                    + "d.ID_DESPESA as ID_DESPESA_ORG,\n"
                    + "d.ID_DESPESA_SIOPS as ID_DESPESA_SIOPS_ORG,\n"
                    + "de.ID_DESPESA,\n"
                    + "de.ID_DESPESA_SIOPS\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "right JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n"
                    + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "WHERE FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND F.ID_FUNCAO = '10'\n"
                    + "AND substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) in (" + fr + ")\n"
                    + "AND S.ID_FUNCAO in (" + subFuncao + ")\n"
                    + "ORDER BY 1, 2, 4, 6";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // Remember the last despesa, subfunction and source label whose allocation was
            // computed; they start empty, so the first row that gets past the filters always
            // computes.
            String despesa = "";
            String sub_funcao = "";
            String fonte_recurso = "";
            while (qry.next()) {

                // Set on every row to the query's full row count, which the per-row setProgress
                // calls count towards.
                progress.setMaxProgress(qry.getRowCount());

                // All amounts are reset for every row, so a row that reaches the file without
                // recomputing the allocation writes zero for V0 and V1.
                double dotacao_inicial = 0;
                double dotacao_atualizada = 0;
                double despesas_empenhadas = 0;
                double despesas_liquidadas = 0;
                double despesas_pagas = 0;
                double restos_pagar = 0;
                // Marks codes derived from column 5. A code from column 8 or 7 that fails the list
                // check triggers validaDesdobDespesa instead.
                boolean sem_desdobramento = false;

                // Priority: sub-element SIOPS code, then the sub-element's parent, then column 5.
                String id_despesa;
                if (!qry.getString(8).trim().isEmpty()) {
                    id_despesa = qry.getString(8);
                } else if (!qry.getString(7).trim().isEmpty()) {
                    // The 8-character parent id is widened to the 10-character form of the list
                    // entries.
                    id_despesa = Util.Texto.strZeroDireita(qry.getString(7), 10);
                } else if (!qry.getString(5).trim().isEmpty()) {
                    // Example: column 5 "31901101" gives "3190110100", which is not listed, so the
                    // next test tries "319011" + "9900" = "3190119900", which is listed and used.
                    if (classificacaoSiops.contains(qry.getString(5) + "00")) {
                        id_despesa = qry.getString(5) + "00";
                        sem_desdobramento = true;
                    } else if (classificacaoSiops.contains(qry.getString(5).substring(0, 6) + "9900")) {
                        id_despesa = qry.getString(5).substring(0, 6) + "9900";
                        sem_desdobramento = true;
                    } else {
                        id_despesa = qry.getString(5);
                        sem_desdobramento = true;
                    }
                } else {
                    // No usable code at all: skip the row but keep the line counter in step with
                    // query rows.
                    progress.setProgress(linha);
                    linha++;
                    continue;
                }

                if (!classificacaoSiops.contains(id_despesa)) {
                    if (!sem_desdobramento) {
                        // Only codes from the sub-element path are checked; their first 8
                        // characters are passed as the prefix of the level-6 sub-items to record.
                        if (!semClasificacaoSiops.contains("\n" + id_despesa.substring(0, 8))) validaDesdobDespesa(id_despesa.substring(0, 8));
                    }
                    progress.setProgress(linha);
                    linha++;
                    continue;
                }
                Object chave = map.get(id_despesa);
                // A listed code without a key in the SIOPS map cannot form a valid third field, so
                // the row is dropped.
                if (chave == null) {
                    progress.setProgress(linha);
                    linha++;
                    continue;
                }

                // This local hides the field of the same name; it holds the source code plus its
                // name and serves only change detection, while the first output field reads
                // this.fonteRecurso.
                String fonteRecurso;
                if (qry.getString(1) == null || qry.getString(1).isEmpty()) {
                    fonteRecurso = "SEM FONTE DE RECURSO PREENCHIDO";
                } else {
                    fonteRecurso = qry.getString(1) + " " + MapSiops.getMapFonteRecurso().get(qry.getString(1));
                }

                // dotações só são recalculadas quando muda a despesa, subfunção ou fonte
                if (!despesa.equals(qry.getString(5)) || !sub_funcao.equals(qry.getString(2)) || !fonte_recurso.equals(fonteRecurso)) {

                    // Uses the subfunction record id (column 3), the column 5 code and the
                    // 3-character source.
                    dotacao_inicial = getOrcada(qry.getString(3), "S", qry.getString(5), qry.getString(1));

                    double vl_movi = getMovimento(qry.getString(3), false, "S", qry.getString(5), qry.getString(1));
                    // Updated allocation = initial allocation + credit movements up to bim2. For
                    // example, 1000 initial plus 250 in credits gives 1250.
                    dotacao_atualizada = vl_movi + dotacao_inicial;

                    // Updated only on rows that reach this point, so the comparison is with the
                    // last row that got past the filters, not with the row just before in the
                    // query.
                    despesa = qry.getString(5);
                    sub_funcao = qry.getString(2);
                    fonte_recurso = fonteRecurso;
                }

                // Cumulative from the start of the exercise to bim2 (bim = false), narrowed to the
                // sub-element parent in column 7.
                despesas_empenhadas = getEmpenhado(qry.getString(3), false, "S", qry.getString(5), qry.getString(1), qry.getString(7));

                despesas_liquidadas = getLiquidacao(qry.getString(3), false, "S", qry.getString(5), qry.getString(1), qry.getString(7));

                despesas_pagas = getPagamento(qry.getString(3), false, "S", qry.getString(5), qry.getString(1), qry.getString(7));

                // gravar no arquivo txt
                p.print(mapRecurso.get(this.fonteRecurso) + "_" + mapSubFuncao.get(subFuncao));
                p.print(";");

                // The mask has ten digit slots, one per character of the 10-character code.
                p.print(Util.mascarar("#.#.##.##.##.##", id_despesa));
                p.print(";");

                p.print(chave);
                p.print(";");

                // Each amount is formatted with Util.parseDoubleToXML and its '.' becomes ',',
                // inside a fixed wrapper whose bracketed number differs per field; V5 is always
                // written as zero because restos_pagar is never reassigned.
                p.print("V0:[>R$");
                p.print(Util.parseDoubleToXML(dotacao_inicial).replace(".", ","));
                p.print("<]:-[13];");

                p.print("V1:[>R$");
                p.print(Util.parseDoubleToXML(dotacao_atualizada).replace(".", ","));
                p.print("<]:-[12];");

                p.print("V2:[>R$");
                p.print(Util.parseDoubleToXML(despesas_empenhadas).replace(".", ","));
                p.print("<]:-[9];");

                p.print("V3:[>R$");
                p.print(Util.parseDoubleToXML(despesas_liquidadas).replace(".", ","));
                p.print("<]:-[10];");

                p.print("V4:[>R$");
                p.print(Util.parseDoubleToXML(despesas_pagas).replace(".", ","));
                p.print("<]:-[11];");

                p.print("V5:[>R$");
                p.print(Util.parseDoubleToXML(restos_pagar).replace(".", ","));
                p.print("<]:-[14];");

                // linha counts every query row, skipped ones too, so if row 2 is skipped the
                // written lines carry #L1 and #L3.
                p.print("#L" + linha + ";#C6;\n");

                progress.setProgress(linha);
                linha++;
            }

            setArquivo(file);

            // Closing flushes the buffered writer; until then the file may be incomplete on disk.
            p.close();

        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on success and on failure, so the dialog never stays open.
            progress.dispose();
        }
    }

    @Override
    public boolean usarBimetre() throws Exception {
        return true;
    }

    /**
     * Sums commitments of types EMO and EOA for one subfunction, element, source and sub-element
     * parent, returning the single aggregate row.
     */
    private double getEmpenhado(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso, String subelemento) {
        String condicao = "";
        String sql_intra = "";

        // alias picks the table whose ID_REGFUNCAO is compared; exportar passes "S", the
        // subfunction join.
        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        // bim = true limits to months bim1..bim2; otherwise months 1..bim2 are summed, giving a
        // running total to date.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }
        // Inner joins to D and DP count only commitments whose sub-element has a second-level
        // parent; a blank source becomes an IS NULL test instead of a code match.
        String sql = "SELECT SUM(E.VALOR)\n" +
"FROM CONTABIL_EMPENHO E\n" +
"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
"INNER JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n" +
"WHERE " + sql_intra + "\n" +
"E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n" +
"AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao + "\n" +
"AND SUBSTRING(DP.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(subelemento) + "\n" +
"AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa) + (fonte_recurso == null || fonte_recurso.isEmpty() ? "\n"
                        + "AND FH.FONTE_RECURSO_DALLELIX is null " : "\n"
                + "AND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) = " + Util.quotarStr(fonte_recurso));
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Gives 0 when the query returns no row.
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Same filters as getEmpenhado, but sums liquidations, takes the month from the liquidation
     * date and also accepts types SEO and SOA.
     */
    private double getLiquidacao(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso, String subelemento) {
        String condicao = "";
        String sql_intra = "";

        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n" +
"FROM CONTABIL_LIQUIDACAO L\n" +
"left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
"INNER JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n" +
"WHERE " + sql_intra + "\n" +
"E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n" +
"AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao + "\n" +
"AND SUBSTRING(DP.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(subelemento) + "\n" +
"AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa) + (fonte_recurso == null || fonte_recurso.isEmpty() ? "\n"
                        + "AND FH.FONTE_RECURSO_DALLELIX is null " : "\n"
                + "AND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) = " + Util.quotarStr(fonte_recurso));
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Same as getLiquidacao but over payments, with the month taken from the payment date.
     */
    private double getPagamento(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso, String subelemento) {
        String condicao = "";
        String sql_intra = "";

        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n" +
"FROM CONTABIL_PAGAMENTO L\n" +
"left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
"INNER JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n" +
"WHERE " + sql_intra + "\n" +
"E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n" +
"AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao + "\n" +
"AND SUBSTRING(DP.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(subelemento) + "\n" +
"AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa) + (fonte_recurso == null || fonte_recurso.isEmpty() ? "\n"
                        + "AND FH.FONTE_RECURSO_DALLELIX is null " : "\n"
                + "AND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) = " + Util.quotarStr(fonte_recurso));
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums VL_ORCADA of type 'O' allocation records with no month filter, so the result is the
     * amount budgeted for the whole exercise.
     */
    private double getOrcada(String id_regfuncao, String alias, String despesa, String fonte_recurso) {
        String condicao = "";
        String sql_intra = "";
        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
"FROM CONTABIL_FICHA_DESPESA FH  \n" +
"left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O')\n" +
"AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n" +
"AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +
"AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa) + (fonte_recurso == null || fonte_recurso.isEmpty() ? "\n"
                        + "AND FH.FONTE_RECURSO_DALLELIX is null " : "\n"
                + "AND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) = " + Util.quotarStr(fonte_recurso));
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums credit records across allocation types O, S, E and X up to bim2 (or bim1..bim2 when bim
     * is true); exportar adds the result to the initial allocation.
     */
    private double getMovimento(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso) {
        String condicao = "";
        String sql_intra = "";
        condicao += "\nand " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(CR.VALOR)\n" +
"FROM CONTABIL_CREDITO CR \n" +
"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
"AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n" +
"AND CR.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +
"AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa) + (fonte_recurso == null || fonte_recurso.isEmpty() ? "\n"
                        + "AND FH.FONTE_RECURSO_DALLELIX is null " : "\n"
                + "AND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) = " + Util.quotarStr(fonte_recurso));
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * @return the semClasificacaoSiops
     */
    public List<String> getSemClasificacaoSiops() {
        // Returns the field itself, so the caller sees entries added by later exports on this
        // instance.
        return semClasificacaoSiops;
    }

    /**
     * @param semClasificacaoSiops the semClasificacaoSiops to set
     */
    public void setSemClasificacaoSiops(List<String> semClasificacaoSiops) {
        // Later exports append to the list given here.
        this.semClasificacaoSiops = semClasificacaoSiops;
    }

    /**
     * @return the arquivo
     */
    public File getArquivo() {
        // Null until exportar has finished writing rows.
        return arquivo;
    }

    /**
     * @param arquivo the arquivo to set
     */
    public void setArquivo(File arquivo) {
        this.arquivo = arquivo;
    }

    private void iniciarProgresso() {
        // Starts with a zero range; exportar sets the real maximum once rows arrive.
        progress = new DlgProgresso(null, 0, 0);
        progress.getLabel().setText("Exportando arquivo...");
        // Paints the dialog at once so the label shows before the long query blocks.
        progress.update(progress.getGraphics());
        progress.setVisible(true);
    }

    // registra os desdobramentos da despesa que não possuem classificação SIOPS
    private void validaDesdobDespesa(String id_despesa) {
        // Lists level-6 expenses of this exercise under the given prefix whose SIOPS code is null
        // or empty; the left join to CONTABIL_DESPESA_SIOPE plus the OR IS NULL test keeps
        // expenses with no match there.
        String sql = "SELECT SE.ID_DESPESA\n" +
"FROM CONTABIL_DESPESA SE\n" +
"    LEFT JOIN CONTABIL_PLANO_CONTA E ON E.ID_REGPLANO = SE.ID_REGPLANO\n" +
"    LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = SE.ID_VPDADIANTA\n" +
"    LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = SE.ID_CONTRAPARTIDA\n" +
"    LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = SE.ID_PARENTE_2\n" +
"    LEFT JOIN CONTABIL_PLANO_CONTA CPC ON CPC.ID_REGPLANO = SE.ID_CONTRAPARTIDA_RESTO\n" +
"    LEFT JOIN CONTABIL_PLANO_CONTA VPD ON VPD.ID_REGPLANO = SE.ID_VPDALMOXA\n" +
"    LEFT JOIN CONTABIL_DESPESA_SIOPE CDS ON CDS.ID_EXERCICIO = SE.ID_EXERCICIO\n" +
"    AND SUBSTRING(CDS.ID_DESPESA_SIOPE, 1, 8) = SUBSTRING(SE.ID_DESPESA_SIOPE, 1, 8)\n" +
"WHERE (\n" +
"        CDS.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"        OR CDS.ID_ORGAO IS NULL\n" +
"    )\n" +
"    AND SE.ID_EXERCICIO = " + Global.exercicio + "\n" +
"    AND SE.NIVEL = 6\n" +
"    AND SE.ID_DESPESA LIKE '" + id_despesa + "%'\n" +
"    AND (\n" +
"        SE.ID_DESPESA_SIOPS IS NULL\n" +
"        OR SE.ID_DESPESA_SIOPS = ''\n" +
"    )\n" +
"ORDER BY SE.ID_DESPESA";
        try {
            EddyDataSource.Query rs = acesso.newQuery(sql);
            while (rs.next()) {
                // The "\n" prefix lets the collected ids be joined into one id per line.
                semClasificacaoSiops.add("\n" + rs.getString(1));
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so a failed lookup leaves the list short but
            // lets the export continue.
            ex.printStackTrace(System.out);
        }
    }

}
