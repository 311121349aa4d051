/*
 * Lists the contracts and amendments of one body with their supplier's name. Each row opens in a
 * ContratoCad with no outside transaction and no save callback, as a contract form rather than an
 * amendment form.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Contracts and amendments of the body (CONTABIL_CONTRATO). */
public class Contrato extends BuscaPadrao {

    private final String id_orgao;
    private final String login;
    private final int id_exercicio;
    private final boolean validarDtHomologa;
    private final boolean somenteLeitura;

    public Contrato(Acesso acesso, Callback callback, String id_orgao, boolean licitacao, String login, int id_exercicio, boolean validarDtHomologa,
            boolean somenteLeitura) {
        // The LEFT JOIN keeps contracts whose supplier has no match, which then show an empty
        // name; the supplier is matched within the same body.
        super(acesso, callback, "Contratos e aditivos", "CONTABIL_CONTRATO", new String[]{"ID_CONTRATO", "ID_ORGAO"},
                "SELECT C.ID_CONTRATO, C.OBJETO, F.NOME, C.DT_INICIO, C.DT_TERMINO, C.VALOR, C.ID_PARENTE, C.ID_ORGAO FROM CONTABIL_CONTRATO C"
                + " LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO",
                new String[]{"Número", "Objeto", "Fornecedor", "Início", "Término", "Valor", "Aditivo de"},
                new String[]{"C.ID_CONTRATO", "C.OBJETO", "F.NOME", "C.DT_INICIO", "C.DT_TERMINO", "C.VALOR", "C.ID_PARENTE"},
                new int[]{130, 300, 250, 90, 90, 100, 130});
        this.id_orgao = id_orgao;
        this.login = login;
        this.id_exercicio = id_exercicio;
        this.validarDtHomologa = validarDtHomologa;
        this.somenteLeitura = somenteLeitura;
        // Called after the fields are set, since condicoesSqlGrid reads id_orgao.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Qualified with C. because both joined tables have an ID_ORGAO column.
        return "C.ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new ContratoCad(acesso, chave, id_orgao, null, null, false, login, id_exercicio, validarDtHomologa, somenteLeitura);
    }
}
