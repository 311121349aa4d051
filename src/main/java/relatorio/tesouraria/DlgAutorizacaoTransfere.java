/*
 * A dialog that lets the user choose which transfer authorizations to print, either by a range of
 * launch ids or by a date period. It builds a SQL WHERE fragment from that choice and passes it to
 * RptAutorizacaoTransfere, which either prints or previews the report. The (Acesso, id)
 * constructor builds the widgets, sizes and centers the window, keeps the Acesso for the report,
 * and puts the given id in both range fields. Each button and the F5/F6/F7 hooks lead to one of
 * two actions: fechar closes the dialog, and ok builds the filter and shows the report. Which
 * radio button is selected when ok runs decides which filter is used.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgAutorizacaoTransfere extends HotkeyDialog {

    /**
     * Holds rdData and rdFicha, so selecting one clears the other; ok reads rdData to choose the
     * filter branch.
     */
    private ButtonGroup GroupOrdem;
    private ButtonGroup GroupTipo;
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
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Start and end of the id range; both are integer-only and are set to the constructor's id.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Passed unchanged to each RptAutorizacaoTransfere that ok creates; it stays null if the frame
     * constructor is used alone.
     */
    Acesso acesso;

    /**
     * Builds the whole window: the title header goes north, the action buttons south
     * (right-aligned through jPanel4 at LINE_END), and the filter body in the center. It ends with
     * pack(), but centralizar_form later replaces that packed size. Only the (Acesso, id)
     * constructor calls this, so the other constructor leaves every field null.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdData = new JRadioButton();
        rdFicha = new JRadioButton();

        // Closing from the title bar disposes the dialog, just as fechar does, so nothing is kept
        // after the window closes.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("AUTORIZAÇÕES");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                .add(jLabel6))
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // Labels name the function keys that the eventoF5/F6/F7 overrides below handle, and each
        // button calls the same method as its key.
        btnCancelar.setText("F5 - Cancelar");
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
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(220, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(btnVisualizar)
                    .add(btnImprimir))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.LINE_END);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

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
        // The mask limits input to a dd/mm/yyyy shape, which Util.brToJavaDate converts in ok
        // before the value is quoted into SQL.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Only the first date field has this listener, so typing a start date switches to period
        // mode but typing in txtData2 alone does not.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdData.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdData);
        rdData.setFont(new Font("Dialog", 0, 11));
        rdData.setText("Período:");
        rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new Font("Dialog", 0, 11));
        // Id mode is the default, which matches the constructor filling both id fields; ok then
        // filters on that one id unless the user picks the period.
        rdFicha.setSelected(true);
        rdFicha.setText("Id.Lancto:");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdFicha)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFicha2, 0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdData)
                        .add(14, 14, 14)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(59, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(rdFicha)
                    .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(rdData))
                .addContainerGap(31, Short.MAX_VALUE))
        );

        // The body goes in CENTER, so it takes whatever space the fixed 350x230 size leaves
        // between header and buttons.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Any key released in the start-date field selects the period radio button, and the group
     * clears rdFicha. The check only avoids setting an already-selected button again.
     */
    private void txtData1KeyReleased(KeyEvent evt) {                                     
    	if (!rdData.isSelected()) {
            rdData.setSelected(true);
    	}
    }                                    

    /**
     * Preview path: ok(true) asks the report to display instead of printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {                                              
    	ok(true);
    }                                             

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        fechar();
    }                                           

    /**
     * Print path: ok(false) gives the same filter as the preview, with visualizar false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {                                            
        ok(false);
    }                                           

    @Override
    protected void eventoF5() {
    	fechar();
    }

    @Override
    protected void eventoF6() {
    	ok(false);
    }

    @Override
    protected void eventoF7() {
    	ok(true);
    }


    /**
     * Sets a fixed 350x230 size and centers it on the screen, replacing the size chosen by pack().
     * Example: on a 1366x768 screen, x = (1366 - 350) / 2 = 508 and y = (768 - 230) / 2 = 269. The
     * size is set first because the offsets are computed from getSize().
     */
    public void centralizar_form() {
        this.setSize(350, 230);

        Dimension dScreen = this.getToolkit().getScreenSize();
        int x = ((int) (dScreen.getWidth() - this.getSize().getWidth())) / 2;
        int y = ((int) (dScreen.getHeight() - this.getSize().getHeight())) / 2;
        this.setLocation(x, y);
    }

    /**
     * Only forwards to the base dialog and creates no widgets; the other constructor calls it with
     * a null parent and modal false, so the dialog does not block its caller.
     */
    public DlgAutorizacaoTransfere(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: initComponents must run before centralizar_form and before the id fields
     * are set, because until then those fields are null. Example: id "15" puts 15 in both fields,
     * so printing right away selects only launch 15.
     */
    public DlgAutorizacaoTransfere(Acesso acesso, String id) {
        this(null, false);
        this.initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.txtFicha1.setText(id);
        this.txtFicha2.setText(id);
    }

    /**
     * Releases the window; Cancelar, F5 and the close box all end here.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the WHERE clause and opens the report; visualizar true means preview and false means
     * print. When validation fails it returns early, shows an alert, and creates no report.
     */
    private void ok(Boolean visualizar) {

        // Every report is limited to the current Global.Orgao.id (quoted as a string) and the
        // current Global.exercicio (unquoted). Each piece ends with a newline so the next "and"
        // condition can be appended directly.
        String where = "WHERE t.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND t.ID_EXERCICIO = " + Global.exercicio + "\n";

        // Both id fields are checked in both modes, so a period report also needs the id fields
        // filled. The constructor fills them, so this alert mostly appears after the user clears
        // one of them.
        if (txtFicha1.getText().length() == 0 || txtFicha2.getText().length() == 0) {
            Util.mensagemAlerta("Digite o Id. do Lançamento inicial e final !");
            return;
        }
        // Period mode filters t.DATA between the two converted, quoted dates and ignores the ids;
        // id mode uses t.ID_TRANSFAUT between the two raw integer texts. Example: ids 10 and 20
        // add "and t.ID_TRANSFAUT between 10 and 20".
        if (rdData.isSelected()) {
            where += "and t.DATA between " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\n";
        } else {
            where += "and t.ID_TRANSFAUT between " + txtFicha1.getText() + " and " + txtFicha2.getText() + "\n";
        }

        // The filter is the third argument and the fourth is passed empty; the report is shown as
        // soon as it is built, and the dialog stays open afterwards.
        RptAutorizacaoTransfere rpt = new RptAutorizacaoTransfere(this.acesso, visualizar, where, "");
        rpt.exibirRelatorio();

    }
}
