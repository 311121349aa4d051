/*
 * Collects print options for a listing of cancelled commitments, builds a SQL query over
 * CONTABIL_EMPENHO joined with FORNECEDOR and hands it to RptListaEmpenhoAnulado for preview or
 * printing. The Acesso, int constructor builds the widgets, centres the window and fixes the WHERE
 * clause from the report kind. Afterwards a button or an F5–F7 hotkey closes the dialog. For print
 * or preview, montarRelatorio also rebuilds the SELECT and the trailing AND/ORDER BY text from the
 * selected radio option. The fields sql, where and and carry the query pieces between these
 * methods, so montarRelatorio must run before visualizar joins them.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaEmpenhoAnulado;

public class DlgListaEmpenhoAnulado extends HotkeyDialog
{
//<editor-fold defaultstate="collapsed" desc="COMPONENTES">
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdNaoImpresso;
    private JRadioButton rdNumero;
    /**
     * Start and end of the date range, masked as dd/mm/yyyy; montarRelatorio reads them only when
     * rdNumero is selected.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
//</editor-fold> 
    private String titulo;
    private String id_unidade;
    //<editor-fold defaultstate="collapsed" desc="VISUAL">
    private void initComponents()
    {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdNumero = new JRadioButton();
        rdNaoImpresso = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        txtData2 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();

        // Closing with the window button only disposes the dialog and builds no report.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Forwards focus gains to formWindowGainedFocus, whose body is empty.
        addWindowFocusListener(new WindowFocusListener()
        {
            public void windowGainedFocus(WindowEvent evt)
            {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt)
            {
            }
        });

        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // The F5–F7 labels match the eventoF5–eventoF7 handlers, which repeat these button
        // actions.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(63, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupOrdem.add(rdNumero);
        rdNumero.setFont(new Font("Dialog", 0, 11));
        rdNumero.setText("Por data");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNumero.setMargin(new Insets(0, 0, 0, 0));
        rdNumero.setOpaque(false);

        GroupOrdem.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new Font("Dialog", 0, 11));
        // Starts with this option selected, so a filter is already chosen when the dialog opens.
        rdNaoImpresso.setSelected(true);
        rdNaoImpresso.setText("Somente os não impressos e do usuário: ");
        rdNaoImpresso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNaoImpresso.setMargin(new Insets(0, 0, 0, 0));
        rdNaoImpresso.setOpaque(false);

        txtData1.setFont(new Font("Dialog", 0, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO");

        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO");

        jLabel1.setText("A");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(rdNumero)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, rdNaoImpresso))
                .addContainerGap(149, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(rdNaoImpresso)
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addContainerGap(38, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("LISTAGEM DE ANULAÇÃO DE EMPENHO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 36, Short.MAX_VALUE)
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

        // The size computed here is replaced by the fixed 385x230 set in centralizar_form.
        pack();
    }// </editor-fold>                        

    private void formWindowGainedFocus(WindowEvent evt)
    {
    }

    //<editor-fold defaultstate="collapsed" desc="EVENTOS DE TECLADO">
    private void btnVisualizarActionPerformed(ActionEvent evt)
    {
        fechar();
        visualizar(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        fechar();
        visualizar(false);
    }

    /**
     * Hotkey handlers that mirror the buttons: F5 cancels, F6 prints (ver = false) and F7 previews
     * (ver = true).
     */
    protected void eventoF5()
    {
        fechar();
    }

    protected void eventoF6()
    {
        fechar();
        visualizar(false);
    }

    protected void eventoF7()
    {
        fechar();
        visualizar(true);
    }
//</editor-fold>
    private String where = "";
    /**
     * Extra conditions plus the ORDER BY clause; it is reset and rebuilt on every montarRelatorio
     * call.
     */
    private String and = "";
    private Acesso acesso;
    String sql = "";
    /**
     * Report kind: 1 selects types EOA/SEA, and any other value selects ERA/SRA.
     */
    private int relatorio;

    /**
     * Only passes owner and modality to HotkeyDialog; the widgets, where and acesso are set up
     * only by the Acesso, int constructor.
     */
    public DlgListaEmpenhoAnulado(Frame parent, boolean modal)
    {
        super(parent, modal);

    }

    public void centralizar_form()
    {
        // Example: on a 1920x1080 screen, x = (1920-385)/2 = 767 after integer division, and y =
        // (1080-230)/2 = 425.
        setSize(385, 230);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);

    }

    public DlgListaEmpenhoAnulado(Acesso acesso, int relatorio)
    {
        // initComponents must run first, because the lines below use rdNaoImpresso, which it
        // creates.
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.relatorio = relatorio;
        // The organ id is quoted by Util.quotarStr, and both branches share the rest of the
        // clause.
        if (relatorio == 1)
        {
            where = "WHERE E.TIPO_DESPESA IN ('EOA', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        }
        else
        {
            where = "WHERE E.TIPO_DESPESA IN ('ERA', 'SRA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        }

        // Appends the current login to the option label so the user sees whose records the filter
        // keeps.
        rdNaoImpresso.setText(rdNaoImpresso.getText() + Global.Usuario.login);
    }

    public void fechar()
    {
        dispose();
    }

    /**
     * Joins sql, where and and in that order into one statement and passes ver unchanged to the
     * report.
     */
    private void visualizar(boolean ver)
    {
        // Must come first, because it fills sql and and from the current option and date fields.
        montarRelatorio();
        System.out.println(sql + where + and);

        RptListaEmpenhoAnulado rpt = new RptListaEmpenhoAnulado(acesso, ver, sql + where + and);
        rpt.exibirRelatorio();

    }

    private void montarRelatorio()
    {
        // Cleared so that repeated calls do not add conditions on top of the previous run.
        and = "";
        // Selects the commitment columns with the supplier name; the inner join keeps only rows
        // whose supplier exists with the same ID_FORNECEDOR and ID_ORGAO.
        sql = "SELECT E.DATA, E.ID_EXERCICIO, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, \n"
                + "F.NOME AS FORNECEDOR, E.HISTORICO, E.VALOR, F.NOME AS FORNECEDOR\n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // The ButtonGroup keeps at most one option selected; if neither were selected, and would
        // stay empty and the query would have no ORDER BY.
        if (rdNumero.isSelected())
        {
            // Both dates are converted by Util.parseSqlDate for the database reported by
            // Global.gAcesso.getSgbd(). For relatorio 1 the full query ends with WHERE
            // E.TIPO_DESPESA IN ('EOA', 'SEA') AND E.ID_ORGAO = <id>, then AND E.DATA BETWEEN <d1>
            // AND <d2> ORDER BY E.ID_REGEMPENHO.
            and = and + ("AND E.DATA BETWEEN ") + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + " ORDER BY E.ID_REGEMPENHO" + '\n';
        }
        else if (rdNaoImpresso.isSelected())
        {
            // Keeps only rows with IMPRESSO = 'N' entered by the logged-in operator, ordered by
            // ID_REGEMPENHO.
            and = and + "AND E.IMPRESSO = 'N'\n";
            and = and + "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " ORDER BY E.ID_REGEMPENHO" + '\n';
        }
    }
}
