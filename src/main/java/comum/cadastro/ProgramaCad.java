package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

/** Form of a program of the exercise (CONTABIL_PROGRAMA), under a subfunction (ID_REGFUNCAO). */
public class ProgramaCad extends CadastroPadrao {

    /** Told the program saved. */
    public interface Callback {

        void acao(String id_programa, int id_regfuncao);
    }

    private Callback callbackNovoRegistro;

    /** A new program with the code id_programa; callback is told when it is saved. */
    public ProgramaCad(Acesso acesso, int id_exercicio, Callback callback, String id_programa) {
        // A null key opens the form for a new program. The callback is stored after the form is
        // built.
        this(acesso, id_exercicio, (String[]) null);
        // Then the code is pre-filled. campoPrograma is assigned in the delegating constructor, so
        // it is set by now.
        this.callbackNovoRegistro = callback;
        ((javax.swing.text.JTextComponent) campoPrograma).setText(id_programa);
    }

    /** The program of the key (ID_PROGRAMA, ID_REGFUNCAO, ID_EXERCICIO), or a new one. */
    public ProgramaCad(Acesso acesso, int id_exercicio, String[] chave) {
        super(acesso, "CONTABIL_PROGRAMA", new String[]{"ID_PROGRAMA", "ID_REGFUNCAO", "ID_EXERCICIO"}, chave, "Dados do programa");
        fixo("ID_EXERCICIO", id_exercicio);
        campoPrograma = mascara("ID_PROGRAMA", "Código", "####", true);
        // Only NIVEL 1 rows (subfunctions) are listed, shown as function.subfunction and name. The
        // INNER JOIN drops a subfunction without a parent.
        combo("ID_REGFUNCAO", "Subfunção", true, "SELECT S.ID_REGFUNCAO, F.ID_FUNCAO || '.' || S.ID_FUNCAO || ' ' || S.NOME FROM CONTABIL_FUNCAO S"
                + " INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE S.NIVEL = 1 ORDER BY F.ID_FUNCAO, S.ID_FUNCAO");
        texto("NOME", "Nome", true);
        texto("OBJETIVO", "Objetivo", false);
        montar();
    }

    private javax.swing.JComponent campoPrograma;

    @Override
    protected void aposSalvar() {
        if (callbackNovoRegistro != null) {
            // The subfunction comes back from the combo as text and is turned into the int the
            // callback expects.
            callbackNovoRegistro.acao(valor("ID_PROGRAMA"), Util.extrairInteiro(valor("ID_REGFUNCAO")));
        }
    }
}
