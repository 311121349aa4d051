/*
 * Collects a quarter, an optional unit and a set of checked órgão rows, and turns them into SQL
 * fragments for a quarterly expense report. The three-argument constructor builds the Swing form
 * and loads three lists through Acesso: the four quarters, the units of the current
 * Global.exercicio, and the órgão rows, where the row matching Global.Orgao.id starts checked.
 * Check state lives in CheckableItem objects drawn by CheckListRenderer, and the model field
 * shares that list with ok. The print and preview buttons both call ok, which builds the
 * fragments, runs RptDespesaTrimestral only when tipo is "BAP", and then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balancete.RptDespesaTrimestral;

/**
 * Only the three-argument constructor yields a usable dialog, because it is the one that calls
 * initComponents and fills the lists that ok reads.
 */
public class DlgBalanceteTrimestral extends HotkeyDialog {

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnImprimir;
    /**
     * Makes rdTodos and rdSelecao mutually exclusive, so exactly one of the two unit scopes is
     * active when ok runs.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labMes;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * When selected, ok adds a filter on the unit chosen in txtUnidade; otherwise no unit filter
     * is sent.
     */
    private javax.swing.JRadioButton rdSelecao;
    private javax.swing.JRadioButton rdTodos;
    private javax.swing.JScrollPane srcOrgao;
    /**
     * Despite its name this is a combo box; preencherUnidade fills it with CampoValor entries
     * whose id is the raw unit id used in the report filter.
     */
    private javax.swing.JComboBox txtUnidade;
    // End of variables declaration//GEN-END:variables
    private Acesso acesso;

    /**
     * Creates and lays out every component: header panel to the north, button bar to the south,
     * form body in the center. It must run before preencherMes, preencherUnidade and
     * preencherOrgao, because those fill the combos and scroll pane built here.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        labMes = new javax.swing.JLabel();
        comboMes = new javax.swing.JComboBox<>();
        srcOrgao = new javax.swing.JScrollPane();
        rdSelecao = new javax.swing.JRadioButton();
        rdTodos = new javax.swing.JRadioButton();
        txtUnidade = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("BALANCETES");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês e ano");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labSubTitulo)
                    .add(labTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 251, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel6))
                .addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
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
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(94, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes.setText("Mês:");

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // This month list is only a design-time placeholder; preencherMes clears it and puts the
        // four quarters in its place.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdSelecao);
        rdSelecao.setFont(new java.awt.Font("SansSerif", 0, 11));
        rdSelecao.setText("Somente a unidade selecionada:");
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("SansSerif", 0, 11));
        // All units is the default, so unless the user switches to rdSelecao, ok leaves
        // where_unidade empty.
        rdTodos.setSelected(true);
        rdTodos.setText("Todos as unidades:");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtUnidade.setBackground(new java.awt.Color(255, 255, 255));
        txtUnidade.setFont(new java.awt.Font("SansSerif", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(labMes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE))
                    .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtUnidade, 0, 399, Short.MAX_VALUE))
                    .add(rdSelecao)
                    .add(rdTodos))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdSelecao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labMes)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three panels before it is shown.
        pack();
    }

    /**
     * Print without preview: ok receives false as its visualizar flag.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Cancel just disposes the dialog; no report is built.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Preview: the same path as printing, but with visualizar true.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed
    /**
     * Selects which report ok produces; only "BAP" produces one, and any other value just closes
     * the dialog after validation.
     */
    private String tipo = "";
    /**
     * Holds the órgão list's model once preencherOrgao has run; ok walks it to find the checked
     * rows, so ok depends on preencherOrgao having been called.
     */
    ListModel model;

    /**
     * Creates new form DlgBalanceteTrimestral
     *
     * @param parent
     * @param modal
     */
    public DlgBalanceteTrimestral(java.awt.Frame parent, boolean modal) {
        // Only sets the owner and modality; it builds no components, so on its own it leaves model
        // and the combos unset.
        super(parent, modal);

    }

    /**
     * The order of calls matters: components come first so the loaders have targets, and acesso is
     * assigned before preencherUnidade and preencherOrgao query the database. The caller supplies
     * both the header title and the report type.
     */
    public DlgBalanceteTrimestral(Acesso acesso, String titulo, String tipo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        preencherMes();
        preencherUnidade();
        labTitulo.setText(titulo);

        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    private void preencherMes() {
        comboMes.removeAllItems();
        // Each entry's label is what ok passes on as the period name, but ok picks the month range
        // from the selected index, not from these ids.
        comboMes.addItem(new CampoValor("1º TRIMESTRE", "1"));
        comboMes.addItem(new CampoValor("2º TRIMESTRE", "2"));
        comboMes.addItem(new CampoValor("3º TRIMESTRE", "3"));
        comboMes.addItem(new CampoValor("4º TRIMESTRE", "4"));
    }

    private void preencherUnidade() {
        // Only units with TIPO_UNIDADE 'E' in the current fiscal year are listed, sorted by id.
        // Items are appended without clearing, so a second call would duplicate them.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_UNIDADE";
        Vector qry = acesso.getMatrizPura(sql);
        Object[] item;
        for (int i = 0; i < qry.size(); i++) {
            item = (Object[]) qry.get(i);
            // Each row is an Object[] with the id in position 0 and the name in position 1; the
            // label is the id masked as ##.##.## plus " - " plus the name, while the stored value
            // is the unmasked id.
            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the query's row count and then filled in cursor order, one
        // CampoValor per row, in ID_ORGAO order.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // The list shows CheckableItem wrappers, not the CampoValor objects themselves, so each
        // row's text is fixed when createData runs.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // List selection is separate from the checkmarks; ok reads only CheckableItem.isSelected,
        // so highlighting a row has no effect on the report.
        lstOrgao.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click anywhere on a row toggles that row's check state, and only that cell is
                // repainted so the renderer picks up the new value.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Kept so ok can read the check states after this method returns.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each element's toString() in an unchecked CheckableItem, then checks the rows that
     * match the current órgão.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // Pre-checks the row whose first 8 characters match Global.Orgao.id, masked. The rows
            // are built in preencherOrgao as the masked "##.##.##" id followed by the name, so
            // those 8 characters are the masked id. A row text shorter than 8 characters would
            // throw here.
            if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id))) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Mutable row for the órgão list: the fixed display text plus a check flag that the mouse
     * listener toggles and ok reads.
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
     * One JCheckBox instance is reused to paint every row; it copies the row's state onto itself
     * on each call, as Swing renderers do.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The check box state comes from the CheckableItem rather than from the list's isSelected
         * and hasFocus arguments, so the list's own selection is never drawn.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * visualizar is passed straight to the report and separates preview from direct print. The
     * method validates the checked órgãos, builds the quarter range and the optional unit filter,
     * runs the report for tipo "BAP", and closes the dialog.
     */
    private void ok(boolean visualizar) {
        String condicao = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each checked row contributes its first two characters padded with "0000", quoted
                // and followed by a comma. For example, rows starting "02.01.00" and "05.00.00"
                // give "'020000','050000',", which after the trailing comma is removed is ready
                // for an SQL IN list.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // Drops the trailing comma left by the loop. If no entry is checked, condicao is still
        // empty, so the user is asked to check one and the dialog stays open.
        if (condicao.isEmpty()) {
            Util.mensagemAlerta("Selecione um órgão!");
            return;
        }
        // Safe to trim here because the empty case has already returned, so at least one
        // "'xx0000'," entry is present.
        condicao = condicao.substring(0, condicao.length() - 1);
        String trimestre = "";
        int mes =0;
        String where_unidade = "";
        
        // The fragment starts with a newline and "and", so it is meant to be appended to an
        // existing WHERE clause; the unit id is quoted with Util.quotarStr.
        if (rdSelecao.isSelected()) {
            where_unidade = "\nand fh.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + '\n';
        }
       
        // Maps the selected quarter to a month range and its first month: index 0 gives months 1
        // to 3 with mes 1, index 3 gives months 10 to 12 with mes 10. Any other index leaves
        // trimestre empty and mes at 0.
        if (comboMes.getSelectedIndex() == 0) {
            trimestre = "between 1 and 3";
            mes=1;
        } else if (comboMes.getSelectedIndex() == 1) {
            trimestre = "between 4 and 6";
            mes=4;
        } else if (comboMes.getSelectedIndex() == 2) {
            trimestre = "between 7 and 9";
            mes=7;
        } else if (comboMes.getSelectedIndex() == 3) {
            trimestre = "between 10 and 12";
             mes=10;
        }

        System.out.println(condicao);
        // The report gets the year as text, the quarter label, the órgão IN list, the month range
        // and the unit filter, then shows itself as a preview or prints depending on visualizar.
        if (tipo.equals("BAP")) {
            RptDespesaTrimestral rpt = new RptDespesaTrimestral(this, acesso, visualizar,mes,
                    String.valueOf(Global.exercicio),
                    comboMes.getSelectedItem().toString(),
                    condicao,
                    trimestre,
                    where_unidade
            );
            rpt.exibirRelatorio();
        }

        // Reached whenever validation passes, whether or not tipo produced a report, so the dialog
        // always closes after a print or preview request.
        fechar();
    }

}
