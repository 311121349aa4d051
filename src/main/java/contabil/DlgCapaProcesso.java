/*
 * Shows a modal dialog that asks for an agreement ("convênio") number in the masked form
 * `####/####` and produces its process cover report. Imprimir/F6 and Visualizar/F7 call `ok` with
 * a preview flag. `ok` rejects an empty field with an alert, leaving the dialog open. Otherwise it
 * builds a SQL query for that agreement within the current `Global.Orgao.id`, hands the query text
 * to `RptCapaProcesso`, and disposes the dialog. Cancel and F5 only dispose it.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCapaProcesso;

public class DlgCapaProcesso extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup Group;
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
    /**
     * The only input. Its `####/####` mask is repeated in `ok` when the text is turned into the
     * query value, so changing one requires changing the other.
     */
    private EddyFormattedTextField txtConvenio;
    /**
     * Assigned in the constructor before `initComponents` and later passed to the report.
     */
    private Acesso acesso;

    /**
     * The F7 hook matches the "F7 - Visualizar" button and requests a preview.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Lays out a header (North), a button bar (South) and a body holding the agreement field
     * (Center), then calls `pack` to size the dialog from them.
     */
    private void initComponents() {

        Group = new ButtonGroup();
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
        txtConvenio = new EddyFormattedTextField();
        jLabel1 = new JLabel();

        // Closing from the title bar disposes the dialog without a report, the same result as
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The growable gap, at least 70, between the titles and the icon keeps the printer icon at
        // the right edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 70, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(jPanel1, "North");

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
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
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap of default size that may grow without limit pushes Imprimir, Visualizar
        // and Cancelar to the right. The separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        jPanel2.add(jPanel4, "Center");

        getContentPane().add(jPanel2, "South");

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // The field shows bold blue text and accepts input through the `####/####` mask.
        txtConvenio.setForeground(new Color(0, 0, 255));
        txtConvenio.setFont(new Font("Dialog", 1, 11));
        txtConvenio.setMask("####/####");
        txtConvenio.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Número do Convênio:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The label and a fixed 90 px field sit side by side after the standard gap. A trailing
        // gap of at least 142 absorbs any extra width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(txtConvenio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addContainerGap(142, Short.MAX_VALUE)));
        // Label and field share a baseline row under the separator. The trailing gap of at least
        // 23 can grow to fill the height.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel1)).addContainerGap(23, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, "Center");

        pack();
    }

    /**
     * Visualizar maps to `ok(true)`, the preview path.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Imprimir maps to `ok(false)`, the print path.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * The F5 hook closes like the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hook matches the "F6 - Imprimir" button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Unlike the bulletin dialog, it runs no query at construction and does no centering here. It
     * only stores `acesso` and builds the components.
     */
    public DlgCapaProcesso(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        initComponents();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Validates the field, builds the report SQL, runs the report with the `visualizar` flag
     * passed through unchanged, and disposes the dialog. The dialog is closed only on the
     * non-empty path.
     */
    private void ok(Boolean visualizar) {
        // Only exactly empty text is rejected. After the alert the method returns with the dialog
        // still open, so the user can type a number.
        if (txtConvenio.getText().equals("")) {
            Util.mensagemAlerta("Digite um número de convênio!");
        } else {

            // Both joins are LEFT JOINs. An agreement without a matching supplier (by organ and
            // `CPF_CNPJ`) or a matching unit (by unit, exercise and organ) still returns its row,
            // with `U.NOME` null. The agreement id comes from `Util.desmascarar` applied to the
            // typed text with the same mask the field uses.
            String sql = "SELECT C.CONVENENTE, ID_CODIGO, c.VALOR, c.DT_ASSINATURA, c.DT_VIGENCIA_INICIAL\n"
                    + ",C.ID_CONVENIO, C.FINALIDADE, C.ID_APLICACAO, C.ID_RECURSO_CONTRA, U.NOME, C.VALOR_CONVENENTE, C.VALOR_CONTRA, C.CONTROLE_ARQUIVO\n"
                    + ",DT_VIGENCIA_FINAL\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_ORGAO = C.ID_ORGAO AND F.CPF_CNPJ = C.CPF_CNPJ\n"
                    + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = C.ID_UNIDADE AND U.ID_EXERCICIO = C.ID_EXERCICIO AND U.ID_ORGAO = C.ID_ORGAO\n"
                    + "WHERE C.ID_CONVENIO = " + Util.desmascarar("####/####", txtConvenio.getText()) + "\n"
                    + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            // The report receives the finished SQL text rather than an id, so the report runs this
            // exact query. The dialog is passed as the first argument.
            RptCapaProcesso rpt = new RptCapaProcesso(this, acesso, visualizar, sql);
            rpt.exibirRelatorio();
            // Reached only after a report was requested, so every successful print or preview
            // closes the dialog.
            fechar();
        }
    }
}
