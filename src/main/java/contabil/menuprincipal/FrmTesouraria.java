/*
 * Builds the treasury side panel as four sections of links, filled in the order the constructor
 * creates them. Payment, revenue, transfer and cash screens open inside the main window through
 * exibirPanel. Reports open as separate windows through exibir, placed relative to the main
 * window. Each click builds a new screen or dialog, so nothing is kept between clicks. The class
 * stays abstract because getFrmPrincipal, which both open paths call, is left to a subclass.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;

import contabil.DlgBoletimBanco;
import contabil.DlgBoletimCaixa;
import contabil.DlgDiarioCaixa;
import contabil.DlgImprimirConciliacao;
import contabil.Global;
import contabil.MovimentoCaixa;
import contabil.TransferenciaInterna;
import contabil.cheque.Cheque;
import contabil.cheque.ConciliacaoManual;
import contabil.pagamento.OrdemPagto;
import contabil.pagamento.PagtoExtra;
import contabil.pagamento.PagtoOrcamentario;
import contabil.pagamento.PagtoResto;
import contabil.receita.LanctoReceita;
import contabil.receita.LanctoReceitaAnula;
import contabil.receita.LanctoReceitaExtra;
import contabil.receita.RestituicaoReceita;
import contabil.transf.TransferenciaBancaria;
import contabil.transf.TransferenciaRecurso;

import javax.swing.JPanel;

/**
 * Side panel of the treasury (Tesouraria): links to the payment, revenue, transfer and cash
 * screens, opened in the main window, and to the treasury reports. The links carry the names of
 * the Movimento and Relatório menu items, so the main window's permissions apply to them too.
 */
public abstract class FrmTesouraria extends PainelLinks {

    /**
     * The title goes to PainelLinks, which shows it at the top. The sections fill a grid three
     * columns wide, so PAGAMENTOS, RECEITAS and BANCOS E CAIXA make up the first row and
     * RELATÓRIOS wraps alone onto a second row.
     */
    public FrmTesouraria(Acesso acesso, Callback callback) {
        super(acesso, callback, "TESOURARIA");
        // The variable s is reused for each section. A link lands in whichever section was
        // assigned last, so every link call must come after its own secao call and before the next
        // one.
        JPanel s = secao("PAGAMENTOS");
        // The lambda runs only on click, so each click creates a fresh screen. The last string is
        // the title the main window gives it.
        link(s, "Orçamentário", "PAGTO_ORCAMENTARIO", () -> exibirPanel(new PagtoOrcamentario(acesso, callback), "Pagamentos Orçamentario"));
        link(s, "Extra-orçamentário", "PAGTO_EXTRA", () -> exibirPanel(new PagtoExtra(acesso, callback), "Pagamentos Extra-Orçamentario"));
        link(s, "Resto a pagar", "PAGTO_RESTO", () -> exibirPanel(new PagtoResto(acesso, callback), "Pagamento de Resto"));
        link(s, "Ordem de pagamento", "ORDEM_PAGTO", () -> exibirPanel(new OrdemPagto(acesso, callback), "Ordem de Pagamento"));
        link(s, "Emissão de cheque", "CHEQUE", () -> exibirPanel(new Cheque(acesso, callback), "Pagamentos por cheque"));
        s = secao("RECEITAS");
        link(s, "Orçamentária", "LANCTO_RECEITA_O", () -> exibirPanel(new LanctoReceita(acesso, callback), "Lançamento receita"));
        link(s, "Extra-orçamentária", "LANCTO_RECEITA_E", () -> exibirPanel(new LanctoReceitaExtra(acesso, callback), "Lançamento receita extra"));
        link(s, "Anulação de receita", "RECEITA_ANULA", () -> exibirPanel(new LanctoReceitaAnula(acesso, callback), "Anulação de receita"));
        link(s, "Restituição de receita", "RESTITUICAO_RECEITA", () -> exibirPanel(new RestituicaoReceita(acesso, callback), "Restituição de Receita"));
        s = secao("BANCOS E CAIXA");
        // The name string passes unchanged into setName on the label; it has to stay identical to
        // the matching menu item's name.
        link(s, "Transferências bancárias", "TRANSFERE_BANCO_", () -> exibirPanel(new TransferenciaBancaria(acesso, callback), "Transferência Bancária"));
        link(s, "Transferência interna", "TRANSFERENCIA_INTERNA", () -> exibirPanel(new TransferenciaInterna(acesso, callback), "Transferência Interna"));
        link(s, "Transferência de recursos", "TRANSFERENCIA_RECURSO", () -> exibirPanel(new TransferenciaRecurso(acesso, callback), "Transferência de Recursos"));
        link(s, "Movimento caixa", "MOVIMENTO_CAIXA", () -> exibirPanel(new MovimentoCaixa(acesso, callback), "Movimento Caixa"));
        link(s, "Conciliação manual", "CONCILIACAO_MANUAL", () -> exibirPanel(new ConciliacaoManual(acesso, callback), "Conciliacao Manual"));
        s = secao("RELATÓRIOS");
        // Reports are windows handed to exibir rather than panels. Global.Orgao.uf is read when
        // the link is clicked, not when the panel is built.
        link(s, "Boletim de bancos", "BOLETIM_BANCO", () -> exibir(new DlgBoletimBanco(acesso, Global.Orgao.uf)));
        link(s, "Boletim de caixa diário", "BOLETIM_CAIXA", () -> exibir(new DlgBoletimCaixa(acesso)));
        link(s, "Diário de caixa", "DIARIO_CAIXA", () -> exibir(new DlgDiarioCaixa(acesso)));
        link(s, "Conciliação de banco", "conciliacaoBanc", () -> exibir(new DlgImprimirConciliacao(acesso, 1)));
    }
}
