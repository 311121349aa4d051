/*
 * Builds the "Relatório" menu tree: the constructor runs initComponents, which creates
 * mnuRelatorio and fills it with submenus and items through the helpers menu and item, each with
 * the shared font and a name. Each item's listener builds a fresh report dialog from the shared
 * Acesso and from Global values read at click time, then exibir centres it on the window returned
 * by the abstract getFrmPrincipal and shows it. A few reports run straight away with no dialog,
 * and period reports first ask for dates through exibirPeriodo. initComponents runs inside this
 * constructor, before any subclass field is set, but getFrmPrincipal is only called from
 * listeners, so a subclass may return a field it assigns in its own constructor.
 */
package contabil.menuprincipal;

import almoxarifado.DlgBalancoGrupoPadrao;
import almoxarifado.DlgBalancoSubGrupoPadrao;

import componente.Acesso;
import componente.Callback;
import componente.ModeloImprimirData;
import componente.Util;

import contabil.Dlg2nivel;
import contabil.DlgAcompanhamentoPercentualPessoal;
import contabil.DlgAnexo;
import contabil.DlgAnexoBimestre;
import contabil.DlgAnexoII;
import contabil.DlgApuracaoSuperavit;
import contabil.DlgBalancete;
import contabil.DlgBalanceteAcao;
import contabil.DlgBalanceteFuncao;
import contabil.DlgBalanceteTrimestral;
import contabil.DlgBalanceteUnidadeInd;
import contabil.DlgBoletimBanco;
import contabil.DlgBoletimBancoPorRecurso;
import contabil.DlgBoletimCaixa;
import contabil.DlgBoletimReceita;
import contabil.DlgCapaProcesso;
import contabil.DlgChequeTransito;
import contabil.DlgCodigoAplicacao;
import contabil.DlgComparativo;
import contabil.DlgConciliacaoCaixa;
import contabil.DlgConferenciaAdiantamentos;
import contabil.DlgConferenciaContaAbertura;
import contabil.DlgConferenciaIncorporados;
import contabil.DlgConferenciaResto;
import contabil.DlgContaBancaria;
import contabil.DlgContaCorrente;
import contabil.DlgContaPagar;
import contabil.DlgControleSubEmpenho;
import contabil.DlgCredito;
import contabil.DlgDecreto;
import contabil.DlgDemostrativoFuncao;
import contabil.DlgDescendial;
import contabil.DlgDespesaAnalitica;
import contabil.DlgDespesaMensal;
import contabil.DlgDespesaPessoal;
import contabil.DlgDiario;
import contabil.DlgDiarioCaixa;
import contabil.DlgDisponibilidadeRecurso;
import contabil.DlgEmissaoDespesaExtra;
import contabil.DlgEmpenhoLicitacao;
import contabil.DlgEmpenhoLicitado;
import contabil.DlgEmpenhoLiquidado;
import contabil.DlgEmpenhoLiquidadoPorPlano;
import contabil.DlgEvento;
import contabil.DlgExtraFornecedor;
import contabil.DlgFichaControle;
import contabil.DlgFluxoRecurso;
import contabil.DlgGastoFornecedor;
import contabil.DlgImprimirAnexoII;
import contabil.DlgImprimirAnexoIIDespesa;
import contabil.DlgImprimirConciliacao;
import contabil.DlgImprimirFichaAberta;
import contabil.DlgImprimirFichaUnidade;
import contabil.DlgImprimirSegundaVia;
import contabil.DlgListagemPlanoContas;
import contabil.DlgListagemTransferenciaF;
import contabil.DlgPagtoDirf;
import contabil.DlgPercentualPessoal;
import contabil.DlgPessoalQuadrimestre;
import contabil.DlgPrecatorio;
import contabil.DlgPrestacaoConvenio;
import contabil.DlgProjecao;
import contabil.DlgPublicaOrganica;
import contabil.DlgQDD;
import contabil.DlgRazao;
import contabil.DlgReceitaRecurso;
import contabil.DlgRecursoRA;
import contabil.DlgRelacaoEmpenhos;
import contabil.DlgRelatorioXml;
import contabil.DlgRetencao;
import contabil.DlgRetencaoGrupo;
import contabil.DlgRetencaoIRRF;
import contabil.DlgSaldoFichaDespesa;
import contabil.DlgSaude;
import contabil.DlgTermoCaixa;
import contabil.DlgTotalizadorExecutoraDTAtualizada;
import contabil.DlgTransferenciaRecebida;
import contabil.DlgVariacao;
import contabil.Global;
import contabil.adiantamento.DlgImprimirAnulacaoPagto;
import contabil.cheque.DlgListaCheque;
import contabil.empenho.DlgAberturaRestoPagar;
import contabil.empenho.DlgConsignacoesExtraAberto;
import contabil.empenho.DlgDespesaExtraAberto;
import contabil.empenho.DlgEmissaoEmpenho;
import contabil.empenho.DlgEmissaoFichaEmpenho;
import contabil.empenho.DlgEmissaoResto;
import contabil.empenho.DlgEmissaoSubResto;
import contabil.empenho.DlgEmpenhoEstatistica;
import contabil.empenho.DlgEmpenhoEtiqueta;
import contabil.empenho.DlgEmpenhoFornecedor;
import contabil.empenho.DlgEmpenhoModalidade;
import contabil.empenho.DlgEmpenhoOrcamentario;
import contabil.empenho.DlgEmpenhoPrecatorio;
import contabil.empenho.DlgEmpenhoRecurso;
import contabil.empenho.DlgEmpenhoRestoFuncao;
import contabil.empenho.DlgEmpenhoRestoPosicao;
import contabil.empenho.DlgEmpenhoRestoSubFuncao;
import contabil.empenho.DlgEmpenhoSubelemento;
import contabil.empenho.DlgEmpenhoTipo;
import contabil.empenho.DlgEmpenhoUnidade;
import contabil.empenho.DlgFornecedorEmpenhado;
import contabil.empenho.DlgImprimirDespesaExtra;
import contabil.empenho.DlgImprimirEmpenho;
import contabil.empenho.DlgImprimirEmpenhoRecursoModelo2;
import contabil.empenho.DlgImprimirRestoPagar;
import contabil.empenho.DlgRegistroEmpenho;
import contabil.empenho.DlgSubEmpenho;
import contabil.faturamento.obra.DlgEmissaoBoleto;
import contabil.faturamento.obra.DlgEmissaoNotaFiscal;
import contabil.faturamento.obra.DlgFaturaAberto;
import contabil.liquidacao.DlgImprimirLiquidacao;
import contabil.liquidacao.DlgLiquidacaoFornecedor;
import contabil.liquidacao.DlgLiquidacaoRecurso;
import contabil.liquidacao.DlgLiquidacaoSubelemento;
import contabil.liquidacao.DlgLiquidacaoUnidade;
import contabil.liquidacao.DlgLiquidadoNaoPago;
import contabil.liquidacao.DlgNotaLiquidacao;
import contabil.pagamento.DlgBoletimPagto;
import contabil.pagamento.DlgConferenciaRecurso;
import contabil.pagamento.DlgEmissaoOrdemPagto;
import contabil.pagamento.DlgEmpenhoSemOP;
import contabil.pagamento.DlgImprimirPagto;
import contabil.pagamento.DlgPagtoFornecedor;
import contabil.pagamento.DlgPagtoFornecedorExtra;
import contabil.pagamento.DlgPagtoRelacionado;
import contabil.pagamento.DlgPagtoRestoProcessado;
import contabil.pagamento.DlgPagtoSubelemento;
import contabil.pagamento.DlgPagtoSubelementoSISTN;
import contabil.pagamento.bancodobrasil.DlgImprimirComprovanteBB;
import contabil.pagamento.febraban.DlgImprimirFebrabanMatricial;
import contabil.pagamento.obn601.DlgImprimirComprovante;
import contabil.receita.DlgImprimirReceita;
import contabil.receita.DlgReceitaFonteRecurso;
import contabil.siope.DlgSIOPE;
import contabil.siops.DlgDespesaCusteadasRestosPagar;
import contabil.siops.DlgDespesaPorFonteRecurso;
import contabil.siops.DlgDespesaPorFonteRecursoConsorcioPublico;
import contabil.siops.DlgDespesaRestosPagarInscritosAno;
import contabil.siops.DlgPrevisaoExecucaoDespesaOrcamentaria;
import contabil.siops.DlgPrevisaoExecucaoReceitaOrcamentaria;
import contabil.sistn.DlgFuncaoSISTN;
import contabil.transf.DlgTransferenciaFinanceira;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import patrimonio.DlgRptGrupoSyririaBaixa;
import patrimonio.DlgRptTomboBaixa;
import patrimonio.relatorio.DlgRptGrupoSyriria;

import relatorio.RptAberturaExercicio;
import relatorio.RptAberturaExtra;
import relatorio.RptCreditoAdicional;
import relatorio.RptCronologico;
import relatorio.adiantamento.DlgAdiantaCobranca;
import relatorio.adiantamento.DlgAdiantaDevolucao;
import relatorio.adiantamento.DlgAdiantaGeral;
import relatorio.adiantamento.DlgAdiantaPagto;
import relatorio.adiantamento.DlgAdiantaUnidade;
import relatorio.adiantamento.DlgAdiantaVencer;
import relatorio.adiantamento.DlgAdiantaVencido;
import relatorio.balancete.orcamentario.RptBalanceteAnexoI;
import relatorio.balancete.orcamentario.RptBalanceteAnexoII_receita;
import relatorio.balancete.orcamentario.RptBalanceteAnexoVII;
import relatorio.balancete.orcamentario.RptBalanceteAnexoVIII;
import relatorio.balanco.RptRestoInscrito;
import relatorio.balanco.syriria.DlgBalancoSyriria;
import relatorio.balanco.syriria.RptDividaFundada;
import relatorio.educacao.DlgAplicacaoEnsino;
import relatorio.educacao.DlgPercentualEducacaoSagres;
import relatorio.educacao.DlgPublicacaoEnsino;
import relatorio.educacao.syriria.DlgEducacao;
import relatorio.msc.DlgREOMSC;
import relatorio.msc.DlgRelatorioMsc;
import relatorio.orcamento.DlgEvolucaoDespRec;
import relatorio.reo.DlgAnexoVIII;
import relatorio.reo.DlgDividaLiquida;
import relatorio.reo.DlgGestaoFiscal;
import relatorio.reo.DlgGestaoFiscalCM;
import relatorio.reo.DlgREO;
import relatorio.reo.DlgREODispDividaCurtoPrazo;
import relatorio.reo.DlgReceitaPorRecursoSubCategoria;
import relatorio.saude.DlgAdmDiretaSiops;
import relatorio.saude.DlgConferenciaDespesaSiops;
import relatorio.saude.DlgConferenciaReceitaSiops;
import relatorio.saude.DlgDespesaTotalSbFun;
import relatorio.saude.DlgReceitaAdmDireta;
import relatorio.saude.DlgReceitaAdmDireta2;
import relatorio.saude.DlgReceitaAdmDireta3;
import relatorio.saude.DlgSaudeSyriria;
import relatorio.saude.DlgSiops;
import relatorio.siope.DlgAdministracaoConsolidadaSubFuncao;
import relatorio.siope.DlgPrevisaoExecucaoReceitaOrcSiope;
import relatorio.siope.DlgQuadroResumoDespesa;
import relatorio.siops.DlgTabelaSIOPS;
import relatorio.tesouraria.RptConciliacaoCaixaAnual;

/**
 * Relatório menu of the main window: the report dialogs by area, each centred on the main window
 * (getFrmPrincipal). The item names form the permission tree; the side panels FrmRelatorio and
 * FrmPrestacao name their links after these items.
 */
public abstract class FrmPrincipal_Relatorio extends javax.swing.JFrame {

    /**
     * Font used by the root menu, every submenu and every item; style 0 is Font.PLAIN, size 11
     * points.
     */
    private static final Font FONTE = new Font("SansSerif", 0, 11);
    /** TIPO_DESPESA lists of the orçamentário, restos a pagar and extra movements and their annulments. */
    private static final String ORC = "'EMO', 'SEO'", ORC_ANULA = "'EOA', 'SOA'", RESTO = "'EMR', 'SER'",
            RESTO_ANULA = "'ERA', 'SRA'", EXTRA = "'EME', 'SEE'", EXTRA_ANULA = "'EEA', 'SEA'";

    /**
     * Access object from the constructor, handed unchanged to every dialog and report that this
     * menu opens.
     */
    private final Acesso acesso;
    @Deprecated
    private final Callback callback;
    /**
     * Root menu, filled once by initComponents during construction; subclasses reach it through
     * this field or getMnuRelatorio.
     */
    public JMenu mnuRelatorio;

    /**
     * Both values are stored before initComponents runs. The listeners capture acesso through this
     * instance, so it must already be assigned when the items are built.
     */
    public FrmPrincipal_Relatorio(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        // Builds the whole menu here, so mnuRelatorio is complete as soon as the constructor
        // returns. It also runs before any subclass constructor body.
        initComponents();
    }

    /**
     * Returns the same menu built in the constructor; nothing here rebuilds it.
     */
    public JMenu getMnuRelatorio() {
        return mnuRelatorio;
    }

    /**
     * Called only from listeners and helpers that run on a click, never during construction. A
     * subclass may therefore return a value that its own constructor sets. The returned type must
     * be a Swing component, because exibir passes it to setLocationRelativeTo.
     */
    public abstract comum.modelo.FrmPrincipal getFrmPrincipal();

    /**
     * Common display step for every dialog opened from this menu.
     */
    private void exibir(Window janela) {
        // Centres the window on the main window; if getFrmPrincipal returns null, Swing centres it
        // on the screen instead.
        janela.setLocationRelativeTo(getFrmPrincipal());
        // Shown only after positioning, so the window appears directly at its centred spot. If the
        // dialog is modal, this call returns only after it closes.
        janela.setVisible(true);
    }

    /**
     * Creates a submenu under pai and returns it, so the caller can add items or further submenus;
     * the root menu and the MSC submenu are built this way.
     */
    private JMenu menu(JMenu pai, String texto, String nome) {
        JMenu m = new JMenu(texto);
        m.setFont(FONTE);
        // The component name, not the visible text, is the key that the class comment ties to the
        // permission tree. Renaming it changes that key even though the screen looks the same.
        m.setName(nome);
        // Added at the end of pai, so on screen the submenus follow the order in which
        // initComponents calls menu.
        pai.add(m);
        return m;
    }

    /**
     * Adds one clickable entry to menu. The action runs when it is chosen, so any dialog it builds
     * is created anew on every click.
     */
    private void item(JMenu menu, String texto, String nome, ActionListener acao) {
        JMenuItem itm = new JMenuItem(texto);
        itm.setFont(FONTE);
        // Same role as in menu: the name is the item's key, separate from its text. Some items
        // share a name, and some differ from the text's wording.
        itm.setName(nome);
        // Swing runs the listener on the event dispatch thread, so the dialogs are built and shown
        // there.
        itm.addActionListener(acao);
        menu.add(itm);
    }

    /** A report of a period: its dialog, preview or print, and the period typed. */
    private interface RelatorioPeriodo {
        /**
         * visualizar is true when the user asks for the on-screen preview and false for printing.
         * data1 and data2 are the two dates read from the period dialog at that moment.
         */
        void exibir(Dialog dlg, boolean visualizar, String data1, String data2);
    }

    /** Asks the period with the maker's period dialog (as DlgImprimirAnexoII) and shows or prints the report of it. */
    private void exibirPeriodo(RelatorioPeriodo rpt) {
        // A new period dialog is made on each click, for the exercício held in Global at that
        // time, and is centred and shown like any other dialog.
        exibir(new ModeloImprimirData(Global.exercicio) {
            @Override
            protected void visualizar() {
                // Inside this anonymous class, this is the period dialog itself, so the report
                // receives that dialog as its Dialog argument. The dates are read only when the
                // button is pressed, so whatever the user typed last is used.
                rpt.exibir(this, true, getData1(), getData2());
            }

            @Override
            protected void imprimir() {
                // Same call as the preview, but with false, so preview and print share one report
                // constructor and differ only in that flag.
                rpt.exibir(this, false, getData1(), getData2());
            }
        });
    }

    /** DlgEmpenhoSemOP is owned by the main window of the new menu; under FrmPrincipal2 it has no owner. */
    private void exibirEmpenhoSemOP() {
        // Read once, so the instanceof test and the cast both use the same object.
        comum.modelo.FrmPrincipal frm = getFrmPrincipal();
        // The test is false both for a null frame and for any other comum.modelo.FrmPrincipal. In
        // either case the dialog gets null instead of a cast that would throw a
        // ClassCastException.
        exibir(new DlgEmpenhoSemOP(frm instanceof FrmPrincipal ? (FrmPrincipal) frm : null, acesso));
    }

    /**
     * Order of the calls below is the order of the submenus and items on screen. Every menu below
     * is local to this call except the root.
     */
    private void initComponents() {
        // Root text "Relatório" with name "RELATORIO". Every submenu hangs from this menu,
        // directly or, for the prestação menus and the MSC menu, one level deeper.
        mnuRelatorio = new JMenu("Relatório");
        mnuRelatorio.setFont(FONTE);
        mnuRelatorio.setName("RELATORIO");

        // The variable m is reused for each submenu in turn. Each item call therefore lands in
        // whichever submenu was assigned last above it.
        JMenu m = menu(mnuRelatorio, "Empenhos orçamentários", "RPT_EMPENHOS");
        // This and the other emission dialogs (sub-empenho, ordens de pagamento, empenho extra,
        // both Anexo II) take the same seven arguments. They are the org id, exercício, login,
        // footer and administrator flag from Global, plus an empty string. All are read at click
        // time, so a change to Global after the menu is built is seen.
        item(m, "Emissão de empenhos", "EMITIR_EMPENHO_ORC", e -> exibir(new DlgEmissaoEmpenho(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "")));
        item(m, "Emissão de sub-empenho", "EMISSAO_SUB_ORC", e -> exibir(new DlgSubEmpenho(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "")));
        item(m, "Emissão ficha de empenho", "EMISSAO_FICHA_EMPENHO", e -> exibir(new DlgEmissaoFichaEmpenho(acesso, "Emissão ficha de empenho")));
        item(m, "Etiquetas para empenho", "RPT_ETIQUETAEMPENHO", e -> exibir(new DlgEmpenhoEtiqueta(acesso, "ETIQUETAS PARA EMPENHO", "LEO")));
        // Takes a title and two separate codes, "EMO" and "EOA". The restos menu below reuses this
        // and the next dialogs with "EMR" and "ERA" instead.
        item(m, "Listagem geral de empenhos", "EMPENHO_LISTA", e -> exibir(new DlgEmpenhoOrcamentario(acesso, "EMPENHOS ORÇAMENTÁRIOS", "EMO", "EOA")));
        item(m, "Por fornecedores - analítico", "EMPENHO_FORNECEDOR", e -> exibir(new DlgEmpenhoFornecedor(acesso, "EMPENHOS POR FORNECEDOR", "EMO", "EOA")));
        item(m, "Conta corrente", "RPT_CONTA_CORRENTE", e -> exibir(new DlgContaCorrente(acesso)));
        item(m, "Por unidade administrativa", "EMPENHO_UNIDADE", e -> exibir(new DlgEmpenhoUnidade(acesso, "EMPENHOS POR UNIDADE", "EMO", "EOA")));
        item(m, "Por sub-elemento", "EMPENHO_SUBELEMENTO", e -> exibir(new DlgEmpenhoSubelemento(acesso, "EMPENHOS POR SUB-ELEMENTO", "EMO", "EOA")));
        // The final false selects the plain listing; the next item passes true for the open-items
        // variant with the same codes.
        item(m, "Por recursos", "EMPENHO_RECURSO", e -> exibir(new DlgEmpenhoRecurso(acesso, "EMPENHOS POR RECURSO", "EMO", "EOA", false)));
        item(m, "Por recursos em aberto", "EMPENHO_RECURSO_ABERTO", e -> exibir(new DlgEmpenhoRecurso(acesso, "EMPENHOS POR RECURSO EM ABERTO", "EMO", "EOA", true)));
        item(m, "Por modalidade de licitação", "RPT_EMPENHO_MODALIDADE", e -> exibir(new DlgEmpenhoModalidade(acesso, "EMPENHOS POR MODALIDADE", "EMO", "EOA")));
        item(m, "Empenhos licitados e não licitados", "RPT_EMPENHOLICITADO", e -> exibir(new DlgEmpenhoLicitado(acesso)));
        item(m, "Empenhos por licitação", "EMPENHO_LICITACAO", e -> exibir(new DlgEmpenhoLicitacao(acesso)));
        item(m, "Empenhos liquidados", "RPT_EMPENHO_LIQUIDADO", e -> exibir(new DlgEmpenhoLiquidado(acesso)));
        // This dialog takes a title and a single code. It is reused across the menus with "EOA",
        // "LEO", "LER", "PGO" and "ERA", where only the title and that code change.
        item(m, "Empenhos anulados por recurso", "RPT_EMPENHO_ANULADO_RECURSO", e -> exibir(new DlgImprimirEmpenhoRecursoModelo2(acesso, "EMPENHOS ANULADOS POR RECURSO", "EOA")));
        item(m, "Despesa por tipo de empenho", "RPT_EMPENHO_TIPO", e -> exibir(new DlgEmpenhoTipo(acesso)));
        item(m, "Estatísticas de empenhos", "RPT_EMPENHO_ESTATISTICA", e -> exibir(new DlgEmpenhoEstatistica(acesso)));
        item(m, "Fornecedores empenhados", "RPT_FORNECEDOR_EMPENHADO", e -> exibir(new DlgFornecedorEmpenhado(acesso)));
        item(m, "Empenhos de precatórios por fornecedor", "RPT_EMPENHO_PRECATORIO", e -> exibir(new DlgEmpenhoPrecatorio(acesso)));
        item(m, "Controle de sub-empenho", "RPT_CONTROLE_SUBEMPENHO", e -> exibir(new DlgControleSubEmpenho(acesso)));
        item(m, "Relação de empenhos", "RPT_RELACAO_EMPENHOS", e -> exibir(new DlgRelacaoEmpenhos(acesso)));
        item(m, "Empenhos marcados como adiantamentos", "RPT_EMPENHO_ADIANTAMENTO", e -> exibir(new DlgConferenciaAdiantamentos(acesso)));
        item(m, "Empenhos incorporados", "RPT_EMPENHO_INCORPORADO", e -> exibir(new DlgConferenciaIncorporados(acesso)));
        item(m, "Gastos por fornecedor", "RPT_GASTO_FORNECEDOR", e -> exibir(new DlgGastoFornecedor(acesso)));
        item(m, "Contas a pagar", "RPT_CONTA_PAGAR", e -> exibir(new DlgContaPagar(acesso)));

        m = menu(mnuRelatorio, "Liquidações", "RPT_LIQUIDACOES");
        // Passes the quoted lists ORC and ORC_ANULA rather than bare codes; the restos submenu
        // repeats this dialog with RESTO and RESTO_ANULA.
        item(m, "Listagem geral", "LIQUIDACAO_LISTA", e -> exibir(new DlgImprimirLiquidacao(acesso, "LIQUIDAÇÕES ORÇAMENTÁRIAS", ORC, ORC_ANULA)));
        item(m, "Por fornecedores", "LIQUIDA_FORNECEDOR", e -> exibir(new DlgLiquidacaoFornecedor(acesso, "LIQUIDAÇÕES POR FORNECEDOR", ORC, ORC_ANULA)));
        // Receives only the movement list ORC, with no annulment list, unlike its neighbours; the
        // restos version likewise receives only RESTO.
        item(m, "Por unidade administrativa", "LIQUIDA_UNIDADE", e -> exibir(new DlgLiquidacaoUnidade(acesso, "LIQUIDAÇÕES POR UNIDADE", ORC)));
        item(m, "Por sub-elemento", "RPT_LIQUIDACAOSUB", e -> exibir(new DlgLiquidacaoSubelemento(acesso, "LIQUIDAÇÕES POR SUB-ELEMENTO", ORC, ORC_ANULA)));
        item(m, "Por fontes de recursos", "LIQUIDA_RECURSO", e -> exibir(new DlgImprimirEmpenhoRecursoModelo2(acesso, "LIQUIDAÇÕES POR FONTE DE RECURSOS", "LEO")));
        // Despite the liquidation title, this dialog gets the empenho codes "EMO" and "EOA"; its
        // restos counterpart gets "EMR" and "ERA".
        item(m, "Por fontes de recursos em aberto", "RPT_RECURSO_ABERTO", e -> exibir(new DlgLiquidacaoRecurso(acesso, "IMPRIMIR LIQUIDAÇÕES EM ABERTO", "EMO", "EOA")));
        item(m, "Liquidados em aberto", "RPT_LIQUIDAABERTO", e -> exibir(new DlgLiquidadoNaoPago(acesso, "EMPENHOS LIQUIDADOS NÃO PAGOS", "EMO", "EOA")));
        // Number 1 here and 2 in the restos submenu are the only difference between the two nota
        // de liquidação items.
        item(m, "Nota de liquidação", "RPT_NOTA_LIQUIDACAO", e -> exibir(new DlgNotaLiquidacao(acesso, 1)));
        item(m, "Listagem de empenho liquidado por plano de contas", "RPT_LIQUIDADO_PLANO", e -> exibir(new DlgEmpenhoLiquidadoPorPlano(acesso)));

        m = menu(mnuRelatorio, "Liquidações de restos a pagar", "RPT_LIQUIDACOES_RESTO");
        // Same dialogs as the Liquidações submenu, in the same order of kinds, each given the
        // RESTO lists in place of ORC.
        item(m, "Listagem geral", "RPT_LIQUIDACAORESTO", e -> exibir(new DlgImprimirLiquidacao(acesso, "LIQUIDAÇÕES DE RESTOS A PAGAR", RESTO, RESTO_ANULA)));
        item(m, "Por fornecedores", "LIQUIDA_RESTO_FORNECEDOR", e -> exibir(new DlgLiquidacaoFornecedor(acesso, "LIQUIDAÇÕES DE RESTOS POR FORNECEDOR", RESTO, RESTO_ANULA)));
        item(m, "Por unidade administrativa", "LIQUIDA_RESTO_UNIDADE", e -> exibir(new DlgLiquidacaoUnidade(acesso, "LIQUIDAÇÕES DE RESTOS POR UNIDADE", RESTO)));
        item(m, "Por sub-elemento", "LIQUIDA_RESTO_SUBELEMENTO", e -> exibir(new DlgLiquidacaoSubelemento(acesso, "LIQUIDAÇÕES DE RESTOS POR SUB-ELEMENTO", RESTO, RESTO_ANULA)));
        item(m, "Por fontes de recursos", "LIQUIDACAO_RESTO_RECURSO", e -> exibir(new DlgImprimirEmpenhoRecursoModelo2(acesso, "LIQUIDAÇÕES DE RESTOS POR FONTE DE RECURSOS", "LER")));
        item(m, "Por fontes de recursos em aberto", "RPT_RECURSO_RESTO_ABERTO", e -> exibir(new DlgLiquidacaoRecurso(acesso, "IMPRIMIR LIQUIDAÇÕES DE RESTOS EM ABERTO", "EMR", "ERA")));
        item(m, "Liquidados em aberto", "RPT_LIQUIDA_RESTO_ABERTO", e -> exibir(new DlgLiquidadoNaoPago(acesso, "RESTOS A PAGAR LIQUIDADOS NÃO PAGOS", "EMR", "ERA")));
        // Passes 2 where the orçamentária nota passes 1.
        item(m, "Nota de liquidação", "RPT_NOTA_LIQUIDACAO_RESTO", e -> exibir(new DlgNotaLiquidacao(acesso, 2)));

        m = menu(mnuRelatorio, "Pagamentos", "RPT_PAGAMENTOS");
        // The same DlgImprimirPagto serves the orçamentário, restos and extra payment menus, with
        // ORC, RESTO and EXTRA lists respectively.
        item(m, "Listagem geral", "LISTA_PAGTO", e -> exibir(new DlgImprimirPagto(acesso, "PAGAMENTOS ORÇAMENTARIOS", ORC, ORC_ANULA)));
        // Ordens de pagamento use the same seven-argument form as the empenho emission dialog,
        // with values read from Global on each click.
        item(m, "Ordens de pagamento", "RPT_OP", e -> exibir(new DlgEmissaoOrdemPagto(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "")));
        item(m, "Pagtos não efetuados até o vencimento", "RPT_PAGTORELACIONA", e -> exibir(new DlgPagtoRelacionado(acesso)));
        item(m, "Por fornecedor", "PAGTO_FORNECEDORl", e -> exibir(new DlgPagtoFornecedor(acesso, "PAGAMENTOS POR FORNECEDOR", ORC, ORC_ANULA)));
        item(m, "Por recurso", "PAGTO_FORNECEDORl", e -> exibir(new DlgImprimirEmpenhoRecursoModelo2(acesso, "PAGAMENTOS POR RECURSO", "PGO")));
        item(m, "Por sub-elemento", "PAGTO_SUBELEMENTO", e -> exibir(new DlgPagtoSubelemento(acesso, "IMPRIMIR PAGAMENTOS POR SUB-ELEMENTO", "EMO")));
        item(m, "Anulação de pagamento de empenhos", "RPT_PAGTO_ANULADO", e -> exibir(new DlgImprimirAnulacaoPagto(acesso, "ANULAÇÃO DE PAGAMENTO DE EMPENHOS", ORC, ORC_ANULA)));
        item(m, "Boletim de pagamento", "RPT_BOLETIM_PAGTO", e -> exibir(new DlgBoletimPagto(acesso)));
        // The lambda is the RelatorioPeriodo: when the period dialog's preview or print is
        // pressed, it builds RptCronologico with that dialog, the flag and the two dates, and
        // calls exibirRelatorio.
        item(m, "Ordem cronológica de pagamentos", "RPT_CRONOLOGICO", e -> exibirPeriodo((dlg, v, d1, d2) -> new RptCronologico(dlg, acesso, v, d1, d2).exibirRelatorio()));
        // Goes through exibirEmpenhoSemOP instead of exibir(new ...) because this dialog's first
        // argument must be the cast main window or null.
        item(m, "Empenhos não incluídos em ordem de pagamento ou não baixados", "RPT_EMPENHO_SEM_OP", e -> exibirEmpenhoSemOP());
        item(m, "Conferência de recursos", "RPT_CONFERENCIA_RECURSO", e -> exibir(new DlgConferenciaRecurso(acesso)));
        item(m, "Pagamento DIRF", "RPT_PAGTO_DIRF", e -> exibir(new DlgPagtoDirf(acesso)));
        item(m, "Arquivo de retorno - Caixa Econômica Federal", "RPT_RETORNO_CEF", e -> exibir(new DlgImprimirComprovante(acesso)));
        item(m, "Arquivo de retorno - Banco do Brasil", "RPT_RETORNO_BB", e -> exibir(new DlgImprimirComprovanteBB(acesso)));
        // This dialog and a few others (Razão, precatórios, IRRF, cheques, faturamento) receive
        // the main window as a constructor argument besides acesso.
        item(m, "Arquivo de retorno do Febraban - matricial", "RPT_RET_FEBRABAN_MAT", e -> exibir(new DlgImprimirFebrabanMatricial(getFrmPrincipal(), acesso)));

        m = menu(mnuRelatorio, "Empenhos restos a pagar", "RPT_RESTOS");
        // false here and true in the next item, the fully liquidated version, are the only
        // difference between the two emission items.
        item(m, "Emissão empenho de resto", "empenhoResto", e -> exibir(new DlgEmissaoResto(acesso, false)));
        item(m, "Emissão de empenho liquidado integralmente", "RPT_RESTO_LIQUIDADO", e -> exibir(new DlgEmissaoResto(acesso, true)));
        item(m, "Emissão do sub-empenho de resto", "RPT_SUB_RESTO", e -> exibir(new DlgEmissaoSubResto(acesso, 1)));
        // Receives only the RESTO list, not the annulment list.
        item(m, "Listagem geral", "RTP_LISTAGEMRESTO", e -> exibir(new DlgImprimirRestoPagar(acesso, "RESTOS A PAGAR", RESTO)));
        // The annulled restos listing reuses DlgImprimirEmpenho with the codes "EMR" and "ERA".
        item(m, "Restos a pagar anulados", "RPT_RESTO_ANULADO", e -> exibir(new DlgImprimirEmpenho(acesso, "RESTOS A PAGAR ANULADOS", "EMR", "ERA")));
        item(m, "Posição do restos a pagar", "RPT_POSICAORESTO", e -> exibir(new DlgEmpenhoRestoPosicao(acesso)));
        item(m, "Por fornecedor", "RPT_RESTO_FORNECEDOR", e -> exibir(new DlgEmpenhoFornecedor(acesso, "RESTOS A PAGAR POR FORNECEDOR", "EMR", "ERA")));
        item(m, "Por unidade administrativa", "RPT_RESTO_UNIDADE", e -> exibir(new DlgEmpenhoUnidade(acesso, "RESTOS A PAGAR POR UNIDADE", "EMR", "ERA")));
        item(m, "Por sub-elemento", "RPT_RESTO_SUBELEMENTO", e -> exibir(new DlgEmpenhoSubelemento(acesso, "RESTOS A PAGAR POR SUB-ELEMENTO", "EMR", "ERA")));
        item(m, "Por modalidade de licitação", "RPT_RESTO_MODALIDADE", e -> exibir(new DlgEmpenhoModalidade(acesso, "RESTOS A PAGAR POR MODALIDADE", "EMR", "ERA")));
        // Restos counterparts of the empenho-by-recurso items: false for the full listing, true
        // for the open one.
        item(m, "Por fonte de recursos", "EMPENHO_RESTOS_RECURSO", e -> exibir(new DlgEmpenhoRecurso(acesso, "RESTOS A PAGAR POR RECURSO", "EMR", "ERA", false)));
        item(m, "Por fonte de recursos em aberto", "EMPENHO_RESTO_RECURSO_ABERTO", e -> exibir(new DlgEmpenhoRecurso(acesso, "RESTOS A PAGAR POR RECURSO EM ABERTO", "EMR", "ERA", true)));
        item(m, "Recursos - restos a pagar", "RPT_RECURSO_RA", e -> exibir(new DlgRecursoRA(acesso)));
        // Passes 1 under restos a pagar; the pagamentos de restos menu passes 2 to the same
        // dialog, and the sub-função items do the same.
        item(m, "Por funcional programática", "RPT_RESTOFUNCAO", e -> exibir(new DlgEmpenhoRestoFuncao(acesso, "RESTOS A PAGAR POR FUNÇÃO", 1)));
        item(m, "Por sub-função", "subFunc", e -> exibir(new DlgEmpenhoRestoSubFuncao(acesso, "RESTOS A PAGAR POR SUB-FUNÇÃO", 1)));
        item(m, "Anulados por variação, por recurso", "RPT_RESTO_VARIACAO", e -> exibir(new DlgImprimirEmpenhoRecursoModelo2(acesso, "RESTOS A PAGAR ANULADOS POR RECURSO", "ERA")));
        item(m, "Conferência do resto a pagar", "CONFERENCIA_RESTO", e -> exibir(new DlgConferenciaResto(acesso)));
        item(m, "Abertura de restos a pagar", "RPT_ABERTURA_RESTO", e -> exibir(new DlgAberturaRestoPagar(acesso, "ABERTURA DE RESTOS A PAGAR", "EMR")));

        m = menu(mnuRelatorio, "Pagamentos restos a pagar", "RPT_PAGAMENTOS_RESTO");
        item(m, "Listagem geral", "LISTA_PAGTO_RESTO", e -> exibir(new DlgImprimirPagto(acesso, "PAGAMENTOS RESTOS A PAGAR", RESTO, RESTO_ANULA)));
        item(m, "Por fornecedor", "PAGTO_FORNECEDOR_RESTO", e -> exibir(new DlgPagtoFornecedor(acesso, "PAGAMENTOS DE RESTOS POR FORNECEDOR", RESTO, RESTO_ANULA)));
        item(m, "Por sub-elemento", "PAGTO_RESTO_SUBELEM", e -> exibir(new DlgPagtoSubelemento(acesso, "IMPRIMIR PAGAMENTOS POR SUB-ELEMENTO", "EMR")));
        // Besides the sub-element codes used by the neighbouring item, this variant adds a
        // trailing 1.
        item(m, "Por sub-elemento - SISTN", "RPT_PAGTO_RESTO_SISTN", e -> exibir(new DlgPagtoSubelementoSISTN(acesso, "IMPRIMIR PAGAMENTOS POR SUB-ELEMENTO", "EMR", 1)));
        item(m, "Por funcional programática", "RTP_PAGTOFUNCAO", e -> exibir(new DlgEmpenhoRestoFuncao(acesso, "PAGAMENTOS DE RESTOS POR FUNÇÃO", 2)));
        item(m, "Por sub-função", "RPT_PAGTORESTOSUBFUNCAO", e -> exibir(new DlgEmpenhoRestoSubFuncao(acesso, "PAGAMENTOS DE RESTOS POR SUB-FUNÇÃO", 2)));
        // 0 and 1 (the next item, por categoria econômica) select the two reports of this dialog.
        item(m, "Processados e não processados", "processados", e -> exibir(new DlgPagtoRestoProcessado(acesso, 0)));
        item(m, "Por categoria econômica", "categoria_economica", e -> exibir(new DlgPagtoRestoProcessado(acesso, 1)));
        item(m, "Anulação de pagamento", "RPT_PAGTO_RESTO_ANULADO", e -> exibir(new DlgImprimirAnulacaoPagto(acesso, "ANULAÇÃO DE PAGAMENTO DE RESTOS A PAGAR", RESTO, RESTO_ANULA)));

        m = menu(mnuRelatorio, "Retenções", "RPT_RETENCOES");
        item(m, "Listagem geral", "REL_RETENCAOGERAL", e -> exibir(new DlgRetencao(acesso)));
        item(m, "Retenções agrupadas por fornecedor", "RTP_RETENCAOGRUPO", e -> exibir(new DlgRetencaoGrupo(acesso)));
        // Takes the main window as its second argument, after acesso, unlike the dialogs above
        // that take it first.
        item(m, "Retenções IRRF - INSS", "REL_RETENCAOIRRF", e -> exibir(new DlgRetencaoIRRF(acesso, getFrmPrincipal())));

        m = menu(mnuRelatorio, "Empenhos extras", "RPT_EXTRAS");
        item(m, "Emissão do empenho extra", "EMISSAO_DESPESA_EXTRA", e -> exibir(new DlgEmissaoDespesaExtra(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "")));
        item(m, "Listagem geral", "LISTA_DESP_EXTRA", e -> exibir(new DlgImprimirDespesaExtra(acesso, "DESPESA EXTRA-ORÇAMENTÁRIA", "EME", "EEA")));
        item(m, "Por fornecedores", "EXTRA_FORNECEDOR", e -> exibir(new DlgExtraFornecedor(acesso, "DESPESA EXTRA POR FORNECEDOR", "EME", "EEA")));
        item(m, "Empenhos em aberto", "RPT_EXTRAABERTO", e -> exibir(new DlgDespesaExtraAberto(acesso, "DESPESA EXTRA EM ABERTO", "EME", "EEA")));
        item(m, "Consignações em aberto", "RPT_CONSIGNACAO_ABERTO", e -> exibir(new DlgConsignacoesExtraAberto(acesso, "CONSIGNAÇÕES EM ABERTO", "EME", "EEA")));

        m = menu(mnuRelatorio, "Pagamentos extras", "RPT_PAGAMENTOS_EXTRA");
        item(m, "Listagem geral", "LISTA_PAGTO_EXTRA", e -> exibir(new DlgImprimirPagto(acesso, "PAGAMENTOS EXTRA-ORÇAMENTARIOS", EXTRA, EXTRA_ANULA)));
        // Both the fornecedor and the recurso items open this dialog with the same title and
        // codes; only the final 0 or 1 differs.
        item(m, "Por fornecedor", "PAGTO_FORNECEDOR_EXTRA", e -> exibir(new DlgPagtoFornecedorExtra(acesso, "IMPRIMIR PAGTO EXTRA", "EME", "EEA", 0)));
        item(m, "Por recurso", "PAGTO_RECURSO_EXTRA", e -> exibir(new DlgPagtoFornecedorExtra(acesso, "IMPRIMIR PAGTO EXTRA", "EME", "EEA", 1)));
        item(m, "Anulação de pagamento", "RPT_PAGTO_EXTRA_ANULADO", e -> exibir(new DlgImprimirAnulacaoPagto(acesso, "ANULAÇÃO DE PAGAMENTO EXTRA-ORÇAMENTÁRIO", EXTRA, EXTRA_ANULA)));

        m = menu(mnuRelatorio, "Tesouraria", "RPT_TESOURARIA");
        // Also receives the state (uf) of the current órgão from Global, read at click time.
        item(m, "Boletim de bancos", "BOLETIM_BANCO", e -> exibir(new DlgBoletimBanco(acesso, Global.Orgao.uf)));
        item(m, "Boletim de bancos por recurso", "BOLETIM_BANCO_RECURSO", e -> exibir(new DlgBoletimBancoPorRecurso(acesso)));
        item(m, "Boletim de caixa diário", "BOLETIM_CAIXA", e -> exibir(new DlgBoletimCaixa(acesso)));
        item(m, "Boletim de caixa mensal", "RPT_CONCILIACAOCAIXA", e -> exibir(new DlgConciliacaoCaixa(acesso)));
        // Runs the annual report immediately with the current exercício, without opening and
        // centring any dialog through exibir.
        item(m, "Boletim de caixa anual", "BOLETIM_CAIXA_ANUAL", e -> new RptConciliacaoCaixaAnual(acesso, true, "", Global.exercicio).exibirRelatorio());
        item(m, "Boletim de receita", "RPT_BOLETIM_RECEITA", e -> exibir(new DlgBoletimReceita(acesso)));
        item(m, "Diário de caixa", "DIARIO_CAIXA", e -> exibir(new DlgDiarioCaixa(acesso)));
        item(m, "Termo de caixa", "RPT_TERMO_CAIXA", e -> exibir(new DlgTermoCaixa(acesso)));
        item(m, "Conciliação de banco", "conciliacaoBanc", e -> exibir(new DlgImprimirConciliacao(acesso, 1)));
        item(m, "Transferências financeiras", "TRANSFERE_FINANCEIRA", e -> exibir(new DlgTransferenciaFinanceira(acesso)));
        item(m, "Transferência recebida", "RPT_TRANSFERENCIA_RECEBIDA", e -> exibir(new DlgTransferenciaRecebida(acesso)));
        item(m, "Listagem de transferência financeira", "RPT_LISTAGEM_TRANSFERENCIA", e -> exibir(new DlgListagemTransferenciaF(acesso)));
        item(m, "Listagem de cheques", "RPT_CHEQUE", e -> exibir(new DlgListaCheque(getFrmPrincipal(), acesso, 1)));
        item(m, "Cheques em trânsito", "RPT_CHEQUE_TRANSITO", e -> exibir(new DlgChequeTransito(acesso)));
        item(m, "Contas bancárias", "RPT_CONTA_BANCARIA", e -> exibir(new DlgContaBancaria(acesso)));
        item(m, "Disponibilidade por recurso", "RPT_DISPONIBILIDADE_RECURSO", e -> exibir(new DlgDisponibilidadeRecurso(acesso)));
        item(m, "Fluxo de caixa por recurso", "RPT_FLUXO_RECURSO", e -> exibir(new DlgFluxoRecurso(acesso)));

        m = menu(mnuRelatorio, "Receitas", "RPT_RECEITAS");
        // One dialog serves both revenue kinds; the extra-orçamentária item passes "REE" and "REA"
        // where this one passes "REO" and "ROA".
        item(m, "Receitas orçamentárias", "RPT_RECEITA_ORC", e -> exibir(new DlgImprimirReceita(acesso, "RECEITAS ORÇAMENTÁRIAS", "REO", "ROA")));
        item(m, "Receitas extra-orçamentárias", "RPT_RECEITA_EXTRA", e -> exibir(new DlgImprimirReceita(acesso, "RECEITAS EXTRA-ORÇAMENTÁRIAS", "REE", "REA")));
        // The number picks the report: 0 revenue by source, 1 expense by source (the next item), 2
        // monthly revenue. The expense report therefore lives under Receitas.
        item(m, "Receita por fonte de recurso", "RPT_RECEITA_FONTE", e -> exibir(new DlgReceitaFonteRecurso(acesso, 0, "RECEITA POR FONTE DE RECURSO")));
        item(m, "Despesa por fonte de recurso", "RPT_DESPESA_FONTE", e -> exibir(new DlgReceitaFonteRecurso(acesso, 1, "DESPESA POR FONTE DE RECURSO")));
        item(m, "Demonstração mensal da receita", "RPT_RECEITA_MENSAL", e -> exibir(new DlgReceitaFonteRecurso(acesso, 2, "RECEITA MENSAL")));
        item(m, "Receita por recurso", "RPT_RECEITA_RECURSO", e -> exibir(new DlgReceitaRecurso(acesso, "RECEITA POR RECURSO")));
        item(m, "Receitas por fonte de recurso e subcategoria", "RPT_RECEITA_SUBCATEGORIA", e -> exibir(new DlgReceitaPorRecursoSubCategoria(acesso)));
        item(m, "Comparativo receita e despesa", "RPT_COMPARATIVO", e -> exibir(new DlgComparativo(acesso, "COMPARATIVO RECEITA E DESPESA", "")));
        item(m, "Comparativo receita por código de aplicação", "RPT_CODIGO_APLICACAO", e -> exibir(new DlgCodigoAplicacao(acesso, "COMPARATIVO RECEITA")));

        m = menu(mnuRelatorio, "Contabilidade", "RPT_CONTABILIDADE");
        item(m, "Diário", "RPT_DIARIO", e -> exibir(new DlgDiario(acesso)));
        item(m, "Razão", "RAZAO", e -> exibir(new DlgRazao(getFrmPrincipal(), acesso)));
        // DlgBalancete is driven by its last code: "RAZ" and "RZO" here, and in the prestação
        // menus the balancete codes such as "BAR", "BAD" and "A12".
        item(m, "Razonete geral de contas", "RAZONETE", e -> exibir(new DlgBalancete(acesso, "RAZONETE", "RAZ")));
        item(m, "Razonete por sistema", "RPT_RAZONETESISTEMA", e -> exibir(new DlgBalancete(acesso, "RAZONETE POR SISTEMA", "RZO")));
        item(m, "Listagem plano de contas", "RPT_PLANO_CONTAS", e -> exibir(new DlgListagemPlanoContas(acesso)));
        item(m, "Eventos contábeis / variação patrimonial", "RPT_EVENTO", e -> exibir(new DlgEvento(acesso)));
        item(m, "Variação patrimonial", "RPT_VARIACAO", e -> exibir(new DlgVariacao(acesso)));
        item(m, "Créditos adicionais", "RPT_CREDITO", e -> exibir(new DlgCredito(acesso)));
        // Period report like the cronológico one, but it also gets the órgão id through
        // Util.quotarStr as its last argument, after the dates.
        item(m, "Créditos adicionais - por lei e decreto", "RPT_CREDITO_ADICIONAL", e -> exibirPeriodo((dlg, v, d1, d2) -> new RptCreditoAdicional(dlg, acesso, v, d1, d2, Util.quotarStr(Global.Orgao.id)).exibirRelatorio()));
        item(m, "Decreto de transferência interna", "RPT_DECRETO", e -> exibir(new DlgDecreto(acesso)));
        item(m, "Precatórios", "RPT_PRECATORIO", e -> exibir(new DlgPrecatorio(getFrmPrincipal(), acesso, "PRECATÓRIOS")));
        item(m, "Apuração de superávit", "RPT_APURACAO_SUPERAVIT", e -> exibir(new DlgApuracaoSuperavit(acesso)));
        item(m, "Conferência de contas - abertura exercício", "RPT_CONFERENCIA_ABERTURA", e -> exibir(new DlgConferenciaContaAbertura(acesso)));
        // This and the next item run their reports at once with true, with no dialog and no
        // centring.
        item(m, "Abertura do exercício - saldo extra-orçamentário", "RPT_ABERTURA_EXERCICIO", e -> new RptAberturaExercicio(acesso, true).exibirRelatorio());
        item(m, "Abertura do exercício (fichas extras)", "RPT_ABERTURA_EXTRA", e -> new RptAberturaExtra(acesso, true).exibirRelatorio());
        item(m, "Segunda via", "RPT_SEGUNDA_VIA", e -> exibir(new DlgImprimirSegundaVia(acesso)));
        item(m, "Capa de processo", "RPT_CAPA_PROCESSO", e -> exibir(new DlgCapaProcesso(acesso)));
        item(m, "Prestação de contas de convênios", "RPT_PRESTACAO_CONVENIO", e -> exibir(new DlgPrestacaoConvenio(acesso)));

        m = menu(mnuRelatorio, "Despesa", "RPT_DESPESA");
        item(m, "Balancete por grupo de despesa e função", "RPT_BALANCETE_FUNCAO", e -> exibir(new DlgBalanceteFuncao(acesso, "BALANCETE POR GRUPO DE DESPESA E FUNÇÃO")));
        // Uses the same code "BAP" as the "Despesas processadas" balancete in the prestação menus,
        // but through a different dialog.
        item(m, "Balancete trimestral - despesas processadas", "RPT_BALANCETE_TRIMESTRAL", e -> exibir(new DlgBalanceteTrimestral(acesso, "BALANCETES TRIMESTRAIS", "BAP")));
        item(m, "Balancete por unidade executora", "RPT_BALANCETE_EXECUTORA", e -> exibir(new DlgBalanceteUnidadeInd(acesso, "BALANCETES MENSAIS - UNIDADE EXECUTORA", "BSU")));
        item(m, "Balancete por unidade administrativa", "RPT_BALANCETE_UNIDADE", e -> exibir(new DlgBalanceteUnidadeInd(acesso, "BALANCETES MENSAIS - UNIDADE ADMINISTRATIVA", "BSUA")));
        // The four items for the children's budget differ only in the word passed: PROGRAMA,
        // FUNCAO, ACAO or EMPENHO.
        item(m, "Orçamento da criança e do adolescente por programa", "RPT_2NIVEL_PROGRAMA", e -> exibir(new Dlg2nivel(acesso, "PROGRAMA")));
        item(m, "Orçamento da criança e do adolescente por função", "RPT_2NIVEL_FUNCAO", e -> exibir(new Dlg2nivel(acesso, "FUNCAO")));
        item(m, "Orçamento da criança e do adolescente por ação", "RPT_2NIVEL_ACAO", e -> exibir(new Dlg2nivel(acesso, "ACAO")));
        item(m, "Orçamento da criança e do adolescente - empenhos", "RPT_2NIVEL_EMPENHO", e -> exibir(new Dlg2nivel(acesso, "EMPENHO")));
        item(m, "Demonstrativo por função", "RPT_DEMONSTRATIVO_FUNCAO", e -> exibir(new DlgDemostrativoFuncao(acesso)));
        item(m, "Despesa analítica", "RPT_DESPESA_ANALITICA", e -> exibir(new DlgDespesaAnalitica(acesso)));
        item(m, "Despesa mensal", "RPT_DESPESA_MENSAL", e -> exibir(new DlgDespesaMensal(acesso)));
        item(m, "Totalizador por unidade executora - dotação atualizada", "RPT_TOTALIZADOR_EXECUTORA", e -> exibir(new DlgTotalizadorExecutoraDTAtualizada(acesso)));
        item(m, "Saldo das fichas de despesa", "RPT_SALDO_FICHA", e -> exibir(new DlgSaldoFichaDespesa(acesso)));
        item(m, "Fichas abertas de despesa", "RPT_FICHA_ABERTA", e -> exibir(new DlgImprimirFichaAberta(acesso)));
        item(m, "Fichas por unidade", "RPT_FICHA_UNIDADE", e -> exibir(new DlgImprimirFichaUnidade(acesso)));
        // The receita and despesa Anexo II dialogs take the seven-argument form shared with the
        // emission dialogs.
        item(m, "Anexo II - receita", "RPT_ANEXOII_RECEITA", e -> exibir(new DlgImprimirAnexoII(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "")));
        item(m, "Anexo II - despesa", "RPT_ANEXOII_DESPESA", e -> exibir(new DlgImprimirAnexoIIDespesa(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, "")));
        item(m, "Anexos", "RPT_ANEXOS_XML", e -> exibir(new DlgRelatorioXml(acesso)));

        // The prestação de contas tree is built by a separate method and attached here, so it sits
        // between Despesa and RREO / RGF.
        initPrestacaoContas(menu(mnuRelatorio, "Prestação de contas", "RPT_PRESTACAO"));

        m = menu(mnuRelatorio, "RREO / RGF", "RPT_REO");
        // Passes a title and an empty string; the disponibilidades and Anexo VIII dialogs follow
        // the same shape.
        item(m, "Gestão fiscal", "RPT_GESTAO_FISCAL", e -> exibir(new DlgGestaoFiscal(acesso, "GESTÃO FISCAL", "")));
        item(m, "Gestão fiscal - legislativo", "RPT_GESTAO_FISCAL_CM", e -> exibir(new DlgGestaoFiscalCM(acesso, "GESTÃO FISCAL - LEGISLATIVO")));
        item(m, "Disponibilidades e dívida de curto prazo", "RPT_DISP_DIVIDA_CURTO", e -> exibir(new DlgREODispDividaCurtoPrazo(acesso, "Disponibilidades e Dívida de Curto Prazo", "")));
        item(m, "Publicação - Lei Orgânica", "RPT_PUBLICA_ORGANICA", e -> exibir(new DlgPublicaOrganica(acesso)));
        item(m, "Anexo VIII", "RPT_ANEXOVIII", e -> exibir(new DlgAnexoVIII(acesso, "AnexoVIII", "")));
        item(m, "Evolução da despesa e receita", "RPT_EVOLUCAO_DESP_REC", e -> exibir(new DlgEvolucaoDespRec(acesso)));
        item(m, "Anexo XII - saúde (bimestral)", "RPT_ANEXO_BIMESTRE", e -> exibir(new DlgAnexoBimestre(acesso)));
        // A second-level submenu inside RREO / RGF; its items go to msc, while m still points at
        // RREO / RGF.
        JMenu msc = menu(m, "Matriz de saldo contábil (MSC)", "RPT_MSC");
        // Every MSC annex opens the same DlgREOMSC. Only the title and the annex code change, for
        // example "RREO - ANEXO III" with "A3".
        item(msc, "RREO - Anexo I - Balanço orçamentário", "RPT_MSC_A1BO", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO I", "A1BO")));
        item(msc, "RREO - Anexo II - Despesa por função", "RPT_MSC_A2", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO II", "A2")));
        item(msc, "RREO - Anexo III - Receita corrente líquida", "RPT_MSC_A3", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO III", "A3")));
        item(msc, "RREO - Anexo IV - RPPS", "RPT_MSC_A4", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO IV", "A4")));
        item(msc, "RREO - Anexo VI - Resultado primário e nominal", "RPT_MSC_A6", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO VI", "A6")));
        item(msc, "RREO - Anexo VII - Restos a pagar", "RPT_MSC_A7", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO VII", "A7")));
        item(msc, "RREO - Anexo XI - Receita de alienação de ativos", "RPT_MSC_A11", e -> exibir(new DlgREOMSC(acesso, "RREO - ANEXO XI", "A11")));
        item(msc, "RGF - Anexo I - Despesa com pessoal", "RPT_MSC_A1", e -> exibir(new DlgREOMSC(acesso, "RGF - ANEXO I", "A1")));
        item(msc, "RGF - Anexo II - Dívida consolidada líquida", "RPT_MSC_A2_RGF", e -> exibir(new DlgREOMSC(acesso, "RGF - ANEXO II", "A2_RGF")));
        item(msc, "RGF - Anexo III - Garantias e contragarantias", "RPT_MSC_A3_RGF", e -> exibir(new DlgREOMSC(acesso, "RGF - ANEXO III", "A3_RGF")));
        item(msc, "Conferência da MSC", "RPT_MSC_CONFERENCIA", e -> exibir(new DlgRelatorioMsc(acesso, "CONFERENCIA")));

        m = menu(mnuRelatorio, "Saúde / SIOPS", "RPT_SIOPS");
        // Inside a lambda, this is the enclosing menu object (a JFrame), not a dialog. That is
        // what DlgTabelaSIOPS receives as its third argument.
        item(m, "Tabelas do SIOPS", "RPT_TABELA_SIOPS", e -> exibir(new DlgTabelaSIOPS(acesso, "TABELAS DO SIOPS", this)));
        item(m, "Execução financeira - por blocos", "RPT_SIOPS_BLOCOS", e -> exibir(new DlgSiops(acesso)));
        item(m, "Administração direta saúde", "RPT_SIOPS_ADM_DIRETA", e -> exibir(new DlgAdmDiretaSiops(acesso)));
        item(m, "Receita da administração direta", "RPT_SIOPS_RECEITA_ADM", e -> exibir(new DlgReceitaAdmDireta(acesso)));
        item(m, "Receita da administração direta - modelo 2", "RPT_SIOPS_RECEITA_ADM2", e -> exibir(new DlgReceitaAdmDireta2(acesso)));
        item(m, "Receita da administração direta - modelo 3", "RPT_SIOPS_RECEITA_ADM3", e -> exibir(new DlgReceitaAdmDireta3(acesso)));
        item(m, "Despesa total com saúde por sub-função", "RPT_SIOPS_SUBFUNCAO", e -> exibir(new DlgDespesaTotalSbFun(acesso)));
        item(m, "Conferência do SIOPS - despesa", "RPT_SIOPS_CONF_DESPESA", e -> exibir(new DlgConferenciaDespesaSiops(acesso)));
        item(m, "Conferência do SIOPS - receita", "RPT_SIOPS_CONF_RECEITA", e -> exibir(new DlgConferenciaReceitaSiops(acesso)));
        item(m, "Despesa por fonte de recursos", "RPT_SIOPS_DESPESA_FONTE", e -> exibir(new DlgDespesaPorFonteRecurso(acesso)));
        item(m, "Despesa por fonte de recursos - consórcio público", "RPT_SIOPS_CONSORCIO", e -> exibir(new DlgDespesaPorFonteRecursoConsorcioPublico(acesso)));
        item(m, "Despesas custeadas com restos a pagar cancelados", "RPT_SIOPS_RESTO_CANCELADO", e -> exibir(new DlgDespesaCusteadasRestosPagar(acesso)));
        item(m, "Restos a pagar de anos anteriores", "RPT_SIOPS_RESTO_ANTERIOR", e -> exibir(new DlgDespesaRestosPagarInscritosAno(acesso)));
        // Also receives the text "RREO" after acesso.
        item(m, "Previsão e execução da despesa orçamentária", "RPT_SIOPS_PREVISAO_DESPESA", e -> exibir(new DlgPrevisaoExecucaoDespesaOrcamentaria(acesso, "RREO")));
        item(m, "Previsão e execução da receita orçamentária", "RPT_SIOPS_PREVISAO_RECEITA", e -> exibir(new DlgPrevisaoExecucaoReceitaOrcamentaria(acesso)));
        // 1 here for health, and 0 in the Educação / SIOPE menu, select the two descendial reports
        // of one dialog.
        item(m, "Repasse descendial - saúde", "RPT_DESCENDIAL_SAUDE", e -> exibir(new DlgDescendial(acesso, 1)));

        m = menu(mnuRelatorio, "Educação / SIOPE", "RPT_SIOPE");
        // 1 and 2 (next item) pick the report by função and sub-função or by elemento, with the
        // same title and false flag.
        item(m, "SIOPE - despesa por função e sub-função", "RPT_SIOPE_FUNCAO", e -> exibir(new DlgSIOPE(acesso, "SIOPE", false, 1)));
        item(m, "SIOPE - despesa por elemento", "RPT_SIOPE_ELEMENTO", e -> exibir(new DlgSIOPE(acesso, "SIOPE", false, 2)));
        item(m, "Administração consolidada por subfunção - despesa", "RPT_SIOPE_SUBFUNCAO_DESPESA", e -> exibir(new DlgAdministracaoConsolidadaSubFuncao(acesso, "Despesa")));
        item(m, "Administração consolidada por subfunção - receita", "RPT_SIOPE_SUBFUNCAO_RECEITA", e -> exibir(new DlgAdministracaoConsolidadaSubFuncao(acesso, "Receita")));
        item(m, "Previsão e execução da receita orçamentária", "RPT_SIOPE_PREVISAO_RECEITA", e -> exibir(new DlgPrevisaoExecucaoReceitaOrcSiope(acesso)));
        item(m, "Quadro resumo da despesa - SIOPE", "RPT_SIOPE_RESUMO", e -> exibir(new DlgQuadroResumoDespesa(acesso)));
        item(m, "Percentual educação", "RPT_PERCENTUAL_EDUCACAO", e -> exibir(new DlgPercentualEducacaoSagres(acesso)));
        item(m, "Repasse descendial - educação", "RPT_DESCENDIAL", e -> exibir(new DlgDescendial(acesso, 0)));
        // Item labels, paired by position with the numbers in relatorios; the two arrays must keep
        // the same length and order.
        String[] quadros = {"Quadro 1a", "Quadro 1b", "Quadro 2a", "Quadro 2a - recursos adicionais", "Quadro 2b", "Quadro 2c", "Quadro 2c1", "Quadro 2d", "Quadro 3", "Quadro 4", "Resumo percentual"};
        // Report number for each label, not in ascending order. For example, position 3 pairs
        // "Quadro 2a - recursos adicionais" with 21, and position 1 pairs "Quadro 1b" with 7.
        int[] relatorios = {1, 7, 2, 21, 3, 4, 8, 5, 10, 6, 9};
        // The loop runs on quadros.length. If relatorios were shorter, building the menu would
        // throw ArrayIndexOutOfBoundsException during construction.
        for (int i = 0; i < quadros.length; i++) {
            // Copied into locals because the lambda cannot capture i, which changes each turn;
            // each item keeps its own number and title.
            final int relatorio = relatorios[i];
            final String titulo = quadros[i];
            // For position 3 this yields the text "Aplicação no ensino - Quadro 2a - recursos
            // adicionais", the name "RPT_ENSINO_21", and a dialog opened with 21.
            item(m, "Aplicação no ensino - " + titulo, "RPT_ENSINO_" + relatorio, e -> exibir(new DlgAplicacaoEnsino(acesso, relatorio, titulo)));
        }

        m = menu(mnuRelatorio, "SISTN", "RPT_SISTN");
        item(m, "Despesas por função - SISTN", "RPT_SISTN_FUNCAO", e -> exibir(new DlgFuncaoSISTN(acesso, "DESPESAS POR FUNÇÃO - SISTN", 1)));
        // Same dialog and pattern as the item above, with 2 in place of 1 and a restos title.
        item(m, "Restos a pagar por função - SISTN", "RPT_SISTN_FUNCAO_RP", e -> exibir(new DlgFuncaoSISTN(acesso, "RESTOS A PAGAR POR FUNÇÃO - SISTN", 2)));

        m = menu(mnuRelatorio, "Balanço - Syriria", "RPT_BALANCO_SYRIRIA");
        // Label of each balance; its position plus one is the type number sent to the dialog.
        String[] balancos = {"Patrimonial", "Financeiro", "Variações patrimoniais", "Dívida flutuante", "Dívida fundada", "Orçamentário", "Restos a pagar - anexo XII 1", "Restos a pagar - anexo XII 2"};
        for (int i = 0; i < balancos.length; i++) {
            // Types start at 1. For example, "Dívida fundada" at position 4 becomes type 5 and the
            // name "RPT_BALANCO_SYRIRIA_5".
            final int tipo = i + 1;
            // The title upper-cases the label with the default locale. For example, "Orçamentário"
            // gives "BALANÇO - SYRIRIA - ORÇAMENTÁRIO".
            final String titulo = "BALANÇO - SYRIRIA - " + balancos[i].toUpperCase();
            // The label text is shown as is, while the name and the dialog both use the type
            // number captured for this turn.
            item(m, balancos[i], "RPT_BALANCO_SYRIRIA_" + tipo, e -> exibir(new DlgBalancoSyriria(acesso, tipo, titulo)));
        }

        m = menu(mnuRelatorio, "Adiantamentos", "RPT_ADIANTAMENTOS");
        item(m, "Listagem geral", "RPT_ADIANTA_GERAL", e -> exibir(new DlgAdiantaGeral(acesso)));
        item(m, "Por unidade", "RPT_ADIANTA_UNIDADE", e -> exibir(new DlgAdiantaUnidade(acesso)));
        item(m, "A vencer", "RPT_ADIANTA_VENCER", e -> exibir(new DlgAdiantaVencer(acesso)));
        item(m, "Vencidos", "RPT_ADIANTA_VENCIDO", e -> exibir(new DlgAdiantaVencido(acesso)));
        item(m, "Cobrança de adiantamentos", "RPT_ADIANTA_COBRANCA", e -> exibir(new DlgAdiantaCobranca(acesso)));
        item(m, "Devoluções", "RPT_ADIANTA_DEVOLUCAO", e -> exibir(new DlgAdiantaDevolucao(acesso)));
        // Unlike the other adiantamento dialogs, this one takes a number and its title as extra
        // arguments.
        item(m, "Adiantamentos baixados aplicados e devolvidos", "RPT_ADIANTA_PAGTO", e -> exibir(new DlgAdiantaPagto(acesso, 1, "Adiantamentos baixados aplicados e devolvidos")));

        m = menu(mnuRelatorio, "Patrimônio e almoxarifado", "RPT_PATRIMONIO");
        // Patrimônio and almoxarifado reports come from other packages but are shown through the
        // same exibir.
        item(m, "Bens por grupo", "RPT_GRUPO_SYRIRIA", e -> exibir(new DlgRptGrupoSyriria(acesso)));
        item(m, "Totalização por sub-grupo baixados", "RPT_GRUPO_SYRIRIA_BAIXA", e -> exibir(new DlgRptGrupoSyririaBaixa(acesso)));
        item(m, "Bens patrimoniais baixados por período", "RPT_TOMBO_BAIXA", e -> exibir(new DlgRptTomboBaixa(acesso)));
        item(m, "Balancete - grupo padrão", "RPT_BALANCO_GRUPO", e -> exibir(new DlgBalancoGrupoPadrao(acesso, "BALANCETES - GRUPO PADRÃO")));
        item(m, "Balancete - sub-grupo padrão", "RPT_BALANCO_SUBGRUPO", e -> exibir(new DlgBalancoSubGrupoPadrao(acesso, "BALANCETES - SUB-GRUPO PADRÃO")));

        m = menu(mnuRelatorio, "Faturamento de obras", "RPT_FATURAMENTO");
        // The three faturamento dialogs each take the main window first, then acesso.
        item(m, "Emissão de nota fiscal", "RPT_NOTA_FISCAL", e -> exibir(new DlgEmissaoNotaFiscal(getFrmPrincipal(), acesso)));
        item(m, "Emissão de boletos", "RPT_BOLETO", e -> exibir(new DlgEmissaoBoleto(getFrmPrincipal(), acesso)));
        item(m, "Faturas em aberto", "RPT_FATURA_ABERTO", e -> exibir(new DlgFaturaAberto(getFrmPrincipal(), acesso)));
    }

    /** The legal reports of the Prestação de contas side panel (FrmPrestacao), under the same names. */
    private void initPrestacaoContas(JMenu pai) {
        // Each submenu here is added to pai, the "Prestação de contas" menu passed in, not to the
        // root.
        JMenu m = menu(pai, "Balanços de encerramento", "MNU_BALANCOS");
        // Most closing balances share DlgAnexo and differ only in the annex code, for example
        // "A12" for the orçamentário and "A17" for dívida flutuante.
        item(m, "Orçamentário", "ANEXOXII", e -> exibir(new DlgAnexo(acesso, "A12")));
        item(m, "Financeiro", "ANEXOIII_4320_", e -> exibir(new DlgAnexo(acesso, "A13_4320")));
        item(m, "Patrimonial", "BAL_XIV_4320", e -> exibir(new DlgAnexo(acesso, "A14_4320")));
        item(m, "Variações patrimoniais", "BAL_XV_4320", e -> exibir(new DlgAnexo(acesso, "A15_4320")));
        item(m, "Comparativo", "BAL_COMPARATIVO", e -> exibir(new DlgAnexo(acesso, "A14_Comp")));
        item(m, "Dívida flutuante", "ANEXOXVII", e -> exibir(new DlgAnexo(acesso, "A17")));
        // Runs the report immediately through imprimirDoArquivo, with no dialog and no centring.
        item(m, "Dívida fundada", "DIVIDA_FUNDADA", e -> new RptDividaFundada().imprimirDoArquivo(acesso));
        // Also runs at once, with the flags true and false, without any dialog.
        item(m, "Restos a pagar", "RTP_RESTOINSCRITO", e -> new RptRestoInscrito(acesso, true, false).exibirRelatorio());
        item(m, "Repasse ao terceiro setor", "M_ANEXOIV", e -> exibir(new DlgAnexo(acesso, "A4")));
        item(m, "Auxílios, subvenções e/ou contribuições", "anexo IVAux", e -> exibir(new DlgAnexo(acesso, "A42")));
        item(m, "Anexo VI", "M_ANEXOVI", e -> exibir(new DlgAnexo(acesso, "A6")));
        item(m, "Quadro despesa licitada e não licitada", "RPTANEXOXXIII", e -> exibir(new DlgAnexo(acesso, "A23")));

        // The monthly balancetes mostly reuse DlgBalancete with a different title and code each.
        m = menu(pai, "Balancetes mensais", "MNU_BALANCETES");
        // Codes here, such as "BAR" for revenue and "BAD" for empenhos, are the only thing telling
        // these items apart in DlgBalancete.
        item(m, "Receitas orçamentárias", "BALANCETE_RECEITA", e -> exibir(new DlgBalancete(acesso, "RECEITAS ORÇAMENTARIAS", "BAR")));
        item(m, "Despesas empenhadas", "BALANCETE_DESPESA", e -> exibir(new DlgBalancete(acesso, "DESPESAS ORÇAMENTARIA", "BAD")));
        item(m, "Despesas processadas", "BALANCETE_PROCESSA", e -> exibir(new DlgBalancete(acesso, "DESPESAS PROCESSADAS", "BAP")));
        item(m, "Extra-orçamentárias", "REL_BALANCETE_EXTRA", e -> exibir(new DlgBalancete(acesso, "EXTRA-ORÇAMENTARIA", "BEO")));
        item(m, "Balancete de verificação", "RPT_BALANCETE_VERIFICACAO", e -> exibir(new DlgBalancete(acesso, "BALANCETE DE VERIFICAÇÃO", "VER")));
        item(m, "Por grupo de despesa", "BALANCETE_GRUPO", e -> exibir(new DlgBalancete(acesso, "DESPESAS EMPENHADA E PROCESSADA", "BAG")));
        item(m, "Execução orçamentária", "RTP_BALANCETE_EXEC", e -> exibir(new DlgBalancete(acesso, "ANEXO III - EXECUCAO", "EXE")));
        item(m, "Por ação governamental", "REL_BDA", e -> exibir(new DlgBalanceteAcao(acesso, "DESPESAS POR AÇÃO", "BDA")));
        item(m, "QDD - Quadro detalhado da despesa", "qdd", e -> exibir(new DlgQDD(acesso, "Q.D.D.")));
        // The orçamentário to variações items pass "A12" to "A15" to DlgBalancete. The
        // closing-balance items above send to DlgAnexo "A12" for the orçamentário and the "_4320"
        // forms for the others.
        item(m, "Orçamentário", "RTP_ORCAMENTARIO", e -> exibir(new DlgBalancete(acesso, "BALANCETE ORCAMENTARIO", "A12")));
        item(m, "Financeiro", "RTP_FINANCEIRO", e -> exibir(new DlgBalancete(acesso, "BALANCETE FINANCEIRO", "A13")));
        item(m, "Patrimonial", "RPT_PATRIMONIAL", e -> exibir(new DlgBalancete(acesso, "BALANCETE PATRIMONIAL", "A14")));
        item(m, "Variações patrimoniais", "RPT_VARIACOES", e -> exibir(new DlgBalancete(acesso, "BALANCETE VARIACOES", "A15")));
        // Period report whose constructor order is dialog, acesso, quoted órgão id, flag, dates.
        // The crédito adicional report instead puts the órgão id last, so keep each order when
        // editing.
        item(m, "Anexo I - receita e despesa segundo as categorias econômicas", "RPT_BALANCETE_ANEXOI", e -> exibirPeriodo((dlg, v, d1, d2) -> new RptBalanceteAnexoI(dlg, acesso, Util.quotarStr(Global.Orgao.id), v, d1, d2).exibirRelatorio()));
        item(m, "Anexo II - receita", "RPT_BALANCETE_ANEXOII_RECEITA", e -> exibirPeriodo((dlg, v, d1, d2) -> new RptBalanceteAnexoII_receita(dlg, acesso, Util.quotarStr(Global.Orgao.id), v, d1, d2).exibirRelatorio()));
        item(m, "Anexo VII", "RPT_BALANCETE_ANEXOVII", e -> exibirPeriodo((dlg, v, d1, d2) -> new RptBalanceteAnexoVII(dlg, acesso, Util.quotarStr(Global.Orgao.id), v, d1, d2).exibirRelatorio()));
        item(m, "Anexo VIII", "RPT_BALANCETE_ANEXOVIII", e -> exibirPeriodo((dlg, v, d1, d2) -> new RptBalanceteAnexoVIII(dlg, acesso, Util.quotarStr(Global.Orgao.id), v, d1, d2).exibirRelatorio()));

        // Every item here but the last three opens DlgREO with an annex title and a code such as
        // "F1" or "A2F".
        m = menu(pai, "Execução orçamentária (REO)", "MNU_REO");
        // The intra-orçamentário item right below reuses this dialog with "F1I" and its own title.
        item(m, "Orçamentário", "ANEXO_I", e -> exibir(new DlgREO(acesso, "ANEXO I", "F1")));
        item(m, "Intra-orçamentário", "RPT_ANEXOI_INTRA", e -> exibir(new DlgREO(acesso, "ANEXO I - INTRA", "F1I")));
        item(m, "Despesa função e sub-função", "ANEXO_II", e -> exibir(new DlgREO(acesso, "ANEXO II", "A2F")));
        item(m, "Anexo III", "RPT_FED_ANEXOIII", e -> exibir(new DlgREO(acesso, "ANEXO III", "F3")));
        item(m, "RPPS", "FED_ANEXOV", e -> exibir(new DlgREO(acesso, "ANEXO V", "F5")));
        item(m, "Resultado nominal", "FED_ANEXOVI", e -> exibir(new DlgREO(acesso, "ANEXO VI", "F6")));
        item(m, "Resultado primário", "FED_ANEXOVII", e -> exibir(new DlgREO(acesso, "ANEXO VII", "F7")));
        item(m, "Restos a pagar", "FED_ANEXOIV", e -> exibir(new DlgREO(acesso, "ANEXO IX", "F9")));
        item(m, "Anexo X", "FED_ANEXOX", e -> exibir(new DlgREO(acesso, "ANEXO X", "F10")));
        item(m, "Anexo XI", "FED_ANEXOXI", e -> exibir(new DlgREO(acesso, "ANEXO XI", "F11")));
        item(m, "Dívida consolidada líquida", "REO_ANEXOI", e -> exibir(new DlgDividaLiquida(acesso)));
        // false here and true for the Fundeb item below select the two projection variants.
        item(m, "Projeção da receita e despesa (25%)", "PROJECAO_RECEITA", e -> exibir(new DlgProjecao(acesso, false)));
        item(m, "Projeção receita e despesa - Fundeb", "RPT_PROJECAO_FUNDEB", e -> exibir(new DlgProjecao(acesso, true)));

        m = menu(pai, "Aplicação no ensino", "MNU_ENSINO");
        // Each quadro passes its code to DlgEducacao, for example "E51" for Quadro 5.1.
        item(m, "Quadro 1 - Impostos", "MNU_IMPOSTOEDU", e -> exibir(new DlgEducacao(acesso, "E1")));
        item(m, "Quadro 2 - Receitas vinculadas", "MNU_RECEITAVINCULADA", e -> exibir(new DlgEducacao(acesso, "E2")));
        item(m, "Quadro 3 - Despesas orçamentárias", "RPT_DESPESAEDUCA", e -> exibir(new DlgEducacao(acesso, "E3")));
        item(m, "Quadro 4 - Movimento financeiro", "RPT_MOVIMENTOFINAN", e -> exibir(new DlgEducacao(acesso, "E4")));
        item(m, "Quadro 5 - Fundeb", "Q5FUNDEB", e -> exibir(new DlgEducacao(acesso, "E5")));
        item(m, "Quadro 5.1 - Fundeb", "fundeb1", e -> exibir(new DlgEducacao(acesso, "E51")));
        item(m, "Quadro 6 - Recursos próprios", "Q6RECPROPRIO", e -> exibir(new DlgEducacao(acesso, "E6")));
        item(m, "Quadro 8 - Estimativa repasse", "Q8ESTIMATIVA", e -> exibir(new DlgEducacao(acesso, "E8")));
        item(m, "Receitas despesas ensino - publicação", "PUBLICA_ENSINO", e -> exibir(new DlgPublicacaoEnsino(acesso)));

        m = menu(pai, "Aplicação na saúde", "MNU_SAUDE");
        // Health counterpart of the ensino quadros, with codes "S1" to "S6" passed to
        // DlgSaudeSyriria.
        item(m, "Quadro 1 - Impostos", "quadro1", e -> exibir(new DlgSaudeSyriria(acesso, "S1")));
        item(m, "Quadro 2 - Receitas vinculadas", "Q2RECEITAVINCSAUDE", e -> exibir(new DlgSaudeSyriria(acesso, "S2")));
        item(m, "Quadro 3 - Despesas saúde", "Q3DESPESASAUDE", e -> exibir(new DlgSaudeSyriria(acesso, "S3")));
        item(m, "Quadro 4 - Movimento financeiro", "quadro4", e -> exibir(new DlgSaudeSyriria(acesso, "S4")));
        item(m, "Quadro 5 - Recursos próprios", "quadro5", e -> exibir(new DlgSaudeSyriria(acesso, "S5")));
        item(m, "Quadro 6 - Recursos vinculados", "quadro6", e -> exibir(new DlgSaudeSyriria(acesso, "S6")));
        // A different dialog, DlgSaude, also receives "S3" and "S2" below. Those codes go to
        // another class than the quadros above.
        item(m, "Restos a pagar - fonte de recurso", "RPT_SAUDEFONTE", e -> exibir(new DlgSaude(acesso, "RESTOS A PAGAR", "S3")));
        item(m, "Despesa por fonte e restos a pagar", "RPT_SAUDEDESPESA", e -> exibir(new DlgSaude(acesso, "DESPESA POR FONTE", "S2")));

        m = menu(pai, "SIOPS", "MNU_PRESTACAO_SIOPS");
        // All four SIOPS items open DlgAnexoII, told apart only by the code given.
        item(m, "Receitas orçamentárias", "admDireta1", e -> exibir(new DlgAnexoII(acesso, "SIOPS_REC")));
        item(m, "Administração direta - despesa saúde", "admDireta2", e -> exibir(new DlgAnexoII(acesso, "SIOPS_DESP")));
        item(m, "Despesa com saúde por sub-função", "despesaSaude", e -> exibir(new DlgAnexoII(acesso, "SUBSAUDE")));
        item(m, "Execução financeira", "execucaoFinanceira", e -> exibir(new DlgAnexoII(acesso, "SIOPS_FINAN")));

        m = menu(pai, "Livros fiscais", "MNU_LIVROS");
        // The livros fiscais group one dialog per book.
        item(m, "Registro de empenhos", "REGISTRO_EMPENHO", e -> exibir(new DlgRegistroEmpenho(acesso)));
        // Same dialog and same name, "DIARIO_CAIXA", as the "Diário de caixa" item under
        // Tesouraria.
        item(m, "Diário de caixa", "DIARIO_CAIXA", e -> exibir(new DlgDiarioCaixa(acesso)));
        // The number is not in menu order: 3 for receitas, 1 for despesas, 2 for extra and 4 for
        // the razão da despesa.
        item(m, "Ficha de execução - receitas", "CONTROLE_RECEITA", e -> exibir(new DlgFichaControle(acesso, 3)));
        item(m, "Ficha de execução - despesas", "CONTROLE_DESPESA", e -> exibir(new DlgFichaControle(acesso, 1)));
        item(m, "Ficha de execução - extra-orçamentário", "CONTROLE_EXTRA", e -> exibir(new DlgFichaControle(acesso, 2)));
        item(m, "Razão da despesa", "RPT_RAZAO_DESPESA", e -> exibir(new DlgFichaControle(acesso, 4)));

        m = menu(pai, "Aplicação com pessoal", "MNU_PESSOAL");
        // Each staff-expense report opens its own dialog with only acesso.
        item(m, "Despesa com pessoal", "RPT_DESPESA_PESSOAL", e -> exibir(new DlgDespesaPessoal(acesso)));
        item(m, "Despesa com pessoal - quadrimestre", "RPT_PESSOAL_QUADRIMESTRE", e -> exibir(new DlgPessoalQuadrimestre(acesso)));
        item(m, "Gasto com pessoal - percentual", "RPT_PERCENTUAL_PESSOAL", e -> exibir(new DlgPercentualPessoal(acesso)));
        item(m, "Acompanhamento percentual pessoal", "RPT_ACOMPANHAMENTO_PESSOAL", e -> exibir(new DlgAcompanhamentoPercentualPessoal(acesso)));
    }
}
