/*
 * Swing dialog that collects a date period, an output file path and an optional choice between two
 * "resto" modes, then hands an SQL query and those values to RptExportarLiquidacao to export
 * commitment (empenho) data. The constructor builds the form and fills in the whole current
 * exercise as the default period. The Exportar button and the F7 and F6 hotkeys all lead to
 * gerarRelatorio; only F6 passes false as the visualizar flag. gerarRelatorio validates the input,
 * builds one of two queries depending on the radio buttons, disposes the dialog and runs the
 * export. Global.exercicio and Global.Orgao.id are shared state read both for the default dates
 * and for the query filters.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import javax.swing.JFileChooser;

import relatorio.RptExportarLiquidacao;

/**
 * Extends the project's hotkey dialog, so the function keys reach this form through the
 * eventoF5/F6/F7 overrides rather than through the buttons.
 */
public class ExportarLiquidacao extends componente.HotkeyDialog {

    /**
     * Holds both resto radio buttons, so at most one of them is selected; none is selected when
     * the dialog opens, which means the ordinary query is used by default.
     */
    private javax.swing.ButtonGroup Group;
    private javax.swing.ButtonGroup Group_liquida;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdResto;
    private javax.swing.JRadioButton rdRestoAgrupado;
    /**
     * Free-text path that is passed unchanged to the report; the user can type it directly or fill
     * it through the file chooser.
     */
    private javax.swing.JTextField txtCaminho;
    /**
     * Start of the period; its text is validated and forwarded to the report but is not used in
     * either SQL query built here.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    
    /**
     * Connection context kept for the date validation, which depends on the database type it
     * reports, and for the report object.
     */
    private Acesso acesso;

    /**
     * The caller supplies the Acesso; it is stored before initComponents so it is already set
     * whenever an event handler later uses it.
     */
    public ExportarLiquidacao(Acesso acesso) {
        this.acesso = acesso;
        initComponents();

        // Called after initComponents, which ends with pack(), so the dialog already has its final
        // size at this point.
        centralizar();
        this.setResizable(false);

        // Defaults the period to the full exercise, "01/01/" through "31/12/" followed by
        // Global.exercicio; both strings fit the ##/##/#### mask set on the fields.
        txtData1.setText("01/01/"+ Global.exercicio);
        txtData2.setText("31/12/"+ Global.exercicio);
    }

    /**
     * F5 closes the dialog, the same action as the Cancelar button labelled "F5 - Cancelar".
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 has no matching button; it runs the same export path but passes false as the visualizar
     * flag to the report.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }
    
    /**
     * F7 matches the "F7 - Exportar" button and passes true, just like
     * btnVisualizarActionPerformed.
     */
    @Override
    protected void eventoF7(){
        gerarRelatorio(true);
    }

    /**
     * Builds the form: a title header in the north, the period, resto options and path in the
     * center, and the Exportar and Cancelar buttons in the south, each button wired to its handler
     * below.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        Group_liquida = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        txtCaminho = new javax.swing.JTextField();
        btnProcurar = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        rdResto = new javax.swing.JRadioButton();
        rdRestoAgrupado = new javax.swing.JRadioButton();

        // Closing the window with the title-bar button releases the dialog the same way fechar()
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Exportar liquidação - XLS");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 165, Short.MAX_VALUE)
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
                        .add(0, 0, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header panel goes into the content pane's BorderLayout north slot; the button bar
        // and the body fill the south and center slots further down.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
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
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The mask limits both date fields to the dd/mm/yyyy shape; the actual date check is still
        // done in gerarRelatorio.
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO"); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Período:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("à");

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO"); // NOI18N

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Caminho:");

        rdResto.setBackground(new java.awt.Color(255, 255, 255));
        // Adding both radio buttons to the same ButtonGroup makes them exclusive; once one is
        // chosen, standard Swing behavior keeps one of the two selected, so the user cannot return
        // to the default query without reopening the dialog.
        Group.add(rdResto);
        rdResto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdResto.setText("Empenho de Resto");
        rdResto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdRestoAgrupado.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdRestoAgrupado);
        rdRestoAgrupado.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdRestoAgrupado.setText("Empenho de Resto Agrupado");
        rdRestoAgrupado.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtCaminho)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnProcurar))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 71, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 71, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdResto)
                            .add(rdRestoAgrupado))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)
                        .add(jLabel2)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdResto)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rdRestoAgrupado)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .add(13, 13, 13))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layouts above; the constructor then turns
        // resizing off, so this size is final.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same action as the F7 hotkey: export with the visualizar flag true.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        gerarRelatorio(true);        
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Lets the user pick the export target with a file chooser instead of typing the path.
     */
    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed

        JFileChooser arquivo = new JFileChooser();

        // The chooser is passed as its own parent component; if the user cancels or closes it,
        // txtCaminho keeps whatever text it had.
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            //recebe o caminho do arquivo
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            //escreve o arquivo no text do caminho
            txtCaminho.setText(cam);        
        }
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * Shared by the Cancelar button and the F5 hotkey; it only releases the window, and no export
     * state is kept.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Gera relatório de liquidação por período.
     */
    private void gerarRelatorio(boolean visualizar) {
        // Both dates are checked first, then the path; on any failure an alert is shown and the
        // method returns with the dialog still open so the user can correct the input.
        if (!Util.isDate(txtData1.getText(), acesso.getSgbd()) || !Util.isDate(txtData2.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Data inválida!");
            return;
        }

        // Only an exactly empty string is rejected here; a path made only of spaces passes this
        // check and goes on to the report.
        if (txtCaminho.getText().equals("")){
            Util.mensagemAlerta("Informe o caminho para exportação!");
            return;
        }

        // Default query: commitments of type 'EMO' for exactly the current exercise and the
        // current organ (quoted through Util.quotarStr), joined to their expense card, supplier
        // and expense element, with the counterpart plan account attached through a left join so
        // rows without one are still returned.
        String sql = 

"select E.ID_EMPENHO, E.NUMERO, FD.ID_APLICACAO, F.CPF_CNPJ, F.NOME AS FORNECEDOR, E.TIPO_DESPESA, \n" +
" P.ID_PLANO\n" +
"from CONTABIL_EMPENHO e \n" +
"inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n" +
"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
"where e.ID_EXERCICIO = "  + Global.exercicio +"\n" +
"and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +            "\n" +
"and E.TIPO_DESPESA IN ('EMO')\n" +
"order by E.ID_EMPENHO, E.NUMERO " ;

        // If either resto option is chosen, the query is replaced: the type becomes 'EMR', the
        // exercise filter becomes <= Global.exercicio so earlier years are included, and
        // E.ID_EXERCICIO is added to the selected columns so rows from different years can be told
        // apart.
        if(this.rdResto.isSelected() || this.rdRestoAgrupado.isSelected()){
            sql = 

"select E.ID_EMPENHO, E.NUMERO, FD.ID_APLICACAO, F.CPF_CNPJ, F.NOME AS FORNECEDOR, E.TIPO_DESPESA, \n" +
" P.ID_PLANO, E.ID_EXERCICIO\n" +
"from CONTABIL_EMPENHO e \n" +
"inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n" +
"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
"where e.ID_EXERCICIO <= "  + Global.exercicio +"\n" +
"and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +            "\n" +
"and E.TIPO_DESPESA IN ('EMR')\n" +
"order by E.ID_EMPENHO, E.NUMERO " ;

        }
        
        // The dialog is disposed before the export runs; the text fields and radio buttons are
        // still read afterwards and keep their values, because disposing only releases the window.
        dispose();

        // Passes the chosen SQL, the visualizar flag, the raw period texts, the path and both
        // radio states, so the report receives the raw inputs as well as the prepared query.
        RptExportarLiquidacao rpt = new RptExportarLiquidacao(this, acesso, sql,visualizar, txtData1.getText(), txtData2.getText(), txtCaminho.getText(),this.rdResto.isSelected(), this.rdRestoAgrupado.isSelected());

        // The success message appears only if exibirRelatorio returns normally; because the form
        // is already disposed, the user is not sent back to it after a failure.
        try {
            rpt.exibirRelatorio();
            Util.mensagemInformacao("Exportado com sucesso!");
        } catch (Exception ex) {
            // Any exception from the export is caught here and passed to Util.erro together with
            // the failure message.
            Util.erro("Falha ao exportar!", ex);
        }
    }
}
