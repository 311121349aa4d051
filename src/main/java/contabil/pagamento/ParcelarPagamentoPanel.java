/*
 * Splits the payment of one commitment (empenho) into dated parcels, each entered as a row of an
 * editable table. On save, each parcel becomes a copied sub-empenho of type SEO, with its own
 * liquidation, its own payment row and an accounting entry. The original empenho's open liquidated
 * balance is then reversed. A removed row deletes those records again and returns its value to the
 * available balance. The panel keeps one transaction, con, from construction until fechar. Its
 * table rows line up by index with the stored sub-empenho keys in chaveValor, and vl_disponivel is
 * kept in step with every save and removal.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Hotkey-driven panel. Inserir, Salvar, Cancelar and Remover reach the item methods through the
 * ModeloTeclas built in iniciarTabela. An empenho must be loaded through setId_regempenho before
 * any parcel can be validated or saved.
 */
@SuppressWarnings("serial")
public class ParcelarPagamentoPanel extends HotkeyPanel {

    /**
     * Shared data-access object. Every query and SQL call that does not run on con goes through
     * it.
     */
    private Acesso acesso;
    /**
     * ID_REGEMPENHO of the empenho being split. Every sub-empenho is copied from this row, and the
     * liquidation reversal also targets it.
     */
    private int id_regempenho;
    /**
     * ID_EMPENHO of the same empenho. It selects the sibling sub-empenhos whose retentions
     * getTotalRetidoSubempenho adds up.
     */
    private int id_empenho;
    /**
     * Amount still open for new parcels. calcularValorDisponivel sets it, each save lowers it, and
     * each removal raises it again.
     */
    private double vl_disponivel;
    private EddyTableModel mdlParcela;
    private JTable tblParcela;
    private EddyFormattedTextField edtData;
    private JComboBox edtOrigem;
    private JTextField edtDocumento;
    private EddyNumericField edtValor;
    private EddyNumericField edtRetencao;
    /**
     * Maps each origin ID to the combo item built for it. preencherOrigem rebuilds it together
     * with edtOrigem.
     */
    private Map<Integer, CampoValor> mapaOrigem;
    private ModeloTeclas modeloTeclas;
    /**
     * Row currently being inserted, or null when the table is only being browsed.
     * permitirSalvarItem treats null as nothing to validate.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Snapshot used to read a row's previous value while it is in ALTERACAO status, and to restore
     * its cells on cancel.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Starts false. When true, liquidar opens the new liquidation for editing after inserting it.
     */
    private boolean exibirLiquidacao;
    /**
     * Date of the empenho. isDataValida rejects any parcel date earlier than this.
     */
    private Date data_empenho;
    /**
     * Application ID of the latest saved parcel. salvarItem writes it before calling
     * escriturarPagamentos, and that method parses it with Integer.parseInt, so it must hold
     * digits by then.
     */
    private String id_aplicacao;
    /**
     * Total retention recorded on the original empenho. It is compared against the sum retained on
     * its sub-empenhos.
     */
    private double vl_retencao;
    /**
     * Retention already spread over the sub-empenhos, refreshed on every validation in
     * permitirSalvarItem.
     */
    private double vl_total_retido;
    /**
     * Transaction opened in the constructor and closed by fechar or finalize. Sub-empenho, payment
     * and reversal writes run on it, and it is committed after each step.
     */
    private EddyConnection con = null;
    /**
     * Key column names. Its length sizes each key array stored in chaveValor.
     */
    private String[] chave = { "ID_REGEMPENHO" };
    /**
     * One String[] per saved row, holding the new sub-empenho's ID_REGEMPENHO. Index i matches
     * table row i, so every add and remove must use the same index as the model.
     */
    private Vector chaveValor = new Vector();
    /**
     * Sub-empenho keys already posted by escriturarPagamentos. A repeated call skips them, so each
     * payment is posted once.
     */
    private Vector<Object> chavesEscrituradas = new Vector<Object>();
    /**
     * Set by permitirSalvarItem when a parcel uses up the balance while retentions still differ.
     * salvarItem then opens the retention dialog and clears the flag.
     */
    private boolean fazer_retencao = false;
    private Callback acaoFechar;
    /**
     * Starts true. With that value salvarItem always takes the sub-empenho branch; the direct
     * single-payment branch needs it false.
     */
    boolean somenteVencimento = true;
    private JButton btnFechar;
    private JButton btnRetencao;
    private JLabel jLabel2;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel36;
    private JSeparator jSeparator1;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    JPanel pnlInformacao;
    JPanel pnlNumeroEmpenho;
    JPanel pnlTopo;
    private JScrollPane scrlItem;
    EddyFormattedTextField txtCodConta;
    private JComboBox txtConta;
    private EddyNumericField txtDisponivel;
    private JTextField txtEmpenho;
    private EddyNumericField txtRetencao;

    /**
     * Order matters here. initComponents creates scrlItem and the link labels that iniciarTabela
     * uses, and iniciarTabela leaves one blank row in insertion mode. The account combo is filled
     * before the transaction is opened.
     */
    public ParcelarPagamentoPanel(Callback acaoFechar, Acesso acesso) {
        initComponents();
        this.acesso = acesso;
        this.acaoFechar = acaoFechar;

        mapaOrigem = new HashMap<Integer, CampoValor>();
        iniciarTabela();
        preencherConta();

        con = acesso.novaTransacao();
    }

    /**
     * Convenience constructor that also loads the empenho, its available balance and its retention
     * right away.
     */
    public ParcelarPagamentoPanel(final Callback acaoFechar, Acesso acesso, final int id_regempenho) {
        this(acaoFechar, acesso);
        setId_regempenho(id_regempenho);
    }

    /**
     * Enables or disables every leaf component, descending into nested panels and scroll-pane
     * viewports. btnFechar is skipped so the panel can still be closed while everything else is
     * off.
     */
    private void ativarComponentes(Container container, boolean ativar) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof JPanel) {
                ativarComponentes((Container)c, ativar);
            } else if (c instanceof JScrollPane) {
                ativarComponentes(((JScrollPane)c).getViewport(), ativar);
            } else if (c != btnFechar) {
                c.setEnabled(ativar);
            }
        }
    }

    /**
     * Overridden so that enabling or disabling reaches the child controls.
     */
    @Override
    public void setEnabled(boolean b) {
        ativarComponentes(this, b);
        // Enabling turned every link label on. Re-applying the current status switches the labels
        // back to the set that this status allows.
        if (b) {
            modeloTeclas.setStatusTabela(modeloTeclas.getStatusTabela());
        }
    }

    /**
     * Resets the header fields and drops all rows and stored keys. It then cancels any edit and
     * makes sure one fresh insertion row exists, so the table is never left empty.
     */
    void limpar() {
        txtEmpenho.setText("");
        txtCodConta.setText("");
        txtConta.setSelectedIndex(-1);
        txtDisponivel.setText("");
        txtRetencao.setText("");
        chaveValor.removeAllElements();
        mdlParcela.clearRows(true);
        modeloTeclas.invocarCancelar();
        if (mdlParcela.getRowCount() == 0) {
            inserirItem();
        }
    }

    /**
     * Loads an empenho. The available balance is computed first, then the date and number are read
     * from the first row returned. This assumes the ID exists; an empty result fails at v.get(0).
     */
    void setId_regempenho(int id_regempenho) {
        this.id_regempenho = id_regempenho;
        calcularValorDisponivel();

        String sql = "select E.DATA, FD.ID_APLICACAO, E.ID_EMPENHO, E.VALOR from CONTABIL_EMPENHO E\n" +
            "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "where E.ID_REGEMPENHO = " + id_regempenho;

        Vector<Object[]> v = acesso.getVector(sql);
        data_empenho = Util.extrairDate(v.get(0)[0], acesso.getSgbd());
        id_empenho = Util.extrairInteiro(v.get(0)[2]);
        // Zero-padded display; for example, empenho 27 is shown as 0027.
        txtEmpenho.setText(Util.formatar("0000", id_empenho));

        // The retention comes from the original empenho's own CONTABIL_RETENCAO rows and is what
        // later parcels are checked against.
        vl_retencao = getTotalRetidoEmpenhado(id_regempenho);

        txtRetencao.setText(Util.parseSqlToBrFloat(vl_retencao));
    }

    /**
     * Returns the account balance: the first value from Funcao.getVlConta minus the second. The
     * result is formatted to the display string and parsed back, so the number compared matches
     * the figure shown in the warning.
     */
    private double getVlContaDisponivel(int id_conta) {
        double[] vl = Funcao.getVlConta(acesso, id_conta, Global.Orgao.id, Global.exercicio);
        double vl_conta = vl[0] - vl[1];
        String trunc = Util.parseSqlToBrFloat(vl_conta);
        vl_conta = Util.parseBrStrToDouble(trunc);
        return vl_conta;
    }

    /**
     * Refills the origin editor for the chosen account, using the origins linked to that account
     * in the current organ. If the account has none linked, every origin is listed instead.
     */
    private void preencherOrigem(int id_conta) {
        edtOrigem.removeAllItems();
        mapaOrigem.clear();
        String sql = "select O.ID_ORIGEM, O.NOME from CONTABIL_ORIGEM O\n" +
            "inner join CONTABIL_CONTA_ORIGEM CO on CO.ID_ORIGEM = O.ID_ORIGEM\n" +
            "where CO.ID_CONTA = " + id_conta + " and CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "order by 1";
        Vector<Object[]> v = acesso.getVector(sql);
        if (v.isEmpty()) {
            sql = "SELECT ID_ORIGEM, NOME FROM CONTABIL_ORIGEM ORDER BY ID_ORIGEM";
            v = acesso.getVector(sql);
        }

        for (Object[] o : v) {
            // The item shows "ID - NAME" and carries the ID. salvarItem later reads that ID back
            // through getId().
            CampoValor valor = new CampoValor(Util.extrairStr(o[0]) + " - " + Util.extrairStr(o[1]), Util.extrairStr(o[0]));
            edtOrigem.addItem(valor);
            mapaOrigem.put((Integer)o[0], valor);
        }
    }

    /**
     * Lists only the active accounts of the current organ, ordered by ID. Each label combines the
     * ID, the bank, the account name and the account number. The combo is then left with no
     * selection, so the user must choose one.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO " +
                " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA";

        Vector matriz = acesso.getVector(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[])matriz.get(i);
            txtConta.addItem(new CampoValor(lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3], Util.extrairStr(lin[0])));
        }
        txtCodConta.setText("");
        txtConta.setSelectedIndex(-1);
    }

    /**
     * Applies the date rules and shows a warning for the first rule broken. The date may not be
     * earlier than the empenho date, and its month and year must equal the current competence. For
     * example, with competence month 4, a date in month 5 is rejected.
     */
    private boolean isDataValida(Date data) {
        if (data_empenho.getTime() > data.getTime()) {
            JOptionPane.showMessageDialog(null, "Data inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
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
     * Validates the row being inserted and returns false on the first rule it breaks. It may also
     * set fazer_retencao as a side effect, which salvarItem acts on after the sub-empenho is
     * written.
     */
    private boolean permitirSalvarItem() {
        if (linhaEdicao == null) {
            return true;
        }
        double vl = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(3).getData()));
        // When a row is being altered, its old value is added back to the limit. A parcel changed
        // from 300 to 350 with 100 available is therefore checked against 400.
        double vl_antes_alterar = modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO ? Util.parseBrStrToDouble(Util.extrairStr(linhaAntiga.getCell(3).getData())) : 0.0;
        // Refreshed before the retention check at the end, so it covers parcels saved earlier in
        // this session.
        vl_total_retido = getTotalRetidoSubempenho(id_empenho);
        CampoValor conta =  (CampoValor)txtConta.getSelectedItem();
        String id_conta = conta != null ? conta.getId() : null;
        if (id_conta == null) {
            Util.mensagemAlerta("Selecione uma conta!");
            return false;
        }

        // The raw cell text is checked first, so parseBrStrToDate below only sees a valid date.
        if (!Util.isDate(linhaEdicao.getCell(0).getData(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("A data digitada é inválida!");
            return false;
        }

        if (!isDataValida(Util.parseBrStrToDate(Util.extrairStr(linhaEdicao.getCell(0).getData())))) {
            return false;
        }

        if (Util.extrairStr(linhaEdicao.getCell(2).getData()).trim().equals("")) {
            Util.mensagemAlerta("É necessário digitar um documento para o parcelamento!");
            return false;
        }

        if (linhaEdicao.getCell(1).getData() == null) {
            Util.mensagemAlerta("Selecione uma origem para o parcelamento!");
            return false;
        }

        if (vl <= 0) {
            Util.mensagemAlerta("O valor do parcelamento deve ser maior que zero!");
            return false;
        }

        // Limit check. For example, with 500 available a parcel of 500.01 is refused, while one of
        // exactly 500 passes.
        if (vl > (vl_disponivel + vl_antes_alterar)) {
            Util.mensagemAlerta("Não há saldo disponível para o parcelamento!");
            return false;
        }

        // Skipped when paying without account balance is allowed. Otherwise the parcel may not
        // exceed the account balance; a balance of 200 with a parcel of 250 is refused.
        if (!Global.pagarSemSaldo) {
            double saldo_conta = getVlContaDisponivel(new Integer(id_conta));

            if ((saldo_conta - vl) < 0.0) {
                Util.mensagemAlerta("Saldo da conta insuficiente para o parcelamento! O saldo da conta é de " + Util.parseSqlToBrFloat(Double.valueOf(saldo_conta)) + ".");
                return false;
            }
        }

        // Retention is only forced when this parcel uses up the whole balance. For example, 300
        // available and a parcel of 300 give 0. If the empenho retains 50 and the sub-empenhos so
        // far retain 30, fazer_retencao becomes true.
        double total_disponivel = vl_disponivel - vl;
        if (total_disponivel == 0.0 && vl_retencao != 0.0 && vl_retencao != vl_total_retido) {
            fazer_retencao = true;
        }

        return true;
    }

    /**
     * Opens the retention dialog for one sub-empenho. The callback can only write into an
     * effectively final holder, so the chosen amount comes back through the one-element array.
     * out[0] is read after setVisible returns; if the callback never fired, it is still 0.
     */
    private void getRetencao(final int id_registro, final EddyTableModel.Row row, double valor) {
        final double[] out = new double[1];
        DlgRetencaoPagto.Callback callback = new DlgRetencaoPagto.Callback() {

            @Override
            public void acao(double vl_retencao) {
                out[0] = vl_retencao;
            }
        };

        DlgRetencaoPagto dlg = new DlgRetencaoPagto(acesso, callback, id_registro, valor, vl_retencao);
        dlg.setVisible(true);
        row.setCellData(4, Util.parseSqlToBrFloat(out[0]));

        // The same amount fills both parameters. Retention is stored, and the net value becomes
        // VALOR minus retention; with VALOR 1000 and retention 150, VL_LIQUIDO is 850.
        String sql = "update CONTABIL_PAGAMENTO set VL_RETENCAO = ?, VL_LIQUIDO = VALOR - ? where ID_REGEMPENHO = ?";
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setDouble(1, out[0]);
            ps.setDouble(2, out[0]);
            ps.setInt(3, id_registro);
            ps.executeUpdate();
            con.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
            Util.mensagemErro("Falha ao atualizar pagamento!\n\nCausa: '" + ex.getMessage());
        }
    }

    /**
     * Runs the retention dialog for the selected row. The row index is used both for the model and
     * for chaveValor, so the selection must be a saved row that has a key.
     */
    private void fazerRetencao() {
        if (tblParcela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            tblParcela.setEditingRow(tblParcela.getSelectedRow());

            EddyTableModel.Row linha = mdlParcela.getRow(tblParcela.getEditingRow());
            int idx_edicao = mdlParcela.getRowIndex(linha);
            EddyTableModel.Row row = mdlParcela.getRow(idx_edicao);

            // Only the first key element is used: the sub-empenho's ID_REGEMPENHO, stored as text.
            String[] idx = (String[])chaveValor.get(idx_edicao);
            double valor = Util.parseBrStrToDouble(Util.extrairStr(linha.getCell(3).getData()));
            getRetencao(Integer.parseInt(idx[0]), row, valor);
            mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
        }
    }

    /**
     * Checks that a cash register (CONTABIL_CAIXA) exists for the date in the current exercise and
     * organ. If none exists, it offers to open one and checks again after Global.cadastrarCaixa;
     * answering No returns false and aborts the save.
     */
    private boolean isCaixaAberto(java.sql.Date dtsql, String  dtbr) {
        String cond = "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND DATA = " + "'" + dtsql + "'";
        int qtde = acesso.nItens("CONTABIL_CAIXA", cond);

        if (qtde == 0) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                Global.cadastrarCaixa(acesso, dtbr);
                // The recheck is recursive. If opening the register did not create a row, the
                // question is asked again.
                return isCaixaAberto(dtsql, dtbr);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * True when the liquidations of the original empenho add up to a non-zero amount. Entries that
     * cancel each other out count as not liquidated.
     */
    private boolean isEmpenhoLiquidado() {
        String sql = "select coalesce(sum(VALOR), 0) from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + id_regempenho;
        Vector<Object[]> v = acesso.getVector(sql);
        return ((Number)v.get(0)[0]).doubleValue() != 0.0;
    }

    /**
     * Sum of all payments on the original empenho, or 0 through coalesce when there are none. It
     * feeds the umaParcela test.
     */
    private double getVlPago() {
        String sql = "select coalesce(sum(VALOR), 0) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + id_regempenho;
        Vector<Object[]> v = acesso.getVector(sql);
        return ((Number)v.get(0)[0]).doubleValue();
    }

    /**
     * Saves the row being inserted and returns the table status to switch to. A validation or
     * cash-register refusal returns the current status, so the row stays in edit mode. Success
     * makes the row read-only, lowers the balance, posts the pending accounting entries and
     * returns NAVEGACAO.
     */
    private StatusTabela salvarItem() {
        try {
            // Pushes any value still in a cell editor into the model before the cells are read.
            // When no editor is active, getCellEditor gives null and the empty catch absorbs the
            // resulting exception.
            tblParcela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        if (!permitirSalvarItem()){
            return modeloTeclas.getStatusTabela();
        }

        // Re-reads the row through its model index, so every later cell access and update uses the
        // same position as chaveValor.
        int idx_edicao = mdlParcela.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = mdlParcela.getRow(idx_edicao);

        Date data = Util.extrairDate(row.getCell(0).getData(), acesso.getSgbd());
        // Column 1 holds the CampoValor selected in the origin editor; its ID is the origin key.
        int id_origem = Util.extrairInteiro(((CampoValor)row.getCell(1).getData()).getId());
        String documento = Util.extrairStr(row.getCell(2).getData());
        double valor = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(3).getData()));
        double vl_retido = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(4).getData()));

        double vl_pago = getVlPago();
        // A single parcel means nothing paid yet and a value equal to the whole balance. For
        // example, paid 0 with 1000 available and a parcel of 1000 gives true.
        boolean umaParcela = vl_pago == 0.0 && valor == vl_disponivel;

        try {
            java.sql.Date dt_ = new java.sql.Date(data.getTime());
            // Direct branch: pays the original empenho as is, liquidating it first through
            // Global.novaLiquidacao when needed. It only runs when somenteVencimento is false.
            if(!somenteVencimento && umaParcela){
                if (umaParcela) {
                    if (!isEmpenhoLiquidado()) {
                        Global.novaLiquidacao(acesso, id_regempenho, "EMO");
                    }
                    // Liquidated status is rechecked after novaLiquidacao. If it is still not
                    // liquidated, the user is warned and the open transaction is rolled back.
                    if (!isEmpenhoLiquidado()) {
                        Util.mensagemAlerta("É necessário liquidar o empenho!");
                        con.rollback();
                        return modeloTeclas.getStatusTabela();
                    }

                    /* **** PAGAMENTO **** */
                    int id_conta = new Integer(((CampoValor)txtConta.getSelectedItem()).getId());

                    // Next payment ID is the current maximum plus 1, or 1 when the table is empty.
                    String sql_id_pagto = "select coalesce(max(ID_PAGTO), 0) + 1 from CONTABIL_PAGAMENTO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_id_pagto);
                    qry.next();

                    int id_pagto = qry.getInt(1);

                    String sql = "insert into CONTABIL_PAGAMENTO (ID_PAGTO, ANULACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, " +
                    "ID_ORIGEM, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO, ID_RECURSO, COMP_CADASTRO) values (" +
                    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                    PreparedStatement ps = con.prepareStatement(sql);
                    ps.setInt(1, id_pagto);
                    ps.setString(2, "N");
                    ps.setInt(3, id_regempenho);
                    ps.setInt(4, Global.exercicio);
                    ps.setString(5, Global.Orgao.id);
                    ps.setDate(6, dt_);
                    ps.setInt(7, id_conta);
                    ps.setInt(8, id_origem);
                    ps.setString(9, documento);
                    // Supplier and ficha of the empenho give the payment history text and its
                    // resource (ID_RECURSO).
                    sql = "select ID_FORNECEDOR, ID_FICHA from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                    ResultSet rs = con.createEddyStatement().executeQuery(sql);
                    rs.next();
                    String id_forn = rs.getString(1);
                    String id_ficha = rs.getString(2);
                    rs.getStatement().close();

                    String id_recurso = getRecurso(id_ficha);
                    ps.setString(10, "PAGTO " + getFornecedor(id_forn) + " EMP. " + id_empenho);
                    ps.setDouble(11, valor);
                    ps.setDouble(12, valor - vl_retido);
                    ps.setDouble(13, vl_retido);
                    ps.setString(14, id_recurso);
                    ps.setInt(15, Global.Competencia.getValue());
                    ps.executeUpdate();
                    con.commit();
                }
            }else{
                // Sub-empenho branch. A cash register must exist for the parcel date before
                // anything is written; the BR-format cell text is passed for creating one.
                if (!isCaixaAberto(dt_, Util.extrairStr(row.getCell(0).getData()))) {
                    return modeloTeclas.getStatusTabela();
                }
                // The select list and the insert list below name the same 30 columns in the same
                // order. The loop at 481 can therefore copy every value by position.
                String sql = "select ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO," +
                    " ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_OBRA, ID_CONTRATO, ID_LICITACAO, " +
                    "ID_PROCESSO, TIPO_EMPENHO, DATA, VENCIMENTO, VALOR, VL_ORIGINAL, HISTORICO, CC, DOCUMENTO, COMP_CADASTRO, ORIGEM, ID_ORIGEM, ID_APLICA, ID_APLICACAO, ADIANTAMENTO" +
                    " from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;

                ResultSet rs = con.createEddyStatement().executeQuery(sql);
                rs.next();
                sql = "insert into CONTABIL_EMPENHO (" +
                    "ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO," +
                    " ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_OBRA, ID_CONTRATO, ID_LICITACAO, " +
                    "ID_PROCESSO, TIPO_EMPENHO, DATA, VENCIMENTO, VALOR, VL_ORIGINAL, HISTORICO, CC, DOCUMENTO, COMP_CADASTRO, ORIGEM, ID_ORIGEM, ID_APLICA, ID_APLICACAO, ADIANTAMENTO" +
                    ") values (" +
                    "?, ?, ?, ?, ?, ?, " +
                    "?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                    ")";

                PreparedStatement ps = con.prepareStatement(sql);

                // Copies the whole original row. The setters that follow then override position 1
                // ID_REGEMPENHO, 3 TIPO_DESPESA, 4 NUMERO, 18 DATA and 20 VALOR, while VENCIMENTO
                // and VL_ORIGINAL keep the original values.
                for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
                    ps.setObject(j, rs.getObject(j));
                }

                int id_emp = rs.getInt(2);
                // On sqlserver this gives 0, and that 0 is what is written here and stored in
                // chaveValor.
                int id_regempenho_novo = gerarIdRegempenho(con);
                ps.setInt(1, id_regempenho_novo);
                ps.setString(3, "SEO");
                // For example, with sub-empenhos 1 and 2 already present for this empenho, the new
                // one is numbered 3.
                int num_sub = getProximoNumeroSubempenho(con);
                ps.setInt(4, num_sub);
                ps.setDate(18, dt_);
                ps.setDouble(20, valor);
                ps.executeUpdate();
                ps.close();
                // The commit makes the sub-empenho permanent before the retention check,
                // liquidation and payment that follow.
                con.commit();
                String[] chave_primaria = new String[chave.length];
                chave_primaria[0] = id_regempenho_novo + "";
                // Inserted at the row's own index so chaveValor stays parallel to the table rows.
                chaveValor.add(idx_edicao,chave_primaria);
                // fazerRetencao works on the selected table row. inserirItem selected the row just
                // saved, so the dialog opens for this new sub-empenho.
                if (fazer_retencao){
                    Util.mensagemAlerta("Valor total de retenção informado no empenho não bate com o total de retenção parcelado!");
                    fazerRetencao();
                    fazer_retencao = false;
                    double retido_subempenhos = getTotalRetidoSubempenho(id_emp);
                    // After the dialog the sum retained on all sub-empenhos must equal the
                    // empenho's retention, compared exactly as doubles. If it does not, the new
                    // sub-empenho and its retention are deleted, its key is removed, and the row
                    // stays in edit mode.
                    if (retido_subempenhos != vl_retencao) {
                       sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = " + id_regempenho_novo;
                       Statement s =  con.createEddyStatement();
                       s.executeUpdate(sql);
                       s.close();
                       sql = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho_novo;
                       s =  con.createEddyStatement();
                       s.executeUpdate(sql);
                       s.close();
                       chaveValor.remove(idx_edicao);
                       Util.mensagemAlerta("Valor retido nos sub-empenhos não confere com o valor retido do empenho!");
                       return modeloTeclas.getStatusTabela();
                    }
                }

                // rs still points at the original empenho row. Everything it provides is read here
                // before its statement is closed at 526.
                String historico = rs.getString("HISTORICO");
                String numero = String.valueOf(num_sub);
                String id_forn = rs.getString("ID_FORNECEDOR");
                String id_ficha = rs.getString("ID_FICHA");
                String id_recurso = getRecurso(id_ficha);
                String id_regsub = rs.getString("ID_SUBELEMENTO");
                // Uses the original empenho's recorded liquidation application when there is one,
                // otherwise the application suggested for its sub-element. escriturarPagamentos
                // relies on this field being set here.
                id_aplicacao = String.valueOf(getAplicacao(id_regempenho, id_regsub));
                rs.getStatement().close();
                con.commit();
                // Re-read from CONTABIL_RETENCAO for the new sub-empenho, so the retention column
                // and the payment's net value reflect what the dialog recorded.
                vl_retido = getTotalRetidoEmpenhado(id_regempenho_novo);
                row.setCellData(4, Util.parseSqlToBrFloat(vl_retido));
                mdlParcela.fireTableCellUpdated(idx_edicao, 4);
                row.setCellData(3, Util.parseSqlToBrFloat(valor));
                mdlParcela.fireTableCellUpdated(idx_edicao, 3);

                /* **** LIQUIDAÇÃO **** */
                liquidar(id_regempenho_novo, Util.extrairStr(row.getCell(0).getData()),
                        Util.extrairStr(row.getCell(3).getData()), Util.extrairStr(row.getCell(2).getData()), id_aplicacao, historico);

                /* **** PAGAMENTO **** */
                int id_conta = new Integer(((CampoValor)txtConta.getSelectedItem()).getId());

                // The payment ID is allocated the same way as in the direct branch; the history
                // text here adds the sub-empenho number after a hyphen.
                String sql_id_pagto = "select coalesce(max(ID_PAGTO), 0) + 1 from CONTABIL_PAGAMENTO";
                EddyDataSource.Query qry = acesso.newQuery(sql_id_pagto);
                qry.next();

                int id_pagto = qry.getInt(1);

                sql = "insert into CONTABIL_PAGAMENTO (ID_PAGTO, ANULACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, " +
                "ID_ORIGEM, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO, ID_RECURSO, COMP_CADASTRO) values (" +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                ps = con.prepareStatement(sql);
                ps.setInt(1, id_pagto);
                ps.setString(2, "N");
                ps.setInt(3, id_regempenho_novo);
                ps.setInt(4, Global.exercicio);
                ps.setString(5, Global.Orgao.id);
                ps.setDate(6, dt_);
                ps.setInt(7, id_conta);
                ps.setInt(8, id_origem);
                ps.setString(9, documento);
                ps.setString(10, "PAGTO " + getFornecedor(id_forn) + " EMP. " + id_emp + "-" + numero);
                ps.setDouble(11, valor);
                ps.setDouble(12, valor - vl_retido);
                ps.setDouble(13, vl_retido);
                ps.setString(14, id_recurso);
                ps.setInt(15, Global.Competencia.getValue());
                ps.executeUpdate();
                con.commit();
                // Every parcel has just been liquidated on its own sub-empenho. Any liquidated
                // balance still left on the original empenho is therefore reversed, and the commit
                // at 571 makes that reversal permanent.
                anularLiquidacaoSeNecessario(con);
            }
            con.commit();
            } catch (SQLException ex) {
            Util.erro("Falha ao parcelar.", ex);
        }

        row.setRowEditable(false);
        row.setRowForeground(null);
        mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;

        // The balance drops by the parcel value; for example, 1000 available and a parcel of 400
        // leave 600.
        vl_disponivel -= valor;

        txtDisponivel.setText(Util.parseSqlToBrFloat(vl_disponivel));
        // Posts accounting entries for the rows in chaveValor that have not been posted yet.
        escriturarPagamentos();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Builds the payment accounting entry for every saved sub-empenho not yet posted. Each one needs
     * a matching CONTABIL_PAGAMENTO row, and qry.next() is not checked.
     */
    public void  escriturarPagamentos(){
        // One try covers the whole loop. The first failure stops the loop, and the failing key is
        // not added to chavesEscrituradas, so a later call tries it again.
        try {
            for(Object lin: chaveValor ){
                if (chavesEscrituradas.contains(((Object[])lin)[0])) {
                    continue;
                }
                // Joins the sub-empenho with its payment. Each key in chaveValor is expected to
                // have a payment row by now.
                String sql = "select P.DATA, E.ID_FICHA, P.ID_PAGTO, P.DOCUMENTO, E.ID_EMPENHO, E.NUMERO, E.ID_SUBELEMENTO, E.ID_FICHA, E.ID_FORNECEDOR, P.ID_PAGTO, P.VALOR,E.ID_REGEMPENHO, P.ID_RECURSO from CONTABIL_EMPENHO E\n" +
                "inner join CONTABIL_PAGAMENTO P on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "where E.ID_REGEMPENHO = " + ((Object[])lin)[0] ;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                qry.next();
                String id_recurso = qry.getString("ID_RECURSO");
                int id_reg = qry.getInt("ID_REGEMPENHO");
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_exercicio = Global.exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.id_orgao = Global.Orgao.id;
                lancto.tipo_evento = "PGO";
                lancto.evento = "PGO";
                lancto.valor = qry.getDouble("VALOR");
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico =  "PAGTO " + getFornecedor(qry.getString("ID_FORNECEDOR")) + " EMP. " + qry.getInt("ID_EMPENHO") + "-" + qry.getInt("NUMERO");
                lancto.historico_banco = lancto.historico;
                // The bank account is taken from the code field at posting time, not from the
                // saved payment.
                lancto.id_conta = Integer.parseInt(txtCodConta.getText());
                double vl_retido = getTotalRetidoEmpenhado(id_reg);
                lancto.vl_retencao = vl_retido;
                lancto.id_regplano = getId_regplano(qry.getString("ID_SUBELEMENTO"));
                lancto.id_regempenho = id_reg;
                lancto.id_aplicacao = id_recurso;
                // The resource is the first two characters of the application followed by five
                // zeros; for example, "0110000" becomes "0100000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "00000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                // Parsed from the field set by the last salvarItem call, not from this
                // sub-empenho's data.
                lancto.aplicacao_liquidacao = Integer.parseInt(id_aplicacao);
                Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());
                // Marked posted right after the insert succeeds, so a failure in the cash update
                // below cannot cause a second posting.
                chavesEscrituradas.add(((Object[])lin)[0]);
                // Only payments that carry retention update the cash register, with event "REE",
                // for the payment date.
                if (lancto.vl_retencao > 0.0) {
                    Contabilizacao.atualizarCaixa(acesso, lancto.data, "REE", Global.Orgao.id, Global.exercicio);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e);

        }
    }


    /**
     * Removes the selected saved parcel. The records are deleted in this order: retention,
     * liquidation, payment accounting entry, payment, then the sub-empenho itself. These deletes
     * run through acesso, not the panel's transaction. The removed value is then returned to
     * vl_disponivel.
     */
    private StatusTabela removerItem() {
        if (tblParcela.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }

        if (Util.confirmado("Tem certeza que deseja remover o item selecionado?")) {
            int idx_edicao = tblParcela.getSelectedRow();
            // The key is looked up at the selected row's index, so the selection must be a row
            // that was already saved.
            String[] chave = (String[])chaveValor.get(idx_edicao);
            String sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = "  + chave[0];
             acesso.executarSQL(sql);
            sql = "delete from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + chave[0];
            acesso.executarSQL(sql);
            sql = "select ID_PAGTO from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + chave[0];
            Vector<Object[]> v = acesso.getVector(sql);
            // The payment ID is needed to remove the posted accounting entry, so it is read before
            // the payment row is deleted. A failure in that removal is only printed, and deletion
            // continues.
            if(!v .isEmpty()){
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.tipo_evento = "PGO";
                lancto.id_lancto = (Integer)v.get(0)[0];
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_exercicio = Global.exercicio;
                try {
                    Contabilizacao.escriturarPagto_remover(acesso, lancto);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sql = "delete from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + chave[0];
                acesso.executarSQL(sql);
            }
            sql = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = " + chave[0];
            acesso.executarSQL(sql);

            double vl = Util.parseBrStrToDouble(Util.extrairStr(mdlParcela.getRow(idx_edicao).getCell(3).getData()));
            vl_disponivel += vl;
            txtDisponivel.setText(Util.parseSqlToBrFloat(vl_disponivel));
            // The model row and its key are removed at the same index to keep both lists aligned.
            mdlParcela.removeRow(idx_edicao);
            chaveValor.remove(idx_edicao);
            mdlParcela.fireTableRowsDeleted(idx_edicao, idx_edicao);
            // A table emptied by removal gets a fresh insertion row, so there is always a row to
            // type into.
            if (mdlParcela.isEmpty()) {
                modeloTeclas.setStatusTabela(inserirItem());
            }
            return modeloTeclas.getStatusTabela();
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Appends a blank row, colours it as an insertion, selects it and makes it the edit target.
     * Only columns 0 to 3 become editable; retention in column 4 is filled in by the retention
     * dialog. Returns INSERCAO so the caller can set the matching status.
     */
    private StatusTabela inserirItem() {
        linhaEdicao = mdlParcela.addRow();
        int posicao = mdlParcela.getRowIndex(linhaEdicao);

        for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        mdlParcela.fireTableRowsInserted(posicao, posicao);
        tblParcela.setRowSelectionInterval(posicao, posicao);
        tblParcela.setEditingRow(posicao);
        linhaEdicao.getCell(0).setEditable(true);
        linhaEdicao.getCell(1).setEditable(true);
        linhaEdicao.getCell(2).setEditable(true);
        linhaEdicao.getCell(3).setEditable(true);
        return StatusTabela.INSERCAO;
    }

    /**
     * Builds the parcel table: five columns with their editors and widths, plus the ModeloTeclas
     * that drives the insert, save, cancel and remove actions. It ends by installing the key
     * handling and opening the first insertion row.
     */
    private void iniciarTabela() {
        edtData = new EddyFormattedTextField();
        edtData.setMask("##/##/####");
        edtOrigem = new JComboBox();
        edtDocumento = new JTextField();
        edtValor = new EddyNumericField();
        edtRetencao = new EddyNumericField();
        tblParcela = new JTable();
        tblParcela.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblParcela);
        mdlParcela = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Origem");
        c.setAlign(SwingConstants.LEFT);
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Retenção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        mdlParcela.addColumn(c);

        tblParcela.setModel(mdlParcela);


        // One width per column, in the column order above; the array must grow if a column is
        // added.
        int[] tamanhoColunas = new int[]{120, 400, 150, 120, 120};
        for (int i = 0; i < tblParcela.getColumnModel().getColumnCount(); i++) {
            tblParcela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcela.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        modeloTeclas = new ModeloTeclas() {

            @Override
            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            @Override
            public StatusTabela cancelar() {
                // Cancelling drops the edited row unless it is in ALTERACAO status, in which case
                // the old values from linhaAntiga are copied back. A table left empty starts a new
                // insertion.
                if (linhaEdicao != null) {
                    // Moving the editor to cell (-1, -1) ends any cell edit, so the row can be
                    // removed or restored safely.
                    tblParcela.editCellAt(-1, -1);
                    if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                        int idx = mdlParcela.getRowIndex(linhaEdicao);
                        if (idx != -1) {
                            mdlParcela.removeRow(idx);
                        }
                    } else {
                        desfazerEdicaoLinha();
                        mdlParcela.fireTableDataChanged();
                        linhaEdicao.setRowEditable(false);
                        for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                            linhaEdicao.getCell(i).setForeground(null);
                        }

                        int idx_edicao = mdlParcela.getRowIndex(linhaEdicao);
                        mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
                    }
                    linhaEdicao = null;
                    if (mdlParcela.getRowCount() == 0) {
                        return inserirItem();
                    }
                }
                return StatusTabela.NAVEGACAO;
            }

            @Override
            public StatusTabela remover() {
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                return getStatusTabela();
            }

            // Only INSERCAO, ALTERACAO and NAVEGACAO change the labels. During editing only save
            // and cancel are enabled; during browsing only insert and remove.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                switch (statusTabela) {
                    case INSERCAO:
                    case ALTERACAO:
                        lblInserir.setEnabled(false);
                        lblRemover.setEnabled(false);
                        lblCancelar.setEnabled(true);
                        lblSalvar.setEnabled(true);
                        break;
                    case NAVEGACAO:
                        lblInserir.setEnabled(true);
                        lblRemover.setEnabled(true);
                        lblCancelar.setEnabled(false);
                        lblSalvar.setEnabled(false);
                        break;
                }
                super.setStatusTabela(statusTabela);
            }
        };

        tblParcela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtData));
        tblParcela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtOrigem));
        tblParcela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtDocumento));
        tblParcela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));
        tblParcela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtRetencao));

        modeloTeclas.instalar(tblParcela);
        // The table opens straight into insertion mode with one blank row.
        modeloTeclas.setStatusTabela(inserirItem());

        txtCodConta.setEnabled(true);
        txtConta.setEnabled(txtCodConta.isEnabled());
    }

    /**
     * Copies every cell of linhaAntiga into linhaEdicao by position; both rows must have the same
     * number of cells.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Computes the open balance. If sub-empenhos exist, it is the empenho balance minus what they
     * already hold; otherwise the empenho balance minus what was paid. The result is truncated to
     * two decimals; for example, 1000 with 400 in sub-empenhos gives 600, and 1000 with no
     * sub-empenhos and 250 paid gives 750.
     */
    private void calcularValorDisponivel() {
            String sql = "select coalesce(sum(VALOR), 0) as VL from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + id_regempenho;
            Vector<Object[]> v = acesso.getVector(sql);
            // The sum is cast to BigDecimal, as returned for the aggregate here.
            double vl_pagto = ((BigDecimal)v.get(0)[0]).doubleValue();

            double vl_empenhado = Funcao.getSaldoEmpenhado(acesso, id_regempenho);
            double vl_subempenhado = Funcao.getSaldoSubempenhos(acesso, id_regempenho);

            if (vl_subempenhado != 0) {
                vl_disponivel = Util.truncarValor(vl_empenhado - vl_subempenhado, 2);
            } else {
                vl_disponivel = Util.truncarValor(vl_empenhado - vl_pagto, 2);
            }


            txtDisponivel.setText(Util.parseSqlToBrFloat(vl_disponivel));
    }

    /**
     * On Enter, moves focus from the current owner to the next component. The top-level ancestor
     * is cast to Frame.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Frame)getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Latest liquidation date of the original empenho, read on the given connection so rows
     * written earlier on that connection are visible to it.
     */
    private java.sql.Date getDataLiquidacao(EddyConnection c) throws SQLException {
        String sql = "select max(DATA) from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + id_regempenho;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        java.sql.Date saida = rs.getDate(1);
        rs.getStatement().close();
        return saida;
    }

    /**
     * If the original empenho still has a liquidated balance above zero after truncation, adds an
     * annulment (ANULACAO 'S') for the negative of that balance, dated at the latest liquidation.
     * For example, 1000 liquidated inserts -1000 and brings the balance to zero.
     */
    private void anularLiquidacaoSeNecessario(EddyConnection c) throws SQLException {
        double vl_liquidado = Funcao.getSaldoLiquidado(c, id_regempenho);
        java.sql.Date vencto = null;
        if (Util.truncarValor(vl_liquidado, 2) > 0.0) {
            String sql_ = "select VENCIMENTO from CONTABIL_LIQUIDACAO where ANULACAO = 'N' and ID_REGEMPENHO = " + id_regempenho;
            ResultSet rs = c.createEddyStatement().executeQuery(sql_);
            // Takes the due date from the first open liquidation row returned. If there is no such
            // row or its value is null, January 1 of the current exercise is used.
            if(rs.next() && rs.getString(1) != null ){
                vencto = rs.getDate(1);
            }else{
                 vencto = new  java.sql.Date(Util.extrairDate("01/01/" + Global.exercicio, acesso.getSgbd()).getTime());
            }

            int id_chave = 0;

            // Only non-sqlserver databases get an explicit ID from GEN_LIQUIDACAO. On sqlserver
            // the ID_LIQUIDACAO column is left out of the insert.
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_chave = Acesso.generator(c, "GEN_LIQUIDACAO");
            }

            String sql = "insert into CONTABIL_LIQUIDACAO (" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LIQUIDACAO, ") +
                "ID_REGEMPENHO, ANULACAO, DATA, HISTORICO, VALOR, VENCIMENTO) values (" +
                (acesso.getSgbd().equals("sqlserver") ? "" : (id_chave + ", ")) + "?, ?, ?, ?, ?, ?)";
            PreparedStatement ps = c.prepareStatement(sql);

            // Parameter positions line up with the column list whichever branch was taken, because
            // the ID is put into the SQL text as a literal rather than bound.
            ps.setInt(1, id_regempenho);
            ps.setString(2, "S");
            ps.setDate(3, getDataLiquidacao(c));
            ps.setString(4, "Anulação automática para o parcelamento do pagamento do empenho.");
            ps.setDouble(5, vl_liquidado * -1.0);
            ps.setDate(6, vencto);
            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Next sub-empenho number for the same empenho, organ and exercise, counting only SEO rows:
     * the highest NUMERO plus 1, or 1 when none exist.
     */
    private int getProximoNumeroSubempenho(EddyConnection c) throws SQLException {
        String sql = "select ID_EMPENHO from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id_empenho = rs.getInt(1);
        rs.getStatement().close();

        sql = "select coalesce(max(NUMERO), 0) + 1 from CONTABIL_EMPENHO where ID_EMPENHO = " + id_empenho +
                " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and TIPO_DESPESA = 'SEO'";
        rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int numero = rs.getInt(1);
        rs.getStatement().close();
        return numero;
    }

    /**
     * Draws a new ID_REGEMPENHO from its generator; on sqlserver it returns 0 and no generator is
     * used.
     */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException {
        return acesso.getSgbd().equals("sqlserver") ? 0 : Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
    }

    /**
     * Inserts a non-annulled liquidation for a sub-empenho, with values built into the SQL text
     * from BR-formatted strings. Its ID comes from GEN_LIQUIDACAO except on sqlserver. A failed
     * insert shows the error and throws RuntimeException, which is not a SQLException and so
     * passes the catch in salvarItem.
     */
    private void liquidar(int id_regempenho, String data, String valor, String documento, String id_aplicacao, String historico) {
        int id_chave = 0;

        if (!acesso.getSgbd().equals("sqlserver")) {
            // The generator runs on con, the panel's own transaction.
            id_chave = Acesso.generator(con, "GEN_LIQUIDACAO");
        }

        // The value order must match the column list. ID_LIQUIDACAO falls between DATA and
        // VENCIMENTO in both lists, and VENCIMENTO and ID_PATRIMONIO are null.
        String sql = "INSERT INTO CONTABIL_LIQUIDACAO (ID_REGEMPENHO, ANULACAO, VALOR, DATA, " +
            (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LIQUIDACAO, ") +
            "VENCIMENTO, HISTORICO, DOCUMENTO, ID_PATRIMONIO, ID_APLICACAO) VALUES (" +
            id_regempenho + ", 'N', " + Util.parseSqlFloat(valor) + ", " + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + ", " +
            (acesso.getSgbd().equals("sqlserver") ? "" : (id_chave + ", ")) +
            "null, " + Util.quotarStr(historico) + ", " + Util.quotarStr(documento) + ", null, " + id_aplicacao + ")";

        System.out.println(sql);
        if (acesso.executarSQL(sql)) {
            if (exibirLiquidacao) {
                Global.alterarLiquidacao(acesso, id_chave);
            }
        } else {
            String erro = "Houve uma falha ao gerar a liquidação automática. Contacte o administrador.\n\nCausa: " +
                    acesso.getUltimaMensagem();
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(erro);
        }
    }

    /**
     * Finds the plan-account register (ID_REGPLANO) for a sub-element by joining level-6 plan
     * accounts whose ID is '3' followed by the first eight characters of the expense code. It
     * returns -1 when nothing matches.
     */
    private int getId_regplano(String id_subelemento) {
        String inner = "", where = "";
        String sql = "select D.ID_DESPESA from CONTABIL_DESPESA D\n" +
        "where D.ID_REGDESPESA = " + id_subelemento;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        id_subelemento = qry.getString(1);
        // When the fifth and sixth characters of the expense code are "32", any expense sharing
        // its first six characters matches. Otherwise only the exact expense code matches.
        if (id_subelemento.substring(4, 6).equals("32")) {
            inner = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n";
            where = "WHERE d.ID_EXERCICIO = " + Global.exercicio+ " and P.NIVEL = 6 AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(id_subelemento.substring(0, 6));
        } else {
            inner = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n";
            where = "WHERE d.ID_EXERCICIO = " + Global.exercicio + " and P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        }

        sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" + inner + where;
        try {
            qry = acesso.newQuery(sql);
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
     * Supplier name in the current organ, or an empty string when the supplier is not found.
     */
    private String getFornecedor(String id) {
        String sql = "select F.NOME from FORNECEDOR F\n" +
        "where F.ID_FORNECEDOR = " + id + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getString(1) : "";
    }

    /**
     * Application ID of the ficha in the current organ and exercise, or an empty string when there
     * is no matching ficha. It becomes the payment's ID_RECURSO.
     */
    private String getRecurso(String id) {
        String sql = "select F.ID_APLICACAO from CONTABIL_FICHA_DESPESA F\n" +
        "where F.ID_FICHA = " + id + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "and F.ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getString(1) : "";
    }

    /**
     * Uses the application of the empenho's first liquidation row returned; if it has no
     * liquidation, falls back to sugereAplicacao for the sub-element.
     */
    private int getAplicacao(int id, String subelemento) {
        String sql = "select L.ID_APLICACAO from CONTABIL_LIQUIDACAO L\n" +
        "where L.ID_REGEMPENHO = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getInt(1);
        }

        return sugereAplicacao(subelemento);
    }

    /**
     * Total retention recorded for one empenho or sub-empenho row.
     */
    private double getTotalRetidoEmpenhado(int id_regempenho) {
        String sql  = "select SUM(VALOR) from CONTABIL_RETENCAO L\n" +
        "where L.ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Total retention across all rows of one empenho number in the current exercise and organ,
     * excluding NUMERO 0. Only the sub-empenhos count.
     */
    private double getTotalRetidoSubempenho(int id_empenho) {
        String sql  = "select SUM(P.VALOR) from CONTABIL_RETENCAO P\n" +
            "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "where E.ID_EMPENHO = " + id_empenho + " and E.NUMERO <> 0" + " and E.ID_EXERCICIO = " + Global.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Resolves the sub-element to its expense code and returns the plan-account ID for the first
     * prefix group it matches. Groups use either the first six or the first eight characters. It
     * returns 0 when no group matches.
     */
    public int sugereAplicacao(String id_subelemento) {
        String sql = "select D.ID_DESPESA from CONTABIL_DESPESA D\n" +
        "where D.ID_REGDESPESA = " + id_subelemento;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        id_subelemento = qry.getString(1);

        System.out.println(id_subelemento.substring(0, 6));

        if (id_subelemento.substring(0, 6).equals("319001") ||
                id_subelemento.substring(0, 6).equals("319003") ||
                id_subelemento.substring(0, 6).equals("319004") ||
                id_subelemento.substring(0, 6).equals("319009") ||
                id_subelemento.substring(0, 6).equals("319011") ||
                id_subelemento.substring(0, 6).equals("319016") ||
                id_subelemento.substring(0, 6).equals("319092") ||
                id_subelemento.substring(0, 6).equals("319094") ||
                id_subelemento.substring(0, 6).equals("319016") ||
                id_subelemento.substring(0, 6).equals("449004") ||
                id_subelemento.substring(0, 6).equals("449014")) {
            // Inside this group, an eight-character match picks a different account than the rest
            // of the group.
            if (id_subelemento.substring(0, 8).equals("31901160")) {
                return Funcao.getIdPlanoConta(acesso, "212120101", Global.exercicio);
            }
            return Funcao.getIdPlanoConta(acesso, "212120102", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("319034")) {
            return Funcao.getIdPlanoConta(acesso, "212110100", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31909101") ||
                id_subelemento.substring(0, 8).equals("31909106")) {
            return Funcao.getIdPlanoConta(acesso, "212170201", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31909123") ||
                id_subelemento.substring(0, 8).equals("31909136")) {
            return Funcao.getIdPlanoConta(acesso, "212170201", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901301")) {
            return Funcao.getIdPlanoConta(acesso, "212130300", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901302")) {
            return Funcao.getIdPlanoConta(acesso, "212130100", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901311")) {
            return Funcao.getIdPlanoConta(acesso, "212130300", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("33904712")) {
            return Funcao.getIdPlanoConta(acesso, "212150900", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("33904718")) {
            return Funcao.getIdPlanoConta(acesso, "212130200", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("33904799")) {
            return Funcao.getIdPlanoConta(acesso, "212159900", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("32902101") ||
                id_subelemento.substring(0, 8).equals("32902103") ||
                id_subelemento.substring(0, 8).equals("33909103") ||
                id_subelemento.substring(0, 8).equals("33909104") ||
                id_subelemento.substring(0, 8).equals("33909105") ||
                id_subelemento.substring(0, 8).equals("33909199") ||
                id_subelemento.substring(0, 8).equals("32902199") ||
                id_subelemento.substring(0, 6).equals("329022") ||
                id_subelemento.substring(0, 6).equals("329023") ||
                id_subelemento.substring(0, 6).equals("329024") ||
                id_subelemento.substring(0, 6).equals("329025") ||
                id_subelemento.substring(0, 6).equals("339031") ||
                id_subelemento.substring(0, 6).equals("339048") ||
                id_subelemento.substring(0, 6).equals("339049") ||
                id_subelemento.substring(0, 6).equals("339092") ||
                id_subelemento.substring(0, 6).equals("339093") ||
                id_subelemento.substring(0, 6).equals("449025") ||
                id_subelemento.substring(0, 6).equals("449020") ||
                id_subelemento.substring(0, 6).equals("449061") ||
                id_subelemento.substring(0, 6).equals("449003") ||
                id_subelemento.substring(0, 6).equals("319067") ||
                id_subelemento.substring(0, 6).equals("459193") ||
                id_subelemento.substring(0, 6).equals("469074")) {
            return Funcao.getIdPlanoConta(acesso, "212199900", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("32909204") ||
                id_subelemento.substring(0, 6).equals("459067")) {
            return Funcao.getIdPlanoConta(acesso, "212210100", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("339014")) {
            return Funcao.getIdPlanoConta(acesso, "212199900", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("332041") ||
                id_subelemento.substring(0, 6).equals("339041") ||
                id_subelemento.substring(0, 6).equals("333041") ||
                id_subelemento.substring(0, 6).equals("449041") ||
                id_subelemento.substring(0, 6).equals("442041") ||
                id_subelemento.substring(0, 6).equals("443041")) {
            return Funcao.getIdPlanoConta(acesso, "212199900", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("46907101") ||
                id_subelemento.substring(0, 6).equals("469072") ||
                id_subelemento.substring(0, 6).equals("469075")) {
            return Funcao.getIdPlanoConta(acesso, "212219900", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("339030") ||
                id_subelemento.substring(0, 6).equals("339032") ||
                id_subelemento.substring(0, 6).equals("339033") ||
                id_subelemento.substring(0, 6).equals("339035") ||
                id_subelemento.substring(0, 6).equals("339036") ||
                id_subelemento.substring(0, 6).equals("339037") ||
                id_subelemento.substring(0, 6).equals("339038") ||
                id_subelemento.substring(0, 6).equals("339039") ||
                id_subelemento.substring(0, 6).equals("449030") ||
                id_subelemento.substring(0, 6).equals("449033") ||
                id_subelemento.substring(0, 6).equals("449035") ||
                id_subelemento.substring(0, 6).equals("449036") ||
                id_subelemento.substring(0, 6).equals("449037") ||
                id_subelemento.substring(0, 6).equals("449051") ||
                id_subelemento.substring(0, 6).equals("449052") ||
                id_subelemento.substring(0, 6).equals("459061") ||
                id_subelemento.substring(0, 6).equals("459062") ||
                id_subelemento.substring(0, 6).equals("459064") ||
                id_subelemento.substring(0, 6).equals("459065") ||
                id_subelemento.substring(0, 6).equals("339046")) {
            return Funcao.getIdPlanoConta(acesso, "212110100", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("339130") ||
                id_subelemento.substring(0, 6).equals("339132") ||
                id_subelemento.substring(0, 6).equals("339133") ||
                id_subelemento.substring(0, 6).equals("339135") ||
                id_subelemento.substring(0, 6).equals("339136") ||
                id_subelemento.substring(0, 6).equals("339137") ||
                id_subelemento.substring(0, 6).equals("339138") ||
                id_subelemento.substring(0, 6).equals("339139") ||
                id_subelemento.substring(0, 6).equals("449130") ||
                id_subelemento.substring(0, 6).equals("449133") ||
                id_subelemento.substring(0, 6).equals("449135") ||
                id_subelemento.substring(0, 6).equals("449136") ||
                id_subelemento.substring(0, 6).equals("449137") ||
                id_subelemento.substring(0, 6).equals("449151") ||
                id_subelemento.substring(0, 6).equals("449152") ||
                id_subelemento.substring(0, 6).equals("459161") ||
                id_subelemento.substring(0, 6).equals("459162") ||
                id_subelemento.substring(0, 6).equals("459164") ||
                id_subelemento.substring(0, 6).equals("459165") ||
                id_subelemento.substring(0, 6).equals("339146")) {
            return Funcao.getIdPlanoConta(acesso, "212110100", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("335041") ||
                id_subelemento.substring(0, 6).equals("339041")) {
            return Funcao.getIdPlanoConta(acesso, "212199900", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("445042") ||
                id_subelemento.substring(0, 6).equals("335043") ||
                id_subelemento.substring(0, 6).equals("339043")) {
            return Funcao.getIdPlanoConta(acesso, "212110300", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901341")) {
            return Funcao.getIdPlanoConta(acesso, "212131601", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901342")) {
            return Funcao.getIdPlanoConta(acesso, "212131602", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901343")) {
            return Funcao.getIdPlanoConta(acesso, "212131603", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901351")) {
            return Funcao.getIdPlanoConta(acesso, "212131611", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901352")) {
            return Funcao.getIdPlanoConta(acesso, "212131612", Global.exercicio);

        } else if (id_subelemento.substring(0, 8).equals("31901353")) {
            return Funcao.getIdPlanoConta(acesso, "212131613", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("339031")) {
            return Funcao.getIdPlanoConta(acesso, "212199900", Global.exercicio);

        } else if (id_subelemento.substring(0, 6).equals("339008")) {
            return Funcao.getIdPlanoConta(acesso, "212199900", Global.exercicio);
        }


        return 0;
    }

    /**
     * Closes the panel's transaction when the object is finalized, in case fechar was never
     * called.
     */
    @Override
    protected void finalize() throws Throwable {
        con.close();
        super.finalize();
    }

    /**
     * Closes the transaction before telling the owner through acaoFechar. A close error is only
     * printed, and the callback still runs.
     */
    private void fechar() {
        try {
            con.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        acaoFechar.acao();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Creates every child component. The constructor relies on these instances existing before
        // iniciarTabela runs.
        jSeparator1 = new JSeparator();
        scrlItem = new JScrollPane();
        lblInserir = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jLabel36 = new JLabel();
        txtCodConta = new EddyFormattedTextField();
        txtConta = new JComboBox();
        btnFechar = new JButton();
        btnRetencao = new JButton();
        pnlTopo = new JPanel();
        pnlNumeroEmpenho = new JPanel();
        txtEmpenho = new JTextField();
        jLabel2 = new JLabel();
        pnlInformacao = new JPanel();
        jLabel28 = new JLabel();
        txtRetencao = new EddyNumericField();
        jLabel27 = new JLabel();
        txtDisponivel = new EddyNumericField();
        labAjuda1 = new EddyLinkLabel();

        // Whenever the panel itself gains focus, focus moves on to the account code field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("Conta Bancária:");

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.setName("");
        txtCodConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodContaFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtCodContaFocusLost(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnRetencao.setBackground(new Color(204, 204, 204));
        btnRetencao.setFont(new Font("Dialog", 0, 12));
        btnRetencao.setMnemonic('r');
        btnRetencao.setText("Fazer retenção");
        btnRetencao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRetencaoActionPerformed(evt);
            }
        });

        // The top strip holds the empenho number in its center and the retention and available
        // totals on its right.
        pnlTopo.setLayout(new BorderLayout());

        txtEmpenho.setEditable(false);
        txtEmpenho.setFont(new Font("Dialog", 0, 11));
        txtEmpenho.setFocusable(false);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Número empenho:");

        GroupLayout pnlNumeroEmpenhoLayout = new GroupLayout(pnlNumeroEmpenho);
        pnlNumeroEmpenho.setLayout(pnlNumeroEmpenhoLayout);

        pnlNumeroEmpenhoLayout.setHorizontalGroup(
            pnlNumeroEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlNumeroEmpenhoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtEmpenho, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlNumeroEmpenhoLayout.setVerticalGroup(
            pnlNumeroEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlNumeroEmpenhoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlNumeroEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtEmpenho, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        pnlTopo.add(pnlNumeroEmpenho, BorderLayout.CENTER);

        jLabel28.setFont(new Font("Dialog", 1, 11));
        jLabel28.setForeground(new Color(159, 2, 9));
        jLabel28.setText("Retenção:");

        // The retention and available fields are display-only: they cannot be edited and take no
        // focus.
        txtRetencao.setEditable(false);
        txtRetencao.setForeground(new Color(159, 2, 9));
        txtRetencao.setFocusable(false);
        txtRetencao.setFont(new Font("Dialog", 1, 11));
        txtRetencao.setName("VALOR");

        jLabel27.setFont(new Font("Dialog", 1, 11));
        jLabel27.setForeground(new Color(0, 102, 204));
        jLabel27.setText("Disponível:");

        txtDisponivel.setEditable(false);
        txtDisponivel.setFocusable(false);
        txtDisponivel.setFont(new Font("Dialog", 1, 11));
        txtDisponivel.setName("");

        GroupLayout pnlInformacaoLayout = new GroupLayout(pnlInformacao);
        pnlInformacao.setLayout(pnlInformacaoLayout);

        pnlInformacaoLayout.setHorizontalGroup(
            pnlInformacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlInformacaoLayout.createSequentialGroup()
                .addContainerGap(33, Short.MAX_VALUE)
                .addComponent(jLabel28)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtRetencao, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel27)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtDisponivel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlInformacaoLayout.setVerticalGroup(
            pnlInformacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlInformacaoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlInformacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtDisponivel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel27)
                    .addComponent(jLabel28)
                    .addComponent(txtRetencao, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        pnlTopo.add(pnlInformacao, BorderLayout.LINE_END);

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // Rows from top to bottom: header strip, account selector, separator, table, then the
        // action links and buttons.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlTopo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel36)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtCodConta, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtConta, 0, 436, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 216, Short.MAX_VALUE)
                .addComponent(btnRetencao)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrlItem, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel36)
                    .addComponent(txtCodConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrlItem, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnFechar)
                        .addComponent(btnRetencao)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Each link goes through modeloTeclas, so mouse clicks follow the same status rules as the
     * keyboard.
     */
    private void lblInserirMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarInserir();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarSalvar();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarCancelar();
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarRemover();
    }

    private void txtCodContaFocusGained(FocusEvent evt) {
    }

    private void txtCodContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Selects the combo item that matches the typed code, or clears the selection when the field
     * is empty. It then syncs the code and origins through txtContaActionPerformed.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {
        String val = txtCodConta.getText();
        if (val.length() == 0) {
            txtConta.setSelectedIndex(-1);
        } else {
            Util.selecionarItemCombo(val, txtConta);
        }

        txtContaActionPerformed(null);
    }

    /**
     * Writes the selected account's ID back to the code field. When origins are in use, it also
     * reloads the origin editor for that account.
     */
    private void txtContaActionPerformed(ActionEvent evt) {
        if (txtConta.getSelectedItem() != null) {
            String id_conta = ((CampoValor)txtConta.getSelectedItem()).getId();
            txtCodConta.setText(id_conta);
            if (Global.usarOrigem) {
                preencherOrigem(new Integer(id_conta));
            }
        }
    }

    private void txtContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Retention can only be applied to a saved parcel, so it is blocked while a row is being
     * inserted or altered.
     */
    private void btnRetencaoActionPerformed(ActionEvent evt) {
        if (StatusTabela.NAVEGACAO != modeloTeclas.getStatusTabela()) {
            Util.mensagemAlerta("Salve o parcelamento antes!");
        } else {
            fazerRetencao();
        }
    }

    private void formFocusGained(FocusEvent evt) {
        txtCodConta.requestFocus();
    }

    /**
     * Leaving the code field without a matching account clears the typed code.
     */
    private void txtCodContaFocusLost(FocusEvent evt) {
        if (txtConta.getSelectedIndex() == -1) {
            txtCodConta.setText("");
        }
    }

    /**
     * Opens the help page for this screen.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Parcelamentos de Pagamentos");
    }

}
