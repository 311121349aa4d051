/*
 * Dialog that gathers optional filters (period, process range, supplier) and prints or previews a
 * report of commitment records flagged as advances for the current organ and exercise. Supplier
 * lookups by code or by name fill the two supplier fields and share the fornecedor_encontrado
 * flag, which the code field's focus-loss handler reads to clear a code that matched nothing. When
 * the user confirms, ok builds a title, a subtitle and a SQL query from the ticked filters, then
 * hands them to RptConferenciaImovel. The dialog must be built through the Acesso constructor: it
 * creates the widgets and stores the access object that the lookups and the report both use.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptConferenciaImovel;

public class DlgConferenciaAdiantamentos extends HotkeyDialog{

    private ButtonGroup Group;
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckFornecedor;
    private JCheckBox ckPeriodo;
    private JCheckBox ckProcesso;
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
     * Integer-only supplier code; when the Fornecedor box is ticked, its text goes into the query
     * as typed.
     */
    private EddyNumericField txtCodFornecedor;
    /**
     * Start date, masked as ##/##/####; its text is converted with Util.parseSqlDate before it
     * enters the query.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Supplier name, shown in the report subtitle; losing focus here starts a search by name.
     */
    private JTextField txtFornecedor;
    /**
     * Lower and upper process numbers; both go into the query unquoted, as typed.
     */
    private EddyNumericField txtProcesso1;
    private EddyNumericField txtProcesso2;
    /**
     * Set only by the Acesso constructor; the Frame constructor leaves it null. Used by both
     * supplier lookups and passed to the report.
     */
    private Acesso acesso;

    /**
     * Hotkey hooks matching the button captions: F5 closes, F6 prints directly (ok(false)) and F7
     * previews (ok(true)), exactly as the three buttons do.
     */
    protected void eventoF5(){
        fechar();
    }

    protected void eventoF6(){
        ok(false);
    }

    @Override
    protected void eventoF7(){
        ok(true);
    }

    /**
     * Builds three regions: a header in NORTH, a button bar in SOUTH and the filter body in
     * CENTER. pack at the end sizes the dialog from these layouts. Of the input fields, only
     * txtData1 ticks its own checkbox on typing; the process and supplier fields leave their boxes
     * as they are.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        Group = new ButtonGroup();
        Group_liquida = new ButtonGroup();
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
        txtFornecedor = new JTextField();
        txtCodFornecedor = new componente.EddyNumericField();
        ckFornecedor = new JCheckBox();
        ckProcesso = new JCheckBox();
        txtProcesso1 = new componente.EddyNumericField();
        jLabel4 = new JLabel();
        txtProcesso2 = new componente.EddyNumericField();

        // Closing from the title bar disposes the dialog, the same as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMPENHOS MARCADOS COMO ADIANTAMENTOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left, and a stretchable gap of at least 18 pushes
        // the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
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
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }

        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }

        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }

        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The flexible leading gap (minimum 99) keeps the three buttons right-aligned, with the
        // separator spanning the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(99, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
        );

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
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

        ckPeriodo.setBackground(new Color(217, 217, 217));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }

        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFornecedor.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }

        });

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        txtCodFornecedor.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }

        });

        txtCodFornecedor.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }

        });

        ckFornecedor.setBackground(new Color(217, 217, 217));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFornecedor.setText("Fornecedor:");
        ckFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFornecedor.setMargin(new Insets(0, 0, 0, 0));
        ckFornecedor.setOpaque(false);

        ckProcesso.setBackground(new Color(217, 217, 217));
        ckProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
        ckProcesso.setText("Processo:");
        ckProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckProcesso.setMargin(new Insets(0, 0, 0, 0));
        ckProcesso.setOpaque(false);

        txtProcesso1.setForeground(new Color(0, 0, 255));
        txtProcesso1.setDecimalFormat("");
        txtProcesso1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtProcesso1.setIntegerOnly(true);
        txtProcesso1.setName("");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("à");

        txtProcesso2.setForeground(new Color(0, 0, 255));
        txtProcesso2.setDecimalFormat("");
        txtProcesso2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtProcesso2.setIntegerOnly(true);
        txtProcesso2.setName("");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Checkboxes share a column 86 wide; the start and end fields line up in two columns
        // around the "à" labels. The supplier code and name row is indented 29 pixels, and the
        // name field takes the extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(29, 29, 29)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                .add(38, 38, 38))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, ckFornecedor, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, ckPeriodo, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, ckProcesso, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtData1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtProcesso1, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                    .add(txtProcesso2, 0, 0, Short.MAX_VALUE))
                .add(137, 137, 137))
        );

        // Rows from top to bottom: period, process, the supplier checkbox alone, then the supplier
        // code and name fields.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtProcesso1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtProcesso2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckProcesso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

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
     * Typing a start date ticks Período so the period filter applies without a separate click;
     * nothing ever unticks it here.
     */
    private void txtData1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
        if (ckPeriodo.isSelected() == false) {
            ckPeriodo.setSelected(true);
        }
    }//GEN-LAST:event_txtData1KeyReleased

    /**
     * Leaving the name field runs a search by the typed text, which either fills both supplier
     * fields and sets the flag, or clears both and resets it.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Relies on the flag left by the last lookup. Example: the user types 12, the by-code lookup
     * returns null and sets the flag false, and on leaving the field both code and name are
     * emptied.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (fornecedor_encontrado == false) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Every key release queries by the current code, so the name follows each digit typed. Text
     * that Util.isInteger rejects clears only the name; the flag keeps its previous value.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

/**
 * Action classes keyed to F3, F4, F5, F6, F12 and Enter; the F3, F4 and F12 bodies do nothing, F5
 * closes and F6 prints.
 */
private class EventoF3 extends AbstractAction{
        public void actionPerformed(ActionEvent e) { }
    }
private class EventoF4 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { }
    }
private class EventoF5 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { fechar(); }
    }
private class EventoF6 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { ok(false); }
    }
private class EventoF12 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { }
    }
/**
 * Enter moves focus to the next component unless the focus owner's class is exactly JButton; the
 * == test on the class does not match JButton subclasses.
 */
private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() == JButton.class) {
            } else c.transferFocus();
        }
    }
    /**
     * True only while the last supplier lookup, by code or by name, found a supplier; read by
     * txtCodFornecedorFocusLost.
     */
    private boolean fornecedor_encontrado = false;
    /** Creates new form DlgConferenciaAdiantamentos */
    public DlgConferenciaAdiantamentos(Frame parent, boolean modal) {
        super(parent, modal);
        
    }

    /**
     * pack runs inside initComponents, so the dialog already has its final size when centralizar
     * is called. The parent is null and the dialog is non-modal.
     */
    public DlgConferenciaAdiantamentos(Acesso acesso){
        this(null, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
        
    }

    private void fechar() {
        dispose();
    }

    /**
     * Assembles the report inputs in order: the fixed title, a subtitle from the ticked filters,
     * then the SQL with one extra condition per ticked box. visualizar chooses preview (true) or
     * direct print (false) and is passed straight to the report.
     */
    private void ok(Boolean visualizar) {
        int opcao = 0;
        String titulo = "";
        String subtitulo = "";

        // Define o título
            opcao = 3;
            // opcao is always 3 here and goes to the report unchanged.
            titulo = "EMPENHOS MARCADOS COMO ADIANTAMENTOS";

        // Define o subtítulo
        if (ckPeriodo.isSelected()) {
            // Subtitle pieces are appended with no separator between them. Example: process 10 to
            // 20 plus supplier "X" gives "PROCESSO: 10 AO 20FORNECEDOR: X". With nothing ticked
            // the subtitle stays empty.
            subtitulo += "DE " + txtData1.getText() + " À " + txtData2.getText();
        }
        
        if (ckProcesso.isSelected()) {
            subtitulo += "PROCESSO: " + txtProcesso1.getText() + " AO " + txtProcesso2.getText();
        }

        if (ckFornecedor.isSelected()) {
            subtitulo += "FORNECEDOR: " + txtFornecedor.getText();
        }

        // The query returns nine columns, the last two literal blanks. The left join keeps
        // commitments that have no matching expense row, and their DE columns come back null.
        String sql = "select E.ID_EMPENHO, E.DATA, E.ID_FICHA, DE.ID_DESPESA, E.VALOR, E.HISTORICO, DE.NOME, ' ', ' '\n";
        sql += "from CONTABIL_EMPENHO E\n";
        sql += "left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n";
        // Base filter: commitments flagged 'S' as advances, for the current organ (quoted with
        // Util.quotarStr) and the current exercise (inserted unquoted).
        sql += "where E.ADIANTAMENTO = 'S'\n";
        sql += "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "and E.ID_EXERCICIO = " + Global.exercicio;

        if (ckPeriodo.isSelected()) {
            // Both dates are converted for the database type reported by Global.gAcesso.getSgbd();
            // BETWEEN includes both ends.
            sql += "\n AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())
                    + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        if (ckProcesso.isSelected()) {
            // BETWEEN is inclusive. With the bounds reversed, for example 20 AND 10, no row
            // matches.
            sql += "\n AND E.ID_PROCESSO BETWEEN " + txtProcesso1.getText() + 
                    " AND " + txtProcesso2.getText();
        }
        if (ckFornecedor.isSelected()) {
            // Filters on the code field, while the subtitle shows the name field, so the two must
            // come from the same lookup to agree.
            sql += "\n AND E.ID_FORNECEDOR = " + txtCodFornecedor.getText();
        }

        // Sorts by the second selected column, E.DATA.
        sql += "\n ORDER BY 2";
        RptConferenciaImovel rpt;

        // The dialog itself is passed as the report's owner, along with the access object and
        // every value assembled above.
        rpt = new RptConferenciaImovel(this, acesso, visualizar, titulo, subtitulo, opcao, sql);
        rpt.exibirRelatorio();
    }

    /**
     * Returns the supplier's name, or "" when Funcao.buscarNomeFornecedor returns null, and
     * records the outcome in fornecedor_encontrado.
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
     * A non-null result is read as code in [0] and name in [1], which fill both fields. A null
     * result clears both fields and resets the flag.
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
