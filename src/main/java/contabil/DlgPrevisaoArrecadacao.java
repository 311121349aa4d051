/*
 * Collects a date period in a dialog and hands it to RptPrevisaoArrecadacao, either for on-screen
 * preview or for printing. The constructor that takes an Acesso builds the Swing widgets in
 * initComponents, stores the access object and puts the caller's text in the header. The three
 * buttons route to ok(true), ok(false) or fechar. ok converts both date fields with
 * Util.parseSqlDate, using acesso.getSgbd(), runs the report and then disposes the dialog. The
 * acesso field is read only inside ok, so it must be set before any button is pressed.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPrevisaoArrecadacao;

/**
 * All state is the widgets built in initComponents plus the acesso reference. Key handling, if
 * any, comes from HotkeyDialog, since nothing here binds the F5, F6 or F7 keys named on the
 * buttons.
 */
public class DlgPrevisaoArrecadacao extends HotkeyDialog {
    private JButton btnImprimir;

    private JButton jButton2;

    private JButton jButton3;

    private JLabel jLabel3;

    private JLabel jLabel6;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JPanel jPanel4;

    private JSeparator jSeparator1;

    private JSeparator jSeparator3;

    private JLabel labMes1;

    private JLabel labSubTitulo;

    private JLabel labTitulo;

    private JPanel pnlCorpo;

    /**
     * Start of the period. Its masked text becomes the first date passed to the report.
     */
    private EddyFormattedTextField txtData1;

    /**
     * End of the period. It is converted in the same way as txtData1 and becomes the second date
     * passed to the report.
     */
    private EddyFormattedTextField txtData2;

    /**
     * Set only by the Acesso constructor. ok reads getSgbd from it and also hands it to the
     * report, so a dialog built with the Frame constructor alone has it null.
     */
    private Acesso acesso;

    /**
     * Builds three BorderLayout regions: a header panel in NORTH, a button bar in SOUTH and the
     * period form in CENTER. pack at the end then sizes the window from the components' preferred
     * sizes.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        labMes1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The window title stays fixed. Only labTitulo changes with the constructor's argument.
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        // This text is a placeholder, replaced by the titulo argument once initComponents returns.
        labTitulo.setText("COMPARATIVO RECEITA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Informe o período");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The two labels stack at the left. The preferred gap is at least 89 and may grow to
        // Short.MAX_VALUE, which keeps the printer icon pinned to the right edge as the window
        // widens.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                        jPanel1Layout.createSequentialGroup().addContainerGap().add(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)
                        ).addPreferredGap(LayoutStyle.RELATED, 89, Short.MAX_VALUE).add(jLabel6).addContainerGap()
                )
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                        jPanel1Layout.createSequentialGroup().addContainerGap().add(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                                        jPanel1Layout.createSequentialGroup().add(
                                                labTitulo
                                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                                labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE
                                        )
                                ).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        ).addContainerGap()
                )
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic(KeyEvent.VK_C);
        jButton3.setText("F5 - Cancelar");
        // Each button's listener forwards to a private handler, so the button actions live in
        // those three small methods rather than in anonymous classes.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic(KeyEvent.VK_O);
        // This is the preview button: its handler calls ok(true).
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic(KeyEvent.VK_O);
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The separator spans the full width, at least 323. The growable leading container gap
        // right-aligns the buttons, which read left to right as print, preview, cancel.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE).add(
                        GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                                btnImprimir
                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                jButton2
                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                jButton3
                        ).addContainerGap()
                )
        );
        // The separator is fixed at 10 high, followed by a 3-pixel gap. The buttons share one
        // baseline row at height 25, and only jButton2 may stretch vertically.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
                        jPanel4Layout.createSequentialGroup().add(
                                jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE
                        ).add(3, 3, 3).add(
                                jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(
                                        jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE
                                ).add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(
                                        btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE
                                )
                        ).addContainerGap()
                )
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes1.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes1.setText("Período:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // ok reads the field text in this shape and passes it unchanged to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The label and the date row are separate sequential groups in one parallel group, so the
        // label sits on its own line. The fields have fixed widths of 91 and 97 with the "à" label
        // between them, and a trailing gap of at least 111 absorbs any extra width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE).add(
                        pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
                                labMes1
                        ).addContainerGap(274, Short.MAX_VALUE)
                ).add(
                        pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
                                txtData1, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE
                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE
                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                txtData2, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE
                        ).addContainerGap(111, Short.MAX_VALUE)
                )
        );
        // Vertically the separator is 11 high, then the label, then one baseline-aligned row of
        // both 21-high fields and the "à" label. A bottom gap of at least 50 leaves empty space
        // under the form.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
                        pnlCorpoLayout.createSequentialGroup().add(
                                jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE
                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                labMes1
                        ).addPreferredGap(LayoutStyle.RELATED).add(
                                pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                        jLabel3
                                ).add(
                                        txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE
                                ).add(
                                        txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE
                                )
                        ).addContainerGap(50, Short.MAX_VALUE)
                )
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack must run after all three regions are added, or the window would be sized without
        // them.
        pack();
    }

    /**
     * Print path: visualizar is false, so the report is told not to preview.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Cancel closes the dialog without reading the fields or running any report.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * This passes straight to HotkeyDialog and builds no components; the other constructor calls
     * initComponents after delegating here.
     */
    public DlgPrevisaoArrecadacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Delegates with a null parent and modal set to true. initComponents must run before
     * labTitulo.setText, because labTitulo is created inside it.
     */
    public DlgPrevisaoArrecadacao(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
    }

    /**
     * Disposing releases the window. DISPOSE_ON_CLOSE gives the same effect when the window is
     * closed from the title bar.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Shared by the print and preview buttons, which differ only in the visualizar flag passed to
     * the report.
     */
    private void ok(boolean visualizar) {
        // Each field is converted on its own, with acesso.getSgbd() passed along to
        // Util.parseSqlDate. Nothing here checks that the start date comes before the end date or
        // that the fields are filled.
        String data1 = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
        String data2 = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
        // The dialog itself is passed as the report's first argument, together with acesso, the
        // preview flag and both converted dates.
        RptPrevisaoArrecadacao rpt = new RptPrevisaoArrecadacao(this, acesso, visualizar, data1, data2);
        rpt.exibirRelatorio();
        // The dialog is disposed once exibirRelatorio returns, so each run of the report closes
        // it.
        fechar();
    }
}
