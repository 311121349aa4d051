/*
 * Builds and runs a second-copy report of commitment records from a small Swing dialog. The
 * records are CONTABIL_EMPENHO rows of type 'EMO' for the current organ and exercício held in
 * Global. The Imprimir, Visualizar and Cancelar buttons and the F5/F6/F7 hotkeys all lead to
 * either fechar() or ok(). ok() reads the radio buttons, check box and text fields and joins SQL
 * fragments into one query. It passes that query, the access object and a value-type flag to
 * RptSegundaVia. Key listeners on the text fields select the matching radio button or check box,
 * so whatever the user typed is the filter ok() applies.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import javax.swing.BorderFactory;

import relatorio.RptSegundaVia;

/**
 * Hotkey dialog whose eventoF7 overrides a superclass method, and whose eventoF5 and eventoF6
 * share the same naming, binding function keys to the same actions as the three buttons.
 */
public class DlgImprimirSegundaVia extends HotkeyDialog {

    /**
     * Only forwards owner and modality to the superclass. No components are built and acesso stays
     * null, so the dialog is only usable through the other constructor.
     */
    public DlgImprimirSegundaVia(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains with no owner frame and non-modal, builds the components, then stores acesso. ok()
     * needs acesso for the SGBD and the report, and ok() only runs from later user events, so
     * assigning it after initComponents is enough.
     */
    public DlgImprimirSegundaVia(Acesso acesso) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
    }

    /**
     * Shared by the F5 hotkey and the Cancelar button; the window's close action
     * (DISPOSE_ON_CLOSE) has the same effect.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Trims, then parses as a long, so " 42 " gives 42. A blank, non-numeric or out-of-range value
     * throws NumberFormatException. Because the result is a long, only digits (and a possible
     * sign) reach the SQL text.
     */
    private static long numero(String texto) {
        return Long.parseLong(texto.trim());
    }

    /**
     * Builds the second-copy query from the dialog state and opens the report. visualizar selects
     * preview (true) or print (false). Input errors such as a range with one blank bound surface
     * as exceptions from numero().
     */
    private void ok(Boolean visualizar) {
        
        // Base filter applied on every run, whatever the options. The organ id is quoted by
        // Util.quotarStr, and the exercício is concatenated unquoted. Each fragment ends in '\n',
        // so the final string reads sql, then where, then cmd, then ord, one clause per line, and
        // every cmd clause can begin with AND.
        String where = "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
                + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
        // cmd collects the optional AND clauses and stays empty when no range or period is chosen.
        // ord holds the ORDER BY, and tipo holds the value-type flag for the report.
        String cmd = "";
        String ord = "";
        String sql = "";
        int tipo = 0;
        
        // The inner joins keep only commitments that have a matching ficha, despesa, executing
        // unit and fornecedor in the same organ and exercício. The left joins keep commitments
        // without a parent unit, purchase or RCMS, and the columns from those tables (for example
        // R.PLACA_VEICULO) then come back null.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n" +
              "E.ID_CONVENIO, E.VENCIMENTO, FH.ID_APLICACAO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n" +
              "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n" +
              "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, E.ID_APLICACAO AS APLICACAO, FH.ID_REGFUNCAO, E.DOCUMENTO, F.BAIRRO, E.ID_REGEMPENHO, e.NUM_ACAO, e.NUM_PRECATORIO \n" +
              ",R.PLACA_VEICULO, F.CONTA_CONFIRMADA\n" +
              "FROM CONTABIL_EMPENHO E\n" +
              "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
              "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n" +
              "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
              "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n" +
              "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n";

        // The two range choices are exclusive because rdEmpenho and rdFicha share buttonGroup, and
        // rdEmpenho starts selected. So at most one of the empenho or ficha ranges is added. If
        // the chosen range is left blank, only the base filter and any period apply.
        if (buttonGroup.isSelected(rdEmpenho.getModel()) && !(txtEmpenho1.getText() + txtEmpenho2.getText()).trim().isEmpty()) {
            // Empenho range from the two numeric fields. numero() throws NumberFormatException on
            // a single empty or non-numeric field, so such a bound aborts the report before any
            // query runs. The bounds are not reordered, and BETWEEN 10 AND 5 matches no rows.
            cmd = "AND E.ID_EMPENHO BETWEEN " + numero(txtEmpenho1.getText()) + " AND " + numero(txtEmpenho2.getText()) + '\n';
        } else if (buttonGroup.isSelected(rdFicha.getModel()) && !(txtFicha1.getText() + txtFicha2.getText()).trim().isEmpty()) {
            // cmd is still empty here because of the else-if, so this yields, for fichas 3 and 7,
            // "AND FH.ID_FICHA BETWEEN 3 AND 7". The numero() rules for blank or bad bounds are
            // the same as for the commitment range.
            cmd = cmd + "AND FH.ID_FICHA BETWEEN " + numero(txtFicha1.getText()) + " AND " + numero(txtFicha2.getText()) + '\n';
        }

        // The period filter is independent of the range choice and is ANDed with it. Both masked
        // date texts are converted by Util.parseSqlDate for the database type from
        // acesso.getSgbd(), so acesso must be non-null whenever the box is ticked.
        if (ckPeriodo.isSelected()) {
            cmd = cmd + "AND E.DATA BETWEEN " + Util.parseSqlDate( txtData1.getText(), acesso.getSgbd()) + " AND "+ Util.parseSqlDate( txtData2.getText(), acesso.getSgbd()) + '\n';
        }
        
        // 0 = valor original, 1 = valor liquido
        if (GroupOrdem.isSelected(rdOriginal.getModel())) {
            // rdOriginal and rdLiquido are the only members of GroupOrdem and are exclusive, so
            // the else branch means Valor Liquido is selected.
            tipo = 0;
        } else {
            tipo = 1;
        }
        
        // Fixed ordering by commitment id; no option in the dialog changes it.
        ord = "ORDER BY E.ID_EMPENHO";

        // The full query is written to standard output on every print or preview.
        System.out.println(sql + where + cmd +  ord);

        // The report receives this dialog as its parent, the access object, the preview flag and
        // the assembled query (for example base select, base WHERE, "AND E.ID_EMPENHO BETWEEN 10
        // AND 20", "ORDER BY E.ID_EMPENHO") and tipo. exibirRelatorio() then shows or prints it.
        RptSegundaVia rpt = new RptSegundaVia(this, acesso, visualizar, sql + where + cmd + ord , tipo);
        rpt.exibirRelatorio();
    }

    // fechar a janela
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints directly, the same as the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 opens the preview, the same as the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    
    /**
     * Lays out three areas in the content pane's BorderLayout: a title header at NORTH, the button
     * bar at SOUTH and the option body at CENTER. It also creates the two button groups and wires
     * each listener to the handler methods further down.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // buttonGroup makes the commitment and ficha ranges exclusive, and GroupOrdem does the
        // same for the original and liquid value choice. ok() checks the selection through these
        // groups.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        ckPeriodo = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdOriginal = new javax.swing.JRadioButton();
        rdLiquido = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        rdFicha = new javax.swing.JRadioButton();
        rdEmpenho = new javax.swing.JRadioButton();
        txtEmpenho2 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtEmpenho1 = new componente.EddyNumericField();

        // Closing the window through its frame disposes it, matching fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        // Font style 1 is bold and 0 is plain in java.awt.Font, so the title is bold 14 and the
        // subtitle plain 12.
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("SEGUNDA VIA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // The header places the title and subtitle on the left and the printer icon on the right.
        // A stretchable gap between them absorbs extra width.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 87, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The Cancelar button and the F5 hotkey both end in fechar().
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Same action as F6: ok(false) sends the report straight to print.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Same action as F7: ok(true) opens the report preview.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons are right-aligned in the order Imprimir, Visualizar, Cancelar, with a separator
        // line spanning the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setText("Período:");
        // The empty border removes the check box's default padding so it lines up with the radio
        // buttons above.
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // All four range fields get this same integer-only setting. numero() still parses their
        // text itself and throws if it cannot.
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N
        // Typing in either ficha field selects rdFicha, so the ficha range is the one ok() reads.
        txtFicha1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N
        txtFicha2.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFicha2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The date fields use a two-two-four digit mask, and their text goes unchanged to
        // Util.parseSqlDate in ok().
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in either date field ticks ckPeriodo, so the period filter is applied without the
        // user ticking it.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        rdOriginal.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdOriginal);
        rdOriginal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Preselected, so a run with no change uses tipo 0.
        rdOriginal.setSelected(true);
        rdOriginal.setText("Valor Original");
        rdOriginal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdLiquido.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdLiquido);
        rdLiquido.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdLiquido.setText("Valor Liquido");
        rdLiquido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        // rdFicha and rdEmpenho share buttonGroup, so selecting one through a key listener clears
        // the other.
        buttonGroup.add(rdFicha);
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdFicha.setText("Pela Ficha:");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdEmpenho);
        rdEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Preselected, so the commitment range is the default filter when the dialog opens.
        rdEmpenho.setSelected(true);
        rdEmpenho.setText("Empenho:");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtEmpenho2.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName(""); // NOI18N
        txtEmpenho2.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtEmpenho2KeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("à");

        txtEmpenho1.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName(""); // NOI18N
        // Typing in either commitment field selects rdEmpenho, switching away from a ficha range
        // if one was chosen.
        txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtEmpenho1KeyPressed(evt);
            }
        });

        // The body shows, top to bottom: the commitment range, the ficha range, a separator, the
        // period, a separator, and the two value-type choices. In each range row the "à" label
        // sits between the two fields.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
            .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdEmpenho)
                    .add(rdFicha))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtEmpenho1, 0, 0, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtFicha1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 49, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho2, 0, 0, Short.MAX_VALUE)))
                .addContainerGap(163, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckPeriodo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(101, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdOriginal)
                .addContainerGap(277, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdLiquido)
                .addContainerGap(280, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdEmpenho)
                    .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdFicha)
                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdOriginal)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdLiquido)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three areas laid out above.
        pack();
    }

    /**
     * Preview button handler; mirrors eventoF7.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print button handler; mirrors eventoF6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Runs on any key press in the field, even one that leaves the text unchanged, such as an
     * arrow key, and makes this range the active one.
     */
    private void txtEmpenho1KeyPressed(java.awt.event.KeyEvent evt) {
        rdEmpenho.setSelected(true);
    }

    private void txtEmpenho2KeyPressed(java.awt.event.KeyEvent evt) {
        rdEmpenho.setSelected(true);
    }

    /**
     * Same rule for the ficha fields: any key press makes the ficha range active.
     */
    private void txtFicha1KeyPressed(java.awt.event.KeyEvent evt) {
        rdFicha.setSelected(true);
    }

    private void txtFicha2KeyPressed(java.awt.event.KeyEvent evt) {
        rdFicha.setSelected(true);
    }

    /**
     * Any key press in a date field enables the period filter. Nothing here disables it again if
     * the dates are cleared.
     */
    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
        ckPeriodo.setSelected(true);
    }

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
        ckPeriodo.setSelected(true);
    }

    /**
     * Holds rdOriginal and rdLiquido; its selection decides tipo, not the query's ordering.
     */
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * Holds rdEmpenho and rdFicha; ok() asks it which range to apply.
     */
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdEmpenho;
    private javax.swing.JRadioButton rdFicha;
    private javax.swing.JRadioButton rdLiquido;
    private javax.swing.JRadioButton rdOriginal;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtEmpenho1;
    private componente.EddyNumericField txtEmpenho2;
    private componente.EddyNumericField txtFicha1;
    private componente.EddyNumericField txtFicha2;
    /**
     * Package-private and set only by the Acesso constructor. ok() reads it for the SGBD in date
     * conversion and passes it to the report.
     */
    Acesso acesso;
}
