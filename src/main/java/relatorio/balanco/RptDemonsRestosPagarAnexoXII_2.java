/*
 * Fills the compiled Jasper report bal_anexo12_2_Despesas with accounting data for one exercise
 * and a set of orgãos, then shows it in a viewer or sends it to the printer. A constructor sets
 * the connection, month, orgão list, exercise and display mode, and creates a progress dialog.
 * exibirRelatorio reads header data, signatures and orgão names into a parameter map. It then
 * calls preenchimento to add 24 balance cells summed from CONTABIL_DIARIO, and fills the report
 * with a one-record data source. The progress dialog is advanced inside preenchimento and disposed
 * at the end of exibirRelatorio. getMovimento and getMovimento1 separately total CONTABIL_CREDITO
 * values under a caller-supplied filter.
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
import java.util.Vector;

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
 * One instance serves one report run: the constructor sets the inputs, and the totals are written
 * while preenchimento runs. The orgao string is pasted verbatim into SQL IN (...) lists, so it
 * must already be a comma-separated list of quoted ids, for example '010000' or '010000','020000'.
 */
@SuppressWarnings({"deprecation", "CallToThreadDumpStack", "ClassWithoutLogger"})
public class RptDemonsRestosPagarAnexoXII_2 {

    // Database handle used for every query in the class; nothing here opens or closes it.
    private Acesso acesso;
    // Created by each constructor, advanced only inside preenchimento, and disposed at the end of
    // exibirRelatorio.
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    private String orgao;
    // True opens a JasperViewer window; false hides the progress dialog and prints straight away.
    // Only the constructors taking visualizar can set it to false.
    private Boolean ver_tela = true;
    // Read from Global.exercicio when the instance is built, unless a constructor receives an
    // explicit exercise; it scopes the exercise query, the signatures and every balance query.
    private int id_exercicio = Global.exercicio;
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    // total_despesa_c and total_despesa_d hold the sum of the C cells and of the D cells across
    // the six rows filled by preenchimento. The first row assigns and later rows add, so a
    // repeated call starts over rather than doubling.
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;
    
    // Uses the default exercise and keeps viewer mode; the progress dialog is built without an
    // owner and is not made visible here.
    public RptDemonsRestosPagarAnexoXII_2(Acesso conexao, int mes, String orgao) {
        this.acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
    }
    // Like the three-argument constructor, but the exercise comes from the caller instead of
    // Global.exercicio.
    public RptDemonsRestosPagarAnexoXII_2(Acesso conexao, int mes, String orgao, int exercicio) {
        this.acesso = conexao;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
    }
    // Shows the progress dialog at once with a range of 0 to 34; preenchimento later moves it from
    // 21 to 31. The update call paints the label before the slow queries begin.
    public RptDemonsRestosPagarAnexoXII_2(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(progress.getGraphics());
        this.progress.setMaxProgress(34);
    }
    // Same as the five-argument dialog constructor, but the exercise comes from the caller instead
    // of Global.exercicio.
    public RptDemonsRestosPagarAnexoXII_2(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(progress.getGraphics());
        this.progress.setMaxProgress(34);
    }    
    
    // Builds the parameter map in a fixed order: header data, signatures, names of the selected
    // orgãos, then the balance cells from preenchimento. Only after that is the report filled,
    // because the cells must already be in the map. Errors while filling, viewing or printing are
    // caught, shown in an error dialog and logged, and the progress dialog is disposed afterwards.
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;

        //Obtem o órgão
        String nome_orgao = null;

        // Header data comes from the orgão of the current session (Global.Orgao.id), not from the
        // orgão list given to the constructor. The result of next() is not checked: with no row
        // the reads throw, the catch logs it, and name, city, state and coat of arms stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[]  brasao_bytes = null;
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (final Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The coat of arms bytes become an AWT image only when present; the logo parameter is set
        // only in that case, so otherwise the map has no logo entry.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) { brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes)); }

        // Footer text: the user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        // Monta os parametros do relatório
        final Map parametros = new HashMap();
        
        if(brasao_bytes != null) parametros.put("logo", brasao.getImage());
		parametros.put("municipio", cidade);
                // Legislativo is chosen only when the whole orgão list is the single id 010000,
                // with or without quotes. Any longer list, even one that includes 010000, yields
                // Executivo.
                if(orgao.equals("010000") || orgao.equals("'010000'"))
                    parametros.put("poder", "Legislativo");
                else{
                    parametros.put("poder", "Executivo");
                }
                parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
                parametros.put("setor", setor);
                parametros.put("exercicio", String.valueOf(id_exercicio));
		// The month label is always Anual. The constructor's month only switches referencia
		// between MENSAL (mes above zero) and ACUMULADO (zero or negative), and it narrows none of
		// the sums below.
		parametros.put("mes", "Anual");
                if(mes > 0){
                    parametros.put("referencia", "MENSAL"); //ACUMULADO OU MENSAL
                }else{
                    parametros.put("referencia", "ACUMULADO"); //ACUMULADO OU MENSAL
                }
        if(brasao_bytes != null) parametros.put("img", gif_data);

		// Signatures are read for the exercise and the session orgão. next() is again unchecked,
		// and this block has no try, so any exception here leaves exibirRelatorio before the
		// report is filled.
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio +
				" AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry_as = acesso.newQuery(sql);

		qry_as.next();
		final String assinal = qry_as.getString("ASSINATURA1");
		final String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		final String assina2 = qry_as.getString("ASSINATURA2");
		final String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		final String assina3 = qry_as.getString("ASSINATURA3");
		final String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
		// Builds one text line per selected orgão, ordered by id: the id formatted with the
		// ##.##.## mask, a dash, the name and a newline. All lines go into one parameter; on a SQL
		// error the text built so far is kept.
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
		qry = acesso.getQuery(sql);

		String nome_do_orgao= "";
		try{
			while(qry.next()){
                            nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) +'\n';
			}
		}catch (final SQLException e){
			System.out.println("Falha ao obter orgao. " + e);
		}
        parametros.put("nome_orgao", nome_do_orgao);
        
        // Must run before fillReport, because it writes the C, D, F and G cells into this same
        // map.
        this.preenchimento(parametros);
        
        // The data source carries a single record whose listar field holds one map per matching
        // exercise row, each with the exercise id as text. If the exercise is missing, that list
        // is empty but the record still exists.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        try {
            HashMap fields;
            ArrayList<HashMap> lst_1;
            HashMap fields_1;
            fields = new HashMap();
            lst_1 = new ArrayList();
            while (qry.next()) {
                fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));                   
                
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);
            
            ArrayList<HashMap> lst = new ArrayList<>();
             lst.add(fields);

            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
            
            // The compiled report is loaded from the classpath. The data source yields exactly one
            // record, because lst holds only the fields map.
            final JasperPrint impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_anexo12_2_Despesas.jasper"),
                    parametros, ds);

            // The viewer is opened with false so that closing it does not end the application;
            // printing passes false to skip the print dialog.
            if (ver_tela) {
                final JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (final Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
               
        
        // Reached after a successful run and after a caught failure, so the dialog is released in
        // both display modes.
        this.progress.dispose();
        
    }
    
    // Each cell is the diário balance (devedor minus credor, or the reverse) for the given plano prefixes and despesa group
    public void preenchimento(Map param) {
        
        // Fills 24 cells, each named by a column letter C, D, F or G and a row number 11, 12, 13,
        // 16, 17 or 18. Each cell comes from two sums: one where the plano account is the debit
        // side of the diário entry (sql_devedor) and one where it is the credit side (sql_credor).
        // The two bases differ only in the joined column. Both restrict to the exercise and the
        // orgão list, and each cell appends its own filter.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
                "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and d.ID_ORGAO in (" + orgao + ")";

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
                "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and d.ID_ORGAO in (" + orgao + ")";
        
        String sql_devedor_abe = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
                "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and d.ID_ORGAO in (" + orgao + ")\n" +
                "and d.tipo = 'ABE'" ;
        
        String sql_credor_abe = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
                "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and d.ID_ORGAO in (" + orgao + ")\n" +
                "and d.tipo = 'ABE'" ;
        
        String where_sql;

        // A filter is three pieces appended after the base: the plano prefixes, the despesa prefix
        // that picks the row (31 for 11, 32 for 12, 33 for 13, 44 for 16, 45 for 17, 46 for 18),
        // and a month ceiling. Each piece starts with a newline or "and" so that it joins the
        // base's last condition.
        String where_plano = "\nand (p.ID_PLANO like '5312%' OR p.ID_PLANO like '5322%')\n";
        // Because the WHERE tests de.ID_DESPESA, entries whose ficha or despesa has no match drop
        // out, so the left joins act like inner joins for these sums.
        where_sql = where_plano + "and de.ID_DESPESA like '31%'\n";
        // Column C uses plano prefixes 5312 and 5322 and months up to 12.
        where_sql += "and d.mes <= 12";
        
        // The debit and credit queries share the same filter, so both sums cover the same set of
        // entries.
        String cmd_sql = sql_devedor + where_sql;
        
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        
        double valor_devedor = 0.0;
        
        // If no row comes back the value stays 0.0, so a missing side counts as zero in the
        // difference.
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        // C and D cells are debit minus credit. Example: a debit sum of 1500.00 and a credit sum
        // of 400.00 give C11 = 1100.00, which also starts total_despesa_c.
        param.put("C11", valor_devedor - valor_credor);
        // Plain assignment here resets the total; the rows below add to it.
        this.total_despesa_c = valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '31%'\n";
        // Column D uses prefixes 5317 and 5327 with a ceiling of 13 instead of 12, so entries
        // recorded with month 13 are included.
        where_sql += "and d.mes <= 13";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("D11", valor_devedor - valor_credor);
        total_despesa_d = valor_devedor - valor_credor;
        
        // Progress is set to fixed values between 21 and 31 at set points in the method, not
        // computed from the work done.
        this.progress.setProgress(21);
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '8912203%' OR p.ID_PLANO like '8912102%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '31%'\n";
        // Column F uses prefixes 8912203 and 8912102, months up to 12.
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        // F and G cells are credit minus debit, the reverse of C and D. Example: credit 900.00 and
        // debit 250.00 give F11 = 650.00. F and G are not added to any total.
        param.put("F11", valor_credor - valor_devedor);
        
        where_plano = "\nand (p.ID_PLANO like '8912204%' OR p.ID_PLANO like '8912103%')\n";
        // Column G uses prefixes 8912204 and 8912103, months up to 12.
        where_sql = where_plano + "and de.ID_DESPESA like '31%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G11", valor_credor - valor_devedor);
        this.progress.setProgress(22);
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5312%' OR p.ID_PLANO like '5322%')\n";
        // Row 12 repeats the four cells of row 11 with despesa prefix 32; C12 and D12 add to the
        // running totals.
        where_sql = where_plano + "and de.ID_DESPESA like '32%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("C12", valor_devedor - valor_credor);
        this.total_despesa_c += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '32%'\n";
        where_sql += "and d.mes <= 13";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("D12", valor_devedor - valor_credor);
        this.total_despesa_d += valor_devedor - valor_credor;
        
        this.progress.setProgress(23);
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '8912203%' OR p.ID_PLANO like '8912102%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '32%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("F12", valor_credor - valor_devedor);
        
        where_plano = "\nand (p.ID_PLANO like '8912204%' OR p.ID_PLANO like '8912103%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '32%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G12", valor_credor - valor_devedor);
        this.progress.setProgress(24);
        // ------------------------------------------------------------------------------
        
        where_plano = "\nand (p.ID_PLANO like '5312%' OR p.ID_PLANO like '5322%')\n";
        // Row 13 uses despesa prefix 33, with the same four column filters.
        where_sql = where_plano + "and de.ID_DESPESA like '33%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("C13", valor_devedor - valor_credor);
        this.total_despesa_c += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '33%'\n";
        where_sql += "and d.mes <= 13";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("D13", valor_devedor - valor_credor);
        this.total_despesa_d += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '8912203%' OR p.ID_PLANO like '8912102%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '33%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("F13", valor_credor - valor_devedor);
        
        where_plano = "\nand (p.ID_PLANO like '8912204%' OR p.ID_PLANO like '8912103%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '33%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G13", valor_credor - valor_devedor);
        this.progress.setProgress(25);
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5312%' OR p.ID_PLANO like '5322%')\n";
        // Row 16 uses despesa prefix 44; after its G cell the progress moves from 25 to 28.
        where_sql = where_plano + "and de.ID_DESPESA like '44%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("C16", valor_devedor - valor_credor);
        this.total_despesa_c += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '44%'\n";
        where_sql += "and d.mes <= 13";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        
        param.put("D16", valor_devedor - valor_credor);
        this.total_despesa_d += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '8912203%' OR p.ID_PLANO like '8912102%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '44%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("F16", valor_credor - valor_devedor);
        
        where_plano = "\nand (p.ID_PLANO like '8912204%' OR p.ID_PLANO like '8912103%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '44%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G16", valor_credor - valor_devedor);
        
        this.progress.setProgress(28);
        // ------------------------------------------------------------------------------
        
        where_plano = "\nand (p.ID_PLANO like '5312%' OR p.ID_PLANO like '5322%')\n";
        // Row 17 uses despesa prefix 45.
        where_sql = where_plano + "and de.ID_DESPESA like '45%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("C17", valor_devedor - valor_credor);
        this.total_despesa_c += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '45%'\n";
        where_sql += "and d.mes <= 13";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("D17", valor_devedor - valor_credor);
        this.total_despesa_d += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '8912203%' OR p.ID_PLANO like '8912102%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '45%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("F17", valor_credor - valor_devedor);
        
        where_plano = "\nand (p.ID_PLANO like '8912204%' OR p.ID_PLANO like '8912103%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '45%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G17", valor_credor - valor_devedor);
        
        this.progress.setProgress(30);
        // ------------------------------------------------------------------------------
        
        where_plano = "\nand (p.ID_PLANO like '5312%' OR p.ID_PLANO like '5322%')\n";
        // Row 18 uses despesa prefix 46. After D18, total_despesa_c and total_despesa_d hold the
        // sums of all six C cells and all six D cells.
        where_sql = where_plano + "and de.ID_DESPESA like '46%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("C18", valor_devedor - valor_credor);
        this.total_despesa_c += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '46%'\n";
        where_sql += "and d.mes <= 13";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("D18", valor_devedor - valor_credor);
        this.total_despesa_d += valor_devedor - valor_credor;
        // ------------------------------------------------------------------------------
        where_plano = "\nand (p.ID_PLANO like '8912203%' OR p.ID_PLANO like '8912102%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '46%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("F18", valor_credor - valor_devedor);
        
        where_plano = "\nand (p.ID_PLANO like '8912204%' OR p.ID_PLANO like '8912103%')\n";
        where_sql = where_plano + "and de.ID_DESPESA like '46%'\n";
        where_sql += "and d.mes <= 12";
        
        cmd_sql = sql_devedor + where_sql;
        
        qry = acesso.newQuery(cmd_sql);
        
        valor_devedor = 0.0;
        
        if(qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0.0;
        
        if(qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G18", valor_credor - valor_devedor);
        
        // Leaves the dialog at 31 of 34; exibirRelatorio later hides or disposes it.
        this.progress.setProgress(31);
        
    }
    
     // Minimal JasperReports data source over a list: it yields one record per list element, and
     // its only field, listar, is answered with a fresh bean collection source. As an inner class,
     // it is created from an instance of the report class.
     public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * The cursor starts before the first element; next() moves it forward.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // Increments first, then compares. For a one-element list the first call returns true
            // (i = 0) and the second returns false (i = 1). The cursor is never reset, so the
            // source can be read only once.
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField jrf) throws JRException {
            Object valor = null;
            final String campo = jrf.getName();

            // On each request, listar returns a new JRBeanCollectionDataSource over itens, the
            // same list this source walks; every other field name yields null.
            if ("listar".equals(campo)) {
                valor = new JRBeanCollectionDataSource(itens);
            }
            
            
            return valor;
        }
    }
     
    // Sums CONTABIL_CREDITO values of the exercise and orgão list for fichas of types O, S, E and
    // X, joined to their despesa so the caller's filter can use alias D. where_sql is appended
    // right after the orgão IN clause, so it must be empty or begin with AND; the month ceiling is
    // added after it.
    public double getMovimento(String where_sql) {
        // The month ceiling is fixed at 12 and taken from the credit date, not from the
        // constructor's month.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + 12;
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

        // getMatrizPura returns rows as Object arrays. An aggregate SUM without GROUP BY yields
        // one row, so index 0 exists, and Util.extrairDouble converts its single column.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    // Same sum as getMovimento, but joined to CONTABIL_FUNCAO through the ficha's function under
    // alias sf, so the caller's filter can select by function; the despesa table is not joined
    // here.
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + 12;
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

        // Reads the single aggregate row the same way getMovimento does.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
}
