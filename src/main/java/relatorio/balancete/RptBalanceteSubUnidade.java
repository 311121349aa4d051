/*
 * Builds and shows or prints a budget balance report for spending, with one row per budget element
 * and sub-element inside each budget unit. The constructor opens a progress dialog, and
 * exibirRelatorio later closes it. exibirRelatorio calls getRelatorio to build the row beans,
 * reads the header and signature data, fills the compiled Jasper template and then opens a viewer
 * or sends the report to the printer. getRelatorio runs one grouped query, then calls the budget,
 * credit, commitment, liquidation and payment helpers for each row. The fields individual, where,
 * mes and exercicio shape every query, so they must be set before any query method runs.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteSubUnidade {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private int mes;
    private String exercicio;
    private String titulo;
    private String orgao;
    private String where;
    /**
     * True opens the filled report in a viewer window. False sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Changes what where holds. When true, where is a list of unit ids for the main query, and the
     * helper queries filter on the current organ. When false, where is a list of organ ids used by
     * every query.
     */
    private Boolean individual = false;

    /**
     * Leaves individual false, so where is read as an organ-id list. Opens the progress dialog
     * right away, and it stays visible until exibirRelatorio disposes it.
     */
    public RptBalanceteSubUnidade(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Repaints the dialog at once, so the label shows before the long query work blocks the
        // thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the other constructor, but it also sets individual, which decides how where is read.
     */
    public RptBalanceteSubUnidade(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where, boolean individual) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        this.individual = individual;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the full report: it gets the rows, gathers header and signature parameters, fills the
     * template and shows or prints the result. Any failure in filling or output is reported in a
     * message box, and the progress dialog is disposed either way.
     */
    public void exibirRelatorio() {
        java.io.InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // popula o relatorio
        List lista = this.getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Reads the name, crest image, city and state of the organ that is currently selected, for
        // the report header.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;

        // If this lookup fails, the message is only printed. orgao, cidade, estado and the crest
        // stay null, and the report is still built with empty header fields.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //monta a imagem
        ImageIcon brasao = new ImageIcon();
        // The crest image is built only when bytes were read. Without bytes the logo parameter is
        // left out of the map entirely.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //uauario e data
        String usuario_data = Global.Usuario.nome + " - ";
        // The footer text is the user name, a dash and the current date, as converted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        //parametros para o relatorio
        Map parametros = new HashMap();
        // The subtitle joins the caller's period title and the year, so the titulo "MARÇO" with
        // exercicio "2014" gives "REFERÊNCIA: MARÇO/2014".
        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);

        //fim do cabelho
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Loads up to three signer names and their positions for the current organ and global
        // year, for the signature block.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
                + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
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

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            //pega a inputstream do relatorio
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancetesubunidade.jasper");

            //preenche o relatorio
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer is created with exit-on-close off, so closing it does not end the
            // application.
            if (ver_tela) {
                //carrega o jasperViewer
                JasperViewer viewer = new JasperViewer(impressao, false);
                //exibe o visualizador
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. printReport with false prints
                // without showing a print dialog.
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
     * Builds one Tabela per row of the grouped query. The query columns are: 0 sub-element code, 1
     * its name, 2 its register id, 3 unit id, 4 unit name, 5 summed budget, 6 parent element code
     * and 7 its name. The rows come sorted by unit, element and then sub-element, and the list
     * keeps that order.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        String orgaoTipo;

        // In individual mode, where is read as unit ids. Otherwise it is read as organ ids. The
        // helper methods read it in a different way.
        if (individual) {
            orgaoTipo = " AND U.ID_UNIDADE IN (" + where + ")";
        } else {
            orgaoTipo = " AND E.ID_ORGAO IN (" + where + ")";
        }

        // Only commitments of type EMO decide which sub-elements appear. The amount helpers then
        // count wider sets of types.
        String sql = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, U.ID_UNIDADE, U.NOME, sum(F.VL_ORCADA), EL.ID_DESPESA, EL.NOME \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + exercicio
                + orgaoTipo + "\n"
                + "AND E.TIPO_DESPESA = 'EMO' \n"
                + "group by D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, U.ID_UNIDADE, U.NOME, EL.ID_DESPESA, EL.NOME\n"
                + "ORDER BY U.ID_UNIDADE, EL.ID_DESPESA, D.ID_DESPESA";

        Vector qry = acesso.getVector(sql);
        // The maximum is the size minus one, so the last loop index i reaches exactly the maximum.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);

            Tabela tab = new Tabela();

            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            // Years before 2013 use the shorter code mask. From 2013 on, the mask adds a
            // three-digit group at the end.
            if (Global.exercicio < 2013) {
                tab.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
                tab.setElemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));
            } else {
                tab.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
                tab.setElemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));

            }

            //pega os dados do exercicio orcamentario
            double vl_valor0 = this.getCredito(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]));
            // Opening column: budgeted amount of the element plus credits up to the month for the
            // sub-element. Both helpers match only the first six characters of the code. For
            // example, 10000 budgeted plus 2500 in credits gives 12500.
            tab.setValor0(this.getExercicio(Util.extrairStr(itm[6]), Util.extrairStr(itm[3]), Global.exercicio) + vl_valor0);

            //**************** EMPENHADO
            // mensal
            double vl_valor1 = this.getEmpenhado(Util.extrairStr(itm[2]), true, Util.extrairStr(itm[3]));
            // até o mes
            double vl_valor2 = this.getEmpenhado(Util.extrairStr(itm[2]), false, Util.extrairStr(itm[3]));

            // The commitment, liquidation and payment helpers are each called twice. The first
            // call takes the month alone and the second takes the year up to that month, both
            // keyed by register id and unit.
            tab.setValor1(vl_valor1);
            tab.setValor2(vl_valor2);

            //**************** LIQUIDADO
            // mensal
            double vl_valor3 = this.getLiquidado(Util.extrairStr(itm[2]), true, Util.extrairStr(itm[3]));
            // até o mes
            double vl_valor4 = this.getLiquidado(Util.extrairStr(itm[2]), false, Util.extrairStr(itm[3]));

            tab.setValor3(vl_valor3);
            tab.setValor4(vl_valor4);

            // **************** SALDO 1 (DIFERENCA ENTRE EMPENHO E LIQUIDADO)
            double saldo1 = vl_valor2 - vl_valor4;
            tab.setSaldo1(saldo1);

            //**************** PAGO
            // mensal
            double vl_valor5 = this.getPagamento(Util.extrairStr(itm[2]), true, Util.extrairStr(itm[3]));
            // até o mes
            double vl_valor6 = this.getPagamento(Util.extrairStr(itm[2]), false, Util.extrairStr(itm[3]));
            // Budget of the same six-character prefix for the following year, found by passing
            // Global.exercicio + 1.
            double vl_valor7 = this.getExercicio(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), Global.exercicio + 1);

            tab.setValor5(vl_valor5);
            tab.setValor6(vl_valor6);
            // Liquidated to date minus paid to date. For example, 600 liquidated and 450 paid give
            // a divida of 150.
            tab.setDivida(vl_valor4 - vl_valor6);

            tab.setValor7(vl_valor7);
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Sums commitment values of type EMO or EOA for one sub-element and one unit. The year comes
     * from the commitment's exercise id and the month from its date. When mensal is true, only
     * month mes counts; otherwise months 1 through mes count.
     */
    public double getEmpenhado(String id_despesa, boolean mensal, String id_executora) {

        String condicao = "";
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }

        String orgaoTipo;

        // When individual is true, this uses the current organ rather than where, because where
        // then holds unit ids.
        if (individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = where;
        }

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                + "AND U.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND D.ID_REGDESPESA = " + Util.quotarStr(id_despesa) + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        // An aggregate with no GROUP BY returns exactly one row, so row 0 always exists. Column 0
        // holds the sum.
        Object[] lin = (Object[]) qry.get(0);
        if (Util.extrairDouble(lin[0]) == 0.00) {
            System.out.println("");
        }
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidations for one sub-element and unit, through their commitment. Types SEO and SOA
     * are included here, unlike in getEmpenhado. The year is taken from the liquidation date, not
     * from an exercise id.
     */
    public double getLiquidado(String id_despesa, boolean mensal, String id_executora) {

        String condicao = "";
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }

        String orgaoTipo;

        if (individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = where;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio + "\n"
                + "AND EM.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND U.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND D.ID_REGDESPESA = " + Util.quotarStr(id_despesa) + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments for one sub-element and unit, through their commitment. It uses the same type
     * set as getLiquidado, but the year is taken from the payment's exercise id.
     */
    public double getPagamento(String id_despesa, boolean mensal, String id_executora) {

        String condicao = "";
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }

        String orgaoTipo;

        if (individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = where;
        }

        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicio + "\n"
                + "AND EM.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND U.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND D.ID_REGDESPESA = " + Util.quotarStr(id_despesa) + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums credit entries from the start of the year through month mes. It has no single-month
     * form. The entries are matched to budget records of types O, S, E or X whose code shares its
     * first six characters with id_despesa.
     */
    public double getCredito(String id_despesa, String id_executora) {

        String condicao = "";

        condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String orgaoTipo;

        if (individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = where;
        }

        String sql = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C \n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and C.ID_EXERCICIO = " + exercicio + "\n"
                + "AND C.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND U.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(id_despesa.substring(0, 6))
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums budgeted amounts (VL_ORCADA) for the year in ano, for one unit and a six-character code
     * prefix. The year is a parameter so that getRelatorio can ask for both the current year and
     * the next one.
     */
    public double getExercicio(String id_despesa, String id_executora, int ano) {

        String orgaoTipo;

        if (individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = where;
        }

        String sql = "SELECT SUM(FH.VL_ORCADA) "
                + " FROM CONTABIL_FICHA_DESPESA FH \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and FH.ID_EXERCICIO = " + ano + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND U.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(id_despesa.substring(0, 6));

        // Uses the same organ filter as the other helpers, chosen by individual.
        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters. Property names must match
     * the field names in the template. getRelatorio fills unidade, elemento, despesa, valor0 to
     * valor7, saldo1 and divida; the other fields keep their default values.
     */
    public class Tabela {

        private int ficha;
        private String elemento;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        /**
         * Committed in month mes alone.
         */
        private double valor1;
        /**
         * Committed from January through month mes.
         */
        private double valor2;
        private double saldo;
        /**
         * Liquidated in month mes alone.
         */
        private double valor3;
        /**
         * Liquidated from January through month mes.
         */
        private double valor4;
        /**
         * valor2 minus valor4.
         */
        private double saldo1;
        /**
         * Paid in month mes alone.
         */
        private double valor5;
        /**
         * Paid from January through month mes.
         */
        private double valor6;
        /**
         * valor4 minus valor6.
         */
        private double divida;
        /**
         * Budget of the element plus credits through month mes.
         */
        private double valor0;
        /**
         * Budget of the same code prefix for the next exercise year.
         */
        private double valor7;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        /**
         * Holds the masked code of the parent element followed by its name.
         */
        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getValor0() {
            return valor0;
        }

        public void setValor0(double valor0) {
            this.valor0 = valor0;
        }

        /**
         * Read by the template as property valor7, the next-year budget column.
         */
        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

    }
}
