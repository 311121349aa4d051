/*
 * Swing form that creates and edits one extra-budgetary expense record (TIPO_DESPESA 'EME') in
 * CONTABIL_EMPENHO, together with its retentions in CONTABIL_RETENCAO shown in an editable grid.
 * The header follows the inherited ModeloCadastro cycle: salvar validates, camposExtrasInserir and
 * camposExtrasSalvar add columns the fields do not carry, and aposInserir or aposAlterar run
 * follow-up steps. Grid editing is a state machine (StatusGrid) in which posicaoEdicao,
 * linhaAntiga and the key list chaveValorRetencao must stay aligned with the model rows. On a new
 * record, saving a retention first writes the header through permitirCadastroRetencoes, so the
 * retention has an id_regempenho. calcularSaldo derives the balance from the stored retentions.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.DlgGPS;
import contabil.DlgOrigemExtra;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoDespesaExtra;

public class EmpenhoExtraCad extends ModeloCadastro {

    /**
     * Kept because almost every method here runs its queries through this access object, and the
     * constructor passes the same object to the base class.
     */
    private final Acesso acesso;
    /**
     * Only meaningful when editing an existing record: element 0 is parsed as ID_REGEMPENHO in the
     * constructor and again in selecionarFicha.
     */
    private final String[] chave_valor;
    private Callback callback;
    /**
     * Raised while code, not the user, changes a ficha selection. txtFichaActionPerformed does
     * nothing while it is true, so typing a ficha code, which selects the matching combo item,
     * does not run that handler a second time.
     */
    private boolean mudando_valor = false;
    /**
     * Set by both buscarFornecedor overloads. When the supplier code field loses focus while this
     * is false, txtCodFornecedorFocusLost blanks the code and name, so a code that was not found
     * never stays on screen.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * ID_REGEMPENHO of the record being edited. -1 means no stored record yet. It is set from
     * chave_valor when editing, by camposExtrasInserir from a generator, by
     * permitirCadastroRetencoes from an auto-increment, and as a last resort by salvarRetencao.
     * novoRegistro resets it to -1.
     */
    private int id_regempenho = -1;
    /**
     * Origin record chosen in the origin dialog, or loaded from the stored record.
     * camposExtrasSalvar writes it as ID_ORIGEM_EXTRA and writes a null there when it is null.
     */
    private Integer id_origem_extra;
    private final boolean somente_leitura = false;
    /**
     * True only when the constructor opened a new record. novoRegistro uses it to decide whether
     * to offer generating extra expenses for the retentions just saved.
     */
    private boolean esta_inserindo;
    /**
     * True while the constructor is running. txtFichaActionPerformed checks it so that selecting
     * the stored ficha during load does not overwrite the stored supplier with the ficha's default
     * supplier.
     */
    private boolean iniciando = true;
    /**
     * Keyed by model row index. Filled by fillGps only when the supplier has both a GPS code and
     * active CEIs. The table model listener in iniciarTabelaRetencao reads it to react when the
     * GPS or CEI cell of that row changes.
     */
    private final HashMap<Integer, CEIGPSContainer> mapCEIGPS = new HashMap<Integer, CEIGPSContainer>();

    public interface CallbackEmpenhoExtra {

        void acao(Integer id_empenho);
    }

    /**
     * The GPS and CEI values that fillGps wrote into a grid row, which the table listener later
     * compares against the row's current cells.
     */
    private static class CEIGPSContainer {

        String gps;
        String cei;
    }

    /**
     * Builds the form in one of two modes. A new record gets blank fields, a default date and a
     * proposed number. An existing record, whose id is chave_valor[0], has its fields, retentions,
     * balance, supplier name, ficha and origin loaded. Either way, the retention grid model is
     * rebuilt by iniciarTabelaRetencao before any row is touched.
     */
    public EmpenhoExtraCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_EMPENHO",
                new String[]{"ID_REGEMPENHO"}, chave_valor);

        this.acesso = acesso;
        this.chave_valor = chave_valor;

        initComponents();

        // Added once here, as iniciarTabelaRetencao rebuilds the grid's model on the same table.
        tblRetencao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                teclaPrecionada(e);
            }
        });

        setRoot(pnlCorpo);

        try {

            // The ficha combo must be filled before the grid is built and before selecionarFicha
            // searches its items on the edit path.
            preencherCombos();
            iniciarTabelaRetencao();
            if (isInsercao()) {
                // For a new record, the inherited field clearing runs first, so the default date
                // and the number written next are not erased.
                Util.limparCampos(pnlCorpo);
                getUltimaData();
                txtNumero.setText(nEmpenho() + "");
                txtData.requestFocus();
                esta_inserindo = true;

            } else {
                // Order matters here. The header value must be on screen before
                // preencherGridRetencao and calcularSaldo, because both compute from txtValor.
                // id_regempenho must be set before either of them queries by it.
                inserirValoresCampos();
                txtNumero.setEditable(false);
                txtNumero.setFocusable(false);
                id_regempenho = Integer.parseInt(chave_valor[0]);
                preencherGridRetencao();
                calcularSaldo();
                // Called with a null event only to resolve the supplier name. It also sets
                // id_fornecedorextra, which fillGps and buscarIdCei need when the user later edits
                // retentions.
                txtCodFornecedorKeyReleased(null);
                selecionarFicha();
                esta_inserindo = false;
                // Runs after the id is known. It yields null when the record has no origin or when
                // the joined rows are missing.
                id_origem_extra = selecionarEmpenhoExtra(id_regempenho);

            }
        } finally {
            // In a finally block, so later ficha selections run their full handler even if loading
            // threw an exception.
            iniciando = false;
        }

    }

    /**
     * The callback is invoked by fechar after the base class closes the form.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Re-checks authorization in a loop. Each time the user accepts, the supplier registration is
     * updated for the current organ, competence and login, and the check runs again. Declining
     * returns false after a warning. Expects txtCodFornecedor to hold an integer, which salvar
     * verifies first.
     */
    private boolean isFornecedorAutorizado() {
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor  n\u00e3o foi autorizado! Deseja autoriz\u00e1-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar o empenho!");
                return false;
            } else {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            }
        }
        return true;
    }

    /**
     * Proposes the last 'EME' expense date recorded for the organ and exercise. When there is
     * none, it falls back to a fixed default inside the exercise year.
     */
    private void getUltimaData() {
        String ultima_data = Funcao.getUltimaDataDespesa(acesso, Global.Orgao.id, Global.exercicio, "EME");
        if (ultima_data == null) {
            txtData.setText("02/01/" + Global.exercicio);
        } else {
            txtData.setText(ultima_data);
        }
    }

    /**
     * Runs after a successful aplicar. It may first generate extra expenses for the saved
     * retentions, then resets the form to a fresh insertion: no key, id -1, cleared fields, a new
     * proposed number, an empty grid rebuilt with one blank row, and the default date.
     */
    private void novoRegistro() {
        if (esta_inserindo) {
            boolean fazer = Funcao.precisaGerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho);
            // Offers generation only when the balance text differs from the value text, meaning
            // stored retentions reduced it, the helper reports generation is needed, the global
            // emp_extra flag is off, and the user confirms. Example: value 1000 with one stored
            // retention of 150 leaves balance 850, so the texts differ.
            if (!txtSaldo.getText().equals(txtValor.getText())
                    && fazer
                    && !Global.emp_extra
                    && Util.confirmado("Gerar empenhos extra-or\u00e7amentarios para as reten\u00e7\u00f5es ?")) {
                Funcao.gerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho, Global.exercicio,
                        txtData.getText(), txtVencimento.getText(), Global.Orgao.id,
                        Global.Usuario.login, "E", null);
            }
        }
        // From here on, the previous record's key, id and grid are discarded, so nothing below may
        // still refer to it.
        setChaveValor(null);
        id_regempenho = -1;
        Util.limparCampos(pnlCorpo);
        txtNumero.setText(nEmpenho() + "");
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtNumero.requestFocus();
        txtSaldo.setText("");
        Util.limparGrid(tblRetencao);

        getUltimaData();

        // Rebuilds the model rather than only clearing rows, because iniciarTabelaRetencao also
        // adds the blank insertion row for the new record.
        iniciarTabelaRetencao();

        txtCodFicha.requestFocus();
    }

    /**
     * Checks the date fields in a fixed order, stopping at the first failure: both must parse, the
     * expense date must fall in the competence year and month, and it must not be later than the
     * payment forecast.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inv\u00e1lida!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        Date vencimento;
        try {
            vencimento = Util.parseBrStrToDate(txtVencimento.getText());
        } catch (Exception e) {
            Util.mensagemAlerta("Digite uma previs\u00e3o de pagamento ");
            return false;
        }
        // The expense date must sit inside the open competence. A date in another month of the
        // right year fails the second check, and the message names the required month.
        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O m\u00eas da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Equal dates pass. Only a forecast strictly earlier than the expense date is refused.
        if (data.getTime() > vencimento.getTime()) {
            JOptionPane.showMessageDialog(null, "Vencimento inferior a data do empenho extra!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Verifica se o mes da data da nota/retenção esta encerrado
     *
     * @param dt data a verificar
     * @return verdadeiro se o mes estiver encerrado
     */
    private boolean mesEncerrado(String dt) {
        try {
            // A blank note/retention date, with slashes and spaces removed, means there is nothing
            // to check, so no closing can apply.
            if ((txtDtNotaRetencao.getText().replace("/", "").trim().equals(""))) {
                return false;
            }

            // A separate transaction connection is opened just for this check and closed in the
            // finally block whatever the outcome.
            EddyConnection c = acesso.novaTransacao();

            Date data = Util.extrairDate(dt, acesso.getSgbd());
            int exercicio = Util.getAno(data);
            int mes = Util.getMes(data);
            try {
                return Funcao.mesEncerradoContabil(c, Global.Orgao.id, exercicio, mes);
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao verificar encerramento mensal.", ex);
            return false;
        }
    }

    @Override
    public boolean salvar() {
        // Computed once up front: only a contract number that is not empty once unmasked is
        // checked against the contract register further down.
        boolean contratoDigitado = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0;
        if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio digitar uma data para o empenho extra!");
            return false;
        }
        if (!isDataValida()) {
            return false;
        }
        if (txtHistorico.getText().length() == 0) {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio o digitar um hist\u00f3rico para o empenho extra!");
            return false;
        }

        if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            Util.mensagemAlerta("O valor do empenho extra deve ser maior que zero!");
            return false;
        }

        // Must come before isFornecedorAutorizado, which parses this field with Integer.parseInt.
        if (!Util.isInteger(txtCodFornecedor.getText())) {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio selecionar um fornecedor para a despesa!");
            return false;
        }

        if (txtFicha.getSelectedIndex() == -1) {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio selecionar uma ficha extra-or\u00e7ament\u00e1ria para a despesa!");
            return false;
        }
        // May update the supplier's registration if the user accepts the prompt inside.
        if (!isFornecedorAutorizado()) {
            return false;
        }
        // Only the two privileged logins compared here may save a typed contract number that is
        // not registered for the organ.
        if (contratoDigitado && !contratoExiste() && !Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
            Util.mensagemAlerta("O contrato digitado n\u00e3o est\u00e1 cadastrado!");
            return false;
        }
        // The same two logins may also save when the accounting month of the note/retention date
        // is closed.
        if (mesEncerrado(txtDtNotaRetencao.getText()) && !Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
            Util.mensagemAlerta("M\u00eas encerrado para data da nota fiscal/reten\u00e7\u00e3o!");
            return false;
        }
        // Any retention in the grid makes the note/retention date mandatory. possuiRetencao
        // ignores the always-present blank row.
        if (possuiRetencao()
                && Util.desmascarar(txtDtNotaRetencao.getMask(), txtDtNotaRetencao.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite a Data Nota Fiscal/Reten\u00e7\u00e3o!");
            return false;
        }
        // When the day difference reported between the server clock and the payment forecast
        // exceeds 40, the user must confirm. Declining cancels the save.
        if (Funcao.diferencaEntreDatas(acesso.getHorarioServidor(), Util.parseBrStrToDate(txtVencimento.getText())) > 40
                && !Util.confirmado("Data do vencimento maior de 40 dias, confirma")) {
            return false;
        }

        return true;
    }

    /**
     * True only if the first grid row has a ficha code. The grid usually holds a blank insertion
     * row, so a row count alone would report retentions that do not exist.
     */
    private boolean possuiRetencao() {
        if (tblRetencao.getRowCount() > 0
                && !Util.extrairStr(tblRetencao.getValueAt(0, 0)).trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Number shown to the user: the key that gerarChave returns for ID_EMPENHO, restricted to the
     * current exercise, organ and type 'EME'. It is called again before and during insertion, so
     * the number may change between opening and saving.
     */
    private int nEmpenho() {
        return acesso.gerarChave("CONTABIL_EMPENHO", "ID_EMPENHO",
                "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = 'EME'");
    }

    /**
     * Fills the header ficha combo with type 'E' extra fichas of the organ and exercise, leaving
     * out title 1. Each item shows the code formatted with the 000 pattern plus the name, and
     * carries {ID_EXTRA, TIPO_FICHA} as its multi-id. selecionarFicha and camposExtrasSalvar both
     * rely on that layout.
     */
    private void preencherFichaDespesa() {
        String sql
                = "SELECT F.ID_EXTRA, F.TIPO_FICHA, F.NOME FROM CONTABIL_FICHA_EXTRA F\n"
                + "WHERE ID_TITULO <> 1 AND TIPO_FICHA = 'E' AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio
                + " ORDER BY F.ID_EXTRA";

        List matriz = acesso.getVector(sql);

        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            String[] val = new String[2];
            val[0] = Util.extrairStr(lin[0]);
            val[1] = Util.extrairStr(lin[1]);
            txtFicha.addItem(new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[2], val));
        }
    }

    /**
     * When the global option to repeat data is on, copies the history of the supplier's latest
     * expense with the same ficha. A supplier code that is not numeric makes parseInt throw, which
     * is caught, and then nothing is copied.
     */
    private void preencherHistorico() {
        if (Global.repetirDadosUltimoEmpenho) {
            try {
                int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
                // Writes the shared id_ficha field, which selecionarFicha later passes to
                // preencherContrato. A ficha code that is not an integer becomes 0.
                id_ficha = 0;
                if (!Util.isInteger(txtCodFicha.getText()))
                    id_ficha = 0;
                else
                    id_ficha = Integer.parseInt(txtCodFicha.getText());
                preencherDadosUltimoFornecedorEficha(id_fornecedor, id_ficha);
            } catch (NumberFormatException | NullPointerException nfe) {
            }
        }
    }

    /**
     * Fills the grid's ficha editor combo from all extra fichas of the organ and exercise, with
     * any TIPO_FICHA, leaving out title 1. Items carry {ID_EXTRA, TIPO_FICHA}, the same layout the
     * header combo uses. The combo is emptied first, so repeated calls do not duplicate items.
     */
    private void preencherFicha() {
        editorFicha.removeAllItems();
        String sql
                = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE ID_TITULO <> 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY FR.ID_EXTRA";

        List v = acesso.getVector(sql);

        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], new String[]{lin[0].toString(), lin[2].toString()});
            editorFicha.addItem(cv);
        }

    }

    /**
     * Only acts during insertion. It selects the most recent (highest ID_REGEMPENHO) 'EME' expense
     * with the same supplier and ficha, and no match leaves the history untouched.
     */
    private void preencherDadosUltimoFornecedorEficha(int id_fornecedor, int id_ficha) {
        if (isInsercao()) {

            String sql = "select first 1 ID_SUBELEMENTO, ID_MODALIDADE, ID_META, ID_LICITACAO, ID_PROCESSO, ID_CONVENIO, ID_CONTRATO, HISTORICO, REFORCO, ADIANTAMENTO "
                    + "from CONTABIL_EMPENHO where TIPO_DESPESA = 'EME' and ID_FORNECEDOR = " + id_fornecedor + " and TIPO_FICHA = 'E'"
                    + " and ID_EXTRA = " + id_ficha + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " order by ID_REGEMPENHO desc";

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                // Of all the columns selected, only column 8, HISTORICO, is copied into the form.
                txtHistorico.setText(qry.getString(8));
            }
        }
    }

    /**
     * During insertion, copies the contract number configured on the type 'E' ficha into the
     * contract field. When editing, it returns at once, so a stored contract is never replaced.
     */
    private void preencherContrato(int id_ficha) {

        if (!isInsercao()) {
            return;
        }
        String sql
                = "select ID_CONTRATO\n"
                + "from CONTABIL_FICHA_EXTRA where  \n"
                + "TIPO_FICHA = 'E' and ID_EXTRA = " + id_ficha + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            txtContrato.setText(qry.getString(1));
        }
    }

    /**
     * Counts contracts with the unmasked number in the current organ. Any count other than zero
     * means it exists.
     */
    private boolean contratoExiste() {
        String id = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        return acesso.nItens("CONTABIL_CONTRATO",
                "ID_CONTRATO = " + Util.quotarStr(id) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)) != 0;
    }

    /**
     * Re-selects in the header combo the ficha stored on the record. Both ID_EXTRA and TIPO_FICHA
     * must match an item's multi-id. When the record is missing, or no item matches, the combo is
     * left with nothing selected.
     */
    private void selecionarFicha() {
        String sql = "SELECT ID_EXTRA, TIPO_FICHA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + Integer.parseInt(chave_valor[0]);
        String[] valorFicha = new String[2];

        List matriz = acesso.getVector(sql);
        if (matriz.isEmpty()) {
            txtFicha.setSelectedIndex(-1);
            return;
        }

        Object[] lin = (Object[]) matriz.get(0);

        valorFicha[0] = lin[0].toString();
        valorFicha[1] = lin[1].toString();

        // Cleared first, so that when no item matches, the combo shows nothing rather than a ficha
        // left over from loading.
        txtFicha.setSelectedIndex(-1);
        // On the edit path isInsercao is false, so this returns before running any query.
        preencherContrato(id_ficha);

        for (int i = 0; i < txtFicha.getItemCount(); i++) {
            CampoValor cv = (CampoValor) txtFicha.getItemAt(i);
            String[] valorItem = cv.getMultId();
            if (valorItem[0].equals(valorFicha[0]) && valorItem[1].equals(valorFicha[1])) {
                txtFicha.setSelectedIndex(i);
                break;
            }
        }
    }

    private void preencherCombos() {

        preencherFichaDespesa();
    }

    /**
     * Lets a host window hide the bottom Save/Cancel buttons panel.
     */
    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }

    /**
     * Refreshes the displayed number from nEmpenho just before an insert.
     */
    public void antesInserir() {
        txtNumero.setText(nEmpenho() + "");
    }

    @Override
    public void aposInserir() {
        if (Global.imprimirEmpenhoAoSalvar) {
            imprimirEmpenho(id_regempenho);
        }

        if (Global.liquidarPagto) {
            Global.novoPagtoExtra(acesso, id_regempenho, "EME");
        }
        imprimirGps();
    }

    /**
     * After confirmation, runs the extra-expense emission report, using the emission SQL from
     * DlgEmissaoEmpenhoExtra restricted to this one ID_REGEMPENHO.
     */
    private void imprimirEmpenho(int id_regempenho) {
        if (Util.confirmado("Deseja imprimir o empenho?")) {
            RptEmissaoDespesaExtra rpt = new RptEmissaoDespesaExtra(
                    getTopLevelAncestor(),
                    acesso,
                    false,
                    DlgEmissaoEmpenhoExtra.sql_emissao_empenho
                    + "where ID_REGEMPENHO = " + id_regempenho,
                    "",
                    "",
                    ""
            );
            rpt.exibirRelatorio();
        }
    }

    /**
     * Columns added to the inherited insert. On databases other than SQL Server, the id is taken
     * from a generator up front and sent as slot 3. On SQL Server slot 3 stays null and the id
     * comes back from the auto-increment in permitirCadastroRetencoes. The key passed to the base
     * class and the displayed number are both refreshed here.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[9];

        if (!acesso.getSgbd().equals("sqlserver")) {
            id_regempenho = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            campos[3] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
        }

        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");//no campo chama ID_ORGAO
        campos[1] = new CampoValor("EME", "TIPO_DESPESA");
        campos[2] = new CampoValor("0", "NUMERO");
        campos[4] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[5] = new CampoValor(txtValor.getText(), "VL_ORIGINAL");
        campos[6] = new CampoValor(Global.Competencia.mes + "", "COMP_CADASTRO");
        campos[7] = new CampoValor("N", "IMPRESSO");
        campos[8] = new CampoValor(Global.Usuario.login, "OPERADOR");

        // The key handed to the base class is the new id.
        setChaveValor(new String[]{id_regempenho + ""});

        // id_empenho is recomputed at insert time and kept for salvarRetencao, which uses it to
        // resolve id_regempenho when that is still not set.
        id_empenho = nEmpenho();

        txtNumero.setText(Util.extrairStr(id_empenho));

        return campos;
    }
    /**
     * id_fornecedorextra mirrors the supplier last resolved by buscarFornecedor, and is 0 when
     * none was found. fillGps and buscarIdCei filter by it. id_empenho is the number assigned in
     * camposExtrasInserir.
     */
    private int id_fornecedorextra, id_empenho;

    /**
     * Columns added on every save. The ficha combo has no column name, so ID_EXTRA and TIPO_FICHA
     * come from its selected item. That requires a selection, which salvar checks. ID_ORIGEM_EXTRA
     * is written as null when no origin was chosen. Slots 3 to 8 of the array are left empty.
     */
    public CampoValor[] camposExtrasSalvar() {

        CampoValor[] campos = new CampoValor[9];
        String[] tipo_ficha = ((CampoValor) txtFicha.getSelectedItem()).getMultId();

        campos[0] = new CampoValor(tipo_ficha[0], "ID_EXTRA");
        campos[1] = new CampoValor(tipo_ficha[1], "TIPO_FICHA");
        if (id_origem_extra != null) {
            campos[2] = new CampoValor(String.valueOf(id_origem_extra), "ID_ORIGEM_EXTRA");
        } else {
            campos[2] = new CampoValor(null, "ID_ORIGEM_EXTRA");
        }

        return campos;
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Opens the supplier search for the typed name. An empty string is passed from the search
     * button. The outcome decides the fields, fornecedor_encontrado and id_fornecedorextra
     * together, so they never disagree after this call.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
            fornecedor_encontrado = true;
            id_fornecedorextra = Integer.parseInt(fornecedor[0]);
        } else {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
            id_fornecedorextra = 0;
        }
    }

    // Implementação componente de retenções para empenho extra-orçamentário
    private final String gridRetencao_sql
            = "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO, R.VALOR, R.VENCIMENTO, R.COD_GPS, fc.CEI, \n"
            + "R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA, R.ID_RETENCAO \n"
            + "FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n"
            + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n"
            + "WHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    /**
     * The single key column of a retention. Each entry in chaveValorRetencao is an array of this
     * length holding ID_RETENCAO.
     */
    private final String[] chaveRetencao = new String[]{"ID_RETENCAO"};
    private EddyTableModel eddyModel;
    /**
     * One key array per grid row, at the same index as the row. Every row insertion or removal in
     * the model must be matched here, or removal and updates will target the wrong ID_RETENCAO. It
     * is replaced whenever the grid is reloaded.
     */
    private Vector chaveValorRetencao = new Vector();
    /**
     * Cell editors, one per grid column. Their values are read back in the CellEditorListeners and
     * in salvarRetencao.
     */
    private final EddyNumericField editorCodFicha = new EddyNumericField();
    private final JComboBox editorFicha = new JComboBox();
    private final EddyNumericField editorPercentual = new EddyNumericField();
    private final EddyNumericField editorValor = new EddyNumericField();
    private final EddyFormattedTextField editorVencto = new EddyFormattedTextField();
    private final JComboBox editorGPS = new JComboBox();
    private final JComboBox editorCEI = new JComboBox();
    /**
     * Model index of the row being inserted, altered or removed. Every editor listener writes to
     * this row.
     */
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cell data taken when alteration starts. Cancel and remove restore the row
     * from it, and salvarRetencao reads its old value.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Ficha code set by preencherHistorico. selecionarFicha passes it to preencherContrato.
     */
    private int id_ficha;

    /**
     * Returns the ID_CEI text for the given CEI, supplier and organ, ready to concatenate into
     * SQL. An empty CEI or no match yields the literal NULL. SQL errors are rethrown unchecked.
     */
    private String buscarIdCei(String cei) {
        if (cei.isEmpty()) {
            return "NULL";
        }
        try (PreparedStatement ps = acesso.prepareStatement("select ID_CEI from FORNECEDOR_CEI where CEI = ? and ID_FORNECEDOR = ? and ID_ORGAO = ?")) {
            ps.setString(1, cei);
            ps.setInt(2, id_fornecedorextra);
            ps.setString(3, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            return rs.next() && rs.getObject(1) != null ? String.valueOf(rs.getInt(1)) : "NULL";
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Grid modes. NAVEGACAO allows starting an insert, alteration or removal. INSERCAO and
     * ALTERACAO allow only saving or cancelling the row being edited.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }

    /**
     * Replaces the grid's model with a fresh seven-column model, installs renderers, editors and
     * their listeners, and loads the ficha editor combo. During insertion it also opens a blank
     * row. Calling it again drops all rows, which is how novoRegistro empties the grid.
     */
    private void iniciarTabelaRetencao() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        scrlRetencao.setViewportView(tblRetencao);
        tblRetencao.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        // Configurando o modelo da tabela.
        eddyModel = new EddyTableModel();
        // Keeps GPS and CEI consistent for rows that fillGps recorded. In such a row, a GPS
        // (column 5) that differs from the stored GPS is cleared to null. A CEI (column 6) that
        // differs from the stored CEI sets column 5 to 2682. Rows not in mapCEIGPS are left alone.
        eddyModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                try {
                    int row = e.getFirstRow();
                    int col = e.getColumn();

                    CEIGPSContainer cg = mapCEIGPS.get(row);

                    if (cg == null) {
                        //não é necessário verificar a consistência cei gps
                    } else {
                        String cei = Util.extrairStr(tblRetencao.getValueAt(row, 6));
                        String gps = Util.extrairStr(tblRetencao.getValueAt(row, 5));
                        switch (col) {
                            case 5:
                                if (!gps.equals(cg.gps)) {
                                    tblRetencao.setValueAt(null, row, 5);
                                }
                                break;
                            case 6:
                                if (!cei.equals(cg.cei)) {
                                    tblRetencao.setValueAt("2682", row, 5);
                                }
                                break;
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Column order must match gridRetencao_sql, the editors installed below, and every numeric
        // column index used in this class: 0 ficha, 1 description, 2 percent, 3 value, 4 due date,
        // 5 GPS, 6 CEI.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descri\u00e7\u00e3o da reten\u00e7\u00e3o");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("C\u00f3d. GPS");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CEI");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblRetencao.setModel(eddyModel);

        // Configurando a aparencia da tabela.
        int[] tamanhoColunas = new int[]{45, 280, 45, 75, 70, 55, 150};

        // The width array has one entry per column. Adding a column without adding a width would
        // throw inside this loop.
        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {
            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        editorCodFicha.setSelectAllOnFocus(false);
        editorPercentual.setSelectAllOnFocus(false);
        editorValor.setSelectAllOnFocus(false);
        editorGPS.setFont(tblRetencao.getFont());
        editorCEI.setFont(tblRetencao.getFont());

        // Instalar editores de célula personalizados
        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        tblRetencao.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(editorVencto));
        tblRetencao.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(editorGPS));
        tblRetencao.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(editorCEI));

        editorVencto.setMask("##/##/####");

        // The listeners fetch the editors back from the column model, so the editors must be
        // installed first.
        instalarListenersEditores();

        preencherCombosRetencao();

        editorCodFicha.setIntegerOnly(true);

        // A new record always starts with one blank row open for insertion.
        if (isInsercao()) {
            inserirRetencao();
        }
    }

    /**
     * Wires the cross-column behaviour. A ficha code fills the description and due date. A ficha
     * selection fills the code, due date and GPS rules. A percentage computes the value. A value
     * computes the percentage. Every listener writes to the row at posicaoEdicao.
     */
    private void instalarListenersEditores() {
        DefaultCellEditor codFichaEditor = ((DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor());

        codFichaEditor.addCellEditorListener(new CellEditorListener() {

            // Formats the typed code with the 000 pattern, so 12 is searched as 012, and selects
            // the matching item in the ficha editor. It then writes that item's label into column
            // 1, or an empty string if none matched, and copies the header forecast into column 4
            // when it is filled.
            public void editingStopped(ChangeEvent e) {
                mudando_valor = true;
                String val = codFichaEditor.getCellEditorValue().toString();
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

                    if (Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0) {
                        String vencto = txtVencimento.getText();
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData(vencto);
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
                    }

                    eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 5);

                }
                mudando_valor = false;
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor fichaEditor = ((DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor());

        fichaEditor.addCellEditorListener(new CellEditorListener() {

            // Only outside navigation. A cleared selection empties the code. Otherwise it writes
            // the ficha id into column 0 and always copies the header forecast into column 4.
            // Fichas whose plan code is one of the isFichaInss codes get GPS filled by fillGps.
            // For other fichas the GPS cell is simply made editable.
            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (editorFicha.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        CampoValor cv = ((CampoValor) editorFicha.getSelectedItem());
                        eddyModel.getRow(posicaoEdicao).setCellData(0, cv.getMultId()[0]);
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 0);

                        eddyModel.getRow(posicaoEdicao).getCell(4).setData(txtVencimento.getText());
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 4);

                        if (isFichaInss(Util.extrairInteiro(cv.getMultId()[0]))) {
                            try {
                                fillGps(eddyModel.getRow(posicaoEdicao), false);
                                eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                            } catch (SQLException ex) {
                                Util.erro("Falha ao preencher GPS.", ex);
                            }
                        } else {
                            eddyModel.getRow(posicaoEdicao).getCell(5).setEditable(true);
                            eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                        }
                    }
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor percentualEditor = ((DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor());

        percentualEditor.addCellEditorListener(new CellEditorListener() {

            // The percentage is taken from the header value. Example: value 1000 and 11 percent
            // give 1000 / 100 * 11 = 110, written into column 3.
            public void editingStopped(ChangeEvent e) {
                double perc = Util.parseBrStrToDouble(percentualEditor.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());
                double val_ret = (val / 100) * perc;
                eddyModel.setValueAt(Util.parseSqlToBrFloat(val_ret), posicaoEdicao, 3);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor valorEditor = ((DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor());

        valorEditor.addCellEditorListener(new CellEditorListener() {

            // The reverse of the percentage listener. Example: a retention of 150 on a value of
            // 1000 gives 150 * 100 / 1000 = 15, written into column 2.
            public void editingStopped(ChangeEvent e) {
                double val_ret = Util.parseBrStrToDouble(valorEditor.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());
                double perc = (val_ret * 100) / val;
                eddyModel.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat(perc));
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    private void preencherCombosRetencao() {
        preencherFicha();
    }

    /**
     * Loads the stored retentions of this record and their keys into a fresh key list, so keys and
     * rows start aligned. It then formats them, and opens a blank insertion row when there are
     * none.
     */
    private void preencherGridRetencao() {
        String sql = gridRetencao_sql + " AND R.ID_REGEMPENHO = " + id_regempenho;
        chaveValorRetencao = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveRetencao, chaveValorRetencao);
        aposPreencherGrid();
        if (eddyModel.getRowCount() == 0) {
            inserirRetencao();
        }
    }

    /**
     * True when the extra ficha's plan code is one of the three codes listed. Expects the ficha to
     * exist, since it reads the first result row without checking. The match is by ID_EXTRA only,
     * without TIPO_FICHA.
     */
    private boolean isFichaInss(int id) {
        String sql
                = "select p.ID_PLANO\n"
                + "from CONTABIL_FICHA_EXTRA FR\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fr.ID_REGPLANO\n"
                + "where fr.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fr.ID_EXERCICIO = " + Global.exercicio + " and fr.ID_EXTRA = " + id;
        Vector resultado = acesso.getVector(sql);
        Object[] lin = (Object[]) resultado.get(0);
        return Util.extrairStr(lin[0]).equals("211110100") || Util.extrairStr(lin[0]).equals("211110200") || Util.extrairStr(lin[0]).equals("218810102");
    }

    /**
     * Sets the GPS rules for a row from the current supplier's active CEIs and registered GPS
     * code. With naoPreencher true, used when altering a stored row, only the editor combo is
     * reset and the row's values stay. The combo is emptied on every call, so options from another
     * supplier never linger.
     */
    private void fillGps(EddyTableModel.Row row, boolean naoPreencher) throws SQLException {
        String sql
                = "select CEI from FORNECEDOR_CEI "
                + "where ID_FORNECEDOR = " + id_fornecedorextra + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ATIVO = 'S'";
        ResultSet rs = acesso.getQuery(sql);

        List<String> ceiList = new ArrayList<String>();
        try {
            while (rs.next()) {
                ceiList.add(rs.getString(1));
            }
        } finally {
            rs.getStatement().close();
        }

        Integer gps = acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "select COD_GPS from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedorextra + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));

        editorGPS.removeAllItems();
        // No GPS registered for the supplier: the combo becomes free-typing and the row is not
        // touched.
        if (gps == null || gps == 0) {
            editorGPS.setEditable(true);
        } else if (gps != null && gps != 0 && ceiList.isEmpty()) {
            if (!naoPreencher) {
                row.getCell(5).setData(String.valueOf(gps));
                row.getCell(5).setEditable(false);
            }
            editorGPS.setEditable(false);
        } else if (gps != null && gps != 0 && !ceiList.isEmpty()) {
            if (!naoPreencher) {
                row.getCell(5).setData("2682");
                row.getCell(6).setData(ceiList.get(0));
                CEIGPSContainer cg = new CEIGPSContainer();
                cg.cei = ceiList.get(0);
                cg.gps = String.valueOf(gps);
                mapCEIGPS.put(eddyModel.getRowIndex(row), cg);
            }
            editorGPS.addItem(String.valueOf(gps));
            editorGPS.addItem("2640");
            editorGPS.addItem("2682");
            row.getCell(5).setEditable(true);
            editorGPS.setEditable(false);
        }
    }

    /**
     * Converts freshly loaded rows to display form. For each row it derives the percentage from
     * the stored value and the header value (0 when the header value is 0), then formats value and
     * date. Example: 50 on a header of 200 shows 25. A single data-changed event follows the loop.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            double val_ret = Util.extrairDouble(eddyModel.getCellAt(i, 3).getData());
            double val = Util.parseBrStrToDouble(txtValor.getText());
            double perc;
            if (val != 0) {
                perc = (val_ret * 100) / val;
            } else {
                perc = 0;
            }
            eddyModel.setValueAt(Util.parseSqlToBrFloat(perc), i, 2);
            Object oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 3);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(4).getData()), i, 4);
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Resolves a supplier name by code and updates fornecedor_encontrado and id_fornecedorextra to
     * match. Returns an empty string when the supplier is not found.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida;
        saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            id_fornecedorextra = id_fornecedor;
            return saida;
        } else {
            fornecedor_encontrado = false;
            id_fornecedorextra = 0;
            return "";
        }
    }

    /**
     * Balance = header value minus the sum of retentions stored in the database for this record,
     * organ and exercise. Unsaved grid edits are not counted, which is why salvarRetencao and
     * removerRetencao call this only after their statement succeeds.
     */
    private void calcularSaldo() {
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + id_regempenho
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector matriz = acesso.getMatrizPura(sql);
        double vl_ret = Util.extrairDouble(((Object[]) matriz.get(0))[0]);
        double vl = Util.parseBrStrToDouble(txtValor.getText());
        double saldo = vl - vl_ret;
        txtSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }

    /**
     * In navigation, it confirms, deletes the selected retention by its key, drops that key and
     * recalculates the balance. In insertion it only discards the open row. In alteration it
     * restores the snapshot without deleting anything. Without a selection it just warns.
     */
    private void removerRetencao() {
        if (tblRetencao.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
        } else {
            // Only a stored row in navigation goes to the database. A row being inserted or
            // altered has no pending change in the database to undo.
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                String[] opcoes = new String[]{"Sim", "N\u00e3o"};
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirma\u00e7\u00e3o",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                    posicaoEdicao = tblRetencao.getSelectedRow();
                    String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
                    String sql
                            = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chave[0];
                    if (acesso.executarSQL(sql)) {
                        // The key is removed only after the DELETE succeeds. The matching model
                        // row is removed below, so key and row indexes stay aligned.
                        chaveValorRetencao.remove(posicaoEdicao);
                        calcularSaldo();
                    } else {
                        Util.erro("Falha ao remover reten\u00e7\u00e3o.", acesso.getUltimaMensagem());
                        return;
                    }
                } else {
                    return;
                }
            }
            // editCellAt(-1, -1) stops any active cell editor before the row is removed or
            // restored, so a pending editor value is not written into the wrong row.
            tblRetencao.editCellAt(-1, -1);
            if (statusGrid != StatusGrid.ALTERACAO) {
                eddyModel.removeRow(posicaoEdicao);
            } else {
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
    }

    /**
     * Starts editing the selected stored row: snapshot its data, reselect its ficha from the
     * database by ID_RETENCAO, preload the editors, highlight the row and switch to ALTERACAO. GPS
     * options are refreshed without overwriting the stored GPS and CEI.
     */
    private void alterarRetencao() {
        if (tblRetencao.getSelectedRow() != -1) {
            posicaoEdicao = tblRetencao.getSelectedRow();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // The snapshot copies each cell value one by one, so later edits to the row do not
            // change linhaAntiga.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            String sql
                    = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chave[0];
            Vector<Object[]> resultado = acesso.getVector(sql);

            // Ficha id and type are read from the database because the grid shows only the code
            // and name. Both are needed to pick the exact combo item.
            Util.selecionarItemCombo(new String[]{String.valueOf(resultado.get(0)[0]), String.valueOf(resultado.get(0)[1])}, editorFicha);
            editorCodFicha.setText((String.valueOf(resultado.get(0)[0])));

            editorValor.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());
            editorGPS.setSelectedItem(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);

            tblRetencao.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);

            CampoValor cv = ((CampoValor) editorFicha.getSelectedItem());
            // Uses the ficha just selected in the editor. naoPreencher is true, so fillGps only
            // rebuilds the combo options and keeps the row values.
            if (isFichaInss(Util.extrairInteiro(cv.getMultId()[0]))) {
                try {
                    fillGps(eddyModel.getRow(posicaoEdicao), true);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                } catch (SQLException ex) {
                    Util.erro("Falha ao preencher GPS.", ex);
                }
            } else {
                eddyModel.getRow(posicaoEdicao).getCell(5).setEditable(true);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
            }

            tblRetencao.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Stores the mode and enables exactly the link labels that mode allows, so the user cannot,
     * for example, start a second insertion while one is open.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
            case ALTERACAO: {
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(false);
                lblCancelar.setEnabled(true);
                lblRemover.setEnabled(false);
                lblSalvar.setEnabled(true);
            }
            break;
            case NAVEGACAO: {
                lblAlterar.setEnabled(true);
                lblInserir.setEnabled(true);
                lblCancelar.setEnabled(false);
                lblRemover.setEnabled(true);
                lblSalvar.setEnabled(false);
            }
            break;
        }
    }

    /**
     * Discards the open edit. A new row is removed, and an altered row gets the snapshot back and
     * returns to read-only with its default colour. Because a new record's grid must always offer
     * an input row, a blank row is reopened when the grid ends up empty.
     */
    private void cancelarRetencao() {
        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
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
        if (eddyModel.getRowCount() == 0) {
            inserirRetencao();
        }
    }

    /**
     * Retentions need the expense row to exist first. On a new record this validates and inserts
     * the header immediately. On SQL Server id_regempenho is taken from the auto-increment, while
     * on other databases it was already set by camposExtrasInserir. Returns false when
     * validation or the header insert fails.
     */
    private boolean permitirCadastroRetencoes() {
        if (isInsercao()) {
            if (salvar()) {
                // The insert SQL comes from the base class. On the non-SQL Server path,
                // camposExtrasInserir has already chosen id_regempenho.
                String sql = getSqlInsercao();
                if (acesso.isSqlServer()) {
                    try {
                        id_regempenho = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                        setChaveValor(new String[]{id_regempenho + ""});
                    } catch (SQLException ex) {
                        Util.erro("Falha ao salvar despesa extra.", acesso.getUltimaMensagem());
                        setChaveValor(null);
                        return false;
                    }
                } else {
                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao salvar despesa extra.", acesso.getUltimaMensagem());
                        setChaveValor(null);
                        return false;
                    }
                }
                // Once the header exists, its number can no longer be edited.
                txtNumero.setEditable(false);
                txtNumero.setFocusable(false);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Opens a blank row at the end of the grid. Any insertion or alteration still open is
     * cancelled first. The row index is the old row count, which is also the index the row's key
     * will take in chaveValorRetencao.
     */
    private void inserirRetencao() {
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }

        posicaoEdicao = tblRetencao.getSelectedRow();
        posicaoEdicao = eddyModel.getRowCount();
        EddyTableModel.Row row = eddyModel.addRow();
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblRetencao.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblRetencao.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);

        editorCodFicha.requestFocus();

        // Vencimento padrão da retenção: dia 20 do mês seguinte à previsão de pagamento
        if (Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0) {
            int mes = Util.getMes(txtVencimento.getText(), Global.gAcesso.getSgbd());
            int ano = Global.exercicio;
            // The day 20 default rolls over the year. A forecast in month 12 gives month 1 of the
            // exercise year plus one, and month 5 gives month 6 of the exercise year. The year
            // comes from Global.exercicio, not from the forecast.
            if (mes == 12) {
                ano += 1;
                mes = 1;
            } else {
                mes += 1;
            }
            String vencto = "20/" + Util.Texto.strZero(mes, 2) + "/" + ano;
            eddyModel.getRow(posicaoEdicao).getCell(4).setData(vencto);
            eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
        }

        tblRetencao.requestFocus();
    }

    /**
     * Writes the row at posicaoEdicao. The header is stored first when needed. The value, ficha,
     * balance, GPS and CEI checks follow in order. Then it INSERTs or UPDATEs according to the
     * mode, recalculates the balance, and locks the row back into navigation. Any failed check or
     * statement returns with the row still open for correction.
     */
    private void salvarRetencao() {

        if (!permitirCadastroRetencoes()) {
            return;
        }
        try {
            // Commits the value still typed in an editor, so the checks below see it. Exceptions,
            // such as when no editor is active, are ignored.
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        String sql;
        int id_retencao;

        double valorAntigo = 0;
        // During alteration, the row's old value goes back to the available balance, because
        // calcularSaldo already subtracted it. Example: balance 850 after a stored 110, editing it
        // to 200 passes since 200 ≤ 850 + 110 = 960.
        if (statusGrid == StatusGrid.ALTERACAO) {
            valorAntigo = Util.parseBrStrToDouble((String) linhaAntiga.getCell(3).getData());
        }
        double valor;

        try {
            valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 3).toString());
        } catch (Exception ex) {
            Util.mensagemAlerta("Digite um valor v\u00e1lido para a reten\u00e7\u00e3o!");
            return;
        }

        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }

        //Validar
        if (Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3))) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor da reten\u00e7\u00e3o deve ser maior que zero.", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (valor > Util.parseBrStrToDouble(txtSaldo.getText()) + valorAntigo) {
            JOptionPane.showMessageDialog(this, "O valor da reten\u00e7\u00e3o deve ser menor que o valor disponivel.", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)).trim().equals("2682")
                && Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)).trim().isEmpty()) {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio preencher o campo CEI!");
            return;
        }

        try {
            // Stops editing again right before the values are read for the SQL.
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }
        String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
        String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
        String id_plano;
        sql
                = "select P.ID_PLANO from CONTABIL_FICHA_EXTRA FE\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where FE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FE.ID_EXERCICIO = " + Global.exercicio + " and FE.ID_EXTRA = " + id_extra + " and TIPO_FICHA = " + tipo_ficha;

        // The plan code is looked up by both ficha id and type. For the three codes also tested in
        // isFichaInss, a GPS code is mandatory.
        id_plano = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));
        if ((id_plano.equals("211110200") || id_plano.equals("211110100") || id_plano.equals("218810102"))
                && Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)).isEmpty()) {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio preencher o campo GPS!");
            return;
        }

        // Without a CEI selection the CEI shown in the row is looked up, and when there is none
        // the literal NULL goes into the SQL.
        String id_cei;
        if (editorCEI.getSelectedIndex() != -1) {
            id_cei = ((CampoValor) editorCEI.getSelectedItem()).getId();
        } else {
            id_cei = buscarIdCei(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)).trim());
        }

        // The GPS text from column 5 is turned into an integer for the statement.
        int cod_gps = Util.extrairInteiro(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));

        if (statusGrid == StatusGrid.INSERCAO) {

            // Firebird path: the ID_RETENCAO comes from a generator before the INSERT. The key is
            // inserted into chaveValorRetencao at the row's index in advance, and taken out again
            // if the statement fails, so the list never keeps a key without a row in the database.
            if (acesso.isFirebird()) {
                id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                sql
                        = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, "
                        + "ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, COD_GPS, ID_CEI,ID_RETENCAO) VALUES ("
                        + id_regempenho + ", "
                        + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + id_extra + ", "
                        + valor + ", "
                        + tipo_ficha + ", "
                        + Util.parseSqlDate(eddyModel.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + ", "
                        + cod_gps + ", "
                        + id_cei + ", "
                        + id_retencao + ")";
                System.out.println("SQL para inserir retencao: " + sql);
                String[] chave = new String[chaveRetencao.length];

                chave[0] = id_retencao + "";
                chaveValorRetencao.add(posicaoEdicao, chave);

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar reten\u00e7\u00e3o.", acesso.getUltimaMensagem());
                    chaveValorRetencao.remove(posicaoEdicao);
                    return;
                }
            } else {
                try {
                    // When the header was inserted without id_regempenho coming back to this form,
                    // it is resolved from the expense number, exercise, organ and type 'EME'.
                    if (id_regempenho <= 0) {
                        id_regempenho = Funcao.obterChaveEmpenho(acesso.getEddyConexao(), id_empenho, Global.exercicio, Global.Orgao.id, "EME", 0);
                    }

                    sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, "
                            + "ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, COD_GPS, ID_CEI) VALUES ("
                            + id_regempenho + ", "
                            + Global.exercicio + ", "
                            + Util.quotarStr(Global.Orgao.id) + ", "
                            + id_extra + ", "
                            + valor + ", "
                            + tipo_ficha + ", "
                            + Util.parseSqlDate(eddyModel.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + ", "
                            + cod_gps + ", "
                            + id_cei + ")";
                    System.out.println("SQL para inserir retencao sqlServer: " + sql);
                    Integer id_retencao_sqlServer = 0;

                    // The generated ID_RETENCAO is returned by the insert. The connection is
                    // committed explicitly, and the key is added only after both succeed.
                    id_retencao_sqlServer = (Integer) acesso.getEddyConexao().createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    System.out.println("Valor AutoIncrement: " + id_retencao_sqlServer);
                    acesso.getEddyConexao().commit();
                    String[] chave = new String[chaveRetencao.length];
                    chave[0] = id_retencao_sqlServer + "";
                    chaveValorRetencao.add(posicaoEdicao, chave);
                } catch (SQLException ex) {
                    Util.erro("Falha ao salvar reten\u00e7\u00e3o.", ex.getMessage());
                    return;
                }

            }

        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // Alteration updates the row by its existing key. The key list itself does not change.
            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            sql
                    = "UPDATE CONTABIL_RETENCAO SET "
                    + "ID_EXTRA = " + id_extra + ", "
                    + "VALOR = " + valor + ", "
                    + "TIPO_FICHA = " + tipo_ficha + ", "
                    + "VENCIMENTO = " + Util.parseSqlDate(eddyModel.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + ", "
                    + "COD_GPS = " + cod_gps + ", "
                    + "ID_CEI = " + id_cei + " "
                    + "WHERE ID_RETENCAO = " + chave[0];
            chaveValorRetencao.set(posicaoEdicao, chave);

            System.out.println("SQL para alterar retencao: " + sql);
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar reten\u00e7\u00e3o.", acesso.getUltimaMensagem());
                return;
            }
        }

        // Recalculated only after the database write, because the balance comes from stored
        // retentions.
        calcularSaldo();

        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Keyboard flow for the grid. Down on the last row in navigation opens a new row. Up or Down
     * on the row being edited saves it. Escape cancels. Delete removes in navigation. Any other
     * key in navigation, except tab, arrows and escape, starts altering the selected row, so
     * typing on a row begins its edit.
     */
    private void teclaPrecionada(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DOWN
                && eddyModel.getRowCount() == tblRetencao.getSelectedRow() + 1
                && statusGrid == StatusGrid.NAVEGACAO) {
            inserirRetencao();
        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                && posicaoEdicao == tblRetencao.getSelectedRow()) {
            salvarRetencao();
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
     * Enter moves focus to the next component in the window's traversal order. Other keys are left
     * alone.
     */
    private void proximoFoco(char tecla) {
        if (tecla == '\n') {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        jLabel29 = new JLabel();
        scrlRetencao2 = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel31 = new JLabel();
        txtSaldo = new EddyNumericField();
        txtCodFicha = new EddyNumericField();
        txtFicha = new JComboBox<>();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jButton1 = new JButton();
        jLabel28 = new JLabel();
        jTextField1 = new JTextField();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        scrlRetencao = new JScrollPane();
        tblRetencao = new JTable();
        txtContrato = new EddyFormattedTextField();
        jLabel35 = new JLabel();
        pnlBaixo = new JPanel();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jButton2 = new JButton();
        jLabel18 = new JLabel();
        txtDtNotaRetencao = new EddyFormattedTextField();

        setBackground(new Color(255, 255, 255));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        pnlCorpo.setPreferredSize(new Dimension(1024, 768));

        jLabel15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Despesa N\u00b0:");

        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 1, 14)); // NOI18N
        txtNumero.setIntegerOnly(true);
        // Components given a column-style name are the header fields stored in the record. The
        // ficha combo and code field carry empty names, so camposExtrasSalvar supplies ID_EXTRA
        // and TIPO_FICHA instead.
        txtNumero.setName("ID_EMPENHO");
        txtNumero.setOpaque(false);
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

        txtData.setForeground(new Color(51, 153, 255));
        txtData.setFont(new Font("Dialog", 1, 13)); // NOI18N
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setText("Data Despesa:");

        jLabel17.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setText("Previs\u00e3o de pagamento:");

        txtVencimento.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");

        jLabel25.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel25.setText("Fornecedor:");

        jLabel26.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel26.setText("Valor:");

        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 16)); // NOI18N
        txtValor.setName("VALOR");
        txtValor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel27.setText("Ficha Extra:");

        jLabel29.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel29.setText("Hist\u00f3rico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier New", 0, 12)); // NOI18N
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        scrlRetencao2.setViewportView(txtHistorico);

        jLabel31.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Saldo:");

        // Display-only: the balance is computed by calcularSaldo, so the field can neither be
        // typed in nor focused.
        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new Color(0, 0, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Dialog", 1, 16)); // NOI18N
        txtSaldo.setName(""); // NOI18N

        txtCodFicha.setForeground(new Color(204, 0, 51));
        txtCodFicha.setDecimalFormat("");
        txtCodFicha.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtCodFicha.setIntegerOnly(true);
        txtCodFicha.setName(""); // NOI18N
        txtCodFicha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFichaFocusLost(evt);
            }
        });
        txtCodFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFichaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodFichaKeyReleased(evt);
            }
        });

        txtFicha.setBackground(new Color(254, 254, 254));
        txtFicha.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtFicha.setForeground(new Color(204, 0, 51));
        txtFicha.setName(""); // NOI18N
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setDisabledTextColor(new Color(0, 0, 0));
        txtCodFornecedor.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtFornecedor.setDisabledTextColor(new Color(0, 0, 0));
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        jButton1.setBackground(new Color(255, 255, 255));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel28.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel28.setText("Documento:");

        jTextField1.setFont(new Font("Dialog", 0, 13)); // NOI18N
        jTextField1.setName("DOCUMENTO");
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTextField1KeyPressed(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        // Placeholder model. iniciarTabelaRetencao replaces it with the real model before the form
        // is used.
        tblRetencao.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        scrlRetencao.setViewportView(tblRetencao);

        txtContrato.setFont(new Font("Dialog", 0, 13)); // NOI18N
        // This mask is also passed to Util.desmascarar in salvar and contratoExiste, so it must
        // stay in step with those checks.
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO");
        txtContrato.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtContratoFocusGained(evt);
            }
        });
        txtContrato.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
        });

        jLabel35.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel35.setText("Contrato:");

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 51));
        btnIncluir.setFont(new Font("Dialog", 1, 11)); // NOI18N
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jButton2.setBackground(new Color(255, 255, 255));
        jButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Origem Or\u00e7ament\u00e1ria");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel18.setText("Data Nota Fiscal/Reten\u00e7\u00e3o:");

        txtDtNotaRetencao.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtDtNotaRetencao.setMask("##/##/####");
        txtDtNotaRetencao.setName("DT_RETENCAO");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jLabel27)
                            .add(jLabel25)
                            .add(jLabel28)
                            .add(jLabel26))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedor)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButton1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFicha, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel16)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, jTextField1, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel17)
                                    .add(jLabel18))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtDtNotaRetencao, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                        .add(0, 0, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(jLabel35)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jButton2)))))
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(12, 12, 12))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel29)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(scrlRetencao2)
                        .addContainerGap())))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 1004, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel31)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel16)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel15)))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel27))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .add(txtFicha, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel25))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel28)
                            .add(jTextField1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                        .add(12, 12, 12)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtValor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel26)
                            .add(jLabel18)
                            .add(txtDtNotaRetencao, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel17)
                        .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel35)
                        .add(jButton2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel29)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlRetencao2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel31)))
                .add(27, 27, 27)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(pnlCorpo, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerRetencao();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarRetencao();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarRetencao();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarRetencao();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirRetencao();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void jTextField1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_jTextField1KeyPressed

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void txtCodFichaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodFichaKeyPressed

    private void txtCodFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodFornecedorKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        buscarFornecedor("");
    }//GEN-LAST:event_jButton1ActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtVencimento.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Looks up the name for any integer code and blanks the name otherwise. Other code paths call
     * it with a null event just to resolve the supplier, so the event must never be used here.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * A code that did not resolve to a supplier is not left behind when focus moves on.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Reacts to a user choice in the header ficha combo. It copies the code, may repeat the last
     * history, and, outside loading, applies the ficha's default supplier. It then loads the
     * ficha's contract when inserting. Code-driven selections are skipped through mudando_valor.
     */
    private void txtFichaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFichaActionPerformed
        if (!mudando_valor && txtFicha.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
            txtCodFicha.setText(cv.getMultId()[0]);
            preencherHistorico();
            // Skipped during construction, so an existing record keeps its stored supplier instead
            // of the ficha default.
            if (!iniciando) {
                String sql = "select FH.ID_FORNECEDOR, PC.ID_PLANO \n"
                    + "from CONTABIL_FICHA_EXTRA FH\n"
                        + "left join CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where FH.ID_EXTRA = " + cv.getMultId()[0] + "\n"
                        + "and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and FH.TIPO_FICHA = 'E'";
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    int id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    if (id_fornecedor != 0) {
                        txtCodFornecedor.setText(String.valueOf(id_fornecedor));
                        txtCodFornecedorKeyReleased(null);
                        // The supplier fields stay enabled when the ficha has no plan code or a
                        // plan code not starting with 218. For a plan code starting with 218 they
                        // are locked to the ficha's supplier. A ficha with supplier 0 leaves the
                        // current supplier as it is.
                        if(qry.getString("ID_PLANO") == null){
                            txtCodFornecedor.setEnabled(true);
                            txtFornecedor.setEnabled(true);
                        } else if (qry.getString("ID_PLANO").startsWith("218")) {
                            txtCodFornecedor.setEnabled(false);
                            txtFornecedor.setEnabled(false);
                        } else {
                            txtCodFornecedor.setEnabled(true);
                            txtFornecedor.setEnabled(true);
                        }
                    }
                }
            }
            // preencherContrato acts only during insertion, so editing a record never changes its
            // contract here.
            if (!txtCodFicha.getText().isEmpty() && Util.isNumeric(txtCodFicha.getText())) {
                preencherContrato(Integer.parseInt(txtCodFicha.getText()));
            }
        }
    }//GEN-LAST:event_txtFichaActionPerformed

    /**
     * Typing a ficha code selects the matching combo item, formatted with the 000 pattern, while
     * mudando_valor keeps the combo handler from running again. It then repeats the combo logic,
     * except that a ficha with supplier 0 clears the supplier. An empty code clears the combo
     * selection.
     */
    private void txtCodFichaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyReleased
        mudando_valor = true;
        if (txtCodFicha.getText().length() != 0) {
            int id_extra = Integer.parseInt(txtCodFicha.getText());
            String val = Util.formatar("000", id_extra);
            Util.buscarItemCombo(val, txtFicha);
            preencherHistorico();
            String sql = "select FH.ID_FORNECEDOR, PC.ID_PLANO \n"
                    + "from CONTABIL_FICHA_EXTRA FH \n"
                    + "left join CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where FH.ID_EXTRA = " + id_extra + "\n"
                    + "and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and FH.TIPO_FICHA = 'E'";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                int id_fornecedor = qry.getInt("ID_FORNECEDOR");
                if (id_fornecedor != 0) {
                    txtCodFornecedor.setText(String.valueOf(id_fornecedor));
                    txtCodFornecedorKeyReleased(null);
                    if(qry.getString("ID_PLANO") == null){
                        txtCodFornecedor.setEnabled(true);
                        txtFornecedor.setEnabled(true);
                    } else if (qry.getString("ID_PLANO").startsWith("218")) {
                        txtCodFornecedor.setEnabled(false);
                        txtFornecedor.setEnabled(false);
                    } else {
                        txtCodFornecedor.setEnabled(true);
                        txtFornecedor.setEnabled(true);
                    }
                } else {
                    // Unlike the combo handler, a ficha without a default supplier here also
                    // blanks the supplier, and the key-released call clears the name.
                    txtCodFornecedor.setText("");
                    txtCodFornecedorKeyReleased(null);
                }
            }

            if (!txtCodFicha.getText().isEmpty() && Util.isNumeric(txtCodFicha.getText())) {
                preencherContrato(Integer.parseInt(txtCodFicha.getText()));
            }

        } else {
            txtFicha.setSelectedIndex(-1);
        }
        mudando_valor = false;
    }//GEN-LAST:event_txtCodFichaKeyReleased

    private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }//GEN-LAST:event_txtHistoricoFocusGained

    /**
     * Save and start a new record. When aplicar fails with no error message, no extra dialog is
     * shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * novoRegistro runs before closing, so the prompt to generate extra expenses for retentions
     * still appears.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Empenhos Extra Or\u00e7ament\u00e1rios");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtContratoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtContratoFocusGained
        pnlCorpo.scrollRectToVisible(txtContrato.getBounds());
    }//GEN-LAST:event_txtContratoFocusGained

    private void txtContratoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContratoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContratoKeyPressed

    /**
     * Once only the two day digits have been typed, the rest is filled with the competence month,
     * padded to two digits, and the exercise year. For example, typing a day in competence month 3
     * appends 03 and the year.
     */
    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    /**
     * The dialog is modal, so the chosen id is read only after it closes. The current origin is
     * passed in as the initial choice.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        DlgOrigemExtra dlg = new DlgOrigemExtra(acesso, id_origem_extra);
        dlg.setModal(true);
        dlg.setVisible(true);
        id_origem_extra = dlg.getIdRegempenho();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Leaving the value field refreshes the balance against the stored retentions.
     */
    private void txtValorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost
        calcularSaldo();
    }//GEN-LAST:event_txtValorFocusLost

    private void txtNumeroFocusLost(FocusEvent evt) {

    }

    private void txtCodFichaFocusLost(FocusEvent evt) {
    }

    protected void antesAlterar() {
    }

    @Override
    protected void aposAlterar() {
        if (!Util.isInteger(txtCodFornecedor.getText())
                || !Util.isInteger(txtCodFicha.getText())
                || !Util.isInteger(txtNumero.getText())) {
            String erro = "Houve uma falha ao atualizar o(s) sub-empenho(s).";
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(erro);
        }
        String sql
                = "UPDATE CONTABIL_EMPENHO SET "
                + "ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText())
                + ", ID_EXTRA = " + Integer.parseInt(txtCodFicha.getText())
                + " WHERE TIPO_DESPESA IN ('EEA', 'SEE', 'SEA') AND ID_EMPENHO = " + Integer.parseInt(txtNumero.getText()) + " "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        System.out.println(sql);

        if (!acesso.executarSQL(sql)) {
            String erro = "Houve uma falha ao atualizar o(s) sub-empenho(s).";
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(erro);
        }
        imprimirGps();
    }

    /**
     * Offers the GPS dialog only when this record has retentions on the first two plan codes of
     * the isFichaInss list. The third code is not counted here. The dialog is preset to this
     * expense number, the competence month and the types 'EME' and 'SEE'.
     */
    private void imprimirGps() {

        String sql
                = "select count(*) from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and \n "
                + "    FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO and \n"
                + "    FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where P.ID_PLANO in ('211110100', '211110200') and ID_REGEMPENHO = " + id_regempenho;
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            if (Util.confirmado("Deseja imprimir a GPS?")) {
                DlgGPS dlg = new DlgGPS(acesso, " and e.TIPO_DESPESA in ('EME', 'SEE')", Global.exercicio);
                dlg.txtCodEmpenho.setText(txtNumero.getText());
                dlg.rdEmpenho.setSelected(true);
                // The month combo is zero-based, so competence month 1 selects index 0.
                dlg.comboMes.setSelectedIndex(Global.Competencia.mes - 1);
                dlg.buscarEmpenho(" and e.TIPO_DESPESA in ('EME', 'SEE')");
                dlg.setVisible(true);
            }
        }
    }

    /**
     * Returns the ID_REGEMPENHO of the origin expense referenced by ID_ORIGEM_EXTRA. It yields
     * null for a non-positive id, when there is no origin, or when any joined supplier, ficha,
     * expense or unit row is missing, because every join is an inner join. Failures are reported
     * and also yield null.
     */
    private Integer selecionarEmpenhoExtra(int id) {
        if (id <= 0) {
            return null;
        }
        
        String sql
                    = "SELECT  EO.ID_REGEMPENHO \n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE E.ID_REGEMPENHO = "+id;
                    
         List matriz = acesso.getVector(sql);
        try {
            if (matriz.isEmpty()) {
                return null;
            } else {
                Object[] lin = (Object[]) matriz.get(0);
                return Util.extrairInteiro(lin[0]);
            }
        } catch (Exception e) {
            Util.erro("Falha ao buscar empenho extra", e);
        }
        return null;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel31;
    private JLabel jLabel35;
    private JTextField jTextField1;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane scrlRetencao;
    private JScrollPane scrlRetencao2;
    private JTable tblRetencao;
    private EddyNumericField txtCodFicha;
    private EddyNumericField txtCodFornecedor;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDtNotaRetencao;
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
    // End of variables declaration//GEN-END:variables
}
