/*
 * Collects the options for the administração direta revenue report and passes them to
 * RptReceitaAdmDireta2. The Acesso constructor builds the widgets, fills the bimester combo,
 * preselects the bimester of the current competência, and loads the órgãos from CONTABIL_ORGAO
 * into a check-box list whose model it keeps in a field. Both Imprimir and Visualizar go through
 * ok. It turns the checked órgãos into a quoted, comma-separated list of codes, validates the
 * chosen period, runs the report and closes the dialog. Check state lives in CheckableItem objects
 * rather than in the list's selection, and one shared renderer paints it.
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

import relatorio.siops.RptReceitaAdmDireta2;

public class DlgReceitaAdmDireta2 extends HotkeyDialog
{
    private JButton btnImprimir;

    private ButtonGroup buttonGroup1;

    private ButtonGroup buttonGroup2;

    /**
     * Holds six CampoValor entries whose id is the last month of each bimester; ok reads that id
     * only when radioBim is selected.
     */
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

    /**
     * Its viewport receives the órgão check list that preencherOrgao builds.
     */
    private JScrollPane srcOrgao;

    /**
     * Validated only in period mode, but its text is passed to the report in both modes, as is
     * txtDataFim.
     */
    private EddyFormattedTextField txtDataFim;

    private EddyFormattedTextField txtDataInicio;

    /**
     * Database access used for the órgão query and handed on to the report.
     */
    private Acesso acesso;

    /**
     * Model of the órgão list, set at the end of preencherOrgao; ok walks it to find the checked
     * items, so it stays null until the list has been built.
     */
    ListModel model;

    /**
     * Creates and lays out the widgets and wires the three buttons to their handlers. The header
     * panel goes at the top, the button bar at the bottom, and the body holds the mode radios,
     * bimester combo, date fields and órgão scroll pane. It then packs the dialog to its preferred
     * size.
     */
    private void initComponents()
    {
        this.buttonGroup1 = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.labSubTitulo = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator1 = new JSeparator();
        this.jPanel4 = new JPanel();
        this.jButton3 = new JButton();
        this.jButton2 = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnImprimir = new JButton();
        this.pnlCorpo = new JPanel();
        this.comboBim = new JComboBox();
        this.srcOrgao = new JScrollPane();
        this.jLabel3 = new JLabel();
        this.txtDataInicio = new EddyFormattedTextField();
        this.txtDataFim = new EddyFormattedTextField();
        this.radioBim = new JRadioButton();
        this.radioPeriodo = new JRadioButton();
        // Closing the window disposes it, the same as fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("Receita da Administração Direta");
        this.labSubTitulo.setFont(new Font("Dialog", 0, 11));
        this.labSubTitulo.setText("Selecione o bimestre ou período para gerar o relatório");
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.labSubTitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 203, Short.MAX_VALUE).add(this.jLabel6).addContainerGap()).add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(0, 1, Short.MAX_VALUE)).add(this.jLabel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // The strings are BorderLayout region names: First is the top, Last the bottom and Center
        // the remaining space.
        getContentPane().add(this.jPanel1, "First");
        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.jButton3.setBackground(new Color(250, 250, 250));
        this.jButton3.setFont(new Font("Dialog", 0, 11));
        this.jButton3.setMnemonic('C');
        this.jButton3.setText("F5 - Cancelar");
        this.jButton3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {

                DlgReceitaAdmDireta2.this.jButton3ActionPerformed(evt);
            }
        });
        this.jButton2.setBackground(new Color(250, 250, 250));
        this.jButton2.setFont(new Font("Dialog", 0, 11));
        this.jButton2.setMnemonic('O');
        this.jButton2.setText("F7 - Visualizar");
        this.jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {

                DlgReceitaAdmDireta2.this.jButton2ActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {

                DlgReceitaAdmDireta2.this.btnImprimirActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator3).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(217, Short.MAX_VALUE).add(this.btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jButton2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jButton3).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        getContentPane().add(this.jPanel4, "Last");
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.comboBim.setBackground(new Color(254, 254, 254));
        this.comboBim.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("à");
        this.txtDataInicio.setForeground(new Color(0, 0, 255));
        this.txtDataInicio.setFont(new Font("Dialog", 1, 11));
        // The mask restricts input to digit groups of two, two and four separated by slashes;
        // whether the result is a real date is checked later in ok.
        this.txtDataInicio.setMask("##/##/####");
        this.txtDataInicio.setName("");
        this.txtDataFim.setForeground(new Color(0, 0, 255));
        this.txtDataFim.setFont(new Font("Dialog", 1, 11));
        this.txtDataFim.setMask("##/##/####");
        this.txtDataFim.setName("");
        this.radioBim.setBackground(new Color(255, 255, 255));
        // Both radios share buttonGroup1, so exactly one mode is on at a time; bimester mode is
        // the default.
        this.buttonGroup1.add(this.radioBim);
        this.radioBim.setFont(new Font("Dialog", 0, 11));
        this.radioBim.setSelected(true);
        this.radioBim.setText("Por bimestre:");
        this.radioPeriodo.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.radioPeriodo);
        this.radioPeriodo.setFont(new Font("Dialog", 0, 11));
        this.radioPeriodo.setText("Por periodo:");
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.srcOrgao, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE).add(13, 13, 13)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.radioBim).add(this.radioPeriodo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(pnlCorpoLayout.createSequentialGroup().add(this.txtDataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtDataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).add(this.comboBim, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(235, Short.MAX_VALUE)))));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(11, 11, 11).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.radioBim).add(this.comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.jLabel3).add(this.txtDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(this.radioPeriodo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(this.srcOrgao, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE).add(55, 55, 55)));
        getContentPane().add(this.pnlCorpo, "Center");
        pack();
    }

    /**
     * Prints without a preview; ok receives false as its visualizar flag and passes it to the
     * report.
     */
    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt)
    {
        fechar();
    }

    /**
     * Shows the report as a preview by passing true as the visualizar flag.
     */
    private void jButton2ActionPerformed(ActionEvent evt)
    {
        ok(true);
    }

    /**
     * Only calls the HotkeyDialog constructor. It builds no widgets and loads no data, leaving
     * acesso and model unset, so the Acesso constructor is the one that makes the dialog usable.
     */
    public DlgReceitaAdmDireta2(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * The steps run in dependency order. Widgets come first, then acesso, which preencherOrgao
     * needs for its query. The combo must also be filled before an index can be selected in it.
     */
    public DlgReceitaAdmDireta2(Acesso acesso)
    {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        // bimestre que contém o mês da competência (índice 0 a 5)
        this.comboBim.setSelectedIndex((Global.Competencia.mes - 1) / 2);
        preencherOrgao();
    }

    private void fechar()
    {
        dispose();
    }

    /**
     * Each item shows a bimester label and carries that bimester's last month as its id, so the
     * 3rd bimestre maps to "6". The combo is emptied first so a second fill does not duplicate
     * entries.
     */
    private void preencherMes()
    {
        this.comboBim.removeAllItems();
        this.comboBim.addItem(new CampoValor("1\u00b0 BIMESTRE", "2"));
        this.comboBim.addItem(new CampoValor("2\u00ba BIMESTRE", "4"));
        this.comboBim.addItem(new CampoValor("3\u00ba BIMESTRE", "6"));
        this.comboBim.addItem(new CampoValor("4\u00b0 BIMESTRE", "8"));
        this.comboBim.addItem(new CampoValor("5\u00b0 BIMESTRE", "10"));
        this.comboBim.addItem(new CampoValor("6\u00b0 BIMESTRE", "12"));
    }

    /**
     * Reads every órgão ordered by id and builds a label from the id masked as ##.##.## followed
     * by the name. It wraps the results as CheckableItems and installs the resulting list in
     * srcOrgao.
     */
    private void preencherOrgao()
    {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // The array is sized from the row count up front and filled by position as the cursor
        // advances.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next())
        {
            // The raw id goes in as the CampoValor's second value; the masked id and name form the
            // first.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));

            i++;
        }
        // createData converts the entries to CheckableItems, with the logged-in órgão already
        // checked.
        final JList lstOrgao = new JList(createData(orgao));

        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection affects only the highlight; which órgãos are checked is stored in the
        // items themselves.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // cada clique alterna a marcação do órgão
        lstOrgao.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                DlgReceitaAdmDireta2.CheckableItem item = (DlgReceitaAdmDireta2.CheckableItem)lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Only the clicked cell is repainted, because the change lives in the item and the
                // list model fires no event for it.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok can read the check states without holding a reference to the JList.
        this.model = lstOrgao.getModel();
        this.srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Copies each element's toString text into a new unchecked item and checks the one whose first
     * eight characters equal Global.Orgao.id. Only the text is kept, so ok later recovers the
     * órgão code from the text itself. An element whose text is shorter than eight characters
     * makes substring throw.
     */
    private DlgReceitaAdmDireta2.CheckableItem[] createData(Object[] strs)
    {
        int n = strs.length;
        DlgReceitaAdmDireta2.CheckableItem[] items = new DlgReceitaAdmDireta2.CheckableItem[n];
        for (int i = 0; i < n; i++)
        {
            items[i] = new DlgReceitaAdmDireta2.CheckableItem(strs[i].toString());

            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id))
            {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a display text with a check flag. It is the list model's element type, and both the
     * mouse listener and ok cast elements to it.
     */
    class CheckableItem
    {
        private String str;

        private boolean isSelected;

        public CheckableItem(String str)
        {
            this.str = str;
            this.isSelected = false;
        }

        public void setSelected(boolean b)
        {
            this.isSelected = b;
        }

        public boolean isSelected()
        {
            return this.isSelected;
        }

        public String toString()
        {
            return this.str;
        }
    }

    /**
     * A single check box is reused to paint every cell. The list's own selected and focus flags
     * are ignored, so each box shows only its item's check state.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer
    {
        public CheckListRenderer()
        {
            // Colours come from the look and feel's list keys, so the cells match a normal list
            // background.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
            setEnabled(list.isEnabled());
            setSelected(((DlgReceitaAdmDireta2.CheckableItem)value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds the órgão condition and validates the input. On success it runs the report and closes
     * the dialog; on any failure it shows an alert and the dialog stays open.
     */
    private void ok(boolean visualizar)
    {
        boolean validado = true;
        String condicao = "";
        String and = "";
        int n = this.model.getSize();
        for (int i = 0; i < n; i++)
        {
            DlgReceitaAdmDireta2.CheckableItem item = (DlgReceitaAdmDireta2.CheckableItem)this.model.getElementAt(i);

            if (item.isSelected())
            {

                // Each checked item adds the first two characters of its text plus 0000, quoted
                // and followed by a comma. Text starting with 02 gives '020000',. Two checked
                // órgãos sharing those two characters add the same code twice.
                condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // An empty condition means nothing is checked. The period checks run only when at least
        // one órgão is checked and radioPeriodo is on.
        if (condicao.trim().isEmpty())
        {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");
        }
        else if (this.radioPeriodo.isSelected())
        {
            // Each failed date check shows its own alert and clears validado, so a single click
            // can produce more than one alert.
            if ((!Util.isDate(this.txtDataInicio.getText(), Global.gAcesso.getSgbd()))
                    || (!Util.isDate(this.txtDataFim.getText(), Global.gAcesso.getSgbd())))
            {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }
            // The year of both the start and end dates must equal Global.exercicio.
            if ((Util.extrairInteiro(Integer.valueOf(Util.getAno(Util.extrairDate(this.txtDataInicio.getText(), this.acesso.getSgbd())))) != Global.exercicio)
                    || (Util.extrairInteiro(Integer.valueOf(Util.getAno(Util.extrairDate(this.txtDataFim.getText(), this.acesso.getSgbd())))) != Global.exercicio))
            {

                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            }
        }
        if (validado)
        {
            // bim stays 0 in period mode; in bimester mode it is the combo item's last month, for
            // example 8 for the 4th bimestre.
            int bim = 0;
            if (this.radioBim.isSelected())
            {
                bim = Util.extrairInteiro(((CampoValor)this.comboBim.getSelectedItem()).getId());
            }
            // Drops the trailing comma. condicao cannot be empty here, because an empty one clears
            // validado; with two órgãos checked the result is '010000','020000'.
            condicao = condicao.substring(0, condicao.length() - 1);
            System.out.println(condicao);
            // The report sums the checked órgãos, whose quoted list it puts inside IN (...).
            RptReceitaAdmDireta2 rpt = new RptReceitaAdmDireta2(this, this.acesso, condicao, Boolean.valueOf(visualizar), this.txtDataInicio.getText(), this.txtDataFim.getText(), bim, this.radioPeriodo.isSelected());

            rpt.exibirRelatorio();
            // The dialog is disposed only after exibirRelatorio returns.
            fechar();
        }
    }
}
