/*
 * Collects the options for the RptReceitaAdmDireta report in a modal dialog and passes them on.
 * The Acesso constructor builds the Swing form. It fills a combo with six bimesters and a list of
 * checkable organs read from CONTABIL_ORGAO, ticking in advance any organ that matches
 * Global.Orgao.id. The print and preview buttons both go through ok. That method reads the ticks
 * from the shared list model and turns them into a quoted, comma-separated list of codes. It then
 * checks the chosen mode and dates, builds and shows the report, and disposes the dialog.
 */
package relatorio.saude;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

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

import relatorio.siops.RptReceitaAdmDireta;

public class DlgReceitaAdmDireta extends HotkeyDialog {

    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JComboBox comboBim;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton radioBim;
    private JRadioButton radioPeriodo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    /**
     * Connection that preencherOrgao queries and ok passes to the report; it must be assigned
     * before preencherOrgao runs.
     */
    private Acesso acesso;
    /**
     * Model of the organ checklist, assigned at the end of preencherOrgao and read by ok. Each
     * element is a CheckableItem whose own flag, not the list's selection, records the tick.
     */
    ListModel model;

    /**
     * Only creates, styles and places the components. preencherMes and preencherOrgao must run
     * afterwards to fill comboBim and the srcOrgao viewport.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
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
        jLabel3 = new JLabel();
        txtDataInicio = new EddyFormattedTextField();
        txtDataFim = new EddyFormattedTextField();
        radioBim = new JRadioButton();
        radioPeriodo = new JRadioButton();
        // DISPOSE_ON_CLOSE releases the dialog when the window is closed, the same effect fechar
        // has for the Cancel button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        labTitulo.setText("Receita da Administração Direta");
        labSubTitulo.setFont(new Font("Dialog", Font.PLAIN, 11));
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo).add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 203, Short.MAX_VALUE).add(jLabel6).addContainerGap())
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED)
                .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(0, 1, Short.MAX_VALUE))
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // "First", "Last" and "Center" are BorderLayout's string constraints, so the header sits
        // at the top, the button bar at the bottom and the options body between them.
        getContentPane().add(jPanel1, "First");
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Each button only delegates: Cancel calls fechar, Visualizar calls ok(true) and Imprimir
        // calls ok(false).
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", Font.PLAIN, 11));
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
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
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
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(217, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).
                add(3, 3, 3).
                add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).
                add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
        
        getContentPane().add(jPanel4, "Last");
        pnlCorpo.setBackground(new Color(255, 255, 255));
        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("à");
        txtDataInicio.setForeground(new Color(0, 0, 255));
        txtDataInicio.setFont(new Font("Dialog", Font.BOLD, 11));
        // The mask fixes the typed form to day/month/year with slashes. ok hands this text to
        // Util.isDate and Util.extrairDate, and passes it to the report as typed.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName("");
        txtDataFim.setForeground(new Color(0, 0, 255));
        txtDataFim.setFont(new Font("Dialog", Font.BOLD, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName("");
        radioBim.setBackground(new Color(255, 255, 255));
        // Both radios share buttonGroup1, so only one mode is on at a time. Bimester mode starts
        // selected, which means ok skips the date checks unless the user switches to period mode.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", Font.PLAIN, 11));
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");
        
        radioPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", Font.PLAIN, 11));
        radioPeriodo.setText("Por periodo:");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
                .add(13, 13, 13))
                .add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(radioBim)
                .add(radioPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(pnlCorpoLayout.createSequentialGroup().add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .add(comboBim, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(235, Short.MAX_VALUE)))));
        pnlCorpoLayout.
        setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(radioBim)
                .add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel3).add(txtDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .
                add(radioPeriodo))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE).add(55, 55, 55)
                ));
        getContentPane().add(pnlCorpo, "Center");
        pack();
    }

    /**
     * Print path: identical to the preview path except that ok receives visualizar false.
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
     * Sets only the parent and modality; it builds no components and fills no model. ok depends on
     * the model that only the Acesso constructor sets up.
     */
    public DlgReceitaAdmDireta(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. initComponents must create comboBim before preencherMes fills it and an
     * index is chosen, and acesso must be set before preencherOrgao queries through it. For
     * competence month 5, (5 - 1) / 2 = 2 selects the third bimester, whose id is 6.
     */
    public DlgReceitaAdmDireta(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        // bimestre que contém o mês da competência
        comboBim.setSelectedIndex((Global.Competencia.mes - 1) / 2);
        preencherOrgao();
    }

    private void fechar() {
        this.dispose();
    }
    /**
     * Each item's id is the last month of its bimester (2, 4, … 12), and ok parses that id as the
     * bim value for the report. Clearing first keeps a repeated call from doubling the entries.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("1° BIMESTRE","2"));
        comboBim.addItem(new CampoValor("2º BIMESTRE","4"));
        comboBim.addItem(new CampoValor("3º BIMESTRE","6"));
        comboBim.addItem(new CampoValor("4° BIMESTRE","8"));
        comboBim.addItem(new CampoValor("5° BIMESTRE","10"));
        comboBim.addItem(new CampoValor("6° BIMESTRE","12"));
    }
     private void preencherOrgao() {
        // Rows come ordered by ID_ORGAO, so the list order follows the organ code.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iterating. Each row becomes a CampoValor
        // labelled with the code, masked as ##.##.##, then a space and the name; its id is the raw
        // code.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData keeps only each entry's text, so from here on an organ is known only through
        // its label. ok recovers the code from that label's first two characters.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // SINGLE_SELECTION limits only the highlighted row. Ticks live in the CheckableItem flags,
        // so any number of organs can be ticked.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            // Flips the flag of the cell under the pointer and repaints only that cell's bounds.
            // The renderer reads the flag at paint time, and the array-backed model fires no
            // change event when a flag changes.
            public void mouseClicked(MouseEvent e) {
                // alterna a marcação do item clicado
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // ok reads this model, so the dialog can be used only after this assignment.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's toString text in an unticked CheckableItem. It then ticks those whose
     * first eight characters, the length of a ##.##.## code, equal Global.Orgao.id. substring(0,
     * 8) throws if a text is shorter than eight characters, and an empty array yields an empty
     * list.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem items[] = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a label with a tick flag. The flag starts false and changes only through setSelected,
     * called from createData or on a mouse click.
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
     * A single JCheckBox paints every cell: each call reconfigures it from the list and the item,
     * then returns the same instance.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The tick comes from the item's own flag, and the isSelected and hasFocus arguments are
         * ignored, so the list's selection highlight never shows.
         */
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Shared by preview (true) and print (false). It builds the organ list first, then validates.
     * Only when every check passes does it create the report and close the dialog; on a failure an
     * alert is shown and the dialog stays open.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;

        String condicao = "";
        String and = "";
        int n = model.getSize();
        // Each ticked item adds its first two characters plus 0000, quoted and followed by a
        // comma. Ticking items that start with 02 and 05 gives '020000','050000',. Two ticked
        // items with the same first two characters add the same entry twice.
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // With no organ ticked the string stays empty, and the method stops here with an alert.
        // This also means the trailing-comma cut below never runs on an empty string.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        }
        else if (radioPeriodo.isSelected()) {
            if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd())
                    || !Util.isDate(txtDataFim.getText(), Global.gAcesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText(), acesso.getSgbd()))) != Global.exercicio
                    || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText(), acesso.getSgbd()))) != Global.exercicio) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            }
        }
        if (validado) {
            // bim stays 0 in period mode. In bimester mode it becomes the selected combo id, for
            // example 6 for the third bimester.
            int bim = 0;
            if (radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // Drops the trailing comma, turning '020000','050000', into '020000','050000'. The
            // string is non-empty here because the empty case was rejected above.
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);

            // The report sums the ticked organs, whose quoted list it puts inside IN (...). The
            // dates are passed as typed, even in bimester mode. The last flag tells the report
            // which mode applies.
            RptReceitaAdmDireta rpt = new RptReceitaAdmDireta(this, acesso, condicao, visualizar, txtDataInicio.getText(),txtDataFim.getText(), bim, radioPeriodo.isSelected());
            rpt.exibirRelatorio();
            // The dialog is disposed only after exibirRelatorio returns, whichever button started
            // the call.
            fechar();

        }
    }

}
