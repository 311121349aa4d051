/*
 * Runs the accounting recalculation for the current exercise and organ, for one chosen month or
 * for months 1 to 12, on a background thread. The form shows the log and progress while
 * ContabilizacaoNucleo2022 does the work. Pressing Recontabilizar (or eventoF6) first runs the
 * closing-month check and the rate check, then starts ThreadRecontabilizar. That thread marks a
 * row of contabil_contabilizacao as running, recalculates through the nucleus using a transaction
 * it owns, and in its finally block clears the mark, restores the buttons and fires the finish
 * callback. The nucleus reports back through progressoInterface, which forwards progress, status
 * text and log rows to this form's widgets. The button that starts a run is relabelled to cancel
 * it, and cancelling stops the thread and rolls back its transaction.
 */
package contabil;

import syriria.LogInterface;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import eddydata.Processo;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Serves both as the Processo handle that outside code uses to watch, show or stop the run and as
 * the LogInterface sink for log items. The worker thread, the Swing event handlers and interrupt
 * all read and write the flags below.
 */
public class FrmRecontabilizar2022 extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Database access used for the status row, the pre-run checks and each transaction the worker
     * opens.
     */
    private Acesso acesso;
    /**
     * True when at least one recalculated month reported failure in the last run; only used to
     * pick the final message.
     */
    private boolean erros;
    private ThreadRecontabilizar thread;
    /**
     * Set to false in the constructor. While it is true, the finish dialog, progress bar updates,
     * status text and cancel notice are skipped, and the window is not shown again at the end of a
     * run.
     */
    private boolean silencioso;
    /**
     * Set by interrupt before the thread is stopped. It makes the worker roll back its transaction
     * and suppresses status text and the finish dialog. It is cleared again as the last step of
     * the worker's finally block.
     */
    private boolean cancelado;
    /**
     * Reset to true at each run start and to false on cancel; callers read it through
     * podeExibirErro.
     */
    private boolean exibirErro;
    /**
     * Run after every worker run ends, whether it succeeded, failed or was cancelled, on the
     * worker thread.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Run from formWindowClosed, but only if no worker is active at that moment.
     */
    private Callback callbackAoFechar;
    /**
     * Run from the overridden start, on the caller's thread, right after the worker thread has
     * been started.
     */
    private Callback callbackAoIniciarProcesso;
    /**
     * Model of the log table: column 0 holds item and description, column 1 the identification.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to the nucleus so it can drive this form. Progress maximum and value go to
     * pbProgresso, status text goes to lblStatus, and log items go to this form's addLogItem
     * overloads. Its setAndamento writes the label directly, unlike the outer setAndamento, which
     * is filtered by the silent and cancelled flags.
     */
    private ContabilizacaoNucleo2022.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2022.ProgressoInterface() {

        public void setMaximum(int maximum) {
            pbProgresso.setMaximum(maximum);
        }

        public int getValue() {
            return pbProgresso.getValue();
        }

        public void setIndeterminate(boolean indeterminate) {
            pbProgresso.setIndeterminate(indeterminate);
        }

        public void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2022.this.addLogItem(item, message, tipoItemLog);
        }

        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2022.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        public void showIfHided() {
            setVisible(true);
        }

        public void dispose() {
            FrmRecontabilizar2022.this.dispose();
        }

        public void setProgress(int progress) {
            mudarProgresso(progress);
        }
    };
    /**
     * Latched to true by any Critico log item and reset at the start of each run; read through
     * haProblemaCritico.
     */
    private boolean problemaCritico;

    public FrmRecontabilizar2022(Acesso acesso) {

        this.acesso = acesso;
        this.silencioso = false;
        // initComponents must come first because the combo, table and labels are created there.
        // The table model is then read back from tblPrincipal before inicializarTabela adds its
        // columns.
        initComponents();
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        // Replaces the fixed title text set in initComponents with the exercise currently loaded.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);
    }

    private void preencherMeses() {
        // The combo index equals the month number: 0 is opening, 1 to 12 are the calendar months,
        // and 13 and 14 are the closing months. btnOkActionPerformed and the worker use the
        // selected index directly as the month, so this order must stay; for example, picking the
        // second closing entry yields month 14.
        txtMes.addItem("ABERTURA");

        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO (mês 13)");
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {

        // Flags a critical item here as well, then delegates with a null identification, so column
        // 1 of the new row stays empty.
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Stores whether a run is in progress for the current exercise and organ, together with the
     * user's login. The existing row is looked up in a short-lived transaction; then it is updated
     * by id, or a new row is inserted, through the main connection, which is committed. Called
     * with true at run start and false in the worker's finally block. An SQLException is only
     * printed, so the run goes on even if the flag was not written.
     */
    private void setarContabilizando(boolean execucao) {
        try {

            String sqlAlteracao = "";

            String sql = "select esta_contabilizando, id from contabil_contabilizacao where id_exercicio = " + Global.exercicio + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);

            EddyConnection tr = acesso.novaTransacao();
            try {
                ResultSet rs = tr.createEddyStatement().executeQuery(sql);
                if (rs.next()) {
                    // A row was found: only its S/N flag and user are rewritten, addressed by the
                    // id just read.
                    sqlAlteracao = "UPDATE CONTABIL_CONTABILIZACAO SET ESTA_CONTABILIZANDO = " + Util.quotarStr((execucao) ? "S" : "N") + ","
                            + " USUARIO = " + Util.quotarStr(Global.Usuario.login) + " WHERE ID = " + rs.getInt("id");

                } else {

                    sqlAlteracao = "INSERT INTO CONTABIL_CONTABILIZACAO (ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) VALUES ("
                            + Util.quotarStr((execucao) ? "S" : "N") + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Util.quotarStr(Global.Usuario.login) + ");";
                }
            } finally {
                // The read transaction is closed here; the write below goes through acesso's main
                // connection and is committed there.
                tr.close();
            }
            acesso.getEddyConexao().createEddyStatement().execute(sqlAlteracao);
            acesso.getEddyConexao().commit();

        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
    }

    /* Para a prefeitura, nos meses de 1 a 12, só permite a contabilização
     * se as alíquotas de receita estiverem cadastradas para o mês.
     */
    private boolean verificaAliquota(Integer mes) {

        // Any other organ, and months 0, 13 and 14, return true without a query. Only the organ id
        // equal to the constant below, in months 1 to 12, needs at least one rate item row for
        // that month. Example: month 13 makes mesIntervalo false, so true comes back at once.
        String orgao = Global.Orgao.id;
        boolean retorno = true;
        String prefeitura = "020000";
        boolean mesIntervalo = mes >= 1 && mes < 13;

        if (prefeitura.equals(orgao) && mesIntervalo) {

            // From here the answer defaults to false, so a query error also blocks the run, after
            // the exception is printed.
            retorno = false;
            String sql = "SELECT CI.MES FROM CONTABIL_RECEITA_ALIQUOTA CA\n"
                    + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA_ITENS CI ON CI.ID_ALIQUOTA = CA.ID\n"
                    + "WHERE CA.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND CA.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND CI.MES = " + mes;

            try {

                EddyConnection tr = acesso.novaTransacao();
                try {
                    ResultSet rs = tr.createEddyStatement().executeQuery(sql);

                    if (rs.next()) {
                        retorno = true;
                    } else {
                        // No rate row for the month: the user is alerted and false is returned.
                        Util.mensagemAlerta("As alíquotas não estão cadastradas para o mês selecionado");
                    }
                } finally {
                    tr.close();
                }

            } catch (SQLException ex) {
                System.out.println("Erro ->" + ex);
            }
        }
        return retorno;
    }

    /**
     * In single-month mode only the selected index is checked. In all-months mode the index is
     * ignored and months 1 to 12 are checked in order, stopping at the first miss, so at most one
     * alert appears. Example: with rates missing for month 3, months 1 and 2 pass and false is
     * returned at 3.
     */
    private boolean verificaAliquotas(Integer mes) {
        if (!rdoTudo.isSelected()) {
            return verificaAliquota(mes);
        }
        for (int m = 1; m <= 12; m++) {
            if (!verificaAliquota(m)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Worker for one recalculation; recontabilizar_ creates a new instance for each run, and the
     * thread field is cleared when the run ends or is cancelled.
     */
    private class ThreadRecontabilizar extends Thread {

        /**
         * Transaction handed to the nucleus; in all-months mode it is closed and replaced after
         * every month.
         */
        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            // The first transaction is opened on the thread that creates the worker, before start
            // is called.
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {

            try {

                // Marks the run as active in the database before anything else; the finally block
                // always clears the mark.
                setarContabilizando(true);
                // Per-run state is reset here, so a previous cancel or critical item does not
                // carry over into this run.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;

                // The flags are passed as their current boolean values, together with
                // progressoInterface, through which the nucleus reports progress and log items.
                ContabilizacaoNucleo2022 contabilizacaoNucleo = new ContabilizacaoNucleo2022(Global.exercicio, Global.Orgao.id, exibirErro, cancelado, silencioso, progressoInterface);

                contabilizacaoNucleo.setAcesso(acesso);

                int mes;

                // Month mode uses the combo index as the month (0 to 14); any other state means
                // all months, coded as -1.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex();
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }

                if (mes == -1) {

                    erros = false;

                    // Covers months 1 to 12 only; opening and closing months are left out. Each
                    // failure is ORed into erros, so one failed month among twelve still ends with
                    // the error message, and the later months are still processed.
                    for (mes = 1; mes <= 12; mes++) {
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);

                        try {
                            // A fresh transaction is used for each month. If closing the old one
                            // fails, the error is shown and the loop keeps the same transaction
                            // object.
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }

                } else {
                    // recontabilizar returns false on failure, hence the negation.
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes); //determinado mês
                }

                String msg;

                // A cancelled run never gets the error message; its plain message is also
                // suppressed by the next check.
                if (erros && !cancelado) {
                    msg = "Contabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Contabilização concluída!";
                }

                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2022.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {

                // Runs on normal end, on an exception, and when interrupt stops the thread,
                // because stopping throws ThreadDeath inside run. It restores the idle state: the
                // cancel button is relabelled to close, OK is re-enabled, and thread is cleared so
                // isExecutando turns false.
                setarContabilizando(false);
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);
                thread = null;
                lblStatus.setText("Parado");
                // When neither silent nor cancelled, this empties lblStatus again, overwriting the
                // Parado just set; after a cancel the label keeps Parado.
                setAndamento("");

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // Only a cancelled run is rolled back explicitly; otherwise the
                        // transaction is only closed.
                        if (cancelado) {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // The finish callback runs on this worker thread, after the database flag is
                // cleared and the transaction is closed.
                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }

                if (!silencioso) {
                    FrmRecontabilizar2022.this.setVisible(true);
                }

                // Cleared last, after the rollback decision and the message logic have read it.
                cancelado = false;
            }

        }

        /**
         * Cancels the run. The flags are set first, then the thread is stopped with Thread.stop,
         * which unwinds run through its finally block. This override never calls Thread.interrupt,
         * so the thread's interrupted status is not set.
         */
        @Override
        public void interrupt() {

            // Called before cancelado becomes true, because setAndamento ignores every call once
            // the run is cancelled.
            setAndamento("");
            exibirErro = false;
            cancelado = true;
            super.stop();

            if (!silencioso) {
                mudarProgresso(0);
                lblStatus.setText("Cancelando... Aguarde...");

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

                // Shown on the calling thread, which is the event thread when cancelling from the
                // button.
                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        @Override
        public void start() {
            // The start callback runs only after the thread has started, on the thread that called
            // start.
            super.start();

            if (callbackAoIniciarProcesso != null) {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    private void recontabilizar_() {
        // Disabled first so neither the button nor eventoF6 can start a second worker; the
        // worker's finally block re-enables it.
        btnOk.setEnabled(false);

        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);

        thread.start();
    }

    /**
     * Appends one row to the log table: critical items get a light red background, warnings
     * yellow, and others the default. Column 0 joins item and description with a semicolon, so
     * item A with description B gives "A; B", and a null description leaves just the item text.
     * Column 1 takes the id, which may be null.
     */
    public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {

        problemaCritico |= tipoItemLog == TipoItemLog.Critico;

        Color cor;

        switch (tipoItemLog) {
            case Atencao:
                cor = Color.yellow;
                break;

            case Critico:
                cor = new Color(255, 180, 180);
                break;

            default:
                cor = null;
        }

        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));

        r.setRowBackground(cor);

        // The row's index is looked up after adding, so listeners are told exactly which single
        // row was inserted.
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Calls routed through this method are dropped while silent or after a cancel; the nucleus's
     * own status calls go through progressoInterface and are not filtered.
     */
    public void setAndamento(String andamento) {

        if (!silencioso && !cancelado) {
            progressoInterface.setAndamento(andamento);
        }

    }

    /**
     * False after a cancel until the next run starts; true during a run.
     */
    public boolean podeExibirErro() {
        return exibirErro;
    }

    public boolean haProblemaCritico() {
        return problemaCritico;
    }

    /**
     * Every progress update from the nucleus passes through here and is skipped in silent mode.
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Does the same as pressing Recontabilizar, including both checks, and only while that button
     * is enabled, so it cannot start a run while one is active.
     */
    protected void eventoF6() {
        if (btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    /**
     * The close callback fires once, from the windowClosed event of dispose(). The close handler is
     * called directly only for a window no longer displayable, whose dispose() fires no event.
     */
    private void fechar() {
        if (!isDisplayable()) {
            formWindowClosed(null);
        }
        dispose();
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback c) {
        callbackAoFinalizarProcesso = c;
    }

    /**
     * Cancels the worker through its interrupt override, which shows the cancel notice unless
     * silent, then closes the window through fechar.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    public boolean isExecutando() {
        // A run counts as active while a worker object is set; the worker's finally block and the
        // cancel button both clear it.
        return thread != null && !thread.isInterrupted();
    }

    public int getProgresso() {
        // Always -1; no progress value is reported through Processo, only through this window's
        // own bar.
        return -1;
    }

    public void iniciarProcesso() {
        // Runs cannot be started through Processo; only the button or eventoF6 starts one, after
        // the checks.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    public String getDescricao() {
        return "Contabilização";
    }

    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }

    private void inicializarTabela() {

        // Builds the two log columns, Item then Identificação, whose order matches the indexes
        // written in addLogItem.
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        // Preferred widths by column index: 160 for Item and 220 for Identificação. One renderer
        // instance is shared by both columns.
        int[] t = {160, 220};
        TableCellRenderer cr;
        cr = new EddyTableCellRenderer();

        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /*VERIFICA SE EXISTE O MÊS 13 E 14 ENCERRADO.
     * SE EXISTIR, AO RECONTABILIZAR TERÁ QUE SER ALERTADO
     */
    private boolean verificaEncerrado() {

        // Returns true when the run may go ahead. If the diary already has entries in month 13 or
        // 14 and Funcao.mesEncerradoContabil reports month 12 closed, the user must confirm, and
        // answering no returns false; otherwise nothing is asked. Any exception is rethrown
        // unchecked, so btnOkActionPerformed does not start the run.
        boolean out = false;

        try {

            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and mes in (13, 14)";

            EddyConnection tr = acesso.novaTransacao();
            try {
                ResultSet qry = tr.createEddyStatement().executeQuery(sql);
                // A count query always returns exactly one row, so the result of next is not
                // checked.
                qry.next();

                // Both conditions must hold: for example, 5 diary rows in month 13 while month 12
                // is not closed skips the question and returns true.
                if (qry.getInt(1) > 0 && Funcao.mesEncerradoContabil(tr, Global.Orgao.id, Global.exercicio, (byte) 12)) { //se o mes13 e 14 já contabilizado, alerta
                    if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?")) {
                        out = true;
                    }
                } else { //se não, não precisa alertar
                    out = true;
                }
            } finally {
                tr.close();
            }

            return out;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a white header with title and icon, a body with the month or all-months choice,
        // the status label, the progress bar and the log table, and a footer holding Fechar and
        // Recontabilizar.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        btnCancelar3 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdoMes = new JRadioButton();
        txtMes = new JComboBox<>();
        rdoTudo = new JRadioButton();
        jSeparator2 = new JSeparator();
        pbProgresso = new JProgressBar();
        lblStatus = new JLabel();
        jSeparator4 = new JSeparator();
        chkContas = new JCheckBox();
        lblLog = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();

        // Closing the window disposes it, which fires windowClosed and so reaches
        // formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        // The constructor later overwrites this with the current exercise.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2022");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 363, Short.MAX_VALUE)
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
                    .add(jLabel6))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnOk.setFont(new Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12));
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(513, Short.MAX_VALUE)
                .add(btnCancelar3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdoMes.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new Font("Dialog", 0, 11));
        // Month mode is the default, so the worker uses the combo index unless the all-months
        // option is chosen.
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new Color(250, 250, 250));
        txtMes.setFont(new Font("Dialog", 0, 11));
        // Choosing any combo entry switches back to month mode.
        txtMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new Font("Dialog", 0, 11));
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new Font("Dialog", 0, 11));
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new Font("Dialog", 0, 11));
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new Color(250, 250, 250));
        chkContas.setFont(new Font("Dialog", 0, 11));
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Shown checked and disabled, so the user cannot change it.
        chkContas.setEnabled(false);

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // The model is created here; the constructor reads it back as mdlPrincipal.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(lblStatus, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdoTudo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdoMes)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE))
                            .add(lblLog)
                            .add(chkContas))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkContas)
                .add(32, 32, 32)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdoMes)
                    .add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdoTudo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblStatus)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pbProgresso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        // Keeps the radio choice in step with the combo when a month is picked.
        rdoMes.setSelected(true);
    }//GEN-LAST:event_txtMesActionPerformed

    private void rdoTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
    }//GEN-LAST:event_rdoTudoActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed

        // The close callback is withheld while a worker is active: disposing during a run leaves
        // callbackAoFechar uncalled.
        if (!isExecutando()) {
            if (callbackAoFechar != null) {
                callbackAoFechar.acao();
            }
        }

    }//GEN-LAST:event_formWindowClosed

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed

        // Selected combo index, used as the month number by verificaAliquotas.
        Integer i = txtMes.getSelectedIndex();

        // Short-circuit order: the closing-month confirmation comes first, and the rate check with
        // its alert runs only if that passes.
        if (verificaEncerrado() && verificaAliquotas(i)) {

            // The close button turns into the cancel button for the duration of the run; the
            // worker's finally block relabels it.
            btnCancelar3.setText("Cancelar");
            recontabilizar_();

        }

    }//GEN-LAST:event_btnOkActionPerformed

    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed

        // While a worker exists, the button cancels it. thread is cleared at once, so a second
        // press closes the window.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }

    }//GEN-LAST:event_btnCancelar3ActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton btnCancelar3;
    private JButton btnOk;
    private ButtonGroup buttonGroup1;
    private JCheckBox chkContas;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel lblLog;
    private JLabel lblStatus;
    /**
     * Driven by the nucleus through progressoInterface; mudarProgresso leaves it alone in silent
     * mode.
     */
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JRadioButton rdoMes;
    private JRadioButton rdoTudo;
    private JTable tblPrincipal;
    /**
     * Holds the opening entry, the twelve months and the two closing entries, in that index order.
     */
    private JComboBox txtMes;
    // End of variables declaration//GEN-END:variables
}
