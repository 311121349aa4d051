/*
 * Builds a dialog that asks for a fiscal year and a set of órgãos, then runs a report that sums
 * resource balances. The constructor that takes an Acesso builds the widgets, fills the year from
 * Global.exercicio and loads every órgão row into a checkbox list, whose model is kept in the
 * model field. A click on a row toggles that item's own flag, because the list's selection is not
 * used for checking. The print and preview buttons both call ok, which turns the checked items
 * into an IN list of órgão ids, picks SQL for SQL Server or the other dialect, passes it to
 * RptCodigoAplicacao and closes the dialog. ok reads model, so preencherOrgao must run before it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCodigoAplicacao;

/**
 * Keeps its widgets as fields so that ok can read the year field, the restos checkbox and the list
 * model after the user acts.
 */
public class DlgCodigoAplicacao extends HotkeyDialog {

    private JButton btnImprimir;
 
    /**
     * Labelled "Restos Cancelados". Its state goes to the report as considerarRestosCancelados and
     * is not used in the SQL text.
     */
    private JCheckBox chkVlLiquido;
    private JButton jButton2;
    private JButton jButton3;
    
    
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    
    private JSeparator jSeparator3;
    private JLabel labMes1;
   
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JScrollPane srcOrgao;
    private JTextField txtExercicio;

    /**
     * Set only by the second constructor, and used to choose the SQL dialect and run queries. It
     * stays null when only the first constructor is used.
     */
    private Acesso acesso;
    /**
     * List model of CheckableItem objects, set in preencherOrgao. ok walks it to find the checked
     * órgãos.
     */
    ListModel model;

    
    /**
     * Builds three regions: a header (North), a button bar (South) and a body with the year field,
     * the checkbox and a scroll pane (Center). The scroll pane stays empty until preencherOrgao
     * sets its view.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        labMes1 = new JLabel();
        txtExercicio = new JTextField();
        srcOrgao = new JScrollPane();
        chkVlLiquido = new JCheckBox();

        // Closing the window from its frame disposes it, the same as Cancelar, and builds no
        // report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        setResizable(false);
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("COMPARATIVO RECEITA");
        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Informe o exerc\u00edcio");
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 208, Short.MAX_VALUE).add(jLabel6).addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );
        // "North", "South" and "Center" are BorderLayout constraint names, because the content
        // pane uses its default BorderLayout.
        getContentPane().add(jPanel1, "North");
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setBackground(new java.awt.Color(255, 255, 255));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setBackground(new java.awt.Color(255, 255, 255));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        
        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The separator spans the full width. A leading gap of at least 111 that can grow pushes
        // the three buttons to the right edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(111, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        labMes1.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes1.setText("Exerc\u00edcio:");
        
        chkVlLiquido.setFont(new java.awt.Font("Dialog", 0, 10));
        chkVlLiquido.setText("Restos Cancelados");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(srcOrgao).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().add(labMes1).addPreferredGap(LayoutStyle.RELATED).add(txtExercicio, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(chkVlLiquido).add(37, 37, 37))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labMes1).add(txtExercicio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)).add(chkVlLiquido)).addPreferredGap(LayoutStyle.RELATED).add(srcOrgao, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE).addContainerGap())
        );
        getContentPane().add(pnlCorpo, "Center");
        // Sizes the window from the preferred sizes. It is not resizable afterwards.
        pack();
    }//GEN-END:initComponents

    /**
     * Prints without a preview: visualizar is false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Opens the report as a preview: visualizar is true.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Only calls super and builds no widgets. A dialog made this way has a null model and acesso,
     * so ok cannot run on it.
     */
    public DlgCodigoAplicacao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents must run first, because the title, year and list steps below use the fields
     * it creates. The given title replaces the default header text.
     */
    public DlgCodigoAplicacao(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
        txtExercicio.setText(String.valueOf(Global.exercicio));
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }
   
    /**
     * Each checked item adds its label's first two characters followed by "0000", quoted. For
     * example, checked labels starting "01" and "02" give '010000','020000', after the trailing
     * comma is cut. Only the first two characters of each órgão choose the id.
     */
    private void ok(boolean visualizar) {
        String condicao = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) condicao += "'" + item.toString().substring(0, 2) + "0000',";
        }
    
        // Read before the empty check, but used only once a report is built.
        boolean considerarRestosCancelados= chkVlLiquido.isSelected();
        // When nothing is checked, an alert is shown and the dialog stays open with no query run.
        if (condicao.isEmpty()) {
            Util.mensagemAlerta("Selecione um órgão!");
            return;
        }
        // Drops the comma left by the last item in the loop.
        condicao = condicao.substring(0, condicao.length() - 1);
        
        // The subtitle uses the raw text, while the SQL uses only its digits. For example, text "
        // 12a3" becomes exercicio "123".
        String subtitulo = "EXERCÍCIO DE " + txtExercicio.getText();
        // only digits go into the SQL text
        String exercicio = txtExercicio.getText().replaceAll("[^0-9]", "");
        String sql = "";
        // Both branches keep resources whose id starts with 9 and whose órgão is in the list, and
        // they sum VALOR, RESTO and LIVRE per resource. They differ in string concatenation
        // (concat or ||) and in grouping: by id and name columns here, and by the recurso alias in
        // the other branch.
        if (acesso.isSqlServer()) {
        	sql = "SELECT (concat (cs.ID_RECURSO , ' - ', c.NOME)) AS recurso, SUM(cs.VALOR), SUM(cs.RESTO), SUM(cs.LIVRE),  cs.id_recurso\n" +
        			"FROM CONTABIL_RECURSO_SALDO cs\n" + 
        			"INNER JOIN CONTABIL_RECURSO c ON cs.ID_RECURSO = c.ID_RECURSO\n" + 
        			"WHERE cs.ID_EXERCICIO = " + exercicio + "AND cs.ID_RECURSO LIKE '9%'\n" + 
        			"AND cs.ID_ORGAO IN (" + condicao + ")\n" +
        			"GROUP BY cs.ID_RECURSO ,c.NOME\n order by cs.ID_RECURSO, c.NOME";
        } else {
        	sql = "SELECT (cs.ID_RECURSO || ' - ' || c.NOME) AS recurso, SUM(cs.VALOR), SUM(cs.RESTO), SUM(cs.LIVRE),  cs.id_recurso\n" +
        			"FROM CONTABIL_RECURSO_SALDO cs\n" + 
        			"INNER JOIN CONTABIL_RECURSO c ON cs.ID_RECURSO = c.ID_RECURSO\n" + 
        			"WHERE cs.ID_EXERCICIO = " + exercicio + "\n" + 
        			"AND cs.ID_RECURSO LIKE '9%'\n" + 
    				"AND cs.ID_ORGAO IN (" + condicao + ")\n" +
    				"GROUP BY recurso order by recurso";
        }
        
        // The raw year text goes to the report apart from the subtitle.
        RptCodigoAplicacao rpt = new RptCodigoAplicacao(acesso, visualizar, sql, subtitulo, txtExercicio.getText());
        rpt.setConsiderarRestosCancelados(considerarRestosCancelados);
        rpt.exibirRelatorio();
        // The dialog closes once exibirRelatorio returns.
        fechar();
    }

    /**
     * Sizes the array from getRowCount before reading rows. Each row becomes a CampoValor built
     * from the masked id plus the name, with the raw id as its second argument. createData keeps
     * only each element's toString text.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql); 
        
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection affects only the list's highlight. Checks live in the CheckableItem
        // flags, so several órgãos can be checked at once.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // locationToIndex maps the click point to the nearest row, so a click below the
                // last row toggles the last item.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().
                        getElementAt(index);
                item.setSelected(!item.isSelected());
                // Repaints only the clicked cell, so the renderer redraws it with the new flag.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Shares the model with ok, which reads the flags when a button is pressed.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Returns one CheckableItem per input, in the same order, all unchecked except a pre-check.
     * substring(0, 8) throws StringIndexOutOfBoundsException for a label shorter than eight
     * characters.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // Pre-checks the órgão whose masked id, the first eight characters of the label,
            // equals the current Global.Orgao.id masked the same way. Every other item starts
            // unchecked.
            if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id))) {
                items[i].setSelected(true);
            }

        }
        
        return items;
    }

    /**
     * Pairs a label with a check flag that is separate from the JList selection. Both the renderer
     * and ok depend on toString returning the label.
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

    /**
     * One JCheckBox instance paints every cell. Each call resets enabled, checked, font and text,
     * so nothing carries over from the row painted before. The isSelected and hasFocus arguments
     * are ignored, so the list's selection highlight is not drawn.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours come from UIManager once, at construction, and are not updated per cell.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }
}
