/*
 * Fills a JasperReports balance report from ledger totals for a list of organs, a month bound and
 * an exercise. Most report lines are a pair of sums over ledger rows whose plan code matches a
 * prefix or code list: one for the chosen exercise and one for the exercise before.
 * exibirRelatorio first loads header data for the organ in Global.Orgao.id: name, crest, city,
 * state, signatures and power label. It then calls saldoAtivo, saldoAtivoNaoCirculante,
 * saldoPassivo and saldoPassivoNaoCirculante, which run their own queries and write values into
 * one shared parameter map under distinct keys. That map and a one-record PatrimonioDataSource
 * fill the compiled report, which is then shown in a viewer or sent to the printer.
 */
package relatorio.balanco;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalancoPatrimonialPCASP2015 {

    /**
     * Database access object; every query in this class goes through it, either via getQuery (a
     * JDBC ResultSet) or via newQuery (an EddyDataSource.Query).
     */
    private Acesso acesso;
    /**
     * Progress dialog created by each constructor; exibirRelatorio hides it before printing and
     * disposes it at the end, so after one run the dialog is released.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Upper bound for ledger months: every balance query keeps rows with R.MES <= mes in both
     * exercises. A value of 13 or more also switches the header month to "ANUAL".
     */
    private int mes;
    /**
     * Organ list spliced verbatim into every IN (...) clause of the balance and organ-name
     * queries, so it must already be a valid SQL value list. The header organ comes from
     * Global.Orgao.id instead.
     */
    private String orgao;
    /**
     * true opens a JasperViewer window; false prints the filled report straight away without a
     * print dialog.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Exercise whose totals fill the current-year keys; the previous-year keys use id_exercicio -
     * 1. Takes the value of Global.exercicio when the instance is created, unless a constructor
     * receives an explicit exercise.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Keeps the default exercise and leaves ver_tela true, so the report opens in a viewer; the
     * progress dialog is created but not made visible.
     */
    public RptBalancoPatrimonialPCASP2015(Acesso c, int mes, String orgao) {
        this.acesso = c;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Same as the three-argument form but reports on the given exercise, so the prior column reads
     * exercicio - 1.
     */
    public RptBalancoPatrimonialPCASP2015(Acesso c, int mes, String orgao, int exercicio) {
        this.acesso = c;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Lets the caller choose viewer or printer and shows the progress dialog over dlg at once; the
     * exercise stays Global.exercicio.
     */
    public RptBalancoPatrimonialPCASP2015(Acesso c, boolean ver_tela, int mes, String orgao, Dialog dlg) {
        this.acesso = c;
        this.ver_tela = ver_tela;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through update(getGraphics()) draws the dialog immediately on the calling
        // thread, so the message is on screen before the long sequence of queries starts instead
        // of waiting for a later repaint.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Combines an explicit exercise with the visible progress dialog and the viewer-or-printer
     * choice.
     */
    public RptBalancoPatrimonialPCASP2015(Acesso c, boolean ver_tela, int mes, String orgao, Dialog dlg, int exercicio) {
        this.acesso = c;
        this.id_exercicio = exercicio;
        this.ver_tela = ver_tela;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report synchronously on the caller's thread: header lookups, then the four
     * balance methods that add their totals to the parameter map, then the fill and the output.
     * Most report lines cost two queries, so the call issues well over a hundred queries before
     * the report appears.
     */
    public void exibirRelatorio() {
        
        InputStream gif_data = null;
        JasperPrint impressao;        
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data come from the organ in Global.Orgao.id, not from the orgao list that drives
        // the balances, so the printed organ name can differ from the organs being summed.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // If the organ row is missing or a getter fails, the catch below only logs, leaving
            // name, city, state and crest bytes null; the report is still built with those
            // parameters empty.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is created either way; the image is set, and the "logo" parameter
        // added, only when the crest column returned bytes.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, " - ", then the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Raw map of parameter name to value handed to JasperFillManager; JasperReports matches
        // entries to report parameters by name, and the balance methods add their totals to this
        // same map.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The exercise is passed as its String form, not as a number.
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // Months below 13 become a name through Util.getNomeMes; 13 and above print "ANUAL". For
        // mes = 6 the header shows that month's name, while mes = 13 shows "ANUAL" and lets the
        // balance queries include rows stored with MES 13.
        if (mes < 13) {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }else{
             parametros.put("mes", "ANUAL");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        //Assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS"
                + " WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signature names and titles for the exercise and the header organ; the six columns go
        // into the map under the assinatura and cargo_assina keys read by the report.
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
        //====================================
        //Poder do órgão principal
        if (Global.Orgao.id.startsWith("01")) {
            // Header organ ids starting with "01" get the LEGISLATIVO label; every other id gets
            // the other label.
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXCECUTIVO");
        }
        //====================================
        //Nomes dos orgãos
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";

        // Lists each organ of the orgao field, ordered by id, as one line "id - name" with the id
        // formatted by the "##.##.##" mask and a trailing newline, so the report prints them as a
        // stacked block.
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // If the query fails partway the text holds the organs read so far; with no matching organ
        // it stays an empty string.
        parametros.put("nome_orgao", nome_do_orgao);

        //saldo ativo        
        saldoAtivo(parametros);
        //saldo ativo não circulante
        saldoAtivoNaoCirculante(parametros);
        //saldo passivo
        saldoPassivo(parametros);
        //saldo passivo não circulante
        saldoPassivoNaoCirculante(parametros);
        
        // The four balance methods above write disjoint key sets, so their order does not change
        // any value, but all must finish before fillReport reads the map. This query returns the
        // exercise row when it exists and feeds the nested list the report iterates.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;

        qry = acesso.getQuery(sql);
        HashMap fields = null;
        HashMap fieldsExercicio = null;

        impressao = null;

        try {
            // Builds the record data: fields maps "listar" to a list of maps, each holding an
            // exercise id under "exercicio", and lst wraps fields as the only record.
            fields = new HashMap();
            ArrayList<HashMap> listaExercicio = new ArrayList();
            while (qry.next()) {
                fieldsExercicio = new HashMap();
                fieldsExercicio.put("exercicio", qry.getString(1));
                listaExercicio.add(fieldsExercicio);
            }
            fields.put("listar", listaExercicio);

            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);

            // The source yields exactly one record because lst has one element.
            PatrimonioDataSource ds = new PatrimonioDataSource(lst);

            // The compiled template is read from the classpath; a missing resource or a fill
            // failure lands in the catch below, which shows an error dialog and logs.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_patrimonial.jasper"), parametros, ds);
            if (ver_tela) {
                // The false argument keeps the viewer from exiting the application when its window
                // closes; on this path the progress dialog stays up until the dispose call below.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The printing path hides the progress dialog first; printReport with false prints
                // without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after success and after any failure handled by the catch above, so the dialog is
        // released in both cases.
        progress.dispose();

    }

    //Classe para os dados do relatório
    //Essa Class é composta por uma lista que contém outra lista.
    public class PatrimonioDataSource implements JRDataSource {

        /**
         * Record list, traversed by index i; i starts at -1 so the first next() moves to index 0.
         */
        private List itens;
        private int i;

        public PatrimonioDataSource(List itens) {
            this.i = -1;
            this.itens = itens;
        }

        @Override
        public boolean next() throws JRException {
            // Moves one step and reports whether a record is left; for the one-element list built
            // in exibirRelatorio, the first call returns true and the second false.
            this.i++;
            return (this.i < this.itens.size());
        }

        @Override
        public Object getFieldValue(JRField jrf) throws JRException {
            // Only the "listar" field has a value; any other field name yields null. The returned
            // source wraps the whole itens list, whose elements are the field maps themselves,
            // independent of the current index i.
            if ("listar".equals(jrf.getName())) {
                return new JRBeanCollectionDataSource(this.itens);
            }
            return null;
        }

    }
    /**
     * Fills the previous-exercise (d) and current-exercise (c) keys for plan codes beginning with
     * 11. Each line appends one account filter to two base queries and stores each single TOTAL
     * under its key; key numbers are the report's parameter names and do not follow block order.
     */
    public void saldoAtivo(Map param) {
        // Debit minus credit, so an account with a debit balance comes out positive: debits of
        // 1500 and credits of 400 give TOTAL 1100. Rows are limited to id_exercicio, MES <= mes
        // and the listed organs, joined to the plan so the filters can test P.ID_PLANO.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";

        // Differs only in the exercise, id_exercicio - 1, with the same month bound: for mes = 6
        // both columns cover months up to 6 of their exercise, so the prior column is the same
        // period one exercise back rather than that exercise's full-year total.
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";

        // Each where_sql starts with a newline and AND, so it can be appended directly after the
        // last condition of either base query. SUBSTRING(... FROM 1 FOR 4) compares the first four
        // characters of the plan code, so a code such as 111110100 matches 1111.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1111'" ;  // Caixa e equivalentes de caixa

        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // A SUM query without GROUP BY returns exactly one row even when no ledger row matches, so
        // this branch runs whenever the query executes, and the key is set to whatever getDouble
        // yields for an empty sum.
        if (qry.next()) {
           param.put("d11",qry.getDouble("TOTAL"));
        }
        
        // The same filter is reused for the current exercise; cmd_sql and qry can be reassigned
        // because each result is read before the next query is built.
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
           param.put("c11",qry.getDouble("TOTAL"));
        }
//========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'" ; //Créditos a curto prazo
        // Every block follows this pattern: set where_sql, run the prior query into a d key, then
        // the current query into the matching c key. Changing a prefix changes what a report cell
        // shows; changing a key moves the total to another cell.
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d13",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c13",qry.getDouble("TOTAL"));
        }
//========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'" ; //investimentos de curto prazo
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14",qry.getDouble("TOTAL"));
        }
//========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'" ; //estoque
        
        // A four-character prefix takes every deeper account under that group, whatever the code's
        // length.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15",qry.getDouble("TOTAL"));
        }
        
 //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'" ; //VPD Pagas Antecipadamente
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d18",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c18",qry.getDouble("TOTAL"));
        }
        
 //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'" ; //IMPOSTOS TAXAS E CONTRIBUIÇÕES A RECUPERAR
        
        // Blocks run out of key order (d18 before d17 and d16); each block runs its own
        // independent queries, so their position in the method has no effect on the values.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17",qry.getDouble("TOTAL"));
        }
        
 //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'" ; //CLIENTES
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16",qry.getDouble("TOTAL"));
        }
        
  //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1129'" ; //CONTAS REDUTORAS DE CRÉDITOS A CURTO PRAZO
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19",qry.getDouble("TOTAL"));
        }
    
 //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'" ; //Investimentos e aplicações temporárias de longo prazo
        
        // The 113x group starts here: 1131 and 1132 each get a pair, and four more prefixes are
        // merged in the next block.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d21",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c21",qry.getDouble("TOTAL"));
        }
 //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'" ; //Estoques de longo prazo
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d22",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c22",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1138')" ; //VPDs de longo prazo
        
        // Several four-character prefixes share one IN list, so d23 and c23 each hold one combined
        // sum of 1133, 1134, 1135 and 1138, not separate figures.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d23",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c23",qry.getDouble("TOTAL"));
        }
         //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1139'" ; //contas redutoras de curto prazo
        
        // 1139 stands alone; 1136 and 1137 have no line in this method.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d24",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c24",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141101'" ; //Investimento em Títulos de dívida fundadas
        
        // A seven-character prefix: only codes starting 1141101 count, so a sibling such as
        // 1141102 is left to the next block.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d26",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c26",qry.getDouble("TOTAL"));
        }
         //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141102'" ; //Investimento em Títulos de dívida fundadas
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d27",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c27",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141105'" ; //Participações e participações permanentes
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d28",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c28",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1141109', '1141110', '1141111', '1141112', '1141114')" ; //participações e participações permanentes
        
        // Five seven-character codes summed into one pair; 11411 codes not listed here or in the
        // neighbouring blocks, such as 1141104, have no line among d26 to d30.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d29",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c29",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141103', '1141115', '1141199')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11421' \n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1143')";//bens móveis //bens imóveis de uso especial    //bens de uso comum do povo   
        
        // Mixed prefix lengths are joined by OR; the surrounding parentheses keep the OR inside
        // the AND chain, otherwise rows of any exercise, month or organ matching 11421 or 1143
        // would enter the sum.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d30",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c30",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1149'" ; //Bens imóveis
        
        // 1149 is matched as a four-character prefix, while the codes under 1141 and 1142 above
        // were split at seven or five characters.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d31",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c31",qry.getDouble("TOTAL"));
        }
        //========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'" ; //bens móveis em andamento
        
        // A three-character prefix gathers every account under 115 in one pair.
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d32",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c32",qry.getDouble("TOTAL"));
        }
       
        //========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'" ; //bens imóveis em andamento
        
        cmd_sql = sql_anterior + where_sql;
         
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d33",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c33",qry.getDouble("TOTAL"));
        }
       
    }
    
    /**
     * Fills more d (previous exercise) and c (current exercise) keys, mostly for codes starting
     * with 12. It also covers 1128 and 1129, a SUPERAVIT-flag split over 11 and 12, and 811 and
     * 894 codes where only negative totals are kept, turned positive. Both base queries use debit
     * minus credit, as in saldoAtivo.
     */
    private void saldoAtivoNaoCirculante(Map param) {
        // Same base query text as in saldoAtivo, rebuilt here from the same fields, so both
        // methods read the same exercise, month bound and organ list.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        // The five codes differ only in the fifth digit (1211102, 1211202 and so on to 1211502),
        // so one pair of keys sums the same sub-item across those five branches.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN " +
                "('1211102', '1211202', '1211302', '1211402', '1211502')" ; //transferências tributárias a receber
        
        String cmd_sql = sql_anterior + where_sql;            
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d39",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c39",qry.getDouble("TOTAL"));
        }
 //========================================================================================       
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211101', '1211201', '1211301', '1211401', '1211501') ";  //Créditos tributários a receber
        // Same five-branch pattern with final digits 01; blocks for 03, 04 and 05 follow, with
        // keys d43, d41 and d42 in that block order.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d40",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c40",qry.getDouble("TOTAL"));
        }
//========================================================================================       
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                    "('1211103', '1211203','1211303','1211403','1211503') ";  //Dív. anivérsario-parceladas
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d43",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c43",qry.getDouble("TOTAL"));
        }          
//========================================================================================      
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1211104', '1211204', '1211304', '1211404', '1211504')"; //Dív. anivérsario de DESPESAS JUDICIAIS A COMPENSAR

        // Codes ending 04 in the five 1211 branches.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d41",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c41",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1211105','1211205','1211305','1211405','1211505')"; // Dív. anivérsario de Indenizações

        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d42",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c42",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1211199','1211299','1211399','1211499','1211599')";
        /*AJUSTE DE CONTAS COM CONTAS (AGEN/AGEN/UNID) DESCENTRALIADAS
        */

        cmd_sql = sql_anterior + where_sql;            
        // Codes ending 99 in the five branches close the 1211 group.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d44",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c44",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212101'" ; //tributos a compensar
        // Seven-character codes under 1212 are split from here: 1212101 alone, 1212102 alone, a
        // list of six, then 1212199 alone.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d46",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c46",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102'" ; //tributos a compensar
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d47",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c47",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
       
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1212103','1212104','1212105','1212106','1212107','1212198')";   //tributos compensar
        // Six codes, 1212103 to 1212107 and 1212198, share one pair.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d48",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c48",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212199'" ; //Contas redutoras de créditos a longo prazo
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d49",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c49",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310101')" ; //CRÉDITOS E VALORES A LONGO PRAZO
        // Nine-character comparisons: a one-element IN list behaves the same as the = used in the
        // next block.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d51",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c51",qry.getDouble("TOTAL"));
        }
//========================================================================================
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121310102'" ; //CRÉDITOS E VALORES A LONGO PRAZO
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d52",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c52",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310104')" ; //CRÉDITOS E VALORES A LONGO PRAZO
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d53",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c53",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310103', '121310199')" ; //CRÉDITOS E VALORES A LONGO PRAZO
        // Two nine-character codes summed into one pair.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d54",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c54",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1213199'" ; //CRÉDITOS E VALORES A LONGO PRAZO
        // 1213199 is a seven-character prefix, so it also covers any longer code starting with it,
        // whereas the blocks above matched whole nine-character codes under 1213101.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d55",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c55",qry.getDouble("TOTAL"));
        }
        
//========================================================================================      
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1214'" ; //Empréstimos e Financiamentos Concedidos
        // Back to four-character prefixes for 1214 and then 1219.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d56",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c56",qry.getDouble("TOTAL"));
        }
//========================================================================================
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1219'" ; //Contas redutoras
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d57",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c57",qry.getDouble("TOTAL"));
        }
//=========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1221101', '1221201', '1221301', '1221401', '1221501')";//ESTOQUE DE LONGO PRAZO
        // Codes ending 01 in the five 1221 branches; codes ending 02 follow, then the 1229 group.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d60",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c60",qry.getDouble("TOTAL"));
        }
 //========================================================================================       
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1221102', '1221202', '1221302', '1221402', '1221502')";//ESTOQUE POSICIONAL
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d61",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c61",qry.getDouble("TOTAL"));
        }
//========================================================================================       
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in " +
                "('1229101', '1229201', '1229301', '1229401', '1229501')";//ESTOQUE POSICIONAL
        // 1229 codes ending 01 in five branches; 1229103 is taken alone further down.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d62",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c62",qry.getDouble("TOTAL"));
        }        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222101'" ; //BENS MÓVEIS DE USO PERMANENTE
        // Seven-character codes 1222101 and 1222102 each get a pair; other 1222 codes only enter
        // the flag-based d88 and d89 totals.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d64",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c64",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222102'" ; //BENS MÓVEIS - BENS MÓVEIF
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d65",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c65",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1128'" ; //Restituições a receber
        // A prefix from the 11 range inside this method; its total appears only under d66 and c66.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d66",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c66",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'" ; //Débitos de Convênios
        // 1129 is the same filter as the d19/c19 block in saldoAtivo, so these keys receive the
        // same two totals as that pair.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d67",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c67",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223101'" ; //BENS IMÓVEIS DE USO ESPECIAL
        // 1223101 and 1223102 get single-code pairs in the same way as the 1222 codes above.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d69",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c69",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223102'" ; //BENS IMÓVEIS - BENS IMÓVEIS
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d70",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c70",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229103'" ; //Contas redutoras dos Créditos a Curto Prazo
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d71",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c71",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND substring(P.ID_PLANO FROM 1 FOR 4) in ('1227')" ; //bens de uso comum do povo
        // Lower-case substring is equivalent, since SQL function names are case-insensitive.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d72",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c72",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1231'" ; //Investimentos do RPPS de longo prazo
        // From here, four-character prefixes under 123 and 124 get one pair each; 1233 to 1237 and
        // 1244 to 1247 have no line of their own.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d75",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c75",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1232'" ; //Investimentos de entidades que recebem recurso
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d76",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c76",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1238'" ;//Demais Contas a Receber do RPPS
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d77",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c77",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1239'" ;//CONTAS REDUTORAS LONGO PRAZO
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d78",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c78",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1241'" ; //Contas de Participação no Patrimônio de Consórcios Públicos
        // 1241, 1242, 1243, 1248 and 1249 follow, one pair each.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d80",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c80",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1242'" ; //Participações avaliadas pelo Método da Equivalência Patrimonial
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d81",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c81",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1243'" ; //Tributos a recuperar longo prazo
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d82",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c82",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1248'" ;// INVESTIMENTOS DE LONGO PRAZO EM OUTRAS ENTIDADES
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d83",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c83",qry.getDouble("TOTAL"));
        }
        
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1249'" ; //CRÉDITOS PARCELADOS DE LONGO PRAZO
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d84",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c84",qry.getDouble("TOTAL"));
        }
 //========================================================================================
        
        //Déficits acumulados anteriores
        //Déficit ou superavit de exercicios anteriores
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')\n" +
                    "AND P.SUPERAVIT = 'F'";  //DEFICIT
        // Not a prefix split: every code under 11 or 12 whose plan row has SUPERAVIT 'F' is
        // summed, so these totals overlap the individual lines above rather than adding to them.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d88",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c88",qry.getDouble("TOTAL"));
        }
        
        // Same 11/12 range with SUPERAVIT 'P'; rows with any other flag value, or a null flag,
        // fall into neither d88 nor d89.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')\n" +
                    "AND P.SUPERAVIT = 'P'";  //Superavit
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d89",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c89",qry.getDouble("TOTAL"));
        }
 //========================================================================================
        
        //Riscos fiscais Administração Geral
        where_sql = "\nAND P.ID_PLANO IN ('811100101', '811100201', '811100301', '811100401', " +
                    "'811100501', '811100601', '811100701', '811100801')";  //Riscos fiscais
        // Exact codes are compared against the whole P.ID_PLANO with no SUBSTRING, so sub-accounts
        // of these codes are not included.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Only a negative debit-minus-credit total, a credit balance, is kept, and it is
            // negated; any other result is stored as 0. TOTAL -250 gives 250, TOTAL 80 gives 0.
            // The getter runs twice on the same row.
            param.put("d96",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        
        if (qry.next()) {
            param.put("c96",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }

    //Demais execuções administração Geral
        where_sql = "\nAND P.ID_PLANO IN ('811200101', '811200201')";
        // Same negative-only rule for the two 8112 codes: debit balances show as 0, not negative.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d97",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c97",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }

    //EXECUÇÃO DA LEI ORÇAMENTÁRIA ANUAL
        where_sql = "\nAND P.ID_PLANO IN ('811300101', '811300201', '811300301', '811300401', '811300501', '811300601')";
        // Same rule for the six 8113 codes.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d98",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c98",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL") * -1) : 0));
        }

        //EXECUÇÃO DA LEI ORÇAMENTÁRIA DE CRÉDITOS ESPECIAIS E EXTRAODINARIOS
        where_sql = "\nAND P.ID_PLANO IN ('811900100', '894420100')";  // AJUSTE DE EXERCÍCIOS ANTERIOES
        // An 811 code and an 894 code share one exact list and feed the same clamped pair.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d99",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c99",(qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")* -1) : 0));
        }
    } 
        
    /**
     * Fills the previous-exercise (g) and current-exercise (f) keys for codes starting with 21,
     * one pair per prefix or prefix list.
     */
    private void saldoPassivo(Map param){
        
        // The sign is reversed from the asset methods: credits of 900 and debits of 300 give TOTAL
        // 600, and a debit balance shows negative.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        // Prior exercise with the same month bound and organs, as on the asset side.
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2111'";   //Obrigações trabalhistas, previdenciárias e assistenciais a pagar 
        String cmd_sql = sql_anterior + where_sql;            
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g12",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12",qry.getDouble("TOTAL"));
        }
        
 //========================================================================================     
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2112'";   //obrigacoes fiscais a encurto prazo
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g13",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2113'";
        // 2113 and 2114 follow the same one-prefix pattern as 2111 and 2112.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14",qry.getDouble("TOTAL"));
        }
//========================================================================================    
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2114'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g15",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f15",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121','2122')";
        // Two four-character prefixes summed into one pair; the next lists pair 2123/2124,
        // 2125/2126 and 2128/2129, and 2127 has no pair.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g17",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f17",qry.getDouble("TOTAL"));
        }
        
//========================================================================================    
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2123','2124')";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g18",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126')";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g19",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f19",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2128','2129')";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g20",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f20",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '213'";
        // Three-character prefixes from here (213, 214, 217, 218) take whole subgroups; 215 and
        // 216 have no line in this method.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g21",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f21",qry.getDouble("TOTAL"));
        }
        //======================================================================================== 
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g22",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f22",qry.getDouble("TOTAL"));
        }
 //======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '217'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g23",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f23",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '218'";
        // Lower-case 'and' is equivalent in SQL.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g24",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f24",qry.getDouble("TOTAL"));
        }
         
    }
    
    /**
     * Fills g (previous exercise) and f (current exercise) keys for codes starting with 22 and 23.
     * It also fills the 2371/2372 lines adjusted by the totals of codes starting with 3 and 4, the
     * flag-based split over 21 and 22, and the 812 codes. Unlike the 811 codes on the asset side,
     * the 812 totals are stored as they come.
     */
    private void saldoPassivoNaoCirculante(Map param){
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        // Built from the same pieces as sql_anterior, so it selects the same prior-exercise rows
        // with MES <= mes; only vl_2189 and g88 read it.
        String sql_anterior_mes13 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        
        // First line of this group; the blocks through 2214 follow the same one-prefix pattern
        // with credit minus debit.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2211'";   //Emprestimos e financiamentos securitários a longo prazo 
        String cmd_sql = sql_anterior + where_sql;            
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g38",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f38",qry.getDouble("TOTAL"));
        }
 //========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2212'";    //DIVIDAS A LONGO PRAZO FUNDADAS INTERNAS
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g39",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f39",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2213'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g40",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f40",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2214'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g41",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f41",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2221'";
        // 2221 alone, then the lists 2222 to 2224, 2225/2226 and 2228/2229; 2227 has no line.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g43",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f43",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2222', '2223', '2224')";
        // Three prefixes merged into one pair.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g44",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f44",qry.getDouble("TOTAL"));
        }
//========================================================================================  
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2225','2226')";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g45",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f45",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2228','2229')";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g46",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f46",qry.getDouble("TOTAL"));
        }
//========================================================================================      
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'";  //RESERVAS DE ATRIBUIÇÃO A LONGO PRAZO
        // Three-character prefixes 223, 224, 227, 228 and 229 follow; 225 and 226 have no line.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g47",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f47",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g48",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f48",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g49",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f49",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '228'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g50",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f50",qry.getDouble("TOTAL"));
        }
//========================================================================================
       
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g51",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f51",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
       
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '231'";
        // Key numbers jump from 51 to 73; they are only report parameter names, so the gap does
        // not affect any query.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g73",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f73",qry.getDouble("TOTAL"));
        }
//========================================================================================      
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '232'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g74",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f74",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g75",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f75",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'";
        // 234, 235 and 236 each get a pair; 237 is not matched as a whole but split by code lists
        // below, and 239 follows them.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g76",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f76",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g77",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f77",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'";
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g78",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f78",qry.getDouble("TOTAL"));
        }
//======================================================================================== 
        
        double valor3Anterior = 0;
        // Everything starting with 3 in the prior exercise; the value is not stored in the map but
        // folded into g80 below. Credit minus debit applies, as in every query of this method.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) = '3'"; //resultado do exercício
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor3Anterior = qry.getDouble("TOTAL");
        }
//========================================================================================
        
        double valor4Anterior = 0;
        // Prior-exercise total of codes starting with 4, subtracted from valor3Anterior for g80.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) = '4'"; //Resultados acumulados
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor4Anterior = qry.getDouble("TOTAL");
        }
    //========================================================================================
        
        
        double valor3Atual = 0;
        // Current-exercise counterpart for f80.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) = '3'"; //resultado do exercício
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor3Atual = qry.getDouble("TOTAL");
        }
//========================================================================================
        
        double valor4Atual = 0;
        // Current-exercise total of codes starting with 4, subtracted from valor3Atual for f80.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) = '4'"; //Resultados acumulados
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor4Atual = qry.getDouble("TOTAL");
        }
 //========================================================================================
        
        //Conjunto de Contas que não retornarão superavit/Deficit
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in "
                + "('2371101', '2371104', '2371201', '2371204', '2371301', '2371304', '2371401', '2371404', '2371501', '2371504', "
                + "'2372101', '2372104', '2372106', '2372201', '2372204','2372206', "
                + "'2372301', '2372304', '2372306', '2372401', '2372404', '2372406', '2372501', '2372504', '2372506')"; //saldo patrimonial
        // The first list fills g81 from the prior exercise and, plus the current result
        // difference, f80; the second list fills g80 and f81. Each of key numbers 80 and 81
        // therefore takes its two columns from different lists.
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g81",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Adds the current difference of the code-3 and code-4 totals to this list's current
            // total: list total 1000, valor3Atual 200 and valor4Atual 700 give 1000 + (200 - 700)
            // = 500.
            param.put("f80",qry.getDouble("TOTAL")+(valor3Atual-valor4Atual));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in "
                + "('2371102', '2371202', '2371302', '2371402', '2371502', '2372102', '2372105', '2372202', "
                + "'2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";  //resultado acumulados
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Same adjustment with prior-exercise totals: list total 300, valor3Anterior -50 and
            // valor4Anterior 150 give 300 + (-50 - 150) = 100.
            param.put("g80",qry.getDouble("TOTAL")+ (valor3Anterior-valor4Anterior));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f81",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n"
                + "in ('2371103', '2371203', '2371303', '2371403', '2371503', '2372103', '2372203', '2372303', '2372403', '2372503')"; //mais valiasoes
        // Codes with third-to-last digits 03 in five 2371 and five 2372 branches, stored with no
        // result adjustment.
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g82",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f82",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'";
        // The 239 prefix closes the group-23 lines.
        cmd_sql = sql_anterior + where_sql;            
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g83",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;       
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f83",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
         //Ajuste para Déficit/Superavit exercício anteriores 
        
        where_sql = "\nAND ((SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F') OR P.ID_PLANO IN ('631100000'))";  //Deficit acumulado
        // Current column only: codes under 21 or 22 whose plan row has SUPERAVIT 'F', plus the
        // single code 631100000 outside that range. The prior column, g88, is computed differently
        // below.
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f88",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        double vl_21 = 0;
        // Prior-exercise total of the same flagged 21/22 codes, kept in a local for g88.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F' ";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            vl_21 = qry.getDouble("TOTAL");
        }        
//========================================================================================
       
        double vl_2189 = 0;
        // Prior-exercise total of one exact code, subtracted in g88.
        where_sql = "\nAND P.ID_PLANO = '218919903'";
        cmd_sql = sql_anterior_mes13 + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            vl_2189 = qry.getDouble("TOTAL");
        }        
//========================================================================================
        
        where_sql = "\nAND P.ID_PLANO IN ('631100000')";  //Deficit acumulado
        cmd_sql = sql_anterior_mes13 + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // g88 = prior 631100000 total + vl_21 - vl_2189; with 100, 500 and 50 this gives 100 +
            // 500 - 50 = 550. If 218919903 is flagged 'F', it is counted in vl_21 and this
            // subtraction cancels it, which f88 does not do.
            param.put("g88",((qry.getDouble("TOTAL") + vl_21)-vl_2189));
        }        
//========================================================================================
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') " +
                    "AND P.SUPERAVIT = 'P'";  //SUPERAVIT
        // SUPERAVIT 'P' over 21 and 22 in both columns; rows with any other flag value fall
        // outside both the 88 and 89 pairs.
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g89",qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f89",qry.getDouble("TOTAL"));
        }
//========================================================================================
        
        where_sql = "\nAND P.ID_PLANO IN ('812100101', '812100201', '812100301', '812100401', '812100501', '812100601')";
        // Exact 812 codes; credit minus debit already makes credit balances positive, and no
        // negative-only rule is applied.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g96",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f96",qry.getDouble("TOTAL"));
        }
       
  //========================================================================================
        
        where_sql = "\nAND P.ID_PLANO IN ('812200101', '812200201')";
        // Two exact 8122 codes.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g97",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f97",qry.getDouble("TOTAL"));
        }
//========================================================================================   
        
        where_sql = "\nAND P.ID_PLANO IN ('812300101', '812300201', '812300301', '812300401', '812300501', '812300601', '812300701', '812309901')";
        // Eight exact 8123 codes, including 812309901.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g98",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f98",qry.getDouble("TOTAL"));
        } 
  //========================================================================================
        where_sql = "\nAND P.ID_PLANO = '812900100'";  //EXECUÇÃO DA LEI ORÇAMENTÁRIA DE CRÉDITOS ESPECIAIS E EXTRAODINARIOS
        // A single exact code fills the last pair the report receives.
        cmd_sql = sql_anterior + where_sql;                     
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g99",qry.getDouble("TOTAL"));
        }
     
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f99",qry.getDouble("TOTAL"));
        } 
        
    } 
      
}
