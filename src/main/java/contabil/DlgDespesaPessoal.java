/*
 * Shows a modal options dialog and then issues one of two personnel-expense reports. Group decides
 * tipo_valor, Group1 decides which report class is built, and the three checkboxes become boolean
 * flags. The Imprimir, Visualizar and Cancelar buttons and the F6, F7 and F5 hooks all end in
 * ok(visualizar) or fechar(). ok() reads the selections, creates the report with a fresh
 * transaction from acesso, calls emitir, reports any exception through Util.erro and then disposes
 * the dialog. Only the Acesso constructor builds the components, so it is the one that yields a
 * usable dialog.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaPessoal;
import relatorio.RptDespesaPessoalSubelemento;

/**
 * Subclass of HotkeyDialog that overrides its eventoF5, eventoF6 and eventoF7 hooks so the
 * function keys match the three buttons.
 */
public class DlgDespesaPessoal extends HotkeyDialog {

    /**
     * Holds rdEmpenho, rdLiquidado and rdPago, so only one of them can be selected; ok() maps that
     * choice to tipo_valor 1, 2 or 3.
     */
    private ButtonGroup Group;
    /**
     * Holds rdFicha and rdSubelemento; ok() uses it to decide which of the two report classes to
     * build.
     */
    private ButtonGroup Group1;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Read only when rdFicha is selected; the sub-element report takes no matching argument, so
     * this box has no effect there.
     */
    private JCheckBox ck339034;
    private JCheckBox ckPasep;
    private JCheckBox ckServico;


    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;

    private JRadioButton rdEmpenho;
    private JRadioButton rdFicha;
    private JRadioButton rdLiquidado;
    private JRadioButton rdPago;
    private JRadioButton rdSubelemento;
    private String titulo;
    /**
     * Source of the report transactions; it is set right after initComponents and must be non-null
     * before ok() runs.
     */
    private Acesso acesso;


    /**
     * Builds three areas: a header at NORTH, the button bar at SOUTH and the options body at
     * CENTER. It also wires the button listeners and sizes the window, and it is called only from
     * the Acesso constructor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        Group = new ButtonGroup();
        Group1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator4 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jSeparator3 = new JSeparator();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        rdEmpenho = new JRadioButton();
        rdLiquidado = new JRadioButton();
        rdPago = new JRadioButton();
        jSeparator1 = new JSeparator();
        rdFicha = new JRadioButton();
        rdSubelemento = new JRadioButton();
        jSeparator2 = new JSeparator();
        ckServico = new JCheckBox();
        ckPasep = new JCheckBox();
        ck339034 = new JCheckBox();

        // Closing the window disposes it, the same end state that fechar() reaches.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon must be on the classpath at this path, because getResource returns null when
        // the resource is absent.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left, a stretchable gap pushes the icon to the right
        // edge, and the separator spans the full width underneath.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(labTitulo)).addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE).add(jLabel6).addContainerGap())
                        .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jPanel1Layout.createSequentialGroup().add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(11, 11, 11))).add(jSeparator4, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The "F5", "F6" and "F7" prefixes on the labels match the eventoF5–F7 overrides, so a
        // click and its key run the same method.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // The leading container gap can grow without limit, which keeps the three buttons
        // right-aligned as the dialog widens.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap())
                        .add(jSeparator3)
        );
        // A 10-pixel separator sits above the buttons, and the buttons line up on a shared
        // baseline.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        rdEmpenho.setBackground(new Color(255, 255, 255));
        // Adding rdEmpenho to Group and selecting it as the default means ok() always finds one
        // value option selected.
        Group.add(rdEmpenho);
        rdEmpenho.setFont(new Font("Dialog", 0, 11));
        rdEmpenho.setSelected(true);
        rdEmpenho.setText("Pelo valor empenhado");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdLiquidado.setBackground(new Color(255, 255, 255));
        Group.add(rdLiquidado);
        rdLiquidado.setFont(new Font("Dialog", 0, 11));
        rdLiquidado.setText("Pelo valor liquidado");
        rdLiquidado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPago.setBackground(new Color(255, 255, 255));
        Group.add(rdPago);
        rdPago.setFont(new Font("Dialog", 0, 11));
        rdPago.setText("Pelo valor pago");
        rdPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new Color(255, 255, 255));
        // A separate group from Group, so the choice of value and the choice of report are made
        // independently.
        Group1.add(rdFicha);
        rdFicha.setFont(new Font("Dialog", 0, 11));
        rdFicha.setSelected(true);
        rdFicha.setText("Por elemento");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSubelemento.setBackground(new Color(255, 255, 255));
        Group1.add(rdSubelemento);
        rdSubelemento.setFont(new Font("Dialog", 0, 11));
        rdSubelemento.setText("Por sub-elemento");
        rdSubelemento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The three checkboxes belong to no group and start unchecked, so any combination can be
        // passed.
        ckServico.setBackground(new Color(255, 255, 255));
        ckServico.setFont(new Font("Dialog", 0, 11));
        ckServico.setText("Considerar toda despesa 3.3.90.36.00");
        ckServico.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckPasep.setBackground(new Color(255, 255, 255));
        ckPasep.setFont(new Font("Dialog", 0, 11));
        ckPasep.setText("Considerar toda despesa 3.3.90.47.00");
        ckPasep.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ck339034.setBackground(new Color(255, 255, 255));
        ck339034.setFont(new Font("Dialog", 0, 11));
        ck339034.setText("Considerar toda despesa 3.3.90.34.00");
        ck339034.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // All options share one left-aligned column with a container gap, and both separators
        // stretch across the full width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
                        .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdEmpenho).add(rdLiquidado).add(rdPago).add(rdFicha).add(rdSubelemento).add(ckServico).add(ckPasep).add(ck339034)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // From top to bottom: the value choices, a separator, the report choices, a separator and
        // then the checkboxes, with at least 25 pixels left below the last one.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdEmpenho).addPreferredGap(LayoutStyle.RELATED).add(rdLiquidado).addPreferredGap(LayoutStyle.RELATED).add(rdPago, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE).add(11, 11, 11).add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdFicha).addPreferredGap(LayoutStyle.RELATED).add(rdSubelemento).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(ckServico).addPreferredGap(LayoutStyle.RELATED).add(ckPasep).addPreferredGap(LayoutStyle.RELATED).add(ck339034).addContainerGap(25, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Must come after every component is added, because pack sizes the dialog from their
        // preferred sizes.
        pack();
    }//GEN-END:initComponents

    /**
     * Passes true, the same argument eventoF7 gives, while btnImprimir and eventoF6 pass false.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds no components and sets no acesso; the Acesso constructor chains to it for the parent
     * and modality.
     */
    public DlgDespesaPessoal(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Uses no parent frame and is always modal. initComponents must run before any field it
     * creates is touched.
     */
    public DlgDespesaPessoal(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Runs the selected report and always ends by disposing the dialog, unless
     * acesso.novaTransacao() itself throws, which happens outside the try blocks.
     */
    private void ok(Boolean visualizar) {
        int tipo_valor;

        // The else branch covers rdPago. For example, rdLiquidado selected gives tipo_valor 2, and
        // rdPago selected falls through to give 3.
        if (Group.isSelected(rdEmpenho.getModel())) {
            tipo_valor = 1;
        } else if (Group.isSelected(rdLiquidado.getModel())) {
            tipo_valor = 2;
        } else {
            tipo_valor = 3;
        }

        // Each flag is simply the state of its checkbox, which starts false and becomes true only
        // when the box is checked.
        boolean isServico = false;
        boolean isPasep = false;

        if (ckServico.isSelected()) {
            isServico = true;
        }

        if (ckPasep.isSelected()) {
            isPasep = true;
        }
        
        // rdFicha builds RptDespesaPessoal with five arguments including ck339034; otherwise
        // RptDespesaPessoalSubelemento is built with four.
        if (Group1.isSelected(rdFicha.getModel())) {
            // A new transaction is requested on every call, so repeated runs of the dialog do not
            // share one.
            RptDespesaPessoal rpt = new RptDespesaPessoal(acesso.novaTransacao(), tipo_valor, isServico, isPasep,ck339034.isSelected());
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                // Any exception from emitir is shown to the user instead of propagating, and
                // execution goes on to fechar().
                Util.erro("Falha ao gerar relatorio.", ex);
            }

        } else {
            RptDespesaPessoalSubelemento rpt = new RptDespesaPessoalSubelemento(acesso.novaTransacao(), tipo_valor, isServico, isPasep);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                Util.erro("Falha ao gerar relatorio.", ex);
            }
        }

        // Reached after both success and a caught report failure, so the dialog never stays open
        // for a retry.
        fechar();
    }
}
