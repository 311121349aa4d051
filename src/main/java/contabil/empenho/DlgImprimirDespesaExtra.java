/*
 * Modal Swing dialog that collects filters and a sort order for a listing of extra-budgetary
 * expense entries, turns them into one SQL query and hands it to RptLanctoEmpenhoExtra. The
 * four-argument constructor builds the widgets through initComponents and stores the two
 * TIPO_DESPESA codes (tipo for entries, anula for annulments) that ok later puts into the filter.
 * The Imprimir, Visualizar and Cancelar buttons and the eventoF5/F6/F7 hooks all close the dialog
 * first. Imprimir and Visualizar then call ok with false or true. ok reads the still-held widget
 * state, builds SELECT + WHERE + filters + ORDER BY, disposes the dialog again and calls
 * exibirRelatorio.
 */
package contabil.empenho;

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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoEmpenhoExtra;

/**
 * Holds generated widget fields plus the query inputs (acesso, tipo, anula, titulo).
 * initComponents must have run before ok, because ok dereferences the radio groups, check boxes
 * and text fields without null checks.
 */
public class DlgImprimirDespesaExtra extends HotkeyDialog {

    /**
     * Sort-order group (rdData, rdFicha, rdValor). ok maps the selected button to an ORDER BY
     * clause.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Type-filter group (rdTodos, rdReceita, rdAnulada). ok maps the selected button to a
     * TIPO_DESPESA condition.
     */
    private ButtonGroup buttonGroup;
    private JCheckBox ckEmpenho;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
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
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private String tipo;
    private String anula;
    /**
     * Starts as the constructor argument and is shown in the header label. ok then overwrites it
     * with a fixed listing title before passing it to the report.
     */
    private String titulo;
    /**
     * Handed unchanged to the report constructor in ok. The SQL date dialect comes from
     * Global.gAcesso instead.
     */
    Acesso acesso;

   
    /**
     * Creates every widget, then configures each one, then lays out three regions: header at
     * North, button bar at South, filter body at Center. pack runs last so the dialog takes the
     * preferred sizes of the finished layout.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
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
        ckEmpenho = new JCheckBox();
        txtEmpenho1 = new EddyNumericField();
        txtEmpenho2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdTodos = new JRadioButton();
        rdReceita = new JRadioButton();
        rdAnulada = new JRadioButton();
        rdData = new JRadioButton();
        rdFicha = new JRadioButton();
        rdValor = new JRadioButton();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtFicha2 = new EddyNumericField();

        // Closing the window disposes the dialog without generating a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The window title stays "Imprimir". The caller's title text goes only into labTitulo, in
        // the constructor.
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        // Placeholder text. The four-argument constructor replaces it with its titulo argument
        // right after initComponents returns.
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // getResource returns null if the image is not on the classpath. ImageIcon built from a
        // null URL throws NullPointerException, so the dialog would fail to build.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header row: title and hint stacked on the left, icon pushed to the right by a flexible
        // gap of at least 44 pixels.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 44, Short.MAX_VALUE)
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

        // A JDialog content pane uses BorderLayout by default, so the string constraints "North",
        // "South" and "Center" place the three panels.
        getContentPane().add(jPanel1, "North");

        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel path: the handler only disposes the dialog, so no query is built and no report is
        // created.
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print path: the handler calls ok(false). The same flag value is used by eventoF6.
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Preview path: the handler calls ok(true). The same flag value is used by eventoF7.
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Button bar is right-aligned by a leading gap that can grow, in the order Imprimir,
        // Visualizar, Cancelar. The separator above the buttons spans the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, "Center");

        getContentPane().add(jPanel2, "South");

        // White body background. The check boxes and radio buttons set opaque false so this
        // background shows through them.
        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        // An empty border and zero margin keep the check box flush with the left edge, aligned
        // under the radio buttons.
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        // The three range check boxes start unchecked, so by default ok adds no period, empenho or
        // ficha condition.
        ckPeriodo.setOpaque(false);

        ckEmpenho.setBackground(new Color(255, 255, 255));
        ckEmpenho.setFont(new Font("Dialog", 0, 11));
        ckEmpenho.setText("Empenho :");
        ckEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckEmpenho.setMargin(new Insets(0, 0, 0, 0));
        ckEmpenho.setOpaque(false);

        txtEmpenho1.setForeground(new Color(0, 0, 255));
        // Integer-only numeric field. ok compares the two empenho bounds with getDoubleValue and
        // converts the text with Util.parseSqlInt.
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new Font("Dialog", 1, 11));
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("");

        txtEmpenho2.setForeground(new Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Day/month/year mask. ok passes the raw text to Util.parseSqlDate and also copies it
        // verbatim into the report subtitle.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdTodos.setBackground(new Color(255, 255, 255));
        // rdTodos starts selected and nothing clears the group, so exactly one of ok's three type
        // branches always applies.
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Despesas extras e anulações");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setMargin(new Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);

        rdReceita.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdReceita);
        rdReceita.setFont(new Font("Dialog", 0, 11));
        rdReceita.setText("Somente as despesas extras");
        rdReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdReceita.setMargin(new Insets(0, 0, 0, 0));
        rdReceita.setOpaque(false);

        rdAnulada.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdAnulada);
        rdAnulada.setFont(new Font("Dialog", 0, 11));
        rdAnulada.setText("Somente as anulações");
        rdAnulada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAnulada.setMargin(new Insets(0, 0, 0, 0));
        rdAnulada.setOpaque(false);

        rdData.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdData);
        rdData.setFont(new Font("Dialog", 0, 11));
        // rdData starts selected. Even without a selection, ok's final else would still sort by
        // E.DATA.
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdData.setMargin(new Insets(0, 0, 0, 0));
        rdData.setOpaque(false);

        rdFicha.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new Font("Dialog", 0, 11));
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFicha.setMargin(new Insets(0, 0, 0, 0));
        rdFicha.setOpaque(false);

        rdValor.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdValor);
        rdValor.setFont(new Font("Dialog", 0, 11));
        rdValor.setText("Odem de Valor");
        rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdValor.setMargin(new Insets(0, 0, 0, 0));
        rdValor.setOpaque(false);

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11));
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("à");

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontal layout of the filter rows uses four aligned columns: check box, lower bound,
        // "à" label, upper bound. Each row therefore reads as an inclusive range. Separators
        // stretch across the full width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdTodos)
                .addContainerGap(156, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdReceita)
                .addContainerGap(160, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdAnulada)
                .addContainerGap(192, Short.MAX_VALUE))
            .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckFicha)
                    .add(ckEmpenho)
                    .add(ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(GroupLayout.TRAILING, txtEmpenho1, 0, 0, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, txtData1, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .add(txtFicha1, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel3, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)
                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtFicha2, 0, 0, Short.MAX_VALUE)
                    .add(txtEmpenho2, 0, 0, Short.MAX_VALUE)
                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addContainerGap(98, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdData)
                    .add(rdFicha)
                    .add(rdValor))
                .addContainerGap(228, Short.MAX_VALUE))
        );
        // Vertical order, top to bottom: type radios, separator, period row, empenho row, ficha
        // row, separator, sort radios. Text fields are fixed at 21 pixels high and
        // baseline-aligned with their labels.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdReceita)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdAnulada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(ckEmpenho))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel4))
                    .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckFicha))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdValor)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, "Center");

        // pack must follow all getContentPane().add calls, or the dialog would be sized before its
        // panels exist.
        pack();
    }

    
    /**
     * fechar runs before ok. Dispose does not reset the widget models, so ok still reads the
     * user's selections and typed values.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {

        fechar();
        ok(true);

    }
    
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();

    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    /**
     * F5 mirrors the Cancelar button: it disposes the dialog and builds nothing.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Imprimir button, including the same ok(false) flag.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    /**
     * F7 mirrors the Visualizar button, passing true so the report is built in preview mode.
     */
    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }

    int n_tent = 0;

    /**
     * Only passes parent and modality to HotkeyDialog. It does not call initComponents, so a
     * dialog made this way has null widget fields and ok cannot run on it.
     */
    public DlgImprimirDespesaExtra(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains to the base constructor with no parent and modal true, builds the widgets, then
     * stores the query inputs. Because labTitulo is set after initComponents, the caller's titulo
     * replaces the "IMPRIMIR" placeholder.
     */
    public DlgImprimirDespesaExtra(Acesso acesso,String titulo,String tipo,String anula) {
        this(null, true);
        initComponents();
        this.acesso=acesso;
        this.tipo=tipo;
        this.anula=anula;
        this.titulo=titulo;
        labTitulo.setText(titulo);


    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Builds four fragments: sql (columns and joins), where (órgão and exercício), cmd (user
     * filters, each starting with AND) and ord. They are concatenated in that order. An inverted
     * range or a parse failure returns early, and since the callers have already disposed the
     * dialog, nothing appears.
     */
    private void ok(Boolean visualizar) {
    	// The base WHERE always limits rows to the current órgão, quoted by Util.quotarStr, and
    	// the current exercício, both read from Global. Every fragment ends with '\n' so the
    	// concatenated clauses stay separated.
    	String where =  "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        " AND E.ID_EXERCICIO = "+ Global.exercicio+'\n';
        String cmd = "" ;
        String ord = "";
        String subtitulo = "";
        String sql = "";
		
		// LEFT JOINs keep empenho rows that lack a matching extra ficha or fornecedor; those rows
		// get null TITULO or FORNECEDOR. The ficha join matches on id, órgão, exercício and
		// TIPO_FICHA together.
		sql =   "SELECT E.DATA, E.ID_EMPENHO, E.ID_EXTRA AS ID_FICHA, F.NOME AS FORNECEDOR, FH.NOME AS TITULO, E.VALOR, E.HISTORICO\n"+
			 	"FROM CONTABIL_EMPENHO E\n"+
			 	"LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"+
			 	"LEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = FH.ID_TITULO\n"+
			 	"LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
																				 
		// This fixed title replaces the value stored by the constructor and is what the report
		// receives.
		titulo=	"LISTAGEM GERAL DE DESPESA EXTRA ORÇAMENTARIA ";
		
        // With rdTodos the IN list holds both codes. For example, tipo A and anula B give "AND
        // E.TIPO_DESPESA IN ('A', 'B')" if quotarStr adds single quotes.
        if(buttonGroup.isSelected(rdTodos.getModel())){
            cmd  =  "AND E.TIPO_DESPESA IN (" +Util.quotarStr(tipo)+", " +Util.quotarStr(anula)+")"+'\n';
        }
        else if(buttonGroup.isSelected(rdReceita.getModel())){
            cmd  =  "AND E.TIPO_DESPESA = " +Util.quotarStr(tipo)+'\n';
        }
        else if(buttonGroup.isSelected(rdAnulada.getModel())){
            cmd  =  "AND E.TIPO_DESPESA = " +Util.quotarStr(anula)+'\n';
        }
        // BETWEEN includes both end dates. Util.parseSqlDate formats each text for the database
        // kind reported by Global.gAcesso.getSgbd(). Any later subtitle pieces are appended after
        // this one with a leading space.
        if (ckPeriodo.isSelected()) {
            cmd += "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " À " + txtData2.getText();
        }

        // Example: bounds 10 and 25 add "AND E.ID_EMPENHO BETWEEN 10 AND 25" and the subtitle part
        // " EMPENHO 10 AO 25". Bounds 30 and 25 make 30 > 25 true, so ok returns before any report
        // is built.
        if (ckEmpenho.isSelected()) {
            try {
                if (txtEmpenho1.getDoubleValue() > txtEmpenho2.getDoubleValue()) {
                    return;
                }
                // Util.parseSqlInt turns the field text into the SQL integer literal. If parsing
                // throws ParseException, no report is built.
                cmd += "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(txtEmpenho1.getText()) + " AND " + Util.parseSqlInt(txtEmpenho2.getText())+'\n';
                subtitulo += " EMPENHO " + txtEmpenho1.getText() + " AO " + txtEmpenho2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Same pattern as the empenho range, applied to E.ID_EXTRA, which the SELECT exposes as
        // ID_FICHA. A lower bound greater than the upper bound ends ok without a report.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_EXTRA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) +'\n';
                subtitulo += " FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // Each ORDER BY sorts ascending on one column. Rows that tie on that column, such as equal
        // VALOR, have no further ordering.
        if(GroupOrdem.isSelected(rdData.getModel())){
            ord = "ORDER BY E.DATA"+'\n';
        }
        else if(GroupOrdem.isSelected(rdFicha.getModel())){
            ord = "ORDER BY E.ID_EXTRA"+'\n';
        }
        else if(GroupOrdem.isSelected(rdValor.getModel())){
            ord = "ORDER BY E.VALOR"+'\n';
        }
        
        else ord="ORDER BY E.DATA";
        
        // Writes the full query text to standard output before the report is created.
        System.out.println(sql +where + cmd + ord);
        // The report gets the visualizar flag chosen by the caller, the concatenated query, the
        // fixed title, the accumulated subtitle (empty if no range was checked) and this dialog.
        RptLanctoEmpenhoExtra rpt = new RptLanctoEmpenhoExtra(
    	 acesso,visualizar,sql + where + cmd + ord, titulo, subtitulo,this);
         // The dialog is disposed a second time before exibirRelatorio. The report is built first
         // and holds everything it needs from ok's local values.
         fechar();
         rpt.exibirRelatorio();
    }
}
