/*
 * Modal dialog that collects the options for a SIOPE export and then runs one of three report
 * classes that write the CSV into a chosen directory. The options are a checkable list of organs,
 * a bimester or a date range, an exercise, a directory and three flags. The constructor fills the
 * organ list, the bimester combo and the exercise combo from the database. The generate button
 * calls ok, which turns the checked organs into a quoted IN-list and, in bimester mode, derives
 * both dates. ok then runs up to three validation queries and writes any findings to text files
 * before asking whether to go on, and picks the report class by Global.exercicio. The list model
 * and the bim1/bim2 month strings are fields written by setup code or listeners and read later by
 * ok.
 */
package contabil.siope;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import relatorio.RptSiopeCSV;

/**
 * Keyboard-driven modal dialog; its owner is Global.principal, and F5 as well as the Cancel button
 * dispose it.
 */
public class DlgSiopeCSV extends componente.HotkeyDialog
{

    private javax.swing.ButtonGroup GroupOpt;
    private javax.swing.ButtonGroup GroupRpt;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimirCSV;
    private javax.swing.JButton btnProcurar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkApenasDespesas;
    private javax.swing.JCheckBox chkApenasReceitas;
    private javax.swing.JCheckBox chkContaContabil;
    private javax.swing.JComboBox comboBim;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdBimestre;
    private javax.swing.JRadioButton rdPeriodo;
    /**
     * Scroll pane whose viewport gets the checkable organ list built in preencherOrgao;
     * initComponents leaves it empty.
     */
    private javax.swing.JScrollPane srcOrgao;
    /**
     * Read-only path field; it is filled only by selecionarCaminho, and the validation text files
     * and the CSV are all written under this directory.
     */
    private javax.swing.JTextField txtCaminho;
    /**
     * Start date of the export, dd/mm/yyyy. In bimester mode ok overwrites it with January 1 of
     * the chosen exercise before the reports read it.
     */
    private componente.EddyFormattedTextField txtData1;
    /**
     * End date of the export. In bimester mode ok replaces it with the last day of the bimester's
     * second month.
     */
    private componente.EddyFormattedTextField txtData2;
    /**
     * Exercise combo; item 0 is null so that nothing counts as chosen until the user picks a year
     * read from EXERCICIO.
     */
    private javax.swing.JComboBox txtExercicio2;
    private String anexo;
    /**
     * Database access used by every query here and handed to the report classes; it must be set
     * before preencherOrgao runs.
     */
    Acesso acesso;
    /**
     * Model of the JList built by preencherOrgao; it holds CheckableItem objects, and ok reads
     * their checked flags rather than the list's own selection.
     */
    javax.swing.ListModel model;
    /**
     * Two-digit month strings set together by comboBimActionPerformed, for example "05" and "06"
     * for the 3rd bimester; ok reads only bim2, as the last month of the period.
     */
    private String bim1;
    private String bim2;

    /**
     * Builds the widgets and lays them out in three areas: a title header at NORTH, the generate
     * and cancel buttons at SOUTH and the option body at CENTER. Listeners are wired here to the
     * handler methods below, and pack sizes the dialog from the preferred sizes.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup = new javax.swing.ButtonGroup();
        GroupRpt = new javax.swing.ButtonGroup();
        GroupOpt = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimirCSV = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        srcOrgao = new javax.swing.JScrollPane();
        jLabel7 = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        btnProcurar = new javax.swing.JButton();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        rdBimestre = new javax.swing.JRadioButton();
        rdPeriodo = new javax.swing.JRadioButton();
        comboBim = new javax.swing.JComboBox();
        txtExercicio2 = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        chkContaContabil = new javax.swing.JCheckBox();
        chkApenasDespesas = new javax.swing.JCheckBox();
        chkApenasReceitas = new javax.swing.JCheckBox();

        // Closing by the window frame disposes the dialog, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("SIOPE");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a exportação");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // Header layout: title and subtitle on the left, the printer icon pushed to the right by a
        // stretchable gap, and a separator across the full width below.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 235, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimirCSV.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimirCSV.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimirCSV.setMnemonic('O');
        btnImprimirCSV.setText("F4 - Gerar CSV");
        btnImprimirCSV.setToolTipText("");
        btnImprimirCSV.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirCSVActionPerformed(evt);
            }
        });

        // Button bar layout: both buttons are right-aligned after a stretchable gap, with a
        // separator above them.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(299, Short.MAX_VALUE)
                .add(btnImprimirCSV)
                .add(18, 18, 18)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimirCSV, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel7.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel7.setText("Informe o caminho para gerar o arquivo CSV");

        // Not editable, so the only way to set a path is the Procurar button and its directory
        // chooser.
        txtCaminho.setEditable(false);
        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnProcurar.setText("Procurar");
        btnProcurar.setActionCommand("");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields use the dd/mm/yyyy mask; ok writes derived dates back in that same
        // shape, so the mask and the derived text must keep matching.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        rdBimestre.setBackground(new java.awt.Color(255, 255, 255));
        // Bimester mode is the default, so ok requires an exercise and a bimester unless the user
        // switches to Período.
        rdBimestre.setSelected(true);
        rdBimestre.setText("Bimestre:");
        rdBimestre.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdBimestreActionPerformed(evt);
            }
        });

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        rdPeriodo.setText("Período:");
        rdPeriodo.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPeriodoActionPerformed(evt);
            }
        });

        comboBim.setBackground(new java.awt.Color(250, 250, 250));
        comboBim.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });

        txtExercicio2.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtExercicio2ActionPerformed(evt);
            }
        });

        jLabel1.setText(" Exercício:");

        chkContaContabil.setBackground(new java.awt.Color(255, 255, 255));
        chkContaContabil.setFont(new java.awt.Font("Tahoma", 1, 11));
        chkContaContabil.setText("Pagamento pela Conta Contábil");

        chkApenasDespesas.setBackground(new java.awt.Color(255, 255, 255));
        chkApenasDespesas.setFont(new java.awt.Font("Tahoma", 1, 11));
        chkApenasDespesas.setText("Gerar Apenas Despesas");
        chkApenasDespesas.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkApenasDespesasActionPerformed(evt);
            }
        });

        chkApenasReceitas.setBackground(new java.awt.Color(255, 255, 255));
        chkApenasReceitas.setFont(new java.awt.Font("Tahoma", 1, 11));
        chkApenasReceitas.setText("Gerar Apenas Receitas");
        chkApenasReceitas.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkApenasReceitasActionPerformed(evt);
            }
        });

        // Body layout, top to bottom: exercise combo with the accounting-account flag, bimester
        // row with the revenue and expense flags, date-range row, the organ list, and the path row
        // with its button.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel7)
                        .add(265, 289, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(srcOrgao)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 376, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnProcurar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(6, 6, 6)
                                        .add(rdPeriodo)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(rdBimestre)
                                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel1)
                                                .add(4, 4, 4)))
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtExercicio2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 204, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(18, 18, 18)
                                                .add(chkContaContabil))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 204, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(18, 18, 18)
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                    .add(chkApenasReceitas)
                                                    .add(chkApenasDespesas))))))
                            .add(0, 41, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        // Vertical order of the body; the organ scroll pane is fixed at 196 pixels high while the
        // gap above the first row can stretch.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(12, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtExercicio2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(chkContaContabil))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(rdBimestre)
                        .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, chkApenasDespesas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(rdPeriodo)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel3)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(chkApenasReceitas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 196, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the window from the layouts' preferred sizes; it must come after every panel is
        // added to the content pane.
        pack();
    }//GEN-END:initComponents

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
	{//GEN-HEADEREND:event_btnCancelarActionPerformed
		// Cancel only disposes the dialog; no option chosen so far is kept.
		fechar();
	}//GEN-LAST:event_btnCancelarActionPerformed

	private void btnImprimirCSVActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnImprimirCSVActionPerformed
	{//GEN-HEADEREND:event_btnImprimirCSVActionPerformed
		// An empty path is refused here, before ok asks its confirmation, because ok writes files
		// under this directory.
		if (txtCaminho.getText().equals("")) {
			Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
			return;
		}
		// Passes gerarCsv true, so ok hands the chosen directory to the report object.
		ok(false, true);
	}//GEN-LAST:event_btnImprimirCSVActionPerformed

	private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnProcurarActionPerformed
	{//GEN-HEADEREND:event_btnProcurarActionPerformed
		selecionarCaminho();
	}//GEN-LAST:event_btnProcurarActionPerformed

	private void rdBimestreActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_rdBimestreActionPerformed
	{//GEN-HEADEREND:event_rdBimestreActionPerformed
		// rdBimestre and rdPeriodo are kept mutually exclusive by this listener and its twin, not
		// by a button group.
		if (rdBimestre.isSelected()) {
			rdPeriodo.setSelected(false);
		}
	}//GEN-LAST:event_rdBimestreActionPerformed

	private void rdPeriodoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_rdPeriodoActionPerformed
	{//GEN-HEADEREND:event_rdPeriodoActionPerformed
		// Choosing Período clears Bimestre, so ok skips the date derivation and validates the
		// typed dates instead.
		if (rdPeriodo.isSelected()) {
			rdBimestre.setSelected(false);
		}
	}//GEN-LAST:event_rdPeriodoActionPerformed

	private void comboBimActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_comboBimActionPerformed
	{//GEN-HEADEREND:event_comboBimActionPerformed

		// Maps the combo index n to months 2n-1 and 2n as two-digit strings; for example index 4
		// gives "07" and "08". Index 0, the SELECIONE... placeholder, matches no case and leaves
		// the previous values, and ok refuses index 0 before bim2 is read.
		switch (comboBim.getSelectedIndex()) {
			case 1:
				bim1 = "01";
				bim2 = "02";
				break;
			case 2:
				bim1 = "03";
				bim2 = "04";
				break;
			case 3:
				bim1 = "05";
				bim2 = "06";
				break;
			case 4:
				bim1 = "07";
				bim2 = "08";
				break;
			case 5:
				bim1 = "09";
				bim2 = "10";
				break;
			case 6:
				bim1 = "11";
				bim2 = "12";
				break;
		}
	}//GEN-LAST:event_comboBimActionPerformed

	private void txtExercicio2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtExercicio2ActionPerformed
	{//GEN-HEADEREND:event_txtExercicio2ActionPerformed
	}//GEN-LAST:event_txtExercicio2ActionPerformed

	private void chkApenasReceitasActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chkApenasReceitasActionPerformed
	{//GEN-HEADEREND:event_chkApenasReceitasActionPerformed
		// The two "only" flags exclude each other, but both may be unchecked, which exports
		// revenues and expenses together.
		if (chkApenasReceitas.isSelected()) {
			chkApenasDespesas.setSelected(false);
		}
	}//GEN-LAST:event_chkApenasReceitasActionPerformed

	private void chkApenasDespesasActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chkApenasDespesasActionPerformed
	{//GEN-HEADEREND:event_chkApenasDespesasActionPerformed
		// Checking "only expenses" clears "only revenues", so the expense validations in ok run
		// again.
		if (chkApenasDespesas.isSelected()) {
			chkApenasReceitas.setSelected(false);
		}
	}//GEN-LAST:event_chkApenasDespesasActionPerformed

    @Override
	protected void eventoF5()
	{
		// F5 closes the dialog, matching the "F5 - Cancelar" button label.
		fechar();
	}

    public DlgSiopeCSV(Acesso acesso, String anexo)
    {
        // Modal, owned by the main window, so the caller is blocked until the dialog is disposed.
        super(Global.principal, true);
        // Components must exist before the fill methods run, since they write into srcOrgao,
        // comboBim and txtExercicio2.
        initComponents();
        // acesso is assigned before preencherOrgao and preencherExercicio, which query through it.
        this.acesso = acesso;
        this.anexo = anexo;
        preencherOrgao();
        preencherBimestre();
        preencherExercicio();
    }

    private void fechar()
    {
        dispose();
    }

    private void preencherBimestre()
    {
        // Index positions matter: index 0 is the placeholder and index k is the k-th bimester, so
        // comboBimActionPerformed and ok use the index directly as the bimester number.
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE...", "0"));
        comboBim.addItem(new CampoValor("1º BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5º BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6º BIMESTRE", "6"));
    }

    private void preencherExercicio()
    {
        txtExercicio2.removeAllItems();
        // A leading null item keeps the combo empty by default; ok treats a null selection as "no
        // exercise chosen".
        txtExercicio2.addItem(null);
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO \n"
                + "ORDER BY 1 DESC";
        try {
            // Years come newest first because of ORDER BY 1 DESC. On any exception the stack trace
            // is printed and the combo keeps the null item plus whatever rows were read before the
            // failure.
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                txtExercicio2.addItem(Util.extrairStr(rs.getInt(1)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void preencherOrgao()
    {
        // Reads every organ in id order; the dialog builds its check list from this result.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iterating, so it relies on next() returning
        // exactly that many rows.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The label begins with the id formatted by the "##.##.##" mask, followed by a space
            // and the name; createData and ok both slice this label, so its leading characters
            // must stay the formatted id.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + ' ' + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData keeps only each label's text, so the organ id survives only as the leading
        // characters of the label.
        final javax.swing.JList lstOrgao = new javax.swing.JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The checkbox renderer shows each item's own checked flag; SINGLE_SELECTION only affects
        // the highlight, while any number of organs can be checked.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new javax.swing.border.EmptyBorder(0, 4, 0, 0));
        // Any click toggles the checked flag of the row under the pointer; the JList selection is
        // not what ok reads.
        lstOrgao.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent e)
            {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Repaints only the clicked cell, because changing the flag on the item does not
                // notify the list model.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Stores the model so ok can walk all items later without holding the JList itself.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    private CheckableItem[] createData(Object[] strs)
    {
        // Wraps each entry into a CheckableItem built from its toString, so all items start
        // unchecked except the current organ.
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // Pre-checks the organ whose first eight label characters, the width of the "##.##.##"
            // mask, equal Global.Orgao.id; this works only if Global.Orgao.id is stored in that
            // formatted form, e.g. "02.01.00".
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * List entry pairing the display label with a checked flag that mouse clicks toggle and ok
     * reads.
     */
    class CheckableItem
    {

        /**
         * Display label; ok reads its first two characters as the organ prefix.
         */
        private String str;
        private boolean isSelected;

        public CheckableItem(String str)
        {
            this.str = str;
            isSelected = false;
        }

        public void setSelected(boolean b)
        {
            isSelected = b;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        @Override
		public String toString()
        {
            return str;
        }
    }

    /**
     * Renders every row with one reused JCheckBox that is reconfigured on each call, the usual
     * Swing renderer pattern.
     */
    class CheckListRenderer extends JCheckBox implements
            ListCellRenderer
    {

        public CheckListRenderer()
        {
            // List colours are read once when the renderer is built, so a look-and-feel change
            // afterwards is not picked up.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The isSelected and hasFocus arguments are not used, so rows never show a selection
         * highlight; only the item's own flag is drawn.
         */
        @Override
		public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean hasFocus)
        {
            setEnabled(list.isEnabled());
            // The cast requires every value in the list to be a CheckableItem, which createData
            // guarantees for the model built here.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Runs the export after a confirmation and a chain of checks; the dialog is disposed at the
     * end in every path that passes the confirmation and the input checks. gerarCsv decides
     * whether the report object receives the CSV directory.
     */
    private void ok(Boolean visualizar, Boolean gerarCsv)
    {

        // The user can back out before anything is read or written; declining leaves the dialog
        // open.
        if (!Util.confirmado("A geração do arquivo poderá ser demorada!\nDeseja continuar?")) {
            return;
        }
        String condicao = "";
        String nome_orgao = "";
        String nomeArquivo = "";

        // Builds the IN-list from checked items: each contributes its first two label characters
        // plus "0000", quoted. For example, checking "02.01.00 X" and "03.00.00 Y" gives
        // "'020000','030000'" once the trailing comma is cut. Two organs sharing a prefix add the
        // same value twice, which an IN-list tolerates.
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
                nome_orgao = nome_orgao + item.toString() + "\n";
            }
        }
        // Drops the trailing comma left by the loop; this only happens when at least one item was
        // checked.
        if (condicao.trim().length() > 0) {
            condicao = condicao.substring(0, condicao.length() - 1);
        }
        System.out.println(condicao);

        // With nothing checked the string stays empty and the export stops, leaving the dialog
        // open.
        if (condicao.equals("")) {
            Util.mensagemAlerta("Informe ao menos um orgão!");
            return;
        }
        // In period mode both typed dates must pass Util.isDate for the current database dialect;
        // bimester mode skips this because the dates are derived below.
        if (rdPeriodo.isSelected() && (!Util.isDate(txtData1.getText(), acesso.getSgbd()) || !Util.isDate(txtData2.getText(), acesso.getSgbd()))) {
            Util.mensagemAlerta("Informe um período válido!");
            return;
        }

        if (rdBimestre.isSelected()) {
            // A null selection, the placeholder item, counts as no exercise chosen.
            if (txtExercicio2.getSelectedIndex() == -1 || txtExercicio2.getSelectedItem() == null) {
                Util.mensagemAlerta("Selecione o exercício");
                return;
            }
            // Index 0 is the placeholder; refusing it also guarantees that bim2 was set by the
            // combo listener.
            if (comboBim.getSelectedIndex() <= 0) {
                Util.mensagemAlerta("Selecione um Bimestre!");
                return;
            }

            // The start is always January 1 of the chosen exercise, so a bimester export covers
            // the year up to the end of that bimester, not only its two months.
            txtData1.setText("01/01/" + txtExercicio2.getSelectedItem());
            // Asks Util for the last day of month bim2 in the chosen year; characters 9 and 10 of
            // the returned string are taken as the day. For exercise 2020 and the 3rd bimester the
            // end date becomes that day followed by "/06/2020".
            String date = Util.getUltimoDiaMes(Util.extrairInteiro(bim2), Util.extrairInteiro(txtExercicio2.getSelectedItem()), acesso.getSgbd());
            System.out.println(date.substring(9, 11));
            date = date.substring(9, 11) + "/" + Util.extrairStr(bim2) + "/" + txtExercicio2.getSelectedItem();
            txtData2.setText(date);

        }


        // Each check returns a report text, with an empty string meaning no finding. Fichas are
        // checked unless only revenues are exported.
        String segue = chkApenasReceitas.isSelected() ? "" : validaFichaDespesa(condicao);

        // Findings are written to a text file under the chosen path and the user is asked to go
        // on; "Sim" clears segue, and the path message is shown in both cases.
        if (!segue.equals("")) {
            try {
                Util.criarArquivoTexto(txtCaminho.getText() + "/Fichas_despesa_siope_falha", segue);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.SEVERE, null, ex);
            }
            String opcoes[] = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Há Inconsistências nos cadastros de Fichas de Despesas. \n Será Criado um arquivo de texto com detalhes. \n Mesmo assim deseja continuar ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                segue = "";
            }
            Util.mensagemInformacao("Arquivo gerado no caminho: \n" + txtCaminho.getText() + "/Fichas_despesa_siope_falha");
            // the user declined to continue with inconsistencies
            if (!segue.equals("")) {
                fechar();
                return;
            }
        }

        // The sub-alínea check only runs when Global.exercicio is before 2021; from 2021 on it is
        // skipped.
        segue = Global.exercicio >= 2021 ? "" : validaSubAlineaReceita(condicao);

        if (!segue.equals("")) {
            try {
                Util.criarArquivoTexto(txtCaminho.getText() + "/SubAlinea_receita_siope_falha", segue);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.SEVERE, null, ex);
            }
            String opcoes[] = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Há Inconsistências nos cadastros de SubAliena da Receita. \nEstão faltando vínculos com SIOPE. \n Será Criado um arquivo de texto com detalhes. \n Mesmo assim deseja continuar ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                segue = "";
            }
            Util.mensagemInformacao("Arquivo gerado no caminho: \n" + txtCaminho.getText() + "/SubAlinea_receita_siope_falha");
            // the user declined to continue with inconsistencies
            if (!segue.equals("")) {
                fechar();
                return;
            }
        }

        // Expense breakdown check, skipped when only revenues are exported.
        segue = chkApenasReceitas.isSelected() ? "" : validaDesdobDespesa(condicao);

        // Unlike the two checks above, declining here does not return at once; segue stays
        // non-empty, so the report block below is skipped and the dialog is still disposed.
        if (!segue.equals("")) {
            try {
                Util.criarArquivoTexto(txtCaminho.getText() + "/DesdobramentoSubElemento_despesa_siope_falha", segue);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.SEVERE, null, ex);
            }
            String opcoes[] = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Há Inconsistências nos cadastros de Desdobramento do Sub-elemento de Despesas. \nEstão faltando vínculos com SIOPE. \n Será Criado um arquivo de texto com detalhes. \n Mesmo assim deseja continuar ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                segue = "";
            }
            Util.mensagemInformacao("Arquivo gerado no caminho: \n" + txtCaminho.getText() + "/DesdobramentoSubElemento_despesa_siope_falha");
        }

        // Reached with an empty segue when every check passed or the user accepted each finding.
        if (segue.equals("")) {

            String orgao = condicao;
            // bim is the last month of the chosen bimester: index 3 gives 6. It stays 0 when no
            // bimester is selected, as in period mode with the combo left on the placeholder.
            int bim = 0;
            if (comboBim.getSelectedIndex() > 0) {
                bim = comboBim.getSelectedIndex() * 2;
            }

            // The report version depends on Global.exercicio, not on the exercise picked in the
            // combo: 2021 and later, 2018 to 2020, and earlier years each use a different class.
            if (Global.exercicio >= 2021) {
                try {
                    // Only this version's constructor can throw SQLException; it is logged as a
                    // warning and no report runs, but the dialog still closes below.
                    RptSiopeCSV_2021 rpt = new RptSiopeCSV_2021(acesso, orgao, txtData1.getText(), txtData2.getText(), this, bim, chkApenasDespesas.isSelected(), chkApenasReceitas.isSelected(), comboBim.getSelectedIndex(), chkContaContabil.isSelected());
                    if (gerarCsv) {
                        rpt.setCaminhoCsv(txtCaminho.getText());
                    }
                    
                    rpt.exibirRelatorio();
                } catch (SQLException e) {
                    Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.WARNING, "Falha ao iniciar exportação!\n{0}", e.getMessage());
                }
            }else if(Global.exercicio >= 2018){
                // The 2018 version takes the bimester index twice, once after bim and once as the
                // last argument.
                RptSiopeCSV_2018 rpt = new RptSiopeCSV_2018(acesso, orgao, txtData1.getText(), txtData2.getText(), this, bim, comboBim.getSelectedIndex(), chkApenasDespesas.isSelected(), chkApenasReceitas.isSelected(), chkContaContabil.isSelected(), comboBim.getSelectedIndex());
             
                if (gerarCsv) {
                    nomeArquivo = "SIOPE_";
                    rpt.setCaminhoCsv(txtCaminho.getText());
                }
                rpt.exibirRelatorio();
                
            } else {

                // Years before 2018 use the report from the relatorio package, which receives only
                // the bimester index and neither bim nor the flags.
                RptSiopeCSV rpt = new RptSiopeCSV(acesso, orgao, txtData1.getText(), txtData2.getText(), this, comboBim.getSelectedIndex());

                if (gerarCsv) {
                    nomeArquivo = "SIOPE_";
                    rpt.setCaminhoCsv(txtCaminho.getText());
                }
                rpt.exibirRelatorio();
            }
        }
        // The dialog is disposed after the report runs or after the user declines the last check.
        fechar();
        return;
    }

    private void selecionarCaminho()
    {
        // Directory chooser; the path field changes only when the user approves a selection,
        // otherwise the previous path stays.
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            // Stores the absolute path, to which the validation files are written with "/" plus a
            // fixed file name appended.
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }
    
    /**
     * Lists revenue entries at level 7 of the current exercise whose ID_RECEITA_SIOPE is null or
     * empty and that have at least one revenue ficha in one of the given organs. The orgao
     * argument is the quoted, comma-separated list built by ok and is pasted straight into both IN
     * clauses.
     */
    private String validaSubAlineaReceita(String orgao){
        
        String out = "";
        // The column aliased orgao is the smallest organ id among that entry's fichas in the
        // selected organs, so an entry used by several organs is reported once, under one organ.
        String sql="select id_receita, nome, \n" +
                   "(select min(RR.id_orgao)\n" +
                   "from CONTABIL_FICHA_RECEITA rr \n" +
                   "where rr.ID_REGRECEITA = CR.ID_REGRECEITA \n" +
                   "and rr.ID_EXERCICIO = " + Global.exercicio + "\n" + 
                   "and rr.ID_ORGAO IN (" + orgao + ") \n" +
                   ") as  orgao \n" +
                   "from contabil_receita cr \n" + 
                   "where cr.id_exercicio = "+ Global.exercicio +" \n" +
                   "and nivel = 7 \n" +
                   "and COALESCE(ID_RECEITA_SIOPE,'') = '' \n" + 
                   "and CR.ID_REGRECEITA in (select RR.ID_REGRECEITA \n" +
                   "from CONTABIL_FICHA_RECEITA rr \n" +
                    "where rr.ID_REGRECEITA = CR.ID_REGRECEITA \n" +
                   "and rr.ID_EXERCICIO = " + Global.exercicio + "\n" + 
                   "and rr.ID_ORGAO IN (" + orgao + ") \n" +
                   ")\n" + 
                   "ORDER by id_receita";
        // On SQLException the error is logged and whatever text was gathered so far is returned;
        // an empty result lets ok continue without this check.
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // One line per entry: its id, the organ found above and its name.
                out += "- Sub-Alinea: " + rs.getString(1) + " / Órgão: " + rs.getString(3) + " Nome: " + rs.getString(2) + "\n";
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.SEVERE, null, ex);
        }
        return out;
    }
    
    /**
     * Lists expense fichas of the current exercise in the given organs whose function, looked up
     * through the PPA tables, equals 12 and whose SIOPE subclass or SIOPE subfunction is null or
     * empty.
     */
    private String validaFichaDespesa(String orgao){
        String out = "";
        // For each ficha a correlated subquery walks action, goal, program and the function tree
        // to the level-0 parent and returns its ID_FUNCAO, restricted to A.ID_PPA = 5 and to the
        // ficha's unit, program and function register. It is used as one value, so it must yield
        // at most one distinct function per ficha.
        String sql="select funcao, ficha, natureza, descricao, ID_SUBCLA_SIOPE, ID_SUBFUNCAO_SIOPE, id_orgao\n" +
                "from ( select \n" +
                "(SELECT DISTINCT\n" +
                "F.ID_FUNCAO\n" +
                "FROM PPA_ACAO A (nolock)\n" +
                "INNER JOIN PPA_META M (nolock) \n" +
                "\tON M.ID_META = A.ID_META\n" +
                "INNER JOIN PPA_PROGRAMA PR (nolock)\n" +
                "\tON PR.ID_PROGRAMA = M.ID_PROGRAMA \n" +
                "\t\tAND PR.ID_REGFUNCAO = M.ID_REGFUNCAO \n" +
                "\t\t\tAND PR.ID_PPA = M.ID_PPA\n" +
                "INNER JOIN CONTABIL_FUNCAO SF (nolock)\n" +
                "\tON SF.ID_REGFUNCAO = PR.ID_REGFUNCAO \n" +
                "\t\tAND SF.NIVEL = 1\n" +
                "INNER JOIN CONTABIL_FUNCAO F (nolock)\n" +
                "\tON F.ID_REGFUNCAO = SF.ID_PARENTE \n" +
                "\t\tAND F.NIVEL = 0\n" +
                "INNER JOIN PPA ppa (nolock)\n" +
                "\ton a.id_ppa = ppa.id_ppa\n" +
                "INNER JOIN PPA_UNIDADE U (nolock)\n" +
                "\tON U.ID_UNIDADE = A.ID_UNIDADE \n" +
                "\t\tAND U.ID_PPA = A.ID_PPA \n" +
                "WHERE  A.ID_PPA = 5 \n" +
                "\tAND A.id_orgao IN ("+ orgao +")\n" +
                "\tAND U.id_unidade = unidade \n" +
		"\tand pr.id_programa = programa\n" +
		"\tand pr.id_regfuncao = idfuncao) as funcao , ficha, natureza, descricao,\n" +
		"\tID_SUBCLA_SIOPE, ID_SUBFUNCAO_SIOPE, id_orgao\n" +
		"from (\n" +
		"select cfd.id_ficha as ficha, cfd.id_unidade as unidade , cfd.id_programa as programa, \n" +
		"cfd.id_regfuncao as idfuncao, cd.id_despesa as natureza, cd.nome as descricao, \n" +
		"cfd.ID_SUBCLA_SIOPE, cfd.ID_SUBFUNCAO_SIOPE, cfd.id_orgao \n" +
		"from contabil_ficha_despesa cfd \n" +
		"inner join contabil_despesa cd on cd.id_regdespesa=cfd.id_regdespesa\n" +
		"where \n" +
		"cfd.id_exercicio = " + Global.exercicio + " \n" +
		"and id_orgao IN ( "+ orgao +") ) a ) b \n" +
		"where funcao = 12\n" +
		"and ( (coalesce(ID_SUBCLA_SIOPE, '') = '') \n" +
		"  OR (coalesce(ID_SUBFUNCAO_SIOPE,'') = '') )\n" +
		"order by ficha \n";
        // A failing query is only logged, and the empty or partial text lets ok continue.
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // One line per ficha: ficha number, organ, natureza code and its description.
                out += "- Ficha: " + rs.getString(2) + " - Órgão: " + rs.getString(7) + " / Natureza: " + rs.getString(3) + " / " + rs.getString(4) + "\n";
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.SEVERE, null, ex);
        }
        return out;
    }
    
    /**
     * Lists level-6 expense entries without a SIOPE id that share their first six characters with
     * the natureza of a ficha marked IS_SIOPE = 'S' in the given organs and the current exercise.
     */
    private String validaDesdobDespesa(String orgao){
        
        String out = "";
        // The join matches on a six-character prefix in the same exercise, so a natureza starting
        // with 339030 pulls in every level-6 entry starting with 339030. DISTINCT keeps an entry
        // once even when several fichas lead to it, and entries with ID_REGPLANO equal to 0 are
        // left out.
        String sql ="SELECT DISTINCT desd.ID_DESPESA, desd.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA cfd\n"
                + "INNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=cfd.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA desd ON substring(desd.ID_DESPESA FROM 1 FOR 6) =substring(cd.ID_DESPESA FROM 1 FOR 6) AND desd.ID_EXERCICIO=cd.ID_EXERCICIO\n"
                + "WHERE cfd.ID_EXERCICIO = " + Global.exercicio +"\n"
                + "AND desd.NIVEL = 6\n"
                + "AND cfd.ID_ORGAO IN (" + orgao + ")\n"
                + "AND cfd.IS_SIOPE = 'S'\n"
                + "AND (desd.ID_DESPESA_SIOPE IS NULL or desd.ID_DESPESA_SIOPE = '')\n"
                + "AND desd.ID_REGPLANO <> 0\n"
                + "ORDER BY desd.ID_DESPESA";
        // As in the other checks, an SQL error is logged and the text gathered so far is returned.
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // One line per entry with its id and name; ok writes these lines to the breakdown
                // failure file.
                out += "- Despesa: " + rs.getString(1) + " - Nome: " + rs.getString(2) + "\n";
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgSiopeCSV.class.getName()).log(Level.SEVERE, null, ex);
        }
        return out;
    }
    

}
