/*
 * Shows a small dialog where the user picks a month and then produces one of two report types for
 * that month. The constructor builds the widgets, stores the access object and a report selector,
 * and preselects the month from Global.Competencia.mes. The buttons and the F5/F6/F7 hotkeys lead
 * to either fechar or ok. ok passes visualizar true for "Visualizar" and false for "Imprimir". It
 * builds RptDescendial when relatorio is 0 and RptDescendialSaude otherwise, giving it the month
 * number, the Global.exercicio value as text, the month name and this dialog. It then calls
 * exibirRelatorio and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDescendialSaude;
import relatorio.educacao.RptDescendial;

/**
 * Widget fields are created in initComponents; only acesso and relatorio carry state from the
 * caller into ok.
 */
public class DlgDescendial extends HotkeyDialog {

    private JButton btnImprimir;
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
     * Handed unchanged to whichever report ok constructs; the dialog itself never reads it.
     */
    private Acesso acesso;
    /**
     * Report selector read only by ok: exactly 0 picks RptDescendial, and any other value,
     * negative included, picks RptDescendialSaude.
     */
    private int relatorio;

    /**
     * Chains to the (Frame, boolean) constructor with no owner and modal true, then builds the
     * widgets. initComponents must run before comboMes is touched, or the setSelectedIndex call
     * would hit a null field.
     */
    public DlgDescendial(Acesso acesso, int relatorio) {
        this(null, true);
        
        initComponents();
        
        this.relatorio = relatorio;
        this.acesso = acesso;
        
        // Converts a 1-based month to the 0-based combo index: mes 3 gives index 2, "MARÇO". mes
        // must be 1 to 12; 0 gives index -1, which leaves no month selected.
        comboMes.setSelectedIndex(Global.Competencia.mes - 1);
    }

    /**
     * Lays out three regions: a header at NORTH, the month picker at CENTER and the button bar at
     * SOUTH. The window gets a fixed size of 392x256 and is centred on screen.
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
        comboMes = new JComboBox<>();

        // Closing with the window button disposes the dialog, the same end state that fechar
        // produces.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Repasse Descendial");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o mês");

        // The icon is loaded from the classpath, so the image must be packaged under /img for
        // construction to succeed.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left; the stretchable gap of at least 165 pixels
        // pushes the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 165, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Each button label names the function key whose eventoF handler calls the same method, so
        // clicking and pressing the key behave alike.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The flexible leading gap (minimum 23) right-aligns the three buttons in the order
        // Imprimir, Visualizar, Cancelar.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimir))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Selecione um mês:");

        comboMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Month order matters: ok turns the selected index into the month number by adding one, so
        // the list must stay January through December.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The combo is indented 10 pixels from the label and fixed at 155 wide; the separator
        // stretches across the whole panel.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE))
                    .add(labMes))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(labMes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(33, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        setSize(new java.awt.Dimension(392, 256));
        setLocationRelativeTo(null);
    }

    /**
     * The Imprimir button calls ok with visualizar false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * The Visualizar button calls ok with visualizar true.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Builds no widgets; only the (Acesso, int) constructor goes on to call initComponents. Called
     * directly, this leaves relatorio at 0 and acesso null.
     */
    public DlgDescendial(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The hotkey hooks mirror the buttons: F5 closes, F6 matches Imprimir and F7 matches
     * Visualizar.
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
     * Releases the window; it is used both by Cancelar and after a report has been produced.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Both branches pass the same arguments. For example, with "ABRIL" selected the month number
     * is 3 + 1 = 4 and the name passed is "ABRIL", while Global.exercicio is turned into a String
     * by concatenation with an empty string.
     */
    private void ok(boolean visualizar) {
        
        if(relatorio == 0) {
            RptDescendial rpt = new RptDescendial(
                    acesso, 
                    visualizar, 
                    comboMes.getSelectedIndex() + 1,
                    Global.exercicio + "",
                    comboMes.getSelectedItem().toString(),
                    this);
            // The report is shown before the dialog is disposed, so this dialog is still a valid
            // reference while RptDescendial uses it.
            rpt.exibirRelatorio();
        } else {
            RptDescendialSaude rpt = new RptDescendialSaude(
                    acesso, 
                    visualizar, 
                    comboMes.getSelectedIndex() + 1,
                    Global.exercicio + "",
                    comboMes.getSelectedItem().toString(),
                    this);
            rpt.exibirRelatorio();
        }

        // Runs after either branch, so the dialog closes after every print or preview request. The
        // user must reopen it to choose another month.
        fechar();
    }

}
