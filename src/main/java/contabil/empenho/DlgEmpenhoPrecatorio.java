/*
 * A Swing dialog that gathers filters for a precatorio commitment listing and turns them into one
 * SQL query for RptEmpenhoPrecatorio. The Acesso constructor builds the widgets and sets the
 * default type and title. While the user types, key listeners tick the checkbox or radio that
 * belongs to the field being edited. The supplier lookups share the fornecedor_encontrado flag,
 * which the code field's focus-lost handler reads to clear an unknown supplier. The Imprimir and
 * Visualizar buttons and the F6 and F7 hotkeys call ok, which joins the select, base filter,
 * option filters, value subquery and ordering into one string and hands it to the report.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import relatorio.RptEmpenhoPrecatorio;

public class DlgEmpenhoPrecatorio extends HotkeyDialog {

    /**
     * Holds the "all suppliers" and "only the selected supplier" radios; ok checks this group to
     * decide whether to filter by txtCodFornecedor.
     */
    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds the three ordering radios (code, name, CNPJ). ok reads them only when the listing is
     * not split by resource.
     */
    private ButtonGroup buttonGroup;
    /**
     * Holds the three listing-layout radios, which ok maps to the report's modelo value 0, 1 or 2.
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox ckAcima;
    private JCheckBox ckEmpenho;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdCNPJ;
    private JRadioButton rdCodigo;
    private JRadioButton rdContinua;
    private JRadioButton rdDivididaFornecedor;
    private JRadioButton rdDivididaRecurso;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private JRadioButton rdNome;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private JTextField txtFornecedor;
    private EddyNumericField txtValor;
    // Fim da declaração de variáveis	

    private String tipo;            //  EMO ou EMR (orçamentário ou restos)
    private String anula;           //  EOA
    /**
     * Starts as the label text, but ok replaces it with an upper-case report title before building
     * the report.
     */
    private String titulo;          //  Título do relatório
	
	/**
	 * Builds every widget and lays out three regions: the header with title and icon in the north,
	 * the button bar in the south, and the filter body in the center. It ends with pack, so it
	 * must run before any code that reads or changes labTitulo or the input fields.
	 */
	private void initComponents() {
		buttonGroup = new javax.swing.ButtonGroup();
		GroupOrdem = new javax.swing.ButtonGroup();
		GroupFornecedor = new javax.swing.ButtonGroup();
		buttonGroup1 = new javax.swing.ButtonGroup();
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
		ckFicha = new javax.swing.JCheckBox();
		txtFicha1 = new componente.EddyNumericField();
		txtFicha2 = new componente.EddyNumericField();
		jLabel1 = new javax.swing.JLabel();
		txtData1 = new componente.EddyFormattedTextField();
		jLabel3 = new javax.swing.JLabel();
		txtData2 = new componente.EddyFormattedTextField();
		rdFornecedorGeral = new javax.swing.JRadioButton();
		rdFornecedor = new javax.swing.JRadioButton();
		jSeparator5 = new javax.swing.JSeparator();
		txtCodFornecedor = new componente.EddyNumericField();
		txtFornecedor = new javax.swing.JTextField();
		ckAcima = new javax.swing.JCheckBox();
		txtValor = new componente.EddyNumericField();
		jPanel3 = new javax.swing.JPanel();
		rdCodigo = new javax.swing.JRadioButton();
		rdNome = new javax.swing.JRadioButton();
		rdCNPJ = new javax.swing.JRadioButton();
		jPanel5 = new javax.swing.JPanel();
		rdDivididaFornecedor = new javax.swing.JRadioButton();
		rdContinua = new javax.swing.JRadioButton();
		rdDivididaRecurso = new javax.swing.JRadioButton();
		ckEmpenho = new javax.swing.JCheckBox();
		txtEmpenho1 = new componente.EddyNumericField();
		jLabel4 = new javax.swing.JLabel();
		txtEmpenho2 = new componente.EddyNumericField();

		// Closing the window disposes it, which is the same effect as the Cancelar button and F5.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		labTitulo.setText("IMPRIMIR");

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("Selecione as opções para a impressão");

		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		// Stacks the title and subtitle on the left. A flexible gap, preferred size 103 and able
		// to grow without limit, pushes the icon to the right edge.
		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);

		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,  103, Short.MAX_VALUE)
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

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);
		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Cancelar only disposes the dialog, and no query is built.
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
		btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		// Imprimir disposes the dialog and then runs ok with visualizar false.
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
		// Visualizar runs ok with visualizar true and leaves the dialog open, so the user can
		// preview several times.
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);

		// The leading container gap starts at 73 and can grow, so the three buttons stay
		// right-aligned. The separator spans the full width on a parallel track.
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
				.addContainerGap(73, Short.MAX_VALUE)
				.add(btnImprimir)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(btnVisualizar)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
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

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
		ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
		ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
		ckPeriodo.setText("Período:");
		ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ckPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
		ckPeriodo.setOpaque(false);
		ckFicha.setBackground(new java.awt.Color(255, 255, 255));
		ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
		ckFicha.setText("Ficha Nº:");
		ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ckFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
		ckFicha.setOpaque(false);
		txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
		txtFicha1.setDecimalFormat("");
		txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
		txtFicha1.setIntegerOnly(true);
		txtFicha1.setName("");
		// Typing in either ficha field ticks ckFicha, so a range the user enters is applied
		// without ticking the box by hand. The date, value and empenho fields do the same with
		// their own checkboxes.
		txtFicha1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtFicha1KeyPressed(evt);
			}
		});

		txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
		txtFicha2.setDecimalFormat("");
		txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
		txtFicha2.setIntegerOnly(true);
		txtFicha2.setName("");
		txtFicha2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtFicha2KeyPressed(evt);
			}
		});

		jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel1.setText("à");
		txtData1.setForeground(new java.awt.Color(0, 0, 255));
		txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
		// The mask fixes the text as two digits, two digits and four digits separated by slashes.
		// ok later unmasks this text to check whether a date was entered.
		txtData1.setMask("##/##/####");
		txtData1.setName("");
		txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtData1KeyPressed(evt);
			}
		});

		jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel3.setText("à");
		txtData2.setForeground(new java.awt.Color(0, 0, 255));
		txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
		txtData2.setMask("##/##/####");
		txtData2.setName("");
		txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtData2KeyPressed(evt);
			}
		});

		// rdFornecedorGeral starts selected, so ok adds no supplier filter unless the user picks
		// rdFornecedor or types in a supplier field.
		GroupFornecedor.add(rdFornecedorGeral);
		rdFornecedorGeral.setFont(new java.awt.Font("Dialog", 0, 11));
		rdFornecedorGeral.setSelected(true);
		rdFornecedorGeral.setText("Todos os fornecedores");
		rdFornecedorGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdFornecedorGeral.setMargin(new java.awt.Insets(0, 0, 0, 0));
		rdFornecedorGeral.setOpaque(false);
		GroupFornecedor.add(rdFornecedor);
		rdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
		rdFornecedor.setText("Somente o fornecedor selecionado");
		rdFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdFornecedor.setMargin(new java.awt.Insets(0, 0, 0, 0));
		rdFornecedor.setOpaque(false);
		txtCodFornecedor.setDecimalFormat("");
		txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
		txtCodFornecedor.setIntegerOnly(true);
		txtCodFornecedor.setName("ID_FORNECEDOR");
		// When the code field loses focus, both supplier fields are cleared if the most recent
		// lookup did not find a supplier.
		txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtCodFornecedorFocusLost(evt);
			}
		});
		// keyPressed switches to single-supplier mode. keyReleased does the lookup, because by the
		// time the key is released the typed character is already in the field text.
		txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtCodFornecedorKeyPressed(evt);
			}

			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtCodFornecedorKeyReleased(evt);
			}
		});

		txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
		// Leaving the name field runs a search by name, which either fills both the code and the
		// name or clears them both.
		txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtFornecedorFocusLost(evt);
			}
		});
		txtFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtFornecedorKeyPressed(evt);
			}
		});

		ckAcima.setBackground(new java.awt.Color(255, 255, 255));
		ckAcima.setFont(new java.awt.Font("Dialog", 0, 11));
		ckAcima.setText("Somente fornecimentos acima de");
		ckAcima.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ckAcima.setMargin(new java.awt.Insets(0, 0, 0, 0));
		ckAcima.setOpaque(false);
		// The field accepts integers only, so the minimum-value filter compares the total against
		// a whole number.
		txtValor.setForeground(new java.awt.Color(0, 0, 255));
		txtValor.setDecimalFormat("");
		txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
		txtValor.setIntegerOnly(true);
		txtValor.setName("");
		txtValor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtValorKeyPressed(evt);
			}
		});

		// The ordering choice is used only when the listing is not split by resource. When it is
		// split by resource, ok orders by resource and then supplier.
		jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
		jPanel3.setOpaque(false);
		rdCodigo.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup.add(rdCodigo);
		rdCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
		// Code is the default ordering, so ord always gets a base column before ", E.DATA" is
		// added.
		rdCodigo.setSelected(true);
		rdCodigo.setText("Código do Fornecedor");
		rdCodigo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdNome.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup.add(rdNome);
		rdNome.setFont(new java.awt.Font("Dialog", 0, 11));
		rdNome.setText("Nome do Fornecedor");
		rdNome.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdCNPJ.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup.add(rdCNPJ);
		rdCNPJ.setFont(new java.awt.Font("Dialog", 0, 11));
		rdCNPJ.setText("CNPJ");
		rdCNPJ.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);

		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel3Layout.createSequentialGroup()
				.addContainerGap()
				.add(rdCodigo)
				.add(18, 18, 18)
				.add(rdNome)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rdCNPJ)
                .addContainerGap())
        );

		jPanel3Layout.setVerticalGroup(
			jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel3Layout.createSequentialGroup()
				.add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(rdCodigo)
					.add(rdCNPJ)
					.add(rdNome))
                .addContainerGap())
        );

		// The three layout choices become modelo 0 (Contínua), 1 (by supplier) or 2 (by resource).
		// Choosing by resource also changes the type filter and adds origin and liquidation
		// conditions in ok.
		jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Listagem", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
		jPanel5.setOpaque(false);
		rdDivididaFornecedor.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup1.add(rdDivididaFornecedor);
		rdDivididaFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
		// The default layout is split by supplier, which is modelo 1.
		rdDivididaFornecedor.setSelected(true);
		rdDivididaFornecedor.setText("Dividida por fornecedor");
		rdDivididaFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdContinua.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup1.add(rdContinua);
		rdContinua.setFont(new java.awt.Font("Dialog", 0, 11));
		rdContinua.setText("Contínua");
		rdContinua.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdDivididaRecurso.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup1.add(rdDivididaRecurso);
		rdDivididaRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
		rdDivididaRecurso.setText("Dividida por recurso");
		rdDivididaRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);

		jPanel5Layout.setHorizontalGroup(
			jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel5Layout.createSequentialGroup()
				.addContainerGap()
				.add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel5Layout.createSequentialGroup()
					.add(rdDivididaFornecedor)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(rdContinua))
				.add(rdDivididaRecurso))
            .addContainerGap())
        );

		jPanel5Layout.setVerticalGroup(
			jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel5Layout.createSequentialGroup()
				.add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(rdDivididaFornecedor)
					.add(rdContinua))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(rdDivididaRecurso)
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

		ckEmpenho.setBackground(new java.awt.Color(255, 255, 255));
		ckEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
		ckEmpenho.setText("Por Nº:");
		ckEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ckEmpenho.setMargin(new java.awt.Insets(0, 0, 0, 0));
		ckEmpenho.setOpaque(false);
		ckEmpenho.setPreferredSize(new java.awt.Dimension(61, 15));
		ckEmpenho.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ckEmpenhoKeyPressed(evt);
			}
		});

		txtEmpenho1.setForeground(new java.awt.Color(0, 0, 255));
		txtEmpenho1.setDecimalFormat("");
		txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
		txtEmpenho1.setIntegerOnly(true);
		txtEmpenho1.setName("");
		txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtEmpenho1KeyPressed(evt);
			}
		});

		jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel4.setText("à");
		txtEmpenho2.setForeground(new java.awt.Color(0, 0, 255));
		txtEmpenho2.setDecimalFormat("");
		txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
		txtEmpenho2.setIntegerOnly(true);
		txtEmpenho2.setName("");
		txtEmpenho2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtEmpenho2KeyPressed(evt);
			}
		});

		// The body rows run top to bottom: supplier choice, supplier code and name, period, ficha
		// range, empenho range, minimum value, then the listing and ordering panels. The date and
		// ficha fields share a column, so their range bounds line up.
		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);

		pnlCorpoLayout.setHorizontalGroup(
			pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(pnlCorpoLayout.createSequentialGroup()
					.addContainerGap()
					.add(rdFornecedorGeral))
				.add(pnlCorpoLayout.createSequentialGroup()
					.addContainerGap()
					.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(rdFornecedor)
					.add(pnlCorpoLayout.createSequentialGroup()
						.add(17, 17, 17)
						.add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(txtFornecedor))))
				.add(pnlCorpoLayout.createSequentialGroup()
					.add(10, 10, 10)
					.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(pnlCorpoLayout.createSequentialGroup()
						.add(ckFicha)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(jLabel1))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
						.add(txtFicha2, 0, 1, Short.MAX_VALUE)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(ckPeriodo))
                    .add(115, 115, 115)))
				.addContainerGap())
            .add(jSeparator5)
            .add(pnlCorpoLayout.createSequentialGroup()
				.addContainerGap()
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(pnlCorpoLayout.createSequentialGroup()
					.add(ckAcima)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
					.add(106, 106, 106))
				.add(pnlCorpoLayout.createSequentialGroup()
					.add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
				.add(pnlCorpoLayout.createSequentialGroup()
					.add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
				.add(pnlCorpoLayout.createSequentialGroup()
					.add(ckEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 63, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(4, 4, 4)
					.add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(jLabel4)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                    .add(125, 125, 125))
                )
            )
        );

		pnlCorpoLayout.setVerticalGroup(
			pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
				.add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(rdFornecedorGeral)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(rdFornecedor)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(ckPeriodo)
					.add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabel3))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(ckFicha))
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabel1)))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(ckEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabel4)
					.add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(ckAcima, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 66, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
		jPanel5.getAccessibleContext().setAccessibleName("Fornecedores");
		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// Sizes the dialog to the preferred sizes of its layouts.
		pack();
	}
    

    /**
     * Runs the name search. The search writes the result into both supplier fields itself, so
     * there is no return value to use here.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
}//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Only integer text is looked up. For example, typing "12" looks up supplier 12 and shows its
     * name, or an empty string if none is found. Text that is not an integer blanks the name and
     * leaves fornecedor_encontrado unchanged.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));                    
        } else {
            txtFornecedor.setText("");            
        }
}//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * The flag comes from whichever lookup ran last, by code or by name. It starts false, so
     * leaving the field before any lookup clears both fields.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");                                
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Dispose releases the window, but the components keep their state, so ok can still read
        // the filter fields afterward.
        fechar();
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtCodFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        // Any key in the code field moves the supplier choice to "only the selected supplier".
        rdFornecedor.setSelected(true);
}//GEN-LAST:event_txtCodFornecedorKeyPressed

    private void txtFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed
        rdFornecedor.setSelected(true);
}//GEN-LAST:event_txtFornecedorKeyPressed

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        ckPeriodo.setSelected(true);
}//GEN-LAST:event_txtData1KeyPressed

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        ckPeriodo.setSelected(true);
}//GEN-LAST:event_txtData2KeyPressed

    private void txtFicha1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFicha1KeyPressed
        ckFicha.setSelected(true);
}//GEN-LAST:event_txtFicha1KeyPressed

    private void txtFicha2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFicha2KeyPressed
        ckFicha.setSelected(true);
}//GEN-LAST:event_txtFicha2KeyPressed

    private void txtValorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        ckAcima.setSelected(true);
}//GEN-LAST:event_txtValorKeyPressed

    private void txtEmpenho1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho1KeyPressed
        ckEmpenho.setSelected(true);
}//GEN-LAST:event_txtEmpenho1KeyPressed

    private void txtEmpenho2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho2KeyPressed
        ckEmpenho.setSelected(true);
}//GEN-LAST:event_txtEmpenho2KeyPressed

    private void ckEmpenhoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_ckEmpenhoKeyPressed
}//GEN-LAST:event_ckEmpenhoKeyPressed
  

	// HOTKEYS DO DIÁLOGO
	protected void eventoF5() {
		fechar();
	}

	/**
	 * F6 mirrors the Imprimir button: it closes the dialog, then prints.
	 */
	protected void eventoF6() {
		fechar();
        ok(false);
	}

    @Override
    protected void eventoF7() {
        // Unlike the Visualizar button, F7 disposes the dialog before it opens the preview.
        fechar();
        ok(true);
    }
 
    /**
     * Shared by both buscarFornecedor overloads, which write it, and txtCodFornecedorFocusLost,
     * which reads it. It is true only while the last lookup found a supplier.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Passed to the supplier lookups and to the report. It is set only by the Acesso constructor.
     */
    private Acesso acesso;

    /** Creates new form DlgEmpenhoPrecatorio */
    public DlgEmpenhoPrecatorio(java.awt.Frame parent, boolean modal) {
        // The dialog is always created non-modal and not resizable, whatever modal value is
        // passed.
        super(parent, false);
        setResizable(false);
    }
    
    public DlgEmpenhoPrecatorio(Acesso acesso) {

        // initComponents must run after the base constructor and before labTitulo.setText, because
        // labTitulo is created inside it.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        tipo = "EMO";
        anula = "EOA";
        titulo = "Empenhos precatorio por Fornecedor";
        labTitulo.setText(titulo);

    }

    private void fechar() {
        dispose();
    }  
    
    /**
     *
     * @param visualizar - Visualizar ou imprimir
     */
    
    private void ok(Boolean visualizar) {
        // Every query is limited to the current organ, quoted as text, and the current exercise,
        // inserted as is. The trailing newline keeps the next clause on its own line.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
        String cmd = "";
        String valor = "";
        String sql_compl = "";
        String ord = "";        
        String subtitulo = "";        
        String sql_periodo = "";
        String sql = "";
        // Joins each commitment to its ficha, expense element, supplier, project, function and
        // subfunction, program and resource. The modality join is a left join, so commitments with
        // no modality still appear. coalesce turns a missing licitação or despesa id into empty
        // text before the concatenation.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, coalesce(E.ID_LICITACAO, '')||' '||M.NOME AS DESPESA, FH.ID_APLICACAO AS ID_RECURSO, \n" +
                        "FH.ID_UNIDADE AS UNIDADE, E.VALOR, E.ID_REGEMPENHO, E.NUMERO, FH.ID_FICHA, E.HISTORICO, E.ID_EXERCICIO, E.TIPO_DESPESA\n" +
                        ", P.ID_PROJETO as PROJETO, FU.ID_FUNCAO || '. ' || SF.ID_FUNCAO|| '. ' ||PR.ID_PROGRAMA AS FUNCAO,  R.NOME,\n" +
                        "coalesce(d.ID_DESPESA, '')||' '||D.NOME AS DESPESA, d.ID_DESPESA, F.NOME, E.NUM_ACAO  \n"+ 
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "left join LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = E.ID_MODALIDADE\n" +
                        "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND P.ID_ORGAO = FH.ID_ORGAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";
        // If the listing is not split by resource, type "EMO" selects both EMO and EOA rows and
        // any other type selects EMR. If it is split by resource, only EMO rows are listed. The
        // report title is set to match each case.
        if (!rdDivididaRecurso.isSelected()){
            if (tipo.equals("EMO")) {
                cmd = "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n";
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR ";
            } else {
                cmd = "AND E.TIPO_DESPESA = 'EMR'\n";
                titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR FORNECEDOR";                
            }
        }else{
            cmd = "AND E.TIPO_DESPESA IN ('EMO')\n";
            titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR ";                            
        }
        if (GroupFornecedor.isSelected(rdFornecedor.getModel())) {
            // If single-supplier mode is chosen but no code was entered, ok returns without
            // building a report or showing a message.
            if (txtCodFornecedor.getText().length() == 0) {
                return;
            }
            // The code comes from the integer-only field and is appended directly as a number.
            cmd += "AND E.ID_FORNECEDOR = " + txtCodFornecedor.getText() + '\n';
        }
        if (ckPeriodo.isSelected()) {
            // Both dates are converted from the Brazilian format and quoted. The subtitle keeps
            // the text as typed, so the heading shows the dates exactly as the user entered them.
            cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            sql_periodo = "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }
        // The ficha range must be ascending. If the start is greater than the end, the report is
        // cancelled without a message. If a field cannot be parsed, the exception is printed and
        // the report is cancelled as well.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                // For example, fichas 5 to 9 add "AND E.ID_FICHA BETWEEN 5 AND 9" and append "
                // FICHA 5 A 9" to the subtitle. Because of the leading space, the subtitle starts
                // with a blank when no period is set.
                cmd += "AND E.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // Same rules as the ficha range: a descending range cancels the report, and a parse
        // failure cancels it too.
        if (ckEmpenho.isSelected()) {
            try {
            	if (txtEmpenho1.getDoubleValue() > txtEmpenho2.getDoubleValue()) {
            		return;
            	}
                // The empenho range is added to the query and the subtitle the same way as the
                // ficha range.
                cmd += "AND E.ID_EMPENHO BETWEEN " + txtEmpenho1.getText() + " AND " + txtEmpenho2.getText() + '\n';
                subtitulo += " EMPENHO " + txtEmpenho1.getText() + " A " + txtEmpenho2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        if (ckAcima.isSelected()) {
            // An empty value field is treated as "0", so ticking the box alone keeps only
            // suppliers whose total is above zero.
            if (txtValor.getText().length() == 0) {
                valor = "0";
            } else {
                valor = txtValor.getText();
            }
            // The subquery totals VALOR over every row with the same empenho number, organ,
            // exercise and supplier. For example, rows of 300 and 200 total 500, which passes a
            // threshold of 400. Its type filter uses the same three cases as cmd, so the total
            // covers only the listed row types.
            sql_compl = " AND (SELECT SUM(EMP.VALOR) " +" FROM CONTABIL_EMPENHO EMP " + " WHERE EMP.ID_EMPENHO = E.ID_EMPENHO AND EMP.ID_ORGAO = " +  
                       Util.quotarStr(Global.Orgao.id) + " AND EMP.ID_EXERCICIO = E.ID_EXERCICIO ";
            if (!rdDivididaRecurso.isSelected()){
                if (tipo.equals("EMO")) {
                    sql_compl += "AND EMP.TIPO_DESPESA IN ('EMO', 'EOA')\n";
                } else {
                    sql_compl += "AND EMP.TIPO_DESPESA = 'EMR'\n";
                }
            }else{
                sql_compl += "AND EMP.TIPO_DESPESA IN ('EMO')\n";
            }
            // Closes the subquery and compares its total with the threshold, which is appended as
            // entered.
            sql_compl += " AND EMP.ID_FORNECEDOR = E.ID_FORNECEDOR) > " + valor;
        } 
        // Splitting by resource forces resource-then-supplier order so the groups print together.
        // Otherwise the selected ordering radio picks the supplier column.
        if (!rdDivididaRecurso.isSelected()){
            if (rdCodigo.isSelected()){
                ord = "\nORDER BY F.ID_FORNECEDOR";
            }else if(rdNome.isSelected()) {
                ord = "\nORDER BY F.NOME";
            }else if(rdCNPJ.isSelected()){
                ord = "\nORDER BY F.CPF_CNPJ";
            }
        }else{
            ord = "\nORDER BY R.ID_RECURSO, F.ID_FORNECEDOR";
        }
        // Date is always the last sort key, so rows within a group come out in date order.
        ord += ", E.DATA";
        String data1, data2;
        // The report's date bounds come from the date fields whenever both contain digits, whether
        // or not the period box is ticked. If either field is empty, the bounds are the first and
        // last day of the current exercise. Both dates are formatted for the database engine that
        // gAcesso reports.
        if (!Util.desmascarar("##/##/####", txtData1.getText()).trim().equals("") && !Util.desmascarar("##/##/####", txtData2.getText()).trim().equals("")){
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }else{
            data1 = Util.parseSqlDate("01/01/" + Global.exercicio, Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate("31/12/" + Global.exercicio, Global.gAcesso.getSgbd());            
        }
        int modelo;
        // Checks Contínua first, then split by supplier. Any other selection means split by
        // resource.
        if (rdContinua.isSelected()) {
            modelo = 0;
        } else if (rdDivididaFornecedor.isSelected()){
                modelo = 1;
        } else {
            modelo = 2;
            where += "\nand E.ORIGEM in ('FOLHATXT', 'FOLHA_AV') \n" +
                     "AND (SELECT SUM(LL.VALOR) FROM CONTABIL_LIQUIDACAO LL WHERE LL.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0";
        }
        where += "\nAND SUBSTRING(D.ID_DESPESA, 1, 6) = '319091'";
        // Prints the complete query to standard output before the report runs.
        System.out.println(sql+where + cmd + sql_compl + ord);
        // The order of the pieces matters: where starts with WHERE, cmd and sql_compl add AND
        // clauses, and ord must come last because it holds ORDER BY. The report also gets the
        // titles, the type, the date bounds and the modelo.
        RptEmpenhoPrecatorio rpt = new RptEmpenhoPrecatorio(this, acesso, visualizar, sql + where + cmd + sql_compl + ord, titulo, subtitulo, tipo, data1, data2, modelo);
        // Tells the report whether a single supplier was chosen. exibirRelatorio is then called
        // with the visualizar choice passed in above.
        rpt.setUnicoFornecedor(rdFornecedor.isSelected());
        rpt.exibirRelatorio();
    }

    /**
     * Returns the supplier's name for this organ, or an empty string when the lookup returns null.
     * It records the outcome in fornecedor_encontrado for the focus-lost handler.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches for suppliers similar to the given name. A result is read as code at index 0 and
     * name at index 1, and fills both fields. A null result clears both fields and sets the flag
     * false, so the supplier filter cannot use a stale code.
     */
    private void buscarFornecedor(String nome) {
        String [] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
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
