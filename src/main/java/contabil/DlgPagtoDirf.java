/*
 * Modal dialog that lets the user pick an exercise year and then preview, print or export to CSV
 * the RptPagtoDirf report for that year. The Acesso constructor builds the form, centers it,
 * stores the database access object and fills the year combo from the EXERCICIO table,
 * preselecting Global.exercicio. The buttons, the F4/F5/F6 hook methods and the inner
 * AbstractAction classes all lead either to fechar() or to ok(visualizar, gerarCsv). ok reads the
 * selected year, configures the report, shows it and then disposes the dialog. CSV export is
 * refused until a directory has been chosen with Procurar, because that is the only code that
 * writes txtCaminho.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPagtoDirf;

public class DlgPagtoDirf extends HotkeyDialog {

    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnImprimirCSV;
    private JButton btnProcurar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Disabled text field that holds the absolute directory path picked in selecionarCaminho; an
     * empty text here blocks CSV export.
     */
    private JTextField txtCaminho;
    /**
     * Raw combo whose items are Valor objects built in preencherCombo, each carrying one EXERCICIO
     * id as both alias text and integer value.
     */
    private JComboBox txtExercicio;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is instantiated before any of them is configured or laid out. The
        // content pane then gets the header in NORTH, the button bar in SOUTH and the form body in
        // CENTER.
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        btnImprimirCSV = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtExercicio = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel7 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();

        // Closing the window disposes it, which matches what fechar() does for the Cancelar paths.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("PAGAMENTO DIRF");

        labSubTitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione a opção para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 225, Short.MAX_VALUE)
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
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The grey header with title, subtitle and print icon sits at the top of the dialog.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnImprimirCSV.setFont(new Font("Dialog", 0, 11));
        btnImprimirCSV.setMnemonic('O');
        btnImprimirCSV.setText("F4 - Gerar CSV");
        btnImprimirCSV.setToolTipText("");
        btnImprimirCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirCSVActionPerformed(evt);
            }
        });

        // The buttons are right-aligned in the order CSV, Imprimir, Visualizar, Cancelar. The
        // leading container gap (minimum 70, grows without limit) pushes them to the right edge.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(70, Short.MAX_VALUE)
                .add(btnImprimirCSV)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimirCSV, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        // The button bar goes to the bottom of the content pane, wrapped in jPanel2, which has a
        // fixed preferred height of 50.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setText("Exercício");

        jLabel7.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel7.setText("Informe o caminho caso queira gerar arquivo CSV");

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Disabled so the user cannot type a path; the text only changes through the Procurar
        // chooser.
        txtCaminho.setEnabled(false);

        btnProcurar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Procurar");
        btnProcurar.setActionCommand("");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The year label and combo, the CSV hint label, and the path field with the Procurar
        // button are stacked vertically. The path field absorbs extra width, while the button
        // keeps 134 pixels.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel7)
                        .addContainerGap(233, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(28, 28, 28))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() computes a natural size, but the Acesso constructor then calls centralizar_form,
        // which replaces it with a fixed 500x300.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Preview: ok(true, false) shows the report on screen without CSV output.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true, false);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Direct print: ok(false, false) is the same path as the F6 key.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false, false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * CSV export needs a target directory. With an empty path the user gets an alert and no report
     * is built. The same guard is repeated in eventoF4 and EventoF4.
     */
    private void btnImprimirCSVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirCSVActionPerformed
        if (txtCaminho.getText().equals("")) {
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false, true);
    }//GEN-LAST:event_btnImprimirCSVActionPerformed
    /**
     * F4 hook that applies the same empty-path check as the CSV button before calling ok(false,
     * true).
     */
    protected void eventoF4() {
        if (txtCaminho.getText().equals("")) {
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false, true);
    }

    /**
     * F5 hook that closes the dialog without generating anything.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook that prints directly, the same as the Imprimir button.
     */
    protected void eventoF6() {
        ok(false, false);
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            if (txtCaminho.getText().equals("")) {
                Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
                return;
            }
            ok(false, true);
        }
    }

    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ok(false, false);
        }
    }

    /**
     * ENTER acts like Tab. Focus moves to the next component unless the focused component's class
     * is exactly JButton. Because the check compares classes and does not use instanceof, a
     * JButton subclass would still pass focus on.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * Shared action instances that configurarAtalhos registers in pnlCorpo's action map under the
     * keys "F5", "F6" and "ENTER".
     */
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * The bindings use WHEN_IN_FOCUSED_WINDOW, so the keys fire wherever focus is inside the
     * dialog, not only when pnlCorpo itself has focus.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    /**
     * Database access object, used by preencherCombo to query EXERCICIO and passed to every
     * RptPagtoDirf built in ok.
     */
    private Acesso acesso;
    private int n_tent = 0;

    /**
     * Only calls the HotkeyDialog constructor. No components are created here, so on its own this
     * constructor leaves every field null.
     */
    public DlgPagtoDirf(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. initComponents must create txtExercicio before preencherCombo fills it,
     * and acesso must be assigned before preencherCombo calls acesso.createEddyStatement().
     */
    public DlgPagtoDirf(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        preencherCombo();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Fixes the size at 500x300 and centers the dialog on the screen. On a 1366x768 screen, x =
     * (1366-500)/2 = 433 and y = (768-300)/2 = 234. The cast applies to the difference, so the
     * division by 2 is integer division.
     */
    public void centralizar_form() {
        setSize(500, 300);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * The two flags choose the output: (true,false) previews, (false,false) prints and
     * (false,true) prints plus writes a CSV. The selected item is cast to Valor, so the combo is
     * expected to hold a selected entry.
     */
    private void ok(Boolean visualizar, Boolean gerarCsv) {
        // The year id comes from the Valor's integer value, turned into the String form that
        // RptPagtoDirf takes.
        String idExercicio = Util.extrairStr(((Valor) txtExercicio.getSelectedItem()).getValor());
        RptPagtoDirf rpt = new RptPagtoDirf(this, acesso, visualizar, idExercicio);
        // CSV settings are applied only when requested, and before exibirRelatorio, so the report
        // sees the flag and the directory when it runs.
        if (gerarCsv) {
            rpt.setGerarCsv(true);
            rpt.setCaminhoCsv(txtCaminho.getText());
        }
        rpt.exibirRelatorio();
        // The dialog is disposed after exibirRelatorio returns, whichever output was chosen.
        fechar();
    }

    /**
     * Asks ModeloCadastro to select the combo entry matching the program-wide current exercise
     * held in Global.exercicio.
     */
    private void selecionarCombo() {
        ModeloCadastro.selecionarItemCombo(txtExercicio, Util.extrairStr(Global.exercicio));
    }

    /**
     * Rebuilds the year list from the database and then preselects the current exercise.
     */
    public void preencherCombo() {
        // Clearing first means a repeated call replaces the list instead of appending duplicate
        // years.
        txtExercicio.removeAllItems();
        try {
            // Years come back in descending order, so the newest exercise is the first combo item.
            String sql = "select ID_EXERCICIO from EXERCICIO order by 1 desc";
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // For a row with ID_EXERCICIO 2024, the Valor gets alias "2024" and value 2024.
                // The alias is what the combo displays, and the value is what ok later passes on.
                Valor v = new Valor();
                v.setAlias(rs.getString(1));
                v.setValor(rs.getInt(1));
                txtExercicio.addItem(v);
            }
            // The statement is closed through the ResultSet once all rows are read. This happens
            // only on the success path, before selecionarCombo runs.
            rs.getStatement().close();
        } catch (SQLException ex) {
            // An SQLException is wrapped in an unchecked RuntimeException, so the caller (the
            // constructor) fails instead of continuing with an empty combo.
            throw new RuntimeException(ex);
        }
        selecionarCombo();
    }

    /**
     * Opens the directory chooser and, on approval, stores the chosen directory's absolute path in
     * txtCaminho. On cancel or any other result the previous path is left unchanged.
     */
    private void selecionarCaminho() {
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);
        int escolha = dlg.showOpenDialog(dlg);
        if (escolha == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }
}
