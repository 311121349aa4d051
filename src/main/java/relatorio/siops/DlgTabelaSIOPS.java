/*
 * Lets the user pick a bimester and one of four SIOPS outputs (tables 19, 20 and 21, or a cash
 * availability report), then prints or previews it. The public constructor builds the widgets and
 * fills both combo boxes. It also loads the extra table-19 rows for the current bimester. Changing
 * the bimester reloads those rows from contabil_tabela19SIOPS_adicional, filtered by the global
 * órgão and exercício. The print and preview buttons and the F6/F7 hotkeys all go through ok,
 * which checks both selections, turns the bimester into a month range and hands it to the matching
 * report class.
 */
package relatorio.siops;

import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;
import contabil.menuprincipal.FrmPrincipal_Relatorio;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks below, so F5 closes
 * the dialog, F6 prints and F7 previews, matching the button labels.
 */
public class DlgTabelaSIOPS extends HotkeyDialog {

    /**
     * First and last month of the report range. Before each report, ok sets bim1 to 1 and bim2 to
     * twice the selected bimester index, so the range always runs from month 1 to the end of that
     * bimester.
     */
    private int bim1;
    private int bim2;
    private int quadrimestre;
    private int semestre;
    private int mes;
    private int bimestre;
    /**
     * Main report window. Its getFrmPrincipal frame is used only to position the table-19
     * resources dialog.
     */
    FrmPrincipal_Relatorio frmPrincipal;

    /**
     * Extra table-19 rows for the selected bimester, rebuilt by preencherTabela19Adicional on
     * every bimester change. The list is public, so objects that receive this dialog as an
     * argument can reach it, such as the resources dialog and the report classes.
     */
    public List<Object> tab19Adclst = new ArrayList<Object>();

    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnTipoRecTab19;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JComboBox comboBim;
    private javax.swing.JComboBox comboTabela;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labMes;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Database access used for the table-19 query and handed to every report and to the resources
     * dialog. The public constructor assigns it only after initComponents, so it is still null
     * while the widgets are being built.
     */
    private componente.Acesso acesso;

    /**
     * Builds a three-part layout. A header panel goes to NORTH with the title and an icon, and a
     * bottom bar goes to SOUTH with the print, preview and cancel buttons pushed to the line end.
     * A body panel goes to CENTER with the two combos and the table-19 button; pack then sizes the
     * dialog from the preferred sizes set here.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        labMes = new javax.swing.JLabel();
        comboBim = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        comboTabela = new javax.swing.JComboBox<>();
        btnTipoRecTab19 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Tabelas do SIOPS");

        jPanel1.setBackground(new java.awt.Color(249, 249, 244));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RREO");

        // The image must be on the classpath at this path, because getResource returns null when
        // it is not found.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo)
                                .addPreferredGap(LayoutStyle.RELATED, 329, Short.MAX_VALUE)
                                .add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup().add(labTitulo)
                                                .add(0, 0, Short.MAX_VALUE))
                                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // jButton3 is the cancel button and only disposes the dialog, the same as F5.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        // jButton2 is the preview button and calls ok(true), the same as F7.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print button; it calls ok(false), the same as F6.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup().add(502, 502, 502)
                                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE))
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnImprimir).addPreferredGap(LayoutStyle.RELATED)
                                .add(jButton2).addPreferredGap(LayoutStyle.RELATED)
                                .add(jButton3).add(19, 19, 19)));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup().addContainerGap()
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jButton3, GroupLayout.PREFERRED_SIZE, 25,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnImprimir))
                        .add(114, 114, 114).add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10,
                                GroupLayout.PREFERRED_SIZE)
                        .add(28, 28, 28)));

        jPanel2.add(jPanel4, java.awt.BorderLayout.LINE_END);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 249, 244));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labMes.setText("Selecione o Bimestre:");

        comboBim.setBackground(new java.awt.Color(250, 250, 250));
        comboBim.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // Each bimester change reloads the table-19 rows and updates bim1/bim2.
        comboBim.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText("Selecione a tabela:");

        comboTabela.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // The table choice only toggles the visibility of the table-19 resources button.
        comboTabela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboTabelaActionPerformed(evt);
            }
        });

        btnTipoRecTab19.setBackground(new java.awt.Color(250, 250, 250));
        btnTipoRecTab19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnTipoRecTab19.setMnemonic('O');
        btnTipoRecTab19.setText("Selecionar Tipos de Recuros (Tabela 19)");
        btnTipoRecTab19.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTipoRecTab19ActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                                                .add(pnlCorpoLayout
                                                        .createParallelGroup(GroupLayout.LEADING)
                                                        .add(jLabel1, GroupLayout.PREFERRED_SIZE, 107,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .add(labMes).add(comboBim,
                                                                GroupLayout.PREFERRED_SIZE, 160,
                                                                GroupLayout.PREFERRED_SIZE))
                                                .add(0, 257, Short.MAX_VALUE))
                                        .add(jSeparator1))
                                .addContainerGap())
                        .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                                .add(comboTabela, GroupLayout.PREFERRED_SIZE, 160,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18).add(btnTipoRecTab19)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(labMes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboBim, GroupLayout.PREFERRED_SIZE, 30,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(comboTabela, GroupLayout.PREFERRED_SIZE, 30,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(btnTipoRecTab19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Reloads the table-19 rows first, then stores the two months of the chosen bimester. For
     * example, index 3 (3º BIMESTRE) gives bim1=5 and bim2=6. Index 0 (SELECIONE...) matches no
     * case, so the previous values stay. ok overwrites both fields before any report runs.
     */
    private void comboBimActionPerformed(java.awt.event.ActionEvent evt) {
        preencherTabela19Adicional();

        switch (comboBim.getSelectedIndex()) {
            case 1:
                bim1 = 1;
                bim2 = 2;
                break;
            case 2:
                bim1 = 3;
                bim2 = 4;
                break;
            case 3:
                bim1 = 5;
                bim2 = 6;
                break;
            case 4:
                bim1 = 7;
                bim2 = 8;
                break;
            case 5:
                bim1 = 9;
                bim2 = 10;
                break;
            case 6:
                bim1 = 11;
                bim2 = 12;
                break;
        }
    }

    /**
     * Any SQLException from the report is only logged at SEVERE; no message is shown to the user.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            ok(false);
        } catch (SQLException ex) {
            Logger.getLogger(DlgTabelaSIOPS.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            ok(true);
        } catch (SQLException ex) {
            Logger.getLogger(DlgTabelaSIOPS.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Opens the resources dialog only when a real bimester is chosen (index above 0) and table 19
     * is selected; otherwise it shows an alert or an information message. The button is hidden for
     * other tables, but the check repeats the rule.
     */
    private void btnTipoRecTab19ActionPerformed(java.awt.event.ActionEvent evt) {
        if (comboBim.getSelectedIndex() > 0) // valida se selecionou o bimestre
        {
            if (comboTabela.getSelectedIndex() == 1) { // e se a tabela é a 19
                // Passes the bimester label (for example "2º BIMESTRE") and its index (2), with
                // this dialog as the owner.
                DlgTabelaSIOPSAdicionais dlg = new DlgTabelaSIOPSAdicionais(acesso, "Tabela: 19 - SIOPS / Tipos de Recursos",
                        this, comboBim.getSelectedItem().toString(), comboBim.getSelectedIndex());
                dlg.setLocationRelativeTo(frmPrincipal.getFrmPrincipal());
                dlg.setVisible(true);
            } else {
                Util.mensagemInformacao("Opção esclusiva para uso da Tabela 19.");
            }

        } else {
            Util.mensagemAlerta("Selecione algum Bimestre antes de prosseguir.");
        }

    }

    /**
     * Index 1 is "Tabela 19" in preencherTabelaSIOPS, so the resources button appears only for
     * that table.
     */
    private void comboTabelaActionPerformed(java.awt.event.ActionEvent evt) {
        if (comboTabela.getSelectedIndex() == 1) { // 1 --> tab19 
            btnTipoRecTab19.setVisible(true);
        } else {
            btnTipoRecTab19.setVisible(false);
        }

    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        try {
            ok(false);
        } catch (SQLException ex) {
            Logger.getLogger(DlgTabelaSIOPS.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * F7 previews the report through ok(true) and logs any SQLException, like the preview button.
     */
    @Override
    protected void eventoF7() {
        try {
            ok(true);
        } catch (SQLException ex) {
            Logger.getLogger(DlgTabelaSIOPS.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String tipo = "";
    ListModel model;

    /**
     * Always passes false to the superclass, so the modal argument is ignored and the dialog is
     * non-modal. This constructor does not build the widgets; only the three-argument constructor
     * calls initComponents.
     */
    public DlgTabelaSIOPS(java.awt.Frame parent, boolean modal) {
        super(parent, false);
        setResizable(false);
    }

    /**
     * Item positions match bimester numbers: index 0 is the placeholder and indexes 1 to 6 are the
     * bimesters. The rest of the dialog reads getSelectedIndex rather than the CampoValor value.
     */
    private void preencherBimestre() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE...", "0"));
        comboBim.addItem(new CampoValor("1º BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5º BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6º BIMESTRE", "6"));
    }

    /**
     * Order matters: acesso must be set before preencherTabela19Adicional, which queries through
     * it whenever a bimester index above 0 is selected. The resources button starts hidden until
     * table 19 is chosen.
     */
    public DlgTabelaSIOPS(componente.Acesso acesso, String titulo, FrmPrincipal_Relatorio frmPrincipal) {
        this(null, true);
        initComponents();
        setResizable(false);
        this.acesso = acesso;
        this.frmPrincipal = frmPrincipal;
        preencherTabelaSIOPS();
        preencherBimestre();
        preencherTabela19Adicional();
        this.labTitulo.setText(titulo);
        btnTipoRecTab19.setVisible(false);
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Clears the list and, for a chosen bimester, rebuilds it from the table-19 additional rows of
     * the global órgão and exercício, ordered by id_adicional.
     */
    private void preencherTabela19Adicional() {

        tab19Adclst.clear();
        String orgao = Global.Orgao.id;
        int exercicio = Global.exercicio;
        // The combo index is used as the bimester number; this works because preencherBimestre
        // adds the items in bimester order after the placeholder.
        int bim = comboBim.getSelectedIndex();

        // With the placeholder selected, no query runs and the list stays empty.
        if (bim > 0) {
            String sql = "select id_orgao, id_exercicio, bimestre, id_adicional, descricao_adicional, id_recurso \n"
                    + "from contabil_tabela19SIOPS_adicional tab \n"
                    + "where tab.id_orgao = '" + orgao + "'\n"
                    + "and tab.id_exercicio = " + exercicio + "\n"
                    + "and tab.bimestre = " + bim + "\n"
                    + "ORDER BY id_adicional \n";
            ResultSet qry = acesso.getQuery(sql);
            try {
                while (qry.next()) {
                    // Columns 1 to 3 are not read back; órgão, exercício and bimestre come from
                    // the local values, which equal the query filter.
                    Tabela19Siops_Adicional tab = new Tabela19Siops_Adicional();
                    tab.setId_orgao(orgao);
                    tab.setId_exercicio(exercicio);
                    tab.setBimestre(bim);
                    tab.setId_adicional(qry.getInt(4));
                    tab.setDescricao_adicional(qry.getString(5));
                    tab.setId_recurso(qry.getString(6));
                    tab19Adclst.add(tab);
                }
            } catch (SQLException ex) {
                Logger.getLogger(DlgTabelaSIOPS.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * The order of these items fixes the indexes that ok and comboTabelaActionPerformed switch on:
     * 1 is table 19, 2 is table 20, 3 is table 21 and 4 is cash availability.
     */
    private void preencherTabelaSIOPS() {
        comboTabela.removeAllItems();
        comboTabela.addItem(new CampoValor("SELECIONE", "0"));
        comboTabela.addItem(new CampoValor("Tabela 19", "1"));
        comboTabela.addItem(new CampoValor("Tabela 20", "2"));
        comboTabela.addItem(new CampoValor("Tabela 21", "3"));
        comboTabela.addItem(new CampoValor("Disponibilidade de caixa", "4"));
    }

    /**
     * List entry made of a label and a checked flag, starting unchecked; toString returns the
     * label, which the renderer shows as the checkbox text.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String toString() {
            return str;
        }
    }

    /**
     * A single JCheckBox instance is reused to paint every cell. Each value must be a
     * CheckableItem, or the cast in getListCellRendererComponent throws ClassCastException.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * visualizar=true previews the report and false prints it. The method returns early with an
     * alert when the bimester or the table is still on its placeholder; the bimester is checked
     * first.
     */
    private void ok(boolean visualizar) throws SQLException {

        if (comboBim.getSelectedIndex() < 1) {
            Util.mensagemAlerta("Selecione um bimestre!");
            return;
        }

        // The range is cumulative from month 1. For example, index 4 (4º BIMESTRE) gives bim2=8,
        // so the report covers months 1 to 8.
        bim1 = 1;
        switch (comboBim.getSelectedIndex()) {
            case 1:
                bim2 = 2;
                break;
            case 2:
                bim2 = 4;
                break;
            case 3:
                bim2 = 6;
                break;
            case 4:
                bim2 = 8;
                break;
            case 5:
                bim2 = 10;
                break;
            case 6:
                bim2 = 12;
                break;
        }

        if (comboTabela.getSelectedIndex() < 1) {
            Util.mensagemAlerta("Selecione um tipo de tabela!");
            return;
        }

        switch (comboTabela.getSelectedIndex()) {
            case 1: // tab 19 : Demonstrativo COVID-19 repasses União
                RptTabelaSIOPS_19 rpt19 = new RptTabelaSIOPS_19(acesso, visualizar,
                        "Tabela 19: Demonstrativo COVID-19 repasses União.", bim1, bim2, this, "Tabela 19");
                rpt19.exibirRelatorio();
                break;
            // Tables 20 and 21 are both built with RptTabelaSIOPS_21 and differ only in the title
            // and label arguments passed here.
            case 2: // tab 20 : Demonstrativo COVID-19 repasse Estadual
                RptTabelaSIOPS_21 rpt20 = new RptTabelaSIOPS_21(acesso, visualizar,
                        "Tabela 20: Demonstrativo COVID-19 repasse Estadual.", bim1, bim2, this, "Tabela 20");
                rpt20.exibirRelatorio();
                break;
            case 3: // tab 21 : Demonstrativo COVID-19 recursos próprios
                RptTabelaSIOPS_21 rpt21 = new RptTabelaSIOPS_21(acesso, visualizar,
                        "Tabela 21: Demonstrativo COVID-19 recursos próprios.", bim1, bim2, this, "Tabela 21");
                rpt21.exibirRelatorio();
                break;
            // This report takes only the end month bim2 and not bim1. It gets the bimester label
            // in two arguments, the órgão id quoted by Util.quotarStr and the exercício as a
            // string.
            case 4: // disponibilidade de caixa: saldos dos recursos da saúde até o fim do bimestre
                RptSiopsDisponibilidadeCaixa rptDisp = new RptSiopsDisponibilidadeCaixa(acesso, visualizar, bim2, comboBim.getSelectedItem().toString(),
                        comboBim.getSelectedItem().toString(), Util.quotarStr(Global.Orgao.id), this, String.valueOf(Global.exercicio));
                rptDisp.exibirRelatorio();
                break;

        }

    }

}
