/*
 * Shows a grid of revenue rows for the exercise year picked in the combo and the current
 * Global.Orgao, with twelve monthly values per row, read from CONTABIL_EVOLUCAO_RECEITA joined to
 * CONTABIL_RECEITA. An administrator can edit a row's months and write them back. Edits follow a
 * three-state cycle: alterar snapshots the selected row and enters ALTERACAO, salvar turns the
 * row's cells into an INSERT or UPDATE, and cancelar restores the snapshot or drops an inserted
 * row, all ending in NAVEGACAO. posicaoEdicao and chaveValor are shared by these steps; chaveValor
 * holds one key array per grid row, in grid order, and must stay index-aligned with the model. The
 * include button can first delete the year's rows, then seeds the table with the parents of
 * revenues that have fichas for that year. The F4, F7, F8 and F12 hotkeys reach the same actions
 * as the buttons.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class EvolucaoReceita extends HotkeyPanel {
    /**
     * Base query without a WHERE clause, because preencherGrid appends the WHERE and ORDER BY.
     * Column 0 joins the first 8 characters of R.ID_RECEITA, " - " and the name into one label.
     * Columns 1 to 12 are the months and feed grid columns 1 to 12 in the same order. ID_EVOLUCAO
     * comes last and is named in chave as the key. Because of the INNER JOIN, an evolution row
     * whose ID_REGRECEITA has no match in CONTABIL_RECEITA does not appear.
     */
    private String grid_sql = "SELECT SUBSTRING( R.ID_RECEITA FROM 1 FOR 8 ) ||' - '|| R.NOME AS DESPESA, "
            + "E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, "
            + "E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.ID_EVOLUCAO\n"
            + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = E.ID_REGRECEITA";
    /**
     * Key column names passed to ModeloAbstratoBusca.preencherGrid. salvar sizes its key arrays
     * from this length but fills only index 0, so the code works with one key column.
     */
    private String[] chave = {"ID_EVOLUCAO"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * One String[] per grid row, read by salvar, alterar and remover at posicaoEdicao, with
     * element 0 used as ID_EVOLUCAO in WHERE clauses. Any row insert or removal in eddyModel must
     * be matched here, or later updates and deletes hit the wrong record.
     */
    private Vector chaveValor = new Vector();
    /**
     * Editor for the label column 0; iniciarTabela wraps it in a DefaultCellEditor and gives it
     * the table's bold font.
     */
    private final JTextField edtNome = new JTextField();
    /**
     * The twelve month editors, January to December, serve grid columns 1 to 12. DefaultCellEditor
     * takes a JTextField, so EddyNumericField must be one for iniciarTabela to compile.
     */
    private final EddyNumericField edtJan = new EddyNumericField();
    private final EddyNumericField edtFev = new EddyNumericField();
    private final EddyNumericField edtMar = new EddyNumericField();
    private final EddyNumericField edtAbr = new EddyNumericField();
    private final EddyNumericField edtMai = new EddyNumericField();
    private final EddyNumericField edtJun = new EddyNumericField();
    private final EddyNumericField edtJul = new EddyNumericField();
    private final EddyNumericField edtAgo = new EddyNumericField();
    private final EddyNumericField edtSet = new EddyNumericField();
    private final EddyNumericField edtOut = new EddyNumericField();
    private final EddyNumericField edtNov = new EddyNumericField();
    private final EddyNumericField edtDez = new EddyNumericField();
    /**
     * Model index of the row being inserted, edited or removed. It stays -1 until inserir, alterar
     * or remover sets it, and salvar and cancelar read it without checking it again.
     */
    private int posicaoEdicao = -1;
    /**
     * Current editing mode. It is null until iniciarTabela calls alterarStatusGrid(NAVEGACAO)
     * during construction.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cell data taken by alterar. cancelar writes it back when the mode is
     * ALTERACAO.
     */
    private EddyTableModel.Row linhaAntiga;
    private double val_anterior;
    private Acesso acesso;

    @Override
    protected void eventoF3() {}
    
    /**
     * F4 starts an edit under the same conditions as the Alterar button. btnAlterar is enabled
     * only in NAVEGACAO, so F4 does nothing while an edit is open.
     */
    @Override
    protected void eventoF4() {
        if (btnAlterar.isEnabled() && Global.administrador) {
            alterar();
        }
    }

    @Override
    protected void eventoF5() {}

    /**
     * F7 saves only while btnSalvar is enabled, which alterarStatusGrid allows in INSERCAO and
     * ALTERACAO.
     */
    @Override
    protected void eventoF7() {
        if (btnSalvar.isEnabled()) {
            salvar();
        }
    }

    /**
     * F8 cancels only while btnCancelar is enabled, that is, in INSERCAO or ALTERACAO.
     */
    @Override
    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    /**
     * F12 closes the panel through the same path as the Fechar button.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }
    /**
     * Editing modes. INSERCAO and ALTERACAO enable the same buttons and differ only in how salvar
     * and cancelar branch. NAVEGACAO is the idle, browse-only state.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
    /**
     * Guard for combo-driven reloads. It stays false while the constructor fills the combo, so
     * action events the combo fires as items are added do not load the grid before the
     * constructor's own preencherGrid call.
     */
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    /**
     * Host frame used by fechar to show its default body. It may be null, and fechar checks for
     * that.
     */
    private FrmPrincipal principal;

    /**
     * Order matters here. initComponents creates the buttons and scrlPlano that iniciarTabela
     * uses. preencherExercicio runs before the first preencherGrid so a year is already selected.
     * mudando_valor turns on only after the combo is filled. For non-administrators the edit
     * buttons are hidden, while btnIncluir stays visible and its handler returns at once.
     */
    public EvolucaoReceita(FrmPrincipal principal, Acesso a) {
        acesso = a;
        this.principal = principal;

        initComponents();
        iniciarTabela();
        preencherCombos();
        // Combo changes reload the grid only from this point on.
        mudando_valor = true;
        preencherGrid();

        // Hiding does not change the enabled state set by alterarStatusGrid. The F7 and F8 hotkeys
        // check isEnabled, not visibility.
        if (!Global.administrador) {
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Reloads every row for the selected year and the current organ, then formats the month cells.
     * The model is cleared first, so a failed query leaves an empty grid rather than the previous
     * year's rows.
     */
    private void preencherGrid() {
        eddyModel.clearRows();

        String id_exercicio;
        // With nothing selected the literal NULL goes into the SQL. "E.ID_EXERCICIO = NULL" is
        // never true in SQL, so the grid comes back empty instead of showing every year.
        if (comboExercicio.getSelectedIndex() != -1) {
            id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        } else {
            id_exercicio = "NULL";
        }

        // ORDER BY 1 sorts by the concatenated label, so rows appear in receita-code order. The
        // organ id is quoted with Util.quotarStr, while the exercise id goes in as is.
        String sql = grid_sql + " WHERE E.ID_EXERCICIO = " + id_exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY 1";

        // A fresh vector drops the previous year's keys, so chaveValor indexes match the rows
        // loaded by this query.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        aposPreencherGrid();
    }

    /**
     * Rewrites month columns 1 to 12 of every row through Util.parseSqlToBrFloat. The raw SQL
     * numbers from the query become the display text that salvar later reads back with
     * Util.parseBrStrToDouble. Column 0 is left as loaded.
     */
    private void aposPreencherGrid() {

        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 1).getData()), i, 1);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 3).getData()), i, 3);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 4).getData()), i, 4);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 5).getData()), i, 5);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 6).getData()), i, 6);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 7).getData()), i, 7);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 8).getData()), i, 8);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 9).getData()), i, 9);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 10).getData()), i, 10);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 11).getData()), i, 11);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 12).getData()), i, 12);

        }
        // A single full-table notification after the loop repaints every reformatted cell at once.
        eddyModel.fireTableDataChanged();
    }

    /**
     * Records the mode and switches the buttons to match. Because the hotkeys test isEnabled, this
     * is also what gates F4, F7 and F8. NAVEGACAO enables only Alterar; both edit modes enable
     * Salvar and Cancelar and disable Alterar.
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
     * Builds the table actually shown: a new JTable with thirteen columns, one label column and
     * twelve months, in the same order as the SELECT in grid_sql. The new table then replaces the
     * designer's tblMain as the view of scrlPlano.
     */
    private void iniciarTabela() {
        // Safe to call before the table exists, because alterarStatusGrid touches only the buttons
        // created by initComponents. It also makes statusGrid non-null.
        alterarStatusGrid(StatusGrid.NAVEGACAO);

        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 1, 11));
        scrlPlano.setViewportView(tblPrincipal);
        // With auto-resize off, columns keep the preferred widths set below, 300 + 12 × 100 = 1500
        // pixels in all, and the scroll pane scrolls horizontally instead of squeezing them.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        eddyModel = new EddyTableModel();
        // The label column is VARCHAR and left-aligned; the twelve month columns that follow are
        // NUMERIC and right-aligned.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Receitas");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Janeiro");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fevereiro");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Março");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Abril");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Maio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Junho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Julho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Agosto");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Setembro");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Outubro");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Novembro");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dezembro");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        // One width per model column, indexed by the loop below. A column added above without a
        // matching entry here raises ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {300, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each column gets its own DefaultCellEditor around the matching field, so alterar can
        // preload a month's editor by setting that field's text.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtNome));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtJan));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtFev));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtMar));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtAbr));
        tblPrincipal.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtMai));
        tblPrincipal.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtJun));
        tblPrincipal.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtJul));
        tblPrincipal.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(edtAgo));
        tblPrincipal.getColumnModel().getColumn(9).setCellEditor(new DefaultCellEditor(edtSet));
        tblPrincipal.getColumnModel().getColumn(10).setCellEditor(new DefaultCellEditor(edtOut));
        tblPrincipal.getColumnModel().getColumn(11).setCellEditor(new DefaultCellEditor(edtNov));
        tblPrincipal.getColumnModel().getColumn(12).setCellEditor(new DefaultCellEditor(edtDez));

        edtNome.setFont(new java.awt.Font("Dialog", 1, 11));

        instalarListenersEditores();
    }

    /**
     * Registers CellEditorListener instances on the editors of columns 0 to 2. The casts depend on
     * iniciarTabela having already installed DefaultCellEditor objects. Before that, getCellEditor
     * returns null and the calls would throw.
     */
    private void instalarListenersEditores() {
        DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

    }

    /**
     * Detaches the panel from its container and then lets the host frame show its default content.
     * The panel must still have a parent, because getParent() returning null would throw here.
     */
    private void fechar() {
        getParent().remove(this);

        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Fills the combo with exercise ids, newest first because of DESC. Swing's default combo model
     * selects the first item added to an empty list, so the latest year starts selected. An
     * exception while reading rows is printed and leaves the items already added. getMatrizPura
     * runs outside the try, so its failures are not caught here.
     */
    private void preencherExercicio() {
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC";

        Vector matriz = acesso.getMatrizPura(sql);
        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                // The same id string serves as both the shown text and the value, and
                // preencherGrid later puts it unquoted into the WHERE clause.
                String mostrar = obj[0].toString();
                String id = obj[0].toString();
                comboExercicio.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Ends any open cell edit, then undoes the current edit. In INSERCAO the blank row added by
     * inserir is removed; chaveValor has no entry for it yet, because salvar adds keys only on
     * save. In ALTERACAO the values saved by alterar are copied back into the same row.
     */
    private void cancelar() {
        // JTable.editCellAt first stops the active editor and then rejects row -1. This removes
        // the editor component so the restored values are not overwritten by an editor still open.
        tblPrincipal.editCellAt(-1, -1);

        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            // Restores the cells one by one from linhaAntiga, which alterar sized to this row's
            // cell count, then locks the row and clears the highlight color set by alterar.
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Only the exercise combo needs filling.
     */
    private void preencherCombos() {
        preencherExercicio();

    }
    /**
     * Persists the row at posicaoEdicao. In INSERCAO it runs an INSERT with a new ID_EVOLUCAO; in
     * ALTERACAO it runs an UPDATE of the twelve months by the row's stored key. Column 0 is not
     * written in either case. Afterwards the row is locked and the mode returns to NAVEGACAO.
     */
    private void salvar() {
        try {
            // Commits the value still being typed so the model holds it before it is read below.
            // getCellEditor() returns null when no cell is open, and the resulting exception is
            // swallowed.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
          
        }

        // Returns without leaving the edit mode, so the user can pick a year and press Salvar
        // again.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Aten" + "\u00e7" + "\u00e3" + "o", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;

        String id_ano = Util.extrairStr(((CampoValor) comboExercicio.getSelectedItem()).getId());
        // Each month cell's display text is parsed back to a double in the same column order as
        // the editors, column 1 being January and column 12 December.
        double vl_jan = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
        double vl_fev = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
        double vl_mar = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
        double vl_abr = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));
        double vl_mai = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
        double vl_jun = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)));
        double vl_jul = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 7)));
        double vl_ago = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 8)));
        double vl_set = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 9)));
        double vl_out = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 10)));
        double vl_nov = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 11)));
        double vl_dez = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 12)));

        // Writes the parsed numbers back through parseSqlToBrFloat, so the saved row shows the
        // same formatting as rows loaded by aposPreencherGrid.
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_jan), posicaoEdicao, 1);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_fev), posicaoEdicao, 2);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_mar), posicaoEdicao, 3);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_abr), posicaoEdicao, 4);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_mai), posicaoEdicao, 5);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_jun), posicaoEdicao, 6);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_jul), posicaoEdicao, 7);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_ago), posicaoEdicao, 8);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_set), posicaoEdicao, 9);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_out), posicaoEdicao, 10);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_nov), posicaoEdicao, 11);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_dez), posicaoEdicao, 12);
        // Values enter the SQL through Java's double-to-string conversion, not the grid's display
        // text. For example, a cell parsed to 1500.25 is written as 1500.25.
        if (statusGrid == StatusGrid.INSERCAO) {

            // The new key comes from acesso.gerarChave for ID_EVOLUCAO and is inserted both into
            // the database and into the row's position in chaveValor.
            int id_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");

            sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA "
                    + "(ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, VL_JAN, VL_FEV, VL_MAR, VL_ABR, VL_MAI, VL_JUN, "
                    + "VL_JUL, VL_AGO, VL_SET, VL_OUT, VL_NOV, VL_DEZ) "
                    + "VALUES (" + id_evolucao + ", " + id_ano + ", " + Util.quotarStr(Global.Orgao.id) + ", "
                    + vl_jan + ", " + vl_fev + ", " + vl_mar + ", " + vl_abr + ", " + vl_mai + ", " + vl_jun + ", "
                    + vl_jul + ", " + vl_ago + ", " + vl_set + ", " + vl_out + ", " + vl_nov + ", " + vl_dez + ")";

            System.out.println("SQL para inserir receita: " + sql);

            String[] idx = new String[chave.length];
            idx[0] = id_evolucao + "";
            // Inserting, rather than setting, shifts later keys up by one. This mirrors the row
            // inserir placed at the same index. For example, a row inserted at index 2 of five
            // pushes the old keys at 2 to 4 to 3 to 5.
            chaveValor.add(posicaoEdicao, idx);
        } else if (statusGrid == StatusGrid.ALTERACAO) {

            // The row's existing key becomes the WHERE condition, so only that ID_EVOLUCAO record
            // changes. Setting it back below leaves chaveValor as it was.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE ID_EVOLUCAO = " + idx[0];
            sql = "UPDATE CONTABIL_EVOLUCAO_RECEITA SET "
                    + "VL_JAN = " + vl_jan + ", VL_FEV = " + vl_fev + ", VL_MAR = " + vl_mar + ", VL_ABR = " + vl_abr
                    + ", VL_MAI = " + vl_mai + ", VL_JUN = " + vl_jun + ", VL_JUL = " + vl_jul + ", VL_AGO = " + vl_ago
                    + ", VL_SET = " + vl_set + ", VL_OUT = " + vl_out + ", VL_NOV = " + vl_nov + ", VL_DEZ = " + vl_dez + where;
            
            chaveValor.set(posicaoEdicao, idx);

            System.out.println("SQL para alterar receita: " + sql);

        }

        // Shows the database's last message if the statement fails. The locking and mode reset
        // below run in either case.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previs" + "\u00e3" + "o.", acesso.getUltimaMensagem());
        }

        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);

    }

    /**
     * Starts a new row. Any edit already open is canceled first. The blank row goes at the
     * selected index, or is appended when nothing is selected. For example, with five rows and
     * none selected, posicaoEdicao becomes 5; with row 2 selected, the new row takes index 2 and
     * the old row 2 moves to 3. The row is highlighted with CorInsercao and focused for typing.
     */
    private void inserir() {        
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelar();
        }
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;
        if (posicaoEdicao == -1) {
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        } else {
            row = eddyModel.addRow(posicaoEdicao);
        }
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        // Focus goes to the name editor and then to the table, so keyboard input ends up in the
        // table that holds the new row.
        edtNome.requestFocus();
        tblPrincipal.requestFocus();
    }

    /**
     * Starts editing the selected row. The assignment inside getRow also records posicaoEdicao.
     * Each cell's data is copied into a separate Row, so cancelar can restore it after the editors
     * have changed the live row. The month editors are preloaded with the current cell text, and
     * the row is highlighted with CorAlteracao. With no selection only a warning is shown and the
     * mode stays unchanged.
     */
    private void alterar() {
        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow((posicaoEdicao = tblPrincipal.getSelectedRow()));
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);

            // Preloading means an edit starts from the value on screen rather than from whatever
            // the shared editor held last.
            edtJan.setText(eddyModel.getValueAt(posicaoEdicao, 1).toString());
            edtFev.setText(eddyModel.getValueAt(posicaoEdicao, 2).toString());
            edtMar.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());
            edtAbr.setText(eddyModel.getValueAt(posicaoEdicao, 4).toString());
            edtMai.setText(eddyModel.getValueAt(posicaoEdicao, 5).toString());
            edtJun.setText(eddyModel.getValueAt(posicaoEdicao, 6).toString());
            edtJul.setText(eddyModel.getValueAt(posicaoEdicao, 7).toString());
            edtAgo.setText(eddyModel.getValueAt(posicaoEdicao, 8).toString());
            edtSet.setText(eddyModel.getValueAt(posicaoEdicao, 9).toString());
            edtOut.setText(eddyModel.getValueAt(posicaoEdicao, 10).toString());
            edtNov.setText(eddyModel.getValueAt(posicaoEdicao, 11).toString());
            edtDez.setText(eddyModel.getValueAt(posicaoEdicao, 12).toString());
            
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblPrincipal.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten" + "\u00e7" + "\u00e3" + "o", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Deletes the selected row's record by its ID_EVOLUCAO after confirmation, then removes its
     * key and its grid row. A row must be selected, since index -1 is passed straight to
     * chaveValor.get.
     */
    private void remover() {
        String[] opcoes = {"Sim", "N" + "\u00e3" + "o"};
        // With custom options the dialog returns the index of the chosen button. "Sim" is 0, which
        // equals YES_OPTION; "Não" returns 1 and closing the dialog returns -1, and both of those
        // leave without deleting.
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirma" + "\u00e7" + "\u00e3" + "o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
            return;
        }

        String[] idx = (String[]) chaveValor.get(posicaoEdicao = tblPrincipal.getSelectedRow());

        String sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EVOLUCAO = " + idx[0];

        System.out.println("SQL para remover receita: " + sql);

        if (acesso.executarSQL(sql)) {
            chaveValor.remove(posicaoEdicao);
        } else {
            Util.erro("Falha ao remover receita.", acesso.getUltimaMensagem());
        }

        // Stops any open editor before removing the row, so no editor stays bound to a row that no
        // longer exists.
        tblPrincipal.editCellAt(-1, -1);
        eddyModel.removeRow(posicaoEdicao);
    }

    /**
     * Rebuilds the year's rows for the current organ from a fixed list of entries, each with a
     * NOME and an ID code. Nested entries are shown by leading spaces in NOME: three spaces for
     * groups and six for their items. If rows already exist for that year and organ, the user must
     * confirm first, and all of them are deleted. The grid is reloaded at the end.
     */
    private void incluirReceitas() {

        if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }

        String id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();

        String sql = "SELECT ID_EVOLUCAO FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector matriz = acesso.getMatrizPura(sql);

        // Any existing row for the year and organ triggers the prompt. Declining returns before
        // anything is deleted or inserted.
        if (matriz.size() > 0) {
            String[] opcoes = {"Sim", "N" + "\u00e3" + "o"};
            if (JOptionPane.showOptionDialog(this, "Existe receitas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?", "Confirma" + "\u00e7" + "\u00e3" + "o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                return;
            }

            sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLbd(sql);
        }

        // Every entry gets its own key from acesso.gerarChave right before its INSERT. The inserts
        // run in list order, so keys rise in display order.
        int chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        // This first entry is the top-level total. The three-space entries that follow are its
        // groups, each followed by its six-space items.
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'RECEITAS CORRENTES (I)', '1')";        
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receita Tributária', '11')";
        acesso.executarSQLbd(sql);
        
/******** Receita tributária ***********************************/
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      IPTU', '111202')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      ISS', '111305')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      ITBI', '111208')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Outras Receitas Tributárias', '0')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receita de Contribuições', '12')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receita Patrimonial', '13')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receita Agropecuária', '14')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receita Industrial', '15')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receita Serviços', '16')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Transferências Correntes', '17')";
        acesso.executarSQLbd(sql);

/******** Transferências Correntes ***********************************/
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        // These six-space items belong to the Transferências Correntes group inserted just above
        // them.
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Cota Parte do FPM', '17210102')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Cota Parte do ICMS', '17220101')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Cota Parte do IPVA', '17220102')";
        acesso.executarSQLbd(sql);
        
        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Cota Parte do ITR', '17220105')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Transferência do FUNDEB', '17240100')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Transferência da LC 87/1996', '17213600')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES ("
                + chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Transferência da LC 61/1989', '17220104')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES ("
                + chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '      Outras Transferências Correntes', '99')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Outras Receitas Correntes', '19')";
        acesso.executarSQLbd(sql);

        chave_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        // This last entry is a second top-level total, with no leading spaces like the first.
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\nVALUES (" +
                chave_evolucao + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'DEDUÇÕES (II)', '9')";
        acesso.executarSQLbd(sql);

        // Recarrega o grid atualizado
        preencherGrid();
        

    }

    /**
     * Seeds the year's rows for the current organ from revenue fichas, with the same
     * confirm-and-delete step as incluirReceitas. It is the path run by the btnIncluir handler. No
     * month values are written, so the new rows start with whatever the table gives by default.
     */
    private void incluirReceitas1() {

        if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }

        String id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();

        String sql = "SELECT ID_EVOLUCAO FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector matriz = acesso.getMatrizPura(sql);

        if (matriz.size() > 0) {
            String[] opcoes = {"Sim", "N" + "\u00e3" + "o"};
            if (JOptionPane.showOptionDialog(this, "Existe receitas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?", "Confirma" + "\u00e7" + "\u00e3" + "o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                return;
            }

            sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLbd(sql);
        }

        // FH is a ficha for the year and organ, D is its receita, and S is D's parent through
        // ID_PARENTE. DISTINCT keeps one row per parent. For example, two fichas whose receitas
        // share one parent yield a single S.ID_REGRECEITA. ORDER BY 1 inserts the parents in id
        // order.
        sql = "SELECT DISTINCT S.ID_REGRECEITA\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "INNER JOIN CONTABIL_RECEITA D ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
                "WHERE FH.ID_EXERCICIO = " + id_exercicio + "\nAND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n order by 1";
        Vector<Object[]> vct = acesso.getVector(sql);

        // One INSERT per parent. Its ID_REGRECEITA is what lets grid_sql's join show the parent's
        // code and name.
        for (Object[] evl : vct) {
            int key = 0;
            // On databases other than sqlserver, the key comes from the
            // GEN_CONTABIL_EVOLUCAO_RECEITA generator. On sqlserver, key stays 0 and is not used.
            if (!acesso.getSgbd().equals("sqlserver")) {
                key = Acesso.generator(acesso.getEddyConexao(), "GEN_CONTABIL_EVOLUCAO_RECEITA");
            }

            // For sqlserver, ID_EVOLUCAO is left out of both the column list and the values, so
            // the database supplies it. The two ternaries must stay paired, or the column and
            // value counts no longer match.
            sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA "
                    + "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_EVOLUCAO, ") + "ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA)\nVALUES ("
                    + (acesso.getSgbd().equals("sqlserver") ? "" : key + ", ") + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ","
                    + Util.quotarStr(evl[0]) + ")";
            acesso.executarSQLbd(sql);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates the designer's components. The title bar goes north, the exercise combo and the
        // table's scroll pane go in the center, and the button bar goes south.
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        // Selecting a year fires comboExercicioActionPerformed, which reloads the grid once
        // mudando_valor is true.
        comboExercicio = new javax.swing.JComboBox();
        scrlPlano = new javax.swing.JScrollPane();
        // Placeholder view for scrlPlano. iniciarTabela swaps it for tblPrincipal right after this
        // method returns.
        tblMain = new javax.swing.JTable();
        jLabel6 = new javax.swing.JLabel();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        btnAlterar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setForeground(new java.awt.Color(0, 102, 51));
        jLabel9.setText("Evolu" + "\u00e7" + "\u00e3" + "o da Receita nos Últimos 12 Meses");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(518, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        comboExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        comboExercicio.setForeground(new java.awt.Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA");
        comboExercicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboExercicioActionPerformed(evt);
            }
        });

        scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11));

        tblMain.setFont(new java.awt.Font("Dialog", 0, 11));
        tblMain.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Exerc" + "\u00ed" + "cio:");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrlPlano, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 92, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(comboExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrlPlano, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12" + " - " + "Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8" + " - " + "Cancelar");
        // Salvar and Cancelar start disabled, matching NAVEGACAO before iniciarTabela confirms
        // that state.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7" + " - " + "Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new java.awt.Color(204, 204, 204));
        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4" + " - " + "Alterar");
        btnAlterar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnAlterar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('A');
        // This button runs incluirReceitas1 through btnIncluirActionPerformed.
        btnIncluir.setText("Incluir Anexo III");
        btnIncluir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnIncluir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnIncluir.setPreferredSize(new java.awt.Dimension(110, 25));
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Left to right: Alterar, Salvar, Cancelar and Incluir. A stretchable gap then pushes
        // Fechar to the right edge.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 178, Short.MAX_VALUE)
                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only administrators can seed rows. After incluirReceitas1 returns, including when the user
     * declined the prompt, the grid is reloaded for the selected year.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (!Global.administrador) {
            return;
        }
        incluirReceitas1();
        if (mudando_valor && (comboExercicio.getSelectedItem() != null)) {
            preencherGrid();
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

/**
 * Reloads the grid when the user picks another year. It is skipped during construction and when
 * the combo has no selection.
 */
private void comboExercicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboExercicioActionPerformed
    if (mudando_valor && (comboExercicio.getSelectedItem() != null)) {
        preencherGrid();
    }
}//GEN-LAST:event_comboExercicioActionPerformed

/**
 * The Salvar, Cancelar and Alterar button handlers repeat the administrator check, even though
 * these buttons are hidden for non-administrators.
 */
private void btnAlterarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
    if (Global.administrador) {
        alterar();
    }
}//GEN-LAST:event_btnAlterarActionPerformed

private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
    if (Global.administrador) {
        salvar();
    }
}//GEN-LAST:event_btnSalvarActionPerformed

private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    if (Global.administrador) {
        cancelar();
    }
}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * Closing needs no permission check and no particular mode.
 */
private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
    fechar();
}//GEN-LAST:event_btnFecharActionPerformed
    private void exibirPrevisao() {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAlterar;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox comboExercicio;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlPlano;
    /**
     * Not shown on screen once iniciarTabela makes tblPrincipal the scroll pane's view; all grid
     * work goes through tblPrincipal and eddyModel.
     */
    private javax.swing.JTable tblMain;
    // End of variables declaration//GEN-END:variables
}
