/*
 * Shows a dialog where the user picks a supplier, by numeric code or by name, and then prints or
 * previews a supplier current-account report. The code field and the name field are kept in step
 * through lookups in Funcao. The shared flag fornecedor_encontrado records whether the last lookup
 * succeeded, so that leaving the code field after a failed lookup clears both fields. The Imprimir
 * and Visualizar buttons and the F6/F7 keys all call ok, which builds one SQL UNION of empenhos,
 * annulled empenhos and payments for that supplier in the órgão and exercício read from Global,
 * and hands it to RptContaCorrente; Cancelar and F5 dispose the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import relatorio.tesouraria.RptContaCorrente;

/**
 * Extends HotkeyDialog, whose eventoF5/F6/F7 hooks are overridden below so the function keys
 * behave like the three buttons.
 */
public class DlgContaCorrente extends HotkeyDialog {

    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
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
    /**
     * Holds the supplier code; each key release parses it to fetch the name, and ok reads it again
     * to filter every query branch and to label the report.
     */
    private EddyNumericField txtCodFornecedor;
    /**
     * Holds the supplier name; losing focus runs a name search that can overwrite both this field
     * and the code field.
     */
    private JTextField txtFornecedor;
    private String titulo;

    /**
     * Builds three areas in the content pane: the title header at NORTH, the button bar at SOUTH
     * and the supplier fields at CENTER. It wires every button and field listener to the handlers
     * below, and pack then sizes the dialog from the preferred sizes set here. It must run before
     * any handler fires or labTitulo is touched, and the Acesso constructor calls it first.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jLabel4 = new JLabel();

        // Closing the window disposes it, which has the same effect as Cancelar and F5 through
        // fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CONTA CORRENTE");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 171, Short.MAX_VALUE)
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
        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(255, 255, 255));
        btnImprimir.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(109, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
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
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // The lookup happens on key release, and focus loss only decides whether a failed lookup
        // leaves its text behind.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Focus loss is the only trigger for the name search, so typing a name does nothing until
        // the user leaves the field.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText("Selecione o fornecedor");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(26, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // pack runs after every panel is added, so the dialog size matches the layouts above.
        pack();
    }//GEN-END:initComponents

    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        // Searches with whatever text the field holds when focus leaves; the overload taking a
        // String updates both fields itself.
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        // Runs on every key release, so the name follows the code as it is typed. For example,
        // typing 1 and then 2 looks up supplier 1 and then supplier 12. Text that Util.isInteger
        // rejects only blanks the name and leaves fornecedor_encontrado as it was.
        if (Util.isInteger(txtCodFornecedor.getText())) {

            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {

            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        // Only a failed last lookup clears the fields; for example, a typed code with no matching
        // supplier is wiped together with the blank name when focus moves on.
        if (!fornecedor_encontrado) {

            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // Visualizar passes true and Imprimir passes false; ok forwards the flag unchanged to
        // RptContaCorrente.
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed


    /**
     * The F5, F6 and F7 hooks repeat exactly what the Cancelar, Imprimir and Visualizar buttons
     * do.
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
     * Written by both buscarFornecedor overloads and read only by txtCodFornecedorFocusLost. It
     * starts false, so leaving the code field before any lookup clears both fields.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Passed to both Funcao lookups and to RptContaCorrente. It is set just after initComponents,
     * which causes no gap, because only event handlers read it.
     */
    private Acesso acesso;

    /**
     * Calls only the superclass constructor and builds no components; initComponents runs only
     * through the Acesso constructor.
     */
    public DlgContaCorrente(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains to the parentless, non-modal constructor, then builds the UI and stores the access
     * object that the lookups and the report use.
     */
    public DlgContaCorrente(Acesso acesso) {

        this(null, false);
        initComponents();

        this.acesso = acesso;
        labTitulo.setText(titulo);
    }

    /**
     * Disposes the dialog. Cancelar, F5 and the window close button all end here, directly or
     * through DISPOSE_ON_CLOSE.
     */
    private void fechar() {

        dispose();
    }

    /**
     * Builds the report query from the code field's current text and the órgão and exercício in
     * Global. It then passes the query, two header strings and the preview flag to
     * RptContaCorrente.
     */
    private void ok(boolean visualizar) {

        String sql;
        String sub_sql;
        String sub_sql_anulado;

        // Appended to a branch so an empenho appears only when the CONTABIL_EMPENHO rows that
        // settle it (same ID_EMPENHO, órgão and exercício, with a TIPO_DESPESA starting with 'S';
        // AND binds tighter than OR, so NUMERO must match only for the 'S?A' annulments, while the
        // sub-empenhos of an EMO, NUMERO 0, carry their own numbers) sum to zero; coalesce makes
        // "no such rows" count as zero instead of dropping the empenho through a null comparison.
        sub_sql = "\n and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE "
                + "where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) "
                + "or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) and CE.NUMERO = E.NUMERO) "
                + "and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO "
                + "and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";

        // Works like sub_sql, but builds the settling types from characters 1 and 2 of the row's
        // type instead of 1 and 3. For example, E.TIPO_DESPESA 'EOA' gives 'S'||'E'||'O' = 'SEO'
        // and 'S'||'O'||'A' = 'SOA'. An 'EMO' row in sub_sql reaches the same pair: 'S'||'E'||'O'
        // and 'S'||'O'||'A'.
        sub_sql_anulado = "\n and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE "
                + "where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 2 for 1)) "
                + "or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 2 for 1) || 'A')) and CE.NUMERO = E.NUMERO) "
                + "and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO "
                + "and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";

        // This correlated subquery takes a non-annulled liquidação document for the empenho's
        // ID_REGEMPENHO. FIRST 1 has no ORDER BY, so when there are several matches the row picked
        // is not fixed, and the result is null when there are none. The cast to VARCHAR(50) gives
        // the column the same type as the DOCUMENTO built in the payment branch.
        String sql_liquidacao = "\n(select first 1 cast(L.DOCUMENTO AS VARCHAR(50)) from CONTABIL_LIQUIDACAO L "
                + "where L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N')\n";

        // All three branches return the same column list, so the UNION lines up. The first two are
        // tagged ORDEM '1' for empenho rows and the third is tagged '2' for payment rows; UNION
        // also drops rows that are identical in every column. ORDER BY 1, 2, 3 sorts the combined
        // result by ORDEM, then date, then empenho id, so all empenho rows come before all payment
        // rows. In the payment branch, the WHERE conditions on E keep only payments whose empenho
        // matches.
        sql = "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.VALOR, "
                + sql_liquidacao + " AS DOCUMENTO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n'
                + "\nAND E.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText()) + sub_sql
                + "\nUNION\n"
                + "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.VALOR, "
                + sql_liquidacao + " AS DOCUMENTO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN ('EOA', 'SOA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n'
                + "\nAND E.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText()) + sub_sql_anulado
                + "\nUNION\n"
                + "SELECT '2' AS ORDEM, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, P.VALOR, "
                + "CAST((SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L "
                + "WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'N')||' '||P.DOCUMENTO AS VARCHAR(50))\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText()) + " ORDER BY 1, 2, 3";

        // Writes the finished query to standard output before the report is built.
        System.out.println(sql);

        //montar relatorio e setar os parametros
        String codigo = "CÓDIGO: " + txtCodFornecedor.getText();
        // Both header strings use the fields' text as it is, so an empty code field still produces
        // the label with nothing after it.
        String fornecedor = "RAZÃO SOCIAL: " + txtFornecedor.getText();

        // The report receives the query text rather than a result set, together with acesso and
        // the preview flag.
        RptContaCorrente rpt = new RptContaCorrente(this, acesso, visualizar, sql, codigo, fornecedor);
        rpt.exibirRelatorio();
    }

    //BUSCAR NOME FORNECEDOR A PARTIR DO CÓDIGO
    private String buscarFornecedor(int id_fornecedor) {

        // A null result means no supplier has that id. The flag then drops to false and an empty
        // name goes back to txtCodFornecedorKeyReleased, which puts it into txtFornecedor.
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);

        if (saida != null) {

            fornecedor_encontrado = true;
            return saida;
        }

        fornecedor_encontrado = false;

        return "";
    }

    //BUSCAR FORNECEDOR A PARTIR DE UM NOME
    private void buscarFornecedor(String nome) {

        // The result is used as a pair: index 0 is the code and index 1 is the name. Null counts
        // as no supplier, which clears both fields and sets the flag false.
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
