/*
 * Builds a modal dialog that gathers filters and runs a report of payments or commitments grouped
 * by expense sub-element. The constructor lays out the form and fills the sub-element combo from
 * CONTABIL_DESPESA for Global.exercicio. It also hides the supplier option unless tipo is "EMO".
 * The Imprimir and Visualizar buttons, and the F6/F7 hooks, dispose the dialog and then call ok().
 * ok() joins a base SELECT chosen by opcao, a WHERE on the fiscal year, one AND clause per active
 * filter and a fixed ORDER BY. It passes that SQL, a title chosen by tipo and a subtitle built
 * from the filters to one of two report classes.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgPagtoSubelementoSISTN extends componente.HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckFicha;
    private JCheckBox ckFornecedor;
    private JCheckBox ckPeriodo;
    private JCheckBox ckRecurso;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdSelecao;
    private JRadioButton rdSelecao1;
    private JRadioButton rdTodos;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtFicha1;
    private componente.EddyNumericField txtFicha2;
    private componente.EddyNumericField txtRecurso1;
    private componente.EddyNumericField txtRecurso2;
    private componente.EddyNumericField txtSub1;
    private componente.EddyNumericField txtSub2;
    private JComboBox txtSubelemento;
    /**
     * "EMO" limits ok() to the TIPO_DESPESA pair ('EMO', 'EMR') and keeps the supplier checkbox
     * visible. Any other value uses the four-code list and hides that checkbox. It must not be
     * null, because both the constructor and ok() call tipo.equals.
     */
    private String tipo;
    /**
     * Shown in the header label at construction only; ok() always overwrites it with a fixed
     * string chosen from tipo before it reaches the report.
     */
    private String titulo;
    /**
     * Runs the combo query and is handed to the report. The period dates are formatted with
     * Global.gAcesso's SGBD, not with this object's.
     */
    private Acesso acesso;
    /**
     * 1 builds the query from CONTABIL_PAGAMENTO and uses RptDespesaSubelementoRPSISTN. 2 builds
     * it from CONTABIL_EMPENHO and uses RptDespesaSubelementoRPSISTN2. With any other value sql
     * stays empty and ok() creates no report.
     */
    private int opcao;

    /**
     * Builds three regions: a header panel (NORTH), a button bar (SOUTH) and the filter form
     * (CENTER). It must run before any other method touches these fields, since all of them are
     * created here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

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
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdTodos = new JRadioButton();
        rdSelecao = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtSubelemento = new JComboBox<>();
        ckRecurso = new JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        jLabel4 = new JLabel();
        txtRecurso2 = new componente.EddyNumericField();
        txtSub1 = new componente.EddyNumericField();
        jLabel5 = new JLabel();
        txtSub2 = new componente.EddyNumericField();
        rdSelecao1 = new JRadioButton();
        jSeparator6 = new JSeparator();
        ckFornecedor = new JCheckBox();

        // DISPOSE_ON_CLOSE makes closing the window behave like Cancelar: the dialog goes away and
        // no report is built.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR PAGAMENTOS POR SUB-ELEMENTO");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so /img/imprimir_48.png must ship with the
        // application for the header to build.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and hint are stacked on the left, and a gap that can grow to Short.MAX_VALUE
        // pushes the icon to the right edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 54, Short.MAX_VALUE)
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
        btnCancelar.setFont(new Font("SansSerif", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("SansSerif", 0, 11));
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
        btnVisualizar.setFont(new Font("SansSerif", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap of 127 that can grow keeps the three buttons right-aligned in
        // the order Imprimir, Visualizar, Cancelar. The separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(127, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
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

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11));
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("SansSerif", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");
        // Typing in the first ficha field ticks ckFicha, so the ficha range is applied without a
        // separate click. The second field has no such listener.
        txtFicha1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("SansSerif", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("SansSerif", 1, 11));
        // The two-two-four digit mask shapes the text that ok() passes to Util.parseSqlDate and
        // copies verbatim into the subtitle.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("SansSerif", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdTodos.setBackground(new Color(255, 255, 255));
        // rdTodos, rdSelecao and rdSelecao1 share Group, so only one sub-element mode is active.
        // rdTodos starts selected, which adds no sub-element clause in ok().
        Group.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os subelementos");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSelecao.setBackground(new Color(255, 255, 255));
        Group.add(rdSelecao);
        rdSelecao.setFont(new Font("Dialog", 0, 11));
        rdSelecao.setText("Somente o sub-elemento selecionado");
        rdSelecao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Left empty here; preencherSubelemento fills it after initComponents, and the constructor
        // then clears the selection.
        txtSubelemento.setBackground(new Color(250, 250, 250));

        ckRecurso.setBackground(new Color(255, 255, 255));
        ckRecurso.setFont(new Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso1.setForeground(new Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new Font("SansSerif", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName("");
        txtRecurso1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRecurso1KeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("ao");

        txtRecurso2.setForeground(new Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new Font("SansSerif", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName("");

        txtSub1.setForeground(new Color(0, 0, 255));
        txtSub1.setDecimalFormat("");
        txtSub1.setFont(new Font("SansSerif", 1, 11));
        txtSub1.setIntegerOnly(true);
        txtSub1.setName("");
        txtSub1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSub1KeyPressed(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("ao");

        txtSub2.setForeground(new Color(0, 0, 255));
        txtSub2.setDecimalFormat("");
        txtSub2.setFont(new Font("SansSerif", 1, 11));
        txtSub2.setIntegerOnly(true);
        txtSub2.setName("");

        rdSelecao1.setBackground(new Color(255, 255, 255));
        // Range mode: selecting it makes ok() filter by txtSub1..txtSub2 instead of by the combo
        // entry.
        Group.add(rdSelecao1);
        rdSelecao1.setFont(new Font("Dialog", 0, 11));
        rdSelecao1.setText("Somente o sub-elemento selecionado");
        rdSelecao1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Only visible when tipo is "EMO"; the constructor hides it and its separator otherwise.
        ckFornecedor.setBackground(new Color(255, 255, 255));
        ckFornecedor.setFont(new Font("Dialog", 0, 11));
        ckFornecedor.setText("Agrupar por fornecedor");
        ckFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdTodos)
                    .add(rdSelecao)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtSubelemento, 0, 403, Short.MAX_VALUE)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckPeriodo)
                    .add(ckRecurso)
                    .add(ckFicha))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, txtRecurso1, 0, 1, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, txtFicha1, 0, 1, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel4)
                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                    .add(txtRecurso2, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .add(txtFicha2, 0, 1, Short.MAX_VALUE))
                .addContainerGap(167, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtSub1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSub2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(rdSelecao1))
                .addContainerGap(213, Short.MAX_VALUE))
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckFornecedor)
                .addContainerGap(297, Short.MAX_VALUE))
        );
        // Rows top to bottom: separator, "all" radio, "single" radio with the combo, range radio
        // with txtSub1/txtSub2, separator, then period, ficha and recurso rows, separator,
        // supplier checkbox, and a fixed 77-pixel bottom gap.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdSelecao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSubelemento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdSelecao1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSub1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(txtSub2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckPeriodo)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3)
                            .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)
                            .add(ckFicha)
                            .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                            .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(ckRecurso))))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckFornecedor)
                .add(77, 77, 77))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 456x431 window. On a 1366x768 screen the origin is ((1366-456)/2, (768-431)/2)
        // = (455, 168).
        setBounds((screenSize.width-456)/2, (screenSize.height-431)/2, 456, 431);
    }//GEN-END:initComponents

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        // Disposes first and then builds the report with visualizar=true. ok() may return early,
        // but the dialog is already gone either way.
        fechar();
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // Same as Visualizar but passes false, which the report receives as its visualizar flag.
        fechar();
        ok(false);
    }

    private void txtData1KeyPressed(KeyEvent evt) {
        // Editing the start date ticks the period checkbox. The end date has no listener, so
        // typing only there leaves the period off.
        ckPeriodo.setSelected(true);
    }

    private void txtFicha1KeyPressed(KeyEvent evt) {
        ckFicha.setSelected(true);
    }

    private void txtRecurso1KeyPressed(KeyEvent evt) {
        // Ticks ckRecurso. Note ok() uses the recurso range only when opcao is 1.
        ckRecurso.setSelected(true);
    }

    private void txtSub1KeyPressed(KeyEvent evt) {
        // Typing a range start switches the radio group to range mode, which deselects rdTodos and
        // rdSelecao.
        rdSelecao1.setSelected(true);
    }

    private void formComponentResized(ComponentEvent evt) {
        // Writes the new size to standard output on every resize.
        System.out.println(getSize());
    }

    protected void eventoF5() {
        // Counterpart of the Cancelar button: disposes without building a report.
        fechar();
    }

    protected void eventoF6() {
        // Counterpart of Imprimir: dispose, then ok(false).
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // Counterpart of Visualizar: dispose, then ok(true).
        fechar();
        ok(true);
    }

    /**
     * Loads one combo entry per leaf expense row of the current fiscal year. Each entry shows the
     * masked code and name and carries the row's ID_REGDESPESA.
     */
    private void preencherSubelemento() {

        // CATEGORIA
        // SUBCATEGORIA
        // GRUPO
        // MODALIDADE
        // ELEMENTO
        // SUB-ELEMENTO
        String sql;

        // Before 2013 the leaf rows are NIVEL 5; from 2013 on they are NIVEL 6. The display mask
        // below changes with the same cut-off.
        if (Global.exercicio < 2013) {

            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA "
                        + "FROM CONTABIL_DESPESA SE "
                        + "WHERE se.ID_EXERCICIO = " + Global.exercicio + " and SE.NIVEL = 5 "
                        + "ORDER BY SE.ID_DESPESA";
        } else {
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA "
                        + "FROM CONTABIL_DESPESA SE "
                        + "WHERE se.ID_EXERCICIO = " + Global.exercicio + " and SE.NIVEL = 6 "
                        + "ORDER BY SE.ID_DESPESA";
        }
        // Each element is cast to Object[] and read by position, so indices 0, 1 and 2 follow the
        // select list: ID_DESPESA, NOME, ID_REGDESPESA. An empty result leaves the combo empty,
        // and then single mode can never produce a report.
        Vector qry = acesso.getMatrizPura(sql);
        
        if (Global.exercicio<2013) {
            for (int i=0; i<qry.size(); i++) {
                Object[] item = (Object[]) qry.get(i);
                // The label is the code run through Util.mascarar plus " - " and the name.
                // ID_REGDESPESA is kept as the entry's value because ok() compares getId() with
                // E.ID_SUBELEMENTO, which the query joins to SE.ID_REGDESPESA.
                txtSubelemento.addItem(new CampoValor(Util.mascarar("#.#.##.##.##", Util.extrairStr(item[0]))+" - "+Util.extrairStr(item[1]), Util.extrairStr(item[2])));
            }
        } else {
            for (int i=0; i<qry.size(); i++) {
                Object[] item = (Object[]) qry.get(i);
                // Same as the pre-2013 loop, with a mask that adds a trailing three-character
                // group for the extra level.
                txtSubelemento.addItem(new CampoValor(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(item[0]))+" - "+Util.extrairStr(item[1]), Util.extrairStr(item[2])));
            }
        }
    }

    public DlgPagtoSubelementoSISTN(java.awt.Frame parent, boolean modal) {
        // Only runs the superclass constructor and creates no components, so a dialog built this
        // way has none of the fields the other methods use.
        super(parent, modal);
    }

    /**
     * Order matters: initComponents creates the widgets, and acesso must be assigned before
     * preencherSubelemento queries through it. The selection is cleared only after the combo is
     * filled.
     */
    public DlgPagtoSubelementoSISTN(Acesso acesso, String titulo, String tipo, int opcao) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.titulo = titulo;
        this.opcao = opcao;
        labTitulo.setText(titulo);
        preencherSubelemento();
        // Index -1 leaves nothing selected, so choosing "single sub-element" without picking an
        // entry makes ok() return without a report.
        txtSubelemento.setSelectedIndex(-1);

        // Oculta argrupamento por fornecedor nas Listagens de RP
        if (!tipo.equals("EMO")) {
            jSeparator6.setVisible(false);
            ckFornecedor.setVisible(false);
            // Shrinks the height from 431 to 376, taking back the 55 pixels used by the hidden
            // separator and checkbox.
            setSize(456, 376);
        }
    }

    private void fechar() {
        // Callers dispose before ok() runs, and ok() calls it again once the report has been
        // shown.
        dispose();
    }

    /**
     * Builds the report SQL in four parts (sql, where, cmd, ord) and concatenates them in that
     * order. visualizar is passed to the report unchanged.
     */
    private void ok(boolean visualizar) {

        int modelo = 1;
        // The fiscal year is checked on the table each base query starts from. With opcao 1 and
        // exercicio 2014 this yields "WHERE P.ID_EXERCICIO = 2014" and a newline.
        String where = "WHERE " + (opcao == 1 ? "P.ID_EXERCICIO = " + Global.exercicio : "E.ID_EXERCICIO = " + Global.exercicio) + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";

        String sql = "";

        if (opcao == 1) {
            // Starts from payments and left-joins the commitment, the sub-element and its parent.
            // Subcategory and category are found by code prefix: a parent code 12345678 gives
            // 12000000 and 10000000. DISTINCT keeps one row per distinct combination of the
            // selected columns.
            sql = "SELECT distinct D.ID_DESPESA|| ' - ' || D.NOME AS DESPESA, SE.ID_DESPESA, \n"
                + "SE.ID_DESPESA || ' - ' || SE.NOME AS SUBELEMENTO, \n"
                + "SC.ID_DESPESA || ' - ' || SC.NOME AS SUBCATEGORIA, \n"
                + "C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = SE.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA SC ON SUBSTRING(D.ID_DESPESA FROM 1 FOR 2)||'000000' = SC.ID_DESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA C ON SUBSTRING(D.ID_DESPESA FROM 1 FOR 1)||'0000000' = C.ID_DESPESA\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        } else if (opcao == 2) {
            // The same select list, starting from commitments. It does not join CONTABIL_PAGAMENTO
            // or CONTABIL_RECURSO, so the P and R aliases do not exist here.
            sql = "SELECT distinct D.ID_DESPESA|| ' - ' || D.NOME AS DESPESA, SE.ID_DESPESA, \n"
                + "SE.ID_DESPESA || ' - ' || SE.NOME AS SUBELEMENTO, \n"
                + "SC.ID_DESPESA || ' - ' || SC.NOME AS SUBCATEGORIA, \n"
                + "C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = SE.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA SC ON SUBSTRING(D.ID_DESPESA FROM 1 FOR 2)||'000000' = SC.ID_DESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA C ON SUBSTRING(D.ID_DESPESA FROM 1 FOR 1)||'0000000' = C.ID_DESPESA\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        }

        // cmd always starts with the TIPO_DESPESA filter, so each later clause can begin with AND.
        if (tipo.equals("EMO")) {
            cmd = "AND E.TIPO_DESPESA IN ('EMO', 'EMR')\n";
            titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";

        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR - POR SUBELEMENTO";
        }

        // Single mode: filter on the combo entry's id.
        if (Group.isSelected(rdSelecao.getModel())) {
            if (txtSubelemento.getSelectedIndex() == -1) {
                // No entry picked: return with no report. The dialog was already disposed by the
                // caller.
                return;
            }

            // getId() returns the value stored in preencherSubelemento, so this compares
            // E.ID_SUBELEMENTO with a CONTABIL_DESPESA registry id.
            cmd += "AND E.ID_SUBELEMENTO = " + ((CampoValor) txtSubelemento.getSelectedItem()).getId() + "\n";
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
            } else {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS RESTOS A PAGAR - POR SUBELEMENTO";
            }
        }

        if (Group.isSelected(rdSelecao1.getModel())) {
            // The sub-element code is cast to an integer and compared with the two range fields.
            // The bounds are not checked for order, so a reversed pair simply matches nothing.
            cmd += "\nand cast(SE.ID_DESPESA as integer) between " + Util.parseSqlInt(txtSub1.getText()) + " and " + Util.parseSqlInt(txtSub2.getText()) + "\n";
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
            } else {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS RESTOS A PAGAR - POR SUBELEMENTO";
            }
        }

        // The date filter goes on the payment date for opcao 1 and on the commitment date for
        // opcao 2, matching the table each query starts from.
        if (ckPeriodo.isSelected()) {
            if (opcao == 1) {
                cmd += "AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n";
            } else if (opcao == 2) {
                cmd += "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n";
            }

            // Starts the subtitle. The ficha and recurso parts are appended directly after it with
            // no separator.
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }

        if (ckFicha.isSelected()) {
            try {
                // getDoubleValue can throw ParseException. A start greater than the end (for
                // example 10 and 5) makes ok() return with no report.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) + "\n";
                subtitulo += "FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (ckRecurso.isSelected() && opcao == 1) {
            // This filter uses the R alias, which only the opcao 1 query joins.
            cmd += "and cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText());
            // Appended right after any earlier subtitle parts with nothing in between.
            subtitulo += "RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }

        // Column positions in the select list: 4 SUBCATEGORIA, 5 CATEGORIA, 1 DESPESA, 3
        // SUBELEMENTO. The leading newline also separates ORDER BY from the recurso clause, which
        // has no trailing newline.
        ord = "\nORDER BY 4, 5, 1, 3";

        // Prints the full statement to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // The report receives formatted dates only when the period filter is on, and null for both
        // otherwise.
        String data1 = null;
        String data2 = null;
        if (ckPeriodo.isSelected()) {
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }

        if (opcao == 1) {
            // Both report classes take the same argument list; modelo is always 1 here.
            relatorio.RptDespesaSubelementoRPSISTN rpt = new relatorio.RptDespesaSubelementoRPSISTN(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2, modelo);
            rpt.exibirRelatorio();
        } else if (opcao == 2) {
            relatorio.RptDespesaSubelementoRPSISTN2 rpt = new relatorio.RptDespesaSubelementoRPSISTN2(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2, modelo);
            rpt.exibirRelatorio();
        }

        // Runs after the report has been shown; the dialog was already disposed before ok() began.
        fechar();
    }
}
