/*
 * Provides a Swing search panel that lists annulled expense liquidations for the current financial
 * year and body, filtered by one field the user picks from a combo box. Pressing Enter in the
 * search box or clicking Filtrar makes preencherGrid add a WHERE condition to the fixed base
 * query, load the rows and reformat several columns for display. The query's key column is kept in
 * chaveValor in row order. Switching to the second tab makes exibirLiquidacao use that key to open
 * a LiquidacaoAnulaCad for the selected row. Closing removes the panel from its parent and then
 * runs the optional callback.
 */
package contabil.liquidacao;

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

/**
 * Search panel that closes on F12 through the eventoF12 hook it overrides from HotkeyPanel; it has
 * two tabs, the result list and the detail of the selected record.
 */
public class PesquisarLiquidacaoAnulada extends HotkeyPanel
{
    /**
     * Base query, built once when the instance is created, so the year and body in Global at that
     * moment apply for the panel's whole life. Only rows with L.ANULACAO = 'S' and one of the four
     * listed expense types are returned. Because the WHERE tests columns of E, a liquidation with
     * no matching empenho row is dropped, while a missing supplier, ficha or despesa only leaves
     * nulls in those columns. preencherGrid appends filters, so the string must keep ending in a
     * WHERE clause that a following AND can extend.
     */
    private String grid_sql = "SELECT E.ID_EMPENHO, E.NUMERO, L.DATA, F.NOME, L.DOCUMENTO, L.VALOR, E.ID_FICHA, E.ID_COMPRA, E.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, L.ID_LIQUIDACAO\n" +
                                    "FROM CONTABIL_LIQUIDACAO L\n" +
                                    "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                                    "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                                    "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                                    "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                                    "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND L.ANULACAO = 'S'\n" +
                                    "AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column that ModeloAbstratoBusca.preencherGrid stores in chaveValor for each row;
     * exibirLiquidacao reads element 0 of each stored array, so this must stay the first and only
     * key.
     */
    private String[] chave = {"ID_LIQUIDACAO"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;		
    /**
     * Key arrays for the loaded rows, matched to table rows by position; it is replaced with a new
     * Vector on every search.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private Callback callback;
    
    /**
     * Closes the panel from the F12 hotkey, but only while the Fechar button is enabled, so
     * disabling that button also blocks the shortcut.
     */
    @Override
    protected void eventoF12()
    {
    	if(btnFechar.isEnabled())
    	{
    		fechar();
    	}
    }
    
    /**
     * initComponents must run before iniciarTabela, because iniciarTabela puts its table into the
     * scrlPlano scroll pane that initComponents creates. No search runs here, so the grid starts
     * empty.
     */
    public PesquisarLiquidacaoAnulada(Callback call, Acesso acc) 
    {
    	acesso = acc;
    	callback = call;
        initComponents();
        iniciarTabela();
        txtBusca.setText("");
    }
    
    /**
     * Rebuilds the grid for the criterion chosen in txtFiltrar, whose positions 0 to 10 match the
     * item order set in initComponents. The chosen branch only appends an AND condition to
     * grid_sql; the sort by E.ID_EMPENHO is always added after it.
     */
    private void preencherGrid()
    {
        String where = "";
        int i;

        // The rows are cleared before the input is checked, so an early return on invalid input
        // leaves an empty grid instead of the previous results.
        eddyModel.clearRows();

        // Positions 0 to 3 only add a condition when the search text is not empty, so an empty box
        // with one of them lists every annulled liquidation. Positions 4 to 10 add their condition
        // even when the text is empty. The text filters (2, 6, 7, 8, 9) are prefix matches that
        // ignore case: typing "abc" builds LIKE 'ABC%'. Position 1 compares the liquidation date
        // L.DATA, using the date literal format of the database reported by
        // Global.gAcesso.getSgbd().
        if(txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) 
        {
            // A non-integer empenho number stops the search, leaving the grid empty.
            if(!Util.isInteger(txtBusca.getText()))
                return;

            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        }
        else if(txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) 
            where = " AND L.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        else if(txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) 
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        else if(txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0) 
        {
            // A value that Util.isFloat rejects stops the search in the same way; accepted text is
            // converted with Util.brToJavaFloat before it is compared to L.VALOR.
            if(!Util.isFloat(txtBusca.getText()))
                return;

            where = " AND L.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
        }
        else if(txtFiltrar.getSelectedIndex() == 4) 
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        else if(txtFiltrar.getSelectedIndex() == 5) 
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        else if(txtFiltrar.getSelectedIndex() == 6) 
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        else if(txtFiltrar.getSelectedIndex() == 7) 
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        else if(txtFiltrar.getSelectedIndex() == 8) 
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        else if(txtFiltrar.getSelectedIndex() == 9) 
            where = " AND UPPER(L.DOCUMENTO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");    
        else if(txtFiltrar.getSelectedIndex() == 10) 
            where = " AND L.ID_LIQUIDACAO = " + Util.parseSqlInt(txtBusca.getText());

        // The ORDER BY has to come after the optional condition, which is why it is added here and
        // not kept in grid_sql.
        String sql = grid_sql + where + " ORDER BY E.ID_EMPENHO";
        
        System.out.println(sql);
                
        // A fresh Vector is passed in so the keys from the last search cannot stay mixed with the
        // new rows.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        
        //---------------------- Tratar Dados (correção) -----------------------
        for(i = 0; i < eddyModel.getRowCount(); i++)
        {
            // Display fixes done row by row after loading: the empenho id and number take the
            // "0000" and "000" patterns, the date goes from the database form to the Brazilian
            // form, and the value (column 5) goes to the Brazilian number format. Each setValueAt
            // overwrites the raw cell in place, so the model then holds display text and no longer
            // the database values.
            eddyModel.setValueAt(Util.formatar("0000", eddyModel.getRow(i).getCell(0).getData()), i, 0);
            eddyModel.setValueAt(Util.formatar("000", eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(5).getData()), i, 5);

            // Sub-element codes are only masked when present, since null is allowed by the LEFT
            // JOIN to CONTABIL_DESPESA.
            if(eddyModel.getRow(i).getCell(9).getData() != null)
            {
                // The mask depends on the year: before 2013 it has eight digit positions, from
                // 2013 on it has eleven (the extra ".###" group).
                if(Global.exercicio < 2013)
                    eddyModel.setValueAt(Util.mascarar("#.#.##.##.##", eddyModel.getRow(i).getCell(9).getData().toString()), i, 9);
                else
                    eddyModel.setValueAt(Util.mascarar("#.#.##.##.##.###", eddyModel.getRow(i).getCell(9).getData().toString()), i, 9);
            }
        }
    }
     
    /**
     * Defines the eleven visible columns, which must follow the order of the first eleven columns
     * of grid_sql, because preencherGrid reads cells 0, 1, 2, 5 and 9 by position.
     */
    private void iniciarTabela()
    {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Setting this viewport replaces the tblMain table that initComponents put there, so
        // tblPrincipal is the table actually shown.
        scrlPlano.setViewportView(tblPrincipal);
           
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;
                    
        c = new EddyTableModel.Column(); 
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Núm.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("O.F.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Histórico");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                
        c = new EddyTableModel.Column();        
        c.setColumn("Sub-Elemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                 
        c = new EddyTableModel.Column();        
        c.setColumn("Convênio");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);                                                                 

        tblPrincipal.setModel(eddyModel);

        // One preferred width per model column, in the same order; the loop below indexes this
        // array by column count, so a new column needs a new width here as well.
        int[] tamanhoColunas = new int[] {65, 55, 100, 350, 95, 95, 65, 65, 300, 95, 95};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
             tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
             tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // With auto-resize off, the preferred widths above are kept and the scroll pane scrolls
        // sideways when the columns are wider than the view.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        instalarListenersEditores();
    }
    
    private void instalarListenersEditores()
    {
        tblPrincipal.addKeyListener(new java.awt.event.KeyAdapter() 
        {
            public void keyPressed(KeyEvent evt) 
            {
            }
         });                      
         
        tblPrincipal.addMouseListener(new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e)
            {
            }
        });  
    }
    
    /**
     * The panel removes itself first and only then calls the callback, which is optional, so the
     * caller gets control back after the panel has left its container.
     */
    private void fechar()
    {
        this.getParent().remove(this);
        if(callback != null)
    		callback.acao();
        
    }   
    
    /**
     * Runs each time the "Dados da liquidação" tab becomes visible, and does nothing when no row
     * is selected.
     */
    private void exibirLiquidacao()
    {
        if(tblPrincipal.getSelectedRow() != -1)
        {
            // The selected table row is used directly as an index into chaveValor, which is only
            // correct while the table's row order matches load order.
            String id_regempenho = ((String[]) chaveValor.get(tblPrincipal.getSelectedRow()))[0];
            // Each display builds a new LiquidacaoAnulaCad for the current selection, so the
            // detail view follows whatever row is selected when the tab is shown; it is called
            // with exibirPnlInferior(false) before being made visible.
            LiquidacaoAnulaCad pan = new LiquidacaoAnulaCad(acesso, new String[]{id_regempenho});
            pnlLiquidacao.getViewport().add(pan);
            pan.exibirPnlInferior(false);
            pan.setVisible(true);
        }
    }       
      
    private void exibirPrevisao()
    {
    }    

    /**
     * Builds the layout with a blue title bar in the north and, in the center, the filter row
     * above a tabbed pane with the list and detail tabs.
     */
    @SuppressWarnings("static-access")
	private void initComponents() {//GEN-BEGIN:initComponents
        pnlTopo1 = new JPanel();
        lblTitulo = new JLabel();
        pnlCentro = new JPanel();
        lblFiltrar = new JLabel();
        btnFiltrar = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        tblLiquidacao = new JTabbedPane();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        pnlLiquidacao = new JScrollPane();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(255, 255, 255));
        lblTitulo.setText("CONSULTA ANULAÇÃO DE LIQUIDAÇÃO");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addContainerGap(534, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(lblTitulo, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        lblFiltrar.setFont(new Font("Dialog", 0, 11));
        lblFiltrar.setText("Filtrar:");

        btnFiltrar.setBackground(new Color(218, 74, 56));
        btnFiltrar.setFont(new Font("Dialog", 1, 11));
        btnFiltrar.setForeground(new Color(255, 255, 255));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new Dimension(90, 25));
        btnFiltrar.setMinimumSize(new Dimension(90, 25));
        btnFiltrar.setPreferredSize(new Dimension(110, 25));
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(255, 255, 255));
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The order of these items is what preencherGrid's index checks rely on; adding or moving
        // an item means changing the matching branch there.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Valor do Empenho", "Nº Ficha", "O. F.", "Histórico", "Sub-elemento", "Nº Convênio", "Documento", "Id." }));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // keyReleased is used so that the search runs once per Enter after the key is let go.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        tblLiquidacao.addTab("Listagem Liquidação", scrlPlano);

        // The shown event of this scroll pane is what connects a tab switch to loading the detail
        // panel.
        pnlLiquidacao.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlLiquidacaoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlLiquidacaoComponentShown(evt);
            }
        });
        tblLiquidacao.addTab("Dados da liquidação", pnlLiquidacao);

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(tblLiquidacao, GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(lblFiltrar)
                        .add(6, 6, 6)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(15, 15, 15)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, btnFechar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblFiltrar)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tblLiquidacao, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void pnlLiquidacaoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlLiquidacaoComponentShown
        exibirLiquidacao();
    }//GEN-LAST:event_pnlLiquidacaoComponentShown

    private void pnlLiquidacaoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlLiquidacaoComponentHidden
        
    }//GEN-LAST:event_pnlLiquidacaoComponentHidden

    /**
     * Runs the search with whatever criterion and text are current.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed
        preencherGrid();
    }//GEN-LAST:event_btnFiltrarActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Only Enter, which arrives as the '\n' key character, starts a search; other keys just edit
     * the text.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        if ((evt.getKeyChar() == '\n' ))
        {
            preencherGrid();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private JButton btnFechar;
    private JButton btnFiltrar;
    private JLabel lblFiltrar;
    private JLabel lblTitulo;
    private JPanel pnlCentro;
    private JScrollPane pnlLiquidacao;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTabbedPane tblLiquidacao;
    private JTable tblMain;
    private JTextField txtBusca;
    private JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables

}
