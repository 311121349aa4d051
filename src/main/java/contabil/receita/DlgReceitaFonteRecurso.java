/*
 * Shows a small modal month picker that launches one of three monthly reports, picked by the tipo
 * value given to the public three-argument constructor. That constructor builds the widgets, fixes
 * the size and centres the dialog, then preselects the current competência month. The Imprimir and
 * Visualizar buttons and the F6 and F7 hooks all lead into ok, with false or true. Cancelar and F5
 * lead to fechar. A report is built, shown and the dialog disposed only for the tipo values 0, 1
 * and 2.
 */
package contabil.receita;

import componente.Acesso;
import componente.HotkeyDialog;

import contabil.Global;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import relatorio.RptDespesaFonteRecurso;
import relatorio.RptReceitaFonteRecurso;
import relatorio.RptReceitaMensal;

public class DlgReceitaFonteRecurso extends HotkeyDialog{

    // Define se a janela filha irá pegar itens referente a receita (0) ou despesa(1)
    private int tipo;
    /**
     * Access object handed unchanged to whichever report ok builds.
     */
    private Acesso acesso;
    /**
     * Kept as given; the constructor also copies it into labTitulo, replacing the default IMPRIMIR
     * heading.
     */
    private String titulo;
    private JButton btnImprimir;
    /**
     * Month selector read by ok for both the month number and the heading text passed to the
     * report.
     */
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;


    /**
     * Builds the three areas of the content pane: a grey header (NORTH), the body with the month
     * combo (CENTER) and the button bar (SOUTH). The closing pack() sizes the dialog to the
     * layouts' preferred sizes, which centralizar_form later replaces with a fixed size.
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
        labMes = new JLabel();
        comboMes = new JComboBox<String>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o m\u00eas");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left with the title fixed at 270 px; the flexible gap of
        // at least 38 px pushes the print icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labSubTitulo)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 270, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 38, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The three buttons sit right-aligned in the order Imprimir, Visualizar, Cancelar; the
        // leading gap of at least 63 px absorbs any extra width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(63, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(3, 3, 3)
            .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(btnImprimir))
            .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes.setText("Selecione um m\u00eas:");

        // Index 0 is JANEIRO and index 11 is DEZEMBRO; ok and the constructor depend on this
        // calendar order to convert between index and month number.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "JANEIRO", "FEVEREIRO", "MAR\u00c7O", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labMes)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 155, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(211, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labMes)
                .add(10, 10, 10)
                .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(50, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Imprimir passes false and jButton2 (Visualizar) passes true; ok forwards the flag unchanged
     * to the report constructor.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Only builds the dialog shell and does not call initComponents, so every widget field stays
     * null unless the three-argument constructor is used.
     */
    public DlgReceitaFonteRecurso(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The key hooks mirror the buttons as their labels show: F5 cancels, F6 prints and F7
     * previews.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Replaces the packed size with a fixed 385 x 230 and centres it on the screen. Example: on a
     * 1920 x 1080 screen x = (1920 - 385) / 2 = 767, because integer division drops the .5, and y
     * = (1080 - 230) / 2 = 425. Must run after initComponents, because the pack() there would
     * otherwise reset the size.
     */
    public void centralizar_form() {
        setSize(385, 230);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    public DlgReceitaFonteRecurso(Acesso acesso,int tipo,String titulo) {
        // Modal with no owner frame. initComponents must come before the title and month are set,
        // since labTitulo and comboMes are null until then.
        this(null,true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.tipo = tipo;
        this.titulo = titulo;
        labTitulo.setText(titulo);
        // Preselects the current competência month: mes 3 gives index 2, which is MARÇO. Expects
        // mes in 1..12. JComboBox rejects an index of 12 or more, and mes 0 gives index -1, which
        // clears the selection.
        comboMes.setSelectedIndex(Global.Competencia.mes-1);
    }

    /**
     * Same effect as closing the window, since the default close operation is DISPOSE_ON_CLOSE.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * The report receives the month as 1-based (selected index + 1) plus the visible month name
     * for its heading (tipo 2, the monthly revenue, the month alone). Any other tipo does nothing and leaves the dialog open.
     */
    private void ok(boolean visualizar) {

        // The dialog is disposed only after exibirRelatorio returns; if building or showing the
        // report throws, the dialog stays open.
        if (tipo == 0) {
            RptReceitaFonteRecurso rpt = new RptReceitaFonteRecurso(
                    acesso,
                    comboMes.getSelectedIndex()+1,
                    visualizar,
                    comboMes.getSelectedItem().toString());
            rpt.exibirRelatorio();
            fechar();
        } else if (tipo == 1) {
            RptDespesaFonteRecurso rpt = new RptDespesaFonteRecurso (
                    acesso,
                    comboMes.getSelectedIndex() + 1,
                    visualizar,
                    comboMes.getSelectedItem().toString());
            rpt.exibirRelatorio();
            fechar();
        } else if (tipo == 2) {
            // This report takes the flag before the month and receives no month name.
            RptReceitaMensal rpt = new RptReceitaMensal(acesso, visualizar, comboMes.getSelectedIndex() + 1);
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
