/*
 * A Swing form for creating and editing one payment order: a header holding a date, a bank account
 * and a recurso, plus a grid of empenhos to be paid. The header row lives in CONTABIL_ORDEM_PAGTO
 * and each grid row in CONTABIL_ORDEM_ITEM. When editing stops on the empenho or sub-number cell,
 * selecionarEmpenho calls buscarEmpenho to fill the supplier, value, recurso and account cells.
 * salvarItem then checks the row through conferirRecurso, permitirCadastroItem (which inserts the
 * header when the order is new) and podeSalvarItem, and writes the item. Much state is shared
 * across methods: posicaoEdicao, statusGrid, id_regempenho, id_ordem and chaveValorItem, whose
 * entries follow the model rows index by index. Saving can also create resource transfers
 * (CONTABIL_TRANSF_RECURSO and its items) and open TransferenciaRecursoCad for each one.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import comum.Funcao;
import contabil.transf.TransferenciaRecursoCad;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JTable;
import componente.EddyLinkLabel;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.Types;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import org.jdesktop.swingx.JXTitledPanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import comum.cadastro.fornecedor.FornecedorCad;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import java.awt.Color;
import java.awt.Dimension;
import componente.EddyConnection;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import relatorio.tesouraria.RptOrdemPagto;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

/**
 * Extends ModeloCadastro, bound to CONTABIL_ORDEM_PAGTO with the three-part key ID_ORDEM,
 * ID_EXERCICIO, ID_ORGAO. Entry i of chaveValorItem holds the key strings of grid row i, so every
 * insert or removal of a model row has to be mirrored in that vector at the same index.
 */
@SuppressWarnings("serial")
public class OrdemPagtoCad extends ModeloCadastro {

    private JButton btnIncluir;
    private JButton btnImportRelacao;
    private JButton btnSalvar;
    private JCheckBox chkBaixado;
    private JCheckBox chkBarra;
    private JCheckBox chkExportadoFebraban;
    private JCheckBox chkExportadoFebrabanFaturas;
    private JCheckBox chkExportadoObn;
    private JCheckBox chkFaturas;
    private JCheckBox chkPossuiRelPPAssist;
    private JCheckBox chkRetencao;
    private JCheckBox chkUnicoForne;
    private JPanel pnlCorpo;
    /**
     * txtCod and txtConta mirror each other. Typing a number here selects the matching combo item
     * (txtCodKeyReleased), and choosing a combo item writes its id back here
     * (txtContaActionPerformed). The text is also used raw as ID_CONTA in the SQL that colours
     * grid rows.
     */
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtNumero;
    /**
     * Not focusable. It is filled from CONTABIL_RECURSO and moved automatically to the recurso
     * that Funcao.getIdRecurso returns for the chosen account. fazerTransfRetencao,
     * fazerTransfAutomatica and empenhoIsFundeb read its selected id, so it must have a selection
     * before those run.
     */
    private JComboBox txtRecurso;

    /* Enumerador para status do grid */
    enum StatusGrid
    {
        /**
         * INSERCAO means a newly appended row is being edited. ALTERACAO means an existing row is
         * being edited and its previous values are held in linhaAntiga. NAVEGACAO means no row is
         * being edited. Key handling, saving, cancelling and the duplicate checks all branch on
         * this value.
         */
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }


    private Acesso acesso;//Conexão com banco de dados
    /**
     * After the header is first inserted, this is refreshed from getChaveValor in
     * permitirCadastroItem. The third element is an already quoted orgao id, because cancelar and
     * emitirOrdemPagto concatenate the elements straight into SQL.
     */
    private String[] chave_valor;//chave primária da Ordem de Pagamento.
    /**
     * Run by fechar after the base close, and also handed to every DlgBarra that barra creates.
     */
    private Callback callback;
    /**
     * Set true only while txtCodKeyReleased moves the combo, so the combo's action listener does
     * not write the id back into txtCod in the middle of typing. During that window the listener
     * just blanks the balance field.
     */
    private boolean mudando_valor = false;
    /**
     * Holds -1 after setChaveValor(null). Otherwise it holds the parsed first key element or a
     * freshly generated number. Every item, total and transfer query filters on it, so it must be
     * set before any of them run.
     */
    private int id_ordem;//campo 1 chave primária da Ordem de Pagamento

    /**
     * Indica se este formulário é consulta (somente leitura) ou não.
     */
    private boolean somenteLeitura = false;
    /**
     * Overwritten by buscarEmpenho with the registration id of the first result row, and by
     * alterarItem with the stored row key. podeSalvarItem parses it as an integer and salvarItem
     * writes it into the item key.
     */
    private String id_regempenho;//Empenho que sofrerá o pagamento
    /**
     * Set by buscarEmpenho when the empenho row's advance column holds S. podeSalvarItem then
     * requires a matching CONTABIL_ADIANTAMENTO record.
     */
    private boolean isAdianta = false;//se é adiantamento
    /**
     * The fiscal year of the empenho last looked up by buscarEmpenho. validaData and isDtRetAnoAnt
     * read it, so they depend on a prior lookup.
     */
    private int id_ano;//chave primária da tabela de exercicio.
    /**
     * This field is set true only by the constructor for a new order and is never reset.
     * novoRegistro relies on it, while most other code asks the inherited isInsercao() instead.
     */
    private boolean isInsercao = false;//se é inserção
    /**
     * Set true by conferirRecurso when the chosen bank account has no CONTABIL_CONTA_RECURSO link
     * for the empenho's recurso. novoRegistro reads it to decide whether to open automatic
     * transfers, then clears it.
     */
    private boolean temDiferenca = false;//se o item adicinado esta diferenta da ordem
    /**
     * Set when salvarItem inserts a row into an existing order, and cleared by novoRegistro.
     * Together with temDiferenca it decides whether automatic transfers are offered.
     */
    private boolean isInsercaoItem = false;
    /**
     * btnSalvar sets this false before calling novoRegistro. That way the blank row novoRegistro
     * appends does not open the barcode dialog on a form that is about to close.
     */
    private boolean incluirBarras = true;//se inclui as barras
    /**
     * Loaded from the BAIXADO flag. While true, teclaPrecionada ignores every key and the
     * constructor disables the header fields.
     */
    private boolean isbaixado = false;
    private String recursoEmpenho;
    /**
     * Starts as a placeholder built with null arguments. barra replaces it with a live dialog each
     * time, and inserirItem hides the current one before barra runs again.
     */
    private DlgBarra dlg = new DlgBarra(null, null, 0, null);//tela de progresso
    /**
     * Set from possuiTransferenciaBaixada in edit mode, or raised by setSomenteLeitura. It locks
     * keys and header fields the same way isbaixado does.
     */
    private boolean possuiTrasnfBaixada = false;
    private boolean isTesoureiro = false;
    private boolean isSupervisor = false;
    private boolean isEddydata = false;
    /**
     * Starts from the stored PAGAMENTO_RETENCAO flag of an existing order. selecionarEmpenho and
     * verificarRetencao overwrite it with whether the last empenho looked up has retention.
     * btnSalvar refuses to save a retention order while it is false.
     */
    private boolean temRetencao = false;
    /**
     * Set by selecionarEmpenho when the current row's looked-up cells must be blanked: the empenho
     * was not found, no account is selected, or a retention order received an empenho without
     * retention.
     */
    private boolean limparGrid = false;
    /**
     * The registration id that jaCadastrado finally counted. That can be the EMO or SEO
     * counterpart of a resto empenho rather than the id passed in, and podeSalvarItem hands it to
     * verTemOP.
     */
    private Integer id_regEmpenhoVerifica = 0;

    /**
     * SQL GERAL DO GRID (PREENCHEDORA DO GRID).
     */
    private String grid_sql;

    /**
     * Loads seven S/N flags of the current order into the checkboxes and records isbaixado.
     * chave_valor[0] must hold the numeric order id. When no row matches, every checkbox keeps its
     * previous state.
     */
    private void selecionarChecks() {
        String sql = "SELECT BAIXADO, EXPORTADO_FEBRABAN, EXPORTADO_OBN601, UNICO_FORNECEDOR, FATURAS, EXPORTADO_FEBRABAN_FATURAS, PAGAMENTO_RETENCAO\n"
                + "FROM CONTABIL_ORDEM_PAGTO\n"
                + "WHERE ID_ORDEM = " + chave_valor[0] + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            isbaixado = Util.extrairStr(qry.getString(1)).equals("S");
            chkBaixado.setSelected(isbaixado);
            chkExportadoFebraban.setSelected(Util.extrairStr(qry.getString(2)).equals("S"));
            chkExportadoObn.setSelected(Util.extrairStr(qry.getString(3)).equals("S"));
            chkUnicoForne.setSelected(Util.extrairStr(qry.getString(4)).equals("S"));
            chkFaturas.setSelected(Util.extrairStr(qry.getString(5)).equals("S"));
            chkExportadoFebrabanFaturas.setSelected(Util.extrairStr(qry.getString(6)).equals("S"));
            chkRetencao.setSelected(Util.extrairStr(qry.getString(7)).equals("S"));
        }
    }

    /**
     * Reads the profile name for the given id. It returns true only when the name is exactly
     * TESOUREIRO and that is the requested profile, or exactly SUPERVISOR and that is requested.
     * For example, a profile named SUPERVISOR asked for TESOUREIRO gives false, and a missing
     * profile row also gives false.
     */
    private boolean getPerfil(int id, String perfil) {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getString(1).equals("TESOUREIRO") && "TESOUREIRO".equals(perfil)) {
                return true;
            } else if (qry.getString(1).equals("SUPERVISOR") && "SUPERVISOR".equals(perfil)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Shows the message, disables the three buttons, and sets somenteLeitura, which makes
     * inserirItem, alterarItem, removerItem and salvarItem return at once. A true transfBaixada
     * raises possuiTrasnfBaixada, and false never lowers it. The argument is unboxed, so it must
     * not be null.
     */
    public void setSomenteLeitura(Boolean transfBaixada, String msg) {
        JOptionPane.showMessageDialog(this, msg + " Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
        btnIncluir.setEnabled(false);
        btnSalvar.setEnabled(false);
        btnImportRelacao.setEnabled(false);
        somenteLeitura = true;
        if (transfBaixada) {
            possuiTrasnfBaixada = transfBaixada;
        }
    }

    public OrdemPagtoCad(Acesso acesso, String[] chave_valor) {
        // Registers the table name and key column names with the base class. The key values decide
        // whether the base reports insert or edit mode.
        super(acesso, "CONTABIL_ORDEM_PAGTO", new String[]{"ID_ORDEM", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);
        // Selects thirteen columns. The first nine line up with grid columns 0 to 8. The COALESCE
        // picks the supplier's first active account whose recurso matches on characters 2 to 10
        // when MULTIPLAS_CONTAS is S, and otherwise uses BANCO_CONTA. The last four columns carry
        // the same names as chaveItem, which preencherGridItem passes along with this text.
        grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                + "\n"
                + "IO.VL_RETENCAO, IO.VALOR, IO.ID_RECURSO, \n"
                + "COALESCE ((SELECT first 1 c.CONTA from FORNECEDOR_CONTA c where c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                + "and c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO FROM 2 for 9) = SUBSTRING(IO.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ),\n"
                + "IO.ID_RECURSO,IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM\n"
                + "\n"
                + "FROM CONTABIL_ORDEM_ITEM IO\n"
                + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // Must run first: preencherCombos, iniciarTabela and every later step use components
        // created here, such as txtConta, txtRecurso and scrlItem.
        initComponents();

        // preencherConta asks isInsercao() at this point, so a new order lists only active
        // accounts while an existing order also shows inactive ones.
        preencherCombos();
        chkExportadoFebrabanFaturas.setVisible(false);
        iniciarTabela();

        // The profile flags decide which export checkboxes are visible and whether chkUnicoForne
        // is enabled in edit mode.
        isTesoureiro = getPerfil(Global.Usuario.perfil, "TESOUREIRO");
        // A login of supervisor in any letter case also counts as supervisor, even if the profile
        // name differs.
        isSupervisor = getPerfil(Global.Usuario.perfil, "SUPERVISOR") || Global.Usuario.login.equalsIgnoreCase("supervisor");
        isEddydata = Global.Usuario.login.equalsIgnoreCase("EDDYDATA");
        setRoot(pnlCorpo);
        // Insert mode: the fields are cleared, the date defaults to the value of Util.hoje, and
        // the export and relation controls are hidden, since no stored order exists yet.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            txtData.setText(Util.hoje());
            isInsercao = true;
            chkBaixado.setVisible(false);
            chkExportadoFebraban.setVisible(false);
            chkExportadoObn.setVisible(false);
            btnImportRelacao.setEnabled(false);
            chkPossuiRelPPAssist.setVisible(false);
        } else {
            chkExportadoFebraban.setVisible(isSupervisor || isEddydata || isTesoureiro);
            chkExportadoObn.setVisible(isSupervisor || isEddydata || isTesoureiro);
            // Edit mode: the first key element must be integer text. id_ordem is set here, before
            // any query that filters on it.
            id_ordem = Integer.parseInt(chave_valor[0].toString());
            possuiTrasnfBaixada = possuiTransferenciaBaixada(id_ordem);
            txtNumero.setValue(id_ordem);
            // The order of these steps matters. inserirValoresCampos clears the grid and appends a
            // blank row before the base fills the header. The status is then reset so
            // preencherGridItem loads stored items, and calcularTotal appends a blank entry row
            // only when the stored total is zero.
            inserirValoresCampos();
            alterarStatusGrid(StatusGrid.NAVEGACAO);
            preencherGridItem();
            selecionarChecks();
            // Copied from the stored flag so that btnSalvar's retention check passes for an
            // existing retention order that nobody re-looked up.
            temRetencao = chkRetencao.isSelected();
            calcularTotal();
            chkBaixado.setEnabled(false);
            chkRetencao.setEnabled(false);
            //se estiver baixado ou possuir transf. baixada nao pode alterar os checks
            chkExportadoFebraban.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            // Like the line above, a baixado order or one with a baixada transfer gets its export
            // checkboxes, barcode option, date, code and account locked. Otherwise these stay
            // editable.
            chkExportadoObn.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            chkBarra.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            txtData.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            txtCod.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            txtConta.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            // Importing a relation needs a stored order number, so it is only enabled in edit
            // mode.
            btnImportRelacao.setEnabled(true);
            chkPossuiRelPPAssist.setVisible(true);
            if (isSupervisor || isEddydata || isTesoureiro) {
                chkUnicoForne.setEnabled(true);
            } else {
                chkUnicoForne.setEnabled(false);
            }

            // Ticks the read-only relation checkbox when the order already has rows in the
            // prog_assist table.
            selecionarCheckPPAssist(id_ordem);
        }
    }

    /**
     * Runs the full first constructor and then stores the callback that fechar will run.
     */
    public OrdemPagtoCad(Acesso acesso, String[] chave_valor, Callback callback) {
        this(acesso, chave_valor);
        // Replaces the grid SQL only after this(...) has finished, so the first load used the
        // other text. Both select the same columns with the same filters and differ only in blank
        // lines.
        grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                + "IO.VL_RETENCAO, IO.VALOR, IO.ID_RECURSO, \n"
                + "COALESCE ((SELECT first 1 c.CONTA from FORNECEDOR_CONTA c where c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                + "AND c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO FROM 2 for 9) = SUBSTRING(IO.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ),\n"
                + "IO.ID_RECURSO,IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM\n"
                + "FROM CONTABIL_ORDEM_ITEM IO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Looks up the baixado flag of a transfer tied to the order and reports whether it is S. Only
     * the first value returned is considered.
     */
    boolean possuiTransferenciaBaixada(int id_ordem) {
        boolean out = false;
        String sql = "SELECT T.baixado FROM contabil_transf_recurso T\n"
                + "WHERE id_exercicio = " + Global.exercicio + " AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND id_ordem = " + id_ordem;
        // Reads a single value. With several transfers for the order, the others are not examined.
        out = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
        return out;
    }

    /**
     * Returns true when the order's recurso, read at characters 1 to 4 of its five-character
     * prefix, is not 1110 and at least one item qualifies. An item qualifies when its VALOR and
     * VL_RETENCAO differ after truncation to two decimals and its ficha's application recurso is
     * linked to the order's account. For example, VALOR 85.00 and VL_RETENCAO 100.00 with a linked
     * recurso gives true.
     */
    public boolean fazerTransfRetencao() {
        boolean out = false;
        // Both combos need a selection, and the recurso id must have at least five characters, or
        // this line throws.
        String id_recurso_op = ((CampoValor) txtRecurso.getSelectedItem()).getId().substring(0, 5);
        String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();
        if (!id_recurso_op.substring(1, 5).equals("1110")) {//se a op nao for de retenção, ver se algum item tem valor diferente da retenção
            String sql = "SELECT FH.ID_APLICACAO, I.VALOR, I.VL_RETENCAO\n"
                    + "FROM CONTABIL_ORDEM_ITEM I \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND I.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND I.ID_ORDEM = " + id_ordem;
            // Lists every item of the current order with the application recurso of its expense
            // ficha. Items whose empenho has no ficha are dropped by the inner joins.
            Vector vct = acesso.getVector(sql);
            for (int i = 0; i < vct.size(); i++) {
                Object[] lin = (Object[]) vct.get(i);
                System.out.println(Util.extrairStr(lin[0]) + " = " + id_recurso_op);
                if (Util.truncarValor(Util.extrairDouble(lin[1]), 2) != Util.truncarValor(Util.extrairDouble(lin[2]), 2)) {
                    // Once one matching item is found the loop keeps running, but out never goes
                    // back to false.
                    if (verificarRecurso(id_conta, Util.extrairStr(lin[0]))) {
                        out = true;
                    }
                }
            }
        }
        return out;
    }

    /**
     * True when CONTABIL_CONTA_RECURSO has at least one row linking the account id to the recurso.
     * The account id is inserted unquoted and must be numeric text.
     */
    private boolean verificarRecurso(String id_conta, String id_recurso) {
        String sql = "select count(*) \n"
                + "from CONTABIL_CONTA_RECURSO R \n"
                + "WHERE R.ID_CONTA = " + id_conta + "\n"
                + "and R.ID_RECURSO = " + Util.quotarStr(id_recurso);
        Vector vct = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) vct.get(0))[0]) > 0;
    }

    /**
     * Automatic transfers are suppressed only when the order is marked as retention and
     * Global.naoAbrirTransf is also set. In every other case it returns true.
     */
    private boolean abrirTelaRecurso() {
        boolean out = true;
        if (chkRetencao.isSelected() && Global.naoAbrirTransf) {
            out = false;
        }
        return out;
    }

    /**
     * Builds a comma-separated list of the distinct accounts linked to the application recursos of
     * this order's items, skipping recursos whose first five characters are 01110. For example,
     * accounts 3 and 7 give "3,7", and no rows give an empty string. TransferenciaRecursoCad
     * receives this list.
     */
    private String buscarContasOrigem() {
        String sql = "select distinct R.ID_CONTA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        Vector vct = acesso.getVector(sql);
        String out = "";
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            // Adds a comma after every element except the last, so the list never ends with a
            // separator.
            if (i == vct.size() - 1) {
                out += Util.extrairStr(lin[0]);
            } else {
                out += Util.extrairStr(lin[0]) + ",";
            }

        }
        return out;
    }

    /**
     * MODELO DO GRID DO ITEM (EDDY TABLE MODEL).
     */
    private EddyTableModel eddyModel;

    /**
     * OBJETO DO GRID ITEM (JTABLE).
     */
    private JTable tblItem;

    /**
     * VALORES DOS CAMPOS CHAVE DO GRID ITEM (VECTOR).
     */
    private Vector chaveValorItem = new Vector();

    /**
     * EDITORES DE CAMPOS DO GRID.
     */
    private final JComboBox edtCombo = new JComboBox();
    /**
     * The editor for the empenho column. aposInserir and aposAlterar treat an empty text here as
     * "nothing to save" and cancel the row. inserirItem clears it, and alterarItem fills it from
     * column 1.
     */
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();

    /* 
       Definindo as variaveis de controle para inserção de item
     */
    private int posicaoEdicao = -1;
    /**
     * Set to NAVEGACAO by iniciarTabela before any row exists. It changes only through
     * alterarStatusGrid.
     */
    private StatusGrid statusGrid;
    /**
     * Filled by calcularTotal from the database sum, not from the grid cells.
     */
    private EddyNumericField txtTotal;

    /**
     * Creates one CONTABIL_TRANSF_RECURSO header per distinct account found for the order's items
     * and inserts its items. After each header it opens a modal TransferenciaRecursoCad on that
     * transfer's key, so the loop pauses until the user closes the dialog. The header takes the
     * order number, the order date and the orgao as both origin and destination, with the found
     * account as origin account.
     */
    public void fazerTransfAutomatica() {
        String id_recurso_op = ((CampoValor) txtRecurso.getSelectedItem()).getId().substring(0, 5);
        String id_conta_op = ((CampoValor) txtConta.getSelectedItem()).getId();
        // Reused for every transfer built in the loops. Element 0 is replaced each time by a
        // generated or identity key, and the same array is handed to TransferenciaRecursoCad.
        String[] chave = {"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};
        // Returns every item of the order with its ficha's application recurso, restricted later
        // to one account. Columns: 0 registration id, 1 order, 2 exercise, 3 orgao, 4 VL_RETENCAO,
        // 5 VALOR, 6 type, 7 application recurso.
        String sql_empenho = "select I.ID_REGEMPENHO, I.ID_ORDEM, I.ID_EXERCICIO, I.ID_ORGAO, I.VL_RETENCAO, I.VALOR, I.TIPO_DESPESA, FH.ID_APLICACAO \n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO AND R.ID_ORGAO = FH.ID_ORGAO \n"
                + "WHERE I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND I.ID_EXERCICIO = " + Global.exercicio;
        // Returns one row per distinct account linked to the items' recursos, excluding recursos
        // whose first five characters are 01110. Columns: 0 account, 1 order, 2 exercise, 3 orgao,
        // 4 order date, used as the transfer's columns in that order.
        String sql = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO AND R.ID_ORGAO = FH.ID_ORGAO \n"
                + "where I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        // When the order's recurso prefix differs from 1110, only accounts with an item whose
        // VL_RETENCAO differs from VALOR are used, and the destination account is left null.
        // Otherwise, accounts that differ from the order's own account are used, and the
        // destination is the order's account.
        if (!id_recurso_op.substring(1, 5).equals("1110")) {
            Vector vct = acesso.getVector(sql + "\nand I.VL_RETENCAO <> I.VALOR");
            for (int i = 0; i < vct.size(); i++) {
                Object[] lin = (Object[]) vct.get(i);
                if (!acesso.isSqlServer()) {
                    // Outside SQL Server the key comes from acesso.gerarChave before the insert.
                    // On SQL Server the column is left out of the INSERT and the identity value is
                    // read back afterwards.
                    chave[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                }
                chave[1] = String.valueOf(Global.exercicio);
                chave[2] = Global.Orgao.id;
                // Field order: ID_ORDEM from column 1, DATA from column 4, ID_EXERCICIO from
                // column 2, orgao (column 3) repeated as ID_ORGAO, ID_ORIGEM and ID_DESTINO, and
                // ID_CONTA_ORIGEM from column 0.
                String sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                        + "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_TRANSFERE,  ") + "ID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                        + "values (" + (acesso.getSgbd().equals("sqlserver") ? "" : chave[0] + ", ")
                        + Util.extrairInteiro(lin[1]) + ","
                        + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                        + Util.extrairInteiro(lin[2]) + ","
                        + Util.quotarStr(Util.extrairStr(lin[3])) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                        + Util.extrairInteiro(lin[0]) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ", null)";
                if (acesso.isSqlServer()) {
                    try {
                        // The identity returned by the insert becomes chave[0], so the items
                        // inserted below point at this header. If the insert fails, chave[0] keeps
                        // its previous value.
                        Integer ID_TRANSFERE = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql_insert);
                        chave[0] = ID_TRANSFERE + "";
                    } catch (SQLException ex) {
                        Util.erro("Falha ao salvar transferencia.", ex);
                    }
                } else if (!acesso.executarSQLDireto(sql_insert)) {
                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                }
                String id_con = Util.extrairStr(lin[0]);
                // Selects only the items whose recurso is linked to the account of the current
                // transfer header.
                Vector vct_emp = acesso.getVector(sql_empenho + "\nand R.ID_CONTA = " + id_con);
                for (int x = 0; x < vct_emp.size(); x++) {
                    Object[] lin_emp = (Object[]) vct_emp.get(x);
                    // An item is copied only when its two values differ after truncation and its
                    // recurso is linked to the account, the same test fazerTransfRetencao applies.
                    if ((Util.truncarValor(Util.extrairDouble(lin_emp[4]), 2)) != (Util.truncarValor(Util.extrairDouble(lin_emp[5]), 2))
                            && verificarRecurso(id_con, Util.extrairStr(lin_emp[7]))) {
                        // The transferred amount is VL_RETENCAO minus VALOR. For example,
                        // retention 100.00 and value 85.00 give 15.00, stored in both VL_RETENCAO
                        // and VALOR of the transfer item.
                        double vl = Util.extrairDouble(lin_emp[4]) - Util.extrairDouble(lin_emp[5]);
                        String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                + "values (" + Util.extrairInteiro(lin_emp[0]) + ","
                                + Util.quotarStr(Util.extrairStr(lin_emp[3])) + ","
                                + Util.extrairInteiro(lin_emp[2]) + "," + chave[0] + "," + vl + "," + vl + ")";
                        if (!acesso.executarSQLDireto(sql_insert_item)) {
                            Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                        }
                    }
                }
                // Modal and owned by this panel's frame, so setVisible below blocks until the
                // callback disposes the dialog.
                final JDialog dlgTransfere = new JDialog((Frame) getTopLevelAncestor(), true);
                Callback callbackFechar = new Callback() {
                    @Override
                    public void acao() {
                        dlgTransfere.dispose();
                    }
                };
                TransferenciaRecursoCad form = new TransferenciaRecursoCad(callbackFechar, acesso, buscarContasOrigem(), chave);
                // Opens the transfer form in insert mode over the header just written, so the user
                // can complete it.
                form.isInsercao = true;
                dlgTransfere.setLayout(new BorderLayout());
                dlgTransfere.setSize(700, 510);
                dlgTransfere.setLocationRelativeTo(null);
                dlgTransfere.add(form, BorderLayout.CENTER);
                dlgTransfere.setTitle("Transferência de Recursos");
                dlgTransfere.setVisible(true);
            }
        } else {
            // Keeps accounts that differ from the order's own account. No VALOR test applies here,
            // so every item under such an account is transferred.
            List vct = acesso.getVector(sql + "\nand o.ID_CONTA <> r.ID_CONTA");
            for (int i = 0; i < vct.size(); i++) {
                Object[] lin = (Object[]) vct.get(i);
                if (!acesso.isSqlServer()) {
                    chave[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                }
                chave[1] = String.valueOf(Global.exercicio);
                chave[2] = Global.Orgao.id;
                String sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                        + "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_TRANSFERE, ") + "\nID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                        + "values (" + (acesso.getSgbd().equals("sqlserver") ? "" : chave[0] + ", ")
                        + Util.extrairInteiro(lin[1]) + ","
                        + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                        + Util.extrairInteiro(lin[2]) + ","
                        + Util.quotarStr(Util.extrairStr(lin[3])) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                        + Util.extrairInteiro(lin[0]) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                        + id_conta_op + ")";
                if (acesso.isSqlServer()) {
                    try {
                        Integer id_transferencia = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql_insert);
                        chave[0] = id_transferencia + "";
                    } catch (SQLException ex) {
                        Util.erro("Falha ao salvar transferencia.", ex);
                    }
                } else if (!acesso.executarSQLDireto(sql_insert)) {
                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                }
                // In this branch the account id is quoted before being appended to the item query,
                // unlike the first branch.
                String id_con = Util.quotarStr(Util.extrairStr(lin[0]));
                List vct_emp = acesso.getVector(sql_empenho + "\nand R.ID_CONTA = " + id_con);
                for (int x = 0; x < vct_emp.size(); x++) {
                    Object[] lin_emp = (Object[]) vct_emp.get(x);
                    System.out.println(Util.extrairDouble(lin_emp[4]) + ", " + Util.extrairDouble(lin_emp[5]));
                    // Each item is transferred for its full VL_RETENCAO, written to both value
                    // columns.
                    String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                            + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                            + "values (" + Util.extrairInteiro(lin_emp[0]) + ","
                            + Util.quotarStr(Util.extrairStr(lin_emp[3])) + ","
                            + Util.extrairInteiro(lin_emp[2]) + "," + chave[0] + ","
                            + Util.extrairDouble(lin_emp[4]) + "," + Util.extrairDouble(lin_emp[4]) + ")";
                    if (!acesso.executarSQLDireto(sql_insert_item)) {
                        Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                    }
                }
                final JDialog dlgTransfere = new JDialog((Frame) getTopLevelAncestor(), true);
                Callback callbackFechar = new Callback() {
                    @Override
                    public void acao() {
                        dlgTransfere.dispose();
                    }
                };
                TransferenciaRecursoCad form = new TransferenciaRecursoCad(callbackFechar, acesso, buscarContasOrigem(), chave);
                form.isInsercao = true;
                dlgTransfere.setLayout(new BorderLayout());
                dlgTransfere.setSize(700, 510);
                dlgTransfere.setLocationRelativeTo(null);
                dlgTransfere.add(form, BorderLayout.CENTER);
                dlgTransfere.setTitle("Transferência de Recursos");
                dlgTransfere.setVisible(true);
            }
        }
    }

    /**
     * Runs after a successful save to prepare the form for another order. It first decides whether
     * to open automatic transfers, then clears the header and grid while keeping the typed date.
     * The transfer step has to come first, because its SQL filters on id_ordem, which
     * setChaveValor(null) resets to -1.
     */
    private void novoRegistro() {
        // When some item needs a transfer, transfers open for a new order, or for an existing one
        // that got a new item while the grid is idle, unless abrirTelaRecurso blocks them.
        if (fazerTransfRetencao()) {
            if ((isInsercao || (isInsercaoItem && statusGrid == statusGrid.NAVEGACAO)) && abrirTelaRecurso()) {
                fazerTransfAutomatica();
            }
        } else {
            // Otherwise transfers open only when conferirRecurso flagged an account and recurso
            // mismatch, a new item was added, and the grid is idle.
            if (temDiferenca && (isInsercao || isInsercaoItem)) {
                if (isInsercaoItem && statusGrid == statusGrid.NAVEGACAO) {
                    if (abrirTelaRecurso()) {
                        fazerTransfAutomatica();

                    }
                }
            }
        }
        // The date is saved before Util.limparCampos clears the header, then written back so
        // consecutive orders keep the same date.
        String data = txtData.getText();
        Util.limparCampos(pnlCorpo);
        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtData.setText(data);
        txtData.requestFocus();
        txtTotal.setText("");
        // Leaves the form without a key, so the next save is handled as a new order and id_ordem
        // becomes -1.
        setChaveValor(null);
        eddyModel.clearRows(true);
        // Cleared together with the model rows so that key entries and rows stay aligned from
        // index 0.
        chaveValorItem.clear();
        posicaoEdicao = -1;
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        // Forced, so no validation runs. The barcode dialog opens only if incluirBarras and
        // chkBarra allow it.
        inserirItem(true);
        temDiferenca = false;
        isInsercaoItem = false;
    }

    /**
     * Parses txtData. Administrators pass any date that parses. Everyone else needs the year to
     * equal Global.exercicio and the month to equal the competence month: a date in the exercise
     * year but another month is refused with its own message. A parse failure shows a warning and
     * returns false.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
            if (Global.administrador) {
                return true;
            }
            if (Util.getAno(data) == Global.exercicio) {
                if (Util.getMes(data) != Global.Competencia.mes) {
                    Util.mensagemAlerta("O mês da data deve ser o mesmo utilizado no sistema.");
                    return false;
                }
            } else {
                Util.mensagemAlerta("O ano da data deve ser o mesmo do exercício utilizado no sistema.");
                return false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Reads the ATIVO flag of the selected account. A selection must exist, which is why salvar
     * checks for null before calling this.
     */
    private boolean isContaAtiva() {
        String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();
        String sql = "select ATIVO from CONTABIL_CONTA where ID_CONTA = " + id_conta + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
    }

    @Override
    public boolean salvar() {
        if (!isDataValida()) {
            return false;
        }
        // Checks the account code field, which must not be empty.
        if (txtCod.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtConta.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma conta!");
            return false;
        }
        if (!isContaAtiva()) {
            Util.mensagemAlerta("A conta selecionada está INATIVA!");
            return false;
        }
        // With the retention box ticked, every filled grid row must carry exactly its empenho's
        // stored retention as its net value.
        if (!verificarRetencao(chkRetencao.isSelected())) {
            Util.mensagemAlerta("OP de retenção, porém há empenhos com valores que não são de retenção.");
            return false;
        }
        return true;
    }

    /**
     * Returns true at once when the order is not a retention order. Otherwise, for each row with
     * any of columns 0, 1, 2, 3 or 6 filled, it looks the empenho up again and compares the
     * retention total from Funcao.getRetencaoPorDespesa with column 6. It stops at the first
     * mismatch.
     */
    private boolean verificarRetencao(boolean retencao) {
        if (!retencao) {
            return true;
        }
        boolean out = true;
        for (int i = 0; i < tblItem.getRowCount(); i++) {
            // A freshly appended blank row has none of these cells set and is skipped.
            if (this.eddyModel.getRow(i).getCell(0).getData() != null || this.eddyModel.getRow(i).getCell(1).getData() != null
                    || this.eddyModel.getRow(i).getCell(2).getData() != null
                    || this.eddyModel.getRow(i).getCell(3).getData() != null || this.eddyModel.getRow(i).getCell(6).getData() != null) {
                String id_empenho = Util.extrairStr(this.eddyModel.getRow(i).getCell(2).getData());
                String numero = Util.extrairStr(this.eddyModel.getRow(i).getCell(3).getData());
                int idAno = Util.extrairInteiro(this.eddyModel.getRow(i).getCell(1).getData());
                String tipoDespesa = ((CampoValor) this.eddyModel.getRow(i).getCell(0).getData()).getId();

                // buscarEmpenho also overwrites id_regempenho, id_ano and isAdianta, so after this
                // loop they describe the last row checked, not the row being edited.
                String[] dados = buscarEmpenho(id_empenho, numero, tipoDespesa, idAno);
                Integer regEmp = Util.extrairInteiro(dados[7]);
                double vlRetencaoBanco = Funcao.getRetencaoPorDespesa(acesso, regEmp);
                // Overwritten on every row, so it ends up describing the last row examined.
                temRetencao = Funcao.getRetencaoPorDespesa(acesso, regEmp) > 0;
                // Column 6 holds Brazilian-formatted text. For example, "150,00" parses to 150.0
                // and matches a stored retention of 150.0, while "149,99" fails.
                double valorGrid = Util.parseBrStrToDouble(this.eddyModel.getRow(i).getCell(6).getData().toString());
                // Exact double equality: any rounding difference between the stored sum and the
                // parsed text fails the row.
                out = vlRetencaoBanco == valorGrid;
                if (!out) {
                    return out;
                }
            }
        }
        return out;
    }

    /**
     * Runs after the header is inserted. An item still being edited is saved, or discarded when
     * the empenho editor is empty. When Faturas is ticked, the invoice form opens for the current
     * id_ordem.
     */
    @Override
    public void aposInserir() {
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            if (edtEmpenho.getText().length() == 0) {
                cancelarItem();
            } else {
                salvarItem();
            }
        }
       // Opened only after the item handling, so FrmPagamentoFaturas sees the order number already
       // set.
       if (chkFaturas.isSelected()) {
            FrmPagamentoFaturas frmFaturas = new FrmPagamentoFaturas(acesso, Global.Orgao.id, chkFaturas.isSelected(), id_ordem);
            frmFaturas.requestFocus();
            frmFaturas.setSize(1000, 800);
            frmFaturas.centralizar();
            frmFaturas.setVisible(true);
        }
    }

    /**
     * Same steps as aposInserir, for an order that already existed.
     */
    @Override
    public void aposAlterar() {
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            if (edtEmpenho.getText().length() == 0) {
                cancelarItem();
            } else {
                salvarItem();
            }
        }
        if (chkFaturas.isSelected()) {
            FrmPagamentoFaturas frmFaturas = new FrmPagamentoFaturas(acesso, Global.Orgao.id, chkFaturas.isSelected(), id_ordem);
            frmFaturas.requestFocus();
            frmFaturas.setSize(1000, 800);
            frmFaturas.centralizar();
            frmFaturas.setVisible(true);
        }
    }

    /**
     * Fills the account combo, the grid's type combo and the recurso combo, in that order.
     */
    private void preencherCombos() {
        preencherConta();
        preencherTipo();
        preencherRecurso();
    }

    /**
     * Each item shows "id - name" and carries the CONTABIL_RECURSO id as its value.
     */
    private void preencherRecurso() {
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY ID_RECURSO";
        List matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            txtRecurso.addItem(new CampoValor(lin[0] + " - " + lin[1], lin[0].toString()));
        }
    }

    /**
     * The order of these three items matters: the column-0 editor listener treats index 2 (RESTO
     * PAGAR, id EMR) differently, and setTipoEmpenho selects by index.
     */
    private void preencherTipo() {
        edtCombo.addItem(new CampoValor("ORÇAMENTÁRIO", "EMO"));
        edtCombo.addItem(new CampoValor("DESPESA EXTRA", "EME"));
        edtCombo.addItem(new CampoValor("RESTO PAGAR", "EMR"));
    }

    /**
     * Writes into the row at posicaoEdicao, so a row must be in edit. The index follows
     * preencherTipo's order: 0 EMO, 1 EME, 2 EMR.
     */
    public void setTipoEmpenho(int indiceCombo) {
        eddyModel.setValueAt(edtCombo.getItemAt(indiceCombo), posicaoEdicao, 0);
    }

    /**
     * Writes the exercise year into column 1 of the row being edited.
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

    /**
     * Fills the account combo. In insert mode only active accounts are listed.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + (isInsercao() ? " AND C.ATIVO = 'S'" : "") + " ORDER BY C.ID_CONTA";
        Vector vct = acesso.getVector(sql);
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            // The label starts with the id padded to three digits, for example 7 becomes "007 -
            // ...". txtCodKeyReleased searches with the same padding, so the two formats must stay
            // in step.
            txtConta.addItem(new CampoValor(Util.formatar("000", Util.extrairInteiro(lin[0])) + " - " + lin[2] + " " + lin[1] + " " + lin[3], lin[0].toString()));
        }
    }

    /**
     * Outside SQL Server, the next order number comes from acesso.gerarChave, scoped to the
     * current exercise and orgao.
     */
    private int gerarChave() {
        if (!acesso.isSqlServer()) {
            return acesso.gerarChave("CONTABIL_ORDEM_PAGTO", "ID_ORDEM", "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
        } else {
            int id;
            // On SQL Server the sequence is GEN_ORDEM_PAGTO when the exercise is 2016 and
            // GEN_ORDEM_PAGTO_<exercise> otherwise. cancelar restarts only the suffixed form.
            if (Global.exercicio == 2016) {
                id = Acesso.sequenciadorSqlServer(acesso.getEddyConexao(), "GEN_ORDEM_PAGTO");
            } else {
                id = Acesso.sequenciadorSqlServer(acesso.getEddyConexao(), "GEN_ORDEM_PAGTO_" + Global.exercicio);
            }

            return id;
        }
    }

    /**
     * Retorna o saldo de uma conta bancaria em CONTABIL_MOVIMENTO_BANCO
     * 
     * @param id_conta
     * @return double
     */
    private double getSaldoConta(int id_conta) 
    {
        // Deposits (ESPECIE D) minus withdrawals (ESPECIE R) for the account in the current
        // exercise and orgao. For example, deposits of 1000.00 and withdrawals of 250.00 give
        // 750.00.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " + "WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND "
                + "ESPECIE = 'D' AND ID_CONTA = " + id_conta;
        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio + " AND " + "ESPECIE = 'R' AND ID_CONTA = " + id_conta;
        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        return vl_deposito - vl_retirada;
    }

    /* Método que obtém o saldo do recurso para saber se pode ser utilizado ou não */
    private boolean getSaldoRecurso(double vl_pagto, String id_recurso_empenho, int id_ficha, String tp) 
    {
        // Writes the empenho's recurso into column 7 of the row being edited and usually records
        // it in recursoEmpenho. It returns false only when a runtime error occurs while doing so,
        // and conferirRecurso passes that result on to stop salvarItem.
        boolean out = true;
        try 
        {
            // The full rewriting logic runs only when the row has an exercise and the empenho has
            // a ficha. Otherwise the else branch below runs and leaves recursoEmpenho unchanged.
            if (eddyModel.getRow(posicaoEdicao).getCell(1).getData() != null && id_ficha > 0) 
            {
                String sql = "SELECT DISPONIBILIDADE_ANTERIOR FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = "
                        + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = "
                        + Integer.parseInt(eddyModel.getRow(posicaoEdicao).getCell(1).getData().toString().trim())
                        + " AND ID_FICHA= " + id_ficha;
                String disponibilidade_anterior = Util.extrairStr(acesso.getMatrizPura(sql)
                        .get(0)[0]);
                // A ficha flagged DISPONIBILIDADE_ANTERIOR S gets its first character replaced by
                // 9. For example, 112345678 becomes 912345678, while recursoEmpenho keeps the
                // original value for the account-link colouring.
                if (disponibilidade_anterior != null && disponibilidade_anterior.equals("S")) 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData("9" + id_recurso_empenho.substring(1));
                    recursoEmpenho = id_recurso_empenho;
                }
                else 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData(id_recurso_empenho);
                    recursoEmpenho = id_recurso_empenho;
                }
                // EMO and SEO empenhos whose recurso isRecursoFundeb accepts get their first
                // character replaced by 0, overriding the 9 above.
                if (tp.equals("EMO") || tp.equals("SEO")) 
                {
                    if (isRecursoFundeb(id_recurso_empenho)) 
                    {
                        eddyModel.getRow(posicaoEdicao).getCell(7).setData("0" + id_recurso_empenho.substring(1));
                    }
                }
                // EME, SEE and Fundeb recursos also get a leading 0, except for resto types (SER,
                // EMR), which keep the value set above.
                if (tp.equals("SEE") || tp.equals("EME") || isRecursoFundeb(id_recurso_empenho)) {
                    if (!tp.equals("SER") && !tp.equals("EMR")) {
                        eddyModel.getRow(posicaoEdicao).getCell(7).setData("0" + id_recurso_empenho.substring(1));
                    }
                }
            }
            else 
            {
                // With no exercise in the row but a ficha present, the recurso gets a leading 0.
                // With no ficha, it is stored unchanged.
                if (id_ficha > 0) 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData("0" + id_recurso_empenho.substring(1));
                }
                else 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData(id_recurso_empenho);
                }
            }
        }
        catch (RuntimeException e) {
            // Any runtime failure, for example a recurso shorter than five characters or an empty
            // ficha query, is reported and turns into a false result.
            Util.erro("Falha ao obter saldo do recurso.", e);
            out = false;
        }
        return out;
    }

    private boolean isRecursoFundeb(String recurso) 
    {
        // Checks characters 2 to 4 against a fixed list of twelve three-digit codes. The recurso
        // must have at least five characters, or substring throws.
        return recurso.substring(2, 5).equals("261") || recurso.substring(2, 5).equals("262")
                || recurso.substring(2, 5).equals("263") || recurso.substring(2, 5).equals("264")
                || recurso.substring(2, 5).equals("265") || recurso.substring(2, 5).equals("271")
                || recurso.substring(2, 5).equals("272") || recurso.substring(2, 5).equals("273")
                || recurso.substring(2, 5).equals("274") || recurso.substring(2, 5).equals("275")
                || recurso.substring(2, 5).equals("276") || recurso.substring(2, 5).equals("277");
    }

    /**
     * Generates the next order number, returns the four fields the header insert needs besides the
     * bound components (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, OPERADOR) and stores the new key. The
     * orgao in the stored key is quoted, matching how cancelar and emitirOrdemPagto use it.
     */
    public CampoValor[] camposExtrasInserir() 
    {
        CampoValor[] campos = new CampoValor[4];
        // Calling this twice generates two different numbers. id_ordem always holds the latest
        // one.
        id_ordem = gerarChave();
        campos[0] = new CampoValor(id_ordem + "", "ID_ORDEM");
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[3] = new CampoValor(Global.Usuario.login, "OPERADOR");
        setChaveValor(new String[] 
                {
                id_ordem + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)
                });
        return campos;
    }

    /**
     * Returns null in insert mode. For an existing order it returns seven extra fields whose S/N
     * values come from the flag checkboxes.
     */
    public CampoValor[] camposExtrasSalvar() 
    {
        if (!isInsercao()) 
        {
            // A negative stored id gets a fresh number. In this branch the first field is
            // ID_ORDEM, UNICO_FORNECEDOR is left out, and the six other flags follow.
            if (Integer.parseInt(super.getChaveValor()[0]) < 0) 
            {
                CampoValor[] campos = new CampoValor[7];
                id_ordem = gerarChave();
                campos[0] = new CampoValor(id_ordem + "", "ID_ORDEM");
                if (chkBaixado.isSelected()) 
                {
                    campos[1] = new CampoValor("S", "BAIXADO");
                }
                else 
                {
                    campos[1] = new CampoValor("N", "BAIXADO");
                }
                if (chkExportadoFebraban.isSelected()) 
                {
                    campos[2] = new CampoValor("S", "EXPORTADO_FEBRABAN");
                }
                else 
                {
                    campos[2] = new CampoValor("N", "EXPORTADO_FEBRABAN");
                }
                if (chkExportadoObn.isSelected()) 
                {
                    campos[3] = new CampoValor("S", "EXPORTADO_OBN601");
                }
                else 
                {
                    campos[3] = new CampoValor("N", "EXPORTADO_OBN601");
                }
                if (chkFaturas.isSelected()) 
                {
                    campos[4] = new CampoValor("S", "FATURAS");
                }
                else 
                {
                    campos[4] = new CampoValor("N", "FATURAS");
                }
                if (chkExportadoFebrabanFaturas.isSelected()) 
                {
                    campos[5] = new CampoValor("S", "EXPORTADO_FEBRABAN_FATURAS");
                }
                else 
                {
                    campos[5] = new CampoValor("N", "EXPORTADO_FEBRABAN_FATURAS");
                }
                if (chkRetencao.isSelected()) 
                {
                    campos[6] = new CampoValor("S", "PAGAMENTO_RETENCAO");
                }
                else 
                {
                    campos[6] = new CampoValor("N", "PAGAMENTO_RETENCAO");
                }
                return campos;
            }
            else 
            {
                // Normal edit: seven S/N flags, including UNICO_FORNECEDOR and PAGAMENTO_RETENCAO.
                // Each field is S when its checkbox is ticked and N otherwise.
                CampoValor[] campos = new CampoValor[7];
                if (chkBaixado.isSelected()) 
                {
                    campos[0] = new CampoValor("S", "BAIXADO");
                }
                else 
                {
                    campos[0] = new CampoValor("N", "BAIXADO");
                }
                if (chkExportadoFebraban.isSelected()) 
                {
                    campos[1] = new CampoValor("S", "EXPORTADO_FEBRABAN");
                }
                else 
                {
                    campos[1] = new CampoValor("N", "EXPORTADO_FEBRABAN");
                }
                if (chkExportadoObn.isSelected()) 
                {
                    campos[2] = new CampoValor("S", "EXPORTADO_OBN601");
                }
                else 
                {
                    campos[2] = new CampoValor("N", "EXPORTADO_OBN601");
                }
                if (chkUnicoForne.isSelected()) 
                {
                    campos[3] = new CampoValor("S", "UNICO_FORNECEDOR");
                }
                else 
                {
                    campos[3] = new CampoValor("N", "UNICO_FORNECEDOR");
                }
                if (chkFaturas.isSelected()) 
                {
                    campos[4] = new CampoValor("S", "FATURAS");
                }
                else 
                {
                    campos[4] = new CampoValor("N", "FATURAS");
                }
                if (chkExportadoFebrabanFaturas.isSelected()) 
                {
                    campos[5] = new CampoValor("S", "EXPORTADO_FEBRABAN_FATURAS");
                }
                else 
                {
                    campos[5] = new CampoValor("N", "EXPORTADO_FEBRABAN_FATURAS");
                }
                if (chkRetencao.isSelected()) 
                {
                    campos[6] = new CampoValor("S", "PAGAMENTO_RETENCAO");
                }
                else 
                {
                    campos[6] = new CampoValor("N", "PAGAMENTO_RETENCAO");
                }
                return campos;
            }
        }
        else 
        {
            return null;
        }
    }

    /** Fechará o formulário e executará um callback caso exista. */
    @Override
    public void fechar() 
    {
        // The base close runs first. The callback runs afterwards only when one was given, through
        // the three-argument constructor or setCallback.
        super.fechar();
        if (callback != null) 
        {
            callback.acao();
        }
    }

    /* Método que recalcula o total da ordem onde modifica o valor total da ordem */
    public void calcularTotal() 
    {
        // Sums VALOR of the order's items in the database. The inner join drops items whose
        // empenho row is missing, and COALESCE turns an empty order into 0.0.
        String sql = "SELECT COALESCE(SUM(I.VALOR),0.0)\n" + "FROM CONTABIL_ORDEM_ITEM I \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n" + "WHERE I.ID_ORDEM = "
                + id_ordem + "\n" + "AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND I.ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        txtTotal.setValue(Util.extrairDouble(((Object[]) v.get(0))[0]));
        // A zero total appends a forced blank row, so an empty order always offers an entry line.
        // This also happens when rows exist but their values add up to zero.
        if (Util.extrairDouble(((Object[]) v.get(0))[0]) == 0) 
        {
            inserirItem(true);
        }
    }

    /**
     * Keeps id_ordem in step with the base key: null gives -1, otherwise the first element must be
     * integer text.
     */
    @Override
    public void setChaveValor(String[] chave_valor) 
    {
        if (chave_valor != null) 
        {
            id_ordem = Integer.parseInt(chave_valor[0]);
        }
        else 
        {
            id_ordem = -1;
        }
        super.setChaveValor(chave_valor);
    }

    /**
     * The grid is cleared and a blank row appended before the base fills the header fields from
     * the stored record.
     */
    @Override
    public void inserirValoresCampos() 
    {
        eddyModel.clearRows(false);
        inserirItem(true);
        super.inserirValoresCampos();
    }

    /** Abre o DlgBarra quando a opção de barra está marcada e, no retorno, preenche o item em edição. */
    private void barra() 
    {
        // Only runs when "Usar código de barras" is ticked. A new DlgBarra is created for the
        // current edit row each time, and the callback below runs when the dialog reports a
        // scanned empenho.
        if (chkBarra.isSelected()) 
        {
            dlg = new DlgBarra(acesso, this, posicaoEdicao, callback);
            dlg.setCallback(new Callback() 
            {
                @Override
                public void acao() 
                {
                    // Looks the empenho up again from the cells the dialog filled: number in
                    // column 2, sub in 3, type in 0, exercise in 1.
                    String[] dados = buscarEmpenho(
                            Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)),
                            Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)),
                            ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId(),
                            Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 1)));
                    if (dados != null) 
                    {
                        // Column 4 gets the supplier id padded to five digits plus the name. For
                        // example, 42 and NAME give "00042 - NAME".
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData(
                                Util.formatar("00000", Integer.valueOf(Integer.parseInt(dados[0]))) + " - " + dados[1]);
                        // Only a warning: a due date that differs from the order date does not
                        // stop the row. It is not shown for retention orders.
                        if (!Util.parseSqlToBrDate(dados[4]).equals(txtData.getText()) && !chkRetencao.isSelected()) 
                        {
                            Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(dados[4])
                                    + " do empenho está diferente da data da OP.");
                        }
                    }
                    else 
                    {
                        // Not found: columns 1 to 4 are blanked and the callback stops, leaving
                        // the row in edit.
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(1).setData("");
                        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                        return;
                    }
                    boolean retencaoEmpenho = false;
                    if (chkRetencao.isSelected()) 
                    {
                        retencaoEmpenho = true;
                    }
                    // Column 5 takes the retention sum (dados[2]) for a retention order and the
                    // liquidated value (dados[3]) otherwise.
                    eddyModel.getRow(posicaoEdicao).getCell(5).setData(Util.parseSqlToBrFloat(dados[retencaoEmpenho ? 2
                                : 3]));
                    double vl_liquido = getVlLiquido(retencaoEmpenho, dados);
                    eddyModel.getRow(posicaoEdicao).getCell(6).setData(Util.parseSqlToBrFloat(vl_liquido));
                    eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                    // When the recurso check and the header validation both pass, the row is saved
                    // and a new row is started. That new row opens the barcode dialog again, so
                    // scanning continues row after row until a check fails.
                    if (conferirRecurso(id_regempenho, posicaoEdicao) && permitirCadastroItem()) 
                    {
                        salvarItem();
                        inserirItem();
                    }
                }
            });
            // Shown at a fixed screen position, left of the screen edge by ten pixels.
            dlg.setLocation(-10, 0);
            dlg.setVisible(true);
        }
    }

    /**
     * CAMPOS CHAVE DO GRID (ARRAY DE STRINGS).
     */
    private String[] chaveItem = {"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO",
        "ID_ORDEM"};
    /**
     * Editors for columns 1 to 7, created once and shared by every row. iniciarTabela sets their
     * fonts and formats.
     */
    private final EddyFormattedTextField edtExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField edtNumero = new EddyFormattedTextField();
    private final JTextField edtFornecedor = new JTextField();
    private final EddyNumericField edtRetencao = new EddyNumericField();
    private final EddyNumericField edtValor = new EddyNumericField();
    private final EddyFormattedTextField edtRecurso = new EddyFormattedTextField();
    /**
     * A copy of the row's cell values taken by alterarItem. cancelarItem copies them back when an
     * edit is abandoned.
     */
    private EddyTableModel.Row linhaAntiga;
    private JButton btnCancelar;
    private JCheckBox chkBanco;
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
    private JPanel pnlGrid;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    /**
     * Displays the account balance computed by getSaldoConta. It is read-only.
     */
    public EddyNumericField txtSaldo;

    /** Retorna a soma dos valores das retenções do empenho. */
    private double getValorRetencao(String id) {
        // Sum of every CONTABIL_RETENCAO value for the empenho. The fallback 0.0 is used only when
        // no result row is returned, and the id is inserted unquoted.
        Double valor = 0.0;
        String sql = "select sum(r.valor) from contabil_retencao r where r.id_regempenho = " + id;
        Vector v = acesso.getMatrizPura(sql);
        valor = v.size() > 0 ? Util.extrairDouble(((Object[]) v.get(0))[0]) : valor;
        return valor;
    }

    /** Retorna se o exercício da retenção do empenho é igual a id_ano. */
    private Boolean isDtRetAnoAnt(String idRegEmp) {
        // Compares the exercise of the empenho's first retention row with id_ano, so buscarEmpenho
        // must have run first. No retention row gives false.
        Boolean dtRetAnt = false;
        String sqlDtRet = "SELECT id_exercicio FROM contabil_retencao \n" + "WHERE id_regempenho = " + idRegEmp;
        EddyDataSource.Query qry = acesso.newQuery(sqlDtRet);
        if (qry.next()) {
            dtRetAnt = qry.getInt("id_exercicio") == id_ano;
        }
        return dtRetAnt;
    }

    /** Retorna o valor anulado por variação do empenho no exercício atual. */
    private BigDecimal verificaAnulacaoPorVariacao(String id, int anoEmpenho) {
        // Sums contabil_variacao for the empenho number and its year in the current exercise and
        // orgao. COALESCE yields 0.0 when there are none, so the result is never null when a row
        // is returned.
        BigDecimal valAnu = new BigDecimal(0.0);
        String sql = "SELECT COALESCE(SUM(valor),0.0) as valor FROM contabil_variacao \n" + "WHERE id_exercicio = "
                + Global.exercicio + " AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND id_empenho = " + id + " AND ano = " + anoEmpenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            BigDecimal valor = new BigDecimal(qry.getString("valor"));
            valAnu = valor;
        }
        return valAnu;
    }

    //Método que inicializa a tabela e configurações do grid
    private void iniciarTabela() 
    {
        // Builds the item grid: nine columns in a fixed order (0 Especie, 1 Exercicio, 2 Empenho,
        // 3 Num., 4 Fornecedor, 5 Valor Empenho, 6 Valor Liquido, 7 Recurso, 8 Conta). Every other
        // method addresses cells by these indexes.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        eddyModel = new EddyTableModel();
        edtCombo.setFont(new Font("Dialog", 0, 11));
        edtExercicio.setFont(new Font("Dialog", 0, 11));
        edtEmpenho.setFont(new Font("Dialog", 0, 11));
        edtNumero.setFont(new Font("Dialog", 0, 11));
        edtFornecedor.setFont(new Font("Dialog", 1, 11));
        edtRetencao.setFont(new Font("Dialog", 0, 11));
        edtValor.setFont(new Font("Dialog", 0, 11));
        edtRecurso.setFont(new Font("Dialog", 0, 11));
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Num.");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Empenho");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Liquido");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        // One width per column. The array length must match the nine columns, since the loop below
        // indexes it by column.
        int[] tamanhoColunas = 
            {
            140, 70, 70, 65, 500, 120, 120, 120, 120
            };
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) 
        {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new eddydata.modelo.tabela.EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        edtRetencao.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);
        // Columns 0 to 7 get editors. Column 8 gets none, because it is only filled from lookups.
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtCombo));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtExercicio));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtEmpenho));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtNumero));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtFornecedor));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtRetencao));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtValor));
        tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtRecurso));
        // Must run after the editors are installed, because it casts each column's editor back to
        // DefaultCellEditor.
        instalarListenersEditores();
        // Called here but has no body, so the type combo is filled only by preencherTipo.
        preencherCombosItem();
        edtRetencao.setDecimalFormat("#,##0.00");
        edtValor.setDecimalFormat("#,##0.00");
        // A new order starts with a blank entry row. Edit mode adds its rows later, in the
        // constructor.
        if (isInsercao()) 
        {
            inserirItem(true);
        }
    }

 /*
  * Cadastro de Ordem de Pagamento.
  *
  */
 private void teclaPrecionada(KeyEvent evt) {

        // All key handling stops when the order is baixado or has a baixada transfer. The first
        // matching branch below wins.
        if (!isbaixado && !possuiTrasnfBaixada) {
            // Down on the last row while idle starts a new row without forcing.
            // permitirCadastroItem therefore runs and, for a new order, inserts the header first.
            if (evt.getKeyCode() == KeyEvent.VK_DOWN && eddyModel.getRowCount() == tblItem.getSelectedRow() + 1
                    && statusGrid == StatusGrid.NAVEGACAO) {
                inserirItem();
            } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                    && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                    && posicaoEdicao == tblItem.getSelectedRow()) {
                // An arrow key on the row being edited saves that row.
                salvarItem();
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
                // Escape while a row is in edit restores or removes it.
                cancelarItem();
            } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0){
                // Delete while idle removes the selected row. This branch comes before the general
                // one, so Delete never starts an edit.
                removerItem();
            } else if (statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB
                    && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                    && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
                // Any other key while idle, except Tab, the arrows and Escape, puts the selected
                // row into edit.
                alterarItem();
            } else if (evt.getKeyCode() == KeyEvent.VK_F9) {
            }
        }
    }

    /**
     * Called when editing stops on the empenho or sub-number cell. It fills the row's looked-up
     * cells from buscarEmpenho, or blanks them when the lookup fails or the empenho does not suit
     * the order.
     */
    private void selecionarEmpenho() {

        String id_empenho = Util.extrairStr(eddyModel.getRow(posicaoEdicao).getCell(2).getData());
        String numero = Util.extrairStr(eddyModel.getRow(posicaoEdicao).getCell(3).getData());

        // Nothing is looked up until both the empenho and the sub number have text.
        if (id_empenho.length() == 0 || numero.length() == 0) {
            return;
        }

        int idAno = Util.extrairInteiro(eddyModel.getRow(posicaoEdicao).getCell(1).getData());
        String tipoDespesa = ((CampoValor) eddyModel.getRow(posicaoEdicao).getCell(0).getData()).getId();
        // Also sets id_regempenho, id_ano and isAdianta, which conferirRecurso, the date checks
        // and podeSalvarItem read afterwards.
        String[] dados = buscarEmpenho(id_empenho, numero, tipoDespesa, idAno);
        limparGrid = false;

        // An account must be selected as well; without one the row is blanked.
        if (dados != null && txtConta.getSelectedIndex() != -1) {

            // checa fundeb
            if (txtRecurso.getSelectedIndex() != -1 && empenhoIsFundeb(id_empenho, numero, idAno)) {
                // For the FUNDEB case the row is left as typed, with nothing filled or blanked.
                Util.mensagemAlerta("Selecione um recurso diferente de 9 para empenhos do FUNDEB");
            } else {

                // Here the cell gets only the supplier name. barra instead writes the padded id
                // plus the name.
                eddyModel.getRow(posicaoEdicao).getCell(4).setData(dados[1]);
                boolean retencaoEmpenho = false;
                // For a retention order the empenho must have retention. If it has none, the
                // values are still filled in below but the row is blanked at the end.
                if (chkRetencao.isSelected() == true) {
                    retencaoEmpenho = true;
                    Integer regEmp = Util.extrairInteiro(dados[7]);
                    this.temRetencao = (Funcao.getRetencaoPorDespesa(acesso, regEmp) > 0);
                    if (!temRetencao) {
                        Util.mensagemAlerta("O empenho informado não possui retenção!");
                        limparGrid = true;
                    }
                }

                // Column 5 gets the retention sum for retention orders and the liquidated value
                // otherwise, formatted the Brazilian way.
                eddyModel.getRow(posicaoEdicao).getCell(5).setData(Util.parseSqlToBrFloat(dados[retencaoEmpenho ? 2 : 3]));

                // calcula o valor líquido da OP
                double vl_liquido = getVlLiquido(retencaoEmpenho, dados);
                eddyModel.getRow(posicaoEdicao).getCell(6).setData(Util.parseSqlToBrFloat(vl_liquido));

                // Warnings only. Outside retention the due date is compared with the order date.
                // For retention the retention date (EME) or liquidation date from dados[6] is
                // compared, so no extra query is run.
                if (!Util.parseSqlToBrDate(dados[4]).equals(txtData.getText()) && !chkRetencao.isSelected()) {
                    Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(dados[4]) + " do empenho está diferente da data da OP.");
                } else if (chkRetencao.isSelected() && !dataOpIgualLiquidacao(Util.extrairInteiro(this.id_regempenho), dados[6], tipoDespesa)) {
                    Util.mensagemAlerta("A data da OP está diferente da data da Liquidação/Retenção: " + Util.parseSqlToBrDate(dados[6]));
                }

                // The supplier account chosen by buscarEmpenho. It is null when a
                // multiple-accounts supplier has no account for this recurso.
                eddyModel.getRow(posicaoEdicao).getCell(8).setData(dados[5]);

                // confere o recurso do pagamento com o do empenho
                conferirRecurso(id_regempenho, posicaoEdicao);

            }
        } else {
            // Not found, or no account selected: the row is blanked below.
            limparGrid = true;

        }

        // Blanks columns 2 to 8 but keeps the type and exercise, so the user can type another
        // number.
        if (limparGrid) {
            eddyModel.getRow(posicaoEdicao).getCell(8).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(7).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(6).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(5).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
        }

        // empenhos extra (EME) e subempenhos extra (SEE) só do exercício corrente
        String tipoEmpenho = ((CampoValor) eddyModel.getRow(posicaoEdicao).getCell(0).getData()).getId();
        // EME and SEE empenhos are limited to the current exercise. The exercise cell is forced to
        // it and locked.
        if ((tipoEmpenho.equals("EME") || tipoEmpenho.equals("SEE")) && idAno != Global.exercicio) {
            Util.mensagemAlerta("Permitido incluir empenho extra apenas do exercício corrente");
            eddyModel.getRow(posicaoEdicao).getCell(1).setData(Global.exercicio);
            eddyModel.getRow(posicaoEdicao).getCell(1).setEditable(false);
        }

        // The cells were changed through setData, which does not notify the table, so each changed
        // cell is announced explicitly.
        eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 6);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 7);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 8);

        // Reported last, after the row has already been blanked for lack of an account.
        if (txtConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta.");
        }

        return;

    }

    /**
     * Blanks columns 2 to 8 of the edit row, like the end of selecionarEmpenho, but fires no table
     * event, so callers must repaint.
     */
    public void limparGrid() {
        eddyModel.getRow(posicaoEdicao).getCell(8).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(7).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(6).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(5).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
    }

    /**
     * The net value. A retention order pays only the retention sum (dados[2]). Otherwise it is the
     * liquidated value minus retentions. For example, 1000.00 liquidated with 150.00 retained
     * gives 850.00, or 150.00 for a retention order.
     */
    private double getVlLiquido(boolean retencaoEmpenho, String[] dados) {

        boolean isSubAnulado = false;
        if ("EMR".equals(dados[8]) || "SER".equals(dados[8])) {
            isSubAnulado = true;
        }
        double vl_liquido = retencaoEmpenho ? Util.extrairDouble(dados[2]) : Util.extrairDouble(dados[3]) - Util.extrairDouble(dados[2]);
        return vl_liquido;
    }

    /**
     * True when the empenho's ficha application recurso has 26 at index 2 and the order's recurso
     * starts with 9. For example, 01261xxxx against 9xxxxxxxx gives true. Only the first two of
     * the three digits isRecursoFundeb checks are compared here.
     */
    private boolean empenhoIsFundeb(String id_emp, String numero, int id_exercicio) {

        // The caller checks that a recurso is selected before calling, since this line needs a
        // selection.
        String id_recurso_pagto = ((CampoValor) txtRecurso.getSelectedItem()).getId();

        String sql = "SELECT FH.ID_APLICACAO FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE E.ID_EMPENHO = " + Util.quotarStr(id_emp) + "\n"
                + "AND E.NUMERO = " + Util.quotarStr(numero) + "\n"
                + "AND E.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {

            String id_recurso_empenho = qry.getString(1);

            // A missing ficha returns no row, which gives false.
            if (id_recurso_empenho.substring(2).startsWith("26") && id_recurso_pagto.startsWith("9")) {
                return true;
            }
        }

        return false;

    }

    private void instalarListenersEditores() {

        // When the type editor stops with an empty exercise cell, a type other than index 2 gets
        // the current exercise. Index 2 (RESTO PAGAR) is left blank for the user to type a year.
        DefaultCellEditor ed0 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                if (edtCombo.getSelectedIndex() == -1) {
                    return;
                }

                // Only an empty or non-positive exercise is replaced, so a year the user already
                // typed is kept.
                if (Util.extrairInteiro(eddyModel.getRow(posicaoEdicao).getCell(1).getData()) <= 0) {
                    if (edtCombo.getSelectedIndex() != 2) {
                        eddyModel.getRow(posicaoEdicao).getCell(1).setData(Global.exercicio);
                    } else {
                        eddyModel.getRow(posicaoEdicao).getCell(1).setData("");
                    }
                }
                eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }

        });
        edtCombo.registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        DefaultCellEditor ed1 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        // Leaving the empenho number cell triggers the lookup.
        DefaultCellEditor ed2 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
                selecionarEmpenho();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        // Leaving the sub-number cell also triggers the lookup, so changing either part refreshes
        // the row.
        DefaultCellEditor ed3 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed3.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
                selecionarEmpenho();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        DefaultCellEditor ed4 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed4.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        DefaultCellEditor ed5 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(4).getCellEditor();
        ed5.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        DefaultCellEditor ed6 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(5).getCellEditor();
        ed6.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        // Keys pressed inside the empenho editor reach the same handler as keys on the table, so
        // arrows and Escape work mid-edit.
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

    /**
     * Finds the liquidated (or, for EME, registered) empenho and returns nine strings: 0 supplier
     * id, 1 name, 2 retention sum, 3 value, 4 due date, 5 supplier account, 6 retention or
     * liquidation date, 7 registration id, 8 the type as passed in. It returns null after a
     * message when the input is invalid or nothing matches.
     */
    private String[] buscarEmpenho(String id, String numero, String tp, int id_exercicio) {
        int sub = 0;

        String[] out = new String[9];
        String sql = "";
        String tpa = "";
        String tipo_despesa = tp;

        // Only checks that the id is an integer. The original text is what gets concatenated into
        // the SQL.
        try {
            Integer.parseInt(id);
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Digite um número válido para o empenho!");
            return null;
        }
        // Subempenho em branco equivale ao empenho principal
        if (numero == null || numero.equals("")) {
            // A blank sub number becomes 0.
            numero = "0";
        }
        try {
            sub = Integer.parseInt(numero);
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Digite um subempenho válido!");
            return null;
        }
        // A positive sub number switches the empenho type to its sub type: EMO to SEO, EME to SEE,
        // EMR to SER. For EME, tpa names the companion rows added to the value: SEA for subs, EEA
        // for the main empenho.
        if (sub > 0 && tipo_despesa.equals("EMO")) {
            tp = "SEO";
        } else if (sub > 0 && tipo_despesa.equals("EME")) {
            tp = "SEE";
            tpa = "SEA";
        } else if (sub > 0 && tipo_despesa.equals("EMR")) {
            tp = "SER";
        } else if (sub == 0 && tipo_despesa.equals("EME")) {
            tpa = "EEA";
        }

        // EME empenhos are read from CONTABIL_EMPENHO itself, without liquidations.
        if (tipo_despesa.equals("EME")) {

            // Value is E.VALOR plus the summed VALOR of rows with the same number and exercise
            // whose type is tpa. The due date and the DT_RETENCAO column are taken from the
            // empenho. With several rows, the latest due date comes first.
            sql = "SELECT F.ID_FORNECEDOR, F.NOME,\n"
                    + "    (SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO),\n"
                    + "    E.VALOR + COALESCE((\n"
                    + "    SELECT SUM(E2.VALOR) FROM CONTABIL_EMPENHO E2 WHERE E2.ID_EMPENHO = E.ID_EMPENHO AND \n"
                    + "    E2.NUMERO = E.NUMERO AND E2.ID_ORGAO = E.ID_ORGAO AND E2.ID_EXERCICIO = E.ID_EXERCICIO AND TIPO_DESPESA = " + Util.quotarStr(tpa)
                    + "    ), 0.00),\t\n"
                    + "\t E.ID_REGEMPENHO, E.ID_EXERCICIO, E.VENCIMENTO, E.ADIANTAMENTO, F.BANCO_CONTA,\n"
                    + "    (\tSELECT top 1 c.CONTA from FORNECEDOR_CONTA c \n"
                    + "\t\twhere c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                    + "\t\tand c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO , 2 , 9) = SUBSTRING(E.ADIANTAMENTO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'\n"
                    + "\t),\n"
                    + "    F.MULTIPLAS_CONTAS, \n"
                    + "    coalesce(fh.id_aplicacao, fe.ID_RECURSO) as ID_RECURSO, E.DT_RETENCAO\n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "left join CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "     WHERE E.ID_EMPENHO = " + id + " AND E.NUMERO = " + numero + " "
                    + "    AND E.ID_EXERCICIO = " + id_exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "    AND E.TIPO_DESPESA = " + Util.quotarStr(tp) + "order by e.VENCIMENTO desc";

        } else {

            // Other types go through CONTABIL_LIQUIDACAO. Value is the non-annulled liquidations
            // plus the summed annulment rows. The NOT IN / IN filter keeps liquidations that were
            // never annulled, or whose annulments leave a positive balance.
            sql = "SELECT F.ID_FORNECEDOR, F.NOME, \n"
                    + "(SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = L.ID_REGEMPENHO),\n"
                    + "    (SELECT SUM(L2.VALOR) "
                    + "            FROM CONTABIL_LIQUIDACAO L2 "
                    + "            WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "            AND L2.ANULACAO = 'N') +\n"
                    + "    (SELECT COALESCE(SUM(L2.VALOR), 0.00) "
                    + "            FROM CONTABIL_LIQUIDACAO L2 "
                    + "            WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "            AND L2.ANULACAO = 'S'),\n"
                    + "E.ID_REGEMPENHO, E.ID_EXERCICIO, L.VENCIMENTO, E.ADIANTAMENTO, F.BANCO_CONTA, \n"
                    + "    (SELECT top 1 c.CONTA from FORNECEDOR_CONTA c "
                    + "            where c.ID_FORNECEDOR = F.ID_FORNECEDOR "
                    + "            and c.ID_ORGAO = f.ID_ORGAO \n"
                    + "         AND c.ATIVO = 'S' "
                    + "            and SUBSTRING(c.ID_RECURSO , 2 , 9) = SUBSTRING(coalesce(fh.id_aplicacao, fe.ID_RECURSO) , 2 , 9) "
                    + "            AND F.MULTIPLAS_CONTAS = 'S'), \n"
                    + "F.MULTIPLAS_CONTAS, \n"
                    + "COALESCE(fh.id_aplicacao, fe.ID_RECURSO) AS ID_RECURSO, L.DATA \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA \n"
                    + "WHERE E.ID_EXERCICIO = " + id_exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND  E.ID_EMPENHO = " + id + " AND E.NUMERO = " + numero + "\n"
                    + "AND E.TIPO_DESPESA = " + Util.quotarStr(tp) + "\n"
                    + "AND (id_liquidacao not in (SELECT l2.id_anulacao \n"
                    + "\t\t             FROM contabil_liquidacao l2 \n"
                    + "\t\t             WHERE l2.anulacao = 'S' \n"
                    + "                                         AND l2.id_regempenho = l.id_regempenho) \n"
                    + "        or id_liquidacao in (SELECT l3.id_anulacao \n"
                    + "                                      FROM contabil_liquidacao l3 \n"
                    + "                                      WHERE l3.anulacao = 'S' \n"
                    + "                                      AND l3.id_regempenho = l.id_regempenho \n"
                    + "                                      AND L.valor + (SELECT COALESCE(sum(l4.valor),0.0) \n"
                    + "                                                              FROM contabil_liquidacao l4 \n"
                    + "                                                              WHERE l4.anulacao = 'S' \n"
                    + "                                                              AND l4.id_regempenho = l.id_regempenho \n"
                    + "                                                              AND l4.ID_ANULACAO = L.id_liquidacao) > 0) \n"
                    + "         )\n"
                    + "ORDER BY l.VENCIMENTO DESC";
        }
        System.out.println(sql);
        // Only the first row is used, which the queries order by latest due date.
        Vector tb = acesso.getMatrizPura(sql);
        isAdianta = false;

        // Result columns of both queries: 0 supplier id, 1 name, 2 retention sum, 3 value, 4
        // registration id, 5 fiscal year, 6 due date, 7 advance flag, 8 supplier account, 9
        // account for multiple accounts, 10 multiple-accounts flag, 11 resource, 12 retention
        // date (EME) or liquidation date.
        if (tb.size() > 0) {
            // Shared state for later checks: id_regempenho, isAdianta and id_ano come from this
            // first row.
            id_regempenho = Util.extrairStr(((Object[]) tb.get(0))[4]);
            isAdianta = (Util.extrairStr(((Object[]) tb.get(0))[7]).equals("S")) ? true : false;
            id_ano = Util.extrairInteiro(((Object[]) tb.get(0))[5]);
            out[0] = Util.extrairStr(((Object[]) tb.get(0))[0]);
            out[1] = Util.extrairStr(((Object[]) tb.get(0))[1]);
            out[2] = Util.extrairStr(((Object[]) tb.get(0))[2]);
            out[3] = Util.extrairStr(((Object[]) tb.get(0))[3]);
            out[4] = Util.extrairStr(((Object[]) tb.get(0))[6]);
            // With the multiple-accounts flag the account chosen by resource is used, otherwise
            // the supplier's single account.
            if (Util.extrairStr(((Object[]) tb.get(0))[10]).equals("S")) {
                // A multiple-accounts supplier without a matching account triggers an alert and
                // opens the supplier form. out[5] stays null, and column 8 gets no account.
                if (!Util.extrairStr(((Object[]) tb.get(0))[9]).isEmpty()) {
                    out[5] = Util.extrairStr(((Object[]) tb.get(0))[9]);
                } else {
                    Util.mensagemAlerta("Fornecedor " + out[1] + " está selecionado com múltiplas contas,\n"
                            + " porém não possui conta vinculada no cadastro de fornecedor(Outras contas) para o recurso deste empenho.");
                    this.alterarContaFornecedor(acesso, out[0]);
                }
            } else {
                out[5] = Util.extrairStr(((Object[]) tb.get(0))[8]);
            }
            // For EME this is the empenho's DT_RETENCAO. For the others it is the liquidation
            // DATA.
            out[6] = Util.extrairStr(((Object[]) tb.get(0))[12]);
            out[7] = id_regempenho;
            // The original type, before any sub-type mapping, is returned. getVlLiquido reads it.
            out[8] = tipo_despesa;

            // A main resto empenho (EMR, sub 0) has its variation annulments added to the value.
            // For example, 1000.00 plus a variation sum of 200.00 gives 1200.00.
            if (tipo_despesa.equals("EMR") && numero.equals("0")) {
                BigDecimal valAnu = this.verificaAnulacaoPorVariacao(id, id_ano);
                if (!valAnu.equals(0)) {
                    BigDecimal val = new BigDecimal(out[3]);
                    val = val.add(valAnu);
                    out[3] = Util.extrairStr(val);
                }
            }
            return out;
        } else {
            JOptionPane.showMessageDialog(this, "Empenho não localizado ou não liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return null;
        }
    }

    /**
     * Shows the supplier's cadastre in a modal 1024x768 dialog centred on the screen. It blocks
     * until closed, and then buscarEmpenho continues.
     */
    private void alterarContaFornecedor(Acesso acesso, String idFornecedor) {
        JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle("Fornecedor");
        dlg.setSize(1024, 768);
        // Centring: half of the difference between screen size and dialog size on each axis.
        Dimension dimension = dlg.getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - dlg.getSize().getWidth());
        x /= 2;
        int y = (int) (dimension.getHeight() - dlg.getSize().getHeight());
        y /= 2;
        dlg.setLocation(x, y);
        Callback callback = new Callback() {
            @Override
            public void acao() {
                // Refers to the local dialog, which hides the DlgBarra field of the same name
                // inside this method.
                dlg.dispose();
            }
        };

        String ids[] = {idFornecedor, Global.Orgao.id};
        FornecedorCad pnl = new FornecedorCad(acesso, ids, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
        pnl.lblAlterar.setVisible(false);
        // Opens the cadastre on the tab with index 7 and hides lblAlterar.
        pnl.getJTabbedPane().setSelectedIndex(7);
        pnl.setCallback(callback);
        dlg.setContentPane(pnl);
        dlg.setVisible(true);
    }

    /**
     * Preencher o JTable com os itens da ordem de pagamento
     */
    public void preencherGridItem() {
        // Adds the current order and orders rows by registration id, which gives chaveValorItem
        // its index order.
        String sql = grid_sql + " AND IO.ID_ORDEM = " + this.id_ordem + " AND IO.ID_EXERCICIO = " + Global.exercicio
                + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY IO.ID_REGEMPENHO";
        // A new vector is filled together with the model, so row i and key entry i refer to the
        // same item.
        chaveValorItem = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveItem, chaveValorItem);
        // The raw SQL values are reformatted and checked before the table is told about the
        // change.
        aposPreencherGrid();
    }

    /**
     * Aplicar as formatacoes e alterar valores padrões em todo o grid, logo
     * após o seu preenchimento.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // The empenho number is padded to six digits and the sub to three. For example, 42
            // becomes "000042" and 1 becomes "001".
            Object oldValue = eddyModel.getCellAt(i, 2).getData();
            eddyModel.setValueAt(Util.formatar("000000", Util.extrairInteiro(oldValue)), i, 2);

            oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.formatar("000", Util.extrairInteiro(oldValue)), i, 3);

            // Formatando valores numericos das colunas 5 e 6
            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);

            oldValue = eddyModel.getCellAt(i, 6).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 6);

            // Column 0 arrives as the raw TIPO_DESPESA string. Sub types collapse to their main
            // type, for example SEO to EMO, because the combo only has the three main types.
            String tipo = ((String) eddyModel.getValueAt(i, 0));
            if (tipo.equals("SEO")) {
                tipo = "EMO";
            } else if (tipo.equals("SER")) {
                tipo = "EMR";
            } else if (tipo.equals("SEE")) {
                tipo = "EME";
            }
            // The cell receives whatever the combo holds selected after being offered a CampoValor
            // with only the type id.
            CampoValor cv = new CampoValor(null, tipo);
            edtCombo.setSelectedItem(cv);
            eddyModel.setValueAt(edtCombo.getSelectedItem(), i, 0);

            // Rows whose recurso has no CONTABIL_CONTA_RECURSO link to the account in txtCod get
            // the background Color(153,153,0). The legend label under the grid describes this
            // colour.
            String sql = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.quotarStr(txtCod.getText()) + "\n"
                    + "AND CR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND CR.ID_RECURSO = " + Util.quotarStr(eddyModel.getCellAt(i, 7).getData());

            Vector vet = acesso.getMatrizPura(sql);

            if (Util.extrairInteiro(((Object[]) vet.get(0))[0]) == 0) {
                eddyModel.getRow(i).setRowBackground(new Color(153, 153, 0));
            } else {
                eddyModel.getRow(i).setRowBackground(null);
            }

            // The empenho's supplier and its multiple-accounts flag are looked up by number, type
            // and exercise. Rows without a match skip the account check.
            sql = "select F.MULTIPLAS_CONTAS, F.ID_FORNECEDOR\n"
                    + "from CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where  E.ID_EMPENHO = " + Util.extrairInteiro(eddyModel.getCellAt(i, 2).getData()) + "\n"
                    + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.TIPO_DESPESA = " + Util.quotarStr(((CampoValor) eddyModel.getCellAt(i, 0).getData()).getId()) + "\n"
                    + "AND E.ID_EXERCICIO = " + Util.extrairInteiro(eddyModel.getCellAt(i, 1).getData());

            vet = acesso.getMatrizPura(sql);

            if (vet.isEmpty()) {
                continue;
            }
            int codFornecedor = Util.extrairInteiro(((Object[]) vet.get(0))[1]);
            if (Util.extrairStr(((Object[]) vet.get(0))[0]).equals("S")) {
                sql = "SELECT count(*)"
                        + "from FORNECEDOR_CONTA c "
                        + "where c.ID_FORNECEDOR = " + codFornecedor
                        + "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "and c.ATIVO = 'S' "
                        + "and c.ID_RECURSO = " + Util.quotarStr(eddyModel.getCellAt(i, 7).getData());

                vet = acesso.getMatrizPura(sql);
                int count = Util.extrairInteiro(((Object[]) vet.get(0))[0]);

                // For a multiple-accounts supplier, exactly one active account for the row's
                // recurso is expected. Zero or more than one clears column 8 and alerts.
                if (count == 0) {
                    Util.mensagemAlerta("Fornecedor " + codFornecedor + " está selecionado com múltiplas contas, \n"
                            + " porém não possui conta vinculada no cadastro de fornecdor(Outras contas) para o recurso deste empenho.");
                    eddyModel.setValueAt("", i, 8);

                } else if (count > 1) {
                    eddyModel.setValueAt("", i, 8);
                    Util.mensagemAlerta("Fornecedor " + codFornecedor
                            + " está selecionado com múltiplas contas, e possui mais de uma conta vinculada para um mesmo recurso (Outras contas)");

                }
            }
        }
        // Notificar a JTable das alteracoes
        eddyModel.fireTableDataChanged();
    }

    /**
     * Método que remove item/subitem da grade de itens
     */
    private void removerItem() {
        // Removal only happens when nothing is being inserted or altered, and the user confirms.
        if (somenteLeitura) {
            return;
        }
        int idx = -1;
        //Codigo para ignorar a remoção de linha se estiver inserindo ou alterando
        if ((statusGrid != StatusGrid.INSERCAO) && (statusGrid != StatusGrid.ALTERACAO)) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                return;
            }
            // The selected row index is used for both chaveValorItem and the model, so a row must
            // be selected.
            idx = tblItem.getSelectedRow();
            String[] chave = (String[]) chaveValorItem.get(idx);
            // Deletes the item by its stored four-part key.
            String sql = "DELETE FROM CONTABIL_ORDEM_ITEM"
                    + " WHERE ID_REGEMPENHO = " + chave[0]
                    + " AND ID_ORGAO = " + chave[1]
                    + " AND ID_EXERCICIO = " + chave[2]
                    + " AND ID_ORDEM = " + chave[3];

            System.out.println("SQL para remover item: " + sql);
            if (acesso.executarSQL(sql)) {
                // The key entry and the row are removed at the same index, keeping both
                // collections aligned. The total is then re-read from the database.
                chaveValorItem.remove(idx);
                eddyModel.removeRow(idx);
                eddyModel.fireTableDataChanged();
                alterarStatusGrid(StatusGrid.NAVEGACAO);
                calcularTotal();
            } else {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
                return;
            }
            // The transfer items of this order's transfers are removed only after the item delete
            // above succeeded.
            sql = "DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM"
                    + " WHERE ID_REGEMPENHO = " + chave[0]
                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND ID_EXERCICIO = " + Global.exercicio
                    + " AND ID_TRANSFERE IN (SELECT T.ID_TRANSFERE FROM CONTABIL_TRANSF_RECURSO T"
                    + " WHERE T.ID_ORDEM = " + chave[3]
                    + " AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND T.ID_EXERCICIO = " + Global.exercicio + ")";

            System.out.println("SQL para remover item transf: " + sql);
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
            }
        }

    }

    /**
     * Método para alterar o item selecionado no grid
     */
    private void alterarItem() {
        // Puts the selected row into edit with a saved copy of its values. Without a selection it
        // only warns.
        if (somenteLeitura) {
            return;
        }
        if (tblItem.getSelectedRow() != -1) {
            // guardar copia da linha para um possivel cancelamento
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblItem.getSelectedRow());
            // A value copy of every cell, so cancelarItem can restore the row exactly.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            // edtEmpenho receives column 1 here. A row being altered therefore counts as non-empty
            // in aposInserir and aposAlterar whenever its exercise is filled.
            edtEmpenho.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
            edtFornecedor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
            edtRetencao.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));

            edtValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
            // The row becomes editable except for columns 4 to 7, which only lookups fill.
            row.setRowEditable(true);
            definirCaposEditaveis(row);
            row.setRowForeground(CorTabela.CorAlteracao);
            // Notificar a JTable da alteracao
            eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow(), tblItem.getSelectedRow());
            // Direcionar JTable para modo de edicao
            tblItem.setEditingRow(posicaoEdicao);
            // Alterar estado da tela
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblItem.requestFocus();

            // id_regempenho comes from the stored key, so podeSalvarItem has an id even if the
            // empenho is never looked up again.
            String[] chave = (String[]) chaveValorItem.get(posicaoEdicao);
            this.id_regempenho = chave[0];

        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Método para alterar o status atual da tabela principal. Isso é importante
     * pois em vários pontos do sistema são tomadas decisões sobre as ações
     * tomadas conforme o status da tabela.
     *
     * @param status Representa o status da tabela.
     */
    private void alterarStatusGrid(StatusGrid status) {
        // Only stores the new status. The switch has no cases that act.
        statusGrid = status;
        switch (statusGrid) {
            default:
                break;
        }
    }

    /**
     * Método que cancela as operações feitas no grid, restaurando a tabela
     * para seu estado inicial.
     */
    private void cancelarItem() {
        // Ends any active cell edit before the row is removed or restored.
        tblItem.editCellAt(-1, -1); // Para encerrar o modo de edição do JTABLE
        // An inserted row is simply removed. It has no chaveValorItem entry yet, because
        // salvarItem adds the key only on save.
        if (statusGrid == StatusGrid.INSERCAO) {
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableDataChanged();
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // An altered row gets every cell back from linhaAntiga and leaves edit mode.
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
        // An empty grid always gets a new blank row, without opening the barcode dialog.
        if (eddyModel.getRowCount() == 0) {
            inserirItem(true, false); // Tabela vazia: inicia a inserção de um novo item
        }
    }

    /*
     * antes de inserir um empenho na ordem de pagamento
     */
    public boolean permitirCadastroItem() {
        // For a new order, this runs the header validation and inserts the header before the first
        // item. For an existing order, it applies rules to the row being edited. It returns false
        // on the first failure.
        boolean out = true;
        //é inserção
        if (isInsercao()) {//se é uma inserção de Ordem nova

            // The header is validated through salvar before the base-built INSERT runs.
            if (!this.salvar()) {//salva a ordem
                return false;
            }

            // getSqlInsercao is the base class's builder for the header INSERT.
            String sql = getSqlInsercao();//monta o SQL de inserção
            System.out.println("SQL para inserir ordem:" + sql);
            try {

                // On SQL Server, explicit values for the identity column are switched on only for
                // this insert. The finally block switches them off again, even if the insert
                // throws.
                if (acesso.isSqlServer()) {//se for Sql Server
                    acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO ON", false);//seta para salvar
                }
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar Ordem.", acesso.getUltimaMensagem());
                    out = false;
                }
            } catch (Exception e) {
                Logger.getLogger(OrdemPagtoCad.class.getName()).log(Level.WARNING, null, e.getMessage());
            } finally {
                if (acesso.isSqlServer()) {
                    acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO OFF", false);//deixa de pode salvar
                }
            }
            if (!out) {
                return out;
            }

            // The key is built from the current id_ordem with a quoted orgao. The base setter is
            // called directly, which leaves id_ordem unchanged.
            super.setChaveValor(new String[]{id_ordem + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)});
            this.chave_valor = getChaveValor();
        } else {
            // With "Único Fornecedor" ticked, the selected row's supplier text must equal row 0's.
            if (chkUnicoForne.isSelected()) {
                if (!tblItem.getValueAt(0, 4).toString().equals(tblItem.getValueAt(tblItem.getSelectedRow(), 4).toString())) {
                    Util.mensagemAlerta("Não é permitido adicionar empenho de outro fornedor!");
                    return false;
                }
            }

            // Compares the cell's text with the combo labels: an ORÇAMENTÁRIO empenho must be from
            // the current exercise, and a RESTO PAGAR empenho must be from another one.
            if ("ORÇAMENTÁRIO".equals(String.valueOf(tblItem.getValueAt(posicaoEdicao, 0))) && Util.extrairInteiro(tblItem.getValueAt(posicaoEdicao, 1)) != Global.exercicio) {
                Util.mensagemAlerta("Não é permitido adicionar empenho orçamentário de outro exercício!");
                return false;
            }

            if ("RESTO PAGAR".equals(String.valueOf(tblItem.getValueAt(posicaoEdicao, 0))) && Util.extrairInteiro(tblItem.getValueAt(posicaoEdicao, 1)) == Global.exercicio) {
                Util.mensagemAlerta("Não é permitido adicionar empenho de resto no exercício atual!");
                return false;
            }
        }
        return true;
    }

    /*
     * Inserindo um item de empenho na ordem
     */
    private void inserirItem() {
        // Unforced: the header and row rules in permitirCadastroItem must pass first.
        inserirItem(false);
    }

    /*
     * true para forçar inserção sem validar o item
     */
    private void inserirItem(boolean forcado) {
        // Forced but allowed to open the barcode dialog.
        inserirItem(forcado, true);
    }

    /*
     * true se deve incluir barrinha( progressbar)
     */
    private void inserirItem(boolean forcado, boolean incluirBarraSeNecessario) {
        // Appends a row at the end and puts it in INSERCAO. Read-only forms never get new rows.
        if (somenteLeitura) {//caso seja apenas leitura
            return;
        }
        // Unless forced, permitirCadastroItem runs first. For a new order, that can insert the
        // header.
        if (!forcado) {
            if (!permitirCadastroItem()) {
                return;
            }
        }

        // A row still in edit is cancelled before the new one is added, so only one row is ever in
        // edit.
        if (statusGrid != StatusGrid.NAVEGACAO) {//se nao esta navengando
            cancelarItem();
        }

        EddyTableModel.Row row = eddyModel.addRow();

        edtEmpenho.setText("");//limpando o campo de empenho

        // The new row is the last one. Every later cell write in this cycle targets this index.
        posicaoEdicao = eddyModel.getRowCount() - 1;

        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);

        // Columns 4 to 7 stay read-only, because the lookups fill them.
        row.setRowEditable(true);
        definirCaposEditaveis(row);
        row.setRowForeground(CorTabela.CorInsercao);

        tblItem.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblItem.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);//altera o grid
        edtCombo.requestFocus();
        tblItem.requestFocus();
        // The old dialog is hidden and barra opens a new one, which only happens when chkBarra is
        // ticked.
        if (incluirBarras && incluirBarraSeNecessario) {
            dlg.setVisible(false);
            barra();//mostra a progres bar
        }
    }

    /**
     * Reports whether the empenho, or a related one, already sits in some payment order, in any
     * order or exercise. It returns false while a row is being altered.
     */
    private boolean jaCadastrado(int id_regempenho) {
        String sql = "";
        id_regEmpenhoVerifica = id_regempenho;
        if (statusGrid == StatusGrid.ALTERACAO) {
            return false;
        }
        // The first count uses the id exactly as given.
        sql = "SELECT COUNT(I.ID_ORDEM)\n"
                + "FROM CONTABIL_ORDEM_ITEM I \n"
                + "WHERE I.ID_REGEMPENHO = " + id_regempenho;
        Vector v1 = (acesso.getMatrizPura(sql));
        if (Util.extrairInteiro(((Object[]) v1.get(0))[0]) > 0) {
            return true;
        }
        sql = "SELECT TIPO_DESPESA, NUMERO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO\n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getMatrizPura(sql);
        String idTipoDesp = Util.extrairStr(((Object[]) v.get(0))[0]);
        int numEmp = Util.extrairInteiro(((Object[]) v.get(0))[1]);
        int idEmp = Util.extrairInteiro(((Object[]) v.get(0))[2]);
        int exercicioEmp = Util.extrairInteiro(((Object[]) v.get(0))[3]);
        String orgaoEmp = Util.extrairStr(((Object[]) v.get(0))[4]);

        // For a resto empenho with no current-year, non-annulled liquidation (excluding
        // liquidations dated on an annulment's reference date), the check switches to the EMO or
        // SEO empenho with the same number and year.
        if ("EMR".equals(idTipoDesp) || "SER".equals(idTipoDesp)) {
            sql = "SELECT COUNT(ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO\n"
                    + "WHERE YEAR(DATA) = " + Global.exercicio + "\n"
                    + "AND ID_REGEMPENHO = " + id_regempenho + "\n"
                    + "AND ANULACAO = 'N'\n"
                    + "AND DATA NOT IN (SELECT DATA_REFERENCIA FROM CONTABIL_LIQUIDACAO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho + " AND ANULACAO = 'S')";
            v = acesso.getMatrizPura(sql);
            if (Util.extrairInteiro(((Object[]) v.get(0))[0]) <= 0) {
                String tpDesp = "EMR".equals(idTipoDesp) ? "EMO" : "SEO";
                int idRegEmp = 0;
                sql = "SELECT ID_REGEMPENHO\n"
                        + "FROM CONTABIL_EMPENHO\n"
                        + "WHERE ID_EXERCICIO = " + exercicioEmp + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(orgaoEmp) + "\n"
                        + "AND ID_EMPENHO = " + idEmp + "\n"
                        + "AND NUMERO = " + numEmp + "\n"
                        + "AND TIPO_DESPESA = " + Util.quotarStr(tpDesp);
                Vector vr = acesso.getMatrizPura(sql);
                if (vr.size() > 0) {
                    idRegEmp = Util.extrairInteiro(((Object[]) vr.get(0))[0]);
                    // From here on the parameter and id_regEmpenhoVerifica both hold the
                    // counterpart id, which verTemOP will use.
                    id_regempenho = idRegEmp;
                    id_regEmpenhoVerifica = id_regempenho;
                }
            }
        }

        sql = "SELECT COUNT(I.ID_ORDEM)"
                + "FROM CONTABIL_ORDEM_ITEM I WHERE I.ID_REGEMPENHO = " + id_regempenho;
        v = acesso.getMatrizPura(sql);
        boolean existe = Util.extrairInteiro(((Object[]) v.get(0))[0]) > 0;
        // An EMO empenho not found in any order is also checked through the extra empenho whose
        // id_origem_extra points at it.
        if (!existe && "EMO".equals(idTipoDesp)) {
            sql = "select coalesce(max(ce.id_regempenho),0) \n"
                    + "from contabil_empenho ce \n"
                    + "where ce.id_origem_extra = " + id_regempenho;
            v = acesso.getMatrizPura(sql);
            int idRegEmpenhoExtra = Util.extrairInteiro(((Object[]) v.get(0))[0]);
            if (idRegEmpenhoExtra > 0) {
                sql = "SELECT COUNT(I.ID_ORDEM)\n"
                        + "FROM CONTABIL_ORDEM_ITEM I \n"
                        + "inner join contabil_ordem_pagto p on p.id_ordem=i.id_ordem \n"
                        + "and p.id_exercicio=i.id_exercicio and p.id_orgao=i.id_orgao\n"
                        + "WHERE I.ID_REGEMPENHO = " + idRegEmpenhoExtra + "\n";
                v = acesso.getMatrizPura(sql);
                existe = Util.extrairInteiro(((Object[]) v.get(0))[0]) > 0;
            }
        }
        return existe;
    }

    /**
     * True when the empenho has retention rows or annulled retention payments, for example
     * retention 0.00 and annulled 50.00. It always returns false while a row is being altered.
     */
    private boolean possuiRetencao(int idRegempenho) {
        if (statusGrid == StatusGrid.ALTERACAO) {
            return false;
        }
        String sql = "select sum(r.valor) from contabil_retencao r where r.id_regempenho = " + idRegempenho;
        Vector v = acesso.getMatrizPura(sql);
        double valor_retido = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(p.valor) from contabil_pagamento p where p.anulacao = 'S' and p.pagamento_retencao = 'S' and p.id_regempenho = " + idRegempenho;
        v = acesso.getMatrizPura(sql);
        double valor_anulado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        boolean contemRet = (valor_retido + valor_anulado) > 0;

        return contemRet;

    }

    /**
     * True when retention payments for the empenho, annulled or not, add up to more than zero. It
     * returns false while a row is being altered.
     */
    private boolean verificarSaldoRetencao(int idRegempenho) {
        if (statusGrid == StatusGrid.ALTERACAO) {
            return false;
        }
        String sql = "select sum(p.valor) from contabil_pagamento p where p.anulacao = 'N' and p.pagamento_retencao = 'S' and p.id_regempenho = " + idRegempenho;
        Vector v = acesso.getMatrizPura(sql);
        double valor_retido = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(p.valor) from contabil_pagamento p where p.anulacao = 'S' and p.pagamento_retencao = 'S' and p.id_regempenho = " + idRegempenho;
        v = acesso.getMatrizPura(sql);
        double valor_anulado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        boolean contemRet = (valor_retido + valor_anulado) > 0;

        return contemRet;

    }

    /**
     * Counts retention rows of ficha type O for the empenho in the id_regempenho field, not for a
     * parameter.
     */
    private boolean getRetencaoTipoO() {
        boolean out = false;
        String sql = "select count(cr.tipo_ficha) \n"
                + "from contabil_retencao cr \n"
                + "where cr.id_regempenho = " + id_regempenho + "\n"
                + "and cr.tipo_ficha = 'O'";
        Vector v = acesso.getMatrizPura(sql);
        out = Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
        return out;
    }

    /* responsável por validar data do empenho com data já informada na ordem 
     * 
     */
    private boolean validaData(int id_regempenho, int id_exercicio) {
        // True when the empenho's own DATA is later than the order date, which podeSalvarItem
        // refuses. It gives false when the empenho is not found in the given exercise.
        String sql = "SELECT DATA \n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio + " \n"
                + "AND ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getMatrizPura(sql);
        if (!v.isEmpty()) {
            return Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd()).getTime() > Util.extrairDate(txtData.getText()).getTime();
        } else {
            return false;
        }

    }

    /**
     * passar o id e a linha que quer conferir
     */
    private boolean conferirRecurso(String id, int lin) {
        // Compares the empenho's recurso with the selected account and flags a mismatch. Through
        // getSaldoRecurso it writes column 7 and recursoEmpenho, then colours the row. It returns
        // getSaldoRecurso's result, or true when nothing is checked.
        boolean out = true;
        if (eddyModel.getValueAt(lin, 0) == null) {
            return out;
        }
        // Because a type id cannot equal both EMO and EMR at once, this returns early exactly when
        // id is empty.
        if (!(((CampoValor) eddyModel.getValueAt(lin, 0)).getId().equals("EMO") && ((CampoValor) eddyModel.getValueAt(lin, 0)).getId().equals("EMR") || id.length() != 0)) {
            return out;
        }

        String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();

        // Column 0 is the recurso slice SUBSTRING(...,2,8), characters 2 to 9, with a fixed
        // default. Column 3 is the full application recurso, also with a fixed default.
        String sql = "SELECT COALESCE(SUBSTRING(FH.ID_APLICACAO, 2, 8), SUBSTRING(FE.ID_RECURSO, 2, 8), '010000000') AS ID_RECURSO, "
                + "e.valor, e.id_ficha, COALESCE(fh.id_aplicacao, fe.ID_RECURSO, '011100000') as ID_APLICACAO, e.tipo_despesa\n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND "
                + "FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND "
                + "FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "WHERE E.ID_REGEMPENHO = " + id;
        Vector qry = acesso.getVector(sql);

        String id_rec = "000000000";
        int id_ficha = 0;

        if (qry.size() > 0) {
            String tipoDespesa = Util.extrairStr(((Object[]) qry.get(0))[4]);
            if (tipoDespesa.equals("SER")) {
                tipoDespesa = "EMR";
            } else if (tipoDespesa.equals("SEO")) {
                tipoDespesa = "EMO";
            }
            // Sub types are mapped to main types and the type combo is pointed at the matching
            // item.
            Util.buscarItemCombo(tipoDespesa, edtCombo);
            id_rec = Util.extrairStr(((Object[]) qry.get(0))[0]);
            sql = "select count(C.ID_CONTA) \n"
                    + "from CONTABIL_CONTA_RECURSO C \n"
                    + "where C.ID_CONTA = " + id_conta + "\n"
                    + "and substring(C.ID_RECURSO from 2 for 8) = " + Util.quotarStr(id_rec) + "\n"
                    + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector vct = (acesso.getVector(sql));
            // No link between the account and the eight-character recurso slice sets temDiferenca,
            // which novoRegistro later uses to offer a transfer.
            if (Util.extrairInteiro(((Object[]) vct.get(0))[0]) == 0) {
                eddyModel.fireTableRowsUpdated(lin, lin);
                temDiferenca = true;
            }

            // For EMO and EMR types the paid value is the empenho value minus retentions, or only
            // the retention for a retention order. For example, 1000.00 with 150.00 retained gives
            // 850.00, or 150.00.
            double vl_empenho = Util.extrairDouble(((Object[]) qry.get(0))[1]);
            if ("EMR".equals(tipoDespesa) || "EMO".equals(tipoDespesa)) {
                vl_empenho = vl_empenho - getValorRetencao(id);
                if (chkRetencao.isSelected()) {
                    vl_empenho = getValorRetencao(id);
                }
            }
            // Rounded half-even to two decimals before being passed on.
            BigDecimal vl_emp = new BigDecimal(vl_empenho).setScale(2, RoundingMode.HALF_EVEN);
            id_ficha = Util.extrairInteiro(((Object[]) qry.get(0))[2]);
            String id_apli = Util.extrairStr(((Object[]) qry.get(0))[3]);

            out = getSaldoRecurso(Util.extrairDouble(vl_emp), id_apli, id_ficha, tipoDespesa);

            // Colours the row when the account has no link to recursoEmpenho, using the same
            // colour as aposPreencherGrid.
            sql = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.extrairInteiro(txtCod.getText()) + "\n"
                    + "AND CR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND CR.ID_RECURSO = " + Util.quotarStr(recursoEmpenho);
            Vector vet = acesso.getMatrizPura(sql);
            if (Util.extrairInteiro(((Object[]) vet.get(0))[0]) == 0) {
                eddyModel.getRow(lin).setRowBackground(new Color(153, 153, 0));
            } else {
                eddyModel.getRow(lin).setRowBackground(null);
            }
        }
        return out;
    }

    /**
     * Collects the blocking penalties of the supplier that are still valid on the order date. It
     * lists them in one alert and returns true when any exist. A SQL error is reported and treated
     * as no penalty.
     */
    private boolean isFornecedorPenalizado(int id_fornecedor) {

        try {
            EddyConnection c = acesso.getEddyConexao();
            boolean out = false;
            String sql = "select P.MOTIVO, F.NOME, F.ID_FORNECEDOR from FORNECEDOR F\n"
                    + "inner join FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR and \tP.ID_ORGAO = F.ID_ORGAO\n"
                    + "where F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "and P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + "\n"
                    + "and F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.BLOQUEIO_PAGAMENTO = 'S'\n\n"
                    + "order by 3, 2"
                    + "";

            StringBuilder sb = new StringBuilder();
            Integer last = null;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                int id = rs.getInt(3);
                String nome = rs.getString(2);
                String motivo = rs.getString(1);
                // Rows come ordered by supplier id, so a header line is written only when the id
                // changes. For example, two penalties of supplier 12 give "* 12 - NAME:" followed
                // by two indented reason lines.
                if (last == null || !last.equals(id)) {
                    sb.append("* ").append(id).append(" - ").append(nome).append(":\n");
                    last = id;
                }
                sb.append("    - ").append(motivo).append("\n");
            }

            if (sb.length() != 0) {
                out = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) penalizado(s):\n" + "\n" + sb);
            }

            return out;

        } catch (SQLException ex) {
            Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
            return false;
        }

    }

    /**
     * Row-level checks before an item is written. The else-if chain stops at the first branch
     * whose condition holds, and the empenho-number and penalty checks follow it.
     */
    private boolean podeSalvarItem() {
        boolean out = true;

        int id_regempenho;
        try {
            // id_regempenho must hold integer text, which it does after a successful lookup or
            // alterarItem.
            id_regempenho = Integer.parseInt(this.id_regempenho);
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Selecione um empenho!");
            return false;
        }

        EddyTableModel.Row r = eddyModel.getRow(posicaoEdicao);

        if (txtConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar uma conta bancaria!");
            out = false;
        } else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0)).length() == 0) {
            Util.mensagemAlerta("É necessário selecionar uma espécie!");
            out = false;
        } else if (Util.extrairStr(r.getCell(4).getData()).equals("")) {
            Util.mensagemAlerta("É necessário digitar o número do empenho!");
            out = false;
        } else if (!jaCadastrado(id_regempenho) && possuiRetencao(id_regempenho) && !chkRetencao.isSelected()) {

            // A non-duplicated empenho with retention, outside a retention order, is allowed only
            // when it has type O retention. If it does, this branch keeps out true and the date,
            // adiantamento and retention-date branches below are skipped.
            if (!getRetencaoTipoO()) {
                Util.mensagemAlerta("O empenho possui retenção, porém não foi incluso em ordem de pagamento de retenção");
                out = false;
            }

        } else if (jaCadastrado(id_regempenho)) {
            // A duplicate blocks only when verTemOP finds an order still holding the empenho. For
            // example, {37, year} produces the message naming order 37.
            int[] dados = verTemOP(acesso, id_regEmpenhoVerifica);
            Integer num_ordem = dados[0];
            Integer numExercicio = dados[1];
            if (num_ordem != 0) {
                Util.mensagemAlerta("Este empenho já foi incluído em ordens de pagamento! Ordem No. " + num_ordem + " do exercicio " + numExercicio);

                out = false;

            }
            if (chkRetencao.isSelected() && Global.dataLiqOpRet) {
                if (!dataOpIgualLiquidacao(id_regempenho, Util.extrairStr(((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId()))) {
                    Util.mensagemAlerta("O empenho está marcado para o pagamento apenas do valor retido. Data da OP está diferente da liquidação.");
                    out = false;
                }
            }
        } else if (validaData(id_regempenho, id_ano)) {
            // The empenho's date must not be after the order date.
            Util.mensagemAlerta("Data do empenho superior a data da ordem de pagamento!");
            out = false;
        } else if (isAdianta && !isAdiantamento(id_regempenho)) {
            // An empenho flagged as an advance must have a CONTABIL_ADIANTAMENTO record.
            Util.mensagemAlerta("O empenho  está marcado como adiantamento e não consta no cadastro de adiantamentos!\n Clique em OK para continuar.");
            out = false;
        } else if (chkRetencao.isSelected() && Global.dataLiqOpRet) {
            // With Global.dataLiqOpRet set, a retention order must be dated on the liquidation or
            // retention date.
            if (!dataOpIgualLiquidacao(id_regempenho, Util.extrairStr(((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId()))) {
                Util.mensagemAlerta("O empenho está marcado para o pagamento apenas do valor retido. Data da OP está diferente da liquidação.");
                out = false;
            }

        }
        // Column 2 must still hold an integer empenho number.
        try {
            Integer.parseInt(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Selecione um empenho!");
            out = false;
        }

        // Penalties are checked last, only when every other check passed, because it is the one
        // that queries the supplier.
        if (out) {
            String sql = "select ID_FORNECEDOR"
                    + " from CONTABIL_EMPENHO"
                    + " where ID_REGEMPENHO = " + id_regempenho;
            int id_fornecedor = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
            if (this.isFornecedorPenalizado(id_fornecedor)) {
                out = false;
            }
        }
        return out;
    }

    private boolean isAdiantamento(Integer id_regempenho) {
        // True when at least one advance record points at the empenho.
        String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
    }

    private int numeroTransferencia(String id_regempenho) {
        // Finds the first non-01110 account linked to this empenho's item in the current exercise,
        // together with the item's order.
        String sql = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n" +
                "from CONTABIL_ORDEM_ITEM I \n" +
                "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n" +
                "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "where I.ID_REGEMPENHO = " + id_regempenho + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and I.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        Vector v = acesso.getVector(sql);
        // Returns -1 when the empenho has no such item or account.
        if (v.isEmpty()) return -1;
        Integer id_conta = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        Integer id_op =  Util.extrairInteiro(((Object[]) v.get(0))[1]);

        // Then takes the first transfer of that order whose origin account matches, and returns -1
        // when there is none.
        sql = "select T.ID_TRANSFERE \n" +
                "from CONTABIL_TRANSF_RECURSO T\n" +
                "where ID_ORDEM = " + id_op +"\n" +
                "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and ID_CONTA_ORIGEM = " + id_conta + "\n" +
                "and ID_EXERCICIO = " + Global.exercicio;
        v = acesso.getVector(sql);
        if(v.size() > 0) return Util.extrairInteiro(((Object[]) v.get(0))[0]);
        else return -1;
    }

    /**
     * metodo para salvar tanto a insercao quanto a alteracao de item.
     */
    private void salvarItem() {
        // Writes the row in edit to CONTABIL_ORDEM_ITEM. It inserts in INSERCAO and updates by the
        // old key in ALTERACAO, then refreshes the total and row state.
        if(somenteLeitura) return;
        // Refreshes column 7 and recursoEmpenho first. It aborts only if getSaldoRecurso failed.
        if (!conferirRecurso(id_regempenho, posicaoEdicao)) return;
        try {
            //parando edicao da cell para nao perder o valor digitado
            if (tblItem.getCellEditor() != null) {
                // Stopping the editor pushes a half-typed value into the model before the cells
                // are read below.
                tblItem.getCellEditor().stopCellEditing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a new order, permitirCadastroItem inserts the header here, before the item that
        // references it.
        if (permitirCadastroItem() && podeSalvarItem()) {
            String sql = null;
            // Columns 5 and 6 hold Brazilian text and are parsed back to numbers for the SQL.
            double vl_empenho = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
            double valor = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)));
            String recurso = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 7));
            // A blank recurso is passed as null to Util.parseSqlStr.
            if(recurso.trim().isEmpty()) recurso = null;
            // The empenho is looked up again, which also refreshes id_regempenho and the other
            // shared fields.
            String[] dados = buscarEmpenho(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)), Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)),
                    ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId(), Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 1)));
            if (dados == null) return;//empenho nao achado.
            // Outside retention orders, the stored value must still equal column 5. For example, a
            // cell of "1.000,00" against a current value of 1100.00 aborts with an error.
            if((dados != null) && (Util.extrairDouble(dados[3]) != vl_empenho) && (!chkRetencao.isSelected())){
                Util.mensagemErro("Empenho "+Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2))+"/"+
                        Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3))+ " está com valor indevido!\n Favor entrar em contato com o RESPONSÁVEL pela TESOURARIA.");
                return;
            }
            if (statusGrid == StatusGrid.INSERCAO) {
                //inserindo
                sql = "INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_RECURSO) VALUES (" +
                        id_regempenho + ", " + Util.quotarStr(Global.Orgao.id) + "," + Global.exercicio +
                        ", " + id_ordem +
                        ", " + vl_empenho + ", " +
                        valor + ", " + Util.parseSqlStr(recurso) + ")";
                System.out.println("SQL para inserir item ordem: " + sql);
                // The key array uses the raw orgao id.
                String[] chave = new String[chaveItem.length];
                chave[0] = id_regempenho + "";
                chave[1] = Global.Orgao.id;
                chave[2] = Global.exercicio + "";
                chave[3] = id_ordem + "";
                // The key is inserted at the row's index, keeping chaveValorItem aligned with the
                // model.
                chaveValorItem.add(posicaoEdicao, chave);
                // Marks that an item was added, which novoRegistro reads when deciding on
                // transfers.
                isInsercaoItem = true;
            } else if (statusGrid == StatusGrid.ALTERACAO) {
                // The UPDATE is built with the old registration id in its WHERE clause, and only
                // then is the same array overwritten with the new key.
                String[] chave = (String[]) chaveValorItem.get(posicaoEdicao);
                sql = "UPDATE CONTABIL_ORDEM_ITEM SET ID_REGEMPENHO = " + id_regempenho +
                        ", VL_RETENCAO = " + vl_empenho +
                        ", VALOR = " + valor + ", ID_RECURSO = " + Util.parseSqlStr(recurso)
                        + " WHERE ID_REGEMPENHO = " + chave[0] +
                        " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        " AND ID_EXERCICIO = " + Global.exercicio +
                        " AND ID_ORDEM = " + id_ordem;
                chave[0] = id_regempenho + "";
                chave[1] = Global.Orgao.id;
                chave[2] = Global.exercicio + "";
                chave[3] = id_ordem + "";
                chaveValorItem.set(posicaoEdicao, chave);
                System.out.println("SQL para alterar item: " + sql);
            }

            // inserir também item da transferencia caso o empenho ainda nao esteja na transferencia associada a OP
            if(!acesso.executarSQLDireto(sql)) Util.erro("Falha ao salvar item.",acesso.getUltimaMensagem());
            // When an existing order already has a transfer that lacks this empenho, the new item
            // is also added to the transfer found by numeroTransferencia, for its VL_RETENCAO
            // value.
            if(statusGrid == StatusGrid.INSERCAO && !isInsercao() && Funcao.possuiTransferenciaOP(acesso.novaTransacao(), id_ordem, Global.Orgao.id, Global.exercicio) &&
                    !Funcao.existeEmpenhoTransferenciaOP(acesso.novaTransacao(), id_ordem, Global.Orgao.id, Global.exercicio, Util.extrairInteiro(id_regempenho))){
                int num_transfere = numeroTransferencia(id_regempenho);
                if(num_transfere != -1) {
                    //inserir item da transferencia
                    String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n" +
                            "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n" +
                            "values (" + id_regempenho + "," + Util.quotarStr(Global.Orgao.id) + "," + Util.extrairInteiro(Global.exercicio) +
                            "," + num_transfere + "," + vl_empenho + "," + vl_empenho + ")";
                    if (!acesso.executarSQLDireto(sql_insert_item))
                        Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                }
            }

            // Total, row lock, row colour and status are updated even if the item SQL reported an
            // error.
            calcularTotal();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            row.setRowEditable(false);//impedir a edicao da linha.
            row.setRowForeground(null);//retirando a cor do texto.
            // Verificando se vinculo de fonte de recurso da conta com o selecionado no empenho
            sql = "SELECT COUNT(1)\n" +
                    "FROM CONTABIL_CONTA_RECURSO CR\n" +
                    "WHERE CR.ID_CONTA = " + txtCod.getText() +"\n" +
                    "AND CR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND CR.ID_RECURSO = " + Util.quotarStr(recursoEmpenho);
            // The account-link colour is recomputed with recursoEmpenho from conferirRecurso.
            Vector vet = acesso.getMatrizPura(sql);
            if (Util.extrairInteiro(((Object[]) vet.get(0))[0]) == 0) {
                row.setRowBackground(new Color(153,153,0));
            } else {
                row.setRowBackground(null);//retirando a cor de fundo da linha.
            }
            //dispara manualmente o evento da tabela para repintar a linha.
            eddyModel.fireTableRowsUpdated(posicaoEdicao,posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    private void cancelar() {
        // For an existing order whose number field is empty, this deletes its items and header and
        // restarts the year's sequence at that number. The form closes either way.
        if (!isInsercao()) {
            String[] chaveValor = getChaveValor();
            String sql = "";
                if (txtNumero.getText().isEmpty()) {
                    sql = "DELETE from CONTABIL_ORDEM_ITEM\n" +
                            "WHERE id_ordem = " + chaveValor[0] + "\n" +
                            "AND id_exercicio  = " + chaveValor[1] + "\n" +
                            "AND id_orgao  = " + chaveValor[2];
                    // Items go first so the header delete does not leave orphan item rows.
                    acesso.executarSQL(sql);
                        sql = "DELETE FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = " + chaveValor[0] +
                                " AND ID_EXERCICIO = " + chaveValor[1] +
                                " AND ID_ORGAO = " + chaveValor[2];
                        if (!acesso.executarSQL(sql)) {
                            Util.erro("Falha ao cancelar ordem de pagamento.", acesso.getUltimaMensagem());
                        } else {
                            // Restarts the sequence GEN_ORDEM_PAGTO_<exercise> at the deleted
                            // order's number, and only after the header delete succeeds.
                            acesso.executarSQLDireto("ALTER SEQUENCE GEN_ORDEM_PAGTO_" + Global.exercicio + " RESTART WITH " + Integer.parseInt(chaveValor[0]), false);
                        }
                }
        }
        fechar();
    }

    private void emitirOrdemPagto() {
        // Prints the order. An order not yet saved is refused.
        if(isInsercao()) {
            Util.mensagemAlerta("A ordem de pagamento não foi salva!");
        } else {
            if (chave_valor == null) {
                chave_valor = getChaveValor();
            }
            // The key elements are concatenated directly, so the orgao element must already be
            // quoted. One row per item, with the bank details of the supplier's matching account
            // when it has multiple accounts.
            String sql = "SELECT O.DATA, C.NOME AS CONTA, C.NUMERO, C.AGENCIA AS AG, F.NOME AS FORNECEDOR, E.ID_EMPENHO, E.NUMERO AS SUB, E.ID_EXERCICIO, O.ID_ORDEM, F.CPF_CNPJ, \n" +
                    "COALESCE ((SELECT first 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                    "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) AS AGENCIA,\n" +
                    "C.ID_CONTA, F.CIDADE, \n" +
                    "COALESCE ((SELECT first 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                    "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ) AS CONTA_FORNECEDOR," +
                    "I.VALOR, I.VL_RETENCAO, \n" +
                    "COALESCE ((SELECT first 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                    "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN ) AS FEBRABAN," +
                    "E.DOCUMENTO, B.NOME AS BANCO, O.DATA, O.OPERADOR, E.ID_REGEMPENHO, E.TIPO_DESPESA, C.DIGITO_CONTA, E.VENCIMENTO, I.ID_RECURSO, PAGAMENTO_RETENCAO\n" +
                    "FROM CONTABIL_ORDEM_PAGTO O" +
                    "\nINNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO" +
                    "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO" +
                    "\nINNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO" +
                    "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO" +
                    "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
                    "\nWHERE O.ID_ORDEM = " + chave_valor[0] + " AND O.ID_EXERCICIO = " + chave_valor[1] + " AND O.ID_ORGAO = " + chave_valor[2] +
                    "\nORDER BY O.ID_ORDEM, F.NOME, E.ID_EMPENHO";
            System.out.println(sql);
            // chkBanco decides whether the supplier's bank data is printed.
            RptOrdemPagto rpt = new RptOrdemPagto(this,acesso,true,sql,"", "",chkBanco.isSelected());
            rpt.exibirRelatorio();
        }
    }


    /**
     * Compares a liquidation or retention date with the order date, as text in the format produced
     * by Util.parseSqlToBrDate.
     */
    private boolean dataOpIgualLiquidacao(int idRegempenho, String dtLiquidacao, String tipoDespesa) {
        boolean datasIguais = false;
        if(dtLiquidacao == null) {
            // With no date given, reads the liquidation date of a non-annulled liquidation, or
            // DT_RETENCAO for EME.
            String sql = "SELECT DATA FROM CONTABIL_LIQUIDACAO L \n" +
                    "WHERE L.ID_REGEMPENHO = " + idRegempenho +"\n" +
                    "AND ANULACAO = 'N' \n" +
                    "AND (id_liquidacao not in (SELECT l2.id_anulacao \n" +
                    "\t\t        FROM contabil_liquidacao l2 \n" +
                    "\t\t        WHERE l2.anulacao = 'S' \n" +
                    "                                         AND l2.id_regempenho = l.id_regempenho) \n" +
                    "         or id_liquidacao in (SELECT l3.id_anulacao \n" +
                    "                                       FROM contabil_liquidacao l3 \n" +
                    "                                       WHERE l3.anulacao = 'S' \n" +
                    "                                       AND l3.id_regempenho = l.id_regempenho \n" +
                    "                                       AND L.valor + (SELECT COALESCE(sum(l4.valor),0.0) \n" +
                    "                                                              FROM contabil_liquidacao l4 \n" +
                    "                                                              WHERE l4.anulacao = 'S' \n" +
                    "                                                              AND l4.id_regempenho = l.id_regempenho \n" +
                    "                                                              AND l4.ID_ANULACAO = L.id_liquidacao) > 0) \n" +
                    "         )";
            if(tipoDespesa.equals("EME")) {
                sql = "SELECT DT_RETENCAO FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = " + idRegempenho;
            }
            EddyConnection c = acesso.getEddyConexao();
            String dataLiquidacao = acesso.getPrimeiroValorStr(c, sql);
            datasIguais = Util.parseSqlToBrDate(dataLiquidacao).equals(txtData.getText());
        } else {
            datasIguais = Util.parseSqlToBrDate(dtLiquidacao).equals(txtData.getText());
        }
        return datasIguais;
    }

    /**
     * Always queries the date, since it passes null.
     */
    private boolean dataOpIgualLiquidacao(int idRegempenho, String tipoDespesa) {
        return dataOpIgualLiquidacao(idRegempenho,null,tipoDespesa);
    }

    /**
     * Locks the looked-up columns 4 to 7. The other columns keep the editable state the row was
     * given.
     */
    private void definirCaposEditaveis(EddyTableModel.Row row) {
        row.getCell(4).setEditable(false);
        row.getCell(5).setEditable(false);
        row.getCell(6).setEditable(false);
        row.getCell(7).setEditable(false);
    }

    /**
     * True when the retention payments for the empenho add up to exactly zero.
     */
    private boolean anuladoPorPagamento(int idRegempenho) {
        boolean anulado = false;
        String sql = "select sum(p.valor) as soma_valor from contabil_pagamento p \n" +
        "where p.id_regempenho = " + idRegempenho + " AND P.PAGAMENTO_RETENCAO = 'S' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            anulado = qry.getDouble("soma_valor") == 0;
        }
        return anulado;
    }

    private boolean importarRelacao() {
        boolean out = true;

        // Dots are stripped from the number, and Brazilian thousands and decimal separators are
        // turned into a dot decimal. For example, "1.234" gives 1234 and "1.234,56" gives 1234.56.
        DlgOrdemPagtoImportarRelacao dlgImport = new DlgOrdemPagtoImportarRelacao(acesso, Global.exercicio, Global.Orgao.id, Util.extrairInteiro(txtNumero.getText().replace(".", "")), Util.extrairDouble(txtTotal.getText().replace(".", "").replace(",", ".")));
        dlgImport.setVisible(true);


        System.out.println("Importar Relação Arquivo P.P !");

        // Always true, whatever happens in the dialog.
        return out;
    }

    private void selecionarCheckPPAssist(int numOP) {
        // Counts rows of the order in the prog_assist table and ticks the checkbox when there is
        // at least one.
        String sql = "select count(*)\n" +
                "from contabil_ordem_pagto_prog_assist pp \n" +
                "where pp.id_ordem = " + numOP + " \n" +
                "and pp.id_exercicio = " + Global.exercicio + " \n" +
                "and pp.id_orgao = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt(1) > 0) {
                chkPossuiRelPPAssist.setSelected(true);
            } else {
                chkPossuiRelPPAssist.setSelected(false);
            }
        }
    }

	/**
	 * Builds and lays out every component. The constructor must call this before anything else
	 * touches the fields.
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

		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new java.awt.BorderLayout());

		pnlMain.setLayout(new java.awt.BorderLayout());

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
		pnlCorpo.setPreferredSize(new java.awt.Dimension(100, 120));
		pnlCorpo.setRequestFocusEnabled(false);

		jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
		jLabel15.setText("Ordem N\u00b0:");

		// The order number is display-only and not focusable.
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
		txtData.setMask("##/##/####");
		// DATA, ID_CONTA and ID_RECURSO are the only component names that equal header columns.
		txtData.setName("DATA");

		labConta.setFont(new java.awt.Font("Dialog", 1, 11));
		labConta.setForeground(new java.awt.Color(0, 153, 0));
		labConta.setText("Conta N\u00ba:");

		txtCod.setForeground(new java.awt.Color(0, 153, 0));
		txtCod.setDecimalFormat("");
		txtCod.setFont(new java.awt.Font("Dialog", 1, 12));
		txtCod.setIntegerOnly(true);
		txtCod.setName("");
		// Leaving the code field re-syncs the combo, recurso and balance through the combo's
		// action handler.
		txtCod.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtCodFocusLost(evt);
			}
		});
		// Each key release selects the combo item whose label starts with the padded code.
		txtCod.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtCodKeyReleased(evt);
			}
		});

		txtConta.setBackground(new java.awt.Color(255, 255, 254));
		txtConta.setForeground(new java.awt.Color(0, 153, 0));
		txtConta.setName("ID_CONTA");
		// Every combo selection updates the code, the recurso and the balance, unless
		// mudando_valor is set.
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
		txtRecurso.setFocusable(false);
		// Named like the recurso column.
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

		org.jdesktop.layout.GroupLayout jXTitledPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jXTitledPanel1.getContentContainer());
		jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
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
		chkBarra.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0,
				0));
		// Toggling the barcode option restarts the current row and may open the scanner dialog.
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
		// Ticking Retenção checks the existing rows and unticks the box again if any row's value
		// is not its retention.
		chkRetencao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkRetencaoActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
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

		// The header panel sits at the top, the grid in the centre, and the buttons at the bottom
		// (added further down).
		pnlMain.add(pnlCorpo, java.awt.BorderLayout.NORTH);

		pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
		pnlCentro.setLayout(new java.awt.BorderLayout());

		pnlGrid.setBackground(new java.awt.Color(255, 255, 255));
		pnlGrid.setFont(new java.awt.Font("Dialog", 1, 11));

		scrlItem.setBackground(new java.awt.Color(250, 250, 250));
		scrlItem.setName("");

		jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
		jLabel31.setForeground(new java.awt.Color(0, 0, 204));
		jLabel31.setText("Total:");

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
		// Display-only: it reflects selecionarCheckPPAssist and cannot be clicked.
		chkPossuiRelPPAssist.setEnabled(false);

		org.jdesktop.layout.GroupLayout pnlGridLayout = new org.jdesktop.layout.GroupLayout(
				pnlGrid);
		pnlGrid.setLayout(pnlGridLayout);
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

		pnlCentro.add(pnlGrid, java.awt.BorderLayout.CENTER);

		pnlMain.add(pnlCentro, java.awt.BorderLayout.CENTER);

		add(pnlMain, java.awt.BorderLayout.CENTER);

		pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

		btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
		btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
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
		// Bank data is printed by default.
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

		add(pnlBaixo, java.awt.BorderLayout.SOUTH);

	}

    private void txtCodFocusLost(java.awt.event.FocusEvent evt) {
        // Passes null because the handler ignores the event.
        txtContaActionPerformed(null);
    }

    private void txtContaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtContaFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void labImprimir5MouseClicked(java.awt.event.MouseEvent evt) {
        
        // aplicar saves the order first, and printing happens only after it succeeds. On failure
        // the base's last message is shown, if there is one.
        if (aplicar()) {
            emitirOrdemPagto();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {

        // Saves, then clears the form for a new order through novoRegistro, which may open
        // transfers first.
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cancelar();
    }

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        
        // On SQL Server, explicit identity values stay enabled for the whole save and are switched
        // off at the end on every path.
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO ON", false);
        }
        
        boolean validaRetencao = true;
        
        // temRetencao holds whether the chosen empenho has retention, or the stored flag of an
        // existing order.
        if (chkRetencao.isSelected() && !temRetencao) {
            Util.mensagemAlerta("O empenho informado não possui retenção!");
            validaRetencao = false;
        }
        
        if (validaRetencao) {
            if (aplicar()) {
                // Turned off so the blank row novoRegistro appends does not open the scanner.
                // novoRegistro still runs the automatic transfers before the form closes.
                incluirBarras = false;
                novoRegistro();
                fechar();
            } else {
                if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
            }
        }
        
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO OFF", false);
        }
    }

    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {
        
        // Skipped while txtCodKeyReleased is moving the combo. In that case only the balance is
        // cleared.
        if (mudando_valor == false) {
            if (txtConta.getSelectedItem() != null) {
                // The account id must be integer text, because it is parsed for the recurso and
                // balance lookups.
                String val = ((CampoValor) txtConta.getSelectedItem()).getId();
                txtCod.setText(val);
                // Selects the recurso that Funcao.getIdRecurso gives for the account, then shows
                // the account balance in Brazilian format.
                Util.selecionarItemCombo(Funcao.getIdRecurso(acesso, Global.Orgao.id, Integer.parseInt(val)), txtRecurso);
                txtSaldo.setText(Util.parseSqlToBrFloat(getSaldoConta(Integer.parseInt(val))));
            } else {
                txtSaldo.setText("");
            }
        } else {
            txtSaldo.setText("");
        }
    }

    private void txtCodKeyReleased(java.awt.event.KeyEvent evt) {
        
        // The guard is held while the combo is moved, so its action handler does not write back
        // into this field.
        mudando_valor = true;
        if (txtCod.getText().length() != 0) {
            // Pads to three digits to match the combo labels. For example, "7" searches for "007".
            String val = Util.formatar("000", Integer.parseInt(txtCod.getText()));
            Util.buscarItemCombo(val, txtConta);
        } else {
            // An empty code clears both the account and the recurso selections.
            txtConta.setSelectedIndex(-1);
            txtRecurso.setSelectedIndex(-1);
        }
        
        mudando_valor = false;
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        // Passes the help page address to Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Ordens de Pagamento");
    }

    private void chkBarraActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancels the current edit and starts a blank row without the scanner. barra then opens
        // the scanner only if the box is now ticked.
        cancelarItem();
        if (statusGrid == StatusGrid.NAVEGACAO) {
            inserirItem(true, false);
        }
        barra();
    }

    private void chkUnicoForneActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkFaturasActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkRetencaoActionPerformed(java.awt.event.ActionEvent evt) {
        // Ticking is undone when any filled row's net value differs from its retention.
        if(chkRetencao.isSelected() && !verificarRetencao(true)) {            
            Util.mensagemAlerta("Ordem de pagamento com empenhos sem retenção. Não é possível marcar como retenção!");
            chkRetencao.setSelected(false);
        }
    }

    private void btnImportRelacaoActionPerformed(java.awt.event.ActionEvent evt) {
        importarRelacao();
    }

    /**
     * Walks every order item of the empenho in orders whose PAGAMENTO_RETENCAO matches the
     * Retenção box. It returns {order, exercise} for the first order still holding it, and {0,
     * last exercise seen} otherwise. podeSalvarItem reads only element 0.
     */
    private int[] verTemOP(Acesso acesso, int id_regempenho) {
        int numOp[] = new int[2];
        Integer numOp2 = 0;
        Integer numExercicio = 0;
        String tipo = "";
        
        // Orders and payments are matched on the same S or N flag as the current order.
        String whereRet = "\nAND PAGAMENTO_RETENCAO = " + (chkRetencao.isSelected() ? "'S'" : "'N'");
        
        String sqlOP = "SELECT I.ID_ORDEM, O.BAIXADO, I.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_ORDEM_ITEM I\n"
                + "INNER JOIN CONTABIL_ORDEM_PAGTO O ON O.ID_ORDEM = I.ID_ORDEM AND o.id_exercicio = i.id_exercicio AND o.id_orgao = i.id_orgao\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n"
                + "WHERE I.ID_REGEMPENHO = " + id_regempenho + whereRet;

        EddyDataSource.Query qry = acesso.newQuery(sqlOP);

        while (qry.next()) {
            Boolean isBaixado = "S".equals(qry.getString("BAIXADO"));
            numOp2 = qry.getInt("ID_ORDEM");
            numExercicio = qry.getInt("ID_EXERCICIO");
            tipo = qry.getString("TIPO_DESPESA");
            // An order that is not baixado still holds the empenho and is returned at once.
            if (isBaixado == false) {
                numOp[0] = numOp2;
                numOp[1] = numExercicio;
                return numOp;
            } else {
                // Lists the ids of annulled payments of the empenho whose document contains the
                // order number. Payments with those ids are excluded below.
                String sqlAnu = "SELECT ID_ANULACAO FROM CONTABIL_PAGAMENTO\n"
                        + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                        + "AND DOCUMENTO LIKE '%" + numOp2 + "%' " + whereRet + "\n"
                        + "AND ANULACAO = 'S' ";

                // For a baixado order of a non-EME empenho, the order counts only if a
                // non-annulled, unreversed payment with a document starting "OP <order>" exists.
                // Otherwise the search moves to the next item.
                if (!tipo.equals("EME")) {
                    String sqlPagto = "SELECT COALESCE(MAX(ID_PAGTO),0) as ID_PAGTO FROM CONTABIL_PAGAMENTO\n"
                            + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                            + "AND DOCUMENTO LIKE 'OP " + numOp2 + "%' " + whereRet + "\n"
                            + "AND ANULACAO = 'N' \n"
                            + "AND ID_PAGTO NOT IN (" + sqlAnu + ")";

                    EddyDataSource.Query qryPag = acesso.newQuery(sqlPagto);

                    if (qryPag.next() && qryPag.getInt("ID_PAGTO") > 0) {
                        if (qryPag.getInt("ID_PAGTO") > 0) {
                            numOp[0] = numOp2;
                            numOp[1] = numExercicio;
                            return numOp;
                        } else {
                            numOp2 = 0;
                        }
                    } else {
                        numOp2 = 0;
                    }
                } else {
                    
                    // EME empenhos of exercises before 2020 count when their payments for that
                    // order in that exercise add up to more than zero. Later exercises use the
                    // same payment test as other types.
                    if (numExercicio < 2020){
                        
                        //EME
                        String sqlPagto = "SELECT coalesce(sum(PG.VALOR),0) as SOMA FROM CONTABIL_PAGAMENTO PG \n"
                                    + "WHERE PG.id_regempenho = " + id_regempenho + "\n"
                                    + "AND DOCUMENTO LIKE 'OP " + numOp2 + "%' " + whereRet + "\n"
                                    + "AND PG.ID_EXERCICIO = " + numExercicio;

                        EddyDataSource.Query qrySoma = acesso.newQuery(sqlPagto);

                        qrySoma.next();
                        Double soma = qrySoma.getDouble("SOMA");

                        if (soma > 0) {
                            numOp[0] = numOp2;
                            numOp[1] = numExercicio;
                            return numOp;
                        } else {
                            numOp2 = 0;
                        }
                    }
                    else
                    {
                        //EME
                        String sqlPagto = "SELECT COALESCE(MAX(ID_PAGTO),0) as ID_PAGTO FROM CONTABIL_PAGAMENTO\n"
                                + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                                + "AND DOCUMENTO LIKE 'OP " + numOp2 + "%' " + whereRet + "\n"
                                + "AND ANULACAO = 'N' \n"
                                + "AND ID_PAGTO NOT IN (" + sqlAnu + ")";

                        EddyDataSource.Query qryPag = acesso.newQuery(sqlPagto);

                        if (qryPag.next() && qryPag.getInt("ID_PAGTO") > 0) {
                            if (qryPag.getInt("ID_PAGTO") > 0) {
                                numOp[0] = numOp2;
                                numOp[1] = numExercicio;
                                return numOp;
                            } else {
                                numOp2 = 0;
                            }
                        } else {
                            numOp2 = 0;
                        }
                    }
                }
            }
        }

        // No holding order was found: element 0 is 0, and element 1 keeps the last exercise read,
        // or 0 when there were no rows.
        numOp[0] = numOp2;
        numOp[1] = numExercicio;
        return numOp;
    }
}
