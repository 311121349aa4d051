/*
 * Provides a Swing dialog for choosing which sub-empenhos (rows of type SEO) to print. The user
 * can pick them by id and number, take the ones the current operator has not yet printed, or give
 * a date range, then choose a sort order and optionally GRD copies. The (Acesso, int) constructor
 * builds the form and sets the fixed WHERE clause for the current exercise and organ. The Imprimir
 * and Visualizar buttons and the F6 and F7 keys all reach visualizar, which calls montarRelatorio
 * to fill the shared fields sql, and and orderBy. It then joins them with where, runs one of two
 * reports and an optional RptGrd, and disposes the dialog.
 */
package contabil.empenho;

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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoSubEmpenho;
import relatorio.RptGrd;
import relatorio.RptListaSubOrcamentario;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks, so the function
 * keys act like the three buttons, with the timing differences noted on each hook.
 */
public class DlgEmissaoSubOrcamentario extends HotkeyDialog {

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkGrd;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdGrd2;
    private javax.swing.JRadioButton rdGrd3;
    private javax.swing.JRadioButton rdLancto;
    private javax.swing.JRadioButton rdNaoImpresso;
    private javax.swing.JRadioButton rdNumero;
    private javax.swing.JRadioButton rdPeriodo;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtEmpenho1;
    private componente.EddyNumericField txtEmpenho2;
    private String id_unidade;

    private void initComponents() {
        this.buttonGroup = new ButtonGroup();
        this.GroupOrdem = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator1 = new JSeparator();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.txtEmpenho1 = new EddyNumericField();
        this.txtEmpenho2 = new EddyNumericField();
        this.rdNumero = new JRadioButton();
        this.jLabel4 = new JLabel();
        this.rdNaoImpresso = new JRadioButton();
        this.rdPeriodo = new JRadioButton();
        this.txtData1 = new EddyFormattedTextField();
        this.jLabel3 = new JLabel();
        this.txtData2 = new EddyFormattedTextField();
        this.jSeparator2 = new JSeparator();
        this.rdLancto = new JRadioButton();
        this.jRadioButton2 = new JRadioButton();
        this.rdGrd3 = new JRadioButton();
        this.rdGrd2 = new JRadioButton();
        this.chkGrd = new JCheckBox();
        this.jSeparator4 = new JSeparator();
        this.jRadioButton3 = new JRadioButton();

        // Closing the window disposes it; the dialog is built for one use and is not hidden for
        // later reuse.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window gains focus, the cursor moves to the first number field, including
        // when the user returns from a report window.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {

            }
        });

        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("EMISS\u00c3O DE SUB-EMPENHO");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // Header layout: the title and subtitle are stacked on the left, the print icon is pushed
        // to the right by a stretchable gap, and a full-width separator runs underneath.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel2).add(this.labTitulo)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.jLabel6).addContainerGap()).add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2)).add(this.jLabel6)).addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE).add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        getContentPane().add(this.jPanel1, "North");

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setBackground(new Color(250, 250, 250));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        this.btnVisualizar.setBackground(new Color(250, 250, 250));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // Footer layout: a stretchable leading gap keeps the three buttons right-aligned in the
        // order Imprimir, Visualizar, Cancelar, with a separator above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(37, Short.MAX_VALUE).add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(this.btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");

        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        this.txtEmpenho1.setForeground(new Color(0, 0, 255));
        this.txtEmpenho1.setDecimalFormat("");
        this.txtEmpenho1.setFont(new Font("Dialog", 1, 11));
        this.txtEmpenho1.setIntegerOnly(true);
        this.txtEmpenho1.setName("");
        // Typing in the first number field selects the "by number" filter through
        // txtEmpenho1KeyReleased; the second number field has no such listener.
        this.txtEmpenho1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        this.txtEmpenho2.setForeground(new Color(0, 0, 255));
        this.txtEmpenho2.setDecimalFormat("");
        this.txtEmpenho2.setFont(new Font("Dialog", 1, 11));
        this.txtEmpenho2.setIntegerOnly(true);
        this.txtEmpenho2.setName("");

        this.rdNumero.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdNumero);
        this.rdNumero.setFont(new Font("Dialog", 0, 11));
        this.rdNumero.setText("Por n\u00famero:");
        this.rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("-");

        this.rdNaoImpresso.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdNaoImpresso);
        this.rdNaoImpresso.setFont(new Font("Dialog", 0, 11));
        // The default filter is "only the unprinted ones", so pressing print straight away takes
        // the current operator's unprinted sub-empenhos.
        this.rdNaoImpresso.setSelected(true);
        this.rdNaoImpresso.setText("Somente os n\u00e3o impressos");
        this.rdNaoImpresso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdPeriodo.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdPeriodo);
        this.rdPeriodo.setFont(new Font("Dialog", 0, 11));
        this.rdPeriodo.setText("Por Per\u00edodo:");
        this.rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.txtData1.setForeground(new Color(0, 0, 255));
        this.txtData1.setFont(new Font("Dialog", 1, 11));
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("");
        // A key press in the start-date field switches the filter to "by period"; the end-date
        // field has no listener, so typing only there leaves the previous filter selected.
        this.txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("\u00e0");

        this.txtData2.setForeground(new Color(0, 0, 255));
        this.txtData2.setFont(new Font("Dialog", 1, 11));
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("");

        this.jSeparator2.setBackground(new Color(239, 243, 231));
        this.jSeparator2.setForeground(new Color(183, 206, 228));

        this.rdLancto.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdLancto);
        this.rdLancto.setFont(new Font("Dialog", 0, 11));
        // Sorting by empenho id is the default, so montarRelatorio finds a selected order button
        // unless the group is cleared in code.
        this.rdLancto.setSelected(true);
        this.rdLancto.setText("Ordem de empenho");

        this.jRadioButton2.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.jRadioButton2);
        this.jRadioButton2.setFont(new Font("Dialog", 0, 11));
        this.jRadioButton2.setText("Ordem alfab\u00e9tica");

        this.rdGrd3.setBackground(new Color(255, 255, 255));
        this.rdGrd3.setFont(new Font("Dialog", 0, 11));
        this.rdGrd3.setText("Imprimir GRDs em 3 vias");
        this.rdGrd3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdGrd2.setBackground(new Color(255, 255, 255));
        this.rdGrd2.setFont(new Font("Dialog", 0, 11));
        // Two copies is the default. rdGrd2 and rdGrd3 share their own ButtonGroup, so only one is
        // on at a time.
        ButtonGroup grupoGrd = new ButtonGroup();
        grupoGrd.add(this.rdGrd2);
        grupoGrd.add(this.rdGrd3);
        this.rdGrd2.setSelected(true);
        this.rdGrd2.setText("Imprimir GRDs em 2 vias");
        this.rdGrd2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The GRD check box is not in any group and starts unchecked; the 2-copy or 3-copy choice
        // below it is read only when it is checked.
        this.chkGrd.setBackground(new Color(255, 255, 255));
        this.chkGrd.setFont(new Font("Dialog", 0, 11));
        this.chkGrd.setText("Imprimir GRDs");

        this.jRadioButton3.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.jRadioButton3);
        this.jRadioButton3.setFont(new Font("Dialog", 0, 11));
        this.jRadioButton3.setText("Ordem de registro ");

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the filter radios come first, with the number pair and date pair on their
        // own rows, then the order radios and the GRD options; the GRD copy radios are indented 21
        // pixels under the check box.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator2, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE).add(this.jSeparator4).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jRadioButton3).add(this.rdNaoImpresso).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(this.rdPeriodo).add(4, 4, 4).add(this.txtData1, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)).add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(this.rdNumero).addPreferredGap(LayoutStyle.RELATED).add(this.txtEmpenho1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel4, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.txtEmpenho2, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))).add(this.rdLancto).add(this.jRadioButton2).add(this.chkGrd).add(pnlCorpoLayout.createSequentialGroup().add(21, 21, 21).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.rdGrd3).add(this.rdGrd2)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.rdNaoImpresso).add(19, 19, 19).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel4).add(this.txtEmpenho2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(this.txtEmpenho1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(this.rdNumero)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(this.jLabel3).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(this.rdPeriodo)).addPreferredGap(LayoutStyle.RELATED).add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.rdLancto).addPreferredGap(LayoutStyle.RELATED).add(this.jRadioButton2).addPreferredGap(LayoutStyle.RELATED).add(this.jRadioButton3).addPreferredGap(LayoutStyle.RELATED).add(this.jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.chkGrd, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(this.rdGrd2).addPreferredGap(LayoutStyle.RELATED).add(this.rdGrd3).addContainerGap(13, Short.MAX_VALUE)));
        // "Before" is the value of BorderLayout.BEFORE_LINE_BEGINS, which places the body panel at
        // the leading edge rather than in the center.
        getContentPane().add(this.pnlCorpo, "Before");

        // pack sizes the dialog from the layouts; centralizar_form depends on this size, so it
        // must run after initComponents.
        pack();
    }

    /**
     * Starting to type a date selects the period filter, so the typed dates are the filter
     * montarRelatorio uses.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        if (!rdPeriodo.isSelected()) {
            rdPeriodo.setSelected(true);
        }
    }

    /**
     * Runs on key release, so the "by number" radio is selected once a digit has been entered in
     * the first number field.
     */
    private void txtEmpenho1KeyReleased(KeyEvent evt) {
        if (!rdNumero.isSelected()) {
            rdNumero.setSelected(true);
        }
    }

    private void formWindowGainedFocus(WindowEvent evt) {
        txtEmpenho1.requestFocus();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        visualizar(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        visualizar(false);
    }

    /**
     * F5 closes without printing, like the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Unlike the Imprimir button, F6 disposes the dialog before the report is built; visualizar
     * then calls fechar again once it has finished.
     */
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
     * Holds the base filter set in the constructor; visualizar appends the GRD retention condition
     * to it, so it grows after a GRD run.
     */
    private String where = "";
    /**
     * The filter part chosen by the radio buttons, reset to empty at the start of every
     * montarRelatorio.
     */
    private String and = "";
    /**
     * Set only by montarRelatorio, from whichever order radio is selected.
     */
    private String orderBy;
    private Acesso acesso;
    String sql = "";
    /**
     * Chooses the report: 1 runs RptEmissaoSubEmpenho and any other value runs
     * RptListaSubOrcamentario.
     */
    private int relatorio;

    /**
     * This constructor only passes its arguments to HotkeyDialog and builds no components; the
     * (Acesso, int) constructor adds the form.
     */
    public DlgEmissaoSubOrcamentario(Frame parent, boolean modal) {
        super(parent, modal);

    }

    public void centralizar_form() {
        Dimension screenSize = this.getToolkit().getScreenSize();
        // Centers the dialog using its packed size; for example, a 1920-pixel screen and a
        // 400-pixel dialog give x = (1920 - 400) / 2 = 760.
        int x = (int) (screenSize.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Builds the form, sizes it, centers it, then stores the access object and report type that
     * visualizar passes to the reports.
     */
    public DlgEmissaoSubOrcamentario(Acesso acesso, int relatorio) {
        this(null, false);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.relatorio = relatorio;
        where = "WHERE E.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA = 'SEO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
    }

    public void fechar() {
        dispose();
    }

    /**
     * The argument ver is passed to each report unchanged; the Visualizar button and F7 send true,
     * while the Imprimir button and F6 send false.
     */
    private void visualizar(boolean ver) {
        // The only NumberFormatException source is inteiro, in the "by number" branch; on failure
        // the user is warned and the method returns before closing, so the dialog stays open for
        // correction.
        try {
            montarRelatorio();
        } catch (NumberFormatException e) {
            Util.mensagemAlerta("Informe um número de empenho válido.");
            return;
        }
        // Writes the full assembled query to standard output before any report runs.
        System.out.println(sql + where + and + orderBy);
        if (relatorio == 1) {
            // The query is always sql + where + and + orderBy, for example the SELECT, then "WHERE
            // E.ID_EXERCICIO = ... AND E.ID_ORGAO = ...", then " AND E.ID_EMPENHO = 12 AND
            // E.NUMERO = 0", then " ORDER BY E.ID_EMPENHO".
            RptEmissaoSubEmpenho rpt = new RptEmissaoSubEmpenho(null, acesso, ver, sql + where + and + orderBy);
            rpt.exibirRelatorio();
        } else {
            RptListaSubOrcamentario rpt = new RptListaSubOrcamentario(acesso, ver, sql + where + and + orderBy);
            rpt.exibirRelatorio();
        }
        // The GRD report runs after the main report and uses the same filter, but without the
        // SELECT text or the ORDER BY.
        if (chkGrd.isSelected()) {
            // GRDs somente para empenhos com retenções
            where += "\nAND (SELECT COUNT(*) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = L.ID_REGEMPENHO) > 0\n";
            // Two copies unless the 3-copy radio is selected; the two radios share a ButtonGroup,
            // so exactly one of them applies.
            int grd = 2;
            if (rdGrd3.isSelected()) {
                grd = 3;
            }
            // RptGrd receives where + and as its filter, two empty strings, and the copy count
            // chosen above.
            RptGrd rptGRD = new RptGrd(null, acesso, ver, where + and, "", "", grd);
            rptGRD.exibirRelatorio();
        }
        // The dialog is disposed whether or not a GRD report was produced.
        fechar();
        
    }
    /**
     * Base SELECT for the sub-empenho reports, with no WHERE or ORDER BY. EMO is the parent
     * empenho row (NUMERO = 0, type 'EMO') with the same ID_EMPENHO, organ and exercise, and
     * supplies convenio, modalidade, compra, processo, licitacao and contrato. ID_APLICACAO takes
     * E.ID_RECURSO and falls back to the ficha's ID_APLICACAO when that is null. Because every
     * join is a LEFT JOIN, a sub-empenho with no ficha, supplier or parent row is still listed,
     * with nulls in those columns.
     */
    public static String sql_emissaosubempenho = "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
            + "EMO.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO,\n"
            + "E.HISTORICO, E.VALOR, EMO.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE, EMO.ID_COMPRA, \n"
            + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, EMO.ID_PROCESSO, EMO.ID_LICITACAO, \n"
            + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, EMO.ID_COMPRA, EMO.ID_CONTRATO, FH.ID_REGFUNCAO, NULL AS APLICACAO, E.ID_FORNECEDOR, F.FEBRABAN, F.CONTA_CONFIRMADA \n"
            + ", CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_EMPENHO EMO ON EMO.ID_ORGAO = E.ID_ORGAO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.NUMERO = 0 AND EMO.ID_EMPENHO = E.ID_EMPENHO AND EMO.TIPO_DESPESA = 'EMO'\n"
            + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";

    /**
     * Builds the filter and sort order from the radio buttons and resets sql to the base SELECT.
     * It must run before the fields are joined in visualizar, and it throws NumberFormatException
     * when the number fields hold something that does not parse.
     */
    private void montarRelatorio() {
        and = "";
        sql = sql_emissaosubempenho;
        //verificar se usa a opção de busca por Id ou Número
        String numero = txtEmpenho2.getText().length() == 0 ? "0" : txtEmpenho2.getText();
        if (rdNumero.isSelected()) {
            // By number: both values go through inteiro, so " 12 " and an empty second field
            // produce " AND E.ID_EMPENHO = 12 AND E.NUMERO = 0".
            and += " AND E.ID_EMPENHO = " + inteiro(txtEmpenho1.getText()) + " AND E.NUMERO = " + inteiro(numero) + '\n';
        } else if (rdNaoImpresso.isSelected()) {
            // Only rows recorded by the logged-in user and still marked IMPRESSO = 'N'; the login
            // is quoted with Util.quotarStr.
            and += "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND E.IMPRESSO = 'N' " + '\n';
        } else if (rdPeriodo.isSelected()) {
            // Each masked date is passed through Util.brToJavaDate and quoted, and BETWEEN
            // includes both ends of the range.
            and += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }
        // The three order radios share GroupOrdem, so only one of these branches applies; if none
        // were selected, orderBy would keep its earlier value.
        if(rdLancto.isSelected()){
            orderBy = " ORDER BY E.ID_EMPENHO";
        }
        else if(jRadioButton2.isSelected()){
            orderBy = " ORDER BY F.NOME, E.ID_EMPENHO";
        }
        else if(jRadioButton3.isSelected()){
            // Sorts by the sub-empenho's own record id (id_regempenho), not by the empenho id.
            orderBy = " ORDER BY e.id_regempenho";
        }
            
    }

    /**
     * Trims the text and parses it as a long, then turns the value back into text, so "007"
     * becomes "7". Empty or non-numeric text throws NumberFormatException, which visualizar
     * catches.
     */
    private static String inteiro(String texto) {
        return String.valueOf(Long.parseLong(texto.trim()));
    }
}
