/*
 * Maps, for one exercise, each former expense code to a current expense register through the
 * TabelaAuxiliar grid and form. getCampos defines the two typed fields, and gravar checks them and
 * inserts one row. The grid SQL joins the current expense to show its name and is limited to the
 * same exercise.
 */
package contabil.despesa.anterior;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;

import contabil.TabelaAuxiliar;

import java.sql.SQLException;

/**
 * The "de/para" of the expense classification: the code each expense of the exercise had in the
 * previous year's classification (CONTABIL_DESPESA_ANTERIOR), read by the projections and by
 * Funcao when a former code must be brought to the current one.
 */
public class DespesaAnterior extends TabelaAuxiliar {

    public DespesaAnterior(Acesso acesso, Callback callback, int exercicio) {
        super(acesso, callback, exercicio, "Classificação da Despesa Anterior (De/Para)");
        preencherGrid();
    }

    @Override
    protected String[] getCampos() {
        return new String[]{"Despesa anterior", "Despesa atual"};
    }

    @Override
    protected void gravar(EddyConnection c, String[] valores) throws SQLException {
        // MAX picks one register when the current code appears more than once in the exercise, and
        // gives null when it appears in none.
        Integer regDespesa = inteiro(c, "SELECT MAX(ID_REGDESPESA) FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = ?",
                codigo(valores[1]), exercicio);
        // Either an empty former code or a current code missing from the exercise stops the
        // insert, with a message naming the exercise.
        if (codigo(valores[0]).isEmpty() || regDespesa == null || regDespesa == 0) {
            throw new IllegalArgumentException("Informe a despesa anterior e uma despesa do exercício " + exercicio + "!");
        }
        // The register id is stored next to the typed codes because the grid's join reaches the
        // expense name through ID_REGDESPESA alone.
        inserir(c, "INSERT INTO CONTABIL_DESPESA_ANTERIOR (ID_EXERCICIO, ID_DESPESA_ANTERIOR, ID_DESPESA, ID_REGDESPESA) VALUES (?, ?, ?, ?)",
                exercicio, codigo(valores[0]), codigo(valores[1]), regDespesa);
    }

    @Override
    protected String condicoesSqlGrid() {
        return "A.ID_EXERCICIO = " + exercicio;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_DESPESA_ANTERIOR";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Despesa anterior", "Despesa atual", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT A.ID_DESPESA_ANTERIOR, A.ID_DESPESA, D.NOME, A.ID_EXERCICIO\n"
                + "FROM CONTABIL_DESPESA_ANTERIOR A\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = A.ID_REGDESPESA";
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
        return new String[]{"A.ID_DESPESA_ANTERIOR", "A.ID_DESPESA", "D.NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_EXERCICIO is selected by the grid SQL after the three shown columns, so each key
        // field is present in every grid row.
        return new String[]{"ID_DESPESA_ANTERIOR", "ID_DESPESA", "ID_EXERCICIO"};
    }
}
