/*
 * Lists the exercises with their budget law and authority, and edits each in an inline form whose
 * key, the year code, is typed by the user. The body given to the constructor is written only on
 * new rows. This class does not override condicoesSqlGrid, unlike the other lists here.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** The exercises (EXERCICIO): the budget law of each year and who signs for it. */
public class Exercicio extends BuscaPadrao {

    private final String id_orgao;

    public Exercicio(Acesso acesso, Callback callback, String id_orgao) {
        super(acesso, callback, "Exercícios", "EXERCICIO", new String[]{"ID_EXERCICIO"},
                "SELECT ID_EXERCICIO, NU_LEI, DT_LEI, AUT_DESPESA FROM EXERCICIO",
                new String[]{"Exercício", "Lei orçamentária", "Data da lei", "Autoridade"},
                new String[]{"ID_EXERCICIO", "NU_LEI", "DT_LEI", "AUT_DESPESA"}, new int[]{80, 140, 100, 350});
        this.id_orgao = id_orgao;
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "EXERCICIO", new String[]{"ID_EXERCICIO"}, chave, "Dados do exercício") {
            {
                // The body is fixed only on insertion, so editing an existing exercise never
                // rewrites its ID_ORGAO.
                if (isInsercao()) {
                    fixo("ID_ORGAO", id_orgao);
                }
                // The key is typed through a four-digit mask rather than generated, so it must be
                // unique among the rows of EXERCICIO.
                mascara("ID_EXERCICIO", "Exercício", "####", true);
                texto("NU_LEI", "Lei orçamentária", false);
                data("DT_LEI", "Data da lei", false);
                texto("NU_LDO", "LDO", false);
                data("DT_LDO", "Data da LDO", false);
                // The remaining fields are all optional text or dates. Only NU_LEI, DT_LEI and
                // AUT_DESPESA also appear in the grid.
                texto("AUT_DESPESA", "Autoridade", false);
                texto("CONTADOR", "Contador", false);
                texto("CARGO_CONTADOR", "Cargo do contador", false);
                texto("CONTROLE", "Controle interno", false);
                texto("CARGO_CONTROLE", "Cargo do controle interno", false);
                montar();
            }
        };
    }
}
