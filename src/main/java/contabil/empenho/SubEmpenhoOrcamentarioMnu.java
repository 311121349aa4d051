/*
 * Builds a side menu panel for budget sub-commitments. Two menu labels replace the main window's
 * content with the commitment entry screen or the cancellation screen, through
 * FrmPrincipal.sobreporPanel. The link labels open the emission dialog, mark the operator's
 * pending records as printed, or print the GRD report in two or three copies. The panel keeps no
 * selection of its own: it gets the selected record id from the owner through
 * Callback.acao(false), and asks the owner to reload through acao(true).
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

public class SubEmpenhoOrcamentarioMnu extends JPanel {

    /**
     * Hook supplied by the owning screen. Each caller here reads the acao(false) result as the
     * ID_REGEMPENHO of the selected row, and returns early on -1 as "nothing selected". The call
     * with true follows the bulk update, and its return value is ignored.
     */
    public static abstract class Callback {

        public abstract int acao(boolean recarregar);
    }
    /**
     * Database access object handed to every dialog, report and SQL call made from this menu.
     */
    private Acesso acesso;
    /**
     * Owner hook; labCotacaoMouseClicked is the only handler that checks it for null before
     * calling.
     */
    private Callback callback;
    /**
     * Main frame, whose own callback and sobreporPanel are used to open the entry screens.
     */
    private FrmPrincipal principal;
    private EddyMenuLabel eddyMenuLabel1;
    private EddyMenuLabel eddyMenuLabel2;
    private JLabel jLabel5;
    private JPanel jPanel8;
    private EddyLinkLabel labCotacao;
    private EddyLinkLabel labCotacao1;
    private EddyLinkLabel labCotacao2;
    private EddyLinkLabel labImprimir;
    private EddyLinkLabel labListagem;

    /**
     * initComponents runs before the fields are assigned, which causes no problem because the
     * listeners read the fields only on later clicks.
     */
    public SubEmpenhoOrcamentarioMnu(Acesso acesso, Callback callback, FrmPrincipal principal) {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        this.principal = principal;
    }

    /**
     * Detaches the panel from whatever container holds it; a panel that is not attached is left as
     * it is.
     */
    public void fechar() {
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /**
     * Passes the main frame's callback rather than this menu's, so the opened screen reports back
     * to the frame.
     */
    private void cadastroEmpenhoOrcamentario() {
        EmpenhoOrcamentario pan = new EmpenhoOrcamentario(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "Empenho Orçamentario");
    }
    
      /**
       * Same pattern as cadastroEmpenhoOrcamentario, opening the cancellation screen for
       * commitments and sub-commitments instead.
       */
      private void cadastroEmpenhoAnula() {
        EmpenhoOrcamentariaAnula pan = new EmpenhoOrcamentariaAnula(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "Anulação de empenho\\sub-empenho orçamentário");
    }

    /**
     * Creates the labels and wires each one's mouse click to a private handler of the same name.
     * The layout stacks the two 23-pixel menu labels with no gap between them, then the "-
     * Atalhos" header, then the five links, and leaves a 20-pixel gap at the bottom.
     */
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
        // The icon path starts with a slash, so it is resolved from the classpath root rather than
        // this class's package.
        labCotacao.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impresso");
        labCotacao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labCotacao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        labImprimir.setBackground(new Color(255, 255, 255));
        labImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir.setText("Imprimir sub-empenho");
        labImprimir.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labImprimir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel5.setText("- Atalhos");

        // jPanel8 holds only the shortcut header; its height starts at 25 pixels and may grow.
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

        labListagem.setBackground(new Color(255, 255, 255));
        labListagem.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Listagem dos sub-empenhos");
        labListagem.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labListagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        labCotacao2.setBackground(new Color(255, 255, 255));
        labCotacao2.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labCotacao2.setText("Imprimir GRD 3 vias");
        labCotacao2.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labCotacao2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labCotacao2MouseClicked(evt);
            }
        });

        labCotacao1.setBackground(new Color(255, 255, 255));
        labCotacao1.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labCotacao1.setText("Imprimir GRD 2 vias");
        labCotacao1.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labCotacao1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labCotacao1MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Empenhos Orçamentários");
        eddyMenuLabel1.setFont(new Font("SansSerif", 0, 11));
        eddyMenuLabel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });
        
        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Anulações de Empenho e Sub-Empenho");
        eddyMenuLabel2.setFont(new Font("SansSerif", 0, 11));
        eddyMenuLabel2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the header panel and both menu labels stretch to full width, while the
        // five links keep their preferred widths and a zero-minimum gap takes the rest.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(
                        layout.createParallelGroup(
                                GroupLayout.LEADING)
                        .add(
                                eddyMenuLabel1, 
                                GroupLayout.DEFAULT_SIZE, 
                                GroupLayout.DEFAULT_SIZE, 
                                Short.MAX_VALUE)
                        .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labCotacao1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labCotacao2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(0, 0, Short.MAX_VALUE))
                        .add(
                                eddyMenuLabel2, 
                                GroupLayout.DEFAULT_SIZE, 
                                GroupLayout.DEFAULT_SIZE, 
                                Short.MAX_VALUE))
                .addContainerGap())
        );
        // The vertical order here (print, list, mark, 2 copies, 3 copies) is what the user sees;
        // the horizontal group lists the links in a different order, which does not affect their
        // position.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(eddyMenuLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(eddyMenuLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
               
                .add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labCotacao1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labCotacao2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );
    }

    /**
     * With custom options, showOptionDialog returns the index of the button chosen, so "Sim" at
     * index 0 matches YES_OPTION (0) and "Não" or closing the dialog does not.
     */
    private void labCotacaoMouseClicked(MouseEvent evt) {
        String[] opcoes = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(null, "Confirma ?", "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {

            // Marks as printed every unprinted 'SEO' record of the current organ that the
            // logged-in user entered, not just the selected row.
            String sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id)
                    + " AND TIPO_DESPESA = 'SEO' "
                    + " AND OPERADOR = " + Util.quotarStr(Global.Usuario.login)
                    + " AND IMPRESSO = 'N'";
            // On failure the RuntimeException carries the access layer's last message and leaves
            // the event handler, so the refresh below is skipped.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
        // This refresh also runs when the user answered "Não".
        if (callback != null) {
            callback.acao(true);
        }
    }                                     

    /**
     * Opens the same emission dialog as labImprimirMouseClicked; the two differ only in the mode
     * argument, 2 here.
     */
    private void labListagemMouseClicked(MouseEvent evt) {                                         
        DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(acesso, 2);
        dlg.setVisible(true);
    }                                        

    /**
     * Mode 1 of the emission dialog; the dialog itself decides what that mode does.
     */
    private void labImprimirMouseClicked(MouseEvent evt) {                                         
        DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(acesso, 1);
        dlg.setVisible(true);
    }                                        

    /**
     * Prints the GRD report in three copies for the selected commitment only; with no selection
     * the owner returns -1 and nothing is shown.
     */
    private void labCotacao2MouseClicked(MouseEvent evt) {                                         
        int id_regempenho = callback.acao(false);
        if (id_regempenho == -1) {
            return;
        }
        // The leading newline keeps the appended clause apart from the report's base SQL, whose
        // table alias is l. Requiring ANULACAO = 'N' leaves out cancellation rows.
        String where = "\nwhere l.ANULACAO = 'N' and l.ID_REGEMPENHO = " + id_regempenho;
        // The list dialog is created only to give RptGrd a parent, and it is disposed of as soon
        // as the report has been displayed.
        DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 1);
        RptGrd rpt = new RptGrd(dlg, acesso, true, where, "", "", 3);
        rpt.exibirRelatorio();
        dlg.dispose();
    }                                        

    /**
     * Prints the GRD report in two copies. "Sim" limits it to the selected commitment, and "Não"
     * prints every unprinted row entered by the current operator, regardless of the selection.
     */
    private void labCotacao1MouseClicked(MouseEvent evt) {                                         
        String where = "";
        // The owner is asked for the selection before the question is shown, so the callback runs
        // even when the answer is "Não".
        int id_regempenho = callback.acao(false);
        if (Util.confirmado("Clique em Sim para imprimir o empenho selecionado.\n Não para imprimir os não impressos")) {
            // Only the "Sim" branch needs a selection; with -1 the method returns without a
            // report.
            if (id_regempenho == -1) {
                return;
            }
            where = "\nwhere l.ANULACAO = 'N' and l.ID_REGEMPENHO = " + id_regempenho;
        } else {
            where = "\nwhere l.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n"
                    + "and l.IMPRESSO = 'N' ";
        }

        DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 1);
        RptGrd rpt = new RptGrd(dlg, acesso, true, where, "", "", 2);
        rpt.exibirRelatorio();
        dlg.dispose();
    }                                        

    private void eddyMenuLabel1MouseClicked(MouseEvent evt) {                                            
        cadastroEmpenhoOrcamentario();
    }                                           

    private void eddyMenuLabel2MouseClicked(MouseEvent evt) {                                            
        cadastroEmpenhoAnula();
    }
}
