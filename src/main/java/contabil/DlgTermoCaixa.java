/*
 * Shows a modal dialog that collects an office number and two masked dates, then passes the office
 * number to RptTermoCaixa with a flag chosen by the Imprimir or Visualizar button. The Acesso
 * constructor builds the widgets, resizes and centres the window, and only then stores the access
 * object, which ok later hands to the report. Imprimir, Visualizar, Cancelar, eventoF5 and
 * eventoF6 all end by disposing the dialog, so an instance handles one request.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptTermoCaixa;

/**
 * The widget fields below are all created in initComponents, so none of them may be touched before
 * the constructor has called it.
 */
public class DlgTermoCaixa extends HotkeyDialog {

    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtDtCertidao;
    private EddyFormattedTextField txtDtOficio;
    /**
     * Free-text office number; its text is the only form value that ok forwards to the report.
     */
    private JTextField txtOficio;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        jPanel1 = new JPanel();
        jSeparator1 = new JSeparator();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtOficio = new JTextField();
        txtDtOficio = new EddyFormattedTextField();
        txtDtCertidao = new EddyFormattedTextField();

        // Closing the window from the title bar disposes it, the same effect as fechar, so no
        // report is produced.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Style 1 is Font.BOLD; the 0 used for the other labels is Font.PLAIN.
        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("TERMO DE CAIXA");

        labSubTitulo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; if the image is absent, getResource returns null
        // and the ImageIcon URL constructor throws, so the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack in one left column, and the gap before the icon is at least 49
        // but grows, keeping the icon at the right edge as the dialog widens; the separator spans
        // the full width, preferring 323.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo)
                        .addPreferredGap(LayoutStyle.RELATED, 10, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)))
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Header goes NORTH, the button bar SOUTH and the form CENTER, so only the form panel
        // absorbs extra height.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler, so the button and its function key share one
        // code path.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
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

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        final GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap, at least 43 and growable, pushes Imprimir, Visualizar and
        // Cancelar to the right edge in that order.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(43, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
        );
        // All three buttons share a text baseline; Visualizar and Cancelar are fixed at 25 pixels
        // high, while Imprimir has an unbounded maximum height.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jLabel1.setBackground(new Color(255, 255, 255));
        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Data do ofício:");

        jLabel2.setBackground(new Color(255, 255, 255));
        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Data da certidão:");

        jLabel3.setBackground(new Color(255, 255, 255));
        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Ofício Número:");

        txtOficio.setFont(new Font("Dialog", 0, 11)); // NOI18N

        txtDtOficio.setForeground(new Color(0, 0, 255));
        txtDtOficio.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDtOficio.setMask("##/##/####");
        txtDtOficio.setName(""); // NOI18N

        txtDtCertidao.setForeground(new Color(0, 0, 255));
        txtDtCertidao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDtCertidao.setMask("##/##/####");
        txtDtCertidao.setName(""); // NOI18N

        final GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Labels share one left column; the field column is built with resizable set to false, so
        // the three fields are stretched to one common width, the widest preferred one (txtOficio
        // asks for 93), and the trailing gap of at least 116 takes any extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(jLabel1)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtOficio, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                    .add(txtDtOficio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtDtCertidao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(116, Short.MAX_VALUE))
        );
        // A fixed 24-pixel gap precedes the rows; each row aligns its label and field on the text
        // baseline, with the date fields held at 21 pixels high.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(24, 24, 24)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtOficio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDtOficio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtDtCertidao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes above; the Acesso constructor then
        // replaces that size in centralizar_form.
        pack();
    }

    /**
     * Passes true as the report's visualizar flag; the Imprimir button passes false.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Chama a função de cancelar.
     */
    protected void eventoF5() {
        // Same effect as the Cancelar button, matching its F5 label.
        fechar();
    }

    /**
     * Chama a função de OK.
     */
    protected void eventoF6() {
        // Same effect as the Imprimir button, matching its F6 label.
        ok(false);
    }

    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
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
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * On Enter, moves focus to the next component unless a button has focus, so Enter steps
     * through the fields but leaves a focused button alone; the exact class comparison means a
     * JButton subclass would still be moved past.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Bindings go into pnlCorpo's WHEN_IN_FOCUSED_WINDOW input map, so each key reaches its action
     * whichever component of the dialog has focus; each keystroke maps to an action key of the
     * same name.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F3"), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F4"), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F6"), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F12"), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    private int n_tent = 0;
    private Acesso acesso;

    /**
     * Only passes owner and modality to HotkeyDialog and builds none of this form's widgets; the
     * Acesso constructor chains here with no owner and modal set to true.
     */
    public DlgTermoCaixa(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Cria um novo objeto.
     *
     * @param acesso O acesso do usuário.
     */
    public DlgTermoCaixa(Acesso acesso) {
        // Order matters: initComponents ends with pack, and centralizar_form must run after it,
        // otherwise pack would replace the 375 by 280 size and the computed centre would no longer
        // match the window.
        this(null, true);
        initComponents();
        centralizar_form();
        // Assigned last, which is enough because acesso is only read in ok, after the user acts.
        this.acesso = acesso;
    }

    /**
     * Fecha a janela.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Centraliza a janela.
     */
    public void centralizar_form() {
        // The size is fixed before measuring because the centre is computed from getSize.
        setSize(375, 280);
        Dimension dimension = getToolkit().getScreenSize();
        // The cast applies to the difference, then integer division follows: on a 1366 by 768
        // screen, x = 991 / 2 = 495 and y = (768 - 280) / 2 = 244.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * The report is built while the dialog is still open and receives the dialog itself as its
     * first argument; the dialog is disposed only after exibirRelatorio returns, so if that call
     * throws, fechar is not reached and the dialog stays open.
     */
    private void ok(Boolean visualizar) {
        RptTermoCaixa rpt = new RptTermoCaixa(this, acesso, visualizar, txtOficio.getText());
        rpt.exibirRelatorio();
        fechar();
    }
}
