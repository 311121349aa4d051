/*
 * Small side panel shown as a submenu of the annulment grid, with an "Opções" header and an
 * "Imprimir" link. Clicking the link asks the Callback for an entry id and opens
 * RptAnulacaoReceita for it with the annulment flag set. The callback keeps this panel apart from
 * the grid: it only asks for the current id at click time, so the selection is read when the
 * report is requested, not when the panel is built.
 */
package contabil.receita;

import componente.Acesso;

import relatorio.RptAnulacaoReceita;

public class LanctoReceitaAnulamnu extends javax.swing.JPanel
{
    private Acesso acesso;
    private String id_orgao;
    private int id_exercicio;
    private Callback callback;

    public LanctoReceitaAnulamnu(
        Acesso acesso, Callback callback, String id_orgao, int id_exercicio)
    {
        initComponents();
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;

        this.callback = callback;
    }

    /**
     * Subclasses return the id of the entry to print; LanctoReceitaAnula returns -1 when no grid
     * row is selected.
     */
    public abstract static class Callback
    {
        public abstract int acao();
    }

    public void fechar()
    {
        // Does nothing when the panel is not attached to a container.
        if (this.getParent() != null)
            getParent().remove(this);
    }

    
    private void exibirOrdem()
    {        
    	// The id is fetched on each click, so it always matches the row selected at that moment.
    	int id = callback.acao();
    	boolean anulacao = true;
        // true selects the annulment form of the report.
        RptAnulacaoReceita rpt = new RptAnulacaoReceita(acesso, anulacao, id);
        rpt.exibirRelatorio();
    }

    /**
     * Builds a BorderLayout panel whose centre holds jPanel2, laid out with the
     * org.jdesktop.layout GroupLayout: a coloured header strip with the label on top, and the
     * print link below it.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel2 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        labImprimir = new componente.EddyLinkLabel();

        setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setRequestFocusEnabled(false);
        jPanel10.setBackground(new java.awt.Color(230, 225, 216));
        jLabel7.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel7.setText(" Opções");

        org.jdesktop.layout.GroupLayout jPanel10Layout = new org.jdesktop.layout.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(112, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir.setBackground(new java.awt.Color(255, 255, 255));
        labImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir.setText("Imprimir");
        labImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        // Any mouse click on the link, not only a double click, triggers printing.
        labImprimir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(labImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(81, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(labImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(37, Short.MAX_VALUE))
        );
        add(jPanel2, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void labImprimirMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_labImprimirMouseClicked
    {
       // Delegates to exibirOrdem so the report logic stays outside the generated event code.
       exibirOrdem();
    }//GEN-LAST:event_labImprimirMouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel2;
    private componente.EddyLinkLabel labImprimir;
    // End of variables declaration//GEN-END:variables

}
