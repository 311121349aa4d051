/*
 * Shows a dialog where the user picks a month and ticks one or more organ entries, then hands
 * those choices to RptPessoalApuracao2 for printing or preview. The Acesso constructor builds the
 * widgets, stores the access object and then fills the organ list from CONTABIL_ORGAO. The list
 * model is kept in a field so that ok can later walk it. Ticks live in CheckableItem objects and
 * are drawn by a shared check box renderer, so they are independent of the JList's own selection.
 * The Imprimir and Visualizar buttons and the F6 and F7 methods all end in ok, differing only in
 * the visualizar flag.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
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

import relatorio.reo.RptPessoalApuracao2;

/**
 * The eventoF5, eventoF6 and eventoF7 methods below give the same actions as the Cancelar,
 * Imprimir and Visualizar buttons, matching the key names shown in the button labels.
 */
public class DlgAcompanhamentoPercentualPessoal extends HotkeyDialog {

    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JLabel labMes;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JScrollPane srcOrgao;
    private EddyNumericField txtValorPub;
    /**
     * Database access used to load the organ list and handed on to the report; it is set by the
     * Acesso constructor before preencherOrgao runs, which needs it.
     */
    private Acesso acesso;

    /**
     * Builds the header, the button bar and the body holding the month combo and the scroll pane
     * that preencherOrgao later fills; it must run before preencherOrgao, since srcOrgao is
     * created here.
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
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        srcOrgao = new JScrollPane();
        txtValorPub = new EddyNumericField();
        comboMes = new JComboBox<>();
        labMes = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        setTitle("Acompanhamento Percentual Pessoal");
        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Acompanhamento Percentual Pessoal");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o ano e mês");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 152, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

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

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(171, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap()));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 249, 244));
        pnlCorpo.setPreferredSize(new Dimension(200, 367));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtValorPub.setFont(new Font("Dialog", 1, 11));
        txtValorPub.setName("SALDO_ANTERIOR");

        comboMes.setBackground(new Color(250, 250, 250));
        // Month names are in calendar order, so the selected index plus one is the month number
        // used in ok, e.g. MARÇO at index 2 is month 3.
        comboMes.setModel(new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        labMes.setFont(new Font("Dialog", 0, 11));
        labMes.setText("Mês:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(txtValorPub, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(srcOrgao, GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(0, 0, 0).add(labMes).addPreferredGap(LayoutStyle.RELATED).add(comboMes, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labMes).add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(100, 100, 100).add(txtValorPub, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(18, 18, 18).add(srcOrgao, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE))).addContainerGap(35, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        setSize(new Dimension(500, 401));
        setLocationRelativeTo(null);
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

    /**
     * F5 closes the dialog like Cancelar, F6 calls ok with false like Imprimir, and F7 calls ok
     * with true like Visualizar.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }
    private int n_tent = 0;
    /**
     * Set by preencherOrgao to the list's model of CheckableItem entries; ok reads the tick states
     * from it, so it stays null until the list has been filled.
     */
    ListModel model;

    /**
     * Passes false as the modal flag to the superclass whatever modal holds, and builds no
     * widgets; the Acesso constructor calls it first and then does all the setup.
     */
    public DlgAcompanhamentoPercentualPessoal(java.awt.Frame parent, boolean modal) {
        super(parent, false);
    }

    /**
     * Order matters here: widgets first, then acesso, then preencherOrgao, which needs both
     * srcOrgao and acesso to be in place.
     */
    public DlgAcompanhamentoPercentualPessoal(Acesso acesso) {
        this(null, true);
        initComponents();
        txtValorPub.setEditable(false);
        this.acesso = acesso;
        preencherOrgao();
        setResizable(false);
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Loads every row of CONTABIL_ORGAO, ordered by ID_ORGAO, into a JList of CheckableItem
     * entries shown inside srcOrgao; the array is sized from getRowCount before the rows are
     * walked.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The label given to CampoValor is the ID masked as ##.##.## followed by a space and
            // the name, and the raw ID is passed as its second argument.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // Items are built from each CampoValor's toString text, so that text is both what the list
        // shows and what ok later cuts the organ code from.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click flips the tick of the cell under the pointer and repaints only that cell's
        // bounds; the JList selection itself plays no part in the ticks.
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept for ok, which reads the ticks back from this model.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's text in an unticked CheckableItem and pre-ticks any whose first 8
     * characters equal Global.Orgao.id, 8 being the width of a ##.##.## masked code; text shorter
     * than 8 characters makes substring throw.
     */
    private CheckableItem[] createData(Object strs[]) {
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
     * Holds a label and a tick flag that the mouse listener flips and ok reads; toString returns
     * the label, so the renderer and ok both see that text.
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
     * One check box instance draws every cell: each call resets its enabled state, tick, font and
     * text from the list and the CheckableItem, then returns itself. The isSelected argument is
     * ignored, so the tick comes only from the item.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Requires at least one ticked organ, turns the ticks into a comma separated list of quoted
     * codes and derives two month numbers, then builds and shows the report; visualizar is passed
     * through unchanged.
     */
    private void ok(boolean visualizar) {
        String condicao = "";
        // The month name comes from Util.getNomeMes with the 1-based month number of the
        // selection.
        String nomeMes = Util.getNomeMes((byte) (comboMes.getSelectedIndex() + 1));
        int n = model.getSize();
        if (comboMes.getSelectedItem().toString().equals("")) {
            Util.mensagemAlerta("Selecione um Mês!");
            return;
        }

        // Each ticked item gives its first two characters plus 0000 in quotes, e.g. 02.01.00
        // SECRETARIA becomes '020000'; two ticked items sharing the same two leading characters
        // yield the same code twice.
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao += "'" + item.toString().substring(0, 2) + "0000'" + ",";
            }
        }
        if (condicao.equals("")) {
            Util.mensagemAlerta("Selecione um Orgão!");
            return;
        }
        // Drops the trailing comma, so '010000','020000', becomes '010000','020000'; this line is
        // reached only after the empty case has returned, so there is always a comma to remove.
        condicao = condicao.substring(0, condicao.length() - 1);

        // mes is the month after the selected one and mesRCL the selected one: MARÇO at index 2
        // gives mes 4 and mesRCL 3.
        int mes = (comboMes.getSelectedIndex() + 1) + 1;
        int mesRCL = (comboMes.getSelectedIndex() + 1);

        // DEZEMBRO at index 11 gives mes 13, which wraps to 1, while mesRCL is set to 12.
        if (mes == 13) {
            mes = 1;
            mesRCL = 12;
        }

        // The two month numbers go to the report as strings, alongside the quoted code list, the
        // month name and the visualizar flag.
        RptPessoalApuracao2 rpt = new RptPessoalApuracao2(this, acesso, visualizar, String.valueOf(mes), condicao, String.valueOf(mesRCL), nomeMes);

        rpt.exibirRelatorio();

    }
}
