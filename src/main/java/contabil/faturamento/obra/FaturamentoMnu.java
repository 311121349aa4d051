/*
 * Builds the legend panel shown with the billing grid: a bold "Legendas" header strip on a beige
 * background, then two icon labels whose text colors match the row colors Faturamento applies. The
 * org.jdesktop GroupLayout stretches the header across the full width and stacks the labels below
 * it.
 */
package contabil.faturamento.obra;

import javax.swing.JPanel;

public class FaturamentoMnu extends JPanel {

    /**
     * Creates new form FaturamentoMnu
     */
    public FaturamentoMnu() {
        // Must run first, since it creates all four component fields.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel8 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        labLiquidado = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        // Beige background marking the header strip.
        jPanel8.setBackground(new java.awt.Color(230, 225, 216));

        // Style 1 is Font.BOLD, so the header is bold while the legend labels below use style 0,
        // plain.
        jLabel5.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel5.setText(" Legendas");

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        // Header text sits at the left, followed by a gap of 120 pixels preferred that may grow to
        // fill the width.
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jLabel5)
                .addContainerGap(120, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labLiquidado.setFont(new java.awt.Font("Dialog", 0, 11));
        // Pure blue, the same as the Color.BLUE Faturamento sets on fully received rows.
        labLiquidado.setForeground(new java.awt.Color(0, 0, 255));
        labLiquidado.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/leg_4.png"))); // NOI18N
        labLiquidado.setText("Recebimento total");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        // Same green (0, 170, 0) that Faturamento uses for partially received rows.
        jLabel3.setForeground(new java.awt.Color(0, 170, 0));
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/leg_0.png"))); // NOI18N
        jLabel3.setText("Recebimento parcial");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Header spans the whole panel width, while the two labels share one left-aligned column
        // after the default container gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labLiquidado)
                    .add(jLabel3))
                .addContainerGap(35, Short.MAX_VALUE))
        );
        // Header kept at its preferred height, then the labels stacked with related spacing, and a
        // bottom gap of 109 that grows to absorb extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labLiquidado)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addContainerGap(109, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel8;
    /**
     * Public, unlike the other components, so code outside this class can reach this label.
     */
    public javax.swing.JLabel labLiquidado;
    // End of variables declaration//GEN-END:variables
}
