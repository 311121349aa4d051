/*
 * Builds the main window of the accounting desktop client: a status bar, a dashboard body of
 * clickable link labels in four titled panels, and a menu bar assembled from four companion menu
 * builders plus a maintenance menu and a processes menu. The constructor works in a fixed order:
 * components, the process registry, the builders, a permission structure built from the finished
 * menu bar, the status labels, and finally a background thread that loads custom queries from the
 * database. Almost every link or menu item calls a small helper that either opens a dialog or
 * hands a panel to the inherited exibirPanel, which shows it in the body. Recontabilization
 * windows register themselves in the Processos registry while their process runs, and that
 * registry mirrors its contents as items of the Processos menu.
 */
package contabil.menuprincipal.menu;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import comum.DlgConciliacaoBanco;
import comum.cadastro.FichaDespesa;
import comum.cadastro.FichaReceita;
import comum.cadastro.UsuarioAdministracaoCad;
import comum.consulta.DlgConsultaRotinaUsuario;
import comum.contabil.abertura.DlgAbertura;
import comum.modelo.FrmPrincipal;

import contabil.Caixa;
import contabil.Credito;
import contabil.DlgBalancete;
import contabil.DlgBoletimBanco;
import contabil.DlgConciliacaoCaixa;
import contabil.DlgDiario;
import contabil.DlgDiarioCaixa;
import contabil.DlgEncerrarMes;
import contabil.DlgMinuta;
import contabil.DlgMudarMes;
import contabil.DlgNotaVersao;
import contabil.DlgParametro;
import contabil.DlgPesquisarCaixa;
import contabil.DlgPrevisaoArrecadacao;
import contabil.DlgRazao;
import contabil.DlgRecalcularCaixa;
import contabil.DlgTermoCaixa;
import contabil.EventoContabil;
import contabil.FichaExtra;
import contabil.FichaVariacao;
import contabil.FrmRecontabilizar;
import contabil.FrmRecontabilizar2013;
import contabil.FrmRecontabilizar2014;
import contabil.FrmRecontabilizar2018;
import contabil.FrmRecontabilizar2019;
import contabil.FrmRecontabilizar2020;
import contabil.FrmRecontabilizar2021;
import contabil.FrmRecontabilizarAjuste;
import contabil.Global;
import contabil.GraficoArrecada;
import contabil.Inconsistencias;
import contabil.Main;
import contabil.Variacao;
import contabil.abertura.Abertura2013;
import contabil.abertura.AtualizarDesdobramentoSubelementoXls;
import contabil.abertura.DlgAberturaContabilidade;
import contabil.abertura.DlgImportarRazaoXML;
import contabil.backup.FBBackup;
import contabil.cheque.Cheque;
import contabil.cheque.ConciliacaoManual;
import contabil.consultapersonalizada.ConsultaMenu;
import contabil.consultapersonalizada.FrmConsultaPersonalizada;
import contabil.consultapersonalizada.FrmExibirConsultaPersonalizada;
import contabil.empenho.EmpenhoExtra;
import contabil.empenho.EmpenhoOrcamentario;
import contabil.empenho.EmpenhoResto;
import contabil.empenho.SubEmpenhoExtra;
import contabil.empenho.SubEmpenhoOrcamentario;
import contabil.empenho.SubEmpenhoResto;
import contabil.liquidacao.Liquidacao;
import contabil.liquidacao.LiquidacaoEstoque;
import contabil.liquidacao.LiquidacaoResto;
import contabil.pagamento.OrdemPagto;
import contabil.pagamento.PagtoExtra;
import contabil.pagamento.PagtoOrcamentario;
import contabil.pagamento.PagtoResto;
import contabil.receita.LanctoReceita;
import contabil.receita.LanctoReceitaAnula;
import contabil.receita.LanctoReceitaExtra;
import contabil.receita.RestituicaoReceita;
import contabil.siope.DlgSiopeCSV;
import contabil.transf.TransferenciaBancaria;

import eddydata.FontePermissaoPadrao;
import eddydata.Permissao;
import eddydata.Processo;
import eddydata.Processos;
import eddydata.UsuarioPermissao;
import eddydata.agendador.FrmAgendador;
import eddydata.calculadora.Interface;
import eddydata.usuario.v2.DlgUsuario;
import eddydata.usuario.v2.UsuarioCad;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import galronex.DlgDeParaMSC;

import relatorio.reo.DemonstrativoRPPS;
import relatorio.reo.EvolucaoDespesa;
import relatorio.reo.EvolucaoReceita;
import relatorio.reo.ResultadoNominal;
import relatorio.reo.ResultadoPrimario;
import relatorio.tesouraria.RptConciliacaoCaixaAnual;

/**
 * Subclass of FrmPrincipal that leans on inherited hooks: setCorpo and setCorpoPadrao register the
 * body panels, exibirPanel and exibirCorpoPadrao switch what the body shows, centralizar positions
 * the window, and the inherited callback field is handed to most panels opened from here. The
 * class is final, so the overrides below cannot be changed by further subclasses.
 */
public final class FrmPrincipal2 extends FrmPrincipal {

    /**
     * Database access handle received in the constructor. It is passed to the dialogs and panels
     * opened from this window, used for the status and custom-query queries, and disconnected in
     * logoff right after this frame is disposed.
     */
    private Acesso acesso;
    /**
     * Permission model of the logged user, built in the constructor from the finished menu bar.
     * cadastroUsuario later hands its Permissao to the user dialog, and casdastroSubEmpenho asks
     * its permission source for the sub-empenho path, so both need the constructor to have
     * completed.
     */
    private UsuarioPermissao permissao;
    /**
     * Path of the sub-empenho permission item. criarPermissoesExtras adds the 'C' action under
     * this path and casdastroSubEmpenho compares the user's value for the same path against 'C',
     * so both must use this identical string, commas and spaces included. Being public, other
     * classes can read it as well.
     */
    public static final String path_subempenho_permissao = "MOVIMENTO, EMPENHO, SUB_EMPENHO";
    /**
     * Calculator window, created on the first click of the Calculadora item and then kept; later
     * clicks reposition and show the same instance instead of creating a new one.
     */
    private Interface calculadora;
    /**
     * Registry of running processes, created by iniciarProcessos as an anonymous subclass that
     * keeps the Processos menu in step with it. It has to exist before the movement menu builder
     * is constructed, because that builder receives it, and logoff asks it to end all processes.
     */
    private Processos processos;

	/**
	 * Top-level menus supplied by the companion builders in the constructor rather than by
	 * initComponents. exibirCorpoPadrao re-enables the first three, so they must be assigned
	 * before that method first runs at the end of the constructor.
	 */
	private javax.swing.JMenu mnuCadastro;
	private javax.swing.JMenu mnuMovimento;
	private javax.swing.JMenu mnuConsulta;
	/**
	 * Submenu taken from the query builder; criarMenuConsultasPersonalizadas fills it with one
	 * entry per custom query stored for this application, so this field must be set before that
	 * loader thread starts.
	 */
	private javax.swing.JMenu mnuConsultaPersonalizada;
	private javax.swing.JMenu mnuRelatorio;
    /**
     * Cria uma nova instancia de FrmPrincipal2
     *
     * @param acesso
     */
    public FrmPrincipal2(Acesso acesso) {
        // The partner value and the title pieces, version and entity name, are all read from
        // Global, so Global has to be populated before this frame is built; the title is the fixed
        // prefix, the version text and the entity joined with " - ".
        super(Global.getParceiro(), "Eddydata Contabilidade - ver. " + Global.versao.getVersao() + " - " + Global.entidade);
        this.acesso = acesso;
        // initComponents must run first because every later step touches fields it creates.
        // iniciarProcessos must run before the movement builder below is constructed, since that
        // builder receives the processos field and would otherwise get null.
        initComponents();
        iniciarProcessos();

            // The plan-of-accounts adjustment item is visible only when the organ's state code is
            // exactly RO; its action handler repeats the same test before running any update, so
            // the menu state and the handler agree.
            if (Global.Orgao.uf.equals("RO"))
            {
         itmAjustesPlanoContasRO.setVisible(true);
            }
         else
            {
             itmAjustesPlanoContasRO.setVisible(false);
            }

        // Each companion builder is an anonymous subclass whose override returns this frame,
        // giving the builder a way back to the main window. Together the four builders produce the
        // Cadastro, Movimento, Consulta and Relatorio menus that are attached to the bar further
        // down.
        FrmPrincipal_Cadastro2 frmCad = new FrmPrincipal_Cadastro2(acesso, callback) {
            @Override
            public FrmPrincipal2 getFrmPrincipal() {
                return FrmPrincipal2.this;
            }
        };

        
        // The movement builder is the one that also receives the processos registry, so tasks it
        // starts can appear under the Processos menu. It gets its permission object only later,
        // after the permission structure exists.
        FrmPrincipal_Movimento2 frmMov = new FrmPrincipal_Movimento2(acesso, callback, processos) {

            @Override
            public FrmPrincipal2 getFrmPrincipal() {
                return FrmPrincipal2.this;
            }
        };
        
        FrmPrincipal_Consulta2 frmCons = new FrmPrincipal_Consulta2(acesso, callback) {

            @Override
            public FrmPrincipal2 getFrmPrincipal() {
                return FrmPrincipal2.this;
            }
            
        };
        
        FrmPrincipal_Relatorio2 frmRel = new FrmPrincipal_Relatorio2(acesso, callback) {

            @Override
            public FrmPrincipal2 getFrmPrincipal() {
                return FrmPrincipal2.this;
            }
            
        };
        
        // Menus are appended in display order. initComponents already put Manutencao and Processos
        // on the bar, so the four builder menus land after them until those two are moved back to
        // the end below.
        mnuCadastro = frmCad.getMnuCadastro();
        mnuPrincipal.add(mnuCadastro);
 		
        mnuMovimento = frmMov.getMnuMovimento();
        mnuPrincipal.add(mnuMovimento);
        
        mnuConsulta = frmCons.getMnuConsulta();
        // The custom-query submenu is taken from the query builder here so that the background
        // loader started at the end of the constructor has a target to fill.
        mnuConsultaPersonalizada = frmCons.mnuConsultaPersonalizada;
        mnuPrincipal.add(mnuConsulta);
 		
        mnuRelatorio = frmRel.getMnuRelatorio();
        mnuPrincipal.add(mnuRelatorio);

        // Removing and re-adding a menu moves it to the end of the bar; after these calls the
        // order is Cadastro, Movimento, Consulta, Relatorio, Manutencao, Processos.
        mnuPrincipal.remove(mnuManutencao);
        mnuPrincipal.add(mnuManutencao);

        mnuPrincipal.remove(mnuProcesso);
        mnuPrincipal.add(mnuProcesso);

        //Apresenta o usuario logado no momento
        lblUsuario.setText(Global.Usuario.nome);

        // The permission structure is built from mnuPrincipal after all six menus are on the bar,
        // so items from the builders are part of it. The sub-empenho extra action is added right
        // after, before any permission is applied, because criarPermissoesExtras looks up an item
        // that criarEstrutura creates.
        permissao = new UsuarioPermissao(false, acesso);
        permissao.setFontePermissao(new FontePermissaoPadrao(acesso, Global.Usuario.perfil));
        permissao.criarEstrutura(mnuPrincipal);
        criarPermissoesExtras(permissao);
        // Aplica as permissoes somente para quem nao e administrador
        if (!Global.administrador) {
            // For administrators neither call runs; for other users the structure is first applied
            // to this window's components and then the permissions themselves, in that order.
            permissao.aplicarEstruturaComponentes(this);
            permissao.aplicarPermissoes();
        }
        // The movement builder receives the permission only now, after criarPermissoesExtras and
        // the optional apply step, so it sees the complete model including the added Consulta
        // action.
        frmMov.setPermissao(permissao);

        // Fills the status bar and reloads exercise and portaria from the database;
        // exibirCorpoPadrao at the end of the constructor calls it a second time.
        exibirStatusPrincipal();
        // Hidden for everyone here and shown again in the block below for the two fixed logins.
        itmRecontabilizarAjustes.setVisible(false);
        


        // Habilitar estes itens caso o usuario seja supervisor
        if (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("EDDYDATA")) {
            // This block only turns items on; it runs when the login equals one of the two fixed
            // strings, compared exactly, case included. For other users these items keep whatever
            // visibility initComponents or the builders gave them.
            itemEvento.setVisible(true);
            frmCad.itmOrigem.setVisible(true);
            frmCad.itmMeta.setVisible(true);
            frmCad.itmFornecedorTipo.setVisible(true);
            frmCad.itmTipoCredito.setVisible(true);
            itmAbertura2013.setVisible(true);
            itmAtualizarDesdobramentoSubelementoXls.setVisible(true);
            jSeparator32.setVisible(true);
            jSeparator11.setVisible(true);
            itmRecontabilizarAjustes.setVisible(true);
        }
       // The inversion-adjustment item follows the administrator flag, and the stock, material and
       // group entries of the register menu follow Global.preempenho; both flags are read once
       // here, so a later change shows only in a newly built window.
       itmRenumerarEmpenho.setVisible(Global.administrador);
       frmCad.mnuCadEstoque.setVisible(Global.preempenho);
       frmCad.mnuCadMaterial.setVisible(Global.preempenho);
       frmCad.mnuCadGrupo.setVisible(Global.preempenho);
       frmCad.jSeparator71.setVisible(Global.preempenho);

        // Seta o painel padrao
        setCorpo(pnlCorpo);
        // pnlCorpo is the container the inherited code fills and pnlCorpoPadrao the dashboard of
        // link labels shown when no panel is open; both are registered before exibirCorpoPadrao so
        // the base class has something to display.
        setCorpoPadrao(pnlCorpoPadrao);
        exibirCorpoPadrao();
        setSize(1024, 768);
        centralizar();
        // Started last, after the window is sized and centred, so the custom-query submenu is
        // filled by a separate thread while the frame is already usable.
        criarMenuConsultasPersonalizadas();
    }

    /**
     * Reads every custom query registered for the CONTABIL application together with the name of
     * its menu group, and turns the rows into menu entries under mnuConsultaPersonalizada. Rows
     * come sorted by group name and then query name, so consecutive rows of one group share a
     * submenu. Clicking an entry opens FrmExibirConsultaPersonalizada with that query's id plus
     * exercise, login, month, footer and organ id from Global. Any exception, a failed connection
     * included, is reported through Util.erro instead of escaping the thread.
     */
    private void criarMenuConsultasPersonalizadas() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // A dedicated transaction is opened for this thread and closed in the finally
                    // block whether the loop completes or throws.
                    EddyConnection c = acesso.novaTransacao();
                    try {
                        // The application filter is quoted with Util.quotarStr; the left join
                        // keeps queries that have no menu group, which then come back with a null
                        // NOME_MENU.
                        String sql = "select CP.NOME, CP.ID_CONSULTA, CN.NOME AS NOME_MENU \n" +
                                "from CONSULTA_PERSONALIZADA CP\n" +
                                "left join CONSULTA_MENU  CN ON CP.ID_CONSULTA_MENU = CN.ID_CONSULTA_MENU\n" +
                                "where CP.ID_APLICATIVO = " + Util.quotarStr("CONTABIL") + "\n" +
                                "order by CN.NOME, CP.nome";

                         
                        ResultSet rs = c.createEddyStatement().executeQuery(sql);

                        JMenu subMenu = null;
                       

                        // Trace with rows (Saldo, 7, Bancos), (Extrato, 8, Bancos), (Resumo, 9,
                        // null): the first creates submenu Bancos and attaches it, the second
                        // reuses it because the text matches, and the third turns null into an
                        // empty name, builds a submenu that is never attached and places Resumo
                        // directly in the custom-query menu.
                        while (rs.next()) {
                            String nomeMenu = rs.getString("NOME_MENU");
                            if (nomeMenu == null) {
                                nomeMenu = "";
                            }
                            // A new submenu is built when none exists yet or the group name
                            // differs from the previous row's; only the previous group is
                            // compared, so the ORDER BY on the menu name is what keeps all entries
                            // of a group together.
                            if (subMenu == null || !subMenu.getText().equals(nomeMenu)) {
                                subMenu = new JMenu(nomeMenu);
                                subMenu.setFont(mnuConsultaPersonalizada.getFont());
                                // An empty name marks queries without a group: the submenu object
                                // still serves for the comparison on the next row, but it is not
                                // attached, and its entries go to the top level below.
                                if (!subMenu.getText().isEmpty())
                                {
                                 mnuConsultaPersonalizada.add(subMenu);
                                }                                   
                            }
                            JMenuItem mnu = new JMenuItem(rs.getString(1));
                            mnu.setFont(mnuConsultaPersonalizada.getFont());
                                // Placement follows the current submenu's text, the same test used
                                // above, so an entry and its submenu decision always agree.
                                if (!subMenu.getText().isEmpty()) {
                                        subMenu.add(mnu);
                                    }   
                                    else
                                    {
                                        mnuConsultaPersonalizada.add(mnu);
                                    }
                            // The id is copied into a final local so each listener captures its
                            // own row's value rather than reading the result set, which is closed
                            // with the connection once the loop ends.
                            final int id_consulta = rs.getInt(2);
                            mnu.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    FrmExibirConsultaPersonalizada dlg = new FrmExibirConsultaPersonalizada(FrmPrincipal2.this, acesso, id_consulta, Global.exercicio, "CONTABIL", Global.Usuario.login, Global.Competencia.mes, Global.getRodape(), Global.Orgao.id);
                                    dlg.setVisible(true);
                                }
                            });
                        }
                    } finally {
                        c.close();
                    }
                } catch (Exception ex) {
                    // Errors from the query, from building the menus or from closing the
                    // connection all end here, with a message naming the custom-query menu.
                    Util.erro("Falha ao criar menu de consultas personalizadas.", ex);
                }
            }
        }.start();
    }

    /**
     * Links each registered process to the menu item created for it, so removeProcesso can find
     * and drop the matching entry.
     */
    private HashMap<Processo, javax.swing.JMenuItem> mapaProcessoMenu = new HashMap<Processo, JMenuItem>();

    /**
     * Creates the registry as an anonymous Processos subclass that mirrors registrations into the
     * Processos menu: adding a process creates an item whose click shows that process's window,
     * and removing it deletes the item. The menu becomes visible when something is added and is
     * hidden once the registry reports zero processes.
     */
    private void iniciarProcessos() {
        processos
                = new Processos() {

                    @Override
                    public void addProcesso(Processo p) {
                        // The base registration happens first; the item is then built with the
                        // process description as its text and the Processos menu font so it
                        // matches the other entries.
                        super.addProcesso(p);
                        final Processo processoItem = p;
                        final JMenuItem itm = new JMenuItem(p.getDescricao());

                        itm.setFont(mnuProcesso.getFont());

                        // The map entry is what removeProcesso uses later; without it the item
                        // could not be found again and would stay in the menu.
                        mapaProcessoMenu.put(p, itm);

                        itm.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // The listener holds the process itself through the final local,
                                // so each item reopens the window of the process it was created
                                // for.
                                processoItem.exibirJanelaProcesso();
                            }
                        });

                        // Adding the item and making the menu visible is what reveals the
                        // Processos menu, which initComponents creates hidden.
                        mnuProcesso.add(itm);
                        itm.setVisible(true);
                        mnuProcesso.setVisible(true);
                    }

                    @Override
                    public boolean removeProcesso(Processo p) {
                        // The item is removed only when the base class reports the process was
                        // actually removed and an item was recorded for it; a process unknown to
                        // the registry leaves the menu as it was.
                        boolean retValue = super.removeProcesso(p);
                        if (retValue) {
                            JMenuItem ip = mapaProcessoMenu.get(p);
                            if (ip != null) {
                                mnuProcesso.remove(ip);
                                mapaProcessoMenu.remove(p);
                            }
                        }
                        // The count check runs after every removal attempt, successful or not, so
                        // the menu hides as soon as the registry holds no processes.
                        if (getNumeroProcessos() == 0) {
                            mnuProcesso.setVisible(false);
                        }
                        return retValue;
                    }
                };
    }

    /**
     *
     * @param permissao
     */
    private void criarPermissoesExtras(UsuarioPermissao permissao) {
        // Adds a Consulta action with code 'C' to the sub-empenho permission item, built from that
        // item's existing 'S' action. casdastroSubEmpenho later reads the user's value for the
        // same path and opens the panel in consult mode when it is 'C'. It depends on
        // criarEstrutura having run, because that call creates the item looked up here.
        Permissao p = permissao.getPermissao();

        Permissao.Item i = p.getItem(path_subempenho_permissao);
        i.addAcao('C', "Consulta", i.getAcao('S'));
    }

    /**
     * exibe os itens selecionados nos campos de competencia, exercicio e ano.
     * Alem de exibir a instituicoes do orgao atual
     */
    private void exibirStatusPrincipal() {
        // Refreshes the status bar with today's date in Brazilian format, the competence month and
        // year, and the organ name, and reloads the exercise and portaria from
        // CONTABIL_ASSINATURAS. It runs in the constructor and again on each return to the
        // dashboard.
        Date data = new Date();
        lblData.setText(Util.parseSqlToBrDate(data.getTime()));

        String sql = "SELECT ID_EXERCICIO, ID_PORTARIA FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio;
        // The method expects at least one row for the current exercise, since it reads index 0
        // directly. The first column is written back to Global.exercicio and the second becomes
        // Global.portaria through Util.extrairStr, which the ficha panels then receive.
        Object[] lin = acesso.getVector(sql).get(0);
        Global.exercicio = (Integer) lin[0];
        Global.portaria = Util.extrairStr(lin[1]);

        // For competence month 3 the label shows the name Util.getNomeMes returns for 3, then " de
        // " and the competence year.
        String competencia = Util.getNomeMes(Global.Competencia.mes) + " de " + Global.Competencia.ano;
        lblCompetencia.setText(competencia);
        lblOrgao.setText(Global.Orgao.nome);
    }
    /**
     * Declared apart from the generated block, but created and wired in initComponents like the
     * other menu items.
     */
    private javax.swing.JMenuItem itmCaixa,  itmInconsistencia;

       /**
        * Opens the caixa recalculation dialog; reached from the Recalcular caixa item of the
        * maintenance menu.
        */
       private void exibirDlgRecalcular()
        {
        DlgRecalcularCaixa dlg = new DlgRecalcularCaixa(acesso);
        dlg.setVisible(true);
        }

    /**
     * Runs whenever the dashboard comes back, including from the ficha panels' callbacks: it
     * re-enables the three builder menus, lets the base class restore the default body, reruns
     * exibirStatusPrincipal so a changed month or exercise appears in the status bar, and then
     * requests a garbage collection.
     */
    @Override
    public void exibirCorpoPadrao() {
        mnuCadastro.setEnabled(true);
        mnuMovimento.setEnabled(true);
        mnuConsulta.setEnabled(true);
        super.exibirCorpoPadrao();
        exibirStatusPrincipal();
        System.gc();
    }

    /**
     * Delegates unchanged; the cadastro helpers in this file show their panels through this
     * method, passing the title shown for each.
     */
    @Override
    public void exibirPanel(JPanel p, String janela) {
        super.exibirPanel(p, janela);
    }

    public void grafico()
    {
        GraficoArrecada form = new GraficoArrecada(acesso);
        form.setVisible(true);
    }
  
     private void exibirDlgParametro()
     {
      DlgParametro dlg = new DlgParametro(acesso);
      dlg.setVisible(true);
     }
       
    private void exibirConciliacaoCaixa()
    {
        DlgConciliacaoCaixa dlg = new DlgConciliacaoCaixa(acesso);
        dlg.setVisible(true);
    }
    
     /**
      * The bank bulletin dialog is created with the fixed code "SP" and centred over this frame.
      */
     private void imprimirBoletimBanco() {
        DlgBoletimBanco dlg = new DlgBoletimBanco(acesso,"SP");
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Panels of the empenho and liquidation family also receive this frame as a third argument,
     * while receita and payment panels receive only the access and the callback.
     */
    private void cadastroAnulacaoExtra() {
        contabil.empenho.EmpenhoExtraAnula pan = new contabil.empenho.EmpenhoExtraAnula(acesso, callback,this);
        exibirPanel(pan, "Anulação de Empenho/Sub-empenho Extra-Orçamentário");
    }

    private void cadastroCaixa() {
        // The caixa panel is the one panel here that takes this frame before the access handle.
        Caixa pan = new Caixa(this,acesso);
        exibirPanel(pan, "Caixa");
    }

    private void cadastroLanctoReceita() {
        LanctoReceita pan = new LanctoReceita(acesso, callback);
        exibirPanel(pan, "Lançamento receita");
    }

    private void cadastroEmpenhoOrcamentario() {
        EmpenhoOrcamentario pan = new EmpenhoOrcamentario(acesso, callback, this);

        exibirPanel(pan, "Empenho Orçamentario");
    }
   
     private void exibirAlterarMes()
     {
         // The month-change dialog is parented to this frame; the new month shows in the status
         // bar the next time exibirStatusPrincipal runs.
         DlgMudarMes dlg = new DlgMudarMes(this);
         dlg.setVisible(true);
     }

    /**
     * Opens the user and permission dialog with the current permission model, application code
     * CONTABIL, and the user's profile, organ and login, at a fixed 515 by 690 size. The
     * extra-data interface adds administration fields for the current exercise and organ. It needs
     * the permissao field the constructor builds.
     */
    private void cadastroUsuario()
    {
        DlgUsuario jan = new DlgUsuario(this, acesso, permissao.getPermissao(), "CONTABIL", Global.Usuario.perfil, Global.Orgao.id, Global.Usuario.login);
        jan.setSize(new Dimension(515, 690));
        jan.setInterfaceDadosExtra(new UsuarioAdministracaoCad(acesso, Global.exercicio, Global.Orgao.id));
	jan.setVisible(true);
    }

    private void cadastroLiquidacao() {

        Liquidacao pan = new Liquidacao(acesso, callback,this);
        // The doubled backslash in the Java literal yields a single backslash, so the title reads
        // Liquidação\Processamento.
        exibirPanel(pan, "Liquidação\\Processamento");
    }

    private void cadastroLiquidacaoResto()
    {
        LiquidacaoResto pan = new LiquidacaoResto(acesso, callback,this);
        exibirPanel(pan, "Liquidação\\Processamento de Restos a Pagar");
    }
  
    private void cadastroPagtoOrcamentario() {
        PagtoOrcamentario pan = new PagtoOrcamentario(acesso, callback);
        exibirPanel(pan, "Pagamentos Orçamentario");
    }

    /**
     * consulta is true only when the permission source returns 'C' for the sub-empenho path, the
     * action added by criarPermissoesExtras; any other value opens the panel in its normal mode.
     */
    private void casdastroSubEmpenho() {
        boolean consulta = permissao.getFontePermissao().obterPermissao(path_subempenho_permissao) == 'C';
        SubEmpenhoOrcamentario pan = new SubEmpenhoOrcamentario(acesso, callback, consulta,this);
        exibirPanel(pan, "Sub-Empenho Orçamentário");

    }

    private void cadastroDespesaExtra() {
        EmpenhoExtra pan = new EmpenhoExtra(acesso, callback,this);
        exibirPanel(pan, "Empenho Extra-Orçamentário");
    }

    private void cadastroFichaExtra() {
        FichaExtra pan = new FichaExtra(acesso, callback);
        exibirPanel(pan, "Ficha Extra Orçamentario");
    }

    private void cadastroReceitaAnula()
    {
        LanctoReceitaAnula pan = new LanctoReceitaAnula(acesso, callback);
        exibirPanel(pan, "Anulação de receita");
    }

    private void exibirDlgEncerramentoMensal()
    {
        // The monthly closing dialog receives the organ id and exercise from Global as they stand
        // at the click.
        DlgEncerrarMes dlg = new DlgEncerrarMes(acesso, Global.Orgao.id, Global.exercicio);
        dlg.setVisible(true);
    }
  
    private void cadastroEmpenhoAnula() {
        contabil.empenho.EmpenhoOrcamentariaAnula pan = new contabil.empenho.EmpenhoOrcamentariaAnula(acesso, callback,this);
        exibirPanel(pan, "Anulação de empenho\\sub-empenho orçamentário");
    }

    /**
     * Asks for confirmation and then closes the opening windows, this frame and the connection,
     * shows the login again and ends all registered processes. The option array puts Sim at index
     * 0 and showOptionDialog returns the chosen index, so Sim equals YES_OPTION (0); Não returns 1
     * and closing the dialog returns CLOSED_OPTION (-1), and both leave the session untouched.
     */
    public void logoff() {
        String[] opcoes = new String[]{"Sim", "Não"};
        int opc = javax.swing.JOptionPane.showOptionDialog(this, "Deseja efetuar logoff?", "Confirmação", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        if (opc == javax.swing.JOptionPane.YES_OPTION) {
            //Fecha as janelas de abertura
            Frame[] fs = Frame.getFrames();
            // Every frame of the application is checked, and instances of the two opening window
            // types are disposed so they do not remain after the session ends.
            for (Frame f : fs) {
                if (f instanceof DlgAberturaContabilidade) {
                    f.dispose();
                } else if ((Object) f instanceof DlgAbertura) {
                    f.dispose();
                }
            }
            //Fecha a interface atual
            dispose();
            //Fecha a conexão
            acesso.desconectar();
            //Executa a tela de login(Autentificação)
            Main.exibirLogin(Global.propriedades);
            // The registry is told to end its processes as the last step, after the login window
            // has been shown.
            processos.eliminarTodosProcessos();
        }
    }

    private void cadastroReceitaExtra() {
        LanctoReceitaExtra pan = new LanctoReceitaExtra(acesso, callback);
        exibirPanel(pan, "Lançamento receita extra");
    }

    /**
     * Opens the generic recontabilization window and wires three callbacks: starting the process
     * registers the window in processos, which adds an item to the Processos menu; finishing
     * removes it; closing the window re-enables the Refazer contabilização item. The two
     * setEnabled calls leave that item disabled, so another run cannot be started from the menu
     * until this window closes.
     */
    private void exibirDlgRecontabilizacao() {
        FrmRecontabilizar recontabilizar = new FrmRecontabilizar(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);

        // recontabilizar is captured by the anonymous callbacks, so it has to stay effectively
        // final. Reusing c for all three works because each callback is handed to its setter
        // before c is reassigned.
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);
        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);
        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);
    }

    private void cadastroCredito() {
        Credito pan = new Credito(acesso, callback);
        exibirPanel(pan, "Lançamento de Creditos Adicionais");
    }

    private void exibirRazao() {
        // The ledger dialog is the one report dialog here that receives this frame as parent
        // before the access handle; it is centred over this frame.
        DlgRazao dlg = new DlgRazao(this, acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void exibirDiario() {
        DlgDiario dlg = new DlgDiario(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void exibirSIOPE() {
        // The SIOPE export dialog is opened with the fixed code "RECEITA".
        DlgSiopeCSV dlg = new DlgSiopeCSV(acesso,"RECEITA");
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }


    private void cadastroEvolucaoReceita()
    {
        // The REO report panels take this frame and the access handle, and are shown in the body
        // like the register panels.
        EvolucaoReceita pan = new EvolucaoReceita(this, acesso);
        exibirPanel(pan, "Evolucao da Receita");
    }

    private void cadastroEvolucaoDespesa()
    {
        EvolucaoDespesa pan = new EvolucaoDespesa(this, acesso);
        exibirPanel(pan, "Evolucao da Despesa");
    }

    private void cadastroCheque() {
        Cheque pan = new Cheque(acesso, callback);
        exibirPanel(pan, "Pagamentos por cheque");
    }

    private void cadastroPagtoExtra() {
        PagtoExtra pan = new PagtoExtra(acesso, callback);
        exibirPanel(pan, "Pagamentos Extra-Orçamentario");
    }

    private void cadastroOrdemPagto() {
        OrdemPagto pan = new OrdemPagto(acesso, callback);
        exibirPanel(pan, "Ordem de Pagamento");
    }

    private void cadastroTransfBancaria() {
        TransferenciaBancaria pan = new TransferenciaBancaria(acesso, callback);
        exibirPanel(pan, "Transferência Bancária");
    }

    private void cadastroEmpenhoResto() {
        EmpenhoResto pan = new EmpenhoResto(acesso, callback,this);
        exibirPanel(pan, "Restos a pagar");
    }
   
   
    /**
     * The bank reconciliation dialog gets the owner of this frame as parent and receives organ,
     * exercise, entity, footer and user name from Global, which must be loaded before the link is
     * clicked.
     */
    private void imprimirConciliacaoBanco()
    {
        DlgConciliacaoBanco dlg = new DlgConciliacaoBanco(acesso, getOwner(), Global.Orgao.id, Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void cadastroPagtoResto()
    {
        PagtoResto pan = new PagtoResto(acesso, callback);
        exibirPanel(pan, "Pagamento de Resto");
    }

    private void cadastroVariacao() {

        Variacao pan = new Variacao(acesso, callback);
        exibirPanel(pan, "Variação Patrimonial");
    }

    private void cadastroFichaVariacao() {
        FichaVariacao pan = new FichaVariacao(acesso, callback);
        exibirPanel(pan, "Fichas de Variação");
    }

    private void exibirLiquidacaoEstoque() {
        LiquidacaoEstoque pan = new LiquidacaoEstoque(acesso, callback);
        exibirPanel(pan, "Liquidações pelo Estoque");

    }

    private void exibirInconsistencias() {
        Inconsistencias pan = new Inconsistencias(acesso, callback);
        exibirPanel(pan, "Inconsistencias");
    }

    /**
     * Opens the event register: true selects patrimonial variation with the title Variacao
     * Patrimonial, false the accounting events with Eventos Contabeis. The same title goes to the
     * panel and to exibirPanel, so both show identical text. The variation link calls it with true
     * and the Eventos contábeis menu item with false.
     */
    private void cadastroEvento(boolean variacao)
    {
     String tituloEvento = "";
     if(variacao==false)
      {
       tituloEvento="Eventos Contabeis";
      }
     else
      {
       tituloEvento="Variacao Patrimonial";
      }
        EventoContabil pan = new EventoContabil(acesso, callback, variacao, tituloEvento);
        exibirPanel(pan, tituloEvento);
    }

    private void exibirMinuta() {
        DlgMinuta dlg = new DlgMinuta(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void cadastroConciliacaoManual() {
        ConciliacaoManual pan = new ConciliacaoManual(acesso, callback);
        exibirPanel(pan, "Conciliacao Manual");
    }

 private void DlgAcertoInversao()
    {
     // The import dialog behind the inversion-adjustment item receives the access and this frame
     // and is shown without explicit positioning.
     DlgImportarRazaoXML dlg = new DlgImportarRazaoXML( acesso,this);
     
     dlg.setVisible(true);
    } 
 
    private void demonstrativoRPPS()
    {
        DemonstrativoRPPS pan = new DemonstrativoRPPS(this, acesso);
        exibirPanel(pan, "Demonstrativo RPPS");

    }

    private void resultadoPrimario()
    {
        ResultadoPrimario pan = new ResultadoPrimario(this, acesso);
        exibirPanel(pan, "Resultado Primario");

    }

    private void resultadoNominal()
    {
        ResultadoNominal pan = new ResultadoNominal(this, acesso);
        exibirPanel(pan, "Resultado Nominal");
    }

    private void termoCaixa() {
        DlgTermoCaixa dlg = new DlgTermoCaixa(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void exibirCaixa() {
        DlgPesquisarCaixa dlg = new DlgPesquisarCaixa(acesso);
        dlg.setVisible(true);
    }

    private void exibirReceitaPrevistaArrecadada() {
        // Opens the forecast-versus-collection dialog with the fixed mode text "COMPARATIVO
        // RECEITA", centred over this frame.
        DlgPrevisaoArrecadacao dlg = new DlgPrevisaoArrecadacao(acesso, "COMPARATIVO RECEITA");
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void exibirDiarioCaixa() {
        DlgDiarioCaixa dlg = new DlgDiarioCaixa(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Shared opener for the balancete and razonete links: titulo is the heading passed to
     * DlgBalancete and tipo a short code chosen by each caller; the callers in this file pass BAR,
     * BAP, BEO, RAZ and RZO.
     */
    private void imprimirBalancete(String titulo, String tipo) {
        DlgBalancete dlg = new DlgBalancete(acesso, titulo, tipo);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }
    
    private void exibirAgendadorProcesso() {
        FrmAgendador frmAgendador = new FrmAgendador(this, acesso);
        frmAgendador.setVisible(true);
    }
    
    private void exibirConsultaPersonalizada() {
        // The custom-query editor receives exercise, login, month, footer and organ id from
        // Global. Its callback calls logoff, so an action in that editor leads to this frame's
        // logoff confirmation.
        FrmConsultaPersonalizada frmConsultaPersonalizada = new FrmConsultaPersonalizada(this, acesso, Global.exercicio, "CONTABIL", Global.Usuario.login, Global.Competencia.mes, Global.getRodape(), Global.Orgao.id);        
        frmConsultaPersonalizada.setCallback(new Callback() {

            @Override
            public void acao() {
                logoff();
            }
        });
        frmConsultaPersonalizada.setVisible(true);
    }

    private void cadastroSubEmpenhoResto(){

        SubEmpenhoResto pan = new SubEmpenhoResto(acesso, callback,this);
        exibirPanel(pan, "Sub-empenho de restos a pagar");
    }
    
    /**
     * Same wiring as exibirDlgRecontabilizacao, using the generic window;
     * itmRecontabilizarActionPerformed picks it for exercises before 2013. The window sits in
     * processos while its process runs, and Refazer contabilização stays disabled until the window
     * closes.
     */
    private void contabilizar()
    {
        FrmRecontabilizar recontabilizar = new FrmRecontabilizar(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }
    
    /**
     * Variant built on FrmRecontabilizar2013 with the same three callbacks; only the window class
     * differs, so a change to the callback wiring has to be repeated in each contabilizar method.
     */
    private void contabilizar2013()
    {
        FrmRecontabilizar2013 recontabilizar = new FrmRecontabilizar2013(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }
    
    /**
     * Variant built on FrmRecontabilizar2014, chosen by the menu handler for exercise 2014, with
     * identical callback wiring.
     */
    private void contabilizar2014()
    {
        FrmRecontabilizar2014 recontabilizar = new FrmRecontabilizar2014(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }
    
    /**
     * Variant built on FrmRecontabilizar2018, chosen for exercise 2018, with identical callback
     * wiring.
     */
    private void contabilizar2018()
    {
        FrmRecontabilizar2018 recontabilizar = new FrmRecontabilizar2018(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }
    
    /**
     * Variant built on FrmRecontabilizar2019, chosen for exercise 2019, with identical callback
     * wiring.
     */
    private void contabilizar2019()
    {
        FrmRecontabilizar2019 recontabilizar = new FrmRecontabilizar2019(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }
    
    /**
     * Variant built on FrmRecontabilizar2020, selected by the menu handler through its exercise
     * test, with identical callback wiring.
     */
    private void contabilizar2020()
    {
        FrmRecontabilizar2020 recontabilizar = new FrmRecontabilizar2020(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }
    
        /**
         * Variant built on FrmRecontabilizar2021 with the same callback wiring as the other
         * contabilizar methods.
         */
        private void contabilizar2021()
    {
        FrmRecontabilizar2021 recontabilizar = new FrmRecontabilizar2021(acesso);
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);
        
        Callback c = new Callback() {

            @Override
            public void acao() {
                processos.removeProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoFinalizarProcesso(c);

        c = new Callback() {

            @Override
            public void acao() {
                itmRecontabilizar.setEnabled(true);
            }
        };
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {

            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        recontabilizar.setCallbackAoIniciarProcesso(c);
        recontabilizar.setVisible(true);       
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Generated layout code creating the status bar, the four titled panels of link labels
        // that form the default body, and the Manutencao and Processos menus. The constructor
        // depends on it having run first, because every field it touches is created here.
        pnlStatusBar = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        lblData = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        lblCompetencia = new javax.swing.JLabel();
        jSeparator5 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        lblOrgao = new javax.swing.JLabel();
        lblUsuario = new componente.EddyLinkLabel();
        pnlCorpo = new javax.swing.JPanel();
        pnlCorpoPadrao = new javax.swing.JPanel();
        pnlContabil = new org.jdesktop.swingx.JXTitledPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        labResto = new componente.EddyLinkLabel();
        labFornecedor = new componente.EddyLinkLabel();
        labFornecedor1 = new componente.EddyLinkLabel();
        labFornecedor2 = new componente.EddyLinkLabel();
        labFornecedor4 = new componente.EddyLinkLabel();
        labFornecedor3 = new componente.EddyLinkLabel();
        jLabel4 = new javax.swing.JLabel();
        labFornecedor5 = new componente.EddyLinkLabel();
        labFornecedor6 = new componente.EddyLinkLabel();
        jLabel5 = new javax.swing.JLabel();
        labFornecedor8 = new componente.EddyLinkLabel();
        labFornecedor9 = new componente.EddyLinkLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        labFornecedor17 = new componente.EddyLinkLabel();
        labFornecedor18 = new componente.EddyLinkLabel();
        pnlPlanejamento = new org.jdesktop.swingx.JXTitledPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        labEstoque2 = new componente.EddyLinkLabel();
        jLabel9 = new javax.swing.JLabel();
        labFornecedor7 = new componente.EddyLinkLabel();
        labFornecedor10 = new componente.EddyLinkLabel();
        labFornecedor11 = new componente.EddyLinkLabel();
        labFornecedor16 = new componente.EddyLinkLabel();
        labEstoque7 = new componente.EddyLinkLabel();
        jLabel11 = new javax.swing.JLabel();
        pnlTesouraria = new org.jdesktop.swingx.JXTitledPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        labFornecedor12 = new componente.EddyLinkLabel();
        labFornecedor13 = new componente.EddyLinkLabel();
        labFornecedor14 = new componente.EddyLinkLabel();
        jLabel13 = new javax.swing.JLabel();
        labEstoque5 = new componente.EddyLinkLabel();
        jLabel19 = new javax.swing.JLabel();
        labReceitaO = new componente.EddyLinkLabel();
        labReceitaExtra = new componente.EddyLinkLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        labCheque1 = new componente.EddyLinkLabel();
        labEstoque6 = new componente.EddyLinkLabel();
        labCaixaAnual2 = new componente.EddyLinkLabel();
        pnlInformacao = new org.jdesktop.swingx.JXTitledPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        labFornecedor15 = new componente.EddyLinkLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        labCaixaMensal = new componente.EddyLinkLabel();
        jLabel20 = new javax.swing.JLabel();
        labBalanceteREceita = new componente.EddyLinkLabel();
        labBalanceteDespesa = new componente.EddyLinkLabel();
        labBalanceteExtra = new componente.EddyLinkLabel();
        labConciliacao = new componente.EddyLinkLabel();
        labSIOPE = new componente.EddyLinkLabel();
        labRazao = new componente.EddyLinkLabel();
        labRazoneteConta = new componente.EddyLinkLabel();
        labRazoneteSistema = new componente.EddyLinkLabel();
        labCaixaAnual = new componente.EddyLinkLabel();
        labBoletimBanco = new componente.EddyLinkLabel();
        labCaixaAnual1 = new componente.EddyLinkLabel();
        jLabel24 = new javax.swing.JLabel();
        mnuPrincipal = new javax.swing.JMenuBar();
        mnuManutencao = new javax.swing.JMenu();
        itemParametros = new javax.swing.JMenuItem();
        itmPerm = new javax.swing.JMenuItem();
        jSeparator32 = new javax.swing.JPopupMenu.Separator();
        itmAbertura2013 = new javax.swing.JMenuItem();
        itmAtualizarDesdobramentoSubelementoXls = new javax.swing.JMenuItem();
        jSeparator11 = new javax.swing.JSeparator();
        itmCaixa = new javax.swing.JMenuItem();
        itmMes = new javax.swing.JMenuItem();
        itmEncerramentoMensal = new javax.swing.JMenuItem();
        jSeparator47 = new javax.swing.JSeparator();
        itemEvento = new javax.swing.JMenuItem();
        itmRecontabilizar = new javax.swing.JMenuItem();
        itmRecontabilizarAjustes = new javax.swing.JMenuItem();
        itmRecalcularcaixa = new javax.swing.JMenuItem();
        jSeparator50 = new javax.swing.JSeparator();
        itmInconsistencia = new javax.swing.JMenuItem();
        itmRenumerarEmpenho = new javax.swing.JMenuItem();
        itemReoAnterior = new javax.swing.JMenu();
        itmEvolucaoReceita = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        itmDemonstrativoRPPS = new javax.swing.JMenuItem();
        itmResultadoNominal = new javax.swing.JMenuItem();
        itmResultadoPrimario = new javax.swing.JMenuItem();
        jSeparator72 = new javax.swing.JSeparator();
        itemAgendadorProcesso = new javax.swing.JMenuItem();
        jSeparator27 = new javax.swing.JPopupMenu.Separator();
        itmMenuConsulta = new javax.swing.JMenuItem();
        itemConsultaPersonalizada = new javax.swing.JMenuItem();
        jSeparator26 = new javax.swing.JSeparator();
        itmConsultarRotinaUsuario = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        itmAjustesPlanoContasRO = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        itmDeParaMCS = new javax.swing.JMenuItem();
        itmCalculadora = new javax.swing.JMenuItem();
        itmNotaVersao = new javax.swing.JMenuItem();
        itmLogoff = new javax.swing.JMenuItem();
        mnuProcesso = new javax.swing.JMenu();

        // JFrame handles EXIT_ON_CLOSE only after the window listeners have run. formWindowClosing
        // either exits itself or throws, and the exception stops the frame's handling of the
        // closing event before the default close action, which is how declining the confirmation
        // keeps the window open.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Status bar: user link on the left, organ name in the middle, and the competence and date
        // group on the right; the constructor and exibirStatusPrincipal replace the placeholder
        // texts set below.
        pnlStatusBar.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, new java.awt.Color(99, 130, 191), new java.awt.Color(255, 255, 255)));
        pnlStatusBar.setPreferredSize(new java.awt.Dimension(100, 20));

        jPanel9.setOpaque(false);

        lblData.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        lblData.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblData.setText("00/00/0000");

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);

        lblCompetencia.setFont(new java.awt.Font("Arial", 1, 11)); // NOI18N
        lblCompetencia.setForeground(new java.awt.Color(0, 0, 204));
        lblCompetencia.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblCompetencia.setText("xxxx de 0000");

        jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);

        // Inner group with competence, separator and date; the competence label stretches from 117
        // pixels while the date keeps a fixed 75-pixel width.
        javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel9Layout.createSequentialGroup()
                .addComponent(jSeparator5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCompetencia, javax.swing.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblData, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator5, javax.swing.GroupLayout.PREFERRED_SIZE, 13, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblData)
                    .addComponent(jSeparator3)
                    .addComponent(lblCompetencia, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jSeparator4.setOrientation(javax.swing.SwingConstants.VERTICAL);

        lblOrgao.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        lblOrgao.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        lblUsuario.setBackground(new java.awt.Color(255, 255, 255));
        lblUsuario.setText("USUÁRIO");
        lblUsuario.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        lblUsuario.setFont(new java.awt.Font("Arial", 1, 11)); // NOI18N
        lblUsuario.setName("PAGTO_RESTO"); // NOI18N
        lblUsuario.setOpaque(false);
        lblUsuario.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblUsuarioMouseClicked(evt);
            }
        });

        // The organ label takes the spare width (from 418 pixels), flanked by the 96-pixel user
        // link and the competence group.
        javax.swing.GroupLayout pnlStatusBarLayout = new javax.swing.GroupLayout(pnlStatusBar);
        pnlStatusBar.setLayout(pnlStatusBarLayout);
        pnlStatusBarLayout.setHorizontalGroup(
            pnlStatusBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlStatusBarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblUsuario, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblOrgao, javax.swing.GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlStatusBarLayout.setVerticalGroup(
            pnlStatusBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlStatusBarLayout.createSequentialGroup()
                .addGroup(pnlStatusBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblUsuario, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblOrgao, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator4, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel9, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The status bar sits at PAGE_END and pnlCorpo at CENTER of the content pane, so switching
        // panels changes only the body.
        getContentPane().add(pnlStatusBar, java.awt.BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setLayout(new java.awt.BorderLayout());

        pnlCorpoPadrao.setOpaque(false);

        pnlContabil.setBackground(new java.awt.Color(255, 255, 255));
        pnlContabil.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        pnlContabil.setForeground(new java.awt.Color(255, 255, 255));
        pnlContabil.setTitle("Contábeis");
        pnlContabil.setTitleDarkBackground(new java.awt.Color(255, 204, 0));
        pnlContabil.setTitleFont(new java.awt.Font("Tahoma", 1, 12));
        pnlContabil.setTitleLightBackground(new java.awt.Color(255, 255, 204));
        pnlContabil.getContentContainer().setLayout(new java.awt.BorderLayout());

        // The dashboard panels use a null layout, so every label is placed by setBounds: icons are
        // 48 by 48 and link rows 14 pixels high, usually 15 pixels apart, as with the empenho
        // links at y 25, 40 and 55. Moving or adding a link means editing these coordinates by
        // hand.
        jPanel2.setLayout(null);

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ficheiro_48.png")));
        jPanel2.add(jLabel2);
        jLabel2.setBounds(10, 10, 48, 48);

        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ficheiro_48.png")));
        jPanel2.add(jLabel3);
        jLabel3.setBounds(10, 77, 48, 48);

        labResto.setBackground(new java.awt.Color(255, 255, 255));
        labResto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labResto.setText("Empenhos");
        labResto.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labResto.setName("EMPENHO_RESTO"); // NOI18N
        labResto.setOpaque(false);
        labResto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labRestoMouseClicked(evt);
            }
        });
        jPanel2.add(labResto);
        labResto.setBounds(70, 92, 130, 14);

        labFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor.setText("Empenhos");
        labFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor.setName("EMPENHO_ORCAMENTARIO"); // NOI18N
        labFornecedor.setOpaque(false);
        labFornecedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedorMouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor);
        labFornecedor.setBounds(70, 25, 150, 14);

        labFornecedor1.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor1.setText("Sub-empenhos");
        labFornecedor1.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor1.setName("SUB_EMPENHO"); // NOI18N
        labFornecedor1.setOpaque(false);
        labFornecedor1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor1MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor1);
        labFornecedor1.setBounds(70, 40, 140, 14);

        labFornecedor2.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor2.setText("Anulação");
        labFornecedor2.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor2.setName("EMPENHO_ANULA"); // NOI18N
        labFornecedor2.setOpaque(false);
        labFornecedor2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor2MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor2);
        labFornecedor2.setBounds(70, 55, 140, 14);

        labFornecedor4.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor4.setText("Anulação por variação");
        labFornecedor4.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor4.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor4.setName("VARIACAO"); // NOI18N
        labFornecedor4.setOpaque(false);
        labFornecedor4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor4MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor4);
        labFornecedor4.setBounds(70, 122, 180, 14);

        labFornecedor3.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor3.setText("Sub-empenhos");
        labFornecedor3.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor3.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor3.setName("SUBEMPENHO_RESTO"); // NOI18N
        labFornecedor3.setOpaque(false);
        labFornecedor3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor3MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor3);
        labFornecedor3.setBounds(70, 107, 130, 14);

        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ficheiro_48.png")));
        jPanel2.add(jLabel4);
        jLabel4.setBounds(220, 10, 48, 48);

        labFornecedor5.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor5.setText("Empenhos");
        labFornecedor5.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor5.setName("PARCELAMENTO_EXTRA"); // NOI18N
        labFornecedor5.setOpaque(false);
        labFornecedor5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor5MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor5);
        labFornecedor5.setBounds(280, 25, 110, 14);

        labFornecedor6.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor6.setText("Anulação");
        labFornecedor6.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor6.setName("ANULACAO_EXTRA"); // NOI18N
        labFornecedor6.setOpaque(false);
        labFornecedor6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor6MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor6);
        labFornecedor6.setBounds(280, 55, 110, 14);

        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ficheiro_48.png")));
        jPanel2.add(jLabel5);
        jLabel5.setBounds(220, 77, 48, 48);

        labFornecedor8.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor8.setText("Orçamentário");
        labFornecedor8.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor8.setName("LIQUIDA_EMPENHO"); // NOI18N
        labFornecedor8.setOpaque(false);
        labFornecedor8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor8MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor8);
        labFornecedor8.setBounds(280, 92, 160, 14);

        labFornecedor9.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor9.setText("Pelo almoxarifado");
        labFornecedor9.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor9.setName("LIQUIDA_RESTO"); // NOI18N
        labFornecedor9.setOpaque(false);
        labFornecedor9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor9MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor9);
        labFornecedor9.setBounds(280, 123, 160, 14);

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Liquidações");
        jPanel2.add(jLabel6);
        jLabel6.setBounds(270, 77, 160, 14);

        jLabel21.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel21.setText("Restos a Pagar");
        jPanel2.add(jLabel21);
        jLabel21.setBounds(60, 77, 140, 14);

        jLabel22.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel22.setText("Empenhos Orçamentarios");
        jPanel2.add(jLabel22);
        jLabel22.setBounds(60, 10, 160, 14);

        jLabel23.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel23.setText("Empenhos Extra-Orçamentários");
        jPanel2.add(jLabel23);
        jLabel23.setBounds(270, 10, 180, 14);

        labFornecedor17.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor17.setText("Resto a pagar");
        labFornecedor17.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor17.setName("LIQUIDA_RESTO"); // NOI18N
        labFornecedor17.setOpaque(false);
        labFornecedor17.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor17MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor17);
        labFornecedor17.setBounds(280, 107, 160, 14);

        labFornecedor18.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor18.setText("Sub-empenho");
        labFornecedor18.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor18.setName("PARCELAMENTO_EXTRA"); // NOI18N
        labFornecedor18.setOpaque(false);
        labFornecedor18.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor18MouseClicked(evt);
            }
        });
        jPanel2.add(labFornecedor18);
        labFornecedor18.setBounds(280, 40, 110, 14);

        // Each inner panel goes into the CENTER of its titled panel's content container, which was
        // given a BorderLayout above.
        pnlContabil.getContentContainer().add(jPanel2, java.awt.BorderLayout.CENTER);

        pnlPlanejamento.setBackground(new java.awt.Color(255, 255, 255));
        pnlPlanejamento.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        pnlPlanejamento.setForeground(new java.awt.Color(255, 255, 255));
        pnlPlanejamento.setTitle("Planejamento Orçamentário");
        pnlPlanejamento.setTitleFont(new java.awt.Font("Tahoma", 1, 12));
        pnlPlanejamento.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel3.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        jPanel3.setLayout(null);

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/pasta_48.png")));
        jPanel3.add(jLabel7);
        jLabel7.setBounds(10, 10, 48, 48);

        jLabel8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png")));
        jPanel3.add(jLabel8);
        jLabel8.setBounds(10, 80, 48, 48);

        labEstoque2.setBackground(new java.awt.Color(255, 255, 255));
        labEstoque2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labEstoque2.setText("Cadastro");
        labEstoque2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labEstoque2.setName("CREDITO"); // NOI18N
        labEstoque2.setOpaque(false);
        labEstoque2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labEstoque2MouseClicked(evt);
            }
        });
        jPanel3.add(labEstoque2);
        labEstoque2.setBounds(70, 105, 160, 14);

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setText("Fichas");
        jPanel3.add(jLabel9);
        jLabel9.setBounds(60, 10, 160, 14);

        labFornecedor7.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor7.setText("Receita orçamentaria ");
        labFornecedor7.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor7.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor7.setName("FICHA_RECEITA"); // NOI18N
        labFornecedor7.setOpaque(false);
        labFornecedor7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor7MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor7);
        labFornecedor7.setBounds(70, 25, 180, 14);

        labFornecedor10.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor10.setText("Despesa");
        labFornecedor10.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor10.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor10.setName("FICHA_DESPESA"); // NOI18N
        labFornecedor10.setOpaque(false);
        labFornecedor10.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor10MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor10);
        labFornecedor10.setBounds(70, 40, 180, 14);

        labFornecedor11.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor11.setText("Extra-orçamentária");
        labFornecedor11.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor11.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor11.setName("FICHA_EXTRA"); // NOI18N
        labFornecedor11.setOpaque(false);
        labFornecedor11.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor11MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor11);
        labFornecedor11.setBounds(70, 55, 170, 14);

        labFornecedor16.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor16.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor16.setText("Variações patrimoniais");
        labFornecedor16.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor16.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor16.setName("FICHA_VARIACAO"); // NOI18N
        labFornecedor16.setOpaque(false);
        labFornecedor16.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor16MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor16);
        labFornecedor16.setBounds(70, 70, 180, 14);

        labEstoque7.setBackground(new java.awt.Color(255, 255, 255));
        labEstoque7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labEstoque7.setText("Minutas");
        labEstoque7.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labEstoque7.setName("CREDITO"); // NOI18N
        labEstoque7.setOpaque(false);
        labEstoque7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labEstoque7MouseClicked(evt);
            }
        });
        jPanel3.add(labEstoque7);
        labEstoque7.setBounds(70, 120, 160, 14);

        jLabel11.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel11.setText("Créditos Adicionais");
        jPanel3.add(jLabel11);
        jLabel11.setBounds(60, 90, 160, 14);

        pnlPlanejamento.getContentContainer().add(jPanel3, java.awt.BorderLayout.CENTER);

        pnlTesouraria.setBackground(new java.awt.Color(255, 255, 255));
        pnlTesouraria.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        pnlTesouraria.setForeground(new java.awt.Color(255, 255, 255));
        pnlTesouraria.setTitle("Tesouraria");
        pnlTesouraria.setTitleDarkBackground(new java.awt.Color(255, 51, 51));
        pnlTesouraria.setTitleFont(new java.awt.Font("Tahoma", 1, 12));
        pnlTesouraria.setTitleLightBackground(new java.awt.Color(255, 153, 153));
        pnlTesouraria.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel4.setLayout(null);

        jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/pagto_48.png")));
        jLabel10.setOpaque(true);
        jPanel4.add(jLabel10);
        jLabel10.setBounds(10, 80, 48, 48);

        jLabel12.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel12.setText("Pagamentos");
        jPanel4.add(jLabel12);
        jLabel12.setBounds(60, 80, 160, 14);

        labFornecedor12.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor12.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor12.setText("Orçamentário");
        labFornecedor12.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor12.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor12.setName("PAGTO_ORCAMENTARIO"); // NOI18N
        labFornecedor12.setOpaque(false);
        labFornecedor12.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor12MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor12);
        labFornecedor12.setBounds(70, 95, 160, 14);

        labFornecedor13.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor13.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor13.setText("Extra-orçamentário");
        labFornecedor13.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor13.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor13.setName("PAGTO_EXTRA"); // NOI18N
        labFornecedor13.setOpaque(false);
        labFornecedor13.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor13MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor13);
        labFornecedor13.setBounds(70, 110, 160, 14);

        labFornecedor14.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor14.setText("Resto a pagar");
        labFornecedor14.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        labFornecedor14.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor14.setName("PAGTO_RESTO"); // NOI18N
        labFornecedor14.setOpaque(false);
        labFornecedor14.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor14MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor14);
        labFornecedor14.setBounds(70, 125, 170, 14);

        jLabel13.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/envelope_dinheiro_48.png")));
        jPanel4.add(jLabel13);
        jLabel13.setBounds(10, 150, 48, 48);

        labEstoque5.setBackground(new java.awt.Color(255, 255, 255));
        labEstoque5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labEstoque5.setText("Transferências bancárias");
        labEstoque5.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labEstoque5.setName("TRANSFERE_BANCO_"); // NOI18N
        labEstoque5.setOpaque(false);
        labEstoque5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labEstoque5MouseClicked(evt);
            }
        });
        jPanel4.add(labEstoque5);
        labEstoque5.setBounds(70, 185, 200, 14);

        jLabel19.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dinheiro_48.png")));
        jPanel4.add(jLabel19);
        jLabel19.setBounds(10, 10, 48, 48);

        labReceitaO.setBackground(new java.awt.Color(255, 255, 255));
        labReceitaO.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labReceitaO.setText("Orçamentaria");
        labReceitaO.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labReceitaO.setName("LANCTO_RECEITA_O"); // NOI18N
        labReceitaO.setOpaque(false);
        labReceitaO.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labReceitaOMouseClicked(evt);
            }
        });
        jPanel4.add(labReceitaO);
        labReceitaO.setBounds(70, 25, 170, 14);

        labReceitaExtra.setBackground(new java.awt.Color(255, 255, 255));
        labReceitaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labReceitaExtra.setText("Extra-orçamentaria");
        labReceitaExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labReceitaExtra.setName("LANCTO_RECEITA_E"); // NOI18N
        labReceitaExtra.setOpaque(false);
        labReceitaExtra.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labReceitaExtraMouseClicked(evt);
            }
        });
        jPanel4.add(labReceitaExtra);
        labReceitaExtra.setBounds(70, 42, 170, 14);

        jLabel14.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel14.setText("Receitas");
        jPanel4.add(jLabel14);
        jLabel14.setBounds(60, 10, 160, 14);

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Pagamentos Especiais");
        jPanel4.add(jLabel15);
        jLabel15.setBounds(60, 155, 160, 14);

        labCheque1.setBackground(new java.awt.Color(255, 255, 255));
        labCheque1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labCheque1.setText("Emissão de cheque");
        labCheque1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCheque1.setName("CHEQUE"); // NOI18N
        labCheque1.setOpaque(false);
        labCheque1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCheque1MouseClicked(evt);
            }
        });
        jPanel4.add(labCheque1);
        labCheque1.setBounds(70, 200, 190, 14);

        labEstoque6.setBackground(new java.awt.Color(255, 255, 255));
        labEstoque6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labEstoque6.setText("Ordem de pagamento");
        labEstoque6.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labEstoque6.setName("ORDEM_PAGTO"); // NOI18N
        labEstoque6.setOpaque(false);
        labEstoque6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labEstoque6MouseClicked(evt);
            }
        });
        jPanel4.add(labEstoque6);
        labEstoque6.setBounds(70, 170, 160, 14);

        labCaixaAnual2.setBackground(new java.awt.Color(255, 255, 255));
        labCaixaAnual2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labCaixaAnual2.setText("Restituição de receita");
        labCaixaAnual2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCaixaAnual2.setName("RESTITUICAO_RECEITA"); // NOI18N
        labCaixaAnual2.setOpaque(false);
        labCaixaAnual2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCaixaAnual2MouseClicked(evt);
            }
        });
        jPanel4.add(labCaixaAnual2);
        labCaixaAnual2.setBounds(70, 215, 140, 14);

        pnlTesouraria.getContentContainer().add(jPanel4, java.awt.BorderLayout.CENTER);

        pnlInformacao.setBackground(new java.awt.Color(255, 255, 255));
        pnlInformacao.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        pnlInformacao.setForeground(new java.awt.Color(255, 255, 255));
        pnlInformacao.setTitle("Diversos");
        pnlInformacao.setTitleDarkBackground(new java.awt.Color(0, 153, 51));
        pnlInformacao.setTitleFont(new java.awt.Font("Tahoma", 1, 12));
        pnlInformacao.setTitleLightBackground(new java.awt.Color(153, 255, 153));
        pnlInformacao.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel5.setAutoscrolls(true);

        jPanel6.setOpaque(false);
        jPanel6.setLayout(null);

        jLabel17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/calendario_48.png")));
        jPanel6.add(jLabel17);
        jLabel17.setBounds(0, 0, 48, 48);

        labFornecedor15.setBackground(new java.awt.Color(255, 255, 255));
        labFornecedor15.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labFornecedor15.setText("Caixa Diário");
        labFornecedor15.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labFornecedor15.setName("CONSULTA_CAIXA"); // NOI18N
        labFornecedor15.setOpaque(false);
        labFornecedor15.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor15MouseClicked(evt);
            }
        });
        jPanel6.add(labFornecedor15);
        labFornecedor15.setBounds(60, 15, 110, 14);

        jLabel18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/receita_48.png")));
        jPanel6.add(jLabel18);
        jLabel18.setBounds(190, 0, 48, 48);

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setText("Consultar");
        jPanel6.add(jLabel16);
        jLabel16.setBounds(50, 0, 140, 14);

        labCaixaMensal.setBackground(new java.awt.Color(255, 255, 255));
        labCaixaMensal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labCaixaMensal.setText("Caixa Mensal");
        labCaixaMensal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCaixaMensal.setName("CONSULTA_CAIXA"); // NOI18N
        labCaixaMensal.setOpaque(false);
        labCaixaMensal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCaixaMensalMouseClicked(evt);
            }
        });
        jPanel6.add(labCaixaMensal);
        labCaixaMensal.setBounds(60, 32, 110, 14);

        jLabel20.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel20.setText("SIOP");
        jPanel6.add(jLabel20);
        jLabel20.setBounds(240, 80, 160, 14);

        labBalanceteREceita.setBackground(new java.awt.Color(255, 255, 255));
        labBalanceteREceita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labBalanceteREceita.setText("Receitas orçamentárias");
        labBalanceteREceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labBalanceteREceita.setName("CONSULTA_CAIXA"); // NOI18N
        labBalanceteREceita.setOpaque(false);
        labBalanceteREceita.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labBalanceteREceitaMouseClicked(evt);
            }
        });
        jPanel6.add(labBalanceteREceita);
        labBalanceteREceita.setBounds(250, 15, 180, 14);

        labBalanceteDespesa.setBackground(new java.awt.Color(255, 255, 255));
        labBalanceteDespesa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labBalanceteDespesa.setText("Despesas orçamentárias");
        labBalanceteDespesa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labBalanceteDespesa.setName("CONSULTA_CAIXA"); // NOI18N
        labBalanceteDespesa.setOpaque(false);
        labBalanceteDespesa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labBalanceteDespesaMouseClicked(evt);
            }
        });
        jPanel6.add(labBalanceteDespesa);
        labBalanceteDespesa.setBounds(250, 32, 180, 14);

        labBalanceteExtra.setBackground(new java.awt.Color(255, 255, 255));
        labBalanceteExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labBalanceteExtra.setText("Extra - orçamentárias");
        labBalanceteExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labBalanceteExtra.setName("CONSULTA_CAIXA"); // NOI18N
        labBalanceteExtra.setOpaque(false);
        labBalanceteExtra.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labBalanceteExtraMouseClicked(evt);
            }
        });
        jPanel6.add(labBalanceteExtra);
        labBalanceteExtra.setBounds(250, 48, 180, 14);

        labConciliacao.setBackground(new java.awt.Color(255, 255, 255));
        labConciliacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labConciliacao.setText("Conciliação bancária");
        labConciliacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labConciliacao.setName("CONSULTA_CAIXA"); // NOI18N
        labConciliacao.setOpaque(false);
        labConciliacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labConciliacaoMouseClicked(evt);
            }
        });
        jPanel6.add(labConciliacao);
        labConciliacao.setBounds(60, 80, 170, 14);

        labSIOPE.setBackground(new java.awt.Color(255, 255, 255));
        labSIOPE.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labSIOPE.setText("SIOPE");
        labSIOPE.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labSIOPE.setName("CONSULTA_CAIXA"); // NOI18N
        labSIOPE.setOpaque(false);
        labSIOPE.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labSIOPEMouseClicked(evt);
            }
        });
        jPanel6.add(labSIOPE);
        labSIOPE.setBounds(250, 90, 180, 14);

        labRazao.setBackground(new java.awt.Color(255, 255, 255));
        labRazao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labRazao.setText("Razonete individual de Contas");
        labRazao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labRazao.setName("RAZAO"); // NOI18N
        labRazao.setOpaque(false);
        labRazao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labRazaoMouseClicked(evt);
            }
        });
        jPanel6.add(labRazao);
        labRazao.setBounds(60, 112, 170, 14);

        labRazoneteConta.setBackground(new java.awt.Color(255, 255, 255));
        labRazoneteConta.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labRazoneteConta.setText("Razonete geral de Contas");
        labRazoneteConta.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labRazoneteConta.setName("RAZONETE"); // NOI18N
        labRazoneteConta.setOpaque(false);
        labRazoneteConta.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labRazoneteContaMouseClicked(evt);
            }
        });
        jPanel6.add(labRazoneteConta);
        labRazoneteConta.setBounds(60, 128, 170, 14);

        labRazoneteSistema.setBackground(new java.awt.Color(255, 255, 255));
        labRazoneteSistema.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labRazoneteSistema.setText("Razonete por Sistema");
        labRazoneteSistema.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labRazoneteSistema.setName("RPT_RAZONETESISTEMA"); // NOI18N
        labRazoneteSistema.setOpaque(false);
        labRazoneteSistema.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labRazoneteSistemaMouseClicked(evt);
            }
        });
        jPanel6.add(labRazoneteSistema);
        labRazoneteSistema.setBounds(60, 144, 170, 14);

        labCaixaAnual.setBackground(new java.awt.Color(255, 255, 255));
        labCaixaAnual.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labCaixaAnual.setText("Caixa Anual");
        labCaixaAnual.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCaixaAnual.setName("CONSULTA_CAIXA"); // NOI18N
        labCaixaAnual.setOpaque(false);
        labCaixaAnual.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCaixaAnualMouseClicked(evt);
            }
        });
        jPanel6.add(labCaixaAnual);
        labCaixaAnual.setBounds(60, 48, 110, 14);

        labBoletimBanco.setBackground(new java.awt.Color(255, 255, 255));
        labBoletimBanco.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labBoletimBanco.setText("Boletim de bancos");
        labBoletimBanco.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labBoletimBanco.setName("CONSULTA_CAIXA"); // NOI18N
        labBoletimBanco.setOpaque(false);
        labBoletimBanco.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labBoletimBancoMouseClicked(evt);
            }
        });
        jPanel6.add(labBoletimBanco);
        labBoletimBanco.setBounds(60, 96, 170, 14);

        labCaixaAnual1.setBackground(new java.awt.Color(255, 255, 255));
        labCaixaAnual1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png")));
        labCaixaAnual1.setText("Diário de Caixa");
        labCaixaAnual1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        labCaixaAnual1.setName("CONSULTA_CAIXA"); // NOI18N
        labCaixaAnual1.setOpaque(false);
        labCaixaAnual1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCaixaAnual1MouseClicked(evt);
            }
        });
        jPanel6.add(labCaixaAnual1);
        labCaixaAnual1.setBounds(60, 64, 110, 14);

        jLabel24.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel24.setText("Balancetes");
        jPanel6.add(jLabel24);
        jLabel24.setBounds(240, 0, 160, 14);

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlInformacao.getContentContainer().add(jPanel5, java.awt.BorderLayout.CENTER);

        // Two columns: planning above treasury on the left, accounting above miscellaneous on the
        // right, with GroupLayout's default gaps between them.
        javax.swing.GroupLayout pnlCorpoPadraoLayout = new javax.swing.GroupLayout(pnlCorpoPadrao);
        pnlCorpoPadrao.setLayout(pnlCorpoPadraoLayout);
        pnlCorpoPadraoLayout.setHorizontalGroup(
            pnlCorpoPadraoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoPadraoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCorpoPadraoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlPlanejamento, javax.swing.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                    .addComponent(pnlTesouraria, javax.swing.GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoPadraoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlContabil, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlInformacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoPadraoLayout.setVerticalGroup(
            pnlCorpoPadraoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoPadraoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCorpoPadraoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlPlanejamento, javax.swing.GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                    .addComponent(pnlContabil, javax.swing.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoPadraoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlTesouraria, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlInformacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // pnlCorpoPadrao starts inside pnlCorpo; the constructor registers both with the base
        // class, which swaps panels in and out of pnlCorpo.
        pnlCorpo.add(pnlCorpoPadrao, java.awt.BorderLayout.CENTER);

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        mnuPrincipal.setBorder(null);

        // Maintenance menu; added to the bar at the end of this method and moved back to the end
        // by the constructor once the builder menus are in place.
        mnuManutencao.setText("Manutenção");
        mnuManutencao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuManutencao.setName("CONFIGURAR"); // NOI18N

        itemParametros.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itemParametros.setText("Parâmetros do sistema");
        itemParametros.setName("PARAMETRO"); // NOI18N
        itemParametros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemParametrosActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemParametros);

        itmPerm.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmPerm.setText("Usuários e Permissões");
        itmPerm.setName("USUARIO_PERM"); // NOI18N
        itmPerm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPermActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmPerm);
        mnuManutencao.add(jSeparator32);

        itmAbertura2013.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmAbertura2013.setText("Abertura 2013");
        itmAbertura2013.setName("USUARIO"); // NOI18N
        itmAbertura2013.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAbertura2013ActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmAbertura2013);

        itmAtualizarDesdobramentoSubelementoXls.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmAtualizarDesdobramentoSubelementoXls.setText("Atualizar desdobramento do Sub-elemento");
        itmAtualizarDesdobramentoSubelementoXls.setName("USUARIO"); // NOI18N
        itmAtualizarDesdobramentoSubelementoXls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAtualizarDesdobramentoSubelementoXlsActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmAtualizarDesdobramentoSubelementoXls);
        mnuManutencao.add(jSeparator11);

        itmCaixa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCaixa.setText("Caixa diário");
        itmCaixa.setActionCommand("Caixa");
        itmCaixa.setName("CAIXA"); // NOI18N
        itmCaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCaixaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmCaixa);

        itmMes.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmMes.setText("Alterar mês de trabalho");
        itmMes.setName("MES_TRABALHO"); // NOI18N
        itmMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmMesActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmMes);

        itmEncerramentoMensal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmEncerramentoMensal.setText("Encerramento Mensal");
        itmEncerramentoMensal.setName("ENCERRAMENTO_MENSAL"); // NOI18N
        itmEncerramentoMensal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmEncerramentoMensalActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmEncerramentoMensal);
        mnuManutencao.add(jSeparator47);

        itemEvento.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itemEvento.setText("Eventos contábeis");
        itemEvento.setName("EVENTO_CONTABIL"); // NOI18N
        itemEvento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemEventoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemEvento);

        // The item the recontabilization helpers disable while their window is open and re-enable
        // from the close callback; its handler picks the window by exercise.
        itmRecontabilizar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmRecontabilizar.setText("Refazer contabilização");
        itmRecontabilizar.setName("RECALCULAR"); // NOI18N
        itmRecontabilizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmRecontabilizarActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecontabilizar);

        // Hidden by the constructor and made visible only for the two fixed logins; its component
        // name is the same RECALCULAR as the item above.
        itmRecontabilizarAjustes.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmRecontabilizarAjustes.setText("Contabilização Ajustes");
        itmRecontabilizarAjustes.setName("RECALCULAR"); // NOI18N
        itmRecontabilizarAjustes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmRecontabilizarAjustesActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecontabilizarAjustes);

        itmRecalcularcaixa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmRecalcularcaixa.setText("Recalcular caixa");
        itmRecalcularcaixa.setName("RECALCULAR_CAIXA"); // NOI18N
        itmRecalcularcaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmRecalcularcaixaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecalcularcaixa);
        mnuManutencao.add(jSeparator50);

        itmInconsistencia.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmInconsistencia.setText("Inconsistências");
        itmInconsistencia.setName("INCONSISTENCIA"); // NOI18N
        itmInconsistencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmInconsistenciaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmInconsistencia);

        // The visible text speaks of inversion adjustment; the handler opens DlgImportarRazaoXML,
        // and the constructor ties the item's visibility to the administrator flag.
        itmRenumerarEmpenho.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmRenumerarEmpenho.setText("Acerto Inversão de Contas");
        itmRenumerarEmpenho.setName("RENUMERAR_EMPENHO"); // NOI18N
        itmRenumerarEmpenho.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmRenumerarEmpenhoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRenumerarEmpenho);

        // Submenu grouping the prior-year REO reports; each of its items opens a report panel
        // through exibirPanel.
        itemReoAnterior.setText("REO de exercício anterior");
        itemReoAnterior.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itemReoAnterior.setName("REO_ANTERIOR"); // NOI18N

        itmEvolucaoReceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmEvolucaoReceita.setText("Evolução da receita");
        itmEvolucaoReceita.setName("EVOLUCAO_RECEITA"); // NOI18N
        itmEvolucaoReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmEvolucaoReceitaActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmEvolucaoReceita);

        jMenuItem1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem1.setText("Evolução da despesa");
        jMenuItem1.setName("evolucaoDespesa"); // NOI18N
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        itemReoAnterior.add(jMenuItem1);

        itmDemonstrativoRPPS.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmDemonstrativoRPPS.setText("Demonstrativo RPPS (anexo V)");
        itmDemonstrativoRPPS.setName("DEMONSTRATIVO_RRPS"); // NOI18N
        itmDemonstrativoRPPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDemonstrativoRPPSActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmDemonstrativoRPPS);

        itmResultadoNominal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmResultadoNominal.setText("Resultado Nominal (Anexo VI)");
        itmResultadoNominal.setName("resultadoNominalVI"); // NOI18N
        itmResultadoNominal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmResultadoNominalActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmResultadoNominal);

        itmResultadoPrimario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmResultadoPrimario.setText("Resultado Primario (Anexo VII)");
        itmResultadoPrimario.setName("RTP_RESULTADOPRIM"); // NOI18N
        itmResultadoPrimario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmResultadoPrimarioActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmResultadoPrimario);

        mnuManutencao.add(itemReoAnterior);
        mnuManutencao.add(jSeparator72);

        itemAgendadorProcesso.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itemAgendadorProcesso.setText("Agendador de Processos");
        itemAgendadorProcesso.setName("AGENDADOR_PROCESS"); // NOI18N
        itemAgendadorProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemAgendadorProcessoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemAgendadorProcesso);
        mnuManutencao.add(jSeparator27);

        itmMenuConsulta.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmMenuConsulta.setText("Menu Consulta");
        itmMenuConsulta.setName("CONSULTA_PERSON"); // NOI18N
        itmMenuConsulta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmMenuConsultaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmMenuConsulta);

        itemConsultaPersonalizada.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itemConsultaPersonalizada.setText("Consulta Personalizada");
        itemConsultaPersonalizada.setName("CONSULTA_PERSON"); // NOI18N
        itemConsultaPersonalizada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemConsultaPersonalizadaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemConsultaPersonalizada);
        mnuManutencao.add(jSeparator26);

        itmConsultarRotinaUsuario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmConsultarRotinaUsuario.setText("Auditoria");
        itmConsultarRotinaUsuario.setName("USUARIO_ROTINA"); // NOI18N
        itmConsultarRotinaUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmConsultarRotinaUsuarioActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmConsultarRotinaUsuario);

        jMenuItem2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem2.setText("Backup");
        jMenuItem2.setName("BACKUP"); // NOI18N
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        mnuManutencao.add(jMenuItem2);

        // The constructor shows this item only for organs in RO; the handler runs the padding
        // update on the plan of accounts.
        itmAjustesPlanoContasRO.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmAjustesPlanoContasRO.setText("Ajustes Plano de Contas RO");
        itmAjustesPlanoContasRO.setName("AjustesPlanoContasRO"); // NOI18N
        itmAjustesPlanoContasRO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAjustesPlanoContasROActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmAjustesPlanoContasRO);
        mnuManutencao.add(jSeparator1);

        itmDeParaMCS.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmDeParaMCS.setText("Depara MSC");
        itmDeParaMCS.setName("INCONSISTENCIA"); // NOI18N
        itmDeParaMCS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDeParaMCSActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmDeParaMCS);

        itmCalculadora.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmCalculadora.setText("Calculadora");
        itmCalculadora.setName("CALCULADORA"); // NOI18N
        itmCalculadora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCalculadoraActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmCalculadora);

        itmNotaVersao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmNotaVersao.setText("Notas da versão");
        itmNotaVersao.setName("NOTA_VERSAO"); // NOI18N
        itmNotaVersao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmNotaVersaoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmNotaVersao);

        itmLogoff.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmLogoff.setText("Efetuar logoff");
        itmLogoff.setName("LOGOFF"); // NOI18N
        itmLogoff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLogoffActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmLogoff);

        mnuPrincipal.add(mnuManutencao);

        // Created hidden; the processos registry shows it when the first process is added and
        // hides it when the count returns to zero.
        mnuProcesso.setText("Processos");
        mnuProcesso.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        mnuProcesso.setVisible(false);
        mnuPrincipal.add(mnuProcesso);

        // pack computes a preferred size, which the constructor later replaces with a fixed 1024
        // by 768.
        setJMenuBar(mnuPrincipal);

        pack();
    }// </editor-fold>

    /**
     * Each dashboard link forwards its click to one helper; mouseClicked does not look at the
     * click count, so a single click opens the target.
     */
    private void labSIOPEMouseClicked(java.awt.event.MouseEvent evt) {
        exibirSIOPE();
    }

    private void labConciliacaoMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirConciliacaoBanco();
    }

    /**
     * The three balancete links share imprimirBalancete and differ only in heading and code: BEO
     * for extra-budget, BAP for processed expenses, BAR for budget revenue.
     */
    private void labBalanceteExtraMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirBalancete("EXTRA-ORÇAMENTARIA", "BEO");
    }

    private void labBalanceteDespesaMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirBalancete("DESPESAS PROCESSADAS", "BAP");
    }

    private void labBalanceteREceitaMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirBalancete("RECEITAS ORÇAMENTARIAS", "BAR");
    }

    private void labCaixaMensalMouseClicked(java.awt.event.MouseEvent evt) {
        exibirConciliacaoCaixa();
    }

    private void labFornecedor15MouseClicked(java.awt.event.MouseEvent evt) {
        exibirCaixa();
    }

    private void labReceitaExtraMouseClicked(java.awt.event.MouseEvent evt) {
        cadastroReceitaExtra();
    }

    private void labReceitaOMouseClicked(java.awt.event.MouseEvent evt) {
        cadastroLanctoReceita();
    }

    private void labEstoque5MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroTransfBancaria();
    }

    private void labFornecedor14MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroPagtoResto();
    }

    private void labFornecedor13MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroPagtoExtra();
    }

    private void labFornecedor12MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroPagtoOrcamentario();
    }

    private void labEstoque7MouseClicked(java.awt.event.MouseEvent evt) {
        exibirMinuta();
    }

    /**
     * This link opens the event register in variation mode through cadastroEvento(true), the same
     * panel class the Eventos contábeis menu opens with false.
     */
    private void labFornecedor16MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroEvento(true);//variação
    }

    private void labFornecedor11MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroFichaExtra();
    }

    /**
     * The expense ficha gets its own callback that returns to the dashboard through
     * exibirCorpoPadrao, plus organ, exercise, portaria, admin flag, login and month from Global.
     * Portaria is whatever the last exibirStatusPrincipal loaded.
     */
    private void labFornecedor10MouseClicked(java.awt.event.MouseEvent evt) {
        FichaDespesa pan = new FichaDespesa(acesso, new Callback() {

            @Override
            public void acao() {
                FrmPrincipal2.this.exibirCorpoPadrao();
            }
        },
                Global.Orgao.id, Global.exercicio, Global.portaria, Global.administrador, Global.Usuario.login,Global.Competencia.mes);
        exibirPanel(pan, "Ficha de despesa");
    }

    /**
     * Same pattern for the revenue ficha, with a different argument order: callback first, then
     * access, and month before login.
     */
    private void labFornecedor7MouseClicked(java.awt.event.MouseEvent evt) {
        FichaReceita pan = new FichaReceita(new Callback() {

            @Override
            public void acao() {
                FrmPrincipal2.this.exibirCorpoPadrao();
            }
        }, acesso, Global.Orgao.id, Global.exercicio, Global.portaria, Global.administrador,Global.Competencia.mes, Global.Usuario.login);
        // The panel's budget menu is enabled for three fixed logins compared ignoring case, unlike
        // the exact comparison used in the constructor.
        if (Global.Usuario.login.equalsIgnoreCase("admin") || Global.Usuario.login.equalsIgnoreCase("supervisor") || Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            pan.exibirMenuOrcamento();
        }
        exibirPanel(pan, "Ficha de receita");
    }

    private void labEstoque2MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroCredito();
    }

    private void labFornecedor9MouseClicked(java.awt.event.MouseEvent evt) {
        exibirLiquidacaoEstoque();
    }

    private void labFornecedor8MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroLiquidacao();
    }

    private void labFornecedor6MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroAnulacaoExtra();
    }

    private void labFornecedor5MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroDespesaExtra();
    }

    private void labFornecedor3MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroSubEmpenhoResto();
    }

    private void labFornecedor4MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroVariacao();
    }

    private void labFornecedor2MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroEmpenhoAnula();
    }

    private void labFornecedor1MouseClicked(java.awt.event.MouseEvent evt) {
        casdastroSubEmpenho();
    }

    private void labFornecedorMouseClicked(java.awt.event.MouseEvent evt) {
        cadastroEmpenhoOrcamentario();
    }

    private void labRestoMouseClicked(java.awt.event.MouseEvent evt) {
        cadastroEmpenhoResto();
    }

    private void mnuMovimentoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void mnuCadastroActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void labRazaoMouseClicked(java.awt.event.MouseEvent evt) {
        exibirRazao();
    }

    private void labRazoneteContaMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirBalancete("RAZONETE", "RAZ");
    }

    private void labRazoneteSistemaMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirBalancete("RAZONETE POR SISTEMA", "RZO");
    }

     private void labCaixaAnualMouseClicked(java.awt.event.MouseEvent evt)
     {
        // The annual caixa link builds and shows a report for the current exercise directly,
        // without an intermediate dialog.
        RptConciliacaoCaixaAnual rpt = new RptConciliacaoCaixaAnual(acesso, true,"", Global.exercicio);
        rpt.exibirRelatorio();
     }

    private void labBoletimBancoMouseClicked(java.awt.event.MouseEvent evt) {
        imprimirBoletimBanco();
    }

    private void labFornecedor17MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroLiquidacaoResto();
    }

    private void labCaixaAnual1MouseClicked(java.awt.event.MouseEvent evt) {
        exibirDiarioCaixa();
    }

    /**
     * Confirming ends the JVM with status 0. Declining throws a RuntimeException, which interrupts
     * the closing event before the frame's EXIT_ON_CLOSE handling runs, so the window stays open.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        if (Util.confirmado("Deseja realmente sair?")) {
            System.exit(0);
        } else {
            throw new RuntimeException("Saída cancelada.");
        }
    }

    private void itmReceitaPrevisaoArrecadacaoActionPerformed(java.awt.event.ActionEvent evt) {
        exibirReceitaPrevistaArrecadada();
    }

    private void lblUsuarioMouseClicked(java.awt.event.MouseEvent evt) {
        // Looks up the user's id by login, quoted with Util.quotarStr, on the connection from
        // acesso.getEddyConexao, and opens the logged user's own registration editor for CONTABIL
        // with the organ and profile from Global.
        UsuarioCad.alterarCadastroUsuario( this, acesso, "CONTABIL", Global.Orgao.id, acesso.getPrimeiroValorInt( acesso.getEddyConexao(), "select ID_USUARIO from USUARIO where LOGIN = " + Util.quotarStr( Global.Usuario.login ) ), Global.Usuario.perfil );
    }

    private void labFornecedor18MouseClicked(java.awt.event.MouseEvent evt) {
        // The extra-budget sub-empenho panel receives only access and callback, unlike the budget
        // sub-empenho, which also takes the consult flag and this frame.
        SubEmpenhoExtra pan = new SubEmpenhoExtra(acesso, callback);
        exibirPanel(pan, "Parcelamento Despesa Extra Orçamentario");
    }

    private void labCheque1MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroCheque();
    }

    private void labEstoque6MouseClicked(java.awt.event.MouseEvent evt) {
        cadastroOrdemPagto();
    }

    private void labCaixaAnual2MouseClicked(java.awt.event.MouseEvent evt) {
        // The restitution panel is created inline and shown with the title Restituição de Receita.
        exibirPanel(new RestituicaoReceita( acesso, callback ), "Restituição de Receita");
    }

    private void itmLogoffActionPerformed(java.awt.event.ActionEvent evt) {
        logoff();
    }

    private void itmNotaVersaoActionPerformed(java.awt.event.ActionEvent evt) {
        // The release-notes dialog is parented to this frame.
        DlgNotaVersao nv = new DlgNotaVersao(this);
        nv.setVisible(true);
    }

    private void itmCalculadoraActionPerformed(java.awt.event.ActionEvent evt) {
        // The calculator is created on the first click only; later clicks reuse the same window,
        // recentring it over this frame before showing it.
        if (calculadora == null) {
            calculadora = new Interface();
        }
        calculadora.setLocationRelativeTo(this);
        calculadora.setVisible(true);
    }

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
        // The backup window receives this frame and the access handle.
        FBBackup fb = new FBBackup(this, acesso);
        fb.setVisible(true);
    }

    private void itmConsultarRotinaUsuarioActionPerformed(java.awt.event.ActionEvent evt) {
        // The audit dialog is filtered to the CONTABIL application and the current exercise.
        DlgConsultaRotinaUsuario dlg = new DlgConsultaRotinaUsuario(this, acesso, "CONTABIL", Global.exercicio);
        dlg.setVisible(true);
    }

    private void itemConsultaPersonalizadaActionPerformed(java.awt.event.ActionEvent evt) {
        exibirConsultaPersonalizada();
    }

   
    private void itemAgendadorProcessoActionPerformed(java.awt.event.ActionEvent evt) {
        exibirAgendadorProcesso();
    }

    private void itmResultadoPrimarioActionPerformed(java.awt.event.ActionEvent evt) {
        resultadoPrimario();
    }

    private void itmResultadoNominalActionPerformed(java.awt.event.ActionEvent evt) {
        resultadoNominal();
    }

    private void itmDemonstrativoRPPSActionPerformed(java.awt.event.ActionEvent evt) {
        demonstrativoRPPS();
    }

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        cadastroEvolucaoDespesa();
    }

   
    private void itmEvolucaoReceitaActionPerformed(java.awt.event.ActionEvent evt) {
        cadastroEvolucaoReceita();
    }

    private void itmRenumerarEmpenhoActionPerformed(java.awt.event.ActionEvent evt)
    {
        DlgAcertoInversao();    
    }


    private void itmInconsistenciaActionPerformed(java.awt.event.ActionEvent evt) {
        exibirInconsistencias();
    }

    private void itmRecalcularcaixaActionPerformed(java.awt.event.ActionEvent evt)
    {
        exibirDlgRecalcular();
    }

    
    /**
     * Chooses the recontabilization window by Global.exercicio: below 2013 the generic one,
     * dedicated windows for 2013, 2014, 2018 and 2019, and FrmRecontabilizar2020 from 2020 on. The
     * tests run in order, so for 2019 the fourth branch matches before the >= 2020 test is
     * reached.
     */
    private void itmRecontabilizarActionPerformed(java.awt.event.ActionEvent evt) {
        if(Global.exercicio < 2013)
        {
         contabilizar();
        }
        else if(Global.exercicio == 2013)
        {
         contabilizar2013();
        }
        else if(Global.exercicio == 2014)
        {
         contabilizar2014();
        }
        else if(Global.exercicio == 2018)
        {
         contabilizar2018();
        }
        else if(Global.exercicio == 2019)
        {
         contabilizar2019();
        }
        else if(Global.exercicio >= 2020)
        {
         contabilizar2020();
        }
        else if(Global.exercicio == 2021)
        {
         contabilizar2021();
        }
    }

    private void itemEventoActionPerformed(java.awt.event.ActionEvent evt) {
        cadastroEvento(false);//Eventos Contabeis
    }

    private void itmEncerramentoMensalActionPerformed(java.awt.event.ActionEvent evt) {
        exibirDlgEncerramentoMensal();
    }

    private void itmMesActionPerformed(java.awt.event.ActionEvent evt) {
        exibirAlterarMes();
    }

    private void itmCaixaActionPerformed(java.awt.event.ActionEvent evt) {
        cadastroCaixa();
    }

    private void itemParametrosActionPerformed(java.awt.event.ActionEvent evt) {
        exibirDlgParametro();
    }

    private void itmAbertura2013ActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the 2013 opening window; the constructor shows this item only for the two fixed
        // logins.
        Abertura2013 a2013 = new Abertura2013(acesso);
        a2013.setVisible(true);
    }

    private void itmAtualizarDesdobramentoSubelementoXlsActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the sub-element unfolding update window; visible under the same login rule as the
        // 2013 opening item.
        AtualizarDesdobramentoSubelementoXls adsx = new AtualizarDesdobramentoSubelementoXls(acesso);
        adsx.setVisible(true);
    }

    private void itmPermActionPerformed(java.awt.event.ActionEvent evt) {
        cadastroUsuario();
    }

    /**
     * Right-pads every ID_PLANO in CONTABIL_PLANO_CONTA with zeros to 15 characters, so 1110
     * becomes 111000000000000 (4 digits plus 11 zeros), then commits and asks for a restart. The
     * update runs only for organs in RO; for any other organ the transaction is opened and closed
     * without changes.
     */
    private void itmAjustesPlanoContasROActionPerformed(java.awt.event.ActionEvent evt) {        
        EddyConnection c = acesso.novaTransacao();
        try
        {
           if(Global.Orgao.uf.equals("RO"))
            {
             String sql = " update CONTABIL_PLANO_CONTA CPC set ID_PLANO = RPAD(CPC.ID_PLANO, 15, '0'); ";

              c.createEddyStatement().executeUpdate(sql);
              c.commit();
             Util.mensagemInformacao("Ajuste no Plano de Contas efetuado com Sucesso! Reinicie o Sistema para validar as informações!");
            }
        }catch (SQLException ex)
        {
            // On an SQL failure a generic error message appears; the commit above is skipped
            // because the update threw first, and the connection is still closed in finally.
            Util.mensagemErro("Houve erro(s) no ajuste no Plano de Contas.");
        }
        finally {
            // Closing can itself throw SQLException, which is reported with its own connection
            // message instead of propagating.
            try {
                c.close();
            } catch (SQLException ex) {
                Util.mensagemErro("Houve problemas com a conexão da sua base!");
            }
        }
    }

    private void itmMenuConsultaActionPerformed(java.awt.event.ActionEvent evt) {
        // The query-menu register is opened for the CONTABIL application and shown in the body
        // with the inherited callback.
        ConsultaMenu pan = new ConsultaMenu(acesso, callback, "CONTABIL");
        exibirPanel(pan, "Menu Consulta");
    }

    private void itmRecontabilizarAjustesActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the adjustment recontabilization window with its own title; unlike the
        // contabilizar helpers it sets no callbacks, so it is not listed under Processos and does
        // not disable Refazer contabilização.
        FrmRecontabilizarAjuste RA = new FrmRecontabilizarAjuste(acesso);
        RA.setTitle("Ajuste Recontabilização");
        RA.setVisible(true);
    }

    private void itmDeParaMCSActionPerformed(java.awt.event.ActionEvent evt) {
      // The MSC mapping dialog receives the access handle and this frame.
      DlgDeParaMSC dlg = new DlgDeParaMSC(acesso,this);
      dlg.setVisible(true);
    }
// Variables declaration - do not modify
    private org.jdesktop.swingx.JXTitledPanel pnlContabil;
    /**
     * Titled panels of the dashboard; each holds one null-layout panel of icons and link labels.
     */
    private org.jdesktop.swingx.JXTitledPanel pnlInformacao;
    private org.jdesktop.swingx.JXTitledPanel pnlPlanejamento;
    private org.jdesktop.swingx.JXTitledPanel pnlTesouraria;
    /**
     * Dashboard link labels are public, so code outside this class can reach them; their component
     * names are set in initComponents.
     */
    public componente.EddyLinkLabel labBoletimBanco, labBalanceteExtra, labBalanceteDespesa, labBalanceteREceita, labSIOPE, labConciliacao, labCheque1, labEstoque6, labCaixaAnual2;
    public componente.EddyLinkLabel labCaixaAnual, labCaixaAnual1, labCaixaMensal, labEstoque7, labEstoque5, labEstoque2, labFornecedor18, labFornecedor10, labFornecedor11, labFornecedor12, labFornecedor13, labFornecedor14, labFornecedor15, labFornecedor16, labFornecedor17, labFornecedor2, labFornecedor3, labFornecedor4, labFornecedor5, labFornecedor6, labFornecedor7, labFornecedor8, labFornecedor9, labFornecedor, labFornecedor1, labReceitaExtra, labReceitaO, labResto;
    public componente.EddyLinkLabel labRazao, labRazoneteConta, labRazoneteSistema;
    private javax.swing.JMenuItem itemAgendadorProcesso;
    private javax.swing.JMenuItem itemConsultaPersonalizada;
    private javax.swing.JMenuItem itemEvento;
    private javax.swing.JMenuItem itemParametros;
    private javax.swing.JMenu itemReoAnterior;
    public javax.swing.JMenuItem itmAbertura2013;
    private javax.swing.JMenuItem itmAjustesPlanoContasRO;
    public javax.swing.JMenuItem itmAtualizarDesdobramentoSubelementoXls;
    private javax.swing.JMenuItem itmCalculadora;
    private javax.swing.JMenuItem itmConsultarRotinaUsuario;
    private javax.swing.JMenuItem itmDeParaMCS;
    private javax.swing.JMenuItem itmDemonstrativoRPPS;
    private javax.swing.JMenuItem itmEncerramentoMensal;
    private javax.swing.JMenuItem itmEvolucaoReceita;
    public javax.swing.JMenuItem itmLogoff;
    private javax.swing.JMenuItem itmMenuConsulta;
    public javax.swing.JMenuItem itmMes;
    public javax.swing.JMenuItem itmNotaVersao;
    private javax.swing.JMenuItem itmPerm;
    private javax.swing.JMenuItem itmRecalcularcaixa;
    private javax.swing.JMenuItem itmRecontabilizar;
    private javax.swing.JMenuItem itmRecontabilizarAjustes;
    private javax.swing.JMenuItem itmRenumerarEmpenho;
    private javax.swing.JMenuItem itmResultadoNominal;
    private javax.swing.JMenuItem itmResultadoPrimario;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JSeparator jSeparator11;
    private javax.swing.JSeparator jSeparator26;
    private javax.swing.JPopupMenu.Separator jSeparator27;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator32;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator47;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator50;
    private javax.swing.JSeparator jSeparator72;
    private javax.swing.JLabel lblCompetencia;
    private javax.swing.JLabel lblData;
    private javax.swing.JLabel lblOrgao;
    public componente.EddyLinkLabel lblUsuario;
    public javax.swing.JMenu mnuManutencao;
    /**
     * Package-private menu bar: the constructor attaches the builder menus to it and builds the
     * permission structure from it.
     */
    javax.swing.JMenuBar mnuPrincipal;
    /**
     * Public so other classes can reach it; its visibility is driven by the processos registry.
     */
    public javax.swing.JMenu mnuProcesso;
    /**
     * Body container registered with the base class through setCorpo; panels opened by exibirPanel
     * are shown here.
     */
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlCorpoPadrao;
    private javax.swing.JPanel pnlStatusBar;
    // End of variables declaration
}
