/*
 * Collects a fiscal year, a four-month period and a set of entries from CONTABIL_ORGAO, then
 * passes them to one of three consolidated net debt report classes. The Acesso constructor builds
 * the widgets, seeds the year spinner from Global.exercicio and fills a checkbox list whose model
 * is kept in the model field. Clicks on the list toggle flags on CheckableItem objects, which
 * CheckListRenderer draws as checkboxes. Print and preview, by button or by F6/F7, both run ok. It
 * turns the checked items into a quoted, comma-separated code list, picks the report class by
 * year, shows the report and disposes the dialog.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog so that the F5, F6 and F7 hooks below can mirror the Cancelar, Imprimir and
 * Visualizar buttons.
 */
public class DlgDividaLiquida extends HotkeyDialog {

    /**
     * Database access handed in by the constructor; preencherOrgao runs its query with it, and ok
     * passes it on to the report.
     */
    private Acesso acesso;
    private JButton btnImprimir;
    private JComboBox comboBim;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JSpinner spiAno;
    private JScrollPane srcOrgao;
    private int quad2, quad1;
    /**
     * Starts as Global.exercicio, but ok overwrites it with the spinner's value before choosing a
     * report, so the report gets the year shown on screen.
     */
    private int exercicioGlobal = Global.exercicio;

    /**
     * Builds three regions: a header at NORTH, the button bar at SOUTH, and a body at CENTER
     * holding the year spinner, the period combo and the scroll pane. srcOrgao stays empty until
     * preencherOrgao sets its viewport; pack sizes the dialog from the preferred sizes given here.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        labMes = new JLabel();
        labMes1 = new JLabel();
        spiAno = new JSpinner();
        comboBim = new JComboBox();
        srcOrgao = new JScrollPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(249, 249, 244));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("DÍVIDA CONSOLIDADA LÍQUIDA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o ano e bimestre");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 137, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(434, 434, 434).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(160, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap()));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(btnImprimir)).add(114, 114, 114).add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(28, 28, 28)));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 249, 244));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Selecione o Quadrimestre:");

        labMes1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labMes1.setText("Exercício:");

        spiAno.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        // The report receives the selected index, 0 to 2, together with this label text, so the
        // order of the entries must stay matched to the labels.
        comboBim.setModel(new DefaultComboBoxModel(new String[]{"1º QUADRIMESTRE", "2º QUADRIMESTRE", "3º QUADRIMESTRE"}));
        comboBim.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(labMes1).add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(labMes).add(comboBim, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)).addContainerGap(132, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(srcOrgao, GroupLayout.PREFERRED_SIZE, 416, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labMes1).add(labMes)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(comboBim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(spiAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(srcOrgao, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Records a month range in quad1 and quad2 from the selected index. An index with no branch,
     * such as 0, leaves both at their previous values, which are zero until first set.
     */
    private void comboBimActionPerformed(ActionEvent evt) {
        if (comboBim.getSelectedIndex() == 1) {
            quad1 = 1;
            quad2 = 4;
        } else if (comboBim.getSelectedIndex() == 2) {
            quad1 = 5;
            quad2 = 8;
        } else if (comboBim.getSelectedIndex() == 3) {
            quad1 = 9;
            quad2 = 12;
        }
    }

    /**
     * Imprimir passes false and Visualizar passes true; ok forwards the flag unchanged to the
     * report constructor as its visualizar argument.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * The keyboard hooks repeat the button actions: F5 closes the dialog, F6 prints and F7
     * previews.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Only calls the HotkeyDialog constructor; it builds no widgets and leaves acesso and model
     * unset, so ok and preencherOrgao depend on the Acesso constructor below.
     */
    public DlgDividaLiquida(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents must create spiAno and srcOrgao before they are used, and
     * acesso must be assigned before preencherOrgao queries with it. The dialog has no parent and
     * is modal.
     */
    public DlgDividaLiquida(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        spiAno.setValue(Global.exercicio);
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Loads every row of CONTABIL_ORGAO into a checkbox list, pre-checks the entry matching
     * Global.Orgao.id, and installs the list in srcOrgao.
     */
    private void preencherOrgao() {

        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the query's row count before iterating, then filled with one
        // CampoValor per row, in ID_ORGAO order.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The display text is the id run through Util.mascarar with the pattern ##.##.##, then
            // a space and the name; the raw id is passed as the CampoValor's second argument.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData builds each CheckableItem from the CampoValor's toString, so only the text
        // carries over; ok later reads the code back out of that text.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only controls the highlight. Checks are separate flags on
        // CheckableItem, toggled by the mouse listener, so several rows can be checked at once.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                // lista vazia: nenhum item sob o clique
                if (index < 0) {
                    return;
                }
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                // Flips the flag and repaints just that cell, because changing the flag makes the
                // model fire no change event.
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Kept in the field so that ok can walk it to collect the checked items.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }
    /**
     * Set only by preencherOrgao; ok reads it and expects it to be filled.
     */
    ListModel model;

    /**
     * Wraps each element's text in an unchecked CheckableItem and returns the items in the same
     * order as the input array.
     */
    private CheckableItem[] createData(Object[] str) {
        int n = str.length;
        CheckableItem items[] = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(str[i].toString());

            // An item starts checked when its first eight characters equal Global.Orgao.id. Each
            // text needs at least eight characters for this substring call.
            if (str[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a label with a mutable checked flag. toString returns the label, and both the renderer
     * and ok rely on it.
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

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * A single JCheckBox reused to paint every row of the list.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

            setEnabled(list.isEnabled());
            // The checkbox state comes from the item's flag; the isSelected and hasFocus arguments
            // from the list are not used.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            // The same component is returned for every cell after being reconfigured, since Swing
            // paints it in place and keeps no copy per row.
            return this;
        }
    }

    /**
     * visualizar selects preview (true) or print (false). The checked items become the SQL-style
     * value list condicao that is passed to the report.
     */
    private void ok(boolean visualizar) {

        String condicao = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {

                // Takes the first two characters and appends 0000. For example, an item whose text
                // begins with 03 adds '030000', so two checked items give '010000','030000' once
                // the last comma is trimmed.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // With nothing checked, an alert is shown and the dialog stays open; no report is built.
        if (condicao.equals("")) {
            Util.mensagemAlerta("Selecione um órgão.");
            return;
        }

        exercicioGlobal = Util.extrairInteiro(spiAno.getValue());

        // condicao is non-empty here, so this removes exactly the trailing comma.
        condicao = condicao.substring(0, condicao.length() - 1);
        // 2020 and later use RptFED_DividaLiquida_2020, 2017 to 2019 use
        // RptFED_DividaLiquida_2018, and earlier years use RptFED_DividaLiquida, which takes no
        // year argument. For example, 2018 picks the _2018 class. Each branch shows the report and
        // then disposes this dialog.
        if(exercicioGlobal >= 2020) {
            RptFED_DividaLiquida_2020 rpt = new RptFED_DividaLiquida_2020(this, acesso, visualizar, comboBim.getSelectedIndex(), comboBim.getSelectedItem().toString(), condicao, exercicioGlobal);
            rpt.exibirRelatorio();
            fechar();
        } else if (exercicioGlobal >= 2017 ) {
            RptFED_DividaLiquida_2018 rpt = new RptFED_DividaLiquida_2018(this, acesso, visualizar, comboBim.getSelectedIndex(), comboBim.getSelectedItem().toString(), condicao, exercicioGlobal);
            rpt.exibirRelatorio();
            fechar();
        }else {
            RptFED_DividaLiquida rpt = new RptFED_DividaLiquida(this, acesso, visualizar, comboBim.getSelectedIndex(), comboBim.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
