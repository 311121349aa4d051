/*
 * Side panel for the variation listing that filters the linked Variacao grid by active status,
 * opens the print dialog for cancelled remainder commitments, and marks entries as printed. The
 * constructor builds the widgets first and then stores its collaborators. Every handler reads
 * shared state from Global (organ id, exercise, competence month, login) and ends by asking the
 * stored variacao to reload its grid. The status filter is not kept here: the combo handler writes
 * a SQL fragment into variacao.sqlCondExtra, and that object uses it on its next reload.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import contabil.empenho.DlgEmissaoEmpenhoRestoAnulado;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class VariacaoMnu extends javax.swing.JPanel {
    // <editor-fold defaultstate="collapsed" desc="Atributos">
    private Acesso acesso;
    private Callback callback;
    /**
     * Listing that the combo and mark-as-printed handlers change and reload; it must be non-null
     * before the user touches either control, since both handlers dereference it without a check.
     */
    private Variacao variacao;
    // </editor-fold>

    public static abstract class Callback {
        public abstract int acao();
    }

    public VariacaoMnu(Acesso acesso, Callback callback, Variacao variacao) {
        // Widgets are created before the fields are assigned, which works because the combo's
        // model is set before its listener is added, so no filter event fires while variacao is
        // still null.
        initComponents();

        this.acesso = acesso;
        this.callback = callback;
        this.variacao = variacao;
    }

    /**
     * Opens the emission dialog with the current organ, exercise, login, report footer and admin
     * flag, an empty string and the code "EOA"; it is public, so other code can reach the same
     * dialog as the print link does.
     */
    public void imprimirEmpenho(){
        DlgEmissaoEmpenhoRestoAnulado dlg = new DlgEmissaoEmpenhoRestoAnulado(acesso, Global.Orgao.id, Global.exercicio,
                Global.Usuario.login, Global.getRodape(), Global.administrador, "", "EOA");
        dlg.setVisible(true);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labImprimir1 = new componente.EddyLinkLabel();
        cbOpcao = new javax.swing.JComboBox<>();
        jPanel10 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        labCotacao = new componente.EddyLinkLabel();

        // Both header strips (this one and jPanel10) share the same background colour so the two
        // section titles look alike.
        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel6.setText("Opções");

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // getResource returns null when the icon is not on the classpath, and ImageIcon then
        // throws, so a missing image stops the panel from being constructed.
        labImprimir1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir1.setText("Imprimir cancelamento emp. restos");
        // The tooltip copies the label text, so it has to be set after setText.
        labImprimir1.setToolTipText(labImprimir1.getText());
        labImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        labImprimir1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        cbOpcao.setBackground(new java.awt.Color(250, 250, 250));
        cbOpcao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these three entries is what cbOpcaoActionPerformed relies on: index 0, 1
        // and 2 map to no filter, active only and inactive only.
        cbOpcao.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Todos", "Somente os Ativos", "Somente os Inativos"}));
        cbOpcao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbOpcaoActionPerformed(evt);
            }
        });

        jPanel10.setBackground(new java.awt.Color(230, 225, 216));

        jLabel7.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel7.setText("Opções de Listagem");

        org.jdesktop.layout.GroupLayout jPanel10Layout = new org.jdesktop.layout.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labCotacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impresso");
        labCotacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        labCotacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labImprimir1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(cbOpcao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 155, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Stacks, top to bottom, the listing header, the filter combo, the options header, the
        // print link and the mark-as-printed link, leaving at least 70 pixels below.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbOpcao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labImprimir1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(70, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    private void labImprimir1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimir1MouseClicked
        imprimirEmpenho();
    }//GEN-LAST:event_labImprimir1MouseClicked

    private void cbOpcaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbOpcaoActionPerformed
        // Each fragment starts with a space and AND so it can be appended to an existing WHERE
        // clause whose query uses alias E; index 1 adds " AND E.ATIVO = 'S'". With no selection
        // (index -1) none of the branches runs, so the previous fragment stays and the grid is
        // still reloaded.
        if (cbOpcao.getSelectedIndex() == 0) {
            variacao.sqlCondExtra = "";
        } else if (cbOpcao.getSelectedIndex() == 1) {
            variacao.sqlCondExtra = " AND E.ATIVO = 'S'";
        } else if (cbOpcao.getSelectedIndex() == 2) {
            variacao.sqlCondExtra = " AND E.ATIVO = 'N'";
        }
        // Reload straight away so the grid matches the new filter without any other action from
        // the user.
        variacao.preencherGrid(true);
    }//GEN-LAST:event_cbOpcaoActionPerformed

    private void labCotacaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labCotacaoMouseClicked
        // With YES_NO_OPTION and custom labels the dialog returns the index of the chosen button,
        // so "Sim" gives 0, which equals YES_OPTION; "Não" gives 1 and closing the window gives
        // CLOSED_OPTION, and both leave the data untouched.
        String opcoes[] = {"Sim", "Não"};
        
        if (JOptionPane.showOptionDialog(null, "Confirma ?",
                "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            // Marks as printed only rows of the current organ and exercise with TIPO_FICHA 'E',
            // owned by the current login or by no operator, not yet printed, and dated in the
            // competence month; organ and login go through Util.quotarStr while month and exercise
            // are inserted as bare numbers, so month 3 yields "extract(month from DATA) = 3".
            String sql = "UPDATE CONTABIL_VARIACAO "
                    + "SET IMPRESSO = 'S' "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND TIPO_FICHA = 'E' "
                    + " AND (OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " or OPERADOR is null or OPERADOR = '')"
                    + " AND (IMPRESSO = 'N' or IMPRESSO is null) "
                    + " AND extract(month from DATA) = " + Global.Competencia.mes
                    + " AND ID_EXERCICIO = " + Global.exercicio
                    ;
            // executarSQLDireto reports failure through its boolean result; throwing here skips
            // the reload below, and the exception text carries acesso's last message.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
            // Reload so the rows just marked show their new printed state.
            variacao.preencherGrid(true);
        }
    }//GEN-LAST:event_labCotacaoMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<String> cbOpcao;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labCotacao;
    private componente.EddyLinkLabel labImprimir1;
    // End of variables declaration//GEN-END:variables
}
