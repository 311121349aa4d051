/*
 * Builds a monthly expense report per executing unit for the current exercise and organ, then
 * shows it in a viewer or sends it straight to the printer. The constructor stores the filters and
 * opens a progress dialog. exibirRelatorio first calls getRelatorio for the report rows, then
 * reads the organ's header data, builds the Jasper parameters and fills the compiled report.
 * getRelatorio runs one grouped query for unit and sub-element pairs, then calls getEmpenhado once
 * per month for each pair. isPago switches every monthly sum from commitment values to payment
 * values, and exibirRelatorio disposes the shared progress dialog when it ends.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptDespesaMensalUnid {

    private Acesso acesso;
    private DlgProgresso progress;
    private String titulo = "";
    /**
     * Only used for the subtitle label; the twelve monthly columns are always filled whatever this
     * holds.
     */
    private int mes;
    /**
     * Together with ficha2 this bounds a BETWEEN filter on E.ID_FICHA, applied only when both are
     * non-null; if either one is null, no ficha filter is applied at all.
     */
    private String ficha1;
    private String ficha2;
    private String elemento;
    private String subElemento;
    /**
     * Compared against the parent unit (UA) in getRelatorio, so every executing unit under it is
     * listed; null or "0" disables that filter, although any non-null value still adds unidadeNome
     * to the subtitle.
     */
    private String unidade;
    private String subTitulo = "";
    private String unidadeNome;
    /**
     * True opens a JasperViewer window; false prints without showing the report.
     */
    private Boolean ver_tela = true;
    private boolean isPago;

    public RptDespesaMensalUnid(Acesso a, Boolean visualizar, int mes, String ficha1, String ficha2, String elemento, String subElemento, String unidade, String unidadeNome, boolean isPago) {
        acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;
        this.elemento = elemento;
        this.subElemento = subElemento;
        this.unidade = unidade;
        this.unidadeNome = unidadeNome;
        this.isPago = isPago;
        // The dialog opens as soon as the object is built, so it is already visible while
        // getRelatorio runs its queries.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label appears before the calling thread starts the
        // long database work.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        Map parametros = new HashMap();
        // Rows are loaded before the header query, so the progress bar tracks the slow per-month
        // lookups.
        List lista = getRelatorio(parametros);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // The header comes from the current organ's row; Util.quotarStr wraps the id for the SQL
        // literal.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // Only the first row is read; if the query fails, orgao, cidade, estado and the image
            // bytes stay null and the report is still filled with them.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without image bytes the icon stays empty and the "logo" parameter is never set.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // The footer is the user name, " - ", then the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        if (!isPago) {
            titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA EMPENHADA";
        } else {
            titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA PAGA";
        }

        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("unidade", unidadeNome);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);

        //Subtitulo
        String mesAux = "Todos";
        switch (mes) {
            case 1:
                mesAux = "Janeiro";
                break;
            case 2:
                mesAux = "Fevereiro";
                break;
            case 3:
                mesAux = "Março";
                break;
            case 4:
                mesAux = "Abril";
                break;
            case 5:
                mesAux = "Maio";
                break;
            case 6:
                mesAux = "Junho";
                break;
            case 7:
                mesAux = "Julho";
                break;
            case 8:
                mesAux = "Agosto";
                break;
            case 9:
                mesAux = "Setembro";
                break;
            case 10:
                mesAux = "Outubro";
                break;
            case 11:
                mesAux = "Novembro";
                break;
            case 12:
                mesAux = "Dezembro";
                break;
        }

        // Each piece ends with " - " and the last one is cut below; for mes 3 and elemento "3190"
        // the text "Mes de Corte: Março - Elemento: 3190 - " becomes "Mes de Corte: Março -
        // Elemento: 3190".
        subTitulo += "Mes de Corte: " + mesAux + " - ";
        if (unidade != null) {
            subTitulo += "Unidade: " + unidadeNome + " - ";
        }
        if (elemento != null) {
            subTitulo += "Elemento: " + elemento + " - ";
        }
        if (subElemento != null) {
            subTitulo += "Sub-elemento: " + subElemento + " - ";
        }
        if (ficha1 != null && ficha2 != null) {
            subTitulo += "Fichas: " + ficha1 + " à " + ficha2 + " - ";
        }
        // The month piece is always appended, so the length is never zero here and the substring
        // drops exactly the trailing three-character separator.
        if (subTitulo.length() > 0) {
            subTitulo = subTitulo.substring(0, subTitulo.length() - 3);
        }
        parametros.put("subTitulo", subTitulo);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        net.sf.jasperreports.engine.JasperPrint impressao = null;
        try {
            // The compiled layout is read from the classpath; its field names must match the
            // Tabela bean properties.
            InputStream input = getClass().getResourceAsStream("/rpt/despesamensalunidade.jasper");
            impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // Passing false means closing the viewer window does not exit the application.
                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The progress dialog is hidden first so it does not cover the printing; false
                // skips the print dialog.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after either branch of the try, including after a fill or print failure that
        // showed the error message.
        progress.dispose();
    }

    /**
     * Returns one Tabela per executing unit and expense pair, ordered by unit then expense id so
     * the report groups them. The elemento and subElemento filters match as suffixes through LIKE
     * '%value', with apostrophes doubled. The ficha and parent-unit filters follow the same null
     * rules as the fields. The method also sets the progress maximum and advances it.
     */
    public List getRelatorio(Map param) {
        List lista = new ArrayList();
        String sql = "SELECT UE.ID_UNIDADE, UE.NOME AS EXECUTORA, D.ID_DESPESA, D.NOME, SUM(E.VALOR) AS EMPENHADO, E.ID_ORGAO, E.ID_SUBELEMENTO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + " INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA=D.ID_PARENTE\n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')  "
                + ((unidade != null && !unidade.equals("0")) ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidade) : "")
                + ((((ficha1 != null) && (ficha2 != null))) ? "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(ficha1) + " AND " + Util.quotarStr(ficha2) : "")
                + ((elemento != null) ? "\nAND EL.ID_DESPESA LIKE '%" + elemento.replace("'", "''") + "'" : "")
                + ((subElemento != null) ? "\nAND D.ID_DESPESA LIKE '%" + subElemento.replace("'", "''") + "'" : "")
                + "\nGROUP BY UE.ID_UNIDADE, UE.NOME, D.ID_DESPESA, D.NOME, E.ID_ORGAO, E.ID_SUBELEMENTO\n"
                + "ORDER BY UE.ID_UNIDADE, D.ID_DESPESA";

        // Prints the full statement to standard output on every run.
        System.out.println(sql);
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // The maximum is the row count; setProgress gets i before the increment, so the bar ends
        // at rowCount minus one.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            // Masks are applied to the raw ids, then the name is appended after a space.
            tab.setExecutora(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("EXECUTORA"));
            tab.setNome(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME"));

            // Twelve extra queries are issued per row, so N rows cost 12N + 1 round trips. Each
            // one is keyed by the row's sub-element and its executing unit, which matches the
            // grouping of the outer query.
            tab.setVl_jan(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 1, qry.getString("ID_UNIDADE")));
            tab.setVl_fev(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 2, qry.getString("ID_UNIDADE")));
            tab.setVl_mar(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 3, qry.getString("ID_UNIDADE")));
            tab.setVl_abr(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 4, qry.getString("ID_UNIDADE")));
            tab.setVl_mai(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 5, qry.getString("ID_UNIDADE")));
            tab.setVl_jun(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 6, qry.getString("ID_UNIDADE")));
            tab.setVl_jul(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 7, qry.getString("ID_UNIDADE")));
            tab.setVl_ago(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 8, qry.getString("ID_UNIDADE")));
            tab.setVl_set(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 9, qry.getString("ID_UNIDADE")));
            tab.setVl_out(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 10, qry.getString("ID_UNIDADE")));
            tab.setVl_nov(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 11, qry.getString("ID_UNIDADE")));
            tab.setVl_dez(getEmpenhado(qry.getString("ID_SUBELEMENTO"), 12, qry.getString("ID_UNIDADE")));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums one month for one sub-element and executing unit within the current exercise and organ.
     * It reapplies the ficha range but not the elemento or subElemento filters, because the
     * sub-element id already fixes the expense. id_despesa is inserted into the SQL without
     * quotes.
     */
    public double getEmpenhado(String id_despesa, int mes, String id_unidade) {
        String join = "";
        String valor = "E.VALOR";
        String data = "E.DATA";
        // When isPago is set, each payment row contributes its own value, counted in the month
        // of the payment.
        if (isPago) {
            join = "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
            valor = "P.VALOR";
            data = "P.DATA";
        }
        String sql
                = "SELECT SUM(" + valor + ")\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + " INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO=FH.ID_EXERCICIO\n"
                + " INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" + join + "\n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n"
                + "AND E.ID_SUBELEMENTO = " + id_despesa
                + ((((ficha1 != null) && (ficha2 != null))) ? "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(ficha1) + " AND " + Util.quotarStr(ficha2) : "")
                + "\nAND EXTRACT(MONTH FROM " + data + ") = " + mes;
        // An aggregate with no GROUP BY yields exactly one row even when nothing matches, so
        // get(0) is present; in that case its value is NULL and is handed to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which resolves report fields by property name;
     * renaming a getter breaks the matching field in the compiled layout. It is an inner class, so
     * instances are created through an enclosing report object.
     */
    public class Tabela {

        /**
         * Masked expense id followed by its name.
         */
        private String nome;
        /**
         * Masked executing-unit id followed by the unit name.
         */
        private String executora;
        /**
         * The vl_ fields hold the monthly sums from getEmpenhado, January through December, either
         * committed or paid depending on isPago.
         */
        private double vl_jan;
        private double vl_fev;
        private double vl_mar;
        private double vl_abr;
        private double vl_mai;
        private double vl_jun;
        private double vl_jul;
        private double vl_ago;
        private double vl_set;
        private double vl_out;
        private double vl_nov;
        private double vl_dez;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVl_jan() {
            return vl_jan;
        }

        public void setVl_jan(double vl_jan) {
            this.vl_jan = vl_jan;
        }

        public double getVl_fev() {
            return vl_fev;
        }

        public void setVl_fev(double vl_fev) {
            this.vl_fev = vl_fev;
        }

        public double getVl_mar() {
            return vl_mar;
        }

        public void setVl_mar(double vl_mar) {
            this.vl_mar = vl_mar;
        }

        public double getVl_abr() {
            return vl_abr;
        }

        public void setVl_abr(double vl_abr) {
            this.vl_abr = vl_abr;
        }

        public double getVl_mai() {
            return vl_mai;
        }

        public void setVl_mai(double vl_mai) {
            this.vl_mai = vl_mai;
        }

        public double getVl_jun() {
            return vl_jun;
        }

        public void setVl_jun(double vl_jun) {
            this.vl_jun = vl_jun;
        }

        public double getVl_jul() {
            return vl_jul;
        }

        public void setVl_jul(double vl_jul) {
            this.vl_jul = vl_jul;
        }

        public double getVl_ago() {
            return vl_ago;
        }

        public void setVl_ago(double vl_ago) {
            this.vl_ago = vl_ago;
        }

        public double getVl_set() {
            return vl_set;
        }

        public void setVl_set(double vl_set) {
            this.vl_set = vl_set;
        }

        public double getVl_out() {
            return vl_out;
        }

        public void setVl_out(double vl_out) {
            this.vl_out = vl_out;
        }

        public double getVl_nov() {
            return vl_nov;
        }

        public void setVl_nov(double vl_nov) {
            this.vl_nov = vl_nov;
        }

        public double getVl_dez() {
            return vl_dez;
        }

        public void setVl_dez(double vl_dez) {
            this.vl_dez = vl_dez;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }
    }
}
