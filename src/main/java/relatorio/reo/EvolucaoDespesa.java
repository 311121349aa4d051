/*
 * Shows, for the exercise picked in the combo and the current organ, one grid row per
 * CONTABIL_EVOLUCAO_DESPESA record, labelled with its CONTABIL_DESPESA code and name, and holding
 * twelve monthly values. An administrator can edit the monthly values of a row and save them back
 * with an UPDATE, or replace the exercise's rows with a fresh set built from a query on
 * CONTABIL_DESPESA. The grid model, the parallel key list chaveValor and the edit state
 * (posicaoEdicao, statusGrid, linhaAntiga) are shared by every grid operation. alterar or inserir
 * opens a row, and salvar or cancelar closes it, after which alterarStatusGrid returns the buttons
 * to navigation mode. Function keys F4, F7, F8 and F12 mirror the Alterar, Salvar, Cancelar and
 * Fechar buttons.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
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

public class EvolucaoDespesa extends HotkeyPanel {

    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JComboBox comboExercicio;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    /**
     * Base query for the grid, without a WHERE clause. Its first column is the first 8 characters
     * of ID_DESPESA joined to NOME with " - ". The twelve VL_ columns fill model columns 1 to 12
     * in order, and ID_EVOLUCAO comes last so that it can be taken as the row key named in chave.
     * preencherGrid appends the exercise and organ filter and ORDER BY 1.
     */
    private String grid_sql = "SELECT SUBSTRING( R.ID_DESPESA FROM 1 FOR 8 ) ||' - '|| R.NOME AS DESPESA, E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.ID_EVOLUCAO\n"
            + "FROM CONTABIL_EVOLUCAO_DESPESA E\n"
            + "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA= E.ID_REGDESPESA";
    /**
     * Key column list handed to ModeloAbstratoBusca.preencherGrid. salvar sizes new key arrays
     * from its length, and index 0 always holds ID_EVOLUCAO.
     */
    private String[] chave = {"ID_EVOLUCAO"};
    /**
     * Thirteen-column model built in iniciarTabela: Despesa at index 0, then Janeiro to Dezembro
     * at indexes 1 to 12.
     */
    private EddyTableModel eddyModel;
    /**
     * Grid actually shown in scrlPlano. iniciarTabela puts it into the viewport in place of the
     * tblMain that initComponents placed there.
     */
    private JTable tblPrincipal;
    /**
     * Row keys kept in the same order as the model rows: element i is a String[] whose [0] is the
     * ID_EVOLUCAO of row i. Every insert or removal of a grid row must be matched here, or salvar
     * and alterar will pick up the wrong key.
     */
    private Vector chaveValor = new Vector();
    /**
     * Text editor for the Despesa column, installed as that column's DefaultCellEditor.
     */
    private final JTextField edtNome = new JTextField();
    /**
     * Editors for the twelve month columns, one per column from Janeiro (edtJan, column 1) to
     * Dezembro (edtDez, column 12). alterar preloads their text with the row's current values.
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
     * or remover assigns it, and salvar and cancelar read it without checking it.
     */
    private int posicaoEdicao = -1;

    /**
     * Editing mode of the grid: a new row is open, an existing row is open, or no row is open.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
    /**
     * Current mode, set only through alterarStatusGrid so that the button states always match it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the edited row's cell data taken by alterar, which cancelar writes back when an edit
     * is abandoned.
     */
    private EddyTableModel.Row linhaAntiga;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Stays false while the constructor fills the combo, so that combo action events raised while
     * items are added do not run preencherGrid before the model exists. Set to true just before
     * the first explicit load.
     */
    private boolean mudando_valor = false;
    private double vlOrcada = 0;

    protected void eventoF3() {
    }

    /**
     * F4 follows the same rule as the Alterar button: it is ignored unless the button is enabled
     * (navigation mode) and the user is an administrator.
     */
    protected void eventoF4() {
        if (btnAlterar.isEnabled() && Global.administrador) {
            alterar();
        }
    }

    protected void eventoF5() {
    }

    /**
     * F7 saves only while a row is open (Salvar is enabled only in INSERCAO or ALTERACAO) and only
     * for administrators.
     */
    protected void eventoF7() {
        if (btnSalvar.isEnabled() && Global.administrador) {
            salvar();
        }
    }

    /**
     * F8 cancels only while Cancelar is enabled, that is, while a row is open for insertion or
     * editing.
     */
    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    /**
     * F12 closes the panel. Fechar is never disabled by alterarStatusGrid.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Creates new form EvolucaoDespesa
     */
    public EvolucaoDespesa(FrmPrincipal principal, Acesso acesso) {
        // The setup order is fixed. initComponents must run first because iniciarTabela uses
        // scrlPlano and the buttons. preencherCombos must run before preencherGrid reads the
        // combo's selection.
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        iniciarTabela();
        preencherCombos();
        // From here on, changing the combo reloads the grid. The call after this line does the
        // first load for whatever exercise the combo selected while it was filled.
        mudando_valor = true;
        preencherGrid();

        // Non-administrators keep only Fechar and Incluir visible. Their edit paths are also
        // blocked by the Global.administrador checks in the key and button handlers.
        if (!Global.administrador) {
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Reloads every row for the selected exercise and the current organ, replacing both the model
     * rows and chaveValor.
     */
    private void preencherGrid() {
        eddyModel.clearRows();
        String id_exercicio;
        // With nothing selected, the literal NULL is put into the filter, and "E.ID_EXERCICIO =
        // NULL" matches no row in SQL, so the grid comes up empty.
        if (comboExercicio.getSelectedIndex() != -1) {
            id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        } else {
            id_exercicio = "NULL";
        }
        String sql = grid_sql
                + " WHERE E.ID_EXERCICIO = " + id_exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY 1";
        // A new key vector is created for each load so that its indexes line up with the freshly
        // loaded rows.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        aposPreencherGrid();
    }

    /**
     * Converts the raw database text of month columns 1 to 12 into the display form through
     * Util.parseSqlToBrFloat. salvar later reads that same form back with Util.parseBrStrToDouble.
     * Column 0, the label, is left as loaded. A single fireTableDataChanged after the loop
     * repaints all rows at once.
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
        eddyModel.fireTableDataChanged();
    }

    /**
     * Records the new mode and sets the buttons for it. INSERCAO and ALTERACAO give the same
     * states (only Salvar and Cancelar active), and NAVEGACAO enables only Alterar.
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
     * Builds the grid's columns, renderers and editors. It starts in navigation mode, so Salvar
     * and Cancelar begin disabled.
     */
    private void iniciarTabela() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.BOLD, 11));
        // Replaces the table that initComponents put into the scroll pane with this configured
        // one.
        scrlPlano.setViewportView(tblPrincipal);
        // Automatic resizing is turned off so that the preferred widths below apply as they are.
        // They add up to 300 + 12 × 100 = 1500 pixels, so the scroll pane shows a horizontal bar
        // when it is narrower.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        eddyModel = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Despesa");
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

        // One width per model column: 300 for the Despesa label and 100 for each month. The array
        // length must match the thirteen columns added above, or the loop below goes out of
        // bounds.
        int tamanhoColunas[] = {300, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Each column gets its own editor component, so the month fields that alterar preloads are
        // the ones used when that column's cell is edited.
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

        edtNome.setFont(new Font("Dialog", Font.BOLD, 11));

        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });


    }

    /**
     * Removes this panel from its container and, when a main frame was supplied, asks it to show
     * its default body.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Loads every exercise id into the combo, newest first (descending order). The same id serves
     * as both the displayed text and the value of each CampoValor.
     */
    private void preencherExercicio() {
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC";
        Vector matriz = acesso.getMatrizPura(sql);
        // Any failure while reading a row is printed to the console, and the remaining rows are
        // not added.
        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object obj[] = (Object[]) matriz.get(i);
                String mostrar = obj[0].toString();
                String id = obj[0].toString();
                comboExercicio.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Abandons the open row. It is reached only while a row is open: Cancelar and F8 need the
     * button to be enabled, and inserir calls it only outside NAVEGACAO.
     */
    private void cancelar() {
        // JTable stops any active editor before it rejects cell (-1, -1), so a half-typed value is
        // ended here before the row is restored or removed.
        tblPrincipal.editCellAt(-1, -1);
        // An edited row gets back every cell saved in linhaAntiga, then leaves edit mode and loses
        // its highlight colour.
        if (statusGrid == StatusGrid.ALTERACAO) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        } else {
            eddyModel.removeRow(posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * The exercise combo is the only one filled here.
     */
    private void preencherCombos() {
        preencherExercicio();
    }

    private void salvar() {
        try {
            // Commits the value still being typed into the model before the values are read. When
            // no cell is being edited, getCellEditor returns null, and the exception this raises
            // is swallowed so the save goes on with the model's current values.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // The exercise id is needed for the INSERT, so saving stops here with a warning if none is
        // selected.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;
        // Each month cell of the open row is read from its display form into a double.
        // Concatenating a double into SQL uses Java's own formatting with a dot decimal separator:
        // a parsed value of 1234.5 is written as 1234.5.
        String id_ano = Util.extrairStr(((CampoValor) comboExercicio.getSelectedItem()).getId());

        //Ajuste de valores decimais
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

        // Writes the parsed numbers back into the cells in display form, so the row shows the
        // values exactly as they were sent to the database.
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

        if (statusGrid == StatusGrid.INSERCAO) {
            // A new row takes its key from acesso.gerarChave before the INSERT, and the same
            // number becomes the row's entry in chaveValor.
            int id_evolucao = acesso.gerarChave("CONTABIL_EVOLUCAO_DESPESA", "ID_EVOLUCAO", "");
            sql = "INSERT INTO CONTABIL_EVOLUCAO_DESPESA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, VL_JAN, VL_FEV, VL_MAR, VL_ABR, VL_MAI, VL_JUN, VL_JUL, VL_AGO, VL_SET, VL_OUT, VL_NOV, VL_DEZ) "
                    + "VALUES ("
                    + id_evolucao + ", "
                    + id_ano + ", "
                    + Util.quotarStr(Global.Orgao.id) + ", "
                    + vl_jan + ", "
                    + vl_fev + ", "
                    + vl_mar + ", "
                    + vl_abr + ", "
                    + vl_mai + ", "
                    + vl_jun + ", "
                    + vl_jul + ", "
                    + vl_ago + ", "
                    + vl_set + ", "
                    + vl_out + ", "
                    + vl_nov + ", "
                    + vl_dez + ")";

            System.out.println("SQL para inserir receita: " + sql);

            // The key array is inserted at posicaoEdicao rather than appended, which shifts the
            // later keys down by one, matching the way inserir added the model row at that index.
            String idx[] = new String[chave.length];
            idx[0] = id_evolucao + "";
            chaveValor.add(posicaoEdicao, idx);

        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // An edit reuses the key already stored for the row, and the UPDATE changes only the
            // twelve month columns of that single ID_EVOLUCAO.
            String idx[] = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE ID_EVOLUCAO = " + idx[0];
            sql = "UPDATE CONTABIL_EVOLUCAO_DESPESA SET "
                    + "VL_JAN = " + vl_jan + ", "
                    + "VL_FEV = " + vl_fev + ", "
                    + "VL_MAR = " + vl_mar + ", "
                    + "VL_ABR = " + vl_abr + ", "
                    + "VL_MAI = " + vl_mai + ", "
                    + "VL_JUN = " + vl_jun + ", "
                    + "VL_JUL = " + vl_jul + ", "
                    + "VL_AGO = " + vl_ago + ", "
                    + "VL_SET = " + vl_set + ", "
                    + "VL_OUT = " + vl_out + ", "
                    + "VL_NOV = " + vl_nov + ", "
                    + "VL_DEZ = " + vl_dez
                    + where;
            // Puts the same array back at the same index, so row order and key order stay aligned.
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar receita: " + sql);
        }


        // A failed statement shows the database's last message. The lines after this one run
        // either way, so the grid keeps the edited values until the next reload.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
        }

        // Closes the row: it becomes read-only again, its highlight colour is cleared, and the
        // buttons return to navigation mode.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Opens a new empty row for insertion. It first cancels any row already open, so that at most
     * one row is in progress at a time.
     */
    private void inserir() {
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelar();
        }
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;
        // With no selection, the row is appended at the end: with 5 rows it goes to index 5.
        // Otherwise it is inserted at the selected index, pushing the selected row and those below
        // it down.
        if (posicaoEdicao == -1) {
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        } else {
            row = eddyModel.addRow(posicaoEdicao);
        }
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        // Selects the new row and marks it as the editing row, so that the next keystrokes go to
        // it.
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        edtNome.requestFocus();
        tblPrincipal.requestFocus();
    }

    /**
     * Opens the selected row for editing. It snapshots every cell into linhaAntiga first, so that
     * cancelar can restore the row exactly.
     */
    private void alterar() {
        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow((posicaoEdicao = tblPrincipal.getSelectedRow()));
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);

            // Preloads each month editor with the cell's current display text. The cells must not
            // be null here, since toString is called on each of them.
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

            // The row becomes editable and takes the alteration colour until salvar or cancelar
            // clears it.
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblPrincipal.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Asks for confirmation and then deletes the selected row's record by its key.
     */
    private void remover() {
        String[] opcoes = {"Sim", "Não"};
        int resp = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        if (resp != JOptionPane.YES_OPTION) {
            return;
        }

        // The selected index serves as both the model row and the chaveValor index, which relies
        // on the two being in the same order.
        String idx[] = (String[]) chaveValor.get((posicaoEdicao = tblPrincipal.getSelectedRow()));
        String sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EVOLUCAO = " + idx[0];

        System.out.println("SQL para remover receita: " + sql);

        // The key is dropped only when the DELETE succeeds. The model row is removed in either
        // case, after editCellAt(-1, -1) ends any active edit.
        if (acesso.executarSQL(sql)) {
            chaveValor.remove(posicaoEdicao);
        } else {
            Util.erro("Falha ao remover receita.", acesso.getUltimaMensagem());
        }
        tblPrincipal.editCellAt(-1, -1);
        eddyModel.removeRow(posicaoEdicao);
    }

    /**
     * Builds the rows of the selected exercise for the current organ. Existing rows are deleted
     * first, after the user confirms. Then one record is inserted for each matching
     * CONTABIL_DESPESA entry. Nothing happens when no exercise is selected.
     */
    private void incluirReceitas() {
        if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }

        String id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();

        String sql = "SELECT ID_EVOLUCAO FROM CONTABIL_EVOLUCAO_DESPESA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector matriz = acesso.getMatrizPura(sql);

        // With existing records present, a "Não" answer leaves everything untouched. A "Sim"
        // answer deletes every record of the exercise and organ before the new ones are inserted.
        if (matriz.size() > 0) {
            String[] opcoes = {"Sim", "Não"};
            int resp = JOptionPane.showOptionDialog(this, "Existe despesas já cadastradas para este exercício, se voce continuar todas as despesas serão excluídas.\nDeseja Continuar ?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

            if (resp != JOptionPane.YES_OPTION) {
                return;
            }

            sql = "DELETE FROM CONTABIL_EVOLUCAO_DESPESA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLbd(sql);
        }

        // Selects level-5 entries of the exercise in two ways. The first takes those whose
        // ancestor three levels up (E, through the parents S and F) has a code starting with '31',
        // and the join to G also requires that E itself has a parent. The second takes those whose
        // direct parent's code starts with one of the four six-character prefixes. UNION keeps an
        // entry matched by both parts only once, and the result is ordered by ID_REGDESPESA.
        sql = "SELECT  D.ID_REGDESPESA, D.ID_DESPESA\n"
                + "FROM CONTABIL_DESPESA D \n"
                + "INNER JOIN CONTABIL_DESPESA S ON D.ID_PARENTE = S.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA F ON S.ID_PARENTE = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON F.ID_PARENTE = E.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n"
                + "WHERE d.ID_EXERCICIO = " + id_exercicio + " and \n"
                + "SUBSTRING( E.ID_DESPESA FROM 1 FOR 2 ) = '31'\n"
                + "AND D.NIVEL = 5\n"
                + "UNION\n"
                + "SELECT  D.ID_REGDESPESA, D.ID_DESPESA\n"
                + "FROM CONTABIL_DESPESA D \n"
                + "INNER JOIN CONTABIL_DESPESA S ON D.ID_PARENTE = S.ID_REGDESPESA\n"
                + "WHERE d.ID_EXERCICIO = " + id_exercicio + " and \n"
                + "SUBSTRING( s.ID_DESPESA FROM 1 FOR 6 ) IN ('339001', '339003', '339005', '339034')\n"
                + "AND D.NIVEL = 5\n"
                + "order by 1";

        Vector<Object[]> vct = acesso.getVector(sql);

        for (Object[] evl : vct) {
            // On SQL Server the key column is left out, so the database assigns the key. Other
            // databases take the next key value before each insert.
            int key = 0;
            if (!acesso.getSgbd().equals("sqlserver")) {
                key = acesso.gerarChave("CONTABIL_EVOLUCAO_DESPESA", "ID_EVOLUCAO", "");
            }
            // Only the exercise, the organ and the ID_REGDESPESA are given. The twelve month
            // columns are not set here, so they get whatever the table defines for them and are
            // filled later through alterar and salvar.
            sql = "INSERT INTO CONTABIL_EVOLUCAO_DESPESA (" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_EVOLUCAO, ")
                    + "ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA)\n"
                    + "VALUES (" + (acesso.getSgbd().equals("sqlserver") ? "" : key + ", ") + id_exercicio + ","
                    + Util.quotarStr(Global.Orgao.id) + ","
                    + Util.quotarStr(evl[0])
                    + ")";

            acesso.executarSQLbd(sql);
        }

    }

    /**
     * Initializes the form components.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the fixed layout: a title strip in the north, the exercise selector above the
        // scrolling grid in the centre, and the row of action buttons in the south.
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        comboExercicio = new JComboBox<>();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        jLabel6 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnAlterar = new JButton();
        btnIncluir = new JButton();

        // BorderLayout lets the central panel take all extra space while the top and bottom strips
        // keep their preferred heights.
        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setForeground(new Color(0, 102, 51));
        jLabel9.setText("Evolução da Despesa nos Últimos 12 Meses");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(518, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        comboExercicio.setFont(new Font("Dialog", 1, 11)); // NOI18N
        comboExercicio.setForeground(new Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA"); // NOI18N
        // Selecting an exercise reloads the grid, but only after the constructor has set
        // mudando_valor.
        comboExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboExercicioActionPerformed(evt);
            }
        });

        scrlPlano.setFont(new Font("Dialog", 0, 11)); // NOI18N

        tblMain.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // This table is only a placeholder. iniciarTabela later sets tblPrincipal as the
        // viewport's view.
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Exercício:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboExercicio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Salvar and Cancelar start disabled here and are enabled afterwards only by
        // alterarStatusGrid.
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
        btnSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
        btnAlterar.setFont(new Font("Dialog", 0, 11)); // NOI18N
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

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('A');
        btnIncluir.setText("Incluir Anexo III");
        btnIncluir.setMaximumSize(new Dimension(90, 25));
        btnIncluir.setMinimumSize(new Dimension(90, 25));
        btnIncluir.setPreferredSize(new Dimension(110, 25));
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The horizontal gap of at least 178 pixels before Fechar stretches with the panel,
        // keeping Fechar on the right edge and the other buttons on the left.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnIncluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Only administrators rebuild the rows, but the grid is reloaded for any user who has an
     * exercise selected, so it reflects what incluirReceitas deleted or inserted.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            incluirReceitas();
        }
        if (mudando_valor && comboExercicio.getSelectedItem() != null) {
            preencherGrid();
        }
    }

    /**
     * The mudando_valor check keeps this from loading the grid while the constructor is still
     * filling the combo.
     */
    private void comboExercicioActionPerformed(ActionEvent evt) {
        if (mudando_valor && comboExercicio.getSelectedItem() != null) {
            preencherGrid();
        }
    }

    /**
     * The Alterar, Salvar and Cancelar buttons each act only for administrators, in addition to
     * the button states set by alterarStatusGrid.
     */
    private void btnAlterarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            alterar();
        }
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            salvar();
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            cancelar();
        }
    }

    /**
     * Fechar is available to every user and is not tied to the grid's editing mode.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }
}
