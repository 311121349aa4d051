/*
 * Builds a Swing dialog for choosing how commitment records are printed and what is included. The
 * filters are a number range, a supplier, a date range, not-yet-printed records and the current
 * user; the options are an ordering and bank or barcode extras. Imprimir, Visualizar and the F6/F7
 * hotkeys dispose the dialog and then call the imprimir or visualizar hook, which subclasses
 * override and which read the choices back through the public getters. The supplier code and name
 * fields are kept in step by two lookups that share the fornecedor_encontrado flag, and the code
 * field's focus-lost handler uses that flag to clear unmatched input. The date and supplier
 * getters show an alert and throw a RuntimeException to abort the hook when input is invalid.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The imprimir and visualizar hooks are empty here, so on this class alone every button only
 * closes the dialog; subclasses supply the printing work.
 */
public abstract class ModeloEmissaoEmpenho extends HotkeyDialog {

    /**
     * Centre panel holding every filter and option widget, laid out with GroupLayout in
     * initComponents; protected so subclasses can reach it.
     */
    protected JPanel pnlCorpo;

    private ButtonGroup GroupOrdem;
    private ButtonGroup buttonGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblUsuario;
    /**
     * The three ordering radios share GroupOrdem. Since rdEmpenho starts selected, exactly one of
     * them is selected once the form is built.
     */
    private JRadioButton rdData;
    private JRadioButton rdEmpenho;
    private JRadioButton rdFicha;
    private JCheckBox chkBanco;
    private JCheckBox chkUsuario;
    private JCheckBox chkFornecedor;
    private JCheckBox chkCodBarra;
    private JCheckBox chkNumero;
    private JCheckBox chkPordata;
    /**
     * Public, unlike the other controls, so callers can read or preset it directly as well as
     * through getNaoImpresso.
     */
    public JCheckBox rdNaoImpresso;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    private JTextField txtFornecedor;

    /**
     * Creates every widget, wires each listener to its handler method, and places the title panel
     * NORTH, the button bar SOUTH and pnlCorpo CENTER. It must run before any handler or getter
     * touches these fields. The final pack() sizes the window to the layouts' preferred sizes.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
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
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtEmpenho1 = new EddyNumericField();
        txtEmpenho2 = new EddyNumericField();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdEmpenho = new JRadioButton();
        rdFicha = new JRadioButton();
        rdData = new JRadioButton();
        jSeparator2 = new JSeparator();
        jLabel4 = new JLabel();
        lblUsuario = new JLabel();
        chkUsuario = new JCheckBox();
        chkBanco = new JCheckBox();
        chkCodBarra = new JCheckBox();
        chkFornecedor = new JCheckBox();
        chkNumero = new JCheckBox();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        chkPordata = new JCheckBox();
        rdNaoImpresso = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window regains focus, the caret is moved back to the first number field,
        // not only on first display.
        addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            @Override
            public void windowLostFocus(WindowEvent evt) {
            }

        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        labTitulo.setText("EMISSÃO DE EMPENHOS");

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The header icon is loaded from the classpath resource /img/imprimir_48.png.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 128, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelar.setMnemonic('C');
        // The F5, F6 and F7 in these button labels match the eventoF5, eventoF6 and eventoF7
        // hotkey hooks, which do the same as the buttons.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(100, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtEmpenho1.setForeground(new Color(0, 0, 255));
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new Font("Dialog", Font.BOLD, 11));
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("");
        // Any key pressed in either number field ticks chkNumero, so typing a bound turns the
        // number filter on without a click.
        txtEmpenho1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtEmpenho1KeyPressed(evt);
            }
        });

        txtEmpenho2.setForeground(new Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new Font("Dialog", Font.BOLD, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("");
        txtEmpenho2.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtEmpenho2KeyPressed(evt);
            }
        });

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", Font.BOLD, 11));
        // Both date fields use a mask with two-digit day and month slots and a four-digit year
        // slot separated by slashes.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Typing in either date field ticks chkPordata, the same way the number fields tick
        // chkNumero.
        txtData1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", Font.BOLD, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        rdEmpenho.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdEmpenho);
        rdEmpenho.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdEmpenho.setSelected(true);
        rdEmpenho.setText("Ordem de empenho");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdData.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdData);
        rdData.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdData.setText("Odem de data");
        rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("à");

        lblUsuario.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblUsuario.setText("<usuario>");

        chkUsuario.setBackground(new Color(255, 255, 255));
        chkUsuario.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkUsuario.setText("Somente os do usuário:");
        chkUsuario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkBanco.setBackground(new Color(255, 255, 255));
        chkBanco.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Starts selected, so bank details are requested by default unless the user clears it;
        // read through getBanco.
        chkBanco.setSelected(true);
        chkBanco.setText("<html>Imprimir com dados bancários do<br>fornecedor");
        chkBanco.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkCodBarra.setBackground(new Color(255, 255, 255));
        chkCodBarra.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkCodBarra.setText("Código de Barras");
        chkCodBarra.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkFornecedor.setBackground(new Color(255, 255, 255));
        chkFornecedor.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkFornecedor.setText("Por fornecedor:");
        chkFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkNumero.setBackground(new Color(255, 255, 255));
        chkNumero.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkNumero.setText("Por número:");
        chkNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Enter (the action event) and every key release run the same code-to-name lookup; the
        // focus-lost handler then clears both fields if the last lookup failed.
        txtCodFornecedor.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                txtCodFornecedorActionPerformed(evt);
            }
        });
        txtCodFornecedor.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
        // Leaving the name field runs a search by name that can fill both the code and the name.
        txtFornecedor.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        chkPordata.setBackground(new Color(255, 255, 255));
        chkPordata.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkPordata.setText("Por data:");
        chkPordata.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNaoImpresso.setBackground(new Color(255, 255, 255));
        rdNaoImpresso.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdNaoImpresso.setText("Somente os não impressos");
        rdNaoImpresso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // There are three filter rows (number, supplier, date) with their checkboxes in a left
        // column and inputs after them. Below them are the not-printed and user checkboxes. The
        // ordering radios sit on the left with bank and barcode on the right, separated by a
        // stretchable gap of at least 107.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1).add(jSeparator2).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdEmpenho).add(rdFicha).add(rdData)).addPreferredGap(LayoutStyle.RELATED, 107, Short.MAX_VALUE).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(chkCodBarra).add(chkBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(chkFornecedor).add(chkNumero).add(chkPordata)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtFornecedor)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel4, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(txtData1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtData2, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))).add(0, 0, Short.MAX_VALUE)))).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(chkUsuario).addPreferredGap(LayoutStyle.RELATED).add(lblUsuario)).add(rdNaoImpresso)).add(0, 0, Short.MAX_VALUE))).addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel4).add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(chkNumero)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(chkFornecedor).add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(chkPordata)).addPreferredGap(LayoutStyle.UNRELATED).add(rdNaoImpresso).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(chkUsuario).add(lblUsuario)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(rdEmpenho).addPreferredGap(LayoutStyle.RELATED).add(rdFicha)).add(chkBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(chkCodBarra).add(rdData)).addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Forwards with a null event because the target handler never reads its argument.
     */
    private void txtData2KeyPressed(KeyEvent evt) {
        txtData1KeyPressed(null);
    }

    /**
     * Ticks the date filter whenever either date field gets a key press.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        chkPordata.setSelected(true);
    }

    private void txtEmpenho2KeyPressed(KeyEvent evt) {
        txtEmpenho1KeyPressed(null);
    }

    private void txtEmpenho1KeyPressed(KeyEvent evt) {
        chkNumero.setSelected(true);
    }

    private void formWindowGainedFocus(WindowEvent evt) {
        txtEmpenho1.requestFocus();
    }

    /**
     * Disposing first and then calling the hook works because dispose frees the native window
     * while the widget objects and their values remain, so visualizar can still call the getters.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        visualizar();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same order as Visualizar: close the dialog, then run the subclass hook that reads the
     * choices.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        imprimir();
    }

    /**
     * Enter in the code field looks up the supplier name when the text parses as an integer; any
     * other text, including empty, clears the name field.
     */
    private void txtCodFornecedorActionPerformed(ActionEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Uses the flag set by the most recent lookup. It starts false, so leaving the code field
     * before any successful lookup empties both supplier fields.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    private void txtCodFornecedorKeyPressed(KeyEvent evt) {
        chkFornecedor.setSelected(true);
    }

    /**
     * Runs a lookup on every key release, so typing 1, 2, 3 queries ids 1, 12 and then 123. When
     * the text is not an integer, for example after deleting everything, the name is cleared but
     * the flag keeps its last value.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Runs each time the name field loses focus, even if its text did not change.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    private void txtFornecedorKeyPressed(KeyEvent evt) {
        chkFornecedor.setSelected(true);
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        imprimir();
    }

    @Override
    protected void eventoF7() {
        fechar();
        visualizar();
    }
    private String titulo;
    /**
     * Shared by both buscarFornecedor overloads and read by txtCodFornecedorFocusLost; true only
     * after the most recent lookup matched a supplier.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Stays null until setAcesso is called; both supplier lookups pass whatever it holds to
     * Funcao.
     */
    private Acesso acesso;

    /**
     * Forwards to the HotkeyDialog constructor and then sizes and centres the window; this
     * constructor does not call initComponents.
     */
    public ModeloEmissaoEmpenho(Frame parent, boolean modal) {
        super(parent, modal);
        centralizar_form();
    }

    /**
     * Fixes the size at 329×335, then centres the window on the screen. The cast applies to the
     * difference before the integer division, so on a 1366×768 screen w = 1037 / 2 = 518 and h =
     * 433 / 2 = 216.
     */
    public final void centralizar_form() {
        setSize(329, 335);
        java.awt.Dimension screenSize = getToolkit().getScreenSize();
        int w = (int) (screenSize.getWidth() - getSize().getWidth()) / 2;
        int h = (int) (screenSize.getHeight() - getSize().getHeight()) / 2;
        setLocation(w, h);
    }

    /**
     * Builds the widgets and shows Global.Usuario.login next to the user checkbox. The given title
     * replaces the default heading text, and the barcode option stays hidden until exibirCodBarra
     * is called.
     */
    public ModeloEmissaoEmpenho(String titulo) {
        initComponents();
        lblUsuario.setText(Global.Usuario.login);
        labTitulo.setText(titulo);
        chkCodBarra.setVisible(false);
    }

    public void fechar() {
        dispose();
    }

    /**
     * Empty hooks run after the dialog is disposed; subclasses override them to produce the output
     * using the getters below.
     */
    protected void imprimir() {
    }

    protected void visualizar() {
    }

    /**
     * Returns the raw end-date text without the validity check that getData2 performs.
     */
    public String getData() {
        return txtData2.getText();
    }

    /**
     * Checks the text with Util.isDate using the DBMS of Global.gAcesso. On failure it shows an
     * alert and throws an unchecked exception, so the calling imprimir or visualizar stops at this
     * point.
     */
    public String getData1() {
        if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Digite um intervalo válido de datas.");
            throw new RuntimeException("Operação cancelada.");
        }
        return txtData1.getText();
    }

    /**
     * Same check as getData1 but for the end of the range; it shares the same alert text and
     * exception message.
     */
    public String getData2() {
        if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Digite um intervalo válido de datas.");
            throw new RuntimeException("Operação cancelada.");
        }
        return txtData2.getText();
    }

    /**
     * Tests that the name field is not blank but returns the code field's text. A name typed
     * without a matching code therefore passes and returns whatever the code field holds.
     */
    public String getFornecedor() {
        if (txtFornecedor.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o fornecedor.");
            throw new RuntimeException("Operação cancelada.");
        }
        return txtCodFornecedor.getText();
    }

    /**
     * The filter checkboxes only report the user's ticks. Hooks must read them to decide which
     * range or supplier getters to call, and only those getters validate input.
     */
    public boolean getFornecedorChk() {
        return chkFornecedor.isSelected();
    }

    public boolean getEmissaoData() {
        return chkPordata.isSelected();
    }

    public boolean getEmissaoNumero() {
        return chkNumero.isSelected();
    }

    public boolean getNaoImpresso() {
        return rdNaoImpresso.isSelected();
    }

    public boolean getOrdemEmpenho() {
        return rdEmpenho.isSelected();
    }

    public boolean getOrdemFicha() {
        return rdFicha.isSelected();
    }

    public boolean getOrdemData() {
        return rdData.isSelected();
    }

    /**
     * Hands the raw text to Util.parseSqlInt, which decides the returned format, including for an
     * empty field.
     */
    public String getEmpenho1() {
        return Util.parseSqlInt(txtEmpenho1.getText());
    }

    public String getEmpenho2() {
        return Util.parseSqlInt(txtEmpenho2.getText());
    }

    public boolean getUsuario() {
        return chkUsuario.isSelected();
    }

    public boolean getBanco() {
        return chkBanco.isSelected();
    }

    /**
     * Reveals the barcode checkbox that the titled constructor hides. Call it after construction
     * for reports that support the option.
     */
    public void exibirCodBarra() {
        chkCodBarra.setVisible(true);
    }

    public boolean getCodBarra() {
        return chkCodBarra.isSelected();
    }

    /**
     * Looks up the name for the id within Global.Orgao.id. It sets the shared flag to true on a
     * non-null result and otherwise to false, returning an empty string so the name field is
     * cleared.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(getAcesso(), Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Searches by name under the heading "Fornecedores similares". A non-null result is used as
     * the code at index 0 and the name at index 1. A null result resets the flag and empties both
     * fields.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(getAcesso(), Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * @return the acesso
     */
    public Acesso getAcesso() {
        return acesso;
    }

    /**
     * @param acesso the acesso to set
     */
    public void setAcesso(Acesso acesso) {
        // Must be set before any supplier lookup runs, because both buscarFornecedor overloads
        // pass this value to Funcao.
        this.acesso = acesso;
    }
}
