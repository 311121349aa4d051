/*
 * Shows a dialog that lets the user pick organs and either a bimester or a date range, then
 * produces the health spending by sub-function report. On build, the constructor fills the
 * bimester combo, preselects the bimester of the logged month and loads every organ into a check
 * list. The organ matching Global.Orgao.id starts checked. Each check mark lives in a
 * CheckableItem that the mouse listener toggles and the renderer draws. The Print and Preview
 * buttons both call ok, which turns the checked items into a quoted organ-code list, validates the
 * chosen mode and hands everything to RptDespesaTotalSbFun before disposing the dialog.
 */
package relatorio.saude;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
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

import relatorio.siops.RptDespesaTotalSbFun;

/**
 * Modal dialog built only through the Acesso constructor; the frame constructor alone leaves every
 * component field null.
 */
public class DlgDespesaTotalSbFun extends HotkeyDialog {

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
     * Runs the organ query, gives the SGBD used for date validation and is passed on to the
     * report; assigned before preencherOrgao, which queries through it.
     */
    private Acesso acesso;
    /**
     * Model of the organ check list, set at the end of preencherOrgao and read by ok to find the
     * checked organs; null until then.
     */
    ListModel model;

    /**
     * Builds a header with title and icon at the top, a footer with the three buttons and a white
     * body with the mode radios, the bimester combo, the two date fields and the organ scroll
     * pane, then packs the window.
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

        // Closing the window disposes it, the same effect as the Cancel button through fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("Despesa Total com Saúde por Sub Função");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(labSubTitulo))
                        .addPreferredGap(LayoutStyle.RELATED, 167, Short.MAX_VALUE)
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

        // The header goes to PAGE_START, the footer to PAGE_END and the body to CENTER, so only
        // the body grows when the dialog is resized.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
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

        getContentPane().add(jPanel4, java.awt.BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        comboBim.setBackground(new java.awt.Color(254, 254, 254));
        comboBim.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtDataInicio.setForeground(new java.awt.Color(0, 0, 255));
        txtDataInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields share the ##/##/#### mask, and ok reads their text as it stands for
        // validation and for the report.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName(""); // NOI18N

        txtDataFim.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFim.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName(""); // NOI18N

        radioBim.setBackground(new java.awt.Color(255, 255, 255));
        // Both radios sit in buttonGroup1, so exactly one mode is on; radioBim starts selected, so
        // ok uses the bimester unless the user picks the period.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new java.awt.Font("Dialog", 0, 11));
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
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

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the layouts' preferred sizes, such as the 530 px header
        // separator and the 507 px organ pane.
        pack();
    }

    /**
     * Print: the same path as Preview, but with visualizar false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Cancel only disposes the dialog, without building a report.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Preview: ok(true), so the report receives visualizar true.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Only passes parent and modality to HotkeyDialog; no components exist until initComponents
     * runs.
     */
    public DlgDespesaTotalSbFun(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * The order matters: components must exist before preencherMes fills comboBim, and acesso must
     * be set before preencherOrgao runs its query.
     */
    public DlgDespesaTotalSbFun(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        // The combo holds bimesters 1..6 whose ids are the closing month, so month 2 or 3 gives
        // index 0 and month 12 gives index 5; month 1 would give -1, so the index is held at 0,
        // the 1st bimester.
        comboBim.setSelectedIndex(Math.max(0, (Global.Competencia.mes / 2) - 1));
        // Builds the organ list last, once acesso is assigned, because the query goes through it.
        this.preencherOrgao();

    }

    /**
     * Called by Cancel and, after a report is shown, by ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * removeAllItems keeps a second call from doubling the list; the constructor's index formula
     * depends on these six items staying in this order.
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

    private void preencherOrgao() {
        // Ordering by ID_ORGAO fixes the order of the checkboxes shown to the user.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count first and then filled row by row, so each slot i
        // holds row i.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // Label is the id run through the ##.##.## mask, a space and the organ name; the raw
            // id is kept as the value.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData keeps only each label's text, so ok must later rebuild organ codes from the
        // leading characters of that text rather than from the CampoValor id.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection covers only the list highlight; the checks are stored in the
        // CheckableItem objects, so several organs can be checked at once.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // locationToIndex maps the click point to a row, so a click anywhere on a row
                // toggles that row's check.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Flipping the flag fires no model event, so the changed cell is repainted by hand
                // to show the new check state.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Kept so ok can walk every item and read its check flag.
        model = lstOrgao.getModel();

        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Turns each entry into an unchecked CheckableItem holding its text, then checks the item
     * whose first eight characters equal Global.Orgao.id.
     */
    private CheckableItem[] createData(Object strs[]) {
        int n = strs.length;
        CheckableItem items[] = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // The eight-character prefix is the masked id at the start of the label built in
            // preencherOrgao.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Plain holder of a list label and its check flag; the mouse listener changes the flag, and
     * the renderer and ok read it.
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
     * One JCheckBox is shared by every row and reset on each call, so it draws each row's check
     * from the item and ignores the list's own selection and focus flags.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours are read from UIManager once at construction, so every row gets the same
            // list background and text colours.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            // Casts every value to CheckableItem, which holds because createData fills the list
            // only with those.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds the organ condition, validates the chosen mode and, only when every check passes,
     * creates the report, shows it and closes the dialog; on any alert the dialog stays open for
     * the user to correct it.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";
        // Walks the whole model, not the list selection, so every checked organ is collected.
        for (int i = 0, n = model.getSize(); i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each checked item adds its first two characters plus 0000, quoted, with a comma;
                // items starting 02 and 03 give '020000','030000', before the trailing comma is
                // cut.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // An empty string here means no organ is checked, and the mode checks below are then
        // skipped.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } else if (radioPeriodo.isSelected()) {
            // isDate is given the database type from acesso along with each field's text.
            if (!Util.isDate(txtDataInicio.getText(), acesso.getSgbd()) || !Util.isDate(txtDataFim.getText(), acesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }
            // The year of each date is extracted and compared with Global.exercicio, so both dates
            // must fall in the logged fiscal year.
            if ((Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText()))) != Global.exercicio) || (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText()))) != Global.exercicio)) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");

            }
        }

        if (validado) {
            int bim = 0;
            if (radioBim.isSelected()) {
                // The selected bimester's id is its closing month, so 3º BIMESTRE with id 6 gives
                // bim 6.
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // Drops the final comma; condicao is never empty here, because an empty one set
            // validado to false, so '020000','030000', becomes '020000','030000'.
            condicao = condicao.substring(0, condicao.length() - 1);
            // Writes the finished condition to standard output.
            System.out.println(condicao);
            // The report sums the organs selected in condicao, and both date fields are passed even
            // in bimester mode, with the boolean telling which mode applies. bim stays 0 when the
            // period mode is chosen.
            RptDespesaTotalSbFun rpt = new RptDespesaTotalSbFun(this, acesso, condicao, visualizar, txtDataInicio.getText(), txtDataFim.getText(),bim, radioPeriodo.isSelected());
            // The report is shown first, and the dialog is disposed only after exibirRelatorio
            // returns.
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
