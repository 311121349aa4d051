/*
 * Runs a re-accounting pass ("recontabilização") for the global exercise and organ, either for one
 * month chosen in the combo or for months 1 to 12 in turn. The per-month work is done by
 * ContabilizacaoNucleo on a background ThreadRecontabilizar, and the window shows its progress,
 * status text and log rows. The Ok button or F6 goes through eventoF6 and verificaEncerrado, then
 * recontabilizar_ starts the thread. The thread's finally block re-enables Ok, clears the thread
 * field, closes the transaction and fires the finish callback. The flags cancelado, erros and
 * problemaCritico are shared between the window and the thread, and the Cancel button either stops
 * a running thread or closes the window.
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

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Implements Processo and LogInterface, so outside code can start-watch it (isExecutando,
 * haProblemaCritico, callbacks) and the accounting core can push log rows into its table.
 */
public class FrmRecontabilizar extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Source of every database transaction used here; each call to novaTransacao yields a separate
     * connection that the caller must close.
     */
    private Acesso acesso;
    /**
     * Result of the last run: true when at least one recontabilizar call returned false.
     */
    private boolean erros;
    /**
     * Non-null while a run is in progress; the thread's finally and the Cancel handler set it back
     * to null, and isExecutando, btnCancelar3 and pararProcesso read it.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, suppresses the completion dialog, progress bar updates, status text and
     * re-showing the window; the constructor sets it false.
     */
    private boolean silencioso;
    /**
     * Set by the thread's interrupt; it makes the thread's finally roll back the transaction and
     * skip the completion dialog, and setAndamento ignores updates while it is set.
     */
    private boolean cancelado;
    /**
     * Reported through podeExibirErro; each run starts with it true and a cancel turns it false.
     */
    private boolean exibirErro;
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    /**
     * The log table's model, fetched from tblPrincipal after initComponents has installed an
     * EddyTableModel.
     */
    private EddyTableModel mdlPrincipal;

    /**
     * Adapter handed to ContabilizacaoNucleo so the core can drive this window's progress bar,
     * status label, log table, visibility and disposal without knowing the widgets.
     */
    private ContabilizacaoNucleo.ProgressoInterface progressoInterface = new ContabilizacaoNucleo.ProgressoInterface() {
        public void setMaximum(int maximum) {
            pbProgresso.setMaximum(maximum);
        }

        public int getValue() {
            return pbProgresso.getValue();
        }

        public void setIndeterminate(boolean indeterminate) {
            pbProgresso.setIndeterminate(indeterminate);
        }

        @Override
        public void addLogItem(String item, String descricao, TipoItemLog tipoItemLog) {
            // Routes to the window's three-argument addLogItem, which records a Critico item in
            // problemaCritico before adding the row.
            FrmRecontabilizar.this.addLogItem(item, descricao, tipoItemLog);
        }

        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento) {
            // Writes the status label unconditionally; the filtering on silencioso and cancelado
            // happens in the window's setAndamento, which calls this.
            lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided() {
            // The anonymous class has no setVisible of its own, so this shows the enclosing frame.
            setVisible(true);
        }

        @Override
        public void dispose() {
            FrmRecontabilizar.this.dispose();
        }

        @Override
        public void setProgress(int progress) {
            // Goes through mudarProgresso, so a silent run leaves the bar untouched.
            mudarProgresso(progress);
        }
    };
    /**
     * Sticky flag: any Critico log item turns it true until the next run resets it at start;
     * exposed via haProblemaCritico.
     */
    private boolean problemaCritico;
    private javax.swing.JButton btnCancelar3;
    private javax.swing.JButton btnOk;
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
     * The order matters: initComponents creates the widgets that preencherCombos and getModel use,
     * and inicializarTabela needs mdlPrincipal already assigned.
     */
    public FrmRecontabilizar(final Acesso acesso) {
        this.acesso = acesso;
        silencioso = false;
        initComponents();
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
    }

    /**
     * Builds a 13-entry combo: indices 0 to 11 hold months 1 to 12 and index 12 holds the closing
     * entry, so the thread's index + 1 maps index 12 to month 13.
     */
    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO (mês 13 e 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        // Both addLogItem overloads OR the critical flag, so a Critico item is counted whichever
        // overload the caller uses.
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * One run of the re-accounting; it owns the transaction it works on, and its finally block is
     * the single place where the window returns to the idle state.
     */
    private class ThreadRecontabilizar extends Thread {

        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            // The first transaction is opened by the thread that constructs this object
            // (recontabilizar_), before the run begins.
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                int mes;
                // Per-run reset of the shared flags, done before the core is built, because the
                // core takes their current values in its constructor.
                problemaCritico = false;
                String msg;
                cancelado = false;
                exibirErro = true;
                ContabilizacaoNucleo contabilizacaoNucleo = new ContabilizacaoNucleo(Global.exercicio,
                        Global.Orgao.id, exibirErro,
                        cancelado, silencioso, progressoInterface);
                // Month mode uses the combo index + 1 (index 2 gives month 3, the closing entry
                // gives 13); any other selection means -1, which is all months 1 to 12.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else {
                    if (rdoTudo.isSelected()) {
                        mes = -1;
                    } else {
                        mes = -1;
                    }
                }
                if (mes == -1) {
                    erros = false;
                    // Months 1 to 12 run one after another; after each month the transaction is
                    // closed and a new one opened, so every month works on its own transaction.
                    for (mes = 1; mes <= 12; mes++) {
                        // The abertura box stays selected only while month 1 runs; it is cleared
                        // for months 2 to 12 and selected again after the loop.
                        if (mes != 1) {
                            chkAbertura.setSelected(false);
                        }
                        // The non-short-circuit | keeps calling recontabilizar for every month:
                        // with || a failure in month 3 would make erros true and skip months 4 to
                        // 12.
                        erros = erros | !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        try {
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                    chkAbertura.setSelected(true);
                } else {
                    // Single-month mode: erros is simply the negated result of that one call.
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }
                // A cancelled run is never reported as having errors, even when erros is set.
                if (erros && !cancelado) {
                    msg = "Recontabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Recontabilização concluída!";
                }
                // Neither a silent run nor a cancelled one shows the completion dialog.
                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar.this, msg, "Informação",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                // Runs on success, on exceptions and when the thread is stopped, so Ok is always
                // re-enabled and thread cleared; isExecutando then returns false.
                btnOk.setEnabled(true);
                thread = null;
                lblStatus.setText("Parado");
                setAndamento("");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // Work is rolled back only on cancel; otherwise the transaction is just
                        // closed.
                        if (cancelado) {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                // The finish callback fires after the transaction has been closed, so the callback
                // sees the run's final database state.
                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }
                if (!silencioso) {
                    setVisible(true);
                }
                // Reset here as well as at start, so setAndamento and later checks do not still
                // act as if a cancel were pending.
                cancelado = false;
            }
        }

        @Override
        public void interrupt() {
            setAndamento("");
            exibirErro = false;
            cancelado = true;
            super.stop();
            if (!silencioso) {
                mudarProgresso(0);
                // The status is set directly on the label because setAndamento now ignores updates
                // once cancelado is true.
                lblStatus.setText("Cancelando... Aguarde...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
                // The confirmation is shown on the caller's thread, typically the Cancel button's
                // event thread.
                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        @Override
        public void start() {
            // The start callback fires only after the thread has started, so the work may already
            // be underway when it runs.
            super.start();
            if (callbackAoIniciarProcesso != null) {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    private void recontabilizar_() {
        // Disabling Ok (and thus F6, which checks it) blocks a second concurrent run until the
        // thread's finally re-enables it.
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public void addLogItem(final Object item, final String descricao, final String id, final TipoItemLog tipoItemLog) {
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
        // The row is added without notifying listeners, filled, and then only its own index is
        // announced as inserted.
        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        // Column 0 joins item and description, for example item "A" with description "B" gives "A;
        // B", and a null description gives just "A"; column 1 holds the id, which the
        // three-argument overload passes as null.
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    @Override
    public void setAndamento(final String andamento) {
        // Status updates are dropped when silent or after a cancel, so the "Cancelando..." text
        // set by interrupt is not overwritten.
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
     * The single gate for progress bar values; a silent run never changes the bar.
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Starts a run only when no run is active (Ok enabled) and verificaEncerrado allows it; the Ok
     * button calls this too.
     */
    protected void eventoF6() {
        if (btnOk.isEnabled() && verificaEncerrado()) {
            recontabilizar_();
        }
    }

    /**
     * dispose fires windowClosed, which runs the closed handler, so callbackAoFechar runs once. The
     * handler is called directly only for a window no longer displayable, whose dispose fires none.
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

    public void pararProcesso() {
        // Stops the running thread through its cancel path, which rolls back, then closes the
        // window.
        thread.interrupt();
        fechar();
    }

    public boolean isExecutando() {
        // True while the thread field is set; formWindowClosed uses it to withhold the close
        // callback during a run.
        return thread != null && !thread.isInterrupted();
    }

    public int getProgresso() {
        // Always -1: this process does not report numeric progress through Processo.
        return -1;
    }

    public void iniciarProcesso() {
        // A run can only be started from the window itself (Ok or F6), not through Processo.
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

    private void inicializarTabela() {
        EddyTableModel.Column c;
        c = new EddyTableModel.Column(); //item
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        // Preferred widths in pixels for Item (160) and Identificação (220); both columns share
        // one renderer, which also paints the per-row background set in addLogItem.
        int t[] = new int[]{160, 220};

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /**
     * Returns true to proceed, or false when months 13 and 14 are already posted, month 12 is
     * closed and the user declines; the check applies whichever month was chosen. Any failure is
     * rethrown as RuntimeException and the transaction is closed in finally.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        String sql;
        EddyConnection transacao = null;

        try {
            // Counts diary entries of the current exercise in the closing months 13 and 14.
            sql = "select count(*) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and mes in (13, 14)";
            // The query runs on a newly opened transaction that is closed when this method ends.
            transacao = acesso.novaTransacao();
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // count(*) without grouping yields exactly one row, so the result of next() is not
            // checked.
            qry.next();
            // Both conditions are needed to ask: a count of 5 with month 12 still open proceeds
            // without asking, and so does a count of 0.
            if (qry.getInt(1) > 0
                    && Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 12)) {
                if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente recontabilizar o mês?")) {
                    out = true;
                }
            } else {
                out = true;
            }

            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (transacao != null) {
                try {
                    transacao.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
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
        txtMes = new javax.swing.JComboBox();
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

        // DISPOSE_ON_CLOSE makes closing the window fire windowClosed, which runs formWindowClosed
        // and so the close callback.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("MANUTENÇÃO ");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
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
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Cancelar");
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
        rdoMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // Single-month mode is the default selection.
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11));
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new java.awt.Color(250, 250, 250));
        chkContas.setFont(new java.awt.Font("Dialog", 0, 11));
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Always selected and disabled, so the user cannot change it.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new java.awt.Color(250, 250, 250));
        chkAbertura.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled, so only code changes it: the month combo, the all-months radio and the
        // thread's month loop.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // The constructor casts this model to EddyTableModel, so it must stay of that type.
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
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdoTudo)
                        .add(0, 338, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdoMes)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 197, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 447, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkContas)
                        .add(0, 410, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblLog)
                        .add(0, 670, Short.MAX_VALUE))
                    .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkAbertura)
                        .add(0, 562, Short.MAX_VALUE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE))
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
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        // Picking a month also selects month mode, and abertura is selected only when January
        // (index 0) is chosen.
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }//GEN-LAST:event_txtMesActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // While a run is active, closing the window does not fire the close callback.
        if (!isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    private void btnCancelar3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        // While a run is active the first click cancels it and clears the thread; a click with no
        // run closes the window.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnOkActionPerformed

    private void rdoTudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
        // All-months mode starts at month 1, so abertura is selected.
        chkAbertura.setSelected(true);
    }//GEN-LAST:event_rdoTudoActionPerformed
}
