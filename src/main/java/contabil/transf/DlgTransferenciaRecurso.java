/*
 * Builds and launches a report of bank transfers between accounts for the current órgão and
 * exercise. The user filters by month, date range, transfer-number range or order number, and the
 * matching radio button is switched on as soon as its input is touched. The Imprimir and
 * Visualizar buttons, and the F6 and F7 keys, call ok with a mode flag. ok assembles one SQL
 * statement from a fixed select/join block, a base filter and the chosen criterion, passes it with
 * a subtitle to RptTransfereRecurso, and then disposes the dialog. The only state shared between
 * construction and ok is acesso and the Swing fields.
 */
package contabil.transf;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptTransfereRecurso;

public class DlgTransferenciaRecurso extends HotkeyDialog {

    /**
     * Access object stored by the constructor and handed unchanged to the report in ok; it is read
     * only when a report is requested.
     */
    private Acesso acesso;
    
    /**
     * Opens as a modal dialog with no owner window. centralizar runs after initComponents, whose
     * last step is pack(), so the dialog already has its final size. acesso is assigned
     * afterwards, which works because it is first read in ok, on a user action.
     */
    public DlgTransferenciaRecurso(Acesso acesso) {
        super(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Single exit path shared by the Cancelar button, F5 and the end of ok.
     */
    private void fechar() {
        dispose();
    }
    
    /**
     * visualizar is true from Visualizar or F7 and false from Imprimir or F6, and is passed
     * straight to the report. The statement is sql + where + cmd + ord, where exactly one
     * criterion from the radio chain is appended to the órgão/exercise filter. Example: Mensal
     * with MARÇO chosen gives index 2, so mes = 3, the filter gains "AND EXTRACT(MONTH FROM
     * T.DATA) = 3", and the subtitle reads "REFERÊNCIA: MARÇO/" followed by the exercise.
     */
    private void ok(Boolean visualizar){
        // Base filter applied in every mode: the transfer's own órgão, quoted via Util.quotarStr,
        // and the current exercise as a bare number.
        String where = "where T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                     + " and T.ID_EXERCICIO = " + Global.exercicio;
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        int mes = 1;
        // Correlated subquery that sums the transfer's item values, matched on transfer id, órgão
        // and exercise. A transfer without items still appears, because SQL SUM over no rows
        // yields NULL rather than dropping the row. The trailing comma lets it sit in the middle
        // of the column list.
        String sql_total = "(select sum(IO.VALOR) from CONTABIL_TRANSF_RECURSO_ITEM IO\n"
                        + "where IO.ID_TRANSFERE = T.ID_TRANSFERE AND IO.ID_ORGAO = T.ID_ORGAO AND IO.ID_EXERCICIO = T.ID_EXERCICIO) as VALOR, ";
        
        // The origin account O is joined through T.ID_ORIGEM and the destination D through
        // T.ID_DESTINO, each with its CNPJ record, órgão and bank. Destination columns carry a "1"
        // suffix so both sides fit in one row. All joins are inner, so a transfer is listed only
        // if every one of these related rows exists.
        sql = "select T.DATA, B1.NOME AS BANCO, CCO.NOME AS CREDOR, O.NUMERO AS CONTA, CCO.CNPJ, O.DIGITO_CONTA AS DIGITO_CONTA, O.AGENCIA, "
            + sql_total
            + " T.ID_TRANSFERE,\n"
            + "B2.NOME AS BANCO1, D.NUMERO AS CONTA1, CCD.NOME AS CREDOR1, CCD.CNPJ AS CNPJ1, D.DIGITO_CONTA AS DIGITO_CONTA1, D.AGENCIA AS AGENCIA1,\n" 
            + "O.ID_CONTA AS ID_CONTA_ORIGEM, D.ID_CONTA AS ID_CONTA_DESTINO\n"
            + "FROM CONTABIL_TRANSF_RECURSO T\n" 
            + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n" 
            + "INNER JOIN CONTABIL_CONTA_CNPJ CCO ON CCO.ID_CONTA_CNPJ = O.ID_CONTA_CNPJ AND CCO.ID_ORGAO = O.ID_ORGAO\n" 
            + "INNER JOIN CONTABIL_ORGAO OG ON OG.ID_ORGAO = T.ID_ORIGEM\n" 
            + "INNER JOIN CONTABIL_BANCO B1 ON B1.ID_BANCO = O.ID_BANCO\n"
            + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n" 
            + "INNER JOIN CONTABIL_CONTA_CNPJ CCD ON CCD.ID_CONTA_CNPJ = D.ID_CONTA_CNPJ AND CCD.ID_ORGAO = D.ID_ORGAO\n"  
            + "INNER JOIN CONTABIL_ORGAO OD ON OD.ID_ORGAO = T.ID_DESTINO\n"
            + "INNER JOIN CONTABIL_BANCO B2 ON B2.ID_BANCO = D.ID_BANCO\n";

        // Tested in the order Mensal, Transferência, OP. Período is the fallback, since the four
        // radios share GroupOpcao and one is always selected, starting with Mensal.
        if (rdMensal.isSelected()) {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString()+ "/" + Global.exercicio + "    ";
            // getSelectedIndex is zero-based, so adding 1 gives the month number. This depends on
            // comboMes listing January to December in order.
            mes = comboMes.getSelectedIndex()+1;
            where += " AND EXTRACT(MONTH FROM T.DATA) = " + mes;
        } else if (rdTrans.isSelected()) {
            // Typed numbers go into an inclusive BETWEEN, so 10 and 15 select transfers 10 through
            // 15. If the first number is larger than the second, SQL returns no rows.
            subtitulo = "TRANSFERÊNCIA: "+txtTrans1.getText()+" A "+txtTrans2.getText()+"    ";
            where += "\nand t.ID_TRANSFERE BETWEEN "+
                       txtTrans1.getText()+" and "+txtTrans2.getText()+'\n';
        } else if (rdOP.isSelected()) {
            // Filters on the order number stored in T.ID_ORDEM. A single value is used, not a
            // range.
            subtitulo = "OP N\u00b0: "+txtOP.getText()+"    ";
            where += "\nand t.ID_ORDEM = "+txtOP.getText()+'\n';
        } else {
            // Both dates are typed through the ##/##/#### mask, converted by Util.brToJavaDate and
            // quoted before use. BETWEEN includes both end dates.
            subtitulo = "PERIODO DE "+txtData1.getText()+" A "+txtData2.getText()+"    ";
            where += " AND T.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) 
                    + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }

        // Rows reach the report in chronological order.
        ord = " ORDER BY T.DATA";
        System.out.println(sql + where + cmd + ord);

        // The report receives the access object, the print/preview flag, the full SQL and the
        // subtitle. The dialog is disposed only after exibirRelatorio returns.
        RptTransfereRecurso rpt = new RptTransfereRecurso(acesso, visualizar, sql + where + cmd + ord, subtitulo);
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * F5 mirrors the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors "F6 - Imprimir" by sending the report with visualizar false.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 mirrors "F7 - Visualizar" by sending the report with visualizar true.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }
    // Variables declaration - do not modify
    private ButtonGroup GroupConta;
    /**
     * Holds the four filter radios so that selecting one clears the others; ok relies on exactly
     * one being selected.
     */
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * Its list order fixes the month number computed in ok.
     */
    private JComboBox comboMes;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Selected at startup, so Mensal is the default filter when the user changes nothing.
     */
    private JRadioButton rdMensal;
    private JRadioButton rdOP;
    private JRadioButton rdPeriodo;
    private JRadioButton rdTrans;
    /**
     * Start date of the Período filter; its text is converted with Util.brToJavaDate in ok.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Order number copied as typed into the ID_ORDEM filter.
     */
    private EddyNumericField txtOP;
    /**
     * Start of the transfer-number range, copied as typed into the BETWEEN clause.
     */
    private EddyNumericField txtTrans1;
    private EddyNumericField txtTrans2;

    // End of variables declaration
    private void initComponents() {

        // The four button groups are created before any radio buttons, which are later added to
        // GroupOpcao.
        buttonGroup = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<>();
        rdMensal = new JRadioButton();
        rdPeriodo = new JRadioButton();
        rdTrans = new JRadioButton();
        rdOP = new JRadioButton();
        txtTrans1 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtTrans2 = new EddyNumericField();
        txtOP = new EddyNumericField();

        // Closing the window disposes the dialog, the same as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("TRANSFERÊNCIAS BANCÁRIAS");

        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Header layout: title and subtitle on the left, the icon pushed to the right by a
        // stretchable gap, and the separator across the full width below.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 76, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(jLabel6))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 5, Short.MAX_VALUE))
        );

        // Header goes NORTH, buttons SOUTH and the filter body CENTER of the content pane.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a named handler at the end of the class, which calls fechar or
        // ok.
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

        // Buttons are right-aligned by a stretchable leading gap, in the order Imprimir,
        // Visualizar, Cancelar, with the separator spanning the width above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(38, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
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

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the day/month/year layout that Util.brToJavaDate receives in ok.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Entering or typing in the start date selects Período, so the criterion used by ok
        // follows the field the user last worked in.
        txtData1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtData1FocusGained(evt);
            }
        });
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        // txtData2 has only a key listener, so tabbing into it without typing leaves the previous
        // radio selected.
        txtData2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        comboMes.setBackground(new Color(250, 250, 250));
        // Twelve month names from January to December. Position, not text, determines the month
        // number, while the text is shown in the subtitle.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        // Choosing a month selects Mensal, just as typing in another field selects that field's
        // radio.
        comboMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });

        rdMensal.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new Font("Dialog", 0, 11));
        // Makes Mensal the initial choice, so ok never reaches the Período fallback unless the
        // user picks it.
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdTrans.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdTrans);
        rdTrans.setFont(new Font("Dialog", 0, 11));
        rdTrans.setText("N\u00b0 Transferência:");
        rdTrans.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdOP.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdOP);
        rdOP.setFont(new Font("Dialog", 0, 11));
        rdOP.setText("N\u00b0 OP:");
        rdOP.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtTrans1.setForeground(new Color(0, 0, 255));
        // The number fields are set to integer-only with an empty decimal format, and their text
        // is placed directly into the SQL in ok.
        txtTrans1.setDecimalFormat("");
        txtTrans1.setFont(new Font("Dialog", 1, 11));
        txtTrans1.setIntegerOnly(true);
        txtTrans1.setName(""); // NOI18N
        // Typing in either range field selects Transferência.
        txtTrans1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTrans1KeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtTrans2.setForeground(new Color(0, 0, 255));
        txtTrans2.setDecimalFormat("");
        txtTrans2.setFont(new Font("Dialog", 1, 11));
        txtTrans2.setIntegerOnly(true);
        txtTrans2.setName(""); // NOI18N
        txtTrans2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTrans2KeyPressed(evt);
            }
        });

        txtOP.setForeground(new Color(0, 0, 255));
        txtOP.setDecimalFormat("");
        txtOP.setFont(new Font("Dialog", 1, 11));
        txtOP.setIntegerOnly(true);
        txtOP.setName(""); // NOI18N
        // Typing an order number selects OP.
        txtOP.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOPKeyPressed(evt);
            }
        });

        // Four rows: Mensal with the month combo, Período with two dates around "à", Transferência
        // with two numbers around "à", and OP with one number.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(rdMensal)
                                        .add(10, 10, 10)
                                        .add(comboMes, 0, 124, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(rdPeriodo)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)))
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(rdTrans)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtTrans1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtTrans2, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(67, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdOP)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtOP, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()))
            )
        );
        // txtData2 sits in its own vertical sequence, 44 pixels down, to line up with the Período
        // row.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(44, 44, 44)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(rdMensal)
                            .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(23, 23, 23)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(rdPeriodo)
                            .add(jLabel3))))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdTrans)
                    .add(txtTrans1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtTrans2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdOP)
                    .add(txtOP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );

        // With the body added last, pack() below sizes the dialog to fit all three panels.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

	/**
	 * Focus alone on the start date is enough to switch the filter to Período.
	 */
	private void txtData1FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtData1FocusGained
		rdPeriodo.setSelected(true);
	}//GEN-LAST:event_txtData1FocusGained

	/**
	 * Preview path, the same as F7.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
		ok(true);
	}//GEN-LAST:event_btnVisualizarActionPerformed

	/**
	 * Cancel path, the same as F5.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		fechar();
	}//GEN-LAST:event_btnCancelarActionPerformed

	/**
	 * Print path, the same as F6.
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
		ok(false);
	}//GEN-LAST:event_btnImprimirActionPerformed

	/**
	 * Any action on the month combo switches the filter to Mensal.
	 */
	private void comboMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboMesActionPerformed
		rdMensal.setSelected(true);
	}//GEN-LAST:event_comboMesActionPerformed

	/**
	 * Typing in the start date selects Período.
	 */
	private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
		rdPeriodo.setSelected(true);
	}//GEN-LAST:event_txtData1KeyPressed

	/**
	 * Typing in the end date selects Período.
	 */
	private void txtData2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
		rdPeriodo.setSelected(true);
	}//GEN-LAST:event_txtData2KeyPressed

	/**
	 * Typing in the first transfer number selects Transferência.
	 */
	private void txtTrans1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTrans1KeyPressed
		rdTrans.setSelected(true);
	}//GEN-LAST:event_txtTrans1KeyPressed

	/**
	 * Typing in the second transfer number selects Transferência.
	 */
	private void txtTrans2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTrans2KeyPressed
		rdTrans.setSelected(true);
	}//GEN-LAST:event_txtTrans2KeyPressed

	/**
	 * Typing in the order number selects OP, so ok builds the ID_ORDEM filter.
	 */
	private void txtOPKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOPKeyPressed
		rdOP.setSelected(true);
	}//GEN-LAST:event_txtOPKeyPressed
}
