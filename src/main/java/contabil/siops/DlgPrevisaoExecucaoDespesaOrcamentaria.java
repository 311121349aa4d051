/*
 * Dialog where the user picks a bimester and one or more organs, then opens the
 * RptSiopsPrevisaoDespesa report for preview or for printing. The Acesso constructor builds the
 * Swing components and sets the year spinner from Global.exercicio. It fills the bimester combo
 * and loads organs from CONTABIL_ORGAO into a check-box list, pre-checking the one whose masked id
 * equals Global.Orgao.id. Choosing a bimester stores its pair of numbers in bim1/bim2, and the
 * Imprimir and Visualizar buttons and the F6/F7 keys all call ok. ok validates the choices, turns
 * the checked organs into a quoted list and hands everything to the report.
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
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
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

import relatorio.siops.RptSiopsPrevisaoDespesa;

/**
 * Extends HotkeyDialog, whose eventoF5/F6/F7 hooks are overridden below so the function keys do
 * the same as the buttons.
 */
public class DlgPrevisaoExecucaoDespesaOrcamentaria extends HotkeyDialog {

    /**
     * Pair of consecutive numbers for the chosen bimester, set by comboBimActionPerformed and read
     * by ok. Both stay 0 until a real bimester is picked.
     */
    private int bim1;
    private int bim2;
    private double vl_rcl;
    private String valores_rcl = null;
    private String ret_subst = null;
    private int quadrimestre;
    private int semestre;
    private int mes;
    private int bimestre;    
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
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
    /**
     * Set by the Acesso constructor before preencherOrgao runs; used for the organ query and
     * passed on to the report.
     */
    private Acesso acesso;

    /**
     * Builds the window in three BorderLayout regions: a header panel at the top, the button bar
     * at the bottom, and pnlCorpo in the center holding the year spinner, the bimester combo and
     * the organ list.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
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
        comboBim = new JComboBox<>();
        // Left empty here; preencherOrgao later puts the organ check list in its viewport, so
        // initComponents must run first.
        srcOrgao = new JScrollPane();
        // Closing the window disposes it, the same outcome as the Cancelar button and F5.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RREO");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o ano, bimestre ou mes");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 394, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(502, 502, 502)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(344, Short.MAX_VALUE)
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
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimir))
                .add(114, 114, 114)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 249, 244));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        labMes.setFont(new Font("Dialog", 0, 11));
        labMes.setText("Selecione o Bimestre:");

        labMes1.setFont(new Font("Dialog", 0, 11));
        labMes1.setText("Exercício:");

        spiAno.setFont(new Font("Dialog", 1, 11));

        comboBim.setBackground(new Color(250, 250, 250));
        // Every selection change updates bim1/bim2 at once, so they already match the combo by the
        // time ok reads them.
        comboBim.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(srcOrgao)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(labMes1)
                            .add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(labMes)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(1, 1, 1)
                                .add(comboBim, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)))
                        .add(69, 442, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(labMes1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(spiAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(labMes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboBim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Maps combo index k (1 to 6) to bim1 = 2k-1 and bim2 = 2k. For example, index 3 ("3º
     * BIMESTRE") gives 5 and 6. Index 0 (the placeholder) or -1 (empty combo) matches no case and
     * leaves the previous values untouched.
     */
    private void comboBimActionPerformed(ActionEvent evt) {
        switch (comboBim.getSelectedIndex()) {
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

    /**
     * Print path: ok(false). A SQLException is only logged at SEVERE, with no message shown to the
     * user.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        try {
            ok(false);
        } catch (SQLException ex) {
            Logger.getLogger(DlgPrevisaoExecucaoDespesaOrcamentaria.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Cancelar disposes the dialog without producing a report.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Preview path: ok(true), with the same logging-only handling of SQLException.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        try {
            ok(true);
        } catch (SQLException ex) {
            Logger.getLogger(DlgPrevisaoExecucaoDespesaOrcamentaria.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Imprimir button.
     */
    protected void eventoF6() {
        try {
            ok(false);
        } catch (SQLException ex) {
            Logger.getLogger(DlgPrevisaoExecucaoDespesaOrcamentaria.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    protected void eventoF7() {
        try {
            ok(true);
        } catch (SQLException ex) {
            Logger.getLogger(DlgPrevisaoExecucaoDespesaOrcamentaria.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String tipo = "";
    /**
     * Model of the organ list, kept after preencherOrgao so that ok can read each item's checked
     * state. It is null until preencherOrgao runs.
     */
    ListModel model;

    /**
     * Only sets up the window. The components are not built here, so this constructor alone leaves
     * the fields null; the Acesso constructor calls it and then builds everything.
     */
    public DlgPrevisaoExecucaoDespesaOrcamentaria(Frame parent, boolean modal) {
        super(parent, false);
        setResizable(false);
    }

    /**
     * Item position equals the bimester number (index 1 is "1º BIMESTRE", and so on).
     * comboBimActionPerformed and ok rely on that order, which places the placeholder at index 0.
     */
    private void preencherBimestre() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE...", "0"));
        comboBim.addItem(new CampoValor("1º BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5º BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6º BIMESTRE", "6"));
    }

    /**
     * The order matters. initComponents must create spiAno, comboBim and srcOrgao before they are
     * filled, and acesso must be stored before preencherOrgao queries with it.
     */
    public DlgPrevisaoExecucaoDespesaOrcamentaria(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        setResizable(false);

        this.acesso = acesso;
        spiAno.setValue(Global.exercicio);
        preencherBimestre();        
        labTitulo.setText(titulo);
        preencherOrgao();

    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Loads every organ ordered by id and shows them as a list of check boxes inside srcOrgao.
     * Each row is labelled with the masked id followed by the name.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, and slots are filled in query
        // order.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The label starts with the id masked as "##.##.##". createData and ok both cut
            // prefixes from this label text, so its format must stay as is.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        final JList lstOrgao = new JList<>(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only governs the list's highlight. Checking is tracked separately in
        // each CheckableItem, so any number of organs can be checked.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click anywhere on a row toggles that item's check flag. Only that cell is repainted,
        // since the renderer reads the flag on each paint.
        lstOrgao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Stored in the field so ok iterates the same CheckableItem objects that the clicks
        // toggle.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each label in an unchecked CheckableItem and pre-checks the ones whose first 8
     * characters, the width of the "##.##.##" mask, equal Global.Orgao.id.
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
     * List entry pairing a display label with a check flag that is independent of the list's
     * selection. toString returns the label, which is what the renderer shows and what ok slices.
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
     * A single JCheckBox is reused to paint every cell. Each call resets its text, font, enabled
     * state and check mark from the current item.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The check mark comes from the item's own flag; the isSelected and hasFocus arguments are
         * not used, so list selection draws no highlight.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Shared entry point for print (visualizar false) and preview (visualizar true). It stops with
     * an alert if no bimester is chosen or no organ is checked; otherwise it builds the organ
     * condition and shows the report.
     */
    private void ok(boolean visualizar) throws SQLException {
        // Index 0 is the "SELECIONE..." placeholder, so it is rejected here.
        if (comboBim.getSelectedIndex() <= 0) {
            Util.mensagemAlerta("Selecione uma opção!");
            return;
        }
        int bim = 0;
        // The initial 0 is overwritten at once; bim is never below 1 here because the placeholder
        // at index 0 was rejected above.
        bim = comboBim.getSelectedIndex();

        String condicao = "";
        // Walks every organ in list order and keeps only the checked ones.
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Takes the first two characters of the label and appends "0000". For example,
                // labels "02.01.00 ..." and "05.03.00 ..." produce "'020000','050000'," at this
                // point.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // An empty string means nothing was checked, so no report is built.
        if (condicao.equals("")) {
            Util.mensagemAlerta("Selecione um Orgão!");
            return;
        }
        // Drops the trailing comma, so the example above becomes "'020000','050000'". The empty
        // case has already returned, so the string is at least one quoted item long here.
        condicao = condicao.substring(0, condicao.length() - 1);
        // bim is the combo index, so "1º BIMESTRE" (index 1) gives bim 1, while bim1/bim2
        // come from comboBimActionPerformed (index 1 gives 1 and 2). The report receives both,
        // plus the item label text.
        RptSiopsPrevisaoDespesa rpt = new RptSiopsPrevisaoDespesa(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, this);
        // Hands control to the report, which receives the visualizar flag chosen by the button or
        // key.
        rpt.exibirRelatorio();        
    }
}
