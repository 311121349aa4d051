/*
 * Lists and edits the monthly changes to the fixed expense of one body and exercise, as
 * CONTABIL_PREVISAO_DESPESA rows of type FOD. The optional decree and month given at construction
 * narrow the grid and are fixed on every saved row. The form turns an annulment's value negative
 * before saving.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Util;

import java.util.Arrays;

/**
 * Changes of the expense fixed in the exercise, month by month (CONTABIL_PREVISAO_DESPESA):
 * additions, annulments and reallocations of the fichas. Opened from a credit (decree), it keeps
 * to the rows of that decree.
 */
public class FixacaoDespesaMensal extends BuscaPadrao {

    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Null means the list is not tied to a decree. It is then neither filtered nor fixed by
     * decree.
     */
    private final String id_decreto;
    /**
     * Zero means all months. From 1 to 12 it keeps to that month.
     */
    private final int mes;

    public FixacaoDespesaMensal(Callback callback, Acesso acesso, boolean administrador, String id_orgao, int id_exercicio, String login, String rodape) {
        // No decree check and no month: the list shows every FOD change of the body and exercise.
        this(callback, acesso, administrador, id_orgao, id_exercicio, login, rodape, false, null, 0);
    }

    /** validarQtd with the key of a credit (CONTABIL_CREDITO: ID_DECRETO first) keeps to the rows of its decree; mes to one month. */
    public FixacaoDespesaMensal(Callback callback, Acesso acesso, boolean administrador, String id_orgao, int id_exercicio, String login, String rodape,
            boolean validarQtd, String[] chaveCredito, int mes) {
        super(acesso, callback, "Fixação mensal da despesa", "CONTABIL_PREVISAO_DESPESA", new String[]{"ID_PREVISAO", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT P.ID_FICHA, P.DATA, CASE P.ESPECIE WHEN 'A' THEN 'ADICIONAL' WHEN 'E' THEN 'ANULAÇÃO' WHEN 'R' THEN 'REALOCAÇÃO' ELSE P.ESPECIE END,"
                + " P.VALOR, P.MES, P.ID_DECRETO, P.ID_PREVISAO, P.ID_EXERCICIO, P.ID_ORGAO FROM CONTABIL_PREVISAO_DESPESA P",
                new String[]{"Ficha", "Data", "Espécie", "Valor", "Mês", "Decreto"},
                new String[]{"P.ID_FICHA", "P.DATA", "P.ESPECIE", "P.VALOR", "P.MES", "P.ID_DECRETO"}, new int[]{60, 90, 120, 110, 50, 80});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        // Kept only when validarQtd is set and the first key value is present and not the text
        // "NULL", in any case. Quotes are stripped, so "'15'" becomes "15", while "NULL" or a null
        // key gives null.
        this.id_decreto = validarQtd && chaveCredito != null && chaveCredito[0] != null && !chaveCredito[0].equalsIgnoreCase("NULL")
                ? chaveCredito[0].replace("'", "") : null;
        this.mes = mes;
        setSomenteLeitura(!administrador);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // With exercise 7, body "01", decree "15" and month 3 this gives "P.ID_EXERCICIO = 7 AND
        // P.ID_ORGAO = '01' AND P.ID_DECRETO = 15 AND P.MES = 3". Without a decree and with month
        // 0, the last two parts are empty.
        return "P.ID_EXERCICIO = " + id_exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + (id_decreto != null ? " AND P.ID_DECRETO = " + Util.extrairInteiro(id_decreto) : "") + (mes > 0 ? " AND P.MES = " + mes : "");
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_PREVISAO_DESPESA", new String[]{"ID_PREVISAO", "ID_EXERCICIO", "ID_ORGAO"}, chave, "Dados da fixação") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                fixo("ID_ORGAO", id_orgao);
                // Every row saved here is typed FOD, the same type as the initial schedule rows of
                // FixacaoDespesaGeral.
                fixo("TIPO_PREVISAO", "FOD");
                if (id_decreto != null) {
                    // The decree is stored as a number through Util.extrairInteiro, matching the
                    // numeric comparison in the grid condition.
                    fixo("ID_DECRETO", Util.extrairInteiro(id_decreto));
                }
                // ID_PREVISAO is generated within the exercise and body fixed above.
                chaveGerada("ID_PREVISAO", "ID_EXERCICIO", "ID_ORGAO");
                combo("ID_FICHA", "Ficha", true, "SELECT F.ID_FICHA, D.ID_DESPESA || ' ' || D.NOME FROM CONTABIL_FICHA_DESPESA F"
                        + " LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA WHERE F.ID_EXERCICIO = ? AND F.ID_ORGAO = ? ORDER BY F.ID_FICHA",
                        id_exercicio, id_orgao);
                data("DATA", "Data", true);
                // A fixed month replaces the month combo, so the user cannot save a row outside
                // the list's month.
                if (mes > 0) {
                    fixo("MES", mes);
                } else {
                    combo("MES", "Mês", true, meses());
                }
                // The codes A, E and R are the ones the grid's CASE turns into names. Any other
                // code would show raw.
                combo("ESPECIE", "Espécie", true, new String[]{"Adicional", "A"}, new String[]{"Anulação", "E"}, new String[]{"Realocação", "R"});
                valor("VALOR", "Valor", true);
                montar();
            }

            /** An Anulação is stored negative, the reduction that the reports sum and Refazer contabilização posts. */
            @Override
            protected CampoValor[] camposExtrasSalvar() {
                CampoValor[] extras = super.camposExtrasSalvar();
                // Every kind except Anulação ("E") saves the extra fields unchanged.
                if (!"E".equals(valor("ESPECIE"))) {
                    return extras;
                }
                // The array is copied one longer so the base extras are kept and VALOR is appended
                // last. For example, "150,00" and "-150,00" both become "-150,00", since any minus
                // sign is removed before one is prefixed.
                extras = Arrays.copyOf(extras, extras.length + 1);
                extras[extras.length - 1] = new CampoValor("-" + valor("VALOR").replace("-", ""), "VALOR");
                return extras;
            }
        };
    }

    /**
     * Builds the twelve combo options in month order. Each pair holds the month name from
     * Util.getNomeMes and its number as text, "1" to "12".
     */
    static String[][] meses() {
        String[][] m = new String[12][];
        for (int i = 1; i <= 12; i++) {
            m[i - 1] = new String[]{Util.getNomeMes(i), String.valueOf(i)};
        }
        return m;
    }
}
