/*
 * Builds a Swing search panel that lists the budget payments of the current fiscal year and organ,
 * filters them by one of fourteen criteria and shows a read-only payment form for the selected
 * row. The constructor lays out the widgets, builds the fourteen-column table model and, for years
 * after 2013, swaps in a second base query. Each search appends a WHERE fragment and an ORDER BY
 * to that base query, fills the model through ModeloAbstratoBusca, then reformats dates and
 * amounts. Opening the Cadastro tab builds a PagtoDespesaCad for the payment id of the selected
 * row. Closing removes the panel from its parent before running the callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel meant to live inside another container, because fechar removes it through getParent and so
 * needs a parent to exist. Function keys other than F12 do nothing here.
 */
public class PesquisarPagamento extends HotkeyPanel
{
    /**
     * Base query for years up to 2013. The plan account comes from L.ID_APLICACAO13, and the
     * subelement join is LEFT, so payments without a subelement still appear. Exercise and organ
     * are read from Global when the field is initialised, so the panel keeps the values current at
     * construction. Its fourteen select columns line up one to one with the table columns built in
     * iniciarTabela.
     */
    private String grid_sql = "SELECT distinct P.ID_PAGTO, case E.NUMERO when 0 then E.ID_EMPENHO else E.ID_EMPENHO || '/' || E.NUMERO end as ID_EMPENHO, \n"
	    + "P.DATA, FH.ID_FICHA, FH.ID_APLICACAO, F.NOME, (select coalesce(max(ll.DOCUMENTO), '') from CONTABIL_LIQUIDACAO ll where ll.id_regempenho = p.ID_REGEMPENHO )||' '||P.DOCUMENTO, E.VALOR, P.VALOR,P.VL_RETENCAO, C.ID_CONTA||' '||C.NOME, P.ID_RECURSO\n"
	    + ",PC.ID_PLANO, F.CPF_CNPJ\n"
	    + "FROM CONTABIL_PAGAMENTO P\n"
	    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
	    + "inner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
	    + "inner join CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
	    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
	    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
	    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
	    + "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
	    + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
	    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n"
	    + "where  L.ANULACAO = 'N' and E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
	    + "and E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid together with chaveValor on
     * every search.
     */
    private String chave[] = new String[]
    {
	"ID_EMPENHO"
    };
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Receives key values from each fill; preencherGrid replaces it with a new Vector before every
     * search.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private boolean mudando_valor = false;
    /**
     * Run by fechar after the panel removes itself; may be null, in which case closing only
     * removes the panel.
     */
    private Callback callback;
    /**
     * Read-only form currently shown in the Cadastro tab, or null before the first visit; replaced
     * on every visit to that tab.
     */
    private PagtoDespesaCad cad;

    @Override
    protected void eventoF3()
    {
    }

    @Override
    protected void eventoF4()
    {
    }

    @Override
    protected void eventoF5()
    {
    }

    @Override
    protected void eventoF7()
    {
    }

    @Override
    protected void eventoF8()
    {
    }

    @Override
    protected void eventoF12()
    {
	// F12 follows the same rule as the button, so nothing happens while Fechar is disabled.
	if (btFechar.isEnabled())
	{
	    fechar();
	}
    }

    public PesquisarPagamento(Callback callback, Acesso acesso)
    {

	this.acesso = acesso;
	this.callback = callback;

	// Order matters: iniciarTabela puts tblPrincipal into scrlPlano, which initComponents must
	// have created first.
	initComponents();
	iniciarTabela();

	// A partir de 2014 a conta do plano vem da contrapartida do subelemento
	if (Global.exercicio > 2013)
	{
	    // From 2014 the query changes in several ways. ID_EMPENHO is cast to varchar so both CASE
	    // branches yield text. E.VALOR and VL_RETENCAO take the sign of P.VALOR: a payment of -100
	    // against a commitment of 500 shows Liquidado as -500. The subelement join becomes INNER,
	    // so rows without a subelement drop out, and the plan account comes from the subelement's
	    // ID_CONTRAPARTIDA.
	    grid_sql = "SELECT distinct P.ID_PAGTO, case E.NUMERO when 0 then cast( E.ID_EMPENHO as varchar) else E.ID_EMPENHO || '/' || E.NUMERO end as ID_EMPENHO, \n"
		    + "P.DATA, FH.ID_FICHA, FH.ID_APLICACAO, F.NOME, (    select coalesce(max(ll.DOCUMENTO), '')      from CONTABIL_LIQUIDACAO ll where ll.id_regempenho = p.ID_REGEMPENHO )||' '||P.DOCUMENTO, "
		    + "    case when P.VALOR < 0 then \n"
		    + "E.VALOR * -1\n"
		    + "else e.valor end as valor, P.VALOR,"
		    + "case when P.VALOR < 0 then \n"
		    + "P.VL_RETENCAO * -1\n"
		    + "else P.VL_RETENCAO end as vl_retencao, C.ID_CONTA||' '||C.NOME, P.ID_RECURSO\n"
		    + ",PC.ID_PLANO, F.CPF_CNPJ\n"
		    + "FROM CONTABIL_PAGAMENTO P\n"
		    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
		    + "inner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
		    + "inner join CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
		    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
		    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
		    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
		    + "inner join CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
		    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = DD.ID_CONTRAPARTIDA\n"
		    + "where  L.ANULACAO = 'N' and E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
		    + "and E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

	}

	mudando_valor = true;
	// The search box starts empty, and the grid stays empty until the first search by button or
	// Enter.
	txtBusca.setText("");
    }

    /**
     * Rebuilds the grid from the base query plus one filter chosen by the combo index, which must
     * match the order of the entries set in initComponents. Most filters are skipped when the
     * search text is empty, which leaves the full list for the year and organ.
     */
    private void preencherGrid()
    {

	String where = "";
	// The grid is cleared first, so an early return on invalid input leaves it empty rather than
	// showing stale rows.
	eddyModel.clearRows();

	// Index 3 (Nome Fantasia) is the only branch without the empty-text check, so an empty box
	// still adds a LIKE filter on F.FANTASIA built from the wildcard alone. Indexes 12 and 13
	// match FH.ID_APLICACAO and P.ID_RECURSO anywhere in the text, while the other text filters
	// match a prefix. Indexes 8 and 9 first pass the text through Util.desmascarar with a dot or a
	// slash.
	if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0)
	{

	    // An empenho number that is not an integer, such as 12a, aborts the search with no
	    // message.
	    if (!Util.isInteger(txtBusca.getText()))
	    {
		return;
	    }
	    where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
	}
	else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0)
	{

	    where = " AND P.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
	}
	else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr((txtBusca.getText().toUpperCase() + "%"));
	}
	else if (txtFiltrar.getSelectedIndex() == 3)
	{

	    where = " AND UPPER(F.FANTASIA) LIKE " + Util.parseSqlStr((txtBusca.getText().toUpperCase() + "%"));
	}
	else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0)
	{

	    // Value filter: the text must pass isFloat after conversion by parseSqlFloat.
	    // brToJavaFloat then turns it into the literal compared with P.VALOR; invalid text aborts
	    // with the grid empty.
	    if (!Util.isFloat(Util.parseSqlFloat(txtBusca.getText())))
	    {
		return;
	    }
	    where = " AND P.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
	}
	else if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(P.DOCUMENTO) LIKE " + Util.quotarStr((txtBusca.getText().toUpperCase() + "%"));
	}
	else if (txtFiltrar.getSelectedIndex() == 6 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(E.ID_FICHA) LIKE " + Util.quotarStr((txtBusca.getText().toUpperCase() + "%"));
	}
	else if (txtFiltrar.getSelectedIndex() == 7 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(P.HISTORICO) LIKE " + Util.quotarStr((txtBusca.getText().toUpperCase() + "%"));
	}
	else if (txtFiltrar.getSelectedIndex() == 8 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(DD.ID_DESPESA) LIKE " + Util.quotarStr(Util.desmascarar(".", txtBusca.getText().toUpperCase()) + "%");
	}
	else if (txtFiltrar.getSelectedIndex() == 9 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(Util.desmascarar("/", txtBusca.getText().toUpperCase()) + "%");
	}
	else if (txtFiltrar.getSelectedIndex() == 10 && txtBusca.getText().length() > 0)
	{

	    where = " AND UPPER(P.ID_CONTA) LIKE " + Util.quotarStr((txtBusca.getText().toUpperCase() + "%"));
	}
	else if (txtFiltrar.getSelectedIndex() == 11 && txtBusca.getText().length() > 0)
	{

	    where = " AND P.ID_PAGTO = " + Util.parseSqlInt(txtBusca.getText());
	}
	else if (txtFiltrar.getSelectedIndex() == 12 && txtBusca.getText().length() > 0)
	{

	    where = " AND FH.ID_APLICACAO LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");

	}
	else if (txtFiltrar.getSelectedIndex() == 13 && txtBusca.getText().length() > 0)
	{

	    where = " AND P.ID_RECURSO LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");

	}

	// Ordering by E.NUMERO after E.ID_EMPENHO places the numbered parts of one commitment after
	// its base number.
	String order = " ORDER BY E.ID_EMPENHO, E.NUMERO";

	// With SELECT DISTINCT, SQL Server requires ORDER BY items to appear in the select list, and
	// E.NUMERO does not. The query therefore orders by the ID_EMPENHO output column instead.
	if (acesso.getSgbd().equals("sqlserver"))
	{
	    order = " ORDER BY ID_EMPENHO";
	}

	// Filter and order are appended to whichever base query the constructor kept.
	String sql = grid_sql + where + order;
	System.out.println(sql);
	chaveValor = new Vector();

	// Fills eddyModel with the result rows in select-column order, so column indexes below follow
	// the select list.
	ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

	// Converts database formats for display: column 2 (Data) becomes a Brazilian date, and columns
	// 7 and 8 (Liquidado, Pago) become Brazilian decimals. Every other column keeps the value the
	// fill put there.
	for (int i = 0; i < eddyModel.getRowCount(); i++)
	{
	    eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(2).getData()), i, 2);
	    eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(7).getData()), i, 7);
	    eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(8).getData()), i, 8);

	}

    }

    /**
     * Replaces the designer's tblMain in scrlPlano with tblPrincipal. Settings made on tblMain in
     * initComponents, such as AUTO_RESIZE_OFF, therefore do not apply to the table the user sees.
     */
    private void iniciarTabela()
    {
	tblPrincipal = new JTable();
	tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
	scrlPlano.setViewportView(tblPrincipal);

	// Fourteen columns in the same order as the select list. The first Conta column holds the bank
	// account id and name; the second holds PC.ID_PLANO.
	EddyTableModel.Column c;
	eddyModel = new EddyTableModel();
	c = new EddyTableModel.Column();
	c.setColumn("ID.");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.INTEGER);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Empenho");
	c.setAlign(JLabel.RIGHT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Data");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Ficha");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Recurso");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Fornecedor");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Documento");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Liquidado");
	c.setAlign(JLabel.RIGHT);
	c.setDataType(Types.NUMERIC);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Pago");
	c.setAlign(JLabel.RIGHT);
	c.setDataType(Types.NUMERIC);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Retenção");
	c.setAlign(JLabel.RIGHT);
	c.setDataType(Types.NUMERIC);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Conta");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Recurso Pgto");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("Conta");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	c = new EddyTableModel.Column();
	c.setColumn("CPF/CNPJ");
	c.setAlign(JLabel.LEFT);
	c.setDataType(Types.VARCHAR);
	eddyModel.addColumn(c);

	tblPrincipal.setModel(eddyModel);

	// One width per column. The loop indexes this array by column position, so adding a column
	// without a width here throws ArrayIndexOutOfBoundsException.
	int[] tamanhoColunas =
	{
	    60, 65, 80,
	    80, 70, 270,
	    110, 110, 110,
	    110, 180, 90,
	    100, 110
	};
	for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
	{
	    tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
	    tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
	}

	instalarListenersEditores();

    }

    /**
     * Both listeners have empty bodies, so keys and clicks on the table trigger nothing. The form
     * opens only through the Cadastro tab.
     */
    private void instalarListenersEditores()
    {

	tblPrincipal.addKeyListener(new KeyAdapter()
	{
	    @Override
	    public void keyPressed(KeyEvent evt)
	    {
	    }
	});

	tblPrincipal.addMouseListener(new MouseAdapter()
	{
	    @Override
	    public void mouseClicked(MouseEvent evt)
	    {
	    }
	});

    }

    /**
     * Called whenever the Cadastro tab becomes visible. With no selected row it switches back to
     * the list tab and warns. Otherwise it ends the previous form's transaction and removes that
     * form before building a new one, so pnlCad holds at most one form.
     */
    private void exibirCadastroSelecao()
    {
	if (tblPrincipal.getSelectedRow() == -1)
	{
	    jTabbedPane1.setSelectedIndex(0);
	    Util.mensagemAlerta("Selecione um item!");
	    return;
	}

	if (cad != null)
	{
	    cad.finalizarTransacao();
	    pnlCad.remove(cad);
	}

	// Column 0 holds P.ID_PAGTO, so the form is opened by payment id, not by the commitment key
	// named in chave.
	String id_lancto = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
	cad = new PagtoDespesaCad(acesso, new String[]
	{
	    id_lancto
	});
	// The form is put into query-only mode before being added to the tab.
	cad.somenteConsulta();
	pnlCad.add(cad, BorderLayout.CENTER);
	// The form is hidden and then shown, so it goes through a visibility change after joining
	// pnlCad.
	cad.setVisible(false);
	cad.setVisible(true);

    }

    /**
     * Removes itself before the callback runs, so the callback sees the parent without this panel.
     */
    private void fechar()
    {
	getParent().remove(this);
	if (callback != null)
	{
	    callback.acao();
	}
    }

    private void initComponents()
    {//GEN-BEGIN:initComponents
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        pnlCad = new JPanel();
        btFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA PAGAMENTOS ORÇAMENTÁRIOS");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(420, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", 0, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // This button is labelled Filtrar despite its field name, and it runs the search.
        btnFechar1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(254, 254, 254));
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // Entry order defines the indexes tested in preencherGrid. Inserting or reordering entries
        // changes which filter each entry runs.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Pagamento", "Razão Social", "Nome Fantasia", "Valor do Pagto", "Documento", "Ficha", "Histórico", "Sub-elemento", "Nº Convênio", "Conta bancária", "Id.", "Recurso Empenho", "Recurso Pagamento" }));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search box runs the same search as the Filtrar button.
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jTabbedPane1.setAutoscrolls(true);
        jTabbedPane1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        scrlPlano.setBorder(null);

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Placeholder only; iniciarTabela later puts tblPrincipal in this viewport.
        scrlPlano.setViewportView(tblMain);

        jTabbedPane1.addTab("Listagem", scrlPlano);

        // Each time the Cadastro tab panel becomes visible, the form is rebuilt for the current
        // selection.
        pnlCad.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new BorderLayout());
        jTabbedPane1.addTab("Cadastro", pnlCad);

        btFechar.setBackground(new Color(255, 255, 255));
        btFechar.setFont(new Font("Dialog", 0, 11));
        btFechar.setText("Fechar");
        btFechar.setDisplayedMnemonicIndex(0);
        btFechar.setMaximumSize(new Dimension(90, 25));
        btFechar.setMinimumSize(new Dimension(90, 25));
        btFechar.setPreferredSize(new Dimension(110, 25));
        btFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btFechar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void btnFechar1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnFechar1ActionPerformed
    {//GEN-HEADEREND:event_btnFechar1ActionPerformed
	preencherGrid();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void txtBuscaKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyReleased
    {//GEN-HEADEREND:event_txtBuscaKeyReleased

	// The check is on the released key's character, so only Enter starts a search; other keys just
	// edit the text.
	if (evt.getKeyChar() == '\n') // ENTER
	{
	    preencherGrid();
	    return;
	}
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void pnlCadComponentShown(ComponentEvent evt)//GEN-FIRST:event_pnlCadComponentShown
    {//GEN-HEADEREND:event_pnlCadComponentShown
	exibirCadastroSelecao();
    }//GEN-LAST:event_pnlCadComponentShown

    private void btFecharActionPerformed(ActionEvent evt)//GEN-FIRST:event_btFecharActionPerformed
    {//GEN-HEADEREND:event_btFecharActionPerformed
	fechar();
    }//GEN-LAST:event_btFecharActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btFechar;
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCad;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    private JTextField txtBusca;
    private JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
