/*
 * Shows a dialog where the user picks an exercise year and checks one or more organs, then hands
 * them to RptDespesasCusteadasRestosPagarCancelados. The Acesso constructor builds the widgets,
 * then fills the year combo and the organ check list from database queries run through the shared
 * acesso field. The organ list's model is kept in the model field so that ok can later read which
 * items are checked. Each click on an organ flips a flag in its CheckableItem, and
 * CheckListRenderer draws that flag as a check box. Print and preview both go through ok, which
 * validates, launches the report and disposes the dialog; Cancel only disposes it.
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
import java.util.Date;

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
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.saude.RptDespesasCusteadasRestosPagarCancelados;

public class DlgDespesaCusteadasRestosPagar extends HotkeyDialog   {
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JComboBox comboBim;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton radioBim;
    /**
     * Scroll pane whose viewport gets the organ JList, which is built in preencherOrgao rather
     * than in initComponents.
     */
    private JScrollPane srcOrgao;
    private Acesso acesso;
    /**
     * Model of CheckableItem objects behind the organ list; it stays null until preencherOrgao
     * runs, and ok reads the check flags from it.
     */
    ListModel model;

    /**
     * Only sets up the HotkeyDialog base and builds no widgets, so the dialog is usable only
     * through the Acesso constructor, which chains here.
     */
    public DlgDespesaCusteadasRestosPagar(Frame parent, boolean modal) {
       super(parent, modal);
    }

    public DlgDespesaCusteadasRestosPagar(Acesso acesso) {
        // Passes no owner frame and makes the dialog modal.
        this((Frame)null,true);
        // The widgets must exist before the fill methods run, and acesso must be assigned before
        // preencherAno and preencherOrgao, because both query through it.
        initComponents();
        radioBim.setSelected(true);
        this.acesso = acesso;
        preencherAno();
        preencherOrgao();
    }

    /** This method is called from within the constructor to
     * initialize the form.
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

        // Closing the window disposes it, the same as the Cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Despesas Custeadas Restos a Pagar Cancelados");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o ano para gerar o relatório");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 138, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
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

        // The grey header panel with title, subtitle and icon sits at the top of the content pane;
        // pnlCorpo fills the centre.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", 0, 11));

        radioBim.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", 0, 11));
        // radioBim is the only button in buttonGroup1 and starts selected, so ok always takes the
        // year from comboBim.
        radioBim.setSelected(true);
        radioBim.setText("Exercício:");

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new ActionListener() {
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
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the header and body panels.
        pack();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // false becomes the visualizar argument of the report.
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Same path as printing, but passes visualizar as true.
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    private void fechar(){
        dispose();
    }

    private void preencherAno(){
        comboBim.removeAllItems();

        // The "--" turns the rest of that SQL line into a comment, so the year filter only keeps
        // years up to the current year. Newest first means the current year is the first item and
        // is selected by default.
        String sql = "SELECT E.id_exercicio FROM exercicio E\n" +
        "WHERE -- E.id_exercicio > 2012 AND \n" +
        "E.id_exercicio <= " + Util.getAno(new Date()) + "\n" +
        "ORDER BY E.id_exercicio DESC";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()){
            // Each year is both the id and the text of its CampoValor; ok reads it back through
            // getId.
            comboBim.addItem(new CampoValor(String.valueOf(qry.getInt(1)), String.valueOf(qry.getInt(1))));
        }
    }

    private void preencherOrgao(){
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, so each row fetched fills one
        // slot.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while(qry.next()){
            // Item text is the code formatted with the eight-character mask "##.##.##", a space,
            // then the name; the raw code becomes the CampoValor id. Only the text survives
            // createData, so later steps take the code from the start of the text.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " +qry.getString(2), qry.getString(1));
            i++;
        }

        // The list holds CheckableItem wrappers, not the CampoValor objects.
        final JList lstOrgao = new JList(createData(orgao));

        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // List selection is separate from the check marks, and the renderer does not show it; one
        // row selected at a time does not limit how many organs can be checked.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0,4,0,0));
        // Each click toggles the check mark of the clicked item
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem)lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Only the clicked cell is repainted, which is enough because only that item's
                // flag changed.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's text in an unchecked CheckableItem and pre-checks the one whose first
     * eight characters equal Global.Orgao.id. Each text must therefore be at least eight
     * characters long.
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
     * Holds a row's display text and its check flag. The mouse listener flips the flag, the
     * renderer draws it and ok reads it, so the flag is the only record of which organs are
     * checked.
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
     * One JCheckBox instance is reused to paint every row; each call resets its state from the
     * item it draws.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours come from the look-and-feel list keys, so rows match a normal list
            // background.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * isSelected and hasFocus are ignored; the box shows only the item's own check flag, and
         * value must be a CheckableItem or the cast fails.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    private void ok(boolean visualizar){
        // Validates that at least one organ is checked, builds the SQL value list, reads the year,
        // then runs the report and closes the dialog; with nothing checked it only warns and the
        // dialog stays open.
        boolean validado = true;


        String condicao = "";
        String and = "";

            // Builds a comma separated list of the checked organs' codes
            int n = model.getSize();
            for(int i=0; i<n; i++){
                CheckableItem item = (CheckableItem)model.getElementAt(i);
                if(item.isSelected()){
                    // Uses the first two characters of the item text followed by "0000"; for a
                    // text starting "02.01.00", the entry is '020000',. Items that share their
                    // first two characters therefore add the same value more than once.
                    condicao += "'" + item.toString().substring(0, 2) + "0000',";
                }
            }
            // condicao is empty only when no item is checked, since every checked item adds quoted
            // text.
            if(condicao.trim().isEmpty()){
                validado = false;
                Util.mensagemAlerta("Selecione um órgão.");
            }
            if(!condicao.isEmpty()){
                // Drops the trailing comma; checking organs starting "01" and "03" gives
                // '010000','030000', ready to be placed in an SQL IN list.
                condicao = condicao.substring(0, condicao.length()-1);
            }

        if(validado){
            int bim = 0;
            if(radioBim.isSelected()){
                // The year comes from the CampoValor id as an integer, for example 2023 from
                // "2023".
                bim = Util.extrairInteiro(((CampoValor)comboBim.getSelectedItem()).getId());
            }

            // The report receives the connection, the quoted organ list, the preview flag and the
            // year; the dialog is disposed after exibirRelatorio returns.
            RptDespesasCusteadasRestosPagarCancelados  rpt = new RptDespesasCusteadasRestosPagarCancelados(this, acesso, condicao, visualizar, bim);
            rpt.exibirRelatorio();
            fechar();
        }
    }

}
