/*
 * Lists the payments whose empenho has expense type EMR, ERA, SER or SRA, for the exercise and
 * órgão held in Global, and shows one of them read-only in a second tab. The Filtrar button or
 * Enter in the search field calls preencherGrid. It turns the chosen combo index and the typed
 * text into an extra WHERE term, appends it and an ORDER BY to the fixed query, loads the rows
 * into eddyModel and rewrites several cells into display text. Showing the Cadastro tab builds a
 * PagtoDespesaCad for the selected row's payment id. Closing, by button or F12, detaches the panel
 * from its parent and then fires the callback.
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

public class PesquisarPagtoResto extends HotkeyPanel {

    /**
     * Correlated subquery that is only valid inside grid_sql, because it refers to the outer alias
     * l (the liquidação row). It returns the highest id_plano of the contrapartida account of the
     * empenho's level-6 despesa in the current exercise. The inner join on PR also drops despesas
     * whose id_contrapartida_resto has no plan account. Global.exercicio is read once, when the
     * panel is constructed.
     */
    private String sqlPlano = "(SELECT max(P.id_plano) as plano\n" +
                            "FROM contabil_empenho E\n" +
                            "INNER JOIN contabil_despesa D_ ON D_.id_regdespesa = E.id_subelemento\n" +
                            "INNER JOIN contabil_despesa D ON D.id_despesa = D_.id_despesa AND D.id_exercicio = " + Global.exercicio + "\n" +
                            "INNER JOIN contabil_plano_conta P ON P.id_regplano = D.id_contrapartida\n" +
                            "INNER JOIN contabil_plano_conta PR ON PR.id_regplano = D.id_contrapartida_resto\n" +
                            "WHERE E.id_regempenho = l.id_regempenho\n" +
                            "and d.nivel = " + 6 + ")";    
    /**
     * Fixed part of the search; it ends inside the WHERE so preencherGrid can append " AND ..."
     * terms. Its 17 select expressions map by position to the 17 columns built in iniciarTabela: 0
     * is the payment id, 14 the plan of l.ID_APLICACAO, 15 the plan from sqlPlano or else from
     * l.ID_APLICACAO13, and 16 the retention. For empenho 15 the label reads "15 - " plus the
     * exercise when NUMERO is 0, and "15/2 - " plus the exercise when NUMERO is 2. DISTINCT folds
     * identical rows repeated by the liquidação join.
     */
    private String grid_sql = "SELECT distinct P.ID_PAGTO, case E.NUMERO when 0 then E.ID_EMPENHO || ' - ' || E.ID_EXERCICIO else E.ID_EMPENHO || '/' || E.NUMERO || ' - ' || E.ID_EXERCICIO end as ID_EMPENHO, P.DATA, F.NOME, E.ID_FICHA, P.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, "
            + " (select coalesce(max(ll.DOCUMENTO), '') from CONTABIL_LIQUIDACAO ll where ll.id_regempenho = p.ID_REGEMPENHO )||' '||P.DOCUMENTO, "
            + "E.VALOR, P.VALOR, C.ID_CONTA||' '||C.NOME, FH.ID_APLICACAO, P.ID_RECURSO, "
            + "(select max(PC.ID_PLANO) from CONTABIL_PLANO_CONTA pc where pc.ID_REGPLANO = l.ID_APLICACAO), "
            + "coalesce(" + sqlPlano + ", "
            + "(select max(PC.ID_PLANO) from CONTABIL_PLANO_CONTA pc where pc.ID_REGPLANO = l.ID_APLICACAO13)), "
            + "P.VL_RETENCAO \n"
            + "FROM CONTABIL_PAGAMENTO P\n"
            + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'N'\n"
            + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND P.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    /**
     * Key column name, handed together with chaveValor to ModeloAbstratoBusca.preencherGrid.
     */
    private String[] chave = {"ID_EMPENHO"};

    private int ano;
    private double val_anterior;
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    private Callback callback;
    /**
     * Read-only form now shown in the Cadastro tab, or null before the first selection; it is
     * rebuilt every time that tab is shown.
     */
    private PagtoDespesaCad cad;
    private JButton btnFechar;
    private JButton btnFiltrar;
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

    //<editor-fold defaultstate="collapsed" desc="Hotkeys">
    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    @Override
    protected void eventoF12() {
        // F12 closes only while the Fechar button is enabled, so disabling the button also blocks
        // the hotkey.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }
    //</editor-fold>

    public PesquisarPagtoResto(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;

        // initComponents must run first, because iniciarTabela uses scrlPlano, which
        // initComponents creates. No query runs here, so the grid stays empty until the first
        // search.
        initComponents();
        iniciarTabela();

        mudando_valor = true;
        txtBusca.setText("");
    }

    /**
     * Rows are cleared before anything else, so a rejected search (non-numeric empenho or value)
     * leaves an empty grid rather than the previous results. When a branch adds no term, the base
     * query runs unfiltered and lists every payment it matches.
     */
    private void preencherGrid() {
        String where = "";
        eddyModel.clearRows();

        // Every branch except index 3 needs non-empty text. With empty text under index 3 the
        // pattern is just '%', which keeps only rows whose fantasia is not null. Most text filters
        // are upper-case prefix matches: "ab" becomes 'AB%'. Indexes 11 and 12 match anywhere
        // after removing dots: "01.110" becomes '%01110%'.
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // Only integer text reaches the query as an empenho number; otherwise the method
            // returns and the grid stays cleared.
            if (!Util.isInteger(txtBusca.getText())) return;
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0) {
            // Likewise, only text Util.isFloat accepts is compared with the payment value;
            // anything else returns with the grid cleared.
            if( !Util.isFloat(txtBusca.getText())) return;
            where = " AND P.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(P.DOCUMENTO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 6 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(E.ID_FICHA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 7 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(P.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(Util.desmascarar(".", txtBusca.getText()) + "%");
        } else if (txtFiltrar.getSelectedIndex() == 9 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(Util.desmascarar("/", txtBusca.getText()) + "%");
        } else if (txtFiltrar.getSelectedIndex() == 10 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(P.ID_CONTA) LIKE " + Util.quotarStr(txtBusca.getText() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 11 && txtBusca.getText().length() > 0) {
            where = " AND FH.ID_APLICACAO LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase().replace(".", "") + "%");
        } else if (txtFiltrar.getSelectedIndex() == 12 && txtBusca.getText().length() > 0) {
            where = " AND P.ID_RECURSO LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase().replace(".", "") + "%");
        }

        String sql = grid_sql + where;

        // On SQL Server, ORDER BY ID_EMPENHO resolves to the select-list label, so rows sort as
        // text and then by payment id; "100 - ..." comes before "15 - ..." because '0' sorts
        // before '5'. Other databases sort by the empenho's numeric columns.
        if(acesso.isSqlServer()) 
            sql += " ORDER BY ID_EMPENHO, p.id_pagto";
        else
            sql += " ORDER BY E.ID_EMPENHO, E.NUMERO";
        
        System.out.println(sql);

        // A fresh Vector, so keys gathered by an earlier search don't carry over into this one.
        chaveValor = new Vector();

        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        // Cells are overwritten in place with display text, so afterwards columns 2, 6, 7, 9, 10,
        // 12, 13 and 16 hold formatted strings, not raw values. Column 0 is left untouched;
        // exibirCadastroSelecao reads it.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(2).getData()), i, 2);
            // The sub-element mask depends on the exercise: 8 digit positions before 2013 and 11
            // from 2013 on.
            if (Global.exercicio < 2013)
                eddyModel.setValueAt(Util.mascarar("#.#.##.##.##", eddyModel.getRow(i).getCell(6).getData().toString()), i, 6);
            else
                eddyModel.setValueAt(Util.mascarar("#.#.##.##.##.###", eddyModel.getRow(i).getCell(6).getData().toString()), i, 6);
            
            // The convênio can be null, so it gets the "####.####" mask only when a value is
            // present.
            if(eddyModel.getRow(i).getCell(7).getData() != null)
                eddyModel.setValueAt(Util.mascarar("####.####", eddyModel.getRow(i).getCell(7).getData().toString()), i, 7);
            
            // Columns 9, 10 and 16 (empenho value, paid value, retention) become
            // Brazilian-formatted number text.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(9).getData()), i, 9);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(10).getData()), i, 10);
            // Columns 12 and 13 (recurso of the empenho and of the payment) can be null through the
            // LEFT JOINs, so each is masked only when present.
            if(eddyModel.getRow(i).getCell(12).getData() != null)
                eddyModel.setValueAt(Util.mascarar("##.###.####", eddyModel.getRow(i).getCell(12).getData().toString()), i, 12);
            if(eddyModel.getRow(i).getCell(13).getData() != null)
                eddyModel.setValueAt(Util.mascarar("##.###.####", eddyModel.getRow(i).getCell(13).getData().toString()), i, 13);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(16).getData()), i, 16);
        }
    }

    /**
     * Builds a 17-column model whose order must match grid_sql's select list, because
     * preencherGrid addresses cells by index. Adding a column means changing the query, this list
     * and tamanhoColunas together.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // This replaces tblMain in the scroll pane's viewport, so tblMain is never visible once
        // construction finishes.
        scrlPlano.setViewportView(tblPrincipal);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("ID.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Histórico");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Sub-Elemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Convênio");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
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
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Rec. Emp");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Rec. Pagto");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta Liquid.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta Liquid.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Retenção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        tblPrincipal.setModel(eddyModel);

        // One preferred width per column, 1955 px in total; a column added without a width here
        // makes the loop below throw ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {60, 85, 80, 300, 60, 200, 80, 80, 130, 100, 100, 250, 80, 80, 90, 90, 90};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // With auto-resize off, columns keep these widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);     

        instalarListenersEditores();
        
    }

    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
            }
        });

        tblPrincipal.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
            }
        });
    }

    /**
     * Runs each time the Cadastro tab becomes visible. With no row selected it switches back to
     * the Listagem tab and shows a warning, so the form area is never filled without a selection.
     */
    private void exibirCadastroSelecao() {
        if (tblPrincipal.getSelectedRow() == -1) {
            jTabbedPane1.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        // The previous form's transaction is finished and the form removed before a new one is
        // built, so pnlCad holds at most one form at a time.
        if (cad != null) {
            cad.finalizarTransacao();
            pnlCad.remove(cad);
        }

        // Column 0 holds ID_PAGTO, which the formatting loop leaves raw. It is passed as the only
        // key, with type "EMR", and the form is set to consultation only.
        String id_lancto = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
        cad = new PagtoDespesaCad(acesso, new String[]{id_lancto}, "EMR");
        cad.somenteConsulta();
        pnlCad.add(cad, java.awt.BorderLayout.CENTER);
        // Toggling visibility on the freshly added form invalidates pnlCad and repaints it, which
        // a plain add does not do.
        cad.setVisible(false);
        cad.setVisible(true);
    }

    /**
     * The panel must have a parent, or getParent() returns null and the remove call throws. The
     * panel is removed before the callback runs, so the callback already sees it detached.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFiltrar = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        btnFechar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        pnlCad = new JPanel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA PAGAMENTO DE RESTOS A PAGAR");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(221, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Filtrar:");

        btnFiltrar.setBackground(new Color(218, 74, 56));
        btnFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFiltrar.setForeground(new Color(255, 255, 255));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new Dimension(90, 25));
        btnFiltrar.setMinimumSize(new Dimension(90, 25));
        btnFiltrar.setPreferredSize(new Dimension(110, 25));
        btnFiltrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Item positions are the indexes tested in preencherGrid; inserting or reordering an item
        // shifts every filter after it.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Pagto", "Documento", "Ficha", "Histórico", "Sub-elemento", "Nº Convênio", "Conta Bancária", "Recurso Empenho", "Recurso Pagamento" }));

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Searching is tied to key release, so the field's text already includes the last
        // keystroke when preencherGrid reads it.
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        scrlPlano.setBorder(null);

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Placeholder only: iniciarTabela later replaces it with tblPrincipal.
        scrlPlano.setViewportView(tblMain);

        jTabbedPane1.addTab("Listagem", scrlPlano);

        // Selecting the Cadastro tab fires componentShown, and each switch to the tab rebuilds the
        // form for the current selection.
        pnlCad.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new BorderLayout());

        jTabbedPane1.addTab("Cadastro", pnlCad);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

    private void btnFiltrarActionPerformed(ActionEvent evt) {
        preencherGrid();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void txtBuscaKeyReleased(KeyEvent evt) {
        // Only Enter starts a search; other keys just edit the text.
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }

    private void pnlCadComponentShown(ComponentEvent evt) {
        exibirCadastroSelecao();
    }

    private void exibirPrevisao() {
    }
}
