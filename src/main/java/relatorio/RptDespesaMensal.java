/*
 * Builds a monthly expense report for the current fiscal year and organ, showing either committed
 * or paid amounts for each expense sub-element, month by month. The constructor stores the filters
 * and opens a progress dialog. exibirRelatorio calls getRelatorio, which lists the matching
 * sub-elements and calls getDespesa once per month up to the cutoff month, putting the values into
 * Tabela beans. It then reads the organ header data, builds the title and subtitle, and fills the
 * compiled template /rpt/despesamensal.jasper, which is shown on screen or sent to the printer.
 * The progress dialog is shared: getRelatorio advances it, and exibirRelatorio disposes of it at
 * the end, so exibirRelatorio is the call to make after construction.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaMensal {

    private Acesso acesso;
    private DlgProgresso progress;
    private String titulo = "";
    /**
     * Cutoff month. Rows get values for months 1 through mes and keep 0.0 after that. For example,
     * mes = 3 fills January to March only; mes <= 0 fills no month and mes > 12 fills all twelve.
     */
    private int mes;
    private Boolean ver_tela = true;
    /**
     * The ficha range filter applies only when ficha1 and ficha2 are both non-null. Both are
     * parsed as long numbers by numeroFicha, so a non-numeric value throws while the queries are
     * being built.
     */
    private String ficha1;
    private String ficha2;
    private String elemento;
    private String subElemento;
    /**
     * In the queries, null or "0" means no unit filter. The subtitle, however, shows the unit
     * whenever this is non-null.
     */
    private String unidade;
    private String subTitulo = "";
    private String unidadeNome;
    /**
     * Chooses committed or paid. It sets the title and decides which table and date getDespesa
     * sums.
     */
    private boolean isPago;

    /**
     * The progress dialog appears here, before any query runs. update(getGraphics()) paints the
     * label right away, since the work that follows blocks the calling thread.
     */
    public RptDespesaMensal(Acesso a, Boolean visualizar, int mes, String ficha1, String ficha2, String elemento, String subElemento, String unidade, String unidadeNome, boolean isPago) {
        this.acesso = a;
        this.ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        this.mes = mes;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;
        this.elemento = elemento;
        this.subElemento = subElemento;
        this.unidade = unidade;
        this.unidadeNome = unidadeNome;
        this.isPago = isPago;
        progress.update(progress.getGraphics());

    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;

//        Fields do Relatório
        String setor = null;
        String orgao = null;

        Map parametros = new HashMap();

        // Data rows are built before the header query, and this is the step that moves the
        // progress bar.
        List lista = getRelatorio(parametros);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //Consulta e envia os parametros de nome do órgão, brasão, cidade e estado
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        // If the organ lookup fails, the exception is only logged. orgao, cidade and estado stay
        // null and the report is still filled with those null parameters.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The crest image is created from the stored bytes. The "logo" key is set only when bytes
        // were read, so otherwise the template gets no logo entry.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Holds the user name, then " - ", then today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        if (isPago == false) {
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
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        
//        Classificando subTitulo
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
        
        // Each subtitle piece ends in " - ", and the trailing one is cut off below.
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
        // Shown under the same condition the queries use: both fichas present.
        if (ficha1 != null && ficha2 != null) {
            subTitulo += "Fichas: " + ficha1 + " à " + ficha2 + " - ";
        }
        
        // Removes the last three characters, the final " - ". For example, "Mes de Corte: Março -
        // Elemento: 3 - " becomes "Mes de Corte: Março - Elemento: 3". The month piece is always
        // added, so the length here is never zero.
        if (subTitulo.length() > 0) {
            subTitulo = subTitulo.substring(0, subTitulo.length() - 3);
        }
        parametros.put("subTitulo", subTitulo);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // The template is loaded from the classpath. A failure while loading, filling or
            // printing shows an error dialog and is logged, and the dialog is disposed of
            // afterwards in every case.
            InputStream input = getClass().getResourceAsStream("/rpt/despesamensal.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // JasperViewer is opened with exit-on-close false, so closing it does not end the
            // application. When printing, the progress dialog is hidden first and printReport(…,
            // false) prints without a print dialog.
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
        progress.dispose();
    }

    /**
     * Busca as fonte de dados do Relatório.
     *
     * @return List - Fonte de dados
     */
    public List getRelatorio(Map param) {

        List lista = (List) new ArrayList();

        // Selects each distinct sub-element D that has at least one commitment for the current
        // year and organ. Commitments reach units through their ficha (unit UE and its parent UA),
        // and EL is D's parent element. Elemento and subElemento match the end of the code through
        // LIKE '%x', with single quotes doubled. Results are ordered by code. No commitment type
        // is filtered here, so a row can show zero in every month.
        String sql = "SELECT distinct D.ID_DESPESA, D.NOME, D.ID_REGDESPESA"
                + "\nFROM CONTABIL_DESPESA D "
                + "\nINNER JOIN CONTABIL_EMPENHO E ON D.ID_REGDESPESA=E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA=D.ID_PARENTE"
                + "\nWHERE E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + (unidade != null && !unidade.equals("0") ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidade) : "")
                + (ficha1 != null && ficha2 != null ? "\nAND E.ID_FICHA BETWEEN " + numeroFicha(ficha1) + " AND " + numeroFicha(ficha2) : "")
                + (elemento != null ? "\nAND EL.ID_DESPESA LIKE '%" + elemento.replace("'", "''") + "'" : "")
                + (subElemento != null ? "\nAND D.ID_DESPESA LIKE '%" + subElemento.replace("'", "''") + "'" : "") + "\nORDER BY D.ID_DESPESA";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The maximum is the row count. setProgress is called before i is incremented, so the last
        // value shown is count - 1.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();

            // The label is the code formatted with the mask, then a space, then the sub-element
            // name.
            tab.setNome(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME"));
            // Each filled month runs its own query through getDespesa. For example, 40 rows with
            // mes = 12 run 480 queries.
            if (mes > 0) {
                tab.setVl_jan(getDespesa(qry.getString("ID_REGDESPESA"), 1));
            }
            if (mes > 1) {
                tab.setVl_fev(getDespesa(qry.getString("ID_REGDESPESA"), 2));
            }
            if (mes > 2) {
                tab.setVl_mar(getDespesa(qry.getString("ID_REGDESPESA"), 3));
            }
            if (mes > 3) {
                tab.setVl_abr(getDespesa(qry.getString("ID_REGDESPESA"), 4));
            }
            if (mes > 4) {
                tab.setVl_mai(getDespesa(qry.getString("ID_REGDESPESA"), 5));
            }
            if (mes > 5) {
                tab.setVl_jun(getDespesa(qry.getString("ID_REGDESPESA"), 6));
            }
            if (mes > 6) {
                tab.setVl_jul(getDespesa(qry.getString("ID_REGDESPESA"), 7));
            }
            if (mes > 7) {
                tab.setVl_ago(getDespesa(qry.getString("ID_REGDESPESA"), 8));
            }
            if (mes > 8) {
                tab.setVl_set(getDespesa(qry.getString("ID_REGDESPESA"), 9));
            }
            if (mes > 9) {
                tab.setVl_out(getDespesa(qry.getString("ID_REGDESPESA"), 10));
            }
            if (mes > 10) {
                tab.setVl_nov(getDespesa(qry.getString("ID_REGDESPESA"), 11));
            }
            if (mes > 11) {
                tab.setVl_dez(getDespesa(qry.getString("ID_REGDESPESA"), 12));
            }

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Returns the committed total, or the paid total when isPago is set, for one
     * sub-element register in one calendar month of the current fiscal year. Only commitment types
     * EMO and EOA are counted.
     */
    public double getDespesa(String id_regdespesa, int mes) {

        // By default, commitment values are summed by the commitment date.
        String join = "";
        String soma = "E.VALOR";
        String data = "E.DATA";
        // In paid mode each payment row contributes its own value, counted in the month of the
        // payment.
        if (isPago) {
            join += "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
            soma = "P.VALOR";
            data = "P.DATA";
        }

        // The ficha and unit joins and filters mirror getRelatorio, so the totals follow the same
        // unit and ficha range as the listed rows. elemento and subElemento are not repeated
        // because id_regdespesa already fixes the sub-element. That id is inserted unquoted, so it
        // must be a numeric literal.
        String sql = "SELECT SUM(" + soma + ")"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\n INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO"
                + "\n INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO"
                + join
                + "\nWHERE E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA') AND EXTRACT(MONTH FROM " + data + ") = " + mes
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.ID_SUBELEMENTO = " + id_regdespesa
                + (unidade != null && !unidade.equals("0") ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidade) : "")
                + (ficha1 != null && ficha2 != null ? "\nAND E.ID_FICHA BETWEEN " + numeroFicha(ficha1) + " AND " + numeroFicha(ficha2) : "");

        // SUM with no GROUP BY always returns one row, so get(0) exists even when nothing matches.
        // lin[0] is then null, and converting it is left to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums committed values (EMO and EOA) for one sub-element register in one month, using the
     * same unit and ficha filters as getDespesa. It also joins CONTABIL_DESPESA on the
     * sub-element, and it ignores isPago.
     */
    public double getEmpenhado(String id_despesa, int mes) {
        String sql = "SELECT SUM(E.VALOR)"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\n INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO"
                + "\n INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO"
                + "\nWHERE E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.ID_SUBELEMENTO = " + id_despesa
                + (unidade != null && !unidade.equals("0") ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidade) : "")
                + (ficha1 != null && ficha2 != null ? "\nAND E.ID_FICHA BETWEEN " + numeroFicha(ficha1) + " AND " + numeroFicha(ficha2) : "")
                + "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Trims and parses the text so that leading zeros drop out, for example " 007" becomes "7". A
     * non-numeric value throws NumberFormatException. Callers pass only non-null values.
     */
    private static String numeroFicha(String ficha) {
        return String.valueOf(Long.parseLong(ficha.trim()));
    }

    /**
     * One report row. JRBeanCollectionDataSource reads it through these getters by property name,
     * so the names must match the template's fields. Months that are not filled keep the default
     * 0.0.
     */
    public class Tabela {

        private String nome;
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
    }

}
