/*
 * Shows a small options menu: a shaded header labelled "Opções" with two clickable link labels
 * stacked beneath it. The first link opens a print dialog that is preset with a title and two
 * fixed lists of type codes. The second link opens the payment-order dialog. Both handlers build
 * their dialog from the Acesso given to the constructor.
 */
package contabil.pagamento;

import componente.Acesso;

public class PagtoRestoMnu extends javax.swing.JPanel {

    private Acesso acesso;    

    private PagtoResto pagto;
    
    /**
     * Builds the widgets first and stores the collaborators afterwards. This order is harmless
     * because the click handlers read acesso only when a link is clicked, never during
     * construction.
     */
    public PagtoRestoMnu(Acesso acesso, PagtoResto empenho) {
        super();        
        initComponents();

        this.acesso = acesso;
        this.pagto = empenho;
    }
    
    private void imprimirListaPagto(){
        // The two code lists are passed already single-quoted and comma-separated, so each
        // argument carries several codes rather than one. Adding a code means keeping that same
        // quoting format.
        DlgImprimirPagto dlg = new DlgImprimirPagto(acesso, "PAGAMENTOS RESTOS A PAGAR", "'EMR', 'SER'", "'ERA', 'SRA'");
        // Positions the dialog before showing it, so it appears centred rather than at its default
        // location.
        dlg.centralizar();
        dlg.setVisible(true);
    }
    
    /**
     * Lays out a full-width header strip above two left-aligned links, each wired to its own
     * mouse-click handler.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labImprimir1 = new componente.EddyLinkLabel();
        labCotacao4 = new componente.EddyLinkLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel6.setText("Opções");

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // The stretchable trailing gap of at least 115 pixels holds the label at the left edge
        // while the strip widens with the panel.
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
        // Icons are looked up on the classpath under /img; the leading slash makes the path
        // relative to the classpath root rather than to this package.
        labImprimir1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir1.setText("Imprimir listagem pagtos");
        labImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        labImprimir1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        labCotacao4.setBackground(new java.awt.Color(255, 255, 255));
        labCotacao4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png")));
        labCotacao4.setText("Ordem Pagamento");
        labCotacao4.setFont(new java.awt.Font("SansSerif", 0, 11));
        labCotacao4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacao4MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        // The header spans the whole width, while the links keep their preferred size and sit
        // between standard container gaps.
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
        // From top to bottom the order is: header, small gap, print link, larger gap, order link,
        // then a trailing gap of at least 21 pixels that takes up any extra height.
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
    }//GEN-END:initComponents

    private void labImprimir1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimir1MouseClicked
        imprimirListaPagto();
    }//GEN-LAST:event_labImprimir1MouseClicked

    private void labCotacao4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labCotacao4MouseClicked
        // Shown straight away, without the centralizar call used for the print dialog; the 2 is
        // passed to the dialog unchanged.
        DlgNotaPagamento dlg = new DlgNotaPagamento(acesso, 2);
        dlg.setVisible(true);        
    }//GEN-LAST:event_labCotacao4MouseClicked
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labCotacao4;
    private componente.EddyLinkLabel labImprimir1;
    // End of variables declaration//GEN-END:variables
    
}
