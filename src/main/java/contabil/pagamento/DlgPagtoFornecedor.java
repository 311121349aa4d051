/*
 * Collects filters in a Swing dialog and uses them to build an SQL listing of supplier payments,
 * then passes the query to RptPagtoFornecedor for printing or preview. The four-argument
 * constructor builds the components and loads the person-type combo from FORNECEDOR_TIPO. It also
 * stores the expense-type list that later decides which TIPO_DESPESA codes ok filters on. The
 * supplier code and name fields look each other up through Funcao and record the result in
 * fornecedor_encontrado, which the code field's focus-lost handler reads. The buttons and the F5,
 * F6 and F7 hooks all lead to fechar or ok.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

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
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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

import relatorio.RptPagtoFornecedor;

public class DlgPagtoFornecedor extends HotkeyDialog {

    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JCheckBox ckPessoa;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private JTextField txtFornecedor;
    private JComboBox txtTipo;
    /**
     * SQL list fragment from the caller; ok compares it to the exact text 'EMO', 'SEO' to choose
     * between budget payments and restos a pagar.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the caller's title, shown in labTitulo, but ok overwrites it on every run, so the
     * report always gets one of the fixed titles chosen there.
     */
    private String titulo;

    /**
     * Builds three areas: a header in the NORTH, a button bar in the SOUTH and the filter body in
     * the CENTER. pack() at the end sizes the non-resizable dialog from the layout's preferred
     * sizes. The constructor must call it before anything touches the fields, because every
     * component is created here.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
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
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdFornecedorGeral = new JRadioButton();
        rdFornecedor = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        ckPessoa = new JCheckBox();
        txtTipo = new JComboBox();

        // Closing the window disposes the dialog, as fechar does, instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 136, Short.MAX_VALUE)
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
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
            .add(jPanel4Layout.createSequentialGroup()
                .add(250, 250, 250)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(60, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(58, 58, 58))
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar)
                    .add(btnCancelar)
                    .add(btnImprimir))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setText("Per\u00edodo:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // ckPeriodo is the only filter checkbox with a listener. ckFicha and ckPessoa are read
        // only when ok runs.
        ckPeriodo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckFicha.setText("Ficha N\u00ba:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Ficha bounds take whole numbers only. ok compares them numerically and pastes their text
        // into the BETWEEN clause.
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("\u00e0");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Day/month/year mask. ok strips this same mask to decide whether a date field counts as
        // empty.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("\u00e0");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        rdFornecedorGeral.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Selected by default, so unless the user picks rdFornecedor, ok adds no supplier filter.
        // Both radios share GroupFornecedor, so only one can be on.
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFornecedor.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // On leaving the code field, an unmatched code is cleared together with the name.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Runs the id lookup on every key release, so the name follows the code as it is typed.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field runs the name search, which may fill in the code.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        ckPessoa.setBackground(new Color(255, 255, 255));
        ckPessoa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckPessoa.setText("Tipo Pessoa:");
        ckPessoa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtTipo.setBackground(new Color(255, 255, 254));
        txtTipo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // This fixed two-entry list is replaced during construction: preencherTipoPessoa removes
        // all items and adds CampoValor rows from the database. ok casts the selected item to
        // CampoValor.
        txtTipo.setModel(new DefaultComboBoxModel(new String[] { "F\u00edsica", "Jur\u00eddica" }));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(rdFornecedorGeral))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdFornecedor)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckFicha)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(GroupLayout.TRAILING, txtFicha1, 0, 1, Short.MAX_VALUE)
                                    .add(GroupLayout.TRAILING, txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel1))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtFicha2, 0, 1, Short.MAX_VALUE)
                                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                            .add(ckPeriodo)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtTipo, 0, 384, Short.MAX_VALUE))
                            .add(ckPessoa))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedorGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(ckFicha))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckPessoa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(25, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Computes the final window size after all three panels are added to the content pane.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Searches by whatever name text is present. The overload taking a String fills or clears both
     * supplier fields itself.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Integer text is looked up by id, and the name field shows the name found or an empty string.
     * Text that is not an integer, including empty text, clears the name but leaves
     * fornecedor_encontrado at its previous value.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * Depends on the flag set by the most recent lookup. If that lookup failed, both the code and
     * the name are wiped so that ok never receives a code with no matching supplier.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Preview path: ok(true). Printing passes false. The flag goes straight to the report.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Fills the range only when the box becomes checked. The start is the first day of the current
     * competência month, padded to two digits, so month 3 gives 01/03/ followed by the year. The
     * end is 31/12 of the same year. Unchecking leaves the dates in the fields.
     */
    private void ckPeriodoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckPeriodoActionPerformed
        if (ckPeriodo.isSelected()) {
            txtData1.setText("01/" + Util.Texto.strZero(Global.Competencia.mes + "", 2) + "/" + Global.Competencia.ano);
            txtData2.setText("31/12/" + Global.Competencia.ano);
        }

    }//GEN-LAST:event_ckPeriodoActionPerformed

    /**
     * F5 hook, matching the Cancelar button label.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, matching the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 hook, matching the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }
    /**
     * Shared by both buscarFornecedor overloads and read by txtCodFornecedorFocusLost. It records
     * whether the last lookup matched a supplier.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Only delegates to HotkeyDialog and builds no components. The four-argument constructor calls
     * initComponents after it.
     */
    public DlgPagtoFornecedor(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    /**
     * Database access used by the person-type query, the supplier lookups and the report.
     */
    private Acesso acesso;

    /**
     * Order matters: initComponents creates txtTipo, and acesso must be assigned before
     * preencherTipoPessoa queries through it. The dialog is created with a null parent and is not
     * modal.
     */
    public DlgPagtoFornecedor(Acesso acesso, String titulo, String tipo, String anula) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
        preencherTipoPessoa();
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        this.labTitulo.setText(titulo);
    }

    /**
     * Releases the window; F5, Cancelar and the window's close box all end here.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Each FORNECEDOR_TIPO row, in ID_TIPO order, becomes a CampoValor. Its label is the id
     * formatted with pattern 000, then " - " and the name. Its value is the id as a string, which
     * ok later puts into the F.ID_TIPO filter. An empty table leaves the combo empty.
     */
    private void preencherTipoPessoa() {
        txtTipo.removeAllItems();
        String sql = "SELECT T.ID_TIPO, T.NOME FROM FORNECEDOR_TIPO T ORDER BY T.ID_TIPO";
        Vector<Object[]> v = acesso.getVector(sql);
        for (Object[] obj : v) {
            CampoValor cv = new CampoValor(Util.formatar("000", Util.extrairInteiro(obj[0])) + " - " + obj[1], Util.extrairStr(obj[0]));
            txtTipo.addItem(cv);
        }
    }

    /**
     * Builds the query from a fixed select, a where clause, filter fragments and an ORDER BY, in
     * that order. It can stop without producing a report: when rdFornecedor is chosen but the code
     * is empty, when the first ficha is greater than the second, or when reading the ficha values
     * throws ParseException. Otherwise it creates the report and calls exibirRelatorio, passing
     * visualizar unchanged.
     */
    private void ok(Boolean visualizar) {
        // Every listing is limited to the current órgão and exercise from Global. Each later
        // fragment starts with AND so that it can be appended after this line.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";

        // Each payment row is joined to its empenho and ficha, matched on ficha, órgão and
        // exercise. Despesa and fornecedor use LEFT JOIN, so a payment with no match there still
        // appears, with null names. DOCUMENTO is the first non-annulment liquidação document of
        // the same empenho.
        sql = "SELECT P.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_UNIDADE AS UNIDADE, P.VALOR, E.ID_REGEMPENHO, E.NUMERO, FH.ID_FICHA, \n"
                + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = P.ID_REGEMPENHO and L.ANULACAO = 'N') as DOCUMENTO,"
                + "E.ID_EXERCICIO, P.ID_PAGTO\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // The exact list 'EMO', 'SEO' selects the four budget expense codes, and any other value
        // selects the four restos a pagar codes. Either way, the type filter always comes first in
        // cmd.
        if (tipo.equals("'EMO', 'SEO'")) {
            cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            titulo = "LISTAGEM DE PAGAMENTOS OR\u00c7AMENTARIOS - POR FORNECEDOR ";
        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            titulo = "LISTAGEM GERAL PAGAMENTOS DE RESTOS A PAGAR - POR FORNECEDOR";
        }

        // With a single supplier chosen, an empty code aborts silently. Otherwise the code text is
        // appended as a number and the title drops the word GERAL for restos a pagar.
        if (GroupFornecedor.isSelected(rdFornecedor.getModel())) {
            if (txtCodFornecedor.getText().length() == 0) {
                return;
            } else {
                cmd += "AND E.ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n";
                if (tipo.equals("'EMO', 'SEO'")) {
                    titulo = "LISTAGEM DE PAGAMENTOS OR\u00c7AMENTARIOS - POR FORNECEDOR";
                } else {
                    titulo = "LISTAGEM DE PAGAMENTOS RESTOS A PAGAR - POR FORNECEDOR";
                }
            }
        }

        // Both dates are converted from the Brazilian format and quoted. The subtitle repeats the
        // typed text, for example PERIODO followed by both dates.
        if (ckPeriodo.isSelected()) {
            cmd += "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\n";
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }

        // Compares the numeric values, so equal bounds are allowed and give a single ficha, while
        // bounds of 10 and 5 end ok with no report. The ficha part is added to the subtitle after
        // any period text.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                } else {
                    cmd += "AND E.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + "\n";
                    subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Filters on the supplier's type id from the selected CampoValor. Because fornecedor is
        // LEFT JOINed, rows without a supplier have a null F.ID_TIPO and drop out under this
        // filter.
        if (ckPessoa.isSelected()) {
            CampoValor campo = (CampoValor) txtTipo.getSelectedItem();
            cmd += "AND F.ID_TIPO = " + campo.getId();
        }

        // Sorting by supplier name and then payment date groups each supplier's payments together
        // in the listing.
        ord = " ORDER BY F.NOME, P.DATA";

        // Writes the full assembled query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        String data1, data2;
        // The dates go to the report only when both fields hold digits after unmasking. This check
        // ignores ckPeriodo, so dates left in the fields after unchecking are still passed even
        // though the SQL has no period filter. If either field is empty, both values are null.
        if (Util.desmascarar("##/##/####", txtData1.getText()).trim().equals("")
                || Util.desmascarar("##/##/####", txtData2.getText()).trim().equals("")) {
            data1 = data2 = null;
        } else {
            // Converts each date into the SQL form for the database type reported by the global
            // Acesso.
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        // Receives the full query and the chosen titles along with the dates. The query text is
        // sql, where, cmd and ord joined in that order, so each fragment must keep its leading AND
        // or space.
        RptPagtoFornecedor rpt = new RptPagtoFornecedor(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2, false);
        rpt.exibirRelatorio();
    }

    /**
     * Looks up the name by id within the current órgão. A null answer sets the flag to false and
     * returns an empty string, so the caller can write the result straight into txtFornecedor.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Passes the typed name to Funcao.buscarFornecedor with the caption Fornecedores similares. A
     * non-null result is read as code at index 0 and name at index 1 and fills both fields. Null
     * clears both fields and marks the supplier as not found.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
}
