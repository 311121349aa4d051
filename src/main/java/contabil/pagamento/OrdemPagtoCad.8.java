package contabil.pagamento;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Entry form for a payment order: header fields on top, an item grid in the middle and the action
 * bar at the bottom. The superclass is ModeloCadastro.
 */
public class OrdemPagtoCad extends ModeloCadastro {
    private JButton btnCancelar;
    private JButton btnImportRelacao;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkBaixado;
    private JCheckBox chkBanco;
    private JCheckBox chkBarra;
    private JCheckBox chkExportadoFebraban;
    private JCheckBox chkExportadoFebrabanFaturas;
    private JCheckBox chkExportadoObn;
    private JCheckBox chkFaturas;
    private JCheckBox chkPossuiRelPPAssist;
    private JCheckBox chkRetencao;
    private JCheckBox chkUnicoForne;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel5;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JXTitledPanel jXTitledPanel1;
    public EddyLinkLabel labAjuda1;
    private JLabel labConta;
    private EddyLinkLabel labImprimir5;
    private JLabel labRecurso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlGrid;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtNumero;
    private JComboBox txtRecurso;
    public EddyNumericField txtSaldo;
    private EddyNumericField txtTotal;
	/**
	 * Builds every component, lays them out and wires each listener to a handler method of this
	 * class. It assigns a new instance to every field. A second call would leave the old
	 * components on screen while the fields point at the new ones, so it must run only once per
	 * form.
	 */
	private void initComponents() {

		pnlMain = new javax.swing.JPanel();
		pnlCorpo = new javax.swing.JPanel();
		jLabel15 = new javax.swing.JLabel();
		txtNumero = new EddyNumericField();
		jLabel16 = new javax.swing.JLabel();
		txtData = new EddyFormattedTextField();
		labConta = new javax.swing.JLabel();
		txtCod = new EddyNumericField();
		txtConta = new javax.swing.JComboBox();
		jSeparator6 = new javax.swing.JSeparator();
		labRecurso = new javax.swing.JLabel();
		txtRecurso = new JComboBox();
		jLabel5 = new javax.swing.JLabel();
		jXTitledPanel1 = new JXTitledPanel();
		txtSaldo = new EddyNumericField();
		jLabel1 = new javax.swing.JLabel();
		chkBarra = new javax.swing.JCheckBox();
		chkUnicoForne = new javax.swing.JCheckBox();
		chkFaturas = new javax.swing.JCheckBox();
		chkRetencao = new javax.swing.JCheckBox();
		pnlCentro = new javax.swing.JPanel();
		pnlGrid = new javax.swing.JPanel();
		scrlItem = new javax.swing.JScrollPane();
		jLabel31 = new javax.swing.JLabel();
		txtTotal = new EddyNumericField();
		chkBaixado = new JCheckBox();
		chkExportadoFebraban = new JCheckBox();
		jLabel3 = new JLabel();
		chkExportadoObn = new JCheckBox();
		chkExportadoFebrabanFaturas = new JCheckBox();
		chkPossuiRelPPAssist = new JCheckBox();
		pnlBaixo = new javax.swing.JPanel();
		jSeparator5 = new javax.swing.JSeparator();
		btnSalvar = new JButton();
		btnCancelar = new JButton();
		btnIncluir = new JButton();
		labImprimir5 = new EddyLinkLabel();
		labAjuda1 = new EddyLinkLabel();
		chkBanco = new JCheckBox();
		btnImportRelacao = new JButton();

		// The listener is on the form itself, not on a child component. It fires when the panel
		// receives focus, which is separate from the focus events on the inner fields.
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		// The header goes to NORTH, so only its preferred height counts. The grid sits in CENTER
		// and takes all the remaining height. The button bar goes to SOUTH.
		setLayout(new java.awt.BorderLayout());

		pnlMain.setLayout(new java.awt.BorderLayout());

		// Every panel and check box is set to white so they blend with one another. A check box
		// left at the default colour would show a grey patch.
		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
		// A fixed preferred size overrides the size the group layout would compute. Inside the
		// NORTH slot this makes the header exactly 120 pixels tall. If you add a row to the
		// header, raise this height or the row gets clipped.
		pnlCorpo.setPreferredSize(new java.awt.Dimension(100, 120));
		pnlCorpo.setRequestFocusEnabled(false);

		jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
		jLabel15.setText("Ordem N\u00b0:");

		// The order number is for display only. It cannot be edited or focused, so tabbing skips
		// it. Because it is integer-only with an empty decimal format, it shows no fraction
		// digits.
		txtNumero.setEditable(false);
		txtNumero.setBackground(new java.awt.Color(255, 255, 255));
		txtNumero.setDecimalFormat("");
		txtNumero.setFocusable(false);
		txtNumero.setFont(new java.awt.Font("Dialog", 1, 12));
		txtNumero.setIntegerOnly(true);
		txtNumero.setName("");

		jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
		jLabel16.setForeground(new java.awt.Color(0, 51, 255));
		jLabel16.setText("Data OP:");

		txtData.setForeground(new java.awt.Color(0, 51, 255));
		txtData.setFont(new java.awt.Font("Dialog", 1, 12));
		// The mask takes ten characters: two digits, a slash, two digits, a slash, four digits.
		// Input that does not fit the mask is not accepted into the field.
		txtData.setMask("##/##/####");
		// The component name is a string separate from the Java field name. Renaming the field
		// does not change it, and any code that finds the component by this name keeps working
		// only while the string stays the same.
		txtData.setName("DATA");

		labConta.setFont(new java.awt.Font("Dialog", 1, 11));
		labConta.setForeground(new java.awt.Color(0, 153, 0));
		labConta.setText("Conta N\u00ba:");

		txtCod.setForeground(new java.awt.Color(0, 153, 0));
		txtCod.setDecimalFormat("");
		txtCod.setFont(new java.awt.Font("Dialog", 1, 12));
		txtCod.setIntegerOnly(true);
		txtCod.setName("");
		// The typed account code is handled both when focus leaves the field and on each key
		// release. Either route can act on a partly typed code, so the handler must cope with
		// incomplete numbers.
		txtCod.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtCodFocusLost(evt);
			}
		});
		txtCod.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtCodKeyReleased(evt);
			}
		});

		// The background is near-white (254 blue) rather than pure white. Keep the value as it is
		// if anything compares or depends on it.
		txtConta.setBackground(new java.awt.Color(255, 255, 254));
		txtConta.setForeground(new java.awt.Color(0, 153, 0));
		// Like the date field, this combo box carries a name string that other code can look it up
		// by. The code field txtCod next to it has an empty name.
		txtConta.setName("ID_CONTA");
		// This combo box has three listeners: selection (action), focus gained and key pressed. A
		// change made in code through setSelectedItem also fires the action listener, not only a
		// user choice.
		txtConta.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtContaActionPerformed(evt);
			}
		});
		txtConta.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				txtContaFocusGained(evt);
			}
		});
		txtConta.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtContaKeyPressed(evt);
			}
		});

		labRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
		labRecurso.setText("Recurso:");

		txtRecurso.setBackground(new java.awt.Color(255, 255, 254));
		txtRecurso.setFont(new java.awt.Font("Dialog", 0, 12));
		// The resource combo box cannot take focus, so tab order goes from the account straight
		// past it. It is still enabled, so code can change its selection.
		txtRecurso.setFocusable(false);
		txtRecurso.setName("ID_RECURSO");

		jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/calendario_24.png")));

		jXTitledPanel1
				.setBorder(javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(204, 204, 204)));
		jXTitledPanel1.setTitle("Saldo da Conta");

		txtSaldo.setEditable(false);
		txtSaldo.setFocusable(false);
		txtSaldo.setFont(new java.awt.Font("Dialog", 1, 12));
		txtSaldo.setName("");

		jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel1.setText("Saldo Atual");

		// These are the org.jdesktop.layout classes from the swing-layout library, not
		// javax.swing.GroupLayout. Their constants (LEADING, BASELINE, RELATED and so on) come
		// from the same package, and mixing the two families does not compile.
		org.jdesktop.layout.GroupLayout jXTitledPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jXTitledPanel1.getContentContainer());
		// The layout goes on the content container, not on the titled panel itself. Setting it on
		// the panel would lay the title bar out together with the content.
		jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
		// The saldo field grows horizontally from a preferred 137 pixels with no upper limit. The
		// label row ends in a zero-minimum gap that can stretch, so the label stays at its natural
		// width.
		jXTitledPanel1Layout
				.setHorizontalGroup(jXTitledPanel1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								jXTitledPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												jXTitledPanel1Layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(txtSaldo,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																137,
																Short.MAX_VALUE)
														.add(
																jXTitledPanel1Layout
																		.createSequentialGroup()
																		.add(
																				jLabel1)
																		.add(
																				0,
																				0,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// The label sits above the saldo field, which is fixed at 28 pixels tall. The gap below
		// starts at 21 pixels and may grow, so extra height ends up under the field.
		jXTitledPanel1Layout
				.setVerticalGroup(jXTitledPanel1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								jXTitledPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(jLabel1)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(txtSaldo,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												28,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(21, Short.MAX_VALUE)));

		chkBarra.setBackground(new java.awt.Color(255, 255, 255));
		chkBarra.setFont(new java.awt.Font("Dialog", 0, 11));
		chkBarra.setText("Usar c\u00f3digo de barras");
		// An empty border removes the check box's default padding, so it lines up with the labels
		// on the same baseline row.
		chkBarra.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0,
				0));
		chkBarra.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkBarraActionPerformed(evt);
			}
		});

		chkUnicoForne.setBackground(new java.awt.Color(255, 255, 255));
		chkUnicoForne.setFont(new java.awt.Font("Dialog", 0, 11));
		chkUnicoForne.setText("\u00danico Fornecedor");
		chkUnicoForne.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,
				0, 0, 0));
		chkUnicoForne.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkUnicoForneActionPerformed(evt);
			}
		});

		chkFaturas.setBackground(new java.awt.Color(255, 255, 255));
		chkFaturas.setFont(new java.awt.Font("Dialog", 0, 11));
		chkFaturas.setText("Faturas");
		chkFaturas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		chkFaturas.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkFaturasActionPerformed(evt);
			}
		});

		chkRetencao.setBackground(new java.awt.Color(255, 255, 255));
		chkRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
		chkRetencao.setText("Reten\u00e7\u00e3o");
		chkRetencao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		chkRetencao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkRetencaoActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// The left column stacks three rows: number and date, the account, and the resource. The
		// saldo panel sits at its preferred width to the right of all of them. In the top row, the
		// number is fixed at 50 pixels, a fixed 18-pixel gap follows, then the date at 97 pixels,
		// a fixed 19-pixel gap and the calendar icon. After that, a stretching gap pushes the four
		// check boxes against the right edge of the column. In the account row, txtCod is fixed at
		// 50 pixels and the combo box takes the rest of the width. The resource combo box spans
		// both of those columns.
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(
																				pnlCorpoLayout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING)
																						.add(
																								labConta)
																						.add(
																								labRecurso))
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.UNRELATED)
																		.add(
																				pnlCorpoLayout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING)
																						.add(
																								pnlCorpoLayout
																										.createSequentialGroup()
																										.add(
																												txtCod,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																												50,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												txtConta,
																												0,
																												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																												Short.MAX_VALUE))
																						.add(
																								txtRecurso,
																								0,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)))
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(
																				jLabel15)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				txtNumero,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				50,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.add(
																				18,
																				18,
																				18)
																		.add(
																				jLabel16)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				txtData,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				97,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.add(
																				19,
																				19,
																				19)
																		.add(
																				jLabel5)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.add(
																				chkRetencao)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				chkFaturas)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				chkUnicoForne)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.UNRELATED)
																		.add(
																				chkBarra))
														.add(jSeparator6))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jXTitledPanel1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		// Each row is aligned on baseline, and the text fields and combo boxes are fixed at 28
		// pixels. Between the first row and the account row there is a separator 2 pixels high.
		// The saldo panel shares the top edge with the left column. A gap with no upper limit at
		// the bottom takes any height left inside the fixed 120 pixels.
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(
																				pnlCorpoLayout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.BASELINE)
																						.add(
																								jLabel15)
																						.add(
																								jLabel16)
																						.add(
																								txtData,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																								28,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																						.add(
																								jLabel5)
																						.add(
																								chkBarra)
																						.add(
																								txtNumero,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																								28,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																						.add(
																								chkUnicoForne)
																						.add(
																								chkFaturas)
																						.add(
																								chkRetencao))
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				jSeparator6,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				2,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				pnlCorpoLayout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.BASELINE)
																						.add(
																								labConta)
																						.add(
																								txtCod,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																								28,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																						.add(
																								txtConta,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																								28,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				pnlCorpoLayout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.BASELINE)
																						.add(
																								labRecurso)
																						.add(
																								txtRecurso,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																								28,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
														.add(
																jXTitledPanel1,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The header panel gets only its preferred height, because it sits in the NORTH slot.
		pnlMain.add(pnlCorpo, java.awt.BorderLayout.NORTH);

		pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
		pnlCentro.setLayout(new java.awt.BorderLayout());

		pnlGrid.setBackground(new java.awt.Color(255, 255, 255));
		pnlGrid.setFont(new java.awt.Font("Dialog", 1, 11));

		// The scroll pane is created empty here. Nothing in this method sets its viewport view.
		scrlItem.setBackground(new java.awt.Color(250, 250, 250));
		scrlItem.setName("");

		jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
		jLabel31.setForeground(new java.awt.Color(0, 0, 204));
		jLabel31.setText("Total:");

		// The total is display only. It is not editable or focusable, and because it is not
		// opaque, the grid panel's background shows through it.
		txtTotal.setEditable(false);
		txtTotal.setBackground(new java.awt.Color(250, 250, 250));
		txtTotal.setForeground(new java.awt.Color(0, 0, 204));
		txtTotal.setFocusable(false);
		txtTotal.setFont(new java.awt.Font("Dialog", 1, 12));
		txtTotal.setName("");
		txtTotal.setOpaque(false);

		chkBaixado.setBackground(new java.awt.Color(255, 255, 255));
		chkBaixado.setFont(new java.awt.Font("Dialog", 0, 11));
		chkBaixado.setText("Baixado");

		chkExportadoFebraban.setBackground(new java.awt.Color(255, 255, 255));
		chkExportadoFebraban.setFont(new java.awt.Font("Dialog", 0, 11));
		chkExportadoFebraban.setText("Exp. (FEBRABAN)");

		jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel3.setForeground(new java.awt.Color(102, 102, 0));
		jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/leg_3.png")));
		// This label works as a colour legend for the grid rows. Its icon and its text are both
		// set here.
		jLabel3
				.setText("Empenhos com recurso diferente da conta banc\u00e1ria");
		jLabel3.setToolTipText("Pr\u00f3ximo do vencimento/vencido");

		chkExportadoObn.setBackground(new java.awt.Color(255, 255, 255));
		chkExportadoObn.setFont(new java.awt.Font("Dialog", 0, 11));
		chkExportadoObn.setText("Exp. (OBN601)");

		chkExportadoFebrabanFaturas
				.setBackground(new java.awt.Color(255, 255, 255));
		chkExportadoFebrabanFaturas.setFont(new java.awt.Font("Dialog", 0, 11));
		chkExportadoFebrabanFaturas.setText("Exp. (FATURAS)");

		chkPossuiRelPPAssist.setBackground(new java.awt.Color(255, 255, 255));
		chkPossuiRelPPAssist.setFont(new java.awt.Font("Dialog", 0, 11));
		chkPossuiRelPPAssist.setText("Possui Rela\u00e7\u00e3o P.P Assist.");
		// The check box is disabled, so the user cannot toggle it. Its state changes only when
		// code calls setSelected.
		chkPossuiRelPPAssist.setEnabled(false);

		org.jdesktop.layout.GroupLayout pnlGridLayout = new org.jdesktop.layout.GroupLayout(
				pnlGrid);
		pnlGrid.setLayout(pnlGridLayout);
		// The scroll pane spans the full width. Under it, the legend and the five status check
		// boxes line up from the left. A stretching gap then pushes the "Total:" label and the
		// total field (fixed at 128 pixels) to the right edge.
		pnlGridLayout
				.setHorizontalGroup(pnlGridLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlGridLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												pnlGridLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(scrlItem)
														.add(
																pnlGridLayout
																		.createSequentialGroup()
																		.add(
																				jLabel3)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.UNRELATED)
																		.add(
																				chkBaixado)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.UNRELATED)
																		.add(
																				chkExportadoFebraban)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				chkExportadoObn)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				chkExportadoFebrabanFaturas)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				chkPossuiRelPPAssist)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.add(
																				jLabel31)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				txtTotal,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				128,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
										.addContainerGap()));
		// The scroll pane starts at a preferred 199 pixels and takes all extra height, so resizing
		// the window only grows the grid. The status row below it stays at its natural height,
		// aligned on baseline, with the total fixed at 28 pixels.
		pnlGridLayout
				.setVerticalGroup(pnlGridLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								pnlGridLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(scrlItem,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												199, Short.MAX_VALUE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												pnlGridLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(txtTotal,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																28,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(jLabel31).add(
																jLabel3).add(
																chkBaixado)
														.add(
																chkExportadoFebraban)
														.add(chkExportadoObn)
														.add(
																chkExportadoFebrabanFaturas)
														.add(
																chkPossuiRelPPAssist))
										.addContainerGap()));

		// The grid panel is the only child of pnlCentro, placed in CENTER so it fills it.
		pnlCentro.add(pnlGrid, java.awt.BorderLayout.CENTER);

		pnlMain.add(pnlCentro, java.awt.BorderLayout.CENTER);

		add(pnlMain, java.awt.BorderLayout.CENTER);

		pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

		btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
		btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
		// Each mnemonic lets Alt plus the letter trigger the button: F for save and close, C for
		// cancel, O for save and new.
		btnSalvar.setMnemonic('F');
		btnSalvar.setText("Salvar & Fechar");
		btnSalvar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSalvarActionPerformed(evt);
			}
		});

		btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
		btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
		btnIncluir.setMnemonic('O');
		btnIncluir.setText("Salvar & Novo");
		btnIncluir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnIncluirActionPerformed(evt);
			}
		});

		labImprimir5.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/imprimir_16.png")));
		labImprimir5.setText("Imprimir OP");
		labImprimir5.setFont(new java.awt.Font("Dialog", 0, 11));
		labImprimir5.setOpaque(false);
		labImprimir5
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						labImprimir5MouseClicked(evt);
					}
				});

		labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
		labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/ajuda_16.png")));
		labAjuda1.setText("Ajuda");
		labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
		labAjuda1.setName("");
		labAjuda1.setOpaque(false);
		labAjuda1
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						labAjuda1MouseClicked(evt);
					}
				});

		chkBanco.setBackground(new java.awt.Color(255, 255, 255));
		chkBanco.setFont(new java.awt.Font("Dialog", 0, 11));
		// The check box starts selected and has no listener here. Its state matters only where
		// other code reads it.
		chkBanco.setSelected(true);
		chkBanco
				.setText("<html>Imprimir com dados banc\u00e1rios do<br>fornecedor");
		chkBanco.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0,
				0));

		btnImportRelacao.setBackground(new java.awt.Color(204, 204, 204));
		btnImportRelacao.setFont(new java.awt.Font("Dialog", 0, 11));
		btnImportRelacao.setMnemonic('C');
		btnImportRelacao.setText("Importar Relação");
		btnImportRelacao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnImportRelacaoActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(
				pnlBaixo);
		pnlBaixo.setLayout(pnlBaixoLayout);
		// The separator spans the full width. The three save and cancel buttons sit on the left,
		// and cancel is fixed at 95 pixels. A gap of at least 211 pixels that stretches without
		// limit pushes the import button (123 pixels), the bank-data check box and the two links
		// to the right. Between the import button and the check box there is a fixed 18-pixel gap.
		pnlBaixoLayout
				.setHorizontalGroup(pnlBaixoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jSeparator5)
						.add(
								pnlBaixoLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(btnIncluir)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnSalvar)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnCancelar,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												95,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												211, Short.MAX_VALUE)
										.add(btnImportRelacao,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												123,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(18, 18, 18)
										.add(chkBanco,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(labImprimir5,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(labAjuda1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		// Below the 2-pixel separator, the buttons and links share a baseline. The two-line check
		// box is aligned on its top edge instead, so its extra height does not push the buttons
		// down.
		pnlBaixoLayout
				.setVerticalGroup(pnlBaixoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlBaixoLayout
										.createSequentialGroup()
										.add(jSeparator5,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												2,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												pnlBaixoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																pnlBaixoLayout
																		.createParallelGroup(
																				org.jdesktop.layout.GroupLayout.BASELINE)
																		.add(
																				btnSalvar)
																		.add(
																				btnCancelar)
																		.add(
																				btnIncluir)
																		.add(
																				labAjuda1,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.add(
																				labImprimir5,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.add(
																				btnImportRelacao))
														.add(
																chkBanco,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The button bar takes only its preferred height, because it sits in the SOUTH slot of the
		// form.
		add(pnlBaixo, java.awt.BorderLayout.SOUTH);

	}

}
