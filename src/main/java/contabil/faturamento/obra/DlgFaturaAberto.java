/*
 * Builds a dialog for filtering a report of invoice installments whose recorded receipts do not
 * add up to the installment value, then hands an SQL string and a title to RptFaturaAberto to
 * print or preview. The constructor builds the widgets and fills the period fields with the whole
 * exercise year. Typing in a filter field ticks that filter's checkbox. The client fields keep
 * cliente_encontrado in step with lookups through FaturamentoCad. ok reads the checkboxes in a
 * fixed order (period, obra, client) and appends one SQL condition and one title fragment for each
 * ticked box; the buttons and the F5, F6 and F7 keys lead to fechar or ok.
 */
package contabil.faturamento.obra;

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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import relatorio.faturamento.RptFaturaAberto;

/**
 * Holds the filter widgets and the client-lookup state that the key and focus handlers share with
 * ok.
 */
public class DlgFaturaAberto extends HotkeyDialog {
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckCliente;
    private JCheckBox ckObra;
    private JCheckBox ckPeriodo;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JTextField txtCliente;
    private EddyNumericField txtCodCliente;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyFormattedTextField txtObra;

    /**
     * Supplies the database connection for client lookups and is passed on to the report.
     */
    private Acesso acesso;
    /**
     * True only when the last lookup, by code or by name, found a client. It starts false, so
     * ticking the client box without a successful lookup blocks the report in ok.
     */
    private boolean cliente_encontrado;

    /** Creates new form DlgFaturaAberto */
    public DlgFaturaAberto(Frame parent, Acesso acesso) {
        super(parent, false);
        this.initComponents();
        // Centring comes after initComponents, because its pack() sets the size used to place the
        // dialog.
        this.setLocationRelativeTo(null);
        this.acesso = acesso;
        // The default period covers the whole exercise year in the dd/mm/yyyy form the date masks
        // use. ckPeriodo stays unticked, so these dates do nothing until the box is ticked or a
        // key is pressed in a date field.
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
    }

    private void fechar() {
        dispose();
    }

    /**
     * visualizar is passed to emitir: true previews and false prints. If the client filter is on
     * but no client was found, the method returns without a report. The dialog is disposed only
     * when emitir returns normally; any exception shows an error and leaves the dialog open for
     * another try.
     */
    private void ok(boolean visualizar) {
        try {
            StringBuffer titulo = new StringBuffer();
            StringBuffer sql = new StringBuffer();
            boolean iniciado = false;
            // Correlated subquery that sums the receipts booked against the same faturamento and
            // parcela. coalesce turns "no receipts" into 0, so an installment with nothing
            // received still compares as unpaid. Example: an installment of 100 with receipts of
            // 40 and 60 sums to 100 and is left out; with only the 40 it is listed.
            String sql_pago = "(" +
                    "select coalesce(sum(LR.VALOR), 0) " +
                    "from CONTABIL_LANCTO_RECEITA LR " +
                    "where LR.ID_FATURAMENTO = P.ID_FATURAMENTO and LR.ID_PARCELA = P.ID_PARCELA" +
                    ")";
            // The base query joins faturamento, parcela and obra (matched on obra, exercise and
            // orgao) and always limits rows to the current orgao and exercise. Each filter below
            // starts with " and ", so it depends on this where clause already being present.
            sql.append("select F.DATA, F.ID_FATURAMENTO, F.ID_OBRA, O.DESC_SUCINTA, P.ID_PARCELA, P.VALOR, P.VENCIMENTO from CONTABIL_FATURAMENTO F\n" +
                    "inner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO\n" +
                    "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_EXERCICIO = F.ID_EXERCICIO and O.ID_ORGAO = F.ID_ORGAO\n" +
                    "where F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and F.ID_EXERCICIO = " + Global.exercicio);
            // The test is inequality, so installments with receipts above their value are listed
            // as well as those below it.
            sql.append(" and P.VALOR <> " + sql_pago);

            // iniciado records whether the title already has a fragment, so the next one is
            // preceded by " - ". Example: period and obra both ticked give "PERÍODO DE ... À ... -
            // OBRA ...".
            if (ckPeriodo.isSelected()) {
                titulo.append("PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText());
                // Both dates are converted by Util.parseSqlDate for the SGBD reported by
                // Global.gAcesso. BETWEEN includes both end dates.
                sql.append(" and F.DATA between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()));
                iniciado = true;
            }
            if (ckObra.isSelected()) {
                if (iniciado) {
                    titulo.append(" - ");
                }
                iniciado = true;
                titulo.append("OBRA " + txtObra.getText());
                // The slash from the ####/#### mask is removed with Util.desmascarar before the
                // text is parsed as the integer compared with ID_OBRA.
                sql.append(" and F.ID_OBRA = " + Util.parseSqlInt(Util.desmascarar("/ ", txtObra.getText())));
            }
            if (ckCliente.isSelected()) {
                // This check runs only when the client box is ticked, after the period and obra
                // parts are already in the buffers. Returning here discards them and keeps the
                // dialog open.
                if (!cliente_encontrado) {
                    Util.mensagemAlerta("O cliente digitado não foi encontrado!");
                    return;
                }
                if (iniciado) {
                    titulo.append(" - ");
                }
                iniciado = true;
                // The title shows the client name from txtCliente, while the SQL filters by the
                // code in txtCodCliente.
                titulo.append(txtCliente.getText());
                sql.append(" and F.ID_CLIENTE = " + Util.parseSqlInt(txtCodCliente.getText()));
            }

            RptFaturaAberto rpt = new RptFaturaAberto(this, acesso, new String(sql), new String(titulo));
            rpt.emitir(visualizar);
            // Reached only after emitir returns without throwing.
            this.dispose();

        } catch (Exception ex) {
            Util.erro("Falha ao emitir relatório.", ex);
        }
    }

    /**
     * Lookup by name, run when the name field loses focus. A non-null result holds the code at
     * index 0 and the name at index 1, and both overwrite what the user typed. On null, both
     * fields are cleared and the found flag drops to false.
     */
    private void buscarCliente(String nome) {
        String[] cliente = FaturamentoCad.buscarCliente(acesso.getEddyConexao(), Global.Orgao.id, nome);
        if (cliente != null) {
            cliente_encontrado = true;
            txtCodCliente.setText(cliente[0]);
            txtCliente.setText(cliente[1]);

        } else {
            cliente_encontrado = false;
            txtCodCliente.setText("");
            txtCliente.setText("");

        }
    }

    /**
     * Lookup by code. It only sets the flag and returns the name, or "" when none is found. The
     * caller puts the result into txtCliente and leaves the code field as typed.
     */
    private String buscarCliente(int id_cliente) {
        String saida = FaturamentoCad.buscarNomeCliente(acesso.getEddyConexao(), Global.Orgao.id, id_cliente);
        if (saida != null) {
            cliente_encontrado = true;
            return saida;

        } else {
            cliente_encontrado = false;
            return "";
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds three regions in the content pane's BorderLayout: a header at the north, the
        // filter body in the centre and the buttons at the south. pack() at the end sizes the
        // dialog.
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
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        ckPeriodo = new JCheckBox();
        ckObra = new JCheckBox();
        txtObra = new EddyFormattedTextField();
        ckCliente = new JCheckBox();
        txtCodCliente = new EddyNumericField();
        txtCliente = new JTextField();

        // Closing the window disposes the dialog, the same result as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("FATURAS EM ABERTO");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 153, Short.MAX_VALUE)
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
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(156, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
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

        txtData1.setFont(new Font("Dialog", 0, 11));
        // This mask matches the constructor's prefill and the text handed to Util.parseSqlDate in
        // ok.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText("à");

        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");

        ckObra.setFont(new Font("Dialog", 0, 11));
        ckObra.setText("Obra:");

        txtObra.setFont(new Font("Dialog", 0, 11));
        txtObra.setMask("####/####");
        txtObra.setName("");
        txtObra.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtObraKeyPressed(evt);
            }
        });

        ckCliente.setFont(new Font("Dialog", 0, 11));
        ckCliente.setText("Cliente:");

        txtCodCliente.setDecimalFormat("");
        txtCodCliente.setFont(new Font("Dialog", 0, 11));
        // Integer-only input with no decimal format keeps the code a whole number for the lookup
        // and for parseSqlInt.
        txtCodCliente.setIntegerOnly(true);
        txtCodCliente.setName("ID_CLIENTE");
        // Clears both client fields on leaving the code field when the last lookup failed.
        txtCodCliente.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtCodClienteFocusLost(evt);
            }
        });
        // keyPressed ticks the client box. The lookup is in keyReleased because by then the typed
        // character is in the field, so the lookup sees the new code.
        txtCodCliente.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtCodClienteKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodClienteKeyReleased(evt);
            }
        });

        txtCliente.setFont(new Font("Dialog", 0, 11));
        txtCliente.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtClienteFocusLost(evt);
            }
        });
        txtCliente.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtClienteKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckPeriodo)
                    .add(ckObra))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtObra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(171, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckCliente)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(txtCodCliente, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtCliente, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckObra)
                    .add(txtObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckCliente)
                    .add(txtCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(69, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

/**
 * Preview.
 */
private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
    ok(true);
}//GEN-LAST:event_btnVisualizarActionPerformed

private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * Print.
 */
private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
    ok(false);
}//GEN-LAST:event_btnImprimirActionPerformed

private void txtCodClienteFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodClienteFocusLost
    // A code that matched no client is not left on screen. The flag stays false, so ok still
    // blocks the client filter until a lookup succeeds.
    if (!cliente_encontrado) {
        txtCodCliente.setText("");
        txtCliente.setText("");
    }
}//GEN-LAST:event_txtCodClienteFocusLost

private void txtCodClienteKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodClienteKeyPressed
    ckCliente.setSelected(true);
}//GEN-LAST:event_txtCodClienteKeyPressed

/**
 * The lookup runs on every key release, so the name and the found flag follow the code as it is
 * typed. Text that is not an integer clears the name and sets cliente_encontrado to false.
 */
private void txtCodClienteKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodClienteKeyReleased
    // Util.isInteger keeps parseInt from throwing on empty or partly typed text.
    if (Util.isInteger(txtCodCliente.getText())) {
        txtCliente.setText(buscarCliente(Integer.parseInt(txtCodCliente.getText())));
    } else {
        cliente_encontrado = false;
        txtCliente.setText("");
    }
}//GEN-LAST:event_txtCodClienteKeyReleased

private void txtClienteFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtClienteFocusLost
    // The name lookup waits until focus leaves, unlike the code field, which looks up on each key
    // release.
    buscarCliente(txtCliente.getText());
}//GEN-LAST:event_txtClienteFocusLost

/**
 * Typing a name ticks the client box, but cliente_encontrado changes only after the focus-lost
 * lookup.
 */
private void txtClienteKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtClienteKeyPressed
    ckCliente.setSelected(true);
}//GEN-LAST:event_txtClienteKeyPressed

private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
    ckPeriodo.setSelected(true);
}//GEN-LAST:event_txtData1KeyPressed

private void txtData2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
    // Delegates so that typing in either date field ticks ckPeriodo.
    txtData1KeyPressed(evt);
}//GEN-LAST:event_txtData2KeyPressed

private void txtObraKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtObraKeyPressed
    ckObra.setSelected(true);
}//GEN-LAST:event_txtObraKeyPressed

/**
 * The F5, F6 and F7 hooks match the button labels: cancel, print and preview.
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
}
