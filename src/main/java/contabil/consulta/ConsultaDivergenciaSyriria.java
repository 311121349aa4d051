/*
 * Lets the user pick an XML trial-balance file, parses it with XStream, and compares its monthly
 * account values with the ledger. Each monthly movement in the file is checked against the chart
 * of accounts for the current exercise. For level-6 accounts, it sums ledger debits and credits
 * for the file's month and for the earlier months. It then derives the final balance and adds a
 * table row only where a value differs. The check runs on a background thread while a progress
 * dialog is shown, and closing that dialog stops the thread. Both the F5 key and the close button
 * call the caller's closeAction, and both the F6 key and the verify button run the same check.
 */
package contabil.consulta;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class ConsultaDivergenciaSyriria extends HotkeyPanel {

    /**
     * Model of jTable1, emptied at the start of each check and given one row per divergent
     * account; it is only valid after initComponents has installed it.
     */
    private DefaultTableModel mdl;
    private Acesso acesso;
    /**
     * Supplied by the caller and run by both F5 and the close button; the panel does no teardown
     * of its own.
     */
    private Callback closeAction;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JTextField jTextField1;

    public ConsultaDivergenciaSyriria(Acesso acesso, Callback closeAction) {
        this.acesso = acesso;
        this.closeAction = closeAction;

        initComponents();

        // The cast holds because initComponents installs an anonymous DefaultTableModel subclass,
        // and it must come after initComponents or jTable1 would still be null.
        mdl = (DefaultTableModel) jTable1.getModel();
    }

    /**
     * Maps the F5 hotkey to the same close callback as jButton3.
     */
    protected void eventoF5() {
        closeAction.acao();
    }

    /**
     * Maps the F6 hotkey to the same check as jButton2.
     */
    protected void eventoF6() {
        verificar();
    }

    /**
     * Compares each six-level account of an Syriria monthly trial balance file with the ledger
     * totals for the same account, exercise and month, and lists only the accounts where at least
     * one of the four values differs.
     */
    private void verificar() {
        // Only rejects a blank path; a path that does not exist fails later in FileInputStream and
        // is reported by the worker's catch.
        if (jTextField1.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Digite o caminho do arquivo de Balancete Contábil!");
            return;
        }

        // Created before the worker so the worker can update its label and dispose it when done.
        final DlgProgresso dlg = new DlgProgresso((Window) this.getTopLevelAncestor());
        dlg.setIndeterminado(true);
        dlg.getLabel().setText("Aguarde...");

        final Thread thread = new Thread() {
            @Override
            public void run() {
                // The inner finally disposes the dialog before the outer catch shows an error, so
                // the progress dialog is gone when the message appears.
                try {
                    try {
                        // Clears earlier results so a rerun shows only the divergences of the
                        // current file.
                        mdl.setRowCount(0);
                        File f = new File(jTextField1.getText());
                        FileInputStream fis = new FileInputStream(f);
                        // The stream and this transaction connection are both closed in the inner
                        // finally, whether parsing and queries succeed or fail.
                        EddyConnection c = acesso.novaTransacao();
                        try {
                            // XStream starts by denying every type, then allows only primitives,
                            // null, strings, collections, maps, dates, java.math types and classes
                            // under the syriria package tree, so the file can only build those
                            // kinds of objects.
                            XStream x = new XStream();
                            x.addPermission(NoTypePermission.NONE);
                            x.addPermission(NullPermission.NULL);
                            x.addPermission(PrimitiveTypePermission.PRIMITIVES);
                            x.allowTypeHierarchy(Collection.class);
                            x.allowTypeHierarchy(Map.class);
                            x.allowTypeHierarchy(Date.class);
                            x.allowTypes(new Class[]{String.class});
                            x.allowTypesByWildcard(new String[]{"java.math.*", "syriria.**"});
                            // ExportarContasContabeis configures x after the permissions are set
                            // and before fromXML, so parsing uses that configuration; a root
                            // object of another type makes the cast fail and is reported by the
                            // catch.
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            BalanceteContabilGeral_ bal = (BalanceteContabilGeral_) x.fromXML(fis);

                            // Shows the month and year from the file's descriptor, the same month
                            // used in the ledger queries below.
                            dlg.getLabel().setText("Analisando dados do mês " + bal.getDescritor().getMesExercicio() + " (" + bal.getDescritor().AnoExercicio + ")");

                            for (MovimentoMensal_ mm : bal.getMovimentoContabil()) {
                                // Ordering NIVEL descending puts the highest level first when the
                                // account code matches more than one row in the exercise.
                                String sql = "select NIVEL from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio + " order by 1 desc";
                                // Null when the account code is not in the chart for the current
                                // exercise; such accounts are skipped by the check below.
                                Integer nivel = acesso.getPrimeiroValorInt(c, sql);

                                // somente contas de 6 níveis
                                if (nivel != null && nivel == 6) {
                                    // Debit and credit totals for the current organ, exercise and
                                    // account in exactly the file's month; SUM over no matching
                                    // rows yields one row of NULLs, which getDouble reads as 0.
                                    sql = ""
                                            + "select sum(R.VL_DEBITO) as vl_debito, sum(R.VL_CREDITO) as vl_credito from CONTABIL_RAZAO R\n"
                                            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                                            + "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                                            + " R.ID_EXERCICIO = " + Global.exercicio + " and P.ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and "
                                            + " R.MES = " + bal.getDescritor().getMesExercicio();
                                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                                    double vl_credito, vl_debito, vl_inicial, vl_final;
                                    // An aggregate query normally returns one row; the else branch
                                    // only covers an empty result set.
                                    if (rs.next()) {
                                        vl_credito = rs.getDouble("vl_credito");
                                        vl_debito = rs.getDouble("vl_debito");
                                    } else {
                                        vl_credito = 0;
                                        vl_debito = 0;
                                    }
                                    // Closes the statement behind rs before rs is reused for the
                                    // next query.
                                    rs.getStatement().close();

                                    // Opening balance as credits minus debits over every earlier
                                    // month of the exercise; for month 1 no rows match, so it
                                    // comes out as 0.
                                    sql = ""
                                            + "select sum(R.VL_CREDITO) - sum(R.VL_DEBITO) as vl_inicial from CONTABIL_RAZAO R\n"
                                            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                                            + "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                                            + " R.ID_EXERCICIO = " + Global.exercicio + " and P.ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and "
                                            + " R.MES < " + bal.getDescritor().getMesExercicio();
                                    rs = c.createEddyStatement().executeQuery(sql);
                                    if (rs.next()) {
                                        vl_inicial = rs.getDouble(1);
                                    } else {
                                        vl_inicial = 0;
                                    }
                                    rs.getStatement().close();

                                    // final balance; initial and final are compared as absolute values
                                    vl_final = vl_inicial + vl_credito - vl_debito;
                                    // Example: opening -100, credit 20, debit 50 gives final -100
                                    // + 20 - 50 = -130, so the file's values are compared against
                                    // 100 and 130.
                                    if (vl_inicial < 0) {
                                        vl_inicial *= -1;
                                    }
                                    if (vl_final < 0) {
                                        vl_final *= -1;
                                    }

                                    // verify
                                    boolean inc = false;
                                    // Each difference is ledger minus file, signed, and stays 0
                                    // for a value that matches.
                                    double inc_vl_inicial = 0, inc_mov_deb = 0, inc_mov_cre = 0, inc_vl_final = 0;
                                    // Both sides go through Util.truncarValor with 2 before the
                                    // exact != test, so they are compared at the same precision.
                                    if (Util.truncarValor(vl_inicial, 2) != Util.truncarValor(mm.getMovimentoContabil().getSaldoInicialDbl(), 2)) {
                                        inc = true;
                                        inc_vl_inicial = vl_inicial - mm.getMovimentoContabil().getSaldoInicialDbl();
                                    }
                                    if (Util.truncarValor(vl_debito, 2) != Util.truncarValor(mm.getMovimentoContabil().getMovimentoDebitoDbl(), 2)) {
                                        inc = true;
                                        inc_mov_deb = vl_debito - mm.getMovimentoContabil().getMovimentoDebitoDbl();
                                    }
                                    if (Util.truncarValor(vl_credito, 2) != Util.truncarValor(mm.getMovimentoContabil().getMovimentoCreditoDbl(), 2)) {
                                        inc = true;
                                        inc_mov_cre = vl_credito - mm.getMovimentoContabil().getMovimentoCreditoDbl();
                                    }
                                    if (Util.truncarValor(vl_final, 2) != Util.truncarValor(mm.getMovimentoContabil().getSaldoFinalDbl(), 2)) {
                                        inc = true;
                                        inc_vl_final = vl_final - mm.getMovimentoContabil().getSaldoFinalDbl();
                                    }

                                    // Only accounts with at least one mismatch get a row; the nine
                                    // values follow the column order of the headers in
                                    // initComponents, with opening and final balances as absolute
                                    // values.
                                    if (inc) {
                                        Vector row = new Vector();
                                        row.add(mm.getCodigoContabil().getContaContabil());
                                        row.add(vl_inicial);
                                        row.add(vl_debito);
                                        row.add(vl_credito);
                                        row.add(vl_final);
                                        row.add(inc_vl_inicial);
                                        row.add(inc_mov_deb);
                                        row.add(inc_mov_cre);
                                        row.add(inc_vl_final);
                                        mdl.addRow(row);
                                    }
                                }
                            }
                        } finally {
                            // Runs even when parsing or a query throws, so the file handle and
                            // connection are released before the error is shown.
                            fis.close();
                            c.close();
                        }
                    } finally {
                        dlg.dispose();
                    }
                } catch (Exception ex) {
                    // Reports any failure of the run, such as a missing file, unreadable XML or a
                    // failing query, with the same message.
                    Util.erro("Falha ao analisar informações.", ex);
                }
            }
        };
        // Closing the progress dialog stops the worker with Thread.stop; the resulting ThreadDeath
        // is an Error, so the finally blocks still run but the catch (Exception) shows no message.
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
            }
        });
        // The worker is started before the dialog is shown, so the check begins even if setVisible
        // blocks the calling thread.
        thread.start();
        dlg.setVisible(true);
    }

    /**
     * Builds the path field with a browse button, a sortable read-only nine-column table, and the
     * close and verify buttons, all placed with GroupLayout.
     */
    private void initComponents() {

        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jButton2 = new JButton();
        jButton3 = new JButton();

        jTextField1.setFont(new Font("Dialog", Font.PLAIN, 11));

        jButton1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jButton1.setText("Procurar");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Caminho do balancete contábil (Syriria):");

        // With the Double column classes below, the row sorter orders the value columns
        // numerically rather than as text.
        jTable1.setAutoCreateRowSorter(true);
        jTable1.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{
                    "Conta", "Saldo inicial", "Mov. débito", "Mov. crédito", "Saldo final", "Dif. saldo ini.", "Dif. mov. déb.", "Dif. mov. créd.", "Dif. saldo final"
                }
        ) {

            // Column classes match the values added in verificar: the account code as String and
            // eight Double amounts.
            Class[] types = new Class[]{
                String.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class
            };
            // Every cell is read-only; results are filled only by verificar.
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);
        // Guards the width setting for when the model has no columns.
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setPreferredWidth(100);
        }

        jButton2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton2.setText("F6 - Verificar diferenças");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton3.setText("F5 - Fechar");
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // Stacks the label, the path row, the stretching table and the button row vertically; the
        // table and the path field take the extra space.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                                .addComponent(jLabel1, GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButton1))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jButton3)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButton2)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jButton1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButton2)
                                .addComponent(jButton3))
                        .addContainerGap())
        );
    }

    /**
     * Opens a chooser through showSaveDialog and writes the chosen absolute path into the field
     * only on approval; cancelling leaves the field unchanged.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        JFileChooser jFileChooser = new JFileChooser();
        if (jFileChooser.showSaveDialog(jFileChooser) == JFileChooser.APPROVE_OPTION) {
            String cam = jFileChooser.getSelectedFile().getAbsoluteFile().toString();
            jTextField1.setText(cam);
        }
    }

    /**
     * Same check as F6.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        verificar();
    }

    /**
     * Same close callback as F5.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        closeAction.acao();
    }
}
