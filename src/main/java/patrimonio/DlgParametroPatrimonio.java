/*
 * Shows and saves one yes/no parameter of the patrimony, kept in PATRIMONIO_PARAMETRO under the
 * session's exercise and órgão (Global.exercicio, Global.Orgao.id). The constructor builds the
 * form and fills the checkbox through isDepreciacaoAnual. F6 writes the choice as "S" or "N" in
 * its own transaction, updating the row or inserting it when none exists. It then commits, copies
 * the choice to Global.depreAnual and closes. F5 closes without writing.
 */
package patrimonio;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Parameters of the patrimony of the organ and exercise (PATRIMONIO_PARAMETRO) that the accounting
 * uses: whether the depreciation is calculated once a year instead of month by month.
 */
public class DlgParametroPatrimonio extends HotkeyDialog {

    private final Acesso acesso;
    private final JCheckBox chkDepreAnual = new JCheckBox("Depreciação anual (calculada uma vez no exercício)");

    public DlgParametroPatrimonio(Acesso acesso) {
        super(Global.principal, true);
        this.acesso = acesso;
        setTitle("Parâmetros do Patrimônio");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel pnlCorpo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlCorpo.add(chkDepreAnual);
        add(pnlCorpo, BorderLayout.CENTER);
        JButton btnSalvar = new JButton("F6 - Salvar");
        btnSalvar.addActionListener(e -> eventoF6());
        JButton btnCancelar = new JButton("F5 - Cancelar");
        btnCancelar.addActionListener(e -> eventoF5());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnCancelar);
        add(pnlBotoes, BorderLayout.SOUTH);
        try {
            // The read uses the access's connection, not a new transaction. A read failure is
            // reported and the box stays unchecked, but the dialog still opens.
            chkDepreAnual.setSelected(isDepreciacaoAnual(acesso.getEddyConexao()));
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os parâmetros do patrimônio.", ex);
        }
        pack();
        centralizar();
    }

    /** Whether the organ and exercise of the session depreciate once a year. */
    public static boolean isDepreciacaoAnual(Connection c) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT DEPRE_ANUAL FROM PATRIMONIO_PARAMETRO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?")) {
            ps.setInt(1, Global.exercicio);
            ps.setString(2, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            // Only the first row is read. No row, a null value or anything other than "S" yields
            // false, so an exercise never configured shows as monthly depreciation.
            return rs.next() && "S".equals(rs.getString(1));
        }
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    /** Saves the parameters (a new row when the exercise has none) and applies them to the session. */
    @Override
    protected void eventoF6() {
        // The letters match the "S" test in isDepreciacaoAnual; any other stored value would read
        // back as false.
        String valor = chkDepreAnual.isSelected() ? "S" : "N";
        try (EddyConnection c = acesso.novaTransacao()) {
            int n;
            try (PreparedStatement ps = c.prepareStatement("UPDATE PATRIMONIO_PARAMETRO SET DEPRE_ANUAL = ? WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?")) {
                ps.setString(1, valor);
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);
                n = ps.executeUpdate();
            }
            // No row was updated, so this exercise and órgão have no parameters yet. For example,
            // the first save in a new exercise updates 0 rows and then inserts one.
            if (n == 0) {
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO PATRIMONIO_PARAMETRO (ID_EXERCICIO, ID_ORGAO, DEPRE_ANUAL) VALUES (?, ?, ?)")) {
                    ps.setInt(1, Global.exercicio);
                    ps.setString(2, Global.Orgao.id);
                    ps.setString(3, valor);
                    ps.executeUpdate();
                }
            }
            c.commit();
            // This runs only after the commit succeeds. On an SQLException the session flag keeps
            // its old value and the dialog stays open for another try.
            Global.depreAnual = chkDepreAnual.isSelected();
            dispose();
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar os parâmetros do patrimônio.", ex);
        }
    }
}
