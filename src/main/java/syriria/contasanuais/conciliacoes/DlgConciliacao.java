/*
 * Edits one account's adjustments and its monthly extract balances, for the exercise and órgão
 * held in Global. Selecting a row copies it into the fields and stores its id in idConciliacao.
 * eventoF6 reads that id to choose between insert and update, and eventoF7 reads it to find the
 * row to delete; eventoF5 resets it to null. The month combo picks which extract column
 * lerSaldoExtrato and salvarSaldoExtrato use. Reads go through acesso.getEddyConexao, while each
 * write opens its own transaction from acesso.novaTransacao, commits and closes it.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Reconciliation of one bank account in the current exercise: its pending adjustments
 * (CONTABIL_SYRIRIA_CONCIL_AJUSTE, which ExportarConciliacoes and RptConciliacao read) and the
 * balance of the bank extract of each month (CONTABIL_CONCIL_AJUSTE_EXTRATO).
 */
public class DlgConciliacao extends HotkeyDialog {

    /** TIPO_AJUSTE 0 to 4, in the order of ExportarConciliacoes. */
    static final String[] TIPOS = {"Crédito na contabilidade não considerado pelo banco",
        "Débito na contabilidade não considerado pelo banco", "Crédito no banco não considerado pela contabilidade",
        "Débito no banco não considerado pela contabilidade", "Bloqueio por ordem judicial"};
    /**
     * These names are also column names of CONTABIL_CONCIL_AJUSTE_EXTRATO, because they are joined
     * into SQL text as they stand. The combo index is month minus one, so index 2 gives the column
     * MARCO.
     */
    static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARCO", "ABRIL", "MAIO", "JUNHO", "JULHO",
        "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    private final Acesso acesso;
    private final int idConta;
    /**
     * A null value means the next save inserts a new row. selecionar fills it from the table, and
     * eventoF5 clears it.
     */
    private Integer idConciliacao;

    /**
     * No cell can be edited; changes go through the fields below. Column 0 holds the Integer from
     * rs.getInt, and the other cells hold the strings that selecionar casts back.
     */
    private final DefaultTableModel mdl = new DefaultTableModel(new String[]{"Id", "Data", "Tipo", "Histórico", "Valor", "Regularização"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable tbl = new JTable(mdl);
    final JComboBox txtTipo = new JComboBox(TIPOS);
    final JTextField txtData = new JTextField(10);
    final JTextField txtHistorico = new JTextField(40);
    final JTextField txtValor = new JTextField(12);
    final JTextField txtRegularizacao = new JTextField(10);
    final JComboBox txtMes = new JComboBox(MESES);
    final JTextField txtSaldoExtrato = new JTextField(12);

    public DlgConciliacao(Window parent, Acesso acesso, Integer idConta) {
        super(parent, true);
        this.acesso = acesso;
        this.idConta = idConta;
        setTitle("Ajuste da conciliação bancária - conta " + idConta);
        tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Adjusting events are skipped, and so is row -1. That row index comes after
        // clearSelection in eventoF5 or after preencher empties the model.
        tbl.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                selecionar(tbl.getSelectedRow());
            }
        });
        txtMes.addActionListener(e -> lerSaldoExtrato());

        JPanel campos = new JPanel(new GridLayout(0, 2, 4, 4));
        campos.add(new JLabel("Tipo:"));
        campos.add(txtTipo);
        campos.add(new JLabel("Data (dd/mm/aaaa):"));
        campos.add(txtData);
        campos.add(new JLabel("Histórico:"));
        campos.add(txtHistorico);
        campos.add(new JLabel("Valor:"));
        campos.add(txtValor);
        campos.add(new JLabel("Data da regularização:"));
        campos.add(txtRegularizacao);
        JPanel extrato = new JPanel(new FlowLayout(FlowLayout.LEFT));
        extrato.add(new JLabel("Saldo do extrato bancário em"));
        extrato.add(txtMes);
        extrato.add(txtSaldoExtrato);
        JButton btnSaldo = new JButton("Gravar saldo");
        btnSaldo.addActionListener(e -> salvarSaldoExtrato());
        extrato.add(btnSaldo);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnNovo = new JButton("Novo");
        JButton btnSalvar = new JButton("Salvar");
        JButton btnExcluir = new JButton("Excluir");
        JButton btnFechar = new JButton("Fechar");
        btnNovo.addActionListener(e -> eventoF5());
        btnSalvar.addActionListener(e -> eventoF6());
        btnExcluir.addActionListener(e -> eventoF7());
        btnFechar.addActionListener(e -> eventoF12());
        botoes.add(btnNovo);
        botoes.add(btnSalvar);
        botoes.add(btnExcluir);
        botoes.add(btnFechar);
        JPanel sul = new JPanel(new BorderLayout());
        sul.add(campos, BorderLayout.NORTH);
        sul.add(extrato, BorderLayout.CENTER);
        sul.add(botoes, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(tbl), BorderLayout.CENTER);
        getContentPane().add(sul, BorderLayout.SOUTH);
        setSize(820, 560);
        centralizar();
        // The table is filled first, and then eventoF5 clears the fields and the id, so the dialog
        // opens ready for a new adjustment.
        preencher();
        eventoF5();
        // Global.Competencia.mes counts from 1, so month 3 gives index 2. A month of 0 or less
        // falls back to January.
        txtMes.setSelectedIndex(Math.max(0, Global.Competencia.mes - 1));
        lerSaldoExtrato();
    }

    /** Lists the adjustments of the account in the exercise. */
    void preencher() {
        mdl.setRowCount(0);
        // Rows are sorted by date and then by id, so adjustments on the same day appear in key
        // order.
        String sql = "select ID_CONCILIACAO, DATA, TIPO_AJUSTE, HISTORICO, VALOR, DT_REGULARIZACAO from CONTABIL_SYRIRIA_CONCIL_AJUSTE "
                + "where ID_EXERCICIO = ? and ID_ORGAO = ? and ID_CONTA = ? order by DATA, ID_CONCILIACAO";
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            ps.setInt(1, Global.exercicio);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, idConta);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int tipo = rs.getInt(3);
                // A TIPO_AJUSTE inside 0..4 is shown as its description, so 2 gives TIPOS[2]. Any
                // other code is shown as the bare number.
                mdl.addRow(new Object[]{rs.getInt(1), Util.parseSqlToBrDate(rs.getDate(2)), tipo >= 0 && tipo < TIPOS.length ? TIPOS[tipo] : tipo,
                    rs.getString(4), Util.parseSqlToBrFloat(rs.getBigDecimal(5)), Util.parseSqlToBrDate(rs.getDate(6))});
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os ajustes da conciliação.", ex);
        }
    }

    private void selecionar(int row) {
        // Column 0 always holds the Integer that preencher put there, so this cast matches the
        // model.
        idConciliacao = (Integer) mdl.getValueAt(row, 0);
        Object tipo = mdl.getValueAt(row, 2);
        txtTipo.setSelectedItem(tipo);
        txtData.setText((String) mdl.getValueAt(row, 1));
        txtHistorico.setText((String) mdl.getValueAt(row, 3));
        txtValor.setText((String) mdl.getValueAt(row, 4));
        txtRegularizacao.setText((String) mdl.getValueAt(row, 5));
    }

    /** New adjustment. */
    @Override
    protected void eventoF5() {
        // Clearing the id makes the next eventoF6 take the insert branch.
        idConciliacao = null;
        tbl.clearSelection();
        txtTipo.setSelectedIndex(0);
        txtData.setText("");
        txtHistorico.setText("");
        txtValor.setText("");
        txtRegularizacao.setText("");
    }

    /** Saves the adjustment in the fields (a new one, or the one selected). */
    @Override
    protected void eventoF6() {
        Date data, regularizacao = null;
        double valor;
        try {
            // A RuntimeException from any of the three parses stops the save with one warning. A
            // blank regularization date skips its parse and stays null.
            data = new Date(Util.parseBrStrToDate(txtData.getText()).getTime());
            if (!txtRegularizacao.getText().trim().isEmpty()) {
                regularizacao = new Date(Util.parseBrStrToDate(txtRegularizacao.getText()).getTime());
            }
            valor = Util.parseBrStrToDouble(txtValor.getText());
        } catch (RuntimeException ex) {
            Util.mensagemAlerta("Informe a data (dd/mm/aaaa) e o valor do ajuste!");
            return;
        }
        // Only a zero value is rejected; negative values pass.
        if (txtHistorico.getText().trim().isEmpty() || valor == 0) {
            Util.mensagemAlerta("Informe o histórico e o valor do ajuste!");
            return;
        }
        // MES comes from the adjustment date, and Calendar.MONTH counts from 0. For 15/03 this
        // gives 2 + 1 = 3.
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        EddyConnection c = acesso.novaTransacao();
        try {
            PreparedStatement ps;
            if (idConciliacao == null) {
                // The key comes from acesso.gerarChave, not from transaction c, and it is stored
                // in idConciliacao before the insert runs.
                idConciliacao = acesso.gerarChave("CONTABIL_SYRIRIA_CONCIL_AJUSTE", "ID_CONCILIACAO", null);
                ps = c.prepareStatement("insert into CONTABIL_SYRIRIA_CONCIL_AJUSTE (TIPO_AJUSTE, DATA, HISTORICO, VALOR, DT_REGULARIZACAO, MES, "
                        + "ID_CONCILIACAO, ID_EXERCICIO, ID_ORGAO, ID_CONTA) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                // Parameters 8 to 10 exist only in the insert. Parameters 1 to 7 are shared,
                // because the update lists its columns in the same order as the insert's first
                // seven.
                ps.setInt(8, Global.exercicio);
                ps.setString(9, Global.Orgao.id);
                ps.setInt(10, idConta);
            } else {
                ps = c.prepareStatement("update CONTABIL_SYRIRIA_CONCIL_AJUSTE set TIPO_AJUSTE = ?, DATA = ?, HISTORICO = ?, VALOR = ?, "
                        + "DT_REGULARIZACAO = ?, MES = ? where ID_CONCILIACAO = ?");
            }
            // The combo index is stored as TIPO_AJUSTE, so the order of TIPOS sets the stored
            // codes.
            ps.setInt(1, txtTipo.getSelectedIndex());
            ps.setDate(2, data);
            ps.setString(3, txtHistorico.getText().trim());
            ps.setDouble(4, valor);
            ps.setDate(5, regularizacao);
            ps.setInt(6, cal.get(Calendar.MONTH) + 1);
            ps.setInt(7, idConciliacao);
            ps.executeUpdate();
            ps.close();
            c.commit();
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar o ajuste da conciliação.", ex);
        } finally {
            // The transaction is closed on both the success path and the error path.
            fechar(c);
        }
        // The list is reloaded and the fields are cleared after each attempt, whether it succeeded
        // or not.
        preencher();
        eventoF5();
    }

    /** Removes the adjustment selected. */
    @Override
    protected void eventoF7() {
        // Deleting needs a row chosen in the table, because that is what sets idConciliacao.
        if (idConciliacao == null) {
            Util.mensagemAlerta("Selecione um ajuste!");
            return;
        }
        if (!Util.confirmado("Remover o ajuste selecionado?")) {
            return;
        }
        EddyConnection c = acesso.novaTransacao();
        // The row is found by its id alone.
        try (PreparedStatement ps = c.prepareStatement("delete from CONTABIL_SYRIRIA_CONCIL_AJUSTE where ID_CONCILIACAO = ?")) {
            ps.setInt(1, idConciliacao);
            ps.executeUpdate();
            c.commit();
        } catch (SQLException ex) {
            Util.erro("Falha ao remover o ajuste da conciliação.", ex);
        } finally {
            fechar(c);
        }
        preencher();
        eventoF5();
    }

    @Override
    protected void eventoF12() {
        // Closes the dialog without saving the fields.
        dispose();
    }

    private void lerSaldoExtrato() {
        // Only the column name is joined into the text, taken from MESES by index; the key values
        // are bound as parameters.
        String sql = "select " + MESES[txtMes.getSelectedIndex()] + " from CONTABIL_CONCIL_AJUSTE_EXTRATO "
                + "where ID_EXERCICIO = ? and ID_ORGAO = ? and ID_CONTA = ?";
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            ps.setInt(1, Global.exercicio);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, idConta);
            ResultSet rs = ps.executeQuery();
            // If the account has no row for the year, the field is left empty. Otherwise the
            // stored text is shown in the Brazilian number format.
            txtSaldoExtrato.setText(rs.next() ? Util.parseSqlToBrFloat(rs.getString(1)) : "");
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar o saldo do extrato.", ex);
        }
    }

    /** Writes the extract balance of the month chosen, creating the account's row of the year. */
    void salvarSaldoExtrato() {
        String coluna = MESES[txtMes.getSelectedIndex()];
        // The balance is stored as the text from Util.parseDoubleToXML, the same form
        // lerSaldoExtrato reads back as a string.
        String saldo = Util.parseDoubleToXML(Util.parseBrStrToDouble(txtSaldoExtrato.getText()));
        EddyConnection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement("update CONTABIL_CONCIL_AJUSTE_EXTRATO set " + coluna + " = ? "
                    + "where ID_EXERCICIO = ? and ID_ORGAO = ? and ID_CONTA = ?");
            ps.setString(1, saldo);
            ps.setInt(2, Global.exercicio);
            ps.setString(3, Global.Orgao.id);
            ps.setInt(4, idConta);
            // This is an update-then-insert. If no row matches the exercise, órgão and account, an
            // insert creates one with only this month's column filled. Later months then update
            // that row.
            if (ps.executeUpdate() == 0) {
                ps.close();
                ps = c.prepareStatement("insert into CONTABIL_CONCIL_AJUSTE_EXTRATO (" + coluna + ", ID_EXERCICIO, ID_ORGAO, ID_CONTA) values (?, ?, ?, ?)");
                ps.setString(1, saldo);
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);
                ps.setInt(4, idConta);
                ps.executeUpdate();
            }
            ps.close();
            c.commit();
        } catch (SQLException ex) {
            Util.erro("Falha ao gravar o saldo do extrato.", ex);
        } finally {
            fechar(c);
        }
    }

    /**
     * Errors on close are ignored, so a failing close never hides the earlier outcome.
     */
    private static void fechar(EddyConnection c) {
        try {
            c.close();
        } catch (SQLException ex) {
        }
    }
}
