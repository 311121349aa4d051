/*
 * Collects options for a revenue and expense projection report and emits one of four report
 * classes. The choice depends on the isFundeb flag given to the constructor and on whether
 * Global.exercicio is above 2017. The Acesso constructor builds the components, centres the dialog
 * and hides the controls that do not apply. The Imprimir, Visualizar and Cancelar buttons and the
 * F5, F6 and F7 hotkeys all lead to ok(visualizar) or fechar(). ok reads the selected month, the
 * two percentages and, in period mode, the two dates, then passes them with the connection from
 * acesso to the chosen report and closes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptProjecao;
import relatorio.RptProjecaoFundeb;
import relatorio.RptProjecaoFundeb_2018;
import relatorio.RptProjecao_2018;

/**
 * Modal-capable option dialog whose hotkey handlers come from HotkeyDialog. The state that ok
 * needs is the isFundeb and acesso fields, which only the Acesso constructor sets.
 */
public class DlgProjecao extends HotkeyDialog {
    private ButtonGroup Group;
    /**
     * Holds rdPeriodo and rdMes so that only one of them is selected at a time. ok branches on
     * rdMes.isSelected() to choose between month mode and period mode.
     */
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblFerias;
    private JLabel lblMes;
    private JLabel lblMes1;
    private JPanel pnlCorpo;
    private JRadioButton rdMes;
    private JRadioButton rdPeriodo;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JComboBox txtMes;
    private EddyNumericField txtPercentual;
    private EddyNumericField txtPercentualFerias;
    /**
     * Source of the connection that ok passes, through getEddyConexao, to whichever report it
     * builds.
     */
    private Acesso acesso;
    /**
     * Set once in the constructor. It controls whether the period controls are shown and whether
     * ok uses the Fundeb report family.
     */
    private boolean isFundeb;

    /**
     * F5 does the same as the Cancelar button: it closes the dialog without emitting anything.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        // false means the report is printed rather than previewed, the same as the Imprimir
        // button.
        ok(false);
    }

    /**
     * Pressionar F7 (visualizar)
     */

    @Override
    protected void eventoF7() {
        // true is passed as visualizar, so the report is previewed, the same as the Visualizar
        // button.
        ok(true);
    }

    // <editor-fold defaultstate="collapsed" desc="Component Initialization">
    private void initComponents() {
        // Builds three regions: a title header in North, a button bar in South and the option body
        // in Center. It must run before the constructor changes the visibility of these
        // components.
        Group = new ButtonGroup();
        Group_liquida = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.lblMes = new JLabel();
        this.txtMes = new JComboBox();
        this.txtPercentual = new EddyNumericField();
        this.lblMes1 = new JLabel();
        this.lblFerias = new JLabel();
        this.txtPercentualFerias = new EddyNumericField();
        this.txtData2 = new EddyFormattedTextField();
        this.jLabel1 = new JLabel();
        this.txtData1 = new EddyFormattedTextField();
        this.rdPeriodo = new JRadioButton();
        this.rdMes = new JRadioButton();
        // Closing the window frees the dialog the same way fechar does, and nothing is emitted.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("PROJEÇÃO DA RECEITA E DESPESA");
        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione as opções para a impressão");
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 49, Short.MAX_VALUE).add(this.jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel2)).add(GroupLayout.TRAILING, this.jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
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
                DlgProjecao.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgProjecao.this.btnImprimirActionPerformed(evt);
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
                DlgProjecao.this.btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(46, Short.MAX_VALUE).add(this.btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        this.jPanel2.add(this.jPanel4, "Center");
        getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));
        // The order of the months matters because ok turns the selected index into a month number
        // by adding one. For example, MARÇO at index 2 becomes mes 3.
        this.txtMes.setModel(new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        // If the user leaves the field unchanged, ok passes 80 as the 13th-salary percentage.
        this.txtPercentual.setText("80");
        this.txtPercentual.setDecimalFormat("");
        this.txtPercentual.setFont(new Font("Dialog", 1, 11));
        this.txtPercentual.setName("ID_FORNECEDOR");
        this.lblMes1.setFont(new Font("Dialog", 1, 11));
        this.lblMes1.setText("Percentual 13° Salário:");
        this.lblFerias.setFont(new Font("Dialog", 1, 11));
        this.lblFerias.setText("Percentual Férias:");
        // If the field is left unchanged, the vacation percentage passed to the 2018 reports is 0.
        this.txtPercentualFerias.setText("0");
        this.txtPercentualFerias.setDecimalFormat("");
        this.txtPercentualFerias.setFont(new Font("Dialog", 1, 11));
        this.txtPercentualFerias.setName("ID_FORNECEDOR");
        this.txtPercentualFerias.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgProjecao.this.txtPercentualFeriasActionPerformed(evt);
            }
        });
        this.txtData2.setFont(new Font("Dialog", 0, 11));
        // When nothing is typed, ok treats the text "  /  /    " as an empty date and rejects it
        // in period mode.
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("VENCIMENTO");
        // Pressing any key in the field, including navigation keys, switches the selection to
        // Período. The user does not need to click the radio button before typing a date.
        this.txtData2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                DlgProjecao.this.txtData2KeyPressed(evt);
            }
        });
        this.jLabel1.setText("a");
        this.txtData1.setFont(new Font("Dialog", 0, 11));
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("VENCIMENTO");
        // Same behaviour as txtData2: a key press here also selects Período.
        this.txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                DlgProjecao.this.txtData1KeyPressed(evt);
            }
        });
        this.rdPeriodo.setBackground(new Color(255, 255, 255));
        this.Group_liquida.add(this.rdPeriodo);
        this.rdPeriodo.setFont(new Font("Dialog", 0, 11));
        this.rdPeriodo.setText("Período");
        this.rdMes.setBackground(new Color(255, 255, 255));
        this.Group_liquida.add(this.rdMes);
        this.rdMes.setFont(new Font("Dialog", 0, 11));
        // Month mode is the default. It stays in force for non-Fundeb dialogs, where the period
        // controls are hidden.
        this.rdMes.setSelected(true);
        this.rdMes.setText("Mês de Referência:");
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(26, 26, 26).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.rdPeriodo).add(pnlCorpoLayout.createSequentialGroup().add(21, 21, 21).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false).add(pnlCorpoLayout.createSequentialGroup().add(this.lblFerias).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.txtPercentualFerias, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(this.lblMes1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtPercentual, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false).add(pnlCorpoLayout.createSequentialGroup().add(this.rdMes).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.lblMes)).add(this.txtMes, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(23, 23, 23).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.rdMes).add(this.lblMes)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(this.rdPeriodo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 46, Short.MAX_VALUE).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.lblMes1).add(this.txtPercentual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.lblFerias).add(this.txtPercentualFerias, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(27, 27, 27)));
        getContentPane().add(this.pnlCorpo, "Center");
        // Sizes the dialog to its preferred layout before the constructor calls centralizar.
        pack();
    }// </editor-fold>

    /**
     * Preview path, the same call as the F7 hotkey.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path, the same call as the F6 hotkey.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void txtPercentualFeriasActionPerformed(ActionEvent evt) {
    }

    private void txtData2KeyPressed(KeyEvent evt) {
        // Any key press in the end-date field selects period mode.
        this.rdPeriodo.setSelected(true);
    }

    private void txtData1KeyPressed(KeyEvent evt) {
        // Any key press in the start-date field selects period mode.
        this.rdPeriodo.setSelected(true);
    }

    /**
     * Passes only the parent and the modality to the superclass. Components are built, and acesso
     * and isFundeb are set, only by the other constructor.
     */
    public DlgProjecao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgProjecao(Acesso acesso, boolean isFundeb) {
        // The components must exist before the visibility calls below can use them.
        initComponents();
        centralizar();
        this.isFundeb = isFundeb;
        this.acesso = acesso;
        // The vacation percentage is shown only for exercises after 2017. This matches ok, where
        // only the 2018 report classes receive percentualFerias.
        if (Global.exercicio > 2017) {
            this.lblFerias.setVisible(true);
            this.txtPercentualFerias.setVisible(true);
        } else {
            this.lblFerias.setVisible(false);
            this.txtPercentualFerias.setVisible(false);
        }
        // The Período radio, both date fields and the "a" label appear only for Fundeb. Only the
        // Fundeb 2018 report reads the dates.
        this.rdPeriodo.setVisible(isFundeb);
        this.txtData1.setVisible(isFundeb);
        this.txtData2.setVisible(isFundeb);
        this.jLabel1.setVisible(isFundeb);
    }

    private void fechar() {
        // Closes the dialog without building any report.
        dispose();
    }

    /**
     * Builds and emits the report for the current options, then disposes the dialog. The
     * visualizar argument is passed to the report unchanged and decides preview or print. Four
     * report classes are possible: Fundeb or not, crossed with an exercise after 2017 or not.
     */
    private void ok(boolean visualizar) {
        int mes = 0;
        String titulo = "";
        // Turns the combo index (0 to 11) into a month number (1 to 12).
        mes = this.txtMes.getSelectedIndex() + 1;
        // The default title uses the month name, for example "REFERÊNCIA - MARÇO". Period mode
        // replaces it further down.
        titulo = "REFERÊNCIA - " + this.txtMes.getSelectedItem().toString();
        // Both percentages are read as Brazilian-format numbers. Each report that is built
        // receives percentual, whatever mode is selected.
        double percentual = Util.parseBrStrToDouble(txtPercentual.getText());
        double percentualFerias = Util.parseBrStrToDouble(txtPercentualFerias.getText());
        if (isFundeb) {
            if (Global.exercicio > 2017) {
                // Dates are checked and used only when Período is selected, and only on the Fundeb
                // 2018 path.
                if (!rdMes.isSelected()) {
                    // If either date is still the empty mask, an alert is shown and the method
                    // returns early. The dispose at the end is skipped, so the user can fill in
                    // the date and try again.
                    if (txtData1.getText().equals("  /  /    ") || txtData2.getText().equals("  /  /    ")) {
                        Util.mensagemAlerta("Data inicial ou data final inválida!");
                        return;
                    }
                    // Period title built from the raw text of both fields, for example "REFERÊNCIA
                    // - 01/01/2018 à 31/03/2018".
                    titulo = "REFERÊNCIA - " + txtData1.getText() + " à " + txtData2.getText();
                }
                // The last argument tells the report which mode is selected. mes is still passed
                // in period mode, taken from whatever month the combo shows.
                RptProjecaoFundeb_2018 rpt2018 = new RptProjecaoFundeb_2018(acesso.getEddyConexao(), visualizar, mes, titulo, percentual, percentualFerias, rdMes.isSelected());
                // The dates are set after construction but before emitir, so the report has them
                // when it emits.
                if (!rdMes.isSelected()) {
                    rpt2018.setDataInicial(Util.parseSqlDate(txtData1.getText()));
                    rpt2018.setDataFinal(Util.parseSqlDate(txtData2.getText()));
                }
                rpt2018.emitir(true);
            } else {
                // Only the month, the title and the 13th-salary percentage are passed. The
                // vacation percentage and the dates are not used on this path.
                RptProjecaoFundeb rpt = new RptProjecaoFundeb(acesso.getEddyConexao(), visualizar, mes, titulo, percentual);
                rpt.emitir(true);
            }
        } else {
            // Only the non-Fundeb branch catches exceptions. It prints the stack trace and still
            // reaches dispose. An exception on a Fundeb path leaves the method before dispose, so
            // the dialog stays open.
            try {
                if (Global.exercicio > 2017) {
                    // Unlike the Fundeb 2018 report, this one gets no mode flag or dates, only the
                    // month, the title and both percentages.
                    RptProjecao_2018 rpt2018 = new RptProjecao_2018(acesso.getEddyConexao(), visualizar, mes, titulo, percentual, percentualFerias);
                    rpt2018.emitir(true);
                } else {
                    RptProjecao rpt = new RptProjecao(acesso.getEddyConexao(), visualizar, mes, titulo, percentual);
                    rpt.emitir(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached after any report is emitted, or after a non-Fundeb exception is caught. It
        // closes the dialog once the request is done.
        dispose();
    }
}
