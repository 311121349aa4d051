/*
 * Builds a budget-execution balance report for one government function, with one row for each
 * expense group, and either shows it on screen or prints it through JasperReports. The constructor
 * stores the filters and opens a progress dialog. exibirRelatorio then calls getRelatorio. That
 * method runs one grouped query for the budgeted amount of each group, and for every group row it
 * runs eight SUM queries through getMovimento, getEspecial, getEmpenhado, getLiquidado and
 * getPagamento. The resulting Tabela beans are filled into the template along with header data
 * from the organ and signature tables. The progress dialog is disposed only at the end of
 * exibirRelatorio, so that call must follow construction.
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

/**
 * Each instance serves one report request: the constructor sets the fields, and every query method
 * reads them.
 */
public class RptBalanceteGrupoFuncao {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Cut-off month used by every query: mensal sums match this month exactly, and cumulative sums
     * take every month up to and including it.
     */
    private int mes;
    private String titulo;
    /**
     * Label text only; it goes into the subtitle and the title parameter and is never used for
     * filtering.
     */
    private String funcao;
    /**
     * Code matched against the parent level of the function tree (alias fu) in the main query; it
     * is quoted before concatenation.
     */
    private String id_funcao;
    /**
     * Inserted raw inside IN (...) in every query, so the caller must pass a ready SQL list of
     * organ ids, already quoted where needed.
     */
    private String where;
    /**
     * true opens a viewer window; false sends the report straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog appears before any data is read, and getRelatorio later sets its maximum
     * and position.
     */
    public RptBalanceteGrupoFuncao(Dialog dlg, Acesso acesso, Boolean visualizar, int mes, String funcao, String titulo, String where, String id_funcao) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.funcao = funcao;
        this.id_funcao = id_funcao;
        this.titulo = titulo;
        this.where = where;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once instead of waiting for a queued repaint, so the label shows
        // before the long run of queries starts.
        progress.update(progress.getGraphics());
    }

    /**
     * Loads the row data first and the header data second, fills the template, and then shows or
     * prints the result.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        //CRIA O RELATÓRIO E DATASOURCE
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //COLHE OS DADOS DO ORGÃO
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        //ADICIONA A BRASAO DA PREFEITURA NO RELATÓRIO
        try {
            // Any failure here is only logged. orgao, cidade, estado and the crest bytes stay
            // null, and the report is still generated.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // A crest image is built only from bytes that are present, so "logo" stays out of the map
        // when the organ has no crest.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //ADICIONA NOME DO USUÁRIO E A DATA DO RELATORIO
        String usuario_data = Global.Usuario.nome + " - ";
        // The result reads as the user's name, then " - ", then today's date in the format Util
        // produces.
        usuario_data += Util.parseSqlToBrDate(new Date());

        //CRIA UM MAPA COM OS PARAMENTROS QUE SERÃO ENVIADOS PARA O RELATORIO.
        Map parametros = new HashMap();
        // The subtitle joins the function label, the reference text and the exercise, separated by
        // fixed labels and a slash.
        parametros.put("subtitulo", "FUNÇÃO: " + funcao + "   REFERÊNCIA: " + titulo + "/" + Global.exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("titulo", funcao);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // Signature names and positions come from the first row for the current exercise and
        // organ. They are read by column name, so these aliases must match the table.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
            // The template is loaded from the classpath. Every key put in parametros must match a
            // parameter name declared in that template to take effect.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancetegrupo.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The second argument false means closing the viewer does not end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first so it does not sit over the print job.
                // printReport with false prints without showing a printer dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure, including a missing template, shows a generic error dialog and logs the
            // exception.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs whether filling succeeded or failed, because the catch above does not return.
        progress.dispose();
    }

    /**
     * Each result row is one expense group (alias G, three parents up from the ficha's expense
     * element D) inside the chosen function. Every inner join must find its parent, so a ficha
     * whose expense chain lacks a level above G, or whose subfunction has no parent, is left out.
     */
    public List getRelatorio() {
        //CRIA O RELATORIO
        List lista = new ArrayList();

        //GERA UMA MATRIZ ORÇAMENTÁRIA GERAL
        String sql = "SELECT G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA), fu.ID_FUNCAO\n"
                + "FROM CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "and fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\n"
                + "GROUP BY G.ID_DESPESA, G.NOME, fu.ID_FUNCAO\n"
                + "ORDER BY G.ID_DESPESA";
        // Each element is an Object[] holding group id, group name, summed budgeted value and
        // function id, in the SELECT order, sorted by group id.
        Vector qry = acesso.getMatrizPura(sql);
        // The maximum is the last index. With 5 groups it is 4 and setProgress runs 0 to 4. With
        // no groups it is -1 and the loop does not run, so the report is empty.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);

            //ADICIONA UMA NOVA LINHA NA TABELA
            Tabela tab = new Tabela();
            // The group id is formatted with the mask and followed by the group name.
            tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));

            //ADICIONA ORÇADO
            tab.setOrcada(Util.extrairDouble(itm[2]));

            //TRATA DOS CREDITOS SUPLEMENTARES E ESPECIAIS
            double vl_movimento = getMovimento(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]));
            // Both credit sums are cumulative up to mes. Group id and function id come from the
            // same row, so the sums cover exactly this group.
            double vl_especial = getEspecial(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]));
            tab.setMovimento(vl_movimento);
            tab.setEspecial(vl_especial);
            // Available resources are the budget plus both credits. With budget 1000, movement 200
            // and special 50, recurso is 1250. If cumulative commitments (valor2) are 900, saldo
            // below is 1250 - 900 = 350.
            tab.setRecurso(Util.extrairDouble(itm[2]) + vl_movimento + vl_especial);

            //AQUI ENTRAM OS DADOS REFENTES AOS EMPENHOS DO MES
            //E ACUMULADOS
            double vl_valor1 = getEmpenhado(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), true);
            // valor1 is the commitment of the month alone and valor2 is the total up to the month.
            // With mes = 3, valor1 covers March and valor2 covers January to March.
            double vl_valor2 = getEmpenhado(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), false);
            tab.setValor1(vl_valor1);
            tab.setValor2(vl_valor2);

            //SALDO
            double saldo = Util.extrairDouble(itm[2]) + vl_movimento + vl_especial - vl_valor2;
            tab.setSaldo(saldo);

            //AQUI ENTRAM OS DADOS REFENTES AS LIQUIDACOES DO MES E ACUMULADAS
            double vl_valor3 = getLiquidado(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), true);
            // valor3 and valor4 follow the same month-only and cumulative split as the
            // commitments.
            double vl_valor4 = getLiquidado(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), false);
            tab.setValor3(vl_valor3);
            tab.setValor4(vl_valor4);

            //SALDO
            double saldo1 = vl_valor2 - vl_valor4;
            // Commitments not yet settled, both cumulative. With 900 committed and 600 settled,
            // saldo1 is 300.
            tab.setSaldo1(saldo1);

            //AQUI ENTRAM OS DADOS REFENTES AOS PAGAMENTOS DO MES E ACUMULADOS
            double vl_valor5 = getPagamento(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), true);
            double vl_valor6 = getPagamento(Util.extrairStr(itm[0]), Util.extrairStr(itm[3]), false);
            tab.setValor5(vl_valor5);
            tab.setValor6(vl_valor6);

            // Settled but unpaid, both cumulative. With 600 settled and 450 paid, divida is 150.
            tab.setDivida(vl_valor4 - vl_valor6);

            //ADICIONA A TABELA
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums credits on fichas of type O or S for one group and function, using the same join chain
     * and organ filter as getRelatorio.
     */
    public double getMovimento(String id_despesa, String id_funcao) {

        //VERIFICA A CONDIÇÃO
        String condicao = "";
        // Always cumulative: this method has no month-only variant.
        condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

        //SQL
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + where + ")\n"
                + "AND G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\n"
                + "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // A SUM without GROUP BY returns exactly one row, even when nothing matches, so reading
        // index 0 does not depend on having matching credits.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same query as getMovimento except that it counts fichas of type E or X, so each credit falls
     * into at most one of the two columns.
     */
    public double getEspecial(String id_despesa, String id_funcao) {

        //VERIFICA A CONDIÇÃO
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

        //SQL
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.TIPO_FICHA IN ('E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + where + ")\n"
                + "AND G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\n"
                + "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * The mensal flag selects an exact-month or up-to-month filter. Only commitments of type EMO
     * or EOA are summed, and the exercise is taken from the commitment row.
     */
    public double getEmpenhado(String id_despesa, String id_funcao, boolean mensal) {

        //VERIFICA A CONDIÇÃO
        String condicao = "";
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM EM.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM EM.DATA) <= " + mes;
        }

        //SQL
        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') AND G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\n"
                + "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + condicao;
        // One SUM row, as in getMovimento, read at index 0.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums settlements by joining them to their commitments. This method accepts the types SEO and
     * SOA as well as EMO and EOA. It picks the year from the settlement date rather than from an
     * exercise column, while the organ filter applies to the commitment.
     */
    public double getLiquidado(String id_despesa, String id_funcao, boolean mensal) {

        //VERIFICA A CONDIÇÃO
        String condicao = "";
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }

        //SQL
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\n"
                + "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + condicao;
        // One SUM row, read at index 0.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments through their commitments, using the same four commitment types as
     * getLiquidado. Exercise and organ are taken from the payment row.
     */
    public double getPagamento(String id_despesa, String id_funcao, boolean mensal) {

        //VERIFICA A CONDIÇÃO
        String condicao = "";
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }

        //SQL
        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND P.ID_ORGAO IN (" + where + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\n"
                + "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + condicao;
        // One SUM row, read at index 0.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads its values through the getters.
     * Renaming a getter changes the field name the template must use. As a non-static inner class,
     * each instance keeps a reference to its report object.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        /**
         * Pairs of month-only and cumulative amounts: valor1 and valor2 are commitments, valor3
         * and valor4 are settlements, valor5 and valor6 are payments.
         */
        private double valor1;
        private double valor2;
        /**
         * Resources minus cumulative commitments. saldo1 is cumulative commitments minus
         * cumulative settlements.
         */
        private double saldo;
        private double valor3;
        private double valor4;
        private double saldo1;
        private double valor5;
        private double valor6;
        private double divida;

        public Tabela() {
        }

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
    }
}
