/*
 * Read-only side panel showing three figures for a payment: account balance, liquidated value and
 * payment value. The three fields are public so the owning form can write their values directly,
 * and none of them can be edited or focused. esconderConta hides the balance pair, and fechar
 * detaches the panel from whatever container holds it.
 */
package contabil.pagamento;

import componente.EddyNumericField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PagtoOrcamentarioCadMnu extends javax.swing.JPanel {
   
    public PagtoOrcamentarioCadMnu() {
        initComponents();
    }
    
    /**
     * With no parent the call does nothing, so calling it twice causes no error.
     */
    public void fechar() {
        if(getParent() != null) {
            getParent().remove(this);
        }
    }
    
    /**
     * Hides the caption together with the field so no label is left without a value; the other two
     * figures stay visible.
     */
    public void esconderConta() {
        lblConta.setVisible(false);
        txtConta.setVisible(false);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        txtConta = new EddyNumericField();
        lblConta = new JLabel();
        jLabel18 = new JLabel();
        txtLiquidado = new EddyNumericField();
        txtPagto = new EddyNumericField();
        jLabel19 = new JLabel();

        setBackground(new Color(255, 255, 255));
        // With the inner panel at PAGE_START, BorderLayout keeps the fields at the top at their
        // preferred height instead of stretching them.
        setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(255, 255, 255));

        // Display only: not editable and skipped by focus traversal, so its value comes only from
        // code.
        txtConta.setEditable(false);
        txtConta.setFocusable(false);
        txtConta.setFont(new Font("Tahoma", 1, 12));
        txtConta.setName("VALOR");

        lblConta.setFont(new Font("Dialog", 0, 10));
        lblConta.setText("Saldo da conta:");

        jLabel18.setFont(new Font("Dialog", 0, 10));
        jLabel18.setText("Valor liquidado:");

        txtLiquidado.setEditable(false);
        txtLiquidado.setFocusable(false);
        txtLiquidado.setFont(new Font("Tahoma", 0, 12));
        txtLiquidado.setName("VALOR");

        txtPagto.setEditable(false);
        txtPagto.setFocusable(false);
        txtPagto.setFont(new Font("Tahoma", 0, 12));
        txtPagto.setName("VALOR");

        jLabel19.setFont(new Font("Dialog", 0, 10));
        jLabel19.setText("Pagamento:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // One column 12 pixels from the left edge, where the fields grow horizontally from a
        // default width of 131.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(12, 12, 12)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel18)
                    .add(jLabel19)
                    .add(txtLiquidado, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(lblConta)
                    .add(txtConta, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, txtPagto, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE))
                .addContainerGap())
        );
        // From top to bottom the order is balance, liquidated, payment, each field 28 pixels tall
        // under its caption.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblConta)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel18)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLiquidado, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel19)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPagto, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(jPanel1, BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JPanel jPanel1;
    private JLabel lblConta;
    /**
     * Public so callers write values straight into these fields.
     */
    public EddyNumericField txtConta;
    public EddyNumericField txtLiquidado;
    public EddyNumericField txtPagto;
    // End of variables declaration//GEN-END:variables

}
