/*
 * Shows a dialog that reports planned transfers from the current organ, Global.Orgao.id, to a
 * receiving organ chosen in a combo, for the exercise in Global.exercicio. The Acesso constructor
 * stores the access, builds and centres the widgets, then fills the combo with every other organ
 * read from CONTABIL_ORGAO. Imprimir (F6) and Visualizar (F7) both call ok, with false and true
 * respectively. ok builds one query on CONTABIL_PREVISAO_TRANSFERE, hands it to
 * RptListagemTransferenciaF and then disposes the dialog. Cancelar (F5) and the title-bar close
 * only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptListagemTransferenciaF;

@SuppressWarnings("serial")
public class DlgListagemTransferenciaF extends HotkeyDialog {

	/**
	 * These key hooks give the same results as the Cancelar, Imprimir and Visualizar buttons.
	 */
	protected void eventoF5() {
		this.fechar();
	}

	protected void eventoF6() {
		ok(false);
	}

	protected void eventoF7() {
		ok(true);
	}

	@SuppressWarnings("unused")
	private class EventoF3 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}

	@SuppressWarnings("unused")
	private class EventoF4 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Action wrappers with the same effect as eventoF5 and eventoF6: closing, or generating the
	 * printed report.
	 */
	private class EventoF5 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			fechar();
		}
	}

	private class EventoF6 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			ok(false);
		}
	}

	@SuppressWarnings("unused")
	private class EventoF12 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}

	@SuppressWarnings("unused")
	private class EventoENTER extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			java.awt.Component c = DlgListagemTransferenciaF.this.getFocusOwner();
			if (c.getClass() != JButton.class) {
				c.transferFocus();
			}
		}
	}

	/**
	 * Only forwards to the superclass. No widgets are built and acesso stays null.
	 */
	public DlgListagemTransferenciaF(Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Cria o dialog usando o Acesso informado
	 */
	public DlgListagemTransferenciaF(Acesso acesso) {
		// The order matters here. preencherOrgao needs both acesso, for the query, and comboOrgao,
		// which initComponents creates. centralizar runs after initComponents, whose pack has
		// already given the window its size.
		this.acesso = acesso;
		initComponents();
		centralizar();
		preencherOrgao();
	}

	private void fechar() {
		this.dispose();
	}

	/**
	 * visualizar is true from Visualizar or F7 and false from Imprimir or F6. It is passed to the
	 * report unchanged. Only transfers where the current organ is P.ID_ORGAO and the chosen organ
	 * is the recipient are listed, ordered by month. The resource is shown as its id and name
	 * joined with " - ".
	 */
	private void ok(Boolean visualizar) {


		// The recipient id is taken from the displayed combo text, keeping the part before " - ".
		// For example, "12 - Camara" becomes "12". The method needs a selected item: if the combo
		// is empty, getSelectedItem returns null and the toString call throws.
		String sql = 
				"SELECT P.MES, P.PREVIDENCIA, P.ESPECIE, P.ID_RECURSO || ' - ' || R.NOME, P.VALOR, P.ID_TRANSFERE, \n"
		+"P.TIPO_TRANSFERE, P.ID_ORGAO, P.ID_CONCESSOR, P.ID_RECEBEDOR FROM CONTABIL_PREVISAO_TRANSFERE P \n"
		+"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
		+"WHERE P.ID_RECEBEDOR = "
				+ Util.quotarStr(comboOrgao.getSelectedItem().toString().split(" - ", 2)[0])
		+"\nAND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
		+"\nAND P.ID_EXERCICIO = " + Global.exercicio + "\n"
	    + "ORDER BY P.MES";
		// The report gets the shared access, the preview flag and the query.
		RptListagemTransferenciaF rpt = 
				new RptListagemTransferenciaF(acesso, visualizar, sql);

		rpt.exibirRelatorio();
		
		// The dialog closes after a single report, so another listing needs a new dialog.
		this.dispose();
	}
		
	/**
	 * Loads every organ except the current one, in id order. Each item's display text is "id -
	 * nome", which is the prefix format ok parses back. For example, row (12, Camara) becomes "12
	 * - Camara" with id "12".
	 */
	private void preencherOrgao() {
		String sql = "SELECT O.ID_ORGAO, O.NOME FROM CONTABIL_ORGAO O WHERE ID_ORGAO <> " +
		Util.quotarStr(Global.Orgao.id) + 
		" ORDER BY O.ID_ORGAO";

		// acesso must already be set, which the Acesso constructor guarantees before this call.
		Vector matriz = acesso.getMatrizPura(sql);
		
		// The loop sits inside the try. A failure, such as a null column making toString throw or
		// a null matrix, stops filling and only prints a message. Items added before the failure
		// stay in the combo, and an empty combo makes ok fail later.
		try {
			for (int i = 0; i < matriz.size(); i++) {
				Object[] obj = (Object[]) matriz.get(i);
				String mostrar = obj[0].toString() + " - " + obj[1].toString();
				String id = obj[0].toString();
				comboOrgao.addItem(new CampoValor(mostrar, id));
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
	}

	/**
	 * Builds the title band (NORTH), the combo with its label (CENTER) and the three-button bar
	 * (SOUTH). pack sizes the window to the layouts' preferred sizes.
	 */
	private void initComponents() {

		Group = new ButtonGroup();
		Group_liquida = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		jSeparator1 = new JSeparator();
		comboOrgao = new JComboBox<>();
		jLabel1 = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new Color(237, 237, 237));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
		labTitulo.setText("Listagem de Transferencia Financeira");

		jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
		jLabel2.setText("Selecione um Órgão");

		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		// The title and subtitle are stacked on the left and the print icon is on the right. The
		// gap between them prefers 40 pixels and may grow.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												jPanel1Layout
														.createParallelGroup(GroupLayout.LEADING)
														.add(labTitulo)
														.add(jLabel2))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												40, Short.MAX_VALUE)
										.add(jLabel6).addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												jPanel1Layout
														.createParallelGroup(GroupLayout.LEADING)
														.add(
																jPanel1Layout
																		.createSequentialGroup()
																		.add(
																				labTitulo)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				jLabel2))
														.add(GroupLayout.TRAILING, jLabel6,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new Color(238, 238, 238));
		jSeparator3.setForeground(new Color(183, 206, 228));

		btnVisualizar.setBackground(new Color(250, 250, 250));
		btnVisualizar.setFont(new Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		// Imprimir, Visualizar and Cancelar are right-aligned behind a left gap of at least 122
		// pixels. A full-width separator sits above them.
		jPanel4Layout
				.setHorizontalGroup(jPanel4Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								jPanel4Layout
										.createSequentialGroup()
										.addContainerGap(122, Short.MAX_VALUE)
										.add(btnImprimir).addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnVisualizar).addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnCancelar).addContainerGap())
						.add(jSeparator3, GroupLayout.DEFAULT_SIZE, 409,
								Short.MAX_VALUE));
		// Visualizar and Cancelar are fixed at 25 pixels high, while Imprimir uses its default
		// size. All three share a baseline.
		jPanel4Layout
				.setVerticalGroup(jPanel4Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								jPanel4Layout
										.createSequentialGroup()
										.add(jSeparator3,
												GroupLayout.PREFERRED_SIZE, 10,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												jPanel4Layout
														.createParallelGroup(GroupLayout.BASELINE)
														.add(btnVisualizar,
																GroupLayout.PREFERRED_SIZE,
																25,
																GroupLayout.PREFERRED_SIZE)
														.add(btnCancelar,
																GroupLayout.PREFERRED_SIZE,
																25,
																GroupLayout.PREFERRED_SIZE)
														.add(
																btnImprimir,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addContainerGap()));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(255, 255, 255));

		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));

		comboOrgao.setBackground(new Color(255, 255, 255));
		comboOrgao.setFont(new Font("Dialog", 0, 11)); // NOI18N

		jLabel1.setFont(new Font("Dialog", 1, 11));
		jLabel1.setText("Selecione o Órgão Recebedor:");

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// The combo stretches across the body width. The label keeps its preferred size, with a
		// gap of at least 191 pixels after it.
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(
				GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 409,
				Short.MAX_VALUE).add(
				pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
						pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
								comboOrgao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
								pnlCorpoLayout.createSequentialGroup().add(
										jLabel1).add(0, 191, Short.MAX_VALUE)))
						.addContainerGap()));
		// The combo is fixed at 28 pixels high, with at least 50 pixels left below it.
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(jSeparator1,
												GroupLayout.PREFERRED_SIZE, 2,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jLabel1).addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												comboOrgao,
												GroupLayout.PREFERRED_SIZE, 28,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(50, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// The size comes from the layouts instead of a fixed value, and centralizar then relies on
		// it.
		pack();
	}

	private void btnVisualizarActionPerformed(ActionEvent evt) {
		ok(true);
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	private void btnImprimirActionPerformed(ActionEvent evt) {
		ok(false);
	}

	private Acesso acesso;
	private ButtonGroup Group;
	private ButtonGroup Group_liquida;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	/**
	 * Holds CampoValor items added by preencherOrgao. ok reads only the selected item's text.
	 */
	private JComboBox comboOrgao;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
}
