/*
 * Builds a white side-menu panel. Two menu labels at the top swap the main frame's content panel,
 * and four links below a header open dialogs or run a bulk update. The constructor stores the
 * database access, an optional refresh callback and the main frame. Click handlers read these only
 * when fired, so they all run after construction. Printing uses the organ, exercise, login and
 * footer values held in Global. The update link marks the current operator's unprinted 'EOA' and
 * 'SOA' rows as printed, then refreshes through the callback.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Each click on a label goes through a small handler that delegates to a helper method or opens a
 * dialog directly.
 */
public class EmpenhoOrcamentarioAnulaMnu extends JPanel {

    /**
     * Database access handed to every dialog and panel opened from this menu, and used to run the
     * mark-as-printed UPDATE.
     */
    private Acesso acesso;
    /**
     * Refresh hook run after the update link is clicked; it may be null, so callers check it
     * first.
     */
    private Callback preenchergrid;
    /**
     * Main frame whose sobreporPanel replaces the displayed panel; it also supplies permission
     * lookup, the subempenho permission path and its own callback.
     */
    private FrmPrincipal principal;


    /**  Creates new form  */
    public EmpenhoOrcamentarioAnulaMnu(Acesso acesso, Callback preenchergrid, FrmPrincipal principal) {
        // Components are built before the fields are set. This is harmless because listeners read
        // the fields only when a click arrives, which cannot happen inside the constructor.
        initComponents();
        this.acesso = acesso;
        this.preenchergrid = preenchergrid;
        this.principal = principal;
    }
    /**
     * Public, so other code can open the annulment print dialog directly; the type code passed is
     * "EOA", matching one of the two codes the UPDATE below filters on.
     */
    public void imprimirEmpenho() {
         DlgEmissaoEmpenhoAnulado dlg = new DlgEmissaoEmpenhoAnulado(acesso, Global.Orgao.id,
                Global.exercicio,Global.Usuario.login, Global.getRodape(), Global.administrador, "", "EOA");
        dlg.setVisible(true);
    }
/**
 * Looks up the permission character for the subempenho path. Only 'C' opens the panel in query
 * mode; any other character, for example 'A', gives consulta false and opens it fully.
 */
private void cadastroSubEmpenho() {
        char permissao = principal.getPermissao().getFontePermissao()
                .obterPermissao(principal.getPath_subempenho_permissao());
        boolean consulta = permissao == 'C';
        // The new panel receives the main frame's callback, not this menu's preenchergrid.
        SubEmpenhoOrcamentario pan = new SubEmpenhoOrcamentario(acesso, principal.callback, consulta, principal);
        principal.sobreporPanel(pan, "SUB-EMPENHO ORÇAMENTÁRIO");
    }
    /**
     * Unlike cadastroSubEmpenho, this path does no permission lookup and always opens the panel
     * the same way.
     */
    private void cadastroEmpenhoOrcamentario() {
        EmpenhoOrcamentario pan = new EmpenhoOrcamentario(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "Empenho Orçamentario");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel9 = new JPanel();
        jLabel6 = new JLabel();
        labImprimir1 = new EddyLinkLabel();
        labListagem = new EddyLinkLabel();
        labCotacao = new EddyLinkLabel();
        labImprimir2 = new EddyLinkLabel();
        eddyMenuLabel1 = new EddyMenuLabel();
        eddyMenuLabel2 = new EddyMenuLabel();

        // The white background matches the white backgrounds set on each link label below.
        setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Opções");

        // Header strip holding the "Opções" label; its vertical group lets the label stretch from
        // a default of 25 pixels.
        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Each link gets its icon from the classpath under /img. A missing resource makes
        // getResource return null, and ImageIcon fails here during construction.
        labImprimir1.setBackground(new Color(255, 255, 255));
        labImprimir1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir1.setText("Imprimir Anulação");
        labImprimir1.setFont(new Font("Dialog", 0, 11));
        labImprimir1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        labListagem.setBackground(new Color(255, 255, 255));
        labListagem.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Listagem");
        labListagem.setFont(new Font("Dialog", 0, 11));
        labListagem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        labCotacao.setBackground(new Color(255, 255, 255));
        labCotacao.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impresso");
        labCotacao.setFont(new Font("Dialog", 0, 11));
        labCotacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        labImprimir2.setBackground(new Color(255, 255, 255));
        labImprimir2.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir2.setText("Imp. Anulação Sub-empenho");
        labImprimir2.setFont(new Font("Dialog", 0, 11));
        labImprimir2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimir2MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Sub-empenhos Orçamentários");
        eddyMenuLabel1.setFont(new Font("SansSerif", 0, 11));
        eddyMenuLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Empenhos Orçamentários");
        eddyMenuLabel2.setFont(new Font("SansSerif", 0, 11));
        eddyMenuLabel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        // Horizontally, the header spans the full width, and every label shares one leading column
        // between container gaps, stretching to the panel width.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labImprimir1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labImprimir2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labListagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labCotacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(eddyMenuLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(eddyMenuLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom, the order is menu label 2, then menu label 1 with zero gap. A flexible
        // gap of at least 19 follows, then the header and the four links, ending in a fixed
        // 62-pixel gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(eddyMenuLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(eddyMenuLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labImprimir1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labImprimir2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labListagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(62, 62, 62))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void labImprimir2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimir2MouseClicked
        // Opens the subempenho annulment print dialog with a second argument of 0, in contrast to
        // the listing dialog's 1.
        DlgEmissaoSubOrcamentarioAnula  dlg = new DlgEmissaoSubOrcamentarioAnula(acesso, 0);
        dlg.setVisible(true);
    }//GEN-LAST:event_labImprimir2MouseClicked

    private void labCotacaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labCotacaoMouseClicked
         // With custom options, showOptionDialog returns the index chosen. "Sim" at index 0 equals
         // YES_OPTION (0), while "Não" gives 1 and closing the window gives CLOSED_OPTION (-1);
         // both skip the update.
         String[] opcoes = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(null, "Confirma ?", "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            // Both values are quoted through Util.quotarStr. Only rows of the current organ and
            // operator, with type 'EOA' or 'SOA' and IMPRESSO still 'N', change, so a second run
            // updates nothing new.
            String sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND TIPO_DESPESA IN ('EOA', 'SOA') AND OPERADOR = " + Util.quotarStr(Global.Usuario.login)
                    + " AND IMPRESSO = 'N'";
            // A failed UPDATE throws with the access layer's last message. The exception leaves
            // the handler before the refresh below runs.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. "+acesso.getUltimaMensagem());
            }
        }
        // The refresh sits outside the confirmation block, so it also runs when the user answers
        // "Não" or closes the dialog.
        if (preenchergrid != null) {
            preenchergrid.acao();
        }
    }//GEN-LAST:event_labCotacaoMouseClicked

    private void labListagemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labListagemMouseClicked
        // The listing dialog is opened with 1 as its second argument; no other state from this
        // panel besides acesso is passed.
        DlgListaEmpenhoAnulado  dlg = new DlgListaEmpenhoAnulado(acesso, 1);
        dlg.setVisible(true);
    }//GEN-LAST:event_labListagemMouseClicked

    private void labImprimir1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimir1MouseClicked
        // The print link and the public imprimirEmpenho share one path, so changes to the dialog
        // arguments belong in imprimirEmpenho.
        imprimirEmpenho();
    }//GEN-LAST:event_labImprimir1MouseClicked

    private void eddyMenuLabel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel1MouseClicked
        // Laid out second from the top, below eddyMenuLabel2, despite the numbering.
        cadastroSubEmpenho();
    }//GEN-LAST:event_eddyMenuLabel1MouseClicked

    private void eddyMenuLabel2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel2MouseClicked
        // Laid out topmost; opens the panel without any permission check.
        cadastroEmpenhoOrcamentario();
    }//GEN-LAST:event_eddyMenuLabel2MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private EddyMenuLabel eddyMenuLabel1;
    /**
     * The top menu label, whose text is "Empenhos Orçamentários".
     */
    private EddyMenuLabel eddyMenuLabel2;
    private JLabel jLabel6;
    /**
     * Holds jLabel6 as the section header between the menu labels and the links.
     */
    private JPanel jPanel9;
    /**
     * Text is "Atualizar para impresso"; its click runs the confirmation and the mark-as-printed
     * UPDATE.
     */
    private EddyLinkLabel labCotacao;
    /**
     * The "Imprimir Anulação" link, routed through imprimirEmpenho.
     */
    private EddyLinkLabel labImprimir1;
    /**
     * The subempenho annulment print link.
     */
    private EddyLinkLabel labImprimir2;
    /**
     * Opens the annulled-records listing dialog.
     */
    private EddyLinkLabel labListagem;
    // End of variables declaration//GEN-END:variables
}
