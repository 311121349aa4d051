/*
 * Swing panel for maintaining expected transfers to receive in CONTABIL_PREVISAO_TRANSFERE for the
 * current organ and exercise, filtered by a concessor organ picked in txtOrgao. The constructor
 * builds the widgets, fills the concessor, resource, month, type and species combos, then loads
 * the grid and the total; picking another concessor reloads both. Grid rows and the database keys
 * held in chaveValor are parallel by index, and inserir, alterar, salvar, cancelar and remover all
 * work on the row at posicaoEdicao. statusGrid decides which buttons are enabled, and the F-key
 * handlers act only when the matching button is enabled and Global.administrador is set.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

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
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrevisaoReceber extends HotkeyPanel {

    /**
     * Base query for the grid. The first six selected columns (MES, PREVIDENCIA, ESPECIE,
     * ID_RECURSO, VALOR, MES_REFERENCIA) line up by position with the six grid columns built in
     * iniciarTabela, and preencherGrid decodes cells 0 to 5 by that order. Reordering this list
     * means changing both places.
     */
    private String grid_sql = "SELECT P.MES, P.PREVIDENCIA, P.ESPECIE, P.ID_RECURSO, P.VALOR, p.MES_REFERENCIA, P.ID_TRANSFERE, P.TIPO_TRANSFERE, P.ID_ORGAO, P.ID_CONCESSOR, P.ID_RECEBEDOR FROM CONTABIL_PREVISAO_TRANSFERE P";
    /**
     * Key column names handed to ModeloAbstratoBusca.preencherGrid together with chaveValor.
     * salvar sizes its key arrays from this length and fills index 0 with ID_TRANSFERE and index 1
     * with the quoted TIPO_TRANSFERE.
     */
    private String[] chave = new String[]{"ID_TRANSFERE", "TIPO_TRANSFERE"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;

    /**
     * Database keys per grid row, indexed like the rows of eddyModel. Each entry is a String[] of
     * {ID_TRANSFERE, quoted TIPO_TRANSFERE}. Every insert or removal of a grid row must be matched
     * here at the same index, or UPDATE and DELETE will hit another record.
     */
    private Vector chaveValor = new Vector();
    /**
     * Month combo used as the cell editor of column 0 and read by salvar for MES; its items carry
     * the month number 1 to 12 as id.
     */
    private final JComboBox comboMes = new JComboBox();
    /**
     * Same twelve months as comboMes, edited in column 5 and saved as MES_REFERENCIA.
     */
    private final JComboBox comboReferencia = new JComboBox();
    /**
     * Editor for column 1; its ids N and S are the PREVIDENCIA codes that preencherGrid decodes
     * into the same display texts.
     */
    private final JComboBox comboTipo = new JComboBox();
    /**
     * Editor for column 2 with species ids I, A and R; salvar maps the chosen id to the
     * TIPO_TRANSFERE code.
     */
    private final JComboBox comboEspecie = new JComboBox();
    /**
     * Editor for column 3, filled from CONTABIL_RECURSO. preencherGrid also borrows it as a lookup
     * to turn each stored ID_RECURSO into its display text, so its selection changes while the
     * grid loads.
     */
    private final JComboBox comboFonte = new JComboBox();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Grid index of the row being inserted, edited or removed; -1 until the first action. salvar
     * and cancelar trust it to still point at the row that inserir or alterar prepared.
     */
    private int posicaoEdicao = -1;
    /**
     * Current mode of the grid; set only through alterarStatusGrid so the button states always
     * follow it.
     */
    private StatusGrid statusGrid;
    /**
     * Snapshot of the row taken by alterar; cancelar copies it back cell by cell when an edit is
     * abandoned.
     */
    private EddyTableModel.Row linhaAntiga;
    @SuppressWarnings("FieldCanBeLocal")
    private double val_anterior;
    /**
     * Close action for the constructor that has no FrmPrincipal; fechar runs it only when
     * principal is null.
     */
    private Callback callbackFechar;

    private Acesso acesso;
    private FrmPrincipal principal;

    /**
     * The three modes of the grid. INSERCAO and ALTERACAO leave only Salvar and Cancelar enabled;
     * NAVEGACAO enables Inserir, Alterar and Excluir.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }

    /**
     * Creates new form PrevisaoReceber
     *
     * @param callbackFechar
     * @param acesso
     */
    public PrevisaoReceber(Callback callbackFechar, Acesso acesso) {
        // Delegates all setup to the other constructor with a null principal, so fechar later
        // falls through to callbackFechar instead of FrmPrincipal.
        this((FrmPrincipal) null, acesso);
        this.callbackFechar = callbackFechar;
    }

    /**
     * Creates new form PrevisaoReceber
     */
    public PrevisaoReceber(FrmPrincipal principal, Acesso acesso) {

        // Fields are assigned before initComponents because the fill methods called next query
        // through acesso.
        this.acesso = acesso;
        this.principal = principal;

        // Order matters: widgets must exist before the concessor combo is filled, the table and
        // model must exist before the grid is loaded, and comboFonte must be filled before
        // preencherGrid uses it to translate resource ids.
        initComponents();
        preencherOrgao();
        iniciarTabela();
        preencherCombos();
        // Enabled only after preencherOrgao has filled txtOrgao, so the action events fired while
        // that combo was being populated were ignored by txtOrgaoActionPerformed instead of
        // reloading a grid that did not exist yet.
        mudando_valor = true;
        preencherGrid();
        // With an empty concessor list the total is computed for concessor "0".
        String idOrgao = txtOrgao.getSelectedIndex() != -1 ? ((CampoValor) txtOrgao.getSelectedItem()).getId() : "0";
        calcularTotal(idOrgao);
        // Non-administrators get a read-only view; the action handlers and hotkeys check
        // Global.administrador again, so hidden buttons are not the only guard.
        if (!Global.administrador) {
            btnInserir.setVisible(false);
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnExcluir.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Reloads every row for the selected concessor, the current exercise and the logged organ,
     * rebuilding chaveValor from scratch so it stays aligned with the new rows. Raw codes returned
     * by the query are then replaced in place with display texts that the combos and alterar
     * expect to find.
     */
    private void preencherGrid() {
        eddyModel.clearRows();

        String sql;

        String id_orgao;
        if (txtOrgao.getSelectedIndex() != -1) {
            id_orgao = ((CampoValor) txtOrgao.getSelectedItem()).getId();
        } else {
            // With no concessor selected the literal NULL is passed to quotarStr as the concessor
            // id.
            id_orgao = "NULL";
        }

        sql = grid_sql + " WHERE P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_CONCESSOR = " + Util.quotarStr(id_orgao) + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY P.MES";

        // A new vector is created rather than cleared, so chaveValor only holds keys delivered by
        // this load.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        for (int i = 0; i < eddyModel.getRowCount(); i++) {

            String val = "";

            // Columns 0 and 5 hold month numbers; each is replaced with the text from
            // Util.getNomeMes, which alterar later matches against comboMes and comboReferencia.
            eddyModel.setValueAt(Util.getNomeMes((byte) (Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 0);
            eddyModel.setValueAt(Util.getNomeMes((byte)(Util.extrairInteiro(eddyModel.getRow(i).getCell(5).getData()))), i, 5);
            // VALOR is reformatted with parseSqlToBrFloat; salvar and alterar read this column
            // back with parseBrStrToDouble, so the two formats must stay paired.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(4).getData()), i, 4);

            // Only the first character of PREVIDENCIA is checked: N shows as FINANCEIRA and S as
            // PREVIDENCIARIA, the same texts as comboTipo; any other code shows "?".
            switch (Util.extrairStr(eddyModel.getRow(i).getCell(1).getData()).charAt(0)) {

                case 'N':
                    eddyModel.setValueAt("FINANCEIRA", i, 1);
                    break;
                case 'S':
                    eddyModel.setValueAt("PREVIDENCIARIA", i, 1);
                    break;
                default:
                    eddyModel.setValueAt("?", i, 1);
            }

            // First character of ESPECIE picks the shown species; I, A and R share their texts
            // with comboEspecie, and unknown codes show "?".
            switch (Util.extrairStr(eddyModel.getRow(i).getCell(2).getData()).charAt(0)) {
                case 'A':
                    eddyModel.setValueAt("ADICIONAL", i, 2);
                    break;
                case 'E':
                    eddyModel.setValueAt("ANULAÇÃO", i, 2);
                    break;
                case 'I':
                    eddyModel.setValueAt("INICIAL", i, 2);
                    break;
                case 'R':
                    eddyModel.setValueAt("REDUÇÃO", i, 2);
                    break;
                default:
                    eddyModel.setValueAt("?", i, 2);
            }
            // Resource ids are translated through comboFonte: the row's ID_RECURSO is selected in
            // the combo and the selected item's text becomes the cell value, or an empty string
            // when nothing is selected.
            Util.selecionarItemCombo(Util.extrairStr(eddyModel.getRow(i).getCell(3).getData()), comboFonte);

            if(comboFonte.getSelectedItem() != null) {
                val = comboFonte.getSelectedItem().toString();
                if(val == null)
                    val = "";
            } else {
                val = "";
            }

            eddyModel.setValueAt(val, i, 3);

        }

    }

    /**
     * Stores the mode and enables buttons to match. The F3 to F8 handlers test isEnabled on these
     * buttons, so this also decides which hotkeys work.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {

            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                btnAlterar.setEnabled(true);
                btnInserir.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(true);
                btnCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * Builds the six-column model, swaps the real table into the scroll pane and wires a combo or
     * numeric editor per column. Column order and count must match grid_sql and the decoding in
     * preencherGrid.
     */
    private void iniciarTabela() {

        // Starts in NAVEGACAO so that Inserir, Alterar and Excluir are usable once the panel
        // opens.
        alterarStatusGrid(StatusGrid.NAVEGACAO);

        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 1, 11));
        // Replaces tblMain, which initComponents put in the scroll pane, with tblPrincipal;
        // tblPrincipal is the table all later code uses.
        scrlPlano.setViewportView(tblPrincipal);
        eddyModel = new EddyTableModel();

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Mes");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fonte Recurso");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Referência");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // One preferred width per column; the loop below indexes this array by column, so it must
        // have as many entries as the model has columns.
        int[] tamanhoColunas = new int[]{100, 180, 150, 380, 100, 100};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each column edits through its own combo or field, and salvar reads those same
        // components' selections, not the cell values, except for VALOR.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboMes));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboTipo));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboEspecie));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(comboFonte));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtValor));
        tblPrincipal.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(comboReferencia));
        comboTipo.setFont(new java.awt.Font("Dialog", 1, 11));
        comboFonte.setFont(new java.awt.Font("Dialog", 1, 11));

        instalarListenersEditores();
    }

    /**
     * Registers editor listeners on the month, type and species columns; their stopped and
     * canceled handlers take no action.
     */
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
     * Detaches the panel from its container first, then restores the main window's default body
     * when opened from FrmPrincipal or runs the close callback otherwise.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        } else if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }

    /**
     * Lists every organ except the logged one as a concessor, shown as "id - name" with the id
     * kept in the CampoValor. A failure while reading rows is only printed, leaving the combo with
     * whatever was added before the error.
     */
    private void preencherOrgao() {

        String sql = "SELECT O.ID_ORGAO, O.NOME FROM CONTABIL_ORGAO O WHERE ID_ORGAO <> " + Util.quotarStr(Global.Orgao.id) + " ORDER BY O.ID_ORGAO";
        Vector matriz = acesso.getMatrizPura(sql);

        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object obj[] = (Object[]) matriz.get(i);
                String mostrar = obj[0].toString() + " - " + obj[1].toString();
                String id = obj[0].toString();

                txtOrgao.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
    }

    /**
     * Fills comboFonte with resources at NIVEL 1 or higher, shown as "id - name". The id is what
     * salvar stores as ID_RECURSO and what preencherGrid looks up.
     */
    private void preencherFonte() {

        String sql = "SELECT R.ID_RECURSO, R.NOME FROM CONTABIL_RECURSO R\n" + "WHERE R.NIVEL >= 1\n" + "ORDER BY R.ID_RECURSO";
        Vector matriz = acesso.getMatrizPura(sql);

        try {

            for (int i = 0; i < matriz.size(); i++) {

                Object obj[] = (Object[]) matriz.get(i);

                String mostrar = obj[0].toString() + " - " + obj[1].toString();
                String id = obj[0].toString();

                comboFonte.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter recurso. " + e);
        }
    }

    /**
     * Both month combos carry the month number as id, which salvar stores as MES and
     * MES_REFERENCIA.
     */
    private void preencherMes() {

        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));

        comboReferencia.addItem(new CampoValor("JANEIRO", "1"));
        comboReferencia.addItem(new CampoValor("FEVEREIRO", "2"));
        comboReferencia.addItem(new CampoValor("MARÇO", "3"));
        comboReferencia.addItem(new CampoValor("ABRIL", "4"));
        comboReferencia.addItem(new CampoValor("MAIO", "5"));
        comboReferencia.addItem(new CampoValor("JUNHO", "6"));
        comboReferencia.addItem(new CampoValor("JULHO", "7"));
        comboReferencia.addItem(new CampoValor("AGOSTO", "8"));
        comboReferencia.addItem(new CampoValor("SETEMBRO", "9"));
        comboReferencia.addItem(new CampoValor("OUTUBRO", "10"));
        comboReferencia.addItem(new CampoValor("NOVEMBRO", "11"));
        comboReferencia.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * N and S are the PREVIDENCIA codes written by salvar and decoded by preencherGrid.
     */
    private void preencherTipo() {
        comboTipo.addItem(new CampoValor("FINANCEIRA", "N"));
        comboTipo.addItem(new CampoValor("PREVIDENCIARIA", "S"));
    }

    /**
     * Species ids feed the ESPECIE column and, in salvar, the choice of TIPO_TRANSFERE.
     */
    private void preencherEspecie() {
        comboEspecie.addItem(new CampoValor("INICIAL", "I"));
        comboEspecie.addItem(new CampoValor("ADICIONAL", "A"));
        comboEspecie.addItem(new CampoValor("REDUÇÃO", "R"));
    }

    /**
     * Realiza a consulta total dos valores da grid de previsao de transferencias
     *
     * @param idOrgao - indica o orgao a ser realizado o calculo
     */
    private void calcularTotal(String idOrgao) {
        // Uses the same exercise, organ and concessor filter as preencherGrid, so the total covers
        // the records that the grid loads for that concessor.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_CONCESSOR = " + Util.quotarStr(idOrgao);
        Vector v = acesso.getMatrizPura(sql);
        // SUM returns a single row with a single column, read at index 0 of the first row.
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        txtTotal.setText(Util.parseSqlToBrFloat(total));
    }

    /**
     * Undoes the pending insert or edit at posicaoEdicao and returns to NAVEGACAO. Callers reach
     * it only while the grid is in INSERCAO or ALTERACAO.
     */
    private void cancelar() {

        // Ends any cell edit in progress before the row is removed or restored.
        tblPrincipal.editCellAt(-1, -1);

        if (statusGrid != StatusGrid.ALTERACAO) {
            // An unsaved insertion has no entry in chaveValor, because salvar adds the key only
            // with the save and drops it again on failure, so only the grid row is removed.
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // Restores every cell from the snapshot taken in alterar, discarding the user's edits.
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

    private void preencherCombos() {
        preencherFonte();
        preencherMes();
        preencherTipo();
        preencherEspecie();
    }

    /**
     * Writes the row at posicaoEdicao as an INSERT or UPDATE, depending on statusGrid. Field
     * values come from the editor combos' current selections and from grid column 4 for VALOR. On
     * success the total is recomputed and the row is locked. On failure the grid stays in edit
     * mode so the user can retry or cancel.
     */
    private void salvar() {

        try {
            // Commits the active cell editor so that its combo selection and the typed value reach
            // the model; the exception when no editor is active is ignored.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        // Each required combo must have a selection before its CampoValor id is read below.
        if (comboMes.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Mês.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (comboFonte.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma fonte de recurso.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (comboReferencia.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione um mês de referência");
            return;
        }

        String sql = null;

        String id_orgao = Util.extrairStr(((CampoValor) txtOrgao.getSelectedItem()).getId());
        String fonte = Util.extrairStr(((CampoValor) comboFonte.getSelectedItem()).getId());
        String tipo = Util.extrairStr(((CampoValor) comboTipo.getSelectedItem()).getId());
        String especie = Util.extrairStr(((CampoValor) comboEspecie.getSelectedItem()).getId());
        int mes = Util.extrairInteiro(((CampoValor) comboMes.getSelectedItem()).getId());
        int mes_referencia = Util.extrairInteiro(((CampoValor) comboReferencia.getSelectedItem()).getId());
        // Column 4 holds text in the Brazilian format; it is parsed to a double for the SQL and
        // written back in the normalized format.
        double valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 4).toString());
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 4);
        String tipo_previsao = "";

        // o tipo de transferencia vem no campo especie
        // I - Inicial
        // A - Adicional
        // R - Reducao
        switch (especie) {

            case "I":
                tipo_previsao = "PTR";
                break;
            case "A":
                tipo_previsao = "PRA";
                break;
            case "R":
                tipo_previsao = "PRE";
                break;
        }

        if (statusGrid == StatusGrid.INSERCAO) {

            // Rejects an insert when a record already exists with the same concessor, organ,
            // exercise, type, resource, species, month and reference month, so each such
            // combination is stored at most once.
            if ((acesso.nItens("CONTABIL_PREVISAO_TRANSFERE", (" ID_CONCESSOR = " + ((CampoValor) txtOrgao.getSelectedItem()).getId() + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND PREVIDENCIA = " + Util.quotarStr(tipo) + " AND ID_RECURSO = " + Util.quotarStr(fonte) + " AND ESPECIE = " + Util.quotarStr(especie) + " AND MES = " + ((CampoValor) comboMes.getSelectedItem()).getId() + " AND MES_REFERENCIA = " + ((CampoValor) comboReferencia.getSelectedItem()).getId())) > 0)) {
                JOptionPane.showMessageDialog(this, "A previsão do mes selecionado ja esta cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // antes de gerar a chave, habilita o identity para poder inserir o autoincrement
            if(acesso.isSqlServer()) {
                acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_PREVISAO_TRANSFERE ON", false);
            }

            // ID_TRANSFERE is generated within the chosen TIPO_TRANSFERE, so each transfer type
            // has its own numbering.
            int id_transfere = acesso.gerarChave("CONTABIL_PREVISAO_TRANSFERE", "ID_TRANSFERE", "TIPO_TRANSFERE = '" + tipo_previsao + "'");

            sql = "INSERT INTO CONTABIL_PREVISAO_TRANSFERE "
                    + "(ID_TRANSFERE, TIPO_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_CONCESSOR, ID_RECEBEDOR, "
                    + "ID_RECURSO, MES, PREVIDENCIA, MES_REFERENCIA, VALOR, ESPECIE) VALUES "
                    + "(" + id_transfere + ", "
                    + Util.quotarStr(tipo_previsao) + ", "
                    + Global.exercicio + ", "
                    + Util.quotarStr(Global.Orgao.id) + ", "
                    + Util.quotarStr(((CampoValor) txtOrgao.getSelectedItem()).getId()) + ", "
                    + Util.quotarStr(Global.Orgao.id) + ", "
                    + Util.quotarStr(fonte) + ", "
                    + String.valueOf(mes) + ", "
                    + Util.quotarStr(tipo) + ", "
                    + String.valueOf(mes_referencia) + ", "
                    + valor + ","
                    + Util.quotarStr(especie) + ")";

            System.out.println("SQL para inserir previsao: " + sql);
            // Stores the new key at the same index as the grid row that inserir placed there.
            // Example: with row 1 selected, inserir put the new row at index 1, and this add
            // shifts the old key at 1 to 2, just as the grid row did. The type is stored already
            // quoted because the UPDATE and DELETE splice idx[1] into SQL as is.
            String[] idx = new String[chave.length];
            idx[0] = id_transfere + "";
            idx[1] = "'" + tipo_previsao + "'";

            chaveValor.add(posicaoEdicao, idx);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // Editing keeps the existing key; the WHERE uses both key parts, with idx[1] carrying
            // its own quotes.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);

            String where = " WHERE TIPO_TRANSFERE = " + idx[1] + " AND ID_TRANSFERE = " + idx[0];

            sql = "UPDATE CONTABIL_PREVISAO_TRANSFERE "
                    + "SET MES = " + String.valueOf(mes) + ", "
                    + "MES_REFERENCIA = " + String.valueOf(mes_referencia) + ", "
                    + "ID_RECURSO = " + Util.quotarStr(((CampoValor) comboFonte.getSelectedItem()).getId()) + ", "
                    + "PREVIDENCIA = " + Util.quotarStr(((CampoValor) comboTipo.getSelectedItem()).getId()) + ", "
                    + "ESPECIE = " + Util.quotarStr(Util.extrairStr(((CampoValor) comboEspecie.getSelectedItem()).getId())) + ", "
                    + "VALOR = " + valor
                    + where;

            chaveValor.set(posicaoEdicao, idx);
        }

        // A failure is reported and the row stays in edit; the key of a failed insert is dropped.
        boolean gravado = acesso.executarSQL(sql);
        // The database's last message is shown with the error so the user sees why the write
        // failed.
        if (!gravado) {
            Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
        }

        // Runs after the statement whether it succeeded or not, so IDENTITY_INSERT is not left on
        // for the table; on the update path this only issues OFF.
        if(acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_PREVISAO_TRANSFERE OFF", false);
        }

        if (!gravado) {
            if (statusGrid == StatusGrid.INSERCAO) {
                // Only an insert added a key in this call; removing it keeps chaveValor one entry
                // per saved row.
                chaveValor.remove(posicaoEdicao);
            }
            return;
        }

        // Recomputed for the concessor read at the start of the save, which is the one the grid is
        // showing.
        calcularTotal(id_orgao);

        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);

        row.setRowEditable(false);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Opens a blank editable row for a new record, unless the current accounting month is closed.
     * Any pending insert or edit is cancelled first. Then the new row goes either above the
     * selected row or at the end.
     */
    private void inserir() {

        if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelar();
        }

        posicaoEdicao = tblPrincipal.getSelectedRow();

        EddyTableModel.Row row;

        // Example: with no selection and 3 rows, posicaoEdicao becomes 3 and the row is appended;
        // with row 1 selected, the new row is inserted at index 1 and the previous rows from 1
        // move down by one.
        if (posicaoEdicao == -1) {
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        } else {
            row = eddyModel.addRow(posicaoEdicao);
        }

        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);

        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);

        // Selecting the new row and making it the editing row lets the user start typing in it at
        // once.
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        // Preselects resource id 5 in comboFonte as the default for a new record.
        Util.buscarItemCombo("5", comboFonte);
        comboMes.requestFocus();
        tblPrincipal.requestFocus();
    }

    /**
     * Puts the selected row into edit mode, unless the accounting month is closed. It first
     * snapshots the row for cancelar, then positions each editor combo on the row's current
     * display text, so that salvar, which reads the combos, starts from the stored values.
     */
    private void alterar() {
        if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow()); // posição da linha selecionada na tabela
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());

            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData()); // as células são copiadas para a variável linhaAntiga
            }

            String[] idx = (String[]) chaveValor.get(posicaoEdicao); // as chaves do banco ficam no objeto chaveValor

            // Carrega os campos conforme escolha do registro.
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 0).toString(), comboMes);
            Util.buscarItemCombo(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)), comboReferencia);
            Util.buscarItemCombo(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)), comboTipo);
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 2).toString(), comboEspecie);
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 3).toString(), comboFonte);
            // The value editor receives the grid's formatted text unchanged.
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 4).toString());
            val_anterior = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 4).toString());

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
     * Deletes the selected record after a yes/no confirmation, unless the accounting month is
     * closed.
     */
    private void remover() {
        if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        if (tblPrincipal.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        Object[] opcoes = {"Sim", "Não"};
        int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        // Option 0 is "Sim", the first entry in opcoes.
        if (opcao == 0) {

            // The key is taken from chaveValor at the same index as the selected grid row, which
            // relies on the two staying aligned.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao = tblPrincipal.getSelectedRow());

            String sql = "DELETE FROM CONTABIL_PREVISAO_TRANSFERE "
                    + "WHERE ID_TRANSFERE = " + idx[0] + " AND TIPO_TRANSFERE = " + idx[1];

            System.out.println("SQL para remover previsao: " + sql);
            if (acesso.executarSQL(sql)) {
                // The key and the grid row are dropped only on success, so grid and chaveValor
                // stay aligned.
                chaveValor.remove(posicaoEdicao);
                // Editing is stopped before the row is removed from the model.
                tblPrincipal.editCellAt(-1, -1);
                eddyModel.removeRow(posicaoEdicao);
            } else {
                Util.erro("Falha ao remover previsao.", acesso.getUltimaMensagem());
            }

        }
    }

    private void exibirPrevisao() {
    }

    /**
     * Guards txtOrgaoActionPerformed. It starts false through this initializer, which runs before
     * the constructor body, and the constructor sets it true once txtOrgao has been filled.
     */
    private boolean mudando_valor = false;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        txtOrgao = new JComboBox<>();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        jLabel6 = new JLabel();
        txtTotal = new EddyNumericField();
        jLabel1 = new JLabel();
        lblUnidadeAdministrativa1 = new EddyLinkLabel();
        labAjuda1 = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();
        btnAlterar = new JButton();
        btnInserir = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 43));

        jLabel9.setFont(new java.awt.Font("SansSerif", 0, 24));
        jLabel9.setText("Transferências a Receber");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlTopo1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel9)
                                .addContainerGap(504, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel9, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        txtOrgao.setBackground(new java.awt.Color(254, 254, 254));
        txtOrgao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtOrgao.setForeground(new java.awt.Color(255, 0, 0));
        txtOrgao.setName("ID_PORTARIA");
        // Each selection change in the concessor combo goes through txtOrgaoActionPerformed, which
        // reloads the grid when mudando_valor allows it.
        txtOrgao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtOrgaoActionPerformed(evt);
            }
        });

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jLabel6.setText("Selecione o Orgão Concessor");

        // The total is display only; calcularTotal is its sole writer.
        txtTotal.setEditable(false);
        txtTotal.setForeground(new java.awt.Color(0, 0, 255));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new java.awt.Font("Dialog", 1, 11));
        txtTotal.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Total:");

        lblUnidadeAdministrativa1.setBackground(new java.awt.Color(255, 255, 255));
        lblUnidadeAdministrativa1.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png"))); // NOI18N
        lblUnidadeAdministrativa1.setText("Imprimir Transferências");
        lblUnidadeAdministrativa1.setName("UNIDADE");
        // Clicking the print label calls exibirPrevisao, which has an empty body.
        lblUnidadeAdministrativa1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblUnidadeAdministrativa1MouseClicked(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .add(10, 10, 10)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel6)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(txtOrgao, GroupLayout.PREFERRED_SIZE, 536, GroupLayout.PREFERRED_SIZE)
                                                .add(89, 89, 89)
                                                .add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(scrlPlano)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(4, 4, 4)
                                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(jLabel1)
                                                .add(10, 10, 10)
                                                .add(txtTotal, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)))
                                .add(14, 14, 14))
        );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .add(11, 11, 11)
                                .add(jLabel6)
                                .add(6, 6, 6)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(txtOrgao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(2, 2, 2)
                                                .add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .add(6, 6, 6)
                                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                                .add(6, 6, 6)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(5, 5, 5)
                                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtTotal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel1)))
                                .add(11, 11, 11))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(204, 204, 204));

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Disabled at start; alterarStatusGrid enables it only while inserting or editing.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnExcluir.setBackground(new java.awt.Color(204, 204, 204));
        btnExcluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new Dimension(90, 25));
        btnExcluir.setMinimumSize(new Dimension(90, 25));
        btnExcluir.setPreferredSize(new Dimension(110, 25));
        btnExcluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExcluirActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new java.awt.Color(204, 204, 204));
        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new Dimension(90, 25));
        btnAlterar.setMinimumSize(new Dimension(90, 25));
        btnAlterar.setPreferredSize(new Dimension(110, 25));
        btnAlterar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        btnInserir.setBackground(new java.awt.Color(204, 204, 204));
        btnInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnInserirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 789, Short.MAX_VALUE)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(btnInserir, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(12, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Forwards the print-label click to exibirPrevisao.
     */
    private void lblUnidadeAdministrativa1MouseClicked(MouseEvent evt) { //GEN-FIRST:event_lblUnidadeAdministrativa1MouseClicked

        exibirPrevisao();
    }//GEN-LAST:event_lblUnidadeAdministrativa1MouseClicked

    /**
     * Ignored until the constructor has finished filling the combo. A pending insert or edit is
     * cancelled first, because the grid is about to be replaced and posicaoEdicao would no longer
     * refer to a valid row.
     */
    private void txtOrgaoActionPerformed(ActionEvent evt) { //GEN-FIRST:event_txtOrgaoActionPerformed

        if (mudando_valor) {

            if (txtOrgao.getSelectedItem() != null) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    cancelar();
                }
                preencherGrid();
                // The total is refreshed for the newly chosen concessor so that it matches the
                // reloaded grid.
                calcularTotal(((CampoValor) txtOrgao.getSelectedItem()).getId());
            }
        }

    }//GEN-LAST:event_txtOrgaoActionPerformed

    /**
     * Button handlers repeat the administrator check, so the actions stay guarded even if a button
     * becomes visible.
     */
    private void btnInserirActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnInserirActionPerformed
        if (Global.administrador) {
            inserir();
        }
    }//GEN-LAST:event_btnInserirActionPerformed

    private void btnAlterarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnAlterarActionPerformed

        if (Global.administrador) {
            alterar();
        }
    }//GEN-LAST:event_btnAlterarActionPerformed

    private void btnExcluirActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnExcluirActionPerformed
        if (Global.administrador) {
            remover();
        }
    }//GEN-LAST:event_btnExcluirActionPerformed

    /**
     * Saving is allowed only for administrators, like the other editing actions.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnSalvarActionPerformed
        if (Global.administrador) {
            salvar();
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnCancelarActionPerformed
        if (Global.administrador) {
            cancelar();
        }
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Closing needs no administrator check, so every user can leave the panel.
     */
    private void btnFecharActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnFecharActionPerformed
        fechar();


    }//GEN-LAST:event_btnFecharActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) { //GEN-FIRST:event_labAjuda1MouseClicked
        // Opens this screen's help page through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Transferências Financeiras - A Receber");
    }//GEN-LAST:event_labAjuda1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    /**
     * Public so code outside the class can reach the help link.
     */
    public EddyLinkLabel labAjuda1;
    /**
     * Public, like labAjuda1; clicking it calls exibirPrevisao.
     */
    public EddyLinkLabel lblUnidadeAdministrativa1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    /**
     * Placeholder table created by the generated code; iniciarTabela takes its place in the scroll
     * pane with tblPrincipal.
     */
    private JTable tblMain;
    /**
     * Concessor selector; its CampoValor ids feed the grid filter, the total, the duplicate check
     * and ID_CONCESSOR on insert.
     */
    private JComboBox txtOrgao;
    private EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables
    @Override
    protected void eventoF3() {

        // Hotkeys follow the same rules as the buttons: administrator only, and only while
        // alterarStatusGrid has enabled the matching button.
        if (Global.administrador && btnInserir.isEnabled()) {
            inserir();
        }
    }

    @Override
    protected void eventoF4() {

        // F4 starts an edit only when Alterar is enabled, which means the grid is in NAVEGACAO.
        if (Global.administrador && btnAlterar.isEnabled()) {
            alterar();
        }
    }

    @Override
    protected void eventoF5() {

        // F5 deletes only in NAVEGACAO, when Excluir is enabled.
        if (Global.administrador && btnExcluir.isEnabled()) {
            remover();
        }
    }

    @Override
    protected void eventoF7() {

        // F7 saves only while inserting or editing, the modes that enable Salvar.
        if (Global.administrador && btnSalvar.isEnabled()) {
            salvar();
        }
    }

    @Override
    protected void eventoF8() {

        // F8 cancels only while inserting or editing, so cancelar is never reached in NAVEGACAO
        // from here.
        if (Global.administrador && btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    @Override
    protected void eventoF12() {

        // F12 closes whenever the close button is enabled, with no administrator check.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

}
