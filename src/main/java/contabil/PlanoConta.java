/*
 * Shows the chart-of-accounts rows in CONTABIL_PLANO_CONTA for one exercise year as a tree that
 * loads lazily, and lets the user insert, rename and delete accounts in place. Building the tree
 * loads the level-0 rows, and each gets a blank placeholder child so it shows as expandable;
 * expanding a node replaces its children with the rows whose ID_PARENTE is that node's key. Insert
 * and alter share an inline pair of text fields laid over the selected row. The fields insercao,
 * novo_no, nivel, id_parente and chave_selecao carry state from inserir or alterar to salvar or
 * cancelar. Buttons and function keys route to the same handlers, and deletion recurses through
 * children after checking references in other tables.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyTextField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * A HotkeyPanel shown inside the main frame body; fechar detaches it from its parent and asks the
 * FrmPrincipal to show its default body again.
 */
public class PlanoConta extends HotkeyPanel {

    /**
     * Static, so every instance shares it. It formats ID_PLANO values for display through
     * Util.mascarar and strips formatting from editor input through Util.desmascarar. Both
     * directions must use this same pattern or saved codes will not round-trip.
     */
    public static String mascara = "000.00.00.00.00.00.00.00";
    
    /**
     * The root holds the plain String "Plano de contas"; every account node below it holds a
     * DadosNo, and unexpanded nodes hold one child whose user object is an empty String.
     */
    private JTree arvPrincipal;
    private JButton btnCancelar;
    private JButton btnFechar1;
    private JButton btnSalvar;
    private EddyLinkLabel eddyLinkLabel2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JXTitledPanel jXTitledPanel1;
    public EddyLinkLabel labAjuda1;
    /**
     * Database access used for every query, key generation and statement in this panel.
     */
    private Acesso acesso;
    /**
     * Owner frame; used only by fechar to restore the default body.
     */
    private FrmPrincipal principal;
        
    /**
     * Builds the Swing hierarchy: the tree in the center, the action button bar at the south, and
     * the options and legend panel at the east. It must run before construirArvore and
     * iniciarEditorArvore, which both use arvPrincipal.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        arvPrincipal = new JTree();
        jPanel3 = new JPanel();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jPanel5 = new JPanel();
        btnFechar1 = new JButton();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        jSeparator1 = new JSeparator();
        jPanel1 = new JPanel();
        jXTitledPanel1 = new JXTitledPanel();
        eddyLinkLabel2 = new EddyLinkLabel();
        jPanel9 = new JPanel();
        jLabel11 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        labAjuda1 = new EddyLinkLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel12 = new JLabel();

        setLayout(new BorderLayout());

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setLayout(new BorderLayout());

        jScrollPane1.setBorder(null);

        // A thick white line border acts as inner padding so the tree labels do not touch the
        // scroll pane edge.
        arvPrincipal.setBorder((BorderFactory.createLineBorder(new Color(255, 255, 255), 8)));
        arvPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                arvPrincipalMouseClicked(evt);
            }
        });
        // Only expansion drives loading; collapse keeps whatever children were last loaded, and
        // the next expansion reloads them from the database.
        arvPrincipal.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeCollapsed(TreeExpansionEvent evt) {
            }

            @Override
            public void treeExpanded(TreeExpansionEvent evt) {
                arvPrincipalTreeExpanded(evt);
            }
        });
        // Every selection change stores the event path in selecao, which inserir reads instead of
        // asking the tree for its current selection.
        arvPrincipal.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                arvPrincipalValueChanged(evt);
            }
        });
        arvPrincipal.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                arvPrincipalComponentShown(evt);
            }
        });
        jScrollPane1.setViewportView(arvPrincipal);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setPreferredSize(new Dimension(100, 50));

        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 10));
        jButton3.setIcon(new ImageIcon(getClass().getResource("/img/new.png")));
        jButton3.setMnemonic('I');
        jButton3.setText("F3 - Inserir");
        jButton3.setMaximumSize(new Dimension(90, 25));
        jButton3.setMinimumSize(new Dimension(90, 25));
        jButton3.setPreferredSize(new Dimension(110, 25));
        // Same handler as eventoF3, so the button and the F3 key both start an insert.
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setBackground(new Color(250, 250, 250));
        jButton4.setFont(new Font("Dialog", 0, 10));
        jButton4.setIcon(new ImageIcon(getClass().getResource("/img/edit.png")));
        jButton4.setMnemonic('A');
        jButton4.setText("F4 - Alterar");
        jButton4.setMaximumSize(new Dimension(90, 25));
        jButton4.setMinimumSize(new Dimension(90, 25));
        jButton4.setPreferredSize(new Dimension(110, 25));
        jButton4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setBackground(new Color(250, 250, 250));
        jButton5.setFont(new Font("Dialog", 0, 10));
        jButton5.setIcon(new ImageIcon(getClass().getResource("/img/delete.png")));
        jButton5.setMnemonic('E');
        jButton5.setText("F5 - Excluir");
        jButton5.setMaximumSize(new Dimension(90, 25));
        jButton5.setMinimumSize(new Dimension(90, 25));
        jButton5.setPreferredSize(new Dimension(110, 25));
        jButton5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jPanel5.setBackground(new Color(255, 255, 255));

        btnFechar1.setBackground(new Color(250, 250, 250));
        btnFechar1.setFont(new Font("Dialog", 0, 10));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Fechar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        btnFechar1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        // Holds only the Fechar button, pinned to the left of its own panel by a stretchable
        // trailing gap.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        btnSalvar.setBackground(new Color(250, 250, 250));
        btnSalvar.setFont(new Font("Dialog", 0, 10));
        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/save.png")));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        // Salvar and Cancelar start disabled; exibirEditor enables both and esconderEditor
        // disables them again. eventoF7 and eventoF8 call salvar and cancelar without reading
        // these enabled flags.
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 10));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // One row of action buttons followed by a stretchable gap of at least 45 that pushes the
        // Fechar panel to the right edge, with the separator spanning the full width.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jButton3, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton4, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton5, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 45, Short.MAX_VALUE)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(jSeparator1)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(jButton4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(jButton5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel3, BorderLayout.SOUTH);

        jPanel1.setPreferredSize(new Dimension(161, 150));
        jPanel1.setLayout(new BorderLayout());

        jXTitledPanel1.setBorder(null);
        jXTitledPanel1.setTitle("Opções");
        jXTitledPanel1.setTitleDarkBackground(new Color(0, 51, 153));
        jXTitledPanel1.setTitleLightBackground(new Color(0, 204, 255));

        // The print link is created disabled, and no listener is attached to it here.
        eddyLinkLabel2.setText("F6 - Imprimir");
        eddyLinkLabel2.setEnabled(false);
        eddyLinkLabel2.setFont(new Font("Dialog", 0, 11));

        // Header strip for the legend that follows.
        jPanel9.setBackground(new Color(230, 225, 216));

        jLabel11.setFont(new Font("Arial", 1, 11));
        jLabel11.setText(" Legenda");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel11, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(104, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel11, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Legend entries pair one icon per tree level with its level name; the images are loaded
        // from the classpath under /img.
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
        jLabel1.setText("Classe");
        jLabel1.setAutoscrolls(true);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        jLabel2.setText("Grupo");
        jLabel2.setAutoscrolls(true);

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/leg_2.png")));
        jLabel3.setText("Sub-Grupo");
        jLabel3.setAutoscrolls(true);

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/img/leg_3.png")));
        jLabel4.setText("Elemento");
        jLabel4.setAutoscrolls(true);

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
        jLabel5.setText("Sub-elemento");
        jLabel5.setAutoscrolls(true);

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/leg_5.png")));
        jLabel6.setText("Item");
        jLabel6.setAutoscrolls(true);

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/leg_6.png")));
        jLabel7.setText("Sub-item");
        jLabel7.setAutoscrolls(true);

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setIcon(new ImageIcon(getClass().getResource("/img/leg_8.png")));
        jLabel9.setText("Desdobramento 1");
        jLabel9.setAutoscrolls(true);

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setIcon(new ImageIcon(getClass().getResource("/img/leg_9.png")));
        jLabel10.setText("Desdobramento 2");
        jLabel10.setAutoscrolls(true);

        jLabel12.setFont(new Font("Dialog", 0, 11));
        jLabel12.setIcon(new ImageIcon(getClass().getResource("/img/leg_10.png")));
        jLabel12.setText("Desdobramento 3");
        jLabel12.setAutoscrolls(true);

        // The layout is installed on the titled panel's content container rather than on the panel
        // itself, because that container holds its children.
        GroupLayout jXTitledPanel1Layout = new GroupLayout(jXTitledPanel1.getContentContainer());
        jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(
            jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jXTitledPanel1Layout.createSequentialGroup()
                        .add(eddyLinkLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(10, 10, 10))
                    .add(jXTitledPanel1Layout.createSequentialGroup()
                        .add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel7)
                            .add(jLabel6)
                            .add(jLabel5)
                            .add(jLabel4)
                            .add(jLabel3)
                            .add(jLabel2)
                            .add(jLabel1)
                            .add(jLabel9))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jXTitledPanel1Layout.createSequentialGroup()
                        .add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel12)
                            .add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel10)
                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE))))
        );
        // Vertical order: print link, legend header, then the ten legend labels, and the help link
        // last.
        jXTitledPanel1Layout.setVerticalGroup(
            jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(eddyLinkLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .add(8, 8, 8)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel12)
                .add(11, 11, 11)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel1.add(jXTitledPanel1, BorderLayout.NORTH);

        // The options column sits on the east side of the tree area.
        jPanel2.add(jPanel1, BorderLayout.EAST);

        add(jPanel2, BorderLayout.CENTER);
    }

    /**
     * Keeps the path of the latest selection event so inserir can find the parent for a new node.
     */
    private void arvPrincipalValueChanged(TreeSelectionEvent evt) {
        this.selecao = evt.getPath();
    }

    /**
     * Each expansion triggers a database reload of that node's children through expandirNo.
     */
    private void arvPrincipalTreeExpanded(TreeExpansionEvent evt) {
        expandirNo(evt.getPath());
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        salvar();
    }

    private void btnFechar1ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        remover();
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        alterar();
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        inserir();
    }

    private void arvPrincipalComponentShown(ComponentEvent evt) {
    }

    /**
     * Any click on the tree first closes an open editor. esconderEditor also discards an unsaved
     * inserted node, so clicking elsewhere acts as a cancel. A double click then opens the detail
     * dialog for the selection.
     */
    private void arvPrincipalMouseClicked(MouseEvent evt) {
        if (exibindo_editor) {
            esconderEditor();
        }
        if (evt.getClickCount()==2) {
            cadastroDetalhado();
        }
    }

    /**
     * inserir sets this flag while it adds the unsaved node and expands its parent. expandirNo
     * then ignores the expansion event that expandPath fires. Without it, that reload would clear
     * the parent's children and remove the new node.
     */
    private boolean mudando_estrutura = false;
    /**
     * Last path reported by the selection listener; inserir reads it.
     */
    private TreePath selecao;
    /**
     * Exercise year as SQL text, with spaces around it so it can be spliced between keywords. The
     * INSERT in salvar and the query in vinculadaEventoContabil use Global.exercicio directly
     * instead.
     */
    private final String wh_exercicio;

    /**
     * The order matters. initComponents creates the tree, wh_exercicio is set next because
     * construirArvore reads it, then the tree is built and the editor fields are attached. Finally
     * row 1 is selected, which is the first account below the visible root row 0.
     */
    public PlanoConta(FrmPrincipal frmPrincipal, Acesso acessoDados, String uf) {
        principal = frmPrincipal;
        acesso = acessoDados;
        initComponents();
        // Assigns the shared static mask the same pattern it is initialized with.
        if (uf != null && uf.equals("RO")) {
            mascara = "000.00.00.00.00.00.00.00";
        }
        // Years before 2012 are clamped: an exercise of 2010 yields "  2012 ", while 2015 yields "
        // 2015 ".
        if (Global.exercicio < 2012) {
            wh_exercicio = "  2012 ";
        } else {
            wh_exercicio = " " + Global.exercicio + " ";
        }
        construirArvore();
        iniciarEditorArvore();
        arvPrincipal.setSelectionRow(1);
        // With no accounts there is no row 1, so nothing gets selected and the path is null; the
        // null check keeps setSelectionPath from being called with it.
        TreePath sel_path = arvPrincipal.getSelectionPath();
        if (sel_path != null) {
            arvPrincipal.setSelectionPath(sel_path);
        }
    }

    /**
     * Opens the detail form for the selected node's ID_REGPLANO in a modal dialog of 800 by 500
     * centered on Global.principal. Because the dialog is modal, setVisible blocks until the
     * form's callback disposes it.
     */
    private void cadastroDetalhado() {
        TreePath sel = arvPrincipal.getSelectionPath();
        if (sel != null) {
            DefaultMutableTreeNode sel_no = (DefaultMutableTreeNode) sel.getLastPathComponent();
            String id_regplano = ((DadosNo) sel_no.getUserObject()).getChave();
            final PlanoContaCad pan = new PlanoContaCad(acesso, new String[]{id_regplano});
            final JDialog dlg = new JDialog(Global.principal, true);
            // The form calls acao when it is done, which closes the dialog and lets
            // cadastroDetalhado return.
            Callback callback = new Callback() {
                @Override
                public void acao() {
                    dlg.dispose();
                }
            };
            pan.setCallback(callback);
            dlg.add(pan);
            dlg.setBounds(0, 0, 800, 500);
            dlg.setLocationRelativeTo(Global.principal);
            dlg.setVisible(true);
        }
    }

    /**
     * User object of every account node. It pairs the ID_REGPLANO key with the label text.
     * DefaultMutableTreeNode.toString returns the user object's toString, so mostrar is the text
     * the node presents.
     */
    private class DadosNo {
        private String chave;
        private String mostrar;
        public DadosNo(String chave, String mostrar) {
            this.chave = chave;
            this.mostrar = mostrar;
        }
        @Override
        public String toString() {
            return mostrar;
        }
        public String getChave() {
            return chave;
        }
        public void setMostrar(String mostrar) {
            this.mostrar = mostrar;
        }
        public void setChave(String chave) {
            this.chave = chave;
        }
        public String getMostrar() {
            return mostrar;
        }
    }

    /**
     * Reloads the children of an expanded node. It returns without work for a null path, for the
     * root (path count 1), and while mudando_estrutura is set. The child level is the path count
     * minus one: expanding [root, A] (count 2) loads NIVEL 1 rows whose ID_PARENTE is A's key.
     * Database errors are shown through Util.erro and leave the node as it was.
     */
    private void expandirNo(TreePath path) {
        
        if (path == null) {
            return;
        }
        if (path.getPathCount() == 1) {
            return;
        }

        if (mudando_estrutura) {
            return;
        }

        Object obj = path.getLastPathComponent();
        
        DefaultMutableTreeNode no = (DefaultMutableTreeNode) obj;
        DadosNo dados = (DadosNo) no.getUserObject();
        try {
            construirSubArvore(no, dados.getChave(), path.getPathCount() - 1);
        } catch (Exception e) {
            Util.erro("Falha ao criar sub-arvore", e.getMessage());
        }

    }

    /**
     * Loads the single row with ID_REGPLANO = id at the given level and exercise, and appends it
     * under no. It gets the label "masked ID_PLANO - NOME" and one placeholder child. Only the
     * first row of the result is read.
     */
    private void construirRaiz(DefaultMutableTreeNode no, String id, int nivel) throws SQLException {

        DefaultMutableTreeNode novo_no_raiz = null;

        EddyDataSource.Query qry = acesso
                .newQuery("SELECT ID_REGPLANO, ID_PLANO, NOME "
                + "FROM CONTABIL_PLANO_CONTA "
                + "WHERE ID_EXERCICIO = " + wh_exercicio
                + " and NIVEL = " + nivel
                + " AND ID_REGPLANO = " + id
                + " ORDER BY ID_PLANO");
        qry.next();
        novo_no_raiz = new DefaultMutableTreeNode(new DadosNo(qry.getString(1),
                Util.mascarar(mascara, qry.getString(2)) + " - " + qry.getString(3)));
        no.add(novo_no_raiz);
        // nó vazio para que o nó possa ser expandido
        novo_no_raiz.add(new DefaultMutableTreeNode(""));
    }

    /**
     * Replaces every child of no with the rows one level down whose ID_PARENTE is id, in ID_PLANO
     * order. Each new child gets a placeholder so it can be expanded in turn. If no rows match,
     * the node ends up with no children and shows as a leaf. The reload then notifies the tree
     * that this subtree changed.
     */
    private void construirSubArvore(DefaultMutableTreeNode no, String id, int nivel) throws SQLException {

        DefaultMutableTreeNode novo_no_sub = null;
        // Clearing first drops the placeholder and any earlier load, so repeated expansions never
        // duplicate children.
        no.removeAllChildren();

        DefaultTreeModel m = (DefaultTreeModel) arvPrincipal.getModel();

        String sql =
                "SELECT ID_REGPLANO, ID_PLANO, NOME " +
                "FROM CONTABIL_PLANO_CONTA " +
                "WHERE ID_EXERCICIO = " + wh_exercicio +
                " and NIVEL = " + nivel +
                " AND ID_PARENTE = " + id +
                " ORDER BY ID_PLANO";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        while (qry.next()) {
            novo_no_sub = new DefaultMutableTreeNode(
                    new DadosNo(qry.getString(1),
                    Util.mascarar(mascara, qry.getString(2)) + " - " + qry.getString(3)));
            no.add(novo_no_sub);
            novo_no_sub.add(new DefaultMutableTreeNode(""));
        }
        m.reload(no);
    }

    /**
     * Installs the custom renderer, fetches the ID_REGPLANO of every NIVEL 0 row for the exercise
     * in ID_PLANO order, and builds each root through construirRaiz, one query per root. Each
     * Vector row is an Object[] whose index 0 is the key. If a root fails, an error dialog is
     * shown, and the model is still installed with the roots added before the failure.
     */
    private void construirArvore() {
        arvPrincipal.setCellRenderer(new RenderizarArvorePlanoConta());
        Vector qry = acesso.getVector("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA "
                + "WHERE ID_EXERCICIO = " + wh_exercicio + " and NIVEL = 0 ORDER BY ID_PLANO");
        DefaultMutableTreeNode raiz = new DefaultMutableTreeNode("Plano de contas");
        try {
            for (int i = 0; i < qry.size(); i++) {
                construirRaiz(raiz, ((Object[]) qry.get(i))[0].toString(), 0);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Falha ao construir arvore. " + e, "Erro", JOptionPane.ERROR_MESSAGE);
        }
        DefaultTreeModel modelo = new DefaultTreeModel(raiz);
        arvPrincipal.setModel(modelo);
    }

    /**
     * Gives keyboard focus to the tree when the panel is activated.
     */
    @Override
    public void obterFocoPadrao() {
        arvPrincipal.requestFocus(true);
    }

    /**
     * Removes this panel from its container, then asks the main frame to show its default content.
     */
    private void fechar() {
        this.getParent().remove(this);
        principal.exibirCorpoPadrao();
    }

    /**
     * Function keys mirror the buttons: F3 insert, F4 alter, F5 remove, F7 save, F8 cancel, F12
     * close.
     */
    @Override
    public void eventoF3() {
        inserir();
    }

    @Override
    public void eventoF4() {
        alterar();
    }

    @Override
    public void eventoF5() {
        remover();
    }

    @Override
    public void eventoF7() {
        salvar();
    }

    @Override
    public void eventoF8() {
        cancelar();
    }

    @Override
    public void eventoF12() {
        fechar();
    }

    /**
     * Editor fields are children of the JTree itself, so the row rectangles from getRowBounds can
     * position them directly.
     */
    private EddyTextField editor_id;
    private EddyTextField editor_nome;
    /**
     * True while the editor fields are visible; a tree click uses it to hide them.
     */
    private boolean exibindo_editor = false;
    /**
     * Chooses INSERT or UPDATE in salvar: inserir sets it, and alterar and a successful insert
     * clear it.
     */
    private boolean insercao = false;
    /**
     * ID_REGPLANO of the row being altered, set by alterar and used in the UPDATE and in the
     * relabelled node.
     */
    private String chave_selecao = null;
    /**
     * The unsaved node added by inserir. esconderEditor removes it from the tree while it is still
     * set, so salvar nulls it first to keep a saved node.
     */
    private DefaultMutableTreeNode novo_no;
    /**
     * NIVEL for the row being inserted; inserir computes it and salvar uses it to decide whether
     * to open the detail dialog.
     */
    private int nivel;
    /**
     * ID_PARENTE for the row being inserted: the selected node's key, or "0" for a top-level row.
     */
    private String id_parente;

    /**
     * Creates the two hidden editor fields once and attaches them to the tree; later edits only
     * toggle visibility and text. The choice reads Global.Orgao.uf rather than the uf passed to
     * the constructor.
     */
    private void iniciarEditorArvore() {

        if (Global.Orgao.uf.equals("RO")) {
            editor_id = new EddyTextField(21);
        } else {
            editor_id = new EddyTextField(15);
        }

        editor_nome = new EddyTextField(80);
        editor_id.setVisible(false);
        editor_nome.setVisible(false);
        arvPrincipal.add(editor_id);
        arvPrincipal.add(editor_nome);
    }
    
    /**
     * Places the editor over the first selected row, so a row must be selected and laid out first.
     * The code field is 230 wide at the row origin; the name field starts one pixel before its end
     * and is 360 wide. For a row at x = 40 the code spans 40 to 269 and the name starts at 269.
     */
    private void exibirEditor() {
        Rectangle rec = arvPrincipal.getRowBounds(arvPrincipal.getSelectionRows()[0]);
        rec.width = 230;
        editor_id.setSize(rec.getSize());
        editor_id.setLocation(rec.getLocation());
        editor_id.setVisible(true);
        editor_id.requestFocus();
        rec.x = rec.x + rec.width - 1;
        rec.width = 360;
        editor_nome.setSize(rec.getSize());
        editor_nome.setLocation(rec.getLocation());
        editor_nome.setVisible(true);
        exibindo_editor = true;
        btnSalvar.setEnabled(true);
        btnCancelar.setEnabled(true);
    }

    /**
     * Hides and empties both fields and disables Salvar and Cancelar. While an insert is still
     * pending, it also detaches the unsaved node, reloads its former parent and moves the
     * selection up to that parent. Cancel, a tree click and a successful save all come through
     * here.
     */
    private void esconderEditor() {
        editor_id.setVisible(false);
        editor_nome.setVisible(false);
        editor_id.setText("");
        editor_nome.setText("");
        exibindo_editor = false;
        btnSalvar.setEnabled(false);
        btnCancelar.setEnabled(false);
        if (insercao && novo_no != null) {
            TreePath sel_path = arvPrincipal.getSelectionPath();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) novo_no.getParent();
            novo_no.removeFromParent();
            novo_no = null;
            atualizarArvore(no);
            // During a pending insert the selection is the new node, so its parent path is the
            // node the user started from.
            if (sel_path.getParentPath() != null) {
                arvPrincipal.setSelectionPath(sel_path.getParentPath());
            }
            arvPrincipal.requestFocus();
        }

    }

    /**
     * The code is shown masked; salvar strips the mask again before writing.
     */
    private void inserirDadosEditor(String id, String nome) {
        editor_id.setText(Util.mascarar(mascara, id));
        editor_nome.setText(nome);

    }

    /**
     * Starts an edit of exactly one selected non-root account. Both the path-count check and the
     * level check reject the root. The current ID_PLANO and NOME are read from the database rather
     * than parsed from the label, loaded into the editor, and the editor is opened in update mode.
     */
    private void alterar() {

        if (arvPrincipal.getSelectionCount() > 1) {
            JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else if (arvPrincipal.getSelectionCount() == 0) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {

            if (arvPrincipal.getSelectionPath().getPathCount() == 1) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            DefaultMutableTreeNode sel = (DefaultMutableTreeNode) arvPrincipal.getSelectionPath().getLastPathComponent();
            if (sel.getLevel() == 0) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }
            chave_selecao = ((DadosNo) sel.getUserObject()).getChave();
            String sql = "SELECT ID_PLANO, NOME FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = "
                    + wh_exercicio + " and ID_REGPLANO = " + chave_selecao;
            
            System.out.println("SQL para buscar item: " + sql);
            
            EddyDataSource.Query qry = acesso.newQuery(sql);
            try {
                qry.next();
                inserirDadosEditor(qry.getString(1), qry.getString(2));
                insercao = false;
                exibirEditor();
            } catch (Exception e) {
                Util.erro("Falha ao expandir árvore.", e.getMessage());
            }
        }
    }

    /**
     * Writes the pending edit. An insert generates a key, quotes the unmasked code and the name,
     * and writes the row with NULL DISCRIMINACAO, the current competence and the exercise year. It
     * then turns the placeholder node into a real DadosNo and closes the editor. An update
     * rewrites ID_PLANO and NOME by ID_REGPLANO and relabels the selected node. Either way the
     * selection then moves to the parent path. Exceptions are reported through Util.erro and leave
     * the editor as it was.
     */
    private void salvar() {
        try {
            TreePath sel_p;
            if (insercao) {
                int chave = acesso.gerarChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO", "");
                String id = Util.quotarStr(Util.desmascarar(mascara, editor_id.getText()));
                String nome = Util.quotarStr(editor_nome.getText());
                int competencia = Global.Competencia.obterCompetencia();
                String sql;
                // For "sqlserver" the column list leaves out ID_REGPLANO; other databases receive
                // the key generated above.
                if (acesso.getSgbd().equals("sqlserver")) {
                    sql = "INSERT INTO CONTABIL_PLANO_CONTA ( ID_PLANO, ID_PARENTE, NOME, DISCRIMINACAO, NIVEL, COMPETENCIA, ID_EXERCICIO ) "
                            + "VALUES ("
                            + id + ", "
                            + id_parente + ", "
                            + nome + ", "
                            + "NULL, "
                            + nivel + ", "
                            + competencia + ", "
                            + Global.exercicio + ")";
                    
                    System.out.println("SQL da insercao: " + sql);
                } else {
                    sql = "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, DISCRIMINACAO, NIVEL, COMPETENCIA, ID_EXERCICIO ) "
                            + "VALUES ("
                            + chave + ", "
                            + id + ", "
                            + id_parente + ", "
                            + nome + ", "
                            + "NULL, "
                            + nivel + ", "
                            + competencia + ", "
                            + Global.exercicio + ")";
                    
                    System.out.println("SQL da insercao: " + sql);
                }
                acesso.executarSQL(sql);
                novo_no.setUserObject(new DadosNo(String.valueOf(chave),
                        Util.mascarar(mascara, Util.desmascarar(mascara, editor_id.getText())) + " - " + editor_nome.getText()));
                // Clearing novo_no and insercao before esconderEditor stops that method from
                // removing the node that was just saved.
                novo_no = null;
                insercao = false;
                esconderEditor();
                sel_p = arvPrincipal.getSelectionPath();
                atualizarArvore(novo_no);

                // Deep accounts open the detail dialog right after insert: level 6, or levels 6
                // and 7 when the agency uf is "RO". The new node is still selected at this point,
                // so the dialog opens for it.
                if (Global.Orgao.uf.equals("RO")) {
                    if (nivel == 6 || nivel == 7) {
                        cadastroDetalhado();
                    }
                } else {
                    if (nivel == 6) {
                        cadastroDetalhado();
                    }
                }
                
            } else {
                // The UPDATE filters only by ID_REGPLANO, and the node label is rebuilt from the
                // typed values instead of being re-read from the database.
                String id = Util.desmascarar(mascara, editor_id.getText());
                String nome = editor_nome.getText();
                String sql = "UPDATE CONTABIL_PLANO_CONTA SET ID_PLANO = " + Util.quotarStr(id)
                        + ", NOME = " + Util.quotarStr(nome)
                        + " WHERE ID_REGPLANO = " + chave_selecao;
                System.out.println("SQL da alteracao: " + sql);
                acesso.executarSQL(sql);
                esconderEditor();
                sel_p = arvPrincipal.getSelectionPath();
                DefaultMutableTreeNode sel = (DefaultMutableTreeNode) arvPrincipal.getSelectionPath().getLastPathComponent();
                sel.setUserObject(new DadosNo(chave_selecao, Util.mascarar(mascara, id) + " - " + nome));
                atualizarArvore(sel);
            }
            // Selection moves to the parent; for an account at the top level, the parent is the
            // root.
            if (sel_p.getParentPath() != null) {
                arvPrincipal.setSelectionPath(sel_p.getParentPath());
            }
        } catch (Exception e) {
            Util.erro("Erro ao salvar conta. ", e.getMessage());
        }
    }

    /**
     * Discards the edit; a pending inserted node is removed inside esconderEditor.
     */
    private void cancelar() {
        esconderEditor();
    }

    /**
     * Deletes an account and its whole subtree. Child keys are collected first. The account is
     * then checked, in order, against openings, bank accounts, events, event debit and credit
     * items, extra records, journal entries on both sides and the ledger. The first match reports
     * its message and stops, leaving this row and its children untouched. With no match, each
     * child is deleted recursively before the account itself, so rows go from the leaves up.
     */
    private void excluirPlanoConta(String id) {
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = "
                + wh_exercicio + " and ID_PARENTE = " + id;

        Vector matriz = acesso.getMatrizPura(sql);
        sql = "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = " + id;
        
        System.out.println("SQL da exclusao: " + sql);
        
        Integer uid;
        if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
            "select first 1 ID_ABERTURA from CONTABIL_ABERTURA where ID_REGPLANO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado com a Abertura cód.: " + uid );
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_CONTA from CONTABIL_CONTA where ID_REGPLANO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado com a Conta Bancária cód.: " + uid );            
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_EVENTO from CONTABIL_EVENTO where ID_REGPLANO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado com o Evento cód.: " + uid );            
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_EVENTO from CONTABIL_EVENTO_ITEM where ID_DEBITO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado com o Evento cód.: " + uid );            
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_EVENTO from CONTABIL_EVENTO_ITEM where ID_CREDITO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado com o Evento cód.: " + uid );            
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_EXTRA from CONTABIL_FICHA_EXTRA where ID_REGPLANO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado com a Ficha Extra cód.: " + uid );            
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_DIARIO from CONTABIL_DIARIO where ID_CREDORA = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado à contabilização. Recontabilize antes de remover." );            
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select first 1 ID_DIARIO from CONTABIL_DIARIO where ID_DEVEDORA = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado à contabilização. Recontabilize antes de remover." );
        } else if ((uid = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), 
                "select ID_REGPLANO from CONTABIL_RAZAO where ID_REGPLANO = " + id)) != null) {
            Util.erro("Plano de contas em uso.", "Relacionado à contabilização. Recontabilize antes de remover." );
        } else {
            // A child that is blocked only reports its own message; the loop goes on and the
            // parent DELETE still runs, and a failed DELETE is reported through
            // acesso.getUltimaMensagem.
            for (int i = 0; i < matriz.size(); i++) {
                excluirPlanoConta(((Object[]) matriz.get(i))[0].toString());
            }
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover plano de contas.", acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Removes one selected non-root account after a Sim/Não confirmation. showOptionDialog returns
     * the index of the chosen option, and "Sim" at index 0 matches YES_OPTION. Accounts linked to
     * accounting events are refused first. After excluirPlanoConta, the row is queried again and
     * the node leaves the tree only if it is really gone from the database.
     */
    private void remover() {
        if (arvPrincipal.getSelectionCount() > 1) {
            JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (arvPrincipal.getSelectionCount() == 0) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (arvPrincipal.getSelectionPath().getPathCount() == 1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            TreePath sel = arvPrincipal.getSelectionPath();
            DefaultMutableTreeNode sel_no = (DefaultMutableTreeNode) sel.getLastPathComponent();
            if (!vinculadaEventoContabil(((DadosNo) sel_no.getUserObject()).getChave())){
              String chave = ((DadosNo) sel_no.getUserObject()).getChave();
              excluirPlanoConta(chave);
              if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                      "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + chave) == null) {
                  sel_no.removeFromParent();
                  atualizarArvore(sel_no);
              }
            }
        }
    }
    
    /**
     * Returns true and shows a warning when the account is the debit, the credit or the event
     * account of any event item in the current exercise. The distinct event types are joined with
     * ", ": two rows X and Y give "X, Y" with a count of 2, which selects the plural wording. It
     * returns false when no row matches or when the query fails, after reporting the error.
     */
    private boolean vinculadaEventoContabil (String idRegplano){
        String eventos = "";
        int qtdEventos = 0;
        String sql = "SELECT DISTINCT E.TIPO_EVENTO \n" +
                "FROM CONTABIL_EVENTO_ITEM EI\n" +
                "INNER JOIN CONTABIL_EVENTO E ON E.ID_EVENTO = EI.ID_EVENTO\n" +
                "WHERE (ID_DEBITO = " + idRegplano + " OR ID_CREDITO = " + idRegplano + " OR E.ID_REGPLANO = " + idRegplano + ")\n" +
                "AND ID_EXERCICIO = " + Global.exercicio +"\n" +
                "ORDER BY E.TIPO_EVENTO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            while (qry.next()) {
                if (eventos.equals("")) {
                    eventos = qry.getString(1);
                    qtdEventos ++;
                } else {
                    eventos += ", " + qry.getString(1);
                    qtdEventos ++;
                }
            }
            if (eventos.equals("")){
                return false;
            } else {
                String msg = "";
                if (qtdEventos > 1){
                    msg = "aos eventos contábeis";
                } else {
                    msg = "ao evento contábil";
                }
                Util.mensagemAlerta("Conta não pode ser excluída por estar vinculada " + msg + ": " + eventos + ".");
            }
            return true;
        } catch (Exception e) {
            Util.erro("Falha ao expandir árvore.", e.getMessage());
        }
        return false;
    }

    /**
     * Adds an unsaved child under the selected node and opens the editor on it. The depth limit
     * compares the selected path count with nivel_max. A node at NIVEL n has path count n + 2, so
     * with 8 a node at NIVEL 5 (count 7) may receive a child at NIVEL 6, and with 11 the deepest
     * new level is 9. Selecting the root yields a new NIVEL 0 row whose parent is "0".
     */
    private void inserir() {

        int nivel_max = 8;

        if (Global.Orgao.uf.equals("RO")) {
            nivel_max = 11;
        }

        if (arvPrincipal.getSelectionCount() > 1) {
            JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else if (arvPrincipal.getSelectionCount() == 0) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else if (arvPrincipal.getSelectionPath().getPathCount() >= nivel_max) {
            JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            insercao = true;
            // selecao, not the live selection, supplies the parent; it holds the path from the
            // latest selection event.
            DefaultMutableTreeNode sel = (DefaultMutableTreeNode) selecao.getLastPathComponent();
            TreePath sel_p = new TreePath(sel.getPath());
            // Loads the parent's real children before the new node is appended, so the reload
            // cannot run later and wipe it.
            expandirNo(sel_p);
            // Empty key and placeholder label until salvar replaces the user object.
            DefaultMutableTreeNode novo = new DefaultMutableTreeNode(new DadosNo("", "nova receita"));
            // The expandPath below fires an expansion event; the flag keeps expandirNo from
            // reloading and dropping the new node.
            mudando_estrutura = true;
            sel.add(novo);
            atualizarArvore(sel);
            arvPrincipal.expandPath(sel_p);
            TreePath tree_path = new TreePath(novo.getPath());
            // Path count minus two gives the NIVEL: [root, new] is 0, and [root, A, new] is 1.
            nivel = tree_path.getPathCount() - 2;
            if (nivel > 0) {
                id_parente = ((DadosNo) sel.getUserObject()).getChave();
            } else {
                id_parente = "0";
            }
            
            novo_no = novo;
            arvPrincipal.setSelectionPath(tree_path);
            exibirEditor();
            // Scrolls so the freshly placed code field is visible even when the parent has many
            // children.
            arvPrincipal.scrollRectToVisible(editor_id.getBounds());
            mudando_estrutura = false;
        }

    }

    /**
     * Tells the tree that the subtree under the given node changed, so the view rebuilds it from
     * the nodes.
     */
    private void atualizarArvore(DefaultMutableTreeNode no) {
        DefaultTreeModel modelo = (DefaultTreeModel) arvPrincipal.getModel();
        modelo.reload(no);
    }
}
