/*
 * Provides a side panel for the restos-a-pagar cancellation grid; initComponents builds it and
 * mouse listeners wire it to four actions. Two menu labels replace the current screen with the
 * EmpenhoResto or SubEmpenhoResto listing through FrmPrincipal.sobreporPanel. One link opens a
 * DlgEmissaoSubRestoAnula print dialog. The other link marks the user's pending 'ERA' and 'SRA'
 * rows as printed and then runs the grid-refresh callback. The constructor stores its Acesso,
 * callback and FrmPrincipal for these handlers, and imprimirEmpenho offers a separate print
 * dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;

public class EmpenhoRestoAnulaMnu extends javax.swing.JPanel {

    /**
     * Database access shared with the owning grid; every handler and dialog here uses it.
     */
    private Acesso acesso;
    /**
     * Reload action of the owning grid; may be null, so it is checked before use.
     */
    private Callback preenchergrid;
    /**
     * Main window; its callback and sobreporPanel are used to swap in the other listings.
     */
    private FrmPrincipal principal;

    public EmpenhoRestoAnulaMnu(Acesso acesso, Callback preenchergrid, FrmPrincipal principal) {
        // Builds the components first; the fields set below are read only later, by the click
        // handlers.
        initComponents();
        this.acesso = acesso;
        this.preenchergrid = preenchergrid;
        this.principal = principal;
    }

    public void imprimirEmpenho() {

        // Opens the cancelled-commitment print dialog for the current organ, exercise and user;
        // the last argument selects type 'ERA'.
        DlgEmissaoEmpenhoAnulado dlg = new DlgEmissaoEmpenhoAnulado(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "", "ERA");
        dlg.setVisible(true);
    }

    private void cadastroSubEmpenho() {
        // The new panel gets the main window's own callback, not this panel's grid refresh.
        SubEmpenhoResto pan = new SubEmpenhoResto(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    private void cadastroEmpenhoResto() {
        // Same swap as cadastroSubEmpenho, but opens the restos-a-pagar commitment listing under
        // its own title.
        EmpenhoResto pan = new EmpenhoResto(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "EMPENHOS DE RESTOS A PAGAR");
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The GEN-BEGIN/GEN-END markers mark this body as regenerated by the form designer, so
        // layout changes belong in the designer.
        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labImprimir2 = new componente.EddyLinkLabel();
        eddyMenuLabel1 = new componente.EddyMenuLabel();
        eddyMenuLabel2 = new componente.EddyMenuLabel();
        labCotacao = new componente.EddyLinkLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        // Font style 0 is Font.PLAIN, and jLabel6 below uses 1, Font.BOLD, for the 'Opções'
        // header.
        setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Opções");

        // jPanel9 holds only the 'Opções' header; the trailing gap, 188 pixels or more, lets it
        // stretch to the panel width.
        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(188, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir2.setBackground(new java.awt.Color(255, 255, 255));
        // Icons are loaded from the classpath under /img, relative to this class's loader.
        labImprimir2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir2.setText("Imprimir Anulação Sub-empenho");
        labImprimir2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labImprimir2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir2MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Empenhos de Restos a Pagar");
        eddyMenuLabel1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Sub-Empenho de Restos a Pagar");
        eddyMenuLabel2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        labCotacao.setBackground(new java.awt.Color(255, 255, 255));
        labCotacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impresso");
        labCotacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCotacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the menu labels fill the width after the container gap, and the two links
        // sit 12 pixels in; the print link is at least 208 pixels wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(eddyMenuLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(eddyMenuLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(labCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(labImprimir2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically: the two 23-pixel menu labels touch each other, an 18-pixel space follows,
        // then the header panel, the print link and the 'Atualizar para impresso' link.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(eddyMenuLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(eddyMenuLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(labImprimir2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void labImprimir2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimir2MouseClicked

        // Opens the print dialog with only the access object and 0; nothing from the grid
        // selection is passed.
        DlgEmissaoSubRestoAnula dlg = new DlgEmissaoSubRestoAnula(acesso, 0);
        dlg.setVisible(true);
    }//GEN-LAST:event_labImprimir2MouseClicked

    private void eddyMenuLabel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel1MouseClicked

        cadastroEmpenhoResto();
    }//GEN-LAST:event_eddyMenuLabel1MouseClicked

    private void eddyMenuLabel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel2MouseClicked

        cadastroSubEmpenho();
    }//GEN-LAST:event_eddyMenuLabel2MouseClicked

    private void labCotacaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labCotacaoMouseClicked

        // The update runs only after confirmation, but the grid refresh below runs whichever
        // answer is given.
        if (Util.confirmado("Confirma ?")) {
            // Marks as printed every row of the current organ with TIPO_DESPESA 'ERA' or 'SRA'
            // that the logged-in user entered as OPERADOR and whose IMPRESSO is still 'N'. It does
            // not depend on the selected row or on the exercise.
            String sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S'\n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND TIPO_DESPESA IN('ERA', 'SRA') \n"
                    + "AND OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n"
                    + "AND IMPRESSO = 'N'";

            // A failed update throws a RuntimeException with Acesso's last message, so the grid
            // refresh below does not run.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
        // preenchergrid is the wrapper around preencherGrid that EmpenhoRestoAnula passes in, so
        // the list shows the new IMPRESSO values.
        if (preenchergrid != null) {
            preenchergrid.acao();
        }

    }//GEN-LAST:event_labCotacaoMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private componente.EddyMenuLabel eddyMenuLabel1;
    private componente.EddyMenuLabel eddyMenuLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labCotacao;
    private componente.EddyLinkLabel labImprimir2;
    // End of variables declaration//GEN-END:variables
}
