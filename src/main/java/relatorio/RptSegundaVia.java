/*
 * Reprints a commitment note with the emissaoempenho layout, changing where the VALOR field is
 * read from according to tipo.
 */
package relatorio;

import componente.Acesso;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;

/** Segunda via de empenho: tipo 0 prints the original value (VL_ORIGINAL), 1 the net value (VALOR). */
public class RptSegundaVia extends RptEmissaoEmpenho {

    /**
     * Set once in the constructor; only the value 0 changes the output.
     */
    private int tipo;

    public RptSegundaVia(Component parent, Acesso acesso, boolean visualizar, String sql, int tipo) {
        super(acesso, visualizar, sql, "emissaoempenho", "NOTA DE EMPENHO - 2ª VIA", "");
        this.tipo = tipo;
    }

    @Override
    protected JRDataSource getFonte(final ResultSet rs) {
        return new JRResultSetDataSource(rs) {
            @Override
            public Object getFieldValue(JRField campo) throws JRException {
                try {
                    // Only VALOR changes and only for tipo 0, which reads VL_ORIGINAL from the
                    // current row. Any other tipo, and every other field, keeps the column the
                    // layout asks for.
                    return tipo == 0 && campo.getName().equals("VALOR") ? rs.getDouble("VL_ORIGINAL") : super.getFieldValue(campo);
                } catch (SQLException e) {
                    // SQL errors reach the report engine as JRException.
                    throw new JRException(e);
                }
            }
        };
    }
}
