/*
 * Reads ID_PERIODO_TIPO for a report id through a prepared statement and wraps it in a model, or
 * returns null when no row matches.
 */
package relatorio.registro.Service;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import relatorio.registro.Model.RelatorioRegistradoModel;

public class RelatorioRegistradoServiceImpl implements RelatorioRegistradoService {

    private Acesso acesso;

    public RelatorioRegistradoServiceImpl(Acesso acesso) {
        this.acesso = acesso;
    }

    @Override
    public RelatorioRegistradoModel buscarRelatorioPorId(int idRelatorio) throws Exception {
        // try-with-resources closes the statement on every path, including when an exception
        // occurs.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT ID_PERIODO_TIPO FROM CONTABIL_RELATORIO_REGISTRADO WHERE ID_RELATORIO = ?")) {
            ps.setInt(1, idRelatorio);
            ResultSet rs = ps.executeQuery();
            // Only the first row is read. A null column arrives as 0 through getInt.
            return rs.next() ? new RelatorioRegistradoModel(rs.getInt(1)) : null;
        }
    }
}
