package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form of a ficha of the exercise with its budgeted value (VL_ORCADA) and, on the page Cronograma,
 * its initial schedule: one value per month, kept as the ficha's rows of ESPECIE 'I' of the given
 * TIPO_PREVISAO in the forecast table, which Refazer contabilização posts as the opening of the
 * budget. Saving a change replaces those rows, in the form's transaction, with one row per month of
 * non-zero value (MES and the other month columns, VALOR, DATA on the first day of the month),
 * ID_PREVISAO numbered after the greatest one of the rows with the same values in gerarDentro.
 * Used by PrevisaoReceitaGeral and FixacaoDespesaGeral.
 */
class CronogramaInicial extends CadastroPadrao {

    private final String tabelaPrevisao;
    private final String tipoPrevisao;
    /**
     * Every one of these columns receives the month number of the row.
     */
    private final String[] colunasMes;
    /**
     * These must be keys of fichaInicial. Their values scope the ID_PREVISAO numbering.
     */
    private final String[] gerarDentro;
    private final EddyNumericField[] meses = new EddyNumericField[12];

    CronogramaInicial(Acesso acesso, String tabelaFicha, String[] chave, String titulo, String rotuloValor,
            String tabelaPrevisao, String tipoPrevisao, String[] colunasMes, String... gerarDentro) {
        super(acesso, tabelaFicha, new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"}, chave, titulo);
        this.tabelaPrevisao = tabelaPrevisao;
        this.tipoPrevisao = tipoPrevisao;
        this.colunasMes = colunasMes;
        this.gerarDentro = gerarDentro;
        btnIncluir.setVisible(false);
        valor("VL_ORCADA", rotuloValor, true);
        pagina("Cronograma");
        // Field CRONOGRAMA_i holds month i, at index i - 1.
        for (int i = 1; i <= 12; i++) {
            meses[i - 1] = valor("CRONOGRAMA_" + i, Util.getNomeMes(i), false);
        }
        montar();
        // A new ficha has no forecast rows to read.
        if (!isInsercao()) {
            lerCronograma();
        }
    }

    /** The columns that tell the ficha's initial rows, with their values. */
    private Map<String, Object> fichaInicial() {
        // Insertion order is kept, so keySet and values line up in onde and preparar.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID_EXERCICIO", Util.extrairInteiro(valor("ID_EXERCICIO")));
        m.put("ID_ORGAO", valor("ID_ORGAO"));
        m.put("ID_FICHA", Util.extrairInteiro(valor("ID_FICHA")));
        m.put("TIPO_PREVISAO", tipoPrevisao);
        m.put("ESPECIE", "I");
        return m;
    }

    private static String onde(Collection<String> colunas) {
        // For example, [A, B] gives " WHERE A = ? AND B = ?".
        return " WHERE " + String.join(" = ? AND ", colunas) + " = ?";
    }

    /**
     * Binds the values from parameter 1 in iteration order.
     */
    private static PreparedStatement preparar(Connection c, String sql, Collection<?> valores) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        int i = 1;
        for (Object v : valores) {
            ps.setObject(i++, v);
        }
        return ps;
    }

    private void lerCronograma() {
        Map<String, Object> f = fichaInicial();
        // Summed per month, since several rows may share a month.
        try (PreparedStatement ps = preparar(acesso.getEddyConexao(), "SELECT MES, SUM(VALOR) FROM " + tabelaPrevisao + onde(f.keySet()) + " GROUP BY MES", f.values())) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Months outside 1 to 12 are ignored.
                if (rs.getInt(1) >= 1 && rs.getInt(1) <= 12) {
                    meses[rs.getInt(1) - 1].setText(Util.parseSqlToBrFloat(rs.getObject(2)));
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler o cronograma da ficha.", ex);
        }
    }

    @Override
    protected void aposAlterar() {
        Map<String, Object> f = fichaInicial();
        List<String> colunas = new ArrayList<>(f.keySet());
        // The order must match each row built below: ficha columns, then ID_PREVISAO, VALOR and
        // DATA, then the month columns.
        colunas.addAll(Arrays.asList("ID_PREVISAO", "VALOR", "DATA"));
        colunas.addAll(Arrays.asList(colunasMes));
        List<Object> dentro = new ArrayList<>();
        for (String c : gerarDentro) {
            dentro.add(f.get(c));
        }
        try (PreparedStatement del = preparar(getTransacao(), "DELETE FROM " + tabelaPrevisao + onde(f.keySet()), f.values());
                PreparedStatement ins = getTransacao().prepareStatement("INSERT INTO " + tabelaPrevisao + " (" + String.join(", ", colunas) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(colunas.size(), "?")) + ")")) {
            del.executeUpdate();
            // Computed after the delete. For example, a greatest ID_PREVISAO of 41 makes the new
            // months 42, 43 and so on.
            int id = Util.extrairInteiro(consultar("SELECT COALESCE(MAX(ID_PREVISAO), 0) + 1 FROM " + tabelaPrevisao + onde(Arrays.asList(gerarDentro)), dentro.toArray()));
            for (int mes = 1; mes <= 12; mes++) {
                double valor = meses[mes - 1].getDoubleValue();
                // Months of value zero get no row.
                if (valor == 0) {
                    continue;
                }
                List<Object> linha = new ArrayList<>(f.values());
                // For exercise year Y and month 3, DATA is the first day of March of Y.
                linha.addAll(Arrays.asList(id++, BigDecimal.valueOf(valor), java.sql.Date.valueOf(LocalDate.of((Integer) f.get("ID_EXERCICIO"), mes, 1))));
                linha.addAll(Collections.nCopies(colunasMes.length, mes));
                for (int i = 0; i < linha.size(); i++) {
                    ins.setObject(i + 1, linha.get(i));
                }
                ins.executeUpdate();
            }
        } catch (SQLException | ParseException ex) {
            // Rethrown unchecked so the failure reaches the save instead of being swallowed.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
