/*
 * Shows a modal table of the given contracts, each with an export checkbox that starts checked, so
 * the user can drop contracts before export. The caller passes its own list and keeps the same
 * reference. Pressing Ok empties that list in place, adds back only the checked contracts, then
 * disposes the dialog. Because the dialog is modal, the caller's setVisible(true) returns only
 * after this. Closing the window without Ok disposes it and leaves the list exactly as it was
 * passed.
 */
package syriria.contasanuais.contratosconcessao;

import syriria.contasanuais.contratosconcessao.xml.Contrato_;

import componente.HotkeyDialog;
import componente.Util;

import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DlgConferenciaContrato extends HotkeyDialog {

    /**
     * Table cell value for the contract column: the JTable shows the formatted text through
     * toString, while the Ok handler reads contrato_ back to rebuild the list.
     */
    private class Cont{
        Contrato_ contrato_;
        String texto;
        @Override
        public String toString() {
            return texto;
        }
    }

    /**
     * Same list object the caller holds; it is rewritten in place by the Ok handler, never
     * replaced.
     */
    private List<Contrato_> contratos;
    
    public DlgConferenciaContrato(java.awt.Frame parent, List<Contrato_> contratos) {
        super(parent, true);
        this.contratos = contratos;
        // Must run before jTable1 is used below, since it creates the table and its model.
        initComponents();
        
        centralizar();

        DefaultTableModel mdl = (DefaultTableModel) jTable1.getModel();
        for (Contrato_ c : contratos) {
            // Row values follow the model's three columns in order: Boolean checkbox, Cont,
            // supplier name String.
            Vector row = new Vector(3);
            // Every contract starts checked, so pressing Ok with no changes keeps all of them.
            row.add(true);
            Cont cont = new Cont();
            cont.contrato_ = c;
            // Only numbers of exactly 8 characters go through the "####/####" mask; any other
            // length is shown unchanged.
            if (c.getNumContrato().length() == 8)
                cont.texto = Util.mascarar("####/####", c.getNumContrato());
            else
                cont.texto = c.getNumContrato();
            row.add(cont);
            // Reads the supplier name from the initial contract, so each contract must already
            // have a ContratoInicial set.
            row.add(c.getContratoInicial().getNomeContratado());
            mdl.addRow(row);
        }
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        labAjuda1 = new componente.EddyLinkLabel();

        // Closing the window disposes it without running the Ok handler, so the caller's list
        // keeps every contract.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conferência do balanço");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton1.setText("Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Starts with no rows and gets them from the constructor; column 0 is the only editable
        // one.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Exportar", "Numero do contrato", "Fornecedor"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.Object.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false
            };

            // The Boolean class of column 0 makes JTable draw and edit it as a checkbox; column 1
            // is Object, so it is shown through Cont.toString.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds the shared list from the checkboxes, keeping the model's row order, then closes the
     * dialog.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        DefaultTableModel mdl = (DefaultTableModel) jTable1.getModel();
        // The list is cleared first and then refilled, so unchecked contracts drop out; with all
        // boxes unchecked the caller ends up with an empty list.
        contratos.clear();
        for (int i = 0; i < mdl.getRowCount(); i++) {
            Vector row = mdl.getDataVector().get(i);
            // mantém apenas os contratos marcados para exportar
            if (!Boolean.TRUE.equals(row.get(0)))
                continue;
            // Column 1 always holds the Cont placed there by the constructor.
            Cont c = (Cont) row.get(1);
            contratos.add(c.contrato_);
        }
        // Disposing ends the modal wait, so the caller's setVisible call returns and it sees the
        // filtered list.
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
       
    }//GEN-LAST:event_formWindowClosed

    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
    }//GEN-LAST:event_jTable1MouseClicked

    /**
     * Hands a fixed help page address to Util.abrirURL when the help label is clicked.
     */
    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.helpdocs.example/helpwiki/index.php/Contabilidade/Conferência de Contratos (Syriria)");
    }//GEN-LAST:event_labAjuda1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    /**
     * Public, unlike the other generated fields, so outside code can reach the help label.
     */
    public componente.EddyLinkLabel labAjuda1;
    // End of variables declaration//GEN-END:variables

}
