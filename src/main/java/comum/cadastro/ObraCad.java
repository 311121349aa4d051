package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;

/** Form of a public work or investment of the body in the exercise (CONTABIL_OBRA). */
public class ObraCad extends CadastroPadrao {

    /** Told the work saved. */
    public interface Callback {

        void acao(String id_obra);
    }

    /**
     * Not final, because it is assigned after the delegating constructor. It stays null for forms
     * opened on a key, so aposSalvar then does nothing.
     */
    private Callback callbackNovoRegistro;

    /** A new work; callback is told when it is saved. */
    public ObraCad(Acesso acesso, Callback callback, String id_orgao, int id_exercicio) {
        // A null key opens the form for a new work. The callback is stored only after the form is
        // built, so nothing during the build can call it.
        this(acesso, (String[]) null, id_orgao, id_exercicio);
        this.callbackNovoRegistro = callback;
    }

    /** The work of the key (ID_OBRA, ID_ORGAO, ID_EXERCICIO), or a new one. */
    public ObraCad(Acesso acesso, String[] chave, String id_orgao, int id_exercicio) {
        // The order of the key columns must match the order of the values in chave.
        super(acesso, "CONTABIL_OBRA", new String[]{"ID_OBRA", "ID_ORGAO", "ID_EXERCICIO"}, chave, "Dados da obra/investimento");
        // The body and exercise are fixed by the caller and never typed.
        fixo("ID_ORGAO", id_orgao);
        fixo("ID_EXERCICIO", id_exercicio);
        mascara("ID_OBRA", "Número", "####/####", true);
        texto("DESC_SUCINTA", "Descrição", true);
        texto("DESC_LOCALIZACAO", "Localização", false);
        // Stored as "1" for Obra and "2" for Investimento.
        combo("TIPO_INVESTE", "Tipo", true, new String[]{"Obra", "1"}, new String[]{"Investimento", "2"});
        texto("TIPO_OBRA", "Tipo da obra", false);
        texto("SITUACAO", "Situação", false);
        data("DT_INICIO", "Início", false);
        data("DT_PREVISTO", "Término previsto", false);
        data("DT_CONCLUSAO", "Conclusão", false);
        valor("VALOR", "Valor", false);
        texto("TIPO_FONTE", "Fonte", false);
        texto("TIPO_PATRIMONIO", "Patrimônio", false);
        montar();
    }

    @Override
    protected void aposSalvar() {
        if (callbackNovoRegistro != null) {
            // Passes ID_OBRA as the form holds it, in the ####/#### mask.
            callbackNovoRegistro.acao(valor("ID_OBRA"));
        }
    }
}
