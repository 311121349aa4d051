/*
 * Shows a small print dialog for annulments of extra empenhos and turns its one option into an SQL
 * query for RptEmissaoDespesaExtraAnula. The Acesso constructor lays out the components, sizes and
 * centres the window, and fixes the base WHERE filter from Global.Orgao.id and Global.exercicio.
 * Each later preview or print runs montarRelatorio to rebuild the SELECT and the optional empenho
 * clause, then joins sql, where and and in that order. The buttons and the F5, F6 and F7 hotkeys
 * follow the same steps: each closes the dialog first, and print or preview then builds the report
 * with a flag that is false for print and true for preview.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoDespesaExtraAnula;

public class DlgEmissaoEmpenhoExtraAnula extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdNumero;
    private EddyNumericField txtEmpenho1;

    private String id_unidade;

    /**
     * Builds the header panel (NORTH), the button bar (SOUTH) and the body with the number field
     * (CENTER), and wires each button and the field's key listener to the handler methods below;
     * pack() sizes the window from the preferred sizes, a size that centralizar_form later
     * replaces.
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
        rdNumero = new JRadioButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window gains focus, the cursor moves to the empenho number field so the
        // user can type at once.
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE ANULAÇÃO DE EMPENHO EXTRA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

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
                .add(jLabel2))
                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(100, 50));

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
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(75, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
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

        txtEmpenho1.setForeground(new Color(0, 0, 255));
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new Font("Dialog", 1, 11));
        // The field is set to integer-only input, and montarRelatorio reads its text with
        // Long.parseLong.
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName(""); // NOI18N
        txtEmpenho1.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        // rdNumero is the only member of buttonGroup, so once selected it cannot be cleared by
        // clicking it again.
        buttonGroup.add(rdNumero);
        rdNumero.setFont(new Font("Dialog", 0, 11));
        rdNumero.setText("Por número:");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNumero.setMargin(new Insets(0, 0, 0, 0));
        rdNumero.setOpaque(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdNumero)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(237, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(rdNumero)
                .add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Any key released in the number field selects rdNumero. montarRelatorio adds the empenho
     * clause only while rdNumero is selected, so without this a typed number would be ignored
     * unless the user also clicked the radio button.
     */
    private void txtEmpenho1KeyReleased(KeyEvent evt) {
        if (!rdNumero.isSelected()) {
            rdNumero.setSelected(true);
        }
    }

    private void formWindowGainedFocus(WindowEvent evt) {
        txtEmpenho1.requestFocus();
    }

    /**
     * Disposes the dialog before building the report; the components read afterwards keep their
     * state after dispose.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        visualizar(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        visualizar(false);
    }

    /**
     * These overrides of HotkeyDialog's hooks repeat the button handlers, as the button captions
     * show: F5 only closes, F6 prints (ver false) and F7 previews (ver true).
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }
    /**
     * where is fixed once in the constructor, and is reset and rebuilt by every montarRelatorio,
     * and sql holds the SELECT with its joins. visualizar joins them as sql + where + and, so
     * where must end with a complete condition for the leading AND in and to follow it.
     */
    private String where = "";
    private String and = "";
    private Acesso acesso;
    String sql = "";

    /**
     * Only passes parent and modal to HotkeyDialog; it builds no components and sets neither
     * acesso nor where, which the Acesso constructor does.
     */
    public DlgEmissaoEmpenhoExtraAnula(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Fixes the size at 385 by 230 pixels and puts the window in the middle of the screen. On a
     * 1920 by 1080 screen, x = (1920 - 385) / 2 = 1535 / 2 = 767 after integer division, and y =
     * (1080 - 230) / 2 = 425.
     */
    public void centralizar_form() {
        
        this.setSize(385, 230);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        
    }
    
    /**
     * initComponents must run first, because it calls pack(), and centralizar_form's setSize holds
     * only because it comes after pack. The WHERE keeps rows of type 'EEA' in the current órgão
     * and exercício with NUMERO 0, using the Global values as they are when the dialog is built.
     * The órgão id is quoted through Util.quotarStr, while the exercício is appended unquoted.
     */
    public DlgEmissaoEmpenhoExtraAnula(Acesso acesso) {
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        where = "WHERE EA.TIPO_DESPESA = 'EEA' AND EA.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND EA.ID_EXERCICIO = " + Global.exercicio + " AND EA.NUMERO = 0\n";
    }

    public void fechar() {
        this.dispose();
    }

    /**
     * Rebuilds the query, prints the full SQL to standard output and passes it to
     * RptEmissaoDespesaExtraAnula, with ver true for preview and false for print; the three
     * remaining String arguments are passed empty.
     */
    private void visualizar(boolean ver) {
        montarRelatorio();
        System.out.println(sql + where + and);
        RptEmissaoDespesaExtraAnula rpt = new RptEmissaoDespesaExtraAnula(acesso, ver, sql + where + and,
                "", "", "");
        rpt.exibirRelatorio();
        
    }

    /**
     * Resets and first, so repeated previews or prints do not stack empenho clauses. The SELECT
     * reads each annulment row EA and joins it to the 'EME' row E that has the same ID_EMPENHO,
     * NUMERO, ID_EXERCICIO and ID_ORGAO, then to that row's extra ficha (matched on TIPO_FICHA and
     * ID_EXTRA) and to its supplier. HISTORICO and VALOR come from EA, while date, supplier and
     * ficha data come from E.
     */
    private void montarRelatorio() {

        and = "";

        sql = "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, FH.ID_EXTRA, FH.NOME AS ITEM, \n"
                + "E.ID_CONVENIO, E.VENCIMENTO, EA.HISTORICO, EA.VALOR, E.ID_MODALIDADE, E.VL_ORIGINAL, E.TIPO_EMPENHO, E.ID_CONTRATO, \n"
                + "F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, FH.ID_RECURSO\n"
                + "FROM CONTABIL_EMPENHO EA\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON EA.ID_EMPENHO = E.ID_EMPENHO AND EA.NUMERO = E.NUMERO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EA.ID_ORGAO = E.ID_ORGAO AND E.TIPO_DESPESA = 'EME'\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Typing 15 with the option selected appends "AND EA.ID_EMPENHO = 15" after the WHERE. The
        // text goes through Long.parseLong, so a non-numeric text throws NumberFormatException
        // before the clause is added.
        if (rdNumero.isSelected() && txtEmpenho1.getText().trim().length() > 0) {
            // With "Por número" selected and no number typed, no empenho clause is added.
            and += "AND EA.ID_EMPENHO = " + Long.parseLong(txtEmpenho1.getText().trim()) + "\n";
        }

    }
}
