/*
 * Swing panel for looking up budget commitments, the CONTABIL_EMPENHO rows of type 'EMO' for the
 * current exercise and órgão, and drilling into one of them. A search builds a WHERE fragment from
 * the filter combo and the text field, and ModeloAbstratoBusca.preencherGrid loads both the grid
 * and chavesEmpenho, which holds one ID_REGEMPENHO key per row. The later tabs read the key of the
 * selected row: showing "Sub-empenhos" loads the sub-commitments of that commitment number, and
 * showing either data tab embeds a read view of the selected record. Returning to the first tab
 * empties the embedded views, and closing detaches the panel and fires the optional callback. So a
 * search must run and a row must be selected before the other tabs show anything.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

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
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarEmpenhoOrcamentario extends HotkeyPanel
{
    /**
     * Correlated subquery that sums P.VALOR of every payment whose commitment register shares the
     * commitment number, órgão and exercise of the outer alias E and has type EMO or SEO. Payments
     * on sub-commitments of the same number therefore count too. It only works inside a query that
     * defines alias E, and it yields the VL_PAGO column.
     */
    private String sqlVlPago = "(select sum(P.VALOR) from CONTABIL_EMPENHO E_\n" +
            "inner join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E_.ID_REGEMPENHO\n" +
            "where E_.ID_EMPENHO = E.ID_EMPENHO and E_.ID_ORGAO = E.ID_ORGAO and E_.ID_EXERCICIO = E.ID_EXERCICIO and E_.TIPO_DESPESA in ('EMO', 'SEO')) as VL_PAGO";
    
    /**
     * Select list order is the contract with mdlEmpenho and the formatting loop: 0 number, 1 date,
     * 2 supplier name, 3 ficha, 4 recurso, 5 value, 6 summed 'EOA' rows of the same number, 7
     * liquidations over all four register types, 8 VL_PAGO, 9 CPF/CNPJ, and last ID_REGEMPENHO,
     * the column named in chave. Global.exercicio and the órgão id are concatenated when the
     * instance is built, so a panel keeps the context it was created with. The inner joins drop
     * commitments without a matching ficha or sub-element row, and the left join leaves the name
     * null when there is no supplier. Filters are appended after the final condition as " AND
     * ...".
     */
    private String grid_sql_empenho = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, FH.ID_FICHA, FH.ID_APLICACAO, E.VALOR, \n" +
            " (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'EOA'), \n" +
            " (SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L \n" +
            "    JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
            "    WHERE EE.ID_EMPENHO = E.ID_EMPENHO \n" +
            "    AND EE.ID_ORGAO = E.ID_ORGAO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.TIPO_DESPESA IN ('SEO', 'SOA', 'EMO', 'EOA') /*and EE.TIPO_DESPESA = E.TIPO_DESPESA*/) , " +
            sqlVlPago +
            ", F.CPF_CNPJ, E.ID_REGEMPENHO \n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            "WHERE E.TIPO_DESPESA IN ('EMO') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    
    /**
     * Same shape for 'SEO' sub-commitments: 0 NUMERO, 1 date, 2 supplier, 3 ficha, 4 VALOR plus
     * the summed 'SOA' rows of the same number, 5 liquidations on this register, 6 the sum of
     * VL_LIQUIDO payments on this register, 7 CPF/CNPJ, then ID_REGEMPENHO as the key.
     * preencherGridSubEmpenho appends the commitment-number condition.
     */
    private String grid_sql_subempenho = "SELECT E.NUMERO, E.DATA, F.NOME, FH.ID_FICHA, E.VALOR + (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'SOA'), (SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO)  , (SELECT COALESCE(SUM(P.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), F.CPF_CNPJ, E.ID_REGEMPENHO\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            "WHERE E.TIPO_DESPESA IN ('SEO') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column name passed to preencherGrid for both grids. Each entry collected in the key
     * lists is read back as a String[] whose element 0 is the ID_REGEMPENHO of that row.
     */
    private String[] chave = {"ID_REGEMPENHO"};
    
    private EddyTableModel mdlEmpenho;
    private EddyTableModel mdlSubEmpenho;
    private JTable tblEmpenho;
    private JTable tblSubEmpenho;
    /**
     * Row-aligned keys: the entry at index i belongs to grid row i. The list is replaced on every
     * search and read through tblEmpenho.getSelectedRow().
     */
    private ArrayList chavesEmpenho = new ArrayList();
    private ArrayList chavesSubEmpenho = new ArrayList();
    /**
     * Database access object passed in by the caller. Every query and every embedded record view
     * uses it.
     */
    private Acesso acesso;
    /**
     * May be null. fechar checks it before calling acao().
     */
    private Callback callback;
    
    /**
     * F3, F4, F5, F7 and F8 are handled as no-ops on this screen.
     */
    @Override
    protected void eventoF3()
    {}
    
    @Override
    protected void eventoF4()
    {}
    
    @Override
    protected void eventoF5()
    {}
    
    @Override
    protected void eventoF7()
    {}
    
    @Override
    protected void eventoF8()
    {}
    
    /**
     * F12 follows the same path as the Fechar button, but only while that button is enabled.
     */
    @Override
    protected void eventoF12()
    {
        if (btnFechar.isEnabled())
            fechar();
    }
    
    /**
     * The order is required: initComponents creates scrlEmpenho and scrlSubEmpenho, and the table
     * setup methods put their JTables into them. Calling those methods first would dereference
     * null fields.
     */
    public PesquisarEmpenhoOrcamentario(Callback callback, Acesso acesso)
    {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        iniciarTabelaEmpenho();
        iniciarTabelaSubEmpenho();
        
        txtBusca.setText("");
    }
    
    /**
     * Clears the grid first, then maps the combo index to a condition. Indexes follow the item
     * order set in initComponents, so a reordered item list must be matched here. Text filters
     * compare upper-cased prefixes with a trailing '%'. Numeric, date and value inputs go through
     * the Util.parseSql* helpers.
     */
    private void preencherGridEmpenho() 
    {
        String where = "";
        mdlEmpenho.clearRows();
        
        if (txtFiltrar.getSelectedIndex() == 0) 
        {
            // A non-integer commitment number leaves the grid empty and returns before the totals
            // are written, so the three total fields keep the figures of the previous search.
            if (!Util.isInteger(txtBusca.getText())) 
                return;
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } 
        else if (txtFiltrar.getSelectedIndex() == 1)          
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        else if (txtFiltrar.getSelectedIndex() == 2)          
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        else if (txtFiltrar.getSelectedIndex() == 3)          
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");        
        else if (txtFiltrar.getSelectedIndex() == 4)          
            where = " AND E.VALOR = " + Util.parseSqlFloat(txtBusca.getText());        
        else if (txtFiltrar.getSelectedIndex() == 5)          
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        else if (txtFiltrar.getSelectedIndex() == 6)          
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        else if (txtFiltrar.getSelectedIndex() == 7)          
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        else if (txtFiltrar.getSelectedIndex() == 8)          
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        else if (txtFiltrar.getSelectedIndex() == 9)          
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        else if (txtFiltrar.getSelectedIndex() == 10)          
            where = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        else if (txtFiltrar.getSelectedIndex() == 11)          
            where = " AND E.NUM_ACAO = " + Util.quotarStr(txtBusca.getText());
        else if (txtFiltrar.getSelectedIndex() == 12) {
            where = " AND (select c.ID_RCMS from COMPRA c " +
                "where c.ID_COMPRA = E.ID_COMPRA and c.ID_ORGAO = E.ID_ORGAO and c.ID_EXERCICIO = E.ID_EXERCICIO) = " + Util.parseSqlInt(txtBusca.getText());
        } 
        else if (txtFiltrar.getSelectedIndex() == 13) {
            where = " AND E.ID_PROCESSO = " + Util.quotarStr(txtBusca.getText());
        } 
        else if (txtFiltrar.getSelectedIndex() == 14) {
            where = " AND UPPER(F.CPF_CNPJ) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } 
        else if (txtFiltrar.getSelectedIndex() == 15) {
            where = " AND UPPER(FH.ID_APLICACAO) LIKE " + Util.quotarStr(txtBusca.getText().replace(".", "").trim());
        }
        
        // Results are ordered by commitment number, and row order fixes which key each row index
        // maps to.
        String sql = grid_sql_empenho + where + " ORDER BY E.ID_EMPENHO";
        System.out.println(sql);
        // A fresh list is handed to preencherGrid so keys from the previous search cannot stay at
        // the old indexes.
        chavesEmpenho = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlEmpenho, sql, chave, chavesEmpenho);
        double vl = 0;
        double vl_pago = 0;
        
        for (int i = 0; i < mdlEmpenho.getRowCount(); i++) 
        {
            
            // Raw query values are replaced in place by display strings. Column 0 uses the "0000"
            // pattern, column 1 a Brazilian date and column 4 the ##.###.#### mask.
            mdlEmpenho.setValueAt(Util.formatar("0000", mdlEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlEmpenho.setValueAt(Util.parseSqlToBrDate(mdlEmpenho.getRow(i).getCell(1).getData()), i, 1);
            mdlEmpenho.setValueAt(Util.mascarar("##.###.####",mdlEmpenho.getRow(i).getCell(4).getData().toString()), i, 4);
            
            // vl is a running total of value plus the 'EOA' column over all rows so far, and the
            // test below reads that running total, not the row. Example with rows 100, -150 and
            // 80: vl becomes 100 (row formatted, its paid value added), then -50 (row left raw,
            // its paid value skipped), then 30 (formatted and added again).
            vl += Util.extrairDouble(mdlEmpenho.getRow(i).getCell(5).getData()) + Util.extrairDouble(mdlEmpenho.getRow(i).getCell(6).getData());
            if (vl > 0)
            {
                // The paid amount is read while cell 8 still holds the raw number. The setValueAt
                // on cell 8 further down overwrites it with formatted text.
                vl_pago += Util.extrairDouble(mdlEmpenho.getRow(i).getCell(8).getData());
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(5).getData()), i, 5);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(6).getData()), i, 6);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(7).getData()), i, 7);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(8).getData()), i, 8);
            }
            
            // Stores the CPF/CNPJ cell as a String.
            mdlEmpenho.setValueAt(mdlEmpenho.getRow(i).getCell(9).getData().toString(), i, 9);
        }
        
        // Totals are shown in Brazilian number format. The debt is the absolute difference, so
        // 1000 committed with 1200 paid shows 200.
        txtValorEmp.setText(Util.parseSqlToBrFloat(vl));
        txtValorPago.setText(Util.parseSqlToBrFloat(vl_pago));
        double divida = vl - vl_pago;
        if (divida < 0) divida *= -1;
        txtDivida.setText(Util.parseSqlToBrFloat(divida));
    }
    
    /**
     * Reloads the sub-commitment grid for the commitment selected on the first tab. With no
     * selection it only clears the grid, and the two totals keep their old text.
     */
    private void preencherGridSubEmpenho() 
    {
        mdlSubEmpenho.clearRows();
        if (tblEmpenho.getSelectedRow() == -1)
            return;
        
        // Uses the view row index directly as an index into chavesEmpenho, so this depends on the
        // key list staying in the same order as the rows.
        String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];
        
        // Looks up the commitment number of the selected register. qry.next() is called once and
        // column 1 is read, so the lookup assumes the register exists.
        String sql = "select ID_EMPENHO, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String id_empenho = qry.getString(1);
        // Saldo do empenho
        double vl_emp = Funcao.getSaldoEmpenhado(acesso, Integer.parseInt(id_regempenho));

        // Restricts the sub-commitment query to the same commitment number. The base query already
        // limits it to the current exercise and órgão.
        sql = grid_sql_subempenho + " AND E.ID_EMPENHO = "+id_empenho;
        System.out.println(sql);
        chavesSubEmpenho = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlSubEmpenho, sql, chave, chavesSubEmpenho);
        double vl = 0;
        for (int i = 0; i < mdlSubEmpenho.getRowCount(); i++) 
        {
            // The value in column 4 is summed while it is still numeric. The setValueAt on column
            // 4 below then replaces it with formatted text.
            vl += Util.extrairDouble(mdlSubEmpenho.getRow(i).getCell(4).getData());
            mdlSubEmpenho.setValueAt(Util.formatar("0000", mdlSubEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrDate(mdlSubEmpenho.getRow(i).getCell(1).getData()), i, 1);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(4).getData()), i, 4);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(5).getData()), i, 5);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(6).getData()), i, 6);
            mdlSubEmpenho.setValueAt(mdlSubEmpenho.getRow(i).getCell(7).getData().toString(), i, 7);
        }
        txtValorSub.setText(Util.parseSqlToBrFloat(vl));
        // Balance equals the committed balance from Funcao.getSaldoEmpenhado minus the summed
        // sub-commitment values. For example, 5000 with sub-commitments of 1200 and 800 shows
        // 3000.
        txtSaldoSub.setText(Util.parseSqlToBrFloat(vl_emp - vl));
    }
    
    /**
     * Builds the ten display columns in the same order as the first ten select columns of
     * grid_sql_empenho. The formatting loop addresses cells by these positions.
     */
    private void iniciarTabelaEmpenho() 
    {
        tblEmpenho = new JTable();
        tblEmpenho.setFont(new Font("Dialog", 0, 11));
        scrlEmpenho.setViewportView(tblEmpenho);
        
        mdlEmpenho = new EddyTableModel();
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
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
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        
        tblEmpenho.setModel(mdlEmpenho);
        
        // One width per column. The loop indexes this array by column number, so adding a column
        // without adding a width throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = { 65, 100, 370, 80, 100, 100, 80, 80, 80, 80 };
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) 
        {
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    
    /**
     * Eight columns matching positions 0 to 7 of grid_sql_subempenho, with widths paired by index
     * as in the main grid.
     */
    private void iniciarTabelaSubEmpenho() {
        tblSubEmpenho = new JTable();
        tblSubEmpenho.setFont(new Font("Dialog", 0, 11));
        scrlSubEmpenho.setViewportView(tblSubEmpenho);
        
        mdlSubEmpenho = new EddyTableModel();
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Sub-empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        
        tblSubEmpenho.setModel(mdlSubEmpenho);
        
        int[] tamanhoColunas = { 65, 80, 400, 80, 120, 120, 120, 80 };
        for (int i = 0; i < tblSubEmpenho.getColumnModel().getColumnCount(); i++) 
        {
            tblSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    
    /**
     * Detaches this panel from its container, which must exist, and then notifies the caller if a
     * callback was given.
     */
    private void fechar()
    {
        getParent().remove(this);
        
        if (callback != null)
            callback.acao();
    }
    
    /**
     * Embeds a record view of the selected commitment in the "Dados do empenho" tab. A JViewport
     * holds a single view, so adding the panel replaces any earlier one. The lower and side panels
     * of the view are hidden after it is added.
     */
    private void exibirEmpenhoOrcamentario() 
    {
        if (tblEmpenho.getSelectedRow() == -1)
            return;
        
        String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];
        
        EmpenhoOrcamentarioCad pan = new EmpenhoOrcamentarioCad(acesso, new String[] {id_regempenho}, false);
        pnlEmpenho.getViewport().add(pan);
        
        pan.setSomenteLeitura(null);
        pan.exibirPnlInferior(false);
        pan.setVisible(true);
        pan.pnlLateral.setVisible(false);
    }
    
    /**
     * Same idea for the selected sub-commitment, taking the key from chavesSubEmpenho. That list
     * is only filled once the "Sub-empenhos" tab has been shown for the current selection.
     */
    private void exibirSubEmpenhoOrcamentario() {
        if (tblSubEmpenho.getSelectedRow() == -1)
            return;
        
        String id_regempenho = ((String[]) chavesSubEmpenho.get(tblSubEmpenho.getSelectedRow()))[0];
        
        SubEmpenhoOrcamentarioCad pan = new SubEmpenhoOrcamentarioCad(acesso, new String[] {id_regempenho}, true);
        pnlSubEmpenho.getViewport().add(pan);
        
        pan.exibirPnlInferior(false);
        pan.setVisible(false);
        pan.setVisible(true);
    }

    /**
     * Builds the layout: a title bar in the north, and in the center the filter row plus a tabbed
     * pane with four tabs (listing, commitment data, sub-commitments, sub-commitment data). The
     * visibility listeners on the tabs drive loading and clearing.
     */
    private void initComponents()
    {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlEmpenho = new JScrollPane();
        txtValorEmp = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtValorPago = new JTextField();
        jLabel4 = new JLabel();
        txtDivida = new JTextField();
        pnlEmpenho = new JScrollPane();
        jPanel2 = new JPanel();
        scrlSubEmpenho = new JScrollPane();
        txtValorSub = new JTextField();
        jLabel1 = new JLabel();
        jLabel5 = new JLabel();
        txtSaldoSub = new JTextField();
        pnlSubEmpenho = new JScrollPane();
        btnFechar = new JButton();

        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", Font.BOLD, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE EMPENHOS ORÇAMENTÁRIOS");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", Font.BOLD, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // btnFechar1 is the "Filtrar" button, and it runs the search.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(254, 254, 254));
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // Item order defines the indexes 0 to 15 that preencherGridEmpenho checks.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] {"Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Id.", "Num. ação (prec.)", "Nº Requisição", "Nº Processo", "CNPJ\\CPF", "Nº Recurso"}));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Pressing Enter in the search field also runs the search.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jTabbedPane1.setBackground(new Color(255, 255, 255));

        jPanel1.setBackground(new Color(255, 255, 255));
        // Showing the listing tab discards both embedded record views.
        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        scrlEmpenho.setBackground(new Color(255, 255, 255));
        scrlEmpenho.setBorder(null);

        txtValorEmp.setEditable(false);
        txtValorEmp.setFont(new Font("Dialog", Font.BOLD, 14));
        txtValorEmp.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel2.setText("Total empenhado:");

        jLabel3.setText("Total pago:");

        txtValorPago.setEditable(false);
        txtValorPago.setFont(new Font("Dialog", Font.BOLD, 14));
        txtValorPago.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel4.setText("Dívida:");

        txtDivida.setEditable(false);
        txtDivida.setFont(new Font("Dialog", Font.BOLD, 14));
        txtDivida.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .add(10, 10, 10)
                .add(txtValorEmp, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(jLabel4)
                .add(18, 18, 18)
                .add(txtDivida, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, scrlEmpenho)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtValorEmp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtDivida, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(jLabel4))
                .add(8, 8, 8))
        );

        jTabbedPane1.addTab("Listagem de empenho", jPanel1);

        pnlEmpenho.setBackground(new Color(255, 255, 255));
        pnlEmpenho.setBorder(null);
        // Showing this tab builds the commitment view from the current selection.
        pnlEmpenho.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlEmpenhoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do empenho", pnlEmpenho);

        jPanel2.setBackground(new Color(255, 255, 255));
        // Showing the sub-commitment tab reloads its grid for the current selection.
        jPanel2.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        txtValorSub.setEditable(false);
        txtValorSub.setFont(new Font("Dialog", Font.BOLD, 14));
        txtValorSub.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel1.setText("Total sub-empenhado:");

        jLabel5.setText("Saldo sub-empenho:");

        txtSaldoSub.setEditable(false);
        txtSaldoSub.setFont(new Font("Dialog", Font.BOLD, 14));
        txtSaldoSub.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel5)
                .add(18, 18, 18)
                .add(txtSaldoSub, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 326, Short.MAX_VALUE)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValorSub, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, scrlSubEmpenho)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(scrlSubEmpenho, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel5)
                        .add(txtSaldoSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel1)
                        .add(txtValorSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Sub-empenhos", jPanel2);

        pnlSubEmpenho.setBackground(new Color(255, 255, 255));
        pnlSubEmpenho.setBorder(null);
        // Showing this tab builds the sub-commitment view from the selection in the sub-commitment
        // grid.
        pnlSubEmpenho.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlSubEmpenhoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlSubEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do sub-empenho", pnlSubEmpenho);

        btnFechar.setBackground(new Color(255, 255, 255));
        btnFechar.setFont(new Font("Dialog", 0, 11));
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
                .add(10, 10, 10)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .add(10, 10, 10)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(jTabbedPane1))
                .add(10, 10, 10))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(6, 6, 6)
                                .add(jLabel6))
                            .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPane1)
                .add(17, 17, 17))
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

    /**
     * Clearing both viewports here means a detail tab never shows a record left over from an
     * earlier selection once the user has gone back to the list.
     */
    private void jPanel1ComponentShown(ComponentEvent evt) {
        pnlEmpenho.getViewport().removeAll();
        pnlSubEmpenho.getViewport().removeAll();
    }

    private void pnlSubEmpenhoComponentHidden(ComponentEvent evt) {
        
    }

    private void pnlSubEmpenhoComponentShown(ComponentEvent evt) {
        exibirSubEmpenhoOrcamentario();
    }

    private void jPanel2ComponentShown(ComponentEvent evt) {
        preencherGridSubEmpenho();
    }

    /**
     * Compares the released key's char with '\n', so only Enter triggers a search.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {
        if (evt.getKeyChar() == '\n')
            preencherGridEmpenho();
    }

    private void pnlEmpenhoComponentHidden(ComponentEvent evt) {
        
    }

    private void pnlEmpenhoComponentShown(ComponentEvent evt) {
        exibirEmpenhoOrcamentario();
    }

    private void btnFechar1ActionPerformed(ActionEvent evt) {
        preencherGridEmpenho();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }
    
    private void exibirPrevisao()
    {
    }
    
    private JButton btnFechar;
    private JButton btnFechar1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator7;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    private JScrollPane pnlEmpenho;
    private JScrollPane pnlSubEmpenho;
    private JPanel pnlTopo1;
    private JScrollPane scrlEmpenho;
    private JScrollPane scrlSubEmpenho;
    private JTextField txtBusca;
    private JTextField txtDivida;
    /**
     * Raw JComboBox whose selected index picks the search filter.
     */
    private JComboBox txtFiltrar;
    private JTextField txtSaldoSub;
    private JTextField txtValorEmp;
    private JTextField txtValorPago;
    private JTextField txtValorSub;
    
}
