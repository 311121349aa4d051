/*
 * Shows and edits, for the exercise picked in the combo and the organ in Global.Orgao.id, the rows
 * of CONTABIL_RESULTADO_NOMINAL as a two-column grid of description and previous value. The
 * constructor builds the widgets, sets up the grid model, fills the exercise combo and then loads
 * the grid, after which each combo change reloads it. Grid row i and entry i of chaveValor must
 * always describe the same record, because alterar, salvar, cancelar and remover all index both by
 * posicaoEdicao. statusGrid decides which buttons are enabled, and the function keys call the same
 * methods as the buttons. The "Incluir Anexo VII" button replaces the exercise's rows with a fixed
 * set of seeded lines.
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
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ResultadoNominal extends HotkeyPanel {

    /**
     * Base query. preencherGrid appends the exercise and organ filter and the ordering. Only NOME
     * and VL_ANTERIOR have grid columns; ID_NOMINAL is the column named in chave.
     */
    private String sql_receita = "SELECT E.NOME, E.VL_ANTERIOR, E.ID_NOMINAL\n"
            + "FROM CONTABIL_RESULTADO_NOMINAL E";
    /**
     * Key column names passed to the grid loader. salvar sizes its key arrays by this length but
     * fills only index 0.
     */
    private String[] chave = new String[]{"ID_NOMINAL"};
    private EddyTableModel eddyModel;
    private javax.swing.JTable tblPrincipal;
    /**
     * One key array per grid row, in grid order. preencherGrid rebuilds it, and salvar and remover
     * insert into or remove from it at the same index as the grid.
     */
    private java.util.Vector chaveValor = new java.util.Vector();
    /**
     * Editor for the Descricao column. It is installed in iniciarTabela.
     */
    private final JTextField txtDescricao = new JTextField();
    /**
     * Editor for the Valor column. alterar preloads it with the row's current value.
     */
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Grid row being inserted or edited. It stays -1 until alterar or inserir sets it.
     */
    private int posicaoEdicao = -1;
    /**
     * Current mode of the grid. It is only changed through alterarStatusGrid, which keeps the
     * buttons in step with it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the edited row's cell data, taken by alterar so that cancelar can restore it.
     */
    private EddyTableModel.Row linhaAntiga;
    private double val_anterior;
    private Acesso acesso;
    private FrmPrincipal principal;

    /**
     * Grid modes. INSERCAO and ALTERACAO enable save and cancel, and NAVEGACAO enables only
     * alterar.
     */
    enum StatusGrid {
        INSERCAO, ALTERACAO, NAVEGACAO
    }

    /**
     * Combo-change gate. It stays false while the constructor fills the combo, so the selection
     * events from those insertions do not reload the grid. It is set to true just before the first
     * explicit load.
     */
    private boolean mudando_valor = false;
    private double vlOrcada = 0;

    @Override
    protected void eventoF3() {
    }

    /**
     * Requires the button to be enabled, which happens only in navigation mode, and an
     * administrator user.
     */
    @Override
    protected void eventoF4() {
        if (btnAlterar.isEnabled() && Global.administrador) {
            alterar();
        }
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
        // Save is enabled only in insertion or alteration mode, so F7 does nothing while
        // navigating.
        if (btnSalvar.isEnabled() && Global.administrador) {
            salvar();
        }
    }

    @Override
    protected void eventoF8() {
        // Gated only by the button's enabled state, which is true only in insertion or alteration
        // mode.
        if (btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * The order of calls matters. initComponents creates the buttons and scroll pane that
     * iniciarTabela uses, and iniciarTabela creates eddyModel before anything fills it. The combo
     * is filled before mudando_valor is enabled, and one explicit preencherGrid then loads the
     * first exercise in the combo. Non-administrators get the editing buttons hidden.
     */
    public ResultadoNominal(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        iniciarTabela();
        preencherCombos();
        mudando_valor = true;
        preencherGrid();
        if (!Global.administrador) {
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Reloads the grid and its keys from the database. With no exercise selected it writes the
     * literal NULL into the filter, and since "ID_EXERCICIO = NULL" is never true in SQL, the grid
     * comes back empty. Example: for exercise id 7 the filter reads "WHERE E.ID_EXERCICIO = 7 AND
     * E.ID_ORGAO = <quoted organ id> ORDER BY E.ID_NOMINAL".
     */
    private void preencherGrid() {
        eddyModel.clearRows();
        String id_exercicio;
        if (comboExercicio.getSelectedIndex() != -1) {
            id_exercicio = ((componente.CampoValor) comboExercicio.getSelectedItem()).getId();
        } else {
            id_exercicio = "NULL";
        }
        String sql = "";
        sql = sql_receita + " WHERE E.ID_EXERCICIO = " + id_exercicio + "  AND E.ID_ORGAO = " + componente.Util.quotarStr(contabil.Global.Orgao.id) + " ORDER BY E.ID_NOMINAL";
        // A fresh vector keeps the keys aligned with the rows loaded by the call below. Reusing
        // the old one would leave stale keys at the front.
        chaveValor = new Vector<String[]>();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        // Must run after loading, because it rewrites the raw values the loader placed in the
        // Valor column.
        aposPreencherGrid();
    }

    /**
     * Rewrites each Valor cell from the database's text form into the display form that
     * Util.parseSqlToBrFloat produces. salvar converts back with Util.parseBrStrToDouble before
     * writing.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 1).getData()), i, 1);
        }
    }

    /**
     * Records the mode and sets the enabled state of alterar, salvar and cancelar to match.
     * Insertion and alteration give the same button states.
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
     * Builds the table that is actually shown. setViewportView replaces the designer's tblMain as
     * the scroll pane's view. Because the first call touches the buttons, this must run after
     * initComponents.
     */
    private void iniciarTabela() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblPrincipal = new javax.swing.JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", Font.BOLD, 11));
        scrlReceita.setViewportView(tblPrincipal);
        tblPrincipal.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Descricao");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        // The Valor column is typed as text because its cells hold formatted strings, not numbers.
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // Preferred widths are indexed by column. Adding a column without extending this array
        // would make the loop throw ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {450, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // The editors must be set before instalarListenersEditores, which casts each column's
        // editor to DefaultCellEditor.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtDescricao));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtValor));

        txtDescricao.setFont(new java.awt.Font("Dialog", Font.BOLD, 11));
        instalarListenersEditores();
    }

    /**
     * Attaches a CellEditorListener to the editor of each of the two columns. Both handlers have
     * empty bodies, so stopping or cancelling an edit triggers nothing extra here.
     */
    private void instalarListenersEditores() {
        DefaultCellEditor editorDescricao = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        editorDescricao.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        DefaultCellEditor editorValor = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        editorValor.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

    }

    /**
     * Detaches this panel from its container and, when a main frame was given, asks it to show its
     * default body. A null principal only skips that second step.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Lists exercises newest first, so the first item added, which the combo selects, is the most
     * recent one. Each item uses the id as both its label and its value. A failure is only printed
     * to the console and leaves the combo holding whatever was added before it.
     */
    private void preencherExercicio() {
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC";
        java.util.Vector matriz = acesso.getMatrizPura(sql);
        try {
            Object obj[];
            for (int i = 0; i < matriz.size(); i++) {
                obj = (Object[]) matriz.get(i);
                String mostrar = obj[0].toString();
                String id = obj[0].toString();
                comboExercicio.addItem(new componente.CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    private void cancelar() {
        // An invalid cell makes editCellAt return false. Before it does, the table stops any
        // active edit, so an open editor is closed before the row is touched.
        tblPrincipal.editCellAt(-1, -1);
        // Any mode other than alteration is treated as a pending insertion, and the unsaved row at
        // posicaoEdicao is simply dropped.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // Copies each cell back from the snapshot taken in alterar. This relies on linhaAntiga
            // having the same cell count as the row.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            // Locks the row again and clears the alteration colour before returning to navigation.
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    private void preencherCombos() {
        preencherExercicio();
    }

    private void salvar() {
        try {
            // getCellEditor returns null when no cell is being edited, so the NullPointerException
            // thrown in that case is swallowed and saving continues. Otherwise the typed value is
            // committed into the model first.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
            //nao fazer nada
        }
        // A save needs an exercise, so none is written without one.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        int ID_PRIMARIO = 0;
        String id_ano = Util.extrairStr(((componente.CampoValor) comboExercicio.getSelectedItem()).getId());
        String nome = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1));
        // The Valor cell holds display text, so it is parsed back to a double before going into
        // the SQL. The line after it rewrites the cell in display form from that parsed number.
        double vl_Anterior = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_Anterior), posicaoEdicao, 1);
        // For an insertion, gerarChave supplies a new ID_NOMINAL. The new key is inserted into
        // chaveValor at posicaoEdicao, the same index at which inserir added the grid row, so
        // later rows keep their pairing.
        if (statusGrid == StatusGrid.INSERCAO) {
            ID_PRIMARIO = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
            sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_NOMINAL, ID_ORGAO, NOME, VL_ANTERIOR) VALUES (" + ID_PRIMARIO + ", " + id_ano + ", " + componente.Util.quotarStr(contabil.Global.Orgao.id) + ", " + componente.Util.quotarStr(nome) + ", " + vl_Anterior + ")";
            System.out.println("SQL para inserir receita: " + sql);
            String[] idx = new String[chave.length];
            idx[0] = ID_PRIMARIO + "";
            chaveValor.add(posicaoEdicao, idx);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE ID_NOMINAL = " + idx[0];
            sql = "UPDATE CONTABIL_RESULTADO_NOMINAL SET VL_ANTERIOR = " + vl_Anterior + where;
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar anexo VI: " + sql);
        }
        // A failure shows the access layer's last message. The row is locked and the grid goes
        // back to navigation whatever the result.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar Anexo VI.", acesso.getUltimaMensagem());
        }
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Any pending edit is cancelled first. A new blank row is then inserted above the selected
     * row, or appended when nothing is selected, made editable, coloured for insertion and
     * selected.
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
        // The model gets the row directly, so the table is told about the insertion explicitly
        // before selection and editing touch that index.
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        tblPrincipal.requestFocus();
    }

    /**
     * Needs a selected row. It stores that index in posicaoEdicao, snapshots every cell into
     * linhaAntiga for cancelar, preloads the value editor with the current Valor text, and marks
     * the row editable with the alteration colour.
     */
    private void alterar() {
        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            // Reading the key here throws if chaveValor has no entry for the selected row.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 1).toString());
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
     * Asks for confirmation and then deletes the selected record by its ID_NOMINAL. The key is
     * removed from chaveValor only when the DELETE succeeds.
     */
    private void remover() {
        String[] opcoes = new String[]{"Sim", "Não"};
        // showOptionDialog returns the index of the chosen option. OK_OPTION and YES_OPTION are
        // both 0, so this tests for the first option, "Sim".
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.OK_OPTION) {
            posicaoEdicao = tblPrincipal.getSelectedRow();
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String sql = "DELETE FROM CONTABIL_RESULTADO_NOMINAL WHERE ID_NOMINAL = " + idx[0];
            System.out.println("SQL para remover: " + sql);
            if (acesso.executarSQL(sql)) {
                chaveValor.remove(posicaoEdicao);
            } else {
                componente.Util.erro("Falha ao remover.", acesso.getUltimaMensagem());
            }
            // Any open cell edit is ended before the grid row is removed, so the editor is not
            // left pointing at a row that no longer exists.
            tblPrincipal.editCellAt(-1, -1);
            eddyModel.removeRow(posicaoEdicao);
        }
    }

    /**
     * Seeds the selected exercise for the current organ. Without an exercise it does nothing. If
     * rows already exist it asks for confirmation, stops on "Não", and deletes them all on "Sim".
     * It then inserts the eight fixed lines below and reloads the grid.
     */
    private void incluirAnexo() {
        if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }
        String id_exercicio = ((componente.CampoValor) comboExercicio.getSelectedItem()).getId();
        String sql = "SELECT ID_NOMINAL FROM CONTABIL_RESULTADO_NOMINAL WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        java.util.Vector matriz = acesso.getMatrizPura(sql);
        // Only the number of rows matters here. Their ids are not used.
        if (matriz.size() > 0) {
            String[] opcoes = new String[]{"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Existe registros já cadastradas para este exercício, se voce continuar todas as registros serão excluídas.\nDeseja Continuar ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.OK_OPTION) {
                return;
            } else {
                sql = "DELETE FROM CONTABIL_RESULTADO_NOMINAL WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
                acesso.executarSQLbd(sql);
            }
        }
        // This local chave hides the key-name field of the same name until the method returns.
        // Each line gets its own key from gerarChave, always generated right before its INSERT.
        int chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", 'DÍVIDA CONSOLIDADA (I)', '0')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", 'DEDUÇÕES (II)', '-1')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        // The leading spaces in the NOME values carry into the grid's Descricao column, so these
        // lines appear indented under the line above them.
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", '   Ativo Disponível', '111')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", '   Haveres Financeiros', '122')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", '   (-) Restos a Pagar Processados', '21216')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", 'RECEITA DE PRIVATIZAÇÕES (IV)', '42')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", 'PASSIVOS RECONHECIDOS (V)', '222')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(contabil.Global.Orgao.id) + ", 'METAS FISCAIS DA LDO P/ O EXERCÍCIO DE REFERÊNCIA', '999')";
        acesso.executarSQLbd(sql);
        // Reloads so that the seeded rows appear and chaveValor receives their keys.
        preencherGrid();
    }

    private void exibirPrevisao() {
    }

    /**
     * Designer-built layout. The exercise combo and the empty designer table sit in the centre
     * panel, and the action buttons sit under a separator in the south panel.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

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
        // Each selection change is sent to comboExercicioActionPerformed, which reloads only once
        // mudando_valor is true.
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
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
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
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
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
        // Cancel starts disabled. From here on alterarStatusGrid turns it on and off.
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
        // Save starts disabled, just like cancel, until alterar or inserir switches modes.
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
        // The constructor does not hide this button for non-administrators, so its handler's check
        // is the only gate.
        btnIncluir.setText("Incluir Anexo VII");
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
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 58, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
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
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Seeding is limited to administrators, since the button stays visible to every user.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (Global.administrador) {
            incluirAnexo();
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Ignores changes until the constructor enables reloading, and skips a selection that has
     * become null.
     */
    private void comboExercicioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboExercicioActionPerformed
        if (mudando_valor) {
            if (comboExercicio.getSelectedItem() != null) {
                preencherGrid();
            }
        }
    }//GEN-LAST:event_comboExercicioActionPerformed

    private void btnAlterarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
        // The administrator check is repeated because, for non-administrators, the constructor
        // only hides these buttons.
        if (Global.administrador) {
            alterar();
        }
    }//GEN-LAST:event_btnAlterarActionPerformed

    /**
     * Admin-gated like the other editing actions, although the button is also hidden for
     * non-administrators.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if (Global.administrador) {
            salvar();
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * Even with its button hidden, cancel still checks for administrator here.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (Global.administrador) {
            cancelar();
        }
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Closing has no permission check and is available to every user.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JComboBox comboExercicio;
    private JLabel jLabel6;
    private JSeparator jSeparator5;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JScrollPane scrlReceita;
    /**
     * The designer's table. iniciarTabela replaces it as the scroll pane's view with tblPrincipal,
     * so its contents never reach the screen.
     */
    private JTable tblMain;
    // End of variables declaration//GEN-END:variables

}
