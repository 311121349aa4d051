/*
 * Builds the side menu for the extra-budgetary commitment screen. Two menu labels open the
 * sub-commitment and annulment screens, and four links under an "Opções" header handle printing,
 * listing, printing a GRD report and marking records as printed. The navigation handlers build a
 * new panel from the shared Acesso and principal.callback and pass it to principal.sobreporPanel.
 * The GRD link reads the selected key from the owning EmpenhoExtra panel and builds a SQL WHERE
 * clause for RptGrdExtra. The mark-as-printed link runs a direct UPDATE through Acesso on the
 * logged-in operator's records.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;

import javax.swing.JOptionPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptGrdExtra;

public class EmpenhoExtraMnu extends javax.swing.JPanel {

    private Acesso acesso;
    /**
     * Owning screen; only the GRD handler reads it, to get the key of the currently selected
     * record.
     */
    private EmpenhoExtra empenho;
    private FrmPrincipal principal;

    /**
     * Creates new form EmpenhoExtraMnu
     */
    public EmpenhoExtraMnu(Acesso acesso, EmpenhoExtra empenho, FrmPrincipal principal) {
        // Components come first while the fields are still null; the listeners only read the
        // fields on later clicks, after these assignments.
        initComponents();
        this.acesso = acesso;
        this.empenho = empenho;
        this.principal = principal;
    }

    /**
     * Opens DlgEmissaoEmpenhoExtra with the argument 1; the listing link builds the same dialog
     * class with 2 instead.
     */
    public void imprimirEmpenho() {
        DlgEmissaoEmpenhoExtra dlg = new DlgEmissaoEmpenhoExtra(acesso, 1);
        dlg.setVisible(true);

    }

    private void cadastroSubEmpenhoExtra() {
        SubEmpenhoExtra pan = new SubEmpenhoExtra(acesso, principal.callback);
        principal.sobreporPanel(pan, "Parcelamento Despesa Extra Orçamentario");
    }

    /**
     * Reached from the label captioned as annulments. It builds a new EmpenhoExtraAnula with the
     * same Acesso, callback and frame, and hands it to the frame under the given title.
     */
    private void cadastroAnulacaoExtra() {
        EmpenhoExtraAnula pan = new EmpenhoExtraAnula(acesso, principal.callback, principal);
        principal.sobreporPanel(pan, "Anulação de Empenho/Sub-empenho Extra-Orçamentário");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labImprimir1 = new componente.EddyLinkLabel();
        labListagem = new componente.EddyLinkLabel();
        labCotacao = new componente.EddyLinkLabel();
        labListagem1 = new componente.EddyLinkLabel();
        eddyMenuLabel1 = new componente.EddyMenuLabel();
        eddyMenuLabel2 = new componente.EddyMenuLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Opções");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // Same header row as the other menus, but its trailing gap prefers 196 pixels before
        // growing.
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(196, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir1.setBackground(new java.awt.Color(255, 255, 255));
        labImprimir1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir1.setText("Imprimir Empenho Extra");
        labImprimir1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labImprimir1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        labListagem.setBackground(new java.awt.Color(255, 255, 255));
        labListagem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Listagem");
        labListagem.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labListagem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        labCotacao.setBackground(new java.awt.Color(255, 255, 255));
        labCotacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        labCotacao.setText("Atualizar para impresso");
        labCotacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCotacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        labListagem1.setBackground(new java.awt.Color(255, 255, 255));
        labListagem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem1.setText("Imprimir GRD");
        labListagem1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labListagem1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labListagem1MouseClicked(evt);
            }
        });

        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Sub-empenhos Extra Orçamentários");
        eddyMenuLabel1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Anulações Extra-Orçamentárias");
        eddyMenuLabel2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the four links share one left-aligned column at their preferred widths,
        // padded by a filler that can shrink to zero, while both menu labels prefer 218 pixels and
        // can grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labImprimir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(eddyMenuLabel2, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                    .add(eddyMenuLabel1, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The vertical order differs from the declaration order: below the two 23-pixel menu
        // labels and the header come print, listing, GRD (fixed at 16 pixels high) and then
        // mark-as-printed.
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
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labListagem1, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(23, 23, 23))
        );
    }// </editor-fold>

    /**
     * Chooses which records go into the GRD report. The selection key is read before the question
     * is asked, but a null key stops only the "Sim" path; the other path needs no selection.
     */
    private void labListagem1MouseClicked(java.awt.event.MouseEvent evt) {
        String[] id_regempenho = empenho.getChaveSelecao();
        String where;
        if (Util.confirmado("Clique em Sim para imprimir o empenho selecionado.\n Não para imprimir os não impressos")) {
            // No row is selected: return silently, with no report and no message.
            if (id_regempenho == null) {
                return;
            }
            where = "WHERE E.ID_REGEMPENHO = " + id_regempenho[0];
        } else {
            where = "WHERE E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND E.TIPO_DESPESA = 'EME'  AND E.IMPRESSO = 'N' ";
        }

        // A new report is built on each click from the clause chosen above, and exibirRelatorio
        // then displays it.
        RptGrdExtra rpt = new RptGrdExtra(acesso, true, where, "", 2);
        rpt.exibirRelatorio();

    }

    /**
     * Marks as printed the same operator, EME and IMPRESSO = 'N' records that the GRD "Não" path
     * selects, but limited to the current Global.Orgao.id.
     */
    private void labCotacaoMouseClicked(java.awt.event.MouseEvent evt) {

        String[] opcoes = {"Sim", "Não"};
        // OK_OPTION is used both as the option type and as the expected result. With a custom
        // options array the dialog returns the index of the chosen button, so "Sim" gives 0, which
        // equals OK_OPTION. "Não" gives 1 and closing the window gives -1 (CLOSED_OPTION), and
        // both skip the update.
        if (JOptionPane.showOptionDialog(null, "Confirma ?", "Confirmação", JOptionPane.OK_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.OK_OPTION) {
            // Only rows still at 'N' change, so running this a second time right after the first
            // updates nothing.
            String sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND TIPO_DESPESA = 'EME'  AND OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND IMPRESSO = 'N'";
            // A failed statement leaves the mouse handler as an unchecked exception carrying
            // Acesso's last message; this handler shows no dialog of its own.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
    }

    private void labListagemMouseClicked(java.awt.event.MouseEvent evt) {
        // The same dialog class as imprimirEmpenho, built with 2 instead of 1.
        DlgEmissaoEmpenhoExtra dlg = new DlgEmissaoEmpenhoExtra(acesso, 2);
        dlg.setVisible(true);
    }

    private void labImprimir1MouseClicked(java.awt.event.MouseEvent evt) {
        imprimirEmpenho();
    }

    private void eddyMenuLabel1MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroSubEmpenhoExtra();
    }

    private void eddyMenuLabel2MouseClicked(java.awt.event.MouseEvent evt) {
        // The label captioned as annulments routes to the EmpenhoExtraAnula screen.
        cadastroAnulacaoExtra();
    }

    // Variables declaration - do not modify
    private componente.EddyMenuLabel eddyMenuLabel1;
    private componente.EddyMenuLabel eddyMenuLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labCotacao;
    private componente.EddyLinkLabel labImprimir1;
    private componente.EddyLinkLabel labListagem;
    private componente.EddyLinkLabel labListagem1;
    // End of variables declaration

}
