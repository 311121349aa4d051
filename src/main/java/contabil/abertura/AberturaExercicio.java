/*
 * Shows, edits and deletes the opening balances of a fiscal year (rows of CONTABIL_ABERTURA with
 * TIPO_ABERTURA 'ABE') for the current organ, in a table whose rows are loaded by a background
 * thread. The table model and the vector chaveValor run in parallel: row i of the grid matches
 * entry i of chaveValor, which holds the row's ID_ABERTURA and the quoted type, ready to splice
 * into SQL. Editing goes through a small state machine: inserir or alterar puts the grid in
 * INSERCAO or ALTERACAO. Then salvar writes to the database or cancelar undoes the row, and both
 * return to NAVEGACAO. The debit and credit totals are re-read from the database after loads and
 * saves. Extra dialogs handle conta corrente details and the splitting of an opening value into
 * parts.
 */
package contabil.abertura;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;
import contabil.PlanoConta;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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

/**
 * Panel that lists, edits and splits the opening entries of an exercise, with F-key shortcuts
 * supplied through HotkeyPanel's eventoF* hooks.
 */
public class AberturaExercicio extends HotkeyPanel {

    /**
     * Grid model, created in iniciarTabela; preencherGrid must not run before it exists.
     */
    private EddyTableModel eddyModel;
    /**
     * Parallel to the grid rows: element i is {ID_ABERTURA, "'ABE'"} for row i, with the quotes
     * included so the second entry can be concatenated straight into a WHERE clause.
     */
    private Vector<String[]> chaveValor = new Vector<String[]>();
    /**
     * Cell editor for column 0; its mask accepts a plan code typed as ###.##.##.##.
     */
    private final EddyFormattedTextField edtPlano = new EddyFormattedTextField();
    /**
     * Cell editor for column 1, filled by preencherPlano with level-6 accounts whose id is
     * ID_REGPLANO; salvar reads the selected id from here.
     */
    private final JComboBox comboPlano = new JComboBox();
    /**
     * Cell editor for column 2, holding D and C items; salvar takes the species id from its
     * selection.
     */
    private final JComboBox comboEspecie = new JComboBox();
    /**
     * Cell editor for column 3; salvar checks that its text is not empty before saving.
     */
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Model index of the row being inserted, altered, split or removed; -1 until an action picks a
     * row, and read by the editor listeners, salvar and cancelar.
     */
    private int posicaoEdicao = -1;
    /**
     * Current grid mode, set only through alterarStatusGrid so the buttons stay in step with it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cell values taken by alterar, which cancelar writes back to undo an
     * alteration.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Set by atualizar to stop a running loader; each new loader run resets it to false.
     */
    private boolean cancelado;
    /**
     * Latest loading thread started by preencherGrid. Older threads stop adding rows once it
     * changes.
     */
    private volatile Thread threadCarga;
    /**
     * Looks up whether a plan code has a conta corrente element; preencherGrid, salvar and the
     * dialog helpers rely on it.
     */
    private ContasCorrentes c = new ContasCorrentes();
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * ID_REGPLANO that the row had when alterar began, used by salvar to delete the month-0 ledger
     * entries of that earlier account.
     */
    private int id_regplanoanterior;
    private JButton btFiltrar;
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnDesmembrar;
    private JButton btnExcluir;
    protected JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JComboBox comboFiltro;
    private JLabel itemDesmembrado;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblAlterar;
    public JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JScrollPane scrlPlano;
    private JTable tblPrincipal;
    private JComboBox txtExercicio;
    private JTextField txtFiltro;
    private EddyNumericField txtTotalCredito;
    private EddyNumericField txtTotalDebito;

    // Status do Grid
    enum StatusGrid {

        /**
         * Inserting a new blank row: only Salvar and Cancelar are enabled.
         */
        INSERCAO,
        /**
         * Changing an existing row: same button set as insertion.
         */
        ALTERACAO,
        /**
         * Browsing: Inserir, Alterar and Excluir enabled, Salvar and Cancelar disabled.
         */
        NAVEGACAO
    };


    /**
     * F3 inserts only for an administrator and only while the Inserir button is enabled, so the
     * shortcut follows the same grid state as the button.
     */
    @Override
    protected void eventoF3() {
        if (Global.administrador && btnInserir.isEnabled()) {
            inserir();
        }
    }

    /**
     * F4 alters only for an administrator and only while Alterar is enabled, that is, in
     * NAVEGACAO.
     */
    @Override
    protected void eventoF4() {
        if (Global.administrador && btnAlterar.isEnabled()) {
            alterar();
        }
    }

    /**
     * F5 removes only for an administrator and only while Excluir is enabled.
     */
    @Override
    protected void eventoF5() {
        if (Global.administrador && btnExcluir.isEnabled()) {
            remover();
        }
    }

    /**
     * F7 saves only for an administrator and only while Salvar is enabled, which happens in
     * INSERCAO or ALTERACAO; that keeps salvar from running without a row under edit.
     */
    @Override
    protected void eventoF7() {
        if (Global.administrador && btnSalvar.isEnabled()) {
            salvar();
        }
    }

    /**
     * F8 cancels only for an administrator and only while Cancelar is enabled, so cancelar is
     * never reached from NAVEGACAO through this key.
     */
    @Override
    protected void eventoF8() {
        if (Global.administrador && btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    /**
     * F12 closes for any user, as long as the Fechar button is enabled.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }
    
        /**
     * Cria o painel de abertura de exercício.
     *
     * @param a
     */
    public AberturaExercicio(FrmPrincipal principal, Acesso a) {
        // Widgets must exist before any filling, so initComponents comes first.
        initComponents();
        acesso = a;
        this.principal = principal;
        // The exercise combo is filled before the item matching Global.exercicio is selected
        // below; selecting first would find nothing.
        preencherExercicio();
        // Creates the table model and editors that preencherGrid writes into, so it has to run
        // before the grid is loaded.
        iniciarTabela();
        preencherCombos();
        // The selected exercise is what the loader thread reads, so it is chosen before
        // preencherGrid starts.
        Util.selecionarItemCombo(String.valueOf(Global.exercicio), txtExercicio);
        preencherGrid();
        // Reads both totals for the session's exercise, adding nothing to them.
        calcularTotal(String.valueOf(Global.exercicio), 0);
        // The conta corrente link is enabled only while month 1 of the exercise is not closed for
        // accounting.
        lblAlterar.setEnabled(!Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 1) ? true : false);
        c.setAcesso(a);
    }
        
     /**
     * carregar cadastro de corrente por elemento de despesa.
     * 
     * @param id_abertura id do elemento da lista.
     * @param id_plano id do plano de despesa que esta sendo utilizado.
     */
    public void detalheContaCorrente(int id_abertura, String id_plano) {
        // Opens the dialog only when the plan code has a conta corrente element; otherwise the
        // method does nothing and shows no message.
        Elemento e = c.getElementoCorrente(id_plano);
        if (e != null) {
            //Cria o dialog e coloca o painel de cadastro nele
            final JDialog dlg = new JDialog();
            // The callback is handed to the panel so the panel can close its own dialog.
            Callback callbackFechar = new Callback() {

                public void acao() {
                    dlg.dispose();
                }
            };

            // Modal, so setVisible below blocks the caller until the panel's callback disposes the
            // dialog.
            dlg.setModal(true);
            dlg.setTitle("Abertura de exercício");
            dlg.setSize(600, 250);
            Dimension dimension = dlg.getToolkit().getScreenSize();
            // Centres the dialog: on a 1920x1080 screen, x = (1920 - 600) / 2 = 660 and y = (1080
            // - 250) / 2 = 415.
            int x = (int) ((dimension.getWidth() - dlg.getSize().getWidth()) / 2);
            int y = (int) ((dimension.getHeight() - dlg.getSize().getHeight()) / 2);
            dlg.setLocation(x, y);
            CadastroCorrenteCad pnl = new CadastroCorrenteCad(acesso, id_abertura, e);
            pnl.setCallback(callbackFechar);
            dlg.setContentPane(pnl);
            dlg.setVisible(true);
        }
    }
    
     /**
     * carregar cadastro de conta contabil corrente por elemento de despesa.
     * 
     * @param id_abertura id do elemento da lista.
     * @param id_plano id do plano de despesa que esta sendo utilizado.
     */
    public void detalheContaContabilCorrente(int id_abertura, String id_plano) {
        // Same flow as detalheContaCorrente, but based on the contábil corrente element, and it
        // warns the user when that element is missing.
        Elemento e = c.getElementoContabilCorrente(id_plano);
        if (e != null) {
            //Cria o dialog e coloca o painel de cadastro nele
            final JDialog dlg = new JDialog();
            Callback callbackFechar = new Callback() {

                public void acao() {
                    dlg.dispose();
                }
            };

            dlg.setModal(true);
            dlg.setTitle("Abertura de exercício");
            dlg.setSize(600, 250);
            Dimension dimension = dlg.getToolkit().getScreenSize();
            int x = (int) ((dimension.getWidth() - dlg.getSize().getWidth()) / 2);
            int y = (int) ((dimension.getHeight() - dlg.getSize().getHeight()) / 2);
            dlg.setLocation(x, y);
            CadastroContabilCad pnl = new CadastroContabilCad(acesso, id_abertura, e);
            pnl.setCallback(callbackFechar);
            dlg.setContentPane(pnl);
            dlg.setVisible(true);
        } else {
            // Only reached when the plan code has no contábil corrente element.
            Util.mensagemAlerta("A abertura selecionada não possui conta contábil corrente!");
        }
    }

    /**
     * Monta a condição SQL da listagem.
     */
    protected String getCondicaoSql(int id_exercicio) {
        // Base filter: organ, the given exercise, and only opening entries of type 'ABE'; the
        // caller prefixes the result with WHERE.
        String result = "\n" + "A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND A.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND A.TIPO_ABERTURA = 'ABE' ";
        // A blank or whitespace-only filter adds no clause, but a non-blank filter is used
        // untrimmed in the clauses below.
        if (!this.txtFiltro.getText().trim().isEmpty()) {
            // The indexes follow the item order of comboFiltro set in initComponents: account
            // code, value, id or parent id, bank account.
            switch (comboFiltro.getSelectedIndex()) {
                case 0: // Contabil
                    // Substring match on the unmasked plan code; typing 1.1 produces the quoted
                    // pattern %1.1% in a LIKE.
                    result += "\n" + "AND P.ID_PLANO LIKE " + Util.quotarStr("%" + this.txtFiltro.getText() + "%");
                    break;
                case 1: // Valor
                    // Exact match on the value, after the filter text goes through
                    // parseBrStrToDouble.
                    result += "\n" + "AND A.VALOR = " + Util.parseBrStrToDouble(this.txtFiltro.getText());
                    break;
                case 2: // Abertura
                    // Matches the entry itself or any entry split from it, because split parts
                    // carry the original's id in ID_PARENTE.
                    result += "\n" + "AND (A.ID_ABERTURA = " + Util.quotarStr(this.txtFiltro.getText()) + " OR A.ID_PARENTE = " + Util.quotarStr(this.txtFiltro.getText()) + ")";
                    break;
                case 3: // Bancário
                    result += "\n" + "AND A.ID_CONTA = " + Util.quotarStr(this.txtFiltro.getText());
                    break;
            }
        }
        // Sorted by plan code, which fixes the row order and hence the chaveValor order.
        result += "\n" + "ORDER BY P.ID_PLANO";
        return result;
    }
        
    /**
     * Preencher o grid com a listagem de lançamentos para isso preenche dois vetores.
     */
    private void preencherGrid() {

        // Loads on a separate thread so the panel stays responsive; rows appear as each one is
        // added.
        Thread thread = new Thread() {

            @Override
            public void run() {
                // Rows are cleared here, but chaveValor is replaced further down, just before the
                // row query.
                eddyModel.clearRows();
                String idExercicio = "";
                // With no exercise selected, id 0 is used, which yields totals and rows for
                // exercise 0.
                if (txtExercicio.getSelectedIndex() != -1) {
                    idExercicio = ((CampoValor) txtExercicio.getSelectedItem()).getId();
                } else {
                    idExercicio = "0";
                }

                // Totals are recomputed here for the selected exercise, not for Global.exercicio.
                String sql = "SELECT SUM(VALOR) "
                        + "\nFROM CONTABIL_ABERTURA "
                        + "\nWHERE ID_EXERCICIO = " + idExercicio + ""
                        + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                        + "\nAND ESPECIE = 'D'";

                ArrayList v = new ArrayList();
                acesso.getMatrizPura(sql, v);
                // The first cell of the first result row is the SUM; with no result rows the total
                // is set to 0.
                if (v.size() > 0) {
                    txtTotalDebito.setValue(Util.extrairDouble(((Object[]) v.get(0))[0]));
                } else {
                    txtTotalDebito.setValue(0L);
                }
                sql = "SELECT SUM(VALOR) "
                        + "\nFROM CONTABIL_ABERTURA "
                        + "\nWHERE ID_EXERCICIO = " + idExercicio + ""
                        + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                        + " AND ESPECIE = 'C'";
                acesso.getMatrizPura(sql, v);
                if (v.size() > 0) {
                    txtTotalCredito.setValue(Util.extrairDouble(((Object[]) v.get(0))[0]));
                } else {
                    txtTotalCredito.setValue(0L);
                }



                // Joins the plan to get the code and name; the WHERE clause comes from
                // getCondicaoSql, so the filter and ordering apply here as well.
                sql = "SELECT P.ID_PLANO, A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_ORGAO, A.ID_EXERCICIO, P.NOME, A.DESMEMBRADO "
                        + "\nFROM CONTABIL_ABERTURA A "
                        + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO"
                        + "\nWHERE " + getCondicaoSql(new Integer(idExercicio));

                // A new vector is built for this load, so index i in it matches row i added by
                // this thread.
                chaveValor = new Vector<String[]>();
                EddyDataSource.Query qry = acesso.newQuery(sql);
                cancelado = false;
                // Stops when rows run out, when atualizar sets cancelado, or when a newer
                // preencherGrid has replaced threadCarga; the identity check is what stops a
                // replaced loader, since the newer run resets cancelado to false.
                while (qry.next() && !cancelado && threadCarga == this) {

                    String id_plano = qry.getString(1);
                    EddyTableModel.Row row = eddyModel.addRow();

                    // A light gray background marks accounts with a conta corrente element;
                    // lblAlterarMouseClicked tests for this colour to choose a dialog.
                    if (c.getElementoCorrente(id_plano) != null) {
                        row.setRowBackground(Color.LIGHT_GRAY);
                    }

                    // Red text marks entries that have been split (DESMEMBRADO = 'S').
                    if (qry.getString("DESMEMBRADO").equals("S")) {
                        row.setRowForeground(Color.RED);
                    }


                    // Column 0 shows the plan code with PlanoConta.mascara applied;
                    // lblAlterarMouseClicked removes the mask again before lookups.
                    row.setCellData(0, Util.mascarar(PlanoConta.mascara, id_plano));
                    String val = Util.mascarar(PlanoConta.mascara, id_plano) + " - " + qry.getString("NOME");
                    Util.selecionarItemCombo(Util.extrairStr(row.getCell(1).getData()), comboPlano);
                    row.setCellData(1, val);
                    // D and C are shown as words; any other stored value is shown as it is.
                    val = qry.getString("ESPECIE");
                    if (val.equals("D")) {
                        val = "DÉBITO";
                    } else if (val.equals("C")) {
                        val = "CRÉDITO";
                    }
                    row.setCellData(2, val);
                    // The value is shown in Brazilian number format, and salvar and desmembrar
                    // parse it back from that text.
                    row.setCellData(3, Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
                    row.setCellData(4, qry.getInt("ID_ABERTURA"));
                    // Notifying per row lets the table grow while the query is still running.
                    int idx = eddyModel.getRowCount() - 1;
                    eddyModel.fireTableRowsInserted(idx, idx);
                    // Appended in the same order as the rows, which keeps chaveValor index-aligned
                    // with the model.
                    chaveValor.add(new String[]{qry.getString("ID_ABERTURA"), "'ABE'"});
                }
            }
        };

        // Assigned before start, so the new thread passes its own threadCarga check from the first
        // row, while any older thread fails it from then on.
        threadCarga = thread;
        thread.start();
    }

    // Alterar o status do grid e definir a cada um deve habilitar
    private void alterarStatusGrid(StatusGrid statusGrid) {

        // Every mode change goes through here, so the mode and the button states cannot drift
        // apart.
        this.statusGrid = statusGrid;

        // The Desmembrar button is not toggled here and stays enabled in every mode.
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
     * Iniciar tabela
     */
    private void iniciarTabela() {
        //Inicializar TextField
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        // A new JTable replaces the one built in initComponents, so the settings the grid needs
        // are applied to this instance here.
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.BOLD, 11));
        scrlPlano.setViewportView(tblPrincipal);
        eddyModel = new EddyTableModel();
        // The mask matches the grouping of plan codes entered in column 0.
        edtPlano.setMask("###.##.##.##");
        edtPlano.setFont(tblPrincipal.getFont());
        edtValor.setFont(tblPrincipal.getFont());
        comboEspecie.setFont(tblPrincipal.getFont());
        comboPlano.setFont(tblPrincipal.getFont());
        comboPlano.setMaximumRowCount(30);

        // Five columns: code, description, species, value and id; the indexes 0 to 4 used
        // throughout the class refer to this order.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Id.");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        tblPrincipal.setModel(eddyModel);
        // One width per column, in the same order as the columns above; the array length must
        // match the column count or the loop goes out of bounds.
        int[] tamanhoColunas = {100, 350, 120, 150, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Column 4 (id) gets no custom editor; inserir and alterar mark that cell as not editable.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtPlano));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboPlano));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboEspecie));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));
        // Must follow the setCellEditor calls, because the listeners are attached to these exact
        // editor instances.
        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        // When the code in column 0 is committed, the matching account is selected in comboPlano
        // and its display text is copied into column 1, keeping both columns consistent.
        DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                String val = ed0.getCellEditorValue().toString();
                // Searches comboPlano for the typed code; when nothing is selected afterwards,
                // column 1 is left unchanged.
                Util.buscarItemCombo(val, comboPlano);
                val = "";
                if (comboPlano.getSelectedItem() != null) {
                    val = comboPlano.getSelectedItem().toString();
                    if (val == null) {
                        val = "";
                    }
                    // Writes into the row at posicaoEdicao, which inserir or alterar set before
                    // editing began.
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        // The reverse of the column 0 listener: choosing an account in column 1 writes its masked
        // code into column 0.
        ed1.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // Skipped in NAVEGACAO, so an edit that stops while browsing does not rewrite the
                // grid.
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (comboPlano.getSelectedItem() == null) {
                        // With no account selected, the code cell is cleared.
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        CampoValor cv = (CampoValor) comboPlano.getSelectedItem();
                        // The combo id is ID_REGPLANO, so the plan code is fetched by that key;
                        // the first row of the result is used.
                        String sql = "SELECT ID_PLANO "
                                + "\nFROM CONTABIL_PLANO_CONTA "
                                + "\nWHERE ID_REGPLANO = " + cv.getId();

                        ArrayList tb = new ArrayList();
                        acesso.getMatrizPura(sql, tb);
                        eddyModel.getRow(posicaoEdicao).setCellData(0, Util.mascarar(PlanoConta.mascara, Util.extrairStr(((Object[]) tb.get(0))[0])));
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
                    }
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        // The listener on the species editor has empty bodies; salvar reads comboEspecie directly
        // instead.
        ed2.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Fecha a janela
     */
    private void fechar() {
        // Removes this panel from its container before asking the main frame to show its default
        // content.
        this.getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Preenche um objeto combo com o exercício retornando do banco de dados.
     */
    private void preencherExercicio() {
        // Every exercise in the table, ascending; both the label and the id of each item are the
        // exercise number.
        String sql = "SELECT ID_EXERCICIO "
                + "\nFROM EXERCICIO "
                + "\nORDER BY ID_EXERCICIO";
        ArrayList matriz = new ArrayList();
        acesso.getMatrizPura(sql, matriz);

        Object obj[];
        try {
            for (int i = 0; i < matriz.size(); i++) {
                obj = (Object[]) matriz.get(i);
                String mostrar = obj[0].toString();
                String id = obj[0].toString();
                txtExercicio.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            // A failure only prints to the console; items added before the failure stay in the
            // combo.
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Preenche o combo de plano
     */
    private void preencherPlano() {
        // Exercises before 2013 read the accounts of 2012: Global.exercicio 2010 queries 2012,
        // while 2015 queries 2015. Only level-6 accounts are listed.
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO "
                + "\nFROM CONTABIL_PLANO_CONTA "
                + "\nWHERE ID_EXERCICIO = " + ((Global.exercicio < 2013) ? 2012 : Global.exercicio) + ""
                + "\nAND NIVEL = 6 "
                + "\nORDER BY ID_PLANO";
        ArrayList matriz = new ArrayList();
        acesso.getMatrizPura(sql, matriz);

        Object obj[];
        try {
            for (int i = 0; i < matriz.size(); i++) {
                obj = (Object[]) matriz.get(i);
                // Label is the masked code, a dash and the name, the same text preencherGrid puts
                // in column 1; the id is ID_REGPLANO.
                String mostrar = Util.mascarar(PlanoConta.mascara, obj[0].toString()) + " - " + obj[1].toString();
                String id = obj[2].toString();
                comboPlano.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Preenche o objeto Combo com os tipos de especie.
     */
    private void preencherEspecie() {
        // The ids D and C are the ESPECIE codes that salvar stores.
        comboEspecie.addItem(new CampoValor("DÉBITO", "D"));
        comboEspecie.addItem(new CampoValor("CRÉDITO", "C"));
    }

    /**
     * Definir totalizador
     *
     * @param valor valor somado aos totais
     */
    private void calcularTotal(String idExercicio, double valor) {
        // The given valor is added to both totals; the callers shown pass 0, so the totals equal
        // the database sums.
        double total = 0;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA "
                + "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                + "\nAND ESPECIE = 'D' "
                + "\nAND ID_EXERCICIO = " + idExercicio + "";
        ArrayList v = new ArrayList();
        acesso.getMatrizPura(sql, v);
        // SUM without GROUP BY returns exactly one row, so row 0 is read without a size check.
        total = Util.extrairDouble(((Object[]) v.get(0))[0]) + valor;
        txtTotalDebito.setValue(total);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA "
                + "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                + "\nAND ESPECIE = 'C' "
                + "\nAND ID_EXERCICIO = " + idExercicio + "";
        acesso.getMatrizPura(sql, v);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]) + valor;
        txtTotalCredito.setValue(total);
    }

    /**
     * Método responsável por cancelar a edição e excluir o registro
     */
    private void cancelar() {
        // JTable.editCellAt first stops the active cell editor, which ends editing; row -1 then
        // starts no new edit.
        tblPrincipal.editCellAt(-1, -1);

        // Any mode other than ALTERACAO is treated as insertion; in practice that is INSERCAO,
        // because Cancelar is only enabled in the two editing modes.
        if (statusGrid != StatusGrid.ALTERACAO) { // INSERÇÃO

            // The blank row was never added to chaveValor, so removing it restores the one-to-one
            // alignment.
            eddyModel.removeRow(posicaoEdicao);

        } else { //ALTERAÇÃO

            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);

            // Copies back the values captured by alterar, cell by cell, into the row being edited.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }

            eddyModel.fireTableDataChanged();
            // The row is locked and its edit colour cleared, as after a successful save.
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }

        alterarStatusGrid(StatusGrid.NAVEGACAO);

    }

    /**
     * Preencher combos
     */
    private void preencherCombos() {

        // Order does not matter; the two fills are independent.
        preencherEspecie();
        preencherPlano();
    }

    /**
     * Salva inserção ou UPDATE
     */
    private void salvar() {
        
        try {
            // Commits the cell being edited so its value reaches the model; when no cell is
            // editing, getCellEditor returns null and the exception is ignored.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        // The checks that follow read the combo selections, which the editor listeners and alterar
        // keep in step with the edited row.
        if (comboEspecie.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Espécie.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (comboPlano.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma conta.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Requires both a value in column 3 of the edited row and text in the value editor.
        if (eddyModel.getValueAt(posicaoEdicao, 3) == null || edtValor.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Digite o valor.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        String id_regplano = ((CampoValor) comboPlano.getSelectedItem()).getId();
        String especie = ((CampoValor) comboEspecie.getSelectedItem()).getId();
        // Parses the displayed text and writes it back in the standard format, so the grid shows
        // the same value that is stored.
        double valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 3).toString());
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 3);


        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.tipo_evento = "ABE";
        lancto.evento = "ABE";
        // Posting date is the first day of the session's exercise year, as day/month/year text.
        lancto.data = "01/01/" + Global.exercicio;
        lancto.id_regplano = Integer.parseInt(id_regplano);
        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;

        int id_abertura = -1;

        // The mode decides between INSERT and UPDATE; both paths end at the shared execution of
        // sql below.
        if (statusGrid == StatusGrid.INSERCAO) { // INSERÇÃO

            // Next key for 'ABE' entries, restricted by the condition passed to gerarChave.
            id_abertura = acesso.gerarChave("CONTABIL_ABERTURA", "ID_ABERTURA", "TIPO_ABERTURA = 'ABE'");


            sql = "INSERT INTO CONTABIL_ABERTURA ( "
                    + "ID_ABERTURA, "
                    + "TIPO_ABERTURA, "
                    + "ESPECIE, "
                    + "ID_EXERCICIO, "
                    + "ID_ORGAO, "
                    + "ID_REGPLANO, "
                    + "VALOR) "
                    + "VALUES (" + id_abertura + ", " + Util.quotarStr("ABE") + ", "
                    + "" + Util.quotarStr(especie) + ", "
                    + Global.exercicio + ", "
                    + "" + Util.quotarStr(Global.Orgao.id) + ", "
                    + "" + id_regplano + ", "
                    + "" + valor + ")";

            System.out.println("SQL para inserir conta de abertura: " + sql);

            // Inserted at posicaoEdicao, the index where inserir put the blank row, which restores
            // the alignment between chaveValor and the grid.
            String[] idx = new String[2];
            idx[0] = id_abertura + "";
            idx[1] = "'ABE'";
            chaveValor.add(posicaoEdicao, idx);


            lancto.id_lancto = id_abertura;
            lancto.valor = valor;

            String sql_ = "SELECT ID_PLANO "
                    + "\nFROM CONTABIL_PLANO_CONTA "
                    + "\nWHERE ID_REGPLANO = " + id_regplano;
            EddyDataSource.Query qry = acesso.newQuery(sql_);
            // The new id is shown in column 4 before the row is locked.
            eddyModel.getRow(posicaoEdicao).setCellData(4, id_abertura);
            // Looks up the plan code to decide on the gray conta corrente marking, the same rule
            // preencherGrid applies.
            if (qry.next()) {
                if (c.getElementoCorrente(qry.getString(1)) != null) {
                    eddyModel.getRow(posicaoEdicao).setRowBackground(Color.LIGHT_GRAY);
                    eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                }
            }

        } else if (statusGrid == StatusGrid.ALTERACAO) { //ALTERAÇÃO

            // The key of the row being altered; its entries already carry the quoted type for the
            // WHERE clause.
            String[] idx = chaveValor.get(posicaoEdicao);

            String where = "\nWHERE TIPO_ABERTURA = " + idx[1] + "\n"
                    + "AND ID_ABERTURA = " + idx[0];
            sql = "SELECT VALOR "
                    + "\nFROM CONTABIL_ABERTURA"
                    + where;
            // Reads the value stored before this change.
            double vl_anterior = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

            lancto.id_lancto = Integer.parseInt(idx[0]);
            lancto.valor = valor;
            // The posting carries only the difference: 150 stored before and 200 now gives 50.
            lancto.valor -= vl_anterior;

            sql = "UPDATE CONTABIL_ABERTURA SET "
                    + " ID_REGPLANO = " + id_regplano + ","
                    + " ESPECIE = " + Util.quotarStr(especie) + ","
                    + " VALOR = " + valor
                    + where;

            System.out.println("SQL para alterar conta: " + sql);

            // Deletes the month-0 ledger entries of the account the row had before editing
            // (id_regplanoanterior from alterar), so a changed account does not leave those
            // entries behind.
            String sql2 = "DELETE FROM CONTABIL_RAZAO "
                    + "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                    + "\nAND ID_EXERCICIO = " + Global.exercicio + ""
                    + "\nAND MES = 0 "
                    + "\nAND ID_REGPLANO = " + id_regplanoanterior;
            // Runs through executarSQLDireto before the UPDATE below runs through executarSQL; a
            // failure here is reported but the save continues.
            if (!acesso.executarSQLDireto(sql2)) {
                Util.erro("Falha ao remover razão anterior.", acesso.getUltimaMensagem());
            }
        }
        // Runs the INSERT or UPDATE built above; on failure an error is shown, and the row is
        // still locked and the mode reset below.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
        }
        // Reloads both totals from the database.
        calcularTotal(((CampoValor) txtExercicio.getSelectedItem()).getId(), 0.0);
        // The row leaves edit mode and loses its insert or alter colour.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        // After an insert, the conta corrente dialog for the new entry opens; it only appears when
        // the account has such an element.
        if (statusGrid == StatusGrid.INSERCAO) {
            sql = "SELECT ID_PLANO "
                    + "\nFROM CONTABIL_PLANO_CONTA "
                    + "\nWHERE ID_REGPLANO = " + id_regplano;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            detalheContaCorrente(id_abertura, qry.getString(1));
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Metodo quando for clicado em inserir nesse caso eu insiro uma linha em
     * branco para poder digitar os dados
     *
     * @see preencherGrid
     */
    private void inserir() {
        // Month 1 of the exercise being closed blocks insertion, as it blocks alterar, desmembrar
        // and remover.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 1) == true) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        // A pending insert or alteration is cancelled first, so only one row is under edit at a
        // time.
        if (statusGrid != StatusGrid.NAVEGACAO) {
            this.cancelar();
        }
        // The blank row goes at the selected index, pushing rows down; with 5 rows and none
        // selected, posicaoEdicao becomes 5 and the row is appended.
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row r;
        if (posicaoEdicao == -1) {
            posicaoEdicao = eddyModel.getRowCount();
            r = eddyModel.addRow();
        } else {
            r = eddyModel.addRow(posicaoEdicao);
        }

        // Until salvar or cancelar, the grid has one row more than chaveValor, so indexes from
        // posicaoEdicao on are offset by one.
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        r.setRowEditable(true);
        // The id column stays read-only; salvar fills it with the generated key.
        r.getCell(4).setEditable(false);
        r.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        this.alterarStatusGrid(StatusGrid.INSERCAO);
        comboEspecie.requestFocus();
        tblPrincipal.requestFocus();
    }

    /**
     * Implementa a ação de alterar
     */
    private void alterar() {
        // Same month-1 closure check as inserir.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 1) == true) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }



        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row r;
            posicaoEdicao = tblPrincipal.getSelectedRow();

            r = eddyModel.getRow(posicaoEdicao);
            // Snapshot of every cell for cancelar to restore.
            linhaAntiga = new EddyTableModel.Row(r.getCellCount());
            for (int i = 0; i < r.getCellCount(); i++) {
                linhaAntiga.setCellData(i, r.getCell(i).getData());
            }

            // Uses the stored key rather than the grid text, so the species and account come from
            // the database.
            String[] idx = chaveValor.get(posicaoEdicao);

            String sql = "SELECT ESPECIE, ID_REGPLANO "
                    + "\nFROM CONTABIL_ABERTURA "
                    + "\nWHERE ID_ABERTURA = " + idx[0] + ""
                    + "\nAND TIPO_ABERTURA = " + idx[1];
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();

            // Sets the editor combos to the stored species and account, so salvar validates and
            // saves these values even if the user edits other cells only.
            Util.selecionarItemCombo(qry.getString(1), comboEspecie);
            Util.selecionarItemCombo(qry.getString(2), comboPlano);
            // ESPECIE is column 1 and ID_REGPLANO column 2 of this query.
            this.id_regplanoanterior = qry.getInt(2); //Salva o plano anterior para excluir o registro em razão no salvar.
            // Seeds the value editor so salvar's empty-text check passes when the value is left
            // unchanged.
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());

            r.setRowEditable(true);
            r.getCell(4).setEditable(false);
            r.setRowForeground(CorTabela.CorAlteracao);

            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            tblPrincipal.setEditingRow(posicaoEdicao);

            this.alterarStatusGrid(StatusGrid.ALTERACAO);
            this.tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Desmembrar recursos
     */
    private void desmembrar() {
        // Same month-1 closure check as the other editing actions.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 1) == true) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        String tipoAbertura = "";
        if (tblPrincipal.getSelectedRow() != -1) {

            posicaoEdicao = tblPrincipal.getSelectedRow();
            // Reads the key of the selected row; tipoAbertura stays empty when the entry or its
            // type is null.
            String[] idx = chaveValor.get(posicaoEdicao);

            if (idx != null) {
                if (idx[1] != null) {
                    tipoAbertura = idx[1];
                    //Remover as aspas simples contidas na string.
                    tipoAbertura = tipoAbertura.replace("'", "");
                }
            }

            // Parts created by a split cannot be split again.
            if (origemDeDesmembramento(Util.extrairInteiro(idx[0]), tipoAbertura)) {
                Util.mensagemAlerta("Item criado por desmembramento. Não é possível efetuar esta ação.");
                return;
            }

            EddyTableModel.Row r = eddyModel.getRow(posicaoEdicao);

            // The value to split comes from the grid text of column 3, parsed back from the
            // Brazilian format.
            double valor = Util.parseBrStrToDouble(r.getCell(3).getData().toString());
            DlgDesmembrarAbertura dlg = new DlgDesmembrarAbertura(acesso, Util.extrairInteiro(idx[0]), tipoAbertura, valor);
            dlg.setVisible(true);
            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Verifica se esta abertura foi criada por desmembramento.
     *
     * @return true se existir,false se não existir.
     */
    private boolean origemDeDesmembramento(int idAbertura, String tipoAbertura) {
        // True when this entry, in the session's exercise and organ, has both ID_PARENTE and
        // TIPO_PARENTE set, which is how split parts point to the entry they came from.
        String sql = "SELECT ID_APLICACAO, VALOR, ID_ABERTURA, TIPO_ABERTURA\n FROM CONTABIL_ABERTURA\n"
                + " WHERE ID_ABERTURA =  " + idAbertura + "\n"
                + " AND TIPO_ABERTURA = " + Util.quotarStr(tipoAbertura) + "\n"
                + " AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND ID_PARENTE IS NOT NULL AND TIPO_PARENTE IS NOT NULL ";
        ArrayList v = new ArrayList();
        acesso.getMatrizPura(sql, v);
        if (v.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Recarregar os itens na tela
     */
    private void atualizar() {
        // Does nothing when no exercise is selected.
        if (txtExercicio.getSelectedItem() != null) {
            // Stops the current loader; the new one started next also fails the threadCarga check
            // for any older thread.
            cancelado = true;
            this.preencherGrid();
            calcularTotal(((CampoValor) txtExercicio.getSelectedItem()).getId(), 0.0);
        }
    }

    /**
     * Método responsável por excluir o item selecionado
     */
    private void remover() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 1) == true) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        // The confirmation comes first, before checking whether a row is selected.
        String[] opcoes = {"Sim", "Não"};
        int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        // Index 0 is Sim; any other answer, including closing the dialog, aborts.
        if (opcao != 0) {
            return;
        }

        posicaoEdicao = tblPrincipal.getSelectedRow();
        if (posicaoEdicao == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String[] idx = chaveValor.get(posicaoEdicao);

        // Reads the stored fields of the selected entry; the first row is used, so the entry must
        // exist.
        String sql = "SELECT VALOR, ID_REGPLANO, ESPECIE, DESMEMBRADO, ID_PARENTE, TIPO_PARENTE "
                + "\nFROM CONTABIL_ABERTURA "
                + "\nWHERE ID_ABERTURA = " + idx[0] + ""
                + "\nAND TIPO_ABERTURA = " + idx[1];
        ArrayList v = new ArrayList();
        acesso.getMatrizPura(sql, v);
        Object[] l = (Object[]) v.get(0);
        double vl = Util.extrairDouble(l[0]);
        int idPlano = Util.extrairInteiro(l[1]);
        char especieRazao = Util.extrairStr(l[2]).charAt(0);
        String desmembrado = Util.extrairStr(l[3]);
        int idParente = Util.extrairInteiro(l[4]);
        String tipoParente = Util.extrairStr(l[5]);

        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.tipo_evento = "ABE";
        lancto.evento = "ABE";
        lancto.data = "01/01/" + Global.exercicio;
        lancto.id_lancto = Integer.parseInt(idx[0]);
        lancto.id_regplano = idPlano;
        lancto.valor = vl;
        // A split entry asks a second time; answering Sim deletes all parts whose parent is this
        // entry, while declining deletes only the entry itself.
        if (desmembrado.equals("S")) {
            opcao = JOptionPane.showOptionDialog(this, "Item desmembrado. Deseja excluir o item e seus desmembramentos?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            if (opcao == 0) {
                sql = "DELETE FROM CONTABIL_ABERTURA "
                        + "\nWHERE ID_PARENTE = " + idx[0] + ""
                        + "\nAND TIPO_PARENTE = " + idx[1];
                System.out.println("SQL para remover desmembramentos: " + sql);
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao remover desmembramentos.", acesso.getUltimaMensagem());
                }
            }
        }

        sql = "DELETE FROM CONTABIL_ABERTURA "
                + "\nWHERE ID_ABERTURA = " + idx[0] + ""
                + "\nAND TIPO_ABERTURA = " + idx[1];

        System.out.println("SQL para remover Conta: " + sql);

        // chaveValor is only shortened when the delete succeeds.
        if (acesso.executarSQL(sql)) {
            chaveValor.remove(posicaoEdicao);
        } else {
            Util.erro("Falha ao remover conta.", acesso.getUltimaMensagem());
        }


        // When the deleted entry was itself a part, the parent is checked: parent 10 split into 11
        // and 12; deleting 12 leaves 11, so nothing changes, while deleting 11 afterwards finds no
        // parts and clears DESMEMBRADO on 10.
        if (idParente > 0) {
            sql = "SELECT * "
                    + "\nFROM CONTABIL_ABERTURA "
                    + "\nWHERE ID_PARENTE = " + idParente + ""
                    + "\nAND TIPO_PARENTE = " + Util.quotarStr(tipoParente);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (!qry.next()) {
                sql = "UPDATE CONTABIL_ABERTURA  SET "
                        + "DESMEMBRADO = NULL "
                        + "WHERE ID_ABERTURA = " + idParente + " "
                        + "AND TIPO_ABERTURA = " + Util.quotarStr(tipoParente);

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao atualizar registro desmembrado.", acesso.getUltimaMensagem());
                }
            }
        }
        // Ends any active cell edit before the row leaves the model.
        tblPrincipal.editCellAt(-1, -1);
        eddyModel.removeRow(posicaoEdicao);
        eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);

        // Reloads the grid and totals, which also rebuilds chaveValor from the database.
        atualizar();

    }

    /**
     * Builds the widgets and the two panels; iniciarTabela later replaces the table created here.
     */
    private void initComponents() {
        pnlCentro = new JPanel();
        txtExercicio = new JComboBox<>();
        scrlPlano = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel6 = new JLabel();
        txtTotalDebito = new EddyNumericField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtTotalCredito = new EddyNumericField();
        lblAlterar = new EddyLinkLabel();
        jLabel3 = new JLabel();
        jLabel7 = new JLabel();
        comboFiltro = new JComboBox<>();
        txtFiltro = new JTextField();
        btFiltrar = new JButton();
        itemDesmembrado = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();
        btnAlterar = new JButton();
        btnInserir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        btnDesmembrar = new JButton();

        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));

        txtExercicio.setFont(new Font("Dialog", Font.BOLD, 11));
        txtExercicio.setForeground(new Color(0, 0, 255));
        txtExercicio.setName("ID_PORTARIA");
        // The grid reloads when the exercise combo loses focus, not when its selection changes.
        txtExercicio.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtExercicioFocusLost(evt);
            }
        });

        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        scrlPlano.setViewportView(tblPrincipal);

        jLabel6.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel6.setForeground(new Color(0, 0, 255));
        jLabel6.setText("Selecione o exercício:");

        // Totals are display-only: not editable and skipped by focus traversal.
        txtTotalDebito.setEditable(false);
        txtTotalDebito.setForeground(new Color(0, 0, 255));
        txtTotalDebito.setFocusable(false);
        txtTotalDebito.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalDebito.setName("");

        jLabel1.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel1.setText("Débito:");

        jLabel2.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel2.setText("Crédito:");

        txtTotalCredito.setEditable(false);
        txtTotalCredito.setForeground(new Color(0, 0, 255));
        txtTotalCredito.setFocusable(false);
        txtTotalCredito.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalCredito.setName("");

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar conta corrente");
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setFont(new Font("Dialog", Font.BOLD, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        // A click opens the conta corrente dialog for the selected row.
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        // Legend for the light gray rows set by preencherGrid.
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/leg_8.png")));
        jLabel3.setText("Aberturas com conta corrente");

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel7.setText("Filtrar por:");

        comboFiltro.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Item order must match the case indexes in getCondicaoSql.
        comboFiltro.setModel(new DefaultComboBoxModel<>(new String[]{"Conta Contábil", "Valor", "Id / Id Origem", "Conta Bancária"}));
        comboFiltro.setName("ID_PORTARIA");

        txtFiltro.setFont(new Font("Dialog", Font.PLAIN, 11));

        btFiltrar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btFiltrar.setText("Filtrar");
        // Filtering reloads through atualizar, which stops the current loader first.
        btFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btFiltrarActionPerformed(evt);
            }
        });

        // Legend for the red rows of split entries.
        itemDesmembrado.setForeground(Color.red);
        itemDesmembrado.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        itemDesmembrado.setText("Item desmembrado");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Top row: exercise, filter controls and legends; then the grid stretches; credit and
        // debit totals sit right-aligned below, with the conta corrente link beside the credit
        // total.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, scrlPlano)
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotalCredito, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotalDebito, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboFiltro, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltro, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btFiltrar)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(itemDesmembrado)
                        .add(23, 23, 23)
                        .add(jLabel3)))
                .addContainerGap())
        );
        // Vertically the grid takes the spare height, with a preferred height of 268.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(comboFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtFiltro, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(btFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(itemDesmembrado))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTotalDebito, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(3, 3, 3)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTotalCredito, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 153, 153));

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
        // Cancelar and Salvar start disabled; iniciarTabela also sets NAVEGACAO, which keeps them
        // disabled until an insert or alteration begins.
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

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new Font("Dialog", Font.PLAIN, 11));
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

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", Font.PLAIN, 11));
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

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", Font.PLAIN, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Desmembrar has no mnemonic and no F-key in this class.
        btnDesmembrar.setBackground(new Color(204, 204, 204));
        btnDesmembrar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnDesmembrar.setText(" Desmembrar Recursos");
        btnDesmembrar.setMaximumSize(new Dimension(90, 25));
        btnDesmembrar.setMinimumSize(new Dimension(90, 25));
        btnDesmembrar.setPreferredSize(new Dimension(110, 25));
        btnDesmembrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDesmembrarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Action buttons flow left to right, with Fechar and the help link pushed to the right by
        // a stretchable gap.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExcluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnDesmembrar, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 44, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(btnDesmembrar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        int idx = tblPrincipal.getSelectedRow();
        if (idx != -1) {
            EddyTableModel.Row r = eddyModel.getRow(idx);
            // Compares the first cell's background with LIGHT_GRAY; when they differ, it warns
            // that there is no conta corrente and then opens the contábil corrente dialog, which
            // warns again if that element is missing too.
            if (r.getCell(0).getBackground() != Color.LIGHT_GRAY) {
                Util.mensagemAlerta("A abertura selecionada não possui conta corrente!");
                // The masked code in column 0 is unmasked to match ID_PLANO before the element
                // lookup.
                String id_plano = Util.desmascarar(PlanoConta.mascara, Util.extrairStr(r.getCell(0).getData()));
                // The entry id comes from chaveValor, so it is the stored key even while the grid
                // text differs.
                int id_abertura = Integer.parseInt(chaveValor.get(idx)[0]);
                detalheContaContabilCorrente(id_abertura, id_plano);
            } else {

                String id_plano = Util.desmascarar(PlanoConta.mascara, Util.extrairStr(r.getCell(0).getData()));
                int id_abertura = Integer.parseInt(chaveValor.get(idx)[0]);
                detalheContaCorrente(id_abertura, id_plano);
            }
        } else {
            // Only reached when no row is selected.
            Util.mensagemAlerta("Selecione um item!");
        }
    }

    /**
     * The button handlers check only for an administrator; the button's enabled state already
     * restricts when it can be clicked.
     */
    private void btnInserirActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            inserir();
        }
    }

    private void btnAlterarActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            alterar();
        }
    }

    private void btnExcluirActionPerformed(ActionEvent evt) {
        if (Global.administrador) {
            remover();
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
     * Closing needs no administrator rights.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Abertura de Exercício");
    }

    /**
     * Runs the query again with the current filter text and type.
     */
    private void btFiltrarActionPerformed(ActionEvent evt) {
        atualizar();
    }

    /**
     * Unlike the other actions, splitting has no administrator check here.
     */
    private void btnDesmembrarActionPerformed(ActionEvent evt) {
        desmembrar();
    }

    /**
     * Reloads the grid and totals for the chosen exercise; unlike atualizar it does not set
     * cancelado, and relies on threadCarga to stop the older loader.
     */
    private void txtExercicioFocusLost(FocusEvent evt) {
        if (txtExercicio.getSelectedItem() != null) {
            this.preencherGrid();
            calcularTotal(((CampoValor) txtExercicio.getSelectedItem()).getId(), 0.0);
        }
    }


}
