/*
 * Builds a health-spending restos a pagar report, either shown on screen or printed, with one row
 * per three-character source code and its processed and non-processed amounts. A constructor
 * stores the organ list, year, month range and period label, opens a progress dialog and fills the
 * source-name map. exibirRelatorio then calls getDados, which lists the source codes in use and
 * calls getProcessado and getNaoProcessado for each one, plus getTotalP and getTotalNP when a
 * period label is set. All four build their SQL from the shared fields tipo, bimestre, ano, bim1,
 * bim2 and where, so those fields must be set before exibirRelatorio runs. The resulting Tabela
 * rows feed a JRBeanCollectionDataSource, and the organ header and a title chosen from tipo and
 * bimestre are passed as report parameters.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run, because the progress dialog opened in the constructor is
 * disposed at the end of exibirRelatorio.
 */
public class RptDespesaRestosPagarBimestre {

    /**
     * Database access object used by every query in this class: Query objects for the plain SQL, a
     * PreparedStatement for the tipo 3 sums, and a ResultSet for the organ header.
     */
    private Acesso acesso;
    /**
     * Progress dialog opened by the constructor. getDados sets its maximum to the number of source
     * codes, it is hidden before direct printing, and exibirRelatorio disposes it at the end.
     */
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * When true the filled report opens in a JasperViewer. When false the progress dialog is
     * hidden and the report goes straight to the default printer with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Year used by the year filters and by the anoEscolhido parameter. The first constructor
     * stores its int bimestre argument here. When ano equals Global.exercicio, the bimestral
     * queries widen to every empenho up to that exercise.
     */
    private int ano;
    /**
     * Maps a three-character source code to its description for the row label. A code with no
     * entry still gets a row, and the string concatenation in getDados appends the text null to
     * it.
     */
    private HashMap<String, String> mapFonteRecurso = new HashMap<>();
    /**
     * Values other than 1 and 2 pick the "Inscritos" template. For 3, getProcessado and its
     * siblings count the restos inscritos as RptDespesaRestosPagarInscritos does; any other value
     * builds no SQL and runs an empty query string.
     */
    private int tipo; // 1 = CANCELADOS, 2 = PAGOS, 3 = INSCRITO
    /**
     * First month of the period, inclusive, used in the EXTRACT(MONTH ...) >= filters of the
     * bimestral queries. It is set only by the second constructor; the first leaves it 0.
     */
    private int bim1;
    /**
     * Last month of the period, inclusive. It bounds the bimestral queries and is the month
     * parameter of somar when bimestre is set. Example: bim1 5 and bim2 6 keep May and June.
     */
    private int bim2;
    /**
     * Text pasted unchanged inside IN ( ... ) in every query. It must therefore already be a valid
     * SQL list of organ ids, such as several quoted ids separated by commas.
     */
    private String where;
    /**
     * Period label appended to the titles. Null selects the annual SQL variants and leaves the
     * total column empty. Non-null selects the bimestral variants and makes getDados fill
     * rp_totalPNP.
     */
    private String bimestre = null;

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through its getters, so the
     * property names fonte_recurso, rp_processado, rpn_processado and rp_totalPNP must match the
     * fields of the compiled templates.
     */
    public class Tabela {

        private String fonte_recurso;
        private Double rp_processado;
        private Double rpn_processado;
        /**
         * Sum of the period totals from getTotalP and getTotalNP. It stays null when bimestre is
         * null.
         */
        private Double rp_totalPNP;

        public String getFonte_recurso() {
            return fonte_recurso;
        }

        public void setFonte_recurso(String fonte_recurso) {
            this.fonte_recurso = fonte_recurso;
        }

        public Double getRp_processado() {
            return rp_processado;
        }

        public void setRp_processado(Double rp_processado) {
            this.rp_processado = rp_processado;
        }

        public Double getRpn_processado() {
            return rpn_processado;
        }

        public void setRpn_processado(Double rpn_processado) {
            this.rpn_processado = rpn_processado;
        }

        public Double getRp_totalPNP() {
            return rp_totalPNP;
        }

        public void setRp_totalPNP(Double rp_totalPNP) {
            this.rp_totalPNP = rp_totalPNP;
        }

    }

    /**
     * Annual variant. The int bimestre argument becomes ano, bim1 and bim2 stay 0 and the label
     * stays null, so only the branches for a null bimestre run, and somar uses month 12.
     */
    public RptDespesaRestosPagarBimestre(java.awt.Dialog dlg, Acesso a, String where, Boolean visualizar, int bimestre, int tipo) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.ano = bimestre;
        this.tipo = tipo;
        this.where = where;
        // Progress dialog with an initial range of 0 to 0; getDados later sets the real maximum.
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Forces the dialog to paint immediately, so it shows before the long database work that
        // follows.
        this.progress.update(this.progress.getGraphics());
        // The map must be filled here, before getDados builds the row labels from it.
        this.preencheMap();
    }

    /**
     * Bimestral variant. A non-null bimestre selects the period queries that are bounded by bim1
     * and bim2 within Global.exercicio, and it enables the total column.
     */
    public RptDespesaRestosPagarBimestre(Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, java.awt.Dialog dlg, int tipo, int ano) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.tipo = tipo;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.ano = ano;
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());
        this.preencheMap();

    }

    /**
     * Gathers the rows first, then the organ header, then fills the template that matches tipo and
     * shows or prints it. Exceptions from filling or printing are caught, but those raised inside
     * getDados are not.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String nome = "";
        String cidade = "";
        String estado = "";
        String strorg = "";
        byte[] brasao_bytes = null;
        String titulo = "";
        Integer exercicio = null;

        // Every per-source query runs here, before the header query, and this is where the
        // progress bar advances.
        List dados = getDados();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";

        usuario_data += Util.parseSqlToBrDate(new Date());

        // The header organ comes from Global.Orgao.id, not from the where list, so a report
        // spanning several organs shows only the current one in its header.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        // If the query returns no row or a read fails, the catch only logs. The name, city and
        // state stay empty and exercicio stays null, and the report is still filled.
        try {
            qry.next();
            // Formats the organ id through the ##.##.## mask before the name is appended.
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome = qry.getString(2);
            cidade = qry.getString(4);
            estado = qry.getString(5);
            exercicio = Global.exercicio;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no image bytes the icon holds no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("orgao", nome);
        parametros.put("estado", estado);
        parametros.put("anoEscolhido", ano);
        parametros.put("logo", brasao.getImage());
        parametros.put("exercicio", exercicio);

        // Chooses the title from tipo and from whether a label is set. Example: tipo 2 with label
        // X gives Tabela 5 ending in - X. Any tipo other than 1 or 2 gets the Tabela 4 inscritos
        // title.
        if ((tipo == 1) && (bimestre != null)) {
            parametros.put("titulo", "Tabela 6 -  Restos a Pagar Cancelados no ano - " + bimestre);
        } else if (tipo == 1 && bimestre == null) {
            parametros.put("titulo", "Tabela 6.1 -  Restos a Pagar Cancelados no ano");
        } else if ((tipo == 2) && (bimestre != null)) {
            parametros.put("titulo", "Tabela 5 -  Restos a Pagar Pagos no ano - " + bimestre);

        } else if ((tipo == 2) && (bimestre == null)) {
            parametros.put("titulo", "Tabela 5.1 -  Restos a Pagar Pagos no ano");

        } else {
            parametros.put("titulo", "Tabela 4 -  Restos a Pagar Inscritos no ano");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        try {
            // The template choice mirrors the title: tipo 1 cancelled, tipo 2 paid, any other
            // value the inscritos template.
            if (tipo == 1) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/SIOPSrelatorioRestosPagarCanceladosBimestre.jasper"), parametros, ds);
            } else if (tipo == 2) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/SIOPSrelatorioRestosPagarPagosBimestre.jasper"), parametros, ds);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/SIOPSrelatorioRestosPagarInscritoAno.jasper"), parametros, ds);
            }
            if (ver_tela) {
                // The false argument makes closing the viewer dispose only its window instead of
                // exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // The dialog is disposed in the viewer case too, while the viewer window stays open.
        progress.dispose();
    }

    /**
     * Runs one query for the distinct source codes, then, for each code, the amount queries that
     * fill a Tabela. The 212, 214 and 215 codes share a single row, code 930 gets no row, and a
     * null or empty code gets a row with an unfilled-source label. The list follows the code order
     * of the query.
     */
    public List getDados() {
        List lista = new ArrayList();
        // Lists the distinct three-character source codes, characters 2 to 4 of
        // FONTE_RECURSO_DALLELIX, in use by health-function fichas of the selected organs and year.
        // Each code becomes at most one row, ordered by code.
        String sql
                = "SELECT DISTINCT substring(fh.FONTE_RECURSO_DALLELIX, 2, 3) as fonte_recurso\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + this.where + ") "
                + "AND FH.ID_EXERCICIO = " + ano + "\n"
                + "AND F.ID_FUNCAO = '10'\n"
                + "ORDER BY 1";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The number of distinct codes becomes the progress maximum, one step for each code.
        int registro = qry.getRowCount();
        progress.setMaxProgress(registro);

        String nome_intra = "";
        int i = 0;
        // Set once the combined 212 row has been built, so that any later 214 or 215 code is not
        // treated as opening it.
        boolean sus_federal = false;
        // Each pass handles one code and may append at most one row.
        while (qry.next()) {
            Tabela tab = new Tabela();
            progress.setProgress(i);
            double vl_processado = 0;
            double vln_processado = 0;
            // A null or empty code skips both branches below and goes to the final else.
            if (qry.getString("fonte_recurso") != null && !qry.getString("fonte_recurso").isEmpty()) {
                // Codes 214 and 215 are folded into the 212 row, which the 212 code opens or, when
                // no 212 code exists, the first 214 or 215. The others are skipped in the else
                // branch below, so no amount is counted twice. Example: 212 = 100.00, 214 = 30.00
                // and 215 = 20.00 give one 212 row with 150.00.
                if ("212".equalsIgnoreCase(qry.getString("fonte_recurso")) || (!sus_federal && ("214".equalsIgnoreCase(qry.getString("fonte_recurso")) || "215".equalsIgnoreCase(qry.getString("fonte_recurso"))))) {
                    // The flag is set before the amounts are summed, so a 214 or 215 that sorts
                    // after this code falls through to the else-if, where it is excluded.
                    sus_federal = true;
                    // The label always uses the 212 description, even when a 214 or 215 code
                    // opened the row.
                    tab.setFonte_recurso("212 " + mapFonteRecurso.get("212"));
                    vl_processado += getProcessado("212");
                    vl_processado += getProcessado("214");
                    vl_processado += getProcessado("215");
                    tab.setRp_processado(vl_processado);
                    vln_processado += getNaoProcessado("212");
                    vln_processado += getNaoProcessado("214");
                    vln_processado += getNaoProcessado("215");
                    tab.setRpn_processado(vln_processado);
                    // The branch above already required a non-empty code, so this test holds and
                    // the row is added even when every amount is zero.
                    if (qry.getString(1) != null && !qry.getString(1).isEmpty() || vln_processado != 0) {
                        // The period totals are queried only with a label; otherwise rp_totalPNP
                        // stays null.
                        if (bimestre != null) {
                            double total_processado = getTotalP("212");
                            total_processado += getTotalP("214");
                            total_processado += getTotalP("215");
                            double total_Nprocessado = getTotalNP("212");
                            total_Nprocessado += getTotalNP("214");
                            total_Nprocessado += getTotalNP("215");
                            // Adds the processed and non-processed totals of all three codes.
                            // Example: 212 gives 50 and 5, 214 gives 10 and 0, 215 gives 0 and 0,
                            // so the total is 65.
                            double totalPN = total_Nprocessado + total_processado;
                            tab.setRp_totalPNP(totalPN);
                        }
                        lista.add(tab);
                    }
                } else if (!"214".equalsIgnoreCase(qry.getString("fonte_recurso")) && !"215".equalsIgnoreCase(qry.getString("fonte_recurso")) && !"930".equalsIgnoreCase(qry.getString("fonte_recurso"))) {
                    // Example: code 211 is labelled 211 followed by its map description.
                    tab.setFonte_recurso(qry.getString("fonte_recurso") + " " + mapFonteRecurso.get(qry.getString("fonte_recurso")));
                    vl_processado = getProcessado(qry.getString("fonte_recurso"));
                    tab.setRp_processado(vl_processado);
                    vln_processado = getNaoProcessado(qry.getString("fonte_recurso"));
                    tab.setRpn_processado(vln_processado);
                    if (qry.getString(1) != null && !qry.getString(1).isEmpty() || vln_processado != 0) {
                        if (bimestre != null) {
                            double total_processado = getTotalP(qry.getString("fonte_recurso"));
                            double total_Nprocessado = getTotalNP(qry.getString("fonte_recurso"));
                            double totalPN = total_Nprocessado + total_processado;
                            tab.setRp_totalPNP(totalPN);
                        }
                        lista.add(tab);
                    }
                }
            } else {
                // Rows without a code pass the null or empty value on, so every amount query
                // switches to its FONTE_RECURSO_DALLELIX is null filter.
                tab.setFonte_recurso("SEM FONTE DE RECURSO PREENCHIDO");
                tab.setRp_processado(getProcessado(qry.getString("fonte_recurso")));
                tab.setRpn_processado(getNaoProcessado(qry.getString("fonte_recurso")));
                if (bimestre != null) {
                    tab.setRp_totalPNP(getTotalP(qry.getString("fonte_recurso")) + getTotalNP(qry.getString("fonte_recurso")));
                }
                // Unlike the coded rows, this row is added with no condition on its amounts.
                lista.add(tab);
            }
            // The counter advances after setProgress, so the bar shows the codes completed before
            // the current one.
            i++;
        }
        return lista;
    }

    /**
     * Fills the code-to-description table used for the labels. The keys are three-character
     * strings because getDados compares them with the three characters taken from
     * FONTE_RECURSO_DALLELIX.
     */
    private void preencheMap() {
        mapFonteRecurso.put("001", "Recursos Ordinários");
        mapFonteRecurso.put("090", "Outros Recursos Não Vinculados");
        mapFonteRecurso.put("111", "Receitas de Impostos e de Transferência de Impostos - Educação");
        mapFonteRecurso.put("112", "Transferências do FUNDEB 60%");
        mapFonteRecurso.put("113", "Transferências do FUNDEB 40%");
        mapFonteRecurso.put("114", "Transferências do FUNDEB 60% ? Complementação da União");
        mapFonteRecurso.put("115", "Transferências do FUNDEB 40% ? Complementação da União");
        mapFonteRecurso.put("120", "Transferência do Salário-Educação");
        mapFonteRecurso.put("121", "Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)");
        mapFonteRecurso.put("122", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE)");
        mapFonteRecurso.put("123", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE)");
        mapFonteRecurso.put("124", "Outras Transferências de Recursos do FNDE");
        mapFonteRecurso.put("125", "Transferências de Convênios - Educação");
        mapFonteRecurso.put("130", "Operações de Crédito Vinculadas à Educação");
        mapFonteRecurso.put("140", "Royalties do Petróleo destinados à Educação");
        mapFonteRecurso.put("190", "Outros Recursos Destinados à Educação");
        mapFonteRecurso.put("211", "Receitas de Impostos e de Transferência de Impostos - Saúde");
        mapFonteRecurso.put("212", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        mapFonteRecurso.put("213", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual");
        mapFonteRecurso.put("220", "Transferências de Convênios destinadas à Saúde");
        mapFonteRecurso.put("230", "Operações de Crédito vinculadas à Saúde");
        mapFonteRecurso.put("240", "Royalties do Petróleo destinados à Saúde");
        mapFonteRecurso.put("290", "Outros Recursos Destinados à Saúde");
        mapFonteRecurso.put("311", "Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS");
        mapFonteRecurso.put("312", "Transferências de Convênios - Assistência Social");
        mapFonteRecurso.put("390", "Outros Recursos Destinados à Assistência Social");
        mapFonteRecurso.put("410", "Recursos destinados ao RPPS - Plano Previdenciário");
        mapFonteRecurso.put("420", "Recursos destinados ao RPPS - Plano Financeiro");
        mapFonteRecurso.put("450", "Recursos destinados ao RGPS");
        mapFonteRecurso.put("910", "Recursos próprios dos consórcios");
        mapFonteRecurso.put("920", "Recursos de Operações de Crédito");
        // Code 930 has a description, yet getDados never builds a row for it.
        mapFonteRecurso.put("930", "Recursos de Alienação de Bens/Ativos");
        mapFonteRecurso.put("940", "Outras vinculações de transferências");
        mapFonteRecurso.put("950", "Outras vinculações de taxas e contribuições");
        mapFonteRecurso.put("970", "Recursos extraorçamentários");
        mapFonteRecurso.put("980", "Recursos não classificados ? a classificar");
        mapFonteRecurso.put("990", "Outras Destinações Vinculadas de Recursos");

    }

    /**
     * Processed restos a pagar for one source code. With tipo 1 it sums cancellations, with tipo 2
     * payments, with tipo 3 liquidations of the restos inscritos. A null or empty code filters on a
     * null FONTE_RECURSO_DALLELIX instead of on a code. The result is 0.0 when no row is returned.
     */
    public double getProcessado(String fonte_recurso) {
        String sql = "";
        // Annual cancellations. Variations on the 632 accounts, matched on either the debit or the
        // credit side, are summed for the EMR empenhos of ano. The negation flips the sign of the
        // sum; for example, variations of -40 and -60 report 100.
        if (tipo == 1 && bimestre == null) {
            // This local where shadows the field, so the organ list has to be read as this.where.
            String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') OR PC.id_plano in ('632910000','632990000','632910100','632910200'))\n"
                    + ")";
            // Inside this branch bimestre is null, so the ternaries resolve to EMP.ID_EXERCICIO =
            // ano and add no month filter.
            sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n"
                    + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                    + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                    + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                    + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                    + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                    + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                    + "where " + (bimestre == null ? "EMP.ID_EXERCICIO" : "V.ID_EXERCICIO") + " = " + ano + " "
                    + "AND EMP.ID_ORGAO in (" + this.where + ")\n"
                    + "and emp.tipo_despesa = 'EMR' "
                    + "and fu.id_funcao = 10"
                    + (bimestre == null ? "" : "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2)
                    + where
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 1 && bimestre != null) {
            // When ano is the current exercise, empenhos of every earlier exercise count too; for
            // any other year only empenhos of that year count.
            String ano_escolhido = (ano == Global.exercicio) ? "WHERE EMP.ID_EXERCICIO <= " + Global.exercicio : "WHERE EMP.ID_EXERCICIO = " + ano;
            String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') OR PC.id_plano in ('632910000','632990000','632910100','632910200'))\n"
                    + ")";
            // The variations are limited to the current exercise's calendar year and to months
            // bim1 through bim2 inclusive, whatever ano selected for the empenhos.
            sql = "select SUM(V.VALOR) * -1 from contabil_variacao v\n"
                    + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                    + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                    + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                    + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                    + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                    + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                    + ano_escolhido + "\n"
                    + "AND EMP.ID_ORGAO in (" + this.where + ") \n"
                    + "AND emp.tipo_despesa = 'EMR' AND FU.id_funcao = 10 \n"
                    + "AND EXTRACT(YEAR FROM V.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM V.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2
                    + where
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 2 && bimestre == null) {
            // Annual payments. The payments must be made in ano and not annulled, on EMR, ERA, SER
            // or SRA empenhos of exercises before the current one. The earliest liquidation of
            // each empenho must fall in a year before ano.
            sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") AND E.ID_EXERCICIO < " + Global.exercicio + "\nAND P.ANULACAO = 'N'\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) < " + ano + "\nAND EXTRACT(YEAR FROM P.DATA) =" + ano
                    + (bimestre == null ? "" : "\nAND EXTRACT(MONTH FROM P.DATA) <= " + bim2)
                    + "\nAND FU.ID_FUNCAO = '10'"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND F.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 3) {
            // Restos inscritos, as RptDespesaRestosPagarInscritos counts them: the liquidations
            // dated in ano (up to bim2 with a bimestre) on the EMR, SER and SRA empenhos of ano.
            sql = "SELECT SUM(L.VALOR)\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE E.ID_EXERCICIO = ?\n"
                    + "AND E.ID_ORGAO IN (" + this.where + ")\n"
                    + "AND F.ID_FUNCAO = '10'\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) = ?\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= ?"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = ?" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");
            // Tipo 3 binds its values through somar and returns at once, skipping the shared query
            // at the end.
            return somar(sql, fonte_recurso);
        }

        // A separate if rather than an else-if, so it fills sql only when no earlier branch did,
        // namely for a bimestral tipo 2.
        if (tipo == 2 && bimestre != null) {
            // The same widening as in the tipo 1 branch: every empenho up to the current exercise
            // when ano is current, otherwise only ano.
            String ano_escolhido = (ano == Global.exercicio) ? "\nAND E.ID_EXERCICIO <= " + Global.exercicio : "\nAND E.ID_EXERCICIO = " + ano;
            // Payments dated in the current exercise within months bim1 through bim2. The EXISTS
            // test needs one liquidation dated before the current exercise, and also in ano or
            // later when ano is not the current exercise.
            sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO IN (" + this.where + ") "
                    + ano_escolhido + "\nAND P.ANULACAO = 'N' "
                    + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO"
                    + (ano == Global.exercicio ? (" ") : ("\nAND EXTRACT(YEAR FROM L.DATA) >= " + ano))
                    + "\nAND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio + ")"
                    + "\nAND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM P.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM P.DATA) <= " + bim2
                    + "\nAND FU.ID_FUNCAO = '10'"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND F.FONTE_RECURSO_DALLELIX IS NULL ");
        }

        // Runs whichever SQL was built above and returns the first column of the first row, or 0.0
        // when no row comes back.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Non-processed restos a pagar, built like getProcessado but on the 631 accounts. Its tipo 2
     * variants select payments whose liquidation year differs from the one the processed variants
     * require. With tipo 3 it is the restos inscritos less the processed ones.
     */
    public double getNaoProcessado(String fonte_recurso) {
        String sql = "";
        // Annual cancellations on the non-processed accounts 631910000 and 631990000. Apart from
        // that, the filters and the sign flip match the annual tipo 1 branch of getProcessado.
        if (tipo == 1 && bimestre == null) {
            String where = "\nand ((PD.id_plano in ('631910000','631990000') or PC.id_plano in ('631910000','631990000'))\n"
                    + ")";

            sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n"
                    + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                    + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                    + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                    + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                    + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                    + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                    + "where " + (bimestre == null ? "EMP.ID_EXERCICIO" : "V.ID_EXERCICIO") + " = " + ano + " "
                    + "AND EMP.ID_ORGAO in (" + this.where + ")\n"
                    + "and emp.tipo_despesa = 'EMR' "
                    + "   and fu.id_funcao = 10"
                    + (bimestre == null ? "" : "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2)
                    + where
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");

        } else if (tipo == 1 && bimestre != null) {
            // Bimestral cancellations on the 631 accounts, using the same year widening and month
            // range as the processed counterpart.
            String ano_escolhido = (ano == Global.exercicio) ? "WHERE EMP.ID_EXERCICIO <= " + Global.exercicio : "WHERE EMP.ID_EXERCICIO = " + ano;
            String where = "\nand ((PD.id_plano in ( '631910000', '631990000') or PC.id_plano in ('631910000', '631990000'))\n"
                    + ")";
            sql = "select SUM(V.VALOR) * -1 from contabil_variacao v\n"
                    + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                    + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                    + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                    + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                    + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                    + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                    + ano_escolhido + "\n"
                    + "AND EMP.ID_ORGAO in (" + this.where + ") \n"
                    + "AND emp.tipo_despesa = 'EMR' AND fu.id_funcao = 10 \n"
                    + "AND EXTRACT(YEAR FROM V.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM V.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2
                    + where
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 2 && bimestre == null) {
            // Annual payments whose empenho has at least one liquidation of any date. No
            // liquidation year is tested here, whereas the processed variant requires the earliest
            // liquidation to be before ano.
            sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") AND E.ID_EXERCICIO < " + Global.exercicio + "\n"
                    + "AND P.ANULACAO = 'N'\n"
                    + "AND EXTRACT(YEAR FROM P.DATA) =" + ano
                    + (bimestre == null ? "" : "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2)
                    + "\nAND FU.ID_FUNCAO = '10'\n"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "AND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "AND F.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 2 && bimestre != null) {
            // Bimestral payments in months bim1 through bim2 of the current exercise. The EXISTS
            // test here needs a liquidation dated in the current exercise itself.
            String ano_escolhido = (ano == Global.exercicio) ? "\nAND E.ID_EXERCICIO <= " + Global.exercicio : "\nAND E.ID_EXERCICIO = " + ano;
            sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO \n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") "
                    + ano_escolhido + "\nAND P.ANULACAO = 'N' \n"
                    + "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + ")"
                    + "\nAND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM P.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM P.DATA) <= " + bim2
                    + "\nAND FU.ID_FUNCAO = '10'"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND F.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 3) {
            // Restos inscritos, as RptDespesaRestosPagarInscritos counts them: the EMR empenhos
            // dated in ano (up to bim2 with a bimestre), less the processed ones of getProcessado.
            sql = "SELECT SUM(E.VALOR)\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = ?\n"
                    + "AND E.ID_ORGAO IN (" + this.where + ")\n"
                    + "AND FU.ID_FUNCAO = '10'\n"
                    + "AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND EXTRACT(YEAR FROM E.DATA) = ?\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= ?"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = ?" : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");
            // Example: empenhos worth 1000 with liquidations of 700 in the same range give 300.
            // The liquidation query runs again through getProcessado.
            return somar(sql, fonte_recurso) - getProcessado(fonte_recurso);
        }
        // Runs the SQL built above; no row gives 0.0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Runs a tipo 3 sum with ano, ano and the last month (bim2, or 12 with no bimestre) as its
     * parameters, then the source code when the query filters on one. SQL NULL gives 0.
     */
    private double somar(String sql, String fonte_recurso) {
        // Try-with-resources closes the statement even when executing or reading fails.
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            ps.setInt(1, ano);
            ps.setInt(2, ano);
            // With no label the month bound is 12, so the whole year of ano is included.
            ps.setInt(3, bimestre == null ? 12 : bim2);
            // The placeholder for the source code is appended only when a code is given. Reading
            // the parameter count from the statement's metadata tells the two SQL forms apart
            // without passing a flag.
            if (ps.getParameterMetaData().getParameterCount() > 3) {
                ps.setString(4, fonte_recurso);
            }
            // Reads the first column of the first row of the result matrix.
            return Util.extrairDouble(acesso.getMatrizPura(ps.executeQuery()).get(0)[0]);
        } catch (SQLException ex) {
            // The SQLException is wrapped unchecked. Since getDados runs before the try in
            // exibirRelatorio, that exception leaves exibirRelatorio uncaught.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Period total of processed amounts for the total column. It runs for bimestral tipo 1 or 2,
     * and for tipo 3, whose amounts already run from January, it is getProcessado. Every other case
     * runs an empty SQL string. It always spans empenhos up to the current exercise, whatever year
     * was chosen.
     */
    public double getTotalP(String fonte_recurso) {
        String sql = "";
        // Bimestral cancellations on the 632 accounts. This matches the bimestral getProcessado
        // except for the fixed empenho bound at the current exercise.
        if (tipo == 1 && bimestre != null) {
            String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') OR PC.id_plano in ('632910000','632990000','632910100','632910200'))\n"
                    + ")\n";
            sql = "select SUM(V.VALOR) * -1 from contabil_variacao v\n"
                    + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                    + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                    + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                    + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                    + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                    + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                    + "WHERE EMP.ID_EXERCICIO <= " + Global.exercicio + "\n"
                    + "AND EMP.ID_ORGAO in (" + this.where + ") \n"
                    + "AND emp.tipo_despesa = 'EMR' AND FU.id_funcao = 10 \n"
                    + "AND EXTRACT(YEAR FROM V.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM V.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2
                    + where
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");

        } else if (tipo == 2 && bimestre != null) {
            // Bimestral payments in months bim1 through bim2 of the current exercise, on empenhos
            // of earlier exercises whose earliest liquidation is before the current one. ano plays
            // no part here.
            sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") AND E.ID_EXERCICIO < " + Global.exercicio + "\n"
                    + "AND P.ANULACAO = 'N' \n"
                    + "AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio
                    + "\nAND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM P.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM P.DATA) <= " + bim2
                    + "\nAND FU.ID_FUNCAO = '10'"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND F.FONTE_RECURSO_DALLELIX IS NULL ");
        } else if (tipo == 3) {
            // For tipo 3 the amounts already run from January of ano, so the total is the
            // processed amount itself.
            return getProcessado(fonte_recurso);
        }
        // Runs the SQL built above; no row gives 0.0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Period total of non-processed amounts, the counterpart of getTotalP. It applies the same
     * rule (getNaoProcessado for tipo 3) and the same empty SQL for other cases.
     */
    public double getTotalNP(String fonte_recurso) {
        String sql = "";
        // Bimestral cancellations on the 631 accounts, with empenhos of every exercise up to the
        // current one and the variations limited to months bim1 through bim2.
        if (tipo == 1 && bimestre != null) {
            String where = "\nand ((PD.id_plano in ('631910000', '631990000') or PC.id_plano in ('631910000', '631990000'))\n"
                    + ")\n";
            sql = "select SUM(V.VALOR) * -1 from contabil_variacao v\n"
                    + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                    + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                    + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                    + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                    + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                    + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                    + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                    + "WHERE EMP.ID_EXERCICIO <= " + Global.exercicio + "\n"
                    + "AND EMP.ID_ORGAO in (" + this.where + ") \n"
                    + "AND emp.tipo_despesa = 'EMR' AND fu.id_funcao = 10 \n"
                    + "AND EXTRACT(YEAR FROM V.DATA) = " + Global.exercicio
                    + "\nAND EXTRACT(MONTH FROM V.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2
                    + where
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FD.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 2 && bimestre != null) {
            // Bimestral payments whose empenho has a liquidation dated in the current exercise.
            // The empenho is bounded only by its date year being no later than the current
            // exercise, not by ID_EXERCICIO.
            sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") \n"
                    + "AND P.ANULACAO = 'N' \n"
                    + "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio
                    + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + ")"
                    + "\nAND EXTRACT(MONTH FROM P.DATA) >= " + bim1
                    + "\nAND EXTRACT(MONTH FROM P.DATA) <= " + bim2
                    + "\nAND EXTRACT(YEAR FROM E.DATA) <= " + Global.exercicio
                    + "\nAND FU.ID_FUNCAO = '10'"
                    + (fonte_recurso != null && (!fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND F.FONTE_RECURSO_DALLELIX is null ");
        } else if (tipo == 3) {
            // For tipo 3 this is getNaoProcessado, which already subtracts the processed amount.
            return getNaoProcessado(fonte_recurso);
        }

        // Runs the SQL built above and returns the first column of the first row, or 0.0 when no
        // row comes back.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }
}
