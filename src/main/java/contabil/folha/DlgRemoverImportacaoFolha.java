/*
 * Shows the payroll imports recorded in CONTABIL_EMPENHO (origin FOLHA or FOLHATXT) for the
 * current organ and exercise, and deletes one chosen import with its dependent rows. The
 * constructor builds the form, adds the table columns and fills them through preencher. The
 * Remover button runs remover. It first asks podeRemoverEmpenho whether commitments were posted
 * after the import. It then deletes retentions, purchases (FOLHATXT only), liquidations and
 * commitments in one transaction, commits, and reloads the list. On SQL Server the ids are
 * gathered first and deleted one at a time; otherwise each table is cleared by one statement with
 * a correlated subquery.
 */
package contabil.folha;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class DlgRemoverImportacaoFolha extends JDialog {

    /**
     * Model of tblPrincipal. Column 0 holds the origin id, 1 the lowest commitment id, 2 the
     * highest and 3 the origin; remover reads columns 0 and 3 by these indices.
     */
    private EddyTableModel mdlPrincipal;
    private Acesso acesso;

    /** Creates new form DlgRemoverImportacaoFolha */
    public DlgRemoverImportacaoFolha(Acesso acesso) {
        // Modal, owned by the main window, so the caller blocks until the dialog is closed.
        super(Global.principal, true);

        this.acesso = acesso;

        initComponents();

        // The "Removendo..." label stays hidden until btRemoverActionPerformed shows it for a
        // removal.
        lbStatus.setVisible(false);

        // Must come after initComponents, which creates tblPrincipal and gives it an
        // EddyTableModel.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();

        // The constructor declares no checked exception, so a load failure is rethrown unchecked
        // and the dialog is not created.
        try {
            preencher();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The column order here must match the setCellData indices in preencher and the getValueAt
     * indices in remover.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id.");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho inicial");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho final");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Origem");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
    }

    /**
     * One row per import (ORIGEM, ID_ORIGEM group), newest origin id first. For example, import 7
     * whose commitments run from 120 to 135 shows as 7, 120, 135, FOLHA. Rows are cleared first,
     * so the reload after a removal does not duplicate them. It uses its own transaction, writes
     * nothing, and closes it afterwards.
     */
    private void preencher() throws SQLException {
        EddyConnection c = acesso.novaTransacao();

        mdlPrincipal.clearRows();
        String sql
                = "select distinct E.ID_ORIGEM, min(E.ID_EMPENHO), max(E.ID_EMPENHO), ORIGEM from CONTABIL_EMPENHO E\n"
                + "where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and E.ID_EXERCICIO = " + Global.exercicio
                + " and E.ORIGEM in ('FOLHA', 'FOLHATXT')\n"
                + "group by E.ORIGEM, E.ID_ORIGEM\n"
                + "order by E.ID_ORIGEM desc";
        System.out.println(sql);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        while (rs.next()) {
            EddyTableModel.Row r = mdlPrincipal.addRow();
            r.setCellData(0, rs.getInt(1));
            r.setCellData(1, rs.getInt(2));
            r.setCellData(2, rs.getInt(3));
            r.setCellData(3, rs.getString(4));
        }
        mdlPrincipal.fireTableDataChanged();
        // Closing the statement also releases its result set before the connection is closed.
        rs.getStatement().close();
        c.close();
    }

    /**
     * Refuses removal when any newer budget (EMO) commitment exists in the organ and exercise.
     * Example: the import's highest EMO id is 135 and the overall highest is 140, so it alerts and
     * returns false. With verificarExtra it repeats the test for extra-budget (EME) commitments.
     * It runs on the caller's transaction and changes nothing.
     */
    private boolean podeRemoverEmpenho(EddyConnection transacao, int idOrigem, String origem, boolean verificarExtra) throws SQLException {
        String sqlEmpenho = "select max(ID_EMPENHO) from CONTABIL_EMPENHO where ID_ORIGEM = ? and TIPO_DESPESA = ? and ORIGEM = ?";
        PreparedStatement ps = transacao.prepareStatement(sqlEmpenho);
        ps.setInt(1, idOrigem);
        ps.setString(2, "EMO");
        ps.setString(3, origem);
        ResultSet rs = ps.executeQuery();
        // An aggregate with no GROUP BY always yields exactly one row, so next() needs no check.
        rs.next();
        // getInt returns 0 when max is SQL NULL, meaning this import has no EMO commitment.
        int id_empenho_maior_importado = rs.getInt(1);
        ps.close();

        String sql = "select max(ID_EMPENHO) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and ID_ORGAO = ? and ID_EXERCICIO = ?";
        ps = transacao.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        rs = ps.executeQuery();
        rs.next();
        int id_empenho_maior = rs.getInt(1);
        ps.close();

        // A zero import maximum skips the test, so an import with no EMO rows never blocks removal
        // on this check.
        if (id_empenho_maior_importado != 0 && id_empenho_maior > id_empenho_maior_importado) {
            Util.mensagemAlerta("Há empenho orçamentário lançado após a importação. Remoção cancelada.");
            return false;
        }

        // Only FOLHATXT imports are also checked for EME commitments.
        if (!verificarExtra) {
            return true;
        }

        ps = transacao.prepareStatement(sqlEmpenho);
        ps.setInt(1, idOrigem);
        ps.setString(2, "EME");
        ps.setString(3, origem);
        rs = ps.executeQuery();
        rs.next();
        id_empenho_maior_importado = rs.getInt(1);
        ps.close();

        sql = "select max(ID_EMPENHO) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EME' and ID_ORGAO = ? and ID_EXERCICIO = ?";
        ps = transacao.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        rs = ps.executeQuery();
        rs.next();
        id_empenho_maior = rs.getInt(1);
        ps.close();

        if (id_empenho_maior_importado != 0 && id_empenho_maior > id_empenho_maior_importado) {
            Util.mensagemAlerta("Há empenho extra-orçamentário lançado após a importação. Remoção cancelada.");
            return false;
        }

        return true;
    }

    /**
     * Removes the selected import. Dependent rows go first while the CONTABIL_EMPENHO rows still
     * exist, because the subqueries and the SQL Server id lists both find them through those rows.
     * A refusal from podeRemoverEmpenho returns early, and the finally block still closes the
     * transaction.
     */
    private void remover() {
        // getSelectedRow returns -1 when no row is selected.
        if (tblPrincipal.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione uma importação!");
            return;
        }

        if (!Util.confirmado("Tem certeza que deseja prosseguir?")) {
            return;
        }

        EddyConnection c = acesso.novaTransacao();

        try {
            // Column 0 was filled from rs.getInt, so the cell holds an Integer.
            int idOrigem = (Integer) mdlPrincipal.getValueAt(tblPrincipal.getSelectedRow(), 0);
            String origem = (String) mdlPrincipal.getValueAt(tblPrincipal.getSelectedRow(), 3);
            // Only FOLHATXT imports get the extra-budget check and the COMPRA deletion.
            boolean verificarExtra = origem.equals("FOLHATXT");

            if (!podeRemoverEmpenho(c, idOrigem, origem, verificarExtra)) {
                return;
            }

            // These lists are filled only in the SQL Server branch; the other branches rely on
            // subqueries and leave them empty.
            ArrayList<Integer> id_regempenho = new ArrayList();
            ArrayList<Integer> id_compra = new ArrayList();

            String sql;

            if (acesso.isSqlServer()) {

                String sql_id_regempenho = "SELECT E.ID_REGEMPENHO , e.id_compra FROM CONTABIL_EMPENHO E "
                        + "\n\tWHERE E.ORIGEM = " + Util.quotarStr(origem) + " "
                        + "\n\tAND E.ID_ORIGEM = " + idOrigem;

                ResultSet qry = acesso.createEddyStatement().executeQuery(sql_id_regempenho);

                while (qry.next()) {//varro todos 
                    id_regempenho.add(qry.getInt("ID_REGEMPENHO"));
                    id_compra.add(qry.getInt("id_compra"));
                }

                String sql_delete;
                PreparedStatement ps;

                for (int i = 0; id_regempenho.size() != i; i++) {
                    sql_delete = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = ?";
                    ps = c.prepareStatement(sql_delete);
                    // Integer.hashCode returns the int value itself, so this binds the
                    // commitment's ID_REGEMPENHO.
                    ps.setInt(1, id_regempenho.get(i).hashCode());;

                    ps.executeUpdate();
                    ps.close();
                }

            } else {

                // The correlated subquery matches only retentions whose commitment belongs to this
                // origin and import id.
                sql = "delete from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = (select E.ID_REGEMPENHO from CONTABIL_EMPENHO E where E.ID_REGEMPENHO = R.ID_REGEMPENHO and E.ORIGEM = ? and E.ID_ORIGEM = ?)";
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setString(1, origem);
                ps.setInt(2, idOrigem);

                ps.executeUpdate();
            }

            sql = "";

            // Purchases are removed only for FOLHATXT imports, limited to the current exercise and
            // organ.
            if (origem.equals("FOLHATXT")) {

                if (acesso.isSqlServer()) {

                    String sql_delete;
                    PreparedStatement ps;

                    for (int i = 0; id_compra.size() != i; i++) {
                        //verificando se es tem um id_compra, em algum contabil_compra, do arquivo retirado, e caso tenha excluir 
                        if (id_compra.get(i).hashCode() != 0) {
                            // A zero id comes from getInt on a NULL ID_COMPRA, so commitments
                            // without a purchase are skipped.
                            sql_delete = "delete from COMPRA where ID_COMPRA = ? and ID_EXERCICIO = ? and ID_ORGAO = ?";

                            ps = c.prepareStatement(sql_delete);
                            ps.setInt(1, id_compra.get(i).hashCode());
                            ps.setInt(2, Global.exercicio);
                            ps.setString(3, Global.Orgao.id);

                            ps.executeUpdate();
                            ps.close();
                        }
                    }

                } else {

                    // Deletes each purchase referenced by a commitment of this import, restricted
                    // to the current exercise and organ.
                    sql = "delete from COMPRA C where C.ID_COMPRA = (select E.ID_COMPRA from CONTABIL_EMPENHO E where E.ID_COMPRA = C.ID_COMPRA and E.ORIGEM = ? and E.ID_ORIGEM = ?) "
                            + "and C.ID_EXERCICIO = ? and C.ID_ORGAO = ?";

                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setString(1, origem);
                    ps.setInt(2, idOrigem);
                    ps.setInt(3, Global.exercicio);
                    ps.setString(4, Global.Orgao.id);

                    ps.executeUpdate();
                }
            }

            // Liquidations are cleared through the same id list or subquery as retentions, before
            // the commitments they point to are deleted.
            if (acesso.isSqlServer()) {
                String sql_delete;
                PreparedStatement ps;

                for (int i = 0; id_regempenho.size() != i; i++) {
                    sql_delete = "delete from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = ?";
                    ps = c.prepareStatement(sql_delete);
                    ps.setInt(1, id_regempenho.get(i).hashCode());

                    ps.executeUpdate();
                    ps.close();
                }
            } else {

                sql = "delete from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = (select E.ID_REGEMPENHO from CONTABIL_EMPENHO E where E.ID_REGEMPENHO = L.ID_REGEMPENHO and E.ORIGEM = ? and E.ID_ORIGEM = ?)";
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setString(1, origem);
                ps.setInt(2, idOrigem);

                ps.executeUpdate();
            }

            sql = "delete from CONTABIL_EMPENHO where ORIGEM = ? and ID_ORIGEM = ? and ID_ORIGEM_EXTRA IS NOT NULL";
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, origem);
            ps.setInt(2, idOrigem);

            ps.executeUpdate();

            // The rows with ID_ORIGEM_EXTRA set are deleted before the remaining rows, in the same
            // transaction, so a failure of the second delete rolls back the whole removal.
            sql = "delete from CONTABIL_EMPENHO where ORIGEM = ? and ID_ORIGEM = ?";
            ps = c.prepareStatement(sql);
            ps.setString(1, origem);
            ps.setInt(2, idOrigem);

            ps.executeUpdate();

            Util.mensagemInformacao("Lançamentos removidos com sucesso!");

            // Commits every delete at once; preencher then reloads the list in a separate
            // transaction.
            c.commit();
            preencher();

        } catch (SQLException ex) {
            // Rolls back all deletes of this removal and shows the driver's error text after the
            // message.
            try {
                c.rollback();
                Util.mensagemErro("Falha ao remover folha!" + ex.getMessage());
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        } finally {
            // Runs on every path, including the early returns after the checks.
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        btRemover = new JButton();
        lbStatus = new JLabel();

        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Remover importação");
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        btRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        btRemover.setText("Remover");
        btRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btRemoverActionPerformed(evt);
            }
        });

        lbStatus.setFont(new java.awt.Font("Dialog", 1, 11));
        lbStatus.setText("Removendo...");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lbStatus)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btRemover, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btRemover)
                    .addComponent(lbStatus))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Shows the status label and disables the button while remover runs synchronously on the
     * calling thread. Both are restored afterwards, whether remover succeeded, refused or caught
     * an error.
     */
    private void btRemoverActionPerformed(ActionEvent evt) {
        lbStatus.setVisible(true);
        btRemover.setEnabled(false);
        remover();
        lbStatus.setVisible(false);
        btRemover.setEnabled(true);
    }
    // Variables declaration - do not modify 
    private JButton btRemover;
    private JScrollPane jScrollPane1;
    private JLabel lbStatus;
    private JTable tblPrincipal;
    // End of variables declaration 

}
