/*
 * Modal dialog that lets the user check one or more órgãos loaded from CONTABIL_ORGAO and pick a
 * bimester, then hands both choices to RptDemonstrativoIII. The constructor builds the Swing tree,
 * fills the check list and the bimester combo, and keeps the list model in the model field. The
 * Imprimir and Visualizar buttons, and the F6 and F7 keys, all go through ok(). ok() reads the
 * check flags from model and the combo index, checks that both choices were made, and builds a
 * quoted, comma-separated code list and a bim number before running the report. Cancel, F5 and the
 * window's close box only dispose the dialog.
 */
package relatorio.orcamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;

public class DlgEvolucaoDespRec extends HotkeyDialog {

    private ButtonGroup GroupOpt;
    private ButtonGroup GroupRpt;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JComboBox<CampoValor> comboBim;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JScrollPane srcOrgao;
    private String op;
    /**
     * Database access passed in by the caller; preencherOrgao queries through it and ok() passes
     * it on to the report.
     */
    Acesso acesso;
    /**
     * Model of the check list, assigned in preencherOrgao; ok() scans each item's check flag
     * through it, so it stays null until preencherOrgao has run.
     */
    ListModel<CheckableItem> model;

    /**
     * Builds the three regions: the header in NORTH, the button bar in SOUTH, and the body with
     * the bimester combo and the srcOrgao scroll pane in CENTER. The list shown in srcOrgao is
     * created later, by preencherOrgao.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupRpt = new ButtonGroup();
        GroupOpt = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        srcOrgao = new JScrollPane();
        comboBim = new JComboBox<CampoValor>();
        labMes = new JLabel();

        // Closing the window disposes it the same way Cancel and F5 do, without running a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("ANEXOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 155, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(125, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        comboBim.setBackground(new java.awt.Color(250, 250, 250));
        comboBim.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });

        labMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Selecione o Bimestre:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(labMes)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboBim, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(comboBim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labMes))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() sizes the dialog from the preferred sizes declared in the three layouts, so it
        // has to stay after every component has been added.
        pack();
    }

    /**
     * Visualizar passes true and Imprimir passes false; ok() only forwards this flag to the report
     * constructor.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    private void comboBimActionPerformed(java.awt.event.ActionEvent evt) {

    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Unlike the Imprimir button, the F6 key calls fechar() after ok() whatever the outcome, so a
     * missing órgão or bimester shows the alert and the dialog closes anyway. On success ok() has
     * already disposed it, and fechar() disposes it again.
     */
    @Override
    protected void eventoF6() {
        ok(false);
        fechar();
    }

    /**
     * Same path as F6 with the preview flag set, including the unconditional fechar() after ok().
     */
    @Override
    protected void eventoF7() {
        ok(true);
        fechar();
    }

    /**
     * The order matters: initComponents creates srcOrgao and comboBim, which the fill methods use,
     * and acesso must be set before preencherOrgao queries through it. Passing true to super makes
     * the dialog modal over Global.principal.
     */
    public DlgEvolucaoDespRec(Acesso acesso) {
        super(Global.principal, true);
        initComponents();
        this.acesso = acesso;
        this.op = op;
        preencherOrgao();
        preencherBimestre();
    }

    /**
     * Index 0 is a placeholder. ok() maps the selected index, not these value strings, to bim, so
     * reordering or inserting entries changes the period sent to the report.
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

    private void fechar() {
        dispose();
    }

    /**
     * Loads every row of CONTABIL_ORGAO in id order and shows it as a check list. Each label is
     * the masked id, a space and the name; later code reads the id back by slicing the start of
     * this label text.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array has one slot per row reported by getRowCount() and is filled as next()
        // advances, so the two counts are expected to agree.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2),
                    qry.getString(1));
            i++;
        }
        // createData keeps only each entry's toString() text, so the CampoValor value passed as
        // the second argument is not carried into the list.
        final JList<CheckableItem> lstOrgao = new JList<CheckableItem>(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only governs the list highlight; the check marks live in each
        // CheckableItem, and any number of them can be set.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // each click toggles the check mark of the item under the cursor
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The row under the click is flipped and only that cell is repainted, which makes
                // the renderer redraw its box with the new flag.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok() can read the check flags without a reference to the JList.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's text in an unchecked CheckableItem. An entry is pre-checked when the
     * first eight characters of its label equal Global.Orgao.id, so the current órgão starts out
     * checked.
     */
    private CheckableItem[] createData(Object[] orgao) {
        int n = orgao.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(orgao[i].toString());
            if (orgao[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Check-list entry holding its label and a check flag that is separate from the JList's
     * selection model; toString returns the label, which both the renderer and ok() read.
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
     * A single JCheckBox is reconfigured and returned for every cell, so each call sets every
     * property it depends on. The isSelected and hasFocus arguments are ignored, so the box shows
     * only the item's own check flag and no selection highlight.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {
        public CheckListRenderer() {
            // Colors come from the look and feel's list defaults, so the check boxes blend in with
            // a plain list background.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Collects the checked órgãos into a filter, checks both inputs, converts the bimester, then
     * runs the report and disposes the dialog. Either alert returns early and leaves the dialog
     * open.
     */
    private void ok(Boolean visualizar) {
        String condicao = "";

        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = model.getElementAt(i);
            if (item.isSelected()) {
                // Each checked item contributes its first two label characters followed by "0000",
                // in quotes and with a trailing comma. A label starting with "01" gives
                // "'010000',", and two checked items sharing the same first two characters add the
                // same code twice.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // Drops the trailing comma, so "'010000','020000'," becomes "'010000','020000'". When
        // nothing is checked, condicao is still "", so the user is alerted instead.
        if (condicao.isEmpty()) {
            Util.mensagemAlerta("SELECIONE UM ÓRGÃO");
            return;
        }
        condicao = condicao.substring(0, condicao.length() - 1);
        System.out.println(condicao);
        // bim is twice the selected index: index 1 gives 2, index 3 (3º BIMESTRE) gives 6, and
        // index 6 gives 12. Index 0 leaves it at 0, but the check below returns before it is used.
        int bim = 0;
        if (comboBim.getSelectedIndex() == 1) {
            bim = 2;
        } else if (comboBim.getSelectedIndex() == 2) {
            bim = 4;
        } else if (comboBim.getSelectedIndex() == 3) {
            bim = 6;
        } else if (comboBim.getSelectedIndex() == 4) {
            bim = 8;
        } else if (comboBim.getSelectedIndex() == 5) {
            bim = 10;
        } else if (comboBim.getSelectedIndex() == 6) {
            bim = 12;
        }
        // This check runs after the filter string is built, so an empty checklist is reported
        // first.
        if (comboBim.getSelectedIndex() == 0) {
            Util.mensagemAlerta("SELECIONE UM BIMESTRE");
            return;
        }
        // The dialog itself is passed to the report along with the access, the preview flag, the
        // filter and bim. fechar() runs only after exibirRelatorio returns.
        RptDemonstrativoIII rpt = new RptDemonstrativoIII(acesso, visualizar, condicao, this, bim);
        rpt.exibirRelatorio();
        fechar();
    }
}
