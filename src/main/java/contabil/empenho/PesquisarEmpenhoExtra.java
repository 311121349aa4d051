/*
 * Swing panel for searching CONTABIL_EMPENHO rows of types 'EME' and 'EEA' for the exercise and
 * órgão held in Global, with related detail and 'SEE' rows shown on further tabs. A search fills
 * the first tab's grid from grid_sql_empenho plus a WHERE clause built from the combo and text
 * field. It also rebuilds chavesEmpenho, whose entry i holds the ID_REGEMPENHO of grid row i. The
 * other tabs read the selected row through that list when they become visible: the second embeds
 * an EmpenhoExtraCad, the third lists 'SEE' rows sharing the same ID_EMPENHO (keys in
 * chavesSubEmpenho), and the fourth embeds a SubEmpenhoExtraCad for the selected row there.
 * Showing the first tab again discards both embedded forms, and closing removes the panel from its
 * parent before running the callback.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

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
import java.sql.Types;
import java.util.ArrayList;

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

/**
 * Panel whose tab switches drive all loading; nothing is queried until the user searches, and each
 * detail tab rebuilds its content every time it is shown.
 */
public class PesquisarEmpenhoExtra extends HotkeyPanel {

    /**
     * Base query for the main grid, selecting eight columns in the order iniciarTabelaEmpenho
     * expects: ID_EMPENHO, DATA, supplier NOME, VALOR, the 'EEA' total for the same
     * ID_EMPENHO/órgão/exercise/NUMERO, the payment total over related rows of four types, the
     * retention total for the row's ID_REGEMPENHO, and finally ID_REGEMPENHO, which has no grid
     * column and is the key named in chave. The LEFT JOIN keeps rows without a supplier (NOME then
     * null), while the INNER JOIN drops rows with no matching CONTABIL_FICHA_EXTRA entry.
     * Global.exercicio and the órgão id are concatenated when the field is initialised, i.e. at
     * construction, so later changes to Global do not reach this panel.
     */
    private String grid_sql_empenho = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR, \n"
            + " (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'EEA'), "
            + "(SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EEA', 'EME', 'SEE', 'SEA')),\n"
            + "  (SELECT COALESCE(SUM(r.valor), 0.00) FROM contabil_retencao r \n"
            + " WHERE r.id_regempenho = E.id_regempenho AND r.ID_EXERCICIO = E.ID_EXERCICIO AND r.ID_ORGAO = E.ID_ORGAO), E.ID_REGEMPENHO\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "WHERE E.TIPO_DESPESA IN ('EME', 'EEA') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    
    /**
     * Base query for the sub grid, restricted to TIPO_DESPESA 'SEE'; preencherGridSubEmpenho
     * appends an ID_EMPENHO condition. The fourth column adds the 'SEA' rows with the same
     * ID_EMPENHO/órgão/exercise/NUMERO to the row's VALOR: a VALOR of 500.00 with matching 'SEA'
     * rows totalling 50.00 shows 550.00. The fifth sums payments made against this row's own
     * ID_REGEMPENHO, and ID_REGEMPENHO comes last as the key.
     */
    private String grid_sql_subempenho = "SELECT E.NUMERO, E.DATA, F.NOME, E.VALOR + (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'SEA'), "
            + "(SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.ID_REGEMPENHO\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "WHERE E.TIPO_DESPESA IN ('SEE') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    
    
    /**
     * Key column name given to ModeloAbstratoBusca.preencherGrid for both grids; each entry of the
     * key lists is read back as a String[] whose element 0 is this column's value.
     */
    private String[] chave = {"ID_REGEMPENHO"};
    private int ano;
    private double val_anterior;
    private EddyTableModel mdlEmpenho;
    private EddyTableModel mdlSubEmpenho;
    private JTable tblEmpenho;
    private JTable tblSubEmpenho;
    /**
     * Parallel to the rows of mdlEmpenho: position i holds the key of row i, so it must be
     * replaced whenever the grid is refilled or a selected row would map to a stale record.
     */
    private ArrayList chavesEmpenho = new ArrayList();
    /**
     * Same row-to-key mapping for mdlSubEmpenho, rebuilt by preencherGridSubEmpenho.
     */
    private ArrayList chavesSubEmpenho = new ArrayList();
    private Acesso acesso;
    private boolean mudando_valor = false;
    private double vlOrcada = 0.00;
    private Callback callback;
    private JButton btnFechar;
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    private JScrollPane pnlEmpenho;
    private JScrollPane pnlSubEmpenho;
    private JPanel pnlTopo1;
    private JScrollPane scrlEmpenho;
    private JScrollPane scrlSubEmpenho;
    private JTextField txtBusca;
    private JComboBox txtFiltrar;

    /**
     * Closes the panel from the F12 hotkey, but only while the Fechar button is enabled, so
     * disabling that button also blocks the shortcut.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run before the two table setups, because they place the new JTables into
     * scrlEmpenho and scrlSubEmpenho, which it creates.
     */
    public PesquisarEmpenhoExtra(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        
        // Both grids start empty; they are filled only by a search or by showing the sub-empenho
        // tab.
        iniciarTabelaEmpenho();
        iniciarTabelaSubEmpenho();
        
        mudando_valor = true;

        txtBusca.setText("");

    }

    /**
     * Clears the main grid, then appends one condition chosen by the combo index, whose positions
     * follow the item order set in initComponents (0 number, 1 date, 2 company name, 3 trade name,
     * 4 value, 5 ficha, 6 id). For index 2 and text "silva" the clause is AND UPPER(F.NOME) LIKE
     * on Util.quotarStr of "SILVA%", a case-insensitive prefix match.
     */
    private void preencherGridEmpenho() {
        String where = "";
        mdlEmpenho.clearRows();
        if (txtFiltrar.getSelectedIndex() == 0) {
            // For a number search, non-integer text ends the method here, leaving the grid empty
            // and running no query.
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = " AND E.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_EXTRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        }

        // Results are ordered by ID_EMPENHO; the full statement is printed to standard output
        // before running.
        String sql = grid_sql_empenho + where + " ORDER BY E.ID_EMPENHO";
        System.out.println(sql);

        // A fresh list is passed in so the keys collected by preencherGrid line up with the rows
        // just loaded.
        chavesEmpenho = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlEmpenho, sql, chave, chavesEmpenho);

        // Reformats each loaded row for display: column 0 with the pattern "0000", column 1 as a
        // Brazilian date, and columns 3–5 as Brazilian numbers.
        for (int i = 0; i < mdlEmpenho.getRowCount(); i++) {
            mdlEmpenho.setValueAt(Util.formatar("0000", mdlEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlEmpenho.setValueAt(Util.parseSqlToBrDate(mdlEmpenho.getRow(i).getCell(1).getData()), i, 1);
            // The money columns are converted only when Empenhado is above zero; a row whose VALOR
            // is 0 keeps the raw SQL text in columns 3–5, and column 6 (Retenção) is never
            // converted.
            if (Util.extrairDouble(mdlEmpenho.getRow(i).getCell(3).getData()) > 0) {
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(3).getData()), i, 3);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(4).getData()), i, 4);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(5).getData()), i, 5);
            }
        }
    }

    /**
     * Loads the sub grid for the row selected on the first tab; it runs each time that tab is
     * shown, so it follows the current selection.
     */
    private void preencherGridSubEmpenho() {
        mdlSubEmpenho.clearRows();        
        // With no selected row the grid stays cleared and no query runs.
        if(tblEmpenho.getSelectedRow() == -1) {
            return;
        }        
        // Maps the selected table row to its ID_REGEMPENHO through chavesEmpenho, then queries the
        // ID_EMPENHO of that record so the sub query can match every 'SEE' row sharing it.
        String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];        
        String sql = "select ID_EMPENHO from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;        
        EddyDataSource.Query qry = acesso.newQuery(sql);        
        qry.next();        
        String id_empenho = qry.getString(1);        

        sql = grid_sql_subempenho + " AND E.ID_EMPENHO = " + id_empenho;

        System.out.println(sql);        
        // New key list so chavesSubEmpenho stays parallel to the reloaded rows, as
        // exibirSubEmpenhoOrcamentario relies on.
        chavesSubEmpenho = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlSubEmpenho, sql, chave, chavesSubEmpenho);        
        // Unlike the main grid, both money columns (3 and 4) are converted for every row, whatever
        // their value.
        for (int i = 0; i < mdlSubEmpenho.getRowCount(); i++) {
            mdlSubEmpenho.setValueAt(Util.formatar("0000", mdlSubEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrDate(mdlSubEmpenho.getRow(i).getCell(1).getData()), i, 1);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(3).getData()), i, 3);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(4).getData()), i, 4);
        }
       
    }
   
    /**
     * Builds the main table with seven columns whose order must match the first seven columns of
     * grid_sql_empenho; the eighth query column is not shown.
     */
    private void iniciarTabelaEmpenho() {

        tblEmpenho = new JTable();
        tblEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlEmpenho.setViewportView(tblEmpenho);
        mdlEmpenho = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenhado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Retenção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        tblEmpenho.setModel(mdlEmpenho);

        // One preferred width per column; the loop indexes this array by the column count, so a
        // column added without a width here throws ArrayIndexOutOfBoundsException.
        int[] t = {65, 120, 400, 120, 120, 120, 120};
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }

    }
    
    /**
     * Builds the sub table with five columns matching the first five columns of
     * grid_sql_subempenho.
     */
    private void iniciarTabelaSubEmpenho() {

        tblSubEmpenho = new JTable();
        tblSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlSubEmpenho.setViewportView(tblSubEmpenho);
        mdlSubEmpenho = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Sub-empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
       
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);

     
        tblSubEmpenho.setModel(mdlSubEmpenho);

        // Widths indexed by column position, as in the main table; array length must equal the
        // column count.
        int[] t = {65, 80, 400, 120, 120};
        for (int i = 0; i < tblSubEmpenho.getColumnModel().getColumnCount(); i++) {
            tblSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }

    }

    /**
     * Detaches this panel from its container first, then notifies the caller through the callback
     * when one was supplied.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }
   
    /**
     * Runs when the "Dados do empenho" tab is shown: builds an EmpenhoExtraCad for the selected
     * grid row and hides its editing labels and lower panel, so it only displays the record. With
     * no selection the tab stays empty.
     */
    private void exibirEmpenhoOrcamentario() {
        if (tblEmpenho.getSelectedRow() != -1) {
            // Obter o registro do empenho -----------------------------
            String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];

          EmpenhoExtraCad pan = new EmpenhoExtraCad(acesso, new String[]{id_regempenho});
            // A JViewport holds a single view, so adding the form replaces whatever the tab showed
            // before.
            pnlEmpenho.getViewport().add(pan);
            pan.lblAlterar.setVisible(false);
            pan.lblInserir.setVisible(false);
            pan.lblSalvar.setVisible(false);
            pan.lblCancelar.setVisible(false);
            pan.lblRemover.setVisible(false);
            pan.exibirPnlInferior(false);
           
            pan.setVisible(true);
        }
    }
    
    /**
     * Runs when the "Dados do sub-empenho" tab is shown: opens a SubEmpenhoExtraCad for the
     * selected sub grid row, keyed through chavesSubEmpenho; with no selection nothing is added.
     */
    private void exibirSubEmpenhoOrcamentario() {
        if (tblSubEmpenho.getSelectedRow() != -1) {
            // Obter o registro do subempenho -----------------------------
            String id_regempenho = ((String[]) chavesSubEmpenho.get(tblSubEmpenho.getSelectedRow()))[0];

            SubEmpenhoExtraCad pan = new SubEmpenhoExtraCad(acesso, new String[]{id_regempenho});
            pnlSubEmpenho.getViewport().add(pan);
            
            pan.setVisible(false);
            pan.setVisible(true);
        }
    }

    private void exibirPrevisao() {


    }
   

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlEmpenho = new JScrollPane();
        pnlEmpenho = new JScrollPane();
        jPanel2 = new JPanel();
        scrlSubEmpenho = new JScrollPane();
        pnlSubEmpenho = new JScrollPane();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE EMPENHOS EXTRAS");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
        );
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", 1, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // Runs the same search as pressing Enter in txtBusca.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The position of each item is the index tested in preencherGridEmpenho; reordering or
        // inserting items changes which condition a choice produces.
        txtFiltrar.setModel(new DefaultComboBoxModel(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "Id." }));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search field triggers the search.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        // Returning to the list tab clears both embedded detail forms.
        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        scrlEmpenho.setBorder(null);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
        );

        // Tabs are added in the order list, details, sub list, sub details; the componentShown
        // listeners on each tab component drive the loading.
        jTabbedPane1.addTab("Listagem de empenho", jPanel1);

        pnlEmpenho.setBorder(null);
        // Showing this tab builds the detail form for the selected row; hiding it does nothing.
        pnlEmpenho.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlEmpenhoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlEmpenhoComponentShown(evt);
            }
        });

        jTabbedPane1.addTab("Dados do empenho", pnlEmpenho);

        // Showing the sub list tab reloads it from the current main selection.
        jPanel2.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlSubEmpenho, GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlSubEmpenho, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Sub-empenhos", jPanel2);

        // Showing this tab builds the sub detail form for the selected sub row.
        pnlSubEmpenho.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlSubEmpenhoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlSubEmpenhoComponentShown(evt);
            }
        });

        jTabbedPane1.addTab("Dados do sub-empenho", pnlSubEmpenho);

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        // Runs the same close as the F12 shortcut, without the enabled check.
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .add(4, 4, 4)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(23, 23, 23)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                    .add(jTabbedPane1))
                .add(10, 10, 10))
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(5, 5, 5)
                        .add(jLabel6))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .add(6, 6, 6)
                .add(jTabbedPane1)
                .add(11, 11, 11))
        );

        add(pnlCentro, BorderLayout.CENTER);

    }

    /**
     * Empties both detail viewports so a stale form is not left behind; the detail tabs rebuild
     * their form on the next visit.
     */
    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
       pnlEmpenho.getViewport().removeAll();
       pnlSubEmpenho.getViewport().removeAll();
    }//GEN-LAST:event_jPanel1ComponentShown

    private void pnlSubEmpenhoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlSubEmpenhoComponentHidden
       
}//GEN-LAST:event_pnlSubEmpenhoComponentHidden

    /**
     * Builds the sub-empenho detail each time its tab becomes visible.
     */
    private void pnlSubEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlSubEmpenhoComponentShown
       exibirSubEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlSubEmpenhoComponentShown

    /**
     * Refreshes the sub list each time its tab becomes visible.
     */
    private void jPanel2ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel2ComponentShown
       preencherGridSubEmpenho();
    }//GEN-LAST:event_jPanel2ComponentShown

    /**
     * KeyEvent.VK_ENTER equals the newline character code (10), so comparing it with getKeyChar
     * matches the Enter key.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            preencherGridEmpenho();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void pnlEmpenhoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentHidden
      
    }//GEN-LAST:event_pnlEmpenhoComponentHidden

    /**
     * Builds the empenho detail each time its tab becomes visible.
     */
    private void pnlEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentShown
       exibirEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlEmpenhoComponentShown

    /**
     * Handler of the button labelled "Filtrar".
     */
    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGridEmpenho();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    /**
     * Handler of the button labelled "Fechar".
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
       fechar();
    }//GEN-LAST:event_btnFecharActionPerformed
}
