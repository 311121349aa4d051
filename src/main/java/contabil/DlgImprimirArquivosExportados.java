/*
 * Shows a small dialog with two mutually exclusive radio buttons and records the choice as the
 * string "contabil" or "corrente" in the public tipo field. The constructor builds the components
 * and then centres the window. The OK button ends in eventoF6, which reads the selection before
 * disposing. Cancel and the window close button only dispose, so a caller that reads getTipo after
 * the dialog closes gets null when the user backed out.
 */
package contabil;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgImprimirArquivosExportados extends HotkeyDialog {

    /**
     * Starts as null and is assigned only through tipoArquivo or setTipo, so it stays null if the
     * dialog is closed by Cancel or by the window close button. Because it is public, it can also
     * be read directly instead of through getTipo.
     */
    public String tipo;

    /**
     * initComponents must run before setLocationRelativeTo, because it ends with pack. Centring
     * against a null component uses the packed size to place the dialog in the middle of the
     * screen.
     */
    public DlgImprimirArquivosExportados() {
        super(null, true);
        initComponents();
        setLocationRelativeTo(null);
    }

    /**
     * Reached from the OK button. Reads the selection before calling dispose, so tipo is already
     * filled in by the time the window closes.
     */
    protected void eventoF6() {
        tipoArquivo();
        fechar();
    }

    /**
     * Maps the radio group to a string: "contabil" when jrbContaContabil is selected and
     * "corrente" otherwise. The group starts with jrbContaContabil selected and a ButtonGroup
     * keeps a single choice, so the else branch means jrbContaCorrente was picked.
     */
    private void tipoArquivo() {
        if (jrbContaContabil.isSelected()) {
            tipo = "contabil";
        } else {
            tipo = "corrente";
        }

        setTipo(tipo);
    }

    /**
     * Shared by OK and Cancel. dispose releases the window but leaves tipo untouched, so its value
     * can still be read afterwards.
     */
    private void fechar() {
        dispose();
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        // Null unless OK was pressed or setTipo was called; after OK it is "contabil" or
        // "corrente".
        return tipo;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        // tipoArquivo also stores the choice through this setter, so any value set here before OK
        // is overwritten at that point.
        this.tipo = tipo;
    }
    /**
     * Placing jrbContaContabil and jrbContaCorrente in this ButtonGroup means selecting one clears
     * the other.
     */
    private ButtonGroup botoesOpcao;
    private JButton btnCancelar3;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JRadioButton jrbContaContabil;
    private JRadioButton jrbContaCorrente;
    private JPanel pnlCorpo;

    /**
     * Builds three regions in the content pane: a white header in NORTH, the button bar in SOUTH
     * and the radio-button body in CENTER. It then packs the dialog to its preferred size.
     */
    private void initComponents() {

        botoesOpcao = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnCancelar3 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jrbContaContabil = new JRadioButton();
        jrbContaCorrente = new JRadioButton();

        // Closing the window disposes it without going through tipoArquivo, so tipo keeps whatever
        // value it had.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Meses encerrados");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setText("IMPRIMIR ARQUIVOS EXPORTADOS");
        jLabel1.setToolTipText("");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione o tipo de arquivo desejado.");

        // The title label prefers 412 pixels but can stretch, and the subtitle fills the remaining
        // width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel1, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE)
                .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .add(16, 16, 16)));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        jButton2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        // Cancel closes through fechar alone and skips tipoArquivo, which is why a cancelled
        // dialog leaves tipo unset.
        btnCancelar3.setText("F5 - Cancelar");
        btnCancelar3.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(221, Short.MAX_VALUE)
                .add(btnCancelar3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap()));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnCancelar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14)));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jrbContaContabil.setBackground(new Color(249, 249, 244));
        botoesOpcao.add(jrbContaContabil);
        jrbContaContabil.setFont(new Font("SansSerif", 1, 14)); // NOI18N
        // Preselecting jrbContaContabil keeps one button selected from the start, so pressing OK
        // straight away yields "contabil".
        jrbContaContabil.setSelected(true);
        jrbContaContabil.setText("Conta Cont\u00e1bil");
        jrbContaContabil.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jrbContaContabil.setHorizontalAlignment(SwingConstants.CENTER);
        // The selection is read only when OK runs, inside tipoArquivo, not from these click
        // listeners.
        jrbContaContabil.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                jrbContaContabilMouseClicked(evt);
            }
        });

        jrbContaCorrente.setBackground(new Color(249, 249, 244));
        botoesOpcao.add(jrbContaCorrente);
        jrbContaCorrente.setFont(new Font("SansSerif", 1, 14)); // NOI18N
        jrbContaCorrente.setText("Conta Corrente");
        jrbContaCorrente.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jrbContaCorrente.setHorizontalAlignment(SwingConstants.CENTER);
        jrbContaCorrente.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                jrbContaCorrenteMouseClicked(evt);
            }
        });
        jrbContaCorrente.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jrbContaCorrenteActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Each radio button is fixed at 200 pixels wide with a stretchable gap between them, so
        // extra width goes to the middle rather than to the buttons.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jrbContaContabil, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jrbContaCorrente, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        // Vertically the body holds an 11-pixel separator, an 18-pixel gap, then both buttons 60
        // pixels tall on a shared baseline, with at least 38 pixels below them.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jrbContaContabil, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .add(jrbContaCorrente, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(38, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack must run last, after every panel has been added, so the computed size covers all
        // three regions. The constructor centres the dialog only after this call.
        pack();
    }

    private void btnCancelar3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Delegates to eventoF6, so clicking OK and calling eventoF6 directly both record the choice
     * and then close.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    private void jrbContaContabilMouseClicked(MouseEvent evt) {
    }

    private void jrbContaCorrenteMouseClicked(MouseEvent evt) {
    }

    private void jrbContaCorrenteActionPerformed(ActionEvent evt) {
    }
}
