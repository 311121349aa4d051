/*
 * Swing panel that posts ("baixa") a payment order: the operator types an order number, buscarOP
 * loads the order's account, resource, date, items and account balance, and the "Baixar OP" button
 * runs efetuarBaixa. efetuarBaixa validates the date against the competence, rejects orders
 * already posted, requires an open cash register and enough available balance, and checks that
 * related retention orders are posted. It then writes one CONTABIL_PAGAMENTO row and one
 * accounting entry per unpaid item, and finally flags the order BAIXADO = 'S'. buscarOP sets the
 * id_ordem, id_conta and opRetencao fields that efetuarBaixa reads later. isPago sets
 * EMOvlTotalParaEME, which efetuarBaixa reads straight after calling it for the same item.
 */
package contabil.pagamento;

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

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

public class BaixaOP extends HotkeyPanel {

    /**
     * Database gateway used by every query, insert and update in this panel.
     */
    private Acesso acesso;
    /**
     * Main frame that fechar asks to show its default body once this panel is removed; fechar
     * skips that step when it is null.
     */
    private FrmPrincipal principal;
    private boolean _novoRegistro;
    private boolean mudando_valor = false;
    private boolean iniciando = true;
    /**
     * Number of the loaded order, set by buscarOP or setIdOrdem. The grid query, calcularTotal,
     * the posting loops, the final UPDATE and isPago's extra-empenho query all filter by it, so it
     * must be set before any of them run.
     */
    private int id_ordem;
    /**
     * Bank account of the loaded order, set by buscarOP. It feeds the balance checks, every
     * inserted payment row, the accounting entry, the resource check on focus loss and the account
     * fields written into adiantamentos.
     */
    private int id_conta;
    private String id_recurso;
    private boolean somenteLeitura = false;
    /**
     * Passed unchanged to the barcode dialog built in barra.
     */
    private Callback callback;
    /**
     * True when the loaded order has PAGAMENTO_RETENCAO = 'S'. It then makes efetuarBaixa post the
     * retention value instead of the liquid value, skip the balance check and tag rows as
     * retention payments. It also makes isPago treat the liquid value as zero.
     */
    private boolean opRetencao;
    /**
     * Cleared at the start of each isPago call and set there when a budget empenho's value is
     * fully taken by its extra empenhos and retentions. efetuarBaixa then allows a zero-liquid
     * payment for that item, so its value is only meaningful straight after isPago runs.
     */
    private boolean EMOvlTotalParaEME = false;

    /**
     * initComponents must run first, because iniciarTabela places the grid inside the scroll pane
     * that initComponents creates.
     */
    public BaixaOP(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        iniciarTabela();
    }

    /**
     * Prepares the form for a new order. The order number field is only focusable after this runs,
     * because initComponents creates it non-focusable, so "Nova baixa" is the way to start typing.
     * id_ordem, id_conta and opRetencao keep their old values until the next buscarOP replaces
     * them.
     */
    private void novoRegistro() {
        btnSalvar.setEnabled(true);
        Util.limparCampos(pnlCorpo);

        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtNumero.setFocusable(true);
        txtNumero.requestFocus();
        txtTotal.setText("");
        eddyModel.clearRows();
    }

    /**
     * Asks Funcao whether the accounting month of the current competence is closed for the current
     * orgão and exercise. It alerts and returns true when closed, so callers only need to stop.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(this.acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own warning: the text
     * must parse as a BR date, the competence month must be open, and the date's month and year
     * must equal the competence's. For example, with competence month 3, a date typed in month 4
     * passes parsing but fails with the month message.
     */
    private boolean isDataValida() {

        Date data;

        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (mesEncerrado()) {
            return false;
        }

        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Whole-exercise balance of the account: the sum of deposits (ESPECIE 'D') minus the sum of
     * withdrawals ('R'), with no date limit. For example, deposits of 1000 and withdrawals of 250
     * give 750. Only the displayed "Saldo Atual" uses it; the posting check uses
     * getContaDisponivel, which stops at the typed date.
     */
    private double getSaldoConta(int id_conta) {

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta;

        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta;

        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

        return vl_deposito - vl_retirada;
    }

    /**
     * The panel must still have a parent, since it first detaches itself from that container
     * before asking the main frame for its default view.
     */
    public void fechar() {
        this.getParent().remove(BaixaOP.this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Total of the order's item values read from the database, not from the grid, counting only
     * items whose empenho exists. efetuarBaixa compares the text of txtTotal with the available
     * balance, so this must run after each order load.
     */
    public void calcularTotal() {

        String sql = "SELECT SUM(I.VALOR)"
                + "FROM CONTABIL_ORDEM_ITEM I "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                + "WHERE I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND I.ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getMatrizPura(sql);

        txtTotal.setValue(Util.extrairDouble((((Object[]) v.get(0))[0])));
    }

    /**
     * Base item query. It is built once when the panel is created, so it keeps the exercise and
     * orgão that Global held at that moment. Its first seven columns fill the seven grid columns
     * in order. efetuarBaixa reruns it with extra filters and reads the remaining columns by name.
     */
    private String grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,IO.VL_RETENCAO, IO.VALOR, "
            + "IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM, IO.ID_RECURSO, P.PAGAMENTO_RETENCAO\n"
            + "FROM CONTABIL_ORDEM_ITEM IO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_ORDEM_PAGTO P ON P.ID_ORDEM = IO.ID_ORDEM AND P.ID_EXERCICIO = IO.ID_EXERCICIO AND IO.ID_ORGAO = P.ID_ORGAO\n"
            + "WHERE IO.ID_EXERCICIO = " + Global.exercicio
            + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    /**
     * Key column names handed to preencherGrid together with chaveValorItem, which
     * preencherGridItem recreates on each fill.
     */
    private String[] chaveItem = new String[]{"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_ORDEM"};
    private EddyTableModel eddyModel;
    private JTable tblItem;
    private Vector chaveValorItem = new Vector();
    private final JComboBox comboTipo = new JComboBox();
    private final EddyFormattedTextField edtExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private final EddyFormattedTextField edtNumero = new EddyFormattedTextField();
    private final JTextField edtFornecedor = new JTextField();
    private final EddyNumericField edtRetencao = new EddyNumericField();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Starts at -1 and is passed as is to the barcode dialog.
     */
    private int posicaoEdicao = -1;

    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
    private StatusGrid statusGrid;
    private EddyTableModel.Row linhaAntiga;

    /**
     * Builds the item grid. Each of the seven columns gets a header, an alignment and a SQL type,
     * then a shared renderer, a preferred width and an editor chosen by column index. The
     * retention and value editors use the "#,##0.00" format and do not select all text on focus.
     */
    private void iniciarTabela() {
        tblItem = new JTable();

        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);

        eddyModel = new EddyTableModel();

        comboTipo.setFont(new Font("Dialog", 0, 11));
        edtExercicio.setFont(new Font("Dialog", 0, 11));
        edtEmpenho.setFont(new Font("Dialog", 0, 11));
        edtNumero.setFont(new Font("Dialog", 0, 11));
        edtFornecedor.setFont(new Font("Dialog", 1, 11));
        edtRetencao.setFont(new Font("Dialog", 0, 11));
        edtValor.setFont(new Font("Dialog", 0, 11));

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Num.");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Empenho");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Liquido");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        // One width per column in the order the columns were added, for example 500 for
        // Fornecedor. The loop below indexes this array by column position, so it needs at least
        // as many entries as the model has columns.
        int[] tamanhoColunas = new int[]{
            140, 70, 70, 65, 500, 120, 120};

        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtRetencao.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);

        // Editors are bound by position: 0 type, 1 exercise, 2 empenho, 3 number, 4 supplier, 5
        // empenho value, 6 liquid value. Reordering the columns above requires changing these
        // indexes too.
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboTipo));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtExercicio));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtEmpenho));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtNumero));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtFornecedor));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtRetencao));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtValor));

        instalarListenersEditores();

        preencherCombosItem();

        edtRetencao.setDecimalFormat("#,##0.00");
        edtValor.setDecimalFormat("#,##0.00");
    }

    private void instalarListenersEditores() {
        DefaultCellEditor ed0 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed1 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed2 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed3 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed3.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed4 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed4.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed5 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(4).getCellEditor();
        ed5.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed6 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(5).getCellEditor();
        ed6.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            @Override
            public void editingStopped(javax.swing.event.ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        edtEmpenho.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
            }
        });
        tblItem.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
            }
        });
    }

    private void preencherCombosItem() {
    }

    /**
     * Loads the order header by number, parsing the typed text with extrairInteiro. The grid is
     * cleared first, so an unknown number leaves an empty grid while the other fields keep their
     * values. An order already flagged BAIXADO = 'S' is rejected and the form is reset.
     */
    private void buscarOP(String id) {
        String sql = "";

        eddyModel.clearRows();

        // RECUPERA INFORMAÇÕES DA ORDEM DE PAGAMENTO
        sql = "SELECT O.ID_ORDEM, C.ID_CONTA, C.NOME, C.NUMERO, R.ID_RECURSO, R.NOME AS RECURSO, O.DATA, O.BAIXADO, O.PAGAMENTO_RETENCAO\n"
                + "FROM CONTABIL_ORDEM_PAGTO O \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = O.ID_RECURSO\n"
                + "WHERE O.ID_ORDEM = " + Util.extrairInteiro(id) + "\n"
                + "AND O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND O.ID_EXERCICIO = " + Global.exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {

            if (qry.getString("BAIXADO").equals("S")) {
                JOptionPane.showMessageDialog(null, "Ordem de pagamento já está baixada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                novoRegistro();
                return;
            }

            // The ids are stored before preencherGridItem runs, because the grid query and
            // calcularTotal filter by id_ordem.
            id_ordem = qry.getInt("ID_ORDEM");
            id_conta = qry.getInt("ID_CONTA");
            id_recurso = qry.getString("ID_RECURSO");
            txtConta.setText(qry.getString("ID_CONTA") + " - " + qry.getString("NOME") + " " + qry.getString("NUMERO"));
            // The combo is filled with the order's resource and its '9' counterpart before the
            // order's resource is selected, so the selection finds its item.
            preencherRecurso(qry.getString("ID_RECURSO"));
            Util.selecionarItemCombo(qry.getString("ID_RECURSO"), txtRecurso);
            txtData.setText(Util.parseSqlToBrDate(qry.getString("DATA")));
            preencherGridItem();
            // Shows the whole-exercise balance, not the balance at the typed date that
            // efetuarBaixa checks.
            txtSaldo.setValue(getSaldoConta(qry.getInt("ID_CONTA")));
            opRetencao = qry.getString("PAGAMENTO_RETENCAO").equals("S");

        }

    }

    /**
     * Restricts the base query to the loaded order, sorted by item empenho, and refills the grid
     * with a fresh key vector. aposPreencherGrid then replaces raw codes and numbers with display
     * text.
     */
    public void preencherGridItem() {

        String sql = grid_sql + "\nAND IO.ID_ORDEM = " + id_ordem + "\nORDER BY IO.ID_REGEMPENHO";

        chaveValorItem = new Vector();

        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveItem, chaveValorItem);

        aposPreencherGrid();

    }

    /**
     * Rewrites column 0 from type codes to labels: EMO or SEO become ORÇAMENTARIO, EME or SEE
     * become DESPESA EXTRA, EMR or SER become RESTO A PAGAR, and any other code becomes "?". It
     * then recomputes the total from the database and formats the remaining columns.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMO") || Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEO")) {
                eddyModel.setValueAt("ORÇAMENTARIO", i, 0);
            } else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EME") || Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEE")) {
                eddyModel.setValueAt("DESPESA EXTRA", i, 0);
            } else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMR") || Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SER")) {
                eddyModel.setValueAt("RESTO A PAGAR", i, 0);
            } else {
                eddyModel.setValueAt("?", i, 0);
            }
        }
        calcularTotal();
        // Pads the empenho to four digits and the number to three, so 12 becomes "0012" and 5
        // becomes "005". The two value columns are turned into BR decimal text. The single
        // fireTableDataChanged after the loop repaints every change at once.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            Object oldValue = eddyModel.getCellAt(i, 2).getData();
            eddyModel.setValueAt(Util.formatar("0000", Util.extrairInteiro(oldValue)), i, 2);
            oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.formatar("000", Util.extrairInteiro(oldValue)), i, 3);

            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);

            oldValue = eddyModel.getCellAt(i, 6).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 6);
        }

        eddyModel.fireTableDataChanged();

    }

    /**
     * Finds the plan account for an empenho's payment entry. For exercises before 2013 it takes
     * the subelement code from getSubelemento, prefixes '3' to its first eight characters and
     * looks for that level-6 account in the 2012 plan; a code "ABCDEFGHIJ" is matched as
     * "3ABCDEFGH". From 2013 on it reads ID_REGPLANO straight from the subelement's despesa. It
     * returns -1 when no row matches.
     */
    private int getId_regplano(int id_regempenho) {

        String id_subelemento = getSubelemento(id_regempenho);
        String sql;

        if (Global.exercicio < 2013) {
            sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "WHERE p.ID_EXERCICIO = 2012 and P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        } else {
            sql = "select d.ID_REGPLANO from CONTABIL_EMPENHO e\n"
                    + "\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "\n"
                    + "where e.ID_REGEMPENHO = " + id_regempenho;

        }

        // Any failure is rethrown as RuntimeException; efetuarBaixa calls this inside its entry
        // try block, which reports the error and stops posting.
        try {

            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;

            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }

            return id_regplano;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Returns the ID_DESPESA of the empenho's subelement, or "0" when none is found. With "0" the
     * pre-2013 lookup in getId_regplano finds no account and yields -1.
     */
    private String getSubelemento(int id_regempenho) {

        String sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho;

        try {

            EddyDataSource.Query qry = acesso.newQuery(sql);
            String out;

            if (qry.next()) {
                out = qry.getString(1);
            } else {
                out = "0";
            }

            return out;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Adds the given resource and a second resource whose id has the first character replaced by
     * '9' (for example "01234" and "91234") to txtRecurso. Only rows with NIVEL >= 1 are added,
     * sorted by id, each showing "id - name" with the id as its value. Items are appended to the
     * combo, and the id needs at least one character for the substring call.
     */
    private void preencherRecurso(String id_recurso) {

        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 AND ID_RECURSO IN "
                + "(" + Util.quotarStr(id_recurso) + "," + Util.quotarStr("9" + id_recurso.substring(1, id_recurso.length())) + ")"
                + "ORDER BY ID_RECURSO";


        Vector matriz = acesso.getVector(sql);

        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            txtRecurso.addItem(new CampoValor(Util.extrairStr(lin[0]) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
        }

    }

    /**
     * Checks the posted flag by order, year and the current orgão.
     */
    private boolean ordemBaixada(int id_ordem, int ano) {
        String sql = "SELECT BAIXADO \n"
                + "FROM CONTABIL_ORDEM_PAGTO \n"
                + "WHERE ID_ORDEM = " + id_ordem + "\n"
                + "AND ID_EXERCICIO = " + ano + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector matriz = new Vector();
        matriz = acesso.getVector(sql);

        // A missing order row counts as not posted.
        if (matriz.size() > 0) {
            Object[] lin = (Object[]) matriz.get(0);
            return Util.extrairStr(lin[0]).equals("S");
        }

        return false;
    }

    /**
     * True only when a cash-register row exists for exactly the typed date in the current orgão.
     * The date is converted for the DBMS reported by the global connection, not by this panel's
     * acesso.
     */
    private boolean existeCaixa(String data) {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector matriz = new Vector();
        matriz = acesso.getVector(sql);

        if (matriz.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Enter moves focus to the next component in traversal order. The top-level ancestor must be a
     * Window for the cast to work; other keys do nothing.
     */
    private void proximoFoco(char tecla) {

        if (tecla == KeyEvent.VK_ENTER) {

            java.awt.Component c = ((java.awt.Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();

        }

    }

    /**
     * True when at least one adiantamento record points to the empenho. efetuarBaixa only warns
     * when this disagrees with the empenho's flag and does not stop.
     */
    private boolean isAdiantamento(Integer id_regempenho) {

        String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]) > 0.0;
    }

    /**
     * Available balance at the typed date: deposits minus withdrawals for the account, counting
     * only movements dated on or before that date. For example, 1500 deposited and 400 withdrawn
     * up to that day give 1100. The result is passed through BR text and back, so it carries the
     * precision of that format when efetuarBaixa compares it with the order total.
     */
    private double getContaDisponivel(int id_conta, String id_orgao) {

        String data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta
                + " AND DATA <= " + data;

        double vl_deposito = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta
                + " AND DATA <= " + data;

        double vl_retirada = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);

        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
    }

    /**
     * Posts the payment of the loaded order. It runs in four stages: validate the date, order
     * status, cash register and balance; check that the retention orders tied to each item are
     * already posted; insert one CONTABIL_PAGAMENTO row and its accounting entry per item not yet
     * paid; then mark the order as BAIXADO = 'S'. When an item insert or entry fails, an error is
     * shown and posting stops without marking the order as posted.
     */
    private void efetuarBaixa() {

        // The year comes from the typed date and filters the posted-status check and the item
        // query. The payment rows and the final UPDATE use Global.exercicio instead.
        int ano_op = Util.getAno(Util.extrairDate(txtData.getText(), acesso.getSgbd()));
        
        if (!isDataValida()) {
            return;
        }

        if (ordemBaixada(id_ordem, ano_op)) {
            Util.mensagemAlerta("Ordem de Pagamento já está baixada!");
            return;
        }
        
        if (!existeCaixa(txtData.getText())) {
            Util.mensagemAlerta("Não exite caixa aberto nesta data!");
            return;
        }
        
        // Retention orders skip this check. For a normal order, an available balance of 900
        // against a total of 1000 shows the warning and stops before anything is written.
        if (getContaDisponivel(id_conta, Global.Orgao.id) < Util.parseBrStrToDouble(txtTotal.getText()) && !opRetencao){
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar baixa da OP!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The same item query is opened twice. qryRet drives the retention-order check and qry
        // drives the posting loop, so the posting loop starts from the first item even though the
        // check consumed qryRet.
        String sql = grid_sql + " AND IO.ID_ORDEM = " + id_ordem + " AND IO.ID_EXERCICIO = " + ano_op + " ORDER BY IO.ID_REGEMPENHO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        ResultSet qryRet = acesso.getQuery(sql);
        // Every early return below hides the bar again before leaving.
        pbProgresso.setVisible(true);
        
        try {
            while(qryRet.next()){
                // Items of a retention order are not checked for pending retention orders.
                if("S".equals(qryRet.getString("PAGAMENTO_RETENCAO"))){
                    continue;
                }
                
                int id_regempenho = qryRet.getInt("ID_REGEMPENHO");
            
                int idRegEmpOrcDoEMR = 0;
               
                // The retention check applies only to items whose empenho has retention values.
                if(temRetencao(id_regempenho)){
                    // For a remainder empenho (EMR or SER), finds the budget empenho (EMO or SEO)
                    // with the same empenho id, number and exercise in this orgão. A retention
                    // payment made on that budget empenho then also satisfies the check. When none
                    // is found the id stays 0.
                    if("EMR".equals(qryRet.getString("TIPO_DESPESA")) || "SER".equals(qryRet.getString("TIPO_DESPESA"))){
                                String sqlIdEmpOrc = "(SELECT id_empenho FROM contabil_empenho WHERE id_regempenho = " + id_regempenho + ")";
                                String sqlNumEmpOrc = "(SELECT numero FROM contabil_empenho WHERE id_regempenho = " + id_regempenho + ")";
                                String sqlIdExercEmpOrc = " (SELECT id_exercicio FROM contabil_empenho WHERE id_regempenho = " + id_regempenho + ")";
                                        
                                String sqlLiqResto = "SELECT id_regempenho FROM contabil_empenho\n" +
                                            "WHERE id_empenho = " + sqlIdEmpOrc + "\n" +
                                            "AND numero = " + sqlNumEmpOrc + "\n" +
                                            "AND tipo_despesa IN ('EMO', 'SEO')\n" +
                                            "AND id_exercicio = " + sqlIdExercEmpOrc + "\n" +
                                            "AND id_orgao = " + Util.quotarStr(Global.Orgao.id);
                                    
                                ResultSet qryliq = acesso.getQuery(sqlLiqResto);
                                    
                                    if(qryliq.next()){
                                        idRegEmpOrcDoEMR = qryliq.getInt("ID_REGEMPENHO");
                                    }
                                }               
                                
                                // Any retention payment already made for the item's empenho, or
                                // for its budget empenho, satisfies the check for this item.
                                String sqlPagRet = "SELECT p.id_pagto from dbo.contabil_pagamento P \n" +
                                    "WHERE ((P.ID_REGEMPENHO = " + id_regempenho + ") \n" +
                                    "OR (P.ID_REGEMPENHO = "+idRegEmpOrcDoEMR+")) \n" +
                                    "AND P.PAGAMENTO_RETENCAO = 'S'";
                                                        
                                EddyDataSource.Query qryPagRet = acesso.newQuery(sqlPagRet);
                                
                                if(!qryPagRet.next()){
                                    
                                    int idRegEmpExtra = 0;
                                    int idRegEmpBusca = 0;
                                    String pagRet = "";
                                    
                                    // When another empenho has this one as its extra origin, the
                                    // check looks for a non-retention order holding that extra
                                    // empenho. Otherwise it looks for a retention order holding
                                    // the item's own empenho. Only the first extra empenho
                                    // returned is used.
                                    String sqlExtra = "select ce.id_regempenho\n" +
                                        "from contabil_empenho ce \n" +
                                        "where ce.id_origem_extra = " + id_regempenho;
                                    
                                    EddyDataSource.Query qryExtra = acesso.newQuery(sqlExtra);

                                    if (qryExtra.next()) {

                                        idRegEmpExtra = qryExtra.getInt(1);
                                        
                                    }
                                    
                                    if(idRegEmpExtra > 0){
                                        idRegEmpBusca = idRegEmpExtra;
                                        pagRet = "N";
                                    }
                                    else{
                                        idRegEmpBusca = id_regempenho;
                                        pagRet = "S";
                                    }
                                    
                                    String sqlBaixaOP = "SELECT distinct cop.baixado, cop.id_ordem\n" +
                                        "FROM CONTABIL_ORDEM_PAGTO cop \n" +
                                        "inner join contabil_ordem_item coi on coi.id_ordem=cop.id_ordem and coi.id_exercicio=cop.id_exercicio and coi.id_orgao=cop.id_orgao\n" +
                                        "WHERE cop.id_exercicio = " + Global.exercicio + "\n" +
                                        "and cop.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                                        "and cop.PAGAMENTO_RETENCAO = '" + pagRet + "'\n" +
                                        "and coi.id_regempenho IN (" + idRegEmpBusca + ")\n";
                                            
                                    EddyDataSource.Query qryBaixaOP = acesso.newQuery(sqlBaixaOP);
                                    
                                    // No matching order at all means the retentions were never
                                    // ordered, so posting stops before any row is written.
                                    if(!qryBaixaOP.next()){
                                        
                                        Util.mensagemAlerta("Existem OP´s de retenção não baixadas para os empenhos dessa OP! É necessário efetuar a baixa das OP´s de retenção antes."); 
                                        pbProgresso.setVisible(false);
                                        return;
                                    }
                                    // Reopened because the existence test above already consumed
                                    // the first row.
                                    qryBaixaOP = acesso.newQuery(sqlBaixaOP);
                                    
                                    boolean baixado = false;
                                    String OpsSemBaixa = "";
                                    
                                    // The item passes when any found order is posted or is the
                                    // order being posted. Otherwise the ids of the unposted orders
                                    // are collected as "12,15,", and the trailing comma is cut to
                                    // give "12,15" in the message.
                                    while(qryBaixaOP.next()){
                                        if(qryBaixaOP.getString(1) != null && qryBaixaOP.getString(1).equals("S")){
                                            baixado = true;
                                        }
                                        else if(qryBaixaOP.getInt(2) == id_ordem){
                                            baixado = true;
                                        }
                                        else{
                                            OpsSemBaixa += qryBaixaOP.getString(2) + ",";
                                        }
                                    }
                                    
                                    if(baixado == false){
                                        OpsSemBaixa = OpsSemBaixa.substring(0, OpsSemBaixa.length() - 1);
                                        Util.mensagemAlerta("Existem OP´s de retenção não baixadas para os empenhos dessa OP! \nA(s) OP(s) de retenção :" + OpsSemBaixa + " existem porém NÃO estão baixada(s).");   
                                        pbProgresso.setVisible(false);
                                        return;
                                    }
                                    
                                }                         
                            }                            
                        }
        } catch (SQLException ex) {
            Logger.getLogger(BaixaOP.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Second pass over the same items; this is where rows are written.
        while (qry.next()) {
            String pagamentoRetencao = qry.getString("PAGAMENTO_RETENCAO");
            boolean extra = qry.getString("TIPO_DESPESA").equals("EME") || qry.getString("TIPO_DESPESA").equals("SEE");
            String id_fonterecurso = qry.getString("ID_RECURSO");

            EddyDataSource.Query qry_emp;

            // Budget and remainder empenhos load their ficha, and their application through the
            // expense ficha. An empenho flagged as adiantamento without a record in the
            // adiantamento table only raises a warning and posting continues.
            if (qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO") ||
                    qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")) {

                sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FH.ID_APLICACAO, E.ADIANTAMENTO "
                        + "FROM CONTABIL_EMPENHO E "
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO "
                        + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                        + "WHERE ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");

                qry_emp = acesso.newQuery(sql);
                qry_emp.next();

                if (qry_emp.getString("ADIANTAMENTO").equals("S") && !isAdiantamento(qry.getInt("ID_REGEMPENHO"))) {
                    JOptionPane.showMessageDialog(null, "O empenho " + qry_emp.getString("ID_EMPENHO") + " está marcado como adiantamento e não consta no cadastro de adiantamentos!\n Clique em OK para continuar.", "Atenção", JOptionPane.WARNING_MESSAGE);
                }

            } else {

                // Other types load the extra ficha with a LEFT JOIN, so the empenho is still found
                // without one; TRANSFERE and ID_REGPLANO then come back empty.
                sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, fe.TRANSFERE, fe.ID_REGPLANO \n"
                        + "FROM CONTABIL_EMPENHO E \n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                        + "left JOIN CONTABIL_FICHA_EXTRA fe on fe.ID_EXTRA = e.ID_EXTRA AND fe.ID_ORGAO = e.ID_ORGAO and fe.ID_EXERCICIO = e.ID_EXERCICIO and fe.TIPO_FICHA = e.TIPO_FICHA\n"
                        + "WHERE E.ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");

                qry_emp = acesso.newQuery(sql);
                qry_emp.next();
            }

            // Outside SQL Server the payment id comes from the GEN_PAGAMENTO generator before the
            // insert. On SQL Server it stays 0 until the insert returns the auto-increment value.
            int id_pagto = 0;
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_pagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
            }

            double vl_retencao = 0;
            double vl_liquido = 0;
            double valor = 0;

            // A retention order posts the item's retention value and a normal order its liquid
            // value. For example, VL_RETENCAO 150 on a retention order gives retention 150, liquid
            // 0 and valor 150, while VALOR 850 on a normal order gives retention 0, liquid 850 and
            // valor 850.
            vl_retencao = opRetencao ? qry.getDouble("VL_RETENCAO") : 0.0;
            vl_liquido = opRetencao ? 0.0 : qry.getDouble("VALOR");
            valor = opRetencao ? vl_retencao : vl_liquido;
            
            // Links the payment to the empenho's latest non-annulled liquidation.
            int id_liquidacao = preencheLiquidacao(qry.getInt("ID_REGEMPENHO"));
            
            // isPago must run before the next test, because it sets EMOvlTotalParaEME for this
            // item. It is given the item's VALOR column even for retention orders.
            if (!isPago(qry.getInt("ID_REGEMPENHO"), qry.getString("TIPO_DESPESA"), qry.getDouble("VALOR"))) {
                // A row is written for a normal order with a nonzero liquid value, for a zero
                // liquid value when isPago set the flag, and always for a retention order. For
                // example, a normal item with VALOR 0 and the flag unset is skipped silently.
                if ((vl_liquido != 0 && opRetencao == false) || (vl_liquido == 0 && EMOvlTotalParaEME) || (opRetencao)) {

                    // The ID_PAGTO column is left out on SQL Server, where the database assigns
                    // it. The document is "OP " plus the order number padded to three digits, so
                    // order 7 gives "OP 007".
                    sql = "INSERT INTO CONTABIL_PAGAMENTO "
                            + "(" + ((acesso.getSgbd().equals("sqlserver"))?"":"ID_PAGTO, ") + "ANULACAO, ID_REGEMPENHO, ID_EXERCICIO,\n"
                            + " ID_ORGAO, DATA, ID_CONTA, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO,\n"
                            + " ID_RECURSO, COMP_CADASTRO, PAGAMENTO_RETENCAO, ID_LIQUIDACAO)\n"
                            + " VALUES ("
                            + ((acesso.getSgbd().equals("sqlserver"))?"":id_pagto + ", ") + "'N', "
                            + qry.getString("ID_REGEMPENHO") + ", "
                            + Global.exercicio + ", "
                            + Util.quotarStr(qry.getString("ID_ORGAO")) + ", "
                            + Util.quotarStr(Util.brToJavaDate(txtData.getText())) + ", "
                            + id_conta + ", "
                            + Util.quotarStr("OP " + Util.formatar("000", id_ordem)) + ", "
                            + Util.quotarStr("PAGTO EMP." + qry_emp.getString("ID_EMPENHO") + " " + qry_emp.getString("NOME") + (opRetencao?" - VALOR REFERENTE AO PAGAMENTO DE RETENÇÕES.":"")) + ", "
                            + valor + ", "
                            + vl_liquido + ", "
                            + vl_retencao + ", "
                            + Util.quotarStr(id_fonterecurso) + ", "
                            + Global.Competencia.getValue() + ","
                            + (opRetencao?" 'S'":" 'N'") + ", "
                            + id_liquidacao + ")";
                    // A failed insert is reported and stops the posting, so no entry is written
                    // and the order is not marked as posted.
                    if(acesso.isSqlServer()){
                        try {
                            id_pagto = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                        } catch (SQLException ex) {
                            Util.erro("Falha ao efetuar baixa do empenho No. " + qry_emp.getString("ID_EMPENHO"), acesso.getUltimaMensagem());
                            pbProgresso.setVisible(false);
                            return;
                        }
                    }else if (!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao efetuar baixa do empenho No. " + qry_emp.getString("ID_EMPENHO"), acesso.getUltimaMensagem());
                        pbProgresso.setVisible(false);
                        return;
                    }
                        

                    // The entry reuses the payment id as its lancto id, which ties the accounting
                    // entry to the payment row just inserted.
                    Contabilizacao.LanctoEscriturar lancto; 

                    try {

                        lancto = new Contabilizacao.LanctoEscriturar();
                        lancto.data = txtData.getText();
                        lancto.id_exercicio = Global.exercicio;
                        lancto.id_lancto = id_pagto;
                        lancto.id_orgao = Global.Orgao.id;

                        // The event follows the empenho type: PGO for budget, PGR for remainder
                        // and PGE for extra-budget. Any other type leaves the event and the ficha
                        // unset.
                        if (qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO")) {

                            lancto.tipo_evento = "PGO";
                            lancto.evento = "PGO";
                            lancto.id_ficha = qry_emp.getInt("ID_FICHA");
                            lancto.id_regplano = getId_regplano(qry.getInt("ID_REGEMPENHO"));

                        } else if (qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")) {

                            lancto.tipo_evento = "PGR";
                            lancto.evento = "PGR";
                            lancto.id_ficha = qry_emp.getInt("ID_FICHA");
                            lancto.id_regplano = getId_regplano(qry.getInt("ID_REGEMPENHO"));

                        } else if (qry.getString("TIPO_DESPESA").equals("EME") || qry.getString("TIPO_DESPESA").equals("SEE")) {

                            lancto.tipo_evento = "PGE";
                            lancto.evento = "PGE";
                            lancto.id_ficha = qry_emp.getInt("ID_EXTRA");
                            // For extra-budget items the plan account is the extra ficha's, as in
                            // PagtoExtraCad.
                            lancto.id_regplano = qry_emp.getInt("ID_REGPLANO");
                            lancto.tag = qry_emp.getString("TRANSFERE");

                        }

                        lancto.valor = valor;
                        lancto.documento = "OP " + Util.formatar("000", id_ordem);
                        lancto.historico = "PAGTO EMP." + qry_emp.getString("ID_EMPENHO") + " " + qry_emp.getString("NOME");
                        lancto.historico_banco = "PAGTO EMP." + qry_emp.getString("ID_EMPENHO") + " " + qry_emp.getString("NOME");
                        lancto.id_conta = this.id_conta;
                        lancto.vl_retencao = vl_retencao;

                        // The adiantamento update runs after the entry inside the same try block.
                        // An exception from either reaches the catch below, while a failed
                        // adiantamento UPDATE only shows its own error and posting continues.
                        Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());

                        atualizarAdiantamento(qry.getInt("ID_REGEMPENHO"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
                        pbProgresso.setVisible(false);
                        return;
                    }
                }
            }

        }

        // Reached only after every item passed through the loop without an early return. The order
        // is flagged for Global.exercicio and the current orgão.
        sql = "UPDATE CONTABIL_ORDEM_PAGTO SET BAIXADO = 'S' WHERE ID_ORDEM = " + id_ordem
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        if (!acesso.executarSQLDireto(sql)) {
            Util.erro("Falha ao atualizar ordem de pagamento como baixada ", acesso.getUltimaMensagem());
        }

        pbProgresso.setVisible(false);
        
        Util.mensagemInformacao("Baixa efetuada com sucesso!");
        // Clears the form so the next order can be typed.
        novoRegistro();

    }

    /**
     * Returns the highest non-annulled liquidation id of the empenho as read by the query,
     * starting from 0 when no row comes back.
     */
    private Integer preencheLiquidacao(int id_regempenho) {
        
        int id_liquidacao = 0;

        String sql = "SELECT MAX(id_liquidacao) FROM CONTABIL_LIQUIDACAO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                    + "AND ANULACAO = 'N'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
            
        if(qry.next()){
            id_liquidacao = qry.getInt(1);
        }    
        
        return id_liquidacao;
    }
    
    /**
     * COALESCE makes the sum 0 when the empenho has no retentions, so the result is true only for
     * a positive retention total.
     */
    private boolean temRetencao(int id_regempenho){
        Double valorRet = 0.0;
        
        String sql = "SELECT COALESCE(SUM(r.valor), 0) FROM dbo.contabil_retencao r \n" +
                    "WHERE r.id_regempenho = " + id_regempenho;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if(qry.next()){
            valorRet = qry.getDouble(1);
        }
        
        return valorRet > 0;        
    }
    
    /**
     * Stores the id only and loads nothing. Callers still need buscarOP or preencherGridItem, as
     * barra's callback does with buscarOP.
     */
    public void setIdOrdem(int id_ordem) {
        this.id_ordem = id_ordem;
    }

    /**
     * Adds the given number of days through GregorianCalendar, which carries over month and year
     * boundaries.
     */
    private Date somarData(Date dt, int quant) {

        GregorianCalendar dt_pagto = new GregorianCalendar();
        dt_pagto.setTime(dt);
        dt_pagto.add(Calendar.DATE, quant);
        Date d = dt_pagto.getTime();

        return d;
    }

    /**
     * When the empenho has an adiantamento in this orgão and exercise, the first one found gets
     * the payment date as release date, a due date 30 days later and a final date 60 days later.
     * It also gets the account as "NUMERO-DIGITO_CONTA", the agency as "AGENCIA-DIGITO_AGENCIA"
     * and the FEBRABAN code of the account's bank. Empenhos without an adiantamento are left
     * alone.
     */
    private void atualizarAdiantamento(int id_regempenho) {

        String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO FROM CONTABIL_ADIANTAMENTO A\n"
                + " WHERE A.ID_REGEMPENHO = " + id_regempenho + " AND A.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND A.ID_EXERCICIO=" + Global.exercicio;

        Vector v = acesso.getMatrizPura(sql);

        if (v.size() > 0) {

            Date dtVcto = somarData(Util.parseBrStrToDate(txtData.getText()), 30);
            Date dtFinal = somarData(dtVcto, 30);

            Object[] l = (Object[]) v.get(0);
            
            sql = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO=" + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) 
                    + ", CONTA_NUMERO=(SELECT CONCAT (NUMERO,'-',DIGITO_CONTA) FROM CONTABIL_CONTA WHERE ID_CONTA=" + id_conta + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + ")"
                    + ", AGENCIA=(SELECT CONCAT (AGENCIA,'-',DIGITO_AGENCIA) FROM CONTABIL_CONTA WHERE ID_CONTA=" + id_conta + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + ")"
                    + ", DT_VENCIMENTO=" + Util.parseSqlDate(dtVcto, Global.gAcesso.getSgbd())
                    + ", DT_FINAL=" + Util.parseSqlDate(dtFinal, Global.gAcesso.getSgbd())
                    + ", FEBRABAN=(SELECT CB.FEBRABAN FROM CONTABIL_BANCO CB INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO=CB.ID_BANCO WHERE CC.ID_CONTA="
                    + id_conta + " AND CC.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) 
                    + ") WHERE ID_ADIANTAMENTO = " + l[0] + " AND ID_ORGAO = " + Util.quotarStr(l[1]) + " AND ID_EXERCICIO = " + Global.exercicio;

            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar dados no adiantamento", "Falha");
            }
        }
    }

    /**
     * Sums the liquidation values of a comma-separated list of empenho registros. The value goes
     * through BR text and back, to the same precision used for the paid amount it is compared
     * with.
     */
    private double getVlLiquidado(String id_regempenho) {

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_REGEMPENHO IN (" + id_regempenho + ")";

        Vector v = acesso.getVector(sql);
        double vl_liq = Util.extrairDouble(((Object[]) v.get(0))[0]);
        String trunc = Util.parseSqlToBrFloat(vl_liq);
        vl_liq = Util.parseBrStrToDouble(trunc);

        return vl_liq;
    }

    /**
     * Decides whether an item counts as paid. It builds a list of related empenhos, sums their
     * non-retention payments, adds pending values and retentions, then compares the result with
     * the liquidated amount or with zero. efetuarBaixa inserts a payment only when this returns
     * false. As a side effect it sets EMOvlTotalParaEME.
     */
    private boolean isPago(int id_regempenho, String tipo, double valor) {

        String empenhos = String.valueOf(id_regempenho);
        int origemExtra = 0;
        boolean existeExtra = false;
        EMOvlTotalParaEME = false;

        // TESTA EMPENHOS EXTRAORCAMENTÁRIOS
        String sql = "";

        // For an extra empenho (EME), its origin empenho joins the list, so "300" with origin 100
        // becomes "300,100".
        if ("EME".equals(tipo)) {
            sql = "select ce.id_origem_extra \n"
                    + "from contabil_empenho ce \n"
                    + "where ce.id_regempenho = " + id_regempenho;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            while (qry.next()) {

                origemExtra = qry.getInt(1);

                if (origemExtra > 0) {
                    empenhos += "," + origemExtra;
                    existeExtra = true;
                }
            }

        }

        // A budget empenho adds the extra empenhos created from it. An EME with an origin adds its
        // siblings from the same origin, excluding itself. For example, EMO 100 with extras 200
        // and 201 gives "100,200,201".
        if ("EMO".equals(tipo) || "EME".equals(tipo)) {

            if (("EME".equals(tipo) && origemExtra > 0) || "EMO".equals(tipo)) {
                sql = "select ce.id_regempenho \n"
                        + "from contabil_empenho ce \n";

                if ("EME".equals(tipo)) {
                    sql += "where (ce.id_origem_extra = " + origemExtra + ") \n"
                            + " and (ce.id_regempenho <> " + id_regempenho + ") \n";
                } else {
                    sql += "where ce.id_origem_extra = " + id_regempenho;
                }

                EddyDataSource.Query qry = acesso.newQuery(sql);

                while (qry.next()) {

                    int empenhoExtra = qry.getInt(1);

                    if (empenhoExtra > 0) {
                        empenhos += "," + empenhoExtra;
                        existeExtra = true;
                    }
                }
            }

        }

        sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO \n"
                + "WHERE ID_REGEMPENHO IN (" + empenhos + ")\n"
                + "AND PAGAMENTO_RETENCAO <> 'S' ";

        Vector v = acesso.getVector(sql);
        double vl_pago = Util.extrairDouble((((Object[]) v.get(0))[0]));

        // With related extras present, the values of this order's items for those other empenhos
        // are also counted when the order is unposted and those items have no payment yet. This
        // keeps the current order's own items in the comparison.
        if (existeExtra) {

            String sqlExtra = "select coalesce(sum(coi.valor),0) \n"
                    + "from contabil_ordem_item coi \n"
                    + "inner join contabil_ordem_pagto cop on cop.id_exercicio=coi.id_exercicio \n"
                    + "  and cop.id_orgao=coi.id_orgao and cop.id_ordem=coi.id_ordem \n"
                    + "left join contabil_pagamento cp on cp.id_exercicio=coi.id_exercicio \n"
                    + "  and cp.id_orgao=coi.id_orgao and cp.id_regempenho=coi.id_regempenho \n"
                    + "where cop.id_ordem = " + id_ordem + "\n"
                    + "and cop.baixado = 'N'\n"
                    + "and cop.id_exercicio = " + Global.exercicio + "\n"
                    + "and cop.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                    + "and (coi.id_regempenho in (" + empenhos + "))\n"
                    + "and (coi.id_regempenho <> " + id_regempenho + ") \n"
                    + "and (coalesce(cp.id_regempenho,0) not in (" + empenhos + "))";

            Vector vExtra = acesso.getVector(sqlExtra);
            vl_pago += Util.extrairDouble((((Object[]) vExtra.get(0))[0]));

        }

        double vlLiquido = opRetencao ? 0.0 : valor;
        
        // A retention order or a zero value on a budget empenho with extras checks whether the
        // empenho value minus its extras and its 'O' retentions is exactly zero. If it is, the
        // flag is set, and an existing zero-liquid payment already counts as paid.
        if (vlLiquido == 0 && tipo.equals("EMO") && existeExtra) {
            
            String sqlValida = "select (valorEmp-(valorExtra+valorRet)) as vlLiquido from (\n"
                    + "select (select coalesce(sum(ce.valor),0) as valorExtra \n"
                    + "from contabil_empenho ce \n"
                    + "where ce.id_origem_extra = " + id_regempenho + ") as valorExtra,\n"
                    + "(select coalesce(sum(cr.valor),0) as valorRetencao \n"
                    + "from contabil_retencao cr where \n"
                    + "cr.id_regempenho = " + id_regempenho + " and cr.tipo_ficha = 'O') as valorRet,\n"
                    + "ce.Valor as valorEmp\n"
                    + "from contabil_empenho ce where ce.id_regempenho = " + id_regempenho + ") a";
            
            EddyDataSource.Query qryValida = acesso.newQuery(sqlValida);
            
            if (qryValida.next()) {
                if (qryValida.getDouble(1) == 0) {
                    EMOvlTotalParaEME = true;
                    
                    String sqlPag = "select count(*) \n" +
                    "from contabil_pagamento cp\n" +
                    "where cp.id_regempenho = " + id_regempenho + " \n" +
                    "and cp.vl_liquido = 0";
                    
                    EddyDataSource.Query qryPag = acesso.newQuery(sqlPag);
                    
                    if(qryPag.next() && qryPag.getInt(1) > 0){
                        return true;
                    }
                }
            }
        }
        
        // Budget-type ('O') retentions of the origin empenho, or of the item's own empenho when it
        // has no origin, are counted as paid as well.
        String sqlRetencaoIRRF = "select coalesce(sum(cr.valor) ,0)\n" +
            "from contabil_retencao cr \n" +
            "where cr.id_exercicio = " + Global.exercicio + " \n" +
            "and cr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n" +
            "and cr.tipo_ficha = 'O' \n" ;
            if(origemExtra > 0){
                sqlRetencaoIRRF += "and cr.id_regempenho = " + origemExtra + " \n";
            }else{
                sqlRetencaoIRRF += "and cr.id_regempenho = " + id_regempenho + " \n";
            }
        EddyDataSource.Query qryRetencaoIRRF = acesso.newQuery(sqlRetencaoIRRF);
        
        if(qryRetencaoIRRF.next()){
            if(qryRetencaoIRRF.getDouble(1) > 0){
                vl_pago += qryRetencaoIRRF.getDouble(1);
            }
        }     
        
        boolean out;
        // With installment payments enabled for an SP orgão, the liquidated total decides. For
        // example, 1000 liquidated against 600 paid leaves 400, so the item is not paid. With 1000
        // against 1000, an EMR item is paid while EMO, EME and SEE stay unpaid. When the flag is
        // set and the difference is exactly zero, the item is unpaid.
        if (Global.parcelarPagto && Global.Orgao.uf.equals("SP")) {
            double vl_processado = getVlLiquidado(empenhos);
            
            if(EMOvlTotalParaEME && (vl_processado - vl_pago == 0)){
               out = false; 
            }
            else{
               out = (vl_processado - vl_pago > 0) ? false : (!tipo.equals("SEE") && !tipo.equals("EME") && !tipo.equals("EMO")); 
            }
        } else {
            // Outside that mode only the first sum counts: any non-retention payment on the
            // related empenhos marks the item as paid, and the added values are ignored.
            out = (Util.extrairDouble((((Object[]) v.get(0))[0]))) > 0;
        }
        return out;
    }

    /**
     * While the checkbox is ticked, opens the barcode dialog with this panel. The first callback
     * unticks the box. The second one resets the form, loads the order held in id_ordem, closes
     * the dialog, posts the order, resets again and calls barra once more. Reading one code after
     * another continues until the box is unticked.
     */
    private void barra() {
        if (chkBarra.isSelected()) {

            final DlgBarraBaixaOP dlg = new DlgBarraBaixaOP(acesso, this, posicaoEdicao, callback, new Callback() {

                public void acao() {
                    chkBarra.setSelected(false);
                }
            });

            dlg.setCallback(new Callback() {

                public void acao() {
                    _novoRegistro = true;
                    novoRegistro();
                    buscarOP(Util.extrairStr(id_ordem));
                    dlg.dispose();
                    efetuarBaixa();
                    _novoRegistro = true;
                    novoRegistro();
                    barra();
                }
            });

            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
        }
    }

    /**
     * True when the empenho has at least one retention of ficha type 'O'.
     */
    private boolean getRetencaoTipoO(int idRegEmpenho) {
        boolean out = false;

        String sql = "select count(cr.tipo_ficha) \n"
                + "from contabil_retencao cr \n"
                + "where cr.id_regempenho = " + idRegEmpenho + "\n"
                + "and cr.tipo_ficha = 'O'";

        Vector v = acesso.getMatrizPura(sql);

        out = Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;

        return out;
    }

    /**
     * True when the empenho has at least one retention of ficha type 'E'.
     */
    private boolean getRetencaoTipoE(int idRegEmpenho) {
        boolean out = false;

        String sql = "select count(cr.tipo_ficha) \n"
                + "from contabil_retencao cr \n"
                + "where cr.id_regempenho = " + idRegEmpenho + "\n"
                + "and cr.tipo_ficha = 'E'";

        Vector v = acesso.getMatrizPura(sql);

        out = Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;

        return out;
    }

    /**
     * Builds the layout: order number, date and barcode option at the top, account, resource and
     * balance below, the item grid with total and progress bar in the centre, and the buttons at
     * the bottom. The posting button starts disabled and the number field starts unfocusable until
     * novoRegistro enables them.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlMain = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        jLabel16 = new JLabel();
        txtData = new EddyFormattedTextField();
        labConta = new JLabel();
        jSeparator6 = new JSeparator();
        labRecurso = new JLabel();
        jLabel5 = new JLabel();
        jXTitledPanel1 = new JXTitledPanel();
        txtSaldo = new EddyNumericField();
        jLabel1 = new JLabel();
        txtConta = new JTextField();
        chkBarra = new JCheckBox();
        txtRecurso = new JComboBox();
        pnlCentro = new JPanel();
        pnlGrid = new JPanel();
        scrlItem = new JScrollPane();
        jLabel31 = new JLabel();
        txtTotal = new EddyNumericField();
        pbProgresso = new JProgressBar();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlMain.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new Dimension(100, 130));
        pnlCorpo.setRequestFocusEnabled(false);

        jLabel15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Ordem N°:");

        // The number field accepts integers only and has no grouping format, so buscarOP receives
        // plain digits.
        txtNumero.setDecimalFormat("");
        txtNumero.setFocusable(false);
        txtNumero.setFont(new Font("Dialog", 0, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName(""); // NOI18N
        txtNumero.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data Baixa:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The mask forces day/month/year, the layout that Util.parseBrStrToDate expects in
        // isDataValida.
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N
        txtData.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        labConta.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labConta.setForeground(new Color(0, 153, 0));
        labConta.setText("Conta Nº:");

        labRecurso.setFont(new Font("Dialog", 0, 11));
        labRecurso.setText("Recurso:");

        jLabel5.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png"))); // NOI18N

        jXTitledPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jXTitledPanel1.setTitle("Saldo da Conta");

        txtSaldo.setEditable(false);
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtSaldo.setName("VALOR"); // NOI18N

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Saldo Atual");

        GroupLayout jXTitledPanel1Layout = new GroupLayout(jXTitledPanel1.getContentContainer());
        jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(
            jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jXTitledPanel1Layout.createSequentialGroup().addContainerGap().add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(txtSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jXTitledPanel1Layout.createSequentialGroup().add(jLabel1).add(0, 82, Short.MAX_VALUE))).addContainerGap())
        );
        jXTitledPanel1Layout.setVerticalGroup(
            jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jXTitledPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(txtSaldo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setFocusable(false);
        txtConta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        chkBarra.setBackground(new Color(255, 255, 255));
        chkBarra.setFont(new Font("Dialog", 0, 10));
        chkBarra.setText("Usar código de barras");
        chkBarra.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkBarra.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                chkBarraMouseClicked(evt);
            }
        });

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("Dialog", 0, 11));
        txtRecurso.setName("ID_RECURSO"); // NOI18N
        txtRecurso.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtRecursoFocusLost(evt);
            }
        });
        txtRecurso.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jLabel15).addPreferredGap(LayoutStyle.RELATED).add(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel16).addPreferredGap(LayoutStyle.RELATED).add(txtData, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel5).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(chkBarra, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)).add(jSeparator6).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(labConta).add(labRecurso)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtRecurso, 0, 514, Short.MAX_VALUE).add(txtConta)))).addPreferredGap(LayoutStyle.RELATED).add(jXTitledPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel15).add(jLabel16).add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(jLabel5).add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).add(chkBarra)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator6, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labConta).add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labRecurso).add(txtRecurso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))).add(jXTitledPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );

        pnlMain.add(pnlCorpo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlGrid.setBackground(new Color(255, 255, 255));
        pnlGrid.setFont(new Font("Dialog", 1, 11));

        scrlItem.setBackground(new Color(250, 250, 250));

        jLabel31.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Total:");

        txtTotal.setEditable(false);
        txtTotal.setBackground(new Color(250, 250, 250));
        txtTotal.setForeground(new Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtTotal.setName(""); // NOI18N

        // An indeterminate bar, hidden until efetuarBaixa starts processing items.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlGridLayout = new GroupLayout(pnlGrid);
        pnlGrid.setLayout(pnlGridLayout);
        pnlGridLayout.setHorizontalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(pnlGridLayout.createSequentialGroup().addContainerGap().add(pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(pnlGridLayout.createSequentialGroup().add(pbProgresso, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel31).addPreferredGap(LayoutStyle.RELATED).add(txtTotal, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)).add(scrlItem, GroupLayout.DEFAULT_SIZE, 732, Short.MAX_VALUE)).addContainerGap())
        );
        pnlGridLayout.setVerticalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlGridLayout.createSequentialGroup().addContainerGap().add(scrlItem, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE).add(12, 12, 12).add(pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(pnlGridLayout.createParallelGroup(GroupLayout.BASELINE).add(txtTotal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(jLabel31))).addContainerGap())
        );

        pnlCentro.add(pnlGrid, BorderLayout.CENTER);

        pnlMain.add(pnlCentro, BorderLayout.CENTER);

        add(pnlMain, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnSalvar.setMnemonic('B');
        btnSalvar.setText("Baixar OP");
        btnSalvar.setEnabled(false);
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Nova baixa");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnIncluir).addPreferredGap(LayoutStyle.RELATED).add(btnSalvar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 397, Short.MAX_VALUE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvar).add(btnCancelar).add(btnIncluir).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }//GEN-END:initComponents

    /**
     * Enter in the account field moves focus on.
     */
    private void txtContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
     	proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContaKeyPressed

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
    	_novoRegistro = true;
    	novoRegistro();
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    	fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
    	efetuarBaixa();
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Losing focus with any text in the number field loads that order; an empty field loads
     * nothing.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
        if (txtNumero.getText().length() > 0) {
            buscarOP(txtNumero.getText());
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    private void txtRecursoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtRecursoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtRecursoKeyPressed

    /**
     * Warns, without blocking, when the selected resource differs from the ID_RECURSO stored for
     * the order's account. An empty selection or an account row that cannot be found skips the
     * check, and runtime errors are only printed.
     */
    private void txtRecursoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtRecursoFocusLost
        if (txtRecurso.getSelectedItem() == null) {
            return;
        }

        try {

            String sql = "SELECT R.ID_RECURSO FROM CONTABIL_CONTA R WHERE R.ID_CONTA = " + id_conta
                    + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {

                String id_fonterecurso = ((CampoValor) txtRecurso.getSelectedItem()).getId();

                if (!id_fonterecurso.equals(qry.getString(1))) {
                    Util.mensagemAlerta("O código do recurso selecionado é diferente do recurso ficha de despesa! Recurso da conta: " + qry.getString(1));
                }

            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_txtRecursoFocusLost

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    /**
     * Runs on every click; barra itself checks whether the box ended up ticked.
     */
    private void chkBarraMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkBarraMouseClicked
        barra();
    }//GEN-LAST:event_chkBarraMouseClicked

    /**
     * Opens the help page for posting payment orders.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
    	Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Baixas de Ordens de Pagamento");
    }//GEN-LAST:event_labAjuda1MouseClicked

	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkBarra;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel31;
    private JLabel jLabel5;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JXTitledPanel jXTitledPanel1;
    public EddyLinkLabel labAjuda1;
    private JLabel labConta;
    private JLabel labRecurso;
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlGrid;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    private JTextField txtConta;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtNumero;
    private JComboBox txtRecurso;
    public EddyNumericField txtSaldo;
    private EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables	
}
