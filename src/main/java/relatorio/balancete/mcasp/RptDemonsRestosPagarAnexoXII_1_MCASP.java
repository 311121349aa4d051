/*
 * Builds a Jasper report that sums commitments, liquidations, payments and cancellations per
 * expense group for a list of organs and one exercise year, then shows or prints it.
 * exibirRelatorio gathers the header data (organ, coat of arms, signatures, explanatory note,
 * organ names) into one parameter map. It then calls preenchimento1, which runs one SQL sum per
 * cell and stores each result in the same map under keys such as C11 or G18. Finally it fills the
 * template with a one-row OrcamentarioDataSource. The fields mes, orgao and id_exercicio, set by
 * the constructors, drive every query, and the progress dialog is closed when the report is done.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDemonsRestosPagarAnexoXII_1_MCASP {

    /**
     * Database access used by every query in the class; it must be open before exibirRelatorio is
     * called.
     */
    private Acesso acesso;
    /**
     * Progress dialog built by every constructor but made visible only by those that take
     * visualizar or anexo; preenchimento1 advances it from 21 to 31 of a maximum of 34, and
     * exibirRelatorio disposes it at the end whether or not the report succeeded.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month of reference: 12 and 13 are handled alike in the month filters, 13 is labelled ANUAL,
     * and other values restrict only the current-year commitment column to months up to this one.
     */
    private int mes;
    /**
     * Concatenated verbatim into SQL IN (...) lists, so it must already be a valid SQL list of
     * organ IDs (quoted and comma separated); the exact values 010000 or '010000' select the
     * Legislativo label.
     */
    private String orgao;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Exercise year used in every year filter; it stays Global.exercicio unless a constructor
     * passes one.
     */
    private int id_exercicio = Global.exercicio;
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    /**
     * Running sums of columns C, D and E across the six expense groups; the first group (31)
     * assigns rather than adds, so it resets them and must stay first.
     */
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;
    /**
     * Passed to Funcao.getLanlaBex to obtain the explanatory note for the report.
     */
    private String codigo;

    /**
     * Silent setup for the current global exercise: the dialog is created but never shown, and the
     * report is displayed on screen.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.progress = new DlgProgresso(null);

    }

    /**
     * Same as the silent constructor but with an explicit exercise year.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP(Acesso acesso, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.id_exercicio = exercicio;
        this.codigo = codigo;
        this.progress = new DlgProgresso(null);

    }

    /**
     * Shows the progress dialog at once; update(getGraphics()) paints it immediately so it is
     * visible before the long-running queries block the thread.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.progress = new DlgProgresso(null);

        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());
        this.progress.setMaxProgress(34);

    }

    /**
     * Visible-progress variant with an explicit exercise year as well as the screen or printer
     * choice.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;
        this.progress = new DlgProgresso(null);

        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());
        this.progress.setMaxProgress(34);

    }

    /**
     * Always displays on screen; the anexo argument becomes codigo for the explanatory note
     * lookup.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP(Acesso acesso, int mes, String condicao, String anexo, int exercicio, String orgao) {
        this.acesso = acesso;
        this.ver_tela = true;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = anexo;
        this.progress = new DlgProgresso(null);

        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());
        this.progress.setMaxProgress(34);

    }

    /*
     * metodo resposavel para exibir o relatorio
     */
    public void exibirRelatorio() {
        // Collects every report parameter into one map, then fills the template and either views
        // or prints it.
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data comes from the organ in Global.Orgao.id, not from the orgao list used by the
        // sums.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If the query fails or returns no row the exception is caught, the name, city and
            // state stay null, and brasao_bytes stays null so no logo is added.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        //Nome do usuario e data atual
        String usuario_data = Global.Usuario.nome + " - ";
        // Produces text such as "user name - date", with the date formatted by
        // Util.parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        //HashMap que econtra os paramentros para o jasper
        Map parametros = new HashMap();

        //Brasão da empresa
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        //O municipio
        parametros.put("municipio", cidade);
        //Poder
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        //orgão
        parametros.put("orgao", nome_orgao);
        //rodapé
        parametros.put("empresa", Global.getRodape());
        //Nome do usuario e data
        parametros.put("usuario_data", usuario_data);
        //Estado
        parametros.put("estado", estado);
        //setor
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        //O mes
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // Every positive month, including 13, gives MENSAL; only zero or a negative value gives
        // ACUMULADO.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        //Se tem brasão carregue o brasão
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        //pega as informaçoes do responsavel da empresa.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3  "
                + "FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signatures are read by exercise and by the organ in Global.Orgao.id; only the first row
        // is used.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        //nome e cargo do assinante
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        // The explanatory note depends on the organ list, the exercise and codigo.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        //trazer todos os o descritivo dos orgaos
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";

        try {
            while (qry.next()) {
                // Each ID is formatted with the ##.##.## mask and every entry ends with a line
                // break, so the parameter ends with one.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // Must run before fillReport, because it writes the cell values C11 to G18 into this same
        // parameter map.
        preenchimento1(parametros);

        //traz o exercicio selecionado
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        // Selects the exercise row itself; the list built from it is nested under the "listar"
        // key.
        qry = acesso.getQuery(sql);
        try {
            //table
            HashMap fields = new HashMap();

            //coleção de dados 1
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }

            fields.put("listar", lst_1);

            //array table
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            // The outer list holds a single map, so the main report band is iterated exactly once.
            lst.add(fields);

            //preenche o relatorio
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
            // The template is loaded from the classpath; if it is missing the null stream makes
            // fillReport fail, and the catch below reports it.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"), parametros, ds);

            //se ver_tela for verdadeira exibe o relatorio na tela
            if (ver_tela == true) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                //Mostra a tela
                viewer.setVisible(true);
            } else {
                //Se não imprime o relatorio
                progress.setVisible(false);
                // Prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while building the data, filling or showing the report is reported to
            // the user here instead of being rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs on both the success and failure paths, so the dialog never remains on screen.
        progress.dispose();

    }

    /**
     * Fills one report row per expense group (prefixes 31, 32, 33, 44, 45, 46 in rows 11, 12, 13,
     * 16, 17, 18). For each row it stores five columns: C is the prior-year commitment sum, D the
     * current-year commitments up to mes, E liquidations, F payments and G cancellations from
     * getCanceladoNP. Each key is the column letter followed by the row number, for example D12.
     */
    public void preenchimento1(Map param) {
        // Sums commitments of the listed expense types dated in the exercise year; each where_sql
        // begins with a line break and AND, so it can be appended after the final year clause.
        String restosInscritos = "SELECT SUM(E.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n"
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND YEAR(E.DATA) = " + id_exercicio;

        // Same sum limited to commitments dated in earlier years; for exercise 2024 this means
        // YEAR(E.DATA) <= 2023.
        String restosInscritosAnterior = "SELECT SUM(E.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n"
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND YEAR(E.DATA) <= " + (id_exercicio - 1);

        // Sums liquidations dated up to the exercise year that belong to commitments of the listed
        // types also dated up to that year.
        String restosLiquidados = "SELECT SUM(L.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND YEAR(L.DATA) <= " + id_exercicio + "\n"
                + "AND YEAR(E.DATA) <= " + id_exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')";

        // Sums payments dated up to the exercise year, reaching the commitment through its
        // liquidations so the expense-type and group filters apply.
        String restosPagos = "SELECT SUM(P.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND YEAR(P.DATA) <= " + id_exercicio + "\n"
                + "AND YEAR(E.DATA) <= " + id_exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')";

        String where_sql, cmd_sql;
        EddyDataSource.Query qry;

        // Reused for each cell and reset to 0 before each query, so a query with no row stores 0
        // rather than the previous cell's value.
        double valor = 0;

        //31 Pessoal e encargos sociais
        if ((mes == 12) || (mes == 13)) {
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 12";
        } else {
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'";
        }

        cmd_sql = restosInscritosAnterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        // Column C is the sum for commitments from years before the exercise.
        param.put("C11", valor);
        total_despesa_c = valor;

        // Only column D narrows by month: with mes = 5 it appends MONTH <= 5 and counts
        // commitments from January to May of the exercise, while 12 or 13 append MONTH <= 13,
        // which admits the whole year.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            where_sql = "\nand de.ID_DESPESA like '31%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13";
        }

        cmd_sql = restosInscritos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("D11", valor);
        total_despesa_d = valor;
        progress.setProgress(21);

        // For column E no month limit applies, since MONTH <= 13 matches every date; a liquidation
        // in November still counts when mes is 5.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '31%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '31%'\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= 13";
        }
        cmd_sql = restosLiquidados + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("E11", valor);
        total_despesa_e = valor;

        // Column F follows the same rule as E: payments for the whole of each year up to the
        // exercise.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '31%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '31%'\n"
                    + "AND EXTRACT(MONTH FROM P.DATA) <= 13";
        }
        cmd_sql = restosPagos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;

        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("F11", valor);

        // The EM alias refers to the commitment join inside getCanceladoNP, where this clause is
        // appended to the query.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '31%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '31%'\n"
                    + "AND EXTRACT(MONTH FROM EM.DATA) <= 13 ";
        }
        // The exercise is converted to an int for the year comparisons in getCanceladoNP.
        valor = getCanceladoNP(where_sql, Util.extrairInteiro(id_exercicio));

        param.put("G11", valor);
        progress.setProgress(22);

        //32       
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '32%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 12";
        }
        cmd_sql = restosInscritosAnterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("C12", valor);
        total_despesa_c += valor;

        // With mes = 3 this adds MONTH <= 3 to the current-year commitment sum stored in D12.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '32%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13";
        }

        cmd_sql = restosInscritos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("D12", valor);
        total_despesa_d += valor;
        progress.setProgress(23);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '32%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= 13 ";
        }
        cmd_sql = restosLiquidados + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;

        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("E12", valor);
        total_despesa_e += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '32%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'\n"
                    + "AND EXTRACT(MONTH FROM P.DATA) <= 13 ";
        }
        cmd_sql = restosPagos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("F12", valor);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '32%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'\n"
                    + "AND EXTRACT(MONTH FROM EM.DATA) <= 13 ";
        }
        valor = getCanceladoNP(where_sql, Util.extrairInteiro(id_exercicio));

        param.put("G12", valor);

//33    
        progress.setProgress(24);
        // Group 33 fills row 13; the filter built here is also used by the prior-year query below,
        // giving C13.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '33%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 12 ";
        }
        cmd_sql = restosInscritos + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        // C13 comes from this prior-year query, whose result overwrites the value fetched just
        // above.
        cmd_sql = restosInscritosAnterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("C13", valor);
        total_despesa_c += valor;

        // D13 keeps the month cut-off only when mes is not 12 or 13.
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '33%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13";
        }
        cmd_sql = restosInscritos + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("D13", valor);
        total_despesa_d += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '33%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= 13 ";
        }
        cmd_sql = restosLiquidados + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("E13", valor);
        total_despesa_e += valor;
        progress.setProgress(25);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '33%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'\n"
                    + "AND EXTRACT(MONTH FROM P.DATA) <= 13 ";
        }
        cmd_sql = restosPagos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("F13", valor);
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '33%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'\n"
                    + "AND EXTRACT(MONTH FROM EM.DATA) <= 13";
        }

        valor = getCanceladoNP(where_sql, Util.extrairInteiro(id_exercicio));
        param.put("G13", valor);

        //44  
        progress.setProgress(25);
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '44%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13 ";
        }

        cmd_sql = restosInscritosAnterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        // Rows 14 and 15 are not filled here; group 44 writes row 16.
        param.put("C16", valor);
        total_despesa_c += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '44%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13 ";
        }

        cmd_sql = restosInscritos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("D16", valor);
        total_despesa_d += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '44%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= 13 ";
        }
        cmd_sql = restosLiquidados + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("E16", valor);
        total_despesa_e += valor;
        progress.setProgress(27);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '44%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'\n"
                    + "AND EXTRACT(MONTH FROM P.DATA) <= 13 ";
        }
        cmd_sql = restosPagos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("F16", valor);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '44%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'\n"
                    + "AND EXTRACT(MONTH FROM EM.DATA) <= 13 ";
        }

        valor = getCanceladoNP(where_sql, Util.extrairInteiro(id_exercicio));

        param.put("G16", valor);

//45
        progress.setProgress(28);
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '45%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13 ";
        }
        cmd_sql = restosInscritosAnterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("C17", valor);
        total_despesa_c += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '45%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13";
        }
        cmd_sql = restosInscritos + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("D17", valor);
        total_despesa_d += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '45%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= 13 ";
        }

        cmd_sql = restosLiquidados + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("E17", valor);
        total_despesa_e += valor;
        progress.setProgress(29);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '45%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'\n"
                    + "AND EXTRACT(MONTH FROM P.DATA) <= 13 ";
        }

        cmd_sql = restosPagos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("F17", valor);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '45%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'\n"
                    + "AND EXTRACT(MONTH FROM EM.DATA) <= 13";
        }
        valor = getCanceladoNP(where_sql, Util.extrairInteiro(id_exercicio));

        param.put("G17", valor);

        //46   
        progress.setProgress(30);
        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '46%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13 ";
        }
        cmd_sql = restosInscritosAnterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("C18", valor);
        total_despesa_c += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '46%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'\n"
                    + "AND EXTRACT(MONTH FROM E.DATA) <= 13 ";
        }

        cmd_sql = restosInscritos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("D18", valor);
        total_despesa_d += valor;

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '46%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= 13 ";
        }
        cmd_sql = restosLiquidados + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("E18", valor);
        total_despesa_e += valor;
        progress.setProgress(29);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '46%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'\n"
                    + "AND EXTRACT(MONTH FROM P.DATA) <= 13 ";
        }
        cmd_sql = restosPagos + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("F18", valor);

        if ((mes != 12) && (mes != 13)) {
            where_sql = "\nand de.ID_DESPESA like '46%'";
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'\n"
                    + "AND EXTRACT(MONTH FROM EM.DATA) <= 13";
        }
        // The cancellation sum uses the same group filter, with the month clause on the commitment
        // date when mes is 12 or 13.
        valor = getCanceladoNP(where_sql, Util.extrairInteiro(id_exercicio));

        param.put("G18", valor);

        // Leaves the progress bar at 31 of 34; the dialog is then disposed by exibirRelatorio.
        progress.setProgress(31);
    }

    /**
     * *
     * Classe responsavel por coletar informações para o jasper*
     */
    public class OrcamentarioDataSource implements JRDataSource {

        //A lista de itens
        private List itens;
        //i referente a lista de itens
        private int i = -1;

        /**
         * *
         * Construtor
         *
         * @param arrayitens - Armazena itens da lista
         */
        public OrcamentarioDataSource(List arrayitens) {
            // Keeps the list passed in; the cursor starts at -1, before the first item.
            this.itens = arrayitens;
        }

        /**
         * *
         * Metodo responsavel por percorrer a lista
         *
         * @return Um boolean
         * @throws JRException se houver algum erro ao percorrer a lista
         */
        @Override
        public boolean next() throws JRException {
            // Moves the cursor forward and reports whether it still points inside the list; a
            // one-item list yields true once, then false.
            i++;
            return (i < itens.size());
        }

        /**
         * *
         * Para o campo "listar" retorna a lista de itens como data source;
         * para os demais campos retorna null
         *
         * @param campo
         * @return O data source dos itens ou null
         */
        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // The "listar" field gets a fresh bean data source over this same item list, not the
            // list stored under that key, so each call starts from the first item; every other
            // field is null.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            } else {
                return null;
            }
        }
    }

    /**
     * *
     * Soma os valores das variações do órgão no ano que atendem ao filtro
     *
     * @param where filtro adicional
     * @param ano
     * @return double
     */
    private double getCanceladoNP(String where, int ano) {
        String sql;
        double valor = 0;
        String whereSql1 = "";
        // The year selects the filter: before 2013 only fichas 50 and 54 count; from 2013 to 2016
        // one plan account is added, and from 2017 two. For ano = 2015 it becomes "(p.ID_PLANO IN
        // ('631990000') or V.ID_FICHA IN (50, 54))".
        if (ano < 2013) {
            whereSql1 = "V.ID_FICHA IN (50, 54)";
        } else {
            String conta = "";
            if (ano >= 2017) {
                conta = "'631910000', '631990000'";
            } else {
                conta = "'631990000'";
            }

            whereSql1 = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
        }

        // The inner join keeps only variations linked to a commitment of the same exercise.
        // Variations must have ANO equal to the year and an exercise up to it, and the caller's
        // clause, which may use the aliases de and em, is appended last.
        sql = "select SUM(V.VALOR) from contabil_variacao v\n"
                + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA \n"
                + "and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join contabil_empenho em on em.id_empenho = v.id_empenho\n"
                + "and v.id_exercicio = em.id_exercicio\n"
                + "left join contabil_despesa de on de.id_regdespesa = em.id_subelemento\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE V.ID_ORGAO IN (" + orgao + ")\n"
                + "AND V.ID_EXERCICIO <= " + ano
                + " AND V.ANO = " + ano
                + "\nAND " + whereSql1
                + where;

        // Writes the full SQL text to standard output on every call.
        System.out.println(sql);

        Vector v = acesso.getVector(sql);
        // The aggregate returns one row, so the first column of the first row is the total handed
        // to Util.extrairDouble.
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums budget credits of the exercise and organ list for fichas of type O, S, E or X. The
     * caller's clause, which must start with AND and may use the alias D for the expense record,
     * is appended before the month condition.
     */
    public double getMovimento(String where_sql) {
        // MONTH <= 12 matches every valid month, so the result covers the whole exercise.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // The aggregate query returns a single row; its first column holds the sum.
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same credit sum as getMovimento but joined to the function table, so the caller's clause may
     * filter through the alias sf instead of the expense record.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

        // Reads the single aggregate row in the same way as getMovimento.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
