/*
 * Builds a quarterly expense report and fills a Jasper template with it. Each expense record
 * (ficha) of the chosen fiscal year and organs gets its budgeted amount, accumulated credits, and
 * per-month sums of commitments (empenho), liquidations and payments. The constructor stores the
 * filters and opens a progress dialog. exibirRelatorio first works out the quarter's second and
 * third months from the first, then calls getRelatorio to build Tabela beans. Each bean's sums
 * come from the get* query methods, which read those month fields. exibirRelatorio then adds organ
 * header data and signatures as parameters before showing or printing the result.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run: the progress dialog opened in the constructor is disposed
 * at the end of exibirRelatorio.
 */
public class RptDespesaTrimestral {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * First month of the quarter; mes2 and mes3 are filled in by exibirRelatorio only when this is
     * 1, 4, 7 or 10, otherwise they stay 0.
     */
    private int mes1;
    private int mes2;
    private int mes3;
    /**
     * Concatenated unquoted into every query, so it must hold a plain numeric year.
     */
    private String exercicio;
    private String titulo;
    /**
     * Placed inside "FH.ID_ORGAO IN (...)", so it must already be a comma-separated list of quoted
     * organ ids.
     */
    private String where;
    /**
     * Appended right after the IN list's closing parenthesis, so it is either empty or begins with
     * its own " AND".
     */
    private String where_unidade;
    private String trimestre;
    /**
     * True opens the report in a viewer window; false sends it straight to the default printer
     * with no print dialog.
     */
    private Boolean ver_tela = true;

    /**
     * mes is the first month of the quarter; the other two are derived later, not here.
     */
    public RptDespesaTrimestral(Dialog dlg, Acesso a, Boolean visualizar, int mes,
            String exercicio, String titulo, String where, String trimestre,
            String where_unidade)
    {
        acesso = a;
        ver_tela = visualizar;
        mes1 = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.trimestre = trimestre;
        this.where = where;
        this.where_unidade = where_unidade;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once so the message shows before the long, blocking queries begin.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Maps the quarter's first month to the next two, e.g. mes1 = 4 gives mes2 = 5 and mes3 =
        // 6.
        if (mes1 == 1) {
            mes2 = 2;
            mes3 = 3;
        } else if (mes1 == 4) {
            mes2 = 5;
            mes3 = 6;
        } else if (mes1 == 7) {
            mes2 = 8;
            mes3 = 9;
        } else if (mes1 == 10) {
            mes2 = 11;
            mes3 = 12;
        }

        // Must run after the month derivation above, because every monthly query in getRelatorio
        // reads mes2 and mes3.
        java.util.List lista = getRelatorio();

        //objeto na memória
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //carregando dados do Orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
        // Reads the organ row by column position: 1 name, 2 coat-of-arms image bytes, 3 city, 4
        // state.
        qry.next();
        nome_orgao = qry.getString(1);
        cidade = qry.getString(3);
        estado = qry.getString(4);
        brasao_bytes = qry.getBytes(2);

        ImageIcon brasao = new ImageIcon();
        // Without stored bytes the icon stays empty and the "logo" parameter below is not set.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, " - ", then the current date in the format
        // Util.parseSqlToBrDate produces.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        //carregando parâmetros do relatório
        Map parametros = new HashMap();
        // Subtitle reads "REFERÊNCIA: <titulo>/<exercicio>" using the constructor values, while
        // the "exercicio" parameter below comes from Global.exercicio instead.
        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Month names label the template's three month columns; for any other mes1 these keys are
        // absent from the map.
        if (mes1 == 1) {
            parametros.put("1tri","Janeiro");
            parametros.put("2tri","Fevereiro");
            parametros.put("3tri","Março");
        } else if (mes1 == 4) {
            parametros.put("1tri","Abril");
            parametros.put("2tri","Maio");
            parametros.put("3tri","Junho");
        } else if (mes1 == 7) {
            parametros.put("1tri","Julho");
            parametros.put("2tri","Agosto");
            parametros.put("3tri","Setembro");
        } else if (mes1 == 10) {
            parametros.put("1tri","Outubro");
            parametros.put("2tri","Novembro");
            parametros.put("3tri","Dezembro");
        }


        // Signatures are looked up for the globally selected exercise and organ, not for the
        // constructor's exercicio or where list.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
            + "ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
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
            // Loads the compiled template from the classpath and fills it with the parameters and
            // the bean list.
            InputStream input = getClass().getResourceAsStream("/rpt/balancetetrimestre.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing so the progress dialog does not stay over the print job.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success or a handled failure; an exception thrown by the queries before
        // the try skips it and leaves the dialog open.
        progress.dispose();
    }

    /**
     * Builds one Tabela per expense record, ordered by unit then record number. Result columns by
     * index: 0 record, 1 unit id, 2 unit name, 3 expense code, 4 expense name, 5 budgeted value, 6
     * functional code (function, subfunction, program, '.', project), 7 organ id. Each row then
     * issues eleven more queries: two credit sums plus three months each of commitments,
     * liquidations and payments.
     */
    public java.util.List getRelatorio()
    {
        java.util.List lista = new ArrayList();

        // SF is the program's own function and F is its parent through ID_PARENTE; the left joins
        // keep records even when a lookup table has no match.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n"
            + "FROM CONTABIL_FICHA_DESPESA FH\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
            + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
            + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + where_unidade + "\n"
            + "ORDER BY FH.ID_UNIDADE, FH.ID_FICHA";

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        // Maximum is size - 1 so the last loop index i reaches it exactly.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);

            Object[] itm = (Object[]) qry.get(i);

            Tabela tab = new Tabela();

            tab.setFicha(Util.extrairInteiro(itm[0]));
            tab.setFuncional(Util.extrairStr(itm[6]));
            // Unit and expense codes are formatted with their masks and joined to their names with
            // a space.
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[1])) + " " + Util.extrairStr(itm[2]));
            tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            tab.setOrcada(Util.extrairDouble(itm[5]));
            // The row's own organ id (column 7) is passed on, so sums stay per organ when the
            // where list names several organs.
            double vl_movimento = getMovimento(Util.extrairStr(itm[0]), Util.extrairStr(itm[7]));
            double vl_especial = getEspecial(Util.extrairStr(itm[0]), Util.extrairStr(itm[7]));
            tab.setMovimento(vl_movimento);
            tab.setEspecial(vl_especial);
            double vl_valor0 = getEmpenhado(Util.extrairStr(itm[0]), mes1, Util.extrairStr(itm[7]));
            double vl_valor1 = getEmpenhado(Util.extrairStr(itm[0]), mes2, Util.extrairStr(itm[7]));
            double vl_valor2 = getEmpenhado(Util.extrairStr(itm[0]), mes3, Util.extrairStr(itm[7]));

            tab.setValor0(vl_valor0);
            tab.setValor1(vl_valor1);
            tab.setValor2(vl_valor2);
            // Quarter commitment total, e.g. 100 + 0 + 50 = 150.
            double saldo = vl_valor0 + vl_valor1 + vl_valor2;
            tab.setSaldo(saldo);

            double vl_valor3 = getLiquidada(Util.extrairStr(itm[0]), mes1, Util.extrairStr(itm[7]));
            double vl_valor4 = getLiquidada(Util.extrairStr(itm[0]), mes2, Util.extrairStr(itm[7]));
            double vl_valor5 = getLiquidada(Util.extrairStr(itm[0]), mes3, Util.extrairStr(itm[7]));

            tab.setValor3(vl_valor3);
            tab.setValor4(vl_valor4);
            tab.setValor5(vl_valor5);
            // Quarter liquidation total from the three monthly sums above.
            double saldo1 = vl_valor3 + vl_valor4 + vl_valor5;
            tab.setSaldo1(saldo1);

            double vl_valor6 = getPagamento(Util.extrairStr(itm[0]), mes1, Util.extrairStr(itm[7]));
            double vl_valor7 = getPagamento(Util.extrairStr(itm[0]), mes2, Util.extrairStr(itm[7]));
            double vl_valor8 = getPagamento(Util.extrairStr(itm[0]), mes3, Util.extrairStr(itm[7]));

            tab.setValor6(vl_valor6);
            tab.setValor7(vl_valor7);
            tab.setValor8(vl_valor8);
            // The divida column receives the quarter's payment total.
            tab.setDivida(vl_valor6 + vl_valor7 + vl_valor8);

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Sums credits of this record whose record type is 'O' or 'S', cumulatively from month 1
     * through mes3, e.g. mes3 = 6 covers months 1 to 6 of every credit row in the exercise. SUM
     * without GROUP BY yields exactly one row, so reading row 0 is sound even when nothing
     * matches.
     */
    public double getMovimento(String idFicha, String idOrgao)
    {
        String condicao = "";

        condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes3;

        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C "
            + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
            + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio
            + " AND C.ID_FICHA = " + idFicha + condicao;

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Same cumulative credit sum as getMovimento, but for records typed 'E' or 'X'.
     */
    public double getEspecial(String idFicha, String idOrgao)
    {
        String condicao = "";
        
        condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes3;

        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C "
            + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
            + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio
            + " AND C.ID_FICHA = " + idFicha + condicao;

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums commitments of types 'EMO' and 'EOA' for one record in exactly one month of the
     * exercise; the month is not bounded by the quarter, so any mes value is queried as given.
     */
    public double getEmpenhado(String idFicha, int mes, String idOrgao)
    {
        String condicao = "";
        
        condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = "
            + Util.quotarStr(idOrgao)
            + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + idFicha + condicao;

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidations in one month whose liquidation date falls in the year exercicio, joined to
     * their commitment for organ, record and type. It also accepts 'SEO' and 'SOA'. Because the
     * commitment's own exercise is not filtered, liquidations of commitments from other exercises
     * dated in this year are included.
     */
    public double getLiquidada(String idFicha, int mes, String idOrgao)
    {
        String condicao = "";
        
        condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
            + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao)
            + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha + condicao;

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments in one month for commitments of types 'EMO', 'EOA', 'SEO', 'SOA'. Both the
     * commitment's exercise and the payment date's year must equal exercicio, unlike getLiquidada.
     */
    public double getPagamento(String idFicha, int mes, String idOrgao)
    {
        String condicao = "";
        
        condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
            + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha + condicao;

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the template's field names. It is a non-static inner class, so instances need an enclosing
     * RptDespesaTrimestral.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        private double orcada;
        /**
         * Credits accumulated through the quarter's last month for record types 'O' and 'S'.
         */
        private double movimento;
        /**
         * Same accumulation for record types 'E' and 'X'.
         */
        private double especial;
        /**
         * valor0, valor1 and valor2 hold commitments of the quarter's first, second and third
         * months.
         */
        private double valor0;
        private double valor1;
        private double valor2;
        /**
         * Sum of valor0 to valor2, set by getRelatorio rather than computed here.
         */
        private double saldo;
        /**
         * valor3, valor4 and valor5 hold monthly liquidations, and saldo1 their sum.
         */
        private double valor3;
        private double valor4;
        private double saldo1;
        private double valor5;
        /**
         * valor6, valor7 and valor8 hold monthly payments.
         */
        private double valor6;
        private double valor7;
        private double valor8;
        /**
         * Sum of valor6 to valor8, set by getRelatorio.
         */
        private double divida;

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

        public double getValor0() {
            return valor0;
        }

        public void setValor0(double valor0) {
            this.valor0 = valor0;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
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

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public double getValor8() {
            return valor8;
        }

        public void setValor8(double valor8) {
            this.valor8 = valor8;
        }
    }  //fim classe interna
}
