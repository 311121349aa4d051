/*
 * Builds a registration menu panel with three parts: a header showing the login and exercise from
 * Global, a three-by-three grid of clickable tiles for the main registers, and a column of text
 * links for auxiliary tables. Every tile and link forwards its mouse click to a handler. Each
 * handler creates a fresh child screen from the shared Acesso and from values read from the static
 * Global state at click time. The handler then gives that screen to the main frame returned by the
 * abstract getFrmPrincipal. The contract tile first reads a read-only switch from the database
 * before it builds its screen.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyMenuLabel;
import componente.EddyMenuPanel;
import componente.Util;

import comum.cadastro.CodigoAplicacao;
import comum.cadastro.Contrato;
import comum.cadastro.ConvenioCompleto;
import comum.cadastro.Despesa;
import comum.cadastro.Exercicio;
import comum.cadastro.Meta;
import comum.cadastro.Obra;
import comum.cadastro.Receita;
import comum.cadastro.fornecedor.Fornecedor;
import comum.cadastro.fornecedor.FornecedorTipo;

import contabil.FichaRetencao;
import contabil.FonteOrigem;
import contabil.Global;
import contabil.Lei;
import contabil.PlanoConta;
import contabil.Precatorio;
import contabil.TipoCredito;
import contabil.decreto.DecretoPublica;

import eddydata.UsuarioPermissao;

import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

/**
 * Abstract only because the host frame comes from a subclass through getFrmPrincipal. All
 * components, layouts and listeners are created and wired in this class.
 */
public abstract class FrmCadastro extends javax.swing.JPanel {

    /**
     * Stays null until setPermissao is called; the constructor does not set it.
     */
    private UsuarioPermissao permissao;
    /**
     * Database access handed to almost every child screen and used directly by the contract
     * handler for its parameter query. It is assigned after initComponents, which is harmless
     * because initComponents never reads it.
     */
    private Acesso acesso;
    /**
     * Callback received by the constructor and passed unchanged to most child screens:
     * precatórios, contracts, agreements, application codes, retentions, CNAE, goals, works,
     * supplier types, occurrences and laws. The supplier, expense, revenue and exercise screens
     * get their own anonymous callback that calls exibirCorpoPadrao. The chart of accounts and
     * sources of origin get the main frame instead.
     */
    @Deprecated
    private Callback callback;
    /**
     * These are the ten auxiliary-table links. Their numbering does not match the screen order,
     * which in the root layout runs from top to bottom as 1, 2, 3, 4, 5, 9, 10, 6, 7, 8. The
     * visible result is opening the exercise, retentions, CNAE, goals, contract term, occurrence,
     * laws, sources of origin, works and supplier types.
     */
    private EddyMenuLabel eddyMenuLabel1;
    private EddyMenuLabel eddyMenuLabel10;
    private EddyMenuLabel eddyMenuLabel2;
    private EddyMenuLabel eddyMenuLabel3;
    private EddyMenuLabel eddyMenuLabel4;
    private EddyMenuLabel eddyMenuLabel5;
    private EddyMenuLabel eddyMenuLabel6;
    private EddyMenuLabel eddyMenuLabel7;
    private EddyMenuLabel eddyMenuLabel8;
    private EddyMenuLabel eddyMenuLabel9;
    /**
     * These tiles and menuContabilizar form the grid. Reading row by row from the jPanel9 layout,
     * the top row holds tiles 1, 2 and 3. The middle row holds 4, 5 and 8. The bottom row holds 7,
     * 6 and menuContabilizar.
     */
    private EddyMenuPanel eddyMenuPanel1;
    private EddyMenuPanel eddyMenuPanel2;
    private EddyMenuPanel eddyMenuPanel3;
    private EddyMenuPanel eddyMenuPanel4;
    private EddyMenuPanel eddyMenuPanel5;
    private EddyMenuPanel eddyMenuPanel6;
    private EddyMenuPanel eddyMenuPanel7;
    private EddyMenuPanel eddyMenuPanel8;
    /**
     * Each tile pairs one icon label with one caption label. jLabel17 and jLabel34 are the two
     * section headings and jLabel24 is the user icon in the header.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * jPanel10 is the header strip and jPanel9 holds the tile grid. Both are stacked by the root
     * GroupLayout at the end of initComponents.
     */
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel9;
    /**
     * The constructor writes both labels once from Global. Later changes to the login or exercise
     * in Global are not shown until a new instance is built.
     */
    private javax.swing.JLabel lblUser;
    private javax.swing.JLabel lblYear;
    /**
     * Ninth tile, placed at the bottom right of the grid. Its click opens CodigoAplicacao.
     */
    private EddyMenuPanel menuContabilizar;

    /**
     * Called again on every navigation, not cached. A subclass must therefore return a usable
     * frame whenever a tile or link is clicked, not only at construction. The result is also
     * handed directly to PlanoConta and FonteOrigem.
     */
    public abstract FrmPrincipal getFrmPrincipal();

    /**
     * initComponents must run first because it creates lblUser and lblYear, and setting their text
     * earlier would throw a NullPointerException. The designer text on both labels is then
     * replaced with the login from Global.Usuario and with the exercise prefixed by "Exercício: ".
     * The exercise is turned into text with String.valueOf.
     */
    public FrmCadastro(Acesso acesso, Callback callback) {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        lblUser.setText(Global.Usuario.login);
        lblYear.setText("Exercício: " + String.valueOf(Global.exercicio));
    }

    /**
     * Only stores the object. No component or other field changes as a result of this call.
     */
    public void setPermissao(UsuarioPermissao permissao) {
        this.permissao = permissao;
    }

    /**
     * The single route for showing a child screen. It forwards the panel and its title text to the
     * main frame, so every handler depends on getFrmPrincipal returning a frame at click time.
     */
    private void exibirPanel(JPanel painel, String janela) {
        getFrmPrincipal().exibirPanel(painel, janela);
    }

    /**
     * Asks the main frame to show its default body. The anonymous callbacks below call it, so
     * finishing those child screens brings the default view back.
     */
    private void exibirCorpoPadrao() {
        getFrmPrincipal().exibirCorpoPadrao();
    }

    /**
     * Opens the supplier register with a callback built here instead of the stored one, so the
     * child's action returns the frame to its default body. The organ id, the competence value and
     * the complementary-field setting are read from Global at click time, so they reflect the
     * state of Global when the user clicks, not when this menu was built.
     */
    private void cadastroFornecedor() {
        Fornecedor pan = new Fornecedor(new Callback() {
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        },
                acesso, Global.Orgao.id, Global.Competencia.getValue(),
                Global.camposComplementaresFornecedor);
        // The PASEP validation flag is copied from Global each time the screen opens, so a change
        // to Global.validarPasep takes effect on the next click.
        pan.setValidarPasep(Global.validarPasep);
        exibirPanel(pan, "Fornecedor");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All components are created before any of them is configured. The group layouts further
        // down reference components from several tiles at once, and none of them may still be null
        // at that point.
        jPanel10 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        lblUser = new javax.swing.JLabel();
        lblYear = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        eddyMenuPanel1 = new componente.EddyMenuPanel();
        jLabel8 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        eddyMenuPanel2 = new componente.EddyMenuPanel();
        jLabel16 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        eddyMenuPanel3 = new componente.EddyMenuPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        eddyMenuPanel4 = new componente.EddyMenuPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        eddyMenuPanel5 = new componente.EddyMenuPanel();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        eddyMenuPanel6 = new componente.EddyMenuPanel();
        jLabel23 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        eddyMenuPanel7 = new componente.EddyMenuPanel();
        jLabel28 = new javax.swing.JLabel();
        jLabel29 = new javax.swing.JLabel();
        eddyMenuPanel8 = new componente.EddyMenuPanel();
        jLabel30 = new javax.swing.JLabel();
        jLabel31 = new javax.swing.JLabel();
        menuContabilizar = new componente.EddyMenuPanel();
        jLabel32 = new javax.swing.JLabel();
        jLabel33 = new javax.swing.JLabel();
        jLabel34 = new javax.swing.JLabel();
        eddyMenuLabel1 = new componente.EddyMenuLabel();
        eddyMenuLabel2 = new componente.EddyMenuLabel();
        eddyMenuLabel3 = new componente.EddyMenuLabel();
        eddyMenuLabel4 = new componente.EddyMenuLabel();
        eddyMenuLabel5 = new componente.EddyMenuLabel();
        eddyMenuLabel6 = new componente.EddyMenuLabel();
        eddyMenuLabel7 = new componente.EddyMenuLabel();
        eddyMenuLabel8 = new componente.EddyMenuLabel();
        eddyMenuLabel9 = new componente.EddyMenuLabel();
        eddyMenuLabel10 = new componente.EddyMenuLabel();

        // Sets this panel's background to white, as on jPanel10 and jPanel9. In the font calls
        // below, style 0 is Font.PLAIN and 1 is Font.BOLD.
        setBackground(new java.awt.Color(255, 255, 255));

        jPanel10.setBackground(new java.awt.Color(255, 255, 255));

        jLabel17.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
        jLabel17.setText("CADASTRO");

        // The leading slash makes getResource look from the classpath root. If an image is
        // missing, getResource returns null and the ImageIcon constructor throws, so building the
        // form fails. This applies to every icon in this method.
        jLabel24.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/user_32.png"))); // NOI18N

        // The text given here to lblUser, and to lblYear below, appears only in the designer. The
        // constructor overwrites both right after initComponents returns.
        lblUser.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        lblUser.setText("MARIA SOUZA");
        lblUser.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        lblYear.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        lblYear.setText("EXERCÍCIO: 2012");

        // Horizontally, the title sits on the left at a fixed width of 166 pixels. A gap that can
        // stretch up to Short.MAX_VALUE pushes the user icon and the stacked user and exercise
        // labels to the right edge, and 40 pixels are kept after them.
        javax.swing.GroupLayout jPanel10Layout = new javax.swing.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addComponent(jLabel17, javax.swing.GroupLayout.PREFERRED_SIZE, 166, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel24)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblYear)
                    .addComponent(lblUser))
                .addGap(40, 40, 40))
        );
        // Vertically, lblYear starts 14 pixels below the top, while lblUser is anchored to the
        // trailing edge with 18 pixels beneath it. The header's height comes from the tallest of
        // the title, the icon and these two sequences.
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel17)
            .addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel10Layout.createSequentialGroup()
                    .addComponent(lblUser)
                    .addGap(18, 18, 18))
                .addGroup(jPanel10Layout.createSequentialGroup()
                    .addGap(14, 14, 14)
                    .addComponent(lblYear))
                .addComponent(jLabel24))
        );

        jPanel9.setBackground(new java.awt.Color(255, 255, 255));

        // Every tile follows the same pattern: an off-white background of 250, 249, 249, a grey
        // line border of 204, a component name shared with its caption label, and a mouse listener
        // that forwards clicks to the matching handler.
        eddyMenuPanel1.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel1.setName("CONTABIL_FORNECEDOR"); // NOI18N
        // The listener is registered on the tile panel itself. The icon and caption labels inside
        // it register none of their own.
        eddyMenuPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel1MouseClicked(evt);
            }
        });

        jLabel8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/fornecedor.png"))); // NOI18N

        jLabel1.setBackground(new java.awt.Color(204, 204, 204));
        jLabel1.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(102, 102, 102));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        // The <html> prefix makes Swing render the caption as HTML, so a long caption can wrap
        // onto several lines within the width the layout gives it.
        jLabel1.setText("<html>Credores e Fornecedores");
        jLabel1.setName("CONTABIL_FORNECEDOR"); // NOI18N

        // Lays out icon, an 18-pixel gap and the caption in one row, with container gaps on both
        // sides. The caption has a preferred width of 0 and a maximum of Short.MAX_VALUE, so it
        // takes whatever width the grid column leaves after the icon. This lets the text wrap
        // instead of widening the tile.
        javax.swing.GroupLayout eddyMenuPanel1Layout = new javax.swing.GroupLayout(eddyMenuPanel1);
        eddyMenuPanel1.setLayout(eddyMenuPanel1Layout);
        eddyMenuPanel1Layout.setHorizontalGroup(
            eddyMenuPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addGap(18, 18, 18)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The icon and caption are centred on each other 19 pixels below the top. A stretchable
        // container gap underneath collects any extra height, so the content stays near the top
        // edge of the tile.
        eddyMenuPanel1Layout.setVerticalGroup(
            eddyMenuPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel1Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(eddyMenuPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel8)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Same tile pattern as the supplier tile. Its component name FICHA_VARIACAO is repeated on
        // jLabel7.
        eddyMenuPanel2.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel2.setForeground(new java.awt.Color(204, 204, 204));
        eddyMenuPanel2.setName("FICHA_VARIACAO"); // NOI18N
        eddyMenuPanel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel2MouseClicked(evt);
            }
        });

        jLabel16.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ficheiro_48.png"))); // NOI18N

        jLabel7.setBackground(new java.awt.Color(204, 204, 204));
        jLabel7.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel7.setForeground(new java.awt.Color(102, 102, 102));
        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel7.setText("<html>Fichas de Variações Patrimoniais");
        jLabel7.setName("FICHA_VARIACAO"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel2Layout = new javax.swing.GroupLayout(eddyMenuPanel2);
        eddyMenuPanel2.setLayout(eddyMenuPanel2Layout);
        // Same row structure as the supplier tile: the caption starts at width 0 and grows with
        // the column.
        eddyMenuPanel2Layout.setHorizontalGroup(
            eddyMenuPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel16)
                .addGap(18, 18, 18)
                .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );
        // This tile starts its content 20 pixels from the top instead of 19, so its icon sits one
        // pixel lower than the supplier tile's.
        eddyMenuPanel2Layout.setVerticalGroup(
            eddyMenuPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(eddyMenuPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel16)
                    .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The precatórios tile, placed at the top right of the grid, with the name PRECATORIO.
        eddyMenuPanel3.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel3.setForeground(new java.awt.Color(204, 204, 204));
        eddyMenuPanel3.setName("PRECATORIO"); // NOI18N
        eddyMenuPanel3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel3MouseClicked(evt);
            }
        });

        jLabel18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/editar_48.png"))); // NOI18N

        // Unlike the other captions, jLabel9 gets no topico.png icon, so only the text follows the
        // large icon.
        jLabel9.setBackground(new java.awt.Color(204, 204, 204));
        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(102, 102, 102));
        jLabel9.setText("<html>Precatórios");
        jLabel9.setName("PRECATORIO"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel3Layout = new javax.swing.GroupLayout(eddyMenuPanel3);
        eddyMenuPanel3.setLayout(eddyMenuPanel3Layout);
        // jLabel9 is added at its own preferred size with no flexible width. The tile's width
        // therefore comes from the icon, the 18-pixel gap and the full caption text.
        eddyMenuPanel3Layout.setHorizontalGroup(
            eddyMenuPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel18)
                .addGap(18, 18, 18)
                .addComponent(jLabel9)
                .addContainerGap())
        );
        eddyMenuPanel3Layout.setVerticalGroup(
            eddyMenuPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel3Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(eddyMenuPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel18)
                    .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The contracts tile, named CONTRATO, in the first column of the middle row.
        eddyMenuPanel4.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel4.setName("CONTRATO"); // NOI18N
        eddyMenuPanel4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel4MouseClicked(evt);
            }
        });

        jLabel11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/contrato_48.png"))); // NOI18N

        jLabel20.setBackground(new java.awt.Color(204, 204, 204));
        jLabel20.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel20.setForeground(new java.awt.Color(102, 102, 102));
        jLabel20.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel20.setText("<html>Contratos");
        jLabel20.setName("CONTRATO"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel4Layout = new javax.swing.GroupLayout(eddyMenuPanel4);
        eddyMenuPanel4.setLayout(eddyMenuPanel4Layout);
        // As on the precatórios tile, the caption keeps its preferred width, so a wider column
        // adds space only after the container gap.
        eddyMenuPanel4Layout.setHorizontalGroup(
            eddyMenuPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel11)
                .addGap(18, 18, 18)
                .addComponent(jLabel20)
                .addContainerGap())
        );
        eddyMenuPanel4Layout.setVerticalGroup(
            eddyMenuPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel4Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(eddyMenuPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel11)
                    .addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The agreements tile, named ITMCONVENIOCOMPLETO, in the middle of the grid.
        eddyMenuPanel5.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel5.setForeground(new java.awt.Color(204, 204, 204));
        eddyMenuPanel5.setName("ITMCONVENIOCOMPLETO"); // NOI18N
        eddyMenuPanel5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel5MouseClicked(evt);
            }
        });

        jLabel21.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/convenio_48.png"))); // NOI18N

        jLabel22.setBackground(new java.awt.Color(204, 204, 204));
        jLabel22.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel22.setForeground(new java.awt.Color(102, 102, 102));
        jLabel22.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel22.setText("<html>Convênios");
        jLabel22.setName("ITMCONVENIOCOMPLETO"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel5Layout = new javax.swing.GroupLayout(eddyMenuPanel5);
        eddyMenuPanel5.setLayout(eddyMenuPanel5Layout);
        eddyMenuPanel5Layout.setHorizontalGroup(
            eddyMenuPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel21)
                .addGap(18, 18, 18)
                .addComponent(jLabel22)
                .addContainerGap())
        );
        // The bottom gap here is 0 with a stretchable maximum instead of a container gap, so at
        // preferred size this tile has no margin under its content.
        eddyMenuPanel5Layout.setVerticalGroup(
            eddyMenuPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel5Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(eddyMenuPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel21)
                    .addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // The budget expense tile, named DESPESA, in the middle of the bottom row.
        eddyMenuPanel6.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel6.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel6.setForeground(new java.awt.Color(204, 204, 204));
        eddyMenuPanel6.setName("DESPESA"); // NOI18N
        eddyMenuPanel6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel6MouseClicked(evt);
            }
        });

        jLabel23.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/calendar_look_48.png"))); // NOI18N

        jLabel27.setBackground(new java.awt.Color(204, 204, 204));
        jLabel27.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel27.setForeground(new java.awt.Color(102, 102, 102));
        jLabel27.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel27.setText("<html>Despesas Orçamentárias");
        jLabel27.setName("DESPESA"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel6Layout = new javax.swing.GroupLayout(eddyMenuPanel6);
        eddyMenuPanel6.setLayout(eddyMenuPanel6Layout);
        // The caption's preferred width is 170 pixels and it can grow without limit, which sets
        // how wide this tile asks to be.
        eddyMenuPanel6Layout.setHorizontalGroup(
            eddyMenuPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel23)
                .addGap(18, 18, 18)
                .addComponent(jLabel27, javax.swing.GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The stretchable gap (preferred 23) is at the top, so extra height pushes the content to
        // the bottom of the tile. The icon is bottom-aligned above a container gap, and the
        // caption is bottom-aligned above a 29-pixel gap, which lifts the text above the icon's
        // baseline.
        eddyMenuPanel6Layout.setVerticalGroup(
            eddyMenuPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel6Layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .addGroup(eddyMenuPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, eddyMenuPanel6Layout.createSequentialGroup()
                        .addComponent(jLabel23)
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, eddyMenuPanel6Layout.createSequentialGroup()
                        .addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(29, 29, 29))))
        );

        // The budget revenue tile, named RECEITA, in the first column of the bottom row.
        eddyMenuPanel7.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel7.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel7.setName("RECEITA"); // NOI18N
        eddyMenuPanel7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel7MouseClicked(evt);
            }
        });

        jLabel28.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/envelope_dinheiro_48.png"))); // NOI18N

        jLabel29.setBackground(new java.awt.Color(204, 204, 204));
        jLabel29.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel29.setForeground(new java.awt.Color(102, 102, 102));
        jLabel29.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel29.setText("<html>Receitas Orçamentárias");
        jLabel29.setName("RECEITA"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel7Layout = new javax.swing.GroupLayout(eddyMenuPanel7);
        eddyMenuPanel7.setLayout(eddyMenuPanel7Layout);
        // The caption prefers 156 pixels and can grow, and is otherwise laid out like the supplier
        // tile.
        eddyMenuPanel7Layout.setHorizontalGroup(
            eddyMenuPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel28)
                .addGap(18, 18, 18)
                .addComponent(jLabel29, javax.swing.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                .addContainerGap())
        );
        eddyMenuPanel7Layout.setVerticalGroup(
            eddyMenuPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel7Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(eddyMenuPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel28)
                    .addComponent(jLabel29, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The chart-of-accounts tile, named PLANO_CONTAS, in the last column of the middle row.
        eddyMenuPanel8.setBackground(new java.awt.Color(250, 249, 249));
        eddyMenuPanel8.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        eddyMenuPanel8.setForeground(new java.awt.Color(204, 204, 204));
        eddyMenuPanel8.setName("PLANO_CONTAS"); // NOI18N
        eddyMenuPanel8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuPanel8MouseClicked(evt);
            }
        });

        jLabel30.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/receita_48.png"))); // NOI18N

        jLabel31.setBackground(new java.awt.Color(204, 204, 204));
        jLabel31.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel31.setForeground(new java.awt.Color(102, 102, 102));
        jLabel31.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel31.setText("<html>Plano de Contas");
        jLabel31.setName("PLANO_CONTAS"); // NOI18N

        javax.swing.GroupLayout eddyMenuPanel8Layout = new javax.swing.GroupLayout(eddyMenuPanel8);
        eddyMenuPanel8.setLayout(eddyMenuPanel8Layout);
        // The caption is fixed at its preferred width, as on the precatórios and contracts tiles.
        eddyMenuPanel8Layout.setHorizontalGroup(
            eddyMenuPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel30)
                .addGap(18, 18, 18)
                .addComponent(jLabel31)
                .addContainerGap())
        );
        eddyMenuPanel8Layout.setVerticalGroup(
            eddyMenuPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(eddyMenuPanel8Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(eddyMenuPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel30)
                    .addComponent(jLabel31, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The sources-of-resources tile, named CODIGO_APLICACAO, in the last column of the bottom
        // row.
        menuContabilizar.setBackground(new java.awt.Color(250, 249, 249));
        menuContabilizar.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        menuContabilizar.setForeground(new java.awt.Color(204, 204, 204));
        menuContabilizar.setName("CODIGO_APLICACAO"); // NOI18N
        menuContabilizar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                menuContabilizarMouseClicked(evt);
            }
        });

        jLabel32.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/contabilizar_48.png"))); // NOI18N

        jLabel33.setBackground(new java.awt.Color(204, 204, 204));
        jLabel33.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel33.setForeground(new java.awt.Color(102, 102, 102));
        jLabel33.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        jLabel33.setText("<html>Fontes de recursos");
        jLabel33.setName("CODIGO_APLICACAO"); // NOI18N

        javax.swing.GroupLayout menuContabilizarLayout = new javax.swing.GroupLayout(menuContabilizar);
        menuContabilizar.setLayout(menuContabilizarLayout);
        // The caption prefers 133 pixels and can grow. The trailing container gap prefers 21
        // pixels and can also grow, so extra width is shared between caption and margin.
        menuContabilizarLayout.setHorizontalGroup(
            menuContabilizarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(menuContabilizarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel32)
                .addGap(18, 18, 18)
                .addComponent(jLabel33, javax.swing.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                .addContainerGap(21, Short.MAX_VALUE))
        );
        // The icon is placed 20 pixels below the top. The caption is trailing-aligned with 19
        // pixels under it, and a stretchable container gap of preferred 14 closes the tile.
        menuContabilizarLayout.setVerticalGroup(
            menuContabilizarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(menuContabilizarLayout.createSequentialGroup()
                .addGroup(menuContabilizarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(menuContabilizarLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLabel32))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, menuContabilizarLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel33, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(19, 19, 19)))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // Builds three column groups separated by related gaps. Each tile has a maximum width of
        // Short.MAX_VALUE, so inside a column all tiles stretch to the widest preferred width. For
        // example, contracts, suppliers and revenue always end up equally wide.
        javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(eddyMenuPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eddyMenuPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eddyMenuPanel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(eddyMenuPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eddyMenuPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eddyMenuPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(eddyMenuPanel8, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(menuContabilizar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eddyMenuPanel3, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Builds three rows. Top row: precatórios at its preferred height, and fichas and
        // suppliers in a non-resizable group that gives them the same height. An unrelated
        // (larger) gap follows, then the middle row of chart of accounts, agreements and
        // contracts. After a related gap comes the bottom row, where expenses are pushed down by a
        // stretchable gap, sources of resources sit at the top with the gap below, and revenue
        // stretches.
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(eddyMenuPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(eddyMenuPanel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addComponent(eddyMenuPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(eddyMenuPanel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(eddyMenuPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eddyMenuPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(eddyMenuPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addComponent(menuContabilizar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(eddyMenuPanel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Heading above the text links, set in the same 24-point plain font as the CADASTRO title.
        jLabel34.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
        jLabel34.setText("TABELAS AUXILIARES");

        // With a null border each link shows as plain text. Like the tiles, every link gets an
        // 11-point plain font, a component name and a listener that forwards clicks to its
        // handler.
        eddyMenuLabel1.setBorder(null);
        eddyMenuLabel1.setText("Abertura de exercício");
        eddyMenuLabel1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel1.setName("EXERCICIO"); // NOI18N
        eddyMenuLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel1MouseClicked(evt);
            }
        });

        // Retentions link, opening the FichaRetencao screen.
        eddyMenuLabel2.setBorder(null);
        eddyMenuLabel2.setText("Retenções");
        eddyMenuLabel2.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel2.setName("RETENCAO"); // NOI18N
        eddyMenuLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel2MouseClicked(evt);
            }
        });

        // CNAE link, whose handler opens a DecretoPublica panel.
        eddyMenuLabel3.setBorder(null);
        eddyMenuLabel3.setText("CNAE");
        eddyMenuLabel3.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel3.setName("CNAE"); // NOI18N
        eddyMenuLabel3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel3MouseClicked(evt);
            }
        });

        // Goals link, opening the Meta screen for the current exercise.
        eddyMenuLabel4.setBorder(null);
        eddyMenuLabel4.setText("Itens de despesa/Meta");
        eddyMenuLabel4.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel4.setName("META"); // NOI18N
        eddyMenuLabel4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel4MouseClicked(evt);
            }
        });

        // This link carries the component name ITMCONVENIOCOMPLETO, the same name as the
        // agreements tile eddyMenuPanel5.
        eddyMenuLabel5.setBorder(null);
        eddyMenuLabel5.setText("Prazo Contrato");
        eddyMenuLabel5.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel5.setName("ITMCONVENIOCOMPLETO"); // NOI18N
        eddyMenuLabel5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel5MouseClicked(evt);
            }
        });

        // Sources-of-origin link, whose handler passes the main frame to FonteOrigem.
        eddyMenuLabel6.setBorder(null);
        eddyMenuLabel6.setText("Fontes de origem");
        eddyMenuLabel6.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel6.setName("ORIGEM"); // NOI18N
        eddyMenuLabel6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel6MouseClicked(evt);
            }
        });

        // Works link, opening the Obra screen with the organ id and exercise.
        eddyMenuLabel7.setBorder(null);
        eddyMenuLabel7.setText("Obra/Investimentos");
        eddyMenuLabel7.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel7.setName("OBRA"); // NOI18N
        eddyMenuLabel7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel7MouseClicked(evt);
            }
        });

        // Supplier-types link, opening FornecedorTipo.
        eddyMenuLabel8.setBorder(null);
        eddyMenuLabel8.setText("Tipos de fornecedores");
        eddyMenuLabel8.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel8.setName("FORNECEDOR_TIPO"); // NOI18N
        eddyMenuLabel8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel8MouseClicked(evt);
            }
        });

        // The link captioned Ocorrência is named TIPO_CREDITO and opens TipoCredito.
        eddyMenuLabel9.setBorder(null);
        eddyMenuLabel9.setText("Ocorrência");
        eddyMenuLabel9.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel9.setName("TIPO_CREDITO"); // NOI18N
        eddyMenuLabel9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel9MouseClicked(evt);
            }
        });

        // Laws link, opening the Lei screen.
        eddyMenuLabel10.setBorder(null);
        eddyMenuLabel10.setText("Leis");
        eddyMenuLabel10.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        eddyMenuLabel10.setName("LEI"); // NOI18N
        eddyMenuLabel10.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyMenuLabel10MouseClicked(evt);
            }
        });

        // Horizontally, the header and the grid span the full width between the container gaps.
        // The heading is fixed at 299 pixels and every link at 181 pixels. A trailing gap
        // stretching up to Short.MAX_VALUE keeps the link column on the left however wide the
        // panel is.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel10, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel9, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel34, javax.swing.GroupLayout.PREFERRED_SIZE, 299, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(eddyMenuLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the sequence runs header, grid, an unrelated gap, the heading, then the ten
        // links, each 20 pixels tall and separated by related gaps. The final container gap can
        // stretch without limit, so when the panel is taller than needed all content stays at the
        // top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel34)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eddyMenuLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Supplier tile click. It delegates to cadastroFornecedor, which builds its own callback that
     * returns to the default body.
     */
    private void eddyMenuPanel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel1MouseClicked
        cadastroFornecedor();
    }//GEN-LAST:event_eddyMenuPanel1MouseClicked

    private void eddyMenuPanel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel2MouseClicked
    }//GEN-LAST:event_eddyMenuPanel2MouseClicked

    /**
     * Builds a new Precatorio on every click with the stored callback, so nothing carries over
     * from an earlier visit to that screen.
     */
    private void eddyMenuPanel3MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel3MouseClicked
        Precatorio precatorio = new Precatorio(acesso, callback);
        exibirPanel(precatorio, "Precatórios");
    }//GEN-LAST:event_eddyMenuPanel3MouseClicked

    /**
     * Contract tile click. It first reads the read-only switch for the current exercise and organ
     * from COMPRA_PARAMETRO, then opens Contrato with it. Because somenteLeitura starts false, a
     * missing parameter row keeps the contract screen editable.
     */
    private void eddyMenuPanel4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel4MouseClicked
        boolean somenteLeitura = false;
        // The exercise is concatenated as a bare value and the organ id is passed through
        // Util.quotarStr. The embedded newlines only format the statement text.
        String sql = "select CONTRATO_SOMENTE_LEITURA \n"
                + " from COMPRA_PARAMETRO \n"
                + " where ID_EXERCICIO = " + Global.exercicio + "\n"
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            // Only the first row is read. The flag turns true only for the exact string "S": no
            // row, a null column or any other value, such as "N" or a lowercase "s", leave it
            // false.
            if (qry.next()) {
                if (qry.getString(1) != null) {
                    if (qry.getString(1).equals("S")) {
                        somenteLeitura = true;
                    }
                }
            }
            // Closing the statement also closes the ResultSet it produced, as JDBC specifies.
            qry.getStatement().close();

        } catch (Exception ex) {
            // Any failure in running or reading the query is rethrown unchecked. The handler then
            // stops before Contrato is built, so no contract screen appears.
            throw new RuntimeException(ex);
        }

        // Besides the flag, Contrato receives the organ id, the Global.licitacao setting, the
        // login, the exercise and the homologation-date validation flag. All of these are read
        // from Global at this moment.
        Contrato pan = new Contrato(acesso, callback, Global.Orgao.id,
                Global.licitacao, Global.Usuario.login, Global.exercicio,
                Global.validarDtHomologa, somenteLeitura);
        exibirPanel(pan, "Contratos e Aditivos");
    }//GEN-LAST:event_eddyMenuPanel4MouseClicked

    private void eddyMenuPanel5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel5MouseClicked
        // The day/month/year pattern matches the order of the string assembled below, where the
        // day comes first and is fixed.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date dataAtual = null;
        try {
            // The month from Global.Competencia is moved forward by one, the year is kept and the day
            // is fixed at 01. For example, mes 4 and ano N give day 01, month 5, year N.
            // SimpleDateFormat is lenient by default, so a month value of 13 rolls over into
            // January of the following year instead of failing. If parsing throws, dataAtual stays
            // null and is passed on to ConvenioCompleto as null.
            dataAtual = sdf.parse("01/" + (Global.Competencia.mes + 1) + "/" + Global.Competencia.ano);
        } catch (ParseException e) {
        }

        // The agreements screen receives the derived date as its last argument. It also gets the
        // user's name, the value of Global.getRodape(), the login, the competence value and the
        // unit id, plus the stored callback.
        ConvenioCompleto pan = new ConvenioCompleto(acesso, Global.Orgao.id,
                callback, Global.exercicio, Global.Usuario.nome, Global.getRodape(),
                Global.Usuario.login, Global.Competencia.getValue(),
                Global.id_unidade, dataAtual);
        exibirPanel(pan, "Cadastro de Convenios ");
    }//GEN-LAST:event_eddyMenuPanel5MouseClicked

    private void eddyMenuPanel6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel6MouseClicked
        // The expense classification also takes the portaria setting and the organ's state.
        Despesa pan = new Despesa(new Callback() {
            @Override
            public void acao() {
                // Finishing the expense screen shows the frame's default body instead of invoking
                // the stored callback.
                exibirCorpoPadrao();
            }
        }, acesso, Global.portaria, Global.administrador, Global.exercicio, Global.Orgao.uf);
        exibirPanel(pan, "Despesa Orçamentaria");
    }//GEN-LAST:event_eddyMenuPanel6MouseClicked

    private void eddyMenuPanel7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel7MouseClicked
        // Uses the same return behaviour as the expense screen. Apart from Acesso, the revenue
        // screen receives only the administrator flag and the exercise.
        Receita pan = new Receita(new Callback() {
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, acesso, Global.administrador, Global.exercicio);
        exibirPanel(pan, "Receita Orçamentaria");
    }//GEN-LAST:event_eddyMenuPanel7MouseClicked

    private void eddyMenuPanel8MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuPanel8MouseClicked
        // The chart of accounts gets the main frame itself and the organ's state instead of a
        // callback. The frame is fetched again here through getFrmPrincipal.
        PlanoConta pan = new PlanoConta(getFrmPrincipal(), acesso, Global.Orgao.uf);
        exibirPanel(pan, "Plano de contas");
    }//GEN-LAST:event_eddyMenuPanel8MouseClicked

    private void menuContabilizarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_menuContabilizarMouseClicked
        // The application-code screen gets the stored callback together with the organ id,
        // exercise, portaria setting, competence value, login and the
        // Global.validarCodigoAplicacao flag.
        CodigoAplicacao pan = new CodigoAplicacao(acesso, callback, Global.Orgao.id,
                Global.exercicio, Global.portaria, Global.Competencia.getValue(), Global.Usuario.login,
                Global.validarCodigoAplicacao);
        exibirPanel(pan, "Código de aplicação");
    }//GEN-LAST:event_menuContabilizarMouseClicked

    private void eddyMenuLabel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel1MouseClicked
        // The exercise-opening screen gets Acesso, its own callback that returns to the default
        // body, and the organ id.
        Exercicio pan = new Exercicio(acesso, new Callback() {
            @Override
            public void acao() {
                exibirCorpoPadrao();
            }
        }, Global.Orgao.id);
        exibirPanel(pan, "Abertura de Exercìcio");
    }//GEN-LAST:event_eddyMenuLabel1MouseClicked

    private void eddyMenuLabel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel2MouseClicked
        // Retentions need only Acesso and the stored callback.
        FichaRetencao pan = new FichaRetencao(acesso, callback);
        exibirPanel(pan, "Retenção");
    }//GEN-LAST:event_eddyMenuLabel2MouseClicked

    private void eddyMenuLabel3MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel3MouseClicked
        // The CNAE link opens a DecretoPublica panel, shown under the title "CNAE".
        DecretoPublica pan = new DecretoPublica(acesso, callback);
        exibirPanel(pan, "CNAE");
    }//GEN-LAST:event_eddyMenuLabel3MouseClicked

    private void eddyMenuLabel4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel4MouseClicked
        // Goals are scoped by the current exercise, read from Global on each click.
        Meta pan = new Meta(acesso, callback, Global.exercicio);
        exibirPanel(pan, "Meta");
    }//GEN-LAST:event_eddyMenuLabel4MouseClicked

    private void eddyMenuLabel5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel5MouseClicked
    }//GEN-LAST:event_eddyMenuLabel5MouseClicked

    private void eddyMenuLabel6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel6MouseClicked
        // Like the chart of accounts, FonteOrigem gets the main frame rather than a callback.
        FonteOrigem pan = new FonteOrigem(getFrmPrincipal(), acesso);
        exibirPanel(pan, "Fontes de Origem");
    }//GEN-LAST:event_eddyMenuLabel6MouseClicked

    private void eddyMenuLabel7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel7MouseClicked
        // Works are scoped by organ and exercise, both read from Global at click time.
        Obra pan = new Obra(acesso, callback, Global.Orgao.id,
                Global.exercicio);
        exibirPanel(pan, "Obra");
    }//GEN-LAST:event_eddyMenuLabel7MouseClicked

    private void eddyMenuLabel8MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel8MouseClicked
        // Supplier types get the organ, exercise, portaria setting and competence value along with
        // the stored callback.
        FornecedorTipo pan = new FornecedorTipo(acesso, callback, Global.Orgao.id,
                Global.exercicio, Global.portaria, Global.Competencia.getValue());
        exibirPanel(pan, "Tipos de Fornecedores");
    }//GEN-LAST:event_eddyMenuLabel8MouseClicked

    private void eddyMenuLabel9MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel9MouseClicked
        // The Ocorrência link opens a TipoCredito panel with only Acesso and the stored callback.
        TipoCredito pan = new TipoCredito(acesso, callback);
        exibirPanel(pan, "Ocorrência");
    }//GEN-LAST:event_eddyMenuLabel9MouseClicked

    private void eddyMenuLabel10MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyMenuLabel10MouseClicked
        // Laws need only Acesso and the stored callback; the screen is shown under the title
        // "Leis".
        Lei pan = new Lei(acesso, callback);
        exibirPanel(pan, "Leis");
    }//GEN-LAST:event_eddyMenuLabel10MouseClicked
}
