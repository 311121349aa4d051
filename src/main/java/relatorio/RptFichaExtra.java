/*
 * Builds an extra-budget fiche ledger with JasperReports and either shows it in a viewer or sends
 * it to the printer. The constructor stores the period and the fiche range and opens a progress
 * dialog. exibirRelatorio then calls getRelatorio, which turns each fiche of type 'E' in the range
 * into Tabela lines with a running balance; it then reads the organ header, fills
 * /rpt/fichaextra.jasper and disposes the dialog. The dialog is shared: the constructor opens it,
 * getRelatorio advances it and exibirRelatorio closes it, so one exibirRelatorio call per instance
 * is the expected order.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFichaExtra {

    /**
     * Database access used by every query in this class, for the header, the fiche list, the
     * movements and the three sums before the period.
     */
    private Acesso acesso;
    /**
     * Progress dialog created visible by the constructor, advanced once per fiche in getRelatorio
     * and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private int relatorio;
    private String exercicio;
    /**
     * Period bounds kept as the caller's strings: printed verbatim in the title and turned into
     * SQL date literals by Util.parseSqlDate for every query.
     */
    private String data1;
    private String data2;
    /**
     * Inclusive fiche number range, used in a SQL BETWEEN, so ficha1 greater than ficha2 yields no
     * fiches and an empty report.
     */
    private int ficha1;
    private int ficha2;
    /**
     * True opens a JasperViewer, false prints with no print dialog; a null value fails when
     * unboxed at the check in exibirRelatorio, inside its try, and ends in the error message.
     */
    private Boolean ver_tela = true;

    /**
     * Only stores the arguments and shows the dialog; no query runs until exibirRelatorio is
     * called.
     */
    public RptFichaExtra(Dialog dlg, Acesso a, Boolean visualizar,String data1, String data2, int ficha1, int ficha2) {
        acesso = a;
        ver_tela = visualizar;
        this.relatorio = relatorio;
        this.data1 = data1;
        this.data2 = data2;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the long-running queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * Builds the bean list first, so the progress dialog moves while fiches are read, then adds
     * the header parameters, fills the template and outputs it.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        Map parametros = new HashMap();

        // getRelatorio is given the parameter map but, as shown, fills only the returned list; the
        // header values are added to the map after it returns.
        List lista = getRelatorio(parametros);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Header data for the current organ only; a single row is expected and only the first row
        // is read.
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
        // Toolkit.createImage decodes the stored bytes; the logo parameter is set only when bytes
        // were read, so the template sees no logo otherwise.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the logged user's name, " - " and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        //insere dados em variaveis internas do relatorio
        parametros.put("titulo", "PERÍODO: " + this.data1 + " à " + this.data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Uses the global exercise year, the same one used to filter every query.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        try {
            // Compiled template loaded from the classpath; a failure to load or to fill it falls
            // into the catch below, which shows an error box.
            InputStream input = this.getClass().getResourceAsStream("/rpt/fichaextra.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Only the print path hides the dialog before printing; in the viewer path it
                // stays until the dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and the caught failure, closing the dialog created by the
        // constructor.
        progress.dispose();
    }

    /**
     * Returns one Tabela per movement row of each fiche, or one "no movement" line for a fiche
     * with nothing in the period. The fiche query uses a LEFT JOIN, so ID_PLANO may be null, and
     * fiches come ordered by number.
     */
    public List getRelatorio(Map param) {
        List lista = new ArrayList();
        double total_receita = 0;
        double total_saldo = 0;
        double total_despesa = 0;
        double total_cancelado = 0;
        double total_anterior = 0;

        //Obtem Fichas existentes
        String sql = "SELECT FH.ID_EXTRA, FH.NOME, FH.VL_ANTERIOR, P.ID_PLANO, FH.ID_TITULO\n"
                + "FROM CONTABIL_FICHA_EXTRA FH\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                + "WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.ID_EXTRA BETWEEN " + ficha1 + " AND " + ficha2 + "\n"
                + "ORDER BY FH.ID_EXTRA";
        System.out.println(sql);
        EddyDataSource.Query qry_ficha = acesso.newQuery(sql);

        // Maximum is the fiche count; the value is set before the increment, so the bar shows 0
        // for the first fiche and count minus 1 for the last.
        progress.setMaxProgress(qry_ficha.getRowCount());
        int i = 0;
        while (qry_ficha.next()) {
            progress.setProgress(i);
            i++;
            // Totals are reset per fiche so no figure carries from one fiche into the next.
            total_receita = 0;
            total_saldo = 0;
            total_despesa = 0;
            total_cancelado = 0;
            total_anterior = 0;
            //Obtem valor anterior
            double vl_anterior = qry_ficha.getDouble("VL_ANTERIOR");

            // Movement query for one fiche inside data1..data2 inclusive. TIPO tags the source: 0
            // receipt entries, 1 and 2 payments on commitments of two expense-type groups, 3
            // variations. The casts give the four branches matching column types, and the column
            // names come from the first branch, so TIPO_DESPESA holds the entry type, payment
            // ANULACAO or variation TIPO_FICHA, and NOME the creditor, supplier or fiche name.
            // ORDER BY 3,2,1 sorts by date, then TIPO, then id, so on one day receipts come before
            // payments and variations. UNION drops fully identical rows.
            sql = "SELECT L.ID_LANCTO, '0' AS TIPO, L.DATA, '0' AS ID_EMPENHO, L.ID_EXTRA, cast(L.TIPO as varchar(3)) AS TIPO_DESPESA, cast(L.CREDOR  as varchar(100)) AS NOME, L.VALOR FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "WHERE L.TIPO IN ('REE', 'REA') AND L.ID_EXTRA = " + qry_ficha.getInt("ID_EXTRA") + "\n"
                    + "AND L.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " 
                    + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND L.ID_EXERCICIO = " + Global.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION\n"
                    + "SELECT P.ID_PAGTO, '1' AS TIPO, P.DATA, E.ID_EMPENHO, E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME  as varchar(100)), P.VALOR FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_EXTRA = " + qry_ficha.getInt("ID_EXTRA") + "\n"
                    + "AND P.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " 
                    + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION\n"
                    + "SELECT P.ID_PAGTO, '2' AS TIPO, P.DATA, E.ID_EMPENHO, E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME  as varchar(100)), P.VALOR FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_EXTRA = " + qry_ficha.getInt("ID_EXTRA") + "\n"
                    + "AND P.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " 
                    + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION\n"
                    + "SELECT V.ID_VARIACAO, '3' AS TIPO, V.DATA, V.ID_EMPENHO, V.ID_FICHA, cast(V.TIPO_FICHA as varchar(3)), cast(F.NOME  as varchar(100)), V.VALOR FROM CONTABIL_VARIACAO V\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = V.ID_EXTRA AND F.TIPO_FICHA = V.TIPO_FICHA AND F.ID_EXERCICIO = V.ID_EXERCICIO AND F.ID_ORGAO = V.ID_ORGAO\n"
                    + "WHERE V.ID_EXTRA = " + qry_ficha.getInt("ID_EXTRA") + "\n"
                    + "AND V.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " 
                    + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND V.ID_EXERCICIO = " + Global.exercicio + " AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nORDER BY 3,2,1";
            System.out.println(sql);
            try {
                ResultSet qry = acesso.createEddyStatement().executeQuery(sql);

                Tabela tab = new Tabela();
                //busca total anterior
                total_anterior = qry_ficha.getDouble("VL_ANTERIOR");
                // The early-out runs when the movement query returns no rows. When it runs, the
                // fiche gets one "no movement" line with all totals zero, and the opening-balance
                // queries below are skipped. Otherwise the cursor stays on the first row.
                if (!qry.next()) {

                    tab = new Tabela();
                    tab.setAnterior(vl_anterior);
                    tab.setFicha(Util.mascarar("000", qry_ficha.getString("ID_EXTRA")));
                    tab.setNome(qry_ficha.getString("NOME"));
                    tab.setMes("");
                    tab.setExercicio(String.valueOf(Global.exercicio));
                    tab.setReceita(0);
                    tab.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                    tab.setSaldo(0);

                    tab.setVl_total_anterior(0);
                    tab.setVl_total_receita(0);
                    tab.setVl_total_saldo(0);
                    tab.setVl_total_despesa(0);
                    tab.setVl_total_cancelado(0);
                    lista.add(tab);
                    continue;
                }

                // Sums dated strictly before data1 overwrite the reset totals, so from here on the
                // totals are year-to-date and not just the period.
                total_receita = getReceita(qry_ficha.getInt("ID_EXTRA"),Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                total_cancelado = getCancelado(qry_ficha.getInt("ID_EXTRA"),Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                total_despesa = getDespesa(qry_ficha.getInt("ID_EXTRA"),Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                // Opening balance for the period: the stored previous value plus receipts, minus
                // payments dated before data1; earlier variations are added for accounts 112 and
                // title 1 and subtracted otherwise. Example for other accounts: 1000 + 300 - (200 + 50) =
                // 1050. Each movement row then moves this running figure up or down.
                if ((qry_ficha.getString("ID_PLANO") != null && qry_ficha.getString("ID_PLANO").startsWith("112")) || qry_ficha.getInt("ID_TITULO") == 1) {
                    total_saldo = vl_anterior + total_receita - total_despesa + total_cancelado;
                } else {
                    total_saldo = vl_anterior + total_receita - (total_despesa + total_cancelado);
                }

                // A do-while loop because the emptiness check above already moved the cursor onto
                // the first row.
                do {
                    tab = new Tabela();

                    tab.setAnterior(vl_anterior);
                    tab.setFicha(Util.mascarar("000", qry_ficha.getString("ID_EXTRA")));
                    tab.setNome(qry_ficha.getString("NOME"));
                    // Day and month come from the DATA column parsed with the database type in
                    // use; getNomeMes turns the month into its abbreviation.
                    tab.setDia(Util.getDia(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd())));
                    tab.setMes(getNomeMes(Util.getMes(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd()))));
                    tab.setExercicio(String.valueOf(Global.exercicio));
                    // TIPO is a text constant in the query and is read back as an int. Example:
                    // with an opening balance of 1050, a receipt of 100 sets the receipt total
                    // from 300 to 400 and this line's balance to 1150.
                    if (qry.getInt("TIPO") == 0) {
                        tab.setReceita(qry.getDouble("VALOR"));
                        tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA")));
                        //obtem total receita
                        total_receita += qry.getDouble("VALOR");
                        total_saldo += qry.getDouble("VALOR");
                        tab.setSaldo(total_saldo);
                    } else if (qry.getInt("TIPO") == 1) {
                        tab.setDespesa(qry.getDouble("VALOR"));
                        // History is the getHistorico text, then the commitment number with the
                        // mask "0000", a space and the supplier name. Example: after the 1150
                        // above, a payment of 80 adds 80 to the payment total and leaves a balance
                        // of 1070.
                        tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA")) + Util.formatar("0000", qry.getInt("ID_EMPENHO")) + " " + qry.getString("NOME"));
                        //obtem total despesa
                        total_despesa += qry.getDouble("VALOR");
                        total_saldo -= qry.getDouble("VALOR");
                        tab.setSaldo(total_saldo);
                    } else if (qry.getInt("TIPO") == 2) {
                        // Same amounts as TIPO 1, but getHistorico only handles 0 and 1 and
                        // returns an empty string for 2, so the history starts with the commitment
                        // number.
                        tab.setDespesa(qry.getDouble("VALOR"));
                        tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA")) + Util.formatar("0000", qry.getInt("ID_EMPENHO")) + " " + qry.getString("NOME"));
                        //obtem total despesa
                        total_despesa += qry.getDouble("VALOR");
                        total_saldo -= qry.getDouble("VALOR");
                        tab.setSaldo(total_saldo);
                    } //inclui estorno da despesa pelo valor cancelado
                    else if (qry.getInt("TIPO") == 3) {
                        // Variation lines fill only the cancelled column; their history is the
                        // name of the fiche joined in the query.
                        tab.setCancelado(qry.getDouble("VALOR"));
                        tab.setHistorico(qry.getString("NOME"));
                        total_cancelado += qry.getDouble("VALOR");
                        //contas 112 e titulo 1 somam o valor, as demais diminuem
                        if (qry_ficha.getString("ID_PLANO") != null && qry_ficha.getString("ID_PLANO").length() > 2 && qry_ficha.getString("ID_PLANO").substring(0, 3).equals("112")) {
                            total_saldo += qry.getDouble("VALOR");
                        }
                        else {
                            if(qry_ficha.getInt("ID_TITULO") == 1){
                                total_saldo += qry.getDouble("VALOR");
                            }else{
                                total_saldo -= qry.getDouble("VALOR");
                            }
                        }
                        tab.setSaldo(total_saldo);
                    }

                    // Every line carries the totals as they stand after that line, so the last
                    // line of a fiche holds its closing figures.
                    tab.setVl_total_anterior(total_anterior);
                    tab.setVl_total_receita(total_receita);
                    tab.setVl_total_saldo(total_saldo);
                    tab.setVl_total_despesa(total_despesa);
                    tab.setVl_total_cancelado(total_cancelado);
                    lista.add(tab);
                } while (qry.next());
            } catch (SQLException ex) {
                Logger.getLogger(RptFichaExtra.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return lista;
    }

    /**
     * Sum of variations on the fiche dated strictly before the given SQL date literal, for the
     * current exercise and organ; 0 when the query returns no row.
     */
    private double getCancelado(int id, String data){
        String sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V\n" +
                "WHERE V.ID_EXTRA = " + id + " AND V.ID_EXERCICIO = " + Global.exercicio + " AND V.ID_ORGAO = "  + Util.quotarStr(Global.Orgao.id) +
                " AND V.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
        
    }
    
    /**
     * Total of payments on commitments linked to the fiche dated strictly before the given date.
     * Only the listed expense types of both payment groups are included.
     */
    private double getDespesa(int id, String data){
        // The exercise is filtered on the payment and the organ on the commitment; both payment
        // groups of the period query are summed together.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EXTRA = " + id + " AND P.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA', 'EMR', 'ERA', 'SER', 'SRA')" +
                "AND P.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
        
    }

    /**
     * Sum of receipt entries of both listed types dated strictly before the given date; both types
     * add to the same total.
     */
    private double getReceita(int id, String data){
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE L.ID_EXTRA = " + id + " AND L.ID_EXERCICIO = " + Global.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND L.TIPO IN ('REE', 'REA')" +
                "AND L.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
        
    }
    
    /**
     * For id 0 only the exact text "REE" gives the daily receipt text; any other value gives the
     * annulled receipt text. For id 1 the value is trimmed and only "N" gives the paid text;
     * anything else gives the annulled payment text, which has no trailing space, so the number
     * follows it directly. Any other id gives an empty string; a null tipo with id 0 or 1 throws.
     */
    private String getHistorico(int id, String tipo){
        
        if(id == 0){
            if (tipo.equals("REE")) {
                return "RECEITA EXTRA DO DIA";
            }else{
                return "RECEITA EXTRA ANULADA";
            }
        }else if(id == 1)
        {
            if (tipo.trim().equals("N")) {
                return "PAGO EXTRA EMPENHO No. ";
            }else{
                return "ANULADO PAGTO EMPENHO No."; 
            }
        }
        return "";
    }
    
    /**
     * Maps 1 to 12 to Portuguese three-letter month abbreviations; any other value gives an empty
     * string.
     */
    private String getNomeMes(int mes)
    {
        switch (mes) {
            case 1:
                return "JAN";
            case 2:
                return "FEV";
            case 3:
                return "MAR";
            case 4:
                return "ABR";
            case 5:
                return "MAI";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AGO";
            case 9:
                return "SET";
            case 10:
                return "OUT";
            case 11:
                return "NOV";
            case 12:
                return "DEZ";
            default:
                return "";
        }
    }
    
    /**
     * One report line, read by JRBeanCollectionDataSource through its getters, so getter names
     * must match the template's field names. Being an inner class, each instance keeps a reference
     * to the enclosing report. Only the amount column matching the line's TIPO is set; the others
     * stay 0.
     */
    public class Tabela {

        private String ficha;
        /**
         * Stays 0 on the "no movement" line, which never sets it.
         */
        private int dia;
        private String mes;
        private String exercicio;
        private String nome;
        private String historico;
        /**
         * The fiche's stored previous value, repeated on every line of that fiche.
         */
        private double anterior;
        private double cancelado;
        private double receita;
        private double despesa;
        /**
         * Running balance after this line's amount was applied.
         */
        private double saldo;
        /**
         * Fields prefixed vl_total hold year-to-date totals after this line, all set to 0 on the
         * "no movement" line.
         */
        private double vl_total_anterior;
        private double vl_total_cancelado;
        private double vl_total_receita;
        private double vl_total_despesa;
        private double vl_total_saldo;
        

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public int getDia() {
            return dia;
        }

        public void setDia(int dia) {
            this.dia = dia;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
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

        public double getReceita() {
            return receita;
        }

        public void setReceita(double receita) {
            this.receita = receita;
        }

        public double getDespesa() {
            return despesa;
        }

        public void setDespesa(double despesa) {
            this.despesa = despesa;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getVl_total_anterior() {
            return vl_total_anterior;
        }

        public void setVl_total_anterior(double vl_total_anterior) {
            this.vl_total_anterior = vl_total_anterior;
        }

        public double getVl_total_cancelado() {
            return vl_total_cancelado;
        }

        public void setVl_total_cancelado(double vl_total_cancelado) {
            this.vl_total_cancelado = vl_total_cancelado;
        }

        public double getVl_total_receita() {
            return vl_total_receita;
        }

        public void setVl_total_receita(double vl_total_receita) {
            this.vl_total_receita = vl_total_receita;
        }

        public double getVl_total_despesa() {
            return vl_total_despesa;
        }

        public void setVl_total_despesa(double vl_total_despesa) {
            this.vl_total_despesa = vl_total_despesa;
        }

        public double getVl_total_saldo() {
            return vl_total_saldo;
        }

        public void setVl_total_saldo(double vl_total_saldo) {
            this.vl_total_saldo = vl_total_saldo;
        }
        
    }
}
