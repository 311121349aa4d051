/*
 * Builds the side menu panel shown with the extra-budgetary annulment screen: two menu labels and
 * one print link placed under an "Opções" header. Each label's mouse listener calls a private
 * handler. That handler builds a new screen panel from the shared Acesso and principal.callback
 * and passes it, with a title, to principal.sobreporPanel. The print link instead opens a
 * DlgEmissaoEmpenhoExtraAnula dialog. The handlers read only the fields that the constructor
 * stores after initComponents, and they run only on a later mouse click.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;

import comum.modelo.FrmPrincipal;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class EmpenhoExtraAnulaMnu extends javax.swing.JPanel {

    /**
     * Database access handle, passed unchanged to every dialog and panel this menu opens.
     */
    private Acesso acesso;
    private EmpenhoExtraAnula despesa;
    /**
     * Main frame whose callback field and sobreporPanel method both navigation handlers use; a
     * click with this null would fail inside the handler.
     */
    private FrmPrincipal principal;

    /**
     * Creates new form EmpenhoExtraAnulaMnu
     */
    public EmpenhoExtraAnulaMnu(Acesso acesso, EmpenhoExtraAnula despesa, FrmPrincipal principal) {
        // Components are built while the fields are still null. This is harmless because the
        // listeners read the fields only on a later click, and by then the assignments below have
        // run.
        initComponents();
        this.acesso = acesso;
        this.despesa = despesa;
        this.principal = principal;
    }

    /**
     * Also reached from the print link's handler. It builds a new DlgEmissaoEmpenhoExtraAnula on
     * each call from the Acesso handle alone, so nothing from an earlier dialog is reused.
     */
    public void imprimirEmpenho() {
        DlgEmissaoEmpenhoExtraAnula dlg = new DlgEmissaoEmpenhoExtraAnula(acesso);
        dlg.setVisible(true);

    }

    /**
     * Reached from the second menu label. It builds a new EmpenhoExtra screen with the same
     * Acesso, callback and frame this menu holds, and hands it to the frame under the given title.
     */
    private void cadastroDespesaExtra(){
        EmpenhoExtra pan = new EmpenhoExtra(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "Empenho Extra-Orçamentário");
    }

    /**
     * Reached from the first menu label; SubEmpenhoExtra receives only the Acesso and the
     * callback, not the frame itself.
     */
    private void cadastroSubEmpenhoExtra(){
        SubEmpenhoExtra pan = new SubEmpenhoExtra(acesso, principal.callback);
        principal.sobreporPanel(pan, "Parcelamento Despesa Extra Orçamentario");
   }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel9 = new JPanel();
        jLabel6 = new JLabel();
        labImprimir1 = new EddyLinkLabel();
        eddyMenuLabel1 = new EddyMenuLabel();
        eddyMenuLabel2 = new EddyMenuLabel();

        setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Opções");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // The header row is the label followed by a gap that prefers 182 pixels and can grow
        // without bound, so the label stays at the left edge as the panel widens.
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(182, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir1.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath; if the resource were missing, getResource would
        // give null and building the ImageIcon would throw here, inside the constructor.
        labImprimir1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir1.setText("Imprimir Empenho Extra");
        labImprimir1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labImprimir1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Sub-empenhos Extra Orçamentários");
        eddyMenuLabel1.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Anulações Extra-Orçamentárias");
        eddyMenuLabel2.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the header panel spans the full width. Both menu labels stretch between
        // the container gaps, while the print link keeps its preferred width followed by a filler
        // that ranges from 0 to unbounded.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(eddyMenuLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, eddyMenuLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(labImprimir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 73, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: the second menu label, then the first (each fixed at 23 pixels
        // high), an 18-pixel gap, the header, the print link, and a fixed 60-pixel bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(eddyMenuLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(eddyMenuLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(60, 60, 60))
        );
    }// </editor-fold>

    private void labImprimir1MouseClicked(MouseEvent evt) {
        imprimirEmpenho();
    }

    private void eddyMenuLabel1MouseClicked(MouseEvent evt) {
        cadastroSubEmpenhoExtra();
    }

    /**
     * The label captioned as annulments routes to cadastroDespesaExtra, which opens the
     * EmpenhoExtra screen.
     */
    private void eddyMenuLabel2MouseClicked(MouseEvent evt) {
        cadastroDespesaExtra();
    }

    // Variables declaration - do not modify
    private EddyMenuLabel eddyMenuLabel1;
    private EddyMenuLabel eddyMenuLabel2;
    private JLabel jLabel6;
    private JPanel jPanel9;
    private EddyLinkLabel labImprimir1;
    // End of variables declaration

}
