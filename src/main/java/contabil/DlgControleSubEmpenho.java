/*
 * Lets the user pick a sub-commitment by its number and print or preview a control report for it.
 * Each key released in the number field runs buscarEmpenho, which shows the matching supplier name
 * and records in empenho_encontrado whether a row was found; losing focus clears both fields when
 * that flag is false. Print and preview (buttons or F6/F7) go through ok, which builds one of
 * three SQL queries from the selected radio button and hands it to one of two report classes. The
 * dialog is then disposed, and F5 or Cancel disposes it directly.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptControleSubEmpenho;
import relatorio.RptControleSubPagto;

/**
 * Modal dialog built on HotkeyDialog, whose eventoF5/F6/F7 hooks are overridden below to map the
 * function keys onto the three buttons.
 */
public class DlgControleSubEmpenho extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkCabecalho;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdEmpenhada;
    private JRadioButton rdLiquidada;
    private JRadioButton rdPaga;
    /**
     * Takes the empenho number; integer-only, and both the supplier lookup and the report query
     * parse its text.
     */
    private EddyNumericField txtEmpenho;
    /**
     * Shows the supplier name returned by buscarEmpenho; its text is also copied into the report
     * header by ok.
     */
    private JTextField txtFornecedor;
    private String titulo;

    /**
     * Builds the header strip (north), the button bar (south) and the body with the number field,
     * supplier field, three report-type radios and the header-only checkbox (center), then packs
     * the dialog to its preferred size.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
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
        txtEmpenho = new EddyNumericField();
        txtFornecedor = new JTextField();
        jLabel4 = new JLabel();
        rdEmpenhada = new JRadioButton();
        rdLiquidada = new JRadioButton();
        chkCabecalho = new JCheckBox();
        rdPaga = new JRadioButton();

        // Disposing rather than hiding means a closed dialog is not reused; each report run needs
        // a new instance.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("CONTROLE DE SUB-EMPENHO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        // The icon is loaded from the classpath, so the image must be packaged under /img for this
        // line to succeed.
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
                .addPreferredGap(LayoutStyle.RELATED, 167, Short.MAX_VALUE)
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

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        // Print and preview both use mnemonic O.
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(137, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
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

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // An empty decimal format together with integer-only input keeps the text a plain whole
        // number that Util.isInteger and Integer.parseInt can accept.
        txtEmpenho.setDecimalFormat("");
        txtEmpenho.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho.setIntegerOnly(true);
        txtEmpenho.setName("ID_FORNECEDOR");
        // On leaving the field, a number that matched no supplier is erased.
        txtEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEmpenhoFocusLost(evt);
            }
        });
        // Lookup runs on key release, after the character is already in the field, so the query
        // sees the current text.
        txtEmpenho.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenhoKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFornecedor.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        jLabel4.setText("Digite o n\u00famero do empenho");

        // All three radios share one group, so exactly one report type is selected; rdEmpenhada is
        // preselected below, which makes the first query branch in ok the default.
        buttonGroup.add(rdEmpenhada);
        rdEmpenhada.setSelected(true);
        rdEmpenhada.setText("Pela empenhada");
        rdEmpenhada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEmpenhada.setMargin(new Insets(0, 0, 0, 0));
        rdEmpenhada.setOpaque(false);

        buttonGroup.add(rdLiquidada);
        rdLiquidada.setText("Pela Liquidada");
        rdLiquidada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdLiquidada.setMargin(new Insets(0, 0, 0, 0));
        rdLiquidada.setOpaque(false);

        chkCabecalho.setBackground(new java.awt.Color(255, 255, 255));
        chkCabecalho.setText("Imprimir somente cabe\u00e7alho");

        buttonGroup.add(rdPaga);
        rdPaga.setText("Por Pagamentos");
        rdPaga.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPaga.setMargin(new Insets(0, 0, 0, 0));
        rdPaga.setOpaque(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdLiquidada)
                        .addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE)
                        .add(chkCabecalho))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdEmpenhada)
                            .add(jLabel4)
                            .add(rdPaga))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(rdEmpenhada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdLiquidada)
                    .add(chkCabecalho))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdPaga)
                .addContainerGap(40, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the GroupLayout preferred sizes; it must follow all the add calls
        // to measure the finished content.
        pack();
    }

    /**
     * Registered as the supplier field's focus listener but does nothing.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
    }

    /**
     * Repeats the lookup on every key. For example, typing 123 runs three queries, for 1, 12 and
     * 123, and the field ends with the name found for 123, or is cleared when there is no match.
     */
    private void txtEmpenhoKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtEmpenho.getText())) {
            txtFornecedor.setText(buscarEmpenho(Integer.parseInt(txtEmpenho.getText())));
        } else {
            // empenho_encontrado is not touched here, so after a non-numeric edit it keeps the
            // value from the last successful query.
            txtFornecedor.setText("");
        }
    }

    /**
     * Relies on empenho_encontrado set by the most recent buscarEmpenho call; a failed lookup
     * blanks both fields so that an unmatched number is not left behind.
     */
    private void txtEmpenhoFocusLost(FocusEvent evt) {
        if (empenho_encontrado!=true) {
            txtEmpenho.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Preview: ok(true) asks the report to display on screen instead of printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Closes without running any report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 mirrors the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors Print.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 mirrors Preview.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }
    /**
     * Written only by buscarEmpenho: true after a query returned a row, false after it returned
     * none; starts false, so leaving the field before any lookup clears it.
     */
    private boolean empenho_encontrado = false;
    /**
     * Supplies new database transactions for the supplier lookup and is passed to the report
     * classes; set only by the Acesso constructor.
     */
    private Acesso acesso;

    /**
     * Only calls the superclass; it neither builds the components nor sets acesso, so a dialog
     * made this way alone has no fields to interact with.
     */
    public DlgControleSubEmpenho(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents runs before acesso is assigned; this works because the listeners that query
     * the database fire only after the dialog is shown.
     */
    public DlgControleSubEmpenho(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
    }

    /**
     * Shared exit for Cancel, F5 and the end of every report run.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the report query for the selected type and shows the report, with visualizar choosing
     * preview (true) or print (false).
     */
    private void ok(Boolean visualizar) {
        // A blank or non-numeric number returns silently and the dialog stays open; whether the
        // supplier lookup succeeded is not checked.
        if (!Util.isInteger(txtEmpenho.getText())) {
            return;
        }
        // Only the digits parsed here reach the SQL text, while the organisation id goes through
        // Util.quotarStr and the exercise is concatenated as is.
        int idEmpenho = Integer.parseInt(txtEmpenho.getText());
        String sql;
        // Empenho mode reports the commitment amount E.VALOR. The LEFT JOIN keeps a commitment
        // with no settlements, and DISTINCT collapses only rows equal in every column, so two
        // settlements with different documents still give two rows.
        if (rdEmpenhada.isSelected()) {
            sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.VALOR, CAST(L.DOCUMENTO AS VARCHAR(50)) AS DOCUMENTO, E.HISTORICO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('SEO', 'SOA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "\nAND E.ID_EMPENHO = " + idEmpenho
                    + " ORDER BY E.DATA";
        } else if (rdLiquidada.isSelected()) {
            // Same query as above, except that it takes the settlement amount L.VALOR, which is
            // null for a commitment with no settlement row.
            sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, L.VALOR, CAST(L.DOCUMENTO AS VARCHAR(50)) AS DOCUMENTO, E.HISTORICO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('SEO', 'SOA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "\nAND E.ID_EMPENHO = " + idEmpenho
                    + " ORDER BY E.DATA";
        } else {
            // Payment mode stacks commitment rows tagged E on payment rows tagged P with UNION
            // ALL, keeping duplicates between the two parts. The payment part takes date, value,
            // document and history from CONTABIL_PAGAMENTO, and the final order by sorts the
            // combined rows by date.
            sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, L.VALOR, CAST(L.DOCUMENTO AS VARCHAR(50)) AS DOCUMENTO, E.HISTORICO, 'E' as TIPO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('SEO', 'SOA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND E.ID_EMPENHO = " + idEmpenho
                    + "\nunion all\n"
                    + "select distinct p.DATA, e.ID_EMPENHO, e.NUMERO, e.ID_FICHA, p.VALOR, cast(p.DOCUMENTO as VARCHAR(50)) as DOCUMENTO, p.HISTORICO, 'P'\n"
                    + "from CONTABIL_PAGAMENTO p\n"
                    + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                    + "where e.TIPO_DESPESA IN ('SEO', 'SOA') and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and e.ID_EXERCICIO = " + Global.exercicio
                    + "\n\nand e.ID_EMPENHO = " + idEmpenho
                    + "\norder by e.DATA";
        }
        // Prints the generated SQL to standard output.
        System.out.println(sql);
        String codigo = txtEmpenho.getText();
        // The supplier text is prefixed with the company-name label for the report header; an
        // empty supplier field still yields the label alone.
        String fornecedor = "RAZ\u00c3O SOCIAL: " + txtFornecedor.getText();
        // Payment mode uses the dedicated payment report; the other two modes share
        // RptControleSubEmpenho, which learns which one was chosen from rdEmpenhada.isSelected().
        if (rdPaga.isSelected()) {
            RptControleSubPagto rpt = new RptControleSubPagto(this, acesso, visualizar, sql, codigo, fornecedor, chkCabecalho.isSelected());
            rpt.exibirRelatorio();
        } else {
            RptControleSubEmpenho r = new RptControleSubEmpenho(this, acesso, visualizar, sql, codigo, fornecedor,
                    rdEmpenhada.isSelected(), chkCabecalho.isSelected());
            r.exibirRelatorio();
        }
        // The dialog is closed after exibirRelatorio returns, whichever report was shown.
        fechar();
    }

    /**
     * Returns the supplier name for the given commitment in the current organisation and exercise,
     * or null when no row matches; as a side effect it sets empenho_encontrado for the focus-lost
     * check.
     */
    public String buscarEmpenho(int id) {
        // Each call opens its own transaction, closed in the finally block, so repeated keystrokes
        // do not share a connection.
        EddyConnection transacao = acesso.novaTransacao();
        // Consulta para buscar o nome do fornecedor correspondente ao empenho
        String sql = "SELECT NOME FROM CONTABIL_EMPENHO E JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + id
                + " AND E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Prints the lookup SQL to standard output.
        System.out.println(sql);
        ResultSet qry = null;
        try {
            // Only the first row is read; if several commitments matched, the rest are ignored.
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                empenho_encontrado = true;
                // Recupera o nome do fornecedor
                String nome = qry.getString(1);
                return nome;
            } else {
                // A JTextField given null as its text is simply emptied, so the caller's setText
                // needs no null check.
                empenho_encontrado = false;
                // Retorna null se o empenho não é encontrado
                return null;
            }
        } catch (Exception e) {
            // Any query failure becomes an unchecked exception, which propagates out of the key
            // listener instead of updating the fields.
            throw new RuntimeException(e);
        } finally {
            // Closing the statement obtained from the result set and then the transaction releases
            // both database resources on every path, including the early returns.
            try {
                qry.getStatement().close();
                transacao.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
