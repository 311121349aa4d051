/*
 * Lists, read-only, each expense ficha of one exercise and body with its allocation, its committed
 * total and the balance between them. The query and grid layout go to BuscaPadrao through the
 * constructor, and condicoesSqlGrid narrows the rows to the chosen exercise and body.
 */
package comum;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * Consultation of the expense fichas of the body in the exercise: the allocation (budget plus
 * credits), the commitments (EMO and their annulments) and the balance of each.
 */
public class PesquisarDespesa extends BuscaPadrao {

    private final int id_exercicio;
    private final String id_orgao;

    public PesquisarDespesa(Acesso acesso, Callback callback, int id_exercicio, String id_orgao) {
        // DOTACAO is the budgeted value plus the sum of credits, and EMPENHADO sums the EMO and
        // EOA entries. COALESCE turns a missing value or empty sum into 0, so the balance is never
        // null: budget 1000, credits 500 and commitments 600 give Saldo 900. The outer select
        // keeps ID_EXERCICIO and ID_ORGAO, which have no header, so the filter can name them.
        super(acesso, callback, "Consulta de fichas de despesa", "CONTABIL_FICHA_DESPESA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT ID_FICHA, ID_DESPESA, NOME, ID_UNIDADE, ID_APLICACAO, DOTACAO, EMPENHADO, DOTACAO - EMPENHADO, ID_EXERCICIO, ID_ORGAO FROM ("
                + "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME, F.ID_UNIDADE, F.ID_APLICACAO, F.ID_EXERCICIO, F.ID_ORGAO,"
                + " COALESCE(F.VL_ORCADA, 0) + COALESCE((SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C WHERE C.ID_FICHA = F.ID_FICHA"
                + " AND C.ID_EXERCICIO = F.ID_EXERCICIO AND C.ID_ORGAO = F.ID_ORGAO), 0) AS DOTACAO,"
                + " COALESCE((SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E WHERE E.ID_FICHA = F.ID_FICHA AND E.ID_EXERCICIO = F.ID_EXERCICIO"
                + " AND E.ID_ORGAO = F.ID_ORGAO AND E.TIPO_DESPESA IN ('EMO', 'EOA')), 0) AS EMPENHADO"
                + " FROM CONTABIL_FICHA_DESPESA F LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA) X",
                new String[]{"Ficha", "Despesa", "Nome", "Unidade", "Aplicação", "Dotação", "Empenhado", "Saldo"},
                new String[]{"ID_FICHA", "ID_DESPESA", "NOME", "ID_UNIDADE", "ID_APLICACAO"}, new int[]{60, 90, 300, 80, 100, 110, 110, 110});
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        setSomenteLeitura(true);
        lblAlterar.setVisible(false);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The body code is text and goes through Util.quotarStr, while the exercise is an int and
        // goes in as it is.
        return "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return null;
    }

    @Override
    protected void alterar() {
    }
}
