package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;

import contabil.PrevisaoConceder;
import contabil.PrevisaoReceber;

import javax.swing.JPanel;

import planejamento.CotaMensal;

/**
 * Side panel of the annual budget planning (Planejamento, LOA): the revenue and expense schedules
 * (FrmPrevisao, which returns here through getFrmPlaneja), the monthly quota and the transfers to
 * receive and to grant, opened in the main window.
 */
public abstract class FrmPlanejamento extends PainelLinks {

    public FrmPlanejamento(Acesso acesso, Callback callback) {
        super(acesso, callback, "PLANEJAMENTO");
        JPanel s = secao("ORÇAMENTO ANUAL");
        link(s, "Cronograma da despesa", "PREVISAO_DESPESA", () -> exibirPrevisao(1));
        link(s, "Previsão da receita", "PREVISAO_RECEITA", () -> exibirPrevisao(2));
        link(s, "Cota mensal", "COTA_MENSAL", () -> exibirPanel(new CotaMensal(callback, acesso), "Cota mensal"));
        s = secao("TRANSFERÊNCIAS");
        link(s, "Transferências a receber", "TRANSFERENCIA_RECEBER", () -> exibirPanel(new PrevisaoReceber(getFrmPrincipal(), acesso), "Transferências a Receber"));
        link(s, "Transferências a conceder", "TRANSFERENCIA_CONCEDER", () -> exibirPanel(new PrevisaoConceder(getFrmPrincipal(), acesso), "Transferências a Conceder"));
    }

    /** tipo 1 opens the general expense schedule, 2 the initial revenue forecast. */
    private void exibirPrevisao(int tipo) {
        exibirPanel(new FrmPrevisao(acesso, callback, tipo) {
            @Override
            public FrmPlanejamento getFrmPlaneja() {
                return FrmPlanejamento.this;
            }
        }, "Planejamento de previsões da receita e despesa");
    }
}
