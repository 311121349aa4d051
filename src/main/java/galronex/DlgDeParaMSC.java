/*
 * Keeps, for the exercise in Global.exercicio, a mapping between chart accounts (the "Syriria"
 * columns) and "Dallelix" codes in the table contabil_plano_conta_dallelix_syriria, edited in a
 * single grid. When the window opens, carregarDepara fills the grid. The link labels then drive
 * insertion, alteration, saving, cancelling and removal of one row at a time. Three fields carry
 * that edit between calls: statusGrid holds the mode, posicaoEdicao the row being edited, and
 * linhaAntiga the snapshot used to undo an alteration. Rows can also come from the previous
 * exercise, through importarAnoAnterior, or from a spreadsheet dialog, and both paths reload the
 * grid afterwards.
 */
package galronex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyStatement;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Cells are addressed by fixed index throughout: 0 ID, 1 Syriria code, 2 Syriria name, 3 Syriria
 * superavit, 4 Dallelix code, 5 Dallelix name, 6 Dallelix superavit. inicializarTabela,
 * carregarDepara, salvarDePara and the column 1 editor listener all depend on this order.
 */
public class DlgDeParaMSC extends HotkeyFrame {

    private Acesso acesso;
    private EddyTableModel mdlPrincipal;
    private List<Depara> listaDepara = null;
    private HashMap<String, String> mapDePara = new HashMap<>();
    private HashMap<String, String> mapNomeDallelix = new HashMap<>();
    /**
     * Model index of the row under insertion or alteration, -1 until the first edit; incluirDePara
     * and alterarDePara set it, while saving, cancelling, removing and the column 1 editor
     * listener read it.
     */
    private int posicaoEdicao = -1;
    /**
     * Current grid mode, written only through alterarStatusGrid so the enabled state of the link
     * labels always matches it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cell data taken when an alteration starts, so cancelling or removing
     * during ALTERACAO can put the old values back.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Text editor installed on column 1; the listener added in instalarListenersEditores reacts
     * when editing in it stops.
     */
    private final EddyFormattedTextField edContaSyriria = new EddyFormattedTextField();
    private JButton btnFechar;
    private JButton btnImportar;
    private JButton jBtnImportarArquivo;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JLabel lbl_informacao;
    private JTable tblPrincipal;

    /**
     * initComponents must run first, because the model cast and the column setup below need
     * tblPrincipal to exist. Rows are not loaded here but when the window opens.
     */
    public DlgDeParaMSC(Acesso acesso, Frame parent) {
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        lbl_informacao.setText("Depara da Matriz de Saldo Contábil");
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        statusGrid = StatusGrid.NAVEGACAO;
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Builds no components, so on an instance made this way only code that uses acesso alone, such
     * as getNomeSyriria and importarAnoAnterior, can run; any grid method would reach unset
     * fields.
     */
    public DlgDeParaMSC(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Appends a blank row and puts it into insertion mode. Since the row goes at the end, its
     * index is the row count minus one: with 10 rows loaded, the new row is index 10.
     */
    private void incluirDePara() {
        // Only one row is edited at a time: a pending insertion is discarded, or a pending
        // alteration restored, before the new row is added.
        if (statusGrid != StatusGrid.NAVEGACAO) //Está editando
        {
            cancelarDePara();
        }
        EddyTableModel.Row row = mdlPrincipal.addRow();
        alterarStatusGrid(StatusGrid.INSERCAO);
        posicaoEdicao = mdlPrincipal.getRowCount() - 1;
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        // ID stays locked because the database assigns it on save, and the Syriria name is locked
        // because the column 1 editor listener fills it.
        row.getCell(0).setEditable(false);
        row.getCell(2).setEditable(false);
        alterarStatusGrid(StatusGrid.INSERCAO);
        tblPrincipal.requestFocus();
    }

    /**
     * Starts altering the selected row. It first copies every cell into linhaAntiga, so that
     * cancelarDePara or removerDePara can undo the edit, and then unlocks the row for editing.
     */
    private void alterarDePara() {
        if (tblPrincipal.getSelectedRow() != -1) {
            // posicaoEdicao is assigned inline, so the snapshot, the editor and the later save all
            // refer to the selected row.
            EddyTableModel.Row row = mdlPrincipal.getRow(posicaoEdicao = tblPrincipal.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            // ID and column 5 stay read-only while altering.
            row.getCell(0).setEditable(false);
            row.getCell(5).setEditable(false);
            tblPrincipal.setEditingRow(posicaoEdicao);
            mdlPrincipal.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * In navigation mode this asks for confirmation and deletes the stored row by its ID. During
     * insertion or alteration it skips the question and the database and only discards the edit.
     */
    private void removerDePara() {
        if (tblPrincipal.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                String[] opcoes = {"Sim", "Não"};
                // The options array puts "Sim" at index 0, so any other answer, including closing
                // the dialog, returns without removing anything.
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != 0) {
                    return;
                }

                // A row without ID has never been saved, so there is nothing to delete in the
                // database.
                if (mdlPrincipal.getRow(tblPrincipal.getSelectedRow()).getCell(0).getData() != null) {
                    String id = (String) mdlPrincipal.getRow(tblPrincipal.getSelectedRow()).getCell(0).getData();
                    String sql = "DELETE FROM contabil_plano_conta_dallelix_syriria WHERE ID_REGPLANO = " + id;
                    if (!acesso.executarSQL(sql)) {
                        // On failure only the error is shown; the row is still taken out of the
                        // grid below.
                        Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                    }
                }
            }
            // JTable.editCellAt first stops any active cell editor, then returns false for the
            // invalid -1 position. This ends pending typing before the row is removed or restored.
            tblPrincipal.editCellAt(-1, -1);
            // In INSERCAO this removes the selected row rather than posicaoEdicao, which are the
            // same row only if the selection has not moved.
            if (statusGrid != StatusGrid.ALTERACAO) {
                mdlPrincipal.removeRow(tblPrincipal.getSelectedRow());
            } else {
                EddyTableModel.Row row = mdlPrincipal.getRow(posicaoEdicao);
                for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                    row.setCellData(i, linhaAntiga.getCell(i).getData());
                }
                mdlPrincipal.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                mdlPrincipal.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

            }
            alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    }

    /**
     * Discards the current edit. During insertion it removes the row at posicaoEdicao; during
     * alteration it writes the linhaAntiga values back and locks the row again. It is also called
     * by incluirDePara when another edit is pending.
     */
    private void cancelarDePara() {
        tblPrincipal.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            mdlPrincipal.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = mdlPrincipal.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            mdlPrincipal.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            mdlPrincipal.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Writes the row at posicaoEdicao to the table. An empty ID cell means an INSERT, and any
     * other value means an UPDATE keyed by ID_REGPLANO. The Syriria code in cell 1 is turned into
     * its id_regplano for the current exercise before storing, and cells 4 to 6 are stored as they
     * are.
     */
    private void salvarDePara() {
        try {
            // Commits the value still being typed into the model before cells are read. With no
            // editor active getCellEditor returns null, and the exception is ignored.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
           
        }
        String id = "";
        boolean isInsercao = false;
        if (mdlPrincipal.getRow(posicaoEdicao).getCell(0).getData() == null) {
            isInsercao = true;
        } else {
            id = Util.extrairStr(mdlPrincipal.getRow(posicaoEdicao).getCell(0).getData());
        }
        // Five {column, value} pairs; the same list feeds both Util.montarInsert and
        // Util.montarUpdate.
        ArrayList dados = new ArrayList(5);
        String idPlanoSyriria = Util.extrairStr(mdlPrincipal.getRow(posicaoEdicao).getCell(1).getData());
        String idPlanoDallelix = Util.extrairStr(mdlPrincipal.getRow(posicaoEdicao).getCell(4).getData());
        String nomeDallelix = Util.extrairStr(mdlPrincipal.getRow(posicaoEdicao).getCell(5).getData());
        String superavit = Util.extrairStr(mdlPrincipal.getRow(posicaoEdicao).getCell(6).getData());

        // The stored link is the account's id_regplano for Global.exercicio, not the code typed in
        // column 1.
        int idRegplano = Funcao.getIdPlanoConta(acesso.getEddyConexao(), Util.extrairStr(idPlanoSyriria), Global.exercicio);

        String[] val_campo = {"ID_PLANO_DALLELIX", Util.quotarStr(idPlanoDallelix)};
        dados.add(val_campo);
        val_campo = new String[]{"DESCRICAO", Util.quotarStr(nomeDallelix)};
        dados.add(val_campo);
        val_campo = new String[]{"SUPERAVIT", Util.quotarStr(superavit)};
        dados.add(val_campo);
        // idRegplano is an int, so it goes into the statement unquoted.
        val_campo = new String[]{"id_regplano_syriria", idRegplano + ""};
        dados.add(val_campo);
        val_campo = new String[]{"id_exercicio", Global.exercicio + ""};
        dados.add(val_campo);

        try {
            if (isInsercao) {
                Util.montarInsert(dados, "CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
                String sqlInsert = Util.montarInsert(dados, "CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
                // The generated key comes back from the insert and is committed right away. It is
                // then written into column 0 so the next save of this row takes the UPDATE branch.
                id = acesso.getEddyConexao().createEddyStatement().executeInsertGetValueAutoIncrement(sqlInsert) + "";
                acesso.getEddyConexao().commit();
                tblPrincipal.setValueAt(id, posicaoEdicao, 0);
            } else {
                // id is the value from column 0, which carregarDepara loads from the table's own
                // id_regplano.
                String sqlUpdate = Util.montarUpdate(dados, "CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA", "  ID_REGPLANO = " + id);
                acesso.executarUpdate(acesso.getEddyConexao(), sqlUpdate);
                acesso.getEddyConexao().commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.erro("Falha ao salvar o depara.", ex.getMessage());
            return;
        }

        // Only after a successful write does the row go back to read-only with default colours,
        // and the grid return to navigation.
        EddyTableModel.Row row = mdlPrincipal.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        mdlPrincipal.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);

    }

    /**
     * In either editing mode only Salvar and Cancelar are enabled. In navigation only Inserir,
     * Alterar and Remover are.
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

    }

    /**
     * Defines the seven columns in the index order the rest of the class relies on. It then sets a
     * renderer and preferred width for each column and installs the column 1 editor.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Syriria");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome Syriria");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("IS Syriria");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dallelix");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome Dallelix");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("IS Dallelix");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column in the same order; the loop below indexes t by column, so t needs
        // at least as many entries as there are columns.
        int[] t = {15, 25, 250, 10, 25, 250, 10};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }

        edContaSyriria.setFont(tblPrincipal.getFont());
        tblPrincipal.getColumnModel().getColumn(1)
                .setCellEditor(new DefaultCellEditor(edContaSyriria));

        // Must run after column 1's editor is set, since the listener setup reads that editor back
        // and casts it to DefaultCellEditor.
        instalarListenersEditores();
    }

    /*Adiciona os listeners aos editores de célula.*/
    private void instalarListenersEditores() {
        // When editing of column 1 stops, the typed code is resolved to an id_regplano for
        // Global.exercicio. The name and superavit of that account then go into columns 2 and 3.
        try {
            // Conta Syriria: preenche o Nome e o Superavit Finaneiro
            final DefaultCellEditor editorContaSyriria = (DefaultCellEditor) tblPrincipal
                    .getColumnModel().getColumn(1).getCellEditor();
            editorContaSyriria.addCellEditorListener(new CellEditorListener() {
                public void editingStopped(ChangeEvent e) {
                    // toString is applied to the editor's value as it is returned.
                    String val = editorContaSyriria.getCellEditorValue().toString();
                    int idRegplano = Funcao.getIdPlanoConta(acesso.getEddyConexao(), Util.extrairStr(val), Global.exercicio);
                    String nome = Funcao.getNomeConta(acesso.getEddyConexao(), idRegplano);
                    String superavit = Funcao.getSuperavitConta(acesso.getEddyConexao(), idRegplano);
                    // Results go to row posicaoEdicao rather than the editor's own row, so this
                    // depends on column 1 being edited only in the row set up by incluirDePara or
                    // alterarDePara.
                    tblPrincipal.setValueAt(nome, posicaoEdicao, 2);
                    tblPrincipal.setValueAt(superavit, posicaoEdicao, 3);
                }

                // Cancelling leaves the name and superavit cells as they were.
                public void editingCanceled(ChangeEvent e) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the grid from the database for Global.exercicio, ordered by Syriria code. The inner
     * join leaves out mapping rows whose id_regplano_syriria has no account in the same exercise.
     * Afterwards the import button is enabled only when nothing was loaded.
     */
    private void carregarDepara() {
        mdlPrincipal.clearRows();
        try {
        String sql = "select sa.id_regplano as id, sa.id_plano_dallelix, sa.descricao as descricao_dallelix, sa.superavit as fp_dallelix, pc.id_plano as id_plano_syriria, pc.nome as descricao_syriria, pc.superavit as fp_syriria \n"
                + "from contabil_plano_conta_dallelix_syriria sa \n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = sa.id_regplano_syriria and pc.id_exercicio = sa.id_exercicio\n"
                + "where sa.id_exercicio = " + Global.exercicio + "\n"
                + "order by pc.id_plano";
            ResultSet rs = acesso.getQuery(sql);

            while (rs.next()) {
                // Each result row maps to the column order set in inicializarTabela: id to 0,
                // Syriria code, name and superavit to 1 to 3, Dallelix code, description and
                // superavit to 4 to 6.
                EddyTableModel.Row r = mdlPrincipal.addRow();
                String id = rs.getString("id");
                String idPlanoDallelix = rs.getString("id_plano_dallelix");
                String descrDallelix = rs.getString("descricao_dallelix");
                String fpDallelix = rs.getString("fp_dallelix");
                String idPlanoSyriria = rs.getString("id_plano_syriria");
                String fpSyriria = rs.getString("fp_syriria");
                String descrSyriria = rs.getString("descricao_syriria");
                r.setCellData(0, id);
                r.setCellData(1, idPlanoSyriria);
                r.setCellData(2, descrSyriria);
                r.setCellData(3, fpSyriria);
                r.setCellData(4, idPlanoDallelix);
                r.setCellData(5, descrDallelix);
                r.setCellData(6, fpDallelix);
            }
            
            // Importing from the previous year is offered only when the current exercise has no
            // mapping rows.
            if(mdlPrincipal.getRowCount() == 0){
                btnImportar.setEnabled(true);
            }
            else{
                btnImportar.setEnabled(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs in both the success and the failure case, so the grid repaints with whatever was
        // loaded.
        mdlPrincipal.fireTableDataChanged();

    }

    /**
     * Looks up the account whose id_plano equals idPlano in the current exercise and returns its
     * name, the first selected column. It returns null when no account matches; the superavit is
     * selected but not returned.
     */
    public String getNomeSyriria(String idPlano) {
        String sql = "select pc.nome, pc.superavit from contabil_plano_conta pc\n"
                + "where pc.id_exercicio = " + Global.exercicio + "\n"
                + "and pc.id_plano = " + Util.quotarStr(idPlano);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    /**
     * Copies the mappings of exercise ano-1 into exercise ano and numbers the new rows in code,
     * starting after the highest id_regplano in the whole table. For example, with a maximum of 40
     * and three source rows, the new rows get ids 41, 42 and 43, and cont ends at 3. Each new
     * row's id_regplano_syriria is the id_regplano of the year-ano account whose id_plano equals
     * the old row's id_plano_dallelix.
     */
    public void importarAnoAnterior(int ano) throws SQLException {

        String sql_regempenho = "SELECT MAX(id_regplano) FROM contabil_plano_conta_dallelix_syriria";
        ResultSet qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql_regempenho);

        // An aggregate query always returns one row, so next() is not checked. On an empty table
        // MAX gives NULL, getInt returns 0, and numbering starts at 1.
        qry.next();
        Integer id_regplano = qry.getInt(1);

        qry.close();

        String sql = "SELECT pc.id_regplano, sa.id_plano_dallelix, sa.descricao, sa.superavit  \n"
                + "from contabil_plano_conta_dallelix_syriria sa  \n"
                + "inner join contabil_plano_conta pc on pc.id_plano = sa.id_plano_dallelix and pc.id_exercicio = " + ano + "\n"
                + "where sa.id_exercicio = " + (ano - 1);

        ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

        String sql_insert = "";
        EddyStatement stmt = acesso.createEddyStatement();
        
        // On SQL Server, SET IDENTITY_INSERT lets the explicit id_regplano values be inserted into
        // the identity column; it is switched off again after the loop.
        if ("sqlserver".equals(acesso.novaTransacao().getSgbd())) {
            stmt.execute("SET IDENTITY_INSERT CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA ON", false);
        }
        int cont = 0;
        while (rs.next()) {
            id_regplano++;
            cont++;

            // Values are concatenated into the statement text after passing through
            // Util.quotarStr, with ano unquoted as the target exercise.
            sql_insert = "INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA (id_regplano, id_plano_dallelix, id_regplano_syriria, descricao, superavit, id_exercicio) VALUES ("
                    + id_regplano + ", "
                    + Util.quotarStr(rs.getString("id_plano_dallelix")) + ", "
                    + Util.quotarStr(rs.getString("id_regplano")) + ", "
                    + Util.quotarStr(rs.getString("descricao")) + ", "
                    + Util.quotarStr(rs.getString("superavit")) + ", "
                    + ano
                    + ")";
            stmt.execute(sql_insert);
        }
        if ("sqlserver".equals(acesso.novaTransacao().getSgbd())) {
            stmt.execute("SET IDENTITY_INSERT CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA OFF", false);
        }
        rs.close();
        // A single commit after all inserts, done through the statement's connection.
        stmt.getConnection().commit();
        stmt.close();

        // cont counts the inserted rows; zero means the previous exercise had no rows that joined,
        // so nothing was written and the user is warned.
        if (cont == 0) {
            Util.mensagemAlerta("Não foi encontrado plano de contas da MSC para o exercício: " + ano);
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

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        lbl_informacao = new JLabel();
        btnFechar = new JButton();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        btnImportar = new JButton();
        jBtnImportarArquivo = new JButton();

        // Closing disposes the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Depara da Matriz de Saldo Contábil");
        // The windowOpened hook is where the grid gets its rows, through formWindowOpened and
        // carregarDepara.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The constructor later casts this model back to EddyTableModel, so it must remain that
        // type.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        lbl_informacao.setText("De Para SYRIRIA / DALLELIX");

        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImportar.setText("Importar ano anterior");
        // Starts disabled; carregarDepara decides from the row count whether to enable it.
        btnImportar.setEnabled(false);
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        jBtnImportarArquivo.setFont(new java.awt.Font("Dialog", 0, 11));
        jBtnImportarArquivo.setText("Importar do arquivo");
        jBtnImportarArquivo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jBtnImportarArquivoMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lbl_informacao, GroupLayout.PREFERRED_SIZE, 479, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 792, Short.MAX_VALUE))
                    .addComponent(jScrollPane1)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(12)
                        .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBtnImportarArquivo)
                        .addGap(18)
                        .addComponent(btnImportar)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(21)
                .addComponent(lbl_informacao)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnFechar)
                        .addComponent(btnImportar)
                        .addComponent(jBtnImportarArquivo))
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lblAlterar, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblInserir, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(lblCancelar, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblRemover, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(30))
        );

        // Sizes the window to the layout's preferred sizes before the constructor centres it on
        // the parent.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        carregarDepara();
    }//GEN-LAST:event_formWindowOpened

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        dispose();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        incluirDePara();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarDePara();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarDePara();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarDePara();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerDePara();
    }//GEN-LAST:event_lblRemoverMouseClicked

    /**
     * Imports into the current exercise. SQL errors are only printed, and the grid is reloaded
     * either way, so it shows whatever was committed and the import button becomes disabled once
     * rows exist.
     */
    private void btnImportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        try {
            importarAnoAnterior(Global.exercicio);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        carregarDepara();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void jBtnImportarArquivoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jBtnImportarArquivoMouseClicked
        // The spreadsheet import runs in its own dialog; its callback reloads this grid when that
        // dialog calls acao.
        DlgImportarMscAnteriorXls dlg = new DlgImportarMscAnteriorXls(acesso);
        dlg.setCallback(new Callback() {
            @Override
            public void acao() {
                carregarDepara();
            }           
        });
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }//GEN-LAST:event_jBtnImportarArquivoMouseClicked

    /**
     * Pairs a Syriria and a Dallelix code. Instances order by the numeric value of the Dallelix
     * code, so Integer.parseInt throws if that code is null or not an integer.
     */
    private class Depara implements Comparable<Depara> {

        private String dallelix;
        private String syriria;

        public Depara(String syriria, String dallelix) {
            this.syriria = syriria;
            this.dallelix = dallelix;
        }

        public String getDallelix() {
            return dallelix;
        }

        public String getSyriria() {
            return syriria;
        }

        @Override
        public String toString() {
            return "Depara: Dallelix: " + dallelix + ", syriria: " + syriria;
        }

        @Override
        public int compareTo(Depara outro) {
            // Compares numerically, not as text: "9" sorts before "10", and equal numbers return
            // 0.
            if (Integer.parseInt(this.dallelix) > Integer.parseInt(outro.getDallelix())) {
                return 1;
            } else if (Integer.parseInt(this.dallelix) < Integer.parseInt(outro.getDallelix())) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Grid modes: INSERCAO for a new unsaved row, ALTERACAO for an existing row being edited,
     * NAVEGACAO when no row is being edited.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
}
