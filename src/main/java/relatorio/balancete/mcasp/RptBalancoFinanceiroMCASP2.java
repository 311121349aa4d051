/*
 * Builds a financial balance report. It reads header data and signatures from the database, fills
 * a parameter map with dozens of ledger totals, then fills a compiled Jasper template and either
 * shows it in a viewer or sends it straight to the printer. exibirRelatorio drives the run and
 * calls seven public methods in turn. Each of those methods runs paired SUM queries, one on the
 * debit side and one on the credit side, and stores a difference or total under a fixed key that
 * the template reads by name. Every ledger query filters by id_exercicio and by the body list
 * orgao, and many also keep only months up to mes. A progress dialog owned by the instance
 * advances one step per method and is disposed at the end, while the inner FinanceiroDataSource
 * supplies the report's single record.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

/**
 * Holds the settings for one report run. After exibirRelatorio returns, its progress dialog has
 * already been disposed.
 */
public class RptBalancoFinanceiroMCASP2 {

    /**
     * Connection wrapper used for every query in this class, through getQuery for plain ResultSets
     * and newQuery for EddyDataSource.Query objects. It must be non-null before exibirRelatorio or
     * any of the public ledger methods run.
     */
    private Acesso acesso = null;
    /**
     * Dialog that exibirRelatorio advances from 1 to 7, once after each ledger method, and
     * disposes when the run ends.
     */
    private DlgProgresso progress = null;
    private String cmd= "";
    private String ano;
    /**
     * Upper month bound: ledger queries keep rows with MES <= mes. A value above zero labels the
     * report MENSAL and zero or below labels it ACUMULADO; it is also narrowed to byte when the
     * month name is looked up.
     */
    private int mes;
    /**
     * Comma-separated list of body ids pasted unchanged between the parentheses of IN (...). It
     * must therefore already be in SQL list form, and an empty string yields IN (), which standard
     * SQL rejects.
     */
    private String orgao;
    /**
     * true opens the filled report in a viewer window, and false prints it directly without
     * showing it.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Copied from Global.exercicio when the instance is created, so later changes to that global
     * do not affect this instance's ledger queries.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Leaves ver_tela at true, so the report opens in a viewer. The progress dialog is created but
     * gets no label, range or visibility here, and exibirRelatorio still calls setProgress on it.
     */
    public RptBalancoFinanceiroMCASP2(Acesso acesso, int mes, String orgao) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
    }

    /**
     * Lets the caller choose between viewer and direct printing. It shows a progress dialog sized
     * for the seven ledger steps before any query runs.
     */
    public RptBalancoFinanceiroMCASP2(Acesso acesso, boolean ver_tela, int mes, String orgao) {
        this.acesso = acesso;
        this.ver_tela = ver_tela;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        // Seven steps, one for each ledger method exibirRelatorio calls before filling the report.
        this.progress.setMaxProgress(7);
        this.progress.setVisible(true);
        // Paints the dialog at once through its own Graphics rather than waiting for a later
        // repaint, so it shows its text before the queries start.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Runs the whole report in a fixed order: header and signature queries, the list of body
     * names, seven ledger steps, the exercise list, then fill and output. Failures while reading
     * the header or the body names are only printed to standard output. Failures while filling,
     * viewing or printing show an error dialog, and the progress dialog is disposed after that try
     * block either way.
     */
    public void exibirRelatorio() {
            InputStream gif_data= null;
            String cidade = null;
            String estado = null;
            String setor = null;
            String nome_orgao = null;
            // Header data comes from the globally selected body Global.Orgao.id, not from the
            // orgao list, so a report over several bodies shows a single body's name, crest, city
            // and state.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "+
                         "FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getQuery(sql);
            byte[] brasao_bytes = null;
            try {
                // The result of next() is not checked. If no row comes back or any read throws,
                // the catch only prints a message and the header strings and crest bytes stay
                // null.
                qry.next();
                nome_orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
            }
            catch (Exception e) {
                System.out.println("Falha ao obter orgao. "+e);
            }
            // An empty ImageIcon is always created, and it receives an image only when crest bytes
            // were read.
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                // createImage decodes the stored bytes as an image format that the AWT toolkit
                // supports.
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            // Footer text is the user name, a dash and today's date as formatted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome+" - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            //Parametros
            Map parametros = new HashMap();
            // Keys in this map must match parameter names in the compiled template, which reads
            // them by name. The ledger methods add their keys to this same map later on.
            parametros.put("municipio", cidade);
            // logo is added only when crest bytes exist, so in the other case the template finds
            // no logo entry at all.
            if (brasao_bytes != null) {
                parametros.put("logo", brasao.getImage());
            }
            parametros.put("orgao", nome_orgao);
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("estado", estado);
            parametros.put("setor", setor);
            parametros.put("exercicio", String.valueOf(id_exercicio));
            parametros.put("exercicio", String.valueOf(id_exercicio));
            // The month is narrowed to byte for Util.getNomeMes, and values from 0 to 127 pass the
            // cast unchanged.
            parametros.put("mes", Util.getNomeMes((byte)mes));
            // Label choice: mes = 3 gives MENSAL, and mes = 0 gives ACUMULADO.
            if (mes > 0) {
                parametros.put("referencia", "MENSAL");
            } else {
                parametros.put("referencia", "ACUMULADO");
            }
            if (brasao_bytes != null) {
                parametros.put("img", gif_data);
            }

            // Signature names and titles for the current exercise and the global body. This query
            // reads Global.exercicio at the moment it runs, while the ledger queries use the
            // id_exercicio copied at construction.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "+
                  "WHERE ID_EXERCICIO = "+Global.exercicio+
                  " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
            EddyDataSource.Query qry_as = acesso.newQuery(sql);
            // next() is not checked, so the six reads that follow expect one CONTABIL_ASSINATURAS
            // row for this exercise and body.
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

            // Lists every body named in orgao, ordered by id, for the report's header block.
            sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
            qry = acesso.getQuery(sql);
            String nome_do_orgao = "";
            try {
                while(qry.next()) {
                    // Each row adds a line made of the masked id, " - ", the name and a newline.
                    // The text therefore ends with a newline when at least one body is found, and
                    // stays an empty string when none is.
                    nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - "+qry.getString(2)+"\n";
                }
            } catch (SQLException e) {
                System.out.println("Falha ao obter orgao. "+e);
            }
            parametros.put("nome_orgao", nome_do_orgao);

            // The seven steps write disjoint sets of keys into parametros, so their order only
            // matters for the progress count, which reaches the maximum of 7 after the last one.
            saldoReceitaOrc(parametros);
            progress.setProgress(1);
            saldoDespesa(parametros);
            progress.setProgress(2);
            saldoDespesaDezembro(parametros);
            progress.setProgress(3);
            movimentoCredito(parametros);
            progress.setProgress(4);
            movimentoDebito(parametros);
            progress.setProgress(5);
            movimentoJaneiro(parametros);
            progress.setProgress(6);
            movimentoMes14(parametros);
            progress.setProgress(7);
            
            // Returns the current exercise id as one row when EXERCICIO holds it, and no row
            // otherwise.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
            qry = acesso.getQuery(sql);

            JasperPrint impressao = null;
            try {
                // fields is the one record handed to the report. Its listar entry holds the list
                // of exercise maps built below.
                HashMap fields = new HashMap();

                // One map per exercise row, each with the single key exercicio holding the id as a
                // string.
                ArrayList<HashMap> lstExercicios = new ArrayList();
                while (qry.next()) {
                    HashMap camposExercicio = new HashMap();
                    camposExercicio.put("exercicio", qry.getString(1));

                    lstExercicios.add(camposExercicio);
                }

                fields.put("listar", lstExercicios);
                
                ArrayList<HashMap> lst = new ArrayList();
                lst.add(fields);
                // The data source receives a one-element list, so the main report band sees
                // exactly one record.
                FinanceiroDataSource ds = new FinanceiroDataSource(lst);
                // Fills the compiled template read from the classpath resource
                // /rpt/bal_financeiro2.jasper with the parameter map and the one-record source.
                // Any exception from this point on lands in the catch below.
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_financeiro2.jasper"), parametros, ds);
                if (ver_tela) {
                    // The false argument stops closing the viewer window from exiting the
                    // application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The dialog is hidden first because printReport with false sends the job to
                    // the default printer without opening a print dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                // The user only sees a generic error message, and the exception text goes to
                // standard output.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. "+e);
            }
            // Runs after both the success path and the caught failure, closing the dialog created
            // in the constructor.
            progress.dispose();
    }

            
    /**
     * Computes revenue-side balances from CONTABIL_DIARIO. For each filter it sums VALOR over rows
     * whose debit account matches, then over rows whose credit account matches, and stores credit
     * minus debit. Keys d11, c13 to c19, c43 and c20 cover 6212 and 6213 accounts split by
     * ID_APLICACAO; g11 and f13 to f20 repeat the split for 62213 accounts; d22 and g22 hold bank
     * transfer totals.
     */
    public void saldoReceitaOrc(Map param) {
        // Shared prefix: rows of the exercise up to month mes for the listed bodies, with the
        // account found through the debit side ID_DEVEDORA. Each where_sql below is appended after
        // it, so each filter must start with "and".
        String sql_devedor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";

        // Same as sql_devedor but joined through ID_CREDORA, so running both with one filter gives
        // the two sides of the same accounts.
        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";
        
        // Characters are counted from 1. For an ID_APLICACAO of '0110000', characters 3 to 5 are
        // '100' and characters 4 to 7 are '0000', which casts to 0, so the row counts here.
        // '0110005' casts to 5 and goes to c43 instead. Codes with 110 or 111 at positions 3 to 5
        // also count here, and the cast expects digits at positions 4 to 7.
        String where_sql = "\nand p.ID_PLANO like '6212%' and (substring(d.ID_APLICACAO from 3 for 3) in ('110', '111') or (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) = 0))";

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;
        // An aggregate query without GROUP BY returns one row, so next() normally succeeds and the
        // 0 default holds only if no row comes back.
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Credit minus debit: with 1,000 on the credit side and 300 on the debit side, d11 is 700.
        param.put("d11", valor_credor - valor_devedor);

        // Positions 3 and 4 equal to '12' go to c13, and the next block takes '13' for c14. The
        // LIKE '6212%' test and a four-character substring comparison are the same prefix check.
        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 2) = '12'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c13", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 2) = '13'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c14", valor_credor - valor_devedor);

        // From here c15 to c19 each take a single digit at position 3: '2' gives c15, '3' c16, '4'
        // c17, '5' c18 and '6' c19. None of these can overlap d11, c13 or c14, whose codes have
        // '1' at that position.
        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '2'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c15", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '3'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c16", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '4'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c17", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '5'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c18", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '6'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c19", valor_credor - valor_devedor);

        // Complement of the zero case in d11: positions 3 to 5 are '100' and positions 4 to 7 cast
        // to a number above zero.
        where_sql = "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) > 0";


        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c43", valor_credor - valor_devedor);

        // Every 6213 account with no ID_APLICACAO split, stored as c20 with the same
        // credit-minus-debit sign.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 4) = '6213'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c20", valor_credor - valor_devedor);

        valor_devedor = 0;
        valor_credor = 0;
        // where_sql here holds a complete query rather than a filter. It sums incoming transfers
        // whose destination is in orgao and whose origin is a different body, over the whole
        // exercise with no month bound.
        where_sql =
            "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n"+
            "WHERE M.ID_DESTINO IN ("+orgao+") AND M.ID_ORIGEM <> M.ID_DESTINO\n"+
            "AND M.ID_EXERCICIO = "+id_exercicio;
        
        qry = acesso.newQuery(where_sql);
        // Only valor_credor is read and valor_devedor stays 0, so d22 equals the transfer total;
        // for 500 transferred in, d22 is 500 − 0 = 500.
        valor_devedor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("d22", valor_credor - valor_devedor);
        
        // For body state RO the ID_APLICACAO filter is dropped, so g11 sums every 62213 account,
        // including rows that f13 to f20 also count. Other states use the same split as d11.
        if (Global.Orgao.uf.equals("RO")) {
            where_sql = "\nand p.ID_PLANO like '62213%'";            
        } else {
            where_sql = "\nand p.ID_PLANO like '62213%' and (substring(d.ID_APLICACAO from 3 for 3) in ('110', '111') or (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) = 0))";
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Same sign rule as the 6212 block: with a credit of 2,000 and a debit of 500, g11 is
        // 1,500.
        param.put("g11", valor_credor - valor_devedor);

        // f13 to f20 mirror c13 to c19 and c43 for 62213 accounts, with the same position tests
        // and the same credit-minus-debit sign.
        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 2) = '12'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f13", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 2) = '13'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f14", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '2'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f15", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '3'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f16", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '4'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f17", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '5'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f18", valor_credor - valor_devedor);

        where_sql = "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '6'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f19", valor_credor - valor_devedor);

        // Same rule as c43: the '100' code with a positive number at positions 4 to 7.
        where_sql = "\nand p.ID_PLANO like '62213%' and (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) > 0)";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f20", valor_credor - valor_devedor);
        
        valor_devedor = 0;
        valor_credor = 0;
        // Outgoing transfers: origin in orgao and destination a different body, again summed over
        // the whole exercise with no month bound.
        where_sql =
            "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n"+
            "WHERE M.ID_ORIGEM IN ("+orgao+") AND M.ID_DESTINO <> M.ID_ORIGEM\n"+
            "AND M.ID_EXERCICIO = "+id_exercicio;
        
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        // Here the sum lands in valor_devedor and valor_credor stays 0, so g22 is the outgoing
        // total as a positive value, for example 800 − 0 = 800.
        param.put("g22", valor_devedor - valor_credor);
        
    }
    
    /**
     * Expense balances from diary rows linked to a commitment in CONTABIL_EMPENHO and its item in
     * CONTABIL_DESPESA, limited to 5317 and 5327 accounts up to month mes. The inner joins drop
     * diary rows with no matching commitment or item. Unlike the revenue method it stores debit
     * minus credit: c28 when the second character of ID_DESPESA is anything but '2', and c30 when
     * it is '2'.
     */
    public void saldoDespesa(Map param) {
        String sql_devedor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"+
        "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")\n"+
        "and substring(p.ID_PLANO FROM 1 FOR 4) IN ('5317', '5327')";

        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"+
        "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")\n"+
        "and substring(p.ID_PLANO FROM 1 FOR 4) IN ('5317', '5327')";


        // The two filters split rows on the second character of ID_DESPESA, so a row with a
        // non-null ID_DESPESA falls in exactly one of c28 and c30. A one-character id yields an
        // empty substring, which differs from '2' and so counts in c28.
        String where_sql = "\nand substring(de.ID_DESPESA from 2 for 1) <> '2'";

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Debit minus credit: 1,200 debited and 200 credited give c28 = 1,000.
        param.put("c28", valor_devedor - valor_credor);

        where_sql = "\nand substring(de.ID_DESPESA from 2 for 1) = '2'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Same arithmetic for items whose second character is '2'.
        param.put("c30", valor_devedor - valor_credor);

    }

    /**
     * Uses the same joins, month bound and ID_DESPESA split as saldoDespesa, but over the 8912102
     * and 8912203 accounts, and stores credit minus debit as f28 and f30.
     */
    public void saldoDespesaDezembro(Map param) {
        String sql_devedor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"+
        "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")\n"+
        "and substring(p.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203')";

        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"+
        "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")\n"+
        "and substring(p.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203')";

        // Split on the second character of ID_DESPESA: anything but '2' goes to f28, '2' goes to
        // f30.
        String where_sql = "\nand substring(de.ID_DESPESA from 2 for 1) <> '2'";

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Credit minus debit, the reverse of saldoDespesa's sign: 900 credited and 100 debited
        // give f28 = 800.
        param.put("f28", valor_credor - valor_devedor);

        where_sql = "\nand substring(de.ID_DESPESA from 2 for 1) = '2'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f30", valor_credor - valor_devedor);

    }


    
    /**
     * Sums VALOR of CONTABIL_LANCTO_RECEITA rows whose TIPO is REE or REA, for the listed bodies
     * over the whole exercise with no month bound. It stores the sum as c32, with no debit side to
     * subtract.
     */
    public void movimentoCredito(Map param) {
        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_LANCTO_RECEITA d\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";


        // Only these two entry types count, and rows of any other TIPO are left out of c32.
        String where_sql = "\nand d.TIPO in ('REE', 'REA')";

        String cmd_sql = sql_credor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c32", valor_credor);

    }

    /**
     * Sums payments in CONTABIL_PAGAMENTO whose commitment has TIPO_DESPESA EME, SEE or EEA, for
     * the listed bodies over the whole exercise. It stores the sum as f32, and the inner join
     * leaves out payments that have no matching commitment.
     */
    public void movimentoDebito(Map param) {
        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_PAGAMENTO d\n"+
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";


        // TIPO_DESPESA is read from the joined commitment, not from the payment row.
        String where_sql = "\nand e.TIPO_DESPESA in ('EME', 'SEE', 'EEA')";

        String cmd_sql = sql_credor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f32", valor_credor);

    }

    /**
     * Opening balances: only diary rows with TIPO 'ABE', with no month bound, summed on each side
     * for four account groups and stored as debit minus credit under c39 to c42. movimentoMes14
     * uses the same four groups over MES <= mes, so the c and f keys pair up group by group.
     */
    public void movimentoJaneiro(Map param) {
        String sql_devedor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.TIPO = 'ABE' and d.ID_ORGAO in ("+orgao+")";

        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.TIPO = 'ABE' and d.ID_ORGAO in ("+orgao+")";


        // Group for c39: the seven-character account 1111101, or any account starting with 11112.
        String where_sql = "\nand (substring(p.ID_PLANO from 1 for 7) = '1111101' or substring(p.ID_PLANO from 1 for 5) = '11112')";

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Debit minus credit: an opening debit of 5,000 and credit of 0 give c39 = 5,000.
        param.put("c39", valor_devedor - valor_credor);

        // Group for c40: three seven-character accounts matched exactly on their first seven
        // characters.
        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) in ('1111102', '1111106', '1111119')";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c40", valor_devedor - valor_credor);

        // Group for c41: the single seven-character account 1111104.
        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) = '1111104'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c41", valor_devedor - valor_credor);

        // Group for c42: the six seven-character accounts 1141109 to 1141114.
        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) in ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("c42", valor_devedor - valor_credor);


    }

    /**
     * Uses the same four account groups as movimentoJaneiro, but over diary rows of any type up to
     * month mes, and stores debit minus credit as f39 to f42.
     */
    public void movimentoMes14(Map param) {
        String sql_devedor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";

        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.MES <= "+mes+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";

        // Must stay in step with the c39 filter in movimentoJaneiro so that each pair of keys
        // covers the same accounts.
        String where_sql = "\nand (substring(p.ID_PLANO from 1 for 7) = '1111101' or substring(p.ID_PLANO from 1 for 5) = '11112')";

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Example: 12,000 debited and 7,000 credited up to mes give f39 = 5,000.
        param.put("f39", valor_devedor - valor_credor);

        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) in ('1111102', '1111106', '1111119')";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f40", valor_devedor - valor_credor);

        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) = '1111104'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f41", valor_devedor - valor_credor);

        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) in ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("f42", valor_devedor - valor_credor);


    }


    /**
     * Builds a debit/credit table over the whole exercise for months up to 13, ignoring mes. For
     * each account group, key h gets the debit-side sum and key i the credit-side sum. When i
     * exceeds h the difference goes to key j and into resultado_c; otherwise h − i goes to key l
     * and into resultado_d, so a tie writes l as 0. The two totals end up in c34 and f34.
     */
    private void resultadoExtra(Map param) {
        // Running totals across all rows: resultado_c sums every j difference and resultado_d
        // every l difference.
        double resultado_c = 0;
        double resultado_d = 0;

        // Left joins keep diary rows that have no commitment, so plain account filters see every
        // row. Filters that test de.ID_DESPESA still drop those rows, because a comparison with
        // NULL is never true.
        String sql_devedor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"+
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";

        String sql_credor =
        "SELECT sum(d.VALOR) AS TOTAL\n"+
        "from CONTABIL_DIARIO d\n"+
        "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
        "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"+
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"+
        "where d.ID_EXERCICIO = "+id_exercicio+"\n"+
        "and d.ID_ORGAO in ("+orgao+")";


        // Each row's MES <= 13 bound is fixed here, unlike the other methods, which use mes.
        String where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '112'"; //CONSTITUCIONAIS

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // valor_cNN comes from the debit-side query and valor_dNN from the credit-side one, so h
        // keys hold debits and i keys hold credits.
        double valor_c12 = 0;
        if (qry.next()) {
            valor_c12 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d12 = 0;
        if (qry.next()) {
            valor_d12 = qry.getDouble("TOTAL");
        }

        param.put("h12", valor_c12);
        param.put("i12", valor_d12);
        // Example: debit 400 and credit 1,000 give j12 = 600, added to resultado_c. Debit 1,000
        // and credit 400 give l12 = 600, added to resultado_d.
        if (valor_d12 > valor_c12) {
            // Only this first group assigns with =, which starts the running total from 0; every
            // later group adds with +=.
            resultado_c = valor_d12 - valor_c12;
            param.put("j12", valor_d12 - valor_c12);
        } else {
            resultado_d = valor_c12 - valor_d12;
            param.put("l12", valor_c12 - valor_d12);
        }

        // Same pattern as row 12, for accounts starting with 113.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '113'"; //CEDIDAS

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c13 = 0;
        if (qry.next()) {
            valor_c13 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d13 = 0;
        if (qry.next()) {
            valor_d13 = qry.getDouble("TOTAL");
        }

        param.put("h13", valor_c13);
        param.put("i13", valor_d13);
        if (valor_d13 > valor_c13) {
            resultado_c += valor_d13 - valor_c13;
            param.put("j13", valor_d13 - valor_c13);
        } else {
            resultado_d += valor_c13 - valor_d13;
            param.put("l13", valor_c13 - valor_d13);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '114'"; //TRANSFERENCIAS VOL.

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c14 = 0;
        if (qry.next()) {
            valor_c14 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d14 = 0;
        if (qry.next()) {
            valor_d14 = qry.getDouble("TOTAL");
        }

        param.put("h14", valor_c14);
        param.put("i14", valor_d14);
        if (valor_d14 > valor_c14) {
            resultado_c += valor_d14 - valor_c14;
            param.put("j14", valor_d14 - valor_c14);
        } else {
            resultado_d += valor_c14 - valor_d14;
            param.put("l14", valor_c14 - valor_d14);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '115'"; //TRANSFERENCIAS INVOL.

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c15 = 0;
        if (qry.next()) {
            valor_c15 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d15 = 0;
        if (qry.next()) {
            valor_d15 = qry.getDouble("TOTAL");
        }

        param.put("h15", valor_c15);
        param.put("i15", valor_d15);
        if (valor_d15 > valor_c15) {
            resultado_c += valor_d15 - valor_c15;
            param.put("j15", valor_d15 - valor_c15);
        } else {
            resultado_d += valor_c15 - valor_d15;
            param.put("l15", valor_c15 - valor_d15);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '119'"; //OUT. INGRESSOS

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c16 = 0;
        if (qry.next()) {
            valor_c16 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d16 = 0;
        if (qry.next()) {
            valor_d16 = qry.getDouble("TOTAL");
        }

        param.put("h16", valor_c16);
        param.put("i16", valor_d16);
        if (valor_d16 > valor_c16) {
            resultado_c += valor_d16 - valor_c16;
            param.put("j16", valor_d16 - valor_c16);
        } else {
            resultado_d += valor_c16 - valor_d16;
            param.put("l16", valor_c16 - valor_d16);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '121'"; //OPERACOES DE CREDITO

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c17 = 0;
        if (qry.next()) {
            valor_c17 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d17 = 0;
        if (qry.next()) {
            valor_d17 = qry.getDouble("TOTAL");
        }

        // The 121 group is stored under row 18 and the 119 group under row 16. This method writes
        // no keys for rows 17, 22 or 29.
        param.put("h18", valor_c17);
        param.put("i18", valor_d17);
        if (valor_d17 > valor_c17) {
            resultado_c += valor_d17 - valor_c17;
            param.put("j18", valor_d17 - valor_c17);
        } else {
            resultado_d += valor_c17 - valor_d17;
            param.put("l18", valor_c17 - valor_d17);
        }

        // The 122 group goes to row 19, and the same larger-side rule applies.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '122'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c19 = 0;
        if (qry.next()) {
            valor_c19 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d19 = 0;
        if (qry.next()) {
            valor_d19 = qry.getDouble("TOTAL");
        }

        param.put("h19", valor_c19);
        param.put("i19", valor_d19);
        if (valor_d19 > valor_c19) {
            resultado_c += valor_d19 - valor_c19;
            param.put("j19", valor_d19 - valor_c19);
        } else {
            resultado_d += valor_c19 - valor_d19;
            param.put("l19", valor_c19 - valor_d19);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '123'"; //ALIENACAO

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c20 = 0;
        if (qry.next()) {
            valor_c20 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d20 = 0;
        if (qry.next()) {
            valor_d20 = qry.getDouble("TOTAL");
        }

        param.put("h20", valor_c20);
        param.put("i20", valor_d20);
        if (valor_d20 > valor_c20) {
            resultado_c += valor_d20 - valor_c20;
            param.put("j20", valor_d20 - valor_c20);
        } else {
            resultado_d += valor_c20 - valor_d20;
            param.put("l20", valor_c20 - valor_d20);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '124'"; //AMORTIZACAO

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c21 = 0;
        if (qry.next()) {
            valor_c21 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d21 = 0;
        if (qry.next()) {
            valor_d21 = qry.getDouble("TOTAL");
        }

        param.put("h21", valor_c21);
        param.put("i21", valor_d21);
        if (valor_d21 > valor_c21) {
            resultado_c += valor_d21 - valor_c21;
            param.put("j21", valor_d21 - valor_c21);
        } else {
            resultado_d += valor_c21 - valor_d21;
            param.put("l21", valor_c21 - valor_d21);
        }


        // Row 23 is adjusted on both sides. The debit sum of the 211 group is reduced by the net
        // credit of the 8912102 and 8912203 accounts for items whose second ID_DESPESA character
        // is '1'. That adjustment counts only months up to 12.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '211'"; //DESPESAS DE PESSOAL
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c23 = 0;
        if (qry.next()) {
            valor_c23 = qry.getDouble("TOTAL");
        }
        
        // Debit side of the 8912102/8912203 adjustment. Its condition matches the credit-side
        // query that follows, so the two subtract cleanly.
        where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and substring(de.ID_DESPESA from 2 for 1) = '1'"; 
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_891_d = 0;
        if (qry.next()) {
            valor_891_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and substring(de.ID_DESPESA from 2 for 1) = '1'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_891_c = 0;
        if (qry.next()) {
            valor_891_c = qry.getDouble("TOTAL");
        }
        
        // h23 = 211 debit − (891 credit − 891 debit): with 10,000, 700 and 200 this is 10,000 −
        // 500 = 9,500.
        valor_c23 = valor_c23 - (valor_891_c - valor_891_d);
        param.put("h23", valor_c23);
        
        // The credit side of the 211 group is read again here with the same filter, and then gets
        // the 5317/5327 adjustment.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '211'"; //DESPESAS DE PESSOAL
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d23 = 0;
        if (qry.next()) {
            valor_d23 = qry.getDouble("TOTAL");
        }

        // Limited to 5317 and 5327 accounts whose item has '1' as the second ID_DESPESA character,
        // up to month 13.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') and substring(de.ID_DESPESA from 2 for 1) = '1'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_531_d = 0;
        if (qry.next()) {
            valor_531_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') and substring(de.ID_DESPESA from 2 for 1) = '1'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_531_c = 0;
        if (qry.next()) {
            valor_531_c = qry.getDouble("TOTAL");
        }
        
        // i23 = 211 credit − (5317/5327 debit − credit): with 9,000, 1,500 and 300 this gives
        // 7,800. Against h23 = 9,500, that sends 1,700 to l23.
        valor_d23 = valor_d23 - (valor_531_d - valor_531_c);
        param.put("i23", valor_d23);
        
        if (valor_d23 > valor_c23) {
            resultado_c += valor_d23 - valor_c23;
            param.put("j23", valor_d23 - valor_c23);
        } else {
            resultado_d += valor_c23 - valor_d23;
            param.put("l23", valor_c23 - valor_d23);
        }

        // Row 24 repeats the row 23 adjustments with '2' as the second ID_DESPESA character.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '212'"; //JUROS E ENC. DA DIVIDA

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c24 = 0;
        if (qry.next()) {
            valor_c24 = qry.getDouble("TOTAL");
        }

        where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and substring(de.ID_DESPESA from 2 for 1) = '2'"; 
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_891_d = 0;
        if (qry.next()) {
            valor_891_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and substring(de.ID_DESPESA from 2 for 1) = '2'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_891_c = 0;
        if (qry.next()) {
            valor_891_c = qry.getDouble("TOTAL");
        }
        
        // Same formula as h23: the 212 debit minus the net credit of the 8912102/8912203 accounts
        // for second character '2'.
        valor_c24 = valor_c24 - (valor_891_c - valor_891_d);
        param.put("h24", valor_c24);
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '212'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d24 = 0;
        if (qry.next()) {
            valor_d24 = qry.getDouble("TOTAL");
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') and substring(de.ID_DESPESA from 2 for 1) = '2'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_531_d = 0;
        if (qry.next()) {
            valor_531_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') and substring(de.ID_DESPESA from 2 for 1) = '2'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_531_c = 0;
        if (qry.next()) {
            valor_531_c = qry.getDouble("TOTAL");
        }
        
        // Same formula as i23: the 212 credit minus the net debit of the 5317/5327 accounts for
        // second character '2'.
        valor_d24 = valor_d24 - (valor_531_d - valor_531_c);
        param.put("i24", valor_d24);
        
        if (valor_d24 > valor_c24) {
            resultado_c += valor_d24 - valor_c24;
            param.put("j24", valor_d24 - valor_c24);
        } else {
            resultado_d += valor_c24 - valor_d24;
            param.put("l24", valor_c24 - valor_d24);
        }

        // Row 25 repeats the adjustments for second characters 3, 4, 5 and 6 combined.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '213'"; //OUT. DESPESAS CORRENTES

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c25 = 0;
        if (qry.next()) {
            valor_c25 = qry.getDouble("TOTAL");
        }
        
        where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and substring(de.ID_DESPESA from 2 for 1) in ('3', '4', '5', '6')"; 
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_891_d = 0;
        if (qry.next()) {
            valor_891_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and substring(de.ID_DESPESA from 2 for 1) in ('3', '4', '5', '6')";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_891_c = 0;
        if (qry.next()) {
            valor_891_c = qry.getDouble("TOTAL");
        }
        
        // The 213 debit is reduced by the net credit of the 8912102/8912203 accounts for those
        // four characters.
        valor_c25 = valor_c25 - (valor_891_c - valor_891_d);
        param.put("h25", valor_c25);
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '213'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d25 = 0;
        if (qry.next()) {
            valor_d25 = qry.getDouble("TOTAL");
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') and substring(de.ID_DESPESA from 2 for 1) in ('3', '4', '5', '6')";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_531_d = 0;
        if (qry.next()) {
            valor_531_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') and substring(de.ID_DESPESA from 2 for 1) in ('3', '4', '5', '6')";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_531_c = 0;
        if (qry.next()) {
            valor_531_c = qry.getDouble("TOTAL");
        }
        
        // The 213 credit is reduced by the net debit of the 5317/5327 accounts for those four
        // characters.
        valor_d25 = valor_d25 - (valor_531_d - valor_531_c);
        param.put("i25", valor_d25);
        
        if (valor_d25 > valor_c25) {
            resultado_c += valor_d25 - valor_c25;
            param.put("j25", valor_d25 - valor_c25);
        } else {
            resultado_d += valor_c25 - valor_d25;
            param.put("l25", valor_c25 - valor_d25);
        }

        // Rows 26 to 37 use plain debit and credit sums with no adjustment.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '214'"; //INVESTIMENTOS
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c26 = 0;
        if (qry.next()) {
            valor_c26 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d26 = 0;
        if (qry.next()) {
            valor_d26 = qry.getDouble("TOTAL");
        }

        param.put("h26", valor_c26);
        param.put("i26", valor_d26);
        if (valor_d26 > valor_c26) {
            resultado_c += valor_d26 - valor_c26;
            param.put("j26", valor_d26 - valor_c26);
        } else {
            resultado_d += valor_c26 - valor_d26;
            param.put("l26", valor_c26 - valor_d26);
        }
        
        // The 217 group goes to row 27.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '217'"; //TRANSFERENCIAS CONCEDIDAS
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c27 = 0;
        if (qry.next()) {
            valor_c27 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d27 = 0;
        if (qry.next()) {
            valor_d27 = qry.getDouble("TOTAL");
        }

        param.put("h27", valor_c27);
        param.put("i27", valor_d27);
        if (valor_d27 > valor_c27) {
            resultado_c += valor_d27 - valor_c27;
            param.put("j27", valor_d27 - valor_c27);
        } else {
            resultado_d += valor_c27 - valor_d27;
            param.put("l27", valor_c27 - valor_d27);
        }

        // Row 28 takes accounts starting with 218, except those starting with 21881.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '218' and substring(p.ID_PLANO from 1 for 5) <> '21881'"; //DIVERSAS TRANS. CONCEDIDAS

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c28 = 0;
        if (qry.next()) {
            valor_c28 = qry.getDouble("TOTAL");
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '218' and substring(p.ID_PLANO from 1 for 5) <> '21881'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d28 = 0;
        if (qry.next()) {
            valor_d28 = qry.getDouble("TOTAL");
        }

        param.put("h28", valor_c28);
        param.put("i28", valor_d28);
        if (valor_d28 > valor_c28) {
            resultado_c += valor_d28 - valor_c28;
            param.put("j28", valor_d28 - valor_c28);
        } else {
            resultado_d += valor_c28 - valor_d28;
            param.put("l28", valor_c28 - valor_d28);
        }
        
        // The 221 group starts the rows from 30, with 222 to row 31 and 223 to row 32.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '221'"; //SERVICO DA DIVIDA
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c30 = 0;
        if (qry.next()) {
            valor_c30 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d30 = 0;
        if (qry.next()) {
            valor_d30 = qry.getDouble("TOTAL");
        }

        param.put("h30", valor_c30);
        param.put("i30", valor_d30);
        if (valor_d30 > valor_c30) {
            resultado_c += valor_d30 - valor_c30;
            param.put("j30", valor_d30 - valor_c30);
        } else {
            resultado_d += valor_c30 - valor_d30;
            param.put("l30", valor_c30 - valor_d30);
        }

        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '222'"; //OUT. DESPESAS DE CAPITAL
        
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c31 = 0;
        if (qry.next()) {
            valor_c31 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d31 = 0;
        if (qry.next()) {
            valor_d31 = qry.getDouble("TOTAL");
        }

        param.put("h31", valor_c31);
        param.put("i31", valor_d31);
        if (valor_d31 > valor_c31) {
            resultado_c += valor_d31 - valor_c31;
            param.put("j31", valor_d31 - valor_c31);
        } else {
            resultado_d += valor_c31 - valor_d31;
            param.put("l31", valor_c31 - valor_d31);
        }
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '223'"; //Inversões Financeiras
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c32 = 0;
        if (qry.next()) {
            valor_c32 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d32 = 0;
        if (qry.next()) {
            valor_d32 = qry.getDouble("TOTAL");
        }

        param.put("h32", valor_c32);
        param.put("i32", valor_d32);
        if (valor_d32 > valor_c32) {
            resultado_c += valor_d32 - valor_c32;
            param.put("j32", valor_d32 - valor_c32);
        } else {
            resultado_d += valor_c32 - valor_d32;
            param.put("l32", valor_c32 - valor_d32);
        }
        
        // 224 goes to row 33, 227 to row 34, 228 to row 35 and 229 to row 36. Row keys and account
        // codes do not map one to one.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '224'"; //Concessão de Empréstimos e Financiamentos
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c33 = 0;
        if (qry.next()) {
            valor_c33 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d33 = 0;
        if (qry.next()) {
            valor_d33 = qry.getDouble("TOTAL");
        }

        param.put("h33", valor_c33);
        param.put("i33", valor_d33);
        if (valor_d33 > valor_c33) {
            resultado_c += valor_d33 - valor_c33;
            param.put("j33", valor_d33 - valor_c33);
        } else {
            resultado_d += valor_c33 - valor_d33;
            param.put("l33", valor_c33 - valor_d33);
        }
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '227'"; //Aquisição de Títulos de créditos
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c34 = 0;
        if (qry.next()) {
            valor_c34 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d34 = 0;
        if (qry.next()) {
            valor_d34 = qry.getDouble("TOTAL");
        }

        param.put("h34", valor_c34);
        param.put("i34", valor_d34);
        if (valor_d34 > valor_c34) {
            resultado_c += valor_d34 - valor_c34;
            param.put("j34", valor_d34 - valor_c34);
        } else {
            resultado_d += valor_c34 - valor_d34;
            param.put("l34", valor_c34 - valor_d34);
        }
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '228'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c35 = 0;
        if (qry.next()) {
            valor_c35 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d35 = 0;
        if (qry.next()) {
            valor_d35 = qry.getDouble("TOTAL");
        }

        param.put("h35", valor_c35);
        param.put("i35", valor_d35);
        if (valor_d35 > valor_c35) {
            resultado_c += valor_d35 - valor_c35;
            param.put("j35", valor_d35 - valor_c35);
        } else {
            resultado_d += valor_c35 - valor_d35;
            param.put("l35", valor_c35 - valor_d35);
        }
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '229'"; //Aquisição de Títulos de capital
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c36 = 0;
        if (qry.next()) {
            valor_c36 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d36 = 0;
        if (qry.next()) {
            valor_d36 = qry.getDouble("TOTAL");
        }

        param.put("h36", valor_c36);
        param.put("i36", valor_d36);
        if (valor_d36 > valor_c36) {
            resultado_c += valor_d36 - valor_c36;
            param.put("j36", valor_d36 - valor_c36);
        } else {
            resultado_d += valor_c36 - valor_d36;
            param.put("l36", valor_c36 - valor_d36);
        }

        
        //Totaliza 23
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 2) = '23'";
        // Row 37 covers every account starting with 23 in a single pair of sums.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_c37 = 0;
        if (qry.next()) {
            valor_c37 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_d37 = 0;
        if (qry.next()) {
            valor_d37 = qry.getDouble("TOTAL");
        }

        param.put("h37", valor_c37);
        param.put("i37", valor_d37);
        if (valor_d37 > valor_c37) {
            resultado_c += valor_d37 - valor_c37;
            param.put("j37", valor_d37 - valor_c37);
        } else {
            resultado_d += valor_c37 - valor_d37;
            param.put("l37", valor_c37 - valor_d37);
        }

        //Totaliza Conta 3        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '3'";
        // Row 38 covers accounts starting with 3 and combines three pairs of sums further down.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_3_d = 0;
        if (qry.next()) {
            valor_3_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '3'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_3_c = 0;
        if (qry.next()) {
            valor_3_c = qry.getDouble("TOTAL");
        }
        
        // The listed seven-character 3512 accounts and the 35112, 35132 and 35311 prefixes. Their
        // debit-minus-credit balance is taken out of the row 38 debit side.
        where_sql = "\nand d.MES <= 13 and (substring(p.ID_PLANO FROM 1 FOR 7) in ('3512202', '3512203', '3512204', '3512205', '3512206', '3512207') OR substring(p.ID_PLANO FROM 1 FOR 5) in ('35132', '35112', '35311'))"; 
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_351_d = 0;
        if (qry.next()) {
            valor_351_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_351_c = 0;
        if (qry.next()) {
            valor_351_c = qry.getDouble("TOTAL");
        }        
        // Debit minus credit, so a positive saldo_351 lowers h38.
        double saldo_351 = valor_351_d - valor_351_c;
        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 5) = '62213'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_622_d = 0;
        if (qry.next()) {
            valor_622_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_622_c = 0;
        if (qry.next()) {
            valor_622_c = qry.getDouble("TOTAL");
        }        
        // Credit minus debit of the 62213 accounts, added to the row 38 debit side.
        double saldo_622 = valor_622_c - valor_622_d;
        
        // h38 = debit of 3 accounts + saldo_622 − saldo_351: with 50,000, 2,000 and 3,000 this is
        // 49,000. i38 is the plain credit sum.
        double valor_c38 = valor_3_d + saldo_622 - saldo_351;
        double valor_d38 = valor_3_c;

        param.put("h38", valor_c38);
        param.put("i38", valor_d38);
        if (valor_d38 > valor_c38) {
            resultado_c += valor_d38 - valor_c38;
            param.put("j38", valor_d38 - valor_c38);
        } else {
            resultado_d += valor_c38 - valor_d38;
            param.put("l38", valor_c38 - valor_d38);
        }       

        //Totaliza Conta 4        
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '4'";
        // Row 39 covers accounts starting with 4. It reads the credit side first, and the order of
        // the two reads does not change the result.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_4_c = 0;
        if (qry.next()) {
            valor_4_c = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '4'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_4_d = 0;
        if (qry.next()) {
            valor_4_d = qry.getDouble("TOTAL");
        }
        
        // The adjustment group includes 6212 accounts along with the 45112 and 45132 prefixes and
        // accounts 4512201 to 4512207.
        where_sql = "\nand d.MES <= 13 and (substring(p.ID_PLANO from 1 for 5) in ('45112', '45132') or substring(p.ID_PLANO from 1 for 7) in ('4512201', '4512202', '4512203', '4512204', '4512205', '4512206', '4512207') or substring(p.ID_PLANO from 1 for 4) = '6212')"; 
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_451_d = 0;
        if (qry.next()) {
            valor_451_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_451_c = 0;
        if (qry.next()) {
            valor_451_c = qry.getDouble("TOTAL");
        }        
        // Credit minus debit of that group, taken out of the row 39 credit side.
        double saldo_451 = valor_451_c - valor_451_d;
        
        // valor_622_d, valor_622_c and saldo_622 are reused here for 6213 accounts, replacing the
        // 62213 values already used for row 38.
        where_sql = "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 4) = '6213'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_622_d = 0;
        if (qry.next()) {
            valor_622_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_622_c = 0;
        if (qry.next()) {
            valor_622_c = qry.getDouble("TOTAL");
        }        
        saldo_622 = valor_622_c - valor_622_d;
        
        double valor_c39 = valor_4_d;
        // i39 = credit of 4 accounts − (saldo_451 − saldo_622): with 80,000, 5,000 and 1,000 this
        // is 76,000. h39 is the plain debit sum.
        double valor_d39 = valor_4_c - (saldo_451 - saldo_622);

        param.put("h39", valor_c39);
        param.put("i39", valor_d39);
        if (valor_d39 > valor_c39) {
            resultado_c += valor_d39 - valor_c39;
            param.put("j39", valor_d39 - valor_c39);
        } else {
            resultado_d += valor_c39 - valor_d39;
            param.put("l39", valor_c39 - valor_d39);
        }
        
        // Grand totals: c34 gathers every j difference and f34 every l difference written above.
        param.put("c34", resultado_c);
        param.put("f34", resultado_d);
    }

    /**
     * Minimal JRDataSource over a list: the cursor starts before the first element and next()
     * walks the list once. As an inner class it needs an enclosing RptBalancoFinanceiroMCASP2
     * instance.
     */
    public class FinanceiroDataSource implements JRDataSource {

        private List itens;
        /**
         * -1 means before the first record, and the first next() moves the index to 0.
         */
        private int i = -1;
        
        public FinanceiroDataSource(List arrayitens) {
            itens = arrayitens;
        }
        
        /**
         * With one element the first call returns true and every later call returns false. The
         * index is never reset, so the same instance cannot be read a second time.
         */
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }
        
        /**
         * Only the field named listar has a value: a new JRBeanCollectionDataSource built on every
         * call over the whole itens list, meaning the record maps themselves rather than the
         * exercise list stored under listar. Neither the field's type nor the current index is
         * used, and any other field name gets null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            
            return null;
        }
    }
}
