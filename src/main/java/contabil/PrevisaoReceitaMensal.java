/*
 * Shows, adds, edits and deletes monthly revenue forecast adjustments (CONTABIL_PREVISAO_RECEITA
 * rows of type 'PIR') for the current organ and exercise, in a grid filtered by the month picked
 * in txtMes. The main constructor builds the widgets, loads the ficha list, sets up the table
 * columns and editors and fills the month combos; each later month change reloads the grid and the
 * budget totals. Grid rows and the chaveValor vector of id_previsao keys share positions, and
 * posicaoEdicao plus statusGrid mark which row is being inserted or edited. Saving validates the
 * editor widgets, runs an INSERT or UPDATE, then reloads the grid. Closing goes through fechar,
 * which notifies either the main frame or a callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;

/**
 * Ajustes de Previsoes de Receitas Mensais
 *
 */
public class PrevisaoReceitaMensal extends HotkeyPanel {

	/**
	 * Base query without a WHERE clause; preencherGrid appends one that starts on a new line, so
	 * the trailing space here keeps the statement valid. The first six selected columns line up
	 * with the six grid columns created in iniciarTabela, and id_previsao, the last one, is the
	 * key named in chave.
	 */
	private String gridSql = "select distinct e.id_ficha, Re.NOME, P.ESPECIE, P.VALOR, P.MES_REFERENCIA, P.DATA, e.data, p.id_previsao\n"
			+ "from contabil_excesso e \n"
			+ "inner join contabil_ficha_receita r on r.id_ficha = e.id_ficha and r.id_exercicio = e.id_exercicio and r.id_orgao = e.id_orgao \n"
			+ "inner join CONTABIL_PREVISAO_RECEITA P on r.id_ficha = P.id_ficha and e.id_exercicio = P.id_exercicio and e.id_orgao = P.id_orgao and p.data = e.data\n"
			+ "INNER JOIN CONTABIL_RECEITA Re ON Re.ID_REGRECEITA = r.ID_REGRECEITA and re.id_exercicio = e.id_exercicio ";

	/**
	 * Key column name handed to the grid loader; salvar sizes its key arrays from this length and
	 * fills only index 0.
	 */
	private String[] chave = { "id_previsao" };
	/**
	 * Month number used both to filter the grid (MONTH(P.data) = mes) and to fill the MES column
	 * on save; it is 0 while the blank month item is selected.
	 */
	private int mes;
	/**
	 * Valor of the row being edited, parsed from Brazilian number text when alterar starts.
	 */
	private double val_anterior;
	private EddyTableModel eddyModel;
	/**
	 * One String[] key per grid row, at the same index as the row; alterar, salvar and remover
	 * read it by posicaoEdicao, so any row insert or removal must be mirrored here.
	 */
	private Vector chaveValor = new Vector();
	/**
	 * Month editor for column 4; unlike txtMes it has no blank item, and salvar requires its id to
	 * equal the txtMes id.
	 */
	private final JComboBox comboMes = new JComboBox();
	/**
	 * Text editor for column 0, where a ficha id can be typed; stopping the edit looks the id up
	 * in comboFicha.
	 */
	private final JTextField edtFicha = new JTextField();
	private final JComboBox comboEspecie = new JComboBox();
	/**
	 * Ficha list filled by preencherReceita with display name and ficha id; salvar takes the ficha
	 * id from its selection, not from the grid cell.
	 */
	private final JComboBox comboFicha = new JComboBox();
	private final EddyNumericField edtValor = new EddyNumericField();
	/**
	 * Date editor for column 5; iniciarTabela gives it the dd/mm/yyyy mask that salvar later
	 * strips and parses.
	 */
	private final EddyFormattedTextField edtData = new EddyFormattedTextField();
	/**
	 * Row being inserted, edited or removed; stays -1 until the first inserir, alterar or remover.
	 */
	private int posicaoEdicao = -1;
	/**
	 * Current grid mode; null until iniciarTabela switches it to NAVEGACAO.
	 */
	private StatusGrid statusGrid;
	/**
	 * Cell-by-cell copy taken by alterar so that cancelar can restore the row.
	 */
	private EddyTableModel.Row linhaAntiga;
	private Callback callbackFechar;
	/**
	 * When true, preencherGrid adds the credit key filters (if chaveCredito is set) and Fechar
	 * refuses to close an empty grid for an open month.
	 */
	private boolean validarQtd;
	/**
	 * Only indexes 0, 3, 4 and 5 are read; they are pasted into SQL unquoted as ID_DECRETO,
	 * ID_TIPOCRED, CREDITO_ADICIONAL and ID_LEI, so the string "NULL" writes an SQL NULL.
	 */
	private String[] chaveCredito;
	private Acesso acesso;
	private FrmPrincipal principal;

	/**
	 * INSERCAO is a new unsaved row, ALTERACAO an existing row under edit, NAVEGACAO plain
	 * browsing; alterarStatusGrid turns each into button states.
	 */
	enum StatusGrid {

		INSERCAO, ALTERACAO, NAVEGACAO
	}
	/**
	 * Gate for the month combo listeners: false while preencherMes adds items (adding the first
	 * item to an empty JComboBox selects it and fires events), and set true just before the first
	 * grid load.
	 */
	private boolean mudando_valor = false;
	/**
	 * VL_ORCADA of the ficha last passed to calcularTotal, or 0 when that ficha has no budget row.
	 */
	private double vlOrcada = 0;

	/**
	 * Passing a null principal makes fechar fall back to this callback when the panel closes.
	 */
	public PrevisaoReceitaMensal(Callback callbackFechar, Acesso a) {
		this((FrmPrincipal) null, a);
		this.callbackFechar = callbackFechar;
	}

	/**
	 * The delegated constructor has already built the panel and loaded the grid once; this one
	 * sets the caller's month and the credit-related settings on top.
	 */
	public PrevisaoReceitaMensal(Callback callbackFechar, Acesso a,
			boolean validarQtd, String[] chaveCredito, int mes) {
		this((FrmPrincipal) null, a);
		this.mes = mes;
		preencherGrid();
		this.callbackFechar = callbackFechar;
		this.validarQtd = validarQtd;
		this.chaveCredito = chaveCredito;

		if (chaveCredito == null) {
			chaveCredito = new String[6];
			chaveCredito[0] = "NULL";
			chaveCredito[1] = "NULL";
			chaveCredito[2] = "NULL";
			chaveCredito[3] = "NULL";
			chaveCredito[4] = "NULL";
			chaveCredito[5] = "NULL";
		}
		// Selects the caller's month in txtMes by its label and id; mes is parsed through a Byte,
		// so it must be within -128..127, which months 1..12 satisfy.
		txtMes.setSelectedItem((new CampoValor(Util.getNomeMes((new Byte(""
				+ mes)).byteValue())
				+ "/" + Global.exercicio, "" + mes)));
	}

	/**
	 * Call order matters: the widgets must exist before anything else, comboFicha is filled before
	 * it becomes a cell editor, the table columns must exist before preencherGrid writes into
	 * them, and the month combos are filled while mudando_valor is still false so their selection
	 * events are ignored.
	 */
	public PrevisaoReceitaMensal(FrmPrincipal principal, Acesso a) {
		acesso = a;
		this.principal = principal;
		initComponents();
		preencherReceita();
		iniciarTabela();
		preencherCombos();
		mudando_valor = true;
		// mes still holds its default 0 here, so this first load filters on month 0.
		preencherGrid();

		// After preencherMes the blank item (id "0") is the selected one, so mes normally becomes
		// 0 here.
		mes = (txtMes.getSelectedIndex() != -1) ? Integer
				.parseInt(((CampoValor) txtMes.getSelectedItem()).getId()) : 0;

		// An empty id makes calcularTotal return at once, leaving both total fields untouched.
		calcularTotal(comboFicha.getSelectedIndex() != -1 ? ((CampoValor) this.comboFicha.getSelectedItem()).getId() : "");

		// Non-administrators see no editing buttons; each button handler also checks
		// Global.administrador.
		if (!Global.administrador) {
			btnInserir.setVisible(false);
			btnAlterar.setVisible(false);
			btnCancelar.setVisible(false);
			btnExcluir.setVisible(false);
			btnSalvar.setVisible(false);
		}

		// In this constructor no parameter hides the field, so it is the field that gets six
		// "NULL" entries, and an INSERT then writes SQL NULL into the four credit columns.
		if (chaveCredito == null) {
			chaveCredito = new String[6];
			chaveCredito[0] = "NULL";
			chaveCredito[1] = "NULL";
			chaveCredito[2] = "NULL";
			chaveCredito[3] = "NULL";
			chaveCredito[4] = "NULL";
			chaveCredito[5] = "NULL";
		}
	}

	/**
	 * Asks Funcao whether the month is closed for the current organ and exercise; action 0 also
	 * shows a warning dialog, and any other value keeps it silent.
	 */
	private boolean mesEncerrado(int mes, int action) {
		if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id,
				Global.exercicio, mes)) {
			if (action == 0) {
				JOptionPane.showMessageDialog(null, "Mês encerrado!",
						"Atenção", JOptionPane.WARNING_MESSAGE);
			}
			return true;
		}
		return false;
	}

	/**
	 * Reloads the grid for the current mes and turns the raw database values into display text
	 * column by column.
	 */
	private void preencherGrid() {
		chaveValor.clear();
		String where;
		// With validarQtd and credit keys set, rows must also match the decree, credit type,
		// additional credit and law values, which are inserted unquoted.
		if (validarQtd && chaveCredito != null) {
			where = "\nWHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ "\nAND  MONTH (P.data) = " + mes
					+ "\nAND P.ID_EXERCICIO = " + Global.exercicio
					+ "\n--AND P.ESPECIE <> 'I' "
					+ "\nAND P.ID_DECRETO = " + chaveCredito[0]
					+ "\nAND P.ID_TIPOCRED = " + chaveCredito[3]
					+ "\nAND P.CREDITO_ADICIONAL = " + chaveCredito[4]
					+ "\nAND P.ID_LEI = " + chaveCredito[5];
		} else {
			where = "\nWHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ "\nAND  MONTH ((P.data)) = " + mes
					+ "\nAND P.ID_EXERCICIO = " + Global.exercicio
					+ "\n--AND P.ESPECIE <> 'I' ";
		}

		String sql = gridSql + where + "\n ORDER BY e.id_ficha ASC";

		// A fresh vector is handed to the loader together with chave, so the keys read for these
		// rows start from an empty list.
		chaveValor = new Vector();
		ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave,
				chaveValor);

		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			eddyModel.setValueAt(
					Util.extrairStr(eddyModel.getRow(i).getCell(1).getData()),
					i, 1);
			// The especie must be a non-empty string, since its first character is read without a
			// length check; 'A' shows ADICIONAL, 'E' ANULAÇÃO, 'R' REALOCAÇÃO and any other letter
			// the single letter I.
			switch (Util.extrairStr(eddyModel.getRow(i).getCell(2).getData())
					.charAt(0)) {
			case 'A':
				eddyModel.setValueAt("ADICIONAL", i, 2);
				break;
			case 'E':
				eddyModel.setValueAt("ANULAÇÃO", i, 2);
				break;
			case 'R':
				eddyModel.setValueAt("REALOCAÇÃO", i, 2);
				break;
			default:
				eddyModel.setValueAt("I", i, 2);
				break;
			}
			// Numeric valor becomes Brazilian-formatted text, which alterar and salvar later parse
			// back with parseBrStrToDouble.
			eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i)
					.getCell(3).getData()), i, 3);
			Integer meses = Util.extrairInteiro(eddyModel.getRow(i).getCell(4).getData());
			// A null MES_REFERENCIA cell is left as it is; numbers outside 1..12, such as 0 or 13,
			// show "--".
			if (eddyModel.getRow(i).getCell(4).getData() != null) {
				switch (Util.extrairInteiro(eddyModel.getRow(i).getCell(4).getData())) {

				case 1:
					eddyModel.setValueAt("JANEIRO", i, 4);
					break;
				case 2:
					eddyModel.setValueAt("FEVEREIRO", i, 4);
					break;
				case 3:
					eddyModel.setValueAt("MARÇO", i, 4);
					break;
				case 4:
					eddyModel.setValueAt("ABRIL", i, 4);
					break;
				case 5:
					eddyModel.setValueAt("MAIO", i, 4);
					break;
				case 6:
					eddyModel.setValueAt("JUNHO", i, 4);
					break;
				case 7:
					eddyModel.setValueAt("JULHO", i, 4);
					break;
				case 8:
					eddyModel.setValueAt("AGOSTO", i, 4);
					break;
				case 9:
					eddyModel.setValueAt("SETEMBRO", i, 4);
					break;
				case 10:
					eddyModel.setValueAt("OUTUBRO", i, 4);
					break;
				case 11:
					eddyModel.setValueAt("NOVEMBRO", i, 4);
					break;
				case 12:
					eddyModel.setValueAt("DEZEMBRO", i, 4);
					break;
				default:
					eddyModel.setValueAt("--", i, 4);
					break;
				}
			}

			// The date is converted to Brazilian text only when present, so a null date cell stays
			// null.
			if (eddyModel.getRow(i).getCell(5).getData() != null) {
				eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i)
						.getCell(5).getData()), i, 5);
			}

		}
	}

	/**
	 * Both editing modes leave only Salvar and Cancelar enabled; NAVEGACAO enables Inserir,
	 * Alterar and Excluir. The month listeners may later override those three buttons based on
	 * whether the month is closed.
	 */
	private void alterarStatusGrid(StatusGrid statusGrid) {
		this.statusGrid = statusGrid;
		switch (statusGrid) {
		case INSERCAO:
			btnAlterar.setEnabled(false);
			btnInserir.setEnabled(false);
			btnSalvar.setEnabled(true);
			btnExcluir.setEnabled(false);
			btnCancelar.setEnabled(true);
			break;
		case ALTERACAO:
			btnAlterar.setEnabled(false);
			btnInserir.setEnabled(false);
			btnSalvar.setEnabled(true);
			btnExcluir.setEnabled(false);
			btnCancelar.setEnabled(true);
			break;
		case NAVEGACAO:
			btnAlterar.setEnabled(true);
			btnInserir.setEnabled(true);
			btnSalvar.setEnabled(false);
			btnExcluir.setEnabled(true);
			btnCancelar.setEnabled(false);
			break;

		}
	}

	/**
	 * Column order here must match the order of the first six columns selected in gridSql, because
	 * the loader and the later index-based reads rely on it.
	 */
	private void iniciarTabela() {
		this.edtData.setMask("##/##/####");
		this.edtData.setFont(this.txtMes.getFont());
		this.alterarStatusGrid(StatusGrid.NAVEGACAO);
		this.scrlPlano.setViewportView(tblPrincipal);
		this.eddyModel = (EddyTableModel) tblPrincipal.getModel();

		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Ficha");
		c.setAlign(SwingUtilities.RIGHT);
		c.setDataType(Types.VARCHAR);
		this.eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Receitas");
		c.setAlign(SwingUtilities.LEFT);
		c.setDataType(Types.VARCHAR);
		this.eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Tipo Previsão");
		c.setAlign(SwingUtilities.LEFT);
		c.setDataType(Types.VARCHAR);
		this.eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Valor");
		c.setAlign(SwingUtilities.RIGHT);
		c.setDataType(Types.NUMERIC);
		this.eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Mes");
		c.setAlign(SwingUtilities.LEFT);
		c.setDataType(Types.VARCHAR);
		this.eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Data");
		c.setAlign(SwingUtilities.LEFT);
		c.setDataType(Types.VARCHAR);
		this.eddyModel.addColumn(c);

		// One preferred width per column, by index; it must have at least as many entries as there
		// are columns, six here.
		int[] tamanhoColunas = { 65, 700, 150, 120, 150, 150 };
		for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount();
				i++) {
			tblPrincipal.getColumnModel().getColumn(i)
				.setCellRenderer(new EddyTableCellRenderer());
			tblPrincipal.getColumnModel().getColumn(i)
				.setPreferredWidth(tamanhoColunas[i]);
		}

		edtFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
		comboFicha.setFont(edtFicha.getFont());
		comboEspecie.setFont(edtFicha.getFont());
		edtValor.setFont(edtFicha.getFont());
		// Every column gets a shared editor widget; salvar reads ficha, especie, month and date
		// directly from these widgets rather than from the grid cells.
		tblPrincipal.getColumnModel().getColumn(0).setCellEditor(
				new DefaultCellEditor(edtFicha));
		tblPrincipal.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(comboFicha));
		tblPrincipal.getColumnModel().getColumn(3).setCellEditor(
				new DefaultCellEditor(edtValor));
		tblPrincipal.getColumnModel().getColumn(2).setCellEditor(
				new DefaultCellEditor(comboEspecie));
		tblPrincipal.getColumnModel().getColumn(4).setCellEditor(
				new DefaultCellEditor(comboMes));
		tblPrincipal.getColumnModel().getColumn(5).setCellEditor(
				new DefaultCellEditor(edtData));

		// Has to run after the editors are installed, because it casts each column's editor to
		// DefaultCellEditor.
		this.instalarListenersEditores();
	}

	private void instalarListenersEditores() {

		// Keys and clicks on the table recompute the budget totals for the ficha id in column 0 of
		// the selected row.
		tblPrincipal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {

				calcularTotal(Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0)));

			}
		});

		tblPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				String id_ficha = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
				calcularTotal(id_ficha);
			}
		});

		final DefaultCellEditor ed0 = (DefaultCellEditor) this.tblPrincipal
				.getColumnModel().getColumn(0).getCellEditor();
		// Keeps the ficha name in step with a typed id: the id selects the matching comboFicha
		// item and that item's text goes into column 1 of the edited row, or "" when nothing
		// matches.
		ed0.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				String val = ed0.getCellEditorValue().toString();
				Util.selecionarItemCombo(val, comboFicha);
				val = "";
				if (comboFicha.getSelectedItem() != null) {
					val = comboFicha.getSelectedItem().toString();
					if (val == null) {
						val = "";
					}
				}
				eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
				eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});

		final DefaultCellEditor ed1 = (DefaultCellEditor) this.tblPrincipal
				.getColumnModel().getColumn(1).getCellEditor();
		// The reverse link: picking a ficha by name writes its id into column 0, but only while
		// inserting or editing; with no selection column 0 is cleared.
		ed1.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				if (statusGrid != StatusGrid.NAVEGACAO) {
					if (comboFicha.getSelectedItem() == null) {
						eddyModel.getRow(posicaoEdicao).setCellData(0, null);
					} else {
						CampoValor cv = (CampoValor) comboFicha
						.getSelectedItem();
						eddyModel.getRow(posicaoEdicao).setCellData(0,
								cv.getId());
						eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
					}
				}
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});

		final DefaultCellEditor ed2 = (DefaultCellEditor) this.tblPrincipal
				.getColumnModel().getColumn(2).getCellEditor();
		ed2.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
	}

	/**
	 * Detaches the panel from its container, so it must already have a parent; a main frame, when
	 * given, takes precedence over the callback.
	 */
	private void fechar() {
		this.getParent().remove(this);
		if (principal != null) {
			principal.exibirCorpoPadrao();
		} else if (callbackFechar != null) {
			callbackFechar.acao();
		}
	}

	/**
	 * Fills comboFicha with every revenue ficha of the current organ and exercise, ordered by id;
	 * the organ and exercise conditions sit in the JOIN's ON clause.
	 */
	private void preencherReceita() {
		String sql = "SELECT F.ID_FICHA, R.NOME FROM CONTABIL_FICHA_RECEITA F "
				+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA "
				+ "AND F.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " "
				+ "AND F.ID_EXERCICIO = "
				+ Global.exercicio
				+ " ORDER BY F.ID_FICHA";
		Vector matriz = acesso.getMatrizPura(sql);
		try {
			for (int i = 0; i < matriz.size(); i++) {
				Object[] obj = (Object[]) matriz.get(i);
				String mostrar = obj[1].toString();
				String id = obj[0].toString();
				comboFicha.addItem(new CampoValor(mostrar, id));
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter receita. " + e);
		}
	}

	/**
	 * Only ADICIONAL (A) and ANULAÇÃO (E) can be chosen for new or edited rows, although the grid
	 * can show other kinds loaded from the database.
	 */
	private void preencherEspecie() {
		this.comboEspecie.addItem(new CampoValor("ADICIONAL", "A"));
		this.comboEspecie.addItem(new CampoValor("ANULAÇÃO", "E"));
	}

	/**
	 * txtMes starts with a blank item whose id is "0", which ends up selected first; comboMes has
	 * only the twelve real months, labelled like "MARÇO/" plus the exercise.
	 */
	private void preencherMes() {
		this.txtMes.addItem(new CampoValor("", "0"));
		this.txtMes.addItem(new CampoValor("JANEIRO/" + Global.exercicio, "1"));
		this.txtMes.addItem(new CampoValor("FEVEREIRO/" + Global.exercicio, "2"));
		this.txtMes.addItem(new CampoValor("MARÇO/" + Global.exercicio, "3"));
		this.txtMes.addItem(new CampoValor("ABRIL/" + Global.exercicio, "4"));
		this.txtMes.addItem(new CampoValor("MAIO/" + Global.exercicio, "5"));
		this.txtMes.addItem(new CampoValor("JUNHO/" + Global.exercicio, "6"));
		this.txtMes.addItem(new CampoValor("JULHO/" + Global.exercicio, "7"));
		this.txtMes.addItem(new CampoValor("AGOSTO/" + Global.exercicio, "8"));
		this.txtMes.addItem(new CampoValor("SETEMBRO/" + Global.exercicio, "9"));
		this.txtMes.addItem(new CampoValor("OUTUBRO/" + Global.exercicio, "10"));
		this.txtMes.addItem(new CampoValor("NOVEMBRO/" + Global.exercicio, "11"));
		this.txtMes.addItem(new CampoValor("DEZEMBRO/" + Global.exercicio, "12"));

		this.comboMes.addItem(new CampoValor("JANEIRO/" + Global.exercicio, "1"));
		this.comboMes.addItem(new CampoValor("FEVEREIRO/" + Global.exercicio, "2"));
		this.comboMes.addItem(new CampoValor("MARÇO/" + Global.exercicio, "3"));
		this.comboMes.addItem(new CampoValor("ABRIL/" + Global.exercicio, "4"));
		this.comboMes.addItem(new CampoValor("MAIO/" + Global.exercicio, "5"));
		this.comboMes.addItem(new CampoValor("JUNHO/" + Global.exercicio, "6"));
		this.comboMes.addItem(new CampoValor("JULHO/" + Global.exercicio, "7"));
		this.comboMes.addItem(new CampoValor("AGOSTO/" + Global.exercicio, "8"));
		this.comboMes.addItem(new CampoValor("SETEMBRO/" + Global.exercicio, "9"));
		this.comboMes.addItem(new CampoValor("OUTUBRO/" + Global.exercicio, "10"));
		this.comboMes.addItem(new CampoValor("NOVEMBRO/" + Global.exercicio, "11"));
		this.comboMes.addItem(new CampoValor("DEZEMBRO/" + Global.exercicio, "12"));
	}

	/**
	 * Shows the ficha's budgeted value and its net forecast over the whole exercise, not just the
	 * selected month. An empty or non-numeric id returns early and keeps the previous figures; "
	 * 15 " is trimmed and read as 15.
	 */
	private void calcularTotal(String id_ficha) {
		if (id_ficha.length() == 0) {
			return;
		}

		long ficha;
		try {
			ficha = Long.parseLong(id_ficha.trim());
		} catch (NumberFormatException e) {
			return;
		}

		String sql = "SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA  "
				+ "WHERE ID_EXERCICIO = " + Global.exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ " AND ID_FICHA = " + ficha;

		Vector v = acesso.getMatrizPura(sql);
		// A ficha with no budget row shows and stores 0.
		if (v.size() > 0) {
			this.txtOrcada.setValue(Util.extrairDouble(((Object[]) v.get(0))[0]));
			this.vlOrcada = Util.extrairDouble(((Object[]) v.get(0))[0]);
		} else {
			this.txtOrcada.setValue(0L);
			this.vlOrcada = 0;
		}

		// Net total is the sum of all non-E entries minus the sum of E entries: ADICIONAL 1000 and
		// 500 with one ANULAÇÃO of 200 give 1300.
		sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_FICHA = "
				+ ficha
				+ " AND ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND ESPECIE <> 'E'";
		v = acesso.getMatrizPura(sql);
		double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

		sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_FICHA = "
				+ ficha
				+ " AND ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND ESPECIE = 'E'";
		v = acesso.getMatrizPura(sql);
		total -= Util.extrairDouble(((Object[]) v.get(0))[0]);

		double dif = vlOrcada - total;
		this.txtTotal.setText(Util.parseSqlToBrFloat(total));
	}

	/**
	 * Ends any cell edit first so the editor cannot write back into a row that is being removed or
	 * restored.
	 */
	private void cancelar() {
		tblPrincipal.editCellAt(-1, -1);
		// Any status other than ALTERACAO removes the row at posicaoEdicao; callers reach this
		// only outside NAVEGACAO, except the Cancelar button, which is disabled in NAVEGACAO. An
		// unsaved inserted row has no chaveValor entry, so removing it keeps keys and rows
		// aligned.
		if (statusGrid != StatusGrid.ALTERACAO) {
			eddyModel.removeRow(posicaoEdicao);
		} else {
			// Restores the snapshot taken by alterar cell by cell and takes away the edit colour
			// and editability.
			EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
			for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
				row.setCellData(i, linhaAntiga.getCell(i).getData());
			}
			eddyModel.fireTableDataChanged();
			row.setRowEditable(false);
			row.setRowForeground(null);
			eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
		}

		alterarStatusGrid(StatusGrid.NAVEGACAO);
	}

	private void preencherCombos() {
		preencherEspecie();
		preencherMes();
	}

	/**
	 * Validates the editor widgets, writes one INSERT or UPDATE for the row at posicaoEdicao, then
	 * reloads the grid, which replaces all in-memory changes with database values.
	 */
	private void salvar() {
		try {
			// Commits the active editor's value into the model; when nothing is being edited
			// getCellEditor returns null and the resulting exception is swallowed so saving goes
			// on.
			tblPrincipal.getCellEditor().stopCellEditing();
		} catch (Exception e) {
		}
		if (txtMes.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "Selecione um Mês.",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (comboEspecie.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "Selecione um Tipo de Previsão.", "Atenção",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The blank txtMes item (id "0") passes the index check above but fails here, since
		// comboMes ids run "1".."12".
		if (!((CampoValor) comboMes.getSelectedItem()).getId().equals(
				((CampoValor) txtMes.getSelectedItem()).getId())) {
			Util.mensagemAlerta("Mês do lançamento diferente do mês da previsão!");
			return;
		}
		if (Util.desmascarar(edtData.getMask(), edtData.getText()).trim()
				.isEmpty()) {
			Util.mensagemAlerta("Digite uma data!");
			return;
		}
		// The typed date must fall in the chosen month: with MARÇO (id "3") 15/03 passes and 15/04
		// is rejected.
		if (!((CampoValor) comboMes.getSelectedItem()).getId().equals(
				"" + Util.getMes(Util.parseBrStrToDate(edtData.getText())))) {
			Util.mensagemAlerta("Mês da data diferente do mês da previsão!");
			return;
		}
		if (comboFicha.getSelectedItem() == null) {
			Util.mensagemAlerta("Selecione uma ficha!");
			return;
		}

		// Column 3 holds what edtValor committed when editing was stopped above.
		if (!Util.isBrFloat(eddyModel.getValueAt(posicaoEdicao, 3))) {
			Util.mensagemAlerta("Digite um valor válido!");
			return;
		}

		String sql = null;
		String id_ficha = ((CampoValor) comboFicha.getSelectedItem()).getId();
		String id_mes = ((CampoValor) comboMes.getSelectedItem()).getId();
		String especie = ((CampoValor) comboEspecie.getSelectedItem()).getId();
		double valor = Util.parseBrStrToDouble(eddyModel.getValueAt(
				posicaoEdicao, 3).toString());
		String data = Util.quotarStr(Util.brToJavaDate(edtData.getText()));

		// Writes the parsed valor back in Brazilian format so the cell shows a normalised number.
		eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 3);

		// On SQL Server, IDENTITY_INSERT lets the statement set ID_PREVISAO explicitly; it is
		// switched off again after the statement whatever the outcome.
		if (acesso.isSqlServer()) {
			acesso.executarSQLDireto(
					"SET IDENTITY_INSERT CONTABIL_PREVISAO_RECEITA ON", false);
		}

		if (statusGrid == StatusGrid.INSERCAO) {

			// The new key is generated among the 'PIR' rows only.
			int id_previsao = acesso.gerarChave("CONTABIL_PREVISAO_RECEITA",
					"ID_PREVISAO",
					"TIPO_PREVISAO = 'PIR'");

			// MES takes the txtMes month and MES_REFERENCIA the comboMes month; the checks above
			// make them equal. The credit columns get the raw chaveCredito values.
			sql = "\nINSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, "
					+ "\nID_FICHA, MES, VALOR, ID_DECRETO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, MES_REFERENCIA, DATA) VALUES ("
					+ id_previsao
					+ ", "
					+ Util.quotarStr("PIR")
					+ ", "
					+ Util.quotarStr(especie)
					+ ", "
					+ Global.exercicio
					+ ", "
					+ Util.quotarStr(Global.Orgao.id)
					+ ", "
					+ id_ficha
					+ ", "
					+ String.valueOf(mes)
					+ ", "
					+ valor
					+ ", "
					+ chaveCredito[0]
					+ ", "
					+ chaveCredito[3]
					+ ", "
					+ chaveCredito[4]
					+ ", "
					+ chaveCredito[5]
					+ ", "
					+ String.valueOf(id_mes)
					+ ", "
					+ data
					+ ")";

			System.out.println("SQL para inserir previsao: " + sql);
			// Inserts the new key at the same index as the row inserir placed, which realigns
			// chaveValor with the grid rows that shifted down.
			String[] idx = new String[chave.length];
			idx[0] = id_previsao+"";
			chaveValor.add(posicaoEdicao, idx);
			eddyModel.setValueAt(id_previsao, posicaoEdicao, 4);

		} else if (statusGrid == StatusGrid.ALTERACAO) {
			// Updates by the stored key of the edited row, restricted to 'PIR' rows.
			String[] idx = (String[]) chaveValor.get(posicaoEdicao);

			String where = " WHERE TIPO_PREVISAO = "
					+ Util.quotarStr("PIR") + " AND ID_PREVISAO = " + idx[0];

			sql = "UPDATE CONTABIL_PREVISAO_RECEITA SET MES = " + String.valueOf(mes)
					+ ", ESPECIE = " + Util.quotarStr(especie)
					+ ", MES_REFERENCIA = " + String.valueOf(id_mes)
					+ ", VALOR = " + valor
					+ ", Data = " + data
					+ ", ID_FICHA = " + id_ficha
					+ where;
			chaveValor.set(posicaoEdicao, idx);
			System.out.println("SQL para alterar previsao: " + sql);
		}
		// A failed statement only shows the error; the flow still returns to NAVEGACAO and
		// reloads, so an unsaved row disappears from the grid.
		if (!acesso.executarSQL(sql)) {
			Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
		}
		if (acesso.isSqlServer()) {
			acesso.executarSQLDireto(
					"SET IDENTITY_INSERT CONTABIL_PREVISAO_RECEITA OFF", false);
		}
		// Totals are refreshed for the ficha just saved, which may differ from the one shown
		// before.
		calcularTotal(id_ficha);
		EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
		row.setRowEditable(false);
		row.setRowForeground(null);
		eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
		alterarStatusGrid(StatusGrid.NAVEGACAO);

		preencherGrid();

	}

	/**
	 * Blocked for a closed month; any pending insert or edit is cancelled first. The new row goes
	 * above the selected one, or at the end when nothing is selected: with 3 rows and no selection
	 * posicaoEdicao becomes 3. chaveValor is not touched until salvar.
	 */
	private void inserir() {

		if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, this.mes)) {
			Util.mensagemAlerta("Mês encerrado!");
			return;
		}
		if (statusGrid != StatusGrid.NAVEGACAO) {
			cancelar();
		}
		posicaoEdicao = tblPrincipal.getSelectedRow();
		EddyTableModel.Row row;
		if (posicaoEdicao == -1) {
			posicaoEdicao = eddyModel.getRowCount();
			row = eddyModel.addRow();
		} else {
			row = eddyModel.addRow(posicaoEdicao);
		}
		eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
		row.setRowEditable(true);
		row.setRowForeground(CorTabela.CorInsercao);
		tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
		tblPrincipal.setEditingRow(posicaoEdicao);
		alterarStatusGrid(StatusGrid.INSERCAO);
		comboEspecie.requestFocus();
		tblPrincipal.requestFocus();
	}

	/**
	 * Snapshots the selected row for cancelar and preloads the shared editor widgets from the
	 * row's display text, matching the combos by that text.
	 */
	private void alterar() {
		if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id,
				Global.exercicio, this.mes)) {
			Util.mensagemAlerta("Mês encerrado!");
			return;
		}
		if (tblPrincipal.getSelectedRow() != -1) {
			posicaoEdicao = tblPrincipal.getSelectedRow();
			EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
			linhaAntiga = new EddyTableModel.Row(row.getCellCount());
			for (int i = 0; i < row.getCellCount(); i++) {
				linhaAntiga.setCellData(i, row.getCell(i).getData());
			}
			String[] idx = (String[]) chaveValor.get(posicaoEdicao);

			Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 1)
					.toString(), comboFicha);
			Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 2)
					.toString(), comboEspecie);
			edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());
			edtData.setText(eddyModel.getValueAt(posicaoEdicao, 5).toString());
			Util.buscarItemCombo(eddyModel.getValueAt(posicaoEdicao, 4)
					.toString(), comboMes);
			// The stored value is in Brazilian format, so it is parsed with the Brazilian parser.
			this.val_anterior = Util.parseBrStrToDouble(eddyModel.getValueAt(
					posicaoEdicao, 3).toString());
			row.setRowEditable(true);
			row.setRowForeground(CorTabela.CorAlteracao);
			tblPrincipal.setEditingRow(posicaoEdicao);
			alterarStatusGrid(StatusGrid.ALTERACAO);
			tblPrincipal.requestFocus();
		} else {
			JOptionPane.showMessageDialog(this, "Selecione um item!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * The grid row and its chaveValor entry are removed together, and only when the DELETE
	 * succeeds, so the keys stay aligned with the rows.
	 */
	private void remover() {
		if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id,
				Global.exercicio, this.mes)) {
			Util.mensagemAlerta("Mês encerrado!");
			return;
		}
		String[] opcoes = { "Sim", "Não" };
		// showOptionDialog returns the index of the chosen option, so 0 means "Sim"; closing the
		// dialog returns -1 and nothing is removed.
		int ret = JOptionPane.showOptionDialog(this,
				"Deseja remover o item selecionado?", "Confirmação",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, opcoes, opcoes[0]);

		if (ret == 0) {
			posicaoEdicao = tblPrincipal.getSelectedRow();

			String[] idx = (String[]) chaveValor.get(posicaoEdicao);

			// The DELETE is limited to the row's key and to 'PIR' rows.
			String sql = "DELETE FROM CONTABIL_PREVISAO_RECEITA WHERE ID_PREVISAO = " + idx[0]
					+ " AND TIPO_PREVISAO = " + Util.quotarStr("PIR");

			System.out.println("SQL para remover previsao: " + sql);
			if (acesso.executarSQL(sql)) {
				chaveValor.remove(posicaoEdicao);
				tblPrincipal.editCellAt(-1, -1);
				eddyModel.removeRow(posicaoEdicao);
			} else {
				Util.erro("Falha ao remover previsao.", acesso
						.getUltimaMensagem());
			}
		}
	}

	/**
	 * Only replaces the credit keys; the grid is not reloaded until the next preencherGrid.
	 */
	public void setChaveCredito(String[] chaveCredito) {
		this.chaveCredito = chaveCredito;
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		pnlTopo1 = new JPanel();
		jLabel9 = new JLabel();
		jSeparator7 = new JSeparator();
		pnlCentro = new JPanel();
		txtMes = new JComboBox();
		scrlPlano = new JScrollPane();
		tblPrincipal = new JTable();
		jLabel6 = new JLabel();
		jPanel1 = new JPanel();
		jLabel7 = new JLabel();
		txtOrcada = new EddyNumericField();
		jLabel1 = new JLabel();
		txtTotal = new EddyNumericField();
		pnlBaixo = new JPanel();
		jSeparator5 = new JSeparator();
		btnFechar = new JButton();
		btnCancelar = new JButton();
		btnSalvar = new JButton();
		btnExcluir = new JButton();
		btnAlterar = new JButton();
		btnInserir = new JButton();
		labAjuda1 = new EddyLinkLabel();

		setLayout(new BorderLayout());

		pnlTopo1.setBackground(new Color(255, 255, 255));
		pnlTopo1.setPreferredSize(new Dimension(100, 23));

		jLabel9.setFont(new Font("Dialog", 1, 11));
		jLabel9.setForeground(new Color(0, 153, 204));
		jLabel9.setText("Ajustes na Previsão da Receita Orçamentaria");

		jSeparator7.setBackground(new Color(238, 238, 238));
		jSeparator7.setForeground(new Color(0, 153, 153));

		GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
		pnlTopo1.setLayout(pnlTopo1Layout);
		pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(
				GroupLayout.LEADING).add(jSeparator7, GroupLayout.DEFAULT_SIZE,
				730, Short.MAX_VALUE).add(
				pnlTopo1Layout.createSequentialGroup().addContainerGap().add(
						jLabel9).addContainerGap(474, Short.MAX_VALUE)));
		pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				2,
				pnlTopo1Layout.createSequentialGroup().add(jLabel9).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
						jSeparator7, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)));

		add(pnlTopo1, java.awt.BorderLayout.NORTH);

		pnlCentro.setBackground(new Color(255, 255, 255));

		txtMes.setFont(new Font("Dialog", 1, 11));
		txtMes.setForeground(new Color(255, 0, 0));
		txtMes.setName("ID_PORTARIA");
		// One selection change fires itemStateChanged for the deselected and the selected item and
		// also actionPerformed, so the reload in these handlers runs more than once per change;
		// only the action handler shows the closed-month dialog.
		txtMes.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				txtMesItemStateChanged(evt);
			}
		});
		txtMes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtMesActionPerformed(evt);
			}
		});
		txtMes.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				txtMesFocusLost(evt);
			}
		});

		tblPrincipal.setFont(new Font("Dialog", 0, 11));
		// iniciarTabela later casts the table model to EddyTableModel, so this model type has to
		// stay.
		tblPrincipal.setModel(new EddyTableModel());
		scrlPlano.setViewportView(tblPrincipal);

		jLabel6.setFont(new Font("Dialog", 1, 11));
		jLabel6.setText("Mês:");

		jPanel1.setBackground(new Color(255, 255, 255));

		jLabel7.setFont(new Font("Dialog", 1, 11));
		jLabel7.setText("Orçada");

		// Read-only and unfocusable; calcularTotal fills it with the budgeted value.
		txtOrcada.setEditable(false);
		txtOrcada.setBackground(new Color(238, 236, 236));
		txtOrcada.setBorder(null);
		txtOrcada.setFocusable(false);
		txtOrcada.setFont(new Font("Dialog", 1, 11));
		txtOrcada.setName("");

		jLabel1.setFont(new Font("Dialog", 1, 11));
		jLabel1.setText("Total Previsão:");

		// Read-only net forecast total, filled by calcularTotal in Brazilian format.
		txtTotal.setEditable(false);
		txtTotal.setBackground(new Color(238, 236, 236));
		txtTotal.setBorder(null);
		txtTotal.setForeground(new Color(0, 0, 255));
		txtTotal.setFocusable(false);
		txtTotal.setFont(new Font("Dialog", 1, 11));
		txtTotal.setName("");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().add(jLabel7).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(
						txtOrcada, GroupLayout.PREFERRED_SIZE, 120,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED, 341,
						Short.MAX_VALUE).add(jLabel1).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(txtTotal,
						GroupLayout.PREFERRED_SIZE, 122,
						GroupLayout.PREFERRED_SIZE)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().add(
						jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(
								jLabel7).add(jLabel1).add(txtTotal,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).add(
								txtOrcada,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addContainerGap(
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
		pnlCentro.setLayout(pnlCentroLayout);
		pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				2,
				pnlCentroLayout.createSequentialGroup().addContainerGap().add(
						pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(
								1, scrlPlano, GroupLayout.DEFAULT_SIZE, 710,
								Short.MAX_VALUE).add(
								1,
								pnlCentroLayout.createSequentialGroup().add(
										jLabel6).addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED).add(
										txtMes,
										GroupLayout.PREFERRED_SIZE,
										124, GroupLayout.PREFERRED_SIZE)).add(
								1, jPanel1, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				pnlCentroLayout.createSequentialGroup().addContainerGap().add(
						pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(
								txtMes,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).add(jLabel6)).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(scrlPlano,
						GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel1,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)));

		add(pnlCentro, BorderLayout.CENTER);

		pnlBaixo.setBackground(new Color(255, 255, 255));

		jSeparator5.setBackground(new Color(238, 238, 238));
		jSeparator5.setForeground(new Color(0, 153, 153));

		btnFechar.setBackground(new Color(204, 204, 204));
		btnFechar.setFont(new Font("Dialog", 0, 11));
		btnFechar.setMnemonic('F');
		btnFechar.setText("F12 - Fechar");
		btnFechar.setMaximumSize(new Dimension(90, 25));
		btnFechar.setMinimumSize(new Dimension(90, 25));
		btnFechar.setPreferredSize(new Dimension(110, 25));
		btnFechar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnFecharActionPerformed(evt);
			}
		});

		btnCancelar.setBackground(new Color(204, 204, 204));
		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('m');
		btnCancelar.setText("F8 - Cancelar");
		btnCancelar.setEnabled(false);
		btnCancelar.setMaximumSize(new Dimension(90, 25));
		btnCancelar.setMinimumSize(new Dimension(90, 25));
		btnCancelar.setPreferredSize(new Dimension(110, 25));
		btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnSalvar.setBackground(new Color(204, 204, 204));
		btnSalvar.setFont(new Font("Dialog", 0, 11));
		btnSalvar.setMnemonic('m');
		btnSalvar.setText("F7 - Salvar");
		btnSalvar.setEnabled(false);
		btnSalvar.setMaximumSize(new Dimension(90, 25));
		btnSalvar.setMinimumSize(new Dimension(90, 25));
		btnSalvar.setPreferredSize(new Dimension(110, 25));
		btnSalvar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnSalvarActionPerformed(evt);
			}
		});

		btnExcluir.setBackground(new Color(204, 204, 204));
		btnExcluir.setFont(new Font("Dialog", 0, 11));
		btnExcluir.setMnemonic('E');
		btnExcluir.setText("F5 - Excluir");
		btnExcluir.setMaximumSize(new Dimension(90, 25));
		btnExcluir.setMinimumSize(new Dimension(90, 25));
		btnExcluir.setPreferredSize(new Dimension(110, 25));
		btnExcluir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnExcluirActionPerformed(evt);
			}
		});

		btnAlterar.setBackground(new Color(204, 204, 204));
		btnAlterar.setFont(new Font("Dialog", 0, 11));
		btnAlterar.setMnemonic('A');
		btnAlterar.setText("F4 - Alterar");
		btnAlterar.setMaximumSize(new Dimension(90, 25));
		btnAlterar.setMinimumSize(new Dimension(90, 25));
		btnAlterar.setPreferredSize(new Dimension(110, 25));
		btnAlterar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnAlterarActionPerformed(evt);
			}
		});

		btnInserir.setBackground(new Color(204, 204, 204));
		btnInserir.setFont(new Font("Dialog", 0, 11));
		btnInserir.setMnemonic('I');
		btnInserir.setText("F3 - Inserir");
		btnInserir.setMaximumSize(new Dimension(90, 25));
		btnInserir.setMinimumSize(new Dimension(90, 25));
		btnInserir.setPreferredSize(new Dimension(110, 25));
		btnInserir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnInserirActionPerformed(evt);
			}
		});

		labAjuda1.setBackground(new Color(255, 255, 255));
		// The icon is loaded from the classpath, so the image resource must be present or creating
		// the icon fails.
		labAjuda1.setIcon(new ImageIcon(this.getClass().getResource(
				"/img/ajuda_16.png")));
		labAjuda1.setText("Ajuda");
		labAjuda1.setFont(new Font("Dialog", 0, 11));
		labAjuda1.setName("");
		labAjuda1.setOpaque(false);
		labAjuda1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				labAjuda1MouseClicked(evt);
			}
		});

		GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
		pnlBaixo.setLayout(pnlBaixoLayout);
		pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(
				GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE,
				730, Short.MAX_VALUE).add(
				pnlBaixoLayout.createSequentialGroup().addContainerGap().add(
						btnInserir, GroupLayout.PREFERRED_SIZE, 98,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(btnAlterar,
						GroupLayout.PREFERRED_SIZE, 96,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(btnExcluir,
						GroupLayout.PREFERRED_SIZE, 97,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(btnSalvar,
						GroupLayout.PREFERRED_SIZE, 93,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(
						btnCancelar, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED, 15,
						Short.MAX_VALUE).add(btnFechar,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(labAjuda1,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addContainerGap()));
		pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				pnlBaixoLayout.createSequentialGroup().add(jSeparator5,
						GroupLayout.PREFERRED_SIZE, 2,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(
						pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(
						btnExcluir, GroupLayout.PREFERRED_SIZE, 25,
						GroupLayout.PREFERRED_SIZE).add(btnSalvar,
						GroupLayout.PREFERRED_SIZE, 25,
						GroupLayout.PREFERRED_SIZE).add(btnCancelar,
						GroupLayout.PREFERRED_SIZE, 25,
						GroupLayout.PREFERRED_SIZE).add(labAjuda1,
						GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).add(btnFechar,
						GroupLayout.PREFERRED_SIZE, 25,
						GroupLayout.PREFERRED_SIZE)).addContainerGap(
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		add(pnlBaixo, BorderLayout.SOUTH);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Ignored until construction ends; otherwise it sets mes, cancels a pending edit, reloads grid
	 * and totals, and then enables or disables Inserir, Alterar and Excluir by whether the month
	 * is closed, overriding the states set by cancelar.
	 */
	private void txtMesActionPerformed(ActionEvent evt) {
		if (mudando_valor && txtMes.getSelectedItem() != null) {
			this.mes = Util.extrairInteiro(((CampoValor) txtMes
					.getSelectedItem()).getId());
			if (statusGrid != StatusGrid.NAVEGACAO) {
				cancelar();
			}
			preencherGrid();
			calcularTotal(comboFicha.getSelectedIndex() != -1 ? ((CampoValor) comboFicha.getSelectedItem()).getId() : "");
			// Action 0 means a closed month also produces a warning dialog.
			if (mesEncerrado(this.mes, 0)) {
				this.btnInserir.setEnabled(false);
				this.btnAlterar.setEnabled(false);
				this.btnExcluir.setEnabled(false);
			} else {
				this.btnInserir.setEnabled(true);
				this.btnAlterar.setEnabled(true);
				this.btnExcluir.setEnabled(true);
			}
		}
	}//GEN-LAST:event_txtMesActionPerformed

	/**
	 * The administrator check repeats here so a hidden button's hotkey or mnemonic cannot run the
	 * action.
	 */
	private void btnInserirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnInserirActionPerformed
		if (Global.administrador) {
			inserir();
		}
	}//GEN-LAST:event_btnInserirActionPerformed

	private void btnAlterarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
		if (Global.administrador) {
			alterar();
		}
	}//GEN-LAST:event_btnAlterarActionPerformed

	private void btnExcluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExcluirActionPerformed
		if (Global.administrador) {
			remover();
		}
	}//GEN-LAST:event_btnExcluirActionPerformed

	private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
		if (Global.administrador) {
			salvar();
		}
	}//GEN-LAST:event_btnSalvarActionPerformed

	private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		if (Global.administrador) {
			cancelar();
		}
	}//GEN-LAST:event_btnCancelarActionPerformed

	/**
	 * With validarQtd set, closing is refused while the grid is empty, the month is open and
	 * inserting is allowed; the row count is checked before the closed-month query runs, and that
	 * query stays silent (action 1).
	 */
	private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
		if (validarQtd && tblPrincipal.getModel().getRowCount() == 0
				&& !mesEncerrado(this.mes, 1) && this.btnInserir.isEnabled()) {
			Util.mensagemAlerta("Necessário inserir um item!");
			return;
		}
		fechar();
	}//GEN-LAST:event_btnFecharActionPerformed

	private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
		Util.abrirURL(
				"http://ajuda.example/helpwiki/index.php/Contabilidade/"
				+ "Previsão de Arrecadações");
	}//GEN-LAST:event_labAjuda1MouseClicked

	private void txtMesFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtMesFocusLost
	}//GEN-LAST:event_txtMesFocusLost

	/**
	 * Same reload as the action handler, but it passes action 1, so a closed month disables the
	 * buttons without a dialog.
	 */
	private void txtMesItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtMesItemStateChanged
		if (mudando_valor && txtMes.getSelectedItem() != null) {
			this.mes = Util.extrairInteiro(((CampoValor) txtMes
					.getSelectedItem()).getId());
			if (statusGrid != StatusGrid.NAVEGACAO) {
				cancelar();
			}
			preencherGrid();
			calcularTotal(comboFicha.getSelectedIndex() != -1 ? ((CampoValor) comboFicha.getSelectedItem()).getId() : "");
			if (mesEncerrado(this.mes, 1)) {
				this.btnInserir.setEnabled(false);
				this.btnAlterar.setEnabled(false);
				this.btnExcluir.setEnabled(false);
			} else {
				this.btnInserir.setEnabled(true);
				this.btnAlterar.setEnabled(true);
				this.btnExcluir.setEnabled(true);
			}
		}
	}//GEN-LAST:event_txtMesItemStateChanged
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton btnAlterar;
	private JButton btnCancelar;
	private JButton btnExcluir;
	private JButton btnFechar;
	private JButton btnInserir;
	private JButton btnSalvar;
	private JLabel jLabel1;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JSeparator jSeparator5;
	private JSeparator jSeparator7;
	public EddyLinkLabel labAjuda1;
	private JPanel pnlBaixo;
	private JPanel pnlCentro;
	private JPanel pnlTopo1;
	private JScrollPane scrlPlano;
	private JTable tblPrincipal;
	/**
	 * Month filter; its selected item's id becomes mes through the two listeners above.
	 */
	private JComboBox txtMes;
	private EddyNumericField txtOrcada;
	private EddyNumericField txtTotal;
	// End of variables declaration//GEN-END:variables
}
