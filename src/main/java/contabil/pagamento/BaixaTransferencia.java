/*
 * Posts a pending resource transfer between two bank accounts of the current organ and exercise.
 * The user types a transfer number; when that field loses focus, buscarOP loads the header, shows
 * both accounts with their balances up to the transfer date, and fills the item grid, whose values
 * are summed into the total field. efetuarBaixa then rechecks the date, the posted flag, the open
 * cash day and the origin balance. It inserts a bank transfer row, marks the transfer as posted
 * and calls aposInserir to write the ledger entries. id_transfere and id_conta, set by buscarOP,
 * plus the date and total fields carry state between these steps, so a lookup must come before a
 * posting.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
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
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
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
import java.util.Date;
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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Swing panel that the main frame hosts. eventoF3, eventoF6 and eventoF12 do the same work as the
 * Nova baixa, Fazer Transferência and Fechar buttons.
 */
public class BaixaTransferencia extends HotkeyPanel {

    /**
     * Source of every query, insert and update in this panel, and of the database type that
     * decides how the insert is built.
     */
    private Acesso acesso;
    /**
     * Host frame. It may be null, and fechar checks for that before asking it to show its default
     * body.
     */
    private FrmPrincipal principal;
    private boolean _novoRegistro;
    private boolean mudando_valor = false;
    private boolean iniciando = true;
    /**
     * Key of the loaded transfer. buscarOP sets it, or sets 0 when no header row matches.
     * calcularTotal, preencherGridItem, efetuarBaixa and the ledger history all read it.
     */
    private int id_transfere;
    /**
     * Origin account of the loaded transfer, taken from buscarOP. efetuarBaixa uses it for its
     * first balance check.
     */
    private int id_conta;
    private String id_recurso;
    private boolean somenteLeitura = false;
    private Callback callback;

    /** Creates new form */
    public BaixaTransferencia(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        // initComponents must run first, because iniciarTabela puts the table into scrlItem, which
        // initComponents creates.
        initComponents();
        iniciarTabela();
    }

    private void novoRegistro() {
        // The post button starts disabled in initComponents, and this is where it becomes usable.
        btnSalvar.setEnabled(true);
        Util.limparCampos(pnlCorpo);
        txtData.setEditable(true);
        txtData.setFocusable(true);
        // txtNumero is created non-focusable, so the user cannot reach it, and its focus-lost
        // lookup cannot fire, until this reset has run at least once.
        txtNumero.setFocusable(true);        
        txtNumero.requestFocus();
        txtTotal.setText("");
        // Clears the grid and the total, but id_transfere and id_conta keep the values of the last
        // lookup until buscarOP runs again.
        eddyModel.clearRows();
    }

    /**
     * Checks the competence month held in Global.Competencia, not the month of the typed date. The
     * date's own month is checked separately in isDataValida.
     */
    private boolean mesEncerrado() {
        // TESTA O ENCERRAMENTO DO MES
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            // Shows the alert here, so callers only need to stop on true.
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }

        return false;
    }

    protected void eventoF12() {
        fechar();
    }

    protected void eventoF3() {
        _novoRegistro = true;
        novoRegistro();
    }

    protected void eventoF6() {
        efetuarBaixa();
    }

    /**
     * Runs four checks in order and stops at the first one that fails, after showing its own
     * warning. The checks are: the text parses as a date, the competence month is open, the date's
     * month equals the competence month, and the date's year equals the competence year. For
     * example, a date in month 4 while the competence month is 3 passes parsing and the
     * closed-month check, then fails at the month comparison.
     */
    private boolean isDataValida() {
        Date data;
        // DATA
        try {
            // The text comes from the ##/##/#### mask, so a half-typed date fails to parse and
            // ends validation here.
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Runs only after the date parses, so a bad date never triggers the closed-month alert.
        if (mesEncerrado()) {
            return false;
        }

        // VERIFICA SE O MES DA DATA É O MESMO MES DE COMPETENCIA
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // VERIFICA SE O ANO DA DATA É O MESMO ANO DE COMPETENCIA
        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /*
     * LOCALIZA SALDO DA CONTA
     */
    private double getContaDisponivel(int id_conta, String id_orgao) {

        // The balance is cumulative up to and including the typed date, so changing txtData
        // changes both the displayed saldo and the checks in efetuarBaixa.
        String data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()); // CONVERTE DATA PARA QUERY

        // SALDO CONTA
        double vl_deposito = 0.00;
        // Balance is the sum of 'D' movements minus the sum of 'R' movements for the account in
        // the current exercise. For example, deposits of 1500.00 and withdrawals of 400.25 give
        // 1099.75.
        double vl_retirada = 0.00;

        // DEPOSITOS
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " "
                + "AND DATA <= " + data;

        // SUM returns a single row, so only the first cell of the first row is read.
        vl_deposito = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);

        // RETIRADAS
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " "
                + "AND DATA <= " + data;

        // The final line passes the difference through the Brazilian text format and back, so the
        // value returned is whatever that formatting keeps.
        vl_retirada = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);

        // SALDO ATUAL
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
    }

    /*
     * LOCALIZA SALDO DAS CONTAS DE ORIGEM E DESTINO
     */
    private void getSaldoConta(int id_origem, int id_destino) {
        // Both balances use the date currently in txtData, which buscarOP fills before calling
        // this.
        txtSaldoOrigem.setText(Util.parseSqlToBrFloat(getContaDisponivel(id_origem, Global.Orgao.id)));
        txtSaldoDestino.setText(Util.parseSqlToBrFloat(getContaDisponivel(id_destino, Global.Orgao.id)));
    }

    /*
     * EXECUTA PROCEDIMENTOS AO FECHAR FORM
     */
    public void fechar() {
        // Detaches the panel from its container before asking the host to show its default body,
        // so it needs a parent at this point.
        this.getParent().remove(this);
        if (this.principal != null) {
            this.principal.exibirCorpoPadrao();
        }
    }

    public void calcularTotal() {
        // Sums the item values of id_transfere for the current organ and exercise. The inner join
        // to CONTABIL_EMPENHO counts only items whose commitment row exists. The result in
        // txtTotal is the amount efetuarBaixa checks against the balances and writes as the
        // transfer value.
        String sql = "SELECT SUM(I.VALOR)"
                + "FROM CONTABIL_TRANSF_RECURSO_ITEM I "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                + "WHERE I.ID_TRANSFERE = " + id_transfere + " "
                + "AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND I.ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getMatrizPura(sql);

        // The total field is read-only and is written only here, so its text always reflects the
        // last grid load.
        txtTotal.setValue(Util.extrairDouble(((Object[]) v.get(0))[0]));
    }

    private void limparOrdem() {
        txtNumero.setText("");
    }


/////////////////////////////////////////////////////////////////////////
//ROTINA DE TABELA
//INICIO DE ROTINA DE TABELA////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////

    private String grid_sql
            = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
            + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n"
            + "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " "
            + "AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key columns that preencherGrid collects per row into chaveValorItem. They are the four
     * trailing select columns of grid_sql, after the seven visible ones. grid_sql itself is built
     * once, when the panel is created, so preencherGridItem repeats the exercise and organ filters
     * with the current values.
     */
    private String[] chaveItem = {"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_TRANSFERE"};
    /**
     * Seven-column model built in iniciarTabela. buscarOP and novoRegistro clear it, and
     * aposPreencherGrid rewrites its cells into display form.
     */
    private EddyTableModel eddyModel;
    private JTable tblItem;
    /**
     * Replaced with a fresh vector on every grid load, so keys from a previous transfer do not
     * carry over.
     */
    private Vector chaveValorItem = new Vector();

    /**
     * One editor per model column, in column order, installed in iniciarTabela.
     */
    private final JComboBox comboTipo = new JComboBox();
    private final EddyFormattedTextField edtExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private final EddyFormattedTextField edtNumero = new EddyFormattedTextField();
    private final JTextField edtFornecedor = new JTextField();
    private final EddyNumericField edtRetencao = new EddyNumericField();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Row index that setIdConta, setIdOrdem and setData write into.
     */
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private EddyTableModel.Row linhaAntiga;

    /**
     * Builds the table, its seven columns, renderers, widths and editors. Editors must be
     * installed before instalarListenersEditores, which casts each column's editor.
     */
    private void iniciarTabela() {

        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);

        // CARREGANDO O MODELO
        eddyModel = new EddyTableModel();

        comboTipo.setFont(new java.awt.Font("Dialog", 0, 11));
        edtExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        edtEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        edtNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        // The Fornecedor editor uses the bold style, unlike the other editors.
        edtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        edtRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        edtValor.setFont(new java.awt.Font("Dialog", 0, 11));

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Num.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        // This column receives IO.VL_RETENCAO, by the column order of grid_sql.
        c.setColumn("Valor Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        // This column receives IO.VALOR, the amount calcularTotal sums.
        c.setColumn("Valor Liquido");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // SETANDO O MODELO
        tblItem.setModel(eddyModel);

        // AJUSTANDO O TAMANHO DAS COLUNAS
        int tamanhoColunas[] = {140, 70, 70, 65, 500, 120, 120};
        // tamanhoColunas has exactly seven widths, one per column added above. A new column
        // without a matching width would index past the end of the array.
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Stops the two numeric editors from selecting their whole content when they gain focus.
        edtRetencao.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);

        // SETANDO OS EDITORES
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboTipo));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtExercicio));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtEmpenho));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtNumero));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtFornecedor));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtRetencao));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtValor));

        instalarListenersEditores();
        preencherCombosItem();

        // Grid values are edited with two decimals and grouped thousands. For example, 1234.5 is
        // shown as 1,234.50, with the separators of the default locale.
        edtRetencao.setDecimalFormat("#,##0.00");
        edtValor.setDecimalFormat("#,##0.00");
    }

    /**
     * Every editor fetched here must be a DefaultCellEditor, as iniciarTabela installs. Any other
     * editor type would fail the cast.
     */
    private void instalarListenersEditores() {

        // TIPO
        DefaultCellEditor editorColuna0 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(0).getCellEditor();
        editorColuna0.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {        
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // EXERCICIO
        DefaultCellEditor editorColuna1 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(1).getCellEditor();
        editorColuna1.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // EMPENHO
        DefaultCellEditor editorColuna2 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(2).getCellEditor();
        editorColuna2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // NUMERO
        DefaultCellEditor editorColuna3 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        editorColuna3.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // NUMERO
        DefaultCellEditor editorColuna4 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        editorColuna4.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // FORNECEDOR
        DefaultCellEditor editorColuna5 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(4).getCellEditor();
        editorColuna5.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // RETENCAO
        DefaultCellEditor editorColuna6 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(5).getCellEditor();
        editorColuna6.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        edtEmpenho.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
            }

            ;
        });

        tblItem.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
            }

            ;
        });
    }

    // POPULAR COMBOS
    private void preencherCombosItem() {
    }

    static enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    };

    // BUSCA OP
    private void buscarOP(String id) {
        // Clears the grid before querying, so a number that matches no transfer leaves an empty
        // grid.
        String sql = "";
        eddyModel.clearRows();

        sql = "SELECT O.ID_TRANSFERE, O.ID_CONTA_ORIGEM, C.NOME AS NOME_ORIGEM, "
                + "C.NUMERO AS NUMERO_ORIGEM, "
                + "O.ID_CONTA_DESTINO, D.NOME, D.NUMERO, \n"
                + "O.DATA, O.BAIXADO "
                + "FROM CONTABIL_TRANSF_RECURSO O "
                + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA_ORIGEM AND C.ID_ORGAO = O.ID_ORGAO "
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = O.ID_CONTA_DESTINO AND D.ID_ORGAO = O.ID_ORGAO "
                + "WHERE O.ID_TRANSFERE = " + id
                + " AND O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND O.ID_EXERCICIO = " + Global.exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            // A transfer that is already posted is refused at lookup time, and the form is reset
            // so it cannot be posted again from here.
            if (qry.getString("BAIXADO").equals("S")) {
                JOptionPane.showMessageDialog(null, "Transferência ja esta baixada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                this.novoRegistro();
                return;
            }

            // These two fields are the state efetuarBaixa relies on later. id_conta is the origin
            // account used in the first balance check.
            this.id_transfere = qry.getInt("ID_TRANSFERE");
            this.id_conta = qry.getInt("ID_CONTA_ORIGEM");
            // Shown as "id - name number" for each account. The destination uses the unaliased
            // NOME and NUMERO columns of the second join.
            this.txtOrigem.setText(qry.getString("ID_CONTA_ORIGEM")+" - "+qry.getString("NOME_ORIGEM")+" "+qry.getString("NUMERO_ORIGEM"));
            this.txtDestino.setText(qry.getString("ID_CONTA_DESTINO")+" - "+qry.getString("NOME")+" "+qry.getString("NUMERO"));
            // The stored date goes into txtData before getSaldoConta, because the balances are
            // computed up to the date in that field.
            this.txtData.setText(Util.parseSqlToBrDate(qry.getString("DATA")));
            getSaldoConta(qry.getInt("ID_CONTA_ORIGEM"), qry.getInt("ID_CONTA_DESTINO"));
            preencherGridItem();
        } else {
            // 0 marks that no transfer is loaded. The account and date fields keep whatever they
            // showed before.
            this.id_transfere = 0;
        }
    }

    public void preencherGridItem() {
        // Narrows the shared select to the loaded transfer and orders the rows by commitment
        // registry id, so the grid order is stable.
        String sql = grid_sql
                + " AND IO.ID_TRANSFERE = " + this.id_transfere
                + " AND IO.ID_EXERCICIO = " + Global.exercicio
                + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY IO.ID_REGEMPENHO";

        chaveValorItem = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveItem, chaveValorItem);
        // Raw codes and numbers are rewritten into display text right after loading.
        aposPreencherGrid();
    }

    private void aposPreencherGrid() {

        // TIPO
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Maps type codes to labels: EMO or SEO become ORÇAMENTARIO, EME or SEE become DESPESA
            // EXTRA, and EMR or SER become RESTO A PAGAR.
            if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMO") || Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEO")) {
                eddyModel.setValueAt("ORÇAMENTARIO", i, 0);
            } else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EME") || Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEE")) {
                eddyModel.setValueAt("DESPESA EXTRA", i, 0);

            } else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMR") || Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SER")) {
                eddyModel.setValueAt("RESTO A PAGAR", i, 0);
            } else {
                // Any other code, including an empty one, is shown as "?".
                eddyModel.setValueAt("?", i, 0);
            }
        }

        // TOTAL
        calcularTotal();

        // FORMATANDO COLUNAS
        for (int i = 0; i < eddyModel.getRowCount(); i++) {

            // EMPENHO
            Object oldValue = eddyModel.getCellAt(i, 2).getData();
            // Pads the commitment number to four digits, so 57 becomes "0057". Numbers with more
            // digits keep them all.
            eddyModel.setValueAt(Util.formatar("0000", Util.extrairInteiro(oldValue)), i, 2);

            // NUMERO
            oldValue = eddyModel.getCellAt(i, 3).getData();
            // Pads the sequence number to three digits, so 5 becomes "005".
            eddyModel.setValueAt(Util.formatar("000", Util.extrairInteiro(oldValue)), i, 3);

             // RETENCAO
            oldValue = eddyModel.getCellAt(i, 5).getData();
            // Both value columns are replaced by Brazilian-format text. The total comes from the
            // database, not from these cells.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);
            
            // VALOR LIQUIDO
            oldValue = eddyModel.getCellAt(i, 6).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 6);         
        }
        // One refresh after all cells are rewritten, instead of one per cell.
        eddyModel.fireTableDataChanged();
    }

    /**
     * Returns true only when the stored flag is exactly "S". No matching row, or any other value,
     * counts as not posted. The year passed in comes from the typed date.
     */
    private boolean ordemBaixada(int id, int ano) {
        String sql = "SELECT BAIXADO FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = " + id + " AND ID_EXERCICIO = " + ano
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector matriz = acesso.getVector(sql);

        if (matriz.size() > 0) {
            Object[] lin = (Object[]) matriz.get(0);
            return Util.extrairStr(lin[0]).equals("S");
        }
        return false;
    }

    /**
     * Any CONTABIL_CAIXA row for that date and organ counts as an open cash day. Its other columns
     * are not checked.
     */
    private boolean existeCaixa(String data) {

        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                + "WHERE DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd())
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector matriz = acesso.getVector(sql);

        if (matriz.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Only Enter moves focus. On txtNumero, that move fires focusLost and so the lookup. The panel
     * must sit inside a Window for the cast to succeed.
     */
    private void proximoFoco(final char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    private Boolean totaisTransferenciasIguais(Integer id_transf) {

        Double vlTransfRecurso = 0.0;
        Double vlTransfBancaria = 0.0;

        String sql = "SELECT SUM(T.VALOR)\n"
                + "FROM CONTABIL_TRANSF_BANCARIA T\n"
                + "WHERE T.ID_TRANSF_RECURSO = " + id_transf;
        try {
            try (EddyConnection c = acesso.novaTransacao();
                 EddyStatement stm = c.createEddyStatement();
                 ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    vlTransfBancaria = rs.getDouble(1); 
                }
            } 
        } catch (SQLException e) {
            Logger.getLogger(BaixaTransferencia.class.getName()).log(Level.WARNING, "Falha ao consultar valor de transferência bancária\n{0}", e.getMessage());
        }

        sql = "SELECT SUM(I.VALOR)\n"
                + "FROM CONTABIL_TRANSF_RECURSO T\n"
                + "INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM I ON I.ID_TRANSFERE = T.ID_TRANSFERE \n"
                + "WHERE T.ID_TRANSFERE = " + id_transf;
        try {
            try (EddyConnection c = acesso.novaTransacao();
                 EddyStatement stm = c.createEddyStatement();
                 ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    vlTransfRecurso = rs.getDouble(1);
                }
            } 
        } catch (SQLException e) {
            Logger.getLogger(BaixaTransferencia.class.getName()).log(Level.WARNING, "Falha ao consultar valor de transferência de recurso\n{0}", e.getMessage());
        }

        return (vlTransfBancaria.doubleValue() == vlTransfRecurso.doubleValue());
    }

    /**
     * Every check runs before any write. A failed check shows a message and returns with nothing
     * changed.
     */
    private void efetuarBaixa() {

        // DATA
        if (!isDataValida()) {
            return;
        }

        // EXERCICIO
        int ano_op = Util.getAno(Util.extrairDate(txtData.getText(), acesso.getSgbd()));

        // TESTA SE ORDEM JA ESTA BAIXADA
        if (ordemBaixada(this.id_transfere, ano_op)) {
            Util.mensagemAlerta("Transferência ja esta baixada!");
            return;
        }

        // TESTAR SE EXISTE CAIXA ABERTO
        if (!existeCaixa(txtData.getText())) {
            Util.mensagemAlerta("Não exite caixa aberto nesta data, antes de baixar abra o caixa!");
            return;
        }

        // TESTAR SE ORDEM TEM SEU VALOR DISPONIVEL NA CONTA
        if (getContaDisponivel(this.id_conta, Global.Orgao.id) < Util.parseBrStrToDouble(this.txtTotal.getText())) {
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar baixa da OP!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // TESTAR SE EXISTE SALDO NA CONTA TRANFERENCIA
        String sql = "select T.ID_ORIGEM, T.ID_CONTA_ORIGEM, O.ID_BANCO AS BANCO_ORIGEM, T.ID_DESTINO, \n"
                + "T.ID_CONTA_DESTINO, D.ID_BANCO AS BANCO_DESTINO, T.ID_ORDEM, T.ID_TRANSFERE\n"
                + "from CONTABIL_TRANSF_RECURSO T\n"
                + "LEFT JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_ORGAO\n"
                + "where T.ID_TRANSFERE = " + this.id_transfere 
                + " AND T.ID_EXERCICIO = " + ano_op + "\nand T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
                + " ORDER BY T.ID_TRANSFERE";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // When no header row matches, the method ends here without any message.
        if (qry.next()) {
            // Second balance check. This one uses the origin organ stored on the transfer row
            // instead of the current organ.
            if (getContaDisponivel(qry.getInt("ID_CONTA_ORIGEM"), qry.getString("ID_ORIGEM"))
                    < Util.parseBrStrToDouble(this.txtTotal.getText())) {
                JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar transferência!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // PROGRESSO
            this.pbProgresso.setVisible(true);

            // CHAVE
            int chave = 0;
            if (acesso.isFirebird()) {
                chave = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");
            }

            // HISTORICO
            String historico = "TRANF. RECURSOS ORDEM PAGTO " + qry.getString("ID_ORDEM");
            if (!qry.getString("BANCO_ORIGEM").trim().equals("")) {
                historico += " BCO ORIGEM " + qry.getString("BANCO_ORIGEM");
            }

            if (!qry.getString("BANCO_DESTINO").trim().equals("")) {
                historico += " BCO DESTINO " + qry.getString("BANCO_DESTINO");
            }

            // GERAR TRANSFERENCIA BANCARIA
            sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA ("
                    + (acesso.getSgbd().equals("sqlserver") ? "" : " ID_TRANSFERE,")
                    + " DATA, ID_EXERCICIO, ID_ORGAO,\n ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO,\n"
                    + " VALOR, COMP_CADASTRO, DUODECIMO, TRANSF_RECURSO, ID_TRANSF_RECURSO)\n"
                    + " VALUES ("
                    + (acesso.isSqlServer() ? "" : chave + ", ")
                    + Util.quotarStr(Util.brToJavaDate(this.txtData.getText())) + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", "
                    + Util.quotarStr(qry.getString("ID_ORIGEM")) + ", "
                    + Util.quotarStr(qry.getString("ID_CONTA_ORIGEM")) + ", "
                    + Util.quotarStr(qry.getString("ID_DESTINO")) + ", "
                    + Util.quotarStr(qry.getString("ID_CONTA_DESTINO")) + ", 1, 'TRANSF.AUTOMATICA', "
                    + Util.quotarStr(historico) + ", "
                    + Util.parseBrStrToDouble(this.txtTotal.getText()) + ","
                    + Global.Competencia.getValue() + ", 'OUTRAS', 'S',"
                    + this.id_transfere + ")";

            // On insert failure, BAIXADO is left untouched, so the same transfer can be tried
            // again.
            if (!acesso.executarSQLDireto(sql)) {
                Util.erro("Falha ao efetuar baixa do transferencia No. " + qry.getString("ID_TRANSFERE"), acesso.getUltimaMensagem());
                this.pbProgresso.setVisible(false);
                return;
            }

            // ATUALIZA TRANSFERENCIA COMO BAIXADA
            sql = "UPDATE CONTABIL_TRANSF_RECURSO SET BAIXADO = 'S' WHERE ID_TRANSFERE = " + this.id_transfere
                    + " AND ID_EXERCICIO = " + ano_op + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // A failure here only shows an error. The inserted bank transfer row stays, and the
            // ledger entries below still run.
            if (!acesso.executarSQLDireto(sql)) {
                Util.erro("Falha ao atualizar transferencia como baixada ", acesso.getUltimaMensagem());
            }

            // Ledger entries use the same accounts, amount and key as the inserted row.
            aposInserir(qry.getInt("ID_CONTA_ORIGEM"),
                    qry.getInt("ID_CONTA_DESTINO"),
                    Util.parseBrStrToDouble(this.txtTotal.getText()),
                    chave);

            // PROGRESSO
            this.pbProgresso.setVisible(false);

            JOptionPane.showMessageDialog(null, "Baixa efetuada com sucesso!", "Atenção", JOptionPane.WARNING_MESSAGE);
            // The reset clears the grid and the total but keeps id_transfere until the next
            // lookup.
            this.novoRegistro();
        }
    }

    /*
     * FAZER LANÇAMENTO BANCÁRIO
     */
    private void aposInserir(int id_conta_origem, int id_conta_destino, double valor, int id_lancto) {

        // Fills a transfer entry between the two accounts, with both sides in the current organ,
        // event type TRB, event 1 and document TRANSF.AUTOMATICA.
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_conta_origem = id_conta_origem;
        lancto.id_conta_destino = id_conta_destino;
        lancto.data = this.txtData.getText();
        // For example, accounts 3 and 7 give "Banco origem: 3 Banco destino: 7 " followed by the
        // commitment list from getHistorico.
        lancto.historico = "Banco origem: " + id_conta_origem + " Banco destino: " + id_conta_destino + " " + getHistorico(this.id_transfere);
        lancto.tipo_evento = "TRB";
        lancto.evento = "1";
        lancto.valor = valor;
        lancto.id_origem = Global.Orgao.id;
        lancto.id_destino = Global.Orgao.id;
        // Both plan ids come from getId_regplano, which gives -1 when an account has no plan row.
        // These lookups run outside the try below.
        lancto.id_plano_destino = this.getId_regplano(lancto.id_conta_destino);
        lancto.id_plano_origem = this.getId_regplano(lancto.id_conta_origem);
        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;
        lancto.id_lancto = id_lancto;
        lancto.documento = "TRANSF.AUTOMATICA";

        // ESCRITURAR TRANSFERENCIA
        try {
            try {
                // Any failure of the ledger posting is reported as a message only. The bank
                // transfer row and the BAIXADO flag already written are not undone.
                Contabilizacao.escriturarTransferencia_inserir(acesso, lancto, Global.gAcesso.getSgbd());
            } catch (Exception ex) {
                ex.printStackTrace();
                Util.mensagemInformacao("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: " + ex.getMessage());
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            e.printStackTrace();
            Util.mensagemInformacao("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: " + e.getMessage());
        }
    }

    private int getId_regplano(int id_conta) {

        // Maps an account to its plan registry id for the current organ and exercise.
        String sql = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA_PLANO C \n"
                + "WHERE C.ID_CONTA = " + id_conta + "\n" + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND C.ID_EXERCICIO = " + Global.exercicio;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);

            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                // -1 marks an account with no plan row in this exercise.
                id_regplano = -1;
            }

            return id_regplano;
        } catch (Exception exception) {
            // Query errors are rethrown unchecked. Since aposInserir calls this outside its try,
            // the error leaves efetuarBaixa too.
            throw new RuntimeException(exception);
        }
    }

    // HISTORICO
    private String getHistorico(int id) {
        // Builds a comma-separated list of the transfer's commitments, from the same select as the
        // grid, in the order the query returns its rows.
        String out = "";
        String sql_item = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n"
                + "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
                + "where IO.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and IO.ID_TRANSFERE = " + id;

        Vector qry = acesso.getVector(sql_item);

        for (int i = 0; i < qry.size(); i++) {

            Object[] lin = (Object[]) qry.get(i);
            String tipo_emp = "";

            // ORCAMENTARIO
            if (Util.extrairStr(lin[0]).equals("EMO") || Util.extrairStr(lin[0]).equals("SEO")) {
                // Budget and extra-budget items show only their commitment number. Restos a pagar
                // also show the exercise before it. For example, EMO 57 gives "O - 57", and SER
                // with empenho 12 gives "R - <exercício> 12".
                tipo_emp = "O - " + Util.extrairStr(lin[2]);
            } // DESPESA EXTRA
            else if (Util.extrairStr(lin[0]).equals("EME") || Util.extrairStr(lin[0]).equals("SEE")) {
                tipo_emp = "E - " + Util.extrairStr(lin[2]);
            } else if (Util.extrairStr(lin[0]).equals("EMR") || Util.extrairStr(lin[0]).equals("SER")) {
                // An unknown type code leaves tipo_emp empty, and only the suffix below can be
                // added.
                tipo_emp = "R - " + Util.extrairStr(lin[1]) + " " + Util.extrairStr(lin[2]);
            }

            if (Util.extrairInteiro(lin[3]) > 0) {
                // A sequence number above zero adds "/" and at least two digits. For example, 3
                // gives "/03", so a full entry may read "R - <exercício> 12/03".
                tipo_emp += "/" + Util.formatar("00", Integer.valueOf(Util.extrairInteiro(lin[3])));
            }

            String virgula;

            // The last row gets no separator, so the list never ends with ", ".
            if (i == qry.size() - 1) {
                virgula = "";
            } else {
                virgula = ", ";
            }

            out += tipo_emp + virgula;
        }
        return out;
    }

//FIM DE ROTINA DE TABELA--///////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////
    public void setIdConta(int id_exercicio) {
        // Writes the argument into column 1, Exercicio, of the row at posicaoEdicao.
        eddyModel.setValueAt(id_exercicio, posicaoEdicao, 1);
    }

    public void setIdOrdem(int id_empenho) {
        // Writes the argument into column 2, Empenho, of the row at posicaoEdicao.
        eddyModel.setValueAt(id_empenho, posicaoEdicao, 2);
    }

    public void setData(int id_subempenho) {
        // Writes the argument into column 3, Num., of the row at posicaoEdicao.
        eddyModel.setValueAt(id_subempenho, posicaoEdicao, 3);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out three areas. At the top are the number, date, accounts and balances. In the
        // centre are the grid, progress bar and total. At the bottom are the buttons and help.
        // scrlItem is created empty and receives the table in iniciarTabela.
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
        txtOrigem = new JTextField();
        txtSaldoOrigem = new EddyNumericField();
        txtSaldoDestino = new EddyNumericField();
        txtDestino = new JTextField();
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
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        pnlMain.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new Dimension(100, 110));
        pnlCorpo.setRequestFocusEnabled(false);
        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Transf. N\u00b0:");

        txtNumero.setBackground(new Color(250, 250, 250));
        txtNumero.setDecimalFormat("");
        // Starts non-focusable, so no lookup can be triggered until novoRegistro enables it.
        txtNumero.setFocusable(false);
        txtNumero.setFont(new Font("Dialog", 1, 12));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");
        // Losing focus is what starts the lookup, either through Tab or through Enter via
        // proximoFoco.
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data:");

        txtData.setBackground(new Color(250, 250, 250));
        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 12));
        // The mask fixes the date to the dd/mm/yyyy shape that the Brazilian date parsers expect.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        labConta.setFont(new Font("Dialog", 1, 11));
        labConta.setForeground(new Color(0, 153, 0));
        labConta.setText("Origem:");

        labRecurso.setFont(new Font("Dialog", 1, 11));
        labRecurso.setForeground(Color.blue);
        labRecurso.setText("Destino:");

        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // fails while the panel is being built.
        jLabel5.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png")));

        txtOrigem.setFont(new Font("Dialog", 0, 11));
        txtOrigem.setFocusable(false);
        txtOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOrigemKeyPressed(evt);
            }
        });

        // Balance fields are display-only. getSaldoConta is the only writer here.
        txtSaldoOrigem.setEditable(false);
        txtSaldoOrigem.setForeground(new Color(0, 70, 213));
        txtSaldoOrigem.setFocusable(false);
        txtSaldoOrigem.setName("");

        txtSaldoDestino.setEditable(false);
        txtSaldoDestino.setForeground(new Color(0, 153, 0));
        txtSaldoDestino.setFocusable(false);
        txtSaldoDestino.setName("");

        txtDestino.setFont(new Font("Dialog", 0, 11));
        txtDestino.setForeground(Color.blue);
        txtDestino.setFocusable(false);
        txtDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jLabel15).addPreferredGap(LayoutStyle.RELATED).add(txtNumero, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(jLabel16).addPreferredGap(LayoutStyle.RELATED).add(txtData, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 283, Short.MAX_VALUE).add(jLabel5)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(labRecurso).add(labConta)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(txtDestino, GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE).add(txtOrigem, GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtSaldoOrigem, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).add(txtSaldoDestino, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)))).addContainerGap()).add(GroupLayout.TRAILING, jSeparator6, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel15).add(txtNumero, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(jLabel16).add(txtData, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)).add(jLabel5)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator6, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtOrigem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtSaldoOrigem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(labConta)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labRecurso).add(txtDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtSaldoDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlMain.add(pnlCorpo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlGrid.setBackground(new Color(255, 255, 255));
        pnlGrid.setFont(new Font("Dialog", 1, 11));
        scrlItem.setBackground(new Color(250, 250, 250));
        scrlItem.setFocusable(false);
        jLabel31.setFont(new Font("Dialog", 1, 11));
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Total a Transferir:");

        txtTotal.setBackground(new Color(250, 250, 250));
        // The total is display-only. calcularTotal sets it, and efetuarBaixa reads it back as the
        // amount to transfer.
        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 11));
        txtTotal.setName("");
        // Hidden until efetuarBaixa shows it around the database writes.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlGridLayout = new GroupLayout(pnlGrid);
        pnlGrid.setLayout(pnlGridLayout);
        pnlGridLayout.setHorizontalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(pnlGridLayout.createSequentialGroup().addContainerGap().add(pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(scrlItem, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE).add(pnlGridLayout.createSequentialGroup().add(pbProgresso, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 23, Short.MAX_VALUE).add(jLabel31).addPreferredGap(LayoutStyle.RELATED).add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );
        pnlGridLayout.setVerticalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlGridLayout.createSequentialGroup().add(scrlItem, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(pnlGridLayout.createParallelGroup(GroupLayout.LEADING).add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(pnlGridLayout.createParallelGroup(GroupLayout.BASELINE).add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel31))).addContainerGap())
        );
        pnlCentro.add(pnlGrid, BorderLayout.CENTER);

        pnlMain.add(pnlCentro, BorderLayout.CENTER);

        add(pnlMain, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));
        jSeparator5.setBackground(new Color(238, 238, 238));
        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('B');
        btnSalvar.setText("F6-Fazer Transfer\u00eancia");
        // Disabled until novoRegistro runs.
        btnSalvar.setEnabled(false);
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("F3- Nova baixa");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        // Clicking the label passes a fixed help address to Util.abrirURL.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnIncluir).addPreferredGap(LayoutStyle.RELATED).add(btnSalvar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 190, Short.MAX_VALUE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(btnIncluir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlBaixo, BorderLayout.SOUTH);

    }//GEN-END:initComponents

    private void txtOrigemKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOrigemKeyPressed
        // Enter in any of these fields moves focus onward, as proximoFoco does.
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOrigemKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
        // An empty field triggers no lookup, so tabbing through it keeps the previously loaded
        // transfer.
        if (txtNumero.getText().length() > 0) {
            buscarOP(txtNumero.getText());
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // Same effect as F3.
        _novoRegistro = true;
        novoRegistro();
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        // Same path as F6, with all checks in efetuarBaixa.
        efetuarBaixa();
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void txtDestinoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDestinoKeyPressed
    }//GEN-LAST:event_txtDestinoKeyPressed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.helpdocs.example/helpwiki/index.php/Contabilidade/Baixas de Transferências de Recursos");
    }//GEN-LAST:event_labAjuda1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel31;
    private JLabel jLabel5;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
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
    private EddyFormattedTextField txtData;
    private JTextField txtDestino;
    private EddyNumericField txtNumero;
    private JTextField txtOrigem;
    /**
     * Both balance fields are public, so code outside this class can read or replace the shown
     * balances.
     */
    public EddyNumericField txtSaldoDestino;
    public EddyNumericField txtSaldoOrigem;
    private EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables
}
