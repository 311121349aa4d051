/*
 * Runs a modeless Swing dialog that exports the accounting balance matrix. The user picks an
 * output path and a month, can choose all organs and the restos a pagar inscription, and then
 * presses Exportar. exportar collects organ IDs, either every ID in CONTABIL_ORGAO or only the
 * current Global.Orgao.id, and hands them to GalroNex on a background thread together with the
 * month number, the path, the access object and this dialog. setLogTabela and getPbProgresso are
 * public, and the worker's exception handler uses setLogTabela to record failures in the log table
 * built by iniciarTabela. The export and close buttons share threadExportar, so only one export
 * runs at a time, and closing during a run asks for confirmation and interrupts it.
 */
package galronex;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import dallelix.xml.Context;

public class DlgGalroNex extends JDialog {

	private final Acesso acesso;
	/**
	 * Non-null while an export is running. It is reset to null in the worker's finally block and
	 * in its interrupt override, which lets Exportar start a new run and lets Fechar close without
	 * asking.
	 */
	private Thread threadExportar;
	public JTable tblPrincipal;
	public EddyTableModel eddyModel;
	/**
	 * Index of the next log row to be written. It must equal the number of rows in eddyModel, so
	 * each clearRows is paired with resetting it to 0.
	 */
	private int linha = 0;
	private JButton btFechar;
	private JButton btnImportar;
	private JButton btnProcurar;
	private JCheckBox chkRestosPagar;
	private JCheckBox chkTodosOrgaos;
	private JLabel jLabel4;
	private JLabel jLabel5;
	public EddyLinkLabel labLinkMatriz;
	private JLabel lblCaminho;
	private JLabel lblLog;
	private JLabel lblTitulo;
	private JProgressBar pbProgresso;
	private JScrollPane scrLog;
	private JTable tblTable1;
	private JTextField txtCaminho;
	private JComboBox txtItem;

	/**
	 * Order matters here: initComponents creates every widget, so preencherMes and iniciarTabela
	 * can only run after it. iniciarTabela then replaces tblTable1 with tblPrincipal in the log
	 * viewport. Passing false makes the dialog modeless, so the parent frame stays usable during
	 * an export.
	 */
	public DlgGalroNex(Frame parent, Acesso acesso) {
		super(parent, false);
		this.acesso = acesso;
		linha = 0;
		initComponents();
		setLocationRelativeTo(parent);
		pbProgresso.setVisible(false);
		preencherMes();
		labLinkMatriz.setVisible(false);
		iniciarTabela();
	}

	private void exportar() {
		// Clears the log and resets linha together, so setLogTabela's row index starts again at 0.
		// Because of the null check below, a click during an active run only wipes the log and
		// starts nothing new.
		eddyModel.clearRows();
		linha = 0;
		if (threadExportar == null) {
			threadExportar = new Thread() {
				@Override
				public void start() {
					btnImportar.setEnabled(false);
					pbProgresso.setVisible(true);
					super.start();
				}

				@Override
				public void run() {
					try {
						List<String> orgaos = new ArrayList<>();
						// With the box ticked, every organ ID is read in ascending order.
						// Otherwise the list holds only the organ currently set in Global.
						if (chkTodosOrgaos.isSelected()) {
							String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
									"ORDER BY ID_ORGAO";
							EddyDataSource.Query qry = acesso.newQuery(sql);
							while (qry.next()) {
								orgaos.add(qry.getString("ID_ORGAO"));
							}
						} else {
							orgaos.add(Global.Orgao.id);
						}
						// The month number is the combo index plus one: Janeiro gives 1, Dezembro
						// 12 and Encerramento MSC 13. With nothing selected the index is -1, so 0
						// is passed. The restos a pagar flag can only be true for December,
						// because txtItemActionPerformed clears it for every other choice.
						GalroNex msc = new GalroNex(orgaos,
								txtItem.getSelectedIndex() + 1, txtCaminho.getText(), acesso, DlgGalroNex.this, chkRestosPagar.isSelected());
						msc.gerarGalroNex();
						// The transmission link appears only when gerarGalroNex returns without
						// throwing.
						labLinkMatriz.setVisible(true);
					} catch (SQLException ex) {
						Util.mensagemErro("Ocorreu um erro ao gerar matriz de saldo contábil");
						ex.printStackTrace();
					} catch (IOException ex) {
						Util.mensagemErro("Ocorreu um erro ao gerar matriz de saldo contábil");
						ex.printStackTrace();
					} catch (CloneNotSupportedException ex) {
						Util.mensagemErro("Ocorreu um erro ao gerar matriz de saldo contábil");
						ex.printStackTrace();
					} catch (Exception ex) {
						Util.mensagemErro("Ocorreu um erro ao gerar matriz de saldo contábil");
						setLogTabela("Inconsistência", "Falha", "Falha ao gerar",
								"Ocorreu um erro ao gerar matriz de saldo contábil ... " + ex.getMessage());
						ex.printStackTrace();
					} finally {
						btnImportar.setEnabled(true);
						setVisible(true);
						threadExportar = null;
					}
				}

				@Override
				public void interrupt() {
					super.interrupt();
					threadExportar = null;
					btnImportar.setEnabled(true);
				}
			};
			threadExportar.start();
		}
	}

	private void selecionarCaminho() {
		// A folder can only be browsed after a month is chosen. Index -1, the state preencherMes
		// leaves behind, shows a warning instead.
		if (txtItem.getSelectedIndex() != -1) {
			JDirectoryChooser dlg = new JDirectoryChooser();
			// Cancelling leaves the current path unchanged.
			if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
				String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
				txtCaminho.setText(cam);
			}
		} else Util.mensagemAlerta("Selecione o Mês");
	}

	/**
	 * Fills the thirteen entries whose positions define the month number sent to GalroNex, so
	 * their order must not change. The final setSelectedIndex(-1) leaves no month selected at
	 * start.
	 */
	private void preencherMes() {
		txtItem.removeAllItems();
		txtItem.addItem("Janeiro");
		txtItem.addItem("Fevereiro");
		txtItem.addItem("Março");
		txtItem.addItem("Abril");
		txtItem.addItem("Maio");
		txtItem.addItem("Junho");
		txtItem.addItem("Julho");
		txtItem.addItem("Agosto");
		txtItem.addItem("Setembro");
		txtItem.addItem("Outubro");
		txtItem.addItem("Novembro");
		txtItem.addItem("Dezembro");
		txtItem.addItem("Encerramento MSC");
		txtItem.setSelectedIndex(-1);
	}

	public JProgressBar getPbProgresso() {
		return pbProgresso;
	}

	/**
	 * Reads the ID_IBGE column of organ '020000' in a fresh transaction and returns it. It returns
	 * an empty string when no row matches or the query throws SQLException. The connection is
	 * closed in finally in either case.
	 */
	private String getCodigoIBGE() {
		String sql = "SELECT O.ID_IBGE \n" +
				"FROM CONTABIL_ORGAO O \n" +
				"WHERE ID_ORGAO = '020000'";
		Connection c = null;
		try {
			c = acesso.novaTransacao();
			ResultSet rs = c.createStatement().executeQuery(sql);
			if (rs.next()) {
				return rs.getString("ID_IBGE");
			}
			return "";
		} catch (SQLException e) {
			return "";
		} finally {
			try {
				c.close();
			} catch (SQLException ignored) {

			}
		}
	}

	/**
	 * Sorts the list in place by the string attribute of each context's id, in ascending
	 * lexicographic order, so for example "10" sorts before "9".
	 */
	private void ordernarContext(List<Context> contexts) {
		Collections.sort(contexts, new Comparator<Context>() {
			@Override
			public int compare(Context o1, Context o2) {
				return o1.getId().getAttribute().compareTo(o2.getId().getAttribute());
			}
		});
	}

	/**
	 * Returns true when CONTABIL_NOTA_EXPLICATIVA holds at least one row for the current Global
	 * organ and exercise. A missing result row or any SQLException yields false.
	 */
	private boolean possuiNotasExplicativas() {
		String sql = "SELECT COUNT(*) \n" +
				"FROM CONTABIL_NOTA_EXPLICATIVA \n" +
				"WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"AND ID_EXERCICIO = " + Global.exercicio;
		Connection c = null;
		try {
			c = acesso.novaTransacao();
			ResultSet rs = c.createStatement().executeQuery(sql);
			if (rs.next()) {
				return rs.getInt(1) > 0;
			}
		} catch (SQLException ignored) {

		} finally {
			try {
				c.close();
			} catch (SQLException ignored) {
			}
		}
		return false;
	}

	public void fechar() {
		this.dispose();
	}

	/**
	 * Builds the log table that replaces tblTable1 in scrLog. Columns are added in the order Tipo,
	 * Item, Identificação, Descrição, which matches the indices 0 to 3 used by setLogTabela.
	 */
	private void iniciarTabela() {
		tblPrincipal = new JTable();
		tblPrincipal.setFont(new Font("Dialog", 0, 11));
		tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrLog.setViewportView(tblPrincipal);
		scrLog.createHorizontalScrollBar();
		eddyModel = new EddyTableModel();
		EddyTableModel.Column c = new EddyTableModel.Column();

		c.setColumn("Tipo");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Item");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Identificação");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Descrição");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		tblPrincipal.setModel(eddyModel);
		// One width per column, in the same order as the columns. Auto-resize is off, so the four
		// widths add up to 1000 pixels and the table scrolls horizontally inside the roughly
		// 772-pixel view.
		int[] tamanhoColunas = {150, 150, 100, 600};
		for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
			tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}
		instalarListenersEditores();
	}

	private void instalarListenersEditores() {
		tblPrincipal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
			}
		});
		tblPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
			}
		});
	}

	/**
	 * Appends one read-only row and colors it by type: Inconsistência red, Aviso yellow, any other
	 * type left with the default background. It reaches the new row through linha rather than the
	 * returned row object, so linha must track the row count. For example, after two calls linha
	 * is 2 and the third row is styled at index 2.
	 */
	public void setLogTabela(String tipo, String item, String identificacao, String descricao) {
		EddyTableModel.Row row = eddyModel.addRow();
		row.setCellData(0, tipo);
		row.setCellData(1, item);
		row.setCellData(2, identificacao);
		row.setCellData(3, descricao);
		eddyModel.getRow(linha).setRowEditable(false);
		if (tipo.equals("Inconsistência")) {
			eddyModel.getRow(linha).setRowBackground(Color.red);
		} else if (tipo.equals("Aviso")) {
			eddyModel.getRow(linha).setRowBackground(Color.YELLOW);
		}
		// Notifies the table after styling, so the new row is drawn with its background color.
		eddyModel.fireTableDataChanged();
		linha++;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		btnImportar = new JButton();
		pbProgresso = new JProgressBar();
		lblTitulo = new JLabel();
		btFechar = new JButton();
		lblLog = new JLabel();
		lblCaminho = new JLabel();
		txtCaminho = new JTextField();
		btnProcurar = new JButton();
		jLabel4 = new JLabel();
		txtItem = new JComboBox<>();
		chkTodosOrgaos = new JCheckBox();
		jLabel5 = new JLabel();
		labLinkMatriz = new EddyLinkLabel();
		chkRestosPagar = new JCheckBox();
		scrLog = new JScrollPane();
		tblTable1 = new JTable();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Exportar Matriz de Saldo Contábil");

		btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnImportar.setText("Exportar");
		btnImportar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnImportarActionPerformed(evt);
			}
		});

		pbProgresso.setVisible(false);

		lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 18));
		lblTitulo.setText("Matriz de Saldos Contábeis");

		btFechar.setFont(new java.awt.Font("Dialog", 0, 11));
		btFechar.setText("Fechar");
		btFechar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btFecharActionPerformed(evt);
			}
		});

		lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
		lblLog.setText("Log:");

		lblCaminho.setFont(new java.awt.Font("Dialog", 0, 11));
		lblCaminho.setText("Informe Caminho e Nome do arquivo:");

		txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

		btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnProcurar.setText("Navegar");
		btnProcurar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcurarActionPerformed(evt);
			}
		});

		jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel4.setText("Mês:");

		txtItem.setFont(new java.awt.Font("Dialog", 0, 11));
		txtItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtItemActionPerformed(evt);
			}
		});

		chkTodosOrgaos.setFont(new java.awt.Font("Dialog", 0, 11));
		// Selected by default, so an export covers every organ unless the user unticks it.
		chkTodosOrgaos.setSelected(true);
		chkTodosOrgaos.setText("Todos os órgãos");

		jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel5.setIcon(new ImageIcon(this.getClass().getResource("/img/sinconfi.jpeg")));

		labLinkMatriz.setBackground(new java.awt.Color(255, 255, 255));
		labLinkMatriz.setForeground(new java.awt.Color(0, 51, 255));
		labLinkMatriz.setText("Transmitir Matriz");
		labLinkMatriz.setFont(new java.awt.Font("SansSerif", 0, 11));
		labLinkMatriz.setName("RAZAO");
		labLinkMatriz.setOpaque(false);
		labLinkMatriz.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				labLinkMatrizMouseClicked(evt);
			}
		});

		chkRestosPagar.setFont(new java.awt.Font("Dialog", 0, 11));
		chkRestosPagar.setText("Inscrever Restos a Pagar");
		// Starts disabled; txtItemActionPerformed enables and ticks it only when December is
		// chosen.
		chkRestosPagar.setEnabled(false);


		// Placeholder table; iniciarTabela later puts tblPrincipal into scrLog's viewport in its
		// place.
		tblTable1.setModel(new EddyTableModel());
		tblTable1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				tblTable1MouseClicked(evt);
			}
		});
		scrLog.setViewportView(tblTable1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(lblCaminho)
														.addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnProcurar)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 74, Short.MAX_VALUE)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(jLabel4)
														.addComponent(txtItem, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)))
										.addGroup(layout.createSequentialGroup()
												.addComponent(lblLog)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(chkRestosPagar)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(chkTodosOrgaos))
										.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(labLinkMatriz, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
														.addComponent(lblTitulo, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 78, Short.MAX_VALUE)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
																.addComponent(btnImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
																.addGap(18, 18, 18)
																.addComponent(btFechar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
														.addComponent(jLabel5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 408, GroupLayout.PREFERRED_SIZE)))
										.addComponent(scrLog, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE))
								.addContainerGap())
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblTitulo, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(lblCaminho)
										.addComponent(jLabel4))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
										.addComponent(btnProcurar)
										.addComponent(txtItem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(lblLog)
										.addComponent(chkTodosOrgaos)
										.addComponent(chkRestosPagar))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(scrLog, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(labLinkMatriz, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(btnImportar)
												.addComponent(btFechar)))
								.addGap(11, 11, 11))
		);
		setSize(new Dimension(808, 517));
		setLocationRelativeTo(null);
	}

	private void btnImportarActionPerformed(java.awt.event.ActionEvent evt) {
		exportar();
	}

	private void btFecharActionPerformed(java.awt.event.ActionEvent evt) {
		// Closes at once when idle. During an export it asks first, then interrupts the worker
		// before disposing the dialog.
		if (threadExportar == null) fechar();
		else if (Util.confirmado("Deseja realmente fechar")) {
			threadExportar.interrupt();
			fechar();
		}
	}

	private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {
		selecionarCaminho();
	}

	private void txtItemActionPerformed(java.awt.event.ActionEvent evt) {
		// Index 11 is Dezembro, month 12, which enables and ticks the restos a pagar option. Every
		// other choice, including Encerramento MSC (13) or no selection (0), disables and unticks
		// it.
		if ((txtItem.getSelectedIndex() + 1) == 12) {
			chkRestosPagar.setEnabled(true);
			chkRestosPagar.setSelected(true);
		} else {
			chkRestosPagar.setEnabled(false);
			chkRestosPagar.setSelected(false);
		}
	}

	private void labLinkMatrizMouseClicked(java.awt.event.MouseEvent evt) {
		// Opens the transmission page in the browser and then closes this dialog.
		Util.abrirURL("https://dallelix.tesouro.gov.br/dallelix/index.jsf");
		fechar();
	}

	private void tblTable1MouseClicked(java.awt.event.MouseEvent evt) {
	}


}
