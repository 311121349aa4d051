/*
 * Lets the user pick a month and renumber that month's EMO empenhos for the current
 * Global.exercicio and Global.Orgao.id, continuing after the highest EMO number dated in the
 * previous month. The Acesso constructor builds the Swing form, centres it, stores acesso and
 * fills the month combo. The Confirmar button or F6 calls ok(), which opens one transaction from
 * acesso and checks mesEncerrado() before any update. It then runs two passes over the month's
 * empenhos, moving the linked SEO, SOA and EOA records and the payment histories along, and either
 * commits or rolls back. Cancelar or F5 just disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgRenumerarEmpenho extends HotkeyDialog {
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JComboBox comboMes;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JTextPane jTextPane1;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;

    /**
     * Lays out three regions on the content pane's BorderLayout: the title header at NORTH, the
     * body with the month combo and warning text at CENTER, and the button bar at SOUTH. pack()
     * sizes the dialog from preferred sizes, but centralizar_form later replaces that with a fixed
     * 400x300.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        // Created empty; its items come from preencherMes, so its selected index only stands for a
        // month after the Acesso constructor has run.
        comboMes = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RENUMERAR EMPENHOS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione o mês para renumeração");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 56, Short.MAX_VALUE)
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
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labSubTitulo))
                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button click and the F5 hotkey both route to fechar(), so cancelling behaves the
        // same either way.
        btnCancelar.addActionListener(new ActionListener() {

            @Override
                    public void actionPerformed(ActionEvent evt) {
                        btnCancelarActionPerformed(evt);
                    }
                });

                btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Confirmar");
        // The Confirmar button runs the renumbering in ok(), the same entry point as eventoF6 and
        // EventoF6.
        btnImprimir.addActionListener(new ActionListener() {

            @Override
                    public void actionPerformed(ActionEvent evt) {
                        btnImprimirActionPerformed(evt);
                    }
                });

                jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
                jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

                GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(137, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setText("Mês");

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/mensagem_16.png")));

        jScrollPane1.setBorder(null);

        jTextPane1.setBackground(new java.awt.Color(255, 255, 255));
        jTextPane1.setFont(new java.awt.Font("Dialog", 0, 11));
        jTextPane1.setForeground(new java.awt.Color(204, 0, 0));
        jTextPane1.setText("É de total responsabilidade do usuário a renumeração de empenhos, sendo irreversível as modificações efetuadas.");
        jScrollPane1.setViewportView(jTextPane1);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addContainerGap(294, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(192, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(28, 28, 28)
                .add(jLabel2))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
         ok();
    }

    /**
     * HotkeyDialog callback for F5, mapped to the same action as the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * HotkeyDialog callback for F6, mapped to the same action as the Confirmar button.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * The F3, F4 and F12 actions are bound in configurarAtalhos but do nothing when fired.
     */
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Enter moves focus to the next component so the form can be filled from the keyboard.
            // The key is left alone only when the focus owner's class is exactly JButton, so a
            // JButton subclass still has its focus transferred.
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private Acesso acesso;

    /**
     * Binds each key in pnlCorpo's WHEN_IN_FOCUSED_WINDOW input map, so it fires while any
     * component of this window has focus. The string key links the input-map entry to the action
     * registered under the same name in the action map.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0, false), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0, false), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    private int n_tent = 0;

    /**
     * Creates new form DlgRenumerarEmpenho
     */
    public DlgRenumerarEmpenho(java.awt.Frame parent, boolean modal) {
        // Builds only the dialog shell: components, centering, acesso and the month list are set
        // up by the Acesso constructor, so a dialog made with this one alone has a null comboMes
        // and a null acesso.
        super(parent, modal);
    }

    /**
     * Creates new form DlgRenumerarEmpenho
     */
    public DlgRenumerarEmpenho(Acesso acesso) {

        // No owner frame and modal=true, so the dialog blocks its caller until closed.
        // initComponents must run before preencherMes, because preencherMes fills the comboMes
        // that initComponents creates.
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        preencherMes();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Errors while closing are printed and swallowed, so releasing the transaction never throws
     * out of ok() on top of the outcome it has already reported.
     */
    private void fecharTransacao(EddyConnection transacao) {
        try {
            transacao.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows an alert and returns true when the selected month is closed for accounting. It queries
     * through the shared connection of acesso, separate from the transaction used in ok().
     */
    private boolean mesEncerrado() {
        // The combo index is passed as the month number. This works because preencherMes puts a
        // blank entry at index 0, so JANEIRO is 1 and DEZEMBRO is 12.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, comboMes.getSelectedIndex())) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }

    public void centralizar_form() {
        // The fixed size replaces the one from pack(). On a 1920x1080 screen, x = (1920 - 400) / 2
        // = 760 and y = (1080 - 300) / 2 = 390, which centres the window.
        setSize(400, 300);
        Dimension d = getToolkit().getScreenSize();
        int x = (int) (d.getWidth() - getSize().getWidth());
        int y = (int) (d.getHeight() - getSize().getHeight());
        x /= 2;
        y /= 2;
        setLocation(x, y);
    }

    private void ok() {
        // Next temporary number for the first pass, counting down from -1: the first empenho gets
        // -1, the second -2, and so on.
        int registro = -1;
        ResultSet qry = null;
        Statement stmt;
        int novo_numero;
        String sql_update;
        // Both passes read and write through this single transaction, so all their updates are
        // committed or rolled back together.
        EddyConnection transacao = acesso.novaTransacao();
        String sql = "";
        String where;
        // The starting number comes from the previous month. With MARÇO selected (index 3),
        // mes_anterior is 2, and the query takes the highest EMO ID_EMPENHO dated in month 2 for
        // this exercicio and orgao. Selecting JANEIRO gives month 0, which matches no row.
        int mes_anterior = comboMes.getSelectedIndex() - 1;
        where = "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND EXTRACT(MONTH FROM E.DATA) = " + mes_anterior;
        sql = "SELECT MAX(E.ID_EMPENHO)FROM CONTABIL_EMPENHO E\n" + where;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            // MAX over zero rows returns one row holding SQL NULL, and getInt reads NULL as 0. So
            // an empty previous month yields novo_numero 1, while a previous maximum of 57 yields
            // 58.
            if (qry.next()) {
                novo_numero = qry.getInt(1) + 1;
            } else {
                novo_numero = 1;
            }
            qry.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            fecharTransacao(transacao);
            // No update has been made yet at this point, so the transaction only needs closing,
            // not a rollback.
            throw new RuntimeException("Falha ao buscar empenho do mes anterior.", ex.getCause());
        }
        where = "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "\nAND EXTRACT(MONTH FROM E.DATA) = " + comboMes.getSelectedIndex() + "\n"
                + "ORDER BY E.DATA, E.ID_EMPENHO";
        // Selects the chosen month's EMO empenhos in date order, then by current number, so new
        // numbers follow chronology. Because of the inner join on FORNECEDOR, an empenho with no
        // supplier row for the same orgao is neither given a temporary number nor renumbered.
        sql = "SELECT E.ID_REGEMPENHO, E.DATA, E.ID_EMPENHO, E.ID_SUBELEMENTO, E.ID_FICHA, E.ID_FORNECEDOR, F.NOME, E.ID_META\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        System.out.println(sql + where);

        // The closed-month check runs after the starting number is read but before any update; a
        // closed month leaves every row untouched.
        if (!mesEncerrado()) {

            try {
                qry = transacao.createEddyStatement().executeQuery(sql + where);
                stmt = null;
                String sql_sub;

                // numeros temporarios negativos para evitar conflito durante a renumeracao
                while (qry.next()) {
                    // Moving each row to a negative number first frees the target range. For
                    // example, if the new sequence starts at 58 and a not-yet-processed empenho
                    // already holds 59, writing 59 directly could clash with it before it is
                    // renumbered itself.
                    sql_update = "update CONTABIL_EMPENHO E SET E.ID_EMPENHO = " + (registro) + "\n"
                            + "WHERE E.ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");
                    stmt = transacao.createEddyStatement();
                    stmt.executeUpdate(sql_update);
                    stmt.close();

                    // Finds the SEO, SOA and EOA records that share this EMO's old ID_EMPENHO and
                    // moves them to the same temporary number, keeping them linked. The old number
                    // is read from qry, which still holds it after the update above. This lookup
                    // is not filtered by month.
                    sql_sub = "select E.ID_REGEMPENHO, F.ID_FORNECEDOR, E.NUMERO, E.ID_SUBELEMENTO, F.NOME FROM contabil_empenho E\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                            + "where E.TIPO_DESPESA in ('SEO', 'SOA', 'EOA') \n"
                            + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and E.ID_EMPENHO = " + qry.getString("ID_EMPENHO");
                    ResultSet qry_sub = transacao.createEddyStatement().executeQuery(sql_sub);
                    while (qry_sub.next()) {
                        sql_update = "update CONTABIL_EMPENHO E SET E.ID_EMPENHO = " + (registro) + "\n"
                                + "WHERE E.ID_REGEMPENHO = " + qry_sub.getString("ID_REGEMPENHO");
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql_update);
                        stmt.close();
                    }

                    // One temporary number per EMO group, so each group stays distinct until the
                    // second pass.
                    registro--;
                }
                /**
                 * ***********************
                 * ATRIBUI NOVO NUMERO
                 * *************************
                 */
                qry.close();
                // The same month query runs again and now returns the EMO rows carrying their
                // temporary negative numbers. Each ID_EMPENHO read below therefore picks out one
                // group built by the first pass.
                qry = transacao.createEddyStatement().executeQuery(sql + where);
                while (qry.next()) {
                    // This lookup includes EMO itself, so the EMO row and its SEO, SOA and EOA
                    // records all receive novo_numero in the inner loop. sql is overwritten here;
                    // the month query is not needed after the re-query above.
                    sql = "select E.ID_REGEMPENHO, F.ID_FORNECEDOR, E.NUMERO, E.ID_SUBELEMENTO, F.NOME FROM contabil_empenho E\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                            + "where E.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
                            + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and E.ID_EMPENHO = " + qry.getString("ID_EMPENHO");
                    ResultSet qry_sub = transacao.createEddyStatement().executeQuery(sql);
                    while (qry_sub.next()) {
                        // Every record found under the temporary number gets the same final
                        // number, with one update per record keyed by ID_REGEMPENHO.
                        sql = "update CONTABIL_EMPENHO E SET E.ID_EMPENHO = " + (novo_numero) + "\n"
                                + "WHERE E.ID_REGEMPENHO = " + qry_sub.getString("ID_REGEMPENHO");
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();

                        String numero_sub = "";
                        // Column 3 is E.NUMERO. A positive value appends "/" plus the number
                        // formatted by Util.formatar with pattern "00"; with NUMERO 0 and
                        // novo_numero 58, the history reads "PAGTO EMP.58 " followed by the
                        // supplier NOME.
                        if (qry_sub.getInt(3) > 0) {
                            numero_sub = "/" + Util.formatar("00", qry_sub.getInt(3));
                        }
                        // Overwrites HISTORICO on every CONTABIL_PAGAMENTO row of this record,
                        // replacing whatever text it held, so the payment description shows the
                        // new number.
                        sql = "update CONTABIL_PAGAMENTO P SET P.HISTORICO = " + Util.quotarStr("PAGTO EMP."
                                + (novo_numero) + numero_sub + " " + qry_sub.getString("NOME")) + "\n"
                                + "WHERE P.ID_REGEMPENHO = " + qry_sub.getString("ID_REGEMPENHO");
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();
                    }
                    // Incremented once per EMO group, not once per record. Related records share
                    // their EMO's number, and the next EMO in date order takes the following one.
                    novo_numero++;
                }
                // Reached only after both passes finish. An SQLException in either pass leads to
                // the rollback below instead, which discards the temporary numbers along with
                // every other change.
                transacao.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
                try {
                    transacao.rollback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // return skips the success message and fechar() below, so the dialog stays open
                // for another attempt.
                Util.mensagemAlerta("Falha na renumeração!");
                return;
            } finally {
                // The commit happens only when every update succeeded; on a SQLException the
                // transaction is rolled back. The transaction is always closed here.
                fecharTransacao(transacao);
            }

        } else {
            // Month closed: mesEncerrado has already warned the user, and the transaction is
            // closed without any update having been made.
            fecharTransacao(transacao);
        } // fim mes aberto
        Util.mensagemAlerta("Renumeração efetuada!");
        fechar();
    }

    private void preencherMes() {
        // The blank first item keeps each month's combo index equal to its month number. ok() and
        // mesEncerrado rely on this because they read getSelectedIndex rather than the item's
        // value.
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }
}
