/*
 * Collects a chart-of-accounts code prefix and an optional date range, builds a SQL query over
 * journal entries whose debit or credit account code starts with that prefix, and passes it to
 * RptConferenciaImovel to print or preview. Buttons, the F5/F6/F7 hooks and the inner action
 * classes all end in either fechar or ok, where ok(false) prints and ok(true) previews. The query
 * is also limited to the organ in Global.Orgao.id and the year in Global.exercicio. Only the
 * Acesso constructor builds the components, so it is the one that yields a usable dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConferenciaImovel;

public class DlgConferenciaIncorporados extends HotkeyDialog {

    private ButtonGroup Group;
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Its text is the account-code prefix that ok matches against both debit and credit plan
     * codes; the component name set in initComponents does not affect that matching.
     */
    private EddyNumericField txtCodigo;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Stored by the Acesso constructor and passed unchanged to the report in ok.
     */
    private Acesso acesso;

    /**
     * F5 closes the dialog, the same as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 sends the report to print, the same as the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 opens a preview, the same as the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds three regions on the content pane: a title header in NORTH, a button strip with a
     * separator in SOUTH, and the code and period inputs in CENTER.
     */
    @SuppressWarnings("unchecked") private void initComponents() {//GEN-BEGIN:initComponents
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
        ckPeriodo = new JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        txtCodigo = new EddyNumericField();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMPENHOS INCORPORADOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 77, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to its handler method, so the button and key paths
        // stay identical.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(24, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        ckPeriodo.setBackground(new java.awt.Color(217, 217, 217));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The two-digit, two-digit, four-digit mask fixes the text shape that ok later places in
        // the subtitle and passes to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Key releases here tick the period checkbox; txtData2 has no such listener.
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");
        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtCodigo.setDecimalFormat("");
        txtCodigo.setFont(new java.awt.Font("Dialog", 1, 11));
        // Restricts input to whole numbers, so the prefix used in the SQL substring comparison is
        // numeric text.
        txtCodigo.setIntegerOnly(true);
        txtCodigo.setName("ID_FORNECEDOR");
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Cód Plano de Contas:");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(ckPeriodo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(txtCodigo, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE).add(txtData1, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE)).add(15, 15, 15).add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(txtData2, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE).add(38, 38, 38)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckPeriodo).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(22, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes in the layouts, which must happen before
        // centralizar in the constructor positions it.
        pack();
    }//GEN-END:initComponents

    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Same effect as eventoF5: closes the dialog.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Same effect as eventoF6: prints without preview.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Moves focus to the next component so Enter advances through the fields; when a JButton
     * itself has focus, focus stays put.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The comparison is on the exact class, so only a plain JButton keeps focus; a
            // subclass of JButton would still pass focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * Calls only the superclass constructor; no components are created or laid out here.
     */
    public DlgConferenciaIncorporados(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains with no parent frame and non-modal, then builds the components, centers the window
     * and keeps the Acesso for the report.
     */
    public DlgConferenciaIncorporados(Acesso acesso) {
        this(null, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
}//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Typing a start date turns on the period filter automatically, so the user does not have to
     * tick the checkbox by hand.
     */
    private void txtData1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
        if (!ckPeriodo.isSelected()) {
            ckPeriodo.setSelected(true);
        }
}//GEN-LAST:event_txtData1KeyReleased

    private void fechar() {
        dispose();
    }

    /**
     * Checks the code, builds title, subtitle and SQL, then opens the report; visualizar chooses
     * preview (true) or print (false).
     */
    private void ok(Boolean visualizar) {
        int opcao = 0;
        String titulo = "";
        String subtitulo = "";

        // The report always receives option 1 from this dialog.
        opcao = 1;

        // Only an empty field is rejected; the dialog stays open so the user can fill in the code.
        if (txtCodigo.getText().length() == 0) {
            Util.mensagemInformacao("Favor, informe um código do plano de contas para consulta");
            return;
        }

        // For example, code 1123 gives the title "EMPENHOS INCORPORADOS - 1123".
        titulo = "EMPENHOS INCORPORADOS - " + txtCodigo.getText();

        // Without the checkbox the subtitle stays empty and no date filter is added below.
        if (ckPeriodo.isSelected()) {
            subtitulo = "DE " + txtData1.getText() + " À " + txtData2.getText();
        }

        // The code length becomes the substring length, which turns the comparison into a prefix
        // match: code 112 gives count 3, so an account 11201 matches because its first 3
        // characters are 112.
        int count = txtCodigo.getText().length();
           // SQL DISTINCT applies to the whole selected row, not only ID_EMPENHO. The left joins
           // keep journal entries that have no linked empenho, and those rows carry null empenho
           // and expense columns. The subquery takes INCORPORAR from a single non-annulled
           // liquidation of the same empenho register, so each row gets at most one such value.
           String sql = "select DISTINCT(E.ID_EMPENHO), "
                   + "E.DATA, "
                   + "E.ID_FICHA, "
                   + "DE.ID_DESPESA, "
                   + "E.VALOR, "
                   + "E.HISTORICO, "
                   + "DE.NOME,"
                   + "\n(select first 1 l.INCORPORAR from CONTABIL_LIQUIDACAO l where l.ANULACAO = 'N' and l.ID_REGEMPENHO = DI.ID_REGEMPENHO)"
                   + "from contabil_diario DI\n"
                   + "inner join CONTABIL_PLANO_CONTA D on D.ID_REGPLANO = DI.ID_DEVEDORA\n"
                   + "inner join CONTABIL_PLANO_CONTA C on C.ID_REGPLANO = DI.ID_CREDORA\n"
                   + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = DI.ID_REGEMPENHO\n"
                   + "left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                   + "where (substring(D.ID_PLANO FROM 1 for " + count + " ) = " + Util.quotarStr(txtCodigo.getText()) + "\n"
                   + "OR SUBSTRING(C.ID_PLANO FROM 1 FOR " + count + ") = " + Util.quotarStr(txtCodigo.getText()) + ")\n"
                   + "and DI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                   + "and DI.ID_EXERCICIO = " + Global.exercicio;

            // BETWEEN includes both ends, and the dates are formatted for the database type
            // reported by Global.gAcesso, not by the acesso field.
            if (ckPeriodo.isSelected()) {
                sql += "\n and E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + "\n"
                        + "and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
            }

            // Sorts by the second selected column, E.DATA.
            sql += "\nORDER BY 2";

            // The report receives the dialog itself, the stored Acesso, the preview flag, both
            // titles, the option and the finished SQL, and exibirRelatorio then displays or prints
            // it.
            RptConferenciaImovel rpt = new RptConferenciaImovel(this,acesso , visualizar, titulo, subtitulo, opcao,sql);
            rpt.exibirRelatorio();
    }
}
