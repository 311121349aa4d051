/*
 * Builds a non-modal Swing dialog for choosing filters for an RptEmpenhoLicitacao report, then
 * builds and shows that report for printing or preview. The constructor lays out the form,
 * defaults the period to the whole of Global.exercicio, and fills two combos from the database
 * through the shared Acesso: one with the licitação ids found on commitments, one with the bid
 * modalities. The Imprimir and Visualizar buttons and the F6 and F7 keys all go to ok, which reads
 * every control, builds a partial SQL condition and a key, and hands them to the report. Cancelar
 * and F5 only dispose the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoLicitacao;

public class DlgEmpenhoLicitacao extends HotkeyDialog {
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckApenasPago;
    private JCheckBox ckModalidade;
    /**
     * Each item is a CampoValor whose label and id are both the licitação id string; ok reads the
     * selected item's id only while rdLicitacao is selected.
     */
    private JComboBox comboLicitacao;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JRadioButton jRadioButton2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Shares buttonGroup with jRadioButton2, so exactly one of the two modes is on: licitação
     * number from comboLicitacao, or process number typed into txtProcesso.
     */
    private JRadioButton rdLicitacao;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Despite the txt prefix this is a combo of CampoValor items whose id is the modality id; it
     * only affects the report when ckModalidade is ticked.
     */
    private JComboBox txtModalidade;
    private JTextField txtProcesso;
    /**
     * Set by the constructor after initComponents and before the two combos are loaded;
     * preencherLicitacao, preencherModalidade and ok all query through it, and ok also uses its
     * getSgbd value to format dates.
     */
    private Acesso acesso;

    @SuppressWarnings("unchecked")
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
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboLicitacao = new JComboBox();
        rdLicitacao = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        txtProcesso = new JTextField();
        ckModalidade = new JCheckBox();
        txtModalidade = new JComboBox();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();
        ckApenasPago = new JCheckBox();

        // Closing the window frees it in the same way as fechar, so the title-bar close and the
        // Cancelar button end up in the same place.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("EMPENHOS LIQUIDADOS POR LICITAÇÃO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The titles sit on the left and the printer icon on the right; the gap between them
        // starts at 27 pixels and grows, so the icon stays pinned to the right edge as the dialog
        // widens.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(labSubTitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 27, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labSubTitulo))
                                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));

        // The header is placed NORTH, the button bar SOUTH and the form CENTER, so only the form
        // takes the extra height when the window is resized.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The growable leading gap of at least 63 pixels pushes the three buttons to the right,
        // and the separator above them spans the full width.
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
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel1.setText("Período:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask fits the day/month/year text the constructor writes, and ok passes the masked
        // text to Util.parseSqlDate together with the database type.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        comboLicitacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        rdLicitacao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdLicitacao);
        rdLicitacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Licitação mode is on by default, so a report can be run at once from the first loaded
        // licitação.
        rdLicitacao.setSelected(true);
        rdLicitacao.setText("Por número da licitação");

        jRadioButton2.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(jRadioButton2);
        jRadioButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton2.setText("Por número do processo");

        txtProcesso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckModalidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckModalidade.setText("Filtrar por modalidade:");
        ckModalidade.setOpaque(false);

        txtModalidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Picking a modality ticks ckModalidade so the filter takes effect without a second click.
        // Because this listener is added before preencherModalidade runs, the first addItem there,
        // which makes the new item the selection of the empty combo, also fires it, so the box is
        // already ticked once at least one modality loads.
        txtModalidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModalidadeActionPerformed(evt);
            }
        });

        ckApenasPago.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckApenasPago.setText("Apenas os pagos");
        ckApenasPago.setOpaque(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, jSeparator2)
                        .add(jSeparator4)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(txtModalidade, 0, 356, Short.MAX_VALUE)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(jLabel1)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                                                .add(15, 15, 15)
                                                                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                                                        .add(rdLicitacao))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(jLabel3))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(12, 12, 12)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(comboLicitacao, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                                                                        .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
                                                        .add(jRadioButton2)
                                                        .add(ckModalidade)
                                                        .add(ckApenasPago))
                                                .add(0, 0, Short.MAX_VALUE)))
                                .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(30, 30, 30)
                                                .add(jLabel3))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(18, 18, 18)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel1)
                                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(rdLicitacao)))
                                .add(9, 9, 9)
                                .add(comboLicitacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jRadioButton2)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(ckModalidade)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtModalidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(ckApenasPago)
                                .addContainerGap(46, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layouts above; the constructor centers it
        // only after this, when the size is known.
        pack();
    }

    /**
     * Preview: ok(true) passes visualizar = true to the report.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print: ok(false); ok itself differs only in the flag it passes on.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Fires both on a user choice and on the first automatic selection during loading; see the
     * listener set up in initComponents.
     */
    private void txtModalidadeActionPerformed(java.awt.event.ActionEvent evt) {
        ckModalidade.setSelected(true);
    }

    /**
     * Mirrors the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Mirrors the "F6 - Imprimir" button.
     */
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // Mirrors the "F7 - Visualizar" button.
        ok(true);
    }

    /**
     * Creates new form DlgEmpenhoLicitacao
     */
    public DlgEmpenhoLicitacao(Acesso acesso) {
        // Passes a null owner frame, and the constructor centers the dialog on the screen rather
        // than over a parent.
        super((java.awt.Frame) null, false);
        initComponents();
        setLocationRelativeTo(null);
        // Must be assigned before the two preencher calls below, because both query through acesso
        // and would fail on a null field.
        this.acesso = acesso;
        // The default period runs from 01/01 to 31/12 of the current exercise, matching the
        // exercise filter that preencherLicitacao applies to the ids it loads.
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
        preencherLicitacao();
        preencherModalidade();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Adds one CampoValor per LICITACAO_MODALIDADE row. The query has no WHERE or ORDER BY, so
     * every modality is listed in whatever order the database returns.
     */
    private void preencherModalidade() {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            // The label joins the id formatted with the pattern "00" and the name using " - ". The
            // value is the id as a plain string, which ok appends to the SQL without quotes.
            txtModalidade.addItem(new CampoValor(Util.formatar("00", lin[0]) + " - " + lin[1], Util.extrairStr(lin[0])));
        }
    }

    private void preencherLicitacao() {

        // Loads the distinct licitação ids on commitments of type EMO for the current órgão and
        // exercise. It drops null and empty ids and the listed all-zero strings of lengths 1 to 6
        // and 8. The órgão id is quoted through Util.quotarStr, while the exercise is appended as
        // it stands. Sorting happens in SQL on the id as stored.
        String sql = ""
                + "SELECT DISTINCT ID_LICITACAO FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA = 'EMO' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                + "\nAND ID_EXERCICIO = " + Global.exercicio
                + "\nAND ID_LICITACAO IS NOT NULL AND ID_LICITACAO <> '' "
                + "\nAND ID_LICITACAO NOT IN ('0', '00', '000', '0000', '00000', '000000', '00000000')"
                + "\nORDER BY ID_LICITACAO";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // Label and id are the same string, so ok sends the text the user sees.
            comboLicitacao.addItem(new CampoValor(Util.extrairStr(item[0]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Reads every control, builds the arguments for RptEmpenhoLicitacao and shows the report.
     * visualizar selects preview (true) or print (false).
     */
    private void ok(Boolean visualizar) {

        // cv is null when preencherLicitacao found no rows; id then stays "0" in licitação mode.
        CampoValor cv = (CampoValor) comboLicitacao.getSelectedItem();
        String id = "0";
        int tipo = 0;
        String data1 = txtData1.getText();
        String data2 = txtData2.getText();
        // where is not a complete clause: it starts with the two converted dates joined by AND,
        // and any further conditions are appended after them with AND. The raw date texts are also
        // passed to the report on their own.
        String where = Util.parseSqlDate(data1.toString(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(data2.toString(), acesso.getSgbd());

        // Only the checkbox decides; a modality chosen in the combo is ignored while the box is
        // unticked.
        if (ckModalidade.isSelected()) {
            CampoValor cm = (CampoValor) txtModalidade.getSelectedItem();
            where += " AND E.ID_MODALIDADE = " + cm.getId();
        }

        // tipo tells the report how to read id: 0 means a licitação number, 1 means a process
        // number.
        if (rdLicitacao.isSelected()) {
            if (cv != null) {
                id = cv.getId();
            }
            tipo = 0;
        } else {
            // An empty process field becomes "000", one of the all-zero ids that
            // preencherLicitacao leaves out of the licitação list.
            if (txtProcesso.getText().length() == 0) {
                id = "000";
            } else {
                id = txtProcesso.getText();
            }
            tipo = 1;
        }
        // The report receives this dialog, the shared acesso, the preview flag, the key and its
        // tipo, the built condition, both date texts and whether only paid commitments are wanted.
        RptEmpenhoLicitacao rpt = new RptEmpenhoLicitacao(this, acesso, visualizar, id, where, data1, data2, tipo, ckApenasPago.isSelected());
        // The dialog stays open afterwards, so the user can change the filters and run the report
        // again.
        rpt.exibirRelatorio();

    }
}
