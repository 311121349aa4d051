/*
 * Builds the shortcut panel for the annulment screen: a heading strip with two links stacked under
 * it. The listing link opens DlgListaAnulaLiquidacao with the acesso and tipo given at
 * construction. The print link first asks for confirmation. It then runs one UPDATE that marks the
 * current user's unprinted annulments as printed, picking the commitment types by that same tipo.
 * A failed UPDATE surfaces as a RuntimeException carrying the access layer's last message.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LiquidacaoAnulaMnu extends JPanel
{

    private Acesso acesso;
    private int tipo;
    private Callback callback;

    /**
     * Owners supply acao returning an int; LiquidacaoAnula returns the selected liquidation id, or
     * -1 when nothing is selected.
     */
    public abstract static class Callback
    {
        public abstract int acao();
    }

    public LiquidacaoAnulaMnu(Acesso acesso, int tipo, Callback callback)
    {
        this.initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.callback = callback;
    }

    private void initComponents()
    {

        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labListagem = new componente.EddyLinkLabel();
        labCotacao = new componente.EddyLinkLabel();

        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("- Atalhos");

        // Heading strip: the label sits at the left followed by a stretchable gap, and the strip
        // prefers a height of 25.
        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(136, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labListagem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Listag. Anulação liquidação");
        labListagem.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        labListagem.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                labListagemMouseClicked(evt);
            }
        });

        labCotacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impressão");
        labCotacao.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        labCotacao.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                labCotacaoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The heading spans the full width. Each link sits in its own row between container gaps,
        // and the print link prefers a width of 165 and can stretch.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labListagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(42, Short.MAX_VALUE))
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labCotacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically, the heading is at its preferred height, followed by the two links separated
        // by related gaps, with a stretchable trailing gap preferring 36.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labListagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(36, Short.MAX_VALUE))
        );
    }

    private void labListagemMouseClicked(java.awt.event.MouseEvent evt)
    {// GEN-FIRST:event_labListagemMouseClicked
        // Each click opens a new dialog built from this panel's acesso and tipo.
        DlgListaAnulaLiquidacao dlg = new DlgListaAnulaLiquidacao(this.acesso, this.tipo);
        dlg.setVisible(true);
    }// GEN-LAST:event_labListagemMouseClicked

    private void labCotacaoMouseClicked(java.awt.event.MouseEvent evt)
    {// GEN-FIRST:event_labCotacaoMouseClicked
        final String[] opcoes = {"Sim", "Não"};
        int result = 0;
        // Returns the index of the chosen option. Sim is index 0, equal to YES_OPTION, so only Sim
        // proceeds. Não gives 1 and closing the dialog gives CLOSED_OPTION (-1); both skip the
        // update.
        result = JOptionPane.showOptionDialog(this, "Confirma ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]);
        if (result == JOptionPane.YES_OPTION) {
            String sql;
            // Both branches mark as printed only this user's unprinted annulments. Other
            // operators' rows are untouched. As in the listing, tipo 1 covers the commitments
            // EMO and SEO, any other tipo EMR and SER.
            if (tipo == 1) {
                // The login is quoted with Util.quotarStr. The IMPRESSO = 'N' test leaves rows
                // already marked 'S' untouched, and it also skips rows whose IMPRESSO is NULL,
                // since NULL never equals 'N' in SQL.
                sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' WHERE ANULACAO = 'S' and OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND IMPRESSO = 'N' "
                        + "AND ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA IN ('EMO', 'SEO'))";
            } else {
                sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' WHERE ANULACAO = 'S' and OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND IMPRESSO = 'N' "
                        + "AND ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA IN ('EMR', 'SER'))";
            }
            // executarSQLDireto reports failure through its boolean. The exception then leaves the
            // click handler with getUltimaMensagem appended to its text.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar liquidacao. " + acesso.getUltimaMensagem());
            }
        }

    }// GEN-LAST:event_labCotacaoMouseClicked

    /**
     * Created in initComponents: labCotacao is the print link and labListagem the listing link.
     */
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labCotacao;
    private componente.EddyLinkLabel labListagem;

}
