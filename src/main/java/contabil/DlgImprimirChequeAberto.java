/*
 * Shows a dialog that collects a bank account plus either a month or a date range, builds one SQL
 * query for cheques still open on that account, and passes it to RptChequeAberto for printing or
 * preview. The constructor builds the form, fills the account list from the database and
 * preselects the server's current month. The buttons and F5/F6/F7 handlers all lead to fechar or
 * ok. ok first runs validaConsulta, then assembles optional filter fragments from the checkbox
 * state and joins four SELECTs with UNION ALL. Global.exercicio and Global.Orgao.id scope every
 * branch of the query.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptChequeAberto;

/**
 * Modal print dialog for open cheques; the F-key handlers mirror the captions on the three
 * buttons.
 */
public class DlgImprimirChequeAberto extends HotkeyDialog {

    private ButtonGroup Group;
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckData;
    private JCheckBox ckMes;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Account selector: index 0 holds a blank String, and every later item is a CampoValor holding
     * an account label and its id.
     */
    private JComboBox txtConta;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    /**
     * Month selector whose index doubles as the month number, since the blank entry occupies index
     * 0 (JANEIRO is 1, DEZEMBRO is 12).
     */
    private JComboBox txtMes;

    /**
     * Database access, used to load accounts, to get the dialect for date checks, and handed to
     * the report.
     */
    private Acesso acesso;

    /**
     * F5 closes the dialog without running anything.
     */
    protected void eventoF5() {
        fechar();// SAI DO FORMULÁRIO
    }

    protected void eventoF6() {
        ok(false);// IMPRIMIR.
    }

    /**
     * F6 prints directly and F7 previews; both pass through the same validation in ok.
     */
    @Override
    protected void eventoF7() {
        ok(true);// VISUALIZAR.
    }

    /**
     * Builds the header, the button bar and the form body, and wires each button to its handler;
     * it must run before any code touches the combo boxes.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        Group = new ButtonGroup();
        Group_liquida = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckData = new JCheckBox();
        txtDataInicio = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFim = new EddyFormattedTextField();
        ckMes = new JCheckBox();
        // Raw combo boxes: txtConta is filled at runtime by buscaConta, and txtMes gets a fixed
        // model below.
        txtConta = new JComboBox<>();
        jLabel4 = new JLabel();
        txtMes = new JComboBox<>();

        // Closing through the window frame disposes the dialog, the same as fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Cheques em Aberto");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout
                .createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 214, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout
                .createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel2))
                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout
                .createSequentialGroup().addContainerGap(36, Short.MAX_VALUE).add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(53, 53, 53).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).add(79, 79, 79)));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout
                .createSequentialGroup().add(16, 16, 16)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar)
                                .add(btnImprimir).add(btnCancelar))
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new Dimension(495, 200));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckData.setBackground(new Color(255, 255, 255));
        ckData.setFont(new Font("Dialog", 0, 11));
        ckData.setText("Por periodo:");
        ckData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        txtDataInicio.setFont(new Font("Dialog", 0, 11));
        // Both date fields take masked dd/mm/yyyy text, which validaConsulta checks and ok
        // converts before putting it in the SQL.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName("VENCIMENTO");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Até");

        txtDataFim.setFont(new Font("Dialog", 0, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName("VENCIMENTO");

        ckMes.setBackground(new Color(255, 255, 255));
        ckMes.setFont(new Font("Dialog", 0, 11));
        // Month mode starts checked, so a user who wants period mode must also uncheck it, or the
        // last check in validaConsulta rejects the request.
        ckMes.setSelected(true);
        ckMes.setText("Por mês:");
        ckMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckMesActionPerformed(evt);
            }
        });

        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Conta:");

        txtMes.setFont(new Font("Dialog", 0, 11));
        // The blank first entry keeps the month names at indexes 1 to 12, so the index can be put
        // straight into the MONTH() comparisons.
        txtMes.setModel(new DefaultComboBoxModel<>(new String[] { "", "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO",
            "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1)
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout
                                        .createParallelGroup(GroupLayout.LEADING).add(ckData).add(pnlCorpoLayout
                                                .createSequentialGroup().add(21, 21, 21).add(jLabel4)))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED).add(jLabel3)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                        .add(0, 225, Short.MAX_VALUE))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap())))
                                .add(pnlCorpoLayout.createSequentialGroup().add(ckMes).add(18, 18, 18)
                                        .add(txtMes, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckMes).add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckData)
                                .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(jLabel3)
                                .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).add(jLabel4))
                        .addContainerGap(13, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Fixed size, matched by setResizable(false) in the constructor.
        setSize(new Dimension(515, 267));
        setLocationRelativeTo(null);
    }

    /**
     * Preview path; it shares ok with printing and differs only in the flag.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Deliberately empty: checkbox state is only read when ok runs, so toggling changes nothing on
     * screen.
     */
    private void ckDataActionPerformed(ActionEvent evt) {
    }

    private void ckMesActionPerformed(ActionEvent evt) {
    }

    private void txtContaActionPerformed(ActionEvent evt) {
    }

    /**
     * Builds only the dialog shell with a parent and modality; initComponents is not called, so no
     * controls or accounts are set up.
     */
    public DlgImprimirChequeAberto(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: the controls must exist before buscaConta fills txtConta and before the
     * month index is set.
     */
    public DlgImprimirChequeAberto(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
        buscaConta();
        setResizable(false);
        // The value from Util.getMes for the server clock is used directly as the combo index;
        // with the blank at index 0, index n is the n-th month.
        txtMes.setSelectedIndex(Util.getMes(Funcao.getHorarioServidor(acesso)));
    }

    /**
     * Disposing releases the dialog; nothing is saved or reset.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * visualizar true asks the report for an on-screen preview, false for printing. Nothing
     * happens unless validaConsulta passes, and it shows its own message on failure.
     */
    private void ok(boolean visualizar) {
        if (validaConsulta()) {
            // The cast is reached only after validation has rejected index 0 (the blank String),
            // so the selected item is a CampoValor here.
            CampoValor objCV = (CampoValor) txtConta.getSelectedItem();

            String sql, where2 = "", where3 = "", where4 = "", where5 = "",
                    where6 = "", where7 = "", where8 = "", where9 = "",
                    where10 = "";

            // Rows from earlier exercises are taken with <= ano_anterior, so all previous years
            // count, not just the one before.
            int ano_anterior = Global.exercicio - 1;

            // Period mode: where9 limits cheque dates and where10 limits restitution dates to the
            // inclusive range; no regularization or cancellation filter is added in this mode.
            if (ckData.isSelected()) {
                where9 = "\nAND C.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataFim.getText()));
                where10 = "\nAND R.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataFim.getText()));
            }
            // Month mode keeps items issued by the end of the chosen month that were still open
            // then. Example, month 3: a cheque dated in month 2 and regularized in month 5 of the
            // same exercise is kept, since 5 > 3; one regularized in month 3 is dropped.
            if (ckMes.isSelected()) {
                where2 = "\nAND MONTH(C.DATA) <= " + (txtMes.getSelectedIndex()) + "\nAND (C.DT_REGULARIZACAO IS NULL OR MONTH(C.DT_REGULARIZACAO) > " + (txtMes.getSelectedIndex()) + " OR YEAR(C.DT_REGULARIZACAO) > " + Global.exercicio + ") ";
                where3 = "\nAND  MONTH(R.DATA) <= " + (txtMes.getSelectedIndex()) + "\nAND (I.DT_REGULARIZACAO IS NULL OR MONTH(I.DT_REGULARIZACAO) > " + (txtMes.getSelectedIndex()) + " OR YEAR(I.DT_REGULARIZACAO) > " + Global.exercicio + ") ";
                // Prior-year branches accept any issue month and keep rows with no regularization,
                // a regularization after the chosen month in the current exercise, or a
                // regularization in any later year. For month 3, a regularization in month 2 of
                // the current exercise drops the row.
                where4 = "\nAND MONTH(C.DATA) <= 12" + "\nAND (C.DT_REGULARIZACAO IS NULL OR (MONTH(C.DT_REGULARIZACAO) > " + (txtMes.getSelectedIndex()) + " AND YEAR(C.DT_REGULARIZACAO) = "+Global.exercicio+") OR YEAR(C.DT_REGULARIZACAO) > " + Global.exercicio + ")";
                where5 = "\nAND MONTH(R.DATA) <= 12" + "\nAND (I.DT_REGULARIZACAO IS NULL OR (MONTH(I.DT_REGULARIZACAO) > " + (txtMes.getSelectedIndex()) + "\nAND YEAR(I.DT_REGULARIZACAO) = "+Global.exercicio+") OR YEAR(I.DT_REGULARIZACAO) > " + Global.exercicio + ")";
                // The cancellation filters follow the same rule: a row stays if it has no
                // cancellation date or was cancelled after the chosen month of the current
                // exercise or in a later year. where6 and where8 apply it to cheques, and where7
                // to restitution items.
                where6 = "\nAND (C.DATA_CANCELAMENTO IS NULL OR (MONTH(C.DATA_CANCELAMENTO) > " + (txtMes.getSelectedIndex()) + "\nAND YEAR(C.DATA_CANCELAMENTO) = "+Global.exercicio+") OR YEAR(C.DATA_CANCELAMENTO) > " + Global.exercicio + ")";
                where7 = "\nAND (I.DATA_CANCELAMENTO IS NULL OR (MONTH(I.DATA_CANCELAMENTO) > " + (txtMes.getSelectedIndex()) + "\nAND YEAR(I.DATA_CANCELAMENTO) = "+Global.exercicio+") OR YEAR(I.DATA_CANCELAMENTO) > " + Global.exercicio + ")";
                where8 = "\nAND (C.DATA_CANCELAMENTO IS NULL OR (MONTH(C.DATA_CANCELAMENTO) > " + (txtMes.getSelectedIndex()) + "\nAND YEAR(C.DATA_CANCELAMENTO) = "+Global.exercicio+") OR YEAR(C.DATA_CANCELAMENTO) > " + Global.exercicio + ")";
            }

            // Four branches joined by UNION ALL: current-year cheques, current-exercise
            // restitution items paid by cheque, restitution items from earlier exercises, and
            // cheques from earlier years. The cheque branches group by date and number, summing
            // value and retention, so several rows of one cheque become one line. Restitution rows
            // put 0 in the retention column and build their history text with CONCAT. Every branch
            // returns the same seven columns in the same order, which UNION ALL needs. ORDER BY 2
            // sorts the combined result by cheque or document number.
            sql = "SELECT C.DATA, C.NUMERO, SUM(C.VALOR), MAX(C.HISTORICO), MAX(C.DT_REGULARIZACAO), SUM(C.VL_RETENCAO), MAX(C.DATA_CANCELAMENTO) \n"
                    + "FROM CONTABIL_CHEQUE C\n"
                    + "WHERE C.ID_CONTA = " + objCV.getId() + where9
                    + "\nAND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND YEAR(C.DATA) = " + Global.exercicio
                    + "\nAND c.NUMERO <> ' '" + where2 + where6
                    + // exercicios atual
                    "\nGROUP BY C.DATA, C.NUMERO"
                    + "\nUNION ALL\n"
                    + "SELECT R.DATA, I.DOCUMENTO, I.VALOR, CONCAT('Restituição de Receita ', R.ID_RESTITUICAO, ' - ', I.ID_ITEM), \n"
                    + "I.DT_REGULARIZACAO, 0, I.DATA_CANCELAMENTO\n"
                    + "FROM CONTABIL_RESTITUICAO_ITEM I\n"
                    + "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n"
                    + "WHERE I.IS_CHEQUE = 'S'\n"
                    + "AND r.ID_CONTA = " + objCV.getId() + where10
                    + "\nAND r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                    +// exercicios atual
                    where3 + where7 +
                    // exercicios anteriores
                    "\nUNION ALL \n"
                    + "SELECT R.DATA, I.DOCUMENTO, I.VALOR, CONCAT('Restituição de Receita ', R.ID_RESTITUICAO, ' - ', I.ID_ITEM), \n"
                    + "I.DT_REGULARIZACAO, 0, I.DATA_CANCELAMENTO\n"
                    + "FROM CONTABIL_RESTITUICAO_ITEM I\n"
                    + "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n"
                    + "WHERE R.ID_CONTA = " + objCV.getId() + where10
                    + "\nAND I.IS_CHEQUE = 'S'\n"
                    + "AND R.ID_ORGAO =  " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND R.ID_EXERCICIO <= " + ano_anterior
                    +// exercicios anteriores
                    where5 + where7
                    + "\nUNION ALL\n"
                    + "SELECT C.DATA, C.NUMERO, SUM(C.VALOR), MAX(C.HISTORICO), MAX(C.DT_REGULARIZACAO), SUM(C.VL_RETENCAO), MAX(C.DATA_CANCELAMENTO) \n"
                    + "FROM CONTABIL_CHEQUE C\n"
                    + "WHERE C.ID_CONTA = " + objCV.getId() + where9
                    + "\nAND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND YEAR(C.DATA) <= " + ano_anterior + "\nAND c.NUMERO <> ' '"
                    + // exercicios anteriores
                    where4 + where8
                    + "\nGROUP BY C.DATA, C.NUMERO"
                    + "\nORDER BY 2";

            // Besides the SQL, the report gets the month index, the raw date texts, the period
            // flag and the account id as an integer.
            RptChequeAberto rpt = new RptChequeAberto(acesso, visualizar, sql,
                    txtMes.getSelectedIndex(),
                    txtDataInicio.getText(),
                    txtDataFim.getText(),
                    ckData.isSelected(),
                    Util.extrairInteiro(objCV.getId()));
            // Control passes to the report, which prints or previews according to the flag given
            // at construction.
            rpt.exibirRelatorio();
        }
    }

    /**
     * Rebuilds the account list from scratch so repeated calls do not add duplicates.
     */
    private void buscaConta() {
        txtConta.removeAllItems();
        // Column 0 is the account id and column 1 a display label joining the id, bank name,
        // account name and account number. Only accounts of the current organ with positive ids
        // are listed, in id order.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO \n"
                + "FROM CONTABIL_CONTA C \n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO \n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND C.ID_CONTA > 0\n"
                + "ORDER BY C.ID_CONTA";
        // Each row comes back as an Object[] in SELECT column order, read below by position.
        Vector qry = acesso.getMatrizPura(sql);
        // The blank first entry makes index 0 mean that no account is chosen, which validaConsulta
        // rejects.
        txtConta.addItem("");
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // Each item wraps the label and the id; ok reads the id back through getId for the
            // WHERE clauses and the report.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Checks run in a fixed order; the first failure shows its message and the rest are skipped.
     * It returns true only when exactly one mode is chosen along with its required inputs and an
     * account.
     */
    private boolean validaConsulta() {
        boolean retorno = true;
        // Both modes unchecked: there is no filter mode to build the query with.
        if (!ckData.isSelected() && !ckMes.isSelected()) {
            Util.mensagemAlerta("Selecione uma das opções: ");
            retorno = false;
        } else if (txtConta.getSelectedIndex() < 1) {
            Util.mensagemAlerta("Selecione uma conta.");
            retorno = false;
        } else if (ckData.isSelected() && (!Util.isDate(txtDataInicio.getText(), acesso.getSgbd()) || !Util.isDate(txtDataFim.getText(), acesso.getSgbd()))) {
            Util.mensagemAlerta("Informe a data inicial e data final.");
            retorno = false;
        } else if (ckMes.isSelected() && txtMes.getSelectedIndex() < 1) {
            Util.mensagemAlerta("Selecione um mês.");
            retorno = false;
        } else if (ckData.isSelected() && ckMes.isSelected()) {
            Util.mensagemAlerta("As duas opções estão selecionadas! Desmarque uma.");
            retorno = false;
        }
        return retorno;
    }

}
