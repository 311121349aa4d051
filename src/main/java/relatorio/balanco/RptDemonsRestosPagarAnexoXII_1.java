/*
 * Builds an annex report with JasperReports and either shows it in a viewer or sends it to the
 * printer. The constructors store the connection, month, organ list and exercise. exibirRelatorio
 * then reads header, signature and organ-name data, calls preenchimento1 for the expense cells and
 * fills /rpt/bal_anexo12_1_Despesas.jasper. Most cells come from two SUM queries over
 * CONTABIL_DIARIO, one through the debit account and one through the credit account, and the
 * difference is stored as a report parameter. preenchimento fills revenue cells the same way. The
 * fill methods share acesso, orgao, id_exercicio, the progress dialog and the total_* fields.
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
import java.util.Vector;

public class RptDemonsRestosPagarAnexoXII_1 {

    /**
     * Gives the report one main row per element of the list passed to the constructor. The cursor
     * i starts at -1, so the first next() moves it onto index 0. Field lookups ignore the current
     * position. The only named field, listar, yields a bean collection built over the whole
     * constructor list. Any other field name yields null, so a template field with another name
     * prints empty.
     */
    public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * Index of the current row, where -1 means next() has not been called yet. Nothing resets
         * it, so the same instance cannot be iterated a second time; a new data source is needed
         * for each fill.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Advances first and tests afterwards. With the one-element list that exibirRelatorio
         * passes, the calls return true and then false, so the main band is filled once. A null
         * list throws NullPointerException at size().
         */
        public boolean next() throws JRException {
            i++;
            if (i < itens.size()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns a new JRBeanCollectionDataSource on every call, so a subreport bound to listar
         * gets a fresh cursor each time the field is read. Field names are compared exactly,
         * including case.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            String field_name = campo.getName();

            if ("listar".equals(field_name)) {
                return new JRBeanCollectionDataSource(itens);
            }

            return null;
        }
    }


	/**
	 * Connection wrapper for every query. getQuery results are read as JDBC ResultSets with column
	 * indexes, and newQuery results are read as EddyDataSource.Query cursors by column name.
	 */
	private Acesso acesso;
	/**
	 * Every constructor assigns this field, so the fill methods can call setProgress without a
	 * null check. Only the constructors that take a Dialog make it visible.
	 */
	private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Read only when exibirRelatorio chooses the referencia parameter. Any value above 0 selects
     * MENSAL, and 0 or a negative value selects ACUMULADO. The MES limits in the ledger queries
     * are fixed in code.
     */
    private int mes;
	/**
	 * Comma-separated organ codes, pasted verbatim into the IN (...) clauses of preenchimento,
	 * preenchimento1 and both getMovimento methods. The caller must therefore pass ready SQL
	 * literals, for example '010000','020000'. Only the organ-name query rebuilds the list through
	 * listaOrgaos, which also accepts unquoted codes.
	 */
	private String orgao;
    /**
     * A boxed Boolean defaulting to true, so the constructors without a visualizar argument open
     * the viewer. Set to false, exibirRelatorio hides the progress dialog and prints straight
     * away. The field is unboxed where it is tested, so it must never be set to null.
     */
    private Boolean ver_tela = true;
	/**
	 * Initialised from Global.exercicio when the object is created. The constructors with an
	 * exercicio argument overwrite it afterwards. The diary queries, the credit sums, the
	 * signature lookup and the EXERCICIO row all filter on it.
	 */
	private int id_exercicio = Global.exercicio;
	/**
	 * Running revenue sums written by preenchimento. The c and d columns add debit minus credit,
	 * and the e column adds credit minus debit. The first group assigns with = and later groups
	 * use +=, so a second call starts again from zero instead of doubling.
	 */
	private double total_receita_c, total_receita_d, total_receita_e;
        /**
         * Expense-side sums written by preenchimento1. Each is assigned by the row 11 block and
         * increased by each of the five later row blocks.
         */
        private double total_despesa_c, total_despesa_d, total_despesa_e;

    /**
     * Contrutor sem mostrar janela de progresso
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, int mes, String orgao) {
        // The dialog is created without an owner and never shown. ver_tela keeps its default true,
        // so exibirRelatorio opens the viewer, and id_exercicio stays at Global.exercicio.
        this.acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;

        progress = new DlgProgresso(null);
    }
    
    /**
     * Contrutor sem mostrar janela de progresso
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, int mes, String orgao, int exercicio) {
        // Same as the three-argument form but fixes the exercise. That changes the ID_EXERCICIO
        // filter in every diary query, the signature row and the exercise value passed to the
        // template.
        this.acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;
        this.id_exercicio = exercicio;

        progress = new DlgProgresso(null);
    }

    /**
     * Construtor mostrando a janela de progresso
     *
     * @param visualizar true para exibir na tela, false para imprimir
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg) {
        // Stores visualizar before anything else, so the choice between viewer and printer is
        // fixed when the object is built. The dialog is owned by dlg and made visible immediately
        // with its label set.
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // update with the dialog's own Graphics paints it now rather than at a later repaint, so
        // the label is visible while the calling thread goes on to run the queries.
        progress.update(progress.getGraphics());

        // 34 is the scale for the setProgress values used later. preenchimento reports values up
        // to 20 and preenchimento1 reports values from 21 to 31.
        progress.setMaxProgress(34);
    }
    
    /**
     * Visible-progress variant that also fixes the exercise. Apart from the id_exercicio
     * assignment its steps match the previous constructor, so a change to one belongs in the other
     * as well.
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.id_exercicio = exercicio;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        progress.update(progress.getGraphics());

        progress.setMaxProgress(34);
    }

    /**
     * Runs the whole report on the calling thread: header and signature lookups, the organ list,
     * preenchimento1 for the expense cells, then the Jasper fill and either the viewer or the
     * printer. A failed header lookup is only logged and leaves nulls in the parameters. A failure
     * during fill or output shows an error dialog. dispose runs after the last try/catch, so an
     * unchecked exception raised before that block goes to the caller without reaching it.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        //obtendo a cidade para por no cabecalho
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                "FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The header row is selected by Global.Orgao.id, not by the orgao field. A report over
        // several organs therefore still shows a single city, state, name and crest.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If no row comes back, next() returns false and the JDBC getters throw SQLException. The
        // catch below then leaves nome_orgao, cidade, estado and brasao_bytes null.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The crest bytes are read after the three text columns, so a failure while reading
            // them still leaves the name, city and state filled.
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is created in every case. Only non-null bytes produce an image, and
        // the logo parameter further down is added only in that case.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the logged-in user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());


        // Raw map handed straight to JasperFillManager. Its keys must match the parameter names
        // declared in the compiled template, and keys the template does not declare are not used
        // by the fill.
        Map parametros = new HashMap();

        parametros.put("municipio", cidade);

        if (brasao_bytes != null){
            parametros.put("logo", brasao.getImage());
        }

        // Only this exact code, with or without quotes, counts as Legislativo; orgao must not be null.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        // The orgao parameter holds only the header organ's name. nome_orgao, built below, lists
        // every organ in the orgao field.
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());

        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        
        parametros.put("exercicio", String.valueOf(id_exercicio));

        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("mes", "Anual");
        // Only the sign of mes matters here: mes = 3 gives MENSAL, and mes = 0 gives ACUMULADO.
        // The mes parameter just above is fixed to Anual whatever the field holds.
        if (this.mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null){
            parametros.put("img", gif_data);
        }
        
        // Signatures are looked up for the selected exercise and the global organ, not for the
        // orgao list. The cursor is advanced once without checking the result. With no matching
        // row, the six values depend on how EddyDataSource.Query answers getString when it has no
        // current row.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
            + "ASSINATURA2, CARGO_ASSINA2, "
            + "ASSINATURA3, CARGO_ASSINA3  "
            + "FROM CONTABIL_ASSINATURAS "
            + "WHERE ID_EXERCICIO = " + id_exercicio + " "
            + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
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


        // listaOrgaos rebuilds the IN list from the orgao field, so quoted and unquoted codes both
        // match here. Ordering by the first column puts the printed list in code order.
        sql = "SELECT ID_ORGAO, NOME " +
                "FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO IN (" + listaOrgaos(orgao) + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            // Each organ adds one line: its code formatted with the ##.##.## mask, then " - ", its
            // name and a newline. Two organs give two lines with a trailing newline.
            while (qry.next()){
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }

        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // Set even when the query failed part way. In that case it carries the lines appended
        // before the error, or an empty string if none were.
        parametros.put("nome_orgao", nome_do_orgao);

        // Fills the expense cells: the C, D, E, F and G keys for rows 11, 12, 13, 16, 17 and 18.
        // It also moves the progress bar from 21 upward. It must run before fillReport reads the
        // map, because the map is passed to the fill as it stands then.
        preenchimento1(parametros);

        //obtendo o exercicio
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.id_exercicio;
        qry = acesso.getQuery(sql);

        try {

            HashMap fields = new HashMap();

            // One map per EXERCICIO row, each holding the id under the key exercicio. This inner
            // list is what the outer map carries under listar.
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {

                HashMap fields_1 = new HashMap();
                //Inserindo os campos na lista
                fields_1.put("exercicio",  qry.getString(1));

                lst_1.add(fields_1);
            }

            //Inserindo a arraylist de campos
            fields.put("listar", lst_1);

            // The outer map is wrapped in a one-element list, so OrcamentarioDataSource.next()
            // returns true exactly once.
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);

            //Carregando dados no relatorio jasper
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);

            // The compiled template is read from the classpath. If the resource is missing,
            // getResourceAsStream returns null and the fill fails inside this try, which the catch
            // reports with the generic dialog.
            JasperPrint impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"),
                    parametros, ds);

            // In view mode the progress dialog stays up until dispose below. In print mode it is
            // hidden before printing starts.
            if (ver_tela) {
                // The false argument is exitOnClose, so closing the viewer closes only that window
                // and leaves the application running.
                final JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints without opening a print dialog, which sends the job to
                // the default printer.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // SQL, fill, view and print errors are all caught here. The user sees one generic
            // message and the exception text goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs whether or not the try above failed, so the dialog never stays open after a caught
        // failure.
        progress.dispose();
    }

    /**
     * Normalizes an organ list for an IN clause. It splits on commas, trims each piece, strips one
     * pair of surrounding single quotes and re-quotes the piece through Util.quotarStr. For
     * "'010000', 020000" the pieces become 010000 and 020000, each passed to quotarStr and joined
     * by ", ". A null argument throws NullPointerException.
     */
    private static String listaOrgaos(String orgaos) {
        StringBuilder lista = new StringBuilder();
        for (String item : orgaos.split(",")) {
            String id = item.trim();
            // The length check stops a piece that is a single quote character from being reduced
            // to nothing; such a piece goes to quotarStr unchanged. Only one pair is stripped, so
            // ''010000'' keeps its inner quotes.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            // The separator goes in front of every piece except the first, so the SQL never gets a
            // leading or trailing comma.
            if (lista.length() > 0) {
                lista.append(", ");
            }
            lista.append(Util.quotarStr(id));
        }
        return lista.toString();
    }

  /**
   * Revenue counterpart of preenchimento1. For each revenue group it writes three cells. Column c
   * is accounts 52111 plus 52112 limited to MES 1, debit minus credit. Column d is any 521
   * account, debit minus credit. Column e is accounts 6212 or 6213, credit minus debit. The cells
   * are added to total_receita_c, _d and _e. Groups are chosen by ID_RECEITA prefix, pairing a
   * prefix starting 1 or 2 with the same prefix starting 7 or 8. Keys are lower case, unlike
   * preenchimento1's.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
public void preenchimento(Map param) {


	// Debit-side template. It sums VALOR for diary entries whose debit account, reached through
	// ID_DEVEDORA, matches the plan filter appended after it. The template ends right after the
	// organ list, which is why every where_sql in this method starts with a newline before its
	// first and.
	String sql_devedor =
			  "SELECT sum(d.VALOR) AS TOTAL\n" +
			  "from CONTABIL_DIARIO d\n" +
			  "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
			  "where d.ID_EXERCICIO = " + id_exercicio +
			  "\nand d.ID_ORGAO in (" +  orgao + ")";

	// Credit-side template, identical except that the plan join goes through ID_CREDORA.
	// Subtracting one sum from the other gives the net movement of the matched accounts.
	String sql_credor =
			  "SELECT sum(d.VALOR) AS TOTAL\n" +
			  "from CONTABIL_DIARIO d\n" +
			  "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
			  "where d.ID_EXERCICIO = " + id_exercicio +
			  "\nand d.ID_ORGAO in (" +  orgao + ")";

	// Group 111/711, column c, first part: accounts whose first five plan characters are 52111,
	// over every MES value up to 13.
	String where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
						"and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\n" +
						"and d.MES <= 13";

	String cmd_sql = sql_devedor + where_sql;
	// Values are read only when next() finds a row. Otherwise the accumulator keeps the value it
	// already held, which here is the 0 it was declared with.
	EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
	double valor_devedor = 0, valor_credor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	// Only the credit side needs resetting here, because valor_devedor was declared as 0 just
	// above and has only received the debit sum since.
	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// Second part of column c: accounts 52112 limited to MES up to 1. These sums are added to the
	// 52111 sums, so the two accumulators must not be reset between the 52111 and 52112 queries.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
			    "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\n" +
			    "and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	// c13 = (debit 52111 + debit 52112) minus (credit 52111 + credit 52112). For example, debits
	// of 800 and 150 and credits of 300 and 50 give 950 - 350 = 600.
	param.put("c13", valor_devedor - valor_credor);

	// Plain assignment, so total_receita_c restarts at this first group on every call. The later
	// groups use +=.
	total_receita_c = valor_devedor - valor_credor;

	// The progress values in this method are fixed in code rather than counted. Moving a group
	// does not move its step.
	progress.setProgress(1);

	// Column d uses the three-character prefix 521. That prefix already includes the 52111 and
	// 52112 accounts and any other 521 account, with no MES 1 limit on 52112.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	// Reset before the first query of each column, so a column never inherits the previous
	// column's sums.
	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// d13 is plain debit minus credit over the wider account set. For example, 1200 debit and 500
	// credit give 700.
	param.put("d13", valor_devedor - valor_credor);
	// Assignment rather than +=, so total_receita_d also restarts with this group.
	total_receita_d = valor_devedor - valor_credor;

	// Column e: plan ids starting 6212 or 6213, matched with LIKE instead of substring, still
	// limited to codes 111 and 711.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// The sign is reversed for column e: credit minus debit. 400 credit and 100 debit give 300.
	param.put("e13", valor_credor - valor_devedor);
	// First assignment of total_receita_e. Later groups add their e values with += in the same
	// credit-minus-debit sense.
	total_receita_e = valor_credor - valor_devedor;

	// Group 112/712 fills the 14 keys using the same six queries for c and the same pairs for d
	// and e. Only the ID_RECEITA prefixes differ, so a change to an account filter, month limit or
	// sign in one group has to be made in every group to keep the rows consistent.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')" + "\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	// This reset matters: without it, the debit sum from row 13's e column would carry into c14.
	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// Row 14's 52112 part keeps the MES 1 limit and adds onto the 52111 sums just read.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");


	// Joins the running total with +=. If c13 was 600 and c14 is 250, total_receita_c becomes 850.
	param.put("c14", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d14", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	// Step 2 comes after row 14's d column. Steps sit between queries wherever they were placed,
	// not at group boundaries.
	progress.setProgress(2);


	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e14", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 113/713 fills the 15 keys. Each LIKE pattern is a plain prefix, so '113%' also takes
	// any longer code that starts with 113.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	// c15 follows the same debit-minus-credit rule over 52111 plus the MES 1 part of 52112.
	param.put("c15", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d15", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e15", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 121/721 fills the 17 keys. The suffixes jump from 15 to 17, so they come from the
	// template's parameter names, not from a counter; a renumbering must follow the template.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	// For example, 52111 debit 2000 and credit 0, plus 52112 debit 0 and credit 400, give c17 =
	// 2000 - 400 = 1600.
	param.put("c17", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d17", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e17", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 122/722 fills the 18 keys with the same three-column pattern.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c18", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

  	// Step 3 is reported before d18 is stored. The two lines only update the dialog and the map,
  	// so their order does not change the values.
  	progress.setProgress(3);


	param.put("d18", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e18", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 123/723 fills the 19 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c19", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d19", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e19", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 131/731 fills the 21 keys. The suffix skips 20.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// Step 4 falls between the 52111 and 52112 parts of column c, which is safe because
	// setProgress does not touch the accumulators.
	progress.setProgress(4);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	// c21 is complete only after both the 52111 and 52112 pairs. Moving this put above the 52112
	// queries would drop that part.
	param.put("c21", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d21", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e21", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 132/732 fills the 22 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c22", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d22", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e22", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Step 5 comes after row 22 is finished.
	progress.setProgress(5);

	// Group 133/733 fills the 23 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c23", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d23", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e23", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 134/734 fills the 24 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c24", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d24", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e24", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	progress.setProgress(6);

	// Group 135/735 fills the 25 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c25", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d25", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e25", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 136/736 fills the 26 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c26", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d26", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e26", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 139/739 fills the 27 keys. With prefix 139 it takes only codes that start with 139,
	// not the 131 to 136 codes handled above.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c27", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	progress.setProgress(7);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d27", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e27", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 141/741 fills the 29 keys. The suffix skips 28.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c29", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d29", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e29", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 142/742 fills the 30 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c30", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	progress.setProgress(8);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d30", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e30", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 149/749 fills the 31 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c31", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d31", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e31", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 151/751 fills the 33 keys. The suffix skips 32.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c33", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d33", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e33", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 152/752 fills the 34 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c34", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	progress.setProgress(9);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d34", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e34", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 153/753 fills the 35 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c35", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d35", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e35", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 159/759 fills the 36 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c36", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d36", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e36", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 16/76 fills the 37 keys. Its two-character prefixes take every code starting 16 or 76,
	// a wider match than the three-character groups.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c37", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d37", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e37", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 172/772 fills the 39 keys. The suffix skips 38.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c39", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d39", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e39", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 173/773 fills the 40 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c40", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d40", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e40", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 174/774 fills the 41 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c41", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d41", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e41", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 175/775 fills the 42 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c42", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d42", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e42", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 176/776 fills the 43 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c43", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	progress.setProgress(11);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d43", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e43", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 177/777 fills the 44 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c44", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d44", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e44", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 191/791 fills the 46 keys. The suffix skips 45.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c46", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	progress.setProgress(12);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d46", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e46", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 192/792 fills the 47 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c47", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d47", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e47", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 193/793 fills the 48 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c48", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d48", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e48", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 194/794 fills the 49 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c49", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d49", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	progress.setProgress(13);

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e49", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 199/799 fills the 50 keys, the last group with codes starting 1 or 7.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c50", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d50", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e50", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 211/811 fills the 53 keys but excludes codes whose first four characters are 2111,
	// 8111, 2114 or 8114. Those codes get their own cells in rows 74 and 75, so excluding them
	// here keeps any entry from being counted twice in the totals.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n" +
							"and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n" +
							"and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	// For example, if all 211 entries net to 900 and the 2111 ones net to 300, c53 shows 600 and
	// c74 later shows 300. total_receita_c still grows by 900 in all.
	param.put("c53", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n" +
							"and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d53", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n" +
						"and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e53", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 212/812 fills the 54 keys, excluding the four-character codes 2122, 8122, 2123 and
	// 8123, which rows 77 and 78 report separately.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n" +
							"and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n" +
							"and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c54", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	progress.setProgress(14);

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n" +
							"and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d54", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n" +
						"and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e54", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 221/821 fills the 56 keys. The suffix skips 55.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c56", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d56", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e56", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 222/822 fills the 57 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c57", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d57", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	progress.setProgress(15);

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e57", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 23/83 fills the 58 keys with two-character prefixes, so every code starting 23 or 83
	// falls here.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c58", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d58", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e58", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 242/842 fills the 60 keys. The suffix skips 59.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c60", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	// Here the d column tests the first three characters with IN instead of two LIKE patterns. It
	// selects the same codes as the LIKE form used by the c and e columns of this group.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and substring(d.ID_RECEITA from 1 for 3) in ('242', '842')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d60", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e60", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 243/843 fills the 61 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c61", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d61", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	progress.setProgress(16);

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e61", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 244/844 fills the 62 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c62", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d62", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e62", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 245/845 fills the 63 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c63", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d63", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	progress.setProgress(17);

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e63", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 246/846 fills the 64 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c64", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d64", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e64", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 247/847 fills the 65 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c65", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d65", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e65", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 248/848 fills the 66 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c66", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d66", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	progress.setProgress(18);

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e66", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 252/852 fills the 68 keys. The suffix skips 67.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c68", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d68", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e68", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 255/855 fills the 69 keys.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c69", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d69", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	progress.setProgress(19);

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e69", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 259/859 fills the 70 keys, the last of the three-character groups.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c70", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d70", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e70", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 2111/8111 fills the 74 keys with the four-character prefixes excluded from row 53.
	// Together the two rows cover every 211 and 811 code once.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c74", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d74", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e74", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 2114/8114 fills the 75 keys, the other half of what row 53 excludes.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c75", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d75", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e75", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 2122/8122 fills the 77 keys, taking codes excluded from row 54.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c77", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d77", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e77", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Group 2123/8123 fills the 78 keys, the other code pair excluded from row 54.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n" +
							"and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n" +
							"and d.MES <= 13";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n" +
							"and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n" +
							"and d.MES <= 1";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_devedor += qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	if (qry.next())
		valor_credor += qry.getDouble ("TOTAL");

	param.put("c78", valor_devedor - valor_credor);
	total_receita_c += valor_devedor - valor_credor;

	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n" +
							"and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("d78", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n" +
						"and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n" +
						"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	param.put("e78", valor_credor - valor_devedor);
	total_receita_e += valor_credor - valor_devedor;

	// Has no ID_RECEITA filter. It takes every diary entry on plan accounts whose first seven
	// characters are 5221301, over MES up to 13.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// Stored as debit minus credit and added to total_receita_d, so the d total includes this
	// amount on top of the revenue rows.
	param.put("d83", valor_devedor - valor_credor);
	total_receita_d += valor_devedor - valor_credor;

	// Matches four exact plan ids with IN rather than a prefix, so sub-accounts of those ids are
	// not included.
	where_sql = "\nand p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')\n" +
							"and d.MES <= 13 ";

	cmd_sql = sql_devedor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_devedor = 0;

	if (qry.next())
		valor_devedor = qry.getDouble ("TOTAL");

	cmd_sql = sql_credor + where_sql;
	qry = acesso.newQuery(cmd_sql);

	valor_credor = 0;

	if (qry.next())
		valor_credor = qry.getDouble ("TOTAL");

	// e84 is debit minus credit, the opposite of the e cells above, and it is not added to
	// total_receita_e.
	param.put("e84", valor_devedor - valor_credor);


	// Final step of this method. preenchimento1 reports from 21 onward.
	progress.setProgress(20);

  }

    /*
     * Fills the report parameters for the annex, querying debit and credit
     * totals per account group.
     */
    public void preenchimento1(  Map param ){
        // The expense group comes from the diary entry's ficha. ID_FICHA, the organ and
        // ID_EXERCICIO_FICHA locate the CONTABIL_FICHA_DESPESA row, and through it the
        // CONTABIL_DESPESA code. The filters below test de.ID_DESPESA, so entries without a
        // matching ficha or despesa get a null code and drop out, even though the joins are left
        // joins.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
"from CONTABIL_DIARIO d\n" +
"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
"left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
"where d.ID_EXERCICIO = "+id_exercicio+"\n" +
"and d.ID_ORGAO in ("+orgao+")";
        // Credit-side version through ID_CREDORA. Each cell subtracts one of the two sums from the
        // other.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
"from CONTABIL_DIARIO d\n" +
"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
"left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
"where d.ID_EXERCICIO = "+id_exercicio+"\n" +
"and d.ID_ORGAO in ("+orgao+")";
        // Row 11 covers expense codes starting 31. Column C takes plan accounts starting 5312,
        // with MES up to 12.
        String where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        String cmd_sql = sql_devedor+ where_sql ;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // Keys in this method are upper case, and Java map keys are case-sensitive, so C11 and
        // preenchimento's lower-case keys never overwrite each other. C11 = debit minus credit, so
        // 5000 - 200 gives 4800.
        String fieldReportName = "C11";
        param.put(fieldReportName, valor_devedor - valor_credor);
        // Plain assignment, so total_despesa_c restarts on each call. Rows 12 onward add to it.
        total_despesa_c = valor_devedor - valor_credor;

        // Column D uses plan accounts starting 5317 and allows MES up to 13, one more than column
        // C.
        where_sql = "\n" +
"and p.ID_PLANO like '5317%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        String fieldReportName1 = "D11";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        // First assignment of total_despesa_d for this call.
        total_despesa_d = valor_devedor - valor_credor;
        progress.setProgress( 21  );
// column E adds the balances of 8912202 and 8912203
        double vl_8912202=0.0;
        double vl_8912203=0.0;
        // First part of column E: accounts starting 8912202, MES up to 13, credit minus debit. The
        // result is kept in vl_8912202.
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        // Second part: accounts starting 8912203, limited here to MES up to 12, credit minus
        // debit.
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E11";
        // E11 = vl_8912202 + vl_8912203. Balances of 300 and 120 give 420.
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e = valor_credor - valor_devedor;
        
        // Column F runs the same 8912203 query as the second part of column E. With unchanged
        // data, F11 equals vl_8912203.
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F11";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        // Column G uses accounts starting 8912204 with MES up to 12, credit minus debit.
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G11";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 22  );
// 32
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 12";
        // Row 12 covers expense codes starting 32, with the same five columns as row 11.
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // C12 adds to total_despesa_c. If C11 was 4800 and C12 is 1200, the total becomes 6000.
        fieldReportName = "C12";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;
        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D12";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        progress.setProgress( 23  );

        // E for row 12 uses the same pair of accounts. The 8912202 part again allows MES up to 13.
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        // E12 is the sum of the two credit-minus-debit balances just computed.
        fieldReportName1 = "E12";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F12";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        // In row 12, column G allows MES up to 13. The G columns of the other rows stop at 12.
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G12";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 24  );
// 33
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        // Row 13 covers expense codes starting 33.
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // C13 is debit minus credit on 5312 accounts and continues the running C total.
        fieldReportName = "C13";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;
        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D13";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        // Row 13's E column starts with the 8912202 part, MES up to 13.
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        // E13 = vl_8912202 + vl_8912203 for codes starting 33.
        fieldReportName1 = "E13";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;
        progress.setProgress( 25  );

        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F13";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        // Row 13's G column, 8912204 accounts, MES up to 12.
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G13";
        param.put(fieldReportName1, valor_credor - valor_devedor);

// 44
        progress.setProgress( 25  );
        // Row 16 covers expense codes starting 44. The keys jump from 13 to 16, following the
        // template's parameter names.
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // C16 continues total_despesa_c with the 5312 balance for codes starting 44.
        fieldReportName = "C16";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D16";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        // Row 16's E column, first part: 8912202 accounts with MES up to 13.
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        // E16 sums the 8912202 and 8912203 balances of codes starting 44.
        fieldReportName1 = "E16";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        progress.setProgress( 27  );
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F16";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        // Row 16's G column over 8912204 accounts.
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G16";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 28  );
 // 45
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        // Row 17 covers expense codes starting 45.
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // C17 continues the running C total.
        fieldReportName = "C17";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D17";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        // Row 17's E column, first part: 8912202 accounts with MES up to 13.
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        // E17 is the sum of the two balances, for example 80 + 20 = 100.
        fieldReportName1 = "E17";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        progress.setProgress( 29  );
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F17";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        // Row 17's G column over 8912204 accounts.
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G17";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 30  );
 // 46
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 12";
        // Row 18 covers expense codes starting 46, the last row filled here.
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // C18 completes total_despesa_c over the six rows.
        fieldReportName = "C18";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D18";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        // In row 18, the 8912203 part of column E allows MES up to 13. In the other rows' E
        // columns this part stops at 12.
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        // E18 is the sum of the two balances of codes starting 46.
        fieldReportName1 = "E18";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        progress.setProgress( 29  );
        // Column F for row 18 keeps the MES up to 12 limit, so F18 can differ from the 8912203
        // part of E18 when MES 13 entries exist.
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F18";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G18";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        // Final progress value of the fill, against the maximum of 34 set in the constructors.
        progress.setProgress( 31  );

    }

    /**
     * Sums CONTABIL_CREDITO values for fichas of type O, S, E or X in the current exercise and
     * organ list. where_sql is pasted between the organ filter and the month condition. It must
     * therefore be empty or begin with a connector such as " AND ", and it may refer to the
     * despesa table through alias D.
     */
    public double getMovimento(String where_sql) {
        // EXTRACT(MONTH ...) always yields 1 to 12 for a date, so this condition admits every
        // dated row and excludes only rows whose DATA is null.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio
                + "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate SUM without GROUP BY always returns exactly one row, so index 0 exists.
        // When nothing matches, that row holds NULL, and Util.extrairDouble receives that value.
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum as getMovimento, but the ficha is joined to CONTABIL_FUNCAO as sf through
     * ID_REGFUNCAO instead of to the despesa table, so where_sql can filter on function columns.
     * The inner join drops credits whose ficha has no matching function row.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio
                + "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // Reads the single aggregate row exactly as getMovimento does.
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
