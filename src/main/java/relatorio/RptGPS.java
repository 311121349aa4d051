package relatorio;

import componente.Acesso;

import java.awt.Component;

/**
 * GPS: the INSS retentions of DlgGPS's query (one row per liquidation or extra commitment), with
 * the period already in subtitulo.
 */
public class RptGPS extends RptConsulta {

    public RptGPS(Component parent, Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, boolean mensal,
            String data1, String data2, int mes, String where_extra, boolean todos) {
        super(acesso, visualizar, sql, "gps", titulo.isEmpty() ? "GUIA DA PREVIDÊNCIA SOCIAL - GPS" : titulo, subtitulo);
    }
}
