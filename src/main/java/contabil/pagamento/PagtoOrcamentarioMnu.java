/*
 * Options panel of the budget payment screen with two links: one opens the dialog that prints the
 * payment list, the other opens the payment order dialog. The print dialog gets a title and two
 * quoted, comma-separated lists of type codes: 'EMO', 'SEO' and 'EOA', 'SOA'. The access object
 * from the constructor is passed to both dialogs, while the parent form reference is only stored.
 */
package contabil.pagamento;

import componente.Acesso;

/**
 * Menu do panelo PagtoOrcamentario.
 * @see PagtoOrcamentario
 */
public class PagtoOrcamentarioMnu extends javax.swing.JPanel {

    /**
     * Handed to each dialog this panel opens.
     */
    private Acesso acesso;
    private PagtoOrcamentario pagto;
    
    public PagtoOrcamentarioMnu(Acesso acesso, PagtoOrcamentario empenho) {
        // initComponents runs before the fields are assigned, and nothing in it reads them.
        initComponents();
        this.acesso = acesso;
        this.pagto = empenho; //pagto eh o formulario mae.
    }

     /** Imprime a lista de pagamentos */
    private void imprimirListaPagto(){
        // Both code lists are passed already quoted and comma-separated, in the shape of an SQL
        // value list.
        DlgImprimirPagto dlg = new DlgImprimirPagto(acesso, "PAGAMENTOS ORÇAMENTARIOS", "'EMO', 'SEO'", "'EOA', 'SOA'");
        // Centred before it is made visible.
        dlg.centralizar();
        dlg.setVisible(true);
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the beige 'Opções' header band with the two links stacked under it.
        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labImprimir1 = new componente.EddyLinkLabel();
        labCotacao4 = new componente.EddyLinkLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Opções");

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(115, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir1.setBackground(new java.awt.Color(255, 255, 255));
        labImprimir1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir1.setText("Imprimir pagamento");
        labImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        // A click on 'Imprimir pagamento' opens the list print dialog.
        labImprimir1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        labCotacao4.setBackground(new java.awt.Color(255, 255, 255));
        labCotacao4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labCotacao4.setText("Ordem Pagamento");
        labCotacao4.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        // A click on 'Ordem Pagamento' opens the payment order dialog.
        labCotacao4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacao4MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the header band spans the full width, while both links sit in one
        // left-aligned column at their preferred sizes.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labImprimir1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labCotacao4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically the layout is the header, a related gap, the print link, a wider unrelated
        // gap, the order link, then 21 pixels of space that can stretch.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labImprimir1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(labCotacao4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(21, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Delegates to imprimirListaPagto.
     */
    private void labImprimir1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimir1MouseClicked
        imprimirListaPagto();
    }//GEN-LAST:event_labImprimir1MouseClicked

    private void labCotacao4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labCotacao4MouseClicked
        // Opened with the argument 1 and shown without the centring used for the print dialog.
        DlgNotaPagamento dlg = new DlgNotaPagamento(acesso, 1);
        dlg.setVisible(true);
    }//GEN-LAST:event_labCotacao4MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    /**
     * Link that opens DlgNotaPagamento.
     */
    private componente.EddyLinkLabel labCotacao4;
    /**
     * Link that opens the payment list print dialog.
     */
    private componente.EddyLinkLabel labImprimir1;
    // End of variables declaration//GEN-END:variables

}
