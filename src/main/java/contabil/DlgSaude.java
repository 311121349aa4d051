/*
 * Shows a modal dialog in which the user checks organs, or for types A3, A10 and F9 four fixed
 * municipal entities, types a date range, and then previews or prints a health report. The
 * constructor builds the Swing layout first, then fills a check-box list either from the
 * CONTABIL_ORGAO table or from a fixed array, and keeps that list's model in a shared field. Mouse
 * clicks toggle a flag on each CheckableItem, and CheckListRenderer draws that flag as a check
 * box. The Visualizar and Imprimir buttons and the F7 and F6 keys call ok, which turns the checked
 * rows into a quoted, comma-separated code list and passes it with both dates to RptSaudeDespesa
 * for type S2 or RptSaudeResto for type S3, then closes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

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

import javax.swing.ImageIcon;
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

import relatorio.RptSaudeDespesa;
import relatorio.RptSaudeResto;

public class DlgSaude extends HotkeyDialog {
    private int bim1;
    private int bim2;
    /**
     * Database access object: the organ query runs through it, and it is passed on to whichever
     * report ok builds.
     */
    private Acesso acesso;

    /**
     * Builds every widget and lays out three regions: a header with title, subtitle and printer
     * icon (north), the body with the resource-code notes, the date range and the scrollable list
     * (center), and the button bar (south). It must run before the constructor sets the title or
     * fills the list, because those steps use labTitulo and srcOrgao, which are created here.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir= new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        labMes1 = new JLabel();
        srcOrgao = new JScrollPane();
        labMes2 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        labMes3 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants. DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RREO");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o ano e bimestre");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and subtitle are stacked on the left, and a stretchable gap pushes
        // the icon to the right edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(labSubTitulo))
                    .addPreferredGap(LayoutStyle.RELATED, 282, Short.MAX_VALUE)
                    .add(jLabel6)
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                            .add(labTitulo)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton1.setFont(new Font("Dialog", 0, 11));
        jButton1.setMnemonic('O');
        jButton1.setText("F7 - Visualizar");
        // Each button only forwards to a private handler, so the mouse and the F-key paths end in
        // the same methods.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('C');
        jButton2.setText("F5 - Cancelar");
        jButton2.addActionListener(new ActionListener() {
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
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        // Footer layout: a leading container gap of at least 167 pixels that can grow without
        // limit keeps the three buttons right-aligned as the dialog widens.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                    .add(474, 474, 474)
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(167, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jButton1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jButton2)
                    .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jButton2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .add(btnImprimir))
                    .add(114, 114, 114)
                    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .add(28, 28, 28))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 249, 244));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        labMes1.setFont(new Font("Dialog", 0, 11));
        labMes1.setText("Impostos (incluindo Transferências Constitucionais e Legais) -> recursos 013 e 913 ");

        labMes2.setFont(new Font("Dialog", 0, 11));
        labMes2.setText("Receita de Transferências do SUS -> recursos 0530, 9530, 0230 e 9230 ");

        // Both date fields accept only the dd/mm/yyyy digit pattern of the mask; ok passes their
        // text to the reports unchanged, with no check here that a valid date was entered.
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        labMes3.setFont(new Font("Dialog", 0, 11));
        labMes3.setText("Data:");

        // Body layout: srcOrgao takes all extra vertical space (default height 183), so resizing
        // the dialog enlarges the list rather than the labels or date row.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(srcOrgao)
                    .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(labMes1))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(labMes2))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(11, 11, 11)
                            .add(labMes3)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(labMes1)
                    .add(3, 3, 3)
                    .add(labMes2)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(labMes3)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel3)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                    .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above.
        pack();
    }

    /**
     * Imprimir: runs ok with visualizar false, the same call the F6 key makes.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Visualizar: runs ok with visualizar true, the same call the F7 key makes.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Keyboard counterparts of the three buttons, matching the F-key labels shown on them: F5
     * closes, F6 prints, F7 previews.
     */
    protected void eventoF5(){
        fechar();
    }

    protected void eventoF6(){
        ok(false);
    }

    protected void eventoF7(){
        ok(true);
    }

    /**
     * Every exit path goes through here, so disposing the window also releases the dialog after a
     * report has been shown.
     */
    private void fechar(){
        dispose();
    }

    /**
     * Report type code chosen by the caller; it decides both which list is filled and which report
     * ok launches. Only S2 and S3 lead to a report.
     */
    private String tipo = "";
    /**
     * Model of the list currently shown in srcOrgao, set by whichever fill method runs; ok reads
     * the check flags from it, so a fill method must have run before ok is called.
     */
    ListModel model;

    /**
     * Entry point used by callers: tipo must be non-null, since it is compared with equals
     * straight away and would throw a NullPointerException otherwise.
     */
    public DlgSaude(Acesso acesso, String titulo, String tipo) {
        // Delegates to the frame constructor with no parent and modal set to true, so showing the
        // dialog blocks until it is closed.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        labTitulo.setText(titulo);
        // Entity-based report types list the entities; the others list the organs
        if (!tipo.equals("A3") && !tipo.equals("A10") && !tipo.equals("F9")) {
            preencherOrgao();
        } else {
            preencherEntidade();
        }
    }

    public DlgSaude(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Fills the list with four fixed entries. Their order is a contract with ok, which maps
     * checked index 0 to 'C', 1 to 'P', 2 to 'A' and 3 to 'F'; reordering this array changes what
     * each check means.
     */
    private void preencherEntidade(){
        Object[] entidade = new Object[4];
        entidade[0] = new CampoValor("CÂMARA MUNICIPAL", "C");
        entidade[1] = new CampoValor("PREFEITURA MUNICIPAL", "P");
        entidade[2] = new CampoValor("AUTARQUIAS MUNICIPAIS", "A");
        entidade[3] = new CampoValor("FUNDAÇÕES MUNICIPAIS", "F");

        // createData also preselects an entry whose first eight characters match Global.Orgao.id,
        // so every entry's text must be at least eight characters long or substring throws.
        final JList lstOrgao = new JList(createData(entidade));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new DlgSaude.CheckListRenderer());
        // Single selection only governs the JList highlight; checked state lives on each
        // CheckableItem, so any number of rows can be checked at once.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Maps the click to the nearest row, flips that item's flag and repaints only that
                // cell's bounds, since the model fires no change event for the flag.
                int index = lstOrgao.locationToIndex(e.getPoint());
                DlgSaude.CheckableItem item = (DlgSaude.CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Stored so ok can read the check flags after this method returns.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Loads every organ ordered by ID_ORGAO and shows each as a checkable row whose text starts
     * with its ID masked as "##.##.##" followed by the name.
     */
    private void preencherOrgao(){
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The array is sized from the query's row count before iterating, so each row read by next
        // fills one slot in order.
        Object[] orgao = new Object[qry.getRowCount()];
        int i=0;
        while (qry.next()) {
            // ok later takes the first two characters of this text as the organ code, so the
            // masked ID must stay at the start of the label.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1))+" "+qry.getString(2),qry.getString(1));
            i++;
        }

        // Same list setup as preencherEntidade: check-box renderer, click toggling and storing the
        // model; only the source of the rows differs.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lstOrgao.setCellRenderer(new DlgSaude.CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                DlgSaude.CheckableItem item = (DlgSaude.CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each object's toString text in a CheckableItem, in array order. An item starts checked
     * when its first eight characters equal Global.Orgao.id, so the organ matching that value is
     * checked without the user clicking it.
     */
    private DlgSaude.CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        DlgSaude.CheckableItem[] items = new DlgSaude.CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new DlgSaude.CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0,8).equals(Global.Orgao.id)){
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * List entry holding the displayed text and a check flag separate from JList selection;
     * toString returns the text, which ok parses for the organ code.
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
     * A single check box instance paints every cell: each call resets enabled state, checked flag,
     * font and text from the current item, so nothing carries over from the previous row.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {
        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // Uses the item's own flag rather than the JList isSelected argument, so the box shows
            // what was clicked, not which row is highlighted.
            setSelected(((DlgSaude.CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Collects the checked rows and launches the report for tipo; visualizar is passed to the
     * report constructor, true from the preview path and false from the print path.
     */
    private void ok(boolean visualizar){
        String condicao = "";
        // Entity placeholders start as 'X' and are replaced by the entity letter when that
        // entity's row is checked; they are filled only for types A3, A10 and F9.
        String prefeitura = "'X'";
        String camara = "'X'";
        String autarquia = "'X'";
        String fundacao = "'X'";
        String data1 = txtData1.getText();
        String data2 = txtData2.getText();

        // Walks the stored model by index, so the index-to-entity mapping below follows the order
        // set in preencherEntidade.
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            DlgSaude.CheckableItem item = (DlgSaude.CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                if (tipo.equals("A3") || tipo.equals("A10") || tipo.equals("F9")){
                    if (i==0){
                        //Camara municipal
                        camara = "'C'";
                    }else if (i==1){
                        //Prefeitura municipal
                        prefeitura = "'P'";
                    }else if (i==2){
                        //Autarquias municipais
                        autarquia = "'A'";
                    }else  if (i==3){
                        //Fundações municipais
                        fundacao = "'F'";
                    }
                }else{
                    // Builds a six-digit code from the first two characters of the label followed
                    // by "0000", quoted and followed by a comma. Example: checking rows whose text
                    // starts with "01" and "02" gives "'010000','020000',", and the trailing comma
                    // is removed below.
                    condicao += "'"+item.toString().substring(0,2)+"0000',";
                }
            }
        }

        if (!tipo.equals("A3") && !tipo.equals("A10") && !tipo.equals("F9")){
            // With no organ checked, no report is built and the dialog stays open.
            if (condicao.isEmpty()) {
                Util.mensagemAlerta("Selecione um orgão.");
                return;
            }
            // Drops the trailing comma from the organ list.
            condicao = condicao.substring(0,condicao.length()-1);
        }

        System.out.println(condicao);

        // Only S2 and S3 map to a report class; for any other tipo no report is built and the
        // dialog simply closes.
        if (tipo.equals("S2")){
            RptSaudeDespesa rpt = new RptSaudeDespesa(this, acesso, visualizar, data1, data2, condicao);
            rpt.exibirRelatorio();
        }else if (tipo.equals("S3")){
            RptSaudeResto rpt = new RptSaudeResto(this, acesso, visualizar, data1, data2, condicao);
            rpt.exibirRelatorio();
        }

        // Closes after the report call, so the dialog stays open only in the early return for an
        // empty organ selection.
        fechar();
    }


    // Variables declaration - do not modify
    private JButton btnImprimir;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes1;
    private JLabel labMes2;
    private JLabel labMes3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    // End of variables declaration

}
