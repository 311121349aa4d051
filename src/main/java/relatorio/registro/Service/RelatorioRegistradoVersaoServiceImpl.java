package relatorio.registro.Service;

import componente.Acesso;
import componente.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;

/**
 * The layout version a report follows (CONTABIL_RELATORIO_REGISTRADO_VERSAO: the layout in force
 * for the exercise, by the report's code, with the date it was last updated).
 */
public class RelatorioRegistradoVersaoServiceImpl {

    private Acesso acesso;

    public RelatorioRegistradoVersaoServiceImpl(Acesso acesso) {
        this.acesso = acesso;
    }

    /** Shows the layout and its date in the labels; the captions, when given, show only when a version exists. */
    public void exibirVersao(String codigo, int exercicio, JLabel rotuloLayout, JLabel layout, JLabel rotuloData, JLabel data) {
        // Takes the newest exercise not after the one asked for, and within it the latest update.
        // With versions for 2019 and 2021, asking for 2020 gives 2019.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT FIRST 1 LAYOUT, DT_ATUALIZACAO FROM CONTABIL_RELATORIO_REGISTRADO_VERSAO\n"
                + "WHERE CODIGO = ? AND ID_EXERCICIO <= ? ORDER BY ID_EXERCICIO DESC, DT_ATUALIZACAO DESC")) {
            ps.setString(1, codigo);
            ps.setInt(2, exercicio);
            ResultSet rs = ps.executeQuery();
            boolean achou = rs.next();
            // When no version exists, layout and data keep whatever text they had. They must not
            // be null when one exists.
            if (achou) {
                layout.setText("Layout: " + rs.getString(1));
                data.setText("Data última atualização: " + Util.parseSqlToBrDate(rs.getDate(2)));
            }
            for (JLabel rotulo : new JLabel[]{rotuloLayout, rotuloData}) {
                if (rotulo != null) {
                    rotulo.setVisible(achou);
                }
            }
        } catch (SQLException e) {
            // On a database error the labels stay as they were and the dialog goes on.
            e.printStackTrace();
        }
    }
}
