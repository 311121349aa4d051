/*
 * Shows a modal dialog that prints, previews or exports to CSV the DIÁRIO report, for either the
 * whole current exercise or a date range. The radio buttons pick the filter, and the "Período"
 * radio fills in default dates. Each button, and the F4 to F7 handlers, funnels into ok, which
 * builds a SQL WHERE fragment and a title, hands them to RptDiario and then disposes the dialog.
 * The CSV export needs a folder path in txtCaminho. That path can only be filled through the
 * directory chooser, because the text field is disabled.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDiario;

/**
 * Dialog whose keyboard shortcuts come either from the eventoF4 to eventoF7 methods or from the
 * AbstractAction bindings that configurarAtalhos attaches to pnlCorpo. Both routes call the same
 * ok and fechar paths.
 */
public class DlgDiario extends HotkeyDialog {

    private ButtonGroup GroupOpt;
    private ButtonGroup GroupRpt;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnImprimirCSV;
    private JButton btnProcurar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Selected by default in initComponents, so the annual filter applies unless the user switches
     * to rdPeriodo.
     */
    private JRadioButton rdAnual;
    private JRadioButton rdPeriodo;
    /**
     * Disabled for typing, so its text changes only through selecionarCaminho. An empty value is
     * what blocks CSV export.
     */
    private JTextField txtCaminho;
    /**
     * Both date fields are read only when rdPeriodo is selected. Their text goes straight into
     * Util.parseSqlDate and into the report title.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;

    /**
     * Builds the three regions of the dialog: header in NORTH, button bar in SOUTH and form body
     * in CENTER. It also wires every button and the rdPeriodo radio to the handler methods below.
     * Only the Acesso constructor calls it, so a dialog built through the Frame constructor has no
     * components.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupRpt = new ButtonGroup();
        GroupOpt = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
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
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdAnual = new JRadioButton();
        rdPeriodo = new JRadioButton();
        jLabel7 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();

        // Closing from the window frame disposes the dialog the same way fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("DIÁRIO");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon must be on the classpath at this path. Otherwise getResource returns null and
        // the ImageIcon constructor fails, aborting initComponents.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 207, Short.MAX_VALUE)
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
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header panel keeps its preferred height of 65 at the top of the default BorderLayout
        // content pane.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button captions name F4 to F7, matching the eventoF methods and the key bindings, so
        // each caption and its key run the same ok or fechar call.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(255, 255, 255));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnImprimirCSV.setBackground(new Color(255, 255, 255));
        btnImprimirCSV.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimirCSV.setMnemonic('O');
        btnImprimirCSV.setText("F4 - Gerar CSV");
        btnImprimirCSV.setToolTipText("");
        btnImprimirCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirCSVActionPerformed(evt);
            }
        });

        // Buttons are right-aligned: the leading container gap stretches up to Short.MAX_VALUE and
        // absorbs any extra width.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(66, Short.MAX_VALUE)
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
                    .add(btnCancelar)
                    .add(btnVisualizar)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimirCSV, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Each mask takes two digits, two digits and four digits separated by slashes. The same
        // text later feeds Util.parseSqlDate and the report title unchanged.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        rdAnual.setBackground(new Color(255, 255, 255));
        // rdAnual and rdPeriodo share GroupOpt, so exactly one is selected from the start. ok
        // relies on this to choose its WHERE branch.
        GroupOpt.add(rdAnual);
        rdAnual.setSelected(true);
        rdAnual.setText("Anual");
        rdAnual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new Color(255, 255, 255));
        GroupOpt.add(rdPeriodo);
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Only rdPeriodo has a listener. Choosing rdAnual again leaves the date fields filled, but
        // ok then ignores them.
        rdPeriodo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdPeriodoActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel7.setText("Informe o caminho caso queira gerar arquivo CSV");

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Starts disabled and is never enabled in this class, so the only way to set a path is the
        // Procurar button.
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
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdPeriodo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3)
                                .add(12, 12, 12)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                            .add(rdAnual)
                            .add(jLabel7))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 376, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnProcurar, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                        .add(4, 4, 4))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdAnual)
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(rdPeriodo)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three panels. It must come after every
        // component is added, or the window would be measured too small.
        pack();
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Clicking the period radio overwrites both date fields with defaults taken from
     * Global.Competencia. Any dates the user typed are replaced on each click.
     */
    private void rdPeriodoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdPeriodoActionPerformed

        // Starts on day 01 of the competence month. mes and ano are concatenated exactly as they
        // are, so the mask expects them to fit two and four digits.
        txtData1.setText("01/" + Global.Competencia.mes + "/" + Global.Competencia.ano);
        // Ends on 31/12 of the competence year, so the default range runs from the competence
        // month to year end.
        txtData2.setText("31/12/" + Global.Competencia.ano);

        txtData1.setFocusable(true);
    }//GEN-LAST:event_rdPeriodoActionPerformed

    /**
     * Preview path: visualizar=true and no CSV. RptDiario receives the flag and decides between
     * preview and printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true, false);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Direct print path: visualizar=false and no CSV.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false, false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * CSV export refuses to run with an empty path and only shows an alert, leaving the dialog
     * open. eventoF4 and EventoF4 repeat this same check, so all three must be changed together.
     */
    private void btnImprimirCSVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirCSVActionPerformed

        if (txtCaminho.getText().equals("")) {
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false, true);
    }//GEN-LAST:event_btnImprimirCSVActionPerformed
    /**
     * F4 handler that mirrors btnImprimirCSVActionPerformed: empty path alerts and returns,
     * otherwise a CSV export without preview.
     */
    protected void eventoF4() {
        if (txtCaminho.getText().equals("")) {
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false, true);
    }

    /**
     * F5 closes without producing any report.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false, false);
    }

    /**
     * F7 previews, the same as btnVisualizar.
     */
    @Override
    protected void eventoF7() {
        ok(true, false);
    }

    /**
     * Bound to F3 by configurarAtalhos with an empty body, so pressing F3 in this window does
     * nothing.
     */
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Key-binding twin of eventoF4, running the same empty-path check before ok(false, true).
     */
    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (txtCaminho.getText().equals("")) {
                Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
                return;
            }
            ok(false, true);
        }
    }

    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false, false);
        }
    }

    private class EventoF7 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(true, false);
        }
    }

    /**
     * Bound to F12 with an empty body, so the key is consumed without effect.
     */
    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The test compares the exact runtime class. Only a plain JButton keeps ENTER for
            // itself, while a JButton subclass or any other focused component passes focus to the
            // next one.
            Component c = getFocusOwner();
            // ENTER passa o foco adiante, exceto quando o foco está em um botão
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * Each action is created once per dialog and reused by configurarAtalhos. The map keys "F3"
     * through "ENTER" link each KeyStroke to its instance.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF7 evF7 = new EventoF7();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Registers every shortcut on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so a key fires wherever
     * focus sits inside the dialog. Each InputMap name must match its ActionMap key, or the
     * keystroke resolves to nothing.
     */
    private void configurarAtalhos() {

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), "F7");
        pnlCorpo.getActionMap().put("F7", evF7);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    /**
     * Set by ok on each run. If neither radio were selected, it would keep its previous value,
     * which is null on the first run.
     */
    private String titulo;
    /**
     * Supplies the SGBD used to format SQL dates in the period filter, and is passed to RptDiario.
     * It must be set before ok runs.
     */
    Acesso acesso;


    int n_tent = 0;

    /**
     * Only creates the HotkeyDialog and builds no components. The Acesso constructor chains here
     * and then calls initComponents.
     */
    public DlgDiario(Frame parent, boolean modal) {

        super(parent, modal);
    }

    /**
     * Always modal with a null owner, so the caller is blocked while the dialog is visible.
     */
    public DlgDiario(Acesso acesso) {

        this(null, true);

        // Components are built before acesso is stored. No handler can fire before the dialog is
        // shown, so this order is harmless.
        initComponents();

        this.acesso = acesso;
    }

    /**
     * Ends every successful ok call and the cancel path. After dispose the dialog's components
     * should not be used again.
     */
    private void fechar() {
        dispose();

    }

    /**
     * visualizar selects preview versus print in RptDiario, and gerarCsv additionally turns on CSV
     * output to txtCaminho. Every path ends by disposing the dialog once exibirRelatorio returns.
     */
    private void ok(Boolean visualizar, Boolean gerarCsv) {

        String where = "";
        String nomeArquivo = "";

        // Annual filter: rows of the current Global.exercicio that belong to Global.Orgao.id, with
        // the organ id quoted by Util.quotarStr. Each fragment starts and ends with a newline so
        // it can be appended to a larger query.
        if (GroupOpt.isSelected(rdAnual.getModel())) {
            where = "\nWHERE D.ID_EXERCICIO = " + Global.exercicio + "\nAND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
            titulo = "DIÁRIO EXERCICIO - " + Global.exercicio;


        } else if (GroupOpt.isSelected(rdPeriodo.getModel())) {

            where = "\nWHERE D.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + "\nAND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) + " AND D.MES <= 14\n";
            // The period filter matches D.DATA between the two parsed dates, using
            // acesso.getSgbd() for the SQL date form, and excludes rows whose D.MES is above 14.
            // The title repeats the raw field text.
            titulo = "DIÁRIO PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText();

        }

        // Receives the WHERE fragment, the title and this dialog. The CSV settings must be applied
        // before exibirRelatorio, which is why the report is built first and configured next.
        RptDiario rpt = new RptDiario(acesso, visualizar, where, titulo, this);
        //imprimir (true=visualiza, false=imprime)
        if (gerarCsv) {
            nomeArquivo = "DIARIO_";
            // CSV mode is enabled only for the F4 path, and the path is the folder that
            // selecionarCaminho put in txtCaminho.
            rpt.setGerarCsv(true);
            rpt.setCaminhoCsv(txtCaminho.getText());
        }

        rpt.exibirRelatorio();

        // Disposes even after a preview, so the user has to reopen the dialog to run another
        // report.
        fechar();
    }

    /**
     * Opens a folder chooser and copies the chosen folder's absolute path into the disabled
     * txtCaminho field.
     */
    private void selecionarCaminho() {

        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);

        // Any other result, including cancel, leaves the current path unchanged.
        int resultado = dlg.showOpenDialog(dlg);
        if (resultado == JDirectoryChooser.APPROVE_OPTION) {

            // The absolute form keeps the stored path independent of the working directory when
            // RptDiario later writes the CSV.
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();

            txtCaminho.setText(cam);
        }

    }
}
