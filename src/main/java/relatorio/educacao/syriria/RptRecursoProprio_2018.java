/*
 * Builds a JasperReports report of education spending from the organ's own resources for the
 * current organ and exercise, filling one parameter map cell by cell. The public entry
 * exibirRelatorio first reads the organ header and optional signatures, then runs a hidden
 * RptImposto_2018 and reads its totals. It then calls a set of private SQL helpers, each summing
 * one kind of movement (budget plus credits, commitments, liquidations, payments, revenue) under a
 * WHERE fragment from the caller and a period filter. That period filter comes from the shared
 * fields mensal, mes1, data1_sql and data2_sql. Filters vary with Global.exercicio and
 * incluir3391, results go under spreadsheet-style keys such as C7 or E26, and the map fills a
 * compiled template that is shown or printed. setBuscarDiario, if used, must come before
 * exibirRelatorio.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptRecursoProprio_2018 {

    /**
     * Database access used by every query in the class, through getQuery for the header and
     * template rows and getVector for the single-value sums.
     */
    private Acesso acesso;
    /**
     * Progress dialog opened and shown in the constructor and disposed at the very end of
     * exibirRelatorio; its maximum is set to 100 there, and the running counter is pushed into it
     * after each cell group.
     */
    private DlgProgresso progress;
    /**
     * With mensal false, this selects the period: 1 filters to months 1 to 3, while 4, 7 and 10
     * filter cumulatively from the start of the year to months 6, 9 and 12. Any other value adds
     * no date filter at all and puts no "exercicio" header into the map.
     */
    private int mes1;
    /**
     * Only forwarded to the RptImposto_2018 and RptFundeb_2019 runs; no query built in this class
     * reads it.
     */
    private int mes2;
    /**
     * SQL date literals produced from data1 and data2 by Util in the constructor, only when mensal
     * is true. Every helper reads them only inside its mensal branch, so they stay null in
     * quarterly mode without being touched.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Raw period strings as received. They are printed in the "exercicio" header in monthly mode
     * and forwarded unchanged to both sub-reports.
     */
    private String data2;
    private String data1;
    /**
     * True selects the explicit date range BETWEEN data1_sql AND data2_sql in every helper. False
     * switches the helpers to the month-of-year filters keyed on mes1.
     */
    private boolean mensal;
    /**
     * True opens a JasperViewer at the end; false hides the progress dialog and sends the filled
     * report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * When true, the signature query runs, vlPublicacao is set, and the "_publica" template is
     * filled instead of the plain one.
     */
    private boolean publica;
    /**
     * Chooses how the paid cells (I10, I11 and the four paid parts of I26) are summed: true uses
     * ledger entries through getPagaDiario, false uses CONTABIL_PAGAMENTO rows through getPaga.
     * The value is also passed on to the RptImposto_2018 run.
     */
    private boolean buscarDiario;
    /**
     * Text passed straight into the "vlPublicacao" parameter, and only when publica is true.
     */
    private String vlPublica;
    /**
     * Picks between two filter variants for most expense cells. The true variants also accept
     * element codes starting with '3391' alongside the '319113' and '33913944' exceptions.
     */
    private boolean incluir3391;

    /**
     * Stores every argument in fields, converts the period to SQL dates only for monthly mode, and
     * then opens and paints the progress dialog. Construction therefore already puts a window on
     * screen, even before exibirRelatorio is called.
     */
    public RptRecursoProprio_2018(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica, boolean incluir3391) {
        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        // Util.extrairDate parses the text and Util.parseSqlDate renders it for SQL. Skipping this
        // for quarterly mode is harmless, because every reader of data1_sql and data2_sql checks
        // mensal first.
        if (mensal){
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;
        this.incluir3391 = incluir3391;

        // The dialog is parented to the given Dialog, which may be null as in the sub-report calls
        // below. update(getGraphics()) forces an immediate paint so the "Preparando relatório..."
        // label shows before the long run of queries begins.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // Defaults to the ledger-based paid sums. Only setBuscarDiario changes it, and it must be
        // called before exibirRelatorio to have any effect.
        buscarDiario = true;
    }

    /**
     * Runs the whole report. It reads the header data, takes the totals from RptImposto_2018, and
     * computes each cell with year-dependent SQL fragments. It then fills the Jasper template
     * using whatever query text sql holds at the end, and shows or prints the result. Every cell
     * is computed again on each call, and the progress dialog is disposed at the end, so the
     * instance is not meant to be reused.
     */
    public void exibirRelatorio() {
        int progresso = 0;
        InputStream gif_data = null;
        String cidade = null;
        String join = "";
        String estado = null;
        String nome_orgao = null;
        // The organ id is quoted by Util.quotarStr before concatenation. The columns are read by
        // position: 1 name, 2 coat of arms bytes, 3 city, 4 state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the query fails or returns nothing, the exception is
            // printed and the names stay null, so the report is still built with empty header
            // fields and no logo.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is always created, but an image is loaded into it only when bytes
        // exist. The "logo" parameter below is guarded by the same null test, so the template
        // never receives an empty image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "user name - date" for the footer, using today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        
        
		// Monthly mode prints the raw date range. Quarterly mode prints the quarter number with
		// Global.exercicio, for example mes1 4 gives "2º TRIMESTRE - 2019". Any other mes1 leaves
		// the key out of the map.
		if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else {
            if (mes1 == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + (Global.exercicio));
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + (Global.exercicio));
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + (Global.exercicio));
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + (Global.exercicio));
            }
        }

        // Both "municipio" and "orgao" receive the organ name from column 1; the city and state
        // strings are read, and only state is passed on.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null){
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        
        // Obter assinaturas.
        if (publica){
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);
            try {
                qry.next();
                parametros.put("vlPublicacao", vlPublica);
                parametros.put("prefeito",          qry.getString(1));
                parametros.put("contador",          qry.getString(2));
                parametros.put("cargoContador",     qry.getString(3));
                parametros.put("secretarioE",       qry.getString(4));
                parametros.put("cargoSecretarioE",  qry.getString(5));
                parametros.put("presidenteE",       qry.getString(6));
                parametros.put("cargoPresidenteE",  qry.getString(7));
            } catch (Exception e) {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

               
        if (brasao_bytes != null){
            parametros.put("img", gif_data);
        }

        double vl_1 = 0;
        double vl_2 = 0;

        // From here on, progresso is a running counter: each ++ adds one and the "+= n" steps jump
        // ahead. The total reached at the end stays below the maximum of 100 set here.
        progress.setMaxProgress(100);
        progress.setProgress(++progresso);

        // Obter valores do relatório imposto
        RptImposto_2018 rpt = new RptImposto_2018(null, acesso, false, mes1, mes2, mensal, data1, data2);
        progress.setProgress(++progresso);
        rpt.setBuscarDiario(buscarDiario);
        rpt.setMostrarTela(false);
        rpt.exibirRelatorio();
        progresso += 10;
        progress.setProgress(progresso);

        // C4 a D9 - pegar do relatorio imposto
        parametros.put("C4", rpt.getD6());
        parametros.put("C5", rpt.getD15());
        parametros.put("C6", rpt.getD18());
        double celulaC7 = rpt.getD6() + rpt.getD15() + rpt.getD18();
        parametros.put("C7", celulaC7);

        parametros.put("D4", rpt.getE6());
        parametros.put("D5", rpt.getE15());
        parametros.put("D6", rpt.getE18());
        double celulaD7 = rpt.getE6() + rpt.getE15() + rpt.getE18();
        parametros.put("D7", celulaD7);
       
        
        
        // Row 8 takes the absolute value of the tax report's D27 or E27, so a negative source is
        // flipped. Row 9 subtracts it from row 7: with C7 1250 and D27 -300, C8 = 300 and C9 =
        // 950.
        double celulaC8 = rpt.getD27();
        celulaC8 = celulaC8 >= 0 ? celulaC8 : celulaC8 * -1;
        parametros.put("C8", celulaC8);
        parametros.put("C9", celulaC7 - celulaC8);
        
        // celulaD8 is kept after this point because E26, G99 and I26 compare their spending totals
        // against it when the active payroll branch applies.
        double celulaD8 = rpt.getE27();
        celulaD8 = celulaD8 >= 0 ? celulaD8 : celulaD8 * -1;
        parametros.put("D8", celulaD8);
        parametros.put("D9", celulaD7 - celulaD8);
        progress.setProgress(++progresso);
        
        
        // C10 is the budgeted amount plus credits from getPrevisao. The fragment is chosen by
        // year: after 2018 it depends on incluir3391, while 2018 and earlier use a short
        // function-only filter.
        double vl_orcada = 0;
        if (Global.exercicio > 2018){
        	String regra;
        	if(incluir3391) {
        		// Within the source block, SQL AND binds tighter than OR, so the subfunction list
        		// after '220' belongs only to the '220' test, and a '22100' source passes on its
        		// own. In the element block, the NOT IN pair is joined by AND to the 319113 /
        		// 33913944 / 3391 alternative. It therefore only limits rows that fail the first
        		// test on positions 3-4, for example '90' in '33904712'.
        		regra = "\nand substring(fh.ID_APLICACAO, 1, 2) in ('01', '03', '04') \n" 
    					+ "and substring(fu.ID_FUNCAO, 1, 2) = '12'\n"
    					+ "and ((substring(fh.ID_APLICACAO, 3, 3) in ('200')\n"
    					+ "and substring(su.ID_FUNCAO, 1, 3) in ('361', '366', '367'))\n"
    					+ "or (substring(fh.ID_APLICACAO, 3, 5) in ('22100') \n"
    					+ "or substring(fh.ID_APLICACAO, 3, 3) in ('220') \n"
    					+ "and substring(su.ID_FUNCAO, 1, 3) in ('122', '361', '366', '367', '368')))\n"
    					+ "and (substring(de.ID_DESPESA, 3, 2) not in ('71', '73', '74', '91') \n"
    					+ "       OR (substring(de.ID_DESPESA, 1, 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' \n"
    					+ "       OR substring(de.ID_DESPESA, 1, 4 ) IN ( '3391'))       "
    					+ "AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
    					+ "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
    					+ "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA, 1, 6) NOT IN ('319001', '319003')))";
        	}else {
        		// The same source and function rules as the incluir3391 variant, but the element
        		// alternative is only '319113' or exactly '33913944', with no '3391' prefix.
        		regra = "\nand substring(fh.ID_APLICACAO, 1, 2) in ('01', '03', '04') \n" 
    					+ "and substring(fu.ID_FUNCAO, 1, 2) = '12'\n"
    					+ "and ((substring(fh.ID_APLICACAO, 3, 3) in ('200')\n"
    					+ "and substring(su.ID_FUNCAO, 1, 3) in ('361', '366', '367'))\n"
    					+ "or (substring(fh.ID_APLICACAO, 3, 5) in ('22100') \n"
    					+ "or substring(fh.ID_APLICACAO, 3, 3) in ('220') \n"
    					+ "and substring(su.ID_FUNCAO, 1, 3) in ('122', '361', '366', '367', '368')))\n"
    					+ "and (substring(de.ID_DESPESA, 3, 2) not in ('71', '73', '74', '91') \n"
    					+ "       OR (substring(de.ID_DESPESA, 1, 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
    					+ "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
    					+ "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
    					+ "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA, 1, 6) NOT IN ('319001', '319003')))";
        	}    	
        	vl_orcada = getPrevisao(regra);
        }else {
		// For 2018 and earlier, only the first two characters of the application code and the
		// function and subfunction prefixes are tested; element codes are not filtered at all.
		vl_orcada = getPrevisao("\nand substring(fh.ID_APLICACAO, 1, 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO, 1, 2) = '12'\n"
                + "and substring(su.ID_FUNCAO, 1, 3) in ('361', '366', '368')");
        }
        // vl_orcada is reused just below for C11, so C10 must be stored before the next
        // getPrevisao call overwrites it.
        parametros.put("C10", vl_orcada);
        progresso += 3;
        progress.setProgress(++progresso);
               
        // C11 uses the second application group: '200' with subfunctions '122' and '365',
        // '210'/'212'/'213'/'21100', and '240'/'24100' with '367'. These are written in the
        // "substring(x from a for b)" form rather than the comma form used for C10.
        if (Global.exercicio > 2018){
        	String regra2;
        	if (incluir3391) {
        		// In the incluir3391 variant, positions 3-4 of the element code only have to avoid
        		// '71', '73' and '74'. There are no further exceptions or exclusion lists, unlike
        		// the variant without the flag.
        		regra2 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" + 
        				"and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
        				"and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n" +
        				"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n" +
        				"or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n" +
        				"or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n" +
        				"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n" +
        				"or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n" +
        				"or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n" +
        				"and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n" +
        				"and substring(DE.ID_DESPESA from 3 for 2) not in ('71', '73', '74') ";
        	} else {
        		regra2 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" + 
        				"and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
        				"and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n" +
        				"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n" +
        				"or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n" +
        				"or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n" +
        				"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n" +
        				"or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n" +
        				"or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n" +
        				"and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n" +
        				"and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n" +
        				"       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n" +
        				"       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n" +
        				"'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n" +
        				"'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003'))) ";
        	}
        	vl_orcada = getPrevisao(regra2);
        }else {
        	vl_orcada = getPrevisao("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" + 
        			"and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
        			"and substring(su.ID_FUNCAO from 1 for 3) in ('365', '367', '122' )");
		}

        // Like C10, this is the budget plus credit sum for its own filter, taken before vl_orcada
        // is read again.
        parametros.put("C11", vl_orcada);
        progresso += 2;
        progress.setProgress(++progresso);
               
        
        // C12 - pega do relatório imposto
        double d27 = rpt.getD27();
        d27 = d27 <= 0 ? d27 * -1 : d27;
        parametros.put("C12", d27);
        // Only the length of join matters in the two-argument helpers. Its text is never added to
        // the SQL; when trimmed it is longer than one character, and in exercise 2017 alone it
        // adds the exclusion of element '33904712'.
        join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";

        // From 2020, E10 also accepts a third alternative: sources '03' or '04' with application
        // positions 3-5 equal to '312', function '12' and subfunction '361'. Below 2020, only
        // incluir3391 decides between the two older variants.
        String e10;
        if (Global.exercicio >= 2020) {
            if (incluir3391) {
                   e10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                        "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                        "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                        "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368'))\n" +
                        "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                        "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('361')))\n" +
                        "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n" +
                        "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' \n" +
                        "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391'))       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n" +
                        "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n" +
                        "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   e10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                        "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                        "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                        "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368'))\n" +
                        "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                        "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('361')))\n" +
                        "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n" +
                        "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n" +
                        "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n" +
                        "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n" +
                        "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
        } else if (incluir3391) {
                   e10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391'))       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
        } else {
                   e10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
        }
        // Commitments (types EMO and EOA) in the period that match e10. The join argument is
        // non-empty here, so the 2017 element exclusion applies in that year.
        double total1 = getEmpenhada(e10, join);
        parametros.put("E10", total1);
        progress.setProgress(++progresso);

        // The same join string is assigned again before E11, so the two-argument helpers see a
        // non-empty value.
        join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";

        // From 2020, E11 adds the '312' alternative with subfunctions '122', '365', '367' and
        // '368' to the 2019 rules.
        if (Global.exercicio >= 2020) {
            String e11;
            if (incluir3391) {
                   e11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391' ) "
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   e11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
                   total1 = getEmpenhada(e11, join);
            }
            // Whichever incluir3391 branch ran, this call computes the E11 commitment total from
            // e11 and leaves it in total1.
            total1 = getEmpenhada(e11, join);
            
      } else if (Global.exercicio > 2018) {
            String e11;
            if (incluir3391) {
                   e11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391' ) "
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   e11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
                   total1 = getEmpenhada(e11, join);
            }
            total1 = getEmpenhada(e11, join);
            
      } else if (Global.exercicio >= 2017){
            total1 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                         "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                         "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n" +
                         "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n" +
                         "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n" +
                         "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n" +
                         "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n" +
                         "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n" +
                         "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n" +
                         "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n" +
                         "and substring(DE.ID_DESPESA from 3 for 2) not in ('71', '73', '74')", join);  
      } else{
            // Before 2017, the single-argument helper is used. The application positions 3-5 list
            // and the 7-character prefixes '2410000' and '2110000' replace the separate
            // function-group rules.
            total1 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                         "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                         "and (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241') \n" +
                         "or substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
                         "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', 368) ");
      }
        // total1 is reused for every later cell, so each value must be put into the map before the
        // next helper call overwrites it.
        parametros.put("E11", total1);
        progresso += 2;
        progress.setProgress(++progresso);
        
               
        // e27 is the absolute value of the tax report's E27. It fills E12 here and is reused
        // unchanged for G12 and I12.
        double e27 = rpt.getE27();
        e27 = e27 < 0 ? e27 * -1 : e27;
        parametros.put("E12", e27);

                
        // G10 sums liquidations with the same year and flag rules as E10. It uses the
        // single-argument getLiquidada, so no join-based exclusion is added; 2017 and 2018 put the
        // '33904712' exclusion directly into the fragment.
        if (Global.exercicio >= 2020) {
            String g10;
            if (incluir3391) {
                   g10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391')"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   g10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
            total1 = getLiquidada(g10);
            
      }else if (Global.exercicio > 2018) {
            String g10;
            if (incluir3391) {
                g10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                        + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                        + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                        + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391')"
                        + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                        + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                        + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   g10 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
            total1 = getLiquidada(g10);
            
      } else if (Global.exercicio >= 2017) {
            total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                        "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                        "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                        "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                        "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n" +
                        "and substring(DE.ID_DESPESA from 3 for 2) not in ('71', '73', '74')\n" +
                        "and substring(DE.ID_DESPESA from 1 for 8) not in ('33904712')");
      } else {
            // Before 2017, only application positions 3-5 ('200', '220', '221'), the 7-character
            // prefix '2210000' and the function and subfunction prefixes are tested.
            total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                         "and (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '220', '221') \n" +
                         "or substring(fh.ID_APLICACAO from 3 for 7) in ('2210000')) \n" +
                         "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                         "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368') ");
      }
        parametros.put("G10", total1);
        progress.setProgress(++progresso);

               
        // The join string now uses the lowercase alias "de". Since only its trimmed length is
        // checked, this has no effect on the SQL.
        join = "\nINNER JOIN CONTABIL_DESPESA de ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";

        if (Global.exercicio >= 2020) {
            String g11;
            if (incluir3391) {
                   g11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391' ) "
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   g11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
            // G11 uses the two-argument getLiquidada. The 2017 exclusion it can add is only
            // reached through the 2017-2018 branch below, because this branch runs from 2020 on.
            total1 = getLiquidada(g11, join);
      } else if (Global.exercicio > 2018) {
            String g11;
            if (incluir3391) {
                   g11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391' ) "
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   g11 = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
            total1 = getLiquidada(g11, join);
      } else if (Global.exercicio >= 2017) {            
        total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                    "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n" +
                    "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n" +
                    "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n" +
                    "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n" +
                    "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n" +
                    "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n" +
                    "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n" +
                    "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n" +
                    "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74')", join);
      } else {
            total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                         "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                         "and (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241') \n" +
                         "or substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
                         "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ");
      }
        // The G11 liquidation total, taken from whichever of the four year branches above ran.
        parametros.put("G11", total1);
        progresso += 2;
        progress.setProgress(++progresso);

       
        // G12 repeats the absolute E27 value already stored in E12.
        parametros.put("G12", e27);

        String where_plano_conta = "";
        String condicoes = "";
        // I10 has three cases: from 2020 it uses the '312' variants split by incluir3391; below
        // 2020, incluir3391 alone picks between the older two. No branch depends on years before
        // 2017.
        if (Global.exercicio >= 2020) {
            if (incluir3391) {
                   // In this variant, the element alternatives are chained with OR inside one
                   // parenthesis and the NOT IN pair follows with AND. The closing parentheses
                   // differ from the E10 and G10 strings, so the grouping must be read from this
                   // text itself.
                   condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391')) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003'))";
            } else {
                   condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
      
      } else if (incluir3391) {
            condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391')) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003'))";
      } else {
            condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
      }
        
        
        // The paid total comes either from ledger credits minus debits on the payment accounts, or
        // from the CONTABIL_PAGAMENTO table. Both use the same WHERE fragment and period, but
        // different date columns.
        if (buscarDiario){
            total1 = getPagaDiario(condicoes);
        } else {
           total1 = getPaga(condicoes);
        }
        parametros.put("I10", total1);
        progresso += 2;
        progress.setProgress(++progresso);

        
        
        // From 2020, I11 uses a single filter whatever the value of incluir3391. It has its own
        // longer element exclusion list and adds '339059' to the excluded six-character prefixes.
        if (Global.exercicio >= 2020) {
            condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                    + "                    and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                    + "                    and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                    + "                    and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                    + "                    or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                    + "                    or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                    + "                    and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                    + "                    or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                    + "                    or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                    + "                    and substring(su.ID_FUNCAO from 1 for 3) in ('367'))\n"
                    + "                    or (substring(fh.ID_APLICACAO from 1 for 2) in ('03', '04')\n"
                    + "                    and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                    + "                    and substring(fh.ID_APLICACAO from 3 for 3) in ('312')\n"
                    + "                    and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '367', '368')))\n"
                    + "                    and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                    + "                         OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or substring(de.ID_DESPESA from 1 for 8) = '33913944' ) \n"
                    + "                         AND (de.ID_DESPESA NOT IN ('31900522', '31900525', '31900527', '31909109', '31909110', '31909115', '31909116', '31909123', '31909128', '31909130',\n"
                    + " '31909136', '31909145', '31909147', '31909153', '31909154', '31909156', '31909157', '31909158', '31909159', '31909203', '31909231', '31909259', '31909403',\n"
                    + " '31909413', '31911310', '31911312', '31911321', '31911323', '31919206', '31919210', '31919218', '31919222', '33904712', '33909259') or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003', '339059')))";
      }else if (Global.exercicio > 2018) {
            // The 2019 I11 variants match the 2019 E11 and G11 strings, so the paid, liquidated
            // and committed columns for this row share the same selection.
            if (incluir3391) {
                   condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113')) \n"
                         + "       OR substring(de.ID_DESPESA FROM 1 FOR 4 ) IN ( '3391')"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            } else {
                   condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                         + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                         + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                         + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '212', '213')\n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                         + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                         + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                         + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                         + "and (substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') \n"
                         + "       OR (substring(de.ID_DESPESA FROM 1 FOR 6 ) IN ( '319113') or de.ID_DESPESA = '33913944' ) \n"
                         + "       AND (de.ID_DESPESA NOT IN ('31900502', '31900505','31900511', '31909123', '31909136',\n"
                         + "'31909145', '31909147', '31909153', '31909154', '31909156', '31909157',  '31909202', '31909206',  '31909212', '31909403', '31909413', '31911342', '31911343', '31911352',\n"
                         + "'31911353', '33900803','33900807', '33900818', '33904712' ) or substring(de.ID_DESPESA FROM 1 FOR 6) NOT IN ('319001', '319003')))";
            }
      } else {
            // For 2018 and earlier, application positions 3-5 and subfunctions select the rows;
            // this list leaves out '368', which the other pre-2017 strings include.
            condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                     + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                     + "and (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '212', '213', '240', '241') \n"
                     + "or substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n"
                     + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ";
      }
        
        if (buscarDiario){
            total1 = getPagaDiario(condicoes);
        } else {
           total1 = getPaga(condicoes);
        }
        parametros.put("I11", total1);

        progress.setProgress(++progresso);

        // I12 uses the same absolute E27 value as E12 and G12.
        parametros.put("I12", e27);

        progress.setProgress(++progresso);

        // E14, G14 and I14 run the same revenue query. From 2017, it takes sources '01', '03' and
        // '04' with application positions 3-7 equal to '22100'; before that, 5-character
        // application prefixes are used. In both cases, revenue codes whose first eight characters
        // are '13210011' or '13210051' are counted.
        if (Global.exercicio >= 2017){
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                       "and substring(fh.ID_APLICACAO from 3 for 5) in ('22100')\n" +
                       "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        } else {
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01221', '03221', '04221') \n" +
                         "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        }
        // Each of the three row-14 cells receives its own result from an identical query and
        // period, so all three hold the same value.
        parametros.put("E14", total1);
        progress.setProgress(++progresso);

        if (Global.exercicio >= 2017){
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                        "and substring(fh.ID_APLICACAO from 3 for 5) in ('22100')\n" +
                        "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        } else {
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01221', '03221', '04221') \n" +
                        "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        }
        parametros.put("G14", total1);
        progress.setProgress(++progresso);

        if (Global.exercicio >= 2017){
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                    "and substring(fh.ID_APLICACAO from 3 for 5) in ('22100')\n" +
                    "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        } else {
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01221', '03221', '04221') \n" +
                    "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        }

        parametros.put("I14", total1);
        progress.setProgress(++progresso);
        
        // E15 switches by year between the 3-character application test ('211' or '241') and the
        // older 5-character prefixes. G15 and I15 below always use the 2017 form.
        if (Global.exercicio >= 2017){
            total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                        "and substring(fh.ID_APLICACAO from 3 for 3) in ('211', '241') \n" +
                        "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        } else {
            total1 = getReceita("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('01211', '03211', '04211') \n" +
                        "or substring(fh.ID_APLICACAO from 1 for 5) in ('01241', '03241', '04241')) \n" +
                        "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        }

        parametros.put("E15", total1);
        progress.setProgress(++progresso);

        // This query has no year branch, so before 2017 the application codes are tested in the
        // 2017 layout as well.
        total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                    "and substring(fh.ID_APLICACAO from 3 for 3) in ('211', '241') \n" +
                    "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        parametros.put("G15", total1);
        progress.setProgress(++progresso);

        total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n" +
                    "and substring(fh.ID_APLICACAO from 3 for 3) in ('211', '241') \n" +
                    "and substring(r.ID_RECEITA from 1 for 8) in ('13210011', '13210051')");
        parametros.put("I15", total1);
        progress.setProgress(++progresso);

        // Sums every revenue entry of the organ and period with no extra filter and without the
        // REDUTOR_FUNDEB restriction, then flips the sign. For example, a sum of -500 becomes a
        // vl_retido of 500.
        double vl_retido = getReceitaRetido("");
        vl_retido *= -1;
        // The payroll revenue counted here has sources '02' and '05', revenue prefix '175801', and
        // a top-level ancestor whose code does not start with '95' or '97'.
        double vl_folha = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') " +
                "and substring(r.ID_RECEITA from 1 for 6) in ('175801') ");
        double vl_folha_ativo = 0;
        double vl_folha_inativo = 0;

        
        // Exactly one side gets the difference. With vl_folha 800 and vl_retido 500,
        // vl_folha_ativo = 300; with 400 and 500, vl_folha_inativo = 100. When they are equal,
        // both stay zero, and E26, G99 and I26 are never put into the map.
        if (vl_folha > vl_retido) {
            vl_folha_ativo = vl_folha - vl_retido;
        } else {
            vl_folha_inativo = vl_retido - vl_folha;
        }

        progress.setProgress(++progresso);
        // The first part takes commitments on applications '02261' and '05261', requiring position
        // 2 of the element code to be '1' and positions 5-6 not to be '91'. The second part adds
        // the other 0226x applications with no element filter. Function and subfunction limits
        // apply to both parts.
        double total_e17 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
        progresso += 5;
        progress.setProgress(++progresso);
        total_e17 += getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");

        // The FUNDEB report is filled hidden with the same period, publication settings, exercise
        // and flag; the code here reads nothing from it and only advances the progress counter.
        RptFundeb_2019 rptFundeb = new RptFundeb_2019(null, acesso, false, mes1, mes2, mensal, data1, data2, publica, vlPublica, Global.exercicio, incluir3391);
        rptFundeb.setMostrarTela(false);
        rptFundeb.exibirRelatorio();
        progresso += 10;
        progress.setProgress(++progresso);
        // These extra terms start at zero and are never changed, so the E26 and G99 formulas add
        // nothing beyond their base difference.
        double total_e13 = 0, total_g13 = 0, total_i13 = 0, total_e17_2 = 0, total_g17_2 = 0, total_i17_2 = 0;

        if (Global.exercicio > 2018){
        }

        // In the active payroll case, E26 is celulaD8 minus the committed total, with a floor of
        // 0. For example, 1000 - 700 gives 300, while 600 against 700 gives 0. In the inactive
        // case, vl_folha replaces celulaD8 as the base.
        if (vl_folha_ativo > 0) {
            if (celulaD8 > total_e17) {
                parametros.put("E26", celulaD8 - total_e17 + total_e13 + total_e17_2);
            } else {
                parametros.put("E26", new Double(0));
            }
        } else if (vl_folha_inativo > 0) {
            if (vl_folha > total_e17) {
                parametros.put("E26", vl_folha - total_e17 + total_e13 + total_e17_2);
            } else {
                parametros.put("E26", new Double(0));
            }
        }
        progress.setProgress(++progresso);

        // The same two application groups as total_e17, but summed from liquidations. The first
        // part has no element-code tests here.
        double total_g17 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
        progresso += 3;
        progress.setProgress(++progresso);
        total_g17 += getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
        progresso += 3;
        progress.setProgress(++progresso);

        // G99 applies the E26 rule to liquidated amounts: the base is celulaD8 or vl_folha,
        // depending on which payroll side was positive, and a result at or below the total becomes
        // 0.
        if (vl_folha_ativo > 0) {
            if (celulaD8 > total_g17) {
                parametros.put("G99", celulaD8 - total_g17 + total_g13 + total_g17_2);
            } else {
                parametros.put("G99", new Double(0));
            }
        } else if (vl_folha_inativo > 0) {
            if (vl_folha > total_g17) {
                parametros.put("G99", vl_folha - total_g17 + total_g13 + total_g17_2);
            } else {
                parametros.put("G99", new Double(0));
            }
        }

        // The four paid parts reuse condicoes. The first mirrors the first commitment filter:
        // applications '02261' and '05261', position 2 of the element code '1', and positions 5-6
        // not '91'.
        condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";        

        double i_17 = 0;
        if (buscarDiario){
            i_17 =  getPagaDiario(condicoes);
        } else {
            i_17 =  getPaga(condicoes);
        }

        progresso += 3;
        progress.setProgress(++progresso);
        // The second part takes the remaining 0226x applications without element filters, as in
        // the second commitment and liquidation parts.
        condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ";
        double i_18 = 0;
        if (buscarDiario){
            i_18 =  getPagaDiario(condicoes);
        } else {
            i_18 =  getPaga(condicoes);
        }

        progress.setProgress(++progresso);
        // The third and fourth parts cover every '02' or '05' source whose element code starts
        // with '319001' or '319003'. These rows are not limited to the 0226x applications.
        condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001' ";
        
        double i_19 = 0;
        if (buscarDiario){
            i_19 =  getPagaDiario(condicoes);
        } else {
            i_19 =  getPaga(condicoes);
        }

        progress.setProgress(++progresso);
        condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003' ";
        double i_20 = 0;
        if (buscarDiario){
            i_20 =  getPagaDiario(condicoes);
        } else {
            i_20 =  getPaga(condicoes);
        }
        progress.setProgress(++progresso);
        // I26 compares against the sum of all four paid parts. For example, 100 + 50 + 30 + 20
        // gives total_i17 = 200.
        double total_i17 = i_17 + i_18 + i_19 + i_20;

        // Same floor-at-zero rule as E26 and G99, but without the extra zero terms. With celulaD8
        // 1000 and total_i17 200, I26 is 800.
        if (vl_folha_ativo > 0) {
            if (celulaD8 > total_i17) {
                parametros.put("I26", celulaD8 - total_i17);
            } else {
                parametros.put("I26", new Double(0));
            }
        } else if (vl_folha_inativo > 0) {
            if (vl_folha > total_i17) {
                parametros.put("I26", vl_folha - total_i17);
            } else {
                parametros.put("I26", new Double(0));
            }
        }

        progresso += 30;
        progress.setProgress(++progresso);

        // sql still holds the last query text assigned in this method: the EXERCICIO signature
        // query when publica is true, otherwise the CONTABIL_ORGAO header query. Its rows become
        // the report's data source.
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The template is loaded as a classpath resource; the publication flag swaps in the
            // version that shows signatures and vlPublicacao.
            String camiho = "/rpt/recurso_proprio.jasper";
            if (publica){
                camiho = "/rpt/recurso_proprio_publica.jasper";
            }
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(camiho), parametros, jrRS);
            // The viewer is created with exit-on-close false, so closing it does not end the
            // application. The print path hides the progress dialog first and passes false to skip
            // the print dialog.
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

        // The dialog is released here in both the success and failure cases of the fill step;
        // exceptions thrown earlier by the helper queries would leave before this line.
        progress.dispose();
    }

    /**
     * Returns the sum of VL_ORCADA for the matching expense fichas plus the sum of
     * CONTABIL_CREDITO values for the same fichas in the period. The budget part is not
     * date-limited; only the credits are. For example, a budget of 5000 plus credits of 300 gives
     * 5300.
     */
    private double getPrevisao(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand fh.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        // Only the first row of the result vector is read; an aggregate without GROUP BY returns
        // exactly one row, whose single column is the sum, or NULL if nothing matched.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);

        // The period is appended to condicao only after the budget query has run, so it restricts
        // the credit query alone, through cr.DATA. For mes1 1 this means January to March only; 4,
        // 7 and 10 are cumulative from January.
        if (mensal){
            condicao += "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao += " and extract(month from cr.DATA) between 1 AND 3";
        } else if (mes1 == 4) {
            condicao += " and extract(month from cr.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao += " and extract(month from cr.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao += " and extract(month from cr.DATA) <= 12";
        }

        // Credits are tied to fichas by ficha, organ and exercise together. CONTABIL_DESPESA is
        // joined twice on the same key, as the inner "D" and the left-joined "de" that the
        // caller's fragments refer to.
        sql = "select sum(cr.VALOR) \n"
                + "from CONTABIL_CREDITO cr\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand fh.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        System.out.println("--get previsão " + sql);
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println(Util.parseSqlToBrFloat(vl_orcado + vl_movimento));
        // Both sums are printed to the console and then added together; the caller receives the
        // combined value.
        return vl_orcado + vl_movimento;
    }

    /**
     * Sums the budgeted amount of revenue fichas for the organ and exercise, skipping fichas whose
     * REDUTOR_FUNDEB is set to anything but 'N'. The inner joins up the revenue hierarchy keep
     * only fichas with at least two ancestor levels, and no period filter is applied.
     */
    private double getPrevisaoReceita(String condicao) {
        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_RECEITA FH\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand fh.ID_EXERCICIO = " + Global.exercicio
                + "\nand (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

     /**
      * Sums ledger entries for revenue codes whose first tamReceita characters appear in
      * idReceita, posted to plan accounts whose first tam characters appear in contas. It sums
      * entries where that account is the credit side and, separately, where it is the debit side.
      * idReceita and contas go into IN (...) verbatim, so callers must pass a ready list of quoted
      * literals.
      */
     private double getPrevisaoDiario(String idReceita, int tamReceita, int tipo, String contas, int tam){
        String sql;
        double credito = 0;
        double debito = 0;
        String condicao = "";
        // These filters use MONTH(d.DATA), while most other helpers use extract(month from ...);
        // the quarter rules are the same, with mes1 1 alone and 4, 7 and 10 cumulative.
        if (mensal){
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " AND MONTH(d.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " AND MONTH(d.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " AND MONTH(d.DATA) <= 12";
        }

        // coalesce turns an empty match into 0. Because the ficha join is a left join, entries
        // without a ficha still pass the REDUTOR_FUNDEB test through its "is null" arm.
        sql = "select coalesce(sum(d.VALOR), 0) \n" +
            "from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n" +
            "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "and substring(d.ID_RECEITA, 1, " + tamReceita + ") in (" + idReceita + ")\n" +
            "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n" + 
            "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito += Util.extrairDouble(lin[0]);
        

        // The debit query is identical except that the account prefix test applies to the account
        // on the debit side of the entry.
        sql = "select coalesce(sum(d.VALOR), 0) \n" +
            "from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
            "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "and substring(d.ID_RECEITA, 1, " + tamReceita + ") in (" + idReceita + ")\n" +
            "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n" + 
            "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n" + condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito += Util.extrairDouble(lin[0]);

        // tipo 0 returns credit minus debit, and any other value returns debit minus credit. With
        // credits of 900 and debits of 100, tipo 0 gives 800 and tipo 1 gives -800.
        if (tipo == 0){
            return (credito - debito);
        } else 
            return (debito - credito);
    }
    
     /**
      * Works like getPrevisaoDiario, summing the same credit and debit sides, but without the
      * REDUTOR_FUNDEB condition, so entries from every ficha count.
      */
     private double getArrecadadaDiario(String idReceita, int tamReceita, int tipo, String contas, int tam){
        String sql;
        double credito = 0;
        double debito = 0;
        String condicao = "";
        if (mensal){
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " AND MONTH(d.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " AND MONTH(d.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " AND MONTH(d.DATA) <= 12";
        }

        sql = "select coalesce(sum(d.VALOR), 0) \n" +
            "from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n" +
            "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "and substring(d.ID_RECEITA, 1, " + tamReceita + ") in (" + idReceita + ")\n" +
            "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito += Util.extrairDouble(lin[0]);
        

        sql = "select coalesce(sum(d.VALOR), 0) \n" +
            "from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
            "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "and substring(d.ID_RECEITA, 1, " + tamReceita + ") in (" + idReceita + ")\n" +
            "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n" + condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito += Util.extrairDouble(lin[0]);

        if (tipo == 0){
            return (credito - debito);
        } else 
            return (debito - credito);
    }

    /**
     * Sums commitment values of types EMO and EOA for the organ, exercise and period, with the
     * caller's fragment appended after the date condition. Because every join is a left join,
     * commitments without a ficha can only match when the fragment does not test the joined
     * columns, since comparisons with NULL never pass.
     */
    private double getEmpenhada(String where) {
        double resultado = 0;

        String condicao = "";
        // In quarterly mode, mes1 1 limits the sum to months 1-3, while 4, 7 and 10 count from
        // January up to the end of the chosen quarter. Other mes1 values leave condicao empty, and
        // the whole exercise is summed.
        if (mensal){
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " and extract(month from e.DATA) between 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " and extract(month from e.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        // The caller's fragment starts with a newline and "and", so it continues the WHERE clause
        // directly after the period condition.
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
                "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and e.ID_EXERCICIO = " + Global.exercicio + "\n" +
                condicao + where;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    /**
     * Same commitment sum as the single-argument form, but join is inspected: when its trimmed
     * text is longer than one character and the exercise is 2017, element '33904712' is excluded.
     * The join text itself never reaches the SQL, and the full statement is printed to the
     * console.
     */
    private double getEmpenhada(String where, String join) {
        double resultado = 0;

        String condicao = "";
        if (mensal){
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " and extract(month from e.DATA) between 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " and extract(month from e.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " and extract(month from e.DATA) <= 12";
        }
        // The condition compares against the whole element code, so only that exact code is
        // dropped, not codes that merely start with it.
        if (Global.exercicio == 2017 && join.trim().length() > 1){
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha \n" +
                "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
                "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and e.ID_EXERCICIO = " + Global.exercicio + "\n" +
                condicao + where;

        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums liquidation values whose commitment is of type EMO, EOA, SEO or SOA. The joins are
     * inner, so liquidations whose ficha lacks an element, a subfunction or a parent function are
     * never counted, whatever the fragment says.
     */
    private double getLiquidada(String where) {
        double resultado = 0;

        String condicao = "";
        if (mensal){
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " and extract(month from l.DATA) between 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " and extract(month from l.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        // The period filter uses the liquidation date l.DATA, not the commitment date, so a
        // commitment from an earlier quarter still counts when it is liquidated in the period.
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Like the single-argument getLiquidada, but it adds the 2017 exclusion of element '33904712'
     * when join is non-blank, and prints the final SQL before running it.
     */
    private double getLiquidada(String where, String join) {
        double resultado = 0;

        String condicao = "";
        if (mensal){
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }else if (mes1 == 1) {
            condicao = " and extract(month from l.DATA) between 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " and extract(month from l.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " and extract(month from l.DATA) <= 12";
        }
        if (Global.exercicio == 2017 && join.trim().length() > 1){
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA \n"
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Computes amounts paid from the ledger. It sums entries linked to commitments of types EMO,
     * EOA, SEO and SOA where account '622130400' or '853240000' is on the credit side, then
     * subtracts the matching debit-side entries. The period tests the ledger date d.DATA.
     */
    private double getPagaDiario(String where) {

        String condicao = "";
        if (mensal){
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else { 
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }

        if (Global.exercicio >= 2017){            
        }
        // Ledger rows are linked to commitments through ID_REGEMPENHO. Entries without a
        // commitment are dropped by the inner join before the fragment is applied.
        String sql = "select sum(d.VALOR) \n" +
                "from CONTABIL_DIARIO d\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
                "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "and pc.ID_PLANO in ('622130400', '853240000')\n" +
                "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and e.ID_EXERCICIO = " + Global.exercicio + "\n" +
                condicao + where;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double credito = Util.extrairDouble(lin[0]);
        
        // The debit query differs only in joining the plan account through ID_DEVEDORA; the
        // account list, period and fragment are the same.
        sql = "select sum(d.VALOR) \n" +
                "from CONTABIL_DIARIO d\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
                "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "and pd.ID_PLANO in ('622130400', '853240000')\n" +
                "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and e.ID_EXERCICIO = " + Global.exercicio + "\n" +
                condicao + where;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double debito = Util.extrairDouble(lin[0]);

        // A net figure: with credits of 1200 and debits of 200 on those accounts, the paid value
        // is 1000. SUM yields NULL when nothing matches, and that null goes to Util.extrairDouble.
        return credito - debito;
    }

    /**
     * Sums CONTABIL_PAGAMENTO values for commitments of types EMO, EOA, SEO and SOA, filtered by
     * the payment date P.DATA. Unlike the other helpers, the caller's fragment comes before the
     * period condition; both start with "and", so the order does not change the result.
     */
    public double getPaga(String where) {

        String condicao = "";
        if (mensal){
            condicao = "\nAND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else{
            if (mes1 == 1) {
                condicao = " and extract(month from P.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from P.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from P.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from P.DATA) <= 12";
            }
        }

        String sql = "select sum(p.VALOR) \n"
                + "from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n"
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums revenue entries for the organ, exercise and period whose ficha is not flagged with
     * REDUTOR_FUNDEB. The ficha must link to a revenue code with three ancestor levels (s, a and
     * ru), and callers can test any of these aliases. Here the first quarter is written as month
     * <= 3, which selects the same months as 1 to 3.
     */
    private double getReceita(String where) {
        double resultado = 0;

        String condicao = "";
        if (mensal){
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " and extract(month from l.DATA) <= 3";
        } else if (mes1 == 4) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " and extract(month from l.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        // The left join to the ficha acts as an inner one, because the next inner join needs
        // fh.ID_REGRECEITA. The line starting with "--" is an SQL comment that ends at its
        // newline, so the organ and exercise conditions after it still apply.
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N') \n"
                + "--and (fh.REDUTOR is null or fh.REDUTOR = 'N') \n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Same revenue sum and hierarchy joins as getReceita, but without the REDUTOR_FUNDEB
     * condition. It is called with an empty fragment, so it totals every revenue entry of the
     * period.
     */
    private double getReceitaRetido(String where) {
        double resultado = 0;

        String condicao = "";
        if (mensal){
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " and extract(month from l.DATA) <= 3";
        } else if (mes1 == 4) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " and extract(month from l.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Overrides the default of true, which selects the ledger-based paid sums; false routes those
     * cells through getPaga instead. Call it before exibirRelatorio, which reads the field and
     * passes it to the tax report.
     */
    public void setBuscarDiario(boolean buscarDiario) {
        this.buscarDiario = buscarDiario;
    }
}
