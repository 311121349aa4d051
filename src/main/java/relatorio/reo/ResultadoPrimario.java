/*
 * Swing panel for maintaining, per exercise and the current Global.Orgao, the rows of
 * CONTABIL_RESULTADO_PRIMARIO, each with a description and six bimester values shown in an
 * editable grid. The constructor builds the widgets, sets up the EddyTableModel grid, fills the
 * exercise combo and loads the rows, and choosing another exercise reloads them. Editing follows
 * the StatusGrid modes: alterar snapshots the selected row and enters ALTERACAO, salvar writes an
 * INSERT or UPDATE through acesso and returns to NAVEGACAO, and cancelar restores the snapshot.
 * Grid row i, chaveValor entry i and posicaoEdicao must stay aligned, because keys are looked up
 * by row index. incluirAnexo deletes and reseeds the fixed list of report lines for the chosen
 * exercise.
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

/**
 * The protected eventoF methods below map function keys to the same actions as the bottom buttons,
 * and they check the same button states before acting.
 */
public class ResultadoPrimario extends HotkeyPanel {

    /**
     * Selects eight columns. NOME and VL_BIM1 to VL_BIM6 line up with grid columns 0 to 6, and
     * ID_PRIMARIO, the column named in chave, is handed with chaveValor to
     * ModeloAbstratoBusca.preencherGrid. preencherGrid appends the WHERE and ORDER BY clauses, so
     * this text must end without either.
     */
    private String sql_receita = "SELECT E.NOME, E.VL_BIM1, E.VL_BIM2, E.VL_BIM3, E.VL_BIM4, E.VL_BIM5, E.VL_BIM6, E.ID_PRIMARIO\n" +
                                 "FROM CONTABIL_RESULTADO_PRIMARIO E";
    /**
     * Key column list passed to ModeloAbstratoBusca.preencherGrid. salvar sizes each new key array
     * from its length and stores the generated ID_PRIMARIO in slot 0.
     */
    private String[] chave = {"ID_PRIMARIO"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Parallel to the grid rows: entry i is a String[] whose slot 0 is the ID_PRIMARIO of row i,
     * and alterar and salvar read it by row index. Every reload replaces it, and salvar inserts
     * into it at posicaoEdicao when a new row is saved. Any change that adds or removes a grid row
     * must touch this list at the same position, or later updates hit the wrong record.
     */
    private Vector chaveValor = new Vector();
    /**
     * Dedicated editor components for grid columns 0 to 6, installed by iniciarTabela. alterar
     * writes the displayed cell text straight into edtBim1 to edtBim6, so each editor opens
     * showing the stored value.
     */
    private final JTextField txtDescricao = new JTextField();
    private final EddyNumericField edtBim1 = new EddyNumericField();
    private final EddyNumericField edtBim2 = new EddyNumericField();
    private final EddyNumericField edtBim3 = new EddyNumericField();
    private final EddyNumericField edtBim4 = new EddyNumericField();
    private final EddyNumericField edtBim5 = new EddyNumericField();
    private final EddyNumericField edtBim6 = new EddyNumericField();
    /**
     * Model index of the row being edited, -1 until an edit starts. salvar and cancelar act on
     * this index rather than on the current selection, so moving the selection during an edit does
     * not change which row is saved or restored.
     */
    private int posicaoEdicao = -1;
    /**
     * Current edit mode. It is changed only through alterarStatusGrid, which keeps the button
     * states in step with it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the edited row's cell data, taken by alterar before any change. cancelar writes it
     * back when leaving ALTERACAO.
     */
    private EddyTableModel.Row linhaAntiga;
    private double val_anterior;
    private Acesso acesso;
    private FrmPrincipal principal;

    /**
     * INSERCAO while a new, unsaved grid row is pending, ALTERACAO while an existing row is being
     * edited, NAVEGACAO otherwise.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    };
    /**
     * Stays false while the constructor fills the exercise combo, so any action events the combo
     * fires as items are added do not reload the grid. It is set to true just before the one
     * explicit initial load.
     */
    private boolean mudando_valor = false;
    private double vlOrcada = 0;

    protected void eventoF3() {
    }

    /**
     * F4 runs alterar only for administrators and only while Alterar is enabled, that is in
     * NAVEGACAO, matching the button's own handler.
     */
    protected void eventoF4() {
        if (Global.administrador && btnAlterar.isEnabled()) {
            alterar();
        }
    }

    protected void eventoF5() {
    }

    /**
     * F7 saves only for administrators. btnSalvar is enabled only in INSERCAO or ALTERACAO, so
     * this never runs from navigation mode.
     */
    protected void eventoF7() {
        if (Global.administrador && btnSalvar.isEnabled()) {
            salvar();
        }
    }

    /**
     * F8 has no administrator check of its own. btnCancelar is enabled only in an edit mode, so
     * outside an edit nothing happens.
     */
    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    /**
     * F12 closes the panel for every user. btnFechar is never disabled in this class.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * The order matters here. initComponents creates scrlReceita and the buttons that
     * iniciarTabela and alterarStatusGrid use. The model must exist before any load. mudando_valor
     * is raised only after the combo is filled, so this single preencherGrid call does the initial
     * load for the combo's first item, which is the newest exercise.
     */
    public ResultadoPrimario(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        iniciarTabela();
        preencherCombos();
        mudando_valor = true;
        preencherGrid();
        
        // Non-administrators get a read-only view with the edit buttons hidden. The F4 and F7
        // hotkeys and the button handlers also test Global.administrador. btnIncluir stays
        // visible, but its handler does nothing for these users.
        if (!Global.administrador) {
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);            
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Reloads the grid for the selected exercise and the current Global.Orgao. It clears the model
     * first and rebuilds chaveValor, so keys and rows come from the same query. It then converts
     * the value cells to display format through aposPreencherGrid.
     */
    private void preencherGrid() {
        eddyModel.clearRows();

        String id_exercicio;
        if (comboExercicio.getSelectedIndex() != -1) {
            id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        } else {
            // With no exercise selected, the literal NULL is put into the query. In SQL the
            // comparison ID_EXERCICIO = NULL is never true, so the grid comes back empty instead
            // of listing every exercise.
            id_exercicio = "NULL";
        }
        String sql = "";

        // The orgao id is quoted with Util.quotarStr, while the exercise id is inserted as a bare
        // number. ORDER BY ID_PRIMARIO fixes the row order, and with it which key entry belongs to
        // each row.
        sql = sql_receita + " WHERE E.ID_EXERCICIO = " + id_exercicio + "  AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY E.ID_PRIMARIO";
        // A new Vector rather than the old one, so the key list is rebuilt from scratch to line up
        // with the reloaded rows.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        aposPreencherGrid();
    }

    /**
     * Rewrites value columns 1 to 6 of every row from the database's number text into the
     * Brazilian display format with Util.parseSqlToBrFloat, and leaves the description in column 0
     * as read. alterar and salvar later treat these cells as Brazilian-formatted text, so this
     * step must follow every load.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 1).getData()), i, 1);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 3).getData()), i, 3);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 4).getData()), i, 4);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 5).getData()), i, 5);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 6).getData()), i, 6);
        }
    } // Fim. aposPreencherGrid
    

    /**
     * The only place that sets statusGrid, and it sets the buttons at the same time. In both edit
     * modes Alterar is disabled and Salvar and Cancelar are enabled; NAVEGACAO is the reverse. The
     * F4, F7 and F8 hotkeys test isEnabled, so they follow the same states.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO: {
                btnAlterar.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnCancelar.setEnabled(true);
            } break;
            case ALTERACAO: {
                btnAlterar.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnCancelar.setEnabled(true);
            } break;
            case NAVEGACAO: {
                btnAlterar.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnCancelar.setEnabled(false);
            } break;
        }
    } // Fim. alterarStatusGrid

    /**
     * Builds the table that actually shows the data and puts it into scrlReceita in place of the
     * table set there by initComponents, so it must run after initComponents. The order in which
     * columns are added defines the indexes used everywhere in the class: 0 is the description and
     * 1 to 6 are the bimesters.
     */
    private void iniciarTabela() {
        // Starting in NAVEGACAO enables Alterar and disables Salvar and Cancelar before any row is
        // loaded.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 1, 11));
        scrlReceita.setViewportView(tblPrincipal);
        // With auto-resize off, the widths set below are kept as given, and the scroll pane
        // scrolls sideways when the columns are wider than the view.
        tblPrincipal.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        eddyModel = new EddyTableModel();

        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Descricao");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("1º Bim");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("2º Bim");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("3º Bim");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("4º Bim");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("5º Bim");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("6º Bim");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);


        tblPrincipal.setModel(eddyModel);

        // One width per column, in model order. The array must have at least as many entries as
        // there are columns, or the loop throws ArrayIndexOutOfBoundsException. Together the
        // widths come to 450 + 6 × 100 = 1050 pixels.
        int tamanhoColunas[] = {450, 100, 100, 100, 100, 100, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each column gets its own DefaultCellEditor wrapped around a dedicated field. This is why
        // alterar can preload edtBim1 to edtBim6, and why instalarListenersEditores can cast each
        // column's editor back to DefaultCellEditor.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new javax.swing.DefaultCellEditor(txtDescricao));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new javax.swing.DefaultCellEditor(edtBim1));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new javax.swing.DefaultCellEditor(edtBim2));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new javax.swing.DefaultCellEditor(edtBim3));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new javax.swing.DefaultCellEditor(edtBim4));
        tblPrincipal.getColumnModel().getColumn(5).setCellEditor(new javax.swing.DefaultCellEditor(edtBim5));
        tblPrincipal.getColumnModel().getColumn(6).setCellEditor(new javax.swing.DefaultCellEditor(edtBim6));


        txtDescricao.setFont(new java.awt.Font("Dialog", 1, 11));

        instalarListenersEditores();

    }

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

    } // Fim. instalarListenersEditores

    /**
     * Detaches this panel from its container and, when a main frame was given, asks it to show its
     * default body. Grid edits that were not saved are not written before closing.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Fills the exercise combo with every ID_EXERCICIO, newest first, and each CampoValor shows
     * and carries the same id text. The first item added becomes the combo's selection, so the
     * newest exercise is the one loaded by default.
     */
    private void preencherExercicio() {        
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC";

        Vector matriz = acesso.getMatrizPura(sql);
        Object[] obj;
        try {         
            for (int i = 0; i < matriz.size(); i++) {
                obj = (Object[]) matriz.get(i);
                String mostrar = obj[0].toString();
                String id = obj[0].toString();
                comboExercicio.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }        
    } // Fim. preencherExercicio


    /**
     * Undoes the edit at posicaoEdicao. A pending insertion is removed from the model. For an
     * alteration, each cell is restored from linhaAntiga and the row is made read-only and given
     * its normal colour again. Either way the panel ends in NAVEGACAO.
     */
    private void cancelar() {
        tblPrincipal.editCellAt(-1, -1); // encerra eventual edição que esteja em andamento.
        // Any mode other than ALTERACAO is treated as an insertion. Through the button and F8 this
        // is reachable only from INSERCAO or ALTERACAO, since Cancelar is disabled in NAVEGACAO.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            // Tells the table that the restored data changed before the row's flags are reset, so
            // the old values are repainted.
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    } // Fim. cancelar

    /**
     * Fills every combo on the panel; the exercise combo is the only one.
     */
    private void preencherCombos() {
        preencherExercicio();
    } // Fim. preencherCombos


    /**
     * Writes the row at posicaoEdicao to CONTABIL_RESULTADO_PRIMARIO. It first commits the open
     * cell editor so the last typed value reaches the model. It then checks that an exercise is
     * selected and parses the six values from Brazilian text to double. It writes the values back
     * in display form and builds an INSERT in INSERCAO or an UPDATE keyed by the row's ID_PRIMARIO
     * in ALTERACAO.
     */
    private void salvar() {
        try {
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
            // ignorado quando nenhuma célula está em edição
        }

        // Returns before any SQL runs and leaves the row in its edit mode, so the user can pick an
        // exercise and save again.
        if (comboExercicio.getSelectedIndex() == -1){
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;
        String id_ano = Util.extrairStr(((CampoValor) comboExercicio.getSelectedItem()).getId());

        String nome = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1));

        // Each cell goes from Brazilian display text to a double. The doubles are later joined
        // into the SQL with Java's Double.toString, which always uses a dot as the decimal
        // separator, so a value parsed as 1234.5 appears in the statement as 1234.5.
        double vl_bim1 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
        double vl_bim2 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
        double vl_bim3 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
        double vl_bim4 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));
        double vl_bim5 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
        double vl_bim6 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)));

        // Puts the parsed numbers back into the cells in normalized display form, so the grid
        // shows exactly what was parsed and sent to the database.
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim1), posicaoEdicao, 1);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim2), posicaoEdicao, 2);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim3), posicaoEdicao, 3);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim4), posicaoEdicao, 4);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim5), posicaoEdicao, 5);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim6), posicaoEdicao, 6);

        // Insertion path. A fresh ID_PRIMARIO comes from acesso.gerarChave, and a key array sized
        // from chave is inserted into chaveValor at posicaoEdicao. This keeps the key list
        // parallel to the grid row that was added at the same index.
        if (statusGrid == StatusGrid.INSERCAO) {
            int ID_PRIMARIO = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");

            sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO "
                    + "(ID_PRIMARIO, ID_ORGAO, NOME, VL_BIM1, VL_BIM2, VL_BIM3, VL_BIM4, VL_BIM5, VL_BIM6) "
                    + "VALUES "
                    + "(" + ID_PRIMARIO + ", " + id_ano + ", " + Util.quotarStr(Global.Orgao.id) + ", "
                    + Util.quotarStr(nome) + ", " + vl_bim1 + ", " + vl_bim2 + ", " + vl_bim3 + ", " + vl_bim4 + ", " + vl_bim5 + ", " + vl_bim6 + ")";
            System.out.println("SQL para inserir receita: " + sql);
            String[] idx = new String[chave.length];
            idx[0] = ID_PRIMARIO + "";
            chaveValor.add(posicaoEdicao, idx);

        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // Update path. The row's key is fetched from chaveValor by the same index as the grid
            // row. Only the six bimester columns are changed; the stored NOME is not touched.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE ID_PRIMARIO = " + idx[0];
            sql = "UPDATE CONTABIL_RESULTADO_PRIMARIO SET "
                    + "VL_BIM1 = " + vl_bim1 + ", "
                    + "VL_BIM2 = " + vl_bim2 + ", "
                    + "VL_BIM3 = " + vl_bim3 + ", "
                    + "VL_BIM4 = " + vl_bim4 + ", "
                    + "VL_BIM5 = " + vl_bim5 + ", "
                    + "VL_BIM6 = " + vl_bim6+ where;
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar anexo V: " + sql);
        }
        // On failure the error is shown together with acesso's last message. The steps below still
        // run, so the row is locked and the panel returns to NAVEGACAO whether or not the
        // statement succeeded.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar Anexo V.", acesso.getUltimaMensagem());
        }
        // Clears the row's editable flag and edit colour, then repaints only that row.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    } // Fim. salvar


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
        tblPrincipal.requestFocus();
    }

    /**
     * Starts editing the selected row. It records the index in posicaoEdicao and copies every cell
     * into linhaAntiga for cancelar. It preloads the bimester editors with the displayed text,
     * makes the row editable and coloured, and switches to ALTERACAO. With no selection it only
     * shows a warning and leaves the state as it was.
     */
    private void alterar() {
        if (tblPrincipal.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow());
        // A new Row filled cell by cell, so later edits to the grid row do not change this
        // snapshot.
        linhaAntiga = new EddyTableModel.Row(row.getCellCount());
        for (int i = 0; i < row.getCellCount(); i++) {
            linhaAntiga.setCellData(i, row.getCell(i).getData());
        }
        String[] idx = (String[]) chaveValor.get(posicaoEdicao);
        edtBim1.setText(eddyModel.getValueAt(posicaoEdicao, 1).toString());
        edtBim2.setText(eddyModel.getValueAt(posicaoEdicao, 2).toString());
        edtBim3.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());
        edtBim4.setText(eddyModel.getValueAt(posicaoEdicao, 4).toString());
        edtBim5.setText(eddyModel.getValueAt(posicaoEdicao, 5).toString());
        edtBim6.setText(eddyModel.getValueAt(posicaoEdicao, 6).toString());
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorAlteracao);
        // Marks the row as the one being edited; the editable flag set just above is what lets its
        // cells accept input.
        tblPrincipal.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.ALTERACAO);
        tblPrincipal.requestFocus();
    }

    private void remover() {
        String[] opcoes = {"Sim", "Não"};
        int escolha = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        if (escolha != JOptionPane.YES_OPTION) {
            return;
        }
        String[] idx = (String[]) chaveValor.get(posicaoEdicao = tblPrincipal.getSelectedRow());
        String sql = "DELETE FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_PRIMARIO = " + idx[0];
        System.out.println("SQL para remover receita: " + sql);
        if (acesso.executarSQL(sql)) {
            chaveValor.remove(posicaoEdicao);
        } else {
            Util.erro("Falha ao remover receita.", acesso.getUltimaMensagem());
        }
        this.tblPrincipal.editCellAt(-1, -1); // encerra eventual edição que esteja em andamento.
        eddyModel.removeRow(posicaoEdicao);
    } // Fim. remover

    /**
     * Resets the report lines for the selected exercise and the current orgao. If any rows exist,
     * it asks for confirmation and deletes them all. It then inserts the fixed sequence of
     * labelled lines below, setting only key, exercise, orgao, name and ID, and reloads the grid.
     * Nothing changes if no exercise is selected or the user declines.
     */
    private void incluirAnexo() {
        if (comboExercicio.getSelectedIndex() == -1)
            return;
        String id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        String sql = "SELECT ID_PRIMARIO FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector matriz = acesso.getMatrizPura(sql);

        // Confirmation is asked only when rows already exist; with none, seeding starts at once.
        if (matriz.size() > 0) {
            String[] opcoes = {"Sim", "Não"};
            int escolha = JOptionPane.showOptionDialog(this, "Existe receitas e despesas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

            if (escolha != JOptionPane.YES_OPTION)
                return;

            // Removes every row of that exercise and orgao, including values entered by hand,
            // before reseeding.
            sql = "DELETE FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLbd(sql);
        }

        // This local int hides the chave field, the key column list, for the rest of the method.
        int chave;

        // I. Receitas Fiscais Correntes
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        // Every step repeats the same pattern: a new key from gerarChave, then one INSERT with the
        // label as NOME and a code in ID. Leading spaces in NOME are stored as part of the text
        // and show as indentation in the left-aligned grid column. The result of executarSQLbd is
        // not checked, so a failed insert does not stop the rest. The grid orders by ID_PRIMARIO,
        // so the displayed order follows the order in which keys are generated here.
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'RECEITAS FISCAIS CORRENTES (I)', '1')";
        acesso.executarSQLbd(sql);

        //   Receita Tributária
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '    Receita Tributária', '11')";
        acesso.executarSQLbd(sql);
        
        //   IPTU - conta: 111202
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   IPTU', '111202')";
        acesso.executarSQLbd(sql);

        //   ISS - conta: 111305
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   ISS', '111305')";
        acesso.executarSQLbd(sql);

        //   ITBI - conta: 111208
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   ITBI', '111208')";
        acesso.executarSQLbd(sql);

        //   IRRF - conta: 111204
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   IRRF', '111204')";
        acesso.executarSQLbd(sql);

        // Outras Receitas Tributárias
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Outras Receitas Tributárias', '112')";
        acesso.executarSQLbd(sql);

        // Contribuição de Pensionista Militar - conta: 12102912
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Contribuição de Pensionista Militar', '12102912')";
        acesso.executarSQLbd(sql);

        //Receitas de Contribuições
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'Receita de Contribuição', '12')";
        acesso.executarSQLbd(sql);

        // Receita Previdenciária
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Receita Previdenciária', '121')";
        acesso.executarSQLbd(sql);

        // Outras Contribuições
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Outras Contribuições', '122')";
        acesso.executarSQLbd(sql);

        // Receita Patrimonial Líquida
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        // Several lines use a negative ID, -1 here and -2 further down, and more than one line
        // shares -1. ID therefore does not identify a line; ID_PRIMARIO does.
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'Receita Patrimonial Líquida', '-1')";
        acesso.executarSQLbd(sql);

        // Receita Patrimonial
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Receita Patrimonial', '13')";
        acesso.executarSQLbd(sql);

        // (-) Aplicação Financeira
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   (-) Aplicações Financeiras', '1325')";
        acesso.executarSQLbd(sql);

        // Transferências Correntes  - conta pai 17
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'Transferências Correntes', '17')";
        acesso.executarSQLbd(sql);

        // FPM - conta: 17210102
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   FPM', '17210102')";
        acesso.executarSQLbd(sql);
                
        // ICMS - conta: 17220101
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   ICMS', '17220101')";
        acesso.executarSQLbd(sql);        

        // Outras Transferências Correntes - conta: -2
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Outras Transferências Correntes', '-2')";
        acesso.executarSQLbd(sql);

        // Demais Receitas Correntes - conta pai 19
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'Demais Receitas Correntes', '19')";
        acesso.executarSQLbd(sql);

        // Dívida Ativa - conta pai: 193
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Dívida Ativa', '193')";
        acesso.executarSQLbd(sql);

        // Diversas Receitas Correntes - conta: 199
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Diversas Receitas Correntes', '199')";
        acesso.executarSQLbd(sql);

        
        // II. Receitas de Capital
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        // The section labels RECEITAS FISCAIS CORRENTES, RECEITAS DE CAPITAL, DESPESAS CORRENTES,
        // DESPESAS DE CAPITAL and RESERVA DE CONTINGÊNCIA carry the single-digit IDs 1, 2, 3, 4
        // and 9.
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'RECEITAS DE CAPITAL (II)', '2')";
        acesso.executarSQLbd(sql);

        // Operações de Crédito - III - conta pai 21
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Operações de Crédito (III)', '21')";
        acesso.executarSQLbd(sql);

        // Amortização de Empréstimos - IV - conta pai: 23
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Amortização de Empréstimos (IV)', '23')";
        acesso.executarSQLbd(sql);

        // Alienação de Bens  - V - conta pai - 22
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Alienação de Bens  (V)', '22')";
        acesso.executarSQLbd(sql);

        // Transferências de Capital - conta pai: 24
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Transferências de Capital', '24')";
        acesso.executarSQLbd(sql);

        // Outras Receitas de Capital - conta pai: 25
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'Outras Receitas de Capital', '25')";
        acesso.executarSQLbd(sql);

        // VIII - Despesas Correntes
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'DESPESAS CORRENTES (VIII)', '3')";
        acesso.executarSQLbd(sql);

        // Pessoal e Encargos Sociais
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Pessoal e Encargos Sociais', '31')";
        acesso.executarSQLbd(sql);

        // Pessoal e Encargos Sociais - clonar (conta: 32)
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        // Same label as the line before it but a different ID, 32 instead of 31, so the grid shows
        // two rows with identical text.
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Pessoal e Encargos Sociais', '32')";
        acesso.executarSQLbd(sql);

        // XI - Despesas de Capital
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'DESPESAS DE CAPITAL (XI)', '4')";
        acesso.executarSQLbd(sql);

        // Investimentos - conta pai: 44
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Investimentos', '44')";
        acesso.executarSQLbd(sql);

        // Inversões Financeiras  - conta pai: 45
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Inversões Financeiras', '45')";
        acesso.executarSQLbd(sql);

        // Concessão de Empréstimos (XII) - conta: 66
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        // Six leading spaces put this line one level below Inversões Financeiras, which has three.
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '      Concessão de Empréstimos (XII)', '66')";
        acesso.executarSQLbd(sql);

        // Aquisição de Título de Capital já Integralizado (XIII)
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '      Aquisição de Título de Capital já Integralizado (XIII)', '-1')";
        acesso.executarSQLbd(sql);

        // Demais Inversões Financeiras
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '      Demais Inversões Financeiras', '-1')";
        acesso.executarSQLbd(sql);

        // Amortização da Dívida (XIV) - conta pai: 46
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'Amortização da Dívida (XIV)', '46')";
        acesso.executarSQLbd(sql);

        // XVI - Reserva de Contingência - conta 9
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'RESERVA DE CONTINGÊNCIA (XVI)', '9')";
        acesso.executarSQLbd(sql);

        // Saldo de Exercícios Anteriores
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'SALDOS DE EXERCÍCIOS ANTERIORES', '-1')";
        acesso.executarSQLbd(sql);

        // Saldo de Exercícios Anteriores - clonar
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        // Same label and ID as the line before it; the two rows differ only in ID_PRIMARIO.
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'SALDOS DE EXERCÍCIOS ANTERIORES', '-1')";
        acesso.executarSQLbd(sql);

        //   Superavit financeiro do exercicio anterior
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Superavit financeiro do exercicio anterior', '77')";
        acesso.executarSQLbd(sql);

        //   Creditos Adicionais reabertos no exercicio
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", '   Creditos Adicionais reabertos no exercicio', '88')";
        acesso.executarSQLbd(sql);

        // META DE RESULTADO NOMINAL FIXADA NO ANEXO DE METAS FISCAIS DA LDO PARA O EXERCÍCIO
        chave = acesso.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");                                   
        sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
              "VALUES (" +chave+ ", "+id_exercicio+ "," +Util.quotarStr(Global.Orgao.id)+ ", 'META DE RESULTADO NOMINAL FIXADA NO ANEXO DE METAS FISCAIS DA LDO P/ O EXERCÍCIO', '99')";
        acesso.executarSQLbd(sql);

        
        // Reloads so the new lines and their keys appear in the grid and in chaveValor. This also
        // discards any grid row that was being edited and not yet saved.
        preencherGrid();

    } // Fim. incluirAnexo

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Creates and lays out the widgets: the exercise combo and the scroll pane go in the
        // centre panel, and the action buttons go in the bottom panel. tblMain fills the scroll
        // pane only until iniciarTabela sets tblPrincipal as its view.
        pnlCentro = new JPanel();
        comboExercicio = new JComboBox();
        jLabel6 = new JLabel();
        scrlReceita = new JScrollPane();
        tblMain = new JTable();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnAlterar = new JButton();
        btnIncluir = new JButton();

        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));

        comboExercicio.setBackground(new Color(255, 255, 255));
        comboExercicio.setFont(new Font("Dialog", 1, 11));
        comboExercicio.setForeground(new Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA");
        // Choosing an exercise reloads the grid through comboExercicioActionPerformed, once
        // mudando_valor allows it.
        comboExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboExercicioActionPerformed(evt);
            }
        });

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Exercício:");

        scrlReceita.setFont(new Font("Dialog", 0, 11));

        tblMain.setFont(new Font("Dialog", 0, 11));
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlReceita.setViewportView(tblMain);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlReceita, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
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
                .add(scrlReceita, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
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
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Cancelar, and Salvar below, start disabled, matching the NAVEGACAO state that
        // iniciarTabela also sets.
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
        btnSalvar.setFont(new Font("Dialog", 0, 11));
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
        btnAlterar.setFont(new Font("Dialog", 0, 11));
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
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('A');
        btnIncluir.setText("Incluir Anexo VII");
        btnIncluir.setMaximumSize(new Dimension(90, 25));
        btnIncluir.setMinimumSize(new Dimension(90, 25));
        btnIncluir.setPreferredSize(new Dimension(110, 25));
        // alterarStatusGrid never changes this button, so it stays enabled during an edit too.
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // From left to right the buttons are Alterar, Salvar, Cancelar and Incluir, with Fechar
        // pushed to the right edge by the flexible gap.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnIncluir, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
     * Reseeding deletes existing lines, so only administrators can run it, even though every user
     * sees the button.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            incluirAnexo();
        }
    }

    /**
     * Skips reloading while the constructor is still filling the combo, and when nothing is
     * selected.
     */
    private void comboExercicioActionPerformed(ActionEvent evt) {
        if (mudando_valor && comboExercicio.getSelectedItem() != null) {
            preencherGrid();
        }
    }

    /**
     * Same administrator check as the F4 hotkey; for other users the click does nothing.
     */
    private void btnAlterarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            alterar();
        }
    }

    /**
     * Same administrator check as the F7 hotkey.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            salvar();
        }
    }

    /**
     * Unlike F8, the button handler also requires an administrator.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            cancelar();
        }
    }

    /**
     * Closing needs no privilege, matching F12.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    /**
     * Holds CampoValor items whose id is the ID_EXERCICIO used by every query, insert and delete
     * in this class.
     */
    private JComboBox comboExercicio;
    private JLabel jLabel6;
    private JSeparator jSeparator5;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    /**
     * Scroll pane shared by both tables; its view ends up being tblPrincipal.
     */
    private JScrollPane scrlReceita;
    private JTable tblMain;


    private void exibirPrevisao() {
    }

    
} // Fim. ResultadoPrimario
