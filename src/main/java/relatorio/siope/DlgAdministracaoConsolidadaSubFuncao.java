/*
 * Dialog that gathers the filters for a SIOPE consolidated administration report, split by
 * subfunction for expenses or by application code for revenue. The Acesso constructor builds the
 * widgets and loads the six bimesters, the organ checklist from CONTABIL_ORGAO, and one combo
 * filled according to tipo. Clicking an organ flips a flag kept in its CheckableItem, and ok()
 * reads those flags later through the shared list model. ok() validates the choices, turns them
 * into an organ condition string and a month range, builds the report only when tipo is "Despesa",
 * then disposes the dialog.
 */
package relatorio.siope;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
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

public class DlgAdministracaoConsolidadaSubFuncao extends HotkeyDialog {

    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    /**
     * Fixed list of four resource choices. Its display text is passed to the expense report as is.
     * When the dialog is built, it also supplies the two-character prefix for the revenue query.
     */
    private JComboBox cbFonteRecurso;
    /**
     * Holds CampoValor items in both modes. ok() sends the selected item's id as the subfunction
     * filter, so an empty combo blocks the report.
     */
    private JComboBox cbSubFuncao;
    /**
     * When checked, the report runs from the stored SIOPE csv. chkcsvSIOPEActionPerformed then
     * locks the dialog to bimester mode with the first resource and the first combo entry.
     */
    private JCheckBox chkcsvSIOPE;
    /**
     * Filled by preencherMes with ids "1" to "6". ok() maps each id to a pair of months.
     */
    private JComboBox comboBim;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JProgressBar jProgressBar1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton radioBim;
    private JRadioButton radioPeriodo;
    private JScrollPane srcOrgao;
    /**
     * Start date in dd/mm/yyyy form. In period mode it must fall in Global.exercicio. In bimester
     * mode ok() overwrites it with 1 January of that year.
     */
    private EddyFormattedTextField txtDataFim;
    /**
     * End date in dd/mm/yyyy form. In bimester mode ok() overwrites it with the last day of the
     * bimester's second month.
     */
    private EddyFormattedTextField txtDataInicio;

    /**
     * Database access for every query in this dialog. It must be set before preencherOrgao and the
     * filter loaders run.
     */
    private Acesso acesso;
    
    /**
     * Model of the organ checklist, assigned by preencherOrgao. ok() walks it to find the checked
     * organs, so it is null until the Acesso constructor has run.
     */
    ListModel model;
    
    /**
     * "Despesa" selects the subfunction combo and the expense report. Any other value loads
     * revenue resources instead and builds no report. ok() calls equals on it, so it must not be
     * null.
     */
    private String tipo;
    
    /**
     * Builds the three panels: a header at the top, the body with the filters and the organ list
     * in the centre, and the buttons at the bottom. The body starts in bimester mode because
     * radioBim is selected in the shared button group.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jProgressBar1 = new JProgressBar();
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
        jLabel1 = new JLabel();
        cbSubFuncao = new JComboBox<>();
        jLabel2 = new JLabel();
        cbFonteRecurso = new JComboBox<>();
        chkcsvSIOPE = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SIOPE");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); 
        labTitulo.setText("Administração Consolidada por Subfunção SIOPE");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); 
        labSubTitulo.setText("Selecione o bimestre ou período, recurso e a subfunção para gerar o relatório");

        // The icon is loaded from the classpath. getResource returns null when the image is
        // absent, and ImageIcon cannot be built from null.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); 

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 412, GroupLayout.PREFERRED_SIZE)
                                                .add(0, 0, Short.MAX_VALUE)))
                                .add(18, 18, 18)
                                .add(jLabel6)
                                .addContainerGap())
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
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
                                .addContainerGap(307, Short.MAX_VALUE)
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
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName(""); 

        txtDataFim.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFim.setFont(new java.awt.Font("Dialog", 1, 11)); 
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName(""); 

        radioBim.setBackground(new java.awt.Color(255, 255, 255));
        // Both radios share buttonGroup1, so selecting one deselects the other. Only
        // radioBim.isSelected() and radioPeriodo.isSelected() steer ok().
        buttonGroup1.add(radioBim);
        radioBim.setFont(new java.awt.Font("Dialog", 0, 11)); 
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        radioPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); 
        radioPeriodo.setText("Por periodo:");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); 
        jLabel1.setText("Subfunção:");

        cbSubFuncao.setFont(new java.awt.Font("Dialog", 0, 11)); 

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); 
        jLabel2.setText("Recurso:");

        cbFonteRecurso.setBackground(new java.awt.Color(254, 254, 254));
        cbFonteRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); 
        // DefaultComboBoxModel selects the first entry when it is built from a non-empty array.
        // Index 0 is therefore selected from the start, and the revenue loader sees an index other
        // than -1.
        cbFonteRecurso.setModel(new DefaultComboBoxModel<>(new String[]{"Todos","Próprio","Fundeb","Transferências(Exceto Fundeb)"}));

        chkcsvSIOPE.setBackground(new java.awt.Color(255, 255, 255));
        chkcsvSIOPE.setFont(new java.awt.Font("Tahoma", 1, 11)); 
        chkcsvSIOPE.setText("Gerar a partir do arquivo csv SIOPE armazenado");
        // Calls the handler that locks or unlocks the filters whenever the csv option is toggled.
        chkcsvSIOPE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkcsvSIOPEActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(srcOrgao)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(radioBim)
                                                        .add(radioPeriodo)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(22, 22, 22)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                        .add(jLabel2)
                                                                        .add(jLabel1))))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(cbSubFuncao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(cbFonteRecurso, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                                                        .add(comboBim, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .add(18, 18, 18)
                                                                .add(chkcsvSIOPE)
                                                                .add(0, 0, Short.MAX_VALUE)))))
                                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(11, 11, 11)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(radioBim)
                                        .add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                        .add(chkcsvSIOPE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel3)
                                                .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                        .add(radioPeriodo))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel2)
                                        .add(cbFonteRecurso, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel1)
                                        .add(cbSubFuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes set above. srcOrgao's view is only added
        // later by preencherOrgao.
        pack();
    }

    /**
     * The print button runs the same validation and report path as preview, passing visualizar =
     * false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Cancel disposes the dialog without validating anything.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Preview runs the report path with visualizar = true.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Keeps the form consistent with the csv option. Checking it forces bimester mode and freezes
     * the resource and combo on their first entries. Unchecking re-enables those fields and
     * switches to period mode, not back to bimester mode.
     */
    private void chkcsvSIOPEActionPerformed(ActionEvent evt) 
    {
        if(chkcsvSIOPE.isSelected())
        {
            radioBim.setSelected(true);
            radioPeriodo.setSelected(false);
            radioPeriodo.setEnabled(false);
            txtDataInicio.setEnabled(false);
            txtDataFim.setEnabled(false);
            cbFonteRecurso.setSelectedIndex(0);
            cbFonteRecurso.setEnabled(false);
            // Index 0 is "Todas" only for expenses; for revenue it is the first source row, and
            // an empty combo is left without a selection.
            if (cbSubFuncao.getItemCount() > 0)
                cbSubFuncao.setSelectedIndex(0);
            cbSubFuncao.setEnabled(false);
        }
        else
        {
            // Period mode is chosen on uncheck, so ok() validates the dates unless the user
            // selects the bimester radio again.
            radioPeriodo.setSelected(true);
            radioPeriodo.setEnabled(true);
            txtDataInicio.setEnabled(true);
            txtDataFim.setEnabled(true);
            cbFonteRecurso.setEnabled(true);
            cbSubFuncao.setEnabled(true);
        }
    }
    
    /**
     * Only calls the superclass and builds no widgets. The Acesso constructor chains here and then
     * builds the form itself.
     */
    public DlgAdministracaoConsolidadaSubFuncao(java.awt.Frame parent, boolean modal) {
        super(parent, modal); 
    }

    /**
     * The order matters. initComponents must create the widgets before any loader fills them, and
     * acesso must be set before preencherOrgao and the filter loaders query the database.
     */
    public DlgAdministracaoConsolidadaSubFuncao(Acesso acesso, String tipo) {
        // With a null parent and modal true, the dialog blocks its caller's thread while it is
        // shown.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMes();
        this.tipo=tipo;
        labTitulo.setText("Administração Consolidada da "+tipo+" por Subfunção - SIOPE");
        preencherOrgao();
        // Empties the combo before either loader runs, so it holds only the entries of the
        // selected mode.
        cbSubFuncao.removeAllItems();
        // The comparison is exact and case-sensitive. Any other text, "despesa" included, takes
        // the revenue branch.
        if(tipo.equals("Despesa"))
        {
           jLabel1.setText("Subfunção: ");
           preencherFiltroDespesa();
        }
        else
        {
           jLabel1.setText("Código de Aplicação: ");
           preencherFiltroReceita();
        }
    }
    
    /**
     * Loads level 1 and level 2 resources as "id - name" labels whose id is ID_RESOURCE. It runs
     * only from the constructor, so changing the resource combo later does not reload this list.
     */
    private void preencherFiltroReceita() {
        // The item added here is removed on the next line, so the combo ends up holding only the
        // query rows.
        cbSubFuncao.addItem(new CampoValor("", "NULL"));
        cbSubFuncao.removeAllItems();
        String recurso="";
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2)";
        // Narrows the rows to IDs that start with the first two characters of the resource combo's
        // text. For example, a selected "Fundeb" gives LIKE 'Fu%'. The index is 0 at construction
        // time, so this branch runs whenever the dialog is built.
        if(cbFonteRecurso.getSelectedIndex() != -1)
        {
            recurso= cbFonteRecurso.getSelectedItem().toString().substring(0,2);
            sql+="\n AND ID_RECURSO "
                    + " LIKE '" +recurso+"%'";
        }
        // No space is added before ORDER BY. The clause is appended directly after the closing
        // parenthesis or the closing quote.
        sql+="ORDER BY ID_RECURSO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            while (qry.next()) {
                cbSubFuncao.addItem(new CampoValor(qry.getString(1) + " - " + qry.getString(2), qry.getString(1)));
            }
        } catch (Exception e) {
            // A query failure is rethrown as a RuntimeException with the cause's text. It
            // propagates out of the constructor, so no dialog is returned.
            throw new RuntimeException("Falha ao obter recursos. " + e);
        }
    }
    
    /**
     * Fills the combo with "Todas" followed by every row of CONTABIL_SUBFUNCAO_SIOPE. The label is
     * NOME and the id is ID_SUBFUNCAO_SIOPE, in whatever order the database returns the rows.
     */
    private void preencherFiltroDespesa()
    {
        cbSubFuncao.removeAllItems();
        // "Todas" is both the label and the id that ok() passes to the report as the subfunction.
        cbSubFuncao.addItem(new CampoValor("Todas", "Todas"));
        String sql = "SELECT *FROM CONTABIL_SUBFUNCAO_SIOPE";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                cbSubFuncao.addItem(new CampoValor(rs.getString("NOME"), rs.getString("ID_SUBFUNCAO_SIOPE")));
            }
        } catch (Exception ex) {
            // Errors are only printed. The combo keeps "Todas" and any rows read before the
            // failure, and the dialog still opens.
            ex.printStackTrace();
        }
    }
    
    private void fechar() {
        dispose();
    }
    
    /**
     * The ids "1" to "6" are read back by ok() with Util.extrairInteiro and mapped to month pairs.
     */
    private void preencherMes() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("1° BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "6"));
    }
    
    /**
     * Builds the organ checklist. Each label is the id masked as "##.##.##", a space, then the
     * name. createData ticks the organ that matches Global.Orgao.id, and model keeps the list
     * model that ok() reads.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before the loop, and each row read fills the next
        // slot.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // ok() and createData both parse this label text later, so its layout matters. The
            // first two characters give the organ prefix, and the first eight are compared with
            // Global.Orgao.id.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        
        // The renderer draws each item as a checkbox whose tick comes from CheckableItem, not from
        // the list's own selection.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only affects the highlight. Any number of organs can be ticked, because
        // ticks live in the items.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        // Toggle the checked state of the clicked item
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Maps the click point to the nearest cell. A click below the last row still
                // toggles the last item.
                int index = lstOrgao.locationToIndex(e.getPoint());

                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                // Flips the item's flag directly. The model fires no change event, so the cell is
                // repainted by hand on the next lines.
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // The model is shared with ok(), which reads the ticks the user has set here.
        model = lstOrgao.getModel();
         srcOrgao.setViewportView(lstOrgao);
    }
    

    /**
     * Wraps each label in an unticked CheckableItem, keeping the input order. It ticks those whose
     * first eight characters equal Global.Orgao.id, so the logged-in organ starts out selected.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];

        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // substring(0, 8) expects labels of at least eight characters. Given the mask length,
            // it compares the masked id part of the label.
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }

        return items;
    }
    

    /**
     * Pairs a label with a tick flag. toString returns the label, and both the renderer and ok()
     * rely on it.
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
     * One JCheckBox instance paints every cell. Each call resets its enabled state, tick, font and
     * text from the item being drawn.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {

            // The list's isSelected and hasFocus arguments are not used, so no selection highlight
            // is drawn. Only the tick shows an organ's state.
            setEnabled(list.isEnabled());
            // The cast assumes every element of the list is a CheckableItem, as createData builds
            // them.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());

            setText(value.toString());
            return this;
        }
    }
    
    /**
     * Validates the form and builds the parameters for the report. The organ condition is a comma
     * list of quoted codes. In bimester mode the report gets a month pair, and in period mode it
     * gets the two dates with periodo true. Only for "Despesa" is the report built and shown.
     * visualizar picks preview or print.
     */
    private void ok(boolean visualizar) {
        // An empty combo yields index -1. The method stops here before any cast of the selected
        // item.
        if(cbSubFuncao.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Selecione uma subfunção!");
            return ;
        }
        // The id becomes the subfunction filter. In revenue mode it is the ID_RECURSO of the
        // chosen row.
        CampoValor cv=(CampoValor)cbSubFuncao.getSelectedItem();
        String subfuncao = cv.getId();
        boolean validado = true;
        String condicao = "";
        String and = "";

        // Each ticked organ adds its first two label characters plus "0000", quoted and followed
        // by a comma. For example, ticking "01..." and "02..." gives "'010000','020000',". Two
        // organs that share a prefix add the same code twice.
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao += "'"+item.toString().substring(0,2) + "0000',";
            }
        }
                
        boolean periodo = false;
        Date data1 = null;
        Date data2 = null;
        // With no organ ticked, validation fails and the other checks are skipped.
        if (condicao.trim().isEmpty()) {
            validado = false;
            Util.mensagemAlerta("Selecione um orgão.");

        } else if (radioPeriodo.isSelected()) {
            // Both dates are checked against the database dialect returned by getSgbd. The year
            // check below still runs after this alert, so both messages can appear.
            if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd())
                    || !Util.isDate(txtDataFim.getText(), Global.gAcesso.getSgbd())) {
                validado = false;
                Util.mensagemAlerta("Data invalida.");
            }

            // Each date's year must equal Global.exercicio. For example, 15/03/2023 is rejected
            // while the exercise is 2024.
            if (Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataInicio.getText()))) != Global.exercicio
                    || Util.extrairInteiro(Util.getAno(Util.extrairDate(txtDataFim.getText()))) != Global.exercicio) {
                validado = false;
                Util.mensagemAlerta("O Ano da data tem que ser o mesmo do exercicio logado.");
            }

            // Only period mode sets these dates. In bimester mode they stay null and the report
            // receives bim1 and bim2 instead.
            data1 = Util.extrairDate(txtDataInicio.getText());
            data2 = Util.extrairDate(txtDataFim.getText());
            periodo = true;
        }

        if (validado) {            
            // Defaults for period mode: bim stays 0 and the months span 1 to 12.
            int bim=0;
            int bim1 =1;
            int bim2 =12;            
            if (radioBim.isSelected()) {
                periodo = false;
                bim = Util.extrairInteiro(((CampoValor)comboBim.getSelectedItem()).getId());
                // Bimester n covers months 2n-1 and 2n. For example, the 3rd bimester gives bim1 =
                // 5 and bim2 = 6. An id outside 1 to 6 keeps the range 1 to 12.
                switch(bim)
                {
                    case 1:
                    {
                        bim1=1;
                        bim2=2;
                        break;
                    }
                    case 2:
                    {
                        bim1=3;
                        bim2=4;
                        break;
                    }
                    case 3:
                    {
                        bim1=5;
                        bim2=6;
                        break;
                    }
                    case 4:
                    {
                        bim1=7;
                        bim2=8;
                        break;
                    }
                    case 5:
                    {
                        bim1=9;
                        bim2=10;
                        break;
                    }
                    case 6:
                    {
                        bim1=11;
                        bim2=12;
                        break;
                    }                    
                }
            }
            
            // drop the trailing comma
            condicao=condicao.substring(0,condicao.length()-1);
            // Prints the final organ condition to standard output, for example
            // 'the010000','020000'.
            System.out.println(condicao);
            if(condicao.length()==0)
            {
                Util.mensagemErro("Selecione o(s) órgão(s)!");
                return ;
            }
            
            // In bimester mode the date fields are rewritten to show the range from 1 January to
            // the end of the chosen bimester. data1 and data2 are not updated from them.
            if(radioBim.isSelected() )
            {
                if(comboBim.getSelectedIndex() > -1)
                {
                    txtDataInicio.setText("01/01/"+Global.exercicio);
                    // Asks Util for the last day of month bim2 in the exercise year, using the
                    // database dialect.
                    String date = Util.getUltimoDiaMes(
                                Util.extrairInteiro(bim2),
                                Util.extrairInteiro(Global.exercicio), 
                                Global.gAcesso.getSgbd()
                                );
                    System.out.println(date.substring(9,11));                    
                    // Characters 9 and 10 of the returned string are taken as the day, and the
                    // month is zero-padded. For example, bim2 = 4 in 2024 gives "30/04/2024" when
                    // those characters are "30".
                    date = date.substring(9,11)+"/"+( bim2 < 10 ? "0"+Util.extrairStr(bim2) : Util.extrairStr(bim2) )+"/"+Global.exercicio;
                    txtDataFim.setText(date);
                }else
                {
                    Util.mensagemAlerta("Selecione um Bimestre!");
                    return ;
                }                
            
                
            }
            
            // Only the expense path builds a report. For any other tipo the dialog just closes
            // after validation.
            if (tipo.equals("Despesa")) 
            {
                
                // Passes the organ condition, the month range, the period dates and flag, the
                // subfunction id, the resource text, the csv flag and the bimester number. In
                // period mode bim is 0.
                RptAdministracaoConsolidadaDespesa rpt = new RptAdministracaoConsolidadaDespesa(
                                                            this, 
                                                            acesso,
                                                            condicao,
                                                            visualizar,
                                                            bim1,
                                                            bim2,
                                                            data1, 
                                                            data2, 
                                                            periodo, 
                                                            subfuncao,
                                                            cbFonteRecurso.getSelectedItem().toString(),
                                                            chkcsvSIOPE.isSelected(),
                                                            bim
                                                        );
                
                rpt.exibirRelatorio();
            }           
            fechar(); // a failed validation and the early returns above leave the dialog open
        }
    }
}
