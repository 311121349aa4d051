/*
 * Shows the extra-budget fichas (TIPO_FICHA 'E') of the current organ for one exercise year and
 * lets an administrator change the VL_ANTERIOR value of one row at a time. The constructor builds
 * the form, loads the ficha combo and the year combo, then fills the grid from
 * CONTABIL_FICHA_EXTRA. Picking another year reloads the grid and the total. An edit runs in a
 * fixed order: alterar snapshots the selected row into linhaAntiga and records its index in
 * posicaoEdicao, then salvar sends an UPDATE keyed by the chaveValor entry at that index, or
 * cancelar copies the snapshot back. statusGrid decides which buttons are enabled, and the F4, F7,
 * F8 and F12 hotkeys call the same actions only while the matching button is enabled.
 */
package contabil.transf;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF* hooks of HotkeyPanel. F3 and F5 do nothing on this screen.
 */
public class TransferenciaExtra extends HotkeyPanel {

    /**
     * Holds no WHERE clause. preencherGrid appends the organ, year and ordering filters each time
     * it runs.
     */
    private String grid_sql = "" +
            "SELECT FH.ID_EXTRA, FH.NOME, FH.VL_ANTERIOR, FH.ID_EXERCICIO, FH.ID_ORGAO, FH.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FH\n";
    /**
     * Key columns passed with the grid query. salvar reads each chaveValor entry by position in
     * this order: 0 is ID_EXTRA, 1 is ID_EXERCICIO and 2 is ID_ORGAO.
     */
    private String[] chave = {"ID_EXTRA", "ID_EXERCICIO", "ID_ORGAO", "TIPO_FICHA"};
    private int ano;
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Key arrays read by grid row index in alterar and salvar, so they must stay aligned with
     * eddyModel's rows. preencherGrid replaces the whole Vector on every reload.
     */
    private Vector chaveValor = new Vector();
    /**
     * Cell editors for columns 0, 1 and 2. The editor listeners read these same instances to copy
     * values between the ficha id and description columns.
     */
    private final JTextField edtFicha = new JTextField();
    private final JComboBox comboFicha = new JComboBox();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Index of the row being edited. It is -1 until alterar sets it, and salvar, cancelar and the
     * column editor listeners all index rows with it.
     */
    private int posicaoEdicao = -1;

    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO;
    }
    /**
     * Changed only through alterarStatusGrid, so the button states always follow it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the edited row's cells taken by alterar, used by cancelar to undo the edit.
     */
    private EddyTableModel.Row linhaAntiga;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Stays false while the constructor fills comboAno. Adding the first item to an empty combo
     * selects it and fires an action event, and this flag makes comboAnoActionPerformed ignore
     * those early events.
     */
    private boolean mudando_valor = false;
    private double vlOrcada = 0;

    protected void eventoF3() {
    }

    /**
     * Checking the button's enabled state keeps the hotkey inside the same state machine as the
     * button: F4 does nothing while an edit is already open.
     */
    protected void eventoF4() {
        if (btnAlterar.isEnabled()) {
            alterar();
        }
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
        // Save is enabled only in ALTERACAO or INSERCAO, so F7 is ignored while the user is only
        // browsing.
        if (btnSalvar.isEnabled()) {
            salvar();
        }
    }

    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Call order matters. initComponents creates comboAno and scrlPlano. preencherFicha fills
     * comboFicha before iniciarTabela installs it as an editor. preencherCombos fills the years
     * while mudando_valor is still false, and only then is the grid loaded.
     */
    public TransferenciaExtra(FrmPrincipal principal, Acesso a) {
        acesso = a;
        this.principal = principal;

        initComponents();
        preencherFicha();
        iniciarTabela();
        preencherCombos();


        // The flag is set only after the year combo is full, so from now on each year change
        // reloads the grid.
        mudando_valor = true;
        preencherGrid();

        ano = this.comboAno.getSelectedIndex() != -1 ? Integer.parseInt(((CampoValor) this.comboAno.getSelectedItem()).getId()) : 0;

        // The total is left blank if comboFicha is empty, because getSelectedItem() returns null
        // when the combo has no items.
        if (this.comboFicha.getSelectedItem() != null) {
            calcularTotal(((CampoValor) this.comboFicha.getSelectedItem()).getId());
        }

        // Non-administrators can still browse and see the total, but the edit, save and cancel
        // buttons are hidden.
        if (!Global.administrador) {
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Clears the grid, recomputes ano from comboAno and loads the matching fichas. ano becomes 0
     * when no year is selected, and then the query looks for ID_EXERCICIO = 0.
     */
    private void preencherGrid() {
        eddyModel.clearRows();

        if (comboAno.getSelectedIndex() != -1) {
            ano = Integer.parseInt(((CampoValor) comboAno.getSelectedItem()).getId());
        } else {
            ano = 0;
        }

        // The grid is filtered by the year chosen in comboAno. The ficha combo uses
        // Global.exercicio instead, so the two can refer to different years.
        String sql = grid_sql + " WHERE FH.TIPO_FICHA = 'E' AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + ano + " ORDER BY FH.ID_EXTRA";
        // A fresh Vector keeps keys from the previous year from staying at indices the new rows
        // now use.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        // Rewrites each row's description through Util.extrairStr and its value through
        // Util.parseSqlToBrFloat. salvar later parses column 2 back with Util.parseBrStrToDouble.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.extrairStr(eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(2).getData()), i, 2);
        }
    }

    /**
     * INSERCAO and ALTERACAO enable the same buttons: save and cancel on, alter off. NAVEGACAO is
     * the exact inverse.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;

        switch (statusGrid) {
            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnCancelar.setEnabled(true);
                break;

            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnCancelar.setEnabled(true);
                break;

            case NAVEGACAO:
                btnAlterar.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnCancelar.setEnabled(false);
                break;

        }
    }

    /**
     * Builds the three-column model and a new table, and must run after initComponents because it
     * uses scrlPlano.
     */
    private void iniciarTabela() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        //Configura o jTable
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.BOLD, 11));
        // Replaces tblMain from initComponents as the scroll pane's view, so tblPrincipal is the
        // table the user sees and uses.
        scrlPlano.setViewportView(tblPrincipal);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        // One width per model column. Adding a column without adding a width here makes the loop
        // index past the end of the array.
        int[] tamanhoColunas = {65, 700, 120};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Each column gets a DefaultCellEditor wrapped around one of the shared fields.
        // instalarListenersEditores casts these editors back, so it has to run after them.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtFicha));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboFicha));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtValor));
        instalarListenersEditores();
    }

    /**
     * Keeps the total and the two linked columns in step while the user moves through or edits the
     * grid.
     */
    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                // Passes the selected row's ficha id. calcularTotal only checks whether that id is
                // empty, so a row with a blank id leaves the total as it was.
                calcularTotal(Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0)));
            }
        });

        tblPrincipal.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                String id_ficha = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
                calcularTotal(id_ficha);
            }
        });

        // When a ficha id typed in column 0 is committed, the matching comboFicha entry is
        // selected and its text is written into column 1 of the row being edited.
        final DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                String val = ed0.getCellEditorValue().toString();
                Util.selecionarItemCombo(val, comboFicha);
                // Resets val so that a typed id with no matching combo entry leaves column 1 blank
                // rather than holding the typed text.
                val = "";
                if (comboFicha.getSelectedItem() != null) {
                    val = comboFicha.getSelectedItem().toString();
                    if (val == null) {
                        val = "";
                    }
                }
                // Writes to posicaoEdicao, not to the editor's own row. This depends on alterar
                // having set the index before any cell edit is committed.
                eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // The reverse link: choosing a description writes the chosen CampoValor id into column 0.
        // Outside an edit (NAVEGACAO) nothing is copied.
        final DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (comboFicha.getSelectedItem() == null) {
                        // With no combo selection the id cell is cleared, but no update event is
                        // fired, so the table repaints it only on a later change.
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        CampoValor cv = (CampoValor) comboFicha.getSelectedItem();
                        eddyModel.getRow(posicaoEdicao).setCellData(0, cv.getId());
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
                    }
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // Committing a value in column 2 triggers no extra work. salvar reads that cell directly.
        final DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {

            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Detaches the panel from its container first, then asks the main frame, if there is one, to
     * show its default body.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Fills comboFicha with one CampoValor per extra ficha, with NOME shown and ID_EXTRA as the
     * id, in ID_EXTRA order.
     */
    private void preencherFicha() {
        String sql = "SELECT F.ID_EXTRA, F.NOME FROM CONTABIL_FICHA_EXTRA F WHERE F.TIPO_FICHA = 'E' AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + Global.exercicio + " ORDER BY F.ID_EXTRA";
        Vector matriz = acesso.getMatrizPura(sql);
        try {
            // An exception inside the loop, such as a null NOME reaching toString, is printed and
            // ends the loop. Entries added before it stay in the combo.
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                String mostrar = obj[1].toString();
                String id = obj[0].toString();
                comboFicha.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter ficha. " + e);
        }

    }

    /**
     * Lists every row of EXERCICIO in ascending order. Each year string is both the item's text
     * and its id, and callers parse the id as an int.
     */
    private void preencherExercicio() {
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            comboAno.addItem(new CampoValor(qry.getString(1), qry.getString(1)));
        }
    }

    /**
     * idFicha is used only to skip the work when it is empty. The total is the sum of VL_ANTERIOR
     * over every extra ficha of the organ in the selected year, not over one ficha.
     */
    private void calcularTotal(String idFicha) {

        // An empty id returns at once and leaves txtTotal showing its previous text.
        if (idFicha.length() == 0) {
            return;
        }

        // Uses the field ano, not a parameter, so callers must update ano first. preencherGrid
        // does this.
        String sql = "SELECT SUM(VL_ANTERIOR) FROM CONTABIL_FICHA_EXTRA WHERE TIPO_FICHA = 'E' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + ano;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The aggregate query returns one row, so a single next() positions it for reading.
        qry.next();
        double total = qry.getDouble(1);
        txtTotal.setText(Util.parseSqlToBrFloat(total));

    }

    /**
     * Undoes the current edit. A row being inserted is removed, and a row being altered gets its
     * snapshot back.
     */
    private void cancelar() {
        // JTable.editCellAt first stops any active cell editor and then refuses the invalid cell.
        // This ends editing before the row is rewritten, so a committed value is overwritten by
        // the snapshot.
        tblPrincipal.editCellAt(-1, -1);
        // Any state other than ALTERACAO is treated as an inserted row, and the row at
        // posicaoEdicao is removed.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // Copies the snapshot back cell by cell into the same Row object, so the row keeps its
            // place in the model.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            // Undoes what alterar did to the row: it is no longer editable and loses the blue and
            // white colours.
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    private void preencherCombos() {
        preencherExercicio();
    }

    /**
     * Commits the current cell, validates the combos, converts the value in column 2 and sends an
     * UPDATE. It then resets the row, returns to NAVEGACAO and reloads the grid.
     */
    private void salvar() {

        try {
            // JTable.getCellEditor returns null when no cell is being edited. The empty catch
            // absorbs the resulting exception, so saving also works without an open editor.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        // Both combos must have a selection. comboFicha is checked because its id is passed to
        // calcularTotal after the save.
        if (comboAno.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Mês.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (comboFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        String id_ficha = ((CampoValor) comboFicha.getSelectedItem()).getId();
        // Parses the text in column 2 into a double and writes it back through
        // Util.parseSqlToBrFloat, so the cell shows the same format preencherGrid produces.
        double valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 2).toString());
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 2);


        // Only ALTERACAO builds a statement. The WHERE clause takes the row's keys from chaveValor
        // at posicaoEdicao, in the positions fixed by chave.
        if (statusGrid == StatusGrid.ALTERACAO) {
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE TIPO_FICHA = 'E' AND ID_EXTRA = " + idx[0] + " AND ID_ORGAO = " + idx[2] + " AND ID_EXERCICIO = " + idx[1];
            sql = "UPDATE CONTABIL_FICHA_EXTRA SET VL_ANTERIOR = " + valor + where;
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar transf. extra: " + sql);
        }


        // A failed save shows the database message, but the method continues. The grid reload at
        // the end then shows what is actually stored.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar transf. extra.", acesso.getUltimaMensagem());
        }

        // The total is recalculated after the UPDATE, so it includes the new VL_ANTERIOR.
        calcularTotal(id_ficha);
        // Resets the row's editable flag and colours, as cancelar does, before the grid is
        // reloaded below.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);


        // The reload rebuilds rows and chaveValor from the database. Any earlier change to the row
        // model is replaced by fresh rows.
        preencherGrid();
    }

    /**
     * Starts an edit of the selected row. It needs a selection and otherwise only shows a warning,
     * with the state left unchanged.
     */
    private void alterar() {
        if (this.tblPrincipal.getSelectedRow() != -1) {
            // The assignment inside the call records the row index in posicaoEdicao, which the
            // later steps and the editor listeners depend on.
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow());
            // Takes a cell-by-cell copy into a new Row rather than keeping a reference, because
            // the live row is changed during editing.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            // Positions comboFicha on the row's description, so the column 1 editor opens on the
            // current ficha and salvar's combo check passes.
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 1).toString(), this.comboFicha);

            // Seeds the value editor with the row's current text, so opening column 2 starts from
            // the stored value.
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 2).toString());

            row.setRowEditable(true);
            row.setRowBackground(Color.BLUE);
            row.setRowForeground(Color.WHITE);

            // JTable.setEditingRow only records the row. No editor opens until the user starts
            // editing a cell.
            tblPrincipal.setEditingRow(posicaoEdicao);
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        alterarStatusGrid(StatusGrid.ALTERACAO);
        tblPrincipal.requestFocus();
    }

    private void exibirPrevisao() {
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout: a title bar at the top, then the year combo, the table and the
        // read-only total in the middle, and the action buttons at the bottom.
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        comboAno = new JComboBox();
        scrlPlano = new JScrollPane();
        // This table is created and placed first, then replaced in the scroll pane by tblPrincipal
        // in iniciarTabela.
        tblMain = new JTable();
        jLabel6 = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtTotal = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnAlterar = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel9.setForeground(new Color(0, 102, 0));
        jLabel9.setText("Transferência Extra-Orçamentaria");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(506, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        comboAno.setFont(new Font("Dialog", Font.BOLD, 11));
        comboAno.setForeground(new Color(255, 0, 0));
        comboAno.setName("ID_PORTARIA");
        // The listener also fires while preencherExercicio adds items. comboAnoActionPerformed
        // uses mudando_valor to ignore those events.
        comboAno.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboAnoActionPerformed(evt);
            }
        });

        scrlPlano.setFont(new Font("Dialog", Font.PLAIN, 11));

        tblMain.setFont(new Font("Dialog", Font.PLAIN, 11));
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Exercício:");

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel1.setText("Total:");

        txtTotal.setBackground(new Color(238, 236, 236));
        txtTotal.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Read-only and not focusable. Only calcularTotal writes its text.
        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(0, 0, 255));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotal.setName(""); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(534, Short.MAX_VALUE)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtTotal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlPlano, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboAno, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(comboAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Save and cancel start disabled to match the NAVEGACAO state that iniciarTabela sets.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new Color(204, 204, 204));
        btnAlterar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new Dimension(90, 25));
        btnAlterar.setMinimumSize(new Dimension(90, 25));
        btnAlterar.setPreferredSize(new Dimension(110, 25));
        btnAlterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath. If the resource were missing, getResource would
        // return null and building the ImageIcon would fail.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", Font.PLAIN, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 171, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);

    }// </editor-fold>//GEN-END:initComponents

    private void comboAnoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboAnoActionPerformed
        // The flag check keeps this from running while the constructor fills the year combo.
        if (mudando_valor && this.comboAno.getSelectedItem() != null) {
            // preencherGrid recomputes ano from the same combo item right away, so this value only
            // matters if that step changes.
            ano = Util.extrairInteiro(((CampoValor) comboAno.getSelectedItem()).getId());
            preencherGrid();
            // As in the constructor, the total is skipped when comboFicha has no items.
            if (this.comboFicha.getSelectedItem() != null) {
                calcularTotal(((CampoValor) this.comboFicha.getSelectedItem()).getId());
            }
        }
    }//GEN-LAST:event_comboAnoActionPerformed

    private void btnAlterarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
        // The button handlers check Global.administrador again, in addition to the buttons being
        // hidden in the constructor.
        if (Global.administrador) {
            this.alterar();
        }
    }//GEN-LAST:event_btnAlterarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if (Global.administrador) {
            this.salvar();
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (Global.administrador) {
            this.cancelar();
        }
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        // Closing does not depend on the edit state, so unsaved row changes are simply dropped.
        this.fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page for this screen through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Transferências Extra-Orçamentárias");
    }//GEN-LAST:event_labAjuda1MouseClicked
    // Variables declaration//GEN-BEGIN:variables
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnSalvar;
    /**
     * Item ids are year strings that preencherGrid parses with Integer.parseInt.
     */
    private JComboBox comboAno;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    /**
     * Stays set up from initComponents but is no longer the scroll pane's view once iniciarTabela
     * runs.
     */
    private JTable tblMain;
    /**
     * Shows the SUM of VL_ANTERIOR for the organ and the selected year, as computed by
     * calcularTotal.
     */
    private EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables
}
