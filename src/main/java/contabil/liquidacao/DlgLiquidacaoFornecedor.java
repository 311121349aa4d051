/*
 * Collects filter choices for a report of supplier liquidations, builds the SQL text from them and
 * hands it to RptLiquidacaoFornecedor to print or preview. Only the constructor taking Acesso
 * builds the widgets and stores the access object and type code, so a dialog must be made that way
 * before any button or hotkey runs. Supplier lookup goes through two buscarFornecedor overloads.
 * Typing a code fills in the name, and leaving the name field searches by name and fills both
 * fields. Both overloads record in fornecedor_encontrado whether a match was found, and the code
 * field's focus-lost handler reads that flag to clear entries that did not match. Printing,
 * previewing and cancelling all end by disposing the dialog, except when ok returns early on
 * invalid supplier or ficha input.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLiquidacaoFornecedor;

/**
 * Modal report-options window built on HotkeyDialog; the F5, F6 and F7 hooks below repeat the
 * Cancelar, Imprimir and Visualizar buttons.
 */
public class DlgLiquidacaoFornecedor extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private JTextField txtFornecedor;
    /**
     * Makes the two supplier radio buttons mutually exclusive; ok checks which one is selected to
     * decide whether to filter by a single supplier.
     */
    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;

    /**
     * Creates and lays out every widget and attaches its listeners. It must run once before the
     * dialog is shown, because the handlers and ok read these fields directly. The layout calls
     * use the org.jdesktop GroupLayout, not the javax.swing one.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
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
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdFornecedorGeral = new JRadioButton();
        rdFornecedor = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();

        // Closing the window releases it, with the same effect as the Cancelar button's call to
        // fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        // The icon is loaded from the classpath, so the image must be packaged under /img.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 145, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // The header band goes at the top, the button bar (jPanel2) at the bottom and the options
        // body in the centre of the content pane's BorderLayout.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only delegates to a handler, so a mouse click and the matching F-key hook
        // run the same code.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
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

        btnVisualizar.setBackground(new Color(250, 250, 250));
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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(117, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Per\u00EDodo:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11));
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        // The ficha fields accept integers only and use no decimal pattern; ok still reparses
        // their text and compares them as doubles.
        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The dd/mm/yyyy mask matches the Brazilian date text that ok later passes to
        // Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        GroupFornecedor.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new Font("Dialog", 0, 11));
        // All suppliers is the default, so ok adds no supplier clause unless the user picks the
        // other button.
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedorGeral.setMargin(new Insets(0, 0, 0, 0));
        rdFornecedorGeral.setOpaque(false);

        GroupFornecedor.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedor.setMargin(new Insets(0, 0, 0, 0));
        rdFornecedor.setOpaque(false);

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Two listeners work together: each key release looks the code up at once, and leaving the
        // field clears it when the last lookup failed.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a name search, which can replace both the code and the name.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdFornecedorGeral)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdFornecedor).add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17).add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)))).add(pnlCorpoLayout.createSequentialGroup().add(10, 10, 10).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(ckFicha).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(GroupLayout.TRAILING, txtFicha1, 0, 0, Short.MAX_VALUE).add(GroupLayout.TRAILING, txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtFicha2, 0, 0, Short.MAX_VALUE).add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))).add(ckPeriodo)))).addContainerGap()).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE));
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdFornecedorGeral).addPreferredGap(LayoutStyle.RELATED).add(rdFornecedor).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckPeriodo).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(ckFicha)).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel1))).addContainerGap(18, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes set above, so no explicit size is needed.
        pack();
    }

    /**
     * Searches with whatever text is in the name field, even if it is empty; the result overwrites
     * code and name and resets fornecedor_encontrado.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Runs on every key release, so each keystroke triggers a lookup. For example, typing 1 then 2
     * looks up supplier 1 and then supplier 12. For text that Util.isInteger rejects, only the
     * name is cleared, and fornecedor_encontrado keeps its previous value.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Depends on the flag set by the last buscarFornecedor call. If that lookup found nothing,
     * both fields are emptied so that no code is left without a matching name. The flag starts
     * false, so leaving the field before any lookup also clears it.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (fornecedor_encontrado == false) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Preview passes true to ok, while Imprimir and F6 pass false to print directly.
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
     * Hotkey hooks that repeat the three buttons: F5 cancels, F6 prints and F7 previews.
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

    private class EventoENTER extends AbstractAction {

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
     * Type code from the caller. ok compares it against the exact text 'EMO', 'SEO', with quotes,
     * comma and space included, to choose budget or carried-over liquidations, and passes it on to
     * the report. It must not be null, since equals is called on it.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the caller's heading shown in labTitulo, but ok replaces it with a fixed report
     * title before printing.
     */
    private String titulo;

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
     * Result of the last supplier lookup. Both buscarFornecedor overloads write it, and only the
     * code field's focus-lost handler reads it.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Database access handle supplied by the caller and passed to every lookup and to the report;
     * it stays null when only the Frame constructor is used.
     */
    private Acesso acesso;

    /**
     * Only calls the superclass and builds no widgets, so a dialog made with it alone has none of
     * the fields that the handlers use.
     */
    public DlgLiquidacaoFornecedor(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgLiquidacaoFornecedor(Acesso acesso, String titulo, String tipo, String anula) {
        // The dialog has no owner frame and is modal. initComponents must come before labTitulo is
        // set, because it creates the label.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        labTitulo.setText(titulo);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Builds the query from four pieces joined in order: sql (columns and joins), where
     * (non-annulled liquidations of the current organ and exercise), cmd (optional filters, each
     * ending in a newline) and ord. Returns without a report and without closing the dialog when
     * the chosen supplier code is empty or not numeric, or when the ficha range is reversed,
     * non-numeric or unparsable.
     */
    private void ok(Boolean visualizar) {
        // The organ id is quoted as text, while the exercise is concatenated as a bare number.
        // Each clause ends with a newline, so the printed query reads line by line.
        String where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";

        // The inner joins drop any liquidation whose commitment lacks a matching ficha, expense
        // element or supplier in the same organ.
        sql = "SELECT L.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE AS UNIDADE, L.VALOR, L.ID_LIQUIDACAO, E.NUMERO, FH.ID_FICHA, E.HISTORICO, E.ID_REGEMPENHO, L.DOCUMENTO, E.VENCIMENTO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Example: tipo 'EMO', 'SEO' selects the types EMO, SEO, EOA and SOA. Any other tipo text
        // selects EMR, SER, ERA and SRA.
        if (tipo.equals("'EMO', 'SEO'")) {
            cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FORNECEDOR ";
        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            titulo = "LISTAGEM GERAL LIQUIDAÇÕES DE RESTOS A PAGAR - POR FORNECEDOR";
        }

        //filtro do fornecedor
        if (GroupFornecedor.isSelected(rdFornecedor.getModel())) {
            if (txtCodFornecedor.getText().length() == 0) {
                return;
            }
            if (!Util.isInteger(txtCodFornecedor.getText())) {
                return;
            }
            // Parsing to int before concatenating puts only a number into the clause; for example,
            // code 42 adds AND E.ID_FORNECEDOR = 42.
            cmd = cmd + "AND E.ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText()) + '\n';
            // Choosing a single supplier switches to the title without GERAL.
            if (tipo.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FORNECEDOR";
            } else {
                titulo = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR FORNECEDOR";
            }
        }

        //filtro pelo periodo
        if (ckPeriodo.isSelected()) {
            // Both dates go through brToJavaDate and are quoted, and BETWEEN includes both ends.
            // Date fields d1 and d2 give the subtitle PERIODO d1 A d2.
            cmd = cmd + "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }
        //filtro pela ficha
        if (ckFicha.isSelected()) {
            try {

                // getDoubleValue may throw the ParseException handled below. Example: fichas 10 to
                // 5 return with no report, while 5 to 10 adds AND E.ID_FICHA BETWEEN 5 AND 10.
                if (this.txtFicha1.getDoubleValue() > this.txtFicha2.getDoubleValue()) {
                    return;
                }
                if (!Util.isInteger(txtFicha1.getText()) || !Util.isInteger(txtFicha2.getText())) {
                    return;
                }
                cmd = cmd + "AND E.ID_FICHA BETWEEN " + Integer.parseInt(txtFicha1.getText()) + " AND " + Integer.parseInt(txtFicha2.getText()) + '\n';
                // The leading space separates this text from a period subtitle. Without the period
                // filter, the subtitle begins with that space, for example " FICHA 5 A 10".
                subtitulo = subtitulo + " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Sorting by supplier name and then by date keeps each supplier's liquidations together in
        // order.
        ord = "ORDER BY F.NOME, L.DATA";


        // Writes the full query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        // Converted even when the period filter is off, so the report always receives whatever the
        // date fields hold.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());
        // The report receives the finished SQL together with titles, tipo and dates; visualizar
        // chooses a preview over printing.
        RptLiquidacaoFornecedor rpt = new RptLiquidacaoFornecedor(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2);
        rpt.exibirRelatorio();

        // The dialog is disposed only after exibirRelatorio returns.
        fechar();
    }

    /**
     * Looks a supplier up by code in the current organ. A null from Funcao.buscarNomeFornecedor
     * counts as not found and yields an empty string, so the caller clears the name field instead
     * of showing null.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * busca 1 ou mais fornecedores similares
     */
    private void buscarFornecedor(String nome) {
        // The result is read as code at index 0 and name at index 1. A null result empties both
        // fields and marks the lookup as failed, so leaving the code field afterwards keeps them
        // empty.
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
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
}
