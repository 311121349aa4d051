/*
 * Shows and edits, in a two-column grid, which chart-of-accounts entry (CONTABIL_CONTA_PLANO) the
 * account in id_conta is linked to for each exercise. The grid runs on three states (navigation,
 * insertion and change), kept in statusGridConta, with posicaoEdicaoConta marking the row being
 * edited. keyValContaPlano holds each row's ID_CONTA_PLANO at the same index as the row.
 * setId_conta rebuilds the table and reloads it. The Inserir, Alterar, Salvar, Cancelar and
 * Remover labels call the matching methods, which change the grid and the database and then turn
 * labels on or off through alterarStatusConta.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class ContaPlano extends JPanel {

    //Acessos
    private Acesso acesso;
    //Variaveis
    private Integer id_conta;
    //Getters & Setters

    public void setId_conta(Integer id_conta) {
        // Stored before the table is rebuilt, so iniciarTabelaConta sees a non-null id and skips
        // its blank insert row, and preencherGridConta can filter on it.
        this.id_conta = id_conta;

        // Each call builds a new JTable and model, so rows, combo contents and grid state from an
        // earlier account are all replaced.
        try {
            iniciarTabelaConta();
            preencherGridConta();
        } catch (Exception ex) {
            Util.erro("Falha ao preencher Contas Contabeis.", ex);
        }

    }

    /**
     * Clears the grid and leaves a single empty row. Only id_conta is reset; the grid state and
     * keyValContaPlano are left as they are.
     */
    public void limpar() {
        // Casts the table model to DefaultTableModel to reach its data vector directly.
        DefaultTableModel mdl = (DefaultTableModel) tblConta.getModel();
        mdl.getDataVector().removeAllElements();
        mdl.addRow(new Vector());
        id_conta = null;
    }
    //Contas Contabeis
    private String gridConta_sql = "SELECT CP.ID_CONTA_PLANO, CP.ID_CONTA, CP.ID_REGPLANO, PC.ID_PLANO, PC.NOME, CP.ID_EXERCICIO, CP.ID_ORGAO \n"
            + "FROM CONTABIL_CONTA_PLANO CP \n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = CP.ID_CONTA AND C.ID_ORGAO = CP.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
            + "INNER JOIN EXERCICIO E ON E.ID_EXERCICIO = CP.ID_EXERCICIO";
    /**
     * Has one entry, and salvarContaPlano sizes each row key array by its length, so every key is
     * a one-element String array.
     */
    private String[] keyConta = {"ID_CONTA_PLANO"};
    private EddyTableModel eddyModelConta;
    private JTable tblConta;
    /**
     * Parallel to the model rows: entry i is a String[] holding the ID_CONTA_PLANO of grid row i.
     * Insert, load and remove keep it lined up by index.
     */
    private Vector keyValContaPlano = new Vector();
    private final JComboBox editorExercicio = new JComboBox();
    private final JComboBox editorPlanoConta = new JComboBox();
    /**
     * Row index in the model being inserted or changed; -1 when no row is being edited.
     */
    private int posicaoEdicaoConta = -1;
    private StatusGrid statusGridConta;
    /**
     * Copy of a row's cell data taken before a change, used by cancel and remove to restore it.
     */
    private EddyTableModel.Row linhaAntigaConta;
    public EddyLinkLabel lblAlterarConta;
    public EddyLinkLabel lblCancelarConta;
    public EddyLinkLabel lblInserirConta;
    public EddyLinkLabel lblRemoverConta;
    public EddyLinkLabel lblSalvarConta;
    private JScrollPane scrlCnae;

    /**
     * ALTERACAO edits an existing row, INSERCAO edits a new unsaved row, and NAVEGACAO means no
     * row is being edited.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO,;

    }

    private void iniciarTabelaConta() {
        // Sets the state to navigation first. Otherwise inserirContaPlano, called at the end,
        // would find a null or stale state and try to cancel a row that does not exist.
        alterarStatusConta(StatusGrid.NAVEGACAO);
        tblConta = new JTable();
        tblConta.setFont(new Font("Dialog", 0, 11));
        tblConta.setRowHeight(16);
        tblConta.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // scrlCnae is created in initComponents, so this method can only run after initComponents.
        scrlCnae.setViewportView(tblConta);
        //Inicio de definição de Model
        eddyModelConta = new EddyTableModel();
        // Column 0 holds the exercise and column 1 holds a CampoValor for the chart entry.
        // salvarContaPlano and preencherTabela read and write these exact indexes.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelConta.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta Contabil");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelConta.addColumn(c);
        //Final de definição de Model
        tblConta.setModel(eddyModelConta);
        // Must have one width per model column; a third column would index past this array.
        int[] tamanhoColunas = {150, 450};
        for (int i = 0; i < tblConta.getColumnModel().getColumnCount(); i++) {
            tblConta.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblConta.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Definindo editores nas colunas
        tblConta.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorExercicio));
        tblConta.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorPlanoConta));
        editorPlanoConta.setFont(tblConta.getFont());
        editorExercicio.setFont(tblConta.getFont());
        // Both combos are filled again on each rebuild, so a change to Global.exercicio takes
        // effect on the next setId_conta.
        preencherComboPlanoConta();
        preencherComboExercicio();
        // True when the panel is built from the constructor, so a fresh panel opens with one blank
        // row ready to insert.
        if (id_conta == null) {
            inserirContaPlano();
        }
    }

    /**
     * initComponents has to run first because iniciarTabelaConta uses scrlCnae and the labels.
     * acesso has to be set before it because the combos query through it.
     */
    public ContaPlano(Acesso acesso) {
        initComponents();
        this.acesso = acesso;
        iniciarTabelaConta();
    }

    private void preencherComboPlanoConta() {
        editorPlanoConta.removeAllItems();
        String sql;
        // Exercises before 2013 list level-6 entries from any exercise up to 2012 whose code
        // starts 11112 or 11111. From 2013 on, only entries of the current exercise whose code
        // starts 11111 are listed.
        if (Global.exercicio < 2013) {
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO <= 2012 and NIVEL = 6 AND (ID_PLANO LIKE '11112%' OR ID_PLANO LIKE '11111%')";
        } else {
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND (ID_PLANO LIKE '11111%')";
        }
        Vector v = acesso.getMatrizPura(sql);
        // Preenchendo combo
        for (int i = 0; i < v.size(); i++) {
            Object l[] = (Object[]) v.get(i);
            // The text shown is the code masked with PlanoConta.mascara, then " - " and the name.
            // The second argument is ID_REGPLANO, which the save reads back through getCampo.
            CampoValor cv = new CampoValor(Util.mascarar(PlanoConta.mascara, l[0].toString()) + " - " + l[1], l[2].toString());
            editorPlanoConta.addItem(cv);
        }
    }

    private void preencherComboExercicio() {
        editorExercicio.removeAllItems();
        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM EXERCICIO\n"
                + "ORDER BY ID_EXERCICIO DESC";
        Vector v = acesso.getMatrizPura(sql);
        // Preenchendo combo
        for (int i = 0; i < v.size(); i++) {
            Object l[] = (Object[]) v.get(i);
            // Text and value are both the exercise number, so Util.extrairInteiro can read the
            // year back from the cell.
            CampoValor cv = new CampoValor(l[0].toString(), l[0].toString());
            editorExercicio.addItem(cv);
        }
    }

    private void preencherGridConta() {
        eddyModelConta.clearRows();
        // Retornando ao estado de navegação
        this.statusGridConta = StatusGrid.NAVEGACAO;
        posicaoEdicaoConta = -1;
        // Adds the WHERE clause to gridConta_sql so only this organ's links for the current
        // account are shown, oldest exercise first.
        String sql = this.gridConta_sql
                + "\nwhere CP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND CP.ID_CONTA = " + id_conta
                + " ORDER BY CP.ID_EXERCICIO";
        // This first query only tells whether any rows exist; preencherTabela runs the same SQL
        // again to fill the grid.
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            keyValContaPlano = new Vector();
            // Preenchendo tabela
            preencherTabela(sql);
        }
        // An account with no links still ends up with one blank row in insertion state.
        if (eddyModelConta.getRowCount() == 0) {
            inserirContaPlano();
        }
    }

    /**
     * Takes columns by their position in gridConta_sql: 0 key, 2 ID_REGPLANO, 3 plan code, 4 name,
     * 5 exercise. For example, two links for exercises 2012 and 2013 become grid rows 0 and 1, and
     * their ID_CONTA_PLANO values go to keyValContaPlano indexes 0 and 1.
     */
    private void preencherTabela(String sql) {
        System.out.println(sql);
        Vector vct = acesso.getVector(sql);
        // Row i of the result goes to model row i, which holds only because preencherGridConta
        // cleared the model just before.
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            eddyModelConta.addRow();
            CampoValor cv = new CampoValor(Util.mascarar(PlanoConta.mascara, lin[3].toString()) + " - " + lin[4], lin[2].toString());
            eddyModelConta.setValueAt(lin[5], i, 0);
            eddyModelConta.setValueAt(cv, i, 1);
            keyValContaPlano.add(new String[]{lin[0].toString()});
        }
        eddyModelConta.fireTableDataChanged();
    }

    /**
     * Only one row can be edited at a time. A pending insert is discarded, and a pending change is
     * rolled back, before the new row is added at the end.
     */
    private void inserirContaPlano() {
        EddyTableModel.Row row;
        // Retornando ao estado de navegação
        if (statusGridConta != StatusGrid.NAVEGACAO) {
            cancelarContaPlano();
        }
        row = eddyModelConta.addRow();
        // The new row is always the last one, so its index is rowCount minus 1; for example, 3
        // rows give index 2.
        posicaoEdicaoConta = eddyModelConta.getRowCount() - 1;
        eddyModelConta.fireTableRowsInserted(posicaoEdicaoConta, posicaoEdicaoConta);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        // Alterando estado do grid para inserção
        tblConta.setRowSelectionInterval(posicaoEdicaoConta, posicaoEdicaoConta);
        // Selecting and focusing the new row lets the user start picking values in the combo
        // editors straight away.
        tblConta.setEditingRow(posicaoEdicaoConta);
        alterarStatusConta(StatusGrid.INSERCAO);
        editorPlanoConta.requestFocus();
        tblConta.requestFocus();
    }

    private void salvarContaPlano() {
        try {
            // Ends any open combo edit so the chosen value is written into the model before it is
            // read. When no cell is being edited getCellEditor returns null, and the exception
            // that follows is ignored.
            this.tblConta.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // Both the combo selection and the model cell must be present; a blank insert row has null
        // in column 1.
        if (editorPlanoConta.getSelectedIndex() == -1 || tblConta.getValueAt(posicaoEdicaoConta, 1) == null) {
            Util.mensagemAlerta("Selecione uma Conta Contabil!");
            return;
        }
        String sql = null;
        int idContaPlano = 0;
        // Outside SQL Server the new ID_CONTA_PLANO is taken from the named Firebird generator. On
        // SQL Server the ID column is left out of the INSERT and idContaPlano stays 0.
        if (!acesso.getSgbd().equals("sqlserver")) {
            // Obtendo códigos
            idContaPlano = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_CONTA_PLANO");
        }
        // Variaveis
        int exercicio = Util.extrairInteiro(tblConta.getValueAt(posicaoEdicaoConta, 0));
        String idRegplano = ((CampoValor) tblConta.getValueAt(posicaoEdicaoConta, 1)).getCampo();
        if (statusGridConta == StatusGrid.INSERCAO) {
            // Blocks a second link for the same organ, account and exercise, checked in the
            // database before the INSERT is built.
            if (contaPlanoExiste(exercicio, id_conta)) {
                Util.mensagemAlerta("Já existe uma conta contabil vinculada ao exercicio!");
                return;
            }
            sql = "INSERT INTO CONTABIL_CONTA_PLANO ("
                    + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_CONTA_PLANO, ")
                    + "ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) VALUES ("
                    + (acesso.getSgbd().equals("sqlserver") ? "" : (idContaPlano + ", "))
                    + id_conta + ", " + idRegplano + ", " + exercicio + ", "
                    + Util.quotarStr(Global.Orgao.id) + ")";
            System.out.println("SQL para inserir: " + sql);
            String chave[] = new String[keyConta.length];
            chave[0] = idContaPlano + "";
            // Inserted at the new row's index so keyValContaPlano stays lined up with the grid
            // rows.
            keyValContaPlano.add(posicaoEdicaoConta, chave);
        } else if (statusGridConta == StatusGrid.ALTERACAO) {
            // Only the exercise and the chart entry are updated, matched by the key stored for
            // this row. The account and organ stay the same.
            String chave[] = (String[]) keyValContaPlano.get(posicaoEdicaoConta);
            sql = "update CONTABIL_CONTA_PLANO SET \n"
                    + "ID_EXERCICIO = " + exercicio + ",\n"
                    + "ID_REGPLANO = " + idRegplano + "\n"
                    + "WHERE ID_CONTA_PLANO = " + chave[0];
            keyValContaPlano.set(posicaoEdicaoConta, chave);
            System.out.println("SQL para alterar: " + sql);
        }
        // If the statement fails an error is shown, but the steps below still lock the row and
        // return the grid to navigation.
        try {
            acesso.getEddyConexao().prepareStatement(sql).execute();
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar Conta Contabil!", acesso.getUltimaMensagem());
        }
        // Clears the editing colours and makes the row read-only again.
        EddyTableModel.Row row = eddyModelConta.getRow(posicaoEdicaoConta);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        eddyModelConta.fireTableRowsUpdated(posicaoEdicaoConta, posicaoEdicaoConta);
        // Alterando estado do grid para normal
        alterarStatusConta(StatusGrid.NAVEGACAO);
    }

    /*
     * Conferindo se não existe tal conta vinculada ao exercicio
     */
    private boolean contaPlanoExiste(int exercicio, int id_conta) {
        // Counts links of this organ and account in the given exercise. Any count above 0 means a
        // link already exists.
        String sql = "SELECT COUNT(*) FROM CONTABIL_CONTA_PLANO P \n"
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND P.ID_CONTA = " + id_conta + "\n"
                + "AND P.ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // No result row, or any exception while reading, gives false, so a failed check does not
        // block the insert.
        try {
            if (qry.next()) {
                if (qry.getInt(1) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void alterarContaPlano() {
        if (tblConta.getSelectedRow() != -1) {
            int exercicio = Util.extrairInteiro(tblConta.getValueAt(tblConta.getSelectedRow(), 0));
            // Only rows of the current exercise can be changed. For example, with Global.exercicio
            // 2014, selecting a 2013 row only shows the warning.
            if (exercicio != Global.exercicio) {
                JOptionPane.showMessageDialog(this, "Alteração somente no exercicio corrente", "Atenção", JOptionPane.WARNING_MESSAGE);
            } else {
                int i;
                EddyTableModel.Row row;
                posicaoEdicaoConta = tblConta.getSelectedRow();
                row = eddyModelConta.getRow(posicaoEdicaoConta);
                // Copiando linha antiga
                linhaAntigaConta = new EddyTableModel.Row(row.getCellCount());
                for (i = 0; i < row.getCellCount(); i++) {
                    linhaAntigaConta.setCellData(i, row.getCell(i).getData());
                }
                // The exercise is locked during a change and only the chart entry can be edited,
                // although the UPDATE still writes both.
                row.getCell(0).setEditable(false);
                row.getCell(1).setEditable(true);
                row.setRowForeground(CorTabela.CorAlteracao);
                tblConta.setEditingRow(posicaoEdicaoConta);
                // Alterando estado do grid para alteração
                alterarStatusConta(StatusGrid.ALTERACAO);
                tblConta.requestFocus();
            }
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void cancelarContaPlano() {
        EddyTableModel.Row row;
        // editCellAt with -1 ends any active cell edit so the rollback is not overwritten by a
        // pending editor value.
        tblConta.editCellAt(-1, -1);
        // In insertion state the unsaved row is dropped. In change state the copied cell values
        // are written back and the row is made read-only.
        if (statusGridConta != StatusGrid.ALTERACAO) {
            eddyModelConta.removeRow(posicaoEdicaoConta);
        } else {
            row = eddyModelConta.getRow(posicaoEdicaoConta);
            // Restaurando linha
            for (int i = 0; i < linhaAntigaConta.getCellCount(); i++) {
                row.setCellData(i, linhaAntigaConta.getCell(i).getData());
            }
            eddyModelConta.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModelConta.fireTableRowsUpdated(posicaoEdicaoConta, posicaoEdicaoConta);
        }
        // Alterando estado do grid para normal
        alterarStatusConta(StatusGrid.NAVEGACAO);
        // Keeps at least one row in the grid by starting a new insert when cancelling left it
        // empty.
        if (eddyModelConta.getRowCount() == 0) {
            inserirContaPlano();
        }
    }

    private void removerContaPlano() {
        if (tblConta.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // The row is only deleted from the database in navigation state. While inserting or
            // changing, Remover only discards the row being edited.
            if (statusGridConta != StatusGrid.INSERCAO && statusGridConta != StatusGrid.ALTERACAO) {
                String opcoes[] = {"Sim", "Não"};
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                    return;
                }
                // The selected row becomes posicaoEdicaoConta, and its stored key picks the record
                // to delete.
                String chave[] = (String[]) keyValContaPlano.get(posicaoEdicaoConta = tblConta.getSelectedRow());
                String sql = "DELETE FROM CONTABIL_CONTA_PLANO WHERE ID_CONTA_PLANO = " + chave[0];
                System.out.println("SQL para remover Conta Plano: " + sql);
                try {
                    this.acesso.getEddyConexao().createEddyStatement().execute(sql);
                    // The key entry is removed only after the DELETE succeeds. On failure the
                    // method returns with both the grid and the keys unchanged.
                    keyValContaPlano.remove(posicaoEdicaoConta);
                } catch (SQLException ex) {
                    Util.erro("Falha ao salvar Conta Contabil!", acesso.getUltimaMensagem());
                    return;
                }
            }
            this.tblConta.editCellAt(-1, -1);
            // After a database delete this drops the selected row. While inserting it drops the
            // unsaved row, and while changing it restores the copy. Unlike cancel, an emptied grid
            // gets no new blank row.
            if (statusGridConta != StatusGrid.ALTERACAO) {
                eddyModelConta.removeRow(posicaoEdicaoConta);
            } else {
                EddyTableModel.Row row = eddyModelConta.getRow(posicaoEdicaoConta);
                // Restaurando linha
                for (int i = 0; i < linhaAntigaConta.getCellCount(); i++) {
                    row.setCellData(i, linhaAntigaConta.getCell(i).getData());
                }
                eddyModelConta.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModelConta.fireTableRowsUpdated(posicaoEdicaoConta, posicaoEdicaoConta);
            }
            // Alterando estado do grid para normal
            alterarStatusConta(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Stores the new state and sets the labels to match. Navigation turns on Alterar, Inserir and
     * Remover; both editing states turn on only Salvar and Cancelar.
     */
    private void alterarStatusConta(StatusGrid statusGridConta) {
        this.statusGridConta = statusGridConta;
        switch (statusGridConta) {
            case NAVEGACAO:
                lblAlterarConta.setEnabled(true);
                lblInserirConta.setEnabled(true);
                lblCancelarConta.setEnabled(false);
                lblRemoverConta.setEnabled(true);
                lblSalvarConta.setEnabled(false);
                break;
            case INSERCAO:
            case ALTERACAO:
                lblAlterarConta.setEnabled(false);
                lblInserirConta.setEnabled(false);
                lblCancelarConta.setEnabled(true);
                lblRemoverConta.setEnabled(false);
                lblSalvarConta.setEnabled(true);
                break;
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

        // Builds the five action labels and the scroll pane. iniciarTabelaConta later puts the
        // table into the scroll pane.
        lblRemoverConta = new EddyLinkLabel();
        lblCancelarConta = new EddyLinkLabel();
        lblSalvarConta = new EddyLinkLabel();
        lblAlterarConta = new EddyLinkLabel();
        lblInserirConta = new EddyLinkLabel();
        scrlCnae = new JScrollPane();

        setBackground(new Color(255, 255, 255));

        lblRemoverConta.setBackground(new Color(255, 255, 255));
        lblRemoverConta.setHorizontalAlignment(SwingConstants.CENTER);
        lblRemoverConta.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverConta.setText("Remover");
        lblRemoverConta.setToolTipText("Remover");
        lblRemoverConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemoverConta.setName(""); // NOI18N
        lblRemoverConta.setOpaque(false);
        lblRemoverConta.setPreferredSize(new Dimension(24, 24));
        lblRemoverConta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverContaMouseClicked(evt);
            }
        });

        lblCancelarConta.setBackground(new Color(255, 255, 255));
        lblCancelarConta.setHorizontalAlignment(SwingConstants.CENTER);
        lblCancelarConta.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelarConta.setText("Cancelar");
        lblCancelarConta.setToolTipText("Cancelar");
        lblCancelarConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCancelarConta.setName(""); // NOI18N
        lblCancelarConta.setOpaque(false);
        lblCancelarConta.setPreferredSize(new Dimension(24, 24));
        lblCancelarConta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarContaMouseClicked(evt);
            }
        });

        lblSalvarConta.setBackground(new Color(255, 255, 255));
        lblSalvarConta.setHorizontalAlignment(SwingConstants.CENTER);
        lblSalvarConta.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvarConta.setText("Salvar");
        lblSalvarConta.setToolTipText("Salvar");
        lblSalvarConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSalvarConta.setName(""); // NOI18N
        lblSalvarConta.setOpaque(false);
        lblSalvarConta.setPreferredSize(new Dimension(24, 24));
        lblSalvarConta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarContaMouseClicked(evt);
            }
        });

        lblAlterarConta.setBackground(new Color(255, 255, 255));
        lblAlterarConta.setHorizontalAlignment(SwingConstants.CENTER);
        lblAlterarConta.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterarConta.setText("Alterar");
        lblAlterarConta.setToolTipText("Alterar");
        lblAlterarConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAlterarConta.setName(""); // NOI18N
        lblAlterarConta.setOpaque(false);
        lblAlterarConta.setPreferredSize(new Dimension(24, 24));
        lblAlterarConta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarContaMouseClicked(evt);
            }
        });

        lblInserirConta.setBackground(new Color(255, 255, 255));
        lblInserirConta.setHorizontalAlignment(SwingConstants.CENTER);
        lblInserirConta.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserirConta.setText("Inserir");
        lblInserirConta.setToolTipText("Incluir");
        lblInserirConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInserirConta.setName(""); // NOI18N
        lblInserirConta.setOpaque(false);
        lblInserirConta.setPreferredSize(new Dimension(24, 24));
        lblInserirConta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirContaMouseClicked(evt);
            }
        });

        scrlCnae.setFont(new Font("Dialog", 0, 11));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A stretchable gap in front of the labels pushes them to the right edge, and the scroll
        // pane spans the full width.
        layout.setHorizontalGroup( layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrlCnae)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 292, 32767)
                        .addComponent(lblInserirConta, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblAlterarConta, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSalvarConta, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblCancelarConta, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(lblRemoverConta, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The scroll pane has a fixed height of 551, with the row of labels placed under it on a
        // shared baseline.
        layout.setVerticalGroup( layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrlCnae, GroupLayout.PREFERRED_SIZE, 551, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAlterarConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSalvarConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCancelarConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblRemoverConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblInserirConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each click handler passes straight to its matching grid method, which decides on its own,
     * from statusGridConta, what the click does.
     */
    private void lblInserirContaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirContaMouseClicked
        inserirContaPlano();
    }//GEN-LAST:event_lblInserirContaMouseClicked

    private void lblAlterarContaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarContaMouseClicked
        alterarContaPlano();
    }//GEN-LAST:event_lblAlterarContaMouseClicked

    private void lblSalvarContaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarContaMouseClicked
        salvarContaPlano();
    }//GEN-LAST:event_lblSalvarContaMouseClicked

    private void lblCancelarContaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarContaMouseClicked
        cancelarContaPlano();
    }//GEN-LAST:event_lblCancelarContaMouseClicked

    private void lblRemoverContaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverContaMouseClicked
        removerContaPlano();
    }//GEN-LAST:event_lblRemoverContaMouseClicked
}
