package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** Form of an executing unit (CONTABIL_UNIDADE, TIPO_UNIDADE 'E') under an administrative unit ('U'). */
public class UnidadeExecutoraCad extends CadastroPadrao {

    /** Told the unit saved. */
    public interface Callback {

        void acao(String id_unidade);
    }

    private Callback callbackNovoRegistro;
    /**
     * Final, assigned in the key constructor. The new-unit constructor casts it to JTextComponent.
     */
    private final JComponent campoUnidade;

    /** A new unit with the code id_unidade; callback is told when it is saved. */
    public UnidadeExecutoraCad(Acesso acesso, int id_exercicio, String id_orgao, Callback callback, String id_unidade) {
        // A null key opens the form for a new unit.
        this(acesso, id_exercicio, id_orgao, (String[]) null);
        // The callback is stored after the form is built. The code is then pre-filled through the
        // same ##.##.## mask as the field.
        this.callbackNovoRegistro = callback;
        ((JTextComponent) campoUnidade).setText(Util.mascarar("##.##.##", id_unidade));
    }

    /** The unit of the key (ID_UNIDADE, ID_EXERCICIO), or a new one. */
    public UnidadeExecutoraCad(Acesso acesso, int id_exercicio, String id_orgao, String[] chave) {
        super(acesso, "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"}, chave, "Dados da unidade executora");
        fixo("ID_EXERCICIO", id_exercicio);
        fixo("ID_ORGAO", id_orgao);
        // This is fixed, so every unit saved here is executing and never administrative.
        fixo("TIPO_UNIDADE", "E");
        campoUnidade = mascara("ID_UNIDADE", "Código", "##.##.##", true);
        texto("NOME", "Nome", true);
        // A parent can only be an administrative unit of the same exercise and body. The ? are
        // bound as id_exercicio, id_orgao.
        combo("ID_PARENTE", "Unidade administrativa", true, "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'U'"
                + " AND ID_EXERCICIO = ? AND ID_ORGAO = ? ORDER BY ID_UNIDADE", id_exercicio, id_orgao);
        texto("SECRETARIO", "Responsável", false);
        mascara("CPF", "CPF do responsável", "###.###.###-##", false);
        texto("ATUACAO", "Atuação", false);
        texto("LEGISLACAO", "Legislação", false);
        texto("ATO", "Ato", false);
        inteiro("ID_TRIBUNAL", "Código no Tribunal", false);
        montar();
    }

    @Override
    protected void aposSalvar() {
        if (callbackNovoRegistro != null) {
            // Passes ID_UNIDADE as the form holds it, masked.
            callbackNovoRegistro.acao(valor("ID_UNIDADE"));
        }
    }
}
