/*
 * Builds a side panel titled "Informações do pagto" that shows three read-only numeric fields
 * under the labels "Saldo da conta:", "Valor liquidado:" and "Pagamentos:". The fields are public
 * so other code can fill them; the panel loads no data of its own. fechar detaches the panel from
 * whatever container holds it.
 */
package contabil.pagamento;

import componente.EddyNumericField;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

public class PagtoExtraCadMnu extends JPanel {

    public PagtoExtraCadMnu() {
        initComponents();
    }

    public void fechar(){
        // Checks the parent first, so calling fechar on a panel that was never added, or was
        // already removed, does nothing.
        if( getParent() != null ) getParent().remove( this );
    }        

    private void initComponents()//GEN-BEGIN:initComponents
    {
        pnlMenuPadrao = new JXTitledPanel();
        // txtDotacao is the field placed under the "Saldo da conta:" label.
        txtDotacao = new EddyNumericField();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtLiquidado = new EddyNumericField();
        jLabel19 = new JLabel();
        txtPagto = new EddyNumericField();

        setLayout(new java.awt.BorderLayout());

        pnlMenuPadrao.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        pnlMenuPadrao.setFont(new java.awt.Font("Dialog", 0, 11));
        pnlMenuPadrao.setTitle("Informações do pagto");
        pnlMenuPadrao.setTitleDarkBackground(new java.awt.Color(0, 51, 153));
        pnlMenuPadrao.setTitleFont(new java.awt.Font("Dialog", 0, 11));
        pnlMenuPadrao.setTitleLightBackground(new java.awt.Color(153, 204, 255));
        // Being neither editable nor focusable, the field can't be typed into or tabbed onto; the
        // other two fields are set up the same way.
        txtDotacao.setEditable(false);
        txtDotacao.setFocusable(false);
        txtDotacao.setName("VALOR");
        jLabel17.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel17.setText("Saldo da conta:");
        jLabel18.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel18.setText("Valor liquidado:");
        txtLiquidado.setEditable(false);
        txtLiquidado.setFocusable(false);
        txtLiquidado.setName("VALOR");
        jLabel19.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel19.setText("Pagamentos:");
        txtPagto.setEditable(false);
        txtPagto.setFocusable(false);
        txtPagto.setName("VALOR");

        // The layout goes on the titled panel's content container, where the labels and fields are
        // added, rather than on the titled panel itself.
        GroupLayout pnlMenuPadraoLayout = new GroupLayout(pnlMenuPadrao.getContentContainer());
        pnlMenuPadrao.getContentContainer().setLayout(pnlMenuPadraoLayout);
        // Horizontally, all labels and fields share one left-aligned column between container
        // gaps. Each field prefers 132 pixels and may stretch to the full width.
        pnlMenuPadraoLayout.setHorizontalGroup(
            pnlMenuPadraoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuPadraoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuPadraoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel17)
                    .add(jLabel18)
                    .add(jLabel19)
                    .add(txtPagto, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                    .add(txtLiquidado, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, txtDotacao, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, each label sits just above its field, and each field is fixed at 21 pixels
        // high. The closing gap of 232 pixels may stretch, which keeps the group pressed to the
        // top.
        pnlMenuPadraoLayout.setVerticalGroup(
            pnlMenuPadraoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuPadraoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel17)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDotacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel18)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLiquidado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel19)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPagto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(232, Short.MAX_VALUE))
        );
        add(pnlMenuPadrao, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents


                // Variables declaration - do not modify//GEN-BEGIN:variables
                private JLabel jLabel17;
                private JLabel jLabel18;
                private JLabel jLabel19;
                private JXTitledPanel pnlMenuPadrao;
                /**
                 * Public so that the owning screen can set the values shown.
                 */
                public EddyNumericField txtDotacao;
                public EddyNumericField txtLiquidado;
                public EddyNumericField txtPagto;
                // End of variables declaration//GEN-END:variables

}
