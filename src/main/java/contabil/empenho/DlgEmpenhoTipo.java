/*
 * Shows a modal dialog where the user picks a reference month, then prints or previews the
 * RptEmpenhoTipo report for that month. The Acesso constructor builds the widgets, sizes and
 * centres the window, stores the access object and fills the month combo, in that order. The
 * buttons and the protected eventoF5/eventoF6 hooks all lead to either ok, which builds the
 * report, or fechar, which disposes the dialog. ok turns the combo's selected position into a
 * month number from 1 to 12 and closes the dialog once the report call returns.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;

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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoTipo;

public class DlgEmpenhoTipo extends HotkeyDialog {

    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Holds twelve CampoValor month entries; ok reads only the selected index from it, never the
     * entry's stored value.
     */
    private JComboBox txtReferencia;

    /**
     * Lays out three BorderLayout regions: a title header in the north, the button bar in the
     * south and the month selector in the centre.
     */
    private void initComponents() {

        GroupOpcao = new ButtonGroup();
        GroupTipo = new ButtonGroup();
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
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtReferencia = new JComboBox();
        jLabel1 = new JLabel();

        // With DISPOSE_ON_CLOSE, closing from the title bar releases the dialog the same way
        // fechar does, and no report is produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("DESPESA POR TIPO EMPENHO");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The flexible preferred gap takes up the spare width, so the titles stay at the left edge
        // and the printer icon stays at the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap can grow from 35 up to Short.MAX_VALUE, so the three buttons
        // stay right-aligned when the dialog is resized.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(35, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
        );
        // The separator is fixed at 10 pixels high above a single baseline-aligned row of buttons.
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

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtReferencia.setFont(new Font("Dialog", 0, 12));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Referência");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The label and the combo each get their own row, and the combo keeps a fixed preferred
        // width of 185 while the trailing gaps take the spare width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addContainerGap(250, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtReferencia, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(125, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtReferencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sets the size from the layout's preferred sizes, but centralizar_form then replaces
        // it with a fixed 420 by 297.
        pack();
    }

    /**
     * Passes true, so the report opens as a preview; the Imprimir handler passes false.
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
     * Lets F5 close the dialog without producing any report, the same as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Lets F6 print directly without a preview, the same as the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Bound to F3 in configurarAtalhos; its body is empty, so pressing the key has no effect.
     */
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Makes Enter move focus to the next component. When the focus owner's class is exactly
     * JButton, focus stays where it is; a JButton subclass would still pass focus on, because the
     * check compares classes exactly.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (!c.getClass().equals(JButton.class)) {
                c.transferFocus();
            }
        }
    }
    /**
     * These instances are created during field initialisation, before any constructor body runs,
     * so they already exist when configurarAtalhos puts them into the action map.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private Acesso acesso;

    /**
     * WHEN_IN_FOCUSED_WINDOW makes each key fire while any component in the dialog has focus, not
     * only when pnlCorpo itself does.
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

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    /**
     * Only calls the superclass constructor and builds no widgets; the Acesso constructor adds the
     * rest.
     */
    public DlgEmpenhoTipo(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Passes a null parent and modal true. initComponents must run first because centralizar_form
     * and preencherMes use the components it creates. acesso is set before any button can call ok.
     */
    public DlgEmpenhoTipo(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        preencherMes();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Centres the dialog using its fixed size. For example, on a 1920 by 1080 screen, x is
     * (int)(1920 - 420) / 2 = 750 and y is (int)(1080 - 297) / 2 = 783 / 2 = 391, because the cast
     * applies before the integer division.
     */
    public void centralizar_form() {
        setSize(420, 297); // tamanho: largura, altura
        Dimension d = getToolkit().getScreenSize();
        int x = (int) (d.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (d.getHeight() - this.getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * The month number is the combo position plus one: index 0 (Janeiro) gives 1, and index 11
     * (Dezembro) gives 12. If nothing is selected, getSelectedIndex returns -1 and 0 is passed.
     * The report receives this dialog as its owner, and the dialog is disposed only after
     * exibirRelatorio returns.
     */
    private void ok(Boolean visualizar) {
        RptEmpenhoTipo rpt = new RptEmpenhoTipo(this, acesso, visualizar, txtReferencia.getSelectedIndex() + 1);
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * removeAllItems keeps a repeated call from adding duplicate months. The items must stay in
     * calendar order, because ok derives the month from the position and not from each entry's
     * value.
     */
    private void preencherMes() {
        txtReferencia.removeAllItems();
        txtReferencia.addItem(new CampoValor("Janeiro", "1"));
        txtReferencia.addItem(new CampoValor("Fevereiro", "2"));
        txtReferencia.addItem(new CampoValor("Março", "3"));
        txtReferencia.addItem(new CampoValor("Abril", "4"));
        txtReferencia.addItem(new CampoValor("Maio", "5"));
        txtReferencia.addItem(new CampoValor("Junho", "6"));
        txtReferencia.addItem(new CampoValor("Julho", "7"));
        txtReferencia.addItem(new CampoValor("Agosto", "8"));
        txtReferencia.addItem(new CampoValor("Setembro", "9"));
        txtReferencia.addItem(new CampoValor("Outubro", "10"));
        txtReferencia.addItem(new CampoValor("Novembro", "11"));
        txtReferencia.addItem(new CampoValor("Dezembro", "12"));
    }

}
