/*
 * Builds a dialog for the SIOPS revenue forecast and execution report, where the user ticks one or
 * more órgãos and picks either a bimester or a date range. The constructor taking an Acesso builds
 * the widgets, fills the bimester combo and loads the órgão list from CONTABIL_ORGAO into a JList
 * of CheckableItem values drawn by CheckListRenderer. The shared field model keeps that list's
 * model so ok() can read which items are ticked. The print and preview buttons both go through
 * ok(), which checks the input, turns the choices into a code list and month range, runs
 * RptPrevisaoExecucaoReceita and then disposes the dialog.
 */
package contabil.siops;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import relatorio.siops.RptPrevisaoExecucaoReceita;

/**
 * Modal dialog whose usable state depends on the Acesso constructor having run, since only that
 * path builds the components and loads the lists.
 */
public class DlgPrevisaoExecucaoReceitaOrcamentaria extends HotkeyDialog {
    private javax.swing.JButton btnImprimir;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JComboBox comboBim;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton radioBim;
    private javax.swing.JRadioButton radioPeriodo;
    /**
     * Starts empty; preencherOrgao puts the órgão check list into its viewport once the query has
     * run.
     */
    private javax.swing.JScrollPane srcOrgao;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;

    /**
     * Lays out three panels in the content pane's BorderLayout: a header at PAGE_START, the button
     * bar at PAGE_END and the body with the mode radios, bimester combo, date fields and órgão
     * list at CENTER. It must run before preencherMes and preencherOrgao, which fill comboBim and
     * srcOrgao.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        comboBim = new javax.swing.JComboBox();
        srcOrgao = new javax.swing.JScrollPane();
        jLabel3 = new javax.swing.JLabel();
        txtDataInicio = new componente.EddyFormattedTextField();
        txtDataFim = new componente.EddyFormattedTextField();
        radioBim = new javax.swing.JRadioButton();
        radioPeriodo = new javax.swing.JRadioButton();

        // Closing the window disposes the dialog, the same result as the Cancel button through
        // fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SIOPS");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Previsao e Execução da Receita Orcamentária");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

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
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 97, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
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
                        .add(0, 0, Short.MAX_VALUE))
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
                .addContainerGap(217, Short.MAX_VALUE)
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

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtDataInicio.setForeground(new java.awt.Color(0, 0, 255));
        txtDataInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // The masked text is later handed to Util.extrairDate in ok(), so both date fields are
        // read in the day/month/year layout this mask gives.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName("");

        txtDataFim.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFim.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName("");

        radioBim.setBackground(new java.awt.Color(255, 255, 255));
        // Grouping the two radios keeps exactly one mode active; radioBim starts selected, so
        // bimester mode is used unless the user switches to period.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        radioPeriodo.setText("Por periodo:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(srcOrgao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
                        .add(13, 13, 13))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(radioBim)
                            .add(radioPeriodo))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(comboBim, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioBim)
                    .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel3)
                        .add(txtDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(radioPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .add(55, 55, 55))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Print runs the same path as preview with visualizar set to false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Cancel just disposes the dialog without building a report.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Preview passes visualizar true to the report.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed
    /**
     * Database access kept for the órgão query and passed on to the report; it must be set before
     * preencherOrgao runs.
     */
    private Acesso acesso;

    /**
     * Builds only the bare dialog without components or data, so on its own it leaves every widget
     * field null.
     */
    public DlgPrevisaoExecucaoReceitaOrcamentaria(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: initComponents creates comboBim and srcOrgao, acesso must be stored
     * before preencherOrgao calls acesso.newQuery, and preencherOrgao sets model, which ok()
     * reads.
     */
    public DlgPrevisaoExecucaoReceitaOrcamentaria(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Clears the combo first so a repeat call does not add duplicates; each entry's id "1" to "6"
     * is parsed as an integer in ok() to pick the month pair.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("1\u00b0 BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2\u00ba BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3\u00ba BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4\u00b0 BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5\u00b0 BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6\u00b0 BIMESTRE", "6"));
    }

    /**
     * Reads every órgão ordered by id, turns each row into a CampoValor whose label is the masked
     * id plus the name, wraps the labels as CheckableItems and shows them as a check list inside
     * srcOrgao.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, and the loop fills it from index
        // zero in row order.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The label joins the id formatted with the "##.##.##" mask, a space and the name; the
            // unmasked id is the CampoValor's id, but only the label text reaches createData.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The custom renderer draws each row as a checkbox whose tick follows the item's own flag
        // rather than the list selection.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click toggles the tick of the cell nearest the click point, so ticking works by
        // clicking anywhere on a row, and several rows can be ticked even though list selection is
        // single.
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Only the changed cell is repainted, because toggling the item's flag does not
                // notify the list model.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept in the field so ok() can walk the same CheckableItem instances the clicks change.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }
    /**
     * Model of the órgão check list, set by preencherOrgao and read by ok().
     */
    ListModel model;

    /**
     * Wraps each label in an unticked CheckableItem, ticking in advance the row whose first eight
     * label characters, the masked id, equal Global.Orgao.id.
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
     * Holds a row's label and its tick flag; the flag is separate from JList selection and is the
     * only state ok() inspects.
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
     * One JCheckBox instance is reused for every row, so each call must reset enabled state, tick,
     * font and text before the list paints it.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The isSelected and hasFocus arguments are ignored, so list selection and focus produce
         * no highlight; the tick comes only from the item.
         */
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds a comma-separated list of codes from the ticked órgãos, validates the chosen mode,
     * derives the month range, runs the report with visualizar choosing preview or print, and then
     * closes the dialog.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";

        // Walks every row of the check list, whatever the current JList selection is.
        int n = model.getSize();

        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Takes the first two characters of each checked label, the leading id pair, and
                // builds a code padded with "0000", for example "01" becomes 010000, followed by a
                // comma. The report reads the list for its data, as it reads the logged órgão's id
                // from the SIOPE dialog, and heads it with the logged órgão.
                condicao += item.toString().substring(0,2) + "0000,";
            }
        }

        // periodo, data1 and data2 keep their defaults of false, null and null unless period mode
        // passes through the branch below.
        boolean periodo = false;
        Date data1 = null;
        Date data2 = null;

        //VALIDAÇÃO
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } else {
            //VERIFICO SE A DATA PREENCHIDA É INVALIDA
            if (radioPeriodo.isSelected()) {
                // In period mode two checks each set validado to false and show an alert: both
                // fields must be non-empty, and the year of both dates must equal
                // Global.exercicio. The year check runs even after the empty check fails.
                if (txtDataInicio.getText().isEmpty() ||
                        txtDataFim.getText().isEmpty()) {
                    validado = false;
                    Util.mensagemAlerta("Data invalida.");
                }
                //VALIDA O ANO DOS PERIODOS
                if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText()))) != Global.exercicio
                        || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText()))) != Global.exercicio) {
                    validado = false;
                    Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
                }

                // The dates are parsed and period mode is flagged even when a check failed; the
                // report is built only when validado is still true.
                data1 = Util.extrairDate(txtDataInicio.getText());
                data2 = Util.extrairDate(txtDataFim.getText());
                periodo = true;
            }
        }

        // Runs only when at least one órgão is ticked and, in period mode, both dates passed their
        // checks.
        if (validado) {
            int bim = 0;  //BIMESTRE (REFERENCIA)
            int bim1 = 1;  //MES DE INICIO
            // Months 1 to 12 are the defaults used in period mode, where the report also gets the
            // two dates.
            int bim2 = 12; //MES DE FIM
            //SE FOR BIM, DEFINO OS MESES DE INICIO E FIM DO BIMESTRE
            if (radioBim.isSelected()) {
                // Bimester mode forces periodo back to false, so the report receives the month
                // pair with null dates.
                periodo = false;
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
                // Each bimester covers two months, so bim1 is 2*bim-1 and bim2 is 2*bim; for
                // example, the 4th bimester gives months 7 and 8. An id outside 1 to 6 leaves the
                // 1 to 12 defaults.
                switch (bim) {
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
            // Drops the trailing comma left by the loop; for example, "010000,020000," becomes
            // "010000,020000". This is safe to do here because validation has already ensured the
            // string is not empty.
            condicao = condicao.substring(0, condicao.length()-1);
            System.out.println(condicao);
            
            // The report receives the dialog, the access object, the code list, the preview flag,
            // the month range, the two dates and the period flag, and exibirRelatorio then shows
            // or prints it.
            RptPrevisaoExecucaoReceita rpt = new RptPrevisaoExecucaoReceita(this, acesso, condicao, visualizar
                    , bim1, bim2, data1, data2, periodo);
            rpt.exibirRelatorio();
        }
        // The dialog is disposed whether or not validation passed, so a failed check closes it
        // after the alert.
        fechar();
    }
}
