/*
 * Collects filter choices for a listing of IRRF and INSS withholdings, turns them into one SQL
 * text and passes it either to RptRetencaoIRRF for printing or preview or to ExportarRetencaoIRRF2
 * for a text export. initComponents builds the form and wires each control to a small handler. ok
 * reads the radio groups and checkboxes and assembles three SELECTs joined by UNION. Each SELECT
 * has its own WHERE string, and ok adds the same filters to all three in step. The two supplier
 * fields look each other up through Funcao and share the fornecedor_encontrado flag, which the
 * code field's focus-lost handler reads to clear an unmatched entry.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRetencaoIRRF;

/**
 * Dialog for the withholding report. Its F5, F6 and F7 hooks mirror the Cancel, Print and Preview
 * buttons, while no key is bound here to the export button.
 */
public class DlgRetencaoIRRF extends HotkeyDialog {

    /**
     * Session handle passed to every supplier lookup and to the report and export windows; in
     * period mode it also supplies the SGBD type for the date conversion.
     */
    private Acesso acesso;

    /**
     * Creates and lays out every control, puts the radio buttons in their groups and attaches the
     * listeners. It also sets the default selections: general listing, monthly, by liquidation,
     * and IRRF-and-INSS suppliers. It ends with pack, so the window size follows the preferred
     * sizes set here.
     */
    private void initComponents() {
        // Scope group: general listing, natural persons, legal persons or one supplier. ok tests
        // it with isSelected on each button's model in that order.
        buttonGroup = new ButtonGroup();
        // Chooses the source table in ok: CONTABIL_LIQUIDACAO unless the payment button is
        // selected.
        GroupTipo = new ButtonGroup();
        // Monthly versus date range. Only the monthly button is queried in ok, so anything else
        // counts as a range.
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        // Supplier-type group read in ok to add INSS or IRRF filters and to set the two print
        // flags.
        GroupFornecedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        btnVisualizar1 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdLista = new JRadioButton();
        rdFisica = new JRadioButton();
        jSeparator5 = new JSeparator();
        rdJuridica = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<>();
        rdMensal = new JRadioButton();
        rdPeriodo = new JRadioButton();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        rdFornecedor = new JRadioButton();
        jSeparator6 = new JSeparator();
        rdLiquidada = new JRadioButton();
        rdPagamento = new JRadioButton();
        jSeparator8 = new JSeparator();
        rdFornecedorQualquer = new JRadioButton();
        rdFornecedorINSS = new JRadioButton();
        rdFornecedorIRFF = new JRadioButton();
        rdTodos = new JRadioButton();
        chkTodas = new JCheckBox();
        chkMEI = new JCheckBox();

        // Closing the window by its frame disposes it, the same effect as the Cancel button and
        // F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RETENÇÕES: IRRF - INSS");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon must be on the classpath at this path. Otherwise getResource returns null, the
        // ImageIcon constructor fails with a NullPointerException, and the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header: title above subtitle on the left, printer icon on the right, with a gap that
        // stretches as the window widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 155, Short.MAX_VALUE)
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
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel only disposes the dialog; no query is built.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(255, 255, 255));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print calls ok with false, which ok forwards to RptRetencaoIRRF as its visualizar
        // argument.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Preview calls ok with true, the same call F7 makes.
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnVisualizar1.setBackground(new Color(255, 255, 255));
        btnVisualizar1.setFont(new Font("Dialog", 0, 11));
        btnVisualizar1.setMnemonic('O');
        btnVisualizar1.setText("Exportar txt");
        // Export goes through the same ok path, but the exportar flag set in its handler sends the
        // query to the export window instead of the report.
        btnVisualizar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizar1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons are right-aligned in the order export, print, preview, cancel, with the
        // separator above them spanning the width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // LINE_END keeps the button strip at the right edge of the bottom panel.
        jPanel2.add(jPanel4, BorderLayout.LINE_END);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdLista.setBackground(new Color(255, 255, 255));
        // rdLista is the default scope, giving the unfiltered title LISTAGEM GERAL DE RETENÇÕES.
        buttonGroup.add(rdLista);
        rdLista.setFont(new Font("Dialog", 0, 11));
        rdLista.setSelected(true);
        rdLista.setText("Listagem geral");
        rdLista.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFisica.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdFisica);
        rdFisica.setFont(new Font("Dialog", 0, 11));
        rdFisica.setText("Somente pessoa física");
        rdFisica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdJuridica.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdJuridica);
        rdJuridica.setFont(new Font("Dialog", 0, 11));
        rdJuridica.setText("Somente pessoa jurídica");
        rdJuridica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Day/month/year mask. ok passes the raw text to Util.brToJavaDate and Util.parseSqlDate,
        // so both range fields must hold a full date when the period option is used.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Typing in the start date switches the option to Período. The end date has no such
        // listener, so typing only there leaves Mensal selected and both dates ignored.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        comboMes.setBackground(new Color(255, 255, 255));
        // Months in calendar order. ok turns the selected index into a month number, so index 0
        // (JANEIRO) gives 1 and index 11 (DEZEMBRO) gives 12.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        rdMensal.setBackground(new Color(255, 255, 255));
        // Mensal is the default, so a fresh dialog filters by the month shown in comboMes.
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new Font("Dialog", 0, 11));
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");

        // Integer-only code field named ID_FORNECEDOR; its text drives a by-code name lookup on
        // each key release.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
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
        // Pressing Enter in the name field selects the single-supplier scope; the lookup itself
        // happens only when focus leaves the field.
        txtFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFornecedorActionPerformed(evt);
            }
        });
        // Leaving the name field searches by the typed text and rewrites both supplier fields with
        // the result.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        rdFornecedor.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdLiquidada.setBackground(new Color(255, 255, 255));
        // By liquidation is the default source; MEI filtering is applied only in this mode.
        GroupTipo.add(rdLiquidada);
        rdLiquidada.setFont(new Font("Dialog", 0, 11));
        rdLiquidada.setSelected(true);
        rdLiquidada.setText("Retenções pela liquidada");
        rdLiquidada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Selecting liquidation re-enables the MEI checkbox that the payment option disables.
        rdLiquidada.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdLiquidadaActionPerformed(evt);
            }
        });

        rdPagamento.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdPagamento);
        rdPagamento.setFont(new Font("Dialog", 0, 11));
        rdPagamento.setText("Retenções pelos pagamentos");
        rdPagamento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Payment mode greys out MEI. ok also skips the MEI filter in this mode, so a box checked
        // earlier has no effect.
        rdPagamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdPagamentoActionPerformed(evt);
            }
        });

        rdFornecedorQualquer.setBackground(new Color(255, 255, 255));
        // IRRF-and-INSS is the default supplier type. It adds no supplier filter but turns both
        // print flags on.
        GroupFornecedor.add(rdFornecedorQualquer);
        rdFornecedorQualquer.setFont(new Font("Dialog", 0, 11));
        rdFornecedorQualquer.setSelected(true);
        rdFornecedorQualquer.setText("Fornecedor selecionados IRRF e INSS");
        rdFornecedorQualquer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFornecedorINSS.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedorINSS);
        rdFornecedorINSS.setFont(new Font("Dialog", 0, 11));
        rdFornecedorINSS.setText("Somente os fornecedores de INSS");
        rdFornecedorINSS.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFornecedorIRFF.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedorIRFF);
        rdFornecedorIRFF.setFont(new Font("Dialog", 0, 11));
        rdFornecedorIRFF.setText("Somente os fornecedores de IRRF");
        rdFornecedorIRFF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdTodos.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        rdTodos.setText("Todos os fornecedores");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkTodas.setBackground(new Color(255, 255, 255));
        chkTodas.setFont(new Font("Dialog", 0, 11));
        chkTodas.setText("Considerar pagtos sem retenção");

        // Adds MEI = 'S' filters in ok, but only while the liquidation source is selected.
        chkMEI.setBackground(new Color(255, 255, 255));
        chkMEI.setFont(new Font("Dialog", 1, 11));
        chkMEI.setText("Considerar somente Micro Empreendedor Individual (MEI)");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: separators span the full width and the supplier code and name share one
        // indented row. The date fields share a column with the month combo, and chkTodas is
        // pushed to the right of rdLiquidada.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jSeparator5, GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jSeparator8, GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkMEI, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdLiquidada)
                        .addPreferredGap(LayoutStyle.RELATED, 74, Short.MAX_VALUE)
                        .add(chkTodas))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(rdPeriodo)
                                    .add(rdMensal))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel3)
                                        .add(11, 11, 11)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)))
                            .add(rdLista)
                            .add(rdFisica)
                            .add(rdJuridica)
                            .add(rdFornecedor)
                            .add(rdPagamento)
                            .add(rdFornecedorQualquer)
                            .add(rdFornecedorIRFF)
                            .add(rdFornecedorINSS)
                            .add(rdTodos))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertical order: scope radios, supplier fields, month and range rows, source radios with
        // chkTodas, supplier-type radios, then the MEI box.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdLista)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFisica)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdJuridica)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdMensal)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdPeriodo)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdLiquidada)
                    .add(chkTodas, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdPagamento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(jSeparator8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedorQualquer)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedorIRFF)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedorINSS)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkMEI, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes set above.
        pack();
    }

    /**
     * Runs the by-name search each time the field loses focus, whatever its text.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Each key release selects the single-supplier scope and queries the name for the typed code,
     * so the name field tracks the code while typing. Non-numeric or empty text clears the name
     * without a query and leaves fornecedor_encontrado unchanged.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        rdFornecedor.setSelected(true);
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Clears both fields when the latest lookup found nothing, so an unmatched code does not stay
     * in the field after focus leaves it. The flag reflects whichever lookup ran last, by code or
     * by name.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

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
     * Export reuses the preview path; the flag makes ok branch to ExportarRetencaoIRRF2.
     */
    private void btnVisualizar1ActionPerformed(ActionEvent evt) {
        exportar = true;
        ok(true);
    }

    /**
     * Any key press, navigation keys included, selects the period option.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        rdPeriodo.setSelected(true);
    }

    private void txtFornecedorActionPerformed(ActionEvent evt) {
        rdFornecedor.setSelected(true);
    }

    private void rdLiquidadaActionPerformed(ActionEvent evt) {
        chkMEI.setEnabled(true);
    }

    private void rdPagamentoActionPerformed(ActionEvent evt) {
        chkMEI.setEnabled(false);
    }

    /**
     * F5 closes, matching the Cancel button label.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints without preview, matching btnImprimir.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 previews, matching btnVisualizar.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    // <editor-fold defaultstate="collapsed" desc=" Variables Declaration ">
    private javax.swing.ButtonGroup GroupConta, GroupFornecedor, GroupOpcao, GroupTipo;
    private javax.swing.JButton btnCancelar, btnImprimir, btnVisualizar, btnVisualizar1;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkMEI, chkTodas;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JLabel jLabel3, jLabel6;
    private javax.swing.JPanel jPanel1, jPanel2, jPanel4;
    private javax.swing.JSeparator jSeparator1, jSeparator3, jSeparator5, jSeparator6, jSeparator8;
    private javax.swing.JLabel labSubTitulo, labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdFisica, rdFornecedor, rdFornecedorINSS, rdFornecedorIRFF, rdFornecedorQualquer, rdJuridica, rdLiquidada, rdLista, rdMensal, rdPagamento, rdPeriodo, rdTodos;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtData1, txtData2;
    private javax.swing.JTextField txtFornecedor;
    // </editor-fold>

    private void fechar() {
        // Releases the dialog's window; used by Cancel and F5.
        dispose();
    }
    /**
     * Result of the latest supplier lookup, by code or by name; read only by the code field's
     * focus-lost handler.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Builds the controls before storing acesso. No handler reaches the database until the user
     * acts, and by then acesso is set.
     */
    public DlgRetencaoIRRF(Acesso acesso, Frame parent) {
        super(parent, false);
        initComponents();
        this.acesso = acesso;
    }
    /**
     * Set by the export button for one call of ok and reset there after the export window opens.
     */
    private boolean exportar = false;

    /**
     * Builds the query from the current selections and sends it to the report or the export
     * window. Three WHERE strings grow in parallel, so each UNION part gets the same scope,
     * period, supplier-type and MEI filters. visualizar goes unchanged to the report and is not
     * used on the export path.
     */
    private void ok(Boolean visualizar) {
        // where filters current-exercise commitments, where_resto earlier-exercise ones and
        // where_extra extra-budget ones; sql_resto and sql_extra hold the matching SELECT heads.
        String where_extra = "";
        String where = "";
        String where_resto = "";
        String sql_resto = "";
        String sql_extra = "";

        if (rdTodos.isSelected()) {
            where
                    = "\nWHERE (substring(D.ID_DESPESA, 1, 6) in ('339032', '339036', '339039', '339091', '449036', '449039', '449051', '339048', '339034', '339092')\n"
                    + "OR D.ID_DESPESA in ('31909204001', '31901699005'))\n"
                    + "AND E.TIPO_DESPESA IN ('EMO', 'SEO') \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " \nAND E.ID_EXERCICIO = " + Global.exercicio
                    + " \nAND YEAR(L.DATA) = " + Global.exercicio;

            // Same element list for earlier exercises: ID_EXERCICIO below the current one, while
            // the liquidation or payment date still falls in the current year.
            where_resto
                    = "\nWHERE (substring(D.ID_DESPESA, 1, 6) in ('339032', '339036', '339039', '339091', '449036', '449039', '449051', '339048', '339034', '339092')\n"
                    + "OR D.ID_DESPESA in ('31909204001', '31901699005'))\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " \nAND E.ID_EXERCICIO < " + Global.exercicio
                    + " \nAND YEAR(L.DATA) = " + Global.exercicio;

            // Extra-budget part: plan account 218810499, current exercise, and only commitments
            // with at least one CONTABIL_RETENCAO row. Fichas marked RETENCAO_EXTRA = 'S' are left
            // out, and NULL counts as not marked. chkTodas does not change this branch.
            where_extra
                    = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE','EEA' ,'SEA') "
                    + "AND PC.ID_PLANO = '218810499' "
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND E.ID_EXERCICIO = " + Global.exercicio + " \n"
                    + "AND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n\n"
                    + "AND (FH.RETENCAO_EXTRA <> 'S' OR FH.RETENCAO_EXTRA IS NULL)\n";

        } else {
            where
                    = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND (F.INSS = 'S' OR F.IRRF = 'S')"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND E.ID_EXERCICIO = " + Global.exercicio
                    + " AND YEAR(L.DATA) = " + Global.exercicio;

            // Earlier-exercise counterpart of where, with the same supplier-mark condition.
            where_resto
                    = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND (F.INSS = 'S' OR F.IRRF = 'S')"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND E.ID_EXERCICIO < " + Global.exercicio
                    + " AND YEAR(L.DATA) = " + Global.exercicio;

            // chkTodas changes only the extra-budget filter. Checked, the retention-count subquery
            // is left out, so extra-budget commitments with no CONTABIL_RETENCAO row are included
            // too.
            if (chkTodas.isSelected()) {
                where_extra = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA' ,'SEA') "
                        + "AND (F.INSS = 'S' OR F.IRRF = 'S') "
                        + "AND PC.ID_PLANO = '218810499' "
                        + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND (FH.RETENCAO_EXTRA <> 'S' OR FH.RETENCAO_EXTRA IS NULL)\n";

            } else {
                // Unchecked: same filter plus the requirement of at least one retention row per
                // commitment.
                where_extra = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA' ,'SEA') "
                        + "AND (F.INSS = 'S' OR F.IRRF = 'S') "
                        + "AND PC.ID_PLANO = '218810499' "
                        + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n\n"
                        + "AND (FH.RETENCAO_EXTRA <> 'S' OR FH.RETENCAO_EXTRA IS NULL)\n";
            }
        }

        String ord = "";
        String titulo = "";
        String subtitulo = "";
        String sql = "";
        // data1 and data2 stay empty in monthly mode; only a range fills them, and they reach the
        // report as SGBD-specific date text.
        String data1 = "";
        String data2 = "";
        String descricao = "";
        String atributo = "";
        // Source table for the first two UNION parts; it also decides which date column the
        // extra-budget part filters on.
        String tabela = "CONTABIL_LIQUIDACAO";
        // Month number passed to the report; it stays 1 in period mode.
        int mes = 1;

        // Payment mode swaps the source table but keeps the alias L, so every later condition on L
        // works for either table.
        if (GroupTipo.isSelected(rdPagamento.getModel())) {
            tabela = "CONTABIL_PAGAMENTO";
        }
        if (tabela.equals("CONTABIL_PAGAMENTO")) {
            // Both variants name the key ID_LIQ_PAGTO, giving the UNION parts one column name; the
            // extra-budget SELECT supplies its own value.
            atributo = ", L.ID_PAGTO AS ID_LIQ_PAGTO ";
        } else {
            atributo = ", L.ID_LIQUIDACAO AS ID_LIQ_PAGTO ";
        }

        // The general and single-supplier scopes add the function joins and build FUNCIONAL as
        // function.subfunction.project. The person-type scopes leave those joins out and return a
        // blank FUNCIONAL.
        if (!rdFisica.isSelected() && !rdJuridica.isSelected()) {
            // Sixteen columns: every UNION part must return the same count in the same order. The
            // ORDER BY positions below refer to this list (1 DATA, 7 CPF_CNPJ, 8 NOME, 11
            // ID_ORGAO, 15 ID_DESPESA).
            sql = "SELECT  L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO,"
                    + " F.ID_ORGAO, FH.ID_APLICACAO, CONCAT(FU.ID_FUNCAO, '.', SF.ID_FUNCAO, '.', FH.ID_PROJETO) AS FUNCIONAL, E.TIPO_DESPESA, D.ID_DESPESA"
                    + atributo
                    + "\nFROM " + tabela + " L"
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n";
        } else {
            // Without the CONTABIL_FUNCAO inner joins, this part keeps commitments whose ficha has
            // no matching function rows; sql_resto still uses those joins.
            sql = "SELECT   L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO,"
                    + " F.ID_ORGAO, FH.ID_APLICACAO, ' ' AS FUNCIONAL, E.TIPO_DESPESA, D.ID_DESPESA"
                    + atributo
                    + "\nFROM " + tabela + " L"
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n";
        }

        // Each scope choice sets the title. Every choice except the general listing also appends
        // the same filter to all three WHERE strings.
        if (buttonGroup.isSelected(rdLista.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (buttonGroup.isSelected(rdFisica.getModel())) {
            // The natural-person button filters F.ID_TIPO = 2 and the legal-person button filters
            // 1.
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            where += " AND F.ID_TIPO = 2";
            where_resto += " AND F.ID_TIPO = 2";
            where_extra += " AND F.ID_TIPO = 2";
        } else if (buttonGroup.isSelected(rdJuridica.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            where += " AND F.ID_TIPO = 1";
            where_resto += " AND F.ID_TIPO = 1";
            where_extra += " AND F.ID_TIPO = 1";
        } else if (buttonGroup.isSelected(rdFornecedor.getModel())) {
            // The title uses the name field's text as shown, whether or not a lookup resolved it.
            titulo = "LISTAGEM RETENÇÕES: " + txtFornecedor.getText();
            // An empty code is written back into the field as 0, so the user sees 0 afterwards.
            // Any non-integer text also becomes 0 in the filter, giving F.ID_FORNECEDOR = 0.
            if (txtCodFornecedor.getText().length() == 0) {
                txtCodFornecedor.setText("0");
            }
            int idFornecedor = Util.isInteger(txtCodFornecedor.getText()) ? Integer.parseInt(txtCodFornecedor.getText()) : 0;
            where += " AND F.ID_FORNECEDOR = " + idFornecedor;
            where_resto += " AND F.ID_FORNECEDOR = " + idFornecedor;
            where_extra += " AND F.ID_FORNECEDOR = " + idFornecedor;
        }

        boolean mensal;
        // Monthly example: MARÇO sits at index 2, so mes = 3 and the budget parts get
        // MONTH(L.DATA) = 3. The year is already fixed to the exercise by YEAR(L.DATA).
        if (rdMensal.isSelected()) {
            // Subtitle example: REFERÊNCIA: MARÇO/ followed by Global.exercicio, then the
            // separator and descricao.
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio + "  -  " + descricao;
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;
            where += " AND MONTH(L.DATA) = " + mes;
            where_resto += " AND MONTH(L.DATA) = " + mes + "\n";
            // The extra-budget part has no L alias: in payment mode it filters the payment date
            // P.DATA, otherwise the commitment date E.DATA.
            if (tabela.equals("CONTABIL_PAGAMENTO")) {
                where_extra += " AND MONTH(P.DATA) = " + mes + "\n";
            } else {
                where_extra += " AND MONTH(E.DATA) = " + mes + "\n";
            }
        } else {
            // Range mode uses the dates three ways: as typed for the subtitle, through
            // parseSqlDate for the report, and through brToJavaDate plus quotes for the SQL.
            subtitulo = "PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText() + "  -  " + descricao;
            data1 = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal = false;
            where += " AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                    + "\n" + "and (e.adiantamento = 'N' OR e.adiantamento IS NULL)";

            // Only range mode adds the adiantamento condition, and only to the two budget parts: a
            // row passes when e.adiantamento is 'N' or NULL.
            where_resto += " AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                    + "\n" + "and (e.adiantamento = 'N' OR e.adiantamento IS NULL)";

            // As in monthly mode, the extra-budget range is checked on P.DATA for payments and on
            // E.DATA otherwise.
            if (tabela.equals("CONTABIL_PAGAMENTO")) {
                where_extra += " AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\n";
            } else {
                where_extra += " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\n";
            }
        }

        // Print flags handed to the report. The chain below sets them, along with extra filters
        // and a title suffix.
        boolean imprimirINSS = false;
        boolean imprimirIRFF = false;
        // INSS-only adds F.INSS = 'S' to every part and marks only INSS for printing.
        if (rdFornecedorINSS.isSelected()) {
            where += " AND F.INSS = 'S'";
            where_resto += " AND F.INSS = 'S'";
            where_extra += " AND F.INSS = 'S'";
            imprimirINSS = true;
            titulo += " - INSS";
        }
        // Only the INSS and IRRF radios add a filter. This is an if/else chain separate from the
        // INSS check above. When INSS is selected, the last branch here is skipped, so only the
        // INSS print flag and the " - INSS" title remain.
        if (rdFornecedorIRFF.isSelected()) {
            where += " AND F.IRRF = 'S'";
            // IRRF-only mirrors the INSS case with F.IRRF and marks only IRRF for printing.
            where_resto += " AND F.IRRF = 'S'";
            where_extra += " AND F.IRRF = 'S'";
            imprimirIRFF = true;
            titulo += " - IRRF";
        } else if (rdFornecedorQualquer.isSelected()) {
            imprimirIRFF = true;
            imprimirINSS = true;
            titulo += " - IRRF & INSS";
        } else if (!rdFornecedorINSS.isSelected()) {
            imprimirIRFF = true;
            imprimirINSS = true;
            titulo += " - IRRF & INSS";
        }

        // só deve ser considerado o mei qnd a opção liquidadas estiver marcada
        // (the extra-budget rows have no liquidação, so the supplier's own MEI mark filters them)
        if (chkMEI.isSelected() && !GroupTipo.isSelected(rdPagamento.getModel())) {
            where += " AND L.MEI = 'S'";
            // Both budget parts test the MEI mark stored on the liquidation row L.
            where_resto += " AND L.MEI = 'S'";
            where_extra += " AND F.MEI = 'S'";
        }

        // Report order: column 8 (NOME), then column 1 (DATA) of the combined result.
        ord = " ORDER BY 8, 1";

        // variavel para buscar retenções consideradas ou não nas liquidadas qnd pagamento estiver marcado
        boolean todos = false;
        if (chkTodas.isSelected()) {
            todos = true;
        }

        // restos a pagar de exercícios anteriores
        sql_resto 
              = "\n union select  L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO,"
                + " F.ID_ORGAO, FH.ID_APLICACAO, CONCAT(FU.ID_FUNCAO, '.', SF.ID_FUNCAO, '.', FH.ID_PROJETO) AS FUNCIONAL, E.TIPO_DESPESA,"
                + " D.ID_DESPESA"
                + atributo
                + "\n FROM " + tabela + " L"
                + "\n INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\n INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\n INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\n INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\n\n INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\n INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n";

        // empenhos extraorçamentários (ficha extra): pelo pagamento ou pelo próprio empenho
        if (tabela.equals("CONTABIL_PAGAMENTO")) {
            // Payment-mode extra-budget part: one row per payment on commitments joined to
            // CONTABIL_FICHA_EXTRA and the plan account, so FH here is the extra ficha. D is a
            // LEFT JOIN, and ID_DESPESA falls back to an empty string.
            sql_extra
                    = "\n union select P.DATA, E.ID_EMPENHO, E.NUMERO, cast(0 as VARCHAR(8)), E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, E.ID_REGEMPENHO,"
                    + " F.ID_ORGAO, ' ' AS ID_APLICACAO, '' AS FUNCIONAL, E.TIPO_DESPESA, COALESCE(D.ID_DESPESA, '') AS ID_DESPESA, P.ID_PAGTO AS ID_LIQ_PAGTO "
                    + "\n FROM CONTABIL_PAGAMENTO P"
                    + "\n INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                    + "\n INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\n LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\n INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                    + "\n INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FH.ID_REGPLANO \n";
        } else {
            // Liquidation-mode extra-budget part reads the commitment itself: date and value come
            // from E, and ID_LIQ_PAGTO is empty. Because UNION rather than UNION ALL joins the
            // parts, rows identical in all sixteen columns appear once.
            sql_extra
                    = "\n union select  E.DATA, E.ID_EMPENHO, E.NUMERO, ' ', E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, E.VALOR, E.ID_REGEMPENHO,"
                    + " F.ID_ORGAO, FH.ID_RECURSO, ' ' AS FUNCIONAL, E.TIPO_DESPESA, COALESCE(D.ID_DESPESA, '') AS ID_DESPESA, '' AS ID_LIQ_PAGTO "
                    + "\n FROM CONTABIL_EMPENHO E"
                    + "\n INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\n LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\n INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                    + "\n INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FH.ID_REGPLANO \n";
        }

        // Prints the final report query to standard output; the export path below uses the same
        // text with a different ORDER BY.
        System.out.println(sql + where + sql_resto + where_resto + sql_extra + where_extra + ord);
        if (exportar) {
            // Export ordering: CPF_CNPJ, ID_DESPESA, ID_ORGAO, DATA, NOME, which are columns 7,
            // 15, 11, 1 and 8.
            ord = " ORDER BY 7, 15, 11, 1, 8";

            ExportarRetencaoIRRF2 exp = new ExportarRetencaoIRRF2(this.acesso, this);
            exp.setSql(sql + where + sql_resto + where_resto + sql_extra + where_extra + ord);
            exp.setTabela(tabela);
            exp.setTodos(todos);
            exp.setLocationRelativeTo(this);
            exp.setVisible(true);
            // Reset so a later Print or Preview goes to the report again.
            exportar = false;
        } else {
            RptRetencaoIRRF rpt = new RptRetencaoIRRF(acesso, visualizar, sql + where + sql_resto + where_resto + sql_extra + where_extra + ord, titulo,
                    subtitulo, mensal, data1, data2, mes, where_extra, imprimirIRFF, imprimirINSS, this, todos, tabela);
            rpt.exibirRelatorio();
        }
    }

    /**
     * Looks up the name for a code in the current organ. A null from Funcao means not found: the
     * flag is cleared and an empty name returned.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Searches by name with the caption Fornecedores similares. A non-null result fills the code
     * from element 0 and the name from element 1; null clears both fields and the flag.
     */
    private void buscarFornecedor(String nome) {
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
