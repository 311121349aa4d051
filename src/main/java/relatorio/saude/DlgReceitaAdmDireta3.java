/*
 * A modal dialog collects a report period and a set of organs, then hands them to
 * RptReceitaAdmDireta3. The period is either a bimester chosen in a combo box or a pair of typed
 * dates. The organs come from the database as a checkbox list, and each row's checked flag is held
 * in its own CheckableItem. Setup must run in order: initComponents builds the widgets, the combo
 * is filled before its bimester is preselected, and then the organ list is loaded, which stores
 * the list model that ok reads. F6 and F7 both call ok, differing only in the visualizar flag
 * passed to the report.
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
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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

import relatorio.siops.RptReceitaAdmDireta3;

public class DlgReceitaAdmDireta3 extends HotkeyDialog {

    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton btnImprimir;
    private JButton jButton2;
    private JButton jButton3;
    /**
     * Holds six CampoValor entries whose id is the last month of the bimester as text; ok parses
     * that id into the bim number given to the report.
     */
    private JComboBox comboBim;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * radioBim and radioPeriodo share buttonGroup1, so exactly one mode is active; ok branches on
     * radioPeriodo for date checks and on radioBim for the bimester number.
     */
    private JRadioButton radioBim;
    private JRadioButton radioPeriodo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    /**
     * Database access used to list organs and to parse the typed dates; it is only set by the
     * Acesso constructor.
     */
    private Acesso acesso;
    /**
     * Model of the organ checkbox list, assigned in preencherOrgao and read in ok; it is null
     * until preencherOrgao has run.
     */
    ListModel model;

    /**
     * Builds three panels and places them in the content pane's BorderLayout: a header at the top,
     * the button bar at the bottom and the selection body in the center.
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

        // Closing the window disposes the dialog without producing a report, the same as the
        // cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Receita da Administração Direta");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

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

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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
        comboBim.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtDataInicio.setForeground(new java.awt.Color(0, 0, 255));
        txtDataInicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask only fixes the shape of the typed text; whether it is a real date in the logged
        // year is checked later in ok.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName(""); // NOI18N

        txtDataFim.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFim.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName(""); // NOI18N

        radioBim.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioBim);
        radioBim.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Bimester mode is the default, so the date fields are ignored unless the user switches to
        // the period option.
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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

        // pack sizes the dialog from the preferred sizes set in the layouts above.
        pack();
    }

    /**
     * Runs the same validation and report path as the view button, but with visualizar false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Closes the dialog without validating or building any report.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Runs the report path with visualizar true.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Creates new form DlgReceitaAdmDireta3
     */
    public DlgReceitaAdmDireta3(Frame parent, boolean modal) {
        // This constructor alone does not call initComponents, so every widget field stays null;
        // only the Acesso constructor below builds a usable dialog.
        super(parent, modal);
    }

    /**
     * initComponents must run first because preencherMes and preencherOrgao write into comboBim
     * and srcOrgao, which it creates.
     */
    public DlgReceitaAdmDireta3(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        // Integer division maps month pairs to combo indexes: month 1 or 2 gives 0, month 5 gives
        // (5 - 1) / 2 = 2, and month 12 gives 5, so months 1 to 12 cover the six bimesters in
        // order.
        comboBim.setSelectedIndex((Global.Competencia.mes - 1) / 2);
	preencherOrgao();
    }
    
    /**
     * Disposes the dialog; it is used by cancel and after a report has been requested.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Clears the combo before adding, so calling it again does not duplicate entries; each id is
     * the closing month, for example "6" for the third bimester.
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
     * Reads every organ ordered by its code and turns each row into a checkable list entry whose
     * label starts with the masked code. It then installs the list in the scroll pane and keeps
     * its model for ok.
     */
    private void preencherOrgao() {
        String sql = ""
            + "SELECT ID_ORGAO, NOME"
            + " FROM CONTABIL_ORGAO"
            + " ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // One slot is made per row reported by the query, and the loop fills them in query order.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while(qry.next()) {
            // The masked code leads the label because createData and ok later read the organ code
            // back from fixed positions at the start of this text.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData keeps only each entry's toString text, so later code sees plain labels, not
        // the CampoValor ids.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection governs only the list's highlight; the checked set lives in the
        // CheckableItem flags toggled by the mouse listener, so any number of organs can be
        // checked.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Flips the checked flag of the clicked row and repaints just that cell; the model
                // fires no change event when an item's flag changes, so without the repaint the
                // checkbox would not update.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept in a field so ok can walk all items and collect the checked ones.
        model = lstOrgao.getModel();        
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's text in an unchecked CheckableItem and pre-checks the organ whose label
     * begins with Global.Orgao.id. A match needs that id to be written exactly like the first
     * eight characters of the label, and substring(0, 8) needs every label to have at least eight
     * characters.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
	    // seleciona o orgao padrão
            if(strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
		items[i].setSelected(true);
            }
        }
        return items;
    }

    /* Inner class to hold data */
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

    /* A Renderer for holding a JCheckBox and using it like an editor */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The box shows the item's own checked flag; the list's selection highlight passed in
            // isSelected is ignored.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds a comma separated, quoted list of organ codes from the checked items, validates the
     * chosen mode, and if all checks pass calls the report and closes. For example, checked labels
     * starting with "02" and "05" give "'020000','050000'," here, and the trailing comma is cut
     * before the report call.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        String condicao = "", and = "";
        int n = model.getSize();
	for (int i = 0; i < n; i++) {
	    CheckableItem item = (CheckableItem)model.getElementAt(i);
	    if(item.isSelected()) {
                // Only the first two characters of each label are kept, padded with "0000", so
                // organs sharing those two characters produce the same code and that code is
                // repeated in the list.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
	}
        //se nao selecionar o orgao
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } 
        else if(radioPeriodo.isSelected()) {
            if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd()) || !Util.isDate(txtDataFim.getText(), Global.gAcesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            } 
            // Both dates must fall in Global.exercicio, the logged fiscal year; a range reaching
            // into another year is rejected.
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText(), acesso.getSgbd()))) != Global.exercicio || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText(), acesso.getSgbd()))) != Global.exercicio) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            }
        }
        if(validado) {
            // bim stays 0 in period mode; in bimester mode it is the combo's closing month, for
            // example 10 for the fifth bimester.
            int bim = 0;
            if(radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // condicao is non-empty here because the empty case cleared validado, so removing the
            // last character always drops the trailing comma.
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);
            // The report sums the checked organs, whose quoted list it puts inside IN (...).
            RptReceitaAdmDireta3 rpt = new RptReceitaAdmDireta3(this, acesso, condicao, visualizar, txtDataInicio.getText(), txtDataFim.getText(), bim, radioPeriodo.isSelected());
            rpt.exibirRelatorio();
            // The dialog closes only after a report was requested; on a failed check it stays open
            // so the user can correct the input.
            fechar();
        }
    }
}
