/*
 * Lists and edits the payment terms of one body. Each term is an interval kind picked from four
 * fixed choices, plus an optional count of that interval.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Payment terms of the contracts (CONTABIL_CONTRATO_PRAZO): an interval and how many of it. */
public class ContratoPrazo extends BuscaPadrao {

    private final String id_orgao;

    public ContratoPrazo(Acesso acesso, Callback callback, String id_orgao) {
        super(acesso, callback, "Prazos de contrato", "CONTABIL_CONTRATO_PRAZO", new String[]{"ID_PRAZO", "ID_ORGAO"},
                "SELECT ID_PRAZO, INTERVALO, INTERVALO_QTD, ID_ORGAO FROM CONTABIL_CONTRATO_PRAZO",
                new String[]{"Código", "Intervalo", "Quantidade"}, new String[]{"ID_PRAZO", "INTERVALO", "INTERVALO_QTD"}, new int[]{80, 200, 100});
        this.id_orgao = id_orgao;
        // Called after id_orgao is set, because condicoesSqlGrid reads it.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // As in the other lists, the body is joined into the SQL as a quoted literal.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_CONTRATO_PRAZO", new String[]{"ID_PRAZO", "ID_ORGAO"}, chave, "Dados do prazo") {
            {
                fixo("ID_ORGAO", id_orgao);
                chaveGerada("ID_PRAZO", "ID_ORGAO");
                // Each pair holds the shown text and the stored value, as in the Recebido/C pair
                // of ConvenioCad. Here both are the same, so INTERVALO stores the text itself, for
                // example Dia útil.
                combo("INTERVALO", "Intervalo", true, new String[]{"À vista", "À vista"}, new String[]{"Mês", "Mês"},
                        new String[]{"Dia (corrido)", "Dia (corrido)"}, new String[]{"Dia útil", "Dia útil"});
                inteiro("INTERVALO_QTD", "Quantidade", false);
                montar();
            }
        };
    }
}
