/*
 * Shows a modal dialog for choosing a bimester and checking one or more orgãos before the
 * consortium expense-by-funding-source report is displayed or printed. The constructor builds the
 * widgets, fills the bimester combo with fixed entries and fills a checkbox list from the
 * CONTABIL_ORGAO table through the supplied Acesso. Check marks are stored in CheckableItem
 * objects inside the list model, not in the JList selection. The model field connects the list to
 * ok(), which needs at least one checked entry and then passes the bimester number, the global
 * orgão id and the view-or-print flag to the report.
 */
package contabil.siops;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.siops.RptDespesaPorFonteRecursoConsorcioPublico;

/**
 * Widgets are built by initComponents, which only the Acesso constructor calls; the plain (Frame,
 * boolean) constructor leaves every widget field null.
 */
@SuppressWarnings("serial")
 public class DlgDespesaPorFonteRecursoConsorcioPublico extends HotkeyDialog {

     /**
      * Raw list model that preencherOrgao stores and ok() reads, so ok() depends on preencherOrgao
      * having run first; its elements are CheckableItem instances.
      */
     @SuppressWarnings ("unchecked")
     ListModel model;
    private JPanel pnlCorpo;
    private JButton btnImprimir;
    private JLabel jLabel6;
    private JLabel labTitulo;
    private JPanel jPanel1;
    private JLabel labSubTitulo;
    private JPanel jPanel4;
    private JButton jButton3, jButton2;
    private JComboBox comboBim;
    private ButtonGroup buttonGroup1, buttonGroup2;
    private JRadioButton radioBim;
    private JScrollPane srcOrgao;
    private JSeparator jSeparator1, jSeparator3;

    /**
     * Builds a header panel (title, subtitle, icon, separator) in the top border region and a body
     * panel with the bimester row, the orgão scroll pane and a button bar, then packs the dialog
     * to the preferred sizes set here.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        pnlCorpo = new JPanel();
        comboBim = new JComboBox<>();
        srcOrgao = new JScrollPane();
        radioBim = new JRadioButton();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();

        // Closing the window disposes it, the same result as the Cancel button's fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Relatório - Despesa por Fonte de Recursos");
        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o bimestre  para gerar o relatório");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
    	jSeparator1.setForeground(new Color(183, 206, 228));
        
    	GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    	jPanel1.setLayout(jPanel1Layout);
    	jPanel1Layout.setHorizontalGroup(
    			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
    				.add(jPanel1Layout.createSequentialGroup()
    					.addContainerGap()
    					.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
    						.add(labTitulo)
    						.add(labSubTitulo))
    					.addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE)
    					.add(jLabel6)
    					.addContainerGap())
    				.add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
    		);
    	jPanel1Layout.setVerticalGroup(
    			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
    				.add(jPanel1Layout.createSequentialGroup()
    					.addContainerGap()
    					.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
    						.add(jPanel1Layout.createSequentialGroup()
    							.add(labTitulo)
    							.addPreferredGap(LayoutStyle.RELATED)
    							.add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
    							.add(0, 1, Short.MAX_VALUE))
    						.add(jLabel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
    					.addPreferredGap(LayoutStyle.UNRELATED)
    					.add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    		);
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", 0, 11));
        radioBim.setBackground(new Color(255, 255, 255));
        // radioBim is the only button in buttonGroup1 and the constructor selects it, so ok()
        // always reads the bimester from the combo.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", 0, 11));
        radioBim.setText("Por bimestre:");
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancel closes the dialog without creating a report.
        jButton3.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        // Visualizar calls ok(true), which the report receives as its visualizar argument.
        jButton2.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
    	jSeparator3.setForeground(new Color(183, 206, 228));
        
    	btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Imprimir calls ok(false), the same path as Visualizar but with the flag false.
        btnImprimir.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

    	GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    	jPanel4.setLayout(jPanel4Layout);
    	jPanel4Layout.setHorizontalGroup(
    			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
    				.add(jSeparator3)
    				.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
    					.addContainerGap(217, Short.MAX_VALUE)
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
    						.add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    						.add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
    					.addContainerGap())
    		);

    	GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    	pnlCorpo.setLayout(pnlCorpoLayout);
    	pnlCorpoLayout.setHorizontalGroup(
    			pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
    				.add(pnlCorpoLayout.createSequentialGroup()
    					.addContainerGap()
    					.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
    						.add(pnlCorpoLayout.createSequentialGroup()
    							.add(srcOrgao)
    							.add(13, 13, 13))
    						.add(pnlCorpoLayout.createSequentialGroup()
    							.add(radioBim)
    							.addPreferredGap(LayoutStyle.RELATED)
    							.add(comboBim, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
    							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
    				.add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
    					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    					.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addContainerGap())
    		);
    	pnlCorpoLayout.setVerticalGroup(
    			pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
    				.add(pnlCorpoLayout.createSequentialGroup()
    					.add(11, 11, 11)
    					.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
    						.add(radioBim)
    						.add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
    					.addPreferredGap(LayoutStyle.UNRELATED)
    					.add(srcOrgao, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
    					.add(18, 18, 18)
    					.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    			);
    	// The body panel fills the centre region, under the header added earlier.
    	getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed
    /**
     * Database access used both by the orgão query and by the report; assigned in the constructor
     * before preencherOrgao runs.
     */
    private Acesso acesso;

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Only sets the parent and modality, with no widgets or data; the other constructor delegates
     * here first.
     */
    public DlgDespesaPorFonteRecursoConsorcioPublico(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must build comboBim and srcOrgao before they are filled, and
     * acesso must be assigned before preencherOrgao issues its query.
     */
    public DlgDespesaPorFonteRecursoConsorcioPublico(Acesso acesso) {
        this(null, true);
        initComponents();

        radioBim.setSelected(true);

        this.acesso = acesso;
        preencherMes();
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Clears the combo before adding, so repeated calls do not duplicate the six entries.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        // Each id is twice the bimester number; ok() parses it to an int, for example "3º
        // BIMESTRE" gives "6" and bim = 6.
        comboBim.addItem(new CampoValor("1° BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "6"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "8"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "10"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "12"));
    }

    /**
     * Reads every orgão ordered by id, wraps each row in a checkable list item and installs the
     * list in the scroll pane, keeping its model in the model field.
     */
    private void preencherOrgao() {
        // ==== preenche  Orgao
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iteration, and each row from next() fills
        // the next slot.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The visible text is the id formatted with the "##.##.##" mask, a space and the name;
            // the raw id is kept as the value.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // make a JList
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));

        // The renderer draws each CheckableItem as a checkbox, so its check mark comes from the
        // item and not from the JList selection.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click anywhere on a row flips that row's check mark, so several orgãos can be checked
        // even though selection mode is single.
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex maps the click point to the row under or nearest to it.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                // Only the CheckableItem state changes; the model fires no event, so the cell is
                // repainted by hand below.
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok() can later walk the same items and read their check marks.
        model = lstOrgao.getModel();

        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps the toString text of each object in an unchecked CheckableItem and pre-checks any
     * whose first eight characters equal Global.Orgao.id.
     */
    private CheckableItem[] createData(Object strs[]) {
        int n = strs.length;
        CheckableItem items[] = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // The first eight characters are compared with the current global orgão id, so that
            // orgão opens already checked and the user can accept it without clicking.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * List element holding display text and a check flag that the mouse listener toggles and the
     * renderer and ok() read.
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
     * One JCheckBox instance is reused for every cell: each call resets its enabled state, check
     * mark, font and text before returning itself.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The JList's own isSelected and hasFocus arguments are ignored, so list selection
            // shows no highlight and only the item's flag is drawn.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Needs at least one checked orgão; with none it shows an alert and leaves the dialog open,
     * otherwise it builds the report, shows it and disposes the dialog.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";
        int n = model.getSize();
        // Walks every item in the list model, checked or not, in list order.
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each checked item adds its first two characters padded with "0000" and quoted,
                // for example text starting "02.00.00" adds "'020000',".
                condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // condicao stays empty only when no item is checked, which is the case that blocks the
        // report.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        }
        if (validado) {
            int bim = 0;
            // If the radio were unselected, bim would stay 0 and be passed to the report as is.
            if (radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // The report gets the dialog, the shared Acesso, the global orgão id, the
            // view-or-print flag and the bimester number.
            RptDespesaPorFonteRecursoConsorcioPublico rpt = new RptDespesaPorFonteRecursoConsorcioPublico(this, acesso, Global.Orgao.id, visualizar, bim);
            rpt.exibirRelatorio();
            // The dialog is disposed after exibirRelatorio returns, so one dialog produces at most
            // one report.
            fechar();
        }
    }
}
