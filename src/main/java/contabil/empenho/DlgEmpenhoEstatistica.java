/*
 * Shows a modal dialog where the user can limit a statistics report on expense commitments
 * (empenhos) to a date period and to a range of resource codes, and then builds that report's SQL.
 * The constructor that takes an Acesso builds the widgets with initComponents and keeps the Acesso
 * for the report. The Print and Preview buttons both dispose the dialog and then call ok with
 * false or true. Cancel only disposes it, and the eventoF5, eventoF6 and eventoF7 overrides do the
 * same as the three buttons. ok joins a fixed SELECT, a WHERE clause limited to the current organ
 * and fiscal year from Global, the optional filters and an ORDER BY, then hands the statement to
 * RptEmpenhoEstatistica.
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
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoEstatistica;

public class DlgEmpenhoEstatistica extends HotkeyDialog {
    
    // componentes da tela
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    /**
     * ok reads ckPeriodo and ckRecurso to decide whether the date fields and the resource fields
     * add a filter and a subtitle part; the text of those fields is passed to the report whether
     * or not the box is checked.
     */
    private JCheckBox ckPeriodo;
    private JCheckBox ckRecurso;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * txtData1 and txtData2 are masked as ##/##/####, so ok always receives text in that
     * day/month/year layout.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * These fields accept whole numbers only, which matches the integer cast used by the resource
     * filter in ok.
     */
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    /**
     * Report title, set to a fixed text in ok just before the report is created and then passed to
     * it.
     */
    private String titulo;

    // variáveis gerais
    private Acesso acesso;

    /**
     * Builds three regions on a BorderLayout content pane: the header goes north, the button bar
     * south and the filter body in the center; pack at the end sizes the window to what those
     * layouts prefer, so it has to come after every add.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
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
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        ckRecurso = new JCheckBox();
        txtRecurso1 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtRecurso2 = new EddyNumericField();
        
        // Closing from the window frame disposes the dialog without calling ok, which is the same
        // result as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath at /img/imprimir_48.png, so that resource must
        // ship with the application.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap that runs from 130 pixels up to Short.MAX_VALUE takes up any spare width, which
        // keeps the icon against the right edge while the title texts stay on the left.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 130, Short.MAX_VALUE)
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
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only forwards to a handler method, and the F-key overrides call the same
        // steps, so mouse and keyboard lead to the same result.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap of 93 that can grow to any width pushes the three buttons to
        // the right, and the separator spans the full bar above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(93, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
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
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The same mask is set on txtData2 below; Util.parseSqlDate and Util.brToJavaDate in ok
        // receive text in this shape.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        ckRecurso.setBackground(new Color(255, 255, 255));
        ckRecurso.setFont(new Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        txtRecurso1.setForeground(new Color(0, 0, 255));
        // An empty decimal format together with integer-only input keeps the resource bounds as
        // plain whole numbers.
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
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Both filter rows sit in one column group and the two upper-bound fields share a second
        // group, so txtData2 and txtRecurso2 start at the same x position.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(ckPeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .add(19, 19, 19))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(ckRecurso)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRecurso1, 0, 0, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .add(12, 12, 12)))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(txtRecurso2, 0, 0, Short.MAX_VALUE)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(144, Short.MAX_VALUE))
                );
        // The baseline groups line up each checkbox, field and connecting label on one text
        // baseline per row.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel3)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(ckPeriodo)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .add(ckRecurso)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
                );
        
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        
        pack();
    }
    
    
    /**
     * Preview: disposes the dialog first and then calls ok(true); ok can still read the field
     * values because disposing a Swing window keeps the state of its components.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        ok(true);
    }
    
    
    /**
     * Cancel: only disposes the dialog, so no report is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }
    
    
    /**
     * Print: same order as Preview, but passes false, so the report is not shown as a preview.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }
    
    /**
     * F5 does the same as the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * F6 does the same as the Print button.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }
    
    /**
     * F7 does the same as the Preview button.
     */
    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }
    
    
    /** construtor da classe */
    public DlgEmpenhoEstatistica(Frame parent, boolean modal) {
        // This constructor only sets the owner and the modality and builds no components; the
        // Acesso constructor calls initComponents after it.
        super(parent, modal);
    }
    
    
    /**
     * Opens the dialog with no owner frame and as modal, builds its widgets, and stores the access
     * object that ok later passes to the report.
     */
    public DlgEmpenhoEstatistica(Acesso acesso) {
        this(null, true);
        initComponents();
        
        this.acesso = acesso;
        
        labTitulo.setText(titulo);
    }
    
    
    /** fecha a janela */
    private void fechar() {
        // Called by every action, and once more at the end of ok after the report has been shown.
        dispose();
    }
    
    
    /**
     * Builds the SQL in four parts: the select with its joins, the where clause, the optional
     * filters in cmd and the order in ord, joined in that order; visualizar is passed to the
     * report unchanged.
     */
    private void ok(Boolean visualizar) {
        // The organ id is quoted as a string while the fiscal year goes in unquoted; the trailing
        // newline lets each later filter start with AND on its own line.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        
        
        // código padrão do relatório
        sql = "select distinct fr.ID_RECURSO, fr.NOME, r.ID_RECURSO, r.NOME\n"
                + "from CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_RECURSO FR ON FR.ID_RECURSO = FH.ID_RECURSO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        
        // The type filter is always present, so the period and resource conditions can always be
        // appended with a leading AND.
        cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SER')\n";
        titulo = "ESTATÍSTICAS EMPENHOS";
        
        // período
        if (ckPeriodo.isSelected()) {
            // Both dates are converted by Util.parseSqlDate for the database type reported by
            // Global.gAcesso; BETWEEN includes both end dates.
            cmd = cmd + "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n";
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }
        
        // recurso
        if (ckRecurso.isSelected()) {
            // The cast makes the comparison numeric, so a range of 2 to 10 also matches 9, which a
            // text comparison would not; this piece has no trailing newline because ord starts
            // with one.
            cmd = cmd + "and cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText());
            // The subtitle is appended with a leading space, so with only the resource box checked
            // and bounds 100 and 200 it becomes " RECURSO 100 AO 200".
            subtitulo = subtitulo + " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }
        
        
        // Rows come out grouped by source resource, and by application resource within each
        // source.
        ord = "\norder by FR.ID_RECURSO, R.ID_RECURSO";
        // Prints the full statement to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        
        // Both dates are converted even when ckPeriodo is unchecked and go to the report together
        // with the raw text of the resource fields.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());
        
        // The report gets this dialog, the access object, the preview flag, the full SQL, the
        // title and the subtitle, along with the date and resource values; exibirRelatorio then
        // produces it.
        RptEmpenhoEstatistica rpt = new RptEmpenhoEstatistica(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, data1, data2, txtRecurso1.getText(), txtRecurso2.getText());
        rpt.exibirRelatorio();
        
        // fecha a janela
        fechar();
    }
    
}
