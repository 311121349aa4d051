/*
 * Searches liquidations whose commitment is of type EMR, ERA, SER or SRA, belongs to an exercise
 * earlier than Global.exercicio and to the current organ, and shows them in an eleven-column table
 * with the amount liquidated, paid and retained. The user picks a filter in the combo box, types a
 * value, and presses Filtrar or Enter; preencherGrid then adds a WHERE clause to the base query,
 * fills the table and stores each row's key values in chaveValor. Selecting the second tab calls
 * exibirLiquidacao, which reads the key of the selected row from chaveValor and opens it in a
 * read-only LiquidacaoCad panel. The detail tab therefore needs a search and a row selection
 * first. Closing removes the panel from its parent and then calls the callback.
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

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class PesquisarLiquidacaoResto extends HotkeyPanel {

    /**
     * Built once, when the object is initialized, so Global.exercicio and Global.Orgao.id are read
     * at construction and later changes to them do not reach this query. Select columns 0 to 10
     * feed the eleven table columns in order. The trailing ID_EXERCICIO and ID_LIQUIDACAO carry
     * the names listed in chave. The paid subquery sums payments over every commitment record that
     * shares id, organ, exercise, type and number, not just this one registration. The retained
     * subquery sums by liquidation. COALESCE turns an empty sum into 0.00 rather than null.
     */
    private String grid_sql = "SELECT E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, L.DATA, "
            + "FH.ID_APLICACAO, "
            + "SE.ID_DESPESA, F.NOME, L.DOCUMENTO, L.VALOR, \n"
            + " (SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P \n"
            + "JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
            + "WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n"
            + "AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n"
            + "AND EM.NUMERO = E.NUMERO),\n"
            + " (SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R \n"
            + "WHERE R.ID_LIQUIDACAO = L.ID_LIQUIDACAO), \n"
            + " E.ID_EXERCICIO, L.ID_LIQUIDACAO\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_EXERCICIO < " + Global.exercicio + "\n"
            + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column names handed to ModeloAbstratoBusca.preencherGrid; exibirLiquidacao reads index 0
     * of each row entry, so the first name here decides what it passes on.
     */
    private String[] chave = new String[]{"ID_LIQUIDACAO", "ID_EXERCICIO"};
    private int ano;
    private double val_anterior;
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Holds one key entry per table row, in table row order. preencherGrid replaces it with a new
     * Vector on every search, so a row index from tblPrincipal is valid only against the latest
     * search.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    /**
     * May be null; fechar checks for that before calling it.
     */
    private Callback callback;

    /**
     * F3, F4, F5, F7 and F8 are overridden with empty bodies, so these hotkeys do nothing on this
     * panel.
     */
    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    @Override
    protected void eventoF12() {
        // Follows the same rule as the Fechar button: if the button is disabled, F12 does not
        // close the panel either.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * No search runs here, so the table stays empty until the user presses Filtrar or Enter.
     */
    public PesquisarLiquidacaoResto(Callback callback,
            Acesso acesso) {

        this.acesso = acesso;
        this.callback = callback;
        // initComponents must run first, because iniciarTabela uses scrlPlano, which it creates.
        initComponents();
        iniciarTabela();
        mudando_valor = true;
        txtBusca.setText("");
    }

    /**
     * Picks one WHERE fragment by the combo index. Indices 0, 1, 2 and 10 add a filter only when
     * text was typed. The other indices always add theirs. For the LIKE filters, empty text
     * becomes the pattern "%", which matches every non-null value. For example, index 2 with text
     * "sil" appends AND UPPER(F.NOME) LIKE with "SIL%" quoted by Util.quotarStr.
     */
    private void preencherGrid() {
        String sql;
        String where = "";
        // Rows are cleared before validation, so the early return below leaves an empty grid
        // rather than the previous results.
        eddyModel.clearRows();
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // For the commitment-number filter, text that Util.isInteger rejects ends the search
            // with no query sent.
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND L.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = " AND L.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8) {
            where = " AND UPPER(DD.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 9) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 10 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(L.DOCUMENTO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 11) {
            where = " AND L.ID_LIQUIDACAO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 12) {
            where = " AND FH.ID_APLICACAO like " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        }

        // The filter fragment is appended after the base WHERE, so every option narrows the organ,
        // type and exercise conditions and never widens them.
        sql = grid_sql + where;
        // The checkbox starts selected, so by default liquidations of every year are listed.
        // Unchecked, only liquidations dated in Global.exercicio remain; this value is read at
        // search time.
        if (chkTodosExercicios.isSelected() == false) {
            sql += "\nAND YEAR(L.DATA) = " + Global.exercicio;
        }
        sql += " ORDER BY E.ID_EMPENHO";
        System.out.println(sql);
        // A new Vector ensures keys from an earlier search never line up with rows of this one.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        // Replaces raw values with display text in place. Columns 0 and 1 are padded with the
        // patterns "0000" and "000". Column 2 becomes an integer, column 3 a Brazilian date and
        // column 4 is masked as a resource code. Columns 6 and 7 are left as returned. Columns 8
        // to 10 become Brazilian-format amounts.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.formatar("0000", eddyModel.getRow(i).getCell(0).getData()), i, 0);
            eddyModel.setValueAt(Util.formatar("000", eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.extrairInteiro(eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(3).getData()), i, 3);
            eddyModel.setValueAt(Util.mascarar("##.###.####", eddyModel.getRow(i).getCell(4).getData().toString()), i, 4);
            // The subelement comes from a LEFT JOIN, so it can be null. A row whose commitment has
            // no matching subelement keeps null in column 5 and skips the mask.
            if (eddyModel.getRow(i).getCell(5).getData() != null) {
                eddyModel.setValueAt(Util.mascarar("#.#.##.##.#####", eddyModel.getRow(i).getCell(5).getData().toString()), i, 5);
            }
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(8).getData()), i, 8);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(9).getData()), i, 9);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(10).getData()), i, 10);
        }
    }

    /**
     * Sums payments for one commitment, identified by id, number and exercise, within the current
     * organ and the four types, counting payments up to the current exercise. exercicio is
     * concatenated unquoted, so it must be numeric text.
     */
    public double getPagamento(int id_empenho, int numero, String exercicio) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND P.ID_EXERCICIO <= " + Global.exercicio
                + "\nAND E.ID_EXERCICIO = " + exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho
                + " AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')"
                + "\nAND E.NUMERO = " + numero;
        // An aggregate without GROUP BY always returns exactly one row, so get(0) has a row to
        // read. The sum sits in its first column.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Creates tblPrincipal and puts it in scrlPlano in place of the tblMain table that
     * initComponents placed there. It then defines eleven columns whose order must match select
     * columns 0 to 10 of grid_sql. The first eight are VARCHAR because preencherGrid overwrites
     * them with formatted strings.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlPlano.setViewportView(tblPrincipal);
        EddyTableModel.Column c;
        eddyModel = new EddyTableModel();
        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Núm");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Subelemento");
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
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Retido");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        tblPrincipal.setModel(eddyModel);
        // One width per column, by index. The loop below reads tamanhoColunas[i] for every column,
        // so adding a column without a width here would go out of bounds.
        int[] tamanhoColunas = {65, 55, 55, 100, 100, 95, 350, 95, 95, 95, 95};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own renderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        instalarListenersEditores();
    }

    /**
     * Both handlers are empty, so keys and clicks on the table do nothing beyond JTable defaults.
     * Details open only through the second tab.
     */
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
     * The panel must be inside a container when this runs. It is removed before the callback
     * fires, so the callback sees the parent without it.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Runs each time the detail tab is shown. It does nothing when no row is selected. The
     * selected row index picks the matching chaveValor entry, whose first value goes to
     * LiquidacaoCad together with the fixed type "EMR". JViewport keeps a single view, so adding
     * the new panel replaces the one from the previous showing.
     */
    private void exibirLiquidacao() {
        if (tblPrincipal.getSelectedRow() != -1) {
            String id_regempenho = ((String[]) chaveValor.get(tblPrincipal.getSelectedRow()))[0];
            LiquidacaoCad pan = new LiquidacaoCad(acesso, new String[]{id_regempenho}, "EMR");
            pnlLiquidacao.getViewport().add(pan);
            // read-only view: hide all editing controls
            pan.setSomenteLeitura(null);
            pan.exibirPnlInferior(false);
            pan.setVisible(true);
            pan.lblAlterar.setVisible(false);
            pan.lblInserir.setVisible(false);
            pan.lblSalvar.setVisible(false);
            pan.lblCancelar.setVisible(false);
            pan.lblRemover.setVisible(false);
            pan.pnlLateral.setVisible(false);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        btnFechar1 = new javax.swing.JButton();
        // Its selected index, not its text, chooses the filter in preencherGrid.
        txtFiltrar = new javax.swing.JComboBox<>();
        txtBusca = new javax.swing.JTextField();
        tblLiquidacao = new javax.swing.JTabbedPane();
        scrlPlano = new javax.swing.JScrollPane();
        tblMain = new javax.swing.JTable();
        pnlLiquidacao = new javax.swing.JScrollPane();
        btnFechar = new javax.swing.JButton();
        chkTodosExercicios = new javax.swing.JCheckBox();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE LIQUIDA\u00c7\u00c3O DE RESTOS A PAGAR");

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
                pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlTopo1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel9)
                                .addContainerGap(375, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
                pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jLabel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new java.awt.Color(218, 74, 56));
        btnFechar1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar1.setForeground(new java.awt.Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new java.awt.Color(254, 254, 254));
        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Entry order defines the indices preencherGrid tests: 0 is the commitment number and 12
        // is the resource. Reordering or inserting labels shifts every filter, so both places must
        // change together.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da Ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Documento", "Id.", "Recurso"}));

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        scrlPlano.setBorder(null);

        // tblMain is shown only until iniciarTabela sets tblPrincipal as this viewport's view.
        tblMain.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        tblLiquidacao.addTab("Listagem Liquidação", scrlPlano);

        pnlLiquidacao.setBorder(null);
        // JTabbedPane shows and hides the component of the selected tab, so these events fire as
        // the user switches between the two tabs.
        pnlLiquidacao.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlLiquidacaoComponentHidden(evt);
            }

            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlLiquidacaoComponentShown(evt);
            }
        });
        // Selecting this tab shows pnlLiquidacao, and that show event is what loads the detail
        // panel.
        tblLiquidacao.addTab("Dados da liquidação", pnlLiquidacao);

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        chkTodosExercicios.setBackground(new java.awt.Color(255, 255, 255));
        chkTodosExercicios.setFont(new java.awt.Font("Dialog", 0, 11));
        // Starts selected, so the first search covers every year's liquidations.
        chkTodosExercicios.setSelected(true);
        chkTodosExercicios.setText("Todos os exercícios");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(tblLiquidacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(jLabel6)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(18, 18, 18)
                                                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                .add(chkTodosExercicios)
                                                .add(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jLabel6)
                                        .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(chkTodosExercicios))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(tblLiquidacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opening the detail tab, not clicking a row, is what loads the liquidation, so picking
     * another row needs a switch back to the list and then to this tab again.
     */
    private void pnlLiquidacaoComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlLiquidacaoComponentShown
        exibirLiquidacao();
    }//GEN-LAST:event_pnlLiquidacaoComponentShown

    private void pnlLiquidacaoComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlLiquidacaoComponentHidden
    }//GEN-LAST:event_pnlLiquidacaoComponentHidden

    /**
     * The button named btnFechar1 is the one labelled Filtrar; it runs the search.
     */
    private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGrid();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    /**
     * Same closing path as F12, minus the enabled check, since a disabled button sends no action.
     */
    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        // Enter arrives as the character '\n', so only Enter starts a search; other keys just edit
        // the text.
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void exibirPrevisao() {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    /**
     * Labelled Filtrar; it triggers preencherGrid.
     */
    private javax.swing.JButton btnFechar1;
    /**
     * Unchecked, it limits results to liquidations dated in the current exercise.
     */
    private javax.swing.JCheckBox chkTodosExercicios;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel pnlCentro;
    /**
     * Scroll pane of the detail tab; its view is replaced by a new LiquidacaoCad on each showing.
     */
    private javax.swing.JScrollPane pnlLiquidacao;
    private javax.swing.JPanel pnlTopo1;
    /**
     * Scroll pane of the list tab; after iniciarTabela it shows tblPrincipal.
     */
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTabbedPane tblLiquidacao;
    /**
     * Replaced in scrlPlano by tblPrincipal during construction, so results never appear in this
     * table.
     */
    private javax.swing.JTable tblMain;
    private javax.swing.JTextField txtBusca;
    /**
     * Its index selects which WHERE fragment preencherGrid appends.
     */
    private javax.swing.JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables

}
