/*
 * Builds a Swing frame whose menu bar holds one "Consulta" menu, with lookup, cancellation and
 * export entries grouped by separators and submenus. Clicking an entry runs a private handler.
 * Most handlers build a search or export panel from the stored access object and callback and pass
 * it, with a window title, to the main frame returned by the abstract getFrmPrincipal. A few open
 * their own dialog or window instead. Several handlers read the static Global state (exercicio,
 * Orgao.id, Usuario.login, getRodape) when they are clicked, so the current year and organ at that
 * moment decide what the new panel receives.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;

import comum.PesquisarDespesa;
import comum.PesquisarReceita;
import comum.consulta.ConsultaFornecedor;
import comum.consulta.FrmConsultaSaldoContrato;

import contabil.ConferirContaPagar;
import contabil.ContaPublica;
import contabil.DlgPesquisarCaixa;
import contabil.ExportarCredito;
import contabil.ExportarDespesa;
import contabil.ExportarDespesaCSV;
import contabil.ExportarDespesaSubelemento;
import contabil.ExportarFichas;
import contabil.ExportarLiquidacao;
import contabil.ExportarReceita;
import contabil.Global;
import contabil.PesquisarDividaFornecedor;
import contabil.PesquisarDividaFornecedor2;
import contabil.PesquisarReservaDotacao;
import contabil.PesquisarVariacao;
import contabil.consulta.CodigoAplicacaoAnterior;
import contabil.consulta.ConsultaEventoContabil;
import contabil.consulta.ExportarConvenio;
import contabil.empenho.PesquisarAnulacaoER;
import contabil.empenho.PesquisarEmpenhoAnulado;
import contabil.empenho.PesquisarEmpenhoExtra;
import contabil.empenho.PesquisarEmpenhoOrcamentario;
import contabil.empenho.PesquisarEmpenhoResto;
import contabil.faturamento.obra.PesquisarDividaCliente;
import contabil.liquidacao.PesquisarLiquidacao;
import contabil.liquidacao.PesquisarLiquidacaoAnulada;
import contabil.liquidacao.PesquisarLiquidacaoSyriria;
import contabil.liquidacao.PesquisarLiquidacaoResto;
import contabil.pagamento.PesquisarConferenciaRecurso;
import contabil.pagamento.PesquisarOrdemPagto;
import contabil.pagamento.PesquisarPagamento;
import contabil.pagamento.PesquisarPagtoAnulado;
import contabil.pagamento.PesquisarPagtoExtra;
import contabil.pagamento.PesquisarPagtoResto;
import contabil.receita.PesquisarReceitaExtra;
import contabil.receita.PesquisarReceitaOrca;
import contabil.receita.PesquisarRestituicaoReceita;
import contabil.transf.PesquisarAutorizacaoTranf;
import contabil.transf.PesquisarTranferencia;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Abstract because a subclass must supply getFrmPrincipal. The menu entries route their panels to
 * that frame rather than showing them in this frame's own content pane.
 */
public abstract class FrmPrincipal_Consulta extends JFrame 
{
    /**
     * Access object handed unchanged to every panel, dialog and window the handlers build. Nothing
     * here checks it for null before passing it on.
     */
    private Acesso acesso;
    /**
     * Callback passed as the first or second argument to most of the search panels. The export
     * panels built with getFrmPrincipal() do not receive it.
     */
    @Deprecated private Callback callback;
    private JMenuItem itemEvento1;
    private JMenuItem itemVariacaPatrimonial;
    private JMenuItem itmConferenciaRecurso;
    private JMenuItem itmConferirContaPagar;
    private JMenu itmConsultaAnulacao;
    private JMenuItem itmConsultaAplicacaoAnterior;
    private JMenuItem itmConsultaCaix;
    private JMenuItem itmConsultaEmpenho;
    private JMenuItem itmConsultaEmpenho1;
    private JMenuItem itmConsultaEmpenho2;
    private JMenuItem itmConsultaEmpenhoExtra;
    private JMenuItem itmConsultaEmpenhoResto;
    private JMenuItem itmConsultaFornecedor;
    private JMenuItem itmConsultaLiquidacao;
    private JMenuItem itmConsultaLiquidacaoSyriria;
    private JMenuItem itmConsultaLiquidacaoResto;
    private JMenuItem itmConsultaOrdem;
    private JMenuItem itmConsultaPagto;
    private JMenuItem itmConsultaPagtoExtra;
    private JMenuItem itmConsultaPagtoResto;
    private JMenuItem itmConsultaReceitaExtra;
    private JMenuItem itmConsultaReceitaOrca;
    private JMenuItem itmConsultaReceitaOrca1;
    private JMenuItem itmConsultaReserva;
    private JMenuItem itmConsultarDespesa;
    private JMenuItem itmConsultarReceita;
    private JMenuItem itmDividaFornecedor;
    private JMenuItem itmDividaFornecedor1;
    private JMenuItem itmEOA;
    private JMenuItem itmERA;
    private JMenuItem itmExportarCreditoXls;
    private JMenuItem itmExportarDespesa;
    private JMenuItem itmExportarDespesaCSV;
    private JMenuItem itmExportarDespesaSubelemento;
    private JMenuItem itmExportarReceita;
    private JMenuItem itmLOA;
    private JMenuItem itmLiquidaEmpenho;
    private JMenuItem itmPOA;
    private JMenuItem itmRestituicaoReceita;
    private JMenuItem itmSaldoContrato;
    /**
     * Submenu labelled "Exportar" that groups the export entries, including the two that open
     * dialogs instead of panels.
     */
    private JMenu jMenu6;
    /**
     * Menu bar installed on this frame by initComponents. It holds mnuConsulta as its one menu.
     */
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem30;
    private JMenuItem jMenuItem31;
    private JMenuItem jMenuItem8;
    private JSeparator jSeparator12;
    private JSeparator jSeparator41;
    private JSeparator jSeparator55;
    private JSeparator jSeparator56;
    private JSeparator jSeparator57;
    /**
     * Declared as JPopupMenu.Separator, unlike the plain JSeparator fields above.
     * JMenu.add(Component) puts either kind into the menu's popup, so both render as a divider
     * line.
     */
    private JPopupMenu.Separator jSeparator58;
    private JPopupMenu.Separator jSeparator59;
    private JSeparator jSeparator67;
    private JPopupMenu.Separator jSeparator74;
    /**
     * The two menu fields below are submenus, not clickable items. Their labels are
     * "Transferências Financeiras" and "Conferência", even though both are set to the same
     * component name.
     */
    private JMenu menuTranferencia1;
    private JMenu menuTranferencia2;
    /**
     * Public as well as returned by getMnuConsulta. Swing lets a component have only one parent,
     * so adding this menu to another menu bar removes it from jMenuBar1.
     */
    public JMenu mnuConsulta;
    /**
     * Package-private, so other classes in contabil.menuprincipal can reach this submenu directly.
     */
    JMenu mnuConsultaPersonalizada;
    private JMenuItem mnuContaPublica;

    /**
     * Stores both arguments before building the menu. initComponents itself does not read them,
     * but every handler that builds a panel does, so they must be set by the time the user can
     * click.
     */
    public FrmPrincipal_Consulta(final Acesso acesso, final Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        
        // Runs from the constructor, so all menu fields are non-null once construction ends.
        // getMnuConsulta returns a filled menu from then on.
        this.initComponents();
    }
    
    /**
     * Returns the same instance as the public field, not a copy. Changes made through either one
     * show up in the menu bar.
     */
    public JMenu getMnuConsulta() {
        return this.mnuConsulta;
    }

    /**
     * Called only from the click handlers, never during construction. A subclass may therefore
     * depend on its own fields here, because they are set by the time a menu item fires. A null
     * return makes the next panel handler throw a NullPointerException.
     */
    public abstract FrmPrincipal getFrmPrincipal();
    /**
     * Looks up the main frame again on each call instead of caching it, so a subclass may return a
     * different frame over time. janela is the title text shown with the panel.
     */
    private void exibirPanel(JPanel p, String janela) {
        this.getFrmPrincipal().exibirPanel(p,janela);
    }
    private void exibirCorpoPadrao() {
        this.getFrmPrincipal().exibirCorpoPadrao();
    }
    
    /**
     * Creates every component first, then configures each one and adds it to its parent in order.
     * The order of the add calls is the top-to-bottom order the user sees in the menu.
     */
    @SuppressWarnings("unchecked")    
    private void initComponents() {

        this.jMenuBar1 = new javax.swing.JMenuBar();
        this.mnuConsulta = new javax.swing.JMenu();
        this.itmConsultarReceita = new javax.swing.JMenuItem();
        this.itmConsultarDespesa = new javax.swing.JMenuItem();
        this.itemEvento1 = new javax.swing.JMenuItem();
        this.itmDividaFornecedor = new javax.swing.JMenuItem();
        this.itmDividaFornecedor1 = new javax.swing.JMenuItem();
        this.jMenuItem8 = new javax.swing.JMenuItem();
        this.itmConsultaCaix = new javax.swing.JMenuItem();
        this.itmConsultaFornecedor = new javax.swing.JMenuItem();
        this.itmSaldoContrato = new javax.swing.JMenuItem();
        this.itmConsultaReserva = new javax.swing.JMenuItem();
        this.itemVariacaPatrimonial = new javax.swing.JMenuItem();
        this.jSeparator67 = new javax.swing.JSeparator();
        this.itmConsultaReceitaOrca = new javax.swing.JMenuItem();
        this.itmConsultaReceitaExtra = new javax.swing.JMenuItem();
        this.itmRestituicaoReceita = new javax.swing.JMenuItem();
        this.jSeparator56 = new javax.swing.JSeparator();
        this.itmConsultaEmpenho = new javax.swing.JMenuItem();
        this.itmConsultaEmpenhoResto = new javax.swing.JMenuItem();
        this.itmConsultaEmpenhoExtra = new javax.swing.JMenuItem();
        this.jSeparator58 = new javax.swing.JPopupMenu.Separator();
        this.menuTranferencia1 = new javax.swing.JMenu();
        this.itmConsultaEmpenho1 = new javax.swing.JMenuItem();
        this.itmConsultaEmpenho2 = new javax.swing.JMenuItem();
        this.jSeparator59 = new javax.swing.JPopupMenu.Separator();
        this.menuTranferencia2 = new javax.swing.JMenu();
        this.itmConferenciaRecurso = new javax.swing.JMenuItem();
        this.jSeparator57 = new javax.swing.JSeparator();
        this.itmConsultaLiquidacao = new javax.swing.JMenuItem();
        this.itmConsultaLiquidacaoSyriria = new javax.swing.JMenuItem();
        this.itmConsultaLiquidacaoResto = new javax.swing.JMenuItem();
        this.jSeparator55 = new javax.swing.JSeparator();
        this.itmConsultaPagto = new javax.swing.JMenuItem();
        this.itmConsultaPagtoExtra = new javax.swing.JMenuItem();
        this.itmConsultaPagtoResto = new javax.swing.JMenuItem();
        this.itmConsultaOrdem = new javax.swing.JMenuItem();
        this.jSeparator41 = new javax.swing.JSeparator();
        this.itmConsultaAnulacao = new javax.swing.JMenu();
        this.itmEOA = new javax.swing.JMenuItem();
        this.itmERA = new javax.swing.JMenuItem();
        this.itmLOA = new javax.swing.JMenuItem();
        this.itmPOA = new javax.swing.JMenuItem();
        this.jSeparator12 = new javax.swing.JSeparator();
        this.jMenu6 = new javax.swing.JMenu();
        this.itmExportarCreditoXls = new javax.swing.JMenuItem();
        this.itmExportarReceita = new javax.swing.JMenuItem();
        this.itmExportarDespesaSubelemento = new javax.swing.JMenuItem();
        this.itmExportarDespesa = new javax.swing.JMenuItem();
        this.itmExportarDespesaCSV = new javax.swing.JMenuItem();
        this.jMenuItem30 = new javax.swing.JMenuItem();
        this.jMenuItem31 = new javax.swing.JMenuItem();
        this.itmLiquidaEmpenho = new javax.swing.JMenuItem();
        this.itmConferirContaPagar = new javax.swing.JMenuItem();
        this.mnuContaPublica = new javax.swing.JMenuItem();
        this.jSeparator74 = new javax.swing.JPopupMenu.Separator();
        this.mnuConsultaPersonalizada = new javax.swing.JMenu();
        this.itmConsultaReceitaOrca1 = new javax.swing.JMenuItem();
        this.itmConsultaAplicacaoAnterior = new javax.swing.JMenuItem();

        // Closing this frame ends the whole application through System.exit, not just this window.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        this.mnuConsulta.setText("Consulta");
        // Font style 0 is Font.PLAIN, so this is plain Dialog at 11 points. Most entries below use
        // SansSerif instead.
        this.mnuConsulta.setFont(new java.awt.Font("Dialog", 0, 11));
        // Component names such as this one are separate from the visible text. Several entries
        // below share a name, so a search by name finds more than one component.
        this.mnuConsulta.setName("CONSULTA");
        // Each listener is an anonymous inner class that forwards to a private method of the
        // enclosing frame through FrmPrincipal_Consulta.this. None of the handlers below read
        // their evt argument.
        this.mnuConsulta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.mnuConsultaActionPerformed(evt);
            }
        });

        this.itmConsultarReceita.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultarReceita.setText("Fichas de receita");
        this.itmConsultarReceita.setName("RTP_PESQUISAR_RECEITA");
        this.itmConsultarReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultarReceitaActionPerformed(evt);
            }
        });
        // Adding the item to mnuConsulta right after configuring it is what puts it first in the
        // menu.
        this.mnuConsulta.add(this.itmConsultarReceita);

        this.itmConsultarDespesa.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultarDespesa.setText("Fichas de despesa");
        this.itmConsultarDespesa.setName("CONSULTA_DESPESA");
        this.itmConsultarDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultarDespesaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultarDespesa);

        this.itemEvento1.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itemEvento1.setText("Eventos contábeis");
        this.itemEvento1.setName("EVENTO_CONTABIL");
        this.itemEvento1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itemEvento1ActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itemEvento1);

        // The entries from here down to "Variação Patrimonial" form the first block of general
        // lookups. jSeparator67 closes that block.
        this.itmDividaFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmDividaFornecedor.setText("Dívida fornecedores");
        this.itmDividaFornecedor.setName("DIVIDA_FORNECEDOR");
        this.itmDividaFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmDividaFornecedorActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmDividaFornecedor);

        this.itmDividaFornecedor1.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmDividaFornecedor1.setText("Dívida fornecedores modelo 2");
        // Same component name as itmDividaFornecedor above, although the two open different search
        // panels.
        this.itmDividaFornecedor1.setName("DIVIDA_FORNECEDOR");
        this.itmDividaFornecedor1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmDividaFornecedor1ActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmDividaFornecedor1);

        // Its label is "Dívida clientes". The handler opens the client debt search from the
        // contabil.faturamento.obra package.
        this.jMenuItem8.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.jMenuItem8.setText("Dívida clientes");
        this.jMenuItem8.setName("DIVIDA_CLIENTE");
        this.jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.jMenuItem8ActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.jMenuItem8);

        // Unlike the lookups around it, this entry opens a standalone dialog rather than a panel
        // in the main frame.
        this.itmConsultaCaix.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaCaix.setText("Caixa");
        this.itmConsultaCaix.setName("CONSULTA_CAIXA");
        this.itmConsultaCaix.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaCaixActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaCaix);

        this.itmConsultaFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaFornecedor.setText("Credor/Fornecedor");
        this.itmConsultaFornecedor.setName("FORNECEDOR");
        this.itmConsultaFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaFornecedorActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaFornecedor);

        // Opens a separate window through FrmConsultaSaldoContrato instead of going through
        // exibirPanel.
        this.itmSaldoContrato.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmSaldoContrato.setText("Saldo de contratos");
        this.itmSaldoContrato.setName("SALDO_CONTRATO");
        this.itmSaldoContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmSaldoContratoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmSaldoContrato);

        // The lower-case component name "reserva" differs in style from the upper-case names
        // around it. Any code that matches names has to use the exact case.
        this.itmConsultaReserva.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaReserva.setText("Reserva dotação");
        this.itmConsultaReserva.setName("reserva");
        this.itmConsultaReserva.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaReservaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaReserva);

        this.itemVariacaPatrimonial.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itemVariacaPatrimonial.setText("Variação Patrimonial");
        // Reuses "EVENTO_CONTABIL", the name already given to itemEvento1, so the two entries
        // share a component name.
        this.itemVariacaPatrimonial.setName("EVENTO_CONTABIL");
        this.itemVariacaPatrimonial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itemVariacaPatrimonialActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itemVariacaPatrimonial);
        // Separator that ends the general lookups and starts the revenue block: orçamentaria,
        // extra-orçamentaria and restituição.
        this.mnuConsulta.add(this.jSeparator67);

        // Start of the revenue block. jSeparator56 below closes it.
        this.itmConsultaReceitaOrca.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaReceitaOrca.setText("Receita orçamentaria");
        this.itmConsultaReceitaOrca.setName("receitaOca");
        this.itmConsultaReceitaOrca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaReceitaOrcaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaReceitaOrca);

        this.itmConsultaReceitaExtra.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaReceitaExtra.setText("Receita extra-orçamentaria");
        this.itmConsultaReceitaExtra.setName("receitaExtOca");
        this.itmConsultaReceitaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaReceitaExtraActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaReceitaExtra);

        this.itmRestituicaoReceita.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmRestituicaoReceita.setText("Restituição de receita");
        this.itmRestituicaoReceita.setName("restituicaoReceita");
        this.itmRestituicaoReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmRestituicaoReceitaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmRestituicaoReceita);
        this.mnuConsulta.add(this.jSeparator56);

        // Start of the commitment block: orçamentarios, restos a pagar and extra-orçamentarios,
        // closed by jSeparator58.
        this.itmConsultaEmpenho.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaEmpenho.setText("Empenhos orçamentarios");
        this.itmConsultaEmpenho.setName("CONSULTA_EMPENHO");
        this.itmConsultaEmpenho.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaEmpenhoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaEmpenho);

        this.itmConsultaEmpenhoResto.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaEmpenhoResto.setText("Empenhos de restos a pagar");
        this.itmConsultaEmpenhoResto.setName("CONSULTA_EMPENHO_RESTO");
        this.itmConsultaEmpenhoResto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaEmpenhoRestoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaEmpenhoResto);

        this.itmConsultaEmpenhoExtra.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaEmpenhoExtra.setText("Empenhos extra-orçamentarios");
        this.itmConsultaEmpenhoExtra.setName("CONSULTA_EMPENHO_EXTRA");
        this.itmConsultaEmpenhoExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaEmpenhoExtraActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaEmpenhoExtra);
        this.mnuConsulta.add(this.jSeparator58);

        // The submenu is configured here but added to mnuConsulta only after its two items, at the
        // "add(this.menuTranferencia1)" call below.
        this.menuTranferencia1.setText("Transferências Financeiras");
        this.menuTranferencia1.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.menuTranferencia1.setName("Transferências Financeiras");

        this.itmConsultaEmpenho1.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaEmpenho1.setText("Transferência de Recursos");
        // The action command travels in the ActionEvent. The handler below ignores evt, so the
        // command has no effect inside this class.
        this.itmConsultaEmpenho1.setActionCommand("Transferencias Financeiras");
        this.itmConsultaEmpenho1.setName("Trasnferenciaderecursos");
        this.itmConsultaEmpenho1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaEmpenho1ActionPerformed(evt);
            }
        });
        this.menuTranferencia1.add(this.itmConsultaEmpenho1);

        this.itmConsultaEmpenho2.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaEmpenho2.setText("Autorização de Transferência");
        this.itmConsultaEmpenho2.setActionCommand("Transferencias Financeiras");
        this.itmConsultaEmpenho2.setName("AutorizaçãodeTransferência");
        this.itmConsultaEmpenho2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaEmpenho2ActionPerformed(evt);
            }
        });
        this.menuTranferencia1.add(this.itmConsultaEmpenho2);

        // Placing the filled submenu here puts it between the commitment block and the
        // "Conferência" submenu.
        this.mnuConsulta.add(this.menuTranferencia1);
        this.mnuConsulta.add(this.jSeparator59);

        // Second submenu. Its label is "Conferência", but its component name repeats the name of
        // menuTranferencia1.
        this.menuTranferencia2.setText("Conferência");
        this.menuTranferencia2.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.menuTranferencia2.setName("Transferências Financeiras");

        this.itmConferenciaRecurso.setFont(new java.awt.Font("SansSerif", 0, 11));
        // Its component name and action command repeat those of itmConsultaEmpenho1, even though
        // it opens a different panel.
        this.itmConferenciaRecurso.setText("Recurso por Banco (SYRIRIA)");
        this.itmConferenciaRecurso.setActionCommand("Transferencias Financeiras");
        this.itmConferenciaRecurso.setName("Trasnferenciaderecursos");
        this.itmConferenciaRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConferenciaRecursoActionPerformed(evt);
            }
        });
        this.menuTranferencia2.add(this.itmConferenciaRecurso);

        this.mnuConsulta.add(this.menuTranferencia2);
        this.mnuConsulta.add(this.jSeparator57);

        // Start of the liquidation block: regular, Syriria and restos a pagar, closed by
        // jSeparator55.
        this.itmConsultaLiquidacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaLiquidacao.setText("Liquidação de empenhos");
        this.itmConsultaLiquidacao.setName("CONSULTA_LIQUIDACAO");
        this.itmConsultaLiquidacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaLiquidacaoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaLiquidacao);

        this.itmConsultaLiquidacaoSyriria.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaLiquidacaoSyriria.setText("Liquidação de empenhos Syriria");
        // Shares "CONSULTA_LIQUIDACAO" with itmConsultaLiquidacao, so the component name alone
        // cannot tell the two apart.
        this.itmConsultaLiquidacaoSyriria.setName("CONSULTA_LIQUIDACAO");
        this.itmConsultaLiquidacaoSyriria.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaLiquidacaoSyririaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaLiquidacaoSyriria);

        this.itmConsultaLiquidacaoResto.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaLiquidacaoResto.setText("Liquidação de restos a pagar");
        this.itmConsultaLiquidacaoResto.setName("CONSULTA_LIQUIDACAO_RESTO");
        this.itmConsultaLiquidacaoResto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaLiquidacaoRestoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaLiquidacaoResto);
        this.mnuConsulta.add(this.jSeparator55);

        // Start of the payment block. It also holds the payment-order entry and is closed by
        // jSeparator41.
        this.itmConsultaPagto.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaPagto.setText("Pagamentos orçamentarios");
        this.itmConsultaPagto.setName("CONSULTAR_PAGTO");
        this.itmConsultaPagto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaPagtoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaPagto);

        this.itmConsultaPagtoExtra.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaPagtoExtra.setText("Pagamentos extra-orçamentarios ");
        this.itmConsultaPagtoExtra.setName("CONSULTAR_PAGTOEXTRA");
        this.itmConsultaPagtoExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaPagtoExtraActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaPagtoExtra);

        this.itmConsultaPagtoResto.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaPagtoResto.setText("Pagamentos de restos a pagar");
        this.itmConsultaPagtoResto.setName("CONSULTAR_PAGTORESTO");
        this.itmConsultaPagtoResto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaPagtoRestoActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaPagtoResto);

        this.itmConsultaOrdem.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaOrdem.setText("Ordens de pagamento");
        this.itmConsultaOrdem.setName("CONSULTAR_ORDEM");
        this.itmConsultaOrdem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaOrdemActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaOrdem);
        this.mnuConsulta.add(this.jSeparator41);

        // Submenu for cancellations. Its four items are added below it before the submenu itself
        // joins mnuConsulta.
        this.itmConsultaAnulacao.setText("Anulações");
        this.itmConsultaAnulacao.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaAnulacao.setName("anulacao");

        this.itmEOA.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmEOA.setText("Empenhos orçamentarios");
        this.itmEOA.setName("CONSULTAR_EOA");
        this.itmEOA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmEOAActionPerformed(evt);
            }
        });
        this.itmConsultaAnulacao.add(this.itmEOA);

        // Uses Dialog instead of SansSerif, so its text can render differently from the other
        // three items in this submenu.
        this.itmERA.setFont(new java.awt.Font("Dialog", 0, 11));
        this.itmERA.setText("Restos a Pagar");
        this.itmERA.setName("CONSULTAR_ERA");
        this.itmERA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmERAActionPerformed(evt);
            }
        });
        this.itmConsultaAnulacao.add(this.itmERA);

        this.itmLOA.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmLOA.setText("Liquidações orçamentarias");
        this.itmLOA.setName("CONSULTAR_LOA");
        this.itmLOA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmLOAActionPerformed(evt);
            }
        });
        this.itmConsultaAnulacao.add(this.itmLOA);

        this.itmPOA.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmPOA.setText("Pagamentos orçamentarios");
        this.itmPOA.setName("CONSULTAR_POA");
        this.itmPOA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmPOAActionPerformed(evt);
            }
        });
        this.itmConsultaAnulacao.add(this.itmPOA);

        this.mnuConsulta.add(this.itmConsultaAnulacao);
        this.mnuConsulta.add(this.jSeparator12);

        // Export submenu. Its entries open panels through exibirPanel, except "Despesa
        // orçamentária (CSV)" and "Liquidação de Empenho", which open dialogs.
        this.jMenu6.setText("Exportar");
        this.jMenu6.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jMenu6.setName("");

        // Its handler builds ExportarCredito from access and callback. The receita and despesa
        // exports below are given the main frame instead.
        this.itmExportarCreditoXls.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmExportarCreditoXls.setText("Créditos adicionais (XLS)");
        this.itmExportarCreditoXls.setName("CREDITO_ADICIONAL");
        this.itmExportarCreditoXls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmExportarCreditoXlsActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.itmExportarCreditoXls);

        this.itmExportarReceita.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmExportarReceita.setText("Receita orçamentaria");
        this.itmExportarReceita.setName("EXPORTAR_RECEITA");
        this.itmExportarReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmExportarReceitaActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.itmExportarReceita);

        this.itmExportarDespesaSubelemento.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmExportarDespesaSubelemento.setText("Despesa orçamentaria por sub-elemento");
        this.itmExportarDespesaSubelemento.setName("EXPORTAR_DESPESA_SUBELEMENTO");
        this.itmExportarDespesaSubelemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmExportarDespesaSubelementoActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.itmExportarDespesaSubelemento);

        this.itmExportarDespesa.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmExportarDespesa.setText("Despesa orçamentária");
        this.itmExportarDespesa.setName("EXPORTAR_DESPESA");
        this.itmExportarDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmExportarDespesaActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.itmExportarDespesa);

        // Its handler opens ExportarDespesaCSV as a dialog positioned relative to this frame,
        // rather than as a panel.
        this.itmExportarDespesaCSV.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmExportarDespesaCSV.setText("Despesa orçamentária (CSV)");
        // Shares "EXPORTAR_DESPESA" with itmExportarDespesa and itmLiquidaEmpenho. All three
        // answer to the same component name.
        this.itmExportarDespesaCSV.setName("EXPORTAR_DESPESA");
        this.itmExportarDespesaCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmExportarDespesaCSVActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.itmExportarDespesaCSV);

        // Its label refers to the "Orçamento da Criança e Adolesc." fichas. Its handler is
        // jMenuItem30ActionPerformed.
        this.jMenuItem30.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.jMenuItem30.setText("Fichas - Orçamento da Criança e Adolesc.");
        this.jMenuItem30.setName("exportarFichas");
        this.jMenuItem30.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.jMenuItem30ActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.jMenuItem30);

        this.jMenuItem31.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.jMenuItem31.setText("Convênios");
        this.jMenuItem31.setName("CONVENIO");
        this.jMenuItem31.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.jMenuItem31ActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.jMenuItem31);

        // Although it sits in the export submenu, its handler opens the ExportarLiquidacao dialog
        // directly instead of calling exibirPanel.
        this.itmLiquidaEmpenho.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmLiquidaEmpenho.setText("Liquidação de Empenho");
        this.itmLiquidaEmpenho.setName("EXPORTAR_DESPESA");
        this.itmLiquidaEmpenho.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmLiquidaEmpenhoActionPerformed(evt);
            }
        });
        this.jMenu6.add(this.itmLiquidaEmpenho);

        // The export submenu joins mnuConsulta here, after its seven items, so it appears below
        // the cancellation block.
        this.mnuConsulta.add(this.jMenu6);

        // This entry and "Contas públicas..." are top-level items of mnuConsulta, outside the
        // export submenu. Both handlers pass the main frame to their panels.
        this.itmConferirContaPagar.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConferirContaPagar.setText("Conferência do contas a pagar");
        this.itmConferirContaPagar.setName("CONFERIR_CONTA_PAGAR");
        this.itmConferirContaPagar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConferirContaPagarActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConferirContaPagar);

        this.mnuContaPublica.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.mnuContaPublica.setText("Contas públicas...");
        this.mnuContaPublica.setName("CONTA_PUBLICA");
        this.mnuContaPublica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.mnuContaPublicaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.mnuContaPublica);
        // Separator that sets off the custom-query submenu and the two entries added after it.
        this.mnuConsulta.add(this.jSeparator74);

        // Submenu labelled "Consultas Personalizadas". It gets an action listener like
        // mnuConsulta.
        this.mnuConsultaPersonalizada.setText("Consultas Personalizadas");
        this.mnuConsultaPersonalizada.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.mnuConsultaPersonalizada.setName("consutaPer");
        this.mnuConsultaPersonalizada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.mnuConsultaPersonalizadaActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.mnuConsultaPersonalizada);

        // Added to mnuConsulta, not to mnuConsultaPersonalizada, so it appears at the top level
        // just below that submenu. Its text matches itmConsultaReceitaOrca.
        this.itmConsultaReceitaOrca1.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaReceitaOrca1.setText("Receita orçamentaria");
        this.itmConsultaReceitaOrca1.setName("receitaOca");
        this.itmConsultaReceitaOrca1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaReceitaOrca1ActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaReceitaOrca1);

        // Also added to mnuConsulta, as the last entry of the menu. It shares the component name
        // "receitaOca" with both revenue entries.
        this.itmConsultaAplicacaoAnterior.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.itmConsultaAplicacaoAnterior.setText("Código de aplicação anterior");
        this.itmConsultaAplicacaoAnterior.setName("receitaOca");
        this.itmConsultaAplicacaoAnterior.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmPrincipal_Consulta.this.itmConsultaAplicacaoAnteriorActionPerformed(evt);
            }
        });
        this.mnuConsulta.add(this.itmConsultaAplicacaoAnterior);

        // mnuConsulta is attached to the bar only after all its entries and submenus exist.
        this.jMenuBar1.add(this.mnuConsulta);

        // Installs the bar on this frame. Moving mnuConsulta elsewhere later still leaves this bar
        // installed, but empty.
        this.setJMenuBar(this.jMenuBar1);

        // The content pane has no child components. This layout only defines its size.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // A gap with minimum 0, preferred 400 and maximum Short.MAX_VALUE. The empty pane asks for
        // 400 pixels of width but can shrink to nothing or grow freely.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        // Same pattern vertically. The pane prefers 40 pixels of height below the menu bar.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 40, Short.MAX_VALUE)
        );

        // Sizes the frame to its preferred size, about 400 by 40 plus the menu bar and window
        // decorations. It does not make the frame visible.
        this.pack();
    }

    /**
     * Reads Global.exercicio and Global.Orgao.id at click time. If either changes while the
     * application runs, the next panel opened gets the new values.
     */
    private void itmConsultarReceitaActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarReceita pnl = new PesquisarReceita(this.acesso,this.callback,Global.exercicio,(Global.Orgao.id));
        this.exibirPanel(pnl, "Consulta de fichas de receita");
    }

    /**
     * Same arguments as the revenue ficha lookup: access, callback, the current year and the
     * current organ id, read when clicked.
     */
    private void itmConsultarDespesaActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarDespesa pnl = new PesquisarDespesa(this.acesso,this.callback,Global.exercicio,(Global.Orgao.id));
        this.exibirPanel(pnl, "Consulta de fichas de despesa");
    }

    /**
     * Passes false and the title to the panel, then uses the same title text again for
     * exibirPanel.
     */
    private void itemEvento1ActionPerformed(final java.awt.event.ActionEvent evt) {
        final ConsultaEventoContabil pan = new ConsultaEventoContabil(acesso,callback,false,"Consulta de eventos contabeis");
        this.exibirPanel(pan, "Consulta de eventos contabeis");
    }

    /**
     * The panel receives callback first and access second, the reverse of the order in the ficha
     * lookups above.
     */
    private void itmDividaFornecedorActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarDividaFornecedor pan = new PesquisarDividaFornecedor(callback,acesso);
        this.exibirPanel(pan, "Dívida Fornecedor");
        // Focus is requested after exibirPanel. A component that is not yet part of a showing
        // window cannot take focus, so asking earlier could fail.
        pan.requestFocus();
    }

    /**
     * Handler for the "Dívida clientes" entry. It follows the same callback-then-access argument
     * order as the debt lookups.
     */
    private void jMenuItem8ActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarDividaCliente pnl = new PesquisarDividaCliente(this.callback,this.acesso);
        this.exibirPanel(pnl, "Dívida cliente");
    }

    /**
     * Opens the cash dialog by itself, without exibirPanel, and does not call
     * setLocationRelativeTo. Its position is whatever DlgPesquisarCaixa sets.
     */
    private void itmConsultaCaixActionPerformed(final java.awt.event.ActionEvent evt) {
        final DlgPesquisarCaixa dlg = new DlgPesquisarCaixa(acesso);
        dlg.setVisible(true);
    }

    private void itmConsultaFornecedorActionPerformed(final java.awt.event.ActionEvent evt) {
        // Besides access and callback, passes the current organ id, the footer text from
        // Global.getRodape() and the logged-in user's login, all read at click time.
        final ConsultaFornecedor pan = new ConsultaFornecedor(acesso,Global.Orgao.id,Global.getRodape(),Global.Usuario.login,callback);
        this.exibirPanel(pan, "Consulta de Fornecedor");
    }

    /**
     * Follows the common pattern: build a search panel from callback and access, then hand it to
     * the main frame with a window title.
     */
    private void itmConsultaReceitaOrcaActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarReceitaOrca pan = new PesquisarReceitaOrca(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Receita Orçamentaria");
    }

    /**
     * Its title calls this extra-budgetary revenue "Receita Orçamentaria Extra".
     */
    private void itmConsultaReceitaExtraActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarReceitaExtra pan = new PesquisarReceitaExtra(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Receita Orçamentaria Extra");
    }

    /**
     * This and the next two handlers cover the three commitment kinds with the same
     * callback-then-access constructor pattern.
     */
    private void itmConsultaEmpenhoActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarEmpenhoOrcamentario pan = new PesquisarEmpenhoOrcamentario(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Empenho Orçamentario");
    }

    private void itmConsultaEmpenhoRestoActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarEmpenhoResto pan = new PesquisarEmpenhoResto(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Empenho de Resto a Pagar");
    }

    private void itmConsultaEmpenhoExtraActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarEmpenhoExtra pan = new PesquisarEmpenhoExtra(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Empenho Extra-Orçamentario");
    }

    /**
     * Regular liquidation search. Its title text is the same one itmLOAActionPerformed uses below.
     */
    private void itmConsultaLiquidacaoActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarLiquidacao pan = new PesquisarLiquidacao(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Liquidacao de Empenhos");
    }

    private void itmConsultaLiquidacaoRestoActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarLiquidacaoResto pan = new PesquisarLiquidacaoResto(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Liquidacao de Restos a Pagar");
    }

    /**
     * This and the next three handlers cover the payment block, including payment orders, using
     * the same pattern.
     */
    private void itmConsultaPagtoActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarPagamento pan = new PesquisarPagamento(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Pagamento Orçamentario");
    }

    private void itmConsultaPagtoExtraActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarPagtoExtra pan = new PesquisarPagtoExtra(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Pagamento Extra-Orçamentario");
    }

    private void itmConsultaPagtoRestoActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarPagtoResto pan = new PesquisarPagtoResto(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Pagamento Resto a Pagar");
    }

    private void itmConsultaOrdemActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarOrdemPagto pan = new PesquisarOrdemPagto(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Ordens de Pagamento");
    }

    /**
     * This and the next three handlers serve the "Anulações" submenu. Each opens a cancellation
     * search for its kind.
     */
    private void itmEOAActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarEmpenhoAnulado pan = new PesquisarEmpenhoAnulado(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Empenho Orçamentario Anulado");
    }

    private void itmERAActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarAnulacaoER pan = new PesquisarAnulacaoER(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Empenho de Resto Anulado");
    }

    /**
     * Opens the cancelled-liquidation panel, but passes the same title as the regular liquidation
     * search. The title alone does not show which of the two is open.
     */
    private void itmLOAActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarLiquidacaoAnulada pan = new PesquisarLiquidacaoAnulada(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Liquidacao de Empenhos");
    }

    private void itmPOAActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarPagtoAnulado pan = new PesquisarPagtoAnulado(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Anulações de Pagamentos Orçamentario");
    }

    /**
     * Exports additional credits. Unlike the exports just below, it receives the callback and no
     * frame.
     */
    private void itmExportarCreditoXlsActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarCredito pan = new ExportarCredito(this.acesso,this.callback);
        this.exibirPanel(pan, "Exportar Creditos Adicionais para XLS");
    }

    /**
     * This export and the next three receive the main frame from getFrmPrincipal() plus access,
     * instead of the callback.
     */
    private void itmExportarReceitaActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarReceita pan = new ExportarReceita(this.getFrmPrincipal(),this.acesso);
        this.exibirPanel(pan, "Exportar Receita Orçamentaria");
    }

    private void itmExportarDespesaSubelementoActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarDespesaSubelemento pan = new ExportarDespesaSubelemento(this.getFrmPrincipal(),this.acesso);
        this.exibirPanel(pan, "Exportar Despesa Orçamentária por sub-elemento");
    }

    private void itmExportarDespesaActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarDespesa pan = new ExportarDespesa(this.getFrmPrincipal(),this.acesso);
        this.exibirPanel(pan, "Exportar Despesa Orçamentária");
    }

    /**
     * Opens the ExportarFichas panel for the children's and adolescents' budget fichas, titled
     * "Exportar fichas".
     */
    private void jMenuItem30ActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarFichas fichas = new ExportarFichas(this.getFrmPrincipal(),this.acesso);
        this.exibirPanel(fichas,"Exportar fichas");
    }

    /**
     * Conferência do contas a pagar. Like the exports above, it receives the main frame and
     * access.
     */
    private void itmConferirContaPagarActionPerformed(final java.awt.event.ActionEvent evt){
        final ConferirContaPagar pan = new ConferirContaPagar(this.getFrmPrincipal(),this.acesso);
        this.exibirPanel(pan,"Conferencia do Contas a Pagar");
    }

    /**
     * Handler for "Contas públicas...". It builds ContaPublica from the main frame and access.
     */
    private void mnuContaPublicaActionPerformed(final java.awt.event.ActionEvent evt) {
        final ContaPublica pan = new ContaPublica(this.getFrmPrincipal(),this.acesso);
        this.exibirPanel(pan,"Contas Publicas");
    }

    /**
     * Handler for the "Convênios" export entry. It builds the panel from access and callback, in
     * that order.
     */
    private void jMenuItem31ActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarConvenio exportarConvenio = new ExportarConvenio(this.acesso, this.callback);
        this.exibirPanel(exportarConvenio, "Exportar convênio");
    }

    /**
     * Builds a separate window for the current organ instead of a panel. The window is not given
     * this frame or the main frame.
     */
    private void itmSaldoContratoActionPerformed(final java.awt.event.ActionEvent evt){
        final FrmConsultaSaldoContrato frm = new FrmConsultaSaldoContrato(this.acesso,Global.Orgao.id);
        // The year is set before setVisible. If the window were modal, code placed after
        // setVisible would run only once it closed, too late to affect what it shows.
        frm.setIdExercicio(Global.exercicio);
        frm.setVisible(true);
    }

    /**
     * Restitution search in the revenue block, built with the same callback-then-access pattern as
     * the revenue searches.
     */
    private void itmRestituicaoReceitaActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarRestituicaoReceita pan = new PesquisarRestituicaoReceita(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Restituição de Receita");
    }

    /**
     * Despite the field name, this entry is "Transferência de Recursos" and opens the transfer
     * search.
     */
    private void itmConsultaEmpenho1ActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarTranferencia pan = new PesquisarTranferencia(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Transferência de Recursos");
    }

    /**
     * "Autorização de Transferência" entry. It opens the transfer-authorization search.
     */
    private void itmConsultaEmpenho2ActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarAutorizacaoTranf pan = new PesquisarAutorizacaoTranf(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Autorização de Transferência");
    }

    /**
     * Syriria liquidation search. It sits between the regular and restos a pagar liquidation
     * entries.
     */
    private void itmConsultaLiquidacaoSyririaActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarLiquidacaoSyriria pan = new PesquisarLiquidacaoSyriria(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Liquidação de empenhos Syriria");
    }

    /**
     * Opens ExportarLiquidacao as a dialog built from access alone, with no callback or frame.
     */
    private void itmLiquidaEmpenhoActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarLiquidacao dlg = new ExportarLiquidacao(this.acesso);
        // Centers the dialog on this frame. If this frame is not showing, Swing centers it on the
        // screen instead.
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void itmConsultaReceitaOrca1ActionPerformed(final java.awt.event.ActionEvent evt) {
        
    }

    /**
     * Opens the reserva de dotação search. The constructor receives callback first and access
     * second.
     */
    private void itmConsultaReservaActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarReservaDotacao pan = new PesquisarReservaDotacao(this.callback,this.acesso);
        this.exibirPanel(pan, "Consultar Reserva de Dotação");
    }

    /**
     * Second debt-supplier model. It uses the same window title as the first, so the title does
     * not tell the two apart.
     */
    private void itmDividaFornecedor1ActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarDividaFornecedor2 pan = new PesquisarDividaFornecedor2(this.callback,this.acesso);
        this.exibirPanel(pan, "Dívida Fornecedor");
        // Asked after the panel is handed to the main frame, for the same reason as in
        // itmDividaFornecedorActionPerformed.
        pan.requestFocus();
    }

    /**
     * Opens the patrimonial variation search, whose entry shares its component name with the
     * accounting-events entry.
     */
    private void itemVariacaPatrimonialActionPerformed(final java.awt.event.ActionEvent evt) {
        final PesquisarVariacao pan = new PesquisarVariacao(this.callback,this.acesso);
        this.exibirPanel(pan, "Variação Patrimonial");
    }

    private void mnuConsultaActionPerformed(final java.awt.event.ActionEvent evt) {
        
    }

    /**
     * Serves the "Recurso por Banco (SYRIRIA)" entry in the "Conferência" submenu.
     */
    private void itmConferenciaRecursoActionPerformed(final java.awt.event.ActionEvent evt){
        final PesquisarConferenciaRecurso pan = new PesquisarConferenciaRecurso(this.callback,this.acesso); 
        this.exibirPanel(pan, "Conferência de Recursos");
    }
    
    private void mnuConsultaPersonalizadaActionPerformed(final java.awt.event.ActionEvent evt) {
    }

    /**
     * The second argument is true and the owner is the main frame. Positioning, however, is
     * relative to this frame on the next line.
     */
    private void itmExportarDespesaCSVActionPerformed(final java.awt.event.ActionEvent evt) {
        final ExportarDespesaCSV dlg = new ExportarDespesaCSV(this.getFrmPrincipal(), true, this.acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Last entry of the menu. It builds its panel from access and callback, in that order.
     */
    private void itmConsultaAplicacaoAnteriorActionPerformed(final java.awt.event.ActionEvent evt) {
        final CodigoAplicacaoAnterior pan=new CodigoAplicacaoAnterior(this.acesso,this.callback);
                this.exibirPanel(pan, "Código de aplicação Anterior");
    }
}
