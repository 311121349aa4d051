/*
 * Keeps one row per exercise for each pair of revenue registers: one from CONTABIL_RECEITA and one
 * from CONTABIL_NAT_REC_DALLELIX. gravar resolves both typed codes to register ids and inserts
 * only the ids. The grid query joins back to both tables to show the codes and names. The label,
 * width and filter arrays all follow the same four-column order.
 */
package contabil.receita.audesp.siconfi;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;

import contabil.TabelaAuxiliar;

import java.sql.SQLException;

/**
 * The "de/para" of the revenue natures: the nature of the national chart (MSC) that each revenue
 * of the state audit chart corresponds to in the exercise (CONTABIL_RECEITA_SYRIRIA_DALLELIX), used
 * by the exports and by the consistency check.
 */
public class ReceitaAudespSiconfi extends TabelaAuxiliar {

    public ReceitaAudespSiconfi(Acesso acesso, Callback callback, int exercicio) {
        super(acesso, callback, exercicio, "Classificação da Receita Syriria / MSC");
        preencherGrid();
    }

    @Override
    protected String[] getCampos() {
        return new String[]{"Receita Syriria", "Receita MSC"};
    }

    @Override
    protected void gravar(EddyConnection c, String[] valores) throws SQLException {
        // Each code is resolved in its own table within the exercise, and MAX takes the highest
        // register when a code has several.
        Integer syriria = inteiro(c, "SELECT MAX(ID_REGRECEITA) FROM CONTABIL_RECEITA WHERE ID_RECEITA = ? AND ID_EXERCICIO = ?",
                codigo(valores[0]), exercicio);
        Integer dallelix = inteiro(c, "SELECT MAX(ID_REGRECEITA) FROM CONTABIL_NAT_REC_DALLELIX WHERE ID_RECEITA = ? AND ID_EXERCICIO = ?",
                codigo(valores[1]), exercicio);
        // Either code not found, or resolved to 0, rejects the pair before anything is inserted.
        if (syriria == null || syriria == 0 || dallelix == null || dallelix == 0) {
            throw new IllegalArgumentException("Informe uma receita de cada plano do exercício " + exercicio + "!");
        }
        // Only register ids are stored, so a later rename of either revenue shows up in the grid
        // without touching this row.
        inserir(c, "INSERT INTO CONTABIL_RECEITA_SYRIRIA_DALLELIX (ID_REGRECEITA_SYRIRIA, ID_REGRECEITA_DALLELIX, ID_EXERCICIO) VALUES (?, ?, ?)",
                syriria, dallelix, exercicio);
    }

    @Override
    protected String condicoesSqlGrid() {
        // Alias X must match the FROM clause of getGridSql.
        return "X.ID_EXERCICIO = " + exercicio;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_RECEITA_SYRIRIA_DALLELIX";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Receita Syriria", "Receita MSC", "Nome", "Nome MSC"};
    }

    @Override
    protected String getGridSql() {
        // Both joins are LEFT, so a pair whose register was removed still lists with a null code
        // and name on that side. The ids selected last are the key columns.
        return "SELECT RS.ID_RECEITA, RD.ID_RECEITA AS RECEITA_MSC, RS.NOME, RD.NOME AS NOME_MSC,\n"
                + "X.ID_REGRECEITA_SYRIRIA, X.ID_REGRECEITA_DALLELIX, X.ID_EXERCICIO\n"
                + "FROM CONTABIL_RECEITA_SYRIRIA_DALLELIX X\n"
                + "LEFT JOIN CONTABIL_RECEITA RS ON RS.ID_REGRECEITA = X.ID_REGRECEITA_SYRIRIA\n"
                + "LEFT JOIN CONTABIL_NAT_REC_DALLELIX RD ON RD.ID_REGRECEITA = X.ID_REGRECEITA_DALLELIX";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per grid column, in the same order as getGridColunas.
        return new int[]{120, 120, 300, 300};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Four fields, aligned by index with the four labels from getFiltrarNomes.
        return new String[]{"RS.ID_RECEITA", "RD.ID_RECEITA", "RS.NOME", "RD.NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // The exercise is part of the key, so the same pair in another year is a separate row.
        return new String[]{"ID_REGRECEITA_SYRIRIA", "ID_REGRECEITA_DALLELIX", "ID_EXERCICIO"};
    }
}
