/*
 * Collects the options for the report built by RptDespesaDiretaSiops and launches it. The Acesso
 * constructor builds the Swing form, fills the bimester combo, preselects the bimester of the
 * current competence month, and loads each row of CONTABIL_ORGAO into a checkbox list,
 * pre-checking entries that match Global.Orgao.id. Each list entry is a CheckableItem whose own
 * flag, not the JList selection, records whether it is checked; the list model is kept in the
 * model field. The print and view buttons both call ok, which validates the choices, turns the
 * checked entries into a quoted code list, shows the report and then disposes the dialog.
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

import relatorio.siops.RptDespesaDiretaSiops;

public class DlgAdmDiretaSiops extends HotkeyDialog {

    private JButton btnImprimir, jButton2, jButton3;
    private JComboBox comboBim;
    private JLabel jLabel3, jLabel6, labSubTitulo, labTitulo;
    private JPanel jPanel1, jPanel4, pnlCorpo;
    /**
     * Selects bimester mode; passed on only through the bim value, which stays 0 when this is not
     * selected.
     */
    private JRadioButton radioBim;
    /**
     * When selected, ok checks both date fields and the report is told to use the period instead
     * of the bimester.
     */
    private JRadioButton radioPeriodo;
    private JScrollPane srcOrgao;
    private JSeparator jSeparator1, jSeparator3;
    private ButtonGroup buttonGroup1, buttonGroup2;
    /**
     * The end date of the period; its text is sent to the report in both modes, and the radio flag
     * tells the report which one applies.
     */
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    /**
     * Source of the órgão query and of the SGBD used to parse dates; it must be set before
     * preencherOrgao runs.
     */
    private Acesso acesso;
    /**
     * Model of the órgão list, filled by preencherOrgao and read by ok; it is null until the
     * Acesso constructor has run.
     */
    ListModel model;

    /**
     * Creates and lays out every component; the constructor calls it before anything that touches
     * comboBim or srcOrgao, since both are null until this runs.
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

        // Closing the window disposes it, just as the Cancel button does through fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Administração Direta Saúde Siops");

        labSubTitulo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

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
        jButton3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
        comboBim.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtDataInicio.setForeground(new Color(0, 0, 255));
        txtDataInicio.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The dd/mm/yyyy mask fixes the text that Util.isDate and Util.extrairDate parse in ok.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName(""); // NOI18N

        txtDataFim.setForeground(new Color(0, 0, 255));
        txtDataFim.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName(""); // NOI18N

        radioBim.setBackground(new Color(255, 255, 255));
        // Both radio buttons share buttonGroup1, so exactly one mode is active; bimester mode is
        // the default because radioBim starts selected.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioPeriodo.setText("Por periodo:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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
                .add(55, 55, 55))
        );

        // The header sits at the top, the buttons at the bottom and the option panel with the
        // órgão list fills the centre.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Prints without preview: ok(false) tells the report not to open in view mode.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);

    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Opens the report for viewing: ok(true).
     */
    private void jButton2ActionPerformed(ActionEvent evt) {

        ok(true);

    }

    /**
     * Only calls the superclass; it builds no components and loads no data, so the Acesso
     * constructor is the one that yields a usable form.
     */
    public DlgAdmDiretaSiops(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: components must exist before the combo and list are filled, and acesso
     * must be stored before preencherOrgao queries it.
     */
    public DlgAdmDiretaSiops(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        /**
         * seleciona o bimestre do mês da competência atual
         */
        comboBim.setSelectedIndex(Math.max(0, Global.Competencia.mes - 1) / 2);
        preencherOrgao();

    }

    private void fechar() {

        dispose();
    }

    /**
     * The id of each item is the last month of its bimester, from "2" to "12"; ok parses it as an
     * integer and passes it to the report as bim.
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
     * Reads every órgão ordered by id, labels each as the id passed through the ##.##.## mask plus
     * the name, and shows the labels as a checkbox list in srcOrgao.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iteration, so the loop fills it slot by slot
        // with one CampoValor per row.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;

        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2),
                    qry.getString(1));
            i++;
        }

        /**
         * Gerar uma lista de orgãos com CheckBox para selecionar os orgãos
         * utilizados para gerar determinado relatorio
         */
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // A click toggles the flag of the item under the pointer and repaints only that cell,
        // since the renderer draws the check from the item's flag.
        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected()); //inverte o selected
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok can walk the items later without a reference to the JList itself.
        model = lstOrgao.getModel();

        srcOrgao.setViewportView(lstOrgao);

    }

    /**
     * Wraps each entry's toString() text in a CheckableItem, so only the label text survives; the
     * CampoValor id is not kept.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];

        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // The first eight characters are the width of the ##.##.## mask, so the masked id is
            // compared with Global.Orgao.id; each entry text must have at least eight characters
            // or substring throws StringIndexOutOfBoundsException.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }

        return items;
    }

    /**
     * Holds the display text of one órgão plus a checked flag that the mouse listener flips and ok
     * reads.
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
     * One JCheckBox instance paints every cell: each call resets its state and text for the given
     * item and returns itself.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The check mark comes from the item's own flag; the isSelected and hasFocus arguments
            // are ignored, so list selection does not change how a cell looks.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());

            return this;
        }
    }

    /**
     * Validates the chosen órgãos and period, then runs the report; when validation fails an alert
     * is shown and the dialog stays open for correction.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";

        int n = model.getSize();
        CheckableItem item;
        for (int i = 0; i < n; i++) {
            item = (CheckableItem) model.getElementAt(i);

            if (item.isSelected()) {
                // Each checked entry adds its first two characters plus "0000", quoted and
                // followed by a comma; an entry text starting "02" adds '020000', and two entries
                // sharing the same first two characters add the same code twice.
                condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // An empty string here means no entry was checked, which is the only way the first branch
        // fails.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");

        } else if (radioPeriodo.isSelected()) {
            // Both fields must parse as dates for the SGBD of Global.gAcesso, otherwise an alert
            // is shown.
            if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd())
                    || !Util.isDate(txtDataFim.getText(), Global.gAcesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");

            }
            // Runs even after the date alert, so invalid input can raise two messages; each date's
            // year must equal Global.exercicio, e.g. 15/03/2023 is rejected when the exercise is
            // 2024.
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText(), acesso.getSgbd())))
                    != Global.exercicio
                    || (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText(), acesso.getSgbd())))
                    != Global.exercicio)) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");

            }
        }

        if (validado) {
            int bim = 0;
            if (radioBim.isSelected()) {
                // The combo id is the bimester's last month, so the 3rd bimester yields bim = 6.
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // Drops the trailing comma; condicao is never empty here, because an empty one fails
            // validation. Checking entries that start "01" and "02" leaves '010000','020000'.
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);
            // The report is given the quoted list of checked órgãos, which its queries put inside
            // IN (...), and the chosen period.
            RptDespesaDiretaSiops rpt = new RptDespesaDiretaSiops(this, acesso, condicao, visualizar,
                    txtDataInicio.getText(), txtDataFim.getText(), bim, radioPeriodo.isSelected());

            rpt.exibirRelatorio();
            // The dialog is disposed right after the report is shown, so a new report needs the
            // dialog to be opened again.
            fechar();
        }

    }

}
