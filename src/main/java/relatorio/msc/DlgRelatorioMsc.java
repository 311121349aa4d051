/*
 * Shows a modal dialog where the user picks a month, ticks one or more CONTABIL_ORGAO rows in a
 * checkbox list and chooses Isolado or Agregado, then hands those choices to a report class for
 * printing or preview. The constructor loads the rows and fills the month combo, adapting both to
 * the tipo string: "CONFERENCIA" hides the date-range fields and adds an opening and a closing
 * entry around the months. Check state lives in CheckableItem objects held by the list model;
 * CheckListRenderer reads them to draw each row, and ok later scans them to build a quoted,
 * comma-separated code list. The print, preview and cancel buttons and the F5 to F7 hotkeys all
 * end by disposing the dialog.
 */
package relatorio.msc;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Widget state flows one way: the constructor sets up model, txtMes and the visibility of the date
 * fields, and ok reads them back when a button or hotkey fires; because each ok call is followed
 * by dispose, one instance serves one report request.
 */
public class DlgRelatorioMsc extends HotkeyDialog {

    Boolean isOrgaoSelected = false;
    Boolean isPeriodoSelected = false;
    Boolean isDataValida = false;
    Boolean isChecked = false;
    Boolean isMensal = false;
    Boolean isPeriodo = false;
    Boolean isConsolidado = false;
    String data1 = "";
    String data2 = "";
    String mes1 = "";
    String mes2 = "";
    Boolean isBalanco;

    /**
     * Creates new form DlgRelatorioMsc
     */
    public DlgRelatorioMsc(Acesso acesso, String tipo) {
        // Modal with Global.principal as owner, so a caller that shows it blocks until fechar
        // disposes it; initComponents has to run before anything else here because every later
        // step uses the widgets it creates.
        super(Global.principal, true);
        initComponents();
        // acesso and tipo must be set before preencherOrgao and preencherMeses run, since those
        // read them to run the query and to choose the month entries.
        this.acesso = acesso;
        this.tipo = tipo;

        preencherOrgao();

        // For CONFERENCIA the date range and its "à" label are hidden, leaving only the month
        // combo and the report kind; otherwise the date controls stay on screen but can't be used,
        // and radioMes starts selected so the month choice applies.
        if (tipo.equals("CONFERENCIA")) {

            txtData1.setVisible(false);
            txtData2.setVisible(false);
            chkPeriodo.setVisible(false);
            jLabel3.setVisible(false);
        } else {
            chkPeriodo.setEnabled(false);
            txtData1.setEditable(false);
            txtData2.setEnabled(false);
            radioMes.setSelected(true);
        }
        rdAgregado.setVisible(true);
        rdIsolado.setVisible(true);
        radioMes.setVisible(true);

        txtMes.setVisible(true);
        // Filled after the tipo branch; the index layout of the combo depends on tipo, which ok
        // relies on when it turns the selected index into a period number.
        preencherMeses();
    }

    /**
     * Rebuilds txtMes so that the selected index maps to a period number used by ok. With
     * CONFERENCIA the entries are ABERTURA EXERCICIO, the twelve months and BALANÇO, so indices
     * run 0 to 13 and equal the period directly (March is index 3). Otherwise there is no opening
     * entry: months sit at 0 to 11 and ENCERRAMENTO at 12, and ok adds one, so March (index 2)
     * becomes 3 and ENCERRAMENTO becomes 13.
     */
    private void preencherMeses() {

        // Clearing first keeps the index mapping exact; leftover items would shift every index
        // that ok reads.
        txtMes.removeAllItems();

        if (tipo.equals("CONFERENCIA")) {
            txtMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
        }

        // The twelve month entries come from Util.getNomeMes as plain items, while the entries
        // added before and after them are CampoValor pairs; ok only uses the index and the string
        // form of whichever is selected.
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }

        if (tipo.equals("CONFERENCIA")) {
            txtMes.addItem(new CampoValor("BALANÇO", "13"));
        } else {
            txtMes.addItem(new CampoValor("ENCERRAMENTO", "13"));
        }
    }

    /**
     * Single exit path: cancel, both report actions, the hotkeys and nothing else dispose the
     * dialog through here.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the checkbox list of orgao rows and installs it in srcOrgao; it also stores the list
     * model in model, which ok scans later, so ok only works after this has run.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iterating, and each next() fills one slot, so
        // the list keeps the ORDER BY ID_ORGAO order of the query.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // createData and ok read only the string form of each CampoValor and slice its leading
            // characters, so changing how this text begins changes which row is pre-checked and
            // which codes ok sends.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData wraps each entry in a CheckableItem, and the JList builds its model from that
        // array.
        JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only limits the highlight; any number of rows can be checked, because
        // the check state is kept in CheckableItem and flipped by the mouse listener below.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // Each click flips the flag of the row nearest the point (locationToIndex returns the
        // closest cell) and repaints just that cell, which is enough because the renderer reads
        // the flag again at paint time.
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        model = lstOrgao.getModel();

        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Turns each entry into an unchecked CheckableItem and pre-checks every one whose first eight
     * characters equal Global.Orgao.id, so the current orgao starts ticked; substring(0, 8)
     * requires each string to be at least eight characters long.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            // Only the string form is kept, so the second argument given to CampoValor (the
            // ID_ORGAO value) does not reach the list or ok.
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Holds a row's text and its checked flag; that flag is the only check state, read by the
     * renderer for drawing and by ok for building the filter.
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

        /**
         * The JList, the renderer and ok all use this text, so it must stay the full label built
         * in preencherOrgao.
         */
        public String toString() {
            return str;
        }
    }

    /**
     * One JCheckBox instance paints every row: each call resets its enabled state, tick, font and
     * text from the row before returning itself, so nothing from a previously painted row carries
     * over.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours are set once here rather than per row, so every row uses the same background
            // whether or not the list has it selected.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean hasFocus) {

            setEnabled(list.isEnabled());
            // The isSelected argument supplied by the list is ignored; only the item's own flag
            // decides the tick.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupRpt = new javax.swing.ButtonGroup();
        GroupOpt = new javax.swing.ButtonGroup();
        GroupTipoMSC = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        srcOrgao = new javax.swing.JScrollPane();
        txtMes = new javax.swing.JComboBox<>();
        radioMes = new javax.swing.JRadioButton();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        chkPeriodo = new javax.swing.JCheckBox();
        rdIsolado = new javax.swing.JRadioButton();
        rdAgregado = new javax.swing.JRadioButton();

        // Closing the window disposes it without running ok, the same outcome as Cancelar.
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

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 233, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // Header goes NORTH, the button bar SOUTH and pnlCorpo CENTER, so under BorderLayout any
        // extra height goes to the body with the orgao list.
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
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(179, Short.MAX_VALUE)
                .add(btnImprimir)
                .add(32, 32, 32)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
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

        txtMes.setPreferredSize(new java.awt.Dimension(31, 0));
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        radioMes.setBackground(new java.awt.Color(255, 255, 255));
        radioMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        radioMes.setText("Por mês:");
        radioMes.setPreferredSize(new java.awt.Dimension(67, 0));
        radioMes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                radioMesMouseClicked(evt);
            }
        });

        // Both date fields share the ##/##/#### mask; ok sends their text to the report as it
        // stands without parsing it.
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        chkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        chkPeriodo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkPeriodo.setText("Por Período:");
        chkPeriodo.setMaximumSize(new java.awt.Dimension(128, 23));
        chkPeriodo.setMinimumSize(new java.awt.Dimension(128, 23));
        chkPeriodo.setPreferredSize(new java.awt.Dimension(128, 23));
        chkPeriodo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chkPeriodoMouseClicked(evt);
            }
        });

        rdIsolado.setBackground(new java.awt.Color(255, 255, 255));
        // rdIsolado and rdAgregado share GroupTipoMSC, so selecting one clears the other;
        // rdIsolado starts selected, so one of them is selected from the start.
        GroupTipoMSC.add(rdIsolado);
        rdIsolado.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        rdIsolado.setSelected(true);
        rdIsolado.setText("Isolado");
        rdIsolado.setPreferredSize(new java.awt.Dimension(67, 0));
        rdIsolado.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdIsoladoMouseClicked(evt);
            }
        });

        rdAgregado.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoMSC.add(rdAgregado);
        rdAgregado.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        rdAgregado.setText("Agregado");
        rdAgregado.setPreferredSize(new java.awt.Dimension(67, 0));
        rdAgregado.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdAgregadoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(srcOrgao)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdIsolado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(rdAgregado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(2, 2, 2)
                                .add(radioMes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(chkPeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 111, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(123, 123, 123)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 206, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                        .add(0, 179, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkPeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtMes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(radioMes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .add(35, 35, 35)
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 183, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdIsolado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                    .add(rdAgregado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .add(52, 52, 52))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes and gaps set in the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Preview: runs ok with true as the visualizar flag, then closes the dialog once the report
     * call returns.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
        fechar();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed

    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * radioMes and chkPeriodo belong to no common ButtonGroup, so this handler and
     * radioMesMouseClicked keep them exclusive by clearing the other control on a mouse click.
     */
    private void chkPeriodoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_chkPeriodoMouseClicked
        if (radioMes.isSelected()) {
            radioMes.setSelected(false);
        }
    }//GEN-LAST:event_chkPeriodoMouseClicked

    /**
     * Mirror of chkPeriodoMouseClicked, clearing the checkbox when the month radio is clicked.
     */
    private void radioMesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_radioMesMouseClicked
        if (chkPeriodo.isSelected()) {
            chkPeriodo.setSelected(false);
        }
    }//GEN-LAST:event_radioMesMouseClicked

    /**
     * Print: same path as preview, with false as the visualizar flag.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
        fechar();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void rdIsoladoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rdIsoladoMouseClicked

    }//GEN-LAST:event_rdIsoladoMouseClicked

    private void rdAgregadoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rdAgregadoMouseClicked

    }//GEN-LAST:event_rdAgregadoMouseClicked

    /**
     * F5, F6 and F7 repeat the Cancelar, Imprimir and Visualizar buttons, matching the key names
     * in their labels.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
        fechar();
    }

    @Override
    protected void eventoF7() {
        ok(true);
        fechar();
    }

    private String anexo_nome = null;

    // Variáveis declaradas - não modificar//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOpt;
    private javax.swing.ButtonGroup GroupRpt;
    private javax.swing.ButtonGroup GroupTipoMSC;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkPeriodo;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton radioMes;
    private javax.swing.JRadioButton rdAgregado;
    private javax.swing.JRadioButton rdIsolado;
    private javax.swing.JScrollPane srcOrgao;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private javax.swing.JComboBox txtMes;
    // Fim da declaração de variáveis//GEN-END:variables
    Acesso acesso;
    /**
     * List model filled by preencherOrgao; ok iterates it to find the checked rows.
     */
    ListModel model;
    /**
     * Compared only against "CONFERENCIA"; it decides the combo entries, which date controls show
     * and which report class ok starts.
     */
    private String tipo;

    /**
     * Collects the checked rows into condicao and starts the report chosen by tipo and the
     * Isolado/Agregado choice; visualizar is passed through unchanged to the report constructor.
     */
    private void ok(boolean visualizar) {

        String condicao = "";

        // Rows come from the model built once in preencherOrgao, so condicao lists codes in the
        // query's ID_ORGAO order.
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each checked row adds its first two characters plus "0000", quoted and followed
                // by a comma; rows starting "01" and "03" give "'010000','030000',".
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // Drops the final comma, turning the example into "'010000','030000'"; with nothing
        // checked condicao stays empty and the report receives an empty string.
        if (!condicao.equals("")) {
            condicao = condicao.substring(0, condicao.length() - 1);
        }

        // CONFERENCIA passes the raw combo index (0 to 13) as the period and the selected item's
        // string form as its label; rdIsolado selects RptConferenciaMSC, otherwise
        // RptConferenciaMSC_consolidado is used.
        if (tipo.equals("CONFERENCIA")) {
            if (rdIsolado.isSelected()) {
                RptConferenciaMSC rpt = new RptConferenciaMSC(acesso, visualizar, txtMes.getSelectedIndex(), this, txtMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            } else {
                RptConferenciaMSC_consolidado rpt = new RptConferenciaMSC_consolidado(acesso, visualizar, txtMes.getSelectedIndex(), this, txtMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            }

        } else {

            // Other tipo values use a single report class: the index is shifted by one because
            // this combo has no opening entry (January at index 0 becomes 1), and Global.exercicio
            // as a string, both raw date texts, the chkPeriodo state and the rdIsolado choice are
            // passed along as given.
            RptBalanceteRazaoMsc rpt = new RptBalanceteRazaoMsc(this, acesso, visualizar, txtMes.getSelectedIndex() + 1, (Global.exercicio + ""), txtMes.getSelectedItem().toString(), condicao, txtData1.getText(), txtData2.getText(), chkPeriodo.isSelected(), rdIsolado.isSelected());
            rpt.exibirRelatorio();

        }

    }
}
