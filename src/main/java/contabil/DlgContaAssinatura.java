/*
 * Shows a modal dialog for renaming an account signature and setting its role text in the
 * CONTABIL_CONTA table. The Acesso constructor builds the Swing form, centres it on screen, stores
 * the database access and fills the combo with the distinct signatures already stored. It then
 * clears the selection, so the user must pick one. The user then types the new name and cargo and
 * confirms with the button or F7, which runs a single UPDATE and closes the dialog. Cancel, F5 and
 * the window close button all just dispose the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgContaAssinatura extends HotkeyDialog {

    private JButton btnOK;

    /**
     * Holds one CampoValor per distinct stored signature, built from the same string for both
     * arguments; an index of -1 means nothing is chosen, which ok() rejects.
     */
    private JComboBox comboNome;

    private JButton jButton3;

    private JLabel jLabel6;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JPanel jPanel4;

    private JSeparator jSeparator1;

    private JSeparator jSeparator3;

    private JLabel labMes;

    private JLabel labMes1;

    private JLabel labMes2;

    private JLabel labSubTitulo;

    private JLabel labTitulo;

    private JPanel pnlCorpo;

    private JTextField txtCargo;

    private JTextField txtNome;

    /**
     * Set only by the Acesso constructor, before the first query; a dialog built through the Frame
     * constructor alone leaves it null.
     */
    private Acesso acesso;

    /**
     * Lays out three regions on the content pane's BorderLayout: the header (title, subtitle,
     * icon) north, the button bar south and the form body in the centre. It only builds and wires
     * widgets and runs no query.
     */
    private void initComponents() {
	jPanel1 = new JPanel();
	labTitulo = new JLabel();
	labSubTitulo = new JLabel();
	jLabel6 = new JLabel();
	jPanel2 = new JPanel();
	jPanel4 = new JPanel();
	jButton3 = new JButton();
	btnOK = new JButton();
	jSeparator3 = new JSeparator();
	pnlCorpo = new JPanel();
	jSeparator1 = new JSeparator();
	labMes = new JLabel();
	comboNome = new JComboBox();
	labMes1 = new JLabel();
	txtNome = new JTextField();
	txtCargo = new JTextField();
	labMes2 = new JLabel();

	// Disposing on close gives the window close button the same effect as fechar().
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	setTitle("Balancetes");

	jPanel1.setBackground(new Color(237, 237, 237));
	jPanel1.setPreferredSize(new Dimension(100, 65));

	labTitulo.setFont(new Font("Dialog", 1, 14));
	labTitulo.setText("Mudar Assinaturas");

	labSubTitulo.setFont(new Font("Dialog", 0, 11));
	labSubTitulo.setText("Selecione a Assinatura");

	jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/importar_48.png")));

	GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
	jPanel1.setLayout(jPanel1Layout);

	// The gap between the text column and the icon grows up to Short.MAX_VALUE, so extra width
	// pushes the icon to the right edge.
	jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
			jPanel1Layout.createSequentialGroup().addContainerGap().add(
					jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo))
					.addPreferredGap(LayoutStyle.RELATED, 211, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
	jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
			jPanel1Layout.createSequentialGroup().addContainerGap().add(
					jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
							jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED)
									.add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
							.add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap()));
	getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

	jPanel2.setPreferredSize(new Dimension(100, 50));
	jPanel2.setLayout(new java.awt.BorderLayout());

	jPanel4.setBackground(new Color(237, 237, 237));
	jPanel4.setOpaque(false);

	jButton3.setBackground(new Color(250, 250, 250));
	jButton3.setFont(new Font("Dialog", 0, 11));
	jButton3.setMnemonic('C');
	jButton3.setText("F5 - Cancelar");
	jButton3.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		jButton3ActionPerformed(evt);
	    }
	});

	btnOK.setBackground(new Color(250, 250, 250));
	btnOK.setFont(new Font("Dialog", 0, 11));
	btnOK.setMnemonic('O');
	btnOK.setText("F7 - Confirmar");
	btnOK.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		btnOKActionPerformed(evt);
	    }
	});

	jSeparator3.setBackground(new Color(238, 238, 238));
	jSeparator3.setForeground(new Color(183, 206, 228));

	GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
	jPanel4.setLayout(jPanel4Layout);

	// The container gap before btnOK can stretch, so both buttons stay pinned to the right as the
	// dialog widens, with Confirmar left of Cancelar.
	jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3,
			GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE).add(
			2,
			jPanel4Layout.createSequentialGroup().addContainerGap(194, Short.MAX_VALUE).add(btnOK)
					.addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap()));
	jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
			jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10,
					GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(
					jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jButton3,
							GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnOK,
							GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)).addContainerGap()));

	jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

	getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

	pnlCorpo.setBackground(new Color(255, 255, 255));

	jSeparator1.setBackground(new Color(239, 243, 231));
	jSeparator1.setForeground(new Color(183, 206, 228));

	labMes.setFont(new Font("Dialog", 0, 11));
	labMes.setText("Informe o novo nome para assinatua");

	comboNome.setBackground(new Color(255, 255, 255));

	labMes1.setFont(new Font("Dialog", 0, 11));
	labMes1.setText("Selecione a Assinatura a ser Mudada:");

	labMes2.setFont(new Font("Dialog", 0, 11));
	labMes2.setText("Cargo");

	GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
	pnlCorpo.setLayout(pnlCorpoLayout);

	// Every row spans the full width between container gaps, and the combo and text fields stretch
	// with it; the labels keep their preferred size.
	pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1,
			GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE).add(
			pnlCorpoLayout.createSequentialGroup().addContainerGap().add(comboNome, 0, 390, Short.MAX_VALUE)
					.addContainerGap()).add(
			pnlCorpoLayout.createSequentialGroup().addContainerGap().add(labMes).addContainerGap(226, Short.MAX_VALUE))
			.add(
					pnlCorpoLayout.createSequentialGroup().addContainerGap().add(labMes1).addContainerGap(218,
							Short.MAX_VALUE)).add(
					pnlCorpoLayout.createSequentialGroup().addContainerGap().add(txtNome, GroupLayout.DEFAULT_SIZE,
							390, Short.MAX_VALUE).addContainerGap()).add(
					pnlCorpoLayout.createSequentialGroup().addContainerGap().add(labMes2).addContainerGap(373,
							Short.MAX_VALUE)).add(
					pnlCorpoLayout.createSequentialGroup().addContainerGap().add(txtCargo, GroupLayout.DEFAULT_SIZE,
							390, Short.MAX_VALUE).addContainerGap()));
	pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
			pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11,
					GroupLayout.PREFERRED_SIZE).add(21, 21, 21).add(labMes1).addPreferredGap(LayoutStyle.RELATED).add(
					comboNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(labMes)
					.addPreferredGap(LayoutStyle.RELATED).add(txtNome, GroupLayout.PREFERRED_SIZE, 22,
							GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labMes2)
					.addPreferredGap(LayoutStyle.RELATED).add(txtCargo, GroupLayout.PREFERRED_SIZE, 22,
							GroupLayout.PREFERRED_SIZE).addContainerGap(33, Short.MAX_VALUE)));

	getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

	// pack() computes a size from the layouts, but centralizar_form() later replaces it with a
	// fixed one.
	pack();
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
	fechar();
    }

    private void btnOKActionPerformed(ActionEvent evt) {
	ok();
    }

    /**
     * Builds no components by itself; the Acesso constructor chains here with no parent and modal
     * set to true, then builds the form.
     */
    public DlgContaAssinatura(Frame parent, boolean modal) {
	super(parent, modal);
    }

    /**
     * F5 behaves like the Cancelar button.
     */
    protected void eventoF5() {
	fechar();
    }

    @Override
    protected void eventoF7() {
	// F7 behaves like the Confirmar button, so the same selection check applies.
	ok();
    }

    /**
         * Obtem o tamanho da tela, e posiciona no centro da mesma
         */
    public void centralizar_form() {
	// This fixed size overrides the packed size, so it must run after initComponents().
	setSize(390, 385);
	Dimension d = getToolkit().getScreenSize();
	// The difference is cast to int before the division, so halving truncates: on a 1366x768
	// screen x = (1366-390)/2 = 488 and y = (768-385)/2 = 191.
	int x = (int) (d.getWidth() - getSize().getWidth()) / 2;
	int y = (int) (d.getHeight() - getSize().getHeight()) / 2;
	this.setLocation(x, y);
    }

    private void preencherAssinatura() {
	// DISTINCT collapses accounts sharing a signature into one entry, and NULL signatures are left
	// out, so accounts without one cannot be picked.
	String sql = "select distinct c.ASSINATURA \n" + "from CONTABIL_CONTA c \n" + "where c.ASSINATURA is not NULL \n"
			+ "order by 1";

	Vector qry = acesso.getVector(sql);
	// Clearing first keeps a repeated call from adding duplicate entries; an empty result leaves
	// the combo empty, so ok() can only show the alert.
	comboNome.removeAllItems();

	for (int i = 0; i < qry.size(); i++) {

	    // Each row is an Object array in select-column order, so index 0 is the ASSINATURA value.
	    Object[] item = (Object[]) qry.get(i);
	    comboNome.addItem(new CampoValor(Util.extrairStr(item[0]), Util.extrairStr(item[0])));

	}
    }

    public DlgContaAssinatura(Acesso acesso) {
	// Delegating first makes the dialog modal with no owner before any component exists.
	this(null, true);
	initComponents();
	centralizar_form();

	// The access object must be stored before preencherAssinatura(), which queries through it.
	this.acesso = acesso;

	preencherAssinatura();
	// Adding items may leave the first one selected; forcing -1 makes the user choose explicitly.
	comboNome.setSelectedIndex(-1);
    }

    private void fechar() {
	this.dispose();
    }

    /**
     * Renames one signature across CONTABIL_CONTA: every row whose ASSINATURA equals the selected
     * combo entry gets the new name and cargo typed in the text fields. With nothing selected, a
     * message is shown, no update runs and the dialog stays open. Empty text fields are still
     * written as they stand.
     */
    private void ok() {

	// Null here means the user never picked an entry since the constructor cleared the selection.
	if (comboNome.getSelectedItem() == null) {
	    Util.mensagemAlerta("Selecione a Assinatura a ser Mudada!");
	    return;
	}

	// The WHERE clause matches on the selected item's toString(), so every account carrying that
	// signature is changed at once, not just one row.
	String sql = "update CONTABIL_CONTA set ASSINATURA = " + Util.quotarStr(txtNome.getText()) + ", CARGO = "
			+ Util.quotarStr(txtCargo.getText()) + " where ASSINATURA = " + Util.quotarStr(comboNome.getSelectedItem().toString());

	acesso.executarSQLbd(sql);
	// The dialog is disposed right after the update call, and the combo is not refilled.
	this.fechar();
    }


}
