/*
 * Shows the extra-budget revenue entries of types REE and REA for the current exercise and órgão
 * in a Listagem tab. The list is filtered by the field picked in the combo and the typed text when
 * Filtrar is pressed or Enter is typed in the text box. Showing the Cadastro tab opens a read-only
 * LanctoReceitaExtraCad for the selected row, keyed by its type and ID_LANCTO. The cad field holds
 * that form so its transaction is finished before it is replaced and when the panel closes.
 * Closing removes the panel from its parent and then runs the caller's callback.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;

public class PesquisarReceitaExtra extends HotkeyPanel {

    /**
     * Built once when the panel is created, so the exercise and órgão in it are those in Global at
     * that moment. It ends with a newline so preencherGrid can append its AND condition and ORDER
     * BY. Eight columns are selected, and the first seven follow the order of the seven table
     * columns made in iniciarTabela.
     */
    private String grid_sql = "select L.ID_LANCTO, L.DATA, L.ID_EXTRA, F.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR, L.TIPO, L.ID_LANCTO\n"
            + "from CONTABIL_LANCTO_RECEITA L\n"
            + "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = L.ID_EXTRA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
            + "inner join CONTABIL_CONTA C on  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n"
            + "where L.TIPO in ('REE', 'REA') and L.ID_EXERCICIO = " + Global.exercicio + " and L.ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id) + "\n";
    /**
     * Name of the key column handed to the shared grid filler together with chaveValor.
     */
    private String[] chave = { "ID_LANCTO" };
    private EddyTableModel eddyModel;
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private Callback callback;

    /**
     * The read-only form now in the Cadastro tab. It is null before the tab is first shown with a
     * row selected, and again after fechar.
     */
    private LanctoReceitaExtraCad cad;

    /**
     * Creates new form PesquisarReceitaExtra
     */
    public PesquisarReceitaExtra(Callback callback, Acesso a) {
        acesso = a;
        this.callback = callback;

        // initComponents must run first because iniciarTabela takes its model from the table built
        // there; the grid stays empty until the user filters.
        initComponents();
        iniciarTabela();
        txtBusca.setText("");
    }

    /**
     * F3 to F8 do nothing on this panel.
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
        // F12 closes only while the Fechar button is enabled.
        if (btnFechar.isEnabled())
            fechar();
    }

    private void preencherGrid() {
        String where = "";
        // Rows are cleared before any check, so an early return below leaves the grid empty.
        eddyModel.clearRows();

        // The combo index picks the filter, in the order of its five items, and empty text adds no
        // condition and lists every entry. Data de Lançamento passes the text through parseSqlDate
        // for the database in use. Descrição da Receita and Conta Bancária match the upper-cased
        // text as a prefix, so agua finds names starting with AGUA; the last one matches on
        // C.ID_CONTA.
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // For Ficha Receita, text that is not an integer returns here without a query; text
            // such as 12 adds a condition on L.ID_EXTRA.
            if (!Util.isInteger(txtBusca.getText()))
                return;

            where = " AND L.ID_EXTRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0)
            where = " AND L.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0)
            where = " AND UPPER(F.NOME) LIKE "
                    + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        else if (txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0) {
            // Valor is checked after parseSqlFloat, but the condition uses brToJavaFloat on the
            // raw text; text that fails the check leaves the grid empty.
            if (!Util.isFloat(Util.parseSqlFloat(txtBusca.getText())))
                return;

            where = " AND L.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0)
            where = " AND UPPER(C.ID_CONTA) LIKE "
                    + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");

        // Rows come in date order, whichever filter is used.
        String sql = grid_sql + where + " order by L.DATA";

        System.out.println(sql);
        // A fresh vector for each query, so key values from an earlier fill are not kept.
        chaveValor = new Vector();

        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        // Indexes 1, 2 and 5 are DATA, FICHA and VALOR in iniciarTabela. The date is turned into
        // Brazilian form, the ficha is formatted with the pattern 000, and the value is turned
        // into Brazilian number form.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.formatar("000", eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(5).getData()), i, 5);
        }
    }

    private void iniciarTabela() {
        // Takes the EddyTableModel set on the table in initComponents and adds the columns to it.
        eddyModel = (EddyTableModel) tblPrincipal.getModel();

        // Column order matters: preencherGrid rewrites indexes 1, 2 and 5, and
        // exibirCadastroSelecao reads the ID from index 0 and the type from index 6.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID.");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DATA");
        c.setAlign(JLabel.LEFT);
        // DATA is typed VARCHAR because preencherGrid puts a formatted date string in it.
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("FICHA");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DESCRIÇÃO");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CONTA");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("VALOR");
        c.setAlign(JLabel.RIGHT);
        // VALOR is right-aligned as a number, though preencherGrid replaces it with formatted
        // text.
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("TIPO");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // Seven widths, one for each column added above. If a column is added without a width here,
        // the loop goes past the array.
        int[] tamanhoColunas = { 65, 65, 65, 400, 400, 120, 65 };

        // Every column gets the shared renderer and its preferred width, which AUTO_RESIZE_OFF
        // keeps as set.
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        // Both listeners are empty, so keys and clicks on the table trigger nothing beyond the
        // table's own handling.
        tblPrincipal.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
            }
        });
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
    }

    private void fechar() {
        // The panel leaves its parent before the callback runs. The form's transaction is finished
        // last, and the reference is cleared so it is not finished twice.
        getParent().remove(this);

        if (callback != null)
            callback.acao();

        if (cad != null) {
            cad.finalizarTransacao();
            cad = null;
        }
    }

    private void exibirCadastroSelecao() {
        // With no row selected, the Listagem tab is shown again, a warning appears, and no new
        // form is built.
        if (tblPrincipal.getSelectedRow() == -1) {
            jTabbedPane1.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        } else {
            // Any earlier form has its transaction finished and is taken out of pnlCad, so the tab
            // holds one form at a time.
            if (cad != null) {
                cad.finalizarTransacao();
                pnlCad.remove(cad);
            }

            // The ID comes from column 0 and the type from column 6 of the selected row.
            String id_lancto = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));

            String tipo = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 6));

            // The key type is the selected row's type, quoted as a SQL literal.
            cad = new LanctoReceitaExtraCad(acesso, new String[] { Util.quotarStr(tipo), id_lancto });
            // The form is opened for viewing only.
            cad.somenteConsulta();
            pnlCad.add(cad, BorderLayout.CENTER);
            cad.setVisible(false);
            cad.setVisible(true);
        }
    }

    private void initComponents() {

        // Builds a title bar at the top and, in the centre, a row with the filter combo, text box,
        // Filtrar and Fechar buttons above a two-tab pane.
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        btnFechar1 = new javax.swing.JButton();
        txtFiltrar = new javax.swing.JComboBox<>();
        txtBusca = new javax.swing.JTextField();
        btnFechar = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        scrlPlano = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlCad = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(17, 110, 194));
        jLabel9.setText("Consulta de Receitas Extra Orçamentarias");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(300, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
        // The button labelled Filtrar reruns the query; it shares the F mnemonic with Fechar.
        btnFechar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The order of these five items gives the indexes 0 to 4 that preencherGrid tests.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Ficha Receita",
                "Data de Lançamento", "Descrição da Receita", "Valor", "Conta Bancária (Ficha)" }));
        txtFiltrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFiltrarActionPerformed(evt);
            }
        });

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Releasing Enter in the text box runs the query, through txtBuscaKeyReleased.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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

        scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        // With auto-resize off, the widths set in iniciarTabela stay as given, and the table
        // scrolls sideways when it is wider than the view.
        tblPrincipal.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblPrincipal);

        jTabbedPane1.addTab("Listagem", scrlPlano);

        // Selecting the Cadastro tab makes pnlCad visible, which fires componentShown and builds
        // the form for the selected row.
        pnlCad.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab("Cadastro", pnlCad);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }

    private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {
        preencherGrid();
    }

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void pnlCadComponentShown(java.awt.event.ComponentEvent evt) {
        exibirCadastroSelecao();
    }

    /**
     * Changing the filter choice does nothing until the user filters again.
     */
    private void txtFiltrarActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {
        // The key char of Enter is a newline, so only Enter starts a query from the text box.
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }

    /**
     * Component fields created in initComponents; tblPrincipal, txtBusca and txtFiltrar are also
     * read by preencherGrid and iniciarTabela.
     */
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnFechar1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlCad;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtFiltrar;

}
