/*
 * Modal dialog that collects a month, an exercise year, a stock (almoxarifado) and three checkbox
 * options, then opens one of six Rpt* balancete reports for preview or printing. The Acesso
 * constructor builds the Swing components, presets year and month from Global, and loads the stock
 * combo from the ESTOQUE table. The components and acesso must exist before any button is used.
 * Imprimir and Visualizar both call ok() and differ only in the visualizar flag; ok() picks the
 * report class from the checkbox states, runs it and disposes the dialog. preencherOrgao
 * separately builds a checkable orgão list, drawn by CheckListRenderer over CheckableItem entries,
 * and keeps its model in the model field.
 */
package almoxarifado;

import almoxarifado.relatorio.RptBalancoGrupoPadrao;
import almoxarifado.relatorio.RptBalancoGrupoPadraoDoacao;
import almoxarifado.relatorio.RptBalancoGrupoPadraoDoacaoGeral;
import almoxarifado.relatorio.RptBalancoGrupoPadraoGeral;
import almoxarifado.relatorio.RptBalancoGrupoPadraoGeralMod2;
import almoxarifado.relatorio.RptBalancoGrupoPadraoMod2;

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
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBalancoGrupoPadrao extends HotkeyDialog {

    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private JCheckBox cbConciliacao;
    private JCheckBox cbDoacao;
    private JCheckBox cbEstoques;
    private JComboBox comboAlmoxarifado;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labMes2;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JSpinner spiAno;
    /**
     * Database access used by both queries and handed to every report. Only the Acesso constructor
     * sets it; the (Frame, boolean) constructor leaves it null.
     */
    private Acesso acesso;

    /**
     * Creates and lays out every widget: a white header (title, subtitle, icon) in NORTH, the
     * option form in CENTER and the button bar in SOUTH. It must run before any field holding a
     * component is read, which is why the Acesso constructor calls it first.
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
        cbEstoques = new JCheckBox();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();
        cbDoacao = new JCheckBox();
        cbConciliacao = new JCheckBox();
        jSeparator5 = new JSeparator();
        labMes2 = new JLabel();
        comboAlmoxarifado = new JComboBox<>();

        // Closing the window disposes it, the same end state that fechar() reaches.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("BALANCETES - GRUPO PADRÃO");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês e ano");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The title and subtitle are stacked on the left and the icon sits on the right, with a
        // stretchable gap of at least 128 between them.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 128, Short.MAX_VALUE)
                .add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo, GroupLayout.PREFERRED_SIZE,
                15, GroupLayout.PREFERRED_SIZE))
                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnImprimirActionPerformed(e);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The separator spans the full width, and the three buttons are pushed to the right edge
        // by a leading gap of at least 100.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(100, Short.MAX_VALUE)
                .add(btnImprimir).addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2).addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE,
                10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25,
                GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        labMes.setFont(new Font("Dialog", 0, 11));
        labMes.setText("Selecione um mês:");

        labMes1.setFont(new Font("Dialog", 0, 11));
        labMes1.setText("Informe o Exercício:");

        spiAno.setFont(new Font("Dialog", 1, 11));

        // The month combo is not editable; ok() relies on the selected index for the month number.
        comboMes.setEditable(false);
        comboMes.setFont(new Font("Dialog", 0, 11));
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        cbEstoques.setBackground(new Color(250, 250, 250));
        cbEstoques.setText("Todos Estoques");
        cbEstoques.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbEstoques.setMargin(new Insets(0, 0, 0, 0));

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        jSeparator4.setBackground(new Color(239, 243, 231));
        jSeparator4.setForeground(new Color(183, 206, 228));

        cbDoacao.setBackground(new Color(250, 250, 250));
        // cbDoacao and cbConciliacao share a ButtonGroup, so at most one of them is checked. Once
        // either is checked, clicking it again does not clear it, and one stays checked until the
        // dialog closes. cbEstoques is outside the group and combines freely with both.
        buttonGroup1.add(cbDoacao);
        cbDoacao.setText("Somente movimentação por Doação");
        cbDoacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbDoacao.setMargin(new Insets(0, 0, 0, 0));

        cbConciliacao.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(cbConciliacao);
        cbConciliacao.setText("Conciliação Contabil");
        cbConciliacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbConciliacao.setMargin(new Insets(0, 0, 0, 0));

        jSeparator5.setBackground(new Color(239, 243, 231));
        jSeparator5.setForeground(new Color(183, 206, 228));

        labMes2.setFont(new Font("Dialog", 0, 11));
        labMes2.setText("Almoxarifado:");

        comboAlmoxarifado.setEditable(false);
        comboAlmoxarifado.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The three labels form one column and the spinner and two combos another, so the fields
        // line up. The spinner is fixed at 65 wide and the stock combo has a preferred width of
        // 282.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)
                .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(cbEstoques)
                .add(cbDoacao)
                .add(cbConciliacao)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labMes)
                .add(labMes1)
                .add(labMes2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .add(comboAlmoxarifado, 0, 282, Short.MAX_VALUE)
                .add(comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(spiAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(labMes1))
                .add(21, 21, 21)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(labMes)).addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(comboAlmoxarifado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(labMes2))
                .add(18, 18, 18)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(cbEstoques)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cbDoacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(cbConciliacao)
                .add(29, 29, 29)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * The Imprimir button sends false to ok(), and Visualizar sends true. The report classes
     * receive that flag as their visualizar argument.
     */
    private void btnImprimirActionPerformed(ActionEvent e) {

        ok(false);

    }

    private void jButton3ActionPerformed(ActionEvent evt) {

        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {

        ok(true);

    }

    /**
     * n_tent is declared here; no method in this class reads or writes it.
     */
    private int n_tent = 0;
    /**
     * Holds the list model built by preencherOrgao. Each element is a CheckableItem, and its
     * isSelected flag records whether that orgão is checked.
     */
    ListModel model;

    /**
     * Calls only super. It builds no components and sets no acesso, so only the Acesso constructor
     * below yields a dialog whose buttons work.
     */
    public DlgBalancoGrupoPadrao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens modal with no parent frame. The order matters: initComponents creates spiAno and the
     * combos before they are set, and acesso is assigned before preencherAlmoxarifado queries
     * through it.
     */
    public DlgBalancoGrupoPadrao(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        spiAno.setValue(Global.exercicio);
        int mesAtual = Global.Competencia.mes;
        // Turns the 1-based competence month into a 0-based combo index; for example mes 3 selects
        // index 2, "MARÇO". The value must be 0 to 12: 0 gives index -1 and clears the selection,
        // and 13 or more makes setSelectedIndex throw IllegalArgumentException.
        comboMes.setSelectedIndex(mesAtual - 1);
        labTitulo.setText(titulo);
        preencherAlmoxarifado();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Loads every CONTABIL_ORGAO row in ID_ORGAO order into a JList of CheckableItem, where a
     * mouse click toggles an item's check mark. The list model is kept in the model field.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The array is sized from the query's row count before iterating, and i fills it in row
        // order.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The displayed text is the id formatted with the "##.##.##" mask followed by the
            // name, while the raw id is kept as the CampoValor id.
            orgao[i] = new CampoValor(Util.mascarar(("##.##.##"), qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        final JList lstOrgao = new JList<CheckableItem>(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // A click toggles the check flag of the item under the pointer. Only that cell is
        // repainted, because the renderer reads the flag again on each paint.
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

        model = lstOrgao.getModel();
    }

    /**
     * Adds one CampoValor per ESTOQUE row, with the stock name as text and id_estoque, read as an
     * int and turned into a String, as id. The query has no ORDER BY, so the entries appear in
     * whatever order the database returns them. Adding to the empty combo makes the first stock
     * the selected one.
     */
    private void preencherAlmoxarifado() {
        String sql = "SELECT id_estoque, NOME FROM ESTOQUE";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()){
            new CampoValor();
            comboAlmoxarifado.addItem(new CampoValor(qry.getString("nome"),String.valueOf(qry.getInt("id_estoque"))));
        }
    }

    /**
     * Wraps each element's toString() text in a new, unchecked CheckableItem. An item is
     * pre-checked when the first eight characters of that text equal Global.Orgao.id, so every
     * text must be at least eight characters long or substring throws.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            //SE O ORGÃO DO ITEM FOR O ORGÃO ATUAL, ELE É SELECIONADO POR PADRÃO
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a display string with a check flag kept apart from the JList selection. Several items
     * can be checked this way even though the list uses single selection.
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
     * A single JCheckBox is reused to paint every cell. Each call copies the item's own check
     * flag, the list font and the enabled state, then returns itself. The list's isSelected and
     * hasFocus arguments are ignored, so a selected row is drawn like any other row.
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

    private boolean mesEncerrado() {
        return true;
        
    }

    /**
     * Month, year and month name are read from the widgets and passed to whichever report is
     * chosen. For example, the MARÇO entry at index 2 gives month 3 and the text "MARÇO", and the
     * year is the spinner value's toString(). Each branch calls exibirRelatorio and then fechar(),
     * so the dialog closes after any report.
     */
    private void ok(boolean visualizar) {
        
        
        // The selected item is cast to CampoValor, so it must be one of the entries added by
        // preencherAlmoxarifado; the combo is not editable, so only those entries can be
        // selected.
        CampoValor cv = (CampoValor) comboAlmoxarifado.getSelectedItem();
        String id_estoque = cv.getId();
        
        /*
        * SE O MÊS ESTIVER ENCERRADO
        */
        if (mesEncerrado()) {
            // cbEstoques unchecked selects the non-Geral report classes, and checked selects the
            // Geral ones. Within each branch cbConciliacao is tested before cbDoacao; the
            // ButtonGroup allows at most one of the two. Only the conciliação (Mod2) classes
            // receive id_estoque, so the selected stock changes only those two reports.
            if (!cbEstoques.isSelected()) {

                if (cbConciliacao.isSelected()) {
                    RptBalancoGrupoPadraoMod2 rpt = new RptBalancoGrupoPadraoMod2(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this,id_estoque);
                    rpt.exibirRelatorio();
                } else if (cbDoacao.isSelected()) {
                    RptBalancoGrupoPadraoDoacao rpt = new RptBalancoGrupoPadraoDoacao(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                    rpt.exibirRelatorio();
                } else {
                    // This plain report runs when neither cbConciliacao nor cbDoacao is checked,
                    // which is only possible before either has ever been clicked.
                    RptBalancoGrupoPadrao rpt = new RptBalancoGrupoPadrao(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                    rpt.exibirRelatorio();
                }

            } else {

                if (cbConciliacao.isSelected()) {
                    RptBalancoGrupoPadraoGeralMod2 rpt = new RptBalancoGrupoPadraoGeralMod2(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this,id_estoque);
                    rpt.exibirRelatorio();
                } else if (cbDoacao.isSelected()) {
                    RptBalancoGrupoPadraoDoacaoGeral rpt = new RptBalancoGrupoPadraoDoacaoGeral(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                    rpt.exibirRelatorio();
                } else {
                    RptBalancoGrupoPadraoGeral rpt = new RptBalancoGrupoPadraoGeral(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                    rpt.exibirRelatorio();
                }

            }

            fechar();
        } else {
            JOptionPane.showMessageDialog(null, "Mês de " + comboMes.getSelectedItem().toString() + " não encerrado! ", "Atenção", JOptionPane.WARNING_MESSAGE);
        }

    }

}
