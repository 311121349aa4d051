/*
 * Edits the twelve monthly rows of one political agent, keyed by CPF, office code, exercise and
 * the current body (Global.Orgao.id). The constructor fills the table with one blank row per
 * month. Given an id, carregar uses that row only to find the CPF and office, then loads every
 * month stored under that key. eventoF6 deletes under the key last loaded or saved (or the typed
 * key if none) and inserts twelve fresh rows in one transaction.
 */
package syriria.contasanuais.rap;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * Remuneration of one political agent (CPF and office) month by month, kept in
 * CONTABIL_SYRIRIA_RAP: one row per month of the exercise. With a null id a new agent is entered.
 * The complement export passes its own exercise id, under which the rows are kept apart.
 */
public class DlgRemuneracaoAgentePolitico extends HotkeyDialog {

    private final Acesso acesso;
    private final int idExercicio;
    /**
     * Key of the rows on screen: set by carregar and after each successful save, and null before
     * that, in which case eventoF6 deletes under the typed CPF and office.
     */
    private String cpfAnterior;
    private Integer cargoAnterior;

    final JTextField txtCpf = new JTextField(14);
    /**
     * The items are the Cargo constants; eventoF6 stores getCargo() of the selected one, as text,
     * in CARGO.
     */
    final JComboBox txtCargo = new JComboBox(Cargo.values());
    /** Month, reason for no remuneration, gross, absence deductions, other deductions, net. */
    final DefaultTableModel mdl = new DefaultTableModel(new String[]{"Mês", "Sem remuneração (motivo)",
        "Remuneração bruta", "Deduções por faltas", "Outras deduções", "Remuneração líquida"}, 0) {
        // Column 0 holds the month names the constructor writes, so it stays read-only; the reason
        // and the four amounts are editable.
        @Override
        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }
    };
    private final JTable tbl = new JTable(mdl);

    public DlgRemuneracaoAgentePolitico(Window parent, Acesso acesso, Integer idRemuneracao, Callback callback) {
        this(parent, acesso, idRemuneracao, callback, null);
    }

    public DlgRemuneracaoAgentePolitico(Window parent, Acesso acesso, Integer idRemuneracao, Callback callback, Integer idExercicio) {
        super(parent, true);
        this.acesso = acesso;
        // A null exercise falls back to Global.exercicio. The value is fixed for the dialog's life
        // and is used in every query, delete and insert.
        this.idExercicio = idExercicio != null ? idExercicio : Global.exercicio;
        setTitle("Remuneração de Agente Político");
        // The row index is the month minus one (January is row 0), the mapping both carregar and
        // eventoF6 rely on.
        for (int m = 1; m <= 12; m++) {
            mdl.addRow(new Object[]{Util.getNomeMes((byte) m), "", "", "", "", ""});
        }
        JPanel topo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topo.add(new JLabel("CPF:"));
        topo.add(txtCpf);
        topo.add(new JLabel("Cargo:"));
        topo.add(txtCargo);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnSalvar = new JButton("Salvar");
        JButton btnFechar = new JButton("Fechar");
        btnSalvar.addActionListener(e -> eventoF6());
        btnFechar.addActionListener(e -> eventoF12());
        botoes.add(btnSalvar);
        botoes.add(btnFechar);
        getContentPane().add(topo, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tbl), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // DISPOSE_ON_CLOSE and eventoF12 both end in dispose, so the callback runs
                // whichever way the dialog is closed.
                if (callback != null) {
                    callback.acao();
                }
            }
        });
        setSize(820, 330);
        centralizar();
        if (idRemuneracao != null) {
            carregar(idRemuneracao);
        }
    }

    private void carregar(int idRemuneracao) {
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "select CPF, CARGO from CONTABIL_SYRIRIA_RAP where ID_REMUNERACAO = ?")) {
            ps.setInt(1, idRemuneracao);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return;
            }
            cpfAnterior = rs.getString(1);
            cargoAnterior = Util.extrairInteiro(rs.getString(2));
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar a remuneração.", ex);
            return;
        }
        txtCpf.setText(cpfAnterior);
        // The office code maps to combo index code minus one: code 2 selects the second Cargo.
        // Codes outside 1 to the number of Cargo constants leave the combo's default selection.
        if (cargoAnterior >= 1 && cargoAnterior <= Cargo.values().length) {
            txtCargo.setSelectedIndex(cargoAnterior - 1);
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("select MES, SEM_REMUNERACAO, VL_REMUNERACAO_BRUTA, "
                + "VL_DEDUCOES_FALTA, VL_OUTRAS_DEDUCOES, VL_REMUNERACAO_LIQUIDA from CONTABIL_SYRIRIA_RAP "
                + "where CPF = ? and CARGO = ? and ID_EXERCICIO = ? and ID_ORGAO = ?")) {
            ps.setString(1, cpfAnterior);
            ps.setString(2, String.valueOf(cargoAnterior));
            ps.setInt(3, idExercicio);
            ps.setString(4, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // MES 1 lands in row 0. A MES outside 1 to 12 is skipped rather than indexed
                // outside the table.
                int linha = rs.getInt(1) - 1;
                if (linha < 0 || linha > 11) {
                    continue;
                }
                mdl.setValueAt(Util.extrairStr(rs.getString(2)), linha, 1);
                // Table columns 2 to 5 take result columns 3 to 6: gross, absence deductions,
                // other deductions and net.
                for (int col = 2; col <= 5; col++) {
                    mdl.setValueAt(Util.parseSqlToBrFloat(rs.getBigDecimal(col + 1)), linha, col);
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar a remuneração.", ex);
        }
    }

    /** Replaces the agent's twelve months. */
    @Override
    protected void eventoF6() {
        // Commits a cell still being edited, so the value typed last reaches the model before the
        // rows are read.
        if (tbl.isEditing()) {
            tbl.getCellEditor().stopCellEditing();
        }
        // Punctuation is stripped before the length check, so 123.456.789-09 becomes 12345678909
        // and passes; input that leaves anything but 11 digits stops here.
        String cpf = Util.extrairStr(txtCpf.getText()).replaceAll("[^0-9]", "");
        if (cpf.length() != 11) {
            Util.mensagemAlerta("Informe um CPF válido!");
            return;
        }
        String cargo = String.valueOf(((Cargo) txtCargo.getSelectedItem()).getCargo());
        EddyConnection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement("delete from CONTABIL_SYRIRIA_RAP where CPF = ? and CARGO = ? and ID_EXERCICIO = ? and ID_ORGAO = ?");
            // The previous key wins when there is one. A save after changing the CPF or the office
            // therefore moves the months to the new key instead of leaving the old rows behind.
            ps.setString(1, cpfAnterior != null ? cpfAnterior : cpf);
            ps.setString(2, cargoAnterior != null ? String.valueOf(cargoAnterior) : cargo);
            ps.setInt(3, idExercicio);
            ps.setString(4, Global.Orgao.id);
            ps.executeUpdate();
            ps.close();
            // One key is generated and then incremented per month, so the twelve rows get
            // consecutive ids starting from it.
            int id = acesso.gerarChave("CONTABIL_SYRIRIA_RAP", "ID_REMUNERACAO", null);
            ps = c.prepareStatement("insert into CONTABIL_SYRIRIA_RAP (ID_REMUNERACAO, CPF, CARGO, ID_EXERCICIO, ID_ORGAO, MES, SEM_REMUNERACAO, "
                    + "VL_REMUNERACAO_BRUTA, VL_DEDUCOES_FALTA, VL_OUTRAS_DEDUCOES, VL_REMUNERACAO_LIQUIDA) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (int m = 0; m < 12; m++) {
                String sem = Util.extrairStr(mdl.getValueAt(m, 1)).trim();
                ps.setInt(1, id++);
                ps.setString(2, cpf);
                ps.setString(3, cargo);
                ps.setInt(4, idExercicio);
                ps.setString(5, Global.Orgao.id);
                ps.setInt(6, m + 1);
                // A blank reason is stored as null rather than as an empty string.
                ps.setString(7, sem.isEmpty() ? null : sem);
                // Table column col goes to parameter col + 6: column 2 (gross) to parameter 8, up
                // to column 5 (net) to parameter 11.
                for (int col = 2; col <= 5; col++) {
                    ps.setDouble(col + 6, Util.parseBrStrToDouble(Util.extrairStr(mdl.getValueAt(m, col))));
                }
                ps.executeUpdate();
            }
            ps.close();
            c.commit();
            // Updated only after commit, so after a failed save the next attempt still deletes
            // under the old key.
            cpfAnterior = cpf;
            cargoAnterior = Integer.valueOf(cargo);
        } catch (SQLException | RuntimeException ex) {
            Util.erro("Falha ao salvar a remuneração.", ex);
            return;
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
        Util.mensagemInformacao("Remuneração salva.");
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
