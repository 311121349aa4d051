/*
 * Edits one transfer of funds: a header row in CONTABIL_TRANSF_RECURSO (date, OP, purpose, source
 * and destination accounts, status flags) plus item rows in CONTABIL_TRANSF_RECURSO_ITEM, each
 * tying a commitment ID_REGEMPENHO to two money values. Header fields sit in pnlCorpo, whose
 * components carry column names and which setRoot hands to ModeloCadastro; the camposExtras hooks
 * add keys and flags. Item rows are written by direct SQL as soon as each row is saved or removed.
 * The grid keeps a NAVEGACAO/INSERCAO/ALTERACAO state in statusGrid, with posicaoEdicao,
 * linhaAntiga and chaveValorItem kept in step with the table rows.
 */
package contabil.transf;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.pagamento.OrdemPagtoMnu;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Form for one CONTABIL_TRANSF_RECURSO record keyed by ID_TRANSFERE, ID_EXERCICIO and ID_ORGAO.
 * The constructors differ in which callback they store and in the order they load data. fechar
 * runs that callback when the form closes.
 */
public class TransferenciaRecursoCad extends ModeloCadastro {
	/* Atributos */

	private Callback callback;
        /**
         * Used by fechar only when callback is null. Only the constructor taking an
         * OrdemPagtoMnu.Callback sets it.
         */
        private OrdemPagtoMnu.Callback callbackAlterar;
	private Acesso acesso;
	/**
	 * True while a code-field key handler is selecting the matching combo item. If that selection
	 * fires the combo's action handler, the handler takes its else branch and blanks the balance
	 * instead of writing the code back, which is why the key handlers set the balance only after
	 * the lookup.
	 */
	private boolean mudando_valor = false;
	/**
	 * Set by setSomenteLeitura. While true, inserirItem, alterarItem, removerItem and salvarItem
	 * return at once, so the grid cannot be changed.
	 */
	private boolean somenteLeitura = false;
	/**
	 * Mirrors isInsercao() as seen at construction. cancelar reads it to decide whether to delete
	 * the header row before closing.
	 */
	public boolean isInsercao = false;
	/**
	 * Header key. When editing it is parsed from chave_valor[0]; camposExtrasInserir and
	 * camposExtrasSalvar replace it with a newly generated key. preencherGridItem filters the
	 * items by it.
	 */
	private int id_transfere;
	/**
	 * Copy of the ADIANTAMENTO flag ("S") of the last commitment found by buscarEmpenho.
	 * podeSalvarItem then requires a matching CONTABIL_ADIANTAMENTO row.
	 */
	private boolean isAdianta = false;
	/**
	 * ID_REGEMPENHO of the commitment on the row being edited, kept as text. buscarEmpenho fills
	 * it from a lookup and alterarItem from the row's stored key. salvarItem writes it into the
	 * item SQL, and podeSalvarItem rejects the row when it does not parse as an integer.
	 */
	private String id_regempenho;
	/**
	 * Exercise of the last commitment found by buscarEmpenho. podeSalvarItem passes it to
	 * validaData.
	 */
	private int id_ano;
	/**
	 * id_origem, id_destino and cod_finalidade are read by preencherDataAlteracao and used to
	 * preselect the origin, destination and purpose combos of an existing record.
	 */
	private String id_origem;
	private String id_destino;
	private String id_conta;
	private String cod_finalidade;
	/**
	 * Foreground colour restored on a row when its edit is cancelled. inserirItem resets it to
	 * null.
	 */
	private Color corAnterior;
	/**
	 * Key of the header record. Element 0 is ID_TRANSFERE and is concatenated as-is into every
	 * header and item query.
	 */
	private String[] chave_valor;
	/**
	 * True when the stored BAIXADO column is "S". In setSomenteLeitura it stops destination and
	 * purpose from staying editable.
	 */
	private boolean isbaixado = false;
	/**
	 * The three role flags are computed only by the first constructor. The other two leave them
	 * false, so any check on them there is false.
	 */
	private boolean isTesoureiro = false;
	private boolean isSupervisor = false;
	private boolean isEddydata = false;
        

	/**
	 * Main constructor. A new record gets a cleared header dated today and one blank grid row. An
	 * existing record gets its header, linked bank transfer, items and total loaded, and its
	 * origin account is locked.
	 */
	public TransferenciaRecursoCad(Acesso acesso, String[] chave_valor) {
		super(acesso, "CONTABIL_TRANSF_RECURSO", new String[]{"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);
		this.acesso = acesso;
		this.chave_valor = chave_valor;
		initComponents();
                
                // Role flags are read after initComponents because chkBaixado and the export boxes
                // must exist before their visibility is set from these flags below.
                isTesoureiro = getPerfil(Global.Usuario.perfil,"TESOUREIRO");
                // Supervisor status comes either from the profile or from a login equal to
                // "supervisor", ignoring case.
                isSupervisor = getPerfil(Global.Usuario.perfil,"SUPERVISOR") || Global.Usuario.login.equalsIgnoreCase("supervisor");
                // Set only for the login SUPORTE_SISTEMA, compared without case. It grants the
                // same visibility as the supervisor and treasurer roles.
                isEddydata = Global.Usuario.login.equalsIgnoreCase("SUPORTE_SISTEMA");
                // The baixado box only shows the stored state: no user can tick it here.
                // camposExtrasSalvar still writes its state back as BAIXADO.
                chkBaixado.setEnabled(false);

		// Hands the header panel to the base class. Only components inside pnlCorpo with a column
		// name are bound to the record.
		setRoot(pnlCorpo);
		if (isInsercao()) {
			// Insertion path: clear the header, date it today, fill the combos and build the grid.
			// iniciarTabela leaves the grid empty; the first row is added later through
			// inserirItem.
			Util.limparCampos(pnlCorpo);
			txtData.setText(Util.hoje());
			isInsercao = true;
			preencherCombos();
			iniciarTabela();
                        
                        // A new transfer cannot already have been exported, so both export boxes
                        // are hidden.
                        chkExportadoFebraban.setVisible(false);
                        chkExportadoObn.setVisible(false);
		} else {
                        // For an existing transfer the export boxes, the baixado box and the
                        // purpose combo are available only to supervisor, support login or
                        // treasurer.
                        chkExportadoFebraban.setVisible(isSupervisor || isEddydata || isTesoureiro);
                        chkExportadoObn.setVisible(isSupervisor || isEddydata || isTesoureiro);
                        chkBaixado.setVisible(isSupervisor || isEddydata || isTesoureiro);
                        txtFinalidade.setEnabled(isSupervisor || isEddydata || isTesoureiro);
			// Alteração
			id_transfere = Integer.parseInt(chave_valor[0].toString());
			txtNumero.setValue(id_transfere);
			// Must run before preencherCombos: it loads cod_finalidade, which
			// preencherCampoFinalidade uses to preselect the purpose.
			preencherDataAlteracao();
                        preencherTransfBancaria();
			preencherCombos();
			// Builds eddyModel and tblItem. Both inserirValoresCampos and preencherGridItem below
			// use the model, so this call has to come first.
			iniciarTabela();
			// Runs after the combos are filled, so the base class can select the stored accounts
			// in them. It also adds a blank row through inserirItem, which puts the grid in
			// INSERCAO.
			inserirValoresCampos();
			// Returns the grid to navigation, undoing the INSERCAO state left by the blank row
			// added just above.
			alterarStatusGrid(StatusGrid.NAVEGACAO);
			preencherGridItem();
			// Replaces each stored TIPO_DESPESA code in column 0 with a label. A commitment and
			// its sub-commitment share one label: EMO/SEO give ORÇAMENTARIO, EME/SEE give DESPESA
			// EXTRA, EMR/SER give RESTO A PAGAR, and anything else shows "?". For example, a row
			// stored as "SER" shows "RESTO A PAGAR".
			for (int i = 0; i < eddyModel.getRowCount(); i++) {
				if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMO")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEO")) {
					eddyModel.setValueAt("ORÇAMENTARIO", i, 0);
				} else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EME")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEE")) {
					eddyModel.setValueAt("DESPESA EXTRA", i, 0);
				} else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMR")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SER")) {
					eddyModel.setValueAt("RESTO A PAGAR", i, 0);
				} else {
					eddyModel.setValueAt("?", i, 0);
				}
			}

			// The origin account of a saved transfer is locked, both as typed code and as combo.
			txtCodOrigem.setEnabled(false);
			txtOrigem.setEnabled(false);
			// Shows the stored item total. If that total is 0, it also opens a blank row for
			// entry.
			calcularTotal();
		}

	}
        
        /**
         * Loads the header values that the combos and flags need. The first row is read without
         * checking that it exists. id_conta and id_origem both come from column 2,
         * ID_CONTA_ORIGEM.
         */
        private void preencherDataAlteracao() {
		String sql = "SELECT DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO, BAIXADO, COD_FINALIDADE FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = " + Util.extrairStr(chave_valor[0]);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		txtData.setText(Util.parseSqlToBrDate(qry.getObject("DATA")));
		id_conta = qry.getString(2);
		id_origem = qry.getString(2);
		id_destino = qry.getString(3);
		// BAIXADO is "S" or another value; only "S" marks the record as baixado, and that also
		// ticks the read-only checkbox.
		isbaixado = qry.getString(4).equals("S");
		cod_finalidade = qry.getString(5);
		chkBaixado.setSelected(isbaixado);
	}
        
        /**
         * Shows the ID_TRANSFERE of a CONTABIL_TRANSF_BANCARIA row linked through
         * ID_TRANSF_RECURSO. If none is linked, the field is left as it is.
         */
        private void preencherTransfBancaria() {
            String sql = "SELECT ID_TRANSFERE FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSF_RECURSO = " + Util.extrairStr(chave_valor[0]);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()){
                txtTransfBancaria.setText(Util.extrairStr(qry.getString("ID_TRANSFERE")));
            }
        }
        
        /**
         * Delegates to the main constructor, then stores the callback. The callback is therefore
         * still null while that constructor runs.
         */
        public TransferenciaRecursoCad(Acesso acesso, String[] chave_valor, Callback callback) {
		this(acesso, chave_valor);
		this.callback = callback;
	}
        
        /**
         * Variant that stores the given Callback as callback and receives an id_conta. For an
         * existing record, preencherDataAlteracao overwrites id_conta with the stored origin
         * account. The grid is built before the mode branch, and the role flags are never
         * computed.
         */
        public TransferenciaRecursoCad(Callback callbackAlterar, Acesso acesso, String id_conta, String[] chave_valor) {
		super(acesso, "CONTABIL_TRANSF_RECURSO", new String[]{"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);
		this.acesso = acesso;
		this.chave_valor = chave_valor;
		this.callback = callbackAlterar;
		this.id_conta = id_conta;
		initComponents();
                iniciarTabela();              
                
		setRoot(pnlCorpo);
		if (isInsercao()) {
			Util.limparCampos(pnlCorpo);
			txtData.setText(Util.hoje());
			isInsercao = true;
			preencherCombos();
                        
                        chkExportadoFebraban.setVisible(false);
		} else {
			// isSupervisor is still false at this point in this constructor, so in practice only
			// the SUPORTE_SISTEMA login makes the export box visible.
			chkExportadoFebraban.setVisible(isSupervisor || Global.Usuario.login.equalsIgnoreCase("SUPORTE_SISTEMA"));

			// Alteração
			id_transfere = Integer.parseInt(chave_valor[0].toString());
			txtNumero.setValue(id_transfere);
			inserirValoresCampos();
			preencherDataAlteracao();
			preencherCombos();
			alterarStatusGrid(StatusGrid.NAVEGACAO);
			preencherGridItem();
			for (int i = 0; i < eddyModel.getRowCount(); i++) {
				if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMO")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEO")) {
					eddyModel.setValueAt("ORÇAMENTARIO", i, 0);
				} else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EME")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEE")) {
					eddyModel.setValueAt("DESPESA EXTRA", i, 0);
				} else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMR")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SER")) {
					eddyModel.setValueAt("RESTO A PAGAR", i, 0);
				} else {
					eddyModel.setValueAt("?", i, 0);
				}
			}
			calcularTotal();
			// Selects the stored origin, destination and purpose again, because the combos were
			// rebuilt after the header values had been loaded.
			Util.buscarItemCombo(id_origem, txtOrigem);
			Util.buscarItemCombo(id_destino, txtDestino);
			Util.buscarItemCombo(cod_finalidade, txtFinalidade);
			txtCodOrigem.setEnabled(false);
			txtOrigem.setEnabled(false);
		}

	}


	/**
	 * Variant used with an OrdemPagtoMnu callback. It stores the callback as callbackAlterar, so
	 * fechar reaches it only while callback stays null. In insertion it also hides the baixado
	 * box. It re-selects origin and destination after the combos are rebuilt; purpose is already
	 * preselected by preencherCampoFinalidade.
	 */
	public TransferenciaRecursoCad(OrdemPagtoMnu.Callback callbackAlterar, Acesso acesso, String id_conta, String[] chave_valor) {
		super(acesso, "CONTABIL_TRANSF_RECURSO", new String[]{"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);
		this.acesso = acesso;
		this.chave_valor = chave_valor;
		this.callbackAlterar = callbackAlterar;
		this.id_conta = id_conta;
		initComponents();
                iniciarTabela();             
                
		setRoot(pnlCorpo);
		if (isInsercao()) {
			Util.limparCampos(pnlCorpo);
			txtData.setText(Util.hoje());
			isInsercao = true;
			preencherCombos();
                        chkBaixado.setVisible(false);
                        chkExportadoFebraban.setVisible(false);
		} else {
			chkExportadoFebraban.setVisible(isSupervisor || Global.Usuario.login.equalsIgnoreCase("SUPORTE_SISTEMA"));
                        
			// Alteração
			id_transfere = Integer.parseInt(chave_valor[0].toString());
			txtNumero.setValue(id_transfere);
			inserirValoresCampos();
			preencherDataAlteracao();
			preencherCombos();
			alterarStatusGrid(StatusGrid.NAVEGACAO);
			preencherGridItem();
			for (int i = 0; i < eddyModel.getRowCount(); i++) {
				if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMO")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEO")) {
					eddyModel.setValueAt("ORÇAMENTARIO", i, 0);
				} else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EME")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SEE")) {
					eddyModel.setValueAt("DESPESA EXTRA", i, 0);
				} else if (Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("EMR")
						|| Util.extrairStr(eddyModel.getRow(i).getCell(0).getData()).equals("SER")) {
					eddyModel.setValueAt("RESTO A PAGAR", i, 0);
				} else {
					eddyModel.setValueAt("?", i, 0);
				}
			}
			calcularTotal();
			Util.buscarItemCombo(id_origem, txtOrigem);
			Util.buscarItemCombo(id_destino, txtDestino);

		}
	}


	/**
	 * Replaces the callback. Because fechar prefers callback, a non-null value here takes over
	 * from callbackAlterar.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void inserirValoresCampos() {
		eddyModel.clearRows(false);
		inserirItem();
		super.inserirValoresCampos();
		String sql = "select EXPORTADO_FEBRABAN from CONTABIL_TRANSF_RECURSO where ID_TRANSFERE = " + chave_valor[0];
		String exportado = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
		chkExportadoFebraban.setSelected(Util.extrairStr(exportado).equals("S"));
                
                sql = "select EXPORTADO_OBN601 from CONTABIL_TRANSF_RECURSO where ID_TRANSFERE = " + chave_valor[0];
		String exportadoObn = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
		chkExportadoObn.setSelected(Util.extrairStr(exportadoObn).equals("S"));
	}

	/**
	 * Gets the next ID_TRANSFERE for the header table from Acesso.
	 */
	private int gerarChave() {
		return acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", "");
	}

	/**
	 * Turns Enter in a header field into a move to the next focusable component. The form must sit
	 * inside a Window for the cast to work.
	 */
	private void proximoFoco(char tecla) {
		if (tecla == '\n') {
			Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
			c.transferFocus();
		}
	}

	/**
	 * Total = SUM(VALOR) of this transfer's items in the current organ and exercise. The inner
	 * join leaves out items whose commitment no longer exists. A total of 0, for example on a
	 * transfer with no items yet, also opens a blank row through inserirItem.
	 */
	public void calcularTotal() {
		String sql = "select SUM(I.VALOR)\n"
				+ "from CONTABIL_TRANSF_RECURSO_ITEM I \n"
				+ "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
				+ "where I.ID_TRANSFERE = " + Util.extrairStr(chave_valor[0]) + " and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "and I.ID_EXERCICIO = " + Global.exercicio;
		Vector v = acesso.getMatrizPura(sql);
		txtTotal.setValue(Util.extrairDouble(((Object[]) v.get(0))[0]));
		if (Util.extrairDouble(((Object[]) v.get(0))[0]) == 0) {
			inserirItem();
		}
	}

	/**
	 * The purpose combo is filled last because it preselects from cod_finalidade, which must
	 * already be loaded.
	 */
	private void preencherCombos() {
		preencherContaOrigem();
		preencherContaDestino();
		preencherTipo();
		preencherCampoFinalidade();
	}

	/**
	 * Options of the grid's type editor, in a fixed order. The column 0 listener treats index 2
	 * (RESTO PAGAR) as a prior-year commitment, so adding or reordering items changes that rule.
	 */
	private void preencherTipo() {
		edtCombo.addItem(new CampoValor("ORÇAMENTARIO", "EMO"));
		edtCombo.addItem(new CampoValor("DESPESA EXTRA", "EME"));
		edtCombo.addItem(new CampoValor("RESTO PAGAR", "EMR"));
	}

	/**
	 * Lists the organ's active accounts as a code followed by bank, account and resource names.
	 * The item id is ID_CONTA as text, which the code field and buscarItemCombo match against.
	 */
	private void preencherContaOrigem() {
		String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME, C.ID_ORGAO FROM CONTABIL_CONTA C\n"
				+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
				+ " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
				+ "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ATIVO = 'S' ORDER BY C.ID_CONTA";
		Vector qry = acesso.getVector(sql);
		txtOrigem.removeAllItems();
		for (int i = 0; i < qry.size(); i++) {
			Object[] lin = (Object[]) qry.get(i);
			// Label parts come from columns 0, 3, 1 and 2 in that order. The fifth column,
			// ID_ORGAO, is fetched but not used in the label.
			txtOrigem.addItem(new CampoValor(Util.formatar("0", Util.extrairInteiro(lin[0])) + " - " + Util.extrairStr(lin[3]) + " " + Util.extrairStr(lin[1]) + " " + Util.extrairStr(lin[2]), Util.extrairStr(lin[0])));
		}
	}

	/**
	 * Same label layout as the origin list. The account must belong to the organ and be active,
	 * its ID_RECURSO must start with '01110', and TIPO_CONTA must be 'M' or caixa must be 'S'.
	 */
	private void preencherContaDestino() {
		String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
				+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
				+ " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
				+ "WHERE substring(C.ID_RECURSO from 1 for 5) = '01110' \n"
				+ "and (C.TIPO_CONTA = 'M' or c.caixa = 'S') \n"
				+ "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";
		Vector qry = acesso.getVector(sql);
		txtDestino.removeAllItems();
		for (int i = 0; i < qry.size(); i++) {
			Object[] lin = (Object[]) qry.get(i);
			txtDestino.addItem(new CampoValor(Util.formatar("0", Util.extrairInteiro(lin[0])) + " - " + Util.extrairStr(lin[3]) + " " + Util.extrairStr(lin[1]) + " " + Util.extrairStr(lin[2]), Util.extrairStr(lin[0])));
		}
	}

	/**
	 * The first item has an empty id, so the user can leave the purpose unset. The other ids are
	 * the codes stored in COD_FINALIDADE.
	 */
	private void preencherCampoFinalidade() {
		txtFinalidade.removeAllItems();
		txtFinalidade.addItem(new CampoValor("", ""));
		txtFinalidade.addItem(new CampoValor("50 - Transferência Tributos Retidos", "50"));
		txtFinalidade.addItem(new CampoValor("51 - Transferências municípios sem Gestão Plena Saúde", "51"));
		txtFinalidade.addItem(new CampoValor("52 - FOPAG (Fundeb e FNS)", "52"));
		txtFinalidade.addItem(new CampoValor("53 - Pagamento a prestadores públicos de saúde", "53"));
		txtFinalidade.addItem(new CampoValor("54 - Pagamento a pesquisas de saúde", "54"));
		txtFinalidade.addItem(new CampoValor("55 - Ressarcimento por escola municipalizada", "55"));
		txtFinalidade.addItem(new CampoValor("56 - Retificação de arrecadação", "56"));
		txtFinalidade.addItem(new CampoValor("57 - Transferência para transporte escolar municipal", "57"));
		// Preselects only when a purpose was loaded. A new record leaves the combo on whatever it
		// now shows.
		if (cod_finalidade != null && !cod_finalidade.equals("")) {
			Util.buscarItemCombo(cod_finalidade, txtFinalidade);
		}
	}

	/**
	 * Shows msg with a read-only suffix and locks the form. Destination and purpose stay editable
	 * only if the user has one of the three roles, the record is not baixado and the competence
	 * month is not closed. For example, a treasurer on an open record in an open month can still
	 * change both.
	 */
	public void setSomenteLeitura(String msg) {
		Boolean podeAlterar = (isTesoureiro || isSupervisor || isEddydata) && !isbaixado && !mesEncerrado();

		Util.mensagemAlerta(msg + " Modo somente-leitura.");
		lblInserir.setEnabled(false);
		lblSalvar.setEnabled(false);
		lblRemover.setEnabled(false);
		lblAlterar.setEnabled(false);
		lblCancelar.setEnabled(false);
		btnConfirmar.setEnabled(false);
		txtData.setEnabled(false);
		txtCodDestino.setEnabled(podeAlterar);
		txtDestino.setEnabled(podeAlterar);
		chkExportadoFebraban.setEnabled(false);
                chkExportadoObn.setEnabled(false);
		txtOp.setEnabled(false);
		txtFinalidade.setEnabled(podeAlterar);
		somenteLeitura = true;
	}
	
	/**
	 * Grid state: INSERCAO while a new row is being typed, ALTERACAO while an existing row is
	 * edited, NAVEGACAO otherwise.
	 */
	enum StatusGrid {

		INSERCAO, ALTERACAO, NAVEGACAO
	};
	/* Variaveis da transferencia de Recursos Financeiros(ITEM) */
	private String grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
			+ "IO.VL_RETENCAO, IO.VALOR as VL_LIQUIDO,\n"
			+ "IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n"
			+ "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
			+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
			+ "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
			+ "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
	/**
	 * Key order used everywhere a key array is read: [0] ID_REGEMPENHO, [1] ID_ORGAO, [2]
	 * ID_EXERCICIO, [3] ID_TRANSFERE.
	 */
	private String[] chaveItem = {"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_TRANSFERE"};
	private EddyTableModel eddyModel;
	private JTable tblItem;
	/**
	 * One String[] key per saved grid row, at the same index as the row. salvarItem inserts or
	 * replaces at posicaoEdicao and removerItem removes at the deleted index, so both lists must
	 * change together.
	 */
	private Vector chaveValorItem = new Vector();
	/**
	 * Single editor components shared by all rows of their column. Their listeners act on
	 * posicaoEdicao, not on the row being rendered.
	 */
	private final JComboBox edtCombo = new JComboBox();
	private final EddyFormattedTextField edtExercicio = new EddyFormattedTextField();
	private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
	private final EddyFormattedTextField edtNumero = new EddyFormattedTextField();
	private final JTextField edtFornecedor = new JTextField();
	private final EddyNumericField edtRetencao = new EddyNumericField();
	private final EddyNumericField edtValor = new EddyNumericField();
	/**
	 * Index of the row being inserted or edited; -1 until the first row is opened.
	 */
	private int posicaoEdicao = -1;
	private StatusGrid statusGrid;
	/**
	 * Copy of a row's cells taken by alterarItem and put back by cancelarItem.
	 */
	private EddyTableModel.Row linhaAntiga;
	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnConfirmar;
	private javax.swing.JCheckBox chkBaixado;
	private javax.swing.JCheckBox chkExportadoFebraban;
        private javax.swing.JCheckBox chkExportadoObn;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel31;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	public EddyLinkLabel labAjuda1;
	public EddyLinkLabel lblAlterar;
	public EddyLinkLabel lblCancelar;
	public EddyLinkLabel lblInserir;
	public EddyLinkLabel lblRemover;
	public EddyLinkLabel lblSalvar;
	private javax.swing.JPanel pnlCorpo;
	private javax.swing.JScrollPane scrlItem;
	private EddyFormattedTextField txtCodDestino;
	private EddyFormattedTextField txtCodOrigem;
	private EddyFormattedTextField txtData;
	private JComboBox txtDestino;
	private JComboBox txtFinalidade;
	private EddyNumericField txtNumero;
	private EddyNumericField txtOp;
	private JComboBox txtOrigem;
	public EddyNumericField txtSaldoDestino;
	public EddyNumericField txtSaldoOrigem;
	private EddyNumericField txtTotal;
        private EddyNumericField txtTransfBancaria;

	/**
	 * Builds a new JTable and model with seven columns, sets widths and renderers, and installs
	 * one editor per column. Calling it again replaces the table and model, which discards the
	 * rows.
	 */
	private void iniciarTabela() {
		// Resets the grid state first, so a new table never starts in an editing state.
		alterarStatusGrid(StatusGrid.NAVEGACAO);
		tblItem = new JTable();
		tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
		scrlItem.setViewportView(tblItem);
		eddyModel = new EddyTableModel();

		edtCombo.setFont(new java.awt.Font("Dialog", 0, 11));
		edtExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
		edtEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
		edtNumero.setFont(new java.awt.Font("Dialog", 0, 11));
		edtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
		edtRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
		edtValor.setFont(new java.awt.Font("Dialog", 0, 11));

		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Espécie");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(java.sql.Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Exercício");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Empenho");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Núm.");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Fornecedor");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(java.sql.Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Valor Empenho");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.NUMERIC);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Valor Líquido");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.NUMERIC);
		eddyModel.addColumn(c);

		tblItem.setModel(eddyModel);

		// One width per column. The array must have as many entries as the model has columns, or
		// the loop below goes out of bounds.
		int[] tamanhoColunas = new int[]{140, 70, 70, 65, 500, 120, 120};
		for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
			tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}
		edtRetencao.setSelectAllOnFocus(false);
		edtValor.setSelectAllOnFocus(false);

		// Editors must be installed before instalarListenersEditores, which casts each column's
		// editor to DefaultCellEditor.
		tblItem.getColumnModel().getColumn(0).setCellEditor(new javax.swing.DefaultCellEditor(edtCombo));
		tblItem.getColumnModel().getColumn(1).setCellEditor(new javax.swing.DefaultCellEditor(edtExercicio));
		tblItem.getColumnModel().getColumn(2).setCellEditor(new javax.swing.DefaultCellEditor(edtEmpenho));
		tblItem.getColumnModel().getColumn(3).setCellEditor(new javax.swing.DefaultCellEditor(edtNumero));
		tblItem.getColumnModel().getColumn(4).setCellEditor(new javax.swing.DefaultCellEditor(edtFornecedor));
		tblItem.getColumnModel().getColumn(5).setCellEditor(new javax.swing.DefaultCellEditor(edtRetencao));
		tblItem.getColumnModel().getColumn(6).setCellEditor(new javax.swing.DefaultCellEditor(edtValor));
		instalarListenersEditores();
		preencherCombosItem();
		edtRetencao.setDecimalFormat("#,##0.00");
		edtValor.setDecimalFormat("#,##0.00");
	}

	/**
	 * Keyboard control of the grid; the checks run in this order. Down on the last row in
	 * navigation opens a new row. Up or Down on the edited row saves it. Escape cancels an edit.
	 * Delete in navigation removes the row. Any other key except Tab and the arrows starts editing
	 * the selected row; for example, typing a digit on a row in navigation calls alterarItem.
	 */
	private void teclaPrecionada(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_DOWN
				&& eddyModel.getRowCount() == tblItem.getSelectedRow() + 1
				&& statusGrid == StatusGrid.NAVEGACAO) {
			inserirItem();
		} else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
				&& (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
				&& posicaoEdicao == tblItem.getSelectedRow()) {
			salvarItem();
		} else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE
				&& statusGrid != StatusGrid.NAVEGACAO) {
			cancelarItem();
		} else if (statusGrid == StatusGrid.NAVEGACAO
				&& evt.getKeyCode() == KeyEvent.VK_DELETE
				&& eddyModel.getRowCount() > 0) {
			removerItem();
		} else if (statusGrid == StatusGrid.NAVEGACAO
				&& eddyModel.getRowCount() > 0
				&& evt.getKeyCode() != KeyEvent.VK_TAB
				&& evt.getKeyCode() != KeyEvent.VK_UP
				&& evt.getKeyCode() != KeyEvent.VK_DOWN
				&& evt.getKeyCode() != KeyEvent.VK_ESCAPE
				&& evt.getKeyCode() != KeyEvent.VK_LEFT
				&& evt.getKeyCode() != KeyEvent.VK_RIGHT) {
			alterarItem();
		} else if (evt.getKeyCode() == KeyEvent.VK_F9) {
		}
	}

	/**
	 * Looks up the commitment typed in columns 2 and 3 of the edited row. The lookup uses the
	 * exercise in column 1 and the type selected in the combo. If either number is still empty it
	 * does nothing, so filling in the first of the two does not query.
	 */
	private void selecionarEmpenho() {
		String id_empenho = Util.extrairStr(eddyModel.getRow(posicaoEdicao).getCell(2).getData());
		String numero = Util.extrairStr(eddyModel.getRow(posicaoEdicao).getCell(3).getData());
		if (id_empenho.length() == 0 || numero.length() == 0) {
			return;
		}
		int idAno = Util.extrairInteiro(eddyModel.getRow(posicaoEdicao).getCell(1).getData());
		String[] dados = buscarEmpenho(id_empenho, numero, ((CampoValor) edtCombo.getSelectedItem()).getId(), idAno);
		if (dados != null) {
			// Column 4 gets the supplier id padded to five digits plus the name: supplier 42 named
			// X shows "00042 - X".
			eddyModel.getRow(posicaoEdicao).getCell(4).setData(Util.formatar("00000", Integer.parseInt(dados[0])) + " - " + dados[1]);
			double vl_liquido = 0;
			eddyModel.getRow(posicaoEdicao).getCell(5).setData(Util.parseSqlToBrFloat(dados[2]));
			vl_liquido = Util.extrairDouble(dados[2]);
			eddyModel.getRow(posicaoEdicao).getCell(6).setData(Util.parseSqlToBrFloat(vl_liquido));

			// Only a warning: a due date that differs from the header date still lets the row be
			// saved.
			if (!Util.parseSqlToBrDate(dados[4]).equals(txtData.getText())) {
				Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(dados[4]) + " do empenho está diferente da data da OP.");
			}
		} else {
			// When the lookup fails, columns 2 to 6 are blanked, so podeSalvarItem rejects the row
			// until a valid commitment is typed.
			eddyModel.getRow(posicaoEdicao).getCell(6).setData("");
			eddyModel.getRow(posicaoEdicao).getCell(5).setData("");
			eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
			eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
			eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
		}
		// The cells were changed through setData, so the table is told about each changed cell to
		// repaint it.
		eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
		eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
		eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
		eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
		eddyModel.fireTableCellUpdated(posicaoEdicao, 6);
	}

	private void instalarListenersEditores() {
		DefaultCellEditor ed0 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(0).getCellEditor();
		// When the type edit ends, column 1 gets the current exercise. If the third type (index 2)
		// was chosen, it gets the previous one, Global.exercicio - 1.
		ed0.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				// restos a pagar usam o exercício anterior
				if (edtCombo.getSelectedIndex() != 2) {
					eddyModel.getRow(posicaoEdicao).getCell(1).setData(Global.exercicio);
				} else {
					eddyModel.getRow(posicaoEdicao).getCell(1).setData((Global.exercicio) - 1);
				}

				eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
				eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
				eddyModel.fireTableCellUpdated(posicaoEdicao, 3);

			}

			public void editingCanceled(ChangeEvent e) {
			}
		});

		edtCombo.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		DefaultCellEditor ed1 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(1).getCellEditor();
		ed1.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});

		// Stopping an edit in the empenho column or the número column both run the lookup,
		// whichever of the two the user fills last.
		DefaultCellEditor ed2 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(2).getCellEditor();
		ed2.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				selecionarEmpenho();
			}

			public void editingCanceled(ChangeEvent e) {
			}

		});

		DefaultCellEditor ed3 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
		ed3.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				selecionarEmpenho();
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});

		DefaultCellEditor ed4 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
		ed4.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});
		DefaultCellEditor ed5 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(4).getCellEditor();
		ed5.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});
		DefaultCellEditor ed6 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(5).getCellEditor();
		ed6.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});
		
		// Keys typed inside the empenho editor reach the same dispatcher as keys on the table.
		// Without this, Up and Down while typing a number would not save the row.
		edtEmpenho.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				teclaPrecionada(evt);
			}
		});
		tblItem.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				teclaPrecionada(evt);
			}
		});
	}

	private void preencherCombosItem() {
	}

	@SuppressWarnings(value = "unchecked")
    private String[] buscarEmpenho(String id, String numero, String tp, int id_exercicio) {
        String[] out = new String[5];
        String sql;
        String tipo_despesa;
        String tpa;
        
		try {
			Integer.parseInt(id);
			sql = "";
			tipo_despesa = tp;
			tpa = "";
		} catch (NumberFormatException ex) {
			Util.mensagemAlerta("Digite um número válido para o empenho!");
			return null;
		}
		int num;
		try {
			num = Integer.parseInt(numero);
		} catch (NumberFormatException ex) {
			Util.mensagemAlerta("Digite um subempenho válido!");
			return null;
		}
		if (numero == null || numero.equals("")) {
			numero = "0";
		}
		// Example: type EME with número 2 searches TIPO_DESPESA 'SEE' and adds entries of type
		// 'SEA'. EME with número 0 stays 'EME' and adds 'EEA'. EMO and EMR only switch to SEO and
		// SER when número is above 0.
		if (num > 0 && tipo_despesa.equals("EMO")) {
			tp = "SEO";
		} else if (num > 0 && tipo_despesa.equals("EME")) {
			tp = "SEE";
			tpa = "SEA";
		} else if (num > 0 && tipo_despesa.equals("EMR")) {
			tp = "SER";
		} else if (num == 0 && tipo_despesa.equals("EME")) {
			tpa = "EEA";
		}
		// Extra-budget commitments take their value from CONTABIL_EMPENHO: E.VALOR plus the sum of
		// the tpa rows with the same empenho, número, organ and exercise, or 0.00 when there are
		// none.
		if (tipo_despesa.equals("EME")) {
			sql = "SELECT F.ID_FORNECEDOR, F.NOME, "
					+ "(SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO), "
					+ "E.VALOR + COALESCE((SELECT SUM(E2.VALOR) FROM CONTABIL_EMPENHO E2 WHERE E2.ID_EMPENHO = E.ID_EMPENHO AND E2.NUMERO = E.NUMERO AND E2.ID_ORGAO = E.ID_ORGAO AND E2.ID_EXERCICIO = E.ID_EXERCICIO AND TIPO_DESPESA = " + Util.quotarStr(tpa) + "), 0.00), "
					+ "E.ID_REGEMPENHO, E.ID_EXERCICIO, E.VENCIMENTO, E.ADIANTAMENTO "
					+ "FROM CONTABIL_EMPENHO E " +
                                            " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO " +
                                            "WHERE E.ID_EMPENHO = " + id + " " +
                                            "AND E.NUMERO = " + numero + " " +
                                            "AND E.ID_EXERCICIO = " + id_exercicio + " " +
                                            "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                                            "AND E.TIPO_DESPESA = " + Util.quotarStr(tp);
                        
		} else {
			// Orçamentário e restos a pagar: valores pela liquidação
			sql = "SELECT F.ID_FORNECEDOR, F.NOME, "
					+ "(SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = L.ID_REGEMPENHO), "
					+ "(SELECT SUM(L2.VALOR) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'N') "
					+ "+ COALESCE((SELECT SUM(L2.VALOR) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'S'), 0.00), "
					+ "E.ID_REGEMPENHO, E.ID_EXERCICIO, L.VENCIMENTO, E.ADIANTAMENTO "
					+ "FROM CONTABIL_LIQUIDACAO L "
					+ " INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
					+ "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
					+ "WHERE E.ID_EMPENHO = " + id + " "
					+ "AND E.NUMERO = " + numero + " "
					+ "AND E.ID_EXERCICIO = " + id_exercicio + " "
					+ "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
					+ "AND E.TIPO_DESPESA = " + Util.quotarStr(tp)
					+ " AND L.ANULACAO = 'N'";
		}
		System.out.println(sql);
		Vector tb = acesso.getMatrizPura(sql);
		// Reset before the query, so after a failed lookup no advance-payment check applies.
		isAdianta = false;
		if (tb.size() > 0) {
			id_regempenho = Util.extrairStr(((Object[]) tb.get(0))[4]);
			isAdianta = Util.extrairStr(((Object[]) tb.get(0))[7]).equals("S");
			id_ano = Util.extrairInteiro(((Object[]) tb.get(0))[5]);
			out[0] = Util.extrairStr(((Object[]) tb.get(0))[0]); // ID_FORNECEDOR
			out[1] = Util.extrairStr(((Object[]) tb.get(0))[1]); // NOME
			out[2] = Util.extrairStr(((Object[]) tb.get(0))[2]); // VL_RETENCAO
			out[3] = Util.extrairStr(((Object[]) tb.get(0))[3]); // VL_LIQUIDO
			out[4] = Util.extrairStr(((Object[]) tb.get(0))[6]); // VENCIMENTO
			return out;
		} else {
			javax.swing.JOptionPane.showMessageDialog(this, "Empenho não localizado ou não liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return null;
		}
	}

	/**
	 * Loads this transfer's items ordered by ID_REGEMPENHO. A fresh chaveValorItem is handed to
	 * preencherGrid with chaveItem. removerItem and alterarItem later read String[] keys from it
	 * by row index.
	 */
	public void preencherGridItem() {
		String sql = grid_sql
				+ " AND IO.ID_TRANSFERE = " + id_transfere
				+ " AND IO.ID_EXERCICIO = " + Global.exercicio
				+ " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ " ORDER BY IO.ID_REGEMPENHO";
		chaveValorItem = new Vector();
		ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveItem, chaveValorItem);

		aposPreencherGrid();

	}

	/**
	 * Formats the loaded values for display: empenho padded to six digits and número to three, so
	 * 123 and 1 show as "000123" and "001". The two amounts are converted by parseSqlToBrFloat.
	 * One repaint follows for the whole table.
	 */
	private void aposPreencherGrid() {
		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			Object oldValue = eddyModel.getCellAt(i, 2).getData();
			eddyModel.setValueAt(Util.formatar("000000", Util.extrairInteiro(oldValue)), i, 2);
			oldValue = eddyModel.getCellAt(i, 3).getData();
			eddyModel.setValueAt(Util.formatar("000", Util.extrairInteiro(oldValue)), i, 3);
			oldValue = eddyModel.getCellAt(i, 5).getData();
			eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);
			oldValue = eddyModel.getCellAt(i, 6).getData();
			eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 6);
		}
		eddyModel.fireTableDataChanged();
	}

	/**
	 * While a row is being inserted or edited, removing only cancels that edit. Otherwise it asks
	 * for confirmation, deletes the selected item by its stored key and, if that succeeds, drops
	 * the key, refreshes the total and removes the row. If the delete fails, an error is shown and
	 * the row stays.
	 */
	private void removerItem() {
		int idx = -1;
		if (somenteLeitura) {
			return;
		}
		if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
			cancelarItem();
			return;
		} else {
			String[] opcoes = {"Sim", "Não"};
			// "Sim" is option 0, which is what YES_OPTION compares equal to. Closing the dialog or
			// choosing "Não" keeps the row.
			if (javax.swing.JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
					"Confirmação", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE,
					null, opcoes, opcoes[0]) != javax.swing.JOptionPane.YES_OPTION) {
				return;
			}
			idx = tblItem.getSelectedRow();
			String[] chave = (String[]) chaveValorItem.get(idx);
			String sql = "DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE "
					+ "ID_REGEMPENHO = " + chave[0] + " "
					+ "AND ID_ORGAO = " + chave[1] + " "
					+ "AND ID_EXERCICIO = " + chave[2] + " "
					+ "AND ID_TRANSFERE = " + chave[3];

			System.out.println("SQL para remover item: " + sql);
			if (acesso.executarSQL(sql)) {
				chaveValorItem.remove(idx);
				calcularTotal();
			} else {
				Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
				return;
			}
		}
		// Stops any cell editor before the row goes away, so no editor is left pointing at a
		// removed row.
		tblItem.editCellAt(-1, -1);
		eddyModel.removeRow(idx);
		eddyModel.fireTableRowsDeleted(idx, idx);
		alterarStatusGrid(StatusGrid.NAVEGACAO);

		// The grid is never left without a row: removing the last one opens a blank row for entry.
		if (eddyModel.getRowCount() == 0) {
			inserirItem();
		}
	}

	/**
	 * Starts editing the selected row. It copies every cell into linhaAntiga for cancel, makes the
	 * row editable and coloured, and takes id_regempenho from the row's stored key, so saving
	 * without a new lookup keeps the same commitment. With no row selected it only warns.
	 */
	private void alterarItem() {
		if (somenteLeitura) {
			return;
		}
		if (tblItem.getSelectedRow() != -1) {
			EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblItem.getSelectedRow());
			linhaAntiga = new EddyTableModel.Row(row.getCellCount());
			for (int i = 0; i < row.getCellCount(); i++) {
				linhaAntiga.setCellData(i, row.getCell(i).getData());
			}
			edtEmpenho.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
			edtFornecedor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
			edtRetencao.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));
			edtValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
			row.setRowEditable(true);
			definirCaposEditaveis(row);
			row.setRowForeground(CorTabela.CorAlteracao);
			tblItem.setEditingRow(posicaoEdicao);
			corAnterior = row.getCell(0).getForeground();
			alterarStatusGrid(StatusGrid.ALTERACAO);
			tblItem.requestFocus();
			String[] chave = (String[]) chaveValorItem.get(posicaoEdicao);
			id_regempenho = chave[0];
		} else {
			javax.swing.JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Every grid state change passes through here. The key handler and the item methods all read
	 * statusGrid to decide what to do.
	 */
	private void alterarStatusGrid(StatusGrid statusGrid) {
		this.statusGrid = statusGrid;
		switch (statusGrid) {
		}

	}

	/**
	 * Ends any cell edit, then undoes the edit in progress. A row being inserted is removed; it
	 * has no key in chaveValorItem yet, because salvarItem adds keys only on save. A row being
	 * edited gets its cells and colour back from linhaAntiga.
	 */
	private void cancelarItem() {
		tblItem.editCellAt(-1, -1);
		if (statusGrid == StatusGrid.INSERCAO) {
			eddyModel.removeRow(posicaoEdicao);
			eddyModel.fireTableDataChanged();
		} else if (statusGrid == StatusGrid.ALTERACAO) {
			EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
			for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
				row.setCellData(i, linhaAntiga.getCell(i).getData());
			}
			row.setRowEditable(false);
			row.setRowForeground(corAnterior);
			eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
		}
		alterarStatusGrid(StatusGrid.NAVEGACAO);
		// Cancelling the only, new row removes it and then opens a fresh blank one in its place.
		if (eddyModel.getRowCount() == 0) {
			inserirItem();
		}
	}

	/**
	 * Opens a new row at the end for entry. Any insert or edit still in progress is cancelled
	 * first, so its unsaved changes are lost. With three rows present, the new row gets index 3
	 * and posicaoEdicao becomes 3.
	 */
	private void inserirItem() {
		if (somenteLeitura) {
			return;
		}
		if (statusGrid != StatusGrid.NAVEGACAO) {
			cancelarItem();
		}
		EddyTableModel.Row row = eddyModel.addRow();
		edtEmpenho.setText("");
		posicaoEdicao = eddyModel.getRowCount() - 1;
		eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
		row.setRowEditable(true);
		corAnterior = null;
		definirCaposEditaveis(row);
		row.setRowForeground(CorTabela.CorInsercao);
		tblItem.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
		tblItem.setEditingRow(posicaoEdicao);
		alterarStatusGrid(StatusGrid.INSERCAO);
		edtCombo.requestFocus();
		tblItem.requestFocus();
	}

	/**
	 * Tells whether the commitment already appears in any transfer item. The count has no filter
	 * on organ, exercise or transfer, so an item in another transfer also counts. While editing a
	 * row it returns false, so the row does not flag itself.
	 */
	private boolean jaCadastrado(int id_regempenho) {
		if (statusGrid == StatusGrid.ALTERACAO) {
			return false;
		}
		String sql = "SELECT COUNT(I.ID_TRANSFERE)"
				+ "FROM CONTABIL_TRANSF_RECURSO_ITEM I "
				+ "WHERE I.ID_REGEMPENHO = " + id_regempenho;
		Vector v = acesso.getMatrizPura(sql);
		return Util.extrairInteiro(((Object[]) v.get(0))[0]) > 0;
	}

	/**
	 * Returns true when the problem exists: the commitment's DATA is strictly later than the
	 * header date. An equal or earlier date, or a commitment not found, returns false.
	 */
	private boolean validaData(int id_regempenho, int id_exercicio) {
		String sql = "SELECT DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
		Vector v = acesso.getMatrizPura(sql);
		if (!v.isEmpty()) {
			return Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd()).getTime() > Util.extrairDate(txtData.getText(), acesso.getSgbd()).getTime();
		} else {
			return false;
		}
	}

	/**
	 * Runs the row checks in order and shows only the first failure among account, type, supplier,
	 * duplicate, date and advance payment. The column 2 number check runs after that chain
	 * regardless, so one attempt can show two alerts. A non-numeric id_regempenho fails at once.
	 */
	private boolean podeSalvarItem() {
		boolean out = true;

		int id_empenho;
		try {
			id_empenho = Integer.parseInt(id_regempenho);
		} catch (NumberFormatException ex) {
			Util.mensagemAlerta("Selecione um empenho!");
			return false;
		}

		EddyTableModel.Row r = eddyModel.getRow(posicaoEdicao);
		if (txtOrigem.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta bancaria!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		} else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0)).length() == 0) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar uma espécie!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		} else if (Util.extrairStr(r.getCell(4).getData()).equals("")) {
			JOptionPane.showMessageDialog(this, "É necessário digitar o número do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
                } else if (jaCadastrado(id_empenho)) {
			String sql = "SELECT I.ID_TRANSFERE FROM CONTABIL_TRANSF_RECURSO_ITEM I WHERE I.ID_REGEMPENHO = " + id_empenho;
			EddyDataSource.Query qry = acesso.newQuery(sql);
			String num_ordem = "";
			if (qry.next()) {
				num_ordem = qry.getString("ID_TRANSFERE");
			
			}
			JOptionPane.showMessageDialog(this, "Empenho já cadastrado na transferência " + num_ordem + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		} else if (validaData(id_empenho, id_ano)) {
			JOptionPane.showMessageDialog(this, "Data do empenho superior a data da ordem de pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
                } else if (isAdianta == true && isAdiantamento(id_empenho) == false) {
			JOptionPane.showMessageDialog(null, "O empenho  esta marcado como adiantamento e não consta no cadastro de adiantamentos!\n Clique em OK para continuar.", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		}
		try {
			Integer.parseInt(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
		} catch (NumberFormatException ex) {
			Util.mensagemAlerta("Selecione um empenho!");
			out = false;
		}
		return out;
	}

	/**
	 * True when at least one CONTABIL_ADIANTAMENTO row references the commitment.
	 */
	private boolean isAdiantamento(Integer id_regempenho) {
		String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + id_regempenho;
		Vector v = acesso.getVector(sql);
		return Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
	}

	/**
	 * Saves the edited row. In INSERCAO it inserts a new item and adds its key at posicaoEdicao;
	 * in ALTERACAO it updates the item found by the old key and replaces the key. Afterwards it
	 * refreshes the total and returns the row to navigation.
	 */
	private void salvarItem() {
		if (somenteLeitura) {
			return;
		}
		// Commits any open cell edit so its value reaches the model, and may run the commitment
		// lookup through the editor listeners. JTable.getCellEditor is null when nothing is being
		// edited, and the resulting exception is ignored.
		try {
			tblItem.getCellEditor().stopCellEditing();
		} catch (Exception ex) {
		}
		if (!podeSalvarItem()) {
			return;
		}
		
		String sql = null;
		// Both amounts are shown as formatted text, so they are parsed back to doubles before
		// being written into the SQL.
		double vlEmpenho = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
		double valor = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)));

		if (statusGrid == StatusGrid.INSERCAO) {
			sql = "INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM \n"
					+ "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) VALUES ("
					+ id_regempenho + ", "
					+ Util.quotarStr(Global.Orgao.id) + ","
					+ Global.exercicio + ", "
					+ Util.extrairInteiro(chave_valor[0]) + ", "
					+ vlEmpenho + ", "
					+ valor + ")";

			System.out.println("SQL para inserir item ordem: " + sql);
			String[] chave = new String[chaveItem.length];
			chave[0] = id_regempenho + "";
			chave[1] = Global.Orgao.id;
			chave[2] = Global.exercicio + "";
			chave[3] = Util.extrairStr(chave_valor[0]);
			chaveValorItem.add(posicaoEdicao, chave);

		} else if (statusGrid == StatusGrid.ALTERACAO) {
			String[] chave = (String[]) chaveValorItem.get(posicaoEdicao);
			// The WHERE uses the key stored before the edit, so changing the commitment moves the
			// existing item to the new ID_REGEMPENHO instead of inserting a second one.
			sql = "UPDATE CONTABIL_TRANSF_RECURSO_ITEM SET "
					+ "ID_REGEMPENHO = " + id_regempenho + ", "
					+ "VL_RETENCAO = " + vlEmpenho + ", "
                                        + "VALOR = " + valor + " "
					+ "WHERE ID_REGEMPENHO = " + chave[0] + " "
					+ "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
					+ "AND ID_EXERCICIO = " + Global.exercicio + " "
					+ "AND ID_TRANSFERE = " + Util.extrairInteiro(chave_valor[0]);
			// Guardar a chave de validacao
			chave[0] = id_regempenho + "";
			chave[1] = Global.Orgao.id;
			chave[2] = Global.exercicio + "";
			chave[3] = Util.extrairStr(chave_valor[0]);
			chaveValorItem.set(posicaoEdicao, chave);
			System.out.println("SQL para alterar item: " + sql);

		}

		if (!acesso.executarSQLDireto(sql)) {
			Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
		}
		calcularTotal();
		EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
		row.setRowEditable(false);
		row.setRowBackground(null);
		row.setRowForeground(null);
		eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
		alterarStatusGrid(StatusGrid.NAVEGACAO);
	}

	/**
	 * For a new transfer that already has a key, deletes its header row before closing, so
	 * cancelling leaves no header behind. Existing transfers are just closed.
	 */
	private void cancelar() {
		if (isInsercao && chave_valor != null) {
			String sql = "DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = " + Util.extrairInteiro(chave_valor[0]);
			if (!acesso.executarSQL(sql)) {
				Util.erro("Falha ao cancelar transferencia de recurso.", acesso.getUltimaMensagem());
			}
		}
		fechar();
	}
        
        /**
         * An empty OP field counts as valid. Otherwise the order must exist in
         * CONTABIL_ORDEM_PAGTO for the current organ and exercise.
         */
        private boolean isOPExiste() {
            if (txtOp.getText().trim().isEmpty()) {
                return true;
            }
        	String sql = "select count(1) from CONTABIL_ORDEM_PAGTO where ID_ORDEM = "+Util.parseSqlInt(txtOp.getText()) +
        			" and ID_ORGAO = " + Util.parseSqlStr(Global.Orgao.id) +
        			" and ID_EXERCICIO = " + Global.exercicio;
        	if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) == 0) {
        		return false;
        	}
        	return true;
        }
        

	@Override
	public boolean salvar() {
		boolean out = true;
		if (!isDataValida()) {
			out = false;
                } else if(!isOPExiste()) {
                    Util.mensagemAlerta("OP não existe!");
                        out = false;
		} else if (txtCodOrigem.getText().length() == 0) {
			JOptionPane.showMessageDialog(this, "É necessário digitar conta de origem!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		}
		return out;
	}
	
	/**
	 * The date must parse. Administrators skip the other checks. Everyone else needs the year
	 * equal to the exercise and the month equal to the competence month. For example, a date in
	 * the right year but another month gets the month alert.
	 */
	private boolean isDataValida() {
        try {
            Date data = Util.parseBrStrToDate(txtData.getText());
            if (Global.administrador) {
                return true;
            }
            if (Util.getAno(data) != Global.exercicio) {
                Util.mensagemAlerta("O ano da data deve ser o mesmo do exercício utilizado no sistema.");
                return false;
            }
            if (Util.getMes(data) == Global.Competencia.mes) {
                return true;
            }
            Util.mensagemAlerta("O mês da data deve ser o mesmo utilizado no sistema.");
            return false;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

	@Override
	public void aposInserir() {

		if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
			if (edtEmpenho.getText().length() == 0) {
				cancelarItem();
			} else {
				salvarItem();
			}
		}
	}

	@Override
	public void aposAlterar() {

		if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
			if (edtEmpenho.getText().length() == 0) {
				cancelarItem();
			} else {
				salvarItem();
			}
		}
	}

	/**
	 * Column 4, the supplier, is filled only by the commitment lookup, so it is never editable.
	 */
	private void definirCaposEditaveis(EddyTableModel.Row row) {
		row.getCell(4).setEditable(false);
	}

	/**
	 * Account balance on the header date: the sum of D movements minus the sum of R movements in
	 * the current exercise up to that date. Deposits 1000.00 and withdrawals 250.50 give 749.50.
	 * The result goes through the BR text format and back.
	 */
	private double getContaDisponivel(int id_conta, String id_orgao) {
		String data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
		String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
				+ " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta
				+ " AND DATA <= " + data;
		double vl_deposito = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
		sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
				+ " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta
				+ " AND DATA <= " + data;
		double vl_retirada = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
		return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
	}

	/**
	 * Stores the combo item itself, a CampoValor, in column 0 of the edited row.
	 */
	public void setTipoEmpenho(int indiceCombo) {
		eddyModel.setValueAt(edtCombo.getItemAt(indiceCombo), posicaoEdicao, 0);
	}

	/**
	 * The following setters write plain values into the exercise, empenho and número columns of
	 * the row at posicaoEdicao.
	 */
	public void setIdExercicio(int id_exercicio) {
		eddyModel.setValueAt(id_exercicio, posicaoEdicao, 1);
	}

	public void setIdEmpenho(int id_empenho) {
		eddyModel.setValueAt(id_empenho, posicaoEdicao, 2);
	}

	public void setIdSubEmpenho(int id_subempenho) {
		eddyModel.setValueAt(id_subempenho, posicaoEdicao, 3);
	}

	@Override
	public void fechar() {
		if (callback != null) {
			callback.acao();
		} else {
			callbackAlterar.acao();
		}
	}

	/**
	 * Adds key and audit columns when a new header is inserted. ID_TRANSFERE is sent only on
	 * Firebird; elsewhere element 0 stays null. The new key, exercise and quoted organ also become
	 * the record key through setChaveValor.
	 */
	public CampoValor[] camposExtrasInserir() {
		CampoValor[] campos = new CampoValor[4];
		id_transfere = gerarChave();
		if (acesso.isFirebird()) {
			campos[0] = new CampoValor(id_transfere + "", "ID_TRANSFERE");
		}
		campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
		campos[2] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
		campos[3] = new CampoValor(Global.Usuario.login, "OPERADOR");
		setChaveValor(new String[]{id_transfere + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)});
		return campos;
	}

	public CampoValor[] camposExtrasSalvar() {
		// When updating an existing record, a negative stored key is treated as provisional: only
		// a new ID_TRANSFERE is returned. Otherwise BAIXADO and the two export flags are returned
		// as "S" or "N", plus the organ id under the column name "id_origem". On insertion it
		// returns null.
		if (!isInsercao()) {
			// chave provisória negativa: gera a chave definitiva
			if (Integer.parseInt(super.getChaveValor()[0]) < 0) {
				CampoValor[] campos = new CampoValor[1];
				id_transfere = gerarChave();
				campos[0] = new CampoValor(id_transfere + "", "ID_TRANSFERE");
				return campos;
			}
			CampoValor[] campos = new CampoValor[4];
			if (chkBaixado.isSelected()) {
				campos[0] = new CampoValor("S", "BAIXADO");
			} else {
				campos[0] = new CampoValor("N", "BAIXADO");
			}
			if (chkExportadoFebraban.isSelected()) {
				campos[1] = new CampoValor("S", "EXPORTADO_FEBRABAN");
			} else {
				campos[1] = new CampoValor("N", "EXPORTADO_FEBRABAN");
			}
			if (chkExportadoObn.isSelected()) {
				campos[2] = new CampoValor("S", "EXPORTADO_OBN601");
			} else {
				campos[2] = new CampoValor("N", "EXPORTADO_OBN601");
			}
			campos[3] = new CampoValor(Global.Orgao.id, "id_origem");
			return campos;
		}
		return null;
	}
	
	/**
	 * Creates the header components and the item scroll pane. The scroll pane stays empty until
	 * iniciarTabela sets its view. Only components whose name is a column name (DATA,
	 * ID_CONTA_ORIGEM, ID_CONTA_DESTINO, ID_ORDEM, COD_FINALIDADE) correspond to header columns;
	 * the rest have empty names.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents

        scrlItem = new javax.swing.JScrollPane();
        btnConfirmar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        txtData = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtCodOrigem = new EddyFormattedTextField();
        txtOrigem = new javax.swing.JComboBox();
        txtSaldoOrigem = new EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtCodDestino = new EddyFormattedTextField();
        txtDestino = new javax.swing.JComboBox();
        txtSaldoDestino = new EddyNumericField();
        jLabel15 = new javax.swing.JLabel();
        txtNumero = new EddyNumericField();
        jLabel16 = new javax.swing.JLabel();
        txtOp = new EddyNumericField();
        jLabel5 = new javax.swing.JLabel();
        txtFinalidade = new javax.swing.JComboBox();
        jLabel17 = new javax.swing.JLabel();
        txtTransfBancaria = new EddyNumericField();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jLabel31 = new javax.swing.JLabel();
        txtTotal = new EddyNumericField();
        btnCancelar = new javax.swing.JButton();
        labAjuda1 = new EddyLinkLabel();
        chkExportadoFebraban = new javax.swing.JCheckBox();
        chkBaixado = new javax.swing.JCheckBox();
        chkExportadoObn = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));

        btnConfirmar.setBackground(new java.awt.Color(250, 250, 250));
        btnConfirmar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnConfirmar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/edit.png")));
        btnConfirmar.setMnemonic('F');
        btnConfirmar.setText("Confirmar");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setOpaque(false);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Data:");

        txtData.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask fixes the dd/mm/yyyy layout that isDataValida and the date comparisons parse.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Origem:");

        txtCodOrigem.setForeground(new java.awt.Color(0, 70, 213));
        txtCodOrigem.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCodOrigem.setName("");
        txtCodOrigem.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtCodOrigemFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodOrigemFocusLost(evt);
            }
        });
        txtCodOrigem.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodOrigemKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodOrigemKeyReleased(evt);
            }
        });

        txtOrigem.setBackground(new java.awt.Color(254, 254, 254));
        txtOrigem.setFont(new java.awt.Font("Dialog", 0, 11));
        txtOrigem.setForeground(new java.awt.Color(0, 70, 213));
        // Saved as the origin account column. The code field beside it has no column name and only
        // drives this combo.
        txtOrigem.setName("ID_CONTA_ORIGEM");
        txtOrigem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOrigemActionPerformed(evt);
            }
        });
        txtOrigem.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtOrigemKeyPressed(evt);
            }
        });

        txtSaldoOrigem.setEditable(false);
        txtSaldoOrigem.setForeground(new java.awt.Color(0, 70, 213));
        txtSaldoOrigem.setFocusable(false);
        txtSaldoOrigem.setName("");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Destino:");

        txtCodDestino.setForeground(new java.awt.Color(0, 153, 0));
        txtCodDestino.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCodDestino.setName("");
        txtCodDestino.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtCodDestinoFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodDestinoFocusLost(evt);
            }
        });
        txtCodDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodDestinoKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodDestinoKeyReleased(evt);
            }
        });

        txtDestino.setBackground(new java.awt.Color(254, 254, 254));
        txtDestino.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDestino.setForeground(new java.awt.Color(0, 153, 0));
        txtDestino.setName("ID_CONTA_DESTINO");
        txtDestino.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDestinoActionPerformed(evt);
            }
        });
        txtDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        txtSaldoDestino.setEditable(false);
        txtSaldoDestino.setForeground(new java.awt.Color(0, 153, 0));
        txtSaldoDestino.setFocusable(false);
        txtSaldoDestino.setName("");

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Transf. N°:");

        // Shows ID_TRANSFERE and cannot be edited or focused; the key comes from chave_valor or
        // gerarChave.
        txtNumero.setEditable(false);
        txtNumero.setBackground(new java.awt.Color(250, 250, 250));
        txtNumero.setDecimalFormat("");
        txtNumero.setFocusable(false);
        txtNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setText("OP N°:");

        txtOp.setBackground(new java.awt.Color(250, 250, 250));
        txtOp.setDecimalFormat("");
        txtOp.setFont(new java.awt.Font("Dialog", 0, 11));
        txtOp.setIntegerOnly(true);
        // Bound to ID_ORDEM; isOPExiste checks its value on save.
        txtOp.setName("ID_ORDEM");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Finalidade:");

        txtFinalidade.setBackground(new java.awt.Color(254, 254, 254));
        txtFinalidade.setFont(new java.awt.Font("Dialog", 0, 11));
        txtFinalidade.setForeground(new java.awt.Color(0, 70, 213));
        txtFinalidade.setName("COD_FINALIDADE");

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setText("Transf. Bancária:");

        txtTransfBancaria.setEditable(false);
        txtTransfBancaria.setBackground(new java.awt.Color(250, 250, 250));
        txtTransfBancaria.setDecimalFormat("");
        txtTransfBancaria.setFocusable(false);
        txtTransfBancaria.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTransfBancaria.setIntegerOnly(true);
        txtTransfBancaria.setName("");

        // Header layout: date, OP, purpose and bank transfer on the first line, origin on the
        // second and destination on the third. The transfer number and the two balances sit in the
        // right column.
        javax.swing.GroupLayout pnlCorpoLayout = new javax.swing.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlCorpoLayout.createSequentialGroup()
                                .addComponent(txtCodOrigem, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtOrigem, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(pnlCorpoLayout.createSequentialGroup()
                                .addComponent(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel16)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtOp, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel5)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtFinalidade, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel17)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtTransfBancaria, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCodDestino, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtDestino, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtNumero, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(txtSaldoDestino, javax.swing.GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                            .addComponent(txtSaldoOrigem, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE))
                        .addGap(1, 1, 1)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtNumero, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(txtOp, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(jLabel5)
                    .addComponent(txtFinalidade, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTransfBancaria, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(txtCodOrigem, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtOrigem, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtSaldoOrigem, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCodDestino, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtSaldoDestino, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(txtDestino, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel31.setForeground(new java.awt.Color(0, 0, 204));
        jLabel31.setText("Total:");

        txtTotal.setEditable(false);
        txtTotal.setBackground(new java.awt.Color(250, 250, 250));
        txtTotal.setForeground(new java.awt.Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new java.awt.Font("Dialog", 1, 11));
        txtTotal.setName("");

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/delete.png")));
        btnCancelar.setMnemonic('F');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        chkExportadoFebraban.setBackground(new java.awt.Color(255, 255, 255));
        chkExportadoFebraban.setFont(new java.awt.Font("Dialog", 0, 11));
        chkExportadoFebraban.setText("Exportado FEBRABAN");

        chkBaixado.setBackground(new java.awt.Color(255, 255, 255));
        chkBaixado.setFont(new java.awt.Font("Dialog", 0, 11));
        chkBaixado.setText("Baixado");

        chkExportadoObn.setBackground(new java.awt.Color(255, 255, 255));
        chkExportadoObn.setFont(new java.awt.Font("Dialog", 0, 11));
        chkExportadoObn.setText("Exportado OBN 601(BB)");
        chkExportadoObn.setName(""); // NOI18N

        // Form layout: header panel on top, grid in the middle, action labels and total below it,
        // then help, status boxes and the two buttons.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlCorpo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrlItem)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblInserir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblAlterar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblRemover, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel31))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(chkBaixado)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(chkExportadoFebraban)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkExportadoObn)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 118, Short.MAX_VALUE)
                                .addComponent(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(btnConfirmar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(txtTotal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pnlCorpo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrlItem, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(txtTotal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel31))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(lblRemover, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAlterar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblInserir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnConfirmar)
                        .addComponent(btnCancelar))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(chkBaixado)
                            .addComponent(chkExportadoFebraban)
                            .addComponent(chkExportadoObn))
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * aplicar comes from the base class and calls back into salvar and the camposExtras hooks. On
     * success the form closes; on failure an error is shown only if the base class recorded a
     * message.
     */
    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfirmarActionPerformed
        if (aplicar()) {
			fechar();
		} else if (getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
    }//GEN-LAST:event_btnConfirmarActionPerformed

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirItem();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarItem();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarItem();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarItem();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerItem();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void txtCodOrigemFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodOrigemFocusGained
        txtCodOrigem.selectAll();
    }//GEN-LAST:event_txtCodOrigemFocusGained

    private void txtCodOrigemFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodOrigemFocusLost
        
    }//GEN-LAST:event_txtCodOrigemFocusLost

    private void txtCodOrigemKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodOrigemKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodOrigemKeyPressed

    /**
     * Typing an account code selects the matching origin and shows its balance. Clearing the code
     * clears both. The code must be numeric for the balance lookup.
     */
    private void txtCodOrigemKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodOrigemKeyReleased
        mudando_valor = true;
		String val = txtCodOrigem.getText();
		if (val.length() == 0) {
			txtOrigem.setSelectedIndex(-1);
			txtSaldoOrigem.setText("");
		} else {
			Util.buscarItemCombo(val, txtOrigem);
			txtSaldoOrigem.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), Global.Orgao.id)));
		}
		mudando_valor = false;
    }//GEN-LAST:event_txtCodOrigemKeyReleased

    /**
     * Choosing an origin in the combo copies its id into the code field and shows its balance.
     * Inside a key-driven change, or with nothing selected, it only blanks the balance.
     */
    private void txtOrigemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtOrigemActionPerformed
        if (!mudando_valor && txtOrigem.getSelectedItem() != null) {
			String val = ((CampoValor) txtOrigem.getSelectedItem()).getId();
			txtCodOrigem.setText(val);
			txtSaldoOrigem.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), Global.Orgao.id)));
		} else {
			txtSaldoOrigem.setText("");
		}
    }//GEN-LAST:event_txtOrigemActionPerformed

    private void txtOrigemKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtOrigemKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOrigemKeyPressed

    private void txtCodDestinoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusGained
        txtCodDestino.selectAll();
    }//GEN-LAST:event_txtCodDestinoFocusGained

    private void txtCodDestinoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusLost
        
    }//GEN-LAST:event_txtCodDestinoFocusLost

    private void txtCodDestinoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodDestinoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodDestinoKeyPressed

    /**
     * Same flow as the origin code field, applied to the destination combo and balance.
     */
    private void txtCodDestinoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodDestinoKeyReleased
        mudando_valor = true;
		String val = txtCodDestino.getText();
		if (val.length() == 0) {
			txtDestino.setSelectedIndex(-1);
			txtSaldoDestino.setText("");
		} else {
			Util.buscarItemCombo(val, txtDestino);
			txtSaldoDestino.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), Global.Orgao.id)));
		}
		mudando_valor = false;
    }//GEN-LAST:event_txtCodDestinoKeyReleased

    /**
     * Same flow as the origin combo, applied to the destination combo and balance.
     */
    private void txtDestinoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDestinoActionPerformed
        if (!mudando_valor && txtDestino.getSelectedItem() != null) {
			String val = ((CampoValor) txtDestino.getSelectedItem()).getId();
			txtCodDestino.setText(val);
			txtSaldoDestino.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), Global.Orgao.id)));
		} else {
			txtSaldoDestino.setText("");
		}
    }//GEN-LAST:event_txtDestinoActionPerformed

    private void txtDestinoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDestinoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDestinoKeyPressed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Opens the help page for this screen.
     */
    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
		Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Transferência de Recursos");
    }//GEN-LAST:event_labAjuda1MouseClicked

    
    /**
     * Reads the name of profile id and returns true only when that name is TESOUREIRO or
     * SUPERVISOR and equals the requested perfil. For example, a profile named SUPERVISOR asked
     * for "TESOUREIRO" gives false, and an unknown id gives false.
     */
    private boolean getPerfil(int id, String perfil){
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);        
        if (qry.next()) {
            if(qry.getString(1).equals("TESOUREIRO") && "TESOUREIRO".equals(perfil)){
                return true;
            }else if(qry.getString(1).equals("SUPERVISOR") && "SUPERVISOR".equals(perfil)){
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * True when the payment order with this id in the current exercise and organ has baixado "S".
     */
    boolean possuiOPBaixada(int id_ordem){
        String sql = "SELECT T.baixado FROM contabil_ordem_pagto T \n"
                + "WHERE id_exercicio = " + Global.exercicio + " AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND id_ordem = " + id_ordem;
        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
    }
    
    /**
     * Asks Funcao whether the current competence month is closed for the organ and exercise.
     * setSomenteLeitura uses this to decide what stays editable.
     */
    private boolean mesEncerrado() {
    	if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
    		return true;
    	}
    	return false;
    }

}
