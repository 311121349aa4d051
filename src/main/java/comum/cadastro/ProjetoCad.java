package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** Form of a project/activity of the body in the exercise (CONTABIL_PROJETO). */
public class ProjetoCad extends CadastroPadrao {

    /** Told the project saved. */
    public interface Callback {

        void acao(String id_projeto);
    }

    private Callback callbackNovoRegistro;
    /**
     * Final, assigned in the key constructor. The new-project constructor casts it to
     * JTextComponent.
     */
    private final JComponent campoProjeto;

    /** A new project with the code id_projeto; callback is told when it is saved. */
    public ProjetoCad(Acesso acesso, int id_exercicio, String id_orgao, Callback callback, String id_projeto, int mes) {
        // A null key opens the form for a new project.
        this(acesso, id_exercicio, id_orgao, mes, null);
        // The callback is stored after the form is built. The code is then pre-filled through
        // Projeto.mascara so that it shows as #.####.
        this.callbackNovoRegistro = callback;
        ((JTextComponent) campoProjeto).setText(Util.mascarar(Projeto.mascara, id_projeto));
    }

    /** The project of the key (ID_PROJETO, ID_EXERCICIO, ID_ORGAO), or a new one. */
    public ProjetoCad(Acesso acesso, int id_exercicio, String id_orgao, int mes, String[] chave) {
        super(acesso, "CONTABIL_PROJETO", new String[]{"ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"}, chave, "Dados do projeto/atividade");
        fixo("ID_EXERCICIO", id_exercicio);
        fixo("ID_ORGAO", id_orgao);
        // This uses the same mask as Projeto, so typed and pre-filled codes match.
        campoProjeto = mascara("ID_PROJETO", "Código", Projeto.mascara, true);
        texto("NOME", "Nome", true);
        data("DATA", "Data", false);
        montar();
    }

    @Override
    protected void aposSalvar() {
        if (callbackNovoRegistro != null) {
            callbackNovoRegistro.acao(valor("ID_PROJETO"));
        }
    }
}
