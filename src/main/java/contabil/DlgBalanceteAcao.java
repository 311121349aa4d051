/*
 * A dialog that collects a month, a fiscal year and either a set of checked organs or one
 * administrative unit, then passes them to RptBalanceteAcao to preview or print a balance report.
 * The three-argument constructor builds the widgets, replaces the month list, and loads organs
 * into a check list and units into a combo from the database. The check state of each organ lives
 * in CheckableItem objects reached through the field model, which ok reads when a button is
 * pressed. ok turns the choices into SQL filter fragments, runs the report and then disposes the
 * dialog.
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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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

import relatorio.balancete.RptBalanceteAcao;

/**
 * Only the three-argument constructor produces a usable dialog, because the (Frame, boolean)
 * constructor creates no widgets and loads no data.
 */
public class DlgBalanceteAcao extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private JButton btnImprimir;
    private JComboBox comboMes;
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
    private JRadioButton rdOrgao;
    private JRadioButton rdUnidade;
    private JSpinner spiAno;
    /**
     * Starts empty; preencherOrgao sets its view to the organ check list, so the list is rebuilt
     * each time that method runs.
     */
    private JScrollPane srcOrgao;
    /**
     * Despite its name, this combo holds the administrative units loaded by preencherUnidade, and
     * ok reads it only when rdUnidade is selected.
     */
    private JComboBox txtOrgao;

    /**
     * Builds three regions on the content pane: a header to the north, the button bar to the south
     * and the selection body in the center. pack() sizes the dialog only after all three are
     * added.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        labMes = new JLabel();
        comboMes = new JComboBox();
        srcOrgao = new JScrollPane();
        spiAno = new JSpinner();
        labMes1 = new JLabel();
        txtOrgao = new JComboBox();
        rdUnidade = new JRadioButton();
        rdOrgao = new JRadioButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("BALANCETES MENSAIS");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês para impressão");

        // getResource must find this image on the classpath, or the ImageIcon constructor receives
        // null and building the dialog fails.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The stretchable gap of 197 pushes the printer icon to the right edge while the title and
        // subtitle stay left-aligned.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(labSubTitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 197, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                        .add(jLabel6, 0, 0, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
        // Cancel only disposes the dialog through fechar, with no report and no other side effect.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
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
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(160, Short.MAX_VALUE)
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
                                        .add(jButton2, GroupLayout.PREFERRED_SIZE, 25, Short.MAX_VALUE)
                                        .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
                );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        labMes.setFont(new Font("Dialog", 0, 11));
        labMes.setText("Mês:");

        comboMes.setBackground(new Color(250, 250, 250));
        // This twelve-month model is temporary: the constructor calls preencherMes, which clears
        // it and puts "ABERTURA EXERCICIO" at index 0, so the indices used later come from that
        // list.
        comboMes.setModel(new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        spiAno.setFont(new Font("Dialog", 1, 11));

        labMes1.setFont(new Font("Dialog", 0, 11));
        labMes1.setText("Exercício:");

        txtOrgao.setBackground(new Color(254, 254, 254));
        txtOrgao.setFont(new Font("Dialog", 0, 11));
        // Clicking the unit combo switches the radio group to rdUnidade, so choosing a unit also
        // switches ok to unit mode.
        txtOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtOrgaoMouseClicked(evt);
            }
        });
        txtOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOrgaoActionPerformed(evt);
            }
        });

        rdUnidade.setBackground(new Color(254, 254, 254));
        buttonGroup.add(rdUnidade);
        rdUnidade.setFont(new Font("Dialog", 0, 11));
        rdUnidade.setText("Por unidade administrativa");

        rdOrgao.setBackground(new Color(254, 254, 254));
        buttonGroup.add(rdOrgao);
        rdOrgao.setFont(new Font("Dialog", 0, 11));
        // Organ mode is the default, so ok filters by checked organs unless the user picks the
        // unit option or clicks the unit combo.
        rdOrgao.setSelected(true);
        rdOrgao.setText("Por orgão");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(12, 12, 12)
                                                                .add(txtOrgao, 0, 404, Short.MAX_VALUE))
                                                        .add(rdUnidade)
                                                        .add(rdOrgao)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(labMes)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED, 82, Short.MAX_VALUE)
                                                                .add(labMes1)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(24, 24, 24)
                                                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)))
                                .addContainerGap())
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labMes)
                                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                        .add(spiAno, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                        .add(labMes1))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(rdOrgao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdUnidade)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(20, 20, 20))
                );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Print runs ok with visualizar false; the F7 button further down passes true to preview
     * instead.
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

    //BD
    private Acesso acesso;

    private void txtOrgaoActionPerformed(ActionEvent evt) {
    }

    /**
     * Selecting rdUnidade deselects rdOrgao because both belong to buttonGroup.
     */
    private void txtOrgaoMouseClicked(MouseEvent evt) {
        rdUnidade.setSelected(true);
    }

    /**
     * Only calls the superclass constructor, leaving every widget field and acesso null.
     */
    public DlgBalanceteAcao(final Frame parent, boolean modal) {
        super(parent, modal);
    }

    //Tipo balancete
    private int n_tent = 0;
    /**
     * Report type code; preencherMes reads it to decide whether to offer the closing months 13 and
     * 14.
     */
    private String tipo = "";

    /**
     * The order of steps matters: initComponents creates the widgets, tipo must be set before
     * preencherMes reads it, and acesso must be set before the two database loaders run.
     */
    public DlgBalanceteAcao(Acesso acesso, String titulo, String tipo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        // The year spinner starts at the current exercise, and ok passes its value to the report
        // as text.
        spiAno.setValue(Global.exercicio);

        preencherMes();

        // In the list from preencherMes each month's index equals its number, so a competence
        // month of 3 selects index 3, "MARÇO", and 0 selects the opening entry.
        comboMes.setSelectedIndex((Global.Competencia.mes));
        labTitulo.setText(titulo);

        preencherOrgao();
        preencherUnidade();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Each entry pairs a label with the month number as a string, and the number matches its
     * position in the combo. For tipo "RAZ" or "RZO" the list gets 15 entries, 0 through 14; for
     * any other type it has 13, 0 through 12.
     */
    private void preencherMes() {
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));

        if (tipo.equals("RAZ") || tipo.equals("RZO")) {
            comboMes.addItem(new CampoValor("FECHAMENTO MÊS 13", "13"));
            comboMes.addItem(new CampoValor("FECHAMENTO MÊS 14", "14"));
        }
    }

    /**
     * Loads every organ ordered by ID_ORGAO and shows each one as a checkable list row. The array
     * is sized from getRowCount before iteration, so the number of rows read must match that
     * count.
     */
    private void preencherOrgao() {
        String sql
                = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        Object[] orgao = new Object[qry.getRowCount()];

        int i = 0;
        while (qry.next()) {
            // The label is the masked organ id, a space and the name; createData later compares
            // the first eight characters of each entry's text with the masked current organ.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // The list holds CheckableItem wrappers built from each entry's text alone, so ok later
        // takes the organ code back out of the text, not from the CampoValor id.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // The list's own selection is not used for the
        // choice; checking is tracked per item in CheckableItem and toggled by the mouse listener
        // below.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click flips the check flag of the item under the pointer. Only that cell is
                // repainted, since the renderer draws the checkbox from CheckableItem.isSelected.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept in a field so ok can later walk the same items and read their check flags.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Loads only units whose TIPO_UNIDADE is 'U' for the current exercise, ordered by id. Each
     * combo entry shows "id - name" and keeps the id as its value. Items are appended without
     * clearing the combo first.
     */
    private void preencherUnidade() {
        String sql
                = "select ID_UNIDADE, NOME \n"
                + "from CONTABIL_UNIDADE \n"
                + "where TIPO_UNIDADE = 'U' and ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_UNIDADE";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            txtOrgao.addItem(new CampoValor(qry.getCurrentRow().getString(1) + " - " + qry.getCurrentRow().getString(2), qry.getCurrentRow().getString(1)));
        }

    }

    /**
     * Assigned in preencherOrgao and read by ok; before preencherOrgao runs it is null.
     */
    ListModel model;

    /**
     * Wraps each entry's text in an unchecked CheckableItem and pre-checks the row whose first
     * eight characters equal Global.Orgao.id masked with "##.##.##". The check therefore starts on
     * the current organ. Each text must be at least eight characters long for substring(0, 8).
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id))) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Holds the display text and a check flag that is separate from the JList selection, and it
     * starts unchecked.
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
     * One JCheckBox instance is reused to paint every cell. Each call resets enabled state, check
     * state, font and text from the item, so no state carries over between rows. The list's own
     * isSelected and hasFocus arguments are ignored.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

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
     * Builds two SQL fragments, at most one of them non-empty, and passes both to the report.
     * visualizar chooses between previewing and printing.
     */
    private void ok(boolean visualizar) {

        String condicao = "";
        String where_unidade = "";

        int n = model.getSize();

        if (rdOrgao.isSelected()) {
            for (int i = 0; i < n; i++) {
                CheckableItem item = (CheckableItem) model.getElementAt(i);
                if (item.isSelected()) {
                    // Keeps the first two characters of the row text and appends "0000". Rows
                    // "02.00.00 ..." and "05.00.00 ..." give "'020000','050000',", which later
                    // becomes "AND FH.ID_ORGAO IN ('020000','050000')".
                    condicao += "'" + item.toString().substring(0, 2) + "0000',";
                }
            }
            // This drops the trailing comma. If no item is checked, the user is told and no
            // report runs.
            if (condicao.length() == 0) {
                Util.mensagemAlerta("Selecione um órgão!");
                return;
            }
            condicao = condicao.substring(0, condicao.length() - 1);
            condicao = "AND FH.ID_ORGAO IN (" + condicao + ")";

        }

        // Because both radios share buttonGroup and rdOrgao starts selected, exactly one of the
        // two branches runs. In unit mode only the single selected unit id is used, quoted by
        // Util.quotarStr.
        if (rdUnidade.isSelected()) {
            CampoValor cv = (CampoValor) txtOrgao.getSelectedItem();
            where_unidade += "\nand UN.ID_UNIDADE = " + Util.quotarStr(cv.getId());
        }

        System.out.println(condicao);

        // The month index is passed as the month number, which works because of the ordering in
        // preencherMes. The month label, the year as text and both fragments go along with it; the
        // fragment for the unused mode is an empty string.
        RptBalanceteAcao rpt = new RptBalanceteAcao(this, acesso, visualizar, comboMes.getSelectedIndex(),
                spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), condicao, where_unidade);

        rpt.exibirRelatorio();
        // The dialog is disposed after exibirRelatorio returns, so every successful print or
        // preview closes it; only the empty-organ warning keeps it open.
        fechar();
    }
}
