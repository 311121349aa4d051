/*
 * Builds the Cadastro menu of the accounting main window and turns each menu item selection into a
 * newly built registry panel that the main frame displays. The constructor stores the access
 * object and callback, then initComponents creates the menu tree and wires every menu item to its
 * own private handler. A handler reads the current organ, exercise, competence, user and flags
 * from Global at click time, builds its panel and passes it with a window title to exibirPanel,
 * which forwards to the frame returned by the subclass's getFrmPrincipal. Most handlers reuse the
 * shared callback, while some pass an anonymous callback that calls exibirCorpoPadrao instead. The
 * contracts handler first queries a purchase parameter to choose read-only mode, and two handlers
 * change panel behaviour depending on the login.
 */
package contabil.menuprincipal.menu;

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
import contabil.decreto.DecretoPublica;
import contabil.finalidadeobn.FinalidadeObn601;
import contabil.liquidacao.TabelaIRRF;
import contabil.pasep.DlgImportarPasep;
import contabil.pasep.GrupoReceita;
import contabil.pasep.Pasep;
import contabil.siope.DespesaSiope;
import contabil.siope.ReceitaSiope;

import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.JPanel;

import lanlabex.LanlaBex;

/**
 * Subclasses must supply getFrmPrincipal, since every display call goes through it. The frame
 * itself only holds a menu bar above an empty content area, so what it builds for other code to
 * use is mnuCadastro, reachable through getMnuCadastro or the public field.
 */
public abstract class FrmPrincipal_Cadastro2 extends javax.swing.JFrame {

    /**
     * Access object given to the constructor and never reassigned here. Handlers pass it unchanged
     * to each panel or dialog they build, and the contracts handler also uses it to run its
     * parameter query.
     */
    private Acesso acesso;
    
    /**
     * Shared callback passed as is to most panels. Some handlers ignore it and instead pass an
     * anonymous Callback whose acao calls exibirCorpoPadrao.
     */
    @Deprecated
    private Callback callback;

    /**
     * Both fields are stored before initComponents, although building the menu does not read them;
     * they are used only later, when a handler runs. No panel is created here, so the Global
     * values each panel receives are the ones current at click time, not at construction.
     */
    public FrmPrincipal_Cadastro2(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
    }
    
    /**
     * Returns the same JMenu instance as the public mnuCadastro field. Because the constructor
     * calls initComponents, the result is non-null once construction has finished.
     */
    public JMenu getMnuCadastro(){
        return mnuCadastro;
    }
    
    /**
     * Target window for every panel. The constructor never calls this, so a subclass may set up
     * its frame after super returns, but it must return a usable frame before any menu item fires.
     * The result is also passed directly to PlanoConta, ContaCaixa and FonteOrigem and is used to
     * place the PASEP import dialog.
     */
    public abstract FrmPrincipal2 getFrmPrincipal();
    
    /**
     * Single route by which item handlers show a panel. The title string is passed along unchanged
     * with the panel, so the title comes from the literal each handler supplies, not from the menu
     * label.
     */
    private void exibirPanel(JPanel p, String janela){
        getFrmPrincipal().exibirPanel(p, janela);
    }
    
    /**
     * Called from the anonymous callbacks built in several handlers, so a panel that invokes such
     * a callback sends the main frame back to its default body rather than triggering the shared
     * callback.
     */
    private void exibirCorpoPadrao(){
        getFrmPrincipal().exibirCorpoPadrao();
    }

    /**
     * Builds a new FichaExtra on every call with the shared callback. Nothing is cached, so
     * opening the item twice creates two separate instances.
     */
    private void cadastroFichaExtra() {
        FichaExtra pan = new FichaExtra(acesso, callback);
        exibirPanel(pan, "Ficha Extra Orçamentario");

    }

    /**
     * Picks one title and uses it twice, as a constructor argument and as the display title, so
     * the two always match. For example, variacao true gives "Variacao Patrimonial" for both, and
     * false gives "Eventos Contabeis" for both.
     */
    private void cadastroEvento(boolean variacao) {
        // The empty starting value is overwritten in both branches below, so it never reaches the
        // panel.
        String tituloEvento = "";
        if (!variacao) {
            tituloEvento = "Eventos Contabeis";
        } else {
            tituloEvento = "Variacao Patrimonial";
        }
        EventoContabil pan = new EventoContabil(acesso, callback, variacao, tituloEvento);
        exibirPanel(pan, tituloEvento);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created first and configured afterwards. The order of the add calls
        // below, not the order of these assignments, decides where each entry appears in its menu.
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
        itmFornecedor = new javax.swing.JMenuItem();
        itmFornecedorTipo = new javax.swing.JMenuItem();
        jMenuItem28 = new javax.swing.JMenuItem();
        itmCliente = new javax.swing.JMenuItem();
        itmConvenioCompleto = new javax.swing.JMenuItem();
        itmObra = new javax.swing.JMenuItem();
        itmContrato = new javax.swing.JMenuItem();
        itmPrecatorio = new javax.swing.JMenuItem();
        itmMeta = new javax.swing.JMenuItem();
        itmOrigem = new javax.swing.JMenuItem();
        itmPrazoContrato = new javax.swing.JMenuItem();
        itmTipoCredito = new javax.swing.JMenuItem();
        itmLei = new javax.swing.JMenuItem();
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
        itmImportarPasep = new javax.swing.JMenuItem();
        itmEntidadePartido = new javax.swing.JMenuItem();
        itmTabelaIRRF = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JPopupMenu.Separator();
        itmLanlaBex = new javax.swing.JMenuItem();
        itmDespesaSIOPE = new javax.swing.JMenuItem();
        itmReceitaSIOPE = new javax.swing.JMenuItem();

        // EXIT_ON_CLOSE ends the whole JVM when this frame is closed, not just this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // Top-level menu whose text is the label shown on the menu bar. The preferred size of 67
        // by 19 is what it requests from the menu bar layout.
        mnuCadastro.setText("Cadastro");
        mnuCadastro.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuCadastro.setName("CADASTRO"); // NOI18N
        mnuCadastro.setPreferredSize(new java.awt.Dimension(67, 19));
        mnuCadastro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadastroActionPerformed(evt);
            }
        });

        // Menu items follow one pattern: an 11-point plain font (style 0), the visible text, a
        // component name string, an ActionListener that forwards to a private handler, and an add
        // to the parent menu. The name is separate from the text and is what Component.getName
        // returns.
        itmAberturaExercicio.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmAberturaExercicio.setText("Abertura de exercício");
        itmAberturaExercicio.setName("EXERCICIO"); // NOI18N
        itmAberturaExercicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAberturaExercicioActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmAberturaExercicio);

        // Orçamento submenu. It receives the Classificação submenu first, then the organ and unit
        // items, then the two ficha items, with a separator between each group.
        mnuOrcamento.setText("Orçamento");
        mnuOrcamento.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuOrcamento.setName("MNU_ORCAMENTO"); // NOI18N

        // Classification submenu nested in Orçamento. Separators split its items into the plan of
        // accounts, the budget classifications, the sub-element and sub-alínea entries, the
        // resource and application codes, and the SIOPS block.
        mnuClassificacao.setText("Classificação");
        mnuClassificacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N

        itmPlanoContas.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmPlanoContas.setText("Plano de contas");
        itmPlanoContas.setName("PLANO_CONTAS"); // NOI18N
        itmPlanoContas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPlanoContasActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmPlanoContas);
        mnuClassificacao.add(jSeparator6);

        itmReceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmReceita.setText("Receita Orçamentária");
        itmReceita.setName("RECEITA"); // NOI18N
        itmReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmReceitaActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmReceita);

        itmDespesa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmDespesa.setText("Depesa Orçamentária");
        itmDespesa.setName("DESPESA"); // NOI18N
        itmDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDespesaActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmDespesa);

        itmFuncao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFuncao.setText("Funcional Programático");
        itmFuncao.setName("FUNCAO"); // NOI18N
        itmFuncao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFuncaoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmFuncao);

        itmPrograma.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmPrograma.setText("Programas de Governo");
        itmPrograma.setName("PROGRAMA"); // NOI18N
        itmPrograma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProgramaActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmPrograma);

        itmProjetoAtividade.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmProjetoAtividade.setText("Projeto Atividade e Oper. Especiais");
        itmProjetoAtividade.setName("PROJETO"); // NOI18N
        itmProjetoAtividade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProjetoAtividadeActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmProjetoAtividade);
        mnuClassificacao.add(jSeparator2);

        itmSubelemento.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmSubelemento.setText("Sub-elemento");
        itmSubelemento.setName("SUBELEMENTO"); // NOI18N
        itmSubelemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmSubelementoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmSubelemento);

        // jMenuItem2 opens the Desdobrasub panel through jMenuItem2ActionPerformed, which limits
        // the panel to consultation for logins other than two fixed ones.
        jMenuItem2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jMenuItem2.setText("Desdobramento do sub-elemento");
        jMenuItem2.setToolTipText("");
        jMenuItem2.setName("DESDOBRA"); // NOI18N
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        mnuClassificacao.add(jMenuItem2);

        // jMenuItem1 opens the Subalinea panel.
        jMenuItem1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jMenuItem1.setText("Sub-alínea da receita");
        jMenuItem1.setName("SUBALINEA"); // NOI18N
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        mnuClassificacao.add(jMenuItem1);

        // jMenuItem3 opens the FinalidadeObn601 panel.
        jMenuItem3.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jMenuItem3.setText("Finalidade OBN");
        jMenuItem3.setToolTipText("");
        jMenuItem3.setName("finalidadeOBN"); // NOI18N
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        mnuClassificacao.add(jMenuItem3);
        mnuClassificacao.add(jSeparator16);

        itmFonteRecurso.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFonteRecurso.setText("Fonte de recursos");
        itmFonteRecurso.setName("FONTE_RECURSO"); // NOI18N
        itmFonteRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFonteRecursoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmFonteRecurso);

        itmCodigoAplicacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCodigoAplicacao.setText("Código Aplicação");
        itmCodigoAplicacao.setName("CODIGO_APLICACAO"); // NOI18N
        itmCodigoAplicacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCodigoAplicacaoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmCodigoAplicacao);

        itmCodigoAplicacaoFixo.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCodigoAplicacaoFixo.setText("Código de Aplicação Fixo");
        itmCodigoAplicacaoFixo.setName("CODIGO_APLICACAO"); // NOI18N
        itmCodigoAplicacaoFixo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCodigoAplicacaoFixoActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmCodigoAplicacaoFixo);
        mnuClassificacao.add(jSeparator17);

        // Labelled Bloco SIOPS; its handler builds a ModeloSiops panel.
        itmModeloSiops.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmModeloSiops.setText("Bloco SIOPS");
        itmModeloSiops.setName("CODIGO_APLICACAO_FIXO"); // NOI18N
        itmModeloSiops.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmModeloSiopsActionPerformed(evt);
            }
        });
        mnuClassificacao.add(itmModeloSiops);

        // Classificação is added before the organ items, so it appears as the first entry of
        // Orçamento.
        mnuOrcamento.add(mnuClassificacao);
        mnuOrcamento.add(jSeparator19);

        itmOrgao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmOrgao.setText("Órgãos públicos");
        itmOrgao.setName("ORGAO"); // NOI18N
        itmOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmOrgaoActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmOrgao);

        itmUnidadeAdministrativa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmUnidadeAdministrativa.setText("Unidade administrativa");
        itmUnidadeAdministrativa.setName("ADMINISTRATIVA"); // NOI18N
        itmUnidadeAdministrativa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmUnidadeAdministrativaActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmUnidadeAdministrativa);

        itmUnidadeExecutora.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmUnidadeExecutora.setText("Unidade executora");
        itmUnidadeExecutora.setName("EXECUTORA"); // NOI18N
        itmUnidadeExecutora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmUnidadeExecutoraActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmUnidadeExecutora);
        mnuOrcamento.add(jSeparator18);

        itmFichaReceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFichaReceita.setText("Ficha de receita");
        itmFichaReceita.setName("FICHA_RECEITA"); // NOI18N
        itmFichaReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFichaReceitaActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmFichaReceita);

        itmFichaDespesa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFichaDespesa.setText("Ficha de despesa");
        itmFichaDespesa.setName("FICHA_DESPESA"); // NOI18N
        itmFichaDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFichaDespesaActionPerformed(evt);
            }
        });
        mnuOrcamento.add(itmFichaDespesa);

        // Orçamento goes into Cadastro right after the exercise-opening item and is followed by a
        // separator.
        mnuCadastro.add(mnuOrcamento);
        mnuCadastro.add(jSeparator7);

        // Despite its itm prefix this is a JMenu; it holds the extra-budget title item and the
        // ficha item.
        itmExtraOrcamentario.setText("Extra-orçamentario");
        itmExtraOrcamentario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmExtraOrcamentario.setName("EXTRA_ORCAMENTARIO"); // NOI18N

        itmTituloExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmTituloExtra.setText("Título extra-orçamentario");
        itmTituloExtra.setName("TITULO_EXTRA"); // NOI18N
        itmTituloExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmTituloExtraActionPerformed(evt);
            }
        });
        itmExtraOrcamentario.add(itmTituloExtra);
        itmExtraOrcamentario.add(jSeparator14);

        itmFichaExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFichaExtra.setText("Ficha extra-orçamentaria");
        itmFichaExtra.setName("FICHA_EXTRA"); // NOI18N
        itmFichaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFichaExtraActionPerformed(evt);
            }
        });
        itmExtraOrcamentario.add(itmFichaExtra);

        mnuCadastro.add(itmExtraOrcamentario);

        // Also a JMenu despite its prefix; it groups the cash account, bank, bank account and CNPJ
        // items.
        itmBancos.setText("Caixa e bancos");
        itmBancos.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmBancos.setName("BANCOS"); // NOI18N

        itmContaCaixa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmContaCaixa.setText("Conta caixa");
        itmContaCaixa.setName("CONTA_CAIXA"); // NOI18N
        itmContaCaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmContaCaixaActionPerformed(evt);
            }
        });
        itmBancos.add(itmContaCaixa);
        itmBancos.add(jSeparator36);

        itmBanco.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmBanco.setText("Bancos");
        itmBanco.setName("BANCO"); // NOI18N
        itmBanco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmBancoActionPerformed(evt);
            }
        });
        itmBancos.add(itmBanco);

        itmContaBancaria.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmContaBancaria.setText("Conta bancária");
        itmContaBancaria.setName("CONTA_BANCARIA"); // NOI18N
        itmContaBancaria.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmContaBancariaActionPerformed(evt);
            }
        });
        itmBancos.add(itmContaBancaria);

        itmCnpj.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCnpj.setText("CNPJ");
        itmCnpj.setName("CNPJ"); // NOI18N
        itmCnpj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCnpjActionPerformed(evt);
            }
        });
        itmBancos.add(itmCnpj);

        mnuCadastro.add(itmBancos);

        // From here to the next separator, the items sit directly in Cadastro rather than in a
        // submenu.
        itmRetencao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmRetencao.setText("Retenções");
        itmRetencao.setName("RETENCAO"); // NOI18N
        itmRetencao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmRetencaoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmRetencao);

        // Opens the accounting event panel in its patrimonial-variation mode through
        // cadastroEvento(true).
        itemFichaVariacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itemFichaVariacao.setText("Variações patrimoniais");
        itemFichaVariacao.setName("FICHA_VARIACAO"); // NOI18N
        itemFichaVariacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemFichaVariacaoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itemFichaVariacao);

        // Labelled CNAE, but its handler builds a DecretoPublica panel and shows it under the
        // title CNAE.
        itmCNAE.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCNAE.setText("CNAE");
        itmCNAE.setName("CNAE"); // NOI18N
        itmCNAE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCNAEActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmCNAE);
        mnuCadastro.add(jSeparator1);

        // Supplier item. Its handler also sets the PASEP validation flag on the panel after
        // constructing it.
        itmFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFornecedor.setText("Credor/Fornecedor");
        itmFornecedor.setName("CONTABIL_FORNECEDOR"); // NOI18N
        itmFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFornecedorActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmFornecedor);

        itmFornecedorTipo.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmFornecedorTipo.setText("Tipos de fornecedores");
        itmFornecedorTipo.setName("FORNECEDOR_TIPO"); // NOI18N
        itmFornecedorTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmFornecedorTipoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmFornecedorTipo);

        // jMenuItem28 opens the Atividade panel for supplier activities.
        jMenuItem28.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jMenuItem28.setText("Atividades fornecedores");
        jMenuItem28.setName("atividadesFornecedor"); // NOI18N
        jMenuItem28.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem28ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem28);

        itmCliente.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCliente.setText("Cliente");
        itmCliente.setName("CLIENTE"); // NOI18N
        itmCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmClienteActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmCliente);

        itmConvenioCompleto.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmConvenioCompleto.setText("Convênio Completo");
        itmConvenioCompleto.setName("CONVENIO"); // NOI18N
        itmConvenioCompleto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmConvenioCompletoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmConvenioCompleto);

        itmObra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmObra.setText("Obra/Investimentos");
        itmObra.setName("OBRA"); // NOI18N
        itmObra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmObraActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmObra);

        itmContrato.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmContrato.setText("Contratos/Aditivos");
        itmContrato.setName("CONTRATO"); // NOI18N
        itmContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmContratoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmContrato);

        // Uses the Dialog font family instead of SansSerif, at the same 11-point plain size; the
        // PASEP items further down do the same.
        itmPrecatorio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmPrecatorio.setText("Precatório");
        itmPrecatorio.setName("PRECATORIO"); // NOI18N
        itmPrecatorio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPrecatorioActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmPrecatorio);

        itmMeta.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmMeta.setText("Itens de despesa/Meta");
        itmMeta.setName("META"); // NOI18N
        itmMeta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmMetaActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmMeta);

        itmOrigem.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmOrigem.setText("Fontes de origem");
        itmOrigem.setName("ORIGEM"); // NOI18N
        itmOrigem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmOrigemActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmOrigem);

        itmPrazoContrato.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmPrazoContrato.setText("Prazo Contrato");
        itmPrazoContrato.setName("PRAZO_CONTRATO"); // NOI18N
        itmPrazoContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPrazoContratoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmPrazoContrato);

        // Shown as Ocorrência, but its handler opens the TipoCredito panel.
        itmTipoCredito.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmTipoCredito.setText("Ocorrência");
        itmTipoCredito.setName("TIPO_CREDITO"); // NOI18N
        itmTipoCredito.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmTipoCreditoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmTipoCredito);

        itmLei.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmLei.setText("Leis");
        itmLei.setName("LEI"); // NOI18N
        itmLei.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLeiActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmLei);

        // Licitação submenu with the modality, modality type, commission and process items, in
        // that order.
        mnuLicitacao.setText("Licitação");
        mnuLicitacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuLicitacao.setName("LICITACAO"); // NOI18N

        itmModalidade.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmModalidade.setText("Tipos de modalidade");
        itmModalidade.setName("MODALIDADE"); // NOI18N
        itmModalidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmModalidadeActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmModalidade);

        // Labelled Finalidade, this item opens the ModalidadeTipo panel.
        itmModalidadeTipo.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmModalidadeTipo.setText("Finalidade");
        itmModalidadeTipo.setName("MODALIDADE_TIPO"); // NOI18N
        itmModalidadeTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmModalidadeTipoActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmModalidadeTipo);

        itmComissao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmComissao.setText("Comissão Julgadora");
        itmComissao.setName("COMISSAO"); // NOI18N
        itmComissao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmComissaoActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmComissao);

        itmProcesso.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmProcesso.setText("Processo");
        itmProcesso.setName("PROCESSO"); // NOI18N
        itmProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProcessoActionPerformed(evt);
            }
        });
        mnuLicitacao.add(itmProcesso);

        mnuCadastro.add(mnuLicitacao);
        mnuCadastro.add(jSeparator71);

        // Despite the mnu prefix, this item and the next two are plain menu items placed directly
        // in Cadastro.
        mnuCadEstoque.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuCadEstoque.setText("Estoque");
        mnuCadEstoque.setName("MNU_CADESTOQUE"); // NOI18N
        mnuCadEstoque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadEstoqueActionPerformed(evt);
            }
        });
        mnuCadastro.add(mnuCadEstoque);

        mnuCadGrupo.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuCadGrupo.setText("Grupos de estoque");
        mnuCadGrupo.setName("MNU_GRUPOESTOQUE"); // NOI18N
        mnuCadGrupo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadGrupoActionPerformed(evt);
            }
        });
        mnuCadastro.add(mnuCadGrupo);

        mnuCadMaterial.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuCadMaterial.setText("Itens de estoque");
        mnuCadMaterial.setName("MNU_CADMATERIAL"); // NOI18N
        mnuCadMaterial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCadMaterialActionPerformed(evt);
            }
        });
        mnuCadastro.add(mnuCadMaterial);
        mnuCadastro.add(jSeparator8);

        itmChequeLayout.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmChequeLayout.setText("Layout de cheques");
        itmChequeLayout.setName("CHEQUE_LAYOUT"); // NOI18N
        itmChequeLayout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmChequeLayoutActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmChequeLayout);

        // PASEP submenu. Unlike most menus here, it is given no component name.
        itmMnuPASEP.setText("Pasep");
        itmMnuPASEP.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        itmGrupoReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmGrupoReceita.setText("Grupos Receitas Pasep");
        itmGrupoReceita.setName("MNUGRUPOPASEP"); // NOI18N
        itmGrupoReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmGrupoReceitaActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmGrupoReceita);

        itmPasep.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmPasep.setText("Pasep");
        itmPasep.setName("MNUPASEP"); // NOI18N
        itmPasep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPasepActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmPasep);

        itmImportarPasep.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // setLabel is the older AbstractButton setter and sets the same text that setText would.
        itmImportarPasep.setLabel("Importar Dados do Exercício Anterior");
        itmImportarPasep.setName("MNUPASEP"); // NOI18N
        itmImportarPasep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmImportarPasepActionPerformed(evt);
            }
        });
        itmMnuPASEP.add(itmImportarPasep);

        mnuCadastro.add(itmMnuPASEP);

        itmEntidadePartido.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmEntidadePartido.setText("Entidade/Partido Político");
        itmEntidadePartido.setName("ENTIDADE_PARTIDO"); // NOI18N
        itmEntidadePartido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmEntidadePartidoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmEntidadePartido);

        // No component name is set for this item or for the Notas Explicativas item below.
        itmTabelaIRRF.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmTabelaIRRF.setText("Tabela IRRF - Pessoa Física");
        itmTabelaIRRF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmTabelaIRRFActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmTabelaIRRF);
        mnuCadastro.add(jSeparator9);

        // Labelled Notas Explicativas; its handler builds a LanlaBex panel that also receives the
        // user login.
        itmLanlaBex.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmLanlaBex.setText("Notas Explicativas");
        itmLanlaBex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLanlaBexActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmLanlaBex);

        // The two SIOPE items come last in Cadastro, after the separator.
        itmDespesaSIOPE.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmDespesaSIOPE.setText("Despesa SIOPE");
        itmDespesaSIOPE.setName("CNAE"); // NOI18N
        itmDespesaSIOPE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDespesaSIOPEActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmDespesaSIOPE);

        itmReceitaSIOPE.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmReceitaSIOPE.setText("Receitas SIOPE");
        itmReceitaSIOPE.setName("CNAE"); // NOI18N
        itmReceitaSIOPE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmReceitaSIOPEActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmReceitaSIOPE);

        // Cadastro is the only menu added to this frame's own menu bar.
        jMenuBar1.add(mnuCadastro);

        setJMenuBar(jMenuBar1);

        // The content pane stays empty. Each group holds only a gap with a preferred size of 400
        // by 45 that can grow up to Short.MAX_VALUE, so the frame takes up space without showing
        // anything.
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
        // and the window decorations.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds the exercise-opening panel for the organ in Global.Orgao.id. It uses a callback that
     * returns the main frame to its default body, not the shared callback.
     */
    private void itmAberturaExercicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmAberturaExercicioActionPerformed
        Exercicio pan = new Exercicio(acesso, new Callback(){
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, Global.Orgao.id);
        exibirPanel(pan, "Abertura de Exercìcio");
    }//GEN-LAST:event_itmAberturaExercicioActionPerformed

    /**
     * PlanoConta receives the main frame itself and the organ's UF instead of a callback.
     */
    private void itmPlanoContasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmPlanoContasActionPerformed
        PlanoConta pan = new PlanoConta(getFrmPrincipal(), acesso, Global.Orgao.uf);
        exibirPanel(pan, "Plano de contas");
    }//GEN-LAST:event_itmPlanoContasActionPerformed

    /**
     * Receita gets its own return-to-default callback plus the administrator flag and the
     * exercise, both read from Global when the item is clicked.
     */
    private void itmReceitaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmReceitaActionPerformed
        Receita pan = new Receita(new Callback(){
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.administrador, Global.exercicio);
        exibirPanel(pan, "Receita Orçamentaria");
    }//GEN-LAST:event_itmReceitaActionPerformed

    /**
     * Despesa takes Global.portaria and the organ's UF in addition to the values Receita receives,
     * with the callback again first.
     */
    private void itmDespesaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmDespesaActionPerformed
        Despesa pan = new Despesa(new Callback(){
          @Override
          public void acao() {
              exibirCorpoPadrao();
          }
        }, acesso, Global.portaria, Global.administrador, Global.exercicio, Global.Orgao.uf);
        exibirPanel(pan, "Despesa Orçamentaria");
    }//GEN-LAST:event_itmDespesaActionPerformed

    /**
     * Funcao needs only the access object and a callback that restores the default body.
     */
    private void itmFuncaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFuncaoActionPerformed
        Funcao pan = new Funcao(new Callback(){
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso);
        exibirPanel(pan, "Função");
    }//GEN-LAST:event_itmFuncaoActionPerformed

    /**
     * Programa receives the user login, the fixed string "CONTABIL", the administrator flag and
     * the exercise. The same literal is also passed to ModalidadeTipo and Processo.
     */
    private void itmProgramaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmProgramaActionPerformed
        Programa pan = new Programa(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador, Global.exercicio);
        exibirPanel(pan, "Programa");
    }//GEN-LAST:event_itmProgramaActionPerformed

    /**
     * Projeto takes the current competence month, so the panel sees whichever month
     * Global.Competencia holds at the moment of the click.
     */
    private void itmProjetoAtividadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmProjetoAtividadeActionPerformed
        Projeto pan = new Projeto(new Callback(){
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.exercicio, Global.Orgao.id, Global.Competencia.mes);
        exibirPanel(pan, "Projetos/Atividades/Oper.Especiais");
    }//GEN-LAST:event_itmProjetoAtividadeActionPerformed

    /**
     * Subelemento uses the shared callback, placed before the access object, together with the
     * portaria and the exercise.
     */
    private void itmSubelementoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmSubelementoActionPerformed
        Subelemento pan = new Subelemento(callback, acesso, Global.portaria, Global.exercicio);
        exibirPanel(pan, "Sub-elemento");
    }//GEN-LAST:event_itmSubelementoActionPerformed

    /**
     * Passes Global.Competencia.getValue(), where some other handlers pass only mes or ano.
     */
    private void itmFonteRecursoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFonteRecursoActionPerformed
        FonteRecurso pan = new FonteRecurso(acesso, callback, Global.Orgao.id, Global.exercicio, Global.portaria, Global.Competencia.getValue());
        exibirPanel(pan, "Fonte de Recurso");
    }//GEN-LAST:event_itmFonteRecursoActionPerformed

    /**
     * Takes the same arguments as FonteRecurso, in the same order, plus the user login and the
     * Global.validarCodigoAplicacao flag.
     */
    private void itmCodigoAplicacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmCodigoAplicacaoActionPerformed
        CodigoAplicacao pan = new CodigoAplicacao(acesso, callback, Global.Orgao.id, Global.exercicio, Global.portaria, Global.Competencia.getValue(), Global.Usuario.login, Global.validarCodigoAplicacao);
        exibirPanel(pan, "Código de aplicação");
    }//GEN-LAST:event_itmCodigoAplicacaoActionPerformed

    /**
     * Argument order differs between panels: here the callback comes first and acesso second, so
     * each constructor call must follow its own signature.
     */
    private void itmOrgaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmOrgaoActionPerformed
        OrgaoPublico pan = new OrgaoPublico(callback, acesso);
        exibirPanel(pan, "Ôrgão Público");
    }//GEN-LAST:event_itmOrgaoActionPerformed

    /**
     * The competence year is passed as a String, built by concatenating it with an empty string,
     * while the other unit panel receives Global.exercicio.
     */
    private void itmUnidadeAdministrativaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmUnidadeAdministrativaActionPerformed
        UnidadeAdministrativa pan = new UnidadeAdministrativa(callback, Global.Orgao.id, acesso, Global.Competencia.ano+"");
        exibirPanel(pan, "Unidade Administrativa");
    }//GEN-LAST:event_itmUnidadeAdministrativaActionPerformed

    /**
     * UnidadeExecutora receives the exercise rather than the competence year that
     * UnidadeAdministrativa gets.
     */
    private void itmUnidadeExecutoraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmUnidadeExecutoraActionPerformed
        UnidadeExecutora pan = new UnidadeExecutora(callback, Global.Orgao.id, acesso, Global.exercicio);
        exibirPanel(pan, "Unidade Executora");
    }//GEN-LAST:event_itmUnidadeExecutoraActionPerformed

   /**
    * Builds the revenue ficha with a return-to-default callback and the competence month, then
    * enables its budget menu for certain logins before handing it to the main frame.
    */
   private void itmFichaReceitaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFichaReceitaActionPerformed
        FichaReceita pan = new FichaReceita(new Callback() {
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.exercicio, Global.portaria, Global.administrador, Global.Competencia.mes, Global.Usuario.login);
        // Case-insensitive match against three fixed logins, so "Admin" or "SUPERVISOR" both
        // qualify. Any other login opens the panel without exibirMenuOrcamento being called. The
        // call comes before exibirPanel, so it takes effect before the panel is passed on.
        if (Global.Usuario.login.equalsIgnoreCase("admin") || Global.Usuario.login.equalsIgnoreCase("supervisor") || Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            pan.exibirMenuOrcamento();
        }
        exibirPanel(pan, "Ficha de receita");
    }//GEN-LAST:event_itmFichaReceitaActionPerformed

    /**
     * FichaDespesa takes acesso first and the callback second, the reverse of FichaReceita, and
     * puts the competence month last.
     */
    private void itmFichaDespesaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFichaDespesaActionPerformed
        FichaDespesa pan = new FichaDespesa(acesso, new Callback() {
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, Global.Orgao.id, Global.exercicio, Global.portaria, Global.administrador, Global.Usuario.login
                , Global.Competencia.mes);
        exibirPanel(pan, "Ficha de despesa");
    }//GEN-LAST:event_itmFichaDespesaActionPerformed

    /**
     * TituloExtra needs only the access object and the shared callback.
     */
    private void itmTituloExtraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmTituloExtraActionPerformed
        TituloExtra pan = new TituloExtra(acesso, callback);
        exibirPanel(pan, "Título Extra Orçamentario");
    }//GEN-LAST:event_itmTituloExtraActionPerformed

    private void itmFichaExtraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFichaExtraActionPerformed
        cadastroFichaExtra();
    }//GEN-LAST:event_itmFichaExtraActionPerformed

    /**
     * ContaCaixa receives the main frame instead of a callback, as PlanoConta and FonteOrigem do.
     */
    private void itmContaCaixaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmContaCaixaActionPerformed
        ContaCaixa pan = new ContaCaixa(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Conta Caixa");
    }//GEN-LAST:event_itmContaCaixaActionPerformed

    /**
     * The bank, bank-account and retention panels each take only the access object and the shared
     * callback.
     */
    private void itmBancoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmBancoActionPerformed
        Banco pan = new Banco(acesso, callback);
        exibirPanel(pan, "Banco");
    }//GEN-LAST:event_itmBancoActionPerformed

    private void itmContaBancariaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmContaBancariaActionPerformed
        ContaBancaria pan = new ContaBancaria(acesso, callback);
        exibirPanel(pan, "Conta Bancária");
    }//GEN-LAST:event_itmContaBancariaActionPerformed

    private void itmRetencaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmRetencaoActionPerformed
        FichaRetencao pan = new FichaRetencao(acesso, callback);
        exibirPanel(pan, "Retenção");
    }//GEN-LAST:event_itmRetencaoActionPerformed

    private void itemFichaVariacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemFichaVariacaoActionPerformed
        cadastroEvento(true);
    }//GEN-LAST:event_itemFichaVariacaoActionPerformed

    /**
     * Fornecedor gets the organ, the competence value, the Global.camposComplementaresFornecedor
     * setting and the login, plus a return-to-default callback.
     */
    private void itmFornecedorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFornecedorActionPerformed
        Fornecedor pan = new Fornecedor(new Callback(){
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.Competencia.getValue(), Global.camposComplementaresFornecedor, Global.Usuario.login);
        // The PASEP validation flag is applied through a setter after construction and before
        // display, so it reflects Global.validarPasep at click time.
        pan.setValidarPasep(Global.validarPasep);
        exibirPanel(pan, "Credor/Fornecedor");
    }//GEN-LAST:event_itmFornecedorActionPerformed

    /**
     * Uses the same Global arguments as FonteRecurso, in the same order.
     */
    private void itmFornecedorTipoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmFornecedorTipoActionPerformed
        FornecedorTipo pan = new FornecedorTipo(acesso, callback, Global.Orgao.id, Global.exercicio, Global.portaria, Global.Competencia.getValue());
        exibirPanel(pan, "Tipos de Fornecedores");
    }//GEN-LAST:event_itmFornecedorTipoActionPerformed

    /**
     * Opens the Atividade panel for supplier activities.
     */
    private void jMenuItem28ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem28ActionPerformed
        Atividade pan = new Atividade(acesso, callback);
        exibirPanel(pan, "Atividades fornecedor");
    }//GEN-LAST:event_jMenuItem28ActionPerformed

    /**
     * Cliente receives the same arguments as Fornecedor except the login, and no PASEP setter is
     * called on it.
     */
    private void itmClienteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmClienteActionPerformed
        Cliente pan = new Cliente(new Callback(){
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.Competencia.getValue(), Global.camposComplementaresFornecedor);
        exibirPanel(pan, "Cliente");
    }//GEN-LAST:event_itmClienteActionPerformed

    /**
     * The convênio panel receives a reference date built as the first day of the month after
     * Global.Competencia.mes, in the year Global.Competencia.ano. For example, mes 4 gives
     * the string "01/5/<ano>". SimpleDateFormat is lenient by default, so mes 12 gives month 13,
     * which rolls into January of the following year. If parsing fails, dataAtual stays null and
     * is passed on unchanged.
     */
    private void itmConvenioCompletoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmConvenioCompletoActionPerformed
        // A new formatter is built on each click, so the SimpleDateFormat is never shared between
        // calls.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date dataAtual = null;
        try {
            // The month is shifted by one before formatting, and it is not zero-padded.
            // "dd/MM/yyyy" still parses single-digit months.
            dataAtual = sdf.parse("01/" + (Global.Competencia.mes+1) + "/" + Global.Competencia.ano);
        } catch (ParseException ex) {}
        // Besides the reference date, the panel receives the user's name and login, the value of
        // Global.getRodape(), the competence value and Global.id_unidade.
        ConvenioCompleto pan = new ConvenioCompleto(acesso, Global.Orgao.id, callback, Global.exercicio, Global.Usuario.nome, Global.getRodape(), Global.Usuario.login, Global.Competencia.getValue(), Global.id_unidade, dataAtual);
        exibirPanel(pan, "Cadastro Completo de Convênios");
    }//GEN-LAST:event_itmConvenioCompletoActionPerformed

    private void itmObraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmObraActionPerformed
        Obra pan = new Obra(acesso, callback, Global.Orgao.id, Global.exercicio);
        exibirPanel(pan, "Obra");
    }//GEN-LAST:event_itmObraActionPerformed

    /**
     * The parameter is read again on every click, so a change to it takes effect the next time the
     * item is opened.
     */
    private void itmContratoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmContratoActionPerformed
        // Parâmetro de compras do exercício define se os contratos abrem somente para leitura
        boolean somenteLeitura = false;
        // Selects the single CONTRATO_SOMENTE_LEITURA column. The exercise is concatenated as is,
        // while the organ id is passed through Util.quotarStr.
        String sql = "select CONTRATO_SOMENTE_LEITURA "
                + "\n from COMPRA_PARAMETRO "
                + "\n where ID_EXERCICIO = " + Global.exercicio
                + "\n and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            // Only the first row is checked, and only the exact string "S" turns read-only on. No
            // row, a null column, or any other value such as "s" or "N" leaves somenteLeitura
            // false. next() is evaluated first, so getString is never called on an empty result.
            if (qry.next() && qry.getString(1) != null && qry.getString(1).equals("S")) {
                somenteLeitura = true;
            }
            // Closes the statement that produced the result set, reached through getStatement.
            qry.getStatement().close();
        } catch (Exception ex) {
            // Any failure, whether in the query or in the close, is rethrown unchecked, so the
            // handler stops here and no contract panel is built.
            throw new RuntimeException(ex);
        }
        // Also passes Global.licitacao and Global.validarDtHomologa, the latter shared with the
        // Processo handler, along with the somenteLeitura value just read.
        Contrato pan = new Contrato(acesso, callback, Global.Orgao.id, Global.licitacao, Global.Usuario.login, Global.exercicio, Global.validarDtHomologa, somenteLeitura);
        exibirPanel(pan, "Contratos e Aditivos");
    }//GEN-LAST:event_itmContratoActionPerformed

    private void itmPrecatorioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmPrecatorioActionPerformed
        Precatorio precatorio = new Precatorio(acesso, callback);
        exibirPanel(precatorio, "Precatórios");
    }//GEN-LAST:event_itmPrecatorioActionPerformed

    /**
     * Meta is scoped by exercise only.
     */
    private void itmMetaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmMetaActionPerformed
        Meta pan = new Meta(acesso, callback, Global.exercicio);
        exibirPanel(pan, "Meta");
    }//GEN-LAST:event_itmMetaActionPerformed

    /**
     * FonteOrigem gets the main frame instead of a callback.
     */
    private void itmOrigemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmOrigemActionPerformed
        FonteOrigem pan = new FonteOrigem(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Fontes de Origem");
    }//GEN-LAST:event_itmOrigemActionPerformed

    private void itmTipoCreditoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmTipoCreditoActionPerformed
        TipoCredito pan = new TipoCredito(acesso, callback);
        exibirPanel(pan, "Ocorrência");
    }//GEN-LAST:event_itmTipoCreditoActionPerformed

    private void itmLeiActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmLeiActionPerformed
        Lei pan = new Lei(acesso, callback);
        exibirPanel(pan, "Leis");
    }//GEN-LAST:event_itmLeiActionPerformed

    /**
     * Modalidade takes the callback before the access object.
     */
    private void itmModalidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmModalidadeActionPerformed
        Modalidade pan = new Modalidade(callback, acesso);
        exibirPanel(pan, "Tipos de Modalidade");
    }//GEN-LAST:event_itmModalidadeActionPerformed

    private void itmModalidadeTipoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmModalidadeTipoActionPerformed
        // ModalidadeTipo takes the login, the "CONTABIL" literal and the administrator flag, the
        // same three values Programa receives.
        ModalidadeTipo form = new ModalidadeTipo(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador);
        exibirPanel(form, "Tipo da Modalidade");
    }//GEN-LAST:event_itmModalidadeTipoActionPerformed

    private void itmComissaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmComissaoActionPerformed
        // Comissao is scoped by organ id.
        Comissao form = new Comissao(acesso, callback, Global.Orgao.id);
        exibirPanel(form, "Comissao Julgadora");
    }//GEN-LAST:event_itmComissaoActionPerformed

    private void itmProcessoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmProcessoActionPerformed
        // Processo receives an explicit null as its eighth argument and shares
        // Global.validarDtHomologa with the contracts handler.
        Processo form = new Processo(acesso, callback, Global.Usuario.login, "CONTABIL", Global.administrador, Global.Orgao.id, Global.exercicio, null, Global.validarDtHomologa);
        exibirPanel(form, "Processo");
    }//GEN-LAST:event_itmProcessoActionPerformed

    private void mnuCadEstoqueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuCadEstoqueActionPerformed
        // Estoque is scoped by organ id only.
        Estoque pan = new Estoque(acesso,callback,Global.Orgao.id);
        exibirPanel(pan, "Estoque");
    }//GEN-LAST:event_mnuCadEstoqueActionPerformed

    private void mnuCadGrupoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuCadGrupoActionPerformed
        // Grupo receives a literal true as its third argument, along with the organ and the
        // exercise.
        Grupo pan = new Grupo(acesso, callback, true, Global.Orgao.id, Global.exercicio);
        exibirPanel(pan, "Grupos de Estoque");
    }//GEN-LAST:event_mnuCadGrupoActionPerformed

    private void mnuCadMaterialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuCadMaterialActionPerformed

        // Material is tied to Global.id_estoque and gets literal false values as its fifth and
        // seventh arguments, with the login and organ id between and after them.
        Material pan = new Material(acesso, callback, Global.id_estoque, Global.administrador, false, Global.Usuario.login, false, Global.Orgao.id);
        exibirPanel(pan, "Itens do Estoque");
    }//GEN-LAST:event_mnuCadMaterialActionPerformed

    private void itmChequeLayoutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmChequeLayoutActionPerformed
        ChequeLayout pan = new ChequeLayout(acesso, callback);
        exibirPanel(pan, "Layouts de cheques");
    }//GEN-LAST:event_itmChequeLayoutActionPerformed

    private void itmGrupoReceitaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmGrupoReceitaActionPerformed
        // The two PASEP registry panels each take only acesso and the shared callback.
        GrupoReceita pan = new GrupoReceita(acesso, callback);
        exibirPanel(pan, "Grupos de Receita");
    }//GEN-LAST:event_itmGrupoReceitaActionPerformed

    private void itmPasepActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmPasepActionPerformed
        Pasep pan = new Pasep(acesso, callback);
        exibirPanel(pan, "Cadastro de PASEPs");
    }//GEN-LAST:event_itmPasepActionPerformed

    private void itmImportarPasepActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmImportarPasepActionPerformed
        // Unlike the other items, this one shows a dialog instead of embedding a panel. The dialog
        // is centred over the main frame and made visible here, and exibirPanel is not called.
        DlgImportarPasep dlg = new DlgImportarPasep(acesso, true);
        dlg.setLocationRelativeTo(getFrmPrincipal());
        dlg.setVisible(true);
    }//GEN-LAST:event_itmImportarPasepActionPerformed

    private void itmCNAEActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmCNAEActionPerformed
        DecretoPublica pan = new DecretoPublica(acesso, callback);
        exibirPanel(pan, "CNAE");
    }//GEN-LAST:event_itmCNAEActionPerformed

    private void itmEntidadePartidoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmEntidadePartidoActionPerformed
        // EntidadePartido is scoped by exercise and organ, in that order.
        EntidadePartido pan = new EntidadePartido(acesso, callback, Global.exercicio, Global.Orgao.id);
        exibirPanel(pan, "Entidade/Partido Político");
    }//GEN-LAST:event_itmEntidadePartidoActionPerformed

    private void itmCnpjActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmCnpjActionPerformed
        // ContaCnpj takes only acesso and the shared callback.
        ContaCnpj pan = new ContaCnpj(acesso, callback);
        exibirPanel(pan, "Conta Bancária");
    }//GEN-LAST:event_itmCnpjActionPerformed

    private void itmPrazoContratoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmPrazoContratoActionPerformed
        // ContratoPrazo is scoped by organ id.
        ContratoPrazo pan = new ContratoPrazo(acesso, callback, Global.Orgao.id);
        exibirPanel(pan, "Prazo de Contrato");
    }//GEN-LAST:event_itmPrazoContratoActionPerformed

    private void itmTabelaIRRFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmTabelaIRRFActionPerformed
        TabelaIRRF pan = new TabelaIRRF(acesso, callback);
        exibirPanel(pan, "Tabela IRFF");
    }//GEN-LAST:event_itmTabelaIRRFActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        // Subalinea takes the portaria, the organ and the exercise in that order, while
        // Desdobrasub below takes the exercise before the organ.
        Subalinea pan = new Subalinea(callback, acesso, Global.portaria, Global.Orgao.id, Global.exercicio);
        exibirPanel(pan, "Subalínea");
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        Desdobrasub pan = new Desdobrasub(callback, acesso, Global.portaria, Global.exercicio, Global.Orgao.id);
        // Unlike the ficha de receita handler, this check is case-sensitive: only the exact
        // upper-case login SUPERVISOR or the second fixed login keeps editing. For example,
        // "supervisor" in lower case gets the consultation-only mode set by setApenasConsulta
        // before the panel is displayed.
        if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
            pan.setApenasConsulta();
        }
        exibirPanel(pan, "Desdobramento do Sub-elemento");
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        FinalidadeObn601 pan = new FinalidadeObn601(acesso, callback);
        exibirPanel(pan, "Finalidade OBN");
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    private void itmCodigoAplicacaoFixoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmCodigoAplicacaoFixoActionPerformed
        CodigoAplicacaoFixo pan = new CodigoAplicacaoFixo(acesso, callback);
        exibirPanel(pan, "Código de Aplicação Fixo");
    }//GEN-LAST:event_itmCodigoAplicacaoFixoActionPerformed

    private void itmModeloSiopsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmModeloSiopsActionPerformed
        // ModeloSiops gets the callback first, then acesso, a literal true and the exercise, and
        // it is shown under the title Siops.
        ModeloSiops siops = new ModeloSiops(callback, acesso, true, Global.exercicio);
        if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
        }
        exibirPanel(siops, "Siops");
    }//GEN-LAST:event_itmModeloSiopsActionPerformed

    private void itmLanlaBexActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmLanlaBexActionPerformed
        // LanlaBex receives the user login in addition to the access object and the callback.
        LanlaBex pan = new LanlaBex(acesso, callback, Global.Usuario.login);
        exibirPanel(pan, "Nota explicativa");
    }//GEN-LAST:event_itmLanlaBexActionPerformed

    private void mnuCadastroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuCadastroActionPerformed
    }//GEN-LAST:event_mnuCadastroActionPerformed

    private void itmDespesaSIOPEActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmDespesaSIOPEActionPerformed
        // The SIOPE expense and revenue panels each take only acesso and the shared callback.
        DespesaSiope pan = new DespesaSiope(acesso, callback);
        exibirPanel(pan, "Despesas SIOPE");
        
    }//GEN-LAST:event_itmDespesaSIOPEActionPerformed

    private void itmReceitaSIOPEActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmReceitaSIOPEActionPerformed
        ReceitaSiope pan = new ReceitaSiope(acesso, callback);
        exibirPanel(pan, "Receitas SIOPE");
        
    }//GEN-LAST:event_itmReceitaSIOPEActionPerformed

    
    // Variables declaration//GEN-BEGIN:variables
    javax.swing.JMenuItem itemFichaVariacao;
    /**
     * Fields without private are package-visible, so other classes in contabil.menuprincipal.menu
     * can reach those items; the private ones are used only inside this class.
     */
    javax.swing.JMenuItem itmAberturaExercicio;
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
    private javax.swing.JMenuItem itmDespesa;
    javax.swing.JMenuItem itmDespesaSIOPE;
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
    private javax.swing.JMenuItem itmImportarPasep;
    javax.swing.JMenuItem itmLei;
    javax.swing.JMenuItem itmMeta;
    javax.swing.JMenu itmMnuPASEP;
    private javax.swing.JMenuItem itmModalidade;
    private javax.swing.JMenuItem itmModalidadeTipo;
    private javax.swing.JMenuItem itmModeloSiops;
    private javax.swing.JMenuItem itmLanlaBex;
    javax.swing.JMenuItem itmObra;
    private javax.swing.JMenuItem itmOrgao;
    javax.swing.JMenuItem itmOrigem;
    private javax.swing.JMenuItem itmPasep;
    private javax.swing.JMenuItem itmPlanoContas;
    javax.swing.JMenuItem itmPrazoContrato;
    javax.swing.JMenuItem itmPrecatorio;
    private javax.swing.JMenuItem itmProcesso;
    private javax.swing.JMenuItem itmPrograma;
    private javax.swing.JMenuItem itmProjetoAtividade;
    private javax.swing.JMenuItem itmReceita;
    javax.swing.JMenuItem itmReceitaSIOPE;
    javax.swing.JMenuItem itmRetencao;
    private javax.swing.JMenuItem itmSubelemento;
    private javax.swing.JMenuItem itmTabelaIRRF;
    javax.swing.JMenuItem itmTipoCredito;
    private javax.swing.JMenuItem itmTituloExtra;
    private javax.swing.JMenuItem itmUnidadeAdministrativa;
    private javax.swing.JMenuItem itmUnidadeExecutora;
    /**
     * Menu bar owned by this frame; it holds only mnuCadastro.
     */
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    javax.swing.JMenuItem jMenuItem28;
    private javax.swing.JMenuItem jMenuItem3;
    javax.swing.JSeparator jSeparator1;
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
     * Public in addition to being returned by getMnuCadastro, so other code can read it directly.
     */
    public javax.swing.JMenu mnuCadastro;
    private javax.swing.JMenu mnuClassificacao;
    javax.swing.JMenu mnuLicitacao;
    javax.swing.JMenu mnuOrcamento;
    // End of variables declaration//GEN-END:variables
}
