/*
 * Inserts or edits one cash account row in CONTABIL_CONTA and keeps the account's list of origins
 * in CONTABIL_CONTA_ORIGEM. The constructor chosen sets the mode: insertion, or editing with the
 * two key values. The form components in pnlCorpo carry column names, and fixed column values are
 * added to that panel as invisible components before Util builds the SELECT, INSERT or UPDATE. The
 * origins grid runs on a ModeloTeclas state machine with navigation, insertion and alteration
 * states. In insertion mode the whole origin list is written after the account insert succeeds. In
 * edit mode each origin row is written as soon as it is saved.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * When it closes, the panel runs the callback, removes itself from its parent container and asks
 * the host ContaCaixa to show its own panel. The insercao flag is set by the constructor and
 * afterwards changed only by the "Salvar & Novo" button.
 */
public class ContaCaixaCad extends javax.swing.JPanel {

    /**
     * Every account statement in this panel uses this table name. The origin statements name
     * CONTABIL_CONTA_ORIGEM literally.
     */
    private String tabela = "CONTABIL_CONTA";
    /**
     * This is a composite key. It is paired index by index with chave_primaria_valor in every
     * WHERE clause, so both arrays must keep the same length and order: id first, then organ.
     */
    private String[] chave_primaria = new String[]{"ID_CONTA", "ID_ORGAO"};
    private Acesso acesso;
    private String[] chave_valor;
    /**
     * This flag is true for the insertion constructor and false for the edit constructor. It
     * decides whether aplicar inserts or updates, whether removing an origin also deletes it in
     * the database, and which save path the origin "Salvar" label takes.
     */
    private boolean insercao;
    private Callback callback;
    /**
     * Each button sets this flag before aplicar runs. When it is false, a successful save closes
     * the panel. When it is true, the form is cleared and kept open for the next record.
     */
    private boolean novoRegistro;
    private String dallelix;
    /**
     * This is the host list, which is told to show its panel again in fechar. fechar checks for
     * null, so it may be null.
     */
    private ContaCaixa pai;

    public boolean unico() {
        return true;
    }

    /**
     * This only validates the form and writes nothing. It warns and returns false when the
     * discrimination is empty, and both inserir and alterar stop there. The length is checked
     * without trimming, so a name made only of spaces passes.
     */
    public boolean salvar() {
        boolean out = true;
        if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a conta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Each item pairs the label shown to the user with the value stored in the column named on
     * txtSituacao, which is ATIVO: "S" for active and "N" for inactive.
     */
    private void preencherSituacao() {
        txtSituacao.addItem(new CampoValor("ATIVA", "S"));
        txtSituacao.addItem(new CampoValor("INATIVA", "N"));
    }

    /**
     * Builds the ten fixed column values that every new cash account gets. A fresh ID_CONTA is
     * requested from acesso.gerarChave, scoped to the current organ, and the same number is also
     * used as ID_CAIXA. As a side effect it overwrites chave_primaria_valor, which depoisInserir
     * later reads to attach origins to the new account.
     */
    private CampoValor[] camposExtrasInserir() {
        CampoValor[] out = null;
        out = new CampoValor[10];
        out[0] = new CampoValor();
        out[0].setCampoValor("ID_ORGAO", Global.Orgao.id);
        // The key is requested here, at save time, so each insert attempt asks gerarChave for a
        // new number within the organ.
        int nova_chave = acesso.gerarChave("CONTABIL_CONTA", "ID_CONTA", "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
        out[1] = new CampoValor();
        out[1].setCampoValor("ID_CONTA", Integer.toString(nova_chave));
        out[2] = new CampoValor();
        out[2].setCampoValor("CAIXA", "S");
        out[3] = new CampoValor();
        out[3].setCampoValor("COMP_CADASTRO", Global.Competencia.getValue() + "");
        out[4] = new CampoValor();
        // Bank id 0 is the placeholder bank that verificarBancoCaixa creates when it is missing,
        // before the INSERT is run.
        out[4].setCampoValor("ID_BANCO", "0");
        out[5] = new CampoValor();
        out[5].setCampoValor("TIPO_CONTA", "C");
        String numero = "";
        // The loop appends fifteen zeros, so NUMERO is stored as "000000000000000".
        for (int i = 1; i <= 15; i++) {
            numero += "0";
        }
        out[6] = new CampoValor();
        out[6].setCampoValor("NUMERO", numero);
        out[7] = new CampoValor();
        out[7].setCampoValor("AGENCIA", "00000");
        out[8] = new CampoValor();
        out[8].setCampoValor("DIGITO_AGENCIA", "0");
        out[9] = new CampoValor();
        out[9].setCampoValor("ID_CAIXA", Integer.toString(nova_chave));
        // The organ id is quoted here but not in the ID_ORGAO field above. This array is
        // concatenated straight into later SQL text, so its entries must already be SQL literals.
        chave_primaria_valor = new String[]{Integer.toString(nova_chave), Util.quotarStr(Global.Orgao.id)};
        return out;
    }

    /**
     * These values are written on every save, both insert and update. They record the competence
     * of the change and a fixed account digit.
     */
    private CampoValor[] camposExtrasSalvar() {
        // The array always has three slots. Slot 2 stays null when no DALLELIX source is chosen,
        // and processarCamposExtras skips null slots.
        CampoValor[] out = new CampoValor[3];
        out[0] = new CampoValor();
        // This is today's competence as returned by Funcao, unlike the insert-only COMP_CADASTRO,
        // which takes Global.Competencia.
        out[0].setCampoValor("COMP_ALTERACAO", Funcao.getCompetenciaHoje(acesso) + "");
        out[1] = new CampoValor();
        out[1].setCampoValor("DIGITO_CONTA", "0");
        // The DALLELIX column is written only when the combo holds a non-blank selection. Otherwise
        // FONTE_RECURSO_DALLELIX is left out of the statement.
        if (txtDallelix.getSelectedItem() != null && !txtDallelix.getSelectedItem().toString().trim().equals("")) {
            // Only the first four characters of the selected item's text are stored. The selection
            // must be at least four characters long, or substring throws.
            String dallelixItem = Util.extrairStr(txtDallelix.getSelectedItem()).substring(0, 4);
            out[2] = new CampoValor(dallelixItem, "FONTE_RECURSO_DALLELIX");
        }

        return out;
    }

    /**
     * Loads the resource sources of level 1 and above, ordered by id. Each item shows "id - name"
     * and carries the id as its value. A failing query prints a message, and the combo keeps
     * whatever items were added before the failure.
     */
    private void preencherRecurso() {
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO, NOME";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            while (qry.next()) {
                txtRecurso.addItem(new CampoValor(qry.getCurrentRow().getString(1) + " - " + qry.getCurrentRow().getString(2), qry.getCurrentRow().getString(1)));
            }
        } catch (Exception e) {
            System.out.println("Falha ao preencher fontes de recurso. " + e);
        }
    }

    /**
     * In the edit constructor this has to run before selecionarCombo and exibirDadosItem, so that
     * the stored values have items to match.
     */
    private void preencherCombo() {
        preencherRecurso();
        preencherSituacao();
        preencherFonteRecursoDallelix();
    }

    private void antesAlterar() {
    }

    /**
     * This runs after the extra fields are added and before the INSERT. The new account refers to
     * bank 0, so that bank row must exist first.
     */
    private void antesInserir() {
        verificarBancoCaixa();
    }

    private void depoisAlterar() {
    }

    /**
     * This runs only after a successful INSERT, when chave_primaria_valor holds the newly
     * generated key. It runs after the panel has already closed or been cleared, so it depends
     * only on the grid model and the key array.
     */
    private void depoisInserir() {
        salvarOrigens();
    }

    /**
     * txtCodigo is read-only, so in edit mode it only shows the account id, the first key value.
     */
    private void aoExibirAlterar() {
        txtCodigo.setText(chave_primaria_valor[0]);
    }

    private void aoExibirInserir() {
    }

    /**
     * Inserts bank 0, named CAIXA, only when the count finds no such row. Repeated inserts
     * therefore never add it twice.
     */
    private void verificarBancoCaixa() {
        int n = acesso.nItens("CONTABIL_BANCO", "ID_BANCO = 0");
        if (n == 0) {
            String sql = "INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (0, 'CAIXA')";
            acesso.executarSQL(sql);
        }
    }

    /**
     * The F3 action, like F4, F12 and ENTER, has an empty body. The key is bound on the panel, but
     * pressing it has no effect.
     */
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * F5 closes without saving, exactly like the Cancelar button, so the callback still runs.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 saves with the current novoRegistro value. That value is false until a button sets it, so
     * an F6 save before any button press closes the panel on success.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            aplicar();
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * These field initializers run before the constructor body, so the actions already exist when
     * configurarAtalhos puts them in the action map.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    //=====================================
    private String[] chave_primaria_valor;
    /**
     * This is a two-column grid model: column 0 holds the origin id, and column 1 holds the Valor
     * shown as "id - name".
     */
    private EddyTableModel mdlOrigem;
    private JComboBox txtOrigem;
    private EddyNumericField txtCodOrigem;
    /**
     * This is the row currently being inserted or altered. It is null while the grid is only
     * navigating.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * This is a copy of the row's cell data taken when alteration starts. desfazerEdicaoLinha
     * restores from it on cancel, and salvarOrigem reads the old origin id from it.
     */
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    /**
     * Maps each origin id of the current exercise to its Valor. It keeps the id column and the
     * name column of the grid in step.
     */
    private Map<Integer, Valor> mapaOrigem;
    /**
     * This is the index of the row last opened for insertion or alteration. salvarOrigem reads and
     * writes the database row from this position.
     */
    int posicaoEdicao;

    /**
     * Each key is put into all three input maps of pnlCorpo, so the binding fires whether focus is
     * on the panel, inside it, or elsewhere in the focused window. Each key name links the key
     * stroke to the action stored under the same string.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    /** Construtor. Use esse construtor para efetuar inserções. */
    public ContaCaixaCad(ContaCaixa pai, Callback callback, Acesso acesso) {
        initComponents();
        configurarAtalhos();
        this.pai = pai;
        this.acesso = acesso;
        this.insercao = true;
        this.callback = callback;
        preencherCombo();
        aoExibirInserir();
        iniciarTabela();
    }

    /** Construtor. Use esse construtor para efetuar alterações. */
    public ContaCaixaCad(ContaCaixa pai, Callback callback, Acesso acesso, String[] chaves) {
        initComponents();
        configurarAtalhos();
        this.pai = pai;
        this.acesso = acesso;
        this.insercao = false;
        this.callback = callback;
        this.chave_primaria_valor = chaves;
        preencherCombo();
        // selecionarCombo reads the DALLELIX code with its own query, because txtDallelix has no
        // column name and so is not filled by exibirDadosItem.
        selecionarCombo();
        exibirDadosItem();
        aoExibirAlterar();

        // The table must be set up before preencherOrigem, since that method adds rows to
        // mdlOrigem and looks names up in mapaOrigem, and both are created here.
        iniciarTabela();
        if (!Global.usarOrigem)
        {
            // When origins are turned off globally, only the tab is removed. The grid is still
            // built and filled from the database below.
            tbPrincipal.remove(pnlFonteOrigem);
        }
        preencherOrigem();

        // A ContaPlano tab is added after the fixed tabs for the account being edited.
        ContaPlano cp = new ContaPlano(acesso);
        tbPrincipal.add("Conta Contábil", cp);

        // chaves[0] is parsed as an integer here, so it must be a bare number. A quoted or empty
        // id throws NumberFormatException.
        cp.setId_conta(new Integer(chaves[0]));

    }

    /**
     * Hides the panel and detaches it from its container. When there is no parent it only hides
     * it.
     */
    private void dispose() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /**
     * Loads the record being edited into pnlCorpo. The column list comes from the names of the
     * panel's components, and the WHERE clause pairs each key column with its value. For example,
     * chaves {"12", "'7'"} give the items "ID_CONTA = 12" and "ID_ORGAO = '7'", which colocarAnd
     * joins. Any failure shows an error and disposes the panel.
     */
    private void exibirDadosItem() {
        // Verificar existencia de chaves e valores
        if (chave_primaria_valor.length != chave_primaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }

        // Obter instrucao SQL
        String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCorpo));
        select = "SELECT " + select;

        // Montar condicao WHERE do SELECT
        java.util.Vector itens = new java.util.Vector();
        for (int i = 0; i < chave_primaria.length; i++) {
            itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        }
        String where = Util.colocarAnd(itens);

        // Selecionar dados para exibir
        String sql = select + " FROM " + tabela + " WHERE " + where;
        System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
        // Verificar se existe somente 1 item
        int n = acesso.nItens(tabela, where);
        // The count must be exactly one. Zero rows or duplicate rows both close the panel rather
        // than loading an ambiguous record.
        if (n != 1) {
            JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }

        // Exibir dados
        ResultSet qry = acesso.getQuery(sql);
        try {
            // The return value of next() is not checked, because the count above has already found
            // exactly one row.
            qry.next();
            Util.inserirCampos_valores(pnlCorpo, qry);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
    }

    /**
     * Dispatches on the mode fixed at construction or by "Salvar & Novo", and returns whether the
     * save succeeded.
     */
    private boolean aplicar() {
        if (insercao) {
            return inserir();
        } else {
            return alterar();
        }
    }

    /**
     * Validation comes first. Then the fixed and per-save values are added to pnlCorpo, so that
     * obterCampos_valores reads them along with the visible fields when it builds the INSERT. On
     * success the panel closes or clears, according to novoRegistro, and then the origins are
     * written.
     */
    private boolean inserir() {
        boolean out = false;

        // Obter instrucao SQL
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);

        if (salvar()) {
            // Processar campos extras
            processarCamposExtras(camposExtrasInserir());
            processarCamposExtras(camposExtrasSalvar());

            antesInserir();

            // Montar INSERT
            java.util.Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry, acesso.getSgbd());
            String sql = Util.montarInsert(campos_valores, tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));

            // Salvar
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                if (!novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtNome.requestFocus();
                }
                out = true;
                // The method reports success from the account INSERT alone. Results of the origin
                // statements run afterwards are not checked.
                depoisInserir();
            }
        }
        return out;
    }

    /**
     * Updates the record identified by the constructor's keys. Only the per-save extra values are
     * added, so the key columns and the insert-time fixed columns are not rewritten. On success
     * the panel closes or clears, according to novoRegistro.
     */
    private boolean alterar() {
        boolean out = false;

        // Obter instrucao SQL
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);

        // Montar condicao WHERE do UPDATE
        java.util.Vector itens = new java.util.Vector();
        for (int i = 0; i < chave_primaria.length; i++) {
            itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        }
        String where = Util.colocarAnd(itens);

        if (salvar()) {
            processarCamposExtras(camposExtrasSalvar());
            antesAlterar();

            // Montar UPDATE
            java.util.Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry, acesso.getSgbd());
            String sql = Util.montarUpdate(campos_valores, tabela, where);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));

            // Atualizar
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                if (!novoRegistro) {
                    fechar();
                } else {
                    // Clearing the form after an edit prepares it for a new record.
                    // btnIncluirActionPerformed then switches insercao to true, so the next save
                    // inserts.
                    Util.limparCampos(pnlCorpo);
                    txtNome.requestFocus();
                }
                out = true;
                depoisAlterar();
            }
        }
        return out;
    }

    /**
     * The callback runs first, while the panel is still attached. Then the panel is removed and
     * the host list is shown.
     */
    private void fechar() {
        if (callback != null) {
            callback.acao();
        }
        dispose();
        if (pai != null) {
            pai.exibirPanel();
        }
    }

    /**
     * Turns each column/value pair into an invisible component named after the column and adds it
     * to pnlCorpo. That is how the values reach the statement built from the panel. A null array
     * is ignored, and null slots are skipped, which leaves the matching ci entries null.
     */
    private void processarCamposExtras(CampoValor[] campos) {
        if (campos != null) {
            CampoInvisivel[] ci = new CampoInvisivel[campos.length];
            for (int i = 0; i < ci.length; i++) {
                // Campos opcionais nao preenchidos ficam nulos
                if (campos[i] == null) {
                    continue;
                }
                ci[i] = new CampoInvisivel();
                ci[i].setInfo(campos[i].getValor());
                ci[i].setName(campos[i].getCampo());
                pnlCorpo.add(ci[i]);
            }
        }
    }
    
    /**
     * Builds the origins grid: the editors, the id-to-Valor map for the current exercise, a model
     * whose setValueAt keeps the two columns in step, the column definitions, renderers and
     * editors, and the ModeloTeclas controller that runs insertion, alteration, saving, cancelling
     * and removal.
     */
    private void iniciarTabela()
    {
        txtOrigem = new JComboBox();
        
        txtCodOrigem = new EddyNumericField();
        // The id editor accepts whole numbers only, because the value is parsed as an Integer in
        // setValueAt.
        txtCodOrigem.setIntegerOnly(true);
        txtCodigo.setDecimalFormat(null);
        
        mapaOrigem = new HashMap();
        
        mdlOrigem = new EddyTableModel()
        {
            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex)
            {
                // Editing one column fills the other. Typing id 3 looks up mapaOrigem.get(3) and
                // puts that Valor in column 1, or null when 3 is not an origin of the exercise.
                // Choosing a Valor puts its getValor in column 0. A non-numeric id throws when it
                // is parsed.
                switch (columnIndex)
                {
                    case 0:
                        Valor vl = mapaOrigem.get(new Integer(aValue.toString()));
                        // The cross-column write goes through super, so it does not re-enter this
                        // switch and cannot recurse.
                        super.setValueAt(vl, rowIndex, 1);
                        this.fireTableRowsUpdated(rowIndex, 1);
                        break;
                        
                    case 1:
                        vl = (Valor)aValue;
                        super.setValueAt(vl == null ? null : vl.getValor(), rowIndex, 0);
                        this.fireTableRowsUpdated(rowIndex, 0);
                        break;
                }
                // After the partner column is updated, the edited cell itself is stored as well.
                super.setValueAt(aValue, rowIndex, columnIndex);
            }
        };
        
        tblOrigem.setModel(mdlOrigem);
        
        String sql = "select ID_ORIGEM, NOME from CONTABIL_ORIGEM where ID_EXERCICIO = " + Global.exercicio;
        // Each origin becomes a Valor that carries the id and shows "id - name". The id is cast to
        // Integer for the map key, so the query must return it as Integer. preencherOrigem uses
        // the same cast, so its lookups match.
        for (Object[] o : acesso.getVector(sql))
        {
            Valor origem = new Valor(o[0], o[0] + " - " + o[1]);
            txtOrigem.addItem(origem);
            mapaOrigem.put((Integer)o[0], origem);
        }
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id. Origem");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlOrigem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlOrigem.addColumn(c);
        
        // Widths are taken by column index, so the array must have one entry for each column: 50
        // for the id and 250 for the name.
        int[] tamanhoColunas = new int[]{50, 250};
        for (int i=0;i<tblOrigem.getColumnModel().getColumnCount();i++)
        {
            tblOrigem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblOrigem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        // Column 0 is edited through the numeric field and column 1 through the origin combo,
        // whose items are the same Valor objects stored in mapaOrigem.
        tblOrigem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtCodOrigem));
        tblOrigem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtOrigem));

        // This controller routes keys and the link labels to the item methods and records the
        // table status. Its cancelar repeats the logic of cancelarItem but leaves the label state
        // to setStatusTabela.
        modeloTeclas = new ModeloTeclas()
        {
            @Override
            public StatusTabela inserir()
            {
                return inserirItem();
            }
            
            @Override
            public StatusTabela salvar()
            {
                return salvarItem();
            }
            
            @Override
            public StatusTabela cancelar()
            {
                if (linhaEdicao != null)
                {
                    // JTable.editCellAt first stops any active cell editor. With out-of-range
                    // indices it then starts no new edit.
                    tblOrigem.editCellAt(-1, -1);
                    
                    // A row being inserted is simply removed. A row being altered gets its cells
                    // back from linhaAntiga instead.
                    if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO)
                    {
                        int idx = mdlOrigem.getRowIndex(linhaEdicao);

                        if (idx != -1)
                        {
                            mdlOrigem.removeRow(idx);
                        }
                    }
                    else
                    {
                        desfazerEdicaoLinha();
                        mdlOrigem.fireTableDataChanged();
                        linhaEdicao.setRowEditable(false);
 
			for (int i = 0; i <= 5; i++)
                        {
                            linhaEdicao.getCell(i).setForeground(null);
                        }

                        int idx_edicao = mdlOrigem.getRowIndex(linhaEdicao);
                        mdlOrigem.fireTableRowsUpdated(idx_edicao, idx_edicao);                         
                    }
                    
                    linhaEdicao = null;
                    
                    // When nothing is left, a new insertion row opens at once, so the grid does
                    // not sit empty in navigation.
                    if (mdlOrigem.getRowCount() == 0)
                    {
                        return inserirItem();
                    }
                }

                return StatusTabela.NAVEGACAO;
            }
            
            @Override
            public StatusTabela remover()
            {
                return removerItem();
            }
            
            @Override
            public StatusTabela alterar()
            {
                return alterarItem();
            }
        
            @Override
            public void setStatusTabela(StatusTabela statusTabela)
            {
                // Labels change only on a real status change. Insertion and alteration enable only
                // Cancelar and Salvar, and navigation enables the other three.
                if (statusTabela != getStatusTabela())
                {
                    switch (statusTabela)
                    {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        
        // Installing binds the controller to tblOrigem. After this call the grid keys and the
        // invocar* calls reach the overridden methods.
        modeloTeclas.instalar(tblOrigem);
    }
        
    /**
     * Copies the snapshot back cell by cell. linhaAntiga must have been filled by alterarItem,
     * which is why only the alteration path calls this.
     */
    private void desfazerEdicaoLinha()
    {
        for (int i=0;i<linhaAntiga.getCellCount();i++)
        {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }   
    
    /**
     * Finishes the row locally only. In insertion mode the database is written later by
     * salvarOrigens. Stopping the editor first commits the value being typed, and an exception,
     * such as when no editor is active, is ignored. A row without an origin in column 1 keeps the
     * current status.
     */
    private StatusTabela salvarItem()
    {
        try
        {
            tblOrigem.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {}
        
        // Column 1 is null when no origin was chosen, or when the typed id is not in mapaOrigem.
        if (linhaEdicao.getCell(1).getData() == null)
        {
            Util.mensagemAlerta("Selecione uma origem para a conta!");
            return modeloTeclas.getStatusTabela();
        }
       
        int idx_edicao = mdlOrigem.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = mdlOrigem.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        mdlOrigem.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;
        
        
        return StatusTabela.NAVEGACAO;
        
    }
    
    /**
     * After a confirmed removal, an empty table opens a new insertion row, just as cancelar does.
     * When an existing account is edited, the origin is also deleted from the database at once.
     */
    private StatusTabela removerItem()
    {
        if (tblOrigem.getSelectedRow() == -1)
        {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        
        if (Util.confirmado("Tem certeza que deseja remover o item selecionado?"))
        {
            int idx_edicao = tblOrigem.getSelectedRow();
            if (!insercao)
            {
                // The row is deleted by the origin id in column 0 of the selected row, within this
                // account and organ. In insertion mode nothing is in the database yet, so only the
                // grid row goes.
                acesso.executarSQL("delete from CONTABIL_CONTA_ORIGEM where ID_CONTA = "+chave_primaria_valor[0]+" and ID_ORGAO = "+chave_primaria_valor[1]+" and ID_ORIGEM = "+mdlOrigem.getValueAt(idx_edicao, 0));
            }
            mdlOrigem.removeRow(idx_edicao);
            mdlOrigem.fireTableRowsDeleted(idx_edicao, idx_edicao);
                        
            if (mdlOrigem.isEmpty())
            {
                // The controller's status is set directly here, because this path returns its
                // status afterwards rather than the result of inserirItem.
                modeloTeclas.setStatusTabela(inserirItem());
            }
            
            return modeloTeclas.getStatusTabela();
        }
        
        return modeloTeclas.getStatusTabela();
    }
    
    /**
     * Opens the selected row for alteration. It snapshots the cells into linhaAntiga, colours and
     * unlocks both cells, records posicaoEdicao and adjusts the labels. With no selection it warns
     * and keeps the current status.
     */
    private StatusTabela alterarItem()
    {
        if (tblOrigem.getSelectedRow() != -1)
        {
            tblOrigem.setEditingRow(tblOrigem.getSelectedRow());
            linhaEdicao = mdlOrigem.getRow(tblOrigem.getEditingRow());

            // A separate Row is created, so later edits to linhaEdicao leave the snapshot
            // unchanged. setValueAt replaces cell values rather than mutating them.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i=0;i<linhaEdicao.getCellCount();i++)
            {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            
	    for (int i = 0; i <= 1; i++)
            {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }                        
            int i = mdlOrigem.getRowIndex(linhaEdicao);
            // salvarOrigem later writes the row at this index, and for an alteration deletes
            // linhaAntiga's old origin first.
            posicaoEdicao = i;
            mdlOrigem.fireTableRowsUpdated(i, i);
                       
            linhaEdicao.getCell(0).setEditable(true);
            linhaEdicao.getCell(1).setEditable(true);
            
            lblAlterar.setEnabled(false);
            lblInserir.setEnabled(false);
            lblCancelar.setEnabled(true);
            lblRemover.setEnabled(false);
            lblSalvar.setEnabled(true);
            
            return StatusTabela.ALTERACAO;
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!","Atenção",JOptionPane.WARNING_MESSAGE);
        }
        
        return modeloTeclas.getStatusTabela();         
    }
    
    /**
     * Works like the controller's cancelar, but commits any active editor first and resets the
     * labels itself. salvarOrigens uses it to drop a pending row before writing.
     */
    private StatusTabela cancelarItem()
    {
        try
        {
            tblOrigem.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {}
        
        if (linhaEdicao != null)
        {
            tblOrigem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO)
            {
                int idx = mdlOrigem.getRowIndex(linhaEdicao);
                
                if (idx != -1)
                {
                    mdlOrigem.removeRow(idx);
                }
            }
            else
            {
                desfazerEdicaoLinha();
                mdlOrigem.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);

                for (int i = 0; i <= 5; i++)
                {
                    linhaEdicao.getCell(i).setForeground(null);
                }

                int idx_edicao = mdlOrigem.getRowIndex(linhaEdicao);
                mdlOrigem.fireTableRowsUpdated(idx_edicao, idx_edicao);     
                
            }
            
            linhaEdicao = null;
            lblAlterar.setEnabled(true);
            lblInserir.setEnabled(true);
            lblCancelar.setEnabled(false);
            lblRemover.setEnabled(true);
            lblSalvar.setEnabled(false);
            if (mdlOrigem.getRowCount() == 0)
            {
                return inserirItem();
            }
        }
        return StatusTabela.NAVEGACAO;
    }
    /**
     * Appends an empty row, selects it and opens it for editing in both columns. It returns
     * INSERCAO, and posicaoEdicao points at the new row.
     */
    private StatusTabela inserirItem()
    {
        linhaEdicao = mdlOrigem.addRow();
        
        int posicao = mdlOrigem.getRowIndex(linhaEdicao);
        posicaoEdicao = posicao;
        for (int i = 0; i <= 1; i++)
        {
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
        }
        
        mdlOrigem.fireTableRowsInserted(posicao, posicao);
        tblOrigem.setRowSelectionInterval(posicao, posicao);
        tblOrigem.setEditingRow(posicao);
        
        linhaEdicao.getCell(0).setEditable(true);
        linhaEdicao.getCell(1).setEditable(true);
            
        lblAlterar.setEnabled(false);
        lblInserir.setEnabled(false);
        lblCancelar.setEnabled(true);
        lblRemover.setEnabled(false);        
        lblSalvar.setEnabled(true);
        return StatusTabela.INSERCAO;
    }
        
    /**
     * The origins of this account are replaced as a whole set. All existing rows are deleted, then
     * one row is inserted for each table row that has an origin. A pending insert or edit is
     * cancelled first, so an unsaved row is not written.
     */
    private void salvarOrigens()
    {
        // A pending row is discarded rather than saved, so only rows already finished in
        // navigation are persisted.
        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO)
        {
            cancelarItem();
        }
        
        // Limpa as origens dessa conta
        String sql = "delete from CONTABIL_CONTA_ORIGEM where ID_CONTA = "+chave_primaria_valor[0]+" and ID_ORGAO = "+chave_primaria_valor[1]+"";
        acesso.executarSQL(sql);
        
        for (int i=0;i<mdlOrigem.getRowCount();i++)
        {
            // Rows whose origin was never chosen are skipped instead of inserted with a null id.
            if (mdlOrigem.getRow(i).getCell(1).getData() == null) continue;
            // COMP_CADASTRO for an origin takes Global.Competencia.mes, while the account's own
            // COMP_CADASTRO uses Global.Competencia.getValue().
            sql ="insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) values ("+
                    chave_primaria_valor[0]+", "+chave_primaria_valor[1]+", "+((Valor)mdlOrigem.getRow(i).getCell(1).getData()).getValor()+", "+Global.Competencia.mes+")";
            acesso.executarSQL(sql);
                    
        }
        
    }
    /**
     * This writes the row at posicaoEdicao to the database straight away, unlike the insert flow,
     * which saves the whole list after the account is saved. An edited row replaces its old origin.
     */
    private void salvarOrigem(){
       
        // The id is read from column 0 at posicaoEdicao. When an altered row changes from origin 3
        // to 5, the row for 3, taken from linhaAntiga, is deleted and then 5 is inserted. A new
        // row is only inserted.
        String id = mdlOrigem.getValueAt(posicaoEdicao, 0).toString();
        if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO)
        {
            acesso.executarSQL("delete from CONTABIL_CONTA_ORIGEM where ID_CONTA = "+chave_primaria_valor[0]+" and ID_ORGAO = "+chave_primaria_valor[1]+" and ID_ORIGEM = "+linhaAntiga.getCell(0).getData());
        }
       
       String sql ="insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) values ("+
                    chave_primaria_valor[0]+", "+chave_primaria_valor[1]+", "+id+", "+Global.Competencia.mes+")";
            acesso.executarSQL(sql);
            
            // The row is locked again and its colours are cleared. The labels are reset by hand,
            // since this path does not go through modeloTeclas.
            EddyTableModel.Row row = mdlOrigem.getRow(posicaoEdicao);
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            mdlOrigem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            
            lblAlterar.setEnabled(true);
            lblInserir.setEnabled(true);
            lblCancelar.setEnabled(false);
            lblRemover.setEnabled(true);
            lblSalvar.setEnabled(false);
  

    }

    /**
     * Loads the account's saved origins that belong to the current exercise. Cells are set
     * directly with setCellData, so the id and the mapped Valor are both placed without triggering
     * the synchronising setValueAt.
     */
    private void preencherOrigem()
    {
        String sql = "select O.ID_ORIGEM, O.NOME from CONTABIL_CONTA_ORIGEM CO\n" +
                "inner join CONTABIL_ORIGEM O on O.ID_ORIGEM = CO.ID_ORIGEM\n" +
                "where O.ID_EXERCICIO = "+Global.exercicio+" AND CO.ID_ORGAO = "+chave_primaria_valor[1]+" and CO.ID_CONTA = "+chave_primaria_valor[0];
        
        for (Object[] o : acesso.getVector(sql))
        {
            EddyTableModel.Row r = mdlOrigem.addRow();
            r.setCellData(0, o[0]);
            r.setCellData(1, mapaOrigem.get((Integer)o[0]));
        }
    }

    /**
     * Selects the stored DALLELIX code in txtDallelix. The query is expected to return a row,
     * since get(0) throws on an empty result. An empty stored value leaves the combo selection
     * unchanged.
     */
    private void selecionarCombo() {
        String sql = "SELECT FONTE_RECURSO_DALLELIX FROM CONTABIL_CONTA\n"
                + "WHERE ID_CONTA = " + chave_primaria_valor[0] + " AND ID_ORGAO = " + chave_primaria_valor[1];
        Vector matriz = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) matriz.get(0);
        if (!Util.extrairStr(item[0]).equals("")) {
            Util.selecionarItemCombo(Util.extrairStr(item[0]), txtDallelix);
        }
    }

    private void preencherFonteRecursoDallelix() {
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The widgets are laid out in three areas: the title bar in NORTH, the buttons in SOUTH
        // and the tabbed body in CENTER.
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        tbPrincipal = new JTabbedPane();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        txtNome = new JTextField();
        txtCodigo = new EddyNumericField();
        jLabel25 = new JLabel();
        txtRecurso = new JComboBox<>();
        jLabel17 = new JLabel();
        txtSituacao = new JComboBox<>();
        jLabel9 = new JLabel();
        txtDallelix = new JComboBox<>();
        pnlFonteOrigem = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblOrigem = new JTable();
        lblRemover = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblInserir = new EddyLinkLabel();

        // Focus reaching the panel is handed to the discrimination field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(55, 68, 224));
        jLabel8.setText("Dados da Conta Caixa");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(335, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        // Each button gets a keyboard mnemonic: F for "Salvar & Fechar", C for Cancelar and O for
        // "Salvar & Novo".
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
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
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
        labAjuda1.setFont(new Font("Dialog", 0, 11));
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
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 53, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvar)
                        .add(btnCancelar)
                        .add(btnIncluir))
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);

        tbPrincipal.setFont(new Font("SansSerif", 0, 11));

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Número:");

        jLabel16.setFont(new Font("Dialog", 0, 11));
        jLabel16.setText("Discriminação:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        // The component name is the column this field's text is stored in and read from.
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new Dimension(69, 21));

        txtCodigo.setEditable(false);
        txtCodigo.setDecimalFormat("");
        txtCodigo.setFont(new Font("Dialog", 0, 11));
        txtCodigo.setIntegerOnly(true);
        txtCodigo.setName(""); // NOI18N

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Fonte recurso:");

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("Dialog", 0, 11));
        // The selected resource is stored under ID_RECURSO, and the situation combo under ATIVO.
        txtRecurso.setName("ID_RECURSO");

        jLabel17.setFont(new Font("Dialog", 0, 11));
        jLabel17.setText("Situação Conta:");

        txtSituacao.setBackground(new Color(254, 254, 254));
        txtSituacao.setFont(new Font("Dialog", 0, 11));
        txtSituacao.setName("ATIVO");

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("DALLELIX:");

        txtDallelix.setBackground(new Color(255, 255, 251));
        txtDallelix.setFont(new Font("Dialog", 1, 11));
        // This combo has no column name. Its column is written through the FONTE_RECURSO_DALLELIX
        // entry in camposExtrasSalvar.
        txtDallelix.setName(""); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtRecurso, 0, 448, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, txtNome, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, txtDallelix, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jLabel25)
                            .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel16)
                            .add(jLabel17)
                            .add(txtSituacao, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel9, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel15)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel25)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel17)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSituacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDallelix, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19))
        );

        // The first tab holds the form fields. Its panel, pnlCorpo, is also the one scanned for
        // column names and values.
        tbPrincipal.addTab("Caixa", pnlCorpo);

        tblOrigem.setFont(new Font("Dialog", 0, 11));
        // This empty model is replaced by mdlOrigem in iniciarTabela, which runs after
        // initComponents.
        tblOrigem.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tblOrigem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblOrigemMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblOrigem);

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11));
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11));
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11));
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        GroupLayout pnlFonteOrigemLayout = new GroupLayout(pnlFonteOrigem);
        pnlFonteOrigem.setLayout(pnlFonteOrigemLayout);
        pnlFonteOrigemLayout.setHorizontalGroup(
            pnlFonteOrigemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFonteOrigemLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFonteOrigemLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
                    .add(pnlFonteOrigemLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlFonteOrigemLayout.setVerticalGroup(
            pnlFonteOrigemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFonteOrigemLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFonteOrigemLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The origins tab may be removed again by the edit constructor when Global.usarOrigem is
        // false.
        tbPrincipal.addTab("Fontes de origem", pnlFonteOrigem);

        add(tbPrincipal, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Moves focus to the discrimination field whenever the panel gains focus.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * When the save succeeds, the panel switches to insertion. A record that was being edited is
     * followed by a cleared form that inserts a new account on the next save.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        novoRegistro = true;
        if (aplicar()) {
            insercao = true;
        }
}//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Closes without saving. The callback and the host's exibirPanel still run.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * novoRegistro is false, so a successful save closes the panel. A failed save leaves it open.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        novoRegistro = false;
        aplicar();
}//GEN-LAST:event_btnSalvarActionPerformed

    private void tblOrigemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblOrigemMouseClicked
}//GEN-LAST:event_tblOrigemMouseClicked

    /**
     * These labels go through modeloTeclas, so its status changes and label updates happen just as
     * they do for the grid keys.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
}//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
}//GEN-LAST:event_lblCancelarMouseClicked

    /**
     * In insertion mode, saving a row only finishes it in the grid. In edit mode, salvarOrigem
     * writes that row to the database immediately.
     */
    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        if (insercao)
        {
            modeloTeclas.invocarSalvar();
        }
        else
        {            
            salvarOrigem();
        }
}//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
}//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        modeloTeclas.invocarInserir();
}//GEN-LAST:event_lblInserirMouseClicked

    /**
     * Opens the help page for cash account registration in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Contas Caixa");
}//GEN-LAST:event_labAjuda1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel25;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * Unlike the other generated components, the link labels are public.
     */
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlFonteOrigem;
    private JPanel pnlTopo;
    private JTabbedPane tbPrincipal;
    private JTable tblOrigem;
    private EddyNumericField txtCodigo;
    private JTextField txtNome;
    private JComboBox txtRecurso;
    private JComboBox txtDallelix;
    private JComboBox txtSituacao;
    // End of variables declaration//GEN-END:variables
}
