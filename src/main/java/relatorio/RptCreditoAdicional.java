/*
 * Produces a report of additional credits for a date range and a set of organs, with one row per
 * law, decree, credit kind and organ and four amounts per row. The report is shown in a viewer or
 * printed. The constructor opens a progress dialog over the given parent. exibirRelatorio then
 * calls getRelatorio, which runs one grouping query and, for each group, calls getHistorico,
 * getDataLei when the law date is missing, and getCredito four times to sum amounts by credit
 * type. Header data comes from the organ table and signature names from CONTABIL_ASSINATURAS
 * before creditoadcional.jasper is filled. data1 and data2 feed the subtitle and the date filter
 * of both the grouping query and every getCredito sum.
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

public class RptCreditoAdicional {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String data1;
    private String data2;
    private Boolean ver_tela = true;

    /**
     * condicao is concatenated inside the IN list of organ ids in getRelatorio, so it must be a
     * list of SQL values separated by commas.
     */
    public RptCreditoAdicional(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        cmd = condicao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // Rows are built first, so the progress dialog advances during the many queries run for
        // each row.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO"
                + " FROM CONTABIL_ORGAO"
                + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        // If the organ row is missing or reading it fails, the error is printed and the header
        // fields stay null; the report is still filled.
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
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        // The two dates appear exactly as passed to the constructor.
        parametros.put("subtitulo", "REFERÊNCIA:  "+data1+" até "+data2);
        parametros.put("municipio", cidade);
        // The logo is set only when image bytes exist; otherwise the parameter is left out of the
        // map.
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Only the first row returned for the current exercise and organ is read, giving three
        // name and role pairs.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS"
                + " WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // A failure in loading, filling, viewing or printing shows an error dialog and prints the
        // exception. The progress dialog is disposed afterwards either way.
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/creditoadcional.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first. false prints straight to the default
                // printer without a print dialog.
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
     * Row cells are read by position: 0 ID_LEI, 1 law date, 2 ID_DECRETO, 3 earliest decree date,
     * 4 CREDITO_ADICIONAL, 5 ID_ORGAO, 6 organ name. This order must stay in step with the SELECT
     * list. Each group yields one Tabela in the query's order: organ, kind, law, decree.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // The decree and law joins are left joins, so a credit with no matching decree or law
        // still forms a group with null dates. The organ join is inner, so only credits whose
        // organ exists appear. min(D.DATA) takes the earliest date among the matching decree rows.
        String sql = "SELECT C.ID_LEI, L.DATA, C.ID_DECRETO, min(D.DATA), c.CREDITO_ADICIONAL, c.ID_ORGAO, o.NOME\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "left join CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL  AND C.ID_LEI = D.ID_LEI\n"
                + "left join CONTABIL_LEI L ON L.ID_LEI = C.ID_LEI\n"
                + "inner JOIN CONTABIL_ORGAO o ON c.ID_ORGAO = o.ID_ORGAO\n"
                + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND C.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + "and" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "AND C.ID_ORGAO in (" + cmd + ")\n"
                + "GROUP BY C.ID_LEI, L.DATA, C.ID_DECRETO, C.CREDITO_ADICIONAL, C.ID_ORGAO, o.NOME\n"
                + "ORDER BY c.ID_ORGAO, c.CREDITO_ADICIONAL, C.ID_LEI, C.ID_DECRETO";

        Vector qry = acesso.getVector(sql);
        // The maximum is size minus one, so the last index i reaches it.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            tab.setId_orgao(Util.extrairStr(itm[5]) + " " + Util.extrairStr(itm[6]));
            tab.setId_lei(Util.extrairStr(itm[0]));
            // When the joined law date is null, getDataLei supplies the latest date stored for
            // that law id.
            if (itm[1] == null) {

                tab.setData_lei(getDataLei(Util.extrairStr(itm[0])));
            } else {
                tab.setData_lei(Util.parseSqlToBrDate(Util.extrairStr(itm[1])));
            }
            tab.setId_decreto(Util.extrairStr(itm[2]));
            tab.setData_decreto(Util.parseSqlToBrDate(Util.extrairStr(itm[3])));
            tab.setObservacao(getHistorico(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), Util.extrairStr(itm[4]), Util.extrairStr(itm[5])));

            double vl_anulado = 0;
            double vl_excesso = 0;
            double vl_superavit = 0;
            double vl_credito = 0;
            // Kinds 0 and 1 share the supplementary label and are summed with kind "1"; kinds 2
            // and 3 pass their own kind. Any other value leaves the label null and all four
            // amounts at zero. Within each kind, types 1 to 4 fill the four columns. Type 1 counts
            // only negative entries, and types 2 to 4 count only positive ones.
            if (Util.extrairStr(itm[4]).equals("0") || Util.extrairStr(itm[4]).equals("1")) {
                tab.setId_tipocred("Créditos Suplementares");
                vl_anulado = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "1", true, Util.extrairStr(itm[5]));
                // The sign is flipped for display: type 1 entries of -500 and -200 sum to -700,
                // which is shown as 700.
                if (vl_anulado < 0) {
                    vl_anulado = vl_anulado * -1;
                }
                vl_excesso = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "2", false, Util.extrairStr(itm[5]));
                vl_superavit = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "3", false, Util.extrairStr(itm[5]));
                vl_credito = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "1", "4", false, Util.extrairStr(itm[5]));
            } else if (Util.extrairStr(itm[4]).equals("2")) {
                tab.setId_tipocred("Créditos Especiais");
                vl_anulado = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "1", true, Util.extrairStr(itm[5]));
                if (vl_anulado < 0) {
                    vl_anulado = vl_anulado * -1;
                }
                double valor = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "2", false, Util.extrairStr(itm[5]));
                vl_excesso = valor;
                vl_superavit = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "3", false, Util.extrairStr(itm[5]));
                vl_credito = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "2", "4", false, Util.extrairStr(itm[5]));
            } else if (Util.extrairStr(itm[4]).equals("3")) {
                tab.setId_tipocred("Créditos Extraordinários");
                vl_anulado = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "1", true, Util.extrairStr(itm[5]));
                if (vl_anulado < 0) {
                    vl_anulado = vl_anulado * -1;
                }
                vl_excesso = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "2", false, Util.extrairStr(itm[5]));
                vl_superavit = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "3", false, Util.extrairStr(itm[5]));
                vl_credito = getCredito(Util.extrairStr(itm[2]), Util.extrairStr(itm[0]), "3", "4", false, Util.extrairStr(itm[5]));
            }
            // valor1 to valor4 take the anulado, excesso, superavit and credito sums in that
            // order.
            tab.setValor1(vl_anulado);
            tab.setValor2(vl_excesso);
            tab.setValor3(vl_superavit);
            tab.setValor4(vl_credito);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Returns the sum of VALOR for one decree, law, organ and credit type within the date range
     * and exercise. The sum is limited by CREDITO_ADICIONAL and by the sign chosen through
     * anulacao. Both joins are inner, so credits without matching decree and law rows are left
     * out. credito_adicional values "1" to "4" add a kind filter; any other string adds none.
     */
    public double getCredito(String id_decreto, String id_lei, String credito_adicional, String id_tipocred, boolean anulacao, String idOrgao) {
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
        // true keeps only negative entries and false only positive ones, so zero entries fall in
        // neither sum.
        if (anulacao) {
            condicao += "\nAND C.VALOR < 0";
        } else {
            condicao += "\nAND C.VALOR > 0";
        }

        String sql1 = "select sum(c.VALOR)\n"
                + "from CONTABIL_CREDITO c\n"
                + "INNER JOIN CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL  AND C.ID_LEI = D.ID_LEI\n"
                + "INNER JOIN CONTABIL_LEI L ON L.ID_LEI = C.ID_LEI\n"
                + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND c.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + "and" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "AND c.ID_ORGAO = " + Util.quotarStr(idOrgao) + condicao + "\n"
                + "AND c.ID_DECRETO = " + Util.quotarStr(id_decreto) + "\n"
                + "AND c.ID_TIPOCRED = " + id_tipocred + "\n"
                + "AND c.ID_LEI = " + Util.quotarStr(id_lei);

        // An aggregate without GROUP BY returns one row, so row 0 is read directly. When nothing
        // matches, the sum is null and goes to Util.extrairDouble as it is.
        Vector qry = acesso.getMatrizPura(sql1);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the observation of the first decree row matching exercise, organ, decree and law, or
     * an empty string when none match.
     */
    public String getHistorico(String id_decreto, String id_lei, String credito_adicional, String idOrgao) {
        String sql1 = "SELECT D.OBSERVACAO\n"
                + "FROM CONTABIL_DECRETO D\n"
                + "WHERE D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND D.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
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
     * Returns the latest date stored for the given law id across all rows, formatted with
     * Util.parseSqlToBrDate. The lookup is not filtered by exercise or organ.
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
     * Holds one report row, read by the bean data source through its getters, so the property
     * names must match the fields of creditoadcional.jasper. id_orgao holds the organ id and name
     * joined by a space, and id_tipocred holds the kind label text rather than an id.
     */
    public class Tabela {

        private String id_tipocred;
        private String id_lei;
        private String data_lei;
        private String id_decreto;
        private String data_decreto;
        private String observacao;
        private String id_orgao;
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
