package contabil;

import componente.Acesso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPrecatorio;

/**
 * Extends JDialog directly, so the function keys come from the bindings installed in
 * configurarAtalhos on pnlCorpo.
 */
public class DlgPrecatorio extends JDialog {

    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * buttonGroup links radConsolida and radPrecatorio; ok checks it to decide between all types
     * and a single type.
     */
    private ButtonGroup buttonGroup;
    private ButtonGroup buttonNivel;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton radConsolida;
    private JRadioButton radPrecatorio;
    /**
     * Holds the precatório types; its list position, not its text, is what reaches the report.
     */
    private JComboBox txtTipo;

    /**
     * Builds the header (NORTH), the button bar (SOUTH) and the body with the two radio buttons
     * and the type combo (CENTER), then packs the window; configurarAtalhos and the constructor
     * rely on these components existing.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        buttonNivel = new ButtonGroup();
        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        radConsolida = new JRadioButton();
        radPrecatorio = new JRadioButton();
        txtTipo = new JComboBox<>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(250, 250, 250));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione o tipo de emissão do orçamento");

        // The icon comes from the classpath; a missing resource makes getResource return null and
        // the ImageIcon constructor fail, aborting construction.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 170, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Ok");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(275, Short.MAX_VALUE)
                .add(btnCancelar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImprimir)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        radConsolida.setBackground(new Color(255, 255, 255));
        buttonGroup.add(radConsolida);
        // This default is set again by the constructor after the combo is cleared, because
        // clearing the combo flips the selection to radPrecatorio.
        radConsolida.setSelected(true);
        radConsolida.setText("Todos");
        radConsolida.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radConsolida.setContentAreaFilled(false);
        radConsolida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radConsolidaActionPerformed(evt);
            }
        });

        radPrecatorio.setBackground(new Color(255, 255, 255));
        buttonGroup.add(radPrecatorio);
        radPrecatorio.setText("Por tipo de precatório");
        radPrecatorio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radPrecatorio.setContentAreaFilled(false);

        txtTipo.setBackground(new Color(254, 254, 254));
        txtTipo.setFont(new Font("Dialog", 0, 11));
        // Item order defines the codes: ok sends the selected index plus one, so the first item
        // yields "1" and the last "6"; reordering or inserting items changes which type the report
        // receives.
        txtTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Ordinário - Ações Iniciadas até 31.12.1999 (Art. 78, caput, ADCT, CF)", "Ordinário - Pendente em 05.10.1988 (Arts. 33 e 78, ADCT, CF)", "Ordinário - Demais Casos (art. 100, caput, e 1º, CF)", "Alimentício (art. 100, § 1º-A, CF)", "De Pequeno Valor (§ 3º, art. 100, CF)", "Decorrente de Desapropriação de Imóvel Residencial (§ 3º, art. 78, ADCT, CF)"}));
        txtTipo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                txtTipoItemStateChanged(evt);
            }
        });
        // The action listener fires on user picks and also on programmatic changes such as
        // setSelectedIndex, and each time it selects radPrecatorio.
        txtTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(radPrecatorio)
                        .add(0, 312, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(radConsolida, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                        .add(0, 246, Short.MAX_VALUE))
                    .add(txtTipo, 0, 450, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radConsolida)
                .add(7, 7, 7)
                .add(radPrecatorio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void txtTipoItemStateChanged(ItemEvent evt) {
    }

    private void radConsolidaActionPerformed(ActionEvent evt) {
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Choosing any type implies filtering by type, so the radio choice is moved to radPrecatorio;
     * buttonGroup then clears radConsolida.
     */
    private void txtTipoActionPerformed(ActionEvent evt) {
        radPrecatorio.setSelected(true);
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

    /**
     * F5 repeats the Cancel button.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 repeats the Ok button, running the report with the current selection.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Acts like Tab: when the focused component is not exactly of class JButton, focus moves to
     * the next component; on a plain JButton the key does nothing here, while a JButton subclass
     * would still pass focus on, because the test compares exact classes.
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

    /**
     * Field initializers run before the constructor body, so these actions already exist when the
     * constructor calls configurarAtalhos.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Each key is mapped to a name in the input map and the name to an action in the action map;
     * WHEN_IN_FOCUSED_WINDOW makes the keys work wherever focus lies inside the dialog, not only
     * on pnlCorpo.
     */
    private void configurarAtalhos() {

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");

        pnlCorpo.getActionMap().put("ENTER", evENTER);

    }
    int n_tent = 0;
    /**
     * Filter handed to the report: empty for all types, otherwise the 1-based combo position as
     * text; ok rewrites it on every call.
     */
    private String tipo_precatorio = "";
    /**
     * Stored by the constructor and passed unchanged to RptPrecatorio.
     */
    Acesso acesso;

    /**
     * The owner is passed to JDialog and modality is set before the dialog is shown, so making it
     * visible blocks the caller until fechar disposes it.
     */
    public DlgPrecatorio(Window parent, Acesso acesso, String titulo) {

        super(parent);
        setModal(true);

        initComponents();

        // Runs after initComponents because the bindings are installed on pnlCorpo, which is null
        // before the components are built.
        configurarAtalhos();

        this.acesso = acesso;
        labTitulo.setText(titulo);
        // The combo model starts with its first item selected; index -1 clears it, and the action
        // event this fires selects radPrecatorio through txtTipoActionPerformed.
        txtTipo.setSelectedIndex(-1);
        radConsolida.setSelected(true);

    }

    /**
     * Fecha a janela.
     */
    private void fechar() {
        dispose();
    }

// Metodos principais de interacao
    private void ok() {

        // Example: with radPrecatorio on and the third item chosen, the index is 2 and the code is
        // "3"; if radPrecatorio was clicked while no item is chosen, the index is -1 and the code
        // becomes "0".
        if (buttonGroup.isSelected(radPrecatorio.getModel())) {
            tipo_precatorio = String.valueOf(txtTipo.getSelectedIndex() + 1);
        } else {
            tipo_precatorio = "";
        }

        // The dialog passes itself as the first argument, along with the stored access object and
        // the filter code.
        RptPrecatorio rpt = new RptPrecatorio(this, acesso, true, tipo_precatorio );
        
        // Nothing here catches exceptions, so a failure while showing the report propagates and
        // skips fechar, leaving the dialog open.
        rpt.exibirRelatorio();
        fechar();

    }

}
