/*
 * Builds a month-by-month statement of committed or paid expense per budget ficha and hands it to
 * JasperReports. getRelatorio selects the fichas that match the optional unit, ficha range,
 * element and sub-element filters. For each ficha it calls getEmpenhado once per month, from
 * January up to the cut-off month. exibirRelatorio then adds the organization header, a title
 * chosen by isPago and a subtitle listing the active filters, fills /rpt/despesamensal.jasper, and
 * opens a viewer or prints. The constructor opens the progress dialog that exibirRelatorio closes;
 * the unit and ficha-range filters are applied in both queries.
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

public class RptDespesaFichaMensal {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Replaced in exibirRelatorio by one of two fixed titles, depending on isPago.
     */
    private String titulo = "";
    private int mes;
    private Boolean ver_tela = true;
    /**
     * Ficha range bounds, applied only when both are non-null. They are trimmed and parsed with
     * Integer.parseInt, so they must hold integer text.
     */
    private String ficha1;
    private String ficha2;
    private String elemento;
    private String subElemento;
    /**
     * Parent unit id; null or "0" leaves the SQL unfiltered by unit. The subtitle shows
     * unidadeNome, not this id.
     */
    private String unidade;
    /**
     * Built up in exibirRelatorio from the cut-off month and the active filters.
     */
    private String subTitulo = "";
    private String unidadeNome;
    /**
     * When true, sums come from payments joined to the commitments and are dated by payment date.
     * When false, they come from the commitments themselves.
     */
    private boolean isPago;

    /**
     * Shows and paints the progress dialog immediately. It stays open until exibirRelatorio
     * finishes, so each instance serves one report.
     */
    public RptDespesaFichaMensal(Acesso a, Boolean visualizar, int mes, String ficha1, String ficha2, String elemento, String subElemento, String unidade, String unidadeNome, boolean isPago) {
        acesso = a;
        ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.mes = mes;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;
        this.elemento = elemento;
        this.subElemento = subElemento;
        this.unidade = unidade;
        this.unidadeNome = unidadeNome;
        this.isPago = isPago;
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        Map parametros = new HashMap();

        // Rows are computed before the header query so the progress bar tracks the per-ficha month
        // queries.
        List lista = getRelatorio(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // Only the first matching organization row is read. A failure is logged and the header
            // fields stay null.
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
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        if (!isPago) {
            titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA EMPENHADA";
        } else {
            titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA PAGA";
        }

        parametros.put("municipio", cidade);
        // The logo key is left out of the map entirely when there is no crest, rather than being
        // passed as null.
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
        String mesAux = "Todos";
        // Maps the cut-off month to its Portuguese name; for example, 3 gives Março.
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
        }

        // Each segment ends with the three-character separator " - ". For example, mes 3 with
        // elemento 30 builds "Mes de Corte: Março - Elemento: 30 - ", which is trimmed to "Mes de
        // Corte: Março - Elemento: 30".
        subTitulo = subTitulo + "Mes de Corte: " + mesAux + " - ";

        if (unidade != null) {
            subTitulo = subTitulo + "Unidade: " + unidadeNome + " - ";
        }
        if (elemento != null) {
            subTitulo = subTitulo + "Elemento: " + elemento + " - ";
        }
        if (subElemento != null) {
            subTitulo = subTitulo + "Sub-elemento: " + subElemento + " - ";
        }

        // The range is shown only when both bounds are given, which matches the condition used in
        // the queries.
        if (ficha1 != null && ficha2 != null) {
            subTitulo = subTitulo + "Fichas: " + ficha1 + " à " + ficha2 + " - ";
        }

        // strip the trailing " - " separator
        if (subTitulo.length() > 0) {
            // The month segment is always appended, so the length check always passes and the last
            // three characters are always removed.
            subTitulo = subTitulo.substring(0, subTitulo.length() - 3);
        }

        parametros.put("subTitulo", subTitulo);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;

        try {
            InputStream input = this.getClass().getResourceAsStream("/rpt/despesamensal.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Only the print branch hides the dialog before printing; the viewer branch leaves
                // it up until the dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    public List getRelatorio(Map param) {
        List lista = new ArrayList();

        // Joins each ficha to its expense item D, D to its parent element EL, and the ficha's unit
        // UE to its parent unit UA. The element and sub-element filters match by suffix through
        // LIKE '%value', and rows come ordered by ficha number.
        String sql = "SELECT D.ID_DESPESA, D.NOME, F.ID_ORGAO, F.ID_FICHA\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n "
                + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = F.ID_UNIDADE AND UE.ID_EXERCICIO=F.ID_EXERCICIO\n "
                + "INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO\n "
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA=D.ID_PARENTE\n"
                + "WHERE F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + (unidade != null && !unidade.equals("0") ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidade) : "")
                + (ficha1 != null && ficha2 != null ? "\nAND F.ID_FICHA BETWEEN " + Integer.parseInt(ficha1.trim()) + " AND " + Integer.parseInt(ficha2.trim()) : "")
                + (elemento != null ? "\nAND EL.ID_DESPESA LIKE " + Util.quotarStr("%" + elemento) : "")
                + (subElemento != null ? "\nAND D.ID_DESPESA LIKE " + Util.quotarStr("%" + subElemento) : "")
                + "\nORDER BY F.ID_FICHA";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Progress runs from 0 to the number of fichas and advances once per ficha, before that
        // ficha's month queries.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;

        while (qry.next()) {
            progress.setProgress(i);
            i++;

            Tabela tab = new Tabela();

            // The display name is the ficha number padded to three digits, then the expense code
            // passed through the #.#.##.## mask, then the name, separated by spaces.
            tab.setNome(Util.formatar("000", qry.getInt("ID_FICHA"))
                    + " " + Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " "
                    + qry.getString("NOME"));

            // only months up to the cut-off month are filled
            if (mes > 0) {
                // With mes 3, only January to March are queried; April to December keep the
                // default 0.0. Each ficha can cost up to twelve extra queries.
                tab.setVl_jan(getEmpenhado(qry.getString("ID_FICHA"), 1));
            }

            if (mes > 1) {
                tab.setVl_fev(getEmpenhado(qry.getString("ID_FICHA"), 2));
            }

            if (mes > 2) {
                tab.setVl_mar(getEmpenhado(qry.getString("ID_FICHA"), 3));
            }

            if (mes > 3) {
                tab.setVl_abr(getEmpenhado(qry.getString("ID_FICHA"), 4));
            }

            if (mes > 4) {
                tab.setVl_mai(getEmpenhado(qry.getString("ID_FICHA"), 5));
            }

            if (mes > 5) {
                tab.setVl_jun(getEmpenhado(qry.getString("ID_FICHA"), 6));
            }

            if (mes > 6) {
                tab.setVl_jul(getEmpenhado(qry.getString("ID_FICHA"), 7));
            }

            if (mes > 7) {
                tab.setVl_ago(getEmpenhado(qry.getString("ID_FICHA"), 8));
            }

            if (mes > 8) {
                tab.setVl_set(getEmpenhado(qry.getString("ID_FICHA"), 9));
            }

            if (mes > 9) {
                tab.setVl_out(getEmpenhado(qry.getString("ID_FICHA"), 10));
            }

            if (mes > 10) {
                tab.setVl_nov(getEmpenhado(qry.getString("ID_FICHA"), 11));
            }

            if (mes > 11) {
                tab.setVl_dez(getEmpenhado(qry.getString("ID_FICHA"), 12));
            }
            // Every selected ficha is added, even when all its months sum to zero.
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums one month of one ficha for commitment types EMO and EOA in the current exercise and
     * organization. The month is matched with EXTRACT on the commitment date, or on the payment
     * date when isPago is true.
     */
    public double getEmpenhado(String id_ficha, int mes) {

        // These three fragments switch the query between commitments and payments. With isPago,
        // payments are joined on ID_REGEMPENHO, and both the summed value and the date column come
        // from the payment.
        String join = "";
        String valor = "E.VALOR";
        String data = "E.DATA";
        if (isPago) {
            join = "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
            valor = "P.VALOR";
            data = "P.DATA";
        }

        // The unit and ficha-range filters repeat those of getRelatorio. Since E.ID_FICHA is
        // already fixed to one ficha, the range condition only rechecks that ficha against the
        // bounds.
        String sql = "SELECT SUM(" + valor + ")\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n "
                + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO\n "
                + "INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO"
                + join + "\n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.ID_FICHA = " + id_ficha
                + (unidade != null && !unidade.equals("0") ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidade) : "")
                + (ficha1 != null && ficha2 != null ? "\nAND E.ID_FICHA BETWEEN " + Integer.parseInt(ficha1.trim()) + " AND " + Integer.parseInt(ficha2.trim()) : "")
                + "\nAND EXTRACT(MONTH FROM " + data + ") = " + mes;

        // An aggregate query without GROUP BY returns exactly one row, so row 0 always exists. Its
        // single column is converted by Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean for despesamensal.jasper, read through its getters by JRBeanCollectionDataSource.
     * nome carries the ficha, code and name, and the twelve month fields default to 0.0.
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
