/*
 * Pairs, for one exercise, an expense register of CONTABIL_DESPESA with one of
 * CONTABIL_NAT_DESPESA_DALLELIX through the TabelaAuxiliar grid and form. gravar turns each typed
 * code into its ID_REGDESPESA in that exercise and stores only the two register ids. The grid SQL
 * joins both tables back to show codes and names and is filtered to the exercise through the
 * mapping alias X.
 */
package contabil.despesa.audesp.siconfi;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;

import contabil.TabelaAuxiliar;

import java.sql.SQLException;

/**
 * The "de/para" of the expense natures: the nature of the national chart (MSC) that each expense
 * of the state audit chart corresponds to in the exercise (CONTABIL_DESPESA_SYRIRIA_DALLELIX), used
 * by the exports and by the consistency check.
 */
public class DespesaAudespSiconfi extends TabelaAuxiliar {

    public DespesaAudespSiconfi(Acesso acesso, Callback callback, int exercicio) {
        super(acesso, callback, exercicio, "Classificação da Despesa Syriria / MSC");
        preencherGrid();
    }

    @Override
    protected String[] getCampos() {
        return new String[]{"Despesa Syriria", "Despesa MSC"};
    }

    @Override
    protected void gravar(EddyConnection c, String[] valores) throws SQLException {
        // MAX returns one register even when a code repeats in the exercise, and null when the
        // code is not found there.
        Integer syriria = inteiro(c, "SELECT MAX(ID_REGDESPESA) FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = ?",
                codigo(valores[0]), exercicio);
        Integer dallelix = inteiro(c, "SELECT MAX(ID_REGDESPESA) FROM CONTABIL_NAT_DESPESA_DALLELIX WHERE ID_DESPESA = ? AND ID_EXERCICIO = ?",
                codigo(valores[1]), exercicio);
        // A null or zero register on either side rejects the pair before any insert, so this form
        // never stores a pair with a missing side.
        if (syriria == null || syriria == 0 || dallelix == null || dallelix == 0) {
            throw new IllegalArgumentException("Informe uma despesa de cada plano do exercício " + exercicio + "!");
        }
        // Only register ids are stored, not the typed codes; the grid recovers the codes and names
        // through its two LEFT JOINs.
        inserir(c, "INSERT INTO CONTABIL_DESPESA_SYRIRIA_DALLELIX (ID_REGDESPESA_SYRIRIA, ID_REGDESPESA_DALLELIX, ID_EXERCICIO) VALUES (?, ?, ?)",
                syriria, dallelix, exercicio);
    }

    @Override
    protected String condicoesSqlGrid() {
        // X is the mapping table in getGridSql, so the condition applies to the mapping's own
        // exercise, not to the joined registers.
        return "X.ID_EXERCICIO = " + exercicio;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_DESPESA_SYRIRIA_DALLELIX";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Despesa Syriria", "Despesa MSC", "Nome", "Nome MSC"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT RS.ID_DESPESA, RD.ID_DESPESA AS DESPESA_MSC, RS.NOME, RD.NOME AS NOME_MSC,\n"
                + "X.ID_REGDESPESA_SYRIRIA, X.ID_REGDESPESA_DALLELIX, X.ID_EXERCICIO\n"
                + "FROM CONTABIL_DESPESA_SYRIRIA_DALLELIX X\n"
                + "LEFT JOIN CONTABIL_DESPESA RS ON RS.ID_REGDESPESA = X.ID_REGDESPESA_SYRIRIA\n"
                + "LEFT JOIN CONTABIL_NAT_DESPESA_DALLELIX RD ON RD.ID_REGDESPESA = X.ID_REGDESPESA_DALLELIX";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{120, 120, 300, 300};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Filter fields follow the order of getGridColunas; for example, the second filter
        // searches RD.ID_DESPESA, the code on the MSC side.
        return new String[]{"RS.ID_DESPESA", "RD.ID_DESPESA", "RS.NOME", "RD.NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // The key is the pair of register ids plus the exercise, all selected by the grid SQL
        // after the four shown columns.
        return new String[]{"ID_REGDESPESA_SYRIRIA", "ID_REGDESPESA_DALLELIX", "ID_EXERCICIO"};
    }
}
