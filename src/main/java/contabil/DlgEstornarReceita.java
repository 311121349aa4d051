/*
 * Reverses automatically imported revenue entries, grouped by guide number (BAR), for the current
 * exercicio and orgao. The Acesso constructor builds the form and fills the BAR combo with one
 * total per guide. The Estornar button or F6 then calls ok, which narrows the rows by the chosen
 * radio option and refuses if any matching row falls in a closed month. Otherwise, for each row,
 * ok deletes it, reverses its ledger posting in a transaction of its own, deletes its bank
 * movement and recalculates the cash balance for its date. acesso must be set before any query
 * runs. On success the dialog closes; a closed month leaves it open, and a failed delete or
 * reversal throws RuntimeException.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class DlgEstornarReceita extends HotkeyDialog {

    /**
     * Only calls the superclass: it neither builds the components nor sets acesso, so txtBAR and
     * acesso stay null unless the Acesso constructor below, which chains here, runs.
     */
    public DlgEstornarReceita(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no parent frame. initComponents must run before preencherBAR
     * because preencherBAR adds items to txtBAR, and acesso must be assigned first because
     * preencherBAR runs its query through it.
     */
    public DlgEstornarReceita(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherBAR();
    }

    /**
     * Disposes the window. It is reached from the Cancelar button, from eventoF5, from the
     * EventoF5 action and at the end of a successful reversal in ok.
     */
    private void fechar() {
        dispose();
    }

    private void preencherBAR() {
        // This lists one combo entry per NUM_GUIA, with the summed VALOR of its automatic REO/REE
        // lines for the current exercicio and orgao. Example: guide 12 with rows of 100.00 and 50.50 is
        // shown as "BAR 0012 " followed by the 150.5 total in Brazilian number format. The guide
        // number itself is stored as the item id.
        String sql = "SELECT L.NUM_GUIA, SUM(L.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE L.TIPO IN ('REO', 'REE') \n"
                + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "(HISTORICO = 'RECEITA DO DIA. AUT.' OR HISTORICO = 'RECEITA EXTRA DO DIA. AUT.' OR HISTORICO = 'RENDIMENTOS AUT.')\n"
                + "GROUP BY L.NUM_GUIA\n"
                + "ORDER BY 1";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Each grouped row adds one item. With no matching rows the combo stays empty, and ok
        // later returns at its null-selection check.
        while (qry.next()) {
            txtBAR.addItem(new CampoValor("BAR " + Util.formatar("0000", qry.getInt("NUM_GUIA")) + " " + Util.parseSqlToBrFloat(qry.getDouble("TOTAL")), qry.getString("NUM_GUIA")));
        }
    }

    private void ok(Boolean visualizar) {
        // Nothing happens when the combo has no selection (null) or the selected item carries an
        // empty id.
        CampoValor selecionado = (CampoValor) txtBAR.getSelectedItem();
        if (selecionado == null) {
            return;
        }
        String val = selecionado.getId();
        if (val.length() == 0) {
            return;
        }

        String condicao_extra = "";
        if (chkReceitas.isSelected()) {
            condicao_extra = " AND HISTORICO <> 'RENDIMENTOS AUT.'";
        } else if (chkRendimentos.isSelected()) {
            condicao_extra = " AND HISTORICO = 'RENDIMENTOS AUT.'";
        }


        // NUM_GUIA is concatenated without quotes. The value comes from the combo id, which
        // preencherBAR fills from NUM_GUIA. Like preencherBAR, this query also filters by
        // ID_ORGAO.
        String sql = "SELECT ID_LANCTO, TIPO, DATA FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE (HISTORICO = 'RECEITA DO DIA. AUT.' OR HISTORICO = 'RECEITA EXTRA DO DIA. AUT.' OR HISTORICO = 'RENDIMENTOS AUT.') "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND NUM_GUIA = " + val + condicao_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Every matching row is checked against the closed-month rule before the deletes run, so
        // a BAR whose rows fall in different months is refused if any of those months is closed.
        while (qry.next()) {
            // DATA is read as a string and parsed according to the database type from
            // acesso.getSgbd() before the month is taken from it.
            int mes = Util.getMes(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd()));
            // mesEncerrado shows its own "Mês encerrado!" alert before it returns true, so the
            // user sees that alert first and then the one below.
            if (mesEncerrado(mes)) {
                Util.mensagemAlerta("O mês esta encerrado escolha outro BAR!");
                return;
            }
        }

        // The same query runs a second time because the month check consumed the first cursor to
        // its end. This second cursor drives the deletes.
        sql = "SELECT ID_LANCTO, TIPO, DATA FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE (HISTORICO = 'RECEITA DO DIA. AUT.' OR HISTORICO = 'RECEITA EXTRA DO DIA. AUT.' OR HISTORICO = 'RENDIMENTOS AUT.') "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND NUM_GUIA = " + val + condicao_extra;
        qry = acesso.newQuery(sql);

        // For each row the order is: delete the revenue row, reverse its posting, delete its bank
        // movement, then recalculate cash for its date. A failed delete or reversal throws
        // RuntimeException. That ends the loop before fechar is reached, so the dialog stays open.
        while (qry.next()) {

            // TIPO is matched together with ID_LANCTO, for the same reason given at the bank
            // movement delete below, so that only this row's own type is removed.
            sql = "DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_LANCTO = " + qry.getString("ID_LANCTO") + " AND TIPO = " + Util.quotarStr(qry.getString("TIPO"));
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao remover movimento. LANCTO " + qry.getString("ID_LANCTO") + " " + acesso.getUltimaMensagem());
            }

            // The import posted the row to the diário and razão (ImportarReceita.aposInserir), so
            // that posting is reversed here, as the revenue screens do when a row is removed. This
            // also deletes the row's bank movement; a row without one is reversed all the same.
            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
            // Orgao and exercicio come from Global, the same values that filtered the query that
            // produced this row.
            lancto.id_orgao = Global.Orgao.id;
            lancto.id_exercicio = Global.exercicio;
            lancto.tipo_evento = qry.getString("TIPO");
            lancto.id_lancto = qry.getInt("ID_LANCTO");
            // Each row's reversal commits in its own transaction, which try-with-resources then
            // closes. A later row that fails does not undo reversals that were already committed.
            try (EddyConnection transacao = acesso.novaTransacao()) {
                try {
                    Contabilizacao.escriturarReceita_remover(transacao, lancto, acesso.getSgbd());
                } catch (Contabilizacao.MovimentoBancarioNaoEncontradoException e) {
                }
                transacao.commit();
            } catch (SQLException e) {
                throw new RuntimeException("Falha ao estornar a escrituração. LANCTO " + qry.getString("ID_LANCTO") + " " + e.getMessage());
            }

            // The bank movement delete matches the row's own TIPO only: an REE entry typed by hand
            // takes its ID_LANCTO from another generator, so it may share an REO entry's number.
            sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + qry.getString("ID_LANCTO") + " AND TIPO = " + Util.quotarStr(qry.getString("TIPO"));
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao remover movimento bancario. LANCTO " + qry.getString("ID_LANCTO") + " " + acesso.getUltimaMensagem());
            }
            // The DATA string is converted back to the Brazilian date form before it reaches
            // recalcularCaixa. This runs once per deleted row, even when several rows share one
            // date.
            recalcularCaixa(Util.parseSqlToBrDate(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd())));

        }
        fechar();

    }

    /**
     * Recomputes the cash balance for the given date twice, once for REO and once for REE,
     * whatever the type of the deleted row. Example: a BAR with 3 rows leads to 3 calls here and 6
     * calls to atualizarCaixa.
     */
    private void recalcularCaixa(String data) {

        String tipos[] = {"REO", "REE"};
        String tipo_;
        for (int j = 0; j < tipos.length; j++) {
            tipo_ = tipos[j];
            // o metodo usado logo abaixo aceita somente a data no fromato 'dd/MM/yyyy'
            try {
                // An exception for one type is printed and the loop goes on to the next type.
                // Nothing is rethrown, so ok carries on with its remaining rows.
                Contabilizacao.atualizarCaixa(acesso, data, tipo_, Global.Orgao.id, Global.exercicio);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks Funcao.mesEncerradoContabil whether the month number from Util.getMes is closed for the
     * current orgao and exercicio. On true it shows an alert before returning.
     */
    private boolean mesEncerrado(int mes) {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupRpt = new javax.swing.ButtonGroup();
        GroupOpt = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnEstornar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel3 = new javax.swing.JLabel();
        txtBAR = new javax.swing.JComboBox();
        chkTodos = new javax.swing.JRadioButton();
        chkRendimentos = new javax.swing.JRadioButton();
        chkReceitas = new javax.swing.JRadioButton();

        // Closing the window disposes it, with the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");


        jPanel1.setBackground(new java.awt.Color(249, 249, 244));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ESTORNO DE RECEITA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para o Estorno");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addContainerGap(219, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2).addContainerGap(13, Short.MAX_VALUE)));
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);


        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt+C triggers Cancelar and Alt+O triggers Estornar through these mnemonics.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnEstornar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnEstornar.setMnemonic('O');
        btnEstornar.setText("F6 - Estornar");
        btnEstornar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEstornarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(221, Short.MAX_VALUE).add(btnEstornar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnEstornar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);


        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Selecione o BAR");

        txtBAR.setFont(new java.awt.Font("Dialog", 0, 11));

        chkTodos.setBackground(new java.awt.Color(255, 255, 255));
        // The three radio buttons share buttonGroup, so exactly one filter option is selected when
        // ok reads them.
        buttonGroup.add(chkTodos);
        chkTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        chkTodos.setSelected(true);
        chkTodos.setText("Todos");

        chkRendimentos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(chkRendimentos);
        chkRendimentos.setFont(new java.awt.Font("Dialog", 0, 11));
        chkRendimentos.setText("Rendimentos");

        chkReceitas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(chkReceitas);
        chkReceitas.setFont(new java.awt.Font("Dialog", 0, 11));
        chkReceitas.setText("Receitas Orçamentárias e Extras");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(chkTodos).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(chkReceitas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 185, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkRendimentos).add(89, 89, 89).add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel3).add(txtBAR, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 244, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()))));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkTodos).add(chkReceitas).add(chkRendimentos)))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtBAR, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();

    }
    // </editor-fold>

    private void btnEstornarActionPerformed(ActionEvent evt) {
        // The Estornar button passes true, while eventoF6 and the EventoF6 action pass false.
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Closes the dialog, as the F5 label on the Cancelar button shows.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Starts the reversal, as the F6 label on the Estornar button shows.
     */
    protected void eventoF6() {
        ok(false);
    }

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
            ok(false);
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

            // Moves focus to the next component, so ENTER acts like TAB inside the form. When the
            // focus owner is exactly of class JButton, focus stays where it is.
            java.awt.Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }

        }
    }
    /**
     * Action instances bound to key names in configurarAtalhos. They are created with the dialog,
     * before any constructor body runs.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup GroupOpt;
    private javax.swing.ButtonGroup GroupRpt;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnEstornar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JRadioButton chkReceitas;
    private javax.swing.JRadioButton chkRendimentos;
    private javax.swing.JRadioButton chkTodos;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JComboBox txtBAR;
    // End of variables declaration
    private String titulo;
    /**
     * Set by the Acesso constructor and used for every query, statement and transaction in this
     * dialog. It stays null when only the Frame constructor runs.
     */
    Acesso acesso;

    /**
     * Binds F3, F4, F5, F6, F12 and ENTER on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so the keys
     * fire wherever focus sits inside the dialog. F5 closes the dialog, F6 runs ok(false) and
     * ENTER moves focus.
     */
    private void configurarAtalhos() {

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
}
