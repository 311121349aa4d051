/*
 * Lets the user select an empenho by its number and hands it to an embedded
 * ParcelarPagamentoPanel. Pressing Enter in the number field or clicking the button runs one
 * lookup. The lookup turns the typed number into the ID_REGEMPENHO of a CONTABIL_EMPENHO row for
 * the current organ and exercise with TIPO_DESPESA 'EMO'. On a match, the id goes to the embedded
 * panel, which is then enabled and focused; otherwise the panel stays disabled and an alert is
 * shown. The embedded panel's close action forwards to the callback given here.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class ParcelarPagamento extends javax.swing.JPanel {

    private Acesso acesso;
    private Integer id_regempenho;
    private ParcelarPagamentoPanel pnlParcelar;
    private Callback acaoFechar;

    /**
     * initComponents must run first, because pnlInfo and pnlParcelamento are created there and
     * receive the embedded panel's pieces below.
     */
    public ParcelarPagamento(Acesso acesso, Callback acaoFechar) {
        initComponents();
        this.acesso = acesso;
        this.acaoFechar = acaoFechar;

        // The close callback reads the acaoFechar field at the moment it fires; the field is
        // already assigned above.
        pnlParcelar = new ParcelarPagamentoPanel(new Callback() {
            public void acao() {
                ParcelarPagamento.this.acaoFechar.acao();
            }
        }, acesso);
        // the information panel of the embedded panel is moved up next to the selection fields
        pnlParcelar.pnlTopo.setVisible(false);
        JPanel p = pnlParcelar.pnlInformacao;
        // A Swing component has only one parent, so the information panel is detached from the
        // hidden top strip before being added here.
        pnlParcelar.pnlTopo.remove(p);
        pnlInfo.add(p, BorderLayout.CENTER);
        pnlParcelamento.add(pnlParcelar);
        // Starts disabled and is enabled only after a lookup finds a matching empenho.
        pnlParcelar.setEnabled(false);
        // Assigned after construction, so it overrides whatever value the embedded panel set for
        // itself.
        pnlParcelar.somenteVencimento = false;
    }

    /**
     * Shared by the Enter key and the Selecionar button. For example, typing 15 queries ID_EMPENHO
     * 15 within Global.Orgao.id and Global.exercicio; if a row exists, its ID_REGEMPENHO becomes
     * the current selection.
     */
    private void selecionarEmpenho() {

        // The typed text goes through Util.parseSqlInt and the organ id through Util.quotarStr
        // before concatenation. Only empenhos of type 'EMO' can be found.
        String sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO where ID_EMPENHO = "
                + Util.parseSqlInt(txtNumero.getText()) +
                " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " and ID_EXERCICIO = " + Global.exercicio +
                " and TIPO_DESPESA = 'EMO'";

        @SuppressWarnings("unchecked")
        Vector<Object[]> v = acesso.getVector(sql);
        // The embedded panel is cleared and refreshed before the result is checked. As a result,
        // every lookup, whether it succeeds or not, discards what was shown for the previous
        // empenho.
        pnlParcelar.limpar();
        pnlParcelar.escriturarPagamentos();
        // When no row is found, the selection is reset to null and the panel is disabled before
        // the alert, so the previous id is not kept.
        if (v.isEmpty()) {
            id_regempenho = null;
            pnlParcelar.setEnabled(false);
            Util.mensagemAlerta("O empenho digitado não existe!");
            return;
        }
        // Only the first column of the first row is used; if several rows match, the rest are
        // ignored.
        id_regempenho = (Integer) v.get(0)[0];
        pnlParcelar.setId_regempenho(id_regempenho);
        pnlParcelar.setEnabled(true);
        // Moves keyboard focus into the embedded panel's txtCodConta field, so entry can start at
        // once.
        pnlParcelar.txtCodConta.requestFocus();
    }

    //GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a top row holding the label, the 71-pixel number field, the Selecionar button and
        // pnlInfo, which takes the remaining width. Below it, pnlParcelamento fills the rest of
        // the height.
        jPanel1 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        txtNumero = new componente.EddyNumericField();
        jButton1 = new javax.swing.JButton();
        pnlInfo = new javax.swing.JPanel();
        pnlParcelamento = new javax.swing.JPanel();

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setForeground(java.awt.Color.blue);
        jLabel15.setText("Empenho N°:");

        txtNumero.setForeground(java.awt.Color.blue);
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only input keeps the text to whole numbers before it reaches Util.parseSqlInt.
        txtNumero.setIntegerOnly(true);
        txtNumero.setName(""); // NOI18N
        txtNumero.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton1.setText("Selecionar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // BorderLayout lets the relocated information panel, added at CENTER, fill pnlInfo.
        pnlInfo.setLayout(new java.awt.BorderLayout());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel15)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlInfo, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(pnlInfo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)
        );

        pnlParcelamento.setEnabled(false);
        // With BorderLayout, the embedded panel added without a constraint lands in CENTER and
        // fills this area.
        pnlParcelamento.setLayout(new java.awt.BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnlParcelamento, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlParcelamento, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    private void txtNumeroKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        // Enter arrives as the newline character, so only that key triggers the lookup; any other
        // key just edits the number.
        if (evt.getKeyChar() == '\n') {
            selecionarEmpenho();
        }
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        selecionarEmpenho();
    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel pnlInfo;
    private javax.swing.JPanel pnlParcelamento;
    private componente.EddyNumericField txtNumero;
    // End of variables declaration//GEN-END:variables
}
