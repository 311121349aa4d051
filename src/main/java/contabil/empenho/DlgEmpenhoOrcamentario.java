/*
 * Builds a modal Swing dialog where the user picks filters for an empenho listing, then turns
 * those choices into a SQL query that it hands to RptLanctoEmpenho. The four-argument constructor
 * builds the widgets with initComponents and stores the tipo and anula codes, the title and the
 * Acesso object. The Imprimir and Vizualizar buttons, and the F6 hook, all call ok(), which differ
 * only in the visualizar flag. ok() reads the two radio groups and the two checkboxes, adds
 * filters to a WHERE clause scoped by Global.Orgao and Global.exercicio, chooses a title and
 * subtitle, shows the report and disposes the dialog. Cancelar and F5 dispose the dialog without
 * building anything.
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoEmpenho;

/**
 * Extends HotkeyDialog so that eventoF5 and eventoF6 below can override its key hooks.
 */
public class DlgEmpenhoOrcamentario extends HotkeyDialog {

    /**
     * Holds rdData, rdFicha and rdValor, which pick the ORDER BY column in ok().
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVizualizar;
    /**
     * Holds rdTodos, rdReceita and rdAnulada, which decide which TIPO_DESPESA codes the query
     * keeps and which title wording is used.
     */
    private ButtonGroup buttonGroup;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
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
    /**
     * The masked text of txtData1 and txtData2 goes through Util.brToJavaDate for the SQL, but the
     * raw text is used in the subtitle.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Start and end of the ficha range. ok() compares them, then casts them to long for the
     * BETWEEN clause.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;

    /**
     * Builds three regions on the content pane: a header in NORTH, the filter body in CENTER and
     * the button bar in SOUTH. pack() at the end sizes the dialog from the preferred sizes set
     * here, so it must stay the last step.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        btnVizualizar = new JButton();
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
        rdReceita = new JRadioButton();
        rdAnulada = new JRadioButton();
        rdData = new JRadioButton();
        rdFicha = new JRadioButton();
        rdValor = new JRadioButton();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();

        // Closing the window disposes it, the same as fechar(), so no query runs.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(255, 255, 204));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // Loads the icon from the classpath. If that resource is missing, getResource returns null
        // and the ImageIcon constructor fails, so the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: the two labels are stacked on the left, and a gap that can grow from 41
        // up to Short.MAX_VALUE pushes the icon to the right edge when the dialog gets wider.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(jLabel2))
                    .addPreferredGap(LayoutStyle.RELATED, 41, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button forwards to a private handler, so the key hooks and the buttons share the
        // same ok() and fechar() paths.
        btnCancelar.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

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

        btnVizualizar.setFont(new Font("Dialog", 0, 11));
        btnVizualizar.setMnemonic('O');
        btnVizualizar.setText("F7 - Vizualizar");
        btnVizualizar.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnVizualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The gap in front, from 13 up to Short.MAX_VALUE, absorbs extra width, so the three
        // buttons stay right-aligned in the order Imprimir, Vizualizar, Cancelar. The separator
        // spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(13, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnVizualizar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
        );
        // Vertically, the 10-pixel separator comes first and the buttons follow on a shared
        // baseline. Only Imprimir may grow taller than its preferred size.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnVizualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 204));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // ckPeriodo starts unchecked, so the dates are ignored unless the user ticks it. ckFicha
        // below works the same way for the ficha range.
        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11));
        ckFicha.setText("Número :");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 1, 11));
        // Set to integer-only, which matches the long cast ok() applies to getDoubleValue().
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Both date fields use a two-digit, two-digit, four-digit mask, which is the form
        // Util.brToJavaDate receives in ok().
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdTodos.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        // rdTodos starts selected, so buttonGroup has a selection from the start and ok() always
        // sets cmd, unless the selection is cleared some other way.
        rdTodos.setSelected(true);
        rdTodos.setText("Empenhos e anulações");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setMargin(new Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);

        rdReceita.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdReceita);
        rdReceita.setFont(new Font("Dialog", 0, 11));
        rdReceita.setText("Somente os empenhos");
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
        // rdData starts selected, so by default the report is ordered by E.DATA.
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

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontal body layout: txtFicha1 and txtData1 share one non-resizable column, and
        // txtFicha2 and txtData2 share another, so the from and to fields of both ranges line up
        // under the same 'à' labels.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(rdTodos)
                    .addContainerGap(187, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(rdReceita)
                    .addContainerGap(189, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(rdAnulada)
                    .addContainerGap(189, Short.MAX_VALUE))
                .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(rdData)
                        .add(rdFicha)
                        .add(rdValor)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(ckFicha)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(GroupLayout.TRAILING, txtFicha1, 0, 0, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, txtData1, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel1))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(txtFicha2, 0, 0, Short.MAX_VALUE)
                                .add(txtData2, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)))
                        .add(ckPeriodo))
                    .addContainerGap(101, Short.MAX_VALUE))
        );
        // Vertical order, top to bottom: type radios, separator, period row, ficha row, separator,
        // order radios. The period and ficha rows each align their checkbox, fields and label on a
        // shared baseline.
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
                        .add(ckPeriodo)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel3))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(ckFicha))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(rdData)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(rdFicha)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(rdValor)
                    .addContainerGap(18, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * visualizar is true here and false for Imprimir and F6. This flag is the only difference
     * between the two paths into ok().
     */
    private void btnVizualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVizualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVizualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed
    @Override
	protected void eventoF5(){
        fechar();
    }
    @Override
	protected void eventoF6(){
        ok(false);
    }
    int n_tent = 0;
    /**
     * Expense type code used for the positive rows. Comparing it with "EMO" chooses between the
     * orçamentário and restos a pagar title wording, so it must not be null when ok() runs.
     */
    private String tipo;
    /**
     * Type code for the annulment rows. It is used alone by rdAnulada and alongside tipo by
     * rdTodos.
     */
    private String anula;
    /**
     * Starts as the caption given to the constructor. ok() replaces it with a fixed listing title
     * whenever a buttonGroup option is selected.
     */
    private String titulo;
    /**
     * Passed unchanged to RptLanctoEmpenho.
     */
    Acesso acesso;

    /**
     * Builds no components. Only the four-argument constructor calls initComponents, and ok()
     * needs the widgets it creates.
     */
    public DlgEmpenhoOrcamentario(Frame parent, boolean modal) {
        super(parent, modal);        
    }

    

    public DlgEmpenhoOrcamentario(Acesso acesso, String titulo, String tipo, String anula) {
        // No parent frame and modal, so the caller is blocked while the dialog is shown.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        // The caption shows in the header label until ok() picks the report's own title.
        this.labTitulo.setText(titulo);

    }

    private void fechar() {
        dispose();
    }

    /**
     * The query is assembled in four parts, sql, where, cmd and ord, that are joined at the end.
     * Each part ends with a newline, and cmd only ever adds AND clauses, so it can follow the
     * WHERE line directly.
     */
    private void ok(Boolean visualizar) {
        // Every query is restricted to the current órgão and exercício from Global. The órgão id
        // goes through Util.quotarStr; the exercício is appended as it is.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";


        // The joins bring in the ficha's ID_RECURSO and ID_UNIDADE, the despesa code and name
        // joined into one DESPESA column, and the fornecedor name. ID_RCMS is always returned as
        // NULL.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_COMPRA, NULL AS ID_RCMS, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // With rdTodos and tipo "EMO", the clause is AND E.TIPO_DESPESA IN (tipo, anula), with
        // both codes passed through Util.quotarStr, and the title becomes the general orçamentário
        // listing. Any other tipo gets the restos a pagar wording.
        if (buttonGroup.isSelected(rdTodos.getModel())) {
            cmd = "AND E.TIPO_DESPESA IN (" + Util.quotarStr(tipo) + ", " + Util.quotarStr(anula) + ")" + '\n';
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM GERAL DE EMPENHOS ORÇAMENTARIOS ";
            } else {
                titulo = "LISTAGEM GERAL DE EMPENHOS RESTOS A PAGAR ";
            }
        } else if (buttonGroup.isSelected(rdReceita.getModel())) {
            // Keeps only rows whose TIPO_DESPESA equals tipo. The title still follows whether tipo
            // is "EMO".
            cmd = "AND E.TIPO_DESPESA = " + Util.quotarStr(tipo) + '\n';
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ";
            } else {
                titulo = "LISTAGEM GERAL DE RESTOS A PAGAR ";
            }
        } else if (buttonGroup.isSelected(rdAnulada.getModel())) {
            // Keeps only rows with the anula code. The title wording is still chosen by tipo, not
            // by anula.
            cmd = "AND E.TIPO_DESPESA = " + Util.quotarStr(anula) + '\n';
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ANULADOS ";
            } else {
                titulo = "LISTAGEM DE RESTOS A PAGAR ANULADOS ";
            }
        }
        if (ckPeriodo.isSelected()) {
            // Both dates are converted by Util.brToJavaDate before quoting, while the subtitle
            // keeps the text exactly as typed, for example "PERIODO d1 A d2".
            cmd = cmd + "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }
        if (ckFicha.isSelected()) {
            try {
                // If the from ficha is greater than the to ficha, for example 10 and 5, ok()
                // returns before showing any report, and the dialog stays open with no message.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                // With 5 and 10 this appends AND E.ID_FICHA BETWEEN 5 AND 10. The range is
                // inclusive at both ends, as BETWEEN is in SQL.
                cmd = cmd + "AND E.ID_FICHA BETWEEN " + (long) txtFicha1.getDoubleValue() + " AND " + (long) txtFicha2.getDoubleValue() + '\n';
                // The subtitle is appended to with a leading space, so when no period is set it
                // starts with " FICHA".
                subtitulo = subtitulo + " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // The order is chosen from GroupOrdem. The final else, which orders by E.DATA, only
        // applies if none of the three buttons is selected.
        if (GroupOrdem.isSelected(rdData.getModel())) {
            ord = "ORDER BY E.DATA\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            ord = "ORDER BY E.ID_FICHA\n";
        } else if (GroupOrdem.isSelected(rdValor.getModel())) {
            ord = "ORDER BY E.VALOR\n";
        }else
        {
            ord = "ORDER BY E.DATA";
        }
        // Prints the full query to standard output before the report is built.
        System.out.println(sql + where + cmd + ord);

        // The dialog itself, the visualizar flag, the query, the title, the subtitle and tipo are
        // handed to the report, which exibirRelatorio then displays.
        RptLanctoEmpenho rpt = new RptLanctoEmpenho(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo,tipo);
        rpt.exibirRelatorio();
        // Runs only after exibirRelatorio returns, so the dialog is disposed once the report call
        // has finished.
        fechar();

    }
}
