/*
 * Builds a Swing menu titled Cadastro in which each item opens a registration screen inside a host
 * window. initComponents runs once from the constructor and creates the whole tree: submenus for
 * Orçamento (with Classificação nested inside), Extra-orçamentario, Caixa e bancos, Terceiro
 * Setor, Licitação and Pasep, plus many items placed directly under the root, each wired to a
 * private handler. A handler builds a new panel from the shared Acesso, a callback and values it
 * reads from Global when the item is clicked. It then passes that panel and a window title to
 * exibirPanel, which forwards them to the FrmPrincipal that a subclass returns. A few handlers
 * adjust the panel first, one reads a read-only flag from the database, and two Pasep items open
 * dialogs instead of panels.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.cadastro.Atividade;
import comum.cadastro.Cliente;
import comum.cadastro.CodigoAplicacao;
import comum.cadastro.CodigoAplicacaoFixo;
import comum.cadastro.Contrato;
import comum.cadastro.ContratoPrazo;
import comum.cadastro.ConvenioCompleto;
import comum.cadastro.ConvenioFornecedor;
import comum.cadastro.Desdobrasub;
import comum.cadastro.Despesa;
import comum.cadastro.EntidadePartido;
import comum.cadastro.Estoque;
import comum.cadastro.Exercicio;
import comum.cadastro.FichaDespesa;
import comum.cadastro.FichaReceita;
import comum.cadastro.FonteRecurso;
import comum.cadastro.Funcao;
import comum.cadastro.Grupo;
import comum.cadastro.Material;
import comum.cadastro.Meta;
import comum.cadastro.ModeloSiops;
import comum.cadastro.Obra;
import comum.cadastro.OrgaoPublico;
import comum.cadastro.ProcessoTerceiroSetor;
import comum.cadastro.Programa;
import comum.cadastro.Projeto;
import comum.cadastro.Receita;
import comum.cadastro.Subalinea;
import comum.cadastro.Subelemento;
import comum.cadastro.UnidadeAdministrativa;
import comum.cadastro.UnidadeExecutora;
import comum.cadastro.fornecedor.Fornecedor;
import comum.cadastro.fornecedor.FornecedorTipo;
import comum.licitacao.Comissao;
import comum.licitacao.Modalidade;
import comum.licitacao.ModalidadeTipo;
import comum.licitacao.Processo;
import comum.licitacao.Siconfi;

import contabil.Banco;
import contabil.ContaBancaria;
import contabil.ContaCaixa;
import contabil.EventoContabil;
import contabil.FichaExtra;
import contabil.FichaRetencao;
import contabil.FonteOrigem;
import contabil.Global;
import contabil.Lei;
import contabil.PlanoConta;
import contabil.Precatorio;
import contabil.TipoCredito;
import contabil.TituloExtra;
import contabil.cheque.ChequeLayout;
import contabil.contaCnpj.ContaCnpj;
import contabil.faturamento.obra.Faturamento;
import contabil.decreto.DecretoPublica;
import contabil.finalidadeobn.FinalidadeObn601;
import contabil.folha.ConversaoDadosFolha;
import contabil.liquidacao.TabelaIRRF;
import contabil.pasep.DlgImportarPasep;
import contabil.pasep.DlgPasep;
import contabil.pasep.GrupoReceita;
import contabil.pasep.Pasep;
import contabil.receita.aliquotas.AliquotasReceita;
import contabil.siope.DespesaSiope;
import contabil.siope.ReceitaSiope;
import contabil.siops.DespesaSiops;
import contabil.siops.ReceitaSiops;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lanlabex.LanlaBex;

import patrimonio.GrupoDepreciacaoVidaUtil;

/**
 * Abstract frame that holds the menus, while the window that actually shows the panels comes from
 * getFrmPrincipal in a subclass. The serial warning is suppressed because this Serializable JFrame
 * declares no serialVersionUID.
 */
@SuppressWarnings("serial")
public abstract class FrmPrincipal_Cadastro extends javax.swing.JFrame {

    /**
     * Shared access object handed to every panel and dialog built below. The Contratos handler
     * also uses it directly to run its parameter query.
     */
    private final Acesso acesso;
    
    /**
     * Default callback passed to most panels. The handlers for Abertura de exercício, Receita,
     * Despesa, Funcional Programático, Projeto, both fichas, Fornecedor and Cliente build their
     * own Callback instead, whose acao() restores the default body through exibirCorpoPadrao.
     * Plano de contas, Conta caixa and Fontes de origem receive the host frame instead, and the
     * two Pasep dialogs receive neither.
     */
    @Deprecated
    private final Callback callback;

    /**
     * Opens the variações patrimoniais screen through cadastroEvento(true). It is package-private
     * like several items, so other classes in this package can reach it directly, while the
     * private items can be reached only from this class.
     */
    javax.swing.JMenuItem itemFichaVariacao;

    /**
     * Like every component field here, this is assigned only inside initComponents, so all of
     * these fields are null until the constructor has run it.
     */
    javax.swing.JMenuItem itmAberturaExercicio;
    private javax.swing.JMenuItem itmAliquotaReceita;
    private javax.swing.JMenuItem itmBanco;
    javax.swing.JMenu itmBancos;
    javax.swing.JMenuItem itmCNAE;
    javax.swing.JMenuItem itmChequeLayout;
    javax.swing.JMenuItem itmCliente;
    javax.swing.JMenuItem itmCnpj;
    private javax.swing.JMenuItem itmCodigoAplicacao;
    private javax.swing.JMenuItem itmCodigoAplicacaoFixo;
    private javax.swing.JMenuItem itmComissao;
    private javax.swing.JMenuItem itmContaBancaria;
    private javax.swing.JMenuItem itmContaCaixa;
    javax.swing.JMenuItem itmContrato;
    javax.swing.JMenuItem itmConvenioCompleto;
    private javax.swing.JMenuItem itmConvenioTerceiroSetor;
    private javax.swing.JMenuItem itmConversaoDadosFolha;
    javax.swing.JMenuItem itmDecreto;
    private javax.swing.JMenuItem itmDespesa;
    javax.swing.JMenuItem itmDespesaSIOPE;
    javax.swing.JMenuItem itmDespesaSIOPS;
    private javax.swing.JMenuItem itmEntidadePartido;
    javax.swing.JMenu itmExtraOrcamentario;
    private javax.swing.JMenuItem itmFichaDespesa;
    private javax.swing.JMenuItem itmFichaExtra;
    private javax.swing.JMenuItem itmFichaReceita;
    private javax.swing.JMenuItem itmFonteRecurso;
    javax.swing.JMenuItem itmFornecedor;
    javax.swing.JMenuItem itmFornecedorTipo;
    private javax.swing.JMenuItem itmFuncao;
    private javax.swing.JMenuItem itmGrupoReceita;
    private javax.swing.JMenuItem itmGrupoReceita1;
    private javax.swing.JMenuItem itmImportarPasep;
    javax.swing.JMenuItem itmLei;
    javax.swing.JMenuItem itmMeta;
    javax.swing.JMenu itmMnuPASEP;
    private javax.swing.JMenu itmMnuTerceiroSetor;
    private javax.swing.JMenuItem itmModalidade;
    private javax.swing.JMenuItem itmModalidadeTipo;
    private javax.swing.JMenuItem itmModeloSiops;
    private javax.swing.JMenuItem itmLanlaBex;
    javax.swing.JMenuItem itmObra;
    javax.swing.JMenuItem itmFaturamentoObra;
    private javax.swing.JMenuItem itmOrgao;
    javax.swing.JMenuItem itmOrigem;
    private javax.swing.JMenuItem itmPasep;
    private javax.swing.JMenuItem itmCalculoPasep;
    private javax.swing.JMenuItem itmPlanoContas;
    javax.swing.JMenuItem itmPrazoContrato;
    javax.swing.JMenuItem itmPrecatorio;
    private javax.swing.JMenuItem itmProcesso;
    private javax.swing.JMenuItem itmProcessoTerceiroSetor;
    private javax.swing.JMenuItem itmPrograma;
    private javax.swing.JMenuItem itmProjetoAtividade;
    private javax.swing.JMenuItem itmReceita;
    javax.swing.JMenuItem itmReceitaSIOPE;
    javax.swing.JMenuItem itmReceitaSIOPS;
    javax.swing.JMenuItem itmRetencao;
    javax.swing.JMenuItem itmDallelix;
    private javax.swing.JMenuItem itmSubelemento;
    private javax.swing.JMenuItem itmTabelaIRRF;
    javax.swing.JMenuItem itmTipoCredito;
    private javax.swing.JMenuItem itmTituloExtra;
    private javax.swing.JMenuItem itmUnidadeAdministrativa;
    private javax.swing.JMenuItem itmUnidadeExecutora;
    /**
     * The frame's own menu bar. It receives only mnuCadastro and is installed with setJMenuBar at
     * the end of initComponents.
     */
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    javax.swing.JMenuItem jMenuItem28;
    private javax.swing.JMenuItem jMenuItem3;
    javax.swing.JSeparator jSeparator1;
    javax.swing.JPopupMenu.Separator jSeparator10;
    javax.swing.JPopupMenu.Separator jSeparator11;
    private javax.swing.JSeparator jSeparator14;
    private javax.swing.JSeparator jSeparator16;
    private javax.swing.JPopupMenu.Separator jSeparator17;
    private javax.swing.JSeparator jSeparator18;
    private javax.swing.JSeparator jSeparator19;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JSeparator jSeparator36;
    private javax.swing.JSeparator jSeparator6;
    javax.swing.JSeparator jSeparator7;
    javax.swing.JSeparator jSeparator71;
    javax.swing.JSeparator jSeparator8;
    javax.swing.JPopupMenu.Separator jSeparator9;
    javax.swing.JMenuItem mnuCadEstoque;
    javax.swing.JMenuItem mnuCadGrupo;
    javax.swing.JMenuItem mnuCadMaterial;
    /**
     * Root of the tree and the only public component field; getMnuCadastro returns this same
     * object. A Swing component has a single parent, so adding this menu to another container
     * removes it from jMenuBar1.
     */
    public javax.swing.JMenu mnuCadastro;
    private javax.swing.JMenu mnuClassificacao;
    javax.swing.JMenu mnuLicitacao;
    javax.swing.JMenu mnuOrcamento;

    /**
     * Stores both collaborators and then builds the menus. initComponents only wires listeners,
     * and acesso, callback and getFrmPrincipal are first used when a handler runs, so a subclass
     * can finish its own construction before any of them is needed.
     */
    public FrmPrincipal_Cadastro(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
    }

    /**
     * Returns the root menu built in the constructor, so the value is non-null for any constructed
     * instance and is the same object on every call.
     */
    public javax.swing.JMenu getMnuCadastro() {
        return mnuCadastro;
    }

    /**
     * Supplies the host window. It is called only from exibirPanel, exibirCorpoPadrao and the
     * handlers at click time, never during construction, so an implementation may return a field
     * that the subclass sets after super(...) returns.
     */
    public abstract FrmPrincipal getFrmPrincipal();

    /**
     * Single funnel for showing a panel: every handler that builds a panel ends here with a window
     * title, and the host frame decides how the panel is displayed.
     */
    private void exibirPanel(javax.swing.JPanel painel, String janela) {
        getFrmPrincipal().exibirPanel(painel, janela);
    }

    /**
     * Restores the host's default body. It is reached only through the anonymous callbacks built
     * in the handlers, at the moment the panel holding such a callback calls acao().
     */
    private void exibirCorpoPadrao() {
        getFrmPrincipal().exibirCorpoPadrao();
    }

    /**
     * Builds the extra-budget ficha panel with the shared callback. Its only caller is the handler
     * of the Ficha extra-orçamentaria item.
     */
    private void cadastroFichaExtra() {
        FichaExtra pan = new FichaExtra(acesso, callback);
        exibirPanel(pan, "Ficha Extra Orçamentario");
    }

    /**
     * One panel class serves two screens: variacao selects both the mode passed to EventoContabil
     * and the title. false gives "Eventos Contabeis" and true gives "Variacao Patrimonial"; the
     * only call in this class passes true.
     */
    private void cadastroEvento(boolean variacao) {
        String tituloEvento = "";
        if (variacao == false) {
            tituloEvento = "Eventos Contabeis";
        } else {
            tituloEvento = "Variacao Patrimonial";
        }
        // The same string serves as the constructor argument and as the window title, so the two
        // always match. For example, true yields a panel and a window both labelled "Variacao
        // Patrimonial".
        EventoContabil pan = new EventoContabil(acesso, callback, variacao, tituloEvento);
        this.exibirPanel(pan, tituloEvento);
    }

    /**
     * Builds the menu tree in two passes. First every component is instantiated, then each one is
     * configured, given a listener and added to its parent. Display order follows the add calls,
     * not the order of creation, so moving an item means moving its add call.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Creation pass. Every field is assigned here before any add call runs, so a configuration
        // block below can attach any component no matter where it appears in this list.
        jMenuBar1 = new javax.swing.JMenuBar();
        mnuCadastro = new javax.swing.JMenu();
        itmAberturaExercicio = new javax.swing.JMenuItem();
        mnuOrcamento = new javax.swing.JMenu();
        mnuClassificacao = new javax.swing.JMenu();
        itmPlanoContas = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JSeparator();
        itmReceita = new javax.swing.JMenuItem();
        itmDespesa = new javax.swing.JMenuItem();
        itmFuncao = new javax.swing.JMenuItem();
        itmPrograma = new javax.swing.JMenuItem();
        itmProjetoAtividade = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        itmSubelemento = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jSeparator16 = new javax.swing.JSeparator();
        itmFonteRecurso = new javax.swing.JMenuItem();
        itmCodigoAplicacao = new javax.swing.JMenuItem();
        itmCodigoAplicacaoFixo = new javax.swing.JMenuItem();
        jSeparator17 = new javax.swing.JPopupMenu.Separator();
        itmModeloSiops = new javax.swing.JMenuItem();
        jSeparator19 = new javax.swing.JSeparator();
        itmOrgao = new javax.swing.JMenuItem();
        itmUnidadeAdministrativa = new javax.swing.JMenuItem();
        itmUnidadeExecutora = new javax.swing.JMenuItem();
        jSeparator18 = new javax.swing.JSeparator();
        itmFichaReceita = new javax.swing.JMenuItem();
        itmFichaDespesa = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JSeparator();
        itmExtraOrcamentario = new javax.swing.JMenu();
        itmTituloExtra = new javax.swing.JMenuItem();
        jSeparator14 = new javax.swing.JSeparator();
        itmFichaExtra = new javax.swing.JMenuItem();
        itmBancos = new javax.swing.JMenu();
        itmContaCaixa = new javax.swing.JMenuItem();
        jSeparator36 = new javax.swing.JSeparator();
        itmBanco = new javax.swing.JMenuItem();
        itmContaBancaria = new javax.swing.JMenuItem();
        itmCnpj = new javax.swing.JMenuItem();
        itmRetencao = new javax.swing.JMenuItem();
        itemFichaVariacao = new javax.swing.JMenuItem();
        itmCNAE = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        itmGrupoReceita1 = new javax.swing.JMenuItem();
        itmFornecedor = new javax.swing.JMenuItem();
        itmFornecedorTipo = new javax.swing.JMenuItem();
        jMenuItem28 = new javax.swing.JMenuItem();
        itmCliente = new javax.swing.JMenuItem();
        itmConvenioCompleto = new javax.swing.JMenuItem();
        itmMnuTerceiroSetor = new javax.swing.JMenu();
        itmProcessoTerceiroSetor = new javax.swing.JMenuItem();
        itmConvenioTerceiroSetor = new javax.swing.JMenuItem();
        itmObra = new javax.swing.JMenuItem();
        itmFaturamentoObra = new javax.swing.JMenuItem();
        itmContrato = new javax.swing.JMenuItem();
        itmPrecatorio = new javax.swing.JMenuItem();
        itmMeta = new javax.swing.JMenuItem();
        itmOrigem = new javax.swing.JMenuItem();
        itmPrazoContrato = new javax.swing.JMenuItem();
        itmTipoCredito = new javax.swing.JMenuItem();
        itmLei = new javax.swing.JMenuItem();
        itmDecreto = new javax.swing.JMenuItem();
        mnuLicitacao = new javax.swing.JMenu();
        itmModalidade = new javax.swing.JMenuItem();
        itmModalidadeTipo = new javax.swing.JMenuItem();
        itmComissao = new javax.swing.JMenuItem();
        itmProcesso = new javax.swing.JMenuItem();
        jSeparator71 = new javax.swing.JSeparator();
        mnuCadEstoque = new javax.swing.JMenuItem();
        mnuCadGrupo = new javax.swing.JMenuItem();
        mnuCadMaterial = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        itmChequeLayout = new javax.swing.JMenuItem();
        itmMnuPASEP = new javax.swing.JMenu();
        itmGrupoReceita = new javax.swing.JMenuItem();
        itmPasep = new javax.swing.JMenuItem();
        itmCalculoPasep = new javax.swing.JMenuItem();
        itmImportarPasep = new javax.swing.JMenuItem();
        itmEntidadePartido = new javax.swing.JMenuItem();
        itmTabelaIRRF = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JPopupMenu.Separator();
        itmConversaoDadosFolha = new javax.swing.JMenuItem();
        itmAliquotaReceita = new javax.swing.JMenuItem();
        jSeparator10 = new javax.swing.JPopupMenu.Separator();
        itmLanlaBex = new javax.swing.JMenuItem();
        jSeparator11 = new javax.swing.JPopupMenu.Separator();
        itmDespesaSIOPE = new javax.swing.JMenuItem();
        itmReceitaSIOPE = new javax.swing.JMenuItem();
        itmDespesaSIOPS = new javax.swing.JMenuItem();
        itmReceitaSIOPS = new javax.swing.JMenuItem();
        itmDallelix = new javax.swing.JMenuItem();

        // Closing this frame ends the whole JVM, because EXIT_ON_CLOSE calls System.exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // Root menu. Font style 0 is Font.PLAIN, and it is used with size 11 on every menu here.
        // The preferred size fixes the root entry at 67 by 19 pixels in the bar.
        mnuCadastro.setText("Cadastro");
        mnuCadastro.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuCadastro.setName("CADASTRO");
        mnuCadastro.setPreferredSize(new java.awt.Dimension(67, 19));

        // First entry directly under the root. setName gives each item a string identifier,
        // readable with getName, that is separate from the visible text set by setText.
        itmAberturaExercicio.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmAberturaExercicio.setText("Abertura de exercício");
        itmAberturaExercicio.setName("EXERCICIO");
        // Every leaf item follows this pattern: an anonymous ActionListener that only forwards the
        // event to a private handler further down. All behaviour therefore lives in the handlers,
        // which build a new panel or dialog on each click.
        itmAberturaExercicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAberturaExercicioActionPerformed(evt);
            }
        });
        // Being added before the Orçamento submenu makes this the top entry of Cadastro.
        mnuCadastro.add(itmAberturaExercicio);

        // Orçamento submenu. It holds the nested Classificação submenu, then the órgão and unidade
        // items, then the two fichas, and it is attached to the root only after all of them have
        // been added.
        mnuOrcamento.setText("Orçamento");
        mnuOrcamento.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuOrcamento.setName("MNU_ORCAMENTO");

        // Classificação is the submenu nested inside Orçamento. It receives every item from Plano
        // de contas to Bloco SIOPS and is itself added to Orçamento once those items are in place.
        mnuClassificacao.setText("Classificação");
        mnuClassificacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuClassificacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuClassificacaoActionPerformed(evt);
            }
        });

        // First Classificação entry. Its handler passes the host frame and the organ's UF from
        // Global rather than a callback.
        itmPlanoContas.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmPlanoContas.setText("Plano de contas");
        itmPlanoContas.setName("PLANO_CONTAS");
        itmPlanoContas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPlanoContasActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmPlanoContas);
        // The separators in Classificação split it into five groups: Plano de contas; Receita to
        // Projeto; Sub-elemento to Finalidade OBN; Fonte de Recursos to the fixed application
        // code; and Bloco SIOPS on its own.
        mnuClassificacao.add(jSeparator6);

        // The handlers for Receita, Despesa, Funcional Programático and Projeto each build their
        // own Callback that returns the host to its default body, instead of using the shared
        // field.
        itmReceita.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmReceita.setText("Receita Orçamentária");
        itmReceita.setName("RECEITA");
        itmReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmReceitaActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmReceita);

        itmDespesa.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmDespesa.setText("Depesa Orçamentária");
        itmDespesa.setName("DESPESA");
        itmDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDespesaActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmDespesa);

        itmFuncao.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFuncao.setText("Funcional Programático");
        itmFuncao.setName("FUNCAO");
        itmFuncao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFuncaoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmFuncao);

        // The Programa handler passes the login, the module string "CONTABIL", the administrator
        // flag and the exercise from Global.
        itmPrograma.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmPrograma.setText("Programas de Governo");
        itmPrograma.setName("PROGRAMA");
        itmPrograma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProgramaActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmPrograma);

        itmProjetoAtividade.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmProjetoAtividade.setText("Projeto Atividade e Oper. Especiais");
        itmProjetoAtividade.setName("PROJETO");
        itmProjetoAtividade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProjetoAtividadeActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmProjetoAtividade);
        mnuClassificacao.add(jSeparator2);

        // This group opens, in order, Subelemento, Desdobrasub, Subalinea and FinalidadeObn601.
        // The last three use generic jMenuItem field names.
        itmSubelemento.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmSubelemento.setText("Sub-elemento");
        itmSubelemento.setName("SUBELEMENTO");
        itmSubelemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmSubelementoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmSubelemento);

        // jMenuItem2 is the Desdobramento do sub-elemento item. Its handler switches the panel to
        // consult-only unless the login matches one of two fixed values.
        jMenuItem2.setFont(new java.awt.Font("SansSerif", 0, 11));
        jMenuItem2.setText("Desdobramento do sub-elemento");
        jMenuItem2.setToolTipText("");
        jMenuItem2.setName("DESDOBRA");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        mnuClassificacao.add(jMenuItem2);

        // jMenuItem1 is the Desdobramento da sub-alínea item and opens the Subalinea panel.
        jMenuItem1.setFont(new java.awt.Font("SansSerif", 0, 11));
        jMenuItem1.setText("Desdobramento da sub-alínea");
        jMenuItem1.setName("SUBALINEA");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        mnuClassificacao.add(jMenuItem1);

        // jMenuItem3 is the Finalidade OBN item and opens FinalidadeObn601 with only acesso and
        // the shared callback.
        jMenuItem3.setFont(new java.awt.Font("SansSerif", 0, 11));
        jMenuItem3.setText("Finalidade OBN");
        jMenuItem3.setToolTipText("");
        jMenuItem3.setName("finalidadeOBN");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        mnuClassificacao.add(jMenuItem3);
        mnuClassificacao.add(jSeparator16);

        // Fonte de Recursos, Código Aplicação and the fixed variant form one group. The first two
        // handlers pass organ, exercise, portaria and competence from Global, while the fixed one
        // passes only acesso and the callback.
        itmFonteRecurso.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFonteRecurso.setText("Fonte de Recursos");
        itmFonteRecurso.setName("FONTE_RECURSO");
        itmFonteRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFonteRecursoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmFonteRecurso);

        itmCodigoAplicacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmCodigoAplicacao.setText("Código Aplicação");
        itmCodigoAplicacao.setName("CODIGO_APLICACAO");
        itmCodigoAplicacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCodigoAplicacaoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmCodigoAplicacao);

        itmCodigoAplicacaoFixo.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmCodigoAplicacaoFixo.setText("Código de Aplicação Fixo");
        itmCodigoAplicacaoFixo.setName("CODIGO_APLICACAO_FIXO");
        itmCodigoAplicacaoFixo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCodigoAplicacaoFixoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmCodigoAplicacaoFixo);
        mnuClassificacao.add(jSeparator17);

        // Bloco SIOPS opens ModeloSiops, which receives the organ id through a setter after
        // construction.
        itmModeloSiops.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmModeloSiops.setText("Bloco SIOPS");
        itmModeloSiops.setName("CODIGO_APLICACAO_FIXO");
        itmModeloSiops.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmModeloSiopsActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmModeloSiops);

        // Orçamento lists Classificação first, then a separator, then the órgão and unidade items,
        // then another separator and the fichas.
        mnuOrcamento.add(mnuClassificacao);
        mnuOrcamento.add(jSeparator19);

        // The Órgão público panel gets only the callback and acesso. The two unidade panels also
        // receive the organ id from Global.
        itmOrgao.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmOrgao.setText("Órgãos públicos");
        itmOrgao.setName("ORGAO");
        itmOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmOrgaoActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmOrgao);

        itmUnidadeAdministrativa.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmUnidadeAdministrativa.setText("Unidade administrativa");
        itmUnidadeAdministrativa.setName("ADMINISTRATIVA");
        itmUnidadeAdministrativa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmUnidadeAdministrativaActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmUnidadeAdministrativa);

        itmUnidadeExecutora.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmUnidadeExecutora.setText("Unidade executora");
        itmUnidadeExecutora.setName("EXECUTORA");
        itmUnidadeExecutora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmUnidadeExecutoraActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmUnidadeExecutora);
        mnuOrcamento.add(jSeparator18);

        // Both fichas build their own Callback. Ficha de receita can also show an extra budget
        // menu for three fixed logins.
        itmFichaReceita.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFichaReceita.setText("Ficha de receita");
        itmFichaReceita.setName("FICHA_RECEITA");
        itmFichaReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFichaReceitaActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmFichaReceita);

        itmFichaDespesa.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFichaDespesa.setText("Ficha de despesa");
        itmFichaDespesa.setName("FICHA_DESPESA");
        itmFichaDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFichaDespesaActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmFichaDespesa);

        // Orçamento and a separator follow Abertura de exercício at the root.
        mnuCadastro.add(mnuOrcamento);
        mnuCadastro.add(jSeparator7);

        // Extra-orçamentario submenu, holding the título item, a separator and the ficha item.
        itmExtraOrcamentario.setText("Extra-orçamentario");
        itmExtraOrcamentario.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmExtraOrcamentario.setName("EXTRA_ORCAMENTARIO");

        itmTituloExtra.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmTituloExtra.setText("Título extra-orçamentario");
        itmTituloExtra.setName("TITULO_EXTRA");
        itmTituloExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmTituloExtraActionPerformed(evt);
            }
        });
        itmExtraOrcamentario.add(itmTituloExtra);
        itmExtraOrcamentario.add(jSeparator14);

        // The ficha item reaches its panel through cadastroFichaExtra rather than building it
        // inline.
        itmFichaExtra.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFichaExtra.setText("Ficha extra-orçamentaria");
        itmFichaExtra.setName("FICHA_EXTRA");
        itmFichaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFichaExtraActionPerformed(evt);
            }
        });
        itmExtraOrcamentario.add(itmFichaExtra);

        mnuCadastro.add(itmExtraOrcamentario);

        // Caixa e bancos submenu, holding Conta caixa, a separator, then Bancos, Conta bancária
        // and CNPJ.
        itmBancos.setText("Caixa e bancos");
        itmBancos.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmBancos.setName("BANCOS");

        // Conta caixa is the one item in this submenu whose panel gets the host frame rather than
        // the callback.
        itmContaCaixa.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmContaCaixa.setText("Conta caixa");
        itmContaCaixa.setName("CONTA_CAIXA");
        itmContaCaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmContaCaixaActionPerformed(evt);
            }
        });
        itmBancos.add(itmContaCaixa);
        itmBancos.add(jSeparator36);

        itmBanco.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmBanco.setText("Bancos");
        itmBanco.setName("BANCO");
        itmBanco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmBancoActionPerformed(evt);
            }
        });
        itmBancos.add(itmBanco);

        itmContaBancaria.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmContaBancaria.setText("Conta bancária");
        itmContaBancaria.setName("CONTA_BANCARIA");
        itmContaBancaria.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmContaBancariaActionPerformed(evt);
            }
        });
        itmBancos.add(itmContaBancaria);

        // CNPJ opens the ContaCnpj panel with acesso and the shared callback.
        itmCnpj.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmCnpj.setText("CNPJ");
        itmCnpj.setName("CNPJ");
        itmCnpj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCnpjActionPerformed(evt);
            }
        });
        itmBancos.add(itmCnpj);

        // From here on, the root receives direct items and further submenus in the order they are
        // added below.
        mnuCadastro.add(itmBancos);

        // Retenções opens FichaRetencao with acesso and the shared callback.
        itmRetencao.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmRetencao.setText("Retenções");
        itmRetencao.setName("RETENCAO");
        itmRetencao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmRetencaoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmRetencao);

        // Variações patrimoniais reuses the EventoContabil panel in variation mode.
        itemFichaVariacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        itemFichaVariacao.setText("Variações patrimoniais");
        itemFichaVariacao.setName("FICHA_VARIACAO");
        itemFichaVariacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemFichaVariacaoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itemFichaVariacao);

        // The CNAE handler builds a DecretoPublica panel titled "CNAE", the same panel class that
        // the Decreto item opens under its own title.
        itmCNAE.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmCNAE.setText("CNAE");
        itmCNAE.setName("CNAE");
        itmCNAE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCNAEActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmCNAE);
        mnuCadastro.add(jSeparator1);

        // Opens GrupoDepreciacaoVidaUtil from the patrimonio package. It uses the Dialog font
        // family instead of SansSerif, as do the Pasep menus, Precatório and Aliquota.
        itmGrupoReceita1.setFont(new java.awt.Font("Dialog", 0, 11));
        itmGrupoReceita1.setText("Depreciação Vida Útil");
        itmGrupoReceita1.setName("MNUGRUPOPASEP");
        itmGrupoReceita1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmGrupoReceita1ActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmGrupoReceita1);

        // Credor/Fornecedor. Its handler also copies the PASEP validation flag from Global onto
        // the panel before showing it.
        itmFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFornecedor.setText("Credor/Fornecedor");
        itmFornecedor.setName("CONTABIL_FORNECEDOR");
        itmFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFornecedorActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmFornecedor);

        itmFornecedorTipo.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFornecedorTipo.setText("Tipos de fornecedores");
        itmFornecedorTipo.setName("FORNECEDOR_TIPO");
        itmFornecedorTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFornecedorTipoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmFornecedorTipo);

        // jMenuItem28 is the Atividades fornecedores item and opens the Atividade panel.
        jMenuItem28.setFont(new java.awt.Font("SansSerif", 0, 11));
        jMenuItem28.setText("Atividades fornecedores");
        jMenuItem28.setName("atividadesFornecedor");
        jMenuItem28.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem28ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem28);

        // Cliente receives the same complementary-fields setting from Global that Fornecedor does.
        itmCliente.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmCliente.setText("Cliente");
        itmCliente.setName("CLIENTE");
        itmCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmClienteActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmCliente);

        // The Convênio Completo handler works out a date from the competence before opening the
        // panel.
        itmConvenioCompleto.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmConvenioCompleto.setText("Convênio Completo");
        itmConvenioCompleto.setName("CONVENIO");
        itmConvenioCompleto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmConvenioCompletoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmConvenioCompleto);

        // Terceiro Setor submenu. Neither the submenu nor its two items gets a name through
        // setName.
        itmMnuTerceiroSetor.setText("Terceiro Setor");
        itmMnuTerceiroSetor.setFont(new java.awt.Font("SansSerif", 0, 11));

        itmProcessoTerceiroSetor.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmProcessoTerceiroSetor.setText("Processo");
        itmProcessoTerceiroSetor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProcessoTerceiroSetorActionPerformed(evt);
            }
        });
        itmMnuTerceiroSetor.add(itmProcessoTerceiroSetor);

        itmConvenioTerceiroSetor.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmConvenioTerceiroSetor.setText("Transferências ao Terceiro Setor");
        itmConvenioTerceiroSetor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmConvenioTerceiroSetorActionPerformed(evt);
            }
        });
        itmMnuTerceiroSetor.add(itmConvenioTerceiroSetor);

        mnuCadastro.add(itmMnuTerceiroSetor);

        // Obra and Faturamento de Obra are direct root items. Only the Obra panel receives the
        // organ and the exercise.
        itmObra.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmObra.setText("Obra/Investimentos");
        itmObra.setName("OBRA");
        itmObra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmObraActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmObra);

        itmFaturamentoObra.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmFaturamentoObra.setText("Faturamento de Obra");
        itmFaturamentoObra.setName("FATURAMENTO_OBRA");
        itmFaturamentoObra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFaturamentoObraActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmFaturamentoObra);

        // The Contratos handler reads the read-only parameter from the database before building
        // the panel.
        itmContrato.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmContrato.setText("Contratos/Aditivos");
        itmContrato.setName("CONTRATO");
        itmContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmContratoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmContrato);

        // Precatório opens its panel with acesso and the shared callback.
        itmPrecatorio.setFont(new java.awt.Font("Dialog", 0, 11));
        itmPrecatorio.setText("Precatório");
        itmPrecatorio.setName("PRECATORIO");
        itmPrecatorio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPrecatorioActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmPrecatorio);

        // Itens de despesa/Meta opens the Meta panel, which receives the exercise from Global.
        itmMeta.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmMeta.setText("Itens de despesa/Meta");
        itmMeta.setName("META");
        itmMeta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmMetaActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmMeta);

        // Fontes de origem receives the host frame instead of the callback.
        itmOrigem.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmOrigem.setText("Fontes de origem");
        itmOrigem.setName("ORIGEM");
        itmOrigem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmOrigemActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmOrigem);

        // The Prazo Contrato panel is always put in read-only mode, whatever value the Contratos
        // handler reads for its own panel.
        itmPrazoContrato.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmPrazoContrato.setText("Prazo Contrato");
        itmPrazoContrato.setName("PRAZO_CONTRATO");
        itmPrazoContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPrazoContratoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmPrazoContrato);

        // Labelled Ocorrência, this item opens the TipoCredito panel.
        itmTipoCredito.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmTipoCredito.setText("Ocorrência");
        itmTipoCredito.setName("TIPO_CREDITO");
        itmTipoCredito.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmTipoCreditoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmTipoCredito);

        // Leis opens the Lei panel with acesso and the shared callback.
        itmLei.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmLei.setText("Leis");
        itmLei.setName("LEI");
        itmLei.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLeiActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmLei);

        // Decreto opens a DecretoPublica panel titled "Decreto".
        itmDecreto.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmDecreto.setText("Decreto");
        itmDecreto.setName("CNAE");
        itmDecreto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDecretoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmDecreto);

        // Licitação submenu, holding modality types, finalidade, comissão and processo, added to
        // the root as one unit.
        mnuLicitacao.setText("Licitação");
        mnuLicitacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuLicitacao.setName("LICITACAO");

        itmModalidade.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmModalidade.setText("Tipos de modalidade");
        itmModalidade.setName("MODALIDADE");
        itmModalidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmModalidadeActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmModalidade);

        // Labelled Finalidade, this item opens ModalidadeTipo with the login, the module string
        // and the administrator flag.
        itmModalidadeTipo.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmModalidadeTipo.setText("Finalidade");
        itmModalidadeTipo.setName("MODALIDADE_TIPO");
        itmModalidadeTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmModalidadeTipoActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmModalidadeTipo);

        itmComissao.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmComissao.setText("Comissão Julgadora");
        itmComissao.setName("COMISSAO");
        itmComissao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmComissaoActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmComissao);

        itmProcesso.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmProcesso.setText("Processo");
        itmProcesso.setName("PROCESSO");
        itmProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProcessoActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmProcesso);

        // After Licitação, a separator leads into the stock group.
        mnuCadastro.add(mnuLicitacao);
        mnuCadastro.add(jSeparator71);

        // Estoque, Grupos de estoque and Itens de estoque form the stock group. The last one reads
        // the stock id from Global.
        mnuCadEstoque.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuCadEstoque.setText("Estoque");
        mnuCadEstoque.setName("MNU_CADESTOQUE");
        mnuCadEstoque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadEstoqueActionPerformed(evt);
            }
        });
        mnuCadastro.add(mnuCadEstoque);

        mnuCadGrupo.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuCadGrupo.setText("Grupos de estoque");
        mnuCadGrupo.setName("MNU_GRUPOESTOQUE");
        mnuCadGrupo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadGrupoActionPerformed(evt);
            }
        });
        mnuCadastro.add(mnuCadGrupo);

        mnuCadMaterial.setFont(new java.awt.Font("SansSerif", 0, 11));
        mnuCadMaterial.setText("Itens de estoque");
        mnuCadMaterial.setName("MNU_CADMATERIAL");
        mnuCadMaterial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadMaterialActionPerformed(evt);
            }
        });
        mnuCadastro.add(mnuCadMaterial);
        mnuCadastro.add(jSeparator8);

        // Layout de cheques opens ChequeLayout with acesso and the shared callback.
        itmChequeLayout.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmChequeLayout.setText("Layout de cheques");
        itmChequeLayout.setName("CHEQUE_LAYOUT");
        itmChequeLayout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmChequeLayoutActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmChequeLayout);

        // Pasep submenu. Two of its items open panels (grupos and cadastro) and two open dialogs
        // (cálculo and the import from the previous exercise).
        itmMnuPASEP.setText("Pasep");
        itmMnuPASEP.setFont(new java.awt.Font("Dialog", 0, 11));

        itmGrupoReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        itmGrupoReceita.setText("Grupos Receitas Pasep");
        itmGrupoReceita.setName("MNUGRUPOPASEP");
        itmGrupoReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmGrupoReceitaActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmGrupoReceita);

        itmPasep.setFont(new java.awt.Font("Dialog", 0, 11));
        itmPasep.setText("Pasep");
        itmPasep.setName("MNUPASEP");
        itmPasep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPasepActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmPasep);

        itmCalculoPasep.setFont(new java.awt.Font("Dialog", 0, 11));
        itmCalculoPasep.setText("Cálculos de PASEPs");
        itmCalculoPasep.setName("MNUCALCULOPASEP");
        itmCalculoPasep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCalculoPasepActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmCalculoPasep);

        // setLabel on a button sets the same text that setText would.
        itmImportarPasep.setFont(new java.awt.Font("Dialog", 0, 11));
        itmImportarPasep.setLabel("Importar Dados do Exercício Anterior");
        itmImportarPasep.setName("MNUPASEP");
        itmImportarPasep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmImportarPasepActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmImportarPasep);

        mnuCadastro.add(itmMnuPASEP);

        // Entidade/Partido Político passes the exercise and the organ id to its panel.
        itmEntidadePartido.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmEntidadePartido.setText("Entidade/Partido Político");
        itmEntidadePartido.setName("ENTIDADE_PARTIDO");
        itmEntidadePartido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmEntidadePartidoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmEntidadePartido);

        // Tabela IRRF is one of the items with no setName.
        itmTabelaIRRF.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmTabelaIRRF.setText("Tabela IRRF - Pessoa Física");
        itmTabelaIRRF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmTabelaIRRFActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmTabelaIRRF);
        mnuCadastro.add(jSeparator9);

        // Conversão Dados Folha opens ConversaoDadosFolha with the callback placed before acesso.
        itmConversaoDadosFolha.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmConversaoDadosFolha.setText("Conversão Dados Folha");
        itmConversaoDadosFolha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmConversaoDadosFolhaActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmConversaoDadosFolha);

        // Aliquota opens AliquotasReceita through its action listener, under the window title
        // "Receitas Vinculadas Anexo XIII".
        itmAliquotaReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        itmAliquotaReceita.setText("Aliquota");
        itmAliquotaReceita.setName("MNUGRUPOPASEP");
        itmAliquotaReceita.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                itmAliquotaReceitaMouseClicked(evt);
            }
        });
        itmAliquotaReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAliquotaReceitaActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmAliquotaReceita);
        mnuCadastro.add(jSeparator10);

        // The Notas Explicativas item opens the LanlaBex panel, which receives the current login.
        itmLanlaBex.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmLanlaBex.setText("Notas Explicativas");
        itmLanlaBex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLanlaBexActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmLanlaBex);
        mnuCadastro.add(jSeparator11);

        // SIOPE and SIOPS each have separate despesa and receita items, and each opens its own
        // panel class with acesso and the shared callback.
        itmDespesaSIOPE.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmDespesaSIOPE.setText("Despesa SIOPE");
        itmDespesaSIOPE.setName("CNAE");
        itmDespesaSIOPE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDespesaSIOPEActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmDespesaSIOPE);

        itmReceitaSIOPE.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmReceitaSIOPE.setText("Receitas SIOPE");
        itmReceitaSIOPE.setName("CNAE");
        itmReceitaSIOPE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmReceitaSIOPEActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmReceitaSIOPE);

        itmDespesaSIOPS.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmDespesaSIOPS.setText("Despesa SIOPS");
        itmDespesaSIOPS.setName("DESPSIOPS");
        itmDespesaSIOPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDespesaSIOPSActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmDespesaSIOPS);

        itmReceitaSIOPS.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmReceitaSIOPS.setText("Receita SIOPS");
        itmReceitaSIOPS.setName("RECESIOPS");
        itmReceitaSIOPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmReceitaSIOPSActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmReceitaSIOPS);

        // itmDallelix is labelled Siconfi and opens the Siconfi form.
        itmDallelix.setFont(new java.awt.Font("SansSerif", 0, 11));
        itmDallelix.setText("Siconfi");
        itmDallelix.setName("CNAE");
        itmDallelix.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDallelixActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmDallelix);

        // mnuCadastro becomes the only menu in the bar, and the bar is installed on this frame.
        jMenuBar1.add(mnuCadastro);

        setJMenuBar(jMenuBar1);

        // The content pane holds no components. GroupLayout only reserves a leading gap of 400 by
        // 45 that can grow to Short.MAX_VALUE, and pack uses that gap as the preferred size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 45, Short.MAX_VALUE)
        );

        // pack sizes the frame to its preferred size: the 400 by 45 content area plus the menu bar
        // and window decorations.
        pack();
    }

    /**
     * Opens the exercise-opening panel for the organ in Global. The inline callback lets the panel
     * return the host to its default body through exibirCorpoPadrao.
     */
    private void itmAberturaExercicioActionPerformed(ActionEvent evt) {
        Exercicio pan = new Exercicio(acesso, new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, Global.Orgao.id);
        this.exibirPanel(pan, "Abertura de Exercìcio");
    }

    /**
     * Plano de contas receives the host frame and the organ's UF, both read when the item is
     * clicked.
     */
    private void itmPlanoContasActionPerformed(ActionEvent evt) {
        PlanoConta pan = new PlanoConta(getFrmPrincipal(), acesso, Global.Orgao.uf);
        this.exibirPanel(pan, "Plano de contas");
    }

    /**
     * Receita receives the administrator flag and the exercise from Global, plus an inline
     * callback.
     */
    private void itmReceitaActionPerformed(ActionEvent evt) {
        Receita pan = new Receita(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.administrador, Global.exercicio);
        this.exibirPanel(pan, "Receita Orçamentaria");
    }

    /**
     * Despesa receives the portaria and the organ UF in addition to the values Receita gets.
     */
    private void itmDespesaActionPerformed(ActionEvent evt) {
        Despesa pan = new Despesa(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.portaria, Global.administrador, Global.exercicio, Global.Orgao.uf);
        this.exibirPanel(pan, "Despesa Orçamentaria");
    }

    /**
     * Função needs only acesso and an inline callback.
     */
    private void itmFuncaoActionPerformed(ActionEvent evt) {
        Funcao pan = new Funcao(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso);
        this.exibirPanel(pan, "Função");
    }

    /**
     * Programa uses the shared callback and identifies the module with the string "CONTABIL", as
     * the licitação forms do.
     */
    private void itmProgramaActionPerformed(ActionEvent evt) {
        Programa pan = new Programa(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador, Global.exercicio);
        this.exibirPanel(pan, "Programa");
    }

    /**
     * Projeto receives the competence month along with the exercise and the organ id.
     */
    private void itmProjetoAtividadeActionPerformed(ActionEvent evt) {
        Projeto pan = new Projeto(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.exercicio, Global.Orgao.id, Global.Competencia.mes);
        this.exibirPanel(pan, "Projetos/Atividades/Oper.Especiais");
    }

    /**
     * Subelemento uses the shared callback, placed first, with the portaria and the exercise.
     */
    private void itmSubelementoActionPerformed(ActionEvent evt) {
        Subelemento pan = new Subelemento(callback, acesso, Global.portaria, Global.exercicio);
        this.exibirPanel(pan, "Sub-elemento");

    }

    /**
     * FonteRecurso receives the combined competence value from getValue rather than just the month
     * or year.
     */
    private void itmFonteRecursoActionPerformed(ActionEvent evt) {
        FonteRecurso pan = new FonteRecurso(acesso, callback, Global.Orgao.id, Global.exercicio, Global.portaria, Global.Competencia.getValue());
        this.exibirPanel(pan, "Fonte de Recurso");
    }

    /**
     * CodigoAplicacao additionally receives the login and the application-code validation flag
     * from Global.
     */
    private void itmCodigoAplicacaoActionPerformed(ActionEvent evt) {
        CodigoAplicacao pan = new CodigoAplicacao(acesso, callback, Global.Orgao.id, Global.exercicio, Global.portaria, Global.Competencia.getValue(), Global.Usuario.login, Global.validarCodigoAplicacao);
        this.exibirPanel(pan, "Código de aplicação");

    }

    private void itmOrgaoActionPerformed(ActionEvent evt) {
        OrgaoPublico pan = new OrgaoPublico(callback, acesso);
        this.exibirPanel(pan, "Ôrgão Público");
    }

    /**
     * Concatenating with "" turns the competence year into a String, so a year of 10 is passed as
     * "10". UnidadeExecutora receives Global.exercicio instead.
     */
    private void itmUnidadeAdministrativaActionPerformed(ActionEvent evt) {
        UnidadeAdministrativa pan = new UnidadeAdministrativa(callback, Global.Orgao.id, acesso, Global.Competencia.ano + "");
        this.exibirPanel(pan, "Unidade Administrativa");
    }

    private void itmUnidadeExecutoraActionPerformed(ActionEvent evt) {
        UnidadeExecutora pan = new UnidadeExecutora(callback, Global.Orgao.id, acesso, Global.exercicio);
        this.exibirPanel(pan, "Unidade Executora");
    }

    /**
     * FichaReceita receives organ, exercise, portaria, administrator flag, month and login from
     * Global.
     */
    private void itmFichaReceitaActionPerformed(ActionEvent evt) {
        FichaReceita pan = new FichaReceita(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.exercicio, Global.portaria, Global.administrador, Global.Competencia.mes, Global.Usuario.login);
        // The comparisons ignore case, so "ADMIN" or "Supervisor" also qualify.
        // exibirMenuOrcamento runs before the panel is shown, and other logins skip it.
        if (Global.Usuario.login.equalsIgnoreCase("admin")
                || Global.Usuario.login.equalsIgnoreCase("supervisor")
                || Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            pan.exibirMenuOrcamento();
        }
        exibirPanel(pan, "Ficha de receita");
    }

    /**
     * FichaDespesa takes acesso first and an inline callback, with the login placed before the
     * month.
     */
    private void itmFichaDespesaActionPerformed(ActionEvent evt) {
        FichaDespesa pan = new FichaDespesa(acesso, new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, Global.Orgao.id, Global.exercicio, Global.portaria, Global.administrador, Global.Usuario.login, Global.Competencia.mes);
        this.exibirPanel(pan, "Ficha de despesa");
    }

    /**
     * TituloExtra opens with acesso and the shared callback.
     */
    private void itmTituloExtraActionPerformed(ActionEvent evt) {
        TituloExtra pan = new TituloExtra(acesso, callback);
        this.exibirPanel(pan, "Título Extra Orçamentario");
    }

    /**
     * Delegates so that the ficha panel is built in a single place.
     */
    private void itmFichaExtraActionPerformed(ActionEvent evt) {
        cadastroFichaExtra();
    }

    /**
     * ContaCaixa receives the host frame from getFrmPrincipal, read at click time.
     */
    private void itmContaCaixaActionPerformed(ActionEvent evt) {
        ContaCaixa pan = new ContaCaixa(getFrmPrincipal(), acesso);
        this.exibirPanel(pan, "Conta Caixa");
    }

    /**
     * Banco opens with acesso and the shared callback.
     */
    private void itmBancoActionPerformed(ActionEvent evt) {
        Banco pan = new Banco(acesso, callback);
        this.exibirPanel(pan, "Banco");
    }

    private void itmContaBancariaActionPerformed(ActionEvent evt) {
        ContaBancaria pan = new ContaBancaria(acesso, callback);
        this.exibirPanel(pan, "Conta Bancária");
    }

    /**
     * The Retenções screen is the FichaRetencao panel.
     */
    private void itmRetencaoActionPerformed(ActionEvent evt) {
        FichaRetencao pan = new FichaRetencao(acesso, callback);
        this.exibirPanel(pan, "Retenção");
    }

    /**
     * Passes true, which selects the "Variacao Patrimonial" mode and title.
     */
    private void itemFichaVariacaoActionPerformed(ActionEvent evt) {
        cadastroEvento(true);
    }

    /**
     * Fornecedor builds an inline callback and receives the organ, competence, complementary
     * fields and login from Global.
     */
    private void itmFornecedorActionPerformed(ActionEvent evt) {
        Fornecedor pan = new Fornecedor(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.Competencia.getValue(), Global.camposComplementaresFornecedor, Global.Usuario.login);
        // The PASEP flag is set after construction and before display, so the panel already has it
        // when it is shown.
        pan.setValidarPasep(Global.validarPasep);
        exibirPanel(pan, "Credor/Fornecedor");
    }

    /**
     * FornecedorTipo receives the organ, exercise, portaria and competence value from Global.
     */
    private void itmFornecedorTipoActionPerformed(ActionEvent evt) {
        FornecedorTipo pan = new FornecedorTipo(acesso, callback, Global.Orgao.id, Global.exercicio, Global.portaria, Global.Competencia.getValue());
        this.exibirPanel(pan, "Tipos de Fornecedores");
    }

    /**
     * Atividades fornecedor opens the Atividade panel with acesso and the shared callback.
     */
    private void jMenuItem28ActionPerformed(ActionEvent evt) {
        Atividade pan = new Atividade(acesso, callback);
        exibirPanel(pan, "Atividades fornecedor");
    }

    /**
     * Cliente mirrors Fornecedor's arguments except for the login.
     */
    private void itmClienteActionPerformed(ActionEvent evt) {
        Cliente pan = new Cliente(new Callback() {
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.Competencia.getValue(), Global.camposComplementaresFornecedor);
        this.exibirPanel(pan, "Cliente");
    }

    private void itmConvenioCompletoActionPerformed(ActionEvent evt) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date dataAtual = null;
        try {
            // Only the month gets one added. With mes 4 and ano 10 the text is "01/5/10". The
            // format is lenient, so a month of 13 rolls over into January of the following year
            // instead of failing. If parsing fails, dataAtual stays null and null is what the
            // panel receives.
            dataAtual = sdf.parse("01/" + (Global.Competencia.mes + 1) + "/" + Global.Competencia.ano);
        } catch (ParseException e) {
        }
        ConvenioCompleto pan = new ConvenioCompleto(acesso, Global.Orgao.id, callback,
                Global.exercicio, Global.Usuario.nome, Global.getRodape(), Global.Usuario.login,
                Global.Competencia.getValue(), Global.id_unidade, dataAtual);
        // setMes gets the month without the extra one. With mes 12 and ano 10, the date becomes
        // January 1 of year 11 through the lenient rollover, while setMes still receives 12.
        pan.setMes(Global.Competencia.mes);
        exibirPanel(pan, "Cadastro Completo de Convênios");
    }

    /**
     * Obra receives the organ id and the exercise from Global.
     */
    private void itmObraActionPerformed(ActionEvent evt) {
        Obra pan = new Obra(acesso, callback, Global.Orgao.id, Global.exercicio);
        this.exibirPanel(pan, "Obra");
    }

    /**
     * Faturamento opens with acesso and the shared callback.
     */
    private void itmFaturamentoObraActionPerformed(ActionEvent evt) {
        Faturamento pan = new Faturamento(acesso, callback);
        this.exibirPanel(pan, "Faturamento de Obra");
    }

    private void itmContratoActionPerformed(ActionEvent evt) {
        // O parametro de compras define se os contratos abrem apenas para leitura
        boolean somenteLeitura = false;
        // Selects the single flag column for the current exercise and organ, both read from
        // Global.
        String sql = "select CONTRATO_SOMENTE_LEITURA \n"
                + " from COMPRA_PARAMETRO \n"
                + " where ID_EXERCICIO = " + Global.exercicio + "\n"
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            // The statement comes from acesso, and the query runs on the event thread before any
            // panel is built.
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            // Only the first row is read. When no row matches, the flag stays false.
            if (qry.next()) {
                if (qry.getString(1) != null) {
                    // Only the exact uppercase "S" sets read-only. null, "N" or lowercase "s" all
                    // keep it false.
                    if (qry.getString(1).equals("S")) {
                        somenteLeitura = true;
                    }
                }
            }
            // The statement is reached through the ResultSet and closed after the value has been
            // read.
            qry.getStatement().close();
        } catch (Exception ex) {
            // Any failure, whether from SQL or otherwise, is rethrown as a RuntimeException out of
            // the handler, so no Contrato panel opens.
            throw new RuntimeException(ex);
        }

        // Contrato receives the flag together with the licitação setting, the login, the exercise
        // and the homologation validation flag.
        Contrato pan = new Contrato(acesso, callback, Global.Orgao.id, Global.licitacao, Global.Usuario.login,
                Global.exercicio, Global.validarDtHomologa, somenteLeitura);
        this.exibirPanel(pan, "Contratos e Aditivos");
    }

    /**
     * Precatorio opens with acesso and the shared callback.
     */
    private void itmPrecatorioActionPerformed(ActionEvent evt) {
        Precatorio precatorio = new Precatorio(acesso, callback);
        this.exibirPanel(precatorio, "Precatórios");
    }

    /**
     * Meta receives only the exercise from Global.
     */
    private void itmMetaActionPerformed(ActionEvent evt) {
        Meta pan = new Meta(acesso, callback, Global.exercicio);
        this.exibirPanel(pan, "Meta");
    }

    /**
     * FonteOrigem receives the host frame instead of a callback.
     */
    private void itmOrigemActionPerformed(ActionEvent evt) {
        FonteOrigem pan = new FonteOrigem(getFrmPrincipal(), acesso);
        this.exibirPanel(pan, "Fontes de Origem");
    }

    /**
     * TipoCredito opens under the title "Ocorrência", matching the menu text.
     */
    private void itmTipoCreditoActionPerformed(ActionEvent evt) {
        TipoCredito pan = new TipoCredito(acesso, callback);
        this.exibirPanel(pan, "Ocorrência");
    }

    private void itmLeiActionPerformed(ActionEvent evt) {
        Lei pan = new Lei(acesso, callback);
        this.exibirPanel(pan, "Leis");
    }

    /**
     * Modalidade takes the callback before acesso.
     */
    private void itmModalidadeActionPerformed(ActionEvent evt) {
        Modalidade pan = new Modalidade(callback, acesso);
        this.exibirPanel(pan, "Tipos de Modalidade");
    }

    /**
     * ModalidadeTipo receives the login, the "CONTABIL" module string and the administrator flag.
     */
    private void itmModalidadeTipoActionPerformed(ActionEvent evt) {
        ModalidadeTipo form = new ModalidadeTipo(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador);
        exibirPanel(form, "Tipo da Modalidade");
    }

    /**
     * Comissao receives the organ id.
     */
    private void itmComissaoActionPerformed(ActionEvent evt) {
        Comissao form = new Comissao(acesso, callback, Global.Orgao.id);
        exibirPanel(form, "Comissao Julgadora");
    }

    /**
     * Processo receives the login, module, administrator flag, organ, exercise, a null argument
     * and the homologation validation flag.
     */
    private void itmProcessoActionPerformed(ActionEvent evt) {
        Processo form = new Processo(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador, Global.Orgao.id, Global.exercicio, null, Global.validarDtHomologa);
        exibirPanel(form, "Processo");
    }

    /**
     * Estoque receives the organ id.
     */
    private void mnuCadEstoqueActionPerformed(ActionEvent evt) {
        Estoque pan = new Estoque(acesso, callback, Global.Orgao.id);
        this.exibirPanel(pan, "Estoque");
    }

    /**
     * Grupo receives a fixed true flag, the organ and the exercise.
     */
    private void mnuCadGrupoActionPerformed(ActionEvent evt) {
        Grupo pan = new Grupo(acesso, callback, true, Global.Orgao.id, Global.exercicio);
        this.exibirPanel(pan, "Grupos de Estoque");
    }

    /**
     * Material receives the stock id from Global, two fixed false flags, the login and the organ.
     */
    private void mnuCadMaterialActionPerformed(ActionEvent evt) {
        Material pan = new Material(acesso, callback, Global.id_estoque, Global.administrador, false, Global.Usuario.login, false, Global.Orgao.id);
        this.exibirPanel(pan, "Itens do Estoque");
    }

    /**
     * ChequeLayout opens with acesso and the shared callback.
     */
    private void itmChequeLayoutActionPerformed(ActionEvent evt) {
        ChequeLayout pan = new ChequeLayout(acesso, callback);
        this.exibirPanel(pan, "Layouts de cheques");
    }

    /**
     * GrupoReceita from the pasep package opens under the title "Grupos de Receita".
     */
    private void itmGrupoReceitaActionPerformed(ActionEvent evt) {
        GrupoReceita pan = new GrupoReceita(acesso, callback);
        this.exibirPanel(pan, "Grupos de Receita");
    }

    /**
     * Cadastro de PASEPs opens the Pasep panel with acesso and the shared callback.
     */
    private void itmPasepActionPerformed(ActionEvent evt) {
        Pasep pan = new Pasep(acesso, callback);
        this.exibirPanel(pan, "Cadastro de PASEPs");
    }

    /**
     * The calculation dialog receives only acesso and is shown without being positioned relative
     * to the host.
     */
    private void itmCalculoPasepActionPerformed(ActionEvent evt) {
        DlgPasep dlg = new DlgPasep(acesso);
        dlg.setVisible(true);
    }

    /**
     * The import dialog is centred on the host frame before setVisible, unlike the calculation
     * dialog.
     */
    private void itmImportarPasepActionPerformed(ActionEvent evt) {
        DlgImportarPasep dlg = new DlgImportarPasep(acesso, true);
        dlg.setLocationRelativeTo(getFrmPrincipal());
        dlg.setVisible(true);
    }

    /**
     * Opens DecretoPublica under the title "CNAE".
     */
    private void itmCNAEActionPerformed(ActionEvent evt) {
        DecretoPublica pan = new DecretoPublica(acesso, callback);
        this.exibirPanel(pan, "CNAE");
    }

    /**
     * EntidadePartido receives the exercise and the organ id from Global.
     */
    private void itmEntidadePartidoActionPerformed(ActionEvent evt) {
        EntidadePartido pan = new EntidadePartido(acesso, callback, Global.exercicio, Global.Orgao.id);
        this.exibirPanel(pan, "Entidade/Partido Político");
    }

    private void itmCnpjActionPerformed(ActionEvent evt) {
        ContaCnpj pan = new ContaCnpj(acesso, callback);
        exibirPanel(pan, "Conta Bancária");
    }

    /**
     * Read-only mode is set before display, on every opening from this menu.
     */
    private void itmPrazoContratoActionPerformed(ActionEvent evt) {
        ContratoPrazo pan = new ContratoPrazo(acesso, callback, Global.Orgao.id);
        pan.setSomenteLeitura(true);
        exibirPanel(pan, "Prazo de Contrato");
    }

    /**
     * TabelaIRRF opens with acesso and the shared callback.
     */
    private void itmTabelaIRRFActionPerformed(ActionEvent evt) {
        TabelaIRRF pan = new TabelaIRRF(acesso, callback);
        this.exibirPanel(pan, "Tabela IRFF");
    }

    /**
     * Subalinea receives the portaria, the organ and the exercise from Global.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        Subalinea pan = new Subalinea(callback, acesso, Global.portaria, Global.Orgao.id, Global.exercicio);
        exibirPanel(pan, "Subalínea");
    }

    /**
     * Desdobrasub receives the portaria, the exercise and the organ.
     */
    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        Desdobrasub pan = new Desdobrasub(callback, acesso, Global.portaria, Global.exercicio, Global.Orgao.id);
        // These comparisons use equals, so they are case-sensitive. A lowercase "supervisor" login
        // gets the consult-only panel, unlike in the Ficha de receita check.
        if (!Global.Usuario.login.equals("SUPERVISOR")) {
            if (!Global.Usuario.login.equals("EDDYDATA")) {
                pan.setApenasConsulta();

            }
        }
        exibirPanel(pan, "Desdobramento do Sub-elemento");
    }

    /**
     * FinalidadeObn601 opens with acesso and the shared callback.
     */
    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        FinalidadeObn601 pan = new FinalidadeObn601(acesso, callback);
        this.exibirPanel(pan, "Finalidade OBN");
    }

    /**
     * CodigoAplicacaoFixo opens with only acesso and the shared callback, unlike CodigoAplicacao.
     */
    private void itmCodigoAplicacaoFixoActionPerformed(ActionEvent evt) {
        CodigoAplicacaoFixo pan = new CodigoAplicacaoFixo(acesso, callback);
        this.exibirPanel(pan, "Código de Aplicação Fixo");
    }

    /**
     * Same panel class as CNAE, opened under the title "Decreto".
     */
    private void itmDecretoActionPerformed(ActionEvent evt) {
        DecretoPublica pan = new DecretoPublica(acesso, callback);
        this.exibirPanel(pan, "Decreto");
    }

    /**
     * ModeloSiops receives a fixed true flag and the exercise.
     */
    private void itmModeloSiopsActionPerformed(ActionEvent evt) {
        ModeloSiops siops = new ModeloSiops(callback, acesso, true, Global.exercicio);
        if (!Global.Usuario.login.equals("SUPERVISOR")) {
            if (!Global.Usuario.login.equals("EDDYDATA")) {
            }
        }
        // The organ id is applied through a setter before the panel is shown.
        siops.setIdOrgao(Global.Orgao.id);
        exibirPanel(siops, "Siops");
    }

    /**
     * ProcessoTerceiroSetor receives the same values as Processo, with the "CONTABIL" module
     * string.
     */
    private void itmProcessoTerceiroSetorActionPerformed(ActionEvent evt) {
        ProcessoTerceiroSetor form = new ProcessoTerceiroSetor(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador, Global.Orgao.id, Global.exercicio, "", Global.validarDtHomologa);
        exibirPanel(form, "Processo Terceiro Setor");
        // These two setters run after exibirPanel has received the form, whereas the other
        // handlers configure their panels before showing them.
        form.setUtilizarPregaoPresencial(false);
        form.setPropronenteCheckAtivoGlobal(true);
    }

    /**
     * Same date rule as the full convenio screen: first day of the month after the competence,
     * month increased by one, null if parsing fails.
     */
    private void itmConvenioTerceiroSetorActionPerformed(ActionEvent evt) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date dataAtual = null;
        try {
            dataAtual = sdf.parse("01/" + (Global.Competencia.mes + 1) + "/" + Global.Competencia.ano);
        } catch (ParseException e) {
        }
        ConvenioFornecedor pan = new ConvenioFornecedor(acesso, Global.Orgao.id, callback,
                Global.exercicio, Global.Usuario.nome, Global.getRodape(), Global.Usuario.login,
                Global.Competencia.getValue(), Global.id_unidade, dataAtual);
        // As in the full convênio handler, the panel gets the unadjusted month, so for mes 12 it
        // sees month 12 together with a date in January.
        pan.setMes(Global.Competencia.mes);
        exibirPanel(pan, "Cadastro Completo de Convênios");
    }

    /**
     * ConversaoDadosFolha takes the callback before acesso.
     */
    private void itmConversaoDadosFolhaActionPerformed(ActionEvent evt) {
        ConversaoDadosFolha pan = new ConversaoDadosFolha(callback, acesso);
        exibirPanel(pan, "Conversão de Dados para Importação de Folha de Pagamento");
    }

    /**
     * LanlaBex receives the current login.
     */
    private void itmLanlaBexActionPerformed(ActionEvent evt) {
        LanlaBex pan = new LanlaBex(acesso, callback, Global.Usuario.login);
        exibirPanel(pan, "Nota explicativa");
    }

    /**
     * AliquotasReceita opens with acesso and the shared callback.
     */
    private void itmAliquotaReceitaActionPerformed(ActionEvent evt) {
        AliquotasReceita pan = new AliquotasReceita(acesso, callback);
        exibirPanel(pan, "Receitas Vinculadas Anexo XIII");
    }

    private void itmAliquotaReceitaMouseClicked(java.awt.event.MouseEvent evt) {
    }

    /**
     * DespesaSiope opens with acesso and the shared callback.
     */
    private void itmDespesaSIOPEActionPerformed(ActionEvent evt) {
        DespesaSiope pan = new DespesaSiope(acesso, callback);
        exibirPanel(pan, "Despesas SIOPE");
    }

    /**
     * ReceitaSiope opens with acesso and the shared callback.
     */
    private void itmReceitaSIOPEActionPerformed(ActionEvent evt) {
        ReceitaSiope pan = new ReceitaSiope(acesso, callback);
        exibirPanel(pan, "Receitas SIOPE");
    }

    private void mnuClassificacaoActionPerformed(ActionEvent evt) {
    }

    /**
     * Siconfi receives the login, module string, administrator flag and exercise.
     */
    private void itmDallelixActionPerformed(ActionEvent evt) {
        Siconfi form = new Siconfi(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador, Global.exercicio);
        exibirPanel(form, "Siconfi");
    }

    /**
     * GrupoDepreciacaoVidaUtil opens with acesso and the shared callback.
     */
    private void itmGrupoReceita1ActionPerformed(ActionEvent evt) {
        GrupoDepreciacaoVidaUtil pan = new GrupoDepreciacaoVidaUtil(acesso, callback);
        this.exibirPanel(pan, "Grupos de Depreciação Vida Útil");
    }

    /**
     * DespesaSiops opens with acesso and the shared callback.
     */
    private void itmDespesaSIOPSActionPerformed(ActionEvent evt) {
        DespesaSiops pan = new DespesaSiops(acesso, callback);
        exibirPanel(pan, "Despesas SIOPS");
    }

    /**
     * ReceitaSiops opens with acesso and the shared callback.
     */
    private void itmReceitaSIOPSActionPerformed(ActionEvent evt) {
        ReceitaSiops pan = new ReceitaSiops(acesso, callback);
        exibirPanel(pan, "Receita SIOPS");
    }
}
