/*
 * Modal dialog where the user picks a period and one or more órgãos, then previews or prints one
 * report. The report is chosen by the anexo string given at construction. The constructor builds
 * the Swing layout and loads the órgão list from CONTABIL_ORGAO into a JList of CheckableItem
 * entries drawn by CheckListRenderer. It shows the linked-resources checkbox only for the anexo
 * values whose reports read it. Clicks toggle each item's own checked flag rather than the list
 * selection, and ok reads those flags through the shared model field. ok turns the checked items
 * into a quoted IN list, builds the report filter from it and the two date fields, runs the report
 * and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptAnexoIIDespesa;
import relatorio.RptAnexoIIReceita;
import relatorio.siops.RptDespesaDiretaSaude;
import relatorio.siops.RptFuncaoDiretaSaude;
import relatorio.siops.RptReceitaDiretaSaude;
import relatorio.siops.RptSiopsFinan;

/**
 * The eventoF5, eventoF6 and eventoF7 overrides below mirror the three buttons, whose labels name
 * those keys. The hotkeys for F6 and F7 add an explicit fechar after ok, which the buttons do not.
 */
public class DlgAnexoII extends HotkeyDialog
{

    private ButtonGroup GroupOpt;
    private ButtonGroup GroupRpt;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkVinculo;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblMes;
    private JPanel pnlCorpo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Report selector, compared against exact strings in the constructor and in ok. A value
     * matching none of the branches in ok runs no report but still reaches fechar there.
     */
    private String anexo;

    /**
     * Puts the header with title and icon in NORTH, the three action buttons in SOUTH, and the
     * body with the period fields, órgão scroll pane and checkbox in CENTER, then packs. srcOrgao
     * is left empty here and filled later by preencherOrgao, so this must run first.
     */
    private void initComponents()
    {

        buttonGroup = new ButtonGroup();
        GroupRpt = new ButtonGroup();
        GroupOpt = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        srcOrgao = new JScrollPane();
        lblMes = new JLabel();
        txtData1 = new EddyFormattedTextField();
        txtData2 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        chkVinculo = new JCheckBox();

        // Closing the window disposes the dialog, the same end state as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ANEXOS");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");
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
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 159, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(131, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        lblMes.setText("Período:");
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        // Both date fields share this mask; ok reads their text through getText, converting it
        // with Util.brToJavaDate only for the RECEITA and DESPESA filters.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");
        chkVinculo.setBackground(new java.awt.Color(255, 255, 255));
        chkVinculo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkVinculo.setText("Considerar recursos vinculados");
        
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkVinculo, GroupLayout.PREFERRED_SIZE, 267, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblMes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblMes)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(chkVinculo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        pack();
    }

    /**
     * Preview path from the button: no fechar follows here, so when no órgão is checked ok returns
     * early and the dialog stays open for another try.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {
        fechar();
    }

    /**
     * Print path from the button; as with Visualizar, an empty selection leaves the dialog open
     * because ok returns before its own fechar.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(false);
    }

    protected void eventoF5()
    {
        fechar();
    }

    /**
     * Unlike the Imprimir button, fechar follows ok here, so the dialog closes even when ok
     * returned early for an empty selection.
     */
    protected void eventoF6()
    {
        ok(false);
        fechar();
    }

    /**
     * Preview through the hotkey; the trailing fechar closes the dialog even if ok stopped at the
     * empty-selection alert.
     */
    @Override
    protected void eventoF7()
    {
        ok(true);
        fechar();
    }
    /**
     * Database access used by preencherOrgao for the órgão query and handed to every report in ok.
     */
    Acesso acesso;
    /**
     * Model of the órgão list, set by preencherOrgao; ok walks it to read each item's checked
     * flag.
     */
    ListModel model;

    /**
     * Order matters: initComponents creates srcOrgao and chkVinculo, and acesso must be assigned
     * before preencherOrgao queries through it. anexo must be non-null, since equals is called on
     * it.
     */
    public DlgAnexoII(Acesso acesso, String anexo)
    {
        super(Global.principal, true);
        initComponents();
        this.acesso = acesso;
        this.anexo = anexo;
        preencherOrgao();
        
        // These two values are the only branches in ok that pass chkVinculo.isSelected() to their
        // report, so the box is hidden for every other anexo.
        if (anexo.equals("SUBSAUDE") || anexo.equals("SIOPS_DESP")){
            chkVinculo.setVisible(true);
        } else {
            chkVinculo.setVisible(false);
        }
        
    }

    /**
     * Disposing a modal dialog ends its modal state, returning control to the code that showed it.
     */
    private void fechar()
    {
        dispose();
    }

    /**
     * Loads every órgão ordered by ID_ORGAO and installs the result as a checkbox list inside
     * srcOrgao. Each CampoValor is built with a label of the ID masked as ##.##.##, a space and
     * NOME, and with the raw ID as its second argument.
     */
    private void preencherOrgao()
    {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iterating, and each fetched row fills the
        // next slot through i.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next())
        {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        final JList lstOrgao = new JList<>(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));


        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // Check state lives in the items, not in the selection model, so this listener rather than
        // the list selection drives toggling.
        lstOrgao.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A click anywhere on a row flips that item's flag. Only that cell is repainted,
                // since changing a CheckableItem fires no model event and the list would not
                // redraw by itself.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept in the field so ok can read the checked flags after the dialog is built.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each label in a CheckableItem. An item comes pre-checked when its first 8 characters
     * equal Global.Orgao.id masked "##.##.##", so the current órgão is selected by default.
     * Every label must be at least 8 characters long, or substring throws.
     */
    private CheckableItem[] createData(Object[] strs)
    {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++)
        {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id)))
            {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a display label with a checked flag kept apart from the JList selection. toString
     * returns the label, which createData and ok slice by character position.
     */
    class CheckableItem
    {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str)
        {
            this.str = str;
            isSelected = false;
        }

        public void setSelected(boolean b)
        {
            isSelected = b;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        @Override
        public String toString()
        {
            return str;
        }
    }

    /**
     * One JCheckBox instance paints every row, so each call must reset enabled state, checked
     * state, font and text from the current item. The isSelected and hasFocus arguments go unused,
     * so rows show no selection highlight.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer
    {

        public CheckListRenderer()
        {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
            setEnabled(list.isEnabled());
            // The cast holds because createData fills the list only with CheckableItem entries.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds the órgão filter from every checked item and runs the report chosen by anexo,
     * previewed when visualizar is true and printed otherwise. The dialog is closed
     * afterwards whichever branch ran, including when anexo matches none of them.
     */
    private void ok(Boolean visualizar)
    {
        // condicao accumulates one quoted, comma-terminated entry per checked item, in list order.
        String condicao = "";
        String nome_orgao = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++)
        {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected())
            {
                // Only the first two characters of the label are kept, followed by "0000". For
                // example, a label starting "02.01.00" adds '020000',. Two checked items sharing
                // those first two characters add the same entry twice to the IN list.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
                nome_orgao += item.toString() + "\n";
            }
        }        
        // Drops the trailing comma left by the loop. For example, "'020000','030000'," becomes
        // "'020000','030000'". With no item checked, condicao is empty, so the user is told and
        // no report runs.
        if (condicao.isEmpty())
        {
            Util.mensagemAlerta("Selecione um órgão!");
            return;
        }
        // Only the empty-selection return above skips the report and the closing fechar at the
        // end.
        condicao = condicao.substring(0, condicao.length() - 1);
        System.out.println(condicao);
        
        if (anexo.equals("RECEITA"))
        {
            // Both dates go through Util.brToJavaDate and then Util.quotarStr before entering the
            // BETWEEN, and the IN list filters LR.ID_ORGAO. This report receives Global.Orgao.id
            // as its órgão argument, not condicao.
            String where = " AND LR.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " and LR.ID_ORGAO IN (" + condicao + ")\n";
            RptAnexoIIReceita rpt = new RptAnexoIIReceita(acesso, Global.Orgao.id, visualizar, where, txtData1.getText(), txtData2.getText());
            rpt.exibirRelatorio();
        }
        else if (anexo.equals("DESPESA"))
        {
           // Same filter shape, applied to EM.DATA and EM.ID_ORGAO; here condicao is also passed
           // as the report's own órgão argument.
           String where = " AND EM.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " and EM.ID_ORGAO IN (" + condicao + ")\n";
           RptAnexoIIDespesa rpt = new RptAnexoIIDespesa(acesso, condicao, visualizar, where);
           rpt.exibirRelatorio();
        }
        else if (anexo.equals("SIOPS_REC"))
        {
           // The SIOPS reports get the bare IN list as both condicao and where, along with the two
           // date texts exactly as typed, and this dialog as their first argument.
           String where =  condicao;
           RptReceitaDiretaSaude rpt = new RptReceitaDiretaSaude(this, acesso, condicao, visualizar, where, txtData1.getText(), txtData2.getText());
           rpt.exibirRelatorio();
        }
        else if (anexo.equals("SIOPS_DESP"))
        {
           String where =  condicao;
           // chkVinculo is visible for this anexo, so the user's choice reaches the report.
           RptDespesaDiretaSaude rpt = new RptDespesaDiretaSaude(this, acesso, condicao, visualizar, where, txtData1.getText(), txtData2.getText(), chkVinculo.isSelected() );
           rpt.exibirRelatorio();
        }
        else if (anexo.equals("SUBSAUDE"))
        {
           String where =  condicao;
           // The other anexo that shows chkVinculo; its state is passed the same way as for
           // SIOPS_DESP.
           RptFuncaoDiretaSaude rpt = new RptFuncaoDiretaSaude(this, acesso, condicao, visualizar, where, txtData1.getText(), txtData2.getText(), chkVinculo.isSelected());
           rpt.exibirRelatorio();
        }
        else if (anexo.equals("SIOPS_FINAN"))
        {
           String where =  condicao;
           // Same argument pattern as SIOPS_REC, without the vinculo flag.
           RptSiopsFinan rpt = new RptSiopsFinan(this, acesso, condicao, visualizar, where, txtData1.getText(), txtData2.getText());
           rpt.exibirRelatorio();
        }
        // Runs after whichever branch matched, or after none, so the dialog always closes once a
        // selection existed.
        fechar();
    }
}
