/*
 * A modal dialog gathers filter and sort choices for a listing of empenho records, then builds a
 * SQL SELECT and hands it to RptLanctoEmpenho for printing or preview. The second constructor
 * builds the widgets and stores the caller's access object, type list and heading. The Print and
 * Preview buttons, and the F6 and F7 hooks, dispose the dialog and then call ok with the preview
 * flag. ok joins a fixed SELECT, a WHERE on the current organ, an AND line for the type list plus
 * one per ticked filter, and an ORDER BY picked from the radio group. It builds the report
 * subtitle alongside the query.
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoEmpenho;

public class DlgImprimirRestoPagar extends HotkeyDialog
{
    /**
     * Radio group for the report ordering; ok reads it through isSelected on each button's model.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckEmpenho;
    private JCheckBox ckExercicio;
    private JCheckBox ckGeral;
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
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdValor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    private EddyNumericField txtExercicio;
    /**
     * Inserted verbatim inside IN ( ), so it must already be a comma-separated list of SQL
     * literals, e.g. a value of 1, 2 gives the line AND E.TIPO_DESPESA IN (1, 2).
     */
    private String tipo;
    /**
     * Holds the caller's heading shown in labTitulo, but ok replaces it with a fixed report title
     * before passing it on.
     */
    private String titulo;
    /**
     * Forwarded unchanged to RptLanctoEmpenho when the report is built.
     */
    Acesso acesso;
    
    /**
     * Builds every widget and lays out three regions: a header in NORTH, the filter body in CENTER
     * and the button bar in SOUTH. It must run before any code touches a component, since all
     * component fields are null until here.
     */
    private void initComponents()
    {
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
        rdData = new JRadioButton();
        rdFicha = new JRadioButton();
        rdValor = new JRadioButton();
        jSeparator2 = new JSeparator();
        ckGeral = new JCheckBox();
        ckExercicio = new JCheckBox();
        txtExercicio = new EddyNumericField();

        // Closing the window only disposes it, so ok never runs and no report is produced.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath, so the image must be packaged under /img for the
        // header to build.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 91, Short.MAX_VALUE)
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
        // Each button listener only delegates to a named handler, so the F-key hooks and the
        // buttons can share the same close-then-report steps.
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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(70, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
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
        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });
        ckEmpenho.setBackground(new Color(255, 255, 255));
        ckEmpenho.setText("Empenho :");
        ckEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckEmpenho.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckEmpenhoActionPerformed(evt);
            }
        });
        txtEmpenho1.setForeground(new Color(0, 0, 255));
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new Font("Dialog", 1, 11));
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("");
        txtEmpenho2.setForeground(new Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("");
        jLabel1.setText("à");
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The masked text, slashes included, is what ok passes to Util.parseSqlDate and copies
        // into the subtitle.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setText("à");
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        rdData.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdData);
        // Starting with this radio selected means GroupOrdem always has a selection, so ok
        // normally orders by E.DATA unless the user picks another.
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
        ckGeral.setBackground(new Color(255, 255, 255));
        // Starts ticked with Período and Empenho clear, matching a run with only the organ and
        // type conditions applied.
        ckGeral.setSelected(true);
        ckGeral.setText("Listagem geral");
        ckGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // ok never reads ckGeral; the box only affects results by clearing the period and empenho
        // boxes through its handler.
        ckGeral.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckGeralActionPerformed(evt);
            }
        });
        ckExercicio.setBackground(new Color(255, 255, 255));
        ckExercicio.setText("Exercício :");
        ckExercicio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        txtExercicio.setForeground(new Color(0, 0, 255));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Dialog", 1, 11));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Período and Empenho sit in one parallel column, so the first date and first empenho
        // field line up, as do the two "à" labels and the second fields.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckPeriodo)
                            .add(ckEmpenho))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(GroupLayout.TRAILING, txtEmpenho1, 0, 0, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, txtData1, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtEmpenho2, 0, 0, Short.MAX_VALUE)
                            .add(txtData2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)))
                    .add(ckGeral))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckExercicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(246, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdData)
                    .add(rdFicha)
                    .add(rdValor))
                .add(241, 241, 241))
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        // Top to bottom: separator, Listagem geral, period row, empenho row, exercise row,
        // separator, then the three ordering radios.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckGeral)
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
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckExercicio)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdValor)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }

    /**
     * Runs on every click, even when unticking, and clears both range filters. Exercício is left
     * alone, so an exercise filter can still apply alongside Listagem geral.
     */
    private void ckGeralActionPerformed(ActionEvent evt) {
        ckPeriodo.setSelected(false);
        ckEmpenho.setSelected(false);
    }

    /**
     * Also runs when the box is unticked, so unticking Empenho leaves Listagem geral clear as
     * well.
     */
    private void ckEmpenhoActionPerformed(ActionEvent evt) {
        ckGeral.setSelected(false);
    }

    private void ckPeriodoActionPerformed(ActionEvent evt) {
        ckGeral.setSelected(false);
    }

    /**
     * The dialog is disposed before the report is built. Disposed Swing components keep their text
     * and selection state, so ok can still read the filters.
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
     * F5 hook; same path as the Cancel button, dispose only, no report.
     */
    protected void eventoF5() 
    {
        fechar();
    }
    
    /**
     * F6 hook; same path as the Print button, with preview off.
     */
    protected void eventoF6() 
    {
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() 
    {
        fechar();
        ok(true);
    }

    int n_tent = 0;

    /**
     * Only passes parent and modality to HotkeyDialog and builds no components; the other
     * constructor chains here and then calls initComponents.
     */
    public DlgImprimirRestoPagar(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
    }
    
    public DlgImprimirRestoPagar(Acesso acesso, String titulo, String tipo)
    {       
        // A null parent and modal true; the widgets are then built so that labTitulo exists before
        // its text is set.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.titulo = titulo;
        labTitulo.setText(titulo);
    }
    
    private void fechar()
    {
        dispose();
    }

    /**
     * The flag comes from the caller: Visualizar and F7 pass true, Imprimir and F6 pass false. It
     * is forwarded as is to RptLanctoEmpenho.
     */
    private void ok(Boolean visualizar)
    {
        // The organ test is the only WHERE predicate, so every later filter line can start with
        // AND. Each fragment ends in a newline, which keeps the clauses on separate lines when
        // concatenated.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        
        // The INNER JOIN to CONTABIL_FICHA_DESPESA matches ficha, organ and exercise, so an
        // empenho with no matching ficha row is dropped. The LEFT JOINs keep rows whose
        // subelement, supplier or purchase is missing, with those columns null. DESPESA joins the
        // despesa id and name with a space.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_COMPRA, C.ID_RCMS\n" +
          "FROM CONTABIL_EMPENHO E\n" +
          "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
          "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
          "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
          "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_ORGAO = E.ID_ORGAO AND E.ID_EXERCICIO = C.ID_EXERCICIO\n";
        
        // Overwrites the heading passed to the constructor, so the report always receives this
        // fixed title whatever the caller supplied.
        titulo = "LISTAGEM GERAL DE RESTOS A PAGAR";
        // The type filter is always applied, even with Listagem geral ticked.
        cmd = "AND E.TIPO_DESPESA IN (" + tipo + ")" + '\n';

        // BETWEEN includes both ends; if the first date is later than the second, no rows match.
        // The subtitle starts here without a leading space because it is the first possible piece.
        if(ckPeriodo.isSelected())
        {
            cmd = cmd + "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }
        
        // The subtitle gains a leading space here. With only Empenho ticked and fields 10 and 20,
        // subtitulo becomes " EMPENHO 10 AO 20", space first, because it started empty.
        if(ckEmpenho.isSelected())
        {
            cmd = cmd + "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(txtEmpenho1.getText()) + " AND " + Util.parseSqlInt(txtEmpenho2.getText()) + '\n';
            subtitulo = subtitulo + " EMPENHO " + txtEmpenho1.getText() + " AO " + txtEmpenho2.getText();
        }
        
        // Combines with any other ticked filters. With Período and Exercício ticked, the subtitle
        // reads "PERÍODO a À b EXERCÍCIO DE x", with a, b and x the field texts.
        if(ckExercicio.isSelected())
        {
            cmd = cmd + "AND E.ID_EXERCICIO = " + Util.parseSqlInt(txtExercicio.getText()) + '\n';
            subtitulo = subtitulo + " EXERCÍCIO DE " + txtExercicio.getText();
        }
              
        // Checks the radios in order: date, supplier name, value. The last else is reached only
        // when no radio is selected, which the default on rdData normally prevents. That branch
        // has no trailing newline, which does not matter because ORDER BY is the last fragment.
        if(GroupOrdem.isSelected(rdData.getModel()))
            ord = "ORDER BY E.DATA\n";
        else
            if(GroupOrdem.isSelected(rdFicha.getModel()))
                ord = "ORDER BY F.NOME\n";
            else
                if(GroupOrdem.isSelected(rdValor.getModel()))
                    ord = "ORDER BY E.VALOR\n";
                else
                    ord = "ORDER BY E.DATA";
        
        // Writes the complete statement to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        
        // The fragments must be joined in this order, SELECT, WHERE, AND lines, then ORDER BY, for
        // valid SQL. The report receives the fixed title, the assembled subtitle and the raw type
        // list.
        RptLanctoEmpenho rpt = new RptLanctoEmpenho(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo);
        rpt.exibirRelatorio();
        // Disposes the dialog again once the report has been shown.
        this.fechar();
    }    
}
