/*
 * Splits the revenue entries of one month into ten-day periods (days 1–10, 11–20 and 21–31) and
 * records, for one bank transfer, each entry's share as set by the ENSINO percentage of its ficha.
 * The constructor loads the transfer's stored rows into a six-column table model. Inserir rebuilds
 * the rows from CONTABIL_LANCTO_RECEITA for the chosen decendio and month. The row actions go
 * through a ModeloTeclas installed on the table, and Salvar writes every row to
 * CONTABIL_TRANSF_DESCENDIAL and then closes the dialog. Model column 5 holds ID_DESCENDIAL, where
 * 0 marks a row not yet stored. Columns 1, 2 and 4 are turned into display values that somar and
 * salvarTodos parse back with the Util Br helpers.
 */
package contabil.transf;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog with no owner, because the constructor calls super(null, true). F5 closes it
 * through eventoF5, and the window's close box disposes it without saving.
 */
public class DlgTransfDescendio extends HotkeyDialog {

    private List<String[]> chaveValorItem = new ArrayList<String[]>();

    /**
     * Cell editors for model columns 2, 3 and 4. iniciarTabela gives them the same font and one
     * shared black border.
     */
    private final EddyNumericField edtFicha = new EddyNumericField();
    private final JTextField edtDescricao = new JTextField();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Editor for the date column. iniciarTabela gives it the ##/##/#### mask.
     */
    private final EddyFormattedTextField edtData = new EddyFormattedTextField();
    /**
     * Copy of the cells of the row being altered. alterarItem fills it so that desfazerEdicaoLinha
     * can put the old values back on cancel.
     */
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    /**
     * Model row under edit, or null in navigation. cancelarItem, salvarItem and salvarTodos set it
     * back to null.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Set only while preencherTabelaItem loads rows. The model's setValueAt override is the only
     * reader.
     */
    private boolean iniciandoTabela = false;
    /**
     * Connection taken from acesso in the constructor. Every query, update and commit in this
     * dialog runs on it, except the delete in removeDescendio, which goes through
     * acesso.executarSQLDireto.
     */
    private EddyConnection transacao;
    /**
     * Key of the bank transfer this dialog works on. Every query filters on it, and every insert
     * stores it.
     */
    private Integer id_transfere;
    private double vl_transferido;
    /**
     * Checkbox used as the editor of column 0. That column is the per-row mark that
     * removerSelecionados reads.
     */
    private final JCheckBox chkLiquida = new JCheckBox();

    /**
     * Creates new form DlgTransfDescendio
     *
     * @param acesso
     */
    public DlgTransfDescendio(Acesso acesso, Integer id_transfe, Double vl_transferido, boolean anoAnterior) {
        // initComponents must run before the lines below, because it creates txtDescendio,
        // comboMes, txtTransferido and txtTotal, which those lines use.
        super(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        this.transacao = acesso.getEddyConexao();
        this.id_transfere = id_transfe;
        // The Double parameter is unboxed into a primitive field here, so passing null throws
        // NullPointerException.
        this.vl_transferido = vl_transferido;
        // Adding the first item to an empty JComboBox selects it and can fire txtDescendio's
        // action listener. sql_tabela is still null at this point, so txtDescendioActionPerformed
        // skips its query.
        preencherDescendio();
        txtTransferido.setValue(vl_transferido);
        // Adds a 14th month entry at index 13. inserirDescendio and salvarTodos read that index as
        // December of the previous exercise year (exercise N reads December of N − 1).
        if (anoAnterior) {
            comboMes.addItem("DEZEMBRO " + (Global.exercicio - 1));
        }
        // Base query for the stored decendio rows of the current exercise and orgao, restricted to
        // fichas whose ENSINO is in the listed percentages. It has no ORDER BY, so callers can
        // append " and ..." conditions and then their own ordering. The exercise and orgao are
        // fixed when the dialog is built.
        this.sql_tabela = "SELECT td.DT_LANCTO, FH.ID_FICHA, D.ID_RECEITA, D.NOME, td.ID_DESCENDIAL, td.VALOR\n"
                + "from CONTABIL_TRANSF_DESCENDIAL td \n"
                + "inner join CONTABIL_FICHA_RECEITA FH on fh.ID_FICHA = td.ID_FICHA and fh.ID_EXERCICIO = td.ID_EXERCICIO and fh.ID_ORGAO = td.ID_ORGAO\n"
                + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = td.ID_TRANSFERE \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "WHERE FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND td.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND td.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // iniciarTabela creates another model and adds the columns to that one. The table
        // therefore works with the second instance.
        iniciarEddyModel();
        iniciarTabela();
        // linhaEdicao is still null here, so the next call changes no cell yet. It takes effect
        // only after alterarItem picks a row.
        preencherTabelaItem();
        definirCamposEditaveisNaTabela();
    }

    /**
     * The positions 0, 1 and 2 of these entries, plus one, are what the rest of the dialog uses as
     * the decendio TIPO. The CampoValor values "1" to "3" match that.
     */
    private void preencherDescendio() {
        txtDescendio.addItem(new CampoValor("1º DECENDIO", "1"));
        txtDescendio.addItem(new CampoValor("2º DECENDIO", "2"));
        txtDescendio.addItem(new CampoValor("3º DECENDIO", "3"));
    }

    /**
     * Rebuilds the table in memory from the revenue entries of the selected decendio and month.
     * Each row's value is VALOR × ENSINO / 100. Nothing is written here; the rows carry key 0
     * until salvarTodos inserts them.
     */
    private void inserirDescendio() {
        // When the user declines, existing rows for this decendio stay in the database and no
        // new rows are generated.
        if (jaExiste()) {
            if (Util.confirmado("Já existe lançamentos neste decendio, deseja remove-los?")) {
                removeDescendio();
            } else {
                return;
            }
        }

        String where_sql = "";
        // Selection index 0, 1 or 2 maps to days 1–10, 11–20 or 21–31. With no selection (index
        // -1) no day filter is added, and the whole month is read.
        if (txtDescendio.getSelectedIndex() == 0) {
            where_sql = "\nand extract(day from l.DATA) between 1 and 10";
        } else if (txtDescendio.getSelectedIndex() == 1) {
            where_sql = "\nand extract(day from l.DATA) between 11 and 20";
        } else if (txtDescendio.getSelectedIndex() == 2) {
            where_sql = "\nand extract(day from l.DATA) between 21 and 31";
        }

        // The month index equals the month number because index 0 is the "SELECIONE MÊS"
        // placeholder. With the placeholder selected, the query asks for month 0, matches nothing,
        // and leaves an empty table with total 0.
        String mes = "" + comboMes.getSelectedIndex();
        String ano = "" + Global.exercicio;

        // Index 13 exists only when the constructor got anoAnterior. It switches the query to
        // month 12 of the previous exercise year.
        if (comboMes.getSelectedIndex() == 13) {
            mes = "12";
            ano = "" + (Global.exercicio - 1);
        }

        // Reads only entries of TIPO REO or ROA. The joins climb six parent levels of
        // CONTABIL_RECEITA. None of those aliases is selected, but as inner joins they drop any
        // revenue that lacks an ancestor at every level. Ordering by date and then revenue code
        // fixes the row order shown.
        String sql = "SELECT l.DATA, FH.ID_FICHA, D.ID_RECEITA, D.NOME, "
                + "l.VALOR as VALOR, fh.ENSINO\n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH on fh.ID_FICHA = l.ID_FICHA and fh.ID_EXERCICIO = l.ID_EXERCICIO and fh.ID_ORGAO = l.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND l.ID_EXERCICIO = " + ano + "\n"
                + "AND l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(MONTH FROM l.DATA) = " + mes + where_sql + "\n"
                + "order by l.DATA, D.ID_RECEITA";
        ResultSet rs;
        try {
            // The query runs before clearRows, so if it throws, the previous rows stay in the
            // table.
            rs = transacao.createEddyStatement().executeQuery(sql);
            int i = 0;
            double total = 0;
            eddyModel.clearRows();
            while (rs.next()) {
                double valor;
                // identifica se o valor é positivo ou negativo para arredondar
                if (rs.getDouble("VALOR") >= 0) {
                    // Adding 0.005 before keeping two decimals rounds the half cent up. For
                    // example, VALOR 100.03 with ENSINO 25 gives 25.0075, plus 0.005 makes
                    // 25.0125, and 25.01 is kept. Negative values subtract 0.005 instead, moving
                    // away from zero by the same half cent.
                    valor = Util.truncarValor(
                            (rs.getDouble("VALOR") * rs.getDouble("ENSINO") / 100) + 0.005, 2);
                } else {
                    valor = Util.truncarValor(
                            (rs.getDouble("VALOR") * rs.getDouble("ENSINO") / 100) - 0.005, 2);
                }
                eddyModel.addRow();
                // Generated rows start ticked in column 0 and carry key 0 in column 5. salvarTodos
                // reads that 0 as "insert", and removerSelecionados reads it as "not stored, just
                // drop".
                eddyModel.setValueAt(true, i, 0);
                eddyModel.setValueAt(rs.getDate("DATA"), i, 1);
                eddyModel.setValueAt(rs.getInt("ID_FICHA"), i, 2);
                eddyModel.setValueAt(rs.getString("NOME"), i, 3);
                eddyModel.setValueAt(valor, i, 4);
                eddyModel.setValueAt(0, i, 5);
                i++;
                // The total adds up the rounded shares, so it matches the sum of the value cells,
                // not the raw percentage of the month's revenue.
                total += valor;
            }
            txtTotal.setValue(total);

            // Second pass replaces the raw JDBC values with display values. From here on, somar
            // and salvarTodos read columns 1 and 4 back through parseBrStrToDouble and
            // parseBrStrToDate.
            for (int x = 0; x < eddyModel.getRowCount(); x++) {
                Object oldValue = eddyModel.getCellAt(x, 1).getData();
                eddyModel.setValueAt(Util.parseSqlToBrDate(oldValue), x, 1);
                oldValue = eddyModel.getCellAt(x, 2).getData();
                eddyModel.setValueAt(Util.extrairInteiro(oldValue), x, 2);
                oldValue = eddyModel.getCellAt(x, 3).getData();
                eddyModel.setValueAt(Util.extrairStr(oldValue), x, 3);
                oldValue = eddyModel.getCellAt(x, 4).getData();
                eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), x, 4);

                // Only the tick cell is opened for editing on generated rows. The value cell opens
                // through alterarItem.
                eddyModel.getCellAt(x, 0).setEditable(true);
            }
            eddyModel.fireTableDataChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Creates the table and its model and defines six model columns: 0 tick, 1 date, 2 ficha, 3
     * description, 4 value and 5 the ID_DESCENDIAL key. It then attaches renderers and editors and
     * installs the ModeloTeclas that routes the row actions to this dialog's item methods.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);

        iniciarEddyModel();
        LineBorder border = new LineBorder(Color.black);

        edtFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtFicha.setBorder(border);

        edtDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtDescricao.setBorder(border);

        edtValor.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtValor.setBorder(border);

        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("#");
        c.setAlign(SwingConstants.CENTER);
        // Declared BOOLEAN so that the tick column holds Boolean values, which the checkbox
        // renderer and the chkLiquida editor work with.
        c.setDataType(Types.BOOLEAN);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();

        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();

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
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        // Widths follow the model column order. The loop below still sees all six columns because
        // column 5 leaves the view only later, and it gets width 0.
        int[] tamanhoColunas = new int[]{50, 90, 90, 500, 220, 0};

        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            // Column 0 uses JTable's default Boolean renderer, so it draws as a checkbox. The
            // other columns use EddyTableCellRenderer.
            if (i == 0) {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(
                        tblItem.getDefaultRenderer(Boolean.class));
            } else {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(
                        new EddyTableCellRenderer());
            }

            tblItem.getColumnModel().getColumn(i).setPreferredWidth(
                    tamanhoColunas[i]);
        }

        edtFicha.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);
        // Date editor mask of two digits, two digits and four digits, matching the date text that
        // the Br conversion puts into column 1.
        edtData.setMask("##/##/####");

        // The value editor keeps two decimals with thousands grouping, the same precision as the
        // computed shares.
        edtValor.setMaximumFractionDigits(2);
        edtValor.setDecimalFormat("#,##0.00");

        // Editors are attached by view index. The view index still equals the model index because
        // only the last column is hidden, and it is hidden after this.
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(chkLiquida));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtData));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtFicha));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtDescricao));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtValor));

        // a coluna da chave fica no modelo, mas oculta na tabela
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(5));

        // Insertion returns null and personalizado keeps the current status. Save, cancel, remove
        // and alter delegate to salvarItem, cancelarItem, removerItem and alterarItem.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {
                return null;
            }

            public StatusTabela salvar() {
                return salvarItem();
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem();
            }

            public StatusTabela alterar() {
                return alterarItem();
            }

            public StatusTabela personalizado(KeyEvent e) {
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // The labels change only when the status actually changes. INSERCAO and ALTERACAO
                // enable Salvar and Cancelar and disable Alterar and Remover; NAVEGACAO does the
                // reverse. Any other status leaves them as they are but is still passed to super.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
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

                    super.setStatusTabela(statusTabela);
                }
            }
        };

        modeloTeclas.instalar(tblItem);

        // Several rows can be selected, but removerItem and alterarItem act only on
        // getSelectedRow, which is the lowest selected index. removerSelecionados uses the tick
        // column instead of the selection.
        tblItem.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    private void iniciarEddyModel() {
        // Model subclass overriding setValueAt. Its switch has only a default branch, so every
        // value reaches super.setValueAt whether or not iniciandoTabela is set.
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object novoValor, int linha, int coluna) {
                if (!iniciandoTabela) {
                    switch (coluna) {
                        default:
                            break;
                    }
                }

                super.setValueAt(novoValor, linha, coluna);
            }
        };
    }

    /**
     * Routes status changes through modeloTeclas, so the label enabling in its setStatusTabela
     * override also runs.
     */
    public void setStatusTabela(StatusTabela statusTabela) {
        modeloTeclas.setStatusTabela(statusTabela);
    }

    /**
     * Built once in the constructor. txtDescendioActionPerformed also uses it as a readiness
     * check: null means the constructor has not reached the query yet.
     */
    private String sql_tabela;

    /**
     * Appends the stored rows of this transfer whose launch day falls in the selected decendio's
     * range. It filters by day only, not by TIPO, and does not clear the model first. Its only
     * caller is preencherTabelaItem during construction, when the table is empty. Column 0 is left
     * unset here.
     */
    private void preencherTranferencia() {
        try {
            String where_sql = "";
            if (txtDescendio.getSelectedIndex() == 0) {
                where_sql = "\nand extract(day from td.DT_LANCTO) between 1 and 10";
            } else if (txtDescendio.getSelectedIndex() == 1) {
                where_sql = "\nand extract(day from td.DT_LANCTO) between 11 and 20";
            } else if (txtDescendio.getSelectedIndex() == 2) {
                where_sql = "\nand extract(day from td.DT_LANCTO) between 21 and 31";
            }

            // With the second decendio selected, this appends the transfer key condition, the day
            // 11–20 filter and the ordering by launch date and revenue code.
            String sql = sql_tabela + " and td.ID_TRANSFERE = " + id_transfere + where_sql
                    + " order by td.DT_LANCTO, d.ID_RECEITA";
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            int i = 0;
            double total = 0;
            // Values arrive as raw JDBC types. preencherTabelaItem converts them afterwards.
            while (rs.next()) {
                double valor = rs.getDouble("VALOR");
                eddyModel.addRow();
                eddyModel.setValueAt(rs.getDate("DT_LANCTO"), i, 1);
                eddyModel.setValueAt(rs.getInt("ID_FICHA"), i, 2);
                eddyModel.setValueAt(rs.getString("NOME"), i, 3);
                eddyModel.setValueAt(valor, i, 4);
                eddyModel.setValueAt(rs.getInt("ID_DESCENDIAL"), i, 5);
                i++;
                total += valor;
            }
            txtTotal.setValue(total);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the table and reloads the stored rows of this transfer for decendio tipo 1 to 3,
     * matching both the stored TIPO and that day range. Any other tipo drops the day filter but
     * still filters on TIPO. Unlike preencherTranferencia, it also converts column 3 and does not
     * set iniciandoTabela.
     */
    private void preencherFiltrarTranferencia(int tipo) {
        try {
            String where_sql = "";
            if (tipo == 1) {
                where_sql = "\nand extract(day from td.DT_LANCTO) between 1 and 10";
            } else if (tipo == 2) {
                where_sql = "\nand extract(day from td.DT_LANCTO) between 11 and 20";
            } else if (tipo == 3) {
                where_sql = "\nand extract(day from td.DT_LANCTO) between 21 and 31";
            }

            // TIPO is compared as a quoted string, the same form the inserts in salvarTodos store.
            String sql = sql_tabela + " and td.ID_TRANSFERE = " + id_transfere
                    + " and td.TIPO = " + Util.quotarStr(tipo) + where_sql 
                    + " order by td.DT_LANCTO, D.ID_RECEITA";
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            int i = 0;
            double total = 0;
            // Cleared only after the query succeeded, so a failing query leaves the old rows in
            // view.
            eddyModel.clearRows();
            while (rs.next()) {
                double valor = rs.getDouble("VALOR");
                eddyModel.addRow();
                eddyModel.setValueAt(rs.getDate("DT_LANCTO"), i, 1);
                eddyModel.setValueAt(rs.getInt("ID_FICHA"), i, 2);
                eddyModel.setValueAt(rs.getString("NOME"), i, 3);
                eddyModel.setValueAt(valor, i, 4);
                eddyModel.setValueAt(rs.getInt("ID_DESCENDIAL"), i, 5);
                i++;
                total += valor;
            }
            // Shown before conversion, from the raw doubles of the result set.
            txtTotal.setValue(total);

            for (int x = 0; x < eddyModel.getRowCount(); x++) {
                Object oldValue = eddyModel.getCellAt(x, 1).getData();
                eddyModel.setValueAt(Util.parseSqlToBrDate(oldValue), x, 1);
                oldValue = eddyModel.getCellAt(x, 2).getData();
                eddyModel.setValueAt(Util.extrairInteiro(oldValue), x, 2);
                oldValue = eddyModel.getCellAt(x, 3).getData();
                eddyModel.setValueAt(Util.extrairStr(oldValue), x, 3);
                oldValue = eddyModel.getCellAt(x, 4).getData();
                eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), x, 4);
            }
            eddyModel.fireTableDataChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Acesso acesso;
    private EddyTableModel eddyModel;

    /**
     * Loads the initial rows with iniciandoTabela set, then turns the date, ficha and value cells
     * into display form. Column 3 keeps the string from the result set. fireTableDataChanged
     * repaints once after all conversions.
     */
    private void preencherTabelaItem() {
        chaveValorItem.clear();
        iniciandoTabela = true;
        preencherTranferencia();

        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            Object oldValue = eddyModel.getCellAt(i, 1).getData();
            eddyModel.setValueAt(Util.parseSqlToBrDate(oldValue), i, 1);
            oldValue = eddyModel.getCellAt(i, 2).getData();
            eddyModel.setValueAt(Util.extrairInteiro(oldValue), i, 2);
            oldValue = eddyModel.getCellAt(i, 4).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 4);
        }
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }

    /**
     * Removes the lowest selected row after a Sim/Não prompt. A row with a stored key is deleted
     * in the database and committed before it leaves the table. Returns the current status in
     * every path.
     */
    private StatusTabela removerItem() {

        // With no row selected, it only warns and keeps the current status.
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }

        String[] opcoes = {"Sim", "Não"};
        int op = JOptionPane.showOptionDialog(this,
                "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes,
                opcoes[0]);
        // showOptionDialog returns the index of the chosen option, so "Sim" at index 0 equals
        // OK_OPTION. "Não" gives 1, and closing the prompt gives CLOSED_OPTION (-1); both leave
        // everything unchanged.
        if (op == JOptionPane.OK_OPTION) {

            int posicaoEdicao = tblItem.getSelectedRow();

            // Generated rows carry key 0, which passes this check. When no stored row has ID 0,
            // their DELETE affects nothing and takes the first branch below.
            int chave = Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 5));

            if (chave != -1) {
                String sql = "DELETE FROM CONTABIL_TRANSF_DESCENDIAL "
                        + "WHERE ID_DESCENDIAL = " + chave;
                int itensAfetados = acesso.executarUpdate(transacao, sql);

                // somar runs after exibirTotal, so the total shown ends as the sum of the rows
                // left in the table, not the database sum.
                if (itensAfetados == 0) {
                    exibirTotal();
                    eddyModel.removeRow(posicaoEdicao);
                    eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
                    somar();
                    return modeloTeclas.getStatusTabela();
                } else if (itensAfetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                } else {
                    try {
                        // A failing commit is rethrown unchecked before the row is removed, so the
                        // row stays in the table.
                        transacao.commit();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }

            // Reached after a committed single-row delete, or when the key is -1. somar then
            // recomputes the total from the remaining rows.
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            somar();
        }

        return modeloTeclas.getStatusTabela();
    }

    /**
     * Puts the selected row into alteration. It copies the row's cells into linhaAntiga for
     * cancelarItem, colors cells 0 to 4, and opens the tick and value cells for editing. Returns
     * ALTERACAO, or the current status after a warning when nothing is selected.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());

            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());

            // A fresh row with the same cell count. The loop copies each cell's data object, so
            // cancelling restores the values the cells held at this moment.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            int lin = eddyModel.getRowIndex(linhaEdicao);
            edtValor.setText(Util.extrairStr(eddyModel.getValueAt(lin, 3)));
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            // Columns 0 to 4 are colored. Column 5, the hidden key, is left alone.
            for (int i = 0; i <= 4; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }

            eddyModel.fireTableRowsUpdated(lin, lin);

            definirCamposEditaveisNaTabela();

            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }

        return modeloTeclas.getStatusTabela();
    }

    /**
     * On the row under edit, the tick and value can change, while date, ficha and description
     * cannot. It does nothing when no row is under edit.
     */
    private void definirCamposEditaveisNaTabela() {
        if (linhaEdicao != null) {
            linhaEdicao.getCell(0).setEditable(true);
            linhaEdicao.getCell(1).setEditable(false);
            linhaEdicao.getCell(2).setEditable(false);
            linhaEdicao.getCell(3).setEditable(false);
            linhaEdicao.getCell(4).setEditable(true);

            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }

    /**
     * Copies the saved cells back one by one. It requires that alterarItem filled linhaAntiga for
     * the same linhaEdicao; otherwise linhaAntiga is null or belongs to an earlier row.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Ends the current edit and returns to navigation. Outside ALTERACAO the row under edit is
     * treated as new and removed. In ALTERACAO its saved values come back, it is locked, and its
     * color is cleared. With no row under edit it only returns NAVEGACAO.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // editCellAt first asks any active editor to stop. With -1 indices it opens no new
            // editor, so the typed value is committed to the model before the old values overwrite
            // it.
            tblItem.editCellAt(-1, -1);

            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();

                eddyModel.fireTableDataChanged();

                // Locks every cell of the row again, including the tick that
                // definirCamposEditaveisNaTabela had opened.
                linhaEdicao.setRowEditable(false);
                for (int i = 0; i <= 4; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }

                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

            }

            linhaEdicao = null;
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Confirms the edit in memory only: it locks the row, clears its color and recomputes the
     * total from the table. The database is written later by salvarTodos. It expects linhaEdicao
     * to be a row of the model.
     */
    private StatusTabela salvarItem() {
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

        linhaEdicao = null;
        somar();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Removes every row whose tick cell reads as true. Rows with key 0 are only dropped from the
     * table. Stored rows are first deleted in the database and committed one by one. Any exception
     * stops the loop and is reported through Util.erro.
     */
    private void removerSelecionados() {
        try {
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                String idx = Util.extrairStr(eddyModel.getValueAt(i, 0));
                // Boolean.parseBoolean returns true only for the text "true" in any letter case.
                // Any other text or null counts as not ticked.
                boolean apagar = Boolean.parseBoolean(idx);
                if (apagar) {
                    int chave = Util.extrairInteiro(eddyModel.getValueAt(i, 5));
                    // Key 0 marks a row never stored, so no DELETE is sent and the row is only
                    // dropped below.
                    if (chave != 0) {
                        String sql = "DELETE FROM CONTABIL_TRANSF_DESCENDIAL "
                                + "WHERE ID_DESCENDIAL = " + chave;
                        int itensAfetados = acesso.executarUpdate(transacao, sql);

                        if (itensAfetados == 0) {
                            exibirTotal();
                            eddyModel.removeRow(i);
                            eddyModel.fireTableRowsDeleted(i, i);
                            somar();
                            // Stepping back keeps the loop on the row that just moved into
                            // position i.
                            i--;
                            continue;
                        } else if (itensAfetados > 1) {
                            Util.mensagemErro("Múltiplos itens afetados!");
                        } else {
                            try {
                                transacao.commit();
                            } catch (SQLException ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                    eddyModel.removeRow(i);
                    eddyModel.fireTableRowsDeleted(i, i);
                    somar();
                    // a linha seguinte passou para a posição removida
                    i--;
                }

            }
            // Repaints once after all removals. The total was already recomputed after each row.
            eddyModel.fireTableDataChanged();

        } catch (Exception ex) {
            Util.erro("Falha ao salvar item.", ex);
        }
    }

    /**
     * Writes each table row to CONTABIL_TRANSF_DESCENDIAL and closes the dialog once all rows
     * succeed. Rows with key 0 are inserted; rows with a key get only VALOR updated, so date and
     * ficha changes never reach stored rows.
     */
    private void salvarTodos() {
        try {
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                // Value and date come back from their display strings, the reverse of the
                // conversion done when the rows were loaded or generated.
                double valor = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 4)));
                Date data = Util.parseBrStrToDate(Util.extrairStr(eddyModel.getValueAt(i, 1)));
                int chave = Util.extrairInteiro(eddyModel.getValueAt(i, 5));
                int ficha = Util.extrairInteiro(eddyModel.getValueAt(i, 2));
                // Every row gets the TIPO of the decendio selected now, not the one it was loaded
                // for. For example, "2º DECENDIO" is index 1 and is stored as TIPO '2'.
                int tipo = txtDescendio.getSelectedIndex() + 1;
                int ano = Global.exercicio;

                // Index 13 is December of the previous exercise, so rows saved with it store the
                // previous year as ID_EXERCICIO.
                if (comboMes.getSelectedIndex() == 13) {
                    ano = Global.exercicio - 1;
                }

                String sql;
                if (chave == 0) {
                    // On SQL Server, ID_DESCENDIAL is left out of the column list and chave stays
                    // 0. On other databases acesso.gerarChave supplies the key, which is written
                    // with the row.
                    if (acesso.isSqlServer()) {
                        sql = "insert into CONTABIL_TRANSF_DESCENDIAL "
                                + " (DT_LANCTO, ID_TRANSFERE, VALOR, TIPO, ID_ORGAO, ID_EXERCICIO, ID_FICHA) values ("
                                + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + ", "
                                + id_transfere + ", "
                                + valor + ", "
                                + Util.quotarStr(tipo) + ", "
                                + Util.quotarStr(Global.Orgao.id) + ", "
                                + ano + ", "
                                + ficha + " )";
                    } else {
                        chave = acesso.gerarChave("CONTABIL_TRANSF_DESCENDIAL", "ID_DESCENDIAL", "");
                        sql = "insert into CONTABIL_TRANSF_DESCENDIAL "
                                + " (ID_DESCENDIAL, DT_LANCTO, ID_TRANSFERE, VALOR, TIPO, ID_ORGAO, ID_EXERCICIO, ID_FICHA) values ("
                                + chave + ", "
                                + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + ", "
                                + id_transfere + ", "
                                + valor + ", "
                                + Util.quotarStr(tipo) + ", "
                                + Util.quotarStr(Global.Orgao.id) + ", "
                                + ano + ", "
                                + ficha + " )";
                    }
                } else {
                    sql = "update CONTABIL_TRANSF_DESCENDIAL set "
                            + "VALOR = " + valor + " where "
                            + "ID_DESCENDIAL = " + chave;
                }

                // Rows are committed one at a time. A row that affects zero rows or several rows
                // stops the loop with a message, which leaves earlier rows committed and the
                // dialog open.
                int itensAfetados = acesso.executarUpdate(transacao, sql);
                if (itensAfetados == 0) {
                    Util.mensagemErro("Nenhum item inserido.");
                    return;
                } else if (itensAfetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados.");
                    return;
                } else {
                    try {
                        transacao.commit();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }

                // Writing the key back makes a second save of this row an update instead of
                // another insert. On the SQL Server path the value written is still 0.
                eddyModel.setValueAt(chave, i, 5);
                exibirTotal();

                EddyTableModel.Row row = eddyModel.getRow(i);
                row.setRowEditable(false);
                row.setRowForeground(null);

                eddyModel.fireTableRowsUpdated(i, i);

                linhaEdicao = null;
            }
            // With an empty table the loop does nothing and the dialog closes at once.
            fechar();
        } catch (Exception ex) {
            Util.erro("Falha ao salvar item.", ex);
        }
    }

    /**
     * Recomputes the total from the display strings in column 4. An empty table shows 0.
     */
    private void somar() {
        double valor = 0;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            valor += Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 4)));
        }
        txtTotal.setValue(valor);
    }

    /**
     * Shows the stored sum over all decendios of this transfer, rounded like the generated shares.
     * With no stored rows, SUM yields SQL NULL, which getDouble reads as 0.
     */
    private void exibirTotal() {
        ResultSet rs;
        try {
            String sql = "select sum(r.VALOR) from CONTABIL_TRANSF_DESCENDIAL r "
                    + "where r.ID_TRANSFERE = " + id_transfere;
            rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();
            // Adding 0.005 before keeping two places rounds the half cent up. A stored sum of
            // 1250.335 becomes 1250.34.
            txtTotal.setValue(Util.truncarValor(rs.getDouble(1) + 0.005, 2));
            rs.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when the stored rows of this transfer for the selected decendio add up to more
     * than zero. No rows (a NULL sum, read as 0), a zero or negative sum, or a query error all
     * give false.
     */
    private boolean jaExiste() {
        boolean out = false;
        ResultSet rs;
        try {
            int tipo = txtDescendio.getSelectedIndex() + 1;
            String sql = "select sum(r.VALOR) from CONTABIL_TRANSF_DESCENDIAL r "
                    + "where r.ID_TRANSFERE = " + id_transfere 
                    + " and r.TIPO = " + tipo;
            rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();
            if (rs.getDouble(1) > 0.0) {
                out = true;
            } else {
                out = false;
            }
            rs.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Deletes all stored rows of this transfer for the selected decendio and then empties the
     * table, unsaved rows included. The delete runs through acesso.executarSQLDireto, not the
     * transacao connection, and errors are only printed.
     */
    private void removeDescendio() {
        try {
            int tipo = txtDescendio.getSelectedIndex() + 1;
            String sql = "delete from CONTABIL_TRANSF_DESCENDIAL "
                    + " where ID_TRANSFERE = " + id_transfere
                    + " and TIPO = " + tipo;
            acesso.executarSQLDireto(sql);
            eddyModel.clearRows();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel3 = new JPanel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtTransferido = new EddyNumericField();
        txtDescendio = new JComboBox<>();
        btnIncluir = new JButton();
        comboMes = new JComboBox<>();
        btnIncluir1 = new JButton();
        scrlItem = new JScrollPane();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        txtTotal = new EddyNumericField();
        jLabel31 = new JLabel();
        lblRemover1 = new EddyLinkLabel();

        // Closing the window disposes the dialog without saving, the same as Cancelar and F5.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("TRANSFERÊNCIAS DECENDIAIS");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14)); // NOI18N
        labTitulo.setText("TRANSFERÊNCIAS DECENDIAIS");

        labSubTitulo.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        labSubTitulo.setText("Informe os itens a serem transferidos");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/monitor_48.png"))); // NOI18N

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 671, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 952, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo)
                        .add(0, 4, Short.MAX_VALUE))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Salvar");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 952, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jPanel3.setBackground(new Color(254, 254, 254));

        jLabel16.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel16.setText("DECÊNDIO:");

        jLabel17.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel17.setText("TOTAL TRANSFERIDO:");

        txtTransferido.setEditable(false);
        txtTransferido.setBackground(new Color(250, 250, 250));
        txtTransferido.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        txtTransferido.setName("ID_ORDEM"); /* NOI18N */

        txtDescendio.setBackground(new Color(255, 255, 251));
        txtDescendio.setFont(new Font("Dialog", Font.BOLD, 11));
        txtDescendio.setName(""); /* NOI18N */
        // Changing the decendio reloads the stored rows for the new choice through
        // txtDescendioActionPerformed.
        txtDescendio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtDescendioActionPerformed(evt);
            }
        });
        txtDescendio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDescendioKeyPressed(evt);
            }
        });

        btnIncluir.setBackground(new Color(250, 250, 250));
        btnIncluir.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Inserir");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        comboMes.setBackground(new Color(255, 255, 251));
        comboMes.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Index 0 is a placeholder, so indices 1 to 12 equal month numbers. The constructor may
        // append index 13 for the previous year's December.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] {"SELECIONE MÊS", "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        btnIncluir1.setBackground(new Color(250, 250, 250));
        btnIncluir1.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnIncluir1.setMnemonic('O');
        btnIncluir1.setText("remover");
        // The "remover" button deletes the whole selected decendio, not the selected rows.
        btnIncluir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluir1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDescendio, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnIncluir1)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel17)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTransferido, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel16)
                        .add(txtDescendio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtTransferido, GroupLayout.DEFAULT_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel17)
                        .add(btnIncluir)
                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(btnIncluir1)))
                .add(14, 14, 14))
        );

        scrlItem.setBackground(new Color(250, 250, 250));

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAlterar.setName(""); /* NOI18N */
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSalvar.setName(""); /* NOI18N */
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCancelar.setName(""); /* NOI18N */
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRemover.setName(""); /* NOI18N */
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        txtTotal.setEditable(false);
        txtTotal.setBackground(new Color(250, 250, 250));
        txtTotal.setForeground(new Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        txtTotal.setName(""); /* NOI18N */

        jLabel31.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Total Liquido Decêndio:");

        lblRemover1.setBackground(new Color(255, 255, 255));
        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover1.setText("Remover todos selecionados");
        lblRemover1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRemover1.setName(""); /* NOI18N */
        lblRemover1.setOpaque(false);
        lblRemover1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, scrlItem)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(175, 175, 175)
                        .add(jLabel31)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlItem, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtTotal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel31)))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the window from the preferred sizes set above; centralizar in the constructor
        // runs after this.
        pack();
    }//GEN-END:initComponents

    /**
     * Closes without writing anything. Rows not yet saved are lost.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * This button, labelled "F6 - Salvar", saves all rows. The eventoF6 hook below is empty, so
     * saving happens only through this button.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        salvarTodos();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    /**
     * Switching the decendio reloads the table with that decendio's stored rows and discards
     * generated rows not yet saved. The sql_tabela check skips the reload while the constructor
     * fills the combo.
     */
    private void txtDescendioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtDescendioActionPerformed
        if (txtDescendio != null && sql_tabela != null) {
            preencherFiltrarTranferencia(txtDescendio.getSelectedIndex() + 1);
        }
    }//GEN-LAST:event_txtDescendioActionPerformed

    private void txtDescendioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDescendioKeyPressed
    }//GEN-LAST:event_txtDescendioKeyPressed

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // When rows already exist for the decendio, inserirDescendio asks whether to delete them
        // first.
        inserirDescendio();
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnIncluir1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluir1ActionPerformed
        // After confirmation, deletes the stored rows of the selected decendio and empties the
        // table. The total field is reset directly as text.
        if (Util.confirmado("Confirmar a exclusão do decendio?")) {
            removeDescendio();
            txtTotal.setText("0");
        }
    }//GEN-LAST:event_btnIncluir1ActionPerformed

    private void lblRemover1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemover1MouseClicked
        // Uses the tick column, not the table selection, to choose the rows.
        removerSelecionados();
    }//GEN-LAST:event_lblRemover1MouseClicked

    /**
     * F5 closes without saving, the same as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hook does nothing, so the key press does not save.
     */
    protected void eventoF6() {

    }

    @SuppressWarnings("FinalMethod")
    @Override
    protected void eventoF7() {

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup;
    private ButtonGroup GroupConta;
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnIncluir;
    private JButton btnIncluir1;
    /**
     * Holds month names as Strings. The selection index, not the text, drives the queries.
     */
    private JComboBox comboMes;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel31;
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
     * Public labels whose enabled state the ModeloTeclas setStatusTabela override switches between
     * navigation and editing.
     */
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlCorpo;
    private JScrollPane scrlItem;
    /**
     * Holds the three CampoValor decendio entries. Only the selection index is read, and it maps
     * to TIPO by adding one.
     */
    private JComboBox txtDescendio;
    /**
     * Shows the running total; somar, exibirTotal and the fill methods all write it.
     */
    private EddyNumericField txtTotal;
    private EddyNumericField txtTransferido;
    /**
     * Created in iniciarTabela, not in initComponents, and placed in scrlItem there.
     */
    private JTable tblItem;
    // End of variables declaration//GEN-END:variables

}
