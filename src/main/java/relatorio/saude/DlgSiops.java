/*
 * Collects the options for a report that runs by bimester or by date range over one or more
 * checked organs, then hands them to RptModeloSiops. The constructor taking an Acesso builds the
 * widgets, fills the bimester combo, preselects a bimester from the logged competence month, and
 * loads the organ list from CONTABIL_ORGAO into a check-box list whose model is kept in a field.
 * The Imprimir and Visualizar buttons both go through ok. ok turns the checked organs into a
 * quoted code list, validates the chosen period, and when everything is valid runs the report and
 * disposes the dialog. Cancelar only disposes it.
 */
package relatorio.saude;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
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
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.siops.RptModeloSiops;

public class DlgSiops extends HotkeyDialog {
    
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
    private JCheckBox jcbRecProprio;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton radioBim;
    private JRadioButton radioPeriodo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;

    /**
     * Database access given to the constructor. preencherOrgao runs its query through it, and ok
     * uses its SGBD to parse the typed dates and passes it on to the report.
     */
    private Acesso acesso;

    /**
     * Creates every widget, puts the header panel at PAGE_START, the button bar at PAGE_END and
     * the form at CENTER, then packs the dialog. It must run before preencherMes and
     * preencherOrgao, which fill comboBim and srcOrgao and would otherwise dereference null
     * fields.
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
        jcbRecProprio = new JCheckBox();

        // Closing the window releases the dialog the same way fechar does, without running any
        // report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Execução Financeira - Por Blocos");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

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
                .addPreferredGap(LayoutStyle.RELATED, 203, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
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

        getContentPane().add(jPanel4, BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtDataInicio.setForeground(new Color(0, 0, 255));
        txtDataInicio.setFont(new Font("Dialog", 1, 11));
        // The mask limits the field to two, two and four digits separated by slashes. ok reads
        // this text for validation and passes it unchanged to the report.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName("");

        txtDataFim.setForeground(new Color(0, 0, 255));
        txtDataFim.setFont(new Font("Dialog", 1, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName("");

        radioBim.setBackground(new Color(255, 255, 255));
        // buttonGroup1 makes the two radio buttons mutually exclusive. radioBim starts selected,
        // so bimester mode is the default, and ok tests radioPeriodo to decide which mode applies.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", 0, 11));
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", 0, 11));
        radioPeriodo.setText("Por periodo:");

        // The state of this box is passed unchanged as the last argument of the report
        // constructor.
        jcbRecProprio.setText("Valor Pago no Recurso Próprio ");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jcbRecProprio)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
                        .add(13, 13, 13))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(radioBim)
                            .add(radioPeriodo))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .add(comboBim, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(235, Short.MAX_VALUE))))
            );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioBim)
                    .add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel3)
                        .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(radioPeriodo))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(jcbRecProprio)
                .add(14, 14, 14))
            );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Prints rather than previews: ok receives false as its visualizar flag.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
       ok(false);
    }

    /**
     * Leaves without validating or running anything.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Previews the report: ok receives true as its visualizar flag.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Only calls the superclass. It builds no widgets and loads no data, so every component field
     * and model stay null. The Acesso constructor is the one that yields a usable dialog.
     */
    public DlgSiops(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Chains to the other constructor with a null parent and modal set to true, then builds and
     * fills the form in the order the later steps depend on.
     */
    public DlgSiops(Acesso acesso) {
        this(null, true);

        initComponents();

        // acesso must be stored before preencherOrgao runs, because that method dereferences it to
        // run its query.
        this.acesso = acesso;

        preencherMes();
        // The combo ids are the even months 2 to 12, so month / 2 - 1 maps a competence month to
        // its bimester index. For example, month 5 gives 5/2-1 = 1, the 2nd bimester, and month 12
        // gives index 5. Month 1 gives -1, so the index is held at 0, the 1st bimester.
        comboBim.setSelectedIndex(Math.max(0, Global.Competencia.mes / 2 - 1));

        // Runs last, so the list is built only after acesso is set and srcOrgao exists to receive
        // it.
        preencherOrgao();
    }

    /**
     * Called by Cancelar and after a report has been shown. It is not called when validation
     * fails, so the user can correct the form.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Clears the combo first so a repeated call cannot duplicate entries. Each item's id is the
     * even closing month of its bimester, and ok parses that id as bim. For example, picking the
     * third item gives id "6", so bim is 6.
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
     * Reads every organ ordered by id and builds one label per row. The label is the id formatted
     * with the mask ##.##.##, a space, and the name, with the raw id kept as the value. The labels
     * are then turned into checkable items shown in srcOrgao.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating. Each next() fills one slot, and
        // i counts the slots filled so far.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2),
                    qry.getString(1));
            i++;
        }

        // The custom renderer draws each row as a check box. SINGLE_SELECTION limits only the
        // highlighted row. Checked state lives in each CheckableItem, so any number of organs can
        // be checked at once.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click flips the checked flag of the row under the pointer. Because the item changes
        // without the list model firing an event, only that row's bounds are repainted by hand so
        // the new state shows at once.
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

        // Kept in a field so ok can read the check states after the list has been built.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }
    /**
     * Set by preencherOrgao and read by ok. It stays null until the list is loaded.
     */
    ListModel model;

    /**
     * Wraps each object's toString text in a CheckableItem and drops the object itself, so later
     * code works only from the text. An item is pre-checked when its first eight characters equal
     * Global.Orgao.id, which means the logged organ starts checked when its label begins with that
     * id.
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
     * Pairs a row's text with a checked flag. The flag starts false and is changed by the mouse
     * listener and by createData. It is read by the renderer and by ok.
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

        /**
         * The list renderer shows this text, and ok slices its first two characters to build the
         * organ code.
         */
        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * A single JCheckBox instance is reused for every row. Each call reconfigures it and returns
     * it for painting.
     */
    class CheckListRenderer extends JCheckBox
            implements ListCellRenderer {

        public CheckListRenderer() {
            // The look-and-feel list colours are read once, at construction, and are not changed
            // per row.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The tick comes from the item's own flag, not from the list selection. The isSelected
            // and hasFocus arguments are not used, so the checks show only what the user has
            // toggled.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * visualizar is passed unchanged to the report: true from Visualizar, false from Imprimir. The
     * method builds the organ condition, validates it and the period, and only when everything
     * passes runs the report and closes.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each checked item adds its first two characters plus "0000", quoted and followed
                // by a comma. For example, an item whose text begins "02" adds '020000', and two
                // checked items give '020000','030000', before the trim below.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // With no organ checked, an alert is shown and validado becomes false, so no report runs.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } else if (radioPeriodo.isSelected()) {
            // Both fields must pass Util.isDate for the database type of the global access object.
            // If either fails, the user is alerted and the report is blocked.
            if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd()) || !Util.isDate(txtDataFim.getText(), Global.gAcesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }
            // The year of each date, obtained by parsing it with this dialog's SGBD and extracting
            // the year as an integer, must equal Global.exercicio. For example, an end date in the
            // year after the logged exercise blocks the report.
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText(), acesso.getSgbd()))) != Global.exercicio
                    || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText(), acesso.getSgbd()))) != Global.exercicio) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            }

        }
        // bim stays 0 in period mode. In bimester mode it becomes the even month taken from the
        // combo id, from 2 to 12.
        if (validado) {
            int bim = 0;
            if (radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // The trailing comma is removed here. This is reached only when condicao is non-empty,
            // because an empty condicao fails validation above. The report receives the resulting
            // quoted list and puts it inside IN (...).
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);
            // Both date texts are always passed, even in bimester mode. The radioPeriodo flag
            // tells the report which of bim or the dates applies.
            RptModeloSiops rpt = new RptModeloSiops(this, acesso, condicao, visualizar, txtDataInicio.getText(), txtDataFim.getText(), bim, radioPeriodo.isSelected(), jcbRecProprio.isSelected());
            rpt.exibirRelatorio();
            // The dialog closes only after a report has been shown. Any failed check above leaves
            // it open with its current selections.
            fechar();
        }
    }
}
