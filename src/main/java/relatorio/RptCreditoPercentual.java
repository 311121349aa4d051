/*
 * Builds a report of additional budget credits for the current exercise, grouped by law and
 * decree, and either shows it in a viewer or prints it. getRelatorio selects the distinct credit
 * and decree rows, then calls getCredito several times per row to sum positive or negative credit
 * values into six value columns. Rows whose six values sum to zero are left out. exibirRelatorio
 * fills the compiled template with those rows and with header values read from the organ,
 * parameter, signature and revenue-forecast tables. The date filter comes either from data1 and
 * data2 (first constructor) or from whereMes (second constructor), and the same filter is shared
 * by the row query and every getCredito sum.
 */
package relatorio;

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

public class RptCreditoPercentual {

    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    /**
     * getRelatorio moves its bar once per row, and exibirRelatorio disposes it at the end, so both
     * constructors must create it.
     */
    private DlgProgresso progress;
    /**
     * Comma-separated organ ids pasted into an IN clause by getRelatorio and getSomaReceita. An
     * empty string means no organ filter, and the value must not be null because equals is called
     * on it.
     */
    private String cmd = "";
    /**
     * data1 and data2 bound the credit dates through Util.parseSqlDate and are also printed in the
     * header. When data1 is null, the queries append whereMes instead.
     */
    private String data1, data2, whereMes;
    /**
     * True opens the filled report in a viewer, and false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Date-range constructor: the dialog is shown at once, and update with its own graphics paints
     * the label before the blocking queries begin.
     */
    public RptCreditoPercentual(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2, String condicao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.cmd = condicao;
        this.progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Period constructor: data1 stays null, so every query uses the whereMes filter built here.
     * Credits in earlier years are always included, plus the current exercise up to the end of the
     * chosen four-month period. For example, mes = 6 takes the second branch and keeps months 1 to
     * 8 of Global.exercicio.
     */
    public RptCreditoPercentual(Acesso a, Boolean visualizar, int mes, String condicao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = condicao;
        if (mes <= 4) {
            this.whereMes = "\nand ((extract(month from C.DATA) <= 4 and extract(year from C.DATA) = " + Global.exercicio + ") or extract(year from C.DATA) < " + Global.exercicio + ")";
        } else if (mes > 4 && mes <= 8) {
            this.whereMes = "\nand ((extract(month from C.DATA) <= 8 and extract(year from C.DATA) = " + Global.exercicio + ")  or extract(year from C.DATA) < " + Global.exercicio + ")";
        } else if (mes > 4 && mes <= 12) {
            this.whereMes = "\nand ((extract(month from C.DATA) <= 12 and extract(year from C.DATA) = " + Global.exercicio + ") or extract(year from C.DATA) < " + Global.exercicio + ")";
        }

        // Created with no owner and never made visible. It still has to exist because getRelatorio
        // and exibirRelatorio call it unconditionally.
        this.progress = new DlgProgresso(null, 0, 0);
    }

    /**
     * Builds the row list first, which advances the progress dialog. It then gathers header
     * parameters, fills the template, and displays or prints the result.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;

        java.lang.String cidade = null;
        java.lang.String estado = null;
        java.lang.String setor = null;
        java.lang.String orgao = null;

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Reads name, coat of arms, city and state of the current organ from its first matching
        // row. If that fails, the values stay null and no logo parameter is added.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        //OBTEM A LOGOMARCA DA ORGAO
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Header text: the user name, a dash and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", "DEMOSTRATIVO DA EXECUÇÃO ORÇAMENTÁRIA");
        // Shows the exercise year followed by the reference period taken from data1 and data2.
        parametros.put("exercicio", Global.exercicio + "      REFERÊNCIA:  " + data1 + " até " + data2);

        // The percentual parameter joins both limit columns, in Brazilian number format, with four
        // spaces between them. It is absent when the exercise and organ have no parameter row.
        sql = "SELECT LIMITE_SUPLEMENTACAO, LIMITE_SUPLEMENTACAO_VALOR FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_li = acesso.newQuery(sql);
        if (qry_li.next()) {
            parametros.put("percentual", Util.parseSqlToBrFloat(qry_li.getString(1)) + "    " + Util.parseSqlToBrFloat(qry_li.getString(2)));
        }

        // Total revenue forecast, using the same organ filter as the rows.
        double total_receita = getSomaReceita();
        parametros.put("receita", Util.parseSqlToBrFloat(total_receita));

        // Reads the three signers, their titles and the law number and date for the exercise and
        // organ. These go into the footer parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, NU_LEI, DT_LEI  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        String assinal, cargo_assinal, assina2, cargo_assina2, assina3, cargo_assina3;
        qry_as.next();
        // The law parameter is the law number and its date in Brazilian format, separated by a
        // space.
        String nu_lei = qry_as.getString("NU_LEI") + " " + Util.parseSqlToBrDate(qry_as.getString("DT_LEI"));
        assinal = qry_as.getString("ASSINATURA1");
        cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        if (nu_lei.equals("")) {
            parametros.put("lei", "_________________");
        } else {
            parametros.put("lei", nu_lei);
        }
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
            // Loads the compiled template from the classpath. Each Tabela in the list supplies
            // report fields through its getters.
            InputStream input = getClass().getResourceAsStream("/rpt/credito_percentual.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer is opened with exit-on-close false, so closing it leaves the application
            // running. In the print branch the progress dialog is hidden first, and printReport is
            // called with false so no print dialog appears.
            if (ver_tela) {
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
        // Runs on every path, including the error path, after the viewer has opened or printing
        // has finished.
        progress.dispose();
    }

    /**
     * Returns one Tabela per distinct credit/decree row whose six values are not all zero.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        String where_sql = "";

        // Limits the rows to the organs listed in cmd.
        if (!cmd.equals("")) {
            where_sql = "\nAND C.ID_ORGAO in (" + cmd + ")";
        }

        // Result columns are: 0 law id; 1 law date or credit date; 2 decree id; 3 date of the
        // first matching decree or credit date; 4 credit kind; 5 credit type id; 6 type name; 7
        // first matching decree observation. The decree join matches six key columns, so every
        // credit row must have its decree. Rows are ordered by kind, law and decree.
        String sql = "SELECT distinct C.ID_LEI, coalesce(L.DATA, c.DATA), C.ID_DECRETO, "
                + "coalesce((select first 1 dd.DATA "
                + "from CONTABIL_DECRETO dd "
                + "where D.ID_DECRETO = dd.ID_DECRETO AND dd.ID_TIPOCRED = D.ID_TIPOCRED "
                + "AND dd.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL "
                + "AND dd.ID_LEI = D.ID_LEI AND dd.ID_EXERCICIO = D.ID_EXERCICIO), c.DATA), "
                + "c.CREDITO_ADICIONAL, c.ID_TIPOCRED, tc.NOME, (select first 1 dd.OBSERVACAO "
                + "from CONTABIL_DECRETO dd "
                + "where D.ID_DECRETO = dd.ID_DECRETO AND dd.ID_TIPOCRED = D.ID_TIPOCRED AND dd.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL  "
                + "AND dd.ID_LEI = D.ID_LEI AND dd.ID_EXERCICIO = D.ID_EXERCICIO) "
                + "FROM CONTABIL_CREDITO C "
                + "INNER JOIN CONTABIL_DECRETO D "
                + "ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO "
                + "AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL "
                + "AND C.ID_LEI = D.ID_LEI AND C.ID_EXERCICIO = D.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_LEI L ON L.ID_LEI = C.ID_LEI "
                + "INNER JOIN CONTABIL_ORGAO o ON c.ID_ORGAO = o.ID_ORGAO "
                + "INNER JOIN CONTABIL_TIPO_CREDITO tc ON tc.ID_TIPOCRED = c.ID_TIPOCRED "
                + "WHERE C.ID_EXERCICIO = " + Global.exercicio
                + (data1 == null ? whereMes : "\nAND C.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()))
                + where_sql + "\nORDER BY c.CREDITO_ADICIONAL, C.ID_LEI, C.ID_DECRETO";

        // Each element of the returned vector is an Object[] holding one result row.
        Vector qry = acesso.getVector(sql);
        // The maximum is the last index, so the bar reaches it on the final row. With no rows the
        // maximum is -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            tab.setId_lei(Util.extrairStr(itm[0]));
            //Define data da LEI//
            if (itm[1] == null) {
                tab.setData_lei(getDataLei(Util.extrairStr(itm[0])));
            } else {
                tab.setData_lei(Util.parseSqlToBrDate(Util.extrairStr(itm[1])));
            }
            tab.setId_decreto(Util.extrairStr(itm[2]));
            tab.setData_decreto(Util.parseSqlToBrDate(Util.extrairStr(itm[3])));
            tab.setObservacao(Util.extrairStr(itm[7]));
            tab.setId_tipocred(Util.extrairStr(itm[5]));

            // Kind 1 with type 1 or 7 fills valor1 with the cancelled amounts of both types, made
            // positive. For example, sums of -1500 for type 1 and -500 for type 7 give -2000,
            // which becomes 2000.
            if ((Util.extrairInteiro(itm[4]) == 1) && ((Util.extrairInteiro(itm[5]) == 1) || (Util.extrairInteiro(itm[5]) == 7))) {

                double vl_anulado = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "1", true);
                vl_anulado += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "7", true);
                if (vl_anulado < 0) {
                    vl_anulado *= -1;
                }
                tab.setValor1(vl_anulado);

            } else if ((Util.extrairInteiro(itm[4]) == 1) && (Util.extrairInteiro(itm[5]) == 2)) {

                double vl_excesso = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "2", false);
                tab.setValor2(vl_excesso);

            } else if ((Util.extrairInteiro(itm[4]) == 1) && ((Util.extrairInteiro(itm[5]) == 3) || (Util.extrairInteiro(itm[5]) == 4))) {

                double vl_superavit = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "3", false);
                vl_superavit += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "3", true);
                double vl_credito = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "4", false);
                vl_superavit += vl_credito;
                tab.setValor3(vl_superavit);

            }

            // This block is separate from the kind 1 block. It applies to kinds 2 and 3, so a row
            // never matches both. valor4 is the cancelled amounts of kinds 2 and 3 type 1 plus
            // kind 2 type 7, turned positive.
            if (((Util.extrairInteiro(itm[4]) == 2) || (Util.extrairInteiro(itm[4]) == 3)) && ((Util.extrairInteiro(itm[5]) == 1) || (Util.extrairInteiro(itm[5]) == 7))) {

                double vl_anulado = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "1", true);
                vl_anulado += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "1", true);
                vl_anulado += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "7", true);
                if (vl_anulado < 0) {
                    vl_anulado *= -1;
                }
                tab.setValor4(vl_anulado);


            } else if (((Util.extrairInteiro(itm[4]) == 2) || (Util.extrairInteiro(itm[4]) == 3)) && (Util.extrairInteiro(itm[5]) == 2)) {

                double valor = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "2", false);
                double vl_excesso = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "2", false);
                vl_excesso += valor;
                tab.setValor5(vl_excesso);

            } else if (((Util.extrairInteiro(itm[4]) == 2) || (Util.extrairInteiro(itm[4]) == 3)) && ((Util.extrairInteiro(itm[5]) == 3) || (Util.extrairInteiro(itm[5]) == 4))) {

                double vl_superavit = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "3", false);
                vl_superavit += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "3", true);
                vl_superavit += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "3", false);
                double vl_credito = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "4", false);
                vl_credito += getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "4", false);
                vl_superavit += vl_credito;
                tab.setValor6(vl_superavit);

            }

            // Doubles start at zero, so a row whose kind is not 1 to 3, or whose type is not 1, 2,
            // 3, 4 or 7, gets no value. Such rows are only logged, never listed.
            double total = tab.getValor1() + tab.getValor2() + tab.getValor3() + tab.getValor4() + tab.getValor5() + tab.getValor6();
            if (total != 0) {
                lista.add(tab);
            } else {
                System.out.println(Util.extrairInteiro(itm[2]) + " > " + Util.extrairInteiro(itm[4]) + "  " + Util.extrairInteiro(itm[5]));
            }
        }
        return lista;
    }

    /**
     * Sums credit values for one decree, law, kind and type, using the same date filter as
     * getRelatorio. Kinds 1 to 4 add an equality condition, and any other string adds no kind
     * condition.
     */
    public double getCredito(String id_decreto, String id_lei, String credito_adicional, String id_tipocred, boolean anulacao) {
        String condicao = "";

        if (credito_adicional.equals("1")) {
            condicao += "\nAND C.CREDITO_ADICIONAL = 1";
        } else if (credito_adicional.equals("2")) {
            condicao += "\nAND C.CREDITO_ADICIONAL = 2";
        } else if (credito_adicional.equals("3")) {
            condicao += "\nAND C.CREDITO_ADICIONAL = 3";
        } else if (credito_adicional.equals("4")) {
            condicao += "\nAND C.CREDITO_ADICIONAL = 4";
        }

        // True sums only negative values and false only positive ones, so zero values are never
        // counted.
        if (anulacao) {
            condicao += "\nAND C.VALOR < 0";
        } else {
            condicao += "\nAND C.VALOR > 0";
        }

        // Decree and law ids are quoted as strings. The type id is pasted as given, so it must be
        // numeric text.
        String sql1 = "select sum(c.VALOR)\n"
                + "from CONTABIL_CREDITO c\n"
                + "INNER JOIN CONTABIL_DECRETO D "
                + "ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL  "
                + "AND C.ID_LEI = D.ID_LEI AND C.ID_EXERCICIO = D.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_LEI L ON L.ID_LEI = C.ID_LEI\n"
                + "WHERE C.ID_EXERCICIO = " + Global.exercicio
                + (data1 == null ? whereMes : "\nAND C.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + "and" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()))
                + condicao
                + "\nAND c.ID_DECRETO = " + Util.quotarStr(id_decreto)
                + "\nAND c.ID_TIPOCRED = " + id_tipocred
                + "\nAND c.ID_LEI = " + Util.quotarStr(id_lei);
        // An aggregate without GROUP BY always yields exactly one row, so row 0 is read without a
        // size check.
        Vector qry = acesso.getMatrizPura(sql1);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the greatest observation text among decrees with this id and law in the current
     * exercise, or an empty string when the vector is empty.
     */
    public String getHistorico(String id_decreto, String id_lei, String credito_adicional) {
        String sql1 = "SELECT max(D.OBSERVACAO)\n"
                + "FROM CONTABIL_DECRETO D\n"
                + "WHERE D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND D.ID_DECRETO = " + Util.quotarStr(id_decreto) + "\n"
                + "AND D.ID_LEI = " + Util.quotarStr(id_lei);
        Vector qry = acesso.getVector(sql1);
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairStr(lin[0]);
        } else {
            return "";
        }
    }

    /**
     * Returns the greatest date recorded for the law id, in Brazilian format, or an empty string
     * when the vector is empty.
     */
    public String getDataLei(String id_lei) {
        String sql1 = "SELECT max(d.DATA)\n"
                + "FROM CONTABIL_LEI D\n"
                + "WHERE D.ID_LEI = " + Util.quotarStr(id_lei);
        Vector qry = acesso.getVector(sql1);
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            return Util.parseSqlToBrDate(lin[0]);
        } else {
            return "";
        }
    }

    /**
     * Sums the revenue forecast of the current exercise, restricted to the organs in cmd when it
     * is not empty.
     */
    public double getSomaReceita() {
        String where_sql = "";

        if (!cmd.equals("")) {
            where_sql = "\nAND p.ID_ORGAO in (" + cmd + ")";
        }

        String sql1 = "SELECT sum(p.VALOR)\n"
                + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                + "WHERE p.ID_EXERCICIO = " + Global.exercicio + where_sql;

        Vector qry = acesso.getVector(sql1);
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        } else {
            // The boxed zero is unboxed to the primitive return value.
            return new Double(0.00);
        }
    }

    /**
     * Builds the same header parameters as exibirRelatorio without filling any report. The one
     * difference is that percentual holds only the LIMITE_SUPLEMENTACAO_VALOR column.
     */
    public Map getParametros() {
        Map parametros = new HashMap();

        InputStream gif_data = null;
        java.lang.String estado = null;
        java.lang.String orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Failure leaves orgao, estado and the logo unset but still returns a map.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        //OBTEM A LOGOMARCA DA ORGAO
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", "DEMOSTRATIVO DA EXECUÇÃO ORÇAMENTÁRIA");
        parametros.put("exercicio", Global.exercicio + "      REFERÊNCIA:  " + data1 + " até " + data2);

        sql = "SELECT LIMITE_SUPLEMENTACAO, LIMITE_SUPLEMENTACAO_VALOR FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_li = acesso.newQuery(sql);
        // Without a parameter row for the exercise and organ, the map has no percentual key.
        if (qry_li.next()) {
            parametros.put("percentual", Util.parseSqlToBrFloat(qry_li.getString(2)));
        }

        double total_receita = getSomaReceita();
        parametros.put("receita", Util.parseSqlToBrFloat(total_receita));

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, NU_LEI, DT_LEI  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        String assinal, cargo_assinal, assina2, cargo_assina2, assina3, cargo_assina3;
        // Reads the first signature row of the exercise and organ. Its law number and date become
        // the lei parameter.
        qry_as.next();
        String nu_lei = qry_as.getString("NU_LEI") + " " + Util.parseSqlToBrDate(qry_as.getString("DT_LEI"));
        assinal = qry_as.getString("ASSINATURA1");
        cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        if (nu_lei.equals("")) {
            parametros.put("lei", "_________________");
        } else {
            parametros.put("lei", nu_lei);
        }
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        return parametros;
    }

    /**
     * One report row. valor1 to valor3 hold kind 1 amounts and valor4 to valor6 hold kind 2 or 3
     * amounts, and getRelatorio sets at most one of them per row.
     */
    public class Tabela {

        private String id_tipocred;
        private String id_lei;
        private String data_lei;
        private String id_decreto;
        private String data_decreto;
        private String observacao;
        private String id_orgao;
        /**
         * Left at zero unless getRelatorio sets it, which the zero-total test relies on.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        private double saldo;

        public String getId_orgao() {
            return id_orgao;
        }

        public void setId_orgao(String id_orgao) {
            this.id_orgao = id_orgao;
        }

        public String getData_decreto() {
            return data_decreto;
        }

        public void setData_decreto(String data_decreto) {
            this.data_decreto = data_decreto;
        }

        public String getData_lei() {
            return data_lei;
        }

        public void setData_lei(String data_lei) {
            this.data_lei = data_lei;
        }

        public String getId_decreto() {
            return id_decreto;
        }

        public void setId_decreto(String id_decreto) {
            this.id_decreto = id_decreto;
        }

        public String getId_lei() {
            return id_lei;
        }

        public void setId_lei(String id_lei) {
            this.id_lei = id_lei;
        }

        public String getId_tipocred() {
            return id_tipocred;
        }

        public void setId_tipocred(String id_tipocred) {
            this.id_tipocred = id_tipocred;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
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
    }
}
