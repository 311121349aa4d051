/*
 * Swing window that re-runs the accounting (recontabilização) for the current exercise and organ.
 * It runs either one chosen month, including closing months 13 and 14, or months 1 to 12 in turn,
 * using ContabilizacaoNucleo2014 on a background thread. Pressing Recontabilizar first runs
 * verificaEncerrado, then recontabilizar_ starts ThreadRecontabilizar. That thread builds the core
 * with progressoInterface, which routes the core's progress, status and log calls to the progress
 * bar, status label and log table. The UI and the worker share the fields thread, cancelado, erros
 * and problemaCritico. The close button cancels a running thread or else closes the window, and
 * the start, finish and close callbacks let callers react at each stage.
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
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Implements Processo and LogInterface so that callers can track it as a running process and the
 * accounting code can send log items into its table.
 */
public class FrmRecontabilizar2014 extends HotkeyFrame implements Processo, LogInterface {

    private Acesso acesso;
    /**
     * Set by the worker thread when any recontabilizar call returns false; read only inside run to
     * choose the final message.
     */
    private boolean erros;
    /**
     * Non-null only while a run is in progress; it is cleared in run's finally block and by the
     * cancel button, and btnCancelar3 and isExecutando use it to choose between cancelling and
     * closing.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, suppresses progress bar updates, status text, the completion dialog and
     * re-showing the window; the constructor sets it false.
     */
    private boolean silencioso;
    /**
     * Set by the thread's interrupt override; makes run roll back the transaction and skip the
     * completion dialog, and it is reset to false at the very end of run.
     */
    private boolean cancelado;
    /**
     * Reported by podeExibirErro; set true at the start of each run and false once the run is
     * cancelled.
     */
    private boolean exibirErro;
    /**
     * Invoked in run's finally block after the transaction is closed, whether the run succeeded,
     * failed or was cancelled.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Invoked from formWindowClosed only when no run is executing.
     */
    private Callback callbackAoFechar;
    /**
     * Invoked by the thread's start override right after the worker thread starts.
     */
    private Callback callbackAoIniciarProcesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to the accounting core so it reports into this window; setProgress goes
     * through mudarProgresso and is suppressed in silent mode, while setMaximum and
     * setIndeterminate always reach the bar, and dispose closes this window.
     */
    private ContabilizacaoNucleo2014.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2014.ProgressoInterface() {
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
        public void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2014.this.addLogItem(item, message, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2014.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided() {
            setVisible(true);
        }

        @Override
        public void dispose() {
            FrmRecontabilizar2014.this.dispose();
        }

        @Override
        public void setProgress(int progress) {
            mudarProgresso(progress);
        }
    };
    /**
     * Ored with every Critico log item and reset at the start of each run, so it stays true once
     * any critical item arrives during that run; exposed through haProblemaCritico.
     */
    private boolean problemaCritico;
    private JButton btnCancelar3;
    private JButton btnOk;
    private javax.swing.ButtonGroup buttonGroup1;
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

    /**
     * Order matters: initComponents creates the widgets and installs an EddyTableModel, so the
     * model cast and inicializarTabela must come after it; the generated title is then replaced by
     * one carrying the exercise year.
     */
    public FrmRecontabilizar2014(final Acesso aAcesso) {
        acesso = aAcesso;
        silencioso = false;
        initComponents();
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        labTitulo.setText("RECONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);

    }

    /**
     * Combo indexes run 0 to 13 and run adds 1 to the index, so index 0 maps to month 1,
     * "ENCERRAMENTO mês 13" at index 12 maps to 13, and index 13 maps to 14.
     */
    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO mês 13");
        txtMes.addItem("ENCERRAMENTO mês 14");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    /**
     * Delegates with a null id; the four-argument overload ORs the critical flag again, which
     * gives the same result.
     */
    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Worker that owns one transaction, opened in its constructor on the thread that creates it
     * and replaced month by month in the all-months loop.
     */
    private class ThreadRecontabilizar extends Thread {
        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            // The try/finally block resets the UI, closes the transaction and fires the finish
            // callback even when recontabilizar throws.
            try {
                // Flags are reset before the core is built because the core receives the current
                // exibirErro, cancelado and silencioso values as constructor arguments.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                ContabilizacaoNucleo2014 contabilizacaoNucleo = new ContabilizacaoNucleo2014(Global.exercicio, Global.Orgao.id, exibirErro, cancelado,
                        silencioso, progressoInterface);

                int mes;

                // A selected month uses its combo index plus one, so index 4 (May) gives 5; all
                // months, or no selected radio button, gives -1, which means run all months.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }

                // Each month runs on a fresh transaction: after each call the current one is
                // closed and a new one opened. Errors accumulate by OR, so if only month 7 fails,
                // erros ends true.
                if (mes == -1) {
                    erros = false;
                    for (mes = 1; mes <= 12; mes++) {
                        // The opening checkbox is cleared for months 2 to 12 and checked again
                        // after the loop, so only month 1 runs while it is checked.
                        if (mes != 1) {
                            chkAbertura.setSelected(false);
                        }
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        // If renewing the transaction fails, the error is shown and the loop goes
                        // on with the next month.
                        try {
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                    chkAbertura.setSelected(true);
                } else {
                    // A single chosen month, including 13 or 14, is run with one call on the
                    // thread's transaction.
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }

                String msg;
                // The error text is used only when the run was not cancelled; a cancelled run
                // shows no dialog at all because of the check below.
                if (erros && !cancelado) {
                    msg = "Recontabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Recontabilização concluída!";
                }
                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2014.this, msg, "Informação",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                // Restores the idle state: the button reads "Fechar" again, Recontabilizar is
                // re-enabled, and thread is cleared so the next press of the close button closes
                // the window.
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);

                thread = null;

                lblStatus.setText("Parado");
                // Has no effect when the run was cancelled, because cancelado is only reset at the
                // end of this block.
                setAndamento("");

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }

                // The transaction is rolled back only after a cancel; in every case it is closed,
                // and a failed rollback or close only prints the stack trace.
                try {
                    if (transacao != null) {
                        if (cancelado) {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // Runs after the transaction is closed, so the callback sees the final database
                // state of the run.
                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }

                // Brings the window back in non-silent mode, for example if the core hid it
                // through progressoInterface.
                if (!silencioso) {
                    setVisible(true);
                }
                cancelado = false;
            }
        }

        /**
         * Cancels the run. setAndamento("") runs first while cancelado is still false, so the
         * status is cleared. The flags are then set before the thread is stopped, and in
         * non-silent mode the bar is reset to 0, switched to indeterminate, and a message is
         * shown.
         */
        @Override
        public void interrupt() {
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

                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        /**
         * The start callback runs on the calling thread right after the worker starts, so it may
         * run at the same time as run.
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
     * Disables Recontabilizar so a second run cannot start, and builds a new thread for each run,
     * which opens its transaction here on the calling thread.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);

        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Rows are coloured yellow for Atencao, light red (255,180,180) for Critico, and left
     * uncoloured otherwise. Column 0 holds the item, followed by "; " and descricao when descricao
     * is non-null: item "Empenho 12" with descricao "sem conta" gives "Empenho 12; sem conta".
     * Column 1 holds id, and the table is then told about the single inserted row.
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
        r.setCellData(0, item + (descricao != null ? ("; " + descricao) : ""));
        r.setRowBackground(cor);
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Forwards to progressoInterface, which sets lblStatus; skipped in silent mode and while a
     * cancel is in progress.
     */
    @Override
    public void setAndamento(String andamento) {
        if (!silencioso && !cancelado) {
            progressoInterface.setAndamento(andamento);
        }
    }

    @Override
    public boolean podeExibirErro() {
        return exibirErro;
    }

    @Override
    public boolean haProblemaCritico() {
        return problemaCritico;
    }

    /**
     * Only the bar value is changed; in silent mode the call is ignored.
     */
    private void mudarProgresso(final int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Acts like pressing Recontabilizar, but only while that button is enabled, so the hotkey
     * cannot start a second run while one is in progress.
     */
    protected void eventoF6() {
        if (btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    /**
     * Calls the close handler directly only when dispose() will not fire it, for a window no longer
     * displayable, so it runs once. The callback runs only if no process is running.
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
        this.callbackAoFinalizarProcesso = c;
    }

    /**
     * Must only be called while a run is active, because thread is dereferenced without a null
     * check; it cancels the worker and then closes the window.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    /**
     * True while a worker is set and not flagged as interrupted; formWindowClosed uses it to
     * withhold the close callback.
     */
    public boolean isExecutando() {
        return thread != null && !thread.isInterrupted();
    }

    /**
     * Always returns -1, so no progress figure is reported through Processo.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Always throws; a run can only be started from the Recontabilizar button or the F6 handler.
     */
    public void iniciarProcesso() {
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

    /**
     * @return the callbackAoFechar
     */
    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    /**
     * @param callbackAoFechar the callbackAoFechar to set
     */
    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    /**
     * @return the callbackAoIniciarProcesso
     */
    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    /**
     * @param callbackAoIniciarProcesso the callbackAoIniciarProcesso to set
     */
    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }

    /**
     * Creates column 0 "Item" and column 1 "Identificação", matching the cell indexes used in
     * addLogItem, with preferred widths 160 and 220 and one shared renderer for both.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        final int[] t = new int[]{160, 220};
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /**
     * Returns whether the run may go ahead. It counts this exercise's CONTABIL_DIARIO rows in
     * months 13 and 14. If any exist and Funcao.mesEncerradoContabil reports month 12 closed, the
     * user's confirmation decides; otherwise it returns true. The second connection is opened only
     * when the count is positive, because && short-circuits. Any exception is rethrown as
     * RuntimeException, and both connections are closed in finally.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        EddyConnection transacao = null;
        EddyConnection conexao = null;
        try {
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and mes in (13, 14)";
            transacao = acesso.novaTransacao();
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // A count query without grouping yields exactly one row, so the result of next() is
            // not checked.
            qry.next();
            if (qry.getInt(1) > 0 && Funcao.mesEncerradoContabil(conexao = acesso.novaConexao(), Global.Orgao.id, Global.exercicio, 12)) {
                if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente recontabilizar o mês?")) {
                    out = true;
                }
            }else{
                out = true;
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (transacao != null) {
                    transacao.close();
                }
                if (conexao != null) {
                    conexao.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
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

        // DISPOSE_ON_CLOSE makes closing the window dispose it and fire windowClosed, which
        // reaches formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RECONTABILIZAÇÃO SYRIRIA - PCASP");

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
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new java.awt.event.ActionListener() {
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
                .addContainerGap(513, Short.MAX_VALUE)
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
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMes.addActionListener(new java.awt.event.ActionListener() {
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
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Checked and disabled, so the user cannot change it and no code in this class reads it.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new java.awt.Color(250, 250, 250));
        chkAbertura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled for the user; only the month combo handler, the all-months handler and the run
        // loop change its state.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Log:");

        // The constructor casts this model to EddyTableModel, so replacing it with another model
        // type would break construction.
        tblPrincipal.setModel(new EddyTableModel());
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

    /**
     * Choosing a month also selects the single-month option and checks the opening only for
     * January, index 0.
     */
    private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * The close callback is withheld while a run is executing.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (!isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * While a run is active, this cancels it and clears thread, so the next press closes the
     * window; otherwise it closes at once.
     */
    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    /**
     * The closing-month check runs on the event thread before any worker exists; only when it
     * passes does the button read "Cancelar" and the run start.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (verificaEncerrado()) {
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * Checks the opening because an all-months run starts at month 1.
     */
    private void rdoTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
        chkAbertura.setSelected(true);
    }//GEN-LAST:event_rdoTudoActionPerformed
}
