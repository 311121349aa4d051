/*
 * Shows a modal table of the CONTABIL_RETENCAO rows of one liquidation and, on save, inserts one
 * new CONTABIL_RETENCAO row per table line, copied from its source row but carrying the edited
 * amount and the liquidation id in chave. The constructor builds the Swing layout and loads rows
 * through sqlTabela into an EddyTableModel whose hidden sixth column keeps each source
 * ID_RETENCAO. It also installs a ModeloTeclas that moves the table between navigation and
 * row-editing states. alterarItem, salvarItem and cancelarItem share linhaEdicao and linhaAntiga
 * as the row being edited and its undo snapshot; during an edit only the amount column of that row
 * is unlocked. salvarTodos checks the column total against the annulled amount, inserts and
 * commits one row per line, records the new ids in chaves_retencao, may adjust the
 * CONTABIL_LIQUIDACAO value, and closes the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.jdesktop.layout.GroupLayout;

public class DlgAnulaRetencao extends HotkeyDialog {

    /**
     * Database access object; it supplies the shared connection, the query and update helpers, and
     * the SGBD name that selects the insert form in salvarTodos.
     */
    private Acesso acesso;

    // <editor-fold defaultstate="collapsed" desc="**tabela">
    private final String sqlTabela;
    /**
     * Built in the constructor with the organ id of Global.Orgao already embedded; its text ends
     * at "ce.id_empenho =", so an id has to be appended before it can run.
     */
    private final String sqlSumRentecoes;
    /**
     * Model behind tblItem. Column order: 0 ID_EXTRA, 1 NOME, 2 original value, 3 saldo, 4 amount
     * to annul, 5 source ID_RETENCAO (kept in the model, hidden from the view).
     */
    private EddyTableModel eddyModel;
    private JTable tblItem;
    /**
     * Emptied at the start of every table load in preencherTabelaItem.
     */
    private final List<String[]> chaveValorItem = new ArrayList<>();
    private final EddyNumericField edtFicha = new EddyNumericField();
    private final JTextField edtDescricao = new JTextField();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Copy of every cell of the edited row, taken by alterarItem; desfazerEdicaoLinha writes it
     * back when a save is rejected or the edit is cancelled.
     */
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    /**
     * Row currently being edited, or null while navigating; cancelarItem and a successful
     * salvarItem reset it to null.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * True only while preencherTabelaItem fills the model, so the setValueAt override skips its
     * extra cell notifications during the load.
     */
    private boolean iniciandoTabela = false;
// </editor-fold>

    private final EddyConnection transacao;
    /**
     * Liquidation whose retention rows are read by sqlTabela and whose empenho number
     * getNumeroEmpenho shows.
     */
    private final Integer idLiquidacao;
    /**
     * Liquidation id written into ID_LIQUIDACAO of each new retention row and used as the key of
     * the CONTABIL_LIQUIDACAO update in salvarTodos; it is a separate argument from idLiquidacao.
     */
    private final Integer chave;
    /**
     * Shown in txtAnulado; salvarTodos reads the amount back from that field, not from here.
     */
    private final double vlAnulado;
    private final double totalRetencao;
    private final Double valRetAnu;
    /**
     * Gate and default for the table: rows are loaded only when it is negative, and its value is
     * placed in the amount-to-annul column of every loaded row.
     */
    private final Double valRecAnu;

    /**
     * Collects the ID_RETENCAO of each row inserted by salvarTodos, so the caller can read them
     * after the dialog closes; it is public and also reachable through the getter and setter
     * below.
     */
    public List chaves_retencao = new java.util.ArrayList();

    private ButtonGroup GroupConta;
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnSalvar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    /**
     * The four link labels are enabled and disabled by the setStatusTabela override in
     * iniciarTabela to match the table state.
     */
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlCorpo;
    private JScrollPane scrlItem;
    /**
     * Read-only; holds vlAnulado, which salvarTodos compares with the column total.
     */
    private EddyNumericField txtAnulado;
    private EddyNumericField txtEmpenho;
    /**
     * txtSaldo and txtTotalRetencoes both receive the same sum from atualizarTotais;
     * txtTotalRetencoes and its label are hidden by the constructor.
     */
    private EddyNumericField txtSaldo;
    private EddyNumericField txtTotalRetencoes;

    /**
     * The Double arguments are unboxed into double fields, so a null vlAnulado or totalRetencao
     * throws NullPointerException during construction.
     */
    public DlgAnulaRetencao(Acesso acesso, Integer chave, Integer idLiquidacao, Double vlAnulado,
            Double totalRetencao,
            Double valRetAnu, Double valRecAnu) throws SQLException {
        super(null, true);

        // Must run first: it creates every Swing field that the following lines and iniciarTabela
        // use, such as jLabel32, txtAnulado and scrlItem.
        initComponents();
        this.centralizar();
        this.acesso = acesso;
        this.transacao = acesso.getEddyConexao();
        this.idLiquidacao = idLiquidacao;
        this.chave = chave;
        this.totalRetencao = totalRetencao;
        this.vlAnulado = vlAnulado;
        this.valRetAnu = valRetAnu;
        this.valRecAnu = valRecAnu;
        // Hides the secondary total; its value is still kept current and is read by salvarTodos.
        jLabel32.setVisible(false);
        txtTotalRetencoes.setVisible(false);
        // For each CONTABIL_RETENCAO row of the liquidation, vl_original is its VALOR negated,
        // vl_anulado sums the negative values with the same ID_EXTRA, ID_ORGAO, ID_EXERCICIO and
        // TIPO_FICHA in that liquidation, and saldo is the negated sum of all such values. For
        // example VALOR 100 plus an earlier row of -30 gives vl_original -100, vl_anulado -30 and
        // saldo -70.
        this.sqlTabela = "select  R.ID_RETENCAO, R.TIPO_FICHA, FR.ID_EXTRA, FR.NOME, R.VALOR * -1 as vl_original, \n"
                + "coalesce( (SELECT sum(sr.valor)\n"
                + "from CONTABIL_RETENCAO sr\n"
                + "inner join CONTABIL_LIQUIDACAO sl on sl.ID_LIQUIDACAO = sr.ID_LIQUIDACAO\n"
                + "where  sr.ID_EXTRA = r.ID_EXTRA\n"
                + "AND sr.ID_ORGAO = r.ID_ORGAO\n"
                + "AND sr.ID_EXERCICIO = r.ID_EXERCICIO\n"
                + "AND sr.TIPO_FICHA = r.TIPO_FICHA\n"
                + "and sl.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "and sr.valor < 0\n"
                + "and sl.ID_LIQUIDACAO = " + idLiquidacao + "),0) as vl_anulado,\n"
                + "coalesce( (SELECT sum(sr.valor)\n"
                + "                 from CONTABIL_RETENCAO sr\n"
                + "                 inner join CONTABIL_LIQUIDACAO sl on sl.ID_LIQUIDACAO = sr.ID_LIQUIDACAO\n"
                + "                 where  sr.ID_EXTRA = r.ID_EXTRA\n"
                + "                 AND sr.ID_ORGAO = r.ID_ORGAO\n"
                + "                 AND sr.ID_EXERCICIO = r.ID_EXERCICIO\n"
                + "                 AND sr.TIPO_FICHA = r.TIPO_FICHA\n"
                + "                 and sl.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "                 and sl.ID_LIQUIDACAO = " + idLiquidacao + "),0) * -1 as saldo\n"
                + "                 , l.ID_REGEMPENHO\n"
                + "from CONTABIL_RETENCAO r\n"
                + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO\n"
                + "inner join CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n"
                + "where l.ID_LIQUIDACAO = " + idLiquidacao;

        this.sqlSumRentecoes = "select sum(r.valor)\n"
                + "from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO\n"
                + "inner join CONTABIL_EMPENHO CE on CE.id_regempenho = R.id_regempenho \n"
                + "inner join CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA \nAND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO \nAND FR.TIPO_FICHA = R.TIPO_FICHA\n"
                + "where R.ID_ORGAO =  " + Util.quotarStr(Global.Orgao.id) + "and ce.id_empenho =   ";

        // Fills the read-only number field before the table loads; a lookup failure is reported
        // inside getNumeroEmpenho and does not stop construction.
        this.getNumeroEmpenho();
        this.txtAnulado.setValue(vlAnulado);

        // iniciarTabela creates a fresh model of its own, and that later one is the model the
        // table shows and the rest of the class uses.
        this.iniciarEddyModel();
        // Order matters: the columns and the key model must exist before preencherTabelaItem adds
        // rows and reads cells by column index.
        this.iniciarTabela();
        this.preencherTabelaItem();
        this.definirCamposEditaveisNaTabela();

    }

    // <editor-fold defaultstate="collapsed" desc="**iniciarTabela">
    private void iniciarTabela() {
        // Builds the grid: a new JTable inside scrlItem, six model columns, per-column renderers,
        // widths and editors, then the ModeloTeclas that drives the editing workflow.
        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);

        // Replaces any model built earlier, so the columns added below go to a fresh
        // EddyTableModel.
        this.iniciarEddyModel();

        // One black border shared by the three cell editors.
        LineBorder border = new LineBorder(java.awt.Color.black);

        edtFicha.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        edtFicha.setBorder(border);
        edtDescricao.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        edtDescricao.setBorder(border);
        edtValor.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        edtValor.setBorder(border);

        // Column 0 shows ID_EXTRA as a right-aligned number.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha No.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor original");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // Column 4 is the only one unlocked during an edit; its values are summed by
        // atualizarTotais and written as VALOR by salvarTodos.
        c = new EddyTableModel.Column();
        c.setColumn("Valor a anular");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // Column 5 carries the source ID_RETENCAO; it has no title because it is removed from the
        // view below while staying in the model.
        c = new EddyTableModel.Column();
        c.setColumn("");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);
        // Widths are applied by column index; the loop reads only as many entries as the column
        // model has columns.
        int[] tamanhoColunas = new int[]{50, 500, 120, 120, 120, 120, 0};

        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Limits the amount editor to two fraction digits, matching the two-decimal truncation
        // used by the check in salvarTodos.
        edtValor.setMaximumFractionDigits(2);
        edtValor.setDecimalFormat("#,##0.00");

        // Only columns 0, 1 and 4 get editors; the per-cell editable flags set in
        // definirCamposEditaveisNaTabela decide which of them accepts input.
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(this.edtFicha));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(this.edtDescricao));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(this.edtValor));
        // the id column stays in the model but is hidden from the view
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(5));

        // Maps the table hotkeys and the link labels onto the dialog's edit methods; each returns
        // the StatusTabela the table should enter next.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {
                return null;
            }

            public StatusTabela salvar() {
                return DlgAnulaRetencao.this.salvarItem();
            }

            public StatusTabela cancelar() {
                return DlgAnulaRetencao.this.cancelarItem();
            }

            public StatusTabela remover() {
                return DlgAnulaRetencao.this.removerItem();
            }

            public StatusTabela alterar() {
                return DlgAnulaRetencao.this.alterarItem();
            }

            // Any other key keeps the current state.
            public StatusTabela personalizado(KeyEvent e) {
                return this.getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statustabela) {
                // Reacts only to a real change of state. Insert or alter enables Cancelar and
                // Salvar and disables Alterar and Remover; navigation does the opposite; any other
                // state changes no label but is still stored by the superclass.
                if (statustabela != this.getStatusTabela()) {
                    switch (statustabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                        default:
                            break;
                    }

                    super.setStatusTabela(statustabela);
                }
            }
        };

        // Attaches the hotkey handling to tblItem; the link label handlers reach the same object
        // through invocarAlterar, invocarSalvar, invocarCancelar and invocarRemover.
        modeloTeclas.instalar(tblItem);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**EddyModel">
    private void iniciarEddyModel() {
        // Anonymous model that adds one behaviour to setValueAt: outside the initial load, a write
        // to column 2, 3 or 4 also notifies listeners that column 2 of that row changed.
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object novoValor, int linha, int coluna) {
                // Skipped while iniciandoTabela is true; preencherTabelaItem fires a single
                // fireTableDataChanged at the end instead.
                if (!iniciandoTabela) {
                    switch (coluna) {
                        case 2:
                        case 3:
                        case 4:
                            Util.parseBrStrToDouble(Util.extrairStr(novoValor));
                            eddyModel.fireTableCellUpdated(linha, 2);
                            break;
                    }
                }

                // The value is stored for every column, whatever the switch did.
                super.setValueAt(novoValor, linha, coluna);
            }
        };
    }
    // </editor-fold>

    public void setStatusTabela(StatusTabela statusTabela) {
        // Forwards to ModeloTeclas so the link labels update with the state; modeloTeclas only
        // exists once iniciarTabela has run.
        modeloTeclas.setStatusTabela(statusTabela);
    }

    // <editor-fold defaultstate="collapsed" desc="**preencherAnulacao">
    private void preencherAnulacao() {
        // Runs sqlTabela ordered by ID_RETENCAO and appends one model row per qualifying result;
        // any exception is shown through Util.erro and leaves the rows added so far in place.
        try {
            String sql = this.sqlTabela + " order by r.ID_RETENCAO ";
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            // Counts model rows rather than result rows, because results can be skipped.
            int i = 0;
            while (rs.next()) {

                int idRetencao = rs.getInt("ID_RETENCAO");
                int idRegEmpenho = rs.getInt("ID_REGEMPENHO");
                int idExtra = rs.getInt("ID_EXTRA");
                // Nothing is loaded unless valRecAnu is negative; with zero or a positive value
                // the table stays empty.
                if (this.valRecAnu < 0) {
                    double vlOriginal = rs.getDouble("vl_original");
                    double saldo = rs.getDouble("saldo");
                    // Keeps only rows whose stored VALOR is positive, since vl_original is VALOR
                    // negated: VALOR 100 gives -100 and is loaded, while VALOR -30 gives 30 and is
                    // skipped.
                    if (vlOriginal < 0.0) {
                        eddyModel.addRow();
                        eddyModel.setValueAt(idExtra, i, 0); /*ID*/
                        eddyModel.setValueAt(rs.getString("NOME"), i, 1); /*DESCRICAO*/
                        eddyModel.setValueAt(vlOriginal, i, 2); /*VL_ORIGINAL*/
                        eddyModel.setValueAt(saldo, i, 3); /*saldo*/
                        // Every loaded row starts with the same proposed amount, valRecAnu.
                        eddyModel.setValueAt(valRecAnu, i, 4); /*VALOR A ANULAR*/
                        eddyModel.setValueAt(idRetencao, i, 5); /*ID_RETENCAO*/
                        i++;
                    }
                }
            }
            // Totals are recomputed here and again by preencherTabelaItem after the cells are
            // reformatted.
            this.atualizarTotais();
        } catch (Exception ex) {
            Util.erro("Falha ao consultar!", ex);
        }
    }

    /**
     * Loads and normalises the table; the flag set around the load keeps the model override quiet,
     * and afterwards listeners get one full refresh.
     */
    private void preencherTabelaItem() {
        chaveValorItem.clear();
        iniciandoTabela = true;
        this.preencherAnulacao();

        for (int i = 0; i < eddyModel.getRowCount(); i++) {

            // Rewrites column 0 as an integer and columns 2 to 4 through Util.parseSqlToBrFloat,
            // the form that atualizarTotais, salvarItem and salvarTodos later read with
            // Util.parseBrStrToDouble.
            Object oldValue = eddyModel.getCellAt(i, 0).getData();
            eddyModel.setValueAt(Util.extrairInteiro(oldValue), i, 0);

            oldValue = eddyModel.getCellAt(i, 2).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 2);

            oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 3);

            oldValue = eddyModel.getCellAt(i, 4).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 4);
        }
        this.atualizarTotais();
        // One refresh for the whole load, since the per-cell notifications were suppressed.
        eddyModel.fireTableDataChanged();
        // Cleared last, so later edits get the column-2 notification again.
        iniciandoTabela = false;

    }

    /**
     * Drops the selected line from the table only; nothing is deleted in the database, but
     * salvarTodos walks the remaining rows, so a removed line gets no new retention row.
     */
    private StatusTabela removerItem() {
        // With no selection a warning is shown and the state is left unchanged.
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }

        // Custom option texts: showOptionDialog returns the index of the chosen option, and index
        // 0 ("Sim") equals JOptionPane.YES_OPTION, which is 0.
        String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            int posicaoEdicao = tblItem.getSelectedRow();
            int item = Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 5));

            // The model row is removed and listeners are told explicitly so the view drops it.
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);

            try {
                // Moves the selection to the row above; when row 0 was removed the index is -1,
                // and any failure here is ignored so the totals still update.
                ListSelectionModel selectionModel = tblItem.getSelectionModel();
                selectionModel.setSelectionInterval(posicaoEdicao - 1, posicaoEdicao - 1);
            } catch (Exception e) {
            }
            // Recomputes both totals from the rows left.
            this.atualizarTotais();
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Starts editing the selected row: marks it as linhaEdicao, snapshots every cell into
     * linhaAntiga, colours columns 0 to 4 and unlocks only column 4. Returning ALTERACAO makes
     * ModeloTeclas switch the link labels to edit mode.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());

            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            int lin = eddyModel.getRowIndex(linhaEdicao);

            // Preloads the amount editor with the current column 4 text.
            edtValor.setText(Util.extrairStr(eddyModel.getValueAt(lin, 4)));

            // Copies each cell's data into the separate linhaAntiga row, so edits to linhaEdicao
            // do not alter the snapshot.
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            for (int i = 0; i <= 4; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }

            eddyModel.fireTableRowsUpdated(lin, lin);
            definirCamposEditaveisNaTabela();
            return StatusTabela.ALTERACAO;

        }
        // Without a selection a warning is shown and the state stays as it was.
        JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Locks columns 0, 1 and 3 of the edited row and leaves column 4 editable; column 2 is not
     * touched. Does nothing when no row is being edited.
     */
    private void definirCamposEditaveisNaTabela() {
        if (linhaEdicao != null) {
            linhaEdicao.getCell(0).setEditable(false);
            linhaEdicao.getCell(1).setEditable(false);
            linhaEdicao.getCell(4).setEditable(false);
            linhaEdicao.getCell(3).setEditable(false);
            // Cell 4 is set non-editable a few lines above and editable here; the last call wins.
            linhaEdicao.getCell(4).setEditable(true); //permite alteração de valor
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }

    /**
     * Writes the snapshot back into the edited row; it needs both linhaAntiga and linhaEdicao,
     * which exist only after alterarItem.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Ends the current edit and always returns to navigation.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // editCellAt with -1 closes any open cell editor before the row is restored, and the
            // invalid position opens no new one.
            tblItem.editCellAt(-1, -1);
            // Outside ALTERACAO the edited row is treated as new and removed; in ALTERACAO it is
            // restored from the snapshot.
            if (this.modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                // Locks the row again and clears the edit colour on columns 0 to 3.
                linhaEdicao.setRowEditable(false);
                for (int i = 0; i <= 3; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }

                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }

            // Clears the edit reference whichever branch ran.
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Validates and commits the edited amount into the table, not the database; each rejected case
     * restores the snapshot and keeps the ALTERACAO state.
     */
    private StatusTabela salvarItem() {
        // Stops the cell editor first so the typed text is written to the model before it is read.
        if (tblItem.getCellEditor() != null) {
            tblItem.getCellEditor().stopCellEditing();
        }

        // The cell data is cast to String, so column 4 must hold a String at this point.
        double vlAlterado = Util.parseBrStrToDouble((String) this.linhaEdicao.getCell(4).getData());

        // The amount has to be zero or negative; a positive value is rejected.
        if (vlAlterado > 0.0) {
            Util.mensagemAlerta("O valor digitado deve ser negativo!");
            desfazerEdicaoLinha();
            eddyModel.fireTableDataChanged();
            return StatusTabela.ALTERACAO;
        }
        // When the previous amount was negative, the new one may not go below it: with -50 before,
        // -40 or 0 pass and -60 is rejected, so the magnitude can only shrink.
        if (linhaAntiga.getCell(4).getData() != null && Util.parseBrStrToDouble((String) this.linhaAntiga.getCell(4).getData()) < 0.0) {
            double vlAntigo = Util.parseBrStrToDouble((String) this.linhaAntiga.getCell(4).getData());
            if (vlAlterado < vlAntigo) {
                Util.mensagemAlerta("O valor digitado deve ser menor que " + vlAntigo);
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                return StatusTabela.ALTERACAO;
            }
        }

        // On success the row is locked, its colour cleared and the totals recomputed; focus moves
        // to the Salvar button for the final save.
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;
        this.atualizarTotais();
        btnSalvar.requestFocus();
        return StatusTabela.NAVEGACAO;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed"  desc="**salvarTodos">
    private void salvarTodos() {
        // Commits a pending cell edit so its value is part of the totals and the inserts.
        if (tblItem.getCellEditor() != null) {
            tblItem.getCellEditor().stopCellEditing();
        }

        // verifica se o total anulado é maior que o total retido
        double valor, vlAnuladoEmp = 0D, vlRetencoes = 0D;
        int id_retencao_anulado = 0;
        // Totals are recomputed from the table before the check.
        this.atualizarTotais();

        try {
            // Both amounts are negated and truncated to two decimals before comparing. With
            // txtAnulado -100 and a column total of -120 the values are 100 and 120, and since 120
            // > 100 the save is refused before anything is written.
            vlAnuladoEmp = txtAnulado.getDoubleValue() * -1.0;
            vlRetencoes = txtTotalRetencoes.getDoubleValue() * -1.0;
            if (Util.truncarValor(vlRetencoes, 2)
                    > Util.truncarValor(vlAnuladoEmp, 2)) {
                Util.mensagemAlerta("O total anulado esta maior do que o total retido no empenho!");
                return;
            }

            //////////////////////ETAPA 1////////////////////////////////////
            // grava uma retenção de anulação para cada item da tabela
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                // Column 4 gives the VALOR of the new row; hidden column 5 gives the source
                // ID_RETENCAO whose other fields are copied.
                valor = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 4)));
                int chave_retencao = Util.extrairInteiro(eddyModel.getValueAt(i, 5));

                String sql = "SELECT * FROM CONTABIL_RETENCAO\n"
                        + "WHERE ID_RETENCAO = " + chave_retencao;

                EddyDataSource.Query qry = acesso.newQuery(sql);

                // A line whose source row is not found is skipped without a message.
                if (qry.next()) {

                    int id_retencao = 0;
                    // Outside SQL Server the new ID_RETENCAO comes from the GEN_CONTABIL_RETENCAO
                    // generator and is listed in the insert; on SQL Server the column is omitted
                    // and the database assigns it.
                    if (!acesso.getSgbd().equals("sqlserver")) {
                        id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                    }
                    // Copies ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA,
                    // VENCIMENTO, USUARIO, COD_GPS, ID_CONTRATO and ID_CEI from the source row,
                    // but takes VALOR from the table and ID_LIQUIDACAO from chave. Absent optional
                    // values are written as the literal null; for VENCIMENTO a Java null
                    // concatenates into the same text.
                    sql = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, \n"
                            + "ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, \n"
                            + "USUARIO, COD_GPS, ID_CONTRATO, ID_CEI, ID_LIQUIDACAO "
                            + (acesso.getSgbd().equals("sqlserver") ? "" : "\n, ID_RETENCAO ")
                            + " )\n"
                            + "values (" + qry.getInt("ID_REGEMPENHO") + "\n"
                            + ", " + qry.getInt("ID_EXERCICIO") + "\n"
                            + ", " + Util.quotarStr(qry.getObject("ID_ORGAO")) + "\n"
                            + ", " + qry.getInt("ID_EXTRA") + "\n"
                            + ", " + valor + "\n"
                            + ", " + Util.parseSqlStr(qry.getString("TIPO_FICHA")) + "\n"
                            + ", " + ((qry.getString("VENCIMENTO") != null && !qry.getString("VENCIMENTO").equals("")) ? Util.parseSqlDate(qry.getString("VENCIMENTO"), Global.gAcesso.getSgbd()) : null) + "\n"
                            + ", " + Util.parseSqlStr(qry.getString("USUARIO")) + "\n"
                            + ", " + (qry.getObject("COD_GPS") != null ? qry.getInt("COD_GPS") : "null") + "\n"
                            + ", " + (qry.getObject("ID_CONTRATO") != null ? Util.quotarStr(qry.getObject("ID_CONTRATO")) : "null") + "\n"
                            + ", " + (qry.getObject("ID_CEI") != null ? qry.getInt("ID_CEI") : "null") + "\n"
                            + ", " + this.chave
                            + (acesso.getSgbd().equals("sqlserver") ? "" : (", " + id_retencao))
                            + ")";

                    // Exactly one affected row is required; otherwise an error is shown and the
                    // method returns, leaving the dialog open.
                    int itensAfetados = acesso.executarUpdate(this.transacao, sql);
                    if (itensAfetados == 0) {
                        Util.mensagemErro("Nenhum item inserido.");
                        return;
                    } else if (itensAfetados > 1) {
                        Util.mensagemErro("Múltiplos itens afetados.");
                        return;
                    } else {
                        try {
                            // Each insert is committed on its own, so rows inserted for earlier
                            // lines stay in the database if a later line fails.
                            transacao.commit();
                            try {
                                EddyStatement qry1 = new EddyStatement(this.acesso.getEddyConexao(), this.acesso.getSgbd());
                                // Takes the highest ID_RETENCAO as the id of the row just inserted
                                // and records it in chaves_retencao unless it is 0.
                                ResultSet rs = qry1.executeQuery("select max(id_retencao) from CONTABIL_RETENCAO");
                                rs.next();
                                id_retencao_anulado = rs.getInt(1);
                                if (id_retencao_anulado != 0) {
                                    chaves_retencao.add(id_retencao_anulado);
                                }

                            } catch (SQLException ex) {
                                // A failure reading that id is only logged, and the save
                                // continues.
                                Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        } catch (SQLException ex) {
                            // A failed commit is rethrown unchecked and reaches the outer catch,
                            // which shows the error and keeps the dialog open.
                            throw new RuntimeException(ex);
                        }

                    }

                    // Marks the saved line read-only and clears its edit colour.
                    this.atualizarTotais();
                    EddyTableModel.Row row = eddyModel.getRow(i);
                    row.setRowEditable(false);
                    row.setRowForeground(null);
                    eddyModel.fireTableRowsUpdated(i, i);
                    linhaEdicao = null;
                }
            }

            ////ETAPA 2\\\\\\\
            //ATUALIZA O VALOR ANULADO DA LIQUIDAÇÃO PRINCIPAL
            double valorLiquidado = this.txtAnulado.getDoubleValue() < 0.0
                    ? this.txtAnulado.getDoubleValue() * -1 : this.txtAnulado.getDoubleValue();
            // Absolute values of the annulled amount and of the table total; txtSaldo holds the
            // same sum as txtTotalRetencoes.
            double valorAnuRet = this.txtSaldo.getDoubleValue() < 0.0
                    ? this.txtSaldo.getDoubleValue() * -1 : this.txtSaldo.getDoubleValue();

            // Only when the table total exceeds the annulled amount is the liquidation changed.
            // With magnitudes 100 and 120, val is -20, and the update applies only to the
            // annulment liquidation chave whose VALOR is still 100.
            if (valorLiquidado < valorAnuRet) {
                double val = valorLiquidado - valorAnuRet;
                String sql = "UPDATE CONTABIL_LIQUIDACAO SET VALOR = " + val + "\n"
                        + "WHERE ID_LIQUIDACAO = " + this.chave + "\n AND ANULACAO = 'S'\n"
                        + " AND VALOR = " + valorLiquidado;

                // A failed update is reported, but the dialog still closes below.
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao atualizar anulação liquido!", acesso.getUltimaMensagem());
                }

            }

            // Reached only after every line has been processed; the earlier returns keep the
            // dialog open.
            this.fechar();
        } catch (Exception ex) {
            // Any exception, including the rethrown commit failure, is shown here and the dialog
            // stays open.
            Util.erro("Falha ao salvar item.", ex);
        }
    }
    // </editor-fold>

    private void atualizarTotais() {
        // Sums column 4 over all rows and writes the same figure to both total fields; rows of -10
        // and -5.5 give -15.5, and with no rows both become 0.
        double valor = 0;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            valor += Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 4)));
        }
        txtTotalRetencoes.setValue(valor);
        txtSaldo.setValue(valor);
    }

    /**
     * Looks up ID_EMPENHO through the liquidation's ID_REGEMPENHO and shows it formatted by
     * Util.Texto.strZero with width 5. Only the first result row is read; when there is none,
     * getInt fails and the error is reported instead.
     */
    private void getNumeroEmpenho() {
        try {
            String sql
                    = "select e.ID_EMPENHO from CONTABIL_LIQUIDACAO l \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "where l.ID_LIQUIDACAO = " + this.idLiquidacao;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();

            this.txtEmpenho.setText(Util.Texto.strZero(rs.getInt(1), 5));
            rs.getStatement().close();
        } catch (Exception ex) {
            Util.erro("Falha ao consultar!", ex);
        }
    }

    /**
     * Same lookup as getNumeroEmpenho for any liquidation id, returned instead of displayed; on
     * any failure the error is shown and null is returned.
     */
    public String getNEmpenho(int id_liq) {
        ResultSet rs = null;
        String NEmpenho = null;
        try {
            String sql
                    = "select e.ID_EMPENHO from CONTABIL_LIQUIDACAO l \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "where l.ID_LIQUIDACAO = " + id_liq;

            rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();

            NEmpenho = Util.Texto.strZero(rs.getInt(1), 5);

            rs.getStatement().close();
        } catch (Exception ex) {
            Util.erro("Falha ao consultar!", ex);
        }
        return NEmpenho;
    }

    // <editor-fold defaultstate="collapsed" desc="**initComponents">
    private void initComponents() {

        // Builds the static layout: a header panel at the north, the Salvar and Cancelar buttons
        // at the south, and in the center the empenho fields, the table's scroll pane, the four
        // link labels and the totals.
        this.buttonGroup = new ButtonGroup();
        this.GroupTipo = new ButtonGroup();
        this.GroupOpcao = new ButtonGroup();
        this.GroupConta = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.labSubTitulo = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator1 = new JSeparator();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnSalvar = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.jPanel3 = new JPanel();
        this.jLabel16 = new JLabel();
        this.txtEmpenho = new EddyNumericField();
        this.jLabel17 = new JLabel();
        this.txtAnulado = new EddyNumericField();
        this.scrlItem = new JScrollPane();
        this.lblAlterar = new EddyLinkLabel();
        this.lblSalvar = new EddyLinkLabel();
        this.lblCancelar = new EddyLinkLabel();
        this.lblRemover = new EddyLinkLabel();
        this.txtSaldo = new EddyNumericField();
        this.jLabel31 = new JLabel();
        this.txtTotalRetencoes = new EddyNumericField();
        this.jLabel32 = new JLabel();

        // Closing the window disposes it, the same as fechar.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle("Anulações de Retenções");

        this.jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        this.labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        this.labTitulo.setText("ANULAÇÃO DE RETENÇÕES");

        this.labSubTitulo.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.labSubTitulo.setText("Selecione os itens a serem anulados");

        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/monitor_48.png"))); // NOI18N

        this.jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        this.jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.labSubTitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 488, Short.MAX_VALUE).add(this.jLabel6).addContainerGap()).add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(6, 6, 6).add(this.labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.labSubTitulo).add(0, 0, Short.MAX_VALUE)).add(this.jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        this.getContentPane().add(this.jPanel1, BorderLayout.NORTH);

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        this.btnCancelar.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Cancelar only disposes the dialog; it writes nothing.
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnSalvar.setBackground(new java.awt.Color(250, 250, 250));
        this.btnSalvar.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        this.btnSalvar.setMnemonic('O');
        this.btnSalvar.setText("F6 - Salvar");
        // Salvar runs the whole save in salvarTodos.
        this.btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        this.jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(566, Short.MAX_VALUE).add(this.btnSalvar, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnSalvar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        this.jPanel2.add(this.jPanel4, BorderLayout.CENTER);

        this.getContentPane().add(this.jPanel2, BorderLayout.SOUTH);

        this.pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        this.jLabel16.setFont(new Font("Dialog", Font.BOLD, 11));
        this.jLabel16.setText("EMPENHO N°:");

        this.txtEmpenho.setEditable(false);
        this.txtEmpenho.setBackground(new java.awt.Color(250, 250, 250));
        this.txtEmpenho.setDecimalFormat("");
        this.txtEmpenho.setEnabled(false);
        this.txtEmpenho.setFont(new Font("Dialog", Font.BOLD, 12));
        this.txtEmpenho.setIntegerOnly(true);
        this.txtEmpenho.setName("ID_ORDEM");

        this.jLabel17.setFont(new Font("Dialog", Font.BOLD, 11));
        this.jLabel17.setText("EMPENHO ANULADO:");

        this.txtAnulado.setEditable(false);
        this.txtAnulado.setBackground(new java.awt.Color(250, 250, 250));
        this.txtAnulado.setEnabled(false);
        this.txtAnulado.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.txtAnulado.setName("ID_ORDEM");

        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(this.jLabel16).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtEmpenho, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 376, Short.MAX_VALUE).add(this.jLabel17).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtAnulado, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtEmpenho, GroupLayout.DEFAULT_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(this.jLabel16)).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtAnulado, GroupLayout.DEFAULT_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(this.jLabel17))).add(14, 14, 14)));

        this.scrlItem.setBackground(new java.awt.Color(250, 250, 250));

        this.lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        this.lblAlterar.setText("Alterar");
        this.lblAlterar.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.lblAlterar.setName("");
        this.lblAlterar.setOpaque(false);
        // The link labels call the ModeloTeclas invoke methods rather than the edit methods
        // directly, so mouse clicks follow the same state transitions as the hotkeys.
        this.lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        this.lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        this.lblSalvar.setText("Salvar");
        this.lblSalvar.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.lblSalvar.setName("");
        this.lblSalvar.setOpaque(false);
        this.lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        this.lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        this.lblCancelar.setText("Cancelar");
        this.lblCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.lblCancelar.setName("");
        this.lblCancelar.setOpaque(false);
        this.lblCancelar.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        this.lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        this.lblRemover.setText("Remover");
        this.lblRemover.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.lblRemover.setName("");
        this.lblRemover.setOpaque(false);
        this.lblRemover.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        // txtSaldo is the visible "Total" field.
        this.txtSaldo.setEditable(false);
        this.txtSaldo.setBackground(new java.awt.Color(250, 250, 250));
        this.txtSaldo.setForeground(new java.awt.Color(0, 0, 204));
        this.txtSaldo.setFocusable(false);
        this.txtSaldo.setFont(new Font("Dialog", Font.BOLD, 11));
        this.txtSaldo.setName("");

        this.jLabel31.setFont(new Font("Dialog", Font.BOLD, 11));
        this.jLabel31.setForeground(new java.awt.Color(0, 0, 204));
        this.jLabel31.setText("Total:");

        this.txtTotalRetencoes.setEditable(false);
        this.txtTotalRetencoes.setBackground(new java.awt.Color(250, 250, 250));
        this.txtTotalRetencoes.setForeground(new java.awt.Color(0, 0, 204));
        this.txtTotalRetencoes.setFocusable(false);
        this.txtTotalRetencoes.setFont(new Font("Dialog", Font.BOLD, 11));
        this.txtTotalRetencoes.setName("");

        this.jLabel32.setFont(new Font("Dialog", Font.BOLD, 11));
        this.jLabel32.setForeground(new java.awt.Color(0, 0, 204));
        this.jLabel32.setText("Retenções Anuladas:");

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, this.scrlItem).add(pnlCorpoLayout.createSequentialGroup().add(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.jLabel32).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(this.txtTotalRetencoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel31).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(this.txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.scrlItem, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE).add(14, 14, 14).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtSaldo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(this.jLabel31).add(this.txtTotalRetencoes, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(this.jLabel32))).addContainerGap(15, Short.MAX_VALUE)));

        this.getContentPane().add(this.pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes set above; the constructor centres it right
        // after.
        this.pack();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**btnCancelarActionPerformed">
    private void btnCancelarActionPerformed(ActionEvent evt) {
        this.fechar();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**btnSalvarActionPerformed">
    private void btnSalvarActionPerformed(ActionEvent evt) {
        this.salvarTodos();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**lblAlterarMouseClicked">
    private void lblAlterarMouseClicked(MouseEvent evt) {
        this.modeloTeclas.invocarAlterar();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**lblSalvarMouseClicked">
    private void lblSalvarMouseClicked(MouseEvent evt) {
        this.modeloTeclas.invocarSalvar();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**lblCancelarMouseClicked">
    private void lblCancelarMouseClicked(MouseEvent evt) {
        this.modeloTeclas.invocarCancelar();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**lblRemoverMouseClicked">
    private void lblRemoverMouseClicked(MouseEvent evt) {
        this.modeloTeclas.invocarRemover();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**eventoF5">
    protected void eventoF5() {
        // F5 closes the dialog, matching the "F5 - Cancelar" button.
        this.fechar();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="**eventoF6">
    protected void eventoF6() {
    }
    // </editor-fold>

    @Override
    protected void eventoF7() {
    }

    /**
     * Disposes the dialog, ending it the same way as the window close button.
     */
    private void fechar() {
        this.dispose();
    }

    private Double calcRecAnuladaPelaRet(int idExtra, int idRegEmpenho) {
        // DIFERENCA: S of 0 gives @selLancRec; S below it gives -S + @selLancRec; S above it gives
        // S - @selLancRec; equal gives 0. E.g. S = -30 and @selLancRec = -10 give 30 - 10 = 20; S
        // = -30 and @selLancRec = -40 give -30 + 40 = 10.
        String sql = "DECLARE @selLancRec NUMERIC(18,2) \n"
                + "SET @selLancRec = (SELECT COALESCE(SUM(lr.valor), 0.0) FROM contabil_lancto_receita lr \n"
                + "                                  WHERE lr.valor < 0 \n"
                + "                                  AND lr.id_regempenho = " + idRegEmpenho + "\n"
                + "                                  AND (lr.id_extra = " + idExtra + " OR lr.id_ficha = " + idExtra + " )) \n"
                + "SELECT CASE \n"
                + "\t      WHEN COALESCE(SUM(r.valor), 0.0) = 0 THEN @selLancRec \n"
                + "                 WHEN COALESCE(SUM(r.valor), 0.0) < @selLancRec THEN ((COALESCE(SUM(r.valor), 0.0) * -1) + @selLancRec)\n"
                + "                 WHEN COALESCE(SUM(r.valor), 0.0) > @selLancRec THEN (COALESCE(SUM(r.valor), 0.0) - @selLancRec)\n"
                + "\t      ELSE 0.0 \n"
                + "\t   END DIFERENCA \n"
                + "FROM contabil_retencao r \n"
                + "WHERE r.id_regempenho = " + idRegEmpenho + "\n"
                + "AND r.id_extra = " + idExtra + "\n"
                + "AND r.valor < 0";

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        Double valor = 0d;
        // Returns 0 when the query yields no row.
        if (qry.next()) {
            valor = qry.getDouble("DIFERENCA");
        }

        return valor;
    }

    /**
     * @return the chaves_retencao
     */
    public List getChaves_retencao() {
        // Returns the same list instance that salvarTodos appends to.
        return chaves_retencao;
    }

    /**
     * @param chaves_retencao the chaves_retencao to set
     */
    public void setChaves_retencao(List chaves_retencao) {
        // Replaces the list; ids from later saves go into the new one.
        this.chaves_retencao = chaves_retencao;
    }
}
