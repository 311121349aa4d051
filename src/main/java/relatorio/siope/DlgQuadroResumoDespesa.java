/*
 * A dialog that collects the options for the SIOPE expense summary report and then runs it. The
 * bimester combo gets a fixed list of entries, and the órgão list is loaded from CONTABIL_ORGAO
 * into checkable rows, with the current órgão checked in advance. The print and preview buttons
 * both call ok. It turns the checked órgãos into a quoted list of codes and the bimester into a
 * start and end month. It hands these and the chosen radio option to RptQuadroResumoDespesa and
 * then closes the dialog. The Acesso constructor must be used, because it builds the components
 * before filling them and sets the model field that ok reads.
 */
package relatorio.siope;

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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DlgQuadroResumoDespesa extends HotkeyDialog {

    private JButton btnImprimir;
    private JComboBox comboBim;
    private ButtonGroup grpOpcao;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAtualizada;
    private JRadioButton rdEmpenhada;
    private JRadioButton rdLiquidada;
    private JRadioButton rdOrcada;
    private JRadioButton rdPaga;
    private JScrollPane srcOrgao;
    /**
     * Database access handle, set by the Acesso constructor. preencherOrgao uses it for the órgão
     * query, and ok passes it on to the report.
     */
    private Acesso acesso;
    /**
     * Model of the órgão checklist, captured at the end of preencherOrgao. ok walks it and reads
     * each CheckableItem's own checked flag rather than the JList selection, so it must be set
     * before either report button is used.
     */
    ListModel model;

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Adding all five rd* buttons to this group makes them mutually exclusive, so choosing one
        // clears the one chosen before.
        grpOpcao = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        comboBim = new JComboBox<>();
        srcOrgao = new JScrollPane();
        jLabel1 = new JLabel();
        rdAtualizada = new JRadioButton();
        rdLiquidada = new JRadioButton();
        rdOrcada = new JRadioButton();
        rdEmpenhada = new JRadioButton();
        rdPaga = new JRadioButton();

        // Closing the window disposes the dialog, just as Cancel does through fechar, so no report
        // is produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SIOPS");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("Quadro Resumo da Despesa - SIOPE");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Relatório gerado a partir do arquivo SIOPE armazenado.");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(labTitulo)
                .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 239, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labSubTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 1, Short.MAX_VALUE))
                .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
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

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator3)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(262, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(jPanel4, java.awt.BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        comboBim.setBackground(new java.awt.Color(254, 254, 254));
        comboBim.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel1.setText("Bimestre:");

        rdAtualizada.setBackground(new java.awt.Color(255, 255, 255));
        grpOpcao.add(rdAtualizada);
        rdAtualizada.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        // Preselecting rdAtualizada means one option is already chosen when the dialog opens, so
        // the report always gets exactly one true flag even if the user never touches the radios.
        rdAtualizada.setSelected(true);
        rdAtualizada.setText("Dotação Atualizada");

        rdLiquidada.setBackground(new java.awt.Color(255, 255, 255));
        grpOpcao.add(rdLiquidada);
        rdLiquidada.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        rdLiquidada.setText("Despesa Liquidada");

        rdOrcada.setBackground(new java.awt.Color(255, 255, 255));
        grpOpcao.add(rdOrcada);
        rdOrcada.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        rdOrcada.setText("Despesa Orçada");

        rdEmpenhada.setBackground(new java.awt.Color(255, 255, 255));
        grpOpcao.add(rdEmpenhada);
        rdEmpenhada.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        rdEmpenhada.setText("Despesa Empenhada");

        rdPaga.setBackground(new java.awt.Color(255, 255, 255));
        grpOpcao.add(rdPaga);
        rdPaga.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        rdPaga.setText("Despesa Paga");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 194, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(rdAtualizada)
                .add(rdPaga))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(rdOrcada)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(rdEmpenhada)
                .add(26, 26, 26)
                .add(rdLiquidada))))
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 554, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 11, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 184, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rdAtualizada)
                .add(rdEmpenhada)
                .add(rdLiquidada))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rdPaga)
                .add(rdOrcada))
                .addContainerGap(37, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes, so the fixed sizes above mostly set the
        // window size: a list area 554 wide and 184 high, and a combo 194 wide.
        pack();
    }

    /**
     * Passes visualizar=false to ok, which forwards it unchanged to the report constructor. The F7
     * button passes true, and that flag is the only difference between the two buttons.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Cancel closes the dialog directly, with no validation and no report.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Creates new form DlgQuadroResumoDespesa
     */
    public DlgQuadroResumoDespesa(java.awt.Frame parent, boolean modal) {
        // Only calls the superclass and creates no components. The Acesso constructor below builds
        // and fills them.
        super(parent, modal);
    }

    /**
     * Uses a null parent and a modal dialog. initComponents must run first because preencherMes
     * and preencherOrgao fill comboBim and srcOrgao. acesso must be assigned before preencherOrgao
     * because that method runs its query through it.
     */
    public DlgQuadroResumoDespesa(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        preencherOrgao();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Entries are added in a fixed order so that each combo index equals its CampoValor id. Index
     * 0 is SELECIONE with id "0", and index n is bimester n with id "n". ok relies on both: it
     * validates with the id and picks the months by index.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE", "0"));
        comboBim.addItem(new CampoValor("1° BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "6"));
    }

    private void preencherOrgao() {
        // Ordering by ID_ORGAO makes the list rows follow the órgão id order.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating and filled one element per row.
        // Each element's text is the masked id, a space and the name, and its id is the raw
        // ID_ORGAO.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData keeps only each CampoValor's text, so its id is lost. From here on, the órgão
        // code is recovered from the leading characters of the label.
        final JList lstOrgao = new JList(createData(orgao));

        // use a custom cell renderer, defined below
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());

        // single selection
        lstOrgao.setSelectionMode
                (ListSelectionModel.SINGLE_SELECTION);

        // 4 pixel border on the left of the list
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // add a mouse listener to handle changing selection
        lstOrgao.addMouseListener(new MouseAdapter() {
            // A click toggles the clicked row's own checked flag and repaints only that cell. The
            // list's single-selection model is not what ok reads, so several órgãos can be checked
            // at once.
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Saved for ok, which has no other reference to the list built here.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);

    }

    /**
     * Makes one unchecked CheckableItem per element, using its toString text. It then checks the
     * items whose first eight characters equal Global.Orgao.id, so the current órgão starts
     * checked when that id has the same form as the label prefix. Each label must be at least
     * eight characters long, because of the substring call.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * One row of the órgão checklist: its label plus a checked flag that starts false. toString
     * returns the label, which the renderer displays and ok slices to build the órgão codes.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            this.isSelected = false;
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

    // a renderer that puts a check box in front of the text
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        /**
         * The background and foreground are read from the UIManager list colours once, at
         * construction, and not per row.
         */
        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * A single JCheckBox instance is reconfigured and returned for every row. Its tick comes
         * from the CheckableItem's flag, not from the isSelected or hasFocus parameters, so list
         * selection produces no highlight and only the checkbox shows state.
         */
        public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds the report parameters from the dialog and launches the report. Missing input brings
     * up an alert and leaves the dialog open. Success shows the report and then disposes the
     * dialog.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";
        // Each checked row adds its code followed by a comma; the trailing comma is removed later,
        // just before the report is built.
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // The first two characters of the label are followed by four zeros. For example, a
                // checked row whose label starts "01" adds '010000',. Two checked órgãos that
                // share those two characters therefore add the same code twice.
                condicao += "'" + item.toString().substring(0, 2) + "0000'" + ",";
            }
        }

        boolean periodo = false;
        int bim = 0;
        String bim1 = "01", bim2 = "12";
        // The bimester number comes from the selected CampoValor's id. SELECIONE gives 0, which
        // triggers an alert and an immediate return, so the órgão check below is not reached and
        // only one message appears.
        bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
        periodo = false;
        if (bim == 0) {
            validado = false;
            Util.mensagemAlerta("Selecione um bimestre.");
            return;
        }

        // Selected index n maps to months 2n-1 and 2n as two-digit strings. For example, index 3
        // gives bim1 "05" and bim2 "06", and index 6 gives "11" and "12".
        switch (comboBim.getSelectedIndex()) {
            case 1: {
                bim1 = "01";
                bim2 = "02";
                break;
            }
            case 2: {
                bim1 = "03";
                bim2 = "04";
                break;
            }
            case 3: {
                bim1 = "05";
                bim2 = "06";
                break;
            }
            case 4: {
                bim1 = "07";
                bim2 = "08";
                break;
            }
            case 5: {
                bim1 = "09";
                bim2 = "10";
                break;
            }
            case 6: {
                bim1 = "11";
                bim2 = "12";
                break;
            }

        }
        // If no órgão is checked, condicao is still empty, so an alert is shown and validado stops
        // the report from being built.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        }

        if (comboBim.getSelectedIndex() == -1 || comboBim.getSelectedItem().equals("0")) {
            Util.mensagemAlerta("Selecione um Bimestre!");
            validado = false;
        }

        if (validado) {
            // Removes the trailing comma. For example, checked rows starting "01" and "02" produce
            // '010000','020000'. This runs only when condicao is non-empty, which the check above
            // guarantees.
            condicao = condicao.substring(0, (condicao.length() - 1));
            System.out.println(condicao);
            RptQuadroResumoDespesa rpt = null;
            // The report covers the checked órgãos. Each rd* flag is passed separately, and the
            // ButtonGroup keeps exactly one of them true.
            rpt = new RptQuadroResumoDespesa(this, acesso, condicao, visualizar, bim1, bim2, periodo, bim, rdAtualizada.isSelected(), rdEmpenhada.isSelected(), rdLiquidada.isSelected(), rdPaga.isSelected(), rdOrcada.isSelected());
            // The dialog is disposed after exibirRelatorio returns, so each successful run closes
            // it.
            rpt.exibirRelatorio();
            this.fechar();
        }
    }
}
