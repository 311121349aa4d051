/*
 * Builds a Jasper report from ledger sums kept in CONTABIL_DIARIO. exibirRelatorio reads the
 * current organ's header data, signatures and notes into a parameter map, lets preenchimento1 add
 * the expense cells C11 to G18, fills /rpt/bal_anexo12_1_Despesas.jasper with a one-row source and
 * then shows or prints it. Every amount is the difference of two SUM queries that share one WHERE
 * fragment: one joins the plan account on the debited side and the other on the credited side.
 * preenchimento applies the same scheme to revenue codes under lowercase keys, and getMovimento
 * and getMovimento1 each return a single credit sum; exibirRelatorio calls none of these three.
 * All of them read the same fields set by the constructors, with orgao pasted into each query as
 * an SQL list.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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
import java.util.Vector;

/**
 * The constructors store the connection, month and organ list, and two of them also store the
 * year; each one opens its own DlgProgresso with a null owner. exibirRelatorio then reads these
 * fields, runs preenchimento1 on the same instance and calls dispose on the dialog as its last
 * statement. Column totals live in instance fields, so two instances never share sums even when
 * they share a connection.
 */
public class RptDemonsRestosPagarAnexoXII_1_MCASP_Diario {

    /**
     * acesso, progress and orgao are read in preenchimento but not assigned in this class, so they
     * have to be set before it runs. Otherwise the first newQuery or setProgress call throws
     * NullPointerException.
     */
    private Acesso acesso;
    /**
     * setProgress is called with values that rise from 1 up to 20, the last one after every value
     * has been stored. Some steps fall between the d and e queries of a row rather than at row
     * boundaries.
     */
    private DlgProgresso progress;

    private String cmd = "";

    private String ano;
	/**
	 * Month of the report. Both 12 and 13 take the year-end branches. Any other value limits
	 * entries with d.MES <= mes and sends the D column to the previous year.
	 */
	private int mes;
    /**
     * orgao is pasted unquoted between the parentheses of "d.ID_ORGAO in (...)" in both base
     * queries, so it must already be text SQL accepts there, such as 1 or 1, 4. A null value
     * becomes the word null through string concatenation, and "in (null)" matches no row.
     */
    private String orgao;
    /**
     * true opens a JasperViewer on the filled report; false hides the progress dialog and prints
     * the report at once. Only the two constructors that take visualizar can set it to false; the
     * others leave it true.
     */
    private Boolean ver_tela = true;
	/**
	 * Read from Global.exercicio once, when the instance is created, so a later change to the
	 * global year does not reach an existing instance. Previous-year queries use this value minus
	 * one; for example, 2019 reads the 2018 entries.
	 */
	private int id_exercicio = Global.exercicio;
    /**
     * These are running sums over every revenue row. Each is reset with a plain assignment on the
     * first row (c13, d13, e13) and grown with += after that, so a second call to preenchimento
     * starts again from that row's value instead of doubling. total_receita_d also takes d83,
     * while e84 is not added into total_receita_e.
     */
    private double total_receita_c, total_receita_d, total_receita_e;

	/**
	 * Running totals of the C, D and E columns across rows 11 to 18. Row 11 assigns them and later
	 * rows add to them, so each call starts them over. Nothing in this method reads them back.
	 */
	private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;

    /**
     * Passed to Funcao.getLanlaBex together with orgao and id_exercicio to fetch the
     * nota_explicativa text. The constructor that takes condicao and anexo never assigns it, so on
     * that path it reaches the call as null.
     */
    private String codigo;

    // Metodo usado para emitir relatorio para o codigo
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, int mes, String orgao, String codigo) {
        // This constructor leaves id_exercicio at the Global.exercicio value read when the
        // instance was created; only the two constructors with an exercicio argument replace it.
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        // Unlike the other three constructors, this one does not show the dialog or set its label
        // or range. Later setProgress calls and the final dispose still go to this hidden dialog.
        progress = new DlgProgresso(null);
    }

    // Metodo usado para emitir relatorio para o codigo
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        // visualizar goes straight into ver_tela, so passing false makes exibirRelatorio print
        // instead of opening a viewer. id_exercicio again keeps the Global.exercicio value.
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // update with the dialog's own Graphics paints it straight away, so the label is drawn at
        // once instead of waiting for a later repaint.
        progress.update(progress.getGraphics());
        // The range is 0 to 34, and preenchimento1 reports values between 21 and 31 within it.
        progress.setMaxProgress(34);
    }

    // Metodo usado para emitir relatorio para o codigo
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        // exercicio replaces the Global.exercicio value, so a caller can report a year other than
        // the current one. Worked: 2018 makes every current-year query use 2018 and the
        // previous-year D queries of preenchimento1 use 2017.
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    /**
     * condicao is stored as orgao, so it must already be an SQL list for the IN clauses, such as 1
     * or 1, 4. codigo is not assigned here and stays null.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, int mes, String condicao, String anexo, int exercicio) {
        this.acesso = acesso;
        // ver_tela is set to true explicitly, which matches its default, so an instance built this
        // way always opens a viewer.
        this.ver_tela = true;
        this.mes = mes;
        this.id_exercicio = exercicio;

        this.orgao = condicao;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }
    
    /**
     * Yields one row per item, but every row gets the whole list as its "listar" field; an empty
     * list yields no rows.
     */
    public class OrcamentarioDataSource implements JRDataSource{
        
        private List itens;
        /**
         * The cursor starts at -1 so that the first next() lands on index 0. Nothing resets it, so
         * one source instance can be walked only once.
         */
        private int i=-1;

        public OrcamentarioDataSource(List arrayitens) {
            // The list is kept by reference, so changes made to it before the fill are seen by the
            // source.
            this.itens = arrayitens;
        }
        
        @Override
        public boolean next() throws JRException {
            // Worked: with the one-element list that exibirRelatorio passes, the first call moves
            // i to 0 and returns true, and the second moves it to 1 and returns false.
            i++;
            return i<itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            
           // Each request for listar builds a new JRBeanCollectionDataSource over the whole list,
           // not over the item at index i. With exibirRelatorio's one-element list, the subreport
           // receives that single map, whose own listar entry holds the exercise rows.
           if( "listar".equals(campo.getName())){
              return  new JRBeanCollectionDataSource(itens); 
           }
           
           // Every other field name yields null, whatever the current row.
           return null;
        }

    }

    /**
     * Runs the whole report in one pass: header queries, then preenchimento1, then the fill and
     * the display or print step. If no organ row comes back, the error is only printed to the
     * console and the header values stay null; any exception in the fill-and-display block shows
     * an error dialog. Exceptions from the signature query, getLanlaBex or preenchimento1 are not
     * caught in this method and leave it before progress.dispose.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        byte[] brasao_bytes = null;

        // Exibir dados do orgao atual
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The header uses Global.Orgao.id, not the orgao field, so a report over several organs
        // still shows the name, crest, city and state of the current global organ.
        ResultSet qry = acesso.getQuery(sql);
        try {
            // The result of next() is not checked. With no matching row the getString call throws,
            // the catch prints the message, and nome_orgao, cidade, estado and brasao_bytes all
            // stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The crest is read last, as raw bytes from column 2. If an earlier getString throws,
            // it stays null and no logo is added below.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The ImageIcon is created either way, but an image is built from the bytes only when some
        // were read, and the logo parameter is added under the same condition.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));


        // Obter nome do usuario que esta emitindo o relatorio
        String usuario_data = Global.Usuario.nome + " - ";

        // Nome e data que esta sendo emitindo o documento
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Colocar informacoes e objetos nos parametros
        Map parametros = new HashMap();
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("municipio", cidade);
        // orgao is compared as whole text, with or without single quotes, so only a list holding
        // exactly 010000 gives Legislativo; a list such as 010000, 020000 gives Executivo. A null
        // orgao throws NullPointerException here.
        if (orgao.equals("010000") || orgao.equals("'010000'"))
            parametros.put("poder", "Legislativo");
        else
            parametros.put("poder", "Executivo");

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // exercicio is the text of id_exercicio, so it follows the year given to a constructor
        // rather than the global one.
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // Only 13 prints ANUAL. 12 and every other value go through Util.getNomeMes after a
        // narrowing cast to byte.
        if (mes == 13)
            parametros.put("mes", "ANUAL");
        else
            parametros.put("mes",Util.getNomeMes((byte)this.mes));

        // Any positive month, 13 included, gives MENSAL; only 0 or a negative month gives
        // ACUMULADO.
        if (mes > 0)
            parametros.put("referencia", "MENSAL");
        else
            parametros.put("referencia", "ACUMULADO");
        if(brasao_bytes != null)
            parametros.put("img", gif_data);

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signatures are looked up for id_exercicio and the current global organ, so the ones
        // shown belong to that organ even when orgao lists several.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The result of next() is ignored. What the six getString calls return when no signature
        // row exists is decided by Query.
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

        // Exibir notas da conta
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        // Exibir nome do orgao
        sql = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN ("+orgao+") order by 1";
        // The orgao list is pasted into IN unquoted, as in the ledger queries, and ORDER BY 1
        // sorts the lines by ID_ORGAO.
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each organ adds a line: its id passed through Util.mascarar with the pattern
                // ##.##.##, a dash and its name, then a newline. With two organs the text holds
                // two lines and ends with a newline.
                nome_do_orgao += Util.mascarar("##.##.##",qry.getString(1)) + " - "+qry.getString(2)+"\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty result, or a failure caught above, leaves nome_orgao as the empty string rather
        // than null.
        parametros.put("nome_orgao", nome_do_orgao);

        // Runs before the fill so that keys C11 to G18 are already in parametros when the report
        // reads its parameters. The same map object is passed in, so nothing is returned.
        preenchimento1(parametros);

        // Exibir informacoes simples
        sql = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;

        // Reads ID_EXERCICIO for the report year. Each row returned becomes one map with the key
        // exercicio in lst_1.
        qry = acesso.getQuery(sql);
        try {
            HashMap fields = new HashMap();
            ArrayList<HashMap> lst_1 = new ArrayList();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            // lst_1 goes under listar in a single map, so the exercise rows reach the report only
            // through that map.
            fields.put("listar", lst_1);

            ArrayList<HashMap> lst = new ArrayList();
            // lst gets exactly one element, so the data source yields one row whether the exercise
            // query returned none, one or several.
            lst.add(fields);

            // Definir fonte de dados
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);

            // Preencher relatorio com os dados
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"), parametros, ds);

            // ver_tela chooses between the viewer and direct printing. The progress dialog is
            // hidden only on the printing path, before the job starts, and is disposed below in
            // both cases.
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // printReport with false prints without showing a print dialog, so the job goes to
                // the default printer.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any exception from filling, viewing or printing ends here, including a failure when
            // the .jasper resource cannot be found on the class path.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // dispose runs after the try block, so the dialog closes both after success and after a
        // caught error.
        progress.dispose();

    }

    // For each revenue line: column c is the 52111 balance (up to month 13) plus the 52112 balance (month 1 only),
    // column d the 521 balance and column e the 6212/6213 balance (credit minus debit).
    public void preenchimento(Map param)
    {
        // The join ties each entry to the plan row of the account it debits; sql_credor does the
        // same with the credited account. Each entry therefore counts once per side, and debit
        // minus credit gives a balance. The capital P in the ON clause refers to alias p, since
        // unquoted SQL identifiers are not case-sensitive.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Both base queries end right after the closing parenthesis of the orgao list. Each
        // where_sql therefore begins with "\n", which keeps its first "and" a separate word.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // substring(p.ID_PLANO FROM 1 FOR 5) = '52111' selects the same codes as LIKE '52111%'. A
        // plan code shorter than five characters never matches. Every revenue filter pairs a
        // prefix led by 1 or 2 with the same digits led by 7 or 8 (111 with 711), and each key
        // keeps the same pair in all of its filters.
        String where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 13";

        // The first row is also where valor_devedor and valor_credor are declared. For c, the
        // 52111 sums are read first and the 52112 sums are then added to them.
        String cmd_sql = sql_devedor + where_sql;
        // The query result variable is rebound before every statement, so each Query is read once,
        // straight after it is made.
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        // An aggregate without GROUP BY returns exactly one row even when nothing matches, with
        // TOTAL set to NULL. So next() is normally true, and the 0 here only applies when no row
        // comes back at all. What getDouble gives for that NULL is decided by Query.
        double valor_devedor = 0;
        // All of these guards read the column by the name TOTAL, so both base queries must keep
        // the alias AS TOTAL for any sum to be picked up.
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        // The credited side uses the same fragment. An entry whose debited and credited accounts
        // both start 52111 under revenue 111 enters both sums and cancels out of c13; worked, such
        // an entry of 70 adds 70 to each side and leaves c13 unchanged.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The 52112 part stops at MES <= 1, so it counts any month numbered 1 or lower and nothing
        // after. Its month-2-onward entries appear only in d, never in c.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 1";

        // These two queries add to the 52111 sums with +=. Worked: 52111 debits 900 and credits
        // 100, plus month-1 52112 debits 50 and credits 0, gives c13 = (900 + 50) − (100 + 0) =
        // 850.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // The month-1 52112 debits are added to the 52111 debits already held. If this query gave
        // no row, valor_devedor would keep just the 52111 figure for c13.
        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Columns c and d store debit minus credit. Worked: debits 1000 and credits 250 give c13 =
        // 750; the same figures stored as e would give −750.
        param.put("c13", valor_devedor - valor_credor);
        // The plain assignment here is the reset point of total_receita_c; every later key uses
        // +=.
        total_receita_c = valor_devedor - valor_credor;

        // The method sends 412 queries in all: 8 for each of its 51 revenue keys, from c13 to e78,
        // plus 2 for d83 and 2 for e84. Progress calls only move the dialog and have no effect on
        // param or the totals.
        progress.setProgress(1);
	
	// Column d uses the three-character prefix 521, which includes every 52111 and 52112 code. So
	// d13 always spans at least the accounts of c13, and it takes 52112 entries from every month
	// up to 13, not only month 1. Worked: a 300 debit on a 52112 account in month 5 raises d13 by
	// 300 and leaves c13 unchanged.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 13 ";

        // An entry that debits one 521 account and credits another under the same revenue code
        // adds the same amount to this query and the next. It nets to zero in d13, while c13 may
        // see only one side of it.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // Both sums are zeroed because they still hold the c13 totals. With += instead of =, d13
        // would also include the c13 figures.
        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // d13 follows the same sign as c13, debit minus credit, so the two can be compared
        // directly.
        param.put("d13", valor_devedor - valor_credor);
        // The plain assignment resets total_receita_d for this call.
        total_receita_d = valor_devedor - valor_credor;
	
	// Both OR pairs sit in parentheses because AND binds tighter than OR in SQL. Without them,
	// rows on 6212 plan codes would pass with any revenue code and any month. The same applies to
	// the ID_RECEITA pair.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 13 ";

        // Column e reads the 6212 and 6213 plan codes with the same revenue and month filters as c
        // and d.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        // Worked: with no 6212/6213 credits and debits of 90, e13 becomes −90, so a negative e
        // value means the debits on those accounts outweigh the credits.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Column e is credit minus debit, the reverse of c and d. Worked: credits 400 and debits
        // 150 give e13 = 250.
        param.put("e13", valor_credor - valor_devedor);
        // The plain assignment resets total_receita_e; all later e keys add to it.
        total_receita_e = valor_credor - valor_devedor;
	
	// Key 14 repeats the sequence with revenue prefixes 112 and 712. Both prefixes must stay the
	// same in all four filters of the key, or its c, d and e would describe different revenues.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 13";

        // None of the filters here reads the mes field. The month bounds are fixed at 13, or at 1
        // for the 52112 parts, so every revenue key comes out the same whichever month the
        // instance was built with. id_exercicio is not shifted either, so all of them read the
        // report year.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // This reset comes only before the 52111 queries. The 52112 queries below add with +=, so
        // moving them above this line would lose them.
        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // This covers 52112 up to month 1 for revenue 112 and 712, the second half of c14.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Worked for c14: 52111 debits 600 and credits 200, plus month-1 52112 debits 30 and
        // credits 0, give c14 = 630 − 200 = 430.
        param.put("c14", valor_devedor - valor_credor);
        // From here on the c keys add to the total set by c13. Worked: c13 = 850 and c14 = 150
        // leave total_receita_c at 1000.
        total_receita_c += valor_devedor - valor_credor;
	
	// d14 takes every plan code starting 521 for revenue 112/712. An account starting 52113, for
	// example, counts here for any month up to 13 but in no part of c14.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Worked: d13 = 900 followed by d14 = 300 leaves total_receita_d at 1200, since d13
        // assigned it and d14 adds to it.
        param.put("d14", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        // Step 2 falls after d14 and before e14, in the middle of a key rather than at its end.
        progress.setProgress(2);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Worked: credits 80 and debits 20 on 6212/6213 accounts give e14 = 60, which is added to
        // the e13 value already in total_receita_e.
        param.put("e14", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 15 covers revenue 113 and 713 with the same four-filter layout: 52111, 52112 up to month
	// 1, 521, and 6212 or 6213.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 13";

        // From here each key runs the same eight queries in the same order: 52111 debit and
        // credit, 52112 debit and credit, 521 debit and credit, 6212/6213 debit and credit. The
        // order matters only inside c, where the 52111 pair has to come first because the 52112
        // pair adds with +=.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Reassigning where_sql leaves valor_devedor and valor_credor untouched, so they still
        // hold the 52111 sums for 113/713, which the two += reads below extend.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // A revenue prefix with no entries on 52111 or 52112 still gets a c15 key. It is stored as
        // 0.0 when none of the four queries returns a row, so the report finds the key either way.
        param.put("c15", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Worked: 521 debits of 700 and credits of 700 for 113/713 give d15 = 0 even though
        // entries exist, and add nothing to total_receita_d.
        param.put("d15", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // e15 is credit minus debit, like e13 and e14. A key whose 6212/6213 sums are both 0 adds
        // 0.0 to total_receita_e.
        param.put("e15", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Keys move from 15 to 17. Nothing is stored under 16 by this method, and the same holds for
	// 20, 28, 32, 38, 45, 51, 52, 55, 59, 67, 71 to 73, 76 and 79 to 82.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 13";

        // 121 and 721 open the second group of three-digit prefixes. A code such as 1215 matches
        // '121%' and lands in key 17, while 1225 goes to key 18.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The same prefixes 121 and 721 as the 52111 part above; if they differed, c17 would mix
        // two revenue sets.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // If none of the four queries returns a row, c17 is stored as 0.0 and the += below leaves
        // total_receita_c as it was.
        param.put("c17", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	// d17 needs only two queries, against four for c17, because the single 521 prefix already
	// spans both 52111 and 52112 codes across all months up to 13.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d17", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	// An entry debited to a 521 account and credited to a 6212 account under revenue 121 shows in
	// d17 and e17 at once. Worked: such an entry of 100 raises d17 by 100 through the debit sum
	// and e17 by 100 through the credit sum.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e17", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 18 covers revenue 122 and 722.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 13";

        // Revenue filters are prefix tests. '122%' takes a bare 122 and every longer code under
        // it, but not 12 alone, so a two-character code matches none of the three-digit keys.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // After this line total_receita_c holds c13 + c14 + c15 + c17 + c18; with 850, 430, 0, 120
        // and 50 that is 1450.
        param.put("c18", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The progress step is reported before d18 is stored; the value reaches param on the next
        // line either way.
        progress.setProgress(3);
	
        param.put("d18", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	// Plan codes starting 6212 or 6213 never start 521, so the e filters and the d filters pick
	// plan accounts from separate ranges.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // After e18 the running total holds e13, e14, e15, e17 and e18; worked, 250, 60, 0, −40
        // and 30 leave total_receita_e at 300.
        param.put("e18", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 19 covers revenue 123 and 723.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 13";

        // The two base strings are built once at the top and never changed, so only where_sql
        // differs between queries. Changing the year or organ filter in a base string changes
        // every key at once.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Worked for c19: 52111 debits 0 and credits 45, with no 52112 entries in month 1, give
        // c19 = −45. c values are negative whenever credits exceed debits.
        param.put("c19", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // d19 adds to total_receita_d like every d key after d13, so a key stored as a negative
        // value lowers the total.
        param.put("d19", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // e19 closes the 12x group; the keys that follow move to the 13x prefixes.
        param.put("e19", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 21 covers revenue 131 and 731.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 13";

        // Keys 21 to 27 walk the 13x prefixes 131, 132, 133, 134, 135, 136 and 139. A code
        // starting 137 or 138 matches none of them and is summed by no key in this method.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Progress is set between the 52111 and 52112 halves of c21. The two halves still combine
        // because valor_devedor and valor_credor are not reset in between.
        progress.setProgress(4);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Worked for c21: 52111 debits 500 and credits 100, and 52112 month-1 debits 20 and
        // credits 20, give c21 = 520 − 120 = 400.
        param.put("c21", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // d21 reads the same 131/731 revenue set as c21 and e21, so the three values of one report
        // row describe one revenue prefix.
        param.put("d21", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e21", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 22 covers revenue 132 and 732.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c22", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Worked: d22 over 132/732, with 521 debits 410 and credits 10, stores 400.
        param.put("d22", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e22", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Step 5 comes at the boundary between keys 22 and 23, after all three of key 22's values are
	// stored.
	progress.setProgress(5);
	
	// Key 23 covers revenue 133 and 733.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 13";

        // Each 52112 part is paired with d.MES <= 1 while the other parts use 13. Swapping the
        // bounds would move 52112 entries of months 2 to 13 into c23 and drop 52111 entries after
        // month 1.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // c23 joins total_receita_c through +=; by now the total covers nine c keys, c13 to c23.
        param.put("c23", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d23", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e23", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 24 covers revenue 134 and 734.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Worked for c24: 52111 debits 250 and credits 50, with no 52112 month-1 rows, give c24 =
        // 200.
        param.put("c24", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d24", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e24", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;

        progress.setProgress(6);
	
	// Key 25 covers revenue 135 and 735.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // c25 over 135/735 and c26 over 136/736 differ only in the third digit of the revenue
        // prefix, so each code falls under at most one of them.
        param.put("c25", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d25", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e25", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 26 covers revenue 136 and 736.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c26", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d26", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e26", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 27 covers revenue 139 and 739.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 13";

        // '139%' matches 1390 and 13999 alike, since LIKE with a trailing % ignores everything
        // after the prefix.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // By c27 the running total covers thirteen c keys, c13 to c27 without c16 and c20.
        param.put("c27", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
        // Progress is reported between c27 and d27. d27 starts from its own reset, so the split
        // does not affect the values.
        progress.setProgress(7);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d27", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e27", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 29 covers revenue 141 and 741.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 13";

        // Keys 29 to 31 take 141, 142 and 149; codes starting 143 to 148 match none of them.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c29", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d29", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e29", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 30 covers revenue 142 and 742.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Worked for c30: 52111 debits 60 and credits 60, plus a 52112 month-1 debit of 15, give
        // 15, all of it from the first month of 52112.
        param.put("c30", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(8);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d30", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e30", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 31 covers revenue 149 and 749.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c31", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d31", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e31", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 33 covers revenue 151 and 751.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 13";

        // Keys 33 to 36 take 151, 152, 153 and 159; codes starting 154 to 158 fall outside every
        // key.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c33", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d33", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e33", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 34 covers revenue 152 and 752.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c34", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(9);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d34", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e34", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 35 covers revenue 153 and 753.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c35", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d35", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e35", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 36 covers revenue 159 and 759.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c36", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d36", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e36", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// The two-digit prefixes 16 and 76 take every revenue code under 16 and 76, while the
	// neighbouring keys use three digits. No other key in this method overlaps that range.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 13";

        // Worked: revenue codes 1610 and 1690 both match '16%' and count in c37, d37 and e37,
        // while 1510 does not.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c37", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d37", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e37", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 39 covers revenue 172 and 772.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 13";

        // Keys 39 to 44 take 172 through 177; a code starting 171 or 178 matches none of them.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c39", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d39", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e39", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 40 covers revenue 173 and 773.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c40", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d40", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e40", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 41 covers revenue 174 and 774.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c41", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d41", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e41", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 42 covers revenue 175 and 775.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c42", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d42", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e42", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 43 covers revenue 176 and 776.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c43", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(11);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d43", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e43", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 44 covers revenue 177 and 777.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c44", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d44", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e44", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 46 covers revenue 191 and 791.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 13";

        // Keys 46 to 50 take 191, 192, 193, 194 and 199; codes starting 195 to 198 are in no key.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c46", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	progress.setProgress(12);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d46", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e46", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 47 covers revenue 192 and 792.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c47", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d47", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e47", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 48 covers revenue 193 and 793.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c48", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d48", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e48", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 49 covers revenue 194 and 794.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c49", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d49", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(13);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e49", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 50 covers revenue 199 and 799, the last of the keys whose revenue prefixes begin with 1
	// or 7.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // c50 is the last c key whose revenue prefixes start with 1 or 7; after it total_receita_c
        // holds 32 keys, from c13 to c50.
        param.put("c50", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Likewise, total_receita_d now holds the 32 d keys from d13 to d50.
        param.put("d50", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // total_receita_e holds the 32 e keys from e13 to e50 at this point.
        param.put("e50", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
        // Keys c53, d53 and e53 take revenue codes under 211 and 811, except those whose first
        // four characters are 2111, 8111, 2114 or 8114. Those codes are reported under keys 74 and
        // 75, so the exclusion keeps an entry from landing in two keys and being summed twice into
        // total_receita_c, _d and _e. Worked: a revenue code 21140 counts only in c75, and 21190
        // only in c53. A code shorter than four characters is not in the list and stays in. All
        // three filters of this key carry the same list, so a new four-digit key has to be added
        // in all three.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 13";

        // Worked: 52111 debits of 300 under revenue 21120 and 200 under 21110 put 300 into this
        // sum and leave the 200 for c74.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The not in list has to match the one in the 52111 filter above; otherwise the two halves
        // of c53 would exclude different codes.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // For any one plan filter, c53 + c74 + c75 equals the sum a bare 211/811 filter would
        // give, since every 211 or 811 code falls into exactly one of the three keys; a
        // three-character code 211 counts in c53.
        param.put("c53", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	// The d53 filter keeps the same exclusion, so d53 and c53 leave out the same revenue codes
	// that keys 74 and 75 report.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Worked: d53 + d74 + d75 equals the 521 total that a bare 211/811 filter would give; with
        // d53 = 500, d74 = 200 and d75 = 100, that full range is 800.
        param.put("d53", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	// The e53 filter keeps the same exclusion, so e53 sums no entry that e74 or e75 already holds.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e53", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// This uses the same arrangement for 212 and 812. Codes starting 2122, 8122, 2123 or 8123 are
	// left out because keys 77 and 78 report them. If one of the three filters of key 54 lost an
	// entry from the list, c54, d54 and e54 would describe different revenue sets.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 13";

        // The key-54 filters pair a three-digit LIKE with a four-character not in list, both on
        // ID_RECEITA, so a code starting 2121 passes both and counts here.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // This is the month-1 52112 half of c54, with the identical exclusion list.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // As with key 53, c54 + c77 + c78 covers the whole 212/812 range once, because codes
        // starting 2122, 8122, 2123 and 8123 appear only in keys 77 and 78.
        param.put("c54", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(14);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d54", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e54", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 56 covers revenue 221 and 821. No exclusion applies, because no four-digit key below
	// uses a 221 or 821 prefix.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Worked for c56: codes 22100 and 82150 both match and count here, while 22200 goes to key
        // 57.
        param.put("c56", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d56", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e56", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 57 covers revenue 222 and 822.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c57", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d57", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(15);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e57", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// As with key 37, the two-digit prefixes 23 and 83 cover the whole 23 and 83 ranges in one
	// key.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 13";

        // Worked: codes 2300, 2399 and 8310 all count in key 58, since the two-digit prefixes take
        // every code under 23 and 83.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // After c58 the 2x/8x part of total_receita_c holds c53, c54, c56, c57 and c58.
        param.put("c58", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d58", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e58", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 60 covers revenue 242 and 842.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
                + "and d.MES <= 13";

        // Keys 60 to 66 take 242 through 248; codes starting 241 or 249 fall in no key.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c60", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	// Here d60 uses substring(..., 1 for 3) in ('242', '842'), which selects the same rows as the
	// LIKE pair used for c60 and e60. A NULL ID_RECEITA fails both forms.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and substring(d.ID_RECEITA from 1 for 3) in ('242', '842')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d60", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // e60 goes back to the LIKE pair. Both forms select the same codes, so c60, d60 and e60
        // still describe one revenue set.
        param.put("e60", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 61 covers revenue 243 and 843.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c61", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d61", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(16);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e61", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 62 covers revenue 244 and 844.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c62", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d62", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e62", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 63 covers revenue 245 and 845.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c63", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d63", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(17);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e63", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 64 covers revenue 246 and 846.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c64", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d64", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e64", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 65 covers revenue 247 and 847.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c65", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d65", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e65", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 66 covers revenue 248 and 848.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c66", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d66", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(18);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e66", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 68 covers revenue 252 and 852.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 13";

        // Keys 68 to 70 take 252, 255 and 259; codes starting 251, 253, 254 or 256 to 258 fall in
        // no key.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c68", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d68", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e68", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 69 covers revenue 255 and 855.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c69", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d69", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(19);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e69", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 70 covers revenue 259 and 859.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // c70 closes the three-digit 2x/8x keys. The four-digit keys that follow report the codes
        // that keys 53 and 54 exclude.
        param.put("c70", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d70", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e70", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// The four-digit prefixes 2111 and 8111 make key 74 a subset of the 211 and 811 range. Key 53
	// is kept apart from it only by its not in list.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // In the key-53 example, the 300 debit under 21120 and the 200 under 21110 make 500 of 211
        // debits; c53 takes the 300 and c74 the 200, with no overlap.
        param.put("c74", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d74", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e74", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 75 covers revenue codes starting 2114 or 8114, the second pair that key 53 leaves out.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 13";

        // '2114%' and '8114%' select exactly the codes whose first four characters form the second
        // pair in key 53's not in list.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // c75 adds to total_receita_c alongside c53 and c74, completing the split of the 211/811
        // range.
        param.put("c75", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d75", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e75", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 77 covers codes starting 2122 or 8122, which key 54 excludes.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 13";

        // '2122%' and '8122%' match exactly the first pair of key 54's not in list.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // c77 and c78 together hold the 212/812 codes that c54 leaves out.
        param.put("c77", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d77", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e77", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 78 covers codes starting 2123 or 8123, the other pair excluded from key 54.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 13";

        // '2123%' and '8123%' match the second pair of key 54's not in list.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // After c78 total_receita_c covers all 51 c keys, from c13 to c78; no c value is stored
        // after this.
        param.put("c78", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d78", valor_devedor - valor_credor);
        // total_receita_d here covers 51 d keys; d83 below adds one more.
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // e78 is the last e value formed by the credit-minus-debit rule.
        param.put("e78", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// d83 has no revenue filter. It sums every entry on plan codes starting 5221301 for months up
	// to 13, including entries whose ID_RECEITA is NULL, which the LIKE filters of the other keys
	// drop. No c83 or e83 is stored, and the value is added into total_receita_d.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'\n"
                + "and d.MES <= 13 ";

        // The same two base queries are reused, so d83 is still limited to id_exercicio and the
        // orgao list, just not to any revenue code.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // 5221301 starts with 522, so none of the 521 filters reach these accounts, and entries on
        // them enter the d sums only through d83.
        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d83", valor_devedor - valor_credor);
        // total_receita_d therefore covers all d keys from 13 to 78 plus d83.
        total_receita_d += valor_devedor - valor_credor;
	
	// This is exact equality on four full plan codes, so a longer code that merely begins with one
	// of them is not counted, unlike the prefix filters elsewhere. There is no revenue filter.
	where_sql = "\nand p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')\n"
                + "and d.MES <= 13 ";

        // These four plan codes also start 522, outside both the 521 and the 6212/6213 ranges, and
        // none of them starts 5221301, so d83 never sees the accounts that e84 reads.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Unlike every other e value, e84 is debit minus credit. Worked: debits 500 and credits
        // 200 give e84 = 300, where the e13 formula would give −300. It is not added to
        // total_receita_e.
        param.put("e84", valor_devedor - valor_credor);

        // This is the last progress step, reached only after every key including e84 has been
        // stored.
        progress.setProgress(20);
    }

	// Fills the report's amount cells from diary entries, querying the database for each
	// group of expense accounts and reporting progress along the way.
	/**
	 * Fills cells C, D, E, F and G for rows 11, 12, 13, 16, 17 and 18, one row per expense prefix
	 * 31, 32, 33, 44, 45 and 46. Existing keys in param are overwritten with autoboxed Double
	 * values. Each row runs 12 queries: 2 for C, 2 for D, 4 for E, 2 for F and 2 for G. One call
	 * therefore makes 72 round trips.
	 */
	public void preenchimento1(Map param)
	{
		// Debit side, where the plan account is matched on ID_DEVEDORA. Year and organ filters are
		// fixed here. Each cell appends its own account, expense and month conditions, which is
		// why every fragment starts with a newline and "and". Every fragment below tests
		// de.ID_DESPESA, so diary rows without a matching expense drop out despite the left joins.
		String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
		                   + "from CONTABIL_DIARIO d\n"
		                   + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		                   + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                   + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                   + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
		                   + "and d.ID_ORGAO in (" + orgao + ")";
		
		// Credit side. It matches the debit text except that the plan account is joined on
		// ID_CREDORA. A cell's balance is the difference between the two sums over the same
		// fragment, so the joins of both texts must stay in step.
		String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
		                  + "from CONTABIL_DIARIO d\n"
		                  + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		                  + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                  + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                  + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
		                  + "and d.ID_ORGAO in (" + orgao + ")";
		
		// The debit query shifted to the previous fiscal year. The D column uses it when the month
		// is neither 12 nor 13.
		String sql_devedorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n"
		                              + "from CONTABIL_DIARIO d\n"
		                              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		                              + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                              + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                              + "where d.ID_EXERCICIO = " + (id_exercicio-1) + "\n"
		                              + "and d.ID_ORGAO in (" + orgao + ")";
		
		// Credit counterpart of the previous-year query. Keep its joins aligned with
		// sql_devedorAnoAnterior so the two sums stay comparable.
		String sql_credorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n"
		                             + "from CONTABIL_DIARIO d\n"
		                             + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		                             + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                             + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                             + "where d.ID_EXERCICIO = " + (id_exercicio-1) + "\n"
		                             + "and d.ID_ORGAO in (" + orgao + ")";
		                             
		// These are declared without values and assigned per cell. Each cell builds its full WHERE
		// fragment before either of its two queries runs.
		String cmd_sql;
		String where_sql;
		EddyDataSource.Query qry;

		// Both are reset to zero before each query, so a cell never carries the previous cell's
		// sum when no row comes back.
		double valor_devedor;
		double valor_credor;
		
		// Processa Linha C11		
		if (mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '31%'\n"
					  + "and d.MES <= 12";
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '31%'\n"
					  + "and d.MES <= " + mes;
		
		// The month bound comes out as 12 for both mes 12 and mes 13, so month 13 entries stay out
		// of C11. For mes 1 to 11, only entries up to that month count.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		// With mes 0 or a negative month the bound becomes d.MES <= 0 or lower, so C11 keeps only
		// entries numbered at or below that value, while D11 switches to the previous year.
		valor_devedor = 0;
		// An aggregate without GROUP BY returns exactly one row even when nothing matches, with
		// TOTAL null. This guard yields zero only when no row comes back at all.
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		// The credited side runs with the same fragment, so C11 compares 5312 debits with 5312
		// credits for expense codes under 31.
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// C is debit minus credit. For example, debits of 1000 and credits of 250 give 750.
		param.put("C11",valor_devedor-valor_credor);	
		// Assigned, not added, so a second call on the same instance does not double the C total.
		total_despesa_c = valor_devedor-valor_credor;
		
		// Processa Linha D11		
		where_sql = "\nand p.ID_PLANO like '5317%'\n"
				  + "and de.ID_DESPESA like '31%'\n"
				  + "and d.MES <= 13";
		
		// D always limits at month 13, which covers a whole year including month 13. With mes 12
		// or 13 it reads the current year. Otherwise it reads the previous one; for example, mes 5
		// in 2019 sums all 2018 entries for months 1 to 13.
		if (mes == 12 || mes == 13)
		{
			// Year-end branch with the current-year bases. Worked: with mes 13 in 2019, D11 sums
			// the 2019 entries on 5317 accounts for months 1 to 13.
			cmd_sql = sql_devedor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		else
		{
			// Other months use the bases built from id_exercicio - 1. The fragment is the same, so
			// the year is the only difference between the two branches.
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		// D keeps the C sign convention, debit minus credit.
		param.put("D11",valor_devedor-valor_credor);
		// The plain assignment restarts total_despesa_d on each call, like total_despesa_c above.
		total_despesa_d = valor_devedor-valor_credor;
		
		
		// Processa Linha E11
		progress.setProgress(21);
		// The name keeps the 8912202 prefix even when the year check below selects 8962202.
		double vl_8912202 = 0.0;
		// Fiscal years up to 2017 use the 8912 account prefixes and later years use the 8962 ones.
		// Every E, F and G cell repeats this choice.
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO LIKE '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO LIKE '8962202%'";
		
		// For this first account group the year-end bound is 13, while the second group below and
		// the F and G cells use 12. Worked: with mes 12, a month-13 entry on 8962202 counts toward
		// E11 but one on 8962203 does not.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					  + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// E, F and G read credit minus debit, the reverse of C and D. For example, credits of 500
		// and debits of 100 give 400.
		vl_8912202 = valor_credor-valor_devedor;
		
		double vl_8912203 = 0.0;
		// Worked for the year choice: id_exercicio 2017 gives '8912203%' and 2018 gives
		// '8962203%'.
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		// Here the year-end bound is 12, so with mes 12 or 13 a month-13 entry on this account
		// group stays out of E11.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
			                      + "and d.MES <= " + mes;		
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912203 = valor_credor-valor_devedor;	

		// E is the sum of the two account groups. For example, 400 from the first group and 250
		// from the second give 650.
		param.put("E11",vl_8912202+vl_8912203);
		// total_despesa_e takes valor_credor and valor_devedor as the 8912203 query left them, so
		// it holds the second half of E11, not vl_8912202.
		total_despesa_e = valor_credor-valor_devedor;
		
		// Processa Linha F11
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + mes;
		
		// This fragment is identical, character for character, to the one used for vl_8912203, so
		// with unchanged data F11 equals vl_8912203 and E11 minus F11 equals vl_8912202. Worked:
		// E11 = 650 and F11 = 250 leave 400.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// F reports the second account group of E as its own cell, again as credit minus debit.
		param.put("F11",valor_credor-valor_devedor);
		
		// Processa Linha G11
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		// G keeps the bound of 12 for year-end months, like F and the second half of E.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + mes;
		
		// G11 reads the 8912204 or 8962204 group, which no part of E11 includes. Worked: credits
		// 90 and debits 30 give G11 = 60.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// G reads the third account group, again as credit minus debit.
		param.put("G11",valor_credor-valor_devedor);
		// Checkpoint after the first row's five cells; each later row moves the dialog by roughly
		// one step.
		progress.setProgress(22);		
		
		
		// Processa Linha C12
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '32%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '32%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 12 repeats the row 11 pattern with expense prefix 32 in place of 31.
		cmd_sql = sql_devedor + where_sql;
		// Row 12 tests mes == 12 || mes == 13 where row 11 tested only 13. Both give the bound 12
		// for those months, since row 11's else branch also yields 12 when mes is 12.
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		param.put("C12",valor_devedor-valor_credor);	
		// From row 12 on, the column totals are added to rather than assigned.
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D12		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '32%'\n"
				  + "and d.MES <= " + 13;
		
		// Worked: with mes 3 in 2019, D12 reads 2018 entries for months 1 to 13, the whole
		// previous year, under expense prefix 32.
		if (mes == 12 || mes == 13)
		{
			cmd_sql = sql_devedor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");	
		}
		// Worked: D11 = 400 and D12 = 150 leave total_despesa_d at 550.
		param.put("D12",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		// Processa Linha E12
		progress.setProgress(23);
		// As in row 11, years up to 2017 pick the 8912 prefixes. When a constructor passed a year,
		// that year, not Global, decides the branch.
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO LIKE '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO LIKE '8962202%'";
		
		// As in E11, the first half of E12 bounds year-end months at 13; the second half below
		// uses 12.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					  + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// vl_8912202 and vl_8912203 are reused by every row. Each is overwritten before that row's
		// E cell reads it, so no value carries over between rows.
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912203 = valor_credor-valor_devedor;
		
		// Worked: vl_8912202 = 300 and vl_8912203 = −20 give E12 = 280, so a negative half lowers
		// the cell.
		param.put("E12",vl_8912202+vl_8912203);
		// Adds the 8912203 balance still held in valor_credor and valor_devedor, the same figure
		// as vl_8912203, to total_despesa_e.
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F12
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// F12 repeats the fragment of the vl_8912203 step for expense prefix 32, so with unchanged
		// data F12 equals that half of E12.
		param.put("F12",valor_credor-valor_devedor);	
		
		
		
		// Processa Linha G12
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
  				                  + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// Worked: 8912204 credits 0 and debits 25 under prefix 32 give G12 = −25.
		param.put("G12",valor_credor-valor_devedor);	
		
		// Processa Linha C13
		progress.setProgress(24);
		// Row 13 switches the expense prefix to 33. The plan prefixes and month rules stay as in
		// rows 11 and 12.
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '33%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '33%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 13 repeats the same five cells with expense prefix 33.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// Worked: C11 = 750, C12 = 100 and C13 = 50 leave total_despesa_c at 900.
		param.put("C13",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D13		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '33%'\n"
				  + "and d.MES <= " + 13;
		
		// Year-end months read the current year. mes 1 to 11, and also 0 or a negative value, read
		// the previous year for D13.
		if (mes == 12 || mes == 13)
		{
			cmd_sql = sql_devedor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		// D13 is debit minus credit over the 5317 accounts, so credits above debits give a
		// negative value.
		param.put("D13",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E13
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
		
		// E13's first half uses bound 13 for year-end months, again different from the 12 of its
		// second half.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912203 = valor_credor-valor_devedor;
		
		// E13 is the sum of both halves; with no rows at all in either, E13 is stored as 0.0.
		param.put("E13",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F13
		progress.setProgress(25);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// F13 repeats the query text of E13's second half, with prefix 33.
		param.put("F13",valor_credor-valor_devedor);	
		
		// Processa Linha G13
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// G13 is written after E13 and F13. Neither the F nor the G cells are added to any total
		// field.
		param.put("G13",valor_credor-valor_devedor);	
	    	
		
		
		// Processa Linha C16
		progress.setProgress(25);
		// This method writes no keys for rows 14 and 15; after row 13 the expense prefix jumps
		// from 33 to 44.
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '44%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '44%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 16 repeats the same five cells with expense prefix 44.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// C16 continues the += into total_despesa_c, which now covers C11, C12, C13 and C16.
		param.put("C16",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D16		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '44%'\n"
				  + "and d.MES <= " + 13;
		
		// mes 12 and 13 keep D16 on the current year; any other value reads id_exercicio - 1.
		if (mes == 12 || mes == 13)
		{
			cmd_sql = sql_devedor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		// Worked: 5317 debits of 1200 and credits of 200 under prefix 44 give D16 = 1000.
		param.put("D16",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E16
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
		
		// '44%' matches any expense code beginning 44, such as 4490; a code beginning 45, or a
		// bare 4, stays out of row 16.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912203 = valor_credor-valor_devedor;
		
		// E16 = vl_8912202 + vl_8912203 for prefix 44; as in the rows above, total_despesa_e gets
		// only the second term.
		param.put("E16",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F16
		progress.setProgress(27);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// F16 uses the 8912203 or 8962203 group with the same bounds as E16's second half.
		param.put("F16",valor_credor-valor_devedor);	
		
		// Processa Linha G16
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// G16 reads the 8912204 or 8962204 group for prefix 44; progress moves to 28 right after
		// it.
		param.put("G16",valor_credor-valor_devedor);
		
		// Processa Linha C17
		progress.setProgress(28);
		// Row 17 uses expense prefix 45 with the same five cells.
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '45%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '45%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 17 repeats the same five cells with expense prefix 45.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// Worked: with C11 to C16 summing to 1200, C17 = −30 leaves total_despesa_c at 1170.
		param.put("C17",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D17		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '45%'\n"
				  + "and d.MES <= " + 13;
		
		// mes 12 and 13 select the current-year bases for D17, and the fragment bounds months at
		// 13 in both branches.
		if (mes == 12 || mes == 13)
		{
			cmd_sql = sql_devedor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		param.put("D17",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E17
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
		
		// E17's first half uses the 8912202 or 8962202 group; expense prefix 45 applies to both
		// halves.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912203 = valor_credor-valor_devedor;
		
		// E17 adds both halves. Worked: 0 and 120 give E17 = 120, and 120 is added to
		// total_despesa_e.
		param.put("E17",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F17
		progress.setProgress(29);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// F17 repeats the second half of E17. Worked: with E17 = 120 made of 0 and 120, F17 = 120.
		param.put("F17",valor_credor-valor_devedor);	
		
		// Processa Linha G17
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// G17 is stored and not summed; progress is then set to 30 before row 18.
		param.put("G17",valor_credor-valor_devedor);	
   	
		
		// Processa Linha C18
		progress.setProgress(30);
		// Row 18, expense prefix 46, is the last row this method fills.
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '46%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '46%'\n"
			          + "and d.MES <= " + mes ;  
		
		// Row 18 repeats the same five cells with expense prefix 46.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// C18 completes total_despesa_c, which now covers the six C cells C11, C12, C13, C16, C17
		// and C18.
		param.put("C18",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D18		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '46%'\n"
				  + "and d.MES <= 13";
		
		// The same two-way year choice as every D cell; D18 is the last D value added to
		// total_despesa_d.
		if (mes == 12 || mes == 13)
		{
			cmd_sql = sql_devedor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credor + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		param.put("D18",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E18
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
				
		// The E18 halves follow the same bounds: 13 here for year-end months, 12 for the second
		// half.
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + mes;
					              	
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";

		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		vl_8912203 = valor_credor-valor_devedor;
		
		// E18 is the last E cell; total_despesa_e now holds the sum of the six second-half
		// balances, one per row.
		param.put("E18",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F18
		progress.setProgress(29);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + mes;
		
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// F18 uses the same query text as E18's second half, with prefix 46.
		param.put("F18",valor_credor-valor_devedor);	
		
		// Processa Linha G18
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + mes;							
		
		// G18's queries are the last two of the 72 that this method sends.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// Last cell written. Every key from C11 to G18 is present in param once this returns.
		param.put("G18",valor_credor-valor_devedor);
		// Final checkpoint; the dialog stops at 31 when this method returns.
		progress.setProgress(31);
	}
    
    
    // Sum of credits for the exercise (whole year) joined through the expense record
     public double getMovimento( String where_sql) {
        // Every non-null month is at most 12, so this only drops credits whose DATA is null.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        
        // orgao must be a non-empty comma-separated id list, and where_sql must be empty or start
        // with " AND".
        String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND " +
         "FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + "AND CR.ID_EXERCICIO = " + id_exercicio +
                "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        
        // getMatrizPura returns the rows as a Vector. Each row is cast to Object[], and column 0
        // holds the SUM.
        Vector qry = acesso.getMatrizPura(sql);
        // SUM always returns one row, even when nothing matches.
        Object[] lin = (Object[]) qry.get(0);
        // Util.extrairDouble turns that first column into the returned double; what it gives for a
        // SUM with nothing to add is decided by Util.
        return Util.extrairDouble(lin[0]);
        
    }
   
   // Sum of credits for the exercise (whole year) joined through the function record
   public double getMovimento1(String where_sql) {
        
       // Identical to the condition in getMovimento. Neither method reads the mes field, so both
       // cover the whole exercise.
       String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";

       // This query joins CONTABIL_FUNCAO as sf through ID_REGFUNCAO instead of CONTABIL_DESPESA,
       // so where_sql may filter on sf columns. fh and FH name the same alias, since unquoted
       // identifiers are not case-sensitive. The inner joins drop credits that have no matching
       // ficha or function row.
       String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND " +
        "FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
               + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + "AND CR.ID_EXERCICIO = " + id_exercicio +
               "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

       // The rows come back as a Vector and are read exactly as in getMovimento.
       Vector qry = acesso.getMatrizPura(sql);
       // get(0) takes the single aggregate row, so where_sql must leave the SQL valid for that row
       // to come back.
       Object[] lin = (Object[]) qry.get(0);
       // The result is the first column converted by Util.extrairDouble.
       return Util.extrairDouble(lin[0]);
        
    }
}
