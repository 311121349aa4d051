/*
 * Side menu for the bank-account adjustment screen. Two checkboxes widen the list to inactive and
 * closed accounts, and four link labels open print dialogs for the two conciliation variants, the
 * statement conference and open cheques. Each checkbox handler stores its state in a flag, and
 * preencherGrid turns both flags into an IN clause. It writes that clause into the screen's
 * sqlCondExtra and then asks the screen to reload. Each dialog opens relative to the component
 * given at construction, and the layout uses the swing-layout GroupLayout.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.Callback;

import contabil.DlgImprimirChequeAberto;
import contabil.DlgImprimirConciliacao;
import contabil.Global;
import contabil.empenho.DlgEmissaoEmpenhoAnulado;

import java.awt.Component;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ContaBancariaAjusteMnu extends javax.swing.JPanel {

    private Acesso acesso;
    private Callback preenchergrid;
    /**
     * Anchor for setLocationRelativeTo in every dialog opened from this panel.
     */
    private Component position;
    /**
     * The screen whose filter text and grid this panel controls.
     */
    private ContaBancariaAjuste contaBancariaAjuste;

    // guarda o status atual da selecao
    private boolean inativas = false;
    private boolean encerradas = false;
    
    /** Creates new form ContaBancariaAjusteMnu */
    public ContaBancariaAjusteMnu( Acesso acesso, Callback preenchergrid, Component position , ContaBancariaAjuste contaBancariaAjuste) {

        // Components and listeners are built before these fields are set. This is fine because the
        // listeners read the fields only when an event fires, which happens after construction.
        initComponents();
        this.acesso = acesso;
        this.preenchergrid = preenchergrid;
        this.position = position;
        this.contaBancariaAjuste = contaBancariaAjuste;
    }

    /**
     * Opens DlgEmissaoEmpenhoAnulado with the órgão, exercise, login, footer and administrator
     * flag taken from Global, plus two fixed string arguments.
     */
    public void imprimirEmpenho() {
        DlgEmissaoEmpenhoAnulado dlg = new DlgEmissaoEmpenhoAnulado(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador,"","EOA" );
        dlg.setVisible( true );
    }

    /**
     * Active accounts are always included, and each checked box adds its code. With both boxes
     * checked the clause is " and c.ativo in ('S','N','E')", and with neither it is " and c.ativo
     * in ('S')". It replaces the whole previous value, so the flags alone decide the filter.
     */
    private void preencherGrid() {
        String where=" and c.ativo in ('S'";
        if(inativas) where += ",'N'";
        if(encerradas) where += ",'E'";
        where = where+")";
        this.contaBancariaAjuste.sqlCondExtra=where;
        this.contaBancariaAjuste.preencherGrid();
    }

    /**
     * Builds the header and the six controls and connects their listeners. Each print label loads
     * /img/imprimir_16.png from the classpath, and if that resource is missing ImageIcon throws
     * NullPointerException.
     */
    private void initComponents() {
        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        ckInativo = new javax.swing.JCheckBox();
        labImprimir2 = new componente.EddyLinkLabel();
        labImprimir3 = new componente.EddyLinkLabel();
        labImprimir4 = new componente.EddyLinkLabel();
        labImprimirChequeAberto = new componente.EddyLinkLabel();
        ckEncerrada = new javax.swing.JCheckBox();

        // Shaded header strip, titled Opções in bold (style 1 is Font.BOLD).
        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel6.setText("Opções");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
jPanel9.setLayout(jPanel9Layout);
// The gap after the title can grow without limit, so the title stays at the left edge while the
// header fills the width.
jPanel9Layout.setHorizontalGroup(

jPanel9Layout.createParallelGroup(GroupLayout.LEADING)

.add(
jPanel9Layout.createSequentialGroup()
.add(jLabel6)
.addContainerGap(131, Short.MAX_VALUE)

)

);
jPanel9Layout.setVerticalGroup(

jPanel9Layout.createParallelGroup(GroupLayout.LEADING)

.add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)

);

        ckInativo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckInativo.setText("Mostrar Inativas");
        // Fires on every click, so the list reloads whether the box is being checked or unchecked.
        ckInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckInativoActionPerformed(evt);
            }
        });

        // Opens conciliation variant 1; labImprimir4 opens variant 2 through the same dialog.
        labImprimir2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir2.setText("Imprimir Conciliação 1");
        labImprimir2.setFont(new java.awt.Font("Dialog", 0, 11));
        labImprimir2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir2MouseClicked(evt);
            }
        });

        labImprimir3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir3.setText("Imprimir Conferência");
        labImprimir3.setFont(new java.awt.Font("Dialog", 0, 11));
        labImprimir3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir3MouseClicked(evt);
            }
        });

        labImprimir4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir4.setText("Imprimir Conciliação 2");
        labImprimir4.setFont(new java.awt.Font("Dialog", 0, 11));
        labImprimir4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir4MouseClicked(evt);
            }
        });

        labImprimirChequeAberto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimirChequeAberto.setText("Cheque em Aberto");
        labImprimirChequeAberto.setFont(new java.awt.Font("Dialog", 0, 11));
        labImprimirChequeAberto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimirChequeAbertoMouseClicked(evt);
            }
        });

        ckEncerrada.setFont(new java.awt.Font("Dialog", 0, 11));
        ckEncerrada.setText("Mostrar Encerradas");
        ckEncerrada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckEncerradaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The header spans the full width, and below it the controls sit in one column between
    // container gaps. The two Conciliação labels share a non-resizable parallel group, so they
    // stretch to the same width.
    layout.setHorizontalGroup(

      layout.createParallelGroup(GroupLayout.LEADING)

        .add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(
          layout.createSequentialGroup()
            .addContainerGap()
            .add(
              layout.createParallelGroup(GroupLayout.LEADING)

                .add(labImprimir3, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                .add(labImprimirChequeAberto, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                .add(
                  layout.createSequentialGroup()
                    .add(
                      layout.createParallelGroup(GroupLayout.LEADING)

                        .add(ckInativo)
                        .add(
                          layout.createParallelGroup(GroupLayout.TRAILING, false)

                            .add(GroupLayout.LEADING, labImprimir4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, labImprimir2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                        .add(ckEncerrada)
                    )
                    .add(0, 0, Short.MAX_VALUE)
                )
            )
            .addContainerGap()
        )

    );
    // From top to bottom: header, Conciliação 1, Conciliação 2, Conferência, Cheque em Aberto,
    // then a wider unrelated gap before the two checkboxes. The cheque label is fixed at 16 pixels
    // high.
    layout.setVerticalGroup(

      layout.createParallelGroup(GroupLayout.LEADING)

        .add(
          layout.createSequentialGroup()
            .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labImprimir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labImprimir4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labImprimir3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labImprimirChequeAberto, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(ckInativo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(ckEncerrada)
            .addContainerGap(11, Short.MAX_VALUE)
        )

    );
    }

    /**
     * Reads the box state instead of flipping the flag, so the flag always matches the box.
     */
    private void ckInativoActionPerformed(java.awt.event.ActionEvent evt) {
        inativas = ckInativo.isSelected();
        preencherGrid();
    }

    private void labImprimir2MouseClicked(java.awt.event.MouseEvent evt) {
        DlgImprimirConciliacao dlg = new DlgImprimirConciliacao( acesso ,1 );
        dlg.setLocationRelativeTo( position );
        dlg.setVisible(true);
    }

    private void labImprimir3MouseClicked(java.awt.event.MouseEvent evt) {
        // The conference dialog needs only the access object, unlike the conciliation dialog,
        // which also takes a variant number.
        DlgImprimirConferenciaExtrato dlg = new DlgImprimirConferenciaExtrato( acesso );
        dlg.setLocationRelativeTo( position );
        dlg.setVisible( true );
    }

    private void labImprimir4MouseClicked(java.awt.event.MouseEvent evt) {
        DlgImprimirConciliacao dlg = new DlgImprimirConciliacao( acesso ,2 );
        dlg.setLocationRelativeTo( position );
        dlg.setVisible( true );
    }
    private void labImprimirChequeAbertoMouseClicked(java.awt.event.MouseEvent evt) {
        // Same pattern as the other print labels: build the dialog, place it relative to the
        // screen and show it.
        DlgImprimirChequeAberto dlg = new DlgImprimirChequeAberto( acesso );
        dlg.setLocationRelativeTo( position );
        dlg.setVisible( true);
    }

    /**
     * Follows the same pattern for closed accounts. Both flags feed one clause, so changing one
     * keeps the effect of the other.
     */
    private void ckEncerradaActionPerformed(java.awt.event.ActionEvent evt) {
      encerradas = ckEncerrada.isSelected();
      preencherGrid();
    }
    
    // Variables declaration - do not modify
    private javax.swing.JCheckBox ckEncerrada;
    /**
     * Created by initComponents; they are private, so only this class uses them.
     */
    private javax.swing.JCheckBox ckInativo;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labImprimir2;
    private componente.EddyLinkLabel labImprimir3;
    private componente.EddyLinkLabel labImprimir4;
    private componente.EddyLinkLabel labImprimirChequeAberto;
    // End of variables declaration

}
