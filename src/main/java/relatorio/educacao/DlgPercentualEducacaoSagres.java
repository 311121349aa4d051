/*
 * Builds a dialog where the user picks a reference month and then prints or previews the education
 * percentage report. The Acesso constructor builds the Swing components, fixes the size and
 * centres the window, keeps the Acesso and fills the month combo. The Imprimir and Visualizar
 * buttons and the F6 key all lead to ok. ok turns the selected combo position into a month number,
 * hands it with the Acesso to RptPercentualEducacaoSagres and then disposes the dialog. Cancelar
 * and F5 only dispose it.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.HotkeyDialog;

import eddydata.sql.Valor;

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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Tela para impressão de Percentual Educação Sagres
 *
 */
public class DlgPercentualEducacaoSagres extends HotkeyDialog {

    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * Holds twelve Valor items, January to December in that order. ok depends on that order
     * because it derives the month from the selected index, not from the item's stored value.
     */
    private JComboBox comboMes;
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
     * Creates every component and lays out the window in three BorderLayout regions: the title
     * header in the north, the button bar in the south and the month selector in the centre. It
     * must run before preencherMes or centralizar_form, since the fields are null until here. The
     * final pack computes a size that centralizar_form then replaces with a fixed 385 by 230.
     */
    private void initComponents() {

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
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        comboMes = new JComboBox<>();
        jLabel1 = new JLabel();

        // Closing from the title bar frees the window the same way fechar does, so it behaves like
        // Cancelar without producing a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("PERCENTUAL EDUCAÇÃO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The image is loaded from the classpath root. If the resource is absent, getResource
        // returns null and the ImageIcon constructor fails, so the dialog cannot be built.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap between the text and the icon can grow up to Short.MAX_VALUE, which keeps the
        // printer icon against the right edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(labSubTitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 42, Short.MAX_VALUE)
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

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener delegates to a private handler below, so mouse clicks and function
        // keys share the same ok and fechar paths.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap can grow without bound, which right-aligns the three buttons,
        // while the separator spans the full width in a parallel branch.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        );
        // Vertically the separator is fixed at 10 pixels above the buttons. Visualizar and
        // Cancelar are pinned at 25 pixels high, and Imprimir keeps its default size.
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

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        comboMes.setBackground(new java.awt.Color(250, 250, 250));

        jLabel1.setText("Referência");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The combo sits a fixed 10 pixels from the left at a constant 127-pixel width. The label
        // uses the default container gap, and the growable gap after it lets the panel widen
        // without moving the label.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(10, 10, 10)
                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel1)
                                .addContainerGap(257, Short.MAX_VALUE))
        );
        // From top to bottom: the 2-pixel separator, a fixed 30-pixel space, the Referência label,
        // then the 21-pixel-high combo. The bottom gap absorbs any extra height.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .add(30, 30, 30)
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Passes true as the visualizar flag to ok. Imprimir and F6 pass false, which is the only
     * difference between the two report paths.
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
     * Closes without producing a report, the same as the Cancelar button and the F5 binding in
     * configurarAtalhos.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs the same print path as the Imprimir button, with visualizar false.
     */
    protected void eventoF6() {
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
     * Makes Enter act like Tab: focus moves to the next component unless the focus owner's class
     * is exactly JButton. The test compares exact classes, so focus stays put on a plain JButton,
     * but a JButton subclass would still pass focus on.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != javax.swing.JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * Each action is created once per dialog, and configurarAtalhos stores these same instances in
     * pnlCorpo's ActionMap.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    /**
     * Handed unchanged to the report in ok. It stays null when the dialog is built through the
     * Frame constructor alone.
     */
    private Acesso acesso;

    /**
     * Registers the keys on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so each binding fires while any
     * component in this dialog's window has focus, not only pnlCorpo. Each key's InputMap entry
     * and ActionMap entry must use the same name string for the keystroke to reach its action.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F3"), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F4"), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        // F5 - Cancelar
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        // F6 - Imprimir
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F6"), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F12"), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        // Enter - Tab
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);


    }
    private int n_tent = 0;

    /**
     * Construtor
     *
     * @param parent Frame
     * @param modal Boolean
     */
    public DlgPercentualEducacaoSagres(java.awt.Frame parent, boolean modal) {
        // Only the owner and modality are set here; no components are created. The Acesso
        // constructor therefore calls initComponents after chaining to this one.
        super(parent, modal);
    }

    /**
     * Construtor
     *
     * @param acesso Acesso
     */
    public DlgPercentualEducacaoSagres(Acesso acesso) {
        this(null, true);
        // Order matters here. initComponents must come first because preencherMes fills comboMes,
        // which is null until initComponents creates it, and centralizar_form resizes the built
        // window.
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        preencherMes();
    }

    /**
     * Cancelar, F5 and the end of ok all close the dialog through this method.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Forces a 385 by 230 size, overriding the packed size, then places the top-left corner so the
     * window is centred on the screen the toolkit reports. For a 1920 by 1080 screen, x = (1920 -
     * 385) / 2 = 767 and y = (1080 - 230) / 2 = 425. The cast to int happens before the division,
     * so odd differences round down.
     */
    public void centralizar_form() {
        setSize(385, 230);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * Combo indexes start at 0, so the month number is the index plus one; for example, MARÇO at
     * index 2 gives referencia 3. Once the list is filled the combo selects JANEIRO, giving
     * referencia 1. The selected item's string form is passed as the month's label. The dialog is
     * disposed after exibirRelatorio returns, whether the user printed or previewed.
     */
    private void ok(Boolean visualizar) {
        int referencia = comboMes.getSelectedIndex() + 1;
        RptPercentualEducacaoSagres rpt = new RptPercentualEducacaoSagres(this, acesso, visualizar, referencia, comboMes.getSelectedItem().toString());
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * Clears the combo first so that a repeated call does not duplicate months. It then adds one
     * Valor per month, with an upper-case Portuguese alias and the month number from 1 to 12 as a
     * string. The insertion order must stay January to December, because ok maps list position to
     * month number.
     */
    private void preencherMes() {
        this.comboMes.removeAllItems();
        Valor valor = new Valor();
        valor.setAlias("JANEIRO");
        valor.setValor("1");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("FEVEREIRO");
        valor.setValor("2");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("MARÇO");
        valor.setValor("3");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("ABRIL");
        valor.setValor("4");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("MAIO");
        valor.setValor("5");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("JUNHO");
        valor.setValor("6");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("JULHO");
        valor.setValor("7");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("AGOSTO");
        valor.setValor("8");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("SETEMBRO");
        valor.setValor("9");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("OUTUBRO");
        valor.setValor("10");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("NOVEMBRO");
        valor.setValor("11");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("DEZEMBRO");
        valor.setValor("12");
        comboMes.addItem(valor);
    }
}
