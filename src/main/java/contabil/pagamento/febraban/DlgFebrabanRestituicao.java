/*
 * Builds and exports FEBRABAN payment files for restitutions that have not been exported yet, from
 * a modal Swing dialog. The user sets a restitution code or code range and can also filter by a
 * date range and one bank account. F7 or the Export button runs gerarArquivo, which reads one row
 * per restitution item and opens a new Arquivo each time the account changes and a new lot each
 * time the payment form changes. For each item it appends a Segment A and a Segment B record, then
 * asks for a directory, writes one text file per Arquivo, and marks the selected restitutions as
 * exported in the same transaction. The loteNum field is shared between gerarArquivo, which resets
 * it for each new file, and novoLote, which stamps it on each lot and then advances it.
 */
package contabil.pagamento.febraban;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Modal dialog; the account combo is filled once, at construction, and each F7 press runs a
 * complete export inside its own transaction.
 */
public class DlgFebrabanRestituicao extends HotkeyDialog {
    private Acesso acesso;
    /**
     * Dates are formatted as ddMMyyyy and usually parsed into an int, so a day below 10 loses its
     * leading zero and the int has seven digits.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
	/**
	 * Time of day as HHmmss, also parsed into an int, so hours below 10 lose their leading zero.
	 */
	private SimpleDateFormat hor = new SimpleDateFormat("HHmmss");
	
    /**
     * initComponents must run first, because every later line here uses the fields it creates.
     */
    public DlgFebrabanRestituicao(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        // The end code starts locked because the "Intervalo" box starts unchecked;
        // ckIntervaloOPActionPerformed unlocks it.
        txtOPFim.setEditable(false);
        
        // Needs acesso to be set already, since it runs its query through acesso.
        preencherBancoConta();
    }
    
    /**
     * Number for the next lot inside the Arquivo being built: gerarArquivo sets it to 1 when it
     * opens a new file, and novoLote copies it into the lot and then increments it, so lots in one
     * file are numbered 1, 2, 3 and so on.
     */
    private int loteNum;

    /**
     * Lays out a title panel at the top, the Export and Cancel buttons at the bottom, and the
     * filter fields in the centre, then packs the dialog.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        Group = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnVisualizar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtOPFim = new componente.EddyNumericField();
        txtOPIni = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox<>();
        ckConta = new javax.swing.JCheckBox();
        ckData = new javax.swing.JCheckBox();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        ckIntervaloOP = new javax.swing.JCheckBox();

        // Closing the window disposes the dialog, the same as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo - FEBRABAN");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("Restituição - FEBRABAN");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a exportação");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 139, Short.MAX_VALUE)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        // The button and the F7 key share one path through eventoF7, so both trigger the same
        // export.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button and the F5 key both go through eventoF5 and close the dialog.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(202, Short.MAX_VALUE)
                .add(btnVisualizar)
                .add(5, 5, 5)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnVisualizar)
                    .add(btnCancelar))
                .addContainerGap(12, Short.MAX_VALUE))
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        txtOPFim.setDecimalFormat("");
        txtOPFim.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtOPFim.setIntegerOnly(true);
        txtOPFim.setName("");

        txtOPIni.setForeground(new java.awt.Color(0, 0, 255));
        txtOPIni.setDecimalFormat("");
        txtOPIni.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtOPIni.setIntegerOnly(true);
        txtOPIni.setName("");

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel1.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        ckConta.setText("Conta:");
        ckConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckContaActionPerformed(evt);
            }
        });

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11));
        ckData.setText("Data:");
        ckData.setMaximumSize(null);
        ckData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Typing in either date field turns the date filter on, so the dates the user types are
        // applied without a separate click on the checkbox.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel4.setText("Cod.:");

        ckIntervaloOP.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloOP.setFont(new java.awt.Font("Dialog", 0, 11));
        ckIntervaloOP.setText("Intervalo");
        ckIntervaloOP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIntervaloOPActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckConta)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel4)
                                .add(17, 17, 17)
                                .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(99, Short.MAX_VALUE))))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(31, 31, 31)
                .add(txtConta, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckIntervaloOP)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(ckIntervaloOP)
                .add(1, 1, 1)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckConta)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(9, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

	private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
		eventoF7();
	}//GEN-LAST:event_btnVisualizarActionPerformed

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		eventoF5();
	}//GEN-LAST:event_btnCancelarActionPerformed

	private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
		
	}//GEN-LAST:event_txtContaActionPerformed

	private void ckContaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckContaActionPerformed
		
	}//GEN-LAST:event_ckContaActionPerformed

	private void ckDataActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckDataActionPerformed
		
	}//GEN-LAST:event_ckDataActionPerformed

	/**
	 * Any key, including navigation keys, ticks ckData; the filter stays on until the user unticks
	 * it.
	 */
	private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
		ckData.setSelected(true);
	}//GEN-LAST:event_txtData1KeyPressed

	private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
		ckData.setSelected(true);
	}//GEN-LAST:event_txtData2KeyPressed

	/**
	 * Only the end field's editability changes here; gerarArquivo decides single code versus range
	 * from the checkbox, not from whether the end field holds text.
	 */
	private void ckIntervaloOPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckIntervaloOPActionPerformed
		if (ckIntervaloOP.isSelected()) {
			txtOPFim.setEditable(true);
		} else {
			txtOPFim.setEditable(false);
		}
		
		// Focus goes back to the start code, which is needed in both modes.
		txtOPIni.requestFocus();
	}//GEN-LAST:event_ckIntervaloOPActionPerformed

	/**
	 * Closes without exporting; nothing has been written to the database at this point.
	 */
	protected void eventoF5() {
		fechar();
	}
	
	/**
	 * Entry point for the export, reached from the F7 hotkey and from the Export button.
	 */
	@Override
	protected void eventoF7() {
		gerarArquivo();
	}
	
	/**
	 * Disposes the dialog and releases its window resources.
	 */
	private void fechar() {
		dispose();
	}

    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckData;
    private javax.swing.JCheckBox ckIntervaloOP;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JComboBox txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtOPFim;
    private componente.EddyNumericField txtOPIni;
    /**
     * Unchecked, so it can be thrown from deep inside the row loop; gerarArquivo catches it, shows
     * its message, and skips the file writing, the update and the commit.
     */
    private class ErroValidacao extends RuntimeException {
        public ErroValidacao(String msg) {
            super(msg);
        }
	}
	
	/**
	 * Creates the lot header for one payment form inside arq, fills company data plus the CNPJ and
	 * covenant code looked up for idConta, appends the lot to arq and advances loteNum; the caller
	 * then adds segments through the returned reference.
	 */
	private LoteOrdemPagamento novoLote(EddyConnection c, Arquivo arq, String empEndereco, Integer empNumero,
		String empCidade, String empCep, String empEstado, int empCodBanco, int empAgencia,
		String empDvAgencia, Long empCC, String empDvCC, String empNome,
		int formaLancamento, int idConta) throws SQLException {
		LoteOrdemPagamento lop = new LoteOrdemPagamento();
		lop.setCodBancoCompensacao(empCodBanco);
		// Uses loteNum before it is incremented further down, so the first lot of a file gets 1.
		lop.setLoteServico(loteNum);
		lop.setAgenciaMantenedoraConta(empAgencia);
		
		// Every lot this dialog creates has service type 98; only the payment form varies between
		// lots.
		lop.setTipoServico(98);
		lop.setFormaLancamento(formaLancamento);
		
		
		// Same lookup as in novoArquivo, done again so the lot header carries the CNPJ and
		// covenant code of the account.
		StringBuilder sql = new StringBuilder();
		sql.append("select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n");
		sql.append("INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n");
		sql.append("where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  + "\n");
		sql.append("and C.ID_CONTA = " + idConta);
		
		ResultSet rs = c.createEddyStatement().executeQuery(sql.toString());
		
		// If the account has no CNPJ row, both values stay empty and are written as they are.
		String codConvenio = "";
		String cnpj = "";
		if(rs.next()){
			cnpj = rs.getString("CNPJ");
			codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
			// The statement is closed only when a row was found.
			rs.getStatement().close();
		}
		
		// Code 2 marks the inscription number as a CNPJ, which matches the CNPJ column read above.
		lop.setTipoInscricaoEmpresa(2);
		lop.setNumeroInscricaoEmpresa(DlgFebrabanOP.num(cnpj));
		lop.setCodConvenioBanco(codConvenio);
		lop.setAgenciaMantenedoraConta(empAgencia);
		lop.setDvAgenciaMantenedoraConta(empDvAgencia);
		lop.setContaCorrente(empCC);
		lop.setDvContaCorrente(empDvCC);
		lop.setNomeEmpresa(empNome);
		lop.setMensagem("");
		lop.setNomeRua(empEndereco);
		lop.setNumeroLocal(empNumero);
		lop.setCidade(empCidade);
		// The company CEP must have at least eight characters: for "12345678" the first five give
		// 12345 and the last three give "678"; a shorter or null CEP throws here.
		lop.setCep(DlgFebrabanOP.num(empCep.substring(0, 5)).intValue());
		lop.setComplementoCep(empCep.substring(5, 8));
		lop.setEstado(empEstado);
		lop.setCodOcorrenciasRetorno("");
		
		// The lot is linked to the file before any segment exists; the segments gerarArquivo adds
		// later land in this same list object.
		arq.getLotesOP().add(lop);
		
		// Advanced only after the lot is built, so the next lot in the same file gets the
		// following number.
		loteNum++;
		
		return lop;
	}
	
	/**
	 * Builds the header of one output file for one bank account, stamping the current date and
	 * time and a sequence number, which salvarArquivos later puts at the front of the file name.
	 */
	private Arquivo novoArquivo(EddyConnection c, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC,
			String empDvCC, String empNome, String empNomeBanco, int idConta) throws SQLException{
		StringBuilder sql = new StringBuilder();
		sql.append("select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n");
		sql.append("INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n");
		sql.append("where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  + "\n");
		sql.append("and C.ID_CONTA = " + idConta);
		
		ResultSet rs = c.createEddyStatement().executeQuery(sql.toString());
		
		String codConvenio = "";
		String cnpj = "";
		if(rs.next()){
			codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
			cnpj = rs.getString("CNPJ");
			rs.getStatement().close();
		}
		
		// A single Date instance, so the generation date and time both come from the same moment.
		Date agora = new Date();
		Arquivo arq = new Arquivo();
		arq.setCodBancoCompensacao(empCodBanco);
		// The file header always uses lot 0 and record type 0; real lots start at 1.
		arq.setLoteServico(0);
		arq.setTipoRegistro(0);
		arq.setTipoInscricaoEmpresa(2);
		arq.setNumeroInscricaoEmpresa(DlgFebrabanOP.num(cnpj));
		arq.setCodConvenioBanco(codConvenio);
		arq.setAgenciaMantenedoraConta(empAgencia);
		arq.setDvAgencia(empDvAgencia);
		arq.setContaCorrente(empCC);
		arq.setDvContaCorrente(empDvCC);
		arq.setDvAgenciaConta("");
		arq.setNomeEmpresa(empNome);
		arq.setNomeBanco(empNomeBanco);
		// Remittance code 1 is set on every file this dialog produces.
		arq.setCodRemessaRetorno(1);
		arq.setDataGeracaoArquivo(Integer.parseInt(dt.format(agora)));
		arq.setHoraGeracaoArquivo(Integer.parseInt(hor.format(agora)));
		// The sequence number comes from a Firebird generator and is set only when the database is
		// not sqlserver; otherwise it keeps whatever value Arquivo holds.
		if (!acesso.getSgbd().equals("sqlserver")) {
			arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c,
					"GEN_OP_FEBRABAN_ARQ"));
		}
		arq.setDensidadeGravacaoArquivo(0);
		// The reserved field carries a fixed prefix followed by the program version as an integer.
		arq.setUsoReservadoEmpresa("EDDYCONT" +  Global.versao.getIntValue());
		return arq;
	}
	
	/**
	 * Reads the filtered restitution items, groups them into files and lots, writes the files, and
	 * only then marks the restitutions as exported and commits.
	 */
	private void gerarArquivo(){
		
		// Both values are parsed before the confirmation prompt, but the end value is used only
		// when the range box is checked.
		String ini = Util.parseSqlInt(txtOPIni.getText());
		String fim = Util.parseSqlInt(txtOPFim.getText());
		// If the user declines, nothing is queried and no connection is opened.
		if (!Util
				.confirmado("Deseja exportar as Restituições? Não será mais possível alterar os registros exportados!")) {
			return;
		}

		try {
			// One transaction covers the generator calls, the select and the final update, and the
			// commit happens only after the files are saved.
			EddyConnection c = acesso.novaTransacao();

			try {
				// Read on every run but used only when ckConta is ticked; if that box is ticked
				// and no account is selected, cv is null.
				CampoValor cv = (CampoValor) txtConta.getSelectedItem();
				StringBuilder where = new StringBuilder();
				
				where.append("where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n");
				where.append("and R.ID_EXERCICIO = " + Global.exercicio + "\n");
				where.append("and (R.EXPORTADO_FEBRABAN is null or R.EXPORTADO_FEBRABAN = 'N')");
				// With the range box ticked, ini 10 and fim 15 select ids 10 through 15 inclusive;
				// unticked, only id 10 is selected and fim is ignored.
				if (ckIntervaloOP.isSelected()) {
					where.append("\nand R.id_restituicao between " + ini + " and " + fim);
				} else {
					where.append("\nand R.id_restituicao = " + ini);
				}
				if (ckConta.isSelected()) {
					where.append("\nand R.ID_CONTA = " + cv.getId());
				}
				if (ckData.isSelected()) {
					where.append("\nand R.\"DATA\" between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()));
				}
				// The query returns one row per restitution item, ordered only by restitution id.
				// Because of that, a file break happens on every change of account along that
				// order: ids 1, 2 and 3 on accounts A, B and A give three files.
				String sql = "select \n" +
						"    B.COD_CONVENIO_FEBRABAN, B.COD_BANCO as EMP_COD_BANCO, C.AGENCIA as EMP_AGENCIA, C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
						+ "    C.NUMERO as EMP_CC, C.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n"
						+ "    O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, R.ID_CONTA,\n"
						+ "    O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, \n"
						+" F.FEBRABAN as FAV_COD_BANCO,\n"
						+ " F.BANCO_AGENCIA  as FAV_AGENCIA_COM_DV\n"
						+ ", F.BANCO_CONTA as FAV_CC_COM_DV,\n"
						+ "    F.NOME as FAV_NOME, RI.id_restituicao,\n"
						+ "    RI.id_restituicao, R.\"DATA\" as DT_PAGTO, RI.VALOR as VL_PAGTO,\n"
						+ "    F.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, F.CIDADE as FAV_CIDADE,\n"
						+ "    F.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
						+ "    F.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO, F.CONTA_POUPANCA as FAV_POUPANCA\n"
						+ "from contabil_restituicao R\n"
						+ "inner join contabil_restituicao_item RI on RI.id_restituicao = R.id_restituicao\n"
						+ "inner join FORNECEDOR F on F.ID_FORNECEDOR = RI.ID_FORNECEDOR and F.ID_ORGAO = R.ID_ORGAO\n"
						+ "inner join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
						+ "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
						+ "inner join CONTABIL_ORGAO O on O.ID_ORGAO = R.ID_ORGAO\n" + where 
						+ "\norder by R.id_restituicao";
				ResultSet rs = c.createEddyStatement().executeQuery(sql);
				// Group keys from the previous row; null means no file or lot has been opened yet.
				Integer ultConta = null;
				Integer ultFormaLancamento = null;
				ArrayList<Arquivo> arquivos = new ArrayList<Arquivo>();
				Arquivo arquivo = null;
				LoteOrdemPagamento lote = null;
				// Shared by Segment A and Segment B records. It restarts at 1 for each new lot.
				int countSeg = 1;
				while (rs.next()) {
				
					// This account id drives both the file grouping and the lookups in novoArquivo
					// and novoLote.
					int id_conta = rs.getInt("ID_CONTA");
					int empCodBanco;
					// Any failure reading the company bank code becomes a validation error naming
					// the account, which stops the whole export.
					try {
						empCodBanco = rs.getInt("EMP_COD_BANCO");
					} catch (Exception ex) {
						throw new ErroValidacao("Cód. do banco inválido da conta cód.: " + id_conta);
					}
					int empAgencia;
					try {
						empAgencia = rs.getInt("EMP_AGENCIA");
					} catch (Exception ex) {
						throw new ErroValidacao("Agência inválida da conta cód.: " + id_conta);
					}
					String empDvAgencia = rs.getString("EMP_DV_AGENCIA");
					long empCC;
					String empDvCC;
					try {
						// The account number goes through DlgFebrabanOP.num; any exception there
						// or on the digit column is reported as an invalid current account.
						empCC = DlgFebrabanOP.num(rs.getString("EMP_CC"));
						empDvCC = rs.getString("EMP_DV_CC");
					} catch (Exception ex) {
						throw new ErroValidacao("Conta Corrente inválida da conta cód.: " + id_conta);
					}

					String empNome = rs.getString("EMP_NOME");
					String empNomeBanco = rs.getString("EMP_NOME_BANCO");
					String empEndereco = rs.getString("EMP_ENDERECO");
					int empNumero = rs.getInt("EMP_NUMERO");
					String empCidade = rs.getString("EMP_CIDADE");
					String empCep = rs.getString("EMP_CEP");
					String empEstado = rs.getString("EMP_ESTADO");
					String favNome = rs.getString("FAV_NOME");
					int favCodBanco;
					try {
						favCodBanco = rs.getInt("FAV_COD_BANCO");
					} catch (Exception ex) {
						throw new ErroValidacao("Cód. do banco inválido do favorecido '" + favNome + "'");
					}

					int favAgencia;
					String favDvAgencia;
					{
						// separarDv splits the stored value into a number part and a check-digit
						// part; an unparsable number or a missing part ends up in the catch below.
						String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");
						try {
							String[] tmp = DlgFebrabanOP
									.separarDv(favAgenciaComDv);
							favAgencia = Integer.parseInt(tmp[0]);
							favDvAgencia = tmp[1];
						} catch (Exception ex) {
							throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
						}
					}
					boolean mesmoBanco = false;
					boolean poupanca = false;
					// A savings account is flagged only by the exact value "S"; any other value,
					// including null passed through extrairStr, counts as not savings.
					poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");
					// Same-bank payments require the agency check digit. Payments to other banks
					// blank it, so the value stored for the supplier is never sent for them.
					if (empCodBanco == favCodBanco) {
						mesmoBanco = true;
						if (favDvAgencia.trim().isEmpty()) {
							throw new ErroValidacao("Agência sem dígito verificador do favorecido '"
									+ favNome
									+ "'");
						}
					} else {
						favDvAgencia = "";
					}

					long favCC;
					String favDvCC;
					{
						String favCcComDv = rs
								.getString("FAV_CC_COM_DV");

						try {
							String[] tmp = DlgFebrabanOP
									.separarDv(favCcComDv);
							favCC = Long.parseLong(tmp[0]);
							favDvCC = tmp[1];
						} catch (Exception ex) {
							throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
						}
					}
					int id_restituicao = rs
							.getInt("id_restituicao");
					java.util.Date dtPagto = rs
							.getDate("DT_PAGTO");
					// Adding 0.005 before truncating to two places rounds half up for positive
					// values: 10.126 becomes 10.131 and then 10.13, while 10.124 becomes 10.129
					// and then 10.12.
					double vlPagto = Util.truncarValor(
							rs.getDouble("VL_PAGTO") + 0.005, 2);

					// Savings takes priority over the same-bank check, so a savings account at the
					// company's own bank still gets form 5; otherwise it is 1 for the same bank
					// and 3 for another bank.
					int formaLancamento;
					if (poupanca) {
						formaLancamento = 5;
					} else {
						formaLancamento = mesmoBanco ? 1 : 3;
					}

					// A change of account opens a new file, restarts lot numbering at 1 and clears
					// ultFormaLancamento, which forces the next check to open a new lot inside the
					// new file.
					if (ultConta == null || ultConta.equals(id_conta) == false) {
						arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, empNomeBanco, id_conta);
						arquivos.add(arquivo);
						ultConta = id_conta;
						loteNum = 1;
						ultFormaLancamento = null;
					}
					// Inside one file, payment forms 1, 1, 3, 1 in row order give three lots (1,
					// 3, 1), because only a change from the previous row triggers a new lot, not a
					// form seen earlier.
					if (ultFormaLancamento == null
							|| ultFormaLancamento.equals(formaLancamento) == false) {
						lote = novoLote(c, arquivo, empEndereco, empNumero, empCidade, empCep, empEstado, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, formaLancamento, id_conta);
						ultFormaLancamento = formaLancamento;
						countSeg = 1;
					}

					// Segmento A
						arquivo.getOps().add(id_restituicao);

						// The restitution id was recorded in the file's ops list just above, once
						// per item row, so a restitution with two items appears twice in the file
						// name.
						SegmentoA sa = new SegmentoA();
						sa.setCodBancoCompensacao(empCodBanco);
						sa.setLoteServico(lote.getLoteServico());
						// Segment A and Segment B share countSeg: the first item gets A=1 and B=2,
						// the second gets A=3 and B=4.
						sa.setNumeroSequencial(countSeg++);
						sa.setTipoMovimento(0);
						sa.setCodInstrucaoMovimento(0);
						// The chamber code is 0 for the same bank; for other banks it is 18 when
						// the value is zero or positive and 700 when it is negative.
						if (mesmoBanco) {
							sa.setCodCamaraCentralizadora(0);
						} else if (vlPagto >= 0) {
							sa.setCodCamaraCentralizadora(18);
						} else {
							sa.setCodCamaraCentralizadora(700);
						}
						sa.setCodBancoFavorecido(favCodBanco);
						sa.setAgenciaMantenedoraContaFavorecido(favAgencia);
						sa.setDvAgenciaMantenedoraContaFavorecido(favDvAgencia);
						sa.setContaCorrente(favCC);
						sa.setDvContaCorrente(favDvCC);
						sa.setDvAgenciaConta("");
						sa.setNomeFavorecido(favNome);
						// Made of the first two characters of the organ id, the fixed "99990" and
						// the restitution id zero-padded to 13 digits: id 42 gives those two
						// characters + "99990" + "0000000000042", 20 characters in all. The organ
						// id needs at least two characters.
						String seuNumero = Global.Orgao.id.substring(0, 2) + "99990"
							+ Util.Texto.strZero(id_restituicao, 13);
						sa.setSeuNumero(seuNumero);
						// The payment date is stored as an int in ddMMyyyy form, so it loses its
						// leading zero the same way the file header date does.
						sa.setDataPagamento(Integer.parseInt(dt.format(dtPagto)));
						sa.setTipoMoeda("BRL");
						sa.setQuantidadeMoeda(vlPagto);
						sa.setValorPagamento(vlPagto);
						sa.setNossoNumero("");
						sa.setDataRealPagamento(0);
						sa.setValorRealPagamento(0);
						sa.setOutrasInformacoes("");
						sa.setCodFinalidadeDoc("");
						sa.setCodFinalidadeTed("");
						sa.setCodFinalidadeComplementar("");
						// Segment A always carries notice code 5; Segment B below sets its own
						// notice field to "6".
						sa.setAvisoFavorecido(5);
						sa.setCodOcorrenciasRetorno("");
						lote.getSegmentos().add(sa);

						{
							// Segmento B
							SegmentoB sb = new SegmentoB();
							sb.setCodBancoCompensacao(empCodBanco);
							sb.setLoteServico(lote.getLoteServico());
							sb.setNumeroSequencial(countSeg++);
							// The supplier address columns are read only here, because only
							// Segment B uses them.
							String favEndereco = rs.getString("FAV_ENDERECO");
							int favNumero = rs.getInt("FAV_NUMERO");
							String favCidade = rs.getString("FAV_CIDADE");
							String favCep = rs.getString("FAV_CEP");
							String favEstado = rs.getString("FAV_ESTADO");
							String favBairro = rs.getString("FAV_BAIRRO");

							int favTipoInscricao = rs
									.getInt("FAV_TIPO_INSCRICAO");
							String favInscricao = rs.getString("FAV_INSCRICAO");
							// converte o tipo do fornecedor no código de inscrição do arquivo

							switch (favTipoInscricao) {
							case 1:
								favTipoInscricao = 2;
								break;
							case 2:
								favTipoInscricao = 1;
								break;
							case 3:
								favTipoInscricao = 0;
								break;
							default:
								favTipoInscricao = 9;
								break;
							}
							
							sb.setTipoInscricaoFav(favTipoInscricao);
							sb.setNumInscricaoFav(DlgFebrabanOP.num(favInscricao));
							sb.setLogradouro(favEndereco);
							sb.setNumero(favNumero);
							sb.setComplemento("");
							sb.setBairro(favBairro);
							sb.setCidade(favCidade);
							// Same eight-character rule as the company CEP: the first five digits
							// become an int and the last three become the complement, and a short
							// or null CEP throws.
							sb.setCep(DlgFebrabanOP.num(favCep.substring(0, 5)).intValue());
							sb.setComplementoCep(favCep.substring(5, 8));
							sb.setEstado(favEstado);
							// Unlike the payment date in Segment A, the nominal due date is passed
							// as the formatted string, so it keeps its leading zero.
							sb.setDataVencimentoNominal(dt.format(dtPagto));
							sb.setValorDocNominal(vlPagto);
							sb.setValorAbatimento(0);
							sb.setValorDesconto(0);
							sb.setValorMora(0);
							sb.setValorMulta(0);
							// The document code ties the record back to the restitution, for
							// example "REF 42".
							sb.setCodDocFav("REF " + id_restituicao);
							sb.setAvisoFav("6");
							lote.getSegmentos().add(sb);
						}
				}
				// Closed only after the loop finishes normally; an exception inside the loop
				// leaves this statement to the connection close in finally.
				rs.getStatement().close();
				// No matching rows means no file and no update; the finally block still closes the
				// connection without a commit.
				if (arquivos.isEmpty()) {
					Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
					return;
				}
				// A cancelled directory choice or a write failure returns before the update, so
				// those restitutions stay available for export.
				if (!salvarArquivos(arquivos)) {
					return;
				}
				// Reuses the same where clause, with the same R alias, so the rows marked as
				// exported are exactly the ones that were selected.
				sql = "update contabil_restituicao R set R.EXPORTADO_FEBRABAN = 'S'\n"
						+ where;
				c.createEddyStatement().executeUpdate(sql);
				// The commit runs only after every file has been written.
				c.commit();
			} finally {
				// Runs on every path, including the early returns and validation errors, none of
				// which reach the commit.
				c.close();
			}
		} catch (ErroValidacao ex) {
			Util.mensagemErro(ex.getMessage());
		} catch (SQLException ex) {
			Util.erro("Falha ao gerar arquivo.", ex);
		}
	}
	
	/**
	 * Loads the active accounts of the current organ into the combo, with a readable label for
	 * display and the account id as the value gerarArquivo filters on.
	 */
	private void preencherBancoConta(){
		String where_sql = "";
		
		where_sql = "C.ATIVO = 'S' AND\n";
		
		// Clears the combo first, so calling this method again does not duplicate entries.
		txtConta.removeAllItems();
		// The label is built in SQL with the || operator, for example the id, the bank name, the
		// account name and the account number joined into one string.
		String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE "+where_sql+" C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";
		Vector qry = acesso.getMatrizPura(sql);
		for (int i = 0; i < qry.size(); i++) {
		    Object[] item = (Object[]) qry.get(i);
		    // The CampoValor gets the label from column 1 and the id from column 0, which is the
		    // order in which gerarArquivo reads them back through getId.
		    txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
		}
	}
	
	/**
	 * Returns true only when the user approves a directory and every file is written; a cancel or
	 * any exception returns false, and the caller then skips the database update.
	 */
	private boolean salvarArquivos(ArrayList<Arquivo> arquivos) {
		try {
			String propkey = "ultimo_caminho_febraban_op";
			// Starts the chooser at the directory used last time, stored under this property key.
			String ult_caminho = Global.propriedades.getProperty(propkey);
			JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
			dlg.setVisible(true);
			if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
				String dir = dlg.getSelectedFile()
						.getAbsoluteFile().toString();
				for (Arquivo a : arquivos) {
					StringBuilder ops = new StringBuilder();
					// Joins the ids with "-" and then drops the trailing one: [7, 7, 9] becomes
					// "7-7-9". Each Arquivo always has at least one id, because gerarArquivo
					// creates it only while handling a row.
					for (int idOp : a.getOps()) {
						ops.append(idOp).append("-");
					}
					ops.delete(ops.length() - 1, ops.length());
					// Sequence number 12 with ids 7 and 9 gives "000012_REST-7-9_" followed by the
					// bank-name part and ".txt".
					String fname = Util.Texto.strZero(
							a.getNumeroSequencialArquivo(), 6)
							+ "_REST-"
							+ ops
							+ "_"
							+ DlgFebrabanOP.fname(a.getNomeBanco())
							+ ".txt";
					Util.criarArquivoTexto(dir + "/" + fname, a.toString());
				}
				Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em "
						+ dir + ".");
				// The chosen directory is remembered; a failure to save the properties is only
				// printed and does not change the true result.
				Global.propriedades.put(propkey, dir);
				try {
					Global.propriedades.salvar();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		} catch (Exception ex) {
			Util.erro("Falha ao salvar arquivo(s).", ex);
		}
		return false;
	}

}
