package eddydata.modelo.abstrato;

import static org.junit.jupiter.api.Assertions.assertEquals;

import componente.Acesso;

import contabil.FichaExtra;
import contabil.FichaRetencao;
import contabil.Global;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/**
 * Cadastro > Extra-orçamentário > Ficha extra-orçamentária and Cadastro > Retenções hide the side
 * menu (pnlMenuPrincipal); their grids keep Incluir, Alterar and Excluir (Retenções hides Incluir).
 */
class ModeloAbstratoBuscaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    /** Whether the component shows when its screen does. */
    private static boolean visivel(Component c, Component tela) {
        // c must lie inside tela, or the walk reaches a null parent. A hidden ancestor such as
        // pnlMenuPrincipal hides c even when c's own flag is visible.
        for (; c != tela; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    private static List<Boolean> opcoes(ModeloAbstratoBusca b) {
        return List.of(visivel(b.lblIncluir, b), visivel(b.lblAlterar, b), visivel(b.lblExcluir, b), visivel(b.lblSair, b));
    }

    @Test
    void fichasExtraERetencoesMantemAsOpcoesDaGrade() throws Exception {
        Global.exercicio = 2096;
        Global.Orgao.id = "X1";
        SwingUtilities.invokeAndWait(() -> {
            // Order is Incluir, Alterar, Excluir, Sair. Sair sits in the hidden side menu on both
            // screens.
            assertEquals(List.of(true, true, true, false), opcoes(new FichaExtra(acesso, null)));
            assertEquals(List.of(false, true, true, false), opcoes(new FichaRetencao(acesso, null)));
        });
    }
}
