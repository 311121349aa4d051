/*
 * Collects filter choices for a report of retentions withheld on commitments, turns them into a
 * two-branch SQL UNION, and hands that SQL to RptRetencao (or to RptRetencaoSemPagto for the
 * unpaid option) before disposing of itself. The Acesso constructor has a required order: build
 * the widgets, store the database access, then load the retention combo, because preencherRetencao
 * queries through acesso. The Imprimir and Visualizar buttons and the F6/F7 keys all call ok with
 * a preview flag. ok picks Liquidacao or Pagamento from the date-basis radio group, and both read
 * the same radio groups, supplier fields, month combo and date fields. The supplier code and name
 * fields share the fornecedor_encontrado flag: each lookup sets it, and leaving the code field
 * clears both fields when the last lookup failed.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.util.Vector;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRetencao;
import relatorio.tesouraria.RptRetencaoSemPagto;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks below, so the
 * function keys do what the buttons labelled F5, F6 and F7 do.
 */
public class DlgRetencao extends HotkeyDialog {
    
    /**
     * Database access used by preencherRetencao, the supplier lookups, the date conversions and
     * both report classes. It stays null until the Acesso constructor assigns it after
     * initComponents.
     */
    private Acesso acesso;
    
    /**
     * Creates, configures and lays out every widget, and wires the listeners to the handler
     * methods below. The fields it assigns are null until it runs, and the Frame constructor on
     * its own does not call it.
     */
    private void initComponents() {
        
        // Five independent radio groups. buttonGroup holds the listing scope (all, individual
        // persons, companies, one supplier). GroupTipo holds the date basis (liquidation, payment,
        // unpaid). GroupOpcao is month versus date range, GroupConta is all retentions versus the
        // chosen one, and GroupFornecedor is the INSS/IRRF supplier flag. One button per group is
        // preselected below, so every group has a selection for the report methods to test.
        buttonGroup               = new javax.swing.ButtonGroup();
        GroupTipo                 = new javax.swing.ButtonGroup();
        GroupOpcao                = new javax.swing.ButtonGroup();
        GroupConta                = new javax.swing.ButtonGroup();
        GroupFornecedor           = new javax.swing.ButtonGroup();
        jPanel1                   = new javax.swing.JPanel();
        labTitulo                 = new javax.swing.JLabel();
        labSubTitulo              = new javax.swing.JLabel();
        jLabel6                   = new javax.swing.JLabel();
        jPanel2                   = new javax.swing.JPanel();
        jPanel4                   = new javax.swing.JPanel();
        btnCancelar               = new javax.swing.JButton();
        btnImprimir               = new javax.swing.JButton();
        jSeparator3               = new javax.swing.JSeparator();
        btnVisualizar             = new javax.swing.JButton();
        pnlCorpo                  = new javax.swing.JPanel();
        jSeparator1               = new javax.swing.JSeparator();
        rdLista                   = new javax.swing.JRadioButton();
        rdFisica                  = new javax.swing.JRadioButton();
        jSeparator5               = new javax.swing.JSeparator();
        rdJuridica                = new javax.swing.JRadioButton();
        txtData1                  = new componente.EddyFormattedTextField();
        jLabel3                   = new javax.swing.JLabel();
        txtData2                  = new componente.EddyFormattedTextField();
        comboMes                  = new javax.swing.JComboBox<>();
        rdMensal                  = new javax.swing.JRadioButton();
        rdPeriodo                 = new javax.swing.JRadioButton();
        jSeparator7               = new javax.swing.JSeparator();
        rdGeral                   = new javax.swing.JRadioButton();
        rdIndividual              = new javax.swing.JRadioButton();
        txtRetencao               = new javax.swing.JComboBox<>();
        txtCodFornecedor          = new componente.EddyNumericField();
        txtFornecedor             = new javax.swing.JTextField();
        rdFornecedor              = new javax.swing.JRadioButton();
        rdFornecedorQualquer      = new javax.swing.JRadioButton();
        rdFornecedorINSS          = new javax.swing.JRadioButton();
        rdFornecedorIRFF          = new javax.swing.JRadioButton();
        rdDtLiquidacao            = new javax.swing.JRadioButton();
        rdDtPagamento             = new javax.swing.JRadioButton();
        rdSemPagto                = new javax.swing.JRadioButton();
        
        // Closing from the title bar disposes the dialog, the same as fechar does for Cancelar and
        // F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(245, 245, 245));
        // In the NORTH slot of the content pane's BorderLayout only the preferred height of 65
        // counts; the width follows the dialog.
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RETENÇÕES");
        
        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");
        
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The titles stack at the left and the icon sits at the right edge. The gap between them
        // prefers 184 pixels and can grow without limit, so widening the dialog only moves the
        // icon.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 184, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        // The icon is aligned to the trailing edge and may stretch vertically, so it spans the
        // height of both title lines.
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
        
        // The header goes NORTH, the button bar SOUTH (below) and the options body CENTER, so a
        // taller dialog gives its extra height to the body.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        
        // In the SOUTH slot only this preferred height of 50 matters.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelar only disposes the dialog; no report is built.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Imprimir calls ok(false) and Visualizar calls ok(true). The flag reaches the report
        // classes unchanged, and they decide what it means.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons are pushed to the right by a leading gap of at least 150 pixels, while the
        // separator spans the whole width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(150, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
        );
        // The separator is fixed at 10 pixels high. The three buttons share a baseline, with
        // Imprimir at 23 pixels and the other two at 25.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE,
                     10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE,
                         25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25,
                         GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 23,
                         GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        
        // The body is white, and each radio button below sets the same white background so none
        // shows a grey patch.
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        rdLista.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdLista);
        rdLista.setFont(new java.awt.Font("Dialog", 0, 11));
        // The general listing is the default scope, and it adds no supplier filter in Pagamento or
        // Liquidacao.
        rdLista.setSelected(true);
        rdLista.setText("Listagem geral");
        // A zero-size border removes the radio button's default padding, so the layout gaps alone
        // set the spacing.
        rdLista.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdFisica.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdFisica);
        rdFisica.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFisica.setText("Somente pessoa física");
        rdFisica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdJuridica.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdJuridica);
        rdJuridica.setFont(new java.awt.Font("Dialog", 0, 11));
        rdJuridica.setText("Somente pessoa jurídica");
        rdJuridica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes two digits, two digits and four digits separated by slashes. That text,
        // slashes included, goes into the report subtitle and to Util.brToJavaDate and
        // Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");
        
        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        
        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // Months are in calendar order, and the report methods derive the month number as the
        // selected index plus one; for example, MARÇO at index 2 becomes 3. A DefaultComboBoxModel
        // built from an array selects its first item, so JANEIRO stays chosen until the user
        // changes it and getSelectedItem is not null.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO",
                                                                               "MARÇO", "ABRIL", "MAIO",
                                                                               "JUNHO", "JULHO", "AGOSTO",
                                                                               "SETEMBRO", "OUTUBRO",
                                                                               "NOVEMBRO", "DEZEMBRO"}));
        rdMensal.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Monthly mode is the default, so unless it is changed the report uses the month in
        // comboMes and ignores the two date fields.
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdGeral.setBackground(new java.awt.Color(255, 255, 255));
        GroupConta.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        // All retentions is the default; the single-retention filter applies only when
        // rdIndividual is chosen.
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as retenções");
        rdGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdIndividual.setBackground(new java.awt.Color(255, 255, 255));
        GroupConta.add(rdIndividual);
        rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a retenção selecionada");
        rdIndividual.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        // Holds the CampoValor items from preencherRetencao, each carrying the ID_EXTRA and
        // TIPO_FICHA pair that the report methods read back through getMultId.
        txtRetencao.setBackground(new java.awt.Color(250, 250, 250));
        txtRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Focus loss and key release are the two hooks of the code-based supplier lookup. Each key
        // release looks the code up, and focus loss clears the fields when that lookup failed.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });
        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Leaving the name field runs a search by name, which replaces both the code and the name
        // with the match or clears them.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        rdFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        // rdFornecedor is in buttonGroup with the general, individual-person and company options,
        // so filtering on one supplier excludes the person-type filters. Typing a supplier code
        // selects it automatically.
        buttonGroup.add(rdFornecedor);
        rdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdFornecedorQualquer.setBackground(new java.awt.Color(255, 255, 255));
        // GroupFornecedor is separate from buttonGroup, so the INSS or IRRF flag filter is added
        // on top of whichever scope is chosen. Because both flags are in one group, at most one of
        // them is applied.
        GroupFornecedor.add(rdFornecedorQualquer);
        rdFornecedorQualquer.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedorQualquer.setSelected(true);
        rdFornecedorQualquer.setText("Qualquer Fornecedor");
        rdFornecedorQualquer.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdFornecedorINSS.setBackground(new java.awt.Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedorINSS);
        rdFornecedorINSS.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedorINSS.setText("Somente os fornecedores de INSS");
        rdFornecedorINSS.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdFornecedorIRFF.setBackground(new java.awt.Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedorIRFF);
        rdFornecedorIRFF.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedorIRFF.setText("Somente os fornecedores de IRRF");
        rdFornecedorIRFF.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdDtLiquidacao.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdDtLiquidacao);
        rdDtLiquidacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The liquidation date is the default basis, which sends ok to Liquidacao.
        rdDtLiquidacao.setSelected(true);
        rdDtLiquidacao.setText("Considerar data de liquidação");
        rdDtLiquidacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdDtPagamento.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdDtPagamento);
        rdDtPagamento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdDtPagamento.setText("Considerar data de pagamento");
        rdDtPagamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        rdSemPagto.setBackground(new java.awt.Color(255, 255, 255));
        // rdSemPagto shares GroupTipo with the two date bases. ok routes it through Liquidacao,
        // whose filters the unpaid query reuses.
        GroupTipo.add(rdSemPagto);
        rdSemPagto.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSemPagto.setText("Retenções sem pagamento");
        rdSemPagto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        // Body layout, top to bottom: two columns of scope and supplier-flag options, the supplier
        // code and name row, a separator, the all-or-one retention choice with its combo, another
        // separator, the date-basis options, and finally the month row and the date-range row.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The horizontal groups are independent rows sharing the panel width. The code field is
        // fixed at 44 pixels after a 17-pixel indent and the name field takes the rest. The
        // retention combo starts 29 pixels from the edge and stretches.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdLista)
                            .add(rdFisica)
                            .add(rdJuridica))
                        .add(92, 92, 92)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdFornecedorQualquer)
                            .add(rdFornecedorINSS)
                            .add(rdFornecedorIRFF)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jSeparator7,
                                 GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jSeparator5,
                                 GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(rdGeral)
                                    .add(rdIndividual))
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtCodFornecedor,
                                     GroupLayout.PREFERRED_SIZE, 44,
                                     GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(txtFornecedor,
                                     GroupLayout.DEFAULT_SIZE, 392,
                                     Short.MAX_VALUE))
                            .add(rdFornecedor)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdDtLiquidacao)
                            .add(rdDtPagamento)
                            .add(rdSemPagto))
                        .add(0, 292, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdMensal)
                            .add(rdPeriodo))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData1,
                                     GroupLayout.PREFERRED_SIZE, 80,
                                     GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6,
                                     GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80,
                                     GroupLayout.PREFERRED_SIZE))
                            .add(comboMes, GroupLayout.PREFERRED_SIZE,
                                 116, GroupLayout.PREFERRED_SIZE))
                        .add(0, 205, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(txtRetencao, 0, 440, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The vertical order matches the horizontal rows. The left column ends with rdFornecedor
        // beside the three supplier-flag options, and the final container gap prefers 22 pixels.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE,
                     2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdLista)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFisica)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdJuridica)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFornecedor))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdFornecedorQualquer)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFornecedorINSS)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFornecedorIRFF)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE,
                         21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21,
                         GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE,
                     2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdIndividual)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRetencao, GroupLayout.PREFERRED_SIZE,
                     21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdDtLiquidacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdDtPagamento)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdSemPagto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdMensal)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 21,
                         GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21,
                         GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21,
                         GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        
        // pack sizes the dialog from the preferred sizes set above.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        pack();
    }
    
    /**
     * Searches by the typed name through the String overload. Unlike the code field, this path
     * does not select rdFornecedor.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        
        buscarFornecedor(txtFornecedor.getText());
    }
    
    /**
     * Runs on every key release in the code field. It switches the scope to the single supplier
     * and, when Util.isInteger accepts the text, shows the matching name, or an empty name if none
     * matches. Text it rejects, such as an empty field after deleting the digits, only clears the
     * name.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {
        
        rdFornecedor.setSelected(true);
        if (Util.isInteger(txtCodFornecedor.getText()))
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        else
            txtFornecedor.setText("");
    }
    
    /**
     * Relies on the flag left by the last lookup. If the typed code matched no supplier, both
     * fields are cleared so an unmatched code is not carried into the report SQL. A successful
     * lookup leaves both fields as they are.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
    
    /**
     * Visualizar, like F7, passes true to ok.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        
        ok(true);
    }
    
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        
        fechar();
    }
    
    /**
     * Imprimir, like F6, passes false to ok.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        
        ok(false);
    }
    
    /**
     * F5 does what the Cancelar button label promises: it closes without a report.
     */
    protected void eventoF5() {
        
        fechar();
    }
    
    /**
     * F6 does what the Imprimir button label promises.
     */
    protected void eventoF6() {
        
        ok(false);
    }
    
    /**
     * F7 does what the Visualizar button label promises.
     */
    @Override
    protected void eventoF7() {
        
        ok(true);
    }
    
    /**
     * Loads the retention combo from CONTABIL_FICHA_EXTRA for the current Global.Orgao and
     * Global.exercicio, keeping only rows with ID_TITULO above 1, ordered by ID_EXTRA. Each item's
     * label is ID_EXTRA formatted with the pattern 000, a dash and NOME, and the item stores
     * ID_EXTRA and TIPO_FICHA as its two ids. acesso must already be set. If the query returns
     * nothing the combo stays empty, and the individual option then always stops at the alert.
     */
    private void preencherRetencao() {
        
        // Clearing first keeps a repeated call from duplicating items.
        txtRetencao.removeAllItems();
        // The órgão id is quoted with Util.quotarStr, while the exercício is appended bare as a
        // number.
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_TITULO > 1  " +
                     "ORDER BY FR.ID_EXTRA";
        // The loop reads each row as an Object[] and uses indexes 0, 1 and 2 as ID_EXTRA, NOME and
        // TIPO_FICHA, matching the SELECT order.
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], new String[] { lin[0].toString(),
                                                                                                        lin[2].toString() });
            txtRetencao.addItem(cv);
        }
    }
    
    /**
     * Only sets the parent and modality; it builds no widgets, so a dialog made with this
     * constructor alone has null fields. The Acesso constructor chains to it with no parent and
     * modal set to true.
     */
    public DlgRetencao(java.awt.Frame parent, boolean modal) {
        
        super(parent, modal);
    }
    
    public DlgRetencao(Acesso acesso) {
        
        // A modal dialog with no owner frame.
        this(null, true);
        // initComponents must come before preencherRetencao, which fills txtRetencao, and acesso
        // must be assigned before that query runs.
        initComponents();
        
        this.acesso = acesso;
        
        preencherRetencao();
        
        // Adding the first item to an empty JComboBox selects it, so the selection is reset to
        // none here. With rdIndividual chosen and nothing picked, the report methods then show the
        // alert instead of filtering on the first retention.
        txtRetencao.setSelectedIndex(-1);
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Variáveis ">
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.ButtonGroup GroupOpcao;
    private javax.swing.ButtonGroup GroupConta;
    private javax.swing.ButtonGroup GroupFornecedor;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdDtLiquidacao;
    private javax.swing.JRadioButton rdDtPagamento;
    private javax.swing.JRadioButton rdFisica;
    private javax.swing.JRadioButton rdFornecedor;
    private javax.swing.JRadioButton rdFornecedorINSS;
    private javax.swing.JRadioButton rdFornecedorIRFF;
    private javax.swing.JRadioButton rdFornecedorQualquer;
    private javax.swing.JRadioButton rdGeral;
    private javax.swing.JRadioButton rdIndividual;
    private javax.swing.JRadioButton rdJuridica;
    private javax.swing.JRadioButton rdLista;
    private javax.swing.JRadioButton rdMensal;
    private javax.swing.JRadioButton rdPeriodo;
    private javax.swing.JRadioButton rdSemPagto;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private javax.swing.JTextField txtFornecedor;
    private javax.swing.JComboBox txtRetencao;
    /**
     * Result of the most recent supplier lookup, by code or by name; only
     * txtCodFornecedorFocusLost reads it. It starts false, so leaving the code field before any
     * lookup clears both supplier fields.
     */
    private boolean fornecedor_encontrado = false;
    // </editor-fold>
    
    private void fechar() {
        
        // Disposes the dialog. It is called on cancel and after each report is shown, but not
        // after the missing-retention alert, which leaves the dialog open so the choice can be
        // corrected.
        dispose();
    }
    
    /**
     * Chooses the query family from GroupTipo: liquidation date and unpaid retentions both go to
     * Liquidacao, payment date goes to Pagamento. visualizar is passed along unchanged.
     */
    private void ok(Boolean visualizar) {
        
        if (rdDtLiquidacao.isSelected() || rdSemPagto.isSelected())
            Liquidacao(visualizar);
        else
            Pagamento(visualizar);
    }
    
    /**
     * Builds the payment-based report, whose rows are payments from CONTABIL_PAGAMENTO on
     * commitments that carry retentions, filtered by payment date. where serves the branch for
     * ordinary expense types and where_extra the branch for EME, SEE and SEA. Every scope, flag
     * and date filter is appended to both so the branches stay consistent, while where_sql holds
     * only the retention filter and is shared by both.
     */
    private void Pagamento(Boolean visualizar) {
        
        // where_sql starts as a single space, so whether it stays empty or gains the filter, it
        // keeps the surrounding SQL words apart.
        String where_sql    = " ";
        // Commitments from the current or earlier exercícios are kept (ID_EXERCICIO <=), but only
        // payments dated in the current exercício's year, so older commitments paid this year
        // still appear.
        String where        = "WHERE E.TIPO_DESPESA NOT IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = "
                               + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO <= "
                               + Global.exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio;
        String where_extra  = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = "
                               + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO <= "
                               + Global.exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio;
        String ord          = "";
        String titulo       = "";
        String subtitulo    = "";
        String sql          = "";
        String data1        = "";
        String data2        = "";
        String descricao    = "";
        
        // The month defaults to 1 and stays 1 in period mode; it is passed to the report either
        // way.
        int mes             = 1;
        
        // descricao names the chosen retention only in single-retention mode with a selection.
        // Otherwise it is empty, and the subtitle ends with the separator and nothing after it.
        if ((txtRetencao.getSelectedIndex() >= 0) && (GroupConta.isSelected(rdIndividual.getModel())))
            descricao = txtRetencao.getSelectedItem().toString();
        
        // buttonGroup always has one of these four selected, so exactly one branch sets titulo.
        // The general listing adds no filter.
        if (buttonGroup.isSelected(rdLista.getModel()))
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        else if (buttonGroup.isSelected(rdFisica.getModel())) {
            // Individual persons filter on F.ID_TIPO = 2 and companies on F.ID_TIPO = 1, in both
            // branches.
            titulo      += "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            where       += " AND F.ID_TIPO = 2";
            where_extra += " AND F.ID_TIPO = 2";
        }
        else if (buttonGroup.isSelected(rdJuridica.getModel())) {
            titulo      += "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            where       += " AND F.ID_TIPO = 1";
            where_extra += " AND F.ID_TIPO = 1";
        }
        else if (buttonGroup.isSelected(rdFornecedor.getModel())) {
            titulo      += "LISTAGEM RETENÇÕES: " + txtFornecedor.getText();
            // An empty code is replaced by 0, in the field as well, so the appended condition ends
            // in a number instead of a bare equals sign.
            if (txtCodFornecedor.getText().length() == 0)
                txtCodFornecedor.setText("0");
            where       += " AND F.ID_FORNECEDOR = " + txtCodFornecedor.getText();
            where_extra += " AND F.ID_FORNECEDOR = " + txtCodFornecedor.getText();
        }
        
        // Supplier flags are stored as 'S'. Both options share GroupFornecedor, so at most one of
        // these two blocks runs.
        if (rdFornecedorINSS.isSelected()) {
            where       += " AND F.INSS = 'S'";
            where_extra += " AND F.INSS = 'S'";
        }
        
        if (rdFornecedorIRFF.isSelected()) {
            where       += " AND F.IRRF = 'S'";
            where_extra += " AND F.IRRF = 'S'";
        }
        
        // mensal is assigned in both branches below, so it is always set before the report call.
        boolean mensal;
        // Monthly mode. With MARÇO selected, mes is 3, the subtitle reads REFERÊNCIA: MARÇO/
        // followed by the exercício, and both branches get EXTRACT(MONTH FROM P.DATA) = 3.
        // Together with the year condition, that selects that month of the current exercício.
        // data1 and data2 stay empty.
        if (rdMensal.isSelected()) {
            subtitulo   = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio
                          + "  -  " + descricao;
            mes         = comboMes.getSelectedIndex() + 1;
            mensal      = true;
            
            where        += " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
            where_extra  += " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        }
        else {
            // Period mode. The date texts are converted twice: by parseSqlDate for the report
            // arguments, and by brToJavaDate, quoted, for the BETWEEN, which includes both end
            // dates. The year condition in where still applies, so days outside the current
            // exercício's year return no rows.
            subtitulo    = "PERIODO DE " + txtData1.getText() + " A " + txtData2.getText()
                           + "  -  " + descricao;
            data1        = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2        = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal       = false;
            
            where        += " AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                            + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            where_extra  += " AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                            + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }
        
        // getMultId returns the pair stored by preencherRetencao, with ID_EXTRA at index 0 and
        // TIPO_FICHA at index 1. A retention is unique only by both values together, so both are
        // filtered. The combo starts with no selection, and with none, campo is null and the
        // report is not built.
        if (GroupConta.isSelected(rdIndividual.getModel())) {
            CampoValor campo = (CampoValor) txtRetencao.getSelectedItem();
            if (campo == null) {
                Util.mensagemAlerta("Selecione uma retenção!");
                return;
            }
            String vetor[] = campo.getMultId();
            where_sql += " AND FE.ID_EXTRA = " + vetor[0] + " AND FE.TIPO_FICHA = " + Util.quotarStr(vetor[1]);
        }
        
        // Sorts the whole UNION by its 8th column, F.NOME, then its 1st, P.DATA, so rows group by
        // supplier name in date order.
        ord = " ORDER BY 8, 1";
        
        // The first branch takes ordinary commitments, joined through liquidation and the expense
        // ficha for unit and application. The second takes EME, SEE and SEA commitments with no
        // liquidation or expense-ficha join, giving NULL for the unit, the commitment's own
        // document, and FE.ID_RECURSO in the application column. Both SELECTs list 14 columns in
        // the same order, as UNION requires. Because of the joins, a payment repeats once per
        // retention and per liquidation, and UNION drops only rows identical in all 14 columns.
        sql = "SELECT P.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, " +
              "L.ID_REGEMPENHO, R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FH.ID_APLICACAO\n" +
              "FROM CONTABIL_EMPENHO E\n" +
              "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_LIQUIDACAO L " +
                  "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_FICHA_DESPESA FH " +
                  "ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
              "INNER JOIN CONTABIL_RETENCAO R " +
                  "ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_FICHA_EXTRA FE " +
                  "ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND " +
                     "FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
              "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
              where + where_sql + '\n' +
              "UNION\n" +
              "SELECT P.DATA, E.ID_EMPENHO, E.NUMERO, NULL, E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, " +
              "E.ID_REGEMPENHO, R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FE.ID_RECURSO\n" +
              "FROM CONTABIL_EMPENHO E\n" +
              "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_RETENCAO R " +
                  "ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_FICHA_EXTRA FE " +
                  "ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND " +
                     "FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
              "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
              where_extra + where_sql + ord;
        
        // Writes the final SQL to standard output.
        System.out.println(sql);

        // where_sql goes to the report separately from the full SQL, together with the mode, the
        // converted dates and the month. The dialog closes once the report has been shown.
        RptRetencao rpt = new RptRetencao(this, acesso, visualizar, sql, titulo, subtitulo, mensal,
                                          data1, data2, mes, where_sql, 0);
        rpt.exibirRelatorio();
        fechar();
    }
    
    /**
     * Builds the liquidation-based report and, when rdSemPagto is chosen, the unpaid-retention
     * report from the same filters. Ordinary commitments are dated by liquidation (L.DATA) and
     * valued by L.VALOR. EME, SEE and SEA commitments have no liquidation join, so their branch
     * uses the commitment's own date and value.
     */
    private void Liquidacao(Boolean visualizar) {
        
        String where_sql    = " ";
        // The year test uses L.DATA here but E.DATA in where_extra, matching the date each branch
        // selects.
        String where        = "WHERE E.TIPO_DESPESA NOT IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = "
                              + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO <= "
                              + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio;
        String where_extra  = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = "
                              + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO <= "
                              + Global.exercicio + " AND EXTRACT(YEAR FROM E.DATA) = " + Global.exercicio;
        String ord          = "";
        String titulo       = "";
        String subtitulo    = "";
        String sql          = "";
        String data1        = "";
        String data2        = "";
        String descricao    = "";
        
        int mes             = 1;
        
        if ((txtRetencao.getSelectedIndex() >= 0) && (GroupConta.isSelected(rdIndividual.getModel())))
            descricao = txtRetencao.getSelectedItem().toString();
        
        // Same title, person-type, supplier and flag rules as in Pagamento, applied to both
        // branches.
        if (buttonGroup.isSelected(rdLista.getModel()))
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        else if (buttonGroup.isSelected(rdFisica.getModel())) {
            titulo      += "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            where       += " AND F.ID_TIPO = 2";
            where_extra += " AND F.ID_TIPO = 2";
        }
        else if (buttonGroup.isSelected(rdJuridica.getModel())) {
            titulo      += "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            where       += " AND F.ID_TIPO = 1";
            where_extra += " AND F.ID_TIPO = 1";
        }
        else if (buttonGroup.isSelected(rdFornecedor.getModel())) {
            titulo      += "LISTAGEM RETENÇÕES: " + txtFornecedor.getText();
            // As in Pagamento, an empty code becomes 0 so the condition still ends in a number.
            if (txtCodFornecedor.getText().length() == 0)
                txtCodFornecedor.setText("0");
            where       += " AND F.ID_FORNECEDOR = " + txtCodFornecedor.getText();
            where_extra += " AND F.ID_FORNECEDOR = " + txtCodFornecedor.getText();
        }
        
        if (rdFornecedorINSS.isSelected()) {
            where       += " AND F.INSS = 'S'";
            where_extra += " AND F.INSS = 'S'";
        }
        
        if (rdFornecedorIRFF.isSelected()) {
            where       += " AND F.IRRF = 'S'";
            where_extra += " AND F.IRRF = 'S'";
        }
        
        boolean mensal;
        // Same month logic as Pagamento, but tested on L.DATA for ordinary commitments and on
        // E.DATA for the others. For example, index 11 gives mes 12 (DEZEMBRO).
        if (rdMensal.isSelected()) {
            subtitulo   = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio
                          + "  -  " + descricao;
            mes         = comboMes.getSelectedIndex() + 1;
            mensal      = true;
            
            where        += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
            where_extra  += " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        }
        else {
            // The inclusive BETWEEN runs on L.DATA in the first branch and on E.DATA in the
            // second, each still bound by its year condition.
            subtitulo    = "PERIODO DE " + txtData1.getText() + " A " + txtData2.getText() + "  -  " + descricao;
            data1        = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2        = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal       = false;
            
            where        += " AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                            + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            where_extra  += " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                            + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }
        
        // Same single-retention check as in Pagamento. The alert returns before any report is
        // built, including the unpaid one.
        if (GroupConta.isSelected(rdIndividual.getModel())) {
            CampoValor campo = (CampoValor) txtRetencao.getSelectedItem();
            if (campo == null) {
                Util.mensagemAlerta("Selecione uma retenção!");
                return;
            }
            String vetor[] = campo.getMultId();
            where_sql += " AND FE.ID_EXTRA = " + vetor[0] + " AND FE.TIPO_FICHA = " + Util.quotarStr(vetor[1]);
        }
        
        // Column 8 is F.NOME and column 1 is the liquidation or commitment date.
        ord = " ORDER BY 8, 1";
        
        // The first branch gives one row per liquidation and retention pair, the second one row
        // per retention. Unlike Pagamento, the first branch joins no payment, so liquidations
        // appear whether or not they have been paid.
        sql  = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO, "
               + "R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FH.ID_APLICACAO\n" +
               "FROM CONTABIL_EMPENHO E\n" +
               "INNER JOIN CONTABIL_LIQUIDACAO L " +
                   "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
               "INNER JOIN CONTABIL_FICHA_DESPESA FH " +
                   "ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
               "INNER JOIN CONTABIL_RETENCAO R " +
                   "ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
               "INNER JOIN CONTABIL_FICHA_EXTRA FE " +
                   "ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND " +
                      "FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
               "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
               where + where_sql +
               " UNION\n" +
               "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, NULL, E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, E.VALOR, E.ID_REGEMPENHO, "
               + "R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FE.ID_RECURSO\n" +
               "FROM CONTABIL_EMPENHO E\n" +
               "INNER JOIN CONTABIL_RETENCAO R " +
                   "ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
               "INNER JOIN CONTABIL_FICHA_EXTRA FE " +
                   "ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND " +
                      "FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
               "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
               where_extra + where_sql + ord;
        
        // Writes the final SQL to standard output.
        System.out.println(sql);

        if (rdSemPagto.isSelected()) {
            // Retenções sem pagamento: the commitments of the same two branches, once each, with
            // their retentions' total and their due date (the first liquidation's, or the extra
            // commitment's own); RptRetencaoSemPagto keeps those whose retentions no settled
            // payment order has paid.
            String colunas = "SELECT DISTINCT E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.TIPO_DESPESA, E.DATA AS DATATODA,\n"
                    + "COALESCE((SELECT MIN(L2.VENCIMENTO) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = E.ID_REGEMPENHO), E.VENCIMENTO) AS VENCIMENTO,\n"
                    + "(SELECT SUM(R2.VALOR) FROM CONTABIL_RETENCAO R2 WHERE R2.ID_REGEMPENHO = E.ID_REGEMPENHO) AS VLRETENCAOTOTAL\n";
            // Joins shared by both branches. The first branch puts the liquidation join ahead of
            // them so that where can test L.DATA; the second uses where_extra, which tests E.DATA.
            String juncoes = "INNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND "
                    + "FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
            // Every selected column comes from E or from a per-commitment subquery, so DISTINCT
            // collapses the rows multiplied by the liquidation and retention joins into one per
            // commitment. UNION then merges the two branches, and ORDER BY 5, 2 sorts by DATATODA,
            // then ID_EMPENHO. The retention filter in where_sql only decides which commitments
            // qualify; VLRETENCAOTOTAL still sums every retention of each one.
            sql = colunas + "FROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + juncoes + where + where_sql
                    + " UNION\n" + colunas + "FROM CONTABIL_EMPENHO E\n" + juncoes + where_extra + where_sql + " ORDER BY 5, 2";
            // This report gets no dialog reference and none of the mode, date or month arguments;
            // the month or period still acts through the WHERE clauses.
            RptRetencaoSemPagto rpt = new RptRetencaoSemPagto(acesso, visualizar, sql, titulo, subtitulo, false);
            rpt.exibirRelatorio();
            fechar();
            // The return keeps the liquidation report below from also running.
            return;
        }

        // Same report call and closing as in Pagamento, here with the liquidation-based SQL.
        RptRetencao rpt = new RptRetencao(this, acesso, visualizar, sql, titulo, subtitulo, mensal,
                                          data1, data2, mes, where_sql, 0);
        rpt.exibirRelatorio();
        fechar();
    }
    
    /**
     * Code lookup. A null from Funcao.buscarNomeFornecedor means no supplier with that id in the
     * current órgão. The flag records the outcome, and an empty name is returned for display.
     */
    private String buscarFornecedor(int id_fornecedor) {
        
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        else {
            fornecedor_encontrado = false;
            return "";
        }
    }
    
    /**
     * Name lookup. Funcao.buscarFornecedor returns the code at index 0 and the name at index 1, or
     * null. Both fields and the flag are updated in either case, so a failed search clears
     * whatever code was there before.
     */
    private void buscarFornecedor(String nome) {
        
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        }
        else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
    
}
