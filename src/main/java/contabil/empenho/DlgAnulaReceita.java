/*
 * A modal dialog for reversing part of the CONTABIL_RETENCAO amounts tied to a payment of an
 * empenho. Loading runs through carregaReceitas. It finds the latest settlement, builds one grid
 * query, and recreates the table and model. It then fills the rows while iniciandoTabela is set
 * and turns their amounts into formatted strings. Row edits go through ModeloTeclas (alter, save,
 * cancel, remove), which switches the table between navigation and edit states and keeps the link
 * labels in step. The two totals under the grid are recomputed from model columns 4 and 5 after
 * each change. Saving posts the rows with a non-zero amount through Contabilizacao, but only when
 * the column-5 total matches the reversal amount given to the constructor; it then refreshes cash
 * for two event types and closes.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class DlgAnulaReceita extends HotkeyDialog {

    /**
     * Supplies the connection kept in transacao and is passed to every Contabilizacao call in
     * salvarTodos.
     */
    private Acesso acesso;
    /**
     * Full grid SELECT, rebuilt on each carregaReceitas call with idPagto and idLiquidacao
     * inlined; preencherAnulacao appends the ORDER BY before running it.
     */
    private String sqlTabela = "";
    /**
     * Replaced on every load, because iniciarTabela calls iniciarEddyModel, so a reference to an
     * older model stops reflecting the grid after a reload.
     */
    private EddyTableModel eddyModel;
    /**
     * Built anew by iniciarTabela on each load; its column model hides model columns 6 and 7, so
     * view indices differ from model indices from 6 upward.
     */
    private JTable tblItem;
    private final List<String[]> chaveValorItem = new ArrayList<String[]>();
    /**
     * Cell editors for model columns 0, 2 and 5; in edit mode only edtValor is reachable, since
     * definirCamposEditaveisNaTabela locks columns 0 and 2.
     */
    private final EddyNumericField edtFicha = new EddyNumericField();
    private final JTextField edtDescricao = new JTextField();
    private final EddyNumericField edtValor = new EddyNumericField();
    private EddyTableModel.Row linhaAntiga; // Guarda a linha antes da alteração
    private ModeloTeclas modeloTeclas;
    /**
     * Row under edit, or null in navigation; salvarItem and desfazerEdicaoLinha read it without a
     * null check, while definirCamposEditaveisNaTabela and cancelarItem test for null.
     */
    private EddyTableModel.Row linhaEdicao;

    /**
     * True only while preencherTabelaItem loads rows: it keeps the setValueAt hook from copying
     * into column 3 and makes atualizarTotais read raw numbers instead of formatted strings.
     */
    private boolean iniciandoTabela = false;
    private final EddyConnection transacao;
    /**
     * Filters both queries and becomes id_lancto of each posted entry.
     */
    private final Integer idPagto;
    /**
     * Used as the date of each posted entry and of the cash recalculation.
     */
    private String dataAnulacao;
    /**
     * Highest settlement id for the empenho; the grid query keeps only join rows at or above it.
     * It is 0 when MAX yields NULL, as JDBC getInt returns 0 for SQL NULL.
     */
    private int idLiquidacao;
    private int idRegempenho;
    /**
     * Holds the negated constructor argument, so a reversal of 70.00 is kept and shown as -70.00,
     * the same sign as the grid amounts.
     */
    private final double vlAnulado;
    private final double totalRetencao;

    /**
     * vlAnulado and totalRetencao are unboxed, so a null for either throws NullPointerException.
     * initComponents must run before carregaReceitas, which writes to txtEmpenho and txtAnulado
     * and fills scrlItem.
     */
    public DlgAnulaReceita(Acesso acesso, Integer idPagto, Integer idRegempenho,
            Double vlAnulado, Double totalRetencao, String dataAnulacao) throws SQLException {
        super(null, true);
        initComponents();
        centralizar();

        this.acesso = acesso;
        this.transacao = acesso.getEddyConexao();
        this.idPagto = idPagto;
        this.totalRetencao = totalRetencao;
        this.vlAnulado = vlAnulado * -1;
        this.idRegempenho = idRegempenho;
        this.dataAnulacao = dataAnulacao;

        carregaReceitas();
    }

    /**
     * Loads or reloads the whole grid: latest settlement, then sqlTabela, then a new table and
     * model filled from the database. The Recarregar link takes the same path, so a reload drops
     * any amounts edited or rows removed but not yet posted.
     */
    private void carregaReceitas() {
        String sql = "SELECT MAX(ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO\n"
                + " WHERE ID_REGEMPENHO = " + idRegempenho;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                idLiquidacao = qry.getInt(1);
            }
            // On the first call eddyModel is still null and this does nothing; on a reload it sums
            // the grid that is about to be replaced.
            atualizarTotais();
        } catch (Exception ex) {
            Util.erro("Falha ao consultar!", ex);
        }

        // Description per row: the history of one CONTABIL_LANCTO_RECEITA entry of the same
        // empenho whose value equals the retention value; TOP 1 keeps a single match, and the
        // column is NULL when none exists.
        String sql_historico = "\n(SELECT top 1 LR.HISTORICO FROM CONTABIL_LANCTO_RECEITA LR "
                + "WHERE LR.id_regempenho = E.ID_REGEMPENHO AND LR.VALOR = R.VALOR) AS HISTORICO, ";

        // Sum of earlier reversals (negative rows) with the same ID_EXTRA, body, year and
        // TIPO_FICHA; COALESCE turns "none" into 0, so the column is 0 or negative.
        String sql_anulado = ""
                + "\n(SELECT COALESCE(SUM(LR.VALOR), 0) FROM CONTABIL_RETENCAO LR"
                + "\nWHERE LR.ID_REGEMPENHO = R.ID_REGEMPENHO AND LR.VALOR < 0"
                + "\nAND (LR.ID_EXTRA = R.ID_EXTRA) AND R.ID_ORGAO = LR.ID_ORGAO"
                + "\nAND LR.ID_EXERCICIO = R.ID_EXERCICIO and LR.TIPO_FICHA = R.TIPO_FICHA) AS VL_ANULADO,";

        // Remaining balance: positive rows of this ID_RETENCAO plus all negative rows of the same
        // ID_EXTRA and TIPO_FICHA. Example: a 100.00 row with an earlier -30.00 row gives SALDO
        // 70.00, which preencherAnulacao negates to -70.00.
        String sql_saldo = ""
                + "\n(SELECT (SELECT COALESCE(SUM(LS.VALOR), 0) FROM CONTABIL_RETENCAO LS"
                + "\nWHERE LS.ID_REGEMPENHO = R.ID_REGEMPENHO AND LS.VALOR > 0"
                + "\nAND (LS.ID_EXTRA = R.ID_EXTRA) AND R.ID_ORGAO = LS.ID_ORGAO"
                + "\nAND LS.ID_EXERCICIO = R.ID_EXERCICIO and LS.ID_RETENCAO = R.ID_RETENCAO) + "
                + "\n(SELECT COALESCE(SUM(LSm.VALOR), 0) FROM CONTABIL_RETENCAO LSm"
                + "\nWHERE LSm.ID_REGEMPENHO = R.ID_REGEMPENHO AND LSm.VALOR < 0"
                + "\nAND (LSm.ID_EXTRA = R.ID_EXTRA) AND R.ID_ORGAO = LSm.ID_ORGAO"
                + "\nAND LSm.ID_EXERCICIO = R.ID_EXERCICIO AND LSm.TIPO_FICHA = R.tipo_ficha)) as SALDO";

        // One grid row per positive CONTABIL_RETENCAO row of the empenho; VALOR is negated so
        // originals appear negative, e.g. 100.00 becomes -100.00. DISTINCT removes repeats the
        // three joins can produce.
        sqlTabela = "SELECT DISTINCT R.id_retencao, R.id_extra, R.tipo_ficha," + sql_historico
                + "\n(R.valor * -1) AS VALOR, " + sql_anulado + sql_saldo
                + "\nFROM DBO.CONTABIL_EMPENHO E"
                + "\nINNER JOIN DBO.CONTABIL_LIQUIDACAO LQ ON LQ.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nINNER JOIN DBO.CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nINNER JOIN DBO.CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE P.ID_PAGTO = " + idPagto
                + "\nAND LQ.ID_LIQUIDACAO >= " + idLiquidacao
                + "\nAND R.VALOR > 0";
        // Order matters: iniciarTabela must build the table and columns before preencherTabelaItem
        // adds rows, and definirCamposEditaveisNaTabela acts only if linhaEdicao is still set.
        getNumeroEmpenho();
        txtAnulado.setValue(vlAnulado);
        // iniciarTabela calls iniciarEddyModel again, so columns and rows end up on the model
        // created there, not this one.
        iniciarEddyModel();
        iniciarTabela();
        preencherTabelaItem();
        definirCamposEditaveisNaTabela();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        GroupOpcao = new javax.swing.ButtonGroup();
        GroupConta = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        txtEmpenho = new EddyNumericField();
        jLabel17 = new javax.swing.JLabel();
        txtAnulado = new EddyNumericField();
        scrlItem = new javax.swing.JScrollPane();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();
        txtTotalReceitas = new EddyNumericField();
        jLabel31 = new javax.swing.JLabel();
        txtReceitasAnuladas = new EddyNumericField();
        jLabel32 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        lblRecarregar = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Anulações de Retenções");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ANULAÇÃO DE RECEITAS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione os itens a serem anulados");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/monitor_48.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 528, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Disabled from the start; the dialog still closes through F5 (eventoF5) or the window
        // close, which disposes it.
        btnCancelar.setEnabled(false);
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(250, 250, 250));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('O');
        btnSalvar.setText("F6 - Salvar");
        // Starts the whole-grid save in salvarTodos.
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(560, Short.MAX_VALUE)
                .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(57, 57, 57))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setText("EMPENHO N°:");

        // Read-only; getNumeroEmpenho fills it with the empenho number for idPagto.
        txtEmpenho.setEditable(false);
        txtEmpenho.setBackground(new java.awt.Color(250, 250, 250));
        txtEmpenho.setDecimalFormat("");
        txtEmpenho.setEnabled(false);
        txtEmpenho.setFont(new java.awt.Font("Dialog", 1, 12));
        txtEmpenho.setIntegerOnly(true);
        txtEmpenho.setName("ID_ORDEM"); // NOI18N

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setText("RETENÇÃO");

        // Read-only; shows the negated reversal amount that salvarTodos compares with the Saldo
        // Final total.
        txtAnulado.setEditable(false);
        txtAnulado.setBackground(new java.awt.Color(250, 250, 250));
        txtAnulado.setEnabled(false);
        txtAnulado.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAnulado.setName("ID_ORDEM"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel16)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 61, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel17)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtAnulado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 131, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel16))
                    .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtAnulado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel17)))
                .add(14, 14, 14))
        );

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setText("Remover Selec.");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        // Saldo Final: the sum of model column 5, written by atualizarTotais.
        txtTotalReceitas.setEditable(false);
        txtTotalReceitas.setBackground(new java.awt.Color(250, 250, 250));
        txtTotalReceitas.setForeground(new java.awt.Color(0, 0, 204));
        txtTotalReceitas.setFocusable(false);
        txtTotalReceitas.setFont(new java.awt.Font("Dialog", 1, 11));
        txtTotalReceitas.setName(""); // NOI18N

        jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel31.setForeground(new java.awt.Color(0, 0, 204));
        jLabel31.setText("Saldo Final:");

        // Receitas Anuladas: the sum of model column 4, written by atualizarTotais.
        txtReceitasAnuladas.setEditable(false);
        txtReceitasAnuladas.setBackground(new java.awt.Color(250, 250, 250));
        txtReceitasAnuladas.setForeground(new java.awt.Color(0, 0, 204));
        txtReceitasAnuladas.setFocusable(false);
        txtReceitasAnuladas.setFont(new java.awt.Font("Dialog", 1, 11));
        txtReceitasAnuladas.setName(""); // NOI18N

        jLabel32.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel32.setForeground(new java.awt.Color(0, 0, 204));
        jLabel32.setText("Receitas Anuladas:");

        jLabel18.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel18.setText("<html><center>Os valores a serem anulados parcialmente das retenções/receitas deverão ser informados negativos na coluna \"Saldo a anular\" e somente permitirá salvar quando o valor do campo \"Saldo Final\" for igual ao campo \"RETENÇÃO\"</center></html>");
        jLabel18.setPreferredSize(new java.awt.Dimension(500, 30));

        lblRecarregar.setBackground(new java.awt.Color(255, 255, 255));
        lblRecarregar.setText("Recarregar itens");
        lblRecarregar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRecarregar.setName(""); // NOI18N
        lblRecarregar.setOpaque(false);
        lblRecarregar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRecarregarMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, scrlItem)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(33, 33, 33)
                        .add(lblRecarregar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 17, Short.MAX_VALUE)
                        .add(jLabel32)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtReceitasAnuladas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel31)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtTotalReceitas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel18, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrlItem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 350, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblRecarregar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtTotalReceitas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel31)
                        .add(txtReceitasAnuladas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel32)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 39, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        salvarTodos();
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * The link labels go through modeloTeclas, so mouse clicks follow the same state handling as
     * its key actions.
     */
    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblRecarregarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRecarregarMouseClicked
        // Rebuilds the grid from the database, discarding unposted edits and removals.
        carregaReceitas();
    }//GEN-LAST:event_lblRecarregarMouseClicked

    /**
     * F5 closes without posting anything.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 and F7 do nothing in this dialog; saving goes through btnSalvar.
     */
    @Override
    protected void eventoF6() {
    }

    @Override
    protected void eventoF7() {
    }

    /**
     * Only disposes the window; postings already made by salvarTodos stay.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the grid with nine model columns: 0 ficha, 1 type, 2 description, 3 original, 4
     * earlier reversals, 5 amount to reverse, 6 and 7 hidden, 8 the removal checkbox. It then sets
     * renderers and editors, hides the two helper columns and wires ModeloTeclas.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);
        // Creates the model that the columns below are added to; any model made before this call
        // is dropped.
        iniciarEddyModel();
        LineBorder border = new LineBorder(Color.black);
        edtFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtFicha.setBorder(border);
        edtDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtDescricao.setBorder(border);
        edtValor.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtValor.setBorder(border);
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Ficha No.");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Ficha");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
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
        c.setColumn("Anulado anteriormente");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Saldo a anular");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        // Columns 6 and 7 stay in the model but are removed from the view below; column 7 carries
        // ID_RETENCAO into salvarTodos.
        c = new EddyTableModel.Column();
        c.setColumn("");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        
        // Column 8 gets no data type; it holds the Boolean that marks a row for removerItem.
        c = new EddyTableModel.Column();
        c.setColumn("Remover");
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        // Indexed by model column position; the loop stops at the column count, nine, so the tenth
        // entry is never read.
        int[] tamanhoColunas = {50, 60, 500, 120, 120, 120, 120, 0, 0, 50};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            // Column 8 gets the Boolean renderer so it draws as a checkbox; every other column
            // uses EddyTableCellRenderer.
            if (i != 8) {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            } else {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
            }
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtValor.setMaximumFractionDigits(2);
        edtValor.setDecimalFormat("#,##0.00");

        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtFicha));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtDescricao));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtValor));

        javax.swing.table.TableCellEditor editor;
        // The Boolean editor lets the checkbox be toggled in place.
        tblItem.getColumnModel().getColumn(8).setCellEditor(editor = tblItem.getDefaultEditor(Boolean.class));
        // Column 7 goes first: removing 6 first would shift the old column 7 to view index 6, and
        // getColumn(7) would then return the Remover column. These removals touch only the view;
        // model indices used elsewhere stay 0 to 8.
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(7));
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(6));

        // Maps key and link actions onto the item methods; each returns the state the table moves
        // to.
        modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                // No insert action is wired here.
                return null;
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            @Override
            public StatusTabela cancelar() {
                return cancelarItem();
            }

            @Override
            public StatusTabela remover() {
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            @Override
            public StatusTabela personalizado(KeyEvent e) {
                // Custom keys leave the state unchanged.
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Labels change only on an actual state change. Edit states enable Salvar and
                // Cancelar and disable Alterar and Remover, navigation does the reverse, and super
                // stores the new state that getStatusTabela reports.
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
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        // A fresh handler is installed on each load because the table itself is recreated.
        modeloTeclas.instalar(tblItem);
    }

    /**
     * Outside loading, a value written to column 2, 3 or 4 is parsed as a number, and its
     * formatted form is also stored into column 3 with a column-3 update fired; the normal write
     * to the requested column then follows. For example, writing an amount to column 4 leaves
     * column 3 holding that same amount. Column 5 writes pass straight to the base model.
     */
    private void iniciarEddyModel() {
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object novoValor, int linha, int coluna) {
                if (!iniciandoTabela) {
                    switch (coluna) {
                        case 2:
                        case 3:
                        case 4:
                            double valor;
                            valor = Util.parseBrStrToDouble(Util.extrairStr(novoValor));
                            // setData on the cell bypasses this override, so the copy into column
                            // 3 does not re-enter it.
                            getCellAt(linha, 3).setData(Util.parseSqlToBrFloat(valor));
                            eddyModel.fireTableCellUpdated(linha, 3);
                            break;
                    }
                }
                super.setValueAt(novoValor, linha, coluna);
            }
        };
    }

    /**
     * Delegates to modeloTeclas so the label states stay in step; it needs iniciarTabela to have
     * run, which the constructor ensures.
     */
    public void setStatusTabela(StatusTabela statusTabela) {
        modeloTeclas.setStatusTabela(statusTabela);
    }

    /**
     * Adds one row per query result to the model just created. Ids go in as ints and amounts as
     * raw doubles, which preencherTabelaItem formats afterwards. Column 8 starts false and
     * editable so any row can be ticked for removal at once.
     */
    private void preencherAnulacao() {
        try {
            String sql = sqlTabela + "\nORDER BY R.id_extra";

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            System.out.println("SQL tabela: " + sql);
            
            // Row index for the writes; it matches addRow because the model is empty at the start
            // of each load.
            int i = 0;
            while (rs.next()) {
                double vlOriginal = rs.getDouble("VALOR");
                double vlAnuladoAnt = rs.getDouble("VL_ANULADO");
                // Negated so the amount to reverse carries the grid's sign: SALDO 70.00 becomes
                // -70.00.
                double saldo = rs.getDouble("SALDO") * -1;

                eddyModel.addRow();
                eddyModel.setValueAt(rs.getInt("ID_EXTRA"), i, 0);
                eddyModel.setValueAt(rs.getString("TIPO_FICHA"), i, 1);
                eddyModel.setValueAt(rs.getString("HISTORICO"), i, 2);
                eddyModel.setValueAt(vlOriginal, i, 3);
                eddyModel.setValueAt(vlAnuladoAnt, i, 4);
                eddyModel.setValueAt(saldo, i, 5);
                eddyModel.setValueAt(rs.getInt("ID_RETENCAO"), i, 7);
                eddyModel.setValueAt(false, i, 8);

                eddyModel.getCellAt(i, 8).setEditable(true);
                i++;
            }
            // Runs while iniciandoTabela is still true, so the totals are read from the raw
            // doubles.
            atualizarTotais();
        } catch (Exception ex) {
            // On a query failure the error is shown and the grid keeps the rows added so far.
            Util.erro("Falha ao consultar!", ex);
        }
    }

    /**
     * Loads rows, then converts them in place while iniciandoTabela is set, so the setValueAt hook
     * does not copy into column 3. Column 0 becomes an integer and columns 3 to 5 become formatted
     * strings, which later reads parse with parseBrStrToDouble.
     */
    private void preencherTabelaItem() {
        chaveValorItem.clear();
        iniciandoTabela = true;
        preencherAnulacao();

        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            Object oldValue = eddyModel.getCellAt(i, 0).getData();
            eddyModel.setValueAt(Util.extrairInteiro(oldValue), i, 0);

            oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 3);

            oldValue = eddyModel.getCellAt(i, 4).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 4);

            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);
        }
        // One full refresh after all conversions; the flag is cleared only afterwards, so only
        // later writes reach the hook.
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }

    /**
     * Deletes every row whose column-8 box is ticked, from the grid only; nothing is written to
     * the database, and removed rows are simply not posted by salvarTodos. Removing rows also
     * changes the Saldo Final total that salvarTodos must match.
     */
    private StatusTabela removerItem() {
        //Verifica linhas selecionadas...
        int removidos = 0;
        int i = 0;
        while (i < eddyModel.getRowCount()) {
            // Every loaded row has Boolean false here, so the unboxing in the test has a value.
            Boolean excluir = (Boolean) eddyModel.getValueAt(i, 8);
            if (excluir) {
                removidos++;
                eddyModel.removeRow(i);
                eddyModel.fireTableRowsDeleted(i, i);
                try {
                    ListSelectionModel selectionModel = tblItem.getSelectionModel();
                    // Selects the row above; for the first row this asks for index -1, and any
                    // exception from that is ignored.
                    selectionModel.setSelectionInterval(i - 1, i - 1);
                } catch (Exception e) {
                }
                // Restarts from the top because removal shifts later rows up: with rows 2 and 3
                // ticked, after removing 2 the old row 3 sits at 2.
                i = 0;
                continue;
            }
            i++;
        }
        // Warns only when nothing was ticked; the state is returned unchanged either way.
        if (removidos == 0) {
            Util.mensagemAlerta("Selecione os itens que deseja remover.");
        }
        atualizarTotais();
        return modeloTeclas.getStatusTabela();
    }

    /**
     * The selected view row is used directly as the model row, which holds because the table has
     * no row sorter.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            // Snapshot of every cell's data, hidden columns included, for desfazerEdicaoLinha to
            // restore on cancel or on a rejected save.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            int lin = eddyModel.getRowIndex(linhaEdicao);
            // Pre-fills the amount editor with the current column-5 text.
            edtValor.setText(Util.extrairStr(eddyModel.getValueAt(lin, 5)));
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            // Colours columns 0 to 5 to mark the row under edit.
            for (int i = 0; i <= 5; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }
            eddyModel.fireTableRowsUpdated(lin, lin);
            definirCamposEditaveisNaTabela();
            return StatusTabela.ALTERACAO;
        } else {
            // With no selection it warns and stays in the current state.
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }

    }

    /**
     * Define células editáveis na linha
     */
    private void definirCamposEditaveisNaTabela() {
        // Opens only model columns 5 (amount) and 8 (checkbox), locks 0, 1, 2 and 4, and leaves 3
        // as it was; does nothing when no row is under edit.
        if (linhaEdicao != null) {
            linhaEdicao.getCell(0).setEditable(false);
            linhaEdicao.getCell(1).setEditable(false);
            linhaEdicao.getCell(2).setEditable(false);
            linhaEdicao.getCell(4).setEditable(false);
            linhaEdicao.getCell(5).setEditable(true);
            linhaEdicao.getCell(8).setEditable(true);
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }

    /**
     * Copies the snapshot back cell by cell with setCellData, bypassing the setValueAt hook; needs
     * both linhaAntiga and linhaEdicao, which alterarItem sets.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * In the ALTERACAO state it restores the snapshot and locks the row; in any other state the
     * edit row is dropped from the grid. It always returns navigation with linhaEdicao cleared.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            tblItem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                // setRowEditable(false) locks every cell of the row, column 8 included.
                linhaEdicao.setRowEditable(false);
                // Clears the colour set by alterarItem on columns 0 to 4.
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
     * Validates the edited amount and, when it is accepted, locks the row and returns to
     * navigation; it expects an edit in progress, since linhaEdicao is read without a null check.
     */
    private StatusTabela salvarItem() {
        // Stops the cell editor first so the typed amount reaches the model before it is read.
        if (tblItem.getCellEditor() != null) {
            tblItem.getCellEditor().stopCellEditing();
        }
        // Columns 3 to 5 hold formatted strings after loading; a null cell counts as 0.
        double vlOriginal = linhaEdicao.getCell(3).getData() != null ? Util.parseBrStrToDouble((String) linhaEdicao.getCell(3).getData()) : 0;
        double vlAnuladoAnt = linhaEdicao.getCell(4).getData() != null ? Util.parseBrStrToDouble((String) linhaEdicao.getCell(4).getData()) : 0;
        double vlAnuladoAtual = linhaEdicao.getCell(5).getData() != null ? Util.parseBrStrToDouble((String) linhaEdicao.getCell(5).getData()) : 0;

        // All values here are negative or zero. The amount is rejected when it is below original
        // minus previously reversed. For example, with original -100.00 and previous -30.00 the
        // limit is -70.00: -80.00 is rejected and -60.00 passes. It is also rejected when
        // original equals previous. On rejection the row is restored and stays in edit mode.
        if (vlOriginal == vlAnuladoAnt || vlAnuladoAtual < (vlOriginal - vlAnuladoAnt)) {
            Util.mensagemAlerta("Não há saldo suficiente para esta anulação!");
            desfazerEdicaoLinha();
            eddyModel.fireTableDataChanged();
            return StatusTabela.ALTERACAO;
        }

        // Reached only after the balance test, which a positive entry passes (50.00 is not below
        // -70.00), so this test is what rejects it. Zero is accepted, and salvarTodos then skips
        // the row.
        if (vlAnuladoAtual > 0) {
            Util.mensagemAlerta("O valor digitado deve ser negativo!");
            desfazerEdicaoLinha();
            eddyModel.fireTableDataChanged();
            return StatusTabela.ALTERACAO;
        }

        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        // setRowEditable(false) locks every cell, so column 8 is reopened right after to keep the
        // removal box usable.
        row.setRowEditable(false);
        row.getCell(8).setEditable(true);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;
        // Saldo Final now includes the new amount.
        atualizarTotais();
        // Moves focus to the main Salvar button for the final save.
        btnSalvar.requestFocus();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Commits any open editor and refreshes the totals, then posts only when Saldo Final matches
     * the reversal amount given to the dialog, compared at two decimals.
     */
    private void salvarTodos() {
        if (tblItem.getCellEditor() != null) {
            tblItem.getCellEditor().stopCellEditing();
        }
        double vlAnuladoEmp = 0.00;
        double vlReceitas = 0.00;
        atualizarTotais();
        try {
            // Both sides are negated back: txtAnulado holds -vlAnulado, so an argument of 70.00
            // matches a Saldo Final of -70.00.
            vlAnuladoEmp = txtAnulado.getDoubleValue() * -1;
            vlReceitas = txtTotalReceitas.getDoubleValue() * -1;

            // On a mismatch nothing is posted and the dialog stays open.
            if (Util.truncarValor(vlReceitas, 2) != Util.truncarValor(vlAnuladoEmp, 2)) {
                Util.mensagemAlerta("O saldo final anulado deve ser igual ao valor de retenção informado!");
                return;
            }

            // Every row still in the grid with a non-zero amount is posted, including rows never
            // edited, whose amount is the balance loaded into column 5; removing a row or setting
            // it to 0 leaves it out.
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                if (Util.parseBrStrToDouble(eddyModel.getValueAt(i, 5).toString()) != 0) {
                    // Model indices are used here: 0 is the ficha, 5 the amount and 7 the hidden
                    // ID_RETENCAO.
                    final int id_ficha = Util.extrairInteiro(eddyModel.getValueAt(i, 0));
                    Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                    lancto.data = dataAnulacao;
                    lancto.id_exercicio = Global.exercicio;
                    lancto.id_ficha = id_ficha;
                    lancto.id_lancto = idPagto;
                    lancto.id_orgao = Global.Orgao.id;
                    lancto.id_regempenho = idRegempenho;
                    // Posted with the sign shown in the grid, e.g. -70.00.
                    lancto.valor = Util.parseBrStrToDouble(eddyModel.getValueAt(i, 5).toString());
                    lancto.id_detalhe = Util.extrairInteiro(Util.extrairStr(eddyModel.getValueAt(i, 7)));
                    lancto.tipo_evento = "POA";
                    lancto.evento = "PGO";
                    
                    // One posting per row; an exception jumps to the outer handler, which skips
                    // the cash refresh and leaves the dialog open.
                    Contabilizacao.incluirRetencao(acesso, lancto, Global.gAcesso.getSgbd(), true);
                    atualizarTotais();
                    
                    // Locks the posted row and clears its colour.
                    EddyTableModel.Row row = eddyModel.getRow(i);
                    row.setRowEditable(false);
                    row.setRowForeground(null);
                    eddyModel.fireTableRowsUpdated(i, i);
                    linhaEdicao = null;
                }
            }

            // Cash is recalculated for these two event types after all postings; each has its own
            // try, so a failure on one still lets the other run and the dialog close.
            String[] tp = {"ROA", "REA"};
            for (String tipo : tp) {
                try {
                    Contabilizacao.atualizarCaixa(acesso, dataAnulacao, tipo, Global.Orgao.id, Global.exercicio);
                } catch (Exception ex) {
                    Util.erro("Falha ao recalcular caixa.", ex);
                }
            }

            // This notice is shown before the dialog closes.
            Util.mensagemAlerta("Para finalização deste procedimento, é obrigatória a inclusão da anulação parcial deste empenho orçamentário. \n"
                    + "O valor deverá ser igual à anulação parcial do pagamento");
            fechar();
        } catch (Exception ex) {
            Util.erro("Falha ao salvar item.", ex);
        }
    }

    /**
     * Sums model column 4 into Receitas Anuladas and column 5 into Saldo Final, e.g. -70.00 and
     * -20.00 in column 5 give -90.00. Does nothing before the model exists.
     */
    private void atualizarTotais() {
        if (eddyModel != null) {
            double valor = 0.0;
            double valor2 = 0.0;
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                // While loading, the cells hold raw doubles read with extrairDouble; afterwards
                // they hold formatted strings from preencherTabelaItem, read with
                // parseBrStrToDouble.
                if (iniciandoTabela) {
                    valor2 += Util.extrairDouble(Util.extrairStr(eddyModel.getValueAt(i, 4)));
                    valor += Util.extrairDouble(Util.extrairStr(eddyModel.getValueAt(i, 5)));
                } else {
                    valor2 += Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 4)));
                    valor += Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 5)));
                }
            }
            txtReceitasAnuladas.setValue(valor2);
            txtTotalReceitas.setValue(valor);
        }
    }

    /**
     * Reads the empenho number for idPagto and shows it through Util.Texto.strZero with width 5.
     */
    private void getNumeroEmpenho() {
        try {
            String sql = "select e.ID_EMPENHO from CONTABIL_PAGAMENTO P \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "where P.ID_PAGTO = " + idPagto;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            // When the payment has no row, next() returns false, reading column 1 then throws, and
            // the error dialog is shown instead.
            rs.next();
            txtEmpenho.setText(Util.Texto.strZero(rs.getInt(1), 5));
            rs.getStatement().close();
        } catch (Exception ex) {
            Util.erro("Falha ao consultar!", ex);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupConta;
    private javax.swing.ButtonGroup GroupOpcao;
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    /**
     * These labels are public fields; their enabled state is driven by
     * modeloTeclas.setStatusTabela.
     */
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblRecarregar;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JScrollPane scrlItem;
    /**
     * Holds the negated reversal amount set in carregaReceitas and read back in salvarTodos.
     */
    private EddyNumericField txtAnulado;
    private EddyNumericField txtEmpenho;
    private EddyNumericField txtReceitasAnuladas;
    /**
     * The Saldo Final total, the value salvarTodos checks against txtAnulado.
     */
    private EddyNumericField txtTotalReceitas;
    // End of variables declaration//GEN-END:variables
}
