/*
 * Builds a side panel of grouped links, all in the constructor, for the commitment, liquidation,
 * credit and patrimonial variation screens. Each secao call starts a group, and the link calls
 * that take it as their first argument fill that group. Each link pairs a caption with a
 * permission name and a lambda. When the link is clicked, the lambda builds a new screen and hands
 * it to exibirPanel with a window title, or it centres a dialog over the main window and shows it.
 * The sub-empenho entry goes through cadastroSubEmpenho, which checks the user's permission first.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;

import contabil.Credito;
import contabil.DlgMinuta;
import contabil.Variacao;
import contabil.empenho.EmpenhoExtra;
import contabil.empenho.EmpenhoExtraAnula;
import contabil.empenho.EmpenhoOrcamentariaAnula;
import contabil.empenho.EmpenhoOrcamentario;
import contabil.empenho.EmpenhoResto;
import contabil.empenho.SubEmpenhoExtra;
import contabil.empenho.SubEmpenhoOrcamentario;
import contabil.empenho.SubEmpenhoResto;
import contabil.liquidacao.Liquidacao;
import contabil.liquidacao.LiquidacaoAnula;
import contabil.liquidacao.LiquidacaoEstoque;
import contabil.liquidacao.LiquidacaoResto;
import contabil.liquidacao.LiquidacaoRestoAnula;
import contabil.variacao.DlgDepreciacaoAutomatica;

import javax.swing.JPanel;

import patrimonio.Reavaliacao;

/**
 * Side panel of the accounting execution (Contabilidade): links to the commitment, liquidation,
 * additional credit and patrimonial variation screens, opened in the main window. The links carry
 * the names of the Movimento menu items, so the main window's permissions apply to them too.
 */
public abstract class FrmContabil extends PainelLinks {

    public FrmContabil(Acesso acesso, Callback callback) {
        super(acesso, callback, "CONTABILIDADE");
        JPanel s = secao("EMPENHOS ORÇAMENTÁRIOS");
        // Every lambda builds a new screen on each click and caches nothing, so reopening a link
        // never shows the state of an earlier instance.
        link(s, "Empenhos", "EMPENHO_ORCAMENTARIO", () -> exibirPanel(new EmpenhoOrcamentario(acesso, callback, getFrmPrincipal()), "Empenho Orçamentario"));
        // This is the only entry that doesn't build its screen inline, because the screen needs a
        // read-only flag worked out from the permissions when the link is clicked.
        link(s, "Sub-empenhos", "SUB_EMPENHO", () -> cadastroSubEmpenho());
        link(s, "Anulação", "EMPENHO_ANULA", () -> exibirPanel(new EmpenhoOrcamentariaAnula(acesso, callback, getFrmPrincipal()), "Anulação de empenho\\sub-empenho orçamentário"));
        link(s, "Anulação por variação", "VARIACAO", () -> exibirPanel(new Variacao(acesso, callback), "Variação Patrimonial"));
        s = secao("RESTOS A PAGAR");
        link(s, "Empenhos", "EMPENHO_RESTO", () -> exibirPanel(new EmpenhoResto(acesso, callback, getFrmPrincipal()), "Restos a pagar"));
        link(s, "Sub-empenhos", "SUBEMPENHO_RESTO", () -> exibirPanel(new SubEmpenhoResto(acesso, callback, getFrmPrincipal()), "Sub-empenho de restos a pagar"));
        s = secao("EMPENHOS EXTRA-ORÇAMENTÁRIOS");
        link(s, "Empenhos", "PARCELAMENTO_EXTRA", () -> exibirPanel(new EmpenhoExtra(acesso, callback, getFrmPrincipal()), "Empenho Extra-Orçamentário"));
        link(s, "Sub-empenho", "PARCELAMENTO_EXTRA", () -> exibirPanel(new SubEmpenhoExtra(acesso, callback), "Parcelamento Despesa Extra Orçamentario"));
        link(s, "Anulação", "ANULACAO_EXTRA", () -> exibirPanel(new EmpenhoExtraAnula(acesso, callback, getFrmPrincipal()), "Anulação de Empenho/Sub-empenho Extra-Orçamentário"));
        s = secao("LIQUIDAÇÕES");
        link(s, "Orçamentário", "LIQUIDA_EMPENHO", () -> exibirPanel(new Liquidacao(acesso, callback, getFrmPrincipal()), "Liquidação\\Processamento"));
        link(s, "Resto a pagar", "LIQUIDA_RESTO", () -> exibirPanel(new LiquidacaoResto(acesso, callback, getFrmPrincipal()), "Liquidação\\Processamento de Restos a Pagar"));
        link(s, "Pelo almoxarifado", "LIQUIDA_RESTO", () -> exibirPanel(new LiquidacaoEstoque(acesso, callback), "Liquidações pelo Estoque"));
        link(s, "Anulação", "LIQUIDACAO_ANULA", () -> exibirPanel(new LiquidacaoAnula(acesso, callback), "Anulação de liquidação"));
        link(s, "Anulação de restos a pagar", "LIQUIDACAO_RESTO_ANULA", () -> exibirPanel(new LiquidacaoRestoAnula(acesso, callback), "Anulação de liquidação de restos a pagar"));
        s = secao("CRÉDITOS ADICIONAIS");
        link(s, "Cadastro", "CREDITO", () -> exibirPanel(new Credito(acesso, callback), "Lançamento de Creditos Adicionais"));
        // The dialog is positioned before setVisible, so it first appears already centred on the
        // main window rather than at its default place.
        link(s, "Minutas", "CREDITO", () -> {
            DlgMinuta dlg = new DlgMinuta(acesso);
            dlg.setLocationRelativeTo(getFrmPrincipal());
            dlg.setVisible(true);
        });
        s = secao("VARIAÇÃO PATRIMONIAL");
        link(s, "Depreciação automática", "DEPRECIACAO_AUTOMATICA", () -> {
            DlgDepreciacaoAutomatica dlg = new DlgDepreciacaoAutomatica(getFrmPrincipal(), acesso);
            dlg.setLocationRelativeTo(getFrmPrincipal());
            dlg.setVisible(true);
        });
        link(s, "Reavaliação de bens", "REAVALIACAO", () -> exibirPanel(new Reavaliacao(acesso, callback), "Reavaliação de Bens Patrimoniais"));
    }

    private void cadastroSubEmpenho() {
        // The permission is read from the main window each time the link is clicked, so a change
        // to it applies on the next open. Only the character 'C' sets consulta. Any other value
        // opens the screen for editing.
        boolean consulta = getFrmPrincipal().permissao.getFontePermissao().obterPermissao(FrmPrincipal.path_subempenho_permissao) == 'C';
        // The flag goes to the screen's constructor with the main window, so the screen is built
        // read-only from the start rather than switched afterwards.
        exibirPanel(new SubEmpenhoOrcamentario(acesso, callback, consulta, getFrmPrincipal()), "Sub-Empenho Orçamentário");
    }
}
