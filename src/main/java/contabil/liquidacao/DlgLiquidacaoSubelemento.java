/*
 * Collects filter options for a report of liquidations grouped by subelement, then builds the SQL
 * statement and hands it to RptLiquidacaoSubelemento. The four-argument constructor builds the
 * Swing widgets, stores the database access object and report type, and fills the subelement combo
 * box from CONTABIL_DESPESA for the current exercise year. The Print, Preview and Cancel buttons,
 * and the F6, F7 and F5 keys, each dispose the dialog first. The two report actions then call ok,
 * which reads the still-populated widgets, appends one SQL condition per chosen filter and runs
 * the report.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLiquidacaoSubelemento;

/**
 * Modal dialog whose combo box contents and report query are both scoped by the shared
 * Global.exercicio year, and the query also by the Global.Orgao id.
 */
public class DlgLiquidacaoSubelemento extends HotkeyDialog {

    /**
     * Makes rdTodos and rdSelecao mutually exclusive; ok asks this group which one is selected to
     * decide whether to filter by a single subelement.
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * When checked, ok limits the query to E.ID_FICHA between the two integer ficha fields, and
     * returns without a report if the first value is larger.
     */
    private JCheckBox ckFicha;
    /**
     * When checked, ok restricts L.DATA to the range typed in txtData1 and txtData2 and starts the
     * subtitle with a period line.
     */
    private JCheckBox ckPeriodo;
    /**
     * When checked, ok compares FH.ID_APLICACAO, cast to integer, against the range typed in
     * txtRecurso1 and txtRecurso2.
     */
    private JCheckBox ckRecurso;
    /**
     * When checked, ok filters SE.ID_DESPESA between the two free-text fields; clicking it also
     * reselects rdTodos.
     */
    private JCheckBox ckSub;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdSelecao;
    private JRadioButton rdTodos;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    private JTextField txtSub1;
    private JTextField txtSub2;
    /**
     * Entries are CampoValor pairs whose label is the masked despesa code plus name and whose id
     * is ID_REGDESPESA, the key ok compares against E.ID_SUBELEMENTO.
     */
    private JComboBox txtSubelemento;
    /**
     * Compared in ok against the exact string "'EMO', 'SEO'": a match selects the budget
     * commitment types, any other value selects the restos a pagar types; it is also passed on to
     * the report.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the caller's title shown in the header label, but ok replaces it with a report
     * title chosen from tipo before the report is built.
     */
    private String titulo;
    /**
     * Database gateway used both to load the subelement combo box and by the report that runs the
     * final query.
     */
    private Acesso acesso;

    /**
     * Builds every widget and lays out three areas of the content pane: a grey header at the top,
     * the button bar at the bottom and the white filter body in the centre. It must run before any
     * widget field is read, which is why the constructor calls it first.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdTodos = new JRadioButton();
        rdSelecao = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtSubelemento = new JComboBox<>();
        ckRecurso = new JCheckBox();
        txtRecurso1 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtRecurso2 = new EddyNumericField();
        ckSub = new JCheckBox();
        jLabel5 = new JLabel();
        txtSub1 = new JTextField();
        txtSub2 = new JTextField();

        // Disposing on close releases the window rather than leaving a hidden instance behind.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // Header icon is loaded from the /img folder on the classpath.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and instruction stack on the left while the stretchable gap pushes the icon to the
        // right edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED, 155, Short.MAX_VALUE)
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
                                        .add(jLabel2))
                                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                );

        // Header goes in the NORTH slot of the content pane's BorderLayout; the button bar and
        // filter body take SOUTH and CENTER below.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a handler method, and the F-key overrides further down call the
        // same steps, so mouse and keyboard behave alike.
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(255, 255, 255));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap of at least 125 pixels that grows with the width keeps the three buttons
        // right-aligned, with the separator spanning the full width above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(125, Short.MAX_VALUE)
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
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11));
        ckFicha.setText("Ficha numero:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        // The numeric range fields accept whole numbers only, which is what ok relies on when it
        // passes their text to Util.parseSqlInt.
        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText(" à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Two-two-four digit date mask; the resulting text is what ok later gives to
        // Util.parseSqlDate and Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText(" à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        Group.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        // Default choice: no single-subelement condition is added unless the user switches to
        // rdSelecao.
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os subelementos");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setMargin(new Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);

        Group.add(rdSelecao);
        rdSelecao.setFont(new Font("Dialog", 0, 11));
        rdSelecao.setText("Somente o subelemento selecionado");
        rdSelecao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdSelecao.setMargin(new Insets(0, 0, 0, 0));
        rdSelecao.setOpaque(false);

        txtSubelemento.setBackground(new Color(255, 255, 255));
        txtSubelemento.setFont(new Font("Dialog", 0, 11));

        ckRecurso.setBackground(new Color(255, 255, 255));
        ckRecurso.setFont(new Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckRecurso.setMargin(new Insets(0, 0, 0, 0));
        ckRecurso.setOpaque(false);

        txtRecurso1.setForeground(new Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new Font("Dialog", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName("");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("ao");

        txtRecurso2.setForeground(new Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new Font("Dialog", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName("");

        ckSub.setBackground(new Color(255, 255, 255));
        ckSub.setFont(new Font("Dialog", 0, 11));
        ckSub.setText("Sub-elemento:");
        ckSub.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckSub.setMargin(new Insets(0, 0, 0, 0));
        ckSub.setOpaque(false);
        // A mouse listener rather than an item listener, so only real clicks on the box, not
        // programmatic changes, switch the radio group back to all subelements.
        ckSub.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                ckSubMouseClicked(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("ao");

        txtSub1.setFont(new Font("Dialog", 0, 11));

        txtSub2.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Columns run checkbox labels, first range field, the connecting word, second range field;
        // the radio buttons sit above, with the combo box indented 17 pixels beneath them.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(rdTodos)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(17, 17, 17)
                                        .add(txtSubelemento, 0, 403, Short.MAX_VALUE))
                                .add(rdSelecao))
                        .addContainerGap())
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(ckRecurso)
                                .add(ckFicha)
                                .add(ckPeriodo)
                                .add(ckSub))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(txtSub1)
                                .add(txtRecurso1, 0, 0, Short.MAX_VALUE)
                                .add(txtFicha1, 0, 0, Short.MAX_VALUE)
                                .add(txtData1, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(jLabel4)
                                                .add(jLabel5)))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(jLabel1)
                                                .add(jLabel3))))
                        .add(4, 4, 4)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(txtRecurso2, 0, 0, Short.MAX_VALUE)
                                .add(txtFicha2, 0, 0, Short.MAX_VALUE)
                                .add(txtData2, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                                .add(txtSub2, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(132, Short.MAX_VALUE))
                );
        // Vertically the radio buttons and combo box come first, then one baseline-aligned row
        // each for period, ficha, recurso and sub-element.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdTodos)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdSelecao)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSubelemento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(5, 5, 5)
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(ckPeriodo)
                                .add(jLabel3))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(ckFicha)
                                .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(ckRecurso)
                                .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel5, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                        .add(txtSub2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(ckSub)
                                        .add(txtSub1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(22, Short.MAX_VALUE))
                );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes given by the layouts above.
        pack();
    }

    /**
     * Clicking the range box forces "all subelements" so a previously chosen single subelement no
     * longer adds its own condition; the box's checked state itself is left as the click set it.
     */
    private void ckSubMouseClicked(MouseEvent evt) {
        rdTodos.setSelected(true);
    }

    /**
     * Preview path: close the dialog, then build and show the report with visualizar true.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: the same steps as preview, but ok receives false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    /**
     * The F5, F6 and F7 overrides mirror Cancel, Print and Preview in that order.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }

    /**
     * Loads the subelement list for Global.exercicio: years before 2013 read despesa level 5 and
     * use an eight-digit mask, later years read level 6 and use an eleven-digit mask; rows come
     * sorted by ID_DESPESA so the combo box follows code order.
     */
    private void preencherSubelemento() {
        String sql;
        Vector qry;
        //subelemento
        if (Global.exercicio < 2013) {
            // Level 5 rows for exercises before 2013; the year goes straight from Global.exercicio
            // into the SQL text.
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA "
                    + "FROM CONTABIL_DESPESA SE "
                    + "WHERE se.ID_EXERCICIO = " + Global.exercicio + " and SE.NIVEL = 5 "
                    + "ORDER BY SE.ID_DESPESA";
            // Each row is an Object array in SELECT order: code, name, register id.
            qry = acesso.getMatrizPura(sql);
            for (int i = 0; i < qry.size(); i++) {
                Object[] item = (Object[]) qry.get(i);
                // The visible label joins the masked code and the name with " - "; the stored
                // value is ID_REGDESPESA, used later as the subelement key.
                txtSubelemento.addItem(new CampoValor(
                        Util.mascarar("#.#.##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[2])));
            }
        } else {
            // From 2013 on the same query reads level 6 instead and the mask grows by three digit
            // positions.
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA "
                    + "FROM CONTABIL_DESPESA SE "
                    + "WHERE se.ID_EXERCICIO = " + Global.exercicio + " and SE.NIVEL = 6 "
                    + "ORDER BY SE.ID_DESPESA";
            qry = acesso.getMatrizPura(sql);
            for (int i = 0; i < qry.size(); i++) {
                Object[] item = (Object[]) qry.get(i);
                txtSubelemento.addItem(new CampoValor(
                        Util.mascarar("#.#.##.##.##.###", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[2])));
            }
        }

    }

    /**
     * Base constructor passed through to HotkeyDialog; it builds no widgets, so only the
     * four-argument constructor yields a usable dialog.
     */
    public DlgLiquidacaoSubelemento(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgLiquidacaoSubelemento(Acesso acesso, String titulo, String tipo, String anula) {
        // Null parent and modal true, so the caller blocks until the dialog closes.
        this(null, true);
        // Widgets must exist before labTitulo and txtSubelemento are touched below.
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        labTitulo.setText(titulo);
        // Needs acesso assigned first, because the loader queries through it.
        preencherSubelemento();
        // Clears the automatic selection of the first item, so choosing rdSelecao without picking
        // an entry makes ok return early instead of using the first subelement.
        txtSubelemento.setSelectedIndex(-1);
    }

    /**
     * Only disposes the window; widget values stay readable afterwards, which is why the handlers
     * can call this before ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the report SQL as sql + where + cmd + ord, where cmd grows by one line per active
     * filter and subtitulo collects a readable summary of the period, ficha and recurso filters.
     * It returns without running any report when rdSelecao has no entry chosen or the ficha range
     * is inverted or unreadable.
     */
    private void ok(boolean visualizar) {
        // Base restriction: commitments of the current organ whose liquidation date falls in the
        // exercise year.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        // Joins each liquidation to its commitment, the ficha's despesa row, the subelement row
        // and the supplier; the ficha join also matches organ and exercise, and the supplier join
        // matches organ, so codes reused by other organs do not mix in.
        sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, \n"
                + "SE.ID_DESPESA || ' - ' || SE.NOME AS SUBELEMENTO, E.ID_REGEMPENHO, L.DOCUMENTO, L.ID_LIQUIDACAO\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Budget branch accepts EOA and SOA besides EMO and SEO.
        if (tipo.equals("'EMO', 'SEO'")) {
            cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            titulo = "LISTAGEM DE LIQUIDAÇÃO DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
        } else {
            // Restos a pagar: liquidations in this year of commitments from earlier exercises;
            // with exercicio 2020, a commitment of 2019 liquidated in 2020 qualifies, one of 2020
            // does not.
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') and e.ID_EXERCICIO < " + Global.exercicio + "\n";
            titulo = "LISTAGEM GERAL DE LIQUIDAÇÃO DE RESTOS A PAGAR - POR SUBELEMENTO";
        }

        if (Group.isSelected(rdSelecao.getModel())) {
            // With rdSelecao but no combo entry chosen the index is still -1 from construction,
            // and no report is produced.
            if (txtSubelemento.getSelectedIndex() == -1) {
                return;
            }
            // For an entry whose id is 1234 this appends "AND E.ID_SUBELEMENTO = 1234".
            cmd += "AND E.ID_SUBELEMENTO = " + ((CampoValor) txtSubelemento.getSelectedItem()).getId() + "\n";
            if (tipo.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM DE LIQUIDAÇÃO DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
            } else {
                titulo = "LISTAGEM DE LIQUIDAÇÃO DE EMPENHOS RESTOS A PAGAR - POR SUBELEMENTO";
            }
        }
        if (ckPeriodo.isSelected()) {
            // Both dates are converted to the literal form of the database reported by
            // Global.gAcesso.getSgbd().
            cmd += "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n";
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }
        if (ckSub.isSelected()) {
            // Both bounds are quoted, so the codes are compared as strings.
            cmd += " AND SE.ID_DESPESA BETWEEN " + Util.quotarStr(txtSub1.getText()) + " AND " + Util.quotarStr(txtSub2.getText()) + "\n";
        }
        if (ckFicha.isSelected()) {
            try {
                // getDoubleValue can throw ParseException, handled below; a range such as ficha 10
                // to 5 ends here with no report.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) + "\n";
                subtitulo += "FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }

        }

        if (ckRecurso.isSelected()) {
            // The cast lets recurso codes held as text be compared with the integer bounds; the
            // recurso summary is appended after any period or ficha text already in subtitulo.
            cmd += "and cast(FH.ID_APLICACAO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText()) + "\n";
            subtitulo += "RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }
        // Rows reach the report sorted by subelement code and then by liquidation date.
        ord = "ORDER BY SE.ID_DESPESA, L.DATA";
        // Writes the assembled statement to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        // Both dates are converted whether or not ckPeriodo is checked, and go to the report
        // together with titulo, subtitulo and tipo.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());
        // The visualizar flag comes from the handler: true from Preview or F7, false from Print or
        // F6.
        RptLiquidacaoSubelemento rpt = new RptLiquidacaoSubelemento(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2);
        rpt.exibirRelatorio();
        fechar();
    }

}
