/*
 * Records opening balances per resource for the current organ and exercise through the
 * TabelaAuxiliar grid and form. gravar checks that the typed resource exists, takes the next id as
 * one above the table's current maximum, and inserts the three amounts converted from text. The
 * grid shows the saved rows of Global.Orgao and the exercise, joined to the resource name.
 */
package contabil.disponibilidade.recurso;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TabelaAuxiliar;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The availability of each resource (fonte de recurso) at the opening of the exercise for the
 * organ (CONTABIL_RECURSO_SALDO): the total, the free part and the part held by restos a pagar,
 * read by the availability and health reports.
 */
public class DisponibilidadeRecurso extends TabelaAuxiliar {

    public DisponibilidadeRecurso(Acesso acesso, Callback callback, int exercicio) {
        super(acesso, callback, exercicio, "Disponibilidade de Recurso");
        preencherGrid();
    }

    @Override
    protected String[] getCampos() {
        return new String[]{"Recurso", "Valor", "Livre", "Resto"};
    }

    @Override
    protected void gravar(EddyConnection c, String[] valores) throws SQLException {
        // A resource code with no row in CONTABIL_RECURSO stops the insert, and the message shows
        // the typed code.
        Integer existe = inteiro(c, "SELECT COUNT(*) FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", valores[0]);
        if (existe == null || existe == 0) {
            throw new IllegalArgumentException("Recurso " + valores[0] + " não cadastrado!");
        }
        // The next id is counted over the whole table, not per organ or exercise: if the highest
        // id is 40, the new row gets 41, and COALESCE gives 1 when the table is empty.
        Integer id = inteiro(c, "SELECT COALESCE(MAX(ID_RECURSOSALDO), 0) + 1 FROM CONTABIL_RECURSO_SALDO");
        // The row is tied to Global.Orgao.id and the exercise, the same values condicoesSqlGrid
        // filters on, so the new row shows in the grid.
        inserir(c, "INSERT INTO CONTABIL_RECURSO_SALDO (ID_RECURSOSALDO, ID_RECURSO, ID_ORGAO, ID_EXERCICIO, VALOR, LIVRE, RESTO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id, valores[0], Global.Orgao.id, exercicio, valor(valores[1]), valor(valores[2]), valor(valores[3]));
    }

    private static BigDecimal valor(String texto) {
        // Empty text counts as zero; any other text is read by Util.parseBrStrToDouble and passes
        // through a double before becoming a BigDecimal.
        return BigDecimal.valueOf(texto.isEmpty() ? 0 : Util.parseBrStrToDouble(texto));
    }

    @Override
    protected String condicoesSqlGrid() {
        return "S.ID_EXERCICIO = " + exercicio + " AND S.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_RECURSO_SALDO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Recurso", "Valor", "Livre", "Resto", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT S.ID_RECURSO, S.VALOR, S.LIVRE, S.RESTO, R.NOME, S.ID_RECURSOSALDO\n"
                + "FROM CONTABIL_RECURSO_SALDO S\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = S.ID_RECURSO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{120, 120, 120, 120, 400};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Only the code and the name are offered as filters, although the grid also shows the
        // three amounts.
        return new String[]{"Recurso", "Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"S.ID_RECURSO", "R.NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_RECURSOSALDO alone identifies a row; the grid SQL selects it after the five shown
        // columns.
        return new String[]{"ID_RECURSOSALDO"};
    }
}
