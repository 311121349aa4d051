/*
 * Shows a small print dialog for devolution reports: the user enters a first and a last process
 * number, picks one or two copies, and then prints, previews or cancels. Print and preview, from a
 * button or from the F6/F7 overrides, dispose the window and call visualizar. visualizar first has
 * montarRelatorio rebuild the SELECT into the shared sql field, then hands sql plus where plus and
 * to RptEmissaoDevolucao with the copy count and the preview flag. The where filter is fixed when
 * the dialog is built, while the process range is read from the two fields on every run.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoDevolucao;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so they do what the buttons
 * labelled F5, F6 and F7 do.
 */
public class DlgEmissaoDevolucao extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds rdVia1 and rdVia2, so exactly one copy option is selected at a time; visualizar checks
     * only rdVia1 and treats anything else as two copies.
     */
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdVia1;
    private JRadioButton rdVia2;
    /**
     * Lower and upper bounds of the adiantamento id range; both accept integers only, and their
     * text is spliced into the BETWEEN condition built by montarRelatorio.
     */
    private EddyNumericField txtNum1;
    private EddyNumericField txtNum2;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        // Builds three stacked regions, a header in NORTH, the range and copy options in CENTER
        // and the button bar in SOUTH, then packs; centralizar_form later replaces the packed
        // size.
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
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        txtNum1 = new EddyNumericField();
        txtNum2 = new EddyNumericField();
        rdVia1 = new JRadioButton();
        rdVia2 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();

        // Disposing on close makes the window's close box behave like Cancel, releasing the dialog
        // without building a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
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
        // The buttons sit at the right because the leading container gap stretches up to
        // Short.MAX_VALUE, while the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("ao");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Processo Nº...:");

        txtNum1.setDecimalFormat("");
        txtNum1.setFont(new Font("Dialog", 1, 11));
        txtNum1.setIntegerOnly(true);
        txtNum1.setName("ID_ADIANTAMENTO"); // NOI18N

        txtNum2.setDecimalFormat("");
        txtNum2.setFont(new Font("Dialog", 1, 11));
        txtNum2.setIntegerOnly(true);
        txtNum2.setName("ID_ADIANTAMENTO"); // NOI18N

        rdVia1.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdVia1);
        // Preselected so that visualizar prints a single copy unless the user picks rdVia2.
        rdVia1.setSelected(true);
        rdVia1.setText("1 Via");

        rdVia2.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdVia2);
        rdVia2.setText("2 Vias");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdVia2)
                    .add(rdVia1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel3)
                        .add(10, 10, 10)
                        .add(txtNum1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel1)
                        .add(18, 18, 18)
                        .add(txtNum2, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(35, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel3)
                    .add(txtNum1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtNum2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(rdVia1)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdVia2)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE DEVOLUÇÃO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so the image must be packaged under /img for the
        // header to show it.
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
                .addPreferredGap(LayoutStyle.RELATED, 42, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents

    private void formWindowGainedFocus(WindowEvent evt) {
        //GEN-FIRST:event_formWindowGainedFocus
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * Disposes before building the report; dispose releases the window but keeps the Swing
     * components and their values, so montarRelatorio can still read the range fields and the
     * selected copy option.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        fechar();
        visualizar(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same sequence as preview, but passes false as the flag, so the report receives the print
     * choice.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        visualizar(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Same effect as the Cancel button: closes the dialog without producing a report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Mirrors the Imprimir button by passing false.
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * Mirrors the Visualizar button by passing true.
     */
    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }
    /**
     * Field initializers run during construction, before the constructor body, so the exercise and
     * organ are read from Global once per dialog, and later changes to Global do not reach this
     * filter. It starts with AND because it is appended straight after the join conditions built
     * in montarRelatorio.
     */
    private String where = " AND A.ID_EXERCICIO = " + Global.exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Reset to empty by montarRelatorio and appended last; nothing here adds to it, so the final
     * query ends with the where filter.
     */
    private String and = "";
    private Acesso acesso;
    /**
     * Rebuilt in full by each montarRelatorio call, so repeated runs never stack conditions.
     */
    String sql = "";

    /**
     * Only forwards the owner and modality; the widgets and centering come from the Acesso
     * constructor.
     */
    public DlgEmissaoDevolucao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Fixes the size at 385 by 330 and centres the dialog on the toolkit screen size. On a 1920 by
     * 1080 screen, x = (1920 - 385) / 2 = 767 after integer division, and y = (1080 - 330) / 2 =
     * 375.
     */
    public void centralizar_form() {
        setSize(385, 330);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * initComponents must run before centralizar_form and the setValue calls, because those use
     * the fields it creates. Both bounds start at the same id, so by default the range covers that
     * single process.
     */
    public DlgEmissaoDevolucao(Acesso acesso,int id_processo) {
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        txtNum1.setValue(id_processo);
        txtNum2.setValue(id_processo);
    }

    public void fechar() {
        dispose();
    }

    /**
     * ver is passed unchanged to the report: true from Visualizar or F7, false from Imprimir or
     * F6. The two branches differ only in the copy count, which is 1 when rdVia1 is selected and 2
     * otherwise.
     */
    private void visualizar(boolean ver) {
        montarRelatorio();
        // Writes the complete query, with the range and filter, to standard output before the
        // report runs.
        System.out.println(sql + where + and);
        if (rdVia1.isSelected()) {
            RptEmissaoDevolucao rpt = new RptEmissaoDevolucao(acesso, ver, sql + where + and, 1, this);
            rpt.exibirRelatorio();
        } else {
            RptEmissaoDevolucao rpt = new RptEmissaoDevolucao(acesso, ver, sql + where + and, 2, this);
            rpt.exibirRelatorio();
        }
    }

    /**
     * Rebuilds the base query on every call from the current field text. The string has no WHERE
     * keyword: the BETWEEN range, and then the where filter appended by visualizar, extend the ON
     * condition of the CONTABIL_RECURSO inner join. For inner joins this keeps the same rows a
     * WHERE clause would. The inner join with contabil_adiantamento_devolucao keeps only
     * adiantamentos that have a devolution row for the same exercise and organ, and yields one row
     * for each matching devolution row.
     */
    private void montarRelatorio() {
        // Clears and so that conditions from an earlier run do not carry over into this query.
        and = "";
        // COALESCE turns missing end and due dates into empty text and missing devolution values
        // into 0, so the report gets no nulls in those columns. Both range ends pass through
        // Util.quotarStr before being spliced in.
        sql = "SELECT \n"
                + "   A.ID_ADIANTAMENTO\n"
                + "   ,A.DATA\n"
                + "   ,A.ID_EXERCICIO\n"
                + "   ,E.ID_EMPENHO\n"
                + "   ,E.NUMERO\n"
                + "   ,E.ID_FICHA\n"
                + "   ,COALESCE(A.DT_TERMINO, '') as DT_TERMINO\n"
                + "   ,COALESCE(A.DT_VENCIMENTO, '') as DT_VENCIMENTO\n"
                + "   ,F.NOME AS FORNECEDOR\n"
                + "   ,A.MOTIVO\n"
                + "   ,A.VALOR\n"
                + "   ,F.CPF_CNPJ\n"
                + "   ,A.CONTA_NUMERO\n"
                + "   ,A.AGENCIA\n"
                + "   ,A.FEBRABAN\n"
                + "   ,A.MOTIVO\n"
                + "   ,A.OBS\n"
                + "   ,COALESCE(A.VL_DEVOLUCAO, 0) as VL_DEVOLUCAO \n"
                + "   ,R.ID_RECURSO\n"
                + "   ,R.NOME AS RECURSO\n"
                + "   ,A.DT_PRESTACAO\n"
                + "   ,COALESCE(DV.valor, 0) as VLDEVOLUCAO  \n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN contabil_adiantamento_devolucao DV \n"
                + "   ON DV.id_adiantamento = A.id_adiantamento \n"
                + "   AND DV.id_exercicio = A.id_exercicio  \n"
                + "   AND DV.id_orgao = A.id_orgao \n"
                + "INNER JOIN CONTABIL_EMPENHO E \n"
                + "   ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F \n"
                + "   ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR \n"
                + "   AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD \n"
                + "   ON FD.ID_FICHA = E.ID_FICHA \n"
                + "   AND FD.ID_ORGAO = A.ID_ORGAO \n"
                + "   AND FD.ID_EXERCICIO = A.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECURSO R \n"
                + "   ON R.ID_RECURSO = FD.ID_APLICACAO\n"
                + "   AND A.ID_ADIANTAMENTO BETWEEN " + Util.quotarStr(txtNum1.getText()) + "\n"
                + "   AND " + Util.quotarStr(txtNum2.getText()) + "\n";


    }
}
