/*
 * Collects filter choices for a report that lists empenhos, turns them into one SQL query, and
 * passes that query to RptRelacaoEmpenho. The constructor builds the Swing form, loads the bidding
 * modalities from LICITACAO_MODALIDADE into a list, selects every row of that list, and selects
 * the first radio option. Most filters pair a checkbox with a text field, and typing in a field
 * ticks its box. ok() adds a WHERE condition for each ticked box, one for the chosen radio option,
 * and an IN list when not every modality row is selected. Visualizar and Imprimir both call ok()
 * with a different flag for the report, and the dialog is disposed once the report has been shown.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Conjunto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRelacaoEmpenho;

/**
 * The form's widgets are also the filter state that ok() reads when a button is pressed; there is
 * no separate model object, so changing a filter means changing both its widgets and the matching
 * branch in ok().
 */
public class DlgRelacaoEmpenhos extends HotkeyDialog {

    /**
     * Maps a row index of listaModalidade to the ID_MODALIDADE read for that row.
     * preencherModalidade fills this map and listModel in the same loop, so key i names the
     * modality shown at row i, and ok() uses it to turn selected indices back into ids.
     */
    private Map<Integer, Integer> mapModalidade = new HashMap<>();
    /**
     * Set by the constructor before preencherModalidade runs, because that method queries through
     * it. ok() also uses it to pick the date syntax through getSgbd() and passes it on to the
     * report.
     */
    private Acesso acesso;
    /**
     * Holds one CampoValor per modality row, in the order the query returned them. ok() compares
     * its size with the number of selected indices to decide whether a modality condition is
     * needed at all.
     */
    DefaultListModel listModel = new DefaultListModel();
    private JButton btnImprimir;
    /**
     * Holds the seven radio buttons of the Opções panel, so at most one is selected at a time.
     * ok() tests each button separately and relies on this group to add no more than one status
     * condition.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Each ck field decides whether its paired text field, or for the Tipo panel its fixed code,
     * enters the WHERE clause; the text of a field whose box is unticked is ignored.
     */
    private JCheckBox ckAno;
    private JCheckBox ckCodAplica;
    private JCheckBox ckCodCredor;
    private JCheckBox ckCodEconom;
    private JCheckBox ckCodFonteRecur;
    private JCheckBox ckCodGestora;
    private JCheckBox ckCodProj;
    private JCheckBox ckData;
    private JCheckBox ckDestino;
    private JCheckBox ckEstimativa;
    private JCheckBox ckExecutora;
    private JCheckBox ckGlobal;
    private JCheckBox ckNumero;
    private JCheckBox ckNumeroTermo;
    private JCheckBox ckOrcamentaria;
    private JCheckBox ckOrdinario;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JList listaModalidade;
    private JPanel pnlCorpo;
    /**
     * The radio buttons pick the status condition in ok(); rEmitidos adds no condition, so it
     * lists empenhos whatever their liquidation or payment state.
     */
    private JRadioButton rAliquidar;
    private JRadioButton rAnulado;
    private JRadioButton rApagar;
    private JRadioButton rEmitidos;
    private JRadioButton rLiquidado;
    private JRadioButton rLiquidadosNaoPago;
    private JRadioButton rPago;
    /**
     * The raw text of these fields is read only in ok(): some values are quoted with escaparSql,
     * others must parse as whole numbers through numeroSql.
     */
    private JTextField txtAno;
    private JTextField txtCodAplica;
    private JTextField txtCodCredor;
    private JTextField txtCodEconom;
    private JTextField txtCodFonteRecur;
    private JTextField txtCodGestora;
    private JTextField txtCodProj;
    /**
     * Both date fields take the same two-two-four digit mask, and their text goes through
     * Util.parseSqlDate when ckData is ticked.
     */
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataIni;
    private JTextField txtDestino;
    private JTextField txtExecutora;
    private JTextField txtNumero;
    private JTextField txtNumeroTermo;
    private JTextField txtOrcamentaria;

    /**
     * Creates every widget, sets fonts and colours, wires the listeners, arranges the panels with
     * GroupLayout and packs the dialog. The widget fields stay null until this runs, which is why
     * the constructor calls it before anything that touches them.
     */
    private void initComponents() {
        this.buttonGroup1 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.labSubTitulo = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator1 = new JSeparator();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.jButton3 = new JButton();
        this.jButton2 = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnImprimir = new JButton();
        this.pnlCorpo = new JPanel();
        this.jPanel3 = new JPanel();
        this.txtCodGestora = new JTextField();
        this.ckCodGestora = new JCheckBox();
        this.jPanel5 = new JPanel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.ckData = new JCheckBox();
        this.txtDataIni = new EddyFormattedTextField();
        this.txtDataFinal = new EddyFormattedTextField();
        this.jPanel6 = new JPanel();
        this.ckOrdinario = new JCheckBox();
        this.ckGlobal = new JCheckBox();
        this.ckEstimativa = new JCheckBox();
        this.jPanel7 = new JPanel();
        this.txtOrcamentaria = new JTextField();
        this.txtExecutora = new JTextField();
        this.ckOrcamentaria = new JCheckBox();
        this.ckExecutora = new JCheckBox();
        this.jPanel8 = new JPanel();
        this.txtCodFonteRecur = new JTextField();
        this.txtCodAplica = new JTextField();
        this.ckCodFonteRecur = new JCheckBox();
        this.ckCodAplica = new JCheckBox();
        this.jPanel9 = new JPanel();
        this.txtCodEconom = new JTextField();
        this.ckCodEconom = new JCheckBox();
        this.jPanel10 = new JPanel();
        this.txtCodCredor = new JTextField();
        this.ckCodCredor = new JCheckBox();
        this.jPanel11 = new JPanel();
        this.txtDestino = new JTextField();
        this.txtCodProj = new JTextField();
        this.ckDestino = new JCheckBox();
        this.ckCodProj = new JCheckBox();
        this.jPanel13 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.listaModalidade = new JList();
        this.jPanel12 = new JPanel();
        this.txtAno = new JTextField();
        this.txtNumeroTermo = new JTextField();
        this.txtNumero = new JTextField();
        this.ckAno = new JCheckBox();
        this.ckNumero = new JCheckBox();
        this.ckNumeroTermo = new JCheckBox();
        this.jPanel14 = new JPanel();
        this.rEmitidos = new JRadioButton();
        this.rLiquidado = new JRadioButton();
        this.rPago = new JRadioButton();
        this.rAnulado = new JRadioButton();
        this.rAliquidar = new JRadioButton();
        this.rApagar = new JRadioButton();
        this.rLiquidadosNaoPago = new JRadioButton();

        // Closing the window from its frame disposes it just as Cancelar does through fechar(), so
        // no report is produced.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Balancetes");

        // The header panel across the top is light grey and 65 pixels tall. It holds the bold
        // title, a subtitle label and the printer icon above a separator.
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD. The other labels and controls in this form use style 0, which
        // is Font.PLAIN.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("Relação de Empenhos");

        // The subtitle gets a font but no text anywhere in this class, so its 15-pixel row stays
        // blank.
        this.labSubTitulo.setFont(new Font("Dialog", 0, 11));

        // The image is loaded from the classpath. getResource yields null when the file is absent,
        // and the ImageIcon constructor does not accept a null URL.
        this.jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));

        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // The titles sit on the left and the icon on the right. The gap between them is at least
        // 318 pixels and grows with the dialog, and the separator stretches across the full width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.labTitulo)
                    .add(this.labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 318, Short.MAX_VALUE)
                .add(this.jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE));
        // The title and subtitle stack vertically beside the icon, which is sized to match their
        // height. The separator follows after a gap of at least 11 pixels.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(this.labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(this.jLabel6, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                .add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The header goes in the NORTH region, the button bar in SOUTH and the filter body in
        // CENTER, so only the body takes up extra height when the dialog is resized.
        this.getContentPane().add(this.jPanel1, BorderLayout.NORTH);

        // The footer is 50 pixels tall and wraps jPanel4, which holds the separator and the three
        // action buttons.
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        // The Cancelar button closes the dialog without building a query.
        this.jButton3.setBackground(new Color(250, 250, 250));
        this.jButton3.setFont(new Font("Dialog", 0, 11));
        this.jButton3.setMnemonic('C');
        this.jButton3.setText("F5 - Cancelar");
        // The click goes through jButton3ActionPerformed to fechar(), which disposes the dialog.
        this.jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // The Visualizar button runs ok(true), so the report receives true as its display flag.
        this.jButton2.setBackground(new Color(250, 250, 250));
        this.jButton2.setFont(new Font("Dialog", 0, 11));
        this.jButton2.setMnemonic('O');
        this.jButton2.setText("F7 - Visualizar");
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        // The Imprimir button runs ok(false); the only difference from Visualizar is the flag
        // passed to RptRelacaoEmpenho.
        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        // The buttons are right-aligned in the order Imprimir, Visualizar, Cancelar, after a
        // flexible leading gap of at least 227 pixels.
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(227, Short.MAX_VALUE)
                .add(this.btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jButton2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jButton3)
                .addContainerGap())
        );
        // A 10-pixel separator sits above the buttons, and the buttons share one 25-pixel row
        // aligned on their text baseline.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(this.jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(this.btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        this.jPanel2.add(this.jPanel4, BorderLayout.CENTER);

        this.getContentPane().add(this.jPanel2, BorderLayout.SOUTH);

        // The white body holds all the filter panels, laid out in five rows by pnlCorpoLayout.
        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        // The Unidade Gestora panel has a single code field. When its box is ticked, the field is
        // compared with E.ID_ORGAO as quoted text.
        this.jPanel3.setBackground(new Color(255, 255, 255));
        this.jPanel3.setBorder(BorderFactory.createTitledBorder("Unidade Gestora"));

        // Any key pressed in the field ticks ckCodGestora, even a key that leaves the text
        // unchanged. Nothing here ever unticks the box, so clearing the field later still leaves
        // the filter on.
        this.txtCodGestora.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodGestoraKeyPressed(evt);
            }
        });

        this.ckCodGestora.setBackground(new Color(255, 255, 255));
        this.ckCodGestora.setFont(new Font("Dialog", 0, 11));
        this.ckCodGestora.setText("Código:");

        // The checkbox and a 47-pixel text field sit on one baseline row.
        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckCodGestora)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtCodGestora, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(this.ckCodGestora)
                .add(this.txtCodGestora, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );

        // The Período de Emissão panel uses one checkbox, ckData, for both the start and end date.
        this.jPanel5.setBackground(new Color(255, 255, 255));
        this.jPanel5.setBorder(BorderFactory.createTitledBorder("Período de Emissão"));

        this.jLabel3.setBackground(new Color(255, 255, 255));
        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("Data Inicial:");

        this.jLabel4.setBackground(new Color(255, 255, 255));
        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Data Final:");

        this.ckData.setBackground(new Color(255, 255, 255));
        this.ckData.setFont(new Font("Dialog", 0, 11));
        this.ckData.setText("Data:");

        this.txtDataIni.setFont(new Font("Dialog", 0, 11));
        // The mask limits input to digits in a two/two/four pattern with fixed slashes. The text,
        // slashes included, is what reaches Util.parseSqlDate.
        this.txtDataIni.setMask("##/##/####");
        this.txtDataIni.setName("VENCIMENTO");
        // Keys typed in either date field tick ckData. With only one date filled in, both fields
        // are still sent to parseSqlDate once the box is ticked.
        this.txtDataIni.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataIniKeyPressed(evt);
            }
        });

        this.txtDataFinal.setFont(new Font("Dialog", 0, 11));
        this.txtDataFinal.setMask("##/##/####");
        this.txtDataFinal.setName("VENCIMENTO");
        this.txtDataFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataFinalKeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        // The order is checkbox, Data Inicial label, a 74-pixel start field, Data Final label,
        // then a 74-pixel end field. Only the Data Final label stretches.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtDataIni, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(8, 8, 8)
                .add(this.txtDataFinal, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(this.ckData)
                .add(this.jLabel3)
                .add(this.txtDataIni, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(this.jLabel4)
                .add(this.txtDataFinal, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
        );

        // The Tipo panel has three checkboxes and no text fields, so these filters are turned on
        // only by clicking. Each ticked box adds its own AND condition on E.TIPO_EMPENHO.
        this.jPanel6.setBackground(new Color(255, 255, 255));
        this.jPanel6.setBorder(BorderFactory.createTitledBorder("Tipo"));

        this.ckOrdinario.setBackground(new Color(255, 255, 255));
        this.ckOrdinario.setFont(new Font("Dialog", 0, 11));
        this.ckOrdinario.setText("Ordinário");

        this.ckGlobal.setBackground(new Color(255, 255, 255));
        this.ckGlobal.setFont(new Font("Dialog", 0, 11));
        this.ckGlobal.setText("Global");

        this.ckEstimativa.setBackground(new Color(255, 255, 255));
        this.ckEstimativa.setFont(new Font("Dialog", 0, 11));
        this.ckEstimativa.setText("Estimativa");

        GroupLayout jPanel6Layout = new GroupLayout(this.jPanel6);
        this.jPanel6.setLayout(jPanel6Layout);
        // The three type boxes stack in one column, with a fixed 47-pixel gap after them.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel6Layout.createSequentialGroup()
                        .add(this.ckOrdinario)
                        .addPreferredGap(LayoutStyle.RELATED, 4, Short.MAX_VALUE))
                    .add(this.ckGlobal)
                    .add(this.ckEstimativa))
                .add(47, 47, 47))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(this.ckOrdinario)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.ckGlobal)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.ckEstimativa))
        );

        // The Órgão/Unidade panel holds two unit codes. The budget unit is compared with
        // U.ID_PARENTE and the executing unit with U.ID_UNIDADE, both through the CONTABIL_UNIDADE
        // join.
        this.jPanel7.setBackground(new Color(255, 255, 255));
        this.jPanel7.setBorder(BorderFactory.createTitledBorder("Órgão/Unidade"));

        // Typing in the budget-unit field ticks ckOrcamentaria.
        this.txtOrcamentaria.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOrcamentariaKeyPressed(evt);
            }
        });

        // Typing in the executing-unit field ticks ckExecutora.
        this.txtExecutora.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExecutoraKeyPressed(evt);
            }
        });

        this.ckOrcamentaria.setBackground(new Color(255, 255, 255));
        this.ckOrcamentaria.setFont(new Font("Dialog", 0, 11));
        this.ckOrcamentaria.setText("Unidade Orçamentária:");

        this.ckExecutora.setBackground(new Color(255, 255, 255));
        this.ckExecutora.setFont(new Font("Dialog", 0, 11));
        this.ckExecutora.setText("Unidade Executora:");

        GroupLayout jPanel7Layout = new GroupLayout(this.jPanel7);
        this.jPanel7.setLayout(jPanel7Layout);
        // The two labelled rows are left-aligned, with 54-pixel fields and a trailing gap of at
        // least 88 pixels.
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel7Layout.createSequentialGroup()
                        .add(this.ckOrcamentaria)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtOrcamentaria, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel7Layout.createSequentialGroup()
                        .add(this.ckExecutora)
                        .add(18, 18, 18)
                        .add(this.txtExecutora, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(88, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckOrcamentaria)
                    .add(this.txtOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckExecutora)
                    .add(this.txtExecutora, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(4, Short.MAX_VALUE))
        );

        // The Fonte de Recursos panel pairs the resource code with FD.ID_RECURSO (quoted) and the
        // application code with E.ID_APLICACAO (unquoted number).
        this.jPanel8.setBackground(new Color(255, 255, 255));
        this.jPanel8.setBorder(BorderFactory.createTitledBorder("Fonte de Recursos"));

        this.txtCodFonteRecur.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFonteRecurKeyPressed(evt);
            }
        });

        // Text typed here must later parse as a whole number in numeroSql once ckCodAplica is
        // ticked.
        this.txtCodAplica.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodAplicaKeyPressed(evt);
            }
        });

        this.ckCodFonteRecur.setBackground(new Color(255, 255, 255));
        this.ckCodFonteRecur.setFont(new Font("Dialog", 0, 11));
        this.ckCodFonteRecur.setText("Código:");

        this.ckCodAplica.setBackground(new Color(255, 255, 255));
        this.ckCodAplica.setFont(new Font("Dialog", 0, 11));
        this.ckCodAplica.setText("Código Aplicação:");

        GroupLayout jPanel8Layout = new GroupLayout(this.jPanel8);
        this.jPanel8.setLayout(jPanel8Layout);
        // The two checkboxes share a label column and the two fields share a value column, so the
        // fields line up whichever label is wider.
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.ckCodAplica)
                    .add(this.ckCodFonteRecur))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(this.txtCodAplica)
                    .add(this.txtCodFonteRecur, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckCodFonteRecur)
                    .add(this.txtCodFonteRecur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckCodAplica)
                    .add(this.txtCodAplica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(4, Short.MAX_VALUE))
        );

        // The Categoria Econômica panel compares its code with D.ID_DESPESA from the
        // CONTABIL_DESPESA join.
        this.jPanel9.setBackground(new Color(255, 255, 255));
        this.jPanel9.setBorder(BorderFactory.createTitledBorder("Categoria Econômica"));

        // Typing in the economic-category field ticks ckCodEconom.
        this.txtCodEconom.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodEconomKeyPressed(evt);
            }
        });

        this.ckCodEconom.setBackground(new Color(255, 255, 255));
        this.ckCodEconom.setFont(new Font("Dialog", 0, 11));
        this.ckCodEconom.setText("Código:");

        GroupLayout jPanel9Layout = new GroupLayout(this.jPanel9);
        this.jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckCodEconom)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtCodEconom, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(142, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(this.ckCodEconom)
                .add(this.txtCodEconom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The Credor panel filters on E.ID_FORNECEDOR. Its code is inserted as a number, so the
        // text must be a whole number.
        this.jPanel10.setBackground(new Color(255, 255, 255));
        this.jPanel10.setBorder(BorderFactory.createTitledBorder("Credor"));

        // Typing in the creditor field ticks ckCodCredor.
        this.txtCodCredor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodCredorKeyPressed(evt);
            }
        });

        this.ckCodCredor.setBackground(new Color(255, 255, 255));
        this.ckCodCredor.setFont(new Font("Dialog", 0, 11));
        this.ckCodCredor.setText("Código:");

        GroupLayout jPanel10Layout = new GroupLayout(this.jPanel10);
        this.jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckCodCredor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtCodCredor, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(82, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(this.ckCodCredor)
                .add(this.txtCodCredor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The Projeto/Atividade panel splits FD.ID_PROJETO into a leading Destino part and a
        // trailing Código part, which ok() combines as described at its project condition.
        this.jPanel11.setBackground(new Color(255, 255, 255));
        this.jPanel11.setBorder(BorderFactory.createTitledBorder("Projeto/Atividade"));

        // Typing in the Destino field ticks ckDestino.
        this.txtDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        // Typing in the project-code field ticks ckCodProj.
        this.txtCodProj.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodProjKeyPressed(evt);
            }
        });

        this.ckDestino.setBackground(new Color(255, 255, 255));
        this.ckDestino.setFont(new Font("Dialog", 0, 11));
        this.ckDestino.setText("Destino:");

        this.ckCodProj.setBackground(new Color(255, 255, 255));
        this.ckCodProj.setFont(new Font("Dialog", 0, 11));
        this.ckCodProj.setText("Código:");

        GroupLayout jPanel11Layout = new GroupLayout(this.jPanel11);
        this.jPanel11.setLayout(jPanel11Layout);
        // The labels are right-aligned in a shared column beside fields that share a width of
        // about 67 pixels.
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel11Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(GroupLayout.TRAILING, this.ckCodProj, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, this.ckDestino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel11Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(this.txtCodProj)
                    .add(this.txtDestino, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addContainerGap(146, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .add(jPanel11Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckDestino)
                    .add(this.txtDestino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel11Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckCodProj)
                    .add(this.txtCodProj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The Tipo de Licitação panel lists the modalities loaded by preencherModalidade. It has
        // no checkbox: the selection itself decides whether the modality filter applies.
        this.jPanel13.setBackground(new Color(255, 255, 255));
        this.jPanel13.setBorder(BorderFactory.createTitledBorder("Tipo de Licitação"));

        // Multiple rows can be selected. getSelectedIndices in ok() returns every selected row
        // index, and mapModalidade turns each index back into an id.
        this.listaModalidade.setFont(new Font("Dialog", 0, 11));
        this.jScrollPane1.setViewportView(this.listaModalidade);

        GroupLayout jPanel13Layout = new GroupLayout(this.jPanel13);
        this.jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel13Layout.createSequentialGroup()
                .addContainerGap()
                .add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The list's scroll pane has a fixed height of 158 pixels and scrolls when there are more
        // modalities than fit.
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel13Layout.createSequentialGroup()
                .add(this.jScrollPane1, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The Contrato/Convênio panel holds Ano and Número, which are inserted unquoted as
        // numbers, and N° Termo Aditivo, which is compared with E.ID_CONTRATO as quoted text.
        this.jPanel12.setBackground(new Color(255, 255, 255));
        this.jPanel12.setBorder(BorderFactory.createTitledBorder("Contrato/Convênio"));

        // Typing in the year field ticks ckAno.
        this.txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        // Typing in the amendment-number field ticks ckNumeroTermo.
        this.txtNumeroTermo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroTermoKeyPressed(evt);
            }
        });

        // Typing in the number field ticks ckNumero.
        this.txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        this.ckAno.setBackground(new Color(255, 255, 255));
        this.ckAno.setFont(new Font("Dialog", 0, 11));
        this.ckAno.setText("Ano:");

        this.ckNumero.setBackground(new Color(255, 255, 255));
        this.ckNumero.setFont(new Font("Dialog", 0, 11));
        this.ckNumero.setText("Número:");

        this.ckNumeroTermo.setBackground(new Color(255, 255, 255));
        this.ckNumeroTermo.setFont(new Font("Dialog", 0, 11));
        this.ckNumeroTermo.setText("N° Termo Aditivo:");

        GroupLayout jPanel12Layout = new GroupLayout(this.jPanel12);
        this.jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel12Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel12Layout.createSequentialGroup()
                        .add(this.ckNumeroTermo, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtNumeroTermo))
                    .add(jPanel12Layout.createSequentialGroup()
                        .add(jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.ckAno)
                            .add(this.ckNumero, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel12Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(this.txtNumero)
                            .add(this.txtAno, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE))))
                .addContainerGap(129, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(jPanel12Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckAno)
                    .add(this.txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel12Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckNumero)
                    .add(this.txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel12Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckNumeroTermo)
                    .add(this.txtNumeroTermo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // The Opções panel holds the seven mutually exclusive status options that pick the status
        // condition at the end of the WHERE clause.
        this.jPanel14.setBackground(new Color(255, 255, 255));
        this.jPanel14.setBorder(BorderFactory.createTitledBorder("Opções"));

        this.rEmitidos.setBackground(new Color(255, 255, 255));
        // Each radio button joins buttonGroup1 as it is configured; a button left out of the group
        // could be selected together with another and stack a second status condition.
        this.buttonGroup1.add(this.rEmitidos);
        this.rEmitidos.setFont(new Font("Dialog", 0, 11));
        this.rEmitidos.setText("Emitidos");

        this.rLiquidado.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rLiquidado);
        this.rLiquidado.setFont(new Font("Dialog", 0, 11));
        this.rLiquidado.setText("liquidados");

        this.rPago.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rPago);
        this.rPago.setFont(new Font("Dialog", 0, 11));
        this.rPago.setText("Pagos");

        this.rAnulado.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rAnulado);
        this.rAnulado.setFont(new Font("Dialog", 0, 11));
        this.rAnulado.setText("Anulados");

        this.rAliquidar.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rAliquidar);
        this.rAliquidar.setFont(new Font("Dialog", 0, 11));
        this.rAliquidar.setText("A Liquidar");

        this.rApagar.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rApagar);
        this.rApagar.setFont(new Font("Dialog", 0, 11));
        this.rApagar.setText("A Pagar");

        this.rLiquidadosNaoPago.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rLiquidadosNaoPago);
        this.rLiquidadosNaoPago.setFont(new Font("Dialog", 0, 11));
        this.rLiquidadosNaoPago.setText("Liquidados Não Pagos");

        GroupLayout jPanel14Layout = new GroupLayout(this.jPanel14);
        this.jPanel14.setLayout(jPanel14Layout);
        // The options are laid out in three two-row columns (Emitidos/liquidados, Pagos/Anulados,
        // A Liquidar/A Pagar), with Liquidados Não Pagos alone in a fourth column.
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel14Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rEmitidos)
                    .add(this.rLiquidado))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rPago)
                    .add(this.rAnulado))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rAliquidar)
                    .add(this.rApagar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rLiquidadosNaoPago)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel14Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rLiquidadosNaoPago)
                    .add(jPanel14Layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(jPanel14Layout.createSequentialGroup()
                            .add(this.rAliquidar)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(this.rApagar))
                        .add(jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel14Layout.createSequentialGroup()
                                .add(this.rEmitidos)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(this.rLiquidado))
                            .add(jPanel14Layout.createSequentialGroup()
                                .add(this.rPago)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(this.rAnulado)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The body has five rows: Gestora and Período, Tipo and Opções, Órgão/Unidade and Fonte,
        // Categoria and Credor, and finally Projeto over Contrato beside the modality list.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(this.jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(this.jPanel6, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(this.jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(this.jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(this.jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Only the Tipo/Opções row, the Fonte panel and the Projeto/Contrato stack can grow
        // vertically. The modality panel stays fixed at 186 pixels.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jPanel6, 0, 92, Short.MAX_VALUE)
                    .add(this.jPanel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(5, 5, 5)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jPanel8, 0, 79, Short.MAX_VALUE)
                    .add(this.jPanel7, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.jPanel11, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(this.jPanel13, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        this.getContentPane().add(this.pnlCorpo, BorderLayout.CENTER);

        // pack() sizes the dialog to the preferred sizes computed by the layouts above, so there
        // is no fixed window size.
        this.pack();
    }

    /**
     * Runs ok(false) for the Imprimir button.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        this.ok(false);
    }

    /**
     * Runs fechar() for the Cancelar button, which disposes the dialog.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        this.fechar();
    }

    /**
     * Runs ok(true) for the Visualizar button.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        this.ok(true);
    }

    /**
     * Each of these key handlers only ticks the checkbox paired with its field. They never untick
     * it and never read the text, so validation happens only later in ok().
     */
    private void txtCodGestoraKeyPressed(KeyEvent evt) {
        this.ckCodGestora.setSelected(true);
    }

    private void txtOrcamentariaKeyPressed(KeyEvent evt) {
        this.ckOrcamentaria.setSelected(true);
    }

    private void txtExecutoraKeyPressed(KeyEvent evt) {
        this.ckExecutora.setSelected(true);
    }

    private void txtCodFonteRecurKeyPressed(KeyEvent evt) {
        this.ckCodFonteRecur.setSelected(true);
    }

    private void txtCodAplicaKeyPressed(KeyEvent evt) {
        this.ckCodAplica.setSelected(true);
    }

    private void txtCodEconomKeyPressed(KeyEvent evt) {
        this.ckCodEconom.setSelected(true);
    }

    private void txtCodCredorKeyPressed(KeyEvent evt) {
        this.ckCodCredor.setSelected(true);
    }

    private void txtDestinoKeyPressed(KeyEvent evt) {
        this.ckDestino.setSelected(true);
    }

    private void txtCodProjKeyPressed(KeyEvent evt) {
        this.ckCodProj.setSelected(true);
    }

    private void txtAnoKeyPressed(KeyEvent evt) {
        this.ckAno.setSelected(true);
    }

    private void txtNumeroTermoKeyPressed(KeyEvent evt) {
        this.ckNumeroTermo.setSelected(true);
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
        this.ckNumero.setSelected(true);
    }

    /**
     * Both date fields tick the same ckData box, because a single box turns on the whole BETWEEN
     * range.
     */
    private void txtDataFinalKeyPressed(KeyEvent evt) {
        this.ckData.setSelected(true);
    }

    private void txtDataIniKeyPressed(KeyEvent evt) {
        this.ckData.setSelected(true);
    }

    /**
     * Creates new form DlgRelacaoEmpenhos
     */
    public DlgRelacaoEmpenhos(Acesso acesso) {
        // The widgets must exist before the modality list is filled and before a radio button is
        // selected, so this call comes first.
        this.initComponents();
        // acesso is assigned before preencherModalidade, which queries through it.
        this.acesso = acesso;
        // Loads the modalities and selects every list row, so by default ok() adds no modality
        // condition.
        this.preencherModalidade();
        // Selecting Emitidos through buttonGroup1 makes the default report apply no status
        // condition.
        rEmitidos.setSelected(true);
    }

    /**
     * Disposes the dialog. Both Cancelar and the end of ok() come here.
     */
    private void fechar() {
        this.dispose();
    }

    // Duplica os apóstrofos para o texto poder ir dentro de um literal SQL
    private static String escaparSql(String texto) {
        // For example, the text D'Agua becomes D''Agua, which SQL reads back as D'Agua inside a
        // quoted literal. Text without apostrophes passes through unchanged.
        return texto.replace("'", "''");
    }

    // Converte o texto em número inteiro para uso direto na consulta
    private static long numeroSql(String texto) {
        // Surrounding spaces are trimmed first, so " 12 " yields 12. Empty or non-numeric text
        // makes Long.parseLong throw NumberFormatException, which leaves ok() before the report is
        // built, so the dialog stays open.
        return Long.parseLong(texto.trim());
    }

    /**
     * Builds the query from the base SELECT plus one AND condition per active filter, in a fixed
     * order. It hands the query to RptRelacaoEmpenho with the visualizar flag, shows the report,
     * then disposes the dialog. Any exception from numeroSql or the report stops it before
     * fechar(), so the dialog stays open.
     */
    private void ok(Boolean visualizar) {
        // The joins add the supplier name, the expense sheet (FD), its unit (U) and its expense
        // record (D), which the unit, resource, project and economic filters refer to. DISTINCT
        // merges duplicate result rows.
        String sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.DOCUMENTO, F.NOME AS FORNECEDOR, E.VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";

        // The constant true condition lets every later filter start with AND, whether or not
        // another filter came before it.
        String where = "\nWHERE 1=1 ";

        // The gestora code is compared as quoted text after its apostrophes are doubled.
        if (ckCodGestora.isSelected()) {
            where += "\nAND  E.ID_ORGAO = '" + escaparSql(txtCodGestora.getText()) + "'";
        }

        // BETWEEN includes both ends. Each date string is turned into a date expression by
        // Util.parseSqlDate for the database kind that acesso reports.
        if (ckData.isSelected()) {
            where += "\n AND E.DATA BETWEEN "
                    + Util.parseSqlDate(txtDataIni.getText(), acesso.getSgbd())
                    + " AND "
                    + Util.parseSqlDate(txtDataFinal.getText(), acesso.getSgbd());
        }

        // The three type boxes each append a separate AND condition on E.TIPO_EMPENHO, with the
        // codes O, G and E.
        if (ckOrdinario.isSelected()) {
            where += "\n AND E.TIPO_EMPENHO = 'O'";
        }

        if (ckGlobal.isSelected()) {
            where += "\n AND E.TIPO_EMPENHO = 'G'";
        }

        if (ckEstimativa.isSelected()) {
            where += "\n AND E.TIPO_EMPENHO = 'E'";
        }

        // The budget unit is matched against the parent of the expense sheet's unit
        // (U.ID_PARENTE). The executing unit is matched below against the unit itself.
        if (ckOrcamentaria.isSelected()) {
            where += "\n AND U.ID_PARENTE = '" + escaparSql(txtOrcamentaria.getText()) + "'";
        }

        if (ckExecutora.isSelected()) {
            where += "\n AND U.ID_UNIDADE = '" + escaparSql(txtExecutora.getText()) + "'";
        }

        if (ckCodEconom.isSelected()) {
            where += "\n AND D.ID_DESPESA = '" + escaparSql(txtCodEconom.getText()) + "'";
        }

        if (ckCodFonteRecur.isSelected()) {
            where += "\n AND FD.ID_RECURSO = '" + escaparSql(txtCodFonteRecur.getText()) + "'";
        }

        // These four values are inserted unquoted after numeroSql, so the text must parse as a
        // whole number. For example, Ano " 2 " adds E.ID_EXERCICIO = 2.
        if (ckCodAplica.isSelected()) {
            where += "\n AND E.ID_APLICACAO = " + numeroSql(txtCodAplica.getText());
        }

        if (ckCodCredor.isSelected()) {
            where += "\n AND E.ID_FORNECEDOR = " + numeroSql(txtCodCredor.getText());
        }

        if (ckAno.isSelected()) {
            where += "\n AND E.ID_EXERCICIO = " + numeroSql(txtAno.getText());
        }

        if (ckNumero.isSelected()) {
            where += "\n AND E.ID_EMPENHO = " + numeroSql(txtNumero.getText());
        }

        // The amendment number is compared with E.ID_CONTRATO as quoted text, not as a number.
        if (ckNumeroTermo.isSelected()) {
            where += "\n AND E.ID_CONTRATO = '" + escaparSql(txtNumeroTermo.getText()) + "'";
        }

        // With both parts ticked, they are joined for an exact match: Destino 01 and Código 002
        // give FD.ID_PROJETO = '01002'. With only one ticked, Destino becomes a prefix match (LIKE
        // '01%') and Código a suffix match (LIKE '%002').
        if (ckDestino.isSelected() && ckCodProj.isSelected()) {
            where += "\n AND FD.ID_PROJETO = '" + escaparSql(txtDestino.getText()) + escaparSql(txtCodProj.getText()) + "'";
        } else {
            if (ckDestino.isSelected())
                where += "\n AND FD.ID_PROJETO LIKE '" + escaparSql(txtDestino.getText()) + "%'";
            if (ckCodProj.isSelected())
                where += "\n AND FD.ID_PROJETO LIKE '%" + escaparSql(txtCodProj.getText()) + "'";
        }

        // SUM over no rows gives NULL, and NULL != 0 is not true, so an empenho without any
        // liquidation rows is left out. Only those whose liquidation total is nonzero remain.
        if (rLiquidado.isSelected()) {
            where += "\n AND (SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) != 0";
        }
        // As for liquidations, an empenho with no payment rows gives a NULL sum and is left out.
        // One whose payments add to a nonzero total is kept.
        if (rPago.isSelected()) {
            where += "\n AND (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) != 0";
        }
        // Anulados does not look at sums; it keeps empenhos whose TIPO_DESPESA is EOA.
        if (rAnulado.isSelected()) {
            where += "\n AND E.TIPO_DESPESA = 'EOA' ";
        }
        // COALESCE turns a missing sum into 0, so an empenho with no liquidation rows matches, and
        // so does one whose liquidations add up to exactly 0.
        if (rAliquidar.isSelected()) {
            where += "\n AND COALESCE((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) = 0";
        }
        // This uses the same COALESCE rule on payments: no payment rows, or payments that sum to
        // 0, count as still to be paid.
        if (rApagar.isSelected()) {
            where += "\n AND COALESCE((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) = 0";
        }
        // This combines a nonzero liquidation total (NULL for no rows, so those are excluded) with
        // a payment total that is missing or zero.
        if (rLiquidadosNaoPago.isSelected()) {
            where += " AND (SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) != 0\n"
                    + " AND COALESCE((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) = 0";
        }
        //Looping dos tipos de licitação
        Conjunto conjModalidade = new Conjunto();
        // Holds the row index of every selected modality. Each index is a key into mapModalidade,
        // because both were filled in the same order.
        int vet[] = listaModalidade.getSelectedIndices();
        // The condition is added only when fewer rows are selected than the list holds. With every
        // row selected, no ID_MODALIDADE condition is added, and with an empty list both counts
        // are 0, so none is added either.
        if (vet.length < listModel.size()) {
            for (int i = 0; i < vet.length; i++) {
                // Each selected row's id is wrapped in quotes. For example, selecting rows 0 and 2
                // adds the ids stored under keys 0 and 2, and the string form of Conjunto renders
                // the collected values after IN.
                conjModalidade.addElemento("'" + mapModalidade.get(vet[i]) + "'");
            }
            where += " AND E.ID_MODALIDADE IN " + conjModalidade;
        }
        // The report gets the complete SQL text and the visualizar flag: true from Visualizar,
        // false from Imprimir.
        RptRelacaoEmpenho rpt = new RptRelacaoEmpenho(
                acesso,
                visualizar,
                sql + where);
        // The report is shown before the dialog is disposed. If exibirRelatorio throws, fechar()
        // is not reached and the dialog stays open.
        rpt.exibirRelatorio();
        this.fechar();
    }

    /**
     * Called once, from the constructor, after acesso is set and the widgets exist. It reads every
     * modality, fills listModel and mapModalidade in step, and selects the whole list.
     */
    private void preencherModalidade() {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        // getMatrizPura returns one Object[] per row, with the columns in SELECT order: index 0 is
        // ID_MODALIDADE and index 1 is NOME.
        Vector vet = acesso.getMatrizPura(sql);
        // Clears the index map before refilling, so its keys start again at 0 and match the rows
        // added in this loop.
        mapModalidade.clear();
        for (int i = 0; i < vet.size(); i++) {
            Object[] lin = (Object[]) vet.get(i);
            // Key i matches the row about to be added at position i of listModel. This is what
            // lets ok() map a selected index back to its id.
            mapModalidade.put(i, Util.extrairInteiro(lin[0]));
            // The row text is the id formatted with the pattern 00, a dash, then the name. The id
            // text is stored alongside it in the CampoValor.
            listModel.addElement(new CampoValor(
                    Util.formatar("00", lin[0]) + " - " + lin[1], Util.extrairStr(lin[0])));
        }
        listaModalidade.setModel(listModel);
        // Selecting from the first row to vet.size() covers every row, so a fresh dialog applies
        // no modality condition until the user narrows the selection.
        listaModalidade.setSelectionInterval(0, vet.size());
    }
}
