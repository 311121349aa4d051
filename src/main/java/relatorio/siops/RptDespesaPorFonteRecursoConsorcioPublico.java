/*
 * Builds a JasperReports report that lists, for each three-digit resource source, the committed,
 * liquidated and paid expense amounts up to a chosen bimester. The constructor stores the inputs,
 * opens a progress dialog and fills the source-name map. exibirRelatorio then calls getDados,
 * which queries the distinct sources of the expense fichas and asks ComumSiops for each source's
 * amounts, wrapping each result in a Tabela bean. It then reads the organ header data, passes it
 * and the bimester title as parameters, fills the compiled report and either opens a viewer or
 * prints directly. The progress dialog is shared state that getDados advances and exibirRelatorio
 * disposes, so construction must come before exibirRelatorio.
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

import txt.siops.ComumSiops;

/**
 * One instance serves one report run: the progress dialog is opened in the constructor and
 * disposed at the end of exibirRelatorio.
 */
public class RptDespesaPorFonteRecursoConsorcioPublico {

    private Acesso acesso;

    private DlgProgresso progress;

    /**
     * Holds an organ id or a comma-separated list of ids, each possibly in single quotes. getDados
     * normalizes it with listaOrgaos, while the header query in exibirRelatorio quotes it as a
     * single value.
     */
    private String orgao = "";

    private String cmd = "";

    /**
     * When true the report opens in a viewer. When false it goes straight to the printer without a
     * print dialog.
     */
    private Boolean ver_tela = true;

    /**
     * Holds the closing month of the bimester, expected to be an even number from 2 to 12.
     */
    private int bim;

    /**
     * Maps each three-digit source code to its description. preencheMap fills it once, and
     * getDados uses it for the row labels.
     */
    private HashMap<String, String> mapFonteRecurso = new HashMap<>();


    /**
     * The progress dialog starts with a zero range, and getDados sets the real maximum once the
     * row count is known. The update call paints the label at once, before the slow queries start.
     */
    public RptDespesaPorFonteRecursoConsorcioPublico(Dialog dlg, Acesso a, String orgao, Boolean visualizar, int bimestre) {

        acesso = a;
        this.orgao = orgao;
        ver_tela = visualizar;
        bim = bimestre;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");

        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        preencheMap();

    }

    /**
     * Produces the data first, then the organ header, then fills and outputs the report. The
     * progress dialog is disposed even when the fill fails, because the catch block does not
     * rethrow.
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

        // Turns the closing month into the bimester title, so 8 gives "4º BIMESTRE". Any other
        // value leaves the title empty.
        if (bim == 2) {
            titulo = "1º BIMESTRE";
        } else if (bim == 4) {
            titulo = "2º BIMESTRE";
        } else if (bim == 6) {
            titulo = "3º BIMESTRE";
        } else if (bim == 8) {
            titulo = "4º BIMESTRE";
        } else if (bim == 10) {
            titulo = "5º BIMESTRE";
        } else if (bim == 12) {
            titulo = "6º BIMESTRE";
        }

        // getDados runs before the header query, so the progress bar advances over the source rows
        // before the report is filled.
        List dados = getDados();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Logo
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(orgao);
        // Only the first row is read. If the organ is missing or the query fails, the exception is
        // only printed, the header strings stay empty and brasao_bytes stays null.
        ResultSet qry = acesso.getQuery(sql);

        try {
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome = qry.getString(2);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An ImageIcon built with no arguments holds no image, so the logo parameter is null when
        // the organ has no coat of arms.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // paramentros
        Map parametros = new HashMap();
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome);
        // The exercise year is passed to the report as text.
        parametros.put("exercicio", Global.exercicio + "");
        parametros.put("mes", titulo);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // The compiled report is loaded from the classpath. If the resource is absent or the
            // fill throws, the user sees an error dialog and gets no output.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream(
                            "/rpt/relatorioDFRConsorcioPublico.jasper"), parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; passing false to printReport
                // prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Returns one Tabela bean per distinct source code, in code order. Sources 214 and 215 are
     * folded into the 212 row and 930 is left out. Each row costs three ComumSiops calls, and the
     * 212 row costs nine.
     */
    public List getDados() {

        List lista = new ArrayList();
        // The source code is characters 2 to 4 of FONTE_RECURSO_DALLELIX, so a value starting
        // "X212" yields "212". The joins climb from the ficha's function to its parent, and only
        // fichas whose parent has ID_FUNCAO '10' in the current Global.exercicio are kept.
        String sql = "SELECT DISTINCT substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) as fonte_recurso\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + listaOrgaos(orgao) + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND F.ID_FUNCAO = '10'\n"
                + "ORDER BY 1";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        int registro = qry.getRowCount();

        // The progress range equals the number of distinct codes. setProgress below receives the
        // index before each row is processed, so the bar stops at the count minus one.
        progress.setMaxProgress(registro);

        String nome_intra = "";

        // bim is the bimester's closing month, as the dialog passes it; 6 (3rd bimester), for
        // example, gives months 5 and 6.
        int bim2 = (bim >= 2 && bim <= 12 && bim % 2 == 0) ? bim : 0;

        int i = 0;
        while (qry.next()) {

            Tabela tab = new Tabela();

            progress.setProgress(i);

            double vl_empenho = 0;
            double vl_liquida2 = 0;
            double vl_pagamento = 0;

            try {

                // Rows with a null or empty code get their own row, summed over fichas with no
                // source.
                if (qry.getString(1) != null && !qry.getString(1).isEmpty()) {

                    // The 212 row sums sources 212, 214 and 215 for each measure; committed
                    // amounts of 100, 30 and 20 give 150. The 214 and 215 rows are skipped below,
                    // so their amounts are not counted twice. The label uses the description of
                    // 212.
                    if ("212".equalsIgnoreCase(qry.getString(1))) {

                        tab.setFonteRecursoNome("212 " + mapFonteRecurso.get(qry.getString(1)));
                        vl_empenho += ComumSiops.getEmpenhadoRecurso("212", acesso, bim2);
                        vl_empenho += ComumSiops.getEmpenhadoRecurso("214", acesso, bim2);
                        vl_empenho += ComumSiops.getEmpenhadoRecurso("215", acesso, bim2);
                        tab.setEmpenhadasBimestre(vl_empenho);

                        vl_liquida2 += ComumSiops.getLiquidado("212", acesso, bim2);
                        vl_liquida2 += ComumSiops.getLiquidado("214", acesso, bim2);
                        vl_liquida2 += ComumSiops.getLiquidado("215", acesso, bim2);
                        tab.setLiquidadasBimestre(vl_liquida2);

                        vl_pagamento += ComumSiops.getPago("212", acesso, bim2);
                        vl_pagamento += ComumSiops.getPago("214", acesso, bim2);
                        vl_pagamento += ComumSiops.getPago("215", acesso, bim2);
                        tab.setPagasBimestre(vl_pagamento);

                        lista.add(tab);

                    } else if (!("214".equalsIgnoreCase(qry.getString(1)) ||
                            "215".equalsIgnoreCase(qry.getString(1)) ||
                            "930".equalsIgnoreCase(qry.getString(1)))) {

                        tab.setFonteRecursoNome(qry.getString(1) + " " + mapFonteRecurso.get(qry.getString(1)));
                        adicionarLinha(lista, tab, qry.getString(1), bim2);
                    }

                } else {

                    tab.setFonteRecursoNome("SEM FONTE DE RECURSO PREENCHIDO");
                    adicionarLinha(lista, tab, qry.getString(1), bim2);
                }

            } catch (Exception e) {

                // A failure on one row is printed and the loop moves on. lista.add is the last
                // step in every branch, so the failing row is dropped rather than added half
                // filled.
                e.printStackTrace();
            }

            i++;
        }

        return lista;
    }

    /**
     * Normalizes a comma-separated organ list for an SQL IN clause. Each item is trimmed, loses
     * one pair of surrounding single quotes and is rewrapped by Util.quotarStr, and the items are
     * joined with ", ". For example, "'01', 02" gives quotarStr("01") + ", " + quotarStr("02"), so
     * quoted and unquoted input build the same list.
     */
    private static String listaOrgaos(String valor) {
        StringBuilder sb = new StringBuilder();
        for (String parte : valor.split(",")) {
            String item = parte.trim();
            if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
                item = item.substring(1, item.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Util.quotarStr(item));
        }
        return sb.toString();
    }

    /**
     * Entries 214 and 215 carry the same text as 212, and the 930 entry never reaches the report
     * because getDados excludes that code.
     */
    private void preencheMap() {
        mapFonteRecurso.put("001", "Recursos Ordinários - Recursos do Exercício Corrente");
        mapFonteRecurso.put("090", "Outros Recursos Não Vinculados - Recursos do Exercício Corrente");
        mapFonteRecurso.put("111", "Receitas de Impostos e de Transferência de Impostos - Educação - Recursos do Exercício Corrente");
        mapFonteRecurso.put("112", "Transferências do FUNDEB 60% - Recursos do Exercício Corrente");
        mapFonteRecurso.put("113", "Transferências do FUNDEB 40% - Recursos do Exercício Corrente");
        mapFonteRecurso.put("114", "Transferências do FUNDEB 60% ? Complementação da União - Recursos do Exercício Corrente");
        mapFonteRecurso.put("115", "Transferências do FUNDEB 40% ? Complementação da União - Recursos do Exercício Corrente");
        mapFonteRecurso.put("120", "Transferência do Salário-Educação - Recursos do Exercício Corrente");
        mapFonteRecurso.put("121", "Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE) - Recursos do Exercício Corrente");
        mapFonteRecurso.put("122", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE) - Recursos do Exercício Corrente");
        mapFonteRecurso.put("123", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE) - Recursos do Exercício Corrente");
        mapFonteRecurso.put("124", "Outras Transferências de Recursos do FNDE - Recursos do Exercício Corrente");
        mapFonteRecurso.put("125", "Transferências de Convênios - Educação - Recursos do Exercício Corrente");
        mapFonteRecurso.put("130", "Operações de Crédito Vinculadas à Educação - Recursos do Exercício Corrente");
        mapFonteRecurso.put("140", "Royalties do Petróleo destinados à Educação - Recursos do Exercício Corrente");
        mapFonteRecurso.put("190", "Outros Recursos Destinados à Educação - Recursos do Exercício Corrente");
        mapFonteRecurso.put("211", "Receitas de Impostos e de Transferência de Impostos - Saúde - Recursos do Exercício Corrente");
        mapFonteRecurso.put("212", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Recursos do Exercício Corrente");
        mapFonteRecurso.put("213", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual - Recursos do Exercício Corrente");
        mapFonteRecurso.put("214", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Recursos do Exercício Corrente");
        mapFonteRecurso.put("215", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Recursos do Exercício Corrente");
        mapFonteRecurso.put("220", "Transferências de Convênios destinadas à Saúde - Recursos do Exercício Corrente");
        mapFonteRecurso.put("230", "Operações de Crédito vinculadas à Saúde - Recursos do Exercício Corrente");
        mapFonteRecurso.put("240", "Royalties do Petróleo destinados à Saúde - Recursos do Exercício Corrente");
        mapFonteRecurso.put("290", "Outros Recursos Destinados à Saúde - Recursos do Exercício Corrente");
        mapFonteRecurso.put("311", "Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS - Recursos do Exercício Corrente");
        mapFonteRecurso.put("312", "Transferências de Convênios - Assistência Social - Recursos do Exercício Corrente");
        mapFonteRecurso.put("390", "Outros Recursos Destinados à Assistência Social - Recursos do Exercício Corrente");
        mapFonteRecurso.put("410", "Recursos destinados ao RPPS - Plano Previdenciário - Recursos do Exercício Corrente");
        mapFonteRecurso.put("420", "Recursos destinados ao RPPS - Plano Financeiro - Recursos do Exercício Corrente");
        mapFonteRecurso.put("450", "Recursos destinados ao RGPS - Recursos do Exercício Corrente");
        mapFonteRecurso.put("910", "Recursos próprios dos consórcios - Recursos do Exercício Corrente");
        mapFonteRecurso.put("920", "Recursos de Operações de Crédito - Recursos do Exercício Corrente");
        mapFonteRecurso.put("930", "Recursos de Alienação de Bens/Ativos - Recursos do Exercício Corrente");
        mapFonteRecurso.put("940", "Outras vinculações de transferências - Recursos do Exercício Corrente");
        mapFonteRecurso.put("950", "Outras vinculações de taxas e contribuições - Recursos do Exercício Corrente");
        mapFonteRecurso.put("970", "Recursos extraorçamentários - Recursos do Exercício Corrente");
        mapFonteRecurso.put("980", "Recursos não classificados ? a classificar - Recursos do Exercício Corrente");
        mapFonteRecurso.put("990", "Outras Destinações Vinculadas de Recursos - Recursos do Exercício Corrente");
    }

    /** Fills the row's committed, liquidated and paid amounts of one source up to bim2 and adds it to lista. */
    private void adicionarLinha(List lista, Tabela tab, String fonte, int bim2) throws SQLException {
        // An SQLException from any of these calls skips lista.add and propagates to the catch in
        // getDados, which drops the row.
        tab.setEmpenhadasBimestre(ComumSiops.getEmpenhadoRecurso(fonte, acesso, bim2));
        tab.setLiquidadasBimestre(ComumSiops.getLiquidado(fonte, acesso, bim2));
        tab.setPagasBimestre(ComumSiops.getPago(fonte, acesso, bim2));
        lista.add(tab);
    }

    /**
     * Holds one report row. JRBeanCollectionDataSource reads its values through these getters by
     * property name. Being a non-static inner class, it is created through an instance of the
     * enclosing report, as getDados does.
     */
    public class Tabela {

        private String fonteRecursoNome;
        private Double empenhadasBimestre;
        private Double liquidadasBimestre;
        private Double pagasBimestre;

        public String getFonteRecursoNome() {
            return fonteRecursoNome;
        }

        public void setFonteRecursoNome(String fonteRecursoNome) {
            this.fonteRecursoNome = fonteRecursoNome;
        }

        public Double getEmpenhadasBimestre() {
            return empenhadasBimestre;
        }

        public void setEmpenhadasBimestre(Double empenhadasBimestre) {
            this.empenhadasBimestre = empenhadasBimestre;
        }

        public Double getLiquidadasBimestre() {
            return liquidadasBimestre;
        }

        public void setLiquidadasBimestre(Double liquidadasBimestre) {
            this.liquidadasBimestre = liquidadasBimestre;
        }

        public Double getPagasBimestre() {
            return pagasBimestre;
        }

        public void setPagasBimestre(Double pagasBimestre) {
            this.pagasBimestre = pagasBimestre;
        }
    }
}
