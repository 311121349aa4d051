/*
 * Collects the parameters for a fiscal-management report and hands them to a report class chosen
 * by exercise year. Those parameters are the year, a four-month or semester period, a set of
 * checked organs, a newspaper publication value and, for one organ id, a current net revenue (RCL)
 * value. The constructor builds the Swing layout and fills the period combo according to
 * Global.Orgao.uf. It then loads the organ checklist from CONTABIL_ORGAO through the Acesso query
 * object. Check state lives in CheckableItem objects inside the list model kept in the model
 * field, which both the list's click listener and ok read. ok validates the input, builds a quoted
 * organ-code list and a month range, runs the report and then disposes the dialog.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog whose three buttons route to ok(false), ok(true) or fechar; all report work happens
 * in ok.
 */
public class DlgGestaoFiscal extends componente.HotkeyDialog {

    /**
     * Prints the report: its handler calls ok(false), so the report receives visualizar = false.
     */
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    /**
     * Disabled until the checklist listener finds enough organs checked; when selected, ok calls
     * setIncluirCamara(true) on the report.
     */
    private JCheckBox chkCamara;
    /**
     * Period selector; ok reads only its selected index to choose the month range, and passes the
     * selected item's text to the report.
     */
    private JComboBox comboMes;
    /**
     * Preview button: its handler calls ok(true).
     */
    private JButton jButton2;
    /**
     * Cancel button: closes the dialog without generating anything.
     */
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labJornal;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labPubl;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel lbl_rcl;
    private JPanel pnlCorpo;
    /**
     * With publicaSim in buttonGroup1, at most one of the two radios is selected at a time.
     */
    private JRadioButton publicaNao;
    private JRadioButton publicaSim;
    /**
     * Exercise year; ok reads it and uses it to choose which report class to build.
     */
    private JSpinner spiAno;
    /**
     * Scroll pane whose viewport receives the organ checklist built in preencherOrgao.
     */
    private JScrollPane srcOrgao;
    /**
     * Publication value; ok passes its raw text to the report and requires it to be non-empty only
     * when publicaSim is selected.
     */
    private EddyNumericField txtValorPub;
    /**
     * RCL value, shown only when the current organ id is "010000"; ok parses it from a
     * comma-decimal format.
     */
    private EddyNumericField txt_rcl;
    /**
     * Query and report access object; it is set in the constructor before preencherOrgao, which
     * needs it to run its query.
     */
    private Acesso acesso;

    /**
     * Builds every widget and places them in three BorderLayout regions: a header to the north,
     * the button bar to the south and the form body in the center. It must run before the
     * constructor touches any field, since all components are created here.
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
        srcOrgao = new JScrollPane();
        publicaNao = new JRadioButton();
        labJornal = new JLabel();
        publicaSim = new JRadioButton();
        labPubl = new JLabel();
        txtValorPub = new EddyNumericField();
        txt_rcl = new EddyNumericField();
        lbl_rcl = new JLabel();
        chkCamara = new JCheckBox();

        // Closing the window disposes it, the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("GESTÃO FISCAL");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês e ano");

        // The icon is loaded from the classpath, so the image must be packaged under /img.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Titles sit at the left and the icon at the right; the flexible gap of 273 pixels or more
        // takes up any extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(labSubTitulo))
                    .addPreferredGap(LayoutStyle.RELATED, 273, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        // Buttons are right-aligned by a leading container gap that grows with the panel, while
        // the separator spans the full width.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(138, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes.setText("Selecione um mês:");

        labMes1.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes1.setText("Exercício:");

        spiAno.setFont(new java.awt.Font("Dialog", 1, 11));

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // These designer strings are removed when the constructor calls preencherSemestre or
        // preencherQuadrimestre, so ok never sees them.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] { "1° Quadrimestre", "2° Quadrimestre", "3° Quadrimestre", " " }));

        // Clicks on the scroll pane itself reach an empty handler; clicks on the rows go to the
        // list's own listener added in preencherOrgao.
        srcOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                srcOrgaoMouseClicked(evt);
            }
        });

        publicaNao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(publicaNao);
        publicaNao.setFont(new java.awt.Font("SansSerif", 0, 11));
        // "Não" starts selected. txtValorPub's editability changes only through the mouseClicked
        // handlers of the two radios.
        publicaNao.setSelected(true);
        publicaNao.setText("Não");
        publicaNao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        publicaNao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                publicaNaoMouseClicked(evt);
            }
        });

        labJornal.setFont(new java.awt.Font("Dialog", 0, 11));
        labJornal.setText("Publicação em Jornal:");

        publicaSim.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(publicaSim);
        publicaSim.setFont(new java.awt.Font("SansSerif", 0, 11));
        publicaSim.setText("Sim");
        publicaSim.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        publicaSim.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                publicaSimMouseClicked(evt);
            }
        });

        labPubl.setFont(new java.awt.Font("Dialog", 0, 11));
        labPubl.setText("Valor da Publicação:");

        txtValorPub.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValorPub.setName("SALDO_ANTERIOR"); // NOI18N

        txt_rcl.setToolTipText("");
        txt_rcl.setFont(new java.awt.Font("Dialog", 0, 11));

        lbl_rcl.setFont(new java.awt.Font("Dialog", 0, 11));
        lbl_rcl.setText("R$ RCL");

        chkCamara.setFont(new java.awt.Font("Dialog", 0, 11));
        chkCamara.setText("Incluir Câmara (exceto Despesas com Pessoal)");
        // Starts disabled; only the checklist's click listener enables it.
        chkCamara.setEnabled(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the year and period fields side by side, then the organ list, then the
        // publication and RCL fields with the Câmara option.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(srcOrgao)
                            .addContainerGap())
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(labJornal)
                                .add(publicaNao)
                                .add(publicaSim))
                            .addPreferredGap(LayoutStyle.RELATED, 56, Short.MAX_VALUE)
                            .add(chkCamara)
                            .add(28, 28, 28))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, txtValorPub, 0, 0, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, labPubl))
                                    .add(18, 18, 18)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(lbl_rcl)
                                        .add(txt_rcl, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labMes1)
                                        .add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labMes)
                                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE))))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        // Vertical order: separator, year and period, the 176-pixel organ list, then the
        // publication and RCL rows aligned at the bottom.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(labMes1)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(spiAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(labMes)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED, 10, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                            .add(chkCamara)
                            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lbl_rcl)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(21, 21, 21)
                                    .add(txt_rcl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                            .add(labJornal)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(publicaNao)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(21, 21, 21)
                                    .add(publicaSim)))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(labPubl)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtValorPub, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(15, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the window to the preferred sizes of the layouts above.
        pack();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Locks the publication value while "Não" is chosen.
     */
    private void publicaNaoMouseClicked(MouseEvent evt) {
        txtValorPub.setEditable(false);
    }

    /**
     * Unlocks the publication value for typing when "Sim" is chosen.
     */
    private void publicaSimMouseClicked(MouseEvent evt) {
        txtValorPub.setEditable(true);
    }

    private void srcOrgaoMouseClicked(MouseEvent evt) {
    }

    /**
     * Receives the constructor's third argument.
     */
    private String tipo = "";
    /**
     * Copy of Global.Orgao.id taken in the constructor; ok uses it to decide whether the RCL value
     * is required, matching the field's visibility.
     */
    private String IdOrgao = "";
    /**
     * The checklist's model, assigned in preencherOrgao; it is null until then, so ok and the
     * click listener depend on that method having run.
     */
    ListModel model;
    /**
     * Starts at Global.exercicio and is overwritten in ok by the spinner's value before the report
     * class is chosen.
     */
    private int exercicioGlobal = Global.exercicio;

    /**
     * Calls only the superclass; no components are created here, so the three-argument constructor
     * follows it with initComponents.
     */
    public DlgGestaoFiscal(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: the components are built first, then the access object is stored, then the
     * fields are filled, and the organ list is loaded last because its query needs acesso.
     */
    public DlgGestaoFiscal(Acesso acesso, String titulo, String tipo) {
        this(null, true);

        initComponents();

        this.acesso = acesso;
        this.tipo = tipo;

        // Defaults the year to the global exercise; the user may change it before ok reads it.
        spiAno.setValue(Global.exercicio);
        
        IdOrgao = Global.Orgao.id;
        // Example: for id "010000" the RCL label and field are shown and ok demands a value; for
        // any other id both are hidden and vl_rcl stays 0.
        if (IdOrgao.equals("010000")) {
            lbl_rcl.setVisible(true);
            txt_rcl.setVisible(true);
        }
        else {
            lbl_rcl.setVisible(false);
            txt_rcl.setVisible(false);            
        }

        // UF "RO" gets two semester entries; every other UF gets three four-month entries. ok
        // branches on the same UF test, so the index meanings stay aligned.
        if (Global.Orgao.uf.equals("RO")) {
            preencherSemestre();
        } else {
            preencherQuadrimestre();
        }

        // Replaces the fixed header text with the caller's title; the window title set in
        // initComponents is unchanged.
        labTitulo.setText(titulo);
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Clears the combo first, so calling it twice doesn't duplicate entries. Indexes 0 to 2 map to
     * months 1–4, 5–8 and 9–12 in ok.
     */
    private void preencherQuadrimestre() {
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("1º QUADRIMESTRE", "1"));
        comboMes.addItem(new CampoValor("2º QUADRIMESTRE", "2"));
        comboMes.addItem(new CampoValor("3º QUADRIMESTRE", "3"));
    }

    /**
     * Indexes 0 and 1 map to months 1–6 and 7–12 in ok.
     */
    private void preencherSemestre() {
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("1º SEMESTRE", "1"));
        comboMes.addItem(new CampoValor("2º SEMESTRE", "2"));

    }

    /**
     * Builds the organ checklist. For id "010000" it lists only organs with TIPO_ORGAO = 'C';
     * otherwise it lists all the others. In both cases the rows are ordered by ID_ORGAO.
     */
    private void preencherOrgao() {
        String sql = null;
        // Local copy that shadows the field of the same name; both come from Global.Orgao.id.
        String IdOrgao = Global.Orgao.id;
        if (IdOrgao.equals("010000")) {
            sql = "select ID_ORGAO, NOME from CONTABIL_ORGAO where TIPO_ORGAO = 'C' order by ID_ORGAO";
        } else {
            sql = "select ID_ORGAO, NOME from CONTABIL_ORGAO where TIPO_ORGAO <> 'C' order by ID_ORGAO";
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, so each row read by next fills
        // one slot in order.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The label starts with the masked id. ok later takes the first two characters of each
            // item's text as the organ prefix, so the label must begin with the id's leading
            // digits.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // Each element becomes a CheckableItem holding only the text; the check state is separate
        // from the JList's own selection.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        // Draws each row as a checkbox that reflects the item's isSelected flag.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Limits only the highlight to one row; any number of items can still be checked through
        // the click listener.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Maps the click point to a row, flips that item's check state and repaints just
                // that cell, since the model fires no change event.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);

                // Habilita a opção da Câmara quando todos (ou todos menos um) os órgãos estão marcados
                int qtdeOpcoes = model.getSize();
                // Counts the checked items by reading the model field at click time, which is
                // assigned after this listener is created.
                int selecionados = 0;
                for (int i = 0; i < qtdeOpcoes; i++) {
                    CheckableItem item2 = (CheckableItem) model.getElementAt(i);
                    if (item2.isSelected()) {
                        selecionados++;
                    }
                }

                // Example: with 5 organs, 4 or 5 checked enables and checks chkCamara, while 3
                // checked disables and unchecks it. Each qualifying click re-checks the box even
                // if the user had unchecked it.
                if (selecionados >= qtdeOpcoes - 1) {
                    chkCamara.setEnabled(true);
                    chkCamara.setSelected(true);
                } else {
                    chkCamara.setEnabled(false);
                    chkCamara.setSelected(false);
                }
            }
        });

        // Kept so that ok and the listener can walk the items without holding the JList.
        model = lstOrgao.getModel();

        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each object's toString text in a CheckableItem and pre-checks those whose first 8
     * characters equal Global.Orgao.id. Each text must have at least 8 characters or substring
     * throws.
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
     * Mutable row object shared by the renderer, the click listener and ok; its text is what ok
     * slices to get organ prefixes.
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
     * A single JCheckBox is reused for every row. Each call resets the enabled state, check state,
     * font and text from the item, so nothing carries over between rows. The list's highlight
     * argument isn't used.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours are taken from the look and feel's list keys once, when the renderer is
            // created.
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

    /**
     * Validates the input, builds the report arguments and runs the report matching the chosen
     * year. Returning early on a validation failure leaves the dialog open; the other paths end in
     * fechar.
     */
    private void ok(boolean visualizar) {
        // Stays 0 unless the organ id is "010000".
        double vl_rcl = 0d;
        
        // The value is required only when publication is chosen; with "Não" an empty field passes
        // through.
        if (publicaSim.isSelected() && txtValorPub.getText().equals("")) {
            Util.mensagemAlerta("Por favor preencha o valor da publicação!");
            return;
        }
        
        if (IdOrgao.equals("010000")) {
            if (txt_rcl.getText().equals("")) {
                Util.mensagemAlerta("Por favor insira o valor da Receita Corrente Liquida!");
                txt_rcl.requestFocusInWindow();
                return;
            }
            
            // Converts a comma-decimal number: "1.234.567,89" becomes "1234567,89" and then
            // "1234567.89", which parses as 1234567.89. Dots must be removed before commas become
            // dots, or the decimal point would be stripped too.
            String ret_ponto = txt_rcl.getText().replace(".", "");
            String ret_virgula = ret_ponto.replace(",", ".");
            
            vl_rcl = Double.valueOf(ret_virgula);
        }
        
        boolean publica = false;

        // Each checked item adds its two-character prefix padded with "0000" and quoted. Example:
        // an item whose text starts with "02" adds "'020000',".
        String condicao = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // Second pass only detects whether at least one item is checked.
        boolean selected = false;
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                selected = true;
            }
        }

        if (!selected) {
            Util.mensagemAlerta("É importante a Escolha do orgão!");
            return;
        }

        // Reached only when at least one item is checked, so the string ends with a comma to drop.
        // Example: "'010000','020000'," becomes "'010000','020000'".
        condicao = condicao.substring(0, condicao.length() - 1);
        // quadrimestre carries the month-range text for the report, and mes holds the last month
        // of the chosen period.
        String quadrimestre = "";
        int mes = 0;
        // Semester mapping: index 0 gives months 1–6 and mes 6, and index 1 gives months 7–12 and
        // mes 12. publica is set only in the else branch below, so here it stays false.
        if (Global.Orgao.uf.equals("RO")) { // Rondônia: períodos semestrais
            if (comboMes.getSelectedIndex() == 0) {
                quadrimestre = "between 1 and 6";
                mes = 6;

            } else if (comboMes.getSelectedIndex() == 1) {
                quadrimestre = "between 7 and 12";
                mes = 12;
            }
        } else {
            // Four-month mapping: index 2, for example, gives "between 9 and 12" and mes 12.
            if (comboMes.getSelectedIndex() == 0) {
                quadrimestre = "between 1 and 4";
                mes = 4;
            } else if (comboMes.getSelectedIndex() == 1) {
                quadrimestre = "between 5 and 8";
                mes = 8;
            } else if (comboMes.getSelectedIndex() == 2) {
                quadrimestre = "between 9 and 12";
                mes = 12;
            }
            if (publicaSim.isSelected()) {
                publica = true;
            }
        }
                

        //Recupera os dados informados
        try {
            // The spinner value chosen by the user decides the report version, not
            // Global.exercicio.
            exercicioGlobal = Util.extrairInteiro(spiAno.getValue());
            // Checked from newest to oldest: 2021 or later uses the 2020 class, which also
            // receives this dialog. 2019 uses the 2019 class, 2018 uses the 2018 class and earlier
            // years use RptPessoalGestao1.
            if (exercicioGlobal >= 2020) { //Relatório 2020
                    
                RptPessoalGestao_2020 rpt = new RptPessoalGestao_2020(acesso, visualizar, mes, condicao, comboMes.getSelectedItem().toString(), quadrimestre, vl_rcl, exercicioGlobal, this);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                // Only ever sets true; when chkCamara is unchecked, the report keeps whatever
                // default it has.
                if(chkCamara.isSelected())rpt.setIncluirCamara(true);
                rpt.exibirRelatorio();
            
            } else if(exercicioGlobal >= 2019){ //Relatórios 2019
                
                RptPessoalGestao_2019 rpt = new RptPessoalGestao_2019(acesso, visualizar, mes, condicao, comboMes.getSelectedItem().toString(), quadrimestre, vl_rcl, exercicioGlobal);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                if(chkCamara.isSelected())rpt.setIncluirCamara(true);
                rpt.exibirRelatorio();

            } else if(exercicioGlobal == 2018){
                
                RptPessoalGestao1_2018 rpt = new RptPessoalGestao1_2018(acesso, visualizar, mes, condicao, comboMes.getSelectedItem().toString(), quadrimestre, vl_rcl, exercicioGlobal);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                if(chkCamara.isSelected())rpt.setIncluirCamara(true);
                rpt.exibirRelatorio();
                
            } else{
                
                //Relatórios anteriores a 2018
                RptPessoalGestao1 rpt = new RptPessoalGestao1(acesso, visualizar, mes, condicao, comboMes.getSelectedItem().toString(), quadrimestre, vl_rcl, exercicioGlobal);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                if(chkCamara.isSelected())rpt.setIncluirCamara(true);
                rpt.exibirRelatorio();
                
            }
        } catch (Exception ex) {
            // Any exception from building or showing the report is shown through Util.erro instead
            // of propagating.
            Util.erro("Falha ao gerar relatorio.", ex);
        }

        // Runs after both a successful report and a caught failure, so the dialog closes either
        // way.
        fechar();
    }
}
