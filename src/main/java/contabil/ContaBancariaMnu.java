/*
 * Builds the side panel shown beside the bank account grid: a "- Atalhos" header strip and one
 * link that opens DlgContaAssinatura. The layout is built once in initComponents. The Acesso
 * passed in is kept only to hand to that dialog when the link is clicked.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ContaBancariaMnu extends JPanel{

  private Callback callback;
  private Acesso acesso;

  public ContaBancariaMnu(Acesso acesso) {
    initComponents();
    // The connection is read only when the link is clicked, so assigning it after the components
    // are built is enough.
    this.acesso = acesso;
  }

  /**
   * Detaches this panel from whatever container holds it; nothing happens if it was never added.
   */
  public void fechar(){
    if (getParent() != null) getParent().remove(this);
  }

  public void setCallback(Callback callback){
    this.callback = callback;
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new JPanel();
    jPanel8 = new JPanel();
    jLabel5 = new JLabel();
    labFornecedor1 = new EddyLinkLabel();

    setBackground(new Color(255, 255, 255));
    setLayout(new BorderLayout());

    jPanel1.setBackground(new Color(255, 255, 255));

    jPanel8.setBackground(new Color(230, 225, 216));

    jLabel5.setFont(new Font("Dialog", 1, 11));
    jLabel5.setText("- Atalhos");

    // The header label sits at the leading edge with a growing gap after it; vertically it prefers
    // 25 pixels and may stretch.
    GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
    jPanel8.setLayout(jPanel8Layout);
    jPanel8Layout.setHorizontalGroup(
      jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel8Layout.createSequentialGroup()
        .add(jLabel5)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanel8Layout.setVerticalGroup(
      jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jLabel5, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
    );

    labFornecedor1.setBackground(new Color(255, 255, 255));
    // The icon is loaded from the classpath root.
    labFornecedor1.setIcon(new ImageIcon(getClass().getResource("/img/lei.png")));
    labFornecedor1.setText("Trocar nomes assinaturas");
    labFornecedor1.setFont(new Font("Dialog", 0, 12));
    labFornecedor1.setName("FORNECEDOR");
    labFornecedor1.setOpaque(false);
    // Clicks on the link are forwarded to labFornecedor1MouseClicked.
    labFornecedor1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        labFornecedor1MouseClicked(evt);
      }
    });

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // The header strip spans the full width, while the link is indented 10 pixels and stretches up
    // to the trailing container gap.
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(jPanel1Layout.createSequentialGroup()
        .add(10, 10, 10)
        .add(labFornecedor1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    // The header and the link are stacked with a related-component gap between them. A bottom gap
    // of at least 32 pixels can grow to absorb extra height.
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(labFornecedor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(32, Short.MAX_VALUE))
    );

    add(jPanel1, BorderLayout.CENTER);

  }//GEN-END:initComponents

    /**
     * A new dialog is built on every click, using the stored connection.
     */
    private void labFornecedor1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labFornecedor1MouseClicked
        DlgContaAssinatura dlg= new DlgContaAssinatura(acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor1MouseClicked


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JLabel jLabel5;
  private JPanel jPanel1;
  private JPanel jPanel8;
  /**
   * Unlike the other components this field is public, so code holding the panel can reach the link
   * directly.
   */
  public EddyLinkLabel labFornecedor1;
  // End of variables declaration//GEN-END:variables

}
