/*
 * Modal dialog that shows, for every expense ficha of the current organ and year, how much of the
 * imported lines lands on it after retentions are taken out. exibirDespesas walks the lines in
 * order and groups each run of commitments with the retentions that follow it. It subtracts each
 * group's retentions from the group's largest eligible commitments, sums the net values by ficha,
 * and fills the read-only table with one row per ficha from the database, using zero where nothing
 * was imported. It runs once from the constructor; the Close button only disposes the dialog.
 */
package contabil.folha;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class DlgFolhaTxtConsultarFichasDespesa extends javax.swing.JDialog {

    private Acesso acesso;
    /**
     * Imported lines in file order; the order matters because each block of retentions is charged
     * against the commitments just before it.
     */
    private List<Despesa> despesas;

    /** Creates new form DlgFolhaTxtConsultarFichasDespesa */
    public DlgFolhaTxtConsultarFichasDespesa(Window parent, Acesso acesso, List<Despesa> despesas) {
        super(parent);
        setModal(true);
        this.acesso = acesso;
        this.despesas = despesas;
        initComponents();
        // Must follow initComponents, which creates jTable1; column 1 is the Valor column.
        Util.addOnColumnEddyDoubleEditor(jTable1.getFont(), jTable1.getColumnModel().getColumn(1));
        try {
            exibirDespesas();
        } catch (SQLException e) {
            Util.erro("Falha ao exibir registros.", e);
        }
        setLocationRelativeTo(parent);
    }

    /**
     * Working amount of a commitment or retention: valor shrinks as retentions are charged against
     * it, and retido accumulates what was charged. Retentions reuse the class with id_ficha -1,
     * since they are not summed per ficha.
     */
    private static class Empenho implements Comparable<Empenho> {

        int id_ficha;

        public Empenho(int id_ficha, double valor) {
            this.id_ficha = id_ficha;
            this.valor = valor;
        }
        double valor = 0;
        double retido = 0;

        @Override
		public int compareTo(Empenho o) {
			// Compares by the sign of the difference instead of casting it to int, which would
			// turn a gap such as 0.4 into 0 and make unequal values compare equal.
			double result = valor - o.valor;
			if (result > 0) {
				return 1;
			} else if (result < 0) {
				return -1;
			} else {
				return 0;
			}
		}
    }

    private void exibirDespesas() throws SQLException {
        // Eligible commitments of the current group; once sorted ascending, pop yields the largest
        // first.
        Stack<Empenho> empenhos = new Stack<Empenho>();
        ArrayList<Empenho> retencoes = new ArrayList<Empenho>();
        // True while a group's commitments are being read; it becomes false at the group's first
        // retention and true again when the next commitment closes the group.
        boolean novoGrupo = true;
        // Holds every commitment, eligible or not, as the same objects pushed on the stack, so
        // deductions made through the stack show up in the per-ficha totals.
        ArrayList<Empenho> todosEmpenhos = new ArrayList<Empenho>();
        // Commitment currently absorbing retentions; it is kept across a group's retentions and
        // reset when the group closes.
        Empenho empenho = null;

        for (Despesa d : despesas) {
            if (d.isEmpenho()) {
                double valor = d.getVl();
                Empenho e = new Empenho(d.getId_ficha(), valor);
                todosEmpenhos.add(e);
                // A commitment that follows retentions closes the previous group, so that group's
                // retentions are settled before this commitment starts a new group.
                if (!novoGrupo) {
                    // deduct the group's retentions, largest first, from the largest commitments
                    Collections.sort(retencoes, Collections.<Empenho>reverseOrder());
                    for (Empenho retencao : retencoes) {
                        if (empenho == null) {
                            empenho = empenhos.pop();
                        }
                        // Moves to the next largest commitment until one still has room for the
                        // whole retention; a retention is never split across commitments.
                        while (retencao.valor > empenho.valor) {
                            empenho = empenhos.pop();
                        }
                        empenho.valor -= retencao.valor;
                        empenho.retido += retencao.valor;
                    }
                    empenhos.clear();
                    retencoes.clear();
                    novoGrupo = true;
                    empenho = null;
                }
                // Commitments whose subelement cannot take retentions still count in the totals
                // but never receive deductions.
                if (DlgImportarFolhaTxt.podeReceberSubelemento(d.getSubelemento())) {
                    empenhos.push(e);
                }
            } else {
                if (novoGrupo) {
                    novoGrupo = false;
                    // Sorted once per group, at its first retention, because no commitment joins
                    // the group after that.
                    Collections.sort(empenhos);
                }
                retencoes.add(new Empenho(-1, d.getVl()));
            }
        }
        // Settles the last group, which no later commitment closes. Example: commitments of 100 on
        // ficha 1 and 300 on ficha 2, with retentions of 50 and 20. Ficha 2 goes to 250 and then
        // 230, and ficha 1 stays at 100.
        Collections.sort(retencoes, Collections.<Empenho>reverseOrder());
        for (Empenho retencao : retencoes) {
            if (empenho == null) {
                empenho = empenhos.pop();
            }
            while (retencao.valor > empenho.valor) {
                empenho = empenhos.pop();
            }
            empenho.valor -= retencao.valor;
            empenho.retido += retencao.valor;
        }

        // Sums the net values by ficha, so several commitments on the same ficha add up.
        HashMap<Integer, Double> mapFichas = new HashMap<Integer, Double>();
        for (Empenho e : todosEmpenhos) {
            Double vlMap = mapFichas.get(e.id_ficha);
            if (vlMap == null) {
                vlMap = 0.0;
            }
            vlMap = vlMap + e.valor;
            mapFichas.put(e.id_ficha , vlMap);
        }

        // Lists every ficha of the organ and year, including fichas with no imported value.
        String sql =
                "select ID_FICHA from CONTABIL_FICHA_DESPESA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + "\n" +
                "order by ID_FICHA";
        EddyConnection c = acesso.novaTransacao();
        DefaultTableModel mdl = (DefaultTableModel) jTable1.getModel();
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                Vector row = new Vector();
                row.add(rs.getInt(1));
                Double vl = mapFichas.get(rs.getInt(1));
                if (vl == null) {
                    vl = 0.0;
                }
                // truncarValor cuts to two decimals, so adding 0.005 first rounds to the nearest
                // cent: 12.345 becomes 12.35 and 12.344 stays 12.34.
                vl = Util.truncarValor(vl + 0.005, 2);
                row.add(vl);
                mdl.addRow(row);
            }
        } finally {
            // Closes the transaction even if the query fails; rows already added stay in the
            // table.
            c.close();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnFechar = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gasto por ficha (Importação da folha de pagamento TXT)");

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnFechar.setText("Fechar");
        btnFechar.setActionCommand("Fechar");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        jTable1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Ficha", "Valor"
            }
        ) {
            // The column classes make the table render the ficha as an integer and the value as a
            // number, and canEdit keeps both columns read-only.
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.Double.class
            };
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnFechar)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        // Only closes the dialog; nothing shown here is saved.
        dispose();
    }//GEN-LAST:event_btnFecharActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables
}
