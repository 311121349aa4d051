/*
 * Builds a panel whose only child is a titled panel filling the center, with an empty content area
 * sized by layout gaps; fechar detaches it from whatever container holds it.
 */
package contabil.adiantamento;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXTitledPanel;

public class AdiantamentoCadMnu extends JPanel {
    private JXTitledPanel pnlMenuPadrao;

        
    public AdiantamentoCadMnu() {
        initComponents();
        
    }
    
    public void fechar() {
        // With no parent there is nothing to remove, so the call does nothing.
        if (getParent() != null) {
            getParent().remove(this);
        }
    }


    
    private void initComponents() {
        pnlMenuPadrao = new JXTitledPanel();
        
        setLayout(new BorderLayout());
        
        pnlMenuPadrao.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        pnlMenuPadrao.setFont(new Font("Dialog", 0, 11));
        pnlMenuPadrao.setTitle("Informa\u00e7\u00f5es do Adiantamento");
        pnlMenuPadrao.setTitleDarkBackground(new Color(0, 51, 153));
        pnlMenuPadrao.setTitleFont(new Font("Dialog", 0, 11));
        pnlMenuPadrao.setTitleLightBackground(new Color(153, 204, 255));
        GroupLayout pnlMenuPadraoLayout = new GroupLayout(pnlMenuPadrao.getContentContainer());
        pnlMenuPadrao.getContentContainer().setLayout(pnlMenuPadraoLayout);
        // Each group holds only a gap of minimum 0, preferred 195 wide or 375 high, and maximum
        // Short.MAX_VALUE, so the empty area can stretch with its container.
        pnlMenuPadraoLayout.setHorizontalGroup(
            pnlMenuPadraoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 195, Short.MAX_VALUE)
        );
        pnlMenuPadraoLayout.setVerticalGroup(
            pnlMenuPadraoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 375, Short.MAX_VALUE)
        );
        add(pnlMenuPadrao, BorderLayout.CENTER);
    }
}
