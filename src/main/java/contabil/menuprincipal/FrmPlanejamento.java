package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;

import contabil.PrevisaoConceder;
import contabil.PrevisaoReceber;

import javax.swing.JPanel;

import planejamento.CotaMensal;

import relatorio.RptCronogramaReceita;
import relatorio.RptPrevisaoDespesaMensal;
import relatorio.RptPrevisaoReceitaMensal;

/**
 * Side panel of the annual budget planning (Planejamento, LOA): the revenue and expense schedules
 * (FrmPrevisao, which returns here through getFrmPlaneja) with the reports of their months, the
 * monthly quota and the transfers to receive and to grant, opened in the main window.
 */
public abstract class FrmPlanejamento extends PainelLinks {

    public FrmPlanejamento(Acesso acesso, Callback callback) {
        super(acesso, callback, "PLANEJAMENTO");
        JPanel s = secao("ORÇAMENTO ANUAL");
        // 1 opens the expense schedule and 2 the revenue forecast, as exibirPrevisao documents.
        link(s, "Cronograma da despesa", "PREVISAO_DESPESA", () -> exibirPrevisao(1));
        // The two expense reports differ only in the second flag: true for the initial forecast,
        // false for the updated one.
        link(s, "Demonstração da previsão mensal da despesa (inicial)", "RPT_PREVISAO_DESPESA_INICIAL", () -> new RptPrevisaoDespesaMensal(acesso, true, true, false).exibirRelatorio());
        link(s, "Demonstração da previsão mensal da despesa (atualizada)", "RPT_PREVISAO_DESPESA_ATUALIZADA", () -> new RptPrevisaoDespesaMensal(acesso, true, false, false).exibirRelatorio());
        link(s, "Previsão da receita", "PREVISAO_RECEITA", () -> exibirPrevisao(2));
        link(s, "Cronograma da receita (metas bimestrais)", "RPT_CRONOGRAMA_RECEITA", () -> new RptCronogramaReceita(null, acesso, true).exibirRelatorio());
        link(s, "Demonstração da previsão mensal da receita", "RPT_PREVISAO_RECEITA_MENSAL", () -> new RptPrevisaoReceitaMensal(acesso, true).exibirRelatorio());
        link(s, "Cota mensal", "COTA_MENSAL", () -> exibirPanel(new CotaMensal(callback, acesso), "Cota mensal"));
        s = secao("TRANSFERÊNCIAS");
        link(s, "Transferências a receber", "TRANSFERENCIA_RECEBER", () -> exibirPanel(new PrevisaoReceber(getFrmPrincipal(), acesso), "Transferências a Receber"));
        link(s, "Transferências a conceder", "TRANSFERENCIA_CONCEDER", () -> exibirPanel(new PrevisaoConceder(getFrmPrincipal(), acesso), "Transferências a Conceder"));
    }

    /** tipo 1 opens the general expense schedule, 2 the initial revenue forecast. */
    private void exibirPrevisao(int tipo) {
        // Each click builds a new schedule screen. The anonymous subclass hands it this panel, so
        // it returns to the panel that opened it.
        exibirPanel(new FrmPrevisao(acesso, callback, tipo) {
            @Override
            public FrmPlanejamento getFrmPlaneja() {
                return FrmPlanejamento.this;
            }
        }, "Planejamento de previsões da receita e despesa");
    }
}
