package comum.cadastro;

import comum.licitacao.Processo;

import componente.Acesso;
import componente.Callback;

/** Processes of partnerships with the third sector (LICITACAO_PROCESSO, TERCEIRO_SETOR 'S'), each with its proponent. */
public class ProcessoTerceiroSetor extends Processo {

    public ProcessoTerceiroSetor(Acesso acesso, Callback callback, String login, String sistema, boolean administrador, String id_orgao,
            int id_exercicio, String tipo, boolean validarDtHomologa) {
        super(acesso, callback, "Processos do terceiro setor", id_orgao, id_exercicio, validarDtHomologa);
        // The flag is set after the super constructor and before preencherGrid, so the first fill
        // already runs with it on.
        terceiroSetor = true;
        preencherGrid();
    }

    /** With true every process must name its proponent (a supplier of the body). */
    public void setPropronenteCheckAtivoGlobal(boolean ativo) {
        // This sets the inherited proponenteObrigatorio. It may be called after the grid is
        // filled.
        this.proponenteObrigatorio = ativo;
    }
}
