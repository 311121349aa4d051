/*
 * Keeps one row per mapping from a revenue code of the previous classification to a revenue
 * register of the exercise. gravar resolves the current code to its register id and inserts the
 * pair. The remaining overrides give the grid query, its exercise condition, the labels, widths,
 * filter fields and key columns for that table.
 */
package contabil.receita.anterior;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;

import contabil.TabelaAuxiliar;

import java.sql.SQLException;

/**
 * The "de/para" of the revenue classification: the code each revenue of the exercise had in the
 * previous year's classification (CONTABIL_RECEITA_ANTERIOR), read by the imports and reports that
 * compare the years.
 */
public class ReceitaAnterior extends TabelaAuxiliar {

    public ReceitaAnterior(Acesso acesso, Callback callback, int exercicio) {
        super(acesso, callback, exercicio, "Classificação da Receita Anterior (De/Para)");
        preencherGrid();
    }

    @Override
    protected String[] getCampos() {
        return new String[]{"Receita anterior", "Receita atual"};
    }

    @Override
    protected void gravar(EddyConnection c, String[] valores) throws SQLException {
        // valores[1] is the current code. MAX picks the highest register when that code has
        // several in the exercise, and an unknown code gives null.
        Integer regReceita = inteiro(c, "SELECT MAX(ID_REGRECEITA) FROM CONTABIL_RECEITA WHERE ID_RECEITA = ? AND ID_EXERCICIO = ?",
                codigo(valores[1]), exercicio);
        // Rejects a blank previous code and a current code that was not found; a register id of 0
        // counts as not found.
        if (codigo(valores[0]).isEmpty() || regReceita == null || regReceita == 0) {
            throw new IllegalArgumentException("Informe a receita anterior e uma receita do exercício " + exercicio + "!");
        }
        // The previous code is stored as typed, without any lookup, while the current revenue is
        // linked only through its register id.
        inserir(c, "INSERT INTO CONTABIL_RECEITA_ANTERIOR (ID_EXERCICIO, ID_RECEITA, ID_REGRECEITA) VALUES (?, ?, ?)",
                exercicio, codigo(valores[0]), regReceita);
    }

    @Override
    protected String condicoesSqlGrid() {
        // Uses alias A, so it must stay in step with the FROM clause of getGridSql.
        return "A.ID_EXERCICIO = " + exercicio;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_RECEITA_ANTERIOR";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Receita anterior", "Receita atual", "Nome"};
    }

    @Override
    protected String getGridSql() {
        // The LEFT JOIN keeps mappings whose register no longer exists, showing them with an empty
        // current code and name. The trailing columns are the ones named in getChavePrimaria.
        return "SELECT A.ID_RECEITA, R.ID_RECEITA AS RECEITA_ATUAL, R.NOME, A.ID_REGRECEITA, A.ID_EXERCICIO\n"
                + "FROM CONTABIL_RECEITA_ANTERIOR A\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_REGRECEITA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{150, 150, 450};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Same order as getGridColunas, which getFiltrarNomes reuses as labels, so each label
        // pairs with the field at its index.
        return new String[]{"A.ID_RECEITA", "R.ID_RECEITA", "R.NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_RECEITA", "ID_REGRECEITA", "ID_EXERCICIO"};
    }
}
