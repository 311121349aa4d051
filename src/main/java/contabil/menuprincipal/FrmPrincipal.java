/*
 * Builds and runs the application's main window. The constructor lays out the widgets, appends the
 * menus produced by four helper objects, and builds a permission structure from the whole menu
 * bar, applying it unless Global.administrador is set. Most menu items either open a standalone
 * dialog or hand a panel to exibirPanel, while the home body's tiles swap a sub-panel into
 * jPanel3. A Processos subclass mirrors every registered background process as an item in
 * mnuProcesso, and the re-accounting screens register themselves there through start and finish
 * callbacks. Status labels are refreshed from Global and one database row whenever the default
 * body returns.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.EddyMenuPanel;
import componente.Util;

import comum.DlgConciliacaoBanco;
import comum.cadastro.UsuarioAdministracaoCad;
import comum.consulta.DlgConsultaRotinaUsuario;
import comum.contabil.abertura.DlgAbertura;

import contabil.Caixa;
import contabil.Credito;
import contabil.DlgDiario;
import contabil.DlgEncerrarMes;
import contabil.DlgMudarMes;
import contabil.DlgNotaVersao;
import contabil.DlgParametro;
import contabil.DlgPrevisaoArrecadacao;
import contabil.DlgRecalcularCaixa;
import contabil.EventoContabil;
import contabil.FrmRecontabilizar;
import contabil.FrmRecontabilizar2013;
import contabil.FrmRecontabilizar2014;
import contabil.FrmRecontabilizar2015;
import contabil.FrmRecontabilizar2016;
import contabil.FrmRecontabilizar2017;
import contabil.FrmRecontabilizar2018;
import contabil.FrmRecontabilizar2019;
import contabil.FrmRecontabilizar2020;
import contabil.FrmRecontabilizar2021;
import contabil.FrmRecontabilizar2022;
import contabil.FrmRecontabilizarAjuste;
import contabil.FrmRecontabilizarThread;
import contabil.Global;
import contabil.GraficoArrecada;
import contabil.Inconsistencias;
import contabil.Main;
import contabil.abertura.DlgAberturaContabilidade;
import contabil.abertura.DlgImportarRazaoXML;
import contabil.backup.FBBackup;
import contabil.consultapersonalizada.ConsultaMenu;
import contabil.consultapersonalizada.FrmConsultaPersonalizada;
import contabil.consultapersonalizada.FrmExibirConsultaPersonalizada;
import contabil.correcao.DLgCorrecao;
import contabil.despesa.anterior.DespesaAnterior;
import contabil.despesa.audesp.siconfi.DespesaAudespSiconfi;
import contabil.disponibilidade.recurso.DisponibilidadeRecurso;
import contabil.receita.anterior.ReceitaAnterior;
import contabil.receita.audesp.siconfi.ReceitaAudespSiconfi;

import eddydata.FontePermissaoPadrao;
import eddydata.Permissao;
import eddydata.Processo;
import eddydata.Processos;
import eddydata.UsuarioPermissao;
import eddydata.agendador.FrmAgendador;
import eddydata.calculadora.Interface;
import eddydata.usuario.v2.DlgUsuario;
import eddydata.usuario.v2.UsuarioCad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import galronex.DlgDeParaMSC;

import patrimonio.DlgParametroPatrimonio;

import mimerix.MimeRix;

import relatorio.reo.DemonstrativoRPPS;
import relatorio.reo.EvolucaoDespesa;
import relatorio.reo.EvolucaoReceita;
import relatorio.reo.ResultadoNominal;
import relatorio.reo.ResultadoPrimario;

/**
 * Final subclass of comum.modelo.FrmPrincipal. The callback field, setCorpo, setCorpoPadrao,
 * setPermissao, setPath_subempenho_permissao and centralizar are all inherited from that base
 * class. Every panel or dialog opened here receives the same acesso and reads shared state from
 * the static Global fields, so those fields must be filled before the window is built.
 */
public final class FrmPrincipal extends comum.modelo.FrmPrincipal {
    /**
     * Database access handle passed to almost every dialog and panel opened from this window. The
     * custom-query thread opens its own transaction from it, and logoff disconnects it.
     */
    private Acesso acesso;
    /**
     * Built once in the constructor and handed to the movement menu builder and to the base class.
     * The tile click handlers reapply it to each freshly created sub-panel, because those panels
     * do not exist when the constructor applies permissions.
     */
    public UsuarioPermissao permissao;
    /**
     * Comma-separated path naming one node in the permission tree. criarPermissoesExtras looks the
     * node up by this exact string, and the base class receives the same value, so both sides must
     * keep it spelled identically.
     */
    public static final String path_subempenho_permissao = "MOVIMENTO, EMPENHO, SUB_EMPENHO";
    
    /**
     * Created on the first click of the calculator item and then reused, so repeated clicks show
     * the same window instead of stacking new ones.
     */
    private Interface calculadora;
    /**
     * Assigned by iniciarProcessos before the movement menu builder is constructed, because that
     * builder receives this reference in its constructor; if the builder were created first it
     * would get null.
     */
    public Processos processos;

    /**
     * These five menu references are final and are assigned exactly once in the constructor from
     * the helper builders. exibirCorpoPadrao re-enables the first three of them each time the home
     * body is shown.
     */
    private final JMenu mnuCadastro;
    private final JMenu mnuMovimento;
    private final JMenu mnuConsulta;
    /**
     * Taken from the consultation builder and filled later by the background thread in
     * criarMenuConsultasPersonalizadas; it must be assigned before that thread starts.
     */
    private final JMenu mnuConsultaPersonalizada;
    private final JMenu mnuRelatorio;

    /**
     * The constructor's steps depend on their order. Widgets must exist before menus are attached,
     * processes before the movement builder, all menus before the permission structure is built,
     * and the consultation submenu before the query thread runs. Global.Usuario, Global.Orgao,
     * Global.Competencia and Global.exercicio must already be populated, because they are read
     * throughout.
     */
    public FrmPrincipal(Acesso acesso) {
        // The window title joins the program name, the version from Global.versao and
        // Global.entidade; the partner argument comes from Global.getParceiro.
        super(Global.getParceiro(), "Contoso Contabil - ver. " + Global.versao.getVersao() + " - " + Global.entidade);
        this.acesso = acesso;
        // initComponents creates mnuPrincipal, mnuManutencao, mnuProcesso and the labels used
        // below, so any step that touches them must come after this call.
        initComponents();
        
        // This step has to precede the construction of frmMov, which receives the processos
        // reference; creating it later would leave the movement menu holding null.
        iniciarProcessos();

        // Each helper builder is an anonymous subclass whose getFrmPrincipal returns this window.
        // That gives the builder's menu actions a back reference for opening panels without a
        // constructor parameter.
        FrmPrincipal_Cadastro frmCad = new FrmPrincipal_Cadastro(acesso, callback){
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        };
        FrmPrincipal_Movimento frmMov = new FrmPrincipal_Movimento(acesso, callback, processos) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        };
        FrmPrincipal_Consulta frmCons = new FrmPrincipal_Consulta(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        };
        FrmPrincipal_Relatorio frmRel = new FrmPrincipal_Relatorio(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        };

        // Menus are appended in the order Cadastro, Movimento, Consulta, Relatório. The
        // consultation builder also exposes its custom-query submenu, which is kept for the
        // background filler.
        mnuCadastro = frmCad.getMnuCadastro();
        mnuPrincipal.add(mnuCadastro);
        mnuMovimento = frmMov.getMnuMovimento();
        mnuPrincipal.add(mnuMovimento);
        mnuConsulta = frmCons.getMnuConsulta();
        mnuConsultaPersonalizada = frmCons.mnuConsultaPersonalizada;
        mnuPrincipal.add(mnuConsulta);
        mnuRelatorio = frmRel.getMnuRelatorio();
        mnuPrincipal.add(mnuRelatorio);
        // initComponents had already added Manutenção and Processos, so after the four appends the
        // bar reads Manutenção, Processos, Cadastro, Movimento, Consulta, Relatório. Removing and
        // re-adding each of the two moves it to the end, giving Cadastro, Movimento, Consulta,
        // Relatório, Manutenção, Processos.
        mnuPrincipal.remove(mnuManutencao);
        mnuPrincipal.add(mnuManutencao);
        mnuPrincipal.remove(mnuProcesso);
        mnuPrincipal.add(mnuProcesso);

        // The link label in the status bar shows the user's full name, while lblUser, set near the
        // end, shows the login.
        lblUsuario.setText(Global.Usuario.nome);

        // The structure is built from mnuPrincipal only after all six menus are attached, so items
        // from the helper builders are part of it. The extra permission added next looks up a node
        // inside this structure, so it must run after criarEstrutura.
        permissao = new UsuarioPermissao(false, acesso);
        permissao.setFontePermissao(new FontePermissaoPadrao(acesso, Global.Usuario.perfil));
        permissao.criarEstrutura(mnuPrincipal);

        criarPermissoesExtras(permissao);

        // Somente o usuário ADMIN não terá permissões aplicadas !!!
        if (!Global.administrador) {
            // For non-administrators, component structure is attached before the permissions are
            // applied. Administrators skip both calls and keep every item in its designed enabled
            // and visible state.
            permissao.aplicarEstruturaComponentes(this);
            permissao.aplicarPermissoes();
        }
        
        // The movement builder gets the permission object only after it has been fully built and,
        // when it applies, enforced.
        frmMov.setPermissao(permissao);
        
        // The base class receives the same permission object and the sub-empenho path, so both
        // classes share one permission tree.
        super.setPermissao(permissao);
        super.setPath_subempenho_permissao(path_subempenho_permissao);
        
        // Fills the status bar the first time. The call through exibirCorpoPadrao a few steps
        // later runs the same query again.
        exibirStatusPrincipal();
        // Hidden for everyone by default; the login check just below turns it back on for two
        // specific logins.
        itmRecontabilizarAjustes.setVisible(false);

        // String.equals makes these comparisons case-sensitive and requires Global.Usuario.login
        // to be non-null. A match reveals the event item, four cadastro items and the adjustment
        // item.
        if (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("EDDYDATA")) {
            itemEvento.setVisible(true);
            frmCad.itmOrigem.setVisible(true);
            frmCad.itmMeta.setVisible(true);
            frmCad.itmFornecedorTipo.setVisible(true);
            frmCad.itmTipoCredito.setVisible(true);
            itmRecontabilizarAjustes.setVisible(true);
        }
        
        // The item labelled as a balance-inversion adjustment is visible only when
        // Global.administrador is set, regardless of what the permission structure decided.
        itmRenumerarEmpenho.setVisible(Global.administrador);

        // The flag Global.preempenho controls the stock, material and group entries of the
        // cadastro menu together with their separator.
        frmCad.mnuCadEstoque.setVisible(Global.preempenho);
        frmCad.mnuCadMaterial.setVisible(Global.preempenho);
        frmCad.mnuCadGrupo.setVisible(Global.preempenho);
        frmCad.jSeparator71.setVisible(Global.preempenho);
        // These four hides run unconditionally after the login check. As a result,
        // itmFornecedorTipo, shown above for two logins, ends up hidden for every user.
        frmCad.mnuLicitacao.setVisible(false);
        frmCad.itmFornecedorTipo.setVisible(false);
        frmCad.jMenuItem28.setVisible(false);
        frmCad.itmCliente.setVisible(false);

        // The base class learns which panel is the body container and which is the home content.
        // exibirCorpoPadrao then shows the home content, re-enables the menus and refreshes the
        // status bar.
        setCorpo(pnlCorpo);
        setCorpoPadrao(pnlCorpoPadrao);
        exibirCorpoPadrao();

        // This replaces the 1074 by 729 size set at the end of initComponents. centralizar runs
        // afterwards, so centering uses the final size.
        setSize(1280, 800);

        // These entries change the UIManager defaults for the whole program. Only tabbed panes
        // created after this point pick them up: content insets of one pixel on top, no tab
        // overlap, and a white selected tab.
        UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1,0,0,0));
        UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", false);
        UIManager.getDefaults().put("TabbedPane.selected", Color.WHITE);

        centralizar();

        // Started last because the thread fills mnuConsultaPersonalizada, which has been assigned
        // from the consultation builder by now.
        criarMenuConsultasPersonalizadas();

        // These two calls replace the placeholder texts set in initComponents with the real login
        // and the exercise year.
        lblUser.setText(Global.Usuario.login);
        lblYear.setText("Exercício: " + String.valueOf(Global.exercicio));

        if(Global.Orgao.nome.contains("FRANCA")){
        }

        
        // See if we need to show the correction screen
        if(Global.mostraTelaCorrecao)
            itmTelaCorrecao.setVisible(true);
        else
            itmTelaCorrecao.setVisible(false);
    }

    /**
     * Fills the custom-query menu from the CONSULTA_PERSONALIZADA table. Rows with a menu name are
     * grouped into submenus and rows without one become top-level items. The method returns at
     * once, and the items appear when the thread finishes.
     */
    private void criarMenuConsultasPersonalizadas() {
        // The query runs on a separate thread, so the constructor does not wait on the database
        // before the window can appear.
        new Thread() {
            @Override
            public void run() {
                try {
                    // A fresh transaction is opened for this single query, and the finally block
                    // closes it on both the normal and the failing path.
                    EddyConnection c = acesso.novaTransacao();
                    try {
                        // The left join keeps queries that have no menu, and for those NOME_MENU
                        // is null. Ordering by menu name, then by query name, makes all rows of
                        // one menu consecutive, which the grouping loop below relies on. Only rows
                        // for the CONTABIL application are read.
                        String sql = "select CP.NOME, CP.ID_CONSULTA, CN.NOME AS NOME_MENU \n" +
                                "from CONSULTA_PERSONALIZADA CP\n" +
                                "left join CONSULTA_MENU  CN ON CP.ID_CONSULTA_MENU = CN.ID_CONSULTA_MENU\n" +
                                "where CP.ID_APLICATIVO = " + Util.quotarStr("CONTABIL") + "\n" +
                                "order by CN.NOME, CP.nome";
                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        // Holds the submenu that receives the current row's item. A new one is
                        // started whenever the menu name changes from one row to the next.
                        JMenu subMenu = null;
                        while (rs.next()) {
                            // Worked trace with the rows (Saldo, Bancos), (Extrato, Bancos),
                            // (Geral, null): the first row creates and attaches a Bancos submenu,
                            // the second reuses it, and the third creates a new one because Bancos
                            // differs from null.
                            if(subMenu == null || !subMenu.getText().equals(rs.getString(3)))
                            {
                                // A null menu name produces a submenu with empty text, which is
                                // never attached. Since an empty string never equals null, every
                                // null-named row builds another such detached submenu; only its
                                // emptiness matters, for the placement test below.
                                subMenu = new JMenu(rs.getString(3) != null ? rs.getString(3) : "");
                                subMenu.setFont(mnuConsultaPersonalizada.getFont());
                                if(!subMenu.getText().isEmpty())
                                    mnuConsultaPersonalizada.add(subMenu);
                            }

                            // The item label is the query's NOME, and it gets the same font as the
                            // parent menu so all entries look alike.
                            JMenuItem mnu = new JMenuItem(rs.getString(1));
                            mnu.setFont(mnuConsultaPersonalizada.getFont());
                            // Rows with a menu name go into their submenu; rows without one are
                            // added directly under mnuConsultaPersonalizada.
                            if(!subMenu.getText().isEmpty()){
                                subMenu.add(mnu);
                            } else {
                                mnuConsultaPersonalizada.add(mnu);
                            }
                            // Copied into a final local so each item's listener keeps its own
                            // row's id. The ResultSet cannot be read after the loop, so the id has
                            // to be captured here.
                            final int id_consulta = rs.getInt(2);
                            mnu.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Exercise, login, month, footer and organ are read from
                                    // Global when the item is clicked, not when the menu is built,
                                    // so a later change of working month is picked up.
                                    FrmExibirConsultaPersonalizada dlg = new FrmExibirConsultaPersonalizada(FrmPrincipal.this, acesso, id_consulta, Global.exercicio, "CONTABIL", Global.Usuario.login, Global.Competencia.mes, Global.getRodape(), Global.Orgao.id);
                                    dlg.setVisible(true);
                                }
                            });
                        }
                    } finally {
                        c.close();
                    }
                } catch (Exception ex) {
                    // Any exception, from opening the transaction to reading a row, is reported
                    // through Util.erro. Items added before the failure stay in the menu.
                    Util.erro("Falha ao criar menu de consultas personalizadas.", ex);
                }
            }
        }.start();
    }

    //<editor-fold defaultstate="collapsed" desc="Processos">
    private HashMap<Processo, JMenuItem> mapaProcessoMenu = new HashMap<>();

    /**
     * Installs a Processos subclass that keeps mnuProcesso in step with the registry.
     * mapaProcessoMenu is a field initializer, so it already exists when the constructor calls
     * this method. mnuProcesso is created in initComponents, which is why this call must follow
     * it.
     */
    private void iniciarProcessos()
    {
        processos = new Processos(){
            @Override
            public void addProcesso(final Processo p) {
                // The registry records the process first, so getNumeroProcessos already counts it
                // by the time the menu item appears.
                super.addProcesso(p);

                final Processo p_ = p;
                // The label is read from getDescricao once, at registration time; later changes to
                // the description do not update the item.
                JMenuItem itm = new JMenuItem(p.getDescricao());
                itm.setFont(mnuProcesso.getFont());
                // The map is the only link from a process back to its menu item; removeProcesso
                // needs it to find which item to take away.
                mapaProcessoMenu.put(p, itm);
                // Choosing the item reopens that process's own window through
                // exibirJanelaProcesso, so a dialog that was closed can be brought back while its
                // work continues.
                itm.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        p_.exibirJanelaProcesso();
                    }
                });

                // Every registration shows the item and makes the whole Processos menu visible,
                // undoing the hidden state set in initComponents.
                mnuProcesso.add(itm);
                itm.setVisible(true);
                mnuProcesso.setVisible(true);
            }

            @Override
            public boolean removeProcesso(Processo p) {
                // The menu item is removed only when the base registry reports a successful
                // removal; a process that was never registered leaves the menu untouched.
                boolean retValue =super.removeProcesso(p);

                if(retValue){
                    JMenuItem ip = mapaProcessoMenu.get(p);
                    if(ip != null){
                        mnuProcesso.remove(ip);
                        mapaProcessoMenu.remove(p);
                    }
                }

                // Evaluated even when removal failed: once the registry is empty the Processos
                // menu is hidden again, so an empty menu is never shown.
                if(getNumeroProcessos() == 0){
                    mnuProcesso.setVisible(false);
                }

                return retValue;
            }
        };
    }
    //</editor-fold>

    private void criarPermissoesExtras(UsuarioPermissao permissao) {
        // Adds a 'C' action labelled "Consulta" to the sub-empenho permission node, built from
        // that node's existing 'S' action. The node is looked up by path_subempenho_permissao and
        // must already exist in the structure built from the menu bar.
        Permissao p = permissao.getPermissao();
        Permissao.Item i = p.getItem(path_subempenho_permissao);
        i.addAcao('C', "Consulta", i.getAcao('S'));
    }
    
    /**
     * Refreshes the status bar: today's date, the exercise and its portaria from
     * CONTABIL_ASSINATURAS, the working month, and the organ name. Called from the constructor and
     * from every exibirCorpoPadrao.
     */
    private void exibirStatusPrincipal() {
        Date data = new Date();
        // The current time in milliseconds goes through Util.parseSqlToBrDate to produce the
        // displayed date, replacing the placeholder text.
        lblData.setText(Util.parseSqlToBrDate(data.getTime()));
        String sql = "SELECT ID_EXERCICIO, ID_PORTARIA FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio;
        // The first row is read without a size check, so CONTABIL_ASSINATURAS must hold a row for
        // the current exercise for this method to complete.
        Object[] lin = acesso.getVector(sql).get(0);
        // The cast requires the driver to return ID_EXERCICIO as an Integer; any other type throws
        // ClassCastException. Because the query filters on the same exercise, the value assigned
        // back matches the one used in the query.
        Global.exercicio = (Integer) lin[0];
        Global.portaria = Util.extrairStr(lin[1]);
        // The label text is the month name from Util.getNomeMes for Global.Competencia.mes, then "
        // de ", then Global.Competencia.ano.
        String competencia = Util.getNomeMes(Global.Competencia.mes) + " de " + Global.Competencia.ano;
        lblCompetencia.setText(competencia);
        lblOrgao.setText(Global.Orgao.nome);
    }

    /**
     * Opens the cash recalculation dialog with the shared connection; it is started from the
     * Recalcular caixa item.
     */
    private void exibirDlgRecalcular() {
        DlgRecalcularCaixa dlg = new DlgRecalcularCaixa(acesso);
        dlg.setVisible(true);
    }
    
    /**
     * Opens the patrimônio parameter dialog reached through the "Atualização valor base" item.
     */
    private void exibirParametroPatrimonio(){
        DlgParametroPatrimonio dlg = new DlgParametroPatrimonio(acesso);
        dlg.setVisible(true);
    }
    

    /**
     * Re-enables Cadastro, Movimento and Consulta, then lets the base class swap the home content
     * back in, and refreshes the status labels. mnuRelatorio is not re-enabled here. System.gc
     * only requests a collection; the JVM may ignore it.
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
     * Pure pass-through to the base class. Panels opened through it replace the body content and
     * are labelled with the janela title.
     */
    @Override
    public void exibirPanel(JPanel p, String janela) {
        super.exibirPanel(p, janela);
    }

    /**
     * Public entry point that opens the revenue chart window on the shared connection.
     */
    public void grafico(){
        GraficoArrecada form = new GraficoArrecada(acesso);
        form.setVisible(true);
    }

    /**
     * Opens the system parameters dialog reached from the first Manutenção item.
     */
    private void exibirDlgParametro() {
        DlgParametro dlg = new DlgParametro(acesso);
        dlg.setVisible(true);
    }
    
    /**
     * The Caixa panel receives this window as its owner, unlike most panels here, which receive
     * the inherited callback.
     */
    private void cadastroCaixa(){
        Caixa pan = new Caixa(this, acesso);
        exibirPanel(pan, "Caixa");
    }
    
    /**
     * DlgMudarMes gets only this frame and no connection; presumably it reads what it needs
     * elsewhere, since the month shown in the status bar comes from Global.Competencia.
     */
    private void exibirAlterarMes() {
        DlgMudarMes dlg = new DlgMudarMes(this);
        dlg.setVisible(true);
    }
    
    /**
     * The user dialog receives the permission tree, the application key CONTABIL, and the current
     * profile, organ and login. The size is fixed at 515 by 690, and the extra-data panel is
     * attached before the dialog is shown.
     */
    private void cadastroUsuario() {
        DlgUsuario jan = new DlgUsuario(this, acesso, permissao.getPermissao(), "CONTABIL", Global.Usuario.perfil, Global.Orgao.id, Global.Usuario.login);
        jan.setSize(new Dimension(515, 690));
        jan.setInterfaceDadosExtra(new UsuarioAdministracaoCad(acesso, Global.exercicio, Global.Orgao.id));
        jan.setVisible(true);
    }
    
    /**
     * Passes the organ id and the exercise so the month-closing dialog works on the current
     * context.
     */
    private void exibirDlgEncerramentoMensal(){
        DlgEncerrarMes dlg = new DlgEncerrarMes(acesso, Global.Orgao.id, Global.exercicio);
        dlg.setVisible(true);
    }

    /**
     * Asks for confirmation, then closes the opening dialogs and this window, disconnects, shows
     * the login screen again, and ends all registered processes.
     */
    private void logoff() {
        String[] opcoes = {"Sim", "Não"};
        // showOptionDialog returns the index of the chosen option. "Sim" is index 0, which equals
        // YES_OPTION; "Não" (1) and closing the dialog (CLOSED_OPTION, -1) both skip the logoff.
        int opcao = JOptionPane.showOptionDialog(this, "Deseja efetuar logoff?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        if (opcao == JOptionPane.YES_OPTION) {
            // Only frames of the two opening dialog types are disposed. The (Object) cast keeps
            // the second instanceof legal however DlgAbertura relates to Frame.
            for (Frame f : Frame.getFrames()) {
                if(f instanceof DlgAberturaContabilidade || (Object) f instanceof DlgAbertura)
                    f.dispose();
            }
            // The window is disposed and the connection dropped before the login screen appears;
            // the registered processes are ended last, after the new login screen is already
            // showing.
            this.dispose();
            acesso.desconectar();
            Main.exibirLogin(Global.propriedades);
            processos.eliminarTodosProcessos();
        }
    }
    
    /**
     * Opens the base re-accounting window and wires the three lifecycle callbacks used by every
     * contabilizar method: a start adds the window as a process, a finish removes it, and closing
     * the window re-enables the menu item.
     */
    private void exibirDlgRecontabilizacao(){
        final FrmRecontabilizar recontabilizar = new FrmRecontabilizar(acesso);

        // The net effect of the two calls is that itmRecontabilizar is disabled while a
        // re-accounting window is open, so a second one cannot be started from the menu.
        itmRecontabilizar.setEnabled(true);
        itmRecontabilizar.setEnabled(false);

        // The single variable c is reused for the three callbacks. Each setter receives its own
        // Callback instance before c is reassigned, so the three handlers stay distinct.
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
        // Without this close callback the menu item would stay disabled after the window closes,
        // until the next restart.
        recontabilizar.setCallbackAoFechar(c);

        c = new Callback() {
            @Override
            public void acao() {
                processos.addProcesso(recontabilizar);
            }
        };
        // The process is registered only when the window reports a start, so merely opening and
        // closing it leaves the Processos menu unchanged.
        recontabilizar.setCallbackAoIniciarProcesso(c);
        
        recontabilizar.setVisible(true);
    }
    
    /**
     * Shows the additional-credit panel in the body; it receives the inherited callback.
     */
    private void cadastroCredito(){
        Credito pan = new Credito(acesso, callback);
        exibirPanel(pan, "Lançamento de Creditos Adicionais");
    }
    
    /**
     * The journal dialog is positioned relative to this window before it is shown.
     */
    private void exibirDiario() {
        DlgDiario dlg = new DlgDiario(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }
    
    private void cadastroEvolucaoReceita() {
        EvolucaoReceita pan = new EvolucaoReceita(this,acesso);
        exibirPanel(pan, "Evolucao da Receita");
    }
    
    private void cadastroEvolucaoDespesa() {
        EvolucaoDespesa pan = new EvolucaoDespesa(this,acesso);
        exibirPanel(pan, "Evolucao da Despesa");
    }
    
    /**
     * The owner passed is getOwner(), this frame's own owner, while positioning uses this frame.
     * Exercise, entity, footer and user name come from Global.
     */
    private void imprimirConciliacaoBanco() {
        DlgConciliacaoBanco dlg = new DlgConciliacaoBanco(acesso, getOwner(), Global.Orgao.id, Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Shows the inconsistency panel in the body, using the inherited callback.
     */
    private void exibirInconsistencias() {
        Inconsistencias pan = new Inconsistencias(acesso, callback);
        exibirPanel(pan, "Inconsistencias");
    }
    
    /**
     * The flag selects both the title and the panel's mode: false gives "Eventos Contabeis", true
     * gives "Variacao Patrimonial", and the same string becomes the body tab title.
     */
    private void cadastroEvento(boolean variacao){
        String tituloEvento;
        
        // Verificamos qual a situação e o tipo de janela a ser aberta para os eventos
        if(!variacao)
            tituloEvento = "Eventos Contabeis";
        else
            tituloEvento = "Variacao Patrimonial";
        
        // Construímos a janela
        EventoContabil pan = new EventoContabil(acesso, callback, variacao, tituloEvento);
        exibirPanel(pan, tituloEvento);
    }
//<editor-fold defaultstate="collapsed" desc="DlgAcertoInversao">
    private void DlgAcertoInversao() {
        // Although the menu text speaks of a balance-inversion adjustment, this method opens
        // DlgImportarRazaoXML, with this window as owner.
        DlgImportarRazaoXML dlg = new DlgImportarRazaoXML(acesso, this);
        dlg.setVisible(true);
    }
//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="DlgTelaCorrecao">
    private void DlgTelaCorrecao() {
        // Opens the correction dialog. Its menu item is visible only when
        // Global.mostraTelaCorrecao is set.
        DLgCorrecao dlg = new DLgCorrecao(acesso, this);
        dlg.setVisible(true);
    }
//</editor-fold>

    private void demonstrativoRPPS(){
        // The three REO panels below each receive this window and the connection and are shown in
        // the body under a fixed title.
        DemonstrativoRPPS pan = new DemonstrativoRPPS(this,acesso);
        exibirPanel(pan, "Demonstrativo RPPS");
    }
    
    private void resultadoPrimario(){
        ResultadoPrimario pan = new ResultadoPrimario(this,acesso);
        exibirPanel(pan, "Resultado Primario");
    }
    
    private void resultadoNominal(){
        ResultadoNominal pan = new ResultadoNominal(this,acesso);
        exibirPanel(pan, "Resultado Nominal");
    }
    
    /**
     * Opens the forecast-versus-collection dialog with the fixed label "COMPARATIVO RECEITA",
     * centered on this window.
     */
    private void exibirReceitaPrevistaArrecadada() {
        DlgPrevisaoArrecadacao dlg = new DlgPrevisaoArrecadacao(acesso,"COMPARATIVO RECEITA");
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Opens the process scheduler window owned by this frame.
     */
    private void exibirAgendadorProcesso() {
        FrmAgendador frmAgendador = new FrmAgendador(this, acesso);
        frmAgendador.setVisible(true);
    }

    /**
     * The custom query editor gets the current exercise, login, month, footer and organ. Its
     * callback runs logoff, so when the editor fires it the whole session ends.
     */
    private void exibirConsultaPersonalizada() {
        final FrmConsultaPersonalizada frmConsultaPersonalizada = new FrmConsultaPersonalizada(this, acesso, Global.exercicio, "CONTABIL", Global.Usuario.login, Global.Competencia.mes, Global.getRodape(), Global.Orgao.id);
        frmConsultaPersonalizada.setCallback(new Callback() {
            @Override
            public void acao() {
                logoff();
            }
        });
        frmConsultaPersonalizada.setVisible(true);
    }

    /**
     * Re-accounting for exercises below the lowest value in the dispatch table. The callback
     * wiring is the same as in exibirDlgRecontabilizacao.
     */
    private void contabilizar(){
        final FrmRecontabilizar recontabilizar = new FrmRecontabilizar(acesso);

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
     * Same wiring as contabilizar, with FrmRecontabilizar2013 doing the work; the callbacks
     * capture this method's own final local.
     */
    private void contabilizar2013(){
        final FrmRecontabilizar2013 recontabilizar = new FrmRecontabilizar2013(acesso);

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
     * The false branch opens FrmRecontabilizar2014; the true branch opens the threaded variant.
     * The menu dispatch passes only false.
     */
    private void contabilizar2014(Boolean isThread){
        // Comparing the Boolean with true unboxes it, so only true selects the threaded window,
        // and a null argument throws NullPointerException here.
        if(isThread == true){
            final FrmRecontabilizarThread recontabilizar = new FrmRecontabilizarThread(acesso);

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
        }else{
            // Year-specific window with the same three callbacks, so the Processos menu and the
            // item's enabled state behave as in every other re-accounting path.
            final FrmRecontabilizar2014 recontabilizar = new FrmRecontabilizar2014(acesso);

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
    }
    
    /**
     * Same wiring as the others. Only one re-accounting window can be open from the menu at a
     * time, because the item stays disabled until the close callback runs.
     */
    private void contabilizar2015(){
        final FrmRecontabilizar2015 recontabilizar = new FrmRecontabilizar2015(acesso);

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
     * Same three-callback pattern with FrmRecontabilizar2016; the menu dispatch calls it when
     * Global.exercicio equals that suffix.
     */
    private void contabilizar2016(){
        final FrmRecontabilizar2016 recontabilizar = new FrmRecontabilizar2016(acesso);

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
     * Same pattern with FrmRecontabilizar2017.
     */
    private void contabilizar2017(){
        final FrmRecontabilizar2017 recontabilizar = new FrmRecontabilizar2017(acesso);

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
     * Same pattern with FrmRecontabilizar2018.
     */
    private void contabilizar2018(){
        final FrmRecontabilizar2018 recontabilizar = new FrmRecontabilizar2018(acesso);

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
     * Same pattern with FrmRecontabilizar2019.
     */
    private void contabilizar2019(){
        final FrmRecontabilizar2019 recontabilizar = new FrmRecontabilizar2019(acesso);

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
     * Same pattern with FrmRecontabilizar2020.
     */
    private void contabilizar2020(){
        final FrmRecontabilizar2020 recontabilizar = new FrmRecontabilizar2020(acesso);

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
     * Same pattern with FrmRecontabilizar2021.
     */
    private void contabilizar2021(){
        final FrmRecontabilizar2021 recontabilizar = new FrmRecontabilizar2021(acesso);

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
     * Reached for the last suffix in the dispatch table and for every later exercise, since the
     * dispatch tests with >=.
     */
    private void contabilizar2022(){
        final FrmRecontabilizar2022 recontabilizar = new FrmRecontabilizar2022(acesso);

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
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is instantiated first and configured afterwards, so layouts can reference
        // any component regardless of the order of the configuration blocks below.
        pnlStatusBar = new JPanel();
        jPanel9 = new JPanel();
        lblUsuario = new EddyLinkLabel();
        lblData = new JLabel();
        jSeparator4 = new JSeparator();
        lblOrgao = new JLabel();
        lblCompetencia = new JLabel();
        lbStatus = new JLabel();
        pnlCorpo = new JPanel();
        pnlCorpoPadrao = new JPanel();
        jPanel1 = new JPanel();
        eddyMenuPanel1 = new EddyMenuPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        eddyMenuPanel3 = new EddyMenuPanel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        eddyMenuPanel4 = new EddyMenuPanel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        eddyMenuPanel5 = new EddyMenuPanel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        eddyMenuPanel7 = new EddyMenuPanel();
        jLabel20 = new JLabel();
        jLabel21 = new JLabel();
        jLabel22 = new JLabel();
        eddyMenuPanel8 = new EddyMenuPanel();
        jLabel28 = new JLabel();
        jLabel29 = new JLabel();
        jLabel30 = new JLabel();
        eddyMenuPanel9 = new EddyMenuPanel();
        jLabel31 = new JLabel();
        jLabel32 = new JLabel();
        jLabel33 = new JLabel();
        eddyMenuPanel10 = new EddyMenuPanel();
        jLabel34 = new JLabel();
        jLabel35 = new JLabel();
        jLabel36 = new JLabel();
        eddyMenuPanel11 = new EddyMenuPanel();
        jLabel37 = new JLabel();
        jLabel38 = new JLabel();
        jLabel39 = new JLabel();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jPanel11 = new JPanel();
        jLabel24 = new JLabel();
        lblUser = new JLabel();
        lblYear = new JLabel();
        jSeparator3 = new JSeparator();
        jLabel23 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel10 = new JPanel();
        mnuPrincipal = new JMenuBar();
        mnuManutencao = new JMenu();
        itemParametros = new JMenuItem();
        jSeparator11 = new JSeparator();
        itemParametros1 = new JMenuItem();
        jSeparator12 = new JPopupMenu.Separator();
        itmCaixa = new JMenuItem();
        itmMes = new JMenuItem();
        itmEncerramentoMensal = new JMenuItem();
        itmUsuario = new JMenuItem();
        jSeparator47 = new JSeparator();
        itemEvento = new JMenuItem();
        itmRecontabilizar = new JMenuItem();
        itmRecontabilizarThread = new JMenuItem();
        itmPrevisao = new JMenuItem();
        itmRecontabilizarAjustes = new JMenuItem();
        itmRecalcularcaixa = new JMenuItem();
        jSeparator50 = new JSeparator();
        itmMimeRix = new JMenuItem();
        itmDeParaMCS = new JMenuItem();
        itmReceitaAnterior = new JMenuItem();
        itmDespesaAnterior = new JMenuItem();
        itmReceitaSyririaDallelix = new JMenuItem();
        itmDespesaSyririaDallelix = new JMenuItem();
        itmDisponibRecurso = new JMenuItem();
        itmInconsistencia = new JMenuItem();
        itmRenumerarEmpenho = new JMenuItem();
        itmTelaCorrecao = new JMenuItem();
        itemReoAnterior = new JMenu();
        itmEvolucaoReceita = new JMenuItem();
        jMenuItem1 = new JMenuItem();
        itmDemonstrativoRPPS = new JMenuItem();
        itmResultadoNominal = new JMenuItem();
        itmResultadoPrimario = new JMenuItem();
        itemAgendadorProcesso = new JMenuItem();
        jSeparator72 = new JSeparator();
        itmMenuConsulta = new JMenuItem();
        itemConsultaPersonalizada = new JMenuItem();
        jSeparator26 = new JSeparator();
        itmConsultarRotinaUsuario = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        itmCalculadora = new JMenuItem();
        itmNotaVersao = new JMenuItem();
        itmLogoff = new JMenuItem();
        mnuProcesso = new JMenu();

        // EXIT_ON_CLOSE ends the program once the close is processed. The listener added next runs
        // first and can stop the close by throwing.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // White status bar with a raised etched border; it holds the organ, working month, a
        // status label, and the user name and date column.
        pnlStatusBar.setBackground(new Color(255, 255, 255));
        pnlStatusBar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, new Color(99, 130, 191), new Color(255, 255, 255)));

        jPanel9.setOpaque(false);

        lblUsuario.setBackground(new Color(255, 255, 255));
        lblUsuario.setText("USUÁRIO");
        lblUsuario.setVerticalAlignment(SwingConstants.BOTTOM);
        lblUsuario.setFont(new Font("Arial", 1, 11)); // NOI18N
        lblUsuario.setName("PAGTO_RESTO"); // NOI18N
        lblUsuario.setOpaque(false);
        // Clicking the user's name opens that user's own registration record; see
        // lblUsuarioMouseClicked.
        lblUsuario.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblUsuarioMouseClicked(evt);
            }
        });

        lblData.setFont(new Font("Arial", 0, 11)); // NOI18N
        lblData.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder date text, replaced by exibirStatusPrincipal before the window is shown.
        lblData.setText("00/00/0000");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblUsuario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblData, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(lblUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(lblData))
        );

        jSeparator4.setForeground(new Color(204, 204, 204));
        jSeparator4.setOrientation(SwingConstants.VERTICAL);

        lblOrgao.setFont(new Font("Arial", 1, 11)); // NOI18N
        lblOrgao.setForeground(new Color(255, 0, 0));
        lblOrgao.setHorizontalAlignment(SwingConstants.LEFT);

        lblCompetencia.setFont(new Font("Arial", 1, 11)); // NOI18N
        lblCompetencia.setForeground(new Color(0, 0, 204));
        lblCompetencia.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder month text, also replaced by exibirStatusPrincipal.
        lblCompetencia.setText("xxxx de 0000");

        lbStatus.setFont(new Font("Dialog", 1, 11)); // NOI18N

        GroupLayout pnlStatusBarLayout = new GroupLayout(pnlStatusBar);
        pnlStatusBar.setLayout(pnlStatusBarLayout);
        // Organ and month are stacked on the left, then a 2-pixel vertical separator, then
        // lbStatus, which starts at 502 pixels and absorbs extra width, and finally the user and
        // date column on the right.
        pnlStatusBarLayout.setHorizontalGroup(pnlStatusBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlStatusBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlStatusBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblOrgao, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCompetencia, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE))
                .addGap(115, 115, 115)
                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(lbStatus, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        pnlStatusBarLayout.setVerticalGroup(pnlStatusBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator4)
            .addGroup(pnlStatusBarLayout.createSequentialGroup()
                .addGroup(pnlStatusBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(pnlStatusBarLayout.createSequentialGroup()
                        .addComponent(lblCompetencia)
                        .addGap(0, 0, 0)
                        .addComponent(lblOrgao, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(pnlStatusBarLayout.createSequentialGroup()
                .addComponent(lbStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The status bar sits at the bottom edge, and pnlCorpo fills the center below.
        getContentPane().add(pnlStatusBar, BorderLayout.PAGE_END);

        // pnlCorpo uses BorderLayout and starts with the home content in its center. The base
        // class receives it through setCorpo so it can swap other panels in.
        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setLayout(new BorderLayout());

        pnlCorpoPadrao.setOpaque(false);

        jPanel1.setBackground(new Color(255, 255, 255));

        // First tile of the home column. Each tile is a bordered white panel with a 48-pixel icon,
        // an 18-point title and an 11-point subtitle, and a click handler that loads the matching
        // sub-panel or opens a page.
        eddyMenuPanel1.setBackground(new Color(255, 255, 255));
        eddyMenuPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel1MouseClicked(evt);
            }
        });

        // Icons are loaded from the classpath under /img. A missing file makes getResource return
        // null, and construction of the ImageIcon fails.
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/img/transfer_48.png"))); // NOI18N

        jLabel3.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel3.setText("Cadastros");

        jLabel4.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel4.setText("Tabelas Auxiliares");

        GroupLayout eddyMenuPanel1Layout = new GroupLayout(eddyMenuPanel1);
        eddyMenuPanel1.setLayout(eddyMenuPanel1Layout);
        eddyMenuPanel1Layout.setHorizontalGroup(eddyMenuPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel1Layout.createSequentialGroup()
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel4)
                        .addContainerGap())))
        );
        eddyMenuPanel1Layout.setVerticalGroup(eddyMenuPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel4))
        );

        // Planejamento tile; its click handler loads FrmPlanejamento into jPanel3 without applying
        // permissions.
        eddyMenuPanel3.setBackground(new Color(255, 255, 255));
        eddyMenuPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel3MouseClicked(evt);
            }
        });

        jLabel8.setIcon(new ImageIcon(getClass().getResource("/img/planeja_48.png"))); // NOI18N

        jLabel9.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel9.setText("Planejamento");

        jLabel10.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel10.setText("Orçamento Anual (LOA)");

        GroupLayout eddyMenuPanel3Layout = new GroupLayout(eddyMenuPanel3);
        eddyMenuPanel3.setLayout(eddyMenuPanel3Layout);
        eddyMenuPanel3Layout.setHorizontalGroup(eddyMenuPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel3Layout.createSequentialGroup()
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel3Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel10)
                        .addContainerGap())))
        );
        eddyMenuPanel3Layout.setVerticalGroup(eddyMenuPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel10))
        );

        // Contabilidade tile; its handler loads FrmContabil and applies permissions to it for
        // non-administrators.
        eddyMenuPanel4.setBackground(new Color(255, 255, 255));
        eddyMenuPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel4MouseClicked(evt);
            }
        });

        jLabel11.setIcon(new ImageIcon(getClass().getResource("/img/calculadora_48.png"))); // NOI18N

        jLabel12.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel12.setText("Contabilidade");

        jLabel13.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel13.setText("Execução contábil");

        GroupLayout eddyMenuPanel4Layout = new GroupLayout(eddyMenuPanel4);
        eddyMenuPanel4.setLayout(eddyMenuPanel4Layout);
        eddyMenuPanel4Layout.setHorizontalGroup(eddyMenuPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel4Layout.createSequentialGroup()
                .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel4Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel13)
                        .addContainerGap())))
        );
        eddyMenuPanel4Layout.setVerticalGroup(eddyMenuPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel12)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel13))
        );

        // Tesouraria tile; loads FrmTesouraria with permissions applied.
        eddyMenuPanel5.setBackground(new Color(255, 255, 255));
        eddyMenuPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel5.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel5MouseClicked(evt);
            }
        });

        jLabel14.setIcon(new ImageIcon(getClass().getResource("/img/dinheiro_48.png"))); // NOI18N

        jLabel15.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel15.setText("Tesouraria");

        jLabel16.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel16.setText("Controle da Tesouraria");

        GroupLayout eddyMenuPanel5Layout = new GroupLayout(eddyMenuPanel5);
        eddyMenuPanel5.setLayout(eddyMenuPanel5Layout);
        eddyMenuPanel5Layout.setHorizontalGroup(eddyMenuPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel5Layout.createSequentialGroup()
                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel5Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel16)
                        .addContainerGap())))
        );
        eddyMenuPanel5Layout.setVerticalGroup(eddyMenuPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel15)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel16))
        );

        // Prestação de Contas tile; loads FrmPrestacao with permissions applied.
        eddyMenuPanel7.setBackground(new Color(255, 255, 255));
        eddyMenuPanel7.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel7.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel7MouseClicked(evt);
            }
        });

        jLabel20.setIcon(new ImageIcon(getClass().getResource("/img/prestacao_48.png"))); // NOI18N

        jLabel21.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel21.setText("Prestação de Contas");

        jLabel22.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel22.setText("Relatórios prestação de contas");

        GroupLayout eddyMenuPanel7Layout = new GroupLayout(eddyMenuPanel7);
        eddyMenuPanel7.setLayout(eddyMenuPanel7Layout);
        eddyMenuPanel7Layout.setHorizontalGroup(eddyMenuPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel7Layout.createSequentialGroup()
                .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel7Layout.createSequentialGroup()
                        .addComponent(jLabel21)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel7Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel22)
                        .addContainerGap())))
        );
        eddyMenuPanel7Layout.setVerticalGroup(eddyMenuPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel21)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel22))
        );

        // Relatórios tile; loads FrmRelatorio with permissions applied.
        eddyMenuPanel8.setBackground(new Color(255, 255, 255));
        eddyMenuPanel8.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel8.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel8MouseClicked(evt);
            }
        });

        jLabel28.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jLabel29.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel29.setText("Relatórios");

        jLabel30.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel30.setText("Relatórios operacionais");

        GroupLayout eddyMenuPanel8Layout = new GroupLayout(eddyMenuPanel8);
        eddyMenuPanel8.setLayout(eddyMenuPanel8Layout);
        eddyMenuPanel8Layout.setHorizontalGroup(eddyMenuPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel8Layout.createSequentialGroup()
                .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel29)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel8Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel30)
                        .addContainerGap())))
        );
        eddyMenuPanel8Layout.setVerticalGroup(eddyMenuPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel28, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel29)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel30))
        );

        // Dashboard tile; loads FrmGrafico without applying permissions.
        eddyMenuPanel9.setBackground(new Color(255, 255, 255));
        eddyMenuPanel9.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel9.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel9MouseClicked(evt);
            }
        });

        jLabel31.setIcon(new ImageIcon(getClass().getResource("/img/column-chart_48.png"))); // NOI18N

        jLabel32.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel32.setText("Dashboard");

        jLabel33.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel33.setText("Graficos e estatísticas");

        GroupLayout eddyMenuPanel9Layout = new GroupLayout(eddyMenuPanel9);
        eddyMenuPanel9.setLayout(eddyMenuPanel9Layout);
        eddyMenuPanel9Layout.setHorizontalGroup(eddyMenuPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel9Layout.createSequentialGroup()
                .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel9Layout.createSequentialGroup()
                        .addComponent(jLabel32)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel9Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel33)
                        .addContainerGap())))
        );
        eddyMenuPanel9Layout.setVerticalGroup(eddyMenuPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel31, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel9Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel32)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel33))
        );

        // News tile; clicking it opens an external web page through Util.abrirURL instead of
        // loading a panel.
        eddyMenuPanel10.setBackground(new Color(255, 255, 255));
        eddyMenuPanel10.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel10.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel10MouseClicked(evt);
            }
        });

        jLabel34.setIcon(new ImageIcon(getClass().getResource("/img/eddydata_48.png"))); // NOI18N

        jLabel35.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel35.setText("Blog Contoso");

        jLabel36.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel36.setText("Notícias");

        GroupLayout eddyMenuPanel10Layout = new GroupLayout(eddyMenuPanel10);
        eddyMenuPanel10.setLayout(eddyMenuPanel10Layout);
        eddyMenuPanel10Layout.setHorizontalGroup(eddyMenuPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel10Layout.createSequentialGroup()
                .addComponent(jLabel34, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel10Layout.createSequentialGroup()
                        .addComponent(jLabel35)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel10Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel36)
                        .addContainerGap())))
        );
        eddyMenuPanel10Layout.setVerticalGroup(eddyMenuPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel34, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel35)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel36))
        );

        // Help tile; like the news tile, it opens an external page.
        eddyMenuPanel11.setBackground(new Color(255, 255, 255));
        eddyMenuPanel11.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        eddyMenuPanel11.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyMenuPanel11MouseClicked(evt);
            }
        });

        jLabel37.setIcon(new ImageIcon(getClass().getResource("/img/wiki.png"))); // NOI18N

        jLabel38.setFont(new Font("SansSerif", 0, 18)); // NOI18N
        jLabel38.setText("Helpwiki Contoso");
        jLabel38.setName(""); // NOI18N

        jLabel39.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel39.setText("Ajuda");

        GroupLayout eddyMenuPanel11Layout = new GroupLayout(eddyMenuPanel11);
        eddyMenuPanel11.setLayout(eddyMenuPanel11Layout);
        eddyMenuPanel11Layout.setHorizontalGroup(eddyMenuPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel11Layout.createSequentialGroup()
                .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(eddyMenuPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(eddyMenuPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel38)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, eddyMenuPanel11Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel39)
                        .addContainerGap())))
        );
        eddyMenuPanel11Layout.setVerticalGroup(eddyMenuPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel37, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(eddyMenuPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel38, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel39))
        );

        // In the horizontal group every tile stretches to the column's width; its listing order
        // has no effect on placement.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(eddyMenuPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(eddyMenuPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The vertical sequence sets the on-screen order: Planejamento, Contabilidade, Tesouraria,
        // Cadastros, Prestação de Contas, Relatórios, Dashboard, news, help. Reorder the tiles
        // here, not in the horizontal group.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(eddyMenuPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        eddyMenuPanel11.getAccessibleContext().setAccessibleDescription("");

        // jPanel3 is the content area to the right of the tiles. It starts with the heading panel
        // jPanel5 in its center, and any tile click clears it, so the heading is replaced by the
        // chosen sub-panel.
        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setLayout(new BorderLayout());

        jPanel5.setBackground(new Color(255, 255, 255));

        jPanel11.setBackground(new Color(255, 255, 255));

        jLabel24.setIcon(new ImageIcon(getClass().getResource("/img/user_32.png"))); // NOI18N

        // Placeholder login and year texts; the constructor overwrites both from Global.
        lblUser.setText("MARIA EXEMPLO");
        lblUser.setVerticalAlignment(SwingConstants.TOP);

        lblYear.setText("EXERCÍCIO: 2012");

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        // The flexible 265-pixel leading gap pushes the user icon, login and year toward the right
        // edge of the heading.
        jPanel11Layout.setHorizontalGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addContainerGap(265, Short.MAX_VALUE)
                .addComponent(jLabel24)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblYear)
                    .addComponent(lblUser))
                .addGap(40, 40, 40))
        );
        jPanel11Layout.setVerticalGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel11Layout.createSequentialGroup()
                .addComponent(lblUser)
                .addGap(18, 18, 18))
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(lblYear))
            .addComponent(jLabel24)
        );

        jLabel23.setFont(new Font("SansSerif", 0, 24)); // NOI18N
        jLabel23.setText("GESTÃO PÚBLICA");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jSeparator3)
        );
        // The trailing 558-pixel flexible gap keeps the heading and separator at the top of the
        // content area.
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel23))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(558, Short.MAX_VALUE))
        );

        jPanel3.add(jPanel5, BorderLayout.CENTER);

        jSeparator2.setForeground(new Color(204, 204, 204));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);

        jPanel10.setBackground(new Color(250, 249, 249));

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        // jPanel10 is an empty light-grey strip at least 31 pixels wide at the far right of the
        // home body.
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 31, Short.MAX_VALUE)
        );
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout pnlCorpoPadraoLayout = new GroupLayout(pnlCorpoPadrao);
        pnlCorpoPadrao.setLayout(pnlCorpoPadraoLayout);
        // Left to right, the home body holds the tile column, a vertical separator, the content
        // area and the grey strip; the content area and the strip share any extra width.
        pnlCorpoPadraoLayout.setHorizontalGroup(pnlCorpoPadraoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoPadraoLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoPadraoLayout.setVerticalGroup(pnlCorpoPadraoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator2)
            .addGroup(pnlCorpoPadraoLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(pnlCorpoPadraoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlCorpoPadraoLayout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        pnlCorpo.add(pnlCorpoPadrao, BorderLayout.CENTER);

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // The bar initially holds only Manutenção and Processos; the constructor inserts the other
        // four menus before them.
        mnuPrincipal.setBorder(null);

        // Maintenance menu. Its items below are listed in display order, with separators grouping
        // parameters, cash and month operations, re-accounting, classification mappings, reports,
        // queries and session actions.
        mnuManutencao.setText("Manutenção");
        mnuManutencao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        mnuManutencao.setName("CONFIGURAR"); // NOI18N

        itemParametros.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itemParametros.setText("Parâmetros do sistema");
        itemParametros.setName("PARAMETRO"); // NOI18N
        itemParametros.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemParametrosActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemParametros);
        mnuManutencao.add(jSeparator11);

        itemParametros1.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itemParametros1.setText("Atualização valor base - patrimônio");
        itemParametros1.setName("PARAMETRO"); // NOI18N
        itemParametros1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemParametros1ActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemParametros1);
        mnuManutencao.add(jSeparator12);

        itmCaixa.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmCaixa.setText("Caixa diário");
        itmCaixa.setActionCommand("Caixa");
        itmCaixa.setName("CAIXA"); // NOI18N
        itmCaixa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmCaixaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmCaixa);

        itmMes.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmMes.setText("Alterar mês de trabalho");
        itmMes.setName("MES_TRABALHO"); // NOI18N
        itmMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmMesActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmMes);

        itmEncerramentoMensal.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmEncerramentoMensal.setText("Encerramento Mensal");
        itmEncerramentoMensal.setName("ENCERRAMENTO_MENSAL"); // NOI18N
        itmEncerramentoMensal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmEncerramentoMensalActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmEncerramentoMensal);

        itmUsuario.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmUsuario.setText("Usuários e Permissões");
        itmUsuario.setName("USUARIO"); // NOI18N
        itmUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmUsuarioActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmUsuario);
        mnuManutencao.add(jSeparator47);

        itemEvento.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itemEvento.setText("Eventos contábeis");
        itemEvento.setName("EVENTO_CONTABIL"); // NOI18N
        itemEvento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemEventoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemEvento);

        // Handled by itmRecontabilizarActionPerformed, which picks a window by exercise. Every
        // contabilizar method disables this item while its window is open.
        itmRecontabilizar.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmRecontabilizar.setText("Refazer contabilização");
        itmRecontabilizar.setName("RECALCULAR"); // NOI18N
        itmRecontabilizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmRecontabilizarActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecontabilizar);

        // Starts out disabled. Its handler body is empty, so even if it were enabled, selecting it
        // would do nothing.
        itmRecontabilizarThread.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmRecontabilizarThread.setText("Refazer contabilização Threads (Beta)");
        itmRecontabilizarThread.setEnabled(false);
        itmRecontabilizarThread.setName("RECALCULAR2"); // NOI18N
        itmRecontabilizarThread.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmRecontabilizarThreadActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecontabilizarThread);

        itmPrevisao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmPrevisao.setText("Ajustar Previsão Receita");
        itmPrevisao.setName("PREVISAO"); // NOI18N
        mnuManutencao.add(itmPrevisao);

        // Shares the name RECALCULAR with itmRecontabilizar. Its visibility is decided in the
        // constructor by the login check, not by this block.
        itmRecontabilizarAjustes.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmRecontabilizarAjustes.setText("Contabilização Ajustes");
        itmRecontabilizarAjustes.setName("RECALCULAR"); // NOI18N
        itmRecontabilizarAjustes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmRecontabilizarAjustesActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecontabilizarAjustes);

        itmRecalcularcaixa.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmRecalcularcaixa.setText("Recalcular caixa");
        itmRecalcularcaixa.setName("RECALCULAR_CAIXA"); // NOI18N
        itmRecalcularcaixa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmRecalcularcaixaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRecalcularcaixa);
        mnuManutencao.add(jSeparator50);

        // This and the next six items, together with itmInconsistencia, all carry the name
        // INCONSISTENCIA, so any lookup by component name cannot tell them apart.
        itmMimeRix.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmMimeRix.setText("Plano de Contas Anterior");
        itmMimeRix.setName("INCONSISTENCIA"); // NOI18N
        itmMimeRix.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmMimeRixActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmMimeRix);

        itmDeParaMCS.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmDeParaMCS.setText("Depara MSC");
        itmDeParaMCS.setName("INCONSISTENCIA"); // NOI18N
        itmDeParaMCS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmDeParaMCSActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmDeParaMCS);

        itmReceitaAnterior.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmReceitaAnterior.setText("Classificação Receita Anterior");
        itmReceitaAnterior.setName("INCONSISTENCIA"); // NOI18N
        itmReceitaAnterior.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmReceitaAnteriorActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmReceitaAnterior);

        itmDespesaAnterior.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmDespesaAnterior.setText("Classificação Despesa Anterior");
        itmDespesaAnterior.setName("INCONSISTENCIA"); // NOI18N
        itmDespesaAnterior.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmDespesaAnteriorActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmDespesaAnterior);

        itmReceitaSyririaDallelix.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmReceitaSyririaDallelix.setText("Classificação Receita Syriria / MSC");
        itmReceitaSyririaDallelix.setName("INCONSISTENCIA"); // NOI18N
        itmReceitaSyririaDallelix.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmReceitaSyririaDallelixActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmReceitaSyririaDallelix);

        itmDespesaSyririaDallelix.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmDespesaSyririaDallelix.setText("Classificação Despesa Syriria / MSC");
        itmDespesaSyririaDallelix.setName("INCONSISTENCIA"); // NOI18N
        itmDespesaSyririaDallelix.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmDespesaSyririaDallelixActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmDespesaSyririaDallelix);

        itmDisponibRecurso.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmDisponibRecurso.setText("Disponibilidade de Recurso");
        itmDisponibRecurso.setName("INCONSISTENCIA"); // NOI18N
        itmDisponibRecurso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmDisponibRecursoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmDisponibRecurso);

        itmInconsistencia.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmInconsistencia.setText("Inconsistências");
        itmInconsistencia.setName("INCONSISTENCIA"); // NOI18N
        itmInconsistencia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmInconsistenciaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmInconsistencia);

        // The text speaks of a balance-inversion adjustment while the name says RENUMERAR_EMPENHO.
        // The constructor shows it only to administrators.
        itmRenumerarEmpenho.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmRenumerarEmpenho.setText("Acerto Inversão de Saldo");
        itmRenumerarEmpenho.setName("RENUMERAR_EMPENHO"); // NOI18N
        itmRenumerarEmpenho.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmRenumerarEmpenhoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmRenumerarEmpenho);

        // Also named RENUMERAR_EMPENHO. Its visibility follows Global.mostraTelaCorrecao, set at
        // the end of the constructor.
        itmTelaCorrecao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmTelaCorrecao.setText("Tela de Correção");
        itmTelaCorrecao.setName("RENUMERAR_EMPENHO"); // NOI18N
        itmTelaCorrecao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmTelaCorrecaoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmTelaCorrecao);

        // Submenu grouping five report items for a previous exercise's REO: revenue and expense
        // evolution, RPPS statement, nominal result and primary result.
        itemReoAnterior.setText("REO de exercício anterior");
        itemReoAnterior.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itemReoAnterior.setName("REO_ANTERIOR"); // NOI18N

        itmEvolucaoReceita.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmEvolucaoReceita.setText("Evolução da receita");
        itmEvolucaoReceita.setName("EVOLUCAO_RECEITA"); // NOI18N
        itmEvolucaoReceita.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmEvolucaoReceitaActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmEvolucaoReceita);

        jMenuItem1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jMenuItem1.setText("Evolução da despesa");
        jMenuItem1.setName("evolucaoDespesa"); // NOI18N
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        itemReoAnterior.add(jMenuItem1);

        itmDemonstrativoRPPS.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmDemonstrativoRPPS.setText("Demonstrativo RPPS (anexo V)");
        itmDemonstrativoRPPS.setName("DEMONSTRATIVO_RRPS"); // NOI18N
        itmDemonstrativoRPPS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmDemonstrativoRPPSActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmDemonstrativoRPPS);

        itmResultadoNominal.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmResultadoNominal.setText("Resultado Nominal (Anexo VI)");
        itmResultadoNominal.setName("resultadoNominalVI"); // NOI18N
        itmResultadoNominal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmResultadoNominalActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmResultadoNominal);

        itmResultadoPrimario.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmResultadoPrimario.setText("Resultado Primario (Anexo VII)");
        itmResultadoPrimario.setName("RTP_RESULTADOPRIM"); // NOI18N
        itmResultadoPrimario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmResultadoPrimarioActionPerformed(evt);
            }
        });
        itemReoAnterior.add(itmResultadoPrimario);

        mnuManutencao.add(itemReoAnterior);

        itemAgendadorProcesso.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itemAgendadorProcesso.setText("Agendador de Processos");
        itemAgendadorProcesso.setName("AGENDADOR_PROCESS"); // NOI18N
        itemAgendadorProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemAgendadorProcessoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemAgendadorProcesso);
        mnuManutencao.add(jSeparator72);

        // Package-private item, opening the ConsultaMenu panel for the CONTABIL application.
        itmMenuConsulta.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmMenuConsulta.setText("Menu Consulta");
        itmMenuConsulta.setName("CNAE"); // NOI18N
        itmMenuConsulta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmMenuConsultaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmMenuConsulta);

        itemConsultaPersonalizada.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itemConsultaPersonalizada.setText("Consulta Personalizada");
        itemConsultaPersonalizada.setName("CONSULTA_PERSON"); // NOI18N
        itemConsultaPersonalizada.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemConsultaPersonalizadaActionPerformed(evt);
            }
        });
        mnuManutencao.add(itemConsultaPersonalizada);
        mnuManutencao.add(jSeparator26);

        itmConsultarRotinaUsuario.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmConsultarRotinaUsuario.setText("Auditoria");
        itmConsultarRotinaUsuario.setName("USUARIO_ROTINA"); // NOI18N
        itmConsultarRotinaUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmConsultarRotinaUsuarioActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmConsultarRotinaUsuario);

        jMenuItem2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jMenuItem2.setText("Backup");
        jMenuItem2.setName("BACKUP"); // NOI18N
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        mnuManutencao.add(jMenuItem2);
        mnuManutencao.add(jSeparator1);

        itmCalculadora.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmCalculadora.setText("Calculadora");
        itmCalculadora.setName("CALCULADORA"); // NOI18N
        itmCalculadora.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmCalculadoraActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmCalculadora);

        itmNotaVersao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmNotaVersao.setText("Notas da versão");
        itmNotaVersao.setName("NOTA_VERSAO"); // NOI18N
        itmNotaVersao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmNotaVersaoActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmNotaVersao);

        itmLogoff.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        itmLogoff.setText("Efetuar logoff");
        itmLogoff.setName("LOGOFF"); // NOI18N
        itmLogoff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itmLogoffActionPerformed(evt);
            }
        });
        mnuManutencao.add(itmLogoff);

        mnuPrincipal.add(mnuManutencao);

        // Hidden until the first process is registered through addProcesso, and hidden again when
        // removeProcesso leaves the registry empty.
        mnuProcesso.setText("Processos");
        mnuProcesso.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        mnuProcesso.setVisible(false);
        mnuPrincipal.add(mnuProcesso);

        setJMenuBar(mnuPrincipal);

        // Temporary size and position; the constructor replaces them with 1280 by 800 and
        // centralizar.
        setSize(new Dimension(1074, 729));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void itmResultadoPrimarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmResultadoPrimarioActionPerformed
        resultadoPrimario();
    }//GEN-LAST:event_itmResultadoPrimarioActionPerformed

    private void itmResultadoNominalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmResultadoNominalActionPerformed
        resultadoNominal();
    }//GEN-LAST:event_itmResultadoNominalActionPerformed

    /**
     * Routes to logoff, which asks for confirmation before ending the session.
     */
    private void itmLogoffActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmLogoffActionPerformed
        logoff();
    }//GEN-LAST:event_itmLogoffActionPerformed

    /**
     * Opens the release notes dialog owned by this frame.
     */
    private void itmNotaVersaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmNotaVersaoActionPerformed
        DlgNotaVersao nv = new DlgNotaVersao(this);
        nv.setVisible(true);
    }//GEN-LAST:event_itmNotaVersaoActionPerformed

    /**
     * The first click creates the calculator; later clicks only reposition it relative to this
     * window and show it again.
     */
    private void itmCalculadoraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmCalculadoraActionPerformed
        if(calculadora == null)
            calculadora = new Interface();
        calculadora.setLocationRelativeTo(this);
        calculadora.setVisible(true);
    }//GEN-LAST:event_itmCalculadoraActionPerformed

    private void itmDemonstrativoRPPSActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmDemonstrativoRPPSActionPerformed
        demonstrativoRPPS();
    }//GEN-LAST:event_itmDemonstrativoRPPSActionPerformed

    private void itmEvolucaoReceitaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmEvolucaoReceitaActionPerformed
        cadastroEvolucaoReceita();
    }//GEN-LAST:event_itmEvolucaoReceitaActionPerformed

    /**
     * Despite the handler's name, this opens the XML ledger import dialog through
     * DlgAcertoInversao.
     */
    private void itmRenumerarEmpenhoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmRenumerarEmpenhoActionPerformed
        DlgAcertoInversao();
    }//GEN-LAST:event_itmRenumerarEmpenhoActionPerformed

    private void itmInconsistenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmInconsistenciaActionPerformed
        exibirInconsistencias();
    }//GEN-LAST:event_itmInconsistenciaActionPerformed

    private void itmRecalcularcaixaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmRecalcularcaixaActionPerformed
        exibirDlgRecalcular();
    }//GEN-LAST:event_itmRecalcularcaixaActionPerformed

    /**
     * Picks the re-accounting window from Global.exercicio. Values below the lowest constant go to
     * contabilizar, each listed value goes to its matching method, and anything at or above the
     * last constant goes to contabilizar2022. The year-2014 path always passes false.
     */
    private void itmRecontabilizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmRecontabilizarActionPerformed
        if(Global.exercicio < 2013)
            contabilizar();
        else if (Global.exercicio == 2013)
            contabilizar2013();
        else if (Global.exercicio == 2014)
            contabilizar2014(false);
        else if (Global.exercicio == 2015)
            contabilizar2015();
        else if (Global.exercicio == 2016)
            contabilizar2016();
        else if (Global.exercicio == 2017)
            contabilizar2017();
        else if (Global.exercicio == 2018)
            contabilizar2018();
        else if (Global.exercicio == 2019)
            contabilizar2019();
        else if (Global.exercicio == 2020)
            contabilizar2020();
        else if (Global.exercicio == 2021)
            contabilizar2021();
        else if (Global.exercicio >= 2022)
            contabilizar2022();
    }//GEN-LAST:event_itmRecontabilizarActionPerformed

    /**
     * Opens the panel in contábil events mode; the patrimonial-variation mode is not reachable
     * from this item.
     */
    private void itemEventoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemEventoActionPerformed
        cadastroEvento(false);
    }//GEN-LAST:event_itemEventoActionPerformed

    private void itmEncerramentoMensalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmEncerramentoMensalActionPerformed
        exibirDlgEncerramentoMensal();
    }//GEN-LAST:event_itmEncerramentoMensalActionPerformed

    private void itmMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmMesActionPerformed
        exibirAlterarMes();
    }//GEN-LAST:event_itmMesActionPerformed

    private void itmUsuarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmUsuarioActionPerformed
        cadastroUsuario();
    }//GEN-LAST:event_itmUsuarioActionPerformed

    private void itemParametrosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemParametrosActionPerformed
        exibirDlgParametro();
    }//GEN-LAST:event_itemParametrosActionPerformed

    private void mnuMovimentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuMovimentoActionPerformed
    }//GEN-LAST:event_mnuMovimentoActionPerformed

    private void itmCaixaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmCaixaActionPerformed
        cadastroCaixa();
    }//GEN-LAST:event_itmCaixaActionPerformed

    private void mnuCadastroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCadastroActionPerformed
    }//GEN-LAST:event_mnuCadastroActionPerformed

    /**
     * The audit dialog is scoped to the CONTABIL application and the current exercise.
     */
    private void itmConsultarRotinaUsuarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmConsultarRotinaUsuarioActionPerformed
        DlgConsultaRotinaUsuario dlg = new DlgConsultaRotinaUsuario(this, acesso, "CONTABIL", Global.exercicio);
        dlg.setVisible(true);
    }//GEN-LAST:event_itmConsultarRotinaUsuarioActionPerformed

    /**
     * Confirming exits the JVM at once. Declining throws so the exception leaves the window
     * listener before the frame's EXIT_ON_CLOSE handling runs; without the throw the program would
     * exit anyway.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if(Util.confirmado("Deseja realmente sair?"))
            System.exit(0);
        else
            throw new RuntimeException("Saída cancelada.");
    }//GEN-LAST:event_formWindowClosing

    private void itemAgendadorProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemAgendadorProcessoActionPerformed
        exibirAgendadorProcesso();
    }//GEN-LAST:event_itemAgendadorProcessoActionPerformed

    private void itemConsultaPersonalizadaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemConsultaPersonalizadaActionPerformed
        exibirConsultaPersonalizada();
    }//GEN-LAST:event_itemConsultaPersonalizadaActionPerformed

    private void itmReceitaPrevisaoArrecadacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmReceitaPrevisaoArrecadacaoActionPerformed
        exibirReceitaPrevistaArrecadada();
    }//GEN-LAST:event_itmReceitaPrevisaoArrecadacaoActionPerformed

    /**
     * Opens the expense-evolution report in the body, the counterpart of itmEvolucaoReceita.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        cadastroEvolucaoDespesa();


    }//GEN-LAST:event_jMenuItem1ActionPerformed

    /**
     * Opens the backup window owned by this frame, on the shared connection.
     */
    private void jMenuItem2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        FBBackup fb = new FBBackup(this, acesso);
        fb.setVisible(true);
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void lblUsuarioMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblUsuarioMouseClicked
        // The user's id is looked up by login with a separate query, then the user's own record is
        // opened for editing with the CONTABIL key, the organ id and the current profile.
        UsuarioCad.alterarCadastroUsuario(this, acesso, "CONTABIL", Global.Orgao.id, acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select ID_USUARIO from USUARIO where LOGIN = " + Util.quotarStr(Global.Usuario.login)), Global.Usuario.perfil);
    }//GEN-LAST:event_lblUsuarioMouseClicked

    /**
     * Each tile handler follows the same steps: clear jPanel3, add a new sub-panel whose
     * getFrmPrincipal returns this window, then revalidate and repaint so the swap is laid out and
     * drawn. This tile applies no permissions.
     */
    private void eddyMenuPanel3MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel3MouseClicked
        // jPanel3 is always inside the home body, so the parent check passes and the previous
        // contents are cleared every time.
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmPlanejamento frm1;
jPanel3.add(frm1 = new FrmPlanejamento(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel3MouseClicked

    /**
     * A new FrmContabil is built on every click. For non-administrators its components are
     * attached to the permission structure and permissions reapplied, because the panel did not
     * exist when the constructor enforced them.
     */
    private void eddyMenuPanel4MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel4MouseClicked
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmContabil frm1;
jPanel3.add(frm1 = new FrmContabil(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
        if (!Global.administrador){
            permissao.aplicarEstruturaComponentes(frm1);
            permissao.aplicarPermissoes();
        }
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel4MouseClicked

    /**
     * Tesouraria sub-panel, with permissions reapplied in the same way for non-administrators.
     */
    private void eddyMenuPanel5MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel5MouseClicked
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmTesouraria frm1;
jPanel3.add(frm1 = new FrmTesouraria(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
                if (!Global.administrador){
            permissao.aplicarEstruturaComponentes(frm1);
            permissao.aplicarPermissoes();
        }
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel5MouseClicked

    /**
     * Cadastro sub-panel, with permissions reapplied for non-administrators.
     */
    private void eddyMenuPanel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel1MouseClicked
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmCadastro frm1;
jPanel3.add(frm1 = new FrmCadastro(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
                if (!Global.administrador){
            permissao.aplicarEstruturaComponentes(frm1);
            permissao.aplicarPermissoes();
        }
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel1MouseClicked

    /**
     * Prestação de Contas sub-panel, with permissions reapplied for non-administrators.
     */
    private void eddyMenuPanel7MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel7MouseClicked
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmPrestacao frm1;
jPanel3.add(frm1 = new FrmPrestacao(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
                if (!Global.administrador){
            permissao.aplicarEstruturaComponentes(frm1);
            permissao.aplicarPermissoes();
        }
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel7MouseClicked

    /**
     * Reports sub-panel, with permissions reapplied for non-administrators.
     */
    private void eddyMenuPanel8MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel8MouseClicked
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmRelatorio frm1;
jPanel3.add(frm1 = new FrmRelatorio(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
                if (!Global.administrador){
            permissao.aplicarEstruturaComponentes(frm1);
            permissao.aplicarPermissoes();
        }
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel8MouseClicked

    /**
     * Chart sub-panel; like Planejamento, it is added without reapplying permissions.
     */
    private void eddyMenuPanel9MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel9MouseClicked
        if (jPanel3.getParent() != null)
            jPanel3.removeAll();
        FrmGrafico frm1;
jPanel3.add(frm1 = new FrmGrafico(acesso, callback) {
            @Override
            public FrmPrincipal getFrmPrincipal() {
                return FrmPrincipal.this;
            }
        });
        jPanel3.revalidate();
        jPanel3.repaint();
    }//GEN-LAST:event_eddyMenuPanel9MouseClicked

    private void itmMenuConsultaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmMenuConsultaActionPerformed
        ConsultaMenu pan = new ConsultaMenu(acesso, callback, "CONTABIL");
        exibirPanel(pan, "Menu Consulta");
    }//GEN-LAST:event_itmMenuConsultaActionPerformed

    /**
     * Opens the adjustment re-accounting window with its title set here. Unlike the contabilizar
     * methods it registers no process callbacks and does not disable its menu item.
     */
    private void itmRecontabilizarAjustesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmRecontabilizarAjustesActionPerformed
        FrmRecontabilizarAjuste RA = new FrmRecontabilizarAjuste(acesso);
        RA.setTitle("Ajuste Recontabilização");
        RA.setVisible(true);
    }//GEN-LAST:event_itmRecontabilizarAjustesActionPerformed

    private void itmRecontabilizarThreadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmRecontabilizarThreadActionPerformed
    }//GEN-LAST:event_itmRecontabilizarThreadActionPerformed

    /**
     * Shows the account-plan mapping panel in the body under the title "Plano de Contas Anterior
     * (De/Para)".
     */
    private void itmMimeRixActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmMimeRixActionPerformed
        MimeRix pan = new MimeRix(acesso, callback);
        exibirPanel(pan, "Plano de Contas Anterior (De/Para)");
    }//GEN-LAST:event_itmMimeRixActionPerformed

    /**
     * Opens the news page in the external browser through Util.abrirURL.
     */
    private void eddyMenuPanel10MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel10MouseClicked
        Util.abrirURL("http://www.contoso.example/empresa/blog/");
    }//GEN-LAST:event_eddyMenuPanel10MouseClicked

    private void itemParametros1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemParametros1ActionPerformed
        exibirParametroPatrimonio();
            
    }//GEN-LAST:event_itemParametros1ActionPerformed

    /**
     * Opens the help page in the external browser.
     */
    private void eddyMenuPanel11MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel11MouseClicked
        Util.abrirURL("http://contoso.example/helpwiki/index.php/Contabilidade");
    }//GEN-LAST:event_eddyMenuPanel11MouseClicked

    /**
     * The previous-revenue classification panel receives the current exercise and is shown in the
     * body.
     */
    private void itmReceitaAnteriorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmReceitaAnteriorActionPerformed
        ReceitaAnterior pan = new ReceitaAnterior(acesso, callback,Global.exercicio);
        exibirPanel(pan ,"Classificação da Receita Anterior (De/Para)");
    }//GEN-LAST:event_itmReceitaAnteriorActionPerformed

    private void itmTelaCorrecaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmTelaCorrecaoActionPerformed
        DlgTelaCorrecao();
    }//GEN-LAST:event_itmTelaCorrecaoActionPerformed

    /**
     * Opens the MSC mapping dialog owned by this frame.
     */
    private void itmDeParaMCSActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmDeParaMCSActionPerformed
        DlgDeParaMSC dlg = new DlgDeParaMSC(acesso, this);
        dlg.setVisible(true);
    }//GEN-LAST:event_itmDeParaMCSActionPerformed

    /**
     * The previous-expense classification panel receives the current exercise.
     */
    private void itmDespesaAnteriorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmDespesaAnteriorActionPerformed
        DespesaAnterior pan = new DespesaAnterior(acesso, callback,Global.exercicio);
        exibirPanel(pan ,"Classificação da Despesa Anterior (De/Para)");
    }//GEN-LAST:event_itmDespesaAnteriorActionPerformed

    /**
     * Shows the resource availability panel for the current exercise.
     */
    private void itmDisponibRecursoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmDisponibRecursoActionPerformed
        DisponibilidadeRecurso pan = new DisponibilidadeRecurso(acesso, callback, Global.exercicio);//Classe de Disponibilidade de Recurso :D
        exibirPanel(pan, "Disponibilidade de Recurso");

    }//GEN-LAST:event_itmDisponibRecursoActionPerformed

    /**
     * Revenue classification panel for the current exercise, shown under its fixed title.
     */
    private void itmReceitaSyririaDallelixActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmReceitaSyririaDallelixActionPerformed
        ReceitaAudespSiconfi pan = new ReceitaAudespSiconfi(acesso, callback, Global.exercicio);//Classe de Receita Dallelix :D
        exibirPanel(pan, "Classificação da Receita Syriria / Dallelix)");
    }//GEN-LAST:event_itmReceitaSyririaDallelixActionPerformed

    /**
     * Expense classification panel for the current exercise, the counterpart of the revenue one
     * above.
     */
    private void itmDespesaSyririaDallelixActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmDespesaSyririaDallelixActionPerformed
        DespesaAudespSiconfi pan = new DespesaAudespSiconfi(acesso, callback, Global.exercicio);//Classe de Despesa Dallelix :D
        exibirPanel(pan, "Classificação da Despesa Syriria / Dallelix)");
    }//GEN-LAST:event_itmDespesaSyririaDallelixActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private EddyMenuPanel eddyMenuPanel1;
    private EddyMenuPanel eddyMenuPanel10;
    private EddyMenuPanel eddyMenuPanel11;
    private EddyMenuPanel eddyMenuPanel3;
    private EddyMenuPanel eddyMenuPanel4;
    private EddyMenuPanel eddyMenuPanel5;
    private EddyMenuPanel eddyMenuPanel7;
    private EddyMenuPanel eddyMenuPanel8;
    private EddyMenuPanel eddyMenuPanel9;
    private JMenuItem itemAgendadorProcesso;
    private JMenuItem itemConsultaPersonalizada;
    private JMenuItem itemEvento;
    private JMenuItem itemParametros;
    private JMenuItem itemParametros1;
    private JMenu itemReoAnterior;
    private JMenuItem itmCaixa;
    private JMenuItem itmCalculadora;
    private JMenuItem itmConsultarRotinaUsuario;
    private JMenuItem itmDeParaMCS;
    private JMenuItem itmDemonstrativoRPPS;
    private JMenuItem itmDespesaAnterior;
    private JMenuItem itmDespesaSyririaDallelix;
    private JMenuItem itmDisponibRecurso;
    private JMenuItem itmEncerramentoMensal;
    private JMenuItem itmEvolucaoReceita;
    private JMenuItem itmInconsistencia;
    /**
     * Public, so code outside this class can reach the logoff item directly.
     */
    public JMenuItem itmLogoff;
    JMenuItem itmMenuConsulta;
    /**
     * Public month-change item; outside code can reach it as it can itmNotaVersao and itmUsuario.
     */
    public JMenuItem itmMes;
    public JMenuItem itmNotaVersao;
    private JMenuItem itmMimeRix;
    private JMenuItem itmPrevisao;
    private JMenuItem itmRecalcularcaixa;
    private JMenuItem itmReceitaAnterior;
    private JMenuItem itmReceitaSyririaDallelix;
    private JMenuItem itmRecontabilizar;
    private JMenuItem itmRecontabilizarAjustes;
    private JMenuItem itmRecontabilizarThread;
    private JMenuItem itmRenumerarEmpenho;
    private JMenuItem itmResultadoNominal;
    private JMenuItem itmResultadoPrimario;
    private JMenuItem itmTelaCorrecao;
    public JMenuItem itmUsuario;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    /**
     * Content area of the home body that every tile handler clears and refills.
     */
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanel9;
    private JPopupMenu.Separator jSeparator1;
    private JSeparator jSeparator11;
    private JPopupMenu.Separator jSeparator12;
    private JSeparator jSeparator2;
    private JSeparator jSeparator26;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator47;
    private JSeparator jSeparator50;
    private JSeparator jSeparator72;
    private JLabel lbStatus;
    private JLabel lblCompetencia;
    private JLabel lblData;
    private JLabel lblOrgao;
    private JLabel lblUser;
    /**
     * Public link label showing the user's full name; clicking it opens the user's record.
     */
    public EddyLinkLabel lblUsuario;
    private JLabel lblYear;
    /**
     * Public maintenance menu. The constructor removes and re-adds it so it sits after the helper
     * menus.
     */
    public JMenu mnuManutencao;
    /**
     * Package-private menu bar that the permission structure is built from, reachable by other
     * classes in this package.
     */
    JMenuBar mnuPrincipal;
    /**
     * Public menu kept in step with the process registry by the Processos subclass in
     * iniciarProcessos.
     */
    public JMenu mnuProcesso;
    /**
     * Body container handed to the base class through setCorpo; panels shown by exibirPanel are
     * placed in it.
     */
    private JPanel pnlCorpo;
    /**
     * Home content handed to the base class through setCorpoPadrao and restored by
     * exibirCorpoPadrao.
     */
    private JPanel pnlCorpoPadrao;
    private JPanel pnlStatusBar;
    // End of variables declaration//GEN-END:variables

}
