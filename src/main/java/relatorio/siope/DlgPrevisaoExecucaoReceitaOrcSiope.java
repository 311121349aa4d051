/*
 * Dialog that collects the settings for the budget revenue forecast and execution report: a
 * bimester or a date range, one or more ticked órgãos, and whether to build the report from the
 * stored SIOPE csv file. The Acesso constructor builds the widgets, fills the bimester combo and
 * loads the órgão list from CONTABIL_ORGAO, keeping the list model in a field. The print and view
 * buttons both call ok. It reads that model and the widgets, checks them, and turns them into a
 * comma-separated órgão code list, a month pair and two dates. It passes these to
 * RptPrevisaoExecucaoReceitaSiope and then disposes the dialog.
 */
package relatorio.siope;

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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Holds no report state between runs: each ok call that passes the checks builds one report and
 * closes the dialog.
 */
public class DlgPrevisaoExecucaoReceitaOrcSiope extends HotkeyDialog {

    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JCheckBox chkcsvSIOPE;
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
    private JRadioButton radioPeriodo;
    private JRadioButton rdBimestre;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    /**
     * Set by the Acesso constructor, used by preencherOrgao to query the órgãos and handed on to
     * the report.
     */
    private Acesso acesso;
    /**
     * Model of the órgão list, kept so ok can read each CheckableItem's tick. Only preencherOrgao
     * sets it, so ok depends on that method having run.
     */
    ListModel model;

    /**
     * Lays out three panels: header at the top, button bar at the bottom, body in the centre. Only
     * the Acesso constructor calls it, and the widgets must exist before preencherMes and
     * preencherOrgao fill them.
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
        rdBimestre = new JRadioButton();
        radioPeriodo = new JRadioButton();
        chkcsvSIOPE = new JCheckBox();

        // Closing the window disposes it, the same as Cancel does through fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SIOPS");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Previsão e Execução da Receita Orcamentária");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));    // NOI18N
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

        // The icon is loaded from the img folder at the classpath root.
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
                .addPreferredGap(LayoutStyle.RELATED, 97, Short.MAX_VALUE)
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
                        .add(0, 0, Short.MAX_VALUE))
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
        // Cancel closes the dialog without building a report.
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
        // Print and view share ok and differ only in the visualizar flag: false here, true for the
        // F7 button.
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
        // The mask takes day/month/year text. In bimester mode ok overwrites both date fields
        // before parsing them with Util.extrairDate.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName(""); // NOI18N

        txtDataFim.setForeground(new Color(0, 0, 255));
        txtDataFim.setFont(new Font("Dialog", 1, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName(""); // NOI18N

        rdBimestre.setBackground(new Color(255, 255, 255));
        // Both radios share buttonGroup1, and bimester starts selected, so exactly one mode is on
        // at a time.
        buttonGroup1.add(rdBimestre);
        rdBimestre.setFont(new Font("Dialog", 0, 11));
        rdBimestre.setSelected(true);
        rdBimestre.setText("Por bimestre:");

        radioPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", 0, 11));
        radioPeriodo.setText("Por periodo:");

        chkcsvSIOPE.setBackground(new Color(255, 255, 255));
        chkcsvSIOPE.setFont(new Font("Tahoma", 1, 11));
        // Its tick state is passed straight to the report as a boolean.
        chkcsvSIOPE.setText("Gerar a partir do arquivo csv SIOPE armazenado");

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
                            .add(rdBimestre)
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
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkcsvSIOPE)
                        .add(0, 0, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdBimestre)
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
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkcsvSIOPE)
                .add(25, 25, 25))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set in the layouts above.
        pack();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // Print: runs the report with visualizar false.
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // View: runs the report with visualizar true.
        ok(true);
    }

    /**
     * Builds no widgets. Only the Acesso constructor below calls initComponents and fills the
     * lists.
     */
    public DlgPrevisaoExecucaoReceitaOrcSiope(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: widgets first, then acesso, because preencherOrgao queries through acesso and
     * puts its list into srcOrgao. The dialog has no parent frame and is modal.
     */
    public DlgPrevisaoExecucaoReceitaOrcSiope(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Each item's index equals its id, from index 0 with id 0 up to index 6 with id 6. ok reads
     * the id for bim and the index for the month pair, so the two must stay in step if items
     * change.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        // This placeholder's id 0 is what ok rejects with the alert asking for a bimester.
        comboBim.addItem(new CampoValor("SELECIONE", "0"));
        comboBim.addItem(new CampoValor("1° BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "6"));
    }

    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, and each row read by next fills
        // the next slot in order.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // Label is the id run through Util.mascarar with the ##.##.## pattern, then a space
            // and the name. The id alone is the CampoValor's second value.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData turns the rows into CheckableItems, so the list model holds only that type.
        // The mouse listener, the renderer and ok all cast to it.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // Items are ticked by clicking. Each click flips the item's own flag, apart from the JList
        // selection, and repaints only that cell, since changing a CheckableItem raises no model
        // event.
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the cell under or nearest to the pointer, so a click below
                // the last row toggles the last item.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept for ok, which reads the ticks from this model rather than from the list selection.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);

    }

    /**
     * Wraps each entry's toString text in an unticked CheckableItem. It pre-ticks any entry whose
     * first eight characters equal Global.Orgao.id: text starting 02.01.00 is ticked when that id
     * is 02.01.00.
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
     * List entry that carries its own tick flag. Its text is fixed when it is built and is sliced
     * by position in ok.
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
     * A single checkbox is reused to paint every cell. Each call resets its state for the cell
     * being drawn and returns the same instance.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours come from the look and feel's list text colours, so the checkbox cells match
            // the list background.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));

        }

        /**
         * The isSelected and hasFocus arguments go unused, so the box shows the CheckableItem tick
         * and not the list selection or focus.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // Values must be CheckableItem, which createData guarantees for this list.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;

        }
    }

    /**
     * Builds the report arguments from the widgets, shows an alert and stops if a check fails,
     * otherwise runs the report and closes the dialog. In bimester mode it also writes the
     * computed dates back into the two date fields.
     */
    private void ok(boolean visualizar) {
        // Starts true, and any failed check sets it false. Only the missing-bimester case returns
        // at once; the other checks run on and gate the report at the end.
        boolean validado = true;

        String condicao = "";
        String and = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each ticked órgão adds a code made from the first two characters of its label
                // plus "0000". For a label starting "02.01.00" this adds 020000, and every entry
                // ends with a comma. The codes go bare, as the report takes the órgão id.
                condicao += item.toString().substring(0, 2) + "0000,";
            }

        }
        // Defaults for period mode: bim stays 0 and the months stay 01 to 12, so the date pair
        // alone carries the range.
        boolean periodo = false;
        Date data1 = null;
        Date data2 = null;
        int bim = 0;
        String bim1 = "01";
        String bim2 = "12";
        if (rdBimestre.isSelected()) {
            periodo = false;
            // The combo item's id gives the bimester number, and 0 means nothing was chosen.
            bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            if (bim == 0) {
                validado = false;
                Util.mensagemAlerta("Selecione um bimestre.");
                return;
            }
            // Bimester k covers months 2k-1 and 2k. For example, index 4 gives 07 and 08, and
            // index 6 gives 11 and 12.
            switch (comboBim.getSelectedIndex()) {
                case 1:
                    bim1 = "01";
                    bim2 = "02";
                    break;
                case 2:
                    bim1 = "03";
                    bim2 = "04";
                    break;
                case 3:
                    bim1 = "05";
                    bim2 = "06";
                    break;
                case 4:
                    bim1 = "07";
                    bim2 = "08";
                    break;
                case 5:
                    bim1 = "09";
                    bim2 = "10";
                    break;
                case 6:
                    bim1 = "11";
                    bim2 = "12";
                    break;
            }
        }
        // This else-if chain means that with no órgão ticked, only this alert shows and neither
        // date branch runs.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } else if (radioPeriodo.isSelected()) {
            // Both fields must hold valid dates for the database in use, given by
            // Global.gAcesso.getSgbd().
            if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd())
                    || !Util.isDate(txtDataFim.getText(), Global.gAcesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data inválida.");
            }

            // Both dates must also fall in the logged-in year Global.exercicio. A range running
            // into the next year fails this check.
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText()))) != Global.exercicio
                    || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText()))) != Global.exercicio) {
                validado = false;
                Util.mensagemAlerta("O ano da data tem que ser o mesmo do exercício logado.");
            }
            // The parsed dates go to the report with periodo true.
            data1 = Util.extrairDate(txtDataInicio.getText());
            data2 = Util.extrairDate(txtDataFim.getText());
            periodo = true;
        } else if (rdBimestre.isSelected()) {
            if (comboBim.getSelectedIndex() != -1 && !comboBim.getSelectedItem().equals("0")) {
                // Bimester mode always starts on 1 January of the exercise year, so the report
                // covers the year up to the end of the chosen bimester.
                txtDataInicio.setText("01/01/" + Global.exercicio);
                // Looks up the last day of the bimester's second month. For bimester 2 that is
                // month 4 of the exercise year.
                String date = Util.getUltimoDiaMes(Util.extrairInteiro(bim2), Util.extrairInteiro(Global.exercicio),
                        Global.gAcesso.getSgbd());
                System.out.println(date.substring(9, 11));
                //Obtem último dia do mês para ser data final
                date = date.substring(9, 11) + "/" + Util.extrairStr(bim2) + "/" + Global.exercicio;
                txtDataFim.setText(date);
                // Both dates are read back from the fields just written, so the report gets the
                // same values the user now sees.
                data1 = Util.extrairDate(txtDataInicio.getText());
                data2 = Util.extrairDate(txtDataFim.getText());
            } else {
                Util.mensagemAlerta("Selecione um Bimestre!");
                validado = false;
            }
        }

        if (validado) {
            //Chama o relatório
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);
            // Passes the month pair and bim even in period mode, where they keep their defaults,
            // plus the csv flag and the view or print choice.
            RptPrevisaoExecucaoReceitaSiope rpt = new RptPrevisaoExecucaoReceitaSiope(this, acesso, condicao, visualizar, bim1,
                    bim2, data1, data2, periodo, chkcsvSIOPE.isSelected(), bim);
            rpt.exibirRelatorio();
            // The dialog closes after the report call, and a failed check leaves it open for
            // correction.
            fechar();
        }
    }
}
