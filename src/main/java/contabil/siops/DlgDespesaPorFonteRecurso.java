/*
 * Shows a modal dialog where the user picks a bimester and checks one or more organs, then passes
 * a quoted, comma-separated organ list and the bimester's closing month to
 * RptDespesaPorFonteRecurso, either for preview or for printing. The constructor that takes Acesso
 * builds the widgets, fills the bimester combo with six fixed entries and loads organs from
 * CONTABIL_ORGAO into a checkbox list. Clicking a row flips a flag held in CheckableItem rather
 * than in the list's selection model, and ok reads those flags back through the saved model field.
 * preencherOrgao must run after initComponents and after acesso is set, and ok depends on the
 * model it stores.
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

import relatorio.siops.RptDespesaPorFonteRecurso;

/**
 * Dialog for the "Despesa por Fonte de Recursos" report; all real setup happens in the Acesso
 * constructor.
 */
public class DlgDespesaPorFonteRecurso extends HotkeyDialog {

    /**
     * Database access used by preencherOrgao for the organ query and handed on to the report.
     */
    private Acesso acesso;
    /**
     * List model of CheckableItem rows, stored by preencherOrgao; ok walks it to find checked
     * organs, so it is null until preencherOrgao has run.
     */
    ListModel model;

    /**
     * Builds the header, the body with the bimester radio and combo, an empty scroll pane that
     * preencherOrgao fills later, and a row of three buttons wired to the handlers below.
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
        // radioBim is the only button added to this group, so once the constructor selects it the
        // user cannot clear it by clicking.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", 0, 11));
        radioBim.setText("Por bimestre:");

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancel only disposes the dialog, without building a report.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        // Visualizar calls ok(true), so the report is asked for a preview.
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
        // Imprimir calls ok(false), the same path as Visualizar with the flag reversed.
        btnImprimir.addActionListener(new ActionListener() {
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
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            )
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

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes set by the GroupLayouts above, including the
        // fixed 162-pixel height of the organ list.
        pack();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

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
    private JScrollPane srcOrgao;

    /**
     * Only creates the dialog shell; it builds no components, so the widgets are null unless the
     * Acesso constructor is used.
     */
    public DlgDespesaPorFonteRecurso(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents creates srcOrgao and comboBim, and acesso must be set before
     * preencherOrgao runs its query.
     */
    public DlgDespesaPorFonteRecurso(Acesso acesso) {
        this(null, true);
        initComponents();
        // Selecting the radio makes ok read the bimester from the combo; otherwise bim would stay
        // 0.
        radioBim.setSelected(true);
        this.acesso = acesso;
        preencherMes();
        preencherOrgao();
    }

    /**
     * Used both by Cancel and by ok after the report has been shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Each entry's id is the last month of its bimester, for example the 3rd bimester carries "6";
     * ok turns that id into the int passed to the report.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("1° BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "6"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "8"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "10"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "12"));
    }

    /**
     * Loads every organ ordered by id and builds a CampoValor per row whose label is the masked id
     * followed by the name, with the raw id as value.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO " +
                "ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // One slot per row reported by the query, filled in order by the loop below.
        Object[] orgao = new Object[qry.getRowCount()];

        int i = 0;

        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData turns the organ values into CheckableItem rows, which become the list's
        // model.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only governs highlighting; any number of rows can be checked, because
        // checking is tracked in CheckableItem.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // Maps the click to the row under it, then flips that row's checked flag, so each
                // click on a row toggles it.
                int index = lstOrgao.locationToIndex(e.getPoint());

                CheckableItem item = (CheckableItem) lstOrgao
                        .getModel().getElementAt(index);
                item.setSelected(!item.isSelected());

                // Repaints just the clicked cell so the renderer redraws the checkbox with its new
                // state.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Kept so ok can read the checked flags after the list is in the scroll pane.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each value's toString text in a CheckableItem and checks in advance the items whose
     * first eight characters equal Global.Orgao.id. Every text needs at least eight characters,
     * because substring(0, 8) throws otherwise.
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
     * One list row: its display text and a checked flag that starts false and changes only through
     * setSelected.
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
     * A single JCheckBox reused to paint every row; colours come from the look-and-feel list keys
     * set once in the constructor.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * Resets enabled state, check mark, font and text on every call, so nothing carries over
         * from the last row painted; the isSelected and hasFocus arguments are ignored, so
         * selection and focus do not alter the painting.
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
     * Collects the checked organs, refuses to go on if none are checked, then opens the report
     * with that list and the bimester month and closes the dialog. Two checked rows whose text
     * starts with "01" and "03" give "'010000','030000',"; two rows sharing the same first two
     * characters add the same entry twice.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";
        int n = model.getSize();

        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Only the first 2 characters of the masked id are kept and padded with "0000", so
                // every selected item collapses to a 6-digit top-level id. Each entry ends in a
                // comma, so the string keeps a trailing comma, cut before the quoted list goes to
                // the report, which puts it inside IN (...).
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // condicao grows only when a row is checked, so an empty string means no organ was chosen;
        // the dialog stays open after the alert.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um órgão.");
        }
        if (validado) {
            // bim stays 0 when the radio is not selected, and no shown code clears it.
            int bim = 0;
            if (radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // Drops the final comma; the string has at least one entry here, so the cut never
            // reaches an empty string. The visualizar flag passes through unchanged to choose
            // preview or print.
            RptDespesaPorFonteRecurso rpt = new RptDespesaPorFonteRecurso(this, acesso, condicao.substring(0, condicao.length() - 1), visualizar, bim);
            rpt.exibirRelatorio();
            // The dialog closes only after exibirRelatorio returns.
            fechar();
        }
    }
}
