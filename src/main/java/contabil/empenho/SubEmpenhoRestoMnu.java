/*
 * Builds the side menu for the restos a pagar sub-empenho screen. Two menu entries replace the
 * main area with the empenho-resto panel or the annulment panel. A shortcuts block prints and
 * lists through DlgEmissaoSubResto, bulk-marks records as printed, and prints GRD reports in two
 * or three copies. The panel keeps only the references passed to its constructor. It reads the
 * selected empenho through Callback, runs SQL through Acesso, and after the bulk update asks
 * SubEmpenhoResto to reload its grid. fechar detaches it from whatever container holds it.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;
import contabil.liquidacao.DlgListaLiquidacao;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptGrd;

public class SubEmpenhoRestoMnu extends javax.swing.JPanel {

    /**
     * Runs the direct SQL update and is handed to every dialog and report opened from here.
     */
    private final Acesso acesso;
    /**
     * Supplies the selected empenho id for the GRD prints, read at click time.
     */
    private final Callback callback;
    /**
     * Hosts the panels opened from the menu entries and supplies the callback they receive.
     */
    private final FrmPrincipal principal;
    /**
     * Screen whose grid is reloaded after the bulk "printed" update.
     */
    private final SubEmpenhoResto subEmpenhoResto;

    /**
     * Lets the owning screen report its current selection. The GRD handlers treat a return of -1
     * as nothing to print and stop.
     */
    public static abstract class Callback {

        public abstract int acao();
    }

    /**
     * The listeners wired by initComponents read these fields only when clicked, so assigning them
     * after building the components is enough.
     */
    public SubEmpenhoRestoMnu(Acesso acesso, Callback callback, SubEmpenhoResto subEmpenhoResto, FrmPrincipal painel) {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        this.subEmpenhoResto = subEmpenhoResto;
        this.principal = painel;
    }

    /**
     * Creates a fresh panel on every call and lets the main frame lay it over the current content
     * under the given title.
     */
    private void cadastroEmpenhoResto() {
        EmpenhoResto pan = new EmpenhoResto(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "EMPENHOS DE RESTOS A PAGAR");
    }
    
    private void cadastroEmpenhoAnula() {
        EmpenhoRestoAnula pan = new EmpenhoRestoAnula(acesso, principal.callback, principal);
        // The doubled backslash in the literal yields a single backslash in the displayed title.
        principal.sobreporPanel(pan, "Anulação de empenho\\sub-empenho orçamentário");
    }

    /**
     * Does nothing when the panel is not attached, so calling it twice is harmless.
     */
    public void fechar() {
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /**
     * Each link label gets a white background, a 16-pixel icon loaded from /img on the classpath,
     * and a click listener that forwards to its handler. A missing image makes getResource return
     * null, and the ImageIcon constructor then fails.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labCotacao = new EddyLinkLabel();
        labImprimir = new EddyLinkLabel();
        jPanel8 = new JPanel();
        jLabel5 = new JLabel();
        labListagem = new EddyLinkLabel();
        labCotacao2 = new EddyLinkLabel();
        labCotacao1 = new EddyLinkLabel();
        eddyMenuLabel1 = new EddyMenuLabel();
        eddyMenuLabel2 = new EddyMenuLabel();

        setBackground(new Color(255, 255, 255));

        labCotacao.setBackground(new Color(255, 255, 255));
        labCotacao.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impresso");
        labCotacao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labCotacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        labImprimir.setBackground(new Color(255, 255, 255));
        labImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir.setText("Imprimir sub-empenho");
        labImprimir.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        jLabel5.setText("- Atalhos");

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel8Layout.createSequentialGroup().add(jLabel5).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel5, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        labListagem.setBackground(new Color(255, 255, 255));
        labListagem.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Listagem");
        labListagem.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labListagem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        labCotacao2.setBackground(new Color(255, 255, 255));
        labCotacao2.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labCotacao2.setText("Imprimir GRD 3 vias");
        labCotacao2.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labCotacao2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labCotacao2MouseClicked(evt);
            }
        });

        labCotacao1.setBackground(new Color(255, 255, 255));
        labCotacao1.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labCotacao1.setText("Imprimir GRD 2 vias");
        labCotacao1.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labCotacao1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labCotacao1MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Empenhos de Restos a Pagar");
        eddyMenuLabel1.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Anulações de Empenho e Sub-Empenho");
        eddyMenuLabel2.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The two menu labels stretch to the full width, while the shortcut links keep their
        // preferred size and align left.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labCotacao1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labCotacao2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(0, 0, Short.MAX_VALUE)).add(eddyMenuLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(eddyMenuLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // Top to bottom the order is: both menu entries, an 11-pixel gap, the "- Atalhos" header,
        // then Imprimir, Listagem, Atualizar, GRD 2 vias and GRD 3 vias, with 50 pixels left
        // below.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(eddyMenuLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(eddyMenuLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(11, 11, 11).add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labCotacao1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labCotacao2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(50, 50, 50)));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Bulk-marks pending records as printed after a Sim/Não confirmation.
     */
    private void labCotacaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labCotacaoMouseClicked
        String[] opcoes = {"Sim", "Não"};
        // showOptionDialog returns the index of the chosen option. Sim is index 0, which equals
        // YES_OPTION. Não gives 1 and closing the dialog gives -1, and both leave the data
        // untouched.
        if (JOptionPane.showOptionDialog(null, "Confirma ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            // Targets only this órgão's empenhos of type SER that are not yet printed ('N' or
            // null). They must be owned by the logged-in login or have no operator at all.
            String sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND TIPO_DESPESA = 'SER' "
                    + " AND (OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " or OPERADOR is null or OPERADOR = '') AND (IMPRESSO = 'N' or IMPRESSO is null)";
            // On failure the grid is not reloaded, and the exception carries Acesso's last
            // message.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
            // Reload so the grid shows the new printed state.
            subEmpenhoResto.preencherGrid();
        }
    }//GEN-LAST:event_labCotacaoMouseClicked

    private void labListagemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labListagemMouseClicked
        // Opens the same dialog as the print link, differing only in the mode argument (2 here, 1
        // there).
        DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso, 2);
        dlg.setVisible(true);
    }//GEN-LAST:event_labListagemMouseClicked

    private void labImprimirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimirMouseClicked
        DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso, 1);
        dlg.setVisible(true);
    }//GEN-LAST:event_labImprimirMouseClicked

    /**
     * Prints the GRD for the selected empenho, with no confirmation step.
     */
    private void labCotacao2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labCotacao2MouseClicked
        int id_regempenho = callback.acao();
        if (id_regempenho == -1) {
            return;
        }
        // Keeps only non-annulled liquidations of the selected empenho, through the alias l.
        String where = "\nwhere l.ANULACAO = 'N' and l.ID_REGEMPENHO = " + id_regempenho;
        // The dialog is built only to be handed to RptGrd. It is disposed once the report has been
        // shown.
        DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 1);
        // Differs from the two-copy handler only in the final argument (3 here, 2 there) and in
        // having a single selection mode.
        RptGrd rpt = new RptGrd(dlg, acesso, true, where, "", "", 3);
        rpt.exibirRelatorio();
        dlg.dispose();
    }//GEN-LAST:event_labCotacao2MouseClicked

    private void labCotacao1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labCotacao1MouseClicked
        // The selection is read before the question, so it is fetched even when the user later
        // picks Não.
        int id_regempenho = callback.acao();
        String where;
        // Sim prints the selected empenho and aborts when the callback gave -1. Não ignores the
        // selection and prints every liquidation of the logged-in login still marked IMPRESSO =
        // 'N'.
        if (Util.confirmado("Clique em Sim para imprimir o empenho selecionado.\n Não para imprimir os não impressos")) {
            if (id_regempenho == -1) {
                return;
            }
            where = "\nwhere l.ANULACAO = 'N' and l.ID_REGEMPENHO = " + id_regempenho;
        } else {
            where = "\nwhere l.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\nand l.IMPRESSO = 'N' ";
        }
        DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 1);
        RptGrd rpt = new RptGrd(dlg, acesso, true, where, "", "", 2);
        rpt.exibirRelatorio();
        dlg.dispose();
    }//GEN-LAST:event_labCotacao1MouseClicked

    /**
     * Opens the empenho-resto panel over the main area.
     */
    private void eddyMenuLabel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel1MouseClicked
        cadastroEmpenhoResto();
    }//GEN-LAST:event_eddyMenuLabel1MouseClicked

    /**
     * Opens the annulment panel over the main area.
     */
    private void eddyMenuLabel2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel2MouseClicked
        cadastroEmpenhoAnula();
    }//GEN-LAST:event_eddyMenuLabel2MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private EddyMenuLabel eddyMenuLabel1;
    private EddyMenuLabel eddyMenuLabel2;
    private JLabel jLabel5;
    private JPanel jPanel8;
    private EddyLinkLabel labCotacao;
    private EddyLinkLabel labCotacao1;
    private EddyLinkLabel labCotacao2;
    private EddyLinkLabel labImprimir;
    private EddyLinkLabel labListagem;
    // End of variables declaration//GEN-END:variables
}
