/*
 * Adds the application code and document to the GPS layout parameters and filters the rows fed to
 * the report. When anulacao is false, rows whose VL_RETIDO is zero or negative are skipped.
 * exibirRelatorio(int) stores the year as a parameter before showing.
 */
package relatorio;

import componente.Acesso;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;

/**
 * GPS grouped by supplier and due date. Without anulações, groups whose net retention is not
 * positive (annulments only) are left out.
 */
public class RptGPSAgrupado extends RptGPS {

    /**
     * Starts true, so every row passes until setAnulacao(false) is called.
     */
    private boolean anulacao = true;

    public RptGPSAgrupado(Component parent, Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, boolean mensal,
            String data1, String data2, int mes, String where_extra, boolean todos, String cod_aplicacao, String documento) {
        super(parent, acesso, visualizar, sql, titulo, subtitulo, mensal, data1, data2, mes, where_extra, todos);
        parametros.put("cod_aplicacao", cod_aplicacao);
        parametros.put("documento", documento);
    }

    public void setAnulacao(boolean anulacao) {
        this.anulacao = anulacao;
    }

    public void exibirRelatorio(int ano) {
        parametros.put("ano", String.valueOf(ano));
        exibirRelatorio();
    }

    @Override
    protected JRDataSource getFonte(final ResultSet rs) {
        return new JRResultSetDataSource(rs) {
            @Override
            public boolean next() throws JRException {
                try {
                    while (super.next()) {
                        // With anulacao false, a row with VL_RETIDO of -50 or 0 is passed over and
                        // the loop reads the next one; a row with 120 is returned.
                        if (anulacao || rs.getDouble("VL_RETIDO") > 0) {
                            return true;
                        }
                    }
                    // The result set ran out without another row to show.
                    return false;
                } catch (SQLException e) {
                    // SQL errors reach the report engine as JRException.
                    throw new JRException(e);
                }
            }
        };
    }
}
