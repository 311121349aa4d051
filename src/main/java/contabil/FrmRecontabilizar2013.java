/*
 * Runs an accounting re-posting for the current exercise and body, either for one month picked in
 * a combo or for months 1 to 12 in turn, on a background thread while this window shows progress
 * and a log table. The OK button (or F6) first calls verificaEncerrado, then recontabilizar_
 * starts a ThreadRecontabilizar, which builds a ContabilizacaoNucleo2013 and feeds it the
 * progressoInterface adapter. Through that adapter the core updates the progress bar and status
 * label and adds coloured rows to the log. The Swing handlers and the worker share the fields
 * thread, cancelado, erros, exibirErro and problemaCritico. The worker's finally block resets the
 * controls, closes or rolls back the transaction and fires the finish callback.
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

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Acts as the window, as the Processo and LogInterface seen by callers, and as the owner of at
 * most one running worker, held in thread.
 */
public class FrmRecontabilizar2013 extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Source of every database transaction used here: the worker's, one per month in the full run,
     * and the short one opened by verificaEncerrado.
     */
    private Acesso acesso;
    /**
     * True when at least one month's recontabilizar call returned false; it picks which completion
     * message the worker shows.
     */
    private boolean erros;
    /**
     * The running worker, or null when idle; set by recontabilizar_ and cleared by run's finally
     * block and by the cancel button.
     */
    private ThreadRecontabilizar thread;
    /**
     * Set false in the constructor and not changed in this class; when true, the guards below skip
     * dialogs, progress bar updates, status text and re-showing the window.
     */
    private boolean silencioso;
    /**
     * Set by the worker's interrupt before it stops the thread, so run's finally block knows to
     * roll back and skip the completion dialog.
     */
    private boolean cancelado;
    /**
     * Starts each run as true and becomes false on cancel; podeExibirErro reports it.
     */
    private boolean exibirErro;
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to the core: it maps progress, status and log calls onto this window's
     * progress bar, status label and log table, so the core needs no reference to the frame
     * itself.
     */
    private ContabilizacaoNucleo2013.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2013.ProgressoInterface() {

        @Override
        public void setMaximum(int maximum) {
            pbProgresso.setMaximum(maximum);
        }

        @Override
        public int getValue() {
            return pbProgresso.getValue();
        }

        @Override
        public void setIndeterminate(boolean indeterminate) {
            pbProgresso.setIndeterminate(indeterminate);
        }

        @Override
        public void addLogItem(String item, String descricao, TipoItemLog tipoItemLog) {
            // The String item resolves to the Object overload of the outer class, which also
            // records whether the item is critical.
            FrmRecontabilizar2013.this.addLogItem(item, descricao, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2013.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided() {
            // Resolves to the outer frame's setVisible, since the adapter type has no such method
            // of its own.
            setVisible(true);
        }

        @Override
        public void dispose() {
            // Qualified with the outer class so that the call reaches the frame rather than this
            // dispose method itself.
            FrmRecontabilizar2013.this.dispose();
        }

        @Override
        public void setProgress(int progress) {
            // Routed through mudarProgresso so that the silent flag also suppresses progress the
            // core reports.
            mudarProgresso(progress);
        }
    };
    /**
     * Sticky flag: reset at the start of each run and only ever OR-ed with true by the addLogItem
     * overloads afterwards.
     */
    private boolean problemaCritico;

    /**
     * Order matters: components must exist before the combo is filled and before the table model
     * is read, and mdlPrincipal must be set before inicializarTabela adds columns to it.
     */
    public FrmRecontabilizar2013(Acesso acesso) {
        this.acesso = acesso;
        silencioso = false;
        initComponents();
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        // Replaces the designer's fixed title with one that includes the current exercise.
        labTitulo.setText("RECONTABILIZAÇÃO SYRIRIA - " + Global.exercicio);
    }

    private void preencherMeses() {
        // Fills index 0 to 11 with month names, so the worker maps a selected index i to month i +
        // 1; for example, index 3 becomes month 4.
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        // Added last at index 12, so choosing it makes the worker recontabilize month 13.
        txtMes.addItem("ENCERRAMENTO (mês 13 e 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        // Flags the run as critical here too, because this overload is the one the core reaches
        // through the adapter's three-argument call.
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Worker that performs one run; its transaction is opened when it is constructed, on the
     * calling thread, before start.
     */
    private class ThreadRecontabilizar extends Thread {

        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                // Resets the shared flags before building the core, since the core receives
                // exibirErro, cancelado and silencioso as values taken at this point.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                String msg;
                ContabilizacaoNucleo2013 contabilizacaoNucleo = new ContabilizacaoNucleo2013(Global.exercicio, Global.Orgao.id, exibirErro, cancelado, silencioso, progressoInterface);
                int mes;
                // Only the month option yields a specific month; both the all-months option and
                // the fallback use -1, which selects the loop over months 1 to 12.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }
                if (mes == -1) {
                    erros = false;
                    // The loop variable reuses mes, so after the loop mes is 13 and no longer
                    // means a single month.
                    for (mes = 1; mes <= 12; mes++) {
                        if (mes != 1) {
                            // Leaves the opening box checked only for January; it is checked again
                            // after the loop.
                            chkAbertura.setSelected(false);
                        }
                        // OR-ing keeps erros true once any month fails; for example, if only month
                        // 5 fails, erros stays true through month 12.
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        try {
                            // Each month gets a fresh transaction; a failure to renew is reported
                            // and the loop goes on to the next month.
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                    chkAbertura.setSelected(true);
                } else {
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }
                // A cancelled run never reports errors; the dialog below is skipped anyway when
                // cancelled or silent.
                if (erros && !cancelado) {
                    msg = "Recontabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Recontabilização concluída!";
                }
                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2013.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                // Runs on normal end, on failure and on cancel, so the OK button is re-enabled and
                // the worker reference is cleared in every case.
                btnOk.setEnabled(true);
                thread = null;
                lblStatus.setText("Parado");
                setAndamento("");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // Work is discarded only when cancelled; a finished run just closes its
                        // transaction.
                        if (cancelado) {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                // Fires after the transaction is closed, so the callback sees the run's final
                // database state.
                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }
                if (!silencioso) {
                    setVisible(true);
                }
                // Cleared last, after the rollback decision and the status calls above have read
                // it.
                cancelado = false;
            }
        }

        /**
         * Overrides interrupt to cancel the run: flags are set first so that run's finally block
         * rolls back, and it then calls stop on the worker.
         */
        @Override
        public void interrupt() {
            setAndamento("");
            exibirErro = false;
            cancelado = true;
            super.stop();
            if (!silencioso) {
                // Progress bar is reset and switched to indeterminate while the cancellation winds
                // down.
                mudarProgresso(0);
                lblStatus.setText("Cancelando... Aguarde...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);

                }
                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        /**
         * The start callback fires after the thread has been started, so callers observing it may
         * already see progress.
         */
        @Override
        public void start() {
            super.start();
            if (callbackAoIniciarProcesso != null) {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    /**
     * Disables OK before starting so that neither a second click nor F6 (which checks the button)
     * can launch a second worker.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();
        // The worker is given maximum priority.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Appends one log row: the item text goes to column 0 and the id to column 1, and the row is
     * tinted yellow for Atencao, light red for Critico and left uncoloured otherwise.
     */
    @Override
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
                break;
        }
        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        // The description is appended after a semicolon only when present; for example, item
        // "Conta 1" with description "sem saldo" gives "Conta 1; sem saldo", and a null
        // description gives just "Conta 1".
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        // Announces exactly the one new row at its index so the table view shows it.
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    @Override
    public void setAndamento(String andamento) {
        // Status text is dropped while silent or while a cancellation is in progress, leaving the
        // cancel message set by interrupt on screen.
        if (!silencioso && !cancelado) {
            progressoInterface.setAndamento(andamento);
        }
    }

    @Override
    public boolean podeExibirErro() {
        // False after a cancel, so callers can suppress error dialogs for a run being stopped.
        return exibirErro;
    }

    /**
     * Indica se um erro critico foi detectado durante o processamento
     */
    @Override
    public boolean haProblemaCritico() {
        // Set by either addLogItem overload when an item is Critico and reset at the start of each
        // run.
        return problemaCritico;
    }

    /**
     * The single gate for progress bar values; the adapter's setProgress and the cancel path both
     * go through it.
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    protected void eventoF6() {
        // F6 follows the enabled state of OK, so it does nothing while a run holds the button
        // disabled.
        if (btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    /**
     * The close callback comes from the windowClosed event of dispose(). It is triggered explicitly
     * only for a window no longer displayable, whose dispose() fires no event.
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
     * Expects a running worker, since thread is dereferenced directly; it cancels the run and then
     * closes the window.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    public boolean isExecutando() {
        // While a run is active this follows the thread field, which run's finally block and the
        // cancel button set back to null.
        return (thread != null) && (!thread.isInterrupted());
    }

    public int getProgresso() {
        // Always -1; progress is exposed only through the progress bar.
        return -1;
    }

    public void iniciarProcesso() {
        // Runs start only from the OK button or F6, which first check the closing months; this
        // Processo entry point throws instead.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao() {
        return "Recontabilização";
    }

    @Override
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

    /**
     * Builds the two log columns in the order addLogItem relies on: column 0 for the item text and
     * column 1 for the identification.
     */
    private void inicializarTabela() {
        {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("Item");
            c.setAlign(SwingConstants.LEFT);
            mdlPrincipal.addColumn(c);
        }
        {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("Identificação");
            c.setAlign(SwingConstants.LEFT);
            mdlPrincipal.addColumn(c);
        }
        // One preferred width per column; the array length must match the number of columns added
        // above, because the loop indexes the column model with it.
        int[] t = {160, 220};
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /**
     * Returns whether the run may go ahead: true unless months 13 and 14 already have journal
     * entries for this exercise, month 12 is closed, and the user declines the confirmation.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        EddyConnection transacao = null;
        try {
            // Counts journal rows of the current exercise in the closing months 13 and 14.
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = "+Global.exercicio+"\n"
                    + "and mes in (13, 14)";
            transacao = acesso.novaTransacao();
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            
            // Confirmation is asked only when both closing entries exist and month 12 is reported
            // closed; in any other case the run proceeds without a question.
            if(qry.getInt(1) > 0 && Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 12)){
                if(Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente recontabilizar o mês?")){
                    out = true;
                } 
            }else {
                out = true;
            }
            return out;
        }catch (Exception e) {
            // Any database failure is rethrown unchecked, so the OK handler stops and no worker is
            // started.
            throw new RuntimeException(e);
        } finally {
            // The short-lived check transaction is closed whether the check succeeded or failed.
            if (transacao != null) {
                try {
                    transacao.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    private ButtonGroup buttonGroup1;
    private javax.swing.JButton btnCancelar3;
    private javax.swing.JButton btnOk;
    private javax.swing.JCheckBox chkAbertura;
    private javax.swing.JCheckBox chkContas;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblLog;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoMes;
    private javax.swing.JRadioButton rdoTudo;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JComboBox txtMes;
    // End of variables declaration

    private void initComponents() {

        // The two radio buttons share this group, so exactly one option is selected at a time.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar3 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rdoMes = new javax.swing.JRadioButton();
        txtMes = new javax.swing.JComboBox<>();
        rdoTudo = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        lblStatus = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        chkContas = new javax.swing.JCheckBox();
        chkAbertura = new javax.swing.JCheckBox();
        lblLog = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();

        // Disposing on close triggers the windowClosed listener below, which is how
        // callbackAoFechar is normally reached.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RECONTABILIZAÇÃO SYRIRIA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 355, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(jLabel6))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnOk.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F6 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Cancelar");
        btnCancelar3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(541, Short.MAX_VALUE)
                .add(btnCancelar3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnOk)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnOk, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        rdoMes.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Single-month mode is the default selection.
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new java.awt.Color(250, 250, 250));
        chkContas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Checked and disabled, so the user can neither see it unchecked nor change it.
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new java.awt.Color(250, 250, 250));
        chkAbertura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled for the user; its checked state is driven only by the month combo, the
        // all-months option and the worker loop.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Log:");

        // The model is created here as an EddyTableModel so that the constructor's cast of
        // getModel succeeds.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(lblStatus, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdoTudo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdoMes)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 197, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(chkContas)
                            .add(lblLog)
                            .add(chkAbertura))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkAbertura)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkContas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdoMes)
                    .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdoTudo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblStatus)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed

        // Choosing any entry also switches to single-month mode, and the opening box is checked
        // only for January at index 0.
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }//GEN-LAST:event_txtMesActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // The close callback is held back while a run is still active.
        if (!isExecutando() && (callbackAoFechar != null)) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    private void btnCancelar3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        // With a run active, the first click cancels it and clears the worker reference; a click
        // while idle closes the window.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // The closing-month check runs whichever option is selected, and a refusal leaves OK
        // enabled and starts nothing.
        if(verificaEncerrado()){
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

    private void rdoTudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed

        // All-months mode starts with January, so the opening box is checked; the worker unchecks
        // it for later months and checks it again at the end.
        chkAbertura.setSelected(true);
    }//GEN-LAST:event_rdoTudoActionPerformed
}
