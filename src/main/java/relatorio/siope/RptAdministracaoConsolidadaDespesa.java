/*
 * Builds the consolidated SIOPE expense report for one or more bodies and either shows it in a
 * viewer or prints it. A constructor stores the filters (body list, year, bimester or date range,
 * subfunction, source, data origin) and opens a progress dialog. exibirRelatorio then calls
 * getDados, loads the body's header data, fills a Jasper template chosen by the subfunction
 * filter, and closes the dialog. getDados either reads rows from MovimentoSIOPE or queries the
 * budget tables once per SIOPE subfunction. In the query path, getPrevisao, getCredito,
 * getEmpenhada, getLiquidada and getPagamento each run one sum that shares the same filter
 * fragment, period rule and expense-code prefix.
 */
package relatorio.siope;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * Report object that holds every filter as a field, so all query builders read the same body list,
 * year and period without taking them as parameters.
 */
public class RptAdministracaoConsolidadaDespesa {

    /**
     * Database access used by every query in this class.
     */
    private final Acesso acesso;
    /**
     * Opened by both constructors and disposed at the end of exibirRelatorio, so each instance is
     * meant for one report run.
     */
    private final DlgProgresso progress;
    /**
     * Comma-separated body ids pasted as they are into each "IN (...)" clause, so the caller must
     * pass text that is already a valid SQL list.
     */
    private String orgao = "";
    private final String cmd = "";
    /**
     * True opens the report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    private final String where = "";
    /**
     * Start and end of the date range, read only when periodo is true.
     */
    private Date data1 = null;
    private Date data2 = null;
    private double vl_empenhada = 0,  vl_liquidada = 0,  vl_paga = 0;
    /**
     * Passed to the template as "total1".
     */
    private double sumVal5;
    /**
     * bim2 is the last month of the chosen bimester (2, 4, ... 12) and sets the month cutoff in
     * every movement query; exercicio is the year written into the queries.
     */
    private int bim1,  bim2,  exercicio,  exercicio1;
    /**
     * When true, each movement query filters on data1..data2 instead of the bimester month cutoff,
     * and the "mes" header shows the range.
     */
    private boolean periodo;
    /**
     * Passed to the template as "observacao".
     */
    private String observacao = "";
    private String subfuncao,  recurso;
    /**
     * When true, getDados builds its rows from MovimentoSIOPE data instead of the budget queries.
     */
    private boolean arquivoCSV = false;
    /**
     * Bimester handed to MovimentoSIOPE in the file-based path.
     */
    private int bim;

    /**
     * Short form: the year always comes from Global.exercicio, even with periodo set, exercicio1
     * stays 0 and the file-based path is off.
     */
    public RptAdministracaoConsolidadaDespesa(Dialog dlg, Acesso a, String orgao, Boolean visualizar, int bim1, int bim2, Date data1, Date data2, boolean periodo) {
        acesso = a;
        this.orgao = orgao;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.bim1 = bim1;
        this.bim2 = bim2;
        exercicio = Global.exercicio;
        this.periodo = periodo;
        // No subfunção nor source given: all of them, as the dialog's first entries.
        subfuncao = "Todas";
        recurso = "Todos";

        // The dialog is shown and painted at once through its own Graphics, so the "Preparando
        // relatório..." label is drawn before the slow work in exibirRelatorio starts.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Full form: with periodo set, the query year is taken from data2, so a range crossing a year
     * boundary is queried under the end date's year; otherwise Global.exercicio is used.
     */
    public RptAdministracaoConsolidadaDespesa(Dialog dlg, Acesso a, String orgao, Boolean visualizar, int bim1, int bim2, Date data1, Date data2, boolean periodo, String subfuncao, String recurso, boolean arquivoCSV, int bim) {
        acesso = a;
        this.orgao = orgao;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.recurso = recurso;
        this.periodo = periodo;
        if (this.periodo) {
            exercicio = Util.getAno(data2);
        } else {
            exercicio = Global.exercicio;
        }
        this.subfuncao = subfuncao;
        // Holds the year after exercicio.
        exercicio1 = exercicio + 1;
        this.arquivoCSV = arquivoCSV;
        this.bim = bim;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: getDados comes first because it does all the slow querying and
     * advances the progress bar, then the header is read, the parameters are filled, the template
     * is rendered and the dialog is disposed.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        // This local shadows the field of the same name: the SQL below uses this.orgao (the id
        // list), and this local receives the body's name for the "orgao" parameter.
        String orgao = "";

        List dados;
        byte[] brasao_bytes = null;

        dados = getDados();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Only the first row returned is read, so when the list holds several bodies the header
        // shows whichever body the database returns first.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "\nfrom CONTABIL_ORGAO where ID_ORGAO in (" + this.orgao + ")";
        ResultSet qry = acesso.getQuery(sql);

        try {
            // A failure reading the row is caught and logged, and the city, state and name stay as
            // empty strings.
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            orgao = qry.getString(2);
            estado = qry.getString(5);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without crest bytes the icon stays empty, so "logo" receives a null image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String titulo = "";
        String subtitulo = "";

        // With one subfunction selected the title names it through getNomeSubFuncao; with "Todas"
        // the title says the report is grouped by subfunction.
        if (!(subfuncao.equals("Todas"))) {
            titulo = "Quadro Consolidado da Despesa SIOPE - " + getNomeSubFuncao(subfuncao);
        } else {
            titulo = "Quadro Consolidado da Despesa SIOPE - Agrupado por Subfunção";
        }

        subtitulo = "Recurso " + recurso;

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        // The header years come from Global.exercicio, not from the exercicio field, so in period
        // mode they can differ from the year used in the queries.
        parametros.put("exercicio", Util.extrairStr(Global.exercicio));
        parametros.put("exercicio1", Util.extrairStr(Global.exercicio + 1));
        parametros.put("mes", getMes(bim2));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("orgao", orgao);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);

        String nome_bim = "";
        parametros.put("observacao", observacao);
        // Builds the cumulative bimester label from bim2; for example bim2 = 6 gives "JANEIRO A
        // JUNHO " + year + "/ 3º BIMESTRE ". Any value other than 2, 4, 6, 8, 10 or 12 leaves the
        // label empty.
        switch (bim2) {
            case 2:
                nome_bim = "JANEIRO A FEVEREIRO " + Global.exercicio + "/ 1º BIMESTRE";
                break;
            case 4:
                nome_bim = "JANEIRO A ABRIL " + Global.exercicio + "/ 2º BIMESTRE ";
                break;
            case 6:
                nome_bim = "JANEIRO A JUNHO " + Global.exercicio + "/ 3º BIMESTRE ";
                break;
            case 8:
                nome_bim = "JANEIRO A AGOSTO " + Global.exercicio + "/ 4º BIMESTRE ";
                break;
            case 10:
                nome_bim = "JANEIRO A OUTUBRO " + Global.exercicio + "/ 5º BIMESTRE ";
                break;
            case 12:
                nome_bim = "JANEIRO A DEZEMBRO " + Global.exercicio + "/ 6º BIMESTRE ";
                break;
            default:
                break;
        }

        // Overwrites the "mes" value put earlier: a date range prints as "start a end", otherwise
        // the bimester label is used.
        if (periodo) {
            parametros.put("mes", Util.parseSqlToBrDate(data1) + " a " + Util.parseSqlToBrDate(data2));
        } else {
            parametros.put("mes", nome_bim);
        }

        parametros.put("ano", Global.exercicio);
        // Passed to the template as "total1".
        parametros.put("total1", sumVal5);
        System.out.println(Util.parseSqlToBrFloat(sumVal5));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        try {
            JasperPrint impressao;

            // Both templates are filled from the same bean list; the choice only follows whether a
            // single subfunction was selected.
            if (subfuncao.equals("Todas")) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/adm_consolidada_siope_subfuncao_subelemento.jasper"), parametros, ds);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/adm_consolidada_siope_subfuncao.jasper"), parametros, ds);
            }

            // The viewer is built with its exit flag false, so closing it does not end the
            // application. The print branch hides the progress dialog first and prints with no
            // print dialog.
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            // The error message appears and the exception is logged; execution still reaches the
            // dispose below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after a successful fill and after a caught JRException, so the progress dialog
        // closes in both cases.
        progress.dispose();
    }

    /**
     * Maps an even closing month to its Portuguese name, for example 4 gives "Abril"; any other
     * value gives an empty string.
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
            return "Dezembro";
        }
        return mes;
    }

    /**
     * Looks up an expense name by prefix match: the int is turned into text, so leading zeros are
     * lost, and the LIKE can match several codes, of which the first row returned wins. Returns ""
     * when nothing matches or the query fails.
     */
    public String getNomeDespesa(int id_despesa, int exercicio) {
        String sql = "SELECT NOME FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + id_despesa + "%' AND ID_EXERCICIO = " + exercicio;
        String nome = "";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return nome;
    }

    /**
     * Reads the function id from the first three characters of codigo, so the code must be at
     * least three characters long; substring throws before the try otherwise. Finds the
     * subfunction with that id under parent function 12, and returns null when there is no match.
     * For id 365 a code containing "P" gets " - PRÉ-ESCOLA" appended and any other code gets " -
     * CRECHE"; for example "365P" gives the name plus " - PRÉ-ESCOLA".
     */
    private String getNomeSubFuncao(String codigo) {
        String nome = null;
        int cod = Util.extrairInteiro(codigo.substring(0, 3));

        String sql = "SELECT SU.NOME FROM CONTABIL_FUNCAO SU "
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nWHERE SU.ID_FUNCAO = " + cod
                + "\nAND FU.ID_FUNCAO = 12";
        String check = "";

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString("NOME");
                if (cod == 365) {
                    if (codigo.contains("P")) {
                        nome = nome + " - PRÉ-ESCOLA";
                    } else {
                        nome = nome + " - CRECHE";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return nome;
    }

    /**
     * Returns SIOPE subfunction codes mapped to their names. The LinkedHashMap keeps the ORDER BY
     * order, so getDados walks the subfunctions in ascending code order.
     */
    private Map<String, String> getMapa() {
        Map<String, String> mapa = new LinkedHashMap<>();
        String sqlSubfuncao = "SELECT distinct CS.ID_SUBFUNCAO_SIOPE, CS.NOME FROM CONTABIL_SUBFUNCAO_SIOPE CS";
        String filtro = "";
        String order = "\nORDER BY CS.ID_SUBFUNCAO_SIOPE";

        // With a single subfunction selected the map holds at most that one key; if the query
        // fails, the entries read so far are returned and getDados adds no rows for the missing
        // ones.
        if (!subfuncao.equals("Todas")) {
            filtro = "\nWHERE CS.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(subfuncao);
        }
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sqlSubfuncao + filtro + order);
            while (rs.next()) {
                mapa.put(rs.getString(1), rs.getString(2));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mapa;
    }

    /**
     * Returns a raw list of Despesa beans for the template. The file-based path returns detail
     * rows that carry their element's totals, and the query path returns each element row followed
     * by its detail rows, grouped by subfunction.
     */
    public List getDados() {

        List dados = new ArrayList();
        int progresso = 0;

        // File-based path: totals come from the movement file, not from the budget tables.
        if (arquivoCSV) {
            /* CONSULTA BASE PARA ARQUIVO CSV */

            List dadosElemento = new ArrayList();
            ArrayList lstMovimentoSIOPEND = new ArrayList();

            // Builds the "ND" movement list for this bimester, year and body list; only
            // MovimentoND entries are used, and anything else in the list is skipped.
            MovimentoSIOPE mvSIOPE = new MovimentoSIOPE(acesso, bim, exercicio, orgao);

            lstMovimentoSIOPEND = mvSIOPE.getArquivoSIOPE("ND");

            for (Object lst : lstMovimentoSIOPEND) {
                if (lst instanceof MovimentoSIOPE.MovimentoND) {
                    MovimentoSIOPE.MovimentoND nd = (MovimentoSIOPE.MovimentoND) lst;

                    // The element code is the classification without dots, cut to six digits and
                    // padded with "00"; for example "3.3.90.30.01" gives "33903001", then
                    // "339030", then "33903000". The classification needs at least six digits or
                    // substring throws.
                    String elemento = nd.getClassificacaoND().replace(".", "").substring(0, 6) + "00";

                    String nomeElemento = getNomeDespesa(Util.extrairInteiro(elemento), exercicio);

                    // The file amounts use Brazilian number format: thousand dots are removed and
                    // the decimal comma becomes a dot, so "1.234,56" becomes "1234.56", which
                    // parses to 1234.56.
                    double orcada = Util.extrairDouble(nd.getDespOrcada().replace(".", "").replace(",", "."));
                    double atualizada = Util.extrairDouble(nd.getDotAtualizada().replace(".", "").replace(",", "."));
                    double empenhada = Util.extrairDouble(nd.getDespEmpenhada().replace(".", "").replace(",", "."));
                    double liquidada = Util.extrairDouble(nd.getDespLiquidada().replace(".", "").replace(",", "."));
                    double paga = Util.extrairDouble(nd.getDespPaga().replace(".", "").replace(",", "."));

                    Despesa row = new Despesa();

                    // A detail row keeps the first eight digits of the classification as its id.
                    row.setIdDespesa(nd.getClassificacaoND().replace(".", "").substring(0, 8));
                    row.setNome(nd.getDescricao());
                    row.setElemento(elemento);
                    row.setNome_elemento(nomeElemento);
                    row.setOrcada(orcada);
                    row.setDotacao_atualizada(atualizada);
                    row.setEmpenhada(empenhada);
                    row.setLiquidada(liquidada);
                    row.setPaga(paga);
                    row.setSubfuncao(nd.getSubFuncao());

                    dados.add(row);

                    // Linear search for an existing total with the same element and subfunction
                    // pair; a match adds this line's values to it. Budget and updated allocation
                    // go into orcada and dotacao_atualizada, and movements go into the *_elemento
                    // fields.
                    boolean encontrou = false;
                    for (Object lstElem : dadosElemento) {
                        if (lstElem instanceof Despesa) {
                            Despesa el = (Despesa) lstElem;

                            if (el.getElemento().equals(elemento) && el.getSubfuncao().equals(nd.getSubFuncao())) {
                                el.setOrcada(el.getOrcada() + orcada);
                                el.setDotacao_atualizada(el.getDotacao_atualizada() + atualizada);
                                el.setEmpenhada_elemento(el.getEmpenhada_elemento() + empenhada);
                                el.setLiquidada_elemento(el.getLiquidada_elemento() + liquidada);
                                el.setPaga_elemento(el.getPaga_elemento() + paga);

                                encontrou = true;
                                break;
                            }
                        }
                    }

                    // The first line of a pair starts its running total with its own values.
                    if (!encontrou) {
                        Despesa el = new Despesa();

                        el.setElemento(elemento);
                        el.setNome_elemento(nomeElemento);
                        el.setOrcada(orcada);
                        el.setDotacao_atualizada(atualizada);
                        el.setEmpenhada_elemento(empenhada);
                        el.setLiquidada_elemento(liquidada);
                        el.setPaga_elemento(paga);
                        el.setSubfuncao(nd.getSubFuncao());

                        dadosElemento.add(el);
                    }
                }
            }

            // Second pass: every detail row receives its pair's totals. This also replaces the
            // row's own orcada and dotacao_atualizada with the element sums, so it must run after
            // all lines have been added up.
            for (Object lst : dados) {
                if (lst instanceof Despesa) {
                    Despesa desp = (Despesa) lst;

                    for (Object lstElem : dadosElemento) {
                        if (lstElem instanceof Despesa) {
                            Despesa el = (Despesa) lstElem;

                            if (el.getElemento().equals(desp.getElemento()) && el.getSubfuncao().equals(desp.getSubfuncao())) {
                                desp.setOrcada(el.getOrcada());
                                desp.setDotacao_atualizada(el.getDotacao_atualizada());
                                desp.setEmpenhada_elemento(el.getEmpenhada_elemento());
                                desp.setLiquidada_elemento(el.getLiquidada_elemento());
                                desp.setPaga_elemento(el.getPaga_elemento());

                                break;
                            }
                        }
                    }
                }
            }

            // Sorts by subfunction text followed by the 8-digit id, compared as strings. A
            // comparison that throws is logged and treated as equal.
            Collections.sort(dados, new Comparator<Despesa>() {

                @Override
                public int compare(Despesa o1, Despesa o2) {
                    try {
                        return (o1.getSubfuncao() + o1.getIdDespesa()).compareTo(o2.getSubfuncao() + o2.getIdDespesa());
                    } catch (Exception e) {
                        System.out.println("Exceção método ordenar" + o1.getIdDespesa());
                        return 0;
                    }
                }
            });

        } else {

            // Query path: one pass per SIOPE subfunction, in getMapa order.
            for (Map.Entry<String, String> subfuncaoSiope : getMapa().entrySet()) {

                int id_funcao = 0;
                // The HAVING drops elements whose summed initial budget is not above zero.
                String having = "\nHAVING SUM(FD.VL_ORCADA) > 0";
                String order = "\nORDER BY 1";
                String group = "GROUP BY 1, 2, 3, 4";
                // The base filter is rebuilt on each pass, so the source clauses added below never
                // build up across subfunctions.
                String condicao = "AND FU.ID_FUNCAO = 12\nAND FD.IS_SIOPE = 'S' ";

                if (subfuncaoSiope.getKey().equals("362")) {
                    System.out.println("Pause");

                }

                /*Montando query, base p/elemento*/
                String sql_elemento = "SELECT DISTINCT SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) AS ID_DESPESA,\n"
                        + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"
                        + "FROM CONTABIL_FICHA_DESPESA FD\n"
                        + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                        + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                        + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND FD.ID_ORGAO IN (" + orgao + ")\n";

                // The detail query works at eight digits and reaches the expense through the
                // commitment's sub-element (E.ID_SUBELEMENTO). The element query above works at
                // six digits and reaches it through the budget line's own expense.
                String sql = "SELECT DISTINCT SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) AS ID_DESPESA, \n"
                        + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"
                        + "FROM CONTABIL_FICHA_DESPESA FD\n"
                        + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                        + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                        + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND FD.ID_ORGAO IN (" + orgao + ")\n";
                if (recurso.equals("Fundeb")) {
                    condicao = condicao + " and SUBSTRING(FD.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN ('260', '261', '262', '263', '264', '265', '266', \n"
                            + "'267', '268', '269', '271', '272', '273', '274') ";
                } else if (recurso.equals("Transferências(Exceto Fundeb)")) {
                    condicao = condicao + " and SUBSTRING(FD.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) NOT IN ('260', '261', '262', '263', '264', '265', '266', \n"
                            + "'267', '268', '269', '271', '272', '273', '274') ";
                } else if (!recurso.equals("Todos")) {
                    condicao = condicao + " AND SUBSTRING(FD.ID_APLICACAO from 1 for 2) IN ('01', '03', '04') ";
                }

                System.out.println(subfuncaoSiope.getKey().toString() + ":" + subfuncaoSiope.getValue().toString());
                // The function id comes from the first three characters of the SIOPE key, so
                // "365P" gives 365.
                id_funcao = Util.extrairInteiro(subfuncaoSiope.getKey().toString().substring(0, 3));

                String condicao_funcao = "";

                // Limits both queries to this function id and to this exact, quoted SIOPE key, so
                // variants sharing a function id, such as 365 with and without "P", stay in
                // separate passes.
                condicao_funcao = "\nAND SU.ID_FUNCAO = " + id_funcao
                        + "\nAND FD.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(subfuncaoSiope.getKey())
                        + "\n";

                // Grouping by the four selected columns gives one row per element prefix,
                // function, SIOPE code and name, ordered by prefix.
                sql_elemento = sql_elemento + condicao + condicao_funcao + group + having + order;

                Vector<Object[]> vetor_elemento = null;
                vetor_elemento = acesso.getVector(sql_elemento);

                if (vetor_elemento.size() > 0) {
                    for (Object[] itm : vetor_elemento) {
                        System.out.println("Pause");
                        Despesa rowElemento = new Despesa();

                        // Pads the six-digit prefix with "00" to form the element code; the
                        // six-character substring taken below selects the element-level branch of
                        // each sum method.
                        rowElemento.setElemento(Util.extrairStr(itm[0] + "00"));
                        rowElemento.setNome_elemento(getNomeDespesa(Util.extrairInteiro(rowElemento.getElemento()), exercicio).toUpperCase());

                        // The updated allocation is this year's initial budget plus credits inside
                        // the period; for example 1000 plus 200 in credits gives 1200. The orcada
                        // column then receives next year's figure.
                        double vl_orcada = getPrevisao(condicao + condicao_funcao, exercicio, rowElemento.getElemento().substring(0, 6));

                        double dotacao_atualizada = vl_orcada + getCredito(condicao + condicao_funcao, rowElemento.getElemento().substring(0, 6));

                        // valor orçado do exercício seguinte
                        vl_orcada = getPrevisao(condicao + condicao_funcao, exercicio + 1, rowElemento.getElemento().substring(0, 6));

                        rowElemento.setOrcada(vl_orcada);
                        rowElemento.setDotacao_atualizada(dotacao_atualizada);

                        // Single subfunction: the label is the name in itm[3]; for function 365 it
                        // becomes function id and name joined with no separator, plus the
                        // pre-school or creche suffix. "Todas": the label is the key's first three
                        // characters, " - ", and the name from getNomeSubFuncao.
                        if (!(subfuncao.equals("Todas"))) {
                            rowElemento.setSubfuncao(Util.extrairStr(itm[3]));
                            if (id_funcao == 365) {
                                if (subfuncaoSiope.getKey().toString().contains("P")) {
                                    rowElemento.setSubfuncao(Util.extrairStr(itm[1]) + Util.extrairStr(itm[3]) + " - PRÉ-ESCOLA");
                                } else {
                                    rowElemento.setSubfuncao(Util.extrairStr(itm[1]) + Util.extrairStr(itm[3]) + " - CRECHE");
                                }
                            }
                        } else {
                            rowElemento.setSubfuncao(subfuncaoSiope.getKey().toString().substring(0, 3) + " - "
                                    + getNomeSubFuncao(Util.extrairStr(subfuncaoSiope.getKey().toString())));
                        }

                        // Element totals use the six-character code, so each sum joins the expense
                        // through the budget line and passes an empty join argument.
                        rowElemento.setEmpenhada_elemento(getEmpenhada(condicao + condicao_funcao, "", rowElemento.getElemento().substring(0, 6)));
                        rowElemento.setLiquidada_elemento(getLiquidada(condicao + condicao_funcao, "", rowElemento.getElemento().substring(0, 6)));
                        rowElemento.setPaga_elemento(getPagamento(condicao + condicao_funcao, rowElemento.getElemento().substring(0, 6)));

                        dados.add(rowElemento);
                        System.out.println("Despesa");
                        
                        // Limits the detail query to the current element's six-digit prefix.
                        String extra_condition = "";
                            extra_condition = "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN (" + Util.extrairStr(itm[0]) + ") ";
                        
                        System.out.println("pause");
                        
                        EddyDataSource.Query qry = acesso.newQuery(sql + condicao + condicao_funcao + extra_condition + group + having + order);
                        
                        qry.getRowCount();
                        System.out.println(" Tamanho da MATRIZ ->" + getMapa().entrySet().size());
                        String where = condicao;
                        // One detail row per 8-digit code under the element; each row inherits the
                        // element's code, name and subfunction label so the rows group together in
                        // the report.
                        while (qry.next()) {
                            Despesa row = new Despesa();
                            row.setIdDespesa(qry.getString("ID_DESPESA"));
                            row.setNome(getNomeDespesa(Util.extrairInteiro(row.getIdDespesa()), exercicio));
                            row.setElemento(rowElemento.getElemento());
                            row.setNome_elemento(rowElemento.getNome_elemento());

                            // Detail rows carry no budget figures; null leaves these Double fields
                            // empty rather than zero.
                            row.setOrcada(null);
                            row.setDotacao_atualizada(null);

                            // Detail sums use the 8-character id, so they take the sub-element
                            // branch, and they add NIVEL <> 4 to the shared filter.
                            row.setEmpenhada(getEmpenhada(condicao + " AND D.NIVEL <> 4\n" + condicao_funcao, "", row.getIdDespesa()));
                            row.setLiquidada(getLiquidada(condicao + " AND D.NIVEL <> 4\n" + condicao_funcao, "", row.getIdDespesa()));
                            row.setPaga(getPagamento(condicao + " AND D.NIVEL <> 4\n" + condicao_funcao, row.getIdDespesa()));
                            row.setSubfuncao(rowElemento.getSubfuncao());

                            // Rows without an id are left out of the list.
                            if (row.getIdDespesa() == null || row.getIdDespesa().equals("")) {
                                continue;
                            }

                            dados.add(row);
                        }
                    // Advances the progress bar once per element row.
                    progresso++;
                    progress.setProgress(progresso);
                    }
                }
            }

        }//else ARQUIVO CSV
        return dados;
    }

    /**
     * Returns the initial budget for an expense prefix in the given year, which lets the caller
     * ask for the next year. A six-character prefix sums VL_ORCADA through the budget line's
     * expense. Any other length reads VL_ORCADA through commitments' sub-elements. Only the first
     * row is read, and the result is 0 when there is no row or the query fails.
     */
    private double getPrevisao(String condicao, int exercicio, String id_despesa) {
        double valor = 0;

        String sql = "";

        // This branch also groups by expense name, so the value read is the sum for the first such
        // group under the prefix.
        if (id_despesa.length() == 6) {
            sql = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) AS ID_DESPESA, \n"
                    + "SU.ID_FUNCAO AS ID_FUNCAO, D.NOME AS DESPESA, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"
                    + "FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                    + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND FD.ID_ORGAO IN (" + orgao + ")\n\n"
                    + condicao
                    + "AND D.ID_DESPESA LIKE '" + id_despesa + "%'\n"
                    + "GROUP BY 2, 3, 4, 5, 6\n"
                    + "HAVING SUM(FD.VL_ORCADA) > 0\n"
                    + "ORDER BY 2";
        } else {
            sql = "SELECT DISTINCT FD.VL_ORCADA AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) AS ID_DESPESA, \n"
                    + "SU.ID_FUNCAO AS ID_FUNCAO, D.NOME AS DESPESA, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"
                    + "FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                    + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND FD.ID_ORGAO IN (" + orgao + ")\n\n"
                    + condicao
                    + "AND D.ID_DESPESA LIKE '" + id_despesa + "%'\n"
                    + "GROUP BY 1, 2, 3, 4, 5, 6\n"
                    + "HAVING SUM(FD.VL_ORCADA) > 0\n"
                    + "ORDER BY 2";
        }

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                valor = rs.getDouble("DOTACAO_INICIAL");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return valor;
    }

    /**
     * Sums additional credits for the expense prefix within the period. Both strings are appended
     * as they are, so where_sql must begin with its own AND.
     */
    private double getCredito(String where_sql, String id_despesa) {
        double resultado = 0;
        String condicao = "";
        // Date range when periodo is set; otherwise a month cutoff on the credit date, with the
        // year fixed by ID_EXERCICIO. For example bim2 = 6 keeps months 1 to 6. A bim2 outside 2
        // to 12 adds no date filter.
        if (periodo) {
            condicao = "\nAND CC.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n";
        } else if (bim2 == 2) {
            condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
        } else if (bim2 == 4) {
            condicao = " and extract(month from CC.DATA) <= 4\n";
        } else if (bim2 == 6) {
            condicao = " and extract(month from CC.DATA) <= 6\n";
        } else if (bim2 == 8) {
            condicao = " and extract(month from CC.DATA) <= 8\n";
        } else if (bim2 == 10) {
            condicao = " and extract(month from CC.DATA) <= 10\n";
        } else if (bim2 == 12) {
            condicao = " and extract(month from CC.DATA) <= 12\n";
        }

        // The LIKE test on D.ID_DESPESA in the WHERE clause drops credits that find no expense
        // through the left joins.
        String sql = "SELECT SUM(CC.VALOR) from CONTABIL_CREDITO CC\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "WHERE CC.ID_ORGAO in (" + orgao + ")\n"
                + "AND CC.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql
                + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";

        Vector qry = acesso.getVector(sql);
        // A SUM with no GROUP BY returns one row, so row 0 exists even when nothing matched.
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums commitments of types 'EMO' and 'EOA' up to the period end. The six-character branch
     * reaches the expense through the budget line, and any other length goes through the
     * commitment's sub-element.
     */
    private double getEmpenhada(String where_sql, String join, String id_despesa) {
        double resultado = 0;

        String condicao = "";
        if (periodo) {
            condicao = "\nAND e.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else if (bim2 == 2) {
            condicao = " and extract(month from E.DATA) <= 2";
        } else if (bim2 == 4) {
            condicao = " and extract(month from E.DATA) <= 4";
        } else if (bim2 == 6) {
            condicao = " and extract(month from E.DATA) <= 6";
        } else if (bim2 == 8) {
            condicao = " and extract(month from E.DATA) <= 8";
        } else if (bim2 == 10) {
            condicao = " and extract(month from E.DATA) <= 10";
        } else if (bim2 == 12) {
            condicao = " and extract(month from E.DATA) <= 12";
        }
        // This code exclusion is added only when the global year is 2017 and join has more than
        // one non-blank character.
        if (Global.exercicio == 2017 && join.trim().length() > 1) {
            condicao = condicao + " AND D.ID_DESPESA <> '33904712' ";
        }
        // The trailing newline keeps where_sql, which starts with "AND", from being glued onto the
        // date condition.
        condicao = condicao + "\n";

        String sql = "";
        if (id_despesa.length() == 6) {
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                    + condicao
                    + where_sql
                    + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";
        } else {
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON su.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                    + condicao
                    + where_sql
                    + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";
        }

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums liquidations of commitments of types 'EMO', 'EOA', 'SEO' and 'SOA', using the
     * liquidation date for the period. It has the same two join branches as getEmpenhada.
     */
    private double getLiquidada(String where_sql, String join, String id_despesa) {
        double resultado = 0;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else if (bim2 == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim2 == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim2 == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim2 == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim2 == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim2 == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        }

        // Same conditional exclusion as in getEmpenhada, controlled by the global year and the
        // join argument.
        if (Global.exercicio == 2017 && join.trim().length() > 1) {
            condicao = condicao + " AND D.ID_DESPESA <> '33904712' ";
        }
        condicao = condicao + "\n";

        String sql = "";

        if (id_despesa.length() == 6) {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                    + condicao
                    + where_sql
                    + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";
        } else {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                    + condicao
                    + where_sql
                    + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";
        }

        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sums payments on commitments of the four types, using the payment date for the period. Here
     * the caller's filter is placed before the date condition, right after the type list, so it
     * must begin with its own AND.
     */
    public double getPagamento(String where, String id_despesa) {
        String condicao = "";
        double resultado = 0;
        if (periodo) {
            condicao = "\nAND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else if (bim2 == 2) {
            condicao = " and extract(month from P.DATA) <= 2";
        } else if (bim2 == 4) {
            condicao = " and extract(month from P.DATA) <= 4";
        } else if (bim2 == 6) {
            condicao = " and extract(month from P.DATA) <= 6";
        } else if (bim2 == 8) {
            condicao = " and extract(month from P.DATA) <= 8";
        } else if (bim2 == 10) {
            condicao = " and extract(month from P.DATA) <= 10";
        } else if (bim2 == 12) {
            condicao = " and extract(month from P.DATA) <= 12";
        }
        condicao = condicao + "\n";

        String sql = "";
        // Six characters: the expense comes from the budget line. Any other length: it comes from
        // the commitment's sub-element, matching the other sums.
        if (id_despesa.length() == 6) {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where + condicao
                    + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";
        } else {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where + condicao
                    + "\nAND D.ID_DESPESA LIKE '" + id_despesa + "%'";
        }

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Report bean read by JRBeanCollectionDataSource through its getters. Fields are boxed Doubles
     * so they can stay null. Element rows fill the *_elemento totals, detail rows fill empenhada,
     * liquidada and paga, and file-based detail rows get both.
     */
    public class Despesa {

        private String idDespesa,  elemento,  nome,  nome_elemento;
        private Double dotacao_atualizada,  empenhada,  liquidada,  paga,  empenhada_elemento,  liquidada_elemento,  paga_elemento;
        private Double orcada;
        private String subfuncao;

        public String getIdDespesa() {
            return idDespesa;
        }

        public void setIdDespesa(String idDespesa) {
            this.idDespesa = idDespesa;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Double getDotacao_atualizada() {
            return dotacao_atualizada;
        }

        public void setDotacao_atualizada(Double dotacao_atualizada) {
            this.dotacao_atualizada = dotacao_atualizada;
        }

        public Double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(Double empenhada) {
            this.empenhada = empenhada;
        }

        public Double getLiquidada() {
            return liquidada;
        }

        public void setLiquidada(Double liquidada) {
            this.liquidada = liquidada;
        }

        public Double getPaga() {
            return paga;
        }

        public void setPaga(Double paga) {
            this.paga = paga;
        }

        public Double getOrcada() {
            return orcada;
        }

        public void setOrcada(Double orcada) {
            this.orcada = orcada;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getNome_elemento() {
            return nome_elemento;
        }

        public void setNome_elemento(String nome_elemento) {
            this.nome_elemento = nome_elemento;
        }

        public Double getEmpenhada_elemento() {
            return empenhada_elemento;
        }

        public void setEmpenhada_elemento(Double empenhada_elemento) {
            this.empenhada_elemento = empenhada_elemento;
        }

        public Double getLiquidada_elemento() {
            return liquidada_elemento;
        }

        public void setLiquidada_elemento(Double liquidada_elemento) {
            this.liquidada_elemento = liquidada_elemento;
        }

        public Double getPaga_elemento() {
            return paga_elemento;
        }

        public void setPaga_elemento(Double paga_elemento) {
            this.paga_elemento = paga_elemento;
        }
    }
}
