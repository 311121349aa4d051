/*
 * Lists payments tied to extra-budgetary commitments (expense types EME, EEA, SEE and SEA) for the
 * current fiscal year and body, and shows one of them read-only on demand. The constructor builds
 * the widgets, then the grid model, and leaves the grid empty until the Filtrar button or Enter in
 * the search box calls preencherGrid. That method adds one WHERE clause chosen by the filter combo
 * to the base query and loads the rows into eddyModel. Switching to the Cadastro tab opens a
 * PagtoExtraCad for the selected row's payment id in the same panel, replacing any earlier one.
 * Closing removes the panel from its parent and then runs the callback.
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
import eddydata.modelo.tabela.EddyTableModel.Column;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarPagtoExtra extends HotkeyPanel
{

    /**
     * Base query, built once when the object is created, so it keeps the fiscal year and body that
     * Global held at that moment. Its eleven selected columns line up by position with the eleven
     * grid columns made in iniciarTabela. The Empenho value is the bare commitment id when NUMERO
     * is 0, otherwise id/NUMERO, for example 45 and 2 give "45/2". The WHERE clause is left open
     * so that preencherGrid can append extra AND conditions.
     */
    private String gridSql = "\n"
            + "SELECT distinct P.ID_PAGTO, case E.NUMERO when 0 then E.ID_EMPENHO || '' else \n"
            + "     E.ID_EMPENHO || '/' || E.NUMERO end as ID_EMPENHO, \n"
            + "     P.DATA, F.NOME, P.DOCUMENTO, P.VALOR, C.ID_CONTA||' '||C.NOME,\n"
            + "     e.ID_EXTRA, p.ID_RECURSO, P.VL_RETENCAO, FH.ID_RECURSO\n"
            + "FROM CONTABIL_PAGAMENTO P\n"                        
            + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"                        
            + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_EXERCICIO = "+ Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column name passed with chaveValor to ModeloAbstratoBusca.preencherGrid on every load.
     */
    private String[] chave = new String[] {"ID_EMPENHO"};
    private int ano;
    private double val_anterior;
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Replaced with a new Vector before each load, so every search hands the loader an empty key
     * list.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    private Callback callback;
    
    /**
     * Detail panel for the current selection. It is held so that its transaction can be finalized
     * and the panel removed before the next one is built.
     */
    private PagtoExtraCad cad;
    
    private JButton btnFechar;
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

    /**
     * The F3, F4, F5, F7 and F8 hotkeys do nothing on this screen. Only F12 acts.
     */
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
        // F12 follows the Fechar button's enabled state, so disabling that button also blocks
        // closing by keyboard.
        if (btnFechar.isEnabled())
        {
            fechar();
        }
    }

    public PesquisarPagtoExtra(Callback callback, Acesso acesso)
    {
        this.acesso = acesso;
        this.callback = callback;        
        // initComponents must run before iniciarTabela, because iniciarTabela puts its table into
        // the scrlPlano created there and so takes the place of tblMain as the visible grid.
        initComponents();
        iniciarTabela();
        mudando_valor = true;
        // setText fires no key event, so clearing the box runs no query and the grid stays empty
        // until the user filters.
        txtBusca.setText("");
    }

    /**
     * Rebuilds the grid from scratch. Rows are cleared first, so an early return leaves an empty
     * grid, not the previous results. The combo index picks the condition: 0 commitment number, 1
     * date, 2 company name, 3 trade name, 4 amount, 5 document, 6 extra sheet, 7 history, 8 bank
     * account, 9 commitment resource (FH), 10 payment resource (P). With empty text most filters
     * add no condition, and every row of the year is listed.
     */
    private void preencherGrid() {
        String where = "";
        eddyModel.clearRows();
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // A non-numeric commitment number, such as "12a", ends the search with an empty grid
            // rather than producing broken SQL.
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {            
                where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0) {
            // The typed amount is written in Brazilian format. It is checked through
            // parseSqlFloat, then appended through brToJavaFloat, so "1.234,56" is compared as
            // 1234.56.
            if (!Util.isFloat(Util.parseSqlFloat(txtBusca.getText()))) {
                return;
            }
            where = " AND P.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0) {            
                where = " AND UPPER(P.DOCUMENTO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 6 && txtBusca.getText().length() > 0) {
            where = " AND E.ID_EXTRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 7 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(P.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8 && txtBusca.getText().length() > 0) {
            where = " AND P.ID_CONTA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 9 && txtBusca.getText().length() > 0) {
            where = " AND FH.ID_RECURSO LIKE " + Util.quotarStr("%"+txtBusca.getText().toUpperCase()+"%");
        }else if (txtFiltrar.getSelectedIndex() == 10 && txtBusca.getText().length() > 0) {
            where = " AND P.ID_RECURSO LIKE " + Util.quotarStr("%"+txtBusca.getText().toUpperCase()+"%");
        }

        String sql = gridSql + where;
        
        // The ORDER BY differs by database. On SQL Server it sorts by the id_empenho output
        // column, a string such as "45/2", and then by payment. Elsewhere it sorts by the raw
        // commitment id and number.
        if (acesso.isSqlServer())
        {
            sql += " ORDER BY id_empenho , p.id_pagto";
        } else {
            sql += " ORDER BY E.ID_EMPENHO, E.NUMERO";
        }
        System.out.println(sql);
        chaveValor = new Vector();
        // Runs the query and fills eddyModel, with one row per result in SELECT column order.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        
        // Converts the SQL-formatted values in place for display: column 2 (Data) becomes a
        // Brazilian date and columns 5 (Pago) and 9 (Retenção) become Brazilian-formatted numbers.
        // If a column is added or moved in the query, these indexes must follow it.
        for (int i = 0; i < eddyModel.getRowCount(); i++)
        {
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(2).getData()), i, 2);            
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(5).getData()), i, 5);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(9).getData()), i, 9);
        }
    }

    /**
     * Defines the eleven display columns in the same order as the SELECT list in gridSql. Column
     * 0, "ID.", holds P.ID_PAGTO, the id later used to open the detail panel.
     */
    private void iniciarTabela()
    {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        scrlPlano.setViewportView(tblPrincipal);

        eddyModel = new EddyTableModel();

        Column c = new Column();
        c.setColumn("ID.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
            
        c = new Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
                    
        c = new Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Recurso Pagto");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Retenção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new Column();
        c.setColumn("Recurso Emp.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        tblPrincipal.setModel(eddyModel);

        // One width per column, indexed by position. The loop below reads an entry for every model
        // column, so a new column needs a new width here.
        int[] tamanhoColunas = new int[]
        {
            65, 65, 65, 300, 100, 100, 200, 65, 100, 90, 100
        };

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            // Each column gets its own EddyTableCellRenderer, which applies the alignment and data
            // type set on the Column objects above.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}

        instalarListenersEditores();

	}

    /**
     * Instala os listenrs do grid e seus editores.
     */
    private void instalarListenersEditores()
    {
        tblPrincipal.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
            }
        });

        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
             {
            }
        });
    }

    /**
     * Runs whenever pnlCad becomes visible, meaning the user switched to the Cadastro tab. With no
     * row selected, it sends the user back to the Listagem tab with a warning.
     */
    private void exibirCadastroSelecao()
    {
        if (tblPrincipal.getSelectedRow() == -1)
        {
            jTabbedPane1.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        } else
        {
            if (cad != null)
            {
                // The previous detail panel's transaction is finalized before the panel is
                // discarded, so only one PagtoExtraCad is attached at a time.
                cad.finalizarTransacao();
                pnlCad.remove(cad);
            }

            // Reads the payment id from column 0 of the selected view row. Column 0 holds
            // P.ID_PAGTO, not the commitment number.
            String id_lancto = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
            cad = new PagtoExtraCad(acesso, new String[] { id_lancto } );
            // The detail panel opens in consult-only mode, since this screen only looks up
            // payments.
            cad.somenteConsulta();
            pnlCad.add(cad, BorderLayout.CENTER);
            // Hiding and then showing the new panel triggers a visibility change, which
            // invalidates the container so that the freshly added child is laid out and painted.
            cad.setVisible(false);
            cad.setVisible(true);
       }
    }

    /**
     * Fecha o painer atual.
     */
    private void fechar()
    {
        // The panel removes itself first and then notifies the caller. This needs a parent
        // container to be present when it is called.
        getParent().remove(this);

        if (callback != null)
        {
            callback.acao();
        }
    }

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents()
    {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox();
        txtBusca = new JTextField();
        btnFechar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        pnlCad = new JPanel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA PAGAMENTO EXTRA-ORÇAMENTÁRIO");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(263, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        // btnFechar1 is the "Filtrar" button. Its action reloads the grid, while btnFechar closes
        // the screen.
        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", 0, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        btnFechar1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The order of these labels fixes the index values tested in preencherGrid, so reordering
        // them changes which SQL condition each option uses.
        txtFiltrar.setModel(new DefaultComboBoxModel(new String[] {"Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Pgto", "Documento", "Ficha extra", "Histórico", "Conta Bancária", "Recurso Empenho", "Recurso Pagamento" }));
        txtBusca.setFont(new Font("Dialog", 0, 11));
        // keyReleased is used, so the search starts after the Enter key has been released.
        txtBusca.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                txtBuscaKeyReleased(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnFecharActionPerformed(evt);
            }
        });

        scrlPlano.setBorder(null);

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // tblMain only holds the viewport until iniciarTabela swaps in tblPrincipal, which is the
        // table the rest of the code reads.
        scrlPlano.setViewportView(tblMain);

        jTabbedPane1.addTab("Listagem", scrlPlano);

        // Selecting the Cadastro tab shows pnlCad, and this listener turns that into loading the
        // selected payment.
        pnlCad.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent evt)
            {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new BorderLayout());
        jTabbedPane1.addTab("Cadastro", pnlCad);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

	private void btnFechar1ActionPerformed(ActionEvent evt)
	{
		preencherGrid();
	}

	private void btnFecharActionPerformed(ActionEvent evt)
	{
		fechar();
	}

	private void txtBuscaKeyReleased(KeyEvent evt)
	{
		// Enter's key char equals VK_ENTER ('\n'). Any other key only edits the text without
		// searching.
		if (evt.getKeyChar() == KeyEvent.VK_ENTER)
		{
			preencherGrid();
		}
	}

	private void pnlCadComponentShown(ComponentEvent evt)
	{
		exibirCadastroSelecao();
	}

	private void exibirPrevisao()
	{
	}

}
