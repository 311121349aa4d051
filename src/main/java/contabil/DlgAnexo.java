/*
 * Builds a modal dialog that collects print options for one annex code and hands them to one of
 * many report classes. The constructors build the Swing form and load the exercise years and the
 * organ check list from the database. They then show or hide the month, detail and complementary
 * controls according to the annex code kept in the anexo field. The Print and Preview buttons and
 * the F6 and F7 handlers all lead into ok, which reads the checked organs from the shared list
 * model, the month index and the chosen year. ok picks the report class by annex code, year and
 * radio state, runs it and disposes the dialog. The list model, the combo boxes and the anexo
 * string are the state shared between construction and ok, so ok depends on a constructor having
 * filled them first.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptAnexoXIVa;
import relatorio.balancete.RptBalancetePatrimonial;
import relatorio.balancete.RptBalanceteVariacao;
import relatorio.balancete.mcasp.RptAnexoXIV_B_2018;
import relatorio.balancete.mcasp.RptAnexoXIV_B_2019;
import relatorio.balancete.mcasp.RptAnexoXVIII;
import relatorio.balancete.mcasp.RptAnexoXVIII_2018;
import relatorio.balancete.mcasp.RptBalancoFinanceiroMCASP;
import relatorio.balancete.mcasp.RptBalancoFinanceiroMCASP_2018;
import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP;
import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP_2018;
import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP_Diario;
import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP_Diario_2018;
import relatorio.balancete.mcasp.RptBalancoPatrimonialMCASP;
import relatorio.balancete.mcasp.RptBalancoPatrimonialMCASP_2018;
import relatorio.balancete.mcasp.RptBalancoPatrimonialMCASP_2019;
import relatorio.balancete.mcasp.RptBalancoPatrimonialMCASP_Cons;
import relatorio.balancete.mcasp.RptBalancoPatrimonialMCASP_Cons_2018;
import relatorio.balancete.mcasp.RptBalancoPatrimonial_A_MCASP;
import relatorio.balancete.mcasp.RptBalancoPatrimonial_A_MCASP_2018;
import relatorio.balancete.mcasp.RptBalancoPatrimonial_A_MCASP_2019;
import relatorio.balancete.mcasp.RptBalancoVariacaoMCASP;
import relatorio.balancete.mcasp.RptBalancoVariacaoMCASP_2018;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_1_MCASP;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_1_MCASP_2018;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_1_MCASP_Diario;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_2_MCASP;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_2_MCASP_2018;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_2_MCASP_Diario;
import relatorio.balancete.mcasp.RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018;
import relatorio.balanco.RptAnexoI;
import relatorio.balanco.RptAnexoII_consolidado;
import relatorio.balanco.RptAnexoII_despesa;
import relatorio.balanco.RptAnexoII_receita;
import relatorio.balanco.RptAnexoIV_repasse;
import relatorio.balanco.RptAnexoIV_repasse2;
import relatorio.balanco.RptAnexoIX;
import relatorio.balanco.RptAnexoVI;
import relatorio.balanco.RptAnexoVII;
import relatorio.balanco.RptAnexoVIII;
import relatorio.balanco.RptAnexoX;
import relatorio.balanco.RptAnexoXI;
import relatorio.balanco.RptAnexoXII;
import relatorio.balanco.RptAnexoXIII;
import relatorio.balanco.RptAnexoXIII4320;
import relatorio.balanco.RptAnexoXIII_A;
import relatorio.balanco.RptAnexoXIIIa;
import relatorio.balanco.RptAnexoXIV;
import relatorio.balanco.RptAnexoXIV4320;
import relatorio.balanco.RptAnexoXIVAnalitico;
import relatorio.balanco.RptAnexoXIV_b;
import relatorio.balanco.RptAnexoXIV_comparativo;
import relatorio.balanco.RptAnexoXV;
import relatorio.balanco.RptAnexoXV4320;
import relatorio.balanco.RptAnexoXVI;
import relatorio.balanco.RptAnexoXVII;
import relatorio.balanco.RptAnexoXXIII;
import relatorio.balanco.RptBalancoFinanceiroDetalhadoPCASP;
import relatorio.balanco.RptBalancoFinanceiroPCASP;
import relatorio.balanco.RptBalancoOrcamentarioDetalhadoPCASP;
import relatorio.balanco.RptBalancoOrcamentarioDetalhadoPCASP_2018;
import relatorio.balanco.RptBalancoOrcamentarioDetalhadoPCASP_Diario;
import relatorio.balanco.RptBalancoOrcamentarioDetalhadoPCASP_Diario_2018;
import relatorio.balanco.RptBalancoOrcamentarioPCASP;
import relatorio.balanco.RptBalancoPatrimonialDetalhadoPCASP;
import relatorio.balanco.RptBalancoPatrimonialPCASP;
import relatorio.balanco.RptBalancoPatrimonialPCASP2015;
import relatorio.balanco.RptBalancoPatrimonial_A_PCASP;
import relatorio.balanco.RptBalancoVariacaoDetalhadoPCASP;
import relatorio.balanco.RptBalancoVariacaoPCASP;
import relatorio.balanco.RptDemonsRestosPagarAnexoXII_1;
import relatorio.balanco.RptDemonsRestosPagarAnexoXII_2;
import relatorio.balanco.RptDemonstracaoDespesa;
import relatorio.balanco.RptDemonstracaoFuncao;

/**
 * The eventoF5, eventoF6 and eventoF7 overrides of HotkeyDialog carry the same actions as the
 * buttons captioned F5, F6 and F7. The organ list rows are CheckableItem objects painted by
 * CheckListRenderer, both inner classes declared below.
 */
public class DlgAnexo extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private ButtonGroup GroupRpt;
    /**
     * Holds radioMes and rdDetalhado so that only one of the two can be selected; ok uses the
     * selected one to choose between the monthly and the detailed annual reports.
     */
    private ButtonGroup GroupOpt;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Shown only for annex A14_4320; each checked box makes ok print an extra A or B patrimonial
     * report after the main one, and only while the monthly radio is chosen.
     */
    private JCheckBox chkAnexo14A;
    private JCheckBox chkAnexo14B;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lbComplementares;
    private JPanel pnlCorpo;
    private JRadioButton radioMes;
    private JRadioButton rdDetalhado;
    private JScrollPane srcOrgao;
    /**
     * Year list: index 0 holds a null entry and the following entries hold the years read by
     * preencherExercicio, newest first, so an index of 0 or below means no real year was chosen.
     */
    private JComboBox txtExercicio;
    /**
     * Month list filled by preencherMeses: index 0 is the opening of the exercise, 1 to 12 the
     * months and 13 the year-end balance. ok passes the index itself as the month number, and
     * several branches switch report class when it is 13.
     */
    private JComboBox txtMes;
    /**
     * Annex code given to the constructor; it decides both which controls are visible and, in ok,
     * which report is generated.
     */
    private String anexo;
    /**
     * Database access used for the year and organ queries and handed to every report.
     */
    Acesso acesso;
    /**
     * Model of the organ JList, kept so ok can read the checked flag of each CheckableItem after
     * construction.
     */
    ListModel model;
    /**
     * Chooses between the journal-based and the plain variants of the MCASP reports in ok; the
     * constructors and the year listener select it and keep it hidden.
     */
    private JCheckBox chkDiario;
    /**
     * Shows the layout update date passed to the three-argument constructor and stays blank
     * otherwise.
     */
    private JLabel lblDataLayout;

	/**
	 * Creates every Swing component, wires the three buttons and the year combo to their handlers
	 * and lays out the header, body and button panels. The constructors call it first, because all
	 * later setup touches the fields it creates.
	 */
	private void initComponents() {

		buttonGroup = new ButtonGroup();
		GroupRpt = new ButtonGroup();
		GroupOpt = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		jSeparator1 = new JSeparator();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		srcOrgao = new JScrollPane();
		txtMes = new JComboBox<Object>();
		radioMes = new JRadioButton();
		rdDetalhado = new JRadioButton();
		chkAnexo14A = new JCheckBox();
		chkAnexo14B = new JCheckBox();
		lbComplementares = new JLabel();
		txtExercicio = new JComboBox<Object>();
		jLabel1 = new JLabel();
		chkDiario = new JCheckBox();
		lblDataLayout = new JLabel();

		// Disposing on close releases the dialog when the window is closed from its frame, the
		// same effect fechar has.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		labTitulo.setText("ANEXOS");

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		jLabel2.setText("Selecione as opções para a impressão");

		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		// Header panel: title and subtitle stacked on the left, the print icon pushed to the right
		// by a stretchable gap, and the separator spanning the full width below them.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(jPanel1Layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(labTitulo).add(jLabel2))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										125, Short.MAX_VALUE)
								.add(jLabel6).addContainerGap())
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								jSeparator1,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								441, Short.MAX_VALUE));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel1Layout
										.createSequentialGroup()
										.add(jPanel1Layout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.LEADING,
														false)
												.add(jPanel1Layout
														.createSequentialGroup()
														.add(6, 6, 6)
														.add(labTitulo)
														.addPreferredGap(
																org.jdesktop.layout.LayoutStyle.RELATED)
														.add(jLabel2))
												.add(jLabel6,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												15, Short.MAX_VALUE)
										.add(jSeparator1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		// The header goes NORTH, the button bar SOUTH and the options body CENTER of the content
		// pane's BorderLayout.
		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Each button only delegates to a handler method, so the button path and the F-key path
		// share the same code.
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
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
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		// Button bar: a stretchable leading gap right-aligns Print, Preview and Cancel, with a
		// 10-pixel separator above them.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING,
				jPanel4Layout
						.createSequentialGroup()
						.addContainerGap(39, Short.MAX_VALUE)
						.add(btnImprimir)
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnVisualizar)
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnCancelar).addContainerGap()).add(
				jSeparator3, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE));
		jPanel4Layout
				.setVerticalGroup(jPanel4Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								jPanel4Layout
										.createSequentialGroup()
										.add(jSeparator3,
												GroupLayout.PREFERRED_SIZE,
												10,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jPanel4Layout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(btnCancelar,
														GroupLayout.PREFERRED_SIZE,
														25,
														GroupLayout.PREFERRED_SIZE)
												.add(btnVisualizar,
														GroupLayout.PREFERRED_SIZE,
														25,
														GroupLayout.PREFERRED_SIZE)
												.add(btnImprimir,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
										.addContainerGap()));

		jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

		radioMes.setBackground(new java.awt.Color(255, 255, 255));
		// Adding both radios to GroupOpt makes them mutually exclusive; radioMes starts selected,
		// so ok takes the monthly path whenever the detailed radio has not been picked.
		GroupOpt.add(radioMes);
		radioMes.setSelected(true);
		radioMes.setText("Por mês:");

		rdDetalhado.setBackground(new java.awt.Color(255, 255, 255));
		GroupOpt.add(rdDetalhado);
		rdDetalhado.setText("Acumulado Detalhado Anual ");
		rdDetalhado.setActionCommand("Acumulado Detalhado:");

		chkAnexo14A.setBackground(new java.awt.Color(255, 255, 255));
		chkAnexo14A.setText("Anexo 14 A");

		chkAnexo14B.setBackground(new java.awt.Color(255, 255, 255));
		chkAnexo14B.setText("Anexo 14 B");

		lbComplementares.setText("Complementares: ");

		// Any action event on the year combo runs txtExercicioActionPerformed, which keeps the
		// journal option selected.
		txtExercicio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtExercicioActionPerformed(evt);
			}
		});

		jLabel1.setText(" Exercício:");

		chkDiario.setBackground(new java.awt.Color(255, 255, 255));
		chkDiario.setText("Geração pelo Diário - TCE_SP");

		lblDataLayout.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

		// Body layout, top to bottom: the month row, the year row, the journal check, the detailed
		// radio, the 204-pixel organ list, the complementary checks and the layout-date label.
		GroupLayout pnlCorpoLayout = new GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(pnlCorpoLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(pnlCorpoLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(srcOrgao,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												409,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(pnlCorpoLayout
												.createSequentialGroup()
												.add(lbComplementares,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														86,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(chkAnexo14A)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.UNRELATED)
												.add(chkAnexo14B))
										.add(rdDetalhado)
										.add(
												chkDiario,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)))
						.add(pnlCorpoLayout
								.createSequentialGroup()
								.add(pnlCorpoLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(pnlCorpoLayout
												.createSequentialGroup()
												.add(14, 14, 14)
												.add(pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING,
																false)
														.add(pnlCorpoLayout
																.createSequentialGroup()
																.add(12, 12, 12)
																.add(
																		jLabel1,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE))
														.add(radioMes))
												.add(18, 18, 18)
												.add(pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																txtMes,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																194,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																txtExercicio,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																194,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
										.add(pnlCorpoLayout
												.createSequentialGroup()
												.addContainerGap()
												.add(
														lblDataLayout,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														417,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(pnlCorpoLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(pnlCorpoLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(txtMes,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(radioMes,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.add(9, 9, 9)
								.add(pnlCorpoLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(txtExercicio,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(jLabel1))
								.add(18, 18, 18)
								.add(chkDiario)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(rdDetalhado)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(srcOrgao,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										204,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(pnlCorpoLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(org.jdesktop.layout.GroupLayout.TRAILING,
												chkAnexo14A,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												15,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(pnlCorpoLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(lbComplementares)
												.add(chkAnexo14B,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														15,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(
										lblDataLayout,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										29,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(14, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		// pack sizes the dialog from the preferred sizes set by the layouts above, so it has to
		// come after all three panels are added.
		pack();
	}

	private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
		// Passes true as the visualizar flag that ok forwards to each report.
		ok(true);
	}

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
		// Cancel only disposes the dialog; no report is generated.
		fechar();
	}

	private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
		// Print passes false as the visualizar flag.
		ok(false);
	}

	private void txtExercicioActionPerformed(java.awt.event.ActionEvent evt) {
		// Runs on each action event of the year combo; the journal option is forced on, hidden and
		// locked, so the journal-based variants in ok stay selected whatever year is picked.
		this.chkDiario.setVisible(false);
        this.chkDiario.setSelected(true);
		this.chkDiario.setEnabled(false);
	}

	protected void eventoF5() {
		// Same action as the Cancel button.
		fechar();
	}

	protected void eventoF6() {
		// Unlike the Print button, this also calls fechar after ok, so the dialog closes even when
		// ok returns early because no year or no organ was chosen.
		ok(false);
		fechar();
	}

	@Override
	protected void eventoF7() {
		// Preview counterpart of eventoF6, likewise closing the dialog even after an early return
		// from ok.
		ok(true);
		fechar();
	}

	/**
	 * Same setup as the three-argument constructor, except that no layout date is shown.
	 */
	@Deprecated
	public DlgAnexo(Acesso acesso, String anexo) {
		super(Global.principal, true);
		// initComponents must run first, since every following line uses fields it creates.
		initComponents();

        // The journal option starts selected and hidden, so the Diario variants of the MCASP
        // reports are the ones ok picks.
        chkDiario.setSelected(true);
        chkDiario.setVisible(false);
        
		this.acesso = acesso;
		this.anexo = anexo;

		jLabel1.setVisible(true);
		txtExercicio.setVisible(true);
		// Years are loaded before anything else fills txtMes: preencherExercicio empties the month
		// combo, so months are added only afterwards by the annex-specific blocks below.
		preencherExercicio();

		// Builds the organ check list and stores its model in the model field that ok reads.
		preencherOrgao();

		// Starts with every mode control hidden; the blocks below re-show only what an annex
		// needs, so a code named in none of them ends with just the year and organ choices.
		rdDetalhado.setVisible(false);

		rdDetalhado.setVisible(false);
		radioMes.setVisible(false);
		txtMes.setVisible(false);
		rdDetalhado.setVisible(false);
		chkAnexo14A.setVisible(false);
		chkAnexo14B.setVisible(false);
		lbComplementares.setVisible(false);

		// The blocks run in order and later ones override earlier ones. Codes such as A12,
		// A14_4320, A14_A_4320 and A14_B appear in this list and again below, where their month
		// controls end up visible. Example: A12 is hidden here, then the next block shows both
		// radios and the month list.
		if (anexo.equals("A1") || anexo.equals("A2_D") || anexo.equals("A2_R")
				|| anexo.equals("D1") || anexo.equals("A7")
				|| anexo.equals("A12") || anexo.equals("A12_1")
				|| anexo.equals("A12_2") || anexo.equals("A8")
				|| anexo.equals("A9") || anexo.equals("A10")
				|| anexo.equals("A11") || anexo.equals("A14_")
				|| anexo.equals("A13") || anexo.equals("A13")
				|| anexo.equals("D2") || anexo.equals("A14")
				|| anexo.equals("14A") || anexo.equals("A23")
				|| anexo.equals("A15") || anexo.equals("A16")
				|| anexo.equals("A17") || anexo.equals("A2_DC")
				|| anexo.equals("A14_A_4320") || anexo.equals("A14_4320")
				|| anexo.equals("A14_Comp") || anexo.equals("A15_4320")
				|| anexo.equals("A13_4320") || anexo.equals("A14_2")
				|| anexo.equals("A6") || anexo.equals("A4")
				|| anexo.equals("A42") || anexo.equals("A14_B")
				|| anexo.equals("A13_A")) {

			txtMes.setVisible(false);
			radioMes.setVisible(false);
			txtMes.setVisible(false);
			rdDetalhado.setVisible(false);

		}
		// Codes with both a monthly and a detailed annual mode get both radios and the month list;
		// preencherMeses refills the combo that preencherExercicio emptied.
		if (anexo.equals("A14_4320") || anexo.equals("A13_4320")
				|| anexo.equals("A15_4320") || anexo.equals("A12")) {

			rdDetalhado.setVisible(true);
			rdDetalhado.setVisible(true);
			radioMes.setVisible(true);
			txtMes.setVisible(true);
			rdDetalhado.setVisible(true);
			preencherMeses();
		}

		// These codes print only by month, so the detailed radio stays hidden and radioMes,
		// selected at start, remains the active choice.
		if (anexo.equals("A14_A_4320") || anexo.equals("A14_B")) {

			radioMes.setVisible(true);
			txtMes.setVisible(true);

			preencherMeses();
		}

		// The A18 codes likewise print only by month.
		if (anexo.equals("A18_MCASP") || anexo.equals("A18_MCASP_FC")) {
			radioMes.setVisible(true);
			txtMes.setVisible(true);

			preencherMeses();
		}

		// MCASP codes get the month list and both radios, so ok can reach their detailed annual
		// reports as well as the monthly ones.
		if (anexo.equals("A12_MCASP") || anexo.equals("A12_1_MCASP")
				|| anexo.equals("A12_2_MCASP") || anexo.equals("A13_MCASP")
				|| anexo.equals("A14_MCASP") || anexo.equals("A14_A_MCASP")
				|| anexo.equals("A14_B_MCASP") || anexo.equals("A15_MCASP")) {

			txtMes.setVisible(true);
			radioMes.setVisible(true);
			txtMes.setVisible(true);

			rdDetalhado.setVisible(true);

			preencherMeses();

		}

		// Only A14_4320 offers the complementary A and B annexes, which ok prints after the main
		// balance sheet.
		if (anexo.equals("A14_4320")) {

			chkAnexo14A.setVisible(true);
			chkAnexo14B.setVisible(true);
			lbComplementares.setVisible(true);
		}
	}

    /**
     * Main constructor: the same visibility setup keyed by the annex code, plus an optional layout
     * date shown at the bottom when data_layout is not null.
     */
    public DlgAnexo(Acesso acesso, String anexo, String data_layout) {
        super(Global.principal, true);
        initComponents();

        chkDiario.setSelected(true);
        chkDiario.setVisible(false);

        this.acesso = acesso;
        this.anexo = anexo;

        jLabel1.setVisible(true);
        txtExercicio.setVisible(true);
        // preencherExercicio clears txtMes, so this call has to precede the preencherMeses calls
        // in the blocks below.
        preencherExercicio();

        preencherOrgao();

        rdDetalhado.setVisible(false);

        rdDetalhado.setVisible(false);
        radioMes.setVisible(false);
        txtMes.setVisible(false);
        rdDetalhado.setVisible(false);
        chkAnexo14A.setVisible(false);
        chkAnexo14B.setVisible(false);
        lbComplementares.setVisible(false);

        // Hides the month controls for annual-only codes; the following blocks re-enable them for
        // codes that need a month, overriding this step.
        if (anexo.equals("A1") || anexo.equals("A2_D") || anexo.equals("A2_R")
                || anexo.equals("D1") || anexo.equals("A7")
                || anexo.equals("A12") || anexo.equals("A12_1")
                || anexo.equals("A12_2") || anexo.equals("A8")
                || anexo.equals("A9") || anexo.equals("A10")
                || anexo.equals("A11") || anexo.equals("A14_")
                || anexo.equals("A13") || anexo.equals("A13")
                || anexo.equals("D2") || anexo.equals("A14")
                || anexo.equals("14A") || anexo.equals("A23")
                || anexo.equals("A15") || anexo.equals("A16")
                || anexo.equals("A17") || anexo.equals("A2_DC")
                || anexo.equals("A14_A_4320") || anexo.equals("A14_4320")
                || anexo.equals("A14_Comp") || anexo.equals("A15_4320")
                || anexo.equals("A13_4320") || anexo.equals("A14_2")
                || anexo.equals("A6") || anexo.equals("A4")
                || anexo.equals("A42") || anexo.equals("A14_B")
                || anexo.equals("A13_A")) {

            txtMes.setVisible(false);
            radioMes.setVisible(false);
            txtMes.setVisible(false);
            rdDetalhado.setVisible(false);

        }
		// Monthly plus detailed annual mode for the 4320 codes and A12.
		if (anexo.equals("A14_4320") || anexo.equals("A13_4320")
				|| anexo.equals("A15_4320") || anexo.equals("A12")) {

			rdDetalhado.setVisible(true);
			rdDetalhado.setVisible(true);
			radioMes.setVisible(true);
			txtMes.setVisible(true);
			rdDetalhado.setVisible(true);
			preencherMeses();
		}

        // Monthly-only codes: the month list and its radio are shown, the detailed radio is not.
        if (anexo.equals("A14_A_4320") || anexo.equals("A14_B")) {

            radioMes.setVisible(true);
            txtMes.setVisible(true);

            preencherMeses();
        }

        if (anexo.equals("A18_MCASP") || anexo.equals("A18_MCASP_FC")) {
            radioMes.setVisible(true);
            txtMes.setVisible(true);

            preencherMeses();
        }

        // MCASP codes: both radios and the month list.
        if (anexo.equals("A12_MCASP") || anexo.equals("A12_1_MCASP")
                || anexo.equals("A12_2_MCASP") || anexo.equals("A13_MCASP")
                || anexo.equals("A14_MCASP") || anexo.equals("A14_A_MCASP")
                || anexo.equals("A14_B_MCASP") || anexo.equals("A15_MCASP")) {

            txtMes.setVisible(true);
            radioMes.setVisible(true);
            txtMes.setVisible(true);

            rdDetalhado.setVisible(true);

            preencherMeses();

        }

		// The complementary annex checks appear only for A14_4320.
		if (anexo.equals("A14_4320")) {

			chkAnexo14A.setVisible(true);
			chkAnexo14B.setVisible(true);
			lbComplementares.setVisible(true);
		}
        
        // A null date leaves the label empty, keeping its reserved 29-pixel row blank.
        if (data_layout != null) {
            lblDataLayout.setText("Data de atualização do layout: " + data_layout);
        }
        
    }

	/**
	 * Fills the year combo with a leading null entry, then every ID_EXERCICIO of the lookup organ,
	 * newest first because of ORDER BY 1 DESC. A query failure is printed and leaves only the null
	 * entry, which ok rejects when the session year is 2018 or later.
	 */
	private void preencherExercicio() {
		// Clearing the month combo here is why the constructors call preencherMeses only after
		// this method.
		txtMes.removeAllItems();
		String orgao = Global.Orgao.id;
		// The null entry at index 0 lets ok detect that no year was chosen by testing for an index
		// of 0 or below.
		txtExercicio.addItem(null);

		// os exercícios são sempre consultados pelo órgão 020000
		if (!Global.Orgao.id.equals("020000"))
			orgao = "020000";

        // The organ id goes through Util.quotarStr before being joined into the SQL text.
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + "\nORDER BY 1 DESC";

		try {
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql, false);
			while (rs.next()) {
				// Each integer year goes through Util.extrairStr before being added; ok later
				// reads the chosen item back with Util.extrairInteiro, or with Integer.parseInt in
				// the A15_MCASP branch.
				txtExercicio.addItem(Util.extrairStr(rs.getInt(1)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void preencherMeses() {
		// Clearing first keeps repeated calls from duplicating entries. The 14 entries make the
		// combo index equal to the month number ok passes on: 0 for the opening, 1 to 12 from
		// Util.getNomeMes, 13 for the year-end balance. Example: the fourth month entry sits at
		// index 4, so ok sends mes = 4.
		txtMes.removeAllItems();
		txtMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
		for (byte i = 1; i <= 12; i++) {
			txtMes.addItem(Util.getNomeMes(i));
		}
		txtMes.addItem(new CampoValor("BALANÇO", "13"));

	}

	private void fechar() {
		// The one place that disposes the dialog; used by Cancel, the F-key handlers and the end
		// of ok.
		this.dispose();
	}

	/**
	 * Reads every organ ordered by id, turns each into a label made of the masked id followed by
	 * the name, and shows them as a check list inside srcOrgao. The array is sized by getRowCount
	 * before iterating, and each next() fills one slot in query order.
	 */
	private void preencherOrgao() {

        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
		Object[] orgao = new Object[qry.getRowCount()];
		int i = 0;
		while (qry.next()) {
			// The label starts with the id formatted by the ##.##.## mask; createData and ok both
			// rely on that prefix, reading its first eight and its first two characters
			// respectively.
			orgao[i] = new CampoValor(Util.mascarar("##.##.##",
					qry.getString(1))
					+ " " + qry.getString(2), qry.getString(1));
			i++;
		}

		// createData turns the labels into CheckableItem rows and pre-checks the session organ.
		final JList lstOrgao = new JList(createData(orgao));
		lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
		lstOrgao.setCellRenderer(new CheckListRenderer());
		// Single selection only governs the list highlight; the checked state lives in each
		// CheckableItem, so several organs can be checked at once.
		lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
		// A click on a row flips that row's checked flag and repaints only its cell, because the
		// renderer draws the state from the item rather than from the list selection.
		lstOrgao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = lstOrgao.locationToIndex(e.getPoint());
				CheckableItem item = (CheckableItem) lstOrgao.getModel()
						.getElementAt(index);
				item.setSelected(!item.isSelected());
				Rectangle rect = lstOrgao.getCellBounds(index, index);
				lstOrgao.repaint(rect);
			}
		});

		// Keeping the model lets ok read the checked items without holding a reference to the list
		// itself.
		model = lstOrgao.getModel();
		srcOrgao.setViewportView(lstOrgao);
	}

	/**
	 * Wraps each label in an unchecked CheckableItem and checks the one whose first eight
	 * characters, the length of ##.##.##, equal the session organ id under the same mask. With no
	 * clicks, the request therefore covers only the organ that matches Global.Orgao.id.
	 */
	private CheckableItem[] createData(Object[] strs) {
		int n = strs.length;
		CheckableItem[] items = new CheckableItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = new CheckableItem((strs[i].toString()));
			if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id)))
				items[i].setSelected(true);
		}
		return items;
	}

	/**
	 * Row object of the organ list: the label returned by toString, plus a mutable checked flag
	 * that the mouse listener flips and the renderer and ok read.
	 */
	class CheckableItem {
		private String str;
		private boolean isSelected;

		public CheckableItem(String str) {
			this.str = str;
			isSelected = false;
		}

		public void setSelected(boolean b) {
			isSelected = b;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public String toString() {
			return str;
		}
	}

	/**
	 * One JCheckBox instance paints every row: each call sets it to the row's checked flag and
	 * text and to the list's font and enabled state, then returns itself. The list's own
	 * isSelected and hasFocus arguments are ignored, so the check mark is the only state a row
	 * shows.
	 */
	class CheckListRenderer extends JCheckBox implements ListCellRenderer {
		public CheckListRenderer() {
			// Colours come from the look and feel's list keys and stay fixed for every row.
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean hasFocus) {
			setEnabled(list.isEnabled());
			setSelected(((CheckableItem) value).isSelected());
			setFont(list.getFont());
			setText(value.toString());
			return this;
		}
	}

	/**
	 * Cria a impressão do anexo
	 */
	private void ok(Boolean visualizar) {
		
		// Reads the dialog state and runs one report. A year is required only when the session
		// year Global.exercicio is 2018 or later; index 0 is the blank entry and -1 means no
		// selection, and both are rejected before any other work.
		if(txtExercicio.getSelectedIndex() <= 0 && Global.exercicio >= 2018){
			Util.mensagemInformacao("Selecione um exercício!");
			return;
		}
		
		// Set below when more than one organ is checked; only some of the newer reports take it as
		// a parameter.
		boolean isConsolidado = false;
		
		// Called with the session year and organ before the organ condition is built; its return
		// value is not used here.
		Funcao.estaContabilizando(acesso, Global.exercicio, Global.Orgao.id);

		// Overwritten by the month index below; it is meaningful only for annexes whose
		// constructor filled the month list.
		int mes = 0;

		// condicao becomes a comma-separated list of quoted organ codes that each report receives
		// as its organ filter.
		String condicao = "";
		String nome_orgao = "";
		int n = model.getSize();

		int qtdeOrgaos = 0;

		// Each checked row contributes the first two characters of its label followed by 0000,
		// quoted and followed by a comma. Example: checking rows whose labels begin with 05 and 07
		// gives '050000','070000', and the trailing comma is cut below.
		for (int i = 0; i < n; i++) {
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			if (item.isSelected()) {
				condicao += "'" + item.toString().substring(0, 2)
						+ "0000',";
				nome_orgao += item.toString() + "\n";
				qtdeOrgaos++;
			}
		}

		// Two or more checked organs mark the request as consolidated.
		if (qtdeOrgaos > 1) {
			isConsolidado = true;
		}
		
		// This check has to stay before the comma trim below, which needs at least one character
		// in condicao.
		if (qtdeOrgaos == 0) {
			Util.mensagemAlerta("Selecione um órgão!");
			return;
		}

		// retirei a virgula
        condicao = condicao.substring(0, condicao.length() - 1);

		System.out.println(condicao);

		// The raw combo index is the month number because of the order preencherMeses uses; where
		// the month list was never filled the combo is empty and JComboBox reports -1 for no
		// selection.
		mes = txtMes.getSelectedIndex();

		// The session year is the fallback; the chosen year replaces it whenever the index test
		// below does not give -1.
		int exercicio = Global.exercicio;

        if (Util.extrairInteiro(txtExercicio.getSelectedIndex()) != -1) {
            exercicio = Util.extrairInteiro(txtExercicio.getSelectedItem());
        }

		// Typed locals for the simpler annual annexes; later branches declare their report object
		// inside the branch.
		RptAnexoI rpt = null;
		RptAnexoII_receita rpt2 = null;
		RptAnexoII_despesa rpt3 = null;
		RptAnexoVII rpt4 = null;
		RptAnexoVIII rpt5 = null;
		RptAnexoIX rpt6 = null;
		RptAnexoXI rpt8 = null;
		RptAnexoX rpt7 = null;

		// Dispatch on the annex code: the first matching branch builds one report object and calls
		// exibirRelatorio. Most constructors receive the dialog, access, organ condition, preview
		// flag and year, and month-based ones also get mes. A code with no branch prints nothing
		// and the dialog just closes.
		if (anexo.equals("A1")) {
			rpt = new RptAnexoI(this, acesso, condicao, visualizar, exercicio);
			rpt.exibirRelatorio();
		} else if (anexo.equals("A2_R")) {

			rpt2 = new RptAnexoII_receita(this, acesso, condicao, visualizar, exercicio);
			rpt2.exibirRelatorio();

		} else if (anexo.equals("A2_D")) {
			rpt3 = new RptAnexoII_despesa(this, acesso, condicao, visualizar, exercicio);
			rpt3.exibirRelatorio();

		} else if (anexo.equals("A7")) {
			rpt4 = new RptAnexoVII(this, acesso, condicao, visualizar, exercicio);
			rpt4.exibirRelatorio();
		} else if (anexo.equals("A8")) {
			rpt5 = new RptAnexoVIII(this, acesso, condicao, visualizar, exercicio);
			rpt5.exibirRelatorio();
		} else if (anexo.equals("A9")) {
			rpt6 = new RptAnexoIX(this, acesso, condicao, visualizar, exercicio);
			rpt6.exibirRelatorio();
		} else if (anexo.equals("A10")) {
			rpt7 = new RptAnexoX(this, acesso, condicao, visualizar, exercicio);
			rpt7.exibirRelatorio();
		} else if (anexo.equals("A11")) {
			rpt8 = new RptAnexoXI(this, acesso, condicao, visualizar, exercicio);
			rpt8.exibirRelatorio();
		} else if (anexo.equals("A12")) { 	
			// This test and the other pre-2013 tests use the session year, not the year picked in
			// the combo.
			if (Global.exercicio < 2013) { // ANTIGO BALANCO ORCAMENTARIO
				RptAnexoXII rpt9 = new RptAnexoXII(acesso, visualizar.booleanValue(), condicao, exercicio);
				rpt9.exibirRelatorio();

			} else {
				// From 2013 the radio decides: the detailed radio gives the annual detailed PCASP
				// report, the monthly radio one of two reports depending on the month.
				if(rdDetalhado.isSelected()) { // ACUMULADO DETALHADO ANUAL
					RptBalancoOrcamentarioDetalhadoPCASP rpt9 = new RptBalancoOrcamentarioDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
					rpt9.exibirRelatorio();
				}else if(radioMes.isSelected()) { // POR MES
					// Index 13 is the year-end balance entry and goes to the PCASP report; indexes
					// 0 to 12 use the journal-based MCASP report. Example: picking BALANÇO gives
					// index 13 and the first arm.
					if (txtMes.getSelectedIndex() == 13) {
						RptBalancoOrcamentarioPCASP rpt9 = new RptBalancoOrcamentarioPCASP(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, anexo, exercicio);
						rpt9.exibirRelatorio();
					}else {
						RptBalancoOrcamentarioMCASP_Diario rpt9 = new RptBalancoOrcamentarioMCASP_Diario(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}
			}

		} else if (anexo.equals("A12_1")) {
			// The restos a pagar statements for A12_1 and A12_2 take the month index as chosen,
			// with no mode choice.
			RptDemonsRestosPagarAnexoXII_1 rpt9 = new RptDemonsRestosPagarAnexoXII_1(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A12_2")) {
			RptDemonsRestosPagarAnexoXII_2 rpt9 = new RptDemonsRestosPagarAnexoXII_2(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A13")) { // BALANÇO FINANCEIRO
			RptAnexoXIII rpt9 = new RptAnexoXIII(acesso, visualizar, mes, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		}else if (anexo.equals("A13A")) {
			RptAnexoXIII_A rpt9 = new RptAnexoXIII_A(this, acesso,
					visualizar, condicao, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A13_A")) {
			RptAnexoXIIIa rpt9 = new RptAnexoXIIIa(acesso, visualizar.booleanValue(), condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A14")) { // BALANCO PATRIMONIAL ANTIGO
			RptAnexoXIV rpt9 = new RptAnexoXIV(acesso, visualizar, mes, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A14_")) {
			RptAnexoXIVAnalitico rpt9 = new RptAnexoXIVAnalitico(acesso, visualizar, mes, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A14_2")) {
			// The literal 2 passed here, and 1 in the A14_4320 branch below, is a mode argument of
			// RptAnexoXIV4320.
			RptAnexoXIV4320 rpt9 = new RptAnexoXIV4320(acesso,	visualizar.booleanValue(), mes, condicao, 2, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A13_4320")) {
			// Before 2013 the 4320 financial annex runs; from 2013 the radio picks the detailed
			// annual or the monthly PCASP financial report.
			if (Global.exercicio < 2013) {

				RptAnexoXIII4320 rpt9 = new RptAnexoXIII4320(acesso, visualizar, mes, condicao, this, exercicio);
				rpt9.exibirRelatorio();

			} else {
				if(rdDetalhado.isSelected()) { // ACUMULADO DETALHADO ANUAL
					RptBalancoFinanceiroDetalhadoPCASP rpt9 = new RptBalancoFinanceiroDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
					rpt9.exibirRelatorio();
				}else if(radioMes.isSelected()) { // POR MES
					RptBalancoFinanceiroPCASP rpt9 = new RptBalancoFinanceiroPCASP(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}
			}

		} else if (anexo.equals("A14_A_4320")) {
			// Only the monthly radio leads to a report; index 13 runs the PCASP version, any other
			// month the MCASP version with the month index.
			if(radioMes.isSelected()) { // POR MES
				if (txtMes.getSelectedIndex() == 13) {
					RptBalancoPatrimonial_A_PCASP rpt9 = new RptBalancoPatrimonial_A_PCASP(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}else {
					RptBalancoPatrimonial_A_MCASP rpt9 = new RptBalancoPatrimonial_A_MCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}
		} else if (anexo.equals("A14_4320")) {		
			// Pre-2013 sessions: with the monthly radio, index 13 runs the patrimonial balancete
			// and other months the MCASP report; otherwise index 13 runs RptAnexoXIV4320 in mode
			// 1.
			if (Global.exercicio < 2013) {
				if(radioMes.isSelected()) { // POR MES
					if (txtMes.getSelectedIndex() == 13) {
						RptBalancetePatrimonial rpt9 = new RptBalancetePatrimonial(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
						rpt9.exibirRelatorio();
					}else {
						RptBalancoPatrimonialMCASP rpt9 = new RptBalancoPatrimonialMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}else {
					if (txtMes.getSelectedIndex() == 13) {
						RptAnexoXIV4320 rpt9 = new RptAnexoXIV4320(acesso,visualizar.booleanValue(), mes, condicao, 1, this, exercicio);
						rpt9.exibirRelatorio();
					} else {
						RptBalancoPatrimonialMCASP rpt9 = new RptBalancoPatrimonialMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}
			} else {

				if(rdDetalhado.isSelected()) { // ACUMULADO DETALHADO ANUAL
					RptBalancoPatrimonialDetalhadoPCASP rpt9 = new RptBalancoPatrimonialDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}else if(radioMes.isSelected()) { // POR MES		
					// From 2015 the year-end balance uses the 2015 PCASP layout and earlier
					// sessions the older one, while months 0 to 12 use the same MCASP report in
					// both cases.
					if(Global.exercicio >= 2015){
						if (txtMes.getSelectedIndex() == 13) {
							RptBalancoPatrimonialPCASP2015 rpt9 = new RptBalancoPatrimonialPCASP2015(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
							rpt9.exibirRelatorio();
						} else {
							RptBalancoPatrimonialMCASP rpt9 = new RptBalancoPatrimonialMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
							rpt9.exibirRelatorio();
						}
					}else{
						if (txtMes.getSelectedIndex() == 13) {
							RptBalancoPatrimonialPCASP rpt9 = new RptBalancoPatrimonialPCASP(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
							rpt9.exibirRelatorio();
						} else {
							RptBalancoPatrimonialMCASP rpt9 = new RptBalancoPatrimonialMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
							rpt9.exibirRelatorio();
						}
					}
				}

			}

			// The complementary annexes run after the main report within the same call, so one
			// click can produce up to three reports; detailed mode skips both.
			if (chkAnexo14A.isSelected() && radioMes.isSelected()) {
				
				if (txtMes.getSelectedIndex() == 13) {
					RptBalancoPatrimonial_A_PCASP rpt9 = new RptBalancoPatrimonial_A_PCASP(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}else {
					RptBalancoPatrimonial_A_MCASP rpt9 = new RptBalancoPatrimonial_A_MCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}

			// The B annex receives the month index, where 13 means the year-end balance.
			if (chkAnexo14B.isSelected() && radioMes.isSelected()) {

				if (txtMes.getSelectedIndex() == 13) {
					RptAnexoXIV_b rpt9 = new RptAnexoXIV_b(acesso, visualizar.booleanValue(), condicao, txtMes.getSelectedIndex(), this, anexo, exercicio);
					rpt9.exibirRelatorio();
				} else {
					RptAnexoXIV_b rpt9 = new RptAnexoXIV_b(acesso, visualizar.booleanValue(), condicao, mes, this, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}

		} else if (anexo.equals("A14_Comp")) {	
			RptAnexoXIV_comparativo rpt9 = new RptAnexoXIV_comparativo(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("14A")) {
			// This annex is given the fixed month 12 instead of the combo value.
			RptAnexoXIVa rpt9 = new RptAnexoXIVa(acesso, visualizar, 12, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A14_B")) {
			
			if (radioMes.isSelected()) {

				if (txtMes.getSelectedIndex() == 13) {
					RptAnexoXIV_b rpt9 = new RptAnexoXIV_b(acesso, visualizar.booleanValue(), condicao, txtMes.getSelectedIndex(), this, anexo, exercicio);
					rpt9.exibirRelatorio();
				} else {
					RptAnexoXIV_b rpt9 = new RptAnexoXIV_b(acesso, visualizar.booleanValue(), condicao, mes, this, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}
		} else if (anexo.equals("A15")) {
			RptAnexoXV rpt9 = new RptAnexoXV(acesso, visualizar, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A15_4320")) {
			// Pre-2013: the monthly radio runs the variation balancete with the month index,
			// otherwise the 4320 variation annex; from 2013 the same radio split applies as for
			// the other PCASP statements.
			if (Global.exercicio < 2013) {
				if(radioMes.isSelected()){
					RptBalanceteVariacao rpt9 = new RptBalanceteVariacao(acesso, visualizar, txtMes.getSelectedIndex(), condicao, this, exercicio);
				rpt9.exibirRelatorio();
				}else{
					RptAnexoXV4320 rpt9 = new RptAnexoXV4320(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}
				
			} else {
				if(rdDetalhado.isSelected()) { // ACUMULADO DETALHADO ANUAL
					RptBalancoVariacaoDetalhadoPCASP rpt9 = new RptBalancoVariacaoDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}else if(radioMes.isSelected()) { // POR MES	
					// Index 13 uses the PCASP variation report; months 0 to 12 use the MCASP one.
					if (txtMes.getSelectedIndex() == 13) {
						RptBalancoVariacaoPCASP rpt9 = new RptBalancoVariacaoPCASP(acesso, visualizar.booleanValue(), txtMes.getSelectedIndex(), condicao, this, exercicio);
						rpt9.exibirRelatorio();
					} else {
						RptBalancoVariacaoMCASP rpt9 = new RptBalancoVariacaoMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}
			}

		} else if (anexo.equals("D1")) { // DEMONSTRATIVO DE DESPESA
			RptDemonstracaoDespesa rpt9 = new RptDemonstracaoDespesa(this, acesso, condicao, visualizar, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("D2")) { // DEMONSTRATIVO POR FUNÇÃO
			RptDemonstracaoFuncao rpt9 = new RptDemonstracaoFuncao(this, acesso, condicao, visualizar, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A23")) {
			RptAnexoXXIII rpt9 = new RptAnexoXXIII(this, acesso, visualizar, condicao, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A17")) {
			RptAnexoXVII rpt9 = new RptAnexoXVII(this, acesso, visualizar, condicao, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A16")) {
			RptAnexoXVI rpt9 = new RptAnexoXVI(this, acesso, visualizar, condicao, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A2_DC")) {
			// A2_DC also receives the session organ id alongside the organ condition.
			RptAnexoII_consolidado rpt9 = new RptAnexoII_consolidado(acesso, Global.Orgao.id,visualizar, condicao, this, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A4")) {
			// The A4 and A42 repasse reports take no organ condition, only the preview flag and
			// the year.
			RptAnexoIV_repasse rpt9 = new RptAnexoIV_repasse(this, acesso, visualizar, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A42")) {
			RptAnexoIV_repasse2 rpt9 = new RptAnexoIV_repasse2(this, acesso, visualizar, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A6")) {
			RptAnexoVI rpt9 = new RptAnexoVI(this, acesso, condicao, visualizar, exercicio);
			rpt9.exibirRelatorio();
		} else if (anexo.equals("A12_MCASP")) { // BALANCO ORCAMENTARIO -- ANEXO 12
			// A12_MCASP picks one of eight reports from three choices: detailed or monthly radio,
			// chosen year from 2018 on or earlier, and the journal option. Example: monthly radio,
			// year 2019 and journal checked give RptBalancoOrcamentarioMCASP_Diario_2018.
			if(rdDetalhado.isSelected()) { // ACUMULADO DETALHADO ANUAL
				if (exercicio >= 2018) {
                    if (chkDiario.isSelected()) {
                        RptBalancoOrcamentarioDetalhadoPCASP_Diario_2018 rpt9 = new RptBalancoOrcamentarioDetalhadoPCASP_Diario_2018(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
                        rpt9.exibirRelatorio();
                    } else {
                        RptBalancoOrcamentarioDetalhadoPCASP_2018 rpt9 = new RptBalancoOrcamentarioDetalhadoPCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
                        rpt9.exibirRelatorio();
                    }
                } else {
                    if (chkDiario.isSelected()) {
                        RptBalancoOrcamentarioDetalhadoPCASP_Diario rpt9 = new RptBalancoOrcamentarioDetalhadoPCASP_Diario(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
                        rpt9.exibirRelatorio();
                    } else {
                        RptBalancoOrcamentarioDetalhadoPCASP rpt9 = new RptBalancoOrcamentarioDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
                        rpt9.exibirRelatorio();
                    }
                }
			}else{ // POR MES
				if (exercicio >= 2018) {
					if (chkDiario.isSelected()) {
						RptBalancoOrcamentarioMCASP_Diario_2018 rpt9 = new RptBalancoOrcamentarioMCASP_Diario_2018(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}else{
						RptBalancoOrcamentarioMCASP_2018 rpt9 = new RptBalancoOrcamentarioMCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				} else {					
					if (chkDiario.isSelected()) {
						RptBalancoOrcamentarioMCASP_Diario rpt9 = new RptBalancoOrcamentarioMCASP_Diario(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}else{
						RptBalancoOrcamentarioMCASP rpt9 = new RptBalancoOrcamentarioMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}				
			}
		} else if (anexo.equals("A12_1_MCASP")) { // DEMONSTRATIVOS DOS RESTOS A PAGAR ANEXO 12-1
			// Here the journal option is tested before the year; the restos a pagar reports take
			// no preview flag and no dialog reference.
			if (chkDiario.isSelected()) {
				if (exercicio >= 2018) {
					RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018 rpt9 = new RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				} else {
					RptDemonsRestosPagarAnexoXII_1_MCASP_Diario rpt9 = new RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			} else {
				if (exercicio >= 2018) {
					RptDemonsRestosPagarAnexoXII_1_MCASP_2018 rpt9 = new RptDemonsRestosPagarAnexoXII_1_MCASP_2018(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				} else {
					RptDemonsRestosPagarAnexoXII_1_MCASP rpt9 = new RptDemonsRestosPagarAnexoXII_1_MCASP(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}
		} else if (anexo.equals("A12_2_MCASP")) { // DEMONSTRATIVOS DOS RESTOS A PAGAR ANEXO 12-2
			// Same four-way choice of journal option and year for annex 12-2.
			if (chkDiario.isSelected()) {
				if (exercicio >= 2018) {
					RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018 rpt9 = new RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				} else {

					RptDemonsRestosPagarAnexoXII_2_MCASP_Diario rpt9 = new RptDemonsRestosPagarAnexoXII_2_MCASP_Diario(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			} else {
				if (exercicio >= 2018) {
					RptDemonsRestosPagarAnexoXII_2_MCASP_2018 rpt9 = new RptDemonsRestosPagarAnexoXII_2_MCASP_2018(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				} else {
					RptDemonsRestosPagarAnexoXII_2_MCASP rpt9 = new RptDemonsRestosPagarAnexoXII_2_MCASP(acesso, mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}				
			}
		} else if (anexo.equals("A13_MCASP")) { // BALANCO FINANCEIRO
			// The detailed annual financial report has no year split; the monthly one uses the
			// 2018 layout from 2018 on.
			if(rdDetalhado.isSelected()) { // ACUMULADO DETALHADO ANUAL
				RptBalancoFinanceiroDetalhadoPCASP rpt9 = new RptBalancoFinanceiroDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, anexo, exercicio);
				rpt9.exibirRelatorio();
			}else{ // POR MES
				if (exercicio >= 2018) {
					RptBalancoFinanceiroMCASP_2018 rpt9 = new RptBalancoFinanceiroMCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}else{
					RptBalancoFinanceiroMCASP rpt9 = new RptBalancoFinanceiroMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}
		} else if (anexo.equals("A14_MCASP") && qtdeOrgaos == 1) { // BALANCO PATRIMONIAL							
			// Single organ: the detailed radio passes the fixed month 13, the year-end balance, in
			// both arms whatever month is chosen.
			if(rdDetalhado.isSelected()) {// ACUMULADO DETALHADO ANUAL

				if(txtExercicio.getSelectedIndex() != -1){
					RptBalancoPatrimonialDetalhadoPCASP rpt9 = new RptBalancoPatrimonialDetalhadoPCASP(acesso, visualizar.booleanValue(), 13, condicao, this, exercicio);					
					rpt9.exibirRelatorio();
				}else{
					RptBalancoPatrimonialDetalhadoPCASP rpt9 = new RptBalancoPatrimonialDetalhadoPCASP(acesso, visualizar.booleanValue(), 13, condicao, this, exercicio);
					rpt9.exibirRelatorio();
				}
			}else {  // POR MES
				// Monthly single-organ reports: from 2019 the 2019 layout with a literal false
				// argument, in 2018 the 2018 layout, and earlier years the base MCASP report.
				if(txtExercicio.getSelectedIndex() != -1){
					if (exercicio >= 2019) {
						RptBalancoPatrimonialMCASP_2019 rpt9 = new RptBalancoPatrimonialMCASP_2019(acesso, visualizar.booleanValue(), mes, condicao, false, exercicio);						
						rpt9.exibirRelatorio();
					} else 
						if (exercicio == 2018) {
						RptBalancoPatrimonialMCASP_2018 rpt9 = new RptBalancoPatrimonialMCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);						
						rpt9.exibirRelatorio();
					} else {
						RptBalancoPatrimonialMCASP rpt9 = new RptBalancoPatrimonialMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}else{
					if (exercicio >= 2018) {
						RptBalancoPatrimonialMCASP_2018 rpt9 = new RptBalancoPatrimonialMCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);						
						rpt9.exibirRelatorio();
					} else {
						RptBalancoPatrimonialMCASP rpt9 = new RptBalancoPatrimonialMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
						rpt9.exibirRelatorio();
					}
				}
			}
		} else if (anexo.equals("A14_MCASP") && qtdeOrgaos > 1) { // CONSOLIDADO BP						
			// Several organs: from 2019 the regular 2019 report receives the multi-organ
			// condition, while 2018 and earlier years use dedicated consolidated classes.
			if (exercicio >= 2019) {
				RptBalancoPatrimonialMCASP_2019 rpt9 = new RptBalancoPatrimonialMCASP_2019(acesso, visualizar.booleanValue(), mes, condicao, false, exercicio);				
				rpt9.exibirRelatorio();
			}else if (exercicio >= 2018) {
				RptBalancoPatrimonialMCASP_Cons_2018 rpt9 = new RptBalancoPatrimonialMCASP_Cons_2018(acesso, visualizar.booleanValue(), mes, condicao, exercicio);				
				rpt9.exibirRelatorio();
			}else{				
				RptBalancoPatrimonialMCASP_Cons rpt9 = new RptBalancoPatrimonialMCASP_Cons(acesso, visualizar.booleanValue(), mes, condicao, exercicio);
				rpt9.exibirRelatorio();
			}
		}else if (anexo.equals("A14_A_MCASP")) {
			// The A annex follows the same split into 2019 on, 2018 and earlier years.
			if (exercicio >= 2019) {
				RptBalancoPatrimonial_A_MCASP_2019 rpt9 = new RptBalancoPatrimonial_A_MCASP_2019(acesso, visualizar.booleanValue(), mes, condicao, false, exercicio);				
				rpt9.exibirRelatorio();
			} else 
				if (exercicio == 2018) {
				RptBalancoPatrimonial_A_MCASP_2018 rpt9 = new RptBalancoPatrimonial_A_MCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);				
				rpt9.exibirRelatorio();
			} else {
				RptBalancoPatrimonial_A_MCASP rpt9 = new RptBalancoPatrimonial_A_MCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
				rpt9.exibirRelatorio();
			}
		} else if (anexo.equals("A14_B_MCASP")) {
			// The B annex: the 2018 class also takes isConsolidado and the annex code, the 2019
			// class neither of them.
			if (exercicio >= 2019) {
				RptAnexoXIV_B_2019 rpt9 = new RptAnexoXIV_B_2019(acesso, visualizar.booleanValue(), condicao, mes, this, exercicio);				
				rpt9.exibirRelatorio();
			}else if (exercicio == 2018) {
				RptAnexoXIV_B_2018 rpt9 = new RptAnexoXIV_B_2018(acesso, visualizar.booleanValue(), condicao, mes, this, anexo, exercicio, isConsolidado);				
				rpt9.exibirRelatorio();
			}else {
				RptAnexoXIV_b rpt9 = new RptAnexoXIV_b(acesso, visualizar.booleanValue(), condicao, mes, this, anexo, exercicio);
				rpt9.exibirRelatorio();
			}
		} else if (anexo.equals("A15_MCASP")) { // DEMONSTRATIVO DAS VARIAÇÕES PATRIMONIAIS
			if(rdDetalhado.isSelected()) {// ACUMULADO DETALHADO ANUAL
				RptBalancoVariacaoDetalhadoPCASP rpt9 = new RptBalancoVariacaoDetalhadoPCASP(acesso, visualizar.booleanValue(), mes, condicao, this, exercicio);				
				rpt9.exibirRelatorio();
			}else{ // POR MES	
				// The monthly branch reads the year straight from the combo with Integer.parseInt
				// instead of using the value computed above.
				exercicio = Integer.parseInt(txtExercicio.getSelectedItem().toString());
				if (exercicio >= 2018) {
					RptBalancoVariacaoMCASP_2018 rpt9 = new RptBalancoVariacaoMCASP_2018(acesso, visualizar.booleanValue(), mes, condicao, exercicio, isConsolidado);				
					rpt9.exibirRelatorio();
				} else {
					RptBalancoVariacaoMCASP rpt9 = new RptBalancoVariacaoMCASP(acesso, visualizar.booleanValue(), mes, condicao, anexo, exercicio);
					rpt9.exibirRelatorio();
				}
			}
		} else if (anexo.equals("A18_MCASP")) {
			// A18 uses the 2018 class, which also takes isConsolidado, from 2018 on; both classes
			// get a literal true argument.
			if (exercicio >= 2018) {
				RptAnexoXVIII_2018 rpt9 = new RptAnexoXVIII_2018(this, acesso, visualizar.booleanValue(), mes, condicao, true, anexo, exercicio, isConsolidado);				
				rpt9.exibirRelatorio();
			} else {
				RptAnexoXVIII rpt9 = new RptAnexoXVIII(this, acesso, visualizar.booleanValue(), mes, condicao, true, anexo, exercicio);
				rpt9.exibirRelatorio();
			}
		}

		// Reached after every branch, including codes with no branch, so the dialog closes once
		// the report call returns.
		fechar();
	}
}
