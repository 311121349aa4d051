/*
 * Dialog that gathers options for a listing of liquidação rows and hands a built SQL query to
 * RptListagemLiquidacao. The options are which rows to list (all, only liquidações, only
 * anulações), optional período, vencimento and ficha ranges, and a sort order. The four-argument
 * constructor builds the widgets through initComponents and keeps tipo, anula and titulo, which
 * ok() later splices into the query and the report title. The Imprimir and Visualizar buttons, and
 * the eventoF6 and eventoF7 hooks, dispose the dialog and then call ok with false or true;
 * Cancelar and eventoF5 only dispose it. Typing in a range field ticks that range's check box, and
 * ok() reads only the check boxes and radio groups to decide which clauses to add.
 */
package contabil.liquidacao;

import componente.Acesso;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListagemLiquidacao;

public class DlgImprimirLiquidacao extends HotkeyDialog {

    /**
     * Radio group for the sort order: rdData, rdFicha, rdValor and rdVencto. ok() maps the
     * selected button to one ORDER BY clause.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Radio group for which rows to list: rdTodos, rdReceita and rdAnulada. ok() picks both the
     * TIPO_DESPESA/ANULACAO filter and the report title from it.
     */
    private ButtonGroup buttonGroup;
    private JCheckBox ckFicha;
    /**
     * When ticked, ok() adds a L.DATA BETWEEN filter from txtData1 and txtData2 and sets the
     * subtitle from them.
     */
    private JCheckBox ckPeriodo;
    /**
     * When ticked, ok() adds a L.VENCIMENTO BETWEEN filter from txtVenc1 and txtVenc2. Its
     * subtitle replaces any período subtitle.
     */
    private JCheckBox ckVencto;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAnulada;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdReceita;
    private JRadioButton rdTodos;
    private JRadioButton rdValor;
    private JRadioButton rdVencto;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyFormattedTextField txtVenc1;
    private EddyFormattedTextField txtVenc2;

    /**
     * Inserted verbatim inside IN (...) in ok(), so it must already be a comma-separated list of
     * SQL literals. ok() also compares it with one exact string literal to choose between the two
     * title families.
     */
    private String tipo; /* TIPOS DE DESPESA DAS LIQUIDACOES */
    private String anula;/* TIPOS DE DESPESA DAS ANULACOES */
    /**
     * Starts as the constructor argument and is shown in labTitulo. ok() overwrites it whenever
     * one of the three row-choice buttons is selected, before passing it to the report.
     */
    private String titulo;/* TITULO DO RELATORIO */
    
    /**
     * Creates every widget and lays out three areas: a header (jPanel1) at NORTH, the option body
     * (pnlCorpo) at CENTER, and the button bar (jPanel2 holding jPanel4) at SOUTH. It must run
     * before any field is touched; only the four-argument constructor calls it.
     */
    private void initComponents() {
        this.buttonGroup = new ButtonGroup();
        this.GroupOrdem = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.ckPeriodo = new JCheckBox();
        this.ckFicha = new JCheckBox();
        this.txtFicha1 = new EddyNumericField();
        this.txtFicha2 = new EddyNumericField();
        this.jLabel1 = new JLabel();
        this.txtData1 = new EddyFormattedTextField();
        this.jLabel3 = new JLabel();
        this.txtData2 = new EddyFormattedTextField();
        this.rdTodos = new JRadioButton();
        this.rdReceita = new JRadioButton();
        this.rdAnulada = new JRadioButton();
        this.rdData = new JRadioButton();
        this.rdFicha = new JRadioButton();
        this.rdValor = new JRadioButton();
        this.jSeparator2 = new JSeparator();
        this.jSeparator4 = new JSeparator();
        this.ckVencto = new JCheckBox();
        this.txtVenc2 = new EddyFormattedTextField();
        this.jLabel4 = new JLabel();
        this.txtVenc1 = new EddyFormattedTextField();
        this.rdVencto = new JRadioButton();

        // Closing through the window frame disposes the dialog without running ok(), the same
        // effect as Cancelar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN. The constructor later replaces this text
        // with the caller's titulo.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("IMPRIMIR LIQUIDAÇÕES");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione as opções para a impressão");

        // The image is loaded from the classpath. If it is absent, getResource returns null and
        // the ImageIcon constructor fails, so the dialog cannot be built.
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and hint stacked on the left, the icon pushed to the right by a
        // stretchable gap of at least 69 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.labTitulo)
                    .add(this.jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 69, Short.MAX_VALUE)
                .add(this.jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(this.labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jLabel2))
                    .add(GroupLayout.TRAILING, this.jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(this.jPanel1, BorderLayout.NORTH);

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setBackground(new Color(250, 250, 250));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler. The handlers and the F-key hooks share
        // fechar() and ok(), so the two paths behave alike.
        this.btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        this.btnVisualizar.setBackground(new Color(250, 250, 250));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a 10-pixel-high separator on top, then Imprimir, Visualizar and Cancelar
        // right-aligned behind a stretchable leading gap.
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(39, Short.MAX_VALUE)
                .add(this.btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnCancelar)
                .addContainerGap())
            .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        this.jPanel2.add(this.jPanel4, BorderLayout.CENTER);

        getContentPane().add(this.jPanel2, BorderLayout.SOUTH);

        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        this.ckPeriodo.setBackground(new Color(255, 255, 255));
        this.ckPeriodo.setFont(new Font("Dialog", 0, 11));
        this.ckPeriodo.setText("Período:");
        this.ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.ckFicha.setBackground(new Color(255, 255, 255));
        this.ckFicha.setFont(new Font("Dialog", 0, 11));
        this.ckFicha.setText("Ficha Nº:");
        this.ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.txtFicha1.setForeground(new Color(0, 0, 255));
        // Both ficha fields get setIntegerOnly(true). ok() reads them as doubles for the range
        // check and copies their text into the ficha clause.
        this.txtFicha1.setDecimalFormat("");
        this.txtFicha1.setFont(new Font("Dialog", 1, 11));
        this.txtFicha1.setIntegerOnly(true);
        this.txtFicha1.setName("");
        // Any key pressed in a ficha field ticks ckFicha, so typing a bound is enough to enable
        // the ficha filter.
        this.txtFicha1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });

        this.txtFicha2.setForeground(new Color(0, 0, 255));
        this.txtFicha2.setDecimalFormat("");
        this.txtFicha2.setFont(new Font("Dialog", 1, 11));
        this.txtFicha2.setIntegerOnly(true);
        this.txtFicha2.setName("");
        this.txtFicha2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFicha2KeyPressed(evt);
            }
        });

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("à");

        this.txtData1.setForeground(new Color(0, 0, 255));
        this.txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask gives the two-digit, two-digit, four-digit shape that ok() passes to
        // Util.brToJavaDate when ckPeriodo is ticked.
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("");
        // Releasing a key in either date field ticks ckPeriodo, enabling the período filter
        // without a separate click.
        this.txtData1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("à");

        this.txtData2.setForeground(new Color(0, 0, 255));
        this.txtData2.setFont(new Font("Dialog", 1, 11));
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("");
        this.txtData2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtData2KeyReleased(evt);
            }
        });

        this.rdTodos.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdTodos);
        this.rdTodos.setFont(new Font("Dialog", 0, 11));
        // rdTodos starts selected, so ok() builds a TIPO_DESPESA filter even if the user never
        // touches this group.
        this.rdTodos.setSelected(true);
        this.rdTodos.setText("Liquidações e anulações");
        this.rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdReceita.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdReceita);
        this.rdReceita.setFont(new Font("Dialog", 0, 11));
        this.rdReceita.setText("Somente as liquidações");
        this.rdReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdAnulada.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdAnulada);
        this.rdAnulada.setFont(new Font("Dialog", 0, 11));
        this.rdAnulada.setText("Somente as anulações");
        this.rdAnulada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdData.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdData);
        this.rdData.setFont(new Font("Dialog", 0, 11));
        // rdData starts selected, so the ORDER BY L.DATA branch is the default sort.
        this.rdData.setSelected(true);
        this.rdData.setText("Ordem de data");
        this.rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdFicha.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdFicha);
        this.rdFicha.setFont(new Font("Dialog", 0, 11));
        this.rdFicha.setText("Ordem de ficha");
        this.rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdValor.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdValor);
        this.rdValor.setFont(new Font("Dialog", 0, 11));
        this.rdValor.setText("Odem de Valor");
        this.rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The background colour is set but setOpaque(false) below stops it from being painted, so
        // the white panel shows through.
        this.ckVencto.setBackground(new Color(217, 217, 217));
        this.ckVencto.setFont(new Font("Dialog", 0, 11));
        this.ckVencto.setText("Vencto:");
        this.ckVencto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.ckVencto.setOpaque(false);

        this.txtVenc2.setForeground(new Color(0, 0, 255));
        this.txtVenc2.setFont(new Font("Dialog", 1, 11));
        this.txtVenc2.setMask("##/##/####");
        this.txtVenc2.setName("");
        // Either vencimento field ticks ckVencto on a key event. txtVenc2 reacts on release and
        // txtVenc1, below, on press.
        this.txtVenc2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtVenc2KeyReleased(evt);
            }
        });

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("à");

        this.txtVenc1.setForeground(new Color(0, 0, 255));
        this.txtVenc1.setFont(new Font("Dialog", 1, 11));
        this.txtVenc1.setMask("##/##/####");
        this.txtVenc1.setName("");
        this.txtVenc1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtVenc1KeyPressed(evt);
            }
        });

        this.rdVencto.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdVencto);
        this.rdVencto.setFont(new Font("Dialog", 0, 11));
        this.rdVencto.setText("Odem de Vencimento");
        this.rdVencto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Body layout, top to bottom: separator, three row-choice radios, separator, período row,
        // vencimento row, ficha row, separator, and the sort radios (rdData and rdVencto share a
        // row). The período and vencimento fields share two column groups, so their start and end
        // boxes line up.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.rdTodos)
                .addContainerGap(209, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.rdReceita)
                .addContainerGap(215, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.rdAnulada)
                .addContainerGap(219, Short.MAX_VALUE))
            .add(this.jSeparator4, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.ckVencto)
                        .add(12, 12, 12)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(this.txtVenc1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(this.txtData1, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .add(this.jLabel4)))
                    .add(this.ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(this.txtVenc2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(this.txtData2, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                .addContainerGap(88, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtFicha1, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtFicha2, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(171, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.rdData)
                        .add(70, 70, 70)
                        .add(this.rdVencto))
                    .add(this.rdFicha)
                    .add(this.rdValor))
                .addContainerGap(70, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, this.jSeparator2, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        // Vertical order must match the horizontal groups. Each range row is baseline-aligned,
        // with its text fields fixed at 21 pixels high.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdReceita)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdAnulada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckPeriodo)
                    .add(this.jLabel3)
                    .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel4)
                    .add(this.txtVenc1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(this.ckVencto)
                    .add(this.txtVenc2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckFicha)
                    .add(this.txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(this.jLabel1)
                    .add(this.txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdData)
                    .add(this.rdVencto))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdValor)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(this.pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes given above. No explicit size is set anywhere.
        pack();
    }

    private void txtFicha2KeyPressed(KeyEvent evt) {
        this.ckFicha.setSelected(true);
    }

    private void txtFicha1KeyPressed(KeyEvent evt) {
        this.ckFicha.setSelected(true);
    }

    private void txtVenc1KeyPressed(KeyEvent evt) {
        this.ckVencto.setSelected(true);
    }

    private void txtData2KeyReleased(KeyEvent evt) {
        this.ckPeriodo.setSelected(true);
    }

    private void txtVenc2KeyReleased(KeyEvent evt) {
        this.ckVencto.setSelected(true);
    }

    private void txtData1KeyReleased(KeyEvent evt) {
        this.ckPeriodo.setSelected(true);
    }

    /**
     * Disposes first, then builds and shows the report with visualizar true. ok() still reads the
     * widgets after dispose, because their values stay in memory.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        ok(true);

    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same sequence as Visualizar, but passes false so the report receives the print choice.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    /**
     * Hook matching the Cancelar button, whose label names F5. It closes without building a query.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hook matching Imprimir (labelled F6). It repeats btnImprimirActionPerformed step for step.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }
    int n_tent = 0;

    /**
     * Only passes parent and modality to HotkeyDialog and builds no widgets. Used on its own, it
     * leaves every component field null.
     */
    public DlgImprimirLiquidacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    Acesso acesso;

    /**
     * Creates a modal dialog with no parent frame, then builds the widgets. The stored arguments
     * and the label text must come after initComponents, because labTitulo does not exist before
     * it.
     */
    public DlgImprimirLiquidacao(Acesso acesso, String titulo, String tipo, String anula) {
        this(null, true);
        this.initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        this.labTitulo.setText(titulo);
    }

    /**
     * Shared by every close path. ok() also calls it after showing the report, so a dialog that is
     * already disposed gets dispose() again.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the query in four parts, so sql + where + cmd + ord reads SELECT, FROM and JOINs,
     * WHERE, extra ANDs, then ORDER BY. Each part ends in a newline so the pieces join cleanly.
     * visualizar is passed unchanged to the report: true from Visualizar/F7, false from
     * Imprimir/F6.
     */
    private void ok(Boolean visualizar) {
        // The base filter is always present: the órgão from Global.Orgao.id, passed through
        // Util.quotarStr, and the year of L.DATA equal to Global.exercicio. Every clause added
        // later starts with AND so it can follow this one.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo="";
        String sql = "";
        // Each liquidação row L is left-joined to its empenho, and through the empenho to the
        // ficha (matched on ficha, órgão and exercício), the despesa (by subelemento) and the
        // fornecedor (by fornecedor and órgão). FH.ID_APLICACAO is selected twice, the second time
        // under the alias ID_RECURSO.
        sql = "SELECT L.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, L.VALOR, L.VENCIMENTO, FH.ID_APLICACAO as ID_RECURSO\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        if (this.buttonGroup.isSelected(this.rdTodos.getModel())) {
            cmd = "AND E.TIPO_DESPESA IN (" + this.tipo + ", " + this.anula + ")" + '\n';
            // An exact string comparison: tipo must equal the literal character for character,
            // spacing included, to get the ORÇAMENTARIAS title. Any other value falls to the
            // RESTOS A PAGAR title.
            if (tipo.equals("'EMO', 'SEO'")) {
                this.titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS ";
            } else {
                this.titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR ";
            }
        } else if (this.buttonGroup.isSelected(this.rdReceita.getModel())) {
            cmd = "AND E.TIPO_DESPESA IN (" + this.tipo + ") and L.ANULACAO = 'N' " + '\n';
            if (tipo.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS ";
            } else {
                titulo = "LISTAGEM GERAL LIQUIDAÇÕES DE RESTOS A PAGAR ";
            }
        } else if (this.buttonGroup.isSelected(this.rdAnulada.getModel())) {
            cmd = "AND E.TIPO_DESPESA IN (" + this.tipo + ", " + this.anula + ") AND L.ANULACAO = 'S'" + '\n';
            if (this.tipo.equals("'EMO', 'SEO'")) {
                this.titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS ANULADOS ";
            } else {
                this.titulo = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR ANULADOS ";
            }
        }
        // The período subtitle is assigned here, not appended. If ckVencto is also ticked, its
        // assignment replaces this text, though both BETWEEN filters stay in the SQL.
        if (ckPeriodo.isSelected()) {

            // Each bound is typed text converted by Util.brToJavaDate and then passed through
            // Util.quotarStr before concatenation. BETWEEN includes both end dates.
            cmd += "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.txtData1.getText())) 
                    + " AND " + Util.quotarStr(Util.brToJavaDate(this.txtData2.getText())) + '\n';
            subtitulo = "PERÍODO "+this.txtData1.getText()+" À " +this.txtData2.getText();
        }

        if (ckVencto.isSelected()) {
            cmd += "AND L.VENCIMENTO BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.txtVenc1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.txtVenc2.getText())) + '\n';
            subtitulo = "VENCIMENTO " +this.txtVenc1.getText()+" À " +this.txtVenc2.getText();
        }
        // Only the ficha subtitle is appended with +=. For example, with período unticked and
        // ficha 10 to 20, the subtitle becomes " FICHA 10 À 20", leading space included.
        if (ckFicha.isSelected()) {
            try {
                // Compares the bounds numerically, so 30 and 12 return at this line with no
                // report. The dialog has already been disposed by the caller, so nothing remains
                // on screen.
                if (this.txtFicha1.getDoubleValue() > this.txtFicha2.getDoubleValue()) {
                    return;
                }
                // The raw field text is placed unquoted, so ID_FICHA is compared as a number.
                // BETWEEN includes both ends, so 10 to 20 matches fichas 10 and 20.
                cmd += "AND E.ID_FICHA BETWEEN " + this.txtFicha1.getText() + " AND " + this.txtFicha2.getText() + '\n';
                subtitulo += " FICHA " + this.txtFicha1.getText() + " À " + this.txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // Sort columns in order of the checks: L.DATA, E.ID_FICHA, L.VALOR, L.VENCIMENTO. Since
        // GroupOrdem already holds one selected button, one of the first four branches normally
        // applies.
        if (this.GroupOrdem.isSelected(this.rdData.getModel())) {
            ord = "ORDER BY L.DATA\n";
        } else if (this.GroupOrdem.isSelected(this.rdFicha.getModel())) {
            ord = "ORDER BY E.ID_FICHA\n";
        } else if (this.GroupOrdem.isSelected(this.rdValor.getModel())) {
            ord = "ORDER BY L.VALOR\n";
        } else if (this.GroupOrdem.isSelected(this.rdVencto.getModel())) {
            ord = "ORDER BY L.VENCIMENTO\n";
        }else{
            ord = "ORDER BY L.DATA";
        }
        
        // Writes the full query text to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // The report receives the access object, the preview flag, the assembled SQL, the title
        // chosen above, the subtitle and this dialog. exibirRelatorio then does the work of
        // showing or printing.
        relatorio.RptListagemLiquidacao rpt = new relatorio.RptListagemLiquidacao(acesso, visualizar, sql + where + cmd + ord, titulo,subtitulo, this);
        rpt.exibirRelatorio();
        fechar();
    }
}
