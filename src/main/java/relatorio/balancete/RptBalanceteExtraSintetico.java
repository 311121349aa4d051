/*
 * Builds a summary trial balance of CONTABIL_FICHA_EXTRA accounts for a month and year, then shows
 * it in a JasperReports viewer or sends it straight to the printer. The constructor stores the
 * month, year, title and organ id list, and opens a progress dialog. exibirRelatorio first calls
 * getRelatorio, which runs one grouped query and then, for each row, calls getCancelado,
 * getReceita and getPagamento to fill one Tabela bean. It then adds header and signature
 * parameters read from the organ tables, fills the compiled template and disposes of the dialog.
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

public class RptBalanceteExtraSintetico {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Month number used in every EXTRACT(MONTH ...) filter, with =, <= or < depending on the
     * status argument.
     */
    private int mes;
    /**
     * Spliced unquoted into each query as ID_EXERCICIO, so it must hold a plain numeric year.
     */
    private String exercicio;
    private String titulo;
    /**
     * Organ id list placed verbatim inside every IN (...) clause, so it must already be valid SQL
     * list text such as quoted ids separated by commas.
     */
    private String where;
    /**
     * True opens a viewer window and false prints with no dialog; the constructor always
     * overwrites this default.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog starts with a 0..0 range, and getRelatorio resets the maximum once the
     * row count is known, so the dialog has to exist before getRelatorio runs. Calling update with
     * getGraphics paints it at once, before the slow queries block the thread.
     */
    public RptBalanceteExtraSintetico(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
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
        progress.update(progress.getGraphics());

    }

    /**
     * Sets the report parameters from several queries, fills the template with the bean list and
     * then views or prints it. The dialog is disposed at the end whether filling succeeds or
     * fails.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String nome_orgao = null;
        String cidade = null, estado = null;
        String setor = null;

        // Row building runs first, so the progress bar advances while the per-row queries execute.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;
        try {
            // The return value of next() is ignored; if the organ has no row, the getters throw,
            // the catch logs the error and the name, city, state and crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Without crest bytes the icon stays empty and no logo parameter is set, so the template
        // receives no logo.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();

        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        // Each selected organ becomes one line, with its id masked as ##.##.## followed by its
        // name; a failure part way keeps the lines read so far.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
        qry = acesso.getQuery(sql);

        String orgaos = "";
        try {
            while (qry.next()) {
                orgaos += Util.mascarar("##.##.##", qry.getString(1));
                orgaos += " - " + qry.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("orgaos", orgaos);
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned in this method, so this parameter is always null.
        parametros.put("setor", setor);
        // Uses Global.exercicio, not the exercicio field passed to the constructor, so the two can
        // differ.
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        //RECUPERANDO ASSINATURAS
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
                " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The result of next() is not checked before the six signature columns are read.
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
            // The compiled template is loaded from the classpath; a missing resource leads into
            // the catch block and shows the error dialog.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balanceteextra_sintetico.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Only the print branch hides the dialog before printing; in the viewer branch the
                // dialog stays until dispose below.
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
     * Columns per row are: 0 the summed VL_ANTERIOR, 1 ID_TITULO, 2 ID_PLANO, 3 plan name, 4
     * ID_REGPLANO. Rows are ordered by plan id, and the payment logic below relies on that
     * ordering.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql = "SELECT SUM(FH.VL_ANTERIOR), FH.ID_TITULO, P.ID_PLANO, \n"
                + "P.NOME AS DESCRICAO_PLANO, FH.ID_REGPLANO\n"
                + "FROM CONTABIL_FICHA_EXTRA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                + "WHERE FH.TIPO_FICHA = 'E' \n"
                + "AND FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY 5,4,3,2\n"
                + "ORDER BY 3";
        Vector qry = acesso.getVector(sql);
        // The maximum is size-1 because the loop index goes from 0 to size-1; an empty result sets
        // it to -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        // Becomes false after the first row with plan "0" and title 1, so any later such row gets
        // a zero year-to-date payment.
        boolean resto = true;
        // Holds the plan id of the previous row, so a plan is only queried for payments on its
        // first row.
        String plano_anterior = "";
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);

            Tabela tab = new Tabela();
            tab.setId_plano(Util.extrairStr(itm[2]));
            tab.setDescricao(Util.mascarar("###.##.##.##", Util.extrairStr(itm[2])) + " " + Util.extrairStr(itm[3]));
            // Rows whose plan name is SEM CLASSIFICACAO, or whose plan id is "0", keep the masked
            // id but get the label RESTOS A PAGAR.
            if (Util.extrairStr(itm[3]).equalsIgnoreCase("SEM CLASSIFICACAO") || Util.extrairStr(itm[2]).equalsIgnoreCase("0")) {
                tab.setDescricao(Util.mascarar("###.##.##.##", Util.extrairStr(itm[2])) + " RESTOS A PAGAR");
            }
            tab.setAnterior(Util.extrairDouble(itm[0]));

            //valor cancelado
            double vl_cancelado = getCancelado(Util.extrairInteiro(itm[4]), 1, Util.extrairInteiro(itm[1]));
            // Plan "0" with title 3 always shows zero cancellation, and that zero also feeds into
            // the balance below.
            if (Util.extrairStr(itm[2]).equals("0") && Util.extrairInteiro(itm[1]) == 3) {
                vl_cancelado = 0;
            }
            tab.setCancelado(vl_cancelado);

            //valor da receita no mes e ate o mes
            double vl_receita_mes = getReceita(Util.extrairInteiro(itm[4]), 0);    //no mes
            double vl_receita = getReceita(Util.extrairInteiro(itm[4]), 1);//ate o mes
            tab.setValor1(vl_receita_mes);
            tab.setValor2(vl_receita);

            //valor do pagamento
            double vl_pago_mes = 0;
            double vl_pago = 0;
            // Payments are summed by plan id, which can span several grouped rows. Because rows
            // are ordered by plan, only the first row of each plan gets the amount and the
            // following rows keep zero, so the plan is not counted twice.
            if (!plano_anterior.equals(String.valueOf(itm[2]))) {
                vl_pago_mes = getPagamento(Util.extrairStr(itm[2]), 0, Util.extrairInteiro(itm[1]));
                vl_pago = getPagamento(Util.extrairStr(itm[2]), 1, Util.extrairInteiro(itm[1]));
            }
            tab.setValor3(vl_pago_mes);
            // Only the year-to-date payment is zeroed here; the month payment already set on
            // valor3 is kept.
            if (Util.extrairStr(itm[2]).equals("0") && Util.extrairInteiro(itm[1]) == 1 && resto == false) {
                vl_pago = 0;
            }

            tab.setValor4(vl_pago);
            if (Util.extrairStr(itm[2]).equals("0") && Util.extrairInteiro(itm[1]) == 1) {
                resto = false;
            }
            //saldo
            if (Util.extrairStr(itm[2]).length() > 2 && Util.extrairStr(itm[2]).substring(0, 3).equals("112")) {
                tab.setSaldo(Util.extrairDouble(itm[0]) + vl_receita - ((vl_cancelado * -1) + vl_pago));
            } else {
                tab.setSaldo(Util.extrairDouble(itm[0]) + vl_receita - (vl_cancelado + vl_pago));
            }

            // String.valueOf is used here and in the comparison above, so both sides are converted
            // the same way.
            plano_anterior = String.valueOf(itm[2]);
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Status 0, 1 and 2 filter the month with =, <= and <; any other status adds no month filter.
     * Title 1 returns the sum negated and does not filter TIPO_FICHA; other titles keep the sign
     * and require TIPO_FICHA 'E'.
     */
    public double getCancelado(int id_regplano, int status, int id_titulo) {
        String condicao = "";
        if (status == 0) { //mesmo mes
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (status == 1) { //mes ate a atualizacao do mes
            condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        } else if (status == 2) { //anterior ao mes informado
            condicao = " AND EXTRACT(MONTH FROM DATA) < " + mes;
        }
        String sql = "";
        if (id_titulo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 from CONTABIL_VARIACAO V \n"
                    + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXERCICIO = V.ID_EXERCICIO AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE V.ID_ORGAO IN (" + where + ")\n"
                    + "AND V.ID_EXERCICIO = " + exercicio
                    + condicao
                    + "\nAND P.ID_REGPLANO = " + id_regplano;
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO V\n"
                    + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXERCICIO = V.ID_EXERCICIO AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE V.TIPO_FICHA = 'E'\n"
                    + "AND V.ID_ORGAO IN (" + where + ")\n"
                    + "AND V.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND P.ID_REGPLANO = " + id_regplano
                    + condicao;
        }

        // A SUM query with no GROUP BY returns one row even when nothing matches, so get(0)
        // exists; that row's value is then SQL NULL.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums receipts of type REE or REA on 'E' records for one plan register, using the same three
     * month filters as getCancelado.
     */
    public double getReceita(int id_regplano, int status) {
        String condicao = "";
        if (status == 0) { //mesmo mes
            condicao = "\nAND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (status == 1) { //mes ate a atualizacao do mes
            condicao = "\nAND EXTRACT(MONTH FROM DATA) <= " + mes;
        } else if (status == 2) { //anterior ao mes informado
            condicao = "\nAND EXTRACT(MONTH FROM DATA) < " + mes;
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA R \n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA E ON E.ID_EXERCICIO = R.ID_EXERCICIO AND E.ID_ORGAO = R.ID_ORGAO AND E.ID_EXTRA = R.ID_EXTRA AND E.TIPO_FICHA = R.TIPO_FICHA \n"
                + "WHERE TIPO IN ('REE', 'REA') \n"
                + "AND R.TIPO_FICHA = 'E'\n"
                + "AND R.ID_ORGAO IN (" + where + ")\n"
                + "AND R.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_REGPLANO = " + id_regplano
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Plan "0" also matches payments whose plan is NULL, which the left joins of the title 1 query
     * can produce. Status 0 restricts to the month and any other value counts up to it.
     */
    public double getPagamento(String id_plano, int status, int titulo) {
        String plano;
        if (id_plano.equals("0")) {
            plano = "\nAND (PC.ID_PLANO = " + Util.quotarStr(id_plano) + " OR PC.ID_PLANO IS NULL)";
        } else {
            plano = "\nAND PC.ID_PLANO = " + Util.quotarStr(id_plano);
        }

        String condicao = "";
        if (status == 0) { //apenas no mes
            condicao = "\nAND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            condicao = "\nAND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        String sql;
        // Title 1 counts expense types EMR, SER, ERA and SRA without a TIPO_FICHA filter; the
        // conditions on P in WHERE exclude empenho rows that have no matching payment.
        if (titulo == 1) {
            sql = "SELECT SUM(P.VALOR) \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXTRA = E.ID_EXTRA AND FH.TIPO_FICHA = E.TIPO_FICHA \n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "WHERE P.ID_ORGAO IN (" + where + ")\n"
                    + "AND P.ID_EXERCICIO = " + exercicio
                    + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') "
                    + plano
                    + condicao;
        } else {
            // Other titles use inner joins, require TIPO_FICHA 'E' and count types EME, SEE, EEA
            // and SEA.
            sql = "SELECT SUM(P.VALOR) \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXTRA = E.ID_EXTRA AND FH.TIPO_FICHA = E.TIPO_FICHA \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "WHERE E.TIPO_FICHA = 'E' \n"
                    + "AND P.ID_ORGAO IN (" + where + ")\n"
                    + "AND P.ID_EXERCICIO = " + exercicio
                    + "\nAND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') "
                    + plano
                    + condicao;
        }
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean for one report line, read by JRBeanCollectionDataSource through its getters, so getter
     * names must match the template field names. valor1 and valor2 hold the month and year-to-date
     * receipts, and valor3 and valor4 the month and year-to-date payments. As an inner class, each
     * instance needs an enclosing report object.
     */
    public class Tabela {

        private String descricao;
        private String id_plano;
        private double anterior;
        private double cancelado;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double saldo;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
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

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

    }
}
