/*
 * Builds the Movimento menu tree that the main window uses. The constructor stores the access
 * object, the callback and the process list, then builds mnuMovimento and all its submenus and
 * items in one pass. Each entry gets a shared font and a name. Its listener either builds a panel
 * and hands it with a title to the main window's exibirPanel, or creates a window and shows it
 * centred over the main window through exibir. Four export routines also pass their window to
 * processos when their process starts and take it out when it ends. The menu reaches callers
 * through getMnuMovimento and the public field.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Credito;
import contabil.DlgExportarContaPublica;
import contabil.DlgMinuta;
import contabil.DlgRenumerarEmpenho;
import contabil.ExportarCronologico;
import contabil.ExportarPagto;
import contabil.ExportarRetencaoIRRF;
import contabil.ImportarDivida;
import contabil.ImportarReceita;
import contabil.MovimentoBancario;
import contabil.MovimentoCaixa;
import contabil.TransferenciaInterna;
import contabil.TransferenciaSaldoBanco;
import contabil.Variacao;
import contabil.abertura.DlImportarPlanoContaXls;
import contabil.abertura.DlgAbertura2015;
import contabil.abertura.DlgImportarDeParaRetencaoOrcamentaria;
import contabil.abertura.DlgImportarEmpenhoExtraAnterior;
import contabil.abertura.DlgImportarFichasExtrasExercicioAnterior;
import contabil.abertura.DlgImportarFichasRetencaoExercicioAnterior;
import contabil.abertura.DlgImportarPlanoConta;
import contabil.abertura.DlgImportarPrevisaoAnterior;
import contabil.abertura.DlgImportarSaldosContasExercicioAnterior;
import contabil.adiantamento.Adiantamento;
import contabil.adiantamento.ExportarAdiantamento;
import contabil.cheque.Cheque;
import contabil.cheque.ConciliacaoManual;
import contabil.cheque.DlgImportarExtratoConciliacao;
import contabil.consolidacao.DlgExportarContabilidade;
import contabil.consolidacao.DlgImportarContabilidade;
import contabil.consulta.ConsultaDivergenciaConciliacaoSyriria;
import contabil.consulta.ConsultaDivergenciaSyriria;
import contabil.contrato.DlgModeloContrato;
import contabil.empenho.EmpenhoExtra;
import contabil.empenho.EmpenhoExtraAnula;
import contabil.empenho.EmpenhoOrcamentariaAnula;
import contabil.empenho.EmpenhoOrcamentario;
import contabil.empenho.EmpenhoResto;
import contabil.empenho.SubEmpenhoExtra;
import contabil.empenho.SubEmpenhoOrcamentario;
import contabil.empenho.SubEmpenhoResto;
import contabil.empenho.importar.DlgImportarSubEmpenho;
import contabil.faturamento.obra.Recebimento;
import contabil.folha.DlgImportarFolhaTxt;
import contabil.folha.DlgRemoverImportacaoFolha;
import contabil.gastofixo.DlgImportarGastoTxt;
import contabil.liquidacao.DlgLiquidacaoAutomatica;
import contabil.liquidacao.Liquidacao;
import contabil.liquidacao.LiquidacaoAnula;
import contabil.liquidacao.LiquidacaoEstoque;
import contabil.liquidacao.LiquidacaoResto;
import contabil.liquidacao.LiquidacaoRestoAnula;
import contabil.pagamento.BaixaOP;
import contabil.pagamento.BaixaTransferencia;
import contabil.pagamento.OrdemPagto;
import contabil.pagamento.PagtoExtra;
import contabil.pagamento.PagtoExtraAnula;
import contabil.pagamento.PagtoOrcamentario;
import contabil.pagamento.PagtoOrcamentarioAnula;
import contabil.pagamento.PagtoResto;
import contabil.pagamento.PagtoRestoAnula;
import contabil.pagamento.ParcelarPagamento;
import contabil.pagamento.febraban.DlgBaixaFebraban;
import contabil.pagamento.obn601.bb.DlgBaixaObn;
import contabil.receita.DlgGerarTxtReceita;
import contabil.receita.LanctoReceita;
import contabil.receita.LanctoReceitaAnula;
import contabil.receita.LanctoReceitaExtra;
import contabil.receita.LanctoReceitaExtraAnula;
import contabil.receita.RestituicaoReceita;
import contabil.tesouraria.ContaSaldoMovimento;
import contabil.transf.TransferenciaAutoriza;
import contabil.transf.TransferenciaBancaria;
import contabil.transf.TransferenciaExtra;
import contabil.transf.TransferenciaRecurso;
import contabil.variacao.DlgDepreciacaoAutomatica;
import contabil.variacao.DlgImportarVariacaoXml;

import dallelix.xml.DlgDallelix;

import eddydata.Processos;
import eddydata.UsuarioPermissao;

import galronex.DlgAgregarOrgaos;
import galronex.DlgGalroNex;
import galronex.DlgImportarGalroNex;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import patrimonio.DlgDepreciacaoCRC;
import patrimonio.Reavaliacao;

import relatorio.siops.DlgImportarSiopsImptDespesa;
import relatorio.siops.DlgImportarSiopsImptReceita;
import relatorio.siops.DlgImportarSiopsSubFun;
import relatorio.transparencia.DlgTransparencia;

import syriria.FrmArquivosExportados;
import syriria.FrmExportarSyriria;
import syriria.FrmQuadroCompleto;
import syriria.consolidar.DlgConsolidarBalancete;
import syriria.contasanuais.conciliacoes.ContaBancariaAjuste;
import syriria.contasanuais.rap.RemuneracaoAgentePolitico;

import txt.manad.FrmExportarManad;
import txt.para.FrmExportarPara;
import txt.sagres.FrmExportarSagres;
import txt.siops.FrmExportarSiops;

/**
 * Movimento menu of the main window: the commitment, liquidation, payment, revenue, treasury,
 * opening and export routines. Screens open in the main window (getFrmPrincipal), dialogs centred
 * on it; the item names form the permission tree (MOVIMENTO, EMPENHO, SUB_EMPENHO is
 * FrmPrincipal.path_subempenho_permissao). Exports that run as processes are listed in the main
 * window's Processos menu while they run.
 */
public abstract class FrmPrincipal_Movimento extends javax.swing.JFrame {

    /**
     * One instance is shared by the root menu, every submenu and every item, so changing it
     * restyles the whole Movimento tree. Style 0 is Font.PLAIN, and the size is 11 points.
     */
    private static final Font FONTE = new Font("SansSerif", 0, 11);

    private final Acesso acesso;
    /**
     * It is still passed to most of the screens built below, so removing it means changing each of
     * those constructor calls.
     */
    @Deprecated
    private final Callback callback;
    /**
     * Only the start and end callbacks set in exportarRetencao, exportarSyriria, exportarPara and
     * exportarSagres touch it.
     */
    private final Processos processos;
    /**
     * Stays null until setPermissao runs. cadastroSubEmpenho dereferences it directly, so the
     * sub-empenho item can be used only after it is set.
     */
    private UsuarioPermissao permissao;
    /**
     * Assigned once by initComponents during construction, and reachable both directly and through
     * getMnuMovimento.
     */
    public JMenu mnuMovimento;

    public FrmPrincipal_Movimento(Acesso acesso, Callback callback, Processos processos) {
        this.acesso = acesso;
        this.callback = callback;
        this.processos = processos;
        // Runs last, after the fields are set. The listeners read acesso, callback and processos
        // only when clicked, so the order matters for code that might later read them while
        // building.
        initComponents();
    }

    public JMenu getMnuMovimento() {
        return mnuMovimento;
    }

    /** Set by the main window once its permissions are applied; read by the sub-empenho item. */
    public void setPermissao(UsuarioPermissao permissao) {
        this.permissao = permissao;
    }

    /**
     * Called only inside listeners, never while the constructor builds the menu. A subclass may
     * therefore return a value it sets after its super call returns.
     */
    public abstract comum.modelo.FrmPrincipal getFrmPrincipal();

    /**
     * Every panel item goes through here. The second argument becomes the window title passed to
     * the main window.
     */
    private void exibirPanel(JPanel p, String janela) {
        getFrmPrincipal().exibirPanel(p, janela);
    }

    /**
     * The window is positioned before setVisible, so it first appears already centred on the main
     * window. It takes any Window, so both the dialogs and the frames below are shown this way.
     */
    private void exibir(Window janela) {
        janela.setLocationRelativeTo(getFrmPrincipal());
        janela.setVisible(true);
    }

    /**
     * Adds the new submenu to its parent at once and returns it, so the item calls that follow
     * fill it. The order of calls is the order on screen.
     */
    private JMenu menu(JMenu pai, String texto, String nome) {
        JMenu m = new JMenu(texto);
        m.setFont(FONTE);
        m.setName(nome);
        pai.add(m);
        return m;
    }

    /**
     * Takes any JMenu, so it serves both the submenus and the root itself, as with the last entry
     * of the tree. Items appear in the order the calls run.
     */
    private void item(JMenu menu, String texto, String nome, ActionListener acao) {
        JMenuItem itm = new JMenuItem(texto);
        itm.setFont(FONTE);
        itm.setName(nome);
        itm.addActionListener(acao);
        menu.add(itm);
    }

    /**
     * The sub-empenho screen opens for consultation only when the user's permission on the
     * sub-empenho path is 'C' (the action FrmPrincipal.criarPermissoesExtras adds).
     */
    private void cadastroSubEmpenho() {
        // The permission is read on every click, so a new object given through setPermissao
        // applies to the next opening.
        boolean consulta = permissao.getFontePermissao().obterPermissao(FrmPrincipal.path_subempenho_permissao) == 'C';
        exibirPanel(new SubEmpenhoOrcamentario(acesso, callback, consulta, getFrmPrincipal()), "Sub-Empenho Orçamentário");
    }

    private void exportarRetencao() {
        // DISTINCT collapses a supplier's several liquidations in one month into one row. ORDER BY
        // 4, 2 sorts by the fourth selected column, F.NOME, then by the second, MES, so each
        // supplier's months come together in ascending order.
        final ExportarRetencaoIRRF dlg = new ExportarRetencaoIRRF(acesso, getFrmPrincipal());
        // The rows the export reads (ID_FORNECEDOR, mes, CPF_CNPJ, NOME, PIS): each supplier and month of the exercise
        // with liquidations in the body. The dialog runs the text itself, so the body's id goes through Util.quotarStr.
        dlg.setSql("SELECT DISTINCT E.ID_FORNECEDOR, EXTRACT(MONTH FROM L.DATA) AS MES, F.CPF_CNPJ, F.NOME, F.PIS\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + " AND EXTRACT(YEAR FROM L.DATA) = " + contabil.Global.exercicio + "\n"
                + "ORDER BY 4, 2");
        // The callbacks are set before exibir, since the window may start its process while it is
        // being shown. The same dlg instance goes to both addProcesso and removeProcesso.
        dlg.setCallbackAoIniciarProcesso(() -> processos.addProcesso(dlg));
        dlg.setCallbackAoFinalizarProcesso(() -> processos.removeProcesso(dlg));
        // The window receives no SQL text other than the one set above, so changing the columns of
        // the query must match what the export reads.
        exibir(dlg);
    }

    /**
     * Uses the same process registration as exportarRetencao, but without a query. The frame is
     * built from acesso alone.
     */
    private void exportarSyriria() {
        final FrmExportarSyriria frm = new FrmExportarSyriria(acesso);
        frm.setCallbackAoIniciarProcesso(() -> processos.addProcesso(frm));
        frm.setCallbackAoFinalizarProcesso(() -> processos.removeProcesso(frm));
        exibir(frm);
    }

    /**
     * Registers its process in the same way. The final local lets both lambdas capture the window.
     */
    private void exportarPara() {
        final FrmExportarPara dlg = new FrmExportarPara(acesso);
        dlg.setCallbackAoIniciarProcesso(() -> processos.addProcesso(dlg));
        dlg.setCallbackAoFinalizarProcesso(() -> processos.removeProcesso(dlg));
        exibir(dlg);
    }

    /**
     * Registers its process in the same way as the other exports, and shows the window only after
     * both callbacks are in place.
     */
    private void exportarSagres() {
        final FrmExportarSagres dlg = new FrmExportarSagres(acesso);
        dlg.setCallbackAoIniciarProcesso(() -> processos.addProcesso(dlg));
        dlg.setCallbackAoFinalizarProcesso(() -> processos.removeProcesso(dlg));
        exibir(dlg);
    }

    /**
     * Builds everything in display order. The local m is reassigned to each new submenu, so each
     * item call adds to the submenu made just before it. Names need not be unique:
     * PARCELAMENTO_EXTRA, LIQUIDA_RESTO and CREDITO are each used by two items, so anything keyed
     * on the name treats each pair as one entry.
     */
    private void initComponents() {
        // The root carries the name MOVIMENTO, the top of the name tree that the submenus and
        // items extend.
        mnuMovimento = new JMenu("Movimento");
        mnuMovimento.setFont(FONTE);
        mnuMovimento.setName("MOVIMENTO");

        // The separators split this submenu into groups: budget commitments, restos a pagar,
        // extra-budget commitments, and the import and renumbering dialogs.
        JMenu m = menu(mnuMovimento, "Empenho", "EMPENHO");
        item(m, "Empenho orçamentário", "EMPENHO_ORCAMENTARIO", e -> exibirPanel(new EmpenhoOrcamentario(acesso, callback, getFrmPrincipal()), "Empenho Orçamentario"));
        // Goes through cadastroSubEmpenho instead of building the screen inline, because the
        // read-only flag depends on the permission object.
        item(m, "Sub-empenho orçamentário", "SUB_EMPENHO", e -> cadastroSubEmpenho());
        item(m, "Anulação de empenho/sub-empenho", "EMPENHO_ANULA", e -> exibirPanel(new EmpenhoOrcamentariaAnula(acesso, callback, getFrmPrincipal()), "Anulação de empenho\\sub-empenho orçamentário"));
        item(m, "Anulação por variação", "VARIACAO", e -> exibirPanel(new Variacao(acesso, callback), "Variação Patrimonial"));
        m.addSeparator();
        item(m, "Empenho de restos a pagar", "EMPENHO_RESTO", e -> exibirPanel(new EmpenhoResto(acesso, callback, getFrmPrincipal()), "Restos a pagar"));
        item(m, "Sub-empenho de restos a pagar", "SUBEMPENHO_RESTO", e -> exibirPanel(new SubEmpenhoResto(acesso, callback, getFrmPrincipal()), "Sub-empenho de restos a pagar"));
        m.addSeparator();
        item(m, "Empenho extra-orçamentário", "PARCELAMENTO_EXTRA", e -> exibirPanel(new EmpenhoExtra(acesso, callback, getFrmPrincipal()), "Empenho Extra-Orçamentário"));
        item(m, "Sub-empenho extra-orçamentário", "PARCELAMENTO_EXTRA", e -> exibirPanel(new SubEmpenhoExtra(acesso, callback), "Parcelamento Despesa Extra Orçamentario"));
        item(m, "Anulação extra-orçamentária", "ANULACAO_EXTRA", e -> exibirPanel(new EmpenhoExtraAnula(acesso, callback, getFrmPrincipal()), "Anulação de Empenho/Sub-empenho Extra-Orçamentário"));
        m.addSeparator();
        // These dialogs are built from acesso alone, with no owner, and exibir centres them on the
        // main window.
        item(m, "Importação da folha de pagamento (TXT)", "IMPORTAR_EMPENHO_TXT", e -> exibir(new DlgImportarFolhaTxt(acesso)));
        item(m, "Importação de gastos fixos (TXT)", "IMPORTAR_GASTO_TXT", e -> exibir(new DlgImportarGastoTxt(acesso)));
        item(m, "Importação de sub-empenhos e liquidação", "IMPORTAR_SUBEMPENHO", e -> exibir(new DlgImportarSubEmpenho(acesso)));
        item(m, "Remover importação da folha", "REMOVER_IMPORTACAO_FOLHA", e -> exibir(new DlgRemoverImportacaoFolha(acesso)));
        item(m, "Renumerar empenhos", "RENUMERAR_EMPENHOS", e -> exibir(new DlgRenumerarEmpenho(acesso)));

        // The two annulment entries open separate screens for budget and restos a pagar
        // liquidations.
        m = menu(mnuMovimento, "Liquidação", "LIQUIDACAO");
        item(m, "Liquidação orçamentária", "LIQUIDA_EMPENHO", e -> exibirPanel(new Liquidacao(acesso, callback, getFrmPrincipal()), "Liquidação\\Processamento"));
        item(m, "Liquidação de restos a pagar", "LIQUIDA_RESTO", e -> exibirPanel(new LiquidacaoResto(acesso, callback, getFrmPrincipal()), "Liquidação\\Processamento de Restos a Pagar"));
        item(m, "Liquidação pelo almoxarifado", "LIQUIDA_RESTO", e -> exibirPanel(new LiquidacaoEstoque(acesso, callback), "Liquidações pelo Estoque"));
        item(m, "Anulação de liquidação", "LIQUIDACAO_ANULA", e -> exibirPanel(new LiquidacaoAnula(acesso, callback), "Anulação de liquidação"));
        item(m, "Anulação de liquidação de restos a pagar", "LIQUIDACAO_RESTO_ANULA", e -> exibirPanel(new LiquidacaoRestoAnula(acesso, callback), "Anulação de liquidação de restos a pagar"));
        // A dialog rather than a panel, so it opens over the main window instead of inside it.
        item(m, "Liquidação automática", "LIQUIDACAO_AUTOMATICA", e -> exibir(new DlgLiquidacaoAutomatica(acesso)));

        // Most payment screens take acesso first, but BaixaOP and the two bank return dialogs
        // below take the main window first.
        m = menu(mnuMovimento, "Pagamento", "PAGAMENTO");
        item(m, "Pagamento orçamentário", "PAGTO_ORCAMENTARIO", e -> exibirPanel(new PagtoOrcamentario(acesso, callback), "Pagamentos Orçamentario"));
        item(m, "Pagamento extra-orçamentário", "PAGTO_EXTRA", e -> exibirPanel(new PagtoExtra(acesso, callback), "Pagamentos Extra-Orçamentario"));
        item(m, "Anulação de pagamento orçamentário", "PAGTO_ORCAMENTARIO_ANULA", e -> exibirPanel(new PagtoOrcamentarioAnula(acesso, callback), "Anulação de pagamento orçamentario"));
        item(m, "Anulação de pagamento extra-orçamentário", "PAGTO_EXTRA_ANULA", e -> exibirPanel(new PagtoExtraAnula(acesso, callback), "Anulação de pagamento extra-orçamentario"));
        item(m, "Pagamento de restos a pagar", "PAGTO_RESTO", e -> exibirPanel(new PagtoResto(acesso, callback), "Pagamento de Resto"));
        item(m, "Anulação de pagamento de restos a pagar", "PAGTO_RESTO_ANULA", e -> exibirPanel(new PagtoRestoAnula(acesso, callback), "Anulação de pagamento de restos a pagar"));
        m.addSeparator();
        item(m, "Ordem de pagamento", "ORDEM_PAGTO", e -> exibirPanel(new OrdemPagto(acesso, callback), "Ordem de Pagamento"));
        item(m, "Adiantamentos", "ADIANTAMENTO", e -> exibirPanel(new Adiantamento(acesso, callback), "Adiantamentos"));
        item(m, "Emissão de cheque", "CHEQUE", e -> exibirPanel(new Cheque(acesso, callback), "Pagamentos por cheque"));
        item(m, "Parcelar pagamento", "PARCELAR_PAGAMENTO", e -> exibirPanel(new ParcelarPagamento(acesso, callback), "Parcelar pagamento"));
        // The main window is passed as the first argument, unlike the payment panels above it.
        item(m, "Baixa de OP", "BAIXA_OP", e -> exibirPanel(new BaixaOP(getFrmPrincipal(), acesso), "Baixa de OP"));
        item(m, "Baixa de OP - FEBRABAN", "BAIXA_FEBRABAN", e -> exibir(new DlgBaixaFebraban(getFrmPrincipal(), acesso)));
        item(m, "Baixa de OP - OBN - 350/601", "BAIXA_OBN", e -> exibir(new DlgBaixaObn(getFrmPrincipal(), acesso)));

        // Each revenue screen is a panel shown inside the main window. The two import screens also
        // receive the main window itself.
        m = menu(mnuMovimento, "Receita", "RECEITA");
        item(m, "Receita orçamentária", "LANCTO_RECEITA_O", e -> exibirPanel(new LanctoReceita(acesso, callback), "Lançamento receita"));
        item(m, "Receita extra-orçamentária", "LANCTO_RECEITA_E", e -> exibirPanel(new LanctoReceitaExtra(acesso, callback), "Lançamento receita extra"));
        item(m, "Anulação de receita", "RECEITA_ANULA", e -> exibirPanel(new LanctoReceitaAnula(acesso, callback), "Anulação de receita"));
        item(m, "Anulação de receita extra", "RECEITA_EXTRA_ANULA", e -> exibirPanel(new LanctoReceitaExtraAnula(acesso, callback), "Lançamento de Anulação de Receita Extra"));
        item(m, "Restituição de receita", "RESTITUICAO_RECEITA", e -> exibirPanel(new RestituicaoReceita(acesso, callback), "Restituição de Receita"));
        item(m, "Recebimento de fatura de obra", "RECEBIMENTO_FATURA_OBRA", e -> exibirPanel(new Recebimento(acesso, callback), "Recebimento de fatura de obra"));
        item(m, "Importar receita", "IMPORTAR_RECEITA", e -> exibirPanel(new ImportarReceita(getFrmPrincipal(), acesso), "Importar receita"));
        item(m, "Importar dívida ativa", "IMPORTAR_DIVIDA", e -> exibirPanel(new ImportarDivida(getFrmPrincipal(), acesso), "Importar Dívida Ativa"));

        // The separator splits the transfer screens from the cash, bank and reconciliation
        // screens.
        m = menu(mnuMovimento, "Tesouraria", "TESOURARIA");
        item(m, "Transferências bancárias", "TRANSFERE_BANCO_", e -> exibirPanel(new TransferenciaBancaria(acesso, callback), "Transferência Bancária"));
        item(m, "Transferência interna", "TRANSFERENCIA_INTERNA", e -> exibirPanel(new TransferenciaInterna(acesso, callback), "Transferência Interna"));
        item(m, "Transferência de recursos", "TRANSFERENCIA_RECURSO", e -> exibirPanel(new TransferenciaRecurso(acesso, callback), "Transferência de Recursos"));
        item(m, "Autorização de transferências", "TRANSFERENCIA_AUTORIZA", e -> exibirPanel(new TransferenciaAutoriza(acesso, callback), "Autorização de Transferências"));
        item(m, "Transferência extra-orçamentária", "TRANSFERENCIA_EXTRA", e -> exibirPanel(new TransferenciaExtra(getFrmPrincipal(), acesso), "Transferência Extra-Orçamentaria"));
        item(m, "Baixa de transferência", "BAIXA_TRANSFERENCIA", e -> exibirPanel(new BaixaTransferencia(getFrmPrincipal(), acesso), "Baixa de transferência"));
        item(m, "Transferência de saldo bancário", "TRANSFERENCIA_SALDO", e -> exibirPanel(new TransferenciaSaldoBanco(getFrmPrincipal(), acesso), "Transferência de Saldo Bancário"));
        m.addSeparator();
        item(m, "Movimento caixa", "MOVIMENTO_CAIXA", e -> exibirPanel(new MovimentoCaixa(acesso, callback), "Movimento Caixa"));
        item(m, "Movimento bancário", "MOVIMENTO_BANCARIO", e -> exibirPanel(new MovimentoBancario(acesso, callback), "Movimento Bancário"));
        // The same title string is passed both to the panel's constructor and to the main window.
        item(m, "Saldo e movimento das contas", "CONTA_SALDO_MOVIMENTO", e -> exibirPanel(new ContaSaldoMovimento(acesso, "Saldo e movimento das contas", callback), "Saldo e movimento das contas"));
        item(m, "Conciliação manual", "CONCILIACAO_MANUAL", e -> exibirPanel(new ConciliacaoManual(acesso, callback), "Conciliacao Manual"));
        item(m, "Ajuste da conciliação bancária", "AJUSTE_CONCILIACAO", e -> exibirPanel(new ContaBancariaAjuste(acesso, callback), "Ajuste da conciliação bancária"));
        item(m, "Importar extrato para conciliação", "IMPORTAR_EXTRATO", e -> exibir(new DlgImportarExtratoConciliacao(acesso)));

        // The submenu's name, MNU_CREDITO, differs from the CREDITO name that its two items share.
        m = menu(mnuMovimento, "Créditos adicionais", "MNU_CREDITO");
        item(m, "Lançamento de créditos adicionais", "CREDITO", e -> exibirPanel(new Credito(acesso, callback), "Lançamento de Creditos Adicionais"));
        item(m, "Minutas", "CREDITO", e -> exibir(new DlgMinuta(acesso)));

        // Two depreciation dialogs and an import dialog, with the revaluation screen as a panel
        // between them.
        m = menu(mnuMovimento, "Variação patrimonial", "VARIACAO_PATRIMONIAL");
        item(m, "Depreciação patrimonial automática", "DEPRECIACAO_AUTOMATICA", e -> exibir(new DlgDepreciacaoAutomatica(getFrmPrincipal(), acesso)));
        item(m, "Cálculo de depreciação de bens", "DEPRECIACAO_CRC", e -> exibir(new DlgDepreciacaoCRC(acesso)));
        item(m, "Reavaliação de bens patrimoniais", "REAVALIACAO", e -> exibirPanel(new Reavaliacao(acesso, callback), "Reavaliação de Bens Patrimoniais"));
        item(m, "Importar variação patrimonial", "IMPORTAR_VARIACAO_XML", e -> exibir(new DlgImportarVariacaoXml(acesso)));

        // Imports for opening an exercise. Argument order varies: some constructors take the main
        // window first, others take acesso first.
        m = menu(mnuMovimento, "Abertura de exercício", "ABERTURA");
        // The try is needed because this constructor declares SQLException. On failure the message
        // is shown and no dialog opens.
        item(m, "Importação do plano de contas", "IMPORTAR_PLANO_CONTA", e -> {
            try {
                exibir(new DlgImportarPlanoConta(getFrmPrincipal(), acesso));
            } catch (SQLException ex) {
                Util.mensagemErro(ex.getMessage());
            }
        });
        item(m, "Importação do plano de contas (abertura 2015)", "ABERTURA_2015", e -> exibir(new DlgAbertura2015(getFrmPrincipal(), acesso)));
        // The same handling as the plan-of-accounts import: a failure in the constructor shows its
        // message instead of the dialog.
        item(m, "Importar plano de contas xls", "IMPORTAR_PLANO_XLS", e -> {
            try {
                exibir(new DlImportarPlanoContaXls(acesso));
            } catch (SQLException ex) {
                Util.mensagemErro(ex.getMessage());
            }
        });
        // The argument order is acesso then the main window, the reverse of DlgImportarPlanoConta
        // and DlgAbertura2015.
        item(m, "Importação de razão de abertura", "IMPORTAR_PREVISAO_ANTERIOR", e -> exibir(new DlgImportarPrevisaoAnterior(acesso, getFrmPrincipal())));
        item(m, "Importação de saldos de contas de exercícios anteriores", "IMPORTAR_SALDOS_ANTERIOR", e -> exibir(new DlgImportarSaldosContasExercicioAnterior(acesso, getFrmPrincipal())));
        item(m, "Importação de fichas extras do exercício anterior", "IMPORTAR_FICHA_EXTRA", e -> exibir(new DlgImportarFichasExtrasExercicioAnterior(acesso, getFrmPrincipal())));
        item(m, "Importação de fichas de retenção do exercício anterior", "IMPORTAR_FICHA_RETENCAO", e -> exibir(new DlgImportarFichasRetencaoExercicioAnterior(acesso, getFrmPrincipal())));
        item(m, "Importação das fichas de retenções do exercício anterior (de/para)", "IMPORTAR_DEPARA_RETENCAO", e -> exibir(new DlgImportarDeParaRetencaoOrcamentaria(acesso, getFrmPrincipal())));
        item(m, "Importação de empenhos extras do exercício anterior", "IMPORTAR_EMPENHO_EXTRA", e -> exibir(new DlgImportarEmpenhoExtraAnterior(acesso, getFrmPrincipal())));
        item(m, "Importar contabilidade", "IMPORTAR_CONTABILIDADE", e -> exibir(new DlgImportarContabilidade(acesso)));
        item(m, "Exportar contabilidade", "EXPORTAR_CONTABILIDADE", e -> exibir(new DlgExportarContabilidade(acesso)));

        // The separators group the general exports, then the balance exports and queries, then the
        // matrix, state and health exports and imports.
        m = menu(mnuMovimento, "Exportação", "EXPORTACAO");
        item(m, "Exportar ordem cronológica", "EXPORTAR_CRONOLOGICO", e -> exibirPanel(new ExportarCronologico(getFrmPrincipal(), acesso), "Exportar Ordem Cronológica"));
        item(m, "Exportar adiantamento", "EXPORTAR_ADIANTAMENTO", e -> exibirPanel(new ExportarAdiantamento(getFrmPrincipal(), acesso), "Exportar Adiantamento"));
        item(m, "Exportar pagamento", "EXPORTAR_PAGTO", e -> exibir(new ExportarPagto(acesso)));
        // Goes through exportarRetencao, so the dialog gets its query and its process registration
        // before it is shown.
        item(m, "Exportar retenções", "EXPORTAR_RETENCAO", e -> exportarRetencao());
        item(m, "Contas públicas", "EXPORTAR_CONTA_PUBLICA", e -> exibir(new DlgExportarContaPublica(acesso)));
        item(m, "Transparência pública", "TRANSPARENCIA", e -> exibir(new DlgTransparencia(acesso)));
        item(m, "Gerar txt - receitas orçamentárias", "GERAR_TXT_RECEITA", e -> exibir(new DlgGerarTxtReceita(acesso, "REO")));
        m.addSeparator();
        // One of the four items whose window is listed in processos while its export runs.
        item(m, "Exportar Syriria", "EXPORTAR_SYRIRIA", e -> exportarSyriria());
        item(m, "Gerar quadro completo", "QUADRO_COMPLETO", e -> exibir(new FrmQuadroCompleto(acesso)));
        // One window class opens under three permission names, differing only in the third
        // argument.
        item(m, "Balancetes exportados", "BALANCETES_EXPORTADOS", e -> exibir(new FrmArquivosExportados(getFrmPrincipal(), acesso, "SYRIRIA")));
        item(m, "Arquivos exportados - MSC", "ARQUIVOS_MSC", e -> exibir(new FrmArquivosExportados(getFrmPrincipal(), acesso, "MSC")));
        item(m, "Arquivos exportados - SIOPE", "ARQUIVOS_SIOPE", e -> exibir(new FrmArquivosExportados(getFrmPrincipal(), acesso, "SIOPE")));
        item(m, "Consolidar balancete", "CONSOLIDAR_BALANCETE", e -> exibir(new DlgConsolidarBalancete(getFrmPrincipal(), acesso)));
        // The balance divergence query opens as a panel, while the bank reconciliation one on the
        // next item opens as a separate window.
        item(m, "Divergências do balancete contábil (Syriria)", "DIVERGENCIA_SYRIRIA", e -> exibirPanel(new ConsultaDivergenciaSyriria(acesso, callback), "Divergências do balancete contábil (Syriria)"));
        item(m, "Divergências da conciliação bancária (Syriria)", "DIVERGENCIA_CONCILIACAO", e -> exibir(new ConsultaDivergenciaConciliacaoSyriria(acesso, "Divergências da conciliação bancária (Syriria)")));
        item(m, "Remuneração de agentes políticos", "REMUNERACAO_AGENTE", e -> exibirPanel(new RemuneracaoAgentePolitico(acesso, callback), "Remuneração de Agentes Políticos"));
        m.addSeparator();
        item(m, "Exportar DALLELIX", "EXPORTAR_DALLELIX", e -> exibir(new DlgDallelix(getFrmPrincipal(), acesso)));
        item(m, "Agregar órgãos - matriz de saldo contábil", "AGREGAR_ORGAOS", e -> exibir(new DlgAgregarOrgaos(getFrmPrincipal(), acesso)));
        item(m, "Importar layout - matriz de saldo contábil", "IMPORTAR_GALRONEX", e -> exibir(new DlgImportarGalroNex(getFrmPrincipal(), acesso)));
        item(m, "Exportar Matriz de Saldo Contábil", "EXPORTAR_GALRONEX", e -> exibir(new DlgGalroNex(getFrmPrincipal(), acesso)));
        // Both state exports go through their own methods so that their processes are registered.
        // The SIOPS and MANAD exports below are shown without that registration.
        item(m, "Exportar TCE-PA", "EXPORTAR_TCE_PA", e -> exportarPara());
        item(m, "Exportar Sagres", "EXPORTAR_SAGRES", e -> exportarSagres());
        item(m, "Exportar SIOPS", "EXPORTAR_SIOPS", e -> exibir(new FrmExportarSiops(acesso)));
        item(m, "Exportar MANAD", "EXPORTAR_MANAD", e -> exibir(new FrmExportarManad(acesso)));
        item(m, "Importação do SIOPS - Despesa (IMPT)", "IMPORTAR_SIOPS_DESPESA", e -> exibir(new DlgImportarSiopsImptDespesa(acesso)));
        item(m, "Importação do SIOPS - Receita (IMPT)", "IMPORTAR_SIOPS_RECEITA", e -> exibir(new DlgImportarSiopsImptReceita(acesso)));
        item(m, "Importação do SIOPS - Sub Função (IMPT)", "IMPORTAR_SIOPS_SUBFUNCAO", e -> exibir(new DlgImportarSiopsSubFun(acesso)));

        // Added to the root after all submenus, so the contract models item comes last, under a
        // separator.
        mnuMovimento.addSeparator();
        item(mnuMovimento, "Modelos de contratos", "MODELO_CONTRATO", e -> exibir(new DlgModeloContrato(getFrmPrincipal(), true, acesso)));
    }
}
