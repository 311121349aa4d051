/*
 * Builds a modal dialog that collects the parameters for the RptReceitaPorRecursoSubCategoria
 * report and then runs it. The parameters are an exercise year, a four-month period, a set of
 * checked organs and three UFMF amounts for the chosen year and the two years before it. The
 * Acesso constructor builds the widgets and seeds the year and its labels from Global.exercicio.
 * It then swaps in the period choices and loads the organs from CONTABIL_ORGAO into a checkbox
 * list, whose model is kept in the model field. Print and preview both call ok, which validates
 * the input, turns the checked organs into a quoted code list, maps the period to a month range
 * and passes everything to the report before closing the dialog; Cancel only disposes it.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog whose widgets exist only after initComponents runs, which the Acesso constructor does;
 * check state of the organ list lives in CheckableItem objects rather than in the JList selection.
 */
public class DlgReceitaPorRecursoSubCategoria extends HotkeyDialog {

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
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel lblAno1;
    private JLabel lblAno2;
    private JLabel lblAno3;
    private JPanel pnlCorpo;
    private JSpinner spiAno;
    private JScrollPane srcOrgao;
    /**
     * The three UFMF fields line up with the chosen year minus two, minus one and the year itself.
     * Each starts at "0,00" and is read with parseBrStrToDouble in ok.
     */
    private EddyNumericField txtUFMFAno1;
    private EddyNumericField txtUFMFAno2;
    private EddyNumericField txtUFMFAno3;
    /**
     * Data access used both to query the organ list and to build the report; it must be set before
     * preencherOrgao runs.
     */
    private Acesso acesso;

    /**
     * Creates and lays out three regions: header in NORTH, button bar in SOUTH and form body in
     * CENTER. It only wires listeners and loads no data, so it must run before any method that
     * reads or fills the widgets.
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
        comboMes = new JComboBox<>();
        txtUFMFAno1 = new EddyNumericField();
        srcOrgao = new JScrollPane();
        lblAno1 = new JLabel();
        lblAno2 = new JLabel();
        lblAno3 = new JLabel();
        txtUFMFAno2 = new EddyNumericField();
        txtUFMFAno3 = new EddyNumericField();

        // Closing the window with the title bar disposes it, which has the same effect as the
        // Cancel button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RECEITAS POR FONTE DE RECURSO E SUBCATEGORIA");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês e ano");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(labSubTitulo))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
                                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancel closes the dialog without building any report.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        // Preview path, calling ok with visualizar set to true.
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print path, calling ok with visualizar set to false; the layout places it before Preview
        // and Cancel.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(140, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new Font("Dialog", 0, 11));
        labMes.setText("Selecione um mês:");

        labMes1.setFont(new Font("Dialog", 0, 11));
        labMes1.setText("Exercício:");

        spiAno.setFont(new Font("Dialog", 1, 11));
        // Keeps the three UFMF labels in step with the year; a programmatic setValue in the
        // constructor fires this listener too.
        spiAno.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spiAnoStateChanged(evt);
            }
        });
        spiAno.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                spiAnoFocusLost(evt);
            }
        });
        spiAno.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                spiAnoMouseClicked(evt);
            }
        });
        spiAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                spiAnoKeyPressed(evt);
            }
        });

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // These four strings are only a placeholder model; the Acesso constructor removes them and
        // adds three CampoValor items, so the blank entry is never offered there.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] { "1° Quadrimestre", "2° Quadrimestre", "3° Quadrimestre", " " }));

        txtUFMFAno1.setToolTipText("");
        txtUFMFAno1.setFont(new Font("Dialog", 0, 11));

        srcOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                srcOrgaoMouseClicked(evt);
            }
        });

        lblAno1.setFont(new Font("Dialog", 0, 11));
        lblAno1.setText("UFMF:");

        lblAno2.setFont(new Font("Dialog", 0, 11));
        lblAno2.setText("UFMF:");

        lblAno3.setFont(new Font("Dialog", 0, 11));
        lblAno3.setText("UFMF:");

        txtUFMFAno2.setToolTipText("");
        txtUFMFAno2.setFont(new Font("Dialog", 0, 11));

        txtUFMFAno3.setToolTipText("");
        txtUFMFAno3.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(srcOrgao)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(labMes1)
                                                                .add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(labMes)
                                                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(lblAno1)
                                                                .add(lblAno2)
                                                                .add(lblAno3))
                                                        .add(82, 82, 82)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(txtUFMFAno3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .add(txtUFMFAno2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .add(txtUFMFAno1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                                        .add(0, 192, Short.MAX_VALUE)))
                        .addContainerGap())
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
                                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtUFMFAno1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(lblAno1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lblAno2)
                                .add(txtUFMFAno2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lblAno3)
                                .add(txtUFMFAno3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Print button handler; ok(false) shares all validation and report building with the preview
     * button.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Cancel button handler.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Preview button handler.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void srcOrgaoMouseClicked(MouseEvent evt) {

    }

    private void spiAnoMouseClicked(MouseEvent evt) {

    }

    private void spiAnoKeyPressed(KeyEvent evt) {

    }

    private void spiAnoFocusLost(FocusEvent evt) {

    }

    /**
     * Rewrites the labels relative to the spinner year; for 2023 they read "UFMF Ano 2021:", "UFMF
     * Ano 2022:" and "UFMF Ano 2023:", matching the order of the three fields.
     */
    private void spiAnoStateChanged(ChangeEvent evt) {
        if (!spiAno.toString().equals("")) {
            lblAno1.setText("UFMF Ano " + (Util.extrairInteiro(spiAno.getValue()) - 2) + ":");
            lblAno2.setText("UFMF Ano " + (Util.extrairInteiro(spiAno.getValue()) - 1) + ":");
            lblAno3.setText("UFMF Ano " + Util.extrairInteiro(spiAno.getValue()) + ":");
        }
    }

    private String IdOrgao = "";
    /**
     * List model of CheckableItem objects, filled by preencherOrgao and read by ok; it is null
     * until preencherOrgao has run.
     */
    ListModel model;

    /**
     * Only passes owner and modality to HotkeyDialog and builds no widgets; used alone, it leaves
     * every component field null.
     */
    public DlgReceitaPorRecursoSubCategoria(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Sets up a ready-to-use dialog. The order matters: widgets first, then acesso, then defaults,
     * and the database load last, because the load uses both acesso and srcOrgao.
     */
    public DlgReceitaPorRecursoSubCategoria(Acesso acesso) {
        this(null, true);

        initComponents();
        this.acesso = acesso;
        // Setting the value fires spiAnoStateChanged, which fills the labels; the next three lines
        // then write the labels straight from Global.exercicio as well.
        spiAno.setValue(Global.exercicio);
        lblAno1.setText("UFMF Ano " + Util.extrairStr(Global.exercicio - 2) + ":");
        lblAno2.setText("UFMF Ano " + Util.extrairStr(Global.exercicio - 1) + ":");
        lblAno3.setText("UFMF Ano " + Util.extrairStr(Global.exercicio) + ":");

        // Comma decimal format, the same one parseBrStrToDouble reads in ok, so an untouched field
        // yields zero.
        txtUFMFAno1.setText("0,00");
        txtUFMFAno2.setText("0,00");
        txtUFMFAno3.setText("0,00");

        this.IdOrgao = Global.Orgao.id;
        // Replaces the placeholder strings. The item order has to match the index checks in ok,
        // where index 0 means months 1 to 4, index 1 months 5 to 8 and index 2 months 9 to 12.
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("1º QUADRIMESTRE", "1"));
        comboMes.addItem(new CampoValor("2º QUADRIMESTRE", "2"));
        comboMes.addItem(new CampoValor("3º QUADRIMESTRE", "3"));
        // Runs last because it needs acesso, set just above, to query the organs.
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Loads every organ row ordered by ID_ORGAO and shows it as a checkbox list inside srcOrgao.
     * It also stores the list model in the model field so that ok can read the check states later.
     */
    private void preencherOrgao() {
        String sql = null;
        String IdOrgao = Global.Orgao.id;

        sql = "select ID_ORGAO, NOME from CONTABIL_ORGAO order by ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The array is sized from getRowCount before iterating, and the loop fills one slot per
        // row, so the count must match the rows that next returns.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The display text starts with ID_ORGAO formatted through the mask "##.##.##", then a
            // space and NOME; the raw ID_ORGAO is kept as the value.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // Wraps each CampoValor in a CheckableItem built from its toString text, so only the text
        // survives into the list.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only limits the highlight; checking goes through each item's own flag,
        // so several organs can be checked at once.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // a click toggles the checkbox of the item under the pointer
        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the nearest cell, so a click below the last row still
                // lands on the last item.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem)lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Only the clicked cell is repainted; the renderer reads the flag at paint time,
                // so without this repaint the checkbox would not change on screen until some later
                // repaint.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);

                int qtdeOpcoes = model.getSize();

                int selecionados = 0;
                for (int i = 0; i < qtdeOpcoes; i++) {
                    CheckableItem item2 = (CheckableItem) model.getElementAt(i);
                    if (item2.isSelected()) {
                        selecionados++;
                    }
                }
            }
        });
        // The JList itself is local, so this field is the only way ok reaches the items.
        this.model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Turns the loaded values into unchecked CheckableItems and pre-checks the one matching the
     * current organ. For example, text "02.01.00 NAME" is checked when Global.Orgao.id equals
     * "02.01.00".
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // Compares the first eight characters, the length of the "##.##.##" mask, with
            // Global.Orgao.id. Any item text shorter than eight characters makes substring throw
            // StringIndexOutOfBoundsException.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * List entry pairing a fixed label with a mutable check flag. toString returns the label,
     * which the renderer draws and ok parses for the organ code.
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
     * A single JCheckBox reused to paint every row. It ignores the list's isSelected and hasFocus
     * arguments, so rows show only their checked state and no selection highlight.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Uses the look-and-feel list colours so the checkbox rows blend with an ordinary list
            // background.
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
     * Validates the form and runs the report, for preview when visualizar is true or for printing
     * otherwise. It returns early, leaving the dialog open, when no organ is checked, the year is
     * empty or the year is below 2018. Otherwise it closes the dialog whether the report succeeds
     * or fails.
     */
    private void ok(boolean visualizar) {
        String condicao = "";
        int n = model.getSize();

        // list of checked orgao codes, reduced to their first two digits
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // An item whose text starts "02" adds "'020000'," here; two checked items starting
                // "02" and "03" build "'020000','030000',". Items sharing their first two
                // characters produce duplicate entries.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // Second pass used only to find out whether anything is checked. Any checked item also
        // makes condicao non-empty, which the trim below relies on.
        boolean selected = false;
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                selected = true;
            }
        }

        if (selected == false) {
            Util.mensagemAlerta("Escolha o orgão!");
            return;
        }

        if (spiAno.toString().equals("")) {
            Util.mensagemAlerta("Escolha o exercício!");
            return;
        } else if (Util.extrairDouble(spiAno.getValue()) < 2018) {
            Util.mensagemAlerta("Exercício deve ser maior ou igual a 2018!");
            return;
        }

        // Drops the trailing comma. This is only safe after the selection check above: with
        // nothing checked condicao would be "" and substring(0, -1) would throw.
        condicao = condicao.substring(0, condicao.length() - 1);

        String quadrimestre = "";
        int mes = 0;

        // Maps the combo index to an SQL month range for the report. If the index is none of 0 to
        // 2, quadrimestre stays "" and is passed on unchanged.
        if (comboMes.getSelectedIndex() == 0) {
            quadrimestre = "BETWEEN 1 AND 4";
            mes = 4;
        } else if (comboMes.getSelectedIndex() == 1) {
            quadrimestre = "BETWEEN 5 AND 8";
            mes = 8;
        } else if (comboMes.getSelectedIndex() == 2) {
            quadrimestre = "BETWEEN 9 AND 12";
            mes = 12;
        }

        // Same text as the comboMes argument given to the report, so the period label reaches it
        // twice.
        String strPeriodo = comboMes.getSelectedItem().toString();

        System.out.println(condicao);
        try {
            // Year goes as a string and the three UFMF fields as doubles in year order. condicao
            // is the comma-separated quoted code list ready for an SQL IN clause.
            RptReceitaPorRecursoSubCategoria rpt = new RptReceitaPorRecursoSubCategoria(this, acesso, visualizar, quadrimestre, Util.extrairStr(spiAno.getValue()), comboMes.getSelectedItem().toString(), condicao, strPeriodo, Util.parseBrStrToDouble(txtUFMFAno1.getText()), Util.parseBrStrToDouble(txtUFMFAno2.getText()), Util.parseBrStrToDouble(txtUFMFAno3.getText()));
            rpt.exibirRelatorio();
        } catch (Exception ex) {
            // Any exception while building or showing the report is reported here instead of
            // propagating out of the button handler.
            Util.erro("Falha ao gerar relatorio.", ex);
        }
        // Runs after both success and a caught failure, so the dialog closes once a report attempt
        // has been made.
        fechar();
    }

}
