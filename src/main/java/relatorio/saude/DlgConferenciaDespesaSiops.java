/*
 * A modal dialog that collects the settings for the SIOPS expense-checking report and starts it.
 * The user picks a period, either a bimester from the combo or two typed dates, and a grouping,
 * either by block or by classification. The user also ticks one or more organs in a checkbox list
 * that is filled from CONTABIL_ORGAO. The Acesso constructor builds the widgets, fills the combo
 * and the list, and keeps the list model in a field. The print and view buttons both call ok,
 * which validates the choices and turns the ticked organs into a quoted, comma-separated list. ok
 * then passes the list and the other choices to RptConferenciaDespesaSiops and closes the dialog.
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

import relatorio.siops.RptConferenciaDespesaSiops;

/**
 * Only the Acesso constructor produces a usable dialog, because the Frame/boolean constructor
 * never builds components or loads data.
 */
public class DlgConferenciaDespesaSiops extends HotkeyDialog {

    private JButton btnImprimir;
    /**
     * Groups the two period radios, radioBim and radioPeriodo, so only one of them can be
     * selected.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Groups the two layout radios, radioPorBloco and radioPorClassificacao, so only one of them
     * can be selected.
     */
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
     * Database access object, set by the Acesso constructor; preencherOrgao queries through it and
     * ok reads its SGBD for date checks.
     */
    private Acesso acesso;
    /**
     * Model of the organ checklist, assigned at the end of preencherOrgao; ok walks it to find the
     * ticked items, so it must be set before any button is pressed.
     */
    ListModel model;

    /**
     * Builds the three stacked panels: header in PAGE_START, buttons in PAGE_END, and selection
     * controls in CENTER. Only the widgets are created and laid out here; the combo items and the
     * organ list are added later by preencherMes and preencherOrgao.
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
        // Left empty here; preencherMes fills it with the six bimester entries.
        comboBim = new JComboBox<>();
        // Empty viewport for now; preencherOrgao later places the checklist JList inside it.
        srcOrgao = new JScrollPane();
        jLabel3 = new JLabel();
        txtDataInicio = new EddyFormattedTextField();
        txtDataFim = new EddyFormattedTextField();
        radioBim = new JRadioButton();
        radioPeriodo = new JRadioButton();
        radioPorBloco =new JRadioButton();
        radioPorClassificacao = new JRadioButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Relatório de Conferência do SIOPS");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");

        jLabel6.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 203, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(0, 1, Short.MAX_VALUE)).add(jLabel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(217, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );
        getContentPane().add(jPanel4, BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtDataInicio.setForeground(new Color(0, 0, 255));
        txtDataInicio.setFont(new Font("Dialog", 1, 11));
        // The mask forces the dd/mm/yyyy shape, which ok checks with Util.isDate and then splits
        // with Util.extrairDate to read the year.
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName("");

        txtDataFim.setForeground(new Color(0, 0, 255));
        txtDataFim.setFont(new Font("Dialog", 1, 11));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName("");

        radioBim.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioBim);
        radioBim.setFont(new java.awt.Font("Dialog", 0, 11));
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPeriodo.setText("Por periodo:");
        
        radioPorBloco.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(radioPorBloco);
        radioPorBloco.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPorBloco.setText("Por Bloco SIOPS");
        
        radioPorClassificacao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(radioPorClassificacao);
        radioPorClassificacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // Classification is the default grouping, so ok passes true for it unless the user picks
        // the block option.
        radioPorClassificacao.setSelected(true);
        radioPorClassificacao.setText("Por Classificação");



        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup().add(radioPorBloco, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(radioPorClassificacao).add(0, 0, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup().add(srcOrgao, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE).add(13, 13, 13))
            .add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(radioBim).add(radioPeriodo)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(pnlCorpoLayout.createSequentialGroup().add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtDataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).add(comboBim, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(235, Short.MAX_VALUE)))));
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(11, 11, 11).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(radioBim).add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(radioPeriodo)).add(18, 18, 18).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(radioPorBloco).add(radioPorClassificacao)).add(29, 29, 29).add(srcOrgao, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE).addContainerGap(28, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the layouts' preferred sizes, so any widget added after this call
        // would not be counted.
        pack();
    }

    /**
     * F6 - Imprimir: runs the same validation and report path as Visualizar, but passes visualizar
     * = false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 - Cancelar: closes the dialog without running the report.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * F7 - Visualizar: passes visualizar = true into ok.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Calls only the HotkeyDialog constructor and does not build components, so on its own it
     * leaves every widget field null.
     */
    public DlgConferenciaDespesaSiops(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgConferenciaDespesaSiops(Acesso acesso) {
        // Chains to the parent constructor with no owner frame and modal = true.
        this(null, true);
        initComponents();
        // Bimester is the default period mode, so the date fields are ignored unless radioPeriodo
        // is picked.
        radioBim.setSelected(true);
        // acesso has to be set before preencherOrgao runs, because that method queries through it.
        this.acesso = acesso;
        // Both fill calls depend on initComponents having created comboBim and srcOrgao.
        preencherMes();
        preencherOrgao();
        
    }

    private void fechar() {
        dispose();
    }

    /**
     * Clears the combo first, so calling this again does not duplicate entries.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        // Each entry pairs a label with an id string from 2 up to 12 in steps of 2; ok reads the
        // selected id with Util.extrairInteiro and passes it on as bim.
        comboBim.addItem(new CampoValor("1° BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "6"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "8"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "10"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "12"));
    }

    /**
     * Loads the organs in ID_ORGAO order, wraps each in a CampoValor with a masked-id label, and
     * shows them as a checkbox list.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the query's row count before iterating, so each row from next()
        // fills the next slot.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The id goes through the ##.##.## mask for display, with the name after it, and the
            // raw id is kept as the CampoValor id.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData turns each CampoValor into a CheckableItem using its toString text, so only
        // that text reaches the list and ok.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The renderer draws each item as a checkbox that shows the item's own flag, not the
        // list's selection state.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // The tick state lives in each CheckableItem, so list selection serves only click
        // handling; many organs can still be ticked.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Turns the click point into a row index so that clicking anywhere on a row
                // toggles that row's item.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                // Flips the item's flag directly, and it is this flag that ok reads later.
                item.setSelected(!item.isSelected());
                // Only the clicked row is repainted; the renderer reads the new flag when it draws
                // that cell.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok can read the tick flags after this method returns.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps every entry in an unticked CheckableItem, except that entries whose text starts with
     * the current organ id are ticked up front.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // Compares the first eight characters of the item text with Global.Orgao.id, so the
            // logged-in organ appears already ticked when the dialog opens.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Row model for the checklist: the display text plus a tick flag that the mouse listener sets
     * and ok reads.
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
     * One JCheckBox is reused to paint every row, so each call has to reset every property it
     * depends on.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The list's own isSelected and hasFocus are ignored; the tick comes from the
         * CheckableItem instead.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Validates the choices and, if they pass, runs the report. visualizar only chooses the
     * report's mode, since both buttons share this path. On a failed check an alert is shown and
     * the dialog stays open so the input can be fixed.
     */
    private void ok(boolean visualizar) {
        boolean validado = true;
        
        String condicao = "";
        String and = "";


        // Builds condicao from every ticked item. For example, items whose text starts with 01 and
        // 03 give "'010000','030000',".
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                
                // Only the first two characters of the text are kept, and "0000" is appended to
                // them, so every organ sharing those two characters gives the same value.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // This check comes before the trailing-comma removal below, which would fail on an empty
        // string.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        } else if (radioPeriodo.isSelected()) {
            // Each date is checked against the SGBD of the current connection.
            if (!Util.isDate(txtDataInicio.getText(),acesso.getSgbd()) ||
                    !Util.isDate(txtDataFim.getText(),acesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }
             // Both dates must fall in Global.exercicio. A range such as 01/12/2023 to 31/01/2024
             // is rejected even when both dates are valid.
             if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText()))) != Global.exercicio ||
                Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText()))) != Global.exercicio){
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            } 
        }

        if (validado) {
            // bim stays 0 in period mode; in bimester mode it takes the parsed combo id, for
            // example 6 for the third entry.
            int bim = 0;
            if (radioBim.isSelected()) {
                bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
            }
            // remove a vírgula final da lista de órgãos
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);
            // The report lists the commitments of the checked órgãos, whose quoted list it puts
            // inside IN (...).
            RptConferenciaDespesaSiops rpt = new RptConferenciaDespesaSiops(this, acesso, condicao, visualizar, txtDataInicio.getText(), txtDataFim.getText(), bim, radioPeriodo.isSelected(), radioPorClassificacao.isSelected());
            // The dialog is closed only on the validated path, once exibirRelatorio has been
            // called on the report.
            rpt.exibirRelatorio();
            fechar();
            
        }
    }
}
