/*
 * Builds a dialog that picks extra-expense commitments (rows of CONTABIL_EMPENHO with TIPO_DESPESA
 * 'EME') for the current organ and fiscal year and sends them to a report. The constructor fixes
 * the base filter once. Each run of visualizar rebuilds the user's extra clause in montarRelatorio
 * and joins sql_emissao_empenho, where and and into one query. With relatorio 1 that query feeds a
 * single emission report; any other value feeds a list report, optionally followed by a GRD report
 * limited to commitments with retentions. The buttons and the F5, F6 and F7 hotkeys close the
 * dialog first, then run the report as a preview or as a print.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import relatorio.RptEmissaoDespesaExtra;
import relatorio.RptGrdExtra;
import relatorio.RptListaEmpenhoExtra;

/**
 * Report option dialog whose F5, F6 and F7 handlers are hooks overridden from HotkeyDialog; the
 * buttons only call the same three actions.
 */
public class DlgEmissaoEmpenhoExtra extends HotkeyDialog {
    
    /**
     * where is set once in the constructor to the fixed organ and year filter; and is rebuilt on
     * each run, so the query is always the select text, then where, then and.
     */
    private String where ="", and ="";
    /**
     * Passed unchanged to every report object built in visualizar.
     */
    private Acesso acesso;
    // VARIÁVEIS PARA OS RELATÓRIOS
    public static String sql_emissao_empenho =  "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, FH.ID_EXTRA, FH.NOME AS ITEM, \n" +
                                                "E.ID_CONVENIO, E.VENCIMENTO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, E.VL_ORIGINAL, E.TIPO_EMPENHO, E.ID_CONTRATO, \n" +
                                                "F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.DOCUMENTO, FH.ID_RECURSO\n" +
                                                ", CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n" +
                                                "FROM CONTABIL_EMPENHO E\n" +
                                                "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                                                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                                                "\n" +
                                                "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";
    
    /**
     * Mode switch: 1 shows the single emission report and hides the GRD options; any other value
     * lists the commitments and may also print GRDs.
     */
    private int relatorio;
     
    /**
     * Only hands parent and modality to HotkeyDialog; the components, acesso, relatorio and the
     * base filter are set up by the other constructor.
     */
    public DlgEmissaoEmpenhoExtra(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
         
    }
     /** Creates new form */
    public DlgEmissaoEmpenhoExtra(Acesso acesso, int relatorio) {
        // Must run first, because the lines below hide chkGrd and the other GRD controls, which
        // stay null until initComponents creates them.
        initComponents();
        // In mode 1 the four GRD controls are hidden and the height drops from 320 to 235, so the
        // lower part of the form is not left blank.
        if (relatorio == 1){
          setSize(385, 235);
          chkGrd.setVisible(false);
          rdGrd2.setVisible(false);
          rdGrd3.setVisible(false);
          jSeparator2.setVisible(false);
        }else{
          setSize(385, 320);  
        }
        // Comes after setSize, so it works with the final size chosen for the mode.
        centralizar();
        this.acesso = acesso;
        // Stored here for visualizar, which reads it on every run to choose the report.
        this.relatorio = relatorio;
        where = "WHERE E.TIPO_DESPESA = 'EME' AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = "+Global.exercicio+"\n";
        
        // Adds the current login to the radio label, the same login that montarRelatorio matches
        // against E.OPERADOR when this option is chosen.
        rdNaoImpresso.setText(rdNaoImpresso.getText()+Global.Usuario.login);
    }
    
    /**
     * Disposes the dialog; every action handler calls it before running visualizar.
     */
    public void fechar(){
        dispose();
    }
    /**
     * ver is passed straight to each report; the Visualizar button and F7 pass true, the Imprimir
     * button and F6 pass false.
     */
    private void visualizar(boolean ver){
        
        // Must come before the query is built, because it clears and refills and from the current
        // radio choice and fields.
        montarRelatorio(); // seta o WHERE do relatório
        
        // Writes the full query to standard output before the report runs.
        System.out.println(sql_emissao_empenho + where + and);
        // Mode 1 passes the whole query, plus three empty strings, to RptEmissaoDespesaExtra;
        // every other mode takes the list and GRD path.
        if(relatorio == 1){
            RptEmissaoDespesaExtra rpt = new RptEmissaoDespesaExtra(this, acesso, ver, sql_emissao_empenho + where + and, "", "", "");
            rpt.exibirRelatorio();
        }else{
            // The list report gets the same full query as mode 1.
            RptListaEmpenhoExtra rpt = new RptListaEmpenhoExtra(acesso, ver, sql_emissao_empenho + where + and);
            rpt.exibirRelatorio();
             // GRDs are printed only in list mode and only while the box is ticked, which is its
             // starting state. The retention test is appended to the where field itself, so it
             // stays there after this call.
             if(chkGrd.isSelected()){
                  where = where +"\nAND (SELECT COUNT(*) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = e.ID_REGEMPENHO) > 0\n" ;
                  // TRATAMENTO PARA MONTAR OS RELATORIOS
                  int grd = 2;
                  // Two copies by default; GroupOrdem lets only one copy radio be selected, so
                  // three is used only when rdGrd3 is the one chosen.
                  if(rdGrd3.isSelected()){
                      grd = 3;
                  }

                  // Gets only the filter text, without sql_emissao_empenho, with the retention
                  // test placed before the user clause in and.
                  RptGrdExtra rptGRD = new RptGrdExtra(acesso, ver, where + and,"",grd);
                  rptGRD.exibirRelatorio();
                }
        }
        
    }
    
    
    /**
     * Clears and, then adds one clause from the selected radio. For example, with "Por número"
     * chosen and 10 and 25 typed, and becomes "and e.ID_EMPENHO between 10 and 25" plus a newline.
     * The two radios share buttonGroup and one starts selected, so in use one branch always
     * applies.
     */
    private void montarRelatorio(){
        and = "";
 
  
         // Both range ends go through numeroSql, so text that is not a number ends up quoted, not
         // as a bare number.
         if (rdNumero.isSelected()) {
              and = and + "and e.ID_EMPENHO between " + numeroSql(txtEmpenho1.getText()) + " and " + numeroSql(txtEmpenho2.getText()) + '\n';
         } else if (rdNaoImpresso.isSelected()) {
              // Keeps only rows still marked IMPRESSO = 'N' whose OPERADOR equals the logged-in
              // user's login, quoted by Util.quotarStr.
              and = and + "and e.IMPRESSO = 'N' and e.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
         }

   }

    /**
     * Turns field text into an SQL operand. Null is treated as empty and the text is trimmed. If
     * it parses as a long, the canonical digits are returned, so " 007 " gives "7". Otherwise,
     * including blank input or a number too large for a long, the trimmed text is passed to
     * Util.quotarStr.
     */
    private static String numeroSql(String texto) {
        String valor = texto == null ? "" : texto.trim();
        try {
            // Long.parseLong drops leading zeros and rejects signs in the middle, spaces and
            // decimals, so only plain integers reach this return.
            return String.valueOf(Long.parseLong(valor));
        } catch (NumberFormatException e) {
            // Reached on NumberFormatException, so the value is sent as quoted text.
            return Util.quotarStr(valor);
        }
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Groups rdNumero and rdNaoImpresso, so the two filter choices exclude each other.
        buttonGroup = new javax.swing.ButtonGroup();
        // Groups rdGrd2 and rdGrd3, so exactly one copy count stays selected.
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        txtEmpenho1 = new EddyNumericField();
        rdNumero = new javax.swing.JRadioButton();
        rdNaoImpresso = new javax.swing.JRadioButton();
        chkGrd = new javax.swing.JCheckBox();
        rdGrd2 = new javax.swing.JRadioButton();
        rdGrd3 = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        txtEmpenho2 = new EddyNumericField();
        jLabel1 = new javax.swing.JLabel();

        // Closing through the window frame disposes the dialog without running any report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Only the focus-gained event does anything; it moves the cursor to the first range field.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE EMPENHO EXTRA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // Icon loaded from the classpath; getResource returns null if the image is not packaged.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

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
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mnemonic is Alt+C; the F5 in the label is served separately by eventoF5.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        // Imprimir and Visualizar both use 'O' as their mnemonic.
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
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
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(57, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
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

        txtEmpenho1.setForeground(new java.awt.Color(0, 0, 255));
        // Empty decimal format and integer-only input keep the range fields to whole numbers,
        // which numeroSql then parses.
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("");
        txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        rdNumero.setBackground(new java.awt.Color(254, 254, 254));
        buttonGroup.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNumero.setText("Por número:");
        rdNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNaoImpresso.setBackground(new java.awt.Color(254, 254, 254));
        buttonGroup.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default filter is the unprinted rows of the current user, so and is never empty when a
        // run starts.
        rdNaoImpresso.setSelected(true);
        rdNaoImpresso.setText("Somente os não impressos e do usuário: ");
        rdNaoImpresso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkGrd.setBackground(new java.awt.Color(255, 255, 255));
        chkGrd.setFont(new java.awt.Font("Dialog", 0, 11));
        // Ticked at start, so in list mode GRDs print unless the user clears the box.
        chkGrd.setSelected(true);
        chkGrd.setText("Imprimir GRDs");

        rdGrd2.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdGrd2);
        rdGrd2.setFont(new java.awt.Font("Dialog", 0, 11));
        // Two copies are preselected, matching the default of the grd variable in visualizar.
        rdGrd2.setSelected(true);
        rdGrd2.setText("Imprimir GRDs em 2 vias");
        rdGrd2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdGrd3.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdGrd3);
        rdGrd3.setFont(new java.awt.Font("Dialog", 0, 11));
        rdGrd3.setText("Imprimir GRDs em 3 vias");
        rdGrd3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtEmpenho2.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("");
        txtEmpenho2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho2KeyReleased(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        // Label placed between the two range fields.
        jLabel1.setText("à");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdGrd2)
                    .add(rdGrd3)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdNumero)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(rdNaoImpresso))
                .addContainerGap(132, Short.MAX_VALUE))
            .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkGrd)
                .addContainerGap(276, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(25, 25, 25)
                .add(rdNaoImpresso)
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkGrd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(rdGrd2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdGrd3)
                .addContainerGap(17, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to its content, but the constructor then overrides that with
        // setSize for the chosen mode.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Typing in the first range field switches the filter to "Por número", so the range takes
     * effect without clicking the radio.
     */
    private void txtEmpenho1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho1KeyReleased
        if(!rdNumero.isSelected()){
          rdNumero.setSelected(true);
        }
    }//GEN-LAST:event_txtEmpenho1KeyReleased

    /**
     * Runs each time the window regains focus, so focus returns to the first range field after any
     * other window is used.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
         txtEmpenho1.requestFocus();
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * Disposes first, then builds the report as a preview (ver true).
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        fechar();
        visualizar(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Closes without building any query or report.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same order as Visualizar, but with ver false, so the reports are printed.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        visualizar(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Typing in the second range field does not switch the radio; only the first field does.
     */
    private void txtEmpenho2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho2KeyReleased
       
    }//GEN-LAST:event_txtEmpenho2KeyReleased
 
    /**
     * F5 matches the Cancelar button: it only closes.
     */
    protected void eventoF5(){
       fechar();
    }
    
    /**
     * F6 matches Imprimir: it closes, then runs the reports with ver false.
     */
    protected void eventoF6(){
       fechar(); 
       visualizar(false);
    }
    
    /**
     * F7 matches Visualizar: it closes, then runs the reports as a preview.
     */
    @Override
    protected void eventoF7(){
       fechar();
       visualizar(true);      
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkGrd;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdGrd2;
    private javax.swing.JRadioButton rdGrd3;
    private javax.swing.JRadioButton rdNaoImpresso;
    private javax.swing.JRadioButton rdNumero;
    /**
     * Start of the ID_EMPENHO range; read only when rdNumero is selected.
     */
    private EddyNumericField txtEmpenho1;
    /**
     * End of the range, used as the upper bound of BETWEEN, so a start larger than the end matches
     * no rows.
     */
    private EddyNumericField txtEmpenho2;
    // End of variables declaration//GEN-END:variables
    
}
