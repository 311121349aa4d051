/*
 * Changing the month reloads every row from the database through preencher, and typing in the
 * statement column recomputes that row's difference in place. Salvar writes each row's statement
 * value into the month's column of the adjustment table in its own transaction, then reloads. The
 * contas list runs parallel to the table rows and ties each row to its account id for salvar.
 */
package comum;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Monthly bank reconciliation: for each bank account of the body, the balance of its book
 * (CONTABIL_MOVIMENTO_BANCO: deposits D less withdrawals R of the exercise up to the month) beside
 * the balance of the bank statement typed, kept per month in CONTABIL_CONCIL_AJUSTE_EXTRATO.
 */
public class DlgConciliacaoBanco extends JDialog {

    /**
     * Column names of CONTABIL_CONCIL_AJUSTE_EXTRATO, indexed by month minus 1; they are
     * concatenated into the SQL, so order and spelling must match the table (MARCO has no
     * cedilla).
     */
    static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARCO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO",
        "NOVEMBRO", "DEZEMBRO"};
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final JComboBox<String> txtMes = new JComboBox<>();
    /**
     * Account ids in table-row order, rebuilt together with the rows in preencher and read by row
     * index in salvar; rows must not be sorted or removed without keeping it aligned.
     */
    private final List<Integer> contas = new ArrayList<>();
    /**
     * Only the statement balance (column 3) is typed by the user; the other columns are loaded or
     * computed.
     */
    final DefaultTableModel modelo = new DefaultTableModel(new String[]{"Conta", "Nome", "Saldo contábil", "Saldo do extrato", "Diferença"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 3;
        }
    };

    public DlgConciliacaoBanco(Acesso acesso, Window owner, String id_orgao, int id_exercicio, String entidade, String rodape, String usuario) {
        super(owner, "Conciliação bancária - " + id_exercicio, ModalityType.APPLICATION_MODAL);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        for (int i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.add(new JLabel("Mês:"));
        pnlTopo.add(txtMes);
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnSalvar = new JButton("Salvar");
        JButton btnFechar = new JButton("Fechar");
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnFechar);
        getContentPane().add(pnlTopo, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(modelo)), BorderLayout.CENTER);
        getContentPane().add(pnlBaixo, BorderLayout.SOUTH);
        // Added before the month is selected below, so that the initial selection fires it and
        // fills the table.
        txtMes.addActionListener(e -> preencher());
        btnSalvar.addActionListener(e -> salvar());
        btnFechar.addActionListener(e -> dispose());
        // Reacts only to edits of column 3: the write to column 4 fires its own event, which this
        // check ignores, so there is no recursion; addRow events carry no single column and are
        // skipped too. The bound on getRowCount guards ranges that reach past the last row.
        // Example: book 1500.00 and statement 1200.00 give a difference of 300.00, book less
        // statement.
        modelo.addTableModelListener(e -> {
            if (e.getColumn() == 3) {
                for (int r = e.getFirstRow(); r <= e.getLastRow() && r < modelo.getRowCount(); r++) {
                    double d = Util.tentarExtrairDouble(Util.extrairStr(modelo.getValueAt(r, 2))) - Util.tentarExtrairDouble(Util.extrairStr(modelo.getValueAt(r, 3)));
                    modelo.setValueAt(Util.parseSqlToBrFloat(d), r, 4);
                }
            }
        });
        // Defaults to the previous month: Calendar.MONTH is 0-based, so in March it yields index 1
        // (February); in January Math.max keeps the index at 0 instead of -1.
        txtMes.setSelectedIndex(Math.max(0, java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) - 1));
        setSize(800, 500);
        setLocationRelativeTo(owner);
    }

    /** The month chosen, 1 to 12. */
    int getMes() {
        // The combo is filled in month order, so index 0 is January.
        return txtMes.getSelectedIndex() + 1;
    }

    void setMes(int mes) {
        txtMes.setSelectedIndex(mes - 1);
    }

    /** Lists the bank accounts with the balances of the month. */
    void preencher() {
        // Rows and contas are cleared together to keep them aligned by index.
        modelo.setRowCount(0);
        contas.clear();
        int mes = getMes();
        // Book balance is cumulative over the exercise up to and including the month: deposits D
        // add, withdrawals R subtract, any other kind counts 0. For mes 3 the statement comes from
        // E.MARCO, and movements from January to March are summed. Cash accounts (CAIXA 'S') and
        // inactive ones are left out, a null ATIVO counting as active.
        String sql = "SELECT C.ID_CONTA, COALESCE(B.NOME, '') || ' ' || COALESCE(C.NOME, '') || ' ' || COALESCE(C.NUMERO, ''),"
                + " (SELECT SUM(CASE M.ESPECIE WHEN 'D' THEN M.VALOR WHEN 'R' THEN -M.VALOR ELSE 0 END) FROM CONTABIL_MOVIMENTO_BANCO M"
                + " WHERE M.ID_CONTA = C.ID_CONTA AND M.ID_ORGAO = C.ID_ORGAO AND M.ID_EXERCICIO = ? AND EXTRACT(MONTH FROM M.DATA) <= ?),"
                + " E." + MESES[mes - 1]
                + " FROM CONTABIL_CONTA C LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " LEFT JOIN CONTABIL_CONCIL_AJUSTE_EXTRATO E ON E.ID_CONTA = C.ID_CONTA AND E.ID_ORGAO = C.ID_ORGAO AND E.ID_EXERCICIO = ?"
                + " WHERE C.ID_ORGAO = ? AND COALESCE(C.CAIXA, 'N') <> 'S' AND COALESCE(C.ATIVO, 'S') = 'S' ORDER BY C.ID_CONTA";
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ps.setInt(3, id_exercicio);
            ps.setString(4, id_orgao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                contas.add(rs.getInt(1));
                // getDouble gives 0 for the SQL NULL of an account with no movements, so such an
                // account shows a zero book balance.
                double saldo = rs.getDouble(3);
                String extrato = rs.getString(4);
                // A null statement leaves both statement and difference empty, marking a month
                // with nothing typed yet; the name is never null, since each part is wrapped in
                // COALESCE.
                modelo.addRow(new Object[]{rs.getInt(1), rs.getString(2).trim(), Util.parseSqlToBrFloat(saldo),
                    extrato == null ? "" : Util.parseSqlToBrFloat(Util.extrairDouble(extrato)),
                    extrato == null ? "" : Util.parseSqlToBrFloat(saldo - Util.extrairDouble(extrato))});
            }
        } catch (SQLException ex) {
            // On failure the table keeps the rows read before the error, with contas still aligned
            // to them.
            Util.erro("Falha ao ler as contas bancárias.", ex);
        }
    }

    /** Keeps the statement balances typed for the month. */
    void salvar() {
        // Month column as selected now; preencher loaded the rows for this same month.
        String coluna = MESES[getMes() - 1];
        // Writes go through a fresh transaction instead of the shared reading connection; it is
        // committed once after all rows and closed in the finally block.
        EddyConnection c = acesso.novaTransacao();
        try {
            try (PreparedStatement upd = c.prepareStatement("UPDATE CONTABIL_CONCIL_AJUSTE_EXTRATO SET " + coluna + " = ? WHERE ID_CONTA = ?"
                    + " AND ID_ORGAO = ? AND ID_EXERCICIO = ?");
                    PreparedStatement ins = c.prepareStatement("INSERT INTO CONTABIL_CONCIL_AJUSTE_EXTRATO (" + coluna + ", ID_CONTA, ID_ORGAO,"
                            + " ID_EXERCICIO) VALUES (?, ?, ?, ?)")) {
                for (int r = 0; r < modelo.getRowCount(); r++) {
                    String t = Util.extrairStr(modelo.getValueAt(r, 3)).trim();
                    // A blank cell is stored as NULL, clearing the month's value; otherwise the
                    // number Util.tentarExtrairDouble reads is stored as its Java text, e.g.
                    // 1234.5 becomes "1234.5".
                    String valor = t.isEmpty() ? null : String.valueOf(Util.tentarExtrairDouble(t));
                    // Tries the update first and breaks when it changes a row; the insert runs
                    // only when the account, órgão and exercise have no row yet. Both statements
                    // take value, account, órgão and exercise in the same order, so one set of
                    // bindings serves either.
                    for (PreparedStatement ps : new PreparedStatement[]{upd, ins}) {
                        ps.setString(1, valor);
                        ps.setInt(2, contas.get(r));
                        ps.setString(3, id_orgao);
                        ps.setInt(4, id_exercicio);
                        if (ps.executeUpdate() > 0) {
                            break;
                        }
                    }
                }
            }
            // A failure on any row skips this commit and the success message and goes to the error
            // handler.
            c.commit();
            Util.mensagemInformacao("Saldos do extrato salvos.");
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar os saldos do extrato.", ex);
        } finally {
            try {
                // Closed after success or failure alike.
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Reloads after every save attempt, so the table and the differences show what the
        // database now holds.
        preencher();
    }
}
