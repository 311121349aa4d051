/*
 * Provides a Swing form that edits a revenue group header and the list of revenues that belong to
 * it. The header (name, organ, exercise) is saved through the inherited ModeloCadastro flow into
 * CONTABIL_GRUPO_RECEITA. Each grid row is written straight to CONTABIL_GRUPO_RECEITA_ITENS by
 * salvarCGRI or removerCGRI, not by the header save. The grid runs a three-mode state machine held
 * in statusGrid, posicaoEdicao and linhaAntiga. chaveValorCGRI keeps one composite key per saved
 * row at the same index as the grid row. On a new record, the first item save inserts the header
 * first (permitirCadastroCGRI) so that items have a group id to reference.
 */
package contabil.pasep;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.cadastro.Receita;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

/**
 * Cadastro do Grupo de Receitas para cálculo do PASEP
 *
 * <br>
 * <b>Tabelas:</b><br>
 * CONTABIL_GRUPO_RECEITA.<br>
 * CONTABIL_GRUPO_RECEITA_ITENS.<br>
 *
 *
 */
public class GrupoReceitaCad extends ModeloCadastro {

    /**
     * Database access used for every query, the key generator and each INSERT, UPDATE and DELETE
     * the grid issues.
     */
    private Acesso acesso;

    /* parâmetro de abertura do form */
    private String[] chave_valor;
    /**
     * Optional hook run by fechar after the form closes; stays null unless setCallback is called.
     */
    private Callback callback;
    /**
     * Group id used in every item SQL statement. It is read from chave_valor[0] when an existing
     * group is opened, and camposExtrasInserir generates it when the header is inserted.
     */
    private int ID_GRUPO_RECEITA;

    /**
     * When true, the combo action listener returns at once instead of copying the chosen revenue's
     * code into the code editor.
     */
    private boolean mudando_valor = false;
    /**
     * novoRegistro also raises it while it clears the form, so those selection changes are ignored
     * too.
     */
    private boolean iniciando = true; // evita que o combobox da tabela dispare ações durante a inicialização

    /**
     * Shows or hides the bottom bar holding the Salvar & Novo, Salvar & Fechar, Cancelar and help
     * controls.
     */
    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }

    /**
     * Order matters. initComponents must run first, because iniciarTabelaGrupoReceitaItens places
     * the table in scrlRetencao and alterarStatusGrid toggles the link labels. The header fields
     * and grid are loaded only when a key is passed. iniciando is cleared last, so the combo
     * listener starts reacting only after loading ends.
     */
    public GrupoReceitaCad(Acesso anAcesso, String[] chave_valor) {
        super(anAcesso, "CONTABIL_GRUPO_RECEITA", new String[]{"ID_GRUPO_RECEITA"}, chave_valor);
        acesso = anAcesso;
        this.chave_valor = chave_valor;
        initComponents();
        iniciarTabelaGrupoReceitaItens();
        setRoot(pnlCorpo);
        if (this.chave_valor != null) {
            // Only the first key element is used, since the header key has the single column
            // ID_GRUPO_RECEITA.
            ID_GRUPO_RECEITA = Util.extrairInteiro(this.chave_valor[0]);
            inserirValoresCampos();
            preecherGridGRI();
        }
        iniciando = false;
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Empties the grid and its key list. The mode is forced to NAVEGACAO before inserirCGRI, so
     * that inserirCGRI does not call cancelarCGRI, which would try to remove or restore a row that
     * no longer exists.
     */
    private void limparCGRI() {
        eddyModel.clearRows(true);
        chaveValorCGRI.clear();
        posicaoEdicao = -1;
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        inserirCGRI();
    }

    /**
     * Validation hook only; it writes nothing. It fails when the group name is empty, or while a
     * grid row is being edited. The one exception is a new record (chave_valor null) whose grid is
     * in INSERCAO, which is the normal state because a blank input row is opened at start.
     * Example: opening an existing group and pressing Alterar on a row, then saving the header,
     * gives the "salve primeiramente a receita" message.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        if (txtGrupoReceita.getText().length() == 0) {
            Util.mensagemErro("Digite uma descrição para o grupo de Receitas");
            return false;
        } else if (statusGrid != StatusGrid.NAVEGACAO && !(statusGrid == StatusGrid.INSERCAO && chave_valor == null)) {
            Util.mensagemErro("Antes de salvar o grupo, favor salve primeiramente a receita");
            return false;
        }
        return out;
    }

    private void aposSalvar() {
    }

    /**
     * Supplies the extra columns for the header INSERT. The id is filled only while no key is set;
     * otherwise campos[0] stays null. Organ and exercise always come from Global. On SQL Server
     * the id is the current maximum plus one (a maximum of 41 gives 42). Other databases take the
     * next value of the GEN_GRUPO_RECEITA generator in a new transaction.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[3];
        if (super.getChaveValor() == null) { // inserir
            if (acesso.getSgbd().equals("sqlserver")) {
                EddyDataSource.Query qry = acesso.newQuery("SELECT MAX(ID_GRUPO_RECEITA) FROM CONTABIL_GRUPO_RECEITA ");
                try {
                    if (qry.next()) {
                        ID_GRUPO_RECEITA = qry.getInt(1) + 1;
                    }
                } catch (Exception e) {
                    System.out.println("Erro ao buscar proxima chave");
                }

            } else {
                ID_GRUPO_RECEITA = Acesso.generator(acesso.novaTransacao(), "GEN_GRUPO_RECEITA");
            }
            // The new id is also kept in the field, so item inserts and permitirCadastroCGRI use
            // the same value.
            campos[0] = new CampoValor(ID_GRUPO_RECEITA + "", "ID_GRUPO_RECEITA");
        }
        campos[1] = new CampoValor(Global.Orgao.id + "", "ID_ORGAO");
        campos[2] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");

        return campos;
    }

    /**
     * Closes through the parent first, then runs the callback's acao if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (this.callback != null) {
            this.callback.acao();
        }
    }

    /* GRID RECEITAS */
    private String gridCGRI_sql = "SELECT CR.ID_RECEITA, CR.NOME, CGRI.ID_GRUPO_RECEITA, CGRI.ID_REGRECEITA "
            + "FROM CONTABIL_RECEITA CR "
            + "INNER JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI  ON CR.ID_REGRECEITA = CGRI.ID_REGRECEITA";
    /**
     * Only the length of this array is used, to size each row key. Index 0 holds the group id and
     * index 1 holds ID_REGRECEITA, in that order.
     */
    private String chaveCGRI[] = {"ID_GRUPO_RECEITA", "ID_REGRECEITA"};
    /**
     * Two-column model: masked revenue code in column 0, and "masked code - name" in column 1.
     */
    private EddyTableModel eddyModel;

    private JTable tblGrupoPasepItens;
    /**
     * One String[2] key per saved grid row, kept at the same index as that row. removerCGRI and
     * salvarCGRI look it up by posicaoEdicao, so rows and keys must be added and removed together.
     * A blank insertion row gets its entry only when it is saved.
     */
    private java.util.Vector chaveValorCGRI = new java.util.Vector();

    /**
     * Cell editor for column 0. Its mask depends on the exercise year and is set in
     * iniciarTabelaGrupoReceitaItens.
     */
    private final EddyFormattedTextField editorReceitaCGRI = new EddyFormattedTextField();

    /**
     * Cell editor for column 1. Holds one CampoValor per revenue of the exercise, labelled "masked
     * code - name", with ID_REGRECEITA as its field value.
     */
    private final JComboBox editorReceitaDescricaoCGRI = new JComboBox();

    /**
     * -1 means no row is being inserted or altered.
     */
    private int posicaoEdicao = -1; // indica qual linha está em modo de edição
    /**
     * Current grid mode. Change it through alterarStatusGrid so that the link labels follow.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of a row's cells taken when ALTERACAO starts; cancelarCGRI and removerCGRI write it
     * back.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Number of digits typed in the code cell, stored in the NIVEL column. Example: "1.2.3" with
     * its spaces and dots removed is "123", so nivel is 3. alterarStatusGrid resets it to 0 on
     * every mode change.
     */
    private int nivel;
    /**
     * Cleared by salvarCGRI while it forces the editor to stop, so the editingStopped listener
     * keeps the nivel already computed unless that value is still 0.
     */
    private boolean mudarNivel = true;

    /**
     * NAVEGACAO is browsing, INSERCAO fills the new row at posicaoEdicao, and ALTERACAO edits an
     * existing row backed up in linhaAntiga.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    };

    /**
     * Builds the grid model, editors and listeners, and loads the revenue combo. The mode is set
     * to NAVEGACAO first so the labels start in a known state and the final inserirCGRI does not
     * try to cancel anything.
     */
    private void iniciarTabelaGrupoReceitaItens() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);

        // atribui a tabela na memória ao objeto
        tblGrupoPasepItens = new JTable();
        tblGrupoPasepItens.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblGrupoPasepItens);

        // criar propriedades do grid
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cod Receita");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Receita");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblGrupoPasepItens.setModel(eddyModel);

        // One width per column, indexed like the model's two columns.
        int tamanhoColunas[] = {15, 305};
        for (int i = 0; i < tblGrupoPasepItens.getColumnModel().getColumnCount(); i++) {
            tblGrupoPasepItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblGrupoPasepItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Exercises after 2017 use the longer dotted mask. preencherTextReceita, preencherReceitas
        // and preecherGridGRI make the same choice, so codes typed here match the prefixes of the
        // combo labels.
        editorReceitaCGRI.setMask(Global.exercicio > 2017 ? "#.#.#.#.##.#.#.###" : "####.##.##.###");
        tblGrupoPasepItens.getColumnModel().getColumn(0).setCellEditor((new DefaultCellEditor(editorReceitaCGRI)));

        tblGrupoPasepItens.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorReceitaDescricaoCGRI));

        // When code editing ends, the typed code is looked up in the combo. If found, both cells
        // are filled; otherwise both are cleared with an alert. This is how typing a code picks
        // the revenue that salvarCGRI later reads from the combo.
        tblGrupoPasepItens.getColumnModel().getColumn(0).getCellEditor().addCellEditorListener(new javax.swing.event.CellEditorListener() {
            public void editingStopped(ChangeEvent e) {

                // Reads the selected row. The edited row is expected to be the selected one,
                // because inserirCGRI and alterarCGRI select it.
                String nomeAux = eddyModel.getValueAt(tblGrupoPasepItens.getSelectedRow(), 0).toString();

                // Recomputed on ordinary edits and whenever nivel is still 0. A stop forced by
                // salvarCGRI keeps an earlier value.
                if (mudarNivel || nivel == 0) {
                    nivel = nomeAux.replace(" ", "").replace(".", "").trim().length();

                }
                // 18 is the length of the longer mask, so codes in either format are cut to at
                // most that length before spaces are removed.
                nomeAux = nomeAux.substring(0, Math.min(18, nomeAux.length())).replace(" ", "").trim();

                // Clearing the selection first makes a -1 after the search mean "no match" rather
                // than a choice left over from before.
                editorReceitaDescricaoCGRI.setSelectedIndex(-1);

                Util.buscarItemCombo(nomeAux, editorReceitaDescricaoCGRI);

                if (editorReceitaDescricaoCGRI.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("Receita não encontrada!");
                    eddyModel.setValueAt(null, tblGrupoPasepItens.getSelectedRow(), 0);
                    eddyModel.setValueAt(null, tblGrupoPasepItens.getSelectedRow(), 1);
                } else {
                    eddyModel.setValueAt(nomeAux, tblGrupoPasepItens.getSelectedRow(), 0);
                    eddyModel.setValueAt(editorReceitaDescricaoCGRI.getSelectedItem().toString(), tblGrupoPasepItens.getSelectedRow(), 1);
                }

                // Both cells are repainted whether they were filled or cleared.
                eddyModel.fireTableCellUpdated(tblGrupoPasepItens.getSelectedRow(), 0);
                eddyModel.fireTableCellUpdated(tblGrupoPasepItens.getSelectedRow(), 1);
            }

            public void editingCanceled(ChangeEvent e) {

            }
        });

        // Picking a description fills the code editor through preencherTextReceita. This is
        // ignored while the form loads or resets.
        editorReceitaDescricaoCGRI.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                if (iniciando || mudando_valor) {
                    return;
                }

                preencherTextReceita();
            }
        });
        // iniciando is still true here, so selection changes caused by loading the list do not
        // reach preencherTextReceita.
        preencherReceitas();

        // eventos de teclado
        tblGrupoPasepItens.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclaPressionada(evt);
            }
        });

        // A new record starts with a blank input row in INSERCAO, the state salvar accepts while
        // chave_valor is null.
        if (isInsercao()) {
            inserirCGRI();
        }

    }

    /**
     * Looks up ID_RECEITA for the selected combo entry and writes it, masked, into the code
     * editor. Any failure, such as an empty result where get(0) throws, is swallowed and leaves
     * the editor unchanged. Nothing happens when no item is selected.
     */
    private void preencherTextReceita() {

        if(editorReceitaDescricaoCGRI.getSelectedItem() != null) {
            CampoValor item = (CampoValor) editorReceitaDescricaoCGRI.getSelectedItem();
            
            String sql = "SELECT ID_RECEITA FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = " + item.getId();

            try {
                Vector matriz = acesso.getMatrizPura(sql);

                Object[] itm = (Object[]) matriz.get(0);

                editorReceitaCGRI.setText(Util.mascarar(Global.exercicio > 2017 ? "0.0.0.0.00.0.0.000": Receita.mascara , itm[0].toString()));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads every revenue of the current exercise, ordered by ID_RECEITA. If a row fails, the loop
     * stops with the items added so far kept, and the error is printed.
     */
    private void preencherReceitas() {
        String sql = "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA where ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_RECEITA";
        Vector matriz = acesso.getMatrizPura(sql);

        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i);

                // The label starts with the masked code, which editingStopped searches for, and
                // preecherGridGRI builds column 1 in the same "code - name" form.
                editorReceitaDescricaoCGRI.addItem(new CampoValor(Util.mascarar(Global.exercicio > 2017 ? "0.0.0.0.00.0.0.000": Receita.mascara, item[1].toString()) + " - " + item[2].toString(), item[0].toString()));

            }
        } catch (Exception e) {
            System.out.println("Falha ao obter receitas. " + e);
        }
    }

    /**
     * Reloads the saved items of this group for the current exercise and resets the edit position.
     * When the group has no items, it opens a blank input row instead.
     */
    private void preecherGridGRI() {
        eddyModel.clearRows();
        StatusGrid statusGrid = this.statusGrid;
        this.statusGrid = StatusGrid.NAVEGACAO;
        posicaoEdicao = -1;

        // Items are matched to revenues through ID_REGRECEITA and listed in revenue-code order.
        String sql = gridCGRI_sql + " WHERE cr.ID_EXERCICIO = " + Global.exercicio + " and CGRI.ID_GRUPO_RECEITA = " + this.ID_GRUPO_RECEITA + " ORDER BY CR.ID_RECEITA";

        java.util.Vector matriz = acesso.getMatrizPura(sql);
        // Rows and keys are appended in the same loop, so grid row i and chaveValorCGRI entry i
        // describe the same item.
        if (matriz.size() > 0) {
            chaveValorCGRI = new java.util.Vector();
            chaveValorCGRI.clear();

            for (int i = 0; i < matriz.size(); i++) {

                Object item[] = (Object[]) matriz.get(i);
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, Util.mascarar(Global.exercicio > 2017 ? "0.0.0.0.00.0.0.000": Receita.mascara, item[0].toString()));
                r.setCellData(1, Util.mascarar(Global.exercicio > 2017 ? "0.0.0.0.00.0.0.000": Receita.mascara, item[0].toString()) + " - " + item[1].toString());

                // mantem a chave primaria
                String nova_chave[] = new String[chaveCGRI.length];
                // Positions 2 and 3 follow the SELECT list: the group id, then ID_REGRECEITA.
                nova_chave[0] = Util.extrairStr(item[2]); 
                nova_chave[1] = Util.extrairStr(item[3]);
                chaveValorCGRI.add(nova_chave);
            }
        }
        aposPreencherGrid();

        // Leaves a row to type into when the group has no items yet.
        if (eddyModel.getRowCount() == 0) {
            inserirCGRI();
        }

    }

    private void aposPreencherGrid() {
        eddyModel.fireTableDataChanged();
    }

    /**
     * In NAVEGACAO, it asks for confirmation, deletes the selected item by its stored key, then
     * drops the key and the row. While inserting or altering, it touches no data and acts like
     * cancel: the unsaved row is dropped, or the altered row gets its old values back. Unlike
     * cancelarCGRI, it does not reopen a blank row when the grid becomes empty.
     */
    private void removerCGRI() {

        if (tblGrupoPasepItens.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // saiu da inserção
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
        } else {
            String[] opcoes = {"Sim", "Não"};
            // "Sim" is option 0, equal to OK_OPTION. "Não" returns 1 and closing the dialog
            // returns -1, so both abort.
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.OK_OPTION) {
                return;
            }
            // remover a linha da memoria + tabela
            posicaoEdicao = tblGrupoPasepItens.getSelectedRow();
            // Relies on the row index matching the key list index.
            String[] chave = (String[]) chaveValorCGRI.get(posicaoEdicao);
            String sql = "DELETE FROM CONTABIL_GRUPO_RECEITA_ITENS "
                    + "WHERE ID_GRUPO_RECEITA = " + chave[0] + " "
                    + "AND ID_REGRECEITA = " + chave[1];

            System.out.println("SQL para remover retencao: " + sql);
            // The key entry and the grid row are dropped only if the DELETE succeeded, so list and
            // grid stay in step.
            if (acesso.executarSQL(sql)) {
                chaveValorCGRI.remove(posicaoEdicao);
            } else {
                Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                return;
            }
        }

        // Calling editCellAt with -1 first stops any active cell editor and then opens none, so no
        // editor writes into a row that is about to change.
        tblGrupoPasepItens.editCellAt(-1, -1);
        // Outside ALTERACAO the row at posicaoEdicao is removed: either the deleted saved row or
        // the unsaved insertion row.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // Cell data is copied back from linhaAntiga one cell at a time.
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
     * Starts ALTERACAO on the selected row. It copies its cells into linhaAntiga, unlocks the row,
     * colours it, and marks it as the editing row. posicaoEdicao is set inline to the selected
     * index.
     */
    private void alterarCGRI() {

        if (tblGrupoPasepItens.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblGrupoPasepItens.getSelectedRow());

            // clona a linha
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblGrupoPasepItens.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblGrupoPasepItens.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * While a row is being edited, only Salvar and Cancelar are enabled; in NAVEGACAO only
     * Alterar, Inserir and Remover are. Resetting nivel here makes the next code edit recompute
     * it.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case ALTERACAO:
            case INSERCAO:
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(false);
                lblCancelar.setEnabled(true);
                lblRemover.setEnabled(false);
                lblSalvar.setEnabled(true);
                break;

            case NAVEGACAO:
                lblAlterar.setEnabled(true);
                lblInserir.setEnabled(true);
                lblCancelar.setEnabled(false);
                lblRemover.setEnabled(true);
                lblSalvar.setEnabled(false);
                break;
        }
        nivel = 0;
    }

    /**
     * Abandons the current edit. It drops an insertion row or restores an altered one from
     * linhaAntiga, then returns to NAVEGACAO. If that empties the grid, a new input row is opened,
     * so cancelling the only blank row leaves a fresh one rather than an empty grid.
     */
    private void cancelarCGRI() {
        tblGrupoPasepItens.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // recarrega a linha
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            // The full refresh is followed by a row update, after the row is locked again and its
            // colour is cleared.
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);

        if (eddyModel.getRowCount() == 0) {
            inserirCGRI();
        }
    }

    /**
     * Grid items need a saved header to point to. On a new record, the header is validated and
     * inserted first. The key is then set so the form switches to update mode for the rest of the
     * session. If the INSERT fails, the form stays in insert mode.
     */
    private boolean permitirCadastroCGRI() {

        if (this.isInsercao()) {
            // Runs the header validation. On a new record with its blank input row, it passes
            // because chave_valor is still null.
            if (this.salvar()) {
                String sql = getSqlInsercao();
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar.", acesso.getUltimaMensagem());
                    return false;
                }
                aposInserir();
                // The key uses the field ID_GRUPO_RECEITA, which camposExtrasInserir fills while
                // no key is set.
                super.setChaveValor(new String[]{ID_GRUPO_RECEITA + ""});
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Ends any pending edit through cancelarCGRI, then appends an editable row at the end, colours
     * it for insertion, selects it and enters INSERCAO.
     */
    private void inserirCGRI() {
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarCGRI();
        }
        EddyTableModel.Row row = eddyModel.addRow();
        // The new row is always the last one; salvarCGRI and cancelarCGRI later act on this index.
        posicaoEdicao = eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblGrupoPasepItens.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblGrupoPasepItens.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        // Focus ends on the table, so keystrokes reach teclaPressionada.
        editorReceitaCGRI.requestFocus();
        tblGrupoPasepItens.requestFocus();
        nivel = 0;

    }

    /**
     * Writes the row at posicaoEdicao to the database. It makes sure a header exists, commits the
     * cell editor, and takes ID_REGRECEITA from the combo's selected item. It rejects a revenue
     * already in the group, issues an INSERT or UPDATE depending on the mode, keeps chaveValorCGRI
     * in step, then locks the row and returns to NAVEGACAO.
     */
    private void salvarCGRI() {

        if (!permitirCadastroCGRI()) {
            return;
        }

        // The save-triggered stop must not overwrite the nivel set while typing. The try block
        // absorbs the exception thrown when no editor is active.
        mudarNivel = false;
        try {
            tblGrupoPasepItens.getCellEditor().stopCellEditing();
        } catch (Exception e) {

        }
        mudarNivel = true;

        int id_regreceita = -1;

        try {
            // getCampo holds the ID_REGRECEITA text given in preencherReceitas. With no selection,
            // the cast result is null, and the exception leads to the alert.
            id_regreceita = Util.extrairInteiro(((CampoValor) editorReceitaDescricaoCGRI.getSelectedItem()).getCampo());
        } catch (Exception ex) {
            Util.mensagemAlerta("Favor, informe uma Receita!");
            return;
        }

        if (id_regreceita == -1) {
            JOptionPane.showMessageDialog(this, "Favor inserir um número primeiramente", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Any existing pair for this group and revenue stops the save in either mode, leaving the
        // row in its edit state.
        String sql = "SELECT * FROM CONTABIL_GRUPO_RECEITA_ITENS WHERE ID_GRUPO_RECEITA=" + this.ID_GRUPO_RECEITA + " AND ID_REGRECEITA=" + id_regreceita;

        java.util.Vector matriz = acesso.getMatrizPura(sql);

        if (matriz.size() > 0) {
            JOptionPane.showMessageDialog(this, "Receita já inserida nesse grupo. Favor verificar!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        sql = null;

        if (statusGrid == StatusGrid.INSERCAO) {

            sql = "INSERT INTO CONTABIL_GRUPO_RECEITA_ITENS (ID_GRUPO_RECEITA, ID_REGRECEITA, NIVEL) VALUES (" + this.ID_GRUPO_RECEITA + ", " + id_regreceita + ", " + nivel + ")";

            System.out.println("SQL para inserir CGRI: " + sql);

            // The new key is added at the row's index. Because insertion rows are always last, the
            // list and the grid stay aligned.
            String[] chave = new String[chaveCGRI.length];
            chave[0] = this.ID_GRUPO_RECEITA + "";
            chave[1] = id_regreceita + "";
            chaveValorCGRI.add(posicaoEdicao, chave);

            Object codigo = eddyModel.getValueAt(posicaoEdicao, 0);
            // Uses the cell value set by editingStopped, or the editor text when the cell is
            // empty. Unfilled mask positions (spaces) become zeros, so "4 1" becomes "401".
            String aux = (codigo != null ? codigo.toString() : editorReceitaCGRI.getText()).replace(" ", "0");
            eddyModel.setValueAt(aux, posicaoEdicao, 0);

        } else if (statusGrid == StatusGrid.ALTERACAO) {

            // The stored key still holds the old ID_REGRECEITA, so the WHERE clause finds the row
            // as it is in the database.
            String[] chave = (String[]) chaveValorCGRI.get(posicaoEdicao);
            sql = "UPDATE CONTABIL_GRUPO_RECEITA_ITENS "
                    + "SET ID_REGRECEITA=" + id_regreceita + ", "
                    + "NIVEL =" + nivel
                    + " WHERE ID_GRUPO_RECEITA = " + chave[0] + " "
                    + "AND ID_REGRECEITA = " + chave[1];
            chaveValorCGRI.set(posicaoEdicao, chave);
            System.out.println("SQL para alterar retencao: " + sql);
            // Updated only after the UPDATE text is built. The same array sits in chaveValorCGRI,
            // so the list now holds the new pair.
            chave[1] = id_regreceita + "";

        }

        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar Item do Grupo PASEP.", acesso.getUltimaMensagem());
        }

        // Locks the row and clears its insertion or alteration colours.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);
        nivel = 0;

    }

    /**
     * Keyboard map for the grid. Down on the last row while browsing opens a new row; for example,
     * 3 rows with row 2 selected gives 2+1 == 3. Up or Down while the editing row is still
     * selected saves it. Escape cancels an edit. Delete removes the selected row while browsing.
     * Any other key except Tab, the arrows and Escape starts altering the selected row.
     */
    private void teclaPressionada(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN && (eddyModel.getRowCount() == tblGrupoPasepItens.getSelectedRow() + 1) && statusGrid == StatusGrid.NAVEGACAO) {
            inserirCGRI();
        } else if (!((evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN || evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP)
                && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                && posicaoEdicao == tblGrupoPasepItens.getSelectedRow())) {

            if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
                cancelarCGRI();
            } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0) {
                removerCGRI();
            } else if (statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 && (evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT)) {
                alterarCGRI();
            }
        } else {
            salvarCGRI();
        }

    }

    /**
     * Resets the form to a blank new record. It clears the key in the parent and in chave_valor so
     * salvar again accepts INSERCAO, passes pnlCorpo to Util.limparCampos, and empties the grid
     * down to one input row. iniciando stays true meanwhile, so the combo listener stays quiet.
     */
    private void novoRegistro() {
        iniciando = true;
        setChaveValor(null);
        chave_valor = null;
        Util.limparCampos(pnlCorpo);
        limparCGRI();
        iniciando = false;
    }

    /* FIM GRID PROPRIEDADES */
 /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        scrlRetencao = new javax.swing.JScrollPane();
        lblPatrimonio = new javax.swing.JLabel();
        txtGrupoReceita = new javax.swing.JTextField();
        // The five link labels drive the grid commands; alterarStatusGrid enables and disables
        // them by mode.
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();
        jLabel30 = new javax.swing.JLabel();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();

        // Focus on the form is forwarded to the group name field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setForeground(new java.awt.Color(0, 153, 153));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setForeground(new java.awt.Color(0, 102, 204));
        jLabel8.setText("Dados do Grupo de Receitas para Cálculo do PASEP");

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        lblPatrimonio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblPatrimonio.setText("Grupo de Receita:");

        txtGrupoReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtGrupoReceita.setName("NOME"); // NOI18N
        txtGrupoReceita.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtGrupoReceitaKeyPressed(evt);
            }
        });

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        // Each grid link label forwards its click to the matching CGRI method.
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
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
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jLabel30.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setForeground(new java.awt.Color(204, 0, 0));
        jLabel30.setText("Receitas:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrlRetencao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(lblPatrimonio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtGrupoReceita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel30)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblPatrimonio)
                    .add(txtGrupoReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel30)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrlRetencao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setForeground(new java.awt.Color(0, 102, 153));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Saves the header, resets the form, then closes it.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        // Saves the header and leaves the form ready for another group.
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(221, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(501, Short.MAX_VALUE)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(14, Short.MAX_VALUE)))
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Puts the cursor in the name field whenever the form gains focus.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtGrupoReceita.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * aplicar comes from the parent. On failure, an error is shown only when the parent recorded a
     * message, since a failed salvar has already shown its own.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else {
            if(getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Closes without saving; fechar still runs the callback.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * novoRegistro runs before fechar, so the form is already reset when the callback runs.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else {
            if(getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerCGRI();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarCGRI();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarCGRI();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarCGRI();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirCGRI();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void txtGrupoReceitaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtGrupoReceitaKeyPressed
        
    }//GEN-LAST:event_txtGrupoReceitaKeyPressed

    /**
     * Opens the help page for this form in the browser through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Grupos de Receita - PASEP");
    }//GEN-LAST:event_labAjuda1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    /**
     * Left public so code outside the form can reach this button and the link labels.
     */
    public javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public componente.EddyLinkLabel labAjuda1;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    private javax.swing.JLabel lblPatrimonio;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlTopo;
    /**
     * Hosts the item grid, which is created in iniciarTabelaGrupoReceitaItens rather than here.
     */
    private javax.swing.JScrollPane scrlRetencao;
    /**
     * Group name; salvar refuses an empty value.
     */
    private javax.swing.JTextField txtGrupoReceita;
    // End of variables declaration//GEN-END:variables

}
