/*
 * Collects a cut-off date and a checkbox choice, builds one of two SQL queries that total empenho
 * values per supplier, and hands the query to RptGastoFornecedor to print or preview. The Acesso
 * constructor builds the widgets, sizes and centres the window, stores the database access and
 * presets the date to 31/12 of Global.exercicio. The buttons and the F5, F6 and F7 hotkeys call
 * fechar or ok. ok reads the checkbox and the date, picks the query and a tipo code, and shows the
 * report without closing the dialog. Global.exercicio and Global.Orgao.id limit both queries to
 * one exercicio and one orgao.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptGastoFornecedor;

public class DlgGastoFornecedor extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * When checked, ok uses the narrower query, limited to modalidades 5 and 9 and to despesa ids
     * starting with 33, 44 or 45; when unchecked, it totals every EMO empenho.
     */
    private JCheckBox chkLicitado;
    private JLabel jLabel1;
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
     * Cut-off date: only empenhos with DATA on or before it are summed.
     */
    private EddyFormattedTextField txtData2;
    /**
     * Supplies getSgbd for date formatting and is passed on to the report.
     */
    private Acesso acesso;

   
    /**
     * Builds the header in the North, the button bar in the South and the body in the Center, then
     * packs; centralizar_form later replaces the packed size.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        chkLicitado = new JCheckBox();

        // Closing through the window frame disposes the dialog, as fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("GASTOS POR FORNECEDOR");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 91, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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

        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("Empenhado até: ");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        chkLicitado.setBackground(new Color(255, 255, 255));
        chkLicitado.setFont(new Font("Dialog", 0, 11));
        chkLicitado.setText("Considerar apenas os empenhos não licitados acima de R$ 8.000,00");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(171, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkLicitado)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(chkLicitado)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5, F6 and F7 do the same as the Cancelar, Imprimir and Visualizar buttons.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Only calls the superclass; the form is built only by the Acesso constructor.
     */
    public DlgGastoFornecedor(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates a non-modal dialog with no owner, so other windows stay usable while it is open.
     * initComponents must run before centralizar_form and before txtData2 is filled, since both
     * use the widgets it creates.
     */
    public DlgGastoFornecedor(Acesso acesso) {
        this(null, false);
        initComponents();
        centralizar_form();
        this.acesso = acesso;  
        // Presets the cut-off to 31 December by putting Global.exercicio in the year slot of the
        // ##/##/#### mask.
        txtData2.setText("31/12/"+Global.exercicio);
    }

    /**
     * Disposes the dialog; only Cancelar, F5 and the window frame close it, because ok leaves it
     * open.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Fixes the size at 385 by 250 and centres the dialog; on a 1920 by 1080 screen x = (1920 -
     * 385) / 2 = 767 and y = (1080 - 250) / 2 = 415.
     */
    public void centralizar_form() {
        setSize(385, 250);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }
    
    /**
     * Builds the report query from the current form, then runs the report. Both variants group by
     * supplier id and name, sum E.VALOR, and filter on TIPO_DESPESA 'EMO', the current exercicio,
     * the current orgao quoted with Util.quotarStr, and DATA up to txtData2 formatted by
     * Util.parseSqlDate. The dialog stays open afterwards, so the user can run it again with other
     * options.
     */
    private void ok(Boolean visualizar){
       String sql = "";
       int tipo = 0;
       if (chkLicitado.isSelected()) {
          // Checked variant: also joins CONTABIL_DESPESA on the subelement id and keeps only rows
          // whose despesa id starts with 33, 44 or 45 and whose modalidade is 5 or 9. ORDER BY 2
          // sorts by supplier name, ascending.
          sql = "SELECT E.ID_FORNECEDOR, F.NOME AS FORNECEDOR, SUM(E.VALOR) \n"+
                "FROM CONTABIL_EMPENHO E\n"+
                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"+
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
                "WHERE E.ID_MODALIDADE IN (5, 9) AND E.TIPO_DESPESA = 'EMO' \n"+
                "AND E.ID_EXERCICIO = "+Global.exercicio+"\n"+
                "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')\n"+
                "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                "AND E.DATA <= "+ Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) +"\n"+
                "GROUP BY E.ID_FORNECEDOR, F.NOME ORDER BY 2";
          // tipo 1 marks the checked query and 2 the full one; the chosen code, the finished SQL
          // and the raw date text all go to RptGastoFornecedor.
          tipo = 1;       
       } else {
          // Unchecked variant: no despesa join and no modalidade filter. ORDER BY 2 DESC sorts by
          // supplier name in descending order.
          sql = "SELECT E.ID_FORNECEDOR, F.NOME AS FORNECEDOR, SUM(E.VALOR) \n"+
                "FROM CONTABIL_EMPENHO E\n"+
                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"+
                "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = "+Global.exercicio+"\n"+
                "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                "AND E.DATA <= "+ Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) +"\n"+
                "GROUP BY E.ID_FORNECEDOR, F.NOME ORDER BY 2 DESC";
          tipo = 2;
       }
       RptGastoFornecedor rpt = new RptGastoFornecedor(this, acesso, visualizar, sql, txtData2.getText(), tipo);
       rpt.exibirRelatorio(); 
    }
}
