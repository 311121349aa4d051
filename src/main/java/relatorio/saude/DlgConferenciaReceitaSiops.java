/*
 * A modal dialog that collects options for the SIOPS revenue conference report and hands them to
 * RptConferenciaReceitaSiops. The Acesso constructor builds the Swing form and selects bimester
 * mode. It then fills the bimester combo with six fixed entries and loads the órgão checklist from
 * CONTABIL_ORGAO through acesso. Each checklist row keeps its check state in a CheckableItem,
 * drawn by CheckListRenderer, and the list model is kept in a field so the button handlers can
 * read it later. Print and preview both run ok, which validates the checked órgãos and, in period
 * mode, the two dates, then shows the report and disposes the dialog; Cancel only disposes it.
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
import javax.swing.JDialog;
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

import relatorio.siops.RptConferenciaReceitaSiops;

public class DlgConferenciaReceitaSiops extends HotkeyDialog {

    private JButton btnImprimir;
    /**
     * buttonGroup1 makes the bimester and period modes exclusive; buttonGroup2 does the same for
     * the by-block and by-classification options.
     */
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
    private JRadioButton radioPorBloco;
    private JRadioButton radioPorClassificacao;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    /**
     * Database access given to the Acesso constructor; used for the órgão query and the date
     * checks, and passed on to the report.
     */
    private Acesso acesso;
    /**
     * Model of the órgão checklist, assigned in preencherOrgao and read by ok; it stays null until
     * preencherOrgao has run.
     */
    ListModel model;

    /**
     * Creates every component, wires the three buttons to their handlers, lays out header, button
     * bar and body, then packs the dialog. It must run before any code that touches the fields it
     * creates, such as preencherMes filling comboBim.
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
        radioPorBloco = new JRadioButton();
        radioPorClassificacao = new JRadioButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Relatório de Conferência do SIOPS");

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

        // A JDialog content pane uses BorderLayout, where "First", "Last" and "Center" are the
        // page start, page end and center positions: header on top, buttons at the bottom, form in
        // the middle.
        getContentPane().add(jPanel1, "First");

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

        getContentPane().add(jPanel4, "Last");

        pnlCorpo.setBackground(new Color(255, 255, 255));

        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtDataInicio.setForeground(new Color(0, 0, 255));
        txtDataInicio.setFont(new Font("Dialog", 1, 11));
        // Both date fields use a two-two-four digit mask; their raw text is what ok validates and
        // passes to the report.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName(""); // NOI18N

        txtDataFim.setForeground(new Color(0, 0, 255));
        txtDataFim.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName(""); // NOI18N

        radioBim.setBackground(new Color(255, 255, 255));
        // Neither mode button is selected here; the Acesso constructor selects radioBim after this
        // method returns.
        buttonGroup1.add(radioBim);
        radioBim.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioPeriodo.setText("Por periodo:");

        radioPorBloco.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(radioPorBloco);
        radioPorBloco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioPorBloco.setText("Por Bloco SIOPS");

        radioPorClassificacao.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(radioPorClassificacao);
        radioPorClassificacao.setFont(new Font("Dialog", 0, 11));
        // Classification is the starting choice; its state reaches the report as the last
        // constructor argument in ok.
        radioPorClassificacao.setSelected(true);
        radioPorClassificacao.setText("Por Classificação");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(radioPorBloco, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(radioPorClassificacao)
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
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioPorBloco)
                    .add(radioPorClassificacao))
                .add(29, 29, 29)
                .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, "Center");

        pack();
    }

    /**
     * Runs ok with visualizar false; ok passes that flag on to the report.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Runs ok with visualizar true, the preview path of the same validation and report call.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Calls only the superclass constructor; components, field values and lists are set up by the
     * Acesso constructor, which delegates here with no parent frame and modal true.
     */
    public DlgConferenciaReceitaSiops(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must create radioBim and comboBim before they are used, and
     * acesso must be stored before preencherOrgao runs its query. Selecting radioBim makes
     * bimester mode the starting mode.
     */
    public DlgConferenciaReceitaSiops(final Acesso acesso) {
        this(null, true);
        initComponents();
        radioBim.setSelected(true);
        this.acesso = acesso;
        preencherMes();
        preencherOrgao();
    }

    /**
     * Disposes the dialog; used by Cancel and after a report has been shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Each entry's id is the last month of its bimester as text, for example "1° BIMESTRE" carries
     * "2" and "3º BIMESTRE" carries "6". ok turns that id into the int bim handed to the report.
     * Clearing first keeps the entries from doubling if this runs again.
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
        // Ordering by ID_ORGAO fixes the order of the checklist rows.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iterating. Each element pairs the id under
        // the ##.##.## mask plus the name with the raw id as its value.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData builds each CheckableItem from the element's text only, so the raw id kept in
        // each CampoValor does not reach the list.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only drives the list highlight. The checked state lives in each
        // CheckableItem and is toggled by the mouse listener, so many órgãos can be checked at
        // once.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the row nearest the click. That row's item flips state,
                // and only its cell bounds are repainted so the renderer draws the new check mark.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Stored so ok can read the check states after the dialog is shown.
        model = lstOrgao.getModel();
        
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each element's text in a CheckableItem, which starts unchecked; the comment below
     * gives the one case that starts checked.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // The list text starts with the masked ID_ORGAO from preencherOrgao, which is 8 characters
            // for a six-digit id under "##.##.##". An item is pre-checked when that prefix equals
            // Global.Orgao.id, so the logged-in órgão starts checked.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Holds a row's display text and its check flag. The flag is separate from JList selection,
     * and it is what ok reads.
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
     * One checkbox instance paints every row. Each call resets the enabled state, check mark, font
     * and text from the item, so no earlier row's state carries over. The isSelected and hasFocus
     * arguments are not used, so rows show no selection highlight.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colors come from the look and feel's list keys so the rows match a normal list.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds condicao from the checked items: for each one it adds the first two characters of its
     * text plus "0000", quoted and followed by a comma. A row whose text starts "02.01.00" adds
     * "'020000',"; with a second row starting "03" the string becomes "'020000','030000',".
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "";
        String and = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao = condicao +  "'" + item.toString().substring(0, 2)+"0000',";
            }
        }
        // With no item checked, the string stays empty. The alert here also keeps the trim below from
        // cutting a character off an empty string.
        if(condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } else if (radioPeriodo.isSelected()) {
            if (!Util.isDate(txtDataInicio.getText(), acesso.getSgbd()) || !Util.isDate(txtDataFim.getText(), acesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }
            // Runs even when the validity check above failed, so both alerts can appear. The year
            // of each date must equal Global.exercicio.
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText()))) != Global.exercicio || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText()))) != Global.exercicio) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            }
        }

        if (validado) {
            // bim stays 0 in period mode. In bimester mode it is the selected combo id as an int,
            // for example "2º BIMESTRE" gives "4" and then 4.
            int bim = 0;
            if (radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }

            // Drops the trailing comma, so "'020000','030000'," becomes "'020000','030000'". The
            // empty check above guarantees condicao has at least one character here.
            condicao = condicao.substring(0, (condicao.length() - 1));
            System.out.println(condicao);

            // The report receives the logged-in órgão id, the visualizar flag, both date texts in
            // either mode, bim, whether period mode is on and whether classification is chosen. By
            // block is the case where that last flag is false. The dialog is disposed only after
            // exibirRelatorio returns.
            RptConferenciaReceitaSiops rpt = new RptConferenciaReceitaSiops(this, acesso, Global.Orgao.id, visualizar, txtDataInicio.getText(), txtDataFim.getText(), bim, radioPeriodo.isSelected(), radioPorClassificacao.isSelected());
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
