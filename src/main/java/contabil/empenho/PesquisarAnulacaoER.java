/*
 * Lists restos a pagar empenhos (type EMR, from exercises before the current one, of the current
 * organ) that have rows in CONTABIL_VARIACAO. It can open the selected empenho read-only in a
 * second tab. The constructor builds the form and then the table model. A search starts from the
 * Filtrar button or from Enter in the search field. It appends a filter picked by the combo index
 * and an account restriction that depends on the exercise to the fixed SQL, fills the model,
 * reformats its cells and records one key array per row in chavesEmpenho. Showing the Dados do
 * empenho tab uses the selected row's key to build an EmpenhoRestoCad, and showing the list tab
 * again empties that viewport.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Of the function-key hooks inherited from HotkeyPanel, only F12 does anything on this panel.
 */
public class PesquisarAnulacaoER extends HotkeyPanel {


    
        /**
         * Account codes used inside the liquidated-value subquery of grid_sql_empenho: two codes
         * from exercise 2017 on, one before. It must stay declared above grid_sql_empenho, because
         * instance field initializers run in textual order and the SQL string is built from it.
         * Both fields read Global.exercicio once, when the panel is constructed.
         */
        String contas = (Global.exercicio >= 2017 ? "'632990000', '632910100'" : "'632910100'");
        
    /**
     * Base query with nine select items: number, variation date, supplier name, ficha application,
     * empenho value, variation value, liquidated, paid, and ID_REGEMPENHO last. Liquidated sums
     * liquidations of every empenho row sharing number, exercise and organ with type EMR, ERA, SER
     * or SRA. It subtracts retentions of this ID_REGEMPENHO only and adds variations whose event
     * item touches an account in contas or 195920000. The inner join on CONTABIL_VARIACAO yields
     * one row per variation and matching event item. The string ends inside its WHERE clause so
     * AND terms can be appended.
     */
    private String grid_sql_empenho = "SELECT E.ID_EMPENHO, v.DATA, F.NOME, FH.ID_APLICACAO, e.VALOR, v.VALOR, ("
            + "(SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO "
            + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO "
            + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA') ) "
            + "- (SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO)+ (\n"
            + "             select COALESCE(sum(V.VALOR), 0.00)\n"
            + "             from CONTABIL_VARIACAO V\n"
            + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
            + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
            + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
            + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
            + "             where ((PD.id_plano in ("+ contas +") or  PC.id_plano in ("+ contas +") )\n"
            + "             or (PD.id_plano in ( '195920000') or  PC.id_plano in ( '195920000') ))\n"
            + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
            + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
            + "             )"
            + "), (SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO "
            + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO "
            + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA') ), E.ID_REGEMPENHO\n" +
        "FROM CONTABIL_EMPENHO E\n" +
            "inner join CONTABIL_VARIACAO v on v.ID_EMPENHO = e.ID_EMPENHO and v.ID_ORGAO = e.ID_ORGAO and v.ANO = e.ID_EXERCICIO\n" +
        "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
        "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
        "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
        "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
            "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" + 
        "WHERE E.TIPO_DESPESA IN ('EMR') AND E.ID_EXERCICIO < "+ Global.exercicio +" AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n";
              

    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid; element 0 of each collected key
     * array is read as the ID_REGEMPENHO.
     */
    private String[] chave = { "ID_REGEMPENHO" };
    private EddyTableModel mdlEmpenho;
    private JTable tblEmpenho;
    /**
     * Holds one String[] key per grid row, in row order, so a selected table row index also
     * indexes this list; a new list replaces it on every search.
     */
    private ArrayList chavesEmpenho = new ArrayList();
    /**
     * Supplies the database connection for searches and is passed on to EmpenhoRestoCad.
     */
    private Acesso acesso;
    /**
     * May be null; fechar runs it only after the panel has been removed from its parent.
     */
    private Callback callback;
    private JButton btnFechar;
    /**
     * Despite its name this is the Filtrar button, which runs the search.
     */
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    private JScrollPane pnlEmpenho;
    private JPanel pnlTopo1;
    private JScrollPane scrlEmpenho;
    private JTextField txtBusca;
    /**
     * Its selected index picks the filter clause in preencherGridEmpenho, so its items must stay
     * in the order the if chain there tests.
     */
    private JComboBox txtFiltrar;

    /**
     * F3, F4, F5, F7 and F8 have no action on this panel.
     */
    @Override
    protected void eventoF3() {}

    @Override
    protected void eventoF4() {}

    @Override
    protected void eventoF5() {}

    @Override
    protected void eventoF7() {}

    @Override
    protected void eventoF8() {}

    /**
     * F12 closes only while the Fechar button is enabled, so disabling that button also blocks the
     * hotkey.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    
    /**
     * Fields are stored before initComponents. initComponents must run before
     * iniciarTabelaEmpenho, because the table is placed into scrlEmpenho, which initComponents
     * creates. No query runs here, so the grid stays empty until the user searches.
     */
    public PesquisarAnulacaoER(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        
        initComponents();
                
        iniciarTabelaEmpenho();
        
        txtBusca.setText("");
    }
    
    
    /**
     * Rebuilds the grid: clears rows, builds AND terms from the filter combo and search text, adds
     * the account restriction for the exercise, runs the query and turns raw cells into display
     * text. Example: filter Nº de Empenho with text 15 appends AND E.ID_EMPENHO = followed by the
     * parsed 15, then the account clause, then ORDER BY E.ID_EMPENHO.
     */
    private void preencherGridEmpenho() {
        String where = "";

        // Rows are cleared first, so the early return below leaves an empty grid rather than the
        // previous result.
        mdlEmpenho.clearRows();

        // Indices follow the combo items: 0 number, 1 date, 2 F.NOME, 3 F.FANTASIA, 4 value, 5
        // ficha, 6 E.ID_COMPRA, 7 history, 8 sub-element, 9 covenant, 10 ID_REGEMPENHO. Text
        // filters upper-case the input and append % for a prefix match. The date filter tests
        // E.DATA, while the Data column shows v.DATA.
        if (this.txtFiltrar.getSelectedIndex() == 0) {
            // Only the number filter checks its input; any non-integer text, empty included, ends
            // the search with no rows.
            if (!Util.isInteger(this.txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 1) {
            where = " AND E.DATA = " + Util.parseSqlDate(this.txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (this.txtFiltrar.getSelectedIndex() == 2) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 4) {
            where = " AND E.VALOR = " + Util.parseSqlFloat(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 8) { // sub-elemento
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 9) { // num. convenio
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 10) { 
            where = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(this.txtBusca.getText());
        }

            // The accounts chosen below restrict PD and PC, which come from LEFT JOINs. Only rows
            // whose event item debits or credits one of them remain.
            String conta = "";
            // This connection is only used to look up the account list for 2017 on.
            EddyConnection transacao = acesso.getEddyConexao();

            // From 2017 the list comes from Funcao.getListaContaCorrente with code 17; from 2013
            // to 2016 two fixed codes are used.
            if (Global.exercicio >= 2017){
                conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
            } else {
                conta = "'631990000', '632910100'";
            }

            // Exercises before 2013 use a fixed pair of their own instead of conta. Example:
            // exercise 2015 appends and (PD.id_plano in ('631990000', '632910100') or PC.id_plano
            // in ('631990000', '632910100')).
            if (Global.exercicio >= 2013){
                where += "\nand (PD.id_plano in ("+ conta +") or  PC.id_plano in ("+ conta +") )";
            } else {
                where += "\nand (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') )";
            }
        
        // ORDER BY has to come after every appended AND term; the base query ends inside WHERE,
        // which keeps this concatenation valid.
        String sql = grid_sql_empenho + where + " ORDER BY E.ID_EMPENHO";
        
        System.out.println(sql);
            
        // A fresh list drops the keys of the previous search, so key indices match the new rows
        // filled by ModeloAbstratoBusca.preencherGrid.
        chavesEmpenho = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlEmpenho, sql, chave, chavesEmpenho);

        // Display values overwrite the raw cells in place: column 0 with pattern 0000, column 1 as
        // a Brazilian date, column 3 masked, and columns 4 to 7 as Brazilian decimals.
        for (int i = 0; i < mdlEmpenho.getRowCount(); i ++){
            mdlEmpenho.setValueAt(Util.formatar("0000", mdlEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlEmpenho.setValueAt( Util.parseSqlToBrDate( mdlEmpenho.getRow(i).getCell(1).getData() ), i, 1);
            // Masks column 3 only when the application is present; a NULL from an unmatched LEFT
            // JOIN is left as is.
            if (mdlEmpenho.getRow(i).getCell(3).getData() != null) {
                mdlEmpenho.setValueAt( Util.mascarar("##.###.####", mdlEmpenho.getRow(i).getCell(3).getData().toString()), i, 3);
            }
            // A row whose empenho value is zero or less keeps raw values in all four money
            // columns, even when anulado, liquidado or pago are nonzero.
            if (Util.extrairDouble(mdlEmpenho.getRow(i).getCell(4).getData()) > 0){ // Se o valor empenho for maior que 0, formata valores
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat( mdlEmpenho.getRow(i).getCell(4).getData() ), i, 4);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat( mdlEmpenho.getRow(i).getCell(5).getData() ), i, 5);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat( mdlEmpenho.getRow(i).getCell(6).getData() ), i, 6);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat( mdlEmpenho.getRow(i).getCell(7).getData() ), i, 7);
            }
            
            
        }
        
    }

    /**
     * Creates the table inside scrlEmpenho and defines eight columns that match, by position, the
     * first eight select items of grid_sql_empenho; ID_REGEMPENHO gets no column.
     */
    private void iniciarTabelaEmpenho() {
        tblEmpenho = new JTable();
        tblEmpenho.setFont(new Font("Dialog", Font.PLAIN, 11));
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

        tblEmpenho.setModel(mdlEmpenho);

        // Widths by column index. The array needs one entry per model column, because the loop
        // indexes it up to the column count.
        int[] tamanhoColunas = { 65, 100, 370, 100, 100, 80, 80, 80 };

        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }


    /**
     * Detaches the panel from its container first and then notifies the callback, if any, so the
     * callback runs with the panel already gone.
     */
    private void fechar() {
        getParent().remove(this);

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Runs whenever the Dados do empenho tab is shown. Without a selected row the tab stays empty.
     * Otherwise the key at the same index in chavesEmpenho gives the ID_REGEMPENHO that opens an
     * EmpenhoRestoCad in the viewport, read-only and with its lower panel hidden.
     */
    private void exibirEmpenhoOrcamentario() {
        if (tblEmpenho.getSelectedRow() != -1) {

            // No row sorter is set on this table, so the selected view row is also the model row
            // and the key list index.
            String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];

            EmpenhoRestoCad pan = new EmpenhoRestoCad( acesso, new String[]{id_regempenho} );

            pnlEmpenho.getViewport().add(pan);
            pan.setSomenteLeitura(null);
            pan.exibirPnlInferior(false);
            pan.setVisible(true);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a blue title bar in the north, and in the center a filter row above a two-tab
        // pane, with listeners that route to the handlers below.
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlEmpenho = new JScrollPane();
        pnlEmpenho = new JScrollPane();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA ANULAÇÃO DE RESTOS A PAGAR");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(444, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", Font.BOLD, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // Runs the same search as pressing Enter in the search field.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(250, 250, 250));
        txtFiltrar.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Item order defines the indices tested in preencherGridEmpenho; inserting or reordering
        // items shifts every filter.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento", "Nº do Convênio", "Id." }));

        txtBusca.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Every key release reaches the handler, which only searches on Enter.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        // Showing the list tab clears the detail viewport, so the next visit to Dados do empenho
        // builds a new panel for the current selection.
        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Listagem de empenho", jPanel1);

        // Showing the detail tab loads the selected empenho; hiding it runs an empty handler.
        pnlEmpenho.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlEmpenhoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do empenho", pnlEmpenho);

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnFechar.setText(" Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        // Closes through fechar, the same path F12 takes.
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
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(129, Short.MAX_VALUE))
            .add(jTabbedPane1)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .add(8, 8, 8)
                .add(jTabbedPane1))
        );

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        // Remove o panel do empenho para ser inserido outro
        pnlEmpenho.getViewport().removeAll();
    }//GEN-LAST:event_jPanel1ComponentShown

    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        // VK_ENTER equals 10, the newline char that Enter produces, so comparing the key char with
        // it detects Enter.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            preencherGridEmpenho();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void pnlEmpenhoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentHidden
        
    }//GEN-LAST:event_pnlEmpenhoComponentHidden

    /**
     * Runs on each display of the tab, so a selection changed on the list tab is picked up on the
     * next visit.
     */
    private void pnlEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentShown
        exibirEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlEmpenhoComponentShown

    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGridEmpenho();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void exibirPrevisao() {
    }

}
