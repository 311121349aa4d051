/*
 * Modal Swing dialog that exports payment records to OBN601 bank remittance text files and then
 * marks them as exported. The user enters a record number or range, and can add a date range and a
 * source account. F7 runs one of three generators, chosen by tipoArquivo. Each generator validates
 * the fields, asks for confirmation and queries the records inside one transaction. It groups the
 * rows into ArquivoRemessaObn601.Header objects holding Remessa entries, hands them to
 * salvarArquivos, and only then flags the records and commits.
 */
package contabil.pagamento.obn601.bb;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import comum.cadastro.Despesa;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Defines protected eventoF5 and eventoF7, which the Cancelar and Exportar buttons also call, so
 * the button path and the hotkey path run the same code.
 */
public class DlgObn601OpBb extends HotkeyDialog {

    /**
     * Database access given to the constructor. It reports which database is in use, supplies the
     * connection for the remittance sequence, opens the export transaction and runs the item
     * updates. It must be assigned before preencherBancoConta runs.
     */
    private Acesso acesso;
    /**
     * Formats the file creation date as day, month and four-digit year. The generators parse the
     * result with Integer.parseInt, so a day below 10 loses its leading zero and the stored value
     * has seven digits instead of eight.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Formats the creation time as hours and minutes. After Integer.parseInt, 09:30 becomes "0930"
     * and then 930, and any time before 01:00 gives a value below 60, such as 00:45 giving 45.
     */
    private SimpleDateFormat hor = new SimpleDateFormat("HHmm");
    /**
     * Remittance number, drawn once in the constructor from the OP_OBN601_REM sequence on SQL
     * Server or the GEN_OP_OBN601_REM generator otherwise. Every header written while the dialog
     * is open gets this same value. If drawing it fails, the error is shown and the field keeps
     * its default of 0.
     */
    private int nRemessa;
    /**
     * Selects the export in eventoF7: 1 for payment orders, 2 for resource transfers, 3 for
     * transfer authorizations. Any other value only shows an error.
     */
    private int tipoArquivo;
    /**
     * Label placed in each file name by salvarArquivos. eventoF7 sets it just before calling the
     * generator, so it matches the kind of record being exported.
     */
    private String nomeArquivo;

    /**
     * Builds the three regions of the dialog: a title strip, the filter panel and the
     * Exportar/Cancelar bar. It also wires the listeners that keep the checkboxes in step with the
     * fields. Only layout and listeners are set here; the constructor afterwards fills the account
     * list, locks the end field and hides the Fundeb controls.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtOPFim = new EddyNumericField();
        txtOPIni = new EddyNumericField();
        jLabel1 = new JLabel();
        txtConta = new JComboBox<>();
        ckConta = new JCheckBox();
        ckData = new JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        lbNumero = new JLabel();
        lbFundeb = new JLabel();
        txtFundeb = new EddyNumericField();
        ckIntervaloOP = new JCheckBox();

        // Closing the window disposes it just as fechar does, so nothing is exported unless
        // Exportar ran first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OBN601");
        setResizable(false);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("ORDEM DE PAGAMENTO - OBN601(BB)");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a exportação");

        // The icon is read from the classpath, so the image has to be packaged at this path for
        // the dialog to build.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/financial_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED, 199, Short.MAX_VALUE)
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

        // The title strip goes to the north of the content pane; the button bar goes to the south
        // and the filter panel to the centre further down.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelar only forwards to eventoF5, so the button and the F5 key share one close path.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        // Exportar forwards to eventoF7, the single entry point for all three export kinds.
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(311, Short.MAX_VALUE)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtOPFim.setForeground(new Color(0, 0, 255));
        txtOPFim.setDecimalFormat("");
        txtOPFim.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        // Integer-only with an empty decimal format, so the text can be handed to Util.parseSqlInt
        // when the number range is built.
        txtOPFim.setIntegerOnly(true);
        txtOPFim.setName(""); // NOI18N

        txtOPIni.setForeground(new Color(0, 0, 255));
        txtOPIni.setDecimalFormat("");
        txtOPIni.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        txtOPIni.setIntegerOnly(true);
        txtOPIni.setName(""); // NOI18N

        jLabel1.setFont(new Font("SansSerif", 0, 11));
        jLabel1.setText("à");

        txtConta.setFont(new Font("Dialog", 0, 11)); // NOI18N

        ckConta.setBackground(new Color(255, 255, 255));
        ckConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Ticked by default, so the export is limited to the selected account unless the user
        // unticks it. With it unticked, the combo's selection is never added to the filter.
        ckConta.setSelected(true);
        ckConta.setText("Conta:");

        ckData.setBackground(new Color(255, 255, 255));
        ckData.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Starts unticked; the key listeners on the two date fields tick it as soon as the user
        // types a date.
        ckData.setText("Data:");

        txtData1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the shape of the text that the generators check with Util.isDate before
        // adding the date range.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in either date field ticks ckData, so an entered range is applied without ticking
        // the box by hand. The box stays ticked even if the text is erased, and the generators
        // then stop with a date alert.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        lbNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lbNumero.setText("OP nº:");

        lbFundeb.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lbFundeb.setText("Código Finalidade Fundeb:");

        txtFundeb.setForeground(new Color(0, 0, 255));
        txtFundeb.setDecimalFormat("");
        txtFundeb.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        // Integer-only as well. gerarArquivoAutTranf trims this text and parses it with
        // Integer.parseInt as the purpose code.
        txtFundeb.setIntegerOnly(true);
        txtFundeb.setName(""); // NOI18N

        ckIntervaloOP.setBackground(new Color(255, 255, 255));
        ckIntervaloOP.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckIntervaloOP.setText("Intervalo");
        // Toggling the range box switches the end field between editable and read-only.
        ckIntervaloOP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckIntervaloOPActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(ckConta)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtConta, 0, 449, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(ckData)
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(3, 3, 3)
                                                                        .add(lbNumero)))
                                                        .add(13, 13, 13)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                .add(txtOPIni, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                                                .add(txtData1, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .add(jLabel1))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                .add(txtOPFim, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(lbFundeb)
                                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                                        .add(txtFundeb, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                                .add(ckIntervaloOP))
                                        .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // Gives the two number fields and the two date fields one shared width, keeping the "from"
        // and "to" columns aligned.
        pnlCorpoLayout.linkSize(new Component[]{txtData1, txtData2, txtOPFim, txtOPIni}, GroupLayout.HORIZONTAL);

        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckIntervaloOP)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtOPIni, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel1)
                                .add(txtOPFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(lbNumero))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ckData)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel3))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ckConta)
                                .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lbFundeb)
                                .add(txtFundeb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(30, 30, 30))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes above; the constructor later repeats
        // setResizable(false) and centres the dialog on its parent.
        pack();
    }

    /**
     * Forwards to eventoF7; validation and export live in the generators.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        eventoF7();
    }

    /**
     * Forwards to eventoF5, which only disposes the dialog.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    /**
     * Any key pressed in the start date ticks the date filter; nothing here ever unticks it.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtData2KeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Keeps the end field editable only while the range box is ticked. Unticking does not clear
     * the end value. The generators read it only when the box is ticked, so a leftover value has
     * no effect. Focus returns to the start field either way.
     */
    private void ckIntervaloOPActionPerformed(ActionEvent evt) {
        if (ckIntervaloOP.isSelected() == true) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        txtOPIni.requestFocus();
    }

    /**
     * Closes without exporting. No transaction is open outside the generators, so there is nothing
     * to undo.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Sets nomeArquivo first because salvarArquivos, reached from inside each generator, builds
     * the file names from it. For example, with tipoArquivo 2 the files are labelled TRANF and
     * gerarArquivoTranf runs.
     */
    protected void eventoF7() {
        switch (tipoArquivo) {
            case 1:
                nomeArquivo = "OP";
                gerarArquivoOp();
                break;
            case 2:
                nomeArquivo = "TRANF";
                gerarArquivoTranf();
                break;
            case 3:
                nomeArquivo = "AUT_TRANF";
                gerarArquivoAutTranf();
                break;
            default:
                Util.mensagemErro("Opção inválida!");
                break;
        }
    }
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JCheckBox ckConta;
    private JCheckBox ckData;
    private JCheckBox ckIntervaloOP;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lbFundeb;
    private JLabel lbNumero;
    private JPanel pnlCorpo;
    /**
     * Holds the CampoValor items built by preencherBancoConta. The generators cast the selection
     * back to CampoValor and use its id as the account filter when ckConta is ticked.
     */
    private JComboBox<Object> txtConta;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Fundeb purpose code, read only by gerarArquivoAutTranf. The constructor hides it, so a
     * caller exporting authorizations from an account with a contract number has to show it
     * through the setters.
     */
    private EddyNumericField txtFundeb;
    private EddyNumericField txtOPFim;
    private EddyNumericField txtOPIni;
    // End of variables declaration

    public DlgObn601OpBb(Window parent, Acesso acesso, int tipoArquivo) {
        // Modal with respect to the parent, so showing the dialog blocks input to the parent until
        // it is disposed.
        super(parent, true);
        // The components must exist before the following lines lock txtOPFim, fill the combo and
        // hide the Fundeb controls.
        initComponents();
        // Assigned before preencherBancoConta and the sequence call, both of which read it.
        this.acesso = acesso;

        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        // Starts read-only to match the unticked range box; the ckIntervaloOP listener changes it
        // afterwards.
        txtOPFim.setEditable(false);
        setResizable(false);
        this.tipoArquivo = tipoArquivo;
        // Fills the account combo with active accounts of the current body; the first entry added
        // becomes the default selection.
        preencherBancoConta();
        // The remittance number comes from a SQL Server sequence or a Firebird generator,
        // depending on the database in use. It is drawn on the connection from getEddyConexao, not
        // on an export transaction. A failure is only reported: the dialog still opens and exports
        // with nRemessa 0.
        try {
            if (acesso.getSgbd().equals("sqlserver")) {
                nRemessa = Acesso.sequenciadorSqlServer(acesso.getEddyConexao(), "OP_OBN601_REM");
            } else {
                nRemessa = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_OP_OBN601_REM");
            }
        } catch (Exception ex) {
            Util.erro("Falha ao gerar número da remessa", ex);
        }
        // The Fundeb code and its label start hidden; setTxtFundebVisible and setLbFundebVisible
        // show them.
        txtFundeb.setVisible(false);
        lbFundeb.setVisible(false);
    }

    /**
     * Disposes the dialog. The generators call it after a finished or failed export, but not after
     * their early returns, which leave the dialog open.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Keeps only the ASCII digits and parses them as a Long, so "12.345-6" gives "123456" and then
     * 123456. A string with no digits leaves an empty buffer, and Long.parseLong then throws
     * NumberFormatException; more than 19 digits can overflow and throw the same way. A null
     * argument throws NullPointerException.
     */
    static Long num(String status) {
        StringBuilder str = new StringBuilder(status.length());

        for (int i = 0; i < status.length(); ++i) {
            char c = status.charAt(i);
            if (c >= '0' && c <= '9') {
                str.append(c);
            }
        }
        return Long.parseLong(str.toString());
    }

    /**
     * Reduces a bank name to file-name characters. ASCII letters, digits, '-' and '.' stay, spaces
     * become '_', and everything else is dropped, including accented letters and '/'. "Meu Banco
     * S/A" gives "Meu_Banco_SA". The argument must be non-null, since its length is read first.
     */
    static String fname(String status) {
        StringBuilder str = new StringBuilder(status.length());

        for (int i = 0; i < status.length(); ++i) {
            char c = status.charAt(i);
            if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '-' || c == '.') {
                str.append(c);
            } else if (c == ' ') {
                str.append('_');
            }
        }
        return str.toString();
    }

    /**
     * Prints both parts for a sample with no separator. separarDv keeps all its digits in the
     * first part, so the output is the full digit string followed by an empty line.
     */
    public static void main(String[] ars) {
        String cc = "231232132";
        System.out.println(separarDv(cc)[0]);
        System.out.println(separarDv(cc)[1]);
    }

    /**
     * Splits a number from its check digit at the first separator among '-', '/', backslash, space
     * and '.'. Digits and X/x are kept and other characters dropped. Later separators are ignored,
     * so their digits all land in the second part: "1234-5" gives ["1234", "5"], while "12.345-6"
     * gives ["12", "3456"]. With no separator the result is [all digits, ""], and null gives ["0",
     * ""]. Trimming first stops a leading or trailing space from acting as the separator.
     */
    static String[] separarDv(final String status) {
        if (status == null) {
            return new String[]{"0", ""};
        }
        final String status2 = status.trim();
        String a = "";

        boolean parte1 = true;

        StringBuilder temp = new StringBuilder(status2.length());

        for (int i = 0; i < status2.length(); ++i) {
            char c = status2.charAt(i);
            if (c >= '0' && c <= '9' || c == 'X' || c == 'x') {
                temp.append(c);
            } else if (c == '-' || c == '/' || c == '\\' || c == ' ' || c == '.') {
                if (parte1) {
                    a = temp.toString();
                    parte1 = false;
                    temp = new StringBuilder();
                }
            }
        }
        if (parte1) {
            return new String[]{temp.toString(), ""};
        } else {
            return new String[]{a, temp.toString()};
        }
    }
    
    /**
     * Same split as separarDv, but only '-' separates, so dots and slashes inside the number are
     * dropped. "12.345-6" gives ["12345", "6"], where separarDv would give ["12", "3456"].
     * gerarArquivoOp uses this form for the favoured party's account number.
     */
    static String[] separarDv2(final String status) {
        if (status == null) {
            return new String[]{"0", ""};
        }
        final String status2 = status.trim();
        String a = "";

        boolean parte1 = true;

        StringBuilder temp = new StringBuilder(status2.length());

        for (int i = 0; i < status2.length(); ++i) {
            char c = status2.charAt(i);
            if (c >= '0' && c <= '9' || c == 'X' || c == 'x') {
                temp.append(c);
            } else if (c == '-') {
                if (parte1) {
                    a = temp.toString();
                    parte1 = false;
                    temp = new StringBuilder();
                }
            }
        }
        if (parte1) {
            return new String[]{temp.toString(), ""};
        } else {
            return new String[]{a, temp.toString()};
        }
    }

    /**
     * Unchecked exception that aborts an export with a message for the user. It is thrown inside
     * the transaction block, so the finally closes the connection without reaching commit. The
     * generator's catch then shows the message and closes the dialog.
     */
    private class ErroValidacao extends RuntimeException {

        public ErroValidacao(String msg) {
            super(msg);
        }
    }

    /**
     * Exports payment orders, with one Header per order number and one Remessa per order item.
     * Item OB numbers are drawn and written to CONTABIL_ORDEM_ITEM as each row is read. The orders
     * are flagged in CONTABIL_ORDEM_PAGTO only after salvarArquivos returns, and all of this runs
     * on one transaction that commits at the end.
     */
    private void gerarArquivoOp() {
        // Base filter for the current body and exercise. The OP alias matters because the same
        // clause, once extended, also drives the final UPDATE.
        String where = "where OP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND OP.ID_EXERCICIO = " + Global.exercicio;
        String sql;
        ArrayList<ArquivoRemessaObn601.Header> arquivos;

        // All field checks run before the confirmation prompt and before any connection is opened,
        // so a missing value only shows an alert and leaves the dialog open.
        if (txtOPIni.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o número da OP");
            return;
        }
        if (ckIntervaloOP.isSelected()) {
            if (txtOPFim.getText().isEmpty()) {
                Util.mensagemAlerta("Digite o número da OP para o intervalo");
                return;
            }
        }
        // Both dates must pass Util.isDate for the database in use before the BETWEEN on OP.DATA
        // is added. A ticked box with an empty field stops here.
        if (ckData.isSelected() == true) {
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data inicial!");
                return;
            }
            if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data final!");
                return;
            }
            where += "\nAND op.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and" + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        // Converted once and reused by both the single-number branch and the range branch.
        final String ini = Util.parseSqlInt(txtOPIni.getText());
        // Declining the prompt returns before any transaction exists, so nothing is numbered or
        // flagged.
        if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? Não será mais possível alterar os registros exportados!")) {
            return;
        }

        try {
            // One transaction carries the ID_OB_OBN updates and the exported flag, so both become
            // permanent together at commit. The finally closes it on every path.
            final EddyConnection c = acesso.novaTransacao();
            try {
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();
                String fim;

                // Every condition appended to where refers to OP only. That lets the UPDATE after
                // salvarArquivos reuse the clause on CONTABIL_ORDEM_PAGTO OP. It flags the orders
                // selected by the same number, date, unexported-status and account filters.
                if (ckIntervaloOP.isSelected()) {
                    fim = Util.parseSqlInt(txtOPFim.getText());
                    where += "\nAND OP.ID_ORDEM BETWEEN " + ini + " AND " + fim;
                } else {
                    where += "\nAND OP.ID_ORDEM = " + ini;
                }
                where += "\nAND (OP.EXPORTADO_OBN601 IS NULL OR OP.EXPORTADO_OBN601 = 'N') ";

                // The account id joins the filter only when ckConta is ticked, although cv is read
                // from the combo in every case.
                if (ckConta.isSelected()) {
                    where += "\nAND OP.ID_CONTA = " + cv.getId();
                }

                //############################# Consulta SQL
                sql = "SELECT "
                        + "\nC.CONTRATO_OBN, B.COD_BANCO AS EMP_COD_BANCO, C.AGENCIA AS EMP_AGENCIA, C.DIGITO_AGENCIA AS EMP_DV_AGENCIA, "
                        + "\nC.NUMERO AS EMP_CC, C.DIGITO_CONTA AS EMP_DV_CC, O.NOME AS EMP_NOME, B.NOME AS EMP_NOME_BANCO,"
                        + "\nO.ENDERECO AS EMP_ENDERECO, O.NUMERO AS EMP_NUMERO, O.CIDADE AS EMP_CIDADE, OP.ID_CONTA,"
                        + "\nO.CEP AS EMP_CEP, O.UF AS EMP_ESTADO, C.CONVENIO_OBN, "
                        + "\nCOALESCE ((SELECT TOP 1 FC.BANCO FROM FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO"
                        + "\nAND FC.ATIVO = 'S' and FC.ID_RECURSO = OI.ID_RECURSO AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN )as FAV_COD_BANCO, "
                        + "\nCOALESCE ((SELECT TOP 1 FC.AGENCIA FROM FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO"
                        + "\nand FC.ATIVO = 'S' and FC.ID_RECURSO = OI.ID_RECURSO AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) AS FAV_AGENCIA_COM_DV,"
                        + "\nCOALESCE ((SELECT TOP 1 FC.CONTA FROM FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO"
                        + "\nand FC.ATIVO = 'S' and FC.ID_RECURSO = OI.ID_RECURSO AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA )as FAV_CC_COM_DV,"
                        + "\nF.NOME AS FAV_NOME, OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, "
                        + "\nOI.ID_REGEMPENHO, OP.\"DATA\" AS DT_PAGTO, OI.VALOR AS VL_PAGTO,"
                        + "\nF.ENDERECO AS FAV_ENDERECO, F.NUMERO AS FAV_NUMERO, F.CIDADE AS FAV_CIDADE,"
                        + "\nF.CEP AS FAV_CEP, F.ESTADO AS FAV_ESTADO, F.ID_TIPO AS FAV_TIPO_INSCRICAO,"
                        + "\nF.CPF_CNPJ AS FAV_INSCRICAO, F.BAIRRO AS FAV_BAIRRO,"
                        + "\ncoalesce((SELECT TOP 1 L.VENCIMENTO FROM CONTABIL_LIQUIDACAO L"
                        + "\nwhere L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'"
                        + "\nORDER BY L.ID_LIQUIDACAO desc), E.VENCIMENTO) AS DT_VENCIMENTO,"
                        + "\nE.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA AS FAV_POUPANCA, OP.ID_ORDEM, E.DATA AS DT_EMPENHO, D.ID_DESPESA AS DESPESA, C.ID_CONTA"
                        + "\n,OI.ID_OB_OBN,  FI.CODIGO AS COD_FINALIDADE, SUBSTRING (FD.ID_APLICACAO, 3, 3) AS COD_APLICA, R.ID_FINALIDADE "
                        + "\nFROM CONTABIL_ORDEM_PAGTO OP"
                        + "\nINNER JOIN CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO"
                        + "\nINNER JOIN CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO"
                        + "\nINNER JOIN CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO"
                        + "\nINNER JOIN CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and"
                        + "\nOI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO"
                        + "\nINNER JOIN CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO"
                        + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                        + "\nINNER JOIN FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                        + "\nLEFT JOIN CONTABIL_FINALIDADE_OBN FI ON FI.ID_FINALIDADE = D.ID_FINALIDADE"
                        + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO"
                        + "\nLEFT JOIN COMPRA CC ON CC.ID_COMPRA = E.ID_COMPRA AND CC.ID_EXERCICIO = E.ID_EXERCICIO"
                        + "\nAND CC.ID_ORGAO = E.ID_ORGAO"
                        + "\nLEFT JOIN RCMS R ON R.ID_RCMS = CC.ID_RCMS AND R.ID_EXERCICIO = CC.ID_EXERCICIO "
                        + "\nAND R.ID_ORGAO = CC.ID_ORGAO"
                        + "\nLEFT JOIN CONTABIL_FINALIDADE_OBN FI2 ON FI2.ID_FINALIDADE = R.ID_FINALIDADE"
                        + "\n" + where + "\nORDER BY OP.ID_ORDEM";

                //####################### Fim Consulta SQL
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // The query yields one row per order item, ordered by OP.ID_ORDEM, so all items of
                // an order arrive together, and the grouping below depends on that. The favoured
                // party's bank, agency and account come from an active FORNECEDOR_CONTA row for
                // the item's resource when the supplier uses several accounts. Otherwise they come
                // from the supplier's own columns. The due date is the latest non-cancelled
                // liquidation's, falling back to the empenho's.
                arquivos = new ArrayList<ArquivoRemessaObn601.Header>();
                Integer ult_id_ordem = null;
                ArquivoRemessaObn601.Header header = null;

                while (rs.next()) {
                    int id_ordem = rs.getInt("ID_ORDEM");
                    // A new order number, or the first row, closes the previous Header and starts
                    // a new one. Comparing the Integer with an int unboxes ult_id_ordem, which the
                    // null test guards on the first row.
                    if (ult_id_ordem == null || ult_id_ordem != id_ordem) {
                        if (header != null) {
                            // Trailer values: nsa starts at 1 and adds every Remessa's sequence
                            // number, and soma adds the paid values. Three items numbered 2, 3 and
                            // 4 give nsa 1 + 2 + 3 + 4 = 10.
                            int nsa = 1;
                            double soma = 0;
                            for (ArquivoRemessaObn601.Remessa rem : header.getRemessas()) {
                                nsa += rem.getNumSequencial();
                                soma += rem.getVlLiquido();
                            }
                            header.getTail().setNsaAnterior(nsa);
                            header.getTail().setSomaOb(soma);
                            arquivos.add(header);
                        }

                        // Each order gets its own Header and therefore its own file.
                        header = new ArquivoRemessaObn601.Header();
                        Date agora = new Date();
                        ult_id_ordem = id_ordem;
                        
                        String empNomeBanco = rs.getString("EMP_NOME_BANCO");
                        header.setNomeBanco(empNomeBanco);

                        // Each file draws its own number from OP_OBN601_ARQ or GEN_OP_OBN601_ARQ.
                        // salvarArquivos puts it at the start of the file name, padded to six
                        // digits.
                        if (!acesso.getSgbd().equals("sqlserver")) {
                            header.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_OBN601_ARQ"));
                        } else {
                            header.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_OBN601_ARQ"));
                        }

                        // Date and time come from the same Date object, so they describe one
                        // instant.
                        header.setDataCriacaoArquivo(Integer.parseInt(dt.format(agora)));
                        header.setHoraCriacaoArquivo(Integer.parseInt(hor.format(agora)));
                        // All headers of this export share the remittance number drawn by the
                        // constructor.
                        header.setNumeroRemessa(nRemessa);

                        // getInt returns 0 for SQL NULL, so a missing contract is reported here as
                        // well as a zero one.
                        if (rs.getInt("CONTRATO_OBN") == 0) {
                            Util.erro("Cód. contrato OBN da conta do favorecido inválido. Conta: " + rs.getString("ID_CONTA"), "ERRO");
                        }
                        
                        // A failure while reading the contract becomes ErroValidacao, which
                        // abandons the whole export.
                        try {
                            header.setNumeroContratoCliente(rs.getInt("CONTRATO_OBN"));                            
                        } catch (Exception ex) {
                            throw new ErroValidacao("O banco cod.'" + rs.getString("COD_BANCO") 
                                    + "' não possui o número do convênio em seu cadastro. ");
                        }

                        // The order number is kept on the header; salvarArquivos puts it into the
                        // file name.
                        header.setOp(id_ordem);

                    }

                    // One Remessa per result row, that is, per order item.
                    ArquivoRemessaObn601.Remessa remessa = new ArquivoRemessaObn601.Remessa();

                    String favNome = rs.getString("FAV_NOME");
                    try {
                        // Operation code from the favoured bank and the account's OBN agreement.
                        // Bank 1 gives 32 with CONVENIO_OBN 'S' and 12 otherwise; any other bank
                        // gives 31 with 'S' and 11 otherwise. The bank code is parsed as an
                        // integer, so "001" counts as bank 1. A non-numeric or null bank code, or
                        // a null CONVENIO_OBN, ends in ErroValidacao naming the supplier.
                        int codBanco = Integer.parseInt(rs.getString("FAV_COD_BANCO"));
                        if (codBanco != 1) {
                            if (!rs.getString("CONVENIO_OBN").equals("S")) {
                                remessa.setCodOperacao(11);
                            } else {
                                remessa.setCodOperacao(31);
                            }
                        } else {
                            if (!rs.getString("CONVENIO_OBN").equals("S")) {
                                remessa.setCodOperacao(12);
                            } else {
                                remessa.setCodOperacao(32);
                            }
                        }
                    } catch (Exception ex) {
                        throw new ErroValidacao("O cod. do banco inválido '" + rs.getString("FAV_COD_BANCO") + "',  " + favNome);
                    }

                    // Each item's value goes to the Remessa and is later summed into the trailer.
                    remessa.setVlLiquido(rs.getDouble("VL_PAGTO"));

                    // A fresh OB number per item, stored on the item in CONTABIL_ORDEM_ITEM as
                    // ID_OB_OBN before the file exists. The update is part of the transaction, so
                    // it is kept only if the export reaches commit.
                    int idObItem = 0;
                    if (!acesso.isSqlServer()) {
                        idObItem = Acesso.generatorFirebird(c, "GEN_OP_OBN601_OB");
                    } else {
                        idObItem = Acesso.sequenciadorSqlServer(c, "OP_OBN601_OB");
                    }

                    acesso.executarUpdate(c, "UPDATE CONTABIL_ORDEM_ITEM SET ID_OB_OBN = " + idObItem + " WHERE \n"
                            + "ID_REGEMPENHO = " + rs.getInt("ID_REGEMPENHO") + "\n"
                            + "AND ID_ORDEM = " + rs.getInt("ID_ORDEM") + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(rs.getString("ID_ORGAO")) + "\n"
                            + "AND ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO"));

                    // OB code: "OB", then the third and fourth characters of the exercise year,
                    // then the item number padded to seven digits. Item 153 therefore ends in
                    // "0000153".
                    remessa.setCodigoOb("OB" + String.valueOf(Global.exercicio).substring(2, 4) + Util.Texto.strZero(idObItem, 7));

                    // The same column read with getInt; a value of 0, which includes SQL NULL, is
                    // reported to the user.
                    int favCodBanco = 0;
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido  '" + rs.getString("FAV_COD_BANCO") + "'. Nome do favorecido:'" + favNome + "'");
                    }

                    if (favCodBanco == 0) {
                        Util.erro("Cod. do banco do favorecido inválido '" + favCodBanco + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    remessa.setCodBancoFav(favCodBanco);

                    String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");

                    // Rewrites a dot before the last character as a dash, so "1234.5" becomes
                    // "1234-5". The test reads the second-to-last character and needs at least two
                    // characters. A null agency is reported, and separarDv then returns ["0", ""].
                    if (favAgenciaComDv != null) {                        
                        if (favAgenciaComDv.substring(favAgenciaComDv.length() -2, favAgenciaComDv.length() -1).equals(".")) {
                            favAgenciaComDv = favAgenciaComDv.substring(0, favAgenciaComDv.length() -2)
                                    + "-" + favAgenciaComDv.substring(favAgenciaComDv.length()-1, favAgenciaComDv.length());                        
                        }
                    } else {
                        Util.erro("Cod. da agencia do favorecido inválido '" + favAgenciaComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    }

                    String favAgencia = "";
                    String favDvAgencia = "";

                    try {
                        // separarDv splits at the first dash, slash, space or dot. "1234-5" gives
                        // agency "1234" and check digit "5"; a value with no separator, such as
                        // "12345", gives agency "12345" and an empty digit.
                        String[] tmp = separarDv(favAgenciaComDv);
                        favAgencia = tmp[0];
                        favDvAgencia = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }

                    // Agency numbers longer than four characters are reported, but the value is
                    // still set on the Remessa.
                    if (favAgencia.length() > 4) {
                        Util.erro("Cod. da agencia do favorecido maior que 4 digitos '" + favAgencia + "'. Nome do favorecido: " + favNome, "ERRO");
                    }

                    remessa.setCodAgenciaFav(favAgencia);
                    remessa.setDvAgenciaFav(favDvAgencia);

                    String favCcComDv = rs.getString("FAV_CC_COM_DV");

                    // A null account value stops the export as a validation error.
                    if (favCcComDv == null) {
                        throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
                    }
                    // A blank account is reported. So is one that is not numeric after removing
                    // dots, dashes, surrounding spaces and X. For example, "12.345-X" reduces to
                    // "12345" and passes.
                    if (favCcComDv.trim().isEmpty()) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favCcComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    } else if (!Util.isNumeric(favCcComDv.toUpperCase().replace(".", "").replace("-", "").trim().replace("X", "").trim())) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favCcComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    }

                    String favCC = "";
                    String favDvCC = "";

                    try {
                        // separarDv2 splits only at '-', so "12.345-6" gives account "12345" and
                        // digit "6".
                        String[] tmp = separarDv2(favCcComDv);
                        favCC = tmp[0];
                        favDvCC = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
                    }

                    remessa.setCcFav(favCC);
                    remessa.setDvCc(favDvCC);

                    String id_orgao = rs.getString("ID_ORGAO");
                    int id_exercicio = rs.getInt("ID_EXERCICIO");
                    int id_regempenho = rs.getInt("ID_REGEMPENHO");
                    // "0" plus the empenho register number padded to ten digits, giving eleven
                    // characters: 4567 becomes "00000004567".
                    String seuNumero = "0" + Util.Texto.strZero(id_regempenho, 10);
                    remessa.setNumRE(seuNumero);

                    // UG check field: the company agency without dashes followed by its agency
                    // check digit. Agency "1234" with digit "5" gives "12345".
                    remessa.setCodigoDvUG(rs.getString("EMP_AGENCIA").trim().replace("-", "") + rs.getString("EMP_DV_AGENCIA"));

                    remessa.setCcEmp(rs.getString("EMP_CC").trim().replace("-", ""));

                    remessa.setDvEmp(rs.getString("EMP_DV_CC").trim());

                    // UG code: the fixed prefix "000001" followed by the account id padded to five
                    // digits, so account 42 gives "00000100042".
                    remessa.setCodigoUG("000001" + Util.Texto.strZero(rs.getString("ID_CONTA"), 5));

                    // The reference date written is the payment date, not the due date.
                    Date data = rs.getDate("DT_PAGTO");

                    // The text from Util.parseSqlToBrDate with its slashes removed.
                    remessa.setDtReferencia(Util.parseSqlToBrDate(data).replace("/", ""));

                    remessa.setNomeFav(favNome);

                    remessa.setEnderecoFav(rs.getString("FAV_ENDERECO"));

                    remessa.setCidadeFav(rs.getString("FAV_CIDADE"));

                    remessa.setCepFav(rs.getString("FAV_CEP"));

                    remessa.setUfFav(rs.getString("FAV_ESTADO"));

                    remessa.setTipoFav(rs.getInt("FAV_TIPO_INSCRICAO"));

                    remessa.setCodFav(rs.getString("FAV_INSCRICAO"));                    

                    // Sequence numbers start at 2 and grow by one per item in the header: the
                    // first Remessa gets 2, the second 3. The trailer sum relies on these values.
                    remessa.setNumSequencial(header.getRemessas().size() + 2);

                    // Free text for the order: '#', the order number, then the company bank,
                    // agency and account with its check digit, for example "#15 B1  A1234
                    // C5678-9".
                    String obsOb = "#" + rs.getString("ID_ORDEM") + " B" + rs.getString("EMP_COD_BANCO") + "  A" + rs.getString("EMP_AGENCIA") + " C" + rs.getString("EMP_CC") + "-" + rs.getString("EMP_DV_CC");
                    remessa.setObsOb(obsOb);

                    // Finalidade derivada da aplicação e do elemento de despesa
                    if (rs.getInt("COD_APLICA") == 261 || rs.getInt("COD_APLICA") == 262 || rs.getInt("COD_APLICA") == 264 || rs.getInt("COD_APLICA") == 265) {

                        // This runs only for application codes 261, 262, 264 and 265. Expense
                        // codes starting "31" with "900415" at positions 3–8, or "9013" at 3–6,
                        // map to 2 (for 261/264) or 4 (for 262/265). Prefixes "9011", "9016",
                        // "9005", "9004", "9003" and "9001" map to 1 or 3; && binds tighter than
                        // ||, so the "900415" exclusion guards only "9001". Codes starting "33"
                        // with "903001", "903002", "903399" or "903008" map to 28 or 27. For
                        // example, "31901101" with 262 gives 3.
                        if (rs.getString("DESPESA").substring(0, 2).equals("31")) {
                            if (rs.getString("DESPESA").substring(2, 8).equals("900415") || (rs.getString("DESPESA").substring(2, 6).equals("9013"))) {

                                if (rs.getInt("COD_APLICA") == 261 || rs.getInt("COD_APLICA") == 264) {
                                    remessa.setCodFinalidade(2);
                                } else if (rs.getInt("COD_APLICA") == 262 || rs.getInt("COD_APLICA") == 265) {
                                    remessa.setCodFinalidade(4);
                                }
                            } else if (rs.getString("DESPESA").substring(2, 6).equals("9011") || rs.getString("DESPESA").substring(2, 6).equals("9016")
                                    || rs.getString("DESPESA").substring(2, 6).equals("9005") || rs.getString("DESPESA").substring(2, 6).equals("9004")
                                    || rs.getString("DESPESA").substring(2, 6).equals("9003")
                                    || rs.getString("DESPESA").substring(2, 6).equals("9001") && !rs.getString("DESPESA").substring(2, 8).equals("900415")) {
                                if (rs.getInt("COD_APLICA") == 261 || rs.getInt("COD_APLICA") == 264) {
                                    remessa.setCodFinalidade(1);
                                } else if (rs.getInt("COD_APLICA") == 262 || rs.getInt("COD_APLICA") == 265) {
                                    remessa.setCodFinalidade(3);
                                }
                            }

                        } else if (rs.getString("DESPESA").substring(0, 2).equals("33")) {
                            if ((rs.getInt("COD_APLICA") == 261 || rs.getInt("COD_APLICA") == 264) && (rs.getString("DESPESA").substring(2, 8).equals("903001")
                                    || rs.getString("DESPESA").substring(2, 8).equals("903002") || rs.getString("DESPESA").substring(2, 8).equals("903399")
                                    || rs.getString("DESPESA").substring(2, 8).equals("903008"))) {
                                remessa.setCodFinalidade(28);
                            } else if ((rs.getInt("COD_APLICA") == 262 || rs.getInt("COD_APLICA") == 265) && (rs.getString("DESPESA").substring(2, 8).equals("903001")
                                    || rs.getString("DESPESA").substring(2, 8).equals("903002") || rs.getString("DESPESA").substring(2, 8).equals("903399")
                                    || rs.getString("DESPESA").substring(2, 8).equals("903008"))) {
                                remessa.setCodFinalidade(27);
                            }
                        }
                        // Fallbacks when the rules above left the code at 0: first the purchase
                        // request's ID_FINALIDADE, then the expense's COD_FINALIDADE. getInt reads
                        // the NULLs of those left joins as 0. If both are 0, the missing purpose
                        // is reported with the masked expense code.
                        if (remessa.getCodFinalidade() == 0) {
                            remessa.setCodFinalidade(rs.getInt("ID_FINALIDADE"));
                        }
                        if (remessa.getCodFinalidade() == 0 && rs.getInt("COD_FINALIDADE") != 0) {
                            remessa.setCodFinalidade(rs.getInt("COD_FINALIDADE"));
                        } else if (remessa.getCodFinalidade() == 0) {
                            Util.erro("Finalidade OBN 601 não está preenchida na despesa ou na RCMS, por favor verificar.\n"
                                    + "Despesa " + Util.mascarar(Despesa.mascara, rs.getString("DESPESA")), "ERRO");
                        }
                    }

                    // Items are added in row order, which is also the order of their sequence
                    // numbers.
                    header.getRemessas().add(remessa);
                }
                // The loop finalizes a header only when the next order begins, so the last one is
                // closed here with the same trailer rule.
                if (header != null) {
                    int nsa = 1;
                    double soma = 0;
                    for (ArquivoRemessaObn601.Remessa rem : header.getRemessas()) {
                        nsa += rem.getNumSequencial();
                        soma += rem.getVlLiquido();
                    }
                    header.getTail().setNsaAnterior(nsa);
                    header.getTail().setSomaOb(soma);
                    arquivos.add(header);
                }

                // With no rows, this return goes through the finally, which closes the connection
                // without commit. It also skips fechar, so the dialog stays open for another
                // attempt.
                if (header == null) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // Closes the statement behind the result set now that every row has been read.
                rs.getStatement().close();          
               
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // The orders are flagged only after salvarArquivos returns. A write failure or a
                // cancelled folder dialog raises ErroValidacao there, so nothing is flagged.
                salvarArquivos(arquivos);
                // Flags exactly the orders the query selected, since the clause also carries the
                // unexported-status filter. Running again with the same numbers then finds
                // nothing.
                sql = "update CONTABIL_ORDEM_PAGTO OP set OP.EXPORTADO_OBN601 = 'S'\n" + where;
                c.createStatement().executeUpdate(sql);
                // Commit makes the ID_OB_OBN numbers and the flags permanent together. Before this
                // point, an ErroValidacao or SQLException leaves them uncommitted.
                c.commit();
            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
        // Reached after success or after a caught error, but not after the early returns above.
        fechar();
    }

    /**
     * Exports resource transfers. The query groups rows per transfer, empenho and application
     * code. Each transfer becomes a Header and each row a Remessa, whose OB number is written to
     * the transfer item's NUMERO column. Unlike the order export, each data problem found in the
     * loop returns at once instead of throwing.
     */
    private void gerarArquivoTranf() {
        String where = "where TR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND TR.ID_EXERCICIO = " + Global.exercicio;
        String sql;
        ArrayList<ArquivoRemessaObn601.Header> arquivos;

        if (txtOPIni.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o número da Tranf.");
            return;
        }
        if (ckIntervaloOP.isSelected()) {
            if (txtOPFim.getText().isEmpty()) {
                Util.mensagemAlerta("Digite o número da Tranf. para o intervalo.");
                return;
            }
        }
        // The date range is applied to TR.DATA; like the other conditions on TR, it is shared with
        // the closing UPDATE.
        if (ckData.isSelected() == true) {
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data inicial!");
                return;
            }
            if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data final!");
                return;
            }
            where += "\nAND TR.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        final String ini = Util.parseSqlInt(txtOPIni.getText());
        if (!Util.confirmado("Deseja exportar as Transferências de recursos Não será mais possível alterar os registros exportados!")) {
            return;
        }

        try {
            final EddyConnection c = acesso.novaTransacao();
            try {
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();
                String fim;

                // Range or single number on TR.ID_TRANSFERE. The clause has no exported-status
                // condition, so the final UPDATE flags every transfer these filters select.
                if (ckIntervaloOP.isSelected()) {
                    fim = Util.parseSqlInt(txtOPFim.getText());
                    where += "\nAND TR.ID_TRANSFERE between " + ini + " and " + fim;
                } else {
                    where += "\nAND TR.ID_TRANSFERE = " + ini;
                }

                // Account filter on the origin account, again on TR so that the UPDATE can share
                // it.
                if (ckConta.isSelected()) {
                    where += "\nAND TR.ID_CONTA_ORIGEM = " + cv.getId();
                }
                sql = "";
                //############################ Consulta Select
                sql = "SELECT  e.id_regempenho, MAX(co.contrato_obn) AS contrato_obn, \n"
                        + "MAX(bo.cod_banco) AS emp_cod_banco, \n"
                        + "MAX(co.agencia) AS emp_agencia, \n"
                        + "MAX(co.digito_agencia) AS emp_dv_agencia, \n"
                        + "MAX(co.numero) AS emp_cc, \n"
                        + "MAX(co.digito_conta) AS emp_dv_cc, \n"
                        + "MAX(o.nome) AS emp_nome, \n"
                        + "MAX(bo.nome) AS emp_nome_banco, \n"
                        + "MAX(o.endereco) AS emp_endereco,\n"
                        + "MAX(o.numero) AS emp_numero, \n"
                        + "MAX(o.cidade) AS emp_cidade, \n"
                        + "MAX(tr.id_conta_origem), \n"
                        + "MAX(o.cep) AS emp_cep, \n"
                        + "MAX(o.uf) AS emp_estado, \n"
                        + "MAX(bd.cod_banco) AS fav_cod_banco, \n"
                        + "MAX(cd.agencia) AS fav_agencia, \n"
                        + "MAX(cd.digito_agencia) AS fav_dv_agencia, \n"
                        + "MAX(cd.numero) AS fav_cc, \n"
                        + "MAX(cd.digito_conta) AS fav_dv_cc, \n"
                        + "MAX(o.nome) AS fav_nome, tr.id_transfere, \n"
                        + "MAX(tr.id_orgao) AS orgao, \n"
                        + "MAX(tr.id_exercicio) AS exercicio, \n"
                        + "MAX(tr.\"data\") AS dt_pagto, \n"
                        + "SUM(tri.valor) AS vl_pagto, MAX(o.endereco) AS fav_endereco, \n"
                        + "MAX(o.numero) AS fav_numero, MAX(o.cidade) AS fav_cidade, \n"
                        + "MAX(o.cep) AS fav_cep, MAX(o.uf) AS fav_estado, MAX(1) AS fav_tipo_inscricao, \n"
                        + "CASE MAX(pj.cnpj)\n"
                        + " WHEN NULL THEN  CAST( MAX(o.cnpj) AS varchar) \n"
                        + " ELSE MAX(pj.cnpj)\n"
                        + " end  AS fav_inscricao, MAX(o.bairro) AS fav_bairro, \n"
                        + " MAX(tr.\"data\") AS dt_vencimento, \n"
                        + " MAX('n') AS fav_poupanca, \n"
                        + " MAX(co.id_conta) AS emp_id_conta, \n"
                        + " MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) AS despesa, \n"
                        + " MAX(co.convenio_obn) AS convenio_obn, \n"
                        + " MAX(SUBSTRING(CAST(fd.id_aplicacao AS varchar), 3, 3)) AS cod_aplica, \n"
                        + " CASE \n"
                        + "WHEN (MAX(SUBSTRING(CAST(fd.id_aplicacao AS varchar), 3, 3)) = '261') \n"
                        + "OR (MAX(SUBSTRING(CAST(fd.id_aplicacao AS varchar), 3, 3)) = '264') \n"
                        + "THEN  \n"
                        + "CAST( \n"
                        + "CASE WHEN (MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319011' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319016' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319005' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319004' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319016' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319003' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319001' \n"
                        + "and MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 8)) <> '31900415') \n"
                        + "THEN MAX(1) \n"
                        + "ELSE \n"
                        + "CASE WHEN (MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 8)) = '31900415' \n"
                        + "or MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319013') \n"
                        + "THEN MAX(2) \n"
                        + "end \n"
                        + "end \n"
                        + "as varchar) \n"
                        + "ELSE \n"
                        + "CASE WHEN (MAX(SUBSTRING(CAST(fd.id_aplicacao AS varchar), 3, 3)) = '262') \n"
                        + "or (MAX(SUBSTRING(CAST(fd.id_aplicacao AS varchar), 3, 3)) = '265') \n"
                        + "THEN \n"
                        + "CASE WHEN (MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319011' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319016' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319005' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319004' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319016' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319003' \n"
                        + "OR MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319001' \n"
                        + "and MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 8)) <> '31900415') \n"
                        + "THEN MAX(3) \n"
                        + "ELSE \n"
                        + "CASE WHEN (MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 8)) = '31900415' \n"
                        + "or MAX(SUBSTRING(CAST(d.id_despesa AS varchar), 1, 6)) = '319013') \n"
                        + "THEN MAX(4) \n"
                        + "end \n"
                        + "end \n"
                        + "ELSE MAX(0)\n"
                        + "end \n"
                        + " end AS finalidade, \n"
                        + "MAX(bd.COD_ISPB) AS ispb\n"
                        + " FROM contabil_transf_recurso_item tri\n"
                        + " INNER JOIN contabil_transf_recurso tr on tr.id_transfere = tri.id_transfere\n"
                        + " INNER JOIN contabil_conta co on co.id_conta = tr.id_conta_origem and co.id_orgao = tr.id_orgao\n"
                        + " INNER JOIN contabil_banco bo on bo.id_banco = co.id_banco\n"
                        + " INNER JOIN contabil_orgao o on o.id_orgao = tr.id_orgao\n"
                        + " INNER JOIN contabil_conta cd on cd.id_conta = tr.id_conta_destino and cd.id_orgao = tr.id_orgao\n"
                        + " INNER JOIN contabil_conta_cnpj pj on pj.id_conta_cnpj = cd.id_conta_cnpj and pj.id_orgao = cd.id_orgao\n"
                        + " INNER JOIN contabil_banco bd on bd.id_banco = cd.id_banco\n"
                        + " INNER JOIN contabil_empenho e on e.id_regempenho = tri.id_regempenho\n"
                        + " INNER JOIN contabil_despesa d on d.id_regdespesa = e.id_subelemento\n"
                        + " INNER JOIN contabil_ficha_despesa fd on fd.id_ficha = e.id_ficha and fd.id_orgao = e.id_orgao and fd.id_exercicio = e.id_exercicio\n"
                        + where
                        + " GROUP BY tr.id_transfere, SUBSTRING(CAST(fd.id_aplicacao AS varchar), 3, 3), e.id_regempenho\n"
                        + " ORDER BY tr.id_transfere";              
                //####################### Fim Consulta SQL
                ResultSet rs = c.createEddyStatement().executeQuery(sql, false);                
                // The query takes MAX of descriptive columns and SUM of item values, ordered by
                // transfer so each transfer's rows are contiguous. Its finalidade column follows
                // SQL rules. Application 261/264 with expense prefix 319011, 319016, 319005,
                // 319004, 319003 or 319001 (not 31900415) gives 1, and with 31900415 or 319013
                // gives 2. Application 262/265 gives 3 and 4 in the same way. Other cases give 0
                // or NULL, which getInt reads as 0.
                arquivos = new ArrayList<ArquivoRemessaObn601.Header>();
                Integer ultIdTransf = null;
                ArquivoRemessaObn601.Header header = null;

                while (rs.next()) {

                    int idTranf = rs.getInt("ID_TRANSFERE");
                    // A new transfer number, or the first row, starts a new Header.
                    if (ultIdTransf == null || ultIdTransf != idTranf) {

                        // Finalizes the previous Header with the trailer rule and appends it to
                        // arquivos once more, since the end of the loop body already appended it
                        // after each of its rows.
                        if (header != null) {
                            int nsa = 1;
                            double soma = 0;
                            for (ArquivoRemessaObn601.Remessa rem : header.getRemessas()) {
                                nsa += rem.getNumSequencial();
                                soma += rem.getVlLiquido();
                            }
                            header.getTail().setNsaAnterior(nsa);
                            header.getTail().setSomaOb(soma);
                            arquivos.add(header);
                        }

                        header = new ArquivoRemessaObn601.Header();
                        Date agora = new Date();
                        ultIdTransf = idTranf;

                        String empNomeBanco = rs.getString("EMP_NOME_BANCO");
                        header.setNomeBanco(empNomeBanco);

                        // File number drawn per transfer, from the same sequence the order export
                        // uses.
                        if (!acesso.getSgbd().equals("sqlserver")) {
                            header.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_OBN601_ARQ"));
                        } else {
                            header.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_OBN601_ARQ"));
                        }

                        header.setDataCriacaoArquivo(Integer.parseInt(dt.format(agora)));
                        header.setHoraCriacaoArquivo(Integer.parseInt(hor.format(agora)));
                        header.setNumeroRemessa(nRemessa);
                        if (rs.getInt("CONTRATO_OBN") == 0) {
                            Util.erro("Cód. contrato OBN da conta: " + rs.getInt("EMP_ID_CONTA"), "ERRO");
                        }
                        // Unlike the other two exports, a failure here only shows a message, and
                        // the header is built without the contract number.
                        try {
                            header.setNumeroContratoCliente(rs.getInt("CONTRATO_OBN"));                            
                        } catch (Exception ex) {
                            Util.mensagemErro("O banco cod.'" + rs.getString("FAV_COD_BANCO") 
                                    + "' não possui o número do convênio em seu cadastro. ");
                        }
                        header.setOp(idTranf);

                    }

                    ArquivoRemessaObn601.Remessa remessa = new ArquivoRemessaObn601.Remessa();

                    String favNome = rs.getString("FAV_NOME");

                    // The operation code uses an exact string compare with "1", so a code stored
                    // as "001" counts as another bank: 11 without agreement, 31 with it. Bank "1"
                    // gives 12 or 32.
                    if (!rs.getString("FAV_COD_BANCO").equals("1")) {
                        if (!rs.getString("CONVENIO_OBN").equals("S")) {
                            remessa.setCodOperacao(11);
                        } else {
                            remessa.setCodOperacao(31);
                        }
                    } else {
                        if (!rs.getString("CONVENIO_OBN").equals("S")) {
                            remessa.setCodOperacao(12);
                        } else {
                            remessa.setCodOperacao(32);
                        }
                    }

                    remessa.setVlLiquido(rs.getDouble("VL_PAGTO"));

                    // A bank code of "0" stops the export with a return. The finally closes the
                    // connection without commit, no file is written, nothing is flagged and the
                    // dialog stays open. The agency and account checks below end the same way.
                    if (rs.getString("FAV_COD_BANCO").equals("0")) {
                        Util.erro("Cod. do banco do favorecido inválido '" + rs.getString("FAV_COD_BANCO") + "'. Nome do favorecido: " + rs.getString("FAV_NOME"), "ERRO");
                        return;
                    }
                    // The stored code is reduced to an integer through Util.extrairInteiro before
                    // it goes on the Remessa.
                    remessa.setCodBancoFav(Util.extrairInteiro(rs.getString("FAV_COD_BANCO")));

                    // Agency rules: the agency must be present, its check digit must be present,
                    // and it may have at most four characters. The first failed rule stops the
                    // export.
                    if (rs.getString("FAV_AGENCIA") == null || rs.getString("FAV_AGENCIA").trim().isEmpty()) {
                        Util.erro("Cod. da agencia do favorecido inválido '" + rs.getString("FAV_AGENCIA") + "'. Nome do favorecido: " + rs.getString("FAV_NOME"), "ERRO");
                        return;
                    } else if (rs.getString("FAV_DV_AGENCIA") == null || rs.getString("FAV_DV_AGENCIA").trim().isEmpty()) {
                        Util.erro("Digito da conta do favorecido inválido '" + rs.getString("FAV_DV_AGENCIA") + "'. Nome do favorecido: " + rs.getString("FAV_NOME"), "ERRO");
                        return;
                    } else if (rs.getString("FAV_AGENCIA").length() > 4) {
                        Util.erro("Cod. da agencia do favorecido maior que 4 digitos '" + rs.getString("FAV_AGENCIA") + "'. Nome do favorecido: " + rs.getString("FAV_NOME"), "ERRO");
                        return;
                    }
                    remessa.setCodAgenciaFav(rs.getString("FAV_AGENCIA"));
                    remessa.setDvAgenciaFav(rs.getString("FAV_DV_AGENCIA"));

                    // The account number and its check digit must both be present; they are then
                    // written as stored, with no splitting.
                    if (rs.getString("FAV_CC") == null || rs.getString("FAV_CC").trim().isEmpty()) {
                        Util.erro("Cod. da conta do favorecido inválido '" + rs.getString("FAV_CC") + "'. Nome do favorecido: " + rs.getString("FAV_NOME"), "ERRO");
                        return;
                    } else if (rs.getString("FAV_DV_CC") == null || rs.getString("FAV_DV_CC").trim().isEmpty()) {
                        Util.erro("Cod. da conta do favorecido inválido '" + rs.getString("FAV_DV_CC") + "'. Nome do favorecido: " + rs.getString("FAV_NOME"), "ERRO");
                        return;
                    }

                    // UG check field: the origin agency without dashes plus its check digit, the
                    // same rule as in the order export.
                    remessa.setCodigoDvUG(rs.getString("EMP_AGENCIA").trim().replace("-", "") + rs.getString("EMP_DV_AGENCIA"));

                    // OB number per row, written inside the transaction to the item's NUMERO
                    // column for this empenho, transfer, body and exercise.
                    int idObItem = 0;
                    if (!acesso.getSgbd().equals("sqlserver")) {
                        idObItem = Acesso.generatorFirebird(c, "GEN_OP_OBN601_OB");
                    } else {
                        idObItem = Acesso.sequenciadorSqlServer(c, "OP_OBN601_OB");
                    }
                    acesso.executarUpdate(c, "UPDATE contabil_transf_recurso_item SET NUMERO = " + idObItem + " WHERE \n"
                            + "ID_REGEMPENHO = " + rs.getInt("ID_REGEMPENHO") + "\n"
                            + "AND id_transfere = " + rs.getInt("ID_TRANSFERE") + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(rs.getString("ORGAO")) + "\n"
                            + "AND ID_EXERCICIO = " + rs.getInt("EXERCICIO"));
                    remessa.setCodigoOb("OB" + String.valueOf(Global.exercicio).substring(2, 4) + Util.Texto.strZero(idObItem, 7));

                    // UG code from the origin account id: "000001" plus the id padded to five
                    // digits.
                    remessa.setCodigoUG("000001" + Util.Texto.strZero(rs.getString("EMP_ID_CONTA"), 5));

                    Date data = rs.getDate("DT_PAGTO");
                    remessa.setDtReferencia(Util.parseSqlToBrDate(data).replace("/", ""));

                    remessa.setCcFav(rs.getString("FAV_CC"));
                    remessa.setDvCc(rs.getString("FAV_DV_CC"));

                    // Built from the transfer number, so all rows of one transfer share it:
                    // transfer 87 gives "00000000087".
                    String seuNumero = "0" + Util.Texto.strZero(idTranf, 10);
                    remessa.setNumRE(seuNumero);

                    remessa.setNomeFav(favNome);

                    remessa.setEnderecoFav(rs.getString("FAV_ENDERECO"));

                    remessa.setCidadeFav(rs.getString("FAV_CIDADE"));

                    remessa.setCepFav(rs.getString("FAV_CEP"));

                    remessa.setUfFav(rs.getString("FAV_ESTADO"));

                    remessa.setTipoFav(rs.getInt("FAV_TIPO_INSCRICAO"));

                    remessa.setCodFav(rs.getString("FAV_INSCRICAO"));                    

                    // Sequence numbers restart at 2 for each Header, because they count the
                    // Remessas already in it.
                    remessa.setNumSequencial(header.getRemessas().size() + 2);

                    String obsOb = "#" + rs.getInt("ID_TRANSFERE") + " B" + rs.getString("EMP_COD_BANCO") + "  A" + rs.getString("EMP_AGENCIA") + " C" + rs.getString("EMP_CC") + "-" + rs.getString("EMP_DV_CC");
                    remessa.setObsOb(obsOb);                    

                    remessa.setCcEmp(rs.getString("EMP_CC").trim().replace("-", ""));
                    remessa.setDvEmp(rs.getString("EMP_DV_CC").trim());

                    // The zero-padded round trip returns the same integer: 3 becomes "003" and
                    // then 3 again.
                    remessa.setCodFinalidade(Integer.parseInt(Util.Texto.strZero(rs.getInt("FINALIDADE"), 3)));

                    // Only this export sets the destination bank's ISPB code on the Remessa.
                    remessa.setIspb(rs.getString("ISPB"));

                    header.getRemessas().add(remessa);

                    // The trailer is recomputed after every row, so the current Header always
                    // holds the totals of the rows seen so far. The header is appended to arquivos
                    // on each row, so the list can hold one Header several times. No separate step
                    // after the loop is needed for the last transfer.
                    int nsa = 1;
                    double soma = 0;
                    for (ArquivoRemessaObn601.Remessa rem : header.getRemessas()) {
                        nsa += rem.getNumSequencial();
                        soma += rem.getVlLiquido();
                    }
                    header.getTail().setNsaAnterior(nsa);
                    header.getTail().setSomaOb(soma);
                    arquivos.add(header);
                }

                rs.getStatement().close();                
                // No rows means an empty list. The return closes the connection without commit and
                // keeps the dialog open.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                salvarArquivos(arquivos);
                // Flags every transfer selected by the number, date and account filters through
                // the shared TR clause.
                sql = "update CONTABIL_TRANSF_RECURSO TR set TR.EXPORTADO_OBN601 = 'S'\n" + where;
                c.createEddyStatement().executeUpdate(sql);
                c.commit();
            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
        fechar();
    }

    /**
     * Exports transfer authorizations, one row per authorization and one Header per authorization
     * number. It keeps two filters: where, with aliases, for the query, and where_update, without
     * them, for the flagging UPDATE. OB numbers are drawn per row but kept only in the Remessa. A
     * Fundeb purpose code from the dialog is required when the origin account has a contract
     * number.
     */
    private void gerarArquivoAutTranf() {
        String where = "where TR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND TR.ID_EXERCICIO = " + Global.exercicio;
        String sql;
        ArrayList<ArquivoRemessaObn601.Header> arquivos;

        if (txtOPIni.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o número da Aut. Tranf.");
            return;
        }
        if (ckIntervaloOP.isSelected()) {
            if (txtOPFim.getText().isEmpty()) {
                Util.mensagemAlerta("Digite o número da Aut. Tranf. para o Intervalo.");
                return;
            }
        }
        if (ckData.isSelected() == true) {
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data inicial!");
                return;
            }
            if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data final!");
                return;
            }
            where += "\nAND TR.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        final String ini = Util.parseSqlInt(txtOPIni.getText());
        if (!Util.confirmado("Deseja exportar as Autorizações de transferências? Não será mais possível alterar os registros exportados!")) {
            return;
        }

        try {
            final EddyConnection c = acesso.novaTransacao();
            try {
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();
                String fim;
                // A separate clause for the UPDATE, without table aliases, because CO-based
                // conditions cannot appear in a single-table UPDATE. The account filter is
                // therefore applied to the flagging through ID_CONTA_ORIGEM.
                String where_update = "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND ID_EXERCICIO = " + Global.exercicio;
                // The date range goes into the update clause; where already received it with the
                // TR alias during validation.
                if (ckData.isSelected() == true) {
                    where_update += "\nAND DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
                }

                // Number or range on ID_TRANSFAUT, added to both clauses in step so that they
                // select the same authorizations.
                if (ckIntervaloOP.isSelected()) {
                    fim = Util.parseSqlInt(txtOPFim.getText());
                    where += "\nAND TR.ID_TRANSFAUT between " + ini + " and " + fim;
                    where_update += "\nAND ID_TRANSFAUT between " + ini + " and " + fim;
                } else {
                    where += "\nAND TR.ID_TRANSFAUT = " + ini;
                    where_update += "\nAND ID_TRANSFAUT = " + ini;
                }
                where += "\nAND (TR.EXPORTADO_OBN601 IS NULL OR TR.EXPORTADO_OBN601 = 'N') ";

                if (ckConta.isSelected()) {
                    where += "\nAND CO.ID_CONTA = " + cv.getId();
                    where_update += "\nAND ID_CONTA_ORIGEM = " + cv.getId();
                }
                // Only authorizations not yet exported are flagged; where carries the same
                // condition with the TR alias.
                where_update += "\nAND (EXPORTADO_OBN601 IS NULL OR EXPORTADO_OBN601 = 'N') ";
                //############################# Consulta SQL
                sql = "SELECT \n"
                        + "    CO.CONTRATO_OBN, BO.COD_BANCO AS EMP_COD_BANCO, CO.AGENCIA AS EMP_AGENCIA, CO.DIGITO_AGENCIA AS EMP_DV_AGENCIA, \n"
                        + "    CO.NUMERO AS EMP_CC, CO.DIGITO_CONTA AS EMP_DV_CC, OO.NOME AS EMP_NOME, BO.NOME AS EMP_NOME_BANCO,\n"
                        + "    OO.ENDERECO AS EMP_ENDERECO, OO.NUMERO AS EMP_NUMERO, OO.CIDADE AS EMP_CIDADE, TR.ID_CONTA_ORIGEM,\n"
                        + "    OO.CEP AS EMP_CEP, OO.UF AS EMP_ESTADO, BD.COD_BANCO AS FAV_COD_BANCO, CD.AGENCIA AS FAV_AGENCIA,\n"
                        + "    CD.DIGITO_AGENCIA AS FAV_DV_AGENCIA, CD.NUMERO AS FAV_CC, CD.DIGITO_CONTA AS FAV_DV_CC,\n"
                        + "    OD.NOME AS FAV_NOME, TR.ID_TRANSFAUT, TR.ID_ORGAO, TR.ID_EXERCICIO, \n"
                        + "    TR.\"DATA\" AS DT_PAGTO, TR.VALOR AS VL_PAGTO,\n"
                        + "    OD.ENDERECO AS FAV_ENDERECO, OD.NUMERO AS FAV_NUMERO, OD.CIDADE AS FAV_CIDADE,\n"
                        + "    OD.CEP AS FAV_CEP, OD.UF AS FAV_ESTADO, 1 /* PESSOA JURÍDICA */ AS FAV_TIPO_INSCRICAO,\n"
                        + "    CASE CCD.CNPJ WHEN NULL THEN OD.CNPJ ELSE CCD.CNPJ end AS FAV_INSCRICAO, OD.BAIRRO AS FAV_BAIRRO,\n"
                        + "    TR.\"DATA\" AS DT_VENCIMENTO, 'N' AS FAV_POUPANCA, CO.ID_CONTA, TR.\"data\" AS dt_autoriza\n"
                        + "     , CO.CONVENIO_OBN AS CONVENIO_OBN FROM CONTABIL_TRANSF_AUTORIZA TR\n"
                        + "INNER JOIN CONTABIL_CONTA CO on CO.ID_CONTA = TR.ID_CONTA_ORIGEM and CO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_CONTA_CNPJ CCO ON CCO.ID_CONTA_CNPJ = CO.ID_CONTA_CNPJ AND CCO.ID_ORGAO = CO.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO BO on BO.ID_BANCO = CO.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_ORGAO OO on OO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_CONTA CD on CD.ID_CONTA = TR.ID_CONTA_DESTINO and CD.ID_ORGAO = TR.ID_DESTINO\n"
                        + "INNER JOIN CONTABIL_CONTA_CNPJ CCD ON CCD.ID_CONTA_CNPJ = CD.ID_CONTA_CNPJ AND CCD.ID_ORGAO = CD.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO BD on BD.ID_BANCO = CD.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_ORGAO OD on OD.ID_ORGAO = TR.ID_DESTINO\n"
                        + where
                        + "\nORDER BY TR.ID_TRANSFAUT";
                //####################### Fim Consulta SQL
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // The query joins the origin account with its bank and body. It also joins the
                // destination account with its bank, and the destination body found through
                // TR.ID_DESTINO. The favoured party is that destination body, with
                // FAV_TIPO_INSCRICAO fixed at 1. Rows come in authorization order, which the
                // grouping below needs.
                arquivos = new ArrayList<ArquivoRemessaObn601.Header>();
                Integer ultIdTransf = null;
                ArquivoRemessaObn601.Header header = null;

                while (rs.next()) {

                    int idTranf = rs.getInt("ID_TRANSFAUT");
                    // Each new authorization number opens a Header after finalizing the previous
                    // one.
                    if (ultIdTransf == null || ultIdTransf != idTranf) {
                        if (header != null) {
                            int nsa = 1;
                            double soma = 0;
                            for (ArquivoRemessaObn601.Remessa rem : header.getRemessas()) {
                                nsa += rem.getNumSequencial();
                                soma += rem.getVlLiquido();
                            }
                            header.getTail().setNsaAnterior(nsa);
                            header.getTail().setSomaOb(soma);
                            arquivos.add(header);
                        }

                        header = new ArquivoRemessaObn601.Header();
                        Date agora = new Date();
                        ultIdTransf = idTranf;

                        String empNomeBanco = rs.getString("EMP_NOME_BANCO");
                        header.setNomeBanco(empNomeBanco);

                        if (!acesso.getSgbd().equals("sqlserver")) {
                            header.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_OBN601_ARQ"));
                        } else {
                            header.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_OBN601_ARQ"));
                        }

                        header.setDataCriacaoArquivo(Integer.parseInt(dt.format(agora)));
                        header.setHoraCriacaoArquivo(Integer.parseInt(hor.format(agora)));
                        header.setNumeroRemessa(nRemessa);

                        // Zero or NULL contracts are reported; the message shows the company
                        // account number read as an integer.
                        if (rs.getInt("CONTRATO_OBN") == 0) {
                            Util.erro("Cód. contrato OBN da conta: " + rs.getInt("EMP_CC"), "ERRO");
                        }
                        // A failure while reading the contract aborts the export with
                        // ErroValidacao.
                        try {
                            header.setNumeroContratoCliente(rs.getInt("CONTRATO_OBN"));                            
                        } catch (Exception ex) {
                            throw new ErroValidacao("O banco cod.'" + rs.getString("COD_BANCO")
                                    + "' não possui o número do convênio em seu cadastro. ");
                        }
                        header.setOp(idTranf);

                    }

                    ArquivoRemessaObn601.Remessa remessa = new ArquivoRemessaObn601.Remessa();

                    String favNome = rs.getString("FAV_NOME");

                    // Same operation-code rule as the transfer export, with an exact compare
                    // against "1".
                    if (!rs.getString("FAV_COD_BANCO").equals("1")) {
                        if (!rs.getString("CONVENIO_OBN").equals("S")) {
                            remessa.setCodOperacao(11);
                        } else {
                            remessa.setCodOperacao(31);
                        }
                    } else {
                        if (!rs.getString("CONVENIO_OBN").equals("S")) {
                            remessa.setCodOperacao(12);
                        } else {
                            remessa.setCodOperacao(32);
                        }
                    }

                    remessa.setVlLiquido(rs.getDouble("VL_PAGTO"));

                    // Without an account id, the UG code falls back to account 1, giving
                    // "00000100001"; otherwise account 7 gives "00000100007".
                    if (rs.getString("ID_CONTA") == null || rs.getString("ID_CONTA").equals("")) {
                        remessa.setCodigoUG("000001" + Util.Texto.strZero(1, 5));
                    } else {
                        remessa.setCodigoUG("000001" + Util.Texto.strZero(rs.getString("ID_CONTA"), 5));
                    }

                    remessa.setCodigoDvUG(rs.getString("EMP_AGENCIA").trim().replace("-", "") + rs.getString("EMP_DV_AGENCIA"));

                    // A fresh OB number per row, used only inside the OB code; this export writes
                    // it to no table.
                    int idObItem = 0;
                    if (!acesso.getSgbd().equals("sqlserver")) {
                        idObItem = Acesso.generatorFirebird(c, "GEN_OP_OBN601_OB");
                    } else {
                        idObItem = Acesso.sequenciadorSqlServer(c, "OP_OBN601_OB");
                    }
                    remessa.setCodigoOb("OB" + String.valueOf(Global.exercicio).substring(2, 4) + Util.Texto.strZero(idObItem, 7));

                    // Bank code read as an integer; 0, which includes SQL NULL, is reported.
                    int favCodBanco = 0;
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido  '" + rs.getString("FAV_COD_BANCO") + "'. Nome do favorecido:'" + favNome + "'");
                    }

                    if (favCodBanco == 0) {
                        Util.erro("Cod. do banco do favorecido inválido '" + favCodBanco + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    remessa.setCodBancoFav(favCodBanco);

                    String favAgencia = rs.getString("FAV_AGENCIA");
                    String favDvAgencia = rs.getString("FAV_DV_AGENCIA");

                    // These agency and account checks report through Util.erro without returning,
                    // and the values are then set on the Remessa as read.
                    if (favAgencia == null || favAgencia.trim().isEmpty()) {
                        Util.erro("Cod. da agencia do favorecido inválido '" + favAgencia + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    if (favDvAgencia == null || favDvAgencia.trim().isEmpty()) {
                        Util.erro("Digito da conta do favorecido inválido '" + favDvAgencia + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    if (favAgencia.length() > 4) {
                        Util.erro("Cod. da agencia do favorecido maior que 4 digitos '" + favAgencia + "'. Nome do favorecido: " + favNome, "ERRO");
                    }

                    remessa.setCodAgenciaFav(favAgencia);
                    remessa.setDvAgenciaFav(favDvAgencia);

                    String favCC = rs.getString("FAV_CC");
                    String favDvCC = rs.getString("FAV_DV_CC");

                    if (favCC == null || favCC.trim().isEmpty()) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favCC + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    if (favDvCC == null || favDvCC.trim().isEmpty()) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favDvCC + "'. Nome do favorecido: " + favNome, "ERRO");
                    }

                    remessa.setCcFav(favCC);
                    remessa.setDvCc(favDvCC);

                    String id_orgao = rs.getString("ID_ORGAO");
                    int id_exercicio = rs.getInt("ID_EXERCICIO");
                    int id_regempenho = 0;
                    // Reference number from the authorization number: 12 gives "00000000012".
                    String seuNumero = "0" + Util.Texto.strZero(idTranf, 10);
                    remessa.setNumRE(seuNumero);

                    // dt_autoriza is TR.DATA under another alias, the same value as DT_PAGTO.
                    Date data = rs.getDate("dt_autoriza");
                    remessa.setDtReferencia(Util.parseSqlToBrDate(data).replace("/", ""));

                    remessa.setNomeFav(favNome);

                    remessa.setEnderecoFav(rs.getString("FAV_ENDERECO"));

                    remessa.setCidadeFav(rs.getString("FAV_CIDADE"));

                    remessa.setCepFav(rs.getString("FAV_CEP"));

                    remessa.setUfFav(rs.getString("FAV_ESTADO"));

                    remessa.setTipoFav(rs.getInt("FAV_TIPO_INSCRICAO"));

                    remessa.setCodFav(rs.getString("FAV_INSCRICAO"));                    

                    // Numbered from 2 within the header, as in the other two exports.
                    remessa.setNumSequencial(header.getRemessas().size() + 2);

                    remessa.setCcEmp(rs.getString("EMP_CC").trim().replace("-", ""));
                    remessa.setDvEmp(rs.getString("EMP_DV_CC").trim());

                    // Any non-null contract number, even "0", marks the authorization as Fundeb
                    // and requires the Fundeb code field. A blank field stops the export with a
                    // return. The connection then closes without commit and the dialog stays open
                    // so the code can be typed, if the field is visible. The trimmed text "12"
                    // becomes purpose code 12.
                    String contrato_obn = rs.getString("CONTRATO_OBN") != null ? rs.getString("CONTRATO_OBN") : "";

                    if (!contrato_obn.equals("")) {
                        if (txtFundeb.getText() == null || txtFundeb.getText().equals("")) {
                            Util.mensagemInformacao("A autorização de transferência é do Fundeb, Digite o código de finalidade!");
                            return;
                        }
                        remessa.setCodFinalidade(Integer.parseInt(txtFundeb.getText().trim()));
                    }                    

                    // Same free-text layout as the other exports, built from the authorization
                    // number.
                    String obsOb = "#" + rs.getString("ID_TRANSFAUT") + " B" + rs.getString("EMP_COD_BANCO") + "  A" + rs.getString("EMP_AGENCIA") + " C" + rs.getString("EMP_CC") + "-" + rs.getString("EMP_DV_CC");
                    remessa.setObsOb(obsOb);

                    header.getRemessas().add(remessa);
                }
                
               // Closes the last Header, which the loop finalizes only when the next number
               // appears.
               if (header != null) {
                    int nsa = 1;
                    double soma = 0;
                    for (ArquivoRemessaObn601.Remessa rem : header.getRemessas()) {
                        nsa += rem.getNumSequencial();
                        soma += rem.getVlLiquido();
                    }
                    header.getTail().setNsaAnterior(nsa);
                    header.getTail().setSomaOb(soma);
                    arquivos.add(header);
                } 
                
                // No authorization was found: this returns without commit and leaves the dialog
                // open.
                if (header == null) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                rs.getStatement().close();
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                salvarArquivos(arquivos);
                // Flags through where_update. Every authorization matching the range, date and
                // account filters that was still unexported is flagged, including any that the
                // join conditions dropped from the file.
                sql = "update CONTABIL_TRANSF_AUTORIZA set EXPORTADO_OBN601 = 'S'\n" + where_update;
                // Runs the unaliased UPDATE on CONTABIL_TRANSF_AUTORIZA only after the files
                // exist.
                c.createEddyStatement().executeUpdate(sql);
                // Commit makes the flags permanent; the OB numbers drawn above are stored in no
                // table here.
                c.commit();
            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
        fechar();
    }

    /**
     * Asks for a folder and writes one text file per entry of arquivos, remembering the folder for
     * next time. Any failure, including a cancelled dialog, surfaces as ErroValidacao, so the
     * caller skips its UPDATE and commit. Files already written before a failure remain in the
     * folder.
     */
    private void salvarArquivos(ArrayList<ArquivoRemessaObn601.Header> arquivos) {

        try {
            // One property key serves all three export kinds, so they share the last folder used.
            String propkey = "ultimo_caminho_obn601_op";
            String ult_caminho = Global.propriedades.getProperty(propkey);

            // Opens at the last folder used; before the first successful export the property is
            // absent and the chooser receives null.
            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);

            if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {

                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();

                for (ArquivoRemessaObn601.Header arquivo : arquivos) {
                    // Appends the number and a dash, then deletes the dash, leaving only the
                    // number: 15 gives "15-" and then "15".
                    StringBuilder ops = new StringBuilder();
                    ops.append(arquivo.getOp()).append("-");

                    ops.delete(ops.length() - 1, ops.length());

                    // File name: six-digit file sequence, '_', nomeArquivo, '-', the record
                    // number, '_', the sanitized bank name and ".txt". Sequence 37 for order 15 at
                    // "Meu Banco S/A" gives "000037_OP-15_Meu_Banco_SA.txt".
                    String fname = Util.Texto.strZero(arquivo.getNumeroSequencialArquivo(), 6) + "_" + nomeArquivo + "-" + ops + "_" + fname(arquivo.getNomeBanco()) + ".txt";
                    // The Header's toString supplies the whole file content, written under the
                    // chosen folder.
                    Util.criarArquivoTexto(dir + "/" + fname, arquivo.toString());
                }

                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");

                // The folder is remembered only after every file has been written. A failure to
                // save the properties is printed and does not stop the export.
                Global.propriedades.put(propkey, dir);
                try {
                    Global.propriedades.salvar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Cancelling the chooser becomes ErroValidacao, so the caller shows this message
                // and nothing is flagged or committed.
                throw new ErroValidacao("Nenhuma pasta selecionada. Os registros não foram exportados.");
            }
        } catch (ErroValidacao ex) {
            // Rethrown unchanged so that the generic catch below does not replace the cancel
            // message.
            throw ex;
        } catch (Exception ex) {
            // Any other failure is reported with its exception and then converted, so the caller
            // still skips flagging.
            Util.erro("Falha ao salvar arquivo(s).", ex);
            throw new ErroValidacao("Os registros não foram marcados como exportados.");
        }

    }

    /**
     * Reloads the account combo with active accounts of the current body, ordered by id. Each
     * label joins the id, bank name, account name and account number. The combo item pairs that
     * label with the id, which the generators read back through getId.
     */
    private void preencherBancoConta() {
        String where_sql = "";
        String sql;

        where_sql = "C.ATIVO = 'S' AND\n";
        // Clearing first keeps repeated calls from duplicating entries.
        this.txtConta.removeAllItems();
        sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO"
                + " FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE " + where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY C.ID_CONTA";
        // getMatrizPura returns the rows as Object arrays: column 0 holds the id and column 1 the
        // label.
        Vector qry = this.acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); ++i) {
            Object[] item = (Object[]) qry.get(i);
            this.txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    //Define Título
    public void setLabTitulo(String label) {
        // Lets the caller replace the default title, for example when the dialog exports transfers
        // rather than orders.
        this.labTitulo.setText(label);
    }

    //Define label do campo Numero
    public void setLbNumero(String label) {
        // Lets the caller rename the number label to match the kind of record being exported.
        this.lbNumero.setText(label);
    }

    //Esconde/Exibe campo Fundeb
    public void setTxtFundebVisible(Boolean ok) {
        // The constructor hides the Fundeb field. The authorization export reads it whenever the
        // origin account has a contract number, so it has to be shown for the user to type the
        // code.
        this.txtFundeb.setVisible(ok);
    }

    //Esconde/Exibe Label Fundeb
    public void setLbFundebVisible(Boolean ok) {
        // Shows or hides the label on its own; callers toggle it together with the field so the
        // field is not left unlabelled.
        this.lbFundeb.setVisible(ok);
    }
}
