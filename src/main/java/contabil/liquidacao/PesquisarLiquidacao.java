/*
 * Swing panel for searching expense liquidations of the current fiscal year and organ, listing
 * them with their amounts, and opening one read-only on a second tab. The constructor builds the
 * widgets, attaches the results table and picks the query text, with the form chosen by the fiscal
 * year. Typing Enter in the search box or pressing the filter button runs preencherGrid, which
 * appends a WHERE fragment chosen by the filter combo, refills the table model and the parallel
 * key list chaveValor, and reformats cells for display. Selecting the second tab fires
 * componentShown, which reads chaveValor at the selected row and embeds a LiquidacaoCad panel for
 * that key.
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

public class PesquisarLiquidacao extends HotkeyPanel {
    /**
     * Base query, selected expressions in order: empenho id, number, liquidation date, ficha,
     * recurso, supplier CPF/CNPJ and name, document, liquidated value, sum of payments over every
     * empenho record sharing id, organ, year, type and number, sum of retentions, account from the
     * plano row referenced by L.ID_APLICACAO13, and ID_LIQUIDACAO. Global.exercicio and
     * Global.Orgao.id are concatenated when the panel is built, so a panel already open keeps the
     * year and organ it was created with. preencherGrid only appends AND clauses and ORDER BY, so
     * the text must keep ending inside the WHERE clause.
     */
    private String grid_sql = "SELECT E.ID_EMPENHO, E.NUMERO, L.DATA, FH.ID_FICHA, FH.ID_APLICACAO, F.CPF_CNPJ, F.NOME, L.DOCUMENTO, L.VALOR,\n" +
"               (SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P \n" +
"                JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
"                WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n" +
"                AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n" +
"                AND EM.NUMERO = E.NUMERO), " +
"              (SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R \n" +
"                WHERE R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
"                AND R.ID_LIQUIDACAO IS NULL), \n" +
"	     PC.ID_PLANO, L.ID_LIQUIDACAO \n" +
"		FROM CONTABIL_EMPENHO E\n" +
"		INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"		LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
"		LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"		LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"		LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"               LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n" +
"		LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
"		WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
" AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
/**
 * Key column names handed to ModeloAbstratoBusca.preencherGrid together with chaveValor;
 * ID_LIQUIDACAO is also the last expression selected by both query forms.
 */
private String[] chave = new String[]{"ID_LIQUIDACAO"};
private EddyTableModel eddyModel;
private JTable tblPrincipal;
/**
 * Per-row key arrays filled by each search; exibirLiquidacao indexes it by the selected table row,
 * so it is recreated before every refill to keep its order aligned with the rows.
 */
private Vector chaveValor = new Vector();
private Acesso acesso;
private Callback callback;
private JButton btnFechar;
private JButton btnFechar1;
private JLabel jLabel6;
private JLabel jLabel9;
private JPanel pnlCentro;
private JScrollPane pnlLiquidacao;
private JPanel pnlTopo1;
private JScrollPane scrlPlano;
private JTabbedPane tblLiquidacao;
private JTable tblMain;
private JTextField txtBusca;
private JComboBox txtFiltrar;

    /**
     * F12 closes the panel only while the close button is enabled, so disabling that button also
     * blocks the hotkey.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run before iniciarTabela because iniciarTabela places its table into
     * scrlPlano, which initComponents creates.
     */
    public PesquisarLiquidacao(Callback callback, Acesso acesso){
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        iniciarTabela();
        this.txtBusca.setText("");
        // For years after 2013 the query is rebuilt with two changes: the payment column becomes 0
        // unless the liquidation value is positive and its date is on or after the latest
        // liquidation date for the same empenho record whose ANULACAO is not 'S', and the account
        // column comes from the sub-element's ID_CONTRAPARTIDA instead of L.ID_APLICACAO13. For
        // 2013 or earlier the field initializer's query stays.
        if (Global.exercicio > 2013) {
                grid_sql = "SELECT E.ID_EMPENHO, E.NUMERO, L.DATA, FH.ID_FICHA, FH.ID_APLICACAO, F.CPF_CNPJ, F.NOME, L.DOCUMENTO, L.VALOR, case \n" +
                    " when l.valor > 0 then ( \n" +
                    "   SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P \n" +
                    "   JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                    "   WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n" +
                    "   AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n" +
                    "   AND EM.NUMERO = E.NUMERO  \n"+
                    "   and l.data >= (\n"+
                    "		select max(LL.data) \n"+
                    "		from CONTABIL_LIQUIDACAO LL \n"+
                    "		where LL.ID_REGEMPENHO = E.ID_REGEMPENHO and \n"+
                    "		LL.ANULACAO <> 'S' )\n"+
                    "    ) \t\n"+
                    "	else 0\n" +
                    "	end as pagamento,";
                // Second half of the newer query: the retention sum, account, key and joins,
                // repeating the base query's year and organ restriction so the column order still
                // matches the twelve model columns plus the key.
                grid_sql = grid_sql + "(SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R \n" +
                    "WHERE R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                    "AND R.ID_LIQUIDACAO IS NULL), \n" +
                    "PC.ID_PLANO, L.ID_LIQUIDACAO \n" +		
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = e.id_subelemento\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = DD.ID_CONTRAPARTIDA\n" +
                    "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                    " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            }
        }

    /**
     * Builds at most one extra condition from the combo index (0 to 12, in the order of the combo
     * items) and the search text. Indices 0, 1, 2 and 10 add a condition only when the text is
     * non-empty; with empty text none of the later branches match those indices either, so the
     * search lists every row. Example: index 2 with text "silva" adds UPPER(F.NOME) LIKE 'SILVA%',
     * a case-insensitive prefix match. Index 0 with text "12a" fails the integer check and returns
     * before querying, leaving the current rows and chaveValor unchanged. Index 1 compares the
     * liquidation date and index 4 the liquidation value.
     */
    private void preencherGrid() {
        String where = "";
        if ((this.txtFiltrar.getSelectedIndex() == 0) && (this.txtBusca.getText().length() > 0)) {
            if (Util.isInteger(this.txtBusca.getText()) == false) {
                return;
            }

            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if ((this.txtFiltrar.getSelectedIndex() == 1) && (this.txtBusca.getText().length() > 0)) {
            where = " AND L.DATA = " + Util.parseSqlDate(this.txtBusca.getText(),Global.gAcesso.getSgbd());
        } else if ((this.txtFiltrar.getSelectedIndex() == 2) && (this.txtBusca.getText().length() > 0)) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.parseSqlStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 4) {
            where = " AND L.VALOR = " + Util.parseSqlFloat(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 8) {
            where = " AND UPPER(DD.ID_DESPESA) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 9) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if ((this.txtFiltrar.getSelectedIndex() == 10) && (this.txtBusca.getText().length() > 0)) {
            where = " AND UPPER(L.DOCUMENTO) LIKE " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");
        } else if (this.txtFiltrar.getSelectedIndex() == 11) {
            where = " AND L.ID_LIQUIDACAO = " + Util.parseSqlInt(this.txtBusca.getText());
        } else if (this.txtFiltrar.getSelectedIndex() == 12) {
            where = " AND FH.ID_APLICACAO like " + Util.quotarStr(this.txtBusca.getText().toUpperCase() + "%");       
        }
        // Ordering by empenho id keeps the listing grouped by empenho; rows of one empenho have no
        // further ordering.
        String sql = this.grid_sql + where + " ORDER BY E.ID_EMPENHO";
System.out.println(sql);
        // A fresh key vector per search, so exibirLiquidacao never reads keys left over from a
        // previous result set.
        this.chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, this.eddyModel, sql, this.chave, this.chaveValor);

        // Rewrites cells in place after the load: columns 0 and 1 with patterns "0000" and "000",
        // column 2 from SQL date to display date, column 4 with mask "##.###.####", and columns 8
        // to 10 (liquidated, paid, retained) from SQL number to display number. Columns 3, 5, 6, 7
        // and 11 are shown as loaded. The indices follow the order of the query's selected
        // expressions, so reordering the SELECT requires changing these indices as well.
        for (int i = 0; i < this.eddyModel.getRowCount(); i++) {
            this.eddyModel.setValueAt(Util.formatar("0000", this.eddyModel.getRow(i).getCell(0).getData()), i, 0);
            this.eddyModel.setValueAt(Util.formatar("000", this.eddyModel.getRow(i).getCell(1).getData()), i, 1);
            this.eddyModel.setValueAt(Util.parseSqlToBrDate(this.eddyModel.getRow(i).getCell(2).getData()), i, 2);
            this.eddyModel.setValueAt(Util.mascarar("##.###.####", this.eddyModel.getRow(i).getCell(4).getData().toString()), i, 4);
            this.eddyModel.setValueAt(Util.parseSqlToBrFloat(this.eddyModel.getRow(i).getCell(8).getData()), i, 8);
            this.eddyModel.setValueAt(Util.parseSqlToBrFloat(this.eddyModel.getRow(i).getCell(9).getData()), i, 9);
            this.eddyModel.setValueAt(Util.parseSqlToBrFloat(this.eddyModel.getRow(i).getCell(10).getData()), i, 10);
        }
    }

    /**
     * Replaces the designer table in scrlPlano with tblPrincipal and defines the twelve display
     * columns in the same order as the first twelve query expressions.
     */
    private void iniciarTabela() {
        this.tblPrincipal = new JTable();
        this.tblPrincipal.setFont(new Font("Dialog", 0, 11));
        this.scrlPlano.setViewportView(this.tblPrincipal);

        this.eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Núm.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        // Liquidado, Pago and Retido, model columns 8 to 10, receive the reformatted amounts from
        // preencherGrid.
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        // Types.NUMERIC is used for the three amount columns, matching their right alignment; the
        // rest use Types.VARCHAR.
        c.setDataType(Types.NUMERIC);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Retido");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);

        // One width per column, indexed by column position, so adding a column also needs an entry
        // here or the loop reads past the array.
        this.tblPrincipal.setModel(this.eddyModel);
        int[] tamanhoColunas = new int[]{75, 55, 100, 80, 105, 100, 380, 95, 95, 95, 95, 100};
        for (int i = 0; i < this.tblPrincipal.getColumnModel().getColumnCount(); i++) {
            this.tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            this.tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        this.tblPrincipal.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
            }
        });
        this.tblPrincipal.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
            }
        });
    }

    /**
     * The parent is taken before removal because afterwards the panel has no parent; the callback
     * runs after the panel has left its container.
     */
    private void fechar() {
        getParent().remove(this);
        if (this.callback != null) {
            this.callback.acao();
        }
    }

    /**
     * Does nothing without a selected row. Otherwise it takes element 0 of the key array stored
     * for that row index, creates a LiquidacaoCad for it and adds it to the tab's viewport;
     * JViewport.add sets the viewport's view, so each showing replaces the panel from the previous
     * one. The new panel is then switched to read-only with its action labels and side panel
     * hidden.
     */
    private void exibirLiquidacao() {
        if (this.tblPrincipal.getSelectedRow() != -1) {
            // The row index is used directly as the chaveValor index, which holds while rows stay
            // in load order.
            String id_regempenho = ((String[]) this.chaveValor.get(this.tblPrincipal.getSelectedRow()))[0];
            LiquidacaoCad pan = new LiquidacaoCad(this.acesso, new String[]{id_regempenho});
            this.pnlLiquidacao.getViewport().add(pan);
            pan.setSomenteLeitura(null);
            pan.exibirPnlInferior(false);
            pan.setVisible(true);
            pan.lblAlterar.setVisible(false);
            pan.lblInserir.setVisible(false);
            pan.lblSalvar.setVisible(false);
            pan.lblCancelar.setVisible(false);
            pan.lblRemover.setVisible(false);
            pan.pnlLateral.setVisible(false);
            pan.setSomente_leitura(true);
        }
    }

    /**
     * Builds the header strip, the filter row and a tabbed pane with the listing tab and the
     * detail tab, and wires the buttons, the search box and the detail tab's show event to the
     * handlers below.
     */
    private void initComponents() {
    pnlTopo1 = new JPanel();
    jLabel9 = new JLabel();
    pnlCentro = new JPanel();
    jLabel6 = new JLabel();
    btnFechar1 = new JButton();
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
    jLabel9.setFont(new Font("SansSerif", 1, 12));
    jLabel9.setForeground(new Color(255, 255, 255));
    jLabel9.setText("CONSULTA DE LIQUIDAÇÃO DE EMPENHOS");
    GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
    pnlTopo1.setLayout(pnlTopo1Layout);
    pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(jLabel9).addContainerGap(434, Short.MAX_VALUE)));
    pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE));
    add(pnlTopo1, "North");
    pnlCentro.setBackground(new Color(255, 255, 255));
    jLabel6.setFont(new Font("Dialog", 0, 11));
    jLabel6.setText("Filtrar:");
    btnFechar1.setBackground(new Color(218, 74, 56));
    btnFechar1.setFont(new Font("Dialog", 0, 11));
    btnFechar1.setForeground(new Color(255, 255, 255));
    btnFechar1.setMnemonic('F');
    btnFechar1.setText("Filtrar");
    btnFechar1.setMaximumSize(new Dimension(90, 25));
    btnFechar1.setMinimumSize(new Dimension(90, 25));
    btnFechar1.setPreferredSize(new Dimension(110, 25));
    btnFechar1.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
            btnFechar1ActionPerformed(evt);
        }
    });
    txtFiltrar.setBackground(new Color(254, 254, 254));
    txtFiltrar.setFont(new Font("Dialog", 0, 11));
    // The position of each item is the index preencherGrid tests, so items must not be reordered
    // or inserted without changing that method.
    txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da Ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Documento", "Id.", "Recurso" }));
    txtBusca.setFont(new Font("Dialog", 0, 11));
    txtBusca.addKeyListener(new KeyAdapter() {

        public void keyReleased(KeyEvent evt) {
            txtBuscaKeyReleased(evt);
        }
    });
    scrlPlano.setBorder(null);
    tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrlPlano.setViewportView(tblMain);
    tblLiquidacao.addTab("Listagem Liquidação", scrlPlano);
    pnlLiquidacao.setBorder(null);
    // The tabbed pane makes the selected tab's component visible and hides the others, so
    // componentShown fires whenever the detail tab is selected and reloads it for the currently
    // selected row.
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
    pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(jLabel6).addPreferredGap(LayoutStyle.RELATED).add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtBusca, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(22, 22, 22).add(btnFechar, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, tblLiquidacao, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE)).addContainerGap()));
    pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(btnFechar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(btnFechar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(tblLiquidacao, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE).addContainerGap()));
    add(pnlCentro, "Center");
}

    private void pnlLiquidacaoComponentShown(ComponentEvent evt) {
        exibirLiquidacao();
    }

    private void pnlLiquidacaoComponentHidden(ComponentEvent evt) {
    }

    /**
     * Handler of the button labelled "Filtrar", which runs the search.
     */
    private void btnFechar1ActionPerformed(ActionEvent evt) {
        preencherGrid();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Enter arrives as the key char '\n', so only that key runs the search; other keys just edit
     * the text.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }

    private void exibirPrevisao() {
    }
}
