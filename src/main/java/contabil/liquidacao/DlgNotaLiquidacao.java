/*
 * Shows a dialog that collects filters for printing liquidation notes and turns them into one SQL
 * query handed to RptNotaLiquidacao. The constructor that takes an Acesso and a report kind builds
 * the widgets, centers the window and fixes the WHERE clause once, restricted to Global.Orgao.id
 * and to TIPO_DESPESA values chosen by that kind. When Imprimir, Visualizar or the matching
 * function key is used, the dialog closes, montarRelatorio rebuilds the SELECT text and the AND
 * filters from the radio buttons and fields, and the report opens on sql + where + and. The
 * filters are read from the widgets only at that moment, so nothing typed earlier is cached.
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptNotaLiquidacao;

/**
 * Dialog built on HotkeyDialog; eventoF5, eventoF6 and eventoF7 below repeat the actions of the
 * Cancelar, Imprimir and Visualizar buttons, whose labels show those keys.
 */
public final class DlgNotaLiquidacao extends HotkeyDialog {

    private ButtonGroup GroupEmpenho;
    private ButtonGroup GroupOrdem;
    /**
     * GroupTipo holds rdNumero, rdNaoImpresso and rdEmpenho, so exactly one of the three main
     * filters is selected at any time, and montarRelatorio relies on that.
     */
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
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
    private JRadioButton rdEmp;
    private JRadioButton rdEmpSub;
    /**
     * Member of GroupTipo; when selected, montarRelatorio adds an ID_EMPENHO range taken from
     * txtEmpenho1 and txtEmpenho2.
     */
    private JRadioButton rdEmpenho;
    /**
     * rdEmpenhoTodos, rdEmp and rdEmpSub share GroupEmpenho and choose which TIPO_DESPESA values
     * survive beyond those already fixed in where.
     */
    private JRadioButton rdEmpenhoTodos;
    private JRadioButton rdNaoImpresso;
    private JRadioButton rdNumero;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    /**
     * Report kind from the constructor: 1 takes the first WHERE branch there, any other value the
     * second, while montarRelatorio tests for 1 and 2 explicitly.
     */
    private int relatorio;

    /**
     * Builds every widget and three panels, header at NORTH, options at CENTER and buttons at
     * SOUTH, then packs the window; it must run before centralizar_form, which reads the packed
     * size.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupEmpenho = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        rdNumero = new JRadioButton();
        rdNaoImpresso = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        txtData2 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        jSeparator2 = new JSeparator();
        txtEmpenho1 = new EddyNumericField();
        rdEmpenho = new JRadioButton();
        jLabel3 = new JLabel();
        txtEmpenho2 = new EddyNumericField();
        rdEmpenhoTodos = new JRadioButton();
        rdEmp = new JRadioButton();
        rdEmpSub = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();

        // Closing through the window frame disposes the dialog just as fechar() does, without
        // building a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent evt) {
            }

            @Override
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
        });

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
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

        btnVisualizar.setBackground(new Color(250, 250, 250));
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
        // The elastic leading gap (23 up to Short.MAX_VALUE) pushes the three buttons to the right
        // edge, while the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(23, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
        );
        // A separator 10 pixels high sits above a baseline-aligned row of buttons 25 pixels high.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        rdNumero.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdNumero);
        rdNumero.setFont(new Font("Dialog", 0, 11));
        rdNumero.setText("Por data");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNaoImpresso.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new Font("Dialog", 0, 11));
        // Preselected, so unless the user picks another option the query filters on L.IMPRESSO =
        // 'N' and the current login.
        rdNaoImpresso.setSelected(true);
        rdNaoImpresso.setText("Somente os não impressos e do usuário: ");
        rdNaoImpresso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setFont(new Font("Dialog", 0, 11));
        // The mask limits input to the pattern ##/##/####; that text goes unchanged to
        // Util.parseSqlDate in montarRelatorio.
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO");
        txtData1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO");
        txtData2.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("à");

        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new Font("Dialog", 1, 11));
        // Only whole numbers are accepted here, yet numeroEmpenho still parses the text again and
        // fails on an empty field.
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("ID_FORNECEDOR");
        txtEmpenho1.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtEmpenho1FocusLost(evt);
            }
        });
        txtEmpenho1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        rdEmpenho.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdEmpenho);
        rdEmpenho.setFont(new Font("Dialog", 0, 11));
        rdEmpenho.setText("Por empenho:");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText("à");

        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("ID_FORNECEDOR");
        txtEmpenho2.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtEmpenho2FocusLost(evt);
            }
        });
        txtEmpenho2.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                txtEmpenho2KeyReleased(evt);
            }
        });

        rdEmpenhoTodos.setBackground(new Color(255, 255, 255));
        GroupEmpenho.add(rdEmpenhoTodos);
        rdEmpenhoTodos.setFont(new Font("Dialog", 0, 11));
        // Preselected; this option adds no clause, so by default both TIPO_DESPESA values allowed
        // by where are kept.
        rdEmpenhoTodos.setSelected(true);
        rdEmpenhoTodos.setText("Empenhos e sub-empenhos");

        rdEmp.setBackground(new Color(255, 255, 255));
        GroupEmpenho.add(rdEmp);
        rdEmp.setFont(new Font("Dialog", 0, 11));
        rdEmp.setText("Somente empenhos");

        rdEmpSub.setBackground(new Color(255, 255, 255));
        GroupEmpenho.add(rdEmpSub);
        rdEmpSub.setFont(new Font("Dialog", 0, 11));
        rdEmpSub.setText("Somente sub-empenhos");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Date and empenho fields share a column to the right of rdNumero and rdEmpenho, each
        // followed by an "à" label and the second field; the kind options sit below the separator.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdNaoImpresso).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdNumero).add(rdEmpenho)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtEmpenho1, 0, 1, Short.MAX_VALUE).add(txtData1, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(pnlCorpoLayout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(txtEmpenho2, 0, 1, Short.MAX_VALUE))))).add(62, 62, 62)).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator2, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(rdEmpSub).add(16, 16, 16)).add(rdEmp).add(rdEmpenhoTodos)).add(0, 0, Short.MAX_VALUE))))
        );
        // Top to bottom: the not-printed option, the date row, the empenho row, the separator,
        // then the three kind options.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdNaoImpresso).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdNumero).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(rdEmpenho).add(jLabel3).add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(9, 9, 9).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(rdEmpenhoTodos).addPreferredGap(LayoutStyle.UNRELATED).add(rdEmp).addPreferredGap(LayoutStyle.UNRELATED).add(rdEmpSub).addContainerGap(28, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("NOTA DE LIQUIDAÇÃO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so the image has to be packaged under /img.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 51, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // Sizes the dialog to its preferred layout; centralizar_form uses this size to compute the
        // centered position.
        pack();
    }

    private void formWindowGainedFocus(WindowEvent evt) {
    }

    /**
     * Disposes the dialog first, then builds the report with ver set to true; disposing releases
     * the window but the component fields keep their state, so montarRelatorio can still read the
     * selections.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        visualizar(true);
    }

    /**
     * Only closes; no query is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same sequence as Visualizar but passes ver as false to the report.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        visualizar(false);
    }

    /**
     * Typing in either date field selects "Por data", which also deselects the other GroupTipo
     * options, so the date range applies without clicking the radio button.
     */
    private void txtData2KeyPressed(KeyEvent evt) {
        rdNumero.setSelected(true);
    }

    private void txtData1KeyPressed(KeyEvent evt) {
        rdNumero.setSelected(true);
    }

    private void txtEmpenho1FocusLost(FocusEvent evt) {

    }

    private void txtEmpenho1KeyReleased(KeyEvent evt) {

    }

    private void txtEmpenho2FocusLost(FocusEvent evt) {

    }

    private void txtEmpenho2KeyReleased(KeyEvent evt) {

    }

    /**
     * F5 mirrors Cancelar, F6 mirrors Imprimir, and F7 mirrors Visualizar, each closing the dialog
     * before any report work.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }
    /**
     * Set once in the constructor and always starting with WHERE, so every clause later placed in
     * and must begin with AND.
     */
    private String where = "";
    /**
     * Rebuilt from empty by each montarRelatorio call; it carries the AND filters and ends with
     * the ORDER BY clause, which therefore has to stay last.
     */
    private String and = "";
    private Acesso acesso;
    /**
     * Holds the SELECT and FROM text, reassigned on every montarRelatorio call.
     */
    String sql = "";

    /**
     * Only calls the superclass; initComponents is not run here, so the widgets exist only when
     * the other constructor is used.
     */
    public DlgNotaLiquidacao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Centers on the whole screen size; for a 1920x1080 screen and a 360x300 dialog, x = (1920 -
     * 360) / 2 = 780 and y = (1080 - 300) / 2 = 390.
     */
    public void centralizar_form() {
        Dimension dimension = this.getToolkit().getScreenSize();
        int x = (int) ((dimension.getWidth() - this.getSize().getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - this.getSize().getHeight()) / 2);
        this.setLocation(x, y);
    }

    /**
     * Order matters: initComponents creates the widgets and packs, centralizar_form then uses that
     * size, and the label of rdNaoImpresso can only be extended after it exists.
     */
    public DlgNotaLiquidacao(Acesso acesso, int relatorio) {
        this(null, false);
        initComponents();
        this.relatorio = relatorio;
        centralizar_form();
        this.acesso = acesso;
        // With kind 1 the text becomes WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO =
        // <quoted id> and e.id_exercicio = <exercicio>; any other kind uses 'EMR' and 'SER' and <=
        // so earlier exercises are included too.
        if (relatorio == 1) {
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
            where += " and e.id_exercicio = " + Global.exercicio + "\n";
        } else {
            where = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
            where += " and e.id_exercicio <= " + Global.exercicio + "\n";
        }
        // Appends the current login to the label, matching the L.OPERADOR filter this option adds.
        rdNaoImpresso.setText(rdNaoImpresso.getText() + Global.Usuario.login);
    }

    /**
     * Dispose only; every action calls it before building a report.
     */
    public void fechar() {
        dispose();
    }

    /**
     * Rebuilds the query, writes the full text to standard output, and hands it with the ver flag
     * to RptNotaLiquidacao, whose exibirRelatorio shows or prints it.
     */
    private void visualizar(boolean ver) {
        montarRelatorio();
        System.out.println(sql + where + and);
        RptNotaLiquidacao rpt = new RptNotaLiquidacao(this, acesso, ver, sql + where + and, "");
        rpt.exibirRelatorio();
    }

    private void montarRelatorio() {
        // Cleared first so repeated calls never accumulate filters from a previous run.
        and = "";

        // The inner join keeps only liquidations that have an empenho, the left joins keep a row
        // even when ficha, supplier, purchase or convênio data is absent, ID_APLICACAO prefers
        // E.ID_RECURSO and falls back to the ficha's value, and DISTINCT drops repeated rows the
        // joins can produce.
        sql = "SELECT DISTINCT l.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, "
                + "\nE.ID_CONVENIO, l.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, "
                + "\nE.HISTORICO, l.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,"
                + "\nEX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, "
                + "\nE.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, "
                + "\nE.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, null AS APLICACAO, FH.ID_REGFUNCAO, "
                + "\nF.NUMERO AS NUM_FORNECEDOR, E.DOCUMENTO, F.FEBRABAN, E.ID_LICITACAO, E.ID_REGEMPENHO, E.ORIGEM, e.NUM_ACAO, e.NUM_PRECATORIO, "
                + "\nR.PLACA_VEICULO, F.CONTA_CONFIRMADA, CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR, E.TIPO_DESPESA, E.ID_EXERCICIO\n"
                + "FROM CONTABIL_LIQUIDACAO l\n inner join CONTABIL_EMPENHO E on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";

        // Inclusive range on both ends; because GroupTipo is exclusive this never combines with
        // the empenho or not-printed filters below.
        if (rdNumero.isSelected()) {
            and += "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())
                    + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n";
        }

        // For kind 1 and fields " 10" and "25" this appends and E.TIPO_DESPESA in ('EMO', 'SEO')
        // and E.ID_EMPENHO BETWEEN 10 AND 25. For a kind other than 1 or 2 no branch here matches,
        // since rdNaoImpresso is unselected whenever rdEmpenho is.
        if (rdEmpenho.isSelected() && relatorio == 1) {
            and += "\nand E.TIPO_DESPESA in ('EMO', 'SEO') and E.ID_EMPENHO BETWEEN " + numeroEmpenho(txtEmpenho1.getText()) + " AND " + numeroEmpenho(txtEmpenho2.getText()) + "\n";
        } else if (rdEmpenho.isSelected() && relatorio == 2) {
            and += "\nand E.TIPO_DESPESA in ('EMR', 'SER') and E.ID_EMPENHO BETWEEN " + numeroEmpenho(txtEmpenho1.getText()) + " AND " + numeroEmpenho(txtEmpenho2.getText()) + "\n";
        } else if (rdNaoImpresso.isSelected()) {
            and += "AND L.IMPRESSO = 'N'\n";
            and += "AND L.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n";
        }

        // Narrows the where filter further: kind 1 with "Somente empenhos" combines IN ('EMO',
        // 'SEO') with IN ('EMO'), leaving only 'EMO' rows; rdEmpenhoTodos matches no branch and
        // adds nothing.
        if (rdEmp.isSelected() && relatorio == 1) {
            and += "\nand e.TIPO_DESPESA in ('EMO') ";
        } else if (rdEmp.isSelected() && relatorio == 2) {
            and += "\nand e.TIPO_DESPESA in ('EMR') ";
        } else if (rdEmpSub.isSelected() && relatorio == 1) {
            and += "\nand e.TIPO_DESPESA in ('SEO') ";
        } else if (rdEmpSub.isSelected() && relatorio == 2) {
            and += "\nand e.TIPO_DESPESA in ('SER') ";
        }

        and += " ORDER BY L.ID_LIQUIDACAO";
    }

    /**
     * Trims and round-trips through long, so " 0042 " becomes "42"; an empty or non-numeric text
     * throws NumberFormatException out of montarRelatorio and visualizar, after the dialog is
     * already disposed, and no report is opened.
     */
    private static String numeroEmpenho(String texto) {
        return String.valueOf(Long.parseLong(texto.trim()));
    }
}
