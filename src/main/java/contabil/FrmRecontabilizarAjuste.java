/*
 * Modal dialog that rewrites the debit and credit accounts of event items in exercise 2015 whose
 * debit or credit account is not at level 6, looking each replacement up by the account's plan
 * code. The adjust button starts a worker thread. That thread opens a transaction from the Acesso,
 * calls ajustarNivelEventos only when the events checkbox is ticked, and commits unless the cancel
 * button has set cancelar. Any exception rolls back the whole transaction. ajustarNivelEventos
 * first counts the matching items to size the progress bar, then resolves each item's accounts
 * through getMimeRix and issues one update per row. Progress text goes to a read-only log area
 * through addLog.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmRecontabilizarAjuste extends HotkeyDialog {

    /**
     * Supplies the transaction opened in ajustar and the database type passed to EddyConnection in
     * ConnectionModelo.
     */
    private Acesso acesso;
    /**
     * Set by the cancel button and read by the worker thread after the adjustment step; when true,
     * that thread skips the commit and the success message.
     */
    private boolean cancelar = false;
    private JButton btnExportar;
    /**
     * When ticked, a run includes ajustarNivelEventos; when clear, a run makes no update and just
     * commits the empty transaction.
     */
    private JCheckBox chkCriarFicha;
    /**
     * Picks which of the two server URLs ConnectionModelo connects to.
     */
    private JCheckBox chkLocal;
    private JButton jButton3;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel lblAno2;
    private JLabel lbprogresso;
    private JPanel pnlCorpo;
    private JProgressBar progresso;
    private JTextArea txtLog;

    public FrmRecontabilizarAjuste(Acesso acesso) {
        super((Frame) null, true);
        this.acesso = acesso;
        initComponents();
        // ALWAYS_UPDATE makes the caret follow document changes made from any thread, so the log
        // keeps scrolling even though addLog is called from the worker thread.
        DefaultCaret caret = (DefaultCaret) txtLog.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        // The status label starts hidden, and no later step in this class makes it visible.
        lbprogresso.setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds three stacked areas. A white header holds the title (NORTH). The body holds the
        // events checkbox, status label, progress bar and log (CENTER). A bottom bar holds the
        // network checkbox and the two buttons (SOUTH).
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        lbprogresso = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();
        lblAno2 = new JLabel();
        progresso = new JProgressBar();
        chkCriarFicha = new JCheckBox();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        btnExportar = new JButton();
        chkLocal = new JCheckBox();

        // With DISPOSE_ON_CLOSE, closing the window disposes it, and that raises the windowClosed
        // event routed to formWindowClosed below.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Gestão Fiscal");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("Ajuste Recontabilização");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout.createParallelGroup(
                        GroupLayout.LEADING).add(
                        jPanel1Layout.createSequentialGroup().addContainerGap()
                                .add(jLabel1).addContainerGap(493,
                                Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().add(18, 18, 18)
                        .add(jLabel1).addContainerGap(28, Short.MAX_VALUE)));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        lbprogresso.setFont(new Font("Dialog", 0, 11));
        lbprogresso.setText("Status");

        jScrollPane1.setEnabled(false);

        txtLog.setEditable(false);
        txtLog.setColumns(20);
        txtLog.setFont(new Font("Dialog", 0, 10));
        // Wrapping at word boundaries keeps long log messages inside the visible width of the
        // area.
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        lblAno2.setFont(new Font("Dialog", 0, 11));
        lblAno2.setText("Log:");

        progresso.setFont(new Font("Dialog", 0, 11));

        chkCriarFicha.setBackground(new Color(250, 250, 250));
        chkCriarFicha.setFont(new Font("Dialog", 0, 11));
        chkCriarFicha.setText("Ajustar nível Eventos");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout
                .setHorizontalGroup(pnlCorpoLayout.createParallelGroup(
                        GroupLayout.LEADING).add(jSeparator1).add(
                        pnlCorpoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout
                                        .createParallelGroup(
                                                GroupLayout.LEADING)
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup().add(
                                                        chkCriarFicha)
                                                .add(0, 0, Short.MAX_VALUE))
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup().add(
                                                        lbprogresso)
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout
                                                                .createSequentialGroup()
                                                                .add(lblAno2,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        81,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .add(0, 0,
                                                                        Short.MAX_VALUE))
                                                        .add(progresso,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .add(jScrollPane1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                650,
                                                                Short.MAX_VALUE))
                                        .addContainerGap()))));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout
                        .createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkCriarFicha)
                        .add(18, 18, 18)
                        .add(lbprogresso)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(progresso, GroupLayout.PREFERRED_SIZE, 19,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(lblAno2)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 214,
                                Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setMnemonic('C');
        jButton3.setText(" Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        btnExportar.setFont(new Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Ajustar");
        btnExportar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        chkLocal.setFont(new Font("Dialog", 0, 11));
        chkLocal.setText("Network Local");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                jPanel4Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(chkLocal)
                        .addPreferredGap(LayoutStyle.RELATED, 373,
                                Short.MAX_VALUE).add(btnExportar)
                        .addPreferredGap(LayoutStyle.RELATED).add(jButton3)
                        .addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel4Layout
                        .createSequentialGroup()
                        .add(18, 18, 18)
                        .add(jPanel4Layout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(jButton3, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE).add(btnExportar)
                                .add(chkLocal)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // The dialog has a fixed size of 686x505, and a null reference component centers it on the
        // screen.
        setSize(new Dimension(686, 505));
        setLocationRelativeTo(null);
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
    }

    /**
     * Sets cancelar before disposing, so a run already in progress skips its commit when it
     * reaches that check. The dialog closes at once while the worker thread keeps running to its
     * end.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        cancelar = true;
        dispose();
    }

    private void btnExportarActionPerformed(java.awt.event.ActionEvent evt) {
        // Returns right after ajustar starts the worker thread; all database work happens on that
        // thread.
        ajustar();
    }

    /**
     * Optional second connection; ajustar's cleanup closes it only when it is not null.
     */
    private EddyConnection transacaoModelo;

    /**
     * Runs the whole adjustment on a new thread so the per-row queries and updates do not block
     * the dialog's event thread.
     */
    private void ajustar() {
        new Thread() {

            @Override
            public void run() {
				try {
                    // The transaction is opened outside the inner try. If novaTransacao throws,
                    // the outer catch reports the error, and no rollback or close is attempted
                    // because no transaction exists.
                    EddyConnection transacao = FrmRecontabilizarAjuste.this.acesso.novaTransacao();
                    try {

                        // Resets the log to a single space, so the first addLog text follows that
                        // space.
                        txtLog.setText(" ");

						// Stops further presses while the run is in progress; the finally block
						// enables the button again on every outcome.
						btnExportar.setEnabled(false);
                        
                        if (chkCriarFicha.isSelected()) {
                            addLog("Atualizando eventos...", false);
                            ajustarNivelEventos(transacao);
                            addLog("  OK", false);
                        }

                        // After a cancel there is neither commit nor success message, but the
                        // finally block still closes the transaction.
                        if (!cancelar) {
                            transacao.commit();
                            Util.mensagemInformacao("Atualizado com sucesso!");
                        }

                    } catch (Exception e) {
                        // Any failure, including an SQL error from one of the per-row updates or
                        // from the commit itself, undoes every update of this run, so the items
                        // are changed together or not at all.
                        transacao.rollback();
                        Util.erro("Falha ao atualizar diario!", e);
                    } finally {
                        // SQLExceptions from closing are swallowed so that the button is still
                        // enabled again below.
                        try {
                            transacao.close();
                            if (transacaoModelo != null) {
                                transacaoModelo.close();
                            }
                        } catch (SQLException e) {
                        }
                        btnExportar.setEnabled(true);
                    }
                } catch (SQLException ex) {
                    // Reached when opening the transaction fails, or when an SQLException escapes
                    // the inner catch block.
                    Util.erro("Falha ao atualizar", ex);
                }
            }
        }.start();
    }

    /**
     * Appends by rebuilding the whole text. With novaLinha true, a blank line (two newlines) comes
     * before the new text; otherwise the text joins the current line, as "  OK" does after
     * "Atualizando eventos...".
     */
    private void addLog(String linha, boolean novaLinha) {
        if (novaLinha) {
            txtLog.setText(txtLog.getText() + "\n\n" + linha);
        } else {
            txtLog.setText(txtLog.getText() + linha);
        }
        // Moving the caret to the end of the document scrolls the log to the newest text.
        txtLog.setCaretPosition(this.txtLog.getDocument().getLength());
    }

    /**
     * Runs the same joins twice: first a count that sets the progress bar's maximum, then the row
     * query that drives the updates. Each item is joined to the plan accounts of its debit and
     * credit ids, and it qualifies when either account's nivel differs from 6. All queries and
     * updates go through the given transaction, so the caller's single commit or rollback covers
     * them.
     */
    private void ajustarNivelEventos(EddyConnection transacao) throws SQLException {
        String sql = "select count(1)\n"
                + "from contabil_evento e\n"
                + "INNER JOIN contabil_evento_item i ON I.id_evento = E.id_evento AND I.tipo_evento = E.tipo_evento\n"
                + "INNER JOIN contabil_plano_conta PD ON PD.id_regplano = I.id_debito\n"
                + "INNER JOIN contabil_plano_conta PC ON PC.id_regplano = I.id_credito\n"
                + "where e.id_exercicio = 2015\n"
                + "and (PD.nivel <> 6 or PC.nivel <> 6)";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        // A count without grouping always yields one row, so next() needs no check; when nothing
        // matches, max is 0.
        rs.next();

        progresso.setVisible(true);
        progresso.setMinimum(0);
        int max = rs.getInt(1);
        progresso.setMaximum(max);

        // Selects the plan codes (id_plano) of the current accounts next to their ids. getMimeRix
        // looks up the replacements by code, while the update's where clause finds the item by its
        // current ids.
        sql = "select pd.id_plano as debito, pc.id_plano as credito, i.id_debito as debito_atual, i.id_credito as credito_atual, e.*\n"
                + "from contabil_evento e\n"
                + "INNER JOIN contabil_evento_item i ON I.id_evento = E.id_evento AND I.tipo_evento = E.tipo_evento\n"
                + "INNER JOIN contabil_plano_conta PD ON PD.id_regplano = I.id_debito\n"
                + "INNER JOIN contabil_plano_conta PC ON PC.id_regplano = I.id_credito\n"
                + "where e.id_exercicio = 2015\n"
                + "and (PD.nivel <> 6 or PC.nivel <> 6)";

        rs = transacao.createEddyStatement().executeQuery(sql);

        // vl counts processed rows. With a count of 120, the bar reads 1 after the first row and
        // 120 after the last, provided no rows changed between the two queries.
        int vl = 0;
        while (rs.next()) {
            // The console line prints the count before it is incremented, so the first row shows
            // 0/max.
            System.out.println(vl + "/" + max);
            progresso.setValue(++vl);

            // getMimeRix is called with anterior=true, so an id_plano with no entry in
            // contabil_plano_conta_anterior for the current exercise falls back to a level-6 account.
            // Items are matched by the event's ID_EVENTO and TIPO_EVENTO and by the item's current
            // accounts, so each item gets the accounts mapped from its own pair.
            String sql2 = "update contabil_evento_item i set \n"
                    + "i.id_debito = " + getMimeRix(rs.getString("debito"), true, transacao)
                    + "\n, i.id_credito = " + getMimeRix(rs.getString("credito"), true, transacao)
                    + "\nwhere i.ID_EVENTO = " + rs.getInt("ID_EVENTO")
                    + "\nand i.TIPO_EVENTO = " + Util.quotarStr(rs.getString("TIPO_EVENTO"))
                    + "\nand i.id_debito = " + rs.getInt("debito_atual")
                    + "\nand i.id_credito = " + rs.getInt("credito_atual");
            // Each update runs on a new statement of the same transaction while the select's
            // ResultSet is still being read. Example: a row with ID_EVENTO 5, debito_atual 10 and
            // credito_atual 20 changes only the items of event 5 and that type which have exactly
            // those two ids. A lookup that finds nothing writes 0 into that account column.
            transacao.createEddyStatement().executeUpdate(sql2);
        }
    }

    /**
     * Opens a direct JDBC connection to the database file named nomeBanco on one of two servers
     * chosen by chkLocal, with autocommit off and read-only on. It wraps the connection with the
     * session's database type. Driver-loading and connection failures are rethrown as
     * RuntimeException, so callers get no checked exception.
     */
    private EddyConnection ConnectionModelo(String nomeBanco) {

        String url;

        if (chkLocal.isSelected()) {
            url = "jdbc:firebirdsql://192.168.1.1:3050/C:\\Dados\\BancoModelo\\" + nomeBanco;
        } else {
            url = "jdbc:firebirdsql://db.vendor.example:3051/C:\\Dados\\BancoModelo\\" + nomeBanco;
        }

        String driver = "org.firebirdsql.jdbc.FBDriver";
        String usuario = "SYSDBA";
        String senha = "<DB_PASSWORD>";

        try {
            // Loading the class registers the Firebird driver with DriverManager before
            // getConnection is called.
            Class.forName(driver);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }

        try {
            Connection c = DriverManager.getConnection(url, usuario, senha);
            c.setAutoCommit(false);
            c.setReadOnly(true);
            return new EddyConnection(c, acesso.getSgbd());
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps a plan code to an account id for Global.exercicio. It looks first in
     * contabil_plano_conta_anterior and then, only when anterior is true, among the level-6 rows
     * of contabil_plano_conta; it returns 0 when both miss. Example: a code with no row in the
     * first table and a level-6 row with id_regplano 900 gives 900 when anterior is true and 0
     * when it is false.
     */
    private int getMimeRix(String idPlano, boolean anterior, EddyConnection c) throws SQLException {
        // A null code or the code "0" returns 0 without any query.
        if (idPlano == null || idPlano.equals("0")) {
            return 0;
        }

        String sql = "select pa.id_regplano\n"
                + "from contabil_plano_conta_anterior pa\n"
                + "where pa.id_plano = " + Util.quotarStr(idPlano)
                + "\nand pa.id_exercicio = " + Global.exercicio;

        Statement s = c.createEddyStatement();
        ResultSet qry = s.executeQuery(sql);

        // If several rows share the code and exercise, only the first row returned is used.
        if (qry.next()) {
            return qry.getInt(1);
        } else {

            if (anterior) {
                // The level is compared as the string '6', and only level-6 accounts can be the
                // fallback.
                sql = "select p.id_regplano\n"
                        + "from contabil_plano_conta p\n"
                        + "where p.id_plano = " + Util.quotarStr(idPlano)
                        + "\nand p.id_exercicio = " + Global.exercicio
                        + "\nand p.nivel = '6'";

                s = c.createEddyStatement();
                qry = s.executeQuery(sql);

                if (qry.next()) {
                    return qry.getInt(1);
                }
            }

            return 0;
        }
    }
}
