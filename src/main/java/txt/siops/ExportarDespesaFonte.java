/*
 * Writes eight SIOPS text files, one block of rows each, into the folder caminho, with one row per
 * entry of a fixed eleven-entry list of source codes. exportar runs the eight gerarArquivo methods
 * in a fixed order. Each one opens the file named by its imprime method, walks the source list,
 * calls query helpers for each value and prints one semicolon-separated row. Every helper builds a
 * SQL string, runs it through acesso, filters by Global.Orgao.id and returns the first column of
 * the first row, or 0. The constructor fixes ano, bim1, bim2 and caminho, which all later calls
 * share, while several helpers read Global.exercicio directly instead of ano.
 */
package txt.siops;

import syriria.ExportarSiopsAbstrato;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;

/**
 * Fulfils ExportarSiopsAbstrato: exportar does all the work, imprime is not supported and
 * usarBimetre answers true. An instance carries one year and one month window for every query it
 * runs, and it opens a progress dialog as soon as it is built.
 */
public class ExportarDespesaFonte extends ExportarSiopsAbstrato {

    /**
     * Database access; every query helper calls createEddyStatement on it, so it has to stay
     * usable for the whole run of exportar.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private JTextArea txtLog;
    /**
     * Output folder. Each imprime method builds caminho + "/" + name, so the folder has to exist
     * beforehand; otherwise opening the file throws FileNotFoundException, which is logged, and
     * that file is skipped.
     */
    private String caminho;
    /**
     * Exercise year as text. Six of the eight gerarArquivo methods parse it with Integer.parseInt
     * and subtract offsets of up to 5, so it has to be a plain integer. getValorFonteRecurso also
     * splices it into SQL unchanged.
     */
    private String ano;
    private String orgao = "";
    private String cmd = "";
    private Boolean ver_tela = true;
    /**
     * Lower month bound, compared with EXTRACT(MONTH ...) >= bim1. Only getTotalP, getTotalNP,
     * getTotalPCancelado and getTotalNPCancelado read it.
     */
    private int bim1;
    /**
     * Upper month bound, compared with month numbers of dates. The current-exercise helpers keep
     * every month up to and including bim2, and the getTotal methods pair it with bim1 into a
     * window, so bim1 = 3 and bim2 = 4 keeps only months 3 and 4. It is also passed to ComumSiops
     * for block 40.
     */
    private int bim2;

    /**
     * Stores the settings first, then opens the dialog. parent is cast to Dialog, so any other
     * Component raises ClassCastException before the dialog is created.
     */
    public ExportarDespesaFonte(JTextArea txtLog, Acesso acesso, String caminho, String ano, Component parent, int bim1, int bim2) {
        this.txtLog = txtLog;
        this.acesso = acesso;
        this.caminho = caminho;
        this.ano = ano;
        // Only null falls back to Global.exercicio, turned into text by concatenation. An empty or
        // blank string is kept and fails Integer.parseInt later.
        if (this.ano == null) {
            this.ano = Global.exercicio + "";
        }
        this.bim1 = bim1;
        this.bim2 = bim2;
        progress = new DlgProgresso((Dialog) parent);
        progress.getLabel().setText("Exportando arquivo da Despesa por Fonte de Recurso - SIOPS... ");
        progress.setMinProgress(0);
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling update with getGraphics right after setVisible paints the label at once on the
        // calling thread, instead of waiting for the event queue.
        progress.update(progress.getGraphics());
    }

    /**
     * Balance of CONTABIL_MOVIMENTO_BANCO for the given sources, the org and the exercise: the sum
     * of VALOR with especie 'D' minus the sum with especie 'R'. Each side is wrapped in COALESCE,
     * and the two one-row subqueries are cross-joined, so the query yields one row and a source
     * with no movement gives 0. With bim true only dates up to month bimestre count. Example: D
     * sums to 500 and R to 120, giving 380.
     */
    public double getValorFonteRecurso(boolean bim, String fonte_recurso, String ano, int bimestre) throws SQLException {
        // An empty source returns 0 without a query, so rows with an empty entry get 0 here, not
        // the null-source totals the other helpers give. A null argument throws
        // NullPointerException at isEmpty.
        if (fonte_recurso.isEmpty()) {
            return 0;
        }
        String condicao = "";
        // Only the month is compared; the year comes from ID_EXERCICIO alone. With bimestre = 4,
        // months 1 to 4 of that exercise's movements count.
        if (bim == true) {
            condicao += "\nAND MONTH(MB.DATA) <= " + bimestre;
        } else {
            condicao = "";
        }
        // Unlike the other helpers, fonte_recurso goes into the IN list exactly as given, without
        // ComumSiops.fontes, and is matched against characters two to four of
        // FONTE_RECURSO_DALLELIX. So "214, 215" becomes IN (214, 215), and ano is spliced in as
        // text.
        String sql = "SELECT d.valor - r.valor FROM \n"
                + "(SELECT COALESCE(sum(mb.VALOR), 0) AS valor FROM CONTABIL_MOVIMENTO_BANCO mb \n"
                + "INNER JOIN CONTABIL_CONTA cc ON cc.ID_CONTA = mb.ID_CONTA AND mb.id_orgao = cc.id_orgao \n"
                + "WHERE SUBSTRING(CC.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + fonte_recurso + ")\n"
                + "AND mb.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "AND mb.ID_EXERCICIO = " + ano + "\n"
                + "AND mb.especie = 'D' " + condicao + ") d, \n"
                + "(SELECT COALESCE(sum(mb.VALOR), 0) as valor FROM CONTABIL_MOVIMENTO_BANCO mb \n"
                + "INNER JOIN CONTABIL_CONTA cc ON cc.ID_CONTA = mb.ID_CONTA AND mb.id_orgao = cc.id_orgao \n"
                + "WHERE SUBSTRING(CC.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + fonte_recurso + ")\n"
                + "AND mb.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "AND mb.ID_EXERCICIO = " + ano + "\n"
                + "AND mb.especie = 'R' " + condicao + ") r";

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
        // An aggregate without GROUP BY always yields one row, so the else branch only guards
        // against a driver returning none.
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Writes block 44 from getTotalPCancelado and getTotalNPCancelado: cancellations dated in
     * months bim1 to bim2 of Global.exercicio on commitments of exercises ano - 1 through ano - 5,
     * plus, with the anteriores flag and ano - 5, commitments of all older exercises. All total
     * fields are written as fixed 0,00. Twelve queries run per row, which makes 132 per file.
     */
    public void gerarArquivoRestosCancelados() throws SQLException {
        FileOutputStream fos = null;
        try {
            int linha = 1;
            // The second argument, false, opens the file without append. The name holds only
            // today's date, so a second run on the same day replaces the lines of the first run.
            fos = new FileOutputStream(imprimeRestosCancelados(), false);
            // UTF-8 is named explicitly, so accented labels such as não and Exercícios are written
            // the same whatever the platform default charset is.
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            // Row table shared by every block: the index i gives row code 55555555 + two digits (i
            // = 0 gives 5555555501, i = 10 gives 5555555511), the ordinal i + 1, and #L i. Empty
            // entries keep their row, but the per-source queries then select records whose
            // FONTE_RECURSO_DALLELIX is null.
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};
            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                // Each row holds the block number, row code and ordinal, then fields
                // V<n>:[>R$amount<]:-[field code](label); and closes with #L<index>;#C<field
                // count>; and a newline. In every block #C equals the number of V fields, here 22,
                // so adding or removing a field means changing it. Amounts go through
                // Util.parseDoubleToXML and then every dot becomes a comma, so a text such as
                // 1234.50 is written as 1234,50.
                p.print("44;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(getTotalPCancelado(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[109](Restos a Pagar Cancelados Processados - 2017);"
                        + "V1:[>R$" + Util.parseDoubleToXML(getTotalNPCancelado(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[110](Restos a Pagar Cancelados não Processados - 2017);"
                        + "V2:[>R$0,00<]:-[111](Restos a Pagar Cancelados Total - 2017);"
                        + "V3:[>R$" + Util.parseDoubleToXML(getTotalPCancelado(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[112](Restos a Pagar Cancelados Processados - 2016);"
                        + "V4:[>R$" + Util.parseDoubleToXML(getTotalNPCancelado(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[113](Restos a Pagar Cancelados não Processados - 2016);"
                        + "V5:[>R$0,00<]:-[114](Restos a Pagar Cancelados Total - 2016);"
                        + "V6:[>R$" + Util.parseDoubleToXML(getTotalPCancelado(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[115](Restos a Pagar Cancelados Processados - 2015);"
                        + "V7:[>R$" + Util.parseDoubleToXML(getTotalNPCancelado(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[116](Restos a Pagar Cancelados não Processados - 2015);"
                        + "V8:[>R$0,00<]:-[117](Restos a Pagar Cancelados Total - 2015);"
                        + "V9:[>R$" + Util.parseDoubleToXML(getTotalPCancelado(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[118](Restos a Pagar Cancelados Processados - 2014);"
                        + "V10:[>R$" + Util.parseDoubleToXML(getTotalNPCancelado(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[119](Restos a Pagar Cancelados não Processados - 2014);"
                        + "V11:[>R$0,00<]:-[120](Restos a Pagar Cancelados Total - 2014);"
                        + "V12:[>R$" + Util.parseDoubleToXML(getTotalPCancelado(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[121](Restos a Pagar Cancelados Processados - 2013);"
                        + "V13:[>R$" + Util.parseDoubleToXML(getTotalNPCancelado(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[122](Restos a Pagar Cancelados não Processados - 2013);"
                        + "V14:[>R$0,00<]:-[123](Restos a Pagar Cancelados Total - 2013);"
                        + "V15:[>R$" + Util.parseDoubleToXML(getTotalPCancelado(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[124](Restos a Pagar Cancelados Processados - Exercícios Anteriores);"
                        + "V16:[>R$" + Util.parseDoubleToXML(getTotalNPCancelado(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[125](Restos a Pagar Cancelados não Processados - Exercícios Anteriores);"
                        + "V17:[>R$0,00<]:-[126](Restos a Pagar Cancelados Total - Exercícios Anteriores);"
                        + "V18:[>R$0,00<]:-[81](Total Exercícios Anteriores);"
                        + "V19:[>R$0,00<]:-[127](Restos a Pagar Cancelados Processados);"
                        + "V20:[>R$0,00<]:-[128](Restos a Pagar Cancelados não Processados);"
                        + "V21:[>R$0,00<]:-[129](Restos a Pagar Cancelados Total);#L" + i + ";#C22;"
                        + "\n");
            }
            // Closing the PrintWriter flushes the buffered text and closes fos as well; the second
            // close in finally does nothing on an already closed FileOutputStream. An SQLException
            // from a query skips this line, leaves through the finally block and reaches the
            // caller.
            p.close();
        } catch (FileNotFoundException ex) {
            // Only a failure to open the file is caught here: it is logged, the method returns
            // normally, and exportar goes on with the next file. PrintWriter reports write errors
            // through checkError, not by throwing.
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes block 45 with the rows, field codes and labels of block 44, but the amounts come from
     * getProcessadoCancelado and getNaoProcessadoCancelado. Those take every cancellation on the
     * commitments of each exercise whatever its date, not only those in months bim1 to bim2 of
     * Global.exercicio.
     */
    public void gerarArquivoRestosCanceladosAnteriores() throws SQLException {

        FileOutputStream fos = null;
        try {
            int linha = 1;
            fos = new FileOutputStream(imprimeRestosCanceladosAnteriores(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            // Each method keeps its own copy of this list. Row codes come from the position, not
            // the source, so changing one copy alone makes a row code stand for a different source
            // in that file only.
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};
            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                p.print("45;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(getProcessadoCancelado(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[109](Restos a Pagar Cancelados Processados - 2017);"
                        + "V1:[>R$" + Util.parseDoubleToXML(getNaoProcessadoCancelado(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[110](Restos a Pagar Cancelados não Processados - 2017);"
                        + "V2:[>R$0,00<]:-[111](Restos a Pagar Cancelados Total - 2017);"
                        + "V3:[>R$" + Util.parseDoubleToXML(getProcessadoCancelado(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[112](Restos a Pagar Cancelados Processados - 2016);"
                        + "V4:[>R$" + Util.parseDoubleToXML(getNaoProcessadoCancelado(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[113](Restos a Pagar Cancelados não Processados - 2016);"
                        + "V5:[>R$0,00<]:-[114](Restos a Pagar Cancelados Total - 2016);"
                        + "V6:[>R$" + Util.parseDoubleToXML(getProcessadoCancelado(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[115](Restos a Pagar Cancelados Processados - 2015);"
                        + "V7:[>R$" + Util.parseDoubleToXML(getNaoProcessadoCancelado(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[116](Restos a Pagar Cancelados não Processados - 2015);"
                        + "V8:[>R$0,00<]:-[117](Restos a Pagar Cancelados Total - 2015);"
                        + "V9:[>R$" + Util.parseDoubleToXML(getProcessadoCancelado(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[118](Restos a Pagar Cancelados Processados - 2014);"
                        + "V10:[>R$" + Util.parseDoubleToXML(getNaoProcessadoCancelado(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[119](Restos a Pagar Cancelados não Processados - 2014);"
                        + "V11:[>R$0,00<]:-[120](Restos a Pagar Cancelados Total - 2014);"
                        + "V12:[>R$" + Util.parseDoubleToXML(getProcessadoCancelado(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[121](Restos a Pagar Cancelados Processados - 2013);"
                        + "V13:[>R$" + Util.parseDoubleToXML(getNaoProcessadoCancelado(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[122](Restos a Pagar Cancelados não Processados - 2013);"
                        + "V14:[>R$0,00<]:-[123](Restos a Pagar Cancelados Total - 2013);"
                        + "V15:[>R$" + Util.parseDoubleToXML(getProcessadoCancelado(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[124](Restos a Pagar Cancelados Processados - Exercícios Anteriores);"
                        + "V16:[>R$" + Util.parseDoubleToXML(getNaoProcessadoCancelado(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[125](Restos a Pagar Cancelados não Processados - Exercícios Anteriores);"
                        + "V17:[>R$0,00<]:-[126](Restos a Pagar Cancelados Total - Exercícios Anteriores);"
                        + "V18:[>R$0,00<]:-[81](Total Exercícios Anteriores);"
                        + "V19:[>R$0,00<]:-[127](Restos a Pagar Cancelados Processados);"
                        + "V20:[>R$0,00<]:-[128](Restos a Pagar Cancelados não Processados);"
                        + "V21:[>R$0,00<]:-[129](Restos a Pagar Cancelados Total);#L" + i + ";#C22;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Block 39 has five values per source row, all for the current exercise up to month bim2. V0
     * holds the budgeted amount alone, and V1 holds the budgeted amount plus credits.
     */
    public void gerarArquivoFonteRecursoSaude() throws SQLException {
        FileOutputStream fos = null;
        try {
            int linha = 1;
            fos = new FileOutputStream(imprimeFonteRecursoSaude(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));

            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};

            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                // Budgeted amount of fichas with TIPO_FICHA 'O' for the whole exercise; it does
                // not depend on bim2.
                double vl_orcada = getOrcada(recurso);
                // Credits dated up to month bim2 on fichas of types O, S, E and X.
                double vl_movi = getMovimento(recurso);
                // Budgeted amount plus credits up to bim2. For example, 1000 budgeted plus 200 in
                // credits gives 1200, which is written to V1.
                double vl_atualizar = vl_movi + vl_orcada;
                // Commitments of types EMO and EOA, and liquidations and payments on commitments
                // of types EMO, EOA, SEO and SOA, each dated up to month bim2 of Global.exercicio.
                // Five queries run per row, which makes 55 per file.
                double vl_empenho = getEmpenhado(recurso);
                double vl_liquida2 = getLiquidacao(recurso);
                double vl_pagamento = getPagamento(recurso);
                // Every one of the five fields carries a computed amount, so #C5 follows.
                p.print("39;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(vl_orcada).replace(".", ",") + "<]:-[13](Dotação Inicial);"
                        + "V1:[>R$" + Util.parseDoubleToXML(vl_atualizar).replace(".", ",") + "<]:-[12](Dotação Atualizada);"
                        + "V2:[>R$" + Util.parseDoubleToXML(vl_empenho).replace(".", ",") + "<]:-[56](Despesas Empenhadas até o Bimestre);"
                        + "V3:[>R$" + Util.parseDoubleToXML(vl_liquida2).replace(".", ",") + "<]:-[57](Despesas Liquidadas até o Bimestre);"
                        + "V4:[>R$" + Util.parseDoubleToXML(vl_pagamento).replace(".", ",") + "<]:-[58](Despesas Pagas até o Bimestre);#L" + i + ";#C5;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes block 40: commitments, liquidations and payments up to bim2 for each source row, all
     * taken from helpers called on ComumSiops with the shared acesso and bim2. None of this
     * class's query methods is used, and ano is not read.
     */
    public void gerarArquivoFonteRecursoConsorcioPublico() throws SQLException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imprimeConsorciosPublicos(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};

            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                p.print("40;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(ComumSiops.getEmpenhadoRecurso(recurso, acesso, bim2)).replace(".", ",") + "<]:-[56](Despesas Empenhadas até o Bimestre);"
                        + "V1:[>R$" + Util.parseDoubleToXML(ComumSiops.getLiquidado(recurso, acesso, bim2)).replace(".", ",") + "<]:-[57](Despesas Liquidadas até o Bimestre);"
                        + "V2:[>R$" + Util.parseDoubleToXML(ComumSiops.getPago(recurso, acesso, bim2)).replace(".", ",") + "<]:-[58](Despesas Pagas até o Bimestre);#L" + i + ";#C3;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes block 42 from getTotalP and getTotalNP: payments made in months bim1 to bim2 of
     * Global.exercicio, tied to ano - 1 through ano - 5. getTotalP does not read its anteriores
     * flag, so the V15 call sends the same query as V12 and both fields carry the same amount.
     * getTotalNP does read the flag, so V16 covers liquidations dated before year ano - 5.
     */
    public void gerarArquivoRestosPagos() throws SQLException {

        FileOutputStream fos = null;
        try {
            int linha = 1;
            fos = new FileOutputStream(imprimeRestosPagos(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};
            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                p.print("42;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(getTotalP(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[86];"
                        + "V1:[>R$" + Util.parseDoubleToXML(getTotalNP(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[87](Restos a Pagar Pagos não Processados - 2017);"
                        + "V2:[>R$0,00<]:-[88](Restos a Pagar Pagos Total - 2017);"
                        + "V3:[>R$" + Util.parseDoubleToXML(getTotalP(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[89](Restos a Pagar Pagos Processados - 2016);"
                        + "V4:[>R$" + Util.parseDoubleToXML(getTotalNP(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[90](Restos a Pagar Pagos não Processados - 2016);"
                        + "V5:[>R$0,00<]:-[91](Restos a Pagar Pagos Total - 2016);V6:[>R$" + Util.parseDoubleToXML(getTotalP(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[92](Restos a Pagar Pagos Processados - 2015);"
                        + "V7:[>R$" + Util.parseDoubleToXML(getTotalNP(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[93](Restos a Pagar Pagos não Processados - 2015);"
                        + "V8:[>R$0,00<]:-[94](Restos a Pagar Pagos Total - 2015);V9:[>R$" + Util.parseDoubleToXML(getTotalP(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[95](Restos a Pagar Pagos Processados - 2014);"
                        + "V10:[>R$" + Util.parseDoubleToXML(getTotalNP(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[96](Restos a Pagar Pagos não Processados - 2014);"
                        + "V11:[>R$0,00<]:-[97](Restos a Pagar Pagos Total - 2014);V12:[>R$" + Util.parseDoubleToXML(getTotalP(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[98](Restos a Pagar Pagos Processados - 2013);"
                        + "V13:[>R$" + Util.parseDoubleToXML(getTotalNP(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[99](Restos a Pagar Pagos não Processados - 2013);"
                        + "V14:[>R$0,00<]:-[100](Restos a Pagar Pagos Total - 2013);"
                        + "V15:[>R$" + Util.parseDoubleToXML(getTotalP(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[101](Restos a Pagar Pagos Processados - Exercícios Anteriores);"
                        + "V16:[>R$" + Util.parseDoubleToXML(getTotalNP(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[102](Restos a Pagar Pagos não Processados - Exercícios Anteriores);"
                        + "V17:[>R$0,00<]:-[103](Restos a Pagar Pagos Total - Exercícios Anteriores);"
                        + "V18:[>R$0,00<]:-[81](Total Exercícios Anteriores);"
                        + "V19:[>R$0,00<]:-[104](Restos a Pagar Pagos Processados);"
                        + "V20:[>R$0,00<]:-[105](Restos a Pagar Pagos não Processados);"
                        + "V21:[>R$0,00<]:-[106](Restos a Pagar Pagos Total);#L" + i + ";#C22;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes block 43 with the field codes and labels of block 42, from getProcessadoPago and
     * getNaoProcessadoPago. There, the payment year is compared with each offset year itself,
     * equal, or earlier for V15 and V16, rather than with Global.exercicio and the month window.
     * With offset 1, V0 holds payments dated in ano - 1 on commitments of exercises before ano - 1
     * whose first liquidation came before ano - 1.
     */
    public void gerarArquivoRestosPagosAnteriores() throws SQLException {

        FileOutputStream fos = null;
        try {
            int linha = 1;
            fos = new FileOutputStream(imprimeRestosPagosAnteriores(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};
            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                p.print("43;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(getProcessadoPago(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[86](Restos a Pagar Pagos Processados - 2017);"
                        + "V1:[>R$" + Util.parseDoubleToXML(getNaoProcessadoPago(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[87](Restos a Pagar Pagos não Processados - 2017);"
                        + "V2:[>R$0,00<]:-[88](Restos a Pagar Pagos Total - 2017);"
                        + "V3:[>R$" + Util.parseDoubleToXML(getProcessadoPago(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[89](Restos a Pagar Pagos Processados - 2016);"
                        + "V4:[>R$" + Util.parseDoubleToXML(getNaoProcessadoPago(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[90](Restos a Pagar Pagos não Processados - 2016);"
                        + "V5:[>R$0,00<]:-[91](Restos a Pagar Pagos Total - 2016);V6:[>R$" + Util.parseDoubleToXML(getProcessadoPago(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[92](Restos a Pagar Pagos Processados - 2015);"
                        + "V7:[>R$" + Util.parseDoubleToXML(getNaoProcessadoPago(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[93](Restos a Pagar Pagos não Processados - 2015);"
                        + "V8:[>R$0,00<]:-[94](Restos a Pagar Pagos Total - 2015);V9:[>R$" + Util.parseDoubleToXML(getProcessadoPago(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[95](Restos a Pagar Pagos Processados - 2014);"
                        + "V10:[>R$" + Util.parseDoubleToXML(getNaoProcessadoPago(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[96](Restos a Pagar Pagos não Processados - 2014);"
                        + "V11:[>R$0,00<]:-[97](Restos a Pagar Pagos Total - 2014);V12:[>R$" + Util.parseDoubleToXML(getProcessadoPago(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[98](Restos a Pagar Pagos Processados - 2013);"
                        + "V13:[>R$" + Util.parseDoubleToXML(getNaoProcessadoPago(recurso, Integer.parseInt(ano) - 5, false)).replace(".", ",") + "<]:-[99](Restos a Pagar Pagos não Processados - 2013);"
                        + "V14:[>R$0,00<]:-[100](Restos a Pagar Pagos Total - 2013);"
                        + "V15:[>R$" + Util.parseDoubleToXML(getProcessadoPago(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[101](Restos a Pagar Pagos Processados - Exercícios Anteriores);"
                        + "V16:[>R$" + Util.parseDoubleToXML(getNaoProcessadoPago(recurso, Integer.parseInt(ano) - 5, true)).replace(".", ",") + "<]:-[102](Restos a Pagar Pagos não Processados - Exercícios Anteriores);"
                        + "V17:[>R$0,00<]:-[103](Restos a Pagar Pagos Total - Exercícios Anteriores);"
                        + "V18:[>R$0,00<]:-[81](Total Exercícios Anteriores);"
                        + "V19:[>R$0,00<]:-[104](Restos a Pagar Pagos Processados);"
                        + "V20:[>R$0,00<]:-[105](Restos a Pagar Pagos não Processados);"
                        + "V21:[>R$0,00<]:-[106](Restos a Pagar Pagos Total);#L" + i + ";#C22;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes block 41 from getProcessado, which sums liquidations on commitments of types EMR, SER
     * and SRA, and getNaoProcessado, which sums EMR commitment values. Unlike the other
     * remaining-payables blocks, the offsets run from ano itself down to ano - 4. V15 and V16 pass
     * anteriores with ano - 4, picking records of exercise ano - 4 dated before year ano - 4.
     */
    public void gerarArquivoRestosPagar() throws SQLException {

        FileOutputStream fos = null;
        try {
            int linha = 1;
            fos = new FileOutputStream(imprimeRestosPagar(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};
            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];
                p.print("41;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(getProcessado(recurso, Integer.parseInt(ano), false)).replace(".", ",") + "<]:-[63];"
                        + "V1:[>R$" + Util.parseDoubleToXML(getNaoProcessado(recurso, Integer.parseInt(ano), false)).replace(".", ",") + "<]:-[64];"
                        + "V2:[>R$0,00<]:-[65](Inscritos Total - 2018);"
                        + "V3:[>R$" + Util.parseDoubleToXML(getProcessado(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[66](Inscritos Processados - 2017);"
                        + "V4:[>R$" + Util.parseDoubleToXML(getNaoProcessado(recurso, Integer.parseInt(ano) - 1, false)).replace(".", ",") + "<]:-[67];V5:[>R$0,00<]:-[68];"
                        + "V6:[>R$" + Util.parseDoubleToXML(getProcessado(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[69];"
                        + "V7:[>R$" + Util.parseDoubleToXML(getNaoProcessado(recurso, Integer.parseInt(ano) - 2, false)).replace(".", ",") + "<]:-[70];V8:[>R$0,00<]:-[71];"
                        + "V9:[>R$" + Util.parseDoubleToXML(getProcessado(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[72];"
                        + "V10:[>R$" + Util.parseDoubleToXML(getNaoProcessado(recurso, Integer.parseInt(ano) - 3, false)).replace(".", ",") + "<]:-[73];V11:[>R$0,00<]:-[74];"
                        + "V12:[>R$" + Util.parseDoubleToXML(getProcessado(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[75];"
                        + "V13:[>R$" + Util.parseDoubleToXML(getNaoProcessado(recurso, Integer.parseInt(ano) - 4, false)).replace(".", ",") + "<]:-[76];V14:[>R$0,00<]:-[77];"
                        + "V15:[>R$" + Util.parseDoubleToXML(getProcessado(recurso, Integer.parseInt(ano) - 4, true)).replace(".", ",") + "<]:-[78];"
                        + "V16:[>R$" + Util.parseDoubleToXML(getNaoProcessado(recurso, Integer.parseInt(ano) - 4, true)).replace(".", ",") + "<]:-[79];V17:[>R$0,00<]:-[80];"
                        + "V18:[>R$<]:-[81](Total Exercícios Anteriores);"
                        + "V19:[>R$0,00<]:-[82](Restos a Pagar Inscritos Processados);"
                        + "V20:[>R$0,00<]:-[83](Restos a Pagar Inscritos não Processados);"
                        + "V21:[>R$0,00<]:-[84](Restos a Pagar Inscritos Total);#L" + i + ";#C22;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes block 38 of 24 fields. getValorFonteRecurso gives balances for the whole of ano, for
     * each of ano - 4 through ano - 1, and for Global.exercicio up to month bim2; the other 18
     * fields are fixed 0,00. Because getValorFonteRecurso returns 0 for an empty source, rows 2, 4
     * and 11 are always zero in this block.
     */
    public void gerarArquivoDisponibilidade() throws SQLException {
        FileOutputStream fos = null;
        try {
            int linha = 1;
            fos = new FileOutputStream(imprimeDisponibilidade(), false);
            PrintWriter p = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            String recursos[] = {"001", "", "111", "", "214, 215", "213", "220", "230", "240", "290", ""};

            for (int i = 0; i < recursos.length; i++) {
                String recurso = recursos[i];

                // V0 passes the text ano unchanged. V4 to V16 pass Integer.parseInt(ano) - n + "",
                // where the subtraction happens before the concatenation, so ano Y gives the text
                // of Y - 4, and the same year is put into the label. V20 passes
                // Util.extrairStr(Global.exercicio) with the month limit bim2.
                p.print("38;"
                        + "55555555" + Util.Texto.strZero(i + 1, 2)
                        + ";" + (i + 1) + ";"
                        + "V0:[>R$" + Util.parseDoubleToXML(getValorFonteRecurso(false, recurso, ano, 0)).replace(".", ",") + "<]:-[31](Até exercícios anteriores (Fundo de Saúde));"
                        + "V1:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[32](Até exercícios anteriores (Consórcios Públicos em Saúde));"
                        + "V2:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[33](Total exercícios anteriores (Fundo de Saúde e Consórcios Pub. em Saúde));"
                        + "V3:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[34](Total disponibilidade exercícios anteriores);"
                        + "V4:[>R$" + Util.parseDoubleToXML(getValorFonteRecurso(false, recurso, Integer.parseInt(ano) - 4 + "", 0)).replace(".", ",") + "<]:-[35](Até 31/12/" + (Integer.parseInt(ano) - 4) + " (Fundo de Saúde));"
                        + "V5:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[36](Até 31/12/" + (Integer.parseInt(ano) - 4) + " (Consórcios Públicos em Saúde));"
                        + "V6:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[37](Total 31/12/" + (Integer.parseInt(ano) - 4) + " (Fundo de Saúde e Consórcios Pub. em Saúde));"
                        + "V7:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[38](Total disponibilidade " + (Integer.parseInt(ano) - 4) + ");"
                        + "V8:[>R$" + Util.parseDoubleToXML(getValorFonteRecurso(false, recurso, Integer.parseInt(ano) - 3 + "", 0)).replace(".", ",") + "<]:-[39](Até 31/12/" + (Integer.parseInt(ano) - 3) + " (Fundo de Saúde));"
                        + "V9:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[40](Até 31/12/" + (Integer.parseInt(ano) - 3) + " (Consórcios Públicos em Saúde));"
                        + "V10:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[41](Total 31/12/" + (Integer.parseInt(ano) - 3) + " (Fundo de Saúde e Consórcios Pub. em Saúde));"
                        + "V11:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[42](Total disponibilidade " + (Integer.parseInt(ano) - 3) + ");"
                        + "V12:[>R$" + Util.parseDoubleToXML(getValorFonteRecurso(false, recurso, Integer.parseInt(ano) - 2 + "", 0)).replace(".", ",") + "<]:-[43](Até 31/12/" + (Integer.parseInt(ano) - 2) + " (Fundo de Saúde));"
                        + "V13:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[44](Até 31/12/" + (Integer.parseInt(ano) - 2) + " (Consórcios Públicos em Saúde));"
                        + "V14:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[45](Total 31/12/" + (Integer.parseInt(ano) - 2) + " (Fundo de Saúde e Consórcios Pub. em Saúde));"
                        + "V15:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[46](Total disponibilidade " + (Integer.parseInt(ano) - 2) + ");"
                        + "V16:[>R$" + Util.parseDoubleToXML(getValorFonteRecurso(false, recurso, Integer.parseInt(ano) - 1 + "", 0)).replace(".", ",") + "<]:-[47](Até 31/12/" + (Integer.parseInt(ano) - 1) + " (Fundo de Saúde));"
                        + "V17:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[48](Até 31/12/" + (Integer.parseInt(ano) - 1) + " (Consórcios Públicos em Saúde));"
                        + "V18:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[49](Total 31/12/" + (Integer.parseInt(ano) - 1) + " (Fundo de Saúde e Consórcios Pub. em Saúde));"
                        + "V19:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[50](Total disponibilidade " + (Integer.parseInt(ano) - 1) + ");"
                        + "V20:[>R$" + Util.parseDoubleToXML(getValorFonteRecurso(true, recurso, Util.extrairStr(Global.exercicio), bim2)).replace(".", ",") + "<]:-[51](Até o Bimestre (Fundo de Saúde));"
                        + "V21:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[52](Até o Bimestre (Consórcios Públicos em Saúde));"
                        + "V22:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[53](Total Até o Bimestre);"
                        + "V23:[>R$" + Util.parseDoubleToXML(0.00).replace(".", ",") + "<]:-[54](Total disponibilidade até o bimestre);#L" + i + ";#C24;"
                        + "\n");
            }
            p.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportarDespesaFonte.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Each imprime method builds a name from a fixed prefix, Util.hoje() with its slashes removed,
     * and a suffix naming the block, inside caminho. The name is computed again at each call, so
     * two calls give the same File only on the same day. This one is the target of block 38.
     */
    public File imprimeDisponibilidade() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Disponibilidade_Caixa.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 39, written by gerarArquivoFonteRecursoSaude.
     */
    public File imprimeFonteRecursoSaude() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Recurso_Saude.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 40, written by gerarArquivoFonteRecursoConsorcioPublico.
     */
    public File imprimeConsorciosPublicos() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Consorcios_Publicos.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 41, written by gerarArquivoRestosPagar.
     */
    public File imprimeRestosPagar() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Restos_Pagar.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 42, written by gerarArquivoRestosPagos.
     */
    public File imprimeRestosPagos() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Restos_Pagos.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 43, written by gerarArquivoRestosPagosAnteriores.
     */
    public File imprimeRestosPagosAnteriores() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Restos_Pagos_Anteriores.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 44, written by gerarArquivoRestosCancelados.
     */
    public File imprimeRestosCancelados() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Restos_Cancelados.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Target of block 45, written by gerarArquivoRestosCanceladosAnteriores.
     */
    public File imprimeRestosCanceladosAnteriores() {
        String nomeArq = "";
        nomeArq = ("EXP_17_M351620" + Util.hoje().replace("/", "") + "_Fonte_Restos_Cancelados_Anteriores.IMPT");
        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Sum of CONTABIL_EMPENHO values of types EMO and EOA in Global.exercicio for the org, dated
     * up to month bim2. Only fichas that resolve through the inner joins, twice to CONTABIL_FUNCAO
     * and once to CONTABIL_DESPESA, count; no function code is filtered. A non-empty source is
     * matched through the IN list built by ComumSiops.fontes, while null or empty selects fichas
     * whose FONTE_RECURSO_DALLELIX is null.
     */
    public double getEmpenhado(String fonte_recurso) throws SQLException {

        String condicao = "";
        // sql_intra is empty, so WHERE is followed directly by the exercise condition; any text
        // placed in it has to end with AND for the SQL to stay valid.
        String sql_intra = "";
        // Only the month is compared, and the year comes from ID_EXERCICIO, so bim2 = 6 keeps
        // months 1 to 6.
        condicao += "\nAND MONTH(E.DATA) <= " + bim2;

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
        // When nothing matches, SUM yields a single NULL row, and getDouble reads SQL NULL as 0.
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sum of CONTABIL_LIQUIDACAO values dated up to month bim2 on commitments of Global.exercicio
     * whose TIPO_DESPESA is EMO, EOA, SEO or SOA. The month is taken from the liquidation date,
     * not the commitment date. The left join to CONTABIL_EMPENHO acts as an inner join, because
     * the next inner join and the WHERE clause both need columns of E.
     */
    public double getLiquidacao(String fonte_recurso) throws SQLException {

        String condicao = "";
        String sql_intra = "";
        condicao += "\nAND MONTH(L.DATA) <= " + bim2;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Same shape as getLiquidacao over CONTABIL_PAGAMENTO, with the alias L reused for payments.
     * It sums payments dated up to month bim2 on commitments of Global.exercicio of types EMO,
     * EOA, SEO or SOA, matched through the same source filter.
     */
    public double getPagamento(String fonte_recurso) throws SQLException {

        String condicao = "";
        String sql_intra = "";
        condicao += "\nAND MONTH(L.DATA) <= " + bim2;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sum of VL_ORCADA over fichas of TIPO_FICHA 'O' for Global.exercicio and the org. condicao
     * stays empty, so no month bound applies and the result does not depend on bim1 or bim2. The
     * inner join on S.ID_PARENTE after the left join drops fichas without a subfunction that has a
     * parent.
     */
    public double getOrcada(String fonte_recurso) throws SQLException {
        String condicao = "";
        String sql_intra = "";

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O')\n"
                + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sum of CONTABIL_CREDITO values of Global.exercicio dated up to month bim2, for fichas of
     * types O, S, E or X of the org. The join matches the ficha on the credit's own ID_EXERCICIO,
     * so a credit counts only against the ficha of its own year. The result is added to getOrcada
     * to form V1 of block 39.
     */
    public double getMovimento(String fonte_recurso) throws SQLException {
        String condicao = "";
        String sql_intra = "";
        condicao += "\nAND MONTH(CR.DATA) <= " + bim2;
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sum of liquidations on commitments of exercise ano, of types EMR, SER or SRA, whose parent
     * function has ID_FUNCAO '10'. With anteriores false the liquidation must be dated in year
     * ano; with true, in any earlier year. SUBSTRING ... FROM 2 FOR 3 is the standard spelling of
     * SUBSTRING(x, 2, 3) and takes the same three characters.
     */
    public double getProcessado(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND F.ID_FUNCAO = '10'\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND EXTRACT(YEAR FROM L.DATA) " + (anteriores ? "< " : "= ") + ano
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");
        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sum of commitment values, not liquidations, of type EMR in exercise ano whose parent
     * function is '10', dated in year ano or earlier with anteriores. The LEFT JOINs to
     * CONTABIL_FUNCAO behave as inner joins, because the WHERE clause requires FU.ID_FUNCAO =
     * '10', which a null never satisfies.
     */
    public double getNaoProcessado(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";

        sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND FU.ID_FUNCAO = '10'\n"
                + "AND E.TIPO_DESPESA IN ('EMR')\n"
                + "AND EXTRACT(YEAR FROM E.DATA) " + (anteriores ? "< " : "= ") + ano
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");
        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Payments that were not annulled (ANULACAO = 'N'), on commitments from exercises before ano
     * whose liquidation is dated before ano. Liquidations are reduced to one row per commitment,
     * so each payment counts once.
     */
    public double getProcessadoPago(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        // The payment year must equal ano, or be earlier with anteriores. L carries each
        // commitment's earliest liquidation date, so "liquidated before ano" refers to the first
        // liquidation. Every join is inner, so a payment also needs matching FORNECEDOR,
        // CONTABIL_RECURSO and CONTABIL_CONTA rows to be counted.
        sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ") AND E.ID_EXERCICIO < " + ano + "\n"
                + "AND P.ANULACAO = 'N'\n"
                + "AND EXTRACT(YEAR FROM L.DATA) < " + ano + "\n"
                + "AND EXTRACT(YEAR FROM P.DATA) " + (anteriores ? "< " : "= ") + ano + "\n"
                + "AND FU.ID_FUNCAO = '10'" + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND F.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Same query as getProcessadoPago without the liquidation-year condition: payments not
     * annulled, dated in year ano (earlier with anteriores), on commitments of exercises before
     * ano of types EMR, ERA, SER or SRA with function '10'. The join to the grouped liquidations
     * stays, so a commitment never liquidated adds nothing.
     */
    public double getNaoProcessadoPago(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ") AND E.ID_EXERCICIO < " + ano + "\n"
                + "AND P.ANULACAO = 'N'\n"
                + "AND EXTRACT(YEAR FROM P.DATA) " + (anteriores ? "< " : "= ") + ano + "\n"
                + "AND FU.ID_FUNCAO = '10'" + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND F.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Payments that were not annulled, made in Global.exercicio, on commitments from exercises
     * before ano that were liquidated before ano. The anteriores flag is accepted but not read.
     * The upper month bound is bim2.
     */
    public double getTotalP(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        // With ano Y, bim1 = 1 and bim2 = 2, only payments dated in months 1 and 2 of
        // Global.exercicio count, on commitments of exercises before Y whose first liquidation was
        // before Y.
        sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ") AND E.ID_EXERCICIO < " + ano + "\n"
                + "AND P.ANULACAO = 'N' \n"
                + "AND EXTRACT(YEAR FROM L.DATA) < " + ano + "\n"
                + "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM P.DATA) >= " + bim1 + "\n"
                + "AND EXTRACT(MONTH FROM P.DATA) <= " + bim2 + "\n"
                + "AND FU.ID_FUNCAO = '10'" + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND F.FONTE_RECURSO_DALLELIX IS NULL ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Payments not annulled, dated in months bim1 to bim2 of Global.exercicio, of types EMR, ERA,
     * SER or SRA with function '10', on commitments dated no later than year ano. Each commitment
     * also needs a liquidation dated in year ano, or before ano with anteriores. The year filter
     * sits inside the grouped subquery, so a commitment liquidated in both ano - 1 and ano still
     * qualifies for ano. E.ID_EXERCICIO is not filtered, only the commitment's date.
     */
    public double getTotalNP(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO WHERE EXTRACT(YEAR FROM DATA) " + (anteriores ? "< " : "= ") + ano + " GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "AND P.ANULACAO = 'N' \n"
                + "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) " + (anteriores ? "< " : "= ") + ano + "\n"
                + "AND EXTRACT(MONTH FROM P.DATA) >= " + bim1 + "\n"
                + "AND EXTRACT(MONTH FROM P.DATA) <= " + bim2 + "\n"
                + "AND EXTRACT(YEAR FROM E.DATA) <= " + ano + "\n"
                + "AND FU.ID_FUNCAO = '10'" + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND F.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums variations on EMR commitments of exercise ano (of exercises before ano with
     * anteriores), limited to events whose debit or credit account is in the listed 6329 plan
     * accounts. Multiplying by -1 reports the cancelled total as a positive amount.
     */
    public double getProcessadoCancelado(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        // Keeps an event item when its debit or its credit plan account is one of the four listed.
        // The outer parentheses keep the OR from binding to the conditions that come before it.
        String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') OR PC.id_plano in ('632910000','632990000','632910100','632910200'))\n"
                + ")\n";

        // Variations are tied to their commitment by id_empenho, ano and org, and to the event by
        // ficha and exercise. No date filter applies, so cancellations of any year count. A NULL
        // sum stays NULL after * -1 and is read as 0.
        sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "where EMP.ID_EXERCICIO " + (anteriores ? "< " : "= ") + ano + " AND EMP.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "and emp.tipo_despesa = 'EMR' and fu.id_funcao = 10" + where
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Same as getProcessadoCancelado but keeps event items whose debit or credit account is
     * 631910000 or 631990000. It covers EMR commitments of exercise ano, or before ano with
     * anteriores, with function 10, at any date, and negates the sum.
     */
    public double getNaoProcessadoCancelado(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        String where = "\nand ((PD.id_plano in ('631910000','631990000') or PC.id_plano in ('631910000','631990000'))\n"
                + ")\n";

        sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "where EMP.ID_EXERCICIO " + (anteriores ? "< " : "= ") + ano + " AND EMP.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "and emp.tipo_despesa = 'EMR'    and fu.id_funcao = 10" + where
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Cancellations dated in Global.exercicio between months bim1 and bim2 on EMR commitments of
     * exercise ano, or of exercises before ano with anteriores, limited to the 6329 accounts. The
     * result is negated so that it comes out positive.
     */
    public double getTotalPCancelado(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') OR PC.id_plano in ('632910000','632990000','632910100','632910200'))\n"
                + ")\n";
        // With ano Y and anteriores false, a variation counts when its commitment belongs to
        // exercise Y and it is dated in months bim1 to bim2 of Global.exercicio. V15 of block 44
        // passes ano - 5 with anteriores true, which covers commitments of all older exercises.
        sql = "select SUM(V.VALOR) * -1 from contabil_variacao v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "WHERE EMP.ID_EXERCICIO " + (anteriores ? "< " : "= ") + ano + "\n"
                + "AND EMP.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "AND emp.tipo_despesa = 'EMR' AND FU.id_funcao = 10 \n"
                + "AND EXTRACT(YEAR FROM V.DATA) = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM V.DATA) >= " + bim1 + "\n"
                + "AND EXTRACT(MONTH FROM V.DATA) <= " + bim2 + where + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");
        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Same as getTotalPCancelado, but for the 6319 accounts.
     */
    public double getTotalNPCancelado(String fonte_recurso, int ano, boolean anteriores) throws SQLException {
        String sql = "";
        String where = "\nand ((PD.id_plano in ('631910000', '631990000') or PC.id_plano in ('631910000', '631990000'))\n"
                + ")\n";

        // When no variation matches, the sum is NULL, stays NULL after * -1, and reaches the file
        // as 0.
        sql = "select SUM(V.VALOR) * -1 from contabil_variacao v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "WHERE EMP.ID_EXERCICIO " + (anteriores ? "< " : "= ") + ano + "\n"
                + "AND EMP.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "AND emp.tipo_despesa = 'EMR' AND fu.id_funcao = 10 \n"
                + "AND EXTRACT(YEAR FROM V.DATA) = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM V.DATA) >= " + bim1 + "\n"
                + "AND EXTRACT(MONTH FROM V.DATA) <= " + bim2 + where + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) IN (" + ComumSiops.fontes(fonte_recurso) + ")" : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");
        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Runs the blocks in the order 38, 39, 40, 41, 42, 43, 44, 45. A file that cannot be opened is
     * logged inside its own method and the rest still run. An SQLException or
     * NumberFormatException from any of them stops the sequence, leaving earlier files written and
     * later ones not created.
     */
    @Override
    public void exportar() throws Exception {
        //DisponibilidadeDeCaixa
        gerarArquivoDisponibilidade();
        gerarArquivoFonteRecursoSaude();
        gerarArquivoFonteRecursoConsorcioPublico();
        //RestosPagarInscritos
        gerarArquivoRestosPagar();
        //RestosPagarPagos
        gerarArquivoRestosPagos();
        gerarArquivoRestosPagosAnteriores();
        //RestosPagarCancelados
        gerarArquivoRestosCancelados();
        gerarArquivoRestosCanceladosAnteriores();
    }

    /**
     * Always throws UnsupportedOperationException; the output files are named by the eight imprime
     * methods instead.
     */
    @Override
    public File imprime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns true every time, with no check.
     */
    @Override
    public boolean usarBimetre() throws Exception {
        return true;
    }

}
