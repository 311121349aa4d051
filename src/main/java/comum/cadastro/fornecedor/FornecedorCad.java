/*
 * Edits one supplier of the body in FORNECEDOR, with its bank accounts in FORNECEDOR_CONTA, on
 * eight tabbed pages declared in the constructor before montar(). An existing record loads its
 * accounts into the table model and opens locked when AUTORIZADO is 'S', until the Alterar label
 * is clicked. On save, salvar checks the CPF/CNPJ, the optional PIS/PASEP and duplicate documents.
 * Then aposInserir or aposAlterar rewrites the accounts in the form's transaction, and aposSalvar
 * hands the saved key to the callback.
 */
package comum.cadastro.fornecedor;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Form of a supplier (creditor) of the body (FORNECEDOR), on eight pages: the last one holds its
 * bank accounts (FORNECEDOR_CONTA). The register of an authorized supplier opens locked until
 * Alterar is clicked.
 */
public class FornecedorCad extends CadastroPadrao {

    /** Told the supplier saved. */
    public interface Callback {

        /**
         * Receives the key of the record just saved: its ID_FORNECEDOR and the body it belongs to.
         */
        void acao(int id_fornecedor, String id_orgao);
    }

    /**
     * Account columns in the same order as the columns of contas, so index c of a table row maps
     * to CONTA[c] in both the SELECT and the INSERT. The INSERT's eight placeholders are the two
     * key columns plus these six, so adding a name here means adding a placeholder too.
     */
    private static final String[] CONTA = {"BANCO", "AGENCIA", "CONTA", "TIPO_CONTA", "ID_RECURSO", "ATIVO"};
    private final String id_orgao;
    /**
     * When true, the address, district, city, state and CEP fields are created as required.
     */
    private final boolean camposComplementares;
    /**
     * Null when built through the short constructor, in which case aposSalvar calls nothing.
     */
    private Callback callbackNovoRegistro;
    /**
     * False until setValidarPasep(true), so by default the PIS/PASEP field is not checked.
     */
    private boolean validarPasep;
    private final DefaultTableModel contas = new DefaultTableModel(new String[]{"Banco", "Agência", "Conta", "Tipo (C/P)", "Cód. aplicação", "Ativa (S/N)"}, 0);
    public JLabel lblAlterar = new JLabel("Alterar");

    public FornecedorCad(Acesso acesso, String[] chave, String id_orgao, int competencia, String login) {
        // Builds the form with no callback and with the address fields optional.
        this(acesso, chave, id_orgao, null, competencia, false, login);
    }

    public FornecedorCad(Acesso acesso, String[] chave, String id_orgao, Callback callback, int competencia, boolean camposComplementares, String login) {
        super(acesso, "FORNECEDOR", new String[]{"ID_FORNECEDOR", "ID_ORGAO"}, chave, "Dados do credor/fornecedor");
        this.id_orgao = id_orgao;
        this.callbackNovoRegistro = callback;
        this.camposComplementares = camposComplementares;
        fixo("ID_ORGAO", id_orgao);
        fixo("COMP_ALTERACAO", competencia);
        // COMP_CADASTRO is fixed only for a new record, while COMP_ALTERACAO takes the given
        // competence on every opening.
        if (isInsercao()) {
            fixo("COMP_CADASTRO", competencia);
        }
        chaveGerada("ID_FORNECEDOR", "ID_ORGAO");
        // The page order matters: travar locks tab indexes 0 to 6, the seven pages from here
        // through "Banco", and leaves index 7, the accounts page, editable.
        pagina("Dados gerais");
        texto("NOME", "Nome/razão social", true);
        texto("FANTASIA", "Nome fantasia", false);
        texto("CPF_CNPJ", "CPF/CNPJ", true);
        combo("TIPO_FORNECE", "Pessoa", true, new String[]{"Física", "F"}, new String[]{"Jurídica", "J"}, new String[]{"Outros", "O"});
        combo("ID_TIPO", "Tipo", false, "SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO ORDER BY ID_TIPO");
        // The query yields the activity name with an empty second column.
        combo("ATIVIDADE", "Atividade", false, "SELECT NOME, '' FROM FORNECEDOR_ATIVIDADE ORDER BY 1");
        marca("INATIVO", "Inativo");
        pagina("Endereço");
        texto("ENDERECO", "Endereço", camposComplementares);
        texto("NUMERO", "Número", false);
        texto("BAIRRO", "Bairro", camposComplementares);
        texto("CIDADE", "Cidade", camposComplementares);
        texto("ESTADO", "Estado", camposComplementares);
        mascara("CEP", "CEP", "#####-###", camposComplementares);
        pagina("Contato");
        texto("FONE_DDD", "DDD", false);
        texto("FONE", "Telefone", false);
        texto("FAX", "Fax", false);
        texto("E_MAIL", "E-mail", false);
        marca("ENVIAR_EMAIL", "Enviar avisos por e-mail");
        texto("CONTATO", "Contato", false);
        texto("URL", "Página", false);
        pagina("Documentos");
        texto("INS_ESTADUAL", "Inscrição estadual", false);
        texto("INS_MUNICIPAL", "Inscrição municipal", false);
        texto("PIS", "PIS/PASEP", false);
        pagina("Tributação");
        marca("RETENCAO", "Sujeito a retenções");
        marca("INSS", "Retém INSS");
        marca("IRRF", "Retém IRRF");
        inteiro("COD_GPS", "Código GPS", false);
        marca("SIMPLES_NACIONAL", "Optante do Simples Nacional");
        texto("MEI", "MEI", false);
        texto("CLASSIFICACAO_PORTE", "Porte", false);
        pagina("Complementares");
        texto("TIPO_CREDOR", "Tipo de credor", false);
        texto("SERVIDOR", "Servidor (matrícula)", false);
        valor("SALARIO", "Salário", false);
        marca("FOLHA_PAGAMENTO", "Recebe pela folha de pagamento");
        texto("FINALIDADE", "Finalidade", false);
        pagina("Banco");
        combo("ID_BANCO", "Banco", false, "SELECT ID_BANCO, NOME FROM CONTABIL_BANCO WHERE ID_BANCO > 0 ORDER BY NOME");
        texto("BANCO_AGENCIA", "Agência", false);
        texto("BANCO_CONTA", "Conta", false);
        marca("CONTA_POUPANCA", "Conta poupança");
        marca("MULTIPLAS_CONTAS", "Uma conta por código de aplicação (próxima página)");
        pagina("Contas bancárias", painelContas());
        montar();
        lblAlterar.setForeground(new Color(23, 135, 202));
        lblAlterar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        lblAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Unlocks the seven register pages and hides the label, so it can be used once per
                // opening.
                travar(false);
                lblAlterar.setVisible(false);
            }
        });
        ((JPanel) btnCancelar.getParent()).add(lblAlterar);
        // Only an existing record is checked. A trimmed AUTORIZADO of 'S' locks the register and
        // shows Alterar; any other value leaves it open with the label hidden.
        if (!isInsercao()) {
            lerContas();
            boolean autorizado = "S".equals(Util.extrairStr(consultar("SELECT AUTORIZADO FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?",
                    Util.extrairInteiro(valor("ID_FORNECEDOR")), id_orgao)).trim());
            travar(autorizado);
            lblAlterar.setVisible(autorizado);
        } else {
            lblAlterar.setVisible(false);
        }
    }

    /** Locks the register (all the pages but the accounts) of an authorized supplier. */
    private void travar(boolean travar) {
        // The count of 7 is tied to the pages declared in the constructor; inserting a page before
        // "Contas bancárias" requires changing it.
        for (int i = 0; i < 7; i++) {
            habilitar((java.awt.Container) getJTabbedPane().getComponentAt(i), !travar);
        }
    }

    private JPanel painelContas() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(new JTable(contas)), BorderLayout.CENTER);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton incluir = new JButton("Incluir conta");
        JButton excluir = new JButton("Excluir conta");
        // A new account row defaults to type C and active S, with the other cells empty.
        incluir.addActionListener(e -> contas.addRow(new Object[]{"", "", "", "C", "", "S"}));
        excluir.addActionListener(e -> {
            // Reaches the table through the scroll pane, which must stay the first component added
            // to p.
            JTable t = (JTable) ((JScrollPane) p.getComponent(0)).getViewport().getView();
            if (t.getSelectedRow() != -1) {
                contas.removeRow(t.getSelectedRow());
            }
        });
        botoes.add(incluir);
        botoes.add(excluir);
        p.add(botoes, BorderLayout.SOUTH);
        return p;
    }

    /**
     * Reads through the plain connection, not the save transaction, and appends each row as
     * trimmed strings in CONTA order.
     */
    private void lerContas() {
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT " + String.join(", ", CONTA)
                + " FROM FORNECEDOR_CONTA WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?")) {
            ps.setInt(1, Util.extrairInteiro(valor("ID_FORNECEDOR")));
            ps.setString(2, id_orgao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Object[] l = new Object[CONTA.length];
                for (int i = 0; i < l.length; i++) {
                    l[i] = Util.extrairStr(rs.getObject(i + 1)).trim();
                }
                contas.addRow(l);
            }
        } catch (SQLException ex) {
            // On failure the message is shown and the table keeps whatever rows were read before
            // the error.
            Util.erro("Falha ao ler as contas do fornecedor.", ex);
        }
    }

    /** Writes the accounts of the page in place of the ones saved before. */
    private void gravarContas() {
        // Called from aposInserir too, so the supplier's key must already be present in the field
        // by then.
        int id = Util.extrairInteiro(valor("ID_FORNECEDOR"));
        // Deletes every saved account and inserts the current rows, both in the form's
        // transaction. Removed rows disappear, and an empty table leaves the supplier with no
        // accounts.
        try (PreparedStatement del = getTransacao().prepareStatement("DELETE FROM FORNECEDOR_CONTA WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?");
                PreparedStatement ins = getTransacao().prepareStatement("INSERT INTO FORNECEDOR_CONTA (ID_FORNECEDOR, ID_ORGAO, "
                        + String.join(", ", CONTA) + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            del.setInt(1, id);
            del.setString(2, id_orgao);
            del.executeUpdate();
            for (int r = 0; r < contas.getRowCount(); r++) {
                ins.setInt(1, id);
                ins.setString(2, id_orgao);
                for (int c = 0; c < CONTA.length; c++) {
                    String v = Util.extrairStr(contas.getValueAt(r, c)).trim();
                    // Parameters 1 and 2 hold the key, so column c goes to c + 3. A blank cell is
                    // written as NULL rather than as an empty string.
                    ins.setString(c + 3, v.isEmpty() ? null : v);
                }
                ins.executeUpdate();
            }
        } catch (SQLException ex) {
            // Wrapped unchecked so the database failure escapes the hook instead of being
            // swallowed here.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    protected void aposInserir() {
        gravarContas();
    }

    @Override
    protected void aposAlterar() {
        gravarContas();
    }

    public void setValidarPasep(boolean validarPasep) {
        this.validarPasep = validarPasep;
    }

    @Override
    protected boolean salvar() {
        // The base checks run first; their failure stops the save before any of the rules below.
        if (!super.salvar()) {
            return false;
        }
        // Only digits are checked: "12.345.678/0001-90" becomes "12345678000190". A person type of
        // "O" skips both the CPF and the CNPJ check.
        String doc = valor("CPF_CNPJ").replaceAll("\\D", "");
        String pessoa = valor("TIPO_FORNECE");
        if (("F".equals(pessoa) && !Util.cpfValido(doc)) || ("J".equals(pessoa) && !Util.cnpjValido(doc))) {
            Util.mensagemAlerta("CPF/CNPJ inválido!");
            return false;
        }
        // An empty PIS is accepted even when validation is on.
        if (validarPasep && !valor("PIS").isEmpty() && !pisValido(valor("PIS").replaceAll("\\D", ""))) {
            Util.mensagemAlerta("PIS/PASEP inválido!");
            return false;
        }
        // Looks for another supplier of the same body with the same CPF_CNPJ text as typed. On
        // insertion the current key is replaced by -1, since there is no record to exclude yet.
        Object outro = consultar("SELECT FIRST 1 ID_FORNECEDOR FROM FORNECEDOR WHERE ID_ORGAO = ? AND CPF_CNPJ = ? AND ID_FORNECEDOR <> ?",
                id_orgao, valor("CPF_CNPJ"), isInsercao() ? -1 : Util.extrairInteiro(valor("ID_FORNECEDOR")));
        // A duplicate only warns; the user may confirm and save anyway.
        if (outro != null && !Util.confirmado("O fornecedor " + outro + " tem o mesmo CPF/CNPJ. Salvar mesmo assim?")) {
            return false;
        }
        return true;
    }

    /** The PIS/PASEP number (11 digits) with a right check digit. */
    static boolean pisValido(String pis) {
        if (!pis.matches("\\d{11}")) {
            return false;
        }
        int[] peso = {3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        int soma = 0;
        for (int i = 0; i < 10; i++) {
            soma += (pis.charAt(i) - '0') * peso[i];
        }
        int dv = 11 - soma % 11;
        return (dv >= 10 ? 0 : dv) == pis.charAt(10) - '0';
    }

    @Override
    protected void aposSalvar() {
        // Runs after each successful save, insertion or change alike.
        if (callbackNovoRegistro != null) {
            callbackNovoRegistro.acao(Util.extrairInteiro(valor("ID_FORNECEDOR")), id_orgao);
        }
    }
}
