/*
 * Shows a modal dialog that collects an exercise year and a sort order, then builds a SQL query
 * over the current organ's empenho rows of type 'EMR' and passes it to RptRestoAbertura to preview
 * or print. The three-argument constructor builds the widgets and fills the title and year. Each
 * button, and its matching F-key method, disposes the dialog and then calls ok. ok reads the year
 * field and the order group, puts together the SELECT and ORDER BY text, and runs the report.
 */
package contabil.empenho;

import componente.Acesso;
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

import relatorio.RptRestoAbertura;

/**
 * The F5, F6 and F7 methods repeat the Cancel, Print and Preview buttons, matching the key names
 * shown in the button labels.
 */
public class DlgAberturaRestoPagar extends HotkeyDialog
{
    /**
     * Holds the three order radio buttons so that only one can be selected; ok asks this group,
     * not the buttons, which ORDER BY to use.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckExercicio;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdValor;
    /**
     * Its text is the upper bound for ID_EXERCICIO in the query. An empty field makes ok return
     * without producing a report.
     */
    private EddyNumericField txtExercicio;
    private String tipo;
    private String titulo;
    /**
     * Set only by the three-argument constructor and passed unchanged to RptRestoAbertura.
     */
    Acesso acesso;

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds the header (NORTH), the button bar (SOUTH) and the body (CENTER) in that order;
        // pack at the end sizes the dialog to the preferred sizes set here.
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
        rdData = new JRadioButton();
        rdFicha = new JRadioButton();
        rdValor = new JRadioButton();
        jSeparator2 = new JSeparator();
        ckExercicio = new JCheckBox();
        txtExercicio = new EddyNumericField();
        // Closing the window from its frame frees it the same way Cancel does, with no report.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ABERTURA DE RESTOS A PAGAR");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left; the gap of at least 28 pixels can grow
        // without limit, which pushes the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 28, Short.MAX_VALUE)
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
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading gap (minimum 17) grows, so the three buttons stay right-aligned while the
        // separator above them spans the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(17, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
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
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        rdData.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdData);
        // Starting with date order selected gives the group a selection from the outset, so by
        // default ok takes the date branch.
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFicha.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setText("Ordem de fornecedores");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdValor.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdValor);
        rdValor.setText("Odem de valor");
        rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckExercicio.setBackground(new Color(255, 255, 255));
        ckExercicio.setSelected(true);
        ckExercicio.setText("Exercício :");
        ckExercicio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // ok inserts this field's text unquoted into the WHERE clause, so it has to hold a bare
        // number such as 2024 for the SQL to parse.
        txtExercicio.setForeground(new Color(0, 0, 255));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Dialog", 1, 11));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName(""); // NOI18N
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body rows: separator, the exercise checkbox and field, a second separator, then the
        // three order options stacked. The trailing container gaps take up any extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckExercicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(150, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdData)
                    .add(rdFicha)
                    .add(rdValor))
                .addContainerGap(145, Short.MAX_VALUE))
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckExercicio)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdValor)
                .addContainerGap(29, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }

    /**
     * Preview: disposes the window first, then calls ok with true. ok can still read the widgets
     * because dispose releases the window's screen resources but keeps component state.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        ok(true);
    }

    /**
     * Cancel only disposes; no query is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print: same path as Preview but with false, so the report gets the non-preview mode.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    /**
     * F5 matches the "F5 - Cancelar" button: close without a report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 matches "F6 - Imprimir": close, then build the report in print mode.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // F7 matches "F7 - Visualizar": close, then build the report in preview mode.
        fechar();
        ok(true);
    }
    int n_tent = 0;
    /** Creates new form */
    public DlgAberturaRestoPagar(java.awt.Frame parent, boolean modal) {
        // Only sets the owner and modality; it builds no widgets. The three-argument constructor
        // chains here and then calls initComponents itself.
        super(parent, modal);
    }

    public DlgAberturaRestoPagar(Acesso acesso, String titulo, String tipo) {
        // Creates a modal dialog with no owner frame. initComponents has to run before labTitulo
        // and txtExercicio are touched below, because they are null until then.
        this((java.awt.Frame) null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.titulo = titulo;
        // The caller's title replaces the fixed header text set in initComponents.
        labTitulo.setText(titulo);
        // Fills the field with the global exercise, for example 2024 becomes "2024", so by default
        // the report covers that year and all earlier ones.
        txtExercicio.setText(String.valueOf(Global.exercicio));
    }

    private void fechar() {
        dispose();
    }

    /**
     * visualizar is true when called from Preview/F7 and false from Print/F6; it is passed
     * straight to the report constructor.
     */
    private void ok(Boolean visualizar) {
        // The caller has already disposed the dialog, so with an empty year the user sees nothing
        // further.
        if (txtExercicio.getText().length() == 0) {
            return;
        }
        String ord = "";
        // The inner joins drop any empenho that lacks a ficha for the same organ and exercise, or
        // whose function has no parent function: FU is reached through SF.ID_PARENTE. The left
        // joins keep rows that have no despesa, fornecedor or recurso, and leave those columns
        // null. The organ id goes through Util.quotarStr but the year is added as is. With 2024
        // the last line reads "AND E.ID_EXERCICIO <= 2024", so every earlier exercise is included
        // as well.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME\n"+
                      "FROM CONTABIL_EMPENHO E\n" +
                      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                      "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                      "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                      "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                      "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                      "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                      "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                      "AND E.ID_EXERCICIO <= " + txtExercicio.getText() + "\n";
             // The order clause is appended after the WHERE text, which ends with a line break so
             // the exercise number and "ORDER BY" stay apart. Keep that separator if the WHERE
             // text is changed.
             if (GroupOrdem.isSelected(rdData.getModel())) {
               // Each ORDER BY sorts on one column only; rows that tie on it come back in whatever
               // order the database chooses.
               ord = "ORDER BY E.DATA\n";
             } 
             else if (GroupOrdem.isSelected(rdFicha.getModel())) {
               ord = "ORDER BY F.NOME\n";
             } 
             else if (GroupOrdem.isSelected(rdValor.getModel())) {
               ord = "ORDER BY E.VALOR\n";
             }
             else
             {
               // Reached only if the group has no selection. No separator is needed because
               // nothing follows this text.
               ord = "ORDER BY E.DATA";
             }
             // Writes the complete SQL to standard output each time a report is requested.
             System.out.println(sql+ord);
             // The report gets the finished SQL text together with the access object and the
             // preview/print flag; exibirRelatorio then produces the output.
             RptRestoAbertura rpt = new RptRestoAbertura(acesso, visualizar, sql + ord);
             rpt.exibirRelatorio();
             fechar();
    }
}
