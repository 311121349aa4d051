/*
 * Registers a sub-commitment row (TIPO_DESPESA 'SEE') in CONTABIL_EMPENHO under an existing parent
 * commitment row (TIPO_DESPESA 'EME', NUMERO 0), and keeps a grid of withholding rows in
 * CONTABIL_RETENCAO that reference it. The user types the parent number in txtNumero, and
 * selecionarEmpenho loads the parent's supplier, extra ficha, keys, date and totals into fields
 * that the later checks and saves read. salvar only validates, while camposExtrasInserir and
 * camposExtrasSalvar hand extra column values to ModeloCadastro. Withholdings are written one row
 * at a time from grid key presses, and on a new record the header is inserted first so those rows
 * have a key to point at. Grid state lives in statusGrid, posicaoEdicao and the key vector
 * chaveValorRetencao, which must stay index-aligned with the table model.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.DlgOrigemExtra;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form panel built on ModeloCadastro over table CONTABIL_EMPENHO with key column ID_REGEMPENHO;
 * the constructor branches on isInsercao() between starting a blank record and loading the record
 * whose key arrives in chave_valor.
 */
public class SubEmpenhoExtraCad extends ModeloCadastro {
    private final Acesso acesso;
    /**
     * Key passed by the caller; in edit mode element 0 is parsed as id_subempenho, so it must hold
     * a numeric ID_REGEMPENHO.
     */
    private final String[] chave_valor;
    private Callback callback;
    /**
     * Copied from the parent commitment by selecionarEmpenho and written into the new row by
     * camposExtrasInserir; they stay null until a parent has been found.
     */
    private String id_fornecedor = null;
    private String id_ficha = null;
    private String tipo_empenho = null;
    /**
     * True while the constructor runs; selecionarFicha returns at once while it is set. Both
     * constructor branches clear it before any lookup that must fill labExtra.
     */
    private boolean iniciando = true;
    private Container containerMenu;
    /**
     * Side panel whose txtEmpenhada, txtSubEmpenho and txtDisponivel fields receive the parent's
     * totals; it is shown only after setMenuContainer attaches it.
     */
    private final SubEmpenhoOrcamentarioCadMnu menu;
    /**
     * Key generated for the row just inserted; novoRegistro passes it to the extra-commitment
     * generation prompt after a save. It is assigned only on the non-"sqlserver" path of
     * camposExtrasInserir.
     */
    private int id_regempenho_novo;
    /**
     * ID_REGEMPENHO of the parent commitment row, set by selecionarEmpenho; the balance checks,
     * the parent-date lookup and the subelement and contract copy all query by it.
     */
    private int id_regempenho;
    /**
     * DATA of the parent commitment, set by selecionarEmpenho; isDataValida reads it, so it is
     * null until a parent has been found.
     */
    private Date data_emp;
    private final boolean somente_leitura = false;
    /**
     * ID_REGEMPENHO of this sub-commitment, which every withholding row references. Edit mode
     * takes it from chave_valor[0]; insertion takes it from the generator in camposExtrasInserir
     * or, on "sqlserver", from Funcao.obterChaveEmpenho in salvarRetencao.
     */
    private int id_subempenho;
    /**
     * Read by novoRegistro; because the constructor calls novoRegistro before assigning this final
     * field, that first call sees false and skips the generation prompt.
     */
    private final boolean esta_inserindo;
    /**
     * Origin chosen in the origin dialog or loaded from the parent row; camposExtrasSalvar writes
     * it only when it is neither null nor zero.
     */
    private Integer id_origem_extra;
    private Integer id_empenho;

    /**
     * A null container is only stored; otherwise the menu is added to it and made visible.
     */
    public void setMenuContainer(final Container container) {
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            menu.setVisible(true);
        }
    }

    /**
     * Latest DATA among this orgao's 'SEE' rows in the current exercise; novoRegistro uses it as
     * the default date for the next record. The first result row is read only when the query
     * returned one.
     */
    private Date getUltimaData() {
        final String sql = "SELECT MAX(DATA) FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "ID_EXERCICIO = " + Global.exercicio + " AND "
                + "TIPO_DESPESA = 'SEE'";
        final List v = acesso.getMatrizPura(sql);
        return !v.isEmpty() ? Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd()) : null;
    }

    /**
     * Reads the parent row's date by id_regempenho and takes the first row without checking, so it
     * may only run after selecionarEmpenho has set id_regempenho to an existing row.
     */
    private Date getDataEmpenho() {
        final String sql = "SELECT DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        return Util.extrairDate(acesso.getMatrizPura(sql).get(0)[0], acesso.getSgbd());
    }

    /**
     * Order matters here: components must exist before setRoot and the grid setup, in edit mode
     * inserirValoresCampos must fill txtNumero before selecionarEmpenho parses it, and
     * id_subempenho must be set before preencherGridRetencao queries by it.
     */
    public SubEmpenhoExtraCad(final Acesso acesso, final String[] chave_valor) {
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);
        iniciarTabelaRetencao();
        // Created after the grid setup; selecionarEmpenho writes the parent totals into its fields
        // later in this constructor.
        menu = new SubEmpenhoOrcamentarioCadMnu();
        preencherCombos();
        // In insertion iniciarTabelaRetencao has already added a blank row; novoRegistro clears
        // the grid and adds a fresh one, so the form starts with exactly one insertion row.
        if (isInsercao()) {
            iniciando = false;
            novoRegistro();
            esta_inserindo = true;
        } else {
            txtNumero.setEditable(false);
            // Edit path: iniciando is cleared after the field values are loaded and before
            // selecionarEmpenho, so its call to selecionarFicha fills labExtra.
            inserirValoresCampos();
            iniciando = false;
            this.id_subempenho = Integer.parseInt(chave_valor[0]);
            selecionarEmpenho(Integer.parseInt(txtNumero.getText()));
            preencherGridRetencao();
            calcularSaldo();
            // The value is locked in edit mode; isEmpenhoComSaldo likewise returns true without
            // checking outside insertion.
            txtValor.setEditable(false);
            esta_inserindo = false;
        }
    }

    /**
     * Balance check, applied to insertion only. It subtracts the existing sub-commitments plus the
     * typed value from the committed amount and passes on zero or more: committed 1000, existing
     * 600 and typed 400 give 0 and pass, typed 401 gives -1 and fails. The committed amount and
     * the sum both pass through Util.parseSqlToBrFloat and back, so they are compared at that
     * format's precision.
     */
    private boolean isEmpenhoComSaldo() {
        if (!isInsercao()) {
            return true;
        }
        final String id_emp = txtNumero.getText();
        final double vl_empenhada = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Funcao.getSaldoEmpenhado(acesso, id_regempenho)));
        final double vl_subempenho = Funcao.getSaldoSubempenhos(acesso, id_regempenho);
        final double vl = Util.parseBrStrToDouble(txtValor.getText());
        final double vl_gasto = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl + vl_subempenho));
        final double res = vl_empenhada - vl_gasto;
        return res >= 0;
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Calls acesso.gerarChave on column NUMERO restricted to 'SEE' rows of this exercise and orgao
     * with the given ID_EMPENHO, so numbering is kept separately per parent commitment; the result
     * is shown in txtSub.
     */
    private int getNsubEmpenho(final int id) {
        return acesso.gerarChave("CONTABIL_EMPENHO", "NUMERO", "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = 'SEE' AND ID_EMPENHO = " + id);
    }

    /**
     * Resets the form for another entry. When called after a save it may first offer to create
     * extra-budgetary commitments for the withholdings of id_regempenho_novo; the offer is skipped
     * when Funcao.precisaGerarEmpenhoExtra returns false or Global.emp_extra is set.
     */
    private void novoRegistro() {
        if (esta_inserindo) {
            final boolean fazer = Funcao.precisaGerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho_novo);
            if (fazer && !Global.emp_extra) {
                if (Util.confirmado("Gerar empenhos extra-orçamentarios para as retenções ?")) {
                    // Uses the date and due date still on screen, so this must run before the
                    // fields are cleared below.
                    Funcao.gerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho_novo, Global.exercicio, txtData.getText(), txtVencimento.getText(), Global.Orgao.id, Global.Usuario.login, "E", null);
                }
            }
        }
        // Drops the current key held by the base class, then clears every field in pnlCorpo before
        // the defaults are set.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        // The default date is the latest existing 'SEE' date; selecionarEmpenho replaces it with
        // the parent's date once a number is entered.
        txtData.setText(Util.parseSqlToBrDate(getUltimaData()));
        txtSub.setText("0");
        txtNumero.setEditable(true);
        limparRetencoes();
        txtValor.setEditable(true);
        labFornecedor.setText("");
        labExtra.setText("");
        txtNumero.requestFocus();
    }

    /**
     * Clears the model rows and the key vector together so their indexes stay aligned, resets the
     * edit position and status, then adds one blank insertion row.
     */
    private void limparRetencoes() {
        eddyModel.clearRows(true);
        chaveValorRetencao.clear();
        posicaoEdicao = -1;
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        inserirRetencao();
    }

    /**
     * Validates the date pair and returns false after showing the first problem found. Parse
     * failures are reported first. After that the date may not precede the parent date read from
     * the database, the due date may not precede the date, and the date may not precede data_emp.
     * Equal dates pass because each comparison is strict; for example a date of 10/03 with a due
     * date of 09/03 fails the second check.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (final Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        Date vencimento;
        try {
            vencimento = Util.parseBrStrToDate(txtVencimento.getText());
        } catch (final Exception e) {
            JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        final Date ultimaData = getUltimaData();
        // Needs id_regempenho and data_emp from a successful selecionarEmpenho; both lookups
        // assume a parent has already been chosen.
        final Date data_empenho = getDataEmpenho();
        if (data_empenho.getTime() > data.getTime()) {
            JOptionPane.showMessageDialog(null, "Data inferior a data da despesa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (data.getTime() > vencimento.getTime()) {
            JOptionPane.showMessageDialog(null, "Vencimento inferior a data do Sub-Empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (data.getTime() < data_emp.getTime()) {
            JOptionPane.showMessageDialog(null, "Data do parcelamento inferior a data despesa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Only validates and writes nothing. The checks run in order and stop at the first failure,
     * each showing one warning: number present, dates valid, value above zero, document and
     * history non-empty, and finally enough balance, which is queried only when all the others
     * pass.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        if (txtNumero.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "É necessário informar o numero do parcelamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isDataValida()) {
            out = false;
        } else if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor do parcelamento deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtDocumento.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um documento para o parcelamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico para o parcelamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isEmpenhoComSaldo()) {
            JOptionPane.showMessageDialog(this, "Saldo insuficiente para efeturar o parcelamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Shows in labExtra the name of the type 'E' extra ficha with the given id. A null or empty
     * id, or one with no match for this exercise and orgao, clears labExtra and the menu totals
     * through limparCampos instead.
     */
    private void selecionarFicha(final String ficha) {
        if (iniciando) {
            return;
        }
        boolean limpar = false;
        limpar = ficha == null || ficha.length() == 0;
        if (!limpar) {
            // The id goes into the SQL text as it is, so callers pass it as numeric text.
            final String sql
                    = "SELECT F.NOME \n"
                    + "FROM CONTABIL_FICHA_EXTRA F\n"
                    + "WHERE F.ID_EXTRA = " + ficha + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND "
                    + "F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_FICHA = 'E' ";
            System.out.println(sql);
            final Vector matriz = acesso.getMatrizPura(sql);
            if (!matriz.isEmpty()) {
                final Object[] lin = (Object[]) matriz.get(0);
                labExtra.setText(lin[0].toString());
            } else {
                limpar = true;
            }
        }
        if (limpar) {
            limparCampos();
        }
    }

    private void preencherCombos() {
    }

    public void antesInserir() {
    }

    @Override
    public void aposInserir() {
    }

    public void antesAlterar() {
    }

    @Override
    public void aposAlterar() {
    }

    /**
     * Extra columns for the new sub-commitment row. NUMERO is recomputed here from the parent
     * number at save time, so txtSub matches the sequence as it stands when the row is written.
     */
    public CampoValor[] camposExtrasInserir() {
        txtSub.setValue(getNsubEmpenho(Integer.parseInt(txtNumero.getText())));
        // Slots are filled by index; slot 7 (ID_REGEMPENHO) is set only off the "sqlserver" path
        // and stays null otherwise.
        final CampoValor[] campos = new CampoValor[15];
        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[1] = new CampoValor("SEE", "TIPO_DESPESA");
        campos[2] = new CampoValor(txtValor.getText(), "VL_ORIGINAL");
        campos[3] = new CampoValor(id_fornecedor, "ID_FORNECEDOR");
        campos[4] = new CampoValor(id_ficha, "ID_EXTRA");
        campos[5] = new CampoValor(tipo_empenho, "TIPO_EMPENHO");
        // Subelement and contract are copied from the parent row; get(0) requires id_regempenho to
        // point at an existing row.
        final String sql = "SELECT ID_SUBELEMENTO, ID_CONTRATO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        final String id_subelemento = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]);
        final String id_contrato = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[1]);
        if (!acesso.getSgbd().equals("sqlserver")) {
            // The generated key is kept both as id_subempenho, which the withholdings reference,
            // and as id_regempenho_novo, which novoRegistro uses for the extra-commitment prompt.
            id_subempenho = id_regempenho_novo = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            campos[7] = new CampoValor(id_regempenho_novo + "", "ID_REGEMPENHO");
        }
        campos[6] = new CampoValor(id_subelemento, "ID_SUBELEMENTO");
        campos[8] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
        campos[9] = new CampoValor("N", "IMPRESSO");
        campos[10] = new CampoValor("N", "REFORCO");
        campos[11] = new CampoValor("E", "TIPO_FICHA");
        campos[12] = new CampoValor(String.valueOf(Global.exercicio), "ID_EXERCICIO");
        campos[13] = new CampoValor(Global.Usuario.login, "OPERADOR");
        campos[14] = new CampoValor(id_contrato, "id_contrato");
        return campos;
    }

    /**
     * Extra columns for every save; slot 1 stays null when no origin is set, so the array then
     * holds one value and one null.
     */
    public CampoValor[] camposExtrasSalvar() {
        final CampoValor[] campos = new CampoValor[2];
        campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        if (id_origem_extra != null && id_origem_extra != 0) {
            campos[1] = new CampoValor(String.valueOf(id_origem_extra), "ID_ORIGEM_EXTRA");
        }
        return campos;
    }

    /**
     * Closes the side menu and then the form, and only afterwards runs callback.acao() when a
     * callback was set.
     */
    @Override
    public void fechar() {
        menu.fechar();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Loads the parent commitment for number id: the 'EME' row with NUMERO 0 in this exercise and
     * orgao whose supplier and extra ficha both exist, since both joins are inner. Returns true
     * when a row was found and processed, and false when none matched or any step threw, with the
     * exception only printed.
     */
    private boolean selecionarEmpenho(final int id) {
        boolean out = false;
        final String sql
                = "SELECT F.NOME, E.ID_EXTRA, E.VALOR, E.ID_FORNECEDOR, E.TIPO_EMPENHO, NULL, \n"
                + "E.ID_REGEMPENHO, E.DATA, E.ID_EXERCICIO, E.ID_ORIGEM_EXTRA \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FD ON FD.ID_EXTRA = E.ID_EXTRA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO \n"
                + "WHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.NUMERO = 0 AND E.TIPO_DESPESA = 'EME'";
        final Vector matriz = acesso.getMatrizPura(sql);
        try {
            if (!matriz.isEmpty()) {
                final Object[] lin = (Object[]) matriz.get(0);
                // Fills shared state in this order: supplier label, ficha label, then the ids and
                // the date that later saves and checks read.
                labFornecedor.setText(lin[0].toString());
                // selecionarFicha clears the menu totals when the ficha is not found; the totals
                // are written below, after this call, so they survive that clearing.
                selecionarFicha(Util.extrairStr(lin[1]));
                id_fornecedor = Util.extrairStr(lin[3]);
                id_ficha = Util.extrairStr(lin[1]);
                tipo_empenho = Util.extrairStr(lin[4]);
                id_regempenho = Util.extrairInteiro(lin[6]);
                data_emp = Util.extrairDate(lin[7], acesso.getSgbd());
                id_origem_extra = Util.extrairInteiro(lin[9]);
                // On insertion the parent's date replaces the default date taken from
                // getUltimaData.
                if (isInsercao()) {
                    txtData.setText(Util.parseSqlToBrDate(data_emp));
                }
                final double vlEmpenhada = Funcao.getSaldoEmpenhado(acesso, id_regempenho);
                final double vlSubEmpenho = Funcao.getSaldoSubempenhos(acesso, id_regempenho);
                menu.txtEmpenhada.setText(Util.parseSqlToBrFloat(vlEmpenhada));
                menu.txtSubEmpenho.setText(Util.parseSqlToBrFloat(vlSubEmpenho));
                // Available equals committed minus sub-committed: committed 1000 and sub-committed
                // 250 show 750.
                menu.txtDisponivel.setText(Util.parseSqlToBrFloat((vlEmpenhada - vlSubEmpenho)));
                // Only a new record gets a fresh NUMERO; an existing record keeps its stored
                // value.
                if (isInsercao()) {
                    txtSub.setValue(getNsubEmpenho(id));
                }
                out = true;
            }
        } catch (final Exception e) {
            System.out.println("Falha ao buscar despesa. " + e);
        }
        return out;
    }

    /**
     * Clears labExtra and the three menu totals; labFornecedor is left as it is.
     */
    private void limparCampos() {
        labExtra.setText("");
        menu.txtEmpenhada.setText("");
        menu.txtSubEmpenho.setText("");
        menu.txtDisponivel.setText("");
    }

    /**
     * Moves focus on when Enter is pressed. The key char is compared with KeyEvent.VK_ENTER, which
     * matches because the Enter char '\n' and VK_ENTER both equal 10.
     */
    private void proximoFoco(final char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            final Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * The column order matches the grid: ID_EXTRA, NOME, an empty placeholder later filled with
     * the percentage, then VALOR, with the remaining columns after them. The exercise and orgao
     * are fixed into the string when the form is created, and callers append the ID_REGEMPENHO
     * filter.
     */
    private final String gridRetencao_sql = "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO, R.VALOR, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA,\n"
            + "ID_RETENCAO FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column of withholding rows; each entry in chaveValorRetencao is a String[] of this
     * length.
     */
    private final String[] chaveRetencao = new String[]{"ID_RETENCAO"};

    /**
     * NAVEGACAO is browsing; INSERCAO means the row at posicaoEdicao is new and unsaved; ALTERACAO
     * means it is a saved row under edit, with its earlier values held in linhaAntiga.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    };
    private EddyTableModel eddyModel;
    private JTable tblRetencao;
    /**
     * Keys of saved withholding rows, index-aligned with eddyModel rows, so every add or remove of
     * a saved row must update this vector too. A blank insertion row gets its entry only in
     * salvarRetencao.
     */
    private Vector chaveValorRetencao = new Vector();
    /**
     * The cell editors are kept as fields so the listeners and alterarRetencao can read and preset
     * their values directly.
     */
    private final EddyNumericField editorCodFicha = new EddyNumericField();
    private final JComboBox editorFicha = new JComboBox();
    private final EddyNumericField editorPercentual = new EddyNumericField();
    private final EddyNumericField editorValor = new EddyNumericField();
    /**
     * Model row being inserted or edited; -1 when there is none.
     */
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;

    /**
     * Copy of the row's cells taken by alterarRetencao, so cancelling or removing during an edit
     * can restore them.
     */
    private Row linhaAntiga;

    /**
     * Builds the four-column grid (Ficha, Descrição, %, Valor), sets renderers and widths,
     * installs one editor per column, then adds the listeners that link the columns.
     * instalarListenersEditores must come after the setCellEditor calls because it casts each
     * column's editor to DefaultCellEditor.
     */
    private void iniciarTabelaRetencao() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblRetencao = new JTable();
        tblRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblRetencao);
        eddyModel = new EddyTableModel();
        Column c = new Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        tblRetencao.setModel(eddyModel);
        // Widths are indexed by column, so this array needs one entry per model column.
        final int[] tamanhoColunas = new int[]{55, 380, 50, 75};
        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {
            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        editorCodFicha.setSelectAllOnFocus(false);
        editorPercentual.setSelectAllOnFocus(false);
        editorValor.setSelectAllOnFocus(false);
        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        instalarListenersEditores();
        preencherCombosRetencao();
        editorCodFicha.setIntegerOnly(true);
        tblRetencao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                teclaPrecionada(e);
            }
        });
        // In insertion mode the grid starts with one blank row ready for typing.
        if (isInsercao()) {
            inserirRetencao();
        }
    }

    /**
     * Links the editors so that finishing one cell fills its partner: code to description,
     * description to code, percent to value and value to percent. Each listener writes into row
     * posicaoEdicao, so it assumes an edit position is set.
     */
    private void instalarListenersEditores() {
        final DefaultCellEditor edCodFicha = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor();
        edCodFicha.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                // Only integer text is handled. The code is zero-padded to three digits, 7
                // becoming "007", to match the "NNN - name" labels from preencherFicha; the
                // combo's selected item text then goes into the description cell, or an empty
                // string when nothing is selected.
                String val = edCodFicha.getCellEditorValue().toString();
                if (Util.isInteger(val)) {
                    val = Util.formatar("000", Integer.parseInt(val));
                    Util.buscarItemCombo(val, editorFicha);
                    val = "";
                    if (editorFicha.getSelectedItem() != null) {
                        val = editorFicha.getSelectedItem().toString();
                        if (val == null) {
                            val = "";
                        }
                    }
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                }
            }

            @Override
            public void editingCanceled(final ChangeEvent e) {
            }
        });
        final DefaultCellEditor edFicha = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor();
        edFicha.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                // Ignored while browsing. A null selection clears the code cell; otherwise the
                // item's first id, ID_EXTRA, goes into column 0.
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (editorFicha.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        final CampoValor cv = (CampoValor) editorFicha.getSelectedItem();
                        eddyModel.getRow(posicaoEdicao).setCellData(0, cv.getMultId()[0]);
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(final ChangeEvent e) {
            }
        });
        final DefaultCellEditor edPercentual = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor();
        edPercentual.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                // The value is txtValor / 100 × percent: with 2000 and 5 the row gets 100.
                final double perc = Util.parseBrStrToDouble(edPercentual.getCellEditorValue().toString());
                final double val = Util.parseBrStrToDouble(txtValor.getText());
                final double val_ret = (val / 100) * perc;
                eddyModel.setValueAt(Util.parseSqlToBrFloat(val_ret), posicaoEdicao, 3);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
            }

            @Override
            public void editingCanceled(final ChangeEvent e) {
            }
        });
        final DefaultCellEditor edValor = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor();
        edValor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                // The percent is value × 100 / txtValor, set to 0 when txtValor is zero so no
                // division by zero occurs: 150 of 2000 gives 7.5.
                final double val_ret = Util.parseBrStrToDouble(edValor.getCellEditorValue().toString());
                final double val = Util.parseBrStrToDouble(txtValor.getText());
                final double perc = val != 0 ? val_ret * 100 / val : 0;
                eddyModel.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat(perc));
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
            }

            @Override
            public void editingCanceled(final ChangeEvent e) {
            }
        });
    }

    /**
     * Refills the ficha combo with this orgao's and exercise's extra fichas whose ID_TITULO is
     * above 1, sorted by ID_EXTRA. Each item is labelled "NNN - name" and carries the ids
     * {ID_EXTRA, TIPO_FICHA}, which alterarRetencao and salvarRetencao read back. Unlike
     * selecionarFicha, no TIPO_FICHA filter applies here.
     */
    private void preencherFicha() {
        editorFicha.removeAllItems();
        final String sql
                = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_TITULO > 1  ORDER BY FR.ID_EXTRA";
        final Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i
                < v.size(); i++) {
            final Object[] lin = (Object[]) v.get(i);
            final CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], new String[]{lin[0].toString(), lin[2].toString()});
            editorFicha.addItem(cv);
        }
    }

    private void preencherCombosRetencao() {
        preencherFicha();
    }

    /**
     * Loads the saved withholdings of id_subempenho into the grid with a fresh key vector, then
     * derives the percentages. An empty result leaves one blank insertion row.
     */
    private void preencherGridRetencao() {
        final String sql = gridRetencao_sql + " AND R.ID_REGEMPENHO = " + id_subempenho;
        chaveValorRetencao = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveRetencao, chaveValorRetencao);
        aposPreencherGrid();
        if (eddyModel.getRowCount() == 0) {
            inserirRetencao();
        }
    }

    /**
     * Fills the percent column from each stored value against txtValor (50 of 1000 gives 5, a zero
     * txtValor gives 0) and rewrites the value column as text from Util.parseSqlToBrFloat, the
     * same form the editors write and salvarRetencao parses.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i
                < eddyModel.getRowCount(); i++) {
            final double val_ret = Util.extrairDouble(eddyModel.getCellAt(i, 3).getData());
            final double val = Util.parseBrStrToDouble(txtValor.getText());
            double perc;
            if (val != 0) {
                perc = (val_ret * 100) / val;
            } else {
                perc = 0;
            }
            eddyModel.setValueAt(Util.parseSqlToBrFloat(perc), i, 2);
            Object oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 3);
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Sums the withholdings stored for id_subempenho in this orgao and exercise and subtracts them
     * from the typed value; it is called after loading and after each save or delete.
     */
    private void calcularSaldo() {
        final String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + id_subempenho + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "ID_EXERCICIO = " + Global.exercicio;
        final Vector v = acesso.getMatrizPura(sql);
        final double vl_ret = Util.extrairDouble(((Object[]) v.get(0))[0]);
        final double vl = Util.parseBrStrToDouble(txtValor.getText());
        final double saldo = vl - vl_ret;
    }

    /**
     * Removes a row. While browsing it asks for confirmation, deletes the selected saved row by
     * its ID_RETENCAO, and on failure shows the error and leaves the grid as it was. While
     * inserting or editing it touches no database: a new row is dropped and an edited row gets its
     * earlier values back.
     */
    private void removerRetencao() {
        if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
            final String[] opcoes = new String[]{"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                return;
            }
            // The selected row becomes posicaoEdicao; it must have a key entry, which means it
            // must be a saved row.
            final String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao = tblRetencao.getSelectedRow());
            final String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chave[0];
            System.out.println("SQL para remover retencao: " + sql);
            if (acesso.executarSQL(sql)) {
                // The key is dropped only when the delete succeeded, and so is the row below.
                chaveValorRetencao.remove(posicaoEdicao);
                calcularSaldo();
            } else {
                Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                return;
            }
        }
        // editCellAt(-1, -1) first stops any active cell editor, as JTable does before rejecting
        // the invalid cell, so no editor writes into the row being removed or restored.
        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            // Restores linhaAntiga's values and clears the edit styling so the row shows as a
            // browsed row again.
            final Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i
                    < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Starts editing the selected saved row. It snapshots the row's cells into linhaAntiga, reads
     * ID_EXTRA and TIPO_FICHA from the database to select the matching combo item, presets the
     * code and value editors, and switches to ALTERACAO. With no selection it only shows a
     * warning.
     */
    private void alterarRetencao() {
        if (tblRetencao.getSelectedRow() != -1) {
            final Row row = eddyModel.getRow(posicaoEdicao = tblRetencao.getSelectedRow());
            linhaAntiga = new Row(row.getCellCount());
            for (int i = 0; i
                    < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            final String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            final String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chave[0];
            final Vector<Object[]> v = acesso.getVector(sql);
            // Both ids are passed because each combo item carries the pair {ID_EXTRA, TIPO_FICHA}.
            Util.selecionarItemCombo(new String[]{String.valueOf(v.get(0)[0]), String.valueOf(v.get(0)[1])}, editorFicha);
            editorCodFicha.setText(String.valueOf(v.get(0)[0]));
            editorValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblRetencao.setEditingRow(posicaoEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblRetencao.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The only place statusGrid is assigned; every path that ends an insert or edit calls it with
     * NAVEGACAO.
     */
    private void alterarStatusGrid(final StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
        }
    }

    /**
     * Abandons the current insert or edit without touching the database, then adds a plain empty
     * row when the grid would otherwise be empty; that row is not marked editable and the status
     * stays NAVEGACAO.
     */
    private void cancelarRetencao() {
        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            final Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i
                    < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        if (eddyModel.getRowCount() == 0) {
            eddyModel.addRow();
        }
    }

    /**
     * Withholdings reference the sub-commitment's key, so a new header is validated and inserted
     * first. Returns false and writes nothing when validation or the insert fails.
     */
    private boolean permitirCadastroRetencoes() {
        if (isInsercao()) {
            if (salvar()) {
                // Runs the header insert directly; when it fails the error is shown and no
                // withholding is written.
                final String sql = getSqlInsercao();
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar.", acesso.getUltimaMensagem());
                    return false;
                }
                // After a successful insert the new key is registered with the base class and the
                // parent number is locked, since the saved header already refers to it.
                aposInserir();
                super.setChaveValor(new String[]{id_subempenho + ""});
                txtNumero.setEditable(false);
                txtNumero.setFocusable(false);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Any pending insert or edit is cancelled first, so only one row is ever being edited. The new
     * row is appended, selected, coloured for insertion and put in INSERCAO, and focus ends on the
     * table.
     */
    private void inserirRetencao() {
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }
        final Row row = eddyModel.addRow();
        posicaoEdicao = eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblRetencao.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblRetencao.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        editorCodFicha.requestFocus();
        tblRetencao.requestFocus();
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
    }

    /**
     * Saves the row at posicaoEdicao, inserting or updating according to statusGrid. It first
     * makes sure the sub-commitment header exists, then stops cell editing so the typed value and
     * its linked column are in the model before they are read.
     */
    private void salvarRetencao() {
        if (!permitirCadastroRetencoes()) {
            return;
        }
        try {
            // This throws when no cell is being edited, since getCellEditor() then returns null;
            // that case is ignored because the model already holds the values.
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (final Exception e) {
        }
        // Both checks leave the row in its edit state so it can be corrected.
        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3))) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        final String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
        final String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
        // valor is a double joined into the SQL text, so Java prints it with a '.' decimal point,
        // for example 150.5.
        final double valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 3).toString());
        try {
            int id_retencao = 0;
            if (statusGrid == StatusGrid.INSERCAO) {
                // Off "sqlserver" the ID_RETENCAO comes from a generator and is sent in the
                // insert. On "sqlserver" that column is left out, and id_subempenho is resolved
                // from the parent number and NUMERO, because camposExtrasInserir sets
                // id_subempenho only off that path.
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                } else {
                    id_subempenho = Funcao.obterChaveEmpenho(acesso.getEddyConexao(), Util.extrairInteiro(txtNumero.getText()), Global.exercicio, Global.Orgao.id, "SEE", Util.extrairInteiro(txtSub.getText()));
                }
                sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA"
                        + (acesso.getSgbd().equals("sqlserver") ? "" : ", ID_RETENCAO") + ") VALUES (" + id_subempenho + ", "
                        + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + id_extra + ", " + valor + ", " + tipo_ficha
                        + (acesso.getSgbd().equals("sqlserver") ? "" : ", " + id_retencao) + ")";
                System.out.println("SQL para inserir retencao: " + sql);
                final String[] chave = new String[chaveRetencao.length];
                chave[0] = id_retencao + "";
                // The key is added before the insert runs and removed again if it fails, so the
                // vector stays aligned with the model rows.
                chaveValorRetencao.add(posicaoEdicao, chave);
            } else if (statusGrid == StatusGrid.ALTERACAO) {
                // Updates by the row's stored key; the key itself does not change.
                final String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
                sql = "UPDATE CONTABIL_RETENCAO SET ID_EXTRA = " + id_extra + ", VALOR = " + valor + ", TIPO_FICHA = " + tipo_ficha
                        + " WHERE ID_RETENCAO = " + chave[0];
                chaveValorRetencao.set(posicaoEdicao, chave);
                System.out.println("SQL para alterar retencao: " + sql);
            }
            // On failure the row stays in INSERCAO or ALTERACAO so it can be fixed or cancelled.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
                if (statusGrid == StatusGrid.INSERCAO) {
                    chaveValorRetencao.remove(posicaoEdicao);
                }
                return;
            }
            // On success the row returns to the plain browsing style and the grid to NAVEGACAO.
            calcularSaldo();
            final Row row = eddyModel.getRow(posicaoEdicao);
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        } catch (final SQLException e) {
        }
    }

    /**
     * Routes table key presses. Down on the last row while browsing appends a new row; with an
     * empty grid and no selection, -1 + 1 equals 0 rows, so Down adds one there too. Up or Down on
     * the row being inserted or edited saves it. Escape cancels an edit, Delete removes the
     * selected row while browsing, and any other key except Tab, the arrows and Escape starts
     * editing the selected row. This listener runs before JTable's own arrow bindings, so the
     * selection has not yet moved when it is compared with posicaoEdicao.
     */
    private void teclaPrecionada(final KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DOWN
                && eddyModel.getRowCount()
                == tblRetencao.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO) {
            inserirRetencao();
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN
                || evt.getKeyCode() == KeyEvent.VK_UP) {
            if ((statusGrid == StatusGrid.INSERCAO
                    || statusGrid == StatusGrid.ALTERACAO)
                    && posicaoEdicao == tblRetencao.getSelectedRow()) {
                salvarRetencao();
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE
                && statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO
                && evt.getKeyCode() == KeyEvent.VK_DELETE
                && eddyModel.getRowCount() > 0) {
            removerRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO
                && eddyModel.getRowCount() > 0
                && evt.getKeyCode() != KeyEvent.VK_TAB
                && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT
                && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
            alterarRetencao();
        }
    }

    /**
     * Builds and lays out the form. Several fields are named after CONTABIL_EMPENHO columns
     * (ID_EMPENHO, NUMERO, DATA, VENCIMENTO, DOCUMENTO, VALOR, HISTORICO, DT_RETENCAO), and each
     * listener only forwards to a handler method below.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jPanel3 = new JPanel();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jLabel18 = new JLabel();
        jLabel1 = new JLabel();
        jLabel15 = new JLabel();
        txtSub = new EddyNumericField();
        jButton2 = new JButton();
        jPanel2 = new JPanel();
        labFornecedor = new JLabel();
        labExtra = new JLabel();
        txtRetencao = new EddyFormattedTextField();
        txtDocumento = new JTextField();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel17 = new JLabel();
        jLabel16 = new JLabel();
        labSub = new JLabel();
        txtData = new EddyFormattedTextField();
        txtNumero = new EddyNumericField();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel26 = new JLabel();
        scrlRetencao = new JScrollPane();
        jPanel4 = new JPanel();

        // Whenever the form itself gains focus, focus moves on to txtNumero.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11));

        jPanel3.setBackground(new Color(255, 255, 255));

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setFont(new Font("Dialog", 1, 11));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // The buttons sit at the left and the help link is pinned to the right edge; both share
        // one parallel group, so they overlap in the same row.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(528, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(14, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(15, Short.MAX_VALUE)))
        );

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Data Nota Fiscal/Retenção:");

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N°:");

        // NUMERO is shown but never typed; getNsubEmpenho fills it.
        txtSub.setEditable(false);
        txtSub.setDecimalFormat("");
        txtSub.setFocusable(false);
        txtSub.setFont(new Font("Dialog", 0, 13));
        txtSub.setIntegerOnly(true);
        txtSub.setName("NUMERO");
        txtSub.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtSubKeyReleased(evt);
            }
        });

        jButton2.setBackground(new Color(255, 255, 255));
        jButton2.setText("Origem Orçamentaria");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel2.setBackground(new Color(255, 255, 255));
        // Null layout: the supplier and ficha labels are placed by absolute bounds.
        jPanel2.setLayout(null);

        labFornecedor.setFont(new Font("Dialog", 1, 14));
        labFornecedor.setText("Benefíciario");
        jPanel2.add(labFornecedor);
        labFornecedor.setBounds(10, 10, 530, 19);

        labExtra.setFont(new Font("Dialog", 1, 11));
        labExtra.setForeground(new Color(204, 0, 0));
        labExtra.setText("Ficha extra");
        jPanel2.add(labExtra);
        labExtra.setBounds(10, 30, 500, 15);

        txtRetencao.setFont(new Font("Dialog", 0, 13));
        txtRetencao.setMask("##/##/####");
        txtRetencao.setName("DT_RETENCAO");

        txtDocumento.setFont(new Font("Dialog", 0, 13));
        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDocumentoKeyReleased(evt);
            }
        });

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setWrapStyleWord(true);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setText("Vencimento:");

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data Sub-Emp:");

        labSub.setFont(new Font("Dialog", 1, 11));
        labSub.setText("-");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 13));
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        // txtNumero holds the parent's ID_EMPENHO; losing focus triggers the parent lookup.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 0, 13));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EMPENHO");
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        txtValor.setFont(new Font("Dialog", 1, 16));
        txtValor.setName("VALOR");
        txtValor.setOpaque(false);
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 1, 11));
        jLabel27.setText("Histórico:");

        txtVencimento.setFont(new Font("Dialog", 1, 13));
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");
        txtVencimento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtVencimentoFocusGained(evt);
            }
        });
        txtVencimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");

        scrlRetencao.setFont(new Font("Dialog", 0, 11));

        // Main layout: a label column beside the input column, then the history, the withholding
        // grid, the supplier panel and the buttons stacked below.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel2, GroupLayout.PREFERRED_SIZE, 576, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel17)
                                    .add(jLabel1)
                                    .add(jLabel26)
                                    .add(jLabel27)
                                    .add(jLabel16)
                                    .add(jLabel15))
                                .add(4, 4, 4)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtDocumento, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE))
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(txtVencimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(GroupLayout.LEADING, jPanel3Layout.createSequentialGroup()
                                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labSub)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtSub, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)))
                                        .add(28, 28, 28)
                                        .add(jLabel18)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))))))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(scrlRetencao)
                    .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(labSub)
                    .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel18)
                    .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jButton2, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .add(10, 10, 10)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .add(6, 6, 6)
                .add(jLabel27)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel4.setBackground(new Color(255, 255, 255));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 8, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.PAGE_START);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Enter in each of these fields moves focus on through proximoFoco.
     */
    private void txtHistoricoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtValorKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtVencimentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtVencimentoFocusGained(FocusEvent evt) {
        txtVencimento.selectAll();
    }

    private void txtDataFocusGained(FocusEvent evt) {
        txtData.selectAll();
    }

    /**
     * Trims DOCUMENTO to 25 characters after each key release, so a 30-character paste keeps its
     * first 25.
     */
    private void txtDocumentoKeyReleased(KeyEvent evt) {
        if (txtDocumento.getText().length() > 25) {
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));
        }
    }

    private void formFocusGained(FocusEvent evt) {
        txtNumero.requestFocus();
    }

    /**
     * Runs the parent lookup only in insertion and only for integer text. An unknown number, or a
     * parent for which Funcao.getSaldoLiquidado returns non-zero, clears the number, resets NUMERO
     * to "0", clears the ficha label and totals, and puts focus back.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {
        boolean limpar = false;
        if (isInsercao() && Util.isInteger(txtNumero.getText())) {
            if (!selecionarEmpenho(Integer.parseInt(txtNumero.getText()))) {
                JOptionPane.showMessageDialog(this, "Despesa não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (Funcao.getSaldoLiquidado(acesso, id_regempenho) != 0) {
                Util.mensagemAlerta("Esse despesa está liquidado!");
                limpar = true;
            }
        }
        if (limpar) {
            txtNumero.requestFocus();
            txtNumero.setText("");
            txtSub.setText("0");
            limparCampos();
        }
    }

    private void txtSubKeyReleased(KeyEvent evt) {

    }

    private void txtSubFocusLost(FocusEvent evt) {

    }

    private void txtHistoricoFocusGained(FocusEvent evt) {
        // Scrolls the body so the history area is visible when it gains focus.
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }

    /**
     * Once exactly two digits, the day, have been typed, the rest is filled from the current
     * competence month and exercise: day 15 with month 3 becomes "15" + "03" + the exercise year.
     */
    private void txtDataKeyReleased(KeyEvent evt) {
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Sub-Empenhos Extra Orçamentários");
    }

    /**
     * When aplicar succeeds the form resets for the next entry, which may offer extra-commitment
     * generation; on failure an error is shown only when the base class recorded a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Closes without saving; fechar still runs the callback.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * novoRegistro runs before fechar so the extra-commitment prompt for the record just saved is
     * offered before the form closes.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * The modal dialog blocks until it is closed; whatever it returns, null included, replaces
     * id_origem_extra, which camposExtrasSalvar writes on the next save.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        DlgOrigemExtra dlg = new DlgOrigemExtra(acesso, id_origem_extra);
        dlg.setModal(true);
        dlg.setVisible(true);
        id_origem_extra = dlg.getIdRegempenho();
    }


    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JLabel labExtra;
    private JLabel labFornecedor;
    private JLabel labSub;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JScrollPane scrlRetencao;
    private EddyFormattedTextField txtData;
    private JTextField txtDocumento;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private EddyFormattedTextField txtRetencao;
    private EddyNumericField txtSub;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
}
