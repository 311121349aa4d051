/*
 * Builds the side menu shown next to the budget commitment (empenho) grid, with links for
 * annulments, sub-commitments, printing and pre-commitment, plus a colour legend. The constructor
 * lays out all widgets through initComponents, and each label's mouse listener calls a private
 * handler. Two of those handlers place a new panel over the main frame through
 * principal.sobreporPanel. Printing opens a DlgEmissaoEmpenho dialog. The pre-commitment handler
 * reads the grid selection from the owning EmpenhoOrcamentario screen and hands that screen a form
 * to show.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;

import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.UsuarioPermissao;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The class is abstract, so callers must instantiate a subclass, for example an anonymous `new
 * EmpenhoOrcamentarioMnu(...){}`.
 */
public abstract class EmpenhoOrcamentarioMnu extends JPanel {

    /**
     * Although deprecated, this callback is still passed to both the sub-commitment panel and the
     * annulment panel this menu opens.
     */
    @Deprecated
    private Callback callback;
    private Acesso acesso;
    private UsuarioPermissao permissao;
    /**
     * This is the owning grid screen. The menu asks it for the selected key and gives it the
     * pre-commitment form to display.
     */
    private EmpenhoOrcamentario empenho;
    /**
     * This is the main frame. Sub-panels are overlaid on it, and the sub-commitment permission is
     * read from it.
     */
    private FrmPrincipal principal;
    private EddyMenuLabel eddyMenuLabel1;
    private EddyMenuLabel eddyMenuLabel2;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel8;
    private JPanel jPanel9;
    /**
     * Unlike the other legend labels, this one is public, so code outside the class can change its
     * text, colour or visibility.
     */
    public JLabel labLiquidado;
    private EddyLinkLabel lblImprimir;
    private EddyLinkLabel lblPreempenho;

    public EmpenhoOrcamentarioMnu(Acesso acesso, EmpenhoOrcamentario empenho,
            FrmPrincipal principal, Callback callback) {
        // initComponents must run first, because lblPreempenho is null until it is built. Its
        // visibility follows Global.preempenho as read once here, at construction.
        initComponents();
        this.lblPreempenho.setVisible(Global.preempenho);
        this.acesso = acesso;
        this.empenho = empenho;
        this.principal = principal;
        this.callback = callback;
    }

    public void setPermissao(UsuarioPermissao permissao) {
        this.permissao = permissao;
    }

    /**
     * Every argument comes from Global state plus a fixed empty string. No grid selection is
     * passed in, so the dialog opens the same way whatever row is selected.
     */
    public void imprimirEmpenho() {
         DlgEmissaoEmpenho dlg = new DlgEmissaoEmpenho(
         acesso, Global.Orgao.id, Global.exercicio,
         Global.Usuario.login, Global.getRodape(),
         Global.administrador, "");
         dlg.setVisible(true);
    }

    private void cadastroSubEmpenho() {
        // Consulta is true only when the permission character for the sub-commitment path is
        // exactly 'C'. That value is passed to the panel's constructor as its mode flag.
        boolean consulta = principal.getPermissao().getFontePermissao().obterPermissao(
                principal.getPath_subempenho_permissao()) == 'C';
        SubEmpenhoOrcamentario pan = new SubEmpenhoOrcamentario(acesso, callback, consulta, principal);
        principal.sobreporPanel(pan, "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    private void cadastroEmpenhoAnula() {
        EmpenhoOrcamentariaAnula pan = new EmpenhoOrcamentariaAnula(acesso, callback, principal);
        // The doubled backslash in the literal is a Java escape, so the title shows a single
        // backslash between the two words.
        principal.sobreporPanel(pan, "Anulação de empenho\\sub-empenho orçamentário");
    }
    
    /**
     * This GUI-builder method creates three header strips (Outros Cadastros, Relatórios, Legendas)
     * and the links and legend labels beneath them. It also registers the click listeners. Font
     * style 1 is bold and 0 is plain.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel8 = new JPanel();
        jLabel5 = new JLabel();
        jLabel1 = new JLabel();
        labLiquidado = new JLabel();
        jLabel3 = new JLabel();
        jPanel9 = new JPanel();
        jLabel6 = new JLabel();
        lblImprimir = new EddyLinkLabel();
        lblPreempenho = new EddyLinkLabel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        eddyMenuLabel2 = new EddyMenuLabel();
        eddyMenuLabel1 = new EddyMenuLabel();

        setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText(" Legendas");

        // Each header strip is a label followed by a trailing gap that can grow without limit.
        // This lets the strip stretch to the menu's full width.
        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jLabel5)
                .addContainerGap(189, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel5, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // The legend colours (red for annulled, blue for liquidated, green 0,170,0 for
        // sub-committed) match the row foregrounds EmpenhoResto paints in its grid.
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setForeground(new Color(255, 0, 0));
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        jLabel1.setText("Anulado");

        labLiquidado.setFont(new Font("Dialog", 0, 11));
        labLiquidado.setForeground(new Color(0, 0, 255));
        labLiquidado.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
        labLiquidado.setText("Liquidado");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setForeground(new Color(0, 170, 0));
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
        jLabel3.setText("Sub-empenhado");

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Relatórios");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(191, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        lblImprimir.setBackground(new Color(255, 255, 255));
        lblImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        lblImprimir.setText("Imprimir Empenho");
        lblImprimir.setFont(new Font("SansSerif", 0, 11));
        // The anonymous adapters only forward to the private handlers below. Click logic therefore
        // lives in those handlers, not in this method.
        lblImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirMouseClicked(evt);
            }
        });

        lblPreempenho.setBackground(new Color(255, 255, 255));
        lblPreempenho.setIcon(new ImageIcon(getClass().getResource("/img/convenio_16.png")));
        lblPreempenho.setText("Pré-empenho");
        lblPreempenho.setFont(new Font("SansSerif", 0, 11));
        lblPreempenho.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblPreempenhoMouseClicked(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 1, 11));
        jLabel7.setText("Outros Cadastros");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(149, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Anulações");
        eddyMenuLabel2.setFont(new Font("SansSerif", 0, 11));
        eddyMenuLabel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Sub-empenhos");
        eddyMenuLabel1.setFont(new Font("SansSerif", 0, 11));
        eddyMenuLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The three header panels span the full width. The links and legend labels are indented by
        // container gaps, and the two menu labels can stretch from their preferred width of 227.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(lblPreempenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)
                            .add(labLiquidado)
                            .add(jLabel3))
                        .add(0, 124, Short.MAX_VALUE))
                    .add(eddyMenuLabel2, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                    .add(eddyMenuLabel1, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE))
                .addContainerGap())
        );
        // From top to bottom, the order is: Outros Cadastros, Anulações, Sub-empenhos, an 18-pixel
        // gap, Relatórios, the print and pre-commitment links, Legendas, then the three legend
        // labels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(eddyMenuLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(eddyMenuLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblPreempenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labLiquidado)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addContainerGap(42, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    private void lblImprimirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblImprimirMouseClicked
        imprimirEmpenho();
    }//GEN-LAST:event_lblImprimirMouseClicked

    private void lblPreempenhoMouseClicked(MouseEvent evt){//GEN-FIRST:event_lblPreempenhoMouseClicked
        // A null key means no row is selected. In that case the click does nothing and shows no
        // message.
        String[] chave = this.empenho.getChaveSelecao();
        if (chave != null) {
            // The form is built for the selected key and given to the owning screen, which decides
            // where to display it.
            PreempenhoCad preempenho = new PreempenhoCad(acesso, chave);
            this.empenho.exibirPanelPreempenho(preempenho);
        }
    }//GEN-LAST:event_lblPreempenhoMouseClicked

    /**
     * eddyMenuLabel2 is the Anulações link.
     */
    private void eddyMenuLabel2MouseClicked(MouseEvent evt){//GEN-FIRST:event_eddyMenuLabel2MouseClicked
        this.cadastroEmpenhoAnula();
    }//GEN-LAST:event_eddyMenuLabel2MouseClicked

    /**
     * eddyMenuLabel1 is the Sub-empenhos link.
     */
    private void eddyMenuLabel1MouseClicked(MouseEvent evt){//GEN-FIRST:event_eddyMenuLabel1MouseClicked
        this.cadastroSubEmpenho();
    }//GEN-LAST:event_eddyMenuLabel1MouseClicked
}
