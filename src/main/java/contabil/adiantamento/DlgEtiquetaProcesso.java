/*
 * Shows a modal dialog where the user picks one of ten label slots, laid out as two columns of
 * five radio buttons, and then prints or previews a label report for one record. The constructor
 * taking Acesso and an id builds the widgets, centres the dialog and keeps both values. The
 * Imprimir and Visualizar buttons and the F6 handlers all call ok with a preview flag, while
 * Cancelar and F5 go to fechar. ok turns the shared ButtonGroup selection into top and left
 * offsets and builds a WHERE fragment from Global.Orgao.id, Global.exercicio and the stored id. It
 * hands all of this to RptEtiquetaProcesso, runs it and then disposes the dialog.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEtiquetaProcesso;

/**
 * Every widget is created in initComponents, so only the constructor taking Acesso and an id
 * yields a dialog whose fields are filled in.
 */
public class DlgEtiquetaProcesso extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds the ten rdEtiqueta buttons so at most one is selected at a time; ok reads the choice
     * back by testing each button's model with isSelected.
     */
    private ButtonGroup buttonGroup;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * The number in each rdEtiqueta name matches the slot number in its text and the offsets
     * chosen in ok. Odd numbers sit in the left column and even numbers in the right.
     */
    private JRadioButton rdEtiqueta1;
    private JRadioButton rdEtiqueta10;
    private JRadioButton rdEtiqueta2;
    private JRadioButton rdEtiqueta3;
    private JRadioButton rdEtiqueta4;
    private JRadioButton rdEtiqueta5;
    private JRadioButton rdEtiqueta6;
    private JRadioButton rdEtiqueta7;
    private JRadioButton rdEtiqueta8;
    private JRadioButton rdEtiqueta9;

    /**
     * Builds the whole widget tree: the header panel goes North, the button bar South and the
     * radio-button body Center in the content pane, then everything is packed. It must run before
     * the dialog is centred, because the final pack() is what gives getSize() a real value.
     */
    private void initComponents() {
        this.buttonGroup = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.jPanel3 = new JPanel();
        this.rdEtiqueta1 = new JRadioButton();
        this.jPanel5 = new JPanel();
        this.rdEtiqueta2 = new JRadioButton();
        this.jPanel6 = new JPanel();
        this.rdEtiqueta3 = new JRadioButton();
        this.jPanel7 = new JPanel();
        this.rdEtiqueta4 = new JRadioButton();
        this.jPanel8 = new JPanel();
        this.rdEtiqueta5 = new JRadioButton();
        this.jPanel9 = new JPanel();
        this.rdEtiqueta6 = new JRadioButton();
        this.jPanel10 = new JPanel();
        this.rdEtiqueta7 = new JRadioButton();
        this.jPanel11 = new JPanel();
        this.rdEtiqueta8 = new JRadioButton();
        this.jPanel12 = new JPanel();
        this.rdEtiqueta9 = new JRadioButton();
        this.jPanel13 = new JPanel();
        this.rdEtiqueta10 = new JRadioButton();
        // DISPOSE_ON_CLOSE: closing the window frees it in the same way that fechar() does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(249, 249, 244));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        // Style 1 is Font.BOLD; the subtitle below uses 0, Font.PLAIN.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("ETIQUETAS");
        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione as opções para a impressão");
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);

        // Title and subtitle stack on the left. The gap between them and the icon is at least 105
        // pixels and can grow without limit, so the icon stays against the right edge as the
        // dialog widens.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(LayoutStyle.RELATED, 105, Short.MAX_VALUE).add(this.jLabel6).addContainerGap()));

        // The icon may stretch to the full height of the row, while the title and subtitle sit
        // beside it top-aligned with a related gap between them.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(this.jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(this.jPanel1, "North");
        // The bottom strip prefers 50 pixels of height, and jPanel4 fills its centre.
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());
        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setBackground(new Color(250, 250, 250));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler, which in turn calls ok or
        // fechar.
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgEtiquetaProcesso.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgEtiquetaProcesso.this.btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        this.btnVisualizar.setBackground(new Color(250, 250, 250));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgEtiquetaProcesso.this.btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);

        // A leading gap of at least 69 pixels that grows freely keeps the three buttons
        // right-aligned in the order Imprimir, Visualizar, Cancelar. The separator spans the full
        // width.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(69, Short.MAX_VALUE).add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(this.btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE));

        // The separator is fixed at 10 pixels high, and the buttons below it share one baseline.
        // Cancelar and Visualizar are fixed at 25 pixels, while Imprimir may stretch.
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");
        getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));
        this.jPanel3.setOpaque(false);
        // rdEtiqueta1 starts selected, so ok finds a chosen slot even when the user never touches
        // the radios.
        this.buttonGroup.add(this.rdEtiqueta1);
        this.rdEtiqueta1.setSelected(true);
        this.rdEtiqueta1.setText("Etiqueta 01");
        // The empty border and zero margin strip the radio's own padding, leaving the spacing to
        // the container gaps of its holder panel. setOpaque(false) on both the radio and the
        // holder lets the white pnlCorpo background show through; the other nine radios repeat
        // this setup.
        this.rdEtiqueta1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta1.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta1.setOpaque(false);

        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);

        // Every holder panel follows this pattern: a default gap before the radio, then a trailing
        // gap that can grow. That trailing gap is at least 87 pixels horizontally and 13
        // vertically (15 for jPanel5).
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta1).addContainerGap(87, Short.MAX_VALUE)));

        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta1).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel5.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta2);
        this.rdEtiqueta2.setText("Etiqueta 02");
        this.rdEtiqueta2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta2.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta2.setOpaque(false);

        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);

        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta2).addContainerGap(87, Short.MAX_VALUE)));

        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta2).addContainerGap(15, Short.MAX_VALUE)));

        this.jPanel6.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta3);
        this.rdEtiqueta3.setText("Etiqueta 03");
        this.rdEtiqueta3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta3.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta3.setOpaque(false);

        GroupLayout jPanel6Layout = new GroupLayout(this.jPanel6);
        this.jPanel6.setLayout(jPanel6Layout);

        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta3).addContainerGap(87, Short.MAX_VALUE)));

        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta3).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel7.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta4);
        this.rdEtiqueta4.setText("Etiqueta 04");
        this.rdEtiqueta4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta4.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta4.setOpaque(false);

        GroupLayout jPanel7Layout = new GroupLayout(this.jPanel7);
        this.jPanel7.setLayout(jPanel7Layout);

        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel7Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta4).addContainerGap(87, Short.MAX_VALUE)));

        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel7Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta4).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel8.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta5);
        this.rdEtiqueta5.setText("Etiqueta 05");
        this.rdEtiqueta5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta5.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta5.setOpaque(false);

        GroupLayout jPanel8Layout = new GroupLayout(this.jPanel8);
        this.jPanel8.setLayout(jPanel8Layout);

        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel8Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta5).addContainerGap(87, Short.MAX_VALUE)));

        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel8Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta5).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel9.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta6);
        this.rdEtiqueta6.setText("Etiqueta 06");
        this.rdEtiqueta6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta6.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta6.setOpaque(false);

        GroupLayout jPanel9Layout = new GroupLayout(this.jPanel9);
        this.jPanel9.setLayout(jPanel9Layout);

        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel9Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta6).addContainerGap(87, Short.MAX_VALUE)));

        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel9Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta6).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel10.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta7);
        this.rdEtiqueta7.setText("Etiqueta 07");
        this.rdEtiqueta7.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta7.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta7.setOpaque(false);

        GroupLayout jPanel10Layout = new GroupLayout(this.jPanel10);
        this.jPanel10.setLayout(jPanel10Layout);

        jPanel10Layout.setHorizontalGroup(
                jPanel10Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel10Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta7).addContainerGap(87, Short.MAX_VALUE)));

        jPanel10Layout.setVerticalGroup(
                jPanel10Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel10Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta7).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel11.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta8);
        this.rdEtiqueta8.setText("Etiqueta 08");
        this.rdEtiqueta8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta8.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta8.setOpaque(false);

        GroupLayout jPanel11Layout = new GroupLayout(this.jPanel11);
        this.jPanel11.setLayout(jPanel11Layout);

        jPanel11Layout.setHorizontalGroup(
                jPanel11Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel11Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta8).addContainerGap(87, Short.MAX_VALUE)));

        jPanel11Layout.setVerticalGroup(
                jPanel11Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel11Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta8).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel12.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta9);
        this.rdEtiqueta9.setText("Etiqueta 09");
        this.rdEtiqueta9.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta9.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta9.setOpaque(false);

        GroupLayout jPanel12Layout = new GroupLayout(this.jPanel12);
        this.jPanel12.setLayout(jPanel12Layout);

        jPanel12Layout.setHorizontalGroup(
                jPanel12Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel12Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta9).addContainerGap(87, Short.MAX_VALUE)));

        jPanel12Layout.setVerticalGroup(
                jPanel12Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel12Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta9).addContainerGap(13, Short.MAX_VALUE)));

        this.jPanel13.setOpaque(false);
        this.buttonGroup.add(this.rdEtiqueta10);
        this.rdEtiqueta10.setText("Etiqueta 10");
        this.rdEtiqueta10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdEtiqueta10.setMargin(new Insets(0, 0, 0, 0));
        this.rdEtiqueta10.setOpaque(false);

        GroupLayout jPanel13Layout = new GroupLayout(this.jPanel13);
        this.jPanel13.setLayout(jPanel13Layout);

        jPanel13Layout.setHorizontalGroup(
                jPanel13Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel13Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta10).addContainerGap(87, Short.MAX_VALUE)));

        jPanel13Layout.setVerticalGroup(
                jPanel13Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel13Layout.createSequentialGroup().addContainerGap().add(this.rdEtiqueta10).addContainerGap(13, Short.MAX_VALUE)));

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);

        // Two columns sit under a full-width separator. jPanel3, 6, 8, 10 and 12 (slots 1, 3, 5, 7
        // and 9) form the left column, and jPanel5, 7, 9, 11 and 13 (slots 2, 4, 6, 8 and 10) form
        // the right one, matching left 20 and left 315 in ok. The right column group is created
        // non-resizable, so it keeps its preferred width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Each column is a sequence of five holders separated by related gaps. This puts slots 1
        // and 2, 3 and 4, and so on side by side in rows, mirroring the shared top values in ok.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        getContentPane().add(this.pnlCorpo, "Center");
        // Sizes the dialog to the preferred sizes computed above; the constructor uses this size
        // to centre it.
        pack();
    }

    /**
     * Preview path: passes true as the visualizar flag.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(Boolean.valueOf(true));
    }

    /**
     * Closes without building the report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: passes false as the visualizar flag.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(Boolean.valueOf(false));
    }

    /**
     * F5 handler, with the same effect as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 handler, with the same effect as the Imprimir button: visualizar is false.
     */
    protected void eventoF6() {
        ok(Boolean.valueOf(false));
    }

    /**
     * EventoF3, EventoF4 and EventoF12 have empty bodies, so their keys do nothing in this dialog
     * when configurarAtalhos binds them.
     */
    private class EventoF3
            extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4
            extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Keyboard-action counterpart of eventoF5, for the InputMap and ActionMap binding made in
     * configurarAtalhos.
     */
    private class EventoF5
            extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            DlgEtiquetaProcesso.this.fechar();
        }
    }

    /**
     * Keyboard-action counterpart of eventoF6: it prints with visualizar false.
     */
    private class EventoF6
            extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            DlgEtiquetaProcesso.this.ok(Boolean.valueOf(false));
        }
    }

    private class EventoF12
            extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * On Enter, moves focus to the next component, so Enter steps through the radios the way Tab
     * does. When a JButton has focus, nothing happens.
     */
    private class EventoENTER
            extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = DlgEtiquetaProcesso.this.getFocusOwner();
            // The test compares the exact class, so a subclass of JButton is treated like any
            // other component and hands focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * These are created as field initializers, so they exist before any constructor body runs and
     * are ready whenever configurarAtalhos binds them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String titulo;
    /**
     * Set by the main constructor and passed unchanged to the report in ok.
     */
    Acesso acesso;

    /**
     * Binds function keys on pnlCorpo with condition WHEN_IN_FOCUSED_WINDOW, so they fire
     * wherever the focus is inside the dialog.
     */
    private void configurarAtalhos() {
        this.pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        this.pnlCorpo.getActionMap().put("F3", this.evF3);

        this.pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        this.pnlCorpo.getActionMap().put("F4", this.evF4);

        this.pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        this.pnlCorpo.getActionMap().put("F5", this.evF5);

        this.pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        this.pnlCorpo.getActionMap().put("F6", this.evF6);

        this.pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        this.pnlCorpo.getActionMap().put("F12", this.evF12);

        this.pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        this.pnlCorpo.getActionMap().put("ENTER", this.evENTER);
    }
    /**
     * Record id used in the ID_ADIANTAMENTO filter; it stays 0 unless the main constructor sets
     * it.
     */
    int id_processo = 0;

    /**
     * Only calls the HotkeyDialog constructor and builds no widgets. The other constructor chains
     * here with no parent frame and modal set to true, and then calls initComponents itself.
     */
    public DlgEtiquetaProcesso(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgEtiquetaProcesso(Acesso acesso, int id_processo) {
        this((Frame) null, true);
        initComponents();
        // Centres the dialog on the screen using the size from the pack() at the end of
        // initComponents. For a 1366-pixel-wide screen and a 400-pixel-wide dialog, x = (1366 -
        // 400) / 2 = 483. The cast applies to the difference before dividing, so the division is
        // integer and an odd remainder is dropped, e.g. 965 / 2 = 482.
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
        // Stored after the widgets are built. Only ok reads these values, and ok runs only from a
        // button, key or F6 handler.
        this.acesso = acesso;
        this.id_processo = id_processo;
    }

    /**
     * Shared exit: Cancelar, F5 and the end of ok all dispose the dialog here.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the report request for the stored id and the selected slot, runs it, then closes.
     * visualizar is true from the Visualizar button and false from Imprimir and the F6 handlers,
     * and is forwarded to RptEtiquetaProcesso unchanged.
     */
    private void ok(Boolean visualizar) {
        // Refers to the columns through alias A and begins with a space. The organ id passes
        // through Util.quotarStr, while exercicio and id_processo are concatenated as plain
        // values; for example, id_processo 57 ends the fragment with AND A.ID_ADIANTAMENTO = 57.
        String where = " WHERE A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " + Global.exercicio + " AND A.ID_ADIANTAMENTO = " + this.id_processo;

        // position of the chosen label on the sheet
        int top = 0;
        // The slots form a grid of two columns (left 20 or 315) and five rows (top 35, 175, 320,
        // 470 or 615). Odd slot numbers take the left column, and slot n sits in row (n+1)/2; slot
        // 6, for example, gives row 3, so top is 320 and left is 315. If no button is selected,
        // both stay 0.
        int left = 0;
        if (this.buttonGroup.isSelected(this.rdEtiqueta1.getModel())) {
            top = 35;
            left = 20;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta2.getModel())) {
            top = 35;
            left = 315;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta3.getModel())) {
            top = 175;
            left = 20;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta4.getModel())) {
            top = 175;
            left = 315;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta5.getModel())) {
            top = 320;
            left = 20;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta6.getModel())) {
            top = 320;
            left = 315;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta7.getModel())) {
            top = 470;
            left = 20;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta8.getModel())) {
            top = 470;
            left = 315;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta9.getModel())) {
            top = 615;
            left = 20;
        } else if (this.buttonGroup.isSelected(this.rdEtiqueta10.getModel())) {
            top = 615;
            left = 315;
        }
        // The report receives the access object, the preview flag, the filter and the two offsets,
        // in that order.
        RptEtiquetaProcesso rpt = new RptEtiquetaProcesso(this.acesso, visualizar, where, top, left);
        try {
            rpt.exibirRelatorio();
        } catch (IOException ex) {
            Util.erro("Falha ao emitir relatório.", ex);
        }
        // Reached both after success and after a reported IOException, so in either case the
        // dialog is disposed once the report call returns.
        fechar();
    }
}
