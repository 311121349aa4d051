/*
 * A modal dialog that builds the opening ledger of the current exercise (Global.exercicio) from
 * the year-end balances of an earlier exercise. Choosing an exercise in the combo fills the table
 * with positive balances of two kinds: plan accounts whose code starts with 1911, keyed by revenue
 * and application, and accounts starting with 199, keyed by agreement. SaldoReceita and
 * SaldoConvenio re-sum each balance. Importar writes one CONTABIL_ABERTURA row per table row
 * inside a single transaction, after optionally clearing the rows already there, and Remover
 * deletes them. The table model is the only state that carries over from the fill step to the
 * import step.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

public class DlgImportarPrevisaoAnterior extends JDialog {
    
    /**
     * Data access used by every query here. Connections opened with novaTransacao must be
     * committed or rolled back and then closed by the method that opened them.
     */
    private Acesso acesso;
    /**
     * Written by preencherTabela and read back by importar, which uses only column 0 (plan code)
     * and column 3 (formatted value).
     */
    private EddyTableModel mdlPrincipal;
    
    private void preencherExercicios() {
        // Offers only exercises strictly earlier than the current one, newest first.
        String sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO < " + Global.exercicio + "\n"
                   + "order by 1 desc";
        java.util.Vector<Object[]> v = acesso.getVector(sql);

        // The leading null entry stands for "no exercise chosen". Every handler checks for null
        // before using the selection.
        txtExercicio.addItem(null);
        
        for (java.lang.Object[] obj : v) {
            txtExercicio.addItem(obj[0]);
        }
    }
    
    /**
     * Creates new form DlgImportarPrevisaoAnterior
     */
    public DlgImportarPrevisaoAnterior(Acesso acesso, java.awt.Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        
        // initComponents must run first because it creates the combo and the table. The model
        // field is then taken from the table, and the columns are added to it.
        initComponents();
        setLocationRelativeTo(parent);
        preencherExercicios();
        // initComponents installs an EddyTableModel on the table, so this cast holds.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
    }

    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód. Plano");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Receita");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Aplicação");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        mdlPrincipal.addColumn(c);
        
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One preferred width per column, in the order the columns were added. The loop indexes
        // this array by the table's column count, so any new column needs a width here too.
        int[] t = {50, 80, 95, 50 };
        
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    /**
     * Appends rows for the given exercise without clearing the model first, so callers clear it
     * beforehand. The two passes each open and close their own connection.
     */
    private void preencherTabela(int exercicio) {
        // Groups the diary entries of months up to 12 by plan, revenue and application, matching
        // accounts on the debit side only, for accounts whose code begins with 1911.
        String sql = "select P.ID_PLANO, DI.ID_RECEITA, DI.ID_APLICACAO, SUM(DI.VALOR)\n"
                   + "from CONTABIL_DIARIO DI\n"
                   + "join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA\n"
                   + "where DI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                   + "and DI.ID_EXERCICIO = " + exercicio + "\n"
                   + "and DI.MES <= 12\n"
                   + "and substring(P.ID_PLANO from 1 for 4) in ('1911')\n"
                   + "group by 1,2,3";
        
        System.out.println(sql);
        
        EddyConnection c = null;
        
        try {
            c = acesso.novaTransacao();
            java.sql.ResultSet rs = c.createEddyStatement().executeQuery(sql);
            
            while (rs.next()) {
                // The balance is recomputed through SaldoReceita, a separate query via acesso, and
                // only strictly positive results become rows. For example, a sum of -150.00 or 0
                // is left out.
                double vl_saldo = SaldoReceita(rs.getString(1), rs.getString(2), rs.getString(3), exercicio);
                
                if (vl_saldo > 0) {
                
                    EddyTableModel.Row r = mdlPrincipal.addRow();
                    r.setCellData(0, rs.getString(1));
                    r.setCellData(1, rs.getString(2));
                    r.setCellData(2, rs.getString(3));
                    // Stored as text formatted by Util.parseSqlToBrFloat. importar turns it back
                    // into a number with Util.parseBrStrToDouble, so the two formats must stay
                    // compatible.
                    r.setCellData(3, Util.parseSqlToBrFloat(vl_saldo));
                
                }
                
            }
            
            mdlPrincipal.fireTableDataChanged();

            rs.getStatement().close();
        }
        catch (SQLException ex) {
            // SQL errors leave as unchecked exceptions, and the finally block still closes the
            // connection.
            throw new RuntimeException(ex);
         
        }
        finally {
            try { c.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
        
        
        // Second pass over codes beginning with 199, which never overlap the 1911 prefix. Here
        // column 1 receives the agreement id and the "Aplicação" column receives the exercise id.
        sql = "select P.ID_PLANO, DI.ID_CONVENIO, DI.ID_EXERCICIO, SUM(DI.VALOR)\n"
                   + "from CONTABIL_DIARIO DI\n"
                   + "join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA\n"
                   + "where DI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                   + "and DI.ID_EXERCICIO = " + exercicio + "\n"
                   + "and DI.MES <= 12\n"
                   + "and substring(P.ID_PLANO from 1 for 3) in ('199')\n"
                   + "group by 1,2,3";
        
        System.out.println(sql);
        
        c = null;
        
        try {
            c = acesso.novaTransacao();
            java.sql.ResultSet rs = c.createEddyStatement().executeQuery(sql);
            
            while (rs.next()) {
                // The balance is filtered by plan and agreement only. The exercise is already
                // fixed by the where clause, so grouping by it adds no extra split.
                double vl_saldo = SaldoConvenio(rs.getString(1), rs.getString(2), exercicio);
                
                if (vl_saldo > 0) {
                
                    EddyTableModel.Row r = mdlPrincipal.addRow();
                    r.setCellData(0, rs.getString(1));
                    r.setCellData(1, rs.getString(2));
                    r.setCellData(2, rs.getString(3));
                    r.setCellData(3, Util.parseSqlToBrFloat(vl_saldo));
                
                }
                
            }
            
            mdlPrincipal.fireTableDataChanged();

            rs.getStatement().close();
        }
        catch (SQLException ex) {
            throw new RuntimeException(ex);
         
        }
        finally {
            try { c.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
        
    }
    
    private void removerAbertura(EddyConnection c) throws SQLException {
        // Deletes every opening row of the current organ and Global.exercicio, not of the exercise
        // selected in the combo. No commit happens here; the caller's transaction decides.
        String sql = "delete from CONTABIL_ABERTURA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
        Statement s = c.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }
    
    private boolean possuiAberturaExercicio(EddyConnection c) throws SQLException {
        // count(*) always returns one row, so the unchecked rs.next() is enough. The method
        // returns true when at least one opening row exists.
        String sql = "select count(*) from CONTABIL_ABERTURA where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();
        return qtde != 0;
    }
    
    private void importar(int id_exercicio) {
        EddyConnection c = null;
        // Progress runs from 0 to the number of table rows and is set to the row index before each
        // row is processed.
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando abertura do razão...");
        dlg.setVisible(true);
        String sql_select = "select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";
        String sql_insert = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR)"
                          + " values (?, ?, ?, ?, ?, ?, ?)";
        try {
            // Deletion and all inserts share this one transaction, so any failure undoes both.
            c = acesso.novaTransacao();
            if (possuiAberturaExercicio(c)) {
                if (Util.confirmado("Deseja remover a abertura do exercício de " + Global.exercicio + "?")) {
                    removerAbertura(c);
                }
                else
                   throw new RuntimeException("Importação cancelada!"); 
            }
            

for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
    dlg.setProgress(i);
    // Resolves the plan code from column 0 to the level-6 account's ID_REGPLANO and NATUREZA,
    // using the first matching row.
    java.sql.ResultSet rs = c.createEddyStatement().executeQuery(sql_select +" where ID_PLANO = " + Util.quotarStr((String)mdlPrincipal.getValueAt(i, 0)) + " and NIVEL = 6");
    rs.next();
    java.sql.PreparedStatement ps = c.prepareStatement(sql_insert);
    ps.setInt(1, Global.exercicio);
    // gerarId runs on the same connection and sees the rows inserted earlier in this loop, so the
    // ids come out consecutive. For example, with a current maximum of 40 the rows get 41, 42, 43.
    ps.setInt(2, this.gerarId(c));
    ps.setString(3, Global.Orgao.id);
    // Every imported row is typed "ABE". ESPECIE takes the account's nature from the lookup above.
    ps.setString(4, "ABE");
    ps.setString(5, rs.getString(2));
    ps.setString(6, rs.getString(1));
    // The value is the formatted text from column 3 turned back into a double for the insert.
    ps.setDouble(7, Util.parseBrStrToDouble((String)mdlPrincipal.getValueAt(i, 3)));
    ps.executeUpdate();
}

            // Commit happens only after every row has been inserted. A partial import is never
            // committed.
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
            
        }
        catch (Exception ex) {
            try { c.rollback(); } catch (SQLException ex2) { ex2.printStackTrace(); }
            throw new RuntimeException(ex);
        }
        finally {
            try { c.close(); } catch (SQLException ex) { ex.printStackTrace(); }
            dlg.dispose();
        }
    }
    
    private int gerarId(EddyConnection c) throws SQLException {
        // Takes the maximum over the whole table, not per organ or exercise, plus one. An empty
        // table gives coalesce(null, 0) + 1 = 1.
        String sql = "select coalesce(max(ID_ABERTURA), 0) + 1 from CONTABIL_ABERTURA";
        java.sql.ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id = rs.getInt(1);
        rs.getStatement().close();
        return id;
    }
    
    /**
     * Uses the same filters as the first query in preencherTabela, narrowed to one plan, revenue
     * and application. An aggregate without group by returns exactly one row, so get(0) exists.
     * When nothing matches, the null SUM is passed to Util.extrairDouble as is.
     */
    public double SaldoReceita(String id_plano, String id_receita, String id_aplicacao, int id_exercicio) {

        String sql = "select SUM(DI.VALOR)\n"
                   + "from CONTABIL_DIARIO DI\n"
                   + "join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA\n"
                   + "where DI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                   + "and DI.ID_EXERCICIO = " + id_exercicio + "\n"
                   + "and DI.MES <= 12\n"
                   + "and P.ID_PLANO = " + Util.quotarStr(id_plano) + "\n"
                   + "and DI.ID_RECEITA = " + Util.quotarStr(id_receita) + "\n"
                   + "and DI.ID_APLICACAO = " + Util.quotarStr(id_aplicacao);

        java.util.Vector qry = acesso.getVector(sql);
        java.lang.Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Like SaldoReceita, but keyed by plan and agreement, with no application filter.
     */
    public double SaldoConvenio(String id_plano, String id_convenio, int id_exercicio) {

        String sql = "select SUM(DI.VALOR)\n"
                   + "from CONTABIL_DIARIO DI\n"
                   + "join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA\n"
                   + "where DI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                   + "and DI.ID_EXERCICIO = " + id_exercicio + "\n"
                   + "and DI.MES <= 12\n"
                   + "and P.ID_PLANO = " + Util.quotarStr(id_plano) + "\n"
                   + "and DI.ID_CONVENIO = " + Util.quotarStr(id_convenio); 

        java.util.Vector qry = acesso.getVector(sql);
        java.lang.Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox<>();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação de razão de abertura");

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setText("Exercício:");

        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Importar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Remover");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 184, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // The selection is read before the confirmation and used after the delete to reload the
        // table.
        Integer exercicio = (Integer)txtExercicio.getSelectedItem();
        // The prompt names the current exercise, which is the one removerAbertura actually deletes
        // from.
        if (Util.confirmado("Deseja remover as fichas extras do exercício de " + Global.exercicio + "?")) {
            EddyConnection c = null;
            try {
            c = acesso.novaTransacao();    
            removerAbertura(c);
            c.commit();
            // Clears the table and refills it from the selected earlier exercise. With the blank
            // entry selected, the table stays empty.
            mdlPrincipal.clearRows();
            if (exercicio != null) {
                preencherTabela(exercicio);
            }
            }
            catch (SQLException ex) {
                // Rolling back undoes the delete. The error is shown to the user instead of being
                // thrown.
                try { c.rollback(); } catch (SQLException ex2) { ex2.printStackTrace(); }
                Util.mensagemErro(ex.getMessage());
            }
            finally {
                try { c.close(); } catch (SQLException ex) { ex.printStackTrace(); }
            }
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        Integer exercicio = (Integer)txtExercicio.getSelectedItem();
        // Import needs an exercise to be chosen. The blank entry only produces an alert.
        if (exercicio != null) {
            this.importar(exercicio);
        }
        else
           Util.mensagemAlerta("Não há nada para importar!"); 
    }//GEN-LAST:event_jButton1ActionPerformed

    private void txtExercicioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtExercicioActionPerformed
        Integer exercicio = (Integer)txtExercicio.getSelectedItem();
        // Every change of selection clears the table first, because preencherTabela only appends.
        mdlPrincipal.clearRows();
        if (exercicio != null) {
            try {
                // Checks through acesso.getEddyConexao() rather than a new transaction. This is
                // only a warning: the table still fills, and importar asks again before deleting
                // anything.
                if (possuiAberturaExercicio(acesso.getEddyConexao())) {
                    Util.mensagemAlerta("Há fichas cadastradas no exercício atual!");
                }
                preencherTabela(exercicio);
            }
            catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }//GEN-LAST:event_txtExercicioActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTable tblPrincipal;
    /**
     * Holds Integer exercise ids or null. The handlers cast the selection to Integer.
     */
    private JComboBox txtExercicio;
    // End of variables declaration//GEN-END:variables
}
