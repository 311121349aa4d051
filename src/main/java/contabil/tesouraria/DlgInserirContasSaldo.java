/*
 * A dialog that lists the current organ's bank accounts with the saldo recorded for the date typed
 * in the header, and writes a new saldo for one account into CONTABIL_CONTA_SALDO. The constructor
 * builds the components, fills the date with today, and calls iniciarTab, which creates the
 * four-column model and loads rows through preencherTab. Editing runs through the modeloTeclasTbl
 * state machine: alterarTbl snapshots the selected row and opens its Saldo cell, salvarTbl inserts
 * or updates the database row, and cancelarTbl restores the snapshot. The checkboxes, the refresh
 * button and F5 all reload the grid with the current filters.
 */
package contabil.tesouraria;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgInserirContasSaldo extends HotkeyDialog {

    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private javax.swing.JButton btnFechar1;
    private ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JSeparator jSeparator3;
    private JCheckBox jcbAtivo;
    private JCheckBox jcbEncerradas;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JTable tblSaldo;
    private componente.EddyFormattedTextField txtDataSaldo;
    private Acesso acesso;

    /**
     * Boxed flag copied from jcbAtivo; it is set in the constructor before iniciarTab, so the
     * unboxing in preencherTab never sees null. When false, inactive accounts ('N') are listed
     * too.
     */
    private Boolean ativo;

    /**
     * Builds the widget tree: a bottom panel with the Alterar/Salvar/Cancelar links and the
     * refresh button, the table in the centre, and a header with the date field and both filters.
     * It must run before any method that reads these fields.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        btnFechar1 = new javax.swing.JButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        tblSaldo = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        jcbAtivo = new JCheckBox();
        jLabel18 = new javax.swing.JLabel();
        txtDataSaldo = new componente.EddyFormattedTextField();
        jcbEncerradas = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        btnFechar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar1.setMnemonic('C');
        btnFechar1.setText("F5 - Atualizar");
        btnFechar1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 286, Short.MAX_VALUE)
                .add(btnFechar1)
                .addContainerGap())
                .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.TRAILING, lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        tblSaldo.setFont(new java.awt.Font("Dialog", 0, 11));
        // Empty placeholder model; iniciarTab replaces it with edModSaldo.
        tblSaldo.setModel(new DefaultTableModel(
                new Object[][]{
                    {},
                    {},
                    {},
                    {}
                },
                new String[]{

                }
        ));
        jScrollPane4.setViewportView(tblSaldo);

        getContentPane().add(jScrollPane4, java.awt.BorderLayout.CENTER);

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setText("Data Saldo:");

        jcbAtivo.setSelected(true);
        jcbAtivo.setText("Ativo");
        // A mouse click on jcbAtivo reaches both this listener and the action listener below, so
        // the grid is reloaded twice; toggling it from the keyboard reaches only the action
        // listener.
        jcbAtivo.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jcbAtivoMouseClicked(evt);
            }
        });
        jcbAtivo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbAtivoActionPerformed(evt);
            }
        });

        jLabel18.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel18.setText("Saldo Conta Bancária ");

        txtDataSaldo.setForeground(new java.awt.Color(51, 153, 255));
        txtDataSaldo.setFont(new java.awt.Font("Dialog", 1, 13));
        // The mask expects day/month/year, the form that Util.brToJavaDate and
        // Util.parseBrStrToSqlDate are given later.
        txtDataSaldo.setMask("##/##/####");
        txtDataSaldo.setName("DATA"); // NOI18N

        jcbEncerradas.setText("Encerradas");
        jcbEncerradas.setActionCommand("Encerradas");
        jcbEncerradas.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jcbEncerradasMouseClicked(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel17)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataSaldo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(jcbAtivo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jcbEncerradas))
                .add(jPanel1Layout.createSequentialGroup()
                .add(143, 143, 143)
                .add(jLabel18)))
                .addContainerGap(113, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(4, 4, 4)
                .add(jLabel18, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jcbAtivo)
                .add(jLabel17)
                .add(txtDataSaldo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(jcbEncerradas))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        pack();
    }

    /**
     * The three link handlers go through modeloTeclasTbl rather than calling alterarTbl, salvarTbl
     * or cancelarTbl directly, so mouse and keys share one status and one set of label updates.
     */
    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {
        modeloTeclasTbl.invocarAlterar();
    }

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {
        modeloTeclasTbl.invocarSalvar();
    }

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {
        modeloTeclasTbl.invocarCancelar();
    }

    /**
     * Despite its field name, this button is the "F5 - Atualizar" refresh and does the same as
     * eventoF5.
     */
    private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {
        preencherTab();
    }

    private void jcbAtivoActionPerformed(java.awt.event.ActionEvent evt) {
        filtrarContasAtivas();
    }

    private void jcbAtivoMouseClicked(java.awt.event.MouseEvent evt) {
        filtrarContasAtivas();
    }

    private void jcbEncerradasMouseClicked(java.awt.event.MouseEvent evt) {
        filtrarContasAtivas();
    }

    /**
     * Hotkey hook from HotkeyDialog; F5 reloads the grid with the current date and filters.
     */
    @Override
    protected void eventoF5() {
        preencherTab();
    }

    /**
     * When true, closed accounts ('E') are added to the ATIVO filter in preencherTab.
     */
    private boolean encerrado = false;
    private EddyTableModel edModSaldo;
    /**
     * The row being edited. alterarTbl sets it, salvarTbl and cancelarTbl read it. It stays null
     * until the first Alterar, and salvarTbl then returns NAVEGACAO at once.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * A detached copy of linhaEdicao's cell data taken before editing; cancelarTbl copies it back
     * cell by cell.
     */
    private EddyTableModel.Row linhaAntiga;

    /**
     * Only sets up the dialog base; no components exist until the Acesso constructor runs
     * initComponents.
     */
    public DlgInserirContasSaldo(java.awt.Window parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: the components must exist before jcbAtivo is read, and ativo must be set
     * before iniciarTab, because iniciarTab ends in preencherTab.
     */
    public DlgInserirContasSaldo(Acesso pAcesso) {
        this(null, false);
        acesso = pAcesso;
        initComponents();

        java.util.Date dt = new java.util.Date();
        txtDataSaldo.setValue(Util.parseSqlToBrDate(dt));
        ativo = jcbAtivo.isSelected();
        iniciarTab();
        // Auto-save on row change. Alterar disabled means an edit is open, and the adjusting check
        // lets one change fire only once, when it settles. If row 2 is being edited and the user
        // clicks row 5, the event spans indexes 2 to 5 and salvar is invoked; a change that
        // touches a single index does not save.
        tblSaldo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                if (!lblAlterar.isEnabled() && !event.getValueIsAdjusting()) {
                    if (event.getFirstIndex() != event.getLastIndex()) {
                        modeloTeclasTbl.invocarSalvar();
                    }
                }
            }
        });
    }

    private void fechar() {
        dispose();
    }

    /**
     * Re-reads both checkboxes into ativo and encerrado, then reloads.
     */
    private void filtrarContasAtivas() {
        ativo = jcbAtivo.isSelected();
        encerrado = jcbEncerradas.isSelected();
        preencherTab();
    }

    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }

    /**
     * Editor for the Saldo column only; iniciarTab gives it the table's font.
     */
    private final EddyFormattedTextField edtValor = new EddyFormattedTextField();

    /**
     * Key/label state machine for the grid. Inserir and remover just return NAVEGACAO, so rows
     * can't be added or deleted from here; only alter, save and cancel do work.
     */
    private ModeloTeclas modeloTeclasTbl = new ModeloTeclas() {
        @Override
        public StatusTabela cancelar() {
            return cancelarTbl();
        }

        @Override
        public StatusTabela salvar() {
            return salvarTbl();
        }

        @Override
        public StatusTabela inserir() {
            return StatusTabela.NAVEGACAO;
        }

        @Override
        public StatusTabela remover() {
            return StatusTabela.NAVEGACAO;
        }

        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Acts only on a real status change. The enabled state of lblAlterar doubles as the
            // "edit in progress" flag that preencherTab and the selection listener test.
            if (statusTabela != getStatusTabela()) {
                switch (statusTabela) {
                    case INSERCAO:
                    case ALTERACAO:
                        lblAlterar.setEnabled(false);
                        lblCancelar.setEnabled(true);
                        lblSalvar.setEnabled(true);
                        break;
                    case NAVEGACAO:
                        lblAlterar.setEnabled(true);
                        lblCancelar.setEnabled(false);
                        lblSalvar.setEnabled(false);
                        break;
                }
                super.setStatusTabela(statusTabela);
            }
        }

        @Override
        public StatusTabela alterar() {
            return alterarTbl();
        }
    };

    /**
     * Ends any active cell edit before the row is rewritten or removed.
     */
    private StatusTabela cancelarTbl() {
        tblSaldo.editCellAt(-1, -1);
        int posEdicao = edModSaldo.getRowIndex(linhaEdicao);
        // In any status other than ALTERACAO the edited row counts as a new row and is dropped
        // instead of restored.
        if (modeloTeclasTbl.getStatusTabela() != StatusTabela.ALTERACAO) {
            edModSaldo.removeRow(posEdicao);
        } else {
            EddyTableModel.Row row = edModSaldo.getRow(posEdicao);
            // Puts back every value saved by alterarTbl, including the Saldo that alterarTbl
            // blanked.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            edModSaldo.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            edModSaldo.fireTableRowsUpdated(posEdicao, posEdicao);
        }
        // Leaves one blank row so the grid is never empty after a removal.
        if (edModSaldo.getRowCount() == 0) {
            edModSaldo.addRow();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Requires a selected row. It copies the row into linhaAntiga, makes only column 3 (Saldo)
     * editable and clears it, so the user must type a new value. With nothing selected it warns
     * and keeps the current status.
     */
    private StatusTabela alterarTbl() {
        if (tblSaldo.getSelectedRow() != -1) {
            int posEdicao;
            linhaEdicao = edModSaldo.getRow(posEdicao = tblSaldo.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.getCell(3).setEditable(true);
            // Cleared on purpose: salvarTbl stays in ALTERACAO while this cell is null, so saving
            // without typing a value doesn't write the old formatted saldo back.
            linhaEdicao.setCellData(3, null);
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            tblSaldo.setEditingRow(posEdicao);
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclasTbl.getStatusTabela();
        }
    }

    /**
     * Reads the account id from column 0 and the new value from column 3. It looks up an existing
     * saldo for that account, organ and header date, then inserts or updates. Returning ALTERACAO
     * keeps the edit open; NAVEGACAO closes it.
     */
    private StatusTabela salvarTbl() {
        if (linhaEdicao == null) {
            return StatusTabela.NAVEGACAO;
        }
        // Commits any value still inside the cell editor before the saldo cell is read; without
        // an active editor getCellEditor() returns null and the exception is swallowed on purpose.
        try {
            tblSaldo.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }
        // Column 0 holds id_conta as loaded by preencherTab.
        int idConta = Integer.parseInt(linhaEdicao.getCell(0).getData().toString());
        if (linhaEdicao.getCell(3).getData() == null) {
            return StatusTabela.ALTERACAO;
        }
        // The typed text is parsed with Util.parseBrStrToDouble and then concatenated into the SQL
        // as a Java double.
        double valor = Util.parseBrStrToDouble(linhaEdicao.getCell(3).getData().toString());
        String dataSaldo = txtDataSaldo.getText();
        // existeSaldo returns 0 when no row exists for this account, organ and date; otherwise it
        // returns that row's ID.
        int idContaSaldo = existeSaldo(dataSaldo, idConta, Global.Orgao.id);
        try {
            // With no saldo for the date, a new row is inserted with the header date converted by
            // Util.brToJavaDate; otherwise only VALOR of the found row is updated.
            if (idContaSaldo == 0) {
                String sqlInsert = "INSERT INTO CONTABIL_CONTA_SALDO (ID_CONTA, ID_ORGAO, DATA, VALOR) VALUES ( "
                        + idConta + " , " + Util.quotarStr(Global.Orgao.id) + " , " + Util.quotarStr(Util.brToJavaDate(dataSaldo)) + " , " + valor + " ) ";
                acesso.executarSQL(sqlInsert);
            } else {
                String sqlUpdate = "UPDATE CONTABIL_CONTA_SALDO SET VALOR = " + valor + " WHERE ID = " + idContaSaldo;
                acesso.executarSQL(sqlUpdate);
            }
            // After a successful write the row is locked again and loses the alteration colour.
            linhaEdicao.setRowEditable(false);
            linhaEdicao.setRowForeground(null);
            int posEdicao = edModSaldo.getRowIndex(linhaEdicao);
            edModSaldo.fireTableRowsUpdated(posEdicao, posEdicao);
            return StatusTabela.NAVEGACAO;
        } catch (Exception ex) {
            Util.mensagemInformacao("Falha ao salvar valor " + valor + ": " + ex);
            return StatusTabela.ALTERACAO;
        }
    }

    /**
     * Starts in NAVEGACAO so the labels show the browse state, defines the columns Código,
     * Agência, Conta and Saldo (index 3, which the edit methods use), binds renderers, widths and
     * the Saldo editor, then loads the data.
     */
    private void iniciarTab() {
        modeloTeclasTbl.setStatusTabela(StatusTabela.NAVEGACAO);
        edModSaldo = new EddyTableModel();
        Column c;
        c = new Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        edModSaldo.addColumn(c);
        c = new Column();
        c.setColumn("Agência");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        edModSaldo.addColumn(c);
        c = new Column();
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        edModSaldo.addColumn(c);
        c = new Column();
        c.setColumn("Saldo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DOUBLE);
        edModSaldo.addColumn(c);
        tblSaldo.setModel(edModSaldo);
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Preferred widths per column, in the same order as the columns added above; the loop
        // indexes this array, so it must have one entry per column.
        int[] t = {10, 10, 20, 50};
        for (int i = 0; i < tblSaldo.getColumnModel().getColumnCount(); i++) {
            tblSaldo.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblSaldo.getColumn(tblSaldo.getColumnName(i)).setPreferredWidth(t[i]);
        }
        edtValor.setFont(tblSaldo.getFont());
        tblSaldo.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));
        // Gives the table to modeloTeclasTbl once the model and editor are in place.
        modeloTeclasTbl.instalar(tblSaldo);
        preencherTab();
    }

    /**
     * Rebuilds every row from the database. An open edit is cancelled first, because clearRows
     * discards the row that linhaEdicao points to.
     */
    private void preencherTab() {
        if (!lblAlterar.isEnabled()) {
            modeloTeclasTbl.invocarCancelar();
        }

        String where_conta = "";
        String where = "";

        try {
            // The date test is appended to the LEFT JOIN's ON clause, before WHERE, so accounts
            // with no saldo on that date still appear with a null VALOR.
            if (!"".equals(txtDataSaldo.getText())) {
                where_conta = " and ( cs.data = " + Util.quotarStr(Util.brToJavaDate(txtDataSaldo.getText())) + "  or cs.data is null ) \n";
            }
            where = where + " AND C.ATIVO IN ('S'";
            // The status list grows with the filters. With Ativo checked and Encerradas unchecked
            // it is IN ('S'); with Ativo unchecked and Encerradas checked it becomes IN ('S','N',
            // 'E').
            if (!ativo) {
                where = where + ",'N'";
            }
            if (encerrado) {
                where = where + ", 'E'";
            }
            where = where + ")";
            edModSaldo.clearRows();
            String sql = "select  c.id_conta, agencia, concat(c.numero, '-', c.digito_conta) as numero, cs.VALOR, c.id_banco \n"
                    + "from contabil_conta c\n"
                    + "left join contabil_conta_saldo cs on cs.ID_CONTA = c.id_conta and cs.ID_ORGAO = c.id_orgao\n"
                    + where_conta
                    + "where  c.id_orgao = \n"
                    + Util.quotarStr(Global.Orgao.id) + " " + where + " order by c.id_banco, c.id_conta";
            // Each load runs on a fresh transaction from acesso.
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Row r = edModSaldo.addRow();
                r.setCellData(0, rs.getString("id_conta"));
                r.setCellData(1, rs.getString("agencia"));
                r.setCellData(2, rs.getString("numero"));
                // ResultSet.getDouble returns 0 for SQL NULL, so accounts without a saldo on the
                // date show 0,00.
                r.setCellData(3, Util.formatarDecimal("###,##0.00", rs.getDouble("VALOR")));

                // Rows whose id_banco is 9, 10, 11 or 12 get their own foreground colour; other
                // banks keep the renderer's default.
                if (rs.getString("id_banco").equals("9")) {
                    r.setRowForeground(Color.BLUE);
                } else if (rs.getString("id_banco").equals("10")) {
                    r.setRowForeground(Color.GRAY);
                } else if (rs.getString("id_banco").equals("11")) {
                    r.setRowForeground(Color.RED);
                } else if (rs.getString("id_banco").equals("12")) {
                    r.setRowForeground(Color.MAGENTA);
                }

                edModSaldo.fireTableDataChanged();
            }
        } catch (SQLException ex) {
            System.out.println("Erro no preebchimento da tabela de saldos: " + ex);
        }

    }

    //Método para verificar se existe saldo registrado para a conta na data escolhida
    private int existeSaldo(String data, int idConta, String idOrgao) {
        // Returns 0 when no row matches, the ID of the first matching row otherwise, and -1 on an
        // SQL error. The date is converted here with Util.parseBrStrToSqlDate, while the insert in
        // salvarTbl uses Util.brToJavaDate.
        try {
            String sql = " SELECT ID FROM CONTABIL_CONTA_SALDO WHERE DATA = "
                    + Util.quotarStr(Util.parseBrStrToSqlDate(data))
                    + " AND ID_CONTA = " + idConta + " AND ID_ORGAO = " + Util.quotarStr(idOrgao);
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            if (!rs.next()) {
                return 0;
            } else {
                return rs.getInt("ID");
            }
        } catch (SQLException ex) {
            System.out.println("Erro no preebchimento da tabela de documentos: " + ex);
            return -1;
        }
    }

}
