/*
 * Keeps the list of barcode bills attached to one payment order, shows them in a six-column table
 * and writes them to CONTABIL_OP_FATURAS. The constructor builds the widgets, loads the stored
 * rows for the order, for Global.exercicio and for Global.Orgao.id, and adds up their values into
 * the total field. Including and removing rows only changes the table, the barcode list and the
 * total shown. Nothing reaches the database until Salvar, which deletes every stored bill of the
 * order, inserts the table rows again and closes the window. Values and dates travel through the
 * table as formatted text and are parsed back when saved.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Window whose running total is kept as text in lblValorFatura. Each include or remove reads that
 * text back, changes it and writes it again, so the field is shared state between loading,
 * including and removing.
 */
public class FrmPagamentoFaturas extends HotkeyFrame {

    private EddyTableModel dadosMaterial = new EddyTableModel();
    private String id_orgao;
    private Acesso acesso;
    private EddyConnection transacao;
    private Thread preencherGrid = null;
    private int idExercicio;
    private JTable tblfatura;
    private EddyTableModel eddyModel;
    private final EddyFormattedTextField edtNumOp = new EddyFormattedTextField();
    private final EddyFormattedTextField edtCodBarra = new EddyFormattedTextField();
    private final EddyFormattedTextField edtValor = new EddyFormattedTextField();
    private final EddyFormattedTextField edtFornecedor = new EddyFormattedTextField();
    private boolean faturas;
    /**
     * Placeholder built with null arguments. incluirFatura replaces it with a new DlgBarra on
     * every pass, so only the most recent dialog is ever read.
     */
    private DlgBarra dlg = new DlgBarra(null, null, 0, null);
    /**
     * Set to the column count minus one after each added row, which is 5 for this six-column
     * table. incluirFatura passes it to the DlgBarra constructor.
     */
    private int posicaoEdicao;
    /**
     * Barcodes of the table rows in insertion order. Loading appends to it, incluirFatura rebuilds
     * it from column 1 before opening the dialog, and removerFatura drops the first entry equal to
     * the selected barcode.
     */
    private List<String> codBarras;
    /**
     * Order whose bills are shown. It is part of the WHERE clause of the load and delete, is
     * written by every insert, and goes into column 0 of each row.
     */
    private int idOrdem;
    private String sql;
    /**
     * Working total for including and removing, re-read from lblValorFatura before each change.
     * Its initial 0 is what the constructor first shows, as the text "0.0".
     */
    private double valorTotalFaturas = 0;
    /**
     * Running sum of the values loaded by preencherFaturas. BigDecimal.valueOf takes each double
     * through its decimal string, so a stored 10.1 is added as exactly 10.1.
     */
    BigDecimal valorTotalF = new BigDecimal(0.0);
    private JButton btnCancelar;
    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabelDataVencimento;
    private JPanel jPanel1;
    private JPanel jPanel2;
    public EddyLinkLabel lblAlterarFatura;
    public EddyLinkLabel lblCancelarFatura;
    public EddyLinkLabel lblInserirFatura;
    public EddyLinkLabel lblRemoverFatura;
    public EddyLinkLabel lblSalvarFatura;
    private JLabel lblTexto;
    /**
     * Text field that displays the total. The constructor makes it read-only, so only the include,
     * remove and load code change its text.
     */
    private JTextField lblValorFatura;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JScrollPane scrlFaturas;
    private EddyFormattedTextField txtVencimento;

    /**
     * Closes the window. Table changes made since the last save are dropped, because nothing here
     * writes them.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Replaces the stored bills of the order with the rows now in the table. It deletes first and
     * then inserts one row per table line, reading the barcode from column 1, the value from
     * column 3 and the due date from column 5.
     */
    private void salvar() {
        int i = 0;
        String codBarraAux = "";
        double valorAux = 0;
        //REMOVE TODAS AS FATURAS E SALVA NOVAMENTE 
        if (!acesso.executarSQLDireto("DELETE FROM CONTABIL_OP_FATURAS WHERE ID_ORDEM = " + this.idOrdem + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id))) {
            Util.erro("Falha ao remover as faturas", acesso.getUltimaMensagem());
            return;
        }

        // Each table row becomes one INSERT. A failed insert only shows an error and the loop goes
        // on, so the stored set can end up holding fewer rows than the table.
        for (; i < eddyModel.getRowCount(); i++) {
            codBarraAux = eddyModel.getCellAt(i, 1).getData().toString();
            // Column 3 holds text such as "1.234,56". Dropping the dots and turning the comma into
            // a point gives "1234.56", which parses to 1234.56.
            valorAux = Util.extrairDouble(eddyModel.getCellAt(i, 3).getData().toString().replace(".", "").replace(",", "."));
            // Column 5 holds the date text, either as typed into the masked field or as produced
            // at load time. Util.brToJavaDate converts it for the quoted literal in the INSERT.
            String dtVencimento = Util.exibirValor(Types.VARCHAR, eddyModel.getCellAt(i, 5).getData());
            String sql = "INSERT INTO CONTABIL_OP_FATURAS (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, COD_BARRAS, VALOR, DT_VENCIMENTO) \n"
                    + "VALUES (" + idOrdem + ", " + Global.exercicio + ", '" + Global.Orgao.id + "', " + Util.quotarStr(codBarraAux) + ", " + valorAux + ", '" + Util.brToJavaDate(dtVencimento) + "')";
            if (!acesso.executarSQLDireto(sql)) {
                Util.erro("Falha ao inserir a fatura : " + codBarraAux, acesso.getUltimaMensagem());
            }
        }

    }

    /**
     * Creates the table and its model with six columns whose positions the other methods rely on:
     * 0 order number, 1 barcode, 2 segment name, 3 formatted value, 4 stored bill id, 5 due date.
     * It must run after initComponents, which creates scrlFaturas.
     */
    private void IniciarTabelaFaturas() {
        tblfatura = new JTable();  // cria a tabela
        tblfatura.setFont(new Font("Dialog", 0, 11));
        tblfatura.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlFaturas.setViewportView(tblfatura);
        eddyModel = new EddyTableModel();
        tblfatura.setModel(eddyModel);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("N\u00ba Op");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("C\u00f3d. Barras");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Concession\u00e1ria");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID FATURA");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Vencimento");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        // One width per column, in column order. A column added above needs a matching entry here,
        // or the loop indexes past the end of the array.
        int[] tamanhoColunas = {100, 300, 180, 100, 100, 180};
        for (int i = 0; i < tblfatura.getColumnModel().getColumnCount(); i++) {
            // Every column gets its own EddyTableCellRenderer together with its preferred width.
            tblfatura.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblfatura.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        requestFocus();
    }

    /**
     * Fills the table with the stored bills of idOrdem. Each row's barcode is appended to
     * codBarras and each value is added to valorTotalF. Both must already exist when this runs.
     */
    private void preencherFaturas() {
        sql = "SELECT ID_FATURA, COD_BARRAS, VALOR, DT_VENCIMENTO FROM CONTABIL_OP_FATURAS \n"
                + "WHERE ID_ORDEM = " + idOrdem + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = '" + Global.Orgao.id + "'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        BigDecimal valorFat;
        String codBarraAux;
        int idFatura;
        String dtVencimento;
        // Empties the grid before refilling it, so the rows shown come only from this query.
        eddyModel.clearRows();
        while (qry.next()) {
            // The value is converted to BigDecimal before being summed. The table and the label
            // receive it only as formatted text.
            valorFat = BigDecimal.valueOf(qry.getDouble("VALOR"));
            codBarraAux = qry.getString("COD_BARRAS");
            idFatura = qry.getInt("ID_FATURA");
            dtVencimento = qry.getString("DT_VENCIMENTO");
            EddyTableModel.Row row = eddyModel.addRow();
            // With six columns, both bounds of the insert event are 5.
            posicaoEdicao = eddyModel.getColumnCount() - 1;
            eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
            // Rows are read-only in the grid. Their content changes only through including and
            // removing.
            row.setRowEditable(false);
            row.setRowForeground(Color.BLACK);
            row.getCell(1).setData(codBarraAux);
            row.getCell(0).setData(idOrdem);
            // The segment name is derived from the barcode each time it is shown and is not read
            // from the database.
            row.getCell(2).setData(getFuncionario(codBarraAux));
            // Stored as formatted text, which salvar and removerFatura later strip of dots and
            // commas to get a number again.
            row.getCell(3).setData(Util.parseSqlToBrFloat(valorFat.doubleValue()));
            // Column 4 is filled only for loaded rows. Rows added by incluirFatura leave it unset.
            row.getCell(4).setData(idFatura);
            row.getCell(5).setData(Funcao.getDataSqltoPadrao(dtVencimento));
            codBarras.add(codBarraAux);
            valorTotalF = valorTotalF.add(valorFat);
            // Rewritten on every row, so after the loop the label shows the full sum. With no
            // rows, the constructor's "0.0" stays in place.
            lblValorFatura.setText(Util.parseSqlToBrFloat(Double.valueOf(valorTotalF.doubleValue())) + "");
        }
    }

    /**
     * Order matters here. initComponents must create scrlFaturas and lblValorFatura before the
     * table is set up. faturas, idOrdem and codBarras must be set before preencherFaturas, which
     * uses idOrdem in its query and appends to codBarras. The queries use Global.Orgao.id rather
     * than the id_orgao argument.
     */
    public FrmPagamentoFaturas(Acesso acesso, String id_orgao, boolean faturas, int idOrdem) {
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        initComponents();

        IniciarTabelaFaturas();
        setSize(600, 400);
        transacao = acesso.novaTransacao();
        setLocationRelativeTo(null);
        this.faturas = faturas;
        this.idOrdem = idOrdem;
        codBarras = new ArrayList<>();
        // Shows "0.0" before loading, because valorTotalFaturas is still 0.
        lblValorFatura.setText(valorTotalFaturas + "");
        preencherFaturas();
        lblValorFatura.setEditable(false);
        // Only the include and remove links stay visible. The alter, cancel and save links are
        // hidden.
        lblAlterarFatura.setVisible(false);
        lblCancelarFatura.setVisible(false);
        lblSalvarFatura.setVisible(false);

    }

    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

    private void cancelarFatura() {

    }

    private void salvarFatura() {

    }

    /**
     * Reached only through lblAlterarFatura, which the constructor hides. It shows an alert and
     * changes nothing.
     */
    private void editarFatura() {
        Util.mensagemAlerta("N\u00e3o \u00e9 poss\u00edvel editar a fatura!");
    }

    /**
     * Adds one bill row from a barcode chosen in DlgBarra. A due date is required and faturas must
     * be true. The date, value and segment go into the row, and the total text is updated. It
     * repeats while the dialog asks to continue.
     */
    private void incluirFatura() {
        // The mask ##/##/#### shows blanks in place of digits, so this exact text means no date
        // was typed at all.
        if (txtVencimento.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Preencha a data de Vencimento.");
            txtVencimento.requestFocusInWindow();
            return;
        }
        double valorFatura = 0.0;
        int i = 0;
        if (faturas) {
            // Rebuilt from column 1 so the dialog receives exactly the barcodes now in the table,
            // together with posicaoEdicao.
            codBarras.clear();
            for (; i < eddyModel.getRowCount(); i++) {
                codBarras.add(eddyModel.getCellAt(i, 1).getData().toString());
            }
            dlg = new DlgBarra(acesso, posicaoEdicao, codBarras, true);
            dlg.setLocationRelativeTo(this);
            // This call comes after setLocationRelativeTo and overrides it, placing the dialog at
            // this window's top-left corner on screen.
            dlg.setLocation(this.getLocationOnScreen());
            dlg.setVisible(true);
            // A row is added only when the dialog reports isPodeIncluir. Otherwise the table and
            // the total are left untouched.
            if (dlg.isPodeIncluir()) {

                // A barcode shorter than 44 characters gives 0.0, and that value is what the row
                // and the total receive.
                valorFatura = getValorFatura(dlg.getCodBarra());
                EddyTableModel.Row row = eddyModel.addRow();

                posicaoEdicao = eddyModel.getColumnCount() - 1;
                eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
                row.setRowEditable(false);
                row.setRowForeground(Color.BLACK);
                row.getCell(1).setData(dlg.getCodBarra());
                row.getCell(0).setData(this.idOrdem);
                row.getCell(3).setData(Util.parseSqlToBrFloat(getValorFatura(dlg.getCodBarra())));
                row.getCell(2).setData(getFuncionario(dlg.getCodBarra()));
                // The due date is copied as typed, so every row added in one run of repeats gets
                // the same date unless the field is changed.
                row.getCell(5).setData(txtVencimento.getText());
                codBarras.add(dlg.getCodBarra());
                // The total comes from the label text, not from the field. For example, "1.234,56"
                // becomes 1234.56; adding 100.0 gives 1334.56, which is truncated to two places
                // and formatted back.
                valorTotalFaturas = Util.extrairDouble(lblValorFatura.getText().replace(".", "").replace(",", "."));

                valorTotalFaturas = valorTotalFaturas + valorFatura;

                lblValorFatura.setText(Util.parseSqlToBrFloat(Util.truncarValor(valorTotalFaturas, 2) + ""));

            }
            // Repeats by calling itself while the dialog asks to continue, checking the date again
            // each time. Every repeat adds a stack frame until the user stops.
            if (dlg.isContinuaIncluindo()) {
                this.incluirFatura();

            }
        } else {
            // With faturas false, nothing is added and only this alert is shown.
            Util.mensagemAlerta("S\u00f3 \u00e9 poss\u00edvel salvar este tipo de boleto se o check Faturas estiver marcado.");
        }
    }

    /**
     * Removes the selected row after confirmation and subtracts its value from the total text.
     * When faturas is false, it returns without any message.
     */
    private void removerFatura() {
        if (faturas) {
            if (tblfatura.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione um item!");
            } else {
                String[] opcoes = {"Sim", "N\u00e3o"};
                // showOptionDialog returns the index of the chosen option, and 0 is "Sim". Both
                // "Não" and closing the dialog, which returns -1, leave the row in place.
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirma\u00e7\u00e3o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != 0) {
                    return;
                }
                // Barcode and value are read while the selected index still points at the row,
                // because removeRow below shifts the rows after it.
                String CodBarraSelected = eddyModel.getCellAt(tblfatura.getSelectedRow(), 1).getData().toString();
                double valorFaturaRemoved = Util.extrairDouble(eddyModel.getCellAt(tblfatura.getSelectedRow(), 3).getData().toString().replace(".", "").replace(",", "."));
                // List.remove(Object) drops only the first equal entry. When the barcode is not in
                // the list, it returns false and the row stays in the table.
                boolean removido = codBarras.remove(CodBarraSelected);
                if (!removido) {
                    Util.mensagemAlerta("N\u00e3o foi removido");
                } else {
                    // The total is re-read from the label in the same dot-and-comma way as in
                    // incluirFatura before the removed value is subtracted.
                    valorTotalFaturas = Util.extrairDouble(lblValorFatura.getText().replace(".", "").replace(",", "."));
                    eddyModel.removeRow(tblfatura.getSelectedRow());
                    eddyModel.fireTableDataChanged();
                    valorTotalFaturas = valorTotalFaturas - valorFaturaRemoved;
                    BigDecimal totalFaturas = BigDecimal.valueOf(valorTotalFaturas);
                    // An exact zero is shown as the literal "0.0". Any other result is formatted
                    // from its float value.
                    if (valorTotalFaturas == 0) {
                        lblValorFatura.setText("0.0");
                    } else {
                        lblValorFatura.setText(Util.parseSqlToBrFloat(Float.valueOf(totalFaturas.floatValue())) + "");
                    }
                }

            }
        }

    }

    /**
     * Creates every widget, wires the clicks and buttons to the handlers below and lays out the
     * panels. It must run before any method that touches a field created here.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        scrlFaturas = new JScrollPane();
        lblValorFatura = new JTextField();
        jLabel1 = new JLabel();
        jLabelDataVencimento = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        lblRemoverFatura = new EddyLinkLabel();
        lblCancelarFatura = new EddyLinkLabel();
        lblSalvarFatura = new EddyLinkLabel();
        lblAlterarFatura = new EddyLinkLabel();
        lblInserirFatura = new EddyLinkLabel();
        btnCancelar = new JButton();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Closing the window only disposes it, the same as Cancelar, so unsaved rows are dropped.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Consulta");

        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        scrlFaturas.setBackground(new Color(250, 250, 250));

        lblValorFatura.setFont(new Font("Tahoma", 0, 12));

        jLabel1.setFont(new Font("Tahoma", 0, 12));
        jLabel1.setText("Valor Total :");

        jLabelDataVencimento.setFont(new Font("Tahoma", 0, 12));
        jLabelDataVencimento.setText("Data Vencimento");

        txtVencimento.setFont(new Font("Dialog", 1, 12));
        // This mask is what makes an untouched field read "  /  /    ", the text incluirFatura
        // rejects.
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap(286, Short.MAX_VALUE)
                    .addComponent(jLabelDataVencimento)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(txtVencimento, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                    .addGap(33, 33, 33)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lblValorFatura, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(pnlCorpoLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addComponent(scrlFaturas, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                        .addContainerGap())));
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap(385, Short.MAX_VALUE)
                    .addGroup(pnlCorpoLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblValorFatura, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelDataVencimento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtVencimento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addGap(42, 42, 42))
                .addGroup(pnlCorpoLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scrlFaturas, GroupLayout.PREFERRED_SIZE, 368, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(76, Short.MAX_VALUE))));

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setFont(new Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("Salvar");
        // Salvar runs salvar and then fechar, so the window closes after the save attempt even
        // when the delete failed.
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        lblRemoverFatura.setBackground(new Color(255, 255, 255));
        lblRemoverFatura.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverFatura.setToolTipText("Remover");
        lblRemoverFatura.setName(""); // NOI18N
        lblRemoverFatura.setOpaque(false);
        // Each link label reacts to mouse clicks rather than actions, and delegates to its handler
        // method.
        lblRemoverFatura.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverFaturaMouseClicked(evt);
            }
        });

        lblCancelarFatura.setBackground(new Color(255, 255, 255));
        lblCancelarFatura.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelarFatura.setToolTipText("Cancelar");
        lblCancelarFatura.setName(""); // NOI18N
        lblCancelarFatura.setOpaque(false);
        lblCancelarFatura.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarFaturaMouseClicked(evt);
            }
        });

        lblSalvarFatura.setBackground(new Color(255, 255, 255));
        lblSalvarFatura.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvarFatura.setToolTipText("Salvar");
        lblSalvarFatura.setName(""); // NOI18N
        lblSalvarFatura.setOpaque(false);
        lblSalvarFatura.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarFaturaMouseClicked(evt);
            }
        });

        lblAlterarFatura.setBackground(new Color(255, 255, 255));
        lblAlterarFatura.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterarFatura.setToolTipText("Alterar");
        lblAlterarFatura.setName(""); // NOI18N
        lblAlterarFatura.setOpaque(false);
        lblAlterarFatura.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarFaturaMouseClicked(evt);
            }
        });

        lblInserirFatura.setBackground(new Color(255, 255, 255));
        lblInserirFatura.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserirFatura.setToolTipText("Incluir");
        lblInserirFatura.setName(""); // NOI18N
        lblInserirFatura.setOpaque(false);
        lblInserirFatura.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirFaturaMouseClicked(evt);
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // Uses the same mnemonic as btnOk.
        btnCancelar.setMnemonic('O');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblInserirFatura, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lblRemoverFatura, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addGap(5, 5, 5)
                    .addComponent(lblSalvarFatura, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lblCancelarFatura, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lblAlterarFatura, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 242, Short.MAX_VALUE)
                    .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlBaixoLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(lblAlterarFatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pnlBaixoLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(lblSalvarFatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblCancelarFatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(lblInserirFatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pnlBaixoLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(btnOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnCancelar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(lblRemoverFatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Pagamento de Faturas");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/cifrao_48.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addContainerGap(22, Short.MAX_VALUE)
                    .addComponent(lblTexto, GroupLayout.PREFERRED_SIZE, 642, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(lblTexto, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the window to its layout. The constructor's later setSize(600, 400) replaces this
        // size.
        pack();
    }// </editor-fold>                        

    private void jPanel1ComponentShown(ComponentEvent evt) {                                       

    }                                      

    private void btnOkActionPerformed(ActionEvent evt) {                                      
        // The save runs first so the table still exists while its rows are read.
        salvar();
        fechar();
    }                                     

    private void lblRemoverFaturaMouseClicked(MouseEvent evt) {                                              
        removerFatura();

    }                                             

    private void lblCancelarFaturaMouseClicked(MouseEvent evt) {                                               
        cancelarFatura();
    }                                              

    private void lblSalvarFaturaMouseClicked(MouseEvent evt) {                                             
        salvarFatura();
    }                                            

    private void lblAlterarFaturaMouseClicked(MouseEvent evt) {                                              
        editarFatura();

    }                                             

    private void lblInserirFaturaMouseClicked(MouseEvent evt) {                                              
        incluirFatura();
    }                                             

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
         // Closes without saving, dropping any rows included or removed since opening.
         fechar();
    }                                           

    public int getIdExercicio() {
        return idExercicio;
    }

    /**
     * Reads the amount from fixed positions of a barcode with at least 44 characters; shorter
     * input gives 0.0. Characters 4 to 12 form the whole part and 13 to 14 the fraction. A barcode
     * with "00000012345" at positions 4 to 14 yields "000000123.45", which parses to 123.45.
     */
    public double getValorFatura(String codBarra) {
        double valor = 0.0;
        if (codBarra.length() >= 44) {
            // The two pieces join into the same text as substring(4, 13).
            String parteInteira = codBarra.substring(4, 11) + codBarra.substring(11, 13);            
            String parteFracionaria = codBarra.substring(13, 15);           
            valor = Util.extrairDouble(parteInteira + "." + parteFracionaria);
            
        }
        return valor;
    }

    /**
     * Maps the character at index 1 of the barcode to the segment name shown in column 2. '0', '8'
     * and any other character give an empty string. A string shorter than two characters makes
     * charAt throw.
     */
    public String getFuncionario(String codBarra) {
        String fornecedor = "";
        switch (codBarra.charAt(1)) {

            case '1':
                //Prefeituras 
                fornecedor = "Prefeituras";
                break;

            case '2':
                // SANEAMENTO
                fornecedor = "Saneamento";
                break;

            case '3':
                // ENERGIA ELÉTRICA E GÁS
                fornecedor = "Energia El\u00e9trica e G\u00e1s";
                break;

            case '4':
                // TELECOMUNICAÇÕES
                fornecedor = "Telecomunica\u00e7\u00f5es";
                break;

            case '5':
                // ÓRGÃOS GOVERNAMENTAIS
                fornecedor = "\u00d3rg\u00e3os Governamentais";
                break;

            case '6':
                // CARNES E ASSEMELHADOS ou demais
                fornecedor = "Carnes e Assemelhados ou demais";
                break;

            case '7':
                // MULTAS DE TRÂNSITO
                fornecedor = "Multas de tr\u00e2nsito";
                break;

            // This label keeps its leading and trailing spaces, and they appear as they are in the
            // table cell.
            case '9':
                // USO EXCLUSIVO DO BANCO
                fornecedor = " Uso exclusivo do banco ";
                break;
        }
        return fornecedor;

    }

}
