/*
 * Builds a "Consulta" menu for a Swing frame and turns each menu choice into a query or export
 * screen. initComponents creates every menu component and gives each item a font, caption and
 * component name. It wires each item to an anonymous ActionListener that forwards to a private
 * handler, and groups the items under submenus and separators. Most handlers build a new panel
 * from the shared acesso and callback and pass it, with a window title, to the FrmPrincipal2
 * returned by the abstract getFrmPrincipal, which displays it. Three handlers open a window of
 * their own instead. The constructor stores acesso and callback before building the menu, and
 * every handler reads them again on each click.
 */
package contabil.menuprincipal.menu;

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
import contabil.ExportarReceita;
import contabil.Global;
import contabil.PesquisarDividaFornecedor;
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
import contabil.liquidacao.PesquisarLiquidacaoResto;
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

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Abstract so that a subclass supplies the main window through getFrmPrincipal. This frame itself
 * only hosts the menu bar, while the panels its handlers create are shown by that main window.
 */
public abstract class FrmPrincipal_Consulta2 extends javax.swing.JFrame {

    /**
     * Access object received by the constructor and passed unchanged to every panel, dialog and
     * frame the handlers create. Nothing in this class reassigns it after construction.
     */
    private Acesso acesso;
    /**
     * Marked deprecated, yet still stored and forwarded as the callback to most Pesquisar and
     * Exportar panels. The screens built with getFrmPrincipal() as their first argument, the caixa
     * dialog and the contract balance frame are created without it.
     */
    @Deprecated
    private Callback callback;

    /**
     * Stores both collaborators and then builds the menu. The listeners wired in initComponents
     * read these fields at click time, not at wiring time, so the handlers always use the values
     * held when an item is chosen.
     */
    public FrmPrincipal_Consulta2(Acesso _acesso, Callback callback) {
        this.acesso = _acesso;
        this.callback = callback;
        // initComponents ends with pack, so the frame is laid out and sized when the constructor
        // returns. It is not made visible here; that is left to the caller.
        initComponents();
    }

    /**
     * Hands out the built Consulta menu. A Swing component has only one parent, so adding the
     * returned menu to another container detaches it from this frame's menu bar.
     */
    public JMenu getMnuConsulta() {
        return mnuConsulta;
    }

    /**
     * Implemented by the subclass. exibirPanel, exibirCorpoPadrao and every export or check screen
     * that needs an owner call this method. It must return a usable window whenever a menu item
     * can be clicked, or those handlers fail when they call methods on the result.
     */
    public abstract FrmPrincipal2 getFrmPrincipal();

    /**
     * Forwards the panel and its title text to the main window. This is how nearly every handler
     * below gets its screen displayed, so changing how panels appear means changing FrmPrincipal2,
     * not this class.
     */
    private void exibirPanel(JPanel p, String janela) {
        getFrmPrincipal().exibirPanel(p, janela);
    }

    /**
     * Forwards to FrmPrincipal2.exibirCorpoPadrao in the same way exibirPanel forwards panels,
     * keeping all display control in the main window.
     */
    private void exibirCorpoPadrao() {
        getFrmPrincipal().exibirCorpoPadrao();
    }


    /**
     * Creates every component before configuring any, then adds them to menus. The sequence of add
     * calls, not the order of field declarations, decides where each item appears. The blocks
     * follow the captions: general lookups, receita, empenhos, transferências, liquidação,
     * pagamentos, anulações and exportar. Two standalone items and the custom-query submenu come
     * last. The method ends by installing the menu bar, laying out an empty content pane and
     * packing the frame.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The bar receives only the Consulta menu. Every other component built here hangs below
        // that menu, directly or through a submenu.
        jMenuBar1 = new JMenuBar();
        mnuConsulta = new JMenu();
        itmConsultarReceita = new JMenuItem();
        itmConsultarDespesa = new JMenuItem();
        itemEvento1 = new JMenuItem();
        itmDividaFornecedor = new JMenuItem();
        jMenuItem8 = new JMenuItem();
        itmConsultaCaix = new JMenuItem();
        itmConsultaFornecedor = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        jSeparator67 = new JSeparator();
        itmConsultaReceitaOrca = new JMenuItem();
        itmConsultaReceitaExtra = new JMenuItem();
        itmRestituicaoReceita = new JMenuItem();
        jSeparator56 = new JSeparator();
        itmConsultaEmpenho = new JMenuItem();
        itmConsultaEmpenhoResto = new JMenuItem();
        itmConsultaEmpenhoExtra = new JMenuItem();
        // Two of the separators are JPopupMenu.Separator and the rest are JSeparator. JMenu.add
        // accepts any Component, so both kinds appear as divider lines in the menu's popup.
        jSeparator58 = new JPopupMenu.Separator();
        // Submenu holding the two transfer items. Its items are added to it first, and it is
        // attached to mnuConsulta later, between the empenho block and the liquidação block.
        menuTranferencia1 = new JMenu();
        itmConsultaEmpenho1 = new JMenuItem();
        itmConsultaEmpenho2 = new JMenuItem();
        jSeparator57 = new JSeparator();
        itmConsultaLiquidacao = new JMenuItem();
        itmConsultaLiquidacaoResto = new JMenuItem();
        jSeparator55 = new JSeparator();
        itmConsultaPagto = new JMenuItem();
        itmConsultaPagtoExtra = new JMenuItem();
        itmConsultaPagtoResto = new JMenuItem();
        itmConsultaOrdem = new JMenuItem();
        jSeparator41 = new JSeparator();
        itmConsultaAnulacao = new JMenu();
        itmEOA = new JMenuItem();
        itmERA = new JMenuItem();
        itmLOA = new JMenuItem();
        itmPOA = new JMenuItem();
        jSeparator12 = new JSeparator();
        jMenu6 = new JMenu();
        itmExportarCreditoXls = new JMenuItem();
        itmExportarReceita = new JMenuItem();
        itmExportarDespesaSubelemento = new JMenuItem();
        itmExportarDespesa = new JMenuItem();
        itmExportarDespesaCSV = new JMenuItem();
        jMenuItem30 = new JMenuItem();
        jMenuItem31 = new JMenuItem();
        itmConferirContaPagar = new JMenuItem();
        mnuContaPublica = new JMenuItem();
        jSeparator74 = new JPopupMenu.Separator();
        mnuConsultaPersonalizada = new JMenu();

        // EXIT_ON_CLOSE ends the whole JVM when this frame is closed, not just this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        mnuConsulta.setText("Consulta");
        // Style 0 is Font.PLAIN. Every item uses size 11: mostly SansSerif, with Dialog only on
        // this menu, the Exportar submenu and itmERA.
        mnuConsulta.setFont(new Font("Dialog", 0, 11));
        // The component name is set independently of the caption, so code that finds components by
        // getName does not depend on the visible text.
        mnuConsulta.setName("CONSULTA");

        itmConsultarReceita.setFont(new Font("SansSerif", 0, 11));
        itmConsultarReceita.setText("Fichas de receita");
        itmConsultarReceita.setName("RTP_PESQUISAR_RECEITA");
        // Each item gets its own listener that only forwards the event to a private handler. No
        // handler reads the event object, so what opens is fixed by which listener fired, not by
        // the event's contents.
        itmConsultarReceita.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultarReceitaActionPerformed(evt);
            }
        });
        // Items are appended in call order, so this lookup is the first entry of the menu.
        mnuConsulta.add(itmConsultarReceita);

        itmConsultarDespesa.setFont(new Font("SansSerif", 0, 11));
        itmConsultarDespesa.setText("Fichas de despesa");
        itmConsultarDespesa.setName("CONSULTA_DESPESA");
        itmConsultarDespesa.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultarDespesaActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultarDespesa);

        itemEvento1.setFont(new Font("SansSerif", 0, 11));
        itemEvento1.setText("Eventos contábeis");
        itemEvento1.setName("EVENTO_CONTABIL");
        itemEvento1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itemEvento1ActionPerformed(evt);
            }
        });
        mnuConsulta.add(itemEvento1);

        itmDividaFornecedor.setFont(new Font("SansSerif", 0, 11));
        itmDividaFornecedor.setText("Dívida fornecedores");
        itmDividaFornecedor.setName("DIVIDA_FORNECEDOR");
        itmDividaFornecedor.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmDividaFornecedorActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmDividaFornecedor);

        jMenuItem8.setFont(new Font("SansSerif", 0, 11));
        jMenuItem8.setText("Dívida clientes");
        jMenuItem8.setName("DIVIDA_CLIENTE");
        jMenuItem8.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        // Added right after the supplier debt item, so the two debt lookups sit next to each other
        // in the first block.
        mnuConsulta.add(jMenuItem8);

        itmConsultaCaix.setFont(new Font("SansSerif", 0, 11));
        itmConsultaCaix.setText("Caixa");
        itmConsultaCaix.setName("CONSULTA_CAIXA");
        itmConsultaCaix.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaCaixActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaCaix);

        itmConsultaFornecedor.setFont(new Font("SansSerif", 0, 11));
        itmConsultaFornecedor.setText("Credor/Fornecedor");
        itmConsultaFornecedor.setName("FORNECEDOR");
        itmConsultaFornecedor.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaFornecedorActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaFornecedor);

        jMenuItem7.setFont(new Font("SansSerif", 0, 11));
        jMenuItem7.setText("Saldo de Contratos");
        jMenuItem7.setName("SALDO_CONTRATO");
        jMenuItem7.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        // The contract balance item is the last of the first block, and the separator added next
        // closes that block.
        mnuConsulta.add(jMenuItem7);
        // A divider line appears only where a separator is added between items. Moving an add call
        // for a separator regroups the menu without changing any item.
        mnuConsulta.add(jSeparator67);

        itmConsultaReceitaOrca.setFont(new Font("SansSerif", 0, 11));
        itmConsultaReceitaOrca.setText("Receita orçamentaria");
        itmConsultaReceitaOrca.setName("receitaOca");
        itmConsultaReceitaOrca.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaReceitaOrcaActionPerformed(evt);
            }
        });
        // Opens the receita block, which ends with the restitution item and a separator.
        mnuConsulta.add(itmConsultaReceitaOrca);

        itmConsultaReceitaExtra.setFont(new Font("SansSerif", 0, 11));
        itmConsultaReceitaExtra.setText("Receita extra-orçamentaria");
        itmConsultaReceitaExtra.setName("receitaExtOca");
        itmConsultaReceitaExtra.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaReceitaExtraActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaReceitaExtra);

        itmRestituicaoReceita.setFont(new Font("SansSerif", 0, 11));
        itmRestituicaoReceita.setText("Restituição de receita");
        itmRestituicaoReceita.setName("restituicaoReceita");
        itmRestituicaoReceita.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmRestituicaoReceitaActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmRestituicaoReceita);
        mnuConsulta.add(jSeparator56);

        itmConsultaEmpenho.setFont(new Font("SansSerif", 0, 11));
        itmConsultaEmpenho.setText("Empenhos orçamentarios");
        itmConsultaEmpenho.setName("CONSULTA_EMPENHO");
        itmConsultaEmpenho.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaEmpenhoActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaEmpenho);

        itmConsultaEmpenhoResto.setFont(new Font("SansSerif", 0, 11));
        itmConsultaEmpenhoResto.setText("Empenhos de restos a pagar");
        itmConsultaEmpenhoResto.setName("CONSULTA_EMPENHO_RESTO");
        itmConsultaEmpenhoResto.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaEmpenhoRestoActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaEmpenhoResto);

        itmConsultaEmpenhoExtra.setFont(new Font("SansSerif", 0, 11));
        itmConsultaEmpenhoExtra.setText("Empenhos extra-orçamentarios");
        itmConsultaEmpenhoExtra.setName("CONSULTA_EMPENHO_EXTRA");
        itmConsultaEmpenhoExtra.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaEmpenhoExtraActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaEmpenhoExtra);
        // This separator divides the empenho queries from the transferências submenu that follows.
        mnuConsulta.add(jSeparator58);

        menuTranferencia1.setText("Transferências Financeiras");
        menuTranferencia1.setFont(new Font("SansSerif", 0, 11));
        menuTranferencia1.setName("Transferências Financeiras");

        itmConsultaEmpenho1.setFont(new Font("SansSerif", 0, 11));
        itmConsultaEmpenho1.setText("Transferência de Recursos");
        // The action command replaces the caption as the value ActionEvent.getActionCommand
        // returns. Both transfer items share this command; the handlers do not read it, because
        // each item has its own listener.
        itmConsultaEmpenho1.setActionCommand("Transferencias Financeiras");
        itmConsultaEmpenho1.setName("Trasnferenciaderecursos");
        itmConsultaEmpenho1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaEmpenho1ActionPerformed(evt);
            }
        });
        // Added to the transfers submenu, not to mnuConsulta, so it only appears when that submenu
        // is opened.
        menuTranferencia1.add(itmConsultaEmpenho1);

        itmConsultaEmpenho2.setFont(new Font("SansSerif", 0, 11));
        itmConsultaEmpenho2.setText("Autorização de Transferência");
        itmConsultaEmpenho2.setActionCommand("Transferencias Financeiras");
        itmConsultaEmpenho2.setName("AutorizaçãodeTransferência");
        itmConsultaEmpenho2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaEmpenho2ActionPerformed(evt);
            }
        });
        menuTranferencia1.add(itmConsultaEmpenho2);

        // The submenu is attached only after both of its items have been added.
        mnuConsulta.add(menuTranferencia1);
        mnuConsulta.add(jSeparator57);

        itmConsultaLiquidacao.setFont(new Font("SansSerif", 0, 11));
        itmConsultaLiquidacao.setText("Liquidação de empenhos");
        itmConsultaLiquidacao.setName("CONSULTA_LIQUIDACAO");
        itmConsultaLiquidacao.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaLiquidacaoActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaLiquidacao);

        itmConsultaLiquidacaoResto.setFont(new Font("SansSerif", 0, 11));
        itmConsultaLiquidacaoResto.setText("Liquidação de restos a pagar");
        itmConsultaLiquidacaoResto.setName("CONSULTA_LIQUIDACAO_RESTO");
        itmConsultaLiquidacaoResto.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaLiquidacaoRestoActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaLiquidacaoResto);
        // Separator between the liquidação block and the payments block that follows.
        mnuConsulta.add(jSeparator55);

        itmConsultaPagto.setFont(new Font("SansSerif", 0, 11));
        itmConsultaPagto.setText("Pagamentos orçamentarios");
        itmConsultaPagto.setName("CONSULTAR_PAGTO");
        itmConsultaPagto.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaPagtoActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaPagto);

        itmConsultaPagtoExtra.setFont(new Font("SansSerif", 0, 11));
        itmConsultaPagtoExtra.setText("Pagamentos extra-orçamentarios ");
        itmConsultaPagtoExtra.setName("CONSULTAR_PAGTOEXTRA");
        itmConsultaPagtoExtra.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaPagtoExtraActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaPagtoExtra);

        itmConsultaPagtoResto.setFont(new Font("SansSerif", 0, 11));
        itmConsultaPagtoResto.setText("Pagamentos de restos a pagar");
        itmConsultaPagtoResto.setName("CONSULTAR_PAGTORESTO");
        itmConsultaPagtoResto.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaPagtoRestoActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaPagtoResto);

        itmConsultaOrdem.setFont(new Font("SansSerif", 0, 11));
        itmConsultaOrdem.setText("Ordens de pagamento");
        itmConsultaOrdem.setName("CONSULTAR_ORDEM");
        itmConsultaOrdem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConsultaOrdemActionPerformed(evt);
            }
        });
        mnuConsulta.add(itmConsultaOrdem);
        mnuConsulta.add(jSeparator41);

        // Declared as a JMenu, so it opens a submenu of four annulment queries and fires no action
        // itself; it gets no listener.
        itmConsultaAnulacao.setText("Anulações");
        itmConsultaAnulacao.setFont(new Font("SansSerif", 0, 11));
        itmConsultaAnulacao.setName("anulacao");

        itmEOA.setFont(new Font("SansSerif", 0, 11));
        itmEOA.setText("Empenhos orçamentarios");
        itmEOA.setName("CONSULTAR_EOA");
        itmEOA.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmEOAActionPerformed(evt);
            }
        });
        // The four annulment items go into the submenu in the order empenhos, restos, liquidações,
        // pagamentos.
        itmConsultaAnulacao.add(itmEOA);

        itmERA.setFont(new Font("Dialog", 0, 11));
        itmERA.setText("Restos a Pagar");
        itmERA.setName("CONSULTAR_ERA");
        itmERA.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmERAActionPerformed(evt);
            }
        });
        itmConsultaAnulacao.add(itmERA);

        itmLOA.setFont(new Font("SansSerif", 0, 11));
        itmLOA.setText("Liquidações orçamentarias");
        itmLOA.setName("CONSULTAR_LOA");
        itmLOA.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmLOAActionPerformed(evt);
            }
        });
        itmConsultaAnulacao.add(itmLOA);

        itmPOA.setFont(new Font("SansSerif", 0, 11));
        itmPOA.setText("Pagamentos orçamentarios");
        itmPOA.setName("CONSULTAR_POA");
        itmPOA.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmPOAActionPerformed(evt);
            }
        });
        itmConsultaAnulacao.add(itmPOA);

        // The annulment submenu is attached after all four of its items are in place, then
        // separated from the Exportar submenu.
        mnuConsulta.add(itmConsultaAnulacao);
        mnuConsulta.add(jSeparator12);

        // Submenu gathering the export screens. It is attached to mnuConsulta after the anulações
        // separator, once all seven of its items are added.
        jMenu6.setText("Exportar");
        jMenu6.setFont(new Font("Dialog", 0, 11));
        jMenu6.setName("");

        itmExportarCreditoXls.setFont(new Font("SansSerif", 0, 11));
        itmExportarCreditoXls.setText("Créditos adicionais (XLS)");
        itmExportarCreditoXls.setName("CREDITO_ADICIONAL");
        itmExportarCreditoXls.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmExportarCreditoXlsActionPerformed(evt);
            }
        });
        // Export items are appended to jMenu6, not to mnuConsulta, so they are reached only
        // through the Exportar submenu.
        jMenu6.add(itmExportarCreditoXls);

        itmExportarReceita.setFont(new Font("SansSerif", 0, 11));
        itmExportarReceita.setText("Receita orçamentaria");
        itmExportarReceita.setName("EXPORTAR_RECEITA");
        itmExportarReceita.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmExportarReceitaActionPerformed(evt);
            }
        });
        jMenu6.add(itmExportarReceita);

        itmExportarDespesaSubelemento.setFont(new Font("SansSerif", 0, 11));
        itmExportarDespesaSubelemento.setText("Despesa orçamentaria por sub-elemento");
        itmExportarDespesaSubelemento.setName("EXPORTAR_DESPESA_SUBELEMENTO");
        itmExportarDespesaSubelemento.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmExportarDespesaSubelementoActionPerformed(evt);
            }
        });
        jMenu6.add(itmExportarDespesaSubelemento);

        itmExportarDespesa.setFont(new Font("SansSerif", 0, 11));
        itmExportarDespesa.setText("Despesa orçamentária");
        itmExportarDespesa.setName("EXPORTAR_DESPESA");
        itmExportarDespesa.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmExportarDespesaActionPerformed(evt);
            }
        });
        jMenu6.add(itmExportarDespesa);

        itmExportarDespesaCSV.setFont(new Font("SansSerif", 0, 11));
        itmExportarDespesaCSV.setText("Despesa orçamentária (CSV)");
        itmExportarDespesaCSV.setName("EXPORTAR_DESPESA");
        itmExportarDespesaCSV.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmExportarDespesaCSVActionPerformed(evt);
            }
        });
        jMenu6.add(itmExportarDespesaCSV);

        jMenuItem30.setFont(new Font("SansSerif", 0, 11));
        jMenuItem30.setText("Fichas - Orçamento da Criança e Adolesc.");
        jMenuItem30.setName("exportarFichas");
        jMenuItem30.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem30ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem30);

        jMenuItem31.setFont(new Font("SansSerif", 0, 11));
        jMenuItem31.setText("Convênios");
        jMenuItem31.setName("CONVENIO");
        jMenuItem31.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem31ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem31);

        // Attached before the two standalone items below, so Exportar appears above the payables
        // check and the public accounts entry.
        mnuConsulta.add(jMenu6);

        itmConferirContaPagar.setFont(new Font("SansSerif", 0, 11));
        itmConferirContaPagar.setText("Conferência do contas a pagar");
        itmConferirContaPagar.setName("CONFERIR_CONTA_PAGAR");
        itmConferirContaPagar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                itmConferirContaPagarActionPerformed(evt);
            }
        });
        // Standalone entry directly under Consulta, outside any block separator.
        mnuConsulta.add(itmConferirContaPagar);

        mnuContaPublica.setFont(new Font("SansSerif", 0, 11));
        mnuContaPublica.setText("Contas públicas...");
        mnuContaPublica.setName("CONTA_PUBLICA");
        mnuContaPublica.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuContaPublicaActionPerformed(evt);
            }
        });
        mnuConsulta.add(mnuContaPublica);
        // Last separator, isolating the custom-query submenu at the bottom of the menu.
        mnuConsulta.add(jSeparator74);

        // Built here with no items and no listener. Being package-private, the field can be
        // reached by other classes in contabil.menuprincipal.menu.
        mnuConsultaPersonalizada.setText("Consultas Personalizadas");
        mnuConsultaPersonalizada.setFont(new Font("SansSerif", 0, 11));
        mnuConsultaPersonalizada.setName("consutaPer");
        mnuConsulta.add(mnuConsultaPersonalizada);

        // Only now is the fully built menu placed on the bar. Adding it earlier would not change
        // the result, since Swing menus update their contents dynamically.
        jMenuBar1.add(mnuConsulta);

        // Installs the bar on this frame; getMnuConsulta returns the same JMenu instance that is
        // shown here.
        setJMenuBar(jMenuBar1);

        // The content pane holds no components. The group layout only reserves a preferred area of
        // 400 by 40 pixels, and each gap can shrink to 0 or grow up to Short.MAX_VALUE.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 40, Short.MAX_VALUE)
        );

        // pack sizes the frame to that preferred content area plus the menu bar and window
        // decorations.
        pack();
    }

    /**
     * Reads Global.exercicio and Global.Orgao.id at click time, so the panel gets whatever those
     * globals hold at that moment. A new panel is built on every click; none is cached.
     */
    private void itmConsultarReceitaActionPerformed(ActionEvent evt) {
        PesquisarReceita pnl = new PesquisarReceita(acesso, callback, Global.exercicio, Global.Orgao.id);
        exibirPanel(pnl, "Consulta de fichas de receita");
    }

    /**
     * Same pattern as the receita lookup, with the same two global values taken at click time.
     */
    private void itmConsultarDespesaActionPerformed(ActionEvent evt) {
        PesquisarDespesa pnl = new PesquisarDespesa(acesso, callback, Global.exercicio, Global.Orgao.id);
        exibirPanel(pnl, "Consulta de fichas de despesa");
    }

    /**
     * Passes false and a title string to the panel and repeats the same title to exibirPanel. The
     * meaning of the flag is defined in ConsultaEventoContabil.
     */
    private void itemEvento1ActionPerformed(ActionEvent evt) {
        ConsultaEventoContabil pan = new ConsultaEventoContabil(acesso, callback, false, "Consulta de eventos contabeis");
        exibirPanel(pan, "Consulta de eventos contabeis");
    }

    /**
     * This constructor takes callback first and acesso second. requestFocus comes after
     * exibirPanel because Swing ignores focus requests on a component that is not yet displayable,
     * so reversing the two calls would lose the focus request.
     */
    private void itmDividaFornecedorActionPerformed(ActionEvent evt) {
        PesquisarDividaFornecedor pan = new PesquisarDividaFornecedor(callback, acesso);
        exibirPanel(pan, "Dívida Fornecedor");
        pan.requestFocus();
    }

    /**
     * Same argument order as the supplier debt panel, but no focus request follows the display
     * call.
     */
    private void jMenuItem8ActionPerformed(ActionEvent evt) {
        PesquisarDividaCliente pnl = new PesquisarDividaCliente(callback, acesso);
        exibirPanel(pnl, "Dívida cliente");
    }

    /**
     * Opens a separate dialog instead of a panel in the main window. No owner or location is set
     * here, so its placement is decided by DlgPesquisarCaixa.
     */
    private void itmConsultaCaixActionPerformed(ActionEvent evt) {
        DlgPesquisarCaixa dlg = new DlgPesquisarCaixa(acesso);
        dlg.setVisible(true);
    }

    private void itmConsultaFornecedorActionPerformed(ActionEvent evt) {
        // Besides the organ id, passes the footer text from Global.getRodape() and the current
        // user's login, all read when the item is clicked.
        ConsultaFornecedor pan = new ConsultaFornecedor(acesso, Global.Orgao.id, Global.getRodape(), Global.Usuario.login, callback);
        exibirPanel(pan, "Consulta de Fornecedor");
    }

    /**
     * The Pesquisar handlers from here on share one shape: build a fresh panel from callback and
     * acesso in that order, then pass it with a fixed title to the main window.
     */
    private void itmConsultaReceitaOrcaActionPerformed(ActionEvent evt) {
        PesquisarReceitaOrca pan = new PesquisarReceitaOrca(callback, acesso);
        exibirPanel(pan, "Consultar Receita Orçamentaria");
    }

    private void itmConsultaReceitaExtraActionPerformed(ActionEvent evt) {
        PesquisarReceitaExtra pan = new PesquisarReceitaExtra(callback, acesso);
        exibirPanel(pan, "Consultar Receita Orçamentaria Extra");
    }

    /**
     * Orçamentário empenho lookup, the first of the three empenho queries.
     */
    private void itmConsultaEmpenhoActionPerformed(ActionEvent evt) {
        PesquisarEmpenhoOrcamentario pan = new PesquisarEmpenhoOrcamentario(callback, acesso);
        exibirPanel(pan, "Consultar Empenho Orçamentario");
    }

    private void itmConsultaEmpenhoRestoActionPerformed(ActionEvent evt) {
        PesquisarEmpenhoResto pan = new PesquisarEmpenhoResto(callback, acesso);
        exibirPanel(pan, "Consultar Empenho de Resto a Pagar");
    }

    private void itmConsultaEmpenhoExtraActionPerformed(ActionEvent evt) {
        PesquisarEmpenhoExtra pan = new PesquisarEmpenhoExtra(callback, acesso);
        exibirPanel(pan, "Consultar Empenho Extra-Orçamentario");
    }

    /**
     * The two liquidação handlers differ only in panel class and title.
     */
    private void itmConsultaLiquidacaoActionPerformed(ActionEvent evt) {
        PesquisarLiquidacao pan = new PesquisarLiquidacao(callback, acesso);
        exibirPanel(pan, "Consultar Liquidacao de Empenhos");
    }

    private void itmConsultaLiquidacaoRestoActionPerformed(ActionEvent evt) {
        PesquisarLiquidacaoResto pan = new PesquisarLiquidacaoResto(callback, acesso);
        exibirPanel(pan, "Consultar Liquidacao de Restos a Pagar");
    }

    /**
     * The four payment handlers that follow differ only in panel class and title.
     */
    private void itmConsultaPagtoActionPerformed(ActionEvent evt) {
        PesquisarPagamento pan = new PesquisarPagamento(callback, acesso);
        exibirPanel(pan, "Consultar Pagamento Orçamentario");
    }

    private void itmConsultaPagtoExtraActionPerformed(ActionEvent evt) {
        PesquisarPagtoExtra pan = new PesquisarPagtoExtra(callback, acesso);
        exibirPanel(pan, "Consultar Pagamento Extra-Orçamentario");
    }

    private void itmConsultaPagtoRestoActionPerformed(ActionEvent evt) {
        PesquisarPagtoResto pan = new PesquisarPagtoResto(callback, acesso);
        exibirPanel(pan, "Consultar Pagamento Resto a Pagar");
    }

    private void itmConsultaOrdemActionPerformed(ActionEvent evt) {
        PesquisarOrdemPagto pan = new PesquisarOrdemPagto(callback, acesso);
        exibirPanel(pan, "Consultar Ordens de Pagamento");
    }

    /**
     * Annulment handlers open a dedicated Pesquisar class for each kind of annulled record, one
     * per submenu item.
     */
    private void itmEOAActionPerformed(ActionEvent evt) {
        PesquisarEmpenhoAnulado pan = new PesquisarEmpenhoAnulado(callback, acesso);
        exibirPanel(pan, "Consultar Empenho Orçamentario Anulado");
    }

    private void itmERAActionPerformed(ActionEvent evt) {
        PesquisarAnulacaoER pan = new PesquisarAnulacaoER(callback, acesso);
        exibirPanel(pan, "Consultar Empenho de Resto Anulado");
    }

    private void itmLOAActionPerformed(ActionEvent evt) {
        PesquisarLiquidacaoAnulada pan = new PesquisarLiquidacaoAnulada(callback, acesso);
        exibirPanel(pan, "Consultar Liquidacao de Empenhos");
    }

    /**
     * Last annulment handler, wired to the fourth item of the anulações submenu.
     */
    private void itmPOAActionPerformed(ActionEvent evt) {
        PesquisarPagtoAnulado pan = new PesquisarPagtoAnulado(callback, acesso);
        exibirPanel(pan, "Consultar Anulações de Pagamentos Orçamentario");
    }

    /**
     * Takes acesso before callback, the reverse of the Pesquisar panels. Constructor arguments
     * must follow each class's own signature, since both are passed as separate types.
     */
    private void itmExportarCreditoXlsActionPerformed(ActionEvent evt) {
        ExportarCredito pan = new ExportarCredito(acesso, callback);
        exibirPanel(pan, "Exportar Creditos Adicionais para XLS");
    }

    private void itmExportarReceitaActionPerformed(ActionEvent evt) {
        // This handler and the next five pass the main window as first argument instead of the
        // callback. Their screens are still displayed through exibirPanel like the other panels.
        ExportarReceita pan = new ExportarReceita(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Exportar Receita Orçamentaria");
    }

    private void itmExportarDespesaSubelementoActionPerformed(ActionEvent evt) {
        ExportarDespesaSubelemento pan = new ExportarDespesaSubelemento(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Exportar Despesa Orçamentária por sub-elemento");
    }

    private void itmExportarDespesaActionPerformed(ActionEvent evt) {
        ExportarDespesa pan = new ExportarDespesa(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Exportar Despesa Orçamentária");
    }

    private void jMenuItem30ActionPerformed(ActionEvent evt) {
        // Backs the "Fichas" export entry; the panel is named fichas but is displayed the same way
        // as the others.
        ExportarFichas fichas = new ExportarFichas(getFrmPrincipal(), acesso);
        exibirPanel(fichas, "Exportar fichas");
    }

    private void itmConferirContaPagarActionPerformed(ActionEvent evt) {
        // Payables check screen: a standalone item under Consulta, built and shown like the export
        // panels.
        ConferirContaPagar pan = new ConferirContaPagar(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Conferencia do Contas a Pagar");
    }

    private void mnuContaPublicaActionPerformed(ActionEvent evt) {
        // Public accounts screen, built from the main window and acesso and shown in the main
        // panel area.
        ContaPublica pan = new ContaPublica(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Contas Publicas");
    }

    private void jMenuItem31ActionPerformed(ActionEvent evt) {
        // Convênio export takes acesso then callback and is reached through the Exportar submenu.
        ExportarConvenio exportarConvenio = new ExportarConvenio(acesso, callback);
        exibirPanel(exportarConvenio, "Exportar convênio");
    }

    private void jMenuItem7ActionPerformed(ActionEvent evt) {
        // Opens a frame of its own with the organ id read from Global at click time, outside the
        // main window's panel area.
        FrmConsultaSaldoContrato frm = new FrmConsultaSaldoContrato(acesso, Global.Orgao.id);
        frm.setVisible(true);
    }

    private void itmRestituicaoReceitaActionPerformed(ActionEvent evt) {
        // Restitution query, built like the other Pesquisar panels from callback and acesso.
        PesquisarRestituicaoReceita pan = new PesquisarRestituicaoReceita(callback, acesso);
        exibirPanel(pan, "Consultar Restituição de Receita");
    }

    private void itmConsultaEmpenho1ActionPerformed(ActionEvent evt) {
        // Wired to the first item of the transferências submenu.
        PesquisarTranferencia pan = new PesquisarTranferencia(callback, acesso);
        exibirPanel(pan, "Consultar Transferência de Recursos");
    }

    private void itmConsultaEmpenho2ActionPerformed(ActionEvent evt) {
        // Wired to the second item of the transferências submenu, with the same constructor shape
        // as the first.
        PesquisarAutorizacaoTranf pan = new PesquisarAutorizacaoTranf(callback, acesso);
        exibirPanel(pan, "Consultar de Autorização de Transferência");
    }

    /**
     * The only export shown as a dialog: it receives the main window and true. It is centred over
     * this frame by setLocationRelativeTo before setVisible, so the position is set before it
     * appears.
     */
    private void itmExportarDespesaCSVActionPerformed(ActionEvent evt) {
        ExportarDespesaCSV dlg = new ExportarDespesaCSV(getFrmPrincipal(), true, acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }
    /**
     * Menu components are fields so that initComponents can create them all first and configure
     * and attach them afterwards. All are private except mnuConsulta and mnuConsultaPersonalizada.
     */
    private JMenuItem itemEvento1;
    private JMenuItem itmConferirContaPagar;
    private JMenu itmConsultaAnulacao;
    private JMenuItem itmConsultaCaix;
    private JMenuItem itmConsultaEmpenho;
    private JMenuItem itmConsultaEmpenho1;
    private JMenuItem itmConsultaEmpenho2;
    private JMenuItem itmConsultaEmpenhoExtra;
    private JMenuItem itmConsultaEmpenhoResto;
    private JMenuItem itmConsultaFornecedor;
    private JMenuItem itmConsultaLiquidacao;
    private JMenuItem itmConsultaLiquidacaoResto;
    private JMenuItem itmConsultaOrdem;
    private JMenuItem itmConsultaPagto;
    private JMenuItem itmConsultaPagtoExtra;
    private JMenuItem itmConsultaPagtoResto;
    private JMenuItem itmConsultaReceitaExtra;
    private JMenuItem itmConsultaReceitaOrca;
    private JMenuItem itmConsultarDespesa;
    private JMenuItem itmConsultarReceita;
    private JMenuItem itmDividaFornecedor;
    private JMenuItem itmEOA;
    private JMenuItem itmERA;
    private JMenuItem itmExportarCreditoXls;
    private JMenuItem itmExportarDespesa;
    private JMenuItem itmExportarDespesaCSV;
    private JMenuItem itmExportarDespesaSubelemento;
    private JMenuItem itmExportarReceita;
    private JMenuItem itmLOA;
    private JMenuItem itmPOA;
    private JMenuItem itmRestituicaoReceita;
    private JMenu jMenu6;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem30;
    private JMenuItem jMenuItem31;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JSeparator jSeparator12;
    private JSeparator jSeparator41;
    private JSeparator jSeparator55;
    private JSeparator jSeparator56;
    private JSeparator jSeparator57;
    private JPopupMenu.Separator jSeparator58;
    private JSeparator jSeparator67;
    private JPopupMenu.Separator jSeparator74;
    private JMenu menuTranferencia1;
    /**
     * Public and also returned by getMnuConsulta, so outside code can reach the same menu instance
     * either way.
     */
    public JMenu mnuConsulta;
    /**
     * Package-private, unlike the other menu fields, so classes in this package can add entries to
     * the custom-query submenu.
     */
    JMenu mnuConsultaPersonalizada;
    private JMenuItem mnuContaPublica;
}
