/*
 * Collects revenue rows for a SIOPE report and fills a compiled Jasper template with them, plus
 * header data read from CONTABIL_ORGAO. The constructor stores the filters, opens a progress
 * dialog and builds the in-memory code translation table. That table must exist before
 * exibirRelatorio calls getDadosReceita. getDadosReceita either reads the NR movement rows or
 * computes realised, budgeted and updated values per receita through Funcao helpers, rewriting
 * codes through the table when the exercício is at or above the threshold year. The observacao
 * text set while rows are gathered is read afterwards as a report parameter, so data gathering
 * must run before the parameter map is built. The public name and id lookups each run a query and
 * return the first row found, or an empty string.
 */
package relatorio.siope;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the SIOPE "previsão e execução da receita" report for the órgãos and exercício. It either
 * shows the report in a viewer or sends it straight to the printer. Rows come from one of two
 * sources: the NR movement file when arquivoCSV is set, or the receita query otherwise.
 */
public class RptPrevisaoExecucaoReceitaSiope {

    /**
     * Database access object shared by every query in the class, both the direct ResultSet queries
     * and those delegated to Funcao and MovimentoSIOPE.
     */
    private final Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor, advanced by getDadosReceita and
     * disposed at the end of exibirRelatorio, so one instance serves a single report run.
     */
    private final DlgProgresso progress;
    /**
     * Passed through Util.quotarStr into the de-para queries, where it is compared with
     * CFR.ID_ORGAO by equality, and passed unchanged to the Funcao helpers and MovimentoSIOPE.
     */
    private String orgao = "";
    /**
     * Boxed Boolean: true opens a JasperViewer and false sends the report to the printer; a null
     * value would throw NullPointerException when exibirRelatorio unboxes it in the if test.
     */
    private Boolean ver_tela = true;
    /**
     * Start and end of the custom period, used in the header text when periodo is true and passed
     * to the realised and excess revenue helpers in every case.
     */
    private Date dateInicio = null;
    /**
     * Also supplies the year passed to Funcao.getSqlReceitaSiope through Util.getAno, so it is
     * needed even when periodo is false.
     */
    private Date dateFim = null;
    private double sumVal5;
    private String bim1;
    private String bim2;
    /**
     * Snapshot of Global.exercicio taken in the constructor; the name lookups use this copy, while
     * getDadosReceita and the de-para queries read Global.exercicio directly.
     */
    private int exercicio;
    /**
     * When true, the header shows the date range instead of the bimester text, and the flag is
     * forwarded to Funcao.getReceitaRealizadaSiope.
     */
    private boolean periodo;
    /**
     * Maps the first eight digits of a receita code to the eight digits that replace them; filled
     * once by mapDeParaReceitaNivel6 and only read afterwards.
     */
    private HashMap<String, String> mapDepara;
    /**
     * Starts empty and is set to a warning text when a receita code has no entry in mapDepara;
     * exibirRelatorio sends it as the observacao parameter after data gathering.
     */
    private String observacao = "";
    /**
     * Chooses the data source in getDadosReceita: true reads the NR movement rows, false builds
     * rows from the receita query and the Funcao calculations.
     */
    private boolean arquivoCSV = false;
    /**
     * Bimester number handed to MovimentoSIOPE for the NR movement rows; the query branch uses
     * bim2 instead.
     */
    private int bim;

    /**
     * Copies the filters into fields, shows the progress dialog with the "Preparando relatório..."
     * label and fills the translation table, so it blocks until the table is built.
     */
    public RptPrevisaoExecucaoReceitaSiope(Dialog dlg, Acesso acesso, String orgao, Boolean visualizar, String bim1, String bim2, Date data1, Date data2, boolean periodo, boolean arquivoCSV, int bim) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.dateInicio = data1;
        this.dateFim = data2;
        this.bim1 = bim1;
        this.bim2 = bim2;
        // Captured once here, so a later change to Global.exercicio does not reach getNome or
        // getNomeReceita, although it does reach the code paths that read Global directly.
        this.exercicio = Global.exercicio;
        this.periodo = periodo;
        this.arquivoCSV = arquivoCSV;
        this.bim = bim;
        // Created with 0 and 0 as its range values; getDadosReceita sets the real maximum once the
        // number of query rows is known.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through the dialog's own Graphics forces the label to appear right away, before
        // the constructor goes on to the long table fill.
        progress.update(progress.getGraphics());

        // Must run before getDadosReceita, whose lookups call mapDepara.get; without it, the first
        // lookup would throw NullPointerException on the null map.
        mapDeParaReceitaNivel6();
        
    }

    /**
     * Builds the row data first, then reads name, city, state and crest of the logged órgão,
     * assembles the parameter map, fills the template and either shows or prints the result. Each
     * step's failure is handled locally: a missing órgão row leaves empty header texts, and a
     * Jasper failure shows an error dialog. In every path that reaches the end, the progress
     * dialog is disposed.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        // This local shadows the orgao field. From here on the field (this.orgao) holds the órgão
        // ids used in the queries, and the local receives the name of the logged órgão shown in
        // the report header.
        String orgao = "";
        byte[] brasao_bytes = null;

        // Called before the parameter map is built because it is the step that may set observacao;
        // moving this call below the observacao put would send the empty text even when codes lack
        // a translation.
        List dados = getDadosReceita();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        // The "usuario_data" parameter holds only the current date in Brazilian format, taken when
        // the report is generated.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Looks up the órgão in Global.Orgao.id, which need not be one of the ids in the orgao
        // field that filter the revenue queries.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);

        try {
            // The boolean result of next() is not tested. With no row, the following getBytes
            // throws SQLException, the catch prints it, and the header keeps its empty texts and
            // no crest image.
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            orgao = qry.getString(2);
            estado = qry.getString(5);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // When the crest column is null, the ImageIcon keeps no image, so the "logo" parameter
        // receives whatever getImage returns for an empty icon.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        // Year texts for the header: for an exercício N, "exercicio" holds N as text and
        // "proximoExercicio" holds N + 1.
        parametros.put("exercicio", Util.extrairStr(Global.exercicio));
        parametros.put("proximoExercicio", Util.extrairStr(Global.exercicio + 1));
        // The month name from getMes goes into "mes" here, but both branches of the periodo test
        // below put the same key again. Since a HashMap keeps the last value, the report never
        // receives this one.
        parametros.put("mes", getMes(Util.extrairInteiro(bim2)));

        parametros.put("logo", brasao.getImage());

        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("orgao", orgao);
        String nome_bim = "";
        // The value read here is the one getDadosReceita left in the field, which is why the data
        // call comes first.
        parametros.put("observacao", observacao);

        // Maps an even bimester end month to the cumulative period label. For example, "06" gives
        // "JANEIRO A JUNHO " plus the exercício. Any other value, such as "03" or "6" without the
        // leading zero, leaves nome_bim empty, and a null bim2 throws NullPointerException because
        // switch on a String dereferences it.
        switch (bim2) {
            case "02":
                nome_bim = "JANEIRO A FEVEREIRO " + Global.exercicio;
                break;
            case "04":
                nome_bim = "JANEIRO A ABRIL " + Global.exercicio;
                break;
            case "06":
                nome_bim = "JANEIRO A JUNHO " + Global.exercicio;
                break;
            case "08":
                nome_bim = "JANEIRO A AGOSTO " + Global.exercicio;
                break;
            case "10":
                nome_bim = "JANEIRO A OUTUBRO " + Global.exercicio;
                break;
            case "12":
                nome_bim = "JANEIRO A DEZEMBRO " + Global.exercicio;
                break;
        }

        // Final choice for "mes": a custom period shows its two dates joined by " a " (for
        // example, start and end of a quarter), while a bimester run shows the cumulative label
        // from the switch, which may be empty.
        if (periodo) {
            parametros.put("mes", Util.parseSqlToBrDate(dateInicio) + " a " + Util.parseSqlToBrDate(dateFim));
        } else {
            parametros.put("mes", nome_bim);
        }

        parametros.put("ano", Global.exercicio);
        parametros.put("total1", sumVal5);

        // The "img" key is put only when the crest bytes exist, and it receives gif_data, the
        // local set to null at the top of the method.
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        try {
            // The template is loaded from the classpath. If the resource is absent,
            // getResourceAsStream yields null and the fill fails; a JRException from it lands in
            // the catch below.
            JasperPrint impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/previsao_execucao_receita_siope.jasper"), parametros, ds);

            // In viewer mode the progress dialog stays up until dispose at the end. The viewer is
            // built with exit-on-close false, so closing it leaves the application running.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing because printReport with false skips the print dialog and
                // sends the job at once; hiding first keeps the progress window from covering any
                // system prompt.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            // Only JRException is handled. Other runtime errors from the fill propagate and skip
            // the dispose call below, leaving the progress dialog open.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the viewer and printer paths and after a handled JRException, so each of
        // those completions releases the dialog.
        progress.dispose();
    }

    /**
     * Turns an even bimester end month into its Portuguese month name by separate equality tests:
     * 2 gives "Fevereiro" and 12 gives "Dezembro". Odd, zero or out-of-range values return an
     * empty string.
     */
    private String getMes(int bim) {
        String mes = "";
        if (bim == 2) {
            mes = "Fevereiro";
        }
        if (bim == 4) {
            mes = "Abril";
        }
        if (bim == 6) {
            mes = "Junho";
        }
        if (bim == 8) {
            mes = "Agosto";
        }
        if (bim == 10) {
            mes = "Outubro";
        }
        if (bim == 12) {
            mes = "Dezembro";
        }

        return mes;
    }

    /**
     * Builds the list of Funcao.ReceitaSiope rows for the report. Both branches insert each new
     * row at index 0, so the list is built in reverse. The CSV branch then sorts by natural order.
     * The query branch either replaces the rows with the adjusted map values and sorts them, or
     * reverses the list back to query order.
     */
    public List getDadosReceita() {
        List dados = new ArrayList<>();

        // The year of the period end, not the exercício field, selects the receita query; a period
        // ending in a later year than the current exercício would query that year's receitas.
        int anoFim = Util.getAno(dateFim);

        // Executed in both branches. The CSV branch ignores its rows, but the query still sets the
        // progress maximum below.
        String sql = Funcao.getSqlReceitaSiope(anoFim, orgao);

        Vector matriz = acesso.getVector(sql);
        // The maximum is size minus one while the loop below reports progress from 1 up to size.
        // With an empty result the maximum becomes -1 and the loop does not run.
        progress.setMaxProgress(matriz.size() - 1);
        progress.getLabel().setText("Preparando dados da Receita...");

        double val = 0;
        double orc = 0;
        double orcAtual = 0;
        double atu = 0;
        String u = "";
        String idReceita = "";
        String idReceitaAnterior = null;
        String nome = "";
        HashMap<String, Funcao.ReceitaSiope> mapaConta = new HashMap<>();

        // The CSV path takes codes, names and values from the NR movement rows as they are. No
        // de-para translation, no reducing-receita "9" prefix and no observacao warning happen
        // here.
        if (arquivoCSV) {
            
            ArrayList lstMovimentoSIOPENR = new ArrayList();
            MovimentoSIOPE mvSIOPE = new MovimentoSIOPE(acesso, bim, exercicio, orgao);
            
            // Only entries that are MovimentoSIOPE.MovimentoNR instances become rows; anything
            // else in the returned list is skipped by the instanceof test.
            lstMovimentoSIOPENR = mvSIOPE.getArquivoSIOPE("NR");
            
            for (Object lst : lstMovimentoSIOPENR) {
                if (lst instanceof MovimentoSIOPE.MovimentoNR) {
                    MovimentoSIOPE.MovimentoNR nr = (MovimentoSIOPE.MovimentoNR) lst;
                    
                    // Converts Brazilian number text to a parseable form: "1.234,56" loses its
                    // thousands dots to give "1234,56", then the comma becomes a dot, giving
                    // "1234.56", which extrairDouble reads as 1234.56.
                    val = Util.extrairDouble(nr.getRecRealizada().replace(".", "").replace(",","."));
                    orc = Util.extrairDouble(nr.getRecOrcada().replace(".", "").replace(",","."));
                    atu = Util.extrairDouble(nr.getPrevAtualizada().replace(".", "").replace(",","."));
                    Funcao.ReceitaSiope row = new Funcao.ReceitaSiope();
                    row.setNome(nr.getDescricao());
                    row.setCodigo(nr.getClassificacaoNR());
                    row.setVal(val);
                    row.setOrc(orc);
                    row.setAtu(atu);
                    // Inserted at the front, but Collections.sort below sets the final order, so
                    // insertion order has no effect on the CSV output.
                    dados.add(0, row);
                }
            }
            
            // Uses the natural ordering of Funcao.ReceitaSiope; the raw list sort requires those
            // rows to be Comparable and would throw ClassCastException otherwise.
            Collections.sort(dados);
            
        } else {

            // Loop index is 1-based for the progress bar, so the row is read at i - 1. Each row
            // costs several database round trips through the Funcao helpers plus the de-para name
            // queries.
            for (int i = 1; i <= matriz.size(); i++) {
                progress.setProgress(i);
                Object[] itm = (Object[]) matriz.get(i - 1);
                boolean redutor = false;
                // Column 3 flags a reducing receita only when it holds exactly "S"; null or any
                // other text leaves redutor false, though the raw column text is still passed to
                // the helpers.
                if (itm[3] != null && Util.extrairStr(itm[3]).equals("S")) {
                    redutor = true;
                }
                // Realised value for the receita in column 0 over either the date range or the
                // bimester up to bim2, depending on periodo.
                val = Util.extrairDouble(Funcao.getReceitaRealizadaSiope(acesso, Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), periodo, bim2, dateInicio, dateFim, Global.exercicio, orgao));
                // The two calls differ only in the boolean: true yields the value kept in orc,
                // false yields the base that becomes the updated forecast once excess revenue is
                // added.
                orc = Util.extrairDouble(Funcao.getOrcadaReceitaSiope(acesso, Util.extrairStr(itm[0]), true, Util.extrairStr(itm[3]), Global.exercicio, orgao));
                orcAtual = Util.extrairDouble(Funcao.getOrcadaReceitaSiope(acesso, Util.extrairStr(itm[0]), false, Util.extrairStr(itm[3]), Global.exercicio, orgao));

                // Updated forecast equals the false-flag budget plus the excess revenue for the
                // row. For example, a budget of 1000.00 and an excess of 150.00 give atu =
                // 1150.00.
                atu = orcAtual + Util.extrairDouble(Funcao.getExcessoReceitaSiope(acesso, Util.extrairStr(itm[0]), Util.extrairStr(itm[1]), dateInicio, dateFim, Global.exercicio, orgao));

                // Only at or above the threshold year are codes translated; earlier years keep the
                // raw column 0 code and the name from column 4.
                if (Global.exercicio >= 2018) {
                    // Converte o código pela tabela de-para; sem correspondência, marca com "*"
                    idReceita = Util.extrairStr(itm[0]) + "00";
                    // The lookup key is the first eight characters of the padded code, so column 0
                    // needs at least six characters or substring throws
                    // StringIndexOutOfBoundsException. A null lookup turns into the text "null00"
                    // here, which the branch below discards.
                    idReceitaAnterior = mapDepara.get(idReceita.substring(0, 8)) + "00";
                    // Without a table entry, idReceita keeps the source code with "00" appended,
                    // and observacao is set so the report carries the warning text; one unmatched
                    // row is enough to set it for the whole run.
                    if (mapDepara.get(idReceita.substring(0, 8)) == null) {
                        idReceitaAnterior = idReceita.substring(0, 8) + "*";
                        observacao = "* Verificar código de RECEITA da ficha.";
                    } else {
                        // Worked example: column 0 "11120111" pads to "1112011100"; its key
                        // "11120111" maps to "11120101", so the row code becomes "1112010100".
                        idReceita = idReceitaAnterior;
                    }
                } else {
                    // Pre-threshold years use the code exactly as the query returned it, with no
                    // padding.
                    idReceita = Util.extrairStr(itm[0]);
                }

                if (Global.exercicio >= 2018) {
                    // The de-para name query runs twice when it finds a name: once for the test
                    // and once for the assignment. A null name column would make equals throw
                    // NullPointerException.
                    if (!getNomeDeparaReceita(idReceita).equals("")) {
                        nome = getNomeDeparaReceita(idReceita);
                    } else {
                        nome = Util.extrairStr(itm[4]);
                    }

                } else {
                    nome = Util.extrairStr(itm[4]);
                }

                // Receitas redutoras passam a iniciar com o dígito 9
                if (redutor && Global.exercicio >= 2018) {
                    // Applied after translation and name lookup, so the table is keyed by the
                    // original first digit. Example: "1112010100" on a reducing row becomes
                    // "9112010100".
                    idReceita = "9" + idReceita.substring(1);
                }

                Funcao.ReceitaSiope row = new Funcao.ReceitaSiope();
                row.setNome(nome);
                row.setCodigo(idReceita);
                row.setVal(val);
                row.setOrc(orc);
                row.setAtu(atu);
                // Front insertion leaves the list in reverse query order; the reverse call in the
                // else branch below restores it when no adjusted map is used.
                dados.add(0, row);
            }
            // The adjustment receives the reversed list and returns rows keyed by code; when it
            // yields entries, they replace everything gathered in the loop.
            mapaConta = Funcao.ajusteReceitaSiope2018(dados);
            // A null or empty map keeps the loop rows, which are only reversed, not sorted.
            if (mapaConta != null && mapaConta.size() > 0) {
                dados.clear();
                Iterator<Map.Entry<String, Funcao.ReceitaSiope>> it = mapaConta.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, Funcao.ReceitaSiope> s = it.next();
                    Funcao.ReceitaSiope receitaAux = s.getValue();
                    // Map keys are reformatted with the dotted mask, so a ten-digit key such as
                    // "1112010100" is shown as "11.12.01.01.00", assuming Util.mascarar fills the
                    // # slots in order.
                    receitaAux.setCodigo(Util.mascarar("##.##.##.##.##", s.getKey()));
                    dados.add(receitaAux);
                }
                // HashMap iteration order is unspecified, so this sort is what gives the adjusted
                // rows a stable order in the report.
                Collections.sort(dados);
            }else{
                // Turns the front-inserted list back into the order in which the query returned
                // the receitas.
                Collections.reverse(dados);
            }

        }

        return dados;
    }

    /**
     * Returns the trimmed name of the first CONTABIL_RECEITA row whose id starts with the given
     * prefix in the stored exercício. With no row, a SQL error or a null name (trim throws and the
     * broad catch absorbs it), the result is an empty string.
     */
    public String getNome(String id_receita) {
        String nome = "";
        String sql = "SELECT NOME FROM CONTABIL_RECEITA WHERE ID_RECEITA LIKE " + Util.quotarStr(id_receita + "%") + "\n"
                + "AND ID_EXERCICIO = " + exercicio;
        try {
            // The prefix match has no ORDER BY, so when several ids share the prefix, which name
            // comes first is up to the database.
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString(1).trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nome;
    }

    /**
     * Follows the link from a current receita to its earlier code through shared ID_REGRECEITA
     * values, restricted to receitas that have a ficha for this órgão in the current exercício. It
     * returns the first earlier code in ascending order, or an empty string when no row matches or
     * the query fails.
     */
    public String getIdDeparaReceita(String id_receita) {
        String id_receitaAnterior = "";
        // The WHERE filter uses the orgao field with equality and Global.exercicio read at call
        // time. The prefix match on RR.ID_RECEITA can pick up several current codes, and ORDER BY
        // R.ID_RECEITA makes the lowest earlier code the one returned.
        String sql = "SELECT DISTINCT r.id_receita AS a2017, CRA.NOME as nome2017, rr.id_receita AS a2018, CR.NOME as nome\n"
                + "FROM CONTABIL_RECEITA_ANTERIOR r \n"
                + "INNER JOIN contabil_receita rr ON rr.ID_REGRECEITA = r.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA CRA ON CRA.ID_REGRECEITA = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = RR.ID_REGRECEITA\n"
                + "inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita\n"
                + "WHERE CFR.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND CFR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND RR.ID_RECEITA LIKE (" + Util.quotarStr(id_receita + "%") + ")\n"
                + "AND R.ID_RECEITA <> 0\n\n"
                + "ORDER BY R.ID_RECEITA";

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            // Read by column alias, so renaming "a2017" in the select list requires changing this
            // line too.
            if (rs.next()) {
                id_receitaAnterior = rs.getString("a2017");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id_receitaAnterior;
    }

    /**
     * Exact-match counterpart of getNome: the id must equal the argument, and the stored exercício
     * copy selects the year. Empty string on no row or error.
     */
    public String getNomeReceita(String id_receita) {
        String nome = "";
        String sql = "SELECT NOME FROM CONTABIL_RECEITA WHERE ID_RECEITA = " + Util.quotarStr(id_receita) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString(1).trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nome;
    }

    /**
     * Prefix match limited to one NIVEL. For example, prefix "1112" with nivel 3 returns the first
     * level-3 name whose id starts with "1112", or an empty string.
     */
    public String getNomeReceita(String id_receita, int nivel) {
        String nome = "";
        String sql = "SELECT NOME FROM CONTABIL_RECEITA WHERE ID_RECEITA LIKE (" + Util.quotarStr(id_receita + "%") + ")\n"
                + "AND ID_EXERCICIO = " + exercicio + "\n"
                + "AND NIVEL = " + nivel;
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString(1).trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nome;
    }
    
    /**
     * Same join and filter as getIdDeparaReceita, but returns the earlier-year name ("nome2017")
     * of the first match. getDadosReceita uses a non-empty result as the row name and falls back
     * to the query's own name column otherwise.
     */
    public String getNomeDeparaReceita(String id_receita) {
        String receitaAnterior = "";

        // The LIKE clause is joined to the next AND without a newline, so the text reads ")AND" on
        // one line; the ORDER BY again selects the lowest earlier code's row.
        String sql = "SELECT DISTINCT r.id_receita AS a2017, CRA.NOME as nome2017, rr.id_receita AS a2018, CR.NOME as nome\n"
                + "FROM CONTABIL_RECEITA_ANTERIOR r \n"
                + "INNER JOIN contabil_receita rr ON rr.ID_REGRECEITA = r.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA CRA ON CRA.ID_REGRECEITA = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = RR.ID_REGRECEITA\n"
                + "inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita\n"
                + "WHERE CFR.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND CFR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND RR.ID_RECEITA LIKE (" + Util.quotarStr(id_receita + "%") + ")"
                + "AND R.ID_RECEITA <> 0\n"
                + "ORDER BY R.ID_RECEITA";
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            // JDBC returns null for a SQL NULL column, so a match with no earlier name yields null
            // rather than "", and the equals test in getDadosReceita would then throw.
            if (rs.next()) {
                receitaAnterior = rs.getString("nome2017");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return receitaAnterior;
    }

    // Tabela de-para dos códigos de receita (8 primeiros dígitos)
    private void mapDeParaReceitaNivel6() {
        // A fresh map on each call, so calling this method again rebuilds the table from scratch
        // instead of adding to an old one.
        mapDepara = new HashMap<>();
        // Each key is the first eight digits of a receita code and each value is the eight-digit
        // replacement. getDadosReceita appends "00" to the value to form the ten-digit row code.
        mapDepara.put("11120111", "11120101");
        mapDepara.put("11120112", "19110801");
        // Entries whose key equals their value keep the code unchanged but still count as found,
        // so such codes never produce the "*" warning.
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
        mapDepara.put("11210111", "11212099");
        mapDepara.put("11210112", "19113500");
        // Same key as the line above; HashMap keeps the last put, so "11210112" translates to
        // "19119901" and the previous value is replaced.
        mapDepara.put("11210112", "19119901");
        mapDepara.put("11210113", "19319901");
        mapDepara.put("11210114", "19139900");
        mapDepara.put("11210118", "19909955");
        mapDepara.put("11210119", "19909961");
        mapDepara.put("11220111", "11229900");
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
        mapDepara.put("11380411", "11300400");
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
        mapDepara.put("12400011", "12300000");
        mapDepara.put("12400012", "12400012");
        mapDepara.put("12400013", "12400013");
        mapDepara.put("12400014", "12400014");
        mapDepara.put("12400018", "12400018");
        mapDepara.put("12400019", "12400019");
        mapDepara.put("13100111", "13110100");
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
        mapDepara.put("16909911", "16009900");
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
        mapDepara.put("19100111", "19199900");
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
        // Repeats the pair from the line above with the same value, so the map content does not
        // change.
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
        // Second put for "24680111"; together with the next line, only the last value written
        // survives.
        mapDepara.put("24680111", "24750000");
        // This is the value kept for "24680111", since it is the final put for that key.
        mapDepara.put("24680111", "24810000");
        mapDepara.put("24780111", "24500000");
        // Replaces the value just set for "24780111", which therefore translates to "24830000".
        mapDepara.put("24780111", "24830000");
        mapDepara.put("24880111", "24840000");
        mapDepara.put("29100011", "25220000");
        mapDepara.put("29900011", "25900000");
        mapDepara.put("29980111", "29980111");
        // Entries from here on cover codes that start with 7 and 8. The lookup uses the code
        // before the reducing-receita prefix is applied, so these keys are matched on the original
        // digits.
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
        // The only key in this group ending in 0; it still needs an exact eight-digit match to be
        // found.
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
        // Replaces the value put for "82200011" on the line above, so that key translates to
        // "82290000".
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
        // Final entry. Any eight-digit prefix absent from the table makes getDadosReceita keep the
        // padded source code and set the observacao warning.
        mapDepara.put("89980111", "89980111");

    }
}
