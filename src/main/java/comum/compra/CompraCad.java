/*
 * Edits one purchase order of the body and exercise in COMPRA, with its items in COMPRA_ITEM on an
 * "Itens" page backed by a table model. Choosing a ficha refills the subelement combo with that
 * ficha's level-5 expense items. An existing order loads its stored subelement and items after
 * montar(). On save, salvar requires at least one item and records the operation type. The
 * insert/alter hooks rewrite all items in the transaction and call aposSalvarRegistroAntesCommit.
 * aposSalvar shows the number, calls aposSalvarRegistroDepoisCommit and, after an insertion,
 * clears the items.
 */
package comum.compra;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Form of a purchase order (ordem de fornecimento, OF) of the body in the exercise (COMPRA): the
 * ficha and subelement it is charged to, the supplier, and its items (COMPRA_ITEM). Subclasses
 * act after it is saved, before and after the commit.
 */
public class CompraCad extends CadastroPadrao {

    private final String id_orgao;
    private final int id_exercicio;
    private final int id_estoque;
    /**
     * Name of the document used in messages, "OF" unless changed through setOfLabel.
     */
    private String ofLabel = "OF";
    /**
     * Set by salvar and read by aposSalvar and getOperacao; null before the first save.
     */
    private TipoOperacao operacao;
    /**
     * Read-only display of ID_COMPRA, empty for a new order until it is saved.
     */
    private final JTextField txtNumero = new JTextField(8);
    private final JComboBox txtFicha;
    private final JComboBox txtSubelemento;
    /**
     * Column 4 (Valor) is derived from quantity × unit value by the model listener, so it is the
     * only column the user cannot edit.
     */
    private final DefaultTableModel itens = new DefaultTableModel(new String[]{"Quantidade", "Unidade", "Descrição", "Valor unitário", "Valor",
        "Material"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column != 4;
        }
    };

    public CompraCad(Acesso acesso, String[] chave, boolean consulta, byte mes, String id_orgao, int id_exercicio, String id_rcms, boolean rcms,
            String login, boolean estoque, boolean servico, byte mesReferencia, boolean patrimonio, boolean almoxarifado, int id_estoque,
            String tipo, boolean reserva, double vl_reserva, boolean alterarValor, boolean utilizarCondPgto, boolean modelo2OF, boolean prazoPgto,
            boolean excluida) {
        super(acesso, "COMPRA", new String[]{"ID_COMPRA", "ID_EXERCICIO", "ID_ORGAO"}, chave, "Dados da ordem de fornecimento");
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_estoque = id_estoque;
        fixo("ID_EXERCICIO", id_exercicio);
        fixo("ID_ORGAO", id_orgao);
        chaveGerada("ID_COMPRA", "ID_EXERCICIO", "ID_ORGAO");
        txtNumero.setEditable(false);
        campo("OF Nº:", txtNumero, false);
        data("DATA", "Data", true);
        // The due date is required only when prazoPgto is true.
        data("VENCIMENTO", "Vencimento", prazoPgto);
        txtFicha = combo("ID_FICHA", "Ficha", true, "SELECT F.ID_FICHA, D.ID_DESPESA || ' ' || D.NOME FROM CONTABIL_FICHA_DESPESA F"
                + " LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA WHERE F.ID_EXERCICIO = ? AND F.ID_ORGAO = ? ORDER BY F.ID_FICHA",
                id_exercicio, id_orgao);
        // Created with no items; preencherSubelementos fills it once a ficha is selected.
        txtSubelemento = combo("ID_SUBELEMENTO", "Subelemento", true, new String[0][]);
        // Lists only suppliers whose INATIVO is 'N' or null.
        combo("ID_FORNECEDOR", "Fornecedor", true, "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE ID_ORGAO = ? AND COALESCE(INATIVO, 'N') = 'N'"
                + " ORDER BY NOME", id_orgao);
        combo("TIPO_COMPRA", "Tipo", true, new String[]{"Ordinário", "O"}, new String[]{"Estimativo", "E"}, new String[]{"Global", "G"});
        combo("ID_MODALIDADE", "Modalidade", false, "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE");
        texto("ID_LICITACAO", "Licitação", false);
        texto("ID_PROCESSO", "Processo", false);
        combo("ID_CONTRATO", "Contrato", false, "SELECT ID_CONTRATO, OBJETO FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ? ORDER BY ID_CONTRATO", id_orgao);
        combo("ID_CONVENIO", "Convênio", false, "SELECT ID_CONVENIO, OBJETO FROM CONTABIL_CONVENIO WHERE ID_ORGAO = ? ORDER BY ID_CONVENIO", id_orgao);
        combo("ID_META", "Meta", false, "SELECT ID_META, NOME FROM CONTABIL_META WHERE ID_EXERCICIO = ? ORDER BY ID_META", id_exercicio);
        texto("DOCUMENTO", "Documento", false);
        marca("ADIANTAMENTO", "Adiantamento");
        valor("VL_DESCONTO", "Desconto", false);
        valor("VL_IPI", "IPI", false);
        pagina("Itens", painelItens());
        // Each change of ficha reloads the subelement list.
        txtFicha.addActionListener(e -> preencherSubelementos());
        montar();
        if (!isInsercao()) {
            txtNumero.setText(valor("ID_COMPRA"));
            // The subelement is read back from the table because the combo only gets its items
            // from preencherSubelementos. It is selected after the refill, or it would be lost.
            Object sub = consultar("SELECT ID_SUBELEMENTO FROM COMPRA WHERE ID_COMPRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                    Util.extrairInteiro(valor("ID_COMPRA")), id_exercicio, id_orgao);
            preencherSubelementos();
            Util.selecionarItemCombo(Util.extrairStr(sub), txtSubelemento);
            lerItens();
        }
        // Applied last, after the record and its items are loaded.
        setSomenteLeitura(consulta);
    }

    private void preencherSubelementos() {
        // With no ficha selected the subelement list is emptied.
        if (txtFicha.getSelectedItem() == null) {
            txtSubelemento.removeAllItems();
            return;
        }
        // Subelements are the level-5 expenses whose parent is the ficha's ID_REGDESPESA, filtered
        // by the same exercise and body.
        preencherCombo(txtSubelemento, "SELECT SE.ID_REGDESPESA, SE.ID_DESPESA || ' ' || SE.NOME FROM CONTABIL_DESPESA SE"
                + " INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_REGDESPESA = SE.ID_PARENTE WHERE SE.NIVEL = 5 AND F.ID_FICHA = ?"
                + " AND F.ID_EXERCICIO = ? AND F.ID_ORGAO = ? ORDER BY SE.ID_DESPESA",
                Util.extrairInteiro(((CampoValor) txtFicha.getSelectedItem()).getId()), id_exercicio, id_orgao);
    }

    private JPanel painelItens() {
        JPanel p = new JPanel(new BorderLayout());
        JTable t = new JTable(itens);
        p.add(new JScrollPane(t), BorderLayout.CENTER);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton incluir = new JButton("Incluir item");
        JButton excluir = new JButton("Excluir item");
        // New rows use the comma decimal format of the other cells.
        incluir.addActionListener(e -> itens.addRow(new Object[]{"1", "UN", "", "0,00", "0,00", ""}));
        excluir.addActionListener(e -> {
            if (t.getSelectedRow() != -1) {
                itens.removeRow(t.getSelectedRow());
            }
        });
        // Recomputes Valor when Quantidade (0) or Valor unitário (3) changes. Writing column 4
        // fires an event for column 4, which this test ignores, so the update does not loop. The
        // bound on getRowCount keeps the loop inside the table.
        itens.addTableModelListener(e -> {
            if (e.getColumn() == 0 || e.getColumn() == 3) {
                for (int r = e.getFirstRow(); r <= e.getLastRow() && r < itens.getRowCount(); r++) {
                    itens.setValueAt(Util.parseSqlToBrFloat(valorItem(r)), r, 4);
                }
            }
        });
        botoes.add(incluir);
        botoes.add(excluir);
        p.add(botoes, BorderLayout.SOUTH);
        return p;
    }

    private double quantidade(int r) {
        return Util.tentarExtrairDouble(Util.extrairStr(itens.getValueAt(r, 0)));
    }

    private double unitario(int r) {
        return Util.tentarExtrairDouble(Util.extrairStr(itens.getValueAt(r, 3)));
    }

    private double valorItem(int r) {
        // Rounds to cents: 3 × 0.333 = 0.999, × 100 = 99.9, rounded to 100, gives 1.00.
        return Math.round(quantidade(r) * unitario(r) * 100) / 100.0;
    }

    private void lerItens() {
        // Read through the plain connection, ordered by ID_ITEMCOMPRA, which gravarItens numbers
        // in row order, so rows come back in the order they were saved.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_MATERIAL"
                + " FROM COMPRA_ITEM WHERE ID_COMPRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? ORDER BY ID_ITEMCOMPRA")) {
            ps.setInt(1, Util.extrairInteiro(valor("ID_COMPRA")));
            ps.setInt(2, id_exercicio);
            ps.setString(3, id_orgao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                itens.addRow(new Object[]{Util.parseSqlToBrFloat(rs.getDouble(1)), Util.extrairStr(rs.getString(2)).trim(), rs.getString(3),
                    Util.parseSqlToBrFloat(rs.getDouble(4)), Util.parseSqlToBrFloat(rs.getDouble(5)), Util.extrairStr(rs.getString(6)).trim()});
            }
        } catch (SQLException ex) {
            // On failure the message is shown and the table keeps the rows read so far.
            Util.erro("Falha ao ler os itens.", ex);
        }
    }

    /** Writes the items of the page in place of the ones saved before. */
    private void gravarItens() {
        int id = Util.extrairInteiro(valor("ID_COMPRA"));
        // Deletes all items of the order and inserts the current rows in the form's transaction.
        // ID_ITEMCOMPRA is renumbered 1..n on every save.
        try (PreparedStatement del = getTransacao().prepareStatement("DELETE FROM COMPRA_ITEM WHERE ID_COMPRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?");
                PreparedStatement ins = getTransacao().prepareStatement("INSERT INTO COMPRA_ITEM (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_ITEMCOMPRA,"
                        + " QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_MATERIAL, ID_ESTOQUE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            del.setInt(1, id);
            del.setInt(2, id_exercicio);
            del.setString(3, id_orgao);
            del.executeUpdate();
            for (int r = 0; r < itens.getRowCount(); r++) {
                ins.setInt(1, id);
                ins.setInt(2, id_exercicio);
                ins.setString(3, id_orgao);
                ins.setInt(4, r + 1);
                ins.setDouble(5, quantidade(r));
                ins.setString(6, Util.extrairStr(itens.getValueAt(r, 1)));
                ins.setString(7, Util.extrairStr(itens.getValueAt(r, 2)));
                ins.setDouble(8, unitario(r));
                // Valor is recomputed from quantity and unit value rather than read from column 4.
                ins.setDouble(9, valorItem(r));
                // Dots are removed from the material code; a blank code is stored as NULL.
                String material = Util.desmascarar(".", Util.extrairStr(itens.getValueAt(r, 5))).trim();
                ins.setString(10, material.isEmpty() ? null : material);
                // A stock id of zero or less is stored as NULL.
                ins.setObject(11, id_estoque > 0 ? id_estoque : null);
                ins.executeUpdate();
            }
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    protected boolean salvar() {
        if (!super.salvar()) {
            return false;
        }
        // An order with no items is refused, with a message that uses ofLabel.
        if (itens.getRowCount() == 0) {
            Util.mensagemAlerta("Inclua os itens da " + ofLabel + ".");
            return false;
        }
        // Captured for aposSalvar, which needs to know whether this save inserted.
        operacao = isInsercao() ? TipoOperacao.insercao : TipoOperacao.alteracao;
        return true;
    }

    @Override
    protected void aposInserir() {
        gravarItens();
        // Items are written first, so the subclass hook sees them within the same uncommitted
        // transaction.
        aposSalvarRegistroAntesCommit();
    }

    @Override
    protected void aposAlterar() {
        gravarItens();
        aposSalvarRegistroAntesCommit();
    }

    @Override
    protected void aposSalvar() {
        // Shows the number, which a new order only has after it is inserted.
        txtNumero.setText(valor("ID_COMPRA"));
        aposSalvarRegistroDepoisCommit();
        if (operacao == TipoOperacao.insercao) {
            // Only after an insertion is the item table emptied; after a change the rows stay on
            // screen.
            itens.setRowCount(0);
        }
    }

    /** Runs once the order and its items are written, in the form's transaction, before it is committed. */
    protected void aposSalvarRegistroAntesCommit() {
    }

    /** Runs once the order is saved and committed. */
    protected void aposSalvarRegistroDepoisCommit() {
    }

    /** Whether the save being done inserts or changes the order. */
    public TipoOperacao getOperacao() {
        return operacao;
    }

    /** The number of the order (generated when it is inserted). */
    public int getId_compra() {
        return Util.extrairInteiro(valor("ID_COMPRA"));
    }

    public JButton getBtnSalvarNovo() {
        return btnIncluir;
    }

    public JLabel getLblOF() {
        return getRotulo(txtNumero);
    }

    /** What the order is called in the messages (OF, Pré-Empenho...). */
    public void setOfLabel(String ofLabel) {
        this.ofLabel = ofLabel;
    }

    /** Shows the order without letting it be changed; motivo, when given, tells why. */
    public void setSomenteLeitura(String motivo) {
        // Always sets read-only; the reason, if any, is shown as an alert.
        setSomenteLeitura(true);
        if (motivo != null) {
            Util.mensagemAlerta(motivo);
        }
    }
}
