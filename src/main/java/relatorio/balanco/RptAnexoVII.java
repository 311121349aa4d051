/*
 * Builds the Anexo VII balance report: committed expense values for one fiscal year and a set of
 * organs, grouped by function, subfunction and project and split into three project groups. A
 * constructor stores the connection, the organ IN-list fragment, the year and the screen-or-print
 * flag, and opens a progress dialog. exibirRelatorio then calls getRelatorio, which runs one
 * grouped query for the rows and several SUM queries per row through Total, totalFun and totalSub.
 * Each row becomes a Tabela bean that is fed to a Jasper template along with header data read from
 * CONTABIL_ORGAO. The dialog is disposed only at the end of exibirRelatorio, so each instance
 * should be used for one construct-then-exibirRelatorio pass.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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

public class RptAnexoVII {

    /**
     * Database access used by every query in this class, including the vector query in
     * getRelatorio and the ResultSet queries everywhere else.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Keeps the global current year when the four-argument constructor is used. Every query
     * filters FH.ID_EXERCICIO by this value, and the report receives it as the "exercicio"
     * parameter.
     */
    private int exercicio = Global.exercicio; // atual por padrão
    /**
     * Spliced verbatim inside IN (...) in the organ-names query and in all four aggregation
     * queries, so it must already be a comma-separated list of SQL literals.
     */
    private String where = "";
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Uses the current global year. The progress dialog is created and shown here, before any
     * query runs, and stays open until exibirRelatorio disposes it.
     */
    public RptAnexoVII(Dialog dlg, Acesso a, String condicao, Boolean visualizar) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.where = condicao;
        // dialog progresso
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through the dialog's own Graphics forces the label to appear at once, because
        // the calling thread then stays busy running queries and would otherwise delay the
        // repaint.
        progress.update(progress.getGraphics());
    }

    /*
     ***  Construtor do relatório  ***
     */
    public RptAnexoVII(Dialog dlg, Acesso a, String condicao, Boolean visualizar, int exercicio) {
        this.acesso = a;
        this.ver_tela = visualizar;
        // Same as the other constructor, but the explicit year replaces the global default before
        // any query is built.
        this.exercicio = exercicio;
        this.where = condicao;
        // dialog progresso
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /*
     ***  Exibir relatório  ***
     */
    public void exibirRelatorio() {

        // The rows are gathered first so the progress bar advances during the long aggregation
        // phase. The header queries that follow are short.
        InputStream gif_data = null;
        String cidade = "";
        String estado = "";
        // Never assigned after this point, so the report always receives an empty "setor"
        // parameter.
        String setor = "";
        String sql = "";
        String strorg = "";

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // dados do órgão
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is ignored. If no organ row matches Global.Orgao.id, the
            // getString call throws and the catch leaves cidade, estado and the organ text empty
            // and the crest bytes null.
            qry.next();
            // The organ id is formatted with the ##.##.## mask and then joined to the organ name
            // with " - ".
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // brasão
        ImageIcon brasao = new ImageIcon();
        // The crest image is built only from non-null bytes. Without them the "logo" parameter is
        // never put, and the template receives no logo.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // dados do usuário
        String usuario_data = Global.Usuario.nome + " - ";
        // The footer line is the user name followed by today's date, formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // nomes dos órgãos selecionados
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.where + ")";
        qry = acesso.getQuery(sql);
        String nome_orgao = "";
        try {
            while (qry.next()) {
                nome_orgao += Util.mascarar("##.##.##", qry.getString(1));
                nome_orgao += " - " + qry.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Parâmetros
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("nome_orgao", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The year is passed as a String, so the template parameter must be declared with a string
        // type.
        parametros.put("exercicio", String.valueOf(this.exercicio));

        JasperPrint impressao = null;

        // Preencher relatório
        try {
            // Relatório/Impressão
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoVII.jasper"), parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                // Relatório/Impressão
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Fecha o progresso
        progress.dispose();
    }

    /**
     * Returns one Tabela per distinct function, subfunction and project found among the year's
     * expense records for the selected organs, ordered by their ids. Each row then needs up to
     * seven more SUM queries, so run time grows with the number of rows.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        String sql = "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO, P.ID_PROJETO, P.NOME AS PROJETO "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND FH.ID_ORGAO = P.ID_ORGAO "
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio + " AND FH.ID_ORGAO IN (" + this.where + ") "
                + "GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME, P.ID_PROJETO, P.NOME "
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROJETO ";

        Vector matriz = acesso.getVector(sql);
        // The maximum is size-1 so that the last loop index fills the bar. An empty result sets
        // the maximum to -1 and skips the loop.
        progress.setMaxProgress(matriz.size() - 1);

        for (int i = 0; i < matriz.size(); i++) {
            // variaveis
            double tot1 = 0, tot2 = 0, tot3 = 0;
            double som1 = 0, som2 = 0, som3 = 0;
            double val1 = 0, val2 = 0, val3 = 0;

            progress.setProgress(i);
            Object[] itm = (Object[]) matriz.get(i);
            Tabela tab = new Tabela();
            tab.setId_funcao(Util.extrairStr(itm[0]));
            tab.setFuncao(Util.extrairStr(itm[1]));
            tab.setId_subfuncao(Util.extrairStr(itm[2]));
            tab.setSubfuncao(Util.extrairStr(itm[3]));
            tab.setId_projeto(Util.extrairStr(itm[4]));
            tab.setProjeto(Util.extrairStr(itm[5]));

            // classifica pelo primeiro dígito do projeto: 0/9, ímpares, pares
            switch (Integer.parseInt(Util.extrairStr(itm[4]).substring(0, 1))) {
                case 0:
                case 9:
                    val1 = Total(Util.extrairStr(itm[0]), Util.extrairStr(itm[2]), Util.extrairStr(itm[4]));
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                    val2 = Total(Util.extrairStr(itm[0]), Util.extrairStr(itm[2]), Util.extrairStr(itm[4]));
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                    val3 = Total(Util.extrairStr(itm[0]), Util.extrairStr(itm[2]), Util.extrairStr(itm[4]));
                    break;
                default:
                    System.out.println("projeto invalido");
                    break;
            }

            // Function-wide totals (tot) and subfunction totals (som) are computed for the same
            // three digit groups that the switch uses. The group is passed as raw SQL IN-list
            // text. They are queried again for every row, so rows that share a function or
            // subfunction repeat the same values.
            tot1 = totalFun(Util.extrairStr(itm[0]), "'0', '9'");
            som1 = totalSub(Util.extrairStr(itm[0]), Util.extrairStr(itm[2]), "'0', '9'");
            tot2 = totalFun(Util.extrairStr(itm[0]), "'1', '3', '5', '7'");
            som2 = totalSub(Util.extrairStr(itm[0]), Util.extrairStr(itm[2]), "'1', '3', '5', '7'");
            tot3 = totalFun(Util.extrairStr(itm[0]), "'2','4','6','8'");
            som3 = totalSub(Util.extrairStr(itm[0]), Util.extrairStr(itm[2]), "'2','4','6','8'");

            tab.setTotal1(Util.extrairDouble(tot1));
            tab.setTotal2(Util.extrairDouble(tot2));
            tab.setTotal3(Util.extrairDouble(tot3));
            // Each fourth column is the sum of the three groups. For example, tot1=100, tot2=50
            // and tot3=0 give total4=150.
            tab.setTotal4(Util.extrairDouble(tot1 + tot2 + tot3));
            tab.setSoma1(Util.extrairDouble(som1));
            tab.setSoma2(Util.extrairDouble(som2));
            tab.setSoma3(Util.extrairDouble(som3));
            tab.setSoma4(Util.extrairDouble(som1 + som2 + som3));
            tab.setValor1(Util.extrairDouble(val1));
            tab.setValor2(Util.extrairDouble(val2));
            tab.setValor3(Util.extrairDouble(val3));
            // Since two of the three values are zero, valor4 equals the single project value
            // chosen above.
            tab.setValor4(Util.extrairDouble(val1 + val2 + val3));

            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums EM.VALOR of the commitments with TIPO_DESPESA 'EMO' or 'EOA' for one function across
     * all its subfunctions. Only projects whose id starts with a character in the given list are
     * counted, within the year and the selected organs. With no matching rows, SUM yields NULL and
     * getDouble returns 0. A query error is printed and also returns 0.
     */
    private double totalFun(String funcao, String id) {
        double out = 0;

        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(funcao) + " "
                + "AND FH.ID_EXERCICIO = " + this.exercicio + " "
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN (" + id + ") "
                + " AND FH.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = acesso.getQuery(sql);

        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return out;
    }

    /**
     * Same sum as totalFun, narrowed to one subfunction of the function. Its result feeds the soma
     * columns, while totalFun feeds the total columns.
     */
    private double totalSub(String funcao, String subfuncao, String id) {
        double out = 0;

        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(funcao) + " "
                + "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + " "
                + "AND FH.ID_EXERCICIO = " + this.exercicio + " "
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN (" + id + ") "
                + "AND FH.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = acesso.getQuery(sql);

        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return out;
    }

    /**
     * Same joins and filters as totalSub, but narrowed to one exact project id. Because of that,
     * no first-digit group list is needed. The caller decides which valor column receives the
     * result.
     */
    private double Total(String funcao, String subfuncao, String id_projeto) {
        double out = 0;

        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(funcao) + " "
                + "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + " "
                + "AND FH.ID_EXERCICIO = " + this.exercicio + " "
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND PR.ID_PROJETO = " + Util.quotarStr(id_projeto) + " AND FH.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = acesso.getQuery(sql);

        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return out;
    }

    /**
     * A JavaBean row read by JRBeanCollectionDataSource through its getters, so property names
     * must match the field names in the bal_anexoVII template. It is an inner class, and its
     * instances are created inside getRelatorio with this report as the enclosing instance.
     */
    public class Tabela {

        private String funcao;
        private String subfuncao;
        private String id_funcao;
        private String id_subfuncao;
        private String id_projeto;
        private String projeto;
        /**
         * The per-project value in groups 1 to 3 (first digit 0 or 9, odd, even). valor4 holds
         * their sum.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        /**
         * The subfunction totals per group, with the sum of the three groups in soma4.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        /**
         * The function totals per group, with the sum of the three groups in total4.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;

        /**
         * @return the funcao
         */
        public String getFuncao() {
            return funcao;
        }

        /**
         * @param funcao the funcao to set
         */
        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        /**
         * @return the subfuncao
         */
        public String getSubfuncao() {
            return subfuncao;
        }

        /**
         * @param subfuncao the subfuncao to set
         */
        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        /**
         * @return the id_funcao
         */
        public String getId_funcao() {
            return id_funcao;
        }

        /**
         * @param id_funcao the id_funcao to set
         */
        public void setId_funcao(String id_funcao) {
            this.id_funcao = id_funcao;
        }

        /**
         * @return the id_subfuncao
         */
        public String getId_subfuncao() {
            return id_subfuncao;
        }

        /**
         * @param id_subfuncao the id_subfuncao to set
         */
        public void setId_subfuncao(String id_subfuncao) {
            this.id_subfuncao = id_subfuncao;
        }

        /**
         * @return the valor1
         */
        public double getValor1() {
            return valor1;
        }

        /**
         * @param valor1 the valor1 to set
         */
        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        /**
         * @return the valor2
         */
        public double getValor2() {
            return valor2;
        }

        /**
         * @param valor2 the valor2 to set
         */
        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        /**
         * @return the valor3
         */
        public double getValor3() {
            return valor3;
        }

        /**
         * @param valor3 the valor3 to set
         */
        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        /**
         * @return the valor4
         */
        public double getValor4() {
            return valor4;
        }

        /**
         * @param valor4 the valor4 to set
         */
        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        /**
         * @return the id_projeto
         */
        public String getId_projeto() {
            return id_projeto;
        }

        /**
         * @param id_projeto the id_projeto to set
         */
        public void setId_projeto(String id_projeto) {
            this.id_projeto = id_projeto;
        }

        /**
         * @return the projeto
         */
        public String getProjeto() {
            return projeto;
        }

        /**
         * @param projeto the projeto to set
         */
        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        /**
         * @return the soma1
         */
        public double getSoma1() {
            return soma1;
        }

        /**
         * @param soma1 the soma1 to set
         */
        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        /**
         * @return the soma2
         */
        public double getSoma2() {
            return soma2;
        }

        /**
         * @param soma2 the soma2 to set
         */
        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        /**
         * @return the soma3
         */
        public double getSoma3() {
            return soma3;
        }

        /**
         * @param soma3 the soma3 to set
         */
        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        /**
         * @return the total1
         */
        public double getTotal1() {
            return total1;
        }

        /**
         * @param total1 the total1 to set
         */
        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        /**
         * @return the total2
         */
        public double getTotal2() {
            return total2;
        }

        /**
         * @param total2 the total2 to set
         */
        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        /**
         * @return the total3
         */
        public double getTotal3() {
            return total3;
        }

        /**
         * @param total3 the total3 to set
         */
        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        /**
         * @return the soma4
         */
        public double getSoma4() {
            return soma4;
        }

        /**
         * @param soma4 the soma4 to set
         */
        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        /**
         * @return the total4
         */
        public double getTotal4() {
            return total4;
        }

        /**
         * @param total4 the total4 to set
         */
        public void setTotal4(double total4) {
            this.total4 = total4;
        }
    }
}
