/*
 * A Swing panel that lists, adds, edits and deletes the monthly transfer forecasts that the
 * current organ (Global.Orgao.id) grants to a receiving organ, within the current exercise. The
 * user picks the receiving organ in txtOrgao. The constructor then builds a six-column table,
 * edited through shared combos and a numeric field, and loads its rows and the running total. A
 * StatusGrid value and posicaoEdicao record which row, if any, is being inserted or altered:
 * inserir and alterar enter editing, salvar writes an INSERT or UPDATE, and cancelar undoes the
 * edit. chaveValor holds each row's key pair in table-row order, and UPDATE and DELETE clauses are
 * built from it, so it must stay index-aligned with eddyModel.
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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class PrevisaoConceder extends HotkeyPanel {

    /**
     * The first six selected columns line up by position with table columns 0 to 5 (month, type,
     * species, source, value, reference month). The post-processing loop in preencherGrid reads
     * cells 0 to 5 by those indexes, so reordering this list breaks the display conversion.
     */
    private String grid_sql = "SELECT P.MES, P.PREVIDENCIA, P.ESPECIE, P.ID_RECURSO, P.VALOR, p.MES_REFERENCIA, P.ID_TRANSFERE, P.TIPO_TRANSFERE, P.ID_ORGAO, P.ID_CONCESSOR, P.ID_RECEBEDOR" +
                                               " FROM CONTABIL_PREVISAO_TRANSFERE P";
    /**
     * Key columns for each row. Later code treats each key as a two-element String array with
     * idx[0] = ID_TRANSFERE and idx[1] = TIPO_TRANSFERE already wrapped in quotes, because salvar
     * and remover paste idx[1] straight into SQL text.
     */
    private String[] chave = {"ID_TRANSFERE", "TIPO_TRANSFERE"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Holds one String[] key per grid row, in row order. It is replaced on every grid reload,
     * grows at posicaoEdicao on a successful insert, and shrinks in remover, so index i always
     * belongs to table row i.
     */
    private Vector chaveValor = new Vector();
    /**
     * These combos double as cell editors for the table columns. salvar reads their current
     * selections, not the cell values, so whatever each combo last selected is what gets written.
     */
    private final JComboBox comboMes = new JComboBox();
    private final JComboBox comboReferencia = new JComboBox();
    private final JComboBox comboTipo = new JComboBox();
    private final JComboBox comboEspecie = new JComboBox();
    private final JComboBox comboFonte = new JComboBox();
    /**
     * Cell editor for the value column. salvar reads the value from the model cell at column 4
     * instead, after forcing the editor to commit.
     */
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Index of the row being inserted, altered or removed. It is -1 until the first operation, and
     * cancelar and salvar act on whatever row it points to.
     */
    private int posicaoEdicao = -1;
    //Define se está inserindo, alterando ou percorrendo
    private StatusGrid statusGrid;
    //Registro do valor antigo da linha
    private EddyTableModel.Row linhaAntiga;
    private double val_anterior;

    /**
     * Like the other hotkeys below, this one fires only while the matching button is enabled,
     * which alterarStatusGrid controls, and only for administrators.
     */
    protected void eventoF3() {
        if (btnInserir.isEnabled() && Global.administrador) {
            inserir();
        }
    }

    protected void eventoF4() {
        if (btnAlterar.isEnabled() && Global.administrador) {
            alterar();
        }
    }

    protected void eventoF5() {
        if (btnExcluir.isEnabled() && Global.administrador) {
            remover();
        }
    }

    protected void eventoF7() {
        if (btnSalvar.isEnabled() && Global.administrador) {
            salvar();
        }
    }

    /**
     * Cancel requires only that the button be enabled, and alterarStatusGrid enables it only
     * during insertion or alteration.
     */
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
     * NAVEGACAO means browsing. INSERCAO means a new, unsaved row is open, which cancelar removes.
     * ALTERACAO means an existing row is open, which cancelar restores from linhaAntiga.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
    private Callback callbackFechar;
    private Acesso acesso;
    private FrmPrincipal principal;

    /**
     * Constructor for hosts that close the panel through a callback. With principal null, fechar
     * falls through to callbackFechar.
     */
    public PrevisaoConceder(Callback callbackFechar, Acesso acesso) {
        this((FrmPrincipal) null, acesso);
        this.callbackFechar = callbackFechar;
    }

    /**
     * Creates new form PrevisaoConceder
     */
    public PrevisaoConceder(FrmPrincipal principal, Acesso acesso) {
        // The order of these steps matters. Widgets must exist before the organ list is filled,
        // and the lookup combos must be filled before preencherGrid uses comboFonte to turn source
        // ids into display text.
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        preencherOrgao();
        iniciarTabela();
        preencherCombos();
        // mudando_valor is still false while preencherOrgao adds items, so selection events fired
        // by the first addItem are ignored by txtOrgaoActionPerformed. That handler would
        // otherwise run before the table model and combos exist.
        mudando_valor = true;
        preencherGrid();
        // If no other organ exists, nothing is selected and the total is computed for receiver id
        // "0".
        String idOrgao = txtOrgao.getSelectedIndex() != -1
                ? ((CampoValor) txtOrgao.getSelectedItem()).getId() : "0";
        calcularTotal(idOrgao);
        // Non-administrators get a read-only view. Only Fechar remains, and the hotkey and button
        // handlers also refuse editing for them.
        if (!Global.administrador) {
            btnInserir.setVisible(false);
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnExcluir.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Reloads the rows for the selected receiver and the current granter and exercise, then
     * rewrites raw codes as display text in place. Editing code later maps that text back through
     * the combos.
     */
    private void preencherGrid() {
        eddyModel.clearRows();
        String id_orgao;
        if (txtOrgao.getSelectedIndex() != -1) {
            id_orgao = ((CampoValor) txtOrgao.getSelectedItem()).getId();
        } else {
            id_orgao = "NULL";
        }

        // Rows come back sorted by month, then reference month. Without a selected receiver, the
        // text NULL is passed through Util.quotarStr as the receiver id.
        String sql = grid_sql + " WHERE P.ID_RECEBEDOR = " + Util.quotarStr(id_orgao)
                + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " ORDER BY P.MES, p.MES_REFERENCIA";
        // A fresh vector keeps keys from the previous organ from lingering.
        // ModeloAbstratoBusca.preencherGrid appends one key per loaded row, in the same order as
        // the rows.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        // Converts each row in place. Month numbers in columns 0 and 5 become names via
        // Util.getNomeMes, so a stored 3 shows as the name for month 3, and the numeric value is
        // reformatted with Util.parseSqlToBrFloat.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            String val = "";
            eddyModel.setValueAt(Util.getNomeMes((byte) Util.extrairInteiro((eddyModel.getRow(i).getCell(0).getData()))), i, 0);//Mes
            eddyModel.setValueAt(Util.getNomeMes((byte) Util.extrairInteiro((eddyModel.getRow(i).getCell(5).getData()))), i, 5);//Mes Referencia
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(4).getData()), i, 4); //Valor
            // Decodes the first character of PREVIDENCIA, so the column must hold at least one
            // character, since charAt(0) on an empty string throws. 'N' and 'S' match the codes in
            // preencherTipo, and anything else shows as "?".
            switch (Util.extrairStr((eddyModel.getRow(i).getCell(1).getData())).charAt(0)) {
                case 'N':
                    eddyModel.setValueAt("FINANCEIRA", i, 1);//Tipo
                    break;
                case 'S':
                    eddyModel.setValueAt("PREVIDENCIARIA", i, 1);//Tipo
                    break;
                default:
                    eddyModel.setValueAt("?", i, 1);//Tipo
                    break;
            }

            // Decodes ESPECIE with the codes from preencherEspecie plus 'E'. Unknown codes show as
            // "?".
            switch (Util.extrairStr((eddyModel.getRow(i).getCell(2).getData())).charAt(0)) {
                case 'A':
                    eddyModel.setValueAt("ADICIONAL", i, 2);//Especie
                    break;
                case 'E':
                    eddyModel.setValueAt("ANULAÇÃO", i, 2);//Especie
                    break;
                case 'I':
                    eddyModel.setValueAt("INICIAL", i, 2);//Especie
                    break;
                case 'R':
                    eddyModel.setValueAt("REDUÇÃO", i, 2);//Especie
                    break;
                default:
                    eddyModel.setValueAt("?", i, 2);//Especie
                    break;
            }
            // Uses comboFonte as a lookup table. It selects the item whose id matches ID_RECURSO
            // and copies that item's "id - name" text into the cell. As a side effect, comboFonte
            // is left selecting the last row's source.
            Util.selecionarItemCombo((Util.extrairStr(eddyModel.getRow(i).getCell(3).getData())), comboFonte);
            if (comboFonte.getSelectedItem() != null) {
                val = comboFonte.getSelectedItem().toString();
                if (val == null) {
                    val = "";
                }
            } else {
                val = "";
            }
            eddyModel.setValueAt(val, i, 3);//ID Recurso
        }
    }

    //<editor-fold defaultstate="collapsed" desc=" Alterar status grid. ">
    private void alterarStatusGrid(StatusGrid statusGrid) {
        // Insertion and alteration enable only Salvar and Cancelar, and navigation enables the
        // other four actions. The hotkey handlers check these enabled flags, so this method also
        // gates F3 through F8.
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
    //</editor-fold>

    private void iniciarTabela() {
        // Setting NAVEGACAO first means statusGrid is never null once construction ends. The new
        // table replaces tblMain as the scroll pane's view.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 1, 11));
        scrlPlano.setViewportView(tblPrincipal);


        // The order in which columns are added defines indexes 0 to 5, used throughout: 0 month, 1
        // type, 2 species, 3 source, 4 value, 5 reference month.
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Mes");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fonte Recurso");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Referência");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // Preferred widths in column-index order. The array needs one entry per column, six in
        // all, or the loop throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {100, 180, 150, 280, 100, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each column gets one shared editor component, so after the user edits a cell, the combo
        // or field keeps that choice for salvar to read.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboMes));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboTipo));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboEspecie));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(comboFonte));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtValor));
        tblPrincipal.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(comboReferencia));
        instalarListenersEditores();
    }

    /**
     * Instala o listener que detecta a edição da célula.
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
     * Detaches the panel from its parent and hands control back. A main frame, when given, takes
     * precedence over the callback. The panel must still have a parent when this runs.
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
     * Lists every organ except the current granter as "id - name", with the id as the value. An
     * exception while reading rows is printed and leaves the combo filled only up to the failing
     * row.
     */
    private void preencherOrgao() {
        String sql = "SELECT O.ID_ORGAO, O.NOME"
                + " FROM CONTABIL_ORGAO O"
                + " WHERE ID_ORGAO <> " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY O.ID_ORGAO";
        // Each row is an Object[] whose first two cells are ID_ORGAO and NOME, in query order.
        Vector matriz = acesso.getMatrizPura(sql);
        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                String mostrar = obj[0].toString() + " - " + obj[1].toString();
                String id = obj[0].toString();

                txtOrgao.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
    }

    /**
     * Loads sources with NIVEL of 1 or more into comboFonte. Each item's id is the ID_RECURSO text
     * that preencherGrid matches against and salvar stores.
     */
    private void preencherFonte() {
        String sql = "SELECT R.ID_RECURSO, R.NOME FROM CONTABIL_RECURSO R\n"
                + "WHERE R.NIVEL >= 1\n"
                + "ORDER BY R.ID_RECURSO";
        Vector matriz = acesso.getMatrizPura(sql);
        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                String mostrar = Util.extrairStr(obj[0]) + " - " + Util.extrairStr(obj[1]);
                String id = Util.extrairStr(obj[0]);

                comboFonte.addItem(new CampoValor(mostrar, id));
            }

        } catch (Exception e) {
            System.out.println("Falha ao obter recurso. " + e);
        }
    }

    /**
     * The ids "1" to "12" are what salvar parses with Util.extrairInteiro into MES and
     * MES_REFERENCIA. Both combos share one display list so the grid names map back to the same
     * items.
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

        //Mes de referencia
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
     * "N" and "S" are the codes stored in PREVIDENCIA, and preencherGrid turns them back into
     * these labels.
     */
    private void preencherTipo() {
        comboTipo.addItem(new CampoValor("FINANCEIRA", "N"));
        comboTipo.addItem(new CampoValor("PREVIDENCIARIA", "S"));
    }

    /**
     * These codes go into ESPECIE, and salvar also switches on them.
     */
    private void preencherEspecie() {
        comboEspecie.addItem(new CampoValor("INICIAL", "I"));
        comboEspecie.addItem(new CampoValor("ADICIONAL", "A"));
        comboEspecie.addItem(new CampoValor("REDUÇÃO", "R"));
    }

    /**
     * Shows the sum of VALOR over all months for this granter, exercise and receiver. Negative
     * entries reduce it, so 1000 + 250 + (-100) shows as 1150.
     */
    private void calcularTotal(String idOrgao) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_RECEBEDOR = " + Util.quotarStr(idOrgao);
        // An aggregate SUM returns exactly one row even when nothing matches, so v.get(0) exists.
        // A NULL sum in that case goes through Util.extrairDouble.
        Vector v = acesso.getMatrizPura(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        txtTotal.setText(Util.parseSqlToBrFloat(total));
    }

    /**
     * Undoes the open edit at posicaoEdicao. It is reached only outside NAVEGACAO, from the
     * Cancelar button, the F8 hotkey, inserir, or an organ change.
     */
    private void cancelar() {
        // editCellAt with an invalid cell first stops any active editor, so no editor is left
        // pointing at a row that is about to be removed or overwritten.
        tblPrincipal.editCellAt(-1, -1);
        // Any state other than alteration means the row was added by inserir and never saved, so
        // it is dropped entirely.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            // Copies back every cell saved in linhaAntiga by alterar, so the display text returns
            // to what was loaded or last saved.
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
     * preencherFonte queries the database, and the rest add fixed items. All four must be filled
     * before preencherGrid and before any editing.
     */
    private void preencherCombos() {
        preencherFonte();
        preencherMes();
        preencherTipo();
        preencherEspecie();
    }

    /**
     * Validates the editor selections, then writes either an INSERT or an UPDATE depending on
     * statusGrid, and returns to navigation only when the database accepts it.
     */
    private void salvar() {
       // Commits any active cell editor so a typed value reaches the model before it is read. If
       // no editor is active, getCellEditor returns null and the exception is swallowed.
       try {
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        // Each check reads the shared combos and the value cell. On the first missing item it
        // warns and returns, leaving the row open for editing.
        if (comboMes.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Mês.", // Mensagem
                    "Atenção", // Titulo
                    JOptionPane.WARNING_MESSAGE); // Tipo
            return;
        }
        if (comboFonte.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma fonte de recurso.", // Mensagem
                    "Atenção", // Titulo
                    JOptionPane.WARNING_MESSAGE); // Tipo
            return;
        }
        if (eddyModel.getValueAt(posicaoEdicao, 4) == null) {
            Util.mensagemAlerta("Digite um valor!");
            return;
        }
        if (comboReferencia.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione um mês de referência");
            return;
        }

        String sql = null;
        String id_orgao = Util.extrairStr(((CampoValor) txtOrgao.getSelectedItem()).getId());
        String fonte = Util.extrairStr(((CampoValor) comboFonte.getSelectedItem()).getId());
        String especie = Util.extrairStr(((CampoValor) comboEspecie.getSelectedItem()).getId());
        String tipo = Util.extrairStr(((CampoValor) comboTipo.getSelectedItem()).getId());
        int mes = Util.extrairInteiro(((CampoValor) comboMes.getSelectedItem()).getId());
        int mes_referencia = Util.extrairInteiro(((CampoValor) comboReferencia.getSelectedItem()).getId());
        // The cell text is parsed with Util.parseBrStrToDouble and written back through
        // Util.parseSqlToBrFloat, so the saved row displays in the same format as rows loaded by
        // preencherGrid.
        double valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 4).toString());
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 4);
        String tipo_previsao = null;
        switch (especie) {
            case "I": {
                tipo_previsao = "PTC";
                break;
            }
            case "A": {
                tipo_previsao = "PCA";
                break;
            }
            case "R": {
                tipo_previsao = "PCE";
                break;
            }
        }

        // Rejects an insert only when a record already matches receiver, granter, type, source,
        // species, exercise, month, reference month and sign of value. An existing 500 for a month
        // blocks another positive 300, but a -300 with the same attributes is accepted.
        if (statusGrid == StatusGrid.INSERCAO) {
            if (acesso.nItens("CONTABIL_PREVISAO_TRANSFERE", " ID_RECEBEDOR = " + ((CampoValor) txtOrgao.getSelectedItem()).getId()
                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND PREVIDENCIA = " + Util.quotarStr(tipo)
                    + " AND ID_RECURSO = " + Util.quotarStr(fonte)
                    + " AND ESPECIE = " + Util.quotarStr(especie)
                    + " AND ID_EXERCICIO = " + Global.exercicio
                    + " AND VALOR  " + (valor < 0 ? " < 0" : ">=0")
                    + " AND MES = " + ((CampoValor) comboMes.getSelectedItem()).getId()
                    + " AND MES_REFERENCIA = " + ((CampoValor) comboReferencia.getSelectedItem()).getId()) > 0) {

                JOptionPane.showMessageDialog(this, "A previsão do mês selecionado já está cadastrada!", // Mensagem
                        "Atenção", // Titulo
                        JOptionPane.WARNING_MESSAGE); // Tipo
                return;
            }

            // The new key comes from acesso.gerarChave. Inserted rows always get TIPO_TRANSFERE
            // "PTC", with granter and concessor both set to the current organ.
            int id_transfere = acesso.gerarChave("CONTABIL_PREVISAO_TRANSFERE", "ID_TRANSFERE", "");
            sql = "INSERT INTO CONTABIL_PREVISAO_TRANSFERE (ID_TRANSFERE, TIPO_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_CONCESSOR,"
                    + " ID_RECEBEDOR, ID_RECURSO, MES, ESPECIE, PREVIDENCIA, MES_REFERENCIA, VALOR) VALUES ("
                    + id_transfere + ", " + Util.quotarStr("PTC") + ", "
                    + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id)
                    + ", " + Util.quotarStr(Global.Orgao.id) + ", "
                    + Util.quotarStr(((CampoValor) txtOrgao.getSelectedItem()).getId()) + ", " + Util.quotarStr(fonte) + ", "
                    + String.valueOf(mes) + ", " + Util.quotarStr(especie) + ", " + Util.quotarStr(tipo) + ", "
                    + String.valueOf(mes_referencia) + ", " + valor + ")";
            System.out.println("SQL para inserir previsao: " + sql);

            // Stores the key at posicaoEdicao so it sits at the same index as the row inserir
            // added. idx[1] carries its quotes because UPDATE and DELETE clauses concatenate it
            // as-is.
            String[] idx = new String[chave.length];
            idx[0] = id_transfere + "";
            idx[1] = "'" + "PTC" + "'";
            chaveValor.add(posicaoEdicao, idx);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // Alteration reuses the row's stored key. The UPDATE changes month, reference month,
            // source, type, species and value, but leaves receiver, granter and exercise as they
            // were.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE TIPO_TRANSFERE = " + idx[1]
                    + " AND ID_TRANSFERE = " + idx[0];
            sql = "UPDATE CONTABIL_PREVISAO_TRANSFERE SET MES = " + String.valueOf(mes)
                    + ", MES_REFERENCIA = " + String.valueOf(mes_referencia)
                    + ", ID_RECURSO = " + Util.quotarStr(((CampoValor) comboFonte.getSelectedItem()).getId())
                    + ", PREVIDENCIA = " + Util.quotarStr(((CampoValor) comboTipo.getSelectedItem()).getId())
                    + ", ESPECIE = " + Util.quotarStr(Util.extrairStr(((CampoValor) comboEspecie.getSelectedItem()).getId()))
                    + ", VALOR = " + valor + where;
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar previsao: " + sql);
        }
        boolean gravado = false;
        try {
            // On SQL Server, IDENTITY_INSERT is switched on around the statement so the explicit
            // ID_TRANSFERE in an INSERT is accepted, and switched off right after.
            if ("sqlserver".equals(acesso.getSgbd())) {
                acesso.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_PREVISAO_TRANSFERE ON", false);
            }
            gravado = acesso.executarSQL(sql);
            // On failure, the driver's last message goes into the error dialog.
            if (!gravado) {
                Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
            }
            if ("sqlserver".equals(acesso.getSgbd())) {
                acesso.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_PREVISAO_TRANSFERE OFF", false);
            }
        } catch (SQLException ex) {
            // A SQLException from either IDENTITY_INSERT statement lands here. gravado then holds
            // whatever executarSQL returned, or false if the first statement failed.
            Logger.getLogger(PrevisaoConceder.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A failed insert removes the key that was just added, keeping chaveValor aligned. The row
        // stays editable so the user can correct it or cancel.
        if (!gravado) {
            if (statusGrid == StatusGrid.INSERCAO) {
                chaveValor.remove(posicaoEdicao);
            }
            return;
        }
        // On success, the total is recomputed, the row is locked and uncolored, and buttons return
        // to navigation.
        calcularTotal(id_orgao);
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Refused when Funcao.mesEncerradoContabil reports the current competence month closed.
     * Otherwise any open edit is cancelled first, so only one unsaved row exists at a time.
     */
    private void inserir() {
        //Verifica se o mes está encerrado.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelar();
        }
        // With a row selected, the new row is inserted at that index and pushes the rest down, so
        // with rows 0 to 4 and row 2 selected, the old row 2 becomes row 3. With no selection, it
        // is appended at the end.
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;
        if (posicaoEdicao == -1) {
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        } else {
            row = eddyModel.addRow(posicaoEdicao);
        }
        // Notifies the table of the added row before the selection and editing row are set on it.
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        // Presets the species and source combos through Util.buscarItemCombo before the user
        // starts editing.
        Util.buscarItemCombo("1", comboEspecie);
        Util.buscarItemCombo("5", comboFonte);
        comboMes.requestFocus();
        tblPrincipal.requestFocus();
    }

    /**
     * Opens the selected row for editing after the same closed-month check as inserir, and
     * snapshots its cells into linhaAntiga for cancelar.
     */
    private void alterar() {
        //Verifica se o mes está encerrado.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        // With nothing selected, it only warns and stays in navigation.
        if (tblPrincipal.getSelectedRow() != -1) {
            posicaoEdicao = tblPrincipal.getSelectedRow();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);

            // Cell data is copied into a separate row so later edits to the live row do not change
            // the snapshot.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            // Loads the row's display text into every editor combo and the value field. salvar
            // reads all combos, so any cell the user does not touch must still reflect this row
            // and not a previous selection.
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 0).toString(), comboMes);
            Util.buscarItemCombo(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)), comboReferencia);
            Util.buscarItemCombo(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)), comboTipo);
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 2).toString(), comboEspecie);
            Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 3).toString(), comboFonte);
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 4).toString());
            val_anterior = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 4).toString());

            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblPrincipal.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", // Mensagem
                    "Atenção", // Titulo
                    JOptionPane.WARNING_MESSAGE); // Tipo               
        }
    }

    /**
     * Deletes the selected record after the closed-month check and a Yes/No confirmation. The
     * selection is only checked after the user confirms.
     */
    private void remover() {
        //Verifica se o mes está encerrado.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        String[] opcoes = {"Sim", "Não"};
        int escolha = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        if (escolha != JOptionPane.YES_OPTION) {
            return;
        } else {

            posicaoEdicao = tblPrincipal.getSelectedRow();
            if (posicaoEdicao == -1) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", // Mensagem
                        "Atenção", // Titulo
                        JOptionPane.WARNING_MESSAGE); // Tipo
                return;
            }

            // The stored key pair identifies the record, and idx[1] is already quoted.
            String[] idx = (String[]) chaveValor.get(posicaoEdicao);
            String sql = "DELETE FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_TRANSFERE = " + idx[0]
                    + " AND TIPO_TRANSFERE = " + idx[1];

            System.out.println("SQL para remover previsao: " + sql);
            // Key and row are removed only after the database deletion succeeds, and both at the
            // same index, so chaveValor stays aligned with the table.
            if (acesso.executarSQL(sql)) {
                chaveValor.remove(posicaoEdicao);
                tblPrincipal.editCellAt(-1, -1);
                eddyModel.removeRow(posicaoEdicao);
            } else {
                Util.erro("Falha ao remover previsao.", acesso.getUltimaMensagem());
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Builds three areas: a title at the top, the organ combo with grid and total in the
        // center, and the action buttons at the bottom.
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

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 43));

        jLabel9.setFont(new Font("SansSerif", 0, 24));
        jLabel9.setText("Transferências a Conceder");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(jLabel9).addContainerGap(499, Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel9, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE));

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        txtOrgao.setBackground(new Color(254, 254, 254));
        txtOrgao.setFont(new Font("Dialog", 1, 11));
        txtOrgao.setForeground(new Color(255, 0, 0));
        txtOrgao.setName("ID_PORTARIA");
        // Every selection change goes through txtOrgaoActionPerformed, which reloads rows and
        // total once the constructor has enabled it.
        txtOrgao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOrgaoActionPerformed(evt);
            }
        });

        scrlPlano.setFont(new Font("Dialog", 0, 11));

        tblMain.setFont(new Font("Dialog", 0, 11));
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // This placeholder table is replaced as the scroll pane's view by the one iniciarTabela
        // creates.
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Selecione o Orgão Recebedor");

        // Display only. calcularTotal is what fills it.
        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(0, 0, 255));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("SansSerif", 1, 12));
        txtTotal.setName("");

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Total:");

        lblUnidadeAdministrativa1.setBackground(new Color(255, 255, 255));
        lblUnidadeAdministrativa1.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png")));
        lblUnidadeAdministrativa1.setText("Imprimir Transferências");
        lblUnidadeAdministrativa1.setFont(new Font("SansSerif", 0, 11));
        lblUnidadeAdministrativa1.setName("UNIDADE");
        lblUnidadeAdministrativa1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblUnidadeAdministrativa1MouseClicked(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        // Clicking Ajuda opens the screen's help page through Util.abrirURL.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(10, 10, 10).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel6).add(GroupLayout.TRAILING,pnlCentroLayout.createSequentialGroup().add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(548, 548, 548).add(jLabel1).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtTotal, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)).add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(pnlCentroLayout.createSequentialGroup().add(txtOrgao, GroupLayout.PREFERRED_SIZE, 538, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(scrlPlano))).add(28, 28, 28)));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(11, 11, 11).add(jLabel6).add(6, 6, 6).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(txtOrgao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6).add(scrlPlano, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE).add(6, 6, 6).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtTotal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6)));

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(204, 204, 204));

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
        // Cancelar and Salvar start disabled, matching the NAVEGACAO state that iniciarTabela
        // sets.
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

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new Font("Dialog", 0, 11));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new Dimension(90, 25));
        btnExcluir.setMinimumSize(new Dimension(90, 25));
        btnExcluir.setPreferredSize(new Dimension(110, 25));
        btnExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExcluirActionPerformed(evt);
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

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", 0, 11));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInserirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 798, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnInserir, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnAlterar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnExcluir, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnSalvar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, BorderLayout.SOUTH);
    }//GEN-END:initComponents

    private void lblUnidadeAdministrativa1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblUnidadeAdministrativa1MouseClicked
        exibirPrevisao();
    }//GEN-LAST:event_lblUnidadeAdministrativa1MouseClicked

    private void exibirPrevisao() {
    }

    private void txtOrgaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOrgaoActionPerformed
        // Ignores selection events until the constructor sets mudando_valor, and ignores a cleared
        // selection.
        if (mudando_valor && txtOrgao.getSelectedItem() != null) {
            // Any open edit is cancelled before reloading, because posicaoEdicao and linhaAntiga
            // refer to rows of the previous organ's grid.
            if (statusGrid != StatusGrid.NAVEGACAO) {
                cancelar();
            }
            preencherGrid();
            calcularTotal(((CampoValor) txtOrgao.getSelectedItem()).getId());
        }
    }//GEN-LAST:event_txtOrgaoActionPerformed

    /**
     * The button handlers check only for administrator status. Swing itself blocks clicks on
     * disabled buttons, so the state gating matches the hotkeys.
     */
    private void btnInserirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnInserirActionPerformed
        if (Global.administrador) {
            inserir();
        }
    }//GEN-LAST:event_btnInserirActionPerformed

    private void btnAlterarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
        if (Global.administrador) {
            alterar();
        }
    }//GEN-LAST:event_btnAlterarActionPerformed

    private void btnExcluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExcluirActionPerformed
        if (Global.administrador) {
            remover();
        }
    }//GEN-LAST:event_btnExcluirActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if (Global.administrador) {
            salvar();
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * Unlike the F8 hotkey, the button also requires administrator status. For non-administrators
     * it is hidden anyway.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (Global.administrador) {
            cancelar();
        }
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Closing is allowed in every state and for every user.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Transferências Financeiras - A Conceder");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Gate for txtOrgaoActionPerformed. It stays false while the constructor fills the organ combo
     * and is set true only before the first grid load.
     */
    private boolean mudando_valor = false;
    private double vlOrcada = 0.0;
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
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblUnidadeAdministrativa1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    private JComboBox txtOrgao;
    private EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables
}
